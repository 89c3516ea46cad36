// Stand-in for the mini-program runtime's protobuf message base: encodes and decodes the protobuf wire format
// generically from the public fields each message names in fieldOrder() (field number = position + 1, null = unused number).
// Field types: int/long/boolean (varint), float (fixed32), double (fixed64), String, ByteString, nested messages,
// and LinkedList of any of those (repeated).
package com.tencent.mm.protobuf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseProtoBuf {
    private static final int VARINT = 0;
    private static final int FIXED64 = 1;
    private static final int LENGTH = 2;
    private static final int FIXED32 = 5;

    protected abstract String[] fieldOrder();

    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String[] names = fieldOrder();
        for (int i = 0; i < names.length; i++) {
            if (names[i] == null) {
                continue;
            }
            Field field = field(names[i]);
            Object value = get(field);
            if (value instanceof List) {
                for (Object item : (List<?>) value) {
                    writeValue(out, i + 1, item);
                }
            } else if (value != null) {
                writeValue(out, i + 1, value);
            }
        }
        return out.toByteArray();
    }

    public BaseProtoBuf parseFrom(byte[] data) throws IOException {
        String[] names = fieldOrder();
        int[] position = {0};
        while (position[0] < data.length) {
            long key = readVarint(data, position);
            int number = (int) (key >>> 3);
            int wireType = (int) (key & 7);
            Object raw;
            switch (wireType) {
                case VARINT:
                    raw = readVarint(data, position);
                    break;
                case FIXED64:
                    raw = readFixed(data, position, 8);
                    break;
                case LENGTH:
                    int length = (int) readVarint(data, position);
                    if (length < 0 || position[0] + length > data.length) {
                        throw new IOException("truncated message");
                    }
                    raw = Arrays.copyOfRange(data, position[0], position[0] + length);
                    position[0] += length;
                    break;
                case FIXED32:
                    raw = readFixed(data, position, 4);
                    break;
                default:
                    throw new IOException("unsupported wire type " + wireType);
            }
            if (number >= 1 && number <= names.length && names[number - 1] != null) {
                store(field(names[number - 1]), raw);
            }
        }
        return this;
    }

    private Field field(String name) throws IOException {
        try {
            return getClass().getField(name);
        } catch (NoSuchFieldException e) {
            throw new IOException("no field " + name + " in " + getClass().getName());
        }
    }

    private Object get(Field field) throws IOException {
        try {
            return field.get(this);
        } catch (IllegalAccessException e) {
            throw new IOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void store(Field field, Object raw) throws IOException {
        try {
            Class<?> type = field.getType();
            if (List.class.isAssignableFrom(type)) {
                Class<?> element = (Class<?>) ((java.lang.reflect.ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                List<Object> list = (List<Object>) field.get(this);
                if (list == null) {
                    list = new LinkedList<>();
                    field.set(this, list);
                }
                list.add(convert(element, raw));
            } else {
                field.set(this, convert(type, raw));
            }
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException
                | java.lang.reflect.InvocationTargetException e) {
            throw new IOException(e);
        }
    }

    private static Object convert(Class<?> type, Object raw) throws IOException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, java.lang.reflect.InvocationTargetException {
        if (type == int.class || type == Integer.class) {
            return (int) (long) (Long) raw;
        } else if (type == long.class || type == Long.class) {
            return (Long) raw;
        } else if (type == boolean.class || type == Boolean.class) {
            return (Long) raw != 0;
        } else if (type == float.class || type == Float.class) {
            return Float.intBitsToFloat((int) (long) (Long) raw);
        } else if (type == double.class || type == Double.class) {
            return Double.longBitsToDouble((Long) raw);
        } else if (type == String.class) {
            return new String((byte[]) raw, StandardCharsets.UTF_8);
        } else if (type == ByteString.class) {
            return new ByteString((byte[]) raw);
        } else if (BaseProtoBuf.class.isAssignableFrom(type)) {
            BaseProtoBuf message = (BaseProtoBuf) type.getDeclaredConstructor().newInstance();
            return message.parseFrom((byte[]) raw);
        }
        throw new IOException("unsupported field type " + type);
    }

    private static void writeValue(ByteArrayOutputStream out, int number, Object value) throws IOException {
        if (value instanceof Integer || value instanceof Long || value instanceof Boolean) {
            long number64 = value instanceof Boolean ? ((Boolean) value ? 1 : 0) : ((Number) value).longValue();
            writeVarint(out, ((long) number << 3) | VARINT);
            writeVarint(out, number64);
        } else if (value instanceof Float) {
            writeVarint(out, ((long) number << 3) | FIXED32);
            writeFixed(out, Float.floatToIntBits((Float) value), 4);
        } else if (value instanceof Double) {
            writeVarint(out, ((long) number << 3) | FIXED64);
            writeFixed(out, Double.doubleToLongBits((Double) value), 8);
        } else {
            byte[] bytes;
            if (value instanceof String) {
                bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
            } else if (value instanceof ByteString) {
                bytes = ((ByteString) value).toByteArray();
            } else if (value instanceof BaseProtoBuf) {
                bytes = ((BaseProtoBuf) value).toByteArray();
            } else {
                throw new IOException("unsupported value " + value.getClass());
            }
            writeVarint(out, ((long) number << 3) | LENGTH);
            writeVarint(out, bytes.length);
            out.write(bytes);
        }
    }

    private static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    private static void writeFixed(ByteArrayOutputStream out, long value, int size) {
        for (int i = 0; i < size; i++) {
            out.write((int) (value >>> (8 * i)) & 0xFF);
        }
    }

    private static long readVarint(byte[] data, int[] position) throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (position[0] >= data.length) {
                throw new IOException("truncated varint");
            }
            byte b = data[position[0]++];
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IOException("malformed varint");
    }

    private static long readFixed(byte[] data, int[] position, int size) throws IOException {
        if (position[0] + size > data.length) {
            throw new IOException("truncated fixed field");
        }
        long result = 0;
        for (int i = 0; i < size; i++) {
            result |= (long) (data[position[0]++] & 0xFF) << (8 * i);
        }
        return result;
    }
}
