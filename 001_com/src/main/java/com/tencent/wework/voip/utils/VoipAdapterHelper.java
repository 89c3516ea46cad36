/*
 * Holds one shared copy of a server-supplied adapter config: a list of items, each an integer
 * fieldName with a byte value. getInstance creates the singleton and loads the last saved response
 * from the phone file. loadAdapterConfig(int) makes sure a load was tried before looking up a key,
 * while getAdapterConfig searches only what is already in memory. When a profile is logged in,
 * updateAdapterConfig sends device details through the collection protocol. A successful, newer
 * reply is written to the file and swapped in under mConfigFileLock.
 */
package com.tencent.wework.voip.utils;

import android.os.Build;

import com.tencent.pb.collectionfile.model.GetConfig;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.account.api.IAccount;
import com.tencent.weworklocal.foundation.callback.IGetAdapterConfigCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.CollectionProtocol;

public class VoipAdapterHelper {

    private static final String sConfigFileName = "config.dat";
    /**
     * volatile lets the double-checked locking in getInstance publish the instance only after its
     * config load has run.
     */
    private static volatile VoipAdapterHelper mInstance = null;
    private static String TAG = "VoipAdapterHelper";

    /**
     * Guards reading and writing the config file, together with replacing mAapterConfigRsp.
     */
    private final Object mConfigFileLock = new Object();
    private GetConfig.SCGetConfigRsp mAapterConfigRsp = null;
    private boolean mNeedCheckVersionUpdate = true;

    public static VoipAdapterHelper getInstance() {
        if (mInstance == null) {
            synchronized (VoipAdapterHelper.class) {
                if (mInstance == null) {
                    VoipAdapterHelper instance = new VoipAdapterHelper();
                    // Loading happens before assignment, so no thread gets the instance ahead of
                    // the first load attempt.
                    instance.loadAdapterConfig(false);
                    mInstance = instance;
                }
            }
        }
        return mInstance;
    }

    private synchronized void notifyListener() {
    }

    public void loadAdapterConfig(boolean force) {
        // The inner null test under the lock lets only one thread read the file. A missing file or
        // a failed parse leaves the field null, so a later call tries again.
        if (force || mAapterConfigRsp == null) {
            synchronized (mConfigFileLock) {
                if (mAapterConfigRsp == null) {
                    byte[] data = FileUtil.readPhoneFile(sConfigFileName);
                    if (data != null) {
                        try {
                            mAapterConfigRsp = GetConfig.SCGetConfigRsp.parseFrom(data);
                            printConfigRsp(mAapterConfigRsp);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the value of the first item whose fieldName equals key. For key 2, that is the first
     * item with fieldName 2, or null if there is none or no response is loaded.
     */
    public byte[] loadAdapterConfig(int key) {
        WwLog.d(TAG, "loadAdapterConfig", key);
        loadAdapterConfig(false);
        if (mAapterConfigRsp != null && mAapterConfigRsp.item != null) {
            for (GetConfig.ConfItem confItem : mAapterConfigRsp.item) {
                if (confItem.fieldName == key) {
                    WwLog.d(TAG, "loadAdapterConfig", key, StringUtil.getStringFromUTF8ByteString(confItem.fieldValue));
                    return confItem.fieldValue;
                }
            }
        }

        return null;
    }

    public GetConfig.AutoStartConfig getAutoStartCmpConfig() {
        // Item 2 holds the auto-start config. Null or empty bytes yield null, and a parse failure
        // is logged and also yields null.
        byte[] jsonData = getAdapterConfig(2);
        GetConfig.AutoStartConfig config = null;
        if (jsonData != null && jsonData.length > 0) {
            try{
                config = GetConfig.AutoStartConfig.parseFrom(jsonData);
            }catch (Exception e){
                WwLog.w("AutoStartUtil", "getAutoStartCmpConfig e", e);
            }
        }
        return config;
    }




    /**
     * Unlike loadAdapterConfig(int), this never reads the file, so it returns null whenever
     * nothing has been loaded into memory.
     */
    public byte[] getAdapterConfig(int key) {

        WwLog.d(TAG, "getAdapterConfig", key);
        if (mAapterConfigRsp != null && mAapterConfigRsp.item != null) {
            for (GetConfig.ConfItem confItem : mAapterConfigRsp.item) {
                if (confItem.fieldName == key) {
                    return confItem.fieldValue;
                }
            }
        }

        return null;
    }

    public void updateAdapterConfig() {
        WwLog.d(TAG, "updateAdapterConfig");
        // No request is sent unless the current profile is logged in.
        if (!IAccount.get().isCurrentProfileLogin()) {
            return;
        }

        CollectionProtocol collectionProtocol = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetCollectionProtocol();

        GetConfig.CSGetConfigReq req = new GetConfig.CSGetConfigReq();
        // With seq fixed at 0, any reply whose seq is above 0 is accepted. A reply with seq 5 is
        // stored; one with seq 0 is ignored.
        req.seq = 0;
        req.info = new GetConfig.DeviceInfo();
        req.info.system = WwUtil.getSystemVersion();
        req.info.manufactory = WwUtil.getManufaturer();
        req.info.model = WwUtil.getModel();
        req.info.screenWidth = WwUtil.getScreenWidth();
        req.info.screenHeight = WwUtil.getScreenHeight();
        req.info.imei = WwUtil.getImei();
        req.info.displayId = Build.DISPLAY;
        req.info.versionIncremental = WwUtil.getVersionIncremental();
        req.info.apilevel = String.valueOf(Build.VERSION.SDK_INT);
        req.info.rom = Build.FINGERPRINT;


        collectionProtocol.GetAdapterConfigReq(req, new IGetAdapterConfigCallback() {
            @Override
            public void onResult(boolean isSucess, byte[] data) {
                if (isSucess) {
                    // Cleared on any successful reply, even one that then fails to parse.
                    mNeedCheckVersionUpdate = false;
                    GetConfig.SCGetConfigRsp rsp = null;
                    try {
                        // A parse failure leaves rsp null, so nothing is written or replaced.
                        rsp = GetConfig.SCGetConfigRsp.parseFrom(data);
                    } catch (Exception e) {

                    }

                    WwLog.d(TAG, "GetAdapterConfigReq onResult isSucess: ", isSucess,
                            rsp != null ? rsp.seq : -1L, req.seq);

                    if (rsp != null && rsp.seq > req.seq) {
                        // Holding the lock keeps the file write and the field swap from
                        // interleaving with loadAdapterConfig reading the file.
                        synchronized (mConfigFileLock) {
                            // The raw bytes are saved so that the next load parses this same
                            // response.
                            FileUtil.writePhoneFile(sConfigFileName, data);
                            mAapterConfigRsp = rsp;
                            printConfigRsp(mAapterConfigRsp);
                        }

                        notifyListener();
                    }
                } else {

                    WwLog.d(TAG, "GetAdapterConfigReq onResult isSucess: ", isSucess);
                }
            }
        });
    }

    /**
     * Logs the seq and every item, decoding each value as UTF-8 text.
     */
    private static void printConfigRsp(GetConfig.SCGetConfigRsp rsp) {
        if (rsp == null) {
            WwLog.d(TAG, "printConfigRsp null");
            return;
        }
        WwLog.d(TAG, "printConfigRsp ", rsp.seq);
        if (rsp.item != null) {
            for (GetConfig.ConfItem item : rsp.item) {
                WwLog.d(TAG, "printConfigRsp items", item.fieldName, StringUtil.getStringFromUTF8ByteString(item.fieldValue));
            }
        }
    }


}
