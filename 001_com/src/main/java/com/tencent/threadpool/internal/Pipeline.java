package com.tencent.threadpool.internal;

/**
 * Passes a value through channels in order, each step running on the caller's thread at once.
 */
public final class Pipeline<T> {

    private final T value;

    private Pipeline(T value) {
        this.value = value;
    }

    public static <T> Pipeline<T> direct(T value) {
        return new Pipeline<>(value);
    }

    public <R> Pipeline<R> next(Channel<? super T, R> channel) {
        return new Pipeline<>(channel.input(value));
    }

    public T take() {
        return value;
    }
}
