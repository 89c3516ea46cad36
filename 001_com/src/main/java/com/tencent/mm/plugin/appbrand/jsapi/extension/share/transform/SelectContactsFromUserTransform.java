/*
 * Opens a forward-message activity for a result so the user can pick receivers, then stores their
 * choice on the invocation. transform builds a parameter map from the invocation and the chat
 * scene and passes it to fetchToUserResult. That method launches the activity through
 * LuggageActivityHelper and maps the result code to a promise. The promise resolves with a
 * ToUserResult on RESULT_OK and otherwise rejects. transform then pipes it into setToUser and an
 * "ok" return.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.tencent.luggage.util.LuggageActivityHelper;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.annotations.ClientProcess;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchContext;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponent;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.IJsApiSendMessage;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.Transform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformInvocation;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.util.ThumbMaker;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.transition.appbrand.ForwardMessageUIProxy_JsApiShareAppMessage;

import java.util.HashMap;

import org.jdeferred.Promise;

import org.jdeferred.Deferred;
import org.jdeferred.impl.DeferredObject;
import org.jdeferred.DonePipe;

@ClientProcess
public class SelectContactsFromUserTransform implements Transform {

    @Override
    public Promise<String, CgiError, Void> transform(@NonNull final TransformInvocation invocation) {
        AppBrandService service = invocation.getContext().service;
        Activity pageContext = service.getPageContext();
        AppBrandPageView appBrandPageView = service.getCurrentPageView();
        // Values are Objects so the non-string scene fields below fit in the same map.
        HashMap<String, Object> param = new HashMap<>();

        param.put("username", invocation.getWxaUsername());
        param.put("appid", invocation.getWxaAppid());
        param.put("desc", invocation.getDesc());
        param.put("title", invocation.getTitle());
        param.put("img_url", invocation.getIconUrl());
        param.put("img_path", ThumbMaker.trimFileScheme(invocation.getImageUrl()));
        // 体验版转发
        if (TextUtil.equalsString(AppBrandLaunchContext.shareName(service.getRuntime().getInitConfig()), "isExperienceMode")) {
            param.put("isExperienceMode", "1");
        }

        // Only this path passes the scene's forward operation type and same-corp flag to the
        // activity.
        param.put("forwardOpType", invocation.getSceneForChat().getForwardOpType());
        param.put("sameCorpOnly", invocation.getSceneForChat().getSameCorpOnly());

        return fetchToUserResult(pageContext, appBrandPageView, param)
                .then(new DonePipe<IJsApiSendMessage.ToUserResult, String, CgiError, Void>() {
                    @Override
                    public Promise<String, CgiError, Void> pipeDone(IJsApiSendMessage.ToUserResult result) {
                        invocation.setToUser(result);
                        return invocation.makeReturn("ok");
                    }
                });
    }

    private Promise<IJsApiSendMessage.ToUserResult, CgiError, Void> fetchToUserResult(final Context context, AppBrandComponent component,
                                                                    final HashMap<String, Object> param) {
        final Deferred<IJsApiSendMessage.ToUserResult, CgiError, Void> deferred = new DeferredObject<>();

        Intent intent = new Intent(context, ForwardMessageUIProxy_JsApiShareAppMessage.class);
        intent.putExtra("Select_Conv_Type", 3);
        intent.putExtra("select_is_ret", true);
        intent.putExtra("scene_from", 3);
        // The HashMap goes in as a Serializable extra, so every value put above must be
        // serializable.
        intent.putExtra("appbrand_params", param);

        LuggageActivityHelper.FOR(context).startActivityForResult(intent, new LuggageActivityHelper.ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    IJsApiSendMessage.ToUserResult ret = new IJsApiSendMessage.ToUserResult();
                    // On RESULT_OK with no data, all three fields stay null and the promise still
                    // resolves.
                    if (data == null) {
                        ret.toUser = null;
                    } else {
                        // Reads the selected receivers, the custom send text and the custom extras
                        // Bundle from the returned intent.
                        ret.toUser = data.getStringExtra("Select_Conv_User");
                    }

                    if (data == null) {
                        ret.appendText = null;
                    } else {
                        ret.appendText = data.getStringExtra("custom_send_text");
                    }

                    if (data == null) {
                        ret.ext = null;
                    } else {
                        ret.ext = data.getBundleExtra("custom_extra");
                    }

                    deferred.resolve(ret);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Cancel rejects with -1 and "fail cancel". Any other result code gets local
                    // error -1.
                    deferred.reject(CgiError.makeReturn(-1, "fail cancel"));
                } else {
                    deferred.reject(CgiError.localError(-1));
                }
            }
        });

        return deferred.promise();
    }
}
