package com.tencent.wework.qydisk.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.util.Arrays;

/**
 * Holder for the disk protocol messages. Nested classes of an interface are implicitly public and
 * static, so each one can be created without an outer instance.
 */
public interface QyDiskProto {
  
  
  /**
   * Request with corpId (field 1), vid (field 2), repeated fileIds (field 3) and opType (field 4).
   * Zero and empty values are never written, so a reader sees the defaults set by clear().
   */
  final class QyReportRecentPreviewListReq extends ExtendableMessageNano<QyReportRecentPreviewListReq> {

    private static volatile QyReportRecentPreviewListReq _emptyArray[];
    /**
     * Gives one shared zero-length array per class. The volatile field and the second null check
     * under the lock mean only one array is ever published, and every thread sees it fully built.
     */
    public static QyReportRecentPreviewListReq[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyReportRecentPreviewListReq[0];
          }
        }
      }
      return _emptyArray;
    }

    public long corpId;

    public long vid;

    public byte[][] fileIds;

    public int opType;

    public QyReportRecentPreviewListReq() {
      clear();
    }

    /**
     * Resets every field to its default and returns this so calls can be chained. Setting
     * cachedSize to -1 marks the serialized size as unknown, so a size cached before the reset is
     * not reused.
     */
    public QyReportRecentPreviewListReq clear() {
      corpId = 0L;
      vid = 0L;
      fileIds = WireFormatNano.EMPTY_BYTES_ARRAY;
      opType = 0;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }
 
    /**
     * Fields go out in ascending field-number order. Unknown fields kept from parsing are written
     * last by super.writeTo().
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.corpId != 0L) {
        output.writeUInt64(1, this.corpId);
      }
      if (this.vid != 0L) {
        output.writeUInt64(2, this.vid);
      }
      // Null entries are skipped rather than written as empty values. computeSerializedSize()
      // skips the same entries, so the size and the written bytes stay equal.
      if (this.fileIds != null && this.fileIds.length > 0) {
        for (int i = 0; i < this.fileIds.length; i++) {
          byte[] element = this.fileIds[i];
          if (element != null) {
            output.writeBytes(3, element);
          }
        }
      }
      if (this.opType != 0) {
        output.writeUInt32(4, this.opType);
      }
      super.writeTo(output);
    }

    /**
     * This must count exactly the bytes that writeTo() emits, field by field under the same
     * conditions, or a buffer sized from it would be too small or too large.
     */
    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.corpId != 0L) {
        size += CodedOutputByteBufferNano
            .computeUInt64Size(1, this.corpId);
      }
      if (this.vid != 0L) {
        size += CodedOutputByteBufferNano
            .computeUInt64Size(2, this.vid);
      }
      if (this.fileIds != null && this.fileIds.length > 0) {
        int dataCount = 0;
        int dataSize = 0;
        for (int i = 0; i < this.fileIds.length; i++) {
          byte[] element = this.fileIds[i];
          if (element != null) {
            dataCount++;
            dataSize += CodedOutputByteBufferNano
                .computeBytesSizeNoTag(element);
          }
        }
        size += dataSize;
        // Each element carries its own tag 26, which fits in one varint byte. For example, two
        // 5-byte ids give dataSize 2 * (1 length byte + 5) = 12, plus 2 tag bytes, for 14 in
        // total.
        size += 1 * dataCount;
      }
      if (this.opType != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(4, this.opType);
      }
      return size;
    }

    /**
     * Each tag is (field number << 3) | wire type. Fields may arrive in any order, and a field
     * seen twice is handled case by case below.
     */
    @Override
    public QyReportRecentPreviewListReq mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // Tag 0 means the input is exhausted.
          case 0:
            return this;
          default: {
            // Unrecognised tags are kept in unknownFieldData so they survive a re-serialize. A
            // false result means an end-group tag, which ends this message.
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // 8 = field 1, varint.
          case 8: {
            // uint64 is read into a signed long, so values above Long.MAX_VALUE appear negative
            // but keep their bits when written back.
            this.corpId = input.readUInt64();
            break;
          }
          case 16: {
            this.vid = input.readUInt64();
            break;
          }
          // 26 = field 3, length-delimited. New ids are appended after any already present, so
          // merging two inputs concatenates the lists instead of replacing them.
          case 26: {
            // Counts the run of consecutive tag-26 entries starting at the current one, then
            // rewinds, so the result is at least 1.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
            int i = this.fileIds == null ? 0 : this.fileIds.length;
            byte[][] newArray = new byte[i + arrayLength][];
            if (i != 0) {
              System.arraycopy(this.fileIds, 0, newArray, 0, i);
            }
            // Between elements, this consumes the next tag 26 that the count above already
            // accounted for.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = input.readBytes();
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = input.readBytes();
            this.fileIds = newArray;
            break;
          }
          // 32 = field 4, varint.
          case 32: {
            this.opType = input.readUInt32();
            break;
          }
        }
      }
    }

    /**
     * The whole array must hold exactly one message. Parse errors surface as
     * InvalidProtocolBufferNanoException.
     */
    public static QyReportRecentPreviewListReq parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyReportRecentPreviewListReq(), data);
    }

    /**
     * Reads until the input ends or an end-group tag appears, so the caller must bound the input
     * to a single message.
     */
    public static QyReportRecentPreviewListReq parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new QyReportRecentPreviewListReq().mergeFrom(input);
    }
  }

  /**
   * Response whose only field is a nested FileItemList (field 1). A null list means the field is
   * absent and is not written.
   */
  final class QyGetRecentPreviewListRsp extends ExtendableMessageNano<QyGetRecentPreviewListRsp> {

    private static volatile QyGetRecentPreviewListRsp _emptyArray[];
    public static QyGetRecentPreviewListRsp[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyGetRecentPreviewListRsp[0];
          }
        }
      }
      return _emptyArray;
    }

    public FileItemList list;

    public QyGetRecentPreviewListRsp() {
      clear();
    }

    public QyGetRecentPreviewListRsp clear() {
      list = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }
 
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.list != null) {
        output.writeMessage(1, this.list);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.list != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(1, this.list);
      }
      return size;
    }

    @Override
    public QyGetRecentPreviewListRsp mergeFrom(
            CodedInputByteBufferNano input)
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
          // 10 = field 1, length-delimited. A repeated occurrence merges into the existing list
          // object instead of replacing it.
          case 10: {
            if (this.list == null) {
              this.list = new FileItemList();
            }
            input.readMessage(this.list);
            break;
          }
        }
      }
    }

    public static QyGetRecentPreviewListRsp parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyGetRecentPreviewListRsp(), data);
    }

    public static QyGetRecentPreviewListRsp parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new QyGetRecentPreviewListRsp().mergeFrom(input);
    }
  }

  /**
   * Request carrying only corpId (field 1) and vid (field 2). Both are omitted from the output
   * when zero.
   */
  final class QyGetRecentPreviewListReq extends ExtendableMessageNano<QyGetRecentPreviewListReq> {

    private static volatile QyGetRecentPreviewListReq _emptyArray[];
    public static QyGetRecentPreviewListReq[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyGetRecentPreviewListReq[0];
          }
        }
      }
      return _emptyArray;
    }

    public long corpId;

    public long vid;

    public QyGetRecentPreviewListReq() {
      clear();
    }

    public QyGetRecentPreviewListReq clear() {
      corpId = 0L;
      vid = 0L;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }
 
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.corpId != 0L) {
        output.writeUInt64(1, this.corpId);
      }
      if (this.vid != 0L) {
        output.writeUInt64(2, this.vid);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.corpId != 0L) {
        size += CodedOutputByteBufferNano
            .computeUInt64Size(1, this.corpId);
      }
      if (this.vid != 0L) {
        size += CodedOutputByteBufferNano
            .computeUInt64Size(2, this.vid);
      }
      return size;
    }

    @Override
    public QyGetRecentPreviewListReq mergeFrom(
            CodedInputByteBufferNano input)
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
            this.corpId = input.readUInt64();
            break;
          }
          case 16: {
            this.vid = input.readUInt64();
            break;
          }
        }
      }
    }

    public static QyGetRecentPreviewListReq parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyGetRecentPreviewListReq(), data);
    }

    public static QyGetRecentPreviewListReq parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new QyGetRecentPreviewListReq().mergeFrom(input);
    }
  }

  /**
   * Three byte-string fields: fileId (tag 10), storeId (tag 18) and dfsStoreId (tag 26). Each is
   * omitted from the output when empty.
   */
  final class StoreOfflineCache extends ExtendableMessageNano<StoreOfflineCache> {

    private static volatile StoreOfflineCache _emptyArray[];
    public static StoreOfflineCache[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new StoreOfflineCache[0];
          }
        }
      }
      return _emptyArray;
    }

    public byte[] fileId;

    public byte[] storeId;

    public byte[] dfsStoreId;

    public StoreOfflineCache() {
      clear();
    }

    public StoreOfflineCache clear() {
      fileId = WireFormatNano.EMPTY_BYTES;
      storeId = WireFormatNano.EMPTY_BYTES;
      dfsStoreId = WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }
 
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // The comparison is by content, so any zero-length array counts as empty and is skipped, not
      // only the shared EMPTY_BYTES instance.
      if (!Arrays.equals(this.fileId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, this.fileId);
      }
      if (!Arrays.equals(this.storeId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, this.storeId);
      }
      if (!Arrays.equals(this.dfsStoreId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, this.dfsStoreId);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!Arrays.equals(this.fileId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano
            .computeBytesSize(1, this.fileId);
      }
      if (!Arrays.equals(this.storeId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano
            .computeBytesSize(2, this.storeId);
      }
      if (!Arrays.equals(this.dfsStoreId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano
            .computeBytesSize(3, this.dfsStoreId);
      }
      return size;
    }

    @Override
    public StoreOfflineCache mergeFrom(
            CodedInputByteBufferNano input)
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
            // For byte fields, a later occurrence replaces the earlier value. Nested messages
            // behave differently and merge.
            this.fileId = input.readBytes();
            break;
          }
          case 18: {
            this.storeId = input.readBytes();
            break;
          }
          case 26: {
            this.dfsStoreId = input.readBytes();
            break;
          }
        }
      }
    }

    public static StoreOfflineCache parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new StoreOfflineCache(), data);
    }

    public static StoreOfflineCache parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new StoreOfflineCache().mergeFrom(input);
    }
  }

  /**
   * Response holding a single nested QyFileApplyPermissionInfo (field 1). Null means absent.
   */
  final class QySendApplyFilePermissionRsp extends ExtendableMessageNano<QySendApplyFilePermissionRsp> {

    private static volatile QySendApplyFilePermissionRsp _emptyArray[];
    public static QySendApplyFilePermissionRsp[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QySendApplyFilePermissionRsp[0];
          }
        }
      }
      return _emptyArray;
    }

    public QyFileApplyPermissionInfo applyInfo;

    public QySendApplyFilePermissionRsp() {
      clear();
    }

    public QySendApplyFilePermissionRsp clear() {
      applyInfo = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }
 
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.applyInfo != null) {
        output.writeMessage(1, this.applyInfo);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.applyInfo != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(1, this.applyInfo);
      }
      return size;
    }

    @Override
    public QySendApplyFilePermissionRsp mergeFrom(
            CodedInputByteBufferNano input)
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
          // A second field-1 entry merges into the same applyInfo object rather than replacing it.
          case 10: {
            if (this.applyInfo == null) {
              this.applyInfo = new QyFileApplyPermissionInfo();
            }
            input.readMessage(this.applyInfo);
            break;
          }
        }
      }
    }

    public static QySendApplyFilePermissionRsp parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QySendApplyFilePermissionRsp(), data);
    }

    public static QySendApplyFilePermissionRsp parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new QySendApplyFilePermissionRsp().mergeFrom(input);
    }
  }

  /**
   * Request with corpId (1), vid (2), storeId (3) and applyReason (4). Zero ids and empty byte
   * arrays are left out of the output.
   */
  final class QySendApplyFilePermissionReq extends ExtendableMessageNano<QySendApplyFilePermissionReq> {

    private static volatile QySendApplyFilePermissionReq _emptyArray[];
    public static QySendApplyFilePermissionReq[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QySendApplyFilePermissionReq[0];
          }
        }
      }
      return _emptyArray;
    }

    public long corpId;

    public long vid;

    public byte[] storeId;

    public byte[] applyReason;

    public QySendApplyFilePermissionReq() {
      clear();
    }

    public QySendApplyFilePermissionReq clear() {
      corpId = 0L;
      vid = 0L;
      storeId = WireFormatNano.EMPTY_BYTES;
      applyReason = WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }
 
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.corpId != 0L) {
        output.writeUInt64(1, this.corpId);
      }
      if (this.vid != 0L) {
        output.writeUInt64(2, this.vid);
      }
      // The empty check is by content, matching computeSerializedSize(), so a zero-length storeId
      // is skipped in both places.
      if (!Arrays.equals(this.storeId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, this.storeId);
      }
      if (!Arrays.equals(this.applyReason, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(4, this.applyReason);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.corpId != 0L) {
        size += CodedOutputByteBufferNano
            .computeUInt64Size(1, this.corpId);
      }
      if (this.vid != 0L) {
        size += CodedOutputByteBufferNano
            .computeUInt64Size(2, this.vid);
      }
      if (!Arrays.equals(this.storeId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano
            .computeBytesSize(3, this.storeId);
      }
      if (!Arrays.equals(this.applyReason, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano
            .computeBytesSize(4, this.applyReason);
      }
      return size;
    }

    @Override
    public QySendApplyFilePermissionReq mergeFrom(
            CodedInputByteBufferNano input)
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
            this.corpId = input.readUInt64();
            break;
          }
          case 16: {
            this.vid = input.readUInt64();
            break;
          }
          case 26: {
            this.storeId = input.readBytes();
            break;
          }
          // 34 = field 4, length-delimited.
          case 34: {
            this.applyReason = input.readBytes();
            break;
          }
        }
      }
    }

    public static QySendApplyFilePermissionReq parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QySendApplyFilePermissionReq(), data);
    }

    public static QySendApplyFilePermissionReq parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new QySendApplyFilePermissionReq().mergeFrom(input);
    }
  }

  /**
   * Response with the same layout as QySendApplyFilePermissionRsp: one nested
   * QyFileApplyPermissionInfo at field 1.
   */
  final class QyGetFilePermissonInfoRsp extends ExtendableMessageNano<QyGetFilePermissonInfoRsp> {

    private static volatile QyGetFilePermissonInfoRsp _emptyArray[];
    public static QyGetFilePermissonInfoRsp[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyGetFilePermissonInfoRsp[0];
          }
        }
      }
      return _emptyArray;
    }

    public QyFileApplyPermissionInfo applyInfo;

    public QyGetFilePermissonInfoRsp() {
      clear();
    }

    public QyGetFilePermissonInfoRsp clear() {
      applyInfo = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }
 
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.applyInfo != null) {
        output.writeMessage(1, this.applyInfo);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.applyInfo != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(1, this.applyInfo);
      }
      return size;
    }

    @Override
    public QyGetFilePermissonInfoRsp mergeFrom(
            CodedInputByteBufferNano input)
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
          // As in the other responses, repeated field-1 entries merge into one applyInfo instance.
          case 10: {
            if (this.applyInfo == null) {
              this.applyInfo = new QyFileApplyPermissionInfo();
            }
            input.readMessage(this.applyInfo);
            break;
          }
        }
      }
    }

    public static QyGetFilePermissonInfoRsp parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyGetFilePermissonInfoRsp(), data);
    }

    public static QyGetFilePermissonInfoRsp parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new QyGetFilePermissonInfoRsp().mergeFrom(input);
    }
  }
}
