package com.tencent.mm.plugin.appbrand.jsapi.extension.share.base;

import androidx.annotation.NonNull;

import com.tencent.wework.foundation.callback.CgiError;

import org.jdeferred.Promise;

/**
 * One step of a share: reads and fills the invocation, resolves to go on or rejects to stop the
 * share. Made anew for each run through its no-argument constructor.
 */
public interface Transform {
    Promise<String, CgiError, Void> transform(@NonNull TransformInvocation invocation);
}
