package com.tencent.tbs.reader.minifile.commonbasemodule.init.callback;

/**
 * A callback of the reader's init; every hook is optional.
 */
public interface Callback {

    default void onInitFinished() {
    }
}
