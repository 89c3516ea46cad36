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
 * Nano protobuf messages used by the cloud disk for reporting and saving files.
 */
public interface QyDiskProto
{
  public static final class ReportReq
    extends ExtendableMessageNano<ReportReq>
  {
    /**
     * This zero-length array is created once under double-checked locking and then shared.
     * volatile makes the published reference visible to other threads.
     */
    private static volatile ReportReq[] _emptyArray;
    public long corpId;
    public byte[][] docIds;
    public byte[][] fileIds;
    public byte[][] storeIds;
    public int type;
    public long vid;
    
    public static ReportReq[] emptyArray()
    {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null) {
            _emptyArray = new ReportReq[0];
          }
          return _emptyArray;
        }
      }
      return _emptyArray;
    }
    
    public ReportReq()
    {
      clear();
    }
    
    public ReportReq clear()
    {
      this.corpId = 0L;
      this.vid = 0L;
      // type defaults to 1, not 0. writeTo omits it when it equals 1, so a value of 1 is never
      // sent and parses back as the default.
      this.type = 1;
      this.fileIds = WireFormatNano.EMPTY_BYTES_ARRAY;
      this.docIds = WireFormatNano.EMPTY_BYTES_ARRAY;
      this.storeIds = WireFormatNano.EMPTY_BYTES_ARRAY;
      // Drops any unknown fields kept from earlier merges.
      this.unknownFieldData = null;
      // -1 marks the size as not yet computed, so getSerializedSize recalculates it.
      this.cachedSize = -1;
      return this;
    }
    
    public void writeTo(CodedOutputByteBufferNano output)
      throws IOException
    {
      if (this.corpId != 0L) {
        output.writeUInt64(1, this.corpId);
      }
      if (this.vid != 0L) {
        output.writeUInt64(2, this.vid);
      }
      // This must match the default set in clear(). If only one of them changes, round trips no
      // longer restore the same value.
      if (this.type != 1) {
        output.writeInt32(3, this.type);
      }
      int i;
      if ((this.fileIds != null) && (this.fileIds.length > 0))
      {
        i = 0;
        while (i < this.fileIds.length)
        {
          byte[] bytes = this.fileIds[i];
          // Null elements are skipped here and are also left out of the count in
          // computeSerializedSize. Both loops must skip the same entries, or the computed size
          // will not match the bytes written.
          if (bytes != null) {
            output.writeBytes(4, bytes);
          }
          i += 1;
        }
      }
      if ((this.docIds != null) && (this.docIds.length > 0))
      {
        i = 0;
        while (i < this.docIds.length)
        {
          byte[] bytes = this.docIds[i];
          if (bytes != null) {
            output.writeBytes(5, bytes);
          }
          i += 1;
        }
      }
      if ((this.storeIds != null) && (this.storeIds.length > 0))
      {
        i = 0;
        while (i < this.storeIds.length)
        {
          byte[] bytes = this.storeIds[i];
          if (bytes != null) {
            output.writeBytes(6, bytes);
          }
          i += 1;
        }
      }
      super.writeTo(output);
    }
    
    public int computeSerializedSize()
    {
      // Each field is added only under the same condition writeTo uses to emit it. j and k take
      // turns as the running total.
      int k = super.computeSerializedSize();
      int j = k;
      if (this.corpId != 0L) {
        j = k + CodedOutputByteBufferNano.computeUInt64Size(1, this.corpId);
      }
      k = j;
      if (this.vid != 0L) {
        k = j + CodedOutputByteBufferNano.computeUInt64Size(2, this.vid);
      }
      j = k;
      if (this.type != 1) {
        j = k + CodedOutputByteBufferNano.computeInt32Size(3, this.type);
      }
      k = j;
      if ((this.fileIds != null) && (this.fileIds.length > 0))
      {
        // For two ids of 3 and 200 bytes, dataSize = (1 + 3) + (2 + 200) = 206. Adding 2 tag bytes
        // gives 208.
        int dataSize = 0;
        int count = 0;
        int i = 0;
        while (i < this.fileIds.length)
        {
          byte[] bytes = this.fileIds[i];
          if (bytes != null)
          {
            count += 1;
            dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(bytes);
          }
          i += 1;
        }
        // one tag byte per element
        k = j + dataSize + count * 1;
      }
      j = k;
      if ((this.docIds != null) && (this.docIds.length > 0))
      {
        int dataSize = 0;
        int count = 0;
        int i = 0;
        while (i < this.docIds.length)
        {
          byte[] bytes = this.docIds[i];
          if (bytes != null)
          {
            count += 1;
            dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(bytes);
          }
          i += 1;
        }
        j = k + dataSize + count * 1;
      }
      k = j;
      if ((this.storeIds != null) && (this.storeIds.length > 0))
      {
        int dataSize = 0;
        int count = 0;
        int i = 0;
        while (i < this.storeIds.length)
        {
          byte[] bytes = this.storeIds[i];
          if (bytes != null)
          {
            count += 1;
            dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(bytes);
          }
          i += 1;
        }
        k = j + dataSize + count * 1;
      }
      return k;
    }
    
    public ReportReq mergeFrom(CodedInputByteBufferNano input)
      throws IOException
    {
      for (;;)
      {
        int i = input.readTag();
        switch (i)
        {
        // Unknown tags are kept in unknownFieldData and written out again by super.writeTo. If
        // storeUnknownField returns false (an end-group tag), control falls through to the return
        // below.
        default: 
          if (super.storeUnknownField(input, i)) {
            break;
          }
        // Tag 0 means end of input or end of the current limit.
        case 0: 
          return this;
        // Each tag is the field number << 3 | wire type. So 8, 16 and 24 are fields 1 to 3 as
        // varints. 34, 42 and 50 are fields 4 to 6 as length-delimited (4 << 3 | 2 = 34).
        case 8: 
          this.corpId = input.readUInt64();
          break;
        case 16: 
          this.vid = input.readUInt64();
          break;
        case 24: 
        {
          int value = input.readInt32();
          // Only values 1 to 12 are accepted. Any other value is dropped without being kept as
          // unknown data, and type keeps its previous value.
          switch (value)
          {
          default: 
            break;
          case 1: 
          case 2: 
          case 3: 
          case 4: 
          case 5: 
          case 6: 
          case 7: 
          case 8: 
          case 9: 
          case 10: 
          case 11: 
          case 12: 
            this.type = value;
          }
          break;
        }
        case 34: 
        {
          // getRepeatedFieldArrayLength reads ahead to count the run of consecutive tag-34
          // entries, then rewinds, so length is at least 1 here. New ids are appended after any
          // existing ones, so merging twice concatenates fileIds rather than replacing them.
          int length = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
          int j = this.fileIds == null ? 0 : this.fileIds.length;
          byte[][] newArray = new byte[length + j][];
          if (j != 0) {
            System.arraycopy(this.fileIds, 0, newArray, 0, j);
          }
          // Every element except the last is followed by readTag, which consumes the next
          // identical tag in the run.
          while (j < newArray.length - 1)
          {
            newArray[j] = input.readBytes();
            input.readTag();
            j += 1;
          }
          // The last element is read without consuming a tag, so the outer loop's readTag sees
          // whatever field follows the run.
          newArray[j] = input.readBytes();
          this.fileIds = newArray;
          break;
        }
        case 42: 
        {
          int length = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
          int j = this.docIds == null ? 0 : this.docIds.length;
          byte[][] newArray = new byte[length + j][];
          if (j != 0) {
            System.arraycopy(this.docIds, 0, newArray, 0, j);
          }
          while (j < newArray.length - 1)
          {
            newArray[j] = input.readBytes();
            input.readTag();
            j += 1;
          }
          newArray[j] = input.readBytes();
          this.docIds = newArray;
          break;
        }
        case 50: 
        {
          int length = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
          int j = this.storeIds == null ? 0 : this.storeIds.length;
          byte[][] newArray = new byte[length + j][];
          if (j != 0) {
            System.arraycopy(this.storeIds, 0, newArray, 0, j);
          }
          while (j < newArray.length - 1)
          {
            newArray[j] = input.readBytes();
            input.readTag();
            j += 1;
          }
          newArray[j] = input.readBytes();
          this.storeIds = newArray;
          break;
        }
        }
      }
    }
    
    public static ReportReq parseFrom(byte[] data)
      throws InvalidProtocolBufferNanoException
    {
      // Throws InvalidProtocolBufferNanoException if the data is malformed.
      return MessageNano.mergeFrom(new ReportReq(), data);
    }
    
    public static ReportReq parseFrom(CodedInputByteBufferNano input)
      throws IOException
    {
      // Reads fields until tag 0, i.e. to the end of the input or its current limit.
      return new ReportReq().mergeFrom(input);
    }
  }
  
  public static final class QyCloudDiskAppMsg
    extends ExtendableMessageNano<QyCloudDiskAppMsg>
  {
    private static volatile QyCloudDiskAppMsg[] _emptyArray;
    public String destId;
    public byte[] fileId;
    public byte[] iconUrl;
    public int msgtype;
    public byte[] row1Text;
    public byte[] row2Text;
    public byte[] row3Text;
    public String spaceId;
    
    public static QyCloudDiskAppMsg[] emptyArray()
    {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null) {
            _emptyArray = new QyCloudDiskAppMsg[0];
          }
          return _emptyArray;
        }
      }
      return _emptyArray;
    }
    
    public QyCloudDiskAppMsg()
    {
      clear();
    }
    
    public QyCloudDiskAppMsg clear()
    {
      this.msgtype = 0;
      this.destId = "";
      this.spaceId = "";
      this.row1Text = WireFormatNano.EMPTY_BYTES;
      this.row2Text = WireFormatNano.EMPTY_BYTES;
      this.row3Text = WireFormatNano.EMPTY_BYTES;
      this.iconUrl = WireFormatNano.EMPTY_BYTES;
      this.fileId = WireFormatNano.EMPTY_BYTES;
      this.unknownFieldData = null;
      this.cachedSize = -1;
      return this;
    }
    
    public void writeTo(CodedOutputByteBufferNano output)
      throws IOException
    {
      // msgtype is written as uint32. Its default, 0, is omitted.
      if (this.msgtype != 0) {
        output.writeUInt32(1, this.msgtype);
      }
      // destId and spaceId must not be null, because equals is called on them directly. Empty
      // strings and empty byte arrays are not written and parse back as the defaults.
      if (!this.destId.equals("")) {
        output.writeString(2, this.destId);
      }
      if (!this.spaceId.equals("")) {
        output.writeString(3, this.spaceId);
      }
      if (!Arrays.equals(this.row1Text, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(4, this.row1Text);
      }
      if (!Arrays.equals(this.row2Text, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(5, this.row2Text);
      }
      if (!Arrays.equals(this.row3Text, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(6, this.row3Text);
      }
      if (!Arrays.equals(this.iconUrl, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(7, this.iconUrl);
      }
      if (!Arrays.equals(this.fileId, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(8, this.fileId);
      }
      super.writeTo(output);
    }
    
    public int computeSerializedSize()
    {
      int j = super.computeSerializedSize();
      int i = j;
      if (this.msgtype != 0) {
        i = j + CodedOutputByteBufferNano.computeUInt32Size(1, this.msgtype);
      }
      j = i;
      if (!this.destId.equals("")) {
        j = i + CodedOutputByteBufferNano.computeStringSize(2, this.destId);
      }
      i = j;
      if (!this.spaceId.equals("")) {
        i = j + CodedOutputByteBufferNano.computeStringSize(3, this.spaceId);
      }
      j = i;
      if (!Arrays.equals(this.row1Text, WireFormatNano.EMPTY_BYTES)) {
        j = i + CodedOutputByteBufferNano.computeBytesSize(4, this.row1Text);
      }
      i = j;
      if (!Arrays.equals(this.row2Text, WireFormatNano.EMPTY_BYTES)) {
        i = j + CodedOutputByteBufferNano.computeBytesSize(5, this.row2Text);
      }
      j = i;
      if (!Arrays.equals(this.row3Text, WireFormatNano.EMPTY_BYTES)) {
        j = i + CodedOutputByteBufferNano.computeBytesSize(6, this.row3Text);
      }
      i = j;
      if (!Arrays.equals(this.iconUrl, WireFormatNano.EMPTY_BYTES)) {
        i = j + CodedOutputByteBufferNano.computeBytesSize(7, this.iconUrl);
      }
      j = i;
      if (!Arrays.equals(this.fileId, WireFormatNano.EMPTY_BYTES)) {
        j = i + CodedOutputByteBufferNano.computeBytesSize(8, this.fileId);
      }
      return j;
    }
    
    public QyCloudDiskAppMsg mergeFrom(CodedInputByteBufferNano input)
      throws IOException
    {
      for (;;)
      {
        int i = input.readTag();
        switch (i)
        {
        default: 
          if (super.storeUnknownField(input, i)) {
            break;
          }
        case 0: 
          return this;
        // 8 is field 1 as a varint. 18 through 66 are fields 2 to 8, length-delimited (8 << 3 | 2
        // = 66). If a field appears again, the later value replaces the earlier one.
        case 8: 
          this.msgtype = input.readUInt32();
          break;
        case 18: 
          this.destId = input.readString();
          break;
        case 26: 
          this.spaceId = input.readString();
          break;
        case 34: 
          this.row1Text = input.readBytes();
          break;
        case 42: 
          this.row2Text = input.readBytes();
          break;
        case 50: 
          this.row3Text = input.readBytes();
          break;
        case 58: 
          this.iconUrl = input.readBytes();
          break;
        case 66: 
          // This is the last case, so the loop continues without a break.
          this.fileId = input.readBytes();
        }
      }
    }
    
    public static QyCloudDiskAppMsg parseFrom(byte[] data)
      throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new QyCloudDiskAppMsg(), data);
    }
    
    public static QyCloudDiskAppMsg parseFrom(CodedInputByteBufferNano input)
      throws IOException
    {
      return new QyCloudDiskAppMsg().mergeFrom(input);
    }
  }
  
  public static final class QyCloudDiskSaveRsp
    extends ExtendableMessageNano<QyCloudDiskSaveRsp>
  {
    private static volatile QyCloudDiskSaveRsp[] _emptyArray;
    public byte[][] files;
    
    public static QyCloudDiskSaveRsp[] emptyArray()
    {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null) {
            _emptyArray = new QyCloudDiskSaveRsp[0];
          }
          return _emptyArray;
        }
      }
      return _emptyArray;
    }
    
    public QyCloudDiskSaveRsp()
    {
      clear();
    }
    
    public QyCloudDiskSaveRsp clear()
    {
      this.files = WireFormatNano.EMPTY_BYTES_ARRAY;
      this.unknownFieldData = null;
      this.cachedSize = -1;
      return this;
    }
    
    public void writeTo(CodedOutputByteBufferNano output)
      throws IOException
    {
      // Null entries are skipped both here and in computeSerializedSize, so the two stay in step.
      if ((this.files != null) && (this.files.length > 0))
      {
        int i = 0;
        while (i < this.files.length)
        {
          byte[] bytes = this.files[i];
          if (bytes != null) {
            output.writeBytes(1, bytes);
          }
          i += 1;
        }
      }
      super.writeTo(output);
    }
    
    public int computeSerializedSize()
    {
      int j = super.computeSerializedSize();
      int k = j;
      if ((this.files != null) && (this.files.length > 0))
      {
        int dataSize = 0;
        int count = 0;
        int i = 0;
        while (i < this.files.length)
        {
          byte[] bytes = this.files[i];
          if (bytes != null)
          {
            count += 1;
            dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(bytes);
          }
          i += 1;
        }
        // one tag byte per element
        k = j + dataSize + count * 1;
      }
      return k;
    }
    
    public QyCloudDiskSaveRsp mergeFrom(CodedInputByteBufferNano input)
      throws IOException
    {
      for (;;)
      {
        int i = input.readTag();
        switch (i)
        {
        default: 
          if (super.storeUnknownField(input, i)) {
            break;
          }
        case 0: 
          return this;
        case 10: 
        {
          // Same append pattern as in ReportReq: existing files are kept, and the run of tag-10
          // entries is added after them.
          int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
          int j = this.files == null ? 0 : this.files.length;
          byte[][] newArray = new byte[length + j][];
          if (j != 0) {
            System.arraycopy(this.files, 0, newArray, 0, j);
          }
          while (j < newArray.length - 1)
          {
            newArray[j] = input.readBytes();
            input.readTag();
            j += 1;
          }
          newArray[j] = input.readBytes();
          this.files = newArray;
          break;
        }
        }
      }
    }
    
    public static QyCloudDiskSaveRsp parseFrom(byte[] data)
      throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new QyCloudDiskSaveRsp(), data);
    }
    
    public static QyCloudDiskSaveRsp parseFrom(CodedInputByteBufferNano input)
      throws IOException
    {
      return new QyCloudDiskSaveRsp().mergeFrom(input);
    }
  }
  
  public static final class QyCloudDiskSaveReq
    extends ExtendableMessageNano<QyCloudDiskSaveReq>
  {
    private static volatile QyCloudDiskSaveReq[] _emptyArray;
    public String destId;
    public QyDiskProto.QyCloudSaveInfo[] info;
    public long spaceCreatvid;
    public String spaceId;
    
    public static QyCloudDiskSaveReq[] emptyArray()
    {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null) {
            _emptyArray = new QyCloudDiskSaveReq[0];
          }
          return _emptyArray;
        }
      }
      return _emptyArray;
    }
    
    public QyCloudDiskSaveReq()
    {
      clear();
    }
    
    public QyCloudDiskSaveReq clear()
    {
      // Uses the shared static empty array instead of allocating a new one.
      this.info = QyDiskProto.QyCloudSaveInfo.emptyArray();
      this.destId = "";
      this.spaceId = "";
      this.spaceCreatvid = 0L;
      this.unknownFieldData = null;
      this.cachedSize = -1;
      return this;
    }
    
    public void writeTo(CodedOutputByteBufferNano output)
      throws IOException
    {
      if ((this.info != null) && (this.info.length > 0))
      {
        int i = 0;
        while (i < this.info.length)
        {
          QyDiskProto.QyCloudSaveInfo saveInfo = this.info[i];
          if (saveInfo != null) {
            output.writeMessage(1, saveInfo);
          }
          i += 1;
        }
      }
      // destId and spaceId must not be null, because equals is called on them.
      if (!this.destId.equals("")) {
        output.writeString(2, this.destId);
      }
      if (!this.spaceId.equals("")) {
        output.writeString(3, this.spaceId);
      }
      // spaceCreatvid 0 is the default and is omitted.
      if (this.spaceCreatvid != 0L) {
        output.writeUInt64(4, this.spaceCreatvid);
      }
      super.writeTo(output);
    }
    
    public int computeSerializedSize()
    {
      // i serves first as the loop index and then as the running total, while j accumulates
      // message sizes inside the loop. If info is null or empty, i stays equal to the base size.
      int j = super.computeSerializedSize();
      int i = j;
      if (this.info != null)
      {
        i = j;
        if (this.info.length > 0)
        {
          i = 0;
          while (i < this.info.length)
          {
            QyDiskProto.QyCloudSaveInfo saveInfo = this.info[i];
            int k = j;
            if (saveInfo != null) {
              // computeMessageSize counts the tag, the length varint and the nested message's own
              // size.
              k = j + CodedOutputByteBufferNano.computeMessageSize(1, saveInfo);
            }
            i += 1;
            j = k;
          }
          i = j;
        }
      }
      j = i;
      if (!this.destId.equals("")) {
        j = i + CodedOutputByteBufferNano.computeStringSize(2, this.destId);
      }
      i = j;
      if (!this.spaceId.equals("")) {
        i = j + CodedOutputByteBufferNano.computeStringSize(3, this.spaceId);
      }
      j = i;
      if (this.spaceCreatvid != 0L) {
        j = i + CodedOutputByteBufferNano.computeUInt64Size(4, this.spaceCreatvid);
      }
      return j;
    }
    
    public QyCloudDiskSaveReq mergeFrom(CodedInputByteBufferNano input)
      throws IOException
    {
      for (;;)
      {
        int i = input.readTag();
        switch (i)
        {
        default: 
          if (super.storeUnknownField(input, i)) {
            break;
          }
        case 0: 
          return this;
        case 10: 
        {
          int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
          int j = this.info == null ? 0 : this.info.length;
          QyDiskProto.QyCloudSaveInfo[] newArray = new QyDiskProto.QyCloudSaveInfo[length + j];
          if (j != 0) {
            System.arraycopy(this.info, 0, newArray, 0, j);
          }
          while (j < newArray.length - 1)
          {
            // Each element is a fresh message. readMessage limits reading to that element's length
            // prefix.
            newArray[j] = new QyDiskProto.QyCloudSaveInfo();
            input.readMessage(newArray[j]);
            input.readTag();
            j += 1;
          }
          newArray[j] = new QyDiskProto.QyCloudSaveInfo();
          input.readMessage(newArray[j]);
          this.info = newArray;
          break;
        }
        case 18: 
          this.destId = input.readString();
          break;
        case 26: 
          this.spaceId = input.readString();
          break;
        // 32 is field 4 as a varint. This is the last case, so no break is needed.
        case 32: 
          this.spaceCreatvid = input.readUInt64();
        }
      }
    }
    
    public static QyCloudDiskSaveReq parseFrom(byte[] data)
      throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new QyCloudDiskSaveReq(), data);
    }
    
    public static QyCloudDiskSaveReq parseFrom(CodedInputByteBufferNano input)
      throws IOException
    {
      return new QyCloudDiskSaveReq().mergeFrom(input);
    }
  }
}
