package com.tencent.wework.cloud_live.audience;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;
import com.tencent.wework.cloud_live.trtc.anchor.NetworkQualityModel;
import com.tencent.wework.cloud_live.trtc.anchor.UserAvailableModel;
import com.tencent.wework.cloud_live.trtc.anchor.VideoChangeModel;
import com.tencent.wework.cloud_live.trtc.anchor.VolumeModel;
import com.tencent.wework.cloud_live.trtc.listener.ILiveNotifyMessageListener;
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowDialog;
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowListener;
import com.tencent.wework.cloud_live.trtc.sdkadapter.ConfigHelper;
import com.tencent.wework.cloud_live.trtc.sdkadapter.TRTCCloudManager;
import com.tencent.wework.cloud_live.trtc.sdkadapter.TRTCCloudManagerListener;
import com.tencent.wework.cloud_live.trtc.sdkadapter.feature.PkConfig;
import com.tencent.wework.cloud_live.trtc.utils.LiveCheckUtil;
import com.tencent.wework.cloud_live.trtc.utils.LiveTimer;
import com.tencent.wework.common.block.BaseBlockActvity;
import com.tencent.wework.common.controller.DialogActivityUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.foundation.callback.ICommonStringCallback;
import com.tencent.wework.foundation.logic.GroupLiveService;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.namecard.api.ScreenSwitchUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

@SwipeBackAttribute(1)
public class LiveRoomAudienceActivity extends BaseBlockActvity
        implements ITXLivePlayListener, ILiveNotifyMessageListener, ILiveShowDialog, ILiveShowListener, TRTCCloudManager.IView,
        TRTCCloudManagerListener, LiveTimer.ITimerCallback,
        TopBarView.IOnButtonClickedListener, ScreenSwitchUtils.SensorListener {
    protected TextView mNetworkTxt;
    protected long roomId;
    protected String sdkUserId;
    protected int mPageMode = 0;
    private boolean isNeedSwitchCdn = false;
    protected boolean isRoleAnchor = false;
    protected LiveTimer mLiveTimer = new LiveTimer();
    private boolean hasShowEnd = false;
    protected GroupliveCgi.GetNativeLivingUrlRsp mGetNativeLivingUrlRsp = new GroupliveCgi.GetNativeLivingUrlRsp();
    private boolean isHasBeenInvited = false;
    private boolean isMyNetworkDisconnect;
    private boolean isMainUserNetworkDisconnect;
    private boolean isFirstStat = true;
    private boolean isNeedHandleCDNNetwork;
    private ScreenSwitchUtils switchUtils;

    private boolean isFixedOrientationPortrait() {
        // A square screen counts as not portrait.
        return WwUtil.getScreenHeight() > WwUtil.getScreenWidth();
    }

    private void postMicOff() {
        GroupliveCgi.AskMICReq jniReq = new GroupliveCgi.AskMICReq();
        jniReq.livingId = roomId;
        // 7: 下麦
        jniReq.op = 7;
        // The SDK user id sent is the sigId from the living-url response.
        jniReq.sdkUserid = mGetNativeLivingUrlRsp.sigId;
        // The reply is only logged and, on errcode 0, copied into the engine's link-mic state.
        // Nothing waits for it.
        GroupLiveService.getGroupLiveService().AskMIC(
                jniReq,
                (errcode, actionId, error, rsp) -> {
                    Log.d("LiveRoomAudienceActivity", "onDestroy AskMIC(OFF_MIC)->onResult:",
                            errcode, actionId, error, rsp);
                    if (errcode == 0) {
                        LiveAudienceRoomEngine.getInstance().currentLinkMicState = rsp.micStatus;
                    }
                });
    }

    // -------------------------------------[TRTCCloudListener拓展回调 START]-------------------------------------


    protected void onVideoChange(String userId, int streamType, boolean available) {
        // A null userId is dropped, so no VideoChangeModel is published for it.
        if (userId != null) {
            getWhiteBoard().putValue(LiveAudienceConstants.VIDEO_CHANGE,
                    new VideoChangeModel(userId, streamType, available, true));
        }
    }


    @Override
    public void onEnterRoom(long elapsed) {
        dismissProgress();
        Log.d("LiveRoomAudienceActivity", "onEnterRoom", elapsed);
        // Entering the TRTC room switches the engine off CDN playback.
        LiveAudienceRoomEngine.getInstance().setCdnPlay(false);

        //上报已进房成功
        GroupLiveService.getGroupLiveService().EnterLiveRoom(roomId, new ICommonStringCallback() {
            @Override
            public void onResult(int errcode, String error) {
                Log.d("LiveRoomAudienceActivity", "EnterLiveRoom errorCode ", errcode);
            }
        });

        //启动各种计时器
        LiveAudienceRoomEngine.getInstance().onEnterRoom();
        // The timer callback is registered whether or not entering succeeded.
        mLiveTimer.addTimerCallback(this, true);
        // A non-negative elapsed means the room was entered. A negative value is the error code;
        // it is reported as-is and mapped to a specific message, and unknown codes get the generic
        // failure text.
        if (elapsed >= 0) {
            startLiveAliveCheck();
            Log.d("LiveRoomAudienceActivity", "onEnterRoom cost: " + elapsed);

            GroupLiveService.getGroupLiveService().ReportLiveStartResult(false, 0L, 0L, 0L);
        } else {
            //进房上报
            GroupLiveService.getGroupLiveService().ReportLiveStartResult(false, 0L, elapsed, 0L);

            Log.d("LiveRoomAudienceActivity", "onEnterRoom error: " + elapsed);
            //进房失败
            if (elapsed == -3308) {
                showErrorDialog(
                        WwUtil.getString(R.string.cloud_live_enter_room_timeout));
            } else if (elapsed == -3316
                    || elapsed == -3317
                    || elapsed == -3318
                    || elapsed == -3319
                    || elapsed == -3320) {
                showErrorDialog(
                        WwUtil.getString(R.string.cloud_live_enter_room_param_error));
            } else if (elapsed == -100013) {
                showErrorDialog(
                        WwUtil.getString(R.string.cloud_live_enter_service_error));
            } else {
                showErrorDialog(
                        WwUtil.getString(R.string.cloud_live_enter_room_fail));
            }
        }
    }

    protected void startLiveAliveCheck() {
        // Any pending message 100 is removed first, so repeated calls leave only one check queued.
        // That check runs 200 ms later.
        mHandler.removeMessages(100);
        mHandler.sendEmptyMessageDelayed(100, 200L);
    }

    @Override
    public void showErrorDialog(String message) {
        showErrorDialog(null, message);
    }

    @Override
    public void showErrorDialog(String error, String message) {
        showErrorDialog(error, message, null, true);
    }

    @Override
    public void showErrorDialog(String error, String message, String ok, boolean exit) {
        String okText = (TextUtils.isEmpty(ok)) ? WwUtil.getString(R.string.common_exit) : ok;
        if (hasShowEnd) return;
        BaseDialogUtil.showCommonDialog(this, null,
                error, message, 32767,
                okText, null, false, (dlgInterface, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        if (exit) {
                            finish();
                        } else {
                            dlgInterface.dismiss();
                        }
                    }
                });
    }

    @Override
    public void onExitRoom(int reason) {
        // Only a non-anchor clears the pending CDN switch flag on exit.
        if (isNeedSwitchCdn && !isRoleAnchor) {
            isNeedSwitchCdn = false;
        }
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        dismissProgress();
        GroupLiveService.getGroupLiveService().ReportLiveSDKError(false, errCode);
        LiveAudienceRoomEngine.getInstance().onError(errCode, errMsg, extraInfo, this, hasShowEnd);
    }

    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
        if (warningCode == 2105) {
            Log.d("LiveRoomAudienceActivity", "isNetworkPoor");
        }
    }

    @Override
    public void onUserEnter(String userId) {
        Log.d("LiveRoomAudienceActivity", "onUserEnter: " + userId);
    }

    private void doOnUserEntered(String userId) {
        //开启云端画面，并绑定视频渲染 view
        onVideoChange(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, true);
        LiveAudienceRoomEngine.getInstance().onRemoteVideoChanged(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, true);
    }


    @Override
    public void onUserExit(String userId, int reason) {
        Log.d("LiveRoomAudienceActivity", "onUserExit: " + userId + " - " + reason);
        //关闭云端画面
        onVideoChange(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, false);
        LiveAudienceRoomEngine.getInstance()
                .onRemoteVideoChanged(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, false);
        LiveAudienceRoomEngine.getInstance().removeRemoteUser(userId);

        getWhiteBoard().putValue(LiveAudienceConstants.USER_EXIT, userId);
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        getWhiteBoard().putValue(LiveAudienceConstants.USER_VIDEO_AVAILABLE,
                new UserAvailableModel(userId, available));
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        Log.d("LiveRoomAudienceActivity", "onUserSubStreamAvailable: " + userId + " - " + available);
        onVideoChange(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, available);
        LiveAudienceRoomEngine.getInstance()
                .onRemoteVideoChanged(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, available);
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        getWhiteBoard().putValue(LiveAudienceConstants.USER_AUDIO_AVAILABLE,
                new UserAvailableModel(userId, available));
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        Log.i("LiveRoomAudienceActivity", "onFirstVideoFrame: userId = " + userId + " streamType = " + streamType + " width = " + width + " height = " + height);
    }

    //用户声音音量回调
    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        getWhiteBoard().putValue(LiveAudienceConstants.USER_VOICE_VOLUME,
                new VolumeModel(userVolumes, totalVolume));
    }

    //侦听云端的统计和质量相关信息回调
    @Override
    public void onStatistics(TRTCStatistics statistics) {
        // This stays "" when there is no main user, so equals() below cannot throw and simply
        // matches no entry.
        String mainUserId = "";
        if (null != LiveAudienceRoomEngine.getInstance().getMainUser()) {
            mainUserId = LiveAudienceRoomEngine.getInstance().getMainUser().userId;
        }
        // A null statistics object is ignored and leaves both disconnect flags unchanged.
        if (statistics == null) {
            return;
        }
        int size = statistics.remoteArray.size();
        for (int i = 0; i < size; i++) {
            if (mainUserId.equals(statistics.remoteArray.get(i).userId)) {
                // A zero frame rate or zero bitrate marks the main user as disconnected. This does
                // not apply to the first remote entry ever processed, because isFirstStat is
                // cleared after that entry, whichever user it belongs to.
                if (((statistics.remoteArray.get(i).frameRate == 0)
                        || (statistics.remoteArray.get(i).videoBitrate == 0)) && !isFirstStat) {
                    isMainUserNetworkDisconnect = true;
                } else {
                    isMainUserNetworkDisconnect = false;
                }
            }
            isFirstStat = false;
        }
    }

    @Override
    public void onConnectOtherRoom(String userId, int errorCode, String errorMsg) {
        Log.d("LiveRoomAudienceActivity", "onConnectOtherRoom: " + userId + " - " + errorCode + " - " + errorMsg);

        PkConfig pkConfig = ConfigHelper.getInstance().getPkConfig();
        // The link-mic loading stops on both success and failure. The pk config then records
        // whether the connection succeeded.
        stopLinkMicLoading();
        if (errorCode == 0) {
            pkConfig.setConnected(true);
            Toast.makeText(this, "跨房连麦成功",
                    Toast.LENGTH_LONG).show();
        } else {
            pkConfig.setConnected(false);
            Toast.makeText(this, "跨房连麦失败",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDisConnectOtherRoom(int errorCode, String errorMsg) {
        Log.d("LiveRoomAudienceActivity", "onDisConnectOtherRoom: " + errorCode + " - " + errorMsg);

        PkConfig pkConfig = ConfigHelper.getInstance().getPkConfig();
        // Any disconnect, whatever its error code, resets the pk config.
        pkConfig.reset();
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
        getWhiteBoard().putValue(LiveAudienceConstants.NETWORK_QUALITY,
                new NetworkQualityModel(trtcQuality, arrayList));
        updateNetworkTxt(trtcQuality, arrayList);
    }

    @Override
    public void onConnectionLost() {
        // This flag makes updateNetworkTxt show the viewer's own bad-network hint until
        // onConnectionRecovery clears it.
        isMyNetworkDisconnect = true;
    }

    @Override
    public void onConnectionRecovery() {
        isMyNetworkDisconnect = false;
    }

    //根据已有状态刷新网络提示
    private void updateNetworkTxt(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
        try {
            // The viewer's own bad quality, or a lost connection from onConnectionLost, takes
            // precedence over the main user's state. In that case the main-user check is skipped.
            if ((trtcQuality.quality >= TRTCCloudDef.TRTC_QUALITY_Bad
                    && TextUtils.equals(trtcQuality.userId, sdkUserId))
                    || isMyNetworkDisconnect) {
                mNetworkTxt.setText(R.string.cloud_live_your_network_bad);
                mNetworkTxt.setVisibility(View.VISIBLE);
            } else {
                mNetworkTxt.setVisibility(View.GONE);
                for (TRTCCloudDef.TRTCQuality quality : arrayList) {
                    // Quality counts as bad from TRTC_QUALITY_Bad upward.
                    // isMainUserNetworkDisconnect comes from onStatistics and shows the hint even
                    // when the reported quality is good.
                    if ((quality.quality >= TRTCCloudDef.TRTC_QUALITY_Bad
                            && TextUtils.equals(quality.userId, LiveAudienceRoomEngine.getInstance().getMainUser().userId))
                            || isMainUserNetworkDisconnect) {
                        mNetworkTxt.setText(R.string.cloud_live_main_user_network_bad);
                        mNetworkTxt.setVisibility(View.VISIBLE);
                    } else {
                        mNetworkTxt.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, for example getMainUser() returning null, hides the hint instead of
            // leaving stale text on screen.
            Log.w("LiveRoomAudienceActivity", e);
            mNetworkTxt.setVisibility(View.GONE);
        }
    }

    protected void gotoLiveRule() {
        String strUrl = "https://work.weixin.qq.com/wework_admin/liveroom/v2/proto?ref=xcx";
        JsWebActivity.startWebActivityForCommon(
                LiveRoomAudienceActivity.this,
                "",
                strUrl
        );
    }

    @Override
    public void onAudioEffectFinished(int effectId, int code) {
        // 通知音效播放完成
        Log.d("LiveRoomAudienceActivity", "onAudioEffectFinished: " + effectId + " - " + code);
        Toast.makeText(this, "effect id = " + effectId + " 播放结束" + " code = " + code, Toast.LENGTH_SHORT).show();
    }

    //收到自定义消息回调
    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
        Log.d("LiveRoomAudienceActivity", "onRecvCustomCmdMsg: " + userId + " - " + cmdID + " - " + " - " + seq + " - " + WwUtil.isEmpty(message));
        String msgContent = "";
        if (message != null && message.length > 0) {
            try {
                // If decoding fails, msgContent stays empty. Null or empty payloads are never
                // decoded or logged.
                msgContent = new String(message, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.d("LiveRoomAudienceActivity", "onRecvCustomCmdMsg: 收到" + userId + "的消息：" + msgContent);
        }
    }

    @Override
    public void onRecvSEIMsg(String userId, byte[] message) {
        Log.d("LiveRoomAudienceActivity", "onRecvSEIMsg: " + userId + " - " + WwUtil.isEmpty(message));
        String msgContent = "";
        if (message != null && message.length > 0) {
            try {
                msgContent = new String(message, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.d("LiveRoomAudienceActivity", "onRecvSEIMsg: 收到" + userId + "的消息：" + msgContent);
        }
    }


    @Override
    public void onAudioVolumeEvaluationChange(boolean enable) {
        getWhiteBoard().putValue(LiveAudienceConstants.AUDIO_VOLUME_EVALUATION_CHANGE, enable);
    }
    // -------------------------------------[TRTCCloudListener拓展回调 END]-------------------------------------


    @Override
    public void onStartLinkMic() {
        Log.d("LiveRoomAudienceActivity", "onStartLinkMic: ");
        startLinkMicLoading();
    }

    @Override
    public void onMuteLocalVideo(boolean isMute) {
        Log.d("LiveRoomAudienceActivity", "onMuteLocalVideo: " + isMute);
    }

    @Override
    public void onMuteLocalAudio(boolean isMute) {
        Log.d("LiveRoomAudienceActivity", "onMuteLocalAudio: " + isMute);
    }

    @Override
    public void onSnapshotLocalView(Bitmap bmp) {
        showSnapshotImage(bmp);
    }


    @Override
    public void onPlayEvent(int event, Bundle param) {
        Log.d("LiveRoomAudienceActivity", "onPlayEvent: " + event);
        if (event == TXLiveConstants.PLAY_EVT_PLAY_SUCCESS) {
            dismissProgress();
            Log.d("LiveRoomAudienceActivity", "onPlayEvent: 播放成功：" + event);
            // From now on, loading events show the bad-network hint, and this success hides it.
            isNeedHandleCDNNetwork = true;
            mNetworkTxt.setVisibility(View.GONE);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            Log.d("LiveRoomAudienceActivity", "onPlayEvent: PLAY_EVT_PLAY_LOADING：" + event);
            // The CDN bad-network hint is shown only after playback has succeeded once. Loading
            // before the first success leaves the hint hidden.
            if (isNeedHandleCDNNetwork) {
                mNetworkTxt.setText(R.string.cloud_live_network_bad);
                mNetworkTxt.setVisibility(View.VISIBLE);
            }
        } else if (event == TXLiveConstants.PLAY_EVT_GET_MESSAGE) {
            if (null != param) {
                byte[] data = param.getByteArray(TXLiveConstants.EVT_GET_MSG);
                String msgStr = "";
                if(data != null && data.length > 0) {
                    try {
                        msgStr = new String(data, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.d("LiveRoomAudienceActivity", "onPlayEvent: " + msgStr);
            }
        } else if (event < 0) {
            dismissProgress();
            BaseDialogUtil.showCommonDialog(this,
                    "",
                    WwUtil.getString(R.string.cloud_live_network_error_exit),
                    WwUtil.getString(R.string.common_ok),
                    "",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlgInterface, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                finish();
                            }
                        }
                    }
            );
            Log.d("LiveRoomAudienceActivity", "onPlayEvent: 播放失败：" + event);
        }
    }


    private void showSnapshotImage(Bitmap bitmap) {
        // Building and showing views must happen on the UI thread, whichever thread delivered the
        // snapshot.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bitmap == null)
                    Log.d("LiveRoomAudienceActivity", "run: 截图失败");
                else {
                    ImageView image = new ImageView(LiveRoomAudienceActivity.this);
                    image.setImageBitmap(bitmap);
                    AlertDialog dialog = new AlertDialog.Builder(LiveRoomAudienceActivity.this)
                            .setView(image)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    dialog.show();
                    //调整dialog中position的button容器，使button居中
                    Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                    layoutParams.gravity = Gravity.CENTER;
                    button.setLayoutParams(layoutParams);
                }
            }
        });
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int action) {
        switch (action) {
            case 1:
                // A failure to open the float window is swallowed, and the page stays as it is.
                try {
                    showFloatWindow();
                } catch (Throwable e) {
                }

                break;
            case 8:
                try {
                    boolean isNeedDown = (LiveAudienceRoomEngine.getInstance().isLinking ||
                            LiveAudienceRoomEngine.getInstance().currentLinkMicState == 1 ||
                            isHasBeenInvited);
                    // 7: 已下麦
                    boolean isMy = LiveAudienceRoomEngine.getInstance().currentLinkMicState != 7;
                    // The mic-off request is sent only when the user may still hold the mic
                    // (linking, state 1, or invited) and the state is not already 7.
                    if (isNeedDown && isMy) {
                        // 这里如果有正在连麦的数据，认为该用户是正在连麦的，需要做退麦操作
                        GroupliveCgi.AskMICReq jniReq = new GroupliveCgi.AskMICReq();
                        jniReq.livingId = roomId;
                        jniReq.op = 7;
                        jniReq.sdkUserid = mGetNativeLivingUrlRsp.sigId;
                        GroupLiveService.getGroupLiveService().AskMIC(
                                jniReq,
                                (errcode, actionId, error, rsp) -> {
                                    Log.d("LiveRoomAudienceActivity", "AskMIC(OFF_MIC)->onResult:",
                                            errcode, actionId, error, rsp);
                                    if (errcode == 0) {
                                        LiveAudienceRoomEngine.getInstance().currentLinkMicState = rsp.micStatus;
                                    }
                                });
                    }
                } catch (Throwable e) {
                } finally {
                    // This is in finally so the page closes even if building or sending the
                    // mic-off request throws. The request does not wait for its reply, so its
                    // callback may run after finish().
                    finish();
                }
                break;
            case 16:
                // switchUtils must be set before action 16 arrives; it is dereferenced without a
                // check.
                switchUtils.toggleScreen();
                break;
        }
    }

    private void showFloatWindow() {
        Log.d("LiveRoomAudienceActivity", "showFloatWindow: ", mPageMode);
        // In page mode 1 the float window is never opened.
        if (mPageMode == 1) {
            return;
        }
        // The overlay permission request is made at most once while
        // LiveCheckUtil.hasRequestedFloatPermission stays set. After that, a missing permission
        // falls through to doShowFloatWindow().
        if (!LiveCheckUtil.hasWindowOverlayPerm(LiveRoomAudienceActivity.this) &&
                !LiveCheckUtil.hasRequestedFloatPermission) {
            LiveCheckUtil.hasRequestedFloatPermission = true;
            DialogActivityUtil.pop(new DialogActivityUtil.DialogActivityCallbacks() {
                @Override
                public void onDialogShow(SuperActivity dialogActivity) {
                    LiveCheckUtil.requestWindowOverlayPerm(dialogActivity);
                }
            });
        } else {
            doShowFloatWindow();
        }
    }


}
