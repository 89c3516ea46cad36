/*
 * Snapshot of a phone contact that can be passed between Android components. The copy constructor
 * reads every field from any IPhoneContact, but the parcel round trip carries only source, contact
 * id, phone, display name, head URL and select id. An instance rebuilt from a Parcel therefore
 * returns null or zero for the raw contact id, index header, location, title description and phone
 * list.
 */
package com.tencent.wework.contact.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.pb.common.util.TextUtil;

import java.util.List;

public class PhoneContactParcel implements Parcelable, IPhoneContact {

    private String mDisplayName;
    private String mHeadUrl;
    private String mPhone;
    private int mSource;
    private long mContactId;
    private long mRawContactId;
    private String mIndexHeader;
    private String mPhoneLocation;
    private String mTitleDesc;
    private List<String> mPhones;
    private long mSelectId;

    public PhoneContactParcel(IPhoneContact contact) {
        mDisplayName = contact.getDisplayName();
        mPhone = contact.getPhone();
        mHeadUrl = contact.getHeadUrl();
        mSource = contact.getSource();
        mContactId = contact.getContactId();
        mRawContactId = contact.getRawContactId();
        mIndexHeader = contact.getIndexHeader();
        mTitleDesc = contact.getDepartmentTitleDesc();
        // The list reference is stored as returned by the source contact.
        mPhones = contact.getAllPhones();
        mSelectId = contact.getSelectId();
    }

    /**
     * Reads must follow the exact types and order used in writeToParcel. Changing a field on one
     * side only shifts every later value.
     */
    public PhoneContactParcel(Parcel p) {
        mSource = p.readInt();
        mContactId = p.readLong();
        mPhone = p.readString();
        mDisplayName = p.readString();
        mHeadUrl = p.readString();
        mSelectId = p.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSource);
        dest.writeLong(mContactId);
        dest.writeString(mPhone);
        dest.writeString(mDisplayName);
        dest.writeString(mHeadUrl);
        dest.writeLong(mSelectId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhoneContactParcel> CREATOR = new Creator<PhoneContactParcel>() {

        @Override
        public PhoneContactParcel[] newArray(int size) {
            return new PhoneContactParcel[size];
        }

        @Override
        public PhoneContactParcel createFromParcel(Parcel source) {
            return new PhoneContactParcel(source);
        }
    };

    @Override
    public String getDisplayName() {
        // Falls back to the phone number when the name is judged blank; the result is null if the
        // phone is null too.
        if (TextUtil.isNullOrEmptyWithTrim(mDisplayName)) {
            return mPhone;
        }
        return mDisplayName;
    }

    @Override
    public boolean hasPhone() {
        // Any non-null number counts, including an empty one. PhoneContactProxy instead tests
        // against its empty-phone marker.
        return mPhone != null;
    }

    @Override
    public String getPhone() {
        return mPhone;
    }

    @Override
    public String getUnformatPhone() {
        // No unformatting is done here; the stored phone is returned as is.
        return mPhone;
    }

    @Override
    public String getPhoneLocation() {
        return mPhoneLocation;
    }

    @Override
    public String getHeadUrl() {
        return mHeadUrl;
    }

    @Override
    public int getSource() {
        return mSource;
    }

    @Override
    public long getContactId() {
        return mContactId;
    }

    @Override
    public long getRawContactId() {
        return mRawContactId;
    }

    public String getIndexHeader() {
        return mIndexHeader;
    }

    @Override
    public String getDepartmentTitleDesc() {
        return mTitleDesc;
    }

    @Override
    public List<String> getAllPhones() {
        return mPhones;
    }

    @Override
    public long getSelectId() {
        return mSelectId;
    }
}
