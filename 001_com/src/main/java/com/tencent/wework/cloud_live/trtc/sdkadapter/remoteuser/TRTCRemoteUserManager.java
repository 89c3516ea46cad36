package com.tencent.wework.cloud_live.trtc.sdkadapter.remoteuser;

import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the remote streams of a live room, shows them in their views, and lays them out in the
 * picture the cloud mixes for the audience: the big video fills the picture, the other streams sit
 * in small tiles down its right side.
 */
public class TRTCRemoteUserManager {
    private static final int MIX_VIDEO_WIDTH = 720;
    private static final int MIX_VIDEO_HEIGHT = 1280;
    private static final int MIX_VIDEO_FPS = 15;
    private static final int MIX_VIDEO_GOP = 2;
    private static final int MIX_VIDEO_BITRATE = 1500;
    private static final int MIX_AUDIO_SAMPLE_RATE = 48000;
    private static final int MIX_AUDIO_BITRATE = 64;
    private static final int MIX_AUDIO_CHANNELS = 1;
    private static final int SMALL_TILE_WIDTH = 180;
    private static final int SMALL_TILE_HEIGHT = 320;
    private static final int SMALL_TILE_MARGIN = 10;

    /**
     * One remote stream. It counts as pure audio until its video is known to be available.
     */
    public static class TRTCVideoStream {
        public String userId;
        public int streamType;
        public TXCloudVideoView renderView;
        public boolean isPureAudio = true;

        public TRTCVideoStream(String userId, int streamType) {
            this.userId = userId;
            this.streamType = streamType;
        }
    }

    private TRTCCloud mTRTCCloud;
    private final boolean mIsCustomCaptureAndRender;
    private final List<TRTCVideoStream> mVideoStreams = new ArrayList<>();
    private String mMainUserId;
    private String mBigVideoId;
    private float mBigVideoAspectRatio = -1;

    public TRTCRemoteUserManager(TRTCCloud trtcCloud, boolean isCustomCaptureAndRender) {
        mTRTCCloud = trtcCloud;
        mIsCustomCaptureAndRender = isCustomCaptureAndRender;
    }

    public void setMainUserId(String userId) {
        mMainUserId = userId;
    }

    public TRTCVideoStream getVideoStream(String userId, int streamType) {
        for (TRTCVideoStream stream : mVideoStreams) {
            if (TextUtils.equals(stream.userId, userId) && stream.streamType == streamType) {
                return stream;
            }
        }
        return null;
    }

    /**
     * Records the stream and, given a view, shows it there. A stream is recorded once; a later call
     * only changes its view.
     */
    public void remoteUserVideoAvailable(String userId, int streamType, TXCloudVideoView renderView) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        TRTCVideoStream stream = getVideoStream(userId, streamType);
        if (stream == null) {
            stream = new TRTCVideoStream(userId, streamType);
            mVideoStreams.add(stream);
        }
        if (renderView != null && mTRTCCloud != null && !mIsCustomCaptureAndRender) {
            stream.renderView = renderView;
            if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
                mTRTCCloud.startRemoteSubStreamView(userId, renderView);
            } else {
                mTRTCCloud.startRemoteView(userId, renderView);
            }
        }
    }

    public void remoteUserVideoUnavailable(String userId, int streamType) {
        TRTCVideoStream stream = getVideoStream(userId, streamType);
        if (stream == null) {
            return;
        }
        stopView(stream);
        mVideoStreams.remove(stream);
    }

    public void removeRemoteUser(String userId) {
        Iterator<TRTCVideoStream> iterator = mVideoStreams.iterator();
        while (iterator.hasNext()) {
            TRTCVideoStream stream = iterator.next();
            if (TextUtils.equals(stream.userId, userId)) {
                stopView(stream);
                iterator.remove();
            }
        }
    }

    /**
     * Sets whose video fills the mixed picture, with its width-to-height ratio; a ratio of zero
     * or less keeps the picture's own shape.
     */
    public void updateTRTCVideoStreams(String videoId, float videoAspectRatio) {
        mBigVideoId = videoId;
        mBigVideoAspectRatio = videoAspectRatio;
    }

    public void updateCloudMixtureParams() {
        if (mTRTCCloud == null) {
            return;
        }
        String bigId = TextUtils.isEmpty(mBigVideoId) ? mMainUserId : mBigVideoId;
        TRTCCloudDef.TRTCTranscodingConfig config = new TRTCCloudDef.TRTCTranscodingConfig();
        config.videoWidth = MIX_VIDEO_WIDTH;
        config.videoHeight = MIX_VIDEO_HEIGHT;
        config.videoFramerate = MIX_VIDEO_FPS;
        config.videoGOP = MIX_VIDEO_GOP;
        config.videoBitrate = MIX_VIDEO_BITRATE;
        config.audioSampleRate = MIX_AUDIO_SAMPLE_RATE;
        config.audioBitrate = MIX_AUDIO_BITRATE;
        config.audioChannels = MIX_AUDIO_CHANNELS;

        TRTCCloudDef.TRTCMixUser big = new TRTCCloudDef.TRTCMixUser();
        big.userId = bigId;
        big.streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
        big.zOrder = 0;
        big.width = MIX_VIDEO_WIDTH;
        big.height = MIX_VIDEO_HEIGHT;
        if (mBigVideoAspectRatio > 0) {
            // Fit the big video in the picture at its own shape, centred.
            big.height = Math.min(MIX_VIDEO_HEIGHT, Math.round(MIX_VIDEO_WIDTH / mBigVideoAspectRatio));
            big.width = Math.min(MIX_VIDEO_WIDTH, Math.round(big.height * mBigVideoAspectRatio));
            big.x = (MIX_VIDEO_WIDTH - big.width) / 2;
            big.y = (MIX_VIDEO_HEIGHT - big.height) / 2;
        }
        config.mixUsers.add(big);

        int index = 0;
        for (TRTCVideoStream stream : mVideoStreams) {
            if (TextUtils.equals(stream.userId, bigId) && stream.streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
                continue;
            }
            TRTCCloudDef.TRTCMixUser user = new TRTCCloudDef.TRTCMixUser();
            user.userId = stream.userId;
            user.streamType = stream.streamType;
            user.pureAudio = stream.isPureAudio;
            user.zOrder = index + 1;
            if (!stream.isPureAudio) {
                user.width = SMALL_TILE_WIDTH;
                user.height = SMALL_TILE_HEIGHT;
                user.x = MIX_VIDEO_WIDTH - SMALL_TILE_WIDTH - SMALL_TILE_MARGIN;
                user.y = MIX_VIDEO_HEIGHT - (index + 1) * (SMALL_TILE_HEIGHT + SMALL_TILE_MARGIN);
                index++;
            }
            config.mixUsers.add(user);
        }
        mTRTCCloud.setMixTranscodingConfig(config);
    }

    public void destroy() {
        for (TRTCVideoStream stream : mVideoStreams) {
            stopView(stream);
        }
        mVideoStreams.clear();
        mTRTCCloud = null;
    }

    private void stopView(TRTCVideoStream stream) {
        if (stream.renderView == null || mTRTCCloud == null) {
            return;
        }
        if (stream.streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
            mTRTCCloud.stopRemoteSubStreamView(stream.userId);
        } else {
            mTRTCCloud.stopRemoteView(stream.userId);
        }
        stream.renderView = null;
    }
}
