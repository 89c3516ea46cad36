/*
 * Adapts a contact, a multi-party call member or a call-log callee into a Contact whose identity
 * can come from a callee vid instead of the local address book. The valueOf factories fill in the
 * name, pinyin, head URL and one phone item (mimeType 1), and for call-log items one organization
 * item (mimeType 3). When calleevid is non-zero, the base and detail info getters put the vid in
 * contactId with source 1 and rawContactId 0. setContactDetailInfo reads it back when source is 1,
 * so a vid survives a round trip through detail info, and the photo URL getters resolve to the
 * head URL.
 */
package com.tencent.pb.contact.model;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.pstn.model.MultiPstnMember;
import com.tencent.pb.pstn.model.PbCallLogItem;
import com.tencent.tccsync.PinYinMatch;

public class WrappedContact extends Contact {
    /**
     * Zero means no vid, and every override below then falls back to plain Contact behaviour.
     */
    public long calleevid;

    public WrappedContact() {
    }

    /**
     * Copies the given contact's details, including its vid through the setContactDetailInfo
     * override. If number is not blank, all phones are replaced by that single number; a blank
     * number keeps the copied phones.
     */
    public WrappedContact(Contact contact, String number) {
        if (contact != null) {
            setContactDetailInfo(contact.getContactDetailInfo());
        }
        if (!TextUtil.isNullOrEmptyWithTrim(number)) {
            phones.clear();
            ContactsCommon.ContactValueItem phoneItem = new ContactsCommon.ContactValueItem();
            phoneItem.mimeType = 1;
            phoneItem.value = number;
            phones.add(phoneItem);
        }
    }

    public static WrappedContact valueOf(MultiPstnMember multiPstnMember) {
        if (multiPstnMember == null) {
            return null;
        }
        WrappedContact ret = new WrappedContact();
        // Only source type 1 carries a vid; other members keep calleevid at 0 and behave as
        // ordinary contacts.
        if (1 == multiPstnMember.getSourceType()) {
            ret.calleevid = multiPstnMember.getVid();
        }
        ret.setContactId(multiPstnMember.getId());
        ret.displayName = multiPstnMember.getDisplayName();
        ret.setPinyin(PinYinMatch.getPinyin(ret.displayName));

        ret.setHeadUrl(multiPstnMember.getHeadUrl());

        ContactsCommon.ContactValueItem phoneItem = new ContactsCommon.ContactValueItem();
        phoneItem.mimeType = 1;
        phoneItem.value = multiPstnMember.getPhone();
        ret.phones.add(phoneItem);
        return ret;
    }

    public static WrappedContact valueOf(PbCallLogItem calleeInfo) {
        if (calleeInfo == null) {
            return null;
        }
        WrappedContact ret = new WrappedContact();
        ret.calleevid = calleeInfo.getVid();

        // A non-blank English name is used as-is for both display and pinyin; otherwise the
        // Chinese name is converted to pinyin so search can match it.
        if (!TextUtil.isNullOrEmptyWithTrim(calleeInfo.getEnName())) {
            ret.displayName = calleeInfo.getEnName();
            ret.setPinyin(calleeInfo.getEnName());
        } else {
            ret.displayName = calleeInfo.getName();
            ret.setPinyin(PinYinMatch.getPinyin(ret.displayName));
        }

        ret.setHeadUrl(calleeInfo.getHeadUrl());

        ContactsCommon.ContactValueItem phoneItem = new ContactsCommon.ContactValueItem();
        phoneItem.mimeType = 1;
        phoneItem.value = calleeInfo.getPhone();
        ret.phones.add(phoneItem);

        ContactsCommon.OrganizationItem organizationItem = new ContactsCommon.OrganizationItem();
        organizationItem.mimeType = 3;
        organizationItem.organization = calleeInfo.getSubTitle();
        ret.organizations.add(organizationItem);
        return ret;
    }

    public ContactsCommon.ContactBaseInfo getContactBaseInfo() {
        ContactsCommon.ContactBaseInfo ret = super.getContactBaseInfo();
        if (0 != calleevid) {
            ret.contactId = calleevid;
            ret.rawContactId = 0L;
            ret.photoUrl = getHeadUrl();
            ret.source = 1;

            // wrapped contact 的 title 需要特殊处理
            ret.desc = getMainJobTitleDesc();
        }
        return ret;
    }

    public ContactsCommon.ContactDetailInfo getContactDetailInfo() {
        ContactsCommon.ContactDetailInfo ret = super.getContactDetailInfo();
        if (0 != calleevid) {
            ret.contactId = calleevid;
            ret.rawContactId = 0L;
            ret.source = 1;
        }
        return ret;
    }

    public void setContactDetailInfo(ContactsCommon.ContactDetailInfo contactDetailInfo) {
        super.setContactDetailInfo(contactDetailInfo);
        // Pairs with the getters above: detail info with source 1 holds the vid in contactId, so
        // it is restored here.
        if (1 == contactDetailInfo.source) {
            calleevid = contactDetailInfo.contactId;
        }
    }

    protected String getHeadUrl() {
        // Without an explicit head URL, falls back to the large photo, then the thumbnail, then an
        // empty string. It calls the super versions directly because the overrides below call back
        // into this method when calleevid is set.
        if (mHeadUrl == null) {
            String photoUrl = super.getLargePhotoUrl();
            if (!TextUtil.isNullOrEmptyWithTrim(photoUrl)) {
                return photoUrl;
            }
            photoUrl = super.getThumbnailPhotoUrl();
            if (!TextUtil.isNullOrEmptyWithTrim(photoUrl)) {
                return photoUrl;
            }
            return "";
        }
        return mHeadUrl;
    }

    /**
     * With a vid, both photo sizes resolve to the same head URL.
     */
    public String getLargePhotoUrl() {
        if ((0 != calleevid)) {
            return getHeadUrl();
        } else {
            return super.getLargePhotoUrl();
        }
    }

    public String getThumbnailPhotoUrl() {
        if ((0 != calleevid)) {
            return getHeadUrl();
        } else {
            return super.getThumbnailPhotoUrl();
        }
    }
}
