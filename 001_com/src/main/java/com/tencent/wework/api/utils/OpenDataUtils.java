package com.tencent.wework.api.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

/**
 * Reads back a request's Bundle that a third-party app stored, as marshalled bytes, in the host
 * app's data provider (bundle/{id}) because it was too large for an intent.
 */
public class OpenDataUtils {
    private static final String PROVIDER_CLASS_SUFFIX = ".WWAPIContentProvider";
    private static final String DEFAULT_AUTHORITY = "com.tencent.wework.wwapi";

    /** The Bundle stored by pkg under id in hostPkg's provider (fetched once), or null. */
    public static Bundle getBundle(Context context, String pkg, String hostPkg, long id) {
        Uri uri = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(getAuthority(context, hostPkg))
                .appendPath("bundle")
                .appendPath(String.valueOf(id))
                .appendQueryParameter("pakage", pkg)
                .build();
        Cursor cursor = null;
        Parcel parcel = Parcel.obtain();
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            byte[] data = cursor.getBlob(cursor.getColumnIndex("data"));
            if (data == null) {
                return null;
            }
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            return parcel.readBundle(OpenDataUtils.class.getClassLoader());
        } catch (Throwable t) {
            return null;
        } finally {
            parcel.recycle();
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String getAuthority(Context context, String hostPkg) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(hostPkg, PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    if (provider.name != null && provider.name.endsWith(PROVIDER_CLASS_SUFFIX)) {
                        return provider.authority;
                    }
                }
            }
        } catch (Throwable ignore) {
        }
        return DEFAULT_AUTHORITY;
    }
}
