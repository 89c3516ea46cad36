package com.tencent.trtc;

import java.util.ArrayList;

/**
 * Stand-in for the real-time audio and video SDK's statistics: one entry per remote stream.
 */
public class TRTCStatistics {
    public ArrayList<TRTCRemoteStatistics> remoteArray = new ArrayList<>();

    public static class TRTCRemoteStatistics {
        public String userId;
        public int frameRate;
        public int videoBitrate;
    }
}
