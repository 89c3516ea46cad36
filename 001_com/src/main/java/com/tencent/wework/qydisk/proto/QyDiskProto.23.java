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

/**
 * Message classes for the nano protobuf runtime. Each field's wire tag is (field number << 3) |
 * wire type, with type 0 for varints and type 2 for length-delimited bytes, strings and messages.
 */
public interface QyDiskProto {
  public final static class FileItem extends ExtendableMessageNano<FileItem> {
    /**
     * volatile is needed for the double-checked locking below, so other threads never see a
     * half-published array.
     */
    private volatile static FileItem[] _emptyArray;
    /**
     * Returns one shared zero-length array. Callers can use it in place of allocating a new empty
     * array each time.
     */
    public static FileItem[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new FileItem[0];
          }
        }
      }
      return _emptyArray;
    }

    public byte[] docId;
    public long seqId;
    public int fileStatus;
    public long updateVid;
    public long delVid;
    public byte[] docUrl;
    public byte[] spaceId;
    public byte[] sha;
    public byte[] md5;
    public int fileType;
    public byte[] desc;
    public byte[] fileId;
    public byte[] delOriSpaceId;
    public byte[] thumbUrl;
    public long delRemainTime;
    public byte[] encryKey;
    public byte[] fatherId;
    public byte[] shareCode;
    public byte[] formShareUrl;
    public long ctime;
    public byte[] formUrl;
    public long createrVid;
    public long openTime;
    public byte[] name;
    public long size;
    public byte[] storeId;
    public boolean star;
    public long mtime;

    public FileItemExtra extra;

    public FileItem() {
      clear();
    }

    /**
     * Resets every field to its proto default: empty bytes, 0 or false, and no extra. Setting
     * cachedSize to -1 marks the cached size as stale, so it must be recomputed before the next
     * use.
     */
    public FileItem clear() {
      fileId = WireFormatNano.EMPTY_BYTES;
      spaceId = WireFormatNano.EMPTY_BYTES;
      fatherId = WireFormatNano.EMPTY_BYTES;
      seqId = 0L;
      name = WireFormatNano.EMPTY_BYTES;
      size = 0L;
      ctime = 0L;
      mtime = 0L;
      fileType = 0;
      fileStatus = 0;
      createrVid = 0L;
      updateVid = 0L;
      sha = WireFormatNano.EMPTY_BYTES;
      md5 = WireFormatNano.EMPTY_BYTES;
      star = false;
      storeId = WireFormatNano.EMPTY_BYTES;
      delVid = 0L;
      delOriSpaceId = WireFormatNano.EMPTY_BYTES;
      delRemainTime = 0L;
      docId = WireFormatNano.EMPTY_BYTES;
      shareCode = WireFormatNano.EMPTY_BYTES;
      docUrl = WireFormatNano.EMPTY_BYTES;
      openTime = 0L;
      thumbUrl = WireFormatNano.EMPTY_BYTES;
      desc = WireFormatNano.EMPTY_BYTES;
      formUrl = WireFormatNano.EMPTY_BYTES;
      formShareUrl = WireFormatNano.EMPTY_BYTES;
      encryKey = WireFormatNano.EMPTY_BYTES;
      extra = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    /**
     * Fields are written in ascending field number, not in declaration order. Any field still at
     * its default is left out, so after a round trip an explicit 0 or empty value cannot be told
     * apart from one that was never set.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      // Every condition here must match the one in computeSerializedSize. If a field were written
      // without being counted, or counted without being written, the output would no longer match
      // the computed size.
      if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, fileId);
      }
      if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, spaceId);
      }
      if (!Arrays.equals(fatherId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, fatherId);
      }
      if (seqId != 0L) {
        output.writeUInt64(4, seqId);
      }
      if (!Arrays.equals(name, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(5, name);
      }
      if (size != 0L) {
        output.writeUInt64(6, size);
      }
      if (ctime != 0L) {
        output.writeUInt64(7, ctime);
      }
      if (mtime != 0L) {
        output.writeUInt64(8, mtime);
      }
      if (fileType != 0) {
        output.writeUInt32(9, fileType);
      }
      if (fileStatus != 0) {
        output.writeUInt32(10, fileStatus);
      }
      if (createrVid != 0L) {
        output.writeUInt64(11, createrVid);
      }
      if (updateVid != 0L) {
        output.writeUInt64(12, updateVid);
      }
      if (!Arrays.equals(sha, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(13, sha);
      }
      if (!Arrays.equals(md5, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(14, md5);
      }
      if (star != false) {
        output.writeBool(15, star);
      }
      if (!Arrays.equals(storeId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(16, storeId);
      }
      if (delVid != 0L) {
        output.writeUInt64(17, delVid);
      }
      if (!Arrays.equals(delOriSpaceId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(18, delOriSpaceId);
      }
      if (delRemainTime != 0L) {
        output.writeUInt64(19, delRemainTime);
      }
      if (!Arrays.equals(docId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(20, docId);
      }
      if (!Arrays.equals(shareCode, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(21, shareCode);
      }
      if (!Arrays.equals(docUrl, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(22, docUrl);
      }
      if (openTime != 0L) {
        output.writeUInt64(23, openTime);
      }
      if (!Arrays.equals(thumbUrl, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(24, thumbUrl);
      }
      if (!Arrays.equals(desc, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(25, desc);
      }
      if (!Arrays.equals(formUrl, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(26, formUrl);
      }
      if (!Arrays.equals(formShareUrl, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(27, formShareUrl);
      }
      if (!Arrays.equals(encryKey, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(28, encryKey);
      }
      // Field 1000 needs a two-byte tag. The nested message is written with a length prefix.
      if(extra != null){
        output.writeMessage(1000, extra);
      }
      // Writes any unknown fields kept by mergeFrom, so data from newer senders survives a
      // re-encode.
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(1, fileId);
      }
      if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(2, spaceId);
      }
      if (!Arrays.equals(fatherId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(3, fatherId);
      }
      if (seqId != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(4, seqId);
      }
      if (!Arrays.equals(name, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(5, name);
      }
      // The local int size shadows the field, so the field must be reached through this.size.
      if (this.size != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(6, this.size);
      }
      if (ctime != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(7, ctime);
      }
      if (mtime != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(8, mtime);
      }
      if (fileType != 0) {
        size += CodedOutputByteBufferNano.computeUInt32Size(9, fileType);
      }
      if (fileStatus != 0) {
        size += CodedOutputByteBufferNano.computeUInt32Size(10, fileStatus);
      }
      if (createrVid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(11, createrVid);
      }
      if (updateVid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(12, updateVid);
      }
      if (!Arrays.equals(sha, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(13, sha);
      }
      if (!Arrays.equals(md5, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(14, md5);
      }
      if (star != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(15, star);
      }
      if (!Arrays.equals(storeId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(16, storeId);
      }
      if (delVid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(17, delVid);
      }
      if (!Arrays.equals(delOriSpaceId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(18, delOriSpaceId);
      }
      if (delRemainTime != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(19, delRemainTime);
      }
      if (!Arrays.equals(docId, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(20, docId);
      }
      if (!Arrays.equals(shareCode, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(21, shareCode);
      }
      if (!Arrays.equals(docUrl, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(22, docUrl);
      }
      if (openTime != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(23, openTime);
      }
      if (!Arrays.equals(thumbUrl, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(24, thumbUrl);
      }
      if (!Arrays.equals(desc, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(25, desc);
      }
      if (!Arrays.equals(formUrl, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(26, formUrl);
      }
      if (!Arrays.equals(formShareUrl, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(27, formShareUrl);
      }
      if (!Arrays.equals(encryKey, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(28, encryKey);
      }
      if(extra != null){
        size += CodedOutputByteBufferNano.computeMessageSize(1000, extra);
      }
      return size;
    }

    /**
     * A repeated scalar field overwrites the earlier value, so the last one wins. A repeated extra
     * is merged into the existing instance instead. Fields missing from the input keep their
     * current values, so merging into a used object mixes the old state with the new.
     */
    @Override
    public FileItem mergeFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // A tag of 0 means the end of the input, or the end of the current nested message's
          // limit.
          case 0:
            return this;
          default: {
            // Unknown tags are stored so super.writeTo can emit them again. A false result ends
            // the message at this point.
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
            spaceId = input.readBytes();
            break;
          }
          case 26: {
            fatherId = input.readBytes();
            break;
          }
          case 32: {
            seqId = input.readUInt64();
            break;
          }
          case 42: {
            name = input.readBytes();
            break;
          }
          case 48: {
            // uint64 is read into a signed long, so values above Long.MAX_VALUE show up as
            // negative numbers.
            size = input.readUInt64();
            break;
          }
          case 56: {
            ctime = input.readUInt64();
            break;
          }
          case 64: {
            mtime = input.readUInt64();
            break;
          }
          case 72: {
            fileType = input.readUInt32();
            break;
          }
          case 80: {
            fileStatus = input.readUInt32();
            break;
          }
          case 88: {
            createrVid = input.readUInt64();
            break;
          }
          case 96: {
            updateVid = input.readUInt64();
            break;
          }
          case 106: {
            sha = input.readBytes();
            break;
          }
          case 114: {
            md5 = input.readBytes();
            break;
          }
          case 120: {
            star = input.readBool();
            break;
          }
          // Field numbers 16 and up have tags of 128 or more, which take two varint bytes. For
          // example, 130 = 16 << 3 | 2.
          case 130: {
            storeId = input.readBytes();
            break;
          }
          case 136: {
            delVid = input.readUInt64();
            break;
          }
          case 146: {
            delOriSpaceId = input.readBytes();
            break;
          }
          case 152: {
            delRemainTime = input.readUInt64();
            break;
          }
          case 162: {
            docId = input.readBytes();
            break;
          }
          case 170: {
            shareCode = input.readBytes();
            break;
          }
          case 178: {
            docUrl = input.readBytes();
            break;
          }
          case 184: {
            openTime = input.readUInt64();
            break;
          }
          case 194: {
            thumbUrl = input.readBytes();
            break;
          }
          case 202: {
            desc = input.readBytes();
            break;
          }
          case 210: {
            formUrl = input.readBytes();
            break;
          }
          case 218: {
            formShareUrl = input.readBytes();
            break;
          }
          case 226: {
            encryKey = input.readBytes();
            break;
          }
          // 8002 = 1000 << 3 | 2, the length-delimited tag for the extra message.
          case 8002: {
            if(extra == null){
              extra = new FileItemExtra();
            }
            input.readMessage(extra);
            break;
          }
        }
      }
    }

    /**
     * Parses a complete buffer into a fresh instance. Malformed input is reported as
     * InvalidProtocolBufferNanoException.
     */
    public static FileItem parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new FileItem(), data);
    }

    /**
     * Reads until readTag returns 0, that is, until the input or its current limit is used up.
     */
    public static FileItem parseFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      return new FileItem().mergeFrom(input);
    }
  }

  /**
   * Holds string fields whose defaults are "". Its fileId is a separate field from FileItem.fileId
   * and has a different type.
   */
  public final static class FileItemExtra extends ExtendableMessageNano<FileItemExtra> {
    private volatile static FileItemExtra[] _emptyArray;
    public static FileItemExtra[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new FileItemExtra[0];
          }
        }
      }
      return _emptyArray;
    }

    public String filePath;
    public String fileId;
    public String pinyin;

    public FileItemExtra() {
      clear();
    }

    public FileItemExtra clear() {
      filePath = "";
      fileId = "";
      pinyin = "";
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      // As in FileItem, an empty string is the default and is not written. This check must stay in
      // step with computeSerializedSize.
      if (!filePath.equals("")) {
        output.writeString(1, filePath);
      }
      if (!fileId.equals("")) {
        output.writeString(2, fileId);
      }
      if (!pinyin.equals("")) {
        output.writeString(3, pinyin);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!filePath.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, filePath);
      }
      if (!fileId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, fileId);
      }
      if (!pinyin.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, pinyin);
      }
      return size;
    }

    @Override
    public FileItemExtra mergeFrom(
            CodedInputByteBufferNano input)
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
            // readString decodes the length-delimited payload as UTF-8.
            filePath = input.readString();
            break;
          }
          case 18: {
            fileId = input.readString();
            break;
          }
          case 26: {
            pinyin = input.readString();
            break;
          }
        }
      }
    }

    public static FileItemExtra parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new FileItemExtra(), data);
    }

    public static FileItemExtra parseFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      return new FileItemExtra().mergeFrom(input);
    }
  }
}
