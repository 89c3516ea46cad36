// Stand-in for the mini-program runtime's package manifest table, kept in memory: records by key, version and type.
package com.tencent.mm.plugin.appbrand.appcache;

import com.tencent.mm.plugin.appbrand.config.WxaAttributes;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WxaPkgResolver {
    private static final WxaPkgResolver INSTANCE = new WxaPkgResolver();

    private final Map<String, WxaPkgManifestRecord> records = new ConcurrentHashMap<>();

    public static WxaPkgResolver instance() {
        return INSTANCE;
    }

    private static String key(String appKey, int version, int type) {
        return appKey + "#" + version + "#" + type;
    }

    public void put(String appKey, WxaPkgManifestRecord record) {
        records.put(key(appKey, record.field_version, record.field_debugType), record);
        records.put(key(appKey, -1, record.field_debugType), record);
    }

    /** The record of the key, version and type; the column names say which fields the caller reads. */
    public WxaPkgManifestRecord getManifest(String appKey, int version, int type, String... columns) {
        return records.get(key(appKey, version, type));
    }

    /** The latest record of the key and type; the column names say which fields the caller reads. */
    public WxaPkgManifestRecord select_keyBy_appId_debugType(String appKey, int type, String... columns) {
        return records.get(key(appKey, -1, type));
    }

    public String getLatestDownloadURL(String appId, int type) {
        WxaPkgManifestRecord record = select_keyBy_appId_debugType(appId, type);
        return record == null ? null : record.field_downloadURL;
    }

    public void flushWxaAppVersionInfoV2(String appId, WxaAttributes.WxaVersionInfo info, int type) {
        if (info == null) {
            return;
        }
        WxaPkgManifestRecord record = new WxaPkgManifestRecord();
        record.field_appId = appId;
        record.field_version = info.appVersion;
        record.field_debugType = type;
        record.field_versionMd5 = info.versionMd5;
        record.field_downloadURL = info.downloadUrl;
        put(appId, record);
    }
}
