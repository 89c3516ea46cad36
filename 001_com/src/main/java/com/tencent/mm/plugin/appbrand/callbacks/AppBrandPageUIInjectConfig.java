/*
 * Stores send-bar settings per mini-program app id in a static map and answers whether a given
 * page path shows the send bar. Callers get or create a config by app id, set its public fields
 * and per-path flags, and may replace it with update or drop it with reset. isSendBarEnabled
 * combines the master switch, forced per-path flags, the share name and per-page flags. clean
 * removes a page's path entries when that page goes away, honouring which page set them.
 */
package com.tencent.mm.plugin.appbrand.callbacks;

import androidx.annotation.Nullable;

import com.tencent.mm.plugin.appbrand.page.AppBrandPage;
import com.tencent.pb.common.util.TextUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 页面UI注入配置信息
 */
@Deprecated
public final class AppBrandPageUIInjectConfig {
    /**
     * Share names allowed to turn injectSendBar on; setInjectSendBar forces it to false for any
     * other name, including null.
     */
    private static final Set<String> ShareNameListCompat = new LinkedHashSet<>();

    private boolean injectSendBar = false;

    static {
        ShareNameListCompat.addAll(Arrays.asList(
            "qy.share_sendMessageToConv",
            "group_tools",
            "isExperienceMode",
            "addShortcutEnterPath",
            "selectapp",
            "selectappdetail",
            "selectappfromhelpbaradd",
            "selectappfromhelpbaradd_always_enable",
                "selectPageAlwaysEnable",
                "selectappfromcloudlivesales"
        ));
    }
    
    public boolean isInjectSendBar() {
        return injectSendBar;
    }

    public void setInjectSendBar(String shareName, boolean injectSendBar) {
        if (!ShareNameListCompat.contains(shareName)) {
            this.injectSendBar = false;
            return;
        }
        this.injectSendBar = injectSendBar;
    }


    private static HashMap<String, AppBrandPageUIInjectConfig> UIInjectConfigs = new HashMap<>();

    public boolean enableSendBar = false;

    public String shareName = "";

    public String shareTicket = "";

    public String enterPath = null;

    private LinkedHashMap<String, PagePath> forceEnableSendBar = new LinkedHashMap<>();
    private LinkedHashMap<String, PagePath> pageEnableSendBar = new LinkedHashMap<>();

    static public AppBrandPageUIInjectConfig get(String appId) {
        AppBrandPageUIInjectConfig injectConfig = UIInjectConfigs.get(appId);
        if (injectConfig == null) {
            injectConfig = new AppBrandPageUIInjectConfig();
            // A null app id gets a fresh config that is not stored, so each such call returns a
            // new object with default values.
            if (appId != null) {
                UIInjectConfigs.put(appId, injectConfig);
            }
        }
        return injectConfig;
    }

    static public void update(String appId, AppBrandPageUIInjectConfig injectConfig) {
        UIInjectConfigs.put(appId, injectConfig);
    }

    /**
     * After reset, the next get for that app id creates a config with default values.
     */
    static public void reset(String appId) {
        UIInjectConfigs.remove(appId);
    }

    public void setForceSendBarEnabled(@Nullable AppBrandPage page, String path, boolean enabled) {
        PagePath.put(forceEnableSendBar, page, path, enabled);
    }

    public void setPageSendBarEnabled(@Nullable AppBrandPage page, String path, boolean enabled) {
        PagePath.put(pageEnableSendBar, page, path, enabled);
    }

    /**
     * Rules apply in order: master switch, forced flag, share-name rule, page flag. Example:
     * enabled with share name group_tools and no forced entry gives true; with
     * qy.share_sendMessageToConv and no page entry it gives false.
     */
    public boolean isSendBarEnabled(String shortPathName) {
        if (!enableSendBar) {
            return false;
        }

        {
            Boolean enabled = PagePath.isEnabled(forceEnableSendBar, shortPathName);
            if (enabled != null) {
                return enabled;
            }
        }

        // Only qy.share_sendMessageToConv consults page flags; any other share name shows the bar
        // on every path without a forced entry.
        if (!TextUtil.equalsString(shareName, "qy.share_sendMessageToConv")) {
            return true;
        }

        {
            Boolean enabled = PagePath.isEnabled(pageEnableSendBar, shortPathName);
            if (enabled != null) {
                return enabled;
            }
        }

        return false;
    }

    public void clean(AppBrandPage page) {
        String shortPathName = page.getCurrentUrl();
        PagePath.remove(forceEnableSendBar, page, shortPathName);
        PagePath.remove(pageEnableSendBar, page, shortPathName);
    }

    static class PagePath {
        /**
         * hashCode of the page that last set the entry, or 0 when it was set without a page.
         */
        int pageCode;
        boolean enabled;

        private PagePath() {
        }

        public static void put(LinkedHashMap<String, PagePath> pageEnableSendBar, @Nullable AppBrandPage page, String shortPathName, boolean enabled) {
            PagePath pagePath = pageEnableSendBar.get(shortPathName);
            if (pagePath == null) {
                pagePath = new PagePath();
            }
            // An existing entry is reused, so the latest caller takes over ownership of the path.
            pagePath.pageCode = page == null ? 0 : page.hashCode();
            pagePath.enabled = enabled;
            pageEnableSendBar.put(shortPathName, pagePath);
        }

        public static void remove(LinkedHashMap<String, PagePath> pageEnableSendBar, @Nullable AppBrandPage page, String shortPathName) {
            PagePath pagePath = pageEnableSendBar.get(shortPathName);
            if (pagePath == null) {
                return;
            }
            int pageCode = page == null ? 0 : page.hashCode();
            int matchCode = pagePath.pageCode;
            // Example: page A with code 123 sets a path; page B with code 456 cleaning it leaves
            // the entry, while A cleaning removes it. An entry set with a null page has code 0 and
            // is removed by any page.
            if (matchCode == 0 || matchCode == pageCode) {
                pageEnableSendBar.remove(shortPathName);
            }
        }

        public static Boolean isEnabled(LinkedHashMap<String, PagePath> pageEnableSendBar, String shortPathName) {
            PagePath pagePath = pageEnableSendBar.get(shortPathName);
            if (pagePath != null) {
                return pagePath.enabled;
            }
            // Null means no entry, letting isSendBarEnabled fall through to its next rule.
            return null;
        }
    }
}
