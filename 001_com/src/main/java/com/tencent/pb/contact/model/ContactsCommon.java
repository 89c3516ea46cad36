/*
 * Contact records are moved to and from the protocol buffer wire format, using the nano runtime's
 * coded input and output buffers. Each nested class is one message type: ContactDetailInfo holds
 * repeated ContactValueItem and OrganizationItem children, ContactCacheBuffer holds repeated
 * ContactDetailInfo entries, and ContactBaseInfo and UpLoadedPhoneList carry plain string lists.
 * Every class follows the same cycle: clear() sets defaults, writeTo and computeSerializedSize
 * skip default values under matching conditions, and mergeFrom reads tags until input ends. No
 * state is shared between instances except each class's lazily created zero-length array.
 */
package com.tencent.pb.contact.model;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Besides the nested message classes, the interface holds int constants, which are implicitly
 * public static final and can be read from any implementing or importing code.
 */
public interface ContactsCommon {
    /**
     * Item type codes run from 1 to 4 and are declared out of numeric order, so the values, not
     * the declaration order, are what matter. Zero is not among them, which keeps it free to act
     * as the cleared default of an int field.
     */
    int CONTACT_ITEM_TYPE_EMAIL = 2;
    int CONTACT_ITEM_TYPE_NOTE = 4;
    int CONTACT_ITEM_TYPE_ORGANIZATION = 3;
    int CONTACT_ITEM_TYPE_PHONE = 1;
    /**
     * The two source codes are 0 and 1. If one of them is stored in a source field below, 0 is
     * also that field's cleared value, so writeTo omits it and a reader gets the same 0 back from
     * clear().
     */
    int WRAPPED_CONTACT_SOURCE_PHONE = 0;
    int WRAPPED_CONTACT_SOURCE_RTX = 1;

    /**
     * A flat contact summary whose phone numbers are plain strings. ContactDetailInfo uses
     * different field numbers for similar data, so bytes of one type cannot be parsed as the
     * other.
     */
    public static final class ContactBaseInfo extends MessageNano {
        /**
         * Volatile, so the double-checked locking in emptyArray() publishes a fully built array to
         * other threads.
         */
        private static volatile ContactBaseInfo[] _emptyArray;
        public long contactId;
        public String desc;
        public String displayName;
        public String header;
        /**
         * Repeated field 7. Null elements are skipped on write and size, and mergeFrom appends to
         * whatever array is already here.
         */
        public String[] phones;
        public String photoUrl;
        public String pinyin;
        public long rawContactId;
        /**
         * Written with writeUInt32 as field 8 and skipped when 0.
         */
        public int source;

        /**
         * Returns one shared zero-length array, built on first use under the runtime-wide
         * InternalNano lock and rechecked inside the lock, so concurrent callers all get the same
         * instance. A zero-length array has no slots, so sharing it cannot leak data between
         * messages.
         */
        public static ContactBaseInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ContactBaseInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Calls clear() so a new instance never has null string fields, which writeTo and
         * computeSerializedSize rely on when they call equals("").
         */
        public ContactBaseInfo() {
            clear();
        }

        /**
         * Resets every field to its proto3-style default and returns this, so a reused instance
         * can be merged into again without keeping old repeated entries.
         */
        public ContactBaseInfo clear() {
            this.contactId = 0;
            this.rawContactId = 0;
            this.displayName = "";
            this.photoUrl = "";
            this.pinyin = "";
            this.header = "";
            // The library's shared empty string array. Later merges replace it with a new array
            // rather than writing into it.
            this.phones = WireFormatNano.EMPTY_STRING_ARRAY;
            this.source = 0;
            this.desc = "";
            // Marks the cached size as unknown so the runtime recomputes it before the next
            // length-prefixed write.
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes each field only when it differs from its default, in ascending field order. The
         * conditions must stay identical to those in computeSerializedSize, or a parent's length
         * prefix will not match the bytes written.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // contactId is a Java long sent as an unsigned 64-bit varint. A negative value still
            // round-trips but takes ten bytes.
            if (this.contactId != 0) {
                output.writeUInt64(1, this.contactId);
            }
            if (this.rawContactId != 0) {
                output.writeUInt64(2, this.rawContactId);
            }
            // String fields must be non-null here, because equals is called on them. clear() and
            // mergeFrom only ever assign non-null strings.
            if (!this.displayName.equals("")) {
                output.writeString(3, this.displayName);
            }
            if (!this.photoUrl.equals("")) {
                output.writeString(4, this.photoUrl);
            }
            if (!this.pinyin.equals("")) {
                output.writeString(5, this.pinyin);
            }
            if (!this.header.equals("")) {
                output.writeString(6, this.header);
            }
            // Each non-null element becomes its own tag-plus-string entry (unpacked), so three
            // phones produce three field-7 entries.
            if (this.phones != null && this.phones.length > 0) {
                for (int i = 0; i < this.phones.length; i++) {
                    String element = this.phones[i];
                    if (element != null) {
                        output.writeString(7, element);
                    }
                }
            }
            if (this.source != 0) {
                output.writeUInt32(8, this.source);
            }
            if (!this.desc.equals("")) {
                output.writeString(9, this.desc);
            }
            // The base class call comes last and is mirrored by computeSerializedSize, which
            // starts from the base size.
            super.writeTo(output);
        }

        /**
         * Sums the exact byte count writeTo would emit, under the same skip conditions. The
         * runtime caches the result in cachedSize.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.contactId != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.contactId);
            }
            if (this.rawContactId != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.rawContactId);
            }
            if (!this.displayName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.displayName);
            }
            if (!this.photoUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.photoUrl);
            }
            if (!this.pinyin.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.pinyin);
            }
            if (!this.header.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.header);
            }
            // Repeated strings are sized in two parts: the body of each element without its tag,
            // plus one tag byte per non-null element.
            if (this.phones != null && this.phones.length > 0) {
                int dataCount = 0;
                int totalSize = 0;
                for (int i = 0; i < this.phones.length; i++) {
                    String element = this.phones[i];
                    if (element != null) {
                        dataCount++;
                        totalSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                // The tag for field 7 as a string is (7 << 3) | 2 = 58, which fits in one varint
                // byte, hence dataCount * 1. For example, phones of "12" and "345" give bodies of
                // 1+2 and 1+3 bytes, so 7 bytes plus 2 tag bytes adds 9. Renumbering the field
                // above 15 would need two tag bytes.
                size = (size + totalSize) + (dataCount * 1);
            }
            if (this.source != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(8, this.source);
            }
            if (!this.desc.equals("")) {
                // Returning early here is the same as adding the last field and then returning
                // size.
                return size + CodedOutputByteBufferNano.computeStringSize(9, this.desc);
            }
            return size;
        }

        /**
         * Reads tags until end of input. Scalar and string fields overwrite what is already set,
         * and repeated fields append, so merging into a non-cleared instance accumulates phones.
         */
        public ContactBaseInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // readTag returns 0 at end of input, which is the normal exit.
                if (tag == 0) {
                    return this;
                }
                int arrayLength;
                String[] newArray;
                switch (tag) {
                    // Each case value is (field number << 3) | wire type. Here 8 is field 1 as a
                    // varint, and 26 = (3 << 3) | 2 is field 3, length-delimited.
                    case 8:
                        this.contactId = input.readUInt64();
                        break;
                    case 16:
                        this.rawContactId = input.readUInt64();
                        break;
                    case 26:
                        this.displayName = input.readString();
                        break;
                    case 34:
                        this.photoUrl = input.readString();
                        break;
                    case 42:
                        this.pinyin = input.readString();
                        break;
                    case 50:
                        this.header = input.readString();
                        break;
                    case 58:
                        // Counts how many consecutive entries with tag 58 start at the current
                        // position, then rewinds, so the array can be sized once for that run.
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
                        // Existing entries are kept at the front. For example, 2 phones already
                        // present and a run of 3 tags give an array of 5, filled from index 2 to
                        // 4.
                        int i = this.phones == null ? 0 : this.phones.length;
                        newArray = new String[(arrayLength + i)];
                        if (i != 0) {
                            System.arraycopy(this.phones, 0, newArray, 0, i);
                        }
                        // The loop reads each value and then consumes the next tag, which the
                        // count already showed to be 58. The last value is read outside the loop
                        // so that the tag after the run is left for the outer readTag.
                        while (i < newArray.length - 1) {
                            newArray[i] = input.readString();
                            input.readTag();
                            i++;
                        }
                        newArray[i] = input.readString();
                        this.phones = newArray;
                        break;
                    case 64:
                        this.source = input.readUInt32();
                        break;
                    case 74:
                        this.desc = input.readString();
                        break;
                    default:
                        // Unknown fields are skipped so bytes from a newer schema still parse.
                        // parseUnknownField returns false on an end-group tag, which stops the
                        // merge at the group boundary.
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Parses a whole byte array into a new instance and reports malformed bytes as
         * InvalidProtocolBufferNanoException.
         */
        public static ContactBaseInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (ContactBaseInfo) MessageNano.mergeFrom(new ContactBaseInfo(), data);
        }

        /**
         * Reads from an existing stream into a new instance. Any IOException from the input passes
         * straight to the caller.
         */
        public static ContactBaseInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ContactBaseInfo().mergeFrom(input);
        }
    }

    /**
     * Holds a list of ContactDetailInfo entries plus two numeric header fields, so a set of
     * detailed contacts can be stored or sent as one byte array.
     */
    public static final class ContactCacheBuffer extends MessageNano {
        private static volatile ContactCacheBuffer[] _emptyArray;
        public ContactDetailInfo[] buffer;
        /**
         * size is stored as its own field 2. None of the methods here derive it from or check it
         * against buffer.length.
         */
        public long size;
        public int version;

        public static ContactCacheBuffer[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ContactCacheBuffer[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ContactCacheBuffer() {
            clear();
        }

        public ContactCacheBuffer clear() {
            this.version = 0;
            this.size = 0;
            // Starts from ContactDetailInfo's shared empty array. mergeFrom replaces it with a new
            // array and never writes into it.
            this.buffer = ContactDetailInfo.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.version != 0) {
                output.writeUInt32(1, this.version);
            }
            if (this.size != 0) {
                output.writeUInt64(2, this.size);
            }
            // Each non-null entry is written as a length-delimited field 3, with its own
            // serialized size as the length prefix, so each entry's computeSerializedSize must be
            // correct.
            if (this.buffer != null && this.buffer.length > 0) {
                for (int i = 0; i < this.buffer.length; i++) {
                    ContactDetailInfo element = this.buffer[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.version != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.version);
            }
            if (this.size != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.size);
            }
            if (this.buffer != null && this.buffer.length > 0) {
                for (int i = 0; i < this.buffer.length; i++) {
                    ContactDetailInfo element = this.buffer[i];
                    if (element != null) {
                        // computeMessageSize counts the tag, the length prefix and the child's
                        // body, so a child of 200 bytes adds 1 + 2 + 200 = 203.
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        public ContactCacheBuffer mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                int arrayLength;
                ContactDetailInfo[] newArray;
                switch (tag) {
                    case 8:
                        this.version = input.readUInt32();
                        break;
                    case 16:
                        this.size = input.readUInt64();
                        break;
                    case 26:
                        // Same run-counting merge as for strings, but each slot gets a new
                        // ContactDetailInfo that readMessage fills within its length limit.
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.buffer == null ? 0 : this.buffer.length;
                        newArray = new ContactDetailInfo[(arrayLength + i)];
                        if (i != 0) {
                            System.arraycopy(this.buffer, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            // A new instance per slot keeps entries from sharing state. Merging
                            // into an earlier entry would join two contacts together.
                            newArray[i] = new ContactDetailInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        newArray[i] = new ContactDetailInfo();
                        input.readMessage(newArray[i]);
                        this.buffer = newArray;
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * The array overload is the usual entry point for a stored cache blob. The whole input
         * must be one ContactCacheBuffer.
         */
        public static ContactCacheBuffer parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (ContactCacheBuffer) MessageNano.mergeFrom(new ContactCacheBuffer(), data);
        }

        public static ContactCacheBuffer parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ContactCacheBuffer().mergeFrom(input);
        }
    }

    /**
     * A full contact whose phones, emails and notes are ContactValueItem messages and whose
     * organizations are OrganizationItem messages. Its field numbers differ from ContactBaseInfo:
     * header is 7 here, not 6, and phones are messages on field 8, not strings on field 7.
     */
    public static final class ContactDetailInfo extends MessageNano {
        private static volatile ContactDetailInfo[] _emptyArray;
        public long contactId;
        public String displayName;
        public ContactValueItem[] emails;
        public String header;
        public String largePhotoUrl;
        public ContactValueItem[] notes;
        public OrganizationItem[] organizations;
        public ContactValueItem[] phones;
        public String pinyin;
        public long rawContactId;
        public int source;
        public String thumbnailPhotoUrl;

        public static ContactDetailInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ContactDetailInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ContactDetailInfo() {
            clear();
        }

        public ContactDetailInfo clear() {
            this.contactId = 0;
            this.rawContactId = 0;
            this.displayName = "";
            this.thumbnailPhotoUrl = "";
            this.largePhotoUrl = "";
            this.pinyin = "";
            this.header = "";
            // Each repeated field starts as its element type's shared empty array, so writeTo's
            // length checks see zero and write nothing.
            this.phones = ContactValueItem.emptyArray();
            this.emails = ContactValueItem.emptyArray();
            this.organizations = OrganizationItem.emptyArray();
            this.notes = ContactValueItem.emptyArray();
            this.source = 0;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // One index is reused across the four repeated loops. Each loop resets it to 0 before
            // use.
            int i;
            if (this.contactId != 0) {
                output.writeUInt64(1, this.contactId);
            }
            if (this.rawContactId != 0) {
                output.writeUInt64(2, this.rawContactId);
            }
            if (!this.displayName.equals("")) {
                output.writeString(3, this.displayName);
            }
            if (!this.thumbnailPhotoUrl.equals("")) {
                output.writeString(4, this.thumbnailPhotoUrl);
            }
            if (!this.largePhotoUrl.equals("")) {
                output.writeString(5, this.largePhotoUrl);
            }
            if (!this.pinyin.equals("")) {
                output.writeString(6, this.pinyin);
            }
            if (!this.header.equals("")) {
                output.writeString(7, this.header);
            }
            // The four repeated message fields are written in field order 8 to 11, each element
            // length-prefixed. Null slots are skipped.
            if (this.phones != null && this.phones.length > 0) {
                for (i = 0; i < this.phones.length; i++) {
                    ContactValueItem element = this.phones[i];
                    if (element != null) {
                        output.writeMessage(8, element);
                    }
                }
            }
            if (this.emails != null && this.emails.length > 0) {
                for (i = 0; i < this.emails.length; i++) {
                    ContactValueItem element2 = this.emails[i];
                    if (element2 != null) {
                        output.writeMessage(9, element2);
                    }
                }
            }
            if (this.organizations != null && this.organizations.length > 0) {
                for (i = 0; i < this.organizations.length; i++) {
                    OrganizationItem element3 = this.organizations[i];
                    if (element3 != null) {
                        output.writeMessage(10, element3);
                    }
                }
            }
            if (this.notes != null && this.notes.length > 0) {
                for (i = 0; i < this.notes.length; i++) {
                    ContactValueItem element4 = this.notes[i];
                    if (element4 != null) {
                        output.writeMessage(11, element4);
                    }
                }
            }
            // source is the last field, 12, and is written after all repeated entries to keep
            // ascending field order.
            if (this.source != 0) {
                output.writeUInt32(12, this.source);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.contactId != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.contactId);
            }
            if (this.rawContactId != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.rawContactId);
            }
            if (!this.displayName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.displayName);
            }
            if (!this.thumbnailPhotoUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.thumbnailPhotoUrl);
            }
            if (!this.largePhotoUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.largePhotoUrl);
            }
            if (!this.pinyin.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.pinyin);
            }
            if (!this.header.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.header);
            }
            // Each repeated field gets its own index variable, but the sum uses the same skip
            // rules as writeTo so both stay in step.
            if (this.phones != null && this.phones.length > 0) {
                for (int i = 0; i < this.phones.length; i++) {
                    ContactValueItem element = this.phones[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(8, element);
                    }
                }
            }
            if (this.emails != null && this.emails.length > 0) {
                for (int i2 = 0; i2 < this.emails.length; i2++) {
                    ContactValueItem element2 = this.emails[i2];
                    if (element2 != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(9, element2);
                    }
                }
            }
            if (this.organizations != null && this.organizations.length > 0) {
                for (int i3 = 0; i3 < this.organizations.length; i3++) {
                    OrganizationItem element3 = this.organizations[i3];
                    if (element3 != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(10, element3);
                    }
                }
            }
            if (this.notes != null && this.notes.length > 0) {
                for (int i4 = 0; i4 < this.notes.length; i4++) {
                    ContactValueItem element4 = this.notes[i4];
                    if (element4 != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(11, element4);
                    }
                }
            }
            if (this.source != 0) {
                // Returning early here is the same as adding field 12 and then returning size.
                return size + CodedOutputByteBufferNano.computeUInt32Size(12, this.source);
            }
            return size;
        }

        public ContactDetailInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                int arrayLength;
                // newArray is shared by the three ContactValueItem cases. The OrganizationItem
                // case needs its own array type.
                ContactValueItem[] newArray;
                switch (tag) {
                    case 8:
                        this.contactId = input.readUInt64();
                        break;
                    case 16:
                        this.rawContactId = input.readUInt64();
                        break;
                    case 26:
                        this.displayName = input.readString();
                        break;
                    case 34:
                        this.thumbnailPhotoUrl = input.readString();
                        break;
                    case 42:
                        this.largePhotoUrl = input.readString();
                        break;
                    case 50:
                        this.pinyin = input.readString();
                        break;
                    case 58:
                        this.header = input.readString();
                        break;
                    // 66 = (8 << 3) | 2: field 8 (phones), length-delimited.
                    case 66:
                        // Only consecutive tag-66 entries are counted here. If phones are
                        // interleaved with other fields, each run grows the array again, and
                        // earlier entries are copied forward.
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 66);
                        int i = this.phones == null ? 0 : this.phones.length;
                        newArray = new ContactValueItem[(arrayLength + i)];
                        if (i != 0) {
                            System.arraycopy(this.phones, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = new ContactValueItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        newArray[i] = new ContactValueItem();
                        input.readMessage(newArray[i]);
                        this.phones = newArray;
                        break;
                    // 74 = (9 << 3) | 2: emails, merged with the same count, copy, fill and final
                    // read steps as phones.
                    case 74:
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 74);
                        int j = this.emails == null ? 0 : this.emails.length;
                        newArray = new ContactValueItem[(arrayLength + j)];
                        if (j != 0) {
                            System.arraycopy(this.emails, 0, newArray, 0, j);
                        }
                        while (j < newArray.length - 1) {
                            newArray[j] = new ContactValueItem();
                            input.readMessage(newArray[j]);
                            input.readTag();
                            j++;
                        }
                        newArray[j] = new ContactValueItem();
                        input.readMessage(newArray[j]);
                        this.emails = newArray;
                        break;
                    // 82 = (10 << 3) | 2: organizations. A separate array typed OrganizationItem[]
                    // is needed because the element class differs.
                    case 82:
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 82);
                        int k = this.organizations == null ? 0 : this.organizations.length;
                        OrganizationItem[] newArray2 = new OrganizationItem[(arrayLength + k)];
                        if (k != 0) {
                            System.arraycopy(this.organizations, 0, newArray2, 0, k);
                        }
                        while (k < newArray2.length - 1) {
                            newArray2[k] = new OrganizationItem();
                            input.readMessage(newArray2[k]);
                            input.readTag();
                            k++;
                        }
                        newArray2[k] = new OrganizationItem();
                        input.readMessage(newArray2[k]);
                        this.organizations = newArray2;
                        break;
                    // 90 = (11 << 3) | 2: notes, stored as ContactValueItem like phones and
                    // emails.
                    case 90:
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 90);
                        int l = this.notes == null ? 0 : this.notes.length;
                        newArray = new ContactValueItem[(arrayLength + l)];
                        if (l != 0) {
                            System.arraycopy(this.notes, 0, newArray, 0, l);
                        }
                        while (l < newArray.length - 1) {
                            newArray[l] = new ContactValueItem();
                            input.readMessage(newArray[l]);
                            input.readTag();
                            l++;
                        }
                        newArray[l] = new ContactValueItem();
                        input.readMessage(newArray[l]);
                        this.notes = newArray;
                        break;
                    // 96 = (12 << 3) | 0: source, as a varint.
                    case 96:
                        this.source = input.readUInt32();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Array parse for a single detail record, separate from the cache list that wraps many of
         * them.
         */
        public static ContactDetailInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (ContactDetailInfo) MessageNano.mergeFrom(new ContactDetailInfo(), data);
        }

        public static ContactDetailInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ContactDetailInfo().mergeFrom(input);
        }
    }

    /**
     * A single typed contact value, shared by phones, emails and notes in ContactDetailInfo.
     * mimeType and type are plain ints with no range check here.
     */
    public static final class ContactValueItem extends MessageNano {
        private static volatile ContactValueItem[] _emptyArray;
        public String customTypeLabel;
        /**
         * mimeType and type are sent as unsigned 32-bit varints and are both omitted when 0, so a
         * reader cannot tell an unset value from 0.
         */
        public int mimeType;
        public int type;
        public String value;

        public static ContactValueItem[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ContactValueItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ContactValueItem() {
            clear();
        }

        public ContactValueItem clear() {
            this.mimeType = 0;
            this.type = 0;
            this.customTypeLabel = "";
            this.value = "";
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.mimeType != 0) {
                output.writeUInt32(1, this.mimeType);
            }
            if (this.type != 0) {
                output.writeUInt32(2, this.type);
            }
            // customTypeLabel and value must be non-null when written. clear() and mergeFrom keep
            // them as non-null strings.
            if (!this.customTypeLabel.equals("")) {
                output.writeString(3, this.customTypeLabel);
            }
            if (!this.value.equals("")) {
                output.writeString(4, this.value);
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.mimeType != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.mimeType);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(2, this.type);
            }
            if (!this.customTypeLabel.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.customTypeLabel);
            }
            if (!this.value.equals("")) {
                // The early return adds field 4 and is equal to adding it and then falling
                // through.
                return size + CodedOutputByteBufferNano.computeStringSize(4, this.value);
            }
            return size;
        }

        /**
         * A flat merge with no repeated fields, so each tag simply overwrites its field. If a
         * field appears twice, the last value wins.
         */
        public ContactValueItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    case 8:
                        this.mimeType = input.readUInt32();
                        break;
                    case 16:
                        this.type = input.readUInt32();
                        break;
                    case 26:
                        this.customTypeLabel = input.readString();
                        break;
                    case 34:
                        this.value = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Builds a standalone item from bytes. Inside ContactDetailInfo, items are instead read
         * through readMessage with a length limit.
         */
        public static ContactValueItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (ContactValueItem) MessageNano.mergeFrom(new ContactValueItem(), data);
        }

        public static ContactValueItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ContactValueItem().mergeFrom(input);
        }
    }

    /**
     * An organization entry with the same first three fields as ContactValueItem (mimeType 1, type
     * 2, customTypeLabel 3), followed by four more string fields numbered 4 to 7.
     */
    public static final class OrganizationItem extends MessageNano {
        private static volatile OrganizationItem[] _emptyArray;
        public String customTypeLabel;
        public String department;
        public int mimeType;
        public String organization;
        public String title;
        public int type;
        public String workLocation;

        public static OrganizationItem[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new OrganizationItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        public OrganizationItem() {
            clear();
        }

        /**
         * Resets all seven fields, with the string fields set to empty, so writeTo can call equals
         * on each of them.
         */
        public OrganizationItem clear() {
            this.mimeType = 0;
            this.type = 0;
            this.customTypeLabel = "";
            this.organization = "";
            this.title = "";
            this.department = "";
            this.workLocation = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Same skip-on-default rule as the other messages. Empty strings are never written, so a
         * reader cannot tell an empty title from an unset one.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.mimeType != 0) {
                output.writeUInt32(1, this.mimeType);
            }
            if (this.type != 0) {
                output.writeUInt32(2, this.type);
            }
            if (!this.customTypeLabel.equals("")) {
                output.writeString(3, this.customTypeLabel);
            }
            if (!this.organization.equals("")) {
                output.writeString(4, this.organization);
            }
            if (!this.title.equals("")) {
                output.writeString(5, this.title);
            }
            if (!this.department.equals("")) {
                output.writeString(6, this.department);
            }
            if (!this.workLocation.equals("")) {
                output.writeString(7, this.workLocation);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo field for field. Both must be changed together if a field is added or
         * renumbered.
         */
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.mimeType != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.mimeType);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(2, this.type);
            }
            if (!this.customTypeLabel.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.customTypeLabel);
            }
            if (!this.organization.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.organization);
            }
            if (!this.title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.title);
            }
            if (!this.department.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.department);
            }
            if (!this.workLocation.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(7, this.workLocation);
            }
            return size;
        }

        /**
         * Tags 8 and 16 are varints. Tags 26 to 58, in steps of 8, are length-delimited strings
         * for fields 3 to 7.
         */
        public OrganizationItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                switch (tag) {
                    case 8:
                        this.mimeType = input.readUInt32();
                        break;
                    case 16:
                        this.type = input.readUInt32();
                        break;
                    case 26:
                        this.customTypeLabel = input.readString();
                        break;
                    case 34:
                        this.organization = input.readString();
                        break;
                    case 42:
                        this.title = input.readString();
                        break;
                    case 50:
                        this.department = input.readString();
                        break;
                    case 58:
                        this.workLocation = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Array parse that wraps input errors as InvalidProtocolBufferNanoException.
         */
        public static OrganizationItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (OrganizationItem) MessageNano.mergeFrom(new OrganizationItem(), data);
        }

        public static OrganizationItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new OrganizationItem().mergeFrom(input);
        }
    }

    /**
     * Carries only a repeated list of phone strings as field 1, with no other fields.
     */
    public static final class UpLoadedPhoneList extends MessageNano {
        private static volatile UpLoadedPhoneList[] _emptyArray;
        public String[] phone;

        public static UpLoadedPhoneList[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UpLoadedPhoneList[0];
                    }
                }
            }
            return _emptyArray;
        }

        public UpLoadedPhoneList() {
            clear();
        }

        /**
         * Points phone at the library's shared empty string array, so an empty list writes zero
         * bytes.
         */
        public UpLoadedPhoneList clear() {
            this.phone = WireFormatNano.EMPTY_STRING_ARRAY;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Each non-null string is written as its own field-1 entry. Null slots are skipped and
            // do not shift the others.
            if (this.phone != null && this.phone.length > 0) {
                for (int i = 0; i < this.phone.length; i++) {
                    String element = this.phone[i];
                    if (element != null) {
                        output.writeString(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.phone != null && this.phone.length > 0) {
                int dataCount = 0;
                int totalSize = 0;
                for (int i = 0; i < this.phone.length; i++) {
                    String element = this.phone[i];
                    if (element != null) {
                        dataCount++;
                        totalSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                // The field-1 string tag is (1 << 3) | 2 = 10, which takes one byte. For example,
                // "123" and "45" add (1+3) + (1+2) + 2 = 9 bytes.
                return (size + totalSize) + (dataCount * 1);
            }
            return size;
        }

        public UpLoadedPhoneList mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                int arrayLength;
                String[] newArray;
                switch (tag) {
                    // Tag 10 is field 1, length-delimited. Consecutive entries are counted up
                    // front and appended after any phones already held.
                    case 10:
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.phone == null ? 0 : this.phone.length;
                        newArray = new String[(arrayLength + i)];
                        if (i != 0) {
                            System.arraycopy(this.phone, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = input.readString();
                            input.readTag();
                            i++;
                        }
                        // The final string of a run is read without consuming a tag, so the outer
                        // loop sees the next tag or 0 at end of input.
                        newArray[i] = input.readString();
                        this.phone = newArray;
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * An empty byte array parses to an instance whose phone list stays the shared empty array.
         */
        public static UpLoadedPhoneList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (UpLoadedPhoneList) MessageNano.mergeFrom(new UpLoadedPhoneList(), data);
        }

        public static UpLoadedPhoneList parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new UpLoadedPhoneList().mergeFrom(input);
        }
    }
}
