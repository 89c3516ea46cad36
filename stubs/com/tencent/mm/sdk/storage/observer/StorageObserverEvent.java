// Stand-in for the mini-program runtime's storage change event: what changed and the item concerned.
package com.tencent.mm.sdk.storage.observer;

public class StorageObserverEvent<T> {
    public final String eventId;
    public final T item;

    public StorageObserverEvent(String eventId, T item) {
        this.eventId = eventId;
        this.item = item;
    }
}
