/*
 * Wraps streams so that data passes through the WwUtil delegate. EncryptStream runs every write
 * through EncryptWrite into a caller-supplied buffer before passing it on, and DecryptStream runs
 * DecryptRead over each block as it is read.
 */
package com.tencent.wework.common.encript;

import com.facebook.crypto.Entity;
import com.tencent.wework.common.utils.WwUtil;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SmCrypto {
	public static OutputStream getCipherOutputStream(OutputStream output, Entity entity, byte[] encryptBuffer) {
		// A null buffer falls back to 128 bytes; the buffer's length sets the chunk size of every
		// write.
		if (encryptBuffer == null) {
			encryptBuffer = new byte[128];
		}
		return new EncryptStream(output, encryptBuffer);
	}

	public static InputStream getCipherInputStream(InputStream input) {
		return new DecryptStream(input);
	}

	static class EncryptStream extends FilterOutputStream {

		private final byte[] mBuffer;

		public EncryptStream(OutputStream out, byte[] buffer) {
			super(out);
			mBuffer = buffer;
		}

		@Override
		public void write(int oneByte) throws IOException {
			write(new byte[] {(byte) oneByte}, 0, 1);
		}

		@Override
		public void write(byte[] buffer, int offset, int length) throws IOException {
			int writeCount;
			// Data goes out in chunks no longer than mBuffer, so 300 bytes through a 128-byte
			// buffer are written as 128, 128 and 44.
			while (length > 0) {
				writeCount = Math.min(length, mBuffer.length);
				WwUtil.IWWUTIL_DELEGATE.EncryptWrite(buffer, offset, mBuffer, 0, writeCount);
				out.write(mBuffer, 0, writeCount);
				offset += writeCount;
				length -= writeCount;
			}
		}

		@Override
		public void close() throws IOException {
			out.close();
		}
	}

	static class DecryptStream extends FilterInputStream {

		private boolean mTagChecked;

		public DecryptStream(InputStream in) {
			super(in);
		}

		@Override
		public int read() throws IOException {
			throw new UnsupportedOperationException();
		}

		@Override
		public int read(byte[] buffer, int offset, int length) throws IOException {
			// decrypts in place what was read
			int r = in.read(buffer, offset, length);
			// End of stream (-1) and zero-length reads skip the delegate.
			if (r > 0) {
				WwUtil.IWWUTIL_DELEGATE.DecryptRead(buffer, offset, buffer, offset, r);
			}
			return r;
		}

		@Override
		public void close() throws IOException {
			in.close();
		}
	}

}
