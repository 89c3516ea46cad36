/*
 * Opens a local content URI, taken from the request URL, as an InputStream tagged LOCAL. hunt()
 * parses the URL; for a camera URI it first queries the "_data" column for a file path and reads
 * that file directly. Otherwise, and also when no path is found, it opens the URI through the
 * ContentResolver. Contact URIs and URLs that cannot be parsed end the Observable with an error.
 */
package com.tencent.moai.diamond.fetcher;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.tencent.moai.diamond.request.Request;
import com.tencent.moai.diamond.request.Response;
import com.tencent.moai.diamond.resource.BaseResource;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.util.ByteBufferUtil;
import com.tencent.moai.diamond.util.UriUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

/**
 * Opens local content through the ContentResolver. Its material type is Void and produce() returns
 * Observable.empty(), so all work happens in hunt().
 */
public class LocalContentFetcher extends Fetcher<InputStream, Void> {
    /**
     * The single column read by getCameraPath; its value at index 0 is treated as a filesystem
     * path.
     */
    private static final String[] PROJECTION = new String[]{"_data"};
    /**
     * Used both for the "_data" query and for opening the stream.
     */
    private ContentResolver mContentResolver;

    public LocalContentFetcher(@NonNull Request request, @NonNull Scheduler scheduler, @NonNull ContentResolver contentResolver) {
        super(request, scheduler);
        this.mContentResolver = contentResolver;
    }

    @Override
    public DataSource sourceLevel() {
        return DataSource.LOCAL;
    }

    @Override
    protected Observable<Response<InputStream>> hunt() {
        return Observable.just(getRequest().getUrl())
                .map(new Func1<String, InputStream>() {
                    @Override
                    public InputStream call(String path) {
                        Uri uri = UriUtil.parseUriOrNull(path);
                        // A URL that cannot be parsed becomes an error rather than a miss, so
                        // Fetcher.fetch() never reaches a supplier for this request.
                        if (uri == null) {
                            throw new RuntimeException("Local resource not exist.");
                        }
                        if (UriUtil.isCameraUri(uri)) {
                            String realPath = getCameraPath(uri);
                            // When the query finds no row or a null path, control falls through to
                            // the contact check and then to openInputStream on the original URI.
                            if (realPath != null) {
                                File file = new File(realPath);
                                try {
                                    return ByteBufferUtil.toStream(ByteBufferUtil.fromFile(file));
                                } catch (IOException e) {
                                    // A path that is found but cannot be read is an error; the
                                    // ContentResolver is not tried as a second attempt.
                                    throw new RuntimeException(e);
                                }
                            }
                        }
                        if (UriUtil.isContactUri(uri)) {
                            throw new RuntimeException("Contact uri is not support");
                        }
                        try {
                            // The resolver's FileNotFoundException is rethrown unchecked, so
                            // subscribers receive it through onError.
                            return mContentResolver.openInputStream(uri);
                        } catch (FileNotFoundException e) {
                            throw new RuntimeException(e);
                        }
                    }
                })
                .map(new Func1<InputStream, Response<InputStream>>() {
                    @Override
                    public Response<InputStream> call(InputStream inputStream) {
                        // Every successful open is wrapped as COMPLETE, so this stage never emits
                        // a miss.
                        return Response.complete(new BaseResource<InputStream>(inputStream), sourceLevel());
                    }
                });
    }

    @Override
    protected Observable<Response<InputStream>> produce(Response<Void> material) {
        return Observable.empty();
    }

    @Nullable
    private String getCameraPath(Uri uri) {
        String path = null;
        // query can return null, and that case is reported as no path.
        Cursor cursor = mContentResolver.query(uri, PROJECTION, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row counts; an empty cursor leaves path null.
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading the column throws.
            cursor.close();
        }
        return path;
    }

}
