/*
 * Derives a per-vid storage root for a mini-program runtime. The vid is read from a fresh
 * AppBrandLaunchContext built from the runtime's appId. Its decimal string is hashed with MD5, and
 * the digest names a subdirectory under the parent's no-argument flatten directory. The same vid
 * also serves as the independent-root-path salt.
 */
package com.tencent.wework.launch.wxapp.runtime;

import com.tencent.luggage.sdk.runtime.AppBrandRuntimeLU;
import com.tencent.mm.algorithm.MD5;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchContext;
import com.tencent.mm.plugin.appbrand.jsapi.file.AppBrandStorageConfig;
import com.tencent.mm.plugin.appbrand.jsapi.file.LuggageFileSystemRegistryWC;

import java.io.File;

public class LuggageFileSystemRegistryWW extends LuggageFileSystemRegistryWC {
    public LuggageFileSystemRegistryWW(AppBrandRuntimeLU runtime, AppBrandStorageConfig config) {
        super(runtime, config);
    }

    @Override
    public String getFlattenDir(AppBrandRuntimeLU runtime) {
        // Two runtimes whose launch params carry the same vid resolve to the same directory.
        return genIndependentRootPath(getVid(runtime.getAppId()));
    }

    @Override
    public String getIndependentRootPathSalt(AppBrandRuntimeLU runtime) {
        // 以 vid 作为盐值
        return "" + getVid(runtime.getAppId());
    }

    private long getVid(String appId) {
        final AppBrandLaunchContext launchContext = new AppBrandLaunchContext(appId);
        final long vid = launchContext.launchParamsOptional.vid;
        return vid;
    }

    private String genIndependentRootPath(long vid) {
        final String messageDigest = MD5.getMessageDigest(("" + vid).getBytes());
        // 以'/'结尾
        return new File(getFlattenDir(), messageDigest).getPath() + "/";
    }
}
