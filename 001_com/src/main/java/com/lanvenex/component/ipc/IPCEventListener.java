package com.lanvenex.component.ipc;

public interface IPCEventListener {
    void onEvent(IPCEvent event);
}
