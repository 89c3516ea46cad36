/*
 * Static helpers around a native module for encrypting, locating and decrypting local files, with
 * no native handle involved. Decrypted files are recognised by the
 * LocalEncryptGlobalManager.FILE_DECRYPT_ROOT_PATH prefix. That prefix decides both whether
 * decryption is skipped and whether a file may be deleted.
 */
package com.tencent.weworklocal.foundation.logic;

import android.text.TextUtils;

import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;

public class LocalEncryptUtil {
    public static final String TAG = "LocalEncryptUtil";

    public static String getValidLocalEncryptPath(String local_path) {
        String validLocalEncryptPath = nativeGetValidLocalEncryptPath(local_path);
        Log.d(TAG, "getValidLocalEncryptPath origin_local_path: ", local_path, " validLocalEncryptPath: ", validLocalEncryptPath);
        return validLocalEncryptPath;
    }

    public static String encryptLocalFile(String local_path) {
        String encryptLocalPath = nativeEncryptLocalFile(local_path);
        Log.d(TAG, "encryptLocalFile origin_local_path: ", local_path, " encryptLocalPath: ", encryptLocalPath);
        return encryptLocalPath;
    }

    // 可通过文件前缀判断是否已解密,如果已经解密不回重复解密
    public static String decryptLocalFileToTempPath(String valid_local_encrypt_path) {
        String decryptLocalFileToTempPath = valid_local_encrypt_path;
        // Decrypts only when the input is non-empty and either lies outside the decrypt root or no
        // longer exists. Example: an existing file under the decrypt root is returned unchanged,
        // but the same path after deletion is sent to native decryption again. Empty or null input
        // is returned as given.
        if (!TextUtils.isEmpty(valid_local_encrypt_path) && (!valid_local_encrypt_path.startsWith(LocalEncryptGlobalManager.FILE_DECRYPT_ROOT_PATH)
                || !FileUtil.isFileExist(valid_local_encrypt_path))) {
            // The elapsed milliseconds are logged with the result, so slow decryptions show up in
            // the log.
            long start_time = System.currentTimeMillis();
            decryptLocalFileToTempPath = nativeDecryptLocalFileToTempPath(valid_local_encrypt_path);
            Log.d(TAG, "decryptLocalFileToTempPath valid_local_encrypt_path: ", valid_local_encrypt_path,
                    " decryptLocalFileToTempPath: ", decryptLocalFileToTempPath,
                    " spacetime: ", (System.currentTimeMillis() - start_time));
        } else {
            // 提示一下输入参数有问题 已解密不重复解密
            Log.w(TAG, "decryptLocalFileToTempPath valid_local_encrypt_path is null or FILE_DECRYPT_ROOT_PATH ", valid_local_encrypt_path);
        }
        return decryptLocalFileToTempPath;
    }

    public static void deleteLocalDecryptTempPath(String valid_local_encrypt_path) {
        // Only paths under the decrypt root are deleted. An encrypted or original file passed here
        // is left in place with a warning, and null is handled the same way.
        if (valid_local_encrypt_path != null && valid_local_encrypt_path.startsWith(LocalEncryptGlobalManager.FILE_DECRYPT_ROOT_PATH)) {
            boolean ret = FileUtil.deleteFile(valid_local_encrypt_path);
            Log.d(TAG, "deleteLocalDecryptTempPaths valid_local_encrypt_path: ", valid_local_encrypt_path, " ret: ", ret);
        } else {
            Log.w(TAG, "deleteLocalDecryptTempPath valid_local_encrypt_path is not decrypt path: ", valid_local_encrypt_path);
        }
    }
    /**
     * These natives are static and take only paths, unlike the handle-based calls in
     * LocalEncryptGlobalManager.
     */
    static private native String nativeGetValidLocalEncryptPath(String originLocalPath);
    static private native String nativeEncryptLocalFile(String originLocalPath);
    static private native String nativeDecryptLocalFileToTempPath(String validLocalEncryptPath);
}
