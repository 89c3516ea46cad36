/*
 * Disk cache of encrypted file contents, with each entry keyed by the MD5 of a caller string and
 * stored through DiskLruCache. FileCacheParams sets the directory, the size cap and whether to
 * open at construction; if it does not open then, initDiskCache must run before addFileToCache can
 * store anything. Each cache operation holds mDiskCacheLock. While initDiskCache is opening,
 * mDiskCacheStarting is set, and lookups that see it return null at once. Writes pass through a
 * WwCrypto encrypting stream, and reads return the stored path, decrypted through WwCrypto if
 * asked.
 */
package com.tencent.wework.common.cache;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.encript.CipherSuit;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.imgcache.DiskLruCache;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.SdCardUtil;
import com.tencent.wework.common.utils.WwLog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileCache {
    private static final String TAG = "FileCache";
    /**
     * Entries are opened with one value each, so index 0 is their only file and also the ".0"
     * suffix of the file names built here.
     */
    private static final int DISK_CACHE_INDEX = 0;
    /**
     * 10 MiB, that is 10,485,760 bytes.
     */
    private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 10;
    private static final boolean DEFAULT_DISK_CACHE_ENABLED = true;
    private static final boolean DEFAULT_INIT_DISK_CACHE_ON_CREATE = false;
    private DiskLruCache mDiskLruCache;
    private final Object mDiskCacheLock = new Object();
    /**
     * Set under the lock while opening; getFilePathFromDiskCache reads it without the lock to
     * return early.
     */
    private boolean mDiskCacheStarting = false;
    private FileCacheParams mCacheParams;

    public FileCache(FileCacheParams cacheParams) {
        init(cacheParams);
    }

    private void init(FileCacheParams cacheParams) {
        mCacheParams = cacheParams;

        if (mCacheParams.initDiskCacheOnCreate) {
            initDiskCache();
        }
    }

    /**
     * Does nothing if the cache is already open. Example sizing: with a 10 MiB cap and 6 MiB
     * usable space, the cap becomes 3 MiB; with 1 byte usable, half is 0, so no cache opens and
     * mDiskLruCache stays null.
     */
    public void initDiskCache() {
        synchronized (mDiskCacheLock) {
            mDiskCacheStarting = true;
            try {
                if (mDiskLruCache == null || mDiskLruCache.isClosed()) {
                    File diskCacheDir = mCacheParams.diskCacheDir;
                    if (mCacheParams.diskCacheEnabled && diskCacheDir != null) {
                        if (!diskCacheDir.exists()) {
                            diskCacheDir.mkdirs();
                        }

                        try {
                            // The card space is only logged; sizing uses the directory's own
                            // usable space.
                            long sdcardUsableSpace = SdCardUtil.getAvailableStore();
                            long usableSpace = getUsableSpace(diskCacheDir);
                            WwLog.d(TAG, "usableSpace: ", usableSpace ,  " mCacheParams.diskCacheSize: ", mCacheParams.diskCacheSize,
                                    "  sdcardUsableSpace: ", sdcardUsableSpace, " diskCacheDir: ", diskCacheDir);

                            if (usableSpace > mCacheParams.diskCacheSize) {
                                WwLog.d(TAG, "Disk cache initialize");
                                mDiskLruCache = DiskLruCache.open(diskCacheDir, 1, 1, mCacheParams.diskCacheSize);
                            } else if (usableSpace / 2 > 0) {
                                // 只用可用空间的一半，防止磁盘用光
                                mDiskLruCache = DiskLruCache.open(diskCacheDir, 1, 1, usableSpace / 2);
                            } else {

                                WwLog.w(TAG, "Disk cache init failed: usableSpace=" + usableSpace + " sdcardUsableSpace=" + sdcardUsableSpace + " cacheDir=" + mCacheParams.diskCacheSize);
                            }
                        } catch (Exception e) {
                            // If opening fails, the directory is cleared. Later initDiskCache
                            // calls then open nothing, and the direct-file fallback in
                            // getEncriptFilePath is skipped.
                            mCacheParams.diskCacheDir = null;
                            WwLog.w(TAG, "initDiskCache - " + e);
                        }
                    }
                }
            } catch (Throwable e) {
                // any other failure is swallowed; waiters are still released below
            } finally {
                // Runs on every exit, so threads waiting on the lock are woken even when opening
                // fails.
                mDiskCacheStarting = false;
                mDiskCacheLock.notifyAll();
            }
        }
    }

    /**
     * Returns the clean file path after a write. Returns null for null input, an unopened cache,
     * an existing entry when overwrite is false, an entry already being edited, or any exception.
     */
    public String addFileToCache(final String data, final byte[] fileContect, boolean overwrite) {
        if (data == null || fileContect == null) {
            return null;
        }

        final String key = hashKeyForDisk(data);

        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
                DiskLruCache.Snapshot snapshot = null;
                OutputStream out = null;
                DiskLruCache.Editor editor = null;
                CipherSuit cipherSuit = null;
                boolean committed = false;
                try {
                    snapshot = mDiskLruCache.get(key);
                    if (snapshot == null || overwrite) {
                        if (snapshot != null) {
                            mDiskLruCache.remove(key);
                        }
                        editor = mDiskLruCache.edit(key);
                        if (editor != null) {
                            cipherSuit = WwCrypto.getEncryptOutputStream(editor.newOutputStream(DISK_CACHE_INDEX), fileContect.length);
                            out = cipherSuit.cipherOutputStream;
                            out.write(fileContect);
                            // Closed before commit so that all encrypted bytes reach the file; out
                            // is then nulled so that finally does not close it again.
                            out.close();
                            out = null;
                            cipherSuit.recycle();
                            editor.commit();
                            // Marks the edit done, so finally does not abort an entry that was
                            // already committed.
                            committed = true;
                            DiskLruCache.Entry enNey = editor.getEntry();
                            File fileCache = enNey.getCleanFile(DISK_CACHE_INDEX);
                            String path = fileCache.getPath();
                            WwLog.v(TAG, "addBitmapToCache  data:", data, " path: ", path);

                            return path;
                        }
                    } else {
                        return null;
                    }
                } catch (final IOException e) {
                    WwLog.w(TAG, "addBitmapToCache - " + e);
                } catch (Exception e) {
                    WwLog.w(TAG, "addBitmapToCache - " + e);
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                            cipherSuit.recycle();
                        }
                    } catch (IOException e) {
                    }
                    // On failure the edit is aborted, so the half-written entry is discarded.
                    if (editor != null && !committed) {
                        try {
                            editor.abort();
                        } catch (Exception e) {
                        }
                    }
                    // Also runs on the early return for an existing entry, so the snapshot is
                    // always closed.
                    if (snapshot != null) {
                        snapshot.close();
                    }
                }
            }
            return null;
        }
    }

    public String getFilePathFromDiskCache(String data) {
        return getFilePathFromDiskCache(data, false);
    }

    /**
     * Returns null without waiting while the cache is opening. When the cache never opened, it
     * also returns null and skips decryption.
     */
    public String getFilePathFromDiskCache(final String data, boolean needDecript) {
        final String key = hashKeyForDisk(data);
        String result = null;
        if (mDiskCacheStarting) {
            WwLog.w(TAG, "getFilePathFromDiskCache mDiskCacheStarting", data);
            return null;
        }

        synchronized (mDiskCacheLock) {
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                }
            }
            if (mDiskLruCache != null) {
                result = getEncriptFilePath(key);
                if (needDecript) {
                    // The directory name, the original string and the encrypted path go to
                    // WwCrypto, and its return value becomes the result.
                    result = WwCrypto.decryptAndUpdateEntry(mCacheParams.diskCacheDirectoryName, data, result);
                }
            }
            return result;
        }
    }

    /**
     * The caller holds the lock and has checked that mDiskLruCache is not null. If the cache has
     * no snapshot, for a miss or an IOException, a file named key.0 in the cache directory is used
     * if it exists.
     */
    private String getEncriptFilePath(final String key) {
        String result = null;

        DiskLruCache.Snapshot snapshot = null;

        try {
            snapshot = mDiskLruCache.get(key);
        } catch (IOException e) {
            WwLog.log(Log.WARN, TAG, "getFilePathFromDiskCache", e);
        }

        if (snapshot != null) {
            File file = snapshot.getCleanFiles(DISK_CACHE_INDEX);
            result = file.getPath();
            snapshot.close();
            Log.v(TAG, "getFilePathFromDiskCache snapshot is not null");
        } else if (this.mCacheParams.diskCacheDir != null) {
            StringBuffer buffer = new StringBuffer(key).append(".").append(DISK_CACHE_INDEX);
            File file = new File(mCacheParams.diskCacheDir.getPath(), buffer.toString());
            if (file.exists()) {
                result = file.getPath();
            }
            WwLog.log(Log.VERBOSE, TAG, "getFilePathFromDiskCache" + " file: " + file.getPath() + (" file.exists(): " + file.exists()));
        }

        return result;
    }

    /**
     * Checks the disk directly, without the lock or DiskLruCache, and needs diskCacheDir to be
     * non-null.
     */
    public File getFileFromDiskCache(String data) {
        String key = hashKeyForDisk(data);
        StringBuffer buffer = new StringBuffer(key).append(".").append(DISK_CACHE_INDEX);
        File file = new File(mCacheParams.diskCacheDir.getPath(), buffer.toString());
        if (file.exists()) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * Only acts on an open cache. It deletes the cache, then reopens it under the same reentrant
     * lock, and that reopening recreates the directory.
     */
    public void clearCache() {
        WwLog.d(TAG, "clear image cache");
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
     * The reference is nulled only after a successful close, so after an IOException it keeps the
     * old instance.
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
     * setRetainInstance keeps this fragment across configuration changes, so the object it holds
     * survives when its activity is recreated.
     */
    public static class RetainFragment extends Fragment {
        private Object mObject;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        public void setObject(Object object) {
            mObject = object;
        }

        public Object getObject() {
            return mObject;
        }
    }

    public static File getDiskCacheDir(String uniqueName) {
        StringBuffer path = new StringBuffer(FileUtil.getRootSubDirPath("filecache")).append(uniqueName);
        return new File(path.toString());
    }

    /**
     * Hex form of the 16-byte MD5 of the key's default-charset bytes. If MD5 is missing, the
     * decimal hashCode is used, which can be negative. A null key throws, since only
     * NoSuchAlgorithmException is caught.
     */
    public static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = TextUtil.bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    public static String getDiskPicSaveName(final String key) {
        // Gives the same name as the direct-file lookups build: the hashed key followed by ".0".
        StringBuffer buffer = new StringBuffer(hashKeyForDisk(key)).append(".").append(DISK_CACHE_INDEX);
        return buffer.toString();
    }


    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean isExternalStorageRemovable() {
        // Without Gingerbread support, external storage is treated as removable.
        if (Utils.hasGingerbread()) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static long getUsableSpace(File path) {
        if (Utils.hasGingerbread()) {
            return path.getUsableSpace();
        }
        final StatFs stats = new StatFs(path.getPath());
        // Both factors are cast to long before multiplying; for example, 4096 × 1,000,000 =
        // 4,096,000,000 would overflow an int.
        return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
    }

    /**
     * Read by initDiskCache when it opens the cache. diskCacheSize is an int, so the cap stays
     * below 2 GiB. The no-argument constructor leaves diskCacheDir null, so no cache opens.
     */
    public static class FileCacheParams {
        public String diskCacheDirectoryName;
        public File diskCacheDir; //磁盘缓存文件
        public int diskCacheSize = DEFAULT_DISK_CACHE_SIZE; //缓存大小
        public boolean diskCacheEnabled = DEFAULT_DISK_CACHE_ENABLED; //磁盘缓存开启
        public boolean initDiskCacheOnCreate = DEFAULT_INIT_DISK_CACHE_ON_CREATE; //是否马上初始化磁盘缓存

        public FileCacheParams(String uniqueName) {
            diskCacheDir = getDiskCacheDir(uniqueName);
            diskCacheDirectoryName = uniqueName;
            WwLog.d("diskCacheDirectoryName", diskCacheDir);

        }

        public FileCacheParams() {
        }
    }

    /**
     * An empty key returns true. The entry for the key itself is deleted first. Then a key
     * starting with http also has its "/0" entry deleted, and any other key its "/1" and "/2"
     * entries. Only the last delete decides the result, and any throwable gives false.
     */
    public boolean deleteImageByFileId(String key) {
        try {
            if (TextUtils.isEmpty(key)) {
                return true;
            }

            FileUtil.deleteFile(getFilePathFromDiskCache(key));

            boolean result = false;
            if (key.toLowerCase().startsWith("http")) {
                result = FileUtil.deleteFile(getFilePathFromDiskCache(key+"/0"));
            } else {
                FileUtil.deleteFile(getFilePathFromDiskCache(key + "/1"));
                result = FileUtil.deleteFile(getFilePathFromDiskCache(key + "/2"));
            }

            return result;

        } catch (Throwable e) {
            Log.w(TAG, "deleteImageByFileId fileid: " + key, e);
            return false;
        }
    }
}
