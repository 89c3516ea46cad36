package com.tencent.wework.cloud_live.trtc.sdkadapter.cdn;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Plays a live room's CDN stream (FLV) in a view, for audience members who watch without joining
 * the room.
 */
public class CdnPlayManager {
    private TXLivePlayer mLivePlayer;
    private String mPlayUrl;

    public CdnPlayManager(TXCloudVideoView videoView, ITXLivePlayListener listener) {
        mLivePlayer = new TXLivePlayer(videoView.getContext());
        setCdnPlayView(videoView, listener);
    }

    public void setCdnPlayView(TXCloudVideoView videoView, ITXLivePlayListener listener) {
        if (mLivePlayer == null) {
            return;
        }
        mLivePlayer.setPlayerView(videoView);
        mLivePlayer.setPlayListener(listener);
    }

    public void startPlay(String url) {
        if (mLivePlayer == null) {
            return;
        }
        mPlayUrl = url;
        mLivePlayer.startPlay(url, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
    }

    /**
     * Plays the last started stream again, after stopPlay.
     */
    public void resumePlay() {
        if (mLivePlayer == null || mPlayUrl == null) {
            return;
        }
        mLivePlayer.startPlay(mPlayUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
    }

    public void stopPlay() {
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
        }
    }

    public boolean isPlaying() {
        return mLivePlayer != null && mLivePlayer.isPlaying();
    }

    public void destroy() {
        stopPlay();
        if (mLivePlayer != null) {
            mLivePlayer.setPlayListener(null);
            mLivePlayer.setPlayerView(null);
            mLivePlayer = null;
        }
    }
}
