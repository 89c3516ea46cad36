/*
 * Presents a single phone number of a Contact as a contact of its own. Identity, name, pinyin, the
 * full phone list and organizations are forwarded to the wrapped contact. getMainPhoneNumber and
 * getContactBaseInfo report only the phone at the chosen index. Both values are built lazily by
 * inflatePhone and cached until setContact swaps the contact. The detail-screen and user-lookup
 * callbacks do nothing.
 */
package com.tencent.pb.contact.model;

import android.content.Context;

import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;

import java.util.List;

public class ClonedContact implements IContact {
	private Contact mRawContact;
	private int mPhoneIndex;
	private String mPhone;
	private ContactsCommon.ContactBaseInfo mBaseInfo;

	public ClonedContact(Contact contact, int phoneIndex) {
		setContact(contact, phoneIndex);
	}

	/**
	 * Clearing both caches lets a wrapper be reused for another contact or index without reporting
	 * the old phone.
	 */
	public void setContact(Contact contact, int phoneIndex) {
		mRawContact = contact;
		mPhoneIndex = phoneIndex;
		mPhone = null;
		mBaseInfo = null;
	}

	@Override
	public long getContactId() {
		return mRawContact.getContactId();
	}

	@Override
	public long getRawContactId() {
		return mRawContact.getRawContactId();
	}

	@Override
	public String getDisplayName() {
		return mRawContact.getDisplayName();
	}

	@Override
	public void setDisplayName(String name) {
		mRawContact.setDisplayName(name);
	}

	@Override
	public String getPinyin() {
		return mRawContact.getPinyin();
	}

	@Override
	public String getAlphabetHeader() {
		return mRawContact.getAlphabetHeader();
	}

	@Override
	public String getMainPhoneNumber() {
		inflatePhone();
		return mPhone;
	}

	@Override
	public List<String> getPhones() {
		return mRawContact.getPhones();
	}

	@Override
	public List<ContactsCommon.OrganizationItem> getOrganizations() {
		return mRawContact.getOrganizations();
	}

	@Override
	public ContactsCommon.ContactBaseInfo getContactBaseInfo() {
		inflatePhone();
		return mBaseInfo;
	}

	/**
	 * Fills each cache only when it is null, so repeated calls return the first result.
	 */
	private void inflatePhone() {
		if (mPhone == null) {
			try {
				// Any failure, such as an index of 3 on a list of two phones, leaves the phone as
				// an empty string instead of throwing.
				mPhone = mRawContact.phones.get(mPhoneIndex).value;
			} catch (Exception e) {
				mPhone = "";
			}
		}
		if (mBaseInfo == null) {
			mBaseInfo = mRawContact.getContactBaseInfo();
			// Replaces the phones of the base info with a one-element array holding just this
			// clone's phone.
			mBaseInfo.phones = new String[]{mPhone};
		}
	}

	@Override
	public void startByFriendType_ContactDetailActivity(Context context, User user, int tabIndex) {
	}

	@Override
	public void getUserByIdWithScene(long[] vId, UserSceneType scene_type, IGetUserByIdCallback callback) {
	}
}
