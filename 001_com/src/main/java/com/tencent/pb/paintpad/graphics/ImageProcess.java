package com.tencent.pb.paintpad.graphics;

import android.graphics.Bitmap;

/**
 * Makes the mosaic picture that the mosaic brush paints from. One job at a time: stop asks a
 * running job to give up, checkStatus tells whether one still runs.
 */
public class ImageProcess {
    /** Side of a mosaic block, in pixels of the image. */
    private static final int MOSAIC_BLOCK = 24;
    private static volatile boolean sRunning = false;
    private static volatile boolean sStop = false;

    public static void stop() {
        sStop = sRunning;
    }

    public static boolean checkStatus() {
        return sRunning;
    }

    /** The image in blocks of one colour each, or null when stopped or there is no image. */
    public static Bitmap fastMosaic(Bitmap image) {
        if (image == null || image.isRecycled()) {
            return null;
        }
        sRunning = true;
        sStop = false;
        try {
            int width = image.getWidth();
            int height = image.getHeight();
            int smallWidth = Math.max(1, width / MOSAIC_BLOCK);
            int smallHeight = Math.max(1, height / MOSAIC_BLOCK);
            Bitmap small = Bitmap.createScaledBitmap(image, smallWidth, smallHeight, true);
            if (sStop) {
                return null;
            }
            Bitmap mosaic = Bitmap.createScaledBitmap(small, width, height, false);
            if (small != mosaic && small != image) {
                small.recycle();
            }
            return sStop ? null : mosaic;
        } finally {
            sRunning = false;
            sStop = false;
        }
    }

    /**
     * A blurred copy of the image: each pixel becomes the mean of the square of the given radius
     * around it (three box passes, on a copy scaled down by up to 8 for speed).
     */
    public static Bitmap blur(Bitmap image, int radius) {
        int factor = Math.max(1, Math.min(8, radius / 4));
        int width = Math.max(1, image.getWidth() / factor);
        int height = Math.max(1, image.getHeight() / factor);
        Bitmap small = Bitmap.createScaledBitmap(image, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.max(1, radius / factor);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
        }
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        Bitmap result = Bitmap.createScaledBitmap(small, image.getWidth(), image.getHeight(), true);
        if (result != small) {
            small.recycle();
        }
        return result;
    }

    /** One box pass along the rows (horizontal) or the columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = src[index(line, Math.max(0, Math.min(length - 1, i)), width, horizontal)];
                a += c >>> 24; red += (c >> 16) & 0xff; green += (c >> 8) & 0xff; blue += c & 0xff;
            }
            int count = radius * 2 + 1;
            for (int i = 0; i < length; i++) {
                dst[index(line, i, width, horizontal)] = ((a / count) << 24) | ((red / count) << 16) | ((green / count) << 8) | (blue / count);
                int out = src[index(line, Math.max(0, i - radius), width, horizontal)];
                int in = src[index(line, Math.min(length - 1, i + radius + 1), width, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                blue += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int index(int line, int position, int width, boolean horizontal) {
        return horizontal ? line * width + position : position * width + line;
    }
}
