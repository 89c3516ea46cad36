/*
 * Turns meeting events reported by the call SDK into toast events and queues them by priority for
 * display. handleVoipMeetingEvent picks the wording from the result code and from obj, which is
 * either a control message or a member vid. It resolves member names either synchronously through
 * getPvMemberDispalyName (name cache, then the SDK member list) or asynchronously through
 * asyncFetchPvMemberDispalyName, which falls back to a user lookup and caches what it finds. Every
 * toast passes through toast(), which drops empty text and enqueues the rest into toastQueue, the
 * queue that toastQueue() hands to its reader. The wording table is static, so every instance
 * shares it, and it is filled only when a constructor runs.
 */
package com.tencent.wework.multitalk.controller.meeting;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.Callback1;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.multitalk.data.VoipDisplayName;
import com.tencent.wework.multitalk.data.VoipToastEvent;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.model.VoipSdkStub;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.VoipConference;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;

public class MeetingToastManager {
    private static final String TAG = "MeetingToastManager";
    /**
     * Maps control types 1 to 4 to their wording. Until the first constructor runs it is empty, so
     * lookups return the "" default and toast() discards the event.
     */
    private static SparseArray<String> memberCtrlWordings = new SparseArray<String>();
    /**
     * Written only by toast() and read by whoever obtains it through toastQueue().
     */
    private final VoipToastEvent.PriorityQueue toastQueue;

    public MeetingToastManager() {
        // Each construction overwrites the same four keys in the shared table, so creating more
        // instances only reloads the same strings.
        memberCtrlWordings.put(1, com.tencent.wework.common.utils.WwUtil.getString(R.string.voip_meeting_pvct_open_audio));
        memberCtrlWordings.put(2, com.tencent.wework.common.utils.WwUtil.getString(R.string.voip_meeting_pvct_close_audio));
        memberCtrlWordings.put(3, com.tencent.wework.common.utils.WwUtil.getString(R.string.voip_meeting_pvct_open_video));
        memberCtrlWordings.put(4, com.tencent.wework.common.utils.WwUtil.getString(R.string.voip_meeting_pvct_close_video));
        toastQueue = new VoipToastEvent.PriorityQueue();
    }

    /**
     * The result code selects the event kind, and the type of obj depends on it: a PVControlMsg
     * for 1, and a boxed vid for 3, 4, 5, 6, 8 and 9. Other codes queue nothing. A null obj for
     * the vid cases fails when the Long is unboxed.
     */
    public void handleVoipMeetingEvent(String topic, int result, int para1, int para2, Object obj) {
        long applyVid;

        // ev is final so the anonymous callbacks in cases 8 and 9 can fill it in after this method
        // has returned.
        final VoipToastEvent ev = new VoipToastEvent();
        ev.scene = 5;

        switch (result) {
            case 1: {
                VoipConference.PVControlMsg pvControlMsg = (VoipConference.PVControlMsg) obj;
                final int requesterType = pvControlMsg.subtype;
                final int applyType = pvControlMsg.scene;
                int eMsgType = pvControlMsg.controlType;
                // These branches leave the switch without queuing anything. That happens for type
                // 2 when para2 is non-zero, and for type 4 when requesterType has bit 2 and para1
                // is non-zero, or has bit 1 and para2 is non-zero.
                if (eMsgType == 2 && para2 != 0) {
                    com.tencent.wework.common.utils.Log.w(TAG, "handleVoipMeetingEvent VoipConference.E_PVCT_CLOSE_AUDIO no tips when mute");
                    break;
                } else if (eMsgType == 4 && com.tencent.wework.common.utils.WwUtil.hasBit(requesterType, 2L) && para1 != 0) {
                    com.tencent.wework.common.utils.Log.w(TAG, "handleVoipMeetingEvent VoipConference.E_PVCT_CLOSE_CAMERA no tips when close camera");
                    break;
                } else if (eMsgType == 4 && com.tencent.wework.common.utils.WwUtil.hasBit(requesterType, 1L) && para2 != 0) {
                    com.tencent.wework.common.utils.Log.w(TAG, "handleVoipMeetingEvent VoipConference.E_PVCT_CLOSE_CAMERA no tips when mute");
                    break;
                }
                // For requesterType 1, types 2 and 4 both map to key 2, and types 1 and 3 map to
                // key 1. For requesterType 2 they map to keys 4 and 3 instead. Example:
                // requesterType 2 with eMsgType 1 shows the key 3 wording. Any other type looks up
                // its own number, which yields "" outside 1 to 4 unless an override below replaces
                // it.
                if (requesterType == 1) {
                    if (eMsgType == 2 || eMsgType == 4) {
                        // 整体静音
                        ev.text = memberCtrlWordings.get(2, "");
                    } else if (eMsgType == 1 || eMsgType == 3) {
                        // 解除整体静音
                        ev.text = memberCtrlWordings.get(1, "");
                    } else {
                        ev.text = memberCtrlWordings.get(eMsgType, "");
                    }
                } else if (requesterType == 2) {
                    if (eMsgType == 2 || eMsgType == 4) {
                        // 整体关闭视频
                        ev.text = memberCtrlWordings.get(4, "");
                    } else if (eMsgType == 1 || eMsgType == 3) {
                        // 解除整体关闭视频
                        ev.text = memberCtrlWordings.get(3, "");
                    } else {
                        ev.text = memberCtrlWordings.get(eMsgType, "");
                    }
                } else {
                    ev.text = memberCtrlWordings.get(eMsgType, "");
                }

                // Type 13 replaces the text with a rejection wording chosen by requesterType.
                if (eMsgType == 13) {
                    if (requesterType == 2) {
                        ev.text = com.tencent.wework.common.utils.WwUtil.getString(R.string.meeting_video_open_apply_reject);
                    } else if (requesterType == 1) {
                        ev.text = com.tencent.wework.common.utils.WwUtil.getString(R.string.voip_meeting_member_change_apply_reject);
                    } else {
                        ev.text = com.tencent.wework.common.utils.WwUtil.getString(R.string.meeting_video_mic_open_apply_reject);
                    }
                }

                // This check runs last, so applyType 11 overrides every text chosen above,
                // including the type 13 rejection.
                if (applyType == 11) {
                    ev.text = com.tencent.wework.common.utils.WwUtil.getString(R.string.voip_meeting_member_change_apply_accept);
                }

                // All control toasts share these display settings; priority 501 is what the queue
                // uses to order them.
                ev.duration = 3000;
                ev.animation = true;
                ev.priority = 501;
                toast(ev);
                break;
            }
            case 3: {
                applyVid = (Long) obj;
                // The local user's own join is ignored, so it gets neither a toast nor a ring.
                if (AccountUtil.getVid() == applyVid) {
                    com.tencent.wework.common.utils.WwLog.w(TAG, "handleVoipMeetingEvent", "MSG_CODE_MEMBER_ENTER 自己入会"
                            , "applyVid", applyVid, AccountUtil.getVid());
                    break;
                }
                // The name is "" when neither the cache nor the SDK member list knows the vid. The
                // formatted text is still non-empty, so it is queued with a blank name.
                String applyName = getPvMemberDispalyName(applyVid);

                ev.text = com.tencent.wework.common.utils.WwUtil.getString(R.string.voip_meeting_memberchange_enter, applyName);
                ev.duration = 3000;
                // group carries the string resource id and extra carries the name, which tags the
                // event for the queue.
                ev.group = R.string.voip_meeting_memberchange_enter;
                ev.extra = applyName;
                ev.animation = true;
                ev.priority = 404;
                toast(ev);

                // The ring is played with para1 only after the toast is queued.
                getVoipSdkApi().playBingRing(para1);
                break;
            }
            case 4: {
                // Unlike the join case, there is no self check here, so the local user's own exit
                // is also announced.
                applyVid = (Long) obj;
                String applyName = getPvMemberDispalyName(applyVid);
                ev.text = com.tencent.wework.common.utils.WwUtil.getString(R.string.voip_meeting_memberchange_exit, applyName);
                ev.duration = 3000;
                ev.group = R.string.voip_meeting_memberchange_exit;
                ev.extra = applyName;
                ev.animation = true;
                ev.priority = 403;
                toast(ev);

                getVoipSdkApi().playBingRing(para1);
                break;
            }
            case 5: {
                applyVid = (Long) obj;
                String applyName = getPvMemberDispalyName(applyVid);

                // When the new host is the local user, a dedicated wording with priority 500 is
                // used. For anyone else a name is required, and an empty name skips the toast.
                if (applyVid == AccountUtil.getVid()) {
                    ev.text = com.tencent.wework.common.utils.WwUtil.getString(R.string.voip_meeting_memberchange_newhost_you);
                    ev.priority = 500;
                } else {
                    if (TextUtils.isEmpty(applyName)) {
                        com.tencent.wework.common.utils.WwLog.w(TAG, "handleVoipMeetingEvent"
                                , "MSG_CODE_HOSTMAN_CHANGE 主持人变更，名字获取为空", "applyVid", applyVid);
                        break;
                    }
                    ev.text = com.tencent.wework.common.utils.WwUtil.getString(R.string.voip_meeting_memberchange_newhost, applyName);
                    ev.priority = 402;
                }
                ev.duration = 3000;
                // Both branches share this group id, even though their texts differ.
                ev.group = R.string.voip_meeting_memberchange_newhost;
                ev.extra = applyName;
                ev.animation = true;
                toast(ev);
                break;
            }
            case 6: {
                applyVid = (Long) obj;
                String applyName = getPvMemberDispalyName(applyVid);
                ev.text = com.tencent.wework.common.utils.WwUtil.getString(R.string.voip_meeting_memberchange_exit_force_remove, applyName);
                ev.duration = 3000;
                ev.group = R.string.voip_meeting_memberchange_exit_force_remove;
                ev.extra = applyName;
                ev.animation = true;
                // Forced removal uses priority 401, the lowest among the member-change toasts
                // here.
                ev.priority = 401;
                toast(ev);

                getVoipSdkApi().playBingRing(para1);
                break;
            }
            case 8: {
                applyVid = (Long) obj;
                // The switch breaks at once, and ev is completed and queued inside the callback.
                // That can happen before this call returns, on a cache hit, or later after the
                // user lookup. An unresolved name is formatted as "".
                asyncFetchPvMemberDispalyName(applyVid, new Callback1<String>() {
                    @Override
                    public boolean call(String applyName) {
                        ev.text = com.tencent.wework.common.utils.WwUtil.getString(R.string.meeting_desktop_c2c_apply_ctrl, applyName);
                        ev.priority = 600;
                        ev.duration = 3000;
                        ev.group = R.string.meeting_desktop_c2c_apply_ctrl;
                        ev.extra = applyName;
                        ev.animation = true;
                        toast(ev);
                        return true;
                    }
                });
                break;
            }
            case 9: {
                applyVid = (Long) obj;
                // This works like case 8, with the cancel wording and the same priority of 600.
                asyncFetchPvMemberDispalyName(applyVid, new Callback1<String>() {
                    @Override
                    public boolean call(String applyName) {
                        ev.text = com.tencent.wework.common.utils.WwUtil.getString(R.string.meeting_desktop_c2c_cancel_ctrl, applyName);
                        ev.priority = 600;
                        ev.duration = 3000;
                        ev.group = R.string.meeting_desktop_c2c_cancel_ctrl;
                        ev.extra = applyName;
                        ev.animation = true;
                        toast(ev);
                        return true;
                    }
                });
                break;
            }
        }
    }

    /**
     * On a cache or member-list hit the callback runs synchronously and returns. Otherwise the
     * user is looked up with scene 11, and the callback receives "" when errCode is non-zero or
     * the user is null. Only non-empty display names are stored in the cache.
     */
    private static void asyncFetchPvMemberDispalyName(long vid, @NonNull final Callback1<String> callback) {
        String name = getPvMemberDispalyName(vid);
        if (!TextUtils.isEmpty(name)) {
            callback.call(name);
            return;
        }
        UserManager.getUserByIdWithScene(vid, 11, 0L, new IGetUserCallback() {
            @Override
            public void onResult(int errCode, final User result) {
                String name = "";
                if (errCode == 0 && result != null) {
                    name = result.getDisplayName();
                    if (!TextUtils.isEmpty(name)) {
                        VoipDisplayName.putCacheName(result);
                    }
                }
                callback.call(name);
            }
        });
    }

    /**
     * A null from the cache means a miss and falls back to the SDK member's username. If that is
     * missing too, the method returns "". A non-null cached value, even an empty one, is used
     * as-is.
     */
    private static String getPvMemberDispalyName(long vid) {
        String displayName = VoipDisplayName.get(vid);
        if (displayName == null) {
            WwPvmerge.PVMergeMember contact = VoipSdkFactory.getVoipSdkapi().getPvMemberByVid(vid);
            if (contact != null && contact.username != null) {
                displayName = contact.username;
            } else {
                return "";
            }
        }

        // Names of 10 characters or fewer are returned unchanged. Longer ones, for example a
        // 15-character name, go to TextUtil.toEndWithEllipsis with a limit of 20.
        if (displayName.length() <= 10) {
            return displayName;
        }
        return com.tencent.pb.common.util.TextUtil.toEndWithEllipsis(displayName, 20);
    }

    /**
     * 会议中未打开麦克风的提示
     */
    public void toastIfMicNotOpenWhenMeeting() {
        final AbstractVoipSdkApi voipSdkapi = getVoipSdkApi();
        // Only SDK type 5 continues, and the type is read before the delay.
        if (voipSdkapi.getType() != 5) {
            return;
        }

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The API is fetched again after the 500 ms delay and must be a VoipSdkStub.
                // Otherwise nothing is shown.
                AbstractVoipSdkApi abstractVoipSdkApi = getVoipSdkApi();
                if (!(abstractVoipSdkApi instanceof VoipSdkStub)) {
                    return;
                }
                final VoipSdkStub voipSdkStub = (VoipSdkStub) abstractVoipSdkApi;

                final VoipToastEvent ev = new VoipToastEvent();
                ev.scene = 5;

                // The checks run in order. Blocked mic plus blocked camera comes first, then mic
                // only, then camera only, then the default mute wording. Example: with members all
                // muted and neither camera flag set, the mic-only text is shown. If nothing
                // matches, text stays null and toast() drops the event.
                if ((voipSdkStub.isForbiddenMemberSpoke() || voipSdkStub.isMemberAllMute()) &&
                        (voipSdkStub.isForbiddenMemberOpenCamera() || voipSdkStub.isMemberAllCameraClose())) {
                    ev.text = com.tencent.wework.common.utils.WwUtil.getString(R.string.voip_meeting_member_enter_room_close_mic_camera);
                } else
                if (voipSdkStub.isForbiddenMemberSpoke() ||
                        voipSdkStub.isMemberAllMute()) {
                    ev.text = com.tencent.wework.common.utils.WwUtil.getString(R.string.voip_meeting_member_enter_room_close_mic);
                } else if (voipSdkStub.isForbiddenMemberOpenCamera() ||
                        voipSdkStub.isMemberAllCameraClose()) {
                    ev.text = com.tencent.wework.common.utils.WwUtil.getString(R.string.voip_meeting_member_enter_room_close_camera);
                } else if ((voipSdkStub.isVideoMeeting() && !voipSdkStub.isVideoMode()) ||
                        (!voipSdkStub.isVideoMeeting() && voipSdkStub.isMuteControl())) {
                    ev.text = com.tencent.wework.common.utils.WwUtil.getString(R.string.voip_meeting_member_too_much_mute_default);
                }
                ev.duration = 3000;
                // Every branch uses this same group id, whichever text was picked.
                ev.group = R.string.voip_meeting_init_video_close_you;
                ev.animation = true;
                ev.priority = 500;
                toast(ev);
            }
        }, 500);
    }

    public VoipToastEvent.PriorityQueue toastQueue() {
        return toastQueue;
    }

    /**
     * A null or empty text is dropped. Any Throwable, including one from a null event, is caught
     * here, so callers never see a failure from enqueue.
     */
    public void toast(VoipToastEvent event) {
        try {
            if (TextUtils.isEmpty(event.text)) {
                return;
            }
            toastQueue.enqueue(event);
        } catch (Throwable e) {

        }
    }

    /**
     * The API is read from the factory on each call instead of being stored, so callers always get
     * the factory's current instance.
     */
    private AbstractVoipSdkApi getVoipSdkApi() {
        return VoipSdkFactory.getVoipSdkapi();
    }
}
