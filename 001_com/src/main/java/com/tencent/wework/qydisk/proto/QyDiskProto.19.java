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

public interface QyDiskProto {

    /**
     * Each field is left off the wire while it holds its default (0 or a zero-length array), so a
     * receiver cannot tell a default value from an absent field.
     */
    public static final class ForwardItem extends
    ExtendableMessageNano<ForwardItem> {
    	
	private static volatile ForwardItem[] _emptyArray;
	/**
	 * Returns one zero-length array shared by all callers. The field is volatile so a thread that
	 * sees it non-null also sees the finished array.
	 */
	public static ForwardItem[] emptyArray() {
	// Lazily initializes the empty array
	if (_emptyArray == null) {
	    synchronized (
	            InternalNano.LAZY_INIT_LOCK) {
	        // Checked again under the lock because another thread may have created the array
	        // between the first check and taking the lock.
	        if (_emptyArray == null) {
	            _emptyArray = new ForwardItem[0];
	        }
	    }
	}
	return _emptyArray;
	}
	
	// uint32 ret = 1;
	public int ret;
	
	// bytes file_id = 2;
	public byte[] fileId;

	// bytes ww_store_id = 3;
	public byte[] wwStoreId;
	
	// bytes file_name = 4;
	public byte[] fileName;
	
	// uint64 file_size = 5;
	public long fileSize;
	
	// bytes dfs_store_id = 7;
	public byte[] dfsStoreId;
	
	public ForwardItem() {
	    clear();
	}
	
	/**
	 * Resets every field to its default and drops kept unknown fields. Setting cachedSize to -1
	 * marks the size as not yet computed, so a stale size is never reused. The constructor relies
	 * on this for its defaults.
	 */
	public ForwardItem clear() {
	    ret = 0;
	    fileId = WireFormatNano.EMPTY_BYTES;
	    wwStoreId = WireFormatNano.EMPTY_BYTES;
	    fileName = WireFormatNano.EMPTY_BYTES;
	    fileSize = 0L;
	    dfsStoreId = WireFormatNano.EMPTY_BYTES;
	   
	    unknownFieldData = null;
	    cachedSize = -1;
	    return this;
	}

	/**
	 * The field conditions here must match computeSerializedSize exactly. When this message is
	 * nested, its length prefix comes from the computed size, so any mismatch corrupts the bytes
	 * that follow.
	 */
	public void writeTo(CodedOutputByteBufferNano output)
	        throws IOException {
	    
	    // ret is a uint32 held in a signed int. Values above 2147483647 read back negative but are
	    // still nonzero, so they are still written.
	    if (ret != 0) {
	        output.writeUInt32(1, ret);
	    }
	    
	    // Arrays.equals compares contents, so any zero-length array is skipped, not only the
	    // shared constant.
	    if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
	        output.writeBytes(2, fileId);
	    }
	    
	    if (!Arrays.equals(wwStoreId, WireFormatNano.EMPTY_BYTES)) {
	        output.writeBytes(3, wwStoreId);
	    }
	    
	    if (!Arrays.equals(fileName, WireFormatNano.EMPTY_BYTES)) {
	        output.writeBytes(4, fileName);
	    }
	    
	    // fileSize is a uint64 held in a long. Values from 2^63 up appear negative but are still
	    // written.
	    if (fileSize != 0L){
	    	output.writeUInt64(5, fileSize);
	    }
	    
	    if (!Arrays.equals(dfsStoreId, WireFormatNano.EMPTY_BYTES)) {
	        output.writeBytes(7, dfsStoreId);
	    }

	    // Unknown fields kept during parsing are written after the known fields.
	    super.writeTo(output);
	}

	@Override
	public int computeSerializedSize() {
	    // Starts from the size of kept unknown fields so the total matches writeTo. Each compute
	    // call includes the tag: ret = 300 costs 1 tag byte + 2 varint bytes = 3. A 5-byte fileId
	    // costs 1 tag + 1 length + 5 = 7.
	    int size = super.computeSerializedSize();            
	    
	    if (ret != 0) {
	        size += CodedOutputByteBufferNano
	                    .computeUInt32Size(1, ret);
	    }
	    
	    if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
	        size += CodedOutputByteBufferNano.computeBytesSize(2,
	                fileId);
	    }
	    
	    if (!Arrays.equals(wwStoreId, WireFormatNano.EMPTY_BYTES)) {
	        size += CodedOutputByteBufferNano.computeBytesSize(3,
	        		wwStoreId);
	    }
	    
	    if (!Arrays.equals(fileName, WireFormatNano.EMPTY_BYTES)) {
	        size += CodedOutputByteBufferNano.computeBytesSize(4,
	        		fileName);
	    }
	    
	    if (fileSize != 0L){
	        size += CodedOutputByteBufferNano
	                    .computeUInt64Size(5, fileSize);
	    }
	    
	    if (!Arrays.equals(dfsStoreId, WireFormatNano.EMPTY_BYTES)) {
	        size += CodedOutputByteBufferNano.computeBytesSize(7,
	        		dfsStoreId);
	    }
	    
	    return size;
	}

	/**
	 * Reads fields until the input ends. A field that appears again overwrites the earlier value.
	 * Fields are not cleared first, so fields absent from the input keep their current values.
	 */
	@Override
	public ForwardItem mergeFrom (
	        CodedInputByteBufferNano input)
	        throws IOException {
	    while (true) {
	        int tag = input.readTag();
	        switch (tag) {
	            // readTag returns 0 at the end of the input.
	            case 0:
	                return this;
	            default: {
	                // Unrecognised tags are kept so writeTo can emit them again. A false result
	                // means an end-group tag, which ends this message.
	                if (!super.storeUnknownField(input, tag)) {
	                    return this;
	                }
	                break;
	            }
	            // A tag is fieldNumber << 3 | wireType: 8 is field 1 varint, 18 is field 2
	            // length-delimited, 58 is field 7 length-delimited (7 * 8 + 2). Renumbering a
	            // field means changing the case label and the numbers in writeTo and
	            // computeSerializedSize together.
	            case 8: {
	            	ret = input.readUInt32();
	                break;
	            }
	            case 18: {
	            	fileId = input.readBytes();
	                break;
	            }
	            case 26: {
	            	wwStoreId = input.readBytes();
	                break;
	            }
	            case 34: {
	            	fileName = input.readBytes();
	                break;
	            }
	            case 40: {
	            	fileSize = input.readUInt64();
	                break;
	            }
	            case 58: {
	            	dfsStoreId = input.readBytes();
	                break;
	            }
	        }
	    }
	}

	/**
	 * Malformed or truncated data raises InvalidProtocolBufferNanoException instead of returning a
	 * partial message.
	 */
	public static ForwardItem parseFrom(byte[] data)
	        throws InvalidProtocolBufferNanoException {
	    return MessageNano.mergeFrom(new ForwardItem(), data);
	}

	/**
	 * Parsing stops at the end of the input or at an end-group tag.
	 */
	public static ForwardItem parseFrom(
	        CodedInputByteBufferNano input)
	        throws IOException {
	    return new ForwardItem().mergeFrom(input);
	}
	}

    /**
     * A response holding a repeated item list plus restorePath (field 2) and restoreFatherDelete
     * (field 3).
     */
    public static final class FileMgrRsp extends
            ExtendableMessageNano<FileMgrRsp> {
        private static volatile FileMgrRsp[] _emptyArray;
        public static FileMgrRsp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FileMgrRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // repeated FileItem item = 1;
        public FileItem[] item;

        // restore_path
        public byte[]  restorePath;

        // restore_father_delete
        public boolean  restoreFatherDelete;
        
        public FileMgrRsp() {
            clear();
        }

        public FileMgrRsp clear() {
            // Uses the shared empty array, so an empty list costs no allocation. Writing into it
            // is impossible since its length is 0.
            item = FileItem
                    .emptyArray();
            restorePath = WireFormatNano.EMPTY_BYTES;
            restoreFatherDelete = false;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Null elements are skipped here and in computeSerializedSize, so the array may hold
            // nulls. They do not survive a round trip.
            if (item != null && item.length > 0) {
                for (int i = 0; i < item.length; i++) {
                    FileItem element = item[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            
            if (!Arrays.equals(restorePath, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(2, restorePath);
            }
            
            // The bool is written only when true, under tag 24 (field 3, varint).
            if (restoreFatherDelete  != false){
            	output.writeBool(3, restoreFatherDelete );
            }
            
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (item != null && item.length > 0) {
                for (int i = 0; i < item.length; i++) {
                    FileItem element = item[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano
                                .computeMessageSize(1, element);
                    }
                }
            }
            
            if (! Arrays.equals(restorePath, WireFormatNano.EMPTY_BYTES)) {
            	size += CodedOutputByteBufferNano.computeBytesSize(2,
            			restorePath);
            }
            
            // Must stay in step with the condition in writeTo, or the computed size will not match
            // the bytes written.
            if ( restoreFatherDelete != false)
            	size += CodedOutputByteBufferNano.computeBoolSize(3, restoreFatherDelete);
            
            return size;
        }

        @Override
        public FileMgrRsp mergeFrom (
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
                        // Counts the run of consecutive tag-10 entries starting at the current
                        // one, then returns the input to where it was. The count is at least 1
                        // because the tag just read is one of them.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(
                                input, 10);
                        // New elements are appended after any items already present, so merging
                        // two inputs concatenates their lists.
                        int i = item == null ? 0 : item.length;
                        FileItem[] newArray = new FileItem[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(item, 0, newArray, 0, i);
                        }
                        // After each element except the last, readTag consumes the next tag 10 of
                        // the run. The last element is not followed by readTag because the outer
                        // loop reads the next tag. Example: 2 existing items and a run of 3 give
                        // an array of 5. Indices 2 and 3 are filled here, and index 4 below.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new FileItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new FileItem();
                        input.readMessage(newArray[i]);
                        item = newArray;
                        break;
                    }
                    case 18: {
                        // Tag 18 is field 2, length-delimited.
                        restorePath = input.readBytes();
                        break;
                    }
                    case 24: {
                        restoreFatherDelete = input.readBool();
                        break;
                    }
                }
            }
        }

        public static FileMgrRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FileMgrRsp(), data);
        }

        public static FileMgrRsp parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new FileMgrRsp().mergeFrom(input);
        }
    }
	

    // 请求文件保存
    public static final class FileSaveReq extends
            ExtendableMessageNano<FileSaveReq> {
        private static volatile FileSaveReq[] _emptyArray;
        public static FileSaveReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FileSaveReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // corp id
        public long corpId;

        // 用户id
        public long vid;

        // fid
        public byte[] fid;

        // 空间id
        public byte[] spaceId;

        // 目标父路径id
        public byte[] fatherId;

        // 文件名
        public byte[] fileName;

        // 文件大小
        public long fileSize;

        // docid
        public byte[] docId;
        
        // scode
        public byte[] scode;

        public FileSaveReq() {
            clear();
        }

        public FileSaveReq clear() {
            corpId = 0L;
            vid = 0L;
            fid = WireFormatNano.EMPTY_BYTES;
            spaceId = WireFormatNano.EMPTY_BYTES;
            fatherId = WireFormatNano.EMPTY_BYTES;
            fileName = WireFormatNano.EMPTY_BYTES;
            fileSize = 0L;
            docId = WireFormatNano.EMPTY_BYTES;
            scode = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Fields 1 to 9 in order. Tags are 8 and 16 for the two varint ids, and 26 to 74 in steps
         * of 8 for the byte fields, with 56 for fileSize.
         */
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // corpId, vid and fileSize are uint64 values held in longs. Only zero is omitted,
            // including values that appear negative.
            if (corpId != 0L) {
                output.writeUInt64(1, corpId);
            }
            if (vid != 0L) {
                output.writeUInt64(2, vid);
            }
            if (!Arrays.equals(fid, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, fid);
            }
            if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, spaceId);
            }
            if (!Arrays.equals(fatherId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(5, fatherId);
            }
            if (!Arrays.equals(fileName, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(6, fileName);
            }
            if (fileSize != 0L) {
                output.writeUInt64(7, fileSize);
            }
            if (!Arrays.equals(docId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(8, docId);
            }
            if (!Arrays.equals(scode, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(9, scode);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (corpId != 0L) {
                size += CodedOutputByteBufferNano
                            .computeUInt64Size(1, corpId);
            }
            if (vid != 0L) {
                size += CodedOutputByteBufferNano
                            .computeUInt64Size(2, vid);
            }
            if (!Arrays.equals(fid, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3,
                        fid);
            }
            if (!Arrays.equals(spaceId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4,
                        spaceId);
            }
            if (!Arrays.equals(fatherId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(5,
                        fatherId);
            }
            if (!Arrays.equals(fileName, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(6,
                        fileName);
            }
            if (fileSize != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(7,
                        fileSize);
            }
            if (!Arrays.equals(docId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(8,
                        docId);
            }
            if (!Arrays.equals(scode, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(9,
                        scode);
            }
            return size;
        }

        @Override
        public FileSaveReq mergeFrom (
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
                    case 8: {
                        corpId = input.readUInt64();
                        break;
                    }
                    case 16: {
                        vid = input.readUInt64();
                        break;
                    }
                    case 26: {
                        fid = input.readBytes();
                        break;
                    }
                    case 34: {
                        spaceId = input.readBytes();
                        break;
                    }
                    case 42: {
                        fatherId = input.readBytes();
                        break;
                    }
                    case 50: {
                        fileName = input.readBytes();
                        break;
                    }
                    case 56: {
                        fileSize = input.readUInt64();
                        break;
                    }
                    case 66: {
                        docId = input.readBytes();
                        break;
                    }
                    // Tag 74 is field 9, length-delimited (9 * 8 + 2).
                    case 74: {
                        scode = input.readBytes();
                        break;
                    }
                }
            }
        }

        public static FileSaveReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FileSaveReq(), data);
        }

        public static FileSaveReq parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new FileSaveReq().mergeFrom(input);
        }
    }

    // 请求下载
    public static final class FileDownloadReq extends
            ExtendableMessageNano<FileDownloadReq> {
        private static volatile FileDownloadReq[] _emptyArray;
        public static FileDownloadReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FileDownloadReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // corp id
        public long corpId;

        // 用户id
        public long vid;

        // 文件id
        public byte[] fileId;

        public FileDownloadReq() {
            clear();
        }

        public FileDownloadReq clear() {
            corpId = 0L;
            vid = 0L;
            fileId = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Fields 1 and 2 are varints and field 3 is bytes. Each is omitted while it holds its
         * default.
         */
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (corpId != 0L) {
                output.writeUInt64(1, corpId);
            }
            if (vid != 0L) {
                output.writeUInt64(2, vid);
            }
            if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, fileId);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (corpId != 0L) {
                size += CodedOutputByteBufferNano
                            .computeUInt64Size(1, corpId);
            }
            if (vid != 0L) {
                size += CodedOutputByteBufferNano
                            .computeUInt64Size(2, vid);
            }
            if (!Arrays.equals(fileId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3,
                        fileId);
            }
            return size;
        }

        @Override
        public FileDownloadReq mergeFrom (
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
                    case 8: {
                        corpId = input.readUInt64();
                        break;
                    }
                    case 16: {
                        vid = input.readUInt64();
                        break;
                    }
                    // Tag 26 is field 3, length-delimited.
                    case 26: {
                        fileId = input.readBytes();
                        break;
                    }
                }
            }
        }

        public static FileDownloadReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FileDownloadReq(), data);
        }

        public static FileDownloadReq parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new FileDownloadReq().mergeFrom(input);
        }
    }

    // 下载响应
    public static final class FileDownloadRsp extends
            ExtendableMessageNano<FileDownloadRsp> {
        private static volatile FileDownloadRsp[] _emptyArray;
        public static FileDownloadRsp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FileDownloadRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // 下载url
        public byte[] url;

        // cookie name
        public byte[] cookieName;

        // cookie value
        public byte[] cookieValue;

        public FileDownloadRsp() {
            clear();
        }

        public FileDownloadRsp clear() {
            url = WireFormatNano.EMPTY_BYTES;
            cookieName = WireFormatNano.EMPTY_BYTES;
            cookieValue = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * All three fields are byte arrays, written only when non-empty, under tags 10, 18 and 26.
         */
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (!Arrays.equals(url, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(1, url);
            }
            if (!Arrays.equals(cookieName, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(2, cookieName);
            }
            if (!Arrays.equals(cookieValue, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, cookieValue);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!Arrays.equals(url, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(1,
                        url);
            }
            if (!Arrays.equals(cookieName, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(2,
                        cookieName);
            }
            if (!Arrays.equals(cookieValue, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3,
                        cookieValue);
            }
            return size;
        }

        @Override
        public FileDownloadRsp mergeFrom (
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
                        url = input.readBytes();
                        break;
                    }
                    case 18: {
                        cookieName = input.readBytes();
                        break;
                    }
                    case 26: {
                        cookieValue = input.readBytes();
                        break;
                    }
                }
            }
        }

        public static FileDownloadRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FileDownloadRsp(), data);
        }

        public static FileDownloadRsp parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new FileDownloadRsp().mergeFrom(input);
        }
    }

    // 文件保存响应
    public static final class FileSaveRsp extends
            ExtendableMessageNano<FileSaveRsp> {
        private static volatile FileSaveRsp[] _emptyArray;
        public static FileSaveRsp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FileSaveRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // item
        public FileItem item;

        public FileSaveRsp() {
            clear();
        }

        public FileSaveRsp clear() {
            // A null item means absent. writeTo and computeSerializedSize both skip it.
            item = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // The nested message is written with a length prefix taken from its computed size.
            if (item != null) {
                output.writeMessage(1, item);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (item != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(1, item);
            }
            return size;
        }

        @Override
        public FileSaveRsp mergeFrom (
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
                        // An existing item is reused, so a repeated field 1, or a merge into an
                        // instance that already has an item, combines both. Later values win field
                        // by field instead of replacing the whole item.
                        if (item == null) {
                            item = new FileItem();
                        }
                        // The nested parse is limited to the length prefix read first, so it
                        // cannot consume fields of this message.
                        input.readMessage(item);
                        break;
                    }
                }
            }
        }

        public static FileSaveRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FileSaveRsp(), data);
        }

        public static FileSaveRsp parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new FileSaveRsp().mergeFrom(input);
        }
    }
}
