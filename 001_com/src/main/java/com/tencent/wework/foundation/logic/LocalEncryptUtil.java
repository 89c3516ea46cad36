/*
 * Static helpers that encrypt local files, decrypt them into temporary copies and delete those
 * copies. The encryption work is done by static native methods that need no handle. Decryption and
 * deletion both use the FILE_DECRYPT_ROOT_PATH prefix from LocalEncryptGlobalManager to tell
 * temporary decrypted copies from other paths.
 */
package com.tencent.wework.foundation.logic;

import android.text.TextUtils;

import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;

public class LocalEncryptUtil {
    public static final String TAG = "LocalEncryptUtil";

    /**
     * 判断加密文件是否是合法合法地址
     */
    public static String getValidLocalEncryptPath(String encrypt_local_path) {
        return nativeGetValidLocalEncryptPath(encrypt_local_path);
    }

    /**
     * 将本地文件加密
     */
    public static String encryptLocalFile(String origin_local_path) {
        // The native result is logged with the input path and returned unchanged.
        String encryptLocalPath = nativeEncryptLocalFile(origin_local_path);
        Log.d(TAG, "encryptLocalFile origin_local_path: ", origin_local_path, " encryptLocalPath: ", encryptLocalPath);
        return encryptLocalPath;
    }

    /**
     * 返回解密后的path供调用者使用
     */
    public static String decryptLocalFileToTempPath(String valid_local_encrypt_path) {
        // Skips decryption and returns the argument unchanged for null or "" input, and for a path
        // that starts with the decrypted-files root and exists. A path under that root that no
        // longer exists is still sent to native decryption.
        if(TextUtils.isEmpty(valid_local_encrypt_path) || (valid_local_encrypt_path.startsWith(LocalEncryptGlobalManager.FILE_DECRYPT_ROOT_PATH) && FileUtil.isFileExist(valid_local_encrypt_path))) {//本来就是temp必须存在，否则返回原始
            Log.w(TAG, "decryptLocalFileToTempPath valid_local_encrypt_path is null or FILE_DECRYPT_ROOT_PATH ", valid_local_encrypt_path);
            return valid_local_encrypt_path;
        }
        // Start time is taken only to log how many milliseconds native decryption took.
        long start_time = System.currentTimeMillis();
        String decryptLocalPath = nativeDecryptLocalFileToTempPath(valid_local_encrypt_path);
        Log.d(TAG, "decryptLocalFileToTempPath valid_local_encrypt_path: ", valid_local_encrypt_path, " decryptLocalFileToTempPath: ", decryptLocalPath,
                " spacetime: ", System.currentTimeMillis() - start_time);
        return decryptLocalPath;
    }

    /**
     * 删除本地解密的文件
     */
    public static void deleteLocalDecryptTempPath(String valid_local_encrypt_path) {
        // Deletion is limited to paths under the decrypted-files root. An encrypted file, any
        // other path, or null is logged and left untouched.
        if(null == valid_local_encrypt_path || !valid_local_encrypt_path.startsWith(LocalEncryptGlobalManager.FILE_DECRYPT_ROOT_PATH)) {
            Log.w(TAG, "deleteLocalDecryptTempPath valid_local_encrypt_path is not decrypt path: ", valid_local_encrypt_path);
            return;
        }
        // The delete result is only logged; callers get no indication of failure.
        boolean ret = FileUtil.deleteFile(valid_local_encrypt_path);
        Log.d(TAG, "deleteLocalDecryptTempPaths valid_local_encrypt_path: ", valid_local_encrypt_path, " ret: ", ret);
    }

    private static native String nativeGetValidLocalEncryptPath(String encrypt_local_path);

    private static native String nativeEncryptLocalFile(String origin_local_path);

    private static native String nativeDecryptLocalFileToTempPath(String valid_local_encrypt_path);

}
