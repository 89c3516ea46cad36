package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for the live player SDK's player (a media player that is not available here): it
 * keeps its view and listener and whether it was started; nothing is played.
 */
public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_FLV = 1;

    private boolean mPlaying;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
    }

    public int startPlay(String url, int playType) {
        mPlaying = true;
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        mPlaying = false;
        return 0;
    }

    public boolean isPlaying() {
        return mPlaying;
    }
}
