/*
 * Defines protobuf-nano message classes: a one-field request holding a 64-bit app id, and a
 * response that groups service details, app and order messages from AppStoreProtocol, a repeated
 * list of options and five boolean flags in a nested message. Each message class follows the same
 * cycle. The constructor calls clear() to reset every field to its proto default. writeTo() emits
 * only non-default fields in ascending field order, and computeSerializedSize() mirrors it to give
 * the exact byte count. mergeFrom() reads tags until end of input, keeping tags it does not
 * recognise through the ExtendableMessageNano base.
 */
package com.tencent.wework.foundation.model.pb;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import com.tencent.wework.appstore.proto.AppStoreProtocol;

import java.io.IOException;

/**
 * Groups the message classes and one constant; member classes of an interface are implicitly
 * public and static, so callers name them as WwOpenapiCgi.AppServiceOption and so on, with no
 * outer instance.
 */
public interface WwOpenapiCgi {
    /**
     * Message with three string fields numbered 1 to 3 and an unsigned 32-bit id as field 4;
     * unknown fields read from input are kept by the base class and written back after the known
     * ones.
     */
    final class AppServiceOption extends ExtendableMessageNano<AppServiceOption> {
        /**
         * Shared zero-length array created on first request; volatile lets the double-checked
         * locking in emptyArray() publish it safely to other threads.
         */
        private static volatile AppServiceOption[] _emptyArray;
        public String desc;
        public int id;
        public String name;
        public String url;

        /**
         * Returns the one cached empty array; the second null check inside the lock stops two
         * threads that both saw null from each creating an array, and the lock object is the one
         * shared by every nano message.
         */
        public static AppServiceOption[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AppServiceOption[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Calls clear() so the string fields start as empty strings instead of Java's default
         * null, which the equals calls in writeTo() would otherwise fail on.
         */
        public AppServiceOption() {
            clear();
        }

        /**
         * Resets every field to its proto default and returns this for chaining; unknownFieldData
         * is dropped, and cachedSize -1 marks the cached size as not yet computed.
         */
        public AppServiceOption clear() {
            this.name = "";
            this.desc = "";
            this.url = "";
            this.id = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes only fields that differ from their defaults, so an empty string or an id of 0
         * produces no bytes and reads back as the same default; the base writeTo() then appends
         * any stored unknown fields.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.name.equals("")) {
                output.writeString(1, this.name);
            }
            if (!this.desc.equals("")) {
                output.writeString(2, this.desc);
            }
            if (!this.url.equals("")) {
                output.writeString(3, this.url);
            }
            if (this.id != 0) {
                output.writeUInt32(4, this.id);
            }
            super.writeTo(output);
        }

        /**
         * Must add up exactly what writeTo() emits, field by field, because the count is used as
         * the length prefix when this message is nested in another; the last check returns
         * directly instead of adding.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
            }
            if (!this.desc.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.desc);
            }
            if (!this.url.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.url);
            }
            if (this.id != 0) {
                return size + CodedOutputByteBufferNano.computeUInt32Size(4, this.id);
            }
            return size;
        }

        /**
         * Reads tags until readTag() returns 0 at end of input. Each tag is the field number
         * shifted left three bits OR the wire type, e.g. name is (1 << 3) | 2 = 10 for a
         * length-delimited string and id is (4 << 3) | 0 = 32 for a varint. A field that appears
         * twice keeps its last value, and when storeUnknownField returns false parsing stops with
         * the fields read so far.
         */
        public AppServiceOption mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.name = input.readString();
                } else if (tag == 18) {
                    this.desc = input.readString();
                } else if (tag == 26) {
                    this.url = input.readString();
                } else if (tag != 32) {
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.id = input.readUInt32();
                }
            }
        }

        /**
         * Parses a whole byte array into a fresh instance; bytes that are not a valid encoding
         * surface as InvalidProtocolBufferNanoException.
         */
        public static AppServiceOption parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AppServiceOption(), data);
        }

        public static AppServiceOption parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new AppServiceOption().mergeFrom(input);
        }
    }

    /**
     * Message with two string fields, brandName as field 1 (tag 10) and phone as field 2 (tag 18),
     * each left out of the output when empty.
     */
    final class CorpAppServiceInfo extends ExtendableMessageNano<CorpAppServiceInfo> {
        private static volatile CorpAppServiceInfo[] _emptyArray;
        public String brandName;
        public String phone;

        public static CorpAppServiceInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CorpAppServiceInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CorpAppServiceInfo() {
            clear();
        }

        public CorpAppServiceInfo clear() {
            this.brandName = "";
            this.phone = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.brandName.equals("")) {
                output.writeString(1, this.brandName);
            }
            if (!this.phone.equals("")) {
                output.writeString(2, this.phone);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.brandName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.brandName);
            }
            if (!this.phone.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(2, this.phone);
            }
            return size;
        }

        /**
         * Same loop as AppServiceOption.mergeFrom(); the inverted test sends every tag other than
         * 10 and 18 to unknown-field storage, and tag 18 falls through to the final else.
         */
        public CorpAppServiceInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.brandName = input.readString();
                } else if (tag != 18) {
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.phone = input.readString();
                }
            }
        }

        public static CorpAppServiceInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CorpAppServiceInfo(), data);
        }

        public static CorpAppServiceInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CorpAppServiceInfo().mergeFrom(input);
        }
    }

    /**
     * Message carrying a single 64-bit app id as field 1, encoded as an unsigned varint under tag
     * 8, that is (1 << 3) | 0.
     */
    final class GetCorpAppServiceInfoReq extends ExtendableMessageNano<GetCorpAppServiceInfoReq> {
        private static volatile GetCorpAppServiceInfoReq[] _emptyArray;
        public long appId;

        public static GetCorpAppServiceInfoReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetCorpAppServiceInfoReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetCorpAppServiceInfoReq() {
            clear();
        }

        public GetCorpAppServiceInfoReq clear() {
            this.appId = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * An appId of 0 writes nothing, so an empty message and one with appId 0 are identical on
         * the wire and both parse back to 0.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.appId != 0) {
                output.writeUInt64(1, this.appId);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.appId != 0) {
                return size + CodedOutputByteBufferNano.computeUInt64Size(1, this.appId);
            }
            return size;
        }

        /**
         * Only tag 8 is a known field; any other tag is stored as unknown, and the loop ends at
         * tag 0 or when storeUnknownField returns false.
         */
        public GetCorpAppServiceInfoReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 8) {
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.appId = input.readUInt64();
                }
            }
        }

        public static GetCorpAppServiceInfoReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetCorpAppServiceInfoReq(), data);
        }

        public static GetCorpAppServiceInfoReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetCorpAppServiceInfoReq().mergeFrom(input);
        }
    }

    /**
     * Message with twelve known fields numbered 1 to 11 and 13: seven nested messages, two
     * strings, two booleans and the repeated options list; the nested message fields stay null
     * until set by a caller or read from input.
     */
    final class GetCorpAppServiceInfoRsp extends ExtendableMessageNano<GetCorpAppServiceInfoRsp> {
        private static volatile GetCorpAppServiceInfoRsp[] _emptyArray;
        public AppStoreProtocol.IsCanAddOrderInfo isCanAddOrderInfo;
        public boolean isShowPaidBanner;
        public boolean isVirtualVersion;
        /**
         * After clear() this holds the shared empty array, not null; writeTo() still tolerates
         * null and skips null elements, so a caller may store either.
         */
        public AppServiceOption[] options;
        public OrderEntryControl orderEntryControl;
        public AppStoreProtocol.PaidAppInfo paidAppInfo;
        public String paidBannerUrl;
        public String serialNumber;
        public CorpAppServiceInfo serviceInfo;
        public AppStoreProtocol.SimpleAppPaidVerifyRecord simpleVerifyRecord;
        public AppStoreProtocol.ThirdAppOrder unpaidOrder;
        public AppStoreProtocol.PaidAppInfo virtualPaidAppInfo;

        /**
         * Message of five boolean flags as fields 1 to 5, with tags 8, 16, 24, 32 and 40; a false
         * flag is not written, so only true flags take space on the wire.
         */
        public static final class OrderEntryControl extends ExtendableMessageNano<OrderEntryControl> {
            private static volatile OrderEntryControl[] _emptyArray;
            public boolean isShowChange;
            public boolean isShowExpand;
            public boolean isShowRebuy;
            public boolean isShowRenewal;
            public boolean isShowUpdateToPaid;

            public static OrderEntryControl[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OrderEntryControl[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public OrderEntryControl() {
                clear();
            }

            public OrderEntryControl clear() {
                this.isShowExpand = false;
                this.isShowRenewal = false;
                this.isShowChange = false;
                this.isShowUpdateToPaid = false;
                this.isShowRebuy = false;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the flags in field order 1 to 5, then any stored unknown fields.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.isShowExpand) {
                    output.writeBool(1, this.isShowExpand);
                }
                if (this.isShowRenewal) {
                    output.writeBool(2, this.isShowRenewal);
                }
                if (this.isShowChange) {
                    output.writeBool(3, this.isShowChange);
                }
                if (this.isShowUpdateToPaid) {
                    output.writeBool(4, this.isShowUpdateToPaid);
                }
                if (this.isShowRebuy) {
                    output.writeBool(5, this.isShowRebuy);
                }
                super.writeTo(output);
            }

            public int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.isShowExpand) {
                    size += CodedOutputByteBufferNano.computeBoolSize(1, this.isShowExpand);
                }
                if (this.isShowRenewal) {
                    size += CodedOutputByteBufferNano.computeBoolSize(2, this.isShowRenewal);
                }
                if (this.isShowChange) {
                    size += CodedOutputByteBufferNano.computeBoolSize(3, this.isShowChange);
                }
                if (this.isShowUpdateToPaid) {
                    size += CodedOutputByteBufferNano.computeBoolSize(4, this.isShowUpdateToPaid);
                }
                if (this.isShowRebuy) {
                    return size + CodedOutputByteBufferNano.computeBoolSize(5, this.isShowRebuy);
                }
                return size;
            }

            /**
             * Each flag keeps its last value read; tag 40, (5 << 3) | 0, is handled in the final
             * else because the test before it routes every other unmatched tag to
             * storeUnknownField.
             */
            public OrderEntryControl mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.isShowExpand = input.readBool();
                    } else if (tag == 16) {
                        this.isShowRenewal = input.readBool();
                    } else if (tag == 24) {
                        this.isShowChange = input.readBool();
                    } else if (tag == 32) {
                        this.isShowUpdateToPaid = input.readBool();
                    } else if (tag != 40) {
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        this.isShowRebuy = input.readBool();
                    }
                }
            }

            public static OrderEntryControl parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OrderEntryControl(), data);
            }

            public static OrderEntryControl parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OrderEntryControl().mergeFrom(input);
            }
        }

        public static GetCorpAppServiceInfoRsp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetCorpAppServiceInfoRsp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetCorpAppServiceInfoRsp() {
            clear();
        }

        /**
         * Nested message fields reset to null rather than to empty instances, so readers must
         * null-check them; options gets the shared empty array, so its length can be read without
         * a null check and without allocating.
         */
        public GetCorpAppServiceInfoRsp clear() {
            this.serviceInfo = null;
            this.paidAppInfo = null;
            this.unpaidOrder = null;
            this.serialNumber = "";
            this.options = AppServiceOption.emptyArray();
            this.isCanAddOrderInfo = null;
            this.virtualPaidAppInfo = null;
            this.isVirtualVersion = false;
            this.isShowPaidBanner = false;
            this.simpleVerifyRecord = null;
            this.paidBannerUrl = "";
            this.orderEntryControl = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Fields are written in ascending field number. Each non-null element of options becomes
         * its own length-delimited record under field 5, so three options yield three tag-42
         * records, and a null element is skipped rather than failing.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.serviceInfo != null) {
                output.writeMessage(1, this.serviceInfo);
            }
            if (this.paidAppInfo != null) {
                output.writeMessage(2, this.paidAppInfo);
            }
            if (this.unpaidOrder != null) {
                output.writeMessage(3, this.unpaidOrder);
            }
            if (!this.serialNumber.equals("")) {
                output.writeString(4, this.serialNumber);
            }
            if (this.options != null && this.options.length > 0) {
                for (int i = 0; i < this.options.length; i++) {
                    AppServiceOption element = this.options[i];
                    if (element != null) {
                        output.writeMessage(5, element);
                    }
                }
            }
            if (this.isCanAddOrderInfo != null) {
                output.writeMessage(6, this.isCanAddOrderInfo);
            }
            if (this.virtualPaidAppInfo != null) {
                output.writeMessage(7, this.virtualPaidAppInfo);
            }
            if (this.isVirtualVersion) {
                output.writeBool(8, this.isVirtualVersion);
            }
            if (this.isShowPaidBanner) {
                output.writeBool(9, this.isShowPaidBanner);
            }
            if (this.simpleVerifyRecord != null) {
                output.writeMessage(10, this.simpleVerifyRecord);
            }
            if (!this.paidBannerUrl.equals("")) {
                output.writeString(11, this.paidBannerUrl);
            }
            if (this.orderEntryControl != null) {
                output.writeMessage(13, this.orderEntryControl);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo() field by field, including skipping null elements of options, so the
         * total matches the bytes written.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.serviceInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.serviceInfo);
            }
            if (this.paidAppInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.paidAppInfo);
            }
            if (this.unpaidOrder != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.unpaidOrder);
            }
            if (!this.serialNumber.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.serialNumber);
            }
            if (this.options != null && this.options.length > 0) {
                for (int i = 0; i < this.options.length; i++) {
                    AppServiceOption element = this.options[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(5, element);
                    }
                }
            }
            if (this.isCanAddOrderInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.isCanAddOrderInfo);
            }
            if (this.virtualPaidAppInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.virtualPaidAppInfo);
            }
            if (this.isVirtualVersion) {
                size += CodedOutputByteBufferNano.computeBoolSize(8, this.isVirtualVersion);
            }
            if (this.isShowPaidBanner) {
                size += CodedOutputByteBufferNano.computeBoolSize(9, this.isShowPaidBanner);
            }
            if (this.simpleVerifyRecord != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, this.simpleVerifyRecord);
            }
            if (!this.paidBannerUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.paidBannerUrl);
            }
            if (this.orderEntryControl != null) {
                return size + CodedOutputByteBufferNano.computeMessageSize(13, this.orderEntryControl);
            }
            return size;
        }

        /**
         * A singular nested message is created the first time its tag is seen and is merged into
         * after that, so if the same field appears twice the second record updates the existing
         * instance instead of replacing it; string and boolean fields simply take the last value.
         */
        public GetCorpAppServiceInfoRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Case labels are tags, field number times 8 plus the wire type, which is 2 for
                // messages and strings and 0 for booleans; orderEntryControl is field 13, so its
                // tag is 13 * 8 + 2 = 106.
                switch (tag) {
                    case 10:
                        if (this.serviceInfo == null) {
                            this.serviceInfo = new CorpAppServiceInfo();
                        }
                        input.readMessage(this.serviceInfo);
                        continue;
                    case 18:
                        if (this.paidAppInfo == null) {
                            this.paidAppInfo = new AppStoreProtocol.PaidAppInfo();
                        }
                        input.readMessage(this.paidAppInfo);
                        continue;
                    case 26:
                        if (this.unpaidOrder == null) {
                            this.unpaidOrder = new AppStoreProtocol.ThirdAppOrder();
                        }
                        input.readMessage(this.unpaidOrder);
                        continue;
                    case 34:
                        this.serialNumber = input.readString();
                        continue;
                    case 42:
                        // Counts how many consecutive tag-42 records begin here without consuming
                        // them, so the array is grown only once for the whole run.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                        // New records go after any options already present, so options from
                        // several separate runs accumulate. For example, with 2 existing options
                        // and a run of 3, newArray has length 5, indexes 0 and 1 are copied over,
                        // and indexes 2 to 4 are read.
                        int i = this.options == null ? 0 : this.options.length;
                        AppServiceOption[] newArray = new AppServiceOption[(i + arrayLength)];
                        if (i != 0) {
                            System.arraycopy(this.options, 0, newArray, 0, i);
                        }
                        // Every element but the last is followed by another tag-42 record in the
                        // run, so readTag() consumes that tag before the next readMessage(). The
                        // last element is read after the loop without calling readTag(), leaving
                        // the tag after the run for the main loop.
                        while (i < newArray.length - 1) {
                            newArray[i] = new AppServiceOption();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        newArray[i] = new AppServiceOption();
                        input.readMessage(newArray[i]);
                        // The field is replaced only after the whole run has been read, so if a
                        // read throws, options still points to the earlier array.
                        this.options = newArray;
                        continue;
                    case 50:
                        if (this.isCanAddOrderInfo == null) {
                            this.isCanAddOrderInfo = new AppStoreProtocol.IsCanAddOrderInfo();
                        }
                        input.readMessage(this.isCanAddOrderInfo);
                        continue;
                    case 58:
                        if (this.virtualPaidAppInfo == null) {
                            this.virtualPaidAppInfo = new AppStoreProtocol.PaidAppInfo();
                        }
                        input.readMessage(this.virtualPaidAppInfo);
                        continue;
                    case 64:
                        this.isVirtualVersion = input.readBool();
                        continue;
                    case 72:
                        this.isShowPaidBanner = input.readBool();
                        continue;
                    case 82:
                        if (this.simpleVerifyRecord == null) {
                            this.simpleVerifyRecord = new AppStoreProtocol.SimpleAppPaidVerifyRecord();
                        }
                        input.readMessage(this.simpleVerifyRecord);
                        continue;
                    case 90:
                        this.paidBannerUrl = input.readString();
                        continue;
                    case 106:
                        if (this.orderEntryControl == null) {
                            this.orderEntryControl = new OrderEntryControl();
                        }
                        input.readMessage(this.orderEntryControl);
                        continue;
                    // Unrecognised tags are stored so that writeTo() can emit them again; a false
                    // return ends parsing and returns the fields read so far.
                    default:
                        if (!super.storeUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                }
            }
        }

        /**
         * Parses a full byte array into a new response, with nested messages and options built as
         * mergeFrom() meets their tags.
         */
        public static GetCorpAppServiceInfoRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetCorpAppServiceInfoRsp(), data);
        }

        public static GetCorpAppServiceInfoRsp parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetCorpAppServiceInfoRsp().mergeFrom(input);
        }
    }

    /**
     * Interface fields are implicitly public, static and final, so this is a compile-time constant
     * with the value 1 that the compiler copies into code that reads it.
     */
    int AppServiceOptionId_SerialNum = 1;
}
