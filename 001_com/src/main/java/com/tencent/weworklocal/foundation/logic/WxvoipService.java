package com.tencent.weworklocal.foundation.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.callback.GetWxOpenIdCallBack;
import com.tencent.weworklocal.foundation.callback.GetWxVoipKeyCallBack;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.Wxvoip;

/**
 * WeChat voice/video calls through the local core: open ids, call keys and device state. The
 * call events themselves come from the SaaS core's service under the same topic.
 */
public class WxvoipService extends NativeHandleHolder {
    public static final String TAG = "WxvoipService";

    /**
     * wxvoipService派发的消息
     */
    public class Event {
        /**
         * This class itself dispatches only MSG_CODE_INCALL_NOTIFY and
         * MSG_CODE_WXVOIP_MULTIDEVICE_NOTIFY.
         */
        public static final String EVENT_TOPIC_WXVOIP = "event_topic_wxvoip";
        // 来电通知
        public static final int MSG_CODE_INCALL_NOTIFY = 0x1;
        // 扬声器切换
        public static final int MSG_CODE_SPEAKER_CHANGE = 0x2;
        // 对端视频解码完成
        public static final int MSG_CODE_VIDEO_DECODE_READY = 0x3;
        // 结束通话
        public static final int MSG_CODE_END_CALL = 0x4;
        // 微信音视频多端事件
        public static final int MSG_CODE_WXVOIP_MULTIDEVICE_NOTIFY = 0x5;
        // 微信音视频音频失败
        public static final int MSG_CODE_WXVOIP_AUDIO_FAIL = 0x6;
    }

    public static String []  TOPICS = { Event.EVENT_TOPIC_WXVOIP };

    public WxvoipService(long nativeHandle) {
        this.mNativeHandle = nativeHandle;
    }

    public static WxvoipService getWxvoipService() {
        Application app =  Application.getInstance();
        return app.GetProfileManager().GetCurrentProfile().getServiceManager().getWxvoipService();
    }

    public void getWxVoipKey(byte[] request, GetWxVoipKeyCallBack callback) {
        nativeGetWxVoipKey(mNativeHandle, request, callback);
    }

    public void getWxOpenId(long vid, GetWxOpenIdCallBack callback) {
        try {
            Wxvoip.CSGetWXOpenIdReq tparam = new Wxvoip.CSGetWXOpenIdReq();

            // The request carries exactly one id.
            tparam.wwid = new long[] {
                    vid
            };

            // A serialization or native failure is only logged, and the callback is not invoked in
            // that case.
            getWxOpenId(MessageNano.toByteArray(tparam), callback);
        } catch (Throwable e) {
            WwLog.w(TAG, "getWxOpenId vid: ", vid, e);
        }
    }

    private void getWxOpenId(byte[] request, GetWxOpenIdCallBack callback) {
        nativeGetWxOpenId(mNativeHandle, request, callback);
    }

    public void reportWxVoipDeviceState(byte[] request, ICommonResultCallback callback) {
        nativeReportWxVoipDeviceState(mNativeHandle, request, callback);
    }


    /*
     * native method
     */
    public native void nativeGetWxVoipKey(long handle, byte[] request, GetWxVoipKeyCallBack callback);
    public native void nativeGetWxOpenId(long handle, byte[] request, GetWxOpenIdCallBack callback);
    public native void nativeReportWxVoipDeviceState(long handle, byte[] request, ICommonResultCallback callback);
}
