/*
 * Models one phone-book contact as phone, email, organization and note item lists plus ids, a
 * display name and pinyin, and converts it to and from the ContactBaseInfo and ContactDetailInfo
 * messages. Photo URLs and the alphabet header are computed lazily and cached. setContactId and
 * setPinyin reset those caches, so the getters rebuild them from the new id or pinyin. Copies
 * serialize a ContactDetailInfo, parse it back, and apply it to a shallow clone(). The split
 * methods turn a contact with several phones into one result per phone, and the pick methods
 * choose a preferred phone, email or job title by item type.
 */
package com.tencent.pb.contact.model;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconHandler;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.contact.model.ContactsCommon.ContactBaseInfo;
import com.tencent.pb.contact.model.ContactsCommon.ContactDetailInfo;
import com.tencent.pb.contact.model.ContactsCommon.ContactValueItem;
import com.tencent.pb.contact.model.ContactsCommon.OrganizationItem;
import com.tencent.pb.contact.util.PhoneUtil;
import com.tencent.pb.contact.util.PinyinUtil;
import com.tencent.tccsync.PinYinMatch;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Contact implements IContact, Cloneable {
	static final String ALPHABET_SET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Characters that give the header "#" when they are the first character of displayName; the
	 * static block below fills it once from a fixed punctuation list plus a string resource.
	 */
	static Set<Character> sInvalidCharSet = new HashSet<Character>();
	public long rawContactId = 0;
	public String displayName = "";
	public List<ContactValueItem> phones = new ArrayList<ContactValueItem>();
	public List<ContactValueItem> emails = new ArrayList<ContactValueItem>();
	public List<OrganizationItem> organizations = new ArrayList<OrganizationItem>();
	public List<ContactValueItem> notes = new ArrayList<ContactValueItem>();

	private String mPinyin = "";
	/**
	 * Cached header; null or empty means getAlphabetHeader must recompute it from displayName and
	 * mPinyin.
	 */
	private String mAlphabetHeader = "";
	private long mContactId = 0;

	// 设置过的头像的url
	protected String mHeadUrl = "";
	// 缩略头像的url
	protected String mThumbnailPhotoUrl = "";
	// 较大的高清头像的url
	protected String mLargePhotoUrl = "";

	static {
		String s = ">=<+~}|{`_]\\[@?;:/.,*) (&%$#\"!-'" + WwUtil.getString(R.string.chinese_signs);
		for (int i = 0; i != s.length(); ++i) {
			sInvalidCharSet.add(Character.valueOf(s.charAt(i)));
		}
	}

	/**
	 * Takes the second-to-last '/'-separated segment as a number, so "a/b/42/x" gives 42. A null
	 * input, too few segments or a non-numeric segment throws inside the try and yields 0.
	 */
	public static long parseContactId(final String lookupUri) {
		try {
			final String res[] = lookupUri.split("/");
			return Long.parseLong(res[res.length - 2]);
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * True only when the last '/' segment is exactly "photo", the suffix toThumbnailPhoto appends;
	 * a null url is caught and gives false.
	 */
	public static boolean isThumbnailPhoto(final String url) {
		try {
			final String res[] = url.split("/");
			if (res[res.length - 1].equals("photo"))
				return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Same test as isThumbnailPhoto, against the "display_photo" suffix that toLargePhotoUrl
	 * appends.
	 */
	public static boolean isLargePhoto(final String url) {
		try {
			final String res[] = url.split("/");
			if (res[res.length - 1].equals("display_photo"))
				return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Builds the contacts content URI for the id with the photo directory appended, e.g. id 7
	 * gives .../contacts/7/photo.
	 */
	public static String toThumbnailPhoto(final long contactId) {
		return Uri
				.withAppendedPath(
						ContentUris.withAppendedId(
								ContactsContract.Contacts.CONTENT_URI,
								contactId), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY).toString();
	}

	public static String toLargePhotoUrl(final long contactId) {
		return Uri
				.withAppendedPath(
						ContentUris.withAppendedId(
								ContactsContract.Contacts.CONTENT_URI,
								contactId), ContactsContract.Contacts.Photo.DISPLAY_PHOTO).toString();
	}

	@Override
	public long getContactId() {
		return mContactId;
	}

	public void setContactId(long contactId) {
		mContactId = contactId;
		// Both photo URLs are dropped so the next getter call rebuilds them from the new id
		// instead of returning ones built for the previous id.
		mThumbnailPhotoUrl = null;
		mLargePhotoUrl = null;
	}

	public void setHeadUrl(final String url) {
		mHeadUrl = url;
	}

	/**
	 * 获取头像，如果设置过头像就用，否则优先使用【较大的高清头像】，其次是【缩略头像】，再其次就是空
	 */
	protected String getHeadUrl() {
		// With a nonzero contact id getLargePhotoUrl always builds a non-empty URL, so the
		// thumbnail branch is reached only for id 0 with no stored large URL.
		if (TextUtil.isNullOrEmptyWithTrim(mHeadUrl)) {
			final String url = getLargePhotoUrl();
			if (!TextUtil.isNullOrEmptyWithTrim(url))
				return url;
			final String jUrl = getThumbnailPhotoUrl();
			if (!TextUtil.isNullOrEmptyWithTrim(jUrl))
				return jUrl;
			return "";
		} else
			return mHeadUrl;

	}

	/**
	 * 获取缩略头像
	 */
	public String getThumbnailPhotoUrl() {
		// Lazy fill: with a nonzero id, an empty or blank cached value is replaced by the URI
		// built from the id. With id 0 the stored value is kept, and null is returned as "".
		if (0 != mContactId && TextUtil.isNullOrEmptyWithTrim(mThumbnailPhotoUrl)) {
			mThumbnailPhotoUrl = toThumbnailPhoto(mContactId);
		}
		if (mThumbnailPhotoUrl == null)
			return "";
		return mThumbnailPhotoUrl;
	}

	protected void setThumbnailPhotoUrl(String url) {
		mThumbnailPhotoUrl = url;
	}

	/**
	 * 获取较大的头像（高清头像）
	 */
	public String getLargePhotoUrl() {
		// Same lazy fill as getThumbnailPhotoUrl, using the display-photo URI.
		if (0 != mContactId && TextUtil.isNullOrEmptyWithTrim(mLargePhotoUrl)) {
			mLargePhotoUrl = toLargePhotoUrl(mContactId);
		}
		if (mLargePhotoUrl == null)
			return "";
		return mLargePhotoUrl;
	}

	protected void setLargePhotoUrl(String largePhotoUrl) {
		this.mLargePhotoUrl = largePhotoUrl;
	}

	public boolean containsPhoneNumber(final String phoneNumber) {
		if (phoneNumber == null)
			return false;
		if (phones.isEmpty())
			return false;
		// Only the query is unformatted; stored values are compared with equals as they are, so a
		// match needs the stored number in the same unformatted form.
		final String pn = PhoneUtil.unformatPhoneNumber(phoneNumber);

		for (final Iterator<ContactValueItem> it = phones.iterator(); it.hasNext();) {
			final ContactValueItem pb = it.next();
			if (pn.equals(pb.value))
				return true;
		}
		return false;
	}

	@Override
	public String getMainPhoneNumber() {
		// 先查找Mobile Phone Number 其次找第1个，如果没有就返回""
		if (phones.isEmpty())
			return "";
		String mobilePhoneNumber = null;
		String firstPhoneNumber = null;
		for (final Iterator<ContactValueItem> it = phones.iterator(); it.hasNext();) {
			final ContactValueItem pb = it.next();
			if (firstPhoneNumber == null)
				firstPhoneNumber = pb.value;
			// The first item of type 2 or 17 wins and stops the scan; otherwise the first item's
			// value is used. Items (1,"111"), (17,"222") give "222"; items (1,"111"), (3,"333")
			// give "111".
			if (2 == pb.type || 17 == pb.type) {
				mobilePhoneNumber = pb.value;
				break;
			}
		}
		if (mobilePhoneNumber != null)
			return mobilePhoneNumber;
		if (firstPhoneNumber != null)
			return firstPhoneNumber;
		return "";
	}

	public String getMobliePhoneNumber() {
		if (phones.isEmpty())
			return "";
		String mobilePhoneNumber = null;
		for (final Iterator<ContactValueItem> it = phones.iterator(); it.hasNext();) {
			final ContactValueItem pb = it.next();
			// There is no first-item fallback here: with no item of type 2 or 17 the result is "".
			if (2 == pb.type || 17 == pb.type) {
				mobilePhoneNumber = pb.value;
				break;
			}
		}
		if (mobilePhoneNumber != null)
			return mobilePhoneNumber;
		return "";
	}

	public String getFirstPhoneNumber(final String... exceptNumbers) {
		if (phones.isEmpty())
			return "";
		String firstPhoneNumber = null;
		// Exclusion is exact string equality on each item's value. Phones "111","222" with
		// exceptNumbers "111" give "222"; if every number is excluded the result is "".
		final List exceptNumberList = Arrays.asList(exceptNumbers);
		for (final Iterator<ContactValueItem> it = phones.iterator(); it.hasNext();) {
			final ContactValueItem pb = it.next();
			if (exceptNumberList.contains(pb.value))
				continue;
			firstPhoneNumber = pb.value;
			break;
		}
		if (firstPhoneNumber != null)
			return firstPhoneNumber;
		return "";
	}

	public boolean containsEmail(final String email) {
		// Comparison is exact and case-sensitive; null or empty input is never found.
		if (email == null || email.isEmpty())
			return false;
		for (final Iterator<ContactValueItem> it = emails.iterator(); it.hasNext();) {
			final ContactValueItem pb = it.next();
			if (email.equals(pb.value))
				return true;
		}
		return false;
	}

	public String getMainEmail() {
		// 先查找Email Work 其次找第1个，如果没有就返回""
		if (emails.isEmpty())
			return "";
		String emailWork = null;
		String firstEmail = null;
		for (final Iterator<ContactValueItem> it = emails.iterator(); it.hasNext();) {
			final ContactValueItem pb = it.next();
			if (firstEmail == null)
				firstEmail = pb.value;
			// The first item of type 4 or 2 wins; otherwise the first item's value is returned.
			if (4 == pb.type || 2 == pb.type) {
				emailWork = pb.value;
				break;
			}
		}
		if (emailWork != null)
			return emailWork;
		if (firstEmail != null)
			return firstEmail;
		return "";
	}

	public String getMainJobTitleDesc() {
		if (organizations.isEmpty())
			return "";
		OrganizationItem wOrg = null;
		OrganizationItem mOrg = null;
		for (final Iterator<OrganizationItem> it = organizations.iterator(); it.hasNext();) {
			final OrganizationItem pb = it.next();
			if (mOrg == null)
				mOrg = pb;
			// mOrg keeps the first organization and wOrg the first of type 1; when no type-1 item
			// exists, the first organization is used.
			if (1 == pb.type) {
				wOrg = pb;
				break;
			}
		}
		if (wOrg == null)
			wOrg = mOrg;
		if (mOrg == null)
			return "";
		// Falls back from title to department to organization name, skipping blank values, and
		// ends at "" when all three are blank.
		if (!TextUtil.isNullOrEmptyWithTrim(wOrg.title))
			return wOrg.title;
		if (!TextUtil.isNullOrEmptyWithTrim(wOrg.department))
			return wOrg.department;
		if (!TextUtil.isNullOrEmptyWithTrim(wOrg.organization))
			return wOrg.organization;
		return "";
	}

	@Override
	public ContactBaseInfo getContactBaseInfo() {
		final ContactBaseInfo ret = new ContactBaseInfo();
		ret.contactId = mContactId;
		ret.rawContactId = rawContactId;
		ret.displayName = displayName;
		ret.photoUrl = getThumbnailPhotoUrl();
		// Falls back to getHeadUrl only when the thumbnail is blank, which happens only for id 0
		// with no stored thumbnail.
		if (TextUtil.isNullOrEmptyWithTrim(ret.photoUrl)) {
			ret.photoUrl = getHeadUrl();
		}
		ret.pinyin = mPinyin;
		ret.header = getAlphabetHeader();
		final int phoneNumberCount = phones.size();
		ret.phones = new String[phoneNumberCount];
		// Only each phone's value string is copied, in list order; item types are not carried into
		// the base info.
		for (int i = 0; i < phoneNumberCount; ++i) {
			final ContactValueItem phone = phones.get(i);
			ret.phones[i] = phone.value;
		}
		return ret;
	}

	public ContactBaseInfo[] getContactBaseInfoAlterNumberItems() {
		if (phones.isEmpty())
			return null;
		final ContactBaseInfo ret = new ContactBaseInfo();
		ret.contactId = mContactId;
		ret.rawContactId = rawContactId;
		ret.displayName = displayName;
		ret.photoUrl = getThumbnailPhotoUrl();
		if (TextUtil.isNullOrEmptyWithTrim(ret.photoUrl)) {
			ret.photoUrl = getHeadUrl();
		}
		ret.pinyin = mPinyin;
		ret.header = getAlphabetHeader();
		// One template object is reused: each pass overwrites phones[0] and stores a serialized
		// copy, so every entry keeps its own number instead of all showing the last one. A failed
		// copy leaves null in that slot.
		ret.phones = new String[1];
		final int phoneNumberCount = phones.size();
		final ContactBaseInfo retBaseInfoArr[] = new ContactBaseInfo[phones.size()];
		for (int i = 0; i < phoneNumberCount; ++i) {
			final ContactValueItem phone = phones.get(i);
			ret.phones[0] = phone.value;
			retBaseInfoArr[i] = cloneContactBaseInfo(ret);
		}
		return retBaseInfoArr;
	}

	public Contact[] splitCopy() {
		// No phones gives an empty array and one phone a plain copy(); results are cut down to a
		// single phone each only when there are two or more phones.
		if (phones.size() <= 0)
			return new Contact[0];
		if (phones.size() == 1) {
			return new Contact[] { copy() };
		}
		try {
			final ContactDetailInfo originalCDI = getContactDetailInfo();
			final int phoneNumberCount = phones.size();
			final Contact[] ret = new Contact[phoneNumberCount];
			for (int i = 0; i < phoneNumberCount; ++i) {
				// Each pass takes a fresh copy of the full detail info, keeps only phone i, and
				// applies it to a shallow clone(). The phone item object comes from this contact's
				// list without being copied. Any exception makes the whole result an empty array.
				final ContactDetailInfo cdi = cloneContactBaseInfo(originalCDI);
				cdi.phones = new ContactValueItem[1];
				cdi.phones[0] = phones.get(i);
				ret[i] = (Contact) clone();
				ret[i].setContactDetailInfo(cdi);
			}
			return ret;
		} catch (Exception e) {
			return new Contact[0];
		}
	}

	public IContact[] splitClone() {
		// Zero or one phone gives null rather than an array; otherwise there is one ClonedContact
		// per phone index, built from this contact and that index.
		if (phones.size() <= 1) {
			return null;
		}
		try {
			final int phoneNumberCount = phones.size();
			final IContact[] ret = new IContact[phoneNumberCount];
			for (int i = 0; i != phoneNumberCount; ++i) {
				ret[i] = new ClonedContact(this, i);
			}
			return ret;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Deep copy by round trip: serialize to bytes, then parse into a new object. Null input is
	 * returned as is, and any Throwable during the round trip gives null.
	 */
	public static ContactBaseInfo cloneContactBaseInfo(final ContactBaseInfo cbi) {
		if (cbi == null)
			return cbi;
		ContactBaseInfo ret = null;
		try {
			final byte[] cbiSer = ContactBaseInfo.toByteArray(cbi);
			ret = ContactBaseInfo.parseFrom(cbiSer);
		} catch (final Throwable t) {
		}
		return ret;
	}

	public static ContactDetailInfo cloneContactBaseInfo(final ContactDetailInfo cbi) {
		if (cbi == null)
			return cbi;
		ContactDetailInfo ret = null;
		try {
			// Serializes the detail message through ContactBaseInfo.toByteArray and parses the
			// bytes as a ContactDetailInfo.
			final byte[] cbiSer = ContactBaseInfo.toByteArray(cbi);
			ret = ContactDetailInfo.parseFrom(cbiSer);
		} catch (final Throwable t) {
		}
		return ret;
	}

	/**
	 * Fills only ids, name, pinyin, header and phones; photos, emails, organizations and notes
	 * keep the message's defaults.
	 */
	public ContactDetailInfo getReducedContactDetailInfo() {
		final ContactDetailInfo ret = new ContactDetailInfo();
		ret.contactId = mContactId;
		ret.rawContactId = rawContactId;
		ret.displayName = displayName;
		ret.pinyin = mPinyin;
		ret.header = getAlphabetHeader();
		ret.phones = toContactValueItemArray(this.phones);
		return ret;
	}

	public ContactDetailInfo getContactDetailInfo() {
		final ContactDetailInfo ret = new ContactDetailInfo();
		ret.contactId = mContactId;
		ret.rawContactId = rawContactId;
		ret.displayName = displayName;
		// Each photo URL falls back to getHeadUrl when blank, so both fields can end up holding
		// the same head URL.
		ret.thumbnailPhotoUrl = getThumbnailPhotoUrl();
		if (TextUtil.isNullOrEmptyWithTrim(ret.thumbnailPhotoUrl)) {
			ret.thumbnailPhotoUrl = getHeadUrl();
		}
		ret.largePhotoUrl = getLargePhotoUrl();
		if (TextUtil.isNullOrEmptyWithTrim(ret.largePhotoUrl)) {
			ret.largePhotoUrl = getHeadUrl();
		}
		ret.pinyin = mPinyin;
		ret.header = getAlphabetHeader();

		ret.phones = toContactValueItemArray(this.phones);
		ret.emails = toContactValueItemArray(this.emails);
		ret.organizations = toOrganizationItemArray(this.organizations);
		ret.notes = toContactValueItemArray(this.notes);
		return ret;
	}

	public void setContactDetailInfo(final ContactDetailInfo cdi) {
		rawContactId = cdi.rawContactId;
		displayName = cdi.displayName;
		// The lists become Arrays.asList views over the message's arrays, fixed in size, so adding
		// or removing items afterwards throws.
		phones = Arrays.asList(cdi.phones);
		emails = Arrays.asList(cdi.emails);
		organizations = Arrays.asList(cdi.organizations);
		notes = Arrays.asList(cdi.notes);
		// Order matters: setContactId clears both photo URLs, so the URLs from cdi must be set
		// after it. setPinyin then clears the cached header so it is recomputed.
		setContactId(cdi.contactId);
		setThumbnailPhotoUrl(cdi.thumbnailPhotoUrl);
		setLargePhotoUrl(cdi.largePhotoUrl);
		setPinyin(cdi.pinyin);
	}

	public void updateDisplayName(final String name) {
		if (name == null)
			return;
		// A change in letter case alone is ignored, so "bob" to "Bob" leaves the old name and
		// pinyin in place.
		if (displayName.equalsIgnoreCase(name))
			return;
		displayName = name;
		// Unlike setDisplayName, this path recomputes pinyin, and setPinyin drops the cached
		// header.
		final String pinyin = PinYinMatch.getPinyin(name);
		setPinyin(pinyin);
	}

	@Override
	public long getRawContactId() {
		return rawContactId;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public void setDisplayName(final String displayName) {
		// Only the name changes here; pinyin and the cached header keep their old values.
		this.displayName = displayName == null ? "" : displayName;
	}

	@Override
	public List<OrganizationItem> getOrganizations() {
		return organizations;
	}

	@Override
	public List<String> getPhones() {
		// A new list of value strings is built on each call, so changing it does not touch phones.
		final List<String> r = new ArrayList<String>();
		for (final Iterator<ContactValueItem> it = phones.iterator(); it.hasNext();) {
			final ContactValueItem pb = it.next();
			r.add(pb.value);
		}
		return r;
	}

	public List<String> getEmails() {
		final List<String> r = new ArrayList<String>();
		for (final Iterator<ContactValueItem> it = emails.iterator(); it.hasNext();) {
			final ContactValueItem pb = it.next();
			r.add(pb.value);
		}
		return r;
	}

	@Override
	public String getPinyin() {
		return mPinyin;
	}

	public void setPinyin(final String pinyin) {
		this.mPinyin = pinyin;
		mAlphabetHeader = null;
	}

	@Override
	public String getAlphabetHeader() {
		// Recomputes only when the cache is empty. A first character from sInvalidCharSet, as in
		// "@bob", or an emoji in the first two characters gives "#". An empty name throws on
		// charAt, the catch swallows it, and the header then comes from mPinyin.
		if (mAlphabetHeader == null || mAlphabetHeader.length() == 0) {
			try {
				final char displayNameHead = this.displayName.charAt(0);
				if (sInvalidCharSet.contains(Character.valueOf(displayNameHead))) {
					mAlphabetHeader = "#";
					return mAlphabetHeader;
				}

				// 判断是否以表情开头
				if (this.displayName.length() >= 2
						&& EmojiconHandler.hasEmojis(this.displayName.subSequence(0, 2))) {
					mAlphabetHeader = "#";
					return mAlphabetHeader;
				}
			} catch (final Exception e) {
			}
			mAlphabetHeader = PinyinUtil.pinyin2AlphabetHeader(mPinyin);
		}
		return mAlphabetHeader;
	}

	public Contact copy() {
		try {
			// The detail info goes through bytes so the copy gets its own message objects; clone()
			// copies the other fields shallowly before setContactDetailInfo replaces the lists and
			// ids.
			final ContactDetailInfo cdi = ContactDetailInfo
					.parseFrom(ContactDetailInfo.toByteArray(getContactDetailInfo()));
			final Contact ret = (Contact) clone();
			ret.setContactDetailInfo(cdi);
			return ret;
		} catch (final NullPointerException e) {
			throw e;
		} catch (final Exception e) {
			return null;
		}

	}

	public String toShortString() {
		try {
			// Newlines become spaces to keep the text on one line; if building the info fails, the
			// fallback names only the raw contact id.
			return (getContactBaseInfo().toString().replace('\n', ' '));
		} catch (final Exception e) {
		}
		return "BAD Contact#" + rawContactId;
	}

	@Override
	public String toString() {
		try {
			return (getContactDetailInfo().toString().replace('\n', ' '));
		} catch (final Exception e) {
		}
		return "BAD Contact#" + rawContactId;
	}

	public static ContactValueItem[] toContactValueItemArray(List<ContactValueItem> list) {
		// The array is sized to the list, so toArray fills it in place in list order.
		ContactValueItem[] pbs = new ContactValueItem[list.size()];
		list.toArray(pbs);
		return pbs;
	}

	public static OrganizationItem[] toOrganizationItemArray(List<OrganizationItem> list) {
		OrganizationItem[] pbs = new OrganizationItem[list.size()];
		list.toArray(pbs);
		return pbs;
	}

	@Override
	public void getUserByIdWithScene(
			long[] vids,
			UserSceneType scene,
			IGetUserByIdCallback callback) {
		// Does nothing for a plain contact; the callback is never invoked.
		return;
	}

	@Override
	public void startByFriendType_ContactDetailActivity(Context context,
			User user, int friendType) {
		return;
	}
}
