package com.tencent.wework.qydisk.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

public interface QyDiskProto {

  public static final class BatchGetShareUrlInfoReq extends
      ExtendableMessageNano<BatchGetShareUrlInfoReq> {

    private static volatile BatchGetShareUrlInfoReq[] _emptyArray;
    public static BatchGetShareUrlInfoReq[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        // Double-checked locking: the volatile field makes the array created under the shared nano
        // lock visible to other threads.
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new BatchGetShareUrlInfoReq[0];
          }
        }
      }
      return _emptyArray;
    }

    public long corpId;

    public long vid;

    public byte[][] shareUrls;

    /**
     * Parses a whole byte array into a fresh message. The overload below reads from a stream until
     * tag 0 or a stop tag.
     */
    public static BatchGetShareUrlInfoReq parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new BatchGetShareUrlInfoReq(), data);
    }

    public static BatchGetShareUrlInfoReq parseFrom(CodedInputByteBufferNano input)
        throws IOException {
      return new QyDiskProto.BatchGetShareUrlInfoReq().mergeFrom(input);
    }

    @Override
    public BatchGetShareUrlInfoReq mergeFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        // Tag 0 marks the end of input. Tags 8 and 16 are fields 1 and 2 as varints (1 << 3 | 0
        // and 2 << 3 | 0).
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unknown fields are kept in unknownFieldData and written back by super.writeTo. A
            // false return ends this message.
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }

          case 8: {
            corpId = input.readUInt64();
            break;
          }
          case 16: {
            vid = input.readUInt64();
            break;
          }
          case 26: {
            // Counts how many consecutive field-3 entries follow (tag 26 = 3 << 3 | 2,
            // length-delimited) without consuming any of them, so the array is grown once per run
            // rather than once per element.
            int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 26);
            // Merging appends rather than replaces: entries already in shareUrls stay ahead of the
            // new ones, e.g. 2 existing plus a run of 3 gives a length of 5.
            byte[][] result = new byte[arrayLength + (shareUrls == null ? 0 : shareUrls.length)][];
            if (shareUrls != null) {
              System.arraycopy(shareUrls, 0, result, 0, shareUrls.length);
            }
            // Each element except the last is followed by its repeated tag, which readTag()
            // consumes here. The tag after the last element is left for the outer loop, since it
            // may belong to another field.
            for (int i = (shareUrls == null ? 0 : shareUrls.length); i < result.length - 1; ++i) {
              result[i] = input.readBytes();
              input.readTag();
            }
            result[result.length - 1] = input.readBytes();
            shareUrls = result;
            break;
          }
        }
      }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
      // Zero is the default and is not written, so a zero corpId and an absent one read back the
      // same.
      if (corpId != 0L) {
        output.writeUInt64(1, corpId);
      }
      if (vid != 0L) {
        output.writeUInt64(2, vid);
      }
      if (shareUrls != null && shareUrls.length > 0) {
        for (int i = 0; i < shareUrls.length; i++) {
          byte[] element = shareUrls[i];
          // Null elements are skipped here and in computeSerializedSize alike. The two must stay
          // in step, or the computed size will not match the bytes written.
          if (element != null) {
            output.writeBytes(3, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (corpId != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(1, corpId);
      }
      if (vid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(2, vid);
      }
      if (shareUrls != null && shareUrls.length > 0) {
        int dataCount = 0;
        int dataSize = 0;
        for (int i = 0; i < shareUrls.length; i++) {
          byte[] element = shareUrls[i];
          if (element != null) {
            dataCount++;
            dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(element);
          }
        }
        size += dataSize;
        // Each element costs one tag byte because tag 26 fits in a single varint byte. This holds
        // only while the field number stays below 16.
        size += 1 * dataCount;
      }
      return size;
    }

    public BatchGetShareUrlInfoReq() {
      clear();
    }

    public BatchGetShareUrlInfoReq clear() {
      corpId = 0L;
      vid = 0L;
      // The repeated field defaults to a shared empty array rather than null, so an untouched
      // message writes no field-3 entries.
      shareUrls = WireFormatNano.EMPTY_BYTES_ARRAY;
      unknownFieldData = null;
      // -1 marks the serialized size as not yet computed.
      cachedSize = -1;
      return this;
    }
  }

  /**
   * Fields 1 to 7: vid is a varint (tag 8), and the rest are length-delimited (tags 18 to 58,
   * field << 3 | 2), with field 4 holding a nested AtTitleMsg.
   */
  public static final class QyDiskWhiteBoardCard extends
      ExtendableMessageNano<QyDiskWhiteBoardCard> {

    private static volatile QyDiskWhiteBoardCard[] _emptyArray;
    public static QyDiskWhiteBoardCard[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyDiskWhiteBoardCard[0];
          }
        }
      }
      return _emptyArray;
    }

    public long vid;

    public byte[] content;

    public byte[] title;

    public AtTitleMsg titleMsg;

    public byte[] spaceId;

    public byte[] fatherId;

    public byte[] fileId;

    public static QyDiskWhiteBoardCard parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyDiskWhiteBoardCard(), data);
    }

    public static QyDiskWhiteBoardCard parseFrom(CodedInputByteBufferNano input)
        throws IOException {
      return new QyDiskProto.QyDiskWhiteBoardCard().mergeFrom(input);
    }

    @Override
    public QyDiskWhiteBoardCard mergeFrom(CodedInputByteBufferNano input)
        throws IOException {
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
          case 18: {
            content = input.readBytes();
            break;
          }
          case 26: {
            title = input.readBytes();
            break;
          }
          case 34: {
            // An existing titleMsg is reused, so a second field-4 entry merges into it instead of
            // replacing it. Call clear() first for a fresh parse.
            if (titleMsg == null) {
              titleMsg = new AtTitleMsg();
            }
            input.readMessage(titleMsg);
            break;
          }
          case 42: {
            spaceId = input.readBytes();
            break;
          }
          case 50: {
            fatherId = input.readBytes();
            break;
          }
          case 58: {
            fileId = input.readBytes();
            break;
          }
        }
      }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
      if (vid != 0L) {
        output.writeUInt64(1, vid);
      }
      // A bytes field equal to the empty default is not written. Because clear() sets these fields
      // to EMPTY_BYTES, a field left untouched writes nothing.
      if (!Arrays.equals(content, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, content);
      }
      if (!Arrays.equals(title, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, title);
      }
      // A titleMsg is written even when all its own fields are empty; only null leaves field 4
      // out.
      if (titleMsg != null) {
        output.writeMessage(4, titleMsg);
      }
      if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(5, spaceId);
      }
      if (!Arrays.equals(fatherId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(6, fatherId);
      }
      if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(7, fileId);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (vid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(1, vid);
      }
      if (!Arrays.equals(content, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(2, content);
      }
      if (!Arrays.equals(title, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(3, title);
      }
      if (titleMsg != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, titleMsg);
      }
      if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(5, spaceId);
      }
      if (!Arrays.equals(fatherId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(6, fatherId);
      }
      if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(7, fileId);
      }
      return size;
    }

    public QyDiskWhiteBoardCard() {
      clear();
    }

    public QyDiskWhiteBoardCard clear() {
      vid = 0L;
      content = WireFormatNano.EMPTY_BYTES;
      title = WireFormatNano.EMPTY_BYTES;
      // Null rather than an empty instance, so field 4 stays out of the output until it is set.
      titleMsg = null;
      spaceId = WireFormatNano.EMPTY_BYTES;
      fatherId = WireFormatNano.EMPTY_BYTES;
      fileId = WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }
  }

  public static final class AtTitleMsg extends
      ExtendableMessageNano<AtTitleMsg> {

    private static volatile AtTitleMsg[] _emptyArray;
    public static AtTitleMsg[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new AtTitleMsg[0];
          }
        }
      }
      return _emptyArray;
    }

    public byte[][] content;

    public static AtTitleMsg parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new AtTitleMsg(), data);
    }

    public static AtTitleMsg parseFrom(CodedInputByteBufferNano input)
        throws IOException {
      return new QyDiskProto.AtTitleMsg().mergeFrom(input);
    }

    @Override
    public AtTitleMsg mergeFrom(CodedInputByteBufferNano input)
        throws IOException {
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
            // Tag 10 is field 1, length-delimited. The same run-counting and append logic as in
            // BatchGetShareUrlInfoReq applies here.
            int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 10);
            byte[][] result = new byte[arrayLength + (content == null ? 0 : content.length)][];
            if (content != null) {
              System.arraycopy(content, 0, result, 0, content.length);
            }
            for (int i = (content == null ? 0 : content.length); i < result.length - 1; ++i) {
              result[i] = input.readBytes();
              input.readTag();
            }
            result[result.length - 1] = input.readBytes();
            content = result;
            break;
          }
        }
      }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
      if (content != null && content.length > 0) {
        for (int i = 0; i < content.length; i++) {
          byte[] element = content[i];
          if (element != null) {
            output.writeBytes(1, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (content != null && content.length > 0) {
        int dataCount = 0;
        int dataSize = 0;
        for (int i = 0; i < content.length; i++) {
          byte[] element = content[i];
          if (element != null) {
            dataCount++;
            dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(element);
          }
        }
        size += dataSize;
        // One tag byte per non-null element, since tag 10 is below 128.
        size += 1 * dataCount;
      }
      return size;
    }

    public AtTitleMsg() {
      clear();
    }

    public AtTitleMsg clear() {
      content = WireFormatNano.EMPTY_BYTES_ARRAY;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }
  }

  public static final class GenShareCodeRsp extends
      ExtendableMessageNano<GenShareCodeRsp> {

    private static volatile GenShareCodeRsp[] _emptyArray;
    public static GenShareCodeRsp[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new GenShareCodeRsp[0];
          }
        }
      }
      return _emptyArray;
    }

    public byte[] shareUrl;

    public byte[][] shareUrls;

    public byte[] shareCode;

    public static GenShareCodeRsp parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new GenShareCodeRsp(), data);
    }

    public static GenShareCodeRsp parseFrom(CodedInputByteBufferNano input)
        throws IOException {
      return new QyDiskProto.GenShareCodeRsp().mergeFrom(input);
    }

    @Override
    public GenShareCodeRsp mergeFrom(CodedInputByteBufferNano input)
        throws IOException {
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
          // Tag 18 is field 2 (2 << 3 | 2). New entries are appended after any already present.
          case 18: {
            int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 18);
            byte[][] result = new byte[arrayLength + (shareUrls == null ? 0 : shareUrls.length)][];
            if (shareUrls != null) {
              System.arraycopy(shareUrls, 0, result, 0, shareUrls.length);
            }
            for (int i = (shareUrls == null ? 0 : shareUrls.length); i < result.length - 1; ++i) {
              result[i] = input.readBytes();
              input.readTag();
            }
            result[result.length - 1] = input.readBytes();
            shareUrls = result;
            break;
          }
          // Tag 34 is field 4. Field 3 has no case here, so if it arrives it is kept in
          // unknownFieldData.
          case 34: {
            shareCode = input.readBytes();
            break;
          }
        }
      }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
      if (!Arrays.equals(shareUrl, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, shareUrl);
      }
      if (shareUrls != null && shareUrls.length > 0) {
        for (int i = 0; i < shareUrls.length; i++) {
          byte[] element = shareUrls[i];
          if (element != null) {
            output.writeBytes(2, element);
          }
        }
      }
      if (!Arrays.equals(shareCode, WireFormatNano.EMPTY_BYTES)) {
        // Written after field 2 so that output stays in field-number order.
        output.writeBytes(4, shareCode);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!Arrays.equals(shareUrl, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(1, shareUrl);
      }
      if (shareUrls != null && shareUrls.length > 0) {
        int dataCount = 0;
        int dataSize = 0;
        for (int i = 0; i < shareUrls.length; i++) {
          byte[] element = shareUrls[i];
          if (element != null) {
            dataCount++;
            dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(element);
          }
        }
        size += dataSize;
        // One tag byte per element, since tag 18 fits in a single varint byte.
        size += 1 * dataCount;
      }
      if (!Arrays.equals(shareCode, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(4, shareCode);
      }
      return size;
    }

    public GenShareCodeRsp() {
      clear();
    }

    public GenShareCodeRsp clear() {
      shareUrl = WireFormatNano.EMPTY_BYTES;
      shareUrls = WireFormatNano.EMPTY_BYTES_ARRAY;
      shareCode = WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }
  }
}
