/*
 * Base of a chain of fetchers: each stage first tries its own source and otherwise builds its
 * product from material fetched by an upstream stage. fetch() runs hunt() and emits a COMPLETE
 * response as it is. Any other response triggers supplier(), whose fetch() runs on the supplier's
 * scheduler with results observed on this stage's scheduler, and produce() then converts each
 * COMPLETE material. The upstream stage comes from the FetcherBuilder passed to setFetcherBuilder.
 */
package com.tencent.moai.diamond.fetcher;

import androidx.annotation.NonNull;
import com.tencent.moai.diamond.fetcher.builder.FetcherBuilder;
import com.tencent.moai.diamond.request.Request;
import com.tencent.moai.diamond.request.Response;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.util.Preconditions;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

public abstract class Fetcher<PRODUCT, MATERIAL> {
    private static final String TAG = "Fetcher";
    protected Scheduler mScheduler;
    protected Request mRequest;
    private FetcherBuilder mFetcherBuilder = null;

    public Fetcher(@NonNull Request request, @NonNull Scheduler scheduler) {
        Preconditions.checkNotNull(request);
        Preconditions.checkNotNull(scheduler);
        this.mScheduler = scheduler;
        this.mRequest = request;
    }

    /**
     * 产品的来源，一个产品可以来源与多种材料，但是在查找流程中，甚至在运行的生命周期中，应该只用一种固定的材料作为生产的原料，
     * 不能动态变化,也就是说，此方法应该只返回一个fetcherBuilder
     *
     * @return 此fetcher的上游supplier，如果此fetcher没有上游的supplier，返回null
     */
    protected Fetcher<MATERIAL, ?> supplier() {
        // A new upstream fetcher is built on every call from this request and this stage's source
        // level; with no builder there is no fallback.
        return mFetcherBuilder == null ? null : mFetcherBuilder.build(getRequest(), sourceLevel());
    }

    /**
     * supplier() reads this field lazily, so the builder applies to any miss that happens after it
     * is set.
     */
    public void setFetcherBuilder(FetcherBuilder fetcherBuilder) {
        this.mFetcherBuilder = fetcherBuilder;
    }


    public Scheduler getScheduler() {
        return mScheduler;
    }

    public Request getRequest() {
        return mRequest;
    }

    private Observable<Response<PRODUCT>> huntFromSupplier() {
        Fetcher<MATERIAL, ?> supplier = supplier();
        // Without a supplier this returns Observable.empty(). Otherwise only non-null supplier responses in
        // COMPLETE state reach produce().
        return supplier == null ? Observable.<Response<PRODUCT>>empty()
                : supplier.fetch().subscribeOn(supplier.getScheduler()).observeOn(getScheduler())
                .filter(new Func1<Response<MATERIAL>, Boolean>() {
                    @Override
                    public Boolean call(Response<MATERIAL> materialResponse) {
                        return materialResponse != null && materialResponse.getState() == Response.State.COMPLETE;
                    }
                }).flatMap(new Func1<Response<MATERIAL>, Observable<Response<PRODUCT>>>() {
                    @Override
                    public Observable<Response<PRODUCT>> call(Response<MATERIAL> material) {
                        return produce(material);
                    }
                });
    }

    public Observable<Response<PRODUCT>> fetch() {
        // Each response from hunt() is handled on its own. For example, a MemoryFetcher miss emits
        // Response.missed(), which is not COMPLETE, so the supplier chain is asked instead.
        return hunt().flatMap(new Func1<Response<PRODUCT>, Observable<Response<PRODUCT>>>() {
            @Override
            public Observable<Response<PRODUCT>> call(Response<PRODUCT> cached) {
                if (cached != null && cached.getState() == Response.State.COMPLETE) {
                    return Observable.just(cached);
                }
                // Reached for a null or non-complete response; if hunt() emits nothing or fails,
                // the supplier is never consulted.
                return huntFromSupplier();
            }
        });
    }

    /**
     * Looks up the product in this stage's own source; a COMPLETE emission ends the chain at this
     * stage.
     */
    protected abstract Observable<Response<PRODUCT>> hunt();

    /**
     * Converts one COMPLETE upstream material response into product responses, and may emit
     * nothing.
     */
    protected abstract Observable<Response<PRODUCT>> produce(Response<MATERIAL> material);

    public abstract DataSource sourceLevel();

    protected Throwable wrapError(Throwable ex) {
        return ex;
    }
}
