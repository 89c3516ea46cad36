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

  public static final class ShareAuthInfo extends
      ExtendableMessageNano<ShareAuthInfo> {
    /**
     * <code>uint64 createrVid = 1;</code>
     */
    public long createrVid;
    /**
     * <code>.ShareAuthList extraAuthList = 2;</code>
     */
    public ShareAuthList extraAuthList;
    /**
     * <code>bool enableCorpInternal = 3;</code>
     */
    public boolean enableCorpInternal;
    /**
     * Field 4; accepted values are 0 to 4 and 255.
     */
    public int internalAuth;
    /**
     * <code>bool enableCorpExternal = 5;</code>
     */
    public boolean enableCorpExternal;
    /**
     * <code>bool enableCorpExternalAdmin = 6;</code>
     */
    public boolean enableCorpExternalAdmin;
    /**
     * Field 7; accepted values are 0 to 4 and 255.
     */
    public int externalAuth;
    /**
     * <code>bool showWaterMark = 8;</code>
     */
    public boolean showWaterMark;
    /**
     * <code>bool showWaterMarkAdmin = 9;</code>
     */
    public boolean showWaterMarkAdmin;
    /**
     * <code>bytes spaceName = 10;</code>
     */
    public byte[] spaceName;
    /**
     * <code>uint32 externalExpireDay = 11;</code>
     */
    public int externalExpireDay;
    /**
     * <code>bool isOnlyReadAuth = 12;</code>
     */
    public boolean isOnlyReadAuth;
    /**
     * <code>bool inShareExternalWhiteList = 13;</code>
     */
    public boolean inShareExternalWhiteList;
    /**
     * <code>bool enableReadonlyAbility = 14;</code>
     */
    public boolean enableReadonlyAbility;
    /**
     * <code>bool isOnlyManagerAuth = 15;</code>
     */
    public boolean isOnlyManagerAuth;

    private static volatile ShareAuthInfo[] _emptyArray;
    /**
     * The field is volatile, so the double-checked lock publishes one shared zero-length array to
     * all threads.
     */
    public static ShareAuthInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ShareAuthInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    public ShareAuthInfo() {
      clear();
    }

    /**
     * Restores every default and discards retained unknown fields. A cachedSize of -1 marks the
     * size as not yet computed.
     */
    public ShareAuthInfo clear() {
      createrVid = 0L;
      extraAuthList = null;
      enableCorpInternal = false;
      internalAuth = 0;
      enableCorpExternal = false;
      enableCorpExternalAdmin = false;
      externalAuth = 0;
      showWaterMark = false;
      showWaterMarkAdmin = false;
      spaceName = WireFormatNano.EMPTY_BYTES;
      externalExpireDay = 0;
      isOnlyReadAuth = false;
      inShareExternalWhiteList = false;
      enableReadonlyAbility = false;
      isOnlyManagerAuth = false;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    /**
     * Fields holding their default (0, false, empty bytes) are not written. A reader cannot tell
     * such a field from an absent one.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.createrVid != 0L) {
        output.writeUInt64(1, this.createrVid);
      }
      if (this.extraAuthList != null) {
        output.writeMessage(2, this.extraAuthList);
      }
      if (this.enableCorpInternal != false) {
        output.writeBool(3, this.enableCorpInternal);
      }
      if (this.internalAuth != 0) {
        output.writeInt32(4, this.internalAuth);
      }
      if (this.enableCorpExternal != false) {
        output.writeBool(5, this.enableCorpExternal);
      }
      if (this.enableCorpExternalAdmin != false) {
        output.writeBool(6, this.enableCorpExternalAdmin);
      }
      if (this.externalAuth != 0) {
        output.writeInt32(7, this.externalAuth);
      }
      if (this.showWaterMark != false) {
        output.writeBool(8, this.showWaterMark);
      }
      if (this.showWaterMarkAdmin != false) {
        output.writeBool(9, this.showWaterMarkAdmin);
      }
      // Compares contents, so an empty array that is not the shared constant is also skipped.
      if (!Arrays.equals(this.spaceName, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(10, this.spaceName);
      }
      if (this.externalExpireDay != 0) {
        output.writeUInt32(11, this.externalExpireDay);
      }
      if (this.isOnlyReadAuth != false) {
        output.writeBool(12, this.isOnlyReadAuth);
      }
      if (this.inShareExternalWhiteList != false) {
        output.writeBool(13, this.inShareExternalWhiteList);
      }
      if (this.enableReadonlyAbility != false) {
        output.writeBool(14, this.enableReadonlyAbility);
      }
      if (this.isOnlyManagerAuth != false) {
        output.writeBool(15, this.isOnlyManagerAuth);
      }
      super.writeTo(output);
    }

    /**
     * Each condition here must match writeTo exactly. The cached size is used to frame this
     * message inside a parent, so any mismatch corrupts the output. For example, internalAuth =
     * 255 costs 3 bytes: a 1-byte tag plus a 2-byte varint.
     */
    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.createrVid != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(1, this.createrVid);
      }
      if (this.extraAuthList != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.extraAuthList);
      }
      if (this.enableCorpInternal != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(3, this.enableCorpInternal);
      }
      if (this.internalAuth != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, this.internalAuth);
      }
      if (this.enableCorpExternal != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(5, this.enableCorpExternal);
      }
      if (this.enableCorpExternalAdmin != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(6, this.enableCorpExternalAdmin);
      }
      if (this.externalAuth != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(7, this.externalAuth);
      }
      if (this.showWaterMark != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(8, this.showWaterMark);
      }
      if (this.showWaterMarkAdmin != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(9, this.showWaterMarkAdmin);
      }
      if (!Arrays.equals(this.spaceName, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(10, this.spaceName);
      }
      if (this.externalExpireDay != 0) {
        size += CodedOutputByteBufferNano.computeUInt32Size(11, this.externalExpireDay);
      }
      if (this.isOnlyReadAuth != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(12, this.isOnlyReadAuth);
      }
      if (this.inShareExternalWhiteList != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(13, this.inShareExternalWhiteList);
      }
      if (this.enableReadonlyAbility != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(14, this.enableReadonlyAbility);
      }
      if (this.isOnlyManagerAuth != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(15, this.isOnlyManagerAuth);
      }
      return size;
    }

    @Override
    public ShareAuthInfo mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Merges into the current state instead of resetting it. Scalars take the last value seen on
      // the wire, and field 2 is merged into any existing sub-message.
      while (true) {
        // A tag is (field number << 3) | wire type. For example, 18 = 2 << 3 | 2 is a
        // length-delimited field 2, and 120 = 15 << 3 | 0 is a varint field 15.
        int tag = input.readTag();
        switch (tag) {
          // Tag 0 means end of input or the end of this sub-message's length limit.
          case 0:
            return this;
          default: {
            // Unrecognized fields are kept in unknownFieldData and written back out by
            // super.writeTo. A false return ends this message at an end-group tag.
            if (!super.storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            // A uint64 is held in a long, so values above Long.MAX_VALUE read back as negative
            // numbers.
            this.createrVid = input.readUInt64();
            break;
          }
          case 18: {
            // Reuses an existing sub-message, so repeated occurrences of field 2 merge together
            // rather than replace each other.
            if (this.extraAuthList == null) {
              this.extraAuthList = new ShareAuthList();
            }
            input.readMessage(this.extraAuthList);
            break;
          }
          case 24: {
            this.enableCorpInternal = input.readBool();
            break;
          }
          // Out-of-range values for this field are dropped without being kept as unknown data, so
          // the field keeps whatever it held before. A stray 5 therefore leaves internalAuth
          // unchanged and is lost on re-serialization.
          case 32: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 255:
                this.internalAuth = value;
                break;
            }
            break;
          }
          case 40: {
            this.enableCorpExternal = input.readBool();
            break;
          }
          case 48: {
            this.enableCorpExternalAdmin = input.readBool();
            break;
          }
          // Same filter as field 4: only 0 to 4 and 255 are stored, and anything else is dropped.
          case 56: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 255:
                this.externalAuth = value;
                break;
            }
            break;
          }
          case 64: {
            this.showWaterMark = input.readBool();
            break;
          }
          case 72: {
            this.showWaterMarkAdmin = input.readBool();
            break;
          }
          case 82: {
            this.spaceName = input.readBytes();
            break;
          }
          // A uint32 is held in a Java int, so values above 2147483647 read back as negative
          // numbers.
          case 88: {
            this.externalExpireDay = input.readUInt32();
            break;
          }
          case 96: {
            this.isOnlyReadAuth = input.readBool();
            break;
          }
          case 104: {
            this.inShareExternalWhiteList = input.readBool();
            break;
          }
          case 112: {
            this.enableReadonlyAbility = input.readBool();
            break;
          }
          case 120: {
            this.isOnlyManagerAuth = input.readBool();
            break;
          }
        }
      }
    }

    /**
     * Parse failures in the byte array surface as InvalidProtocolBufferNanoException.
     */
    public static ShareAuthInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ShareAuthInfo(), data);
    }

    /**
     * Reads until tag 0, so the stream's limit bounds the message.
     */
    public static ShareAuthInfo parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ShareAuthInfo().mergeFrom(input);
    }
  }
}
