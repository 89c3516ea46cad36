/*
 * Static helpers for encrypting, decrypting and hashing byte data. teaEncyptByKey and
 * teaDecyptByKey delegate to a new Cryptor on each call, and the AES calls go to HandleEncrypt.
 * RSA encryption splits the input into blocks under a public key parsed from Base64 X.509 text.
 * MD5 and SHA-1 digests are returned as raw bytes or as lowercase hex. The encrypt and decrypt
 * helpers log failures and return null, and the app's signing certificates are hashed into keys
 * through getSignature.
 */
package com.tencent.pb.common.util;

import com.tencent.wework.common.utils.Log;
import android.util.Base64;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.tencent.mm.encrypt.HandleEncrypt;
import com.tencent.wework.common.utils.MD5Util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class CryptorUtils {
    /**
     * Set only by loadPublicKey(InputStream); the static helpers take their keys as arguments
     * instead.
     */
    private PublicKey mPublicKey;

    public static byte[] teaEncyptByKey(byte[] raw, byte[] key) {
        byte[] encrypted = null;
        // A null raw or key skips the Cryptor entirely and returns null, as does any Throwable the
        // Cryptor raises.
        if (raw != null && key != null) {
            try {
                Cryptor cryptor = new Cryptor();
                encrypted = cryptor.encrypt(raw, key);
            } catch (Throwable e) {
                Log.w("gray", e);
            }
        }
        return encrypted;
    }

    public static byte[] rsaEncrypt(byte[] raw, String key) {
        byte[] res = null;
        try {
            int offset = 0;
            int length = 0;
            PublicKey pubKey = loadPublicKey(key);
            // Each doFinal call encrypts at most this many plaintext bytes; longer input is cut
            // into successive blocks.
            final int maxEncryptBlock = 245;
            byte[] enBytes = null;
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            // Sized for ceil(raw.length / 245) blocks of cipher output, at least one: 500 input
            // bytes give (500 + 244) / 245 = 3 blocks. The floor of one covers empty input,
            // because the do-while still runs once and encrypts zero bytes into one block.
            enBytes = new byte[Math.max(1, (raw.length + maxEncryptBlock - 1) / maxEncryptBlock) * cipher.getOutputSize(maxEncryptBlock)];
            do {
                int encryptLength = maxEncryptBlock;
                // The last block takes only the remainder: for 500 bytes the block lengths are
                // 245, 245, then 10.
                if (offset + maxEncryptBlock > raw.length) {
                    encryptLength = raw.length - offset;
                }
                // doFinal writes at position length and returns the number of bytes it produced,
                // so blocks are packed end to end and length finishes as the true output size.
                length += cipher.doFinal(raw, offset, encryptLength, enBytes, length);
                offset += maxEncryptBlock;
            } while (offset < raw.length);
            // Copies out only the bytes written, because enBytes was sized from getOutputSize and
            // may be longer.
            res = new byte[length];
            System.arraycopy(enBytes, 0, res, 0, length);
        } catch (Throwable e) {
            // Any failure, including a null raw or a key string that does not parse, is logged
            // here and the method returns null.
            Log.w("xxx", "RSAEncrypt", e);
        }
        return res;
    }

    public static byte[] md5(byte[] input) {
        try {
            // 使用MD5加密byte
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(input);
            // Returns the raw 16-byte digest; null is returned below if MD5 is unavailable.
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            Log.w("xxx", "md5 byte" + e.getMessage());
        }
        return null;
    }

    public static String md5(String string) {
        MessageDigest messageDigest = null;
        try {
            // 使用MD5加密byte
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            Log.w("xxx", "md5 text" + e.getMessage());
        }
        if (null == messageDigest) {
            return "";
        }
        // Text is hashed as UTF-8, and each byte becomes two lowercase hex digits, with a leading
        // zero below 0x10 (0x0a gives "0a"), so the result is always 32 characters.
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        byte[] digest = messageDigest.digest(bytes);
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            int value = digest[i] & 0xFF;
            if (value < 0x10)
                hexString.append("0");
            hexString.append(Integer.toHexString(value));
        }
        return hexString.toString();
    }

    public void loadPublicKey(InputStream in) throws Exception {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String readLine = null;
            StringBuilder sb = new StringBuilder();
            while ((readLine = br.readLine()) != null) {
                // Blank lines and lines starting with '-' (PEM BEGIN/END markers) are skipped;
                // each remaining Base64 line is appended followed by '\r'.
                if (readLine.isEmpty() || readLine.charAt(0) == '-') {
                    continue;
                } else {
                    sb.append(readLine);
                    sb.append('\r');
                }
            }
            mPublicKey = loadPublicKey(sb.toString());
        } catch (IOException e) {
            // Errors are rethrown as a plain Exception whose message is only the exception type
            // name; the cause is not attached.
            throw new Exception("IOException");
        } catch (NullPointerException e) {
            throw new Exception("NullPointerException");
        }
    }

    public static PublicKey loadPublicKey(String publicKeyStr) throws Exception {
        try {
            // Expects Base64 of an X.509-encoded RSA public key; a Base64 decoding error is not
            // among the caught types and propagates unchanged.
            byte[] buffer = Base64.decode(publicKeyStr.getBytes(), 0);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("NoSuchAlgorithmException");
        } catch (InvalidKeySpecException e) {
            throw new Exception("InvalidKeySpecException");
        } catch (NullPointerException e) {
            throw new Exception("NullPointerException");
        }
    }

    private static String getSignature(Context context, String pkgName) {
        final PackageManager packageManager = context.getPackageManager();
        StringBuilder builder = new StringBuilder();
        try {
            // The string is the package name followed by each signing certificate's character
            // form. If the package is not found, nothing has been appended yet, so the result is
            // empty.
            Signature[] signatures = packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES).signatures;
            builder.append(pkgName);
            for (Signature sig : signatures) {
                builder.append(sig.toCharsString());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    public static byte[] getDefaultSession(Context context, String pkgName) {
        // Both key helpers hash the same signature string, encoded with the platform default
        // charset; this one returns the MD5 bytes, while getGenKey returns MD5Util's string form.
        return MD5Util.MD5EncodeToByte(getSignature(context, pkgName).getBytes());
    }

    public static String getGenKey(Context context, String pkgName) {
        return MD5Util.MD5Encode(getSignature(context, pkgName).getBytes());
    }

    public static byte[] getFileSha1(File file) {
        Log.v("ShareDocEngine", "getFileSha1 start");
        FileInputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
        MessageDigest shaDigest = null;
        byte[] sha = null;
        try {
            shaDigest = MessageDigest.getInstance("SHA-1");
            int len = 0;
            // Reads in 1 MiB chunks, so large files are hashed without being loaded whole; read
            // returns -1 at end of file, which ends the loop.
            byte buffer[] = new byte[1024 * 1024];
            while (true) {
                len = fileInputStream.read(buffer);
                if (len <= 0) {
                    break;
                }
                shaDigest.update(buffer, 0, len);
            }
            sha = shaDigest.digest();

            Log.v("ShareDocEngine", "getFileSha1 end", sha, sha.length);
        } catch (Exception e) {
            Log.w("ShareDocEngine exception", e.toString());
            // Any read or digest failure gives null, just as a missing file does; the finally
            // block still closes the stream.
            return null;
        } finally {
            try {
                fileInputStream.close();
            } catch (IOException e) {
                // nothing
            }
        }
        return sha;
    }

    public static String sha1(String string) throws NoSuchAlgorithmException, IOException {
        MessageDigest digest = MessageDigest.getInstance("SHA1");
        // The stream only copies the UTF-8 bytes; the digest is returned as 40 lowercase hex
        // characters through toHexString.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(string.getBytes(StandardCharsets.UTF_8));
        byte[] bytes = baos.toByteArray();
        byte[] hash = digest.digest(bytes);
        return toHexString(hash);
    }

    public static String toHexString(byte[] hash) {
        StringBuffer buf = new StringBuffer(100);
        int i;
        for (i = 0; i < hash.length; i++) {
            // Uses the same zero-padded lowercase scheme as md5(String): a byte of 0x05 becomes
            // "05", not "5".
            int value = hash[i] & 0xFF;
            if (value < 0x10)
                buf.append("0");
            buf.append(Integer.toHexString(value));
        }
        return buf.toString();
    }

    public static byte[] teaDecyptByKey(byte[] raw, byte[] key) {
        byte[] decrypt = null;
        // Mirrors teaEncyptByKey: a null input, a null key or any Throwable gives null.
        if (raw != null && key != null) {
            try {
                Cryptor cryptor = new Cryptor();
                decrypt = cryptor.decrypt(raw, key);
            } catch (Throwable e) {
                Log.w("gray", e);
            }
        }
        return decrypt;
    }

    public static byte[] aesEncrypt(byte[] raw, byte[] key) {
        byte[] encrypted = null;
        // Only raw is null-checked here; the key goes to HandleEncrypt unchecked, and any
        // Throwable it raises is logged and turned into null.
        if (raw != null) {
            try {
                encrypted = HandleEncrypt.aesEncrypt(raw, key);
            } catch (Throwable e) {
                Log.w("xxx", "AESEncrypt" + e);
            }
        }
        return encrypted;
    }

    public static byte[] aesDecrypt(byte[] raw, byte[] key) {
        byte[] decrypt = null;
        // Uses the same null and error handling as aesEncrypt.
        if (raw != null) {
            try {
                decrypt = HandleEncrypt.aesDecrypt(raw, key);
            } catch (Throwable e) {
                Log.w("xxx", "AESDecrypt" + e);
            }
        }
        return decrypt;
    }
}
