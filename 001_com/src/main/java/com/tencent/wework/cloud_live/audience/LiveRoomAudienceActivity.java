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
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import com.tencent.android.support.util.PermissionUtil;
import com.tencent.wework.cloud_live.helper.LiveWordHelper;
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine;
import com.tencent.wework.cloud_live.trtc.utils.LiveParamUtil;
import com.tencent.wework.cloud_live.trtc.utils.LivingUtil;
import com.tencent.wework.cloud_live.trtc.viewmodel.LiveSignInViewModel;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.login.api.IAccount;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.Toast;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.BaseJumpUtils;
import android.provider.Settings;
import com.tencent.wework.cloud_live.trtc.miccontrolop.GeneralLiveAudienceSpeechingActivity;
import com.tencent.wework.cloud_live.trtc.miccontrolop.IAudienceSpeechingCallback;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.cloud_live.trtc.miccontrolop.SmallClassAudienceOperationActivity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.LinearLayout;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;
import com.tencent.wework.cloud_live.trtc.anchor.NetworkQualityModel;
import com.tencent.wework.cloud_live.trtc.anchor.UserAvailableModel;
import com.tencent.wework.cloud_live.trtc.anchor.VideoChangeModel;
import com.tencent.wework.cloud_live.trtc.anchor.VolumeModel;
import com.tencent.wework.cloud_live.trtc.sdkadapter.ConfigHelper;
import com.tencent.wework.cloud_live.trtc.sdkadapter.feature.PkConfig;
import com.tencent.wework.cloud_live.trtc.utils.LiveCheckUtil;
import com.tencent.wework.common.controller.DialogActivityUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.foundation.callback.ICommonStringCallback;
import java.io.UnsupportedEncodingException;
import android.graphics.drawable.Drawable;
import com.tencent.android.support.util.DateTimeUtil;
import com.tencent.wework.cloud_live.helper.CloudLiveContactAdminHelper;
import com.tencent.wework.cloud_live.liveappointment.utils.LiveAppointmentUtil;
import com.tencent.wework.common.utils.BaseWeworkStringUtil;
import com.tencent.wework.common.utils.DrawableMode;
import com.tencent.wework.common.web.JsWebLauncher;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.model.User;
import java.util.Locale;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import com.tencent.wework.cloud_live.helper.LiveCommonHelper;
import com.tencent.wework.cloud_live.trtc.miccontrolop.LiveMoreOperationActivity;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.foundation.callback.IUploadImageCallback;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.wework.common.utils.LocaleUtil;
import com.tencent.wework.contact.controller.CommonSelectActivity;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.foundation.model.pb.Gap;
import com.tencent.wework.foundation.model.pb.GroupliveCgi.GetNativeLivingUrlRsp;
import com.tencent.wework.foundation.model.pb.GroupliveCgi.LiveSignInInfo;
import com.tencent.wework.foundation.model.pb.WwRichmessage.SubscribeLiveMessage;
import com.tencent.wework.foundation.model.pb.WwRichmessage.WeAppMessage;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.namecard.api.ScreenSwitchUtils.SensorListener;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage.LinkMessage;
import com.tencent.wework.cloud_live.liveappointment.utils.LiveSalesUtils;
import com.tencent.wework.foundation.model.pb.Externalpay;
import com.tencent.wework.foundation.model.pb.ProductAlbum;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.foundation.callback.GetEmailTypeCallback;
import com.tencent.wecomponent.MK;
import com.tencent.wework.cloud_live.trtc.CloudLiveSalesListActivity;
import com.tencent.wework.cloud_live.trtc.TRTCShareActivity;

/**
 * The activity itself implements the player, notify, dialog, TRTC manager and timer callbacks as
 * well as the top bar and sensor listeners. The same instance is therefore passed as listener to
 * the engine in initLiveSdk and onCreate, to the sensor helper and to the top bar, and onDestroy
 * detaches it from the sensor helper and the engine again.
 */
@SwipeBackAttribute(1)
public class LiveRoomAudienceActivity extends BaseBlockActvity implements ITXLivePlayListener, ILiveNotifyMessageListener, ILiveShowDialog, ILiveShowListener,
        TRTCCloudManager.IView, TRTCCloudManagerListener, LiveTimer.ITimerCallback, TopBarView.IOnButtonClickedListener, ScreenSwitchUtils.SensorListener {

    private static final String TAG = "LiveRoomAudienceActivity";

    /**
     * Complaint page format with one positional slot, which takes the room id in the same way
     * onComplaint fills its identical format.
     */
    private static final String COMPLAINT_URL_FORMAT = "https://work.weixin.qq.com/wework_admin/wwapp_complain?roomid=%1$s&scene=6&ref=wx_user_card&remark=live";

    protected static final float FLIP_DISTANCE = 40;

    /**
     * Intent extra holding the room id as a long. setLiveIds reads it with a default of 0, so a
     * launch without it leaves roomId at 0.
     */
    public static final String KEY_ROOM_ID = "room_id";

    /**
     * Conversation extras. setLiveIds reads both with 0 as default, and the conversation id then
     * goes to the engine and the barrage and is the fallback in getConversationIdSure.
     */
    public static final String KEY_CONVESATION_TYPE = "key_convesation_type";
    public static final String KEY_CONVESATION_ID = "key_convesation_id";

    /**
     * Orientation values as onOrientationChange receives them from the sensor helper. The fourth
     * position is stored as -90 instead of 270, and onOrientationChange maps -90 to
     * SCREEN_ORIENTATION_LANDSCAPE and 90 to the reverse landscape.
     */
    private static final int ORIENTATION_0 = 0;
    private static final int ORIENTATION_90 = 90;
    private static final int ORIENTATION_180 = 180;
    private static final int ORIENTATION_270 = -90;

    /**
     * Values for mPageMode. Much of the code compares against raw numbers instead: 1 is the
     * warning page, 2 and 3 are the playing modes in which swipes, the tool layout and the float
     * window are active, 4 is used by both the end page and the network-failure page, 6 is pause
     * and 7 is no permission.
     */
    public static final int PAGE_MODE_NORMAL = 0;
    public static final int PAGE_MODE_WARN = 1;
    public static final int PAGE_MODE_RESUME = 2;
    public static final int PAGE_MODE_AUDIENCE = 3;
    public static final int PAGE_MODE_END = 4;
    public static final int PAGE_MODE_NEW = 5;
    public static final int PAGE_MODE_PAUSE = 6;        // 暂停播放
    public static final int PAGE_MODE_NOT_OPEN = 7;       // 未开播

    /**
     * Event-center topics registered in onCreate and unregistered in onDestroy. onTPFEvent
     * compares the incoming topic with these literal strings: the background topic opens the float
     * window, the online-info topic re-checks forbidden comments and the finish topic closes the
     * page in float mode.
     */
    private static final String[] TOPICS = {"event_topic_enter_backgroud", "event_topic_cloud_live_online_info_changed",
            "EVENT_TOPIC_FINISH"};

    /**
     * Portrait flag passed to convert2TrtcParam when the audience encoder parameters are built.
     * prepareEnterLiveRoom reads its current value, and doTurnOnMic first resets it from the
     * resource configuration so the mic starts with parameters for the actual orientation.
     */
    public boolean firstScreenPortrait = true;

    /**
     * Weak reference to the mic operation page that showNewOptionMicDialog or showSmallClassDialog
     * starts. It is set from that page's onCreate callback, so dismissDialogs can finish the page
     * without this activity keeping it alive.
     */
    private WeakReference<Activity> linkMicOpActivity = null;

    /**
     * Set by finish() just before the base finish. onTPFEvent checks it, so a move to background
     * while the page is already closing does not open a float window.
     */
    private boolean shouldJustFinish = false;

    /**
     * Starts at 0 but onCreate sets PAGE_MODE_AUDIENCE right after the base creation. The
     * show*Mode methods, showWarnPage and the online poll then change it as the room state
     * changes.
     */
    protected int mPageMode = PAGE_MODE_NORMAL; // 页面展示模板
    protected String roomName = "";
    /**
     * Living id for this page. It is sent as livingId in every AskMIC request built here and
     * passed to GetLiveInfo, EnterLiveRoom and SendComment.
     */
    protected long roomId;
    protected String userId;
    /**
     * Filled from the room info's sigId in prepareEnterLiveRoom. Push handlers compare pushed sdk
     * user ids with it; before that it is null, String.equals(null) is false, so no user-specific
     * push matches yet.
     */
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

    /**
     * Set by onStatistics when the main user's frame rate or bitrate drops to 0, and read by
     * updateNetworkTxt to show the host's bad-network text.
     */
    private boolean isMainUserNetworkDisconnect = false; // 主给流网络断开
    /**
     * Raised by onConnectionLost and cleared by onConnectionRecovery. While it is true,
     * updateNetworkTxt shows the viewer's own bad-network text whatever quality is reported.
     */
    private boolean isMyNetworkDisconnect = false; // 自己网络断开
    /**
     * Becomes true on the first PLAY_EVT_PLAY_SUCCESS of CDN playback. Loading events before that
     * first success do not show the bad-network text.
     */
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
    /**
     * Last successful GetLivingOnline response. A new response is compared with it to detect a
     * change in the viewer's own comment ban, and updateLivingInfoText and
     * handleCommentEntranceClick read it. It stays null until the first successful check.
     */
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

    /**
     * Most recent apply or invite dialog. Each call to showApplyAndOptionMicDialog or
     * showApplyMicDialog replaces the reference, so dismissDialogs, refreshDialogUI and the 20 s
     * timer act only on the latest one.
     */
    LinkMicApplyDialog applyDialog;

    /**
     * Most recent speaking panel built by showOptionMicDialog. dismissDialogs and refreshDialogUI
     * reach it through this reference.
     */
    LinkMicApplyDialog optionDialog;
    private ViewGroup noPermLayout;
    private int mOrientation;
    /**
     * Sensor helper created in onCreate. It runs between onStart and onStop, reports orientation
     * to onOrientationChange, and isScreenPortrait uses its state while system auto-rotate is on.
     */
    private ScreenSwitchUtils switchUtils;
    protected AudienceRootRelativeLayout mMainLayout;
    protected ViewGroup mToolBottomLayout;
    protected TopBarView mTopBarView;
    private ImageView mSalesBtn;

    protected ViewGroup audienceSalesListLayout;
    protected TextView audienceSalesInfoSummaryTv;
    protected TextView audienceSaleBubbleTipsTv;
    /**
     * Voip lifecycle observer, registered in onCreate and unregistered in onDestroy. Each event is
     * logged; stop and start events toggle local preview only when the engine reports an anchor
     * role.
     */
    private VoipLifecycle voipLifecycle = new VoipLifecycle() {
        @Override
        public void onEvent(final Event event) {
            super.onEvent(event);
            Log.d(TAG, "voipLifecycle onEvent: " + " - " + event.name());
            // For an audience role the method returns here, so the preview handling below runs
            // only when the engine's role is anchor.
            if (!LiveAudienceRoomEngine.getInstance().isRoleAnchor()) {
                return;
            }
            if (event == Event.ON_STOP) {
                getWhiteBoard().putValue(LiveAudienceConstants.START_LOCAL_PREVIEW);
            } else if (event == Event.ON_START) {
                stopLocalPreview();
            }
        }
    };

    /**
     * Screen on and off receiver, registered through the engine in onCreate and unregistered in
     * onDestroy. Like voipLifecycle it does nothing unless the engine reports an anchor role, then
     * it asks the blocks to start local preview on screen on and stops preview on screen off.
     */
    private BroadcastReceiver mLockScreenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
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
    /**
     * True once the page hands over to the float window, either in doShowFloatWindow or on the
     * finish topic. onDestroy then keeps the engine alive and sends no off-mic request, since the
     * float window keeps the same room running.
     */
    private boolean isFloatMode = false;
    protected long mConversationId = 0L;
    protected int mConversationType = 0;
    /**
     * Stays false in this activity. It is passed to the engine's init, keeps onExitRoom's CDN flag
     * handling on the audience path and makes the sales tip show its pay button.
     */
    protected boolean isRoleAnchor = false;
    /**
     * Timer that onEnterRoom subscribes this activity to and onDestroy unsubscribes it from. This
     * activity's onTick does nothing.
     */
    protected LiveTimer mLiveTimer = new LiveTimer();
    private boolean isFirstCommentRequest = true;
    /**
     * Keyboard and emoji panel visibility as reported by EmojiInputLayout. While either is true,
     * checkAndShowRoomToolLayout leaves the bottom tools hidden and updateEmojiPanel keeps the
     * comment editor up.
     */
    private boolean mShowNormalKeyboard = false;
    private boolean mShowEmojiPanelKeyboard = false;
    /**
     * Texts of comments sent from this device and already shown in the barrage.
     * filterOutLocalAddedComments removes one matching server copy per entry, so each local
     * comment appears only once.
     */
    private List<String> mLocalAddedComments = new ArrayList<>();
    /**
     * Set when the end page is shown. showErrorDialog then shows nothing, and the value is passed
     * to the engine's onError.
     */
    private boolean hasShowEnd = false;
    /**
     * Starts as an empty response and is replaced only by a non-null successful GetLiveInfo reply,
     * so the reference itself never becomes null. Its nested info, statinfo and creatorProfile are
     * checked in some places and dereferenced directly in others.
     */
    protected GroupliveCgi.GetNativeLivingUrlRsp mGetNativeLivingUrlRsp = new GroupliveCgi.GetNativeLivingUrlRsp();
    /**
     * True after a right swipe hides the overlay. While it is set, comment fetches are skipped,
     * the barrage is not re-shown, the sales tip stays hidden and updateLivingInfoText does
     * nothing, until a left swipe clears it.
     */
    private boolean isSwipeToInvisible = false;
    /**
     * Camera and mic choices made in the mic dialogs. doAskMICReq hands them to the engine as
     * should-open flags when a mic request succeeds; the option panels reload them from the engine
     * before showing.
     */
    private boolean isDisplayMyView = true;
    private boolean isMicEnable = true;
    /**
     * Set when an invite push arrives and never cleared here. Together with isLinking or link
     * state 1 it makes closing the page or onDestroy send an off-mic request.
     */
    private boolean isHasBeenInvited = false;
    /**
     * Remembers a room-wide comment ban seen in the online poll. When a later poll finds the room
     * open again, the reopen notice is appended to the barrage once and the flag is cleared.
     */
    private boolean isForbiddenComments = false;
    /**
     * Set by turnOnMic when the mic is turned on during CDN playback, and cleared by turnOffMic
     * when the mic is dropped during CDN playback.
     */
    private boolean shouldOnMicWhenSwitch2Trtc = false;

    // 连麦相关推送
    private IGroupLiveServiceObserver liveServiceObserver = new IGroupLiveServiceObserver() {
        // Mic and room pushes from the group-live service, registered in onCreate and removed in
        // onDestroy. Any parse failure or exception in the handling below is only logged, so a bad
        // push changes no state.
        @Override
        @RequiresApi(api = 23)
        public void OnGroupLiveMicPush(byte[] data) {
            Log.d(TAG, "OnGroupLiveMicPush" + WwUtil.isEmpty(data));
            try {
                // The payload is a serialized MICPushMessage, and its pushType selects one of the
                // branches below.
                GroupliveCgi.MICPushMessage message = GroupliveCgi.MICPushMessage.parseFrom(data);
                Log.d(TAG, "OnGroupLiveMicPush: " + message.pushType + " - " + sdkUserId);
                // Type 1 marks the viewer as invited and shows the invitation dialog with
                // applyState false, in which confirming sends AskMIC op 3.
                if (message.pushType == 1) {
                    isHasBeenInvited = true;
                    showApplyAndOptionMicDialog(false);
                } else if (message.pushType == 2) {
                    // Type 2 is acted on only when it names this user and the room is not of
                    // small-call category; it shows the dialog with applyState true, in which
                    // confirming sends op 5.
                    if (StringUtil.utf8String(message.sdkUserid).equals(sdkUserId)
                            && !LiveAbilityHelper.isSmallCallCategory(false)) {
                        showApplyAndOptionMicDialog(true);
                    }
                } else if (message.pushType == 3) {
                    // Type 3 for this user drops the mic locally, closes every mic dialog and the
                    // operation page and resets the engine's link state before a toast names the
                    // room's creator.
                    if (StringUtil.utf8String(message.sdkUserid).equals(sdkUserId)) {
                        turnOffMic(sdkUserId);
                        dismissDialogs();
                        LiveAudienceRoomEngine.getInstance().currentLinkMicState = 0;
                        LiveAudienceRoomEngine.getInstance().isLinking = false;
                        ToastUtil.showToast(WwUtil.getString(R.string.video_live_link_owner_close_you,
                                new Object[]{StringUtil.utf8String(mGetNativeLivingUrlRsp.creatorProfile.name)}), Toast.LENGTH_SHORT);
                    }
                } else if (message.pushType == 4) {
                    // Type 4 ends on the warning page. Class categories show teacher-worded
                    // kick-off text and hide the rule line; others show a dialog first, tint the
                    // hint icon on API 23 and above, and replace the rule line with the
                    // no-permission rule text.
                    if (LiveAbilityHelper.isClassCategory(false)) {
                        showWarnPage(LiveAbilityHelper.isCorpTraining(false)
                                ? WwUtil.getString(R.string.cloud_live_teacher_kick_off_you_train)
                                : WwUtil.getString(R.string.cloud_live_teacher_kick_off_you));
                        warningRuleTxt.setVisibility(View.INVISIBLE);
                    } else {
                        showForbiddenChangedDialog("", WwUtil.getString(R.string.cloud_live_audience_kickout_dialog_content));
                        showWarnPage(WwUtil.getString(R.string.cloud_live_no_permission));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            warningHintTxt.setCompoundDrawableTintList(ContextCompat.getColorStateList(WwUtil.APPLICATION_CONTEXT,
                                    com.tenpay.R.color.blue_bg_color));
                        }
                        warningRuleTxt.setText(WwUtil.getString(R.string.cloud_live_no_permission_rule_tips));
                    }
                } else if (message.pushType == 6) {
                    // Types 6 and 7 forward big-video info to the blocks, type 6 wrapped with
                    // status 0 as an acknowledgement and type 7 as the raw info. The null check
                    // only guards the log line; a null info is still posted.
                    if (message.micBigVideoInfo != null) {
                        Log.d(TAG, "###  OnGroupLiveMicPush: GroupliveCgi.BroadCaster_Invite_MicBigVideo ",
                                StringUtil.utf8String(message.micBigVideoInfo.sdkUserid));
                    }
                    getWhiteBoard().putValue(LiveAudienceConstants.POST_ACK_BIG_VIDEO,
                            new BigVideoStatusInfo(message.micBigVideoInfo, 0));
                } else if (message.pushType == 7) {
                    if (message.micBigVideoInfo != null) {
                        Log.d(TAG, "###  OnGroupLiveMicPush: GroupliveCgi.BroadCaster_Set_MicBigVideo ",
                                StringUtil.utf8String(message.micBigVideoInfo.sdkUserid));
                    }
                    getWhiteBoard().putValue(LiveAudienceConstants.SWITCH_TO_BIG_VIDEO, message.micBigVideoInfo);
                } else if (message.pushType == 8) {
                    // Type 8 starts sign-in only when the push carries sign-in info.
                    if (message.signinInfo != null) {
                        getWhiteBoard().putValue(LiveAudienceConstants.SIGN_IN_START, message.signinInfo);
                    }
                } else {
                    // Any other type, including 9 to 12, goes to handleMicControlPushType, which
                    // acts only in small-call rooms that allow mic control.
                    handleMicControlPushType(message.pushType);
                }
                Log.d(TAG, "receive push data ", message);
                Log.d(TAG, "sdkUserId ", sdkUserId);
            } catch (Exception e) {
                // Every exception from parsing or handling is logged at warning level and the push
                // is dropped.
                Log.w(TAG, e);
            }
        }
    };

    /**
     * Number of linked-mic views that blocks report through LINK_MIC_NUM_CHANGE. In landscape a
     * positive count reserves right margin for the mic video column in
     * updateBottomBarMarginOnOrientationChange.
     */
    private int linkMicNum = 0;
    /**
     * Seconds between mic status polls. It starts at 5 and takes every positive delaysec from
     * GetMICStatus, so 8 gives a next poll after 8000 ms.
     */
    private int lastMicDelay = 5;
    /**
     * Lets the first statistics callback pass without marking the main user as disconnected,
     * because frame rate and bitrate can still read 0 right after entry.
     */
    private boolean isFirstStat = true;

    /**
     * Main-thread handler for all delayed work of the page: the online poll, comment fetches, mic
     * status polls, the sales bubble timeout and the delayed sales fetch. onDestroy removes all
     * its messages, so none of these run after the page is gone.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MsgCode.MSG_LIVE_ONLINE_CHECK:
                    checkLivingOnlineInfo();
                    break;
                case MsgCode.MSG_LIVE_REQUEST_COMMENT_LIST:
                    // Comment fetches are skipped while comments are banned or the overlay is
                    // swiped away. The next online check queues the message again as long as the
                    // server still reports newer comments.
                    if (!isForbiddenComments && !isSwipeToInvisible) {
                        requestCommentList();
                    }
                    break;
                case MsgCode.MSG_MIC_STATUS_CHECK:
                    checkMicStatus();
                    break;
                case MsgCode.MSG_LIVE_SALES_TIPS_BUBBLE_GONE:
                    // 隐藏带货气泡提示
                    if (audienceSaleBubbleTipsTv != null) {
                        // Plays the hide animation and sets the bubble GONE only when it ends, so
                        // the bubble keeps its place while it fades.
                        Animation animation = AnimationUtils.loadAnimation(LiveRoomAudienceActivity.this, R.anim.link_mic_hide);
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
                case MsgCode.MSG_LIVE_FETCH_SALES_INFOS:
                    fetchSalesProductInfos();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Seconds that liveCheckForException waits before retrying an online check. It starts at 5 and
     * follows the latest delaysec while the room is living.
     */
    private int lastDelay = 5;
    /**
     * Commodity the host is currently pushing, taken from each living online response.
     * onSalesNewTipsStateChanged hides the tip unless this is positive.
     */
    private long currentShowCommodityId = 0L;
    /**
     * Start sequence for the next comment page, set to each response's maxTravelSeq. The online
     * poll queues a new fetch whenever the server's maxSeq is larger.
     */
    private long mCommentStartSeq = 0L;
    /**
     * Keeps comment fetches from overlapping. It is set when a request is sent and cleared on an
     * error or on a response with no more pages.
     */
    private boolean isCommentRequesting = false;


    /**
     * The order of the steps matters. setLiveIds runs before the base class's creation so the
     * engine already holds room and conversation ids. The engine is initialised before the views
     * are bound, the views before the room entry request, and the listeners and whiteboard
     * observers are registered after it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 进入直播间时关闭悬浮窗
        FloatLiveWindowManager.Companion.getInstance().dismissFloatWindow();
        // Also clears the watch notification that doShowFloatWindow may have left, since the room
        // is now shown full screen again.
        LiveRoomNotificationManager.clearNotification();
        setLiveIds();
        super.onCreate(savedInstanceState);
        // Set after the base creation; until GetLiveInfo answers, the page counts as the playing
        // mode 3.
        mPageMode = PAGE_MODE_AUDIENCE;
        isRoleAnchor = false;
        // The sensor helper is bound to the application context and reports to this activity;
        // onDestroy clears that listener again.
        switchUtils = ScreenSwitchUtils.init(getApplicationContext());
        switchUtils.setmSensorListener(this);
        initLiveSdk();
        initViews();

        // enterRoom only sends the asynchronous GetLiveInfo request; its callback later chooses
        // the page mode and the playback path.
        enterRoom();

        // Attaches this activity to the engine as its two callback targets; onDestroy detaches it
        // with the matching call.
        LiveAudienceRoomEngine.getInstance().onCreate(this, this);

        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
        LiveAudienceRoomEngine.getInstance().registerReceiver(this, mLockScreenReceiver);
        LiveAudienceRoomEngine.getInstance().addLiveNotifyMessageListener(this);
        voipLifecycle.observe();

        Log.d(TAG, "GetLiveInfo livingId ", roomId);
        initGesture();
        GroupLiveService.getGroupLiveService().addObserver(liveServiceObserver);

        final LiveRoomAudienceActivity activity = this;
        // Lets blocks ask the activity to drop a user's mic, open the viewer's own mic dialog or
        // report a changed count of linked mics.
        activity.getWhiteBoard().with(LiveAudienceConstants.TURN_OFF_MIC, String.class).observe(s -> {
            activity.turnOffMic(s);
        });
        activity.getWhiteBoard().with(LiveAudienceConstants.SHOW_MINE_MIC_DIALOG).observe(o -> {
            activity.showMyMicDialog();
        });
        // A new link count re-runs the bottom bar margin, which depends on linkMicNum in
        // landscape.
        activity.getWhiteBoard().with(LiveAudienceConstants.LINK_MIC_NUM_CHANGE, Integer.class).observe(integer -> {
            activity.linkMicNum = integer;
            activity.updateBottomBarMarginOnOrientationChange();
        });
    }

    /**
     * Creates a new LiveAudienceBlockManager on every call, with 0 as its argument.
     */
    @NotNull
    @Override
    public BaseBlockManager getBlockManager() {
        return new LiveAudienceBlockManager(0);
    }

    /**
     * The orientation sensor runs only while the page is visible; onStop stops it again.
     */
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

    /**
     * True when the engine's living config has notopen equal to 0. onForward opens the contact
     * selector only then, onMoreBtnClick passes it on when inviting, and showNoPermMode checks the
     * creator's corp only when it is false.
     */
    private boolean haveOpenLiving() {
        return LiveAudienceRoomEngine.getInstance().getLivingConfig().notopen == 0;
    }

    /**
     * Fetches room info and chooses the page. Without a network connection it shows the
     * network-failure page and sends no request. The living config of any non-null reply is stored
     * on the engine, even when errorCode is not 0.
     */
    protected void getLiveInfo() {
        if (!NetworkUtil.isNetworkConnected()) {
            showNetworkFailMode();
            return;
        }
        // The callback below handles the reply. Code 0 with a reply picks a page from the reply
        // itself; otherwise the error code, then the message, decides.
        GroupLiveService.getGroupLiveService().GetLiveInfo(this.roomId, new GroupLiveService.IGetNativeLivingUrlRspCallback() {
            @Override
            public void onResult(int errorCode, String errMsg, GroupliveCgi.GetNativeLivingUrlRsp rsp) {
                Log.d("LiveRoomAudienceActivity", "GetLiveInfo errorCode ", errorCode, rsp);
                if (rsp != null) {
                    LiveAudienceRoomEngine.getInstance().setLivingConfig(rsp.info);
                }
                // The order of checks matters: an ended room with livingStatus 2 shows the end
                // page; a running room uses the CDN FLV stream when useCdnFlv is set and a URL
                // exists, otherwise the TRTC room when info is present; then paused (3), no
                // permission (999), and otherwise a warning with the server message.
                if (errorCode == 0 && rsp != null) {
                    getWhiteBoard().putValue(LiveAudienceConstants.FETCHED_LIVING_URL_RSP, rsp);

                    if (rsp.info != null) {
                        // The creator becomes the main remote user, keyed by vid as a string.
                        // onStatistics, updateNetworkTxt and the float window compare TRTC user
                        // ids with this key.
                        LiveAudienceRoomEngine.getInstance().setMainUser(new LiveVideoEngine.RemoteUser(String.valueOf(rsp.info.vid), StringUtil.utf8String(rsp.creatorProfile.name), 0));
                    }

                    // Kept on the activity and on the engine, because the mic requests, the end
                    // page and the sharing code read it from either place.
                    mGetNativeLivingUrlRsp = rsp;
                    LiveAudienceRoomEngine.getInstance().setGetNativeLivingUrlRsp(mGetNativeLivingUrlRsp);

                    // Records the id of a sign-in task the viewer has already read in the shared
                    // sign-in view model; a task id of 0 is not recorded.
                    if (rsp.readSignin != null && rsp.readSignin.taskId != 0) {
                        LiveSignInViewModel.get(LiveRoomAudienceActivity.this).saveSignedInTask(rsp.readSignin.taskId);
                    }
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
                    // Screen orientation is applied after every success branch.
                    // setScreenOrientation itself does nothing once the end page has set mode 4.
                    setScreenOrientation();
                } else if (errorCode == 10001) {
                    if (!TextUtils.isEmpty(errMsg)) {
                        showWarnPage(WwUtil.getString(R.string.cloud_live_no_permission), errMsg);
                    } else {
                        showNoPermMode();
                    }
                } else if (errorCode == 100007) {
                    showWarnPage(WwUtil.getString(R.string.video_live_spam_live));
                    warningRuleTxt.setVisibility(View.GONE);
                } else if (errorCode == 100006) {
                    showWarnPage(WwUtil.getString(R.string.video_live_spam_live));
                    warningRuleTxt.setVisibility(View.GONE);
                } else if (errorCode == 100008) {//踢出直播间
                    if (com.tencent.wework.common.utils.StringUtil.isEmpty(errMsg) && LiveAbilityHelper.isSmallCallCategory(false)) {
                        errMsg = LiveWordHelper.getTeacherNamedWord(false, R.string.cloud_live_teacher_kick_off_you);
                    }
                    showWarnPage(com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(errMsg) ? WwUtil.getString(R.string.cloud_live_no_permission) : errMsg);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        warningHintTxt.setCompoundDrawableTintList(ContextCompat
                                .getColorStateList(WwUtil.APPLICATION_CONTEXT, com.tenpay.R.color.blue_bg_color));
                    }
                    warningRuleTxt.setText(WwUtil.getString(R.string.cloud_live_no_permission_rule_tips));
                } else if (!com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(errMsg)) {
                    showWarnPage(WwUtil.getString(errMsg), !LiveAbilityHelper.isSmallCallCategory(false));
                } else {
                    // An unknown code without any message is treated as a network failure.
                    showNetworkFailMode();
                }
            }
        });
        Log.d("LiveRoomAudienceActivity", "GetLiveInfo livingId ", roomId);
    }

    /**
     * Prepares the UI and engine before CDN or TRTC playback starts: title, comment hints, mic
     * icons and button visibility, encoder parameters, sdk user id, screen kept on, and a sales
     * fetch 200 ms later. When the reply has no info, only the tool layout check runs.
     */
    private void prepareEnterLiveRoom() {
        checkAndShowRoomToolLayout();
        if (mGetNativeLivingUrlRsp != null && mGetNativeLivingUrlRsp.info != null) {
            roomName = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(mGetNativeLivingUrlRsp.info.theme);
            refreshPostCommentView();
            setLinkMicDrawableByLiveCategory();
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, roomName);

            // The link-mic entry shows only when the room's ability flag allows linking mics.
            if (LiveAbilityHelper.canLinkMic(mGetNativeLivingUrlRsp.info.abilityFlag)) {
                ViewUtil.setViewVisibility(linkMicLayout, true);
            } else {
                ViewUtil.setViewVisibility(linkMicLayout, false);
            }
            // Without an encode configuration in the reply, the engine keeps whatever encoder
            // parameters it already had.
            if (mGetNativeLivingUrlRsp.androidTrtcEncodeConf != null) {
                LiveAudienceRoomEngine.getInstance().setEncodeConf(mGetNativeLivingUrlRsp.androidTrtcEncodeConf);
                LiveAudienceRoomEngine.getInstance().setVideoEncoderParam(LiveParamUtil.INSTANCE.convert2TrtcParam(mGetNativeLivingUrlRsp.androidTrtcEncodeConf.audienceParam, false, firstScreenPortrait));
            }

            //设置sdkUserId
            sdkUserId = StringUtil.utf8String(mGetNativeLivingUrlRsp.sigId);
            // The engine gets the same id; checkMicStatus, syncMicControlStatus and
            // judgeRefreshMic read it back from there.
            LiveAudienceRoomEngine.getInstance().setSdkUserId(sdkUserId);

            LivingUtil.keepScreenOn(this);

            // Any pending sales fetch is removed first, so running this again leaves only one
            // fetch queued.
            mHandler.removeMessages(MsgCode.MSG_LIVE_FETCH_SALES_INFOS);
            mHandler.sendEmptyMessageDelayed(MsgCode.MSG_LIVE_FETCH_SALES_INFOS, 200);
            Log.d("LiveRoomAudienceActivity", "doEnterRoom: " + sdkUserId);
        }
    }

    /**
     * Only rooms of normal-call category switch the three mic icons to the course icon; other
     * categories keep the images from the layout.
     */
    protected void setLinkMicDrawableByLiveCategory() {
        if (LiveAbilityHelper.isNormalCallCategory(false)) {
            linkingMic.setImageResource(R.drawable.cloud_live_link_mic_edu);
            linkingMicDisable.setImageResource(R.drawable.cloud_live_link_mic_edu);
            linkMicTxt.setImageResource(R.drawable.cloud_live_link_mic_edu);
        }
    }

    /**
     * Swipes on the root layout hide the overlay (right) or bring it back (left), but only in
     * modes 2 and 3. A touch-up in those modes closes the keyboard and copies the draft into the
     * fake entry.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initGesture() {
        mMainLayout.setSwipeListener(new AudienceRootRelativeLayout.OnSwipeTouchListener() {
            @Override
            public void onSwipeLeft() {
                // Mode 3 is living and mode 2 is resume; on the warning, end, pause and
                // no-permission pages, swipes change nothing.
                if (mPageMode == 3 || mPageMode == 2) {
                    Log.i("LiveRoomAudienceActivity", "flip left");
                    mSignTxt.setVisibility(View.VISIBLE);
                    mStateTxt.setVisibility(View.VISIBLE);
                    mToolBottomLayout.setVisibility(View.VISIBLE);
                    onSalesNewTipsStateChanged();
                    mBarrageLayout.setVisibility(View.VISIBLE);
                    mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setVisibility(View.VISIBLE);
                    mTopBarView.getButton(TopBarView.ButtonID.RIGHT_BUTTON2).setVisibility(View.VISIBLE);
                    mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON2).setVisibility(View.VISIBLE);
                    mTopBarView.getButton(TopBarView.ButtonID.RIGHT_BUTTON1).setVisibility(View.VISIBLE);
                    isSwipeToInvisible = false;
                }

            }

            @Override
            public void onSwipeRight() {
                // A right swipe hides the live info, bottom tools, barrage, sales tip and four top
                // bar buttons, and the flag set below also pauses comment fetches.
                if (mPageMode == 3 || mPageMode == 2) {
                    Log.i("LiveRoomAudienceActivity", "flip right");
                    mSignTxt.setVisibility(View.GONE);
                    mStateTxt.setVisibility(View.GONE);
                    mToolBottomLayout.setVisibility(View.GONE);
                    mBarrageLayout.setVisibility(View.GONE);
                    mSalesNewTipsView.setVisibility(View.GONE);
                    mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setVisibility(View.GONE);
                    mTopBarView.getButton(TopBarView.ButtonID.RIGHT_BUTTON2).setVisibility(View.GONE);
                    mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON2).setVisibility(View.GONE);
                    mTopBarView.getButton(TopBarView.ButtonID.RIGHT_BUTTON1).setVisibility(View.GONE);
                    isSwipeToInvisible = true;
                }
            }

            @Override
            public void onTouchUp(float x, float y) {
                if (mPageMode == 3 || mPageMode == 2) {
                    Log.i("LiveRoomAudienceActivity", "touch up");
                    mEmojiInputRootView.hideSoftInput();
                    onKeyBoardRise(false);
                    // Copies the editor's draft into the collapsed entry so the typed text stays
                    // visible after the keyboard closes.
                    mEtFake.setText(mCommentEditor.getInput());
                }
            }

            // The rect is posted to the blocks and read right after putValue. Any area a block has
            // filled in by then is left to that block. A rect nobody filled stays empty, contains
            // is false for it, and the root layout consumes every touch.
            @Override
            public boolean couldConsumeTouchEvent(MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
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


    /**
     * Reads the ids from the intent with 0 as default and pushes room and conversation ids into
     * the engine singleton. userId is the account's vid as a string.
     */
    protected void setLiveIds() {
        Intent intent = getIntent();
        userId = String.valueOf(IAccount.get().getVid());
        mConversationId = intent.getLongExtra("key_convesation_id", 0);
        mConversationType = intent.getIntExtra("key_convesation_type", 0);
        roomId = getIntent().getLongExtra("room_id", 0);
        LiveAudienceRoomEngine.getInstance().setRoomId(roomId);
        LiveAudienceRoomEngine.getInstance().setConversationId(mConversationId);
    }

    /**
     * Runs after the base creation and before initViews; the engine receives this activity in its
     * listener positions and the audience role.
     */
    protected void initLiveSdk() {
        LiveAudienceRoomEngine.getInstance().init(this, userId, isRoleAnchor, this, this);
        LiveAudienceRoomEngine.getInstance().setConversationId(mConversationId);
    }

    /**
     * A true return from the permission check is treated as already granted, and the dialog opens
     * at once. Otherwise the callback opens it when granted, or shows a notice that only dismisses
     * when denied.
     */
    protected void showMyMicDialog() {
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

    /**
     * preEnterRoom and setting the room id on the engine come before the room info request, whose
     * callback then completes the entry.
     */
    protected void enterRoom() {
        LiveAudienceRoomEngine.getInstance().preEnterRoom(this, null);
        LiveAudienceRoomEngine.getInstance().setRoomId(roomId);

        getLiveInfo();
    }


    /**
     * Shows a progress indicator with 6000 as its last argument, enters the TRTC room with the
     * fetched reply and tells the blocks. The progress is dismissed in onEnterRoom or onError.
     */
    protected void enterTrtcRoom(long roomId) {
        showProgress("", 0, 6000);
        Log.d("LiveRoomAudienceActivity", "enterTrtcRoom: ", roomId);
        LiveAudienceRoomEngine.getInstance().enterRoom(roomId, mGetNativeLivingUrlRsp);
        checkAndShowRoomToolLayout();
        getWhiteBoard().putValue(LiveAudienceConstants.ON_ENTER_ROOM, mGetNativeLivingUrlRsp);
        // Small-call rooms ask the server to put the student on mic unless the room is paused;
        // smallClassAskOpenMic returns at once for other categories.
        if (!isCurrentPause()) {
            smallClassAskOpenMic(true, true, true);
        }
    }

    /**
     * 设置屏幕方向
     */
    private void setScreenOrientation() {
        Log.d("LiveRoomAudienceActivity", "setScreenOrientation anchorPlatform", LiveAudienceRoomEngine.getInstance().getLivingConfig().anchorPlatform);
        // The end page stays portrait, so mode 4 leaves the orientation alone.
        if (mPageMode == 4) {
            return;
        }
        // Two anchorPlatform values mark a landscape stream. The page is then forced to landscape,
        // toggling the sensor helper first if it still reports portrait, so both agree on the
        // orientation.
        boolean isLandscape = LiveAudienceRoomEngine.getInstance().getLivingConfig().anchorPlatform == 65537
                || LiveAudienceRoomEngine.getInstance().getLivingConfig().anchorPlatform == 65538;
        Configuration configuration = new Configuration();
        if (isLandscape) {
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
        // The blocks always receive the resulting orientation, whether it was forced above or only
        // read.
        getWhiteBoard().putValue(LiveAudienceConstants.ON_CONFIGURATION_CHANGED, configuration);
    }

    /**
     * Uses the current orientation from isScreenPortrait.
     */
    private void updateBottomBarMarginOnOrientationChange() {
        updateBottomBarMarginOnOrientationChange(isScreenPortrait());
    }

    /**
     * In landscape with at least one linked mic, the bottom tools are moved in by the mic video
     * width plus its left and right margins; otherwise the right margin is 0. For example, dimens
     * of 100, 10 and 6 px give a right margin of 116 px. The main layout margin is updated
     * afterwards.
     */
    private void updateBottomBarMarginOnOrientationChange(boolean isPortrait) {
        RelativeLayout.LayoutParams toolBottomLayoutLp = (RelativeLayout.LayoutParams) mToolBottomLayout.getLayoutParams();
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

    /**
     * Landscape pages other than mode 4 get the landscape margin on both sides of the input root;
     * portrait and the end page use 0.
     */
    private void updateMainLayoutMargin(boolean isPortrait) {
        FrameLayout.LayoutParams mainLp = (FrameLayout.LayoutParams) mEmojiInputRootView.getLayoutParams();
        if (!isPortrait && mPageMode != 4) {
            mainLp.leftMargin = WwUtil.getDimen(R.dimen.audience_landscape_margin);
            mainLp.rightMargin = WwUtil.getDimen(R.dimen.audience_landscape_margin);
        } else {
            mainLp.leftMargin = 0;
            mainLp.rightMargin = 0;
        }
        mEmojiInputRootView.setLayoutParams(mainLp);
    }

  /**
   * CDN path: the blocks get the reply and a request to start CDN playback, with this activity as
   * the posted value. The online poll is started here because onEnterRoom, which starts it on the
   * TRTC path, is a TRTC callback.
   */
  protected void enterCdnRoom(long roomId) {
    Log.d("LiveRoomAudienceActivity", "enterCdnRoom: ", roomId);
    // Only tester builds that are not release builds show a toast that CDN playback is in use.
    if (!WwConfig.IS_PUBLISH && WwConfig.IS_TESTER_MODE) {
      ToastUtil.showToast(WwUtil.getString(R.string.cdn_play_ing), Toast.LENGTH_SHORT);
    }
    showProgress("", 0, 6 * 1000);
    getWhiteBoard().putValue(LiveAudienceConstants.ON_ENTER_ROOM, mGetNativeLivingUrlRsp);
    getWhiteBoard().putValue(LiveAudienceConstants.ENTER_CDN_ROOM, this);

    // Like the TRTC path, small-call rooms ask to go on mic afterwards unless the room is paused.
    startLiveAliveCheck();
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
   * Asks the blocks to move from CDN to TRTC playback and shows progress meanwhile; turnOnMic
   * calls it when the mic is turned on during CDN playback.
   */
  private void switch2TrtcPlay() {
    Log.d("LiveRoomAudienceActivity", "switch2TrtcPlay: ");
    showProgress("", 0, 6 * 1000);
    getWhiteBoard().putValue(LiveAudienceConstants.SWITCH_TO_TRTC_PLAY);
  }

  /**
   * During CDN playback only the engine exits. In TRTC mode the blocks are told first and local
   * preview is stopped before the engine exits.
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

  /**
   * Marks the page as finishing before the base finish, which onTPFEvent reads to skip the float
   * window.
   */
  @Override
  public void finish() {
    shouldJustFinish = true;
    super.finish();
  }

  /**
   * Binds all views and wires their listeners. mEtFake is bound only inside initPostCommentView,
   * which runs near the end of this method, so code before that call must not use it.
   */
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
    // The barrage needs the conversation id, which setLiveIds has already read.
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

    // The rule line ends with an intent-formatted link. A tap on it is routed through the intent
    // span listener to gotoLiveRule, and returning true marks the tap as handled.
    warningRuleTxt.setAutoLinkMaskCompat(256);

    warningRuleTxt.setLinkColor(WwUtil.getColor(R.color.common_blue_link_color), 0);

    warningRuleTxt.setText(
        WwUtil.getString(R.string.cloud_live_please_obey)
            + BaseJumpUtils.formatTextIntent(WwUtil.getString(R.string.cloud_live_rule)));
    warningRuleTxt.setOnMessageIntentSpanLisener(
        (v, s) -> {
          gotoLiveRule();
          return true;
        });

    // Tapping the link-mic area or the linking icon opens the mic dialog flow; tapping the
    // disabled icon only shows a notice.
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

    // initPostCommentView binds mEtFake before updateSalesBtn and the orientation updates run, and
    // initTopBar sets the buttons that the orientation update changes.
    initTopBar();
    initPostCommentView();
    initBtnMore();
    updateSalesBtn();
    updateTopBarOrientationDrawable();
    updateBottomBarMarginOnOrientationChange();

    // Tells the blocks the starting orientation once the views exist; initTestBtn then sets up the
    // tester button.
    initScreenOrientationEvent();
    initTestBtn();
  }

  /**
   * Takes the orientation from isScreenPortrait, that is from the sensor helper when auto-rotate
   * is on, rather than from the resource configuration.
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

  /**
   * Button shown only in tester mode. It offers four display modes and posts the chosen item id
   * (1, 2, 3 or 0) to the blocks as TEST_TYPE_VAL.
   */
  private void initTestBtn() {
    Button testBtn = findViewById(R.id.testBtn);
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

  /**
   * Notice shown when the disabled mic icon is tapped; its only button dismisses it.
   */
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
            if (which == DialogInterface.BUTTON_POSITIVE) {
              dialog.dismiss();
            }
          }
        });
  }

  /**
   * Drops the mic locally for the given user. During CDN playback it only clears the pending
   * mic-on flag; in TRTC mode it switches the role back, reports the user's video as gone and
   * stops the mic status poll. In both cases the link button comes back and the blocks are told
   * the user left.
   */
  private void turnOffMic(String userId) {
    Log.d("LiveRoomAudienceActivity", "turnOffMic: ", userId);
    if (LiveAudienceRoomEngine.getInstance().isCdnPlay()) {
      shouldOnMicWhenSwitch2Trtc = false;
    } else {
      LiveAudienceRoomEngine.getInstance().switchRole(this, null, false, false);
      onVideoChange(userId, 0, false);
      mHandler.removeMessages(MsgCode.MSG_MIC_STATUS_CHECK);
    }
    linkMicLayout.setVisibility(View.VISIBLE);
    linkingMic.setVisibility(View.GONE);
    getWhiteBoard().putValue(LiveAudienceConstants.USER_EXIT, userId);
  }

  /**
   * Same request as the three-argument form, with trtcMode false.
   */
  private void smallClassAskOpenMic(boolean autoOn, boolean checkPermission) {
    smallClassAskOpenMic(autoOn, checkPermission, false);
  }

  /**
   * Only for small-call rooms. It sends AskMIC op 1 with scene 1, and a micStatus of 5 in the
   * answer turns the mic on. autoOn becomes the open-audio flag and checkPermission the open-video
   * flag, so the call with false and true opens the camera only.
   */
  private void smallClassAskOpenMic(boolean autoOn, boolean checkPermission, boolean trtcMode) {
    if (!LiveAbilityHelper.isSmallCallCategory(false)) {
      return;
    }
    // sigId from the room info identifies the viewer, so this needs a successful GetLiveInfo
    // first.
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
              if (code == 0) {
                // Only micStatus 5 turns the mic on; other success answers change nothing, and
                // failures only show the server message when there is one.
                if (rsp != null && rsp.micStatus == 5) {
                  turnOnMicSmallClassWithPermitionCheck(autoOn, checkPermission);
                }
              } else if (!TextUtils.isEmpty(msg)) {
                ToastUtil.showToast(msg, Toast.LENGTH_SHORT);
              }
            });
  }




    /**
     * Shows the host's mic invitation (applyState false, after push 1) or the approval of the
     * viewer's request (true, after push 2). Title and cancel text depend on class category.
     * Confirming checks permissions, then calls doAskMICReq; cancelling sends op 4 to refuse. The
     * dialog cannot be cancelled by back and refuses by itself after 20 s.
     */
    private void showApplyAndOptionMicDialog(boolean applyState) {
        String title, confirm, cancel;
        // Class categories use teacher wording and an "ignore" cancel; the others use plain invite
        // or apply wording, with "cancel" for the approval.
        if (applyState) {
            if (LiveAbilityHelper.isClassCategory(false)) {
                title = LiveWordHelper.getTeacherNamedWord(false, R.string.cloud_live_course_teacher_agree_speech_title);
                confirm = WwUtil.getString(R.string.video_live_link_mic_begin);
                cancel = WwUtil.getString(R.string.cloud_live_ignore);
            } else {
                title = WwUtil.getString(R.string.video_live_owner_apply_link);
                confirm = WwUtil.getString(R.string.video_live_link_mic_begin);
                cancel = WwUtil.getString(R.string.common_cancel);
            }
        } else {
            if (LiveAbilityHelper.isClassCategory(false)) {
                confirm = WwUtil.getString(R.string.video_live_link_mic_begin);
                title = LiveWordHelper.getTeacherNamedWord(false, R.string.cloud_live_course_teacher_invite_speech);
                cancel = WwUtil.getString(R.string.cloud_live_ignore);
            } else {
                confirm = WwUtil.getString(R.string.video_live_link_mic_begin);
                title = WwUtil.getString(R.string.video_live_owner_apply_link1);
                cancel = WwUtil.getString(R.string.cloud_live_ignore);
            }
        }

        // The third argument is the same invite text in both states; the centre text set below
        // carries the chosen title.
        applyDialog = new LinkMicApplyDialog(this)
                .buildDialog(cancel, confirm,
                        WwUtil.getString(R.string.video_live_owner_apply_link),
                        new LinkMicApplyDialog.LinkMicApplyDialogAction() {


                            // Refusing here sends op 4 with the viewer's sigId, and the engine's
                            // link state follows the answer.
                            @Override
                            public void onCancelClick(LinkMicApplyDialog dialog) {
                                GroupliveCgi.AskMICReq req = new GroupliveCgi.AskMICReq();
                                req.livingId = roomId;
                                // REFUSE_INVITE_MIC
                                req.op = 4;
                                req.sdkUserid = mGetNativeLivingUrlRsp.sigId;
                                GroupLiveService.getGroupLiveService().AskMIC(req, new GroupLiveService.IAskMICRspCallback() {
                                    @Override
                                    public void onResult(int code, int subCode, String message, GroupliveCgi.AskMICRsp rsp) {
                                        Log.d("LiveRoomAudienceActivity", "AskMIC(REFUSE_INVITE_MIC)->onResult:", code, subCode, message, rsp);
                                        // On success the engine's link state takes the server's
                                        // micStatus. -9000 resets it to 0 and shows the server
                                        // message. Other failures show the server message or a
                                        // generic failure, and every branch closes the dialog.
                                        if (0 == code) {
                                            LiveAudienceRoomEngine.getInstance().currentLinkMicState = rsp.micStatus;
                                            dialog.autoTransition();
                                            dialog.dismiss();
                                            ToastUtil.showToast(R.string.video_live_link_no_reply, Toast.LENGTH_SHORT);
                                        } else if (-9000 == code) {
                                            LiveAudienceRoomEngine.getInstance().currentLinkMicState = 0;
                                            ToastUtil.showToast(message, Toast.LENGTH_SHORT);
                                            dialog.dismiss();
                                        } else {
                                            if (com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(message)) {
                                                ToastUtil.showToast(R.string.common_failed, Toast.LENGTH_SHORT);
                                            } else {
                                                ToastUtil.showToast(message, Toast.LENGTH_SHORT);
                                            }
                                            dialog.dismiss();
                                        }
                                    }
                                });
                            }


                            @Override
                            public void onConfirmClick(LinkMicApplyDialog dialog) {
                                // With permissions already granted the request goes out at once;
                                // otherwise it goes out from the callback when granted, or a
                                // notice explains the denial.
                                if (PermissionUtil.checkCameraAndStorageAndMicPermission(LiveRoomAudienceActivity.this, (grantResult) -> {
                                    if (grantResult) {
                                        doAskMICReq(dialog, applyState);
                                    } else {
                                        showErrorDialog(
                                                WwUtil.getString(R.string.cloud_live_auth_link_fail),
                                                WwUtil.getString(R.string.cloud_live_auth_video_audio_fail),
                                                WwUtil.getString(R.string.common_I_know), false);
                                    }
                                })) {
                                    doAskMICReq(dialog, applyState);
                                }
                            }


                            @Override
                            public void onCenterBtnClick(LinkMicApplyDialog dialog) {
                                dialog.autoTransition();
                                dialog.dismiss();
                            }
                        });
        // Back cannot close the dialog, so it ends only through a button or the 20 s timeout
        // below.
        applyDialog.setCancelable(false);
        applyDialog.getCustomizeCloudVideoView().setVisibility(View.GONE);
        applyDialog.getTextCenter().setVisibility(View.VISIBLE);
        applyDialog.getTextCenter().setText(title);
        applyDialog.getTextCenter().setCompoundDrawables(null, null, null, null);
        applyDialog.getSubTextCenter().setVisibility(View.GONE);
        // Only the camera row is shown; the mic row stays hidden, though its image still reflects
        // isMicEnable.
        applyDialog.getCloseMyViewLayout().setVisibility(View.VISIBLE);
        applyDialog.getCloseMyMicLayout().setVisibility(View.GONE);
        setLinkMicItemViewImage(isDisplayMyView, applyDialog.getCloseImageView());
        setLinkMicItemViewImage(isMicEnable, applyDialog.getCloseMicImageView());
        // The toggles here only change local flags; doAskMICReq passes them to the engine when a
        // request succeeds.
        applyDialog.getCloseMyViewLayout().setOnClickListener(v -> {
            isDisplayMyView = !isDisplayMyView;
            setLinkMicItemViewImage(isDisplayMyView, applyDialog.getCloseImageView());
        });
        applyDialog.getCloseMyMicLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMicEnable = !isMicEnable;
                setLinkMicItemViewImage(isMicEnable, applyDialog.getCloseMicImageView());
            }
        });
        if (LiveAbilityHelper.isNormalCallCategory(false)) {
            applyDialog.getOperationCameraView().setText(WwUtil.getString(R.string.video_live_show_my_view));
        }

        // refreshView receives 1 for portrait and 2 for landscape, the same values as the
        // Configuration orientation constants that refreshDialogUI passes later.
        if (isScreenPortrait()) {
            applyDialog.refreshView(1);
        } else {
            applyDialog.refreshView(2);
        }
        applyDialog.show();


        // If the dialog is still open after 20 s, close it and refuse the invitation.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.d("LiveRoomAudienceActivity", "run:   ThreadUtils.runOnMainThread");
                // isShowing is false once the viewer has answered, so the timer then does nothing.
                // The field is read when the timer fires, so a newer dialog shown in the meantime
                // is the one checked and closed.
                if (applyDialog.isShowing()) {
                    applyDialog.dismiss();
                    ToastUtil.showToast(R.string.video_live_link_no_reply, Toast.LENGTH_SHORT);
                    GroupliveCgi.AskMICReq req = new GroupliveCgi.AskMICReq();
                    req.livingId = roomId;
                    // REFUSE_INVITE_MIC
                    req.op = 4;
                    req.sdkUserid = mGetNativeLivingUrlRsp.sigId;
                    GroupLiveService.getGroupLiveService().AskMIC(req, new GroupLiveService.IAskMICRspCallback() {
                        @Override
                        public void onResult(int code, int subCode, String message, GroupliveCgi.AskMICRsp rsp) {
                            Log.d("LiveRoomAudienceActivity", "AskMIC(REFUSE_INVITE_MIC)->onResult:", code, subCode, message, rsp);
                            if (0 == code) {
                                LiveAudienceRoomEngine.getInstance().currentLinkMicState = rsp.micStatus;
                            } else if (-9000 == code) {
                                LiveAudienceRoomEngine.getInstance().currentLinkMicState = 0;
                                ToastUtil.showToast(message, Toast.LENGTH_SHORT);
                            } else {
                                if (com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(message)) {
                                    ToastUtil.showToast(R.string.common_failed, Toast.LENGTH_SHORT);
                                } else {
                                    ToastUtil.showToast(message, Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    });
                }
            }
        }, 20 * 1000);
    }

    /**
     * Open and closed images for the camera and mic toggles, set as the view's background.
     */
    private void setLinkMicItemViewImage(boolean isCheck, View view) {
        if (isCheck) {
            view.setBackground(WwUtil.getDrawable(R.drawable.open_my_view));
        } else {
            view.setBackground(WwUtil.getDrawable(R.drawable.close_my_view));
        }
    }

    /**
     * op 5 answers an approval (applyState true) and op 3 accepts an invitation. On success the
     * link state and isLinking are set, the mic button is swapped for the linking icon, the
     * dialog's camera and mic choices go to the engine, and turnOnMic follows.
     */
    private void doAskMICReq(LinkMicApplyDialog dialog, boolean applyState) {
        GroupliveCgi.AskMICReq req = new GroupliveCgi.AskMICReq();
        req.livingId = roomId;
        if (applyState) {
            req.op = 5;
        } else {
            req.op = 3;
        }
        req.sdkUserid = mGetNativeLivingUrlRsp.sigId;
        GroupLiveService.getGroupLiveService().AskMIC(req, new GroupLiveService.IAskMICRspCallback() {
            @Override
            public void onResult(int code, int subCode, String message, GroupliveCgi.AskMICRsp rsp) {
                Log.d("LiveRoomAudienceActivity", "AskMIC(CONFIRM_MIC/ACCEPT_INVITE_MIC)->onResult:", code, subCode, message, rsp);
                if (0 == code) {
                    LiveAudienceRoomEngine.getInstance().currentLinkMicState = rsp.micStatus;
                    dialog.autoTransition();
                    dialog.dismiss();
                    LiveAudienceRoomEngine.getInstance().isLinking = true;
                    linkMicLayout.setVisibility(View.GONE);
                    linkingMic.setVisibility(View.VISIBLE);
                    Log.d("LiveRoomAudienceActivity", "onResult: " + isDisplayMyView);
                    // The flags must be set before turnOnMic, because refreshMic and the blocks
                    // read them from the engine.
                    LiveAudienceRoomEngine.getInstance().setShouldOpenVideo(isDisplayMyView);
                    LiveAudienceRoomEngine.getInstance().setShouldOpenAudio(isMicEnable );
                    turnOnMic();
                } else if (-9000 == code) {
                    LiveAudienceRoomEngine.getInstance().currentLinkMicState = 0;
                    ToastUtil.showToast(message, Toast.LENGTH_SHORT);
                    dialog.dismiss();
                } else {
                    if (com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(message)) {
                        ToastUtil.showToast(R.string.common_failed, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(message, Toast.LENGTH_SHORT);
                    }
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * Small-call rooms always get the student operation page; other rooms get the speaking panel
     * while linked and the apply dialog while not.
     */
    private void handleLinkApplyDialog() {
        if (LiveAbilityHelper.isSmallCallCategory(false)) {
            showSmallClassDialog();
        } else {
            if (LiveAudienceRoomEngine.getInstance().isLinking) {
                showNewOptionMicDialog();
            } else {
                showApplyMicDialog();
            }
        }
    }

    /**
     * Opens the system settings only when some activity resolves the intent, so startActivity is
     * not called with nothing to handle it.
     */
    final void gotoSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * 连麦面板
     */
    private void showOptionMicDialog() {
        // Confirm sends op 7 and turns the mic off locally when it succeeds; cancel and the centre
        // button only close the panel.
        optionDialog = new LinkMicApplyDialog(this)
                .buildDialog(
                        WwUtil.getString(R.string.common_close),
                        WwUtil.getString(R.string.video_live_link_mic_stop),
                        WwUtil.getString(R.string.video_live_owner_linking),
                        new LinkMicApplyDialog.LinkMicApplyDialogAction() {
                            @Override
                            public void onCancelClick(LinkMicApplyDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirmClick(LinkMicApplyDialog dialog) {
                                GroupliveCgi.AskMICReq req = new GroupliveCgi.AskMICReq();
                                req.livingId = roomId;
                                // OFF_MIC
                                req.op = 7;
                                req.sdkUserid = mGetNativeLivingUrlRsp.sigId;
                                GroupLiveService.getGroupLiveService().AskMIC(req, new GroupLiveService.IAskMICRspCallback() {
                                    @Override
                                    public void onResult(int code, int subCode, String message, GroupliveCgi.AskMICRsp rsp) {
                                        Log.d("LiveRoomAudienceActivity", "AskMIC(OFF_MIC)->onResult:", code, subCode, message, rsp);
                                        if (0 == code) {
                                            LiveAudienceRoomEngine.getInstance().currentLinkMicState = rsp.micStatus;
                                            dialog.autoTransition();
                                            dialog.dismiss();
                                            LiveAudienceRoomEngine.getInstance().isLinking = false;
                                            turnOffMic(sdkUserId);
                                        } else if (-9000 == code) {
                                            LiveAudienceRoomEngine.getInstance().currentLinkMicState = 0;
                                            ToastUtil.showToast(message, Toast.LENGTH_SHORT);
                                            dialog.dismiss();
                                        } else {
                                            if (com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(message)) {
                                                ToastUtil.showToast(R.string.common_failed, Toast.LENGTH_SHORT);
                                            } else {
                                                ToastUtil.showToast(message, Toast.LENGTH_SHORT);
                                            }
                                            dialog.dismiss();
                                        }
                                    }
                                });


                            }

                            @Override
                            public void onCenterBtnClick(LinkMicApplyDialog dialog) {
                                dialog.autoTransition();
                                dialog.dismiss();
                            }
                        });
        optionDialog.getConfirmBtn().setBackgroundResource(R.drawable.cloud_live_option_mic_bg);
        optionDialog.getCustomizeCloudVideoView().setVisibility(View.GONE);
        optionDialog.getTextCenter().setVisibility(View.VISIBLE);
        optionDialog.getTextCenter().setText(WwUtil.getString(R.string.video_live_owner_linking));
        optionDialog.getTextCenter().setCompoundDrawables(null, null, null, null);
        optionDialog.getSubTextCenter().setVisibility(View.GONE);
        optionDialog.getCloseMyViewLayout().setVisibility(View.VISIBLE);
        // The mic row appears only when the living config enables it.
        optionDialog.getCloseMyMicLayout().setVisibility(LiveAudienceRoomEngine.getInstance().getLivingConfig().diplayMicOption ? View.VISIBLE : View.GONE);
        // The toggles start from the engine's current flags, and each change goes through
        // judgeRefreshMic at once, with the other flag as the engine has it.
        isDisplayMyView = LiveAudienceRoomEngine.getInstance().shouldOpenVideo();
        isMicEnable = LiveAudienceRoomEngine.getInstance().shouldOpenAudio();
        setLinkMicItemViewImage(isDisplayMyView, optionDialog.getCloseImageView());
        setLinkMicItemViewImage(isMicEnable, optionDialog.getCloseMicImageView());
        optionDialog.getCloseMyViewLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDisplayMyView = !isDisplayMyView;
                setLinkMicItemViewImage(isDisplayMyView, optionDialog.getCloseImageView());
                judgeRefreshMic(LiveAudienceRoomEngine.getInstance().shouldOpenAudio(), isDisplayMyView);
            }
        });

        optionDialog.getCloseMyMicLayout().setOnClickListener(v -> {
            isMicEnable = !isMicEnable;
            setLinkMicItemViewImage(isMicEnable, optionDialog.getCloseMicImageView());
            judgeRefreshMic(isMicEnable, LiveAudienceRoomEngine.getInstance().shouldOpenVideo());
        });
        optionDialog.show();
    }





    private void showNewOptionMicDialog() {
        // Opens the speaking panel with item ids for the current state: 1 if audio is off else 0,
        // then 2 if video is on else 3, then 10 to leave. With audio on and video off the ids are
        // 0, 3 and 10. Either mic item toggles audio, either camera item toggles video, and 10
        // sends an off-mic request.
        WwUtil.startActivitySafely(GeneralLiveAudienceSpeechingActivity.obtainIntent(this,
                new int[]{
                        //先判断声音，再判断摄像头
                        (!LiveAudienceRoomEngine.getInstance().shouldOpenAudio()) ? 1 : 0,
                        (LiveAudienceRoomEngine.getInstance().shouldOpenVideo()) ? 2 : 3
                        , 10}, new IAudienceSpeechingCallback() {
                    @Override
                    public void onCreate(@NotNull Activity activity) {
                        linkMicOpActivity = new WeakReference<>(activity);
                    }

                    @Override
                    public void onOperation(@NotNull Activity activity, int itemId) {
                        Log.d("LiveRoomAudienceActivity", "showNewOptionMicDialog_itemId=" + itemId);
                        if (10 == itemId) {
                            GroupliveCgi.AskMICReq req = new GroupliveCgi.AskMICReq();
                            req.livingId = roomId;
                            // OFF_MIC
                            req.op = 7;
                            req.sdkUserid = mGetNativeLivingUrlRsp.sigId;
                            GroupLiveService.getGroupLiveService().AskMIC(req, new GroupLiveService.IAskMICRspCallback() {
                                @Override
                                public void onResult(int code, int subCode, String message, GroupliveCgi.AskMICRsp rsp) {
                                    Log.d("LiveRoomAudienceActivity", "AskMIC(OFF_MIC)->onResult:", code, subCode, message, rsp);
                                    if (0 == code) {
                                        LiveAudienceRoomEngine.getInstance().currentLinkMicState = rsp.micStatus;
                                        LiveAudienceRoomEngine.getInstance().isLinking = false;
                                        turnOffMic(sdkUserId);
                                    } else if (-9000 == code) {
                                        LiveAudienceRoomEngine.getInstance().currentLinkMicState = 0;
                                        ToastUtil.showToast(message, Toast.LENGTH_SHORT);
                                    } else {
                                        if (com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(message)) {
                                            ToastUtil.showToast(R.string.common_failed, Toast.LENGTH_SHORT);
                                        } else {
                                            ToastUtil.showToast(message, Toast.LENGTH_SHORT);
                                        }
                                    }
                                }
                            });
                            // The panel is finished as soon as the request is sent, not when the
                            // answer arrives.
                            activity.finish();
                        } else if ((1 == itemId) || (0 == itemId)) {
                            isMicEnable = LiveAudienceRoomEngine.getInstance().shouldOpenAudio();
                            isMicEnable = !isMicEnable;
                            judgeRefreshMic(isMicEnable, LiveAudienceRoomEngine.getInstance().shouldOpenVideo());
                        } else if ((2 == itemId) || (3 == itemId)) {
                            isDisplayMyView = LiveAudienceRoomEngine.getInstance().shouldOpenVideo();
                            isDisplayMyView = !isDisplayMyView;
                            judgeRefreshMic(LiveAudienceRoomEngine.getInstance().shouldOpenAudio(), isDisplayMyView);
                        }
                    }
                }));

    }

    /**
     * Opens the small-class operation page with 1 when audio is off else 0, and 3 when video is
     * off else 2. Actions taken there are re-read against the engine's flags at the time they
     * arrive.
     */
    private void showSmallClassDialog() {
        boolean shouldOpenAudio1 = LiveAudienceRoomEngine.getInstance().shouldOpenAudio();
        boolean shouldOpenVideo1 = LiveAudienceRoomEngine.getInstance().shouldOpenVideo();
        // 0/1: close/open mic, 2/3: close/open camera
        WwUtil.startActivitySafely(SmallClassAudienceOperationActivity.obtainIntent(this, new int[]{
                !shouldOpenAudio1 ? 1 : 0,
                !shouldOpenVideo1 ? 3 : 2,}, new IAudienceSpeechingCallback() {
            @Override
            public void onOperation(@NotNull Activity activity, int action) {
                boolean shouldOpenAudio = LiveAudienceRoomEngine.getInstance().shouldOpenAudio();
                boolean shouldOpenVideo = LiveAudienceRoomEngine.getInstance().shouldOpenVideo();
                // Opening the mic (1) or camera (3) while both are off starts again with an
                // AskMIC; otherwise only the changed flag is reported through judgeRefreshMic.
                // Example: with both off, action 3 calls smallClassAskOpenMic with false and true,
                // which on approval opens video only.
                switch (action) {
                    case 1:
                        if (!shouldOpenAudio && !shouldOpenVideo) {
                            LiveRoomAudienceActivity.this.smallClassAskOpenMic(true, false);
                        } else {
                            LiveRoomAudienceActivity.this.judgeRefreshMic(true, shouldOpenVideo);
                        }
                        break;
                    case 0:
                        LiveRoomAudienceActivity.this.judgeRefreshMic(false, shouldOpenVideo);
                        break;
                    case 3:
                        if (!shouldOpenAudio && !shouldOpenVideo) {
                            // 第一次打开摄像头
                            smallClassAskOpenMic(false, true);
                        } else {
                            judgeRefreshMic(shouldOpenAudio, true);
                        }
                        break;
                    case 2:
                        LiveRoomAudienceActivity.this.judgeRefreshMic(shouldOpenAudio, false);
                        break;
                }

            }

            @Override
            public void onCreate(@NotNull Activity activity) {
                super.onCreate(activity);
                linkMicOpActivity = new WeakReference<>(activity);
            }
        }));
    }

    /**
     * Apply dialog for a viewer who is not linked. The confirm label depends on the category.
     * Confirming sends op 1, and success only stores micStatus and shows a sent toast; the mic
     * itself is not turned on here.
     */
    private void showApplyMicDialog() {
        applyDialog = new LinkMicApplyDialog(LiveRoomAudienceActivity.this).buildDialog(
                WwUtil.getString(R.string.common_cancel),
                LiveAbilityHelper.isNormalCallCategory(false) ?
                        WwUtil.getString(R.string.video_live_link_mic_send_apply) :
                        LiveAbilityHelper.isSmallCallCategory(false) ? WwUtil.getString(R.string.cloud_live_course_student_hands_up) : WwUtil.getString(R.string.video_live_link_mic_apply2),
                WwUtil.getString(R.string.common_I_know), new LinkMicApplyDialog.LinkMicApplyDialogAction() {
                    @Override
                    public void onCancelClick(LinkMicApplyDialog dialog) {
                        dialog.autoTransition();
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirmClick(LinkMicApplyDialog dialog) {
                        GroupliveCgi.AskMICReq req = new GroupliveCgi.AskMICReq();
                        req.livingId = roomId;
                        req.op = 1;
                        req.sdkUserid = mGetNativeLivingUrlRsp.sigId;

                        GroupLiveService.getGroupLiveService().AskMIC(req, new GroupLiveService.IAskMICRspCallback() {
                            @Override
                            public void onResult(int errCode, int serverCode, String errMsg, GroupliveCgi.AskMICRsp rsp) {
                                Log.d("LiveRoomAudienceActivity", "AskMIC()->onResult:", errCode, serverCode, errMsg, rsp);

                                if (errCode == 0) {
                                    LiveAudienceRoomEngine.getInstance().currentLinkMicState = rsp.micStatus;
                                    dialog.dismiss();
                                    ToastUtil.showImageToast(WwUtil.getString(R.string.video_live_link_mic_applied1));
                                } else if (errCode == -9000) {
                                    LiveAudienceRoomEngine.getInstance().currentLinkMicState = 0;

                                    ToastUtil.showToast(errMsg, Toast.LENGTH_SHORT);
                                    dialog.dismiss();
                                } else {
                                    if (com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(errMsg)) {
                                        ToastUtil.showToast(R.string.common_failed, Toast.LENGTH_SHORT);
                                    } else {
                                        ToastUtil.showToast(errMsg, Toast.LENGTH_SHORT);
                                    }
                                    dialog.dismiss();
                                }
                            }
                        });
                    }

                    @Override
                    public void onCenterBtnClick(LinkMicApplyDialog dialog) {
                        dialog.autoTransition();
                        dialog.dismiss();
                    }
                });


        applyDialog.getCustomizeCloudVideoView().setVisibility(View.GONE);
        applyDialog.getTextCenter().setVisibility(View.VISIBLE);

        // Normal-call and corp-training rooms get teacher-worded texts, small-call rooms student
        // hand-up texts, others the generic apply texts.
        if (LiveAbilityHelper.isNormalCallCategory(false) || LiveAbilityHelper.isCorpTraining(false)) {
            applyDialog.getTextCenter().setText(LiveWordHelper.getTeacherNamedWord(false, R.string.cloud_live_normal_course_apply_speech_title));
            applyDialog.getSubTextCenter().setText(WwUtil.getString(R.string.cloud_live_course_hand_up_subtitle, LiveWordHelper.getTeacherNamedWord(false), LiveWordHelper.getTeacherNamedWord(false)));
        } else if (LiveAbilityHelper.isSmallCallCategory(false)) {
            applyDialog.getTextCenter().setText(WwUtil.getString(R.string.cloud_live_course_student_hands_up));
            applyDialog.getSubTextCenter().setText(WwUtil.getString(R.string.cloud_live_course_hand_up_subtitle));
        } else {
            applyDialog.getTextCenter().setText(WwUtil.getString(R.string.video_live_link_mic_apply3));
            applyDialog.getSubTextCenter().setText(WwUtil.getString(R.string.video_live_link_mic_applied2));
        }

        applyDialog.getSubTextCenter().setVisibility(View.VISIBLE);
        applyDialog.getTextCenter().setCompoundDrawables(null, null, null, null);


        // Same orientation mapping as the invite dialog: 1 for portrait, 2 for landscape.
        if (isScreenPortrait()) {
            applyDialog.refreshView(1);
        } else {
            applyDialog.refreshView(2);
        }


        applyDialog.show();

    }

    /**
     * Applies the engine's should-open flags to local audio and video, tells the blocks to redraw
     * the viewer's own mic view and polls mic status at once, which also reports the flags when
     * the room allows mic control.
     */
    protected void refreshMic() {
        boolean shouldOpenVideo = LiveAudienceRoomEngine.getInstance().shouldOpenVideo();
        boolean shouldOpenAudio = LiveAudienceRoomEngine.getInstance().shouldOpenAudio();

        LiveAudienceRoomEngine.getInstance().refreshLocalAudioVideo(shouldOpenVideo, shouldOpenAudio);

        getWhiteBoard().putValue(LiveAudienceConstants.REFRESH_MINE_MIC);
        checkMicStatus();
    }

    /**
     * During CDN playback it first asks the blocks to switch to TRTC, turns the mic on right away
     * and records that it should be on after the switch. In TRTC mode the turn-on is posted to the
     * main thread.
     */
    final void turnOnMic() {
        if (LiveAudienceRoomEngine.getInstance().isCdnPlay()) {
            switch2TrtcPlay();
            doTurnOnMic();
            shouldOnMicWhenSwitch2Trtc = true;
        } else {
            ThreadUtils.postOnMainThread(() -> doTurnOnMic());
        }
    }

    /**
     * Sets the engine's audio and video flags and marks the viewer as linked before checking
     * permissions. turnOnMic runs when permission is already granted or later granted; denial and
     * cancel do nothing more.
     */
    private void turnOnMicSmallClassWithPermitionCheck(boolean openAudio, boolean openVideo) {
        LiveAudienceRoomEngine.getInstance().setShouldOpenVideo(openVideo);
        LiveAudienceRoomEngine.getInstance().setShouldOpenAudio(openAudio);
        LiveAudienceRoomEngine.getInstance().isLinking = true;
        if (PermissionUtil.checkCameraAndStorageAndMicPermission(this, new PermissionUtil.IPermissionCallback() {

            @Override
            public void onGranted(String[] strings) {
                turnOnMic();
            }

            @Override
            public void onDenied(String[] strings, String[] strings1, int i) {
            }

            @Override
            public void onCancel() {
            }
        })) {
            turnOnMic();
        }
    }


    /**
     * Re-reads firstScreenPortrait from the resource configuration so the encoder parameters match
     * the orientation at turn-on. It then tells the blocks to turn on and starts the mic poll.
     */
    private void doTurnOnMic() {
        firstScreenPortrait = isConfigurationPortrait();
        Log.d("LiveRoomAudienceActivity", "doTurnOnMic: " + firstScreenPortrait);

        GroupliveCgi.LiveTRTCEncodeConf encodeConf = LiveAudienceRoomEngine.getInstance().getEncodeConf();
        if (encodeConf != null) {
            LiveAudienceRoomEngine.getInstance().setVideoEncoderParam(LiveParamUtil.INSTANCE.convert2TrtcParam(encodeConf.audienceParam, false, firstScreenPortrait));
        }

        getWhiteBoard().putValue(LiveAudienceConstants.TURN_ON_MIC);

        checkMicStatus();
    }

    /**
     * Nothing is sent until the engine has a positive living id. Any micStatus other than 5 is
     * taken as being off mic, so the link state is reset and the mic is turned off locally.
     */
    protected void checkMicStatus() {
        GroupliveCgi.GetMICStatusReq req = new GroupliveCgi.GetMICStatusReq();
        long livingId = LiveAudienceRoomEngine.getInstance().getLivingId();
        if (livingId <= 0L) {
            return;
        }
        req.livingId = livingId;
        req.sdkUserid = StringUtil.utf8Bytes(LiveAudienceRoomEngine.getInstance().getSdkUserId());

        GroupLiveService.getGroupLiveService().GetMICStatus(req, new GroupLiveService.IGetMICStatusRspCallback() {
            @Override
            public void onResult(int errCode, int serverCode, String errMsg, GroupliveCgi.GetMICStatusRsp response) {

                Log.d("LiveRoomAudienceActivity", "GetMICStatus ",
                        "errCode ", errCode,
                        "serverCode ", serverCode,
                        "micStatus ", response != null ? response.micStatus : "");

                // On error or a null response, the poll is rescheduled with the last known delay
                // so status checks continue. Removing MSG_MIC_STATUS_CHECK first keeps at most one pending.
                if (errCode != 0 || response == null) {
                    mHandler.removeMessages(MsgCode.MSG_MIC_STATUS_CHECK);
                    mHandler.sendEmptyMessageDelayed(MsgCode.MSG_MIC_STATUS_CHECK, lastMicDelay * 1000);
                } else {
                    if (5 != response.micStatus) {
                        Log.d("LiveRoomAudienceActivity", "checkMicStatus, off mic: ", response.micStatus);
                        LiveAudienceRoomEngine.getInstance().currentLinkMicState = 0;
                        turnOffMic(sdkUserId);
                    }

                    // Runs after the off-mic handling, so a report can go out even when the viewer
                    // has just been dropped.
                    syncMicControlStatus(response);

                    // The icon follows the audio flag: the category's mic icon when open, the
                    // muted icon when closed.
                    if (LiveAudienceRoomEngine.getInstance().shouldOpenAudio()) {
                        if (LiveAbilityHelper.isNormalCallCategory(false)) {
                            linkingMic.setImageResource(R.drawable.cloud_live_link_mic_edu);
                        } else {
                            linkingMic.setImageDrawable(WwUtil.getDrawable(R.drawable.cloud_live_link_mic));
                        }
                    } else {
                        linkingMic.setImageDrawable(WwUtil.getDrawable(R.drawable.cloud_live_link_mute));
                    }

                    // A delaysec of 0 or less keeps the previous interval.
                    if (response.delaysec > 0) {
                        lastMicDelay = response.delaysec;
                    }

                    Log.d("LiveRoomAudienceActivity", "onResult: response.micBigVideoStatus ", response.micBigVideoStatus);
                    // The blocks get a big-video acknowledgement only when the response carries
                    // big-video info with status 1.
                    if (null != response.micBigVideoInfo && response.micBigVideoStatus == 1) {
                        Log.d("LiveRoomAudienceActivity", "### onResult: GetMICStatus POST_ACK_BIG_VIDEO ");
                        getWhiteBoard().putValue(LiveAudienceConstants.POST_ACK_BIG_VIDEO, new BigVideoStatusInfo(response.micBigVideoInfo, response.micBigVideoStatus));
                    }

                    mHandler.removeMessages(MsgCode.MSG_MIC_STATUS_CHECK);
                    mHandler.sendEmptyMessageDelayed(MsgCode.MSG_MIC_STATUS_CHECK, lastMicDelay * 1000);
                }
            }
        });
    }

    /**
     * Runs only for rooms whose ability flag allows mic control. It reports the local mic and
     * camera state and sends nothing when the server already matches. Example: audio on and video
     * off give 2 and 1; a server state of 2 and 2 triggers a report of 2 and 1.
     */
    private void syncMicControlStatus(GroupliveCgi.GetMICStatusRsp response) {
        GroupliveCgi.GetNativeLivingUrlRsp getNativeLivingUrlRsp = LiveAudienceRoomEngine.getInstance().getGetNativeLivingUrlRsp();
        if (getNativeLivingUrlRsp == null
                || getNativeLivingUrlRsp.info == null
                || !LiveAbilityHelper.canMicControl(getNativeLivingUrlRsp.info.abilityFlag)) {
            return;
        }

        // 2: open, 1: closed
        boolean shouldOpenAudio = LiveAudienceRoomEngine.getInstance().shouldOpenAudio();
        int micValue = shouldOpenAudio ? 2 : 1;
        boolean shouldOpenVideo = LiveAudienceRoomEngine.getInstance().shouldOpenVideo();
        int cameraValue = shouldOpenVideo ? 2 : 1;

        if (response.micControlStatus == micValue
                && response.cameraControlStatus == cameraValue) {
            return;
        }

        GroupliveCgi.ReportMICStatusReq req = new GroupliveCgi.ReportMICStatusReq();
        req.livingId = LiveAudienceRoomEngine.getInstance().getLivingId();
        req.sdkUserid = StringUtil.utf8Bytes(LiveAudienceRoomEngine.getInstance().getSdkUserId());
        req.cameraStatus = cameraValue;
        req.micStatus = micValue;

        // The report's answer is only logged; the next poll compares the states again.
        GroupLiveService.getGroupLiveService().ReportMicVideoStatus(req, (errCode, errMsg, rsp) -> {
            Log.d("LiveRoomAudienceActivity", "syncMicControlStatus: ", errCode, errMsg, rsp);
        });
    }

    /**
     * Outside small-call rooms the flags are applied locally at once. In small-call rooms, turning
     * both off drops the mic and sends an off-mic request; any other combination is reported first
     * and applied only if the report succeeds, so a failed report keeps the old state.
     */
    private void judgeRefreshMic(boolean audio, boolean video) {
        if (!LiveAbilityHelper.isSmallCallCategory(false)) {
            LiveAudienceRoomEngine.getInstance().setShouldOpenVideo(video);
            LiveAudienceRoomEngine.getInstance().setShouldOpenAudio(audio);
            refreshMic();

        } else {
            if (!audio && !video) {
                turnOffMic(LiveAudienceRoomEngine.getInstance().getSdkUserId());
                LiveAudienceRoomEngine.getInstance().setShouldOpenVideo(false);
                LiveAudienceRoomEngine.getInstance().setShouldOpenAudio(false);

                // Both off counts as leaving the mic, so an off-mic request goes out as well as
                // the local drop.
                postMicOff();

                refreshMic();
            } else {
                // Open maps to 2 and closed to 1, as in syncMicControlStatus.
                int micStatus = audio ? 2 : 1;
                int cameraStatus = video ? 2 : 1;

                GroupliveCgi.ReportMICStatusReq req = new GroupliveCgi.ReportMICStatusReq();
                req.livingId = LiveAudienceRoomEngine.getInstance().getLivingId();
                req.sdkUserid = StringUtil.utf8Bytes(LiveAudienceRoomEngine.getInstance().getSdkUserId());
                req.micStatus = micStatus;
                req.cameraStatus = cameraStatus;

                GroupLiveService.getGroupLiveService().ReportMicVideoStatus(req, (errCode, errMsg, rsp) -> {
                    Log.d("LiveRoomAudienceActivity", "judgeRefreshMic: ", errCode, errMsg, rsp);
                    if (errCode == 0) {
                        LiveAudienceRoomEngine.getInstance().setShouldOpenVideo(video);
                        LiveAudienceRoomEngine.getInstance().setShouldOpenAudio(audio);
                        refreshMic();
                    }
                });
            }
        }
    }

    /**
     * Shows the rule line with its current text.
     */
    private void showWarnPage(String msg) {
        showWarnPage(msg, true);
    }

    /**
     * Shows the warning and, when warningRule is non-empty, puts it in the rule line in place of
     * the default rule text.
     */
    private void showWarnPage(String msg, String warningRule) {
        showWarnPage(msg, true);

        if (!TextUtils.isEmpty(warningRule)) {
            warningRuleTxt.setVisibility(View.VISIBLE);
            warningRuleTxt.setText(warningRule);
        }
    }

    /**
     * Mode 1 page: the minimize button is cleared, an empty message falls back to the default
     * hint, and the room is exited. Mode 1 also makes the online poll stop and the float window
     * unavailable.
     */
    private void showWarnPage(String msg, boolean isShowRule) {
        this.mPageMode = 1;

        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, 0, 0);

        warningHintTxt.setText(com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(msg) ? WwUtil.getString(R.string.cloud_live_warning_hint) : msg);
        // Exiting here stops playback and, for TRTC, local preview, so the warning page never
        // plays the stream behind it.
        exitRoom();
        warningRuleTxt.setVisibility(isShowRule ? View.VISIBLE : View.GONE);
        mRoomToolLayout.setVisibility(View.GONE);
        mSalesNewTipsView.setVisibility(View.GONE);
        warnLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Transparent top bar with a white title: left 1 minimizes, right 2 toggles orientation and
     * right 1 closes, as handled in onTopBarViewButtonClicked.
     */
    protected void initTopBar() {
        mTopBarView.setOnButtonClickedListener(this);
        mTopBarView.setTitleColor(WwUtil.getColor(com.tencent.R.color.white));
        mTopBarView.setLeftButtonBackground(R.drawable.cloud_live_top_bar_button_selector);
        mTopBarView.setRightButtonBackground(R.drawable.cloud_live_top_bar_button_selector);

        mTopBarView.setBackgroundColor(WwUtil.getColor(com.tenpay.R.color.transparent));
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.cloud_live_minimize_icon, 0);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.cloud_live_horizontal_screen, 0);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.svg_topbar_icon_delete, 0);


        // The root layout is padded for a transparent status bar so the video can run under it.
        adjustSystemStatusBar(false, mMainLayout, WwUtil.getColor(com.tenpay.R.color.transparent), null);
    }

    /**
     * The engine's hasPaused follows the foreground state: cleared on resume and set on pause.
     */
    @Override
    public void onResume() {
        super.onResume();

        LiveAudienceRoomEngine.getInstance().hasPaused = false;
    }


    @Override
    public void onPause() {
        super.onPause();
        LiveAudienceRoomEngine.getInstance().hasPaused = true;
    }

    /**
     * Handler messages and the timer callback are removed first so no poll runs during teardown.
     * In float mode the engine stays alive and no off-mic request is sent. Otherwise the engine is
     * destroyed and, if the viewer was linked, invited or in link state 1 and not already in state
     * 7, an off-mic request goes out.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mHandler.removeCallbacksAndMessages(null);
        mLiveTimer.removeTimerCallback(this);

        if (!isFloatMode) {
            LiveAudienceRoomEngine.getInstance().destroy();
        }

        if ((LiveAudienceRoomEngine.getInstance().isLinking
                || LiveAudienceRoomEngine.getInstance().currentLinkMicState == 1 || isHasBeenInvited)
                && LiveAudienceRoomEngine.getInstance().currentLinkMicState != 7 && !isFloatMode) {
            postMicOff();
        }

        // Detaches from the sensor helper and the engine, then unregisters the event topics,
        // lock-screen receiver, push observer, notify listener and lifecycle observer that
        // onCreate registered.
        switchUtils.setmSensorListener(null);
        LiveAudienceRoomEngine.getInstance().onDestroy(this, this);

        WwUtil.getEventCenter().unregisterEventListener(this, TOPICS);

        LiveAudienceRoomEngine.getInstance().unRegisterReceiver(this, mLockScreenReceiver);

        GroupLiveService.getGroupLiveService().removeObserver(liveServiceObserver);

        LiveAudienceRoomEngine.getInstance().removeLiveNotifyMessageListener(this);
        voipLifecycle.unobserve();
    }

    /**
     * Portrait when the screen is taller than wide; the same test isScreenPortrait uses when
     * auto-rotate is off.
     */
    private boolean isFixedOrientationPortrait() {
        return WwUtil.getScreenHeight() > WwUtil.getScreenWidth();
    }

    /**
     * Sends op 7 without waiting for the answer; only a success updates the engine's link state.
     */
    private void postMicOff() {
        GroupliveCgi.AskMICReq jniReq = new GroupliveCgi.AskMICReq();
        jniReq.livingId = roomId;
        // 7: 下麦
        jniReq.op = 7;
        jniReq.sdkUserid = mGetNativeLivingUrlRsp.sigId;
        GroupLiveService.getGroupLiveService().AskMIC(
                jniReq,
                (errcode, actionId, error, rsp) -> {
                    Log.d("LiveRoomAudienceActivity", "onDestroy AskMIC(OFF_MIC)->onResult:",
                            errcode, actionId, error, rsp);
                    if (errcode == 0) {
                        LiveAudienceRoomEngine.getInstance().currentLinkMicState = rsp.micStatus;
                    }
                });
    }

    // -------------------------------------[TRTCCloudListener拓展回调 START]-------------------------------------


    protected void onVideoChange(String userId, int streamType, boolean available) {
        // Null user ids are dropped; otherwise the blocks get a VideoChangeModel with its last
        // flag true.
        if (userId != null) {
            getWhiteBoard().putValue(LiveAudienceConstants.VIDEO_CHANGE,
                    new VideoChangeModel(userId, streamType, available, true));
        }
    }


    /**
     * TRTC entry result: an elapsed value of 0 or more is the time taken, a negative one is an
     * error code. In either case the engine leaves CDN mode, the entry is reported to the server
     * and the timers start; the online poll starts only on success.
     */
    @Override
    public void onEnterRoom(long elapsed) {
        dismissProgress();
        Log.d("LiveRoomAudienceActivity", "onEnterRoom", elapsed);
        LiveAudienceRoomEngine.getInstance().setCdnPlay(false);

        //上报已进房成功
        GroupLiveService.getGroupLiveService().EnterLiveRoom(roomId, new ICommonStringCallback() {
            @Override
            public void onResult(int errcode, String error) {
                Log.d("LiveRoomAudienceActivity", "EnterLiveRoom errorCode ", errcode);
            }
        });

        //启动各种计时器
        LiveAudienceRoomEngine.getInstance().onEnterRoom();
        // Subscribes this activity to the live timer; onDestroy removes the subscription.
        mLiveTimer.addTimerCallback(this, true);
        // Success reports zeros. A failure reports the error code in the third argument and then
        // shows a dialog that exits the page.
        if (elapsed >= 0) {
            startLiveAliveCheck();
            Log.d("LiveRoomAudienceActivity", "onEnterRoom cost: " + elapsed);

            GroupLiveService.getGroupLiveService().ReportLiveStartResult(false, 0L, 0L, 0L);
        } else {
            //进房上报
            GroupLiveService.getGroupLiveService().ReportLiveStartResult(false, 0L, elapsed, 0L);

            Log.d("LiveRoomAudienceActivity", "onEnterRoom error: " + elapsed);
            //进房失败
            if (elapsed == -3308) {
                // -3308 maps to the timeout text, -3316 to -3320 to the parameter error text,
                // -100013 to the service error text and anything else to the generic failure. Each
                // goes through the one-argument showErrorDialog, whose OK finishes the page.
                showErrorDialog(
                        WwUtil.getString(R.string.cloud_live_enter_room_timeout));
            } else if (elapsed == -3316
                    || elapsed == -3317
                    || elapsed == -3318
                    || elapsed == -3319
                    || elapsed == -3320) {
                showErrorDialog(
                        WwUtil.getString(R.string.cloud_live_enter_room_param_error));
            } else if (elapsed == -100013) {
                showErrorDialog(
                        WwUtil.getString(R.string.cloud_live_enter_service_error));
            } else {
                showErrorDialog(
                        WwUtil.getString(R.string.cloud_live_enter_room_fail));
            }
        }
    }

    protected void startLiveAliveCheck() {
        // Any pending MSG_LIVE_ONLINE_CHECK is removed first, so repeated calls leave only one check queued.
        // That check runs 200 ms later.
        mHandler.removeMessages(MsgCode.MSG_LIVE_ONLINE_CHECK);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_LIVE_ONLINE_CHECK, 200L);
    }

    /**
     * No title, and OK exits the page.
     */
    @Override
    public void showErrorDialog(String message) {
        showErrorDialog(null, message);
    }

    @Override
    public void showErrorDialog(String error, String message) {
        showErrorDialog(error, message, null, true);
    }

    /**
     * An empty ok label becomes the exit label. With exit true, OK finishes the page; otherwise it
     * only dismisses. Nothing is shown once the end page is up.
     */
    @Override
    public void showErrorDialog(String error, String message, String ok, boolean exit) {
        String okText = (TextUtils.isEmpty(ok)) ? WwUtil.getString(R.string.common_exit) : ok;
        if (hasShowEnd) return;
        BaseDialogUtil.showCommonDialog(this, null,
                error, message, 32767,
                okText, null, false, (dlgInterface, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        if (exit) {
                            finish();
                        } else {
                            dlgInterface.dismiss();
                        }
                    }
                });
    }

    /**
     * Clears the CDN switch flag on exit; isRoleAnchor is false here, so this runs on every exit.
     */
    @Override
    public void onExitRoom(int reason) {
        if (isNeedSwitchCdn && !isRoleAnchor) {
            isNeedSwitchCdn = false;
        }
    }

    /**
     * Dismisses the progress indicator, reports the SDK error code and leaves the handling to the
     * engine, which also gets hasShowEnd.
     */
    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        dismissProgress();
        GroupLiveService.getGroupLiveService().ReportLiveSDKError(false, errCode);
        LiveAudienceRoomEngine.getInstance().onError(errCode, errMsg, extraInfo, this, hasShowEnd);
    }

    /**
     * Warning 2105 is only logged; all other warnings are ignored.
     */
    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
        if (warningCode == 2105) {
            Log.d("LiveRoomAudienceActivity", "isNetworkPoor");
        }
    }

    /**
     * Entry is only logged; video and audio views follow from the availability callbacks.
     */
    @Override
    public void onUserEnter(String userId) {
        Log.d("LiveRoomAudienceActivity", "onUserEnter: " + userId);
    }

    private void doOnUserEntered(String userId) {
        //开启云端画面，并绑定视频渲染 view
        onVideoChange(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, true);
        LiveAudienceRoomEngine.getInstance().onRemoteVideoChanged(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, true);
    }


    /**
     * Closes the user's main stream view, removes the user from the engine's remote list and tells
     * the blocks.
     */
    @Override
    public void onUserExit(String userId, int reason) {
        Log.d("LiveRoomAudienceActivity", "onUserExit: " + userId + " - " + reason);
        //关闭云端画面
        onVideoChange(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, false);
        LiveAudienceRoomEngine.getInstance()
                .onRemoteVideoChanged(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, false);
        LiveAudienceRoomEngine.getInstance().removeRemoteUser(userId);

        getWhiteBoard().putValue(LiveAudienceConstants.USER_EXIT, userId);
    }

    /**
     * Availability changes are forwarded to the blocks without local handling.
     */
    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        getWhiteBoard().putValue(LiveAudienceConstants.USER_VIDEO_AVAILABLE,
                new UserAvailableModel(userId, available));
    }

    /**
     * Screen share uses the sub stream; its availability both updates the view and tells the
     * engine.
     */
    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        Log.d("LiveRoomAudienceActivity", "onUserSubStreamAvailable: " + userId + " - " + available);
        onVideoChange(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, available);
        LiveAudienceRoomEngine.getInstance()
                .onRemoteVideoChanged(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, available);
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        getWhiteBoard().putValue(LiveAudienceConstants.USER_AUDIO_AVAILABLE,
                new UserAvailableModel(userId, available));
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        Log.i("LiveRoomAudienceActivity", "onFirstVideoFrame: userId = " + userId + " streamType = " + streamType + " width = " + width + " height = " + height);
    }

    //用户声音音量回调
    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        // Volume levels go to the blocks as one model holding the per-user list and the total.
        getWhiteBoard().putValue(LiveAudienceConstants.USER_VOICE_VOLUME,
                new VolumeModel(userVolumes, totalVolume));
    }

    //侦听云端的统计和质量相关信息回调
    @Override
    public void onStatistics(TRTCStatistics statistics) {
        // The main user id stays empty until GetLiveInfo sets a main user; no TRTC user id equals
        // the empty string, so no entry matches before then.
        String mainUserId = "";
        if (null != LiveAudienceRoomEngine.getInstance().getMainUser()) {
            mainUserId = LiveAudienceRoomEngine.getInstance().getMainUser().userId;
        }
        // A null statistics object leaves the disconnect flag as it was.
        if (statistics == null) {
            return;
        }
        int size = statistics.remoteArray.size();
        for (int i = 0; i < size; i++) {
            // The main user counts as disconnected when frame rate or video bitrate is 0, except
            // while isFirstStat is still true.
            if (mainUserId.equals(statistics.remoteArray.get(i).userId)) {
                if (((statistics.remoteArray.get(i).frameRate == 0)
                        || (statistics.remoteArray.get(i).videoBitrate == 0)) && !isFirstStat) {
                    isMainUserNetworkDisconnect = true;
                } else {
                    isMainUserNetworkDisconnect = false;
                }
            }
            // Cleared after the first remote entry is looked at, so the grace covers only the
            // start of the first callback.
            isFirstStat = false;
        }
    }

    /**
     * Cross-room link result: the PK config's connected flag follows errorCode 0, and a toast
     * reports success or failure.
     */
    @Override
    public void onConnectOtherRoom(String userId, int errorCode, String errorMsg) {
        Log.d("LiveRoomAudienceActivity", "onConnectOtherRoom: " + userId + " - " + errorCode + " - " + errorMsg);

        PkConfig pkConfig = ConfigHelper.getInstance().getPkConfig();
        stopLinkMicLoading();
        if (errorCode == 0) {
            pkConfig.setConnected(true);
            Toast.makeText(this, "跨房连麦成功",
                    Toast.LENGTH_LONG).show();
        } else {
            pkConfig.setConnected(false);
            Toast.makeText(this, "跨房连麦失败",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Disconnecting resets the whole PK config.
     */
    @Override
    public void onDisConnectOtherRoom(int errorCode, String errorMsg) {
        Log.d("LiveRoomAudienceActivity", "onDisConnectOtherRoom: " + errorCode + " - " + errorMsg);

        PkConfig pkConfig = ConfigHelper.getInstance().getPkConfig();
        pkConfig.reset();
    }

    /**
     * Blocks get the raw quality data; the network text is then updated locally.
     */
    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
        getWhiteBoard().putValue(LiveAudienceConstants.NETWORK_QUALITY,
                new NetworkQualityModel(trtcQuality, arrayList));
        updateNetworkTxt(trtcQuality, arrayList);
    }

    /**
     * Marks the viewer's connection as lost; updateNetworkTxt shows the self text from the next
     * quality callback on.
     */
    @Override
    public void onConnectionLost() {
        isMyNetworkDisconnect = true;
    }

    @Override
    public void onConnectionRecovery() {
        isMyNetworkDisconnect = false;
    }

    //根据已有状态刷新网络提示
    private void updateNetworkTxt(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
        // Own quality at TRTC_QUALITY_Bad or worse, or a lost connection, shows the self text.
        // Otherwise the host text shows when the main user's quality is bad or the stall flag is
        // set; the loop stops at the first hit. The stall flag is checked only inside the loop, so
        // an empty remote list leaves the text hidden.
        try {
            if ((trtcQuality.quality >= TRTCCloudDef.TRTC_QUALITY_Bad
                    && TextUtils.equals(trtcQuality.userId, sdkUserId))
                    || isMyNetworkDisconnect) {
                mNetworkTxt.setText(R.string.cloud_live_your_network_bad);
                mNetworkTxt.setVisibility(View.VISIBLE);
            } else {
                mNetworkTxt.setVisibility(View.GONE);
                for (TRTCCloudDef.TRTCQuality quality : arrayList) {
                    if ((quality.quality >= TRTCCloudDef.TRTC_QUALITY_Bad
                            && TextUtils.equals(quality.userId, LiveAudienceRoomEngine.getInstance().getMainUser().userId))
                            || isMainUserNetworkDisconnect) {
                        mNetworkTxt.setText(R.string.cloud_live_main_user_network_bad);
                        mNetworkTxt.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        mNetworkTxt.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as no main user set yet, hides the text.
            Log.w("LiveRoomAudienceActivity", e);
            mNetworkTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the live rule web page with an empty title.
     */
    protected void gotoLiveRule() {
        String strUrl = "https://work.weixin.qq.com/wework_admin/liveroom/v2/proto?ref=xcx";
        JsWebActivity.startWebActivityForCommon(
                LiveRoomAudienceActivity.this,
                "",
                strUrl
        );
    }

    /**
     * Shows a toast with the effect id and code when a sound effect finishes.
     */
    @Override
    public void onAudioEffectFinished(int effectId, int code) {
        // 通知音效播放完成
        Log.d("LiveRoomAudienceActivity", "onAudioEffectFinished: " + effectId + " - " + code);
        Toast.makeText(this, "effect id = " + effectId + " 播放结束" + " code = " + code, Toast.LENGTH_SHORT).show();
    }

    //收到自定义消息回调
    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
        // The message is decoded as UTF-8 only for the log; it changes no state.
        Log.d("LiveRoomAudienceActivity", "onRecvCustomCmdMsg: " + userId + " - " + cmdID + " - " + " - " + seq + " - " + WwUtil.isEmpty(message));
        String msgContent = "";
        if (message != null && message.length > 0) {
            try {
                msgContent = new String(message, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.d("LiveRoomAudienceActivity", "onRecvCustomCmdMsg: 收到" + userId + "的消息：" + msgContent);
        }
    }

    /**
     * SEI payloads are also decoded only for logging.
     */
    @Override
    public void onRecvSEIMsg(String userId, byte[] message) {
        Log.d("LiveRoomAudienceActivity", "onRecvSEIMsg: " + userId + " - " + WwUtil.isEmpty(message));
        String msgContent = "";
        if (message != null && message.length > 0) {
            try {
                msgContent = new String(message, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.d("LiveRoomAudienceActivity", "onRecvSEIMsg: 收到" + userId + "的消息：" + msgContent);
        }
    }


    /**
     * Forwards the change of the volume evaluation switch to the blocks.
     */
    @Override
    public void onAudioVolumeEvaluationChange(boolean enable) {
        getWhiteBoard().putValue(LiveAudienceConstants.AUDIO_VOLUME_EVALUATION_CHANGE, enable);
    }
    // -------------------------------------[TRTCCloudListener拓展回调 END]-------------------------------------


    @Override
    public void onStartLinkMic() {
        // startLinkMicLoading has an empty body, so this only logs.
        Log.d("LiveRoomAudienceActivity", "onStartLinkMic: ");
        startLinkMicLoading();
    }

    @Override
    public void onMuteLocalVideo(boolean isMute) {
        Log.d("LiveRoomAudienceActivity", "onMuteLocalVideo: " + isMute);
    }

    @Override
    public void onMuteLocalAudio(boolean isMute) {
        Log.d("LiveRoomAudienceActivity", "onMuteLocalAudio: " + isMute);
    }

    /**
     * The snapshot is shown in a dialog.
     */
    @Override
    public void onSnapshotLocalView(Bitmap bmp) {
        showSnapshotImage(bmp);
    }


    /**
     * CDN player events. Success hides the progress and the network text and enables the
     * bad-network text for later loading; loading shows it only after a first success; message
     * events are decoded only for the log; any negative event gives a dialog whose OK finishes the
     * page.
     */
    @Override
    public void onPlayEvent(int event, Bundle param) {
        Log.d("LiveRoomAudienceActivity", "onPlayEvent: " + event);
        if (event == TXLiveConstants.PLAY_EVT_PLAY_SUCCESS) {
            dismissProgress();
            Log.d("LiveRoomAudienceActivity", "onPlayEvent: 播放成功：" + event);
            isNeedHandleCDNNetwork = true;
            mNetworkTxt.setVisibility(View.GONE);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            Log.d("LiveRoomAudienceActivity", "onPlayEvent: PLAY_EVT_PLAY_LOADING：" + event);
            if (isNeedHandleCDNNetwork) {
                mNetworkTxt.setText(R.string.cloud_live_network_bad);
                mNetworkTxt.setVisibility(View.VISIBLE);
            }
        } else if (event == TXLiveConstants.PLAY_EVT_GET_MESSAGE) {
            if (null != param) {
                byte[] data = param.getByteArray(TXLiveConstants.EVT_GET_MSG);
                String msgStr = "";
                if(data != null && data.length > 0) {
                    try {
                        msgStr = new String(data, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.d("LiveRoomAudienceActivity", "onPlayEvent: " + msgStr);
            }
        } else if (event < 0) {
            dismissProgress();
            BaseDialogUtil.showCommonDialog(this,
                    "",
                    WwUtil.getString(R.string.cloud_live_network_error_exit),
                    WwUtil.getString(R.string.common_ok),
                    "",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlgInterface, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                finish();
                            }
                        }
                    }
            );
            Log.d("LiveRoomAudienceActivity", "onPlayEvent: 播放失败：" + event);
        }
    }


    /**
     * Runs on the UI thread whatever thread delivers the bitmap. A null bitmap is only logged;
     * otherwise it shows in a dialog.
     */
    private void showSnapshotImage(Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bitmap == null)
                    Log.d("LiveRoomAudienceActivity", "run: 截图失败");
                else {
                    ImageView image = new ImageView(LiveRoomAudienceActivity.this);
                    image.setImageBitmap(bitmap);
                    AlertDialog dialog = new AlertDialog.Builder(LiveRoomAudienceActivity.this)
                            .setView(image)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    dialog.show();
                    //调整dialog中position的button容器，使button居中
                    Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    // The positive button exists only after show(), so the centring has to follow
                    // it.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                    layoutParams.gravity = Gravity.CENTER;
                    button.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Top bar actions: left 1 minimizes to the float window, right 1 leaves the room and right 2
     * toggles orientation.
     */
    @Override
    public void onTopBarViewButtonClicked(View view, int action) {
        switch (action) {
            // A failure while opening the float window is logged and the page stays open.
            case TopBarView.ButtonID.LEFT_BUTTON1:
                // A failure to open the float window is logged, and the page stays as it is.
                try {
                    showFloatWindow();
                } catch (Throwable e) {
                    Log.w("LiveRoomAudienceActivity", "showFloatWindow failed", e);
                }

                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                try {
                    // The viewer may be on mic when linked, in link state 1 or invited; state 7
                    // means already off, so no request is sent then.
                    boolean isNeedDown = (LiveAudienceRoomEngine.getInstance().isLinking ||
                            LiveAudienceRoomEngine.getInstance().currentLinkMicState == 1 ||
                            isHasBeenInvited);
                    // 7: 已下麦
                    boolean isMy = LiveAudienceRoomEngine.getInstance().currentLinkMicState != 7;
                    if (isNeedDown && isMy) {
                        // 这里如果有正在连麦的数据，认为该用户是正在连麦的，需要做退麦操作
                        GroupliveCgi.AskMICReq jniReq = new GroupliveCgi.AskMICReq();
                        jniReq.livingId = roomId;
                        jniReq.op = 7;
                        jniReq.sdkUserid = mGetNativeLivingUrlRsp.sigId;
                        GroupLiveService.getGroupLiveService().AskMIC(
                                jniReq,
                                (errcode, actionId, error, rsp) -> {
                                    Log.d("LiveRoomAudienceActivity", "AskMIC(OFF_MIC)->onResult:",
                                            errcode, actionId, error, rsp);
                                    if (errcode == 0) {
                                        LiveAudienceRoomEngine.getInstance().currentLinkMicState = rsp.micStatus;
                                    }
                                });
                    }
                } catch (Throwable e) {
                } finally {
                    // finish runs from finally, so the page closes even when building or sending
                    // the request throws; the off-mic answer may arrive after the page is gone.
                    finish();
                }
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON2:
                // Toggles orientation through the sensor helper.
                switchUtils.toggleScreen();
                break;
        }
    }

    /**
     * The float window is not offered on the warning page.
     */
    private void showFloatWindow() {
        Log.d("LiveRoomAudienceActivity", "showFloatWindow: ", mPageMode);
        if (mPageMode == 1) {
            return;
        }
        // Without overlay permission the request dialog appears only while
        // hasRequestedFloatPermission is false, and the flag is set here. Later taps go straight
        // to doShowFloatWindow, even without the permission.
        if (!LiveCheckUtil.hasWindowOverlayPerm(LiveRoomAudienceActivity.this) &&
                !LiveCheckUtil.hasRequestedFloatPermission) {
            LiveCheckUtil.hasRequestedFloatPermission = true;
            DialogActivityUtil.pop(new DialogActivityUtil.DialogActivityCallbacks() {
                @Override
                public void onDialogShow(SuperActivity dialogActivity) {
                    LiveCheckUtil.requestWindowOverlayPerm(dialogActivity);
                }
            });
        } else {
            doShowFloatWindow();
        }
    }

    /**
     * Marks the main and screen-share streams unavailable first, then hands the living id and sdk
     * user id to the float window manager, sets isFloatMode so onDestroy keeps the engine,
     * finishes the page and shows the watch notification 500 ms later.
     */
    public void doShowFloatWindow() {
        LiveVideoEngine.RemoteUser mainUser = LiveAudienceRoomEngine.getInstance().getMainUser();
        if (mainUser != null) {
            // 先关闭远端大流
            LiveAudienceRoomEngine.getInstance().remoteUserVideoUnavailable(mainUser.userId, mainUser.streamType);
        }
        LiveVideoEngine.RemoteUser shareScreenUser = LiveAudienceRoomEngine.getInstance().getShareScreenUser();
        if (shareScreenUser != null){
            // 先关闭远端辅流
            LiveAudienceRoomEngine.getInstance().remoteUserVideoUnavailable(shareScreenUser.userId, shareScreenUser.streamType);
        }

        Log.d("LiveRoomAudienceActivity", "doShowFloatWindow: ");
        FloatLiveWindowManager.Companion.getInstance().showFloatWindow(LiveAudienceRoomEngine.getInstance().getLivingId(),
                sdkUserId, false);
        isFloatMode = true;
        finish();

        final LiveRoomAudienceActivity myContext = this;
        // The delayed post uses the shared handler with this activity as context after finish has
        // been called.
        ThreadUtils.sHandler.postDelayed(() -> LiveRoomNotificationManager.showWatchLiveNotification(myContext), 500L);
    }

    /**
     * Switches to the end page: hasShowEnd blocks later error dialogs, portrait is forced, the mic
     * is dropped and the room exited before the summary is filled from the last room info, and any
     * open mic dialogs are closed at the end.
     */
    protected void showEndMode() {
        hasShowEnd = true;
        mPageMode = 4;

        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, 0, 0);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, 0, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, 0);
        mTopBarView.setBackgroundColor(WwUtil.getColor(R.color.common_light_black_text_color));

        // The end page is always portrait; onOrientationChange, setScreenOrientation and the top
        // bar icon ignore mode 4 from here on.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        turnOffMic(sdkUserId);

        exitRoom();

        updateMainLayoutMargin();

        mRoomToolLayout.setVisibility(View.GONE);

        mSalesNewTipsView.setVisibility(View.GONE);

        endLayout.setVisibility(View.VISIBLE);

        // Title, category wording, host name and replay state come from info; without info these
        // parts are skipped.
        if (mGetNativeLivingUrlRsp != null && mGetNativeLivingUrlRsp.info != null) {
            final String title = StringUtil.utf8String(mGetNativeLivingUrlRsp.info.theme);
            audienceEndLiveTitleTxt.setText(title);
            // Small and normal call rooms use class wording, corp training uses training wording,
            // others keep the layout's default texts.
            if (LiveAbilityHelper.isSmallOrNormalCallCategory(false)){
                endText.setText(WwUtil.getString(R.string.cloud_live_course_class_over));
                liveInfoLabel.setText(WwUtil.getString(R.string.cloud_live_course_statistics_title));
                liveDurationTimeLabel.setText(LiveWordHelper.getClassWord(false, R.string.cloud_live_course_duration_time));
                liveAudienceCountLabel.setText(LiveWordHelper.getGoClassWord(false, R.string.cloud_live_course_student_number));
            } else if (LiveAbilityHelper.isCorpTraining(false)){
                endText.setText(WwUtil.getString(R.string.cloud_live_corp_train_over));
                liveInfoLabel.setText(WwUtil.getString(R.string.cloud_live_train_statistics_title));
                liveDurationTimeLabel.setText(LiveWordHelper.getClassWord(false, R.string.cloud_live_course_duration_time));
                liveAudienceCountLabel.setText(LiveWordHelper.getGoClassWord(false, R.string.cloud_live_course_student_number));
            }

            // The host name arrives asynchronously; when the user is null the host line keeps its
            // layout text.
            UserManager.getUserByIdWithScene(mGetNativeLivingUrlRsp.info.vid, 4, 0L, new IGetUserCallback() {
                @Override
                public void onResult(int errorCode, User user) {
                    if (user == null) {
                        return;
                    }
                    if (LiveAbilityHelper.isSmallOrNormalCallCategory(false)){
                        audienceEndLiveHostTxt.setText(WwUtil.getString(R.string.cloud_live_host_teacher, " " + user.getDisplayName()));
                    } else if (LiveAbilityHelper.isCorpTraining(false)) {
                        audienceEndLiveHostTxt.setText(WwUtil.getString(R.string.cloud_live_host_trainer, " " + user.getDisplayName()));
                    } else {
                        audienceEndLiveHostTxt.setText(WwUtil.getString(R.string.cloud_live_host, " " + user.getDisplayName()));
                    }
                }
            });

            //保存回放 且生成成功
            if (mGetNativeLivingUrlRsp.info.saveReplay == 1 && mGetNativeLivingUrlRsp.replayAddr != null && mGetNativeLivingUrlRsp.replayAddr.length > 0) {

                if (LiveAbilityHelper.isSmallOrNormalCallCategory(false)){
                    replyBtn.setText(WwUtil.getString(R.string.cloud_live_course_view_reply));
                } else if (LiveAbilityHelper.isCorpTraining(false)){
                    replyBtn.setText(WwUtil.getString(R.string.cloud_live_train_view_reply));
                } else {
                    replyBtn.setText(WwUtil.getString(R.string.cloud_live_view_reply));
                }
                Drawable drawable = DrawableMode.INSTANCE.createBgDrawableWithDarkMode(LiveRoomAudienceActivity.this, R.drawable.white_button_background);
                replyBtn.setBackground(drawable);
                // The replay opens in the web launcher. The living id is passed only when the
                // viewer is the room's creator.
                replyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JsWebLauncher.Param param = new JsWebLauncher.Param();

                        if (mGetNativeLivingUrlRsp.info.vid == IAccount.get().getCurrentVid()) {
                            param.livingId = String.valueOf(roomId);
                        }
                        param.hideCollect = false;
                        param.urlString = StringUtil.utf8String(mGetNativeLivingUrlRsp.replayAddr);
                        param.shouldHideTopBarWhenLandscape = true;

                        Intent intent = JsWebLauncher.obtainIntent(LiveRoomAudienceActivity.this, param);
                        WwUtil.startActivitySafely(LiveRoomAudienceActivity.this, intent);
                    }
                });
            } else if (mGetNativeLivingUrlRsp.info.saveReplay == 1 && (mGetNativeLivingUrlRsp.replayAddr == null || mGetNativeLivingUrlRsp.replayAddr.length == 0)) {

                // A replay is being saved but has no address yet, so a waiting text replaces the
                // button: category 0, category 3 and the rest each have their own text.
                replyBtn.setVisibility(View.GONE);
                replyBtnWait.setVisibility(View.VISIBLE);
                if (mGetNativeLivingUrlRsp.info.liveCategory == 0){
                    replyBtnWait.setText(WwUtil.getString(R.string.cloud_live_reply_generating_wait));
                } else if (mGetNativeLivingUrlRsp.info.liveCategory == 3){
                    replyBtnWait.setText(WwUtil.getString(R.string.cloud_live_train_goback_hint));
                } else {
                    replyBtnWait.setText(WwUtil.getString(R.string.cloud_live_class_goback_hint));
                }

            } else {
                replyBtn.setVisibility(View.GONE);
            }

            // replayStatus 11 replaces both replay views with the failure text. The size is shown
            // in MB with two decimals: 5,767,168 bytes give 5.5 and 1,000,000 bytes give 0.95.
            if (mGetNativeLivingUrlRsp.replayStatus == 11) {
                replyBtn.setVisibility(View.GONE);
                replyBtnWait.setVisibility(View.GONE);
                replyBtnFailed.setVisibility(View.VISIBLE);
                replyBtnFailed_sub.setVisibility(View.VISIBLE);
                Double fsize = mGetNativeLivingUrlRsp.replaySize / 1.0 / 1024 / 1024;
                // 保留两位小数，固定使用点作为小数分隔符以便解析
                fsize = Double.parseDouble(String.format(Locale.US, "%.2f", fsize));
                // The creator also triggers a stats record. An admin sees an expand hint; other
                // creators can tap to ask an admin. Viewers who are not the creator see no second
                // line.
                if (mGetNativeLivingUrlRsp.info.vid == IAccount.get().getCurrentVid()) {
                    SS.addCommonRecordByVid(79505701, "live_result_with_playbackfail_anchorclick", 1);
                    replyBtnFailed.setText(WwUtil.getString(R.string.cloud_live_reply_open_failed_contact_admin, fsize));
                    if (EnterpriseManagerEngine.isCurrentEnterpriseAdmin()) {
                        replyBtnFailed_sub.setText(WwUtil.getString(R.string.cloud_live_login_backend_to_expansion));
                        replyBtnFailed_sub.setTextColor(WwUtil.getColor(R.color.BK60));
                    } else {
                        replyBtnFailed_sub.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                CloudLiveContactAdminHelper.openSelectAdminList(
                                        LiveRoomAudienceActivity.this,
                                        WwUtil.getString(R.string.cloud_live_contact_admin_ask_space_msg)
                                );
                                SS.addCommonRecordByVid(79505701, "live_contact_dilatation_click", 1);
                            }
                        });
                    }
                } else {
                    replyBtnFailed_sub.setVisibility(View.GONE);
                    replyBtnFailed.setText(WwUtil.getString(R.string.cloud_live_reply_open_failed_contact_admin, fsize));
                }
            }
        }

        if (mGetNativeLivingUrlRsp != null && mGetNativeLivingUrlRsp.statinfo != null) {
            // liveStart and liveEnd are seconds, as the ×1000 for the time strings shows; the
            // duration is their difference.
            audienceEndLiveDurationTxt.setText(DateTimeUtil.getDuration(mGetNativeLivingUrlRsp.statinfo.liveEnd - mGetNativeLivingUrlRsp.statinfo.liveStart));
            audienceEndLiveStartTxt.setText(DateTimeUtil.timestamp2string("MM月dd日 EEE HH:mm", mGetNativeLivingUrlRsp.statinfo.liveStart * 1000L) + " - " + DateTimeUtil.timestamp2string("HH:mm", mGetNativeLivingUrlRsp.statinfo.liveEnd * 1000L));
            final GroupliveCgi.LivingConfig livingConfig = mGetNativeLivingUrlRsp.info;

            // updateSignIn reads statinfo, which the check above guarantees.
            updateSignIn();

            // Sales rooms show the cumulative viewer count, other rooms the peak online count.
            if (LivingUtil.checkHasLivingSalesInfo(livingConfig)) {
                audienceEndLiveAudienceTxt.setText(WwUtil.getString(R.string.cloud_live_viewer_accumulative_count_label, mGetNativeLivingUrlRsp.statinfo.accumulativeCount));
            } else {
                audienceEndLiveAudienceTxt.setText(WwUtil.getString(R.string.cloud_live_watch_number, String.valueOf(mGetNativeLivingUrlRsp.statinfo.maxOnlinenums)));
            }
            audienceEndLiveCommentTxt.setText(WwUtil.getString(R.string.cloud_live_comment_count_label, mGetNativeLivingUrlRsp.commentCount));

            // 仅当数据正常且为主播身份时进入详情页
            if (mGetNativeLivingUrlRsp.info != null &&
                    mGetNativeLivingUrlRsp.info.vid == IAccount.get().getCurrentVid()) {
                // Only the creator gets tappable statistics: the summary opens the watch detail
                // page and the sales and share panels open their stats pages.
                audienceEndStatisticLayout.setOnClickListener(v -> {
                    LiveAppointmentUtil.INSTANCE.jumpToLiveWatchDetailPage(
                            LiveRoomAudienceActivity.this,
                            mGetNativeLivingUrlRsp.info.livingId);
                });
                audienceEndStatisticLayoutRightIcon.setVisibility(View.VISIBLE);


                if (LivingUtil.checkHasLivingSalesInfo(livingConfig)  && mGetNativeLivingUrlRsp.statinfo.salesStatisticsInfo != null) {
                    // infoType 1 fills three lines: pay amount (cents shown with two decimals, so
                    // 12345 becomes 123.45), pay count and paying members. Other types fill two
                    // click lines and blank the third.
                    if (livingConfig.salesMetaInfo.infoType == 1) {
                        endSalesEndInfoLabelLine20Tv.setText(R.string.cloud_live_sales_money_count);
                        endSalesEndInfoValueLine20Tv.setText(WwUtil.getString(R.string.cloud_live_sales_money_count_desc,
                                BaseWeworkStringUtil.formatAmount(mGetNativeLivingUrlRsp.statinfo.salesStatisticsInfo.payAmount / 100f)));
                        endSalesEndInfoLabelLine21Tv.setText(R.string.cloud_live_sales_pay_count);
                        endSalesEndInfoValueLine21Tv.setText(WwUtil.getString(R.string.cloud_live_sales_pay_count_desc,
                                mGetNativeLivingUrlRsp.statinfo.salesStatisticsInfo.payCnt));
                        endSalesEndInfoLabelLine22Tv.setText(R.string.cloud_live_sales_pay_mem_count);
                        endSalesEndInfoValueLine22Tv.setText(WwUtil.getString(R.string.cloud_live_sales_member_count_desc,
                                mGetNativeLivingUrlRsp.statinfo.salesStatisticsInfo.payMemCnt));
                    } else {
                        endSalesEndInfoLabelLine20Tv.setText(R.string.cloud_live_sales_app_list_show);
                        endSalesEndInfoValueLine20Tv.setText(WwUtil.getString(R.string.cloud_live_sales_click_count_desc,
                                mGetNativeLivingUrlRsp.statinfo.salesStatisticsInfo.appClickCnt));
                        endSalesEndInfoLabelLine21Tv.setText(R.string.cloud_live_sales_app_item_clicked);
                        endSalesEndInfoValueLine21Tv.setText(WwUtil.getString(R.string.cloud_live_sales_member_count_desc,
                                mGetNativeLivingUrlRsp.statinfo.salesStatisticsInfo.appClickMemCnt));
                        endSalesEndInfoLabelLine22Tv.setText("");
                        endSalesEndInfoValueLine22Tv.setText("");
                    }

                    mLiveSalesInfoLayout.setVisibility(View.VISIBLE);
                    mLiveSalesInfoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 直播带货数据详情点击
                            SS.addCommonRecordById(79505701, "glive_goods_detail_click", livingConfig.livingId, "1");
                            LiveAppointmentUtil.INSTANCE.jumpToLiveSalesStatPage(LiveRoomAudienceActivity.this,
                                    LiveAudienceRoomEngine.getInstance().getLivingId());
                        }
                    });
                } else {
                    mLiveSalesInfoLayout.setVisibility(View.GONE);
                }

                if (LivingUtil.checkHasLivingSalesInfo(livingConfig) && mGetNativeLivingUrlRsp.statinfo.salesStatisticsInfo != null) {
                    // 直播分享数据展示
                    endSalesEndShareInfoValueLine10Tv.setText(WwUtil.getString(R.string.cloud_live_sales_member_count_desc,
                            mGetNativeLivingUrlRsp.statinfo.salesStatisticsInfo.inviteShareMemCnt));
                    endSalesEndShareInfoValueLine11Tv.setText(WwUtil.getString(R.string.cloud_live_sales_member_count_desc,
                            mGetNativeLivingUrlRsp.statinfo.salesStatisticsInfo.sharedMemCnt));
                    endSalesEndShareInfoValueLine12Tv.setText(WwUtil.getString(R.string.cloud_live_sales_click_count_desc,
                            mGetNativeLivingUrlRsp.statinfo.salesStatisticsInfo.watchCntFromInvite));

                    mLiveSalesShareInfoLayout.setVisibility(View.VISIBLE);
                    mLiveSalesShareInfoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 直播分享数据详情点击
                            LiveAppointmentUtil.INSTANCE.jumpToLiveShareStatPage(LiveRoomAudienceActivity.this,
                                    LiveAudienceRoomEngine.getInstance().getLivingId());
                        }
                    });
                }

            } else {
                // Viewers who are not the creator of a sales room see a product count summary that
                // opens the sales list.
                if (LivingUtil.checkHasLivingSalesInfo(livingConfig)) {
                    mLiveSalesInfoLayout.setVisibility(View.GONE);
                    audienceSalesInfoSummaryTv.setText(WwUtil.getString(
                            R.string.cloud_live_sales_create_summary_wxapp_with_count, livingConfig.salesMetaInfo.commodityCount));
                    audienceSalesListLayout.setVisibility(View.VISIBLE);
                    audienceSalesListLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            onSalesBtnClick(livingConfig);
                        }
                    });
                }
            }
        }

        // Closes any mic dialog or operation page that might still be open over the end page.
        dismissDialogs();
    }

    /**
     * Only for class-category rooms. With more than one published sign-in the title includes the
     * count; the record row is shown when at least one was published and opens the sign-in detail
     * page.
     */
    private void updateSignIn() {
        if (mGetNativeLivingUrlRsp.info == null) {
            return;
        }
        if (LiveAbilityHelper.isClassCategory(mGetNativeLivingUrlRsp.info.liveCategory)) {
            if (mGetNativeLivingUrlRsp.statinfo.publishSigninCnt > 1) {
                mCourseSignInRecord.setTitle(WwUtil.getString(R.string.cloud_live_course_sign_in_record_title, LiveWordHelper.getClassNameWord(false), mGetNativeLivingUrlRsp.statinfo.publishSigninCnt));
            } else {
                String sentence = WwUtil.getString(R.string.cloud_live_course_sign_in_record_title, LiveWordHelper.getClassNameWord(false), "");
                mCourseSignInRecord.setTitle(sentence.subSequence(0, 6));
            }
            mCourseSignInRecord.setTitleColor(Color.WHITE);
            mCourseSignInRecord.setRightIconDrawable(WwUtil.getDrawable(R.drawable.arrow_text_small));
            mCourseSignInRecord.setBackgroundColor(WwUtil.getColor(R.color.cloud_live_sales_list_item_dark_mode_bg));
            if (mGetNativeLivingUrlRsp.statinfo.publishSigninCnt != 0) {
                mEndCourseSignInRecordLayout.setVisibility(View.VISIBLE);
                mCourseSignInRecord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveAppointmentUtil.jumpToLiveSignInDetailPage(LiveRoomAudienceActivity.this, mGetNativeLivingUrlRsp.info.livingId);
                    }
                });
            } else {
                mEndCourseSignInRecordLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Mode 6: the tools and sales tip are hidden and the pause layout shown, with teacher wording
     * for class rooms. The online poll keeps running and returns to mode 3, hiding this layout,
     * once status 1 comes back.
     */
    protected void showPauseMode() {
        mPageMode = 6;
        mTopBarView.setBackgroundColor(WwUtil.getColor(R.color.common_light_black_text_color));
        mRoomToolLayout.setVisibility(View.GONE);
        mSalesNewTipsView.setVisibility(View.GONE);
        pauseLayout.setVisibility(View.VISIBLE);
        if (LiveAbilityHelper.isClassCategory(false)) {
            pauseTxt.setText(LiveWordHelper.getTeacherNamedWord(false, R.string.cloud_live_pause_hint_edu));
        }
        dismissDialogs();
    }

    /**
     * Closes both dialogs and, if it is still alive, the mic operation page.
     */
    private void dismissDialogs() {
        if (applyDialog != null) {
            applyDialog.dismiss();
        }
        if (optionDialog != null) {
            optionDialog.dismiss();
        }
        // The weak reference may already be cleared once the page is collected; then there is
        // nothing to finish.
        if (linkMicOpActivity != null && linkMicOpActivity.get() != null) {
            linkMicOpActivity.get().finish();
        }
    }

    /**
     * Uses mode 4 like the end page, so orientation handling stops too, but it neither exits the
     * room nor sets hasShowEnd.
     */
    protected void showNetworkFailMode() {
        mPageMode = 4;
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, 0, 0);
        mTopBarView.setBackgroundColor(WwUtil.getColor(R.color.common_light_black_text_color));
        mRoomToolLayout.setVisibility(View.GONE);
        mSalesNewTipsView.setVisibility(View.GONE);
        networkLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Small-call rooms get a notice. Other rooms that have not opened look up the creator and warn
     * when the creator belongs to another corp. Lookup errors, such as no main user yet, are
     * logged. Then any link is dropped, the room is exited and mode 7 is shown.
     */
    protected void showNoPermMode() {
        try {
            if (LiveAbilityHelper.isSmallCallCategory(false)) {
                BaseDialogUtil.showCommonDialog(LiveRoomAudienceActivity.this, "", WwUtil.getString(R.string.cloud_live_class_no_permission), WwUtil.getString(R.string.common_I_know), null);
            } else {
                if (!haveOpenLiving()) {
                    UserManager.getUserByIdWithScene(Long.parseLong(LiveAudienceRoomEngine.getInstance().getMainUser().userId), 4, 0, new IGetUserCallback() {
                        @Override
                        public void onResult(int errCode, User user) {
                            if (errCode != 0 || user == null) {
                                return;
                            }
                            if (user.getCorpId() != EnterpriseManagerEngine.getCurrentCorpId()) {
                                String content = WwUtil.getString(R.string.cloud_live_open_only_inner_tips);
                                BaseDialogUtil.showCommonDialog(LiveRoomAudienceActivity.this, "", content, WwUtil.getString(R.string.common_I_know), null);
                            }
                        }
                    });
                }
            }
        } catch (Exception ee) {
            Log.e("LiveRoomAudienceActivity", ee);
        }
        // Sent before exitRoom and only while linked; the answer clears isLinking.
        requestOffMic();
        exitRoom();
        mPageMode = 7;
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, 0, 0);
        mTopBarView.setBackgroundColor(WwUtil.getColor(R.color.common_light_black_text_color));
        mRoomToolLayout.setVisibility(View.GONE);
        mSalesNewTipsView.setVisibility(View.GONE);
        noPermLayout.setVisibility(View.VISIBLE);
        dismissDialogs();
    }

    /**
     * Only while linked. Success stores micStatus and clears isLinking; -9000 resets the state to
     * 0 and shows the message; other failures show the message or a generic failure.
     */
    private void requestOffMic() {
        if (!LiveAudienceRoomEngine.getInstance().isLinking) {
            return;
        }
        GroupliveCgi.AskMICReq r = new GroupliveCgi.AskMICReq();
        r.livingId = roomId;
        r.op = 7;// off_MIC
        r.sdkUserid = mGetNativeLivingUrlRsp.sigId;
        GroupLiveService.getGroupLiveService().AskMIC(r, new GroupLiveService.IAskMICRspCallback() {
            @Override
            public void onResult(int errCode, int svrCode, String svrMsg, GroupliveCgi.AskMICRsp rsp) {
                Log.d("LiveRoomAudienceActivity", "AskMIC(OFF_MIC)->onResult:", errCode, svrCode, svrMsg, rsp);
                if (errCode == 0) {
                    LiveAudienceRoomEngine.getInstance().currentLinkMicState = rsp.micStatus;
                    LiveAudienceRoomEngine.getInstance().isLinking = false;
                } else if (errCode == -9000) {
                    LiveAudienceRoomEngine.getInstance().currentLinkMicState = 0;
                    ToastUtil.showToast(svrMsg, Toast.LENGTH_SHORT);
                }else {
                    if (com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(svrMsg)) {
                        ToastUtil.showToast(R.string.common_failed, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(svrMsg, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * The top bar's back action just finishes the page; onDestroy does the clean-up.
     */
    @Override
    public void onBackClick() {
        finish();
    }

    /**
     * Small-class menu. Item ids are the string resource ids themselves, so the chosen id maps
     * straight back to its action; a null choice does nothing.
     */
    private void onSmallClassMoreBtnClick() {
        List<DialogListData> dataList = new ArrayList<>();
        dataList.add(new DialogListData(
                WwUtil.getString(R.string.cloud_live_living_send2chat), R.string.cloud_live_living_send2chat, 0));
        dataList.add(new DialogListData(
                WwUtil.getString(R.string.cloud_live_save_qr_code), R.string.cloud_live_save_qr_code, 0));
        dataList.add(new DialogListData(
                WwUtil.getString(R.string.cloud_live_audience_complaint), R.string.cloud_live_audience_complaint, 0));
        BaseDialogUtil.showListDialog(this, null, dataList, data -> {
            if (data == null) {
                return;
            }
            if (data.mItemId == R.string.cloud_live_living_send2chat) {
                onForwardToConversation();
            } else if (data.mItemId == R.string.cloud_live_save_qr_code) {
                onQrCodeShareClick();
            } else if (data.mItemId == R.string.cloud_live_audience_complaint) {
                onComplaint();
            }
        });
    }

    /**
     * Opens the operation page with share and complaint; each choice runs its action and then
     * finishes that page.
     */
    private void onMoreBtnClick() {
        ArrayList<Integer> data = new ArrayList<Integer>();
        data.add(R.string.cloud_live_share_live);
        data.add(R.string.cloud_live_audience_complaint);
        WwUtil.startActivitySafely(LiveRoomAudienceActivity.this, LiveMoreOperationActivity.obtainIntent(LiveRoomAudienceActivity.this, data, (activity, args) -> {
            final int item = (int) args[0];
            if (item == R.string.cloud_live_living_invite) {
                LivingUtil.onInviteMembers(LiveRoomAudienceActivity.this, LiveAudienceRoomEngine.getInstance().getLivingId(), haveOpenLiving(), () -> {
                });
            } else if (item == R.string.cloud_live_share_live) {
                onForwardToConversation();
            } else if (item == R.string.cloud_live_audience_complaint) {
                onComplaint();
            }
            activity.finish();
        }));
    }

    /**
     * Share menu with send-to-chat; the chosen item runs its action and the menu page finishes.
     */
    protected void onShareBtnClicked() {
        ArrayList<Integer> data = new ArrayList<Integer>();
        data.add(R.string.cloud_live_living_send2chat);
        WwUtil.startActivitySafely(LiveRoomAudienceActivity.this, LiveMoreOperationActivity.obtainIntent(LiveRoomAudienceActivity.this, data, (activity, args) -> {
            final int item = (int) args[0];
            if (item == R.string.cloud_live_living_send2chat) {
                onForwardToConversation();
            } else if (item == R.string.cloud_live_living_send2wechat) {
               onShareToWechat();
            } else if (item == R.string.cloud_live_living_copy_link) {
               onCopyLink();
            } else if (item == R.string.cloud_live_save_qr_code) {
                onQrCodeShareClick();
            }
            activity.finish();
        }));
    }

    /**
     * Outside tester mode it runs only when cardShareType is 1. It draws the title, description
     * and logo onto the sales or plain share icon.
     */
    protected void onShareToWechat() {
        if(!WwConfig.IS_TESTER_MODE && LiveAudienceRoomEngine.getInstance().getLivingConfig().cardShareType != 1){
            return;
        }
        int iconLogoId = LiveCommonHelper.INSTANCE.getWeAppLogoId(false);
        int iconId = LivingUtil.checkHasLivingSalesInfo(LiveAudienceRoomEngine.getInstance().getLivingConfig())?R.drawable.cloud_live_sales_share_icon:R.drawable.cloud_live_share_icon;
        addWater(BitmapFactory.decodeResource(WwUtil.getResource(), iconId), roomName, getCurrentSharedDescription(-1), iconLogoId);
    }
    /**
     * Requests a share code for the living id; on success it builds a share bitmap from creator
     * name, corp name, theme, the current time and the code URL.
     */
    protected void onShareToMoments() {
        GroupliveCgi.GetLivingWxacodeReq req = new GroupliveCgi.GetLivingWxacodeReq();
        req.livingId = LiveAudienceRoomEngine.getInstance().getLivingConfig().livingId;
        GroupLiveService.getGroupLiveService().GetSharingWxaCode(req, new GroupLiveService.IGetLivingWxacodeRspCallback() {
            @Override
            public void onResult(int errCode, int svrCode, String svrMsg, GroupliveCgi.GetLivingWxacodeRsp rsp) {
                Log.d("LiveRoomAudienceActivity", "GetSharingWxaCode", "errorCode ", errCode);
                // A failed request or null reply ends here with no message to the user.
                if (errCode != 0 || rsp == null) {
                    return;
                }
                String charname = StringUtil.utf8String(mGetNativeLivingUrlRsp.creatorProfile.name);
                String corpname = IEnterpriseMgr.get().getCorpName(mGetNativeLivingUrlRsp.creatorProfile.corpid);
                String theme = StringUtil.utf8String(mGetNativeLivingUrlRsp.info.theme);
                Log.d("LiveRoomAudienceActivity", "corp name ", corpname);
                String formatTime = DateTimeUtil.timestamp2string("MM月dd日 HH:mm", System.currentTimeMillis());
                LivingUtil.getWxShareBitmap(LiveRoomAudienceActivity.this, charname, corpname, theme, formatTime, StringUtil.utf8String(rsp.wxaCodeUrl));
            }
        });
    }

    /**
     * Copies the title directly followed by the URL, with no separator, and confirms with a toast.
     */
    private void onCopyLink() {
        WwUtil.clipboardCopy("", getCurrentSharedTitle() + getCurrentSharedUrl());
        ToastUtil.showImageToast(WwUtil.getString(R.string.cloud_live_link_copied), com.tencent.R.drawable.icon_success);
    }

    /**
     * Fills the complaint page format with the room id and opens it with an empty title.
     */
    private void onComplaint() {
        JsWebActivity.startWebActivityForCommon(this, "", WwUtil.getString("https://work.weixin.qq.com/wework_admin/wwapp_complain?roomid=%1$s&scene=6&ref=wx_user_card&remark=live", roomId));

    }

    /**
     * Draws the card, saves it to a file named after the hash of the description (0 for an empty
     * one) and reports the path with code 0 before returning. Equal descriptions give the same
     * file name.
     */
    protected void addWater(String ft2, IUploadImageCallback inner, int iconId) {
        Bitmap bitmap = BitmapFactory.decodeResource(WwUtil.getResource(), iconId);
        int resId = LiveCommonHelper.INSTANCE.getWeAppLogoId(false);
        Bitmap newbitmap = addWater(bitmap, roomName, ft2, resId);
        int hashCode = 0;
        if (!TextUtils.isEmpty(ft2)) {
            hashCode = ft2.hashCode();
        }
        String path = FileUtil.getRootDirPath() + "wx_living_share_img" + hashCode;
        FileUtil.saveBitmap(newbitmap, path);
        inner.onResult(0, path);
    }

    /**
     * Draws on a mutable ARGB_8888 copy of the icon. Text width is the bitmap width minus 100 dp,
     * so a 300 px icon at density 2 leaves 100 px. Drawing starts 15 dp in and 45 dp down:
     * description at 12 sp, 6 dp gap, title at 20 sp, 8 dp gap, then the logo at its own size.
     */
    public Bitmap addWater(Bitmap bitmap, String title, String ft2, int id) {
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int charWidth = bw - WwUtil.dip2px(50) * 2;

        Log.d("LiveRoomAudienceActivity", "bitmap: bw" + bw + "bh" + bh);
        int Y = WwUtil.dip2px(45);
        Canvas canvas = new Canvas(bitmap);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setFakeBoldText(false);
        paint.setColor(WwUtil.getColor(R.color.cloud_live_weapp_card_host_color));
        paint.setTextSize(WwUtil.sp2px(12));
        canvas.translate(WwUtil.dip2px(15), Y);
        StaticLayout hostLayout = new StaticLayout(ft2, 0, ft2.length(),
                paint, charWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0.0f,
                false, TextUtils.TruncateAt.END, charWidth);
        hostLayout.draw(canvas);
        hostLayout.getHeight();
        WwUtil.dip2px(6);
        paint.setTextSize(WwUtil.sp2px(20));
        paint.setColor(WwUtil.getColor(R.color.cloud_live_weapp_card_color));
        // Each translate moves the canvas origin down by the height of the block just drawn plus
        // its gap, so the next block starts below it.
        canvas.translate(0, hostLayout.getHeight() + WwUtil.dip2px(6));
        StaticLayout titleLayout = new StaticLayout(title, 0, title.length(),
                paint, charWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0.0f,
                false, TextUtils.TruncateAt.END, charWidth);
        titleLayout.draw(canvas);
        titleLayout.getHeight();
        WwUtil.dip2px(8);
        canvas.translate(0, titleLayout.getHeight() + WwUtil.dip2px(8));

        Bitmap bmp2 = BitmapFactory.decodeResource(WwUtil.getResource(), id);
        canvas.drawBitmap(bmp2, new Rect(0, 0, bmp2.getWidth(), bmp2.getHeight()),
                new Rect(0, 0, bmp2.getWidth(), bmp2.getHeight()), paint);

        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * The drawable is cast to BitmapDrawable; the cast fails for any other drawable type.
     */
    static Bitmap getShareMsgIconBitmap() {
        return ((BitmapDrawable) (WwUtil.APPLICATION_CONTEXT.getResources().getDrawable(R.drawable.group_live_link_msg_icon))).getBitmap();
    }

    /**
     * Forwards with the default text and no callback.
     */
    protected void onForwardToConversation() {
        onForward("", null);
    }

    /**
     * Shows the sent toast after a forward.
     */
    private void onShare2ChatSuccess() {
        Log.d("LiveRoomAudienceActivity", "onShare2ChatSuccess: ");
        ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
    }

    protected void onShare2WechatSuccess() {
        Log.d("LiveRoomAudienceActivity", "onShare2WechatSuccess: ");
    }
    
    /**
     * Lets a caller supply its own link message and hear how the forward ended; without it, the
     * current page's message is built.
     */
    public interface IGetPageShareLinkMessageCallback {
        LinkMessage getPageShareLinkMessage();
        void onSuccess();

        void onFail();

        void onCancel();
    }

    /**
     * An empty share URL fails at once. The contact selector opens only when the room has been
     * opened; otherwise nothing happens and the callback is not called.
     */
    public void onForward(String content, IGetPageShareLinkMessageCallback callback) {
        if (TextUtils.isEmpty(getCurrentSharedUrl())) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        // The preview text is the link summary label followed by the given content, or by the
        // shared title when the content is empty.
        final CharSequence msg = TextUtils.concat(WwUtil.getString(R.string.conversation_summary_link),
                TextUtils.isEmpty(content) ? com.tencent.wework.common.utils.StringUtil.getUnemptyString(getCurrentSharedTitle()) : content);
        if (haveOpenLiving()) {
            SelectFactory.openSelectForMsgForward(this, 1,
                    0, 0, "", "", msg,
                    new CommonSelectActivity.IOnSelectContactWithOpTypeResult() {
                        @Override
                        public void onCallback(Activity act, Object... retParams) {
                            super.onCallback(act, retParams);
                            // Fewer than two result values is treated as a cancelled selection.
                            if (retParams == null || retParams.length < 2) {
                                if (callback != null) {
                                    callback.onCancel();
                                }
                            }
                        }

                        @Override
                        public boolean onSelectReulst(Activity activity, ContactItem[] items, int type) {
                            if (items == null || items.length <= 0) {
                                if (callback != null) {
                                    callback.onCancel();
                                    return false;
                                }
                            }
                            MessageManager.SendExtraInfo sendExtraInfo = new MessageManager.SendExtraInfo(mRichMessage);
                            doForwardMsg(items, callback, sendExtraInfo, type);
                            return true;
                        }
                    }, 0);
        }

    }

    private String getCurrentSharedUrl() {
        if (LiveAudienceRoomEngine.getInstance().getLivingConfig() != null) {
            return com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(
                    LiveAudienceRoomEngine.getInstance().getLivingConfig().shareUrl);
        }
        return "";
    }

    /**
     * Only small-call rooms with mic control. 9 and 11 close the mic or camera with a toast; 10
     * and 12 open audio or video directly when linked, or ask through a dialog that starts the mic
     * flow when not. The engine's push type is reset to -1 in every case.
     */
    protected void handleMicControlPushType(int type) {
        if (LiveAbilityHelper.isSmallCallCategory(false) && LiveAbilityHelper.canMicControl(mGetNativeLivingUrlRsp.info.abilityFlag)) {
            switch (type) {
                case 9:
                    ToastUtil.showToast(WwUtil.getString(R.string.cloud_live_teacher_close_ur_mic), Toast.LENGTH_SHORT);
                    judgeRefreshMic(false, LiveAudienceRoomEngine.getInstance().shouldOpenVideo());
                    break;
                case 10:
                    // judgeRefreshMic waits for the report in small-call rooms, so the audio flag
                    // is also set and applied right away here.
                    if (LiveAudienceRoomEngine.getInstance().isLinking()) {
                        judgeRefreshMic(true, LiveAudienceRoomEngine.getInstance().shouldOpenVideo());
                        LiveAudienceRoomEngine.getInstance().setShouldOpenAudio(true);
                        refreshMic();
                    } else {
                        BaseDialogUtil.showCommonDialog(LiveRoomAudienceActivity.this, null, null,
                                WwUtil.getString(R.string.cloud_live_teacher_invite_open_audio), 32767,
                                WwUtil.getString(R.string.cloud_live_immediate_open), WwUtil.getString(R.string.cloud_live_ignore), false, (dialogInterface, i) -> {
                                    if (i == DialogInterface.BUTTON_POSITIVE) {
                                        smallClassAskOpenMic(true, false);
                                    }
                                    dialogInterface.dismiss();
                                });
                    }
                    break;
                case 11:
                    ToastUtil.showToast(WwUtil.getString(R.string.cloud_live_teacher_close_ur_camera), Toast.LENGTH_SHORT);
                    judgeRefreshMic(LiveAudienceRoomEngine.getInstance().shouldOpenAudio(), false);
                    break;
                // The video invite always asks first; when linked it only reports the camera on,
                // otherwise it goes through AskMIC with video only.
                case 12:
                    BaseDialogUtil.showCommonDialog(LiveRoomAudienceActivity.this, null, null,
                            WwUtil.getString(R.string.cloud_live_teacher_invite_open_video), 32767,
                            WwUtil.getString(R.string.cloud_live_immediate_open), WwUtil.getString(R.string.cloud_live_ignore), false, (dialogInterface, i) -> {
                                if (i == DialogInterface.BUTTON_POSITIVE) {
                                    if (LiveAudienceRoomEngine.getInstance().isLinking()) {
                                        judgeRefreshMic(LiveAudienceRoomEngine.getInstance().shouldOpenAudio(), true);
                                    } else {
                                        smallClassAskOpenMic(false, true);
                                    }
                                }
                                dialogInterface.dismiss();
                            });
                    break;
            }
        }
        LiveAudienceRoomEngine.getInstance().setCurrentPushType(-1);
    }

    /**
     * Puts the viewer's name in this conversation in front of the themed title; without a living
     * config it returns an empty string.
     */
    private String getCurrentSharedTitle() {
        final String user = ConversationEngine.getInstance().getUserName(IAccount.get().getVid(), mConversationId, true);
        if (LiveAudienceRoomEngine.getInstance().getLivingConfig() == null) {
            return "";
        }
        final String theme = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(
                LiveAudienceRoomEngine.getInstance().getLivingConfig().theme);
        return user + WwUtil.getString(R.string.cloud_live_link_msg_title, theme);
    }

    /**
     * The author is the main user's name, empty before a main user is set.
     */
    protected String getCurrentSharedDescription(long conversationId) {
        final String author = LiveAudienceRoomEngine.getInstance().getMainUser() != null ? LiveAudienceRoomEngine.getInstance().getMainUser().userName : "";
        return WwUtil.getString(R.string.cloud_live_link_msg_description, author);
    }

    /**
     * Fills a mini-program card: the page path carries the living id, title and description reuse
     * the share texts, and the thumbnail is the given cover or a default chosen by app language.
     * Normal and small call rooms always get their own language-specific image.
     */
    public WeAppMessage buildWeAppMessage(String weAppCoverUrl, long conversationId) {
        WeAppMessage ret = new WeAppMessage();
        ret.username = "YOUR_WEAPP_USERNAME@app";
        ret.appid = "YOUR_WEAPP_APPID";
        ret.pagepath = "/pages/watch/index?livingid=" + LiveAudienceRoomEngine.getInstance().getLivingId();
        ret.weappIconUrl = "http://media.example/weapp_icon.png";
        ret.title = getCurrentSharedTitle();
        ret.desc = getCurrentSharedDescription(conversationId);
        ret.appName = WwUtil.getString(R.string.cloud_live_app_brand_share_name);
        if (TextUtils.isEmpty(weAppCoverUrl)) {
            ret.thumbUrl = "https://cdn.example/images/live_message_card_image.png";
            if (LocaleUtil.isAppLanguageEng()) {
                ret.thumbUrl = "https://cdn.example/images/live_message_card_image_en.png";
            }
        } else {
            ret.thumbUrl = weAppCoverUrl;
        }
        if (LiveAbilityHelper.isNormalCallCategory(false) || LiveAbilityHelper.isSmallCallCategory(false)) {
            ret.thumbUrl = "https://cdn.example/images/gl_edu_linkCard_ch.e5b5a8b455.png";
            if (LocaleUtil.isAppLanguageEng()) {
                ret.thumbUrl = "https://cdn.example/images/gl_edu_linkCard_en.9d25c2ebb6.png";
            }
        }
        return ret;
    }

    /**
     * Builds the link card from title, URL and description as bytes in the platform default
     * charset, with a fixed image. Any exception returns null, and the forward paths then send
     * nothing and report failure.
     */
    protected LinkMessage getCurrentPageLinkMessage(String weAppCoverUrl, long conversationId) {
        try {
            LinkMessage msg = new LinkMessage();
            msg.title = getCurrentSharedTitle().getBytes();
            msg.linkUrl = getCurrentSharedUrl().getBytes();
            msg.description = getCurrentSharedDescription(conversationId).getBytes();
            msg.imageUrl = com.tencent.wework.common.utils.StringUtil.getUTF8CharsFromString(
                    "https://cdn.example/images/grouplive_3x.3b58b832bc.png"
            );
            if (LiveAudienceRoomEngine.getInstance().getLivingConfig().liveType == 1) {
                SubscribeLiveMessage smsg = new SubscribeLiveMessage();
                if (LocaleUtil.isAppLanguageEng()) {
                    smsg.thumbUrl = "https://cdn.example/images/live_message_card_image_en.png";
                } else {
                    smsg.thumbUrl = "https://cdn.example/images/live_message_card_image.png";
                }
            } else if (WwConfig.IS_TESTER_MODE ||
                    LiveAudienceRoomEngine.getInstance().getLivingConfig().cardShareType == 1) {
                buildWeAppMessage(weAppCoverUrl, conversationId);
            }
            return msg;
        } catch (Exception e) {
            Log.w("LiveRoomAudienceActivity", "getCurrentPageLinkMessage err", e);
        }
        return null;
    }

    /**
     * Stops local preview through the engine.
     */
    @Override
    public void stopLocalPreview() {
        LiveAudienceRoomEngine.getInstance().stopLocalPreview();
    }

    /**
     * Finishes the page when the engine asks for it.
     */
    @Override
    public void finishAll() {
        finish();
    }

    /**
     * The sensor reports 0, 90 or -90. It is ignored when system auto-rotate is off or on mode 4.
     * 90 requests reverse landscape and -90 landscape; both switch the button to the portrait
     * icon.
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onOrientationChange(int screenOrientation) {
        Log.d("LiveRoomAudienceActivity", "onOrientationChange", screenOrientation);
        if (!isScreenAutoRotate(this) || mPageMode == 4 ) {
            return;
        }
        if (screenOrientation == 0) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2,
                    R.drawable.cloud_live_horizontal_screen, 0);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (screenOrientation == 90) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2,
                    R.drawable.cloud_live_portrait_screen, 0);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if (screenOrientation == -90) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2,
                    R.drawable.cloud_live_portrait_screen, 0);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Uses the current orientation from isScreenPortrait.
     */
    private void updateTopBarOrientationDrawable() {
        updateTopBarOrientationDrawable(isScreenPortrait());
    }

    /**
     * Mode 4 keeps the cleared button. Otherwise portrait shows the landscape icon and landscape
     * shows the portrait icon.
     */
    private void updateTopBarOrientationDrawable(boolean isPortrait) {
        if (mPageMode == 4) {
            return;
        }
        // 根据是否为竖屏状态变更按钮图标
        if (isPortrait) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2,
                    R.drawable.cloud_live_horizontal_screen, 0);
        } else {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2,
                    R.drawable.cloud_live_portrait_screen, 0);
        }
    }

    /**
     * 判断系统是否开启了屏幕自动旋转
     */
    public static boolean isScreenAutoRotate(Context activity) {
        // A missing setting leaves the value at 0, so it counts as auto-rotate off.
        int screenAutoRotationOn = 0;
        try {
            screenAutoRotationOn = Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (screenAutoRotationOn == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断当前屏幕状态是否为竖屏状态
     */
    private boolean isScreenPortrait() {
        // With auto-rotate on the sensor helper decides; otherwise the screen's height and width
        // are compared.
        boolean screenAutoRotateState = isScreenAutoRotate(this);
        boolean isPortrait;
        if (screenAutoRotateState) {
            isPortrait = switchUtils.isPortrait();
        } else {
            if (WwUtil.getScreenHeight() > WwUtil.getScreenWidth()) {
                isPortrait = true;
            } else {
                isPortrait = false;
            }
        }
        Log.d("LiveRoomAudienceActivity", "isScreenPortrait: ",
                screenAutoRotateState, isPortrait);
        return isPortrait;
    }

    /**
     * Reads the resource configuration, unlike isScreenPortrait; doTurnOnMic uses it for the
     * encoder orientation.
     */
    private boolean isConfigurationPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Only notify type 1 is handled: its data is a sign-in info that starts sign-in. A payload
     * that fails to parse is only printed.
     */
    @Override
    public void onNotified(Gap.LiveNotifyMessage notifyMessage) {
        if (notifyMessage.notifyType == 1) {
            LiveSignInInfo info = null;
            try {
                info = LiveSignInInfo.parseFrom(notifyMessage.data);
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }
            if (info != null) {
                getWhiteBoard().putValue(LiveAudienceConstants.SIGN_IN_START, info);
            }
        }
    }

    /**
     * op 0 or -1 takes the single path, which also handles conversations; other ops send one
     * message per user. Sales rooms record a forward stat in both cases.
     */
    private void doForwardMsg(ContactItem[] items, IGetPageShareLinkMessageCallback callback,
                              final MessageManager.SendExtraInfo sendExtraInfo, int op) {
        if (op == 0 || op == -1) {
            doForwardMsgSingle(items, callback, sendExtraInfo);
        } else {
            doForwardMsgMulti(items, callback, sendExtraInfo);
        }

        if (LiveAudienceRoomEngine.getInstance().checkHasLivingSalesInfo()) {
            SS.addCommonRecordById(79505701,
                    "glive_viewer_sendgroup",
                    LiveAudienceRoomEngine.getInstance().getLivingId(), "1");
        }
    }

    /**
     * Only contacts of type 1 are sent, one forward per user; ret becomes true once any forward
     * succeeds. The callback learns success or failure in the finally block, also when the message
     * could not be built.
     */
    private void doForwardMsgMulti(ContactItem[] items, IGetPageShareLinkMessageCallback callback,
                                   final MessageManager.SendExtraInfo sendExtraInfo) {
        if (items == null) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        boolean ret = false;
        try {
            LinkMessage msg = null;
            //如果 IGetPageShareLinkMessageCallback不为空，则优先获取其传入的LinkMessage
            if (callback != null) {
                // A callback's own message takes priority; without one the page's link message is
                // built.
                msg = callback.getPageShareLinkMessage();
            } else {
                msg = getCurrentPageLinkMessage("", -1);
            }
            if (msg == null) {
                return;
            }
            final MessageItem linkItem = new MessageItem<>();
            linkItem.setContentType(13);
            linkItem.setLinkMessages(msg);
            List<User> userList = new ArrayList<User>();
            for (ContactItem item : items) {
                switch (item.mType) {
                    case 1:
                        userList.add(item.getUser());
                        break;
                }
            }
            if (!WwUtil.isEmpty(userList)) {
                for (User u : userList) {
                    User[] us = new User[1];
                    us[0] = u;
                    boolean success = MessageManager.getInstance().forwardMessage(this, us, linkItem, sendExtraInfo, null);
                    if (!ret) {
                        ret = success;
                    }
                }
                // The sent toast shows whenever at least one user was selected, whatever the
                // individual results.
                onShare2ChatSuccess();
            }
        } finally {
            if (callback != null) {
                if (ret) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
            }
        }
    }

    /**
     * Called with the saved card path; it rebuilds the link message with that text as the cover
     * argument, shows the sent toast and forwards to the conversation with -1 as the fourth
     * argument.
     */
    static void onForwardMsgSingleUploadResult(LiveRoomAudienceActivity activity, long conversationId, MessageItem linkItem, ContactItem item,
                                               MessageManager.SendExtraInfo sendExtraInfo, int errorCode, String text) {
        linkItem.setLinkMessages(activity.getCurrentPageLinkMessage(text, conversationId));
        activity.onShare2ChatSuccess();
        MessageManager.getInstance().forwardMessage(activity, item.getItemId(), linkItem, -1,
                sendExtraInfo, null);
    }

    /**
     * Users (type 1) are collected and sent together. Each conversation (type 3) gets its own card
     * image, and its message is sent from the upload callback. ret is set for conversations before
     * their send completes.
     */
    private void doForwardMsgSingle(ContactItem[] items, IGetPageShareLinkMessageCallback callback,
                                    final MessageManager.SendExtraInfo sendExtraInfo) {
        if (items == null) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        boolean ret = false;
        try {
            LinkMessage msg = null;
            //如果 IGetPageShareLinkMessageCallback不为空，则优先获取其传入的LinkMessage
            if (callback != null) {
                msg = callback.getPageShareLinkMessage();
            } else {
                msg = getCurrentPageLinkMessage("", -1);
            }
            if (msg == null) {
                return;
            }
            final MessageItem linkItem = new MessageItem<>();
            linkItem.setContentType(13);
            linkItem.setLinkMessages(msg);
            List<Object> uidOrConversationIdList = new ArrayList<Object>();
            for (ContactItem item : items) {
                switch (item.mType) {
                    case 1:
                        uidOrConversationIdList.add(item.getUser());
                        break;
                    case 3:
                        ret = true;
                        // When checkSelfExit is true for a chosen conversation, the whole forward
                        // is cancelled and the loop stops.
                        if (MessageManager.checkSelfExit(this, item.getItemId())) {
                            if (callback != null) {
                                callback.onCancel();
                                // Clearing the callback keeps the finally block from also
                                // reporting success or failure.
                                callback = null;
                            }
                            return;
                        }
                        final long conversationId = getConversationIdSure(item.getItemId());
                        // addWater calls the upload callback before returning, so the conversation
                        // send happens inside this loop.
                        addWater(getCurrentSharedDescription(conversationId),
                                new LiveRoomAudienceUploadCallback(this, conversationId, linkItem, item, sendExtraInfo), LivingUtil.checkHasLivingSalesInfo(LiveAudienceRoomEngine.getInstance().getLivingConfig())
                                        ? R.drawable.cloud_live_sales_share_icon : R.drawable.cloud_live_share_icon);
                        break;
                }
            }
            if (!WwUtil.isEmpty(uidOrConversationIdList)) {
                User[] us = new User[uidOrConversationIdList.size()];
                uidOrConversationIdList.toArray(us);
                MessageManager.getInstance().forwardMessage(this, us, linkItem, sendExtraInfo, null);
                onShare2ChatSuccess();
                ret = true;
            }
        } finally {
            if (callback != null) {
                if (ret) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
            }
        }
    }

    /**
     * Requests the room's online state once. Every branch either reschedules MSG_LIVE_ONLINE_CHECK or clears
     * it, except statuses 4 to 8. Those return after showing the warning page and touch no message
     * here.
     */
    private void checkLivingOnlineInfo() {
        Log.w("LiveRoomAudienceActivity", "checkLivingOnlineInfo()", LiveAudienceRoomEngine.getInstance().getLivingId());
        // Asks as a watcher for this account's corp and vid, with livingStatus 1 in the request.
        GroupliveCgi.GetLivingOnlineReq req = new GroupliveCgi.GetLivingOnlineReq();
        req.corpid = IAccount.get().getCorpId();
        req.id = IAccount.get().getVid();
        req.livingid = LiveAudienceRoomEngine.getInstance().getLivingId();
        req.livingStatus = 1;
        req.isWatcher = true;
        GroupLiveService.getGroupLiveService().GetLivingOnline(req, new GroupLiveService.IGetLiveOnlineRspCallback() {
            @Override
            public void onResult(int code, String msg, final GroupliveCgi.GetLivingOnlineRsp rsp) {
                Log.w("LiveRoomAudienceActivity", "checkLivingOnlineInfo()->GetLivingOnline()->onResult:", code, msg, rsp != null);
                if (code == 0) {
                    if (rsp != null) {
                        Log.w("LiveRoomAudienceActivity", "checkLivingOnlineInfo()->GetLivingOnline()->onResult:", rsp.delaysec, rsp.total, rsp.selfForbidComment, rsp.selfKickOff, WwUtil.getLength(rsp.watchers), rsp.maxSeq, rsp.livingStatus, rsp.currentShowCommodityId);
                        // Every successful response reaches the blocks before the page acts on it.
                        getWhiteBoard().putValue(LiveAudienceConstants.UPDATE_ONLINE_RSP, rsp);

                        // 说明自己的禁言状态已经发生了变化
                        if (mOnlineRsp != null && mOnlineRsp.selfForbidComment != rsp.selfForbidComment) {
                            int resId = R.string.cloud_live_audience_allow_comment_dialog_title;
                            if (rsp.selfForbidComment) {
                                resId = 0;
                            }

                            if (!rsp.selfForbidComment) {
                                ToastUtil.showLongToastAtMainThread(resId);
                            }
                        }

                        if (mOnlineRsp != null) {
                            if (mOnlineRsp.micBigVideoInfo != null) {
                                Log.d("LiveRoomAudienceActivity", "### GetLivingOnline: SWITCH_TO_BIG_VIDEO ", StringUtil.utf8String(mOnlineRsp.micBigVideoInfo.sdkUserid));
                            }
                            getWhiteBoard().putValue(LiveAudienceConstants.SWITCH_TO_BIG_VIDEO, mOnlineRsp.micBigVideoInfo);

                            getWhiteBoard().putValue(LiveAudienceConstants.SIGN_IN_START, mOnlineRsp.signinInfo);
                        }
                        mOnlineRsp = rsp;

                        // The engine keeps the latest response too, for code that reads online
                        // state from there.
                        LiveAudienceRoomEngine.getInstance().setTalkOnlineRsp(rsp);

                        if (rsp.livingStatus == 4 || rsp.livingStatus == 5 || rsp.livingStatus == 6 || rsp.livingStatus == 7 || rsp.livingStatus == 8) {
                            showWarnPage(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(rsp.livingStatusText));
                            return;
                        }

                        // On the warning page the poll stops here.
                        if (mPageMode == 1) {
                            mHandler.removeMessages(MsgCode.MSG_LIVE_ONLINE_CHECK);
                            return;
                        }

                        // Living: the next check uses the server's delaysec, also kept in
                        // lastDelay for error retries; delaysec 10 schedules the next check after
                        // 10,000 ms.
                        if (rsp.livingStatus == 1) {
                            lastDelay = mOnlineRsp.delaysec;
                            mHandler.removeMessages(MsgCode.MSG_LIVE_ONLINE_CHECK);
                            mHandler.sendEmptyMessageDelayed(MsgCode.MSG_LIVE_ONLINE_CHECK, mOnlineRsp.delaysec * 1000);

                            //设置为正在直播模式
                            mPageMode = 3;

                            // Live info, layout visibility, tools and sales tip are refreshed on
                            // every living response, so a page that was paused returns to playing
                            // here.
                            updateLivingInfoText();

                            pauseLayout.setVisibility(View.GONE);
                            noPermLayout.setVisibility(View.GONE);

                            checkAndShowRoomToolLayout();

                            currentShowCommodityId = rsp.currentShowCommodityId;

                            // 处理窗口显示更新
                            onSalesNewTipsStateChanged();

                            // A room-wide ban hides the barrage and both entries and shows a
                            // closed tip that explains the ban when tapped.
                            if (mOnlineRsp.forbiddenComment) {
                                // 表示房间禁言了
                                Log.d("LiveRoomAudienceActivity", "forbiddenComment true");
                                isForbiddenComments = true;
                                mBarrageLayout.setBarrageLayoutGone();
                                mEtFake.setVisibility(View.GONE);
                                mCommentEntranceImg.setVisibility(View.GONE);
                                mRoomCommentsClosedTipsInnerLabel.setText(R.string.cloud_live_room_comments_closed);
                                mRoomCommentsClosedTips.setVisibility(View.VISIBLE);

                                mRoomCommentsClosedTips.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        BaseDialogUtil.showCommonDialog(LiveRoomAudienceActivity.this,
                                                "", WwUtil.getString(R.string.cloud_live_close_comments_tips),
                                                WwUtil.getString(R.string.common_I_know), null, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                                            dialog.dismiss();
                                                        }
                                                    }
                                                });
                                    }
                                });

                            } else if (mOnlineRsp.selfForbidComment) {
                                // 表示自己被禁言
                                Log.d("LiveRoomAudienceActivity", "selfForbidComment true");

                                // A ban on this viewer only hides the entries; the barrage keeps
                                // showing, and the tip explains the viewer's own ban.
                                mEtFake.setVisibility(View.GONE);
                                mCommentEntranceImg.setVisibility(View.GONE);
                                mRoomCommentsClosedTipsInnerLabel.setText(R.string.cloud_live_room_comments_forbidden);
                                mRoomCommentsClosedTips.setVisibility(View.VISIBLE);

                                mRoomCommentsClosedTips.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showForbiddenChangedDialog("", WwUtil.getString(R.string.cloud_live_audience_forbidden_comment_dialog_content));
                                    }
                                });
                            } else {
                                Log.d("LiveRoomAudienceActivity", "forbiddenComment false");
                                // Comments open: small and normal call rooms use the icon entry,
                                // others the fake text entry.
                                if (LiveAbilityHelper.isSmallOrNormalCallCategory(false)) {
                                    mCommentEntranceImg.setVisibility(View.VISIBLE);
                                    mEtFake.setVisibility(View.GONE);
                                } else {
                                    mCommentEntranceImg.setVisibility(View.GONE);
                                    mEtFake.setVisibility(View.VISIBLE);
                                }

                                mRoomCommentsClosedTips.setVisibility(View.GONE);
                                if (!isSwipeToInvisible) {
                                    mBarrageLayout.setVisibility(View.VISIBLE);
                                }

                                // Only the change from banned to open appends the reopen notice,
                                // in the creator's name.
                                if (isForbiddenComments) {
                                    isForbiddenComments = false;
                                    mBarrageLayout.appendComments(StringUtil.utf8String(mGetNativeLivingUrlRsp.creatorProfile.name), WwUtil.getString(R.string.cloud_live_open_room_comments_tips));
                                }
                            }
                        }

                        // A fetch is queued when the server has comments beyond the local start
                        // and no fetch is running; requestCommentList also returns early if one is
                        // running.
                        if (mOnlineRsp.maxSeq > mCommentStartSeq && !isCommentRequesting) {
                            // 拉取评论的消息
                            mHandler.sendEmptyMessageDelayed(MsgCode.MSG_LIVE_REQUEST_COMMENT_LIST, 200L);
                        }

                        if (rsp.livingStatus == 3) {
                            //直播暂停了
                            showPauseMode();
                            // Paused rooms keep polling at the server's delay so the page can
                            // return when the room resumes.
                            mHandler.removeMessages(MsgCode.MSG_LIVE_ONLINE_CHECK);
                            mHandler.sendEmptyMessageDelayed(MsgCode.MSG_LIVE_ONLINE_CHECK, mOnlineRsp.delaysec * 1000);
                        } else if (rsp.livingStatus == 2) {
                            //下播
                            mHandler.removeMessages(MsgCode.MSG_LIVE_ONLINE_CHECK);
                            //隐藏暂停和无权限页面
                            pauseLayout.setVisibility(View.GONE);
                            noPermLayout.setVisibility(View.GONE);
                            // Ended: polling stops and the room info is fetched again, whose reply
                            // shows the end page.
                            getLiveInfo();
                        } else if (rsp.livingStatus == 999) {
                            //无权限
                            showNoPermMode();
                            // No permission: the page switches to mode 7 and polling stops.
                            mHandler.removeMessages(MsgCode.MSG_LIVE_ONLINE_CHECK);
                        }
                    } else {
                        // A missing reply or an error code retries after lastDelay.
                        liveCheckForException();
                    }
                } else {
                    liveCheckForException();
                }
            }
        });
    }

    /**
     * Shows the pushed commodity tip only for a positive commodity id, a visible overlay and a
     * sales room. infoType 1 shows the price and, when a picture album exists, a product view that
     * opens the product. infoType 2 shows the mini-program page name. Other types hide the tip.
     */
    private void onSalesNewTipsStateChanged() {
        int liveStatus = LiveAudienceRoomEngine.getInstance().getLiveStatus();
        final GroupliveCgi.LivingConfig livingConfig = LiveAudienceRoomEngine.getInstance().getLivingConfig();

        Log.d("LiveRoomAudienceActivity", "onSalesNewTipsStateChanged()", isSwipeToInvisible, liveStatus, currentShowCommodityId);
        if (mSalesNewTipsView == null) {
            return;
        }

        if (currentShowCommodityId > 0 && !isSwipeToInvisible) {
            if (LivingUtil.checkHasLivingSalesInfo(livingConfig)) {

                if (livingConfig.salesMetaInfo.infoType == 1) {
                    GroupliveCgi.LivingSalesInfoInfo livingSalesInfoInfo2 =
                            LiveAudienceRoomEngine.getInstance().getLivingSalesInfoInfo2();
                    // 文件信息
                    final ProductAlbum.ProductPictureAlbumDetail detail =
                            LivingUtil.getPushedSalesFileInfoById(currentShowCommodityId, livingSalesInfoInfo2);
                    // 支付信息
                    Externalpay.SpPayProjectInfo pushedSalesPayInfoById =
                            LivingUtil.getPushedSalesPayInfoById(currentShowCommodityId, livingSalesInfoInfo2);
                    if (pushedSalesPayInfoById != null) {
                        // Cents shown with two decimals: 1999 becomes ¥19.99. The default locale
                        // formats the number.
                        String priceStr = "¥" + String.format("%.2f", pushedSalesPayInfoById.amount / 100f);
                        mSalesNewTipsView.setProductPrice(priceStr);
                        mSalesNewTipsView.setProductDesc(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(pushedSalesPayInfoById.comment.words));
                    }

                    // Without an album the tip has no detail, and its click listener is removed
                    // below.
                    mSalesNewTipsView.setHasDetail(detail != null);

                    if (detail != null) {
                        ProductAlbum.ProductPictureAlbumItem item = detail.item;
                        // The product view and its click need at least one file in the album item.
                        if (item != null && WwUtil.getLength(item.files) > 0) {
                            mSalesNewTipsView.showProductContainer();
                            mSalesNewTipsView.setProductItemDesc(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(item.decription));
                            // 主播不显示购买按钮
                            mSalesNewTipsView.setPayBtnShow(!isRoleAnchor);

                            mSalesNewTipsView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LiveSalesUtils.jumpToProduct(LiveRoomAudienceActivity.this, detail);
                                }
                            });
                        }
                    } else {
                        mSalesNewTipsView.setOnClickListener(null);
                    }
                    mSalesNewTipsView.setVisibility(View.VISIBLE);
                } else if (livingConfig.salesMetaInfo.infoType == 2) {
                    // 小程序信息
                    final GroupliveCgi.WxaAppInfo wxaAppInfo =
                            LivingUtil.getPushedSalesWxaInfoById(currentShowCommodityId,
                                    LiveAudienceRoomEngine.getInstance().getLivingSalesInfoInfo2());
                    if (wxaAppInfo != null) {
                        mSalesNewTipsView.showWxappContainer();
                        mSalesNewTipsView.setDesc(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(wxaAppInfo.pageName));
                        mSalesNewTipsView.setVisibility(View.VISIBLE);

                        mSalesNewTipsView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SS.addCommonRecordById(79505701, "glive_viewer_clickmall", livingConfig.livingId, "1");
                                LiveSalesUtils.jumpToWxApp(LiveRoomAudienceActivity.this, wxaAppInfo);
                            }
                        });
                    }
                } else {
                    mSalesNewTipsView.setVisibility(View.GONE);
                }
            } else {
                mSalesNewTipsView.setVisibility(View.GONE);
            }
        } else {
            mSalesNewTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Notice with only an OK button; the listener itself does nothing.
     */
    private void showForbiddenChangedDialog(String title, String content) {
        BaseDialogUtil.showCommonDialog(this,
                title, content, WwUtil.getString(R.string.common_I_know), "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }

    /**
     * Skipped while the overlay is swiped away. Sales rooms show the cumulative viewer count,
     * others the current total; the state line names the creator with category wording.
     */
    private void updateLivingInfoText() {
        if (!isSwipeToInvisible) {
            mSignTxt.setVisibility(View.VISIBLE);
            if (LiveAudienceRoomEngine.getInstance().checkHasLivingSalesInfo()) {
                mSignTxt.setText(WwUtil.getString(R.string.cloud_live_living_total_watch_number1, mOnlineRsp.accumulativeCount));
            } else {
                mSignTxt.setText(WwUtil.getString(R.string.cloud_live_living_watch_number1, mOnlineRsp.total));
            }

            mStateTxt.setVisibility(View.VISIBLE);
            if (LiveAbilityHelper.isSmallOrNormalCallCategory(false)) {
                mStateTxt.setText(WwUtil.getString(R.string.cloud_live_course_is_living, StringUtil.utf8String(mGetNativeLivingUrlRsp.creatorProfile.name)));
            } else if (LiveAbilityHelper.isCorpTraining(false)) {
                mStateTxt.setText(WwUtil.getString(R.string.cloud_live_train_is_living, StringUtil.utf8String(mGetNativeLivingUrlRsp.creatorProfile.name)));
            } else {
                mStateTxt.setText(WwUtil.getString(R.string.video_live_is_living, StringUtil.utf8String(mGetNativeLivingUrlRsp.creatorProfile.name)));
            }
        }
    }

    /**
     * Retries the online check after lastDelay seconds and removes any pending one first;
     * lastDelay 5 gives 5000 ms.
     */
    private void liveCheckForException() {
        mHandler.removeMessages(MsgCode.MSG_LIVE_ONLINE_CHECK);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_LIVE_ONLINE_CHECK, lastDelay * 1000);
    }

    /**
     * Maps a local conversation id to its remote id, and falls back to this page's conversation id
     * when the conversation is unknown.
     */
    protected long getConversationIdSure(long conversationId) {
        ConversationItem item = ConversationEngine.getInstance().getConversationItem(conversationId);
        return item != null ? item.getRemoteId() : mConversationId;
    }

    /**
     * 从 mCommentStartSeq 开始拉取评论，服务端还有更多时继续拉取下一页。
     */
    private void requestCommentList() {
        long livingId = LiveAudienceRoomEngine.getInstance().getLivingId();
        Log.w("LiveRoomAudienceActivity", "requestCommentList()", livingId, mCommentStartSeq, isCommentRequesting);
        // A fetch already running makes this call do nothing.
        if (isCommentRequesting) {
            return;
        }

        isCommentRequesting = true;
        GroupliveCgi.GetCommentListReq req = new GroupliveCgi.GetCommentListReq();
        req.startSeq = mCommentStartSeq;
        req.livingId = livingId;
        req.isVisitor = true;
        // Reads groupId from the room info, so this needs a reply whose info is set.
        req.groupId = mGetNativeLivingUrlRsp.info.groupId;
        GroupLiveService.getGroupLiveService().GetComments(req, new GroupLiveService.IGetCommentListRspCallback() {
            @Override
            public void onResult(int errorCode, String errorMsg, GroupliveCgi.GetCommentListRsp rsp) {
                Log.w("LiveRoomAudienceActivity", "requestCommentList()->GetComments()->onResult:", errorCode, errorMsg, rsp == null ? "null" : Integer.valueOf(WwUtil.getLength(rsp.comments)));
                if (errorCode != 0 || rsp == null) {
                    isCommentRequesting = false;
                    return;
                }

                // The next page starts at the server's maxTravelSeq.
                mCommentStartSeq = rsp.maxTravelSeq;
                // With two or fewer comments shown, the list is replaced and scrolled to the end;
                // otherwise new comments are appended.
                if (mBarrageLayout.getDisplayBarrageCount() <= 2) {
                    isFirstCommentRequest = false;
                    mBarrageLayout.setCommentData(filterOutLocalAddedComments(rsp.comments));
                    mBarrageLayout.setScrollToLast();
                } else {
                    mBarrageLayout.appendComments(filterOutLocalAddedComments(rsp.comments));
                }

                // In sales rooms the last comment of type 1, 2 or 3 beyond the bubble sequence
                // drives a 2 s bubble; types 2 and 3 also raise the sales event. With last seq 40
                // and comments 41 (type 1) then 42 (type 2), the bubble shows 42's text and the
                // event fires.
                if (WwUtil.getLength(rsp.comments) > 0) {
                    if (LiveAudienceRoomEngine.getInstance().checkHasLivingSalesInfo()) {
                        long maxSeq = LiveAudienceRoomEngine.getInstance().getCommentNewTipsSeq();
                        GroupliveCgi.LivingComment newestComment = null;
                        boolean needPopSales = false;
                        for (GroupliveCgi.LivingComment comment : rsp.comments) {
                            if (comment.seq > maxSeq) {
                                if (comment.commentType == 3L
                                        || comment.commentType == 2L
                                        || comment.commentType == 1L) {
                                    if (comment.commentType == 3L
                                            || comment.commentType == 2L) {
                                        needPopSales = true;
                                    }
                                    newestComment = comment;
                                }
                            }
                        }

                        if (newestComment != null) {
                            // A newer bubble cancels the pending hide of the previous one, so the
                            // 2 s count restarts.
                            mHandler.removeMessages(MsgCode.MSG_LIVE_SALES_TIPS_BUBBLE_GONE);
                            if (newestComment.commentType == 1L) {
                                String name = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(newestComment.name);
                                // The name is shortened with a limit of 10 and the ellipsis mark;
                                // if that throws, the full name is used.
                                try {
                                    name = com.tencent.wework.common.utils.StringUtil.getEllopticalName(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(newestComment.name), 10, R.string.common_ellipsis_mark);
                                } catch (Exception e) {
                                    name = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(newestComment.name);
                                }
                                audienceSaleBubbleTipsTv.setText(WwUtil.getString(R.string.cloud_live_audience_comming, name));
                            } else if (newestComment.commentType == 2L) {
                                audienceSaleBubbleTipsTv.setText(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(newestComment.comment));
                            } else if (newestComment.commentType == 3L) {
                                audienceSaleBubbleTipsTv.setText(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(newestComment.comment));
                            }

                            audienceSaleBubbleTipsTv.setVisibility(View.VISIBLE);
                            Animation audienceEnterShow = AnimationUtils.loadAnimation(LiveRoomAudienceActivity.this, R.anim.audience_enter_show);
                            audienceSaleBubbleTipsTv.startAnimation(audienceEnterShow);
                            // Storing the shown sequence keeps the same comment from popping the
                            // bubble again on a later page.
                            LiveAudienceRoomEngine.getInstance().setCommentNewTipsSeq(newestComment.seq);
                            mHandler.sendEmptyMessageDelayed(MsgCode.MSG_LIVE_SALES_TIPS_BUBBLE_GONE, 2000L);

                            if (needPopSales) {
                                WwUtil.getEventCenter().dispatchEvent("event_topic_sales_product_clicked", 0, 0, 0, null);
                            }
                        }
                    }
                }

                if (rsp.hasMore) {
                    mHandler.sendEmptyMessageDelayed(MsgCode.MSG_LIVE_REQUEST_COMMENT_LIST, 200L);
                } else {
                    isCommentRequesting = false;
                }
            }
        });
    }

    /**
     * Removes the server copies of comments this user has already shown locally, matching by text;
     * each match uses up one local entry. Null or empty input is returned as is. Example: local
     * entries hi and hi, and three hi from the server, two from this user: both of the user's are
     * dropped and the third is kept.
     */
    private GroupliveCgi.LivingComment[] filterOutLocalAddedComments(GroupliveCgi.LivingComment[] comments) {
        if (comments == null || comments.length == 0) {
            return comments;
        }

        List<GroupliveCgi.LivingComment> newComments = new ArrayList<>();
        final long CURRENT_USER_ID = IAccount.get().getVid();
        for (GroupliveCgi.LivingComment comment : comments) {
            String commentContent = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(comment.comment);
            if (comment.userId == CURRENT_USER_ID && mLocalAddedComments.contains(commentContent)) {
                mLocalAddedComments.remove(commentContent);
            } else {
                newComments.add(comment);
            }
        }

        return newComments.toArray(new GroupliveCgi.LivingComment[0]);
    }

    /**
     * Event-center topics: background opens the float window in playing modes, the online-info
     * topic re-checks forbidden members, and the finish topic closes the page as float mode.
     */
    @Override
    public void onTPFEvent(String topic, int msgCode, int arg1, int arg2, Object obj) {
        super.onTPFEvent(topic, msgCode, arg1, arg2, obj);
        Log.d("LiveRoomAudienceActivity", "onTPFEvent()", topic, msgCode, arg1, arg2);
        if (TextUtils.equals(topic, "event_topic_enter_backgroud")) {
            // A page that is already finishing does not open the float window.
            if (shouldJustFinish) {
                return;
            }
            // Only modes 0, 2 and 3 switch to the float window on background.
            if (mPageMode == 0
                    || mPageMode == 2
                    || mPageMode == 3) {
                Log.d("LiveRoomAudienceActivity", "onTPFEvent: doShowFloatWindow", mPageMode);
                doShowFloatWindow();
            }
        } else if (TextUtils.equals(topic, "event_topic_cloud_live_online_info_changed")) {
            // Only msgCode == 1 re-checks the forbidden state. Other values of msgCode are ignored.
            if (msgCode == 1) {
                onForbiddenMemberChanged();
            }
        } else if (TextUtils.equals(topic, "EVENT_TOPIC_FINISH")) {
            // The finish topic releases the remote streams and sets isFloatMode so onDestroy keeps
            // the engine and sends no off-mic request.
            LiveVideoEngine.RemoteUser mainUser = LiveAudienceRoomEngine.getInstance().getMainUser();
            if (mainUser != null) {
                LiveAudienceRoomEngine.getInstance().remoteUserVideoUnavailable(mainUser.userId, mainUser.streamType);
            }
            LiveVideoEngine.RemoteUser shareScreenUser = LiveAudienceRoomEngine.getInstance().getShareScreenUser();
            if (shareScreenUser != null) {
                LiveAudienceRoomEngine.getInstance().remoteUserVideoUnavailable(shareScreenUser.userId, shareScreenUser.streamType);
            }

            Log.d("LiveRoomAudienceActivity", "EVENT_TOPIC_FINISH");
            this.isFloatMode = true;
            finish();
        }
    }

    /**
     * When the current viewer is now banned, the barrage is hidden; otherwise its comments are
     * refreshed after the change.
     */
    private void onForbiddenMemberChanged() {
        if (LiveAudienceRoomEngine.getInstance().isMemberForbiddenComment(IAccount.get().getCurrentVid())) {
            mBarrageLayout.setBarrageLayoutGone();
        } else {
            mBarrageLayout.refreshCommentsAfterForbiddenChanged();
        }
    }

    /**
     * Does nothing until all three inputs are bound. Sales rooms use the sales hint, others
     * getCommentHint, and the fake entry's text is also reset to the hint.
     */
    protected void refreshPostCommentView() {
        if (mEtFake == null || mPostEntry == null || mCommentEditor == null) {
            return;
        }
        if (LivingUtil.checkHasLivingSalesInfo(LiveAudienceRoomEngine.getInstance().getLivingConfig())) {
            mEtFake.setText(WwUtil.getString(R.string.cloud_live_audience_comment_hint_for_sales));
            mEtFake.setHint(WwUtil.getString(R.string.cloud_live_audience_comment_hint_for_sales));
            mPostEntry.setHint(WwUtil.getString(R.string.cloud_live_audience_comment_hint_for_sales));
            mCommentEditor.getEditor().setHint(WwUtil.getString(R.string.cloud_live_audience_comment_hint_for_sales));
        } else {
            mEtFake.setText(getCommentHint());
            mEtFake.setHint(getCommentHint());
            mPostEntry.setHint(getCommentHint());
            mCommentEditor.getEditor().setHint(getCommentHint());
        }
    }

    /**
     * Class categories use teacher-worded text, others the generic remark hint.
     */
    private String getCommentHint() {
        if (LiveAbilityHelper.isClassCategory(false)) {
            return LiveWordHelper.getTeacherNamedWord(false, R.string.cloud_live_speak_2_teacher);
        } else {
            return WwUtil.getString(R.string.cloud_live_remark_hint);
        }
    }

    /**
     * The real entry stays hidden; the fake entry (other rooms) or the icon (small and normal call
     * rooms) opens the editor. Composed text is sent, then the keyboard and emoji panel close.
     */
    private void initPostCommentView() {
        mEtFake = findViewById(R.id.audienceRemarkEtFake);
        mPostEntry.setVisibility(View.GONE);

        if (LiveAbilityHelper.isSmallOrNormalCallCategory(false)) {
            mCommentEntranceImg.setVisibility(View.VISIBLE);
            mEtFake.setVisibility(View.GONE);
        } else {
            mCommentEntranceImg.setVisibility(View.GONE);
            mEtFake.setVisibility(View.VISIBLE);
        }

        mEtFake.setHintTextColor(WwUtil.getColor(R.color.color_66ffffff_alpha_40));

        mEtFake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCommentEntranceClick();
            }
        });
        mCommentEntranceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCommentEntranceClick();
            }
        });

        mCommentEditor.setEditorListener(new LiveAudienceCommentEditor.EditorListener() {
            @Override
            public void requireCompose(@Nullable CharSequence input) {
                Log.d("LiveRoomAudienceActivity", "requireCompose", input);
                // sendComment drops null or empty text, so an empty compose only closes the
                // keyboard.
                sendComment(input);
                mEmojiInputRootView.hideSoftInput();
                mEmojiInputRootView.hideEmojiInput();
                onKeyBoardRise(false);
            }

            @Override
            public void requireShowKeyboard(boolean clickEditText) {
                return;
            }

            @Override
            public void requireShowEmojiPanel(@Nullable EditText editText, boolean show) {
            }

            // Every input is accepted here; only sendComment's empty check applies.
            @Override
            public boolean isInputLegal(@Nullable String s) {
                return true;
            }
        });

        mEmojiInputRootView.setInputText(mCommentEditor.getEditor());
        // Keyboard and emoji panel changes both go through updateEmojiPanel; closing the emoji
        // panel gives focus back to the editor.
        mEmojiInputRootView.setKeyBordListener(new EmojiInputLayout.OnInputStateChangeListener() {
            @Override
            public void onSoftInputStateChange(boolean isShow) {
                Log.d("LiveRoomAudienceActivity", "onSoftInputStateChange: ", isShow);
                mShowNormalKeyboard = isShow;
                updateEmojiPanel();
            }

            @Override
            public void onEmojiInputStateChange(boolean isShow) {
                Log.d("LiveRoomAudienceActivity", "onEmojiInputStateChange: ", isShow);
                mShowEmojiPanelKeyboard = isShow;
                updateEmojiPanel();
                if (!mShowEmojiPanelKeyboard) {
                    mCommentEditor.getEditor().requestFocus();
                }
            }
        });
    }


    /**
     * A viewer with an own comment ban gets the notice instead. Otherwise the editor shows, the
     * keyboard opens and 500 ms later the editor is clicked and focused.
     */
    private void handleCommentEntranceClick() {
        if (mOnlineRsp != null && mOnlineRsp.selfForbidComment) {
            showForbiddenChangedDialog("", WwUtil.getString(R.string.cloud_live_audience_forbidden_comment_dialog_content));
            return;
        }

        onKeyBoardRise(true);
        mEmojiInputRootView.showSoftInput();
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mCommentEditor.getEditor().performClick();
                mCommentEditor.getEditor().requestFocus();

            }
        }, 500L);
    }

    /**
     * The editor stays up while either keyboard is shown; when both are gone the draft is copied
     * into the fake entry.
     */
    private void updateEmojiPanel() {
        if (mShowEmojiPanelKeyboard || mShowNormalKeyboard) {
            onKeyBoardRise(true);
        } else {
            onKeyBoardRise(false);
            mEtFake.setText(mCommentEditor.getInput());
        }
    }

    /**
     * Editor and tools are never shown together. Hiding the editor re-checks the tool layout
     * conditions, and the blocks are told in both cases.
     */
    private void onKeyBoardRise(boolean showEpmjiPanel) {
        Log.d("LiveRoomAudienceActivity", "#####onKeyBoardRise: ", showEpmjiPanel);
        if (showEpmjiPanel) {
            ViewUtil.setViewVisible(mCommentEditor);
            ViewUtil.setViewGone(mRoomToolLayout);
        } else {
            ViewUtil.setViewGone(mCommentEditor);
            checkAndShowRoomToolLayout();
        }
        getWhiteBoard().putValue(LiveAudienceConstants.ON_KEY_BOARD_RISE, Boolean.valueOf(showEpmjiPanel));
    }

    /**
     * 如果此时键盘没有显示，并且评论编辑框已隐藏，那么就显示工具栏。
     */
    private void checkAndShowRoomToolLayout() {
        Log.d("LiveRoomAudienceActivity", "checkAndShowRoomToolLayout()", mPageMode, mShowNormalKeyboard, mShowEmojiPanelKeyboard);
        // The tools come back only in modes 2 and 3, with no keyboard and the editor gone; they
        // also refresh the sales button and hints and make the top bar transparent again.
        if ((mPageMode == 3
                || mPageMode == 2
        ) && !mShowNormalKeyboard && !mShowEmojiPanelKeyboard
                && mCommentEditor.getVisibility() == View.GONE) {
            ViewUtil.setViewVisible(mRoomToolLayout);
            updateSalesBtn();
            refreshPostCommentView();
            mTopBarView.setBackgroundColor(WwUtil.getColor(com.tenpay.R.color.transparent));
        }
    }

    /**
     * Empty text is dropped. A second callback value of -3 means sending too fast and shows a
     * dialog. Otherwise the comment is added to the barrage at once and remembered for
     * de-duplication, even when retCode is not 0, in which case the message is also toasted.
     */
    private void sendComment(CharSequence input) {
        if (input == null) {
            return;
        }

        final String commentContent = input.toString();
        if (com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(commentContent)) {
            return;
        }

        GroupLiveService.getGroupLiveService().SendComment(roomId, commentContent, new GetEmailTypeCallback() {
            @Override
            public void onResult(int retCode, int lastSendIntervalMs, String msg) {
                Log.d("LiveRoomAudienceActivity", "SendComment", retCode, lastSendIntervalMs, msg);
                //发言太快时第二个返回值为 -3；
                if (lastSendIntervalMs == -3) {
                    String errorMsg = com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(msg) ? WwUtil.getString(R.string.cloud_live_comments_send_feq) : msg;
                    BaseDialogUtil.showCommonDialog(LiveRoomAudienceActivity.this, errorMsg, null, WwUtil.getString(R.string.common_sure), null);
                } else {
                    //本地第一时间添加评论信息
                    mLocalAddedComments.add(commentContent);
                    // Uses the same replace-or-append rule as requestCommentList, then scrolls to
                    // the new comment.
                    if (mBarrageLayout.getDisplayBarrageCount() <= 2) {
                        isFirstCommentRequest = false;
                        mBarrageLayout.setCommentData(new GroupliveCgi.LivingComment[]{buildLocalComment(commentContent)});
                    } else {
                        mBarrageLayout.appendComments(new GroupliveCgi.LivingComment[]{buildLocalComment(commentContent)});
                    }
                    mBarrageLayout.setScrollToLast();
                    if (retCode != 0) {
                        ToastUtil.showToast(msg, Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    /**
     * Local barrage entry for the current user with userType 1. Its seq is one above the engine's
     * forbidden-member comment seq for this user.
     */
    private GroupliveCgi.LivingComment buildLocalComment(String commentContent) {
        GroupliveCgi.LivingComment comment = new GroupliveCgi.LivingComment();
        comment.userId = IAccount.get().getVid();
        comment.comment = com.tencent.wework.common.utils.StringUtil.getUTF8CharsFromString(commentContent);
        comment.name = com.tencent.wework.common.utils.StringUtil.getUTF8CharsFromString(IAccount.get().getLoginUserName());
        comment.userType = 1;
        comment.seq = LiveAudienceRoomEngine.getInstance().getForbiddenMemberCommentSeq(comment.userId) + 1L;
        return comment;
    }


    /**
     * Small-call rooms get the small-class menu; others open the operation page.
     */
    private void initBtnMore() {
        mBtnMore.setImageResource(R.drawable.cloud_live_more);
        mBtnMore.setOnClickListener(v -> {
            if (LiveAbilityHelper.isSmallCallCategory(false)) {
                onSmallClassMoreBtnClick();
            } else {
                onMoreBtnClick();
            }
        });
    }

    /**
     * Values for mHandler's what field, each handled by one case in handleMessage.
     */
    static class MsgCode {
        public static final int MSG_LIVE_ONLINE_CHECK = 100;
        public static final int MSG_CODE_PROFILE_SETTING_CHANGE = 101;
        public static final int MSG_LIVE_REQUEST_COMMENT_LIST = 102;
        public static final int MSG_MIC_STATUS_CHECK = 103;
        public static final int MSG_LIVE_SALES_TIPS_BUBBLE_GONE = 104;
        public static final int MSG_LIVE_FETCH_SALES_INFOS = 105;

        private MsgCode() {}
    }

    /**
     * Layout inflated as the page container.
     */
    @Override
    public int getPageContainer() {
        return R.layout.activity_live_room_audience_layout;
    }

    /**
     * The navigation bar is left alone for this page.
     */
    @Override
    public boolean isEnableAdjustNavigationBar() {
        return false;
    }

    /**
     * Sales rooms give the barrage a 130 dp right margin to leave room for the sales button; the
     * badge shows the commodity count when positive. Both info types read the same count field.
     * Other rooms hide the button and badge.
     */
    private void updateSalesBtn() {
        GroupliveCgi.LivingConfig livingConfig = LiveAudienceRoomEngine.getInstance().getLivingConfig();
        if (LivingUtil.checkHasLivingSalesInfo(livingConfig)) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mBarrageLayout.getLayoutParams();
            lp.rightMargin = WwUtil.dip2px(130f);
            mBarrageLayout.setLayoutParams(lp);

            mSalesBtn.setVisibility(View.VISIBLE);

            long commodityCount = 0;
            if (livingConfig.salesMetaInfo.infoType == 1) {
                commodityCount = livingConfig.salesMetaInfo.commodityCount;
            } else if (livingConfig.salesMetaInfo.infoType == 2) {
                commodityCount = livingConfig.salesMetaInfo.commodityCount;
            }

            if (commodityCount > 0) {
                mSalesCountTv.setText("" + commodityCount);
                mSalesCountTv.setVisibility(View.VISIBLE);
            } else {
                mSalesCountTv.setVisibility(View.GONE);
            }
            mSalesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSalesBtnClick(LiveAudienceRoomEngine.getInstance().getLivingConfig());
                }
            });
        } else {
            mSalesBtn.setVisibility(View.GONE);
            mSalesCountTv.setVisibility(View.GONE);
        }
    }

    /**
     * Without loaded sales info it requests it first and opens the list only when that succeeds;
     * otherwise the list opens at once with user type 1.
     */
    private void onSalesBtnClick(GroupliveCgi.LivingConfig livingConfig) {
        if (livingConfig == null || livingConfig.salesMetaInfo == null) {
            return;
        }
        long livingId = livingConfig.livingId;
        GroupliveCgi.LivingSalesInfoInfo livingSalesInfoInfo = LiveAudienceRoomEngine.getInstance().getLivingSalesInfoInfo2();
        if (livingSalesInfoInfo == null || livingSalesInfoInfo.infoType <= 0) {
            // Sales info not loaded yet: fetch it first, then open the list
            LiveAudienceRoomEngine.getInstance().requestLivingSalesProductInfo(livingId, livingConfig.salesMetaInfo.infoType, true, new ICommonStringCallback() {
                @Override
                public void onResult(int retCode, String jData) {
                    if (retCode != 0) {
                        return;
                    }
                    GroupliveCgi.LivingSalesInfoInfo livingSalesInfoInfo = LiveAudienceRoomEngine.getInstance().getLivingSalesInfoInfo2();
                    CloudLiveSalesListActivity.Param param = new CloudLiveSalesListActivity.Param();
                    param.setLivingId(livingId);
                    param.setData(livingSalesInfoInfo);
                    param.setUserType(1);
                    param.setLivingProgress(LivingUtil.checkHasLivingProgress(livingConfig));
                    Intent intent = CloudLiveSalesListActivity.obtainIntent(LiveRoomAudienceActivity.this, param);
                    startActivity(intent);
                }
            });
        } else {
            CloudLiveSalesListActivity.Param param = new CloudLiveSalesListActivity.Param();
            param.setLivingId(livingId);
            param.setData(livingSalesInfoInfo);
            param.setUserType(1);
            param.setLivingProgress(LivingUtil.checkHasLivingProgress(livingConfig));
            startActivity(CloudLiveSalesListActivity.obtainIntent(this, param));
        }
    }

    /**
     * Network status from the player is not used.
     */
    @Override
    public void onNetStatus(Bundle bundle) {

    }

    /**
     * The live timer's tick is not used here.
     */
    @Override
    public void onTick() {

    }

    /**
     * Updates the layout for the new orientation first, then redraws the open mic dialogs.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //切换界面尺寸，布局颜色等等
        switchScreen(newConfig);
        //通知dialog刷新ui
        refreshDialogUI(newConfig);
        int orientation = newConfig.orientation;
    }

    /**
     * Passes the configuration orientation (1 portrait, 2 landscape) to both dialogs.
     */
    private void refreshDialogUI(Configuration newConfig) {
        if (applyDialog != null) {
            applyDialog.refreshView(newConfig.orientation);
        }
        if (optionDialog != null) {
            optionDialog.refreshView(newConfig.orientation);
        }
    }

    /**
     * Landscape (2) hides the status bar on KitKat and later. Buttons and margins follow the new
     * configuration rather than the sensor; the engine and blocks are told, and the main user's
     * fill mode is reset.
     */
    private void switchScreen(Configuration newConfig) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (newConfig.orientation == 2) {
                // 设置全屏状态
                ViewUtil.setSystemStatusBarVisible(this, false);
            } else {
                // 退出全屏状态
                ViewUtil.setSystemStatusBarVisible(this, true);
            }
        }

        boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        updateTopBarOrientationDrawable(isPortrait);
        updateBottomBarMarginOnOrientationChange(isPortrait);
        LiveAudienceRoomEngine.getInstance().setLocalViewOritition(true);
        getWhiteBoard().putValue(LiveAudienceConstants.ON_CONFIGURATION_CHANGED, newConfig);

        LiveVideoEngine.RemoteUser user = LiveAudienceRoomEngine.getInstance().getMainUser();
        if (user != null) {
            LiveAudienceRoomEngine.getInstance().setRemoteFillMode(user.userId, false);
        }
    }

    /**
     * The creator line prefers the current corp's short name over the creator's corp name; the
     * time is the live start or, without statinfo, now.
     */
    protected void onQrCodeShareClick() {
        String creatorName = StringUtil.utf8String(mGetNativeLivingUrlRsp.creatorProfile.name);
        String corpName = IEnterpriseMgr.get().getCorpName(mGetNativeLivingUrlRsp.creatorProfile.corpid);
        String currentCorpName = MK.service(IAccount.class).getCurrentEnterpriseEntity().getCorpShortName();
        String roomName = StringUtil.utf8String(mGetNativeLivingUrlRsp.info.theme);
        Log.d("LiveRoomAudienceActivity", "corp name ", corpName);

        String creatorTime;
        if (mGetNativeLivingUrlRsp.statinfo != null) {
            creatorTime = DateTimeUtil.timestamp2string(WwUtil.getString(R.string.cloud_live_hour_minite_format), ((long) mGetNativeLivingUrlRsp.statinfo.liveStart) * 1000);
        } else {
            creatorTime = DateTimeUtil.timestamp2string(WwUtil.getString(R.string.cloud_live_hour_minite_format), System.currentTimeMillis());
        }
        String creatorDesc = com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(currentCorpName) ? corpName : currentCorpName;

        if (LiveAudienceRoomEngine.getInstance().checkHasLivingSalesInfo()) {
            SS.addCommonRecordById(79505701, "glive_viewer_seecode", roomId, "1");
        }
        TRTCShareActivity.Params params = new TRTCShareActivity.Params(creatorName, creatorDesc,
                roomName, creatorTime, LiveAudienceRoomEngine.getInstance().getLivingConfig().livingId);
        params.mCreatorId = LiveAudienceRoomEngine.getInstance().getLivingConfig().vid;
        WwUtil.startActivitySafely(TRTCShareActivity.obtainIntent(this, params));
    }

    /**
     * Posted 200 ms after entry is prepared. It loads sales info once, when none is loaded yet,
     * and refreshes the tip when it arrives.
     */
    private void fetchSalesProductInfos() {
        if (mGetNativeLivingUrlRsp == null || mGetNativeLivingUrlRsp.info == null) {
            return;
        }
        if (LivingUtil.checkHasLivingSalesInfo(mGetNativeLivingUrlRsp.info)) {
            long livingId = mGetNativeLivingUrlRsp.info.livingId;
            int infoType = mGetNativeLivingUrlRsp.info.salesMetaInfo.infoType;
            GroupliveCgi.LivingSalesInfoInfo livingSalesInfoInfo = LiveAudienceRoomEngine.getInstance().getLivingSalesInfoInfo2();
            if (livingSalesInfoInfo == null || livingSalesInfoInfo.infoType <= 0) {
                LiveAudienceRoomEngine.getInstance().requestLivingSalesProductInfo(livingId, infoType, true, new ICommonStringCallback() {
                    @Override
                    public void onResult(int retCode, String jData) {
                        Log.d("LiveRoomAudienceActivity", "fetchSalesProductInfos()->onResult:", livingId, retCode, jData);
                        if (retCode == 0) {
                            onSalesNewTipsStateChanged();
                        }
                    }
                });
            }
        }
    }

    private void startLinkMicLoading() {
    }

    private void stopLinkMicLoading() {
    }
}
