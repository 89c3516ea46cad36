/*
 * Bridges a JS API call from an H5 web view component to an app-brand async JS API. invoke finds
 * the page view and service behind the component. It picks the delegate API: the one given at
 * construction, or else one looked up on that service by the wxa name. It then runs the delegate
 * against a service stub built from the service. The stub sends each delegate callback back to the
 * web view component, first passing the result string through the transformer set by doLast.
 * Subclasses reshape data by overriding transformInputs and transformOutputs, and use the Gson
 * helpers to move between JSON and nano protobuf classes.
 */
package com.tencent.mm.plugin.appbrand.jsapi.webview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;

import com.google.gson.Gson;
import com.google.protobuf.nano.MessageNano;
import com.tencent.luggage.jsapi.webview.HTMLWebViewComponentImpl;
import com.tencent.luggage.sdk.jsapi.component.AppBrandPageViewLU;
import com.tencent.luggage.sdk.jsapi.component.service.AppBrandServiceLU;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApi;
import com.tencent.mm.plugin.appbrand.jsruntime.AppBrandJsRuntimeAddonExecutable;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.callback.CgiError;

import org.jdeferred.Promise;
import org.json.JSONException;
import org.json.JSONObject;

import org.jdeferred.impl.DeferredObject;
import unnamed.FieldAccessor;

/**
 * H5(HTMLWebview)的jsapi桥接
 */
public class AppBrandHTMLWebViewBridgedJsApi extends AppBrandAsyncJsApi<HTMLWebViewComponentImpl> {

    private static final String TAG = "AppBrandHTMLWebViewBridgedJsApi";

    /**
     * Name that the H5 side calls; it replaces the wxa name inside err_msg of each bridged result.
     */
    @NonNull
    private final String webjsapi;
    @NonNull
    private final String wxajsapi;

    /**
     * When null, the delegate is looked up by wxajsapi on the page's service on each invoke.
     */
    @Nullable
    private AppBrandAsyncJsApi delegate;

    public final String getWebJsApiName() {
        return webjsapi;
    }

    public final String getWxaJsApiName() {
        return wxajsapi;
    }

    public AppBrandHTMLWebViewBridgedJsApi(@NonNull String webjsapi, @NonNull String wxajsapi) {
        this.webjsapi = webjsapi;
        this.wxajsapi = wxajsapi;
        this.delegate = null;
        fixJsApiName();
    }

    public AppBrandHTMLWebViewBridgedJsApi(@NonNull String webjsapi, @NonNull AppBrandAsyncJsApi delegate) {
        this.webjsapi = webjsapi;
        this.wxajsapi = delegate.getName();
        this.delegate = delegate;
        fixJsApiName();
    }

    /**
     * Runs from both constructors; a failure is only logged, so construction still completes.
     */
    private void fixJsApiName(){
        //修改JsApi的"mCachedApiName"成员为H5侧的jsapi名
        try {
            FieldAccessor.of(this).setField("mCachedApiName", getWebJsApiName());
            Log.e(TAG, "getName:", getName());
        } catch (Exception e){
            Log.e(TAG, "getName err:", e);
        }
    }

    public void invoke(final HTMLWebViewComponentImpl component, final JSONObject data, final int callbackId) {
        final AppBrandPageViewLU pageView = component.getHtmlWebView().getPageView();
        if (null == pageView) {
            onFail(component, "fail null page", callbackId);
            return;
        }

        final AppBrandServiceLU service = pageView.getService();
        if (null == service) {
            onFail(component, "fail null service", callbackId);
            return;
        }

        // Copied to a local so that a per-call lookup never overwrites the field.
        AppBrandAsyncJsApi delegate = this.delegate;
        if (null == delegate) {
            delegate = (AppBrandAsyncJsApi) service.getJsApi(getWxaJsApiName());
        }

        // Reached when no delegate was passed in and the service has no API under the wxa name.
        if (null == delegate) {
            onFail(component, "fail delegate not found", callbackId);
            return;
        }

        try {
            // attach and doLast must run before delegate.invoke, because callback dereferences
            // channel and a missing transformer would send results to H5 untouched.
            final AppBrandService_Stub serviceProxy = new AppBrandService_Stub(service);
            serviceProxy.attach(component);
            serviceProxy.doLast(new Function<String, String>() {
                @Override
                public String apply(String $raw) {
                    try {
                        // Any failure, such as a result that is not JSON or a throwing
                        // transformOutputs, falls through to returning the raw result unchanged.
                        final JSONObject originRaw = new JSONObject($raw);
                        final JSONObject transformedRaw = new JSONObject(transformOutputs($raw));

                        //cachedSize字段需要特殊处理
                        if (!originRaw.has("cachedSize")) {
                            transformedRaw.remove("cachedSize");
                        }

                        //需要修改成员err_msg
                        transformedRaw.put(
                                "err_msg",
                                originRaw.optString("errMsg")
                                        .replace(getWxaJsApiName(), getWebJsApiName())
                        );
                        // Example: with wxajsapi "a" and webjsapi "b", errMsg "a:ok" becomes
                        // err_msg "b:ok"; a missing errMsg gives an empty err_msg.
                        return transformedRaw.toString();
                    } catch (Throwable ignored) {
                    }
                    return $raw;
                }
            });
            // transformInputs runs inside the try, so an exception from it or from the delegate
            // reports "fail proxy invoke" to H5.
            delegate.invoke(serviceProxy, transformInputs(data), callbackId);
        } catch (Throwable ignored) {
            onFail(component, "fail proxy invoke", callbackId);
        }
    }

    /**
     * Sends the error straight to the component under the same callbackId, skipping any output
     * transformation.
     */
    private void onFail(final HTMLWebViewComponentImpl component, final String err, final int callbackId) {
        component.callback(callbackId, makeReturnJson(err));
    }

    /**
     * Service wrapper handed to the delegate in place of the real service, so that its results go
     * to the H5 component.
     */
    static class AppBrandService_Stub extends AppBrandServiceWrapper {

        @NonNull
        private HTMLWebViewComponentImpl channel;

        AppBrandService_Stub(AppBrandService delegate) {
            super(delegate);
        }

        void attach(HTMLWebViewComponentImpl channel) {
            this.channel = channel;
        }

        @Nullable
        private Function<String, String> beforeCallback;

        void doLast(Function<String, String> transformer) {
            this.beforeCallback = transformer;
        }

        @Override
        public void callback(int callbackId, String resultStr) {
            channel.callback(callbackId, transform(resultStr));
        }

        @Override
        public void callback(int callbackId, String resultStr, AppBrandJsRuntimeAddonExecutable addonExecutable) {
            // The addon executable is dropped; this overload behaves the same as the two-argument
            // one.
            channel.callback(callbackId, transform(resultStr));
        }

        /**
         * With no transformer set, results pass through as they are.
         */
        private String transform(String resultStr) {
            if (null == beforeCallback) {
                return resultStr;
            }

            return beforeCallback.apply(resultStr);
        }

    }

    /**
     * Gson fills the fields of cls by matching JSON keys to field names and ignores keys it does
     * not know.
     */
    protected <T extends MessageNano> T toProtoBuf(final JSONObject data, final Class<T> cls) {
        return new Gson().fromJson(data.toString(), cls);
    }

    protected <T extends MessageNano> T toProtoBuf(final String data, final Class<T> cls) {
        return new Gson().fromJson(data.toString(), cls);
    }

    protected <T extends MessageNano> JSONObject toJSON(final T obj) throws JSONException {
        return new JSONObject(new Gson().toJson(obj));
    }

    protected <T extends MessageNano> String toJSONString(final T obj) {
        return new Gson().toJson(obj);
    }

    /**
     * The base versions return their input, so a bridge without overrides forwards requests and
     * results unchanged.
     */
    protected JSONObject transformInputs(final JSONObject data) throws Throwable {
        return data;
    }

    protected String transformOutputs(final String data) throws Throwable {
        return data;
    }

    /**
     * Default async form: transformOutputs runs at once and its result resolves the promise
     * immediately; an exception from it is thrown rather than rejecting.
     */
    protected Promise<String, CgiError, Void>  transformOutputsAsync(final String data) throws Throwable {
        final DeferredObject defer = new DeferredObject();
        defer.resolve(transformOutputs(data));
        return defer.promise();
    }

}
