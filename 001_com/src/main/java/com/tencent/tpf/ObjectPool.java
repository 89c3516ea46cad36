package com.tencent.tpf;

/**
 * A fixed-size pool of reusable objects. get hands out a pooled object, or a new one when the pool
 * is empty; returnObj resets the object and keeps it while there is room.
 */
public abstract class ObjectPool<T extends PoolableObject> {

    private final T[] pool;
    private int count = 0;

    public ObjectPool(int size) {
        pool = createObjPool(size);
    }

    protected abstract T[] createObjPool(int size);

    protected abstract T createNewObj();

    public synchronized T get() {
        if (count > 0) {
            T obj = pool[--count];
            pool[count] = null;
            return obj;
        }
        return createNewObj();
    }

    public synchronized void returnObj(T obj) {
        if (obj == null) {
            return;
        }
        obj.reset();
        if (count < pool.length) {
            pool[count++] = obj;
        }
    }
}
