/*
 * Lets Java code finish a native asynchronous request about attendance check exceptions. The
 * native side creates the object from a handle, and Java answers by calling resolve or reject.
 * Both pass the object's own handle to the native side. The handle is freed when the object is
 * finalized.
 */
package com.tencent.wework.foundation.model;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.common.StdNativeHandleHolder;

public class AttendanceCheckExceptionsPromise extends StdNativeHandleHolder {

    private AttendanceCheckExceptionsPromise(long handle) {
	    init(handle);
	}

    private native void nativeResolve(long this_handle, boolean res, String exp_token, String exps);
    private native void nativeReject(long this_handle, String err);

    private void init(long handle) {
        if(handle == 0) {
            Log.e("Model", "handle = 0");
            Log.printStackTrace("invalid handle", "");
        }
        this.mNativeHandle = handle;
    }

    @Override
    protected void finalize() {
        if(this.mNativeHandle != 0) {
            this.Free(5);
            this.mNativeHandle = 0;
        }
    }

    /**
     * The result flag, token and exception text go unchanged to the native side together with
     * mNativeHandle.
     */
    public void resolve(boolean res, String exp_token, String exps) {
        nativeResolve(mNativeHandle, res, exp_token, exps);
    }

    /**
     * Rejects with an error text in place of a result.
     */
    public void reject(String err) {
        nativeReject(mNativeHandle, err);
    }
}
