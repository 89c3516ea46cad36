package com.tencent.wework.api.model;

import android.os.Bundle;

import com.tencent.wework.api.utils.SessionProvider;

import java.util.UUID;

/**
 * A message exchanged with a third-party app through an intent's extras: pack writes it into a
 * Bundle together with its class, parse reads it back.
 */
public abstract class BaseMessage {
    private static final String KEY_CLASS = "_wwobject_class";
    private static final String KEY_APP_NAME = "_wwobject_appName";
    private static final String KEY_APP_PKG = "_wwobject_appPkg";
    private static final String KEY_SDK_VERNAME = "_wwobject_sdkVername";
    private static final String KEY_SDK_VER = "_wwobject_sdkVer";
    private static final String KEY_TRANSACTION = "_wwobject_transaction";

    private static SessionProvider sKey;

    public String appName;
    public String appPkg;
    public String sdkVername;
    public int sdkVer;
    public String transaction = UUID.randomUUID().toString();

    public static void setsKey(SessionProvider provider) {
        sKey = provider;
    }

    static String sessionKey(String appId) {
        return (sKey == null || appId == null) ? "" : sKey.sessionKey(appId);
    }

    public boolean checkArgs() {
        return true;
    }

    protected void toBundle(Bundle bundle) {
        bundle.putString(KEY_APP_NAME, appName);
        bundle.putString(KEY_APP_PKG, appPkg);
        bundle.putString(KEY_SDK_VERNAME, sdkVername);
        bundle.putInt(KEY_SDK_VER, sdkVer);
        bundle.putString(KEY_TRANSACTION, transaction);
    }

    protected void fromBundle(Bundle bundle) {
        appName = bundle.getString(KEY_APP_NAME);
        appPkg = bundle.getString(KEY_APP_PKG);
        sdkVername = bundle.getString(KEY_SDK_VERNAME);
        sdkVer = bundle.getInt(KEY_SDK_VER);
        transaction = bundle.getString(KEY_TRANSACTION);
    }

    public static Bundle pack(BaseMessage message) {
        Bundle bundle = new Bundle();
        if (message != null) {
            bundle.putString(KEY_CLASS, message.getClass().getName());
            message.toBundle(bundle);
        }
        return bundle;
    }

    /** The message the bundle holds, or null when it holds none of a known class. */
    public static BaseMessage parse(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        String className = bundle.getString(KEY_CLASS);
        if (className == null || !className.startsWith(BaseMessage.class.getPackage().getName() + ".")) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(className);
            if (!BaseMessage.class.isAssignableFrom(cls)) {
                return null;
            }
            BaseMessage message = (BaseMessage) cls.newInstance();
            message.fromBundle(bundle);
            return message;
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{appName=" + appName + ", appPkg=" + appPkg
                + ", sdkVer=" + sdkVer + ", transaction=" + transaction + "}";
    }
}
