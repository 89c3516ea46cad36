package com.tencent.mm.api;

/**
 * A launch callback that only cares about failures: completion does nothing.
 */
public abstract class FailFutureCallback extends FutureCallback {
    @Override
    public void onComplete() {
    }
}
