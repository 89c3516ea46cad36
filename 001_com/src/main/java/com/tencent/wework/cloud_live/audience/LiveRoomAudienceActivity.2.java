package com.tencent.wework.cloud_live.audience;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.PermissionUtil;
import com.tencent.android.support.util.StringUtil;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.wework.cloud_live.audience.views.AudienceRootRelativeLayout;
import com.tencent.wework.cloud_live.audience.views.LiveAudienceCommentEditor;
import com.tencent.wework.cloud_live.cloudlive.views.CloudLiveSalesWxappTipsView;
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper;
import com.tencent.wework.cloud_live.helper.LiveWordHelper;
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine;
import com.tencent.wework.cloud_live.trtc.listener.ILiveNotifyMessageListener;
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowDialog;
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowListener;
import com.tencent.wework.cloud_live.trtc.sdkadapter.TRTCCloudManager;
import com.tencent.wework.cloud_live.trtc.sdkadapter.TRTCCloudManagerListener;
import com.tencent.wework.cloud_live.trtc.utils.LiveParamUtil;
import com.tencent.wework.cloud_live.trtc.utils.LiveTimer;
import com.tencent.wework.cloud_live.trtc.utils.LivingUtil;
import com.tencent.wework.cloud_live.trtc.viewmodel.LiveSignInViewModel;
import com.tencent.wework.cloud_live.trtc.widget.barrage.BarrageLayout;
import com.tencent.wework.common.block.BaseBlockActvity;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EmojiInputLayout;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.foundation.logic.GroupLiveService;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.msg.views.MessageItemTextView;
import com.tencent.wework.namecard.api.ScreenSwitchUtils;

/**
 * Audience screen of a live room. It fetches room info, then plays over CDN FLV or TRTC, or shows
 * an end, pause, permission or warning page. It also manages overlay visibility, orientation and
 * margins.
 */
@SwipeBackAttribute(1)
public class LiveRoomAudienceActivity extends BaseBlockActvity implements ITXLivePlayListener,
        ILiveNotifyMessageListener, ILiveShowDialog, ILiveShowListener,TRTCCloudManager.IView, TRTCCloudManagerListener, LiveTimer.ITimerCallback, TopBarView.IOnButtonClickedListener, ScreenSwitchUtils.SensorListener {

    protected AudienceRootRelativeLayout mMainLayout;
    protected TopBarView mTopBarView;
    protected String userId;
    protected long roomId;
    protected String sdkUserId;
    protected TextView mSignTxt;
    protected TextView mStateTxt;
    /**
     * Read when building the encoder parameters on room entry.
     */
    public boolean firstScreenPortrait = true;
    private MessageItemTextView warningRuleTxt;
    private TextView warningHintTxt;
    /**
     * Modes 2 and 3 enable the swipe and tap gestures; mode 4 skips orientation handling and
     * landscape margins.
     */
    protected int mPageMode = 0;
    protected String roomName = "";

    private EmojiInputLayout mEmojiInputRootView;
    private LiveAudienceCommentEditor mCommentEditor;
    protected long mConversationId = 0;
    protected int mConversationType = 0;
    private BarrageLayout mBarrageLayout;
    protected ViewGroup mToolBottomLayout;

    protected CloudLiveSalesWxappTipsView mSalesNewTipsView;

    private TextView mEtFake;
    protected ViewGroup linkMicLayout;
    protected ImageView linkingMic;
    protected ImageView linkingMicDisable;
    protected ImageView linkMicTxt;


    protected boolean isRoleAnchor = false;
    /**
     * Starts non-null so reads before the first reply see an empty response; it is replaced only
     * on a successful reply.
     */
    protected GroupliveCgi.GetNativeLivingUrlRsp mGetNativeLivingUrlRsp = new GroupliveCgi.GetNativeLivingUrlRsp();
    /**
     * True after a right swipe has hidden the overlays, false after a left swipe restores them.
     */
    private boolean isSwipeToInvisible = false;
    private int linkMicNum = 0;
    private ScreenSwitchUtils switchUtils;

    protected void getLiveInfo() {
        // Offline, no request is sent and the network failure page shows at once.
        if (!NetworkUtil.isNetworkConnected()) {
            showNetworkFailMode();
            return;
        }
        GroupLiveService.getGroupLiveService().GetLiveInfo(this.roomId, new GroupLiveService.IGetNativeLivingUrlRspCallback() {
            @Override
            public void onResult(int errorCode, String errMsg, GroupliveCgi.GetNativeLivingUrlRsp rsp) {
                Log.d("LiveRoomAudienceActivity", "GetLiveInfo errorCode ", errorCode, rsp);
                // Stored whenever a reply arrives, even with a non-zero error code, so the engine
                // config always follows the latest reply.
                if (rsp != null) {
                    LiveAudienceRoomEngine.getInstance().setLivingConfig(rsp.info);
                }
                if (errorCode == 0 && rsp != null) {
                    getWhiteBoard().putValue(LiveAudienceConstants.FETCHED_LIVING_URL_RSP, rsp);

                    if (rsp.info != null) {
                        LiveAudienceRoomEngine.getInstance().setMainUser(new LiveVideoEngine.RemoteUser(String.valueOf(rsp.info.vid), StringUtil.utf8String(rsp.creatorProfile.name), 0));
                    }

                    mGetNativeLivingUrlRsp = rsp;
                    LiveAudienceRoomEngine.getInstance().setGetNativeLivingUrlRsp(mGetNativeLivingUrlRsp);

                    if (rsp.readSignin != null && rsp.readSignin.taskId != 0) {
                        LiveSignInViewModel.get(LiveRoomAudienceActivity.this).saveSignedInTask(rsp.readSignin.taskId);
                    }
                    // Branch order matters: an ended room with status 2 wins first. CDN FLV is
                    // preferred over TRTC when enabled with a non-empty URL, and TRTC needs info.
                    // Statuses 3 and 999 are checked only once both play paths are ruled out.
                    if (rsp.isend && rsp.statinfo != null && rsp.statinfo.livingStatus == 2) {
                        showEndMode();
                        GroupLiveService.getGroupLiveService().ReportLiveStartResult(false, 0, 0, 2);
                    } else if (!rsp.isend && rsp.useCdnFlv && !WwUtil.isEmpty(rsp.cdnFlvUrl)) {
                        prepareEnterLiveRoom();
                        enterCdnRoom(roomId);
                    } else if (!rsp.isend && rsp.info != null) {
                        prepareEnterLiveRoom();
                        enterTrtcRoom(roomId);
                    } else if (rsp.statinfo != null && rsp.statinfo.livingStatus == 3) {
                        showPauseMode();
                    } else if (rsp.statinfo != null && rsp.statinfo.livingStatus == 999) {
                        showNoPermMode();
                    } else {
                        showWarnPage(errMsg);
                    }
                    // Runs for every successful reply, including ended and paused rooms, and reads
                    // the living config stored above, so it must stay after setLivingConfig.
                    setScreenOrientation();
                } else if (errorCode == 10001) {
                    // A server message replaces the default no-permission page.
                    if (!TextUtils.isEmpty(errMsg)) {
                        showWarnPage(WwUtil.getString(R.string.cloud_live_no_permission), errMsg);
                    } else {
                        showNoPermMode();
                    }
                } else if (errorCode == 100007) {
                    // Both spam codes show the same page without the rule text.
                    showWarnPage(WwUtil.getString(R.string.video_live_spam_live));
                    warningRuleTxt.setVisibility(View.GONE);
                } else if (errorCode == 100006) {
                    showWarnPage(WwUtil.getString(R.string.video_live_spam_live));
                    warningRuleTxt.setVisibility(View.GONE);
                } else if (errorCode == 100008) {//踢出直播间
                    // The teacher wording is used only for the small-call category with no server
                    // message. Any message still empty falls back to the no-permission text.
                    if (com.tencent.wework.common.utils.StringUtil.isEmpty(errMsg) && LiveAbilityHelper.isSmallCallCategory(false)) {
                        errMsg = LiveWordHelper.getTeacherNamedWord(false, R.string.cloud_live_teacher_kick_off_you);
                    }
                    showWarnPage(com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(errMsg) ? WwUtil.getString(R.string.cloud_live_no_permission) : errMsg);
                    // setCompoundDrawableTintList exists only from API 23.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        warningHintTxt.setCompoundDrawableTintList(ContextCompat
                                .getColorStateList(WwUtil.APPLICATION_CONTEXT, com.tenpay.R.color.blue_bg_color));
                    }
                    warningRuleTxt.setText(WwUtil.getString(R.string.cloud_live_no_permission_rule_tips));
                } else if (!com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(errMsg)) {
                    showWarnPage(WwUtil.getString(errMsg), !LiveAbilityHelper.isSmallCallCategory(false));
                } else {
                    // Any other failure without a message is treated as a network failure.
                    showNetworkFailMode();
                }
            }
        });
        Log.d("LiveRoomAudienceActivity", "GetLiveInfo livingId ", roomId);
    }

    private void prepareEnterLiveRoom() {
        checkAndShowRoomToolLayout();
        // Apart from the tool layout, nothing happens unless the stored reply carries room info.
        if (mGetNativeLivingUrlRsp != null && mGetNativeLivingUrlRsp.info != null) {
            roomName = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(mGetNativeLivingUrlRsp.info.theme);
            refreshPostCommentView();
            setLinkMicDrawableByLiveCategory();
            mTopBarView.setButton(2, 0, roomName);

            if (LiveAbilityHelper.canLinkMic(mGetNativeLivingUrlRsp.info.abilityFlag)) {
                ViewUtil.setViewVisibility(linkMicLayout, true);
            } else {
                ViewUtil.setViewVisibility(linkMicLayout, false);
            }
            if (mGetNativeLivingUrlRsp.androidTrtcEncodeConf != null) {
                LiveAudienceRoomEngine.getInstance().setEncodeConf(mGetNativeLivingUrlRsp.androidTrtcEncodeConf);
                // The encoder parameters depend on firstScreenPortrait, and both play paths call
                // this method before entering a room, so the flag must be settled by then.
                LiveAudienceRoomEngine.getInstance().setVideoEncoderParam(LiveParamUtil.INSTANCE.convert2TrtcParam(mGetNativeLivingUrlRsp.androidTrtcEncodeConf.audienceParam, false, firstScreenPortrait));
            }

            //设置sdkUserId
            sdkUserId = StringUtil.utf8String(mGetNativeLivingUrlRsp.sigId);
            LiveAudienceRoomEngine.getInstance().setSdkUserId(sdkUserId);

            LivingUtil.keepScreenOn(this);

            // Removing first keeps at most one pending 105 message, so repeated calls restart the
            // 200 ms delay instead of queueing duplicates.
            mHandler.removeMessages(105);
            mHandler.sendEmptyMessageDelayed(105, 200);
            Log.d("LiveRoomAudienceActivity", "doEnterRoom: " + sdkUserId);
        }
    }

    protected void setLinkMicDrawableByLiveCategory() {
        if (LiveAbilityHelper.isNormalCallCategory(false)) {
            linkingMic.setImageResource(R.drawable.cloud_live_link_mic_edu);
            linkingMicDisable.setImageResource(R.drawable.cloud_live_link_mic_edu);
            linkMicTxt.setImageResource(R.drawable.cloud_live_link_mic_edu);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initGesture() {
        mMainLayout.setSwipeListener(new AudienceRootRelativeLayout.OnSwipeTouchListener() {
            @Override
            public void onSwipeLeft() {
                // Swipes and taps act only in page modes 2 and 3; in other modes the overlays are
                // left as they are.
                if (mPageMode == 3 || mPageMode == 2) {
                    Log.i("LiveRoomAudienceActivity", "flip left");
                    mSignTxt.setVisibility(View.VISIBLE);
                    mStateTxt.setVisibility(View.VISIBLE);
                    mToolBottomLayout.setVisibility(View.VISIBLE);
                    // The sales tips view is re-evaluated rather than forced visible, while a
                    // right swipe always hides it.
                    onSalesNewTipsStateChanged();
                    mBarrageLayout.setVisibility(View.VISIBLE);
                    mTopBarView.getButton(1).setVisibility(View.VISIBLE);
                    mTopBarView.getButton(16).setVisibility(View.VISIBLE);
                    mTopBarView.getButton(2).setVisibility(View.VISIBLE);
                    mTopBarView.getButton(8).setVisibility(View.VISIBLE);
                    isSwipeToInvisible = false;
                }

            }

            @Override
            public void onSwipeRight() {
                if (mPageMode == 3 || mPageMode == 2) {
                    Log.i("LiveRoomAudienceActivity", "flip right");
                    mSignTxt.setVisibility(View.GONE);
                    mStateTxt.setVisibility(View.GONE);
                    mToolBottomLayout.setVisibility(View.GONE);
                    mBarrageLayout.setVisibility(View.GONE);
                    mSalesNewTipsView.setVisibility(View.GONE);
                    mTopBarView.getButton(1).setVisibility(View.GONE);
                    mTopBarView.getButton(16).setVisibility(View.GONE);
                    mTopBarView.getButton(2).setVisibility(View.GONE);
                    mTopBarView.getButton(8).setVisibility(View.GONE);
                    isSwipeToInvisible = true;
                }
            }

            @Override
            public void onTouchUp(float x, float y) {
                if (mPageMode == 3 || mPageMode == 2) {
                    Log.i("LiveRoomAudienceActivity", "touch up");
                    mEmojiInputRootView.hideSoftInput();
                    onKeyBoardRise(false);
                    // Copies the draft from the editor into the fake field so the text stays shown
                    // after the keyboard closes.
                    mEtFake.setText(mCommentEditor.getInput());
                }
            }

            @Override
            public boolean couldConsumeTouchEvent(MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                // The rect starts empty, and an empty Rect contains no point. Unless a receiver of
                // CONSUME_TOUCH_EVENT gives it bounds, every touch is reported as consumable;
                // touches inside the bounds are left to the children.
                Rect checkRect = new Rect();
                getWhiteBoard().putValue(LiveAudienceConstants.CONSUME_TOUCH_EVENT, checkRect);
                if (!checkRect.contains((int) x, (int) y)) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }


    protected void setLiveIds() {
        Intent intent = getIntent();
        userId = String.valueOf(IAccount.get().getVid());
        // Missing extras default to 0 for the conversation and room ids.
        mConversationId = intent.getLongExtra("key_convesation_id", 0);
        mConversationType = intent.getIntExtra("key_convesation_type", 0);
        roomId = getIntent().getLongExtra("room_id", 0);
        LiveAudienceRoomEngine.getInstance().setRoomId(roomId);
        LiveAudienceRoomEngine.getInstance().setConversationId(mConversationId);
    }

    protected void initLiveSdk() {
        LiveAudienceRoomEngine.getInstance().init(this, userId, isRoleAnchor, this, this);
        LiveAudienceRoomEngine.getInstance().setConversationId(mConversationId);
    }

    protected void showMyMicDialog() {
        // When the check already returns true the dialog opens at once; otherwise the callback
        // decides, showing an error dialog if permission is denied.
        if (PermissionUtil.checkCameraAndStorageAndMicPermission(LiveRoomAudienceActivity.this, new PermissionUtil.Callback() {
            @Override
            public void call(boolean result) {
                if (result) {
                    handleLinkApplyDialog();
                } else {
                    showErrorDialog(WwUtil.getString(R.string.cloud_live_auth_link_fail), WwUtil.getString(R.string.cloud_live_auth_video_audio_fail), WwUtil.getString(R.string.common_I_know), false);
                }
            }
        })) {
            handleLinkApplyDialog();
        }
    }

    protected void enterRoom() {
        LiveAudienceRoomEngine.getInstance().preEnterRoom(this, null);
        LiveAudienceRoomEngine.getInstance().setRoomId(roomId);

        getLiveInfo();
    }


    protected void enterTrtcRoom(long roomId) {
        showProgress("", 0, 6000);
        Log.d("LiveRoomAudienceActivity", "enterTrtcRoom: ", roomId);
        LiveAudienceRoomEngine.getInstance().enterRoom(roomId, mGetNativeLivingUrlRsp);
        checkAndShowRoomToolLayout();
        getWhiteBoard().putValue(LiveAudienceConstants.ON_ENTER_ROOM, mGetNativeLivingUrlRsp);
        // The request to open the mic is skipped while isCurrentPause reports true.
        if (!isCurrentPause()) {
            smallClassAskOpenMic(true, true, true);
        }
    }

    /**
     * 设置屏幕方向
     */
    private void setScreenOrientation() {
        Log.d("LiveRoomAudienceActivity", "setScreenOrientation anchorPlatform", LiveAudienceRoomEngine.getInstance().getLivingConfig().anchorPlatform);
        // Page mode 4 keeps the current orientation and publishes no configuration change.
        if (mPageMode == 4) {
            return;
        }
        // Only these two anchor platform values force landscape; any other value keeps the current
        // orientation and just reports it.
        boolean isLandscape = LiveAudienceRoomEngine.getInstance().getLivingConfig().anchorPlatform == 65537
                || LiveAudienceRoomEngine.getInstance().getLivingConfig().anchorPlatform == 65538;
        // Built by hand with only orientation set; all other fields keep their defaults for
        // receivers of ON_CONFIGURATION_CHANGED.
        Configuration configuration = new Configuration();
        if (isLandscape) {
            // Rotates through switchUtils first when still portrait, then locks the activity to
            // landscape and refits the bars.
            if (isScreenPortrait()) {
                switchUtils.toggleScreen();
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            updateTopBarOrientationDrawable();
            updateBottomBarMarginOnOrientationChange();
            configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            if (isScreenPortrait()) {
                configuration.orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        getWhiteBoard().putValue(LiveAudienceConstants.ON_CONFIGURATION_CHANGED, configuration);
    }

    private void updateBottomBarMarginOnOrientationChange() {
        updateBottomBarMarginOnOrientationChange(isScreenPortrait());
    }

    private void updateBottomBarMarginOnOrientationChange(boolean isPortrait) {
        // The cast requires the bar's parent to be a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams toolBottomLayoutLp = (RelativeLayout.LayoutParams) mToolBottomLayout.getLayoutParams();
        // In landscape with at least one linked mic, the bar leaves room on the right for the mic
        // video column. For example, width 120 px plus margins 8 and 12 px gives a right margin of
        // 140 px.
        if (!isPortrait && linkMicNum > 0) {
            toolBottomLayoutLp.rightMargin = WwUtil.getDimen(R.dimen.link_mic_video_view_width)
                    + WwUtil.getDimen(R.dimen.link_mic_video_layout_margin_left)
                    + WwUtil.getDimen(R.dimen.link_mic_video_layout_margin_right);
        } else {
            toolBottomLayoutLp.rightMargin = 0;
        }
        mToolBottomLayout.setLayoutParams(toolBottomLayoutLp);

        updateMainLayoutMargin();
    }

    private void updateMainLayoutMargin() {
        updateMainLayoutMargin(isScreenPortrait());
    }

    private void updateMainLayoutMargin(boolean isPortrait) {
        // The cast requires the parent to be a FrameLayout.
        FrameLayout.LayoutParams mainLp = (FrameLayout.LayoutParams) mEmojiInputRootView.getLayoutParams();
        // Landscape gets equal side margins except in page mode 4, which, like portrait, runs edge
        // to edge.
        if (!isPortrait && mPageMode != 4) {
            mainLp.leftMargin = WwUtil.getDimen(R.dimen.audience_landscape_margin);
            mainLp.rightMargin = WwUtil.getDimen(R.dimen.audience_landscape_margin);
        } else {
            mainLp.leftMargin = 0;
            mainLp.rightMargin = 0;
        }
        mEmojiInputRootView.setLayoutParams(mainLp);
    }
}
