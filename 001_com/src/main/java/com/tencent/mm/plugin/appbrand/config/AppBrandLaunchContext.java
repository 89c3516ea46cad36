package com.tencent.mm.plugin.appbrand.config;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mm.api.AppProperty;
import com.tencent.mmkv.MMKV;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What a launch hands to the mini program beyond its appid and path: the bottom bar share name and
 * key, the forward title, the vid and app property. The launcher leaves a Configuration for the
 * appid in the main process; the launch proxy applies it and stores the parameters in a
 * multi-process MMKV, from where any process reads them back by appid.
 */
public class AppBrandLaunchContext {
    private static final String MMKV_ID = "AppBrandLaunchContext";

    private static final Map<String, Configuration> pendingConfigurations = new ConcurrentHashMap<>();

    public final String appId;
    @NonNull
    public final LaunchParamsOptional launchParamsOptional;

    public AppBrandLaunchContext(String appId) {
        this.appId = appId;
        LaunchParamsOptional stored = LaunchParamsOptional.unmarshallFromMMKV(appId);
        if (stored == null) {
            stored = new LaunchParamsOptional();
            stored.appid = appId;
        }
        this.launchParamsOptional = stored;
    }

    private static MMKV mmkv() {
        return MMKV.mmkvWithID(MMKV_ID, MMKV.MULTI_PROCESS_MODE);
    }

    public static void putConfiguration(String appId, @NonNull Configuration configuration) {
        if (!TextUtils.isEmpty(appId)) {
            pendingConfigurations.put(appId, configuration);
        }
    }

    @Nullable
    public static Configuration findConfiguration(String appId) {
        return appId == null ? null : pendingConfigurations.get(appId);
    }

    /**
     * Forgets the pending configuration and the stored parameters of the appid.
     */
    public static void clean(String appId) {
        if (appId == null) {
            return;
        }
        pendingConfigurations.remove(appId);
        mmkv().removeValueForKey(appId);
    }

    @Nullable
    public static String shareName(@Nullable AppBrandInitConfig config) {
        if (config == null) {
            return null;
        }
        String shareName = new AppBrandLaunchContext(config.appId).launchParamsOptional.shareName;
        return TextUtils.isEmpty(shareName) ? config.shareName : shareName;
    }

    @Nullable
    public static String shareKey(@Nullable AppBrandInitConfig config) {
        if (config == null) {
            return null;
        }
        String shareKey = new AppBrandLaunchContext(config.appId).launchParamsOptional.shareKey;
        return TextUtils.isEmpty(shareKey) ? config.shareKey : shareKey;
    }

    /**
     * Page paths of a mini program end in ".html" before the query: "pages/a?x=1" becomes
     * "pages/a.html?x=1".
     */
    public static String wrapPathHtml(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        int query = path.indexOf('?');
        String page = query < 0 ? path : path.substring(0, query);
        String rest = query < 0 ? "" : path.substring(query);
        if (!page.endsWith(".html")) {
            page = page + ".html";
        }
        return page + rest;
    }

    /**
     * The launch extras of one launch, read from the launcher's bundle.
     */
    public static class Configuration {
        public String shareName;
        public String shareKey;
        public String forwardTitle;
        public boolean shareReplaceForward;

        public static Configuration fromBundle(@NonNull Bundle ext) {
            Configuration configuration = new Configuration();
            configuration.shareName = ext.getString("shareNamePlus");
            configuration.shareKey = ext.getString("shareTicketPlus");
            configuration.forwardTitle = ext.getString("forwardTitle");
            configuration.shareReplaceForward = ext.getBoolean("shareReplaceForward", false);
            return configuration;
        }

        public void apply(@NonNull AppBrandLaunchContext launchContext) {
            LaunchParamsOptional params = launchContext.launchParamsOptional;
            params.appid = launchContext.appId;
            params.shareName = shareName;
            params.shareKey = shareKey;
            params.forwardTitle = forwardTitle;
            params.shareReplaceForward = shareReplaceForward;
        }
    }

    public static class LaunchParamsOptional implements Parcelable {
        public String appid;
        public long vid;
        public AppProperty appProperty;
        public String shareName;
        public String shareKey;
        public String forwardTitle;
        public boolean shareReplaceForward;

        public LaunchParamsOptional() {
        }

        protected LaunchParamsOptional(Parcel in) {
            appid = in.readString();
            vid = in.readLong();
            appProperty = in.readParcelable(AppProperty.class.getClassLoader());
            shareName = in.readString();
            shareKey = in.readString();
            forwardTitle = in.readString();
            shareReplaceForward = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(appid);
            dest.writeLong(vid);
            dest.writeParcelable(appProperty, flags);
            dest.writeString(shareName);
            dest.writeString(shareKey);
            dest.writeString(forwardTitle);
            dest.writeByte((byte) (shareReplaceForward ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<LaunchParamsOptional> CREATOR = new Creator<LaunchParamsOptional>() {
            @Override
            public LaunchParamsOptional createFromParcel(Parcel in) {
                return new LaunchParamsOptional(in);
            }

            @Override
            public LaunchParamsOptional[] newArray(int size) {
                return new LaunchParamsOptional[size];
            }
        };

        /**
         * Stores these parameters under their appid; nothing is stored without one.
         */
        public void marshallToMMKV() {
            if (TextUtils.isEmpty(appid)) {
                return;
            }
            Parcel parcel = Parcel.obtain();
            try {
                writeToParcel(parcel, 0);
                mmkv().putBytes(appid, parcel.marshall());
            } finally {
                parcel.recycle();
            }
        }

        @Nullable
        static LaunchParamsOptional unmarshallFromMMKV(String appid) {
            if (TextUtils.isEmpty(appid)) {
                return null;
            }
            byte[] bytes = mmkv().getBytes(appid, null);
            if (bytes == null || bytes.length == 0) {
                return null;
            }
            Parcel parcel = Parcel.obtain();
            try {
                parcel.unmarshall(bytes, 0, bytes.length);
                parcel.setDataPosition(0);
                return new LaunchParamsOptional(parcel);
            } catch (RuntimeException e) {
                return null;
            } finally {
                parcel.recycle();
            }
        }
    }
}
