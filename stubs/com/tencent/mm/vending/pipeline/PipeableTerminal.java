// Stand-in for the mini-program runtime's pipeline end: holds the final value or the interrupt cause and hands it to the listeners, also to those added after the end.
package com.tencent.mm.vending.pipeline;

import com.tencent.mm.vending.scheduler.Scheduler;
import java.util.ArrayList;
import java.util.List;

public class PipeableTerminal<T> {
    public interface Terminate<T> {
        void onTerminate(T value);
    }

    public interface Interrupt {
        void onInterrupt(Object cause);
    }

    private final List<Runnable> waiting = new ArrayList<>();
    private boolean done;
    private boolean interrupted;
    private T value;
    private Object cause;

    @SuppressWarnings("unchecked")
    void complete(Object result) {
        finish(false, (T) result, null);
    }

    void fail(Object reason) {
        finish(true, null, reason);
    }

    private void finish(boolean failed, T result, Object reason) {
        List<Runnable> run;
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            interrupted = failed;
            value = result;
            cause = reason;
            run = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable runnable : run) {
            runnable.run();
        }
    }

    void whenDone(Runnable runnable) {
        synchronized (this) {
            if (!done) {
                waiting.add(runnable);
                return;
            }
        }
        runnable.run();
    }

    boolean isInterrupted() {
        return interrupted;
    }

    T value() {
        return value;
    }

    Object cause() {
        return cause;
    }

    public PipeableTerminal<T> onTerminate(final Terminate<T> terminate) {
        whenDone(() -> {
            if (!interrupted) {
                terminate.onTerminate(value);
            }
        });
        return this;
    }

    public PipeableTerminal<T> onTerminate(final Scheduler scheduler, final Terminate<T> terminate) {
        whenDone(() -> {
            if (!interrupted) {
                scheduler.arrange(() -> terminate.onTerminate(value));
            }
        });
        return this;
    }

    public PipeableTerminal<T> onInterrupt(final Interrupt interrupt) {
        whenDone(() -> {
            if (interrupted) {
                interrupt.onInterrupt(cause);
            }
        });
        return this;
    }
}
