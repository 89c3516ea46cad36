/*
 * Declares the cloud-live feature's service surface: entering live rooms, opening live,
 * appointment and detail pages, building intents, formatting live times, parsing live URLs and
 * reporting live state. Callers reach an implementation through the static get(), which returns
 * MK.service(ICloudLive.class). The @ImplApi annotation names the implementing class by string, so
 * renaming that class means updating the string too.
 */
package com.tencent.wework.cloud_live.cloudlive.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.wecomponent.IApi;
import com.tencent.wecomponent.MK;
import com.tencent.wecomponent.annotation.ImplApi;
import com.tencent.wework.common.intent.IIntentCallback;
import com.tencent.wework.foundation.callback.ICommonResultCallback;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;

import java.util.List;

@ImplApi(name = "com.tencent.wework.cloud_live.cloudlive.CloudLiveApiImpl")
public interface ICloudLive extends IApi {

    /**
     * Performs the lookup on every call; nothing is cached in this interface.
     */
    static ICloudLive get() {
        return MK.service(ICloudLive.class);
    }

    void startLive(Context context);

    void beginVideoLiveCheck(Context context, ICommonResultCallback cb);


    void jumpToLiveShareStatPage(Context context, Long LiveId);

    void jumpToLiveMemberShareStatPage(Context context, Long liveId);

    void demoTest(String from);

    void enterLiveRoom(Activity activity, long classId);

    /**
     * Each overload adds trailing arguments to the shorter form: schedule and scene here, then the
     * replay flag, then the ticket. What the shorter forms pass for the missing ones is left to
     * the implementation.
     */
    void enterLiveRoom(Activity activity, long classId, long scheduleId, int sceneId);

    void enterLiveRoom(Activity activity, long classId, long scheduleId, int sceneId, boolean bReplay);

    void enterLiveRoom(Activity activity, long classId, long scheduleId, int sceneId, boolean bReplay, int ticket);

    void jumpToDetailOrLivingRoom(Activity activity, long scheduleId);

    void startLiveSalePreviewActivity(Activity activity);

    void starNativetLive(Activity activity, TrtcVideoRoomParams params);

    boolean isGroupLiving();

    void enterLiveDetail(Activity activity, long pushId);

    void startLiveCategoryDialog(Context context, IIntentCallback callback);

    void handleQrCode(Activity activity, String qrCodeUrl);

    void startLiveAppointmentActivity(Activity activity, int fromType, int operationFlag, long vid, int ticket);

    void startLiveAppointmentActivity(Activity activity, int fromType, long vid, int ticket);

    void clearEngine();

    String getLiveFormatTime(long startTime, long duration);

    String getLiveFormatTime(long startTime);

    void onCloudLiveChooseWechatAppChoosed(List<CloudLiveChooseWeChatAppLinkData> dataList);

    void startCloudLiveChooseWechatAppEditActivityFromList(CloudLiveChooseWeChatAppLinkData data);

    boolean isCloudLiveUrl(String url);

    /**
     * Pairs with isCloudLiveUrl; the interface does not define the result for a URL that is not a
     * live URL.
     */
    long getLivingIdFromUrl(String url);

    int getLiveStatus();

    Intent obtainIntent_LiveInviteMemberShareDetailActivity(Context context, long liveId, GroupliveCgi.ShowLiveSalesMessage showLiveSalesMessage);

    Intent obtainIntent_appWelcomeActivity(Context context);

    Intent obtainIntent_appEduWelcomeActivity(Context context);

    /**
     * Returns the handler for the foreground and background transitions declared in
     * ICloudLiveWatchDog.
     */
    ICloudLiveWatchDog getCloudLiveWatchDog();
}
