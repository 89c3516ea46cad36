package com.tencent.wework.common.web;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.qqpinyin.voicerecoapi.TRSpeex;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.model.IPlayerListener;
import com.tencent.wework.common.model.IRecordListener;
import com.tencent.wework.common.model.SilkPlayerEngine;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.model.VoiceMsgEngine;
import com.tencent.wework.permission.PermissionUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 支持 js bridge js 和 native 的交互（包括 Native UI，加载页面，播放音频，音频播放状态改变等）
 *
 * @see com.tencent.wework.common.web.JsApiHandler
 */
public class JsWebFragment extends SuperFragment implements View.OnLongClickListener, DownloadListener, TopBarView.IOnButtonClickedListener {


    /**
     * Defaults are an empty title and URL, collect hidden, no agent, and no hidden menu ids.
     */
    public static class Param {
        public static final String KEY_hidenRightMenuId = "KEY_hidenRightMenuId";
        public static final String KEY_FORCESHOWMOREACTION = "key_forceshowmoreaction";
        public String title = "";
        public String urlString = "";
        public boolean hideCollect = true;
        public long agentId = 0;
        public int authType = 0;
        public boolean forceShowMoreAction = false;
        public int[] hidenRightMenuId = null;
    }

    public interface JsWebExtraKey {
        String EXTRA_KEY_JS_CALLBACK_ID = "extra_js_callback_id";
    }


    protected Context mContext;
    protected TopBarView mTopBar = null;
    protected JsApiHandler mJsApiHandler = null;
    private String mExtraTitle = null;


    final String getValidUrl(String url) {
        return WwUtil.IWWUTIL_DELEGATE.getValidUrl(url);
    }

    /**
     * The web page's own title wins. mExtraTitle is used only when the page title is null or
     * empty, and the result is never null.
     */
    private String getTopBarWebTitle(String webViewTitle) {
        if (!TextUtils.isEmpty(webViewTitle)) {
            return webViewTitle;
        } else {
            return TextUtils.isEmpty(mExtraTitle) ? "" : mExtraTitle;
        }
    }


    /**
     * Full-screen container with a black background. It consumes every touch, so touches never
     * reach the views underneath while it is shown.
     */
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Returning true claims the whole gesture, including taps on empty areas.
            return true;
        }
    }


    @Override
    public int getLayoutResourceId() {
        return com.veltevio.wxwork.R.layout.js_web_app_layout;
    }

    public boolean isMainTabH5App() {
        return false;
    }


    protected boolean openWebView(Bundle paramsData) {
        return false;
    }


    protected boolean webViewDisableBounce(Bundle paramsData) { return true; }


    protected void onWebViewLoadStarted() {
    }

    public enum ShareType {
        WWLT,
        WX,
        WWSC
    }


    public interface MsgCodeStatic {
        int MSG_LISHI_H5_BTN_REFRESH = 0;
        int MSG_H5_BACK_STEP = 1000;
    }


    /**
     * Holds the target url together with the current URL at the time it is created.
     */
    class OAuthTask {
        public OAuthTask(String url, String orgState) {
            this.url = url;
            this.curretnUrl = orgState;
        }
        public String url;
        public String curretnUrl;
    }

    public static class WebViewEventItem {
        public static final String TOPIC_WEB_VIEW_EVENT = "topic_web_view_event";
        private String mEventName = null;
        private Map<String, Object> mParam = null;

        public String getEventName() {
            return mEventName;
        }

        public void setEventName(String eventName) {
            this.mEventName = eventName;
        }

        public Map<String, Object> getParam() {
            return mParam;
        }

        public void setParam(Map<String, Object> param) {
            this.mParam = param;
        }

        @Override
        public String toString() {
            return StringUtil.formatArguments("mEventName", mEventName, "mParam", mParam);
        }
    }


    /**
     * ERR_NONE (0) means no error page is shown.
     */
    public interface WebErrorPageType {
        int ERR_NONE = 0;
        int ERR_NO_NETWORK_CONNECTION = 1;
        int ERR_BAD_URL_REQUEST = 2;
        int ERR_SSL = 3;
    }

    interface IResultCallback {
        void onResult(String result);
    }


    protected void sendCardMsg(JsApiHandler jsApiHandler, String event, Bundle paramsData) {
    }

    protected void showActionMenu(JsApiHandler jsApiHandler, String event, Bundle paramsData) {
    }

    protected void showAlertWithInputField(JsApiHandler jsApiHandler, String event, Bundle paramsData) {
    }

    interface PermissionCode {
        int PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;
    }

    /**
     * Each request code must stay distinct so activity results can be routed back to the right
     * call.
     */
    public interface RequestCode {
        int REQUEST_CODE_SELECT_IMAGE = 1100;
        int REQUEST_CODE_SELECT_CONTACT = 1101;
        int REQUEST_CODE_PREVIEW_IMAGES = 1102;
        int REQUEST_CODE_SELECT_CONVERSATION = 1103;
        int REQUEST_CODE_SELECT_IMAGE2 = 1104;
        int REQUEST_CODE_SHOT_IMAGE = 1105;
        int REQUEST_CODE_UPLOAD_FILE = 1106;
        int REQUEST_CODE_GESTURE_VERIFY_OVERRIDE_URL = 1107;
        int REQUEST_CODE_GESTURE_VERIFY_LOAD_URL = 1108;
        int REQUEST_CODE_SHOT_VIDEO = 1111;
        int REQUESR_CODE_REAL_NAME_VERIFICATION = 1112;
        int REQUEST_CODE_VERIFY_GESTURE = 2000;
    }


    public int showClosePageIndex() {
        return -1;
    }

    public boolean topBarStatusCanChange() {
        return false;
    }


    class stopRecordVoiceBufferInterface extends I3rdJsInterface {

        public stopRecordVoiceBufferInterface(JsApiHandler jsApiHandler, String event) {
            super(jsApiHandler, event);
        }

        @Override
        public void run(JsApiHandler jsApiHandler, final String event, Bundle paramsData) {
            // Any data still buffered since the last timed flush is sent before recording stops,
            // so the tail of the recording reaches the page.
            if (mRecordString.length() > 0) {
                // emit onRecordBufferReceived
                Map<String, Object> resultData = new HashMap<String, Object>();
                resultData.put("buffer", mRecordString.toString());
                mRecordString.delete(0, mRecordString.length());
                mJsApiHandler.sendJsEvent("onRecordBufferReceived", resultData);
            }

            WwLog.w("Wx3rdJsApi", "stopRecordVoiceBuffer");
            VoiceMsgEngine.getSingleInstance().stopRecord();
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            // The encoder is released and cleared so the next start builds a fresh TRSpeex
            // instance.
            if (mSpeex != null) {
                mSpeex.speexRelease();
                mSpeex = null;
            }
            if (mTopBar != null) {
                mTopBar.setButton(48, 0, 0);
            }
            notifySuccess(event, hashMap);
            RecordVoiceBufferNotificationService.Companion.stop(mContext);
        }

    }

    class playSpeexFile extends I3rdJsInterface {

        public playSpeexFile(JsApiHandler jsApiHandler, String event) {
            super(jsApiHandler, event);
        }

        @Override
        public void run(JsApiHandler jsApiHandler, final String event, Bundle paramsData) {
            if (mSpeex == null) {
                mSpeex = new TRSpeex();
                mSpeex.speexDecodeInit();
            }

            File spxFile = new File(VoiceMsgEngine.getVoiceMsgFilePath("test.spx"));
            File decodeFile = new File(VoiceMsgEngine.getVoiceMsgFilePath("test.spx.decode"));
            if (!decodeFile.getParentFile().exists()) {
                decodeFile.getParentFile().mkdirs();
            }
            if (decodeFile.exists()) {
                decodeFile.delete();
            }
            if (spxFile.exists()) {
                byte[] allData = FileUtil.readFile(spxFile);
                WwLog.d("I3rdJsInterface", "playSpeexFile all data size", allData.length);
                // Playback format is fixed at 32000 Hz, mono, 16-bit PCM in streaming mode,
                // regardless of the rate used for recording.
                int minBufferSize = AudioTrack.getMinBufferSize(32000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 32000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
                audioTrack.play();
                try {
                    // decode in 60-byte frames
                    for (int index = 0; index < allData.length - 60; index += 60) {
                        byte[] decodeData = mSpeex.speexDecode(allData, index, (allData.length - index <= 60 ? allData.length - index : 60));
                        audioTrack.write(decodeData, 0, decodeData.length);
                        WwLog.d("I3rdJsInterface", "playSpeexFile decode ok, size", decodeData.length);
                    }
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
                audioTrack.stop();
                audioTrack.release();

                WwLog.d("I3rdJsInterface", "playSpeexFile decode finished, size", decodeFile.length());
            }
        }
    }


    private TRSpeex mSpeex;


    long RECORD_INTERVAL;

    long mLastRecordTime;

    StringBuilder mRecordString;


    class startRecordVoiceBufferInterface extends I3rdJsInterface implements IRecordListener {


        String mRecordFileName;
        private String mCallbackId;
        private File mSpxFile = null;

        public startRecordVoiceBufferInterface(JsApiHandler jsApiHandler, String event) {
            super(jsApiHandler, event);
        }

        @Override
        public void run(final JsApiHandler jsApiHandler, final String event, final Bundle paramsData) {
            WwLog.w("startRecordVoiceBufferInterface", "run");
            // When checkVoip reports true, the request fails immediately and the microphone is not
            // touched.
            if (WeworkUtil.checkVoip(false)) {
                notifyFail(event);
                return;
            }
            PermissionUtils.checkMicPermission(new PermissionUtils.IPermissionCallback() {

                @Override
                public void call(boolean hasPermission) {
                    WwLog.w("startRecordVoiceBufferInterface", "checkMicPermission", hasPermission);
                    if (!hasPermission) {
                        notifyFail(event, "no_permission");
                        return;
                    }


                    // Recorded only after permission is granted, so onError fails the call that
                    // actually started recording.
                    mCallbackId = event;

                    mRecordFileName = VoiceMsgEngine.createVoiceMsgName();
                    // A failed init on a new encoder releases it and leaves mSpeex null, which the
                    // next attempt treats as "create again". An existing encoder is re-initialized
                    // in place.
                    if (mSpeex == null) {
                        mSpeex = new TRSpeex();
                        try {
                            WwLog.e("startRecordVoiceBufferInterface", "speex init err", mSpeex.speexInit());
                        } catch (Throwable e) {
                            WwLog.e(startRecordVoiceBufferInterface.this.event, e);
                            mSpeex.speexRelease();
                            mSpeex = null;
                            notifyFail(mCallbackId);
                            return;
                        }
                    } else {
                        WwLog.e("startRecordVoiceBufferInterface", "speex init err", mSpeex.speexInit());
                    }

                    // A missing or non-numeric value leaves 0, which selects the 60-second default
                    // below.
                    int maxDuration = 0;
                    try {
                        maxDuration = Integer.parseInt(paramsData.getString("maxDuration"));
                    } catch (Throwable e) {
                        WwLog.e("I3rdJsInterface", "startRecordVoiceBufferInterface cast to integer err: ", e);
                    }
                    // Used when "sampleRate" is absent or not an integer. Unlike the startRecord
                    // path, no range check is applied here.
                    int sampleRate = 16000;
                    try {
                        sampleRate = Integer.parseInt(paramsData.getString("sampleRate"));
                    } catch (Throwable e) {
                        WwLog.e("I3rdJsInterface", "startRecordVoiceBufferInterface cast to integer err: ", e);
                    }

                    WwLog.i("I3rdJsInterface", "startRecordVoiceBufferInterface maxDuration", maxDuration, "sampleRate", sampleRate);

                    VoiceMsgEngine.ControlParam ctrlParam = new VoiceMsgEngine.ControlParam();
                    // Nothing is written to file by the engine here. Audio reaches the page only
                    // through onBuffer.
                    ctrlParam.needRecordToFile = false;
                    // Seconds are converted to milliseconds. For example, maxDuration 30 gives
                    // 30000, and 0 or a negative value gives 60000.
                    ctrlParam.maxRecordDuration = (maxDuration <= 0 ? 60 : maxDuration) * 1000;
                    ctrlParam.listener = startRecordVoiceBufferInterface.this;
                    ctrlParam.fileName = "test";
                    ctrlParam.voiceParam.sampleRate = sampleRate;
                    VoiceMsgEngine.getSingleInstance().startRecord(ctrlParam);
                    mSpxFile = new File(VoiceMsgEngine.getVoiceMsgFilePath("test.spx"));
                    if (!mSpxFile.getParentFile().exists()) {
                        mSpxFile.getParentFile().mkdirs();
                    }
                    // Clears any file left by an earlier session at the path that playSpeexFile
                    // reads.
                    mSpxFile.delete();
                    notifySuccess(mCallbackId, null);
                    // Set only after the success notification, that is, after recording was
                    // requested.
                    mIsStartRecordVoiceBufferInterfaceSuccess = true;
                }
            });
        }

        @Override
        public void onAmpChanged(int amp) {
        }

        /**
         * Called with raw PCM chunks from the recorder. Each chunk is Speex-encoded and then
         * Base64-encoded on its own. A flushed buffer is therefore a concatenation of separately
         * padded Base64 pieces, not one continuous stream.
         */
        @Override
        public void onBuffer(byte[] data) {
            Log.i("I3rdJsInterface", "onBuffer " + Thread.currentThread().getName() + " " + (data == null ? "null" : data.length));
            byte[] bytes;
            try {
                bytes = mSpeex.speexEncode(data, 0, data.length);
                Log.i("I3rdJsInterface", "onBuffer after encode bytes.length=" + bytes.length);
            } catch (Throwable e) {
                WwLog.e("I3rdJsInterface", "onBuffer 3304", e);
                // If encoding fails, only this chunk is dropped. Recording continues and later
                // chunks are still buffered.
                return;
            }
            // NO_WRAP keeps line breaks out of the string handed to JavaScript.
            String base64String = Base64.encodeToString(bytes, Base64.NO_WRAP);
            mRecordString.append(base64String);
            // The buffer is flushed to the page at most once per RECORD_INTERVAL ms. Chunks
            // arriving in between accumulate in mRecordString.
            if (System.currentTimeMillis() - mLastRecordTime > RECORD_INTERVAL) {
                // emit onRecordBufferReceived
                Map<String, Object> resultData = new HashMap<String, Object>();
                resultData.put("buffer", mRecordString.toString());
                mRecordString.delete(0, mRecordString.length());
                Log.i("I3rdJsInterface", "onBuffer base64 " + base64String);
                mJsApiHandler.sendJsEvent("onRecordBufferReceived", resultData);
                mLastRecordTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onCompletion() {
            if (mTopBar != null) {
                mTopBar.setButton(48, 0, 0);
            }
        }

        @Override
        public void onError() {
            notifyFail(mCallbackId);
        }

        @Override
        public void onElapseChanged(int elapse) {
        }

        @Override
        public void onStart(int channel) {
            if (mTopBar != null) {
                // The same top-bar button shows a recording label while capture is running, and
                // the other callbacks clear it again.
                mTopBar.setButton(48, 0, com.veltevio.wxwork.R.string.message_record_voice_jsapi);
            }
            // Started on onStart and stopped in onStop or stopRecordVoiceBuffer, so the
            // notification only lasts while recording runs.
            RecordVoiceBufferNotificationService.Companion.start(mContext);
        }

        @Override
        public void onStop() {
            if (mTopBar != null) {
                mTopBar.setButton(48, 0, 0);
            }
            RecordVoiceBufferNotificationService.Companion.stop(mContext);
        }

    }

    private boolean mIsStartRecordVoiceBufferInterfaceSuccess;



    class VoiceRecordJsInterface extends I3rdJsInterface implements IRecordListener {

        String mRecordFileName;
        private String mCallbackId;

        public VoiceRecordJsInterface(JsApiHandler jsApiHandler, String event) {
            super(jsApiHandler, event);
        }

        @Override
        public void onAmpChanged(int amp) {
        }

        @Override
        public void onBuffer(byte[] buffer) {
        }

        @Override
        public void onCompletion() {
            if (mTopBar != null) {
                mTopBar.setButton(48, 0, 0);
            }
            notifyOnVoiceRecordEnd("onCompletion");
        }

        @Override
        public void onError() {
            notifyFail(mCallbackId);

        }

        @Override
        public void onElapseChanged(int elapse) {
        }

        @Override
        public void onStart(int channel) {
            if (mTopBar != null) {
                mTopBar.setButton(48, 0, com.veltevio.wxwork.R.string.message_record_voice_jsapi);
            }
        }

        @Override
        public void onStop() {
            if (mTopBar != null) {
                mTopBar.setButton(48, 0, 0);
            }
        }

        @Override
        public void run(JsApiHandler jsApiHandler, String event, Bundle paramsData) {
            WwLog.w("Wx3rdJsApi", event);
            StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_startRecord", 1);
            if (WeworkUtil.checkVoip(false)) {
                notifyFail(event);
                return;
            }

            /**
             * @params paramsData
             * @key duration 录音时长
             * @key sampleRate 采样率
             * @key numberOfChannels 录音通道数
             * @key encodeBitRate 编码码率
             * @key format 音频格式
             *
             */
            String duration = paramsData.getString("duration", "");
            int sampleRate = Integer.parseInt(paramsData.getString("sampleRate", "16000"));
            int numberOfChannels = 1;
            try {
                numberOfChannels = Integer.parseInt(paramsData.getString("numberOfChannels", "1"));
            } catch (Throwable er) {
                Log.e("Wx3rdJsApi", er.getMessage());
            }
            String encodeBitRate = paramsData.getString("encodeBitRate", "");
            String format = paramsData.getString("format", "");


            // Only a single channel is accepted.
            if (!Arrays.asList(1).contains(numberOfChannels)) {
                notifyFail(event, "numberOfChannels invalid");
                return;
            }
            // Must be one of the listed rates, otherwise the call fails before recording starts.
            if (!Arrays.asList(8000, 11025, 12000, 16000, 22050, 24000, 32000, 44100, 48000).contains(sampleRate)) {
                notifyFail(event, "sampleRate invalid");
                return;
            }

            mCallbackId = event;

            mRecordFileName = VoiceMsgEngine.createVoiceMsgName();

            // Recording starts 100 ms later on the calling thread's Looper. That thread must have
            // a Looper for new Handler() to work.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    VoiceMsgEngine.getSingleInstance().startRecord(mRecordFileName, VoiceRecordJsInterface.this);
                }
            }, 100);

        }

        /**
         * Nothing is sent if the recorded file does not exist. The full path is reported as
         * localId, and VoicePlayJsInterface accepts it because it lies in the voice message
         * folder.
         */
        private void notifyOnVoiceRecordEnd(String reason) {
            WwLog.w("Wx3rdJsApi", "notifyOnVoiceRecordEnd reason:", reason);
            String filePath = VoiceMsgEngine.getVoiceMsgFilePath(mRecordFileName);
            if (!FileUtil.isFileExist(filePath)) {
                return;
            }
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("localId", filePath);
            mJsApiHandler.sendJsEvent("onVoiceRecordEnd", param);
        }

    }




    class VoicePlayJsInterface extends I3rdJsInterface implements IPlayerListener {

        String mLocalId;
        private String mCallbackId;

        public VoicePlayJsInterface(JsApiHandler jsApiHandler, String event) {
            super(jsApiHandler, event);
        }

        @Override
        public void run(JsApiHandler jsApiHandler, String event, Bundle paramsData) {
            StatisticsUtil.addCommonRecordByVid(78502671, "JSAPI_playVoice", 1);
            /**
             * @params paramsData
             * @key localId 需要播放的音频的本地ID
             */
            mCallbackId = event;
            String localId = paramsData.getString("localId");
            if (!isInVoiceMsgFolder(localId)) {
                notifyFail(event, "localId invalid");
                return;
            }
            // Resume only when the player has started, is paused, and is asked for the same
            // localId again. Any other case restarts playback from the beginning with this
            // listener.
            if (SilkPlayerEngine.getInstance().hasStarted() && SilkPlayerEngine.getInstance().isPause() && TextUtil.equalsString(localId, mLocalId)) {
                SilkPlayerEngine.getInstance().resumePlay();
            } else {
                SilkPlayerEngine.getInstance().startPlay(localId, true, this);
            }
            // Stored after the branch, so the next call compares against the file just requested.
            mLocalId = localId;
        }

        /**
         * Accepts a path only if it resolves inside the directory that holds the voice message
         * files. Null or empty input, a missing parent, or an IOException all return false.
         */
        private boolean isInVoiceMsgFolder(String path) {
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            // The base directory is taken from where "test.spx" would live, so it always matches
            // the folder the recording code writes to.
            File baseDir = new File(VoiceMsgEngine.getVoiceMsgFilePath("test.spx")).getParentFile();
            if (baseDir == null) {
                return false;
            }
            try {
                // Both sides are canonicalized so ".." segments and symlinks are resolved before
                // comparing. The trailing separator keeps a sibling such as ".../voice2/x" from
                // matching the base ".../voice".
                String basePath = baseDir.getCanonicalPath() + File.separator;
                String filePath = new File(path).getCanonicalPath();
                return filePath.startsWith(basePath);
            } catch (IOException e) {
                WwLog.e("Wx3rdJsApi", "isInVoiceMsgFolder", e);
                return false;
            }
        }

        /**
         * Events are sent only while the file still exists. localId is echoed back exactly as the
         * page passed it.
         */
        private void notifyOnVoicePlayStart() {
            WwLog.w("Wx3rdJsApi", "notifyOnVoicePlayStart");
            if (!FileUtil.isFileExist(mLocalId)) {
                return;
            }
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("localId", mLocalId);
            mJsApiHandler.sendJsEvent("onVoicePlayBegin", param);
        }

        private void notifyOnVoicePlayEnd(String reason) {
            WwLog.w("Wx3rdJsApi", "notifyOnVoiceRecordEnd reason:", reason);
            if (!FileUtil.isFileExist(mLocalId)) {
                return;
            }
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("localId", mLocalId);
            mJsApiHandler.sendJsEvent("onVoicePlayEnd", param);
        }

        @Override
        public void onCompletion() {
            notifyOnVoicePlayEnd("onCompletion");
        }

        @Override
        public void onError() {
            notifyFail(mCallbackId);
        }

        @Override
        public void onStart() {
            notifyOnVoicePlayStart();
        }

        @Override
        public void onStop() {
        }

    }


}
