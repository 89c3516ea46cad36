package com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform;

import androidx.annotation.NonNull;

import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.Transform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformInvocation;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.util.DeferredSafelyObject;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;

import java.util.ArrayList;

import org.jdeferred.Promise;

/**
 * Maps the preselected users, known to the mini program by the app's user ids, to the user vids of
 * the contacts, with the session ticket of the earlier check. Runs in the main process.
 */
public class TransferQYHArchNodes2AppArchNodesTransform implements Transform {
    private static final String TAG = "TransferQYHArchNodes2AppArchNodesTransform";

    @Override
    public Promise<String, CgiError, Void> transform(@NonNull final TransformInvocation invocation) {
        final DeferredSafelyObject<String, CgiError, Void> defer = new DeferredSafelyObject<>();
        String[] userIds = invocation.getSceneForQYH().getSelectedUserIds();
        OpenApiEngine.TransferQYHArchNodes2AppArchNodes(0L, null, userIds, null,
                OpenApiEngine.AuthKey.valueOf(invocation.getContext().ticket),
                new ICommonCallback() {
                    @Override
                    public void call(int errcode, long unused0, long unused1, byte[] data) {
                        if (errcode != 0) {
                            defer.reject(CgiError.makeReturn(errcode, "fail transfer users"));
                            return;
                        }
                        ArrayList<Long> vids = new ArrayList<>();
                        try {
                            if (data != null) {
                                OpenApiEngine.parseVidCompatibility(WwOpenapi.Vid2UserIdRsp.parseFrom(data), vids);
                            }
                        } catch (Throwable e) {
                            Log.w(TAG, "parse transfer result failed", e);
                        }
                        long[] result = new long[vids.size()];
                        for (int i = 0; i < result.length; i++) {
                            result[i] = vids.get(i);
                        }
                        invocation.setVids(result);
                        defer.resolve("ok");
                    }
                });
        return defer.promise();
    }
}
