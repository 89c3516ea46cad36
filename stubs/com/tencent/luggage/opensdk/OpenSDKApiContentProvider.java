// Stand-in for the mini-program runtime's open-SDK file sharing provider: files shared with the messenger app are
// copied under a shared folder; the provider itself serves nothing.
package com.tencent.luggage.opensdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import com.tencent.mm.sdk.platformtools.MMApplicationContext;
import java.io.File;

public class OpenSDKApiContentProvider extends ContentProvider {
    public static String createLegalPath(String name) {
        File dir = new File(MMApplicationContext.getContext().getCacheDir(), "opensdk_share");
        dir.mkdirs();
        return new File(dir, name == null ? "file" : new File(name).getName()).getAbsolutePath();
    }

    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return null; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}
