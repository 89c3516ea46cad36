/*
 * Encrypts and decrypts files, byte arrays and strings with a 256-bit Conceal Crypto that is built
 * lazily from a WwSharedPrefsBackedKeyChain. File streams switch to SmCrypto when the delegate
 * reports SM support. File copies move through buffers borrowed from a shared, size-limited pool,
 * sized to the next power of two of the file length. decryptAndUpdateEntry maps an encrypted cache
 * path to a plaintext path under an internal decrypt directory and decrypts only when that file is
 * absent. It then records the path in an expiring map whose listener deletes the plaintext file
 * about three minutes after its last access. When getCrypto first builds the Crypto it also
 * records the cipher's header and tail lengths, which size encrypted output and drive the
 * isEncrypt probe.
 */
package com.tencent.wework.common.encript;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.android.crypto.keychain.AndroidConceal;
import com.facebook.cipher.jni.CipherHybrid;
import com.facebook.cipher.jni.DecryptHybrid;
import com.facebook.cipher.jni.EncryptHybrid;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.Entity;
import com.tencent.wework.common.utils.AndroidFileStorageUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.jodah.expiringmap.ExpirationPolicy;
import net.jodah.expiringmap.ExpiringMap;

import org.jetbrains.annotations.NotNull;

import net.jodah.expiringmap.ExpirationListener;
import rx.functions.Action1;

public class WwCrypto {
    private static final String TAG = "WwCrypto";
    /**
     * Entity bound into every Conceal encryption and decryption here; data written under one
     * entity only decrypts with the same one, so changing it makes existing ciphertext unreadable.
     */
    private static final String ENTITY_ID = "weworklocal";
    /**
     * A path that contains this segment is treated by getFileDecryptPath as already decrypted and
     * is returned unchanged.
     */
    public static final String DECRIPT_DIR = "decript/";
    /**
     * Stays null while the Crypto reports unavailable, so getCrypto retries on every call.
     */
    private static Crypto sCrypto = null;
    // 本地本地解密路径map key(dentry)-value(path) 缓存3分钟 过期自动删除
    // 过期时间配置
    private static final int FILE_EXPIRE_TIME = 3 * 60;
    private static final int IMAGE_EXPIRE_TIME = 3 * 60;
    /**
     * Maps a message id to its decrypted plaintext path; expiry deletes that file from disk, so
     * only plaintext copies may be put here.
     */
    private static ExpiringMap<String, String> fileExpiringMap = newExpiringMap(FILE_EXPIRE_TIME);
    private static ExpiringMap<String, String> imageExpiringMap = newExpiringMap(IMAGE_EXPIRE_TIME);
    /**
     * Upper bound for pooled buffers sized from a file length, including lengths that are already a
     * power of two.
     */
    private static int MAX_BUFFER_SIZE = 8 * 1024 * 1024;
    /**
     * Passed to the shared ByteArrayPool as its limit; every file buffer in this class comes from
     * that pool.
     */
    private static int POOL_SIZE_LIMIT = 30 * 1024 * 1024;
    public static int DEFAULT_BUFFER_SIZE = 1024; // 默认以1024

    private static ByteArrayPool sByteArrayPool;

    /**
     * Set once by getCrypto from a trial EncryptHybrid; getEncryptFileIncreaseLength reports the
     * sum, and isEncrypt reads the head and tail values.
     */
    private static int sEncryptFileIncreaseLength = 0;
    private static int sEncryptFileTailLength = 0;
    private static int sEncryptFileHeaderLength = 0;

    static {
        // The pool is created in this block, ahead of getCrypto, so the pool is ready before any
        // encrypt or decrypt call can borrow from it.
        sByteArrayPool = new ByteArrayPool(POOL_SIZE_LIMIT);
        getCrypto();
    }

    /**
     * The amount is applied in TimeUnit.SECONDS, so 3 * 60 gives 180 seconds; with
     * ExpirationPolicy.ACCESSED each put or get restarts that timer.
     */
    public static ExpiringMap<String, String> newExpiringMap(int expMiseconds) {
        return ExpiringMap.builder().expiration(expMiseconds, TimeUnit.SECONDS).expirationPolicy(ExpirationPolicy.ACCESSED).expirationListener(new ExpirationListener<String, String>() {
            @Override
            public void expired(String s, String filePath) {
                // Expiry removes the decrypted file itself, not only the map entry, so a path
                // still in use is deleted once its entry goes unaccessed for the full period.
                boolean isDelete = FileUtil.deleteFile(filePath);
                Log.d(TAG, "isDelete: " + isDelete + ", expired:" + System.currentTimeMillis() + ", key: " + s + ", path: " + filePath);
            }
        }).build();
    }

    // files文件列表
    public static void updateDecryptFileEntry(String messageId, String decryptPath) {
        if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(decryptPath)) {
            return;
        }
        // Putting an id again replaces its earlier path and restarts its timer.
        fileExpiringMap.put(messageId, decryptPath);
        Log.d(TAG, "updateDecryptFileEntry:" + System.currentTimeMillis() + ", " + messageId + ", " + decryptPath);
    }


    /**
     * 获取大于或等于length的2的整数次幂的number
     * 如果number小于查找的安全范围，返回计算的val；
     * 否则，返回整个安全范围的数
     */
    private static long getSizeOfTwoPower(long length) {
        int count;
        if (length <= 0)
            return 0L;
        if (length >= Long.MAX_VALUE)
            return Long.MAX_VALUE;
        // Counts the bits of length, so 5 gives count 3, min 4 and max 8. An exact power such as 4
        // is returned as is, up to MAX_BUFFER_SIZE. 10,000,000 would round to 16,777,216 and is capped to MAX_BUFFER_SIZE
        // (8,388,608). A length of zero or less gives 0.
        long remain = length;
        for (count = 0; remain > 0; count++) {
            remain = remain >> 1;
        }
        // count is at least 1 here because length is positive, so the shift never goes negative;
        // min is the highest set bit of length.
        long min = 1L << (count - 1);
        if (length == min && min <= MAX_BUFFER_SIZE) {
            return min;
        } else {
            // For 5 this gives 1 << 3 = 8, while a power of two above MAX_BUFFER_SIZE, such as
            // 16,777,216, fails the check above and lands here capped to 8,388,608.
            long max = 1L << count;
            if (max > MAX_BUFFER_SIZE)
                return MAX_BUFFER_SIZE;
            else
                return max;
        }

    }

    public static boolean encryptFile(String path_src, String path_dest) {
        File srcFile = new File(path_src);
        File destFile = new File(path_dest);
        return encryptFile(srcFile, destFile);
    }

    /**
     * Streams srcFile through the cipher into destFile and returns true only after both streams
     * close without an exception; a missing source or an unavailable Crypto returns false before
     * any file is opened.
     */
    public static boolean encryptFile(File srcFile, File destFile) {
        long t_start = System.currentTimeMillis();
        Crypto crypto = getCrypto();
        if (crypto == null || !srcFile.exists()) {
            return false;
        }

        long srcFileSize = srcFile.length();
        //使用大于文件大小的2次幂的byte数，以减少大文件情况时的byte[]内存申请和申请时间
        long countOfByte = getSizeOfTwoPower(srcFileSize);
        // Both buffers are borrowed at the same rounded size: buff holds plaintext chunks, and
        // buffCount is handed to the cipher stream as its working buffer.
        byte[] buff = sByteArrayPool.getBuf((int) countOfByte);
        byte[] buffCount = sByteArrayPool.getBuf((int) countOfByte);

        InputStream fIn = null;
        FileOutputStream fileOut = null;
        OutputStream fOut = null;
        try {
            fIn = new FileInputStream(srcFile);
            FileUtil.checkAndCreadFile(destFile);
            fileOut = new FileOutputStream(destFile);
            // Picks SmCrypto or Conceal AES from the delegate flag, so the reader must pick the
            // same scheme (see getDecryptInputStream's forceAes).
            fOut = getEncryptOutputStream(fileOut, buffCount);

            int len;
            while ((len = fIn.read(buff)) != -1) {
                fOut.write(buff, 0, len);
            }

            fIn.close();
            // Closing the cipher stream is what ends the encrypted output; on the success path
            // fileOut is not closed directly.
            fOut.close();
            return true;
        } catch (Exception e) {
            WwLog.log(Log.WARN, TAG, "encryptFile", e);
            closeQuietly(fIn);
            closeQuietly(fOut);
            closeQuietly(fileOut);
            return false;
        } finally {
            // Buffers return to the pool on success and failure alike; they must not be used after
            // this point.
            sByteArrayPool.returnBuf(buff);
            sByteArrayPool.returnBuf(buffCount);
            Log.d(TAG, "encryptFile cost: " + (System.currentTimeMillis() - t_start));
        }
    }

    public static boolean decryptFile(String path_src, String path_dest) {
        File srcFile = new File(path_src);
        File destFile = new File(path_dest);

        return decryptFile(srcFile, destFile,false);
    }

    /**
     * Reverse of encryptFile: reads srcFile through getDecryptInputStream and writes plaintext to
     * destFile; forceAes skips SmCrypto even when the delegate supports it.
     */
    public static boolean decryptFile(File srcFile, File destFile, boolean forceAes) {
        long t_start = System.currentTimeMillis();
        Crypto crypto = getCrypto();
        if (crypto == null || !srcFile.exists())
            return false;

        // The buffer is sized from the encrypted length, which is at least the plaintext length
        // for AES, so one read often covers a small file.
        long srcFileSize = srcFile.length();
        //使用大于文件大小的2次幂的byte数，以减少大文件情况时的byte[]内存申请和申请时间
        long countOfByte = getSizeOfTwoPower(srcFileSize);
        byte[] buff = sByteArrayPool.getBuf((int) countOfByte);

        FileInputStream fileIn = null;
        InputStream fIn = null;
        OutputStream fOut = null;
        try {
            fileIn = new FileInputStream(srcFile);
            fIn = getDecryptInputStream(fileIn, forceAes);

            FileUtil.checkAndCreadFile(destFile);
            fOut = new FileOutputStream(destFile);

            int len;
            while ((len = fIn.read(buff)) != -1) {
                fOut.write(buff, 0, len);
            }

            fIn.close();
            fOut.close();
            return true;
        } catch (Exception e) {
            WwLog.log(Log.WARN, TAG, "decryptFile", e);
            closeQuietly(fIn);
            closeQuietly(fileIn);
            closeQuietly(fOut);
            // Any failure deletes the partial output but keeps the encrypted source, so the
            // source can be retried afterwards.
            FileUtil.deleteFile(destFile.getAbsolutePath());
            return false;
        } finally {
            sByteArrayPool.returnBuf(buff);
            Log.d(TAG, "decryptFile cost: " + (System.currentTimeMillis() - t_start));
        }

    }


    /**
     * Runs decryptAndUpdateEntry on a background thread with the file cache dir and forceAes
     * false, then delivers the path, which may be empty or null, to callback on the main thread; a
     * null callback discards it.
     */
    public static void decriptFileAndUpdateEntryAsync(final String ids,
                                                      final String encryptPath, final Action1<String> callback) {
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                final String ret = decryptAndUpdateEntry(FileUtil.getFileCacheDir(), ids, encryptPath,false);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.call(ret);
                        }
                    }
                });
            }
        });
    }


    public static String decriptFileAndUpdateEntry(String ids, String encryptPath) {

        return decryptAndUpdateEntry(FileUtil.getFileCacheDir(), ids, encryptPath,false);
    }
    
    /**
     * isExternal picks which internal decrypt root getFileDecryptPath uses and whether the cache
     * dir name stays in the result.
     */
    public static String decriptFileAndUpdateEntry(String ids, String encryptPath,boolean isExternal) {

        return decryptAndUpdateEntry(FileUtil.getFileCacheDir(), ids, encryptPath,isExternal);
    }


    public static String decryptAndUpdateEntry(String preCacheDir, String messageId,
                                               String encryptPath) {
        return decryptAndUpdateEntry(preCacheDir, messageId, encryptPath, false);
    }
    public static String decryptAndUpdateEntry(String preCacheDir, String messageId,
                                               String encryptPath,boolean isExternal) {
        return decryptAndUpdateEntry(preCacheDir, messageId, encryptPath, isExternal,false);
    }
    /**
     * 获取解密后的文件, 并把解密后的文件和messageid更新；外部可真实解密出中间文件
     */
    @Nullable
    public static String decryptAndUpdateEntry(String preCacheDir, String messageId,
                                               String encryptPath, boolean isExternal,boolean forceAes) {
        // Returns the path to read: the original when it is empty or skipped by
        // neednotDecryptOtherPkgStoragePath, otherwise the computed decrypt path. That path may
        // not exist if the source is missing or decryption fails, because decryptFile's result is
        // not checked.
        WwLog.d(TAG, "decryptAndUpdateEntry start: cacheDir", preCacheDir,
                "fileId", messageId, "encryptPath", encryptPath, "isExternal", isExternal);
        if (TextUtils.isEmpty(encryptPath))
            return encryptPath;

        if (neednotDecryptOtherPkgStoragePath(encryptPath)) {
            return encryptPath;
        }

        // Computed before checking the source, so a caller still gets the target path even when
        // the encrypted file is absent.
        String decryptPaths = getFileDecryptPath(encryptPath, isExternal, preCacheDir);

        boolean fileExists = FileUtil.isFileExist(encryptPath);
        if (!fileExists) {
            // 没有文件, 不解密, 直接返回测试落路径
            WwLog.d(TAG, "encryptPath is not exist");
            return decryptPaths;
        }

        // 真正解密, 解密到测试的落路径.
        if (!FileUtil.isFileExist(decryptPaths)) { // 解密文件不存在, 才开启解密
            decryptFile(new File(encryptPath), new File(decryptPaths), forceAes);
        }

        // When no cache dir matched, the decrypt path equals the source path; registering it would
        // let the expiry listener delete the original file.
        if (!encryptPath.equals(decryptPaths)) {
            // 路径相同不用走更新, 否则, 更新解密文件到内存缓存
            updateDecryptFileEntry(messageId, decryptPaths);
        }

        return decryptPaths;
    }

    /**
     * True when the path lies under the root dir and mentions one of the cache names (file cache,
     * image cache, cps_video, kv or voicemsg) yet contains none of the getRootSubDirPath values
     * for those names; such paths are returned unchanged without decryption.
     */
    private static boolean neednotDecryptOtherPkgStoragePath(String encryptPath) {
        boolean consitsByWeworkRootDir = encryptPath.startsWith(FileUtil.getRootDirPath());
        if (consitsByWeworkRootDir) {
            String apkFileName = FileUtil.getRootSubDirPath(FileUtil.getFileCacheDir());
            String imageFileName = FileUtil.getRootSubDirPath(FileUtil.getImageCacheDir());
            String voiceFileName = FileUtil.getRootSubDirPath("voicemsg");
            String videoFileName = FileUtil.getRootSubDirPath("cps_video");
            String kvFileName = FileUtil.getRootSubDirPath("kv");
            // The check uses contains, so a name such as kv matches anywhere in the path,
            // including inside longer folder or file names.
            if ((encryptPath.contains(FileUtil.getFileCacheDir())
                    || encryptPath.contains(FileUtil.getImageCacheDir())
                    || encryptPath.contains("cps_video")
                    || encryptPath.contains("kv")
                    || encryptPath.contains("voicemsg"))
                    &&
                    (!encryptPath.contains(apkFileName)
                            && !encryptPath.contains(imageFileName)
                            && !encryptPath.contains(videoFileName)
                            && !encryptPath.contains(kvFileName)
                            && !encryptPath.contains(voiceFileName))) {
                return true; // 在根目录下包含缓存目录名, 但不在对应的根子目录中, 无需解密
            }
        }

        return false;
    }

    public static String getFileDecryptPath(String encryptPath, String... preCacheDirs) {
        return getFileDecryptPath(encryptPath, false, preCacheDirs);
    }

    /**
     * 计算解密路径
     *
     * @param encryptPath
     * @param preCacheDirs 支持多特征, 路径包含其中的目录, 并包含LocalWeixinWork字段, 作为加密目录
     * @return
     */
    @NonNull
    public static String getFileDecryptPath(String encryptPath, boolean isExternal, String... preCacheDirs) {
        // Tries preCacheDirs in order and stops at the first one whose regex finds a match in the
        // path; if none matches, the input path is returned as is.
        WwLog.i(TAG, "getFileDecryptPath start: ", encryptPath, "isExternal", isExternal, "cacheDirs", Arrays.toString(preCacheDirs));

        if (TextUtils.isEmpty(encryptPath)) {
            return "";
        }

        if (encryptPath.contains(DECRIPT_DIR)) {
            // 已经是解密路径
            WwLog.i(TAG, "getFileDecryptPath already was decripted path, ret: ", encryptPath);
            return encryptPath;
        }

        boolean transformSuccess = false;
        StringBuffer decryptPathBuf = new StringBuffer();
        for (String preDir : preCacheDirs) {
            // Both the cache dir and LocalWeixinWork must appear in the path before a rewrite is
            // attempted.
            if (!encryptPath.contains(preDir) || !encryptPath.contains("LocalWeixinWork")) {
                // 不包含加密归属目录, 或不包含企业微信目录
                continue;
            }

            // preDir is inserted as a regex, and the greedy .* makes group 1 end at the last
            // preDir/ in the path: with preDir files, /x/LocalWeixinWork/files/sub/files/a.txt
            // yields group 2 a.txt.
            String tmpRegex = "(.*" + preDir + "/)(.*)";
            Pattern pattern = Pattern.compile(tmpRegex);
            Matcher matcher = pattern.matcher(encryptPath);
            if (matcher.find()) {
                if (isExternal) {
                    // The external form drops preDir: /x/LocalWeixinWork/files/a/b.txt with preDir
                    // files becomes <FileUtil decrypt dir>/a/b.txt.
                    decryptPathBuf.append(FileUtil.getInternDecriptDirFile().getAbsolutePath()).append("/").append(matcher.group(2));    // 第二个括号中的字符串
                } else {
                    // The internal form keeps preDir: the same input becomes
                    // <AndroidFileStorageUtil decrypt dir>/files/a/b.txt.
                    decryptPathBuf.append(AndroidFileStorageUtil.Companion.getInternDecriptDirFile().getAbsolutePath()).append("/").append(preDir).append("/").append(matcher.group(2));    // 第二个括号中的字符串
                }
                transformSuccess = true;
                break;
            }
        }

        String ret = encryptPath;
        if (transformSuccess) {
            ret = decryptPathBuf.toString();
        }

        WwLog.i(TAG, "getFileDecryptPath ret decryptPath: " + ret);

        return ret;
    }

    /**
     * 把报文信息id和解密后图片文文件入缓存；返回图片文件；可能为null
     */
    @Nullable
    public static File decriptImageFileAndUpdateEntry(String messageId, File file) {
        Log.v(TAG, "decriptImageFileAndUpdateEntry, key: " + messageId + ", srcFile: " + file.getAbsolutePath());

        // Uses the image cache dir as the only match candidate; the resulting path is registered
        // through updateDecryptFileEntry like any other file.
        String ret = decryptAndUpdateEntry(FileUtil.getImageCacheDir(), messageId, file.getAbsolutePath());

        // Null is returned only when decryptAndUpdateEntry gives an empty result; a non-null File
        // may still point to a missing file.
        if (!TextUtils.isEmpty(ret)) {
            return new File(ret);
        } else {
            return null;
        }
    }

    /**
     * Empty or null input comes back unchanged; any failure, including a null Crypto causing a
     * NullPointerException, yields an empty string.
     */
    public static String encrypt(String plainText) {
        try {
            if (TextUtils.isEmpty(plainText))
                return plainText;
            // Uses the platform default charset, matching the new String call in decrypt(String);
            // both sides must share it for text to round-trip.
            byte[] strbytes = plainText.getBytes();
            byte[] encrypt = getCrypto().encrypt(strbytes,
                    Entity.create(ENTITY_ID));
            // NO_WRAP keeps the Base64 output on one line without newlines, as decrypt(String)
            // expects.
            return Base64.encodeToString(encrypt, Base64.NO_WRAP);
        } catch (Throwable e) {
            WwLog.log(Log.INFO, TAG, "encrypt", e);
        }
        return "";
    }

    /**
     * Returns null on failure, including when getCrypto returns null.
     */
    public static byte[] encrypt(byte[] plainbyte) {
        try {
            return getCrypto().encrypt(plainbyte,
                    Entity.create(ENTITY_ID));
        } catch (Throwable e) {
            WwLog.log(Log.INFO, TAG, "encrypt", e);
        }
        return null;
    }

    public static String decrypt(String encryptText) {
        try {
            if (TextUtils.isEmpty(encryptText))
                return encryptText;
            // Input must be NO_WRAP Base64 of bytes produced by encrypt; a decode or
            // authentication failure is caught and gives an empty string.
            byte[] encryByte = Base64.decode(encryptText, Base64.NO_WRAP);
            encryByte = getCrypto().decrypt(encryByte,
                    Entity.create(ENTITY_ID));
            return new String(encryByte);
        } catch (Throwable e) {
            WwLog.log(Log.INFO, TAG, "decrypt", e);
        }
        return "";
    }

    /**
     * Null is returned on any failure instead of an exception, so callers must check the result.
     */
    public static byte[] decrypt(byte[] encryptbyte) {
        try {
            encryptbyte = getCrypto().decrypt(encryptbyte,
                    Entity.create(ENTITY_ID));
            return encryptbyte;
        } catch (Throwable e) {
            WwLog.log(Log.INFO, TAG, "decrypt", e);
        }
        return null;
    }

    private static @NonNull
    CryptoConfig getCrytoConfig() {
        return CryptoConfig.KEY_256;
    }

    /**
     * On the first success it also encrypts nothing with a throwaway EncryptHybrid to measure the
     * header and tail the cipher adds to every stream.
     */
    private static Crypto getCrypto() {
        // A Crypto that fails isAvailable() is not kept in sCrypto, so later calls retry and
        // return null while it stays unavailable. Header and tail lengths then stay 0.
        if (sCrypto == null) {
            WwSharedPrefsBackedKeyChain keyChain = new WwSharedPrefsBackedKeyChain(WwUtil.APPLICATION_CONTEXT, getCrytoConfig());
            sCrypto = AndroidConceal.get().createCrypto256Bits(keyChain);
            // Availability is checked before the Crypto is kept, so the lengths below are only
            // measured with a working native cipher.
            if (!sCrypto.isAvailable()) {
                sCrypto = null;
                WwLog.log(Log.ERROR, TAG, "load conceal fail!");
                return null;
            }

            // A separate CipherHybrid over the same key chain and entity gives the same framing
            // sizes that crypto.getCipherOutputStream writes.
            CipherHybrid cipherHybrid = new CipherHybrid(getCrytoConfig().cipherId, keyChain);
            byte[] entityBs = Entity.create(ENTITY_ID).getBytes();
            EncryptHybrid encryptHybrid = cipherHybrid.createEncrypt(entityBs, 0, entityBs.length);
            sEncryptFileHeaderLength = encryptHybrid.start().length;
            sEncryptFileTailLength = encryptHybrid.end().length;
            sEncryptFileIncreaseLength = sEncryptFileHeaderLength + sEncryptFileTailLength;
        }
        return sCrypto;
    }

    public static CipherSuit getEncryptOutputStream(OutputStream out) {
        return getEncryptOutputStream(out, DEFAULT_BUFFER_SIZE);
    }

    /**
     * length sets the pooled buffer size through getSizeOfTwoPower: the default 1024 stays 1024,
     * while 3000 rounds up to 4096.
     */
    public static CipherSuit getEncryptOutputStream(OutputStream out, long length) {
        CipherSuit cipherSuit = getCipherSuitBuffer(length);
        cipherSuit.cipherOutputStream = getEncryptOutputStream(out, cipherSuit.encryptBuffer);
        return cipherSuit;
    }

    @NotNull
    public static CipherSuit getCipherSuitBuffer(long length) {
        CipherSuit cipherSuit = new CipherSuit();
        long countOfByte = getSizeOfTwoPower(length);
        // The buffer comes from the shared pool; hand it back with returnBuf once the stream is
        // finished.
        cipherSuit.encryptBuffer = sByteArrayPool.getBuf((int) countOfByte);
        return cipherSuit;
    }

    public static void returnBuf(byte[] buf) {
        sByteArrayPool.returnBuf(buf);
    }

    private static OutputStream getEncryptOutputStream(OutputStream out, byte[] buff) {
        // The scheme depends on the delegate flag at call time, so files written before and after
        // that flag changes need forceAes on the reading side to match.
        return (WwUtil.IWWUTIL_DELEGATE.isSupportSmCrypto()) ?
                SmCrypto.getCipherOutputStream(out, Entity.create(ENTITY_ID), buff)
                : getAesEncryptOutputStream(out, buff);
    }

    public static OutputStream getAesEncryptOutputStream(OutputStream out, byte[] buff) {
        Crypto crypto = getCrypto();
        // Without a Crypto the plain stream is returned, as getAesDecryptInputStream reads it
        // back plain. When creating the cipher stream throws, an IllegalStateException is thrown
        // so that no bytes pass through unencrypted.
        if (crypto == null)
            return out;
        // Starts as the raw stream, but the catch below rethrows, so on the crypto path only a
        // cipher stream is ever returned.
        OutputStream output = out;
        try {
            output = crypto.getCipherOutputStream(out, Entity.create(ENTITY_ID), buff);
        } catch (Throwable e) {
            WwLog.log(Log.WARN, TAG, "getEncryptOutputStream", e);
            throw new IllegalStateException(e);
        }
        return output;
    }

    public static InputStream getDecryptInputStream(InputStream in) {
        return getDecryptInputStream(in, false);
    }
    public static InputStream getDecryptInputStream(InputStream in, boolean forceAes) {
        // forceAes lets files written with Conceal AES still be read when SmCrypto is supported.
        if (WwUtil.IWWUTIL_DELEGATE.isSupportSmCrypto() && !forceAes) {
            return SmCrypto.getCipherInputStream(in);
        }

        return getAesDecryptInputStream(in);
    }

    public static InputStream getAesDecryptInputStream(InputStream in) {
        Crypto crypto = getCrypto();
        // Without a Crypto the raw stream is returned, matching getAesEncryptOutputStream, which
        // writes plain bytes in that case.
        if (crypto == null)
            return in;
        InputStream input = in;
        try {
            input = crypto.getCipherInputStream(in, Entity.create(ENTITY_ID));
        } catch (Exception e) {
            // A failure creating the cipher stream is logged and the raw input is returned, so the
            // caller then reads the stored bytes unchanged.
            WwLog.log(Log.WARN, TAG, "getDecryptInputStream", e);
        }
        return input;
    }

    /**
     * Plain Base64 with the default charset and no encryption; base64Decode reverses it.
     */
    public static String base64Encode(String plainText) {
        return Base64.encodeToString(plainText.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Android's Base64.decode throws IllegalArgumentException on malformed input, and that is not
     * caught here.
     */
    public static String base64Decode(String encryptText) {
        return new String(Base64.decode(encryptText, Base64.NO_WRAP));
    }

    public static int getEncryptFileIncreaseLength() {
        // Reports 0 under SmCrypto; otherwise it is header plus tail, which stays 0 until
        // getCrypto has succeeded once.
        if (WwUtil.IWWUTIL_DELEGATE.isSupportSmCrypto()) {
            return 0;
        }

        return sEncryptFileIncreaseLength;
    }

    private static int getTailLength() {
        return sEncryptFileTailLength;
    }

    private static int getHeadLength() {
        return sEncryptFileHeaderLength;
    }

    /**
     * Swallows any close failure and ignores null, so cleanup of one stream never stops the others
     * from being closed.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Empty or missing files count as not encrypted; a file no longer than the tail length is also
     * reported false without any cipher check.
     */
    public static boolean isEncrypt(String filePath) {
        if (FileUtil.getFileSize(filePath) <= 0)
            return false;

        long t_start = System.currentTimeMillis();

        RandomAccessFile rasFile = null;
        DataInputStream fIn = null;
        boolean isEncrypt = false;
        try {
            rasFile = new RandomAccessFile(new File(filePath), "r");
            if (rasFile.length() > getTailLength()) {
                rasFile.seek(0);
                // headBuf is only read for the byte count in the log; the header used for the
                // check is read again below.
                byte[] headBuf = new byte[getHeadLength()];
                int headBufLength = rasFile.read(headBuf, 0, headBuf.length);

                // Reads the last tail-length bytes, where the encrypt side writes the stream's
                // tail.
                rasFile.seek(rasFile.length() - getTailLength());
                byte[] tailBuf = new byte[getTailLength()];
                int tailBufLength = rasFile.read(tailBuf, 0, tailBuf.length);
                Log.v(TAG, "headBytes: " + headBufLength + ", tailBytes: " + tailBufLength);

                // Builds a fresh CipherHybrid over a new key chain for each call, so the check
                // does not depend on sCrypto.
                CipherHybrid cipherHybrid = new CipherHybrid(getCrytoConfig().cipherId, new WwSharedPrefsBackedKeyChain(WwUtil.APPLICATION_CONTEXT, getCrytoConfig()));
                byte[] entityBs = Entity.create(ENTITY_ID).getBytes();
                DecryptHybrid decryptHybrid = cipherHybrid.createDecrypt(entityBs, 0, entityBs.length);

                byte[] header = new byte[getCrytoConfig().getHeaderLength()];
                fIn = new DataInputStream(new FileInputStream(new File(filePath)));
                // readFully throws EOFException when the file is shorter than the config header
                // length; that is caught below and the result stays false.
                fIn.readFully(header);
                decryptHybrid.start(header);
                // The result is whatever DecryptHybrid.end returns for the header given to start
                // and these tail bytes; the body between them is not read.
                isEncrypt = decryptHybrid.end(tailBuf);

                Log.v(TAG, "isEncrypt: " + isEncrypt + ", path: " + filePath);
            }
        } catch (IOException e) {
            // Only IOException is caught; other exceptions from the cipher calls leave this
            // method, while both files are still closed in finally.
            WwLog.log(Log.INFO, "WwCrypto", "", e);
        } finally {
            if (rasFile != null) try {
                rasFile.close();
            } catch (Exception e) {
            }
            if (fIn != null) try {
                fIn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        long t_end = System.currentTimeMillis();
        Log.v(TAG, "isEncrypt time: " + (t_end - t_start));

        return isEncrypt;
    }

    /**
     * Adds the encryption overhead when fileEncrypt is set: with a header of 14 and a tail of 16,
     * a 1000-byte file reports 1030, and under SmCrypto it stays 1000.
     */
    public static long getEncryptTotalSize(long totalSize, boolean fileEncrypt) {
        if (fileEncrypt) {
            totalSize += getEncryptFileIncreaseLength();
        }

        return totalSize;
    }

}
