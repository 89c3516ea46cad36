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
