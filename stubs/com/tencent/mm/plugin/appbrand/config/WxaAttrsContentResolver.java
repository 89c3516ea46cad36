// Stand-in for the mini-program runtime's attribute store of mini programs, kept in memory and filled from attribute
// sync answers.
package com.tencent.mm.plugin.appbrand.config;

import com.tencent.mm.protocal.protobuf.WxaAttrSyncResp_KeyValue;
import com.tencent.mm.protocal.protobuf.WxaAttrSyncResponse;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WxaAttrsContentResolver {
    private static final WxaAttrsContentResolver INSTANCE = new WxaAttrsContentResolver();

    private final Map<String, WxaAttributes> attributes = new ConcurrentHashMap<>();

    public static WxaAttrsContentResolver instance() {
        return INSTANCE;
    }

    /** The stored attributes of appId (the column names say which fields the caller reads), or null. */
    public WxaAttributes queryWithAppId(String appId, String... columns) {
        return appId == null ? null : attributes.get(appId);
    }

    public void put(WxaAttributes attrs) {
        attributes.put(attrs.field_appId, attrs);
    }

    public void update(String appId, WxaAttrSyncResponse response) {
        WxaAttributes attrs = attributes.computeIfAbsent(appId, k -> {
            WxaAttributes created = new WxaAttributes();
            created.field_appId = k;
            return created;
        });
        if (response.UpdateInfoList == null) {
            return;
        }
        for (WxaAttrSyncResp_KeyValue item : response.UpdateInfoList) {
            if ("NickName".equals(item.Key)) {
                attrs.field_nickname = item.Value;
            } else if ("BrandIconURL".equals(item.Key)) {
                attrs.field_brandIconURL = item.Value;
            } else if ("UserName".equals(item.Key)) {
                attrs.field_username = item.Value;
            } else if ("VersionInfo".equals(item.Key)) {
                attrs.field_versionInfo = item.Value;
            }
        }
    }
}
