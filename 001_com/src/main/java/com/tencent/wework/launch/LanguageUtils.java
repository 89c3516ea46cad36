package com.tencent.wework.launch;

import android.os.Handler;
import android.os.Looper;

import com.tencent.wework.common.utils.LocaleUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.setting.model.SettingEngine;

import java.util.Locale;

/** Switching the app's language. */
public final class LanguageUtils {
    private static final String TAG = "LanguageUtils";

    /** Told on the main thread when the switch is done; code 0 means success. */
    public interface ILanguageUpdateCallback {
        void onResult(int code, String msg);
    }

    private LanguageUtils() {
    }

    /**
     * Makes the locale the app's language: stores the choice, switches the resources of the
     * running process, and tells the account settings (so the server sends texts in it). Pages
     * already open keep their texts; callers usually restart the main page in the callback.
     */
    public static void updateLanguageEnvWithCallback(Locale locale, final ILanguageUpdateCallback callback) {
        int code = 0;
        String msg = "";
        try {
            String value = locale == null ? "" : locale.getLanguage() + locale.getCountry();
            WeworkUtil.setAppLanguage(value);
            WeworkUtil.switchLanguage(LocaleUtil.getAppLanguage(), null);
            int type = WeworkUtil.getAppLanguageValue();
            SettingEngine.setAppLanguage(type);
            SettingEngine.setSaasAppLanguage(type);
        } catch (Throwable t) {
            WwLog.w(TAG, "updateLanguageEnvWithCallback failed", t);
            code = -1;
            msg = String.valueOf(t.getMessage());
        }
        if (callback == null) {
            return;
        }
        final int resultCode = code;
        final String resultMsg = msg;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(resultCode, resultMsg);
            }
        });
    }
}
