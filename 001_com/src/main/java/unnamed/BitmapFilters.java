package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import moai.ocr.activity.imageedit.BitmapEditActivity;

/**
 * Image work of the document scanner: finding the document in a frame, straightening it, and the
 * filters of the edit screen.
 *
 * A document is found as the bright area around the middle of the image: the luminance is
 * thresholded (Otsu), the bright region holding the centre is grown, and its corners are the
 * region's extreme points along the two diagonals. Corners are x, y pairs in the order top-left,
 * top-right, bottom-right, bottom-left.
 */
public class BitmapFilters {

    /**
     * The scale between the cached bitmap and the corner coordinates.
     */
    public static final int DEFAULT_SCALE = 1;

    /**
     * Size of the last taken picture and the sample size used to decode pictures of that size.
     */
    public static int sourceWidth;
    public static int sourceHeight;
    public static int sampleSize = 1;

    private static final int MAX_DECODE_SIDE = 2048;
    private static final int DETECT_SAMPLES = 160;
    private static final float MIN_AREA_RATIO = 0.15f;
    private static final float MAX_AREA_RATIO = 0.98f;

    /**
     * Finds the document in a camera preview frame; only the luminance plane is read, so the frame
     * must be NV21, YV12 or YUV_420_888.
     */
    public static boolean detectRoi(byte[] data, int width, int height, int imageFormat, int[] dst) {
        if (data == null || (imageFormat != ImageFormat.NV21 && imageFormat != ImageFormat.YV12
                && imageFormat != ImageFormat.YUV_420_888) || data.length < width * height) {
            return false;
        }
        int step = Math.max(1, Math.max(width, height) / DETECT_SAMPLES);
        int w = width / step;
        int h = height / step;
        int[] luminance = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                luminance[y * w + x] = data[y * step * width + x * step] & 0xff;
            }
        }
        return findQuad(luminance, w, h, step, dst);
    }

    /**
     * Finds the document in a bitmap; searchArea, when not null, limits the search to that part.
     */
    public static boolean detectRoiOfBitmap(Bitmap bitmap, int[] dst, Rect searchArea) {
        if (bitmap == null) {
            return false;
        }
        Rect area = searchArea != null ? searchArea : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        int step = Math.max(1, Math.max(area.width(), area.height()) / DETECT_SAMPLES);
        int w = area.width() / step;
        int h = area.height() / step;
        int[] luminance = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                luminance[y * w + x] = luminance(bitmap.getPixel(area.left + x * step, area.top + y * step));
            }
        }
        boolean found = findQuad(luminance, w, h, step, dst);
        if (found) {
            for (int i = 0; i < dst.length; i += 2) {
                dst[i] += area.left;
                dst[i + 1] += area.top;
            }
        }
        return found;
    }

    private static int luminance(int color) {
        return (((color >> 16) & 0xff) * 299 + ((color >> 8) & 0xff) * 587 + (color & 0xff) * 114) / 1000;
    }

    private static boolean findQuad(int[] luminance, int w, int h, int step, int[] dst) {
        if (w < 3 || h < 3) {
            return false;
        }
        int threshold = otsuThreshold(luminance);
        boolean[] region = new boolean[w * h];
        int[] queue = new int[w * h];
        int start = (h / 2) * w + w / 2;
        if (luminance[start] <= threshold) {
            return false;
        }
        int head = 0;
        int tail = 0;
        queue[tail++] = start;
        region[start] = true;
        int tl = start, tr = start, br = start, bl = start;
        while (head < tail) {
            int index = queue[head++];
            int x = index % w;
            int y = index / w;
            if (x + y < tl % w + tl / w) tl = index;
            if (x + y > br % w + br / w) br = index;
            if (x - y > tr % w - tr / w) tr = index;
            if (x - y < bl % w - bl / w) bl = index;
            int[] neighbours = {index - 1, index + 1, index - w, index + w};
            for (int i = 0; i < neighbours.length; i++) {
                int n = neighbours[i];
                if ((i == 0 && x == 0) || (i == 1 && x == w - 1) || n < 0 || n >= w * h) {
                    continue;
                }
                if (!region[n] && luminance[n] > threshold) {
                    region[n] = true;
                    queue[tail++] = n;
                }
            }
        }
        int[] corners = {tl, tr, br, bl};
        Point[] points = new Point[4];
        for (int i = 0; i < 4; i++) {
            points[i] = new Point(corners[i] % w * step, corners[i] / w * step);
        }
        long area = 0;
        for (int i = 0; i < 4; i++) {
            Point a = points[i];
            Point b = points[(i + 1) % 4];
            area += (long) a.x * b.y - (long) b.x * a.y;
        }
        float ratio = Math.abs(area) / 2f / ((float) w * step * h * step);
        if (ratio < MIN_AREA_RATIO || ratio > MAX_AREA_RATIO || !PointUtil.isLegalShape(points)) {
            return false;
        }
        System.arraycopy(PointUtil.toIntArray(points), 0, dst, 0, 8);
        return true;
    }

    private static int otsuThreshold(int[] luminance) {
        int[] histogram = new int[256];
        for (int value : luminance) {
            histogram[value]++;
        }
        long sum = 0;
        for (int i = 0; i < 256; i++) {
            sum += (long) i * histogram[i];
        }
        long sumBackground = 0;
        int weightBackground = 0;
        double best = -1;
        int threshold = 127;
        for (int i = 0; i < 256; i++) {
            weightBackground += histogram[i];
            if (weightBackground == 0) {
                continue;
            }
            int weightForeground = luminance.length - weightBackground;
            if (weightForeground == 0) {
                break;
            }
            sumBackground += (long) i * histogram[i];
            double meanBackground = (double) sumBackground / weightBackground;
            double meanForeground = (double) (sum - sumBackground) / weightForeground;
            double between = (double) weightBackground * weightForeground
                    * (meanBackground - meanForeground) * (meanBackground - meanForeground);
            if (between > best) {
                best = between;
                threshold = i;
            }
        }
        return threshold;
    }

    /**
     * The sample size that brings the longer side of a picture of this size to at most 2048.
     */
    public static int getSampleSize(ImageSize size) {
        int sample = 1;
        while (Math.max(size.getWidth(), size.getHeight()) / sample > MAX_DECODE_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Decodes a taken picture: JPEG bytes, or a YUV frame of the given size.
     */
    public static Bitmap decodePreviewFrame(byte[] data, int width, int height, int imageFormat) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = getSampleSize(new ImageSize(width, height));
        if (imageFormat == ImageFormat.JPEG) {
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        YuvImage yuvImage = new YuvImage(data, imageFormat, width, height, null);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), 95, jpeg);
        byte[] bytes = jpeg.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * A new bitmap turned clockwise by degrees; the source is left as it is.
     */
    public static Bitmap rotateBitmap(Bitmap source, int degrees) {
        if (degrees % 360 == 0) {
            return source.copy(source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888, true);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * A new bitmap turned clockwise by degrees (the OCR camera's display rotation).
     */
    public static Bitmap rotate(Bitmap source, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * A copy scaled to the given width, the height keeping the aspect ratio.
     */
    public static Bitmap scale(Bitmap source, float outWidth) {
        float ratio = outWidth / source.getWidth();
        return Bitmap.createScaledBitmap(source, Math.round(outWidth), Math.round(source.getHeight() * ratio), true);
    }

    /**
     * Straightens the document whose corners (x, y pairs, top-left first, clockwise) are given into
     * an upright rectangle as large as its longer edges. With recycleSource the source is recycled.
     */
    public static Bitmap createUpright(Bitmap source, int[] corners, boolean recycleSource) {
        Point[] points = PointUtil.toPoints(corners);
        if (!PointUtil.isLegalShape(points)) {
            Bitmap copy = source.copy(Bitmap.Config.ARGB_8888, true);
            if (recycleSource) {
                source.recycle();
            }
            return copy;
        }
        int width = (int) Math.max(PointUtil.distance(points[0], points[1]), PointUtil.distance(points[3], points[2]));
        int height = (int) Math.max(PointUtil.distance(points[0], points[3]), PointUtil.distance(points[1], points[2]));
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(toFloats(corners), 0, new float[]{0, 0, width, 0, width, height, 0, height}, 0, 4);
        Bitmap upright = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        new Canvas(upright).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        if (recycleSource) {
            source.recycle();
        }
        return upright;
    }

    private static float[] toFloats(int[] values) {
        float[] floats = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            floats[i] = values[i];
        }
        return floats;
    }

    /**
     * Draws src into dst, of the same size, through the filter of the edit screen.
     */
    public static void applyFilter(Bitmap src, Bitmap dst, BitmapEditActivity.BitmapFilter filter) {
        Canvas canvas = new Canvas(dst);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        ColorMatrix colorMatrix = new ColorMatrix();
        switch (filter) {
            case GRAY:
            case BINARY:
                colorMatrix.setSaturation(0);
                break;
            case BRIGHT:
                colorMatrix.set(new float[]{
                        1.3f, 0, 0, 0, 20,
                        0, 1.3f, 0, 0, 20,
                        0, 0, 1.3f, 0, 20,
                        0, 0, 0, 1, 0});
                break;
            default:
                break;
        }
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(src, 0, 0, paint);
        if (filter == BitmapEditActivity.BitmapFilter.BINARY) {
            binarize(dst);
        } else if (filter == BitmapEditActivity.BitmapFilter.SHARPEN) {
            sharpen(dst);
        }
    }

    private static void binarize(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] luminance = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            luminance[i] = luminance(pixels[i]);
        }
        int threshold = otsuThreshold(luminance);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = luminance[i] > threshold ? 0xffffffff : 0xff000000;
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void sharpen(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] result = pixels.clone();
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x;
                int color = 0xff000000;
                for (int shift = 0; shift <= 16; shift += 8) {
                    int value = 5 * ((pixels[i] >> shift) & 0xff)
                            - ((pixels[i - 1] >> shift) & 0xff) - ((pixels[i + 1] >> shift) & 0xff)
                            - ((pixels[i - w] >> shift) & 0xff) - ((pixels[i + w] >> shift) & 0xff);
                    color |= Math.max(0, Math.min(255, value)) << shift;
                }
                result[i] = color;
            }
        }
        bitmap.setPixels(result, 0, w, 0, 0, w, h);
    }

    /**
     * The round lens of the magnifier: the middle of the preview inside a circle.
     */
    public static Bitmap applyFilter(Bitmap preview) {
        int size = Math.min(preview.getWidth(), preview.getHeight());
        Bitmap lens = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(preview, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix offset = new Matrix();
        offset.setTranslate(-(preview.getWidth() - size) / 2f, -(preview.getHeight() - size) / 2f);
        shader.setLocalMatrix(offset);
        paint.setShader(shader);
        new Canvas(lens).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return lens;
    }

    /**
     * Decodes an image file at the smallest power-of-two reduction that still covers reqWidth x
     * reqHeight.
     */
    public static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap as dir/name.jpg and returns its path; "" when it cannot be written.
     */
    public static String saveToFile(Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return "";
        }
        File file = new File(folder, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }
}
