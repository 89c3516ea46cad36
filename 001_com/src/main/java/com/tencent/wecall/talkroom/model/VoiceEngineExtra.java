package com.tencent.wecall.talkroom.model;

/**
 * What the server set for the video of the room about to be opened; it overrides the video part
 * of the engine settings on the next open.
 */
public class VoiceEngineExtra {

    public static class Video {
        public int codecType;
        public int encodeType;
        public int width;
        public int height;
        public int fps;
        public int kbps;
        /** Frames between two key frames. */
        public int iInterval;
        public int meetingW;
        public int meetingH;
        public int meetingSmallW;
        public int meetingSmallH;
        public int meetingFullW;
        public int meetingFullH;
    }

    public final Video video = new Video();
}
