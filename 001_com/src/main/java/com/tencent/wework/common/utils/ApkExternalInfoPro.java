/*
 * Defines a protobuf-nano message of six fields describing an APK build, two int32 and four
 * strings, with hand-written serialization. clear() sets every field to its default (0 or "").
 * writeTo and computeSerializedSize skip exactly those defaults, so both must use the same
 * conditions or the computed size will not match the bytes written. mergeFrom reads tags until end
 * of input and skips unknown ones. The parseFrom helpers build a fresh instance and merge into it.
 */
package com.tencent.wework.common.utils;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface ApkExternalInfoPro {
	public static final class ApkExternalInfoBody extends
			MessageNano{
  		public int channelId;
  		public int updateMode;
  		public String apkMd5;
  		public String profileDeviceType;
  		public String buildVersion;
  		public String marketUrl;

      private static volatile ApkExternalInfoBody[] _emptyArray;
      /**
       * Creates one shared zero-length array lazily, with double-checked locking on the library's
       * LAZY_INIT_LOCK. The volatile field makes the published array visible to other threads.
       */
      public static ApkExternalInfoBody[] emptyArray() {
          if (_emptyArray == null) {
              synchronized (
                      InternalNano.LAZY_INIT_LOCK) {
                  if (_emptyArray == null) {
                      _emptyArray = new ApkExternalInfoBody[0];
                  }
              }
          }
          return _emptyArray;
      }

      /**
       * Calling clear() here means a new message starts with non-null empty strings, so the
       * equals("") checks below do not meet null.
       */
      public ApkExternalInfoBody() {
          clear();
      }

      /**
       * cachedSize -1 marks the cached serialized size as not yet computed. Returning this allows
       * chaining.
       */
      public ApkExternalInfoBody clear() {
          channelId = 0;
          updateMode = 0;
          apkMd5 = "";
          profileDeviceType = "";
          buildVersion = "";
          marketUrl = "";
          cachedSize = -1;
          return this;
      }

      @Override
      public void writeTo(
              CodedOutputByteBufferNano output) throws IOException {

          // Fields are written in field-number order 1 to 6. A zero int or empty string is left
          // out, so a field at its default costs no bytes and reads back as that default.
          if (this.channelId != 0) {
              output.writeInt32(1, this.channelId);
          }
          if (this.updateMode != 0) {
              output.writeInt32(2, this.updateMode);
          }
          if (!this.apkMd5.equals("")) {
              output.writeString(3, this.apkMd5);
          }
          if (!this.profileDeviceType.equals("")) {
              output.writeString(4, this.profileDeviceType);
          }
          if (!this.buildVersion.equals("")) {
              output.writeString(5, this.buildVersion);
          }
          if (!this.marketUrl.equals("")) {
              output.writeString(6, this.marketUrl);
          }

          super.writeTo(output);
      }

      @Override
      public int computeSerializedSize() {
          // Starts from the base class size, then adds each field's tag-plus-value length under
          // the same non-default conditions that writeTo uses.
          int size = super.computeSerializedSize();

          if (this.channelId != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.channelId);
          }
          if (this.updateMode != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.updateMode);
          }
          if (!this.apkMd5.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.apkMd5);
          }
          if (!this.profileDeviceType.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.profileDeviceType);
          }
          if (!this.buildVersion.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(5, this.buildVersion);
          }
          if (!this.marketUrl.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(6, this.marketUrl);
          }

          return size;
      }

      @Override
      public ApkExternalInfoBody mergeFrom(
              CodedInputByteBufferNano input) throws IOException {
          // Each case is a wire tag: the field number shifted left three bits, ORed with the wire
          // type. For example, field 1 as varint is (1<<3)|0 = 8 and field 3 as length-delimited
          // is (3<<3)|2 = 26. Tag 0 means end of input. A field seen twice keeps its last value.
          while (true) {
              int tag =input.readTag();
              switch (tag) {
                  case 0:
                      return this;
                  case 8:  
                      this.channelId = input.readInt32();
                      break;
                  case 16:
                      this.updateMode = input.readInt32();
                      break;
                  case 26:
                      this.apkMd5 = input.readString();
                      break;
                  case 34:
                      this.profileDeviceType = input.readString();
                      break;
                  case 42:
                  	  this.buildVersion = input.readString();
                  	  break;
                  case 50:
                      this.marketUrl = input.readString();
                      break;
                  default:
                      // Unknown tags are skipped. When parseUnknownField returns false, parsing
                      // stops and the message is returned as filled so far.
                      if (!WireFormatNano.parseUnknownField(
                              input, tag)) {
                          return this;
                      }
                      break;
              }
          }
      }

      public static ApkExternalInfoBody parseFrom(
              byte[]data)
              throws InvalidProtocolBufferNanoException {
          // Malformed bytes surface as InvalidProtocolBufferNanoException instead of a partly
          // parsed result.
          return MessageNano.mergeFrom(new ApkExternalInfoBody(), data);
      }

      public static ApkExternalInfoBody parseFrom(
              CodedInputByteBufferNano input) throws IOException {
          return new ApkExternalInfoBody().mergeFrom(input);
      }
	}
}
