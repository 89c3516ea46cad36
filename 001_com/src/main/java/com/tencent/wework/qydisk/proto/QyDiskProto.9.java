package com.tencent.wework.qydisk.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.util.Arrays;

public interface QyDiskProto {

  /**
   * Request for forward info of several files. corpId and vid are uint64 fields 1 and 2, and
   * fileIds and linkUrls are repeated bytes fields 3 and 4.
   */
  final class QyGetFileForwardInfoReq extends
      ExtendableMessageNano<QyGetFileForwardInfoReq> {

    private static volatile QyGetFileForwardInfoReq[] _emptyArray;

    /**
     * Double-checked locking: the volatile field makes the array created under the shared lock
     * visible to other threads, and every caller gets the same zero-length instance.
     */
    public static QyGetFileForwardInfoReq[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyGetFileForwardInfoReq[0];
          }
        }
      }
      return _emptyArray;
    }

    // 请求企业Id
    public long corpId;

    public long vid;

    // 请求转发信息的多个文件id
    public byte[][] fileIds;

    public byte[][] linkUrls;

    public QyGetFileForwardInfoReq() {
      clear();
    }

    public QyGetFileForwardInfoReq clear() {
      corpId = 0L;
      vid = 0L;
      // Repeated fields start as the shared empty array rather than null, so callers can iterate
      // without a null check.
      fileIds = WireFormatNano.EMPTY_BYTES_ARRAY;
      linkUrls = WireFormatNano.EMPTY_BYTES_ARRAY;
      unknownFieldData = null;
      // -1 marks the cached size as stale, so the size is recomputed after clear.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Zero is the default and is not written, so a receiver sees 0 both for an explicit zero and
      // for an absent field.
      if (corpId != 0L) {
        output.writeUInt64(1, corpId);
      }
      if (vid != 0L) {
        output.writeUInt64(2, vid);
      }
      // Null elements are skipped, so a null slot is dropped from the wire and the parsed array
      // comes back shorter than the one sent.
      if (fileIds != null && fileIds.length > 0) {
        for (int i = 0; i < fileIds.length; i++) {
          byte[] element = fileIds[i];
          if (element != null) {
            output.writeBytes(3, element);
          }
        }
      }
      if (linkUrls != null && linkUrls.length > 0) {
        for (int i = 0; i < linkUrls.length; i++) {
          byte[] element = linkUrls[i];
          if (element != null) {
            output.writeBytes(4, element);
          }
        }
      }
      // Unknown fields kept from parsing are written after the known ones.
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
      if (fileIds != null && fileIds.length > 0) {
        int dataCount = 0;
        int dataSize = 0;
        for (int i = 0; i < fileIds.length; i++) {
          byte[] element = fileIds[i];
          if (element != null) {
            dataCount++;
            dataSize += CodedOutputByteBufferNano
                .computeBytesSizeNoTag(element);
          }
        }
        size += dataSize;
        // The tags 26 and 34 are below 128, so each takes one varint byte. For example, one 5-byte
        // id costs 1 tag byte + 1 length byte + 5 data bytes = 7. Null elements are neither
        // counted nor written, matching writeTo.
        size += 1 * dataCount;
      }
      if (linkUrls != null && linkUrls.length > 0) {
        int dataCount = 0;
        int dataSize = 0;
        for (int i = 0; i < linkUrls.length; i++) {
          byte[] element = linkUrls[i];
          if (element != null) {
            dataCount++;
            dataSize += CodedOutputByteBufferNano
                .computeBytesSizeNoTag(element);
          }
        }
        size += dataSize;
        size += 1 * dataCount;
      }
      return size;
    }

    @Override
    public QyGetFileForwardInfoReq mergeFrom(
            CodedInputByteBufferNano input) throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // readTag returns 0 when the input is exhausted.
          case 0:
            return this;
          // storeUnknownField keeps unrecognized fields so super.writeTo can write them back out.
          // It returns false on an end-group tag, which ends this message.
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            // uint64 values above Long.MAX_VALUE come back as negative longs, and writeUInt64
            // sends them out again with the same bits.
            corpId = input.readUInt64();
            break;
          }
          case 16: {
            vid = input.readUInt64();
            break;
          }
          // Tag 26 is field 3 with wire type 2, since (3 << 3) | 2 = 26.
          // getRepeatedFieldArrayLength counts the run of consecutive 26 tags and rewinds, so the
          // array grows once per run. With 2 ids already held and a run of 3, the new array has 5
          // slots and the old 2 are copied first, so merging appends rather than replaces.
          case 26: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input,
                26);
            int i = fileIds == null ? 0 : fileIds.length;
            byte[][] newArray = new byte[i + arrayLength][];
            if (i != 0) {
              System.arraycopy(fileIds, 0, newArray, 0, i);
            }
            // Every read but the last also consumes the next tag, which the count above guarantees
            // is 26 again. The tag after the last element is left for the outer readTag.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = input.readBytes();
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = input.readBytes();
            fileIds = newArray;
            break;
          }
          // Same scheme for linkUrls under tag 34, which is field 4 with wire type 2.
          case 34: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input,
                34);
            int i = linkUrls == null ? 0 : linkUrls.length;
            byte[][] newArray = new byte[i + arrayLength][];
            if (i != 0) {
              System.arraycopy(linkUrls, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = input.readBytes();
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = input.readBytes();
            linkUrls = newArray;
            break;
          }
        }
      }
    }

    public static QyGetFileForwardInfoReq parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      // Throws InvalidProtocolBufferNanoException on malformed or truncated data.
      return MessageNano.mergeFrom(new QyGetFileForwardInfoReq(), data);
    }

    public static QyGetFileForwardInfoReq parseFrom(
            CodedInputByteBufferNano input) throws java.io.IOException {
      return new QyGetFileForwardInfoReq().mergeFrom(input);
    }
  }

  /**
   * 获得文件(列表)转发时需要的文件信息
   *
   */
  final class QyFileForwardInfo extends
      ExtendableMessageNano<QyFileForwardInfo> {

    private static volatile QyFileForwardInfo[] _emptyArray;

    public static QyFileForwardInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyFileForwardInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    // 转发文件存储信息
    public QyFileStoreInfo storeInfo;

    // 转发链接信息
    public QyFileLinkInfo linkInfo;

    public QyFileForwardInfo() {
      clear();
    }

    public QyFileForwardInfo clear() {
      storeInfo = null;
      linkInfo = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (storeInfo != null) {
        output.writeMessage(1, storeInfo);
      }
      if (linkInfo != null) {
        output.writeMessage(2, linkInfo);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (storeInfo != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, storeInfo);
      }
      if (linkInfo != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, linkInfo);
      }
      return size;
    }

    @Override
    public QyFileForwardInfo mergeFrom(
            CodedInputByteBufferNano input) throws java.io.IOException {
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
            // A repeated occurrence of field 1 merges into the existing storeInfo instead of
            // replacing it, following protobuf rules for embedded messages.
            if (storeInfo == null) {
              storeInfo = new QyFileStoreInfo();
            }
            input.readMessage(storeInfo);
            break;
          }
          case 18: {
            if (linkInfo == null) {
              linkInfo = new QyFileLinkInfo();
            }
            input.readMessage(linkInfo);
            break;
          }
        }
      }
    }

    public static QyFileForwardInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyFileForwardInfo(), data);
    }

    public static QyFileForwardInfo parseFrom(
            CodedInputByteBufferNano input) throws java.io.IOException {
      return new QyFileForwardInfo().mergeFrom(input);
    }
  }

  /**
   * Storage details of one file. The byte fields are length-delimited and left out when empty, and
   * size is a uint64 left out when zero.
   */
  final class QyFileStoreInfo extends
      ExtendableMessageNano<QyFileStoreInfo> {

    private static volatile QyFileStoreInfo[] _emptyArray;

    public static QyFileStoreInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyFileStoreInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    // 文件id
    public byte[] fileId;

    // 存储Id
    public byte[] storeId;

    // md5值
    public byte[] md5;

    // 文件大小
    public long size;

    // 文件名字
    public byte[] name;

    public byte[] dfsStoreId;

    public byte[] encryKey;

    public QyFileStoreInfo() {
      clear();
    }

    public QyFileStoreInfo clear() {
      fileId = WireFormatNano.EMPTY_BYTES;
      storeId = WireFormatNano.EMPTY_BYTES;
      md5 = WireFormatNano.EMPTY_BYTES;
      size = 0L;
      name = WireFormatNano.EMPTY_BYTES;
      dfsStoreId = WireFormatNano.EMPTY_BYTES;
      encryKey = WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Arrays.equals compares content, so any zero-length array is left out, not only the shared
      // EMPTY_BYTES. The receiver then holds the default, so empty and unset cannot be told apart.
      if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, fileId);
      }
      if (!Arrays.equals(storeId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, storeId);
      }
      if (!Arrays.equals(md5, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, md5);
      }
      if (size != 0L) {
        output.writeUInt64(4, size);
      }
      if (!Arrays.equals(name, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(5, name);
      }
      if (!Arrays.equals(dfsStoreId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(6, dfsStoreId);
      }
      if (!Arrays.equals(encryKey, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(7, encryKey);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(1, fileId);
      }
      if (!Arrays.equals(storeId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(2, storeId);
      }
      if (!Arrays.equals(md5, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(3, md5);
      }
      // The local size shadows the field, so the field must be read as this.size here. Without
      // "this." the test would check the running total.
      if (this.size != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(4, this.size);
      }
      if (!Arrays.equals(name, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(5, name);
      }
      if (!Arrays.equals(dfsStoreId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(6, dfsStoreId);
      }
      if (!Arrays.equals(encryKey, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(7, encryKey);
      }
      return size;
    }

    @Override
    public QyFileStoreInfo mergeFrom(
            CodedInputByteBufferNano input) throws java.io.IOException {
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
            fileId = input.readBytes();
            break;
          }
          case 18: {
            storeId = input.readBytes();
            break;
          }
          case 26: {
            md5 = input.readBytes();
            break;
          }
          // Tag 32 is field 4 with wire type 0 (varint), since 4 << 3 = 32.
          case 32: {
            size = input.readUInt64();
            break;
          }
          case 42: {
            name = input.readBytes();
            break;
          }
          case 50: {
            dfsStoreId = input.readBytes();
            break;
          }
          case 58: {
            encryKey = input.readBytes();
            break;
          }
        }
      }
    }

    public static QyFileStoreInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyFileStoreInfo(), data);
    }

    public static QyFileStoreInfo parseFrom(
            CodedInputByteBufferNano input) throws java.io.IOException {
      return new QyFileStoreInfo().mergeFrom(input);
    }
  }

  /**
   * Link details as four bytes fields, each left out when empty.
   */
  final class QyFileLinkInfo extends ExtendableMessageNano<QyFileLinkInfo> {

    private static volatile QyFileLinkInfo[] _emptyArray;

    public static QyFileLinkInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyFileLinkInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    // 链接url地址
    public byte[] url;

    // 链接封面url
    public byte[] coverUrl;

    // 链接标题
    public byte[] title;

    // 链接描述
    public byte[] description;

    public QyFileLinkInfo() {
      clear();
    }

    public QyFileLinkInfo clear() {
      url = WireFormatNano.EMPTY_BYTES;
      coverUrl = WireFormatNano.EMPTY_BYTES;
      title = WireFormatNano.EMPTY_BYTES;
      description = WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!Arrays.equals(url, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, url);
      }
      if (!Arrays.equals(coverUrl, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, coverUrl);
      }
      if (!Arrays.equals(title, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, title);
      }
      if (!Arrays.equals(description, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(4, description);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!Arrays.equals(url, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(1, url);
      }
      if (!Arrays.equals(coverUrl, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(2, coverUrl);
      }
      if (!Arrays.equals(title, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(3, title);
      }
      if (!Arrays.equals(description, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(4, description);
      }
      return size;
    }

    @Override
    public QyFileLinkInfo mergeFrom(
            CodedInputByteBufferNano input) throws java.io.IOException {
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
            url = input.readBytes();
            break;
          }
          case 18: {
            coverUrl = input.readBytes();
            break;
          }
          case 26: {
            title = input.readBytes();
            break;
          }
          case 34: {
            description = input.readBytes();
            break;
          }
        }
      }
    }

    public static QyFileLinkInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyFileLinkInfo(), data);
    }

    public static QyFileLinkInfo parseFrom(
            CodedInputByteBufferNano input) throws java.io.IOException {
      return new QyFileLinkInfo().mergeFrom(input);
    }
  }

  /**
   * Holds a single int32 type, which is not written when 0.
   */
  final class SortFileTypePackage extends
      ExtendableMessageNano<SortFileTypePackage> {

    private static volatile SortFileTypePackage[] _emptyArray;

    public static SortFileTypePackage[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SortFileTypePackage[0];
          }
        }
      }
      return _emptyArray;
    }

    // 文件类型
    public int type;

    public SortFileTypePackage() {
      clear();
    }

    public SortFileTypePackage clear() {
      type = 0;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // A negative type is sign-extended to 64 bits and takes a 10-byte varint.
      if (type != 0) {
        output.writeInt32(1, type);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, type);
      }
      return size;
    }

    @Override
    public SortFileTypePackage mergeFrom(
            CodedInputByteBufferNano input) throws java.io.IOException {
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
            type = input.readInt32();
            break;
          }
        }
      }
    }

    public static SortFileTypePackage parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new SortFileTypePackage(), data);
    }

    public static SortFileTypePackage parseFrom(
            CodedInputByteBufferNano input) throws java.io.IOException {
      return new SortFileTypePackage().mergeFrom(input);
    }
  }
}
