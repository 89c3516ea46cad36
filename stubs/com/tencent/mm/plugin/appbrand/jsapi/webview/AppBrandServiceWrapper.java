// Stand-in for the mini-program runtime's service wrapper: a service that answers everything from the wrapped
// service and can be handed to an API instead of it.
package com.tencent.mm.plugin.appbrand.jsapi.webview;

import android.app.Activity;
import android.content.Context;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.appstorage.IFileSystem;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApi;
import java.util.Map;

public class AppBrandServiceWrapper extends AppBrandService {
    private final AppBrandService delegate;

    public AppBrandServiceWrapper(AppBrandService delegate) {
        this.delegate = delegate;
        setRuntime(delegate.getRuntime());
    }

    public AppBrandService getDelegate() {
        return delegate;
    }

    @Override
    public Map<String, AppBrandJsApi> getJsApiPool() {
        return delegate.getJsApiPool();
    }

    @Override
    public String getAppId() {
        return delegate.getAppId();
    }

    @Override
    public Context getContext() {
        return delegate.getContext();
    }

    @Override
    public IFileSystem getFileSystem() {
        return delegate.getFileSystem();
    }

    @Override
    public <T> T getConfig(Class<T> type) {
        return delegate.getConfig(type);
    }

    @Override
    public Activity getPageContext() {
        return delegate.getPageContext();
    }

    @Override
    public void callback(int callbackId, String result) {
        delegate.callback(callbackId, result);
    }
}
