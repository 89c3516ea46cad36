/*
 * Encrypts and decrypts strings and streams with AES/CBC/PKCS5Padding, using one key and a fixed
 * IV that are set up at construction. The key is either a random 128-bit key or the MD5 digest of
 * a password. Strings travel as uppercase hex, and streams are copied through a 1 KB buffer held
 * by the instance. Concurrent calls on one instance therefore share that buffer and the cipher
 * state.
 */
package com.garsadex.vpn.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	Cipher encryptCipher;
	Cipher decryptCipher;
	byte[] buffer = new byte[1024];

	/**
	 * The random key is kept only inside the two ciphers, so output from this constructor can be
	 * decrypted only by the same instance.
	 */
	public AesCipher() {
		try {
			KeyGenerator keygen = KeyGenerator.getInstance("AES");
			keygen.init(128);
			initCiphers(keygen.generateKey());
		} catch (Exception e) {
			// If setup fails, the stack trace is printed and the ciphers stay null; encryptString
			// then returns null.
			e.printStackTrace();
		}
	}

	public AesCipher(String password) {
		// MD5 gives 16 bytes, which is exactly an AES-128 key, so the same password always gives
		// the same key.
		byte[] keymd5 = deriveKey(password);
		SecretKey key = new SecretKeySpec(keymd5, "AES");
		initCiphers(key);
	}

	private void initCiphers(SecretKey key) {
		// Both sides must use the same 16-byte IV, or CBC decryption garbles the first block.
		byte[] ivbytes = { 0, 0x01, 0x02, 0x03, 4, 5, 6, 7, 8, 9, 10, 11, 12,
				13, 14, 15 };
		IvParameterSpec iv = new IvParameterSpec(ivbytes);
		try {
			encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			encryptCipher.init(Cipher.ENCRYPT_MODE, key, iv);
			decryptCipher.init(Cipher.DECRYPT_MODE, key, iv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// --------------public encrypt/decrypt method---------------
	public void encryptStream(InputStream from, OutputStream to) {
		try {
			CipherOutputStream encryptos = new CipherOutputStream(to,
					encryptCipher);
			int len;
			// read returns -1 only at end of stream, so a zero-length read writes nothing and the
			// loop continues.
			while ((len = from.read(buffer)) >= 0) {
				encryptos.write(buffer, 0, len);
			}
			// Closing writes the final padded block and also closes "to"; without it the output
			// loses its last block.
			encryptos.close();
		} catch (IOException e) {
			try {
				to.close();
			} catch (IOException ignored) {
			}
			throw new RuntimeException(e);
		}
	}

	/**
	 * "abc" is 3 UTF-8 bytes, which PKCS5 pads to one 16-byte block, giving 32 hex characters; any
	 * error returns null.
	 */
	public String encryptString(String content) {
		try {
			byte[] ciphertext = encryptCipher.doFinal(content
					.getBytes("UTF-8"));
			return toHex(ciphertext);
		} catch (Exception e) {
			return null;
		}
	}

	public void decryptStream(InputStream from, OutputStream to) {
		try {
			CipherInputStream decryptis = new CipherInputStream(from,
					decryptCipher);
			int len;
			while ((len = decryptis.read(buffer)) >= 0) {
				to.write(buffer, 0, len);
			}
			// Closes the output once the input is exhausted, and CipherInputStream has already
			// checked the final padding by then.
			to.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Input that is not valid hex, or that was encrypted under another key or IV, usually fails on
	 * padding and returns null after printing the trace.
	 */
	public String decryptString(String encstr) {
		try {
			byte[] ciphertext = fromHex(encstr);
			byte[] plaintext = decryptCipher.doFinal(ciphertext);
			return (new String(plaintext, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// --------------private util method---------------

	private static byte[] deriveKey(String password) {
		try {

			byte[] passbytes = password.getBytes("UTF-8");
			byte[] keymd5 = MessageDigest.getInstance("MD5").digest(passbytes);
			return keymd5;
		} catch (Exception e) {
			return null;
		}
	}

	public static String toHex(byte[] ba) {
		if (ba == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(ba.length * 2);
		String str = "0123456789ABCDEF";
		for (byte b : ba) {
			// Masking before the shift keeps negative bytes in range, e.g. (byte)0xA7 gives "A7"
			// and -1 gives "FF".
			int k = (b & 0xF0) >> 4;
			sb.append(str.charAt(k));
			k = b & 0x0F;
			sb.append(str.charAt(k));
		}
		return sb.toString();
	}

	/**
	 * Reads two hex digits per byte in either case; an odd length throws
	 * StringIndexOutOfBoundsException on the last charAt.
	 */
	public static byte[] fromHex(String hex) {
		int len = hex.length();
		byte[] ba = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			ba[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character
					.digit(hex.charAt(i + 1), 16));
		}
		return ba;
	}
}
