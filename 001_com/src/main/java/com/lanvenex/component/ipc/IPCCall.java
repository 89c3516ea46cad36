package com.lanvenex.component.ipc;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * A method call by name with Bundle arguments; callback (may be null) lets the callee answer later.
 */
public interface IPCCall {
    @NonNull
    IPCResult<Bundle> call(String method, Bundle params, IPCCall callback);
}
