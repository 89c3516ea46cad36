/*
 * Requests the type-3 adapt config from the server at most once every two hours while a network is
 * connected. The response is kept only if its version beats the one PhoneAuthEngine has stored.
 * checkPhoneAuthReq gates on isCanCheckPhoneAuth, which records the request time, and then sends
 * CSAdaptConfigReq with the device model, SDK version, manufacturer and current version, and also
 * starts a NetSceneGetConfig. The reply arrives through onRespData as this object is the task
 * listener.
 */
package com.tencent.pb.auth;

import com.tencent.pb.common.network.INetTaskListener;
import com.tencent.pb.common.network.NetTaskHelper;
import com.tencent.pb.common.network.NetworkUtil;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.common.util.ConfigFactory;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.contact.model.NetSceneGetConfig;
import com.tencent.wework.common.utils.WwUtil;

public class PhoneAuthNetHelper implements INetTaskListener {
    private static final String TAG = "PhoneAuthNetHelper";
    private volatile static PhoneAuthNetHelper mInstance = null;
    /**
     * Two hours in milliseconds: 2 × 60 × 60 × 1000 = 7,200,000.
     */
    private static int REQ_TIME_SPACE = 2 * 60 * 60 * 1000;
    private static String PHONE_AUTH_REQ_KEY = "phone_auth_req_key";

    public static PhoneAuthNetHelper getSingleInstance() {
        if (mInstance == null) {
            synchronized (PhoneAuthNetHelper.class) {
                if (mInstance == null) {
                    mInstance = new PhoneAuthNetHelper();
                }
            }
        }
        return mInstance;
    }

    public boolean isCanCheckPhoneAuth() {
        if (!NetworkUtil.isNetworkConnected()) {
            Log.w(TAG, "isCanCheckPhoneAuth isNetworkConnected is false");
            return false;
        }
        long lastReqTime = ConfigFactory.getInstance().getPushConfig_SingleProcess().getLong(PHONE_AUTH_REQ_KEY);
        long now = System.currentTimeMillis();
        // Allowed when more than the interval has passed or the clock moved back before the stored
        // time. For example, last = 1,000,000 and now = 5,000,000 give a gap of 4,000,000, which
        // is under 7,200,000, so the request is refused.
        if (!(now - lastReqTime > REQ_TIME_SPACE || now < lastReqTime)) {
            Log.w(TAG, "isCanCheckPhoneAuth: false");
            return false;
        } else {
            // The time is recorded as soon as permission is granted, before anything is sent, so
            // calling this method alone uses up the two-hour slot even if the send later fails.
            ConfigFactory.getInstance().getPushConfig_SingleProcess().setLong(PHONE_AUTH_REQ_KEY, now);
            Log.w(TAG, "isCanCheckPhoneAuth: true");
            return true;
        }
    }

    public void checkPhoneAuthReq() {
        Log.w(TAG, "checkPhoneAuthReq");
        if (isCanCheckPhoneAuth()) {
            sendCSPhoneAuthReq();
            new NetSceneGetConfig().doScene(null);
        }
    }

    private void sendCSPhoneAuthReq() {
        ProtocolContacts.CSAdaptConfigReq req = new ProtocolContacts.CSAdaptConfigReq();

        String model = WwUtil.getModel();
        if (model != null) {
            req.model = model;
        }
        String sdkVersion = String.valueOf(WwUtil.getSDKVersion());
        if (sdkVersion != null) {
            req.systemVer = sdkVersion;
        }

        String manufaturer = WwUtil.getManufaturer();
        if (manufaturer != null) {
            req.manuFactory = manufaturer;
        }

        int version = PhoneAuthEngine.getSingleInstance().getVersion();
        // A negative stored version is sent as 0.
        if (version < 0) {
            version = 0;
        }
        req.jarVer = String.valueOf(version);

        req.type = 3;

        // The response is routed back to onRespData on this listener under the same command
        // string.
        NetTaskHelper.getSingleInstance().doSendTaskForShort(this, 29, "CsCmd.Cmd_CSAdaptConfigReq", req);

        Log.d(TAG, "sendCSPhoneAuthReq model: ", model, " manufaturer: ", manufaturer, " sdkVersion: ", sdkVersion, " authVersion: ", version);
    }

    @Override
    public void onRespData(String cmd, int seq, int ret, byte[] data) {
        // Other commands and any nonzero ret are dropped.
        if ("CsCmd.Cmd_CSAdaptConfigReq".equals(cmd)) {
            Log.w(TAG, "onPhoneAuthResp errCode: ", ret);
            if (ret == 0) {
                onPhoneAuthResp(data);
            }
        }
    }

    private void onPhoneAuthResp(byte[] data) {
        if (data == null) {
            Log.w(TAG, "onPhoneAuthResp data is null");
            return;
        }
        try {
            ProtocolContacts.SCAdaptConfigResp resp = ProtocolContacts.SCAdaptConfigResp.parseFrom(data);
            if (resp == null || resp.type != 3) {
                Log.w(TAG, "onPhoneAuthResp  type is ", (resp == null ? " resp is null " : resp.type));
                return;
            }
            int authVersion = PhoneAuthEngine.getSingleInstance().getVersion();
            int jarVersion = 0;
            try {
                // An unparseable jarVer leaves jarVersion at 0, which is not greater than any
                // non-negative stored version, so the response is discarded.
                jarVersion = Integer.parseInt(resp.jarVer);
            } catch (Exception e) {
                Log.w(TAG, "onPhoneAuthResp parseInt jarVersion ", e);
            }
            // Only a strictly newer version is saved; an equal version is ignored.
            if (jarVersion <= authVersion) {
                Log.w(TAG, "onPhoneAuthResp jarVersion is ", jarVersion, "  authVersion is ", authVersion);
                return;
            }
            Log.w(TAG, "onPhoneAuthResp authVersion: ", authVersion, " authVersion: ", authVersion, " resp.checkrecordauth length is ", (resp.checkrecordauth == null ? 0 : resp.checkrecordauth.length));
            // The config is written before the version is advanced, and the engine parses these
            // raw bytes again on its next lookup.
            PhoneAuthEngine.getSingleInstance().savePhoneAuthConfig(data);
            PhoneAuthEngine.getSingleInstance().setVersion(jarVersion);
        } catch (Exception e) {
            Log.w(TAG, "onPhoneAuthResp: ", e);
        }
    }
}
