package com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform;

import androidx.annotation.NonNull;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.ThumbWorkerWithWxfile;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.Transform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformInvocation;
import com.tencent.wework.foundation.callback.CgiError;

import org.jdeferred.Promise;

/**
 * Turns an image given as the mini program's own file ("wxfile://...") into a local "file://"
 * path, which the other processes can read. Runs in the mini-program process.
 */
public class GetLocalFilePathTransform implements Transform {

    @Override
    public Promise<String, CgiError, Void> transform(@NonNull TransformInvocation invocation) {
        AppBrandService service = invocation.getContext().service;
        String path = new ThumbWorkerWithWxfile().tryToGetLocalFilePath(service, invocation.getImageUrl());
        if (path != null) {
            invocation.setImageUrl("file://" + path);
        }
        return invocation.makeReturn("ok");
    }
}
