/*
 * Routes mini-program CGI requests. shouldIntercept accepts or rejects a request based on the
 * route type from WwWxaAttrKV. sync and syncPipeline send each request to the first interceptor
 * that accepts it, or else to the standalone runtime service. For a request without an appid,
 * shouldIntercept stores the cached appid keyed by the request object's hashCode, so the later
 * send can recover it.
 */
package com.tencent.mm.plugin.appbrand.networking;

import android.util.LruCache;

import androidx.annotation.Nullable;

import com.tencent.luggage.login.WxaRuntimeCgiInterceptors;
import com.tencent.luggage.login.WxaRuntimeCgiServiceStandalone;
import com.tencent.mm.plugin.appbrand.networking.cgi.BatchGetPkgDownloadInfoInterceptor;
import com.tencent.mm.plugin.appbrand.networking.cgi.UpdateWxaUsageRecordInterceptor;
import com.tencent.mm.plugin.appbrand.networking.cgi.OperateWxDataInterceptor;
import com.tencent.mm.protobuf.BaseProtoBuf;
import com.tencent.mm.protocal.protobuf.ResponseProtoBuf;
import com.tencent.mm.vending.pipeline.Pipeable;
import com.tencent.wework.launch.wxapp.net.wxproxy.NoWxCgiProxyRule;
import com.tencent.weworklocal.foundation.model.pb.nano.WwWeapp;

import java.util.concurrent.CopyOnWriteArrayList;

public class WxCgiRuleImplHttpProxy implements CgiServiceRouteRule {

    private final boolean nowxlogin;

    static {
        // Runs once at class load, registering two interceptors with the runtime-wide registry.
        WxaRuntimeCgiInterceptors.installInterceptor(new UpdateWxaUsageRecordInterceptor());
        WxaRuntimeCgiInterceptors.installInterceptor(new BatchGetPkgDownloadInfoInterceptor());
    }

    public WxCgiRuleImplHttpProxy() {
        // Read once per instance; when set, shouldIntercept rejects every request.
        this.nowxlogin = NoWxCgiProxyRule.Rules.assertNoWxLogin.value_bool();
        interceptAppids = new LruCache<>(10);
    }
    /**
     * A ten-entry LRU cache from request hashCode to appid, filled by shouldIntercept.
     */
    private final LruCache<Integer, String> interceptAppids;

    /**
     * A null appid with a null request stays null; otherwise the remembered appid is used, or an
     * empty string if the cache has none.
     */
    private String checkNotNull(@Nullable String appid, BaseProtoBuf baseProtoBuf) {
        String realNotNullAppid = appid;
        if (realNotNullAppid == null) {
            if (baseProtoBuf == null) {
                return realNotNullAppid;
            }
            realNotNullAppid = interceptAppids.get(baseProtoBuf.hashCode());
            if (realNotNullAppid == null) {
                realNotNullAppid = "";
            }
        }
        return realNotNullAppid;
    }
    /**
     * Example: a route configured as 2 makes checkNot true, so this returns false. A request
     * without an appid still passes, and its username lookup supplies the appid to cache.
     */
    @Override
    public boolean shouldIntercept(String url, @Nullable String appid, String userName, BaseProtoBuf baseProtoBuf) {
        if (this.nowxlogin) {
            return false;
        }
        if (WwWxaAttrKV.checkNot(userName, appid, url, 1)) {
            return false;
        }
        if (appid == null && baseProtoBuf != null) {
            WwWeapp.WxaAttr attr = WwWxaAttrKV.get(userName, appid);
            if (attr != null) {
                interceptAppids.put(baseProtoBuf.hashCode(), attr.appid);
            }
        }
        return true;
    }

    private static CopyOnWriteArrayList<ICgiServiceInterceptor> myInterceptors = new CopyOnWriteArrayList<>();
    static {
        ICgiServiceInterceptor interceptor = new OperateWxDataInterceptor();
        myInterceptors.add(interceptor);
    }

    /**
     * The first interceptor in list order that accepts the request takes it. A null appid is
     * recovered only if shouldIntercept saw the same request object.
     */
    @Override
    public <Resp extends ResponseProtoBuf> Resp sync(String url, @Nullable String appid, BaseProtoBuf baseProtoBuf, Class<Resp> clazz) {
        final String realNotNullAppid = checkNotNull(appid, baseProtoBuf);
        for (ICgiServiceInterceptor interceptor : myInterceptors) {
            if (interceptor.shouldIntercept(url, realNotNullAppid, baseProtoBuf)) {
                return interceptor.sync(url, realNotNullAppid, baseProtoBuf, clazz);
            }
        }
        return WxaRuntimeCgiServiceStandalone.INSTANCE.sync(url, realNotNullAppid, baseProtoBuf, clazz);
    }

    @Override
    public <Resp extends ResponseProtoBuf> Pipeable<Resp> syncPipeline(final String url, final @Nullable String appid, final BaseProtoBuf baseProtoBuf, final Class<Resp> respClass) {
        final String realNotNullAppid = checkNotNull(appid, baseProtoBuf);
        for (ICgiServiceInterceptor interceptor : myInterceptors) {
            if (interceptor.shouldIntercept(url, realNotNullAppid, baseProtoBuf)) {
                return interceptor.syncPipeline(url, realNotNullAppid, baseProtoBuf, respClass);
            }
        }
        return WxaRuntimeCgiServiceStandalone.INSTANCE.syncPipeline(url, realNotNullAppid, baseProtoBuf, respClass);
    }
}
