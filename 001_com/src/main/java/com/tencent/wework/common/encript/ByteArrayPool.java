package com.tencent.wework.common.encript;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * A pool of byte buffers reused by the file encryption, so large buffers are not allocated for
 * every file. {@link #getBuf(int)} gives a buffer of at least the asked size (a pooled one when
 * one is big enough, else a new one); {@link #returnBuf(byte[])} gives it back. The pool holds at
 * most {@code sizeLimit} bytes; the least recently used buffers are dropped beyond that.
 */
public class ByteArrayPool {
    private static final Comparator<byte[]> BY_SIZE = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] a, byte[] b) {
            return a.length - b.length;
        }
    };

    private final List<byte[]> mByLastUse = new LinkedList<>();
    private final List<byte[]> mBySize = new ArrayList<>(64);
    private final int mSizeLimit;
    private int mCurrentSize = 0;

    public ByteArrayPool(int sizeLimit) {
        mSizeLimit = sizeLimit;
    }

    public synchronized byte[] getBuf(int len) {
        for (int i = 0; i < mBySize.size(); i++) {
            byte[] buf = mBySize.get(i);
            if (buf.length >= len) {
                mCurrentSize -= buf.length;
                mBySize.remove(i);
                mByLastUse.remove(buf);
                return buf;
            }
        }
        return new byte[Math.max(0, len)];
    }

    public synchronized void returnBuf(byte[] buf) {
        if (buf == null || buf.length > mSizeLimit) {
            return;
        }
        mByLastUse.add(buf);
        int pos = Collections.binarySearch(mBySize, buf, BY_SIZE);
        if (pos < 0) {
            pos = -pos - 1;
        }
        mBySize.add(pos, buf);
        mCurrentSize += buf.length;
        trim();
    }

    private void trim() {
        while (mCurrentSize > mSizeLimit && !mByLastUse.isEmpty()) {
            byte[] buf = mByLastUse.remove(0);
            mBySize.remove(buf);
            mCurrentSize -= buf.length;
        }
    }
}
