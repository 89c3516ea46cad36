/*
 * Holds the paths used for locally encrypted files and hands them to a native encryption module
 * through init. deleteTempDecryptDir asks that same module to clear temporary decrypted files. The
 * path values are static and computed when the class loads.
 */
package com.tencent.weworklocal.foundation.logic;

import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;

public class LocalEncryptGlobalManager extends NativeHandleHolder {
    public static final String TAG = "LocalEncryptGlobalManager";

    public static String ROOT_PATH = FileUtil.getRootSubDirPath(null);
    /**
     * The suffix is appended to ROOT_PATH with no separator added. LocalEncryptUtil checks
     * FILE_DECRYPT_ROOT_PATH as a prefix to recognise decrypted temporary files.
     */
    public static String FILE_ENCRYPT_ROOT_PATH = ROOT_PATH + "encrypt";
    public static String FILE_DECRYPT_ROOT_PATH = ROOT_PATH + ".declocal";
    public static String KEY_PATH = FileUtil.getInternalFileDir() + "/local_encrypt_key.dat";

    private LocalEncryptGlobalManager mLocalEncryptGlobalManager = null;

    protected LocalEncryptGlobalManager(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    /**
     * Sends the current values of the non-final static paths, so any change to them must happen
     * before this call.
     */
    public void init() {
        nativeInit(mNativeHandle, FILE_ENCRYPT_ROOT_PATH, FILE_DECRYPT_ROOT_PATH, ROOT_PATH, KEY_PATH);
        Log.d(TAG, "init");
    }

    public void deleteTempDecryptDir() {
        nativeDeleteTempDecryptDir(mNativeHandle);
        Log.d(TAG, "deleteTempDecryptDir");
    }

    public native void nativeInit(long native_handle, String encryptRootPath, String decryptRootPath, String rootPath, String keyPath);

    public native void nativeDeleteTempDecryptDir(long native_handle);

}
