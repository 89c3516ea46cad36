/*
 * Holds the video state of one meeting: the shared-screen stream, the visible video streams keyed
 * by vid, and the latest talking info per vid. The getters never return null, because a lookup
 * miss returns the shared EMPTY or NO_TALKING instance. Each update replaces the entry for that
 * vid, and clearShareVideo resets all three stores at once.
 */
package com.tencent.wework.multitalk.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;

/**
 * 管理一个voip 会议 中与视频相关信息
 */
public class VoipMeetingManager {

    public static class VideoInfo {

        /**
         * EMPTY has uin 0, so isInvalid returns true for it. It is one shared instance, so
         * changing its public fields would show in every lookup miss.
         */
        private static final VideoInfo EMPTY = new VideoInfo();


        public long vid;

        public String streamId;

        public int memberId;

        public long uin;

        public boolean isInvalid() {
            // Any VideoInfo whose uin is 0 counts as invalid, not only EMPTY.
            return 0 == uin;
        }

    }

    public static class TalkingInfo {
        /**
         * Built with when 0 and keep 0, unlike the public constructor, which leaves keep at 500.
         */
        private static final TalkingInfo NO_TALKING = new TalkingInfo(0, 0);

        public final long when;

        public long vid;

        public int keep = 500;

        public long uin;

        public float amplitude;

        public boolean random = false;

        public TalkingInfo(long when) {
            this.when = when;
        }

        private TalkingInfo(long when, int keep) {
            this.when = when;
            this.keep = keep;
        }

    }

    /**
     * -1 marks the local user. The field is static and not final, so it is shared by all managers.
     */
    public static long UIN_LOCAL = -1; // 本地用户 wework uin

    @Nullable
    private VideoInfo shareVideoInfo = null;

    @NonNull
    private LinkedHashMap<Long, VideoInfo> videoInfos = new LinkedHashMap<>();

    @NonNull
    private LinkedHashMap<Long, TalkingInfo> talkingInfos = new LinkedHashMap<>();

    /**
     * 共享桌面视频信息
     * {@link VideoInfo#EMPTY} 表示桌面不可见
     */
    public void updateShareVideoInfo(VideoInfo info) {
        // Passing null makes getShareVideoInfo return EMPTY again.
        this.shareVideoInfo = info;
    }

    @NonNull
    public VideoInfo getShareVideoInfo() {
        return null == shareVideoInfo ? VideoInfo.EMPTY : shareVideoInfo;
    }

    /**
     * Clears the visible-video and talking maps as well as the share info, so everything returns
     * to the sentinels.
     */
    public void clearShareVideo() {
        this.shareVideoInfo = null;
        if (null != videoInfos) {
            videoInfos.clear();
        }
        if (null != talkingInfos) {
            talkingInfos.clear();
        }
    }

    /**
     * 某个视频可见
     */
    public void updateVideoInfo(VideoInfo info) {
        // Keyed by vid, so a later info with the same vid replaces the earlier one. A null info
        // throws when its vid is read.
        this.videoInfos.put(info.vid, info);
    }

    @NonNull
    public VideoInfo getVideoInfo(long vid) {
        VideoInfo info = videoInfos.get(vid);
        return null == info ? VideoInfo.EMPTY : info;
    }

    /**
     * 某个用户的音量信息更新
     * {@link TalkingInfo#NO_TALKING} 表示没有说话
     * {@link TalkingInfo#when} 表示说话时间
     * {@link TalkingInfo#vid} 表示视频流vid
     * {@link TalkingInfo#keep} 表示保留时间
     */
    public void updateTalkingInfo(@NonNull TalkingInfo info) {
        // Holds one entry per vid, and the newest update wins.
        talkingInfos.put(info.vid, info);
    }

    @NonNull
    public TalkingInfo getTalkingInfo(long vid) {
        TalkingInfo info = talkingInfos.get(vid);
        return null == info ? TalkingInfo.NO_TALKING : info;
    }
}
