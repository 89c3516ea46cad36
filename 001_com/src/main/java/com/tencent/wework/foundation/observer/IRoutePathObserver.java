package com.tencent.wework.foundation.observer;

import com.tencent.wework.foundation.model.RoutePath;

/**
 * Native callbacks of one RoutePath object of the SaaS core; the model registers an internal
 * implementation and re-sends each call to its outer observers by method name.
 */
public interface IRoutePathObserver {
    void OnRoutePathDidChange(RoutePath obj);
}
