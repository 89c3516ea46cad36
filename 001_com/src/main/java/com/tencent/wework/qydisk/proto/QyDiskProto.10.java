package com.tencent.wework.qydisk.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public interface QyDiskProto {

  /**
   * 链接定位文件 返回
   */
  public static final class LocateFileByShareLinkResp extends
      ExtendableMessageNano<LocateFileByShareLinkResp> {

    private static volatile LocateFileByShareLinkResp[] _emptyArray;
    public static LocateFileByShareLinkResp[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        // The second null check under the shared lock keeps two threads from each creating an
        // array. The volatile field lets readers outside the lock see the finished value.
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new LocateFileByShareLinkResp[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional bool has_permission = 1;
    public boolean hasPermission;

    // optional bytes file_id = 2;
    public byte[] fileId;

    // optional bytes father_id = 3;
    public byte[] fatherId;

    // optional bytes space_id = 4;
    public byte[] spaceId;

    // type = 5 (enum, values 1..4, default 1)
    public int type;

    // type_v2 = 6 (enum, values 1..4, default 1)
    public int typeV2;

    public LocateFileByShareLinkResp() {
      clear();
    }

    public LocateFileByShareLinkResp clear() {
      hasPermission = false;
      fileId = WireFormatNano.EMPTY_BYTES;
      fatherId = WireFormatNano.EMPTY_BYTES;
      spaceId = WireFormatNano.EMPTY_BYTES;
      // The enum fields start at 1, not 0, so a fresh instance and one parsed from empty input
      // both hold 1.
      type = 1;
      typeV2 = 1;
      unknownFieldData = null;
      // -1 marks the cached size as not computed, so the next size query recomputes it after the
      // fields were reset.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // false is the default, so a false value is omitted and reads back as false through clear().
      if (hasPermission != false) {
        output.writeBool(1, hasPermission);
      }
      if (!java.util.Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, fileId);
      }
      if (!java.util.Arrays.equals(fatherId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, fatherId);
      }
      if (!java.util.Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(4, spaceId);
      }
      // 1 is the default set by clear(), so it is never put on the wire. A reader restores it
      // through its own clear(), which means an explicit 1 cannot be told apart from an absent
      // field.
      if (type != 1) {
        output.writeInt32(5, type);
      }
      if (typeV2 != 1) {
        output.writeInt32(6, typeV2);
      }
      // Unknown fields kept by mergeFrom are written after the known fields, so data from a newer
      // schema survives a read and write round trip.
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      // Every condition here must match writeTo exactly. The size is used as the length prefix
      // when this message is nested, and a mismatch would corrupt the enclosing stream.
      int size = super.computeSerializedSize();
      if (hasPermission != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(1, hasPermission);
      }
      if (!java.util.Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(2, fileId);
      }
      if (!java.util.Arrays.equals(fatherId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(3, fatherId);
      }
      if (!java.util.Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(4, spaceId);
      }
      if (type != 1) {
        size += CodedOutputByteBufferNano.computeInt32Size(5, type);
      }
      if (typeV2 != 1) {
        size += CodedOutputByteBufferNano.computeInt32Size(6, typeV2);
      }
      return size;
    }

    @Override
    public LocateFileByShareLinkResp mergeFrom(
        CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // readTag yields 0 at the end of the buffer or of the current length limit, which ends
          // this message.
          case 0:
            return this;
          default: {
            // storeUnknownField keeps fields this class does not know. When it returns false,
            // parsing of this message stops and the fields read so far are returned.
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            hasPermission = input.readBool();
            break;
          }
          // Tag 18 is (2 << 3) | 2, field 2 as length-delimited. In the same way, 26, 34 and 58
          // are fields 3, 4 and 7.
          case 18: {
            fileId = input.readBytes();
            break;
          }
          case 26: {
            fatherId = input.readBytes();
            break;
          }
          case 34: {
            spaceId = input.readBytes();
            break;
          }
          // Tag 40 is (5 << 3) | 0, which is field 5 with varint wire type. Tag 48 is (6 << 3) | 0
          // for type_v2.
          case 40: {
            int value = input.readInt32();
            // Values outside 1..4 are read and then dropped, so the field keeps whatever it held
            // before: 1 after clear(), or an earlier valid value if the tag appeared twice. Unlike
            // other unrecognised data, the dropped value is not kept as an unknown field, so it is
            // lost on re-serialization.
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
          case 48: {
            int value = input.readInt32();
            switch (value) {
              case 1:
              case 2:
              case 3:
              case 4:
                typeV2 = value;
                break;
            }
            break;
          }
        }
      }
    }

    public static LocateFileByShareLinkResp parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      // This parses a fresh instance from a complete buffer. It throws
      // InvalidProtocolBufferNanoException on malformed input rather than returning a partial
      // result.
      return MessageNano.mergeFrom(new LocateFileByShareLinkResp(), data);
    }

    public static LocateFileByShareLinkResp parseFrom(
        CodedInputByteBufferNano input)
        throws java.io.IOException {
      // This reads until readTag returns 0, that is, to the end of the input or its current limit.
      // No length prefix is expected before the message.
      return new LocateFileByShareLinkResp().mergeFrom(input);
    }
  }

  /**
   * 链接定位文件 请求
   */
  public static final class LocateFileByShareLinkReq extends
      ExtendableMessageNano<LocateFileByShareLinkReq> {

    private static volatile LocateFileByShareLinkReq[] _emptyArray;
    public static LocateFileByShareLinkReq[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new LocateFileByShareLinkReq[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional uint64 corp_id = 1;
    public long corpId;

    // optional uint64 vid = 2;
    public long vid;

    // optional bytes share_url = 3;
    public byte[] shareUrl;

    // optional bytes share_code = 4;
    public byte[] shareCode;

    // optional uint32 type = 5;
    public int type;

    // optional bytes file_id = 6;
    public byte[] fileId;

    // optional bytes space_id = 7;
    public byte[] spaceId;

    public LocateFileByShareLinkReq() {
      clear();
    }

    public LocateFileByShareLinkReq clear() {
      corpId = 0L;
      vid = 0L;
      shareUrl = WireFormatNano.EMPTY_BYTES;
      shareCode = WireFormatNano.EMPTY_BYTES;
      type = 0;
      fileId = WireFormatNano.EMPTY_BYTES;
      spaceId = WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // corp_id and vid are uint64 held in a signed long. Values above Long.MAX_VALUE show up as
      // negative here but are written as their unsigned bit pattern, and the check against 0 still
      // holds.
      if (corpId != 0L) {
        output.writeUInt64(1, corpId);
      }
      if (vid != 0L) {
        output.writeUInt64(2, vid);
      }
      if (!java.util.Arrays.equals(shareUrl, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, shareUrl);
      }
      if (!java.util.Arrays.equals(shareCode, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(4, shareCode);
      }
      // type is a uint32 stored in an int with no range check, unlike the enum fields of the
      // response. Values of 2^31 and above read back as negative numbers.
      if (type != 0) {
        output.writeUInt32(5, type);
      }
      if (!java.util.Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(6, fileId);
      }
      if (!java.util.Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(7, spaceId);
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
      if (!java.util.Arrays.equals(shareUrl, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(3, shareUrl);
      }
      if (!java.util.Arrays.equals(shareCode, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(4, shareCode);
      }
      if (type != 0) {
        size += CodedOutputByteBufferNano.computeUInt32Size(5, type);
      }
      if (!java.util.Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(6, fileId);
      }
      if (!java.util.Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(7, spaceId);
      }
      return size;
    }

    @Override
    public LocateFileByShareLinkReq mergeFrom(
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
            corpId = input.readUInt64();
            break;
          }
          case 16: {
            vid = input.readUInt64();
            break;
          }
          case 26: {
            shareUrl = input.readBytes();
            break;
          }
          case 34: {
            shareCode = input.readBytes();
            break;
          }
          case 40: {
            // Any uint32 is accepted here as-is. No filtering to a fixed set of values is done.
            type = input.readUInt32();
            break;
          }
          case 50: {
            fileId = input.readBytes();
            break;
          }
          case 58: {
            spaceId = input.readBytes();
            break;
          }
        }
      }
    }

    public static LocateFileByShareLinkReq parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new LocateFileByShareLinkReq(), data);
    }

    public static LocateFileByShareLinkReq parseFrom(
        CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new LocateFileByShareLinkReq().mergeFrom(input);
    }
  }

  /**
   * The response carries only the setting, at field 5, and it stays null when that field is absent
   * from the input.
   */
  public static final class QyCorpSettingMgrResp extends
      ExtendableMessageNano<QyCorpSettingMgrResp> {

    private static volatile QyCorpSettingMgrResp[] _emptyArray;
    public static QyCorpSettingMgrResp[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyCorpSettingMgrResp[0];
          }
        }
      }
      return _emptyArray;
    }

    // setting = 5
    public QyCorpSetting setting;

    public QyCorpSettingMgrResp() {
      clear();
    }

    public QyCorpSettingMgrResp clear() {
      setting = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Any non-null setting is written, even one whose flags are all false. It then goes out as a
      // zero-length nested message, which the reader sees as a present but default QyCorpSetting
      // rather than null.
      if (setting != null) {
        output.writeMessage(5, setting);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (setting != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, setting);
      }
      return size;
    }

    @Override
    public QyCorpSettingMgrResp mergeFrom(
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
          // Tag 42 is (5 << 3) | 2, so setting is field 5 in this response, while
          // QyCorpSettingMgrReq carries it as field 4. Each class must keep its own number.
          case 42: {
            // An existing instance is reused, so a repeated field-5 entry merges into it instead
            // of replacing it, as protobuf requires for embedded messages.
            if (setting == null) {
              setting = new QyCorpSetting();
            }
            input.readMessage(setting);
            break;
          }
        }
      }
    }

    public static QyCorpSettingMgrResp parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyCorpSettingMgrResp(), data);
    }

    public static QyCorpSettingMgrResp parseFrom(
        CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new QyCorpSettingMgrResp().mergeFrom(input);
    }
  }

  public static final class QyCorpSettingMgrReq extends
      ExtendableMessageNano<QyCorpSettingMgrReq> {

    private static volatile QyCorpSettingMgrReq[] _emptyArray;
    public static QyCorpSettingMgrReq[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyCorpSettingMgrReq[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional uint32 type = 1;
    public int type;

    // optional uint64 corp_id = 2;
    public long corpId;

    // optional uint64 vid = 3;
    public long vid;

    // setting = 4
    public QyCorpSetting setting;

    public QyCorpSettingMgrReq() {
      clear();
    }

    public QyCorpSettingMgrReq clear() {
      type = 0;
      corpId = 0L;
      vid = 0L;
      setting = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (type != 0) {
        output.writeUInt32(1, type);
      }
      if (corpId != 0L) {
        output.writeUInt64(2, corpId);
      }
      if (vid != 0L) {
        output.writeUInt64(3, vid);
      }
      if (setting != null) {
        output.writeMessage(4, setting);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (type != 0) {
        size += CodedOutputByteBufferNano.computeUInt32Size(1, type);
      }
      if (corpId != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(2, corpId);
      }
      if (vid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(3, vid);
      }
      if (setting != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, setting);
      }
      return size;
    }

    @Override
    public QyCorpSettingMgrReq mergeFrom(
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
            type = input.readUInt32();
            break;
          }
          case 16: {
            corpId = input.readUInt64();
            break;
          }
          case 24: {
            vid = input.readUInt64();
            break;
          }
          // Tag 34 is (4 << 3) | 2, which is setting as field 4 in the request.
          case 34: {
            if (setting == null) {
              setting = new QyCorpSetting();
            }
            input.readMessage(setting);
            break;
          }
        }
      }
    }

    public static QyCorpSettingMgrReq parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyCorpSettingMgrReq(), data);
    }

    public static QyCorpSettingMgrReq parseFrom(
        CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new QyCorpSettingMgrReq().mergeFrom(input);
    }
  }

  /**
   * This holds three switches, all false by default. A false switch is never written, so the
   * receiver cannot tell "off" from "not sent".
   */
  public static final class QyCorpSetting extends
      ExtendableMessageNano<QyCorpSetting> {

    private static volatile QyCorpSetting[] _emptyArray;
    public static QyCorpSetting[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QyCorpSetting[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional bool open = 1;
    public boolean open;

    // optional bool doc_share_external = 2;
    public boolean docShareExternal;

    // optional bool file_share_external = 3;
    public boolean fileShareExternal;

    public QyCorpSetting() {
      clear();
    }

    public QyCorpSetting clear() {
      open = false;
      docShareExternal = false;
      fileShareExternal = false;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (open != false) {
        output.writeBool(1, open);
      }
      if (docShareExternal != false) {
        output.writeBool(2, docShareExternal);
      }
      if (fileShareExternal != false) {
        output.writeBool(3, fileShareExternal);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (open != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(1, open);
      }
      if (docShareExternal != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(2, docShareExternal);
      }
      if (fileShareExternal != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(3, fileShareExternal);
      }
      return size;
    }

    @Override
    public QyCorpSetting mergeFrom(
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
          // Tags 8, 16 and 24 are fields 1, 2 and 3 with varint wire type. Any nonzero varint
          // reads as true.
          case 8: {
            open = input.readBool();
            break;
          }
          case 16: {
            docShareExternal = input.readBool();
            break;
          }
          case 24: {
            fileShareExternal = input.readBool();
            break;
          }
        }
      }
    }

    public static QyCorpSetting parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new QyCorpSetting(), data);
    }

    public static QyCorpSetting parseFrom(
        CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new QyCorpSetting().mergeFrom(input);
    }
  }

  /**
   * 分享卡片
   */
  public static final class ShareCardMgrResp extends
      ExtendableMessageNano<ShareCardMgrResp> {

    private static volatile ShareCardMgrResp[] _emptyArray;
    public static ShareCardMgrResp[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ShareCardMgrResp[0];
          }
        }
      }
      return _emptyArray;
    }

    public ShareCardMgrResp() {
      clear();
    }

    /**
     * This message declares no fields. writeTo and computeSerializedSize are not overridden, so
     * only the unknown fields kept during parsing are emitted.
     */
    public ShareCardMgrResp clear() {
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public ShareCardMgrResp mergeFrom(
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
        }
      }
    }

    public static ShareCardMgrResp parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ShareCardMgrResp(), data);
    }

    public static ShareCardMgrResp parseFrom(
        CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ShareCardMgrResp().mergeFrom(input);
    }
  }
}
