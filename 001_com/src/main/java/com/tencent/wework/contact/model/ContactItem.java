/*
 * Wraps one row of a contact list, picker or search result: a user, department, conversation,
 * phone contact, collection entry, mail, typed phone number, app, or a special UI row (header,
 * footer, action or loading) that has only a negative id and a view type. mType decides which
 * payload field counts, and most getters branch on it to build display text, avatars, identity and
 * phone numbers. Search rows also carry a result type and result objects from the superclass,
 * which pick the main and detail text. Department path lookups run in callbacks, store their
 * results on the User or Department, then post mNotifyTask to refresh the list.
 */
package com.tencent.wework.contact.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.contact.util.PhoneUtil;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.model.MutablePair;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.EllipsizeUtil;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.Safely;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.CommonSelectAdapter;
import com.tencent.wework.contact.controller.GlobalSearchFragment;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.config.WwMsgConfig;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.WechatMessageManager;
import com.tencent.wework.msg.model.contact.TypeCastKt;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.wedoc.tcntdoc2.IContactItem;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetChildDepartmentsCallback;
import com.tencent.weworklocal.foundation.callback.IGetMainDepartmentWithUserCallback;
import com.tencent.weworklocal.foundation.callback.IGetParentDepartmentsChainCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.logic.search.HighlightInfo;
import com.tencent.weworklocal.foundation.logic.search.SearchedMessage;
import com.tencent.weworklocal.foundation.logic.search.SearchedUser;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.Contact;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Identity follows the raw type plus the item id (see equals, hashCode, compareTo). A conversation
 * row and a user row can also count as equal when the conversation is a single chat with that
 * user. Most display methods assume the payload field that matches mType is non-null, so build
 * items through the constructors or factories that set it.
 */
public class ContactItem extends SearchResutItem implements Parcelable, UnitFactory.MainUnitInfoInterface, IContactItem, Comparable<ContactItem> {
    /**
     * Fixed ids for special UI rows. The range checks below group them into three inclusive
     * negative bands: user actions from -202000 to -200000, section footers from -19999 to -10000,
     * and section headers from -1999 to -1000. A new id must fall inside the band its row kind is
     * meant to match.
     */
    public static class ContactSpecialItemId {
        /**
         * Inclusive bounds of the user-action band; the MIN values are the more negative ends, so
         * each check reads MIN <= id <= MAX.
         */
        static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_MIN = -202000;
        static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_MAX = -200000;

        static final int CONTACT_SEPCIAL_SECTION_FOOTER_ITEM_ID_MIN = -19999;
        static final int CONTACT_SEPCIAL_SECTION_FOOTER_ITEM_ID_MAX = -10000;

        static final int CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_MIN = -1999;
        static final int CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_MAX = -1000;

        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_NEW_CONVERSATION = -200000;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_REMAIND_ALL_CONTACTS = -200001;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_OPEN_DEPARTMENT = -200002;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_MAIL_MEMBER = -200003;

        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_INVITE_MEMBER = -200004;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_INVITE_BY_WECHAT = -200005;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_NEW_FRIEND = -200006;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_OUT_FRIEND = -200007;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_SEARCH_FRIEND = -200008;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_WORKMATE = -200009;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_CONV_INVITE_BY_WECHAT = -200010;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_WX_BIND_GUIDE = -200011;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_ADD_WX_FRIEND = -200012;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_NAME_CARD_ENTRY = -200013;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_PSTN_EDIT_CALL_NUMBER = -200014;

        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_GROUP_CONVERSATION = -200015;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_ALL_SELECT = 200003;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_FILTER_TAG = -200041;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_SELECT_FROM_SYS = -200017;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_GROUP_MEM_FOLDER = -200018;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_PARTNER = -200019;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_TODOENTRANCE = -200020;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_VIP = -200021;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_CIRCLE_CORP = -200022;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_INNER_CUSTOMER = -200023;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_LIST_FOOTER_ITEM = -200024;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_REMARK = -200025;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_NEW_REMARK = -200026;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_NET_SEARCH = -200029;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_NEW_ADD_CUSTOMER = -200040;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_GROUP_CONVERSATION_FOLDER = -200037;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_OTHER_CORP = -200036;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_GROUP_CORP = -200035;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_CIRCLE_CORP_SINGLE_ROOT = -200038;
        public static final int CONTACT_SPECIAL_USER_ACTION_ITEM_ID_GROUP_CORP_SINGLE_ROOT = -200039;
        public static final int CONTATC_SPECIAL_USER_ACTION_ITEM_ID_PROFESSIONAL_CONTACT = -200042;

        public final static int CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_FREQUENCY = -1004;

        public final static int CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_RECENT_CONTACT = -1000;

        public final static int CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_CONTACT = -1001;
        public final static int CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_GROUP_CHAT = -1002;
        public final static int CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_CHAT_HISTORY = -1003;
        public final static int CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_CHAT_RECORDS = -1006;
        public final static int CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_PHONE_CONTACT = -1007;
        public final static int CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_CHAT_APPLICATION = -1008;
        public final static int CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_COLLECTION = -1009;
        public final static int CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_SEARCH_RECOMMAND = -1010;
        public final static int CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_GROUP_MEMEBER = -1109;

        public final static int CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_MAIL = -1111;
        public final static int CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_FAVORITE_CONTACT_FOLDER = -1112;

        public final static int CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_DEPARTMENT = -1005;
        public final static int CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_IMPORTANT_CONTACT_FOLDER = -1110;
        public final static int CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_STAR_CONTACT_FOLDER = -1113;
        public final static int CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_STAR_CONTACT_FOLDER_WITH_STAR = -1114;


        public final static int CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_CUSTOMED = -1108;

        public final static int CONTACT_SEPCIAL_SECTION_FOOTER_ITEM_ID_MORE_CONTACT = -10000;
        public final static int CONTAT_SPECIAL_SECTION_FOOTER_ITEM_ID_MORE_CHAT_RECORDS = -10001;
        public final static int CONTACT_SPECIAL_SECTION_FOOTER_ITEM_ID_NEW_CONVERSATION = -10002;
        public final static int CONTACT_SPECIAL_SECTION_FOOTER_ITEM_ID_MORE_CONVERSATION = -10003;
        public final static int CONTACT_SPECIAL_SECTION_FOOTER_ITEM_ID_MORE_APPLICATION = -10004;
        public final static int CONTACT_SPECIAL_SECTION_FOOTER_ITEM_ID_MORE_COLLECTION = -10005;
        public final static int CONTACT_SPECIAL_SECTION_FOOTER_ITEM_ID_MORE_MAIL = -10006;

        public final static int CONTACT_SEPCIAL_SECTION_FOOTER_ITEM_ID_SEARCH_GONG_AN_APP_NODE = -10007;

        public final static int CONTACT_SEPCIAL_SECTION_FOOTER_ITEM_ID_CONTACT_NODE = -10008;

        // 空的
        public final static int CONTACT_SPECIAL_SECTION_FOOTER_ITEM_ID_NONE = -11004;

        // 自定义名称
        public final static int CONTACT_SEPCIAL_SECTION_FOOTER_ITEM_ID_CUSTOMED = -10009;

        public final static int CONTACT_SEPCIAL_SECTION_CONFIGABLE_ITEM = -10010;


        /**
         * True only inside the user-action band: -200007 (OUT_FRIEND) passes, while -10000 or
         * -1004 fail.
         */
        public static boolean isSepcialItemId(long id) {
            return CONTACT_SPECIAL_USER_ACTION_ITEM_ID_MIN <= id && id <= CONTACT_SPECIAL_USER_ACTION_ITEM_ID_MAX;
        }

        /**
         * True only for header-band ids, for example -1004 (FREQUENCY) or -1113; -10000 and
         * -200000 fail.
         */
        public static boolean isSepcialSectionHeader(long id) {
            return CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_MIN <= id && id <= CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_MAX;
        }

        /**
         * True only for footer-band ids: -10008 (CONTACT_NODE) and -11004 (NONE) pass, -1000
         * fails.
         */
        public static boolean isSepcialSectionFooter(long id) {
            return CONTACT_SEPCIAL_SECTION_FOOTER_ITEM_ID_MIN <= id && id <= CONTACT_SEPCIAL_SECTION_FOOTER_ITEM_ID_MAX;
        }

    }

    /**
     * View type codes returned by getViewType. VIEW_TYPE_COUNT is 10, one more than the largest
     * code (UNKOWN = 9), so a list that allocates per-type recyclers covers every code. Raise the
     * count when adding a type.
     */
    public static final class ContactListItemViewType {
        public final static int HEADER = 0;
        public final static int BODY = 1;
        public final static int FOOTER = 2;
        public final static int BLANK = 3;
        public final static int HEADERGRAY = 4;
        public final static int EDIT = 5;
        public final static int SECTION = 6;
        public final static int TIPS = 7;
        public final static int LOADING = 8;
        public final static int UNKOWN = 9;
        public final static int VIEW_TYPE_COUNT = 10;
    }

    /**
     * -1 matches no ContactType value, so until a constructor assigns a real type every
     * type-dependent getter takes its fallback branch.
     */
    public int mType = -1;
    /**
     * Read in two places here: a value of 1 makes getContactListMainText ask for the simple
     * display name, and CONTACT_SUB_TYPE_GROUP_CORP_ROOT_DEPARTMENT changes the department avatar.
     */
    public int mSubType = 0;
    public User mUser = null;
    /**
     * Cache for a user row's remote id, filled by getItemId on first use. Zero means "not read
     * yet", so a user whose id really is 0 is re-read from User.getInfo() on every call.
     */
    private long remoteId = 0;
    /**
     * Payload for department rows and type-5 search results. Its mParentChainName is filled lazily
     * by getSearchResultItemDetailInfo.
     */
    public Department mDepartment = null;
    /**
     * Parent of the shown department. Only isParentVirtualGroupNode reads it, to choose the
     * department avatar.
     */
    private Department mParentDepartment = null;
    public ConversationItem mConvsationItem = null;
    public AppItemData mAppItemData = null;
    public IPhoneContact mPhoneContactBaseInfo = null;
    public CollectionEntity mCollectionItem = null;
    public MessageItem mMail = null;
    public String mTempPhone = null;
    public String mSectionIndex = null;
    public boolean mIsSearchResult = false;

    /**
     * Stored id for conversation and special UI rows. For user, department, phone-contact and
     * typed-phone rows, getItemId derives the id from the payload and ignores this field.
     */
    private long mItemId = -1;

    /**
     * Drawable shown to the right of the main text. The conversation constructor sets it to the
     * whole-staff badge when the conversation is whole-staff and to 0 otherwise.
     */
    private int mMainInfoRightDrawableResId = 0;

    private String mSpecialItemTitle = null;
    private String mSpecailItemDetail = null;

    /**
     * Default avatar for special rows. Only the setter writes it in this class;
     * getContactDefaultImageResid does not read it.
     */
    public int mSpecialItemDefaultResId = R.drawable.contact_avatar_default;

    /**
     * Rows built from payloads stay BODY. The special-row constructors and createLoadingItem set
     * another view type here, and isListHeaderContact and isListFooterContact test it.
     */
    private int mViewType = ContactListItemViewType.BODY;

    private String mFristPinyinChar = null;

    /**
     * Both flags default to true. The wider constructors or setShowSubText can turn them off.
     */
    private boolean mIsShowSubText = true;
    private boolean mIsShowIndicator = true;

    /**
     * Set only by the scene constructor. When true, detail text for a current-enterprise user
     * switches to the main department path or full job name instead of the job title.
     */
    private boolean mIsGroupMember = false;

    public int mExtraIntValue = 0;

    public boolean mIsJobBlank;

    private static final String LOG_TAG_KROSS = "ContactItem:kross";
    private static final String TAG = "ContactItem";

    public int actionFlag = 0;

    /**
     * Bit that callers OR into flag through the createForSearchResult overloads that take a flag.
     * The class itself only sets it and never tests it.
     */
    public static final long FLAG_IS_SEARCH_RESULT_FROM_SERVER = 0x1;

    public long flag = 0;

    public boolean isShowThickDiv = false;

    public boolean isFrequentContact = false;

    public String mSearchResultErrorMsg = "";

    /**
     * mTitle and mFriendType are plain values for the IContactItem accessors and play no part in
     * identity or display logic here.
     */
    private String mTitle;
    private int mFriendType;

    @Override
    public boolean isUserShowDepartment() {
        return false;
    }

    /**
     * Returns the department only for department rows. For any other type it returns null, even if
     * mDepartment holds something.
     */
    @Override
    public Department getDepartment() {
        return mType == ContactType.CONTACT_TYPE_DEPARTMENT ? mDepartment : null;
    }

    public Department getParentDepartment() {
        return this.mParentDepartment;
    }

    public void setParentDepartment(Department dept) {
        this.mParentDepartment = dept;
    }

    public void setMainInfoRightDrawableResId(int resId) {
        this.mMainInfoRightDrawableResId = resId;
    }

    @Override
    public void setSpecialItemDefaultResIdResId(int resId) {
        this.mSpecialItemDefaultResId = resId;
    }

    @Override
    public void setSpecialItemTitle(String title) {
        this.mSpecialItemTitle = title;
    }

    /**
     * Callback set by the owning list. It stays separate from mNotifyTask so it can be swapped at
     * any time without changing the runnable that is already posted.
     */
    private Runnable mCommonSelectNotifyTask;

    public void setCommonSelectNotifyTask(Runnable commonSelectNotifyTask) {
        mCommonSelectNotifyTask = commonSelectNotifyTask;
    }

    /**
     * One stable runnable per item, posted through Threads.replaceCallbackOnMainThread once
     * department lookups finish. It reads mCommonSelectNotifyTask when it runs, not when it is
     * posted, so a callback registered after the lookup began is still called. If none is
     * registered, nothing happens.
     */
    private Runnable mNotifyTask = new Runnable() {

        @Override
        public void run() {
            if (mCommonSelectNotifyTask != null) {
                mCommonSelectNotifyTask.run();
            }
        }
    };

    /**
     * Hash of a key string. Conversations use "type_remoteId_conversationType"; every other row
     * uses "type_itemId". For example, a user row (type 1) with id 42 hashes "1_42". Keep this in
     * step with any change to the equality key.
     */
    @Override
    public int hashCode() {
        StringBuilder result = new StringBuilder();
        if (mType == ContactType.CONTACT_CONVERSATION && mConvsationItem != null) {

            result.append(mType).append("_").append(mConvsationItem.getRemoteId()).append("_").append(mConvsationItem.getConversationType());
        } else {
            result.append(mType).append("_").append(getItemId());
        }
        return result.toString().hashCode();
    }

    /**
     * Two rows are equal when their raw types and item ids match. If this row has a special title,
     * the titles must also match, ignoring case. Failing that, a conversation row and a user row
     * may still match through equalConversation. A phone contact whose source is 1 reports the
     * user raw type, so it can equal a user row with the same id.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        } else if (object instanceof ContactItem) {
            if (this == object) {
                return true;
            }
            ContactItem otherContactItem = (ContactItem) object;
            boolean itemIdEq = (otherContactItem.getItemRawType() == getItemRawType())
                    && (otherContactItem.getItemId() == getItemId());

            // Special rows built with a title are told apart by that title too. Two custom headers
            // with id -1108 titled "Team" and "team" are equal; "Team" and "Sales" are not.
            if (itemIdEq && mSpecialItemTitle != null) {
                return itemIdEq && mSpecialItemTitle.equalsIgnoreCase(otherContactItem.mSpecialItemTitle);
            }

            return equalConversation(this, otherContactItem) || itemIdEq;
        } else {
            return false;
        }
    }

    /**
     * Widens equals with phone matching. If equals already holds, the answer is true. If neither
     * row is a typed phone number, both numbers are unformatted and stripped of their mobile
     * prefix and then compared as strings, but only when neither side's user hides the phone or
     * uses mobile filter mode. If either row is a typed number, only the raw mTempPhone strings
     * are compared.
     */
    @Override
    public boolean equalsWithNumber(Object object) {
        if (object == null || !(object instanceof ContactItem)) {
            return false;
        }

        ContactItem other = (ContactItem) object;
        if (equals(other)) {
            return true;
        }

        if (mType != ContactType.CONTACT_TYPE_TEMP_PHONE_PSTN && other.mType != ContactType.CONTACT_TYPE_TEMP_PHONE_PSTN) {
            return !(other.isUserMobileFilterModeOn() || other.isCorpHidePhone() || other.isUserHidePhone()
                    || isUserMobileFilterModeOn() || isCorpHidePhone() || isUserHidePhone())
                    && PhoneUtil.removeMobileNumberPrefix(PhoneUtil.unformatPhoneNumber(other.getPhone())).equals(
                    PhoneUtil.removeMobileNumberPrefix(PhoneUtil.unformatPhoneNumber(this.getPhone())));
        }

        return StringUtil.equals(mTempPhone, other.mTempPhone);
    }

    /**
     * Membership test in up to three passes. First, when number matching is requested and the
     * target shows its phone, any element matching by number counts. Second, for a target user in
     * the current corp, any element whose user has the same remote id counts, or whose SaaS user's
     * id equals the target's saasVid when the cloud-service switch is on. Last, it falls back to
     * the collection's equals-based contains.
     */
    public static boolean contains(Collection<ContactItem> contactItems, ContactItem target, boolean compareWithNumber) {
        if (contactItems == null || target == null) {
            return false;
        }

        if (compareWithNumber && !target.isCorpHidePhone() && !target.isUserHidePhone()) {
            for (ContactItem contactItem : contactItems) {
                if (target.equalsWithNumber(contactItem)) {
                    return true;
                }
            }
        }

        // The id pass runs only for users of the signed-in corp. Elements with no user are logged
        // and skipped, so department or conversation rows never match here.
        User user = target.getUser();
        if (user != null && user.getCorpId() == AccountHelper.getCorpId()) {
            for (ContactItem contactItem : contactItems) {
                User contactItemUser = contactItem.getUser();
                if (contactItemUser == null) {
                    WwLog.i(TAG, "contactItemUser is null");
                    continue;
                }
                if (contactItemUser.getRemoteId() == user.getRemoteId()) {
                    return true;
                }
                com.tencent.wework.foundation.model.User saasUser = contactItemUser.getSaasUser();
                if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService() && saasUser != null
                        && saasUser.getRemoteId() == user.getInfo().saasVid) {
                    return true;
                }
            }
        }

        return contactItems.contains(target);
    }

    /**
     * Removes the first element matching the target by number when number matching is allowed. It
     * skips that pass if the target hides its phone or is in mobile filter mode. Otherwise it uses
     * List.remove, which relies on equals and removes only the first equal element.
     */
    public static boolean remove(List<ContactItem> contactItems, ContactItem target, boolean compareWithNumber) {
        if (contactItems == null || target == null) {
            return false;
        }

        if (compareWithNumber && !target.isCorpHidePhone() && !target.isUserHidePhone()
                && !target.isUserMobileFilterModeOn()) {
            for (ContactItem contactItem : contactItems) {
                if (target.equalsWithNumber(contactItem)) {
                    return contactItems.remove(contactItem);
                }
            }
        }

        return contactItems.remove(target);
    }

    /**
     * Null-safe equality. The same reference, including both null, is equal; exactly one null is
     * not. If the second row is a department, plain equals is used even when number matching was
     * requested, because departments have no phone to compare.
     */
    public static boolean equals(ContactItem contactItemOne, ContactItem contactItemTwo, boolean compareWithNumber) {
        if (contactItemOne == contactItemTwo) {
            return true;
        }

        if (contactItemOne == null || contactItemTwo == null) {
            return false;
        }

        if (contactItemTwo.mType == ContactType.CONTACT_TYPE_DEPARTMENT) {
            return contactItemOne.equals(contactItemTwo);
        }

        if (compareWithNumber) {
            return contactItemOne.equalsWithNumber(contactItemTwo);
        }

        return contactItemOne.equals(contactItemTwo);
    }

    /**
     * True only when both rows are phone contacts with equal display names. Any exception while
     * reading them, such as a null name on the first row, yields false instead of propagating.
     */
    public static boolean equalsPhoneContactName(ContactItem contactItemOne, ContactItem contactItemTwo) {
        if (contactItemOne == contactItemTwo) {
            return true;
        }

        if (contactItemOne == null || contactItemTwo == null) {
            return false;
        }

        if (contactItemOne.isPhoneContact() && contactItemTwo.isPhoneContact()) {
            try {
                return contactItemOne.mPhoneContactBaseInfo.getDisplayName()
                        .equals(contactItemTwo.mPhoneContactBaseInfo.getDisplayName());
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    /**
     * Origin codes for how a row was reached. This class declares them but never reads them.
     */
    public static class FromType {
        public static final int FROM_TYPE_DEFAULT = 0;
        public static final int FROM_TYPE_DEPARTMENT = 1;
        public static final int FROM_TYPE_TENCENT_PARTNER = 2;
        public static final int FROM_TYPE_CIRCLE_CORP = 3;
        public static final int FROM_TYPE_GROUP_CORP = 4;

    }

    /**
     * Links conversation and user rows. Two conversation rows match on equal conversation IDs. A
     * user row and a conversation row match when the conversation is a single chat whose remote id
     * equals the user's item id, in either argument order. Any other pairing, or a missing
     * conversation, gives false.
     */
    public static boolean equalConversation(ContactItem contactItemOne, ContactItem contactItemTwo) {
        if (contactItemOne == null || contactItemTwo == null) {
            return false;
        }

        if (ContactType.CONTACT_CONVERSATION == contactItemOne.mType && ContactType.CONTACT_CONVERSATION == contactItemTwo.mType) {
            if (contactItemOne.mConvsationItem != null && contactItemTwo.mConvsationItem != null) {
                return contactItemOne.mConvsationItem.getID().equals(contactItemTwo.mConvsationItem.getID());
            }
        }

        if (ContactType.CONTACT_TYPE_USER == contactItemOne.mType && ContactType.CONTACT_CONVERSATION == contactItemTwo.mType) {
            if (contactItemTwo.mConvsationItem != null && contactItemTwo.mConvsationItem.isSingle()) {
                return contactItemOne.getItemId() == contactItemTwo.mConvsationItem.getRemoteId();
            }
        }

        if (ContactType.CONTACT_CONVERSATION == contactItemOne.mType && ContactType.CONTACT_TYPE_USER == contactItemTwo.mType) {
            if (contactItemOne.mConvsationItem != null && contactItemOne.mConvsationItem.isSingle()) {
                return contactItemOne.mConvsationItem.getRemoteId() == contactItemTwo.getItemId();
            }
        }

        return false;
    }


    @Override
    public String toString() {
        return "ContactItem [mType=" + mType + ", mUser=" + mUser + ", mDepartment=" + mDepartment
                + ", mConvsationItem=" + mConvsationItem
                + ", mIsSearchResult=" + mIsSearchResult + ", mItemId=" + mItemId
                + "]";
    }

    public void setFristPinyinChar(String fristChar) {
        this.mFristPinyinChar = fristChar;
    }

    public String getFristPinyinChar() {
        return mFristPinyinChar;
    }

    // 用于搜索结果
    static public ContactItem createForSearchResult(User user) {
        return createForSearchResult(user, 0);
    }

    /**
     * Builds a user row marked as a search result with result type 1 and a single SearchedUser
     * wrapper. getUserSpnanSpannable later reads element 0 of those result objects as that
     * SearchedUser. The flag bits are ORed into the row's flag field.
     */
    static public ContactItem createForSearchResult(User user, long flag) {
        ContactItem contactItem = new ContactItem(user, true);
        contactItem.flag |= flag;
        contactItem.setSearchResult(1, new SearchedUser[]{new SearchedUser(user)});
        return contactItem;
    }

    static public ContactItem createForSearchResult(Department department) {
        return createForSearchResult(department, 0);
    }

    /**
     * Department search rows use result type 5 with no result objects. The parent-chain text shown
     * under them is filled lazily by getSearchResultItemDetailInfo.
     */
    static public ContactItem createForSearchResult(Department department, long flag) {
        ContactItem contactItem = new ContactItem(ContactType.CONTACT_TYPE_DEPARTMENT, department, true);
        contactItem.flag |= flag;
        contactItem.setSearchResult(5, null);
        return contactItem;
    }

    /**
     * Collection search rows use result type 6. Their main and sub text come from the
     * CollectionEntity's search-result methods.
     */
    static public ContactItem createForSearchResult(CollectionEntity collectionItem) {
        ContactItem contactItem = new ContactItem(ContactType.CONTACT_TYPE_COLLECTION, collectionItem, true);
        contactItem.setSearchResult(6, null);
        return contactItem;
    }

    // 用于loading item
    static public ContactItem createLoadingItem(boolean isShowThickDiv) {
        ContactItem loadingItem = new ContactItem(0, ContactListItemViewType.LOADING);
        loadingItem.isShowThickDiv = isShowThickDiv;
        return loadingItem;
    }

    // 用于自定义footer item
    static public ContactItem createFooterItem(String title) {
        // Custom footers share id -10009 and are told apart only by title, which equals compares
        // case-insensitively because the title is set.
        ContactItem footer = new ContactItem(ContactSpecialItemId.CONTACT_SEPCIAL_SECTION_FOOTER_ITEM_ID_CUSTOMED, ContactListItemViewType.FOOTER);
        footer.setSpecialItemTitle(title);
        return footer;
    }


    // 用于显示用户
    public ContactItem(User user, boolean isSearchResult) {
        // User rows go through the generic constructor with type CONTACT_TYPE_USER, so obj must be
        // a User.
        this(ContactType.CONTACT_TYPE_USER, user, isSearchResult);
    }

    /**
     * Stores obj in the field that belongs to the given type, cast to that field's class. A
     * mismatched object throws ClassCastException, and an unknown type stores nothing. For
     * conversations it copies the conversation id into mItemId and picks the whole-staff badge.
     * For a normal single chat that is not external, it also resolves the peer User into mUser,
     * but getUser still returns null because the type is not USER.
     */
    public ContactItem(int it, Object obj, boolean isSearchResult) {
        mType = it;
        mIsSearchResult = isSearchResult;

        if (mType == ContactType.CONTACT_TYPE_USER) {
            mUser = (User) obj;
        } else if (mType == ContactType.CONTACT_TYPE_DEPARTMENT) {
            mDepartment = (Department) obj;
        } else if (mType == ContactType.CONTACT_CONVERSATION) {
            mConvsationItem = (ConversationItem) obj;
            mItemId = mConvsationItem.getId();
            mMainInfoRightDrawableResId = mConvsationItem.isWholeStaff() ? R.drawable.conversation_list_whole_staff : 0;
            if (mConvsationItem != null && mConvsationItem.isNormalConversation()
                    && !mConvsationItem.isGroup() && !mConvsationItem.isExternalConversation()) {
                if (mUser == null) {
                    mUser = UnitFactory.getUserByInterface(mConvsationItem);
                }
            }
        } else if (mType == ContactType.CONTACT_TYPE_PHONE_CONTACT) {
            mPhoneContactBaseInfo = (IPhoneContact) obj;
        } else if (mType == ContactType.CONTACT_TYPE_COLLECTION) {
            mCollectionItem = (CollectionEntity) obj;
        } else if (mType == ContactType.CONTACT_TYPE_MAIL) {
            mMail = (MessageItem) obj;
        } else if (mType == ContactType.CONTACT_TYPE_TEMP_PHONE_PSTN) {
            mTempPhone = (String) obj;
        } else if (mType == ContactType.CONTACT_TYPE_APP) {
            mAppItemData = (AppItemData) obj;
        }
    }

    /**
     * Same as the three-argument constructor, then overrides whether sub text is shown.
     */
    public ContactItem(int contactType, Object inerData, boolean isSearchResult, boolean showSubText) {
        this(contactType, inerData, isSearchResult);
        mIsShowSubText = showSubText;
    }

    /**
     * Same as the three-argument constructor, then overrides both the sub text and indicator
     * flags.
     */
    public ContactItem(int contactType, Object inerData, boolean isSearchResult, boolean showSubText, boolean showIndicator) {
        this(contactType, inerData, isSearchResult);
        mIsShowSubText = showSubText;
        mIsShowIndicator = showIndicator;
    }

    /**
     * 对于群成员显示部门
     */
    public ContactItem(int contactType, Object inerData, boolean isSearchResult, int scene) {
        this(contactType, inerData, isSearchResult);
        mIsGroupMember = scene == ContactScene.SCENE_GROUP_MEMBER;
    }

    /**
     * Special UI row: the id selects its label in getSpecialItemName and its icons, and viewT
     * chooses header, footer or another layout.
     */
    public ContactItem(int it, int viewT) {
        mType = ContactType.CONTACT_TYPE_SPECIAL_UI_CONTACT;
        mItemId = it;
        mViewType = viewT;
    }

    /**
     * Same as the two-argument special constructor plus a title. The title then also takes part in
     * equals and is the label for custom or unknown ids.
     */
    public ContactItem(int it, int viewT, String specialItemTitle) {
        mType = ContactType.CONTACT_TYPE_SPECIAL_UI_CONTACT;
        mItemId = it;
        mViewType = viewT;
        mSpecialItemTitle = specialItemTitle;
    }

    @Override
    public void setTtile(String text) {
        mTitle = text;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void setFriendType(int friendType) {
        mFriendType = friendType;
    }

    @Override
    public int getFriendType() {
        return mFriendType;
    }

    @Override
    public void setSpecailItemDetail(String text) {
        mSpecailItemDetail = text;
    }

    /**
     * Pins the select-all rows (-200001 and 200003) to priority 0; every other row returns null,
     * meaning no fixed priority.
     */
    @Override
    public Integer getOrderPriority() {
        if (ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_REMAIND_ALL_CONTACTS == mItemId
                || ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_ALL_SELECT == mItemId) {
            return Integer.valueOf(0);
        }

        return null;
    }

    public boolean isShowSubText() {
        return mIsShowSubText;
    }

    @Override
    public void setShowSubText(boolean mIsShowSubText) {
        this.mIsShowSubText = mIsShowSubText;
    }

    public boolean isShowIndicator() {
        return mIsShowIndicator;
    }

    @Override
    public boolean isGroupConversation() {
        if (mConvsationItem == null) {
            return false;
        }

        return mConvsationItem.isGroup();
    }

    /**
     * Rebuilds items through the Parcel constructor, which reads fields in the order writeToParcel
     * writes them.
     */
    public static final Parcelable.Creator<ContactItem> CREATOR = new Parcelable.Creator<ContactItem>() {
        @Override
        public ContactItem createFromParcel(Parcel source) {
            return new ContactItem(source);
        }

        @Override
        public ContactItem[] newArray(int size) {
            return new ContactItem[size];
        }
    };

    /**
     * Reads type, user, search flag, stored id, department, phone string and phone contact, in
     * that order, matching writeToParcel. If any read throws, the message is logged and the
     * remaining fields keep their defaults. mTempPhone receives whatever getPhone() returned on
     * the writing side, so a user row arrives with the user's main number there.
     */
    public ContactItem(Parcel source) {
        try {
            mType = source.readInt();
            mUser = source.readParcelable(User.class.getClassLoader());
            mIsSearchResult = source.readByte() != 0;
            mItemId = source.readLong();
            mDepartment = source.readParcelable(Department.class.getClassLoader());
            mTempPhone = source.readString();
            mPhoneContactBaseInfo = (PhoneContactParcel) source.readParcelable(PhoneContactParcel.class.getClassLoader());
        } catch (Exception e) {
            WwLog.w(TAG, e.getMessage());
        }
    }

    /**
     * Null for every non-user type, including conversation rows whose constructor resolved a peer
     * user into mUser.
     */
    @Override
    public User getUser() {
        return mType == ContactType.CONTACT_TYPE_USER ? mUser : null;
    }

    @Override
    public ConversationItem getConvsationItem() {
        return mConvsationItem;
    }

    public boolean isExternalConverge() {
        return mConvsationItem != null && mConvsationItem.isExternalConverge();
    }

    @Override
    public int getMainInfoRightDrawableResId() {
        return mMainInfoRightDrawableResId;
    }

    @Override
    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int type) {
        mViewType = type;
    }

    /**
     * A footer only when the row is special and has FOOTER view type; payload rows never count
     * even if their view type was changed.
     */
    public boolean isListFooterContact() {
        if (mType != ContactType.CONTACT_TYPE_SPECIAL_UI_CONTACT) {
            return false;
        }

        return mViewType == ContactListItemViewType.FOOTER;
    }

    public boolean isListHeaderContact() {
        if (mType != ContactType.CONTACT_TYPE_SPECIAL_UI_CONTACT) {
            return false;
        }

        return mViewType == ContactListItemViewType.HEADER;
    }

    /**
     * Derives the id from the payload by type: a user's remote id (cached in remoteId after the
     * first non-zero read), a department's remote id, a phone contact's select id, or the String
     * hash of the typed number. Conversation and special rows return mItemId. A user or department
     * row with a null payload throws here.
     */
    @Override
    public long getItemId() {
        if (mType == ContactType.CONTACT_TYPE_USER) {
            if (remoteId == 0) {
                remoteId = mUser.getInfo().remoteId;
            }
            return remoteId;
        } else if (mType == ContactType.CONTACT_TYPE_DEPARTMENT) {
            return mDepartment.getInfo().remoteId;
        } else if (mType == ContactType.CONTACT_TYPE_PHONE_CONTACT) {
            return mPhoneContactBaseInfo.getSelectId();
        } else if (mType == ContactType.CONTACT_TYPE_TEMP_PHONE_PSTN) {
            return mTempPhone.hashCode();
        }

        return mItemId;
    }

    /**
     * A phone contact whose source is 1 reports the user type, so equals and equalsWithNumber
     * compare it with user rows by the shared id. Every other row reports mType.
     */
    @Override
    public int getItemRawType() {
        if (mType == ContactType.CONTACT_TYPE_PHONE_CONTACT) {
            if (1 == mPhoneContactBaseInfo.getSource()) {
                return ContactType.CONTACT_TYPE_USER;
            }
        }
        return mType;
    }

    @Override
    public int getSubType() {
        return mSubType;
    }

    @Override
    public void setSubType(int subType) {
        mSubType = subType;
    }

    public boolean isPhoneContact() {
        return mType == ContactType.CONTACT_TYPE_PHONE_CONTACT;
    }

    public boolean isContactOrDepartment() {
        return mType == ContactType.CONTACT_TYPE_USER || mType == ContactType.CONTACT_TYPE_DEPARTMENT;
    }

    /**
     * Only result type 3 carries a message. It returns the message from element 0 when that
     * element is a SearchedMessage, and null otherwise.
     */
    @Override
    public Message getSearchResultMessage() {
        if (mResultObjects == null || mResultType != 3) {
            return null;
        }

        if (mResultObjects[0] instanceof SearchedMessage) {
            SearchedMessage searchedMessage = (SearchedMessage) mResultObjects[0];
            return searchedMessage.getMessage();
        }
        return null;
    }

    @Override
    public long getSearchResultMessageId() {
        Message message = getSearchResultMessage();
        // The id comes from MessageItem.getMessageId on the message above, which may be null when
        // this row is not a message result.
        return MessageItem.getMessageId(message);
    }

    /**
     * Splits a conversation search hit into one child per result object. Each child wraps the same
     * conversation with result type 3 and that single object. For example, four matched messages
     * give four children that getMessageSpanable can render one by one. It returns null when there
     * are no result objects.
     */
    public List<ContactItem> getSearchResultSubContactList() {
        if (mResultObjects == null) {
            return null;
        }

        List<ContactItem> contactItemList = new ArrayList<>(mResultObjects.length);
        for (Object resultObject : mResultObjects) {
            ContactItem subItem = new ContactItem(ContactType.CONTACT_CONVERSATION, mConvsationItem, true);
            subItem.setSearchResult(3, new Object[]{resultObject});
            contactItemList.add(subItem);
        }

        return contactItemList;
    }

    @Override
    public CharSequence getMainTextSuffix() {
        return getMainTextSuffix(false);
    }

    /**
     * Suffix after the main text. For users: a WeChat xid user gets the WeChat suffix; a user
     * outside the signed-in enterprise, or any user when forceShow is true, gets the masked corp
     * short name unless the vid is a customer-service one. Result types 2 and 3 with a
     * conversation give the WeChat suffix, "..." for an internal group with external members, or
     * the personal-chat corp name. Other conversations with external members follow the same
     * WeChat or personal-chat rules. Everything else gets "".
     */
    @Override
    public CharSequence getMainTextSuffix(boolean forceShow) {
        if (mType == ContactType.CONTACT_TYPE_USER) {
            if (mUser == null || mUser.getInfo() == null) {
                return "";
            } else if (mUser.isWeixinXidUser()) {
                return ContactManager.WECHAT_CONTACT_SUFFIX;
            } else if (!AccountHelper.isCurrentEnterpriseUser(this.mUser) || forceShow) {
                if (WwMsgConfig.isCustomerServiceVid(mUser.getRemoteId())) {
                    return "";
                }
                String name = ContactManager.isWechatStranger(mUser) ? WwUtil
                        .getString(R.string.friend_add_wechat_stranger_corp_name_replacement) : EnterpriseManagerEngine
                        .getMaskedCorpShortName(mUser);

                return TextUtils.isEmpty(name) ? "" : name;
            }
        } else if (mResultType == 2 || mResultType == 3) {
            if (mConvsationItem != null) {
                if (mConvsationItem.isWechat()) {
                    return ContactManager.WECHAT_CONTACT_SUFFIX;
                } else if (mConvsationItem.isGroup() && mConvsationItem.hasExternalMember()
                        && !mConvsationItem.isExternalGroup()) {
                    return "...";
                } else {
                    return SpannableString.valueOf(mConvsationItem.getPersonalChatCorpName(false));
                }
            }
        } else if (mType == ContactType.CONTACT_CONVERSATION && mConvsationItem != null && mConvsationItem.hasExternalMember()) {
            if (mConvsationItem.isWechat()) {
                return ContactManager.WECHAT_CONTACT_SUFFIX;
            } else if (mConvsationItem.isPersonalChat()) {
                return SpannableString.valueOf(mConvsationItem.getPersonalChatCorpName(false));
            } else if (mConvsationItem.isGroup()) {
                mConvsationItem.isExternalGroup();
            }
        }

        return "";
    }

    /**
     * Green text for WeChat users or WeChat conversations, the outer-name colour otherwise; it
     * goes with getMainTextSuffix.
     */
    @Override
    public int getMainTextSuffixColorResId() {
        return mUser != null && mUser.isWeixinXidUser() || mConvsationItem != null && mConvsationItem.isWechat() ?
                R.color.wechat_green_text_color : R.color.outer_name_suffix;
    }

    /**
     * Conversation rows only. An outside-contact conversation that is neither a personal chat nor
     * a meeting appointment gets the external-group icon, a department group gets the department
     * icon, and anything else gets 0 (no icon).
     */
    @Override
    public int getMainTextSuffixIconResId() {
        return mConvsationItem != null && mConvsationItem.getConversation() != null
                && mConvsationItem.getConversation().getIsOutContact() && !mConvsationItem.isPersonalChat()
                && !mConvsationItem.isMeetingAppoint()?
                R.drawable.external_group_icon :
                mConvsationItem != null && mConvsationItem.getConversation() != null && mConvsationItem.isDepartmentGroup()?
                        R.drawable.conversation_list_department_conversation : 0;
    }

    /**
     * Tests bit 4 of the user's attr mask; returns false when there is no user or no info.
     */
    @Override
    public boolean isUserDelete() {
        if (mUser != null && mUser.getInfo() != null) {
            return WwUtil.hasBit(mUser.getInfo().attr, 4L);
        }
        return false;
    }

    /**
     * True when attr has bit 1024 set and bit 65536 clear. With no user, attr is 0, so the result
     * is false. Example: attr 1024 gives true, while 1024|65536 gives false.
     */
    @Override
    public boolean isUserHidePhone() {
        long attr = mUser != null ? mUser.getInfo().attr : 0;
        return !WwUtil.hasBit(attr, 65536L) &&
                WwUtil.hasBit(attr, 1024L);
    }

    @Override
    public boolean isUserMobileFilterModeOn() {
        return mUser != null && mUser.isUserMobileFilterModeOn();
    }

    /**
     * True when bit 2048 is set and bit 65536 is clear, or whenever bit 4096 is set. So 2048|65536
     * gives false but 4096|65536 gives true. With no user, attr is 0 and the result is false.
     */
    @Override
    public boolean isCorpHidePhone() {
        long attr = mUser != null ? mUser.getInfo().attr : 0;
        return !WwUtil.hasBit(attr, 65536L) &&
                WwUtil.hasBit(attr, 2048L)
                || WwUtil.hasBit(attr, 4096L);
    }

    /**
     * The forceSimpleName and isNeedShowOutEnterpriseName arguments are ignored; this delegates
     * straight to the two-argument version.
     */
    public CharSequence getContactListMainText(ConversationItem.ConversationID convID, boolean isNeedShowSuffix, boolean forceSimpleName, boolean isNeedShowOutEnterpriseName) {
        return getContactListMainText(convID, isNeedShowSuffix);
    }


    /**
     * Main line of text by type. A user row uses getUserMainInfo for members of the signed-in
     * enterprise (or when user data is missing), and otherwise UserInfo's display name with the
     * conversation nickname from convID. Sub type 1 requests the simple name. When a suffix is
     * wanted and the masked corp short name is non-empty, " @ <corp>" is appended in the
     * outer-corp style. Departments, special rows, conversations and phone contacts return their
     * own names, and any other type returns "unknown".
     */
    public CharSequence getContactListMainText(ConversationItem.ConversationID convID, boolean isNeedShowSuffix) {
        if (mType == ContactType.CONTACT_TYPE_USER) {
            Object mainInfo = "";
            ConversationEngine conversationEngine = ConversationEngine.getInstance();
            String nickName = conversationEngine.getConversationNickName(UserInfo.getId(mUser), convID);
            boolean isForceSimpleName = (1 == mSubType);

            if (mUser == null || mUser.getInfo() == null
                    || AccountHelper.isCurrentEnterpriseUser(this.mUser)) {
                mainInfo = getUserMainInfo(convID, isForceSimpleName);
            } else {
                UserInfo userInfo = UserInfo.getUserNameFromUser(mUser);
                if (userInfo != null) {
                    mainInfo = userInfo.getDisplayName(nickName, isForceSimpleName);
                }
            }

            if (isNeedShowSuffix) {
                String outCorpName = "";
                if (TextUtils.isEmpty(outCorpName)) {
                    outCorpName = StringUtil.toString(EnterpriseManagerEngine.getMaskedCorpShortName(mUser));
                }

                if (!TextUtils.isEmpty(outCorpName)) {
                    mainInfo = TextUtils.concat((CharSequence) mainInfo, " ",
                            StringUtil.getTextAppearanceSpanString("@ " + outCorpName, R.style.outer_corp_suffix));
                }
            }


            return (CharSequence) mainInfo;
        } else if (mType == ContactType.CONTACT_TYPE_DEPARTMENT) {
            return mDepartment.getInfo().name;
        } else if (mType == ContactType.CONTACT_TYPE_SPECIAL_UI_CONTACT) {
            return getSpecialItemName();
        } else if (mType == ContactType.CONTACT_CONVERSATION) {
            return mConvsationItem.getName();
        } else if (mType == ContactType.CONTACT_TYPE_PHONE_CONTACT) {
            return mPhoneContactBaseInfo.getDisplayName();
        }

        return "unknown";
    }

    @Override
    public CharSequence getContactListMainText(boolean isNeedShowSuffix) {
        return getContactListMainText(null, isNeedShowSuffix);
    }

    @Override
    public CharSequence getContactListMainText() {
        return getContactListMainText(null, true);
    }

    /**
     * Builds the text for picker rows. The select-all row shows its label plus the list size minus
     * one in parentheses, so a list of 6 rows gives "label(5)". Every other row goes through
     * CommonSelectAdapter.toRecentSpanString with the isDoc flag.
     */
    public CharSequence getContactItemFullMainInfo(ConversationItem.ConversationID convID, int itemListSize, boolean isDoc) {
        CharSequence mainInfo = this.getContactListMainText(convID, false);

        if (getItemId() == ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_REMAIND_ALL_CONTACTS) {
            mainInfo = mainInfo != null ? new StringBuilder(mainInfo).append("(").append(itemListSize - 1).append(")").toString() : mainInfo;
        } else {
            mainInfo = CommonSelectAdapter.toRecentSpanString(mainInfo, isDoc);
        }

        return mainInfo;
    }

    public boolean isConversation() {
        return mType == ContactType.CONTACT_CONVERSATION;
    }

    /**
     * Only conversation rows can report an empty name; every other type answers false without
     * touching mConvsationItem.
     */
    public boolean isConversationNameEmpty() {
        if (mType == ContactType.CONTACT_CONVERSATION) {
            return mConvsationItem.isNameEmpty();
        } else {
            return false;
        }
    }


    /**
     * Node set by the list when this row stands for a contact node; getNodeName and getNodeId fall
     * back to it when no GongAn app node is set.
     */
    private Contact.ContactNode contactNode;

    public void setContactNode(Contact.ContactNode node) {
        this.contactNode = node;
    }

    public Contact.ContactNode getContactNode() {
        return this.contactNode;
    }

    private Contact.GongAnAppNode gongAnAppNode;

    public void setGongAnAppNode(Contact.GongAnAppNode appNode) {
        this.gongAnAppNode = appNode;
    }

    public Contact.GongAnAppNode getGongAnAppNode() {
        return this.gongAnAppNode;
    }

    /**
     * The GongAn app node wins over the contact node. Its name bytes are decoded with
     * StringUtil.getStringFromUTF8Chars, and "" is returned when neither node is set. The two
     * footer labels in getSpecialItemName embed this value.
     */
    public String getNodeName() {
        if (gongAnAppNode != null) {
            return StringUtil.getStringFromUTF8Chars(gongAnAppNode.nodeName);
        } else if (contactNode != null) {
            return StringUtil.getStringFromUTF8Chars(contactNode.nodeName);
        }
        return "";
    }

    /**
     * Same priority as getNodeName, applied to the node id bytes.
     */
    public String getNodeId() {
        if (gongAnAppNode != null) {
            return StringUtil.getStringFromUTF8Chars(gongAnAppNode.nodeId);
        } else if (contactNode != null) {
            return StringUtil.getStringFromUTF8Chars(contactNode.nodeId);
        }
        return "";
    }

    /**
     * Both node checks compare the derived item id, so they only hold for special rows built with
     * the matching footer id.
     */
    public boolean isSearchSaasNode() {
        return getItemId() == ContactSpecialItemId.CONTACT_SEPCIAL_SECTION_FOOTER_ITEM_ID_CONTACT_NODE;
    }


    public boolean isSearchGongAnAppNode() {
        return getItemId() == ContactSpecialItemId.CONTACT_SEPCIAL_SECTION_FOOTER_ITEM_ID_SEARCH_GONG_AN_APP_NODE;
    }


    /**
     * Label for a special UI row, looked up by its id cast to int. Non-special rows return "". Ids
     * without a case, and the custom header, use mSpecialItemTitle, which may be null. Footer NONE
     * deliberately gives "".
     */
    private String getSpecialItemName() {
        String mainInfo = "";

        if (mType != ContactType.CONTACT_TYPE_SPECIAL_UI_CONTACT) {
            return mainInfo;
        }

        int specailItemId = (int) mItemId;
        switch (specailItemId) {
            case ContactSpecialItemId.CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_RECENT_CONTACT:
                mainInfo = WwUtil.getString(R.string.contact_list_header_recent);
                break;
            case ContactSpecialItemId.CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_MAIL:
                mainInfo = WwUtil.getString(R.string.contact_list_header_mail);
                break;

            case ContactSpecialItemId.CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_FAVORITE_CONTACT_FOLDER:
                mainInfo = WwUtil.getString(R.string.contact_list_favorite_contact_entry);
                break;
            case ContactSpecialItemId.CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_CUSTOMED:
                mainInfo = mSpecialItemTitle;
                break;
            case ContactSpecialItemId.CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_GROUP_MEMEBER:
                mainInfo = WwUtil.getString(R.string.contact_group_member);
                break;
            case ContactSpecialItemId.CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_IMPORTANT_CONTACT_FOLDER:
                mainInfo = WwUtil.getString(R.string.contact_list_important_contact);
                break;
            case ContactSpecialItemId.CONTACT_SPECIAL_SECTION_FOOTER_ITEM_ID_NONE:
                mainInfo = "";
                break;
            // The contact-node footer and the GongAn footer share one format resource, filled with
            // getNodeName().
            case ContactSpecialItemId.CONTACT_SEPCIAL_SECTION_FOOTER_ITEM_ID_CONTACT_NODE:
                mainInfo = WwUtil.getString(R.string.contact_list_footer_search_gong_an_app_node, getNodeName());
                break;
            case ContactSpecialItemId.CONTACT_SEPCIAL_SECTION_FOOTER_ITEM_ID_SEARCH_GONG_AN_APP_NODE:
                mainInfo = WwUtil.getString(R.string.contact_list_footer_search_gong_an_app_node, getNodeName());
                break;

            case ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_CIRCLE_CORP:
                mainInfo = WwUtil.getString(R.string.contact_list_circle_corp_contact);
                break;

            case ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_GROUP_CORP:
                // The group-corp and single-root rows prefer a non-empty custom title and only
                // fall back to the built-in label when none was set.
                mainInfo = !StringUtil.isNullOrEmpty(mSpecialItemTitle)
                        ? mSpecialItemTitle
                        : WwUtil.getString(R.string.contact_list_group_corp_contact);
                break;

            case ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_CIRCLE_CORP_SINGLE_ROOT:
                mainInfo = !StringUtil.isNullOrEmpty(mSpecialItemTitle)
                        ? mSpecialItemTitle
                        : WwUtil.getString(R.string.contact_list_circle_corp_contact);
                break;

            case ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_GROUP_CORP_SINGLE_ROOT:
                mainInfo = !StringUtil.isNullOrEmpty(mSpecialItemTitle)
                        ? mSpecialItemTitle
                        : WwUtil.getString(R.string.contact_list_group_corp_contact);
                break;

            case ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_OTHER_CORP:
                mainInfo = WwUtil.getString(R.string.contact_list_other_corp_sub_title);
                break;

            case ContactSpecialItemId.CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_PHONE_CONTACT:
                mainInfo = WwUtil.getString(R.string.contact_list_header_phone_contact);
                break;
            case ContactSpecialItemId.CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_CONTACT:
                mainInfo = WwUtil.getString(R.string.contact_list_header_contact);
                break;
            case ContactSpecialItemId.CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_GROUP_CHAT:
                mainInfo = WwUtil.getString(R.string.contact_list_header_group_chat);
                break;
            case ContactSpecialItemId.CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_CHAT_HISTORY:
                mainInfo = WwUtil.getString(R.string.contact_list_header_chat_history);
                break;
            case ContactSpecialItemId.CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_FREQUENCY:
                mainInfo = WwUtil.getString(R.string.contact_frequency);
                break;
            case ContactSpecialItemId.CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_DEPARTMENT:
                mainInfo = WwUtil.getString(R.string.contact_list_header_department_name);
                break;

            case ContactSpecialItemId.CONTACT_SEPCIAL_SECTION_FOOTER_ITEM_ID_MORE_CONTACT:
                mainInfo = WwUtil.getString(R.string.contact_list_footer_more_contact);
                break;
            case ContactSpecialItemId.CONTAT_SPECIAL_SECTION_FOOTER_ITEM_ID_MORE_CHAT_RECORDS:
                mainInfo = WwUtil.getString(R.string.contact_list_footer_more_chat_history);
                break;
            case ContactSpecialItemId.CONTACT_SPECIAL_SECTION_FOOTER_ITEM_ID_NEW_CONVERSATION:
                mainInfo = WwUtil.getString(R.string.contact_list_footer_new_conversation);
                break;
            case ContactSpecialItemId.CONTACT_SPECIAL_SECTION_FOOTER_ITEM_ID_MORE_CONVERSATION:
                mainInfo = WwUtil.getString(R.string.contact_list_footer_more_conversation);
                break;
            case ContactSpecialItemId.CONTACT_SPECIAL_SECTION_FOOTER_ITEM_ID_MORE_APPLICATION:
                mainInfo = WwUtil.getString(R.string.contact_list_footer_more_application);
                break;
            case ContactSpecialItemId.CONTACT_SPECIAL_SECTION_FOOTER_ITEM_ID_MORE_COLLECTION:
                mainInfo = WwUtil.getString(R.string.contact_list_footer_more_collection);
                break;
            case ContactSpecialItemId.CONTACT_SPECIAL_SECTION_FOOTER_ITEM_ID_MORE_MAIL:
                mainInfo = WwUtil.getString(R.string.contact_list_footer_more_mail);
                break;

            case ContactSpecialItemId.CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_CHAT_APPLICATION:
                mainInfo = WwUtil.getString(R.string.contact_list_header_application);
                break;

            case ContactSpecialItemId.CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_COLLECTION:
                mainInfo = WwUtil.getString(R.string.contact_list_header_collection);
                break;

            case ContactSpecialItemId.CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_SEARCH_RECOMMAND:
                mainInfo = WwUtil.getString(R.string.contact_list_header_search_recommand);
                break;

            case ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_NEW_CONVERSATION:
                mainInfo = WwUtil.getString(R.string.contact_list_item_action_new_conversation);
                break;

            case ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_REMAIND_ALL_CONTACTS:
                mainInfo = WwUtil.getString(R.string.contact_list_item_action_select_all);
                break;

            case ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_OPEN_DEPARTMENT:
                mainInfo = WwUtil.getString(R.string.contact_department);
                break;

            case ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_MAIL_MEMBER:
                mainInfo = WwUtil.getString(R.string.contact_list_mail_member);
                break;

            case ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_INVITE_MEMBER:

                // The invite-member row is relabelled with the friends title when the corp allows
                // outside friends.
                mainInfo = EnterpriseManagerEngine.isCorpAllowOutFriend() ? WwUtil.getString(R.string.friends_topbar) : WwUtil.getString(R.string.contact_list_header_invite_member);
                break;
            case ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_OUT_FRIEND:
                mainInfo = WwUtil.getString(R.string.contact_list_out_friend_contact);
                break;

            case ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_INVITE_BY_WECHAT:
                mainInfo = WwUtil.getString(R.string.contact_list_header_invite_by_wechat);
                break;
            case ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_CONV_INVITE_BY_WECHAT:
                mainInfo = WwUtil.getString(R.string.contact_list_header_invite_by_wechat2);
                break;

            case ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_WX_BIND_GUIDE:
                mainInfo = WwUtil.getString(R.string.contact_list_header_bind_wechat);
                break;

            case ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_NEW_FRIEND:
                mainInfo = WwUtil.getString(R.string.contact_list_header_invite_new_friend);
                break;

            case ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_WORKMATE:
                mainInfo = WwUtil.getString(R.string.contact_list_header_workmate);
                break;

            case ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_NAME_CARD_ENTRY:
                mainInfo = WwUtil.getString(R.string.contact_list_header_name_card_folder);
                break;

            case ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_PSTN_EDIT_CALL_NUMBER:
                mainInfo = WwUtil.getString(R.string.multi_pstn_edit_call_number);
                break;

            case ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_GROUP_CONVERSATION:
                mainInfo = WwUtil.getString(R.string.contact_list_header_group_chat);
                break;
            case ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_GROUP_CONVERSATION_FOLDER:
                // The group-conversation-folder label depends on setSupportChooseGroupMember
                // having been called with true before the label is read.
                mainInfo = mIsSupportChooseGroupMember ? WwUtil.getString(R.string.meeting_select_group) : WwUtil.getString(R.string.tcnt_doc_group_conv);
                break;

            case ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_SELECT_FROM_SYS:
                mainInfo = WwUtil.getString(R.string.contact_list_item_action_selfrom_sys);
                break;

            default:
                mainInfo = mSpecialItemTitle;
                break;
        }

        return mainInfo;
    }

    public void setSupportChooseGroupMember(boolean mIsSupportChooseGroupMember) {
        this.mIsSupportChooseGroupMember = mIsSupportChooseGroupMember;
    }

    private boolean mIsSupportChooseGroupMember;

    @Override
    public String getSpecialItemDetail() {
        String detailInfo = "";
        return detailInfo;
    }

    @Override
    public String getSpecialItemTitle() {
        return mSpecialItemTitle;
    }

    /**
     * Resolves the user's UserInfo and returns null if there is none. It looks up the
     * per-conversation nickname for convID and passes it to getDisplayName. A user from the same
     * corp always has the corp-short-name flag forced to true, whatever the caller passed.
     */
    public String getUserMainInfo(ConversationItem.ConversationID convID, boolean isNeedShowCorpShortName) {
        String mainInfo;
        UserInfo userInfo = UserInfo.getUserNameFromUser(mUser);
        if (userInfo == null) {
            return null;
        }
        ConversationEngine conversationEngine = ConversationEngine.getInstance();
        String nickName = conversationEngine.getConversationNickName(userInfo.mId, convID);

        boolean isSameCorp = ConversationEngineDefine.UserAbstract.isSameCorp(mUser);
        if (isSameCorp) {
            isNeedShowCorpShortName = true;
        }
        mainInfo = userInfo.getDisplayName(nickName, isNeedShowCorpShortName);
        return mainInfo;
    }

    @Override
    public String getUserMainInfo(boolean isNeedShowCorpShortName) {
        return getUserMainInfo(null, isNeedShowCorpShortName);
    }

    /**
     * A user row uses the main number (mobile, else landline); otherwise a phone contact's
     * unformatted number; else "". Unlike getPhone, typed phone rows are not consulted.
     */
    @Override
    public String getUnformatPhone() {
        String phone = "";
        if (mUser != null) {
            phone = getUserMainPhoneNumber();
        } else if (mPhoneContactBaseInfo != null) {
            phone = mPhoneContactBaseInfo.getUnformatPhone();
        }

        return phone;
    }

    /**
     * Priority is user main number, then phone contact number, then the typed PSTN number.
     * writeToParcel stores this value, and equalsWithNumber compares it after normalising.
     */
    @Override
    public String getPhone() {
        String phone = "";
        if (mUser != null) {
            phone = getUserMainPhoneNumber();
        } else if (mPhoneContactBaseInfo != null) {
            phone = mPhoneContactBaseInfo.getPhone();
        } else if (mType == ContactType.CONTACT_TYPE_TEMP_PHONE_PSTN) {
            phone = mTempPhone;
        }

        return phone;
    }


    @Override
    public int getType() {
        return mType;
    }

    @Override
    public String getTempPhone() {
        return mTempPhone;
    }

    @Override
    public void setType(int type) {
        mType = type;
    }

    @Override
    public void setIsSearchResult(boolean isSearchResult) {
        mIsSearchResult = isSearchResult;
    }

    @Override
    public void setUser(User user) {
        mUser = user;
    }

    /**
     * For users only the mobile number counts, giving "" when it is blank, unlike getPhone which
     * falls back to the landline.
     */
    @Override
    public String getMobile() {
        String phone = "";
        if (mUser != null) {
            phone = getUserMobileNumber();
        } else if (mPhoneContactBaseInfo != null) {
            phone = mPhoneContactBaseInfo.getPhone();
        }

        return phone;
    }


    /**
     * Returns the mobile unless it is blank after trimming, otherwise the landline, which may
     * itself be empty or null. It returns null when no UserInfo can be built for mUser.
     */
    public String getUserMainPhoneNumber() {
        UserInfo userInfo = UserInfo.getUserInfoFromUser(mUser, null);
        if (userInfo == null) {
            return null;
        }
        if (!TextUtil.isNullOrEmptyWithTrim(userInfo.mMobile)) {
            return userInfo.mMobile;
        } else {
            return userInfo.mPhone;
        }
    }

    @Override
    public String getUserMobileNumber() {
        UserInfo userInfo = UserInfo.getUserInfoFromUser(mUser, null);
        if (userInfo == null) {
            return null;
        }
        if (!TextUtil.isNullOrEmptyWithTrim(userInfo.mMobile)) {
            return userInfo.mMobile;
        } else {
            return "";
        }
    }


    @Override
    public String getDepartmentJobDesc() {

        return mUser.getInfo().job;
    }

    /**
     * Detail line for users. The current-enterprise branch is taken only when the user belongs to
     * the signed-in enterprise and isDisableCheckedJobIsEnterpriseName is false. That branch gives
     * the main department path for group members, or the job when it is not blank and
     * needShowJobIfExist is true. Other users get a string resource formatted with their masked
     * corp short name. The result then passes through adaptPersonalModeDetailInfo.
     */
    @Override
    public CharSequence getContactListDetailText(boolean needShowJobIfExist, boolean isDisableCheckedJobIsEnterpriseName) {
        CharSequence detailInfo = "";

        if (mType == ContactType.CONTACT_TYPE_USER) {
            boolean isCurrentEnterpriseUser = MK.service(IAccount.class).isCurrentEnterpriseUser(mUser) && !isDisableCheckedJobIsEnterpriseName;
            boolean isJobBlank = ConversationEngineDefine.UserAbstract.isJobBlank(mUser.getInfo().attr);
            if (isCurrentEnterpriseUser) {
                if (mIsGroupMember) {
                    // 在会话成员中需要显示出来
                    detailInfo = mUser.getMainDeptPath();
                } else if (!isJobBlank && needShowJobIfExist) {
                    detailInfo = mUser.getInfo().job;
                }
            } else {
                String name = "";
                String enterpriseName = "";
                if (!ContactManager.isWechatStranger(mUser)) {
                    if (StringUtil.isNullOrEmpty(name)) {
                        EnterpriseManagerEngine.getSingleInstance();
                        enterpriseName = EnterpriseManagerEngine.getMaskedCorpShortName(mUser);
                    }
                }
                detailInfo = WwUtil.getString(R.string.red_envelope_sum, enterpriseName);

            }
            detailInfo = adaptPersonalModeDetailInfo(mUser, StringUtil.getUnemptyString(detailInfo));

        } else if (mType == ContactType.CONTACT_TYPE_DEPARTMENT) {
            detailInfo = "";
        } else if (mType == ContactType.CONTACT_CONVERSATION) {
            detailInfo = mConvsationItem.getSummary();
        } else if (mType == ContactType.CONTACT_TYPE_PHONE_CONTACT) {
            detailInfo = getPhoneContactDetailText(false);
        } else if (ContactType.CONTACT_TYPE_SPECIAL_UI_CONTACT == mType) {
            detailInfo = StringUtil.getUnemptyString("");
        }

        return detailInfo;
    }

    /**
     * Blanks the detail text when the current corp is in personal mode, the user's personal work
     * type is above 0, and the text equals the app name. Otherwise it returns the text unchanged,
     * with StringUtil.getUnemptyString applied in both cases.
     */
    private static CharSequence adaptPersonalModeDetailInfo(User user, CharSequence originStr) {
        return StringUtil.getUnemptyString(user != null && IEnterpriseMgr.get().isCurrentPersonalModeCorp() //个人模式
                && user.getPersonalWorkType() > 0
                && TextUtils.equals(originStr, WwUtil.getString(moai.ocr.R.string.app_name)) //和app一致，就不显示，让它空着
                ? "" : originStr);
    }

    /**
     * Only users outside the signed-in enterprise that are not customer-service vids get a masked
     * corp short name. WeChat xid users get their corp remark, and everyone else gets "".
     */
    @Override
    public String getCorpName() {
        String corpName = "";
        if (mType == ContactType.CONTACT_TYPE_USER) {
            if (mUser == null || mUser.getInfo() == null) {
                corpName = "";
            } else if (mUser.isWeixinXidUser()) {
                corpName = UserInfo.getCorpRemark(mUser);
            } else if (!MK.service(IAccount.class).isCurrentEnterpriseUser(this.mUser) &&
                    !WwMsgConfig.isCustomerServiceVid(mUser.getRemoteId())) {
                EnterpriseManagerEngine.getSingleInstance();
                corpName = EnterpriseManagerEngine.getMaskedCorpShortName(mUser);
            }
        }
        return corpName;
    }

    /**
     * Detail line for pickers. Outside users show the masked corp full name. Current-enterprise
     * users show the display job formatted with the style bits, or null when the job is blank or
     * not wanted. Conversations show their summary and phone contacts their number.
     */
    public CharSequence getContactSelectListDetailText(float nameTextWidth, boolean needShowJobIfExist, long style) {
        CharSequence detailInfo = "";

        if (mType == ContactType.CONTACT_TYPE_USER) {
            boolean isCurrentEnterpriseUser = AccountHelper.isCurrentEnterpriseUser(mUser);
            if (!isCurrentEnterpriseUser) {
                detailInfo = EnterpriseManagerEngine.getMaskedCorpFullName(mUser);
            } else {
                boolean isJobBlank = ConversationEngineDefine.UserAbstract.isJobBlank(mUser.getInfo().attr);
                if (!isJobBlank && needShowJobIfExist) {
                    detailInfo = ContactManager.getUserDisplayJob(mUser, style);
                } else {
                    detailInfo = null;
                }
            }

        } else if (mType == ContactType.CONTACT_TYPE_DEPARTMENT) {
            detailInfo = "";
        } else if (mType == ContactType.CONTACT_CONVERSATION) {
            detailInfo = mConvsationItem.getSummary();
        } else if (mType == ContactType.CONTACT_TYPE_PHONE_CONTACT) {
            detailInfo = getPhoneContactDetailText(false);
        }

        return detailInfo;
    }

    /**
     * Non-user rows always answer true. A user answers true only when the organisation display is
     * not limited and the job field is non-null; an empty job string still counts.
     */
    public boolean isUserJobExist() {
        boolean isUserJobExist = true;

        if (mType == ContactType.CONTACT_TYPE_USER) {
            isUserJobExist = !DepartmentService.getDepartmentService().IsLimitDisplayOrganization()
                    && mUser != null && mUser.getInfo() != null && mUser.getInfo().job != null;
        }

        return isUserJobExist;
    }


    /**
     * Outside users get the friend-for-wework resource filled with the corp full name, falling
     * back to the short name when the full name is empty. Group members show mFullJobName, which
     * getUserJobFullName fills asynchronously, so it can be empty on first display.
     */
    @Override
    public CharSequence getContactListDetailText(boolean needShowJobIfExist) {
        CharSequence detailInfo = "";

        if (mType == ContactType.CONTACT_TYPE_USER) {
            boolean isCurrentEnterpriseUser = AccountHelper.isCurrentEnterpriseUser(mUser);
            boolean isJobBlank = ConversationEngineDefine.UserAbstract.isJobBlank(mUser.getInfo().attr);
            if (!isCurrentEnterpriseUser) {
                String corpName = EnterpriseManagerEngine.getMaskedCorpFullName(mUser);
                if (StringUtil.isNullOrEmpty(corpName)) {
                    corpName = EnterpriseManagerEngine.getMaskedCorpShortName(mUser);
                }

                detailInfo = WwUtil.getString(R.string.friend_name_for_wework, corpName);
            } else if (mIsGroupMember) {
                // 在会话成员中需要显示出来
                detailInfo = mUser.mFullJobName;
            } else if (!isJobBlank && needShowJobIfExist) {
                detailInfo = mUser.getInfo().job;
            }
        } else if (mType == ContactType.CONTACT_TYPE_DEPARTMENT) {
            detailInfo = "";
        } else if (mType == ContactType.CONTACT_CONVERSATION) {
            detailInfo = mConvsationItem.getSummary();
        } else if (mType == ContactType.CONTACT_TYPE_PHONE_CONTACT) {
            detailInfo = getPhoneContactDetailText(false);
        }

        return detailInfo;
    }

    /**
     * Uses the real name when set, else the plain name. getSearchResultItemDetailInfo prefixes it
     * with the "includes name" label.
     */
    public SpannableStringBuilder getNameContactDetailText() {
        SpannableStringBuilder contactDetailText = new SpannableStringBuilder();
        String realName = mUser.getRealName();
        contactDetailText.append(StringUtil.isNullOrEmpty(realName) ? mUser.getName() : realName);
        return contactDetailText;
    }

    /**
     * Only for phone contacts that have a number. The do/while(false) block is a breakable block:
     * when location display is wanted and a location is found, the text is "<number> <location>".
     * A missing location or an exception breaks out, and the empty text is then replaced by the
     * bare number.
     */
    @Override
    public String getPhoneContactDetailText(boolean needShowPhoneLocation) {
        if (mType != ContactType.CONTACT_TYPE_PHONE_CONTACT) {
            return "";
        }

        String detailText = "";
        if (mPhoneContactBaseInfo == null || !mPhoneContactBaseInfo.hasPhone()) {
            return detailText;
        }

        do {
            if (!needShowPhoneLocation) {
                break;
            }

            try {
                String loc = mPhoneContactBaseInfo.getPhoneLocation();
                if (loc == null) {
                    break;
                }

                detailText = String.format("%1$s %2$s",
                        mPhoneContactBaseInfo.getPhone(), loc);
            } catch (Exception e) {
                break;
            }
        } while (false);

        if (detailText.length() == 0) {
            detailText = mPhoneContactBaseInfo.getPhone();
        }

        return detailText;
    }

    @Override
    public String getContactUnionId() {
        return null;
    }

    /**
     * User rows return the avatar URL and phone contacts the head URL; every other type gets "".
     */
    @Override
    public String getContactImageUrl() {
        String imageUrl = "";
        if (mType == ContactType.CONTACT_TYPE_USER) {
            imageUrl = mUser.getInfo().avatorUrl;
        } else if (mType == ContactType.CONTACT_TYPE_PHONE_CONTACT) {
            imageUrl = mPhoneContactBaseInfo.getHeadUrl();
        }

        return imageUrl;
    }

    @Override
    public boolean isSupportPersonalModeAvator() {
        return false;
    }

    /**
     * Corp id comes from user info for user rows; every other row reports 0.
     */
    @Override
    public long getContactCorpId() {
        long corpId = 0;
        if (mType == ContactType.CONTACT_TYPE_USER) {
            corpId = mUser.getInfo().corpid;
        }

        return corpId;
    }

    /**
     * An outside friend needs a positive corp id that differs from the application's current corp,
     * so non-user rows (corp 0) are never outside friends.
     */
    public boolean isOutFriend() {
        long corpId = getContactCorpId();
        return corpId > 0 && corpId != Application.getInstance().getCorpId();
    }

    @Override
    public String getRealName() {
        return mUser != null ? mUser.getDisplayName() : "";
    }


    @Override
    public WwUser.UserExtras getContactExtraInfo() {
        if (mType == ContactType.CONTACT_TYPE_USER) {
            return mUser.getInfo().extras;
        }
        return null;
    }

    @Override
    public int getRecommendReason() {
        return 0;
    }

    public int getExtraBindMailStatus() {
        if (mType == ContactType.CONTACT_TYPE_USER && mUser.getInfo().extras != null) {

            return mUser.getInfo().extras.bindEmailStatus;
        }
        return 0;
    }

    @Override
    public int getExtraContactAttribute() {
        if (mType == ContactType.CONTACT_TYPE_USER && mUser != null && mUser.getInfo() != null
                && mUser.getInfo().extras != null) {
            return mUser.getInfo().extras.attribute;
        }
        return 0;
    }

    @Override
    public int getRecommendSource() {
        if (mType == ContactType.CONTACT_TYPE_USER) {
            return mUser.getInfo().recommendContactSource;
        }
        return 0;
    }

    @Override
    public long getCustomerShiftTime() {
        return 0;
    }

    @Override
    public void setRecommendReason(int reason) {

    }

    @Override
    public long getWxOrPhoneInviteId() {
        return 0;
    }

    @Override
    public String getExtraContactKey() {
        return null;
    }

    @Override
    public CharSequence getConvSearchResultItemMainSuffix() {
        return null;
    }

    /**
     * Prefers the server's recommend nickname. When that is empty and a map is given, it looks the
     * row's mobile number up in the system-contact map and uses that contact's display name.
     * Otherwise it returns the possibly empty nickname.
     */
    public String getExtraPhoneNickname(Map<String, com.tencent.pb.contact.model.Contact> phoneContactNameFromSystemContact) {
        String name = getExtraContactRecommendNickName();
        if (TextUtils.isEmpty(name) && phoneContactNameFromSystemContact != null) {
            com.tencent.pb.contact.model.Contact contact = phoneContactNameFromSystemContact.get(this.getMobile());
            if (contact != null) {
                return contact.displayName;
            }
        }

        return name;
    }

    @Override
    public String getExtraEmailNickname() {
        String name = getExtraContactRecommendNickName();
        if (TextUtils.isEmpty(name)) {
            return getExtraContactEmailMainText();
        } else {
            return name;
        }
    }

    /**
     * Joins the recommend nickname with the email address, or with the alias when the email is
     * empty, using the concatenation resource. Without info or any address it returns just the
     * nickname.
     */
    public String getExtraContactEmailMainText() {
        String name = getExtraContactRecommendNickName();
        if (mUser.getInfo() == null) {
            return name;
        }
        String emailAddr = mUser.getInfo().emailAddr;
        if (StringUtil.isNullOrEmpty(emailAddr)) {
            emailAddr = mUser.getInfo().alias;
        }

        if (!StringUtil.isNullOrEmpty(emailAddr)) {
            return WwUtil.getString(R.string.contact_concate_name, name, emailAddr);
        }
        return name;
    }

    @Override
    public boolean isRecommendWorkmateAdded() {
        return false;
    }

    @Override
    public String getExtraContactRecommendNickName() {
        return mUser != null && mUser.getInfo() != null ? mUser.getInfo().recommendNickName : "";
    }

    /**
     * Static variant: the recommend nickname if present, else UserInfo's non-simple display name,
     * else "".
     */
    public static String getExtraContactRecommendDisplayName(User user) {
        String name = "";
        if (user != null && user.getInfo() != null) {
            name = user.getInfo().recommendNickName;
        }
        if (StringUtil.isNullOrEmpty(name)) {
            UserInfo userInfo = UserInfo.getUserNameFromUser(user);
            if (userInfo != null) {
                name = userInfo.getDisplayName(false);
            }
        }
        return name;
    }

    @Override
    public String getExtraNewContactApplyContent() {
        if (mType == ContactType.CONTACT_TYPE_USER && mUser.getInfo().extras != null) {
            return mUser.getInfo().extras.newContactApplyContent;
        }

        return "";
    }

    @Override
    public String getShareCustomerApplyContent() {
        return null;
    }

    public Common.CustomAttrInfo getExtraCustomInfo() {
        if (mType == ContactType.CONTACT_TYPE_USER) {
            WwUser.UserExtras extras = mUser.getInfo().extras;
            if (extras != null) {
                return extras.customInfo;
            }
        }
        return null;
    }

    @Override
    public boolean isExtraContactApplyHasRead() {
        if (mType == ContactType.CONTACT_TYPE_USER) {
            return mUser.getInfo().applyHasRead;
        }

        return true;
    }

    @Override
    public long getCustomerFollowVid() {
        return 0;
    }

    @Override
    public int getCustomerShareType() {
        return 0;
    }

    @Override
    public String getCustomerRecordId() {
        return null;
    }

    @Override
    public long getOutCustomerCreateTime() {
        return 0;
    }

    @Override
    public long getOutFriendCreateTime() {
        return 0;
    }

    @Override
    public void setOutFriendCreateTime(long outFriendCreateTime) {

    }

    /**
     * Shared scratch list for getContactImageUrlList. It is cleared at the start of each call, so
     * a list returned earlier for a user or phone-contact row changes when the method runs again.
     */
    List<String> imageUrls = new ArrayList<>();

    /**
     * User and phone-contact rows return the reused list holding the single non-null avatar URL,
     * or an empty list. Conversations return their own photo list, and other types return null.
     */
    @Override
    public List<String> getContactImageUrlList() {
        imageUrls.clear();
        if (mType == ContactType.CONTACT_TYPE_USER) {
            String headUrl = mUser.getInfo().avatorUrl;
            if (headUrl != null) {
                imageUrls.add(headUrl);
            }
            return imageUrls;
        } else if (mType == ContactType.CONTACT_CONVERSATION) {
            return mConvsationItem.getPhotoUrlList();
        } else if (mType == ContactType.CONTACT_TYPE_PHONE_CONTACT) {
            if (mPhoneContactBaseInfo.getHeadUrl() != null) {
                imageUrls.add(mPhoneContactBaseInfo.getHeadUrl());
            }
            return imageUrls;
        } else {
            return null;
        }
    }

    /**
     * Icon for special entries in picker lists. Each entry is recognised through
     * CommonSelectDataSourceHelper.isSpecialItem and mapped to its icon. The outside-friend entry
     * gets the WeChat variant when WeChat groups are supported or WeChat contacts can be shown.
     * All other rows get the round check-box background.
     */
    public int getSeleCheckBoxImageResid() {
        if (CommonSelectDataSourceHelper.isSpecialItem(this, ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_OUT_FRIEND)) {// 外部联系人
            if (WechatMessageManager.isWechatGroupSupported()) {
                return R.drawable.contact_sele_out_with_wechat_icon;
            } else {
                return EnterpriseManagerEngine.canShowWechatContact() ? R.drawable.contact_sele_out_with_wechat_icon : R.drawable.contact_sele_out_icon;
            }
        } else if (CommonSelectDataSourceHelper.isSpecialItem(this, ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_CONV_INVITE_BY_WECHAT)
                || CommonSelectDataSourceHelper.isSpecialItem(this, ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_INVITE_BY_WECHAT)) {
            return R.drawable.contact_sele_wechat_icon;
        } else if (CommonSelectDataSourceHelper.isSpecialItem(this, ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_OPEN_DEPARTMENT)) {
            return R.drawable.contact_sele_contact_icon;
        } else if (CommonSelectDataSourceHelper.isSpecialItem(this, ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_WORKMATE)) {
            return R.drawable.contact_sele_workmate_icon;
        } else if (CommonSelectDataSourceHelper.isSpecialItem(this, ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_PSTN_EDIT_CALL_NUMBER)) {
            return R.drawable.dial_pstn_input;
        } else if (CommonSelectDataSourceHelper.isSpecialItem(this, ContactSpecialItemId.CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_FAVORITE_CONTACT_FOLDER)) {
            return R.drawable.contact_sele_favoraite_contact_icon;
        } else if (CommonSelectDataSourceHelper.isSpecialItem(this, ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_GROUP_CONVERSATION)) {
            return R.drawable.contact_sele_group_conversation_icon;
        } else if (CommonSelectDataSourceHelper.isSpecialItem(this, ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_GROUP_CONVERSATION_FOLDER)) {
            return R.drawable.contact_sele_group_conversation_icon;
        } else if (CommonSelectDataSourceHelper.isSpecialItem(this, ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_CIRCLE_CORP)) {
            return R.drawable.contact_select_circle_corp_icon;
        } else if (CommonSelectDataSourceHelper.isSpecialItem(this, ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_CIRCLE_CORP_SINGLE_ROOT)) {
            return R.drawable.contact_select_circle_corp_icon;
        } else if (CommonSelectDataSourceHelper.isSpecialItem(this, ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_GROUP_CORP)) {
            return R.drawable.contact_select_circle_corp_icon;
        } else if (CommonSelectDataSourceHelper.isSpecialItem(this, ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_GROUP_CORP_SINGLE_ROOT)) {
            return R.drawable.contact_select_circle_corp_icon;
        } else if (CommonSelectDataSourceHelper.isSpecialItem(this, ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_OTHER_CORP)) {
            return R.drawable.contact_select_list_item_icon_for_other_corp;
        }

        return R.drawable.common_circle_check_box_background;
    }

    /**
     * True only when a parent department with info is set and is flagged as a virtual group
     * department.
     */
    private boolean isParentVirtualGroupNode() {
        return mParentDepartment != null && mParentDepartment.getInfo() != null
                && mParentDepartment.getInfo().isVirtualGroupDepartment;
    }

    @Override
    public int getContactDefaultImageResid() {
        return getContactDefaultImageResid(0);
    }

    /**
     * Default avatar by type. Group-corp root departments get the inter-enterprise icon. With type
     * 4, departments get the group avatar, or the enterprise icon when the department is real but
     * its parent is a virtual group. Other departments use the fictitious-group icon only when
     * EnterpriseManagerEngine.isTencent(). Special rows match their ids one by one, conversations
     * delegate, and collections map their content type to an icon.
     */
    @Override
    public int getContactDefaultImageResid(int type) {
        int resId = R.drawable.contact_avatar_default;
        if (mType == ContactType.CONTACT_TYPE_USER) {
            resId = R.drawable.contact_avatar_default;
        } else if (mType == ContactType.CONTACT_TYPE_DEPARTMENT) {
            if (mSubType == ContactSubType.CONTACT_SUB_TYPE_GROUP_CORP_ROOT_DEPARTMENT) {
                resId = R.drawable.icon_inter_enterprise;
            } else {
                if (type == 4) {
                    resId = R.drawable.contact_group_avatar_default;
                    if (mDepartment != null && mDepartment.getInfo() != null && !mDepartment.getInfo().isVirtualGroupDepartment
                            && isParentVirtualGroupNode()) {
                        resId = R.drawable.icon_enterprise;
                    }
                } else {
                    resId = EnterpriseManagerEngine.isTencent() ? R.drawable.icon_group_fictitious
                            : R.drawable.contact_group_avatar_default;
                }

            }
        } else if (mType == ContactType.CONTACT_TYPE_SPECIAL_UI_CONTACT
                && ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_OPEN_DEPARTMENT == mItemId) {
            resId = R.drawable.corp_contact_avatar_default;
        } else if (mType == ContactType.CONTACT_TYPE_SPECIAL_UI_CONTACT
                && ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_REMAIND_ALL_CONTACTS == mItemId) {
            resId = R.drawable.contact_all;
        } else if (mType == ContactType.CONTACT_TYPE_SPECIAL_UI_CONTACT
                && ContactSpecialItemId.CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_IMPORTANT_CONTACT_FOLDER == mItemId) {
            resId = R.drawable.icon_contact_item_avatar_vip;
        } else if (mType == ContactType.CONTACT_TYPE_SPECIAL_UI_CONTACT
                && ContactSpecialItemId.CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_FAVORITE_CONTACT_FOLDER == mItemId) {
            resId = R.drawable.icon_contact_item_avatar_favorite;
        } else if (mType == ContactType.CONTACT_CONVERSATION) {
            resId = mConvsationItem.getConversationDefaultImageResid();
        } else if (mType == ContactType.CONTACT_TYPE_COLLECTION) {
            switch (mCollectionItem.mContentType) {
                // content types 1 and 6 keep the default avatar
                case 1:
                case 6:
                    break;
                case 2:
                    resId = R.drawable.default_pic;
                    break;
                case 3:
                    resId = R.drawable.sdk_collection_favorite_icon_voice;
                    break;
                case 4:
                    resId = R.drawable.sdk_collection_favorite_icon_video;
                    break;
                // Content type 5 picks its icon from the file name carried in the collection's
                // message; the name bytes are decoded as UTF-8 first.
                case 5:
                    resId = CollectionEntity.getPopFileTypeImageResource(StringUtil
                            .getStringFromUTF8Chars(mCollectionItem.mMsgItem.getFileContent().fileName));
                    break;
                case 7:
                    resId = R.drawable.sdk_collection_favorite_icon_map;
                    break;
                case 8:
                    resId = R.drawable.message_file_type_html;
                    break;
                default:
                    resId = R.drawable.sdk_collection_favorite_icon_list_empty;
                    break;
            }
        } else if (mType == ContactType.CONTACT_TYPE_SPECIAL_UI_CONTACT
                && ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_INVITE_MEMBER == mItemId) {
            resId = R.drawable.icon_contact_item_avatar_invite;
        } else if (mType == ContactType.CONTACT_TYPE_SPECIAL_UI_CONTACT
                && ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_INVITE_BY_WECHAT == mItemId) {
            resId = R.drawable.icon_contact_item_avatar_invite;

        } else if (mType == ContactType.CONTACT_TYPE_SPECIAL_UI_CONTACT
                && ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_NEW_FRIEND == mItemId) {
            resId = R.drawable.icon_contact_item_avatar_new_friend;
        } else if (mType == ContactType.CONTACT_TYPE_SPECIAL_UI_CONTACT
                && ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_OUT_FRIEND == mItemId) {
            if (WechatMessageManager.isWechatGroupSupported()) {
                resId = R.drawable.icon_contact_group_external;
            } else {
                resId = EnterpriseManagerEngine.canShowWechatContact() ? R.drawable.icon_contact_group_external
                        : R.drawable.contact_group_avatar_out_friend;
            }
        } else if (mType == ContactType.CONTACT_TYPE_SPECIAL_UI_CONTACT
                && ContactSpecialItemId.CONTAT_SPECIAL_SECTION_HEADER_ITEM_ID_MAIL == mItemId) {
            resId = R.drawable.svg_app_avatar_mail;
        } else if (mType == ContactType.CONTACT_TYPE_SPECIAL_UI_CONTACT
                && ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_SEARCH_FRIEND == mItemId) {
            resId = R.drawable.icon_contact_item_friend_search;
        } else if (mType == ContactType.CONTACT_TYPE_SPECIAL_UI_CONTACT
                && ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_WORKMATE == mItemId) {
            resId = R.drawable.icon_contact_item_avatar_workmate;
        } else if (mType == ContactType.CONTACT_TYPE_SPECIAL_UI_CONTACT
                && ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_WX_BIND_GUIDE == mItemId) {
            resId = R.drawable.friends_add_wechat;
        } else if (mType == ContactType.CONTACT_TYPE_SPECIAL_UI_CONTACT
                && ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_NAME_CARD_ENTRY == mItemId) {
            resId = R.drawable.contact_group_avatar_name_card;
        } else if (mType == ContactType.CONTACT_TYPE_SPECIAL_UI_CONTACT
                && ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_PSTN_EDIT_CALL_NUMBER == mItemId) {
            resId = R.drawable.dial_pstn_input;
        } else if (mType == ContactType.CONTACT_TYPE_SPECIAL_UI_CONTACT
                && ContactSpecialItemId.CONTACT_SPECIAL_USER_ACTION_ITEM_ID_GROUP_CONVERSATION == mItemId) {
            resId = R.drawable.group_conversaton_item_icon;
        }


        return resId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a reduced form: type, user, search flag, stored id, department, getPhone(), then the
     * phone contact. Conversations, collections, mail, apps and titles are not written. The phone
     * contact is wrapped in PhoneContactParcel because the reading constructor casts to that
     * class.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeParcelable(mUser, flags);
        dest.writeByte((byte) (mIsSearchResult ? 1 : 0));
        dest.writeLong(mItemId);
        dest.writeParcelable(mDepartment, flags);
        dest.writeString(getPhone());
        if (mPhoneContactBaseInfo == null) {
            dest.writeParcelable(null, flags);
        } else {
            dest.writeParcelable(new PhoneContactParcel(mPhoneContactBaseInfo), flags);
        }
    }

    /**
     * Sub types are consecutive offsets from DEFAULT, 0 through 11; only AT (1) and
     * GROUP_CORP_ROOT_DEPARTMENT (10) are tested in this class.
     */
    public interface ContactSubType {
        public static final int CONTACT_SUB_TYPE_DEFAULT = 0;
        public static final int CONTACT_SUB_TYPE_AT = CONTACT_SUB_TYPE_DEFAULT + 1;
        public static final int CONTACT_SUB_TYPE_FREQUENCE_CONTACTS = CONTACT_SUB_TYPE_DEFAULT + 2;
        public static final int CONTACT_SUB_TYPE_CIRCLE_CORP_ROOT_DEPARTMENT = CONTACT_SUB_TYPE_DEFAULT + 3;
        public static final int CONTACT_SUB_TYPE_GENERAL_CONTACTS = CONTACT_SUB_TYPE_DEFAULT + 4;
        public static final int CONTACT_SUB_TYPE_CIRCLE_CORP_MEMBER = CONTACT_SUB_TYPE_DEFAULT + 5;
        public static final int CONTACT_SUB_TYPE_SINGLE_CONVERSATION = CONTACT_SUB_TYPE_DEFAULT + 6;
        public static final int CONTACT_SUB_TYPE_GROUP_CONVERSATION = CONTACT_SUB_TYPE_DEFAULT + 7;

        public static final int CONTACT_SUB_TYPE_STAR_CONTACT = CONTACT_SUB_TYPE_DEFAULT + 8;
        public static final int CONTACT_SUB_TYPE_OUT_FRIEND_HISTORY = CONTACT_SUB_TYPE_DEFAULT + 9;

        public static final int CONTACT_SUB_TYPE_GROUP_CORP_ROOT_DEPARTMENT = CONTACT_SUB_TYPE_DEFAULT + 10;

        public static final int CONTACT_SUB_TYPE_GROUP_CORP_MEMBER = CONTACT_SUB_TYPE_DEFAULT + 11;
    }

    public interface ContactScene {
        public static final int SCENE_GROUP_MEMBER = 0;
    }

    /**
     * Values stored in mType. FRIEND (8) has no branch in this class, so such rows take every
     * fallback path.
     */
    public static class ContactType {
        public final static int CONTACT_TYPE_USER = 1;
        public final static int CONTACT_TYPE_DEPARTMENT = 2;
        public final static int CONTACT_CONVERSATION = 3;
        public final static int CONTACT_TYPE_SPECIAL_UI_CONTACT = 4;
        public final static int CONTACT_TYPE_PHONE_CONTACT = 5;

        public final static int CONTACT_TYPE_COLLECTION = 6;
        public final static int CONTACT_TYPE_MAIL = 7;

        public final static int CONTACT_TYPE_FRIEND = 8;
        public final static int CONTACT_TYPE_TEMP_PHONE_PSTN = 9;
        public final static int CONTACT_TYPE_APP = 10;
    }

    /**
     * Delegates to TypeCastKt.safeCast with ContactItem as the target class.
     */
    public static ContactItem safeCast(ContactItem val) {
        return TypeCastKt.safeCast(val, ContactItem.class);
    }

    /**
     * Fills the user's main department path. If UserInfo's cache supplies a full name that is
     * non-empty and has no "//" (which marks an empty path segment), that name becomes the path.
     * On any cache hit it returns without a lookup. On a miss it loads the main department by id,
     * formats it, then loads its parent chain and stores "root/…/parent/main". It does not post
     * mNotifyTask itself.
     */
    public void getUserMainDeptPath() {
        if (UserInfo.setUserMainDeptFullNameFromCache(mUser)) {
            if (!TextUtils.isEmpty(mUser.mFullJobName) && !mUser.mFullJobName.contains("//")) {
                mUser.setMainDeptPath(mUser.mFullJobName);
            }
            return;
        }

        DepartmentService.getDepartmentService().getDepartmentsByIds(new long[]{mUser.getMainPartyId()},
                new IGetChildDepartmentsCallback() {
                    @Override
                    public void onResult(int errorCode, Department[] departments) {
                        WwLog.i(TAG, "getDepartmentsByIds errorCode: " + errorCode
                                + " departments is null: " + (departments == null)
                                + " departments size: " + (departments == null ? 0 : departments.length));
                        Department[] formattedDepartments = DataSearchHelper.formatDepartment(mUser, departments, null);
                        // Only the first formatted department is used, and only when the lookup
                        // succeeded with a non-empty result.
                        if (errorCode == 0 && formattedDepartments != null && formattedDepartments.length > 0) {
                            final Department mainDept = formattedDepartments[0];
                            DepartmentManager.getInstance().GetParentDepartmentsChain(mainDept,
                                    new IGetParentDepartmentsChainCallback() {
                                        @Override
                                        public void onResult(int chainErrorCode, Department[] parentDepartments) {
                                            WwLog.i(TAG, "GetParentDepartmentsChain errorCode: " + chainErrorCode
                                                    + " departments is null: " + (parentDepartments == null)
                                                    + " departments size: " + (parentDepartments == null ? 0 : parentDepartments.length));
                                            if (chainErrorCode == 0 && parentDepartments != null) {
                                                StringBuilder pathBuilder = new StringBuilder();
                                                // The chain is walked from its last element to its
                                                // first, so the outermost ancestor comes first. For
                                                // example, parents [Sales, Company] with main
                                                // department East give "Company/Sales/East". An
                                                // empty main name leaves just the parents.
                                                for (int i = parentDepartments.length - 1; i >= 0; i--) {
                                                    pathBuilder.append(parentDepartments[i].getInfo().name);
                                                    if (i > 0) {
                                                        pathBuilder.append("/");
                                                    }
                                                }
                                                String mainDeptName = mainDept.getInfo().name;
                                                if (!TextUtils.isEmpty(mainDeptName)) {
                                                    pathBuilder.append("/");
                                                    pathBuilder.append(mainDeptName);
                                                }
                                                mUser.setMainDeptPath(pathBuilder.toString());
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Builds "department path/job" into mUser.mFullJobName. With useCache, a cached name that is
     * non-null and free of "//" is kept and the method returns. A name containing "//" has an
     * empty segment, so it is logged and rebuilt. Without a cache hit it asks the department
     * service for the user's main department and hands it to updateChain.
     */
    public void getUserJobFullName(boolean useCache) {
        if (useCache && UserInfo.setUserMainDeptFullNameFromCache(mUser)) {
            WwLog.log(4, TAG, "getUserJobFullName use cache, user: " + mUser.getName() + ", fullJobName: " + mUser.mFullJobName);
            if (mUser.mFullJobName != null && !mUser.mFullJobName.contains("//")) {
                return;
            }
            WwLog.w(TAG, "getUserJobFullName damn, cache is bad, fullJobName", mUser.mFullJobName, "userId",
                    mUser.getRemoteId());
        }

        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService()
                .GetMainDepartmentWithUser(mUser, new IGetMainDepartmentWithUserCallback() {
                    @Override
                    public void onResult(int errorCode, Department department) {
                        updateChain(department);
                    }
                });
    }

    /**
     * Walks the parent chain, outermost first, joining names with "/" and collecting ids of
     * departments whose names are empty. Any empty name, including the main department's own,
     * triggers a server reload of those ids. After the reload it caches the partial path, clears
     * the full job name and returns without notifying. Otherwise it appends the main department
     * and the display job, stores both, updates the cache and schedules the list refresh.
     */
    private void updateChain(final Department department) {
        DepartmentManager.getInstance().GetParentDepartmentsChain(department, new IGetParentDepartmentsChainCallback() {
            @Override
            public void onResult(int errorCode, Department[] departments) {
                if (errorCode == 0) {
                    List<Long> emptyNameDeptIds = new ArrayList<>();
                    final StringBuilder departmentPathBuilder = new StringBuilder(32);
                    if (departments != null && departments.length >= 1) {
                        for (int i = departments.length - 1; i >= 0; i--) {
                            if (departmentPathBuilder.length() > 0) {
                                departmentPathBuilder.append("/");
                            }
                            departmentPathBuilder.append(departments[i].getInfo().name);
                            if (TextUtils.isEmpty(departments[i].getInfo().name)) {
                                WwLog.w(TAG, "getUserJobFullName GetParentDepartmentsChain department name is empty, dptId: ",
                                        departments[i].getInfo().remoteId, "");
                                emptyNameDeptIds.add(Long.valueOf(departments[i].getInfo().remoteId));
                            }
                        }
                    }

                    // The main department's id is added last to the reload list. Only element 0 of
                    // the server reply is checked for a name before the cache is written.
                    if (emptyNameDeptIds.size() > 0 || TextUtils.isEmpty(department.getInfo().name)) {
                        emptyNameDeptIds.add(Long.valueOf(department.getInfo().remoteId));
                        WwLog.w(TAG, "getUserJobFullName GetMainDepartmentWithUser department name is empty, dptId: "
                                + department.getInfo().remoteId + " userid: " + mUser.getRemoteId()
                                + " userName: " + mUser.getName(), departmentPathBuilder.toString());
                        long[] deptIds = new long[emptyNameDeptIds.size()];
                        for (int i = 0; i < emptyNameDeptIds.size(); i++) {
                            deptIds[i] = emptyNameDeptIds.get(i);
                        }
                        DepartmentService.getDepartmentService().getDepartmentsFromSvrByDeptIds(deptIds,
                                new IGetChildDepartmentsCallback() {
                                    @Override
                                    public void onResult(int svrErrorCode, Department[] svrDepartments) {
                                        WwLog.w(TAG, "getUserJobFullName GetMainDepartmentWithUser department name is empty\uff0c getDepartmentsFromSvrByDeptIds callback err: ",
                                                svrErrorCode, "departs: ",
                                                svrDepartments == null ? "null" : Integer.valueOf(svrDepartments.length));
                                        if (svrErrorCode == 0 && svrDepartments != null && svrDepartments.length > 0
                                                && !TextUtils.isEmpty(svrDepartments[0].getInfo().name)) {
                                            WwLog.w(TAG, "getUserJobFullName GetMainDepartmentWithUser department name is empty\uff0c getDepartmentsFromSvrByDeptIds callback name",
                                                    svrDepartments[0].getInfo().name);
                                            UserInfo.updateDeptFullNameCache(department, departmentPathBuilder.toString());
                                            mUser.setFullJobName("", "\u8865\u66f4\u65b0\uff0c\u7f6e\u7a7a");
                                        }
                                    }
                                });
                        return;
                    }

                    // Example: chain [Sales, Company], main department East and job Manager give
                    // path "Company/Sales/East" and full name "Company/Sales/East/Manager". An
                    // empty chain gives just "East/Manager".
                    if (departmentPathBuilder.length() > 0) {
                        departmentPathBuilder.append("/");
                    }
                    String departmentPath = departmentPathBuilder.append(department.getInfo().name).toString();
                    String userDisplayJob = UserInfo.getUserInfoFromUser(mUser, null)
                            .getUserDisplayJob(department.getRemoteId());
                    StringBuilder fullJobNameBuilder = new StringBuilder(16);
                    if (!TextUtils.isEmpty(departmentPath)) {
                        fullJobNameBuilder.append(departmentPath);
                    }
                    if (!TextUtils.isEmpty(userDisplayJob)) {
                        if (fullJobNameBuilder.length() > 0) {
                            fullJobNameBuilder.append("/");
                        }
                        fullJobNameBuilder.append(userDisplayJob);
                    }
                    mUser.setFullJobName(fullJobNameBuilder.toString(), "ContactItem.getUserJobFullName 762");
                    WwLog.log(4, TAG, "getUserJobFullName GetParentDepartmentsChain, user: " + mUser.getName()
                            + ", fullJobName: " + mUser.mFullJobName);
                    UserInfo.updateDeptFullNameCache(department, departmentPath);
                    replaceNotifyAdapterUpdate();
                } else {
                    WwLog.log(5, TAG, "getUserJobFullName GetParentDepartmentsChain in search user failed, errorCode: "
                            + errorCode + ", " + mDepartment);
                }
            }
        });
    }

    /**
     * Posts mNotifyTask on the main thread with a 100 ms delay through
     * Threads.replaceCallbackOnMainThread, the same call the department-chain lookup in
     * getSearchResultItemDetailInfo uses.
     */
    public void replaceNotifyAdapterUpdate() {
        Threads.replaceCallbackOnMainThread(mNotifyTask, 100L);
    }

    /**
     * Explains which field a search keyword matched. It checks landline, mobile, alias, email
     * address, then custom attributes, and the first field containing the keyword wins. For
     * example, a keyword found only in the mobile gives "<mobile label>: <mobile>". Custom
     * attribute bytes are decoded with the platform default charset, and the first matching value
     * is reported as "<field name>: <value>". No match gives "".
     */
    public static String filterSearchUserResultItemDetailInfo(String keyword, User user) {
        String ret = "";

        WwUser.User wwUser = user.getInfo();
        if (wwUser != null) {
            if (wwUser.phone != null && wwUser.phone.contains(keyword)) {
                ret = WwUtil.getString(R.string.name_card_item_title_tel) + ": " + wwUser.phone;
            } else if (wwUser.mobile != null && wwUser.mobile.contains(keyword)) {
                ret = WwUtil.getString(R.string.name_card_item_title_mobile) + ": " + wwUser.mobile;
            } else if (wwUser.alias != null && wwUser.alias.contains(keyword)) {
                ret = WwUtil.getString(R.string.name_card_item_title_email) + ": " + wwUser.alias;
            } else if (wwUser.emailAddr != null && wwUser.emailAddr.contains(keyword)) {
                ret = WwUtil.getString(R.string.name_card_item_title_email) + ": " + wwUser.emailAddr;
            } else if (wwUser.extras != null && wwUser.extras.customInfo != null && wwUser.extras.customInfo.attrs.length > 0) {
                for (Common.AttrInfo attr : wwUser.extras.customInfo.attrs) {
                    String value = new String(attr.fieldValue);
                    if (value.contains(keyword)) {
                        String key = new String(attr.fieldName);
                        ret = key + ": " + value;
                        break;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Main text for a matched user taken from element 0 of the result objects. The conversation
     * nickname is used only when bit 4 of searchBidItem is set, and the display name is always
     * built with the corp-short-name flag on. It returns an empty builder when there is nothing to
     * show.
     */
    private SpannableStringBuilder getUserSpnanSpannable() {
        SpannableStringBuilder ss = new SpannableStringBuilder();
        if (mResultObjects != null) {
            Object resultObject = mResultObjects[0];
            if (resultObject instanceof SearchedUser) {
                SearchedUser searchedUser = (SearchedUser) resultObject;
                User user = searchedUser.getUser();
                UserInfo fullInfo = UserInfo.getUserNameFromUser(user);
                String dispalyNickName = "";
                if (fullInfo != null && fullInfo.mUser != null && fullInfo.mUser.getInfo() != null) {
                    if (WwUtil.hasBit(fullInfo.mUser.getInfo().searchBidItem, 4L)) {
                        dispalyNickName = ConversationEngine.getInstance().getConversationNickName(
                                fullInfo.mId, getFromConvID());
                    }
                }
                String displayName = fullInfo != null ? fullInfo.getDisplayName(dispalyNickName, true) : null;
                if (displayName != null) {
                    ss.append(displayName);
                }
            }
        }
        return ss;
    }


    /**
     * Turns element 0 into message text. The text is parsed for highlighting, trimmed around the
     * keyword with EllipsizeUtil (mode 2), and each HighlightInfo range is coloured blue when
     * highlighting is enabled. A range with start or end past the text length is logged and
     * skipped, so setSpan never sees it. No usable message gives an empty span.
     */
    private Spannable getMessageSpanable() {
        if (mResultObjects != null) {
            Object resultObject = mResultObjects[0];
            if (resultObject instanceof SearchedMessage) {
                SearchedMessage searchedMessage = (SearchedMessage) resultObject;
                Message message = searchedMessage.getMessage();
                String text = MessageItem.parseAsTextMessageForHighLight(message, GlobalSearchFragment.getKeyword());
                if (text != null) {
                    String detailInfo = EllipsizeUtil.showOutKeyword(2, GlobalSearchFragment.getKeyword(), text);
                    Spannable detail = new SpannableString(detailInfo);
                    HighlightInfo[] hlInfos = searchedMessage.getHighlights();
                    if (hlInfos != null && WwConfig.IS_SEARCH_RESULT_HL) {
                        for (HighlightInfo hlInfo : hlInfos) {
                            if (hlInfo.start <= detail.length() && hlInfo.end <= detail.length()) {
                                detail.setSpan(new ForegroundColorSpan(Color.BLUE), hlInfo.start,
                                        hlInfo.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                WwLog.w(TAG, "invalid hlInfo", hlInfo);
                            }
                        }
                    }
                    return detail;
                }
            }
        }
        return new SpannableString("");
    }

    /**
     * Colours the conversation name with every HighlightInfo found among the result objects; other
     * object kinds are ignored. Ranges longer than the name are logged and skipped, and a null
     * name gives an empty span.
     */
    private Spannable getConversationTitleSpanable() {
        if (mConvsationItem.getName() != null) {
            SpannableString detail = new SpannableString(mConvsationItem.getName());
            for (Object resultObject : mResultObjects) {
                if (resultObject instanceof HighlightInfo) {
                    if (WwConfig.IS_SEARCH_RESULT_HL) {
                        HighlightInfo hightlightInfo = (HighlightInfo) resultObject;
                        if (hightlightInfo.start <= detail.length() && hightlightInfo.end <= detail.length()) {
                            detail.setSpan(new ForegroundColorSpan(Color.BLUE), hightlightInfo.start,
                                    hightlightInfo.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            WwLog.w(TAG, "invalid hlInfo", hightlightInfo);
                        }
                    }
                }
            }
            return detail;
        }
        return new SpannableString("");
    }

    /**
     * Main text by result type. 1: outside users use the list main text with suffix, while
     * current-enterprise users use the SearchedUser name. 2 and 3: the conversation name, or its
     * name with the personal-chat corp when a suffix is wanted. 4: the highlighted title. 5: the
     * department name. 6: the collection text trimmed around the keyword. 7: the mail sender. Any
     * other type gives an empty span.
     */
    public Spannable getSearchResultItemMainInfo(ConversationItem.ConversationID convID, boolean isNeedShowSuffix) {
        Spannable ss;

        if (mResultType == 1) {
            if (!AccountHelper.isCurrentEnterpriseUser(mUser)) {
                CharSequence detailText = getContactListMainText(convID, isNeedShowSuffix);
                ss = new SpannableString(detailText);
            } else {
                ss = getUserSpnanSpannable();
            }
        } else if (mResultType == 2 || mResultType == 3) {
            if (mConvsationItem.getName() != null) {
                String detailText = mConvsationItem.getName();
                if (isNeedShowSuffix) {
                    detailText = mConvsationItem.getSearchPersonalChatNameWithCorpName(false);
                }
                ss = new SpannableString(detailText);
            } else {
                ss = new SpannableString("");
            }
        } else if (mResultType == 4) {
            ss = getConversationTitleSpanable();
        } else if (mResultType == 5) {
            String displayName = mDepartment.getInfo().name;
            if (displayName != null) {
                ss = new SpannableString(displayName);
            } else {
                ss = new SpannableString("");
            }
        } else if (mResultType == 6) {
            String detailInfo = EllipsizeUtil.showOutKeyword(1, GlobalSearchFragment.getKeyword(), mCollectionItem.getMainTextForSearchResult().toString());
            ss = new SpannableString(detailInfo);
        } else if (mResultType == 7) {
            ss = new SpannableString(MailUtil.getSenderName(mMail.getMail()));
        } else {
            ss = new SpannableString("");
        }

        return ss;
    }

    public Spannable getSearchResultItemMainInfo() {
        return getSearchResultItemMainInfo(null, true);
    }

    public Spannable getSearchResultItemDetailInfo() {
        return getSearchResultItemDetailInfo("");
    }

    /**
     * Detail text by result type. For users, a keyword match from
     * filterSearchUserResultItemDetailInfo wins. Next, current-enterprise users with a colleague
     * remark show their name with the "includes" prefix. Then one fixed remote id gets an empty
     * detail. Current-enterprise non-workmates show the main department path. Everyone else shows
     * the list detail text.
     */
    public Spannable getSearchResultItemDetailInfo(String keyword) {
        switch (mResultType) {
            case 1: {
                if (!TextUtils.isEmpty(keyword)) {
                    String matchedInfo = filterSearchUserResultItemDetailInfo(keyword, mUser);
                    if (!TextUtils.isEmpty(matchedInfo)) {
                        return new SpannableString(matchedInfo);
                    }
                }
                if (AccountHelper.isCurrentEnterpriseUser(mUser)
                        && !StringUtil.isNullOrEmpty(mUser.getColleagueRealRemark())) {
                    SpannableStringBuilder nameDetailText = getNameContactDetailText();
                    if (nameDetailText != null && nameDetailText.length() > 0) {
                        nameDetailText.insert(0, WwUtil.getString(R.string.search_item_include_name));
                    }
                    if (Safely.length(nameDetailText) == 0) {
                        WwLog.w(TAG, "getSearchResultItemDetailInfo user detail empty 2120", mUser.getName());
                    }
                    return nameDetailText;
                }
                if (mUser.getInfo().remoteId == 1688852792312821L) {
                    WwLog.w(TAG, "getSearchResultItemDetailInfo user detail empty 2126", mUser.getName());
                    return new SpannableString("");
                }
                // When the department path is empty, this starts the asynchronous fill but returns
                // the value read beforehand; a null path breaks to the final empty span.
                if (AccountHelper.isCurrentEnterpriseUser(mUser) && !FriendsAddManager.isWorkMate(mUser)) {
                    String mainDeptPath = mUser.getMainDeptPath();
                    if (TextUtils.isEmpty(mainDeptPath)) {
                        getUserMainDeptPath();
                    }
                    if (mainDeptPath != null) {
                        return new SpannableString(mainDeptPath);
                    }
                    break;
                }
                SpannableString detail = new SpannableString(getContactListDetailText(isUserJobExist()));
                if (detail.length() == 0) {
                    WwLog.w(TAG, "getSearchResultItemDetailInfo user detail empty 2133", mUser.getName());
                }
                return detail;
            }
            // Group hits show the matched member's name after the "includes" label; an empty name
            // is returned without the label.
            case 2: {
                SpannableStringBuilder userSpannable = getUserSpnanSpannable();
                if (userSpannable != null && userSpannable.length() > 0) {
                    userSpannable.insert(0, WwUtil.getString(R.string.search_item_include));
                }
                return userSpannable;
            }
            // A conversation with several message hits shows a count, for example 5 result objects
            // format the chat-history resource with 5. A single hit shows the highlighted message
            // text.
            case 3:
                if (hasSubSearchResults()) {
                    return new SpannableString(WwUtil.getString(R.string.search_item_chat_history,
                            Integer.valueOf(mResultObjects.length)));
                }
                return getMessageSpanable();
            case 4:
                return null;
            // Uses the cached parent chain name when present. Otherwise it starts a two-stage
            // lookup: the parent chain, then those departments from the server. That lookup stores
            // the chain name, or "" when none could be built, and posts mNotifyTask after 100 ms.
            // Until it finishes, the call returns null for an empty chain name.
            case 5: {
                if (mDepartment != null && mDepartment.mParentChainName != null) {
                    return new SpannableString(mDepartment.mParentChainName);
                }
                if (mDepartment != null) {
                    DepartmentManager.getInstance().GetParentDepartmentsChain(mDepartment, new IGetParentDepartmentsChainCallback() {
                        @Override
                        public void onResult(int errorCode, Department[] departments) {
                            if (errorCode != 0 || departments == null) {
                                WwLog.log(5, TAG, "GetParentDepartmentsChain in search department failed, errorCode: "
                                        + errorCode + ", " + mDepartment);
                                return;
                            }
                            List<Long> deptIdList = new ArrayList<>();
                            for (Department department : departments) {
                                deptIdList.add(Long.valueOf(department.getInfo().remoteId));
                            }
                            long[] deptIds = new long[deptIdList.size()];
                            for (int i = 0; i < deptIdList.size(); i++) {
                                deptIds[i] = deptIdList.get(i);
                            }
                            DepartmentService.getDepartmentService().getDepartmentsFromSvrByDeptIds(deptIds,
                                    new IGetChildDepartmentsCallback() {
                                        @Override
                                        public void onResult(int svrErrorCode, Department[] svrDepartments) {
                                            if (svrErrorCode == 0) {
                                                mDepartment.mParentChainName = DataSearchHelper.getDeptParentChainName(svrDepartments);
                                                if (mDepartment.mParentChainName == null) {
                                                    mDepartment.mParentChainName = "";
                                                }
                                                WwLog.log(4, TAG, "getSearchResultItemDetailInfo for department, department: "
                                                        + mDepartment.getInfo().name + ", parent: "
                                                        + mDepartment.mParentChainName);
                                                Threads.replaceCallbackOnMainThread(mNotifyTask, 100L);
                                            } else {
                                                WwLog.log(5, TAG, "GetParentDepartmentsChain in search department failed, errorCode: "
                                                        + svrErrorCode + ", " + mDepartment);
                                            }
                                        }
                                    });
                        }
                    });
                    return !TextUtils.isEmpty(mDepartment.mParentChainName)
                            ? new SpannableString(mDepartment.mParentChainName) : null;
                }
                return new SpannableString("");
            }
            case 6:
                return new SpannableString(mCollectionItem.getSubTextForSearchResult());
            case 7:
                return new SpannableString(MailUtil.getSubject(mMail.getMail()));
            default:
                break;
        }
        return new SpannableString("");
    }

    /**
     * The overrides from here to getSearchResultItemMainInfo(Object, boolean) satisfy IContactItem
     * with fixed defaults: setters do nothing and getters return null or false, whatever state
     * this row holds.
     */
    @Override
    public void setCustomData(Object customData) {

    }

    @Override
    public Object getFromConvIDForMember() {
        return null;
    }

    @Override
    public void setFromConvIDForMember(Object value) {

    }

    @Override
    public String getSectionIndex() {
        return null;
    }

    @Override
    public void setSectionIndex(String crossSectionIndex) {

    }

    @Override
    public IPhoneContact getPhoneContactBaseInfo() {
        return null;
    }

    @Override
    public boolean isRootDept() {
        return false;
    }

    @Override
    public boolean isSearchResult() {
        return false;
    }

    @Override
    public Object getFirstSearchResultForSearchItem() {
        return null;
    }

    @Override
    public void setSearchResultForSearchItem(int type, Object[] objects) {

    }

    @Override
    public void setTagFilteredTitle(String tagFilteredTitle) {

    }

    @Override
    public String getTagFilteredTitle() {
        return null;
    }

    @Override
    public void setFilterTagData(MutablePair<Collection<Long>, String> filterTagData) {

    }

    @Override
    public MutablePair<Collection<Long>, String> getFilterTagData() {
        return null;
    }

    @Override
    public CharSequence getContactItemFullMainInfo(Object convID, int itemListSize, int contactType, boolean isDoc) {
        return null;
    }

    @Override
    public CharSequence getContactListMainText(Object convID, boolean isNeedShowSuffix, boolean forceSimpleName, boolean isNeedShowOutEnterpriseName) {
        return null;
    }

    @Override
    public CharSequence getContactListMainText(boolean isNeedShowSuffix, boolean forceSimpleName) {
        return null;
    }

    @Override
    public Spannable getSearchResultItemDetailInfo(Object keyword) {
        return null;
    }

    @Override
    public String getSearchResultItemDetailMatchedValue(String keyword) {
        return null;
    }

    @Override
    public Spannable getSearchResultItemMainInfo(Object convID, boolean isNeedShowSuffix) {
        return null;
    }

    /**
     * No unit name for a missing user or a SaaS-only user; otherwise it comes from the user.
     */
    @Override
    public CharSequence getMainUnitName() {
        if (mUser == null || mUser.isOnlySaasUser()) {
            return null;
        }
        return mUser.getMainUnitName();
    }

    @Override
    public Common.GovUnitInfo getMainUnitInfo() {
        return mUser != null ? mUser.getMainUnitInfo() : null;
    }

    /**
     * Converts each element of from into dst when dst is long enough. Otherwise it creates a new
     * array of dst's component type with from's length. With dst of length 5 and from of length 3,
     * slots 0-2 are overwritten and slots 3-4 keep their old values. Any null argument gives null.
     */
    public static <T, S> T[] toArray(T[] dst, S[] from, Converter<T, S> converter) {
        if (dst == null || from == null || converter == null) {
            return null;
        }

        T[] result = dst;
        if (dst.length < from.length) {
            final Class<?> ct = dst.getClass().getComponentType();
            // noinspection unchecked
            result = (T[]) Array.newInstance(ct, from.length);
        }

        for (int i = 0; i < from.length; i++) {
            result[i] = converter.convert(from[i]);
        }

        return result;
    }

    /**
     * Builds a new list holding each converted element in iteration order, nulls included; a null
     * collection or converter gives null.
     */
    public static <T, S> ArrayList<T> toArray(Collection<S> from, Converter<T, S> converter) {
        if (from == null || converter == null) {
            return null;
        }

        ArrayList<T> z = new ArrayList<T>();
        for (S x : from) {
            T y = converter.convert(x);
            z.add(y);
        }

        return z;
    }

    /**
     * Array form of the collection overload, with the same null rules and order.
     */
    public static <T, S> ArrayList<T> toArray(S[] from, Converter<T, S> converter) {
        if (from == null || converter == null) {
            return null;
        }

        ArrayList<T> z = new ArrayList<T>();
        for (S x : from) {
            T y = converter.convert(x);
            z.add(y);
        }

        return z;
    }

    /**
     * One-way element mapping used by the toArray helpers; implementations receive each element in
     * turn.
     */
    public interface Converter<To, From> {
        To convert(From from);
    }

    /**
     * Non-user rows map to null because getUser returns null for them.
     */
    public static final Converter<User, ContactItem> ContactItemToUser = new Converter<User, ContactItem>() {
        @Override
        public User convert(@NonNull ContactItem item) {
            return item.getUser();
        }
    };

    /**
     * Wraps each user as a non-search user row.
     */
    public static final Converter<ContactItem, User> UserToContactItem = new Converter<ContactItem, User>() {
        @Override
        public ContactItem convert(@NonNull User user) {
            return new ContactItem(user, false);
        }
    };

    /**
     * Orders rows by descending type, then by descending item id. A row of type 1 sorts after one
     * of type 3, and among equal types id 9 comes before id 4. Equal type and id give 0, which
     * matches equals except for the title and conversation cases.
     */
    @Override
    public int compareTo(ContactItem object) {
        if (object.mType != mType) {
            return object.mType > mType ? 1 : -1;
        }

        if (object.getItemId() == getItemId()) {
            return 0;
        }

        return object.getItemId() - getItemId() > 0 ? 1 : -1;
    }
}
