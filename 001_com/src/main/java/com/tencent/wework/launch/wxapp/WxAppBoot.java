/*
 * Holds the Wxa plugin boot hooks. One maps a language code into the platform's stored application
 * language. setupOnStartup runs a fixed sequence of init tasks for the current process.
 * setupOnBoot and setupOnIdle only log. The event listener methods are empty, and useNewMode
 * returns false.
 */
package com.tencent.wework.launch.wxapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.platformtools.LocaleUtil;
import com.tencent.mm.sdk.platformtools.MMApplicationContext;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.tpf.event.TPFEvent;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.launch.wxapp.boot.AccountEventInitTask;
import com.tencent.wework.launch.wxapp.boot.LuggageInitTask;
import com.tencent.wework.launch.wxapp.boot.MMKVCleanTask;
import com.tencent.wework.launch.wxapp.boot.PreloadInitTask;
import com.tencent.wework.launch.wxapp.boot.ProcessName;
import com.tencent.wework.launch.wxapp.boot.WxaRuntimeInitTask;

public class WxAppBoot implements ITPFEventListener {
    private static final String TAG = "WxAppBoot";
    private static final String TAG_PROC = TAG + "::" + WwUtil.myProcessName();

    /**
     设置语言
     en -> en，zhTW/zhHK -> zh_HK，其他 -> zh_CN，未指定 -> language_default
     */
    public static void setAppLanguage(String lang) {
        // Kept when lang is null. Only "en" is matched ignoring case, so "EN" gives "en", while
        // "zhtw" does not match "zhTW" and becomes "zh_CN".
        String target_lang = "language_default";
        if (null != lang) {
            if (lang.toLowerCase().equals("en")) {
                target_lang = "en";
            } else if (lang.equals("zhTW") || lang.equals("zhHK")) {
                target_lang = "zh_HK";
            } else {
                target_lang = "zh_CN";
            }
        }
        // Saves into the preferences file at the platform's default preference path, which
        // LocaleUtil reads from.
        SharedPreferences sharedPreferences = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(MMApplicationContext.getDefaultPreferencePath(), Context.MODE_PRIVATE);
        LocaleUtil.saveApplicationLanguage(sharedPreferences, WwUtil.APPLICATION_CONTEXT, target_lang);
    }

    public static void setupOnBoot() {
        logi("setupOnBoot:" + ProcessName.current(WwUtil.APPLICATION_CONTEXT));
    }

    public static void setupOnIdle() {
        logi("setupOnIdle:" + ProcessName.current(WwUtil.APPLICATION_CONTEXT));
    }

    public static void setupOnStartup() {
        ProcessName proc = ProcessName.current(WwUtil.APPLICATION_CONTEXT);
        logi("setupOnStartup:" + proc);

        // Tasks run in this order, and each receives the current process name so it can decide
        // what applies to that process.
        new LuggageInitTask().execute(proc);
        new WxaRuntimeInitTask().execute(proc);
        AccountEventInitTask.INSTANCE.execute(proc);
        new PreloadInitTask("setupOnStartup").execute(proc);
        new MMKVCleanTask().execute(proc);
    }

    private static void logi(String s) {
        WwLog.i(TAG, s);
    }

    @Override
    public void onTPFEvent(TPFEvent tpfEvent) {
    }

    @Override
    public void onTPFEvent(String eventId, int arg1, int arg2, int who, Object data) {
    }

    @Override
    public boolean useNewMode() {
        return false;
    }
}
