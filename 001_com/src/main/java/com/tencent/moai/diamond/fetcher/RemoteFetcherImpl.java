package com.tencent.moai.diamond.fetcher;

import com.tencent.moai.diamond.network.NetworkLoader;
import com.tencent.moai.diamond.request.RemoteRequest;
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
 * Loads the file through NetworkLoader into the destination disk cache. The request must be a
 * RemoteRequest, or the casts below throw.
 */
public class RemoteFetcherImpl extends RemoteFetcher {
    private NetworkLoader mNetworkLoader;
    private DiskCache mDestCache;

    public RemoteFetcherImpl(Request request, bcr scheduler, NetworkLoader networkLoader, DiskCache destCache) {
        super(request, scheduler, destCache);
        this.mNetworkLoader = networkLoader;
        this.mDestCache = destCache;
    }

    @Override
    protected bco<File> fetchFile() {
        return mNetworkLoader.load((RemoteRequest) getRequest(), mDestCache);
    }

    /**
     * Each call starts a new load through the loader, and the response is always tagged REMOTE.
     */
    @Override
    protected bco<Response<File>> hunt() {
        return mNetworkLoader.load((RemoteRequest) getRequest(), mDestCache).d(new bdg<File, Response<File>>() {
            @Override
            public Response<File> call(File file) {
                return Response.complete(new BaseResource<File>(file), DataSource.REMOTE);
            }
        });
    }
}
