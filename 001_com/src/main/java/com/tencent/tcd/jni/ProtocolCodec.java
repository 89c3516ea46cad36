/*
 * Builds and reads the byte frames exchanged with the native side. Encoder2 appends tagged values
 * after a five-byte header (a marker byte plus a length int). Its finish() then appends the item
 * count and back-fills the length. Decoder reads the trailing count first to bound how many items
 * it will hand out, then skips the header. Callers then pull values one at a time or give an
 * object entry to a DecodeVisitor. Multi-byte numbers are big-endian, as DataOutputStream writes
 * them.
 */
package com.tencent.tcd.jni;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 与jni侧交换数据使用的二进制编解码
 * 格式: 标识字节(-17) + 长度(int) + 若干(类型字节 + 数据) + 条目数(int)
 */

public class ProtocolCodec {

    public static class Encoder2 {
        private int count = 0;
        private ByteArrayOutputStream buffer;
        private DataOutputStream out;

        public Encoder2() throws IOException {
            buffer = new ByteArrayOutputStream();
            out = new DataOutputStream(buffer);
            out.writeByte(-17);       // marker
            out.writeInt(0);          // length placeholder, patched in finish()
        }

        public Encoder2 writeBoolean(boolean value) throws IOException {
            count++;
            out.writeByte(0);         // type boolean
            // Booleans travel as the ASCII characters '1' or '0', not as 1/0; Decoder compares
            // against '1', so any other byte decodes as false.
            out.writeByte(value ? '1' : '0');
            return this;
        }

        public Encoder2 writeByte(byte value) throws IOException {
            count++;
            out.writeByte(1);         // type byte
            out.writeByte(value);
            return this;
        }

        public Encoder2 writeShort(short value) throws IOException {
            count++;
            out.writeByte(3);         // type short
            out.writeShort(value);
            return this;
        }

        public Encoder2 writeInt(int value) throws IOException {
            count++;
            out.writeByte(4);         // type int
            out.writeInt(value);
            return this;
        }

        public Encoder2 writeLong(long value) throws IOException {
            count++;
            out.writeByte(6);         // type long
            out.writeLong(value);
            return this;
        }

        public Encoder2 writeFloat(float value) throws IOException {
            count++;
            out.writeByte(5);         // type float
            out.writeFloat(value);
            return this;
        }

        public Encoder2 writeDouble(double value) throws IOException {
            count++;
            out.writeByte(7);         // type double
            out.writeDouble(value);
            return this;
        }

        public Encoder2 writeString(String value) throws IOException {
            count++;
            out.writeByte(8);
            byte[] bytes = value.getBytes("UTF-8");
            out.writeInt(bytes.length);
            out.write(bytes);
            return this;
        }

        public Encoder2 writeEncodable(final Encodable value) throws IOException {
            // The outer entry counts as one item and every value written inside writeTo() bumps
            // count again, so an object holding two ints adds 3 to the trailing count.
            count++;
            out.writeByte(9);
            value.writeTo(this);
            return this;
        }

        public byte[] finish() throws IOException {
            out.writeInt(count);
            out.flush();

            byte[] data = buffer.toByteArray();
            patchLength(data);

            out.close();
            buffer.close();
            return data;
        }

        private void patchLength(byte[] data) {
            // The length excludes the marker and the length field itself but includes the trailing
            // count: a frame with one writeInt is 1+4+(1+4)+4 = 14 bytes, so v = 9.
            int v = data.length - 4 - 1;
            data[1] = (byte) ((v >> 24) & 0xff);
            data[2] = (byte) ((v >> 16) & 0xff);
            data[3] = (byte) ((v >> 8) & 0xff);
            data[4] = (byte) (v & 0xff);
        }
    }

    public interface Encodable {
        void writeTo(Encoder2 encoder) throws IOException;
    }

    public static class Decoder {
        private ByteArrayInputStream stream;
        private DataInputStream data;
        private int remaining;

        public Decoder(byte[] buffer) throws IOException {
            // The count comes from the final four bytes before anything else is read; the marker
            // and length are then skipped unchecked, leaving the stream at the first item.
            remaining = readBigEndianInt(buffer, buffer.length-4);
            stream = new ByteArrayInputStream(buffer);
            data = new DataInputStream(stream);
            data.readByte();    // marker
            data.readInt();     // length
        }

        public boolean isRecordEnd(byte type) {
            return type == '\n';
        }

        public boolean isNullType(byte type) {
            return type == -1;
        }

        public boolean isObjectType(byte type) {
            return type == 9;
        }

        public Object readValue() throws IOException {
            byte type = readType();
            return readTypedValue(type);
        }

        public int readInt() throws IOException {
            return data.readInt();
        }

        public byte readType() throws IOException {
            return data.readByte();
        }

        /**
         * remaining drops before the switch, so an unrecognised tag still uses up one item while
         * reading no payload and returning null; tag 9 has no case here and also falls to default.
         */
        public Object readTypedValue(byte type) throws IOException {
            if (remaining <= 0) {
                return null;
            }

            remaining--;

            switch (type) {
                case 0:     // boolean
                    return data.readByte() == '1';
                case 1:     // byte
                    return data.readByte();
                case 3:     // short
                    return data.readShort();
                case 4:     // int
                    return data.readInt();
                case 5:     // float
                    return data.readFloat();
                case 6:     // long
                    return data.readLong();
                case 7:     // double
                    return data.readDouble();
                case 8:     // string
                {
                    int size = data.readInt();
                    if (size == 0) return "";
                    byte[] bytes = new byte[size];
                    data.read(bytes, 0, bytes.length);
                    return new String(bytes);
                }
                default:
                    return null;
            }
        }

        /**
         * Spends one item on the whole object and lets the visitor read its fields through this
         * decoder; those reads spend their own items, matching how Encoder2 counts nested writes.
         */
        public void accept(final DecodeVisitor visitor) throws IOException {
            if (remaining <= 0) {
                return;
            }

            remaining--;
            visitor.visit(this);
        }

        /**
         * Each shifted byte is masked so sign extension from a negative byte can't spill into
         * higher bits: bytes 0x00 0x00 0x01 0x80 give 384, whereas without the 0xff mask the last
         * byte (-128) would set every upper bit and give -128.
         */
        private int readBigEndianInt(byte[] buffer, int position) {
            int ret = 0;
            ret |= ((int)buffer[position] << 24) & 0xff000000;
            ret |= ((int)buffer[position+1] << 16) & 0x00ff0000;
            ret |= ((int)buffer[position+2] << 8) & 0x0000ff00;
            ret |= (int)buffer[position+3] & 0xff;
            return ret;
        }
    }

    public interface DecodeVisitor {
        DecodeVisitor visit(Decoder decoder) throws IOException;
    }

    /**
     * A bare header, marker then eight zero bytes; getHeader() returns this same array, so writes
     * through the returned reference change it for every caller.
     */
    private static byte[] header = new byte[]{ -17, 0, 0, 0, 0, 0, 0, 0, 0};

    public static Decoder decode(byte[] buffer) throws IOException {
        if (buffer == null || buffer[0] != -17)
        {
            return null;
        }

        return new Decoder(buffer);
    }

    public static byte[] getHeader() {
        return header;
    }
}
