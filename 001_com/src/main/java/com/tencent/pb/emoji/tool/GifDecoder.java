package com.tencent.pb.emoji.tool;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.tencent.pb.emoji.storage.EmojiInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reads the frames of a GIF one after the other, each as its own bitmap with its duration.
 */
public class GifDecoder {

    public static class Frame {
        public Bitmap bm;
        /** How long the frame shows, in milliseconds. */
        public int duration;
    }

    private final StandardGifDecoder mDecoder;
    private final boolean mReady;
    private int mIndex = 0;

    public GifDecoder(byte[] data) {
        mDecoder = new StandardGifDecoder(new com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
            }

            @Override
            public byte[] obtainByteArray(int size) {
                return new byte[size];
            }

            @Override
            public void release(byte[] bytes) {
            }

            @Override
            public int[] obtainIntArray(int size) {
                return new int[size];
            }

            @Override
            public void release(int[] array) {
            }
        });
        mReady = data != null
                && mDecoder.read(data) == com.bumptech.glide.gifdecoder.GifDecoder.STATUS_OK
                && mDecoder.getFrameCount() > 0;
    }

    public boolean ready() {
        return mReady;
    }

    /**
     * Fills frame with the next frame. Returns true when that was the last frame, or when there is
     * none left to read.
     */
    public boolean decode(Frame frame) {
        if (!mReady || mIndex >= mDecoder.getFrameCount()) {
            return true;
        }
        mDecoder.advance();
        frame.duration = mDecoder.getNextDelay();
        frame.bm = mDecoder.getNextFrame();
        mIndex++;
        return mIndex >= mDecoder.getFrameCount();
    }

    public void finish() {
        mDecoder.clear();
    }

    /** The image kind of the file from its header: EmojiInfo.TYPE_GIF, TYPE_PNG or TYPE_JPG; 0 for any other or unreadable. */
    public static int getBitmapType(String path) {
        byte[] head = readHead(path, 8);
        if (head == null) {
            return 0;
        }
        if (head.length >= 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return EmojiInfo.TYPE_GIF;
        }
        if (head.length >= 4 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return EmojiInfo.TYPE_PNG;
        }
        if (head.length >= 3 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8 && (head[2] & 0xff) == 0xff) {
            return EmojiInfo.TYPE_JPG;
        }
        return 0;
    }

    /** Fills in the GIF's logical screen size from its header; leaves both as they are when the file is no GIF. */
    public static void getGifSize(String path, AtomicInteger width, AtomicInteger height) {
        byte[] head = readHead(path, 10);
        if (head == null || head.length < 10 || head[0] != 'G' || head[1] != 'I' || head[2] != 'F') {
            return;
        }
        width.set((head[6] & 0xff) | (head[7] & 0xff) << 8);
        height.set((head[8] & 0xff) | (head[9] & 0xff) << 8);
    }

    private static byte[] readHead(String path, int length) {
        if (path == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            byte[] head = new byte[length];
            int read = 0;
            while (read < length) {
                int n = in.read(head, read, length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            if (read < length) {
                byte[] shorter = new byte[read];
                System.arraycopy(head, 0, shorter, 0, read);
                return shorter;
            }
            return head;
        } catch (IOException e) {
            return null;
        }
    }
}
