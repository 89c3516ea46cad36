/*
 * Pairs a cipher output stream with the buffer that recycle returns to WwCrypto.
 */
package com.tencent.wework.common.encript;

import java.io.OutputStream;

public class CipherSuit {
	public OutputStream cipherOutputStream;
	public byte[] encryptBuffer;
	
	public void recycle() {
		WwCrypto.returnBuf(encryptBuffer);
	}
}
