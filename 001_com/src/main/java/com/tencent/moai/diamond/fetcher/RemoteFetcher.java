/*
 * Base for stages that get a File from the network: subclasses implement fetchFile(), and hunt()
 * wraps each emitted file as a COMPLETE response tagged REMOTE. sourceLevel() is final, so every
 * subclass reports REMOTE.
 */
package com.tencent.moai.diamond.fetcher;

import com.tencent.moai.diamond.request.Request;
import com.tencent.moai.diamond.request.Response;
import com.tencent.moai.diamond.resource.BaseResource;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

/**
 * Produces a File from the network, tagged REMOTE. produce() is final and returns Observable.empty(), so
 * material from any supplier is never used.
 */
public abstract class RemoteFetcher extends Fetcher<File, Void> {
    /**
     * Destination disk cache for downloaded files, held in a public field; RemoteFetcherImpl keeps
     * its own copy of the same reference.
     */
    public DiskCache mDestCache;

    public RemoteFetcher(Request request, Scheduler scheduler, DiskCache destCache) {
        super(request, scheduler);
        this.mDestCache = destCache;
    }

    @Override
    public final DataSource sourceLevel() {
        return DataSource.REMOTE;
    }

    @Override
    protected Observable<Response<File>> hunt() {
        return fetchFile().map(new Func1<File, Response<File>>() {
            @Override
            public Response<File> call(File file) {
                // Every file is reported as complete, so Fetcher.fetch() never consults a supplier
                // from this stage.
                return Response.complete(new BaseResource<File>(file),DataSource.REMOTE);
            }
        });
    }

    protected abstract Observable<File> fetchFile();

    @Override
    protected final Observable<Response<File>> produce(Response<Void> material) {
        return Observable.empty();
    }
}
