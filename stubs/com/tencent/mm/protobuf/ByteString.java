// Stand-in for the mini-program runtime's immutable byte string used in its protobuf messages.
package com.tencent.mm.protobuf;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class ByteString {
    private final byte[] bytes;

    public ByteString(byte[] bytes) {
        this.bytes = bytes == null ? new byte[0] : bytes.clone();
    }

    public static ByteString copyFrom(byte[] bytes) {
        return new ByteString(bytes);
    }

    public static ByteString copyFrom(byte[] bytes, int offset, int length) {
        return new ByteString(Arrays.copyOfRange(bytes, offset, offset + length));
    }

    public static ByteString copyFromUtf8(String text) {
        return new ByteString(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }

    public void copyTo(byte[] target, int offset) {
        System.arraycopy(bytes, 0, target, offset, bytes.length);
    }

    public int size() {
        return bytes.length;
    }

    public String toStringUtf8() {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteString && Arrays.equals(bytes, ((ByteString) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
