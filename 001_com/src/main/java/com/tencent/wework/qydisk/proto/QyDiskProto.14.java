package com.tencent.wework.qydisk.proto;

public interface QyDiskProto {

  public final static class SetDocSavePathReq extends
      com.google.protobuf.nano.ExtendableMessageNano<SetDocSavePathReq> {

    /**
     * This is a lazily created, shared zero-length array. volatile together with the second null
     * check under the lock ensures every thread sees the same fully built instance.
     */
    private static volatile SetDocSavePathReq[] _emptyArray;
    public static SetDocSavePathReq[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SetDocSavePathReq[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional uint64 corp_id = 1;
    public long corpId;

    // optional uint64 vid = 2;
    public long vid;

    // optional bytes dest_father_id = 3;
    public byte[] destFatherId;

    public SetDocSavePathReq() {
      clear();
    }

    public SetDocSavePathReq clear() {
      corpId = 0L;
      vid = 0L;
      destFatherId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      // Dropping unknownFieldData discards unknown fields kept from an earlier parse, so clear()
      // leaves nothing for super.writeTo to echo.
      unknownFieldData = null;
      // -1 marks the serialized size as not yet computed, so the next size query recomputes it
      // instead of reusing a stale value.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // A zero id is treated as unset and is not written, so a receiver cannot tell 0 from absent.
      // uint64 is held in a signed long, so values of 2^63 and above appear negative in Java but
      // still go out unchanged.
      if (this.corpId != 0L) {
        output.writeUInt64(1, this.corpId);
      }
      if (this.vid != 0L) {
        output.writeUInt64(2, this.vid);
      }
      // Arrays.equals compares contents, so any zero-length array is omitted, not only the shared
      // EMPTY_BYTES instance.
      if (!java.util.Arrays.equals(this.destFatherId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, this.destFatherId);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      // The size starts with the extension and unknown-field bytes from the superclass, which
      // super.writeTo also emits. Each following term must use the same skip test as writeTo.
      int size = super.computeSerializedSize();
      if (this.corpId != 0L) {
        // This counts one tag byte plus the varint of the value. For example, corpId 300 costs 1 +
        // 2 = 3 bytes.
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(1, this.corpId);
      }
      if (this.vid != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(2, this.vid);
      }
      if (!java.util.Arrays.equals(this.destFatherId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        // This counts the tag, a varint length, and then the raw bytes. For example, a 5-byte id
        // costs 1 + 1 + 5 = 7 bytes.
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(3, this.destFatherId);
      }
      return size;
    }

    @Override
    public SetDocSavePathReq mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // readTag returns 0 at the end of the input, so this is the normal exit. Fields that
          // never appeared keep whatever value they had before the merge.
          case 0:
            return this;
          // default is placed first, but Java still only takes it for tags that match no case
          // below. Unknown fields are kept, and super.writeTo writes them back out, so they
          // survive a parse and re-serialize. When storeUnknownField returns false, parsing stops
          // and the message is returned as it stands.
          default: {
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tags combine the field number and wire type as number << 3 | type. Here 8 is field 1
          // as a varint (1 << 3 | 0), 16 is field 2, and 26 is field 3 length-delimited (3 << 3 |
          // 2). If a field repeats in the input, the last value read wins.
          case 8: {
            this.corpId = input.readUInt64();
            break;
          }
          case 16: {
            this.vid = input.readUInt64();
            break;
          }
          case 26: {
            this.destFatherId = input.readBytes();
            break;
          }
        }
      }
    }

    /**
     * The bytes are merged into a freshly cleared message, so defaults apply to every field
     * missing from the data. Malformed input raises InvalidProtocolBufferNanoException.
     */
    public static SetDocSavePathReq parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new SetDocSavePathReq(), data);
    }

    /**
     * This reads until readTag returns 0 or storeUnknownField returns false, so it consumes the
     * rest of the stream, not just one message.
     */
    public static SetDocSavePathReq parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new SetDocSavePathReq().mergeFrom(input);
    }
  }

  /**
   * Both ids arrive as raw bytes. An empty array means the field was absent or zero-length on the
   * wire, and the two cases cannot be told apart.
   */
  public final static class GetDocSavePathRsp extends
      com.google.protobuf.nano.ExtendableMessageNano<GetDocSavePathRsp> {

    private static volatile GetDocSavePathRsp[] _emptyArray;
    public static GetDocSavePathRsp[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new GetDocSavePathRsp[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional bytes full_path = 1;
    public byte[] fullPath;

    // optional bytes file_id = 2;
    public byte[] fileId;

    public GetDocSavePathRsp() {
      clear();
    }

    public GetDocSavePathRsp clear() {
      fullPath = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      fileId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!java.util.Arrays.equals(this.fullPath, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, this.fullPath);
      }
      if (!java.util.Arrays.equals(this.fileId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, this.fileId);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!java.util.Arrays.equals(this.fullPath, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(1, this.fullPath);
      }
      if (!java.util.Arrays.equals(this.fileId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(2, this.fileId);
      }
      return size;
    }

    @Override
    public GetDocSavePathRsp mergeFrom(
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
          // Tag 10 is field 1 and tag 18 is field 2, both length-delimited.
          case 10: {
            this.fullPath = input.readBytes();
            break;
          }
          case 18: {
            this.fileId = input.readBytes();
            break;
          }
        }
      }
    }

    public static GetDocSavePathRsp parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new GetDocSavePathRsp(), data);
    }

    public static GetDocSavePathRsp parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new GetDocSavePathRsp().mergeFrom(input);
    }
  }

  /**
   * Like SetDocSavePathReq but without the destination id. It carries only the two uint64 ids, and
   * both are omitted when zero.
   */
  public final static class GetDocSavePathReq extends
      com.google.protobuf.nano.ExtendableMessageNano<GetDocSavePathReq> {

    private static volatile GetDocSavePathReq[] _emptyArray;
    public static GetDocSavePathReq[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new GetDocSavePathReq[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional uint64 corp_id = 1;
    public long corpId;

    // optional uint64 vid = 2;
    public long vid;

    public GetDocSavePathReq() {
      clear();
    }

    public GetDocSavePathReq clear() {
      corpId = 0L;
      vid = 0L;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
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
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(1, this.corpId);
      }
      if (this.vid != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(2, this.vid);
      }
      return size;
    }

    @Override
    public GetDocSavePathReq mergeFrom(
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

    public static GetDocSavePathReq parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new GetDocSavePathReq(), data);
    }

    public static GetDocSavePathReq parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new GetDocSavePathReq().mergeFrom(input);
    }
  }

  /**
   * docType is the only non-bytes field here. Absent byte fields read back as zero-length arrays
   * rather than null.
   */
  public final static class DocOperateRsp extends
      com.google.protobuf.nano.ExtendableMessageNano<DocOperateRsp> {

    private static volatile DocOperateRsp[] _emptyArray;
    public static DocOperateRsp[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new DocOperateRsp[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional bytes doc_share_code = 1;
    public byte[] docShareCode;

    // optional bytes download_url = 2;
    public byte[] downloadUrl;

    // optional bytes cookie_name = 3;
    public byte[] cookieName;

    // optional bytes cookie_value = 4;
    public byte[] cookieValue;

    // optional bytes doc_share_url = 5;
    public byte[] docShareUrl;

    // optional int32 doc_type = 6;
    public int docType;

    public DocOperateRsp() {
      clear();
    }

    public DocOperateRsp clear() {
      docShareCode = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      downloadUrl = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      cookieName = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      cookieValue = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      docShareUrl = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      docType = 0;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!java.util.Arrays.equals(this.docShareCode, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, this.docShareCode);
      }
      if (!java.util.Arrays.equals(this.downloadUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, this.downloadUrl);
      }
      if (!java.util.Arrays.equals(this.cookieName, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, this.cookieName);
      }
      if (!java.util.Arrays.equals(this.cookieValue, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(4, this.cookieValue);
      }
      if (!java.util.Arrays.equals(this.docShareUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(5, this.docShareUrl);
      }
      // A docType of 0 is treated as unset and not sent. Negative values are legal, but a negative
      // int32 is sign-extended to a 10-byte varint.
      if (this.docType != 0) {
        output.writeInt32(6, this.docType);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!java.util.Arrays.equals(this.docShareCode, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(1, this.docShareCode);
      }
      if (!java.util.Arrays.equals(this.downloadUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(2, this.downloadUrl);
      }
      if (!java.util.Arrays.equals(this.cookieName, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(3, this.cookieName);
      }
      if (!java.util.Arrays.equals(this.cookieValue, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(4, this.cookieValue);
      }
      if (!java.util.Arrays.equals(this.docShareUrl, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(5, this.docShareUrl);
      }
      if (this.docType != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(6, this.docType);
      }
      return size;
    }

    @Override
    public DocOperateRsp mergeFrom(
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
          // Tags 10, 18, 26, 34 and 42 are fields 1 to 5 length-delimited (n << 3 | 2). Tag 48 is
          // field 6 as a varint.
          case 10: {
            this.docShareCode = input.readBytes();
            break;
          }
          case 18: {
            this.downloadUrl = input.readBytes();
            break;
          }
          case 26: {
            this.cookieName = input.readBytes();
            break;
          }
          case 34: {
            this.cookieValue = input.readBytes();
            break;
          }
          case 42: {
            this.docShareUrl = input.readBytes();
            break;
          }
          case 48: {
            this.docType = input.readInt32();
            break;
          }
        }
      }
    }

    public static DocOperateRsp parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new DocOperateRsp(), data);
    }

    public static DocOperateRsp parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new DocOperateRsp().mergeFrom(input);
    }
  }

  public final static class DocOperateReq extends
      com.google.protobuf.nano.ExtendableMessageNano<DocOperateReq> {

    private static volatile DocOperateReq[] _emptyArray;
    public static DocOperateReq[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new DocOperateReq[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional bytes cmd = 1;
    public byte[] cmd;

    // optional bytes doc_id = 2;
    public byte[] docId;

    // optional uint64 msgid = 3;
    public long msgid;

    // optional bytes doc_share_code = 4;
    public byte[] docShareCode;

    // optional bytes doc_name = 5;
    public byte[] docName;

    // optional bool get_title = 6;
    public boolean getTitle;

    // optional uint32 doc_platform = 7;
    public int docPlatform;

    // optional bytes space_id = 8;
    public byte[] spaceId;

    // optional bytes father_id = 9;
    public byte[] fatherId;

    public DocOperateReq() {
      clear();
    }

    public DocOperateReq clear() {
      cmd = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      docId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      msgid = 0L;
      docShareCode = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      docName = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      getTitle = false;
      // docPlatform defaults to 3, not 0. writeTo and computeSerializedSize skip the field only
      // when it equals 3, so a 3 never reaches the wire and a reader that sees no field 7 must
      // assume 3. Changing this default means changing all three places together.
      docPlatform = 3;
      spaceId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      fatherId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!java.util.Arrays.equals(this.cmd, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, this.cmd);
      }
      if (!java.util.Arrays.equals(this.docId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, this.docId);
      }
      if (this.msgid != 0L) {
        output.writeUInt64(3, this.msgid);
      }
      if (!java.util.Arrays.equals(this.docShareCode, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(4, this.docShareCode);
      }
      if (!java.util.Arrays.equals(this.docName, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(5, this.docName);
      }
      // false is the default and is never written, so only true reaches the wire.
      if (this.getTitle != false) {
        output.writeBool(6, this.getTitle);
      }
      // The skip test must use the same default that clear() sets. Otherwise an untouched message
      // would emit field 7, or a real 3 would be dropped as if it were a 0.
      if (this.docPlatform != 3) {
        output.writeUInt32(7, this.docPlatform);
      }
      if (!java.util.Arrays.equals(this.spaceId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(8, this.spaceId);
      }
      if (!java.util.Arrays.equals(this.fatherId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(9, this.fatherId);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!java.util.Arrays.equals(this.cmd, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(1, this.cmd);
      }
      if (!java.util.Arrays.equals(this.docId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(2, this.docId);
      }
      if (this.msgid != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(3, this.msgid);
      }
      if (!java.util.Arrays.equals(this.docShareCode, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(4, this.docShareCode);
      }
      if (!java.util.Arrays.equals(this.docName, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(5, this.docName);
      }
      if (this.getTitle != false) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBoolSize(6, this.getTitle);
      }
      // This must mirror the condition in writeTo exactly. If the two disagree, the cached size no
      // longer matches the bytes written.
      if (this.docPlatform != 3) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt32Size(7, this.docPlatform);
      }
      if (!java.util.Arrays.equals(this.spaceId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(8, this.spaceId);
      }
      if (!java.util.Arrays.equals(this.fatherId, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(9, this.fatherId);
      }
      return size;
    }

    @Override
    public DocOperateReq mergeFrom(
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
          // Tag 24 is field 3 as a varint, 48 is field 6 (the bool) and 56 is field 7. Tags 66 and
          // 74 are fields 8 and 9 length-delimited.
          case 10: {
            this.cmd = input.readBytes();
            break;
          }
          case 18: {
            this.docId = input.readBytes();
            break;
          }
          case 24: {
            this.msgid = input.readUInt64();
            break;
          }
          case 34: {
            this.docShareCode = input.readBytes();
            break;
          }
          case 42: {
            this.docName = input.readBytes();
            break;
          }
          case 48: {
            this.getTitle = input.readBool();
            break;
          }
          // Tag 56 is field 7 with wire type 0 (7 << 3 | 0). A value read here replaces the
          // default of 3, even when the value is 0.
          case 56: {
            this.docPlatform = input.readUInt32();
            break;
          }
          case 66: {
            this.spaceId = input.readBytes();
            break;
          }
          case 74: {
            this.fatherId = input.readBytes();
            break;
          }
        }
      }
    }

    public static DocOperateReq parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new DocOperateReq(), data);
    }

    public static DocOperateReq parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new DocOperateReq().mergeFrom(input);
    }
  }

  /**
   * This message declares no fields. Every tag it reads is stored as unknown, and serializing it
   * writes only those stored fields and any extensions.
   */
  public final static class ReportRsp extends
      com.google.protobuf.nano.ExtendableMessageNano<ReportRsp> {

    private static volatile ReportRsp[] _emptyArray;
    public static ReportRsp[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ReportRsp[0];
          }
        }
      }
      return _emptyArray;
    }

    public ReportRsp() {
      clear();
    }

    public ReportRsp clear() {
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    /**
     * With no known fields, every non-zero tag goes to storeUnknownField. An empty input yields a
     * message with nothing set.
     */
    @Override
    public ReportRsp mergeFrom(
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
        }
      }
    }

    public static ReportRsp parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new ReportRsp(), data);
    }

    public static ReportRsp parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new ReportRsp().mergeFrom(input);
    }
  }

}
