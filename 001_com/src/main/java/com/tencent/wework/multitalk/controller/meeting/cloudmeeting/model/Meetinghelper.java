/*
 * Starts, creates and joins voice or video meetings, and holds small helpers that read meeting
 * settings and error codes. An immediate start gets the current user's display name to build a
 * theme. It then fills a MeetingAppoint and sends it through startMeetAppoint, which moves ids
 * flagged by MeetingUtil.isXid from members into wxidList. On success it parses the response,
 * dispatches an event, waits on showVersionSmallerDialog and then calls createVoipMeeting, which
 * passes the server's buffer to the VoIP SDK through reenter. The start paths share
 * VoipUtil.netDialogNotified and reset it to false on each failure or finish branch. Other shared
 * state is the cached sync frequencies, cleared by clearSyncFreq, and the one-shot upgrade-tips
 * flag.
 */
package com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.veltevio.wxwork.R;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wecall.voip.controller.SubCoreVoip;
import com.tencent.wework.cloud_live.cloudlive.model.ICloudLive;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.VoipAccounts;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.utils.rsa.Base64Utils;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.multitalk.controller.meeting.api.IOnListItemClickListener;
import com.tencent.wework.multitalk.controller.meeting.detail.MeetingCreaterDetailActivity;
import com.tencent.wework.multitalk.controller.meeting.detail.MeetingUsrDetailActivity;
import com.tencent.wework.multitalk.controller.meeting.detail.VoipMeetingOverActivity;
import com.tencent.wework.multitalk.controller.meeting.wecast.WeCastUtil;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.model.VoipSdkStub;
import com.tencent.wework.multitalk.util.MeetingUtil;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.setting.controller.AboutRTXActivity;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.statistics.SS;
import com.tencent.wework.voip.api.IVoipMeetingCreateCallback;
import com.tencent.wework.voip.api.MeetingAppointParams;
import com.tencent.wework.voip.api.VoipCallback;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonPbDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.PvMergeService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.VoipConference;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil;
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class Meetinghelper {
    /**
     * Log tag used by every log call in this class.
     */
    public static String TAG                       = "Meetinghelper";
    // 最多能进入几个人的群聊的默认值
    public static int     GROUP_USE_MEETING_COUNT_LIMIT = 9;
    public static int     VOIP_MEETING_BEAUTY_LEVEL     = 20;
    public  static int MEETING_REPORT_ID            = 79505324;
    /**
     * Set to true just before the tips dialog is shown, and cleared only through
     * setShowVideoConferenceUpgradeTips, so checkVideoConferenceUpgradeTips shows the tips at most
     * once until that reset.
     */
    private static boolean sIsShowVideoConferenceUpgradeTips;// 是否已展示视频会议升级版提示

    /**
     * Turns a result code into a long toast. Code 0 means success and returns at once. A non-empty
     * server message is used as it is. Otherwise known codes map to local strings, and any other
     * code gets the generic failure text followed by the code. The toast is posted to the main
     * thread, so network callbacks can call this directly.
     */
    public static void handleVoipMeetingErrorCode(int errorCode, String errorMsg) {
        if (errorCode == 0) {
            return;
        }

        String errStr = StringUtil.toString(errorMsg);

        WwLog.i(TAG, "handleVoipMeetingErrorCode errorCode", errorCode, "errorText", errStr);

        // The fixed code table is used only when the server sent no text of its own.
        if (StringUtil.isEmpty(errStr)) {
            switch (errorCode) {
                case -65000011:
                    errStr = WwUtil.getString(R.string.voip_meeting_start_error_text09);
                    break;
                case -65000010:
                    errStr = WwUtil.getString(R.string.voip_meeting_start_error_text08);
                    break;
                case -65000009:
                    errStr = WwUtil.getString(R.string.voip_meeting_start_error_text10);
                    break;
                case -65000007:
                    errStr = WwUtil.getString(R.string.voip_meeting_start_error_text07);
                    break;
                case -65000006:
                    errStr = WwUtil.getString(R.string.voip_meeting_start_error_text06);
                    break;
                case -65000005:
                    errStr = WwUtil.getString(R.string.voip_meeting_start_error_text05);
                    break;
                case -65000004:
                    errStr = WwUtil.getString(R.string.voip_meeting_start_error_text04);
                    break;
                case -65000002:
                    errStr = WwUtil.getString(R.string.voip_meeting_start_error_text02);
                    break;
                case -65000001:
                    errStr = WwUtil.getString(R.string.voip_meeting_start_error_text01);
                    break;
                case -65000000:
                    errStr = WwUtil.getString(R.string.voip_meeting_start_error_text00);
                    break;
                default:
                    errStr = WwUtil.getString(R.string.common_operate_fail)
                            + " " + Integer.toString(errorCode);
                    break;

            }
        }

        // In debug builds the code is appended once, for example server text "busy" with code
        // -65000004 becomes "busy(-65000004)". The default branch already holds the code, so the
        // contains check stops it from being repeated.
        if (WwUtil.APP_DEBUG && !errStr.contains("" + errorCode)) {
            errStr = errStr + "(" + errorCode + ")";
        }

        // Guards against an empty message, for example when a resource string is empty, so no
        // blank toast appears.
        if (!StringUtil.isEmpty(errStr)) {
            WwLog.i(TAG, "handleVoipMeetingErrorCode showLongToastAtMainThread", errorCode, "errorText", errStr);
            ToastUtil.showLongToastAtMainThread(errStr);
        }
    }

    /**
     * Same as the seven-argument overload with no VoipCallback, so the caller learns nothing about
     * the result.
     */
    public static void immediatelyStartMeetAppoint(final boolean isVideo, final Activity activity, final List<Long> vids, final List<Long> xids, final int startNowSubtype, final long roomid) {
        immediatelyStartMeetAppoint(isVideo, activity, vids, xids, startNowSubtype, roomid, null);
    }
    /**
     * Quick start with member vids only: no external ids, subtype, room id or app id are set. It
     * records a stat, refuses while casting, reloads the current user to build the theme, and then
     * runs the same start, version-dialog and create chain as the full overload, without a result
     * callback.
     */
    public static void immediatelyStartMeetAppoint(final boolean isVideo, final Activity activity, final List<Long> vids) {

        // The stat key depends on whether the meeting is video or audio.
        SS.addCommonRecordByVid(79505634, isVideo ? "vmeeting_group_new_imm" : "ameeting_group_new_imm", 1);

        if (WeCastUtil.isCasting()) {
            DialogUtil.showCommonDialog(activity, "", WwUtil.getString(R.string.meeting_is_wecast_now), WwUtil.getString(R.string.common_I_know), "");
            return;
        }

        // Only the current user is requested; userList[0]'s display name feeds the theme.
        Collection<Long> vidList = new HashSet<>();

        vidList.add(AccountUtil.getCurrentVid());

        ConversationEngine.getInstance().forceUpdateUsers(vidList, new UserSceneType(4, 0), new IGetUserByIdCallback() {
            @Override
            public void onResult(int result, User[] userList) {
                Log.d(TAG, "onSelectForGroupVoipResult startMeetAppoint getUserByIdWithScene errorCode: ", result);

                // A failed lookup returns silently: no progress is shown yet and no toast is
                // raised.
                if (result != 0 || WwUtil.isEmpty(userList)) {
                    return;
                }

                // The activity is cast to SuperActivity inside a try, so a plain Activity just
                // gets no progress indicator and the flow continues.
                try {
                    ((SuperActivity) activity).showProgress(WwUtil.getString(R.string.common_waiting), 500);
                } catch (Throwable t) {
                }

                VoipConference.MeetingAppoint meetInfo = new VoipConference.MeetingAppoint();
                // The theme is the localized hint filled with the user's name, cut to 40
                // characters with an ellipsis, and stored as bytes in the platform default
                // charset.
                meetInfo.theme = TextUtil.toEndWithEllipsis(WwUtil.getString(R.string.voip_meeting_immediately_hint
                        , userList[0].getDisplayName()), 40).getBytes();
                // The begin time is the estimated server time, so the server sees the meeting as
                // starting now.
                meetInfo.beginTime = ConversationEngine.estimateCurrentServerTime();
                meetInfo.meetingType = 1;
                meetInfo.reminderType = 0;
                meetInfo.bSlient = 2;
                // bOpenVideo uses 1 for video and 2 for audio, the same ids as the items in
                // showMeetingTypeChooseDialog.
                if (isVideo) {
                    meetInfo.bOpenVideo = 1;
                } else {
                    meetInfo.bOpenVideo = 2;
                }

                // vids must not be null here; this overload has no null check, unlike the full
                // overload below.
                VoipConference.MeetingMember[] members = new VoipConference.MeetingMember[vids.size()];
                int pos = 0;

                for (long vid : vids) {

                    VoipConference.MeetingMember member = new VoipConference.MeetingMember();
                    member.memberVid = vid;
                    members[pos] = member;

                    ++pos;
                }
                meetInfo.members = members;

                Log.d(TAG, "onSelectForGroupVoipResult startMeetAppoint");

                startMeetAppoint(meetInfo, new ICommonPbDataCallback() {
                    @Override
                    public void onResult(int errCode, String errMsg, byte[] retBuff) {

                        // Progress is dismissed first so it is gone before any toast or dialog
                        // appears.
                        try {
                            ((SuperActivity) activity).dismissProgress();
                        } catch (Throwable t) {
                        }

                        // Shows the error toast, if any, before branching, so failures get user
                        // feedback even though no callback exists here.
                        handleVoipMeetingErrorCode(errCode, errMsg);

                        try {
                            Log.w(TAG, "onSelectForGroupVoipResult startMeetAppoint errCode: ", errCode, " errMsg: ", errMsg);

                            if (errCode == 0) {
                                // The response carries the saved appointment, with its meetingId
                                // and providerType, plus the vids that the version dialog needs.
                                VoipConference.StartMeetingAppointRsp rsp = VoipConference.StartMeetingAppointRsp.parseFrom(retBuff);

                                final VoipConference.MeetingAppoint meetingInfo = rsp.appoint;

                                // Listeners on the cloud meeting topic learn of the new
                                // appointment before the meeting is created.
                                WwUtil.getEventCenter().dispatchEvent(
                                        "CLOUD_MEETING_TOPIC"
                                        , 102
                                        , 0, 0, meetingInfo);

                                // Creation is deferred until the version dialog is confirmed, or
                                // runs at once when the dialog is skipped.
                                showVersionSmallerDialog(activity, rsp.versionSmallerVids, new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // createVoipMeeting returns false when it refuses
                                            // before sending anything; no callback fires then, so
                                            // the flag is reset here instead.
                                            boolean isOpen = createVoipMeeting(meetingInfo.meetingId
                                                    , meetingInfo.providerType
                                                    , meetingInfo.meetingType
                                                    , new IVoipMeetingCreateCallback() {
                                                        @Override
                                                        public void onCreateStart() {

                                                        }

                                                        @Override
                                                        public void onCreateFinish(int errCode, String errMsg) {
                                                            // Reset once the create request has finished,
                                                            // whatever its result.
                                                            VoipUtil.netDialogNotified = false;
                                                        }
                                                    });

                                            if (!isOpen) {
                                                VoipUtil.netDialogNotified = false;
                                            }
                                        } catch (Throwable tt) {
                                            VoipUtil.netDialogNotified = false;
                                            Log.d(TAG, "onSelectForGroupVoipResult ", tt);
                                        }
                                    }
                                });
                            } else {
                                // A non-zero server code ends the flow here; the toast has already
                                // been shown above.
                                VoipUtil.netDialogNotified = false;
                            }
                        } catch (Throwable t) {
                            // A parse or dispatch failure also resets the flag and makes sure the
                            // progress indicator is gone.
                            VoipUtil.netDialogNotified = false;

                            try {
                                ((SuperActivity) activity).dismissProgress();
                            } catch (Throwable t1) {
                            }

                            Log.w(TAG, "onSelectForGroupVoipResult startMeetAppoint errCode: ", errCode
                                    , " errMsg: ", errMsg, t);
                        }
                    }
                });
            }
        });
    }

    /**
     * Picks the path by theme: an empty theme goes through the user lookup that builds the default
     * theme and sends app id 0, while a given theme is used as it is together with the params' app
     * id.
     */
    public static void immediatelyStartMeetAppoint(final Activity activity, MeetingAppointParams appointParams,final VoipCallback callback){
        if (StringUtil.isNullOrEmpty(appointParams.getTheme())){
            immediatelyStartMeetAppoint(appointParams.getVideoTalk(),activity,appointParams.getVids(),
                    appointParams.getXids(),appointParams.getStartNowSubtype(),appointParams.getConvId(),callback);
        }else{
            immediatelyStartMeetAppoint(appointParams.getVideoTalk(),appointParams.getTheme(),activity,appointParams.getVids(),
                    appointParams.getXids(),appointParams.getStartNowSubtype(),appointParams.getConvId(),appointParams.getAppId(),callback);
        }
    }

    /**
     * Refuses while casting or while a group live session runs, each with a dialog. It then looks
     * up the current user by vid to build the default theme and calls the full overload with app
     * id 0.
     */
    public static void immediatelyStartMeetAppoint(final boolean isVideo, final Activity activity, final List<Long> vids, final List<Long> xids, final int startNowSubtype, final long roomid,final VoipCallback callback) {

        if (WeCastUtil.isCasting()) {
            BaseDialogUtil.showCommonDialog(activity, "", WwUtil.getString(R.string.meeting_is_wecast_now), WwUtil.getString(R.string.common_I_know), "");
            return;
        }
        if (ICloudLive.get().isGroupLiving()) {
            BaseDialogUtil.showCommonDialogNoCancelOutside(WwActivityManager.getInstance().peekActivity(), null,
                    WwUtil.getString(R.string.voip_interrupt_living_now), WwUtil.getString(R.string.common_sure), null, null);
            return;
        }

        UserManager.getUserByIdWithScene(new long[]{AccountUtil.getVid()}, new com.tencent.wework.common.model.UserSceneType(4, 0), new IGetUserByIdCallback() {
            @Override
            public void onResult(int errorCode, User[] users) {
                // The list sizes are logged as 0 when a list is null, since both vids and xids may
                // be null on this path.
                Log.d(TAG, "onSelectForGroupVoipResult startMeetAppoint getUserByIdWithScene errorCode: ", errorCode,
                        " startNowSubtype: ",startNowSubtype," convId: ",roomid, " videoTalk: ",isVideo, " vids size: ",
                        ((vids == null) ? 0 : vids.size()), " xids szie: ",((xids == null) ? 0 : xids.size()));

                // A failed lookup ends silently; the callback is not invoked.
                if (errorCode != 0 || WwUtil.isEmpty(users)) {
                    return;
                }
                String theme = TextUtil.toEndWithEllipsis(WwUtil.getString(R.string.voip_meeting_immediately_hint
                        , users[0].getDisplayName()), 40);
                immediatelyStartMeetAppoint(isVideo,theme,activity,vids,xids,startNowSubtype,roomid,0,callback);
            }
        });
    }

    /**
     * Builds and sends the appointment. Null vids or xids leave the matching array unset, and
     * startMeetAppoint later replaces a missing array with an empty one. theme must not be null.
     * This method does no casting or live check of its own; createVoipMeeting checks both later.
     */
    public static void immediatelyStartMeetAppoint(final boolean isVideo,String theme, final Activity activity,
                                                   final List<Long> vids, final List<Long> xids,
                                                   final int startNowSubtype, final long roomid, long appid ,final VoipCallback callback) {

        // If the activity is not a SuperActivity, the cast fails and is only printed; the request
        // still goes out.
        try {
            ((SuperActivity) activity).showProgress(WwUtil.getString(R.string.common_waiting), 500);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        VoipConference.MeetingAppoint meetInfo = new VoipConference.MeetingAppoint();
        meetInfo.theme = theme.getBytes();

        meetInfo.beginTime = VoipAccounts.estimateCurrentServerTime();
        meetInfo.meetingType = 1;
        meetInfo.reminderType = 0;
        meetInfo.bSlient = 2;
        // Subtype, room id and app id are copied unchanged onto the appointment for the server.
        meetInfo.startNowSubtype = startNowSubtype;
        meetInfo.roomid = roomid;
        meetInfo.appid = appid;
        if (isVideo) {
            meetInfo.bOpenVideo = 1;
        } else {
            meetInfo.bOpenVideo = 2;
        }

        if(vids != null){
            VoipConference.MeetingMember[] members = new VoipConference.MeetingMember[vids.size()];
            int pos = 0;
            for (long vid : vids) {
                VoipConference.MeetingMember member = new VoipConference.MeetingMember();
                member.memberVid = vid;
                members[pos] = member;

                ++pos;
            }
            meetInfo.members = members;
        }

        // Each xid becomes a WxId entry; startMeetAppoint may add more, taken from members that
        // MeetingUtil.isXid flags.
        if(xids != null){
            VoipConference.WxId[] wxids = new VoipConference.WxId[xids.size()];
            int pos = 0;
            for (long xid : xids) {
                VoipConference.WxId wxid = new VoipConference.WxId();
                wxid.xid = xid;
                wxids[pos] = wxid;

                ++pos;
            }
            meetInfo.wxidList = wxids;
        }
        Log.d(TAG, "onSelectForGroupVoipResult startMeetAppoint");
        startMeetAppoint(meetInfo, new ICommonPbDataCallback() {
            @Override
            public void onResult(int errCode, String errMsg, byte[] retBuff) {

                try {
                    ((SuperActivity) activity).dismissProgress();
                } catch (Throwable t) {
                }

                handleVoipMeetingErrorCode(errCode, errMsg);

                try {
                    Log.w(TAG, "onSelectForGroupVoipResult startMeetAppoint errCode: ", errCode, " errMsg: ", errMsg);
                    if (errCode == 0) {
                        VoipConference.StartMeetingAppointRsp rsp = VoipConference.StartMeetingAppointRsp.parseFrom(retBuff);

                        final VoipConference.MeetingAppoint meetingInfo = rsp.appoint;

                        WwUtil.getEventCenter().dispatchEvent(
                                "CLOUD_MEETING_TOPIC"
                                , 102
                                , 0, 0, meetingInfo);
                        // The callback fires only on success, right after parsing and before the
                        // version dialog and creation. It therefore reports that the appointment
                        // exists, not that the meeting was created or joined. Failures reach the
                        // user only as toasts.
                        if(callback != null){
                            callback.onResult(errCode,errMsg, ModelConverterUtil.convertToSaasMeetingAppoint(meetingInfo));
                        }

                        // Same deferred creation as the quick-start path; the netDialogNotified
                        // resets below follow the same rules.
                        showVersionSmallerDialog(activity, rsp.versionSmallerVids, new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    boolean isOpen = createVoipMeeting(meetingInfo.meetingId
                                            , meetingInfo.providerType
                                            , meetingInfo.meetingType
                                            , new IVoipMeetingCreateCallback() {
                                                @Override
                                                public void onCreateStart() {

                                                }

                                                @Override
                                                public void onCreateFinish(int errCode, String errMsg) {
                                                    VoipUtil.netDialogNotified = false;
                                                }
                                            });

                                    if (!isOpen) {
                                        VoipUtil.netDialogNotified = false;
                                    }
                                } catch (Throwable tt) {
                                    VoipUtil.netDialogNotified = false;
                                    Log.d(TAG, "onSelectForGroupVoipResult ", tt);
                                }
                            }
                        });

                    } else {
                        VoipUtil.netDialogNotified = false;
                    }
                } catch (Throwable t) {
                    VoipUtil.netDialogNotified = false;

                    try {
                        ((SuperActivity) activity).dismissProgress();
                    } catch (Throwable t1) {
                    }

                    Log.w(TAG, "onSelectForGroupVoipResult startMeetAppoint errCode: ", errCode, " errMsg: ", errMsg, t);
                }
            }
        });
    }

    /**
     * Shows a two-item list: the audio item with id 2 and the video item with id 1. A click on the
     * item with id 1 means video and any other id means audio. A null selection is ignored. The
     * listener must not be null.
     */
    public static void showMeetingTypeChooseDialog(Activity activity, IOnListItemClickListener onListItemClickListener){
        ArrayList<DialogListData> data = new ArrayList<>();
        data.add(new DialogListData(WwUtil.getString(R.string.voip_meeting_audio), 2, R.drawable.voice ));
        data.add(new DialogListData(WwUtil.getString(R.string.voip_meeting_video), 1, R.drawable.viedo ));
        BaseDialogUtil.showListDialog(activity, null, true, data, new CustomListDialog.IListDialogItemClickLisener() {
            @Override
            public void onListItemClick(DialogListData dialogListData) {
                if(dialogListData == null){
                    return;
                }
                boolean isVideo = dialogListData.mItemId == 1;
                onListItemClickListener.onListItemClick(isVideo);
            }
        });
    }

    /**
     * Lets the user pick audio or video and then starts the meeting through the overload that
     * reports to callback.
     */
    public static void immediatelyStartMeetAppointWithMeetingTypeChooseDialog(final Activity activity, final List<Long> vids, final List<Long> xids, final int startNowSubtype, final long roomid,final VoipCallback callback) {
        showMeetingTypeChooseDialog(activity, new IOnListItemClickListener() {
            @Override
            public void onListItemClick(boolean isVideo) {
                immediatelyStartMeetAppoint(isVideo,activity,vids,xids,startNowSubtype,roomid,callback);
            }
        });
    }

    /**
     * Same picker, but starts with no external ids and no result callback.
     */
    public static void startMeetingNowForWXWithMeetingTypeChooseDialog(final Activity activity, final List<Long> vids,  final int startNowSubtype, final long roomid) {
        showMeetingTypeChooseDialog(activity, new IOnListItemClickListener() {
            @Override
            public void onListItemClick(boolean isVideo) {
                immediatelyStartMeetAppoint(isVideo,activity,vids,null,startNowSubtype,roomid);
            }
        });
    }

    /**
     * Sends an appointment to PvMergeService. The meeting data type is stamped first, then the
     * record goes to the SaaS model, through adjustInviteFromWxa and back to the local model. If a
     * conversion throws, the failure is logged and the unadjusted meetInfo is still sent. The
     * isUserTencentMeeting flag is passed with the request.
     */
    public static void startMeetAppoint(VoipConference.MeetingAppoint meetInfo, ICommonPbDataCallback callback) {

        // A null meetInfo skips the stamp but still goes through the conversion and is still sent.
        if (null != meetInfo) {
            meetInfo.tmMeetingDataType = getTmMeetingDataType();
        }

        try {
            com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint saasInfo = ModelConverterUtil.convertToSaasMeetingAppoint(meetInfo);
            adjustInviteFromWxa(saasInfo);
            // The adjusted copy replaces meetInfo only when the conversion produced one.
            if (saasInfo != null) {
                meetInfo = ModelConverterUtil.convertToLocalMeetingAppoint(saasInfo);
            }
        } catch (Throwable t) {
            Log.w(TAG, "startMeetAppoint fail:", t.getMessage());
        }

        PvMergeService.getInstance().startMeetAppoint(isUserTencentMeeting(), meetInfo, callback);
    }

    /**
     * Entry point for the SaaS model: it is converted to the local model and then back again
     * inside the other overload, so it gets the same stamp and adjustment.
     */
    public static void startMeetAppoint(com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint meetInfo, ICommonPbDataCallback callback){
        startMeetAppoint(ModelConverterUtil.convertToLocalMeetingAppoint(meetInfo), callback);
    }

    /**
     * Rewrites the member lists in place. Null members are dropped. Each member whose vid
     * MeetingUtil.isXid flags leaves members and is added to wxidList unless an entry with that
     * xid is already there. Example: members [A, X1, null] with wxidList [] becomes members [A]
     * and wxidList [X1]; with wxidList [X1] it becomes [A] and [X1]. Both arrays are non-null
     * afterwards.
     */
    private static void adjustInviteFromWxa(@Nullable com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint meetInfo) {
        if (meetInfo == null) {
            return;
        }
        // Empty arrays replace null ones so Arrays.asList and the loops below can run.
        if (meetInfo.members == null) {
            meetInfo.members = new com.tencent.wework.foundation.model.pb.VoipConference.MeetingMember[0];
        }
        if (meetInfo.wxidList == null) {
            meetInfo.wxidList = new com.tencent.wework.foundation.model.pb.VoipConference.WxId[0];
        }

        // Changes go to LinkedList copies while the loop walks the original arrays, so removing
        // entries does not disturb the iteration.
        LinkedList<com.tencent.wework.foundation.model.pb.VoipConference.MeetingMember> newMembers = new LinkedList<>(Arrays.asList(meetInfo.members));
        LinkedList<com.tencent.wework.foundation.model.pb.VoipConference.WxId> newWxIds = new LinkedList<>(Arrays.asList(meetInfo.wxidList));
        for (com.tencent.wework.foundation.model.pb.VoipConference.MeetingMember member : meetInfo.members) {
            if (member == null) {
                // LinkedList.remove(Object) removes the first matching element, here the first
                // null.
                newMembers.remove(member);
                continue;
            }

            if (MeetingUtil.isXid(member.memberVid)) {
                newMembers.remove(member);
                boolean inList = false;
                for (com.tencent.wework.foundation.model.pb.VoipConference.WxId wxId : meetInfo.wxidList) {
                    // Entries in the original wxidList must not be null, since their xid is read
                    // directly.
                    if (member.memberVid == wxId.xid) {
                        inList = true;
                        break;
                    }
                }
                if (!inList) {
                    com.tencent.wework.foundation.model.pb.VoipConference.WxId wxId = new com.tencent.wework.foundation.model.pb.VoipConference.WxId();
                    wxId.xid = member.memberVid;
                    newWxIds.add(wxId);
                }
            }
        }
        // Logs the member and wxid counts before and after the rewrite.
        Log.w(TAG, "startMeetAppoint " + "vids size=", meetInfo.members.length, newMembers.size(), " xids=", meetInfo.wxidList.length, newWxIds.size());

        // The arrays are rebuilt from the copies, keeping the original order with moved xids
        // appended at the end.
        meetInfo.members = newMembers.toArray(new com.tencent.wework.foundation.model.pb.VoipConference.MeetingMember[newMembers.size()]);
        meetInfo.wxidList = newWxIds.toArray(new com.tencent.wework.foundation.model.pb.VoipConference.WxId[newWxIds.size()]);
    }

    /**
     * Returns 1 when isUserTencentMeetingDataType is true and 2 otherwise; startMeetAppoint stamps
     * this value on each appointment it sends.
     */
    public static int getTmMeetingDataType() {
        int tmMeetingDataType = isUserTencentMeetingDataType() ? 1 : 2;
        Log.d(TAG, "getTmMeetingDataType ", tmMeetingDataType);
        return tmMeetingDataType;
    }

    /**
     * Returns false and never calls the callback in three cases: casting (with a dialog), when
     * VoipUtil says an outgoing call must be interrupted (no dialog here), or during a group live
     * session (with a dialog). Meeting type 1, or a closed cloud service, sends a create request;
     * any other case joins through enterVoipMeeting, which repeats its own checks. True only means
     * a request was started, not that it succeeded.
     */
    public static boolean createVoipMeeting(long meetingId, int providerType, int meetingType, final IVoipMeetingCreateCallback callback) {
        Log.d(TAG, "createVoipMeeting", meetingId);

        if (WeCastUtil.isCasting()) {
            BaseDialogUtil.showCommonDialog(WwActivityManager.getInstance().peekActivity(), "", WwUtil.getString(R.string.meeting_is_wecast_now), WwUtil.getString(R.string.common_I_know), "");
            return false;
        }

        if (VoipUtil.shouldExceptionInterruptOutCall(WwActivityManager.getInstance().peekActivity())) {
            Log.w(TAG, "createVoipMeeting busy false", meetingId);
            return false;
        }

        if (ICloudLive.get().isGroupLiving()) {
            BaseDialogUtil.showCommonDialogNoCancelOutside(WwActivityManager.getInstance().peekActivity(), null,
                    WwUtil.getString(R.string.voip_interrupt_living_now), WwUtil.getString(R.string.common_sure), null, null);
            return false;
        }

        // The immediate-start paths set meetingType 1, so they always take the create branch.
        if (meetingType == 1 || !CloudServiceUtil.isCouldServiceOpen()) {
            if (callback != null) {
                callback.onCreateStart();
            }

            PvMergeService.getInstance().createVoipMeeting(meetingId, providerType, new ICommonPbDataCallback() {
                @Override
                public void onResult(int resultCode, String resultMsg, byte[] resultData) {
                    Log.d(TAG, "createVoipMeeting errorCode: ", resultCode, " errMsg: ", resultMsg);

                    if (callback != null) {
                        // onCreateFinish fires before the toast and before the SDK hand-off, so it
                        // reports only the server result, not whether the SDK entered the meeting.
                        callback.onCreateFinish(resultCode, resultMsg);
                    }

                    handleVoipMeetingErrorCode(resultCode, resultMsg);

                    if (resultCode == 0) {
                        try {
                            // If the SDK lock is not acquired, the successful response is dropped
                            // with a log and the meeting is not entered.
                            if (!VoipSdkFactory.acquireLocked(5)) {
                                Log.w(TAG, "createVoipMeeting acquireLocked false");
                                return;
                            }

                            // The payload is nested: the outer create response holds voipBuffer,
                            // which is parsed again as the message that reenter takes.
                            VoipConference.CreateVoipMeetingRsp createVoipMeetingRsp = VoipConference.CreateVoipMeetingRsp.parseFrom(resultData);
                            WwPvmerge.PVMergeCreateMsg createMsg = WwPvmerge.PVMergeCreateMsg.parseFrom(createVoipMeetingRsp.voipBuffer);
                            VoipSdkFactory.getVoipSdkapi().reenter(createMsg);
                        } catch (Throwable t) {
                            Log.w(TAG, "createVoipMeeting ", t);
                        }
                    }
                }
            });
        } else {
            enterVoipMeeting(meetingId, providerType, callback);
        }

        return true;
    }

    /**
     * Joins with no password.
     */
    public static void enterVoipMeeting(final long meetingId, final int providerType, final IVoipMeetingCreateCallback callback) {
        enterVoipMeeting(meetingId, providerType, null, callback);
    }

    /**
     * Refuses, without calling the callback, while casting or during a group live session.
     * Otherwise it calls onCreateStart and sends a join for the current vid with the optional
     * password. On the result it shows the error toast, and on success it enters through the
     * buffer. Unlike createVoipMeeting, onCreateFinish comes after the SDK hand-off.
     */
    public static void enterVoipMeeting(final long meetingId, final int providerType, @Nullable String password, final IVoipMeetingCreateCallback callback) {
        Log.d(TAG, "enterVoipMeeting meetingId: ", meetingId, ICloudLive.get().getLiveStatus());

        if (WeCastUtil.isCasting()) {
            BaseDialogUtil.showCommonDialog(WwActivityManager.getInstance().peekActivity(), "", WwUtil.getString(R.string.meeting_is_wecast_now), WwUtil.getString(R.string.common_I_know), "");
            return;
        }
        if (ICloudLive.get().isGroupLiving()) {
            BaseDialogUtil.showCommonDialogNoCancelOutside(WwActivityManager.getInstance().peekActivity(), null,
                    WwUtil.getString(R.string.voip_interrupt_living_now), WwUtil.getString(R.string.common_sure), null, null);
            return;
        }

        if (callback != null) {
            callback.onCreateStart();
        }
        PvMergeService.getInstance().enterVoipMeeting(VoipAccounts.getVid(), meetingId, providerType, password, new ICommonPbDataCallback() {
            @Override
            public void onResult(int resultCode, String resultMsg, byte[] resultData) {

                Log.d(TAG, "enterVoipMeeting errorCode: ", resultCode, " errMsg: ", resultMsg);

                handleVoipMeetingErrorCode(resultCode, resultMsg);

                if (resultCode == 0) {
                    // Any failure while entering is logged inside enterMeetingByBuffer, so the
                    // callback below still receives the server's success code.
                    enterMeetingByBuffer(resultData);
                }

                if (callback != null) {
                    callback.onCreateFinish(resultCode, resultMsg);
                }
            }
        });
    }

    /**
     * Unwraps three layers: the add-member response, its voipBuffer as a create message, and that
     * message's buff as SDK data holding the server group id and room id. Those ids feed the busy
     * check. If the check says to interrupt, or the SDK lock is not acquired, it returns with a
     * log. Any exception is swallowed, so callers get no sign of failure.
     */
    public static void enterMeetingByBuffer(byte[] retBuff) {
        try {
            WwPvmerge.VoipMeetingAddMemberRsp rsp = WwPvmerge.VoipMeetingAddMemberRsp.parseFrom(retBuff);
            WwPvmerge.PVMergeCreateMsg createMsg = WwPvmerge.PVMergeCreateMsg.parseFrom(rsp.voipBuffer);

            ProtocolContacts.PVMergeSdkBuff mergeBuff = ProtocolContacts.PVMergeSdkBuff.parseFrom(createMsg.buff);
            if (VoipUtil.shouldExceptionInterruptOutCall(WwActivityManager.getInstance().peekActivity(), mergeBuff.serverGroupId, mergeBuff.roomid, null)) {
                Log.w(TAG, "enterVoipMeeting busy false", mergeBuff.serverGroupId, mergeBuff.roomid);
                return;
            }
            if (!VoipSdkFactory.acquireLocked(5)) {
                Log.w(TAG, "enterVoipMeeting acquireLocked false");
                return;
            }

            VoipSdkFactory.getVoipSdkapi().reenter(createMsg);
        } catch (Throwable t) {
            Log.w(TAG, "enterVoipMeeting ", t);
        }
    }

    /**
     * Uses from-type 0; the code-based entry below passes 1.
     */
    public static void jumpToDetailActivity(final Context context, final long meetingId, final int providerType) {
        jumpToDetailActivity(context, meetingId, providerType, 0);
    }

    /**
     * Loads the appointment and opens a page. The creator, matched against the current vid, gets
     * the creator detail page and anyone else gets the user detail page. Either role gets the
     * meeting-over page when MeetingAppointHelper reports that status. A non-zero result or a
     * parse failure opens nothing and shows no toast.
     */
    public static void jumpToDetailActivity(final Context context, final long meetingId, final int providerType, final int fromType) {
        PvMergeService.getInstance().getMeetingAppointInfo(meetingId, providerType, new ICommonPbDataCallback() {
            @Override
            public void onResult(int resultCode, String resultMsg, byte[] resultData) {
                if (resultCode == 0) {
                    try {
                        VoipConference.StartMeetingAppointRsp rsp = VoipConference.StartMeetingAppointRsp.parseFrom(resultData);
                        VoipConference.MeetingAppoint meetingAppoint = rsp.appoint;

                        if (meetingAppoint.creator == AccountUtil.getVid()) {
                            if (MeetingAppointHelper.INSTANCE.isMeetingOverPageStatus(ModelConverterUtil.convertToSaasMeetingAppoint(meetingAppoint))) {
                                WwUtil.startActivitySafely(VoipMeetingOverActivity.Companion.obtainIntent(context, meetingAppoint));
                            } else {
                                WwUtil.startActivitySafely(MeetingCreaterDetailActivity.Companion.obtainIntent(context, meetingAppoint));
                            }
                        } else {
                            if (MeetingAppointHelper.INSTANCE.isMeetingOverPageStatus(ModelConverterUtil.convertToSaasMeetingAppoint(meetingAppoint))) {
                                WwUtil.startActivitySafely(VoipMeetingOverActivity.Companion.obtainIntent(context, meetingAppoint));
                            } else {
                                // Only the user detail page receives fromType, and it takes the
                                // SaaS model rather than the local one.
                                WwUtil.startActivitySafely(MeetingUsrDetailActivity.Companion.obtainIntent(context, ModelConverterUtil.convertToSaasMeetingAppoint(meetingAppoint), fromType));
                            }
                        }

                    } catch (Throwable t) {
                        Log.w(TAG, "jumpToDetailActivity ", t);
                    }
                }
            }
        });
    }

    /**
     * Tests flag value 4 in memberFlag with WwUtil.hasBit; a null member counts as not kicked.
     */
    public static boolean isMemberKickedInMeeting(VoipConference.MeetingMember member) {
        if (member == null) {
            return false;
        }

        return WwUtil.hasBit(member.memberFlag, 4L);
    }

    /**
     * Tests flag value 8 in memberFlag; a null member counts as not deleted.
     */
    public static boolean isMemberDeleted(VoipConference.MeetingMember member) {
        if (member == null) {
            return false;
        }

        return WwUtil.hasBit(member.memberFlag, 8L);
    }

    /**
     * Adds the current user to a meeting with a code and join type. On error it shows the toast
     * and then calls onMemberAddFailure; errMsg may be null there. On success the parsed response
     * goes to onMemberAdd. If parsing fails it is only logged and the listener hears nothing. A
     * null listener is allowed.
     */
    public static void addSelfToVoipMeetingMember(long meetingId, int providerType, String code, int joinType, final IVoipMeetingMemberAddListener memberAddListener) {
        PvMergeService.getInstance().addSelfToVoipMeetingMember(AccountUtil.getVid(), meetingId, providerType, code, joinType, new ICommonPbDataCallback() {
            @Override
            public void onResult(int errCode, String errMsg, byte[] retBuff) {
                Log.d(TAG, "addSelfToVoipMeetingMember enterVoipMeeting errorCode", errCode, "errMsg", errMsg);

                handleVoipMeetingErrorCode(errCode, errMsg);

                if (errCode == 0) {
                    try {
                        WwPvmerge.VoipMeetingAddMemberRsp rsp = WwPvmerge.VoipMeetingAddMemberRsp.parseFrom(retBuff);
                        if (memberAddListener != null) {
                            memberAddListener.onMemberAdd(rsp);
                        }

                    } catch (Throwable t) {
                        Log.w(TAG, "addSelfToVoipMeetingMember err: ", t);
                    }
                } else if (memberAddListener != null) {
                    if (errMsg != null) {
                        memberAddListener.onMemberAddFailure(errCode, errMsg);
                    } else {
                        memberAddListener.onMemberAddFailure(errCode, errMsg);
                    }
                }
            }
        });
    }

    /**
     * Receives the outcome of addSelfToVoipMeetingMember; at most one method is called per
     * request.
     */
    public interface IVoipMeetingMemberAddListener {
        void onMemberAddFailure(int errCode, String errMsg);
        void onMemberAdd(WwPvmerge.VoipMeetingAddMemberRsp rsp);
    }

    /**
     * Runs the runnable at once when there is no activity or no outdated vids. Otherwise it runs
     * after the dialog button is clicked, or at once when the user lookup fails, no name is found
     * or an exception occurs.
     */
    public static void showVersionSmallerDialog(final Activity activity, final long[] versionSmallerVids, final Runnable runnable) {
        // No activity to host the dialog, or no vids to list, means nothing to warn about, so the
        // continuation runs at once.
        if (activity == null || versionSmallerVids == null || versionSmallerVids.length == 0) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }

        // Filled only inside the lookup callback on the main thread, so it needs no
        // synchronization.
        final List<String> displayNames = new ArrayList<>();
        UserManager.getUserByIdWithScene(versionSmallerVids, 13, 0, new IGetUserByIdCallback() {
            @Override
            public void onResult(final int errorCode, final User[] users) {
                // The dialog is built on the main thread no matter which thread delivers the
                // lookup result.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            if (errorCode != 0 || users == null || users.length < 1) {
                                Log.d(TAG, "showVersionSmallerDialog is fail errorCode: ", errorCode);
                                if (runnable != null) {
                                    runnable.run();
                                }
                                return;
                            }

                            for (User user : users) {
                                if (user != null) {
                                    String displayName = user.getDisplayName();
                                    if (!TextUtils.isEmpty(displayName)) {
                                        displayNames.add(displayName);
                                    }
                                }
                            }

                            // 最多显示10个人名
                            int maxLen = 10;
                            // At most 10 names are listed. Example: 12 named users gives showLen
                            // 10, so 10 names each followed by the separator are appended while
                            // index counts to 12. The last separator is then removed, and the
                            // count suffix with 12 is added because 12 > 10. With 3 names there is
                            // no suffix.
                            int showLen = Math.min(displayNames.size(), maxLen);

                            StringBuffer names = new StringBuffer();

                            int index = 0;
                            for (String displayName : displayNames) {
                                if (TextUtils.isEmpty(displayName)) {
                                    continue;
                                }

                                if (index < showLen) {
                                    names.append(displayName).append("、");
                                }

                                index++;
                            }

                            // Index 0 means no user had a display name, so there is no list to
                            // show and creation goes ahead.
                            if (index == 0) {
                                if (runnable != null) {
                                    runnable.run();
                                }
                                return;
                            }

                            // Safe because index > 0 means showLen >= 1, so at least one name and
                            // separator were appended.
                            names.deleteCharAt(names.length() - 1);
                            if (index > maxLen) {
                                names.append(WwUtil.getString(R.string.meeting_version_small_dialog_body_pre, index));
                            }
                            names.append(WwUtil.getString(R.string.meeting_version_small_dialog_body));

                            // Here the continuation runs only from the button's click listener, so
                            // creation waits for the user.
                            BaseDialogUtil.showCommonDialog(activity, null, null, names.toString(), 32767, WwUtil.getString(R.string.meeting_version_small_dialog_body_ok), null, false, false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (runnable != null) {
                                        runnable.run();
                                    }
                                }
                            });
                            Log.d(TAG, "showVersionSmallerDialog index: ", index);
                        } catch (Throwable t) {
                            Log.w(TAG, "showVersionSmallerDialog ", t);

                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the corp profile's voipMeetingMaxMembers when it is positive. Otherwise, or when
     * reading the profile throws, it returns 16.
     */
    public static int getVoipMeetingMaxMembers() {
        try {
            if (SubCoreVoip.getTalkRoomService().isWorking()) {
                if (SubCoreVoip.getTalkRoomService().isTencentMeeting()) {
                    SubCoreVoip.getTalkRoomService().isTencentMeetingDataType();
                }
            } else {
                if (isUserTencentMeeting()) {
                    isUserTencentMeetingDataType();
                }
            }

            int voipMeetingMaxMembers = Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo().voipMeetingMaxMembers;
            if (voipMeetingMaxMembers > 0) {
                return voipMeetingMaxMembers;
            }
        } catch (Throwable t) {
        }
        return 16;
    }

    /**
     * Plain prefix match against fixed invite-link prefixes; payload must not be null. A match
     * means getCode can take a code from it.
     */
    public static boolean isVoipMeetingAppointShareUrl(String payload) {
        return payload.startsWith("https://work.weixin.qq.com/wework_admin/meeting_invite?code=")
                || payload.startsWith("https://work.weixin.qq.com/wework_admin/group_meeting_invite?code=")
                || payload.startsWith("https://work.weixin.qq.com/meeting/")
                || payload.startsWith("https://work.weixin.qq.com/meeting/g/");
    }

    /**
     * An unrecognised payload gives an empty code, which is still sent to the lookup.
     */
    public static void jumpToVoipMeetingDetailByAppointShareLink(String payload) {
        String code = getCode(payload);

        jumpToVoipMeetingDetailByCode(code);
    }

    /**
     * Two prefix styles carry the code as a query parameter; the path style carries it after the
     * prefix, up to any '?'. The group path prefix is tested before the plain path prefix, which
     * is a prefix of it; in the other order a group link would give a code starting with the group
     * segment. A payload with none of these prefixes yields "".
     */
    private static String getCode(String payload) {
        String code = "";
        if (payload.startsWith("https://work.weixin.qq.com/wework_admin/meeting_invite?code=")) {
            code = getValueByName(payload, "code");

        } else if (payload.startsWith("https://work.weixin.qq.com/wework_admin/group_meeting_invite?code=")) {
            code = getValueByName(payload, "code");
        } else if (payload.startsWith("https://work.weixin.qq.com/meeting/g/")) {
            code = getValueByNameNew(payload.substring("https://work.weixin.qq.com/meeting/g/".length()));
        } else if (payload.startsWith("https://work.weixin.qq.com/meeting/")) {
            //会议短码
            code = getValueByNameNew(payload.substring("https://work.weixin.qq.com/meeting/".length()));
        }
        Log.d(TAG, "getCode", code);
        return code;
    }

    /**
     * Drops everything up to the first '?', splits on '&' and returns the first parameter that
     * contains name, with "name=" removed. Example: "a?x=1&code=AB" gives "AB". Without '?',
     * indexOf is -1 and the whole string is scanned. No match gives "".
     */
    private static String getValueByName(String payload, String name) {
        payload = payload.substring(payload.indexOf("?") + 1);

        String[] params = payload.split("&");
        String value = "";
        for (String parm : params) {
            if (parm.contains(name)) {
                value = parm.replace(name + "=", "");
                break;
            }
        }

        return value;
    }

    /**
     * Keeps the text before the first '?'. Example: "AB12?from=x" gives "AB12", and an empty input
     * gives "" because split returns one empty piece.
     */
    private static String getValueByNameNew(String substring) {
        String code = "";
        String[] split = substring.split("\\?");
        if (!WwUtil.isEmpty(split)) {
            code = split[0];
        }
        return code;
    }

    /**
     * Reads the corp setting for the ring-notice member limit; a positive value is returned, and
     * otherwise, or on any exception, it returns 16.
     */
    public static int getVoipMeetingRingNoticeMaxMembers() {
        try {
            int maxSize = EnterpriseManagerEngine.getCorpInfo("tm_meeting_close_remindaudio");
            Log.d(TAG, "getVoipMeetingRingNoticeMaxMembers", maxSize);
            if (maxSize > 0) {
                return maxSize;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 16;
    }

    /**
     * Same lookup with no result callback.
     */
    public static void jumpToVoipMeetingDetailByCode(String code) {
        jumpToVoipMeetingDetailByCode(code, null);
    }

    /**
     * 通过短码进入会议
     */
    public static void jumpToVoipMeetingDetailByCode(String code, final ICommonResultCallback resultCallback) {
        // Resolves the code through PvMergeService. On success the response is parsed, the detail
        // page opens from the application context, and resultCallback receives 0. A parse failure
        // is printed and the callback is skipped. A non-zero result shows the server message, or
        // the generic failure text when it is null, and does not call the callback.
        VoipConference.GetMeetingInfoByCodeReq req = new VoipConference.GetMeetingInfoByCodeReq();
        req.code = code;
        PvMergeService.getInstance().RequestMeetingRoomResend(req, new ICommonPbDataCallback() {
            @Override
            public void onResult(int resultCode, String resultMsg, byte[] resultData) {
                Log.d(TAG, "jumpToVoipMeetingDetailByCode", resultCode, resultMsg);
                if (resultCode == 0) {
                    try {
                        VoipConference.GetMeetingInfoByCodeResp resp = VoipConference.GetMeetingInfoByCodeResp.parseFrom(resultData);
                        if (resp != null && resp.appoint != null) {
                            // From-type 1 marks entry by code, unlike the default 0 used by the
                            // other detail entry.
                            jumpToDetailActivity(WwUtil.APPLICATION_CONTEXT, resp.appoint.meetingId, resp.appoint.providerType, 1);
                        }
                        if (resultCallback != null) {
                            resultCallback.onResult(resultCode);
                        }
                    } catch (InvalidProtocolBufferNanoException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (resultMsg != null) {
                        ToastUtil.showToast(resultMsg, Toast.LENGTH_LONG);
                    } else {
                        ToastUtil.showToast(WwUtil.getString(R.string.common_failed), Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    /**
     * Returns the negation of the delegate's isSupportMeeting; startMeetAppoint passes this value
     * to PvMergeService.
     */
    public static boolean isUserTencentMeeting() {
        boolean isTencentMeeting = !WwUtil.IWWUTIL_DELEGATE.isSupportMeeting();
        WwLog.i(TAG, "isUserTencentMeeting", isTencentMeeting);
        return isTencentMeeting;
    }

    /**
     * 是否使用腾讯会议
     */
    public static boolean isUserTencentMeetingDataType() {
        String value;
        boolean isTencentMeeting = false;
        // A debug config value other than null or -1 decides the result alone: 1 gives true and
        // anything else gives false.
        Integer debugValue = WwConfig.IS_TENCENT_MEETING.value();
        if (debugValue != null && debugValue != -1) {
            Log.d(TAG, "isUserTencentMeetingDataType debugValue: ", debugValue, debugValue == 1);
            isTencentMeeting = debugValue == 1;
        } else {
            // Without that override the value is fixed to "2", which is not "1", so this returns
            // true and getTmMeetingDataType gives 1.
            value = "2";
            Log.d(TAG, "isUserTencentMeetingDataType value: ", value);
            isTencentMeeting = !"1".equals(value);
        }
        return isTencentMeeting;
    }

    /**
     * True only for a non-null group conversation that is not an inner customer-service
     * conversation.
     */
    public static boolean isMeetingInviteShow(ConversationItem conversationItem) {
        if (conversationItem == null || !conversationItem.isGroup()) {
            Log.d(TAG, "isMeetingInviteShow isGroup false");
            return false;
        } else if (conversationItem != null && conversationItem.isInnerCustomerService()) {
            Log.d(TAG, "isMeetingInviteShow hasInnerCustomerServer");
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the conversation passes isMeetingInviteShow and the app with that id
     * is available through OpenApiEngine; otherwise false.
     */
    public static boolean isConvTencentMeeting(long conversationId) {
        if (!isMeetingInviteShow(ConversationEngine.getInstance().getConversationItem(conversationId))
                ||
                !OpenApiEngine.isAppAvailable(10085L)) {
            Log.d(TAG, "isConvTencentMeeting isMeetingInviteShow false");
            return false;
        }

        if (IEnterpriseMgr.get().isCurrentPersonalModeCorp() || OpenApiEngine.isAppAvailable(10085L)) {
            return true;
        } else {
            Log.d(TAG, "isConvTencentMeeting isAppAvailable false");
            return false;
        }
    }

    /**
     * Lazily loaded sync frequencies; 0 means not yet loaded, and clearSyncFreq sets them back to
     * 0.
     */
    private static int sync_meeting_msg_freq        = 0;
    private static int sync_meeting_member_freq     = 0;

    /**
     * Reads the corp option once and caches it. A missing or non-numeric value throws inside the
     * try, so 5 is cached. A value that parses to 0 is not cached and is read again on every call.
     */
    public static int getSyncMeetingMsgFreq() {
        try {
            if (sync_meeting_msg_freq != 0) {
                return sync_meeting_msg_freq;
            }

            String value = SettingEngine.getStringValueFromCorpConfigOption("sync_meeting_msg_freq");
            Log.d(TAG, "getSyncMeetingMsgFreq value: ", value);
            sync_meeting_msg_freq = Integer.parseInt(value);
        } catch (Throwable t) {
            sync_meeting_msg_freq = 5;
        }

        return sync_meeting_msg_freq;
    }

    /**
     * Same caching rules as getSyncMeetingMsgFreq, with its own option and field.
     */
    public static int getSyncMeetingMemberFreq() {
        try {
            if (sync_meeting_member_freq != 0) {
                return sync_meeting_member_freq;
            }

            String value = SettingEngine.getStringValueFromCorpConfigOption("sync_meeting_member_freq");
            Log.d(TAG, "getSyncMeetingMemberFreq value: ", value);
            sync_meeting_member_freq = Integer.parseInt(value);
        } catch (Throwable t) {
            sync_meeting_member_freq = 5;
        }

        return sync_meeting_member_freq;
    }

    // 获取企业设置的腾讯云会议的人数上限
    public static int getConvTencentMeetingPersonLimit() {
        try {
            if (isDebugVid()) {
                return 2;
            }

            // The option is returned as parsed, with no range check, so a configured 0 or a
            // negative value is passed on. A missing or non-numeric value falls back to
            // GROUP_USE_MEETING_COUNT_LIMIT, 9.
            String value = SettingEngine.getStringValueFromCorpConfigOption("conv_use_meeting_while_exceed");
            Log.d(TAG, "getConvTencentMeetingPersonLimit value: ", value);
            return Integer.parseInt(value);
        } catch (Throwable t) {
            return GROUP_USE_MEETING_COUNT_LIMIT;
        }
    }

    /**
     * True only when the option parses to exactly 1; a missing or non-numeric value gives false.
     */
    public static boolean isCloseFaceFeauty() {
        try {
            String value = SettingEngine.getStringValueFromCorpConfigOption("close_face_feauty_android");
            Log.d(TAG, "isCloseFaceFeauty value: ", value);
            return Integer.parseInt(value) == 1;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Always false, so the debug branch in getConvTencentMeetingPersonLimit that returns 2 is not
     * taken.
     */
    public static boolean isDebugVid() {
        return false;
    }

    /**
     * True when num reaches either limit, since num > limit - 1 means num >= limit. Example: limit
     * 9 and voipmaxsize 16 give true for num 9 and false for num 8. The getCurrentCorpInfo read is
     * outside any try.
     */
    public static boolean isConvTencentMeetingPersonLimitEnable(int num) {
        int convTencentMeetingPersonLimit = getConvTencentMeetingPersonLimit();
        int voipmaxsize = IEnterpriseMgr.get().getCurrentCorpInfo().voipmaxsize;

        Log.d(TAG, "num: ", num, " convTencentMeetingPersonLimit: ", convTencentMeetingPersonLimit, " voipmaxsize: ", voipmaxsize);

        return num > convTencentMeetingPersonLimit - 1 || num > voipmaxsize - 1;
    }

    private static String getVideoConferenceUpgradeTips() {
        // The option holds Base64 text; it is decoded and read as a string in the platform default
        // charset.
        String tipsBase64String = SettingEngine.getStringValueFromCorpConfigOption("video_conference_upgrade_tips");
        // 需要base64解码
        String tipsStr = new String(Base64Utils.decode(tipsBase64String));
        Log.d(TAG, "getVideoConferenceUpgradeTips ", tipsBase64String, tipsStr);
        return tipsStr;
    }

    /**
     * 检测云会议的支持状态
     */
    public static boolean isMeetingAppEnabled() {
        // The first default app with that business id decides: state 1 gives true and any other
        // state gives false. No such app, or any exception such as a missing profile or a null app
        // array, gives false.
        try {
            Corpinfo.DefaultApplication[] defaultApps = Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo().defaultApp;
            for (Corpinfo.DefaultApplication defaultApp : defaultApps) {
                if (10085 == defaultApp.businessId) {
                    if (1 == defaultApp.appState) {
                        return true;
                    }

                    WwLog.d(TAG, "isMeetingAppEnabled: ", defaultApp.appState);
                    return false;
                }
            }

            WwLog.d(TAG, "isMeetingAppEnabled: false");
            return false;

        } catch (Exception e) {
            WwLog.d(TAG, "isMeetingAppEnabled err: ", e);
        }
        return false;
    }


    /**
     * Shows the upgrade tips once. The flag is set before the dialog is shown, so a dialog that
     * fails to appear is not retried until the flag is reset. Empty tips leave the flag false, so
     * the next call checks again. The positive button opens AboutRTXActivity from whatever
     * activity is on top at click time.
     */
    public static void checkVideoConferenceUpgradeTips() {

        if (sIsShowVideoConferenceUpgradeTips) {
            return;
        }

        final String tips = getVideoConferenceUpgradeTips();
        if (!TextUtils.isEmpty(tips)) {

            sIsShowVideoConferenceUpgradeTips = true;
            try {
                BaseDialogUtil.showCommonDialog(WwActivityManager.getInstance().getTopActivity(),
                        "", tips,
                        WwUtil.getString(R.string.meeting_video_conference_upgrade_tips_ok),
                        WwUtil.getString(R.string.meeting_video_conference_upgrade_tips_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    final Activity activity = WwActivityManager.getInstance().getTopActivity();
                                    activity.startActivity(new Intent(activity, AboutRTXActivity.class));
                                }
                            }
                        });
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Setting false lets checkVideoConferenceUpgradeTips show the tips again.
     */
    public static void setShowVideoConferenceUpgradeTips(boolean showVideoConferenceUpgradeTips) {
        sIsShowVideoConferenceUpgradeTips = showVideoConferenceUpgradeTips;
    }

    /**
     * Reports an exit under this class's own side label; the meeting id argument is passed through
     * unchanged.
     */
    public static void reportMeetingExitByWework(String errtype, int errCode, long meetingYyid, long tinyId) {
        reportMeetingExit("wework", errtype, errCode, meetingYyid, tinyId);
    }

    /**
     * Same report under the meeting engine's side label.
     */
    public static void reportMeetingExitByMeetingEngine(String errtype, int errCode, long meetingId, long tinyId) {
        reportMeetingExit("meet_engine", errtype, errCode, meetingId, tinyId);
    }

    /**
     * Does something only when the current SDK is a VoipSdkStub in meeting mode, and then only
     * writes the fields to the debug log.
     */
    private static void reportMeetingExit(String errside, String errtype, int errCode, long meetingYyid, long tinyYyid) {
        AbstractVoipSdkApi sdkApi = VoipSdkFactory.getVoipSdkapi();
        if (!(sdkApi instanceof VoipSdkStub)) {
            return;
        }
        if (!((VoipSdkStub) sdkApi).isMeetingType()) {
            return;
        }

        Log.d(TAG, "reportMeetingExit errside: ", errside, " errtype: ", errtype,
                " errcode: ", errCode, " meetingId: ", meetingYyid, " tinyid: ", tinyYyid);
    }

    /**
     * True when corpId equals the corp id from either AccountUtil, the local one or the common
     * one.
     */
    public static boolean selfCorp(long corpId) {
        return com.tencent.weworklocal.common.utils.AccountUtil.getCorpId() == corpId || AccountUtil.getCorpId() == corpId;
    }

    /**
     * Resets both caches so the next getSyncMeetingMsgFreq and getSyncMeetingMemberFreq calls read
     * the corp options again.
     */
    public static void clearSyncFreq() {
        sync_meeting_msg_freq = 0;
        sync_meeting_member_freq = 0;
    }

    /**
     * Handles one code only, -65000022. Button type 2 and button type 4 each get a fixed long
     * toast on the main thread. Any other code or button type shows nothing, and 0 returns at
     * once.
     */
    public static void handleVoipMeetingMicVideoButtonErrorCode(int errorCode, final int buttonType) {
        if (errorCode == 0) {
            return;
        }
        String errStr = "";

        if (errorCode == -65000022) {
            switch (buttonType) {
                case 2:
                    errStr = "主持人已设置不可开启麦克风";
                    break;
                case 4:
                    errStr = "主持人已设置不可开启摄像头";
                    break;
            }
            if (!StringUtil.isEmpty(errStr)) {
                ToastUtil.showLongToastAtMainThread(errStr);
            }
        }
    }

}
