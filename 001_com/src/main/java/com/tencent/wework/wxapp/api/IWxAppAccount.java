/*
 * Declares one asynchronous login whose promise yields a string or a CgiError.
 */
package com.tencent.wework.wxapp.api;

import android.content.Context;

import com.tencent.wework.foundation.callback.CgiError;

import org.jdeferred.Promise;

public interface IWxAppAccount {
    Promise<String, CgiError, Void> login(Context context, int appType);
}
