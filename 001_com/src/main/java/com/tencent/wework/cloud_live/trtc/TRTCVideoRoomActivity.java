/*
 * Runs the anchor side of a live room. It reads the launch extras, starts the live video engine,
 * checks camera, storage and microphone permission, then posts PRE_ENTER_ROOM to the block
 * whiteboard; doEnterRoom later joins the room. SDK callbacks and TPF events become whiteboard
 * values or engine calls. A main-looper Handler drives four server polls (online info, mic list,
 * comment pages and sign-in), most of them rescheduling with a delay the server returns. The page
 * mode decides what the top bar, back presses and background events do: confirming the end dialog
 * shows the end fragment, minimizing hands the room to a float window, and a warning status from
 * the server tears the room down. The rest builds share cards and watermarked cover bitmaps,
 * forwards them to chats, and handles comment moderation, sales bubbles and the beauty window.
 */
package com.tencent.wework.cloud_live.trtc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.DateTimeUtil;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.PermissionUtil;
import com.tencent.android.support.util.StringUtil;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;
import com.tencent.wecomponent.MK;
import com.tencent.wework.cloud_live.cloudlive.controller.CloudLiveAudienceListActivity;
import com.tencent.wework.cloud_live.cloudlive.controller.CloudLiveAuthoritySettingActivity;
import com.tencent.wework.cloud_live.cloudlive.model.TrtcVideoRoomParams;
import com.tencent.wework.cloud_live.cloudlive.views.CloudLiveSalesWxappTipsView;
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper;
import com.tencent.wework.cloud_live.helper.LiveCommonHelper;
import com.tencent.wework.cloud_live.liveappointment.utils.LiveAppointmentUtil;
import com.tencent.wework.cloud_live.liveappointment.utils.LiveSalesUtils;
import com.tencent.wework.cloud_live.notification.LiveRoomNotificationManager;
import com.tencent.wework.cloud_live.trtc.anchor.LiveAnchorBlockManager;
import com.tencent.wework.cloud_live.trtc.anchor.LiveAnchorConstants;
import com.tencent.wework.cloud_live.trtc.anchor.LoadingVideoModel;
import com.tencent.wework.cloud_live.trtc.anchor.NetworkQualityModel;
import com.tencent.wework.cloud_live.trtc.anchor.UserAvailableModel;
import com.tencent.wework.cloud_live.trtc.anchor.VideoChangeModel;
import com.tencent.wework.cloud_live.trtc.anchor.VolumeModel;
import com.tencent.wework.cloud_live.trtc.fragment.LivePreviewFragment;
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowDialog;
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowListener;
import com.tencent.wework.cloud_live.trtc.sdkadapter.ConfigHelper;
import com.tencent.wework.cloud_live.trtc.sdkadapter.TRTCCloudManager;
import com.tencent.wework.cloud_live.trtc.sdkadapter.TRTCCloudManagerListener;
import com.tencent.wework.cloud_live.trtc.sdkadapter.feature.PkConfig;
import com.tencent.wework.cloud_live.trtc.utils.LiveCheckUtil;
import com.tencent.wework.cloud_live.trtc.utils.LiveTimer;
import com.tencent.wework.cloud_live.trtc.utils.LivingUtil;
import com.tencent.wework.cloud_live.trtc.viewmodel.LiveSignInViewModel;
import com.tencent.wework.cloud_live.trtc.views.LiveBottomBar;
import com.tencent.wework.cloud_live.trtc.widget.BeautySettingWindow;
import com.tencent.wework.cloud_live.trtc.widget.barrage.BarrageLayout;
import com.tencent.wework.cloud_live.trtc.widget.barrage.BarrageView;
import com.tencent.wework.cloud_live.trtc.widget.floating.FloatLiveWindowManager;
import com.tencent.wework.common.block.BaseBlockActvity;
import com.tencent.wework.common.block.BaseBlockManager;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.DialogActivityUtil;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.BaseJumpUtils;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.LocaleUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.KeyboardListenerRelativeLayout;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.contact.controller.CommonSelectActivity;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.foundation.callback.ICommonStringCallback;
import com.tencent.wework.foundation.callback.ISuccessCallback;
import com.tencent.wework.foundation.callback.IUploadImageCallback;
import com.tencent.wework.foundation.logic.GroupLiveService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.wework.foundation.model.pb.Externalpay;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.foundation.model.pb.ProductAlbum;
import com.tencent.wework.foundation.model.pb.WwRichmessage;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.views.MessageItemTextView;
import com.tencent.wework.multitalk.data.VoipLifecycle;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage.LinkMessage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The activity implements the player, dialog, show, engine view, engine listener, timer and top
 * bar interfaces itself, so every callback below arrives on this one object and can read its
 * fields directly.
 */
@SwipeBackAttribute(1)
public class TRTCVideoRoomActivity extends BaseBlockActvity implements ITXLivePlayListener, ILiveShowDialog, ILiveShowListener,
        TRTCCloudManager.IView, TRTCCloudManagerListener, LiveTimer.ITimerCallback, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "TRTCVideoRoomActivity";
    /**
     * Intent extra keys read by setLiveIds. The key strings must match the launching intent
     * exactly, so they stay as they are.
     */
    public static final String KEY_CONVESATION_ID = "key_convesation_id";
    public static final String KEY_CONVESATION_TYPE = "key_convesation_type";
    public static final String KEY_AUTH_TYPE = "key_auth_type";
    public static final String KEY_LIVE_CATEGORY = "key_live_category";
    public static final String KEY_LIVE_SCHOOL_PARTYID = "key_live_school_partyid";
    public static final String KEY_LIVE_SCHOOL_ROOMID = "key_live_school_roomid";
    public static final String KEY_PARTY_IDS = "party_ids";
    public static final String KEY_ROOM_ID = "room_id";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_STATISTICS_FROM_TYPE = "key_statistics_from_type";
    public static final String KEY_LIVE_SALE_FORCE_SHOW = "key_live_sale_force_show";
    /**
     * The same array registers the topics in onCreate and unregisters them in onDestroy.
     * event_topic_update_appointment has no branch in onTPFEvent and only reaches the base class
     * handler.
     */
    private static final String[] TOPICS = {"event_topic_enter_backgroud",
        "event_topic_cloud_live_online_info_changed", "event_topic_update_appointment",
        "EVENT_TOPIC_FINISH", "event_topic_live_sign_in", "event_topic_update_salesinfo",
        "event_topic_update_living_push_status", "EVENT_TOPIC_POST_SWITCH_BIG"};
    //页面模式，预览页，直播时页，结束页.
    public static final int PAGE_MODE_NORMAL = 0;//正常模式
    /**
     * Set by showWarnPage when the online poll reports status 4 to 8. In this mode the close
     * button and back press finish at once, and showFloatWindow refuses to minimize.
     */
    public static final int PAGE_MODE_WARN = 1;//警告模式
    public static final int PAGE_MODE_RESUME = 2;//切回直播模式
    public static final int PAGE_MODE_AUDIENCE = 3;//观看模式
    /**
     * Set once by showEndMode. onBackClick then finishes directly, and
     * showOtherViewForBeautyWindow restores nothing.
     */
    public static final int PAGE_MODE_END = 4;//结束模式
    /**
     * In this mode the close button and back press finish at once, as in WARN.
     */
    public static final int PAGE_MODE_NEW = 5;//预览模式
    public static final int PAGE_MODE_PAUSE = 6;//暂停模式

    /**
     * Observed in onCreate and unobserved in onDestroy. Its onEvent ignores every event.
     */
    private VoipLifecycle voipLifecycle = new VoipLifecycle() {
        @Override
        public void onEvent(Event event) {

        }
    };

    /**
     * Registered through the engine in onCreate and unregistered in onDestroy. Screen off stops
     * the local camera preview. Screen on does not restart the preview here; it posts
     * START_LOCAL_PREVIEW so the blocks can act.
     */
    private BroadcastReceiver mLockScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "mLockScreenReceiver onEvent:  - " + action);
            if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
                getWhiteBoard().putValue(LiveAnchorConstants.START_LOCAL_PREVIEW);
            } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                //锁屏时停止本地预览
                stopLocalPreview();
            }
        }
    };

    /**
     * Used by exitRoom and by the screen-off branch. It only stops the engine's preview, so on its
     * own it leaves the room entered.
     */
    @Override
    public void stopLocalPreview() {
        LiveVideoEngine.getInstance().stopLocalPreview();
    }

    protected TopBarView mTopBarView;//顶部栏

    /**
     * Latest online-info response, replaced on each successful poll. It is null until the first
     * answer, and the mic and sign-in polls treat null like a running live.
     */
    protected GroupliveCgi.GetLivingOnlineRsp mOnlineRsp;

    /**
     * Bubble for the pushed product or mini-program entry, filled by onSalesNewTipsStateChanged.
     * The beauty window and the warning page hide it.
     */
    protected CloudLiveSalesWxappTipsView mSalesNewTipsView; //精选列表气泡
    protected ViewGroup mRoomToolLayout;
    protected KeyboardListenerRelativeLayout mMainLayout;

    protected LiveBottomBar mBottomBar; //底栏
    protected BarrageLayout mBarrageLayout;

    private ViewGroup warnLayout;

    private TextView warningHintTxt;
    private MessageItemTextView warningRuleTxt;
    /**
     * Set in finish(). Once it is true, a later background event does not open the float window
     * for a page that is already closing.
     */
    private boolean shouldJustFinish = false;

    /**
     * Starts true. Only fetchOpenLivingInfo lowers it, when the server answers openLiving false.
     * It is passed to the authority settings page. The method haveOpenLiving() does not read this
     * field; it decides from mInitAuthType.
     */
    protected boolean haveOpenLiving = true;

    protected String roomName;

    /**
     * Order matters here. The float window is dismissed and its notification cleared because this
     * page takes the room back. setLiveIds runs before super.onCreate, so userId and the ids are
     * ready before anything else. initLiveSdk depends on that userId. Views are looked up only
     * after super.onCreate.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        FloatLiveWindowManager.Companion.getInstance().dismissFloatWindow();
        LiveRoomNotificationManager.clearNotification();
        setLiveIds();

        super.onCreate(savedInstanceState);

        initLiveSdk();
        initViews();
        preEnterRoom();

        LiveVideoEngine.getInstance().onCreate(this, this);

        // Each registration here has a matching removal in onDestroy: event topics, the screen
        // receiver and the VoIP observer.
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
        LiveVideoEngine.getInstance().registerReceiver(this, mLockScreenReceiver);
        // The page is locked to portrait, so onConfigurationChanged only logs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        voipLifecycle.observe();
    }

    @Override
    public void initData(final Context context, final AttributeSet attrs) {
        super.initData(context, attrs);
    }

    @Override
    public int getPageContainer() {
        // Layout that holds every view id looked up in initViews.
        return R.layout.trtc_activity_video_room;
    }

    @Override
    public boolean isEnableAdjustNavigationBar() {
        return false;
    }

    /**
     * Returns false in this class. It is protected so a subclass can report otherwise.
     */
    protected boolean isSalesLayoutVisible() {
        return false;
    }

    /**
     * Asks the server whether live broadcasting is open for the corp and stores the answer in
     * haveOpenLiving. Only a response with statusCode 0 and a body can lower the flag; every
     * failure leaves it true. The callback receives the raw error code either way, so a caller has
     * to check it itself.
     */
    private void fetchOpenLivingInfo(final ISuccessCallback isSuccessCallback) {
        GroupliveCgi.CheckLivingPermissionReq req = new GroupliveCgi.CheckLivingPermissionReq();
        GroupLiveService.getGroupLiveService().GetLiveCorpRightInfo(req, new GroupLiveService.GetLiveCorpRightInfoCallback() {

            @Override
            public void onResult(int error, @Nullable GroupliveCgi.CheckLivingPermissionRsp rsp, @Nullable String errorMsg, int statusCode) {
                //获取开启直播权限
                if (statusCode == 0 && rsp != null) {
                    if (rsp.openLiving) {
                        haveOpenLiving = true;
                    } else {
                        haveOpenLiving = false;
                    }
                } else {
                    haveOpenLiving = true;
                }
                if (isSuccessCallback != null) {
                    isSuccessCallback.onResult(error);
                }
            }
        });

    }

    /**
     * Filled by getSavedPartyIds from a comma-separated config string. It becomes an empty array
     * when that string cannot be parsed.
     */
    protected long[] selectedPartyIds;

    /**
     * Lets a caller of onForward supply its own link card and learn how the forward ended. Without
     * a callback, getCurrentPageLinkMessage builds the card. A null card from
     * getPageShareLinkMessage ends the send and reports onFail.
     */
    public interface IGetPageShareLinkMessageCallback {
        LinkMessage getPageShareLinkMessage();

        void onCancel();

        void onFail();

        void onSuccess();
    }

    /**
     * true hides the preview container. false adds a new LivePreviewFragment to it on each call.
     */
    void showAsLiving(boolean isLiving) {
        if (isLiving) {
            findViewById(R.id.previewLayout).setVisibility(View.GONE);
        } else {
            addFragment(new LivePreviewFragment(), R.id.previewLayout);
        }
    }

    protected void setLiveIds() {
        // Missing extras fall back to 0, except the auth type, which keeps the field's initial 1
        // (not public), and the statistics source, which defaults to 5.
        Intent intent = getIntent();
        // userId is the account vid as a decimal string. The same string becomes the SDK user id
        // and main user in initLiveSdk, and onNetworkQuality compares against it.
        userId = String.valueOf(IAccount.get().getVid());
        mConversationId = intent.getLongExtra(KEY_CONVESATION_ID, 0L);
        mConversationType = intent.getIntExtra(KEY_CONVESATION_TYPE, 0);
        mInitAuthType = intent.getIntExtra(KEY_AUTH_TYPE, mInitAuthType);
        mLiveCategory = intent.getIntExtra(KEY_LIVE_CATEGORY, 0);
        mSchoolPartyId = intent.getLongExtra(KEY_LIVE_SCHOOL_PARTYID, 0);
        mSchoolRoomId = intent.getLongExtra(KEY_LIVE_SCHOOL_ROOMID, 0);
        mStatisticsFromType = intent.getIntExtra(KEY_STATISTICS_FROM_TYPE, 5);
        isForceShowLiveSaleInfo = intent.getBooleanExtra(KEY_LIVE_SALE_FORCE_SHOW, false);
        // The engine gets the auth type and conversation id here, before initLiveSdk runs.
        // initLiveSdk sets the conversation id a second time.
        LiveVideoEngine.getInstance().setAuthType(mInitAuthType);
        LiveVideoEngine.getInstance().setConversationId(mConversationId);
        Log.d(TAG, "live type :", mLiveCategory);
    }

    /**
     * Passes the activity to the engine as both listener and view. This class never assigns
     * isRoleAnchor, so the value passed here is false. The main user is registered on the big
     * stream type.
     */
    protected void initLiveSdk() {
        LiveVideoEngine.getInstance().init(this, userId, isRoleAnchor, this, this);
        LiveVideoEngine.getInstance().setConversationId(mConversationId);
        LiveVideoEngine.getInstance().setSdkUserId(userId);
        LiveVideoEngine.getInstance().setMainUser(new LiveVideoEngine.RemoteUser(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG));
    }

    protected String userId;//用户id，主播id，

    /**
     * When the permission check returns true, doPreEnterRoom runs at once. Otherwise the callback
     * decides later. A refusal shows an error dialog whose exit button finishes the page.
     */
    protected void preEnterRoom() {
        if (PermissionUtil.checkCameraAndStorageAndMicPermission(this, new PermissionUtil.Callback() {
            @Override
            public void call(boolean result) {
                if (result) {
                    doPreEnterRoom();
                } else {
                    showErrorDialog(WwUtil.getString(R.string.cloud_live_auth_fail), WwUtil.getString(R.string.cloud_live_auth_video_audio_fail));
                }
            }
        })) {
            doPreEnterRoom();
        }
    }

    /**
     * Only publishes PRE_ENTER_ROOM with the user id. Entering the room itself happens later,
     * through doEnterRoom.
     */
    protected void doPreEnterRoom() {
        getWhiteBoard().putValue(LiveAnchorConstants.PRE_ENTER_ROOM, userId);
    }

    /**
     * The living config goes into the engine before the bottom bar updates, so updateBottomBar can
     * read the new config. Blocks hear ON_ENTER_ROOM before the SDK enter call, and the screen is
     * kept on. If the config has sales info but the engine's cached sales info is missing or has
     * infoType 0 or less, the product info is fetched; its result is only logged here.
     */
    public void doEnterRoom(long roomId, GroupliveCgi.LivingConfig config) {
        LiveVideoEngine.getInstance().setLivingConfig(config);
        mBottomBar.updateBottomBar();
        // The invite button is hidden only for the small-call category.
        mBottomBar.showInviteBtn(!LiveAbilityHelper.isSmallCallCategory(true));
        getWhiteBoard().putValue(LiveAnchorConstants.ON_ENTER_ROOM, roomId);
        LivingUtil.keepScreenOn(this);
        LiveVideoEngine.getInstance().enterRoom(roomId, config, true);
        if (LivingUtil.checkHasLivingSalesInfo(config)) {
            GroupliveCgi.LivingSalesInfoInfo salesInfoInfo = LiveVideoEngine.getInstance().getLivingSalesInfoInfo2();
            if (salesInfoInfo == null || salesInfoInfo.infoType <= 0) {
                LiveVideoEngine.getInstance().requestLivingSalesProductInfo(roomId, config.salesMetaInfo.infoType, true, new ICommonStringCallback() {
                    @Override
                    public void onResult(int errCode, String errMsg) {
                        Log.d(TAG, "doEnterRoom()->onResult:", roomId, errCode, errMsg);
                    }
                });
            }
        }
    }

    /**
     * what values for mHandler. handleMessage dispatches 100 and 102 to 106; the private
     * constructor keeps the holder from being instantiated.
     */
    static class MsgCode {
        public static final int MSG_LIVE_ONLINE_CHECK = 100;
        public static final int MSG_CODE_PROFILE_SETTING_CHANGE = 101;
        public static final int MSG_LIVE_REQUEST_COMMENT_LIST = 102;
        public static final int MSG_LIVE_MIC_CHECK = 103;
        public static final int MSG_LIVE_SALES_TIPS_BUBBLE_GONE = 104;
        public static final int MSG_LIVE_SALES_PRODUCT_STATE = 105;
        public static final int MSG_LIVE_SIGN_IN_TASK_INFO = 106;

        private MsgCode() {
        }
    }

    /**
     * Stops the preview first, then leaves the room. The warning page and the end mode call it,
     * and the activity stays open afterwards.
     */
    private void exitRoom() {
        stopLocalPreview();
        LiveVideoEngine.getInstance().exitRoom();
    }

    @Override
    public void finish() {
        // Set before super.finish() so that a background event fired while the page closes cannot
        // reopen the float window.
        shouldJustFinish = true;
        super.finish();
    }

    protected TextView saleBubbleTipsTv;

    //直播中状态区域
    private View stateLayout;
    private TextView mStateTxt;
    private TextView mSignTxt;
    protected TextView countDownTxt;

    // 参数
    TrtcVideoRoomParams mParams = new TrtcVideoRoomParams(0, 0, 0, 0);

    /**
     * This class only moves the mode to WARN (showWarnPage) or END (showEndMode). Back, close,
     * beauty and background handling all branch on it.
     */
    protected int mPageMode = PAGE_MODE_NORMAL;//页面模式
    /**
     * Sent as livingStatus in every online-info request. This class never changes it from 1.
     */
    private int liveStatus = 1;

    private boolean isNeedSwitchCdn = false;

    /**
     * True once the room has been handed to the float window, or once another page asked this one
     * to finish. onDestroy then leaves the engine and the live running.
     */
    private boolean isFloatMode = false;

    protected long mConversationId = 0;
    protected int mConversationType = 0;
    protected boolean isRoleAnchor = false;

    /**
     * Calls onTick. The callback is added in onEnterRoom and removed in onDestroy.
     */
    protected LiveTimer mLiveTimer = new LiveTimer();
    /**
     * Becomes true once, inside onTick. That makes the switch to the live state text and the
     * sendLiveLinkMessage call happen a single time.
     */
    protected boolean isStateTxtVisible = false;
    /**
     * The first successful comment page replaces the barrage data and scrolls to the end. Later
     * pages are appended.
     */
    private boolean isFirstCommentRequest = true;

    /**
     * Comes from the intent, then once from config.notopen in haveOpenLiving, and changes after a
     * successful ControlLivingConfig. 0 is the only value for which haveOpenLiving returns true.
     */
    protected int mInitAuthType = 1;
    /**
     * Guards the one-time read of config.notopen in haveOpenLiving. afterAuthTypeChanged clears it
     * so the server config cannot overwrite a value the user just set.
     */
    protected boolean firstIn = true;
    /**
     * true means comments are allowed. Each online poll sets it from forbiddenComment. The
     * settings result is compared with it, and ControlComment is sent only when the two differ.
     */
    protected boolean mInitCommentStatus = true;

    /**
     * Categories 1 and 2 count as small or normal class education lives in
     * isSmallOrNormalClassEduLive and getCurrentSharedTitle.
     */
    protected int mLiveCategory = 0;

    protected long mSchoolPartyId = 0;
    protected long mSchoolRoomId = 0;
    protected int mStatisticsFromType = 5;

    protected ViewGroup mCourseSigninRecordLayout;
    protected CommonItemView courseSigninRecord;

    //是否强制显示在售界面
    protected boolean isForceShowLiveSaleInfo = false;

    /**
     * Set by showEndMode. While it is true, onDestroy skips its own MarkEndAndGetLiveStat call.
     */
    private boolean hasPostEnd = false;

    /**
     * Looks up every view the page uses and wires the bottom bar: share opens the more menu,
     * invite runs onShareBtnClicked, sale runs onSalesBtnClicked. The progress dialog cannot be
     * closed by back or by outside taps; only dismissLoading closes it. A click and a long click
     * on a barrage item both open the moderation menu, and the long click returns true to consume
     * the event.
     */
    private void initViews() {
        mBottomBar = findViewById(R.id.bottomBar);
        mBottomBar.setShareClick(view -> {
            onMoreBtnClick();
        });
        mBottomBar.setInviteClick(view -> {
            onShareBtnClicked();
        });
        mBottomBar.setSaleClick(view -> {
            onSalesBtnClicked();
        });

        stateLayout = findViewById(R.id.living_state_layout);
        mStateTxt = findViewById(R.id.stateTxt);
        mSignTxt = findViewById(R.id.signTxt);
        countDownTxt = findViewById(R.id.countDownTxt);

        mNewRoomToolLayout = findViewById(R.id.newRoomToolLayout);
        mRoomToolLayout = findViewById(R.id.roomToolLayout);
        mEndLiveToolLayout = findViewById(R.id.endLiveToolLayout);

        mLiveSalesStatisticsLayout = findViewById(R.id.endLiveStatisticLayout);
        endStatisticLayout = findViewById(R.id.endStatisticLayout);
        mLiveSalesInfoLayout = findViewById(R.id.endSalesInfoLayout);
        mLiveSalesShareInfoLayout = findViewById(R.id.endLiveShareInfoLayout);

        endBackGroupTxt = findViewById(R.id.endBackGroupTxt);
        endTitleTxt = findViewById(R.id.endTitleTxt);
        endStateTxt = findViewById(R.id.endStateTxt);
        endBackGroupHintTxt = findViewById(R.id.endBackGroupHintTxt);
        endViewCostTxt = findViewById(R.id.endViewCostTxt);
        endViewNumTxt = findViewById(R.id.endViewNumTxt);
        endViewCommentTxt = findViewById(R.id.endViewCommentTxt);
        endViewWatchDetailTxt = findViewById(R.id.endViewWatchDetailTxt);
        mTopBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);

        salesEndViewCostTxt = findViewById(R.id.sales_endViewCostTxt);
        salesEndViewNumTxt = findViewById(R.id.sales_endViewNumTxt);
        salesEndViewCommentTxt = findViewById(R.id.sales_endViewCommentTxt);
        endSalesEndInfoLabelLine10Tv = findViewById(R.id.endSales_info_label_line10);
        endSalesEndInfoLabelLine11Tv = findViewById(R.id.endSales_info_label_line11);
        endSalesEndInfoLabelLine12Tv = findViewById(R.id.endSales_info_label_line12);
        endSalesEndInfoLabelLine20Tv = findViewById(R.id.endSales_info_label_line20);
        endSalesEndInfoValueLine20Tv = findViewById(R.id.endSales_info_value_line20);
        endSalesEndInfoLabelLine21Tv = findViewById(R.id.endSales_info_label_line21);
        endSalesEndInfoValueLine21Tv = findViewById(R.id.endSales_info_value_line21);
        endSalesEndInfoLabelLine22Tv = findViewById(R.id.endSales_info_label_line22);
        endSalesEndInfoValueLine22Tv = findViewById(R.id.endSales_info_value_line22);

        endSalesEndShareInfoValueLine10Tv = findViewById(R.id.endSales_info_value_line10);
        endSalesEndShareInfoValueLine11Tv = findViewById(R.id.endSales_info_value_line11);
        endSalesEndShareInfoValueLine12Tv = findViewById(R.id.endSales_info_value_line12);
        endStatisticsTitle = findViewById(R.id.endStatisticsTitle);

        mCourseSigninRecordLayout = findViewById(R.id.courseSigninRecordLayout);
        courseSigninRecord = findViewById(R.id.courseSigninRecord);

        fragmentContainer = findViewById(R.id.fragmentContainer);

        mLoadingDialog = new ProgressDialog(this);
        mLoadingDialog.setMessage("切换中");
        mLoadingDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
        mLoadingDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
        mMainLayout = findViewById(R.id.mainLayout);
        saleBubbleTipsTv = findViewById(R.id.new_sales_tips_bubble_view);
        mBarrageLayout = findViewById(R.id.barrage_layout);
        mBarrageLayout.setConversationId(mConversationId);
        mBarrageLayout.setOnItemClickListener(new BarrageLayout.IBarrageLayout() {
            @Override
            public void onItemClick(View v, int position, BarrageView.IBarrageData data) {
                onClickBarrageLayoutItem(data);
            }

            @Override
            public boolean onItemLongClick(View v, int position, BarrageView.IBarrageData data) {
                onClickBarrageLayoutItem(data);
                return true;
            }
        });

        mSalesNewTipsView = findViewById(R.id.new_sales_wxapp_tips_view);
        warnLayout = findViewById(R.id.warningLayout);
        warningHintTxt = findViewById(R.id.warningHintTxt);
        warningRuleTxt = findViewById(R.id.warningRuleTxt);
        warningRuleTxt.setAutoLinkMaskCompat(256);
        warningRuleTxt.setLinkColor(WwUtil.getColor(R.color.common_blue_link_color), 0);
        // The rule text is the please-obey prefix plus the rule title wrapped by formatTextIntent.
        // The span listener below reacts to that wrapped part.
        warningRuleTxt.setText(WwUtil.getString(R.string.cloud_live_please_obey) + BaseJumpUtils.formatTextIntent(WwUtil.getString(R.string.cloud_live_rule)));
        // A tap on the intent span opens the live rule page and returns true to consume the tap.
        warningRuleTxt.setOnMessageIntentSpanLisener((intent, data) -> {
            gotoLiveRule();
            return true;
        });

        //连麦按钮和监听
        mBottomBar.setLinkMicClick(view -> {
            // The link mic window opens with the last mic list and online responses. Either can
            // still be null before the first polls return.
            linkMicWindow.show(LiveVideoEngine.getInstance().getLivingId(), mGetMICListRsp, mOnlineRsp, mConversationId);
        });
        // Approving a member posts a loading placeholder for the member's SDK user id. On timeout
        // the same user's video is reported as unavailable through onVideoChange.
        linkMicWindow.setApproveClickListener(new LinkMicWindow.ApproveClickListener() {
            @Override
            public void onClick(@NotNull GroupliveCgi.MICMember itemData) {
                LoadingVideoModel loadingVideoModel = new LoadingVideoModel(StringUtil.utf8String(itemData.sdkUserid), 0, itemData.micStatus);
                getWhiteBoard().putValue(LiveAnchorConstants.SHOW_LOADING_VIDEO, loadingVideoModel);
            }

            @Override
            public void onTimeOut(@NotNull GroupliveCgi.MICMember itemData) {
                onVideoChange(StringUtil.utf8String(itemData.sdkUserid), 0, false);
            }
        });
        forTestSimple();
        initTopBar();
    }

    /**
     * Empty here. It is called after a chat share starts or succeeds, in the forward, more-menu
     * and invite paths.
     */
    protected void onShare2ChatSuccess() {
    }

    /**
     * Empty here. It is called after the wechat, QR code, copy-link and non-sales invite actions.
     */
    protected void onShare2WechatSuccess() {
    }

    /**
     * Empty here. onTick calls it once, when the countdown ends and the live state text appears.
     */
    protected void sendLiveLinkMessage() {
    }

    private void forTestSimple() {
    }

    /**
     * Switches the invite button's look by whether the live has sales info.
     */
    protected void updateShareImage() {
        mBottomBar.refreshInviteBtnBySales(LiveVideoEngine.getInstance().checkHasLivingSalesInfo());
    }

    /**
     * Toggles the barrage. Closing it switches to stop mode and shows the off icon; opening it
     * clears the unread count. Visibility is flipped afterwards by reading the old value again, so
     * both branches act on the state from before the click.
     */
    protected void initCommentsView() {
        mBottomBar.setCommentsViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mBarrageLayout != null) {
                    if (mBarrageLayout.getVisibility() == View.VISIBLE) { //关闭评论
                        mBottomBar.setCommentsViewDrawable(WwUtil.getDrawable(R.drawable.comment_off_icon));
                        mBarrageLayout.setViewInStopMode();
                    } else { //打开评论
                        mBottomBar.setCommentsViewDrawable(WwUtil.getDrawable(R.drawable.comment_on_icon));
                        mBarrageLayout.clearUnreadCommentsCount();
                    }

                    mBarrageLayout.setVisibility(mBarrageLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    /**
     * Called after every comment page and at the end of every refreshView, so the badge follows
     * both polls.
     */
    protected void updateCommentsView() {
        if (mBarrageLayout.getVisibility() == View.GONE) { //如果评论窗是关闭的，才有评论未读数
            mBottomBar.setCommentsViewCommentsCount(mBarrageLayout.getBarrageCommentCount(), mBarrageLayout.getUnreadCommentsCount());
        } else {
            mBottomBar.setCommentsViewCommentsCount(mBarrageLayout.getBarrageCommentCount(), 0);
        }
    }

    /**
     * Only for the normal category with audience speech disabled does the barrage's bottom margin
     * move to the bottom-bar margin. Every other case keeps the layout's margin.
     */
    protected void updateBarrigeLayout() {
        if (LiveAbilityHelper.isNormalCategory(true) && !LiveVideoEngine.getInstance().isEnableAudienceSpeech()) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mBarrageLayout.getLayoutParams();
            lp.bottomMargin = WwUtil.getDimen(R.dimen.live_bottom_bar_margin_bottom);
            mBarrageLayout.requestLayout();
        }
    }

    /**
     * false hides the sales entry at once, and so does a config without sales info. Otherwise the
     * barrage gets a 130 dp right margin to leave room for the entry. The entry shows the
     * commodity count for infoType 1 or 2 and 0 for any other type.
     */
    protected void updateSalesBtn(boolean dataChanged) {
        if (!dataChanged) {
            mBottomBar.showSalesLayout(false);
            return;
        }

        GroupliveCgi.LivingConfig config = LiveVideoEngine.getInstance().getLivingConfig();
        if (!LivingUtil.checkHasLivingSalesInfo(config)) {
            mBottomBar.showSalesLayout(false);
            return;
        }
        if (LivingUtil.checkHasLivingSalesInfo(config)) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mBarrageLayout.getLayoutParams();
            lp.rightMargin = WwUtil.dip2px(130);
            mBarrageLayout.setLayoutParams(lp);

            mBottomBar.showSalesLayout(true);

            long count = 0;
            if (config.salesMetaInfo.infoType == 1) {
                count = config.salesMetaInfo.commodityCount;
            } else if (config.salesMetaInfo.infoType == 2) {
                count = config.salesMetaInfo.commodityCount;
            }
            mBottomBar.updateSaleCount(count);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors the foreground state into the engine's hasPaused field: false here, true in
        // onPause.
        LiveVideoEngine.getInstance().hasPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        LiveVideoEngine.getInstance().hasPaused = true;
    }

    /**
     * Previous mic list response. checkMicInfo compares it with each new one before replacing it,
     * and refreshView counts unread applications from it.
     */
    protected GroupliveCgi.GetMICListRsp mGetMICListRsp = null;

    /**
     * Opens the audience list only when the last online poll counted at least one viewer.
     * Otherwise it shows a debug toast.
     */
    private void showAudienceListPage() {
        if (mOnlineRsp != null && mOnlineRsp.total > 0) {
            Intent intent = CloudLiveAudienceListActivity.obtainIntent(this);
            WwUtil.startActivitySafely(intent);
        } else {
            ToastUtil.showDebugToast("当前没有观众");
        }
    }

    private void dismissLoading() {
        Log.d(TAG, "dismissLoading");
        // Safe to call repeatedly. It does nothing when the dialog is not showing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Removing every handler message stops all polls and pending bubble timers. Unless the room
     * went to the float window, the live is marked ended on the server and the engine is
     * destroyed. The end mark is sent only when hasPostEnd is false and a living id above 0
     * exists. In float mode the engine keeps running. Listener removal and unregistering happen in
     * both cases.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        WwUtil.hideSoftInput(this);
        mHandler.removeCallbacksAndMessages(null);
        mLiveTimer.removeTimerCallback(this);
        // Blocks are told to stop their timer even in float mode.
        getWhiteBoard().putValue(LiveAnchorConstants.STOP_LIVE_TIMER);

        if (!isFloatMode) {
            if (!hasPostEnd) {
                if (LiveVideoEngine.getInstance().getLivingId() > 0) {
                    GroupLiveService.getGroupLiveService().MarkEndAndGetLiveStat(LiveVideoEngine.getInstance().getLivingId(),
                            (error, errorMsg, rsp) -> Log.d(TAG, "onDestroy()->MarkEndAndGetLiveStat->onResult:", error, errorMsg));
                }
            }
            LiveVideoEngine.getInstance().destroy();
        }

        LiveVideoEngine.getInstance().onDestroy(this, this);
        WwUtil.getEventCenter().unregisterEventListener(this, TOPICS);
        LiveVideoEngine.getInstance().unRegisterReceiver(this, mLockScreenReceiver);
        voipLifecycle.unobserve();
    }

    //TRTC. 回调通知部分 {

    protected void onVideoChange(String userId, int streamType, boolean isAvailable) {
        onVideoChange(userId, streamType, isAvailable, true);
    }

    /**
     * Wraps the change in a VideoChangeModel for the blocks. The three-argument form always passes
     * hasLeft as true.
     */
    protected void onVideoChange(String userId, int streamType, boolean isAvailable, boolean hasLeft) {
        VideoChangeModel model = new VideoChangeModel(userId, streamType, isAvailable, hasLeft);
        getWhiteBoard().putValue(LiveAnchorConstants.VIDEO_CHANGE, model);
    }

    @Override
    public void onEnterRoom(long elapsed) {
        Log.d(TAG, "onEnterRoom", elapsed);
        dismissLoading();

        LiveVideoEngine.getInstance().onEnterRoom();

        getWhiteBoard().putValue(LiveAnchorConstants.START_LIVE_TIMER);
        mLiveTimer.addTimerCallback(this, true);

        if (elapsed >= 0) {
            startLiveAliveCheck();//周期性查询直播间信息
            startMicMemberCheck();
            Log.d(TAG, "onEnterRoom cost: " + elapsed);
            LiveVideoEngine.getInstance().updateCloudMixtureParams();
            //统计上报
            GroupLiveService.getGroupLiveService().ReportLiveStartResult(true, 0L, 0L, 0L);
        } else {
            Log.d(TAG, "onEnterRoom error: " + elapsed);
            //统计上报。
            GroupLiveService.getGroupLiveService().ReportLiveStartResult(true, 0L, elapsed, 0L);
            if (elapsed == -3308 || elapsed == -3307) {
                showErrorDialog(WwUtil.getString(R.string.cloud_live_enter_room_timeout));
            } else if (elapsed == -3316 || elapsed == -3317 || elapsed == -3318 || elapsed == -3319 || elapsed == -3320) {
                showErrorDialog(WwUtil.getString(R.string.cloud_live_enter_room_param_error));
            } else if (elapsed == -100013) {
                showErrorDialog(WwUtil.getString(R.string.cloud_live_enter_service_error));
            } else {
                showErrorDialog(WwUtil.getString(R.string.cloud_live_enter_room_fail));
            }
        }
    }

    /**
     * Removing before sending keeps only one pending check. A second call restarts the 200 ms wait
     * instead of queueing another poll.
     */
    protected void startLiveAliveCheck() {
        mHandler.removeMessages(MsgCode.MSG_LIVE_ONLINE_CHECK);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_LIVE_ONLINE_CHECK, 200);
    }

    /**
     * Same single-pending rule as startLiveAliveCheck, applied to the mic list poll.
     */
    protected void startMicMemberCheck() {
        mHandler.removeMessages(MsgCode.MSG_LIVE_MIC_CHECK);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_LIVE_MIC_CHECK, 200);
    }

    /**
     * Same single-pending rule, applied to the sign-in poll. It is public so the sign-in topic and
     * other callers can start the poll.
     */
    public void startLivingSignInCheck() {
        mHandler.removeMessages(MsgCode.MSG_LIVE_SIGN_IN_TASK_INFO);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_LIVE_SIGN_IN_TASK_INFO, 200);
    }

    /**
     * Shortcut for the four-argument form: no title, the exit label, and the button finishes the
     * page.
     */
    @Override
    public void showErrorDialog(String errorMsg) {
        showErrorDialog(null, errorMsg);
    }

    @Override
    public void showErrorDialog(String title, String errorMsg) {
        showErrorDialog(title, errorMsg, null, true);
    }

    @Override
    public void showErrorDialog(String title, String errorMsg, String buttonName, boolean needFinishWhenDissmiss) {
        // The only button is the positive one, labelled with buttonName, or with the exit text
        // when buttonName is null or empty. It finishes the page when needFinishWhenDissmiss is
        // true; otherwise it only closes the dialog.
        String leftBtnStr = TextUtils.isEmpty(buttonName) ? WwUtil.getString(R.string.common_exit) : buttonName;
        BaseDialogUtil.showCommonDialog(this, null, title, errorMsg,
                32767, leftBtnStr, null, false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            if (needFinishWhenDissmiss) {
                                finish();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }
                });

    }

    @Override
    public void onExitRoom(final int reason) {
        if (isNeedSwitchCdn && !isRoleAnchor) {
            isNeedSwitchCdn = false;
        }
    }

    @Override
    public void onError(final int errCode, final String errMsg, final Bundle extraInfo) {
        GroupLiveService.getGroupLiveService().ReportLiveSDKError(true, errCode);
        LiveVideoEngine.getInstance().onError(errCode, errMsg, extraInfo, this);
    }

    @Override
    public void onWarning(final int warningCode, final String warningMsg, final Bundle extraInfo) {
    }

    @Override
    public void onUserEnter(final String userId) {
        Log.d(TAG, "onUserEnter: " + userId);
        doOnUserEntered(userId);
    }

    @Override
    public void onUserExit(final String userId, final int reason) {
        onVideoChange(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, false);
        LiveVideoEngine.getInstance().onRemoteVideoChanged(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, false);
        LiveVideoEngine.getInstance().updateCloudMixtureParams();
        Log.d(TAG, "onUserExit: " + userId + " - " + reason);
        LiveVideoEngine.getInstance().removeRemoteUser(userId);
        getWhiteBoard().putValue(LiveAnchorConstants.USER_EXIT, userId);
    }

    /**
     * Shared by user entry and by audio or video becoming available. It marks the big stream
     * available and then recomputes the cloud mix. A user whose audio and video both come up
     * passes through it more than once.
     */
    private void doOnUserEntered(final String userId) {
        onVideoChange(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, true);
        LiveVideoEngine.getInstance().onRemoteVideoChanged(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, true);
        LiveVideoEngine.getInstance().updateCloudMixtureParams();
    }

    @Override
    public void onUserVideoAvailable(final String userId, final boolean available) {
        Log.d(TAG, "onUserVideoAvailable: " + userId + " - " + available);
        getWhiteBoard().putValue(LiveAnchorConstants.USER_VIDEO_AVAILABLE, new UserAvailableModel(userId, available));
        if (available) {
            doOnUserEntered(userId);
            LiveVideoEngine.getInstance().updateRemoteMixParams(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, true);
        }
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        Log.d(TAG, "onUserSubStreamAvailable: " + userId + " - " + available);
        onVideoChange(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, available);
        LiveVideoEngine.getInstance().onRemoteVideoChanged(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, available);
    }

    @Override
    public void onUserAudioAvailable(final String userId, final boolean available) {
        Log.d(TAG, "onUserAudioAvailable: " + userId + " - " + available);

        getWhiteBoard().putValue(LiveAnchorConstants.USER_AUDIO_AVAILABLE, new UserAvailableModel(userId, available));

        if (available) {
            doOnUserEntered(userId);
            LiveVideoEngine.getInstance().updateRemoteMixParams(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, false);
        }
    }

    @Override
    public void onFirstVideoFrame(final String userId, final int streamType, final int width, final int height) {
        Log.i(TAG, "onFirstVideoFrame: userId = " + userId + " streamType = " + streamType + " width = " + width + " height = " + height);
    }

    @Override
    public void onUserVoiceVolume(final ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, final int totalVolume) {
        getWhiteBoard().putValue(LiveAnchorConstants.USER_VOICE_VOLUME, new VolumeModel(userVolumes, totalVolume));
    }

    @Override
    public void onConnectionLost() { }

    @Override
    public void onConnectionRecovery() { }

    @Override
    public void onConnectOtherRoom(final String userId, final int errCode, final String errMsg) {
        Log.d(TAG, "onConnectOtherRoom: " + userId + " - " + errCode + " - " + errMsg);
        PkConfig config = ConfigHelper.getInstance().getPkConfig();
        if (errCode == 0) {
            config.setConnected(true);
            Toast.makeText(this, "跨房连麦成功", Toast.LENGTH_LONG).show();
        } else {
            config.setConnected(false);
            Toast.makeText(this, "跨房连麦失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDisConnectOtherRoom(final int reason, final String errMsg) {
        Log.d(TAG, "onDisConnectOtherRoom: " + reason + " - " + errMsg);
        PkConfig config = ConfigHelper.getInstance().getPkConfig();
        config.reset();
    }

    @Override
    public void onNetworkQuality(final TRTCCloudDef.TRTCQuality selfQuality, final ArrayList<TRTCCloudDef.TRTCQuality> remoteQualityList) {
        getWhiteBoard().putValue(LiveAnchorConstants.NETWORK_QUALITY, new NetworkQualityModel(selfQuality, remoteQualityList));

        if (TextUtils.equals(selfQuality.userId, userId)) {
            getWhiteBoard().putValue(LiveAnchorConstants.LIVE_NETWORK_QUALITY_CHANGE, selfQuality.quality);
        }
    }

    @Override
    public void onStatistics(final TRTCStatistics statistics) { }

    @Override
    public void onNetStatus(final Bundle status) {
    }

    protected void gotoLiveRule() {
        // Opens the rule page in the in-app web activity with an empty title.
        JsWebActivity.startWebActivityForCommon(this, "", "https://work.weixin.qq.com/wework_admin/liveroom/v2/proto?ref=xcx");
    }

    @Override
    public void onAudioEffectFinished(final int effectId, final int code) {
        Log.d(TAG, "onAudioEffectFinished: " + effectId + " - " + code);
        Toast.makeText(this, "effect id = " + effectId + " 播放结束 code = " + code, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRecvCustomCmdMsg(final String userId, final int cmdID, final int seq, final byte[] message) {
        Log.d(TAG, "onRecvCustomCmdMsg: " + userId + " - " + cmdID + " -  - " + seq + " - " + WwUtil.isEmpty(message));
        String content = "";
        if (message != null && message.length > 0) {
            try {
                content = new String(message, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "onRecvCustomCmdMsg: 收到" + userId + "的消息：" + content);
        }
    }

    @Override
    public void onRecvSEIMsg(final String userId, final byte[] message) {
        Log.d(TAG, "onRecvSEIMsg: " + userId + " - " + WwUtil.isEmpty(message));
        String content = "";
        if (message != null && message.length > 0) {
            try {
                content = new String(message, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "onRecvSEIMsg: 收到" + userId + "的消息：" + content);
        }
    }

    @Override
    public void onAudioVolumeEvaluationChange(final boolean mIsStringSynthesis) {
        getWhiteBoard().putValue(LiveAnchorConstants.AUDIO_VOLUME_EVALUATION_CHANGE, mIsStringSynthesis);
    }

    @Override
    public void onStartLinkMic() {
        Log.d(TAG, "onStartLinkMic: ");
    }

    @Override
    public void onMuteLocalVideo(boolean mute) {
        Log.d(TAG, "onMuteLocalVideo: " + mute);
    }

    @Override
    public void onMuteLocalAudio(final boolean mute) {
        Log.d(TAG, "onMuteLocalAudio: " + mute);
    }

    @Override
    public void onSnapshotLocalView(final Bitmap bmp) {
        showSnapshotImage(bmp);
    }

    //直播器的回调
    @Override
    public void onPlayEvent(final int event, final Bundle param) {
        // Event 2004 and every negative event close the loading dialog. Event 2012 carries bytes
        // under EVT_GET_MSG, which are decoded as UTF-8 and only logged. Any other event is only
        // logged.
        Log.d(TAG, "onPlayEvent: " + event);
        if (event == 2004) {
            dismissLoading();
            Log.d(TAG, "onPlayEvent: 播放成功：" + event);
        } else if (event == 2012) {
            if (param != null) {
                byte[] bytes = param.getByteArray("EVT_GET_MSG");
                String content = "";
                if (bytes != null) {
                    if (bytes.length > 0) {
                        try {
                            content = new String(bytes, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                Log.d(TAG, "onPlayEvent: " + content);
            }
        } else if (event < 0) {
            dismissLoading();
            Log.d(TAG, "onPlayEvent: 播放失败：" + event);
        }
    }

    /**
     * Builds the dialog on the UI thread. A null bitmap is only logged. The positive button is
     * centred after show(), because AlertDialog.getButton returns null until the dialog has been
     * shown.
     */
    private void showSnapshotImage(final Bitmap bmp) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bmp == null) {
                    Log.d(TAG, "run: 截图失败");
                    return;
                }
                ImageView imgView = new ImageView(TRTCVideoRoomActivity.this);
                imgView.setImageBitmap(bmp);

                AlertDialog dialog =
                        new AlertDialog.Builder(TRTCVideoRoomActivity.this)
                                .setView(imgView)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                dialog.show();
                Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnPositive.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER;
                btnPositive.setLayoutParams(layoutParams);
            }
        });

    }

    //部分控件定义
    protected TextView endStateTxt;

    protected ViewGroup mEndLiveToolLayout;

    //结束页数据部分

    protected ViewGroup endStatisticLayout;
    protected TextView endStatisticsTitle;
    protected TextView endTitleTxt;
    protected TextView endBackGroupHintTxt;
    protected TextView endBackGroupTxt;

    protected TextView endSalesEndInfoLabelLine10Tv;
    protected TextView endSalesEndInfoLabelLine11Tv;
    protected TextView endSalesEndInfoLabelLine12Tv;
    protected TextView endSalesEndInfoLabelLine20Tv;
    protected TextView endSalesEndInfoValueLine20Tv;
    protected TextView endSalesEndInfoLabelLine21Tv;
    protected TextView endSalesEndInfoValueLine21Tv;
    protected TextView endSalesEndInfoLabelLine22Tv;
    protected TextView endSalesEndInfoValueLine22Tv;
    protected TextView endSalesEndShareInfoValueLine10Tv;
    protected TextView endSalesEndShareInfoValueLine11Tv;
    protected TextView endSalesEndShareInfoValueLine12Tv;

    private ProgressDialog mLoadingDialog;
    protected FrameLayout fragmentContainer;
    protected ViewGroup mLiveSalesInfoLayout;
    protected ViewGroup mLiveSalesShareInfoLayout;
    protected TextView endViewCostTxt;
    protected TextView salesEndViewCostTxt; //在带货中才有的

    protected TextView endViewNumTxt;
    protected TextView salesEndViewNumTxt; //在带货中才有的

    protected TextView endViewCommentTxt;
    protected TextView salesEndViewCommentTxt; //在带货中才有的

    protected TextView endViewWatchDetailTxt;

    protected ViewGroup mLiveSalesStatisticsLayout;

    /**
     * Visibility snapshot taken by hideOtherViewForBeautyWindow and restored by
     * showOtherViewForBeautyWindow.
     */
    private boolean isBarrageLayoutVis = false;
    private boolean isRoomToolLayoutVis = false;
    private boolean isNewRoomToolLayoutVis = false;
    private boolean shouldSmallVideoShow = false;

    protected ViewGroup mNewRoomToolLayout;
    /**
     * Created with the activity, before onCreate runs. initViews attaches its listeners, and
     * checkMicInfo, refreshView and the link mic button feed it the polled lists.
     */
    LinkMicWindow linkMicWindow = new LinkMicWindow(this);

    //美颜窗口相关逻辑
    private int skinLevel = ConfigHelper.getInstance().getSkinValue();
    /**
     * Beauty levels start from the saved config when the activity is built. They change live while
     * the window is open and are saved back only when it closes.
     */
    private int whiteLevel = ConfigHelper.getInstance().getWhiteValue();
    private int ruddinessLevel = ConfigHelper.getInstance().getRuddinessValue();

    //定时器心跳事件。
    @Override
    public void onTick() {
        // startSecond follows the engine clock once that clock reports 3 s or more; before that,
        // it grows by one per tick. While it is 0 to 2, the countdown shows 3 minus it. From 0,
        // the first tick makes it 1 and shows 2, and the next shows 1. At 3 the countdown hides,
        // the state text and layout appear, and sendLiveLinkMessage runs once because
        // isStateTxtVisible blocks repeats. Every tick is also forwarded to the blocks.
        if ((LiveVideoEngine.getInstance().getLiveTimeCountMillis() / 1000) >= 3) {
            startSecond = LiveVideoEngine.getInstance().getLiveTimeCountMillis() / 1000;
        } else {
            startSecond = startSecond + 1;
        }

        if (startSecond >= 0 && startSecond < 3) {
            countDownTxt.setText(String.valueOf(3 - startSecond));
            countDownTxt.setVisibility(View.VISIBLE);
        } else {
            if (!isStateTxtVisible) {
                isStateTxtVisible = true;

                countDownTxt.setVisibility(View.GONE);
                mStateTxt.setVisibility(View.VISIBLE);
                stateLayout.setVisibility(View.VISIBLE);
                sendLiveLinkMessage();
            }
        }

        getWhiteBoard().putValue(LiveAnchorConstants.LIVE_TIMER_TICK);
    }

    /**
     * Seconds counted by onTick. It starts at 0 and only onTick changes it.
     */
    private long startSecond = 0;

    @Override
    public void finishAll() {
        finish();
    }

    @Override
    @NotNull
    public BaseBlockManager getBlockManager() {
        // Returns a new manager of the common anchor type on every call.
        return new LiveAnchorBlockManager(LiveAnchorBlockManager.Companion.getTYPE_COMMON());
    }

    public boolean isSmallOrNormalClassEduLive() {
        // Only categories 1 and 2 qualify. 0, the value when the extra is absent, does not.
        return mLiveCategory == 1 || mLiveCategory == 2;
    }

    /**
     * Starts a forward with no extra text and no callback. The chat-share hook runs right away,
     * before any contact is picked.
     */
    protected void onForwardToConversation() {
        onForward("", null);
        onShare2ChatSuccess();
    }

    public void onForward(final String extraString, final IGetPageShareLinkMessageCallback callback) {
        // Nothing opens unless the config has a share URL; without one, callback.onFail runs if a
        // callback was given. The picker summary is the link prefix followed by extraString, or by
        // the share title when extraString is empty. Calling haveOpenLiving() here can trigger its
        // one-time read of config.notopen.
        if (!TextUtils.isEmpty(getCurrentSharedUrl())) {
            CharSequence content = TextUtils.concat(WwUtil.getString(R.string.conversation_summary_link), TextUtils.isEmpty(extraString) ? com.tencent.wework.common.utils.StringUtil.getUnemptyString(getCurrentSharedTitle()) : extraString);

            if (haveOpenLiving()) {
                SelectFactory.openSelectForMsgForward(this, 1, 0L, 0L, "", "", content,
                        new CommonSelectActivity.IOnSelectContactWithOpTypeResult() {
                            @Override
                            public void onCallback(final Activity activity, final Object... params) {
                                super.onCallback(activity, params);

                                // Params that are null or hold fewer than two entries count as a
                                // cancel for the callback.
                                if (params == null || params.length < 2) {
                                    if (callback != null) {
                                        callback.onCancel();
                                    }
                                }
                            }

                            @Override
                            public boolean onSelectReulst(final Activity activity, final ContactItem[] items, final int sendType) {
                                // An empty pick with a callback reports onCancel and returns
                                // false. Without a callback the empty array still goes to
                                // doForwardMsg, which then sends to nobody.
                                if (items == null || items.length <= 0) {
                                    if (callback != null) {
                                        callback.onCancel();
                                        return false;
                                    }
                                }

                                MessageManager.SendExtraInfo sendExtraInfo = new MessageManager.SendExtraInfo(mRichMessage);
                                doForwardMsg(items, callback, sendExtraInfo, sendType);
                                return true;
                            }
                        }, 0);
            } else {
                SelectFactory.openSelectForMsgForward(this, 1, 0L, 0L, "", "", content,
                        new CommonSelectActivity.IOnSelectContactWithOpTypeResult() {
                            @Override
                            public void onCallback(final Activity activity, final Object... params) {
                                super.onCallback(activity, params);

                                if (params == null || params.length < 2) {
                                    if (callback != null) {
                                        callback.onCancel();
                                    }
                                }
                            }

                            @Override
                            public boolean onSelectReulst(final Activity activity, final ContactItem[] items, final int sendType) {
                                if (items == null || items.length <= 0) {
                                    if (callback != null) {
                                        callback.onCancel();
                                        return false;
                                    }
                                }

                                MessageManager.SendExtraInfo sendExtraInfo = new MessageManager.SendExtraInfo(mRichMessage);
                                doForwardMsg(items, callback, sendExtraInfo, sendType);
                                return true;
                            }
                        }, 0);
            }
        } else {
            if (callback != null) {
                callback.onFail();
            }
        }
    }

    /**
     * Decodes the config's UTF-8 share URL. With no config the result is empty, and that makes
     * onForward fail.
     */
    private String getCurrentSharedUrl() {
        if (LiveVideoEngine.getInstance().getLivingConfig() != null) {
            return com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(LiveVideoEngine.getInstance().getLivingConfig().shareUrl);
        }
        return "";
    }

    /**
     * Title template priority: sales info first, then class categories 1 and 2, then corp
     * training, then the default. In the first three branches only livingStatus 0 (appointment
     * title) and 1 (living title) give text; any other status falls through to an empty string.
     * The default branch ignores the status. Every template inserts the UTF-8 theme.
     */
    private String getCurrentSharedTitle() {
        if (LiveVideoEngine.getInstance().getLivingConfig() != null) {
            if (LiveVideoEngine.getInstance().checkHasLivingSalesInfo()) {
                if (LiveVideoEngine.getInstance().getLivingConfig().livingStatus == 0) {
                    return WwUtil.getString(R.string.cloud_live_appointment_live_title, com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(LiveVideoEngine.getInstance().getLivingConfig().theme));
                } else if (LiveVideoEngine.getInstance().getLivingConfig().livingStatus == 1) {
                    return WwUtil.getString(R.string.cloud_live_living_title, com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(LiveVideoEngine.getInstance().getLivingConfig().theme));
                }
            } else if (isSmallOrNormalClassEduLive()) {
                if (LiveVideoEngine.getInstance().getLivingConfig().livingStatus == 0) {
                    return WwUtil.getString(R.string.cloud_live_appointment_live_edu_title, com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(LiveVideoEngine.getInstance().getLivingConfig().theme));
                } else if (LiveVideoEngine.getInstance().getLivingConfig().livingStatus == 1) {
                    return WwUtil.getString(R.string.cloud_live_edu_live_title, com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(LiveVideoEngine.getInstance().getLivingConfig().theme));
                }
            } else if (LiveAbilityHelper.isCorpTraining(mLiveCategory)) {
                if (LiveVideoEngine.getInstance().getLivingConfig().livingStatus == 0) {
                    return WwUtil.getString(R.string.cloud_live_appointment_live_train_edu_title, com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(LiveVideoEngine.getInstance().getLivingConfig().theme));
                } else if (LiveVideoEngine.getInstance().getLivingConfig().livingStatus == 1) {
                    return WwUtil.getString(R.string.cloud_live_edu_train_live_title, com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(LiveVideoEngine.getInstance().getLivingConfig().theme));
                }
            } else {
                return WwUtil.getString(R.string.cloud_live_link_msg_title, com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(LiveVideoEngine.getInstance().getLivingConfig().theme));
            }
        }
        return "";
    }

    protected String getCurrentSharedDescription(final long conversationId) {
        // Corp training uses the training template and everything else uses the general one. Both
        // insert the display name found for the conversation id.
        if (LiveAbilityHelper.isCorpTraining(true)) {
            return WwUtil.getString(R.string.cloud_live_link_msg_train_description, LivingUtil.getDisplayName(conversationId));
        } else {
            return WwUtil.getString(R.string.cloud_live_link_msg_description, LivingUtil.getDisplayName(conversationId));
        }
    }

    /**
     * Fills a mini-program card whose page path carries the current living id. The thumbnail is
     * label when label is not empty, and otherwise a default image with an English variant. The
     * call categories and corp training then replace it with their own images, whatever label was.
     */
    public WwRichmessage.WeAppMessage buildWeAppMessage(String label, long conversationId) {
        WwRichmessage.WeAppMessage weAppMessage = new WwRichmessage.WeAppMessage();
        weAppMessage.username = "YOUR_WEAPP_USERNAME@app";
        weAppMessage.appid = "YOUR_WEAPP_APPID";
        String pagePath = "/pages/watch/index?livingid=" + LiveVideoEngine.getInstance().getLivingId();
        weAppMessage.pagepath = pagePath;
        String host_img_url = "http://mmbiz.qpic.cn/mmbiz_png/7F45fUicnDKUAiaH9Wgj6lmYrqicRCGPHNw39QjlP2qTrooian5UfKJQ5Ek2QLH6FXbncASpNlPMu1EJOg1bEBEEMg/640?wx_fmt=png&wxfrom=200:4";
        weAppMessage.weappIconUrl = host_img_url;

        String title = getCurrentSharedTitle();

        weAppMessage.title = title;

        String description = getCurrentSharedDescription(conversationId);
        weAppMessage.desc = description;
        weAppMessage.appName = WwUtil.getString(R.string.cloud_live_app_brand_share_name);
        if (TextUtils.isEmpty(label)) {
            weAppMessage.thumbUrl = "https://wwcdn.weixin.qq.com/node/wework/images/live_message_card_image.png";
            if (LocaleUtil.isAppLanguageEng()) {
                weAppMessage.thumbUrl = "https://wwcdn.weixin.qq.com/node/wework/images/live_message_card_image_en.png";
            }
        } else {
            weAppMessage.thumbUrl = label;
        }
        if (LiveAbilityHelper.isNormalCallCategory(true) || LiveAbilityHelper.isSmallCallCategory(true)) {
            weAppMessage.thumbUrl = "https://wwcdn.weixin.qq.com/node/wework/images/gl_edu_linkCard_ch.e5b5a8b455.png";
            if (LocaleUtil.isAppLanguageEng()) {
                weAppMessage.thumbUrl = "https://wwcdn.weixin.qq.com/node/wework/images/gl_edu_linkCard_en.9d25c2ebb6.png";
            }
        } else if (LiveAbilityHelper.isCorpTraining(true)) {
            weAppMessage.thumbUrl = "https://wwcdn.weixin.qq.com/node/wework/images/start_CN.9f5a736708.png";
            if (LocaleUtil.isAppLanguageEng()) {
                weAppMessage.thumbUrl = "https://wwcdn.weixin.qq.com/node/wework/images/start_EN@3x.4eab8a69e1.png";
            }
        }
        return weAppMessage;
    }

    @Nullable
    protected LinkMessage getCurrentPageLinkMessage(String label, long conversationId) {
        LinkMessage linkmessage = null;
        try {
            linkmessage = new LinkMessage();
            String title = getCurrentSharedTitle();
            linkmessage.title = title.getBytes();
            String linkUrl = getCurrentSharedUrl();
            linkmessage.linkUrl = linkUrl.getBytes();
            String description = getCurrentSharedDescription(conversationId);
            linkmessage.description = description.getBytes();
            linkmessage.imageUrl = com.tencent.wework.common.utils.StringUtil.getUTF8CharsFromString("https://wwcdn.weixin.qq.com/node/wework/images/grouplive_3x.3b58b832bc.png");
            boolean isEduLive = LiveVideoEngine.getInstance().getLivingConfig().liveType == 1;
            if (isEduLive || LiveVideoEngine.getInstance().checkHasLivingSalesInfo()) {
                WwRichmessage.SubscribeLiveMessage subscribeLiveMessage = new WwRichmessage.SubscribeLiveMessage();
                String thumbUrl = getLiveCoverThumb();
                if (TextUtils.isEmpty(thumbUrl)) {
                    if (LocaleUtil.isAppLanguageEng()) {
                        subscribeLiveMessage.thumbUrl = "https://wwcdn.weixin.qq.com/node/wework/images/live_message_card_image_en.png";
                    } else {
                        if (LiveVideoEngine.getInstance().checkHasLivingSalesInfo()) {
                            subscribeLiveMessage.thumbUrl = "https://wwcdn.weixin.qq.com/node/wework/images/live_message_sales_card.png";
                        } else {
                            subscribeLiveMessage.thumbUrl = "https://wwcdn.weixin.qq.com/node/wework/images/live_message_card_image.png";
                        }
                    }
                } else {
                    subscribeLiveMessage.thumbUrl = thumbUrl;
                }
            } else {
                if (LiveVideoEngine.getInstance().getLivingConfig().cardShareType == 1) {
                    buildWeAppMessage(label, conversationId);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "getCurrentPageLinkMessage err", e);
            linkmessage = null;
        }
        return linkmessage;
    }

    /**
     * Returns the cover URL from the appointment detail. It returns an empty string when the
     * detail, its subscribe info or the URL is missing, and callers treat empty as no cover.
     */
    private String getLiveCoverThumb() {
        GroupliveCgi.GetLivingDetailRsp rsp = LiveVideoEngine.getInstance().getAppointmentData();
        if (rsp != null && rsp.subscribeInfo != null && !TextUtils.isEmpty(StringUtil.utf8String(rsp.subscribeInfo.liveCoverUrl))) {
            return StringUtil.utf8String(rsp.subscribeInfo.liveCoverUrl);
        }
        return "";
    }

    //检查用户是否开启直播
    protected boolean haveOpenLiving() {
        // The first call copies config.notopen into mInitAuthType when a config exists; later
        // calls reuse the field. The method returns true only for 0. With no config and no intent
        // extra, the default of 1 gives false.
        if (firstIn) {
            firstIn = false;
            GroupliveCgi.LivingConfig config = getCurrentLivingConfig();
            if (config != null) {
                mInitAuthType = config.notopen;
            }
        }
        if (mInitAuthType == 0) {
            return true;
        } else {
            return false;
        }
    }

    protected long getCurrentLivingId() {
        return LiveVideoEngine.getInstance().getLivingId();
    }

    /**
     * 生成分享封面图并保存到本地，有直播封面时直接使用封面地址
     */
    protected void addWater(String description, IUploadImageCallback callback) {
        // With a cover URL the callback gets that URL at once. Otherwise a watermarked copy of the
        // share icon is drawn with roomName and description; the sales icon is used when the
        // config has sales info. The copy is saved under a name ending in the description's hash,
        // and the callback gets that path. Both paths report 0 and run on the calling thread.
        String thumbUrl = getLiveCoverThumb();
        if (!TextUtils.isEmpty(thumbUrl)) {
            callback.onResult(0, thumbUrl);
        } else {
            Bitmap watermarkedBitmap = addWater(BitmapFactory.decodeResource(WwUtil.getResource(),
                    LivingUtil.checkHasLivingSalesInfo(LiveVideoEngine.getInstance().getLivingConfig()) ? R.drawable.cloud_live_sales_share_icon : R.drawable.cloud_live_share_icon),
                    roomName, description, LiveCommonHelper.INSTANCE.getWeAppLogoId(true));
            // An empty or null description gives hash 0. Equal descriptions give the same path.
            int hash = TextUtils.isEmpty(description) ? 0 : description.hashCode();
            String path = FileUtil.getRootDirPath() + "wx_living_share_img" + hash;
            FileUtil.saveBitmap(watermarkedBitmap, path);
            callback.onResult(0, path);
        }
    }

    /**
     * 添加水印
     */
    public Bitmap addWater(Bitmap bitmap, String title, String host, int logo) {
        // Draws on a mutable ARGB_8888 copy, so the decoded source is left unchanged. The text
        // width leaves 50 dp on each side, and drawing starts 15 dp from the left and 45 dp from
        // the top. The host line is drawn at 12 sp, the title 6 dp below it at 20 sp, and the logo
        // 8 dp lower at its own size. For a 1080 px wide icon where 50 dp is 150 px, the text
        // width is 1080 - 300 = 780 px.
        Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        //bitmap 真实的宽高
        int bw = newBitmap.getWidth();
        int bh = newBitmap.getHeight();
        int textWidth = bw - WwUtil.dip2px(50) * 2;
        int titleFontSize = WwUtil.sp2px(20);
        int infoFontSize = WwUtil.sp2px(12);
        int topMargin = WwUtil.dip2px(45);
        Log.d("TRTCVideoRoomActivity", "bitmap: bw" + bw + "bh" + bh);
        //创建画布
        Canvas canvas = new Canvas(newBitmap);

        //创建画笔
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        //设置笔触的字体
        textPaint.setTypeface(Typeface.DEFAULT);
        //是否使用伪粗体
        textPaint.setFakeBoldText(false);
        textPaint.setColor(WwUtil.getColor(R.color.cloud_live_weapp_card_host_color));
        //设置字体的大小
        textPaint.setTextSize(infoFontSize);

        // Translations add up. Each later draw therefore starts below the measured height of the
        // block drawn before it.
        canvas.translate(WwUtil.dip2px(15), topMargin);
        // Text that does not fit within the text width is ellipsized at the end, inside that same
        // width.
        StaticLayout sl2 = new StaticLayout(host, 0, host.length(), textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0.0f, false, TextUtils.TruncateAt.END, textWidth);
        sl2.draw(canvas);

        int height = sl2.getHeight();
        canvas.translate(0, height + WwUtil.dip2px(6));

        textPaint.setTextSize(titleFontSize);
        textPaint.setColor(WwUtil.getColor(R.color.cloud_live_weapp_card_color));

        StaticLayout sl = new StaticLayout(title, 0, title.length(), textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0.0f, false, TextUtils.TruncateAt.END, textWidth);
        sl.draw(canvas);

        int height2 = sl.getHeight();
        canvas.translate(0, height2 + WwUtil.dip2px(8));

        Bitmap logoBitmap = BitmapFactory.decodeResource(WwUtil.getResource(), logo);

        // Source and destination rects both cover the logo's full size, so the logo is drawn
        // unscaled at the current canvas origin.
        Rect rect = new Rect(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight());
        Rect rect2 = new Rect(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight());

        //画 logo
        canvas.drawBitmap(logoBitmap, rect2, rect, textPaint);
        canvas.save();
        canvas.restore();
        return newBitmap;
    }

    static Bitmap getShareMsgIconBitmap() {
        // The resource must be a bitmap drawable; otherwise the cast throws ClassCastException.
        Drawable drawable = WwUtil.APPLICATION_CONTEXT.getResources().getDrawable(R.drawable.group_live_link_msg_icon);

        BitmapDrawable bd = (BitmapDrawable) drawable;
        return bd.getBitmap();
    }

    private void doForwardMsg(final ContactItem[] forwardingContacts, final IGetPageShareLinkMessageCallback callback,
                              MessageManager.SendExtraInfo extraInfo, final int sendType) {
        // sendType 0 or -1 takes the single path; any other value takes the per-user multi path.
        // With sales info, a statistics record is added after either path.
        if (sendType != 0 && sendType != -1) {
            doForwardMsgMulti(forwardingContacts, callback, extraInfo);
        } else {
            doForwardMsgSingle(forwardingContacts, callback, extraInfo);
        }

        if (LiveVideoEngine.getInstance().checkHasLivingSalesInfo()) {
            SS.addCommonRecordById(79505701, "glive_host_sendgroup", getCurrentLivingId(), "1");
        }
    }

    /**
     * Only contacts of type 1 are sent, each in its own forwardMessage call, and the chat-share
     * hook runs once per user. The callback gets onSuccess when any send returned true, and onFail
     * otherwise. The finally block also runs when the card is null, so a null card ends in onFail.
     */
    private void doForwardMsgMulti(final ContactItem[] forwardingContacts, final IGetPageShareLinkMessageCallback callback, MessageManager.SendExtraInfo extraInfo) {
        if (forwardingContacts == null) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        boolean hasForward = false;
        try {
            // With no callback the card is built with an empty label and conversation id -1.
            final LinkMessage linkmessage = callback != null ? callback.getPageShareLinkMessage() : getCurrentPageLinkMessage("", -1);
            if (linkmessage == null) {
                return;
            }
            MessageItem messageitem = new MessageItem();
            messageitem.setContentType(13);
            messageitem.setLinkMessages(linkmessage);
            List<User> forwardingContactList = new ArrayList<User>();
            for (ContactItem forwardingContact : forwardingContacts) {
                if (forwardingContact.mType != 1) {
                    continue;
                }
                forwardingContactList.add(forwardingContact.getUser());
            }
            if (!WwUtil.isEmpty(forwardingContactList)) {
                for (User user : forwardingContactList) {
                    hasForward |= MessageManager.getInstance().forwardMessage(this, new User[]{user}, messageitem, extraInfo, null);
                    onShare2ChatSuccess();
                }
            }
        } finally {
            if (callback != null) {
                if (hasForward) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
            }
        }
    }

    /**
     * Rebuilds the link card with result as the thumbnail label and the target's remote
     * conversation id, then sends the message to that conversation item. errorCode is not read.
     */
    static void handleForwardMsgSingleResult(TRTCVideoRoomActivity activity, long conversationId, MessageItem messageitem, ContactItem forwardingContact, MessageManager.SendExtraInfo extraInfo, int errorCode, String result) {
        LinkMessage linkmessage1 = activity.getCurrentPageLinkMessage(result, conversationId);
        messageitem.setLinkMessages(linkmessage1);
        activity.onShare2ChatSuccess();
        MessageManager.getInstance().forwardMessage(activity, forwardingContact.getItemId(), messageitem, -1L, extraInfo, null);
    }

    /**
     * Type 1 contacts are collected and sent in one forwardMessage call. For a type 3 contact, the
     * whole forward is cancelled and returns at once when MessageManager.checkSelfExit is true.
     * Otherwise its remote id is resolved, addWater prepares the image for the send, and a sent
     * toast appears immediately. Other types are ignored. With a callback, success shows the sent
     * toast once more and calls onSuccess.
     */
    private void doForwardMsgSingle(final ContactItem[] forwardingContacts, IGetPageShareLinkMessageCallback callback, MessageManager.SendExtraInfo extraInfo) {
        if (forwardingContacts == null) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        boolean hasForward = false;
        try {
            final LinkMessage linkmessage = callback != null ? callback.getPageShareLinkMessage() : getCurrentPageLinkMessage("", -1);
            if (linkmessage == null) {
                return;
            }
            MessageItem messageitem = new MessageItem();
            messageitem.setContentType(13);
            messageitem.setLinkMessages(linkmessage);
            List<com.tencent.weworklocal.foundation.model.User> forwardingContactList = new ArrayList<com.tencent.weworklocal.foundation.model.User>();
            com.tencent.weworklocal.foundation.model.User[] forwardingContactArray;
            for (ContactItem forwardingContact : forwardingContacts) {
                switch (forwardingContact.mType) {
                    case 1: {
                        forwardingContactList.add(forwardingContact.getUser());
                        break;
                    }
                    case 3: {
                        if (MessageManager.checkSelfExit(this, forwardingContact.getItemId())) {
                            hasForward = true;
                            if (callback != null) {
                                callback.onCancel();
                                // Nulling the local copy stops the finally block from calling the
                                // callback again after onCancel.
                                callback = null;
                            }
                            return;
                        }
                        // The picker gives a local item id. The card needs the remote id, which
                        // falls back to this room's conversation.
                        long conversationId = getConversationIdSure(forwardingContact.getItemId());
                        addWater(getCurrentSharedDescription(conversationId), new ForwardMsgSingleCallback(this, conversationId, messageitem, forwardingContact, extraInfo));

                        ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                        hasForward = true;
                        break;
                    }
                    default:
                        break;
                }
            }
            if (!WwUtil.isEmpty(forwardingContactList)) {
                forwardingContactArray = new com.tencent.weworklocal.foundation.model.User[forwardingContactList.size()];
                forwardingContactList.toArray(forwardingContactArray);
                MessageManager.getInstance().forwardMessage(this, forwardingContactArray, messageitem, extraInfo, null);
                ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                onShare2ChatSuccess();
                hasForward = true;
            }
        } finally {
            if (callback != null) {
                if (hasForward) {
                    ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
            }
        }
    }

    /**
     * Broadcasts the product-click topic, then stops if the sales list page is on top, if there is
     * no sales info, or if infoType is not 1. Otherwise it refreshes the product info and checks
     * each item whose paid count from the engine has reached goodsCnt. Each such item is added to
     * the engine's over-sold set once, so it warns only once. salePayCount and the quoted brief
     * come from the last newly added item, with comment words taking precedence over the album
     * description. A dialog appears when salePayCount is above 0.
     */
    private void onSalesProductsStateChanged() {
        WwUtil.getEventCenter().dispatchEvent("event_topic_sales_product_clicked", 0, 0, 0, null);
        // 如果当前正在带货列表页，则不弹窗提示
        if (WwUtil.getTopActivity() instanceof CloudLiveSalesListActivity) {
            return;
        }

        int status = LiveVideoEngine.getInstance().getLiveStatus();
        GroupliveCgi.LivingConfig config = getCurrentLivingConfig();
        Log.d(TAG, "onSalesProductsStateChanged()"
                , config != null ? config.livingId : "null"
                , status
                , currentShowCommodityId);
        if (!LivingUtil.checkHasLivingSalesInfo(config)) {
            return;
        }
        if (config.salesMetaInfo.infoType != 1) {
            return;
        }
        LiveVideoEngine.getInstance().requestLivingSalesProductInfo(config.livingId, config.salesMetaInfo.infoType, false, new ICommonStringCallback() {
            @Override
            public void onResult(int errCode, String errMsg) {
                GroupliveCgi.LivingSalesInfoInfo livingSalesInfoInfo2 = LiveVideoEngine.getInstance().getLivingSalesInfoInfo2();
                if (livingSalesInfoInfo2 != null && WwUtil.getLength(livingSalesInfoInfo2.salesItemInfo) > 0) {
                    long salePayCount = 0;
                    String brief = "";
                    for (GroupliveCgi.LivingSalesItemInfo saleItem : livingSalesInfoInfo2.salesItemInfo) {
                        if (saleItem.payInfo != null && saleItem.payInfo.payInfo != null) {
                            if (saleItem.payInfo.payInfo.goodsCnt <= LiveVideoEngine.getInstance().getPayCountByCommodityId(saleItem.commodityId)) {
                                if (!LiveVideoEngine.getInstance().hasOverSaled(saleItem.commodityId)) {
                                    LiveVideoEngine.getInstance().addOverSalesSet(saleItem.commodityId);
                                    salePayCount = saleItem.payInfo.payInfo.goodsCnt;
                                    if (saleItem.payInfo.payInfo.comment != null) {
                                        if (saleItem.payInfo.payInfo.comment.product != null) {
                                            try {
                                                ProductAlbum.ProductPictureAlbumDetailList productPictureAlbumDetailList = ProductAlbum.ProductPictureAlbumDetailList.parseFrom(saleItem.payInfo.payInfo.comment.product);
                                                // Only the first album entry's description is used.
                                                // A parse failure is logged and leaves brief
                                                // unchanged.
                                                brief = "\"" + LiveVideoEngine.getInstance().getBriefName(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(productPictureAlbumDetailList.list[0].item.decription)) + "\"";
                                            } catch (Exception e) {
                                                Log.e(TAG, e);
                                            }
                                        }
                                        if (saleItem.payInfo.payInfo.comment.words != null && saleItem.payInfo.payInfo.comment.words.length > 0) {
                                            brief = "\"" + LiveVideoEngine.getInstance().getBriefName(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(saleItem.payInfo.payInfo.comment.words)) + "\"";
                                        }
                                    } else {
                                        brief = "";
                                    }
                                }
                            }
                        }
                    }
                    if (salePayCount > 0) {
                        BaseDialogUtil.showCommonDialog(TRTCVideoRoomActivity.this, "",
                                WwUtil.getString(R.string.cloud_live_sales_collection_pay_product_exceed_dialog_warning, brief, salePayCount), WwUtil.getString(R.string.common_sure), "", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                    }
                }
            }
        });
    }

    private void checkMicInfo() {
        // Always asks from seq 0. On success with a body, the engine gets the list. While the live
        // status is 1, the link mic window compares old and new members. handleMicStatus sends
        // USER_EXIT for members no longer linked. Only after that is mGetMICListRsp replaced,
        // because both comparisons need the old list. Errors and empty bodies retry after
        // lastMicListDelay seconds, which is 5 until a response sets it.
        Log.w(TAG, "checkMicInfo()", LiveVideoEngine.getInstance().getLivingId());

        GroupliveCgi.GetMICListReq req = new GroupliveCgi.GetMICListReq();
        req.livingid = LiveVideoEngine.getInstance().getLivingId();
        req.seq = 0;

        GroupLiveService.getGroupLiveService().GetMICList(req, new GroupLiveService.IGetMICListRspCallback() {

            @Override
            public void onResult(int errCode, int statusCode, String message, GroupliveCgi.GetMICListRsp rsp) {
                Log.w(TAG, "checkMicInfo()->GetMICList()->onResult:", errCode, message, rsp != null);

                if (errCode == 0) {
                    LivingUtil.printLog(TAG, rsp);
                    if (rsp != null) {
                        LiveVideoEngine.getInstance().setGetMICListRsp(rsp);
                        if (mOnlineRsp != null && mOnlineRsp.livingStatus == 1) {
                            linkMicWindow.checkStatusChange(mGetMICListRsp != null && mGetMICListRsp.members != null ? mGetMICListRsp.members.micList : null, rsp.members != null ? rsp.members.micList : null, mConversationId);
                        }
                        handleMicStatus(mGetMICListRsp, rsp);
                        mGetMICListRsp = rsp;
                        if (mGetMICListRsp.members != null) {
                            getWhiteBoard().putValue(LiveAnchorConstants.MEMBER_BIG_VIDEO, mGetMICListRsp.members);
                        }
                        getWhiteBoard().putValue(LiveAnchorConstants.UPDATE_MIC_LIST_RSP, mGetMICListRsp);
                        refreshView();
                        // The next poll is scheduled only while the online status is unknown, 1 or
                        // 3. Any other status stops the mic polling. Example: delaysec 3 stores 3
                        // and polls again in 3000 ms, and a failure after that also waits 3000 ms.
                        if (mOnlineRsp == null || mOnlineRsp.livingStatus == 1 || mOnlineRsp.livingStatus == 3) {
                            lastMicListDelay = rsp.delaysec;
                            mHandler.removeMessages(MsgCode.MSG_LIVE_MIC_CHECK);
                            mHandler.sendEmptyMessageDelayed(MsgCode.MSG_LIVE_MIC_CHECK, rsp.delaysec * 1000);
                        }
                    } else {
                        mHandler.removeMessages(MsgCode.MSG_LIVE_MIC_CHECK);
                        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_LIVE_MIC_CHECK, lastMicListDelay * 1000);
                    }
                } else {
                    mHandler.removeMessages(MsgCode.MSG_LIVE_MIC_CHECK);
                    mHandler.sendEmptyMessageDelayed(MsgCode.MSG_LIVE_MIC_CHECK, lastMicListDelay * 1000);
                }
            }

        });

    }

    //对比新旧连麦列表，已下麦的成员通知退出
    private void handleMicStatus(GroupliveCgi.GetMICListRsp outRsp, GroupliveCgi.GetMICListRsp newRsp) {
        // There is nothing to compare when the old list is empty. If the new list is empty, every
        // old member gets USER_EXIT whatever its status. Otherwise only users linked before
        // (status 3, 4 or 5) and not linked now get it.
        if (outRsp == null || outRsp.members == null || WwUtil.isEmpty(outRsp.members.micList)) {
            return;
        }

        if (newRsp == null || newRsp.members == null || WwUtil.isEmpty(newRsp.members.micList)) {
            for (GroupliveCgi.MICMember member : outRsp.members.micList) {
                String userId = StringUtil.utf8String(member.sdkUserid);
                getWhiteBoard().putValue(LiveAnchorConstants.USER_EXIT, userId);
                Log.d(TAG, "handleMicStatus offLine: ", userId);
            }
            return;
        }

        List<String> outMicList = getLinkedMicList(outRsp);
        List<String> newMicList = getLinkedMicList(newRsp);

        for (String userId : outMicList) {
            if (!newMicList.contains(userId)) {
                getWhiteBoard().putValue(LiveAnchorConstants.USER_EXIT, userId);
                Log.d(TAG, "handleMicStatus offLine: ", userId);
            }
        }
    }

    /**
     * Keeps the SDK user ids of members with micStatus 3, 4 or 5. Callers must check rsp.members
     * first, as handleMicStatus does.
     */
    private List<String> getLinkedMicList(GroupliveCgi.GetMICListRsp rsp) {
        List<String> userIdList = new ArrayList<>();
        for (GroupliveCgi.MICMember member : rsp.members.micList) {
            if (member.micStatus == 3
                    || member.micStatus == 5
                    || member.micStatus == 4) {
                userIdList.add(StringUtil.utf8String(member.sdkUserid));
            }
        }
        return userIdList;
    }

    /**
     * Start seq of the next comment page, set from maxTravelSeq after each success. The online
     * poll compares it with maxSeq to decide whether to fetch.
     */
    private long mCommentStartSeq = 0;
    private boolean isCommentRequesting = false;

    /**
     * Asks for this living's online state as a non-watcher. Each success stores the response and
     * posts it to the blocks and the engine. Statuses 4 to 8 switch to the warning page and stop
     * polling. Otherwise the comment permission and views refresh, and a comment fetch may be
     * queued. Status 1, which also refreshes the sales bubble, or status 3 schedules the next poll
     * after delaysec seconds; any other status stops polling. Errors and empty bodies retry after
     * lastDelay seconds.
     */
    private void checkLivingOnlineInfo() {
        Log.w(TAG, "checkLivingOnlineInfo()", LiveVideoEngine.getInstance().getLivingId());

        GroupliveCgi.GetLivingOnlineReq req = new GroupliveCgi.GetLivingOnlineReq();
        req.corpid = IAccount.get().getCorpId();
        req.id = IAccount.get().getVid();
        req.livingid = LiveVideoEngine.getInstance().getLivingId();

        req.livingStatus = liveStatus;

        req.isWatcher = false;

        GroupLiveService.getGroupLiveService().GetLivingOnline(req, new GroupLiveService.IGetLiveOnlineRspCallback() {

            @Override
            public void onResult(int errCode, String errMsg, GroupliveCgi.GetLivingOnlineRsp rsp) {
                Log.w(TAG, "checkLivingOnlineInfo()->GetLivingOnline()->onResult:", errCode, errMsg, rsp != null);

                if (errCode == 0) {
                    if (rsp != null) {
                        Log.w(TAG, "checkLivingOnlineInfo()->GetLivingOnline()->onResult:", rsp.delaysec, rsp.total, WwUtil.getLength(rsp.watchers), rsp.livingStatus, rsp.maxSeq, mCommentStartSeq);

                        mOnlineRsp = rsp;
                        getWhiteBoard().putValue(LiveAnchorConstants.UPDATE_ONLINE_RSP, mOnlineRsp);
                        LiveVideoEngine.getInstance().setTalkOnlineRsp(rsp);
                        if (rsp.livingStatus == 4
                                || rsp.livingStatus == 5
                                || rsp.livingStatus == 6
                                || rsp.livingStatus == 7
                                || rsp.livingStatus == 8) {
                            showWarnPage(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(rsp.livingStatusText));
                            return;
                        }

                        // forbiddenComment true means comments are not allowed, so the stored flag
                        // is its opposite.
                        mInitCommentStatus = !rsp.forbiddenComment;
                        refreshView();

                        // A new comment page is queued only when the server's maxSeq is ahead of
                        // the last fetched seq and no page fetch is already running.
                        if (mOnlineRsp.maxSeq > mCommentStartSeq) {
                            if (!isCommentRequesting) {
                                mHandler.sendEmptyMessageDelayed(MsgCode.MSG_LIVE_REQUEST_COMMENT_LIST, 200);
                            }
                        }


                        if (rsp.livingStatus == 1) {
                            lastDelay = mOnlineRsp.delaysec;
                            mHandler.removeMessages(MsgCode.MSG_LIVE_ONLINE_CHECK);
                            mHandler.sendEmptyMessageDelayed(MsgCode.MSG_LIVE_ONLINE_CHECK, mOnlineRsp.delaysec * 1000);
                            onSalesNewTipsStateChanged(rsp.currentShowCommodityId);
                        } else if (rsp.livingStatus == 3) {
                            lastDelay = mOnlineRsp.delaysec;
                            mHandler.removeMessages(MsgCode.MSG_LIVE_ONLINE_CHECK);
                            mHandler.sendEmptyMessageDelayed(MsgCode.MSG_LIVE_ONLINE_CHECK, mOnlineRsp.delaysec * 1000);
                        }
                    } else {

                        liveCheckForException();
                    }

                } else {
                    liveCheckForException();
                }
            }
        });
    }

    /**
     * Retry delays in seconds for failed polls. Each is replaced by the last interval the server
     * sent, so the defaults of 5, 5 and 1 apply only before the first success.
     */
    private int lastMicListDelay = 5;
    private int lastDelay = 5;
    private long lastLivingSignInDelay = 1;

    /**
     * Posts each task answer to the blocks. Polling continues after rsp.interval seconds while the
     * live status is unknown, 1 or 3 and the sign-in info is absent or has a svrStatus other than
     * 1. A svrStatus of 1 ends it. Errors and empty bodies retry after the last interval, which is
     * 1 s at first.
     */
    private void checkLivingSignInTaskInfo() {

        GroupliveCgi.GetLivingSignInTaskInfoReq req = new GroupliveCgi.GetLivingSignInTaskInfoReq();
        req.livingId = LiveVideoEngine.getInstance().getLivingId();
        LiveSignInViewModel.get(TRTCVideoRoomActivity.this).getLivingSignInTaskInfo(req, (errCode, errMsg, rsp) -> {
            if (errCode == 0) {
                if (rsp != null) {
                    getWhiteBoard().putValue(LiveAnchorConstants.SIGN_IN_UPDATE, rsp);
                    if (mOnlineRsp == null || mOnlineRsp.livingStatus == 1 || mOnlineRsp.livingStatus == 3) {
                        if (rsp.signinInfo == null || rsp.signinInfo.svrStatus != 1) {
                            lastLivingSignInDelay = rsp.interval;
                            mHandler.removeMessages(MsgCode.MSG_LIVE_SIGN_IN_TASK_INFO);
                            mHandler.sendEmptyMessageDelayed(MsgCode.MSG_LIVE_SIGN_IN_TASK_INFO, lastLivingSignInDelay * 1000);
                        }
                    }
                } else {
                    mHandler.removeMessages(MsgCode.MSG_LIVE_SIGN_IN_TASK_INFO);
                    mHandler.sendEmptyMessageDelayed(MsgCode.MSG_LIVE_SIGN_IN_TASK_INFO, lastLivingSignInDelay * 1000);
                }
            } else {
                mHandler.removeMessages(MsgCode.MSG_LIVE_SIGN_IN_TASK_INFO);
                mHandler.sendEmptyMessageDelayed(MsgCode.MSG_LIVE_SIGN_IN_TASK_INFO, lastLivingSignInDelay * 1000);
            }
        });
    }

    public GroupliveCgi.LivingConfig getCurrentLivingConfig() {
        return LiveVideoEngine.getInstance().getLivingConfig();
    }

    /**
     * Pushed commodity id, updated by the online poll and by the push-status topic. The sales list
     * opens with it, and a value of 0 or less hides the bubble.
     */
    public long currentShowCommodityId = 0;

    /**
     * Once the view exists, the id is stored before any other check. The bubble is hidden for ids
     * of 0 or less, for configs without sales info, and for info types other than 1 and 2. Type 1
     * fills the price and description from the pay info, makes the bubble open the product only
     * when the detail has files, and shows the pay button only to non-anchors. Type 2 shows the
     * mini-program entry only when info for the id exists; if not, the bubble keeps its current
     * visibility.
     */
    private void onSalesNewTipsStateChanged(long currentShowCommodityId) {
        int status = LiveVideoEngine.getInstance().getLiveStatus();
        GroupliveCgi.LivingConfig config = getCurrentLivingConfig();
        Log.d(TAG, "onSalesNewTipsStateChanged()"
                , (config != null ? config.livingId : "null")
                , status
                , currentShowCommodityId);
        if (mSalesNewTipsView == null) {
            return;
        }
        this.currentShowCommodityId = currentShowCommodityId;
        if (currentShowCommodityId <= 0) {
            mSalesNewTipsView.setVisibility(View.GONE);
            return;
        }

        if (LivingUtil.checkHasLivingSalesInfo(config)) {
            if (config.salesMetaInfo.infoType == 1) {
                GroupliveCgi.LivingSalesInfoInfo livingSalesInfoInfo2 = LiveVideoEngine.getInstance().getLivingSalesInfoInfo2();
                ProductAlbum.ProductPictureAlbumDetail detail = LivingUtil.getPushedSalesFileInfoById(currentShowCommodityId, livingSalesInfoInfo2);

                Externalpay.SpPayProjectInfo projectInfo = LivingUtil.getPushedSalesPayInfoById(currentShowCommodityId, livingSalesInfoInfo2);

                if (projectInfo != null) {
                    // The amount is divided by 100 and formatted with two decimals after a yuan
                    // sign.
                    String price = "¥" + String.format("%.2f", projectInfo.amount / 100);
                    mSalesNewTipsView.setProductPrice(price);
                    mSalesNewTipsView.setProductDesc(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(projectInfo.comment.words));
                }

                mSalesNewTipsView.setHasDetail(detail != null);

                // With no detail there is no click target. A detail without files keeps whatever
                // click listener was set before.
                if (detail == null) {
                    mSalesNewTipsView.setOnClickListener(null);
                } else if (detail.item != null && WwUtil.getLength(detail.item.files) > 0) {
                    mSalesNewTipsView.showProductContainer();
                    mSalesNewTipsView.setProductItemDesc(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(detail.item.decription));
                    mSalesNewTipsView.setPayBtnShow(!isRoleAnchor);
                    mSalesNewTipsView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            LiveSalesUtils.jumpToProduct(TRTCVideoRoomActivity.this, detail);
                        }
                    });
                }
                mSalesNewTipsView.setVisibility(View.VISIBLE);
            } else if (config.salesMetaInfo.infoType == 2) {

                GroupliveCgi.LivingSalesInfoInfo livingSalesInfoInfo3 = LiveVideoEngine.getInstance().getLivingSalesInfoInfo2();
                GroupliveCgi.WxaAppInfo wxaAppInfo = LivingUtil.getPushedSalesWxaInfoById(currentShowCommodityId, livingSalesInfoInfo3);
                if (wxaAppInfo != null) {
                    mSalesNewTipsView.showWxappContainer();
                    mSalesNewTipsView.setDesc(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(wxaAppInfo.pageName));
                    mSalesNewTipsView.setVisibility(View.VISIBLE);
                    mSalesNewTipsView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            LiveSalesUtils.jumpToWxApp(TRTCVideoRoomActivity.this, wxaAppInfo);
                        }
                    });
                }
            } else {
                mSalesNewTipsView.setVisibility(View.GONE);
            }
        } else {
            mSalesNewTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Retries the online poll after lastDelay seconds, keeping only one pending check.
     */
    private void liveCheckForException() {
        mHandler.removeMessages(MsgCode.MSG_LIVE_ONLINE_CHECK);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_LIVE_ONLINE_CHECK, lastDelay * 1000);
    }

    /**
     * Maps a local conversation id to its remote id. When the conversation is not found locally,
     * this room's conversation id is returned instead.
     */
    protected long getConversationIdSure(long conversationId) {
        long conversationRemoteId = 0;
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
        if (conversationItem != null) {
            conversationRemoteId = conversationItem.getRemoteId();
        } else {
            conversationRemoteId = mConversationId;
        }
        return conversationRemoteId;
    }

    /**
     * Each success moves mCommentStartSeq to maxTravelSeq, so the next page starts where this one
     * ended. A failure only clears the flag; the next online poll retries while maxSeq is still
     * ahead.
     */
    private void requestCommentList() {

        long livingId = LiveVideoEngine.getInstance().getLivingId();

        Log.w(TAG, "requestCommentList()", livingId, mCommentStartSeq, isCommentRequesting);

        // isCommentRequesting stays true while one page is being fetched. Other triggers are
        // ignored until its answer arrives.
        if (isCommentRequesting) {
            return;
        }
        isCommentRequesting = true;
        GroupliveCgi.GetCommentListReq req = new GroupliveCgi.GetCommentListReq();
        req.startSeq = mCommentStartSeq;
        req.livingId = livingId;

        GroupLiveService.getGroupLiveService().GetComments(req, new GroupLiveService.IGetCommentListRspCallback() {

            @Override
            public void onResult(int errCode, String errMsg, GroupliveCgi.GetCommentListRsp rsp) {
                Log.w(TAG, "requestCommentList()->GetComments()->onResult:", errCode, errMsg, rsp == null ? "null" : WwUtil.getLength(rsp.comments));

                if (errCode == 0 && rsp != null) {

                    mCommentStartSeq = rsp.maxTravelSeq;

                    if (isFirstCommentRequest) {
                        isFirstCommentRequest = false;
                        mBarrageLayout.setCommentData(rsp.comments);
                        mBarrageLayout.setScrollToLast();
                        updateCommentsView();
                    } else {
                        mBarrageLayout.appendComments(rsp.comments);

                        // Comments that arrive while the barrage is hidden also count as unread.
                        if (!ViewUtil.isViewVisible(mBarrageLayout)) {
                            mBarrageLayout.addUnReadCommentsWhenBarrageGone(rsp.comments);
                        }
                    }

                    //存在评论.气泡相关
                    int commentsCount = WwUtil.getLength(rsp.comments);
                    // Sales bubble: among comments newer than the last shown bubble seq, the last
                    // one of type 1, 2 or 3 is shown. A type 2 or 3 anywhere in the batch also
                    // schedules a product state check. Example: with last seq 10 and comments 11
                    // (type 3) and 12 (type 1), the type 1 name bubble shows, and the check is
                    // still scheduled 200 ms later.
                    if (commentsCount > 0 && LiveVideoEngine.getInstance().checkHasLivingSalesInfo()) {
                        long lastSeq = LiveVideoEngine.getInstance().getCommentNewTipsSeq();
                        boolean foundPayComment = false;
                        GroupliveCgi.LivingComment currentComment = null;
                        for (GroupliveCgi.LivingComment comment : rsp.comments) {
                            if (comment.seq > lastSeq) {
                                if (comment.commentType == 3L
                                        || comment.commentType == 2L
                                        || comment.commentType == 1L) {
                                    currentComment = comment;
                                    if (comment.commentType == 3L
                                            || comment.commentType == 2L) {
                                        foundPayComment = true;
                                    }
                                }
                            }
                        }

                        if (currentComment != null) {
                            // Any pending hide is cancelled first, so each new bubble stays up for
                            // the full 2000 ms.
                            mHandler.removeMessages(MsgCode.MSG_LIVE_SALES_TIPS_BUBBLE_GONE);
                            if (currentComment.commentType == 1L) {
                                com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(currentComment.name);
                                String name = "";
                                try {
                                    // Type 1 shows the commenter's name cut to 10 with the
                                    // ellipsis mark. If shortening throws, the full name is used.
                                    name = com.tencent.wework.common.utils.StringUtil.getEllopticalName(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(currentComment.name), 10, R.string.common_ellipsis_mark);
                                } catch (Exception e) {
                                    name = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(currentComment.name);
                                }
                                saleBubbleTipsTv.setText(WwUtil.getString(R.string.cloud_live_audience_comming, name));
                            } else if (currentComment.commentType == 2L) {
                                String content = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(currentComment.comment);
                                saleBubbleTipsTv.setText(content);
                            } else if (currentComment.commentType == 3L) {
                                String content = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(currentComment.comment);
                                saleBubbleTipsTv.setText(content);
                            }
                            saleBubbleTipsTv.setVisibility(View.VISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(TRTCVideoRoomActivity.this, R.anim.audience_enter_show);
                            saleBubbleTipsTv.startAnimation(animation);
                            // Storing the shown seq stops the same comment from producing a bubble
                            // again on later pages.
                            LiveVideoEngine.getInstance().setCommentNewTipsSeq(currentComment.seq);
                            mHandler.sendEmptyMessageDelayed(MsgCode.MSG_LIVE_SALES_TIPS_BUBBLE_GONE, 2000);

                            if (foundPayComment) {
                                mHandler.sendEmptyMessageDelayed(MsgCode.MSG_LIVE_SALES_PRODUCT_STATE, 200);
                            }
                        }
                    }

                    // When more pages exist the next one is fetched after 200 ms. The flag is
                    // cleared either way, so that fetch is not ignored.
                    if (rsp.hasMore) {
                        isCommentRequesting = false;
                        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_LIVE_REQUEST_COMMENT_LIST, 200);
                    } else {
                        isCommentRequesting = false;
                    }
                    updateCommentsView();
                } else {
                    isCommentRequesting = false;
                }
            }
        });
    }

    @Override
    public void refreshView() {
        super.refreshView();

        if (mOnlineRsp != null) {
            linkMicWindow.refresh(LiveVideoEngine.getInstance().getLivingId(), mGetMICListRsp, mOnlineRsp, mConversationId);
        }
        // 计算连麦未读数
        if (mGetMICListRsp == null || mGetMICListRsp.members == null || mGetMICListRsp.members.micList == null) {
            mBottomBar.setMicUnread(0);
        } else {
            long clickMaxStamp = LinkMicWindow.Companion.getMaxApplyTime();
            Log.i(TAG, "计算未读，maxApplyTime:" + clickMaxStamp);
            int num2 = 0;
            for (GroupliveCgi.MICMember member : mGetMICListRsp.members.micList) {
                if (member.applyTime > clickMaxStamp) {
                    if (member.id == LinkMicWindow.Companion.getInviteId()) {
                        if (member.applyTime > LinkMicWindow.Companion.getMaxApplyTime()) {
                            LinkMicWindow.Companion.setMaxApplyTime(member.applyTime);
                        }
                        LinkMicWindow.Companion.setInviteId(0L);
                    } else {
                        num2++;
                    }
                }
                Log.i(TAG, "member.applyTime:" + member.applyTime);
            }
            mBottomBar.setMicUnread(num2);
        }

        updateCommentsView();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1001 is the authority settings page opened from the top bar. Missing extras
        // default to auth type 0 and comments not allowed, and both are then applied like real
        // choices.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            int authType = data.getIntExtra("extra_key_response_live_auth_type", 0);
            boolean commentStatus = data.getBooleanExtra("extra_key_response_comment_status", false);

            afterAuthTypeChanged(authType, data.getByteArrayExtra("extra_key_response_living_white_list"));
            afterRoomCommentStatusChanged(commentStatus);
        }
    }

    /**
     * Always sends ControlLivingConfig with the new type and the white list parsed from the
     * returned bytes. A parse failure is logged and the request goes out without the list.
     * mInitAuthType, the engine and firstIn change only on success.
     */
    protected void afterAuthTypeChanged(final int authType, byte[] tempListBytes) {
        Log.d(TAG, "afterAuthTypeChanged()", mInitAuthType, authType);
        GroupliveCgi.ControlLivingConfigReq req = new GroupliveCgi.ControlLivingConfigReq();
        req.livingid = LiveVideoEngine.getInstance().getLivingId();
        req.notopen = authType;
        try {
            req.visibleRange = GroupliveCgi.LivingWhiteList.parseFrom(tempListBytes);
        } catch (Exception ex) {
            Log.w(TAG, ex);
        }

        GroupLiveService.getGroupLiveService().ControlLivingConfig(req, new GroupLiveService.IControlLivingConfigRspCallback() {
            @Override
            public void onResult(int errCode, String errMsg, GroupliveCgi.ControlLivingConfigRsp rsp) {
                Log.d(TAG, "ControlLivingConfig->onResult:", errCode, errMsg);

                if (errCode == 0) {
                    firstIn = false;
                    mInitAuthType = authType;
                    LiveVideoEngine.getInstance().setAuthType(mInitAuthType);
                }
            }
        });
    }

    /**
     * Nothing is sent when the status is unchanged. true sends status 1 and false sends status 2.
     * On success the engine's forbidden flag is updated, and the barrage either shows with a
     * notice under the user's name or is hidden.
     */
    protected void afterRoomCommentStatusChanged(final boolean status) {
        Log.d(TAG, "afterRoomCommentStatusChanged()", mInitCommentStatus, status);

        if (status != mInitCommentStatus) {
            GroupliveCgi.ControlCommentReq request = new GroupliveCgi.ControlCommentReq();
            request.livingid = LiveVideoEngine.getInstance().getLivingId();
            request.status = !status ? 2 : 1;
            GroupLiveService.getGroupLiveService().ControlComment(request, new GroupLiveService.IControlCommentsRspCallback() {
                @Override
                public void onResult(int errCode, int statusCode, String message, GroupliveCgi.ControlCommentRsp rsp) {
                    Log.d(TAG, "afterRoomCommentStatusChanged()->ControlComment"
                            , " error ", errCode, statusCode, message, mBarrageLayout.getDisplayBarrageCount());

                    if (errCode == 0) {
                        mInitCommentStatus = status; //当前直播的允许评论状态
                        if (mInitCommentStatus) {
                            LiveVideoEngine.getInstance().setForbiddenComments(false);
                            mBarrageLayout.setVisibility(View.VISIBLE);
                            mBarrageLayout.appendComments(IAccount.get().getLoginUserName(), WwUtil.getString(R.string.cloud_live_open_room_comments_tips));
                        } else {
                            LiveVideoEngine.getInstance().setForbiddenComments(true);
                            mBarrageLayout.setBarrageLayoutGone();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onTPFEvent(String topic, int msgCode, int arg1, int arg2, Object data) {
        super.onTPFEvent(topic, msgCode, arg1, arg2, data);
        Log.d(TAG, "onTPFEvent()", topic, msgCode, arg1, arg2);
        if (TextUtils.equals(topic, "event_topic_enter_backgroud")) {
            if (shouldJustFinish) {
                return;
            }
            if (mPageMode == PAGE_MODE_NORMAL || mPageMode == PAGE_MODE_RESUME) {
                Log.d(TAG, "onTPFEvent: doShowFloatWindow", mPageMode);
                doShowFloatWindow();
            }
        } else if (TextUtils.equals(topic, "event_topic_cloud_live_online_info_changed")) {
            if (msgCode == 1) {
                onForbiddenMemberChanged();
            }
        } else if (TextUtils.equals(topic, "EVENT_TOPIC_FINISH")) {
            Log.d(TAG, "EVENT_TOPIC_FINISH");
            isFloatMode = true;
            finish();
        } else if (TextUtils.equals(topic, "event_topic_update_salesinfo")) {
            if (data instanceof GroupliveCgi.LivingSalesInfoInfo) {
                onSalesInfoChanged((GroupliveCgi.LivingSalesInfoInfo) data);
            }
        } else if (TextUtils.equals(topic, "event_topic_update_living_push_status")) {
            if (data instanceof Long) {
                try {
                    currentShowCommodityId = (Long) data;
                    onSalesNewTipsStateChanged(currentShowCommodityId);
                } catch (Exception e) {
                    Log.w(TAG, "onTPFEvent() Exception. ", e);
                }
            }
        } else if (TextUtils.equals(topic, "event_topic_live_sign_in")) {
            if (msgCode == 101) {
                startLivingSignInCheck();
            }
        } else if (TextUtils.equals(topic, "EVENT_TOPIC_POST_SWITCH_BIG") && data instanceof GroupliveCgi.MICMember) {
            getWhiteBoard().putValue(LiveAnchorConstants.POST_SWITCH_MIC_2_BIG, data);
        }
    }

    private void onForbiddenMemberChanged() {
        mBarrageLayout.refreshCommentsAfterForbiddenChanged();
    }

    /**
     * Main-looper handler for every poll and for the sales bubble timers. Each poll method
     * reschedules itself through it, and onDestroy removes all its messages.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MsgCode.MSG_LIVE_ONLINE_CHECK: {
                    checkLivingOnlineInfo();
                    break;
                }
                case MsgCode.MSG_LIVE_REQUEST_COMMENT_LIST: {
                    requestCommentList();
                    break;
                }
                case MsgCode.MSG_LIVE_MIC_CHECK: {
                    checkMicInfo();
                    break;
                }
                case MsgCode.MSG_LIVE_SALES_TIPS_BUBBLE_GONE: {
                    if (saleBubbleTipsTv != null) {

                        // The hide animation sets the bubble to GONE only when it ends, so the
                        // view stays visible while the animation plays.
                        Animation animation = AnimationUtils.loadAnimation(TRTCVideoRoomActivity.this, R.anim.link_mic_hide);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(final Animation animation) { }

                            @Override
                            public void onAnimationEnd(final Animation animation) {
                                saleBubbleTipsTv.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(final Animation animation) { }
                        });
                        saleBubbleTipsTv.startAnimation(animation);
                    }
                    break;
                }
                case MsgCode.MSG_LIVE_SALES_PRODUCT_STATE: {
                    onSalesProductsStateChanged();
                    break;
                }
                case MsgCode.MSG_LIVE_SIGN_IN_TASK_INFO: {
                    checkLivingSignInTaskInfo();
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void onCameraSwitchClicked() {
        // Records a camera-change statistic with 0 for sales lives and 1 otherwise, then switches
        // the camera.
        SS.addCommonRecordByVid(79505701, "live_cam_change", LiveVideoEngine.getInstance().checkHasLivingSalesInfo() ? 0 : 1);
        LiveVideoEngine.getInstance().switchCamera();
    }

    /**
     * Hides the other views first so they can be restored on close. Each slider change applies all
     * three levels together. Closing restores the views and saves the levels to the config. A new
     * window is built on each click.
     */
    private void onLiveBeautyClicked() {
        hideOtherViewForBeautyWindow();
        BeautySettingWindow beautySettingWindow = new BeautySettingWindow(this);
        beautySettingWindow.buildDialog(new BeautySettingWindow.IBeautySettingClickListener() {
            @Override
            public void onSkinBarChange(int progress) {
                skinLevel = progress;
                //动态调整美颜效果
                LiveVideoEngine.getInstance().setBeautyStyle(skinLevel, whiteLevel, ruddinessLevel);

            }

            @Override
            public void onWhiteBarChange(int progress) {
                whiteLevel = progress;
                //动态调整美颜效果
                LiveVideoEngine.getInstance().setBeautyStyle(skinLevel, whiteLevel, ruddinessLevel);
            }

            @Override
            public void onRuddinessBarChange(int progress) {
                ruddinessLevel = progress;
                //动态调整美颜效果
                LiveVideoEngine.getInstance().setBeautyStyle(skinLevel, whiteLevel, ruddinessLevel);
            }

            @Override
            public void onCloseClick(@NotNull BeautySettingWindow window) {
                showOtherViewForBeautyWindow();
                ConfigHelper.getInstance().setBeautyConfig(skinLevel, whiteLevel, ruddinessLevel);
                window.dismiss();
            }
        }, skinLevel, whiteLevel, ruddinessLevel);
        beautySettingWindow.show();
    }

    private void showOtherViewForBeautyWindow() {

        // END mode restores nothing. WARN mode shows the top bar with the camera and beauty
        // buttons cleared. Other modes show the top bar and bring back the barrage and tool
        // layouts as they were saved; the sales bubble stays hidden until it is next updated.
        if (mPageMode == PAGE_MODE_END) {
            return;
        }
        if (mPageMode == PAGE_MODE_WARN) {
            mTopBarView.setVisibility(View.VISIBLE);
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, 0, 0);
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON4, 0, 0);
            return;
        }
        mTopBarView.setVisibility(View.VISIBLE);
        ViewUtil.setViewVisibility(mBarrageLayout, isBarrageLayoutVis);
        ViewUtil.setViewVisibility(mRoomToolLayout, isRoomToolLayoutVis);
        ViewUtil.setViewVisibility(mNewRoomToolLayout, isNewRoomToolLayoutVis);

    }

    private void hideOtherViewForBeautyWindow() {
        // The snapshot must be taken before hiding; otherwise the restore step would keep
        // everything hidden.
        isBarrageLayoutVis = ViewUtil.isViewVisible(mBarrageLayout);
        isRoomToolLayoutVis = ViewUtil.isViewVisible(mRoomToolLayout);
        isNewRoomToolLayoutVis = ViewUtil.isViewVisible(mNewRoomToolLayout);

        mBarrageLayout.setVisibility(View.GONE);
        mRoomToolLayout.setVisibility(View.GONE);
        mSalesNewTipsView.setVisibility(View.GONE);
        mNewRoomToolLayout.setVisibility(View.GONE);
        mTopBarView.setVisibility(View.GONE);
    }

    private void showWarnPage(String title) {
        // Uses the default hint when the title is null or empty, leaves the room, and hides the
        // tools and bubble behind the warning layout. The activity stays open, and the close
        // button then finishes it.
        mPageMode = PAGE_MODE_WARN;
        warningHintTxt.setText(com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(title) ? WwUtil.getString(R.string.cloud_live_warning_hint) : title);
        exitRoom();
        mRoomToolLayout.setVisibility(View.GONE);
        mSalesNewTipsView.setVisibility(View.GONE);
        warnLayout.setVisibility(View.VISIBLE);
    }

    protected void initTopBar() {
        // The left button minimizes, RIGHT_BUTTON11 closes, RIGHT_BUTTON2 switches the camera and
        // RIGHT_BUTTON4 opens beauty. onTopBarViewButtonClicked dispatches on these ids.
        mTopBarView.setOnButtonClickedListener(this);
        mTopBarView.setTitleColor(WwUtil.getColor(com.tencent.R.color.white));
        mTopBarView.setLeftButtonBackground(R.drawable.cloud_live_top_bar_button_selector);
        mTopBarView.setRightButtonBackground(R.drawable.cloud_live_top_bar_button_selector);
        mTopBarView.setBackgroundColor(WwUtil.getColor(com.tenpay.R.color.transparent));
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.cloud_live_minimize_icon, 0);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON11, R.drawable.cloud_live_finish_icon, 0);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.cloud_live_topbar_camera, 0);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON4, R.drawable.cloud_live_topbar_beauty, 0);

        checkShowTopAuthorityIcon();
        adjustSystemStatusBar(Boolean.TRUE, mMainLayout, WwUtil.getColor(com.tenpay.R.color.transparent), null);
    }

    protected void checkShowTopAuthorityIcon() {
        // The authority button is added only when the current corp is not in personal mode, so
        // RIGHT_BUTTON1 cannot fire otherwise.
        if (!IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.cloud_live_top_authority_icon, 0);
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int id) {
        // RIGHT_BUTTON11 finishes directly in NEW or WARN mode. Otherwise it asks through the end
        // dialog, which leads to the end page instead of finishing. RIGHT_BUTTON1 opens authority
        // settings with the current auth type, comment state, open flag and white-list bytes; its
        // result comes back to onActivityResult as request 1001.
        switch (id) {
            case TopBarView.ButtonID.RIGHT_BUTTON11: {
                if (mPageMode == PAGE_MODE_NEW || mPageMode == PAGE_MODE_WARN) {
                    finish();
                } else {
                    showEndDialog(false);
                }
                WwUtil.hideSoftInput(this);
                break;
            }
            case TopBarView.ButtonID.RIGHT_BUTTON2: {
                onCameraSwitchClicked();
                break;
            }
            case TopBarView.ButtonID.LEFT_BUTTON1: {
                showFloatWindow();
                break;
            }
            case TopBarView.ButtonID.RIGHT_BUTTON4: {
                onLiveBeautyClicked();
                break;
            }
            case TopBarView.ButtonID.RIGHT_BUTTON1: {
                GroupliveCgi.LivingWhiteList data = LiveVideoEngine.getInstance().getLivingWhiteList();
                Intent intent = CloudLiveAuthoritySettingActivity.obtainIntent(this, mInitAuthType, mInitCommentStatus, haveOpenLiving, GroupliveCgi.LivingWhiteList.toByteArray(data), mLiveCategory);
                WwUtil.startActivitySafely(this, 1001, intent);
                break;
            }
            default:
                break;
        }
    }



    private void showFloatWindow() {
        // Refused in WARN mode. Without overlay permission, the first attempt only pops a dialog
        // activity that asks for it, and the static flag stops further asks. Later attempts go to
        // doShowFloatWindow whether or not the permission was granted.
        Log.d(TAG, "showFloatWindow: ", mPageMode);
        if (mPageMode == PAGE_MODE_WARN) {
            return;
        }
        if (!LiveCheckUtil.hasWindowOverlayPerm(this) && !LiveCheckUtil.hasRequestedFloatPermission) {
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

    public void doShowFloatWindow() {
        // isFloatMode is set before finish() so that onDestroy leaves the live and the engine
        // running. The notification is posted 500 ms later through a shared handler, which is not
        // affected when onDestroy clears mHandler.
        Log.d(TAG, "doShowFloatWindow: ");
        FloatLiveWindowManager.Companion.getInstance().showFloatWindow(LiveVideoEngine.getInstance().getLivingId(), userId, isRoleAnchor);
        isFloatMode = true;

        finish();
        //延迟展示
        ThreadUtils.sHandler.postDelayed(() -> LiveRoomNotificationManager.showLivingNotification(this), 500);

    }

    protected void showEndMode() {
        // Runs only once; a second call returns at once. It sets hasPostEnd so onDestroy skips its
        // end report, leaves the room and shows the end fragment in its container.
        if (mPageMode == PAGE_MODE_END) {
            return;
        }
        mPageMode = PAGE_MODE_END;
        hasPostEnd = true;
        exitRoom();
        addFragment(TRTCVideoRoomEndFragment.Companion.newInstance(), R.id.fragmentContainer);
        fragmentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackClick() {
        // In a live mode, back asks through the end dialog. A confirmed choice finishes at once,
        // and onDestroy then reports the end. END, NEW and WARN modes finish directly.
        if (mPageMode != PAGE_MODE_END && mPageMode != PAGE_MODE_NEW && mPageMode != PAGE_MODE_WARN) {
            showEndDialog(true);
            return;
        }
        finish();
    }

    private void showEndDialog(final boolean instantFinish) {
        // The message uses the course or training text for those categories. It is replaced by the
        // appointment warning when the subscribed start time, in seconds, is still ahead of now.
        // Confirming clears the last live context on the server, then either finishes or shows the
        // end page, depending on instantFinish.
        GroupliveCgi.GetLivingDetailRsp appointmentData = LiveVideoEngine.getInstance().getAppointmentData();
        String message = WwUtil.getString(R.string.cloud_live_sure_exit_live);
        if (LiveAbilityHelper.isSmallOrNormalCallCategory(true)) {
            message = WwUtil.getString(R.string.cloud_live_sure_exit_course_live);
        } else if (LiveAbilityHelper.isCorpTraining(true)) {
            message = WwUtil.getString(R.string.cloud_live_sure_exit_train_live);
        }
        //预约时间还未到时，提示预约相关的文案
        boolean beforeAppointmentStart = appointmentData != null && appointmentData.subscribeInfo != null
                && appointmentData.subscribeInfo.startTime > System.currentTimeMillis() / 1000L;
        BaseDialogUtil.showCommonDialog(this,
                beforeAppointmentStart ? WwUtil.getString(R.string.cloud_live_sure_exit_live_warn_appointment) : message, null,
                WwUtil.getString(R.string.cloud_live_finish), WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                GroupLiveService.getGroupLiveService().TryRemoveLastGroupLiveContextInfo(LiveVideoEngine.getInstance().getLivingId());
                                if (instantFinish) {
                                    finish();
                                    break;
                                }
                                showEndMode();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    protected void onShareBtnClicked() {
        // Sales lives open the invite page with the config, the start time divided by 1000, the
        // appointment end time and the cover URL. Other lives go through onInviteMembers, which
        // receives haveOpenLiving() and the onShare2WechatSuccess hook.
        if (LiveVideoEngine.getInstance().checkHasLivingSalesInfo()) {
            GroupliveCgi.GetLivingDetailRsp data = LiveVideoEngine.getInstance().getAppointmentData();
            String urlStr = "";
            if (data != null && data.subscribeInfo != null) {
                urlStr = StringUtil.utf8String(data.subscribeInfo.liveCoverUrl);
            }
            SS.addCommonRecordById(79505836, "streamer_click_invite_ing", LiveVideoEngine.getInstance().getLivingId(), "1");
            Intent intent = CloudLiveInviteActivity.obtainIntent(this, LiveVideoEngine.getInstance().getLivingConfig()
                    , LiveVideoEngine.getInstance().getLiveStartTime() / 1000
                    , LiveAppointmentUtil.getEndTime(data)
                    , urlStr);
            WwUtil.startActivitySafely(this, 0, intent);
        } else {
            LivingUtil.onInviteMembers(this, LiveVideoEngine.getInstance().getLivingId(), haveOpenLiving(), this::onShare2WechatSuccess);
        }
    }

    protected void onSalesBtnClicked() {
        // Requires sales meta in the config. Cached sales info with infoType above 0 opens the
        // list at once. Otherwise the info is fetched, and the list opens only on errCode 0. Both
        // paths pass user type 0 and the current pushed commodity id.
        GroupliveCgi.LivingConfig config = LiveVideoEngine.getInstance().getLivingConfig();
        if (config == null || config.salesMetaInfo == null) {
            return;
        }
        GroupliveCgi.LivingSalesInfoInfo livingSalesInfoInfo = LiveVideoEngine.getInstance().getLivingSalesInfoInfo2();
        if (livingSalesInfoInfo != null && livingSalesInfoInfo.infoType > 0) {
            CloudLiveSalesListActivity.Param param = new CloudLiveSalesListActivity.Param();
            param.setLivingId(LiveVideoEngine.getInstance().getLivingId());
            param.setData(livingSalesInfoInfo);
            param.setUserType(0);
            param.setPushCommodityId(currentShowCommodityId);
            param.setLivingProgress(LivingUtil.checkHasLivingProgress(config));
            Intent intent = CloudLiveSalesListActivity.obtainIntent(this, param);
            startActivity(intent);
        } else {
            LiveVideoEngine.getInstance().requestLivingSalesProductInfo(getCurrentLivingId(), config.salesMetaInfo.infoType, true, new ICommonStringCallback() {
                @Override
                public void onResult(int errCode, String errMsg) {
                    if (errCode != 0) {
                        return;
                    }
                    GroupliveCgi.LivingSalesInfoInfo livingSalesInfoInfo = LiveVideoEngine.getInstance().getLivingSalesInfoInfo2();
                    CloudLiveSalesListActivity.Param param = new CloudLiveSalesListActivity.Param();
                    param.setLivingId(LiveVideoEngine.getInstance().getLivingId());
                    param.setData(livingSalesInfoInfo);
                    param.setUserType(0);
                    param.setPushCommodityId(currentShowCommodityId);
                    param.setLivingProgress(LivingUtil.checkHasLivingProgress(config));
                    Intent intent = CloudLiveSalesListActivity.obtainIntent(TRTCVideoRoomActivity.this, param);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Empty here. onTPFEvent calls it with updated sales info.
     */
    protected void onSalesInfoChanged(GroupliveCgi.LivingSalesInfoInfo livingSalesInfoInfo) {

    }

    protected void onMoreBtnClick() {
        // The list built here holds only the send-to-chat entry; the other branches act when their
        // ids are present. Each hook runs right after its action starts, not after it completes.
        List<DialogListData> items = new ArrayList<>();
        items.add(new DialogListData(WwUtil.getString(R.string.cloud_live_living_send2chat), R.string.cloud_live_living_send2chat, 0));
        BaseDialogUtil.showListDialog(this, null, items, new CustomListDialog.IListDialogItemClickLisener() {
            @Override
            public void onListItemClick(DialogListData data) {
                if (data == null) {
                    return;
                }
                if (data.mItemId == R.string.cloud_live_invite) {
                    LivingUtil.onInviteMembers(TRTCVideoRoomActivity.this, LiveVideoEngine.getInstance().getLivingId(), haveOpenLiving(), new LivingUtil.IInviteMember() {
                        @Override
                        public void onSuccess() {
                            onShare2ChatSuccess();
                        }
                    });
                } else if (data.mItemId == R.string.cloud_live_living_send2chat) {
                    onForward("", null);
                    onShare2ChatSuccess();
                } else if (data.mItemId == R.string.cloud_live_living_send2wechat) {
                    onShareToWechat();
                    onShare2WechatSuccess();
                } else if (data.mItemId == R.string.cloud_live_save_qr_code) {
                    onQrCodeShareClick();
                    onShare2WechatSuccess();
                } else if (data.mItemId == R.string.cloud_live_living_copy_link) {
                    onCopyLink();
                    onShare2WechatSuccess();
                }
            }
        });
    }

    protected void shareToWxForEduLiving(GroupliveCgi.LivingConfig livingConfig, long[] partyBuffer) {

    }

    /**
     * 分享到微信，这是一个通用的地方
     */
    protected void onShareToWechat() {
        // Acts only in tester mode or when cardShareType is 1, and only when there is no cover
        // URL. In that case it draws the watermarked icon and passes it on; in every other case
        // nothing happens.
        if (WwConfig.IS_TESTER_MODE || LiveVideoEngine.getInstance().getLivingConfig().cardShareType == 1) {
            GroupliveCgi.GetLivingDetailRsp rsp = LiveVideoEngine.getInstance().getAppointmentData();
            if (rsp == null || rsp.subscribeInfo == null || WwUtil.getLength(rsp.subscribeInfo.liveCoverUrl) <= 0) {
                Bitmap originalBitmap = BitmapFactory.decodeResource(WwUtil.getResource(),
                        LivingUtil.checkHasLivingSalesInfo(LiveVideoEngine.getInstance().livingConfig) ? R.drawable.cloud_live_sales_share_icon : R.drawable.cloud_live_share_icon);
                int icon = LiveCommonHelper.INSTANCE.getWeAppLogoId(true);
                Bitmap watermarkedBitmap = addWater(originalBitmap, roomName, getCurrentSharedDescription(-1), icon);
                onShareToWechat(watermarkedBitmap);
                return;
            }
        }
    }

    private void onShareToWechat(Bitmap bitmap) {
    }

    protected void onSaveQrCodeImage() {
        // Requests the share code for this living with type 0. It then builds the share bitmap
        // from the host name, an empty corp name, the theme, the start time and the returned code
        // URL. Failures are only logged.
        GroupliveCgi.GetLivingWxacodeReq req = new GroupliveCgi.GetLivingWxacodeReq();
        req.livingId = LiveVideoEngine.getInstance().getLivingConfig().livingId;
        req.livingType = 0;
        GroupLiveService.getGroupLiveService().GetSharingWxaCode(req, new GroupLiveService.IGetLivingWxacodeRspCallback() {
            @Override
            public void onResult(int errorCode, int innerCode, String errMsg, @Nullable GroupliveCgi.GetLivingWxacodeRsp rsp) {
                Log.d(TAG, "GetSharingWxaCode", "errorCode ", errorCode);
                if (errorCode == 0 && rsp != null) {
                    Log.d(TAG, "GetSharingWxaCode image url", StringUtil.utf8String(rsp.wxaCodeUrl));
                    String host = LivingUtil.getDisplayName(mConversationId);
                    String corpName = "";
                    String title = StringUtil.utf8String(LiveVideoEngine.getInstance().getLivingConfig().theme);
                    Log.d(TAG, "corp name ", corpName);
                    String timeStr = DateTimeUtil.timestamp2string("MM月dd日 HH:mm", LiveVideoEngine.getInstance().getLiveStartTime());
                    LivingUtil.getWxShareBitmap(TRTCVideoRoomActivity.this, host, corpName, title, timeStr, StringUtil.utf8String(rsp.wxaCodeUrl));
                }
            }
        });
    }

    protected void onQrCodeShareClick() {
        // The enterprise shown is the corp short name, or the full name when the short name is
        // empty. Sales lives add a statistics record before the share page opens.
        String host = LivingUtil.getDisplayName(mConversationId);
        String entFullName = EnterpriseService.getInstance().getCurrentEnterpriseEntity().getCorpFullName();
        String corpName = MK.service(IAccount.class).getCurrentEnterpriseEntity().getCorpShortName();
        String title = StringUtil.utf8String(LiveVideoEngine.getInstance().getLivingConfig().theme);
        Log.d(TAG, "corp name ", entFullName);
        String timeStr = DateTimeUtil.timestamp2string(WwUtil.getString(R.string.cloud_live_hour_minite_format), LiveVideoEngine.getInstance().getLiveStartTime());
        String enterprise = com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(corpName) ? entFullName : corpName;

        GroupliveCgi.LivingConfig config = getCurrentLivingConfig();
        if (LivingUtil.checkHasLivingSalesInfo(config)) {
            SS.addCommonRecordById(79505701, "glive_host_seecode", config.livingId, "1");
        }

        TRTCShareActivity.Params params = new TRTCShareActivity.Params(host, enterprise, title, timeStr, LiveVideoEngine.getInstance().getLivingConfig().livingId);
        params.mCreatorId = LiveVideoEngine.getInstance().getLivingConfig().vid;
        Intent intent = TRTCShareActivity.obtainIntent(this, params);
        WwUtil.startActivitySafely(intent);
    }

    //复制链接地址
    private void onCopyLink() {
        // Copies the title and URL joined with no separator. With no config, both are empty and an
        // empty string is copied.
        StringBuilder sb = new StringBuilder();
        sb.append(getCurrentSharedTitle());
        sb.append(getCurrentSharedUrl());
        WwUtil.clipboardCopy("", sb.toString());
        ToastUtil.showToast(R.string.has_copied, Toast.LENGTH_SHORT);
    }

    private void onClickBarrageLayoutItem(BarrageView.IBarrageData barrageData) {
        // Items without comment data are ignored. When all comments are forbidden, only the
        // kick-out entry is offered. Otherwise the first entry either allows or forbids the
        // commenter, depending on the engine's per-member state.
        if (barrageData == null || barrageData.getData() == null) return;

        List<DialogListData> items = new ArrayList<>();

        if (!LiveVideoEngine.getInstance().isForbiddenAllComment()) { //开启了全部禁言，就不管这个逻辑了
            if (LiveVideoEngine.getInstance().isMemberForbiddenComment(barrageData.getData().userId)) {
                items.add(new DialogListData(WwUtil.getString(R.string.cloud_live_authority_comment_allow, StringUtil.utf8String(barrageData.getData().name)), R.string.cloud_live_authority_comment_allow, 0));
            } else {
                items.add(new DialogListData(WwUtil.getString(R.string.cloud_live_authority_comment_forbidden, StringUtil.utf8String(barrageData.getData().name)), R.string.cloud_live_authority_comment_forbidden, 0));
            }
        }
        items.add(new DialogListData(WwUtil.getString(R.string.cloud_live_authority_kickout, StringUtil.utf8String(barrageData.getData().name)), R.string.cloud_live_authority_kickout, 0));
        BaseDialogUtil.showListDialog(this, null, items, new CustomListDialog.IListDialogItemClickLisener() {
            @Override
            public void onListItemClick(DialogListData data) {
                if (data.mItemId == R.string.cloud_live_authority_kickout) {
                    onKickoutClicked(barrageData.getData());
                } else if (data.mItemId == R.string.cloud_live_authority_comment_forbidden) {
                    onForbiddenCommentClicked(barrageData.getData());
                } else if (data.mItemId == R.string.cloud_live_authority_comment_allow) {
                    onAllowCommentClicked(barrageData.getData(), true);
                }
            }
        });
    }

    /**
     * 允许或禁止单个成员发言
     *
     * @param data
     * @param hasFooter true 为解除禁言，false 为禁言
     */
    private void onAllowCommentClicked(GroupliveCgi.LivingComment data, boolean hasFooter) {
        // hasFooter true sends status 3 with the allow tip; false sends status 4 with the
        // forbidden tip.
        String tips = WwUtil.getString(R.string.cloud_live_allow_comment_succ_tips);
        int status;
        if (hasFooter) {
            tips = WwUtil.getString(R.string.cloud_live_allow_comment_succ_tips);
            status = 3;
        } else {
            tips = WwUtil.getString(R.string.cloud_live_forbidden_comment_succ_tips);
            status = 4;
        }
        GroupliveCgi.ControlCommentReq request = new GroupliveCgi.ControlCommentReq();
        request.livingid = LiveVideoEngine.getInstance().getLivingId();
        request.status = status;
        request.userId = data.userId;
        Log.d(TAG, "onAllowCommentClicked()", request.status, request.livingid, request.userId);

        final String resultTips = tips;
        GroupLiveService.getGroupLiveService().ControlComment(request, new GroupLiveService.IControlCommentsRspCallback() {
            @Override
            public void onResult(int errCode, int statusCode, String message, GroupliveCgi.ControlCommentRsp rsp) {
                Log.d(TAG, "onAllowCommentClicked()->ControlComment->onResult:", errCode, statusCode, message);
                // The local forbidden cache is updated for every result, before errCode is read.
                // Only the toast depends on success.
                LiveVideoEngine.getInstance().addToForbiddenLocalCache(request.userId, !hasFooter);
                if (errCode == 0) {
                    ToastUtil.showLongToastAtMainThread(resultTips);
                } else {
                    ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.common_failed));
                }
            }
        });
    }

    private void onKickoutClicked(GroupliveCgi.LivingComment data) {
        //获得成员名字，防空。  弹出提示弹窗。
        String title = WwUtil.getString(R.string.cloud_live_kickout_dialog_title, StringUtil.utf8String(data.name));
        String content = WwUtil.getString(R.string.cloud_live_kickout_dialog_content, StringUtil.utf8String(data.name));
        String leftLabel = WwUtil.getString(R.string.cloud_live_kickout_positive_btn_label);
        String rightLabel = WwUtil.getString(R.string.common_cancel);
        BaseDialogUtil.showCommonDialog(this, title, content, leftLabel, rightLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    final GroupliveCgi.KickOffReq req = new GroupliveCgi.KickOffReq();
                    req.livingId = LiveVideoEngine.getInstance().getLivingId();
                    req.userId = data.userId;
                    Log.d(TAG, "onKickoutClicked()", req.livingId, req.userId);
                    GroupLiveService.getGroupLiveService().KickOffAudience(req, new GroupLiveService.IKickOffRspCallback() {
                        @Override
                        public void onResult(int errCode, int statusCode, String message, GroupliveCgi.KickOffRsp rsp) {
                            Log.d(TAG, "onKickoutClicked()->KickOffAudience->onResult:", errCode, statusCode, message);

                            if (errCode == 0) {
                                ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.cloud_live_kickout_succ_tips));
                            } else {
                                ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.common_failed));
                            }
                        }
                    });
                }
            }
        });

    }

    private void onForbiddenCommentClicked(GroupliveCgi.LivingComment data) {
        // Confirming forbids the commenter through onAllowCommentClicked with false.
        String title = WwUtil.getString(R.string.cloud_live_forbidden_comment_dialog_title, StringUtil.utf8String(data.name));
        String content = WwUtil.getString(R.string.cloud_live_forbidden_comment_dialog_content);
        String leftLabel = WwUtil.getString(R.string.cloud_live_forbidden_comment_positive_btn_label);
        String rightLabel = WwUtil.getString(R.string.common_cancel);
        BaseDialogUtil.showCommonDialog(this, title, content, leftLabel, rightLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    onAllowCommentClicked(data, false);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs. Orientation is fixed to portrait in onCreate.
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        android.util.Log.d(TAG, "onConfigurationChanged: " + orientation);
    }

    protected void getSavedPartyIds() {
        // Parses a comma-separated list from the single-process config into selectedPartyIds; for
        // example, "3,7" gives [3, 7]. A missing value or any entry that is not a number throws,
        // which resets the array to empty and drops every id.
        try {
            String partyIdStr = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString("KEY_IS_CLOUD_LIVE_SELECTED_PARTYIDS");
            String[] array = partyIdStr.split(",");
            selectedPartyIds = new long[array.length];
            for (int i = 0; i < array.length; i++) {
                String item = array[i];
                selectedPartyIds[i] = Long.valueOf(item);
            }
            Log.d(TAG, "get partyIds ", array);
        } catch (Exception e) {
            Log.w(TAG, e);
            selectedPartyIds = new long[0];
        }
    }

}
