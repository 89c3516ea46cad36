/*
 * Singleton front end that forwards sender operations to the native engine through JniBridge.call.
 * Each call passes a method name and, where needed, a flag, string, encoded byte array or
 * Encodable. init() must run first: until it sets mInitFlag, most public methods only log and
 * return, with startCast and recoveryCast returning 1. setAbilityConfig records whether mirroring
 * is used. When it is, startCast and recoveryCast first store the screen-capture permission in
 * Xcast properties and stop with 501 or 502 if that fails. startStream and stopStream separately
 * schedule and cancel an SSDP discovery job.
 */
package com.tencent.tcd.sender;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.avlab.sdk.Xcast;
import com.tencent.avlab.sdk.XcastVariant;
import com.tencent.tcd.DeviceInfoHolder;
import com.tencent.tcd.bean.TCDAbilityConfig;
import com.tencent.tcd.bean.TCDChannelConfig;
import com.tencent.tcd.bean.TCDPrivateConfig;
import com.tencent.tcd.jni.JniBridge;
import com.tencent.tcd.jni.ProtocolCodec;
import com.tencent.tcd.sender.bridge.CastConfigSerializer;
import com.tencent.tcd.sender.bridge.RecoveryInfoSerializer;
import com.tencent.tcd.sender.bridge.SenderBridge;
import com.tencent.tcd.sender.bridge.SenderConfigEncoder;
import com.tencent.tcd.sender.service.TCDSSDPDiscoveryJobService;
import com.tencent.tcd.serial.AbilityConfigWriter;
import com.tencent.tcd.serial.ChannelConfigEncoder;
import com.tencent.tcd.serial.PrivateConfigEncoder;
import com.tencent.tcd.util.Logger;

import java.io.IOException;

public class TCDEngineSender {
    private static final String TAG = "TCDEngineSender";
    private static volatile TCDEngineSender mInstance = null;


    private TCDEngineSender() {
    }

    /**
     * Double-checked locking; it relies on mInstance being volatile so another thread never sees a
     * partly built instance.
     */
    public static TCDEngineSender getInstance() {
        if (mInstance == null) {
            synchronized (TCDEngineSender.class) {
                if (mInstance == null) {
                    mInstance = new TCDEngineSender();
                }
            }
        }
        return mInstance;
    }


    private void logNotInitialized() {
        Logger.log(TAG, "TCDEngineSender has not initialized");
    }

    private SenderBridge mJniService = new SenderBridge();
    private TCDCastPermissionInfo mPermissionInfo = null;
    /**
     * Set only by init() with a non-null context; getSDKVersion, setAbilityConfig, setAppChannel,
     * setPrivateConfig, startStream and stopStream don't check it.
     */
    private boolean mInitFlag = false;
    private JobScheduler mJobScheduler = null;
    /**
     * Defaults to true, so until setAbilityConfig says otherwise every startCast needs a valid
     * permission.
     */
    private boolean mUsingMirror = true;

    private final int SSDP_JOB_ID = 10001;


    public void init(Context context) {
        if (context == null) {
            return;
        }

        DeviceInfoHolder.init(context);
        mInitFlag = true;
    }

    public String getSDKVersion() {
        return DeviceInfoHolder.getVersion();
    }

    public void startCheckNetwork() {
        if (!mInitFlag) {
            logNotInitialized();
            return;
        }

        JniBridge.call("startCheckNetwork");
    }

    public void stopCheckNetwork() {
        if (!mInitFlag) {
            logNotInitialized();
            return;
        }

        JniBridge.call("stopCheckNetwork");
    }

    public void setListener(TCDSenderListener tcdListener) {
        if (!mInitFlag) {
            logNotInitialized();
            return;
        }

        mJniService.registerListener(tcdListener);
        // The native side only learns whether the listener is null; the listener object itself
        // goes to mJniService.
        JniBridge.call("setListener", tcdListener == null);
    }

    public void setLogDir(String path) {
        if (!mInitFlag) {
            logNotInitialized();
            return;
        }

        JniBridge.call("setLogDir", path);
    }

    public int getCastState() {
        if (!mInitFlag) {
            logNotInitialized();
            return 0;
        }

        ProtocolCodec.Decoder decoder = JniBridge.call("getCastState");
        int result = 0;
        try {
            // The reply's first item is unboxed as an Integer; an IOException leaves the result at
            // 0.
            result = (Integer)decoder.readValue();
        } catch (IOException e) {
            Logger.log("getCastState e = " + e);
        }
        return result;
    }

    public String getErrorMsg() {
        if (!mInitFlag) {
            logNotInitialized();
            return null;
        }

        ProtocolCodec.Decoder decoder = JniBridge.call("getErrorMsg");
        String error = null;
        try {
            error = (String)decoder.readValue();
        } catch (IOException e) {
            Logger.log("getErrorMsg e = " + e);
        }
        return error;
    }

    public void setAbilityConfig(final TCDAbilityConfig config) {
        // Must be called before startCast/recoveryCast to matter, since those read mUsingMirror to
        // decide whether to set the capture permission.
        mUsingMirror = config.usingMirror;

        AbilityConfigWriter writer = AbilityConfigWriter.of(config);
        JniBridge.call("setAbilityConfig", writer);
    }

    public void setAppChannel(TCDChannelConfig info) {
        byte[] data = ChannelConfigEncoder.encode(info);
        JniBridge.call("setAppChannel", data);
    }

    public void startTCDEngine(final TCDSenderConfig config) {
        if (!mInitFlag) {
            logNotInitialized();
            return;
        }

        byte[] data = SenderConfigEncoder.encode(config);
        JniBridge.call("startTCDEngine", data);
    }

    public void stopTCDEngine() {
        if (!mInitFlag) {
            logNotInitialized();
            return;
        }

        JniBridge.call("stopTCDEngine");
    }

    public int startCast(TCDCastConfig castConfig, TCDCastPermissionInfo info) {
        if (!mInitFlag) {
            logNotInitialized();
            return 1;
        }

        // Return codes: 1 when not initialised, 501 or 502 from setCapturePermission, otherwise 0
        // once the config is passed on; the native call's outcome isn't reported here.
        if (mUsingMirror) {
            int ret = setCapturePermission(info);
            if (ret != 0) {
                return ret;
            }
        }

        ProtocolCodec.Encodable data = CastConfigSerializer.fromConfig(castConfig);
        JniBridge.call("startCast", data);
        return 0;
    }

    public void stopCast() {
        if (!mInitFlag) {
            logNotInitialized();
            return;
        }

        JniBridge.call("stopCast");
    }

    public int recoveryCast(TCDRecoveryInfo recInfo, TCDCastPermissionInfo permissionInfo) {
        if (!mInitFlag) {
            logNotInitialized();
            return 1;
        }

        if (mUsingMirror) {
            int ret = 0;
            // A null or cancelling recovery skips the permission step, so ret stays 0 and the
            // recovery info still goes to the native side.
            if (recInfo != null && !recInfo.cancel)
            {
                ret = setCapturePermission(permissionInfo);
            }

            if (ret != 0) {
                return ret;
            }
        }

        ProtocolCodec.Encodable data = RecoveryInfoSerializer.fromInfo(recInfo);
        JniBridge.call("recoveryCast", data);
        return 0;
    }

    public void addCast(TCDCastConfig cast) {
        if (!mInitFlag) {
            logNotInitialized();
            return;
        }

        ProtocolCodec.Encodable data = CastConfigSerializer.fromConfig(cast);
        JniBridge.call("addCast", data);
    }

    public void pauseCast(boolean isPause) {
        if (!mInitFlag) {
            logNotInitialized();
            return;
        }

        JniBridge.call("pauseCast", isPause);
    }

    public void setPrivateConfig(TCDPrivateConfig privateConfig) {
        byte[] data = PrivateConfigEncoder.encode(privateConfig);
        JniBridge.call("setPrivateConfig", data);
    }

    private int setCapturePermission(TCDCastPermissionInfo info) {
        // 501 means no usable permission was supplied: null info, a zero code or null data.
        if (info == null || info.permissionCode == 0 || info.permissionData == null)
        {
            return 501;
        }

        // The first entry of the screen-capture device list names the device whose settings are
        // written; a missing or empty list gives 502.
        XcastVariant value = Xcast.getProperty("device.screen-capture");
        if (value == null || value.size() < 1) {
            Logger.getInstance().log("XCast capture size(%d) error!", value == null ? 0 : value.size());
            return 502;
        }

        String device = value.strAt(0);

        // For a device listed as D the key becomes "device.screen-capture.D.setting".
        String key = String.format("device.screen-capture.%s.setting", device);
        XcastVariant property = Xcast.getProperty(key);

        // If no settings come back, a new empty variant is filled and written instead.
        if (property == null) {
            property = new XcastVariant();
        }

        property.set("auth_result_code", info.permissionCode);
        property.set("auth_result_data", info.permissionData);

        int ret = Xcast.setProperty(key, property);

        Logger.getInstance().log((Object) ("XCast set capture property result: " + ret));

        if (ret != 0) {
            Logger.getInstance().log("XCast set capture property error message: " + Xcast.errMsg(), new Object[0]);
            return 502;
        }

        // Stored only after Xcast accepted the property; a failed attempt leaves the previous
        // value.
        mPermissionInfo = info;
        return 0;
    }

    //处理SSDP discovery相关
    public boolean startStream(Context context) {
        // Both cached SSDP responses, DLNA and GCast, must be non-empty; otherwise nothing is
        // scheduled and false is returned.
        if (TextUtils.isEmpty(TCDSSDPDiscoveryJobService.getDLNARsp()) || TextUtils.isEmpty(TCDSSDPDiscoveryJobService.getGCastRsp())) {
            return false;
        }
        if (null == mJobScheduler) {
            mJobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        }
        // With a fixed job id, scheduling again replaces any pending job with that id rather than
        // adding a second one; stopStream cancels by the same id.
        JobInfo.Builder builder = new JobInfo.Builder(SSDP_JOB_ID, new ComponentName(context, TCDSSDPDiscoveryJobService.class));
        // A minimum latency of 1 ms lets the job run almost at once; setPersisted(false) drops it
        // on reboot.
        builder.setMinimumLatency(1);
        builder.setPersisted(false);
        mJobScheduler.schedule(builder.build());
        return true;
    }

    public void stopStream() {
        if (null != mJobScheduler) {
            try {
                // Clearing the reference makes the next startStream fetch the scheduler again; if
                // cancel throws, the reference is kept and the exception discarded.
                mJobScheduler.cancel(SSDP_JOB_ID);
                mJobScheduler = null;
            }catch (Exception ignored) {
            }
        }
    }

    public void updateAuthInfo(String authInfo) {
        if (!mInitFlag) {
            logNotInitialized();
            return;
        }

        JniBridge.call("updateAuthInfo", authInfo);
    }

    public void disableLogReport() {
        if (!mInitFlag) {
            logNotInitialized();
            return;
        }

        JniBridge.call("disableLogReport");
    }
}
