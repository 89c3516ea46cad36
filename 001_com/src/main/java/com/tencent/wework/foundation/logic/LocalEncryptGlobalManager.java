/*
 * Holds the directory and key-file paths used for local file encryption and hands them to native
 * code through init. LocalEncryptUtil reads FILE_DECRYPT_ROOT_PATH from here to recognise
 * decrypted temporary files.
 */
package com.tencent.wework.foundation.logic;

import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.common.NativeHandleHolder;

public class LocalEncryptGlobalManager extends NativeHandleHolder {

    public static final String TAG = "LocalEncryptGlobalManager";
    /**
     * These static paths are computed once, when the class is initialised. The derived ones are
     * plain string concatenations, so reassigning ROOT_PATH later does not update them.
     */
    public static String ROOT_PATH = FileUtil.getRootSubDirPath(null);
    public static String FILE_ENCRYPT_ROOT_PATH = ROOT_PATH + "encrypt";//经过加密的文件存放目录
    public static String FILE_DECRYPT_ROOT_PATH = ROOT_PATH + ".declocal";//解密到本地的文件存放目录
    public static String KEY_PATH = FileUtil.getInternalFileDir() + "/local_encrypt_key.dat"; //加密的密钥信息
    private LocalEncryptGlobalManager mLocalEncryptGlobalManager = null;

    protected LocalEncryptGlobalManager (long native_handle) {
        mNativeHandle = native_handle;
    }

    public void init() {
        // Sends the static paths as they are at call time; changes made to those fields after this
        // call are not passed on by it.
        nativeInit(mNativeHandle, FILE_ENCRYPT_ROOT_PATH, FILE_DECRYPT_ROOT_PATH, ROOT_PATH, KEY_PATH);
        Log.d(TAG, "init");
    }

    public void deleteTempDecryptDir( ) {
        // Only forwards to native code with the stored handle; no Java-side check or file handling
        // happens here.
        nativeDeleteTempDecryptDir(mNativeHandle);
        Log.d(TAG, "deleteTempDecryptDir");
    }

    public native void nativeInit(long native_handle, String file_encrypt_root_path, String file_decrypt_root_path, String root_path, String key_path);

    public native void nativeDeleteTempDecryptDir(long native_handle);

}
