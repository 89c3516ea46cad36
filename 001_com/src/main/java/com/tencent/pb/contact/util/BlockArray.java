package com.tencent.pb.contact.util;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads byte ranges of a file through a buffer of whole blocks, so that ranges read in file order
 * mostly come from the block already read.
 */
public class BlockArray {
    private final String mPathName;
    private final int mBlockSize;
    private byte[] mBlock;
    private long mBlockStart = -1;
    private int mBlockLength = 0;

    public BlockArray(String pathName, int blockSize) {
        mPathName = pathName;
        mBlockSize = Math.max(1, blockSize);
    }

    /** length bytes at position, or null when the file holds fewer. */
    public byte[] get(long position, int length) throws IOException {
        if (position < 0 || length < 0) {
            return null;
        }
        byte[] out = new byte[length];
        int copied = 0;
        RandomAccessFile file = null;
        try {
            while (copied < length) {
                long wanted = position + copied;
                if (mBlock == null || wanted < mBlockStart || wanted >= mBlockStart + mBlockLength) {
                    if (file == null) {
                        file = new RandomAccessFile(mPathName, "r");
                    }
                    readBlock(file, wanted - wanted % mBlockSize);
                    if (wanted >= mBlockStart + mBlockLength) {
                        return null;
                    }
                }
                int offset = (int) (wanted - mBlockStart);
                int count = Math.min(length - copied, mBlockLength - offset);
                System.arraycopy(mBlock, offset, out, copied, count);
                copied += count;
            }
            return out;
        } finally {
            if (file != null) {
                file.close();
            }
        }
    }

    private void readBlock(RandomAccessFile file, long start) throws IOException {
        if (mBlock == null) {
            mBlock = new byte[mBlockSize];
        }
        file.seek(start);
        int read = 0;
        while (read < mBlockSize) {
            int n = file.read(mBlock, read, mBlockSize - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        mBlockStart = start;
        mBlockLength = read;
    }
}
