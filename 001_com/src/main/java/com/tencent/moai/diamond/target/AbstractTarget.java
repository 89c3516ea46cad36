/*
 * Base for targets that receive loaded results, keep the last completed resource bound, and
 * release it when it is replaced or unbound. accept checks each response against the subscription
 * given through setSubscription, then hands completed resources to onCompleteAccept and failures
 * to onErrorAccept. Subclasses supply the rendering and the taggedTarget and clearTaggedTarget
 * hooks, which bind and unBind use to attach the target to its host object.
 */
package com.tencent.moai.diamond.target;

import com.tencent.moai.diamond.logger.DLog;
import com.tencent.moai.diamond.request.Response;
import com.bumptech.glide.load.DataSource;
import com.tencent.moai.diamond.resource.Resource;

import rx.Subscription;

public abstract class AbstractTarget<T, PLACE_HOLDER> implements Target<T, PLACE_HOLDER> {
    private static final String TAG = "AbstractTarget";

    /**
     * Stays null until setSubscription is called; a null subscription does not block accept, but
     * an unsubscribed one does.
     */
    protected Subscription mSubscription;
    /**
     * Resource kept from the last completed response; clearResource recycles it when a newer one
     * arrives or the target is unbound.
     */
    protected Resource<T> mBindResource;
    protected PLACE_HOLDER mEmptyHolder;
    protected PLACE_HOLDER mErrorHolder;

    @Override
    public void accept(Response<T> result) {
        if (mSubscription == null) {
            if (DLog.isLoggable(2)) {
                DLog.v(TAG, "accept response with subscription null,from:" + result.getDataSource() + ", target:" + AbstractTarget.this.hashCode());
            }
        } else if (mSubscription.isUnsubscribed()) {
            if (DLog.isLoggable(2)) {
                DLog.v(TAG, "accept response with subscription unSubscribed,from:" + result.getDataSource() + ", target:" + AbstractTarget.this.hashCode());
            }
            // A response that arrives after unsubscribe is not rendered, so its resource is
            // recycled here to drop the holder it carries.
            if (result.getResource() != null) {
                result.getResource().recycle();
            }
            return;
        } else {
            if (DLog.isLoggable(2)) {
                DLog.v(TAG, "accept response with subscription good,from:" + result.getDataSource() + ", target:" + AbstractTarget.this.hashCode());
            }
        }

        switch (result.getState()) {
            case COMPLETE:
                // The new resource is rendered before the previously bound one is recycled, and
                // only then does it become the bound resource.
                onCompleteAccept(result.getResource(), result.getDataSource());
                clearResource();
                mBindResource = result.getResource();
                break;
            case FAILED:
                // A failure leaves the currently bound resource in place; the returned boolean is
                // not used, and states other than COMPLETE and FAILED are ignored.
                onErrorAccept(result.getThrowable());
                break;
        }

    }

    @Override
    public final void clearResource() {
        if (mBindResource != null) {
            DLog.v(TAG, "clearResource worked");
            mBindResource.recycle();
            // Nulling the field makes a second clearResource a no-op instead of recycling the same
            // resource twice.
            mBindResource = null;
        } else {
            DLog.v(TAG, "clearResource with resource null");
        }
    }

    @Override
    public void clearSubscription() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            if (DLog.isLoggable(2)) {
                DLog.v(TAG, "clearSubscription worked, target:" + AbstractTarget.this.hashCode());
            }
            mSubscription.unsubscribe();
        } else {
            if (mSubscription == null) {
                if (DLog.isLoggable(2)) {
                    // The RuntimeException is attached only to record the caller's stack in the
                    // log.
                    DLog.e(TAG, "clearSubscription with null, target:" + AbstractTarget.this.hashCode(), new RuntimeException("damn"));
                }
            } else {
                if (DLog.isLoggable(2)) {
                    DLog.d(TAG, "clearSubscription with isUnsubscribed, target:" + AbstractTarget.this.hashCode());
                }
            }

        }
    }

    @Override
    public final void bind() {
        if (DLog.isLoggable(2)) {
            DLog.v(TAG, "bind:" + AbstractTarget.this.hashCode());
        }
        taggedTarget(AbstractTarget.this);
    }

    @Override
    public final void unBind() {
        clearResource();
        // Returns the target previously attached to the host, which may be this one or another
        // target that still holds a resource and subscription.
        Target lastTarget = clearTaggedTarget();
        //前者是自己的情况下，不能再unBind了，不然Target就挂了，不能clearResource
        if (lastTarget != null && lastTarget != this) {
            lastTarget.clearResource();
            lastTarget.clearSubscription();
        }

    }

    @Override
    public Target<T, PLACE_HOLDER> setEmptyPlaceHolder(PLACE_HOLDER emptyHolder) {
        mEmptyHolder = emptyHolder;
        return this;
    }

    @Override
    public Target<T, PLACE_HOLDER> setErrorPlaceHolder(PLACE_HOLDER errorHolder) {
        mErrorHolder = errorHolder;
        return this;
    }

    @Override
    public void setSubscription(Subscription subscription) {
        if (DLog.isLoggable(3)) {
            DLog.d(TAG, "setSubscription:" + subscription + ", target:" + AbstractTarget.this.hashCode());
        }
        mSubscription = subscription;
    }

    protected abstract void onCompleteAccept(Resource<T> resource, DataSource from);

    protected abstract boolean onErrorAccept(Throwable throwable);

    protected abstract void taggedTarget(Target target);

    protected abstract Target clearTaggedTarget();
}
