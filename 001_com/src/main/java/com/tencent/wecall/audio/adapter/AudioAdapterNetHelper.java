/*
 * Sends the device's adapter config request and handles the reply. The request carries the model,
 * SDK version, manufacturer, local jar version and type 2. A reply of type 2 refreshes
 * AdapterManager's sync time and, when the error is 0, passes the jar name, version, bytes and MD5
 * to AdapterManager for saving. The helper passes itself as the task listener, so replies come
 * back through onRespData.
 */
package com.tencent.wecall.audio.adapter;

import com.tencent.pb.common.config.PbConfig;
import com.tencent.pb.common.network.INetTaskListener;
import com.tencent.pb.common.network.NetTaskHelper;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;

public class AudioAdapterNetHelper implements INetTaskListener {
    private static final String TAG = "PbAudio.AdapterNetHelper";
    
    private static volatile AudioAdapterNetHelper mInstance = null;
    public static AudioAdapterNetHelper getInstance() {
        if (mInstance == null) {
            synchronized (AudioAdapterNetHelper.class) {
                if (mInstance == null) {
                    mInstance = new AudioAdapterNetHelper();
                }
            }
        }
        return mInstance;
    }
    
    private AudioAdapterNetHelper() {
        
    }
    
    //////////////////////////////////////////////////////
    // cmd perform
    public void checkAudioAdapterForstage() {
    }
    
    public void sendCSAdaptConfigReqBackstage() {
        // Model and manufacturer are left unset when their helpers return null; String.valueOf
        // never returns null, so systemVer and jarVer are always set.
        ProtocolContacts.CSAdaptConfigReq req = new ProtocolContacts.CSAdaptConfigReq();
        String tmp = WwUtil.getModel();
        if(null != tmp){
            req.model = tmp;
        }
        tmp = String.valueOf(WwUtil.getSDKVersion());
        if(null != tmp){
            req.systemVer = tmp;
        }
        tmp = WwUtil.getManufaturer();
        if(null != tmp){
            req.manuFactory = tmp;
        }
        
        // Typically 1 when no version has been stored, or 0 after clearLocalJar.
        tmp = String.valueOf(AdapterManager.getInstance().getLocalVersion());
        req.jarVer = tmp != null?tmp:"";
        req.type = 2;
        if (PbConfig.IS_TEST_AUDIO_AUTO_ADAPTER) {
            
        }
        // This URI name is the one onRespData matches to route the reply.
        NetTaskHelper.getSingleInstance().doSendTaskForShort(this
                , 29
                , "CsCmd.Cmd_CSAdaptConfigReq", req);

        Log.d(TAG, "sendCSAdaptConfigReq");
    }

    @Override
    public void onRespData(String uriName, int sequence, int errCode, byte[] data) {
        Log.d(TAG, "onRespData errCode = "+errCode);
        // Replies for any other URI name are ignored.
        if (uriName.equals("CsCmd.Cmd_CSAdaptConfigReq")) {
            onSCAdaptConfigRespBackstage(errCode, data);
        }
    }

    private void onSCAdaptConfigRespBackstage(int err, byte[] data) {
        Log.d(TAG, "onSCAdaptConfigRespBackstage:" + err);
        try {
            // Parsed even when err is nonzero; a parse failure is caught and logged below.
            ProtocolContacts.SCAdaptConfigResp rsp = ProtocolContacts.SCAdaptConfigResp.parseFrom(data);
            if (rsp == null) return;
            if (rsp.type != 2) return;
            // Saved before the error check, so an error reply of the right type still defers the
            // next automatic check by a day.
            AdapterManager.getInstance().saveSyncTime(System.currentTimeMillis());
            if (err == 0) {
                if (PbConfig.IS_TEST_AUDIO_AUTO_ADAPTER) {
                    
                }
                AdapterManager.getInstance().asyncSaveJarFileBackstage(rsp.jarName, rsp.jarVer, rsp.jarPkg, rsp.jarMD5);
            }
        } catch (Exception e) {
            Log.w(TAG, "Exception onSCAdaptConfigResp:" + e.toString());
        }
    }
}
