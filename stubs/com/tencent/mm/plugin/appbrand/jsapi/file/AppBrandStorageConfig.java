// Stand-in for the mini-program runtime's file-storage quotas.
package com.tencent.mm.plugin.appbrand.jsapi.file;

public class AppBrandStorageConfig {
    public long maxTotalSize = 200L * 1024 * 1024;
    public long maxFileSize = 50L * 1024 * 1024;
}
