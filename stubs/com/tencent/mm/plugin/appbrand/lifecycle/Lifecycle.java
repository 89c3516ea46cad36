// Stand-in for the mini-program runtime's lifecycle owner: keeps the observers added to it.
package com.tencent.mm.plugin.appbrand.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Lifecycle<T> {
    private final List<T> observers = new CopyOnWriteArrayList<>();

    public void addObserver(T observer) {
        observers.add(observer);
    }

    public void removeObserver(T observer) {
        observers.remove(observer);
    }

    public List<T> getObservers() {
        return observers;
    }
}
