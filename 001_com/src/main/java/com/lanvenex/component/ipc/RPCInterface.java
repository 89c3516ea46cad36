package com.lanvenex.component.ipc;

/**
 * Marker for interfaces whose objects can be registered with an IPC client and called from other
 * processes through a proxy.
 */
public interface RPCInterface {
}
