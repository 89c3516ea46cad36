package com.tencent.wework.common.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.pb.common.util.SystemPropertiesW;

import java.util.Locale;

/**
 * The maker of the device and the name and version of its system (ROM), read from the build
 * properties.
 */
public class BrandUtil {

    private static final String PROP_MIUI = "ro.miui.ui.version.name";
    private static final String PROP_EMUI = "ro.build.version.emui";
    private static final String PROP_COLOROS = "ro.build.version.opporom";
    private static final String PROP_FUNTOUCH = "ro.vivo.os.version";
    private static final String PROP_FLYME = "ro.build.display.id";

    public static String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    private static boolean isMaker(String... names) {
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ENGLISH);
        for (String name : names) {
            if (maker.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(SystemPropertiesW.getString(PROP_MIUI)) || isMaker("xiaomi", "redmi");
    }

    public static boolean isEmui() {
        return !TextUtils.isEmpty(SystemPropertiesW.getString(PROP_EMUI)) || isMaker("huawei", "honor");
    }

    public static boolean isOppo() {
        return isMaker("oppo", "realme", "oneplus");
    }

    public static boolean isVivo() {
        return isMaker("vivo", "iqoo");
    }

    public static boolean isMeizu() {
        return isMaker("meizu");
    }

    /** ColorOS 3 and later, whose version property reads "V3..." or higher. */
    public static boolean isColorOSV3() {
        String version = SystemPropertiesW.getString(PROP_COLOROS);
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        String digits = version.replaceAll("^[^0-9]*", "");
        int dot = digits.indexOf('.');
        try {
            return Integer.parseInt(dot > 0 ? digits.substring(0, dot) : digits) >= 3;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** A device that can make phone calls is no pad, whatever its screen size. */
    public static boolean isNotPad() {
        TelephonyManager tm = (TelephonyManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /** The system name and version, e.g. "MIUI V12", "EMUI 11.0", or the build display id. */
    public static String getRom() {
        String value = SystemPropertiesW.getString(PROP_MIUI);
        if (!TextUtils.isEmpty(value)) {
            return "MIUI " + value;
        }
        value = SystemPropertiesW.getString(PROP_EMUI);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        value = SystemPropertiesW.getString(PROP_COLOROS);
        if (!TextUtils.isEmpty(value)) {
            return "ColorOS " + value;
        }
        value = SystemPropertiesW.getString(PROP_FUNTOUCH);
        if (!TextUtils.isEmpty(value)) {
            return "Funtouch " + value;
        }
        value = SystemPropertiesW.getString(PROP_FLYME);
        return TextUtils.isEmpty(value) ? Build.DISPLAY : value;
    }
}
