/*
 * Models one participant of a multi-party phone call and resolves its name, avatar and ids. A
 * participant can be built from a directory user, a phone contact, a bare number or a remote
 * call-member record. The valueOf factories and setRemoteInfo fill the basic fields and choose a
 * source type. update() then looks the member up according to that type: asynchronously through
 * UserManager or a mobile-number search, whose results reach updateByUser through
 * mUpdateByUserCallback, or synchronously through local contacts and PstnEngine names. getKey and
 * equals identify members by vid or number, and toMessage packs the member back into a remote
 * record, blanking the number when privacy rules apply.
 */
package com.tencent.pb.pstn.model;

import android.text.TextUtils;

import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.contact.model.Contact;
import com.tencent.pb.contact.model.IContact;
import com.tencent.pb.contact.util.ContactUtil;
import com.tencent.pb.contact.util.PhoneUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.IPhoneContact;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.PstnMessage;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.List;

public class MultiPstnMember {
    private static final String TAG = "MultiPstnMember";
    public static final int MEMBER_STATE_WAIT = 1;  // 通话未建立(成员未进房间)
    public static final int MEMBER_STATE_ENTER = 10;// 通话建立(成员在房间内)
    public static final int MEMBER_STATE_EXIT = 20; // 通话挂断(成员不在房间内)

    public static final int SOURCE_TYPE_UNKOWN = 0;
    public static final int SOURCE_TYPE_RTX_CONTACT = 1;
    public static final int SOURCE_TYPE_PHONE_CONTACT = 2;

    /**
     * Decides which lookup update() runs and what mId holds: a directory user id for RTX contacts,
     * or a local contact id for phone contacts.
     */
    private int mSourceType = SOURCE_TYPE_UNKOWN;
    /**
     * 0 means no id is known yet, which makes update() fall back to a search by number.
     */
    private long mId = 0;
    /**
     * Id of the member inside the call room, taken from the remote record or from a merged slice.
     */
    private long mMemberId = 0;
    private String mArea = "";
    private String mPhoneNumber = "";
    /**
     * mPhoneNumber with its mobile prefix removed by PhoneUtil. It is used as the display-name
     * fallback, as a second contact-lookup key and in equals.
     */
    private String mUnformatNumber = "";
    private String mDisplayName = "";
    private String mCorpTitle = "";
    private long mCorpId = 0;
    private String mHeadUrl = "";

    private int mState = MEMBER_STATE_WAIT;  // 通话状态，未建立/已建立/已挂断
    private boolean mIsTalk = false;
    /**
     * Raw attribute bits. Bit 0x800 of userAttr, and bit 0x40 of userAttr2 when userAttr2 is
     * non-negative, decide the vid key in getKey and the phoneHidden flag in toMessage and
     * setUserAttr.
     */
    private long userAttr = 0;
    private long userAttr2 = 0;

    /**
     * Once set, its non-blank phone and its vid take priority over the local fields in getPhone
     * and getVid. toMessage creates and keeps one when it is still null.
     */
    private WwPstncb.PstnMultiMember mRemoteInfo = null;

    private UserSceneType mUserSceneType;

    /**
     * Shared by the id lookup and the mobile-number search. On a zero result it applies only the
     * first non-null user and ignores the rest of the array.
     */
    private IGetUserByIdCallback mUpdateByUserCallback = new IGetUserByIdCallback() {
        @Override
        public void onResult(int ret, User[] users) {
            if (ret != 0 || users == null || users.length <= 0) {
                return;
            }
            for (User user : users) {
                if (user != null) {
                    updateByUser(user);
                    break;
                }
            }
        }
    };

    /**
     * Dispatches on contact.mType: 1 goes to the user overload, 5 to the phone-contact info and 9
     * to the bare phone string. Any other type, like a null contact, yields null.
     */
    public static MultiPstnMember valueOf(ContactItem contact, UserSceneType sceneType) {
        if (contact == null) {
            return null;
        }
        if (1 == contact.mType) {
            return valueOf(contact.mUser, sceneType);
        } else if (5 == contact.mType) {
            return valueOf(contact.mPhoneContactBaseInfo, sceneType);
        } else if (9 == contact.mType) {
            return valueOf(contact.getPhone(), sceneType);
        }
        return null;
    }

    public static MultiPstnMember valueOf(User user, UserSceneType sceneType) {
        if (user == null) {
            return null;
        }
        // A null UserInfo from the conversion becomes a null member through the next overload's
        // check.
        return valueOf(UserInfo.getUserInfoFromUser(user, null), sceneType);
    }

    /**
     * Builds an RTX-contact member from already known data without running update().
     * userInfo.mUser must be non-null because its attributes are read directly.
     */
    public static MultiPstnMember valueOf(UserInfo userInfo, UserSceneType sceneType) {
        if (userInfo == null) {
            return null;
        }
        MultiPstnMember member = new MultiPstnMember(sceneType);
        member.mSourceType = SOURCE_TYPE_RTX_CONTACT;
        member.mId = userInfo.mId;
        member.mCorpId = userInfo.getCorpId();
        // setPhone ignores a blank mobile, so the number stays "" in that case.
        member.setPhone(userInfo.mMobile);
        member.mDisplayName = userInfo.getDisplayName(false);
        member.mHeadUrl = userInfo.mHeadUrl;
        member.mState = MEMBER_STATE_WAIT;
        member.setUserAttr(userInfo.mUser.getInfo().attr, userInfo.mUser.getExtraAttr2());
        return member;
    }

    public static MultiPstnMember valueOf(IPhoneContact phoneContact, UserSceneType sceneType) {
        if (phoneContact == null) {
            return null;
        }
        MultiPstnMember member = new MultiPstnMember(sceneType);

        // Only source 1 counts as an RTX contact. Either way mId receives the contact id.
        if (1 == phoneContact.getSource()) {
            member.mSourceType = SOURCE_TYPE_RTX_CONTACT;
        } else {
            member.mSourceType = SOURCE_TYPE_PHONE_CONTACT;
        }
        member.mId = phoneContact.getContactId();
        member.setPhone(phoneContact.getPhone());
        member.mDisplayName = phoneContact.getDisplayName();
        member.mHeadUrl = phoneContact.getHeadUrl();
        member.mState = MEMBER_STATE_WAIT;
        return member;
    }

    /**
     * A null, empty or whitespace-only number gives null. Otherwise the result is an
     * unknown-source member holding only the number, left for update() to resolve.
     */
    public static MultiPstnMember valueOf(String phoneNumber, UserSceneType sceneType) {
        if (TextUtil.isNullOrEmptyWithTrim(phoneNumber)) {
            return null;
        }
        MultiPstnMember member = new MultiPstnMember(sceneType);

        member.mSourceType = SOURCE_TYPE_UNKOWN;
        member.setPhone(phoneNumber);
        member.mState = MEMBER_STATE_WAIT;
        return member;
    }

    /**
     * setRemoteInfo fills the fields and immediately runs update(), so a lookup starts as soon as
     * the member is built.
     */
    public MultiPstnMember(WwPstncb.PstnMultiMember remoteInfo, UserSceneType sceneType) {
        mUserSceneType = sceneType;
        setRemoteInfo(remoteInfo);
    }

    public MultiPstnMember(UserSceneType sceneType) {
        mUserSceneType = sceneType;
    }

    /**
     * If parsing fails the error is only printed, and the member keeps its defaults with no remote
     * record.
     */
    public MultiPstnMember(PstnMessage pstnMessage, UserSceneType sceneType) {
        mUserSceneType = sceneType;
        try {
            setRemoteInfo(WwPstncb.PstnMultiMember.parseFrom(pstnMessage.nativeGetInfo()));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public int getSourceType() {
        return mSourceType;
    }

    public void setSourceType(int mSourceType) {
        this.mSourceType = mSourceType;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getMemberId() {
        return mMemberId;
    }

    public void setMemberId(long mMemberId) {
        this.mMemberId = mMemberId;
    }

    public String getAreaCode() {
        return mArea;
    }

    /**
     * A remote number that is null or blank falls back to the local number, so the result is "" at
     * worst and never null from the local side.
     */
    public String getPhone() {
        if (null != mRemoteInfo && !(TextUtil.isNullOrEmptyWithTrim(mRemoteInfo.phone))) {
            return mRemoteInfo.phone;
        } else {
            return mPhoneNumber;
        }
    }

    // 成员表中的键：号码被隐藏的成员用 vid，其余用号码
    public String getKey() {
        // The vid key needs a remote record. Without one the key is always the phone, even when
        // the attribute bits are set.
        if (null != mRemoteInfo) {
            if ((userAttr & 0x800) == 0x800) {
                return String.valueOf(mRemoteInfo.vid);
            }
            // A negative userAttr2 is never tested for bit 0x40, so the key then falls through to
            // the phone.
            if (userAttr2 >= 0 && WwUtil.hasBit(userAttr2, (long) 0x40)) {
                return String.valueOf(mRemoteInfo.vid);
            }
        }
        return getPhone();
    }

    /**
     * Blank input is ignored so an existing number is not wiped. The raw and prefix-stripped forms
     * are always updated together.
     */
    public void setPhone(String mPhoneNumber) {
        if (TextUtil.isNullOrEmptyWithTrim(mPhoneNumber)) {
            return;
        }
        this.mPhoneNumber = mPhoneNumber;
        this.mUnformatNumber = PhoneUtil.removeMobileNumberPrefix(mPhoneNumber);
    }

    /**
     * With no name set, this returns the stripped number, which is "" if setPhone never accepted a
     * number.
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(mDisplayName)) {
            return mUnformatNumber;
        }
        return mDisplayName;
    }

    public void setDisplayName(String mDisplayName) {
        this.mDisplayName = mDisplayName;
    }

    public String getCorpTitle() {
        return mCorpTitle;
    }

    public String getHeadUrl() {
        return mHeadUrl;
    }

    public void setHeadUrl(String mHeadUrl) {
        this.mHeadUrl = mHeadUrl;
    }

    public void setState(int state) {
        Log.d(TAG, mId, mMemberId, " setState: ", state);
        mState = state;
    }

    public int getState() {
        return mState;
    }

    public boolean isTalk() {
        return mIsTalk;
    }

    public void setIsTalk(boolean isTalk) {
        this.mIsTalk = isTalk;
    }

    public WwPstncb.PstnMultiMember getRemoteInfo() {
        return mRemoteInfo;
    }

    /**
     * Copies the remote record into the local fields and then runs update(). A null record changes
     * nothing.
     */
    public void setRemoteInfo(WwPstncb.PstnMultiMember remoteInfo) {
        // Guard against re-entry: while update() runs from below, any nested setRemoteInfo call is
        // logged and ignored.
        if (mUpdateRemoteInfoLock) {
            Log.w(TAG, "setRemoteInfo something wrong, update() loop?");
            return;
        }
        if (remoteInfo == null) {
            return;
        }

        mRemoteInfo = remoteInfo;
        mMemberId = remoteInfo.memberId;
        setPhone(remoteInfo.phone);
        // A non-zero vid makes the member an RTX contact with mId set to that vid. A zero vid
        // marks it a phone contact and leaves mId as it was.
        if (0 != remoteInfo.vid) {
            mSourceType = SOURCE_TYPE_RTX_CONTACT;
            mId = remoteInfo.vid;
        } else {
            mSourceType = SOURCE_TYPE_PHONE_CONTACT;
        }
        setState(remoteInfo.status);
        mUpdateRemoteInfoLock = true;
        update();
        mUpdateRemoteInfoLock = false;
    }


    /**
     * With a remote record its vid is returned even when it is 0. Otherwise an RTX contact returns
     * mId, and everyone else returns 0.
     */
    public long getVid() {
        if (null != mRemoteInfo) {
            return mRemoteInfo.vid;
        } else if (SOURCE_TYPE_RTX_CONTACT == mSourceType) {
            return mId;
        } else {
            return 0;
        }
    }

    public boolean isSelf() {
        // Compares against mId whatever the source type, so it is meaningful only when mId holds a
        // directory user id.
        return AccountHelper.getLoginUserId() == mId;
    }

    public void update() {
        if (SOURCE_TYPE_RTX_CONTACT == mSourceType) {
            if (0 == mId) {
                // An RTX contact with no id is resolved by searching the directory for its mobile
                // number.
                updateBySearch();
            } else {
                UserManager.getUserByIdWithScene(new long[]{mId}, mUserSceneType, mUpdateByUserCallback);
            }
        } else if (SOURCE_TYPE_PHONE_CONTACT == mSourceType) {
            if (0 == mId) {
                // Tries the raw number first. It retries with the stripped number only when no
                // name was found and the two forms differ, for example after a prefix was removed.
                updateByPhoneContact(ContactUtil.getContactByPhone(WwUtil.APPLICATION_CONTEXT, mPhoneNumber));

                if (TextUtil.isNullOrEmptyWithTrim(mDisplayName) && !TextUtils.equals(mPhoneNumber, mUnformatNumber)) {
                    updateByPhoneContact(ContactUtil.getContactByPhone(WwUtil.APPLICATION_CONTEXT, mUnformatNumber));
                }
            } else {
                // With a contact id already known, only a missing avatar is filled, derived from
                // that id.
                if (TextUtil.isNullOrEmptyWithTrim(mHeadUrl)) {
                    mHeadUrl = Contact.toLargePhotoUrl(mId);
                }
            }
        } else if (SOURCE_TYPE_UNKOWN == mSourceType) {
            // An unknown-source member tries local contacts, then lets a PstnEngine name override
            // any contact name. It repeats both steps with the stripped number if still unnamed,
            // and it always finishes with a directory search whose callback may overwrite the
            // result.
            updateByPhoneContact(ContactUtil.getContactByPhone(WwUtil.APPLICATION_CONTEXT, mPhoneNumber));
            String name = PstnEngine.getInstance().getName(mPhoneNumber);
            if (!TextUtil.isNullOrEmptyWithTrim(name)) {
                mDisplayName = name;
            }
            if (TextUtil.isNullOrEmptyWithTrim(mDisplayName) && !TextUtils.equals(mPhoneNumber, mUnformatNumber)) {
                updateByPhoneContact(ContactUtil.getContactByPhone(WwUtil.APPLICATION_CONTEXT, mUnformatNumber));
                String unformatName = PstnEngine.getInstance().getName(mUnformatNumber);
                if (!TextUtil.isNullOrEmptyWithTrim(unformatName)) {
                    mDisplayName = unformatName;
                }
            }
            updateBySearch();
        }
    }

    /**
     * Merges a fresh slice of the same member: member id, number (only if non-blank) and talk
     * flag. update() is rerun only while the source type is still unknown.
     */
    public void updateByMergeInfo(MultiPstnMember slice) {
        if (slice == null) {
            return;
        }
        mMemberId = slice.mMemberId;
        setPhone(slice.mPhoneNumber);
        setIsTalk(slice.isTalk());

        if (mSourceType == SOURCE_TYPE_UNKOWN) {
            update();
        }
        // Assigned last, after any synchronous lookup from update(), so the logged state is the
        // final one.
        setState(slice.mState);
    }

    /**
     * Searches with the raw number, not the stripped one. Results arrive in mUpdateByUserCallback.
     */
    private void updateBySearch() {
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService()
                .SearchUserByMobileNumber(mPhoneNumber, 1, mUpdateByUserCallback);
    }

    /**
     * True only while setRemoteInfo is running update().
     */
    private boolean mUpdateRemoteInfoLock = false;

    /**
     * Overwrites id, corp, area code, phone, corp title and attributes. Name and avatar are
     * replaced only when the user supplies non-blank values, so a user without an avatar keeps the
     * current one.
     */
    public void updateByUser(User user) {
        if (user == null) {
            return;
        }

        UserInfo userInfo = UserInfo.getUserInfoFromUser(user, null);
        if (userInfo == null) {
            return;
        }

        mId = userInfo.mId;
        mCorpId = userInfo.getCorpId();
        mArea = userInfo.mInternationalCode;
        setPhone(userInfo.mMobile);
        String displayName = userInfo.getDisplayName(false);
        if (!TextUtil.isNullOrEmptyWithTrim(displayName)) {
            mDisplayName = displayName;
        }
        mCorpTitle = userInfo.getUserDisplayJob(-1L);
        String headUrl = userInfo.mHeadUrl;
        if (!TextUtil.isNullOrEmptyWithTrim(headUrl)) {
            mHeadUrl = headUrl;
        }
        setUserAttr(user.getInfo().attr, user.getExtraAttr2());
    }

    /**
     * Always replaces mId with the contact id. The avatar is derived from that id only when none
     * is set, so an avatar from a directory user is kept.
     */
    public void updateByPhoneContact(IContact phoneContact) {
        if (phoneContact == null) {
            return;
        }

        mId = phoneContact.getContactId();
        String displayName = phoneContact.getDisplayName();
        if (!TextUtil.isNullOrEmptyWithTrim(displayName)) {
            mDisplayName = displayName;
        }
        if (TextUtil.isNullOrEmptyWithTrim(mHeadUrl)) {
            mHeadUrl = Contact.toLargePhotoUrl(mId);
        }
    }

    /**
     * Two members are equal when they share a non-zero vid, or the same non-empty stripped number,
     * or the same getPhone value. For example, two members with vid 0 and no stripped number
     * compare by getPhone, so "" equals "".
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || (!(o instanceof MultiPstnMember))) {
            return false;
        }
        if (this == o) {
            return true;
        }
        MultiPstnMember slice = (MultiPstnMember) o;

        if (0 != getVid() && 0 != slice.getVid() && getVid() == slice.getVid()) {
            return true;
        }
        if (!TextUtil.isNullOrEmptyWithoutTrim(mUnformatNumber) && !TextUtil.isNullOrEmptyWithoutTrim(slice.mUnformatNumber)
                && mUnformatNumber.equals(slice.mUnformatNumber)) {
            return true;
        }
        return getPhone().equals(slice.getPhone());
    }

    /**
     * Builds the remote record only on the first call. Later calls reuse it, so later field
     * changes are not re-encoded except phoneHidden through setUserAttr.
     */
    public PstnMessage toMessage() {
        if (null == mRemoteInfo) {
            mRemoteInfo = new WwPstncb.PstnMultiMember();
            // Only RTX contacts carry mId as the vid and the display name as UTF-8 bytes.
            if (MultiPstnMember.SOURCE_TYPE_RTX_CONTACT == mSourceType) {
                mRemoteInfo.vid = mId;
                if (!TextUtils.isEmpty(getDisplayName())) {
                    mRemoteInfo.vidName = StringUtil.getUTF8Bytes(getDisplayName());
                }
            }
            //处理是否隐藏真实账号的问题 区分外部联系人
            boolean needPrivatePhone = mId > 0 && !EnterpriseManagerEngine.isExternalContact(mCorpId)
                    && (EnterpriseManagerEngine.isMobileSecurityMode()
                    || (userAttr2 >= 0 && WwUtil.hasBit(userAttr2, (long) 0x40)));
            // needPrivatePhone applies only to a member with a positive id in a non-external corp,
            // when security mode is on or bit 0x40 of a non-negative userAttr2 is set. Area code
            // and number are then sent empty.
            mRemoteInfo.areacode = needPrivatePhone ? "" : mArea;
            mRemoteInfo.phone = needPrivatePhone ? "" : getPhone();
            // phoneHidden is 1 only when the number ends up empty and either privacy applied or
            // userAttr has bit 0x800. For example, a number present with bit 0x800 set still gives
            // 0.
            mRemoteInfo.phoneHidden = TextUtils.isEmpty(mRemoteInfo.phone) && (needPrivatePhone || (userAttr & 0x800) == 0x800) ? 1 : 0;
        }
        return new PstnMessage(mRemoteInfo);
    }

    @Override
    public String toString() {
        return "MultiPstnMember#" + mMemberId +
                ", id:" + mId +
                " name:" + mDisplayName +
                " phone:" + mPhoneNumber +
                " state:" + mState;
    }

    /**
     * A null list gives null. Otherwise the result is a new array in list order.
     */
    public static MultiPstnMember[] toArray(List<MultiPstnMember> members) {
        if (members == null) {
            return null;
        }
        return members.toArray(new MultiPstnMember[members.size()]);
    }

    /**
     * Unlike toMessage, the phoneHidden refresh here depends only on the bits, not on whether the
     * record's phone is empty.
     */
    public void setUserAttr(long attr, long attr2) {
        this.userAttr = attr;
        this.userAttr2 = attr2;
        if (mRemoteInfo != null) {
            mRemoteInfo.phoneHidden = ((attr & 0x800) == 0x800 || (attr2 >= 0 && WwUtil.hasBit(attr2, (long) 0x40))) ? 1 : 0;
        }
    }
}
