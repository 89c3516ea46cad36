/*
 * Supplies the cipher key, MAC key and IVs for the Conceal crypto library, keeping both keys in a
 * private SharedPreferences file. On the first request a key is made from secure random bytes,
 * AES-CBC encrypted with a fixed wrapping key, Base64 encoded and saved. Later requests read and
 * unwrap the stored value. The result is cached in memory until destroyKeys clears both the cache
 * and the stored entries. Each stored value carries its own random IV in front of the ciphertext,
 * so encodeForPrefs and decodeFromPrefs must stay in step.
 */
package com.tencent.wework.common.encript;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.facebook.android.crypto.keychain.SecureRandomFix;
import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.MacConfig;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.keychain.KeyChain;
import com.tencent.wework.common.utils.WwLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class WwSharedPrefsBackedKeyChain implements KeyChain {
    // 16-byte AES key used to wrap the stored keys
    private static final String KEY_FOR_ENCRYPT_KEY = "PLACEHOLDER_KEY_";

    private static final String TAG = "WwSharedPrefsBackedKeyChain";

    /**
     * The preference file name and entry keys are passed through WwCrypto.base64Encode rather than
     * used as plain text, so changing them orphans keys already stored.
     */
    static final String SHARED_PREF_NAME = WwCrypto.base64Encode("crypto");
    static final String CIPHER_KEY_PREF = WwCrypto.base64Encode("cipher_key");
    static final String MAC_KEY_PREF = WwCrypto.base64Encode("mac_key");

    private final SecureRandom mSecureRandom;
    private final SharedPreferences mSharedPreferences;
    private final CryptoConfig mCryptoConfig;
    /**
     * Cache of the unwrapped cipher key; mSetCipherKey, not a null check, decides whether it is
     * loaded, and both are read and written under this object's lock.
     */
    protected byte[] mCipherKey;
    protected boolean mSetCipherKey;
    protected byte[] mMacKey;
    protected boolean mSetMacKey;

    /**
     * AES block size in bytes, which is also the length of the IV placed before each stored key.
     */
    static final int AES_BLOCK_SIZE = 16;


    /**
     * @deprecated this constructor will always store keys using
     * {@link CryptoConfig#KEY_128}. Please use
     * {@link #WwSharedPrefsBackedKeyChain(Context, CryptoConfig)} for more explicit
     * control.
     */
    @Deprecated
    public WwSharedPrefsBackedKeyChain(Context context) {
        this(context, CryptoConfig.KEY_128);
    }

    /**
     * Each CryptoConfig gets its own preference file, so keys of different lengths never overwrite
     * one another.
     */
    public WwSharedPrefsBackedKeyChain(Context context, CryptoConfig cryptoConfig) {
        mSharedPreferences =
                context.getSharedPreferences(
                        prefNameForConfig(cryptoConfig),
                        Context.MODE_PRIVATE);

        mSecureRandom = SecureRandomFix.createLocalSecureRandom();
        mCryptoConfig = cryptoConfig;
    }

    private static String prefNameForConfig(CryptoConfig cryptoConfig) {
        if (cryptoConfig == CryptoConfig.KEY_128) {
            // KEY_128 uses the plain pref name without a config suffix
            return SHARED_PREF_NAME;
        } else {
            // The config's enum name is appended, so KEY_256 maps to the base name followed by
            // ".KEY_256".
            return SHARED_PREF_NAME + "." + cryptoConfig;
        }
    }

    @Override
    public synchronized byte[] getCipherKey() throws KeyChainException {
        // Loads or creates the key only once; later calls return the same array, which destroyKeys
        // zeroes in place for every caller still holding it.
        if (!mSetCipherKey) {
            mCipherKey = maybeGenerateKey(CIPHER_KEY_PREF, mCryptoConfig.keyLength);
        }
        mSetCipherKey = true;
        return mCipherKey;
    }

    @Override
    public synchronized byte[] getMacKey() throws KeyChainException {
        // Same caching as getCipherKey, but the length comes from MacConfig.DEFAULT and does not
        // depend on the chosen CryptoConfig.
        if (!mSetMacKey) {
            mMacKey = maybeGenerateKey(MAC_KEY_PREF, MacConfig.DEFAULT.keyLength);
        }
        mSetMacKey = true;
        return mMacKey;
    }

    @Override
    public byte[] getNewIV() throws KeyChainException {
        byte[] result = new byte[mCryptoConfig.ivLength];
        mSecureRandom.nextBytes(result);
        return result;
    }

    @Override
    public synchronized void destroyKeys() {
        mSetCipherKey = false;
        mSetMacKey = false;
        if (mCipherKey != null) {
            Arrays.fill(mCipherKey, (byte) 0);
        }
        if (mMacKey != null) {
            Arrays.fill(mMacKey, (byte) 0);
        }
        mCipherKey = null;
        mMacKey = null;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(CIPHER_KEY_PREF);
        editor.remove(MAC_KEY_PREF);
        editor.commit();
    }

    private byte[] maybeGenerateKey(String keyPref, int keyLength) throws KeyChainException {
        // A missing entry (null) triggers generation; any stored value, even a corrupt one, goes
        // to decodeFromPrefs.
        String raw = mSharedPreferences.getString(keyPref, null);
        if (raw == null) {
            return generateAndSaveKey(keyPref, keyLength);
        }
        return decodeFromPrefs(raw);
    }

    private byte[] generateAndSaveKey(String keyPref, int keyLength) throws KeyChainException {
        byte[] key = new byte[keyLength];
        mSecureRandom.nextBytes(key);

        // The key is persisted before it is returned, so a later run reads the same key.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(keyPref, encodeForPrefs(key));
        editor.commit();
        return key;
    }

    byte[] decodeFromPrefs(String raw) {
        if (raw == null) {
            return null;
        }
        // If unwrapping throws, for example on a value shorter than one block, the error is logged
        // and the Base64-decoded bytes are returned unchanged.
        byte[] temp = Base64.decode(raw, Base64.NO_WRAP);
        try {
            temp = AESDecrypt(KEY_FOR_ENCRYPT_KEY.getBytes(), temp);
        }catch (Exception e){
            WwLog.log(Log.ERROR, TAG, "decodeFromPrefs", e);
        }
        // Only the length is logged, never the key bytes.
        WwLog.log(Log.INFO, TAG, "decodeFromPrefs: " + getLength(temp));
        return temp;
    }

    private int getLength(byte[] key){

        return key == null ? 0 : key.length;
    }

    String encodeForPrefs(byte[] key) {
        if (key == null) {
            return null;
        }

        try {
            // If wrapping throws, the error is logged and the unwrapped key is Base64 encoded and
            // stored as is.
            key = AESEncrypt(KEY_FOR_ENCRYPT_KEY.getBytes(), key);
        }catch (Exception e){
            WwLog.log(Log.ERROR, TAG, "encodeForPrefs", e);
        }
        // Example: a 16-byte key pads to 32 ciphertext bytes, and adding the 16-byte IV gives 48
        // bytes, which NO_WRAP encodes as 64 characters.
        String encoded = Base64.encodeToString(key, Base64.NO_WRAP);
        WwLog.log(Log.INFO, TAG, "encodeForPrefs: " + getLength(key));
        return encoded;

    }

    private byte[] AESDecrypt(byte[] key, byte[] raw) throws NoSuchPaddingException,
    NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException,
    BadPaddingException, IllegalBlockSizeException {
        // This follows the layout AESEncrypt writes: the first 16 bytes are the IV and the rest is
        // ciphertext.
        final byte[] cbcSeed = Arrays.copyOf(raw, AES_BLOCK_SIZE);
        IvParameterSpec iv = new IvParameterSpec(cbcSeed);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv);
        return cipher.doFinal(Arrays.copyOfRange(raw, AES_BLOCK_SIZE, raw.length));
    }

    private byte[] AESEncrypt(byte[] key, byte[] raw) throws NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException, IOException {
        // A new random IV for each write means the same key stored twice yields different strings.
        final byte[] cbcSeed = randKey();
        IvParameterSpec iv = new IvParameterSpec(cbcSeed);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(cbcSeed);
        buffer.write(cipher.doFinal(raw));
        return buffer.toByteArray();

    }

    /**
     * Uses its own SecureRandom instead of mSecureRandom to produce the 16 IV bytes.
     */
    private byte[] randKey() {
        byte[] bytes = new byte[AES_BLOCK_SIZE];
        SecureRandom random = new SecureRandom();
        random.nextBytes(bytes);
        return bytes;
    }
}
