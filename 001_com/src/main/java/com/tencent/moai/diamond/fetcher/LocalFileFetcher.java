/*
 * Reads a local file, named by the path part of the request URL, into an InputStream tagged LOCAL.
 * hunt() emits either a COMPLETE response or an error and never a miss, so Fetcher.fetch() does
 * not fall back to a supplier.
 */
package com.tencent.moai.diamond.fetcher;

import android.net.Uri;

import androidx.annotation.NonNull;
import com.tencent.moai.diamond.request.Request;
import com.tencent.moai.diamond.request.Response;
import com.tencent.moai.diamond.resource.BaseResource;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.util.ByteBufferUtil;
import com.tencent.moai.diamond.util.UriUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

/**
 * Reads the file named by the path of the request URL. Its material type is Void and produce()
 * returns Observable.empty(), so it has no supplier step.
 */
public class LocalFileFetcher extends Fetcher<InputStream, Void> {

    public LocalFileFetcher(@NonNull Request request, @NonNull Scheduler scheduler) {
        super(request, scheduler);
    }

    @Override
    public DataSource sourceLevel() {
        return DataSource.LOCAL;
    }

    @Override
    protected Observable<Response<InputStream>> hunt() {
        return Observable.just(getRequest().getUrl())
                .map(new Func1<String, Response<InputStream>>() {
                    @Override
                    public Response<InputStream> call(String url) {
                        Uri uri = UriUtil.parseUriOrNull(url);
                        if (uri == null) {
                            // A URL that cannot be parsed is reported as an error, not as a missed
                            // response.
                            throw new RuntimeException("Local resource not exist.");
                        }
                        try {
                            File file = new File(uri.getPath());
                            InputStream inputStream = ByteBufferUtil.toStream(ByteBufferUtil.fromFile(file));
                            return Response.complete(new BaseResource<InputStream>(inputStream), sourceLevel());
                        } catch (IOException e) {
                            // A missing or unreadable file surfaces as a RuntimeException wrapping
                            // the IOException.
                            throw new RuntimeException(e);
                        }
                    }
                });
    }

    @Override
    protected Observable<Response<InputStream>> produce(Response<Void> material) {
        return Observable.empty();
    }
}
