// Stand-in for the mini-program runtime's parallel step: runs two steps on the same input at once and pairs their results.
package com.tencent.mm.vending.pipeline;

import com.tencent.mm.vending.functional.Functional;
import com.tencent.mm.vending.tuple.Tuple;

public class ParallelsFunctional<R, A> implements Functional<R, A> {
    private final Functional<?, A> first;
    private final Functional<?, A> second;

    ParallelsFunctional(Functional<?, A> first, Functional<?, A> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    @SuppressWarnings("unchecked")
    public R call(final A input) {
        final Mario mario = Mario.CURRENT.get();
        final Object[] results = new Object[2];
        final Throwable[] errors = new Throwable[2];
        Thread other = new Thread(() -> {
            Mario.CURRENT.set(mario);
            try {
                results[1] = second.call(input);
            } catch (Throwable throwable) {
                errors[1] = throwable;
            }
        }, "ParallelsFunctional");
        other.start();
        try {
            results[0] = first.call(input);
        } catch (Throwable throwable) {
            errors[0] = throwable;
        }
        try {
            other.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            errors[1] = e;
        }
        for (Throwable error : errors) {
            if (error != null) {
                throw error instanceof RuntimeException ? (RuntimeException) error : new RuntimeException(error);
            }
        }
        return (R) Tuple.make(results[0], results[1]);
    }
}
