/*
 * Checks that an unpacked offline resource directory has not been altered before it is used. The
 * directory's verify.json must carry an RSA signature held in verify.signature, and every file
 * that verify.json lists must match the MD5 recorded for it. One shared instance remembers, per
 * resource id, when the last check passed, so a repeat check within ten minutes returns true
 * without reading any file. A failed signature or digest check passes the directory path to
 * FileUtil.deleteFile and returns false.
 */
package com.tencent.wework.common.utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.rsa.RSAUtils;

import java.io.File;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Set;

public class OfflineResVerifyEngine {
    public static final String TAG = "OfflineResVerifyEngine";
    /**
     * Maps a resource id to the System.currentTimeMillis() value of its last passed check. Entries
     * are only added or overwritten, never removed; expiry is judged when the entry is read.
     */
    private HashMap<String, Long> mCacheVerifyState;
    private static volatile OfflineResVerifyEngine sInstance = null;
    private static final String VERIFY_JSON_FILE = "verify.json";
    private static final String SING_DATA_FILE = "verify.signature";
    private static final String PUBLIC_KEY_FILE = "public.pem";
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCcJEtMjKUZKRykj1x85vMt6FYk\ng95nAKJyDSoERSe4/yWHnRAdpnItrY33D9z349a34QynHCpUxrFUXyB11PPws9H8\n4cLVWLap6T6dto2H0ieTUQUrtHirghq80jLNh1q554oSpRTca+juEH8gej0RfjgW\nH9i06K0eAQyKzaWaOwIDAQAB";
    /**
     * Cache lifetime in milliseconds: 10 * 60 * 1000 = 600000, which is ten minutes.
     */
    private static final long INTERVALS = 10 * 60 * 1000L;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first read see a fully
     * built instance, and the lock stops two threads from each creating one.
     */
    public static OfflineResVerifyEngine getInstance() {
        if (sInstance == null) {
            synchronized (OfflineResVerifyEngine.class) {
                if (sInstance == null) {
                    sInstance = new OfflineResVerifyEngine();
                }
            }
        }
        return sInstance;
    }

    private OfflineResVerifyEngine() {
        mCacheVerifyState = new HashMap<String, Long>();
    }

    /**
     * Example: a check passes at t=1000000. A second call at t=1500000 gives 500000 < 600000, so
     * it is a cache hit. A call at t=1700000 gives 700000, which falls through to the full
     * signature and digest checks.
     */
    public boolean verify(final String resId, final String sourcePath) {
        Long verfySuccessTime = mCacheVerifyState.get(resId);
        if (verfySuccessTime != null) {
            long delayTimes = System.currentTimeMillis() - verfySuccessTime;
            if (delayTimes < INTERVALS) {
                Log.i(TAG, "verify success cache", resId);
                return true;
            }
        }

        String publicKeyFilePath = sourcePath + File.separator + PUBLIC_KEY_FILE;
        PublicKey publicKey = null;

        try {
            // The parsed key is used only as a gate here: if the embedded key cannot be parsed,
            // the method returns false before any file is read.
            publicKey = RSAUtils.loadPublicKey(PUBLIC_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (publicKey == null) {
            Log.i(TAG, "publicKey load error");
            return false;
        }

        String verifyJsonData = FileUtil.readStringFromFile(sourcePath
                + File.separator + VERIFY_JSON_FILE);

        //验证签名
        if (!RSAUtils.checkSign(verifyJsonData,
                FileUtil.readStringFromFile(sourcePath + File.separator
                        + SING_DATA_FILE), PUBLIC_KEY)) {
            Log.i(TAG, "checkSign failure ", resId);
            FileUtil.deleteFile(sourcePath);
            return false;
        }

        // The digest check runs only after the signature passed, so the name-to-MD5 map it trusts
        // comes from signed content.
        if (!compareResFileMD5(resId, verifyJsonData, sourcePath)) {
            Log.i(TAG, "compareResFileMD5 failure ", resId);
            FileUtil.deleteFile(sourcePath);
            return false;
        }

        Log.i(TAG, "verify success ", resId);
        // The time is recorded only after both checks succeed, so a failed resource is never
        // served from the cache.
        mCacheVerifyState.put(resId, System.currentTimeMillis());
        return true;
    }

    /**
     * Decrypts the input with the public key through RSAUtils.decryptDataByPublicKey and decodes
     * the resulting bytes as UTF-8.
     */
    private String encrypteData(String data, PublicKey publicKey) {
        byte[] encryData = RSAUtils.decryptDataByPublicKey(data, publicKey);
        return TextUtil.newUTF8String(encryData);
    }

    /**
     * Returns false for a null or empty expected digest. Otherwise it returns whether the MD5 of
     * sourcePath/verify.json equals the expected string.
     */
    private boolean compareVerifyFileMD5(String verifyJsonFileMD5,
                                         String verifySingDataMD5, String sourcePath) {

        String verifyJsonFile = sourcePath + File.separator + VERIFY_JSON_FILE;

        if (StringUtil.isNullOrEmpty(verifyJsonFileMD5)) {
            return false;
        }

        String verifyJsonMD5 = MD5Util.getMD5(new File(verifyJsonFile));

        if (verifyJsonFileMD5.equals(verifyJsonMD5)) {
            return true;
        }
        return false;
    }

    /**
     * verify.json must be a flat JSON object that maps file names, relative to sourcePath, to MD5
     * strings. An entry such as "index.html" is hashed at sourcePath/index.html. An empty object
     * yields true. The loop stops at the first mismatch. The comparison is case-sensitive, so
     * recorded digests must use the same format as MD5Util.getMD5. If verify.json is malformed or
     * is not an object, Gson throws here and nothing in this class catches it.
     */
    private boolean compareResFileMD5(String resId, String verifyJsonData,
                                      String sourcePath) {
        boolean isSuccess = true;

        JsonParser parser = new JsonParser();
        JsonObject jsonObject = parser.parse(verifyJsonData).getAsJsonObject();

        Set<String> fileNames = jsonObject.keySet();
        for (String fileName : fileNames) {
            String fileMD5 = jsonObject.get(fileName).getAsString();
            String resFilePath = sourcePath + File.separator + fileName;
            String resFileMD5 = MD5Util.getMD5(new File(resFilePath));

            if (!fileMD5.equals(resFileMD5)) {
                isSuccess = false;
                break;
            }
        }

        return isSuccess;
    }
}
