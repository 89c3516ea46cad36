package com.tencent.pb.common.util;

import java.security.SecureRandom;

/**
 * TEA with a 16-byte key, 16 rounds, in the chained mode with random padding that the pb protocol
 * uses: one length byte, two or more random salt bytes, the data, seven zero bytes, each 8-byte
 * block xored with the previous cipher block before and the previous plain block after the
 * cipher.
 */
public class Cryptor {
    private static final int DELTA = 0x9E3779B9;
    private static final int ROUNDS = 16;
    private final SecureRandom mRandom = new SecureRandom();

    public byte[] encrypt(byte[] in, byte[] key) {
        int[] k = toKey(key);
        int pad = (in.length + 10) % 8;
        if (pad != 0) {
            pad = 8 - pad;
        }
        byte[] plain = new byte[1 + pad + 2 + in.length + 7];
        plain[0] = (byte) ((mRandom.nextInt() & 0xF8) | pad);
        for (int i = 1; i <= pad + 2; i++) {
            plain[i] = (byte) mRandom.nextInt(256);
        }
        System.arraycopy(in, 0, plain, 1 + pad + 2, in.length);
        byte[] out = new byte[plain.length];
        byte[] prePlain = new byte[8];
        byte[] preCrypt = new byte[8];
        byte[] block = new byte[8];
        for (int pos = 0; pos < plain.length; pos += 8) {
            for (int i = 0; i < 8; i++) {
                block[i] = (byte) (plain[pos + i] ^ preCrypt[i]);
            }
            byte[] crypt = encipher(block, k);
            for (int i = 0; i < 8; i++) {
                crypt[i] ^= prePlain[i];
                out[pos + i] = crypt[i];
            }
            System.arraycopy(block, 0, prePlain, 0, 8);
            System.arraycopy(crypt, 0, preCrypt, 0, 8);
        }
        return out;
    }

    /** The data, or null when the input is not a whole number of blocks or does not check out. */
    public byte[] decrypt(byte[] in, byte[] key) {
        if (in == null || in.length < 16 || in.length % 8 != 0) {
            return null;
        }
        int[] k = toKey(key);
        byte[] plain = new byte[in.length];
        byte[] prePlain = new byte[8];
        byte[] preCrypt = new byte[8];
        byte[] block = new byte[8];
        for (int pos = 0; pos < in.length; pos += 8) {
            for (int i = 0; i < 8; i++) {
                block[i] = (byte) (in[pos + i] ^ prePlain[i]);
            }
            byte[] decrypted = decipher(block, k);
            for (int i = 0; i < 8; i++) {
                plain[pos + i] = (byte) (decrypted[i] ^ preCrypt[i]);
            }
            System.arraycopy(decrypted, 0, prePlain, 0, 8);
            System.arraycopy(in, pos, preCrypt, 0, 8);
        }
        int pad = plain[0] & 0x07;
        int start = 1 + pad + 2;
        int length = plain.length - start - 7;
        if (length < 0) {
            return null;
        }
        for (int i = plain.length - 7; i < plain.length; i++) {
            if (plain[i] != 0) {
                return null;
            }
        }
        byte[] out = new byte[length];
        System.arraycopy(plain, start, out, 0, length);
        return out;
    }

    private static int[] toKey(byte[] key) {
        byte[] full = new byte[16];
        System.arraycopy(key, 0, full, 0, Math.min(16, key.length));
        int[] k = new int[4];
        for (int i = 0; i < 4; i++) {
            k[i] = readInt(full, i * 4);
        }
        return k;
    }

    private static byte[] encipher(byte[] block, int[] k) {
        int y = readInt(block, 0);
        int z = readInt(block, 4);
        int sum = 0;
        for (int i = 0; i < ROUNDS; i++) {
            sum += DELTA;
            y += ((z << 4) + k[0]) ^ (z + sum) ^ ((z >>> 5) + k[1]);
            z += ((y << 4) + k[2]) ^ (y + sum) ^ ((y >>> 5) + k[3]);
        }
        return toBytes(y, z);
    }

    private static byte[] decipher(byte[] block, int[] k) {
        int y = readInt(block, 0);
        int z = readInt(block, 4);
        int sum = DELTA * ROUNDS;
        for (int i = 0; i < ROUNDS; i++) {
            z -= ((y << 4) + k[2]) ^ (y + sum) ^ ((y >>> 5) + k[3]);
            y -= ((z << 4) + k[0]) ^ (z + sum) ^ ((z >>> 5) + k[1]);
            sum -= DELTA;
        }
        return toBytes(y, z);
    }

    private static int readInt(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }

    private static byte[] toBytes(int y, int z) {
        return new byte[]{(byte) (y >>> 24), (byte) (y >>> 16), (byte) (y >>> 8), (byte) y,
                (byte) (z >>> 24), (byte) (z >>> 16), (byte) (z >>> 8), (byte) z};
    }
}
