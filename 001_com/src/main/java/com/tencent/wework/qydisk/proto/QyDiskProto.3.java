package com.tencent.wework.qydisk.proto;

import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;

public interface QyDiskProto {

  /**
   * Message with fields numbered 1 to 7. The accepted values of type and status are enforced only
   * when reading.
   */
  final class ShareUrlInfo extends
      ExtendableMessageNano<ShareUrlInfo> {

    /**
     * volatile lets the double-checked lazy initialization below hand a fully built array to other
     * threads.
     */
    private static volatile ShareUrlInfo[] _emptyArray;
    public static ShareUrlInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ShareUrlInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    public byte[] shareUrl;
    public boolean hasPermission;
    public byte[] thumbUrl;
    public int type;
    public byte[] name;
    public int status;
    public long creatorVid;

    public ShareUrlInfo() {
      // clear sets every field to its default, so a new instance never holds null byte arrays.
      clear();
    }

    public ShareUrlInfo clear() {
      shareUrl = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      hasPermission = false;
      thumbUrl = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      type = 1;
      name = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      status = 0;
      creatorVid = 0L;
      // Drops any unknown fields kept from an earlier mergeFrom.
      unknownFieldData = null;
      // -1 marks the cached size as not yet computed.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // A field equal to its default is left off the wire, so a reader cannot tell a default value
      // from an absent one. Arrays.equals compares contents, so any zero-length array counts as
      // empty.
      if (!java.util.Arrays.equals(shareUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, shareUrl);
      }
      if (hasPermission != false) {
        output.writeBool(2, hasPermission);
      }
      if (!java.util.Arrays.equals(thumbUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, thumbUrl);
      }
      // type defaults to 1, not 0, so 1 is the value that is omitted.
      if (type != 1) {
        output.writeInt32(4, type);
      }
      if (!java.util.Arrays.equals(name, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(5, name);
      }
      if (status != 0) {
        output.writeInt32(6, status);
      }
      if (creatorVid != 0L) {
        // creatorVid is written as uint64. A negative long keeps its bit pattern and comes back
        // unchanged from readUInt64.
        output.writeUInt64(7, creatorVid);
      }
      // Unknown fields kept by mergeFrom are written after the known fields.
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      // Must apply exactly the same conditions as writeTo. The length prefix written for a nested
      // message comes from this size, so a mismatch corrupts the enclosing message.
      int size = super.computeSerializedSize();
      if (!java.util.Arrays.equals(shareUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(1, shareUrl);
      }
      if (hasPermission != false) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBoolSize(2, hasPermission);
      }
      if (!java.util.Arrays.equals(thumbUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(3, thumbUrl);
      }
      if (type != 1) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(4, type);
      }
      if (!java.util.Arrays.equals(name, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(5, name);
      }
      if (status != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(6, status);
      }
      if (creatorVid != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeUInt64Size(7, creatorVid);
      }
      return size;
    }

    @Override
    public ShareUrlInfo mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      // mergeFrom does not reset fields first, so fields missing from the input keep their current
      // values. A scalar or bytes field that appears twice is overwritten, so the last occurrence
      // wins.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // Tag 0 marks the end of the input.
          case 0:
            return this;
          // Unknown tags are stored in unknownFieldData so writeTo can emit them again.
          // storeUnknownField returns false on an end-group tag, and that ends this message.
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // A tag is the field number shifted left by 3 plus the wire type. So 10 is field 1 with
          // wire type 2 (length-delimited), and 16 is field 2 with wire type 0 (varint).
          case 10: {
            shareUrl = input.readBytes();
            break;
          }
          case 16: {
            hasPermission = input.readBool();
            break;
          }
          case 26: {
            thumbUrl = input.readBytes();
            break;
          }
          case 32: {
            int value = input.readInt32();
            // Only type values 1 to 4 are accepted. Any other number is dropped, is not kept as
            // unknown data, and type keeps whatever it held before.
            switch (value) {
              case 1:
              case 2:
              case 3:
              case 4:
                type = value;
                break;
            }
            break;
          }
          case 42: {
            name = input.readBytes();
            break;
          }
          case 48: {
            int value = input.readInt32();
            // Only status values 0 and 1 are accepted. Any other number is dropped and status
            // keeps its previous value.
            switch (value) {
              case 0:
              case 1:
                status = value;
                break;
            }
            break;
          }
          case 56: {
            creatorVid = input.readUInt64();
            break;
          }
        }
      }
    }

    /**
     * Parses a complete buffer into a fresh instance. Malformed data raises
     * InvalidProtocolBufferNanoException.
     */
    public static ShareUrlInfo parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new ShareUrlInfo(), data);
    }

    /**
     * Reads into a fresh instance until end of input or an end-group tag.
     */
    public static ShareUrlInfo parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ShareUrlInfo().mergeFrom(input);
    }
  }
  /**
   * Response carrying a repeated ShareUrlInfo under field 1.
   */
  final class BatchGetShareUrlInfoRsp extends
      ExtendableMessageNano<BatchGetShareUrlInfoRsp> {

    private static volatile BatchGetShareUrlInfoRsp[] _emptyArray;
    public static BatchGetShareUrlInfoRsp[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new BatchGetShareUrlInfoRsp[0];
          }
        }
      }
      return _emptyArray;
    }

    public ShareUrlInfo[] shareUrlInfos;

    public BatchGetShareUrlInfoRsp() {
      clear();
    }

    public BatchGetShareUrlInfoRsp clear() {
      // Starts from the shared zero-length array, so an empty response needs no allocation of its
      // own.
      shareUrlInfos = ShareUrlInfo.emptyArray();
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Null elements are skipped here, and computeSerializedSize skips them the same way, so the
      // size stays consistent.
      if (shareUrlInfos != null && shareUrlInfos.length > 0) {
        for (int i = 0; i < shareUrlInfos.length; i++) {
          ShareUrlInfo element = shareUrlInfos[i];
          if (element != null) {
            output.writeMessage(1, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (shareUrlInfos != null && shareUrlInfos.length > 0) {
        for (int i = 0; i < shareUrlInfos.length; i++) {
          ShareUrlInfo element = shareUrlInfos[i];
          if (element != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeMessageSize(1, element);
          }
        }
      }
      return size;
    }

    @Override
    public BatchGetShareUrlInfoRsp mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            // Counts how many field-1 entries follow back to back, so the array grows once per
            // run. Elements already held are kept and new ones are appended: with 2 already
            // present and 3 in a row, arrayLength is 3 and newArray has 5 slots.
            int arrayLength = com.google.protobuf.nano.WireFormatNano
                .getRepeatedFieldArrayLength(input, 10);
            int i = shareUrlInfos == null ? 0 : shareUrlInfos.length;
            ShareUrlInfo[] newArray = new ShareUrlInfo[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(shareUrlInfos, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new ShareUrlInfo();
              input.readMessage(newArray[i]);
              // Consumes the tag of the next element in the run, which getRepeatedFieldArrayLength
              // has already matched as 10.
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new ShareUrlInfo();
            input.readMessage(newArray[i]);
            // Assigned only after every element in the run has parsed. A read failure throws
            // before this point and leaves the old array in place.
            shareUrlInfos = newArray;
            break;
          }
        }
      }
    }

    /**
     * Parses a complete buffer into a fresh response. Malformed data raises
     * InvalidProtocolBufferNanoException.
     */
    public static BatchGetShareUrlInfoRsp parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new BatchGetShareUrlInfoRsp(), data);
    }

    public static BatchGetShareUrlInfoRsp parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new BatchGetShareUrlInfoRsp().mergeFrom(input);
    }
  }
  /**
   * Request message with fields numbered 1 to 7. vid and corpId are sent as uint64, and shareType
   * defaults to 1.
   */
  final class FileShareReq extends
      ExtendableMessageNano<FileShareReq> {

    private static volatile FileShareReq[] _emptyArray;
    public static FileShareReq[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new FileShareReq[0];
          }
        }
      }
      return _emptyArray;
    }

    public long vid;
    public long corpId;
    public byte[] fileId;
    public byte[] ticket;
    public int shareType;
    public byte[] storeId;
    public byte[] linkUrl;

    public FileShareReq() {
      clear();
    }

    public FileShareReq clear() {
      vid = 0L;
      corpId = 0L;
      fileId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      ticket = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      shareType = 1;
      storeId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      linkUrl = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (vid != 0L) {
        output.writeUInt64(1, vid);
      }
      if (corpId != 0L) {
        output.writeUInt64(2, corpId);
      }
      if (!java.util.Arrays.equals(fileId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, fileId);
      }
      if (!java.util.Arrays.equals(ticket, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(4, ticket);
      }
      // shareType defaults to 1, so 1 is the value that is omitted.
      if (shareType != 1) {
        output.writeInt32(5, shareType);
      }
      if (!java.util.Arrays.equals(storeId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(6, storeId);
      }
      if (!java.util.Arrays.equals(linkUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(7, linkUrl);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (vid != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeUInt64Size(1, vid);
      }
      if (corpId != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeUInt64Size(2, corpId);
      }
      if (!java.util.Arrays.equals(fileId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(3, fileId);
      }
      if (!java.util.Arrays.equals(ticket, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(4, ticket);
      }
      if (shareType != 1) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(5, shareType);
      }
      if (!java.util.Arrays.equals(storeId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(6, storeId);
      }
      if (!java.util.Arrays.equals(linkUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(7, linkUrl);
      }
      return size;
    }

    @Override
    public FileShareReq mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            vid = input.readUInt64();
            break;
          }
          case 16: {
            corpId = input.readUInt64();
            break;
          }
          case 26: {
            fileId = input.readBytes();
            break;
          }
          case 34: {
            ticket = input.readBytes();
            break;
          }
          case 40: {
            int value = input.readInt32();
            // Only 1 is accepted for shareType. Any other number is dropped and the field keeps
            // its previous value.
            switch (value) {
              case 1:
                shareType = value;
                break;
            }
            break;
          }
          case 50: {
            storeId = input.readBytes();
            break;
          }
          case 58: {
            linkUrl = input.readBytes();
            break;
          }
        }
      }
    }

    /**
     * Parses a complete buffer into a fresh request. Malformed data raises
     * InvalidProtocolBufferNanoException.
     */
    public static FileShareReq parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new FileShareReq(), data);
    }

    public static FileShareReq parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new FileShareReq().mergeFrom(input);
    }
  }
  /**
   * Response message with fields numbered 1 to 10. env is sent as uint32, and cardType defaults to
   * 1.
   */
  final class FileShareRsp extends
      ExtendableMessageNano<FileShareRsp> {

    private static volatile FileShareRsp[] _emptyArray;
    public static FileShareRsp[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new FileShareRsp[0];
          }
        }
      }
      return _emptyArray;
    }

    public byte[] shareUrl;
    public byte[] fileShareCode;
    public byte[] title;
    public byte[] username;
    public byte[] desc;
    public byte[] pagePath;
    public int env;
    public byte[] thumbUrl;
    public int cardType;
    public byte[] coverUrl;

    public FileShareRsp() {
      clear();
    }

    public FileShareRsp clear() {
      shareUrl = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      fileShareCode = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      title = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      username = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      desc = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      pagePath = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      env = 0;
      thumbUrl = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      cardType = 1;
      coverUrl = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!java.util.Arrays.equals(shareUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, shareUrl);
      }
      if (!java.util.Arrays.equals(fileShareCode, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, fileShareCode);
      }
      if (!java.util.Arrays.equals(title, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, title);
      }
      if (!java.util.Arrays.equals(username, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(4, username);
      }
      if (!java.util.Arrays.equals(desc, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(5, desc);
      }
      if (!java.util.Arrays.equals(pagePath, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(6, pagePath);
      }
      // env is written as uint32 and read back with readUInt32.
      if (env != 0) {
        output.writeUInt32(7, env);
      }
      if (!java.util.Arrays.equals(thumbUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(8, thumbUrl);
      }
      // cardType defaults to 1, so 1 is the value that is omitted.
      if (cardType != 1) {
        output.writeInt32(9, cardType);
      }
      if (!java.util.Arrays.equals(coverUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(10, coverUrl);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!java.util.Arrays.equals(shareUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(1, shareUrl);
      }
      if (!java.util.Arrays.equals(fileShareCode, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(2, fileShareCode);
      }
      if (!java.util.Arrays.equals(title, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(3, title);
      }
      if (!java.util.Arrays.equals(username, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(4, username);
      }
      if (!java.util.Arrays.equals(desc, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(5, desc);
      }
      if (!java.util.Arrays.equals(pagePath, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(6, pagePath);
      }
      if (env != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeUInt32Size(7, env);
      }
      if (!java.util.Arrays.equals(thumbUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(8, thumbUrl);
      }
      if (cardType != 1) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(9, cardType);
      }
      if (!java.util.Arrays.equals(coverUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(10, coverUrl);
      }
      return size;
    }

    @Override
    public FileShareRsp mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            shareUrl = input.readBytes();
            break;
          }
          case 18: {
            fileShareCode = input.readBytes();
            break;
          }
          case 26: {
            title = input.readBytes();
            break;
          }
          case 34: {
            username = input.readBytes();
            break;
          }
          case 42: {
            desc = input.readBytes();
            break;
          }
          case 50: {
            pagePath = input.readBytes();
            break;
          }
          case 56: {
            env = input.readUInt32();
            break;
          }
          case 66: {
            thumbUrl = input.readBytes();
            break;
          }
          case 72: {
            int value = input.readInt32();
            // Only cardType values 1 and 2 are accepted. Any other number is dropped and the field
            // keeps its previous value.
            switch (value) {
              case 1:
              case 2:
                cardType = value;
                break;
            }
            break;
          }
          // 82 is field 10 (10 << 3 = 80) plus wire type 2.
          case 82: {
            coverUrl = input.readBytes();
            break;
          }
        }
      }
    }

    /**
     * Parses a complete buffer into a fresh response. Malformed data raises
     * InvalidProtocolBufferNanoException.
     */
    public static FileShareRsp parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new FileShareRsp(), data);
    }

    public static FileShareRsp parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new FileShareRsp().mergeFrom(input);
    }
  }
}
