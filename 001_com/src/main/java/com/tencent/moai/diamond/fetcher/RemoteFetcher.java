package com.tencent.moai.diamond.fetcher;

import com.tencent.moai.diamond.request.Request;
import com.tencent.moai.diamond.request.Response;
import com.tencent.moai.diamond.resource.BaseResource;
import com.tencent.moai.diamond.resource.DataSource;
import com.tencent.moai.diamond.util.cache.DiskCache;

import java.io.File;

import unnamed.bco;
import unnamed.bcr;
import unnamed.bdg;

/**
 * Produces a File from the network, tagged REMOTE. produce() is final and returns bco.yA(), so
 * material from any supplier is never used.
 */
public abstract class RemoteFetcher extends Fetcher<File, Void> {
    public DiskCache mDestCache;

    public RemoteFetcher(Request request, bcr scheduler, DiskCache destCache) {
        super(request, scheduler);
        this.mDestCache = destCache;
    }

    @Override
    public final DataSource sourceLevel() {
        return DataSource.REMOTE;
    }

    @Override
    protected bco<Response<File>> hunt() {
        return fetchFile().d(new bdg<File, Response<File>>() {
            @Override
            public Response<File> call(File file) {
                return Response.complete(new BaseResource<File>(file),DataSource.REMOTE);
            }
        });
    }

    protected abstract bco<File> fetchFile();

    @Override
    protected final bco<Response<File>> produce(Response<Void> material) {
        return bco.yA();
    }
}
