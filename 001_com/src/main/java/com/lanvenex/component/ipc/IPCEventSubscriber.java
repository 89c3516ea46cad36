package com.lanvenex.component.ipc;

public interface IPCEventSubscriber {
    void subscribe(String event, IPCEventListener listener);

    void unsubscribe(String event, IPCEventListener listener);

    /** Unregisters the listener from every event. */
    void unsubscribe(IPCEventListener listener);

    /** Hands an event that arrived from the server to the local listeners of its name. */
    void onEvent(IPCEvent event);
}
