// Stand-in for the mini-program runtime's observer interface.
package com.tencent.mm.sdk.observer;

public interface ILifecycleObserver<T> {
    void onChanged(T event);
}
