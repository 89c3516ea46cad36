package com.tencent.wework.qydisk.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

public interface QyDiskProto {

  public static final class AuthInfo extends ExtendableMessageNano<AuthInfo> {
    private static volatile AuthInfo[] _emptyArray;

    public long id;
    public int type;
    public int auth;
    public long ctime;
    public long groupid;
    public long circleid;
    public long corpid;
    public int corptype;
    public long grouppartyid;
    public long circlepartyid;
    public String corpname;
    public String sharerootname;
    public String partyname;
    public long fromVid;

    public static AuthInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        // Double-checked locking works here because _emptyArray is volatile, so other threads see
        // the fully built array.
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new AuthInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    public AuthInfo() {
      clear();
    }

    public AuthInfo clear() {
      id = 0L;
      // The type default is 1, not 0. writeTo and computeSerializedSize skip it only when it
      // equals 1, so changing this default means changing those checks too.
      type = 1;
      auth = 0;
      ctime = 0L;
      groupid = 0L;
      circleid = 0L;
      corpid = 0L;
      corptype = 0;
      grouppartyid = 0L;
      circlepartyid = 0L;
      corpname = "";
      sharerootname = "";
      partyname = "";
      fromVid = 0L;
      unknownFieldData = null;
      // A value of -1 marks the cached size as stale, so the next size query recomputes it.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.id != 0L) {
        output.writeUInt64(1, this.id);
      }
      if (this.type != 1) {
        output.writeInt32(2, this.type);
      }
      if (this.auth != 0) {
        output.writeInt32(3, this.auth);
      }
      if (ctime != 0L) {
        output.writeUInt64(4, this.ctime);
      }
      if (groupid != 0L) {
        output.writeUInt64(5, this.groupid);
      }
      if (circleid != 0L) {
        output.writeUInt64(6, this.circleid);
      }
      if (corpid != 0L) {
        output.writeUInt64(7, this.corpid);
      }
      if (corptype != 0) {
        output.writeUInt32(8, this.corptype);
      }
      if (grouppartyid != 0L) {
        output.writeUInt64(9, this.grouppartyid);
      }
      if (circlepartyid != 0L) {
        output.writeUInt64(10, this.circlepartyid);
      }
      // String fields must not be null, since equals is called on them here and in
      // computeSerializedSize.
      if (!corpname.equals("")) {
        output.writeString(11, this.corpname);
      }
      if (!sharerootname.equals("")) {
        output.writeString(12, this.sharerootname);
      }
      if (!partyname.equals("")) {
        output.writeString(13, this.partyname);
      }
      if (fromVid != 0L) {
        output.writeUInt64(14, this.fromVid);
      }
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      // This must test exactly the same conditions as writeTo, or the reported size will disagree
      // with the bytes actually written.
      int size = super.computeSerializedSize();
      if (this.id != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(1, this.id);
      }
      if (this.type != 1) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.type);
      }
      if (this.auth != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.auth);
      }
      if (ctime != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(4, this.ctime);
      }
      if (groupid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(5, this.groupid);
      }
      if (circleid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(6, this.circleid);
      }
      if (corpid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(7, this.corpid);
      }
      if (corptype != 0) {
        size += CodedOutputByteBufferNano.computeUInt32Size(8, this.corptype);
      }
      if (grouppartyid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(9, this.grouppartyid);
      }
      if (circlepartyid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(10, this.circlepartyid);
      }
      if (!corpname.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(11, this.corpname);
      }
      if (!sharerootname.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(12, this.sharerootname);
      }
      if (!partyname.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(13, this.partyname);
      }
      if (fromVid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(14, this.fromVid);
      }
      return size;
    }

    /**
     * This merges into the current values. Fields absent from the input keep their values, and a
     * field that appears more than once takes its last occurrence.
     */
    @Override
    public AuthInfo
        mergeFrom(CodedInputByteBufferNano input)
            throws IOException {
      while (true) {
        // A tag is fieldNumber * 8 + wireType. For example, 8 is field 1 as a varint, 90 is field
        // 11 length-delimited (11 * 8 + 2) and 112 is field 14 as a varint.
        int tag = input.readTag();
        switch (tag) {
          // Tag 0 marks the end of input.
          case 0:
            return this;
          default: {
            // Unrecognized tags are kept in unknownFieldData and written back by super.writeTo. A
            // false result means an end-group tag, which ends this message.
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.id = input.readUInt64();
            break;
          }
          case 16: {
            int value = input.readInt32();
            // Only 1 and 2 are accepted here; any other value is silently dropped and type keeps
            // its current value, rather than being kept as an unknown field.
            switch (value) {
              case 1:
              case 2:
                this.type = value;
                break;
            }
            break;
          }
          case 24: {
            int value = input.readInt32();
            // Accepted values are 0 to 4 and 255; anything else is discarded the same way, leaving
            // auth unchanged.
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 255:
                this.auth = value;
                break;
            }
            break;
          }
          case 32: {
            this.ctime = input.readUInt64();
            break;
          }
          case 40: {
            this.groupid = input.readUInt64();
            break;
          }
          case 48: {
            this.circleid = input.readUInt64();
            break;
          }
          case 56: {
            this.corpid = input.readUInt64();
            break;
          }
          case 64: {
            this.corptype = input.readUInt32();
            break;
          }
          case 72: {
            this.grouppartyid = input.readUInt64();
            break;
          }
          case 80: {
            this.circlepartyid = input.readUInt64();
            break;
          }
          case 90: {
            this.corpname = input.readString();
            break;
          }
          case 98: {
            this.sharerootname = input.readString();
            break;
          }
          case 106: {
            this.partyname = input.readString();
            break;
          }
          case 112: {
            this.fromVid = input.readUInt64();
            break;
          }
        }
      }
    }

    public static AuthInfo parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      // This parses into a fresh instance, so fields absent from the data keep the defaults set by
      // clear.
      return MessageNano.mergeFrom(new AuthInfo(), data);
    }

    public static AuthInfo parseFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      return new AuthInfo().mergeFrom(input);
    }
  }
}
