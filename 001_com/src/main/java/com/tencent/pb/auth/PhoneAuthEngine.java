/*
 * Serves record-permission guidance entries (CheckRecordAuth) looked up by error code. The entries
 * come from a phone file written by savePhoneAuthConfig. They are parsed lazily on the first
 * lookup and cached in list, and each save clears isReadAuthConfig so the next lookup parses the
 * file again. When no cached entry matches, error codes 8 and 2 fall back to locally built entries
 * whose guide URL depends on which security app is installed. The engine also stores the config
 * version number and offers a static check for whether an audio buffer holds only zero samples.
 */
package com.tencent.pb.auth;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.SecurityAppUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WwUtil;

import java.util.Arrays;
import java.util.List;

public class PhoneAuthEngine {
    private static final String TAG = "PhoneAuthEngine";
    public static final String DEFAULT_BUSY_RECORD_URL = "http://dianhua.qq.com/cgi-bin/readtemplate?t=wecall_record_guide&id=record#record";
    private static final String DEFAULT_URL = "http://dianhua.qq.com/cgi-bin/readtemplate?t=wecall_record_guide";
    private static final String LBE_ENTRY_ACTIVITY = "http://dianhua.qq.com/cgi-bin/readtemplate?t=wecall_record_guide&rom=lbe&id=lbe#lbe";
    private static final String QQ_ENTRY_ACTIVITY = "http://dianhua.qq.com/cgi-bin/readtemplate?t=wecall_record_guide&rom=guanjia&id=guanjia#guanjia";
    private static final String QIHOO_ENTRY_ACTIVITY = "http://dianhua.qq.com/cgi-bin/readtemplate?t=wecall_record_guide&rom=shabi&id=shabi#shabi";
    private static final String PHONE_AUTH_CONFIG = "phone_auth_config2";
    private static final String PHONE_AUTH_VERSION_CODE = "phone_auth_version_code";
    private static final String DEFAULT_CAMERA_GUIDE_URL = "http://dianhua.qq.com/cgi-bin/readtemplate?t=wecall_camera_guide";
    private static final String DEFAULT_LBE_CAMERA_GUIDE_URL = "http://dianhua.qq.com/cgi-bin/readtemplate?t=wecall_camera_guide&rom=lbe&id=lbe#lbe";
    private static final String DEFAULT_QIHOO_CAMERA_GUIDE_URL = "http://dianhua.qq.com/cgi-bin/readtemplate?t=wecall_camera_guide&rom=shabi&id=shabi#shabi";
    private static final String DEFAULT_QQ_CAMERA_GUIDE_URL = "http://dianhua.qq.com/cgi-bin/readtemplate?t=wecall_camera_guide&rom=guanjia&id=guanjia#guanjia";

    /**
     * Volatile, so the double-checked locking in getSingleInstance never hands out a partly built
     * instance.
     */
    private volatile static PhoneAuthEngine mInstance = null;
    /**
     * Cached parse result; stays null when the file is absent, fails to parse or has the wrong
     * type.
     */
    private ProtocolContacts.CheckRecordAuth[] list = null;
    /**
     * Set once a read has been attempted, even a failed one, so a missing file is not read again
     * on every lookup until the next save.
     */
    private boolean isReadAuthConfig = false;

    public static PhoneAuthEngine getSingleInstance() {
        if (mInstance == null) {
            synchronized (PhoneAuthEngine.class) {
                if (mInstance == null) {
                    mInstance = new PhoneAuthEngine();
                }
            }
        }
        return mInstance;
    }

    public void setVersion(int version) {
        Log.w(TAG, "setVersion version: ", version);
        // PhoneAuthNetHelper compares a response's version with this stored value and saves the
        // response only when it is strictly greater.
        FileUtil.writePhoneFile(PHONE_AUTH_VERSION_CODE, version);
    }

    public int getVersion() {
        int version = FileUtil.readIntPhoneFile(PHONE_AUTH_VERSION_CODE);
        Log.w(TAG, "getVersion version: ", version);
        return version;
    }

    /**
     * Synchronized with the lookup methods so that resetting the flag cannot interleave with a
     * parse in progress; the raw response bytes are stored unparsed, and null data is logged as
     * length 0.
     */
    public synchronized void savePhoneAuthConfig(byte[] data) {
        FileUtil.writePhoneFile(PHONE_AUTH_CONFIG, data);
        // Forces the next getRecordAuthConfig or getRecordAuths call to parse the new file.
        isReadAuthConfig = false;
        Log.w(TAG, "savePhoneAuthConfig checkRecordAuth data length is ", data != null ? data.length : 0);
    }


    /**
     * Not synchronized itself; it is called only from synchronized methods. The flag is set first
     * so that every exit, including the null returns, counts as a completed read.
     */
    private ProtocolContacts.CheckRecordAuth[] readPhoneAuthConfig() {
        isReadAuthConfig = true;

        byte[] data = FileUtil.readPhoneFile(PHONE_AUTH_CONFIG);
        if (data == null) {
            return null;
        }
        ProtocolContacts.SCAdaptConfigResp resp = null;
        try {
            resp = ProtocolContacts.SCAdaptConfigResp.parseFrom(data);
            // Only type 3 is accepted, the type PhoneAuthNetHelper requests.
            if (resp == null || resp.type != 3) {
                Log.w(TAG, "onPhoneAuthResp  type is ", (resp == null ? " resp is null " : resp.type));
                return null;
            }
        } catch (Exception e) {
            // On a parse exception resp stays null and the check below returns null.
            Log.w(TAG, "onPhoneAuthResp: ", e);
        }
        if (resp == null) {
            return null;
        }
        Log.w(TAG, "readPhoneAuthConfig resp.checkrecordauth length is ", (resp.checkrecordauth != null ? resp.checkrecordauth.length : 0));
        return resp.checkrecordauth;
    }


    public static int MAX_INVALID_DATA_COUNT = 5;
    public static final int CAMERA_DATA_VALID = 0;
    public static final int CAMERA_DATA_NULL = -1;
    public static final int CAMERA_DATA_ALL_ZERO = -2;

    /**
     * Returns CAMERA_DATA_NULL for null or empty input, otherwise counts the 16-bit samples equal
     * to zero. For example, bytes {0,0,0,0} give count 2 and 2 zeros, so the result is -2, while
     * {0,0,1,0} has a sample of 1 and is valid. A trailing odd byte is ignored, so a single-byte
     * array has count 0 and reports all-zero.
     */
    public static int checkCameraDataValidity(byte[] data) {
        if (data == null || data.length < 1) {
            return CAMERA_DATA_NULL;
        }

        // data is read as little-endian 16-bit samples
        int count = data.length / 2;
        int allZeroTimes = 0;
        for (int i = 0; i < count; i++) {
            // The low byte is masked to stop sign extension and the high byte is shifted into
            // place; bytes 0x00,0x01 form 256, which is non-zero.
            if ((short) ((data[i * 2 + 0] & 0xff) | (data[i * 2 + 1] << 8)) == 0) {
                allZeroTimes++;
            }
        }

        if (allZeroTimes >= count) {
            return CAMERA_DATA_ALL_ZERO;
        }
        return CAMERA_DATA_VALID;
    }

    /**
     * Entries from the cached config win over the local fallbacks, and the first entry in array
     * order with a matching errorcode is returned.
     */
    public synchronized ProtocolContacts.CheckRecordAuth getRecordAuthConfig(int errorCode) {
        Log.w(TAG, "getRecordAuthConfig,errorCode=", errorCode);
        if (!isReadAuthConfig) {
            list = readPhoneAuthConfig();
        }

        if (list != null && list.length > 0) {
            for (ProtocolContacts.CheckRecordAuth recordAuth : list) {
                if (recordAuth != null && recordAuth.errorcode == errorCode) {
                    Log.d(TAG, "getRecordAuthConfig errorCode: ", errorCode, " authCode: ", recordAuth.authcode, " body: ", recordAuth.bodytext,
                            " action: ", recordAuth.actiontext, " url: ", recordAuth.actionidurl);
                    return recordAuth;
                }
            }
        }

        // Code 8 always yields an entry, even when no config file exists.
        if (errorCode == 8) {
            return createDefaultInitCameraFailedConfig(8);
        }

        // For code 2 the installed security apps are checked in a fixed order and the first one
        // found decides the entry; if none is installed the method falls through to null.
        if (errorCode == 2) {
            if (WwUtil.isApkExist("com.qihoo360.mobilesafe")) {
                Log.w(TAG, "getRecordAuthConfig is createRecordNoAuthBy360LocalConfig errorCode: ", errorCode);
                return createRecordNoAuthBy360LocalConfig(errorCode);
            }
            if (SecurityAppUtil.isLBEExists()) {
                Log.w(TAG, "getRecordAuthConfig is createRecordNoAuthByLBELocalConfig errorCode: ", errorCode);
                return createRecordNoAuthByLBELocalConfig(errorCode);
            }

            if (SecurityAppUtil.isQQSecurityExists()) {
                Log.w(TAG, "getRecordAuthConfig is createRecordNoAuthByQQLocalConfig errorCode: ", errorCode);
                return createRecordNoAuthByQQLocalConfig(errorCode);
            }
        }
        Log.w(TAG, "getRecordAuthConfig is null  errorCode: ", errorCode);
        return null;
    }

    /**
     * Returns a fixed-size list view backed by the cached array, or null rather than an empty list
     * when nothing was loaded.
     */
    public synchronized List<ProtocolContacts.CheckRecordAuth> getRecordAuths() {
        if (!isReadAuthConfig) {
            list = readPhoneAuthConfig();
        }
        if (list != null && list.length > 0) {
            return Arrays.asList(list);
        }
        return null;
    }


    /**
     * The three local builders differ only in authcode (4, 5 or 6) and guide URL.
     */
    private ProtocolContacts.CheckRecordAuth createRecordNoAuthBy360LocalConfig(int errorcode) {
        ProtocolContacts.CheckRecordAuth recordAuth = new ProtocolContacts.CheckRecordAuth();
        recordAuth.bodytext = "test";
        recordAuth.actiontext = "test";
        recordAuth.errorcode = errorcode;
        recordAuth.authcode = 4;
        recordAuth.actionidurl = QIHOO_ENTRY_ACTIVITY;
        return recordAuth;
    }

    private ProtocolContacts.CheckRecordAuth createRecordNoAuthByLBELocalConfig(int errorcode) {
        ProtocolContacts.CheckRecordAuth recordAuth = new ProtocolContacts.CheckRecordAuth();
        recordAuth.bodytext = "test";
        recordAuth.actiontext = "test";
        recordAuth.errorcode = errorcode;
        recordAuth.authcode = 5;
        recordAuth.actionidurl = LBE_ENTRY_ACTIVITY;
        return recordAuth;
    }

    private ProtocolContacts.CheckRecordAuth createRecordNoAuthByQQLocalConfig(int errorcode) {
        ProtocolContacts.CheckRecordAuth recordAuth = new ProtocolContacts.CheckRecordAuth();
        recordAuth.bodytext = "test";
        recordAuth.actiontext = "test";
        recordAuth.errorcode = errorcode;
        recordAuth.authcode = 6;
        recordAuth.actionidurl = QQ_ENTRY_ACTIVITY;
        return recordAuth;
    }

    /**
     * Static, so it works without the singleton; the guide URL uses the same app order as
     * getRecordAuthConfig and falls back to the generic camera guide. The texts come from
     * resources through WwUtil.APPLICATION_CONTEXT, which must already be set.
     */
    public static ProtocolContacts.CheckRecordAuth createDefaultInitCameraFailedConfig(int errorcode) {
        ProtocolContacts.CheckRecordAuth recordAuth = new ProtocolContacts.CheckRecordAuth();
        recordAuth.bodytext = WwUtil.APPLICATION_CONTEXT.getString(R.string.camera_permission_tips);
        recordAuth.actiontext = WwUtil.APPLICATION_CONTEXT.getString(R.string.audio_auth_view_detail);
        recordAuth.errorcode = errorcode;
        recordAuth.authcode = 8;
        if (WwUtil.isApkExist("com.qihoo360.mobilesafe")) {
            recordAuth.actionidurl = DEFAULT_QIHOO_CAMERA_GUIDE_URL;
        } else if (SecurityAppUtil.isLBEExists()) {
            recordAuth.actionidurl = DEFAULT_LBE_CAMERA_GUIDE_URL;
        } else if (SecurityAppUtil.isQQSecurityExists()) {
            recordAuth.actionidurl = DEFAULT_QQ_CAMERA_GUIDE_URL;
        } else {
            recordAuth.actionidurl = DEFAULT_CAMERA_GUIDE_URL;
        }

        Log.d(TAG, "createDefaultInitCameraFailedConfig", "errorcode", recordAuth.errorcode, "authcode", recordAuth.authcode, "bodytext", recordAuth.bodytext, "actiontext", recordAuth.actiontext);
        return recordAuth;
    }
}
