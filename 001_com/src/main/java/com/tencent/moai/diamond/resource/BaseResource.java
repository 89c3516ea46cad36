package com.tencent.moai.diamond.resource;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A resource around a value that needs no freeing, such as a file or a stream. It starts with one
 * reference; when the last one is given back the value is let go, and a Closeable is closed.
 */
public class BaseResource<T> implements Resource<T> {

    private volatile T value;
    private final AtomicInteger references = new AtomicInteger(1);

    public BaseResource(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public int getSize() {
        return 1;
    }

    @Override
    public int acquire() {
        int count;
        do {
            count = references.get();
            if (count <= 0) {
                return count;
            }
        } while (!references.compareAndSet(count, count + 1));
        return count + 1;
    }

    @Override
    public void recycle() {
        if (references.decrementAndGet() == 0) {
            T released = value;
            value = null;
            if (released instanceof java.io.Closeable) {
                try {
                    ((java.io.Closeable) released).close();
                } catch (java.io.IOException e) {
                    // nothing more to free
                }
            }
        }
    }
}
