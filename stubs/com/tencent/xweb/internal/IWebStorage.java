package com.tencent.xweb.internal;

/**
 * Stand-in for the XWeb browser core's web storage interface, which each core implements.
 */
public interface IWebStorage {
    void deleteOrigin(String origin);
}
