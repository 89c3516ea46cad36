/*
 * Declares a deprecated opener that is given a deferred for the start result, then handles a QR
 * link URL with a report scene and extra data.
 */
package com.tencent.mm.api;

import android.content.Context;
import android.os.Bundle;

import com.tencent.mm.autogen.events.StartAppBrandUIFromOuterEvent;
import com.tencent.wework.foundation.callback.CgiError;

import org.jdeferred.Deferred;

@Deprecated
public interface IJsApiDebugPkgOpener {
    void setCallback(Deferred<StartAppBrandUIFromOuterEvent.Result, CgiError, Void> deferred);
    void handleQRLink(Context context, String url, int reportScene, Bundle extras);
}
