package com.tencent.wework.qydisk.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.util.Arrays;

public interface QyDiskProto {

  public static final class QyFileApplyPermissionInfo extends ExtendableMessageNano<QyFileApplyPermissionInfo> {
    private static volatile QyFileApplyPermissionInfo[] _emptyArray;

    /**
     * Double-checked locking on a volatile field: every caller gets the same zero-length array,
     * which clear() in other messages uses as the default for repeated fields.
     */
    public static QyFileApplyPermissionInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyFileApplyPermissionInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    public int applyState;

    public QyFileApplyPermissionInitInfo applyInitInfo;

    public QyFileApplyPermissionTipInfo applyTipInfo;

    /**
     * clear() puts every field at its protobuf default, so a fresh instance serializes to zero
     * bytes.
     */
    public QyFileApplyPermissionInfo() {
      clear();
    }

    public QyFileApplyPermissionInfo clear() {
      applyState = 0;
      applyInitInfo = null;
      applyTipInfo = null;
      unknownFieldData = null;
      // -1 marks the size as not yet computed, so a size cached before clearing is never reused.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Zero is the default and is not written. A reader that sees no field 1 leaves applyState at
      // 0, so 0 and absent cannot be told apart. The field is written as uint32, so a negative int
      // goes out as its unsigned 32-bit value.
      if (this.applyState != 0) {
        output.writeUInt32(1, this.applyState);
      }
      if (this.applyInitInfo != null) {
        output.writeMessage(2, this.applyInitInfo);
      }
      if (this.applyTipInfo != null) {
        output.writeMessage(3, this.applyTipInfo);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.applyState != 0) {
        size += CodedOutputByteBufferNano.computeUInt32Size(1, this.applyState);
      }
      if (this.applyInitInfo != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.applyInitInfo);
      }
      if (this.applyTipInfo != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.applyTipInfo);
      }
      return size;
    }

    @Override
    public QyFileApplyPermissionInfo mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        // Each tag is (field number << 3) | wire type. So 8 is field 1 as a varint, 18 is (2 << 3)
        // | 2 for a length-delimited field 2, and 26 is field 3. A new case must use this
        // encoding, or the field falls into default.
        switch (tag) {
          // readTag returns 0 at the end of the input, which ends this message.
          case 0:
            return this;
          case 8: {
            this.applyState = input.readUInt32();
            break;
          }
          case 18: {
            // A nested message that appears more than once is merged into the existing instance
            // rather than replacing it, so later fields overwrite only what they carry.
            if (this.applyInitInfo == null) {
              this.applyInitInfo = new QyFileApplyPermissionInitInfo();
            }
            input.readMessage(this.applyInitInfo);
            break;
          }
          case 26: {
            if (this.applyTipInfo == null) {
              this.applyTipInfo = new QyFileApplyPermissionTipInfo();
            }
            input.readMessage(this.applyTipInfo);
            break;
          }
          default: {
            // Tags with no case are kept in unknownFieldData and written back by super.writeTo. A
            // false return, from an end-group tag, stops parsing this message.
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    public static QyFileApplyPermissionInfo parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      // Parses one complete buffer. Malformed input throws InvalidProtocolBufferNanoException.
      return MessageNano.mergeFrom(new QyFileApplyPermissionInfo(), data);
    }

    public static QyFileApplyPermissionInfo parseFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      // This reads until the end of input or an end-group tag, so the stream must hold only this
      // message.
      return new QyFileApplyPermissionInfo().mergeFrom(input);
    }
  }

  public static final class QyGetFilePermissonInfoReq extends ExtendableMessageNano<QyGetFilePermissonInfoReq> {
    private static volatile QyGetFilePermissonInfoReq[] _emptyArray;

    public static QyGetFilePermissonInfoReq[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyGetFilePermissonInfoReq[0];
          }
        }
      }
      return _emptyArray;
    }

    public long corpId;

    public long vid;

    public byte[] storeId;

    public QyGetFilePermissonInfoReq() {
      clear();
    }

    public QyGetFilePermissonInfoReq clear() {
      corpId = 0L;
      vid = 0L;
      // This is the shared empty default; a zero-length storeId is never written.
      storeId = WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Ids are written as uint64, so a negative long is encoded as a ten-byte varint rather than
      // rejected. Example: corpId 1 costs 2 bytes, one for the tag and one for the value.
      if (this.corpId != 0L) {
        output.writeUInt64(1, this.corpId);
      }
      if (this.vid != 0L) {
        output.writeUInt64(2, this.vid);
      }
      // Arrays.equals compares contents, so any zero-length array, not only EMPTY_BYTES itself,
      // counts as unset and is left out.
      if (!Arrays.equals(this.storeId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, this.storeId);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.corpId != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(1, this.corpId);
      }
      if (this.vid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(2, this.vid);
      }
      if (!Arrays.equals(this.storeId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(3, this.storeId);
      }
      return size;
    }

    @Override
    public QyGetFilePermissonInfoReq mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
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
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    public static QyGetFilePermissonInfoReq parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyGetFilePermissonInfoReq(), data);
    }

    public static QyGetFilePermissonInfoReq parseFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new QyGetFilePermissonInfoReq().mergeFrom(input);
    }
  }

  public static final class QyFileApplyPermissionTipInfo extends ExtendableMessageNano<QyFileApplyPermissionTipInfo> {
    private static volatile QyFileApplyPermissionTipInfo[] _emptyArray;

    public static QyFileApplyPermissionTipInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyFileApplyPermissionTipInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    public byte[] navTitle;

    public byte[] iconUrl;

    public byte[] applyTips;

    public byte[] applyDesc;

    public QyFileApplyPermissionTipInfo() {
      clear();
    }

    public QyFileApplyPermissionTipInfo clear() {
      navTitle = WireFormatNano.EMPTY_BYTES;
      iconUrl = WireFormatNano.EMPTY_BYTES;
      applyTips = WireFormatNano.EMPTY_BYTES;
      applyDesc = WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!Arrays.equals(this.navTitle, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, this.navTitle);
      }
      if (!Arrays.equals(this.iconUrl, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, this.iconUrl);
      }
      if (!Arrays.equals(this.applyTips, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, this.applyTips);
      }
      if (!Arrays.equals(this.applyDesc, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(4, this.applyDesc);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!Arrays.equals(this.navTitle, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(1, this.navTitle);
      }
      if (!Arrays.equals(this.iconUrl, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(2, this.iconUrl);
      }
      if (!Arrays.equals(this.applyTips, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(3, this.applyTips);
      }
      if (!Arrays.equals(this.applyDesc, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(4, this.applyDesc);
      }
      return size;
    }

    @Override
    public QyFileApplyPermissionTipInfo mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            this.navTitle = input.readBytes();
            break;
          }
          case 18: {
            this.iconUrl = input.readBytes();
            break;
          }
          case 26: {
            this.applyTips = input.readBytes();
            break;
          }
          case 34: {
            this.applyDesc = input.readBytes();
            break;
          }
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    public static QyFileApplyPermissionTipInfo parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyFileApplyPermissionTipInfo(), data);
    }

    public static QyFileApplyPermissionTipInfo parseFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new QyFileApplyPermissionTipInfo().mergeFrom(input);
    }
  }

  public static final class QyFileApplyPermissionInitInfo extends ExtendableMessageNano<QyFileApplyPermissionInitInfo> {
    private static volatile QyFileApplyPermissionInitInfo[] _emptyArray;

    public static QyFileApplyPermissionInitInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyFileApplyPermissionInitInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    public byte[] iconUrl;

    public byte[] title;

    public byte[] description;

    public byte[] btnText;

    public byte[] applyReason;

    public QyFileApplyPermissionInitInfo() {
      clear();
    }

    public QyFileApplyPermissionInitInfo clear() {
      iconUrl = WireFormatNano.EMPTY_BYTES;
      title = WireFormatNano.EMPTY_BYTES;
      description = WireFormatNano.EMPTY_BYTES;
      btnText = WireFormatNano.EMPTY_BYTES;
      applyReason = WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!Arrays.equals(this.iconUrl, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, this.iconUrl);
      }
      if (!Arrays.equals(this.title, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, this.title);
      }
      if (!Arrays.equals(this.description, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, this.description);
      }
      if (!Arrays.equals(this.btnText, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(4, this.btnText);
      }
      if (!Arrays.equals(this.applyReason, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(5, this.applyReason);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!Arrays.equals(this.iconUrl, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(1, this.iconUrl);
      }
      if (!Arrays.equals(this.title, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(2, this.title);
      }
      if (!Arrays.equals(this.description, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(3, this.description);
      }
      if (!Arrays.equals(this.btnText, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(4, this.btnText);
      }
      if (!Arrays.equals(this.applyReason, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(5, this.applyReason);
      }
      return size;
    }

    @Override
    public QyFileApplyPermissionInitInfo mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            this.iconUrl = input.readBytes();
            break;
          }
          case 18: {
            this.title = input.readBytes();
            break;
          }
          case 26: {
            this.description = input.readBytes();
            break;
          }
          case 34: {
            this.btnText = input.readBytes();
            break;
          }
          case 42: {
            this.applyReason = input.readBytes();
            break;
          }
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    public static QyFileApplyPermissionInitInfo parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyFileApplyPermissionInitInfo(), data);
    }

    public static QyFileApplyPermissionInitInfo parseFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new QyFileApplyPermissionInitInfo().mergeFrom(input);
    }
  }

  public static final class QyGetFileForwardInfoRsp extends ExtendableMessageNano<QyGetFileForwardInfoRsp> {
    private static volatile QyGetFileForwardInfoRsp[] _emptyArray;

    public static QyGetFileForwardInfoRsp[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyGetFileForwardInfoRsp[0];
          }
        }
      }
      return _emptyArray;
    }

    public QyFileForwardInfo[] fileInfos;

    public QyFileForwardInfo[] linkInfos;

    public QyGetFileForwardInfoRsp() {
      clear();
    }

    public QyGetFileForwardInfoRsp clear() {
      fileInfos = QyFileForwardInfo.emptyArray();
      linkInfos = QyFileForwardInfo.emptyArray();
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Null elements are skipped here and in computeSerializedSize. They are dropped on a round
      // trip, so the parsed list can be shorter than the one written.
      if (this.fileInfos != null && this.fileInfos.length > 0) {
        for (int i = 0; i < this.fileInfos.length; i++) {
          QyFileForwardInfo element = this.fileInfos[i];
          if (element != null) {
            output.writeMessage(1, element);
          }
        }
      }
      if (this.linkInfos != null && this.linkInfos.length > 0) {
        for (int i = 0; i < this.linkInfos.length; i++) {
          QyFileForwardInfo element = this.linkInfos[i];
          if (element != null) {
            output.writeMessage(2, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.fileInfos != null && this.fileInfos.length > 0) {
        for (int i = 0; i < this.fileInfos.length; i++) {
          QyFileForwardInfo element = this.fileInfos[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
          }
        }
      }
      if (this.linkInfos != null && this.linkInfos.length > 0) {
        for (int i = 0; i < this.linkInfos.length; i++) {
          QyFileForwardInfo element = this.linkInfos[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, element);
          }
        }
      }
      return size;
    }

    @Override
    public QyGetFileForwardInfoRsp mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            // getRepeatedFieldArrayLength counts this run of consecutive tag-10 records and
            // rewinds, so the array is grown only once per run. Elements already held are kept and
            // the new ones are appended, so merging twice concatenates the lists instead of
            // replacing them.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
            int i = this.fileInfos == null ? 0 : this.fileInfos.length;
            QyFileForwardInfo[] newArray = new QyFileForwardInfo[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.fileInfos, 0, newArray, 0, i);
            }
            // The outer loop has already read the tag of the first element. Each pass reads one
            // element and then the next tag, and the final tag is left for the outer loop.
            // Example: three tag-10 records on an empty array give arrayLength 3, so there are two
            // passes here and one read below.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new QyFileForwardInfo();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new QyFileForwardInfo();
            input.readMessage(newArray[i]);
            this.fileInfos = newArray;
            break;
          }
          case 18: {
            // This is the same run-and-append scheme as fileInfos, for the tag-18 run. Both lists
            // hold QyFileForwardInfo and are kept apart on the wire only by field number.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
            int i = this.linkInfos == null ? 0 : this.linkInfos.length;
            QyFileForwardInfo[] newArray = new QyFileForwardInfo[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.linkInfos, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new QyFileForwardInfo();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new QyFileForwardInfo();
            input.readMessage(newArray[i]);
            this.linkInfos = newArray;
            break;
          }
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    public static QyGetFileForwardInfoRsp parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyGetFileForwardInfoRsp(), data);
    }

    public static QyGetFileForwardInfoRsp parseFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new QyGetFileForwardInfoRsp().mergeFrom(input);
    }
  }
}
