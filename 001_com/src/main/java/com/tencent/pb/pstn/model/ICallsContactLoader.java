/*
 * Base AsyncTaskLoader producing ContactLoadResult that keeps a CallsContactLoaderManager. It logs
 * reset and cancel, and lets subclasses forward partial results to that manager, tagged with the
 * loader id.
 */
package com.tencent.pb.pstn.model;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.tencent.pb.contact.model.ContactLoadResult;
import com.tencent.wework.common.utils.WwLog;

/**
 * ContactLoader abstract class for CallsContactLoaderManager
 */
public abstract class ICallsContactLoader extends AsyncTaskLoader<ContactLoadResult> {
    /**
     * Built from the runtime class, so each subclass logs under its own name.
     */
    protected final String TAG = this.getClass().getSimpleName();
    protected final CallsContactLoaderManager mLoadManager;

    public ICallsContactLoader(Context context, CallsContactLoaderManager manager) {
        super(context);
        this.mLoadManager = manager;
    }

    @Override
    public void onReset() {
        WwLog.w(TAG, "onReset");
        super.onReset();  // must call super's method
    }

    @Override
    public void onCanceled(ContactLoadResult result) {
        super.onCanceled(result);
        WwLog.w(TAG, "onCanceled");
    }

    protected void notifyOnLoadConatctUpdate(ContactLoadResult result) {
        // A null manager is allowed; updates are then dropped.
        if (mLoadManager != null) {
            mLoadManager.notifyOnLoadConatctUpdate(getId(), result);
        }
    }
}
