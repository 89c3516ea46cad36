/*
 * Counts mini program opens under stat id 78503230. Every counted open adds one to a total, and
 * scenes not marked to skip also add one to their own item.
 */
package com.tencent.mm.api;

import com.tencent.wework.statistics.SS;

public class IdKey_78503230 {
    private static final String TAG = "IdKey_78503230";


    public enum FromScene {

        NULL("unknown", true),

        BIZ("biz", true),

        DEBUG("debug", true),

        WORKSPACE("mini_programs_opened_count_from_workspace"),

        CONVERSATION("mini_programs_opened_count_from_talk"),

        PROFILE("mini_programs_opened_count_from_profile"),

        JSAPI("wxcode", true),

        WXCODE("wxcode", true);

        FromScene(String item) {
            this(item, false);
        }

        FromScene(String item, boolean skip) {
            itemName = item;
            skipReport = skip;
        }

        final String itemName;
        final boolean skipReport;
    }

    public static void report(String appId, String corpId, FromScene scene) {
        // Opens of the preinstalled approval app are not counted at all, not even in the total.
        if (AppBrandPreInstall.WWBIZ_APPROVAL.equalsId(appId, corpId)) {
            return;
        }

        final int id = 78503230;
        // 对于所有小程序的打开+1：
        SS.addCommonRecordByVid(id, "mini_programs_opened_count", 1);

        // For example, a WORKSPACE open adds 1 to the total and 1 to its own item, while a JSAPI
        // or null scene adds only to the total.
        if (scene == null || scene.skipReport) {
            return;
        }
        // 分来源场景打开的各场景+1：
        SS.addCommonRecordByVid(id, scene.itemName, 1);
    }

}
