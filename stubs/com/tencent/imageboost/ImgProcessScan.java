package com.tencent.imageboost;

/**
 * Stand-in for the image-boost library's scan preprocessing: ARGB pixels to one grey byte each.
 */
public class ImgProcessScan {

    /** Writes the luminance of each ARGB pixel, e.g. white gives 255 and black 0. */
    public static void TransBytes(int[] pixels, byte[] output, int width, int height) {
        int size = width * height;
        for (int i = 0; i < size; i++) {
            int pixel = pixels[i];
            int r = (pixel >> 16) & 0xff;
            int g = (pixel >> 8) & 0xff;
            int b = pixel & 0xff;
            output[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
        }
    }
}
