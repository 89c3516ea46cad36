package com.lanvenex.component.ipc;

/**
 * Type numbers of the values an IPCValue carries, and the accessors that move them in and out of
 * a Bundle.
 */
interface IPCDataType {
    int TYPE_BOOLEAN = 1;
    int TYPE_INT = 2;
    int TYPE_LONG = 3;
    int TYPE_DOUBLE = 4;
    int TYPE_STRING = 5;
    int TYPE_BUNDLE = 6;

    interface Getter<S, T> {
        T get(S source);
    }

    interface Setter<S, T> {
        void set(S target, T value);
    }
}
