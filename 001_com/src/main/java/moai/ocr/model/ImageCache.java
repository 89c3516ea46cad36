package moai.ocr.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * The scanned pages and their straightened and filtered forms, by id: in memory, and on disk in
 * the cache folder so a page outlives the memory cache and the screen that took it. One cache is
 * shared by the scan screens.
 */
public class ImageCache {

    private static ImageCache sInstance;

    private final LruCache<String, Bitmap> memoryCache;
    private final File diskDir;
    /**
     * Ids put in memory and not yet written to disk.
     */
    private final Set<String> unsaved = new HashSet<>();

    private ImageCache(CacheParams params) {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 * params.memCacheSizePercent);
        memoryCache = new LruCache<String, Bitmap>(Math.max(1024, maxKb)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(1, bitmap.getByteCount() / 1024);
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                if (evicted && isUnsaved(key)) {
                    storeBitmap(key, oldValue);
                }
            }
        };
        diskDir = new File(params.context.getCacheDir(), params.dirName);
        diskDir.mkdirs();
    }

    public static synchronized ImageCache getInstance(CacheParams params) {
        if (sInstance == null) {
            sInstance = new ImageCache(params);
        }
        return sInstance;
    }

    private synchronized boolean isUnsaved(String id) {
        return unsaved.contains(id);
    }

    /**
     * Keeps the bitmap in memory; flush writes it to disk.
     */
    public void putBitmap(String id, Bitmap bitmap) {
        if (id == null || bitmap == null) {
            return;
        }
        synchronized (this) {
            unsaved.add(id);
        }
        memoryCache.put(id, bitmap);
    }

    /**
     * Writes the bitmap to disk now.
     */
    public void storeBitmap(String id, Bitmap bitmap) {
        if (id == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file(id))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            synchronized (this) {
                unsaved.remove(id);
            }
        } catch (IOException e) {
            android.util.Log.w("ImageCache", "store " + id + " failed: " + e);
        }
    }

    /**
     * From memory, else from disk; null when neither has it.
     */
    public Bitmap getBitmap(String id) {
        if (id == null) {
            return null;
        }
        Bitmap bitmap = memoryCache.get(id);
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        File file = file(id);
        if (!file.exists()) {
            return null;
        }
        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap != null) {
            memoryCache.put(id, bitmap);
        }
        return bitmap;
    }

    public void remove(String id) {
        if (id == null) {
            return;
        }
        synchronized (this) {
            unsaved.remove(id);
        }
        memoryCache.remove(id);
        file(id).delete();
    }

    /**
     * Writes every bitmap kept only in memory to disk.
     */
    public void flush() {
        Set<String> ids;
        synchronized (this) {
            ids = new HashSet<>(unsaved);
        }
        for (String id : ids) {
            Bitmap bitmap = memoryCache.get(id);
            if (bitmap != null) {
                storeBitmap(id, bitmap);
            }
        }
    }

    /**
     * Drops every page, in memory and on disk.
     */
    public void clearCache() {
        synchronized (this) {
            unsaved.clear();
        }
        memoryCache.evictAll();
        File[] files = diskDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File file(String id) {
        return new File(diskDir, id);
    }

    public static class CacheParams {
        final Context context;
        final String dirName;
        float memCacheSizePercent = 0.25f;

        public CacheParams(Context context, String dirName) {
            this.context = context.getApplicationContext();
            this.dirName = dirName;
        }

        /**
         * The part of the app's memory the memory cache may use, from 0.01 to 0.8.
         */
        public void setMemCacheSizePercent(float percent) {
            memCacheSizePercent = Math.max(0.01f, Math.min(0.8f, percent));
        }
    }
}
