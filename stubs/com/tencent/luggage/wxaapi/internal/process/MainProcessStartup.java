// Stand-in for the mini-program runtime's main-process start-up gate: everything runs in one process here, so the
// block runs at once.
package com.tencent.luggage.wxaapi.internal.process;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MainProcessStartup {
    private MainProcessStartup() {
    }

    public static void waitForLoaded(Function0<Unit> block) {
        block.invoke();
    }
}
