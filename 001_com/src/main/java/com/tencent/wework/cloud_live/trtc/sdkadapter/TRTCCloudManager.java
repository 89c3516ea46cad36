package com.tencent.wework.cloud_live.trtc.sdkadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;
import com.tencent.wework.cloud_live.trtc.customcapture.TestRenderVideoFrame;
import com.tencent.wework.common.utils.Log;

import java.util.ArrayList;

/**
 * Drives the real-time engine for one live room: entering and leaving, the local camera and
 * microphone, the role, and the audio settings. The engine's room events go on to the
 * TRTCCloudManagerListener; local changes are reported to the IView.
 */
public class TRTCCloudManager {
    private static final String TAG = "TRTCCloudManager";
    private static final int VOLUME_EVALUATION_INTERVAL_MS = 300;

    /**
     * The screen showing the local side of the room.
     */
    public interface IView {
        void onAudioVolumeEvaluationChange(boolean enable);

        void onStartLinkMic();

        void onMuteLocalVideo(boolean mute);

        void onMuteLocalAudio(boolean mute);

        void onSnapshotLocalView(Bitmap bmp);
    }

    private final Context mContext;
    private final TRTCCloud mTRTCCloud;
    private final TRTCCloudDef.TRTCParams mTRTCParams;
    private final int mAppScene;
    private IView mIView;
    private TRTCCloudManagerListener mTRTCListener;
    private boolean mIsAnchorListener;
    private boolean mIsCustomCapture;
    private boolean mIsFontCamera = true;
    private boolean mIsAudioHandFree;
    private boolean mIsAudioVolumeEvaluation;
    private TestRenderVideoFrame mLocalVideoRender;

    private final TRTCCloudListener mCloudListener = new TRTCCloudListener() {
        @Override
        public void onEnterRoom(long elapsed) {
            if (mTRTCListener != null) {
                mTRTCListener.onEnterRoom(elapsed);
            }
        }

        @Override
        public void onExitRoom(int reason) {
            if (mTRTCListener != null) {
                mTRTCListener.onExitRoom(reason);
            }
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            if (mTRTCListener != null) {
                mTRTCListener.onError(errCode, errMsg, extraInfo);
            }
        }

        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
            if (mTRTCListener != null) {
                mTRTCListener.onWarning(warningCode, warningMsg, extraInfo);
            }
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            if (mTRTCListener != null) {
                mTRTCListener.onUserEnter(userId);
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            if (mTRTCListener != null) {
                mTRTCListener.onUserExit(userId, reason);
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            if (mTRTCListener != null) {
                mTRTCListener.onUserVideoAvailable(userId, available);
            }
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            if (mTRTCListener != null) {
                mTRTCListener.onUserSubStreamAvailable(userId, available);
            }
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            if (mTRTCListener != null) {
                mTRTCListener.onUserAudioAvailable(userId, available);
            }
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            if (mTRTCListener != null) {
                mTRTCListener.onFirstVideoFrame(userId, streamType, width, height);
            }
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            if (mTRTCListener != null) {
                mTRTCListener.onUserVoiceVolume(userVolumes, totalVolume);
            }
        }

        @Override
        public void onStatistics(TRTCStatistics statistics) {
            if (mTRTCListener != null) {
                mTRTCListener.onStatistics(statistics);
            }
        }

        @Override
        public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
            if (mTRTCListener != null) {
                mTRTCListener.onConnectOtherRoom(userId, errCode, errMsg);
            }
        }

        @Override
        public void onDisConnectOtherRoom(int errCode, String errMsg) {
            if (mTRTCListener != null) {
                mTRTCListener.onDisConnectOtherRoom(errCode, errMsg);
            }
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
            if (mTRTCListener != null) {
                mTRTCListener.onNetworkQuality(localQuality, remoteQuality);
            }
        }

        @Override
        public void onAudioEffectFinished(int effectId, int code) {
            if (mTRTCListener != null) {
                mTRTCListener.onAudioEffectFinished(effectId, code);
            }
        }

        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
            if (mTRTCListener != null) {
                mTRTCListener.onRecvCustomCmdMsg(userId, cmdID, seq, message);
            }
        }

        @Override
        public void onRecvSEIMsg(String userId, byte[] data) {
            if (mTRTCListener != null) {
                mTRTCListener.onRecvSEIMsg(userId, data);
            }
        }

        @Override
        public void onConnectionLost() {
            if (mTRTCListener != null) {
                mTRTCListener.onConnectionLost();
            }
        }

        @Override
        public void onConnectionRecovery() {
            if (mTRTCListener != null) {
                mTRTCListener.onConnectionRecovery();
            }
        }
    };

    public TRTCCloudManager(Context context, TRTCCloud trtcCloud, TRTCCloudDef.TRTCParams trtcParams, int appScene) {
        mContext = context;
        mTRTCCloud = trtcCloud;
        mTRTCParams = trtcParams;
        mAppScene = appScene;
        mTRTCCloud.setListener(mCloudListener);
    }

    public void setViewListener(IView view) {
        mIView = view;
    }

    /**
     * isAnchor tells whether the listener is the anchor's screen; the listener replaces any
     * earlier one.
     */
    public void setTRTCListener(TRTCCloudManagerListener listener, boolean isAnchor) {
        mTRTCListener = listener;
        mIsAnchorListener = isAnchor;
    }

    public void initTRTCManager(boolean isCustomCapture, boolean isAudioHandFree, boolean isAudioVolumeEvaluation) {
        mIsCustomCapture = isCustomCapture;
        mTRTCCloud.setListener(mCloudListener);
        enableAudioHandFree(isAudioHandFree);
        enableAudioVolumeEvaluation(isAudioVolumeEvaluation);
    }

    /**
     * Enters the room as the given user. The room id and app id fill the params shared with the
     * other managers.
     */
    public void enterRoom(String userId, long roomId, int sdkAppId, String userSig, String streamId, boolean e2eEnable) {
        mTRTCParams.userId = userId;
        mTRTCParams.roomId = (int) roomId;
        mTRTCParams.sdkAppId = sdkAppId;
        mTRTCParams.userSig = userSig;
        Log.d(TAG, "enterRoom", userId, roomId, sdkAppId, streamId, e2eEnable, mIsAnchorListener);
        mTRTCCloud.enterRoom(mTRTCParams, mAppScene);
    }

    public void exitRoom() {
        mTRTCCloud.exitRoom();
    }

    public void destroy() {
        mTRTCCloud.setListener(null);
        mTRTCListener = null;
        mIView = null;
        mLocalVideoRender = null;
    }

    public void startLocalPreview(TXCloudVideoView localVideoView) {
        if (mIsCustomCapture) {
            return;
        }
        mTRTCCloud.startLocalPreview(mIsFontCamera, localVideoView);
    }

    public void stopLocalPreview() {
        mTRTCCloud.stopLocalPreview();
    }

    public void startLocalAudio() {
        mTRTCCloud.startLocalAudio();
    }

    public void stopLocalAudio() {
        mTRTCCloud.stopLocalAudio();
    }

    public void muteLocalAudio(boolean mute) {
        mTRTCCloud.muteLocalAudio(mute);
        if (mIView != null) {
            mIView.onMuteLocalAudio(mute);
        }
    }

    public void muteLocalVideo(boolean mute) {
        mTRTCCloud.muteLocalVideo(mute);
        if (mIView != null) {
            mIView.onMuteLocalVideo(mute);
        }
    }

    public void switchCamera() {
        mIsFontCamera = !mIsFontCamera;
        mTRTCCloud.switchCamera();
    }

    public boolean isFontCamera() {
        return mIsFontCamera;
    }

    public boolean isRoleAnchor() {
        return mTRTCParams.role == TRTCCloudDef.TRTCRoleAnchor;
    }

    /**
     * Switches anchor to audience or back, and returns the new role. Becoming an anchor starts
     * link-mic on the view.
     */
    public int switchRole() {
        int role = isRoleAnchor() ? TRTCCloudDef.TRTCRoleAudience : TRTCCloudDef.TRTCRoleAnchor;
        mTRTCParams.role = role;
        mTRTCCloud.switchRole(role);
        if (role == TRTCCloudDef.TRTCRoleAnchor && mIView != null) {
            mIView.onStartLinkMic();
        }
        return role;
    }

    public void setSystemVolumeType(int type) {
        mTRTCCloud.setSystemVolumeType(type);
    }

    public void enableAudioHandFree(boolean handFree) {
        mIsAudioHandFree = handFree;
        mTRTCCloud.setAudioRoute(handFree ? TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER : TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
    }

    public void enableAudioVolumeEvaluation(boolean enable) {
        mIsAudioVolumeEvaluation = enable;
        mTRTCCloud.enableAudioVolumeEvaluation(enable ? VOLUME_EVALUATION_INTERVAL_MS : 0);
        if (mIView != null) {
            mIView.onAudioVolumeEvaluationChange(enable);
        }
    }

    public void enableEarMonitoring(boolean enable) {
        mTRTCCloud.enableAudioEarMonitoring(enable);
    }

    public void setBeautyStyle(int style, int beautyLevel, int whitenessLevel, int ruddinessLevel) {
        mTRTCCloud.setBeautyStyle(style, beautyLevel, whitenessLevel, ruddinessLevel);
    }

    /**
     * The renderer that draws the local picture when capture and render are custom.
     */
    public void setLocalVideoRenderListener(TestRenderVideoFrame render) {
        mLocalVideoRender = render;
    }
}
