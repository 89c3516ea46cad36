package com.tencent.wework.common.utils.rsa;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with keys, signatures and cipher text in Base64: the public key as X.509 (PEM body),
 * signatures SHA1withRSA, block-wise PKCS#1 decryption.
 */
public class RSAUtils {
    private static final String KEY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

    public static PublicKey loadPublicKey(String publicKeyBase64) throws Exception {
        byte[] encoded = Base64.decode(publicKeyBase64, Base64.DEFAULT);
        return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(encoded));
    }

    /** Whether signBase64 is a valid signature of content (UTF-8) under the public key; false on any error. */
    public static boolean checkSign(String content, String signBase64, String publicKeyBase64) {
        if (content == null || signBase64 == null) {
            return false;
        }
        try {
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initVerify(loadPublicKey(publicKeyBase64));
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(signBase64.trim(), Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /** The plain bytes of Base64 data encrypted with the private key, or null on any error. */
    public static byte[] decryptDataByPublicKey(String dataBase64, PublicKey publicKey) {
        try {
            byte[] data = Base64.decode(dataBase64, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            int blockSize = (((java.security.interfaces.RSAPublicKey) publicKey).getModulus().bitLength() + 7) / 8;
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += blockSize) {
                out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
