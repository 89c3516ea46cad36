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
     * Nano protobuf message with scalar ids, single byte fields, and repeated field 6 (fileIds),
     * which is encoded as one tag-50 record per element.
     */
    final class GenShareCodeReq extends ExtendableMessageNano<GenShareCodeReq> {
        public long vid;
        public long corpId;
        public byte[] fileId;
        public byte[] shareCode;
        public byte[] storeId;
        public byte[][] fileIds;
        /**
         * A shared zero-length array, created once on first use. The field is volatile so the
         * double-checked lazy initialization below publishes it fully to other threads.
         */
        private static volatile GenShareCodeReq[] _emptyArray;

        public static GenShareCodeReq[] emptyArray() {
            if(_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new GenShareCodeReq[0];
                    }
                }
            }

            return _emptyArray;
        }

        public GenShareCodeReq() {
            this.clear();
        }

        /**
         * Resets every field to its default. It also drops retained unknown fields and marks the
         * cached size as not yet computed (-1).
         */
        public GenShareCodeReq clear() {
            this.vid = 0L;
            this.corpId = 0L;
            this.fileId = WireFormatNano.EMPTY_BYTES;
            this.shareCode = WireFormatNano.EMPTY_BYTES;
            this.storeId = WireFormatNano.EMPTY_BYTES;
            this.fileIds = WireFormatNano.EMPTY_BYTES_ARRAY;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Zero and empty values are never written, so after a round trip they come back as the
            // defaults set in clear(). A zero cannot be told apart from an absent field.
            if(this.vid != 0L) {
                output.writeUInt64(1, this.vid);
            }

            if(this.corpId != 0L) {
                output.writeUInt64(2, this.corpId);
            }

            if(!Arrays.equals(this.fileId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, this.fileId);
            }

            if(!Arrays.equals(this.shareCode, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(4, this.shareCode);
            }

            if(!Arrays.equals(this.storeId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(5, this.storeId);
            }

            // Null slots in the array are skipped. computeSerializedSize skips the same slots, and
            // the two must agree, or the cached size will not match the bytes written.
            if(this.fileIds != null && this.fileIds.length > 0) {
                for(int i = 0; i < this.fileIds.length; ++i) {
                    byte[] bytes = this.fileIds[i];
                    if(bytes != null) {
                        output.writeBytes(6, bytes);
                    }
                }
            }

            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            // The conditions here must mirror writeTo field for field. The result is what callers
            // use to size the output buffer.
            int size = super.computeSerializedSize();
            if(this.vid != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.vid);
            }

            if(this.corpId != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.corpId);
            }

            if(!Arrays.equals(this.fileId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.fileId);
            }

            if(!Arrays.equals(this.shareCode, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.shareCode);
            }

            if(!Arrays.equals(this.storeId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(5, this.storeId);
            }

            if(this.fileIds != null && this.fileIds.length > 0) {
                int dataSize = 0;
                int dataCount = 0;

                for(int i = 0; i < this.fileIds.length; ++i) {
                    byte[] bytes = this.fileIds[i];
                    if(bytes != null) {
                        ++dataCount;
                        dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(bytes);
                    }
                }

                size += dataSize;
                // Each fileIds entry carries its own tag, and tag 50 (field 6, length-delimited)
                // fits in one varint byte, so one byte is added per non-null entry. For two
                // entries of 3 and 5 bytes: dataSize = (1+3) + (1+5) = 10, plus 2 tag bytes,
                // giving 12.
                size += 1 * dataCount;
            }

            return size;
        }

        @Override
        public GenShareCodeReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                // A tag is (field number << 3) | wire type. For example, 8 is field 1 as a varint,
                // and 26 is field 3 as a length-delimited value.
                int tag = input.readTag();
                switch(tag) {
                    // Tag 0 means the input is exhausted, which ends the merge normally.
                    case 0:
                        return this;
                    case 8:
                        // readUInt64 stores into a signed long, so values at or above 2^63 appear
                        // negative here. Later scalar occurrences overwrite earlier ones.
                        this.vid = input.readUInt64();
                        break;
                    case 16:
                        this.corpId = input.readUInt64();
                        break;
                    case 26:
                        this.fileId = input.readBytes();
                        break;
                    case 34:
                        this.shareCode = input.readBytes();
                        break;
                    case 42:
                        this.storeId = input.readBytes();
                        break;
                    case 50:
                        // getRepeatedFieldArrayLength counts how many consecutive tag-50 records
                        // follow and then rewinds, so the whole run is read into one resized array
                        // instead of growing it once per element.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                        // New entries are appended after any entries already present, so merging
                        // twice concatenates repeated fields rather than replacing them.
                        int i = this.fileIds == null?0:this.fileIds.length;
                        byte[][] newArray = new byte[i + arrayLength][];
                        if(i != 0) {
                            System.arraycopy(this.fileIds, 0, newArray, 0, i);
                        }

                        for(; i < newArray.length - 1; ++i) {
                            newArray[i] = input.readBytes();
                            // This consumes the tag of the next element, which the count above
                            // guarantees is 50. It is not done after the last element, so the
                            // loop's own readTag sees the tag that follows the run.
                            input.readTag();
                        }

                        // The last element is read outside the loop so that no extra tag is
                        // consumed past the end of the run.
                        newArray[i] = input.readBytes();
                        this.fileIds = newArray;
                        break;
                    default:
                        // storeUnknownField keeps unrecognised fields so they are written back out
                        // by super.writeTo. It returns false on an end-group tag, which ends this
                        // message.
                        if(!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Throws InvalidProtocolBufferNanoException when data is not a well-formed encoding of
         * this message.
         */
        public static GenShareCodeReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GenShareCodeReq(), data);
        }

        public static GenShareCodeReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return (new GenShareCodeReq()).mergeFrom(input);
        }
    }

    /**
     * Nano protobuf message holding cata (field 1), cataOrder (field 2) and a repeated list of
     * DocTplItem sub-messages (field 3).
     */
    final class ClsDocTplItem extends ExtendableMessageNano<ClsDocTplItem> {
        public byte[] cata;
        public long cataOrder;
        public QyDiskProto.DocTplItem[] tplItem;
        private static volatile QyDiskProto.ClsDocTplItem[] _emptyArray;

        public static QyDiskProto.ClsDocTplItem[] emptyArray() {
            if(_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QyDiskProto.ClsDocTplItem[0];
                    }
                }
            }

            return _emptyArray;
        }

        public ClsDocTplItem() {
            this.clear();
        }

        public ClsDocTplItem clear() {
            this.cata = WireFormatNano.EMPTY_BYTES;
            this.cataOrder = 0L;
            this.tplItem = QyDiskProto.DocTplItem.emptyArray();
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(!Arrays.equals(this.cata, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(1, this.cata);
            }

            if(this.cataOrder != 0L) {
                output.writeUInt64(2, this.cataOrder);
            }

            if(this.tplItem != null && this.tplItem.length > 0) {
                for(int i = 0; i < this.tplItem.length; ++i) {
                    QyDiskProto.DocTplItem item = this.tplItem[i];
                    if(item != null) {
                        // Each item is written as a length-delimited sub-message under tag 26, one
                        // record per non-null element.
                        output.writeMessage(3, item);
                    }
                }
            }

            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(!Arrays.equals(this.cata, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.cata);
            }

            if(this.cataOrder != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.cataOrder);
            }

            if(this.tplItem != null && this.tplItem.length > 0) {
                for(int i = 0; i < this.tplItem.length; ++i) {
                    QyDiskProto.DocTplItem item = this.tplItem[i];
                    if(item != null) {
                        // computeMessageSize includes the tag, the length prefix and the item's
                        // own encoded size.
                        size += CodedOutputByteBufferNano.computeMessageSize(3, item);
                    }
                }
            }

            return size;
        }

        @Override
        public QyDiskProto.ClsDocTplItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.cata = input.readBytes();
                        break;
                    case 16:
                        this.cataOrder = input.readUInt64();
                        break;
                    case 26:
                        // As in GenShareCodeReq, the run of tag-26 records is counted first, and
                        // new items are appended after existing ones.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.tplItem == null?0:this.tplItem.length;
                        QyDiskProto.DocTplItem[] items = new QyDiskProto.DocTplItem[i + arrayLength];
                        if(i != 0) {
                            System.arraycopy(this.tplItem, 0, items, 0, i);
                        }

                        for(; i < items.length - 1; ++i) {
                            items[i] = new QyDiskProto.DocTplItem();
                            // readMessage enforces the length prefix as a limit, so a nested item
                            // cannot read past its own bytes.
                            input.readMessage(items[i]);
                            input.readTag();
                        }

                        items[i] = new QyDiskProto.DocTplItem();
                        input.readMessage(items[i]);
                        this.tplItem = items;
                        break;
                    default:
                        if(!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        public static QyDiskProto.ClsDocTplItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyDiskProto.ClsDocTplItem(), data);
        }

        public static QyDiskProto.ClsDocTplItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return (new QyDiskProto.ClsDocTplItem()).mergeFrom(input);
        }
    }

    /**
     * Nano protobuf message with four repeated sub-message lists (fields 1 to 4) and a uint32
     * tplGuideDelaysec (field 5). Fields are written in ascending field-number order.
     */
    final class DocTplMgrRsp extends ExtendableMessageNano<DocTplMgrRsp> {
        public QyDiskProto.DocTplItem[] tplOpenItem;
        public QyDiskProto.ClsDocTplItem[] tplWordItem;
        public QyDiskProto.ClsDocTplItem[] tplExcelItem;
        public QyDiskProto.DocTplItem[] tplGuideItem;
        public int tplGuideDelaysec;
        private static volatile QyDiskProto.DocTplMgrRsp[] _emptyArray;

        public static QyDiskProto.DocTplMgrRsp[] emptyArray() {
            if(_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QyDiskProto.DocTplMgrRsp[0];
                    }
                }
            }

            return _emptyArray;
        }

        public DocTplMgrRsp() {
            this.clear();
        }

        public QyDiskProto.DocTplMgrRsp clear() {
            this.tplOpenItem = QyDiskProto.DocTplItem.emptyArray();
            this.tplWordItem = QyDiskProto.ClsDocTplItem.emptyArray();
            this.tplExcelItem = QyDiskProto.ClsDocTplItem.emptyArray();
            this.tplGuideItem = QyDiskProto.DocTplItem.emptyArray();
            this.tplGuideDelaysec = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(this.tplOpenItem != null && this.tplOpenItem.length > 0) {
                for(int i = 0; i < this.tplOpenItem.length; ++i) {
                    QyDiskProto.DocTplItem item = this.tplOpenItem[i];
                    if(item != null) {
                        output.writeMessage(1, item);
                    }
                }
            }

            if(this.tplWordItem != null && this.tplWordItem.length > 0) {
                for(int i = 0; i < this.tplWordItem.length; ++i) {
                    QyDiskProto.ClsDocTplItem item = this.tplWordItem[i];
                    if(item != null) {
                        output.writeMessage(2, item);
                    }
                }
            }

            if(this.tplExcelItem != null && this.tplExcelItem.length > 0) {
                for(int i = 0; i < this.tplExcelItem.length; ++i) {
                    QyDiskProto.ClsDocTplItem item = this.tplExcelItem[i];
                    if(item != null) {
                        output.writeMessage(3, item);
                    }
                }
            }

            if(this.tplGuideItem != null && this.tplGuideItem.length > 0) {
                for(int i = 0; i < this.tplGuideItem.length; ++i) {
                    QyDiskProto.DocTplItem item = this.tplGuideItem[i];
                    if(item != null) {
                        output.writeMessage(4, item);
                    }
                }
            }

            if(this.tplGuideDelaysec != 0) {
                // The int is written as an unsigned 32-bit varint, so a negative value takes the
                // full 5-byte encoding instead of being rejected.
                output.writeUInt32(5, this.tplGuideDelaysec);
            }

            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(this.tplOpenItem != null && this.tplOpenItem.length > 0) {
                for(int i = 0; i < this.tplOpenItem.length; ++i) {
                    QyDiskProto.DocTplItem item = this.tplOpenItem[i];
                    if(item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, item);
                    }
                }
            }

            if(this.tplWordItem != null && this.tplWordItem.length > 0) {
                for(int i = 0; i < this.tplWordItem.length; ++i) {
                    QyDiskProto.ClsDocTplItem item = this.tplWordItem[i];
                    if(item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, item);
                    }
                }
            }

            if(this.tplExcelItem != null && this.tplExcelItem.length > 0) {
                for(int i = 0; i < this.tplExcelItem.length; ++i) {
                    QyDiskProto.ClsDocTplItem item = this.tplExcelItem[i];
                    if(item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, item);
                    }
                }
            }

            if(this.tplGuideItem != null && this.tplGuideItem.length > 0) {
                for(int i = 0; i < this.tplGuideItem.length; ++i) {
                    QyDiskProto.DocTplItem item = this.tplGuideItem[i];
                    if(item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, item);
                    }
                }
            }

            if(this.tplGuideDelaysec != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(5, this.tplGuideDelaysec);
            }

            return size;
        }

        @Override
        public QyDiskProto.DocTplMgrRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        // Each repeated case reuses arrayLength and i from this switch scope. Each
                        // case reassigns them before use, so no value carries over between cases.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.tplOpenItem == null?0:this.tplOpenItem.length;
                        QyDiskProto.DocTplItem[] openItems = new QyDiskProto.DocTplItem[i + arrayLength];
                        if(i != 0) {
                            System.arraycopy(this.tplOpenItem, 0, openItems, 0, i);
                        }

                        for(; i < openItems.length - 1; ++i) {
                            openItems[i] = new QyDiskProto.DocTplItem();
                            input.readMessage(openItems[i]);
                            // This skips the tag 10 of the next element in the run. Cases 18, 26
                            // and 34 below follow the same pattern with their own tags.
                            input.readTag();
                        }

                        openItems[i] = new QyDiskProto.DocTplItem();
                        input.readMessage(openItems[i]);
                        this.tplOpenItem = openItems;
                        break;
                    case 18:
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        i = this.tplWordItem == null?0:this.tplWordItem.length;
                        QyDiskProto.ClsDocTplItem[] wordItems = new QyDiskProto.ClsDocTplItem[i + arrayLength];
                        if(i != 0) {
                            System.arraycopy(this.tplWordItem, 0, wordItems, 0, i);
                        }

                        for(; i < wordItems.length - 1; ++i) {
                            wordItems[i] = new QyDiskProto.ClsDocTplItem();
                            input.readMessage(wordItems[i]);
                            input.readTag();
                        }

                        wordItems[i] = new QyDiskProto.ClsDocTplItem();
                        input.readMessage(wordItems[i]);
                        this.tplWordItem = wordItems;
                        break;
                    case 26:
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        i = this.tplExcelItem == null?0:this.tplExcelItem.length;
                        QyDiskProto.ClsDocTplItem[] excelItems = new QyDiskProto.ClsDocTplItem[i + arrayLength];
                        if(i != 0) {
                            System.arraycopy(this.tplExcelItem, 0, excelItems, 0, i);
                        }

                        for(; i < excelItems.length - 1; ++i) {
                            excelItems[i] = new QyDiskProto.ClsDocTplItem();
                            input.readMessage(excelItems[i]);
                            input.readTag();
                        }

                        excelItems[i] = new QyDiskProto.ClsDocTplItem();
                        input.readMessage(excelItems[i]);
                        this.tplExcelItem = excelItems;
                        break;
                    case 34:
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        i = this.tplGuideItem == null?0:this.tplGuideItem.length;
                        QyDiskProto.DocTplItem[] guideItems = new QyDiskProto.DocTplItem[i + arrayLength];
                        if(i != 0) {
                            System.arraycopy(this.tplGuideItem, 0, guideItems, 0, i);
                        }

                        for(; i < guideItems.length - 1; ++i) {
                            guideItems[i] = new QyDiskProto.DocTplItem();
                            input.readMessage(guideItems[i]);
                            input.readTag();
                        }

                        guideItems[i] = new QyDiskProto.DocTplItem();
                        input.readMessage(guideItems[i]);
                        this.tplGuideItem = guideItems;
                        break;
                    case 40:
                        // Tag 40 is field 5 as a varint. As with other scalars, the last
                        // occurrence in the input wins.
                        this.tplGuideDelaysec = input.readUInt32();
                        break;
                    default:
                        if(!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        public static QyDiskProto.DocTplMgrRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QyDiskProto.DocTplMgrRsp(), data);
        }

        public static QyDiskProto.DocTplMgrRsp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return (new QyDiskProto.DocTplMgrRsp()).mergeFrom(input);
        }
    }
}
