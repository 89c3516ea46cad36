// Stand-in for the mini-program runtime's pipeline: each step runs on its scheduler with the previous step's result; an interrupt skips the remaining steps.
package com.tencent.mm.vending.pipeline;

import com.tencent.mm.vending.functional.Functional;
import com.tencent.mm.vending.scheduler.Scheduler;

public class Pipeable<T> extends PipeableTerminal<T> {
    public <R> Pipeable<R> $ui(Functional<R, T> step) {
        return then(Scheduler.UI, step);
    }

    public <R> Pipeable<R> $heavyWork(Functional<R, T> step) {
        return then(Scheduler.HEAVY_WORK, step);
    }

    public <R> Pipeable<R> $logic(Functional<R, T> step) {
        return then(Scheduler.LOGIC, step);
    }

    /** The step runs on the thread that finished the step before it. */
    public <R> Pipeable<R> next(Functional<R, T> step) {
        return then(Runnable::run, step);
    }

    private <R> Pipeable<R> then(final Scheduler scheduler, final Functional<R, T> step) {
        final Pipeable<R> next = new Pipeable<>();
        whenDone(() -> {
            if (isInterrupted()) {
                next.fail(cause());
            } else {
                scheduler.arrange(() -> next.run(step, value()));
            }
        });
        return next;
    }

    <A> void run(Functional<T, A> step, A input) {
        Mario mario = new Mario(this);
        Mario previous = Mario.CURRENT.get();
        Mario.CURRENT.set(mario);
        try {
            T result = step.call(input);
            if (!mario.isPending()) {
                complete(result);
            }
        } catch (Throwable throwable) {
            fail(throwable);
        } finally {
            Mario.CURRENT.set(previous);
        }
    }
}
