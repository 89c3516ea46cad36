/*
 * Encrypts and decrypts text with AES in CBC mode under a key taken from the WwUtil delegate,
 * putting a random 16-byte IV ahead of the ciphertext and Base64-encoding the whole. The two file
 * routines build on those calls. writeAsssetFileToSDcard reads a fixed list of bundled assets,
 * runs each one through encryption or decryption, and writes the result to a cache directory
 * chosen by the mode. writeDecryptFileToSDcard takes the files that a decrypting run left in the
 * decrypt directory and encrypts them again into a third directory. Each file is handled in its
 * own try block, so one failure is logged and the loop moves on.
 */
package com.tencent.wework.common.encript;

import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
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

public class AssetsFileEncrypt {
	
	private static final String TAG = "AssetsFileEncrypt";
	
	/**
	 * PKCS7 pads up to the next whole 16-byte block, so a 20-byte input gives 32 bytes of
	 * ciphertext. With the IV that makes 48 bytes and 64 Base64 characters, before any line breaks
	 * that flag 0 (Base64.DEFAULT) adds.
	 */
	public static String SimpleAESEncrypt(String srcStr) throws javax.crypto.NoSuchPaddingException,
            javax.crypto.NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException, IOException {

        byte[] srcBuff = srcStr.getBytes();

        // A fresh IV on each call makes the same text encrypt to different output every time; the
        // IV travels in the output so decryption can recover it.
        byte ivBuf[] = randKey();

        IvParameterSpec iv = new IvParameterSpec(ivBuf);

        // Key bytes come from the delegate on every call; AES accepts only 16, 24 or 32 of them,
        // otherwise init throws InvalidKeyException.
        SecretKeySpec skeySpec = new SecretKeySpec(AssetsFileEncrypt.getEncryptKey().getBytes(), "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

        // output layout: IV followed by ciphertext, Base64-encoded
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        outstream.write(ivBuf);
        outstream.write(cipher.doFinal(srcBuff));

        return Base64.encodeToString(outstream.toByteArray(), 0);
    }

	/**
	 * Reverses SimpleAESEncrypt: the first AES_BLOCK_SIZE decoded bytes are the IV and the rest is
	 * ciphertext, which must be decrypted under the same key the delegate gave at encryption time.
	 */
	public static String SimpleAESDecrypt(String encryptedStr) throws javax.crypto.NoSuchPaddingException,
            javax.crypto.NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException {

        byte[] encryptedBytes = Base64.decode(encryptedStr, 0);

        byte ivBuf[] = Arrays.copyOf(encryptedBytes, AES_BLOCK_SIZE);
        IvParameterSpec iv = new IvParameterSpec(ivBuf);

        SecretKeySpec skeySpec = new SecretKeySpec(AssetsFileEncrypt.getEncryptKey().getBytes(), "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

        // A decoded input shorter than 16 bytes makes copyOfRange throw IllegalArgumentException,
        // because its start then lies past its end.
        byte[] plainBuf = cipher.doFinal(Arrays.copyOfRange(
                encryptedBytes, AES_BLOCK_SIZE, encryptedBytes.length));

        return new String(plainBuf);
    }

	/**
	 * bEncrypt picks both the operation and the output directory, ww_android_assets_encrypt or
	 * ww_android_assets_decrypt, so a decrypting run leaves plain files where
	 * writeDecryptFileToSDcard later reads them.
	 */
	public static void writeAsssetFileToSDcard(boolean bEncrypt){
		
		final String[] assetFiles = new String[] {
				"js/compose_original.js", 
				"js/lib.js",
				"js/readmail.js",
				"jsapi/wxjs-3rd.js",
				"jsapi/wxjs-3rd-before.js",
				"jsapi/wxjs-private.js",
				"template/bigattachItem_template.html",
				"template/bigattachItemWrapper_template.html",
				"template/content.html",
				"localh5/weeklySummaryAdmin.html",
				"localh5/weeklySummaryLeader.html"
        };
		
		for (String assetFilePath : assetFiles) {
	        try {
	            // The directory is resolved and created for each file; mkdir makes only the last
	            // level, and its result is ignored when the directory already exists.
	            String cachePath = FileUtil.getPath(-1, "ww_android_assets_" + (bEncrypt ? "encrypt" : "decrypt"), "");
	            File cachePathFile = new File(cachePath);
	            cachePathFile.mkdir();

	            // substring keeps the leading slash, so "js/lib.js" becomes "/lib.js", which File
	            // still places inside the cache directory.
	            File dstFile = new File(cachePathFile.getPath(), assetFilePath.substring(assetFilePath.lastIndexOf("/")));
	            dstFile.createNewFile();
	            FileOutputStream fos = new FileOutputStream(dstFile);
	            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);

	            InputStream fin = WwUtil.APPLICATION_CONTEXT.getAssets().open(assetFilePath);
	            StringBuilder contentText = new StringBuilder();
                String line;
                
                BufferedReader in = new BufferedReader(new InputStreamReader(fin));
                
                try {
                    // Lines are rejoined with '\n', so CRLF endings become LF and the text always
                    // ends with a newline, which is then part of what gets encrypted.
                    while ((line = in.readLine()) != null) {
                    	contentText.append(line);
                    	contentText.append('\n');
                    }
                } finally {
                	fin.close();
                    in.close();
                }
	
                // If the cipher call throws, the target is removed and the error is passed on.
                String outputContent = "";
                
                try {
                	outputContent = bEncrypt
                			? AssetsFileEncrypt.SimpleAESEncrypt(contentText.toString())
                			: AssetsFileEncrypt.SimpleAESDecrypt(contentText.toString());
                } catch(Throwable e) {
                	outputStreamWriter.close();
                	dstFile.delete();
                	throw e;
                	
                }
                
	            outputStreamWriter.append(outputContent);
	            outputStreamWriter.close();
	            fos.flush();
	            fos.close();
	            
	            // One toast for each processed file, naming its full target path.
	            ToastUtil.showToast((bEncrypt ? "加密" : "解密") + 
	            		"文件已复制到：" + dstFile.getPath(), Toast.LENGTH_LONG
	            		);
	        } catch (Throwable e) {
	            // Any failure for one file, including the rethrow above, ends up here, is logged,
	            // and the loop continues with the next asset.
	            Log.i("jdoe", "sdcard fail:" + e);
	        }
	    }
		
	}

	/**
	 * Re-encrypts the output of a decrypting run of writeAsssetFileToSDcard, reading from
	 * ww_android_assets_decrypt rather than from assets and writing to
	 * ww_android_assets_decrypt_encrypt.
	 */
	public static void writeDecryptFileToSDcard(){
		
		final String[] assetFiles = new String[] {
				"js/compose_original.js", 
				"js/lib.js",
				"js/readmail.js",
				"jsapi/wxjs-3rd.js",
				"jsapi/wxjs-3rd-before.js",
				"jsapi/wxjs-private.js",
				"template/bigattachItem_template.html",
				"template/bigattachItemWrapper_template.html",
				"template/content.html",
                "localh5/weeklySummaryAdmin.html",
                "localh5/weeklySummaryLeader.html"
        };
		
		File tmpPath = new File(FileUtil.getPath(-1, "ww_android_assets_decrypt_encrypt", ""));
		// File.delete removes a directory only when it holds no entries.
		if (tmpPath.exists()) {
			tmpPath.delete();
		}
		
		for (String assetFilePath : assetFiles) {
	        try {
	            String cachePath = FileUtil.getPath(-1, "ww_android_assets_decrypt_encrypt", "");
	            File cachePathFile = new File(cachePath);
	            cachePathFile.mkdir();

	            File dstFile = new File(cachePathFile.getPath(), assetFilePath.substring(assetFilePath.lastIndexOf("/")));

	            File decyDir = new File(FileUtil.getPath(-1, "ww_android_assets_decrypt", ""));
		        // A missing decrypt directory ends the whole method with return rather than
		        // skipping one file, since no later source could be found either.
		        if (!decyDir.exists()) {
		        	return;
		        }
		        
		        File readFile = new File(decyDir.getPath(), assetFilePath.substring(assetFilePath.lastIndexOf("/")));
		        // A single missing source is skipped before any target file is created for it.
		        if (!readFile.exists()) {
		        	continue;
		        }
	            // The target is created only once its source is known to exist.
	            dstFile.createNewFile();
	            FileOutputStream fos = new FileOutputStream(dstFile);
	            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
		        FileInputStream fin = new FileInputStream(readFile);
		        InputStreamReader reader = new InputStreamReader(fin);
	            StringBuilder contentText = new StringBuilder();
                String line;
                
                BufferedReader in = new BufferedReader(reader);
                
                try {
                    while ((line = in.readLine()) != null) {
                    	contentText.append(line);
                    	contentText.append('\n');
                    }
                } finally {
                	in.close();
                	reader.close();
                    fin.close();
                }
	
                String outputContent = "";
                
                try {
                	// Always encrypts, whatever mode produced the source file.
                	outputContent = AssetsFileEncrypt.SimpleAESEncrypt(contentText.toString());
                } catch(Throwable e) {
                	outputStreamWriter.close();
                	dstFile.delete();
                	throw e;
                	
                }
                
	            outputStreamWriter.append(outputContent);
	            outputStreamWriter.close();
	            fos.flush();
	            fos.close();
	            
	            ToastUtil.showToast("解密文件已加密复制到：" + 
	            		cachePathFile.getPath(), Toast.LENGTH_LONG
	            		);
	        } catch (Throwable e) {
	        	WwLog.i("AssetsFileEncrypt", "[解密文件重新加密copy到sdcard] sdcard fail:" + e);
	        }
	    }
		
	}
	
	/**
	 * Returns AES_BLOCK_SIZE random bytes, which SimpleAESEncrypt uses as the IV.
	 */
	private static byte[] randKey() {
        final SecureRandom srand = new SecureRandom();
        byte[] bees = new byte[AES_BLOCK_SIZE];
        srand.nextBytes(bees);
        return bees;
    }	
	
	/**
	 * Both cipher methods call this each time, so text encrypted under one delegate key decrypts
	 * only while the delegate returns that same key.
	 */
	public static String getEncryptKey() {
		return WwUtil.IWWUTIL_DELEGATE.getEncryptKey();
	}
	
	/**
	 * AES block size in bytes; it fixes both the IV length and the point where SimpleAESDecrypt
	 * splits the IV from the ciphertext.
	 */
	static final int AES_BLOCK_SIZE = 16;
}
