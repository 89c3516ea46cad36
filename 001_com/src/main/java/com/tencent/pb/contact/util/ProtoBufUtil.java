package com.tencent.pb.contact.util;

public class ProtoBufUtil {
    public static final int WRITETYPE_VARINT = 0;
    public static final int WRITETYPE_FIXED64 = 1;
    public static final int WRITETYPE_LENGTH_DELIMITED = 2;
    public static final int WRITETYPE_START_GROUP = 3;
    public static final int WRITETYPE_END_GROUP = 4;
    public static final int WRITETYPE_FIXED32 = 5;

    /**
     * Builds a protobuf field key with the tag above three low wire-type bits. For example, tag 2
     * with type 2 gives 18.
     */
    public static int keyOf(final int tag, final int writeType) {
        return (tag << 3) | writeType;
    }
}
