package com.tencent.pb.emoji.tool;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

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
}
