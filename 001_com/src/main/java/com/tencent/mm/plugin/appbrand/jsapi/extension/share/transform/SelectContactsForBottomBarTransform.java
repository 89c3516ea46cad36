/*
 * Picks the share receivers for the bottom bar through two IPC rounds, then stores the result on
 * the invocation. transform first copies the share ticket and app id into fields, then builds the
 * message parameters and calls fetchToUserResult. That method sends a check-forward IPC and, if
 * errcode is 0, a second IPC carrying the parameters and the returned ticket. Success in the
 * second round pushes the container task to the back, dismisses the bottom button and resolves a
 * ToUserResult. Any non-zero errcode rejects with that code and message.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.tencent.luggage.container.BaseContainerActivity;
import com.tencent.mm.api.IWxAppApi;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.annotations.ClientProcess;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchContext;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponent;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.IJsApiSendMessage;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.SendMessageToConvIPC;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.Transform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformInvocation;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.util.ThumbMaker;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.foundation.callback.CgiError;

import java.util.HashMap;
import java.util.Map;

import org.jdeferred.Promise;

import org.jdeferred.Deferred;
import org.jdeferred.impl.DeferredObject;
import org.jdeferred.DonePipe;

/**
 * 通过 IPC 为底部条分享选择接收人
 */
@Deprecated
@ClientProcess
public class SelectContactsForBottomBarTransform implements IJsApiSendMessage, Transform {
    /**
     * ipc call
     * -- begin --
     */
    @Deprecated
    private String shareTicket;
    /**
     * Both fields are written by transform and read by fetchToUserResult, so transform must set
     * them first. A second transform on the same instance overwrites them.
     */
    @Deprecated
    private String appid;
    /**
     * -- end --
     */

    @Override
    public Promise<String, CgiError, Void> transform(@NonNull final TransformInvocation invocation) {
        AppBrandService service = invocation.getContext().service;
        Activity pageContext = service.getPageContext();
        AppBrandPageView appBrandPageView = service.getCurrentPageView();
        HashMap<String, String> param = new HashMap<>();

        // Each value is a string, later copied one by one into the IPC Bundle.
        param.put("username", invocation.getWxaUsername());
        param.put("appid", invocation.getWxaAppid());
        param.put("desc", invocation.getDesc());
        param.put("title", invocation.getTitle());
        param.put("img_url", invocation.getIconUrl());
        param.put("img_path", ThumbMaker.trimFileScheme(invocation.getImageUrl()));

        // 体验版转发
        if (TextUtil.equalsString(AppBrandLaunchContext.shareName(service.getRuntime().getInitConfig()), "isExperienceMode")) {
            // Added only when the launch config's share name equals "isExperienceMode".
            param.put("isExperienceMode", "1");
        }

        // These are set before fetchToUserResult, which reads them to fill the first IPC request.
        shareTicket = invocation.getShareTicket();
        appid = invocation.getWxaAppid();

        return fetchToUserResult(pageContext, appBrandPageView, param)
                .then(new DonePipe<IJsApiSendMessage.ToUserResult, String, CgiError, Void>() {
                    @Override
                    public Promise<String, CgiError, Void> pipeDone(IJsApiSendMessage.ToUserResult result) {
                        invocation.setToUser(result);
                        return invocation.makeReturn("ok");
                    }
                });
    }

    @Override
    public Promise<ToUserResult, CgiError, Void> fetchToUserResult(final Context context, AppBrandComponent component,
                                                                   final HashMap<String, String> param) {
        final Deferred<String, CgiError, Void> deferred = new DeferredObject<>();
        final SendMessageToConvIPC checkIpc = new SendMessageToConvIPC();
        checkIpc.shareTicket = shareTicket;
        // The first round is a check with checkForward set; on success it only yields a share
        // ticket for the second round.
        checkIpc.checkForward = true;
        checkIpc.appid = appid;
        checkIpc.await(1, new SendMessageToConvIPC.Runtime() {
            @Override
            public void run(SendMessageToConvIPC sendMessageToConvIPC) {
                if (sendMessageToConvIPC.errcode == 0) {
                    // The ticket from the IPC reply, not the one sent, is passed to the second
                    // round.
                    deferred.resolve(sendMessageToConvIPC.shareTicket);
                } else {
                    deferred.reject(CgiError.makeReturn(sendMessageToConvIPC.errcode, sendMessageToConvIPC.errmsg));
                }
            }
        });

        // Runs only if the check resolved; a rejection from the first round passes straight
        // through to the caller.
        return deferred.then(new DonePipe<String, ToUserResult, CgiError, Void>() {
            @Override
            public Promise<ToUserResult, CgiError, Void> pipeDone(String result) {
                final DeferredObject<ToUserResult, CgiError, Void> needConfirm = new DeferredObject<>();

                SendMessageToConvIPC sendIpc = new SendMessageToConvIPC();
                sendIpc.shareTicket = result;
                sendIpc.msgParams = new Bundle();

                // Every param entry becomes a string extra in the Bundle, with the key unchanged.
                for (Map.Entry<String, String> entry : param.entrySet()) {
                    sendIpc.msgParams.putString(entry.getKey(), entry.getValue());
                }

                sendIpc.await(2, new SendMessageToConvIPC.Runtime() {
                    @Override
                    public void run(SendMessageToConvIPC sendMessageToUserInfo) {
                        // A reply after needConfirm has settled is ignored, so only the first
                        // reply decides the result.
                        if (!needConfirm.isPending()) {
                            return;
                        }

                        if (sendMessageToUserInfo.errcode != 0) {
                            needConfirm.reject(
                                    CgiError.makeReturn(sendMessageToUserInfo.errcode, sendMessageToUserInfo.errmsg));
                            return;
                        }

                        // 收起底部条
                        if (context instanceof BaseContainerActivity) {
                            // Only a BaseContainerActivity context moves its task to the back and
                            // dismisses the bottom button; other contexts skip this step.
                            BaseContainerActivity containerActivity = (BaseContainerActivity) context;

                            containerActivity.moveTaskToBack(true);
                            IWxAppApi.get().AppBrandBottomButtonManager_dimiss(containerActivity);
                        }

                        // The result carries the receivers, the extra text and the extras Bundle
                        // from the IPC reply.
                        IJsApiSendMessage.ToUserResult toUserResult = new IJsApiSendMessage.ToUserResult();
                        toUserResult.toUser = sendMessageToUserInfo.toUser;

                        toUserResult.appendText = sendMessageToUserInfo.appendText;
                        toUserResult.ext = sendMessageToUserInfo.ext;
                        needConfirm.resolve(toUserResult);
                    }
                });

                return needConfirm.promise();
            }
        });
    }
}
