package com.tencent.weworklocal.foundation.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.android.support.util.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.callback.GetWxOpenIdCallBack;
import com.tencent.weworklocal.foundation.callback.GetWxVoipKeyCallBack;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.common.WeakObserverList;
import com.tencent.weworklocal.foundation.model.pb.Wxvoip;
import com.tencent.wework.foundation.observer.IWxVoipServiceObserver;

/**
 * Acts as its own observer. Native notifications reach an internal observer, fan out to
 * mOutObservers, and end up as event-center events.
 */
public class WxvoipService extends NativeHandleHolder implements IWxVoipServiceObserver {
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
    private WxVoipServiceObserverInternal mInternalObserver = null;
    private WeakObserverList<IWxVoipServiceObserver> mOutObservers = new WeakObserverList<IWxVoipServiceObserver>();

    public WxvoipService(long nativeHandle) {
        this.mNativeHandle = nativeHandle;
    }

    public static WxvoipService getWxvoipService() {
        Application app =  Application.getInstance();
        return app.GetProfileManager().GetCurrentProfile().getServiceManager().getWxvoipService();
    }

    @Override
    protected void finalize() {
        // Zeroing the handle makes any later call a no-op. The internal observer is freed only
        // while the handle is still nonzero.
        if (mNativeHandle != 0) {
            if (mInternalObserver != null) {
                mInternalObserver.Free(64);
                mInternalObserver = null;
            }
            mNativeHandle = 0;
        }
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


    /**
     * Registering the service itself routes native notifications into event-center dispatch.
     */
    public void initObserver() {
        WwLog.w(TAG, "initObserver in saas");
        addObserver(this);
    }

    private void addObserver(IWxVoipServiceObserver observer) {
        // Must be called on the main thread. The list lock also guards creation of the internal
        // observer.
        Check.ensureInMainThread();
        synchronized (mOutObservers) {
            mOutObservers.addObserver(observer);
            updateInternalObserver();
        }
    }

    public void removeInernalObserver(){
        // Drops only the native registration. mOutObservers keeps its entries, so the next add or
        // remove on a non-empty list registers a fresh internal observer.
        if (mInternalObserver != null) {
            nativeRemoveObserver(mNativeHandle, mInternalObserver);
            WwLog.w(TAG, "removeInernalObserver in saas mInternalObserver", mInternalObserver);
            mInternalObserver = null;
        }
    }
    private void removeObserver(IWxVoipServiceObserver observer) {
        Check.ensureInMainThread();
        synchronized (mOutObservers) {
            mOutObservers.removeObserver(observer);
            updateInternalObserver();
        }
    }

    private void updateInternalObserver() {
        // A single internal observer serves all outer observers. It is created when the list first
        // becomes non-empty and is not unregistered here when the list empties.
        if (!mOutObservers.isEmpty() && mInternalObserver == null) {
            mInternalObserver = newInternalObserver();
            nativeAddObserver(mNativeHandle, mInternalObserver);
        }
    }

    private WxVoipServiceObserverInternal newInternalObserver() {
        return new WxVoipServiceObserverInternal() {
            public void onWxVoipInviteNotify(byte[] buffer) {
                // The string matches the IWxVoipServiceObserver method name, so renaming that
                // method means updating it here.
                mOutObservers.Notify("onWxVoipInviteNotify", new Object[]{buffer});
            }

            public void onWxVoipdMultiDeviceNotify(byte[] buffer) {
                mOutObservers.Notify("onWxVoipdMultiDeviceNotify", new Object[]{buffer});
            }
        };
    }

    abstract class WxVoipServiceObserverInternal extends NativeHandleHolder implements IWxVoipServiceObserver {
        private WxVoipServiceObserverInternal() {}
    }

    /*
     * native method
     */
    public native void nativeGetWxVoipKey(long handle, byte[] request, GetWxVoipKeyCallBack callback);
    public native void nativeGetWxOpenId(long handle, byte[] request, GetWxOpenIdCallBack callback);
    public native void nativeReportWxVoipDeviceState(long handle, byte[] request, ICommonResultCallback callback);
    private native void nativeAddObserver(long handle, WxVoipServiceObserverInternal wxVoipServiceObserver);
    private native void nativeRemoveObserver(long handle, WxVoipServiceObserverInternal wxVoipServiceObserver);

    @Override
    public void onWxVoipInviteNotify(byte[] buffer) {
        WwLog.w(TAG, "onWxVoipInviteNotify");
        // The buffer is passed through unchanged as the event payload.
        WwUtil.getEventCenter().dispatchEvent(Event.EVENT_TOPIC_WXVOIP, Event.MSG_CODE_INCALL_NOTIFY, 0, 0, buffer);
    }

    @Override
    public void onWxVoipdMultiDeviceNotify(byte[] buffer) {
        WwLog.w(TAG, "onWxVoipdMultiDeviceNotify");
        WwUtil.getEventCenter().dispatchEvent(Event.EVENT_TOPIC_WXVOIP, Event.MSG_CODE_WXVOIP_MULTIDEVICE_NOTIFY, 0, 0, buffer);

    }

}
