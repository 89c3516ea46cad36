// Stand-in for the mini-program runtime's handle on a running pipeline step: lets the step finish later (pending, wormhole) or stop the pipeline (interrupt).
package com.tencent.mm.vending.pipeline;

public final class Mario {
    static final ThreadLocal<Mario> CURRENT = new ThreadLocal<>();

    private final PipeableTerminal<Object> target;
    private volatile boolean pending;

    @SuppressWarnings("unchecked")
    Mario(PipeableTerminal<?> target) {
        this.target = (PipeableTerminal<Object>) target;
    }

    boolean isPending() {
        return pending;
    }

    public void pending() {
        pending = true;
    }

    public void wormhole(Object value) {
        target.complete(value);
    }

    public void interrupt(Object cause) {
        target.fail(cause);
    }
}
