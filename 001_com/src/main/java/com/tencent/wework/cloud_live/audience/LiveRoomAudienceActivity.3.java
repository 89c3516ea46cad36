package com.tencent.wework.cloud_live.audience;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.wework.cloud_live.audience.views.AudienceRootRelativeLayout;
import com.tencent.wework.cloud_live.audience.views.LiveAudienceCommentEditor;
import com.tencent.wework.cloud_live.cloudlive.views.CloudLiveSalesWxappTipsView;
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper;
import com.tencent.wework.cloud_live.trtc.listener.ILiveNotifyMessageListener;
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowDialog;
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowListener;
import com.tencent.wework.cloud_live.trtc.sdkadapter.TRTCCloudManager;
import com.tencent.wework.cloud_live.trtc.sdkadapter.TRTCCloudManagerListener;
import com.tencent.wework.cloud_live.trtc.utils.LiveTimer;
import com.tencent.wework.cloud_live.trtc.widget.barrage.BarrageLayout;
import com.tencent.wework.common.block.BaseBlockActvity;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.BaseJumpUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.EmojiInputLayout;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.foundation.logic.GroupLiveService;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.msg.views.MessageItemTextView;
import com.tencent.wework.namecard.api.ScreenSwitchUtils;
import com.tencent.wework.setting.views.CommonItemView;
import java.util.ArrayList;
import java.util.List;

/**
 * Audience screen of a live room. State changes go out as white-board keys from
 * LiveAudienceConstants. Playback runs over CDN or TRTC, as reported by
 * LiveAudienceRoomEngine.isCdnPlay().
 */
@SwipeBackAttribute(1)
public class LiveRoomAudienceActivity extends BaseBlockActvity
    implements ITXLivePlayListener,
        ILiveNotifyMessageListener,
        ILiveShowDialog,
        ILiveShowListener,
        TRTCCloudManager.IView,
        TRTCCloudManagerListener,
        LiveTimer.ITimerCallback,
        TopBarView.IOnButtonClickedListener,
        ScreenSwitchUtils.SensorListener {

  protected TopBarView mTopBarView;

  private EditText mPostEntry;
  private LiveAudienceCommentEditor mCommentEditor;

  private ImageView mBtnMore;

  private ImageView mSalesBtn;
  private TextView mSalesCountTv;
  protected CloudLiveSalesWxappTipsView mSalesNewTipsView;

  protected TextView mStateTxt;
  protected TextView mSignTxt;
  protected TextView mNetworkTxt;

  private RelativeLayout mRoomCommentsClosedTips;
  private TextView mRoomCommentsClosedTipsInnerLabel;

  protected AudienceRootRelativeLayout mMainLayout;

  private TextView replyBtn;

  private BarrageLayout mBarrageLayout;

  protected TextView audienceSaleBubbleTipsTv;

  private ViewGroup warnLayout;
  // 结束界面
  private ViewGroup endLayout;
  private ConfigurableTextView endText;

  private TextView liveInfoLabel;
  private TextView liveDurationTimeLabel;
  private TextView liveAudienceCountLabel;

  private TextView audienceEndLiveTitleTxt;
  private TextView audienceEndLiveHostTxt;
  private TextView audienceEndLiveStartTxt;
  private TextView audienceEndLiveDurationTxt;
  private TextView audienceEndLiveAudienceTxt;
  private TextView audienceEndLiveCommentTxt;
  private ViewGroup audienceEndStatisticLayout;
  private ImageView audienceEndStatisticLayoutRightIcon;

  protected ViewGroup mLiveSalesInfoLayout;
  protected ViewGroup mLiveSalesShareInfoLayout;

  protected ViewGroup mEndCourseSignInRecordLayout;
  protected CommonItemView mCourseSignInRecord;

  protected TextView endSalesEndInfoLabelLine20Tv;
  protected TextView endSalesEndInfoValueLine20Tv;
  protected TextView endSalesEndInfoLabelLine21Tv;
  protected TextView endSalesEndInfoValueLine21Tv;
  protected TextView endSalesEndInfoLabelLine22Tv;
  protected TextView endSalesEndInfoValueLine22Tv;

  protected TextView endSalesEndShareInfoValueLine10Tv;
  protected TextView endSalesEndShareInfoValueLine11Tv;
  protected TextView endSalesEndShareInfoValueLine12Tv;

  protected ViewGroup audienceSalesListLayout;
  protected TextView audienceSalesInfoSummaryTv;

  // 暂停界面
  private ViewGroup pauseLayout;
  private TextView pauseTxt;

  // 连麦
  protected ViewGroup linkMicLayout;
  protected ImageView linkMicTxt;
  protected ImageView linkingMic;
  protected ImageView linkingMicDisable;

  private TextView replyBtnWait;
  private TextView replyBtnFailed;
  private TextView replyBtnFailed_sub;

  private ViewGroup networkLayout;
  private ViewGroup noPermLayout;

  private TextView warningHintTxt;

  protected ViewGroup mRoomToolLayout;
  protected ViewGroup mToolBottomLayout;
  private EmojiInputLayout mEmojiInputRootView;

  private ImageView mCommentEntranceImg; // 直播间评论入口

  protected long roomId;
  private MessageItemTextView warningRuleTxt;

  private boolean shouldJustFinish = false;
  protected long mConversationId = 0;

  /**
   * This starts out non-null. smallClassAskOpenMic reads sigId from it without a null check, so it
   * must never be set to null. isCurrentPause still checks for null.
   */
  protected GroupliveCgi.GetNativeLivingUrlRsp mGetNativeLivingUrlRsp =
      new GroupliveCgi.GetNativeLivingUrlRsp();
  /**
   * This is cleared when the mic is turned off during CDN play.
   */
  private boolean shouldOnMicWhenSwitch2Trtc = false;

  protected void enterCdnRoom(long roomId) {
    Log.d("LiveRoomAudienceActivity", "enterCdnRoom: ", roomId);
    // This toast appears only in unpublished builds with tester mode on.
    if (!WwConfig.IS_PUBLISH && WwConfig.IS_TESTER_MODE) {
      ToastUtil.showToast(WwUtil.getString(R.string.cdn_play_ing), Toast.LENGTH_SHORT);
    }
    // 6 * 1000 = 6000 is the progress limit. switch2TrtcPlay uses the same value.
    showProgress("", 0, 6 * 1000);
    // The living-url response goes onto the white board before the CDN-entry event. Keep this
    // order if observers of ENTER_CDN_ROOM read ON_ENTER_ROOM.
    getWhiteBoard().putValue(LiveAudienceConstants.ON_ENTER_ROOM, mGetNativeLivingUrlRsp);
    getWhiteBoard().putValue(LiveAudienceConstants.ENTER_CDN_ROOM, this);

    startLiveAliveCheck();
    // A missing response or statinfo counts as not paused, so the mic request still goes out. If
    // the live is paused on entry, no mic request is made.
    if (!isCurrentPause()) {
      smallClassAskOpenMic(true, true, true);
    }
  }

  private boolean isCurrentPause() {
    // living status 3 means the live is paused
    return mGetNativeLivingUrlRsp != null
        && mGetNativeLivingUrlRsp.statinfo != null
        && mGetNativeLivingUrlRsp.statinfo.livingStatus == 3;
  }

  /**
   * This uses the same six-second progress as entering the room. It posts SWITCH_TO_TRTC_PLAY
   * without a value.
   */
  private void switch2TrtcPlay() {
    Log.d("LiveRoomAudienceActivity", "switch2TrtcPlay: ");
    showProgress("", 0, 6 * 1000);
    getWhiteBoard().putValue(LiveAudienceConstants.SWITCH_TO_TRTC_PLAY);
  }

  /**
   * Progress is dismissed first, so a spinner from enterCdnRoom or switch2TrtcPlay does not
   * outlive the room. CDN play only exits the engine. TRTC play also publishes EXIT_ROOM and stops
   * the local preview before the engine exits.
   */
  private void exitRoom() {
    dismissProgress();
    if (LiveAudienceRoomEngine.getInstance().isCdnPlay()) {
      LiveAudienceRoomEngine.getInstance().exitRoom();
    } else {
      getWhiteBoard().putValue(LiveAudienceConstants.EXIT_ROOM);
      stopLocalPreview();
      LiveAudienceRoomEngine.getInstance().exitRoom();
    }
  }

  @Override
  public void finish() {
    // The flag is set before super.finish() so it is already true during the teardown that
    // finish() starts. Nothing here sets it back to false.
    shouldJustFinish = true;
    super.finish();
  }

  private void initViews() {
    mStateTxt = findViewById(R.id.stateTxt);
    mSignTxt = findViewById(R.id.signTxt);
    mNetworkTxt = findViewById(R.id.networkTxt);
    mEmojiInputRootView = findViewById(com.tenpay.R.id.root_view);

    mRoomToolLayout = findViewById(R.id.roomToolLayout);

    mToolBottomLayout = findViewById(R.id.toolBottomLayout);
    mTopBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);
    mPostEntry = findViewById(R.id.audienceRemarkEt);
    mCommentEditor = findViewById(R.id.comment_editor);
    mBtnMore = findViewById(R.id.audienceHideRemarkImg);

    mSalesBtn = findViewById(R.id.audienceSalesImg);
    mSalesCountTv = findViewById(R.id.audienceSalesNumTxt);
    mSalesNewTipsView = findViewById(R.id.audience_new_sales_wxapp_tips_view);

    mRoomCommentsClosedTips = findViewById(R.id.roomCommentsClosedTips);
    mRoomCommentsClosedTipsInnerLabel = findViewById(R.id.roomCommentsClosedTips_inner_label);

    mMainLayout = findViewById(R.id.mainLayout);
    mBarrageLayout = findViewById(R.id.barrage_layout);
    // mConversationId must be set before initViews runs. Otherwise the barrage gets the default of
    // 0.
    mBarrageLayout.setConversationId(mConversationId);
    audienceSaleBubbleTipsTv = findViewById(R.id.audience_new_sales_tips_bubble_view);

    warnLayout = findViewById(R.id.warningLayout);
    endLayout = findViewById(R.id.audienceEndLiveLayout);
    pauseLayout = findViewById(R.id.pauseLayout);
    networkLayout = findViewById(R.id.networkLayout);
    noPermLayout = findViewById(R.id.noPermLayout);
    warningHintTxt = findViewById(R.id.warningHintTxt);
    warningRuleTxt = findViewById(R.id.warningRuleTxt);
    pauseTxt = findViewById(R.id.pauseTxt);
    endText = findViewById(R.id.end_text);
    liveInfoLabel = findViewById(R.id.live_info_label);
    liveDurationTimeLabel = findViewById(R.id.audience_endSales_info_label_line10);
    liveAudienceCountLabel = findViewById(R.id.audience_endSales_info_label_line11);

    audienceEndLiveTitleTxt = findViewById(R.id.audienceEndLiveTitleTxt);
    audienceEndLiveHostTxt = findViewById(R.id.audienceEndLiveHostTxt);
    audienceEndLiveStartTxt = findViewById(R.id.audienceEndLiveStartTxt);
    audienceEndLiveDurationTxt = findViewById(R.id.audience_sales_endViewCostTxt);
    audienceEndLiveAudienceTxt = findViewById(R.id.audience_sales_endViewNumTxt);
    audienceEndLiveCommentTxt = findViewById(R.id.audience_sales_endViewCommentTxt);
    audienceEndStatisticLayout = findViewById(R.id.audienceEndStatisticLayout);
    audienceEndStatisticLayoutRightIcon = findViewById(R.id.audienceEndStatistic_right_click_iv);

    mLiveSalesInfoLayout = findViewById(R.id.audienceEndSalesInfoLayout);
    mLiveSalesShareInfoLayout = findViewById(R.id.audienceEndSalesShareInfoLayout);

    mEndCourseSignInRecordLayout = findViewById(R.id.cloudLiveSignInRecordLayout);
    mCourseSignInRecord = findViewById(R.id.cloudLiveSignInRecord);

    endSalesEndInfoLabelLine20Tv = findViewById(R.id.audience_endSales_info_label_line20);
    endSalesEndInfoValueLine20Tv = findViewById(R.id.audience_endSales_info_value_line20);
    endSalesEndInfoLabelLine21Tv = findViewById(R.id.audience_endSales_info_label_line21);
    endSalesEndInfoValueLine21Tv = findViewById(R.id.audience_endSales_info_value_line21);
    endSalesEndInfoLabelLine22Tv = findViewById(R.id.audience_endSales_info_label_line22);
    endSalesEndInfoValueLine22Tv = findViewById(R.id.audience_endSales_info_value_line22);

    endSalesEndShareInfoValueLine10Tv =
        findViewById(R.id.audience_endSales_share_info_value_line10);
    endSalesEndShareInfoValueLine11Tv =
        findViewById(R.id.audience_endSales_share_info_value_line11);
    endSalesEndShareInfoValueLine12Tv =
        findViewById(R.id.audience_endSales_share_info_value_line12);

    audienceSalesListLayout = findViewById(R.id.audienceSalesListLayout);
    audienceSalesInfoSummaryTv = findViewById(R.id.audienceSalesInfoSummaryTv);

    replyBtn = findViewById(R.id.replyBtn);
    replyBtnWait = findViewById(R.id.replyBtnWait);
    replyBtnFailed = findViewById(R.id.replyBtnFailed);
    replyBtnFailed_sub = findViewById(R.id.replyBtnFailed_sub);

    linkMicTxt = findViewById(R.id.linkMicTxt);

    mCommentEntranceImg = findViewById(R.id.commentEntranceImg);

    warningRuleTxt.setAutoLinkMaskCompat(256);

    warningRuleTxt.setLinkColor(WwUtil.getColor(R.color.common_blue_link_color), 0);

    // The rule text is appended through formatTextIntent, so only that part becomes a clickable
    // span. The listener below opens the rule page, and returning true marks the click as handled.
    warningRuleTxt.setText(
        WwUtil.getString(R.string.cloud_live_please_obey)
            + BaseJumpUtils.formatTextIntent(WwUtil.getString(R.string.cloud_live_rule)));
    warningRuleTxt.setOnMessageIntentSpanLisener(
        (v, s) -> {
          gotoLiveRule();
          return true;
        });

    linkMicLayout = findViewById(R.id.linkMicLayout);
    linkingMicDisable = findViewById(R.id.linkingMicDisable);
    linkingMicDisable.setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            LiveRoomAudienceActivity.this.onClickLinkMicDisable();
          }
        });
    linkingMic = findViewById(R.id.linkingMic);
    linkingMic.setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            showMyMicDialog();
          }
        });
    linkMicLayout.setOnClickListener(
        v -> {
          showMyMicDialog();
        });

    // These init steps run after every findViewById above because they use those fields.
    initTopBar();
    initPostCommentView();
    initBtnMore();
    updateSalesBtn();
    updateTopBarOrientationDrawable();
    updateBottomBarMarginOnOrientationChange();

    initScreenOrientationEvent();
    initTestBtn();
  }

  /**
   * This builds a Configuration from the current orientation and publishes it under the same key
   * as a real rotation. Observers therefore get the starting orientation without an actual change.
   * Anything not portrait is reported as landscape.
   */
  private void initScreenOrientationEvent() {
    Configuration configuration = new Configuration();
    if (isScreenPortrait()) {
      configuration.orientation = Configuration.ORIENTATION_PORTRAIT;
    } else {
      configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
    }
    getWhiteBoard().putValue(LiveAudienceConstants.ON_CONFIGURATION_CHANGED, configuration);
  }

  private void initTestBtn() {
    Button testBtn = findViewById(R.id.testBtn);
    // Only the visibility depends on tester mode; the click listener is attached in every build.
    if (WwConfig.IS_TESTER_MODE) {
      testBtn.setVisibility(View.VISIBLE);
    } else {
      testBtn.setVisibility(View.GONE);
    }
    testBtn.setOnClickListener(
        v -> {
          List<DialogListData> list = new ArrayList<>();
          DialogListData data = new DialogListData("屏幕分享模式", 1, 0);
          list.add(data);
          data = new DialogListData("PPT模式", 2, 0);
          list.add(data);
          data = new DialogListData("PPT等待模式", 3, 0);
          list.add(data);
          // Item ids 1, 2, 3 pick the test modes and 0 picks normal mode. The chosen id is
          // published as TEST_TYPE_VAL.
          data = new DialogListData("普通模式", 0, 0);
          list.add(data);
          BaseDialogUtil.showListDialog(
              this,
              null,
              list,
              listData -> {
                getWhiteBoard().putValue(LiveAudienceConstants.TEST_TYPE_VAL, listData.mItemId);
              });
        });
  }

  private void onClickLinkMicDisable() {
    BaseDialogUtil.showCommonDialog(
        this,
        "",
        WwUtil.getString(R.string.cloud_live_link_mic_disable_tips),
        WwUtil.getString(R.string.common_I_know),
        null,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // The dialog has only a positive button, since the negative label is null. Only that
            // button dismisses it here.
            if (which == DialogInterface.BUTTON_POSITIVE) {
              dialog.dismiss();
            }
          }
        });
  }

  private void turnOffMic(String userId) {
    Log.d("LiveRoomAudienceActivity", "turnOffMic: ", userId);
    // In CDN play only the pending flag is cleared, so a later switch to TRTC does not go on mic.
    // In TRTC play the role is switched back, the user's video is cleared and any queued 103
    // message is dropped.
    if (LiveAudienceRoomEngine.getInstance().isCdnPlay()) {
      shouldOnMicWhenSwitch2Trtc = false;
    } else {
      LiveAudienceRoomEngine.getInstance().switchRole(this, null, false, false);
      onVideoChange(userId, 0, false);
      mHandler.removeMessages(103);
    }
    // Both paths restore the link-mic entry, hide the on-mic icon and then publish USER_EXIT for
    // the same userId.
    linkMicLayout.setVisibility(View.VISIBLE);
    linkingMic.setVisibility(View.GONE);
    getWhiteBoard().putValue(LiveAudienceConstants.USER_EXIT, userId);
  }

  /**
   * This overload passes trtcMode as false.
   */
  private void smallClassAskOpenMic(boolean autoOn, boolean checkPermission) {
    smallClassAskOpenMic(autoOn, checkPermission, false);
  }

  private void smallClassAskOpenMic(boolean autoOn, boolean checkPermission, boolean trtcMode) {
    // Outside the small-class category no request is sent at all.
    if (!LiveAbilityHelper.isSmallCallCategory(false)) {
      return;
    }
    GroupliveCgi.AskMICReq req = new GroupliveCgi.AskMICReq();
    req.livingId = roomId;
    req.op = 1;
    req.sdkUserid = mGetNativeLivingUrlRsp.sigId;
    req.scene = 1;
    GroupLiveService.getGroupLiveService()
        .AskMIC(
            req,
            (code, subCode, msg, rsp) -> {
              Log.d("LiveRoomAudienceActivity", "smallClassAskOpenMic: ", code, subCode, msg, rsp);
              // A result is acted on only when code is 0 and micStatus is 5. Any other status on
              // success is ignored. On failure a toast appears only if the server sent a non-empty
              // message; otherwise the failure is silent.
              if (code == 0) {
                if (rsp != null && rsp.micStatus == 5) {
                  turnOnMicSmallClassWithPermitionCheck(autoOn, checkPermission);
                }
              } else if (!TextUtils.isEmpty(msg)) {
                ToastUtil.showToast(msg, Toast.LENGTH_SHORT);
              }
            });
  }
}
