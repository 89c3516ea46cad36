package com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform;

import androidx.annotation.NonNull;

import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.Transform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformContext;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformInvocation;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.util.DeferredSafelyObject;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.weworklocal.foundation.logic.OpenApiService;
import com.tencent.weworklocal.login.model.AccountHelper;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

/**
 * Checks that the mini program has a session with the user and keeps its ticket for the later
 * steps; without one the share stops (server error 42013). Runs in the main process.
 */
public class CheckXCXSessionTransform implements Transform {

    @Override
    public Promise<String, CgiError, Void> transform(@NonNull final TransformInvocation invocation) {
        final DeferredSafelyObject<String, CgiError, Void> defer = new DeferredSafelyObject<>();
        final TransformContext context = invocation.getContext();
        invocation.setCorpId(AccountHelper.getCorpId());
        OpenApiService.getService()
                .GetXCXSessionInfo(context.appId, context.apiName)
                .done(new DoneCallback<Long[]>() {
                    @Override
                    public void onDone(Long[] result) {
                        if (result == null || (0L == result[0] && 0L == result[1])) {
                            onNoSession(defer, CgiError.serverError(42013));
                            return;
                        }
                        context.ticket = result[0];
                        context.aeskey = result[1];
                        defer.resolve("ok");
                    }
                })
                .fail(new FailCallback<CgiError>() {
                    @Override
                    public void onFail(CgiError error) {
                        onNoSession(defer, error);
                    }
                });
        return defer.promise();
    }

    protected void onNoSession(DeferredSafelyObject<String, CgiError, Void> defer, CgiError error) {
        defer.reject(error);
    }
}
