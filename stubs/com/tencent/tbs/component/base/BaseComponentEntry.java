package com.tencent.tbs.component.base;

import java.util.Map;

/**
 * Stand-in for the browser host's base component entry. The host that loads the reader plug-in
 * sets up its own runtime; here there is nothing to set up.
 */
public class BaseComponentEntry {

    public void tryInitRuntimeEnvironment(Map options) {
    }
}
