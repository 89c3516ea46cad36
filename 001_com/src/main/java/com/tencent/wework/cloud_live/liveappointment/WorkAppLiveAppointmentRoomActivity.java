/*
 * Shows a scheduled live session on top of the base live room screen. Launch intents carry the
 * living id and the live and over flags, which onCreate reads before the base setup runs. A detail
 * request then fetches the session, and its reply picks one of four screen states: subscribe
 * status 5, already live, already over, or any other status. onlineRsp holds the latest detail
 * reply and is shared by the sales button, the start flow and getCurrentLivingConfig. Starting
 * goes through onCreateLivingRoomClicked, which fetches the detail again, may ask the user to
 * confirm an early start, and then sends a modify-subscription request whose reply goes to the
 * base class's handleCreateLivingRsp.
 */
package com.tencent.wework.cloud_live.liveappointment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper;
import com.tencent.wework.cloud_live.liveappointment.model.LiveAppointParams;
import com.tencent.wework.cloud_live.liveappointment.utils.LiveAppointmentObserver;
import com.tencent.wework.cloud_live.liveappointment.utils.LiveAppointmentUtil;
import com.tencent.wework.cloud_live.trtc.CloudLiveSalesListActivity;
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine;
import com.tencent.wework.cloud_live.trtc.WorkAppLiveRoomActivity;
import com.tencent.wework.cloud_live.trtc.utils.LivingUtil;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.ICommonStringCallback;
import com.tencent.wework.foundation.logic.GroupLiveService;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.common.views.TopBarView;

/**
 * Reuses the base live room screen but drives its state from the detail reply for one living id,
 * not from a newly created room.
 */
public class WorkAppLiveAppointmentRoomActivity extends WorkAppLiveRoomActivity {
    private static final String TAG = "WorkAppLiveAppointmentRoomActivity";

    /**
     * Extra keys written by every obtainIntent overload and read back in onCreate; sender and
     * receiver must use these same constants.
     */
    public static final String KEY_LIVING_ID = "key_living_id";
    public static final String KEY_IS_LIVING = "key_is_living";
    public static final String KEY_IS_LIVE_OVER = "key_is_live_over";
    /**
     * Holds -1 when the launch intent has no living id extra, and that value is still sent in
     * every detail request.
     */
    private long livingId;
    private boolean isLiving;
    private boolean isLiveOver;
    /**
     * Latest detail reply; null until the first successful detail request, so each reader checks
     * it before use.
     */
    GroupliveCgi.GetLivingDetailRsp onlineRsp;
    private TextView reachedTimeHintTxt;
    private boolean hasPostEnd = false;
    /**
     * Set once a start or resume has been handed to handleCreateLivingRsp; loadData checks it so
     * an update event does not start the same session twice.
     */
    private boolean hasStartLiving = false;
    private ViewGroup preSalesBtnLayout;
    private ImageView preSalesBtn;
    private TextView preSalesCountTv;

    /**
     * Shortcut for a session that is neither live nor over: both flags default to false.
     */
    public static Intent obtainIntent(Context context, int livebtnType, long livingId, int liveCategory) {
        return obtainIntent(context, livebtnType, livingId, false, liveCategory);
    }

    public static Intent obtainIntent(Context context, int livebtnType, long livingId, boolean isLiving, int liveCategory) {
        return obtainIntent(context, livebtnType, livingId, isLiving, false, liveCategory);
    }

    /**
     * The login user id is stored as a string, while the living id is stored as a long, so it must
     * be read back with getLongExtra.
     */
    public static Intent obtainIntent(Context context, int livebtnType, long livingId, boolean isLiving, boolean isLiveOver, int liveCategory) {
        Intent intent = new Intent(context, WorkAppLiveAppointmentRoomActivity.class);
        intent.putExtra("user_id", String.valueOf(IAccount.get().getLoginUserId()));
        intent.putExtra("key_auth_type", livebtnType);
        intent.putExtra(KEY_LIVING_ID, livingId);
        intent.putExtra(KEY_IS_LIVING, isLiving);
        intent.putExtra(KEY_IS_LIVE_OVER, isLiveOver);
        intent.putExtra("key_live_category", liveCategory);
        return intent;
    }

    /**
     * Unlike the positional overloads, this one also passes the conversation id from the params
     * object.
     */
    public static Intent obtainIntent(Context context, LiveAppointParams liveAppointParams) {
        Intent intent = new Intent(context, WorkAppLiveAppointmentRoomActivity.class);
        intent.putExtra("user_id", String.valueOf(IAccount.get().getLoginUserId()));
        intent.putExtra("key_auth_type", liveAppointParams.getAuthType());
        intent.putExtra(KEY_LIVING_ID, liveAppointParams.getLivingId());
        intent.putExtra(KEY_IS_LIVING, liveAppointParams.isLiving());
        intent.putExtra(KEY_IS_LIVE_OVER, liveAppointParams.isLiveOver());
        intent.putExtra("key_live_category", liveAppointParams.getLiveCategory());
        intent.putExtra("key_convesation_id", liveAppointParams.getConversationId());
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate so the fields are already set if the base setup calls back
        // into overrides such as preEnterRoom.
        livingId = getIntent().getLongExtra(KEY_LIVING_ID, -1);
        isLiving = getIntent().getBooleanExtra(KEY_IS_LIVING, false);
        isLiveOver = getIntent().getBooleanExtra(KEY_IS_LIVE_OVER, false);

        super.onCreate(savedInstanceState);

        // Registered here and removed in onDestroy; the same shared observer instance must be used
        // for both calls so the removal matches.
        GroupLiveService.getGroupLiveService().addObserver(LiveAppointmentObserver.INSTANCE.getLiveServiceObserver());

        Log.d(TAG, "onCreate: livingId: ", livingId);

        // Sends the first detail request; the screen state is set only when its reply arrives.
        updateView();

        reachedTimeHintTxt = findViewById(R.id.hasReachedLiveTimeTxt);
        // The room-name input from the base screen is hidden because the name (theme) comes from
        // the detail reply and is shown in the top bar.
        mRoomNameEt.setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        super.initViews();
        mNewRoomToolLayout = findViewById(R.id.newRoomToolLayout);
        mRoomToolLayout = findViewById(R.id.roomToolLayout);
        mTopBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);
        mBarrageLayout = findViewById(R.id.barrage_layout);
        countDownTxt = findViewById(R.id.countDownTxt);
        preSalesBtnLayout = findViewById(R.id.pre_salesBtnLayout);
        preSalesBtn = findViewById(R.id.pre_salesBtn);
        preSalesCountTv = findViewById(R.id.pre_sales_count_tv);
    }

    @Override
    public void preEnterRoom() {
        // An ended session skips the base pre-enter step completely, so nothing from that step
        // runs for a replay-only view.
        if (!isLiveOver) {
            super.preEnterRoom();
        }
    }

    @Override
    public void showRoomMode() {
        super.showRoomMode();
        // Calls the base room mode first, then turns off the guide-share mode in the bottom bar.
        this.mBottomBar.showGuideShareMode(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removed only after the base teardown has finished.
        GroupLiveService.getGroupLiveService().removeObserver(LiveAppointmentObserver.INSTANCE.getLiveServiceObserver());
    }

    private void updateView() {
        // Asks for the detail of this living id for the current account; any failed or incomplete
        // reply (nonzero code, or a missing subscribe info or live config) leaves the screen
        // unchanged.
        GroupliveCgi.GetLivingDetailReq getLiveInfoReq = new GroupliveCgi.GetLivingDetailReq();
        getLiveInfoReq.livingid = livingId;
        getLiveInfoReq.id = IAccount.get().getVid();
        GroupLiveService.getGroupLiveService().GetGroupLiveDetail(getLiveInfoReq, (errCode, errType, errMsg, rsp) -> {
            Log.d(TAG, "updateView  onResult", errMsg, errType);
            if (0 == errCode && null != rsp && null != rsp.subscribeInfo && null != rsp.liveConfig) {
                Log.d(TAG, "updateView  onResult", rsp.liveConfig.livingId, rsp.liveConfig.liveType, rsp.subscribeInfo.subscribeStatus);

                onlineRsp = rsp;
                // The session theme replaces the second left button text in the top bar.
                mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, StringUtil.utf8String(rsp.liveConfig.theme));

                // Only status 5 is checked by number; the live and over cases come from
                // LiveAppointmentUtil, and any other status falls to the last branch.
                if (rsp.subscribeInfo.subscribeStatus == 5) {
                    reachedTimeHintTxt.setVisibility(View.GONE);
                    // The button text depends on the category: the small or normal class check
                    // comes first, then corporate training, then the default.
                    if (isSmallOrNormalClassEduLive()) { // 显示“进入直播间/开始教学”按钮A
                        mStartLiveTv.setText(R.string.cloud_live_start_edu_live);
                    } else if (LiveAbilityHelper.isCorpTraining(mLiveCategory)) {
                        mStartLiveTv.setText(R.string.cloud_live_start_train);
                    } else {
                        mStartLiveTv.setText(R.string.cloud_live_start_live);
                    }
                    updateLiveSalesCameraRevertImage();

                } else if (LiveAppointmentUtil.isLiving(rsp)) {
                    reachedTimeHintTxt.setVisibility(View.GONE);
                    mStartLiveTv.setVisibility(View.GONE);
                    countDownTxt.setVisibility(View.GONE);

                    // "直播中"进入该页面
                    final GroupliveCgi.ReenterContextInfo reenterContextInfo = GroupLiveService.getGroupLiveService().GetLastCachedGroupLiveContextInfo();
                    // The cached context is reused only when it belongs to this same living id; a
                    // cache for another session is treated as if there were none.
                    if (reenterContextInfo != null && reenterContextInfo.livingId == livingId) {
                        Log.d(TAG, "updateView", "Has ReenterContextInfo");
                        // The subscribe open reply is preferred over the normal open reply. If
                        // both are null, neither the resume nor the dialog runs, and the page
                        // stays with its start button and countdown hidden.
                        if (reenterContextInfo.subscribeOpenRsp != null) {
                            handleResumeDataFromLivingDetail(rsp);
                            hasStartLiving = true;
                            // Replays the cached open reply as a successful create result (error
                            // code and type 0, empty message), so the base class enters the room
                            // without a new server request.
                            handleCreateLivingRsp(0, 0, reenterContextInfo.subscribeOpenRsp.livingConfig, "", reenterContextInfo.subscribeOpenRsp.androidTrtcEncodeConf);
                        } else if (reenterContextInfo.normalOpenRsp != null) {
                            handleResumeDataFromLivingDetail(rsp);
                            hasStartLiving = true;
                            handleCreateLivingRsp(0, 0, reenterContextInfo.normalOpenRsp.livingConfig, "", reenterContextInfo.normalOpenRsp.androidTrtcEncodeConf);
                        }
                    } else {
                        Log.d(TAG, "updateView", "No ReenterContextInfo");
                        // With no matching context, the only action offered is a single dialog
                        // button that closes this activity.
                        BaseDialogUtil.showCommonDialog(WorkAppLiveAppointmentRoomActivity.this, WwUtil.getString(R.string.cloud_live_other_device_living), null, WwUtil.getString(R.string.common_I_know), null, (dialog, which) -> {
                            finish();
                        });
                    }
                } else if (LiveAppointmentUtil.isLiveOver(rsp)) {
                    reachedTimeHintTxt.setVisibility(View.GONE);
                    mStartLiveTv.setVisibility(View.GONE);

                    // An ended session goes to end mode through showEndInfo, which skips the call
                    // when the page is already in mode 4.
                    showEndInfo(rsp);
                } else {
                    reachedTimeHintTxt.setVisibility(View.GONE);
                    if (isSmallOrNormalClassEduLive()) {
                        mStartLiveTv.setText(WwUtil.getString(R.string.cloud_live_ahead_time_edu));
                    } else if (LiveAbilityHelper.isCorpTraining(mLiveCategory)) {
                        mStartLiveTv.setText(WwUtil.getString(R.string.cloud_live_ahead_time_train));
                    } else {
                        mStartLiveTv.setText(WwUtil.getString(R.string.cloud_live_ahead_time));
                    }
                    updateLiveSalesCameraRevertImage();
                }
            }

        });
    }

    private void updateLiveSalesCameraRevertImage() {
        // Does nothing until a detail reply has been stored, because the sales data and the config
        // captured by the click handler both come from onlineRsp.
        if (onlineRsp == null) {
            return;
        }
        final GroupliveCgi.LivingConfig livingConfig = onlineRsp.liveConfig;
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.cloud_live_topbar_camera, 0);

        // The commodity count badge is shown only when the count is above zero; for example, a
        // count of 3 shows "3", and 0 leaves the badge as it was.
        if (LivingUtil.checkHasLivingSalesInfo(livingConfig)) {
            if (livingConfig.salesMetaInfo.infoType == 1) {
                if (livingConfig.salesMetaInfo.commodityCount > 0) {
                    preSalesCountTv.setText("" + livingConfig.salesMetaInfo.commodityCount);
                    preSalesCountTv.setVisibility(View.VISIBLE);
                }
            } else if (livingConfig.salesMetaInfo.infoType == 2) {
                if (livingConfig.salesMetaInfo.commodityCount > 0) {
                    preSalesCountTv.setText("" + livingConfig.salesMetaInfo.commodityCount);
                    preSalesCountTv.setVisibility(View.VISIBLE);
                }
            }
            // The sales layout is made visible and clickable only when the config has sales info.
            preSalesBtnLayout.setVisibility(View.VISIBLE);
            preSalesBtnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the sales data the engine has already cached if its infoType is above
                    // zero; otherwise it asks the engine to fetch the data and opens the list only
                    // on a zero return code.
                    GroupliveCgi.LivingSalesInfoInfo livingSalesInfoInfo = LiveVideoEngine.getInstance().getLivingSalesInfoInfo2();
                    if (livingSalesInfoInfo == null || livingSalesInfoInfo.infoType <= 0) {
                        LiveVideoEngine.getInstance().requestLivingSalesProductInfo(livingId, livingConfig.salesMetaInfo.infoType, true, new ICommonStringCallback() {
                            @Override
                            public void onResult(int retCode, String msg) {
                                if (retCode != 0) {
                                    return;
                                }
                                // Read again from the engine after a successful request, because
                                // the callback itself only returns a code and a message.
                                GroupliveCgi.LivingSalesInfoInfo data = LiveVideoEngine.getInstance().getLivingSalesInfoInfo2();
                                CloudLiveSalesListActivity.Param param = new CloudLiveSalesListActivity.Param();
                                param.setLivingId(livingId);
                                param.setData(data);
                                // Both paths build the same list parameters, with user type 0, the
                                // currently pushed commodity id and whether the config shows live
                                // progress.
                                param.setUserType(0);
                                param.setPushCommodityId(currentShowCommodityId);
                                param.setLivingProgress(LivingUtil.checkHasLivingProgress(livingConfig));
                                Intent intent = CloudLiveSalesListActivity.obtainIntent(WorkAppLiveAppointmentRoomActivity.this, param);
                                startActivity(intent);
                            }
                        });
                    } else {
                        CloudLiveSalesListActivity.Param param = new CloudLiveSalesListActivity.Param();
                        param.setLivingId(livingId);
                        param.setData(livingSalesInfoInfo);
                        param.setUserType(0);
                        param.setPushCommodityId(currentShowCommodityId);
                        param.setLivingProgress(LivingUtil.checkHasLivingProgress(livingConfig));
                        Intent intent = CloudLiveSalesListActivity.obtainIntent(WorkAppLiveAppointmentRoomActivity.this, param);
                        startActivity(intent);
                    }
                }
            });
        }
        // Runs whenever onlineRsp is set, whether or not sales info exists, so the live type
        // picker is always hidden once a detail reply is present.
        liveTypeLayout.setVisibility(View.GONE);
    }

    private void handleResumeDataFromLivingDetail(GroupliveCgi.GetLivingDetailRsp rsp) {
        // Called just before a cached open reply is replayed, so the restored settings are in
        // place when the base class handles it.
        if (rsp == null || rsp.liveConfig == null) {
            return;
        }

        // 如果连麦功能已开启，恢复听众发言
        if (LiveAbilityHelper.canLinkMic(rsp.liveConfig.abilityFlag)) {
            LiveVideoEngine.getInstance().setEnableAudienceSpeech(true);
        }

        // Restores the base access setting from the server config; handleCreateLivingRoomClicked
        // later sends this value as notopen.
        mInitAuthType = rsp.liveConfig.notopen;
    }

    @Override
    public void onCreateLivingRoomClicked() {
        reportBeautyUse();
        reportWorkBenchLiveAppointStart();

        GroupliveCgi.GetLivingDetailReq getLiveInfoReq = new GroupliveCgi.GetLivingDetailReq();
        getLiveInfoReq.livingid = livingId;
        getLiveInfoReq.id = IAccount.get().getVid();
        GroupLiveService.getGroupLiveService().GetGroupLiveDetail(getLiveInfoReq, (errCode, errType, errMsg, rsp) -> {
            Log.d(TAG, "onCreateLivingRoomClicked onResult", errCode, errType);
            if (0 == errCode && null != rsp && null != rsp.subscribeInfo && null != rsp.liveConfig) {
                onlineRsp = rsp;
                Log.d(TAG, "onCreateLivingRoomClicked onResult", rsp.liveConfig.livingId, rsp.liveConfig.liveType, rsp.subscribeInfo.subscribeStatus);
                // Status 5 starts at once; any other status first shows a confirm dialog, and only
                // the positive button continues the start.
                if (rsp.subscribeInfo.subscribeStatus == 5) {
                    handleCreateLivingRoomClicked();
                } else {
                    // 当前时间早于预订接口中预定的时间，提示用户“早于拟定时间开始直播”
                    long currentTime = ConversationEngine.estimateCurrentServerTime();
                    // The time left until the scheduled start, measured against the estimated
                    // server clock. For example, a start time of 1000 and a server time of 400
                    // give 600, which is formatted to minutes first; if that gives null or empty,
                    // the full duration format is used.
                    final long passTime = rsp.subscribeInfo.startTime - currentTime;
                    String timeStr = DateUtil.formatDurationToMinute(passTime);
                    if (StringUtil.isNullOrEmpty(timeStr)) {
                        timeStr = DateUtil.formatDuration(passTime);
                    }

                    // The general message is the default; the corporate training and
                    // class-category texts replace it, with training checked first.
                    String advacedText = WwUtil.getString(R.string.cloud_live_appointment_advance_start, timeStr);
                    if (LiveAbilityHelper.isCorpTraining(rsp.liveConfig.liveCategory)) {
                        advacedText = WwUtil.getString(R.string.cloud_live_train_appointment_advance_start, timeStr);
                    } else if (LiveAbilityHelper.isSmallOrNormalCallCategory(rsp.liveConfig.liveCategory)) {
                        advacedText = WwUtil.getString(R.string.cloud_live_course_appointment_advance_start, timeStr);
                    }
                    BaseDialogUtil.showCommonDialog(WorkAppLiveAppointmentRoomActivity.this, advacedText, null, WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                handleCreateLivingRoomClicked();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public long getCurrentLivingId() {
        return livingId;
    }

    final void handleCreateLivingRoomClicked() {
        // Needs a stored detail reply, because every request field below is copied from it or from
        // the current room settings.
        if (onlineRsp == null) {
            return;
        }
        LiveVideoEngine.getInstance().setAppointmentData(onlineRsp);
        GroupliveCgi.ModifySubscribeLivingInfoReq req = new GroupliveCgi.ModifySubscribeLivingInfoReq();
        req.op = 3;
        req.subscribeInfo = onlineRsp.subscribeInfo;
        req.livingid = onlineRsp.liveConfig.livingId;
        req.theme = onlineRsp.liveConfig.theme;
        // The request carries the user's room choices: the access setting, comments forbidden when
        // the initial comment status is off, the mic disabled when audience speech is off, and 1
        // or 0 for saving a backup of the video.
        req.notopen = mInitAuthType;
        req.globalForbidComment = !mInitCommentStatus;
        req.disableTrtcMic = !enableAudienceSpeech();
        req.savebackurl = needBackupLiveVideo() ? 1 : 0;

        // The visible range is attached only when notopen is 1, and it is taken from the engine's
        // white list.
        if (req.notopen == 1) {
            req.visibleRange = LiveVideoEngine.getInstance().getLivingWhiteList();
        }

        Log.d(TAG, "postLiveAppointment: ", req);

        GroupLiveService.getGroupLiveService().ModifySubscribeGroupLive(req, (errCode, errType, errMsg, rsp) -> {
            Log.d(TAG, "handleCreateLivingRoomReq()->CreateLiving()->onResult:", errCode, errType, errMsg, rsp == null || rsp.livingConfig == null ? "null" : rsp.livingConfig);
            // Set before the reply is handled and whatever the error code, so a later update event
            // will not start the session again.
            hasStartLiving = true;
            // A null reply passes null config and null encode settings, so the base handler
            // receives the error code with no data.
            handleCreateLivingRsp(errCode, errType, rsp == null ? null : rsp.livingConfig, errMsg, rsp == null ? null : rsp.androidTrtcEncodeConf);
        });
    }

    @Override
    public void onTPFEvent(String eventType, int errCode, int errType, int subErrId, Object reserved) {
        super.onTPFEvent(eventType, errCode, errType, subErrId, reserved);
        // Only the appointment update topic triggers a reload; every event still reaches the base
        // handler first.
        if (TextUtils.equals("event_topic_update_appointment", eventType)) {
            loadData();
        }
    }

    @Override
    public GroupliveCgi.LivingConfig getCurrentLivingConfig() {
        // Prefers the config from the latest detail reply and falls back to the base class while
        // none has been stored.
        if (onlineRsp != null) {
            return onlineRsp.liveConfig;
        }
        return super.getCurrentLivingConfig();
    }

    /**
     * Like updateView, but it also passes the reply to the engine and does not update the sales
     * button. In the live case, instead of replaying a cached reply, it starts the session through
     * handleCreateLivingRoomClicked.
     */
    private void loadData() {
        GroupliveCgi.GetLivingDetailReq getLiveInfoReq = new GroupliveCgi.GetLivingDetailReq();
        getLiveInfoReq.livingid = livingId;
        getLiveInfoReq.id = IAccount.get().getVid();
        GroupLiveService.getGroupLiveService().GetGroupLiveDetail(getLiveInfoReq, (errCode, errType, errMsg, rsp) -> {
            Log.d(TAG, "loadData  onResult1", errMsg, errType);
            if (0 == errCode && null != rsp && null != rsp.subscribeInfo && null != rsp.liveConfig) {
                Log.d(TAG, "loadData  onResult2", rsp.subscribeInfo.subscribeStatus);

                onlineRsp = rsp;
                LiveVideoEngine.getInstance().setAppointmentData(onlineRsp);
                mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, StringUtil.utf8String(rsp.liveConfig.theme));
                if (rsp.subscribeInfo.subscribeStatus == 5) {
                    reachedTimeHintTxt.setVisibility(View.GONE);
                    if (isSmallOrNormalClassEduLive()) { // 显示“进入直播间/开始教学”按钮
                        mStartLiveTv.setText(R.string.cloud_live_start_edu_live);
                    } else if (LiveAbilityHelper.isCorpTraining(mLiveCategory)) {
                        mStartLiveTv.setText(R.string.cloud_live_start_train);
                    } else {
                        mStartLiveTv.setText(R.string.cloud_live_start_live);
                    }
                } else if (LiveAppointmentUtil.isLiving(rsp)) {
                    reachedTimeHintTxt.setVisibility(View.GONE);
                    mStartLiveTv.setVisibility(View.GONE);

                    // 当前直播上下文不为空
                    final GroupliveCgi.ReenterContextInfo reenterContextInfo = GroupLiveService.getGroupLiveService().GetLastCachedGroupLiveContextInfo();
                    // 为当前直播的活动且没有开启过
                    if (reenterContextInfo != null && reenterContextInfo.livingId == livingId && !hasStartLiving) {
                        hasStartLiving = true;
                        handleCreateLivingRoomClicked();
                    }
                } else if (LiveAppointmentUtil.isLiveOver(rsp)) {
                    reachedTimeHintTxt.setVisibility(View.GONE);
                    mStartLiveTv.setVisibility(View.GONE);

                    showEndInfo(rsp);
                } else {
                    reachedTimeHintTxt.setVisibility(View.GONE);
                    if (isSmallOrNormalClassEduLive()) {
                        mStartLiveTv.setText(WwUtil.getString(R.string.cloud_live_ahead_time_edu));
                    } else if (LiveAbilityHelper.isCorpTraining(mLiveCategory)) {
                        mStartLiveTv.setText(WwUtil.getString(R.string.cloud_live_ahead_time_train));
                    } else {
                        mStartLiveTv.setText(WwUtil.getString(R.string.cloud_live_ahead_time));
                    }
                }
            }
        });
    }

    private void showEndInfo(GroupliveCgi.GetLivingDetailRsp rsp) {
        // Mode 4 returns early, so end mode is not shown again when that mode is already set.
        if (mPageMode == 4) {
            return;
        }
        showEndMode();
    }

    private void reportWorkBenchLiveAppointStart() {
    }
}
