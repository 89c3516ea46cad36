/*
 * Live-follow play types as distinct powers of two: 1, 2 and 4.
 */
package com.tencent.pb.multitalk.sdk;

public interface ILiveFollowPlayTypeDefine {
    public static final int PLAY_TYPE_HLS   = 1;
    public static final int PLAY_TYPE_RTMP  = 2;
    public static final int PLAY_TYPE_RELAY = 4;
}
