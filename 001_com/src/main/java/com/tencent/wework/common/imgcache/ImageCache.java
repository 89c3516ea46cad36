/*
 * Caches images in two tiers. The first is an in-memory LruCache of BitmapDrawable values. The
 * second is an on-disk DiskLruCache whose entries are written through WwCrypto encrypt streams and
 * read back through decrypt streams. Both tiers are keyed by hashKeyForDisk of the caller's data
 * string. The add methods fill memory first, then write to disk while holding mDiskCacheLock;
 * getBitmapFromDiskCache waits on that lock until initDiskCache has finished. Drawables evicted
 * from memory may be kept as soft references and offered later as decode targets. Several lookups
 * also build the disk path directly as key plus ".0" inside diskCacheDir, and use it when the
 * DiskLruCache has no entry.
 */
package com.tencent.wework.common.imgcache;

import com.tencent.wework.common.cache.Utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import androidx.fragment.app.Fragment;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.encript.CipherSuit;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.WwLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Iterator;

public class ImageCache {
    private static final boolean DEFAULT_DISK_CACHE_ENABLED = true;
    private static final boolean DEFAULT_ENABLE_REUSE_BITMAP = false;
    private static final boolean DEFAULT_INIT_DISK_CACHE_ON_CREATE = false;
    private static final boolean DEFAULT_MEM_CACHE_ENABLED = true;
    private static final int DEFAULT_COMPRESS_QUALITY = 100;
    private static final int DEFAULT_DISK_CACHE_SIZE = 10485760;
    private static final int DEFAULT_MEM_CACHE_SIZE = 2097152;
    private static final String TAG = "ImageCache";
    /**
     * Each disk entry is opened with one value, so every stream and clean-file lookup uses index
     * 0, and the directly built file name is always the key followed by ".0".
     */
    private static final int DISK_CACHE_INDEX = 0;
    private static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    /**
     * Null until initDiskCache opens it successfully, and set back to null by close and
     * clearCache; every disk access checks it for null while holding mDiskCacheLock.
     */
    private DiskLruCache mDiskLruCache;
    private LruCache<String, BitmapDrawable> mMemoryCache;
    private ImageCacheParams mCacheParams;
    /**
     * Bitmaps evicted from mMemoryCache are held here as soft references. The set is only created
     * on Honeycomb and later, entryRemoved caps it at 30 entries, and getBitmapFromReusableSet
     * drains it.
     */
    private HashSet<SoftReference<Bitmap>> mReusableBitmaps;
    private final Object mDiskCacheLock = new Object();
    /**
     * True only while initDiskCache runs. Readers in getBitmapFromDiskCache wait on mDiskCacheLock
     * until it is false again, and the notifyAll in initDiskCache's finally block wakes them.
     */
    private boolean mDiskCacheStarting = false;

    public ImageCache(ImageCacheParams cacheParams) {
        this.init(cacheParams);
    }

    private void init(ImageCacheParams cacheParams) {
        this.mCacheParams = cacheParams;
        // When memory caching is disabled mMemoryCache stays null, and every memory path below
        // checks for that before using it.
        if (this.mCacheParams.memoryCacheEnabled) {
            WwLog.d(TAG, "Memory cache created (size = " + this.mCacheParams.memCacheSize + ")");
            if (Utils.hasHoneycomb()) {
                this.mReusableBitmaps = new HashSet();
            }

            this.mMemoryCache = new LruCache<String, BitmapDrawable>(this.mCacheParams.memCacheSize) {
                // Entries are measured in bytes, so memCacheSize acts as a byte budget. A bitmap
                // that reports 0 bytes is charged 51200 instead, so it still uses up budget and
                // can be evicted.
                protected int sizeOf(String key, BitmapDrawable value) {
                    int size = ImageCache.getBitmapSize(value);
                    return size == 0 ? 51200 : size;
                }

                // Called for evictions, explicit removes and replacement by put. A
                // RecyclingBitmapDrawable is told it is no longer cached. Any other drawable's
                // bitmap is kept for reuse only when reuse is enabled and fewer than 30 are
                // already held.
                protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
                    if (oldValue instanceof RecyclingBitmapDrawable) {
                        RecyclingBitmapDrawable recyclingBitmap = (RecyclingBitmapDrawable)oldValue;
                        recyclingBitmap.setIsCached(false);
                    } else if (Utils.hasHoneycomb() && ImageCache.this.mReusableBitmaps.size() < 30 && ImageCache.this.mCacheParams.enableReuseBitmap) {
                        ImageCache.this.mReusableBitmaps.add(new SoftReference(oldValue.getBitmap()));
                    }

                }
            };
        }

        // initDiskCacheOnCreate is false by default, so the caller must call initDiskCache itself;
        // until then mDiskLruCache is null and every disk write returns early.
        if (cacheParams.initDiskCacheOnCreate) {
            this.initDiskCache();
        }

    }

    /**
     * Opens a DiskLruCache (version 1, one value per entry, diskCacheSize as the byte limit) only
     * when none is open, creating the directory first. Setting mDiskCacheStarting under the lock
     * makes concurrent disk reads wait. Open failures are logged and leave mDiskLruCache null.
     * Java locks are reentrant, so clearCache can call this while already holding mDiskCacheLock.
     */
    public void initDiskCache() {
        synchronized(this.mDiskCacheLock) {
            this.mDiskCacheStarting = true;

            try {
                if (this.mDiskLruCache == null || this.mDiskLruCache.isClosed()) {
                    File diskCacheDir = this.mCacheParams.diskCacheDir;
                    // With the default ImageCacheParams constructor diskCacheDir is null, so no
                    // disk cache is opened.
                    if (this.mCacheParams.diskCacheEnabled && diskCacheDir != null) {
                        if (!diskCacheDir.exists()) {
                            diskCacheDir.mkdirs();
                        }

                        try {
                            WwLog.d(TAG, "initDiskCache Disk cache initialize usableSpace: " , getUsableSpace(diskCacheDir) , " mCacheParams.diskCacheSize: " , this.mCacheParams.diskCacheSize);
                            this.mDiskLruCache = DiskLruCache.open(diskCacheDir, 1, 1, (long)this.mCacheParams.diskCacheSize);
                            WwLog.d(TAG, "initDiskCache succ");
                        } catch (Exception e) {
                            WwLog.w(TAG,"initDiskCache - " , e);
                        }
                    }
                }
            } catch (Throwable t) {
                // any other failure leaves the disk cache uninitialized
            } finally {
                // Runs even when opening throws. Without it the flag would stay true and every
                // getBitmapFromDiskCache call would wait forever.
                this.mDiskCacheStarting = false;
                this.mDiskCacheLock.notifyAll();
            }

        }
    }

    /**
     * Hashes the key once and passes it to both tiers: greatSave controls the memory write and
     * toDisk controls the disk write. A null data or value does nothing.
     */
    public void addBitmapToCache(String data, BitmapDrawable value, boolean greatSave, boolean isNeedSlim, boolean toDisk) {
        if (data != null && value != null) {
            String key = hashKeyForDisk(data);
            if (greatSave) {
                this.addToMemoryCache(value, key);
            }

            if (toDisk) {
                addToDiskCache(data, value, isNeedSlim, key);
            }

        }
    }

    /**
     * Compresses the bitmap with the configured format and quality (PNG at 100 by default) into an
     * encrypted entry. An existing entry is kept as it is unless isNeedSlim is set; in that case
     * it is removed and written again. If edit returns null, nothing is written.
     */
    private void addToDiskCache(String data, BitmapDrawable value, boolean isNeedSlim, String key) {
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache == null) {
                return;
            }

            DiskLruCache.Snapshot snapshot = null;
            OutputStream out = null;
            CipherSuit cipher = null;
            DiskLruCache.Editor editor = null;
            boolean committed = false;
            try {
                snapshot = mDiskLruCache.get(key);
                if (snapshot == null || isNeedSlim) {
                    if (snapshot != null) {
                        mDiskLruCache.remove(key);
                    }

                    editor = mDiskLruCache.edit(key);
                    if (editor != null) {
                        WwLog.v("ImageCacheDebug", "addBitmapToCache  data:" + data);
                        out = editor.newOutputStream(DISK_CACHE_INDEX);
                        cipher = WwCrypto.getEncryptOutputStream(out);
                        // out is switched to the cipher stream, which is closed before the commit
                        // so its final block reaches the entry; only then is the cipher recycled.
                        out = cipher.cipherOutputStream;
                        value.getBitmap().compress(mCacheParams.compressFormat, mCacheParams.compressQuality, out);
                        // The cipher stream is closed before commit so that its final output is in
                        // the entry file when the entry is published.
                        out.close();
                        out = null;
                        cipher.recycle();
                        editor.commit();
                        committed = true;
                    } else {
                        return;
                    }
                }
            } catch (final IOException e) {
                WwLog.w(TAG, "addBitmapToCache - " + e);
            } catch (Exception e) {
                WwLog.w(TAG, "addBitmapToCache - " + e);
            } finally {
                // If out is still non-null here, an exception came before the normal close.
                // Closing it and recycling the cipher releases them on that path.
                if (out != null) {
                    try {
                        out.close();
                        if (cipher != null) {
                            cipher.recycle();
                        }
                    } catch (IOException e) {
                    }
                }
                // committed is still false if anything failed after edit. Aborting discards the
                // partly written entry, so it never becomes readable.
                if (editor != null && !committed) {
                    try {
                        editor.abort();
                    } catch (Exception e) {
                    }
                }
                // The snapshot is only used to test whether an entry exists. It must be closed to
                // release its streams.
                if (snapshot != null) {
                    snapshot.close();
                }
            }
        }
    }

    /**
     * Marks a RecyclingBitmapDrawable as cached before the put, so entryRemoved can unmark it
     * later. A put that replaces the same key fires entryRemoved for the old value.
     */
    private void addToMemoryCache(BitmapDrawable value, String key) {
        if (mMemoryCache != null) {
            if (value instanceof RecyclingBitmapDrawable) {
                RecyclingBitmapDrawable recyclingBitmap = (RecyclingBitmapDrawable) value;
                recyclingBitmap.setIsCached(true);
            }

            mMemoryCache.put(key, value);
        }
    }

    /**
     * Stores raw image bytes. In non-slim mode the bytes are decoded with ImageUtils.getBitmap at
     * imageDirectSize, the bitmap is put in memory, and it is written to disk again as JPEG. In
     * slim mode memory is skipped and the bytes are encrypted to disk unchanged. Returns the clean
     * file path of the new entry, or null when nothing was written, including when the entry
     * already exists.
     */
    public String addImageToCache(String data, byte[] value, boolean isNeedSlim, int imageDirectSize) {
        if (data == null || value == null) {
            return null;
        }

        String key = hashKeyForDisk(data);
        Bitmap bitmap = null;
        if (mMemoryCache != null && !isNeedSlim) {
            bitmap = ImageUtils.getBitmap(value, imageDirectSize, null);
            if (bitmap != null) {
                mMemoryCache.put(key, new BitmapDrawable(bitmap));
            }
        }

        synchronized (mDiskCacheLock) {
            if (mDiskLruCache == null) {
                return null;
            }

            DiskLruCache.Editor editor = null;
            DiskLruCache.Snapshot snapshot = null;
            CipherSuit cipher = null;
            OutputStream out = null;
            boolean committed = false;

            try {
                snapshot = mDiskLruCache.get(key);
                // Unlike the other writers, an existing entry is never replaced here, even in slim
                // mode; the method falls through to return null.
                if (snapshot == null) {
                    editor = mDiskLruCache.edit(key);
                    if (editor == null) {
                        return null;
                    }

                    out = editor.newOutputStream(DISK_CACHE_INDEX);
                    cipher = WwCrypto.getEncryptOutputStream(out);
                    out = cipher.cipherOutputStream;
                    if (isNeedSlim) {
                        out.write(value);
                    } else {
                        // Reuses the bitmap decoded for the memory cache to avoid a second decode.
                        // It is decoded here only when the memory cache is disabled or the first
                        // decode produced nothing.
                        if (bitmap == null) {
                            bitmap = ImageUtils.getBitmap(value, imageDirectSize, null);
                        }
                        if (bitmap == null) {
                            return null;
                        }
                        if (bitmap != null) {
                            // Always JPEG in this method, whatever compressFormat is, with the
                            // configured compressQuality.
                            bitmap.compress(
                                    Bitmap.CompressFormat.JPEG, mCacheParams.compressQuality, out);
                        }
                    }
                    out.close();
                    out = null;
                    cipher.recycle();
                    editor.commit();
                    committed = true;
                    // The committed entry's clean file is the encrypted file on disk; its path is
                    // returned to the caller.
                    DiskLruCache.Entry entity = editor.getEntry();
                    String path = entity.getCleanFile(DISK_CACHE_INDEX).getPath();
                    WwLog.v(TAG, "addBitmapToCache  data:", data, " path: ", path);
                    return path;
                }
            } catch (final IOException e) {
                WwLog.w(TAG, "addBitmapToCache - " + e);
            } catch (Exception e) {
                WwLog.w(TAG, "addBitmapToCache - " + e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                        if (cipher != null) {
                            cipher.recycle();
                        }
                    } catch (IOException e) {
                    }
                }
                if (editor != null && !committed) {
                    try {
                        editor.abort();
                    } catch (Exception e) {
                    }
                }
                if (snapshot != null) {
                    snapshot.close();
                }
            }
            return null;
        }
    }

    /**
     * Copies an existing file at sourcePath into the encrypted disk entry without decoding it;
     * value is only used for the memory tier. When greatSave is set and memory caching is on,
     * value must be non-null, because getBitmapSize dereferences it.
     */
    public String addImageToCache(String data, BitmapDrawable value, String sourcePath, boolean greatSave, boolean isNeedSlim) {
        if (data == null) {
            return null;
        }
        String key = hashKeyForDisk(data);
        if (mMemoryCache != null && greatSave) {
            if (value instanceof RecyclingBitmapDrawable) {
                RecyclingBitmapDrawable recyclingBitmap = (RecyclingBitmapDrawable) value;
                recyclingBitmap.setIsCached(true);
            }
            // Only drawables under 1024 * 1024 bytes go into memory. For example, a 600x600
            // ARGB_8888 bitmap is 1,440,000 bytes, so it is kept out.
            if (getBitmapSize(value) < 1024 * 1024) {
                mMemoryCache.put(key, value);
            }
        }

        synchronized (mDiskCacheLock) {
            if (mDiskLruCache == null) {
                return null;
            }

            DiskLruCache.Editor editor = null;
            DiskLruCache.Snapshot snapshot = null;
            OutputStream out = null;
            CipherSuit cipher = null;
            boolean committed = false;
            try {
                snapshot = mDiskLruCache.get(key);
                // Rewrites the entry when it is missing, when slim mode is requested, or when its
                // clean file is absent or empty. An entry of zero length is treated the same as a
                // missing one.
                if (snapshot == null || isNeedSlim
                        || snapshot.getCleanFiles(DISK_CACHE_INDEX) == null
                        || snapshot.getCleanFiles(DISK_CACHE_INDEX).length() <= 0) {
                    if (snapshot != null) {
                        mDiskLruCache.remove(key);
                    }
                    editor = mDiskLruCache.edit(key);
                    if (editor != null) {
                        out = editor.newOutputStream(DISK_CACHE_INDEX);
                        // The source file's size is passed to the encrypt stream along with the
                        // entry's output stream.
                        cipher = WwCrypto.getEncryptOutputStream(out, FileUtil.getFileSize(sourcePath));
                        out = cipher.cipherOutputStream;
                        FileUtil.copyFile(sourcePath, out);
                        // closed before the commit so the final block reaches the entry
                        out.close();
                        out = null;
                        // Here the cipher is not recycled before commit; the finally block
                        // recycles it, because cipher is still non-null.
                        editor.commit();
                        committed = true;
                        DiskLruCache.Entry entity = editor.getEntry();
                        String path = entity.getCleanFile(DISK_CACHE_INDEX).getPath();
                        WwLog.v(TAG, "addBitmapToCache  data:", data, " path: ", path);
                        return path;
                    } else {
                        return null;
                    }
                }
            } catch (final IOException e) {
                WwLog.w(TAG, "addBitmapToCache - " + e);
            } catch (Exception e) {
                WwLog.w(TAG, "addBitmapToCache - " + e);
            } finally {
                // The cipher is recycled even when out was already closed, so this step also runs
                // on the success path.
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (cipher != null) {
                        cipher.recycle();
                    }
                } catch (IOException e) {
                }
                if (editor != null && !committed) {
                    try {
                        editor.abort();
                    } catch (Exception e) {
                    }
                }
                if (snapshot != null) {
                    snapshot.close();
                }
            }
            return null;
        }
    }


    /**
     * Returns null at once when cacheInMem is false, and also when memory is disabled or nothing
     * is stored. A hit moves the key to the most recently used position.
     */
    public BitmapDrawable getBitmapFromMemCache(String data, boolean cacheInMem) {
        if (!cacheInMem) return null;
        BitmapDrawable memValue = null;
        String key = hashKeyForDisk(data);
        if (mMemoryCache != null) {
            memValue = mMemoryCache.get(key);
        }
        return memValue;
    }

    /**
     * Any exception gives false. A null data value hashes to "null_key" and so is looked up like
     * any other key.
     */
    public boolean containsBitmapFromMemCache(String data) {
        try {
            String key = hashKeyForDisk(data);
            if (mMemoryCache != null) {
                return mMemoryCache.get(key) != null;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public void removeBitmapFromMemCache(String data) {
        try {
            String key = hashKeyForDisk(data);
            if (mMemoryCache != null) {
                mMemoryCache.remove(key);
            }
        } catch (Exception e) {
            return;
        }
    }


    /**
     * Checks the DiskLruCache first and then the key + ".0" file directly in diskCacheDir. A file
     * that exists on disk but is not tracked by the cache, or that exists while the cache is
     * closed, still counts as cached.
     */
    public boolean isBitmapFromDiskCached(String data) {
        try {
            String key = hashKeyForDisk(data);
            DiskLruCache.Snapshot snapshot = null;
            if (mDiskLruCache != null) {
                synchronized (mDiskCacheLock) {
                    snapshot = mDiskLruCache.get(key);
                    if (snapshot != null) {
                        snapshot.close();
                        return true;
                    }
                }
            }

            if (mCacheParams.diskCacheDir == null) {
                return false;
            }

            StringBuilder sb = new StringBuilder(key);
            sb.append(".").append(DISK_CACHE_INDEX);
            File file = new File(mCacheParams.diskCacheDir.getPath(),
                    sb.toString());
            if (file.exists()) {
                return true;
            }
        } catch (IOException e) {
            WwLog.w(TAG, "isBitmapFromDiskCached err: ", e);
        }
        return false;
    }

    /**
     * Waits while initDiskCache runs, then decodes from the entry's snapshot through a decrypt
     * stream via ImageResizer, with Integer.MAX_VALUE bounds and this cache. If no entry exists
     * and diskCacheDir is set, it falls back to createBitmap, which reads the key + ".0" file
     * directly. Exceptions are logged and give null.
     */
    public Bitmap getBitmapFromDiskCache(final String data) {
        final String key = hashKeyForDisk(data);

        synchronized (mDiskCacheLock) {
            // A while loop rechecks the flag after each wake. Interrupts are swallowed and the
            // wait resumes.
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                }
            }

            try {
                boolean hasSpecifiedImage = false;
                Bitmap bitmap = null;
                if (mDiskLruCache != null) {
                    final DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);

                    if (snapshot != null) {
                        hasSpecifiedImage = true;

                        // Captured in a final local so the anonymous factory can use it. It stays
                        // bound to this DiskLruCache instance even if the field is replaced later.
                        final DiskLruCache diskLruCache = mDiskLruCache;
                        bitmap = ImageResizer.decodeSampledBitmapFromDescriptor(
                                new ImageResizer.IInputStreamFactory() {
                                    private InputStream inputStream = null;
                                    private DiskLruCache.Snapshot mSnapshot = snapshot;

                                    @Override
                                    public InputStream newInputStream() {
                                        // The factory can be asked for a stream more than once.
                                        // The first call uses the snapshot already fetched; after
                                        // closeInputStream releases it, later calls fetch it again
                                        // by key.
                                        if (null == mSnapshot) {
                                            try {
                                                mSnapshot = diskLruCache.get(key);
                                            } catch (IOException e) {
                                                WwLog.log(Log.WARN, TAG, "diskLruCache get " + key, e);
                                            }
                                        }
                                        if (mSnapshot != null) {
                                            inputStream = WwCrypto.getDecryptInputStream(mSnapshot
                                                    .getInputStream(DISK_CACHE_INDEX));
                                        }

                                        return inputStream;
                                    }

                                    @Override
                                    public void closeInputStream() {
                                        if (inputStream != null) {
                                            try {
                                                inputStream.close();
                                            } catch (IOException e) {
                                            }
                                            inputStream = null;
                                        }

                                        // Setting mSnapshot to null makes the next newInputStream
                                        // fetch a fresh snapshot instead of reading a closed one.
                                        if (null != mSnapshot) {
                                            mSnapshot.close();

                                            mSnapshot = null;
                                        }
                                    }
                                }, Integer.MAX_VALUE, Integer.MAX_VALUE, this);
                    }
                }
                if (!hasSpecifiedImage && mCacheParams.diskCacheDir != null) {
                    bitmap = createBitmap(key);
                }

                return bitmap;
            } catch (Exception e) {
                WwLog.w(TAG, "getBitmapFromDiskCache - ", e);
            }

            return null;
        }
    }

    /**
     * Decodes the key + ".0" file directly through a decrypt stream, without DiskLruCache. A
     * FileNotFoundException in the factory is swallowed, and any decode failure returns null.
     */
    private Bitmap createBitmap(String key) throws IOException {
        File file = new File(changePath(key));
        if (file.exists()) {
            try {
                return ImageResizer.decodeSampledBitmapFromDescriptor(
                        new ImageResizer.IInputStreamFactory() {
                            private InputStream inputStream = null;

                            @Override
                            public InputStream newInputStream() {
                                try {
                                    inputStream = WwCrypto.getDecryptInputStream(new FileInputStream(file));
                                } catch (FileNotFoundException e) {
                                }

                                return inputStream;
                            }

                            @Override
                            public void closeInputStream() {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {

                                }
                            }
                        }, Integer.MAX_VALUE, Integer.MAX_VALUE, this);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Builds the absolute entry path without checking that it exists; for example, key "ab12"
     * becomes diskCacheDir/ab12.0. diskCacheDir must be non-null.
     */
    private String changePath(String key) {
        StringBuffer buffer = new StringBuffer(key).append(".").append(DISK_CACHE_INDEX);
        File file = new File(mCacheParams.diskCacheDir.getPath(), buffer.toString());
        return file.getAbsolutePath();
    }

    /**
     * An empty url gives "", and a url starting with "/" is taken as a local path and returned
     * unchanged. Otherwise the computed cache path is returned whether or not the file exists.
     * When needDecript is set, that file is handed to WwCrypto.decriptImageFileAndUpdateEntry, and
     * the resulting file's absolute path is returned, or null.
     */
    public String getImagePathByUrl(String url, boolean needDecript) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (url.startsWith("/")) {
            return url;
        }

        String key = hashKeyForDisk(url);
        String result = changePath(key);
        if (needDecript) {
            File file = WwCrypto.decriptImageFileAndUpdateEntry(url, new File(result));
            return file != null ? file.getAbsolutePath() : null;
        }
        return result;
    }

    /**
     * Same path rules as the overload above, but the file is never decrypted.
     */
    public String getImagePathByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (url.startsWith("/")) {
            return url;
        }

        String key = hashKeyForDisk(url);
        String result = changePath(key);
        return result;
    }

    /**
     * Builds the same key + ".0" path as changePath and hands it to
     * WwCrypto.decriptImageFileAndUpdateEntry. Any exception, including a null diskCacheDir, is
     * logged and gives null.
     */
    public File getBitmapFileFromDiskCache(String data) {
        try {
            String key = hashKeyForDisk(data);
            StringBuffer buffer = new StringBuffer(key).append(".").append(DISK_CACHE_INDEX);
            File file = new File(mCacheParams.diskCacheDir.getPath(), buffer.toString());
            return WwCrypto.decriptImageFileAndUpdateEntry(data, file);
        } catch (Exception ex) {
            WwLog.w(TAG, "getBitmapFileFromDiskCache: ", data, ex);
            return null;
        }
    }

    /**
     * Returns the first mutable bitmap whose size matches the decode, removing it so it is not
     * handed out twice. References that were cleared, or that point to immutable bitmaps, are
     * dropped during the scan. Returns null when nothing fits.
     */
    protected Bitmap getBitmapFromReusableSet(BitmapFactory.Options options) {
        Bitmap bitmap = null;
        if (this.mReusableBitmaps != null && !this.mReusableBitmaps.isEmpty()) {
            Iterator iterator = this.mReusableBitmaps.iterator();

            while (iterator.hasNext()) {
                SoftReference item = (SoftReference) iterator.next();
                Bitmap data = (Bitmap) item.get();
                if (data != null && data.isMutable()) {
                    if (canUseForInBitmap(data, options)) {
                        bitmap = data;
                        iterator.remove();
                        break;
                    }
                } else {
                    iterator.remove();
                }
            }
        }

        return bitmap;
    }

    /**
     * evictAll fires entryRemoved for every entry, which can add bitmaps to the reusable set.
     * Clearing that set afterwards means nothing from the released cache is left for reuse.
     */
    public void releaseMemCache() {
        if (this.mMemoryCache != null) {
            this.mMemoryCache.evictAll();
        }

        if (this.mReusableBitmaps != null) {
            this.mReusableBitmaps.clear();
        }
    }

    /**
     * Clears memory, then deletes the open disk cache and opens a fresh one. Setting the field to
     * null first lets initDiskCache's null check open the new cache. Nothing happens on disk when
     * the cache is already closed or was never opened.
     */
    public void clearCache() {
        WwLog.d(TAG, "clear image cache");
        this.releaseMemCache();
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null && !mDiskLruCache.isClosed()) {
                try {
                    mDiskLruCache.delete();
                } catch (Exception e) {
                    WwLog.w(TAG, "clearCache - " + e);
                }

                mDiskLruCache = null;
                initDiskCache();
            }
        }
    }

    /**
     * Writes the disk cache's pending state out while holding the lock; failures are only logged.
     */
    public void flush() {
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
                try {
                    mDiskLruCache.flush();
                    WwLog.d(TAG, "Disk cache flushed");
                } catch (IOException e) {
                    WwLog.w(TAG, "flush - " + e);
                }
            }
        }
    }

    /**
     * After a successful close the field is null, so a later initDiskCache reopens the cache. If
     * close throws, the field keeps its value.
     */
    public void close() {
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
                try {
                    if (!mDiskLruCache.isClosed()) {
                        mDiskLruCache.close();
                        mDiskLruCache = null;
                        WwLog.d(TAG, "Disk cache closed");
                    }
                } catch (IOException e) {
                    WwLog.w(TAG, "close - " + e);
                }
            }
        }
    }

    /**
     * Requires an exact size match after sampling. For example, outWidth 1000, outHeight 800 and
     * inSampleSize 2 need a 500x400 candidate; 1001 / 2 also gives 500, because integer division
     * truncates. inSampleSize must be non-zero.
     */
    private static boolean canUseForInBitmap(Bitmap candidate, BitmapFactory.Options targetOptions) {
        int width = targetOptions.outWidth / targetOptions.inSampleSize;
        int height = targetOptions.outHeight / targetOptions.inSampleSize;
        return candidate.getWidth() == width && candidate.getHeight() == height;
    }

    /**
     * Appends uniqueName to the root image cache path by plain string concatenation, with no
     * separator added between them.
     */
    private static File getDiskCacheDir(String uniqueName) {
        StringBuffer buffer = new StringBuffer(FileUtil.getRootSubDirPath(FileUtil.getImageCacheDir())).append(uniqueName);
        return new File(buffer.toString());
    }

    /**
     * Every lookup in both tiers goes through this, so equal data strings always map to the same
     * key. The key is the MD5 of the string's default-charset bytes, as hex from
     * TextUtil.bytesToHexString. A null key becomes the literal "null_key". If hashing fails, the
     * decimal String.hashCode is used, which can be negative, such as "-123".
     */
    public static String hashKeyForDisk(String key) {
        if (key == null) {
            return "null_key";
        }
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = TextUtil.bytesToHexString(mDigest.digest());
        } catch (Throwable e) {
            cacheKey = String.valueOf(key.hashCode());
        }

        return cacheKey;
    }

    /**
     * Gives the same file name that changePath builds, without the directory, for example
     * "<hex>.0".
     */
    public static String getDiskPicSaveName(String key) {
        StringBuffer buffer = new StringBuffer(hashKeyForDisk(key));
        buffer.append(".").append(0);
        return buffer.toString();
    }

    /**
     * Uses getByteCount on API 12 and later, and rowBytes * height before that. For example, a
     * 100x50 ARGB_8888 bitmap gives 400 * 50 = 20000. value must be non-null.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static int getBitmapSize(BitmapDrawable value) {
        Bitmap bitmap = value.getBitmap();
        if (Utils.hasHoneycombMR1()) {
            return bitmap.getByteCount();
        } else {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    }

    /**
     * Before Gingerbread the storage is reported as removable.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean isExternalStorageRemovable() {
        if (Utils.hasGingerbread()) {
            return Environment.isExternalStorageRemovable();
        } else {
            return true;
        }
    }

    /**
     * Returns usable bytes. On older platforms it multiplies blockSize by availableBlocks after
     * widening both to long, so large volumes do not overflow int.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static long getUsableSpace(File path) {
        if (Utils.hasGingerbread()) {
            return path.getUsableSpace();
        }
        StatFs stats = new StatFs(path.getPath());
        return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
    }

    /**
     * May return null before initDiskCache succeeds or after close or a failed reopen.
     */
    public DiskLruCache getmDiskLruCache() {
        return mDiskLruCache;
    }

    /**
     * Removes the base key and each variant fileId + "/" + i, for every i in
     * ImageResizer.formatArray, from memory, and deletes their ".0" files directly. ret is
     * overwritten on each delete, so only the last delete's result is returned. An empty fileId or
     * a disabled memory cache returns true without deleting anything; a Throwable gives false.
     */
    public boolean deleteImageByFileId(String fileId) {
        try {
            if (TextUtils.isEmpty(fileId)) {
                return true;
            } else {
                if (this.mMemoryCache == null) {
                    return true;
                }
                String key = hashKeyForDisk(fileId);
                mMemoryCache.remove(key);
                boolean ret = FileUtil.deleteFile(changePath(key));
                for (int i : ImageResizer.formatArray) {
                    key = hashKeyForDisk(fileId + "/" + i);
                    mMemoryCache.remove(key);
                    ret = FileUtil.deleteFile(changePath(key));
                }
                return ret;
            }
        } catch (Throwable e) {
            Log.w(TAG, "deleteImageByFileId fileid: " + fileId, e);
            return false;
        }
    }

    /**
     * Mutable settings that ImageCache keeps by reference, so fields changed after construction
     * affect later disk opens and writes. Defaults: 2097152-byte memory cache, 10485760-byte disk
     * cache, PNG at quality 100, memory and disk enabled, disk opened lazily, bitmap reuse off.
     */
    public static class ImageCacheParams {
        public File diskCacheDir;
        public int memCacheSize = 2097152;
        public int diskCacheSize = 10485760;
        public Bitmap.CompressFormat compressFormat =
                ImageCache.DEFAULT_COMPRESS_FORMAT;
        public int compressQuality = 100;
        public boolean memoryCacheEnabled = true;
        public boolean diskCacheEnabled = true;
        public boolean initDiskCacheOnCreate = false;
        public boolean enableReuseBitmap = false;

        public ImageCacheParams() {
        }

        /**
         * Resolves the directory through getDiskCacheDir; the no-argument constructor leaves
         * diskCacheDir null.
         */
        public ImageCacheParams(String diskCacheDirectoryName) {
            this.diskCacheDir = ImageCache.getDiskCacheDir(diskCacheDirectoryName);
            WwLog.d("diskCacheDirectoryName", this.diskCacheDir);
        }

        /**
         * Accepts fractions from 0.05 to 0.8 inclusive and sets a byte budget from the VM's
         * maximum heap. For example, 0.25 with a 268435456-byte maxMemory gives 67108864.
         */
        public void setMemCacheSizePercent(float percent) {
            if (percent < 0.05F || percent > 0.8F) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent " + "must be " + "between 0" + ".05 and 0" + ".8 (inclusive)");
            } else {
                this.memCacheSize = Math.round(percent * (float)Runtime.getRuntime().maxMemory());
            }
        }
    }

    /**
     * Holds one arbitrary object. setRetainInstance(true) keeps this fragment instance across
     * configuration changes, so an object set here survives activity recreation.
     */
    public static class RetainFragment extends Fragment {
        private Object mObject;

        public RetainFragment() {
        }

        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setRetainInstance(true);
        }

        public void setObject(Object object) {
            this.mObject = object;
        }

        public Object getObject() {
            return this.mObject;
        }
    }
}
