/*
 * Finishes a share-to-chat transform by turning the invocation's image into thumbnail bytes and
 * sending one app message per recipient. onComplete builds a promise chain in three steps: a seed
 * step that is already resolved, then downloadImageUrlIfNeeded, then a step that makes the
 * thumbnail once and calls doSendAppMsg for each comma-separated username.
 * downloadImageUrlIfNeeded settles with a local file path or with the original image value. The
 * chain rejects only when the recipient string is empty, because a failed download falls back to
 * the original value instead of failing.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.mm.message.AppMessage;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.IJsApiSendMessage;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformInvocation;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformTerminal;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.util.DeferredSafelyObject;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.util.ThumbMaker;
import com.tencent.mm.plugin.appbrand.jsapi.override.JsApiShareAppMessageBundle;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.wework.common.api.impl.AppMessageAdapter;
import com.tencent.wework.common.controller.imageloader.glide.WwGlide;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.CgiError;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.jdeferred.Promise;

import org.jdeferred.DonePipe;

public class SendAppMessageTransformTerminal extends TransformTerminal {
    private static final String TAG = "SendAppMessageTransformTerminal";

    @Override
    public Promise<String, CgiError, Void> onComplete(@NonNull final TransformInvocation invocation,
                                                      final AppMessage.Content content) {
        // The seed value is never read, because the next pipe ignores its argument and starts the
        // image step, so the chain's final value comes only from the later steps.
        return new DeferredSafelyObject<String, CgiError, Void>()
                .resolve("fail cancel")
                .then(new DonePipe<String, String, CgiError, Void>() {
                    @Override
                    public Promise<String, CgiError, Void> pipeDone(String result) {
                        return downloadImageUrlIfNeeded(invocation.getImageUrl());
                    }
                })
                .then(new DonePipe<String, String, CgiError, Void>() {
                    @Override
                    public Promise<String, CgiError, Void> pipeDone(String result) {
                        IJsApiSendMessage.ToUserResult toUser = invocation.getToUser();
                        String usernameListStr = toUser.toUser;

                        // Rejecting here stops before any thumbnail work or sending; a null or
                        // empty recipient string gives code -1.
                        if (TextUtils.isEmpty(usernameListStr)) {
                            return new DeferredSafelyObject<String, CgiError, Void>()
                                    .reject(CgiError.makeExcept(-1, "fail send to empty user"))
                                    ;
                        }

                        // The thumbnail is made once before the loop so every recipient shares the
                        // same bytes; it is an empty array when the path is missing or cannot be
                        // decoded.
                        byte[] thumbData = ThumbMaker.getThumbData(result);

                        // For example "u1,u2" yields two sends, one to u1 and one to u2;
                        // String.split drops trailing empty entries, so "u1,u2," also gives two.
                        String[] usernameArray = usernameListStr.split(",");
                        List<String> usernameList = new LinkedList<>(Util.stringsToList(usernameArray));
                        for (String username : usernameList) {
                            doSendAppMsg(content, thumbData, username, toUser.ext, invocation);
                        }
                        // Resolves once the send calls have been made; no send outcome is checked.
                        return new DeferredSafelyObject<String, CgiError, Void>().resolve("ok");
                    }
                })
                ;
    }

    /**
     * Copies the content, the recipient's ext bundle, the thumbnail and the corp identifiers from
     * the invocation into a fresh bundle, and hands it to a new adapter for this one recipient.
     */
    private void doSendAppMsg(AppMessage.Content content, byte[] thumbData, String username,
                              Bundle extra, TransformInvocation invocation) {
        JsApiShareAppMessageBundle bundle = new JsApiShareAppMessageBundle();
        bundle.content = content;
        bundle.extra = extra;
        bundle.thumbData = thumbData;
        bundle.username = username;
        bundle.corpAppId = invocation.getCorpAppId();
        bundle.bindCorpId = invocation.getCorpId();

        AppMessageAdapter module = new AppMessageAdapter();
        module.send(bundle);
    }

    private Promise<String, CgiError, Void> downloadImageUrlIfNeeded(final String imageUrl) {
        final DeferredSafelyObject<String, CgiError, Void> defer
                = new DeferredSafelyObject<>();

        Log.i(TAG, "downloadImageUrlIfNeeded", imageUrl);
        if (TextUtils.isEmpty(imageUrl)) {
            return defer.resolve(imageUrl).promise();
        }

        if (!imageUrl.toLowerCase().startsWith("http")) {
            return defer.resolve(imageUrl).promise();
        }

        // Downloads into Glide's file cache using the application context. Both listener paths
        // resolve, so this promise never rejects: success yields the cached file's absolute path
        // and failure yields the original URL.
        WwGlide.with(WwUtil.APPLICATION_CONTEXT)
                .downloadOnly()
                .load(imageUrl)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        defer.resolve(imageUrl);
                        // true 代表事件被消耗
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        defer.resolve(resource.getAbsolutePath());
                        // true 代表事件被消耗
                        return true;
                    }
                })
                .submit();

        return defer.promise();
    }
}
