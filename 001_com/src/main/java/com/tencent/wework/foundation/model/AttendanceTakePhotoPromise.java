/*
 * Lets Java code finish a native photo-taking request for attendance. resolve passes a result flag
 * and data string, and reject passes an error. Both calls carry the object's own handle to native
 * code. The handle is freed in finalize.
 */
package com.tencent.wework.foundation.model;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.common.StdNativeHandleHolder;

public class AttendanceTakePhotoPromise extends StdNativeHandleHolder {

    private AttendanceTakePhotoPromise(long handle) {
        init(handle);
    }

    private native void nativeResolve(long this_handle, boolean res, String data);

    private native void nativeReject(long this_handle, String err);

    private void init(long handle) {
        if (handle == 0L) {
            Log.e("Model", "handle = 0");
            Log.printStackTrace("invalid handle", "");
        }
        mNativeHandle = handle;
    }

    @Override
    protected void finalize() {
        if (mNativeHandle != 0) {
            Free(4);

            mNativeHandle = 0;
        }
    }

    /**
     * Both arguments are passed through unchanged. How data is read is left to the native side.
     */
    public void resolve(boolean res, String data) {
        nativeResolve(mNativeHandle, res, data);
    }

    public void reject(String err) {
        nativeReject(mNativeHandle, err);
    }

}
