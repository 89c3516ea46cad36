/*
 * Turns cloud-live interface calls into screen launches, server queries and calls on the shared
 * video engine. Most methods are thin: they build an Intent or hand off to a utility class. The
 * heavier paths (staticEnterLiveRoom, handleQrCode and jumpToDetailOrLivingRoom) first ask
 * GroupLiveService for details asynchronously and pick a screen inside the callback, so the
 * Activity passed in is held and used only when the result arrives. handleQrCode turns a scanned
 * URL into a living id and then goes through the same room-entry routing. The class keeps no
 * fields of its own; engine state lives in the LiveVideoEngine singleton.
 */
package com.tencent.wework.cloud_live.cloudlive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.wework.cloud_live.CloudLiveChooseWechatAppEditActivity;
import com.tencent.wework.cloud_live.audience.LiveRoomAudienceActivity;
import com.tencent.wework.cloud_live.cloudlive.controller.CloudLiveAppEduWelcomeActivity;
import com.tencent.wework.cloud_live.cloudlive.controller.CloudLiveAppWelcomeActivity;
import com.tencent.wework.cloud_live.cloudlive.controller.LiveInviteMemberShareDetailActivity;
import com.tencent.wework.cloud_live.cloudlive.model.CloudLiveChooseWeChatAppLinkData;
import com.tencent.wework.cloud_live.cloudlive.model.ICloudLive;
import com.tencent.wework.cloud_live.cloudlive.model.ICloudLiveWatchDog;
import com.tencent.wework.cloud_live.cloudlive.model.TrtcVideoRoomParams;
import com.tencent.wework.cloud_live.cloudlive.views.CloudLiveCategoryDialog;
import com.tencent.wework.cloud_live.liveappointment.LiveAppointmentCreateActivity;
import com.tencent.wework.cloud_live.liveappointment.LiveAppointmentDetailActivity;
import com.tencent.wework.cloud_live.liveappointment.WorkAppLiveAppointmentRoomActivity;
import com.tencent.wework.cloud_live.liveappointment.utils.LiveAppointmentUtil;
import com.tencent.wework.cloud_live.liveappointment.utils.LiveTimeUtil;
import com.tencent.wework.cloud_live.notification.CloudLiveWatchDog;
import com.tencent.wework.cloud_live.trtc.LiveRoomNewActivity;
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine;
import com.tencent.wework.cloud_live.trtc.utils.LiveCheckUtil;
import com.tencent.wework.common.intent.IIntentCallback;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.ICommonResultCallback;
import com.tencent.wework.foundation.logic.GroupLiveService;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.login.api.IAccount;

import java.util.List;

public class CloudLiveApiImpl implements ICloudLive {
    private static final String TAG = "CloudLiveApiImpl";
    /**
     * Prefix that getLivingIdFromUrl requires before it reads any query parameter; a URL with any
     * other start yields 0 there.
     */
    private static final String TO_DETAIL_URL = "https://work.weixin.qq.com/wework_admin/common/uploadWework";


    @Override
    public void startLive(Context context) {

    }

    @Override
    public void starNativetLive(Activity context, TrtcVideoRoomParams params) {
        // Copies the login user id, as a string, and each TrtcVideoRoomParams field into its own
        // extra; the key strings must stay exactly as written, spelling included, because the
        // receiving screen can read an extra only by the same string.
        Intent intent = new Intent(context, LiveRoomNewActivity.class);
        intent.putExtra("user_id", String.valueOf(IAccount.get().getLoginUserId()));
        intent.putExtra("key_convesation_id", params.getConversationRemoteIds());
        intent.putExtra("key_auth_type", params.getAuthType());
        intent.putExtra("key_live_category", params.getLiveType());
        intent.putExtra("key_live_school_partyid", params.getSchoolPartyId());
        intent.putExtra("key_live_school_roomid", params.getSchoolRoomId());
        intent.putExtra("key_statistics_from_type", params.getStatisticsFromType());
        WwUtil.startActivitySafely(context, intent);
    }

    @Override
    public void beginVideoLiveCheck(Context context, ICommonResultCallback commonResultCallback) {
        // The same check gates the ready page and appointment creation further down, where only a
        // result code of 0 lets the next screen open.
        LiveCheckUtil.beginVideoLiveCheck(context, commonResultCallback);

    }

    /**
     * 直达直播房间
     *
     * @param context
     * @param livingId
     */
    @Override
    public void enterLiveRoom(Activity context, long livingId) {
        // Passing -1 for conversation id and type means the fallback branch adds no conversation
        // extras, since it adds them only when they are above 0.
        staticEnterLiveRoom(context, livingId, -1, -1, false);
    }

    /**
     * 直达直播房间
     * @param context
     * @param livingId
     * @param conversationId
     * @param conversationType
     */
    @Override
    public void enterLiveRoom(Activity context, long livingId, long conversationId, int conversationType) {
        staticEnterLiveRoom(context, livingId, conversationId, conversationType, false);
    }

    @Override
    public void enterLiveRoom(Activity context, long livingId, long conversationId, int conversationType, boolean toReadyPage) {
        staticEnterLiveRoom(context, livingId, conversationId, conversationType, toReadyPage);
    }

    @Override
    public void enterLiveRoom(Activity context, long livingId, long conversationId, int conversationType, boolean toReadyPage, int frompage) {
        staticEnterLiveRoom(context, livingId, conversationId, conversationType, toReadyPage, frompage);
    }

    public static void staticEnterLiveRoom(final Activity context, final long livingId, final long conversationId, final int conversationType, final boolean toReadyPage) {
        // A frompage of -1 is the default handed on to jumpToLivingRoom when the caller gives
        // none.
        staticEnterLiveRoom(context, livingId, conversationId, conversationType, toReadyPage, -1);
    }

    public static void staticEnterLiveRoom(final Activity context, final long livingId, final long conversationId, final int conversationType, final boolean toReadyPage, final int frompage) {
        // The request is keyed by living id plus the current user's vid; nothing is opened until
        // the callback runs, and every routing choice is made from that response.
        GroupliveCgi.GetLivingDetailReq req = new GroupliveCgi.GetLivingDetailReq();
        req.livingid = livingId;
        req.id = IAccount.get().getVid();
        GroupLiveService.getGroupLiveService().GetGroupLiveDetail(req, new GroupLiveService.IGetGroupLiveDetailCallback() {
            @Override
            public void onResult(int errcode, int weChatErrcode, String errmsg, GroupliveCgi.GetLivingDetailRsp rsp) {
                // Three routes, tested in order: the viewer route needs success, liveType 1,
                // subscribeInfo present, a creator vid other than the current user and a subscribe
                // status that is neither 1 nor 2; the creator route needs success and a creator
                // vid equal to the current user; anything else, including an error code or a null
                // response, opens the audience room straight away. For example, errcode 5 with a
                // null response falls to the last branch with room_id set to the requested
                // livingId.
                Log.d(TAG, "staticEnterLiveRoom", "onResult", errcode, weChatErrcode, errmsg, rsp == null);
                // 观众：预约直播且未结束、未过期
                if (errcode == 0 && rsp != null && rsp.liveConfig != null
                        && rsp.liveConfig.liveType == 1
                        && rsp.subscribeInfo != null
                        && rsp.liveConfig.vid != IAccount.get().getVid()
                        && rsp.subscribeInfo.subscribeStatus != 1
                        && rsp.subscribeInfo.subscribeStatus != 2) {
                    Log.d(TAG, "staticEnterLiveRoom", "onResult", "audience", rsp.liveConfig.livingId, rsp.subscribeInfo.subscribeStatus, rsp.liveConfig.vid);
                    // A fresh response holding just these four fields is what the detail screen
                    // receives, so any other field of the server response is not passed on.
                    GroupliveCgi.GetLivingDetailRsp item = new GroupliveCgi.GetLivingDetailRsp();
                    item.liveConfig = rsp.liveConfig;
                    item.subscribeInfo = rsp.subscribeInfo;
                    item.summaryInfo = rsp.summaryInfo;
                    item.obSubStatus = rsp.obSubStatus;
                    WwUtil.startActivitySafely(context,
                            LiveAppointmentDetailActivity.obtainIntent(context, item));
                } else if (errcode == 0 && rsp != null && rsp.liveConfig != null
                        && rsp.liveConfig.vid == IAccount.get().getVid()
                        && rsp.subscribeInfo != null) {//主播
                    // The order of the checks decides the screen: living first, then the ready
                    // page only when toReadyPage is set and the live waits to start, then ended,
                    // else detail; a waiting live with toReadyPage false falls through to the
                    // detail page.
                    Log.d(TAG, "staticEnterLiveRoom", "onResult", "anchor", rsp.liveConfig.livingId, rsp.subscribeInfo.subscribeStatus, rsp.liveConfig.vid);
                    if (LiveAppointmentUtil.isLiving(rsp)) {
                        // jumpToLivingRoom takes a SubscribeItem, so the same three fields are
                        // repacked into that type.
                        GroupliveCgi.SubscribeItem item = new GroupliveCgi.SubscribeItem();
                        item.liveConfig = rsp.liveConfig;
                        item.summaryInfo = rsp.summaryInfo;
                        item.subscribeInfo = rsp.subscribeInfo;
                        LiveAppointmentUtil.jumpToLivingRoom(context, item, frompage);
                    } else if (toReadyPage && LiveAppointmentUtil.isLiveWaitStart(rsp)) {
                        // The ready room opens only when the check reports 0; any other code
                        // leaves the user on the current screen with nothing opened.
                        LiveCheckUtil.beginVideoLiveCheck(context, new ICommonResultCallback() {
                            @Override
                            public void onResult(int resultCode) {
                                if (resultCode == 0) {
                                    WwUtil.startActivitySafely(context,
                                            WorkAppLiveAppointmentRoomActivity.obtainIntent(context, 0, rsp.liveConfig.livingId, rsp.liveConfig.liveCategory)
                                    );
                                }
                            }
                        });
                    } else if (LiveAppointmentUtil.isLiveOver(rsp)) {
                        // When the interception check returns true nothing is opened; it is
                        // checked against the living id from the response.
                        if (LiveAppointmentUtil.INSTANCE.checkInterceptLiveRoomEnterWhenHasLiving(context,rsp.liveConfig.livingId)) {
                            return;
                        }
                        // An ended live opens the audience room with the living id that was
                        // requested, not the one read from the response.
                        Intent intent = new Intent(context, LiveRoomAudienceActivity.class);
                        intent.putExtra("room_id", livingId);
                        WwUtil.startActivitySafely(context, intent);
                    } else {
                        // Any other creator state, including a waiting live without toReadyPage,
                        // shows the detail page built the same way as in the viewer route.
                        GroupliveCgi.GetLivingDetailRsp item = new GroupliveCgi.GetLivingDetailRsp();
                        item.liveConfig = rsp.liveConfig;
                        item.subscribeInfo = rsp.subscribeInfo;
                        item.summaryInfo = rsp.summaryInfo;
                        item.obSubStatus = rsp.obSubStatus;
                        WwUtil.startActivitySafely(context,
                                LiveAppointmentDetailActivity.obtainIntent(context, item));
                    }
                } else {
                    Log.d(TAG, "staticEnterLiveRoom", "onResult", "other");
                    // Conversation extras are added only when positive, so the -1 defaults from
                    // the shorter overloads add nothing.
                    Intent intent = new Intent(context, LiveRoomAudienceActivity.class);
                    intent.putExtra("room_id", livingId);
                    if (conversationId > 0){
                        intent.putExtra("key_convesation_id", conversationId);
                    }
                    if (conversationType > 0) {
                        intent.putExtra("key_convesation_type", conversationType);
                    }
                    // The interception check runs only when the response carries a liveConfig;
                    // after a failed request the room opens without it. It runs after the intent
                    // is built but before anything is started.
                    if (rsp != null && rsp.liveConfig != null && LiveAppointmentUtil.INSTANCE.checkInterceptLiveRoomEnterWhenHasLiving(context,rsp.liveConfig.livingId)) {
                        return;
                    }
                    WwUtil.startActivitySafely(context,intent);
                }
            }
        });
    }

    @Override
    public int getLiveStatus() {
        // Reads the status from the shared engine singleton, so every caller sees the same value.
        return LiveVideoEngine.getInstance().getLiveStatus();
    }

    @Override
    public boolean isGroupLiving() {
        // True only when the engine status equals 0; any other status, including one this class
        // never sets, gives false.
        return LiveVideoEngine.getInstance().getLiveStatus() == 0;
    }


    @Override
    public void clearEngine() {
        LiveVideoEngine.getInstance().destroy();
    }

    @Override
    public ICloudLiveWatchDog getCloudLiveWatchDog() {
        // Each call returns a new watchdog instance; nothing is cached here.
        return new CloudLiveWatchDog();
    }

    @Override
    public Intent obtainIntent_appWelcomeActivity(Context context) {
        return CloudLiveAppWelcomeActivity.obtainIntent(context);
    }

    @Override
    public Intent obtainIntent_appEduWelcomeActivity(Context context) {
        return CloudLiveAppEduWelcomeActivity.obtainIntent(context);
    }

    @Override
    public void handleQrCode(final Activity context, String scanurl) {
        Log.i(TAG,"handleQrCode,url:"+scanurl);
        // The scanned URL is resolved on the server to a living id; the routing then happens
        // inside the callback.
        GroupLiveService.getGroupLiveService().GetLiveInfoByScanUrl(scanurl, new GroupLiveService.IGetNativeLivingUrlRspCallback() {

            @Override
            public void onResult(int errcode, String errmsg, GroupliveCgi.GetNativeLivingUrlRsp onlineRsp) {
                Log.i(TAG,"handleQrCode,onResult,"+"errorCode"+errcode+",errorMsg:"+errmsg);
                // Success needs errcode 0, a response and its info; the id then goes through the
                // one-argument enterLiveRoom, so conversation values default to -1 and the ready
                // page is not used.
                if (errcode == 0 && onlineRsp != null && onlineRsp.info != null) {
                    Log.i(TAG,"handleQrCode,onResult,"+"livingId"+onlineRsp.info.livingId);
                    enterLiveRoom(context, onlineRsp.info.livingId);
                } else {
                    // A toast appears only for a non-zero error code with a non-empty message;
                    // errcode 0 with missing info is only logged.
                    if (errcode != 0 && !TextUtils.isEmpty(errmsg)) {
                        ToastUtil.showToastForNoUIThread(errmsg, Toast.LENGTH_LONG);
                    }
                    Log.e(TAG,"handleQrCode,onResult,onlineRsp is null");
                }
            }
        });
    }

    @Override
    public boolean isCloudLiveUrl(String url) {
        // Matches one of two fixed prefixes; null or any other URL returns false.
        if (url != null && (url.startsWith("https://work.weixin.qq.com/wework_admin/liveroom/v2/play") || url.startsWith("https://open.work.weixin.qq.com/live_subscribe"))) {
            Log.d(TAG, "live url: ", url);
            return true;
        }
        return false;
    }

    @Override
    public String getLiveFormatTime(long time) {
        return LiveTimeUtil.INSTANCE.getFormatTime(time);
    }

    @Override
    public String getLiveFormatTime(long startTime, long endTime) {
        return LiveTimeUtil.INSTANCE.getFormatTime(startTime, endTime);
    }

    @Override
    public void demoTest(String url) {
    }

    @Override
    public void enterLiveDetail(Activity activity, long livingId) {
        // No request is made here: the detail screen gets a response whose config holds only the
        // living id, and any further data must come from that screen.
        GroupliveCgi.GetLivingDetailRsp item = new GroupliveCgi.GetLivingDetailRsp();
        GroupliveCgi.LivingConfig config = new GroupliveCgi.LivingConfig();
        config.livingId = livingId;
        item.liveConfig = config;
        WwUtil.startActivitySafely(activity,
                LiveAppointmentDetailActivity.obtainIntent(activity, item));
    }

    @Override
    public void jumpToDetailOrLivingRoom(Activity activity, long livingid) {
        GroupliveCgi.GetLivingDetailReq req = new GroupliveCgi.GetLivingDetailReq();
        req.livingid = livingid;
        req.id = IAccount.get().getVid();
        // On a non-zero error code or a null response nothing happens beyond the log line.
        GroupLiveService.getGroupLiveService().GetGroupLiveDetail(req, new GroupLiveService.IGetGroupLiveDetailCallback() {
            @Override
            public void onResult(int errcode, int weChatErrcode, String errmsg, GroupliveCgi.GetLivingDetailRsp rsp) {
                Log.d(TAG, "jumpToDetailOrLivingRoom:", "GetGroupLiveDetail", errcode, weChatErrcode, errmsg);
                if (errcode == 0 && rsp != null) {
                    // liveConfig, subscribeInfo and summaryInfo are copied as they are, even if
                    // null, and the utility chooses between the detail page and the living room.
                    GroupliveCgi.SubscribeItem item = new GroupliveCgi.SubscribeItem();
                    item.liveConfig = rsp.liveConfig;
                    item.subscribeInfo = rsp.subscribeInfo;
                    item.summaryInfo = rsp.summaryInfo;
                    LiveAppointmentUtil.jumpToDetailOrLivingRoom(activity,item);

                }
            }
        });

    }

    @Override
    public void startCloudLiveChooseWechatAppEditActivityFromList(CloudLiveChooseWeChatAppLinkData data) {
        CloudLiveChooseWechatAppEditActivity.startHelpBarAddEditActivity(data);
    }

    @Override
    public void onCloudLiveChooseWechatAppChoosed(List<CloudLiveChooseWeChatAppLinkData> list){
        // Listeners on this topic receive the chosen list as the event payload; the list is passed
        // through unchanged.
        WwUtil.getEventCenter().dispatchEvent("event_topic_cloud_live_sales_choose_wechat_app"
                , 100, 0, 0, list);
    }

    @Override
    public void startLiveAppointmentActivity(final Activity activity, int liveType, long livingid, int fromPage) {
        // The create screen opens only when the check result is 0; the live type, living id and
        // source page are passed through unchanged.
        LiveCheckUtil.beginVideoLiveCheck(activity, true, result -> {
            Log.d(TAG, "startLiveAppointmentActivity", result);
            if (result == 0) {
                WwUtil.startActivitySafely(activity,
                        LiveAppointmentCreateActivity.obtainIntent(activity, liveType, livingid, fromPage));
            }
        });
    }


    @Override
    public void startLiveAppointmentActivity(final Activity activity, int modifyLiveType, int type, long livingid, int fromPage) {
        // Same gate as the overload above, with the extra modify type handed on to the create
        // screen.
        LiveCheckUtil.beginVideoLiveCheck(activity, true, result -> {
            Log.d(TAG, "startLiveAppointmentActivity", result);
            if (result == 0) {
                WwUtil.startActivitySafely(activity,
                        LiveAppointmentCreateActivity.obtainIntent(activity, modifyLiveType, type, livingid, fromPage));
            }
        });
    }

    @Override
    public Intent obtainIntent_LiveInviteMemberShareDetailActivity(Context context, long livingId, GroupliveCgi.ShowLiveSalesMessage showLiveInviteMessage) {
        return LiveInviteMemberShareDetailActivity.obtainIntent(context, livingId, showLiveInviteMessage);
    }

    @Override
    public void jumpToLiveMemberShareStatPage(Context context, Long livingid) {
        LiveAppointmentUtil.jumpToLiveMemberShareStatPage(context, livingid);
    }

    @Override
    public void jumpToLiveShareStatPage(Context context, Long livingid) {
        LiveAppointmentUtil.jumpToLiveShareStatPage(context, livingid);
    }

    @Override
    public void startLiveCategoryDialog(Context context, IIntentCallback callback) {
        CloudLiveCategoryDialog.Companion.startLiveCategoryDialog(context, callback);
    }

    @Override
    public void startLiveSalePreviewActivity(Activity activity) {
        // Opens the same native room screen as starNativetLive but with only the user id and the
        // force-show flag, so no conversation, auth or category extras are set.
        Intent intent = new Intent(activity, LiveRoomNewActivity.class);
        intent.putExtra("user_id", String.valueOf(IAccount.get().getLoginUserId()));
        intent.putExtra("key_live_sale_force_show", true);
        WwUtil.startActivitySafely(activity, intent);
    }

    /**
     * 方案：
     * 检测url，(1)开头为 TO_DETAIL_URL
     * (2)包含 livingid
     */
    @Override
    public long getLivingIdFromUrl(String url) {
        // Example: TO_DETAIL_URL followed by "?livingid=123" returns 123; a missing livingid
        // parameter or a URL with another prefix returns 0, so 0 stands for no id; a non-numeric
        // value makes Long.parseLong throw NumberFormatException, which is not caught here.
        if (url.startsWith(TO_DETAIL_URL)) {
            Log.d(TAG, "isGetLivingIdFromUrl", url);
            Uri uri = Uri.parse(url);
            String livingid = uri.getQueryParameter("livingid");
            if (livingid != null) {
                return Long.parseLong(livingid);
            } else {
                return 0;
            }
        }
        return 0;
    }
}
