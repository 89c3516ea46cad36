package com.tencent.mm.api;

/**
 * Told once when an operation ends.
 */
public interface ICompleteCallback {
    void onComplete();
}
