/*
 * Gathers static helpers for the contact module around a protobuf cache file. writeCache
 * serializes contacts into a ContactCacheBuffer, and writeTo records each contact's byte offset
 * and length as it goes. buildContactIndex stores those ranges per phone through ContactIndexDao;
 * getContactByPhone later looks a range up and readContact parses only that slice.
 * getCacheVersion, getCacheSize and getCacheHead decode just the header fields from the first 64
 * bytes. The class also keeps one special PSTN contact in the address book, with its id saved in
 * both a data file and config, and caches localized phone, email and organization type labels in
 * static maps.
 */
package com.tencent.pb.contact.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.contact.dao.ContactDao;
import com.tencent.pb.contact.dao.ContactIndexDao;
import com.tencent.pb.contact.dao.ContactIndexItem;
import com.tencent.pb.contact.model.Contact;
import com.tencent.pb.contact.model.ContactIndex;
import com.tencent.pb.contact.model.ContactLoaderConstans;
import com.tencent.pb.contact.model.ContactLoaderManager;
import com.tencent.pb.contact.model.ContactsCommon;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.permission.PermissionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ContactUtil implements ContactLoaderConstans {
    public static final String DEFAULT_ALPHABET_ORDER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    /**
     * Built during class init, while DEFAULT_ALPHABET_HEADER is still null, so buildAlphabetHeader
     * skips its shortcut here and makes a fresh array.
     */
    public static String[] DEFAULT_ALPHABET_HEADER = buildAlphabetHeader(DEFAULT_ALPHABET_ORDER);
    private static final String TAG = "ContactUtil";
    /**
     * Gates every dump overload; the other logging in this class does not check it.
     */
    private static boolean DEBUG = true;

    private static Context APPLICATION_CONTEXT = WwUtil.APPLICATION_CONTEXT;
    /**
     * Data files holding the PSTN contact ids as raw long bytes; config keys with the same names
     * hold a second copy, read by getPstnContactId as a fallback.
     */
    static String CONF_PSTN_SPECAIL_CONTACTID = FileUtil.getDataFilePath(
            "PSTN_SPECAIL_CONTACTID");
    static String CONF_MULTI_PSTN_SPECAIL_CONTACTID = FileUtil
            .getDataFilePath("MULTI_PSTN_SPECAIL_CONTACTID");

    /**
     * Per-type label caches filled by the get*Label methods. They are keyed only by the type code,
     * since every lookup runs under the simplified Chinese locale.
     */
    private static SparseArray<String> sOrganizationLabels = new SparseArray<>();
    private static SparseArray<String> sPhoneLabels = new SparseArray<>();
    private static SparseArray<String> sEmailLabels = new SparseArray<>();
    
    /**
     * Timestamp set by updateContactPhotoCache; it is public so other code can read it.
     */
    public static long sContactPhotoCacheUpdateTime;

    /**
     * Splits order into one-character strings, e.g. "AB#" gives ["A", "B", "#"]. The default order
     * is matched by reference, not by equals, and then the shared array is returned, so writes to
     * it are seen by every caller.
     */
    public static String[] buildAlphabetHeader(String order) {
        // 默认字母表复用已构建好的结果
        if (order == DEFAULT_ALPHABET_ORDER && DEFAULT_ALPHABET_HEADER != null) {
            return DEFAULT_ALPHABET_HEADER;
        }
        String[] headers;
        headers = new String[order.length()];
        int i = 0;
        // 初始化所有字符
        while (i != order.length()) {
            final String head = order.substring(i, i + 1);
            headers[i++] = head;
        }
        return headers;
    }

    /**
     * Reads the id from its data file first and uses the config copy only when that decodes to 0.
     * A result of 0 means no PSTN contact is recorded.
     */
    public static long getPstnContactId(boolean isMultiPstn) {
        byte[] bv = FileUtil
                .readFile(isMultiPstn ? CONF_MULTI_PSTN_SPECAIL_CONTACTID
                        : CONF_PSTN_SPECAIL_CONTACTID);
        long contactId = FileUtil.bytesToLong(bv);
        if (0 == contactId) {
            contactId = ConfigFactory.getInstance().getCommonConfig_SingleProcess()
                    .getLong(isMultiPstn ? "MULTI_PSTN_SPECAIL_CONTACTID"
                            : "PSTN_SPECAIL_CONTACTID", 0L);
        }
        return contactId;
    }

    /**
     * Writes the id to both stores so that either one can answer getPstnContactId.
     */
    public static void setPstnContactId(long contactId, boolean isMultiPstn) {
        ConfigFactory.getInstance().getCommonConfig_SingleProcess()
                .setLong(isMultiPstn ? "MULTI_PSTN_SPECAIL_CONTACTID"
                                : "PSTN_SPECAIL_CONTACTID",
                        contactId);
        byte[] bv = FileUtil.longToBytes(contactId);
        FileUtil.writeFile(isMultiPstn ? CONF_MULTI_PSTN_SPECAIL_CONTACTID
                : CONF_PSTN_SPECAIL_CONTACTID, bv);
    }

    /**
     * Asynchronous entry point. It drops a null record or one without numbers, resolves the name,
     * and defers the address book write until contact permission is granted; when permission is
     * denied, only a toast is shown.
     */
    public static void addOrModifyPstnContact(ProtocolContacts.VoipPstnContactInfo protocolInfo,
            String onUpdate, boolean isMultiPstn) {
        if (protocolInfo == null) {
            return;
        }
        if (protocolInfo.numberList == null || protocolInfo.numberList.length == 0) {
            return;
        }
        // A one-element array lets the name be replaced below while still being captured by the
        // anonymous callback. An empty contactName falls back to onUpdate.
        final String[] name = { TextUtil.newUTF8String(protocolInfo.contactName) };
        final ProtocolContacts.VoipPstnContactInfo info = protocolInfo;
        if (TextUtils.isEmpty(name[0])) {
            name[0] = onUpdate;
        }
        final String label = TextUtil.newUTF8String(protocolInfo.numberLabel);
        final boolean multi = isMultiPstn;
        Log.i(TAG, "addOrModifyPstnContact: ", name, onUpdate, isMultiPstn);
        PermissionUtils.checkContactPermission(new PermissionUtils.IPermissionCallback() {
            @Override
            public void call(boolean granted) {
                if (granted) {
                    addOrModifyPstnContact(APPLICATION_CONTEXT, name[0],
                            info.numberList, label, multi);
                } else {
                    ToastUtil.showToast(R.string.running_permission_contact,
                            Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Writes the PSTN contact synchronously and returns its raw contact id, or returns the stored
     * id unchanged when name or phones are empty. A stored id whose contact no longer exists is
     * reset to 0, so a new contact gets added.
     */
    public static long addOrModifyPstnContact(
            Context context, String name, String[] phoneArray, String note, boolean isMultiPstn) {
        long pstnRawContactId = getPstnContactId(isMultiPstn);
        if (TextUtil.isNullOrEmptyWithTrim(name)) {
            Log.w(TAG, "addOrModifyPstnContact empty name: ", name,
                    " phones: ", Arrays.toString(phoneArray));
            return pstnRawContactId;
        }
        if (phoneArray == null || phoneArray.length == 0) {
            return pstnRawContactId;
        }
        Log.i(TAG, "addOrModifyPstnContact pstnRawContactId: ", pstnRawContactId, " name: ", name, " phoneArray: ",
                Arrays.toString(phoneArray));
        // Numbers already on the stored contact. The loop below skips them, so only new numbers go
        // to updateContact.
        Set<String> phones = new HashSet<>();
        if (0 != pstnRawContactId) {
            Contact pstnContact = ContactDao.getContactById(context, pstnRawContactId);
            if (pstnContact == null) {
                pstnRawContactId = 0;
            } else {
                ContactsCommon.ContactBaseInfo info = pstnContact.getContactBaseInfo();
            	try {
					Log.i(TAG, "addOrModifyPstnContact: ", info.toString().replace("\n", " "));
				} catch (Exception e) {}

                // On a renamed contact, phones stays empty, so every number in phoneArray is
                // written along with the new name.
                if (name != null && !name.equals(info.displayName)) {
                    // 名字变了 更新一下
                } else {
                    // With an unchanged name and containsStringArray true, nothing is written and
                    // the stored id is returned.
                    if (TextUtil.containsStringArray(info.phones, phoneArray)) {
                        // 这个包含的协议完全一致 即这个联系人没有变化 不需要再去更新下去了
                        return pstnRawContactId;
                    }
                    // 这个做为补丁 添加前面号码信息
                    phones.addAll(Arrays.asList(info.phones));
                }
            }
        }

        Contact contact = new Contact();
        contact.displayName = name;
        for (String phone : phoneArray) {
            if (phones.contains(phone)) {
                continue;
            }
            ContactsCommon.ContactValueItem item = new ContactsCommon.ContactValueItem();
            item.mimeType = 1;
            // A blank note gives TYPE_CALLBACK; otherwise the item uses TYPE_CUSTOM with note as
            // its label.
            if (TextUtil.isNullOrEmptyWithTrim(note)) {
                item.type = ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK;
            } else {
                item.type = ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM;
                item.customTypeLabel = note;
            }
            item.value = phone;
            contact.phones.add(item);
        }

        // Falls through to addContact when there is no positive id or when updateContact reports
        // failure. Only a positive id from addContact is saved, so a failed add keeps the old
        // stored id.
        boolean noUpdate = true;
        if (0 < pstnRawContactId) {
            noUpdate = !ContactDao.updateContact(context, pstnRawContactId, contact);
        }
        if (noUpdate) {
            pstnRawContactId = ContactDao.addContact(context, contact);
            if (0 < pstnRawContactId) {
                setPstnContactId(pstnRawContactId, isMultiPstn);
            }
        }
        Log.i(TAG, "addOrModifyPstnContact did update, contactId: ", pstnRawContactId);
        return pstnRawContactId;
    }

    /**
     * Sizes the array with getSerializedSize first; that call also fills the cached sizes that
     * writeTo uses for its offsets.
     */
    static final byte[] toByteArray(ContactsCommon.ContactCacheBuffer msg, List<ContactIndex> indexList) {
        byte[] result = new byte[msg.getSerializedSize()];
        toByteArray(msg, result, 0, result.length, indexList);
        return result;
    }

    static final void toByteArray(ContactsCommon.ContactCacheBuffer msg, byte[] data,
            int offset, int length, List<ContactIndex> indexList) {
        final CodedOutputByteBufferNano output = CodedOutputByteBufferNano.newInstance(
                data, offset, length);
        try {
            writeTo(msg, output, indexList);
            // Throws unless the message filled exactly length bytes.
            output.checkNoSpaceLeft();
        } catch (java.io.IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException "
                    + "(should never happen).", e);
        }
    }

    /**
     * Writes the message fields by hand so that each written detail entry can also be recorded in
     * indexList as its payload range. Fields 1 and 2 are left out when zero, so readers must
     * accept their absence. msg.getSerializedSize() must already have run, as it does in
     * toByteArray, or getCachedSize may be stale.
     */
    static void writeTo(ContactsCommon.ContactCacheBuffer msg, CodedOutputByteBufferNano output,
            List<ContactIndex> indexList)
            throws java.io.IOException {
        if (msg.version != 0) {
            output.writeUInt32(1, msg.version);
        }
        if (msg.size != 0) {
            output.writeUInt64(2, msg.size);
        } 
        final int N = msg.buffer == null ? 0 : msg.buffer.length;
        if (N > 0) {
            for (int i = 0; i < N; i++) {
                com.tencent.pb.contact.model.ContactsCommon.ContactDetailInfo element =
                        msg.buffer[i];
                if (element == null) {
                    // 存在异常数据 跳过 不能打断后续读取
                } else {
                    output.writeMessage(3, element);

                    if (indexList != null) {
                        // writeMessage emits the tag, the length prefix and then the payload, so
                        // the payload ends at the current position. E.g. a 100-byte element ending
                        // at 250 gets postion 150 and length 100, which readContact can parse
                        // directly.
                        ContactIndex index = new ContactIndex();
                        index.length = element.getCachedSize();
                        index.postion = output.position() - index.length;
                        indexList.add(index);
                    }
                }
            }
        }
    }

    /**
     * All the static synchronized methods share the class lock, so writes and reads through this
     * class do not overlap.
     */
    public static synchronized void writeCache(
            String pathName, List<Contact> contacts, List<ContactIndex> indexList) {
        writeCache(pathName, contacts, indexList, false);
    }

    /**
     * Returns without writing for null, and for an empty list unless zyanForce is set. A forced
     * empty write stores only field 1, because a zero size is not written.
     */
    public static synchronized void writeCache(
            String pathName, List<Contact> contacts, List<ContactIndex> indexList, boolean zyanForce) {
        if (contacts == null || (!zyanForce && contacts.isEmpty())) {
            return;
        }
        ContactsCommon.ContactCacheBuffer buffer = new ContactsCommon.ContactCacheBuffer();
        // This is the value getCacheVersion reports for files written here.
        buffer.version = 2;
        final int N = contacts.size();
        buffer.size = N;
        buffer.buffer = new ContactsCommon.ContactDetailInfo[N];
        for (int i = 0; i != N; ++i) {
            Contact contact = contacts.get(i);
            buffer.buffer[i] = contact.getReducedContactDetailInfo();
        }
        FileUtil.writeFile(pathName, toByteArray(buffer, indexList));
    }

    // 字段 1 (version) 与字段 2 (size)，varint 类型
    static int TAG_VERSION = ProtoBufUtil.keyOf(1, 0);
    static int TAG_SIZE = ProtoBufUtil.keyOf(2, 0);
    /**
     * Number of header fields that getCacheHead asks reducedMergeFrom to read.
     */
    static int _TAG_MAX_SEQC = 2;
    /**
     * Header values decoded from the start of a cache file; a field that is not read stays 0.
     */
    public static class CotnactCacheBufferHead {
        int version;
        long size;
    }
    /**
     * Reads exactly max_seq tags, each either field 1 or field 2, and then stops. Any other tag,
     * including the 0 that readTag returns at end of input, yields null. E.g. a forced empty cache
     * has only field 1, so with max_seq 2 the second read hits the end and returns null.
     */
    static CotnactCacheBufferHead reducedMergeFrom(
            CodedInputByteBufferNano input, int max_seq) throws IOException {
        CotnactCacheBufferHead head = new CotnactCacheBufferHead();
        int seq = 0;
        while (true) {
            int tag = input.readTag();
            if (TAG_VERSION == tag) {
                int version = input.readUInt32();
                Log.w(TAG, "reducedMergeFrom: ", tag, version);
                head.version = version;
            } else if (TAG_SIZE == tag) {
                long size = input.readUInt64();
                Log.w(TAG, "reducedMergeFrom: ", tag, size);
                head.size = size;
            } else {
                Log.w(TAG, "reducedMergeFrom err: ", tag);
                return null;
            }
            seq++;
            if (seq < max_seq) {
                continue;
            }
            break;
        }
        return head;
    }

    /**
     * Reads only the first tag, so this depends on version being written first and being nonzero.
     * Any failure, including dereferencing a null head, is caught and reported as -1.
     */
    public static int getCacheVersion(String pathName) {
        try {
            // 64 bytes covers both header fields, which take at most 17 bytes with their tags.
            byte[] rv = FileUtil.randomReadFile(pathName, 0, 64);
            if (rv == null) {
                return -1;
            }

            CodedInputByteBufferNano input = CodedInputByteBufferNano.newInstance(rv, 0, rv.length);
            CotnactCacheBufferHead head = reducedMergeFrom(input, 1);
            return head.version;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns 0 for an unreadable file, for a header that fails to parse, or for a file without a
     * size field, such as a forced empty cache.
     */
    public static long getCacheSize(String pathName) {
        try {
            byte[] rv = FileUtil.randomReadFile(pathName, 0, 64);
            if (rv == null) {
                return 0l;
            }
            
            CodedInputByteBufferNano input = CodedInputByteBufferNano.newInstance(rv, 0, rv.length);
            CotnactCacheBufferHead head = reducedMergeFrom(input, 2);
            return head.size;
        } catch (Exception e) {
            return 0l;
        }
    }
    
    /**
     * Returns null on any read or parse failure, so callers must check it before using the fields.
     */
    public static CotnactCacheBufferHead getCacheHead(String pathName) {
        try {
            byte[] rv = FileUtil.randomReadFile(pathName, 0, 64);
            if (rv == null) {
                return null;
            }
            
            CodedInputByteBufferNano input = CodedInputByteBufferNano.newInstance(rv, 0, rv.length);
            CotnactCacheBufferHead head = reducedMergeFrom(input, _TAG_MAX_SEQC);
            return head;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Needs indexList aligned one to one with contacts; if the sizes differ, nothing is stored.
     * Each phone becomes its own row pointing at its contact's byte range, e.g. a contact with two
     * phones at postion 150, length 100 yields two rows that share 150/100.
     */
    public static void buildContactIndex(Context ctx,
            List<Contact> contacts, List<ContactIndex> indexList) {
        if (ctx == null || contacts == null || indexList == null) {
            return;
        }
        // TODO 这里最好返回一个 code
        if (contacts.size() != indexList.size()) {
            return;
        }

        int N = contacts.size();
        List<ContactIndexItem> models = new ArrayList<ContactIndexItem>(N);
        for (int i = 0; i != N; ++i) {
            Contact contact = contacts.get(i);
            ContactIndex index = indexList.get(i);
            for (ContactsCommon.ContactValueItem item : contact.phones) {
                ContactIndexItem model = new ContactIndexItem();
                model.contactId = contact.getContactId();
                model.phone = item.value;
                model.postion = index.postion;
                model.length = index.length;
                models.add(model);
            }
        }
        ContactIndexDao.putAll(ctx, models);
    }

    public static Contact getContactByPhone(Context context, String phone) {
        return getContactByPhone(context, phone, false);
    }

    /**
     * Looks the phone up in the index table, reads only that contact's slice of the cache file,
     * and returns the contact only if it really has that phone. An empty read, a parse error or a
     * mismatch gives null. With fromDataBase set, the finally block rebuilds the cache on every
     * path, including the early returns.
     */
    public static Contact getContactByPhone(Context context, String phone, boolean fromDataBase) {
        if (context == null) {
            return null;
        }
        try {
            if (TextUtil.isNullOrEmptyWithTrim(phone)) {
                return null;
            }
            
            ContactIndexItem item = ContactIndexDao.getIndexByPhone(context, phone);
            if (item == null) {
                return null;
            }
        
            ContactIndex index = new ContactIndex();
            index.postion = item.postion;
            index.length = item.length;
            try {
                List<Contact> contacts = readContact(index);
                Contact contact = contacts.get(0);
                if (contact != null && contact.containsPhoneNumber(phone)) {
                    return contact;
                }
            } catch (Exception e) {
            }
            return null;
        } finally {
            if (fromDataBase) {
                ContactLoaderManager.buildCache(true);
            }
        }
    }

    /**
     * Returns an empty set when the file is missing, empty or fails to parse; errors are logged,
     * not thrown.
     */
    public static synchronized Set<String> loadPhoneUploadedCache(String pathName) {
        Set<String> result = new HashSet<String>();
        byte[] rv = FileUtil.readFile(pathName);
        if (rv != null && rv.length > 0)
            try {
                ContactsCommon.UpLoadedPhoneList ul = ContactsCommon.UpLoadedPhoneList
                        .parseFrom(rv);
                for (int i = 0; i != ul.phone.length; ++i) {
                    result.add(ul.phone[i]);
                }
            } catch (Exception e) {
                Log.w(TAG, "loadPhoneUploadedCache err: ", e);
            }
        return result;
    }

    /**
     * Does nothing for an empty path or an empty set, so an empty set leaves the previous file in
     * place.
     */
    public static synchronized void writeUploadedPhoneCache(String pathName, Set<String> result) {
        if (StringUtil.isNullOrEmpty(pathName) || (result == null || result.size() < 1))
            return;
        List<String> phonelist = new ArrayList<String>();

        ContactsCommon.UpLoadedPhoneList ul = new ContactsCommon.UpLoadedPhoneList();
        Iterator<String> it = result.iterator();
        while (it.hasNext()) {
            String data = it.next();
            phonelist.add(data);
        }
        if (phonelist.size() > 0) {
            ul.phone = new String[result.size()];
            ul.phone = phonelist.toArray(ul.phone);
        }
        FileUtil.writeFile(pathName, MessageNano.toByteArray(ul));
        Log.d(TAG, "writeUploadedPhoneCache()... end size =", result.size());
    }

    /**
     * Parses the whole cache file into Contact objects. Read or parse errors are logged, and the
     * method returns whatever contacts were built before the failure.
     */
    public static synchronized List<Contact> loadCache(String pathName) {
        List<Contact> contacts = new ArrayList<Contact>();
        byte[] rv = FileUtil.readFile(pathName);
        if (rv != null && rv.length > 0)
            try {
                ContactsCommon.ContactCacheBuffer buffer = ContactsCommon.ContactCacheBuffer.parseFrom(rv);
                for (int i = 0; i != buffer.buffer.length; ++i) {
                    Contact contact = new Contact();
                    contact.setContactDetailInfo(buffer.buffer[i]);
                    contacts.add(contact);
                }
            } catch (Exception e) {
                Log.w(TAG, "loadCache err: ", e);
            }
        return contacts;
    }

    /**
     * Reads each range through a BlockArray over the cache file and parses it as one
     * ContactDetailInfo. Failed or null reads are skipped, so the result can be shorter than
     * indexList and its positions may not line up with the input.
     */
    public static synchronized List<Contact> readContact(ContactIndex... indexList) {
        List<Contact> contacts = new ArrayList<Contact>();
        BlockArray ba = new BlockArray(ContactLoaderConstans.CONTACT_CACHE_BUFFER_FILENAME, 4096);
        for (ContactIndex index : indexList) {
            try {
                byte[] rv = ba.get(index.postion, index.length);
                if (rv != null) {
                    Contact contact = new Contact();
                    contact.setContactDetailInfo(ContactsCommon.ContactDetailInfo.parseFrom(rv));
                    contacts.add(contact);
                }
            } catch (Exception e) {
                Log.d(TAG, "readContact err: ", index, e);
            }
        }
        return contacts;
    }

    /**
     * Returns the cached label for the type when one exists. Otherwise it resolves the label with
     * the framework under a temporary simplified Chinese locale, and finally restores the real
     * locale, also when the lookup throws and defaultStr is returned.
     */
    public static String getOrganizationLabel(Resources resources,
            ContactsCommon.OrganizationItem item, String defaultStr) {
        if (resources == null || item == null) {
            return defaultStr;
        }

        String result = sOrganizationLabels.get(item.type);
        if (result != null) {
            return result;
        }
        
        Locale realLocale = saveLocale(resources);
        try {
            result = ContactsContract.CommonDataKinds.Organization.getTypeLabel(resources,
                    item.type, item.customTypeLabel).toString();
        } catch (Exception e) {
            return defaultStr;
        } finally {
            restoreLocale(resources, realLocale);
        }
        // Type 0 is the framework's custom type, whose label comes from customTypeLabel, so it is
        // never cached by type; blank labels are not cached either.
        if (!TextUtil.isNullOrEmptyWithTrim(result) && item.type != 0) {
            sOrganizationLabels.put(item.type, result);
        }
        return result;
    }

    /**
     * Same scheme as getOrganizationLabel, using the phone table sPhoneLabels and the same caching
     * rule.
     */
    public static String getPhoneLabel(Resources resources,
            ContactsCommon.ContactValueItem item, String defaultStr) {
        if (resources == null || item == null) {
            return defaultStr;
        }

        String result = sPhoneLabels.get(item.type);
        if (result != null) {
            return result;
        }
        
        Locale realLocale = saveLocale(resources);
        try {
            result = ContactsContract.CommonDataKinds.Phone.getTypeLabel(resources, item.type,
                    item.customTypeLabel).toString();
        } catch (Exception e) {
            return defaultStr;
        } finally {
            restoreLocale(resources, realLocale);
        }
        if (!TextUtil.isNullOrEmptyWithTrim(result)&& item.type != 0) {
            sPhoneLabels.put(item.type, result);
        }
        return result;
    }

    /**
     * Same scheme as getOrganizationLabel, using the email table sEmailLabels and the same caching
     * rule.
     */
    public static String getEmailLabel(Resources resources,
            ContactsCommon.ContactValueItem item, String defaultStr) {
        if (resources == null || item == null) {
            return defaultStr;
        }

        String result = sEmailLabels.get(item.type);
        if (result != null) {
            return result;
        }
        
        Locale realLocale = saveLocale(resources);
        try {
            result = ContactsContract.CommonDataKinds.Email.getTypeLabel(resources, item.type,
                    item.customTypeLabel).toString();
        } catch (Exception e) {
            return defaultStr;
        } finally {
            restoreLocale(resources, realLocale);
        }
        if (!TextUtil.isNullOrEmptyWithTrim(result) && item.type != 0) {
            sEmailLabels.put(item.type, result);
        }
        return result;
    }
    
    /**
     * Switches the locale in the resources' Configuration to simplified Chinese and applies it.
     * The returned old locale must be passed to restoreLocale afterwards, or the Resources keep
     * the Chinese locale.
     */
    public static Locale saveLocale(Resources resources) {
        Configuration config = resources.getConfiguration();
        Locale realLocale = config.locale;
        config.locale = Locale.SIMPLIFIED_CHINESE;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return realLocale;
    }
    
    public static void restoreLocale(Resources resources, Locale realLocale) {
        Configuration config = resources.getConfiguration();
        config.locale = realLocale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Stores the current time as the photo cache stamp; the previous value is only logged.
     */
    public static void updateContactPhotoCache() {
        long lastUpdateTime = sContactPhotoCacheUpdateTime;
        sContactPhotoCacheUpdateTime = System.currentTimeMillis();
        Log.i(TAG, "updateContactPhotoCache, last: " + lastUpdateTime + ", new: " + sContactPhotoCacheUpdateTime);
    }

    @Deprecated
    public static boolean clearPhotoCacheByContactId(long contactId) {
        updateContactPhotoCache();
        return true;
    }

    /**
     * Copies the list to an array and logs each entry through the varargs overload; a null or
     * empty list logs nothing.
     */
    public static void dump(String TAG, List<Contact> list) {
        if (!DEBUG) {
            return;
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        Contact[] arr = new Contact[list.size()];
        list.toArray(arr);
        dump(TAG, arr);
    }

    /**
     * The TAG parameter shadows the class constant, so the log calls name ContactUtil.TAG
     * explicitly and pass TAG as an extra prefix.
     */
    public static void dump(String TAG, Contact... arr) {
        if (!DEBUG) {
            return;
        }
        for (Contact contact : arr) {
            Log.d(ContactUtil.TAG, TAG, "D/Contact: ", contact.toShortString());
        }
    }

    /**
     * Logs the four parallel lists row by row. If any list is null or differs in size from names,
     * one summary line is logged instead.
     */
    public static void dump(String TAG, List<Long> sourceIds, List<Long> contactIds,
            List<String> names, List<String> phones) {
        if (!DEBUG) {
            return;
        }
        if (sourceIds == null || contactIds == null || names == null || phones == null) {
            Log.d(ContactUtil.TAG, TAG, "D/Contact null [source, id, name, phone]: ",
                    sourceIds, contactIds, names, phones);
            return;
        }
        
        final int N = names.size();
        if (sourceIds.size() != N || contactIds.size() != N || phones.size() != N) {
            Log.d(ContactUtil.TAG, TAG, "D/Contact diff size [source, id, name, phone]: ",
                    sourceIds.size(), contactIds.size(), names.size(), phones.size());
            return;
        }
        
        for (int i = 0; i != N; ++i) {
            Log.d(ContactUtil.TAG, TAG, "D/Contact [source, id, name, phone]: ",
                    sourceIds.get(i), contactIds.get(i), names.get(i), phones.get(i));
        }
    }

}
