// Stand-in for the mini-program runtime's package manifest record.
package com.tencent.mm.plugin.appbrand.appcache;

public class WxaPkgManifestRecord {
    public String field_appId;
    public int field_version;
    public int field_debugType;
    public String field_versionMd5;
    public String field_downloadURL;
    public String field_pkgPath;
}
