/*
 * Builds a chain of cases, each matching one or more values and holding a Closure; handle runs the
 * first case whose values match the argument, or the default handler when none does. Matching
 * tries identity, then equals, skipping null entries, so boxed Integer ids compare by value. A
 * RuntimeException from a case's closure is caught inside the case, while one from the default
 * handler is not; Fianlly reports the interrupted flag that finish sets.
 */
package com.tencent.wework.common.views.dialog;

import java.util.LinkedList;

public final class Switch <T> {
    private boolean interrupted = false;
    private LinkedList<Case<T>> cases = new LinkedList<>();
    private Closure<T> defaultHandler;

    /**
     * Cases are stored in call order, so an earlier case wins when values overlap.
     */
    public Case<T> Case(T... vals) {
        Case<T> ccase = new Case<>(this, vals);
        cases.add(ccase);
        return ccase;
    }

    public Switch<T> Default(Closure<T> handler) {
        handler.owner = this;
        this.defaultHandler = handler;
        return this;
    }

    // Runs the first matching case, or the default handler if none matches
    public Switch<T> handle(T sw) {
        for (Case<T> c : cases) {
            if (c.accept(sw)) {
                c.run(sw);
                return this;
            }
        }
        if (defaultHandler != null) {
            defaultHandler.run(sw);
        }
        return this;
    }

    public boolean Fianlly() {
        return this.interrupted;
    }

    public static final class Case<T> {
        private final Switch<T> owner;
        private final T[] enumVals;
        private Closure handler;

        private Case(Switch<T> owner, T... enumVals) {
            this.owner = owner;
            this.enumVals = enumVals;
        }

        /**
         * Returns the owning Switch so further Case calls can chain.
         */
        public Switch<T> on(Closure handler) {
            handler.owner = owner;
            this.handler = handler;
            return owner;
        }

        private boolean accept(T sw) {
            // A Case built with a null values array matches nothing.
            if (enumVals == null) {
                return false;
            }
            for (T i : enumVals) {
                if (i == sw) {
                    return true;
                }
                if (i == null || sw == null) {
                    continue;
                }
                if (sw.equals(i)) {
                    return true;
                }
            }
            return false;
        }

        private void run(T sw) {
            if (handler != null) {
                try {
                    handler.run(sw);
                } catch (RuntimeException snh) {
                }
            }
        }
    }

    public static abstract class Closure<T> {
        Switch owner;
        protected abstract void run(T sw);
        /**
         * Acts only once on or Default has set owner: it sets interrupted and throws to end run
         * early, and the throw is caught when run came from a case.
         */
        protected final void finish() {
            if (owner != null) {
                owner.interrupted = true;
                throw new RuntimeException("You MUST call finish() within run()");
            }
        }
    }
}
