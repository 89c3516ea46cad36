package com.tencent.wework.cloud_live.audience;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.StringUtil;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.wework.cloud_live.audience.views.AudienceRootRelativeLayout;
import com.tencent.wework.cloud_live.audience.views.LinkMicApplyDialog;
import com.tencent.wework.cloud_live.audience.views.LiveAudienceCommentEditor;
import com.tencent.wework.cloud_live.cloudlive.views.CloudLiveSalesWxappTipsView;
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper;
import com.tencent.wework.cloud_live.notification.LiveRoomNotificationManager;
import com.tencent.wework.cloud_live.trtc.listener.ILiveNotifyMessageListener;
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowDialog;
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowListener;
import com.tencent.wework.cloud_live.trtc.sdkadapter.TRTCCloudManager;
import com.tencent.wework.cloud_live.trtc.sdkadapter.TRTCCloudManagerListener;
import com.tencent.wework.cloud_live.trtc.utils.LiveTimer;
import com.tencent.wework.cloud_live.trtc.widget.barrage.BarrageLayout;
import com.tencent.wework.cloud_live.trtc.widget.floating.FloatLiveWindowManager;
import com.tencent.wework.common.block.BaseBlockActvity;
import com.tencent.wework.common.block.BaseBlockManager;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.EmojiInputLayout;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.foundation.logic.GroupLiveService;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.foundation.observer.IGroupLiveServiceObserver;
import com.tencent.wework.msg.views.MessageItemTextView;
import com.tencent.wework.multitalk.data.VoipLifecycle;
import com.tencent.wework.namecard.api.ScreenSwitchUtils;
import com.tencent.wework.setting.views.CommonItemView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@SwipeBackAttribute(1)
public class LiveRoomAudienceActivity extends BaseBlockActvity implements ITXLivePlayListener, ILiveNotifyMessageListener, ILiveShowDialog, ILiveShowListener,
        TRTCCloudManager.IView, TRTCCloudManagerListener, LiveTimer.ITimerCallback, TopBarView.IOnButtonClickedListener, ScreenSwitchUtils.SensorListener {

    private static final String TAG = "LiveRoomAudienceActivity";

    /**
     * %1$s is filled with the room id.
     */
    private static final String COMPLAINT_URL_FORMAT = "https://work.weixin.qq.com/wework_admin/wwapp_complain?roomid=%1$s&scene=6&ref=wx_user_card&remark=live";

    protected static final float FLIP_DISTANCE = 40;

    public static final String KEY_ROOM_ID = "room_id";

    public static final String KEY_CONVESATION_TYPE = "key_convesation_type";
    public static final String KEY_CONVESATION_ID = "key_convesation_id";

    private static final int ORIENTATION_0 = 0;
    private static final int ORIENTATION_90 = 90;
    private static final int ORIENTATION_180 = 180;
    /**
     * The 270-degree position is stored as -90, so comparisons must use this constant and not a
     * literal 270.
     */
    private static final int ORIENTATION_270 = -90;

    public static final int PAGE_MODE_NORMAL = 0;
    public static final int PAGE_MODE_WARN = 1;
    public static final int PAGE_MODE_RESUME = 2;
    public static final int PAGE_MODE_AUDIENCE = 3;
    public static final int PAGE_MODE_END = 4;
    public static final int PAGE_MODE_NEW = 5;
    public static final int PAGE_MODE_PAUSE = 6;        // 暂停播放
    public static final int PAGE_MODE_NOT_OPEN = 7;       // 未开播

    /**
     * These topics are registered for this activity in onCreate.
     */
    private static final String[] TOPICS = {"event_topic_enter_backgroud", "event_topic_cloud_live_online_info_changed",
            "EVENT_TOPIC_FINISH"};

    public boolean firstScreenPortrait = true;

    /**
     * A weak reference, so holding the link-mic activity here does not keep it alive after it is
     * destroyed.
     */
    private WeakReference<Activity> linkMicOpActivity = null;

    private boolean shouldJustFinish = false;

    protected int mPageMode = PAGE_MODE_NORMAL; // 页面展示模板
    protected String roomName = "";
    protected long roomId;
    protected String userId;
    protected String sdkUserId; // sdk 提供的 userid
    private ViewGroup warnLayout;
    private TextView warningHintTxt;
    private MessageItemTextView warningRuleTxt;
    private ViewGroup pauseLayout;
    private TextView pauseTxt;
    private ViewGroup networkLayout;
    private ViewGroup endLayout;
    private ConfigurableTextView endText;
    private TextView liveInfoLabel;// 当前直播间状态标签
    private TextView liveAudienceCountLabel;// 在线观众
    private TextView liveDurationTimeLabel;// 在线时长
    private TextView replyBtnWait;
    private TextView replyBtnFailed;
    private TextView replyBtnFailed_sub;
    private TextView mSalesCountTv;

    private boolean isMainUserNetworkDisconnect = false; // 主给流网络断开
    private boolean isMyNetworkDisconnect = false; // 自己网络断开
    private boolean isNeedHandleCDNNetwork = false;

    private TextView replyBtn;
    private TextView audienceEndLiveTitleTxt;
    private TextView audienceEndLiveHostTxt;
    private TextView audienceEndLiveAudienceTxt;
    private TextView audienceEndLiveCommentTxt;
    private TextView audienceEndLiveDurationTxt;
    private TextView audienceEndLiveStartTxt; // 开始时间
    private ViewGroup audienceEndStatisticLayout;
    private ImageView audienceEndStatisticLayoutRightIcon;

    protected ViewGroup linkMicLayout;
    protected ImageView linkingMic;
    protected ImageView linkMicTxt;
    protected ImageView linkingMicDisable;

    protected ViewGroup mLiveSalesInfoLayout;
    protected ViewGroup mLiveSalesShareInfoLayout;

    protected CloudLiveSalesWxappTipsView mSalesNewTipsView;

    protected TextView endSalesEndInfoLabelLine20Tv;
    protected TextView endSalesEndInfoLabelLine21Tv;
    protected TextView endSalesEndInfoLabelLine22Tv;
    protected TextView endSalesEndInfoValueLine20Tv;
    protected TextView endSalesEndInfoValueLine21Tv;
    protected TextView endSalesEndInfoValueLine22Tv;
    protected TextView endSalesEndShareInfoValueLine10Tv;
    protected TextView endSalesEndShareInfoValueLine11Tv;
    protected TextView endSalesEndShareInfoValueLine12Tv;

    protected CommonItemView mCourseSignInRecord;
    protected ViewGroup mEndCourseSignInRecordLayout;

    private int mCurrentSysUiConfig;
    protected TextView mNetworkTxt;
    protected GroupliveCgi.LivingConfig livingConfig;
    private GroupliveCgi.GetLivingOnlineRsp mOnlineRsp;

    protected ViewGroup mRoomToolLayout;
    private BarrageLayout mBarrageLayout;
    private EmojiInputLayout mEmojiInputRootView;
    private LiveAudienceCommentEditor mCommentEditor;
    private EditText mPostEntry;
    private ImageView mCommentEntranceImg;
    private TextView mEtFake;
    private ImageView mBtnMore;
    private RelativeLayout mRoomCommentsClosedTips;
    private TextView mRoomCommentsClosedTipsInnerLabel;

    protected TextView mSignTxt;
    protected TextView mStateTxt;

    LinkMicApplyDialog applyDialog;

    LinkMicApplyDialog optionDialog;
    private ViewGroup noPermLayout;
    private int mOrientation;
    private ScreenSwitchUtils switchUtils;
    protected AudienceRootRelativeLayout mMainLayout;
    protected ViewGroup mToolBottomLayout;
    protected TopBarView mTopBarView;
    private ImageView mSalesBtn;

    protected ViewGroup audienceSalesListLayout;
    protected TextView audienceSalesInfoSummaryTv;
    protected TextView audienceSaleBubbleTipsTv;
    private VoipLifecycle voipLifecycle = new VoipLifecycle() {
        @Override
        public void onEvent(final Event event) {
            super.onEvent(event);
            Log.d(TAG, "voipLifecycle onEvent: " + " - " + event.name());
            // Only the anchor role owns a local camera preview, so audience members ignore voip
            // lifecycle events.
            if (!LiveAudienceRoomEngine.getInstance().isRoleAnchor()) {
                return;
            }
            // A voip stop asks for the local preview again through the white board, and a voip
            // start releases it, so the two never run together.
            if (event == Event.ON_STOP) {
                getWhiteBoard().putValue(LiveAudienceConstants.START_LOCAL_PREVIEW);
            } else if (event == Event.ON_START) {
                stopLocalPreview();
            }
        }
    };

    private BroadcastReceiver mLockScreenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // As with voip events, only the anchor reacts: screen on restarts the local preview
            // and screen off stops it.
            if (!LiveAudienceRoomEngine.getInstance().isRoleAnchor()) {
                return;
            }
            String action = intent.getAction();
            Log.d(TAG, "mLockScreenReceiver onEvent: " + " - " + action);
            if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
                getWhiteBoard().putValue(LiveAudienceConstants.START_LOCAL_PREVIEW);
            } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                // 锁屏
                stopLocalPreview();
            }
        }
    };

    private boolean isNeedSwitchCdn = false;
    private boolean isFloatMode = false;
    protected long mConversationId = 0L;
    protected int mConversationType = 0;
    protected boolean isRoleAnchor = false;
    protected LiveTimer mLiveTimer = new LiveTimer();
    private boolean isFirstCommentRequest = true;
    private boolean mShowNormalKeyboard = false;
    private boolean mShowEmojiPanelKeyboard = false;
    private List<String> mLocalAddedComments = new ArrayList<>();
    private boolean hasShowEnd = false;
    /**
     * Starts as an empty response rather than null, so fields can be read before the real one
     * arrives.
     */
    protected GroupliveCgi.GetNativeLivingUrlRsp mGetNativeLivingUrlRsp = new GroupliveCgi.GetNativeLivingUrlRsp();
    private boolean isSwipeToInvisible = false;
    private boolean isDisplayMyView = true;
    private boolean isMicEnable = true;
    private boolean isHasBeenInvited = false;
    private boolean isForbiddenComments = false;
    private boolean shouldOnMicWhenSwitch2Trtc = false;

    // 连麦相关推送
    private IGroupLiveServiceObserver liveServiceObserver = new IGroupLiveServiceObserver() {
        @Override
        @RequiresApi(api = 23)
        public void OnGroupLiveMicPush(byte[] data) {
            Log.d(TAG, "OnGroupLiveMicPush" + WwUtil.isEmpty(data));
            try {
                // Parsing and every branch below run inside one try, so a malformed payload or a
                // failure in any handler is only logged and never reaches the caller.
                GroupliveCgi.MICPushMessage message = GroupliveCgi.MICPushMessage.parseFrom(data);
                Log.d(TAG, "OnGroupLiveMicPush: " + message.pushType + " - " + sdkUserId);
                // Type 1 is an invite: the flag is recorded before the dialog is shown so the
                // dialog can see it.
                if (message.pushType == 1) {
                    isHasBeenInvited = true;
                    showApplyAndOptionMicDialog(false);
                } else if (message.pushType == 2) {
                    // Type 2 applies only to this user's own sdk id and is ignored in the
                    // small-call category.
                    if (StringUtil.utf8String(message.sdkUserid).equals(sdkUserId)
                            && !LiveAbilityHelper.isSmallCallCategory(false)) {
                        showApplyAndOptionMicDialog(true);
                    }
                } else if (message.pushType == 3) {
                    // Type 3 takes effect only for this user: the mic is turned off, dialogs close
                    // and the engine's link state is reset to 0 / not linking before the toast
                    // names the creator.
                    if (StringUtil.utf8String(message.sdkUserid).equals(sdkUserId)) {
                        turnOffMic(sdkUserId);
                        dismissDialogs();
                        LiveAudienceRoomEngine.getInstance().currentLinkMicState = 0;
                        LiveAudienceRoomEngine.getInstance().isLinking = false;
                        ToastUtil.showToast(WwUtil.getString(R.string.video_live_link_owner_close_you,
                                new Object[]{StringUtil.utf8String(mGetNativeLivingUrlRsp.creatorProfile.name)}), 0);
                    }
                } else if (message.pushType == 4) {
                    // Type 4 removes the user: class lives get the teacher text with the rule line
                    // hidden, while other lives get a dialog plus the no-permission page with its
                    // rule text.
                    if (LiveAbilityHelper.isClassCategory(false)) {
                        showWarnPage(LiveAbilityHelper.isCorpTraining(false)
                                ? WwUtil.getString(R.string.cloud_live_teacher_kick_off_you)
                                : WwUtil.getString(R.string.cloud_live_teacher_kick_off_you_train));
                        warningRuleTxt.setVisibility(View.INVISIBLE);
                    } else {
                        showForbiddenChangedDialog("", WwUtil.getString(R.string.cloud_live_audience_kickout_dialog_content));
                        showWarnPage(WwUtil.getString(R.string.cloud_live_no_permission));
                        // setCompoundDrawableTintList exists only from API 23, so the tint is
                        // skipped on older devices even though the method is annotated for 23.
                        if (Build.VERSION.SDK_INT >= 23) {
                            warningHintTxt.setCompoundDrawableTintList(ContextCompat.getColorStateList(WwUtil.APPLICATION_CONTEXT,
                                    com.tenpay.R.color.blue_bg_color));
                        }
                        warningRuleTxt.setText(WwUtil.getString(R.string.cloud_live_no_permission_rule_tips));
                    }
                } else if (message.pushType == 6) {
                    if (message.micBigVideoInfo != null) {
                        Log.d(TAG, "###  OnGroupLiveMicPush: GroupliveCgi.BroadCaster_Invite_MicBigVideo ",
                                StringUtil.utf8String(message.micBigVideoInfo.sdkUserid));
                    }
                    // The big-video acknowledgement is posted with status 0 even when
                    // micBigVideoInfo is null; only the log line is guarded.
                    getWhiteBoard().putValue(LiveAudienceConstants.POST_ACK_BIG_VIDEO,
                            new BigVideoStatusInfo(message.micBigVideoInfo, 0));
                } else if (message.pushType == 7) {
                    if (message.micBigVideoInfo != null) {
                        Log.d(TAG, "###  OnGroupLiveMicPush: GroupliveCgi.BroadCaster_Set_MicBigVideo ",
                                StringUtil.utf8String(message.micBigVideoInfo.sdkUserid));
                    }
                    getWhiteBoard().putValue(LiveAudienceConstants.SWITCH_TO_BIG_VIDEO, message.micBigVideoInfo);
                } else if (message.pushType == 8) {
                    // Sign-in start is posted only when signinInfo is present, unlike types 6 and
                    // 7.
                    if (message.signinInfo != null) {
                        getWhiteBoard().putValue(LiveAudienceConstants.SIGN_IN_START, message.signinInfo);
                    }
                } else {
                    // Any push type not handled above, including 5, goes to the shared mic-control
                    // handler.
                    handleMicControlPushType(message.pushType);
                }
                Log.d(TAG, "receive push data ", message);
                Log.d(TAG, "sdkUserId ", sdkUserId);
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
    };

    private int linkMicNum = 0;
    private int lastMicDelay = 5;
    private boolean isFirstStat = true;

    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // The handler runs on the main looper, so every case below may touch views directly.
            switch (message.what) {
                case 100:
                    checkLivingOnlineInfo();
                    break;
                case 102:
                    // Comment polling is skipped while comments are forbidden or the page is
                    // swiped away.
                    if (!isForbiddenComments && !isSwipeToInvisible) {
                        requestCommentList();
                    }
                    break;
                case 103:
                    checkMicStatus();
                    break;
                case 104:
                    // 隐藏带货气泡提示
                    if (audienceSaleBubbleTipsTv != null) {
                        Animation animation = AnimationUtils.loadAnimation(LiveRoomAudienceActivity.this, R.anim.link_mic_hide);
                        // The bubble is set to GONE only when the hide animation ends; setting it
                        // earlier would cut the animation off.
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                audienceSaleBubbleTipsTv.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        audienceSaleBubbleTipsTv.startAnimation(animation);
                    }
                    break;
                case 105:
                    fetchSalesProductInfos();
                    break;
                default:
                    break;
            }
        }
    };

    private int lastDelay = 5;
    private long currentShowCommodityId = 0L;
    private long mCommentStartSeq = 0L;
    private boolean isCommentRequesting = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 进入直播间时关闭悬浮窗
        FloatLiveWindowManager.Companion.getInstance().dismissFloatWindow();
        LiveRoomNotificationManager.clearNotification();
        setLiveIds();
        super.onCreate(savedInstanceState);
        // This overrides the PAGE_MODE_NORMAL default after the base class has run its setup.
        mPageMode = PAGE_MODE_AUDIENCE;
        isRoleAnchor = false;
        // The application context is passed in, so the sensor helper does not hold this activity;
        // start and stop are paired in onStart and onStop so orientation events arrive only while
        // the page is visible.
        switchUtils = ScreenSwitchUtils.init(getApplicationContext());
        switchUtils.setmSensorListener(this);
        initLiveSdk();
        initViews();

        // The room is entered before the engine's onCreate receives this activity as its view and
        // listener.
        enterRoom();

        LiveAudienceRoomEngine.getInstance().onCreate(this, this);

        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
        LiveAudienceRoomEngine.getInstance().registerReceiver(this, mLockScreenReceiver);
        LiveAudienceRoomEngine.getInstance().addLiveNotifyMessageListener(this);
        voipLifecycle.observe();

        Log.d(TAG, "GetLiveInfo livingId ", roomId);
        initGesture();
        GroupLiveService.getGroupLiveService().addObserver(liveServiceObserver);

        final LiveRoomAudienceActivity activity = this;
        // The lambdas capture the local activity reference; each white-board key maps to one
        // activity method.
        activity.getWhiteBoard().with(LiveAudienceConstants.TURN_OFF_MIC, String.class).observe(s -> {
            activity.turnOffMic(s);
        });
        activity.getWhiteBoard().with(LiveAudienceConstants.SHOW_MINE_MIC_DIALOG).observe(o -> {
            activity.showMyMicDialog();
        });
        activity.getWhiteBoard().with(LiveAudienceConstants.LINK_MIC_NUM_CHANGE, Integer.class).observe(integer -> {
            // The stored link-mic count drives the bottom bar margin, so it must be updated before
            // the layout is recomputed.
            activity.linkMicNum = integer;
            activity.updateBottomBarMarginOnOrientationChange();
        });
    }

    @NotNull
    @Override
    public BaseBlockManager getBlockManager() {
        // A new manager is built on each call; callers that need one instance must keep the
        // result.
        return new LiveAudienceBlockManager(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        switchUtils.start(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        switchUtils.stop();
    }

    private boolean haveOpenLiving() {
        // Only notopen == 0 counts as opened; any other value means the live has not started.
        return LiveAudienceRoomEngine.getInstance().getLivingConfig().notopen == 0;
    }
}
