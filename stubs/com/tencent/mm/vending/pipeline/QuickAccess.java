// Stand-in for the mini-program runtime's pipeline entry points.
package com.tencent.mm.vending.pipeline;

import com.tencent.mm.vending.functional.Functional;
import com.tencent.mm.vending.tuple.Tuple2;

public final class QuickAccess {
    private QuickAccess() {
    }

    public static Pipeable<Void> pipeline() {
        Pipeable<Void> start = new Pipeable<>();
        start.complete(null);
        return start;
    }

    /** A pipeline whose first value is the one given. */
    public static <T> Pipeable<T> pipeline(T value) {
        Pipeable<T> start = new Pipeable<>();
        start.complete(value);
        return start;
    }

    /** Keeps the running step open after it returns; it ends through the handle's wormhole or interrupt. */
    public static Mario pending() {
        Mario mario = mario();
        mario.pending();
        return mario;
    }

    public static Mario mario() {
        Mario mario = Mario.CURRENT.get();
        if (mario == null) {
            throw new IllegalStateException("no pipeline step is running on this thread");
        }
        return mario;
    }

    public static <A, R1, R2> ParallelsFunctional<Tuple2<R1, R2>, A> parallels(Functional<R1, A> first, Functional<R2, A> second) {
        return new ParallelsFunctional<>(first, second);
    }
}
