/*
 * Lazy adapter that presents one chosen phone of a raw IContact as an IPhoneContact. Base info,
 * the phone list, the unformatted number and its location are each fetched on first use and then
 * cached. The phone label passed in is used as an index into the contact's phones, so one contact
 * can back several proxies, one per number.
 */
package com.tencent.wework.contact.model;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.contact.model.ContactsCommon;
import com.tencent.pb.contact.model.IContact;
import com.tencent.pb.contact.util.PhoneUtil;
import com.tencent.pb.pstn.model.TelLocationFinder;
import com.tencent.wework.common.utils.WwLog;

import java.util.Arrays;
import java.util.List;

public class PhoneContactProxy implements IPhoneContact {

    private static final String TAG = "PhoneContactProxy";

    private static final String NULL_PHONE = "";

    private IContact mRawContact;
    private ContactsCommon.ContactBaseInfo mBaseInfo;
    private int mAlterPhoneIndex;
    private String mPhoneLocation;
    private String mUnformatPhone;
    private List<String> mPhones;

    public PhoneContactProxy(IContact rawContact, int phoneLabel) {
        setRawContact(rawContact, phoneLabel);
    }

    /**
     * Clears every cache, so a reused proxy never reports data from the contact it held before.
     */
    public void setRawContact(IContact rawContact, int phoneLabel) {
        mRawContact = rawContact;
        mAlterPhoneIndex = phoneLabel;
        mBaseInfo = null;
        mPhones = null;
        mPhoneLocation = null;
        mUnformatPhone = null;
    }

    @Override
    public String getDisplayName() {
        String displayName = mRawContact.getDisplayName();
        if (TextUtil.isNullOrEmptyWithTrim(displayName)) {
            return getPhone();
        }
        return displayName;
    }

    @Override
    public boolean hasPhone() {
        inflateBaseInfo();
        // Identity comparison works because inflateBaseInfo stores the NULL_PHONE constant itself
        // for a blank or unusable number.
        return NULL_PHONE != mBaseInfo.phones[0];
    }

    @Override
    public String getPhone() {
        inflateBaseInfo();
        return mBaseInfo.phones[0];
    }

    /**
     * 过滤格式字符后的号码
     */
    @Override
    public String getUnformatPhone() {
        if (mUnformatPhone == null) {
            // Strips formatting and the mobile number prefix once, then reuses the cached result.
            mUnformatPhone = PhoneUtil.removeMobileNumberPrefix(PhoneUtil.unformatPhoneNumber(getPhone()));
        }
        return mUnformatPhone;
    }

    @Override
    public String getPhoneLocation() {
        // A failed lookup is swallowed and leaves the cache null, so the lookup is tried again on
        // the next call.
        try {
            if (mPhoneLocation == null) {
                mPhoneLocation = TelLocationFinder.getDefault().getDetailLocation(getUnformatPhone());
            }
        } catch (Exception e) {
        }
        return mPhoneLocation;
    }

    @Override
    public String getHeadUrl() {
        inflateBaseInfo();
        return mBaseInfo.photoUrl;
    }

    @Override
    public int getSource() {
        inflateBaseInfo();
        return mBaseInfo.source;
    }

    @Override
    public long getContactId() {
        inflateBaseInfo();
        return mBaseInfo.contactId;
    }

    @Override
    public long getRawContactId() {
        return mRawContact.getRawContactId();
    }

    @Override
    public String getIndexHeader() {
        return mRawContact.getAlphabetHeader();
    }

    @Override
    public String getDepartmentTitleDesc() {
        inflateBaseInfo();
        return mBaseInfo.desc;
    }

    private void inflateBaseInfo() {
        if (mBaseInfo == null) {
            mBaseInfo = mRawContact.getContactBaseInfo();
            try {
                // Narrows phones to the single entry at the label index. With two phones, index 1
                // keeps only the second number, index 2 gives one null entry, and a larger or
                // negative index throws and is caught below.
                mBaseInfo.phones = Arrays.copyOfRange(mBaseInfo.phones, mAlterPhoneIndex, mAlterPhoneIndex + 1);
                if (TextUtil.isNullOrEmptyWithTrim(mBaseInfo.phones[0])) {
                    mBaseInfo.phones[0] = NULL_PHONE;
                }
            } catch (Exception e) {
                WwLog.w(TAG, "inflateBaseInfo err, index: ", mAlterPhoneIndex, e);
                // Any failure, including a null phones array, leaves exactly one empty entry, so
                // getPhone and hasPhone can still read index 0.
                mBaseInfo.phones = new String[] { NULL_PHONE };
            }
        }
    }

    private void inflatPhones() {
        if (mPhones == null && mRawContact != null) {
            mPhones = mRawContact.getPhones();
        }
    }

    @Override
    public List<String> getAllPhones() {
        inflatPhones();
        return mPhones;
    }

    @Override
    public long getSelectId() {
        // Source 1 contacts are identified by contact id alone. For other sources the phone's hash
        // is added, so two numbers of one contact get different ids.
        if (1 == getSource()) {
            return getContactId();
        }
        return getContactId() + getPhone().hashCode();
    }
}
