package com.tencent.mm.plugin.appbrand.jsapi.extension.share.base;

import androidx.annotation.NonNull;

import com.tencent.mm.message.AppMessage;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchContext;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.JsApiShareAppParcelUtil;
import com.tencent.wework.foundation.callback.CgiError;

import org.jdeferred.Promise;

/**
 * The last step of a share: turns what the earlier steps filled into the mini-program message and
 * hands it on to onComplete.
 */
public abstract class TransformTerminal implements Transform {

    @Override
    public final Promise<String, CgiError, Void> transform(@NonNull TransformInvocation invocation) {
        return onComplete(invocation, buildContent(invocation));
    }

    public abstract Promise<String, CgiError, Void> onComplete(@NonNull TransformInvocation invocation, AppMessage.Content content);

    protected static AppMessage.Content buildContent(@NonNull TransformInvocation invocation) {
        AppMessage.Content content = new AppMessage.Content();
        content.title = invocation.getTitle();
        content.description = invocation.getDesc();
        content.appbrandUsername = invocation.getWxaUsername();
        content.appbrandAppId = invocation.getWxaAppid();
        content.appbrandPagepath = AppBrandLaunchContext.wrapPathHtml(invocation.getPath());
        content.appbrandPkgType = invocation.getPkgType();
        content.appbrandWeAappIconUrl = invocation.getIconUrl();
        content.srcUsername = invocation.getWxaUsername();
        content.srcDisplayname = invocation.getWxaAppName();
        content.thumburl = invocation.getImageUrl();
        content.url = JsApiShareAppParcelUtil.buildLowVersionUrl(invocation.getWxaAppid());
        return content;
    }
}
