/*
 * Wraps a ContentResolver so that provider calls log their failures and return a neutral value
 * instead of throwing: null for insert, query, getType and file descriptors, and 0 for the update,
 * delete and bulkInsert counts. Query results come back wrapped in SafeCursor, which applies the
 * same policy to cursor movement. Callers must read null or 0 as "failed or nothing affected",
 * because the two cases cannot be told apart.
 */
package com.tencent.wework.common.utils;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import java.util.ArrayList;

public class SafeContentResolver {
    private static final String IO_TAG = "IO";
    private static final String TAG = "SafeContentResolver";
    private Context mContext;
    private ContentResolver mContentResolver;

    /**
     * A null context is rejected at once, so mContentResolver is set for the whole life of the
     * object.
     */
    public SafeContentResolver(Context context) {
        this.mContext = context;
        if (this.mContext == null) {
            throw new IllegalArgumentException();
        }
        this.mContentResolver = this.mContext.getContentResolver();
    }

    /**
     * Calls made on the raw resolver bypass the logging and catching this class adds.
     */
    public ContentResolver getRawContentResolver() {
        return this.mContentResolver;
    }

    public final Uri insert(Uri url, ContentValues values) {
        WwLog.d("IO", " insert uri = " + url.toString());
        try {
            return this.mContentResolver.insert(url, values);
        } catch (Throwable t) {
            WwLog.w(TAG, "insert url:" + url + " t: " + t.getMessage());
            return null;
        }
    }

    public final int update(Uri url, ContentValues values, String where, String[] selectionArgs) {
        WwLog.d("IO", "update uri = " + url.toString());
        try {
            return this.mContentResolver.update(url, values, where, selectionArgs);
        } catch (Throwable t) {
            WwLog.w(TAG, "update url:" + url + " t: " + t.getMessage());
            return 0;
        }
    }

    public final AssetFileDescriptor openAssetFileDescriptor(Uri url, String mode) {
        try {
            return this.mContentResolver.openAssetFileDescriptor(url, mode);
        } catch (Throwable t) {
            WwLog.w(TAG, "openAssetFileDescriptor:" + url + " t: " + t.getMessage());
            return null;
        }
    }

    /**
     * A null url is handled before the provider call and counts as 0 rows deleted.
     */
    public final int delete(Uri url, String where, String[] selectionArgs) {
        WwLog.d("IO", "delete url = " + (url == null ? "null" : url.toString()));
        if (url == null) {
            return 0;
        }
        try {
            return this.mContentResolver.delete(url, where, selectionArgs);
        } catch (Throwable t) {
            WwLog.w(TAG, "delete url:" + url + " t: " + t.getMessage());
            return 0;
        }
    }

    /**
     * Returns null both when the provider gives no cursor and when the query throws. A non-null
     * result is a SafeCursor, which the caller still has to close.
     */
    public final SafeCursor query(Uri url, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            WwLog.v("IO", "query uri = " + url.toString());
            Cursor c = this.mContentResolver.query(url, projection, selection, selectionArgs, sortOrder);
            if (c != null) {
                return new SafeCursor(c);
            }
            WwLog.w(TAG, "cursor null in uri: ", url.toString());
            return null;
        } catch (Throwable t) {
            WwLog.w(TAG, "cursor null in uri: ", url.toString(), t.getMessage());
            return null;
        }
    }

    public final int bulkInsert(Uri uri, ContentValues[] values) {
        try {
            WwLog.v("IO", "bulkInsert uri =" + uri.toString());
            return this.mContentResolver.bulkInsert(uri, values);
        } catch (Throwable t) {
            WwLog.w(TAG, "bulkInsert url:" + uri + " t: " + t.getMessage());
            return 0;
        }
    }

    /**
     * Unlike the other methods, this one catches only the two checked exceptions and turns them
     * into null; runtime exceptions from the provider reach the caller.
     */
    public ContentProviderResult[] applyBatch(String authority, ArrayList<ContentProviderOperation> operations) {
        try {
            return this.mContentResolver.applyBatch(authority, operations);
        } catch (RemoteException t) {
            WwLog.w(TAG, "applyBatch url:" + authority + " t: " + t.getMessage());
            return null;
        } catch (OperationApplicationException t2) {
            WwLog.w(TAG, "applyBatch url:" + authority + " t: " + t2.getMessage());
            return null;
        }
    }

    public final String getType(Uri url) {
        try {
            return this.mContentResolver.getType(url);
        } catch (Throwable t) {
            WwLog.w(TAG, "getType url:" + url + " t: " + t.getMessage());
            return null;
        }
    }
}
