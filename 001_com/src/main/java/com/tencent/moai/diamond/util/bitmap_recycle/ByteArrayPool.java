package com.tencent.moai.diamond.util.bitmap_recycle;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Reuses byte arrays by size, keeping at most maxBytes of them.
 */
public class ByteArrayPool {

    private final int maxBytes;
    private int currentBytes = 0;
    private final Map<Integer, ArrayDeque<byte[]>> arrays = new HashMap<Integer, ArrayDeque<byte[]>>();

    public ByteArrayPool(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    public synchronized byte[] get(int size) {
        ArrayDeque<byte[]> queue = arrays.get(size);
        byte[] array = queue == null ? null : queue.poll();
        if (array == null) {
            return new byte[size];
        }
        currentBytes -= size;
        return array;
    }

    public synchronized void put(byte[] array) {
        if (array == null || currentBytes + array.length > maxBytes) {
            return;
        }
        ArrayDeque<byte[]> queue = arrays.get(array.length);
        if (queue == null) {
            queue = new ArrayDeque<byte[]>();
            arrays.put(array.length, queue);
        }
        queue.offer(array);
        currentBytes += array.length;
    }

    public synchronized void clear() {
        arrays.clear();
        currentBytes = 0;
    }
}
