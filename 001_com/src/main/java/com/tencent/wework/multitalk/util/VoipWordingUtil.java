/*
 * Turns a string resource id into the resource id fitting the current call scene, with an optional
 * lookup of the text. There are four WordingScene tables chained through parents: remote control
 * and audio meeting fall back to the plain talk scene, and video meeting falls back to audio
 * meeting and then talk. autoString and autoMapping pick the scene from live VoIP SDK state
 * through chooseWordingScene. string and mapping pick it by scene type number through the wordings
 * array. The static initializer fills every table and builds wordings before any of these can run.
 */
package com.tencent.wework.multitalk.util;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.model.VoipSdkFactory;

public class VoipWordingUtil {
    /**
     * The talk scene never receives entries and has no parent, so its mapping returns the given id
     * unchanged; it is the end of every fallback chain.
     */
    private static WordingScene talk = new WordingScene(0, null);
    private static WordingScene remoteCtrl = new WordingScene(1, talk);
    private static WordingScene meetingWordings = new WordingScene(2, talk);
    /**
     * Ids missing from the video table fall through to the meeting table. For example,
     * voip_enter_background_toast resolves to voip_meeting_noti_pulldown_tips.
     */
    private static WordingScene videoMeetingWordings = new WordingScene(3, meetingWordings);
    private static SparseArray<WordingScene> wordings;

    static {
        remoteCtrl.put(R.string.voip_noti_single_talking               , R.string.voip_remote_ctrl_notify0);
        remoteCtrl.put(R.string.voip_interrupt_busy                    , R.string.voip_remote_ctrl_busy);
        remoteCtrl.put(R.string.multi_voip_interrupt_busy              , R.string.voip_remote_ctrl_busy);
        remoteCtrl.put(R.string.call_busy                              , R.string.voip_remote_ctrl_busy);
        remoteCtrl.put(R.string.voip_noti_multi_talking_video          , R.string.voip_remote_ctrl_notify0);
        remoteCtrl.put(R.string.voip_noti_multi_talking_audio          , R.string.voip_remote_ctrl_notify0);
        remoteCtrl.put(R.string.voip_noti_single_talking_video         , R.string.voip_remote_ctrl_notify0);
        remoteCtrl.put(R.string.voip_noti_single_talking_audio         , R.string.voip_remote_ctrl_notify0);
        remoteCtrl.put(R.string.voip_enter_background_toast            , R.string.voip_remote_ctrl_background_toast);
        remoteCtrl.put(R.string.voip_window_overlay_perm_warn          , R.string.voip_remote_ctrl_window_overlay_perm_warn);
        remoteCtrl.put(R.string.voip_call_other_deleted_ext            , R.string.voip_remote_ctrl_other_deleted_ext);
        remoteCtrl.put(R.string.voip_call_other_deleted                , R.string.voip_remote_ctrl_other_deleted);

        meetingWordings.put(R.string.voip_noti_single_talking               , R.string.voip_noti_meeting_talking_audio);
        meetingWordings.put(R.string.voip_interrupt_busy                    , R.string.multi_voip_meeting_interrupt_busy);
        meetingWordings.put(R.string.multi_voip_interrupt_busy              , R.string.multi_voip_meeting_interrupt_busy);
        meetingWordings.put(R.string.call_busy                              , R.string.multi_voip_meeting_interrupt_busy);
        meetingWordings.put(R.string.pvmerge_voip_talk_isworking            , R.string.multi_voip_meeting_interrupt_busy);
        meetingWordings.put(R.string.pvmerge_multi_voip_talk_isworking      , R.string.multi_voip_meeting_interrupt_busy);
        meetingWordings.put(R.string.voip_noti_multi_talking_video          , R.string.voip_noti_meeting_talking_audio);
        meetingWordings.put(R.string.voip_noti_multi_talking_audio          , R.string.voip_noti_meeting_talking_audio);
        meetingWordings.put(R.string.voip_noti_single_talking_video         , R.string.voip_noti_meeting_talking_audio);
        meetingWordings.put(R.string.voip_noti_single_talking_audio         , R.string.voip_noti_meeting_talking_audio);
        meetingWordings.put(R.string.voip_enter_background_toast            , R.string.voip_meeting_noti_pulldown_tips);
        meetingWordings.put(R.string.voip_window_overlay_perm_warn          , R.string.voip_meeting_window_overlay_perm_warn);
        meetingWordings.put(R.string.pvmerge_voip_talk_my_net_level_low_tips_for_docshare , R.string.voip_meeting_state_none);
        meetingWordings.put(R.string.pvmerge_voip_talk_other_net_level_low_tips , R.string.voip_meeting_state_none);
        meetingWordings.put(R.string.pvmerge_voip_talk_my_net_level_low_tips    , R.string.voip_meeting_state_none);
        meetingWordings.put(R.string.pvmerge_voip_talk_my_net_level_low_tips_2phone, R.string.voip_meeting_state_none);

        meetingWordings.put(R.string.voip_state_remote_old_version          , R.string.voip_meeting_state_old);
        meetingWordings.put(R.string.voip_state_end_call_remote_offline     , R.string.voip_meeting_state_offline);
        meetingWordings.put(R.string.voip_state_end_call_remote_reject      , R.string.voip_meeting_state_reject);
        meetingWordings.put(R.string.voip_state_end_call_remote_no_answer   , R.string.voip_meeting_state_ignore);
        meetingWordings.put(R.string.voip_state_end_call_remote_busy        , R.string.voip_meeting_state_busy);
        meetingWordings.put(R.string.voip_state_end_call_remote_trans_phone_share, R.string.voip_meeting_state_busy);
        meetingWordings.put(R.string.voip_state_end_call_remote_trans_phone , R.string.voip_meeting_state_busy);


        // These keys exist only in the video scene, so in the audio meeting or talk scenes they
        // map to themselves.
        videoMeetingWordings.put(R.string.handle_open_audio_limit_wording           , R.string.handle_open_video_limit_wording);
        videoMeetingWordings.put(R.string.apply_open_audio_limit_wording            , R.string.apply_open_video_limit_wording);
        videoMeetingWordings.put(R.string.apply_open_audio_limit_creator_exit_wording, R.string.apply_open_video_limit_creator_exit_wording);
        videoMeetingWordings.put(R.string.voip_meeting_state_invite_from            , R.string.voip_meeting_state_video_invite_from);
        videoMeetingWordings.put(R.string.voip_meeting_state_invite_start           , R.string.voip_meeting_state_video_invite_start);
        videoMeetingWordings.put(R.string.voip_meeting_state_invite                 , R.string.voip_meeting_state_video_invite);
        videoMeetingWordings.put(R.string.meeting_end_closeroom                     , R.string.meeting_video_end_closeroom);
        videoMeetingWordings.put(R.string.meeting_end_exitroom                      , R.string.meeting_video_end_exitroom);

        // These keys are also in the meeting table; the child table is searched first, so the
        // video entries win in video meetings.
        videoMeetingWordings.put(R.string.voip_noti_single_talking               , R.string.voip_noti_meeting_talking_video);
        videoMeetingWordings.put(R.string.voip_interrupt_busy                    , R.string.multi_voip_meeting_interrupt_busy_video);
        videoMeetingWordings.put(R.string.multi_voip_interrupt_busy              , R.string.multi_voip_meeting_interrupt_busy_video);
        videoMeetingWordings.put(R.string.call_busy                              , R.string.multi_voip_meeting_interrupt_busy_video);
        videoMeetingWordings.put(R.string.pvmerge_voip_talk_isworking            , R.string.multi_voip_meeting_interrupt_busy_video);
        videoMeetingWordings.put(R.string.pvmerge_multi_voip_talk_isworking      , R.string.multi_voip_meeting_interrupt_busy_video);
        videoMeetingWordings.put(R.string.voip_noti_multi_talking_video          , R.string.voip_noti_meeting_talking_video);
        videoMeetingWordings.put(R.string.voip_noti_multi_talking_audio          , R.string.voip_noti_meeting_talking_video);
        videoMeetingWordings.put(R.string.voip_noti_single_talking_video         , R.string.voip_noti_meeting_talking_video);
        videoMeetingWordings.put(R.string.voip_noti_single_talking_audio         , R.string.voip_noti_meeting_talking_video);
        videoMeetingWordings.put(R.string.voip_meeting_noti_from_invite2         , R.string.voip_meeting_noti_from_invite2_video);
        videoMeetingWordings.put(R.string.voip_meeting_noti_topic_default        , R.string.voip_meeting_noti_topic_default_video);


        // Keyed by each scene's type (0 to 3), so string and mapping can pick a scene by number;
        // it is filled after the tables above.
        wordings = new SparseArray<>();
        for (WordingScene ws : new WordingScene[] {
            talk,
            remoteCtrl,
            meetingWordings,
            videoMeetingWordings,
        }) {
            wordings.put(ws.getType(), ws);
        }
    }

    public static String autoString(int resid) {
        return chooseWordingScene().getString(resid);
    }

    public static int autoMapping(int resid) {
        return chooseWordingScene().mapping(resid);
    }

    /**
     * Meeting state is checked first, and video over audio, so the remote-control flag is only
     * consulted outside meetings. Any other state gets the talk scene.
     */
    private static WordingScene chooseWordingScene() {
        if (VoipSdkFactory.isMeeting()) {
            if (VoipSdkFactory.getVoipSdkapi().isVideoMeeting()) {
                return videoMeetingWordings;
            }

            return meetingWordings;
        }

        // 远程控制通话的状态标记
        if (VoipCallState.containsFlag(
            VoipSdkFactory.getVoipSdkapi().getVoipCallState(),
            Integer.MIN_VALUE
        )) {
            return remoteCtrl;
        }

        return talk;
    }

    public static String string(int resid, int wordingScene) {
        // Maps the id for the given scene, then loads the text of the mapped id.
        return WwUtil.getString(mapping(resid, wordingScene));
    }

    public static int mapping(int resid, int wordingScene) {
        // An unknown scene type falls back to talk. For example, type 7 returns the id unchanged.
        return wordings.get(wordingScene, talk).mapping(resid);
    }

    /**
     * Chooses between two fixed resources without consulting any scene table.
     */
    public static String getVideoMeetingOrAudioMeetingWording(boolean isVideoMeeting) {
        return isVideoMeeting ?
                WwUtil.getString(R.string.voip_meeting_video):
                WwUtil.getString(R.string.voip_meeting_audio);
    }

    /**
     * type and parent are fixed at construction; only resmap changes, through put.
     */
    static class WordingScene {
        private final int type;
        private final WordingScene parent;
        private final SparseIntArray resmap = new SparseIntArray();

        WordingScene(int type, WordingScene parent) {
            this.type = type;
            this.parent = parent;
        }

        public int getType() {
            return type;
        }

        public String getString(int resid) {
            return WwUtil.getString(mapping(resid));
        }

        /**
         * SparseIntArray's default of 0 marks "no entry". The lookup tries this table, then
         * recurses into the parent, and finally returns the input id. Since the chain ends at
         * talk, which returns its input, any nonzero id always yields a nonzero result. Trace:
         * video mapping of voip_interrupt_busy hits its own entry,
         * multi_voip_meeting_interrupt_busy_video. An id absent everywhere passes through meeting
         * to talk and comes back unchanged.
         */
        public int mapping(int resid) {
            int resid2 = resmap.get(resid, 0);
            if (resid2 == 0) {
                if (parent != null) {
                    resid2 = parent.mapping(resid);
                    if (resid2 != 0) {
                        return resid2;
                    }
                }

                return resid;
            }

            return resid2;
        }

        /**
         * A repeated key overwrites the earlier target. A target of 0 would read as absent in
         * mapping.
         */
        public void put(int resid, int resid2) {
            resmap.put(resid, resid2);
        }
    }
}
