/*
 * Defines the AppInfo protobuf nano message with twelve scalar fields numbered 1 to 12. clear puts
 * every field at its default, an empty string or 0, and resets the cached size. writeTo and
 * computeSerializedSize skip fields equal to those defaults, and they must list the same fields
 * with the same numbers and wire types, or the computed size will not match the bytes written.
 * mergeFrom reads tags until the input ends, assigns the recognized fields and skips the others.
 * The parseFrom helpers run mergeFrom on a fresh instance.
 */
package com.tencent.wework.enterprise.model.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface EnterpriseAppInfo
{
  public final static class AppInfo extends MessageNano {

    public String  title;
    public String  company;
    public String  desc;
    public int     logoRes;
    public String  logoUrl;
    public String  desc1;
    public String  desc2;
    public long    adminVid;
    public int     businessId;
    public String  handlerClass;
    public String  name;
    public int     applyType;

    /**
     * volatile lets threads that skip the lock in emptyArray see the array written inside it.
     */
    private static volatile AppInfo[] _emptyArray;
    
    public static AppInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new AppInfo[0];
          }
        }
      }
      return _emptyArray;
    }
      
    public AppInfo() {
      // Every field starts at its default, so a new instance serializes to zero bytes.
      clear();
    }
    
    public AppInfo clear() {
      title               = "";
      company             = "";
      desc                = "";
      logoRes             = 0;
      logoUrl             = "";
      desc1               = "";
      desc2               = "";
      adminVid            = 0;
      businessId          = 0;
      handlerClass        = "";
      name                = "";
      applyType           = 0;
      // -1 marks the cached serialized size as unknown, so it is recomputed after the reset.
      cachedSize          = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {

      // String fields must be non-null here because equals is called on them; an empty string
      // counts as unset and is not written.
      if (!this.title.equals("")) {
        output.writeString(1,this.title);
      }
      
      if (!this.company.equals("")) {
        output.writeString(2,this.company);
      }
      
      if (!this.desc.equals("")) {
        output.writeString(3,this.desc);
      }
      
      if (this.logoRes != 0) {
        // int32 is encoded as a varint, so a negative logoRes takes ten bytes.
        output.writeInt32(4,this.logoRes);
      }
      
      if (!this.logoUrl.equals("")) {
        output.writeString(5,this.logoUrl);
      }
      
      if (!this.desc1.equals("")) {
        output.writeString(6,this.desc1);
      }
      
      if (!this.desc2.equals("")) {
        output.writeString(7,this.desc2);
      }
      
      if (this.adminVid != 0) {
        // adminVid is a Java long written as unsigned 64-bit, so a negative value encodes as its
        // two's-complement bit pattern.
        output.writeUInt64(8,this.adminVid);
      }
      
      if (this.businessId != 0) {
        output.writeUInt32(9,  this.businessId);
      }
      
      if (!this.handlerClass.equals("")) {
        output.writeString(10, this.handlerClass);
      }
      
      if (!this.name.equals("")) {
        output.writeString(11,this.name);
      }
      
      if (this.applyType != 0) {
        output.writeUInt32(12,this.applyType);
      }
      
      super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
      // Starts from the base class size and adds, field by field, the same conditional terms that
      // writeTo uses.
      int size = super.computeSerializedSize();
      
      if (!this.title.equals("")) {
        size += CodedOutputByteBufferNano
                .computeStringSize(1,this.title);
      }
      
      if (!this.company.equals("")) {
        size += CodedOutputByteBufferNano
                .computeStringSize(2, this.company);
      }
      
      if (!this.desc.equals("")) {
        size += CodedOutputByteBufferNano
                .computeStringSize(3, this.desc);
      }
      
      if (this.logoRes != 0) {
        size += CodedOutputByteBufferNano
                .computeInt32Size(4, this.logoRes);
      }
      
      if (!this.logoUrl.equals("")) {
        size += CodedOutputByteBufferNano
                .computeStringSize(5, this.logoUrl);
      }
      
      if (!this.desc1.equals("")) {
        size += CodedOutputByteBufferNano
                .computeStringSize(6, this.desc1);
      }
      
      if (!this.desc2.equals("")) {
        size += CodedOutputByteBufferNano
                .computeStringSize(7, this.desc2);
      }
      
      if (this.adminVid != 0) {
        size += CodedOutputByteBufferNano
                .computeUInt64Size(8, this.adminVid);
      }
      
      if (this.businessId != 0) {
        size += CodedOutputByteBufferNano
                .computeUInt32Size(9,this.businessId);
      }
      
      if (!this.handlerClass.equals("")) {
        size += CodedOutputByteBufferNano
                .computeStringSize(10, this.handlerClass);
      }
      
      if (!this.name.equals("")) {
        size += CodedOutputByteBufferNano
                .computeStringSize(11, this.name);
      }
      
      if (this.applyType != 0) {
        size += CodedOutputByteBufferNano
                .computeUInt32Size(12, this.applyType);
      }
      
      return size;
    }

    @Override
    public AppInfo mergeFrom(CodedInputByteBufferNano input)
        throws IOException {
      // Reads one tag per pass; a tag is the field number shifted left by 3 plus the wire type,
      // for example 10 = (1 << 3) | 2 for length-delimited field 1 and 32 = (4 << 3) | 0 for
      // varint field 4.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
        default: {
          // Unrecognized fields are skipped; if parseUnknownField returns false, the merge ends
          // with the fields read so far.
          if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        // Tag 0 means the input is exhausted.
        case 0: {
            return this;
          }
        case 10: {
            // A field seen twice keeps its last value, and fields absent from the input keep
            // whatever the object already held, since mergeFrom does not clear first.
            this.title = input.readString();
          }
          break;
        case 18: {
            this.company = input.readString();
          }
          break;
        case 26: {
            this.desc = input.readString();
          }
          break;
        case 32: {
            this.logoRes = input.readInt32();
          }
          break;
        case 42: {
            this.logoUrl = input.readString();
          }
          break;
        case 50: {
            this.desc1 = input.readString();
          }
          break;
        case 58: {
            this.desc2 = input.readString();
          }
          break;
        case 64: {
            // Tag 64 = (8 << 3) | 0, the varint form of field 8.
            this.adminVid = input.readUInt64();
          }
          break;
        case 72: {
            this.businessId = input.readUInt32();
          }
          break;
        case 82: {
            this.handlerClass = input.readString();
          }
          break;
        case 90: {
            this.name = input.readString();
          }
          break;
        case 96: {
            this.applyType = input.readUInt32();
          }
          break;
        }
      }
    }

    public static AppInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      // Starts from a new AppInfo, so every field absent from data keeps its default.
      return MessageNano.mergeFrom(new AppInfo(), data);
    }

    public static AppInfo parseFrom(CodedInputByteBufferNano input)
        throws IOException {
      // Reads from an existing stream into a new instance, consuming tags until mergeFrom stops.
      return new AppInfo().mergeFrom(input);
    }
  }
}
