// Stand-in for the mini-program runtime's container task bookkeeping: the list of container activities.
package com.tencent.luggage.wxa.standalone_open_runtime.container;

import com.tencent.luggage.container.BaseContainerActivity;
import java.util.ArrayList;
import java.util.List;

public final class WxaContainerTaskList {
    private static final List<Class<? extends BaseContainerActivity>> CONTAINERS = new ArrayList<>();

    private WxaContainerTaskList() {
    }

    public static synchronized void init() {
        if (CONTAINERS.isEmpty()) {
            CONTAINERS.add(WxaContainerActivity0.class);
            CONTAINERS.add(WxaContainerActivity1.class);
            CONTAINERS.add(WxaContainerActivity2.class);
            CONTAINERS.add(WxaContainerActivity3.class);
            CONTAINERS.add(WxaContainerActivity4.class);
        }
    }

    public static synchronized List<Class<? extends BaseContainerActivity>> getContainers() {
        return new ArrayList<>(CONTAINERS);
    }
}
