/*
 * Stores and reloads three protobuf blobs on disk: the activation result, the refreshed
 * certificate and the config response, each in its own file whose path comes from FileDefine. The
 * save methods write the bytes exactly as received, and the matching getters read them back, parse
 * them and fill holders the caller passes in. When a file is missing or cannot be parsed, the
 * getters leave the holders alone, except getUuidAndSession, which resets them to defaults first.
 * clearAccount deletes only the activation file.
 */
package com.tencent.pb.account;

import android.util.SparseArray;

import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wework.common.utils.Log;
import com.tencent.wecall.common.config.FileDefine;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class AccountInfoDao {
    /**
     * Resets every holder before reading, so a missing or corrupt file yields uuid 0 and the fixed
     * default strings rather than whatever the caller held.
     */
    public static void getUuidAndSession(AtomicInteger uuid, AtomicReference<String> sessionKey, AtomicReference<String> rKey) {
        ProtocolContacts.ActiveResult activeResult = null;
        uuid.set(0);
        sessionKey.set("123456789012345612345678901234561234567890123456");
        rKey.set("123456789012345612345678901234561234567890123456");
        byte[] accountInfoBytes = FileUtil.readFile(FileDefine.getAccountInfoPath());
        if (accountInfoBytes != null) {
            try {
                // A parse failure is swallowed, and activeResult stays null so the defaults set
                // above remain.
                activeResult = ProtocolContacts.ActiveResult.parseFrom(accountInfoBytes);
            } catch (Exception e) {
            }
        }
        if (activeResult != null) {
            uuid.set(activeResult.uuid);
            sessionKey.set(activeResult.sessionKey);
            rKey.set(activeResult.rKey);
        }
    }

    public static void clearAccount() {
        FileUtil.deleteFile(FileDefine.getAccountInfoPath());
    }

    /**
     * Unlike getUuidAndSession, this does not reset the holders, so the caller's initial values
     * survive when the cert file is absent or unparseable.
     */
    public static void getPublicKey(AtomicInteger certVersion, AtomicReference<String> publicKey) {
        byte[] data = FileUtil.readFile(FileDefine.getAccountCertPath());
        ProtocolContacts.SCRefreshCertResp resp = null;
        if (data != null) {
            try {
                resp = ProtocolContacts.SCRefreshCertResp.parseFrom(data);
            } catch (Exception e) {
            }
        }
        if (resp != null) {
            certVersion.set(resp.certVersion);
            publicKey.set(StringUtil.getPulbicKeyStr(resp.cert));
        }
    }

    /**
     * Adds entries into the caller's array keyed by field number: keys not in the file are kept
     * and matching keys are overwritten, so a key repeated in the response ends with its last
     * value.
     */
    public static void getActiveConfig(SparseArray<String> activeConfig) {
        byte[] bytes = FileUtil.readFile(FileDefine.getConfigPath());
        ProtocolContacts.SCGetConfigResp resp = null;
        if (bytes != null) {
            try {
                resp = ProtocolContacts.SCGetConfigResp.parseFrom(bytes);
            } catch (Exception e) {
                Log.w("getConfig", "Exception parse onRespGetConfigReq", e);
            }
        }
        if (resp != null) {
            ProtocolContacts.ProfileItem[] profiles = resp.item;
            if (profiles != null && profiles.length > 0) {
                for (ProtocolContacts.ProfileItem profile : profiles) {
                    int key = profile.confItem.fieldName;
                    byte[] value = profile.confItem.fieldValue;
                    try {
                        // A null fieldValue makes the String constructor throw; the catch skips
                        // only that item so the remaining items still load.
                        activeConfig.put(key, new String(value, StandardCharsets.UTF_8));
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * The bytes should be a serialized SCRefreshCertResp, because getPublicKey parses this file as
     * one.
     */
    public static void savePublicKey(byte[] data) {
        FileUtil.writeFile(FileDefine.getAccountCertPath(), data);
    }

    /**
     * Written verbatim; getUuidAndSession later parses it as an ActiveResult.
     */
    public static void saveActiveResult(byte[] data) {
        FileUtil.writeFile(FileDefine.getAccountInfoPath(), data);
    }

    /**
     * Written verbatim; getActiveConfig later parses it as an SCGetConfigResp.
     */
    public static void saveActiveConfig(byte[] data) {
        FileUtil.writeFile(FileDefine.getConfigPath(), data);
    }
}
