// Stand-in for the mini-program runtime's stored attributes of a mini program (name, icon, version info).
package com.tencent.mm.plugin.appbrand.config;

import java.util.LinkedList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WxaAttributes {
    public String field_appId;
    public String field_username;
    public String field_nickname;
    public String field_brandIconURL;
    public String field_versionInfo;

    private WxaVersionInfo versionInfo;

    public WxaVersionInfo getVersionInfo() {
        if (versionInfo == null && field_versionInfo != null) {
            versionInfo = WxaVersionInfo.fromJson(field_versionInfo);
        }
        return versionInfo;
    }

    public static class WxaVersionInfo {
        public int appVersion;
        public String versionMd5;
        public String downloadUrl;
        public String entranceModule;
        public boolean useModule;
        public List<WxaVersionModuleInfo> moduleList = new LinkedList<>();

        public static WxaVersionInfo fromJson(String json) {
            WxaVersionInfo info = new WxaVersionInfo();
            try {
                JSONObject object = new JSONObject(json);
                info.appVersion = object.optInt("AppVersion");
                info.versionMd5 = object.optString("VersionMD5", null);
                info.downloadUrl = object.optString("DownloadURL", null);
                info.entranceModule = object.optString("EntranceModule", null);
                info.moduleList = WxaVersionModuleInfo.optModuleList(object.optString("module_list"));
                info.useModule = !info.moduleList.isEmpty();
            } catch (JSONException ignored) {
            }
            return info;
        }
    }

    public static class WxaVersionModuleInfo {
        public String name;
        public String md5;
        public boolean independent;

        public static List<WxaVersionModuleInfo> optModuleList(String json) {
            List<WxaVersionModuleInfo> list = new LinkedList<>();
            if (json == null || json.isEmpty()) {
                return list;
            }
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object == null) {
                        continue;
                    }
                    WxaVersionModuleInfo info = new WxaVersionModuleInfo();
                    info.name = object.optString("name");
                    info.md5 = object.optString("md5");
                    info.independent = object.optBoolean("independent");
                    list.add(info);
                }
            } catch (JSONException ignored) {
            }
            return list;
        }
    }
}
