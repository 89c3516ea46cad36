package com.tencent.wework.common.utils;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decoding, scaling, rotating and saving of bitmaps.
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";
    private static final int NOTIFICATION_ICON_SIZE_DP = 64;

    /** The outcome of saving a picture to the system album. */
    public static class SaveResult {
        public boolean result;
        public String path;

        public SaveResult(boolean result, String path) {
            this.result = result;
            this.path = path;
        }
    }

    public static byte[] bitmap2ByteArray(Bitmap.CompressFormat format, Bitmap bitmap) {
        return bitmap2ByteArray(format, bitmap, 100);
    }

    public static byte[] bitmap2ByteArray(Bitmap.CompressFormat format, Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }

    /** Compresses with falling quality until the result takes at most maxSize bytes (or quality reaches 10). */
    public static byte[] bitmap2ByteArrayWithMaxSize(Bitmap.CompressFormat format, Bitmap bitmap, int maxSize) {
        int quality = 100;
        byte[] data = bitmap2ByteArray(format, bitmap, quality);
        while (data != null && data.length > maxSize && quality > 10) {
            quality -= 10;
            data = bitmap2ByteArray(format, bitmap, quality);
        }
        return data;
    }

    public static InputStream bitmap2InputStream(Bitmap bitmap) {
        byte[] data = bitmap2ByteArray(Bitmap.CompressFormat.JPEG, bitmap, 100);
        return data == null ? null : new ByteArrayInputStream(data);
    }

    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height) {
        return createBitmap(source, x, y, width, height, null, false);
    }

    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix matrix, boolean filter) {
        if (source == null) {
            return null;
        }
        try {
            return Bitmap.createBitmap(source, x, y, width, height, matrix, filter);
        } catch (IllegalArgumentException | OutOfMemoryError e) {
            WwLog.w(TAG, "createBitmap", e);
            return null;
        }
    }

    /** The text drawn in the paint onto a bitmap just big enough for it. */
    public static Bitmap createTextBitmap(String text, Paint paint) {
        String drawText = text == null ? "" : text;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(drawText)));
        int height = Math.max(1, (int) Math.ceil(metrics.bottom - metrics.top));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(drawText, 0, -metrics.top, paint);
        return bitmap;
    }

    /** Decodes the file with its longer side at most maxLength (scaled down in powers of two, then exactly). */
    public static Bitmap getBitmap(String path, float maxLength, BitmapFactory.Options options) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options opts = options != null ? options : new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, maxLength);
        opts.inJustDecodeBounds = false;
        try {
            return scaleBitamp(BitmapFactory.decodeFile(path, opts), maxLength);
        } catch (OutOfMemoryError e) {
            WwLog.w(TAG, "getBitmap", path, e);
            return null;
        }
    }

    public static Bitmap getBitmap(byte[] data, float maxLength, BitmapFactory.Options options) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options opts = options != null ? options : new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, maxLength);
        opts.inJustDecodeBounds = false;
        try {
            return scaleBitamp(BitmapFactory.decodeByteArray(data, 0, data.length, opts), maxLength);
        } catch (OutOfMemoryError e) {
            WwLog.w(TAG, "getBitmap bytes", e);
            return null;
        }
    }

    /** Writes a copy of the picture at srcPath with its longer side at most maxLength to destPath and returns destPath, or null. */
    public static String getBitmap(String srcPath, String destPath, int maxLength) {
        return getBitmap(srcPath, destPath, maxLength, 90);
    }

    public static String getBitmap(String srcPath, String destPath, int maxLength, int quality) {
        Bitmap bitmap = getBitmap(srcPath, (float) maxLength, null);
        if (bitmap == null) {
            return null;
        }
        bitmap = rotaingImageView(readPictureDegree(srcPath), bitmap);
        return saveBitmapToDisk(bitmap, Bitmap.CompressFormat.JPEG, quality, destPath) ? destPath : null;
    }

    public static Bitmap getBitmapFromResource(int resId) {
        return BitmapFactory.decodeResource(WwUtil.APPLICATION_CONTEXT.getResources(), resId);
    }

    public static BitmapDrawable getBitmapDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return (BitmapDrawable) drawable;
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        return new BitmapDrawable(WwUtil.APPLICATION_CONTEXT.getResources(), getBitmapFromDrawable(drawable, w, h));
    }

    public static Bitmap getBitmapFromDrawable(Drawable drawable, int width, int height) {
        return getBitmapFromDrawable(drawable, width, height, false);
    }

    /**
     * The drawable drawn into a width x height bitmap (its own size while the view has none yet); alpha keeps an alpha
     * channel (ARGB_8888) rather than RGB_565.
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable, int width, int height, boolean alpha) {
        if (drawable != null && (width <= 0 || height <= 0)) {
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
        }
        if (drawable == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, alpha || drawable.getOpacity() != android.graphics.PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Point getBitmapSize(Bitmap bitmap) {
        return bitmap == null ? new Point() : new Point(bitmap.getWidth(), bitmap.getHeight());
    }

    /** Width and height of the picture file, read from its header only. */
    public static Point getBitmapSize(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.decodeFile(path, opts);
        }
        return new Point(Math.max(0, opts.outWidth), Math.max(0, opts.outHeight));
    }

    public static Point getDrawableSizes(int resId) {
        Drawable drawable = WwUtil.APPLICATION_CONTEXT.getResources().getDrawable(resId);
        return drawable == null ? new Point() : new Point(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /** The picture type (jpg, png, gif, bmp, webp) read from the file's first bytes, or null when it is no picture. */
    public static String getImageFileTypeFormPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        byte[] head = new byte[12];
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(head) < 4) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        int b0 = head[0] & 0xff, b1 = head[1] & 0xff, b2 = head[2] & 0xff, b3 = head[3] & 0xff;
        if (b0 == 0xFF && b1 == 0xD8) {
            return "jpg";
        }
        if (b0 == 0x89 && b1 == 'P' && b2 == 'N' && b3 == 'G') {
            return "png";
        }
        if (b0 == 'G' && b1 == 'I' && b2 == 'F') {
            return "gif";
        }
        if (b0 == 'B' && b1 == 'M') {
            return "bmp";
        }
        if (b0 == 'R' && b1 == 'I' && b2 == 'F' && b3 == 'F' && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return "webp";
        }
        return null;
    }

    /**
     * The size scaled with its aspect kept so that its longer side (byLongerSide) or its shorter
     * side equals target.
     */
    public static Point getScaledSize(int width, int height, int target, boolean byLongerSide) {
        if (width <= 0 || height <= 0) {
            return new Point(target, target);
        }
        boolean byWidth = byLongerSide == (width >= height);
        if (byWidth) {
            return new Point(target, Math.max(1, Math.round((float) height * target / width)));
        }
        return new Point(Math.max(1, Math.round((float) width * target / height)), target);
    }

    /**
     * The picture size fitted into the bounds: a wide picture is brought up to the least height
     * or down to the most width, a tall one up to the least width or down to the most height; then
     * each side is clamped to its bounds.
     */
    public static Point updateScaledImageSize(int width, int height, int maxWidth, int maxHeight, int minWidth, int minHeight) {
        Point size;
        if (height < width) {
            if (height < minHeight) {
                size = getScaledSize(width, height, minHeight, false);
            } else if (width > maxWidth) {
                size = getScaledSize(width, height, maxWidth, true);
            } else {
                size = new Point(width, height);
            }
        } else {
            if (width < minWidth) {
                size = getScaledSize(width, height, minWidth, false);
            } else if (height > maxHeight) {
                size = getScaledSize(width, height, maxHeight, true);
            } else {
                size = new Point(width, height);
            }
        }
        size.x = Math.max(minWidth, Math.min(maxWidth, size.x));
        size.y = Math.max(minHeight, Math.min(maxHeight, size.y));
        return size;
    }

    /** The picture with the watermark drawn over its lower right corner. */
    public static Bitmap getWaterMaskBitmapByBitmap(Bitmap source, Bitmap watermark) {
        if (source == null) {
            return null;
        }
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        if (watermark != null) {
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(watermark, result.getWidth() - watermark.getWidth(), result.getHeight() - watermark.getHeight(), null);
        }
        return result;
    }

    /** Decodes the file with inSampleSize sampleSize, then scales it by scale; null when memory runs out. */
    public static Bitmap memSafeScaleImage(String path, int sampleSize, float scale) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = Math.max(1, sampleSize);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(path, opts);
        } catch (OutOfMemoryError e) {
            WwLog.w(TAG, "memSafeScaleImage", path, e);
            return null;
        }
        if (bitmap == null || scale == 1.0f) {
            return bitmap;
        }
        try {
            return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
    }

    /** Writes the picture scaled by scale to destPath as JPEG. */
    public static boolean CompressImage(String srcPath, String destPath, float scale) {
        Bitmap bitmap = memSafeScaleImage(srcPath, 1, scale);
        if (bitmap == null) {
            return false;
        }
        return saveBitmapToDisk(rotaingImageView(readPictureDegree(srcPath), bitmap), Bitmap.CompressFormat.JPEG, 90, destPath);
    }

    public static int readPictureDegree(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** The rotation recorded in the EXIF data of an encoded JPEG: 0, 90, 180 or 270. */
    public static int readPictureDegree(byte[] data) {
        if (data == null || data.length == 0) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(new java.io.ByteArrayInputStream(data));
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return rotated == null ? bitmap : rotated;
    }

    /** Decodes the file turned upright by its EXIF orientation. */
    public static Bitmap rotaingImageViewByDegree(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return rotaingImageView(readPictureDegree(path), bitmap);
    }

    /** Writes the picture turned upright, at full size, to destPath and returns destPath (or srcPath when it needs no turn). */
    public static String rotateImageWithoutScale(String srcPath, String destPath) {
        int degree = readPictureDegree(srcPath);
        if (degree == 0) {
            return srcPath;
        }
        Bitmap bitmap = rotaingImageView(degree, BitmapFactory.decodeFile(srcPath));
        return saveBitmapToDisk(bitmap, Bitmap.CompressFormat.JPEG, 100, destPath) ? destPath : srcPath;
    }

    public static boolean saveBitmap2FileByWework(String srcPath, String destPath) {
        return saveBitmap2FileByWework(srcPath, destPath, 90, 1920);
    }

    /** Writes the picture upright, with its longer side at most maxLength, as JPEG of the quality. */
    public static boolean saveBitmap2FileByWework(String srcPath, String destPath, int quality, int maxLength) {
        return getBitmap(srcPath, destPath, maxLength, quality) != null;
    }

    public static boolean saveBitmapTo(String path, Bitmap.CompressFormat format, int quality, Bitmap bitmap) {
        return saveBitmapToDisk(bitmap, format, quality, path);
    }

    public static boolean saveBitmapToDisk(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        FileUtil.createPath(path);
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            WwLog.w(TAG, "saveBitmapToDisk", path, e);
            return false;
        }
    }

    public static SaveResult saveImageToSysAlbum(Bitmap bitmap) {
        if (bitmap == null) {
            return new SaveResult(false, null);
        }
        String path = FileUtil.getSdcardRootSubDirPath("DCIM/Camera") + "IMG_" + System.currentTimeMillis() + ".jpg";
        if (!saveBitmapToDisk(bitmap, Bitmap.CompressFormat.JPEG, 100, path)) {
            return new SaveResult(false, null);
        }
        return new SaveResult(insertToAlbum(path), path);
    }

    public static boolean saveImageToSysAlbum(String path) {
        if (!FileUtil.isFileExist(path)) {
            return false;
        }
        String ext = FileUtil.getFileExtName(path);
        String dest = FileUtil.getSdcardRootSubDirPath("DCIM/Camera") + "IMG_" + System.currentTimeMillis()
                + "." + (TextUtils.isEmpty(ext) ? "jpg" : ext);
        return FileUtil.copyFile(path, dest) && insertToAlbum(dest);
    }

    private static boolean insertToAlbum(String path) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + ("png".equalsIgnoreCase(FileUtil.getFileExtName(path)) ? "png" : "jpeg"));
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            Uri uri = WwUtil.APPLICATION_CONTEXT.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return uri != null;
        } catch (Exception e) {
            WwLog.w(TAG, "insertToAlbum", path, e);
            return false;
        }
    }

    /** The bitmap scaled down, aspect kept, so that its longer side is at most maxLength. */
    public static Bitmap scaleBitamp(Bitmap bitmap, float maxLength) {
        if (bitmap == null || maxLength <= 0) {
            return bitmap;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxLength) {
            return bitmap;
        }
        float scale = maxLength / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static Bitmap scaleBitamp(Bitmap bitmap, int maxLength) {
        return scaleBitamp(bitmap, (float) maxLength);
    }

    /** The large icon of a notification, scaled to the notification icon size. */
    public static Bitmap transferToNotificationBitmap(Bitmap bitmap) {
        return scaleBitamp(bitmap, (float) WwUtil.dip2px(NOTIFICATION_ICON_SIZE_DP));
    }

    /** The view laid out at width x height and drawn into a bitmap. */
    public static Bitmap viewToBitmap(View view, int width, int height) {
        if (view == null || width <= 0 || height <= 0) {
            return null;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int sampleSize(int width, int height, float maxLength) {
        int sample = 1;
        if (maxLength <= 0) {
            return sample;
        }
        int longer = Math.max(width, height);
        while (longer / (sample * 2) >= maxLength) {
            sample *= 2;
        }
        return sample;
    }
}
