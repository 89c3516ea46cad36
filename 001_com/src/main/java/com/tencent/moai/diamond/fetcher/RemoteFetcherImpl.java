/*
 * Downloads the file for a RemoteRequest through a NetworkLoader, which is given the destination
 * DiskCache, and reports each resulting File as a COMPLETE response tagged REMOTE.
 */
package com.tencent.moai.diamond.fetcher;

import com.tencent.moai.diamond.network.NetworkLoader;
import com.tencent.moai.diamond.request.RemoteRequest;
import com.tencent.moai.diamond.request.Request;
import com.tencent.moai.diamond.request.Response;
import com.tencent.moai.diamond.resource.BaseResource;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

public class RemoteFetcherImpl extends RemoteFetcher {
    private NetworkLoader mNetworkLoader;
    /**
     * Holds the same DiskCache as the inherited public field, because both are set from the same
     * constructor argument.
     */
    private DiskCache mDestCache;

    public RemoteFetcherImpl(Request request, Scheduler scheduler, NetworkLoader networkLoader, DiskCache destCache) {
        super(request, scheduler, destCache);
        this.mNetworkLoader = networkLoader;
        this.mDestCache = destCache;
    }

    @Override
    protected Observable<File> fetchFile() {
        // The cast requires a RemoteRequest; any other request type throws ClassCastException when
        // this runs.
        return mNetworkLoader.load((RemoteRequest) getRequest(), mDestCache);
    }

    @Override
    protected Observable<Response<File>> hunt() {
        // Repeats the inherited hunt() but calls the loader directly instead of going through
        // fetchFile(), so a subclass that overrides fetchFile() does not change what hunt() does.
        return mNetworkLoader.load((RemoteRequest) getRequest(), mDestCache).map(new Func1<File, Response<File>>() {
            @Override
            public Response<File> call(File file) {
                return Response.complete(new BaseResource<File>(file), DataSource.REMOTE);
            }
        });
    }
}
