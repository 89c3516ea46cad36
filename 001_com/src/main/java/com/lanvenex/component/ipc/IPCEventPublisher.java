package com.lanvenex.component.ipc;

public interface IPCEventPublisher {
    IPCResult publish(IPCEvent event);
}
