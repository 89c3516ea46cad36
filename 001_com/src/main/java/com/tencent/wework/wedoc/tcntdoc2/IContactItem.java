/*
 * Defines what an item must provide to appear in contact lists and search results. By extending
 * Parcelable, each item can also be written to a Parcel and passed between Android components.
 * Display text comes back as CharSequence or Spannable, so implementations may return styled text.
 * The getters cover users, departments, phone contacts, conversations and external-contact data
 * behind one type. Only signatures are fixed here; each implementation decides values, defaults
 * and null handling.
 */
package com.tencent.wework.wedoc.tcntdoc2;

import android.os.Parcelable;
import android.text.Spannable;

import com.tencent.wework.common.model.MutablePair;
import com.tencent.wework.contact.model.IPhoneContact;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwUser;

import java.util.Collection;
import java.util.List;

public interface IContactItem extends Parcelable {
    String getTitle();

    void setTtile(String charSequence);

    long getItemId();

    void setUser(User user);

    User getUser();

    Department getDepartment();

    /**
     * This overload and the no-argument form below both give the suffix text. The interface does
     * not fix which flag value the shorter form uses, so each implementation must keep the two
     * consistent.
     */
    CharSequence getMainTextSuffix(boolean hinttag);

    CharSequence getMainTextSuffix();

    CharSequence getConvSearchResultItemMainSuffix();

    /**
     * These return Android resource ids for the suffix colour, suffix icon and right-hand
     * drawable, which callers resolve against app resources.
     */
    int getMainTextSuffixColorResId();

    int getMainTextSuffixIconResId();

    int getMainInfoRightDrawableResId();

    String getContactUnionId();

    String getDepartmentJobDesc();

    String getPhone();

    int getType();

    void setType(int type);

    /**
     * Typed as Object, so callers must cast to the concrete conversation type they expect.
     */
    Object getConvsationItem();

    IPhoneContact getPhoneContactBaseInfo();

    int getSubType();

    void setSubType(int subType);

    void setCustomData(Object customData);

    /**
     * The overloads of the detail and main text differ only by extra flags. When changing one form
     * in an implementation, keep the others giving matching text.
     */
    CharSequence getContactListDetailText(boolean usePhoneName);

    CharSequence getContactListDetailText(boolean usePhoneName, boolean withHint);

    CharSequence getContactListMainText(boolean usePhoneName);

    CharSequence getContactListMainText(boolean usePhoneName, boolean isShowCorpName);

    /**
     * The context and similar Object parameters are untyped, so passing the wrong type compiles
     * and fails only inside the implementation at run time.
     */
    CharSequence getContactListMainText(Object context, boolean isShowIgnore, boolean needSetSingleLine, boolean hasTrimSpace);

    CharSequence getContactListMainText();

    CharSequence getContactItemFullMainInfo(Object context, int compareInt, int screenBrightness, boolean actionToResponse);

    String getPhoneContactDetailText(boolean usePhoneName);

    int getViewType();

    String getRealName();

    String getUserMainInfo(boolean usePhoneName);

    String getMobile();

    String getTempPhone();

    long getWxOrPhoneInviteId();

    boolean isGroupConversation();

    /**
     * Returns a boxed Integer, so callers that unbox it must handle null.
     */
    Integer getOrderPriority();

    String getSectionIndex();

    /**
     * The pair bundles a collection of Long values with a string. Because MutablePair is mutable,
     * holders of the returned pair can change either half in place.
     */
    MutablePair<Collection<Long>, String> getFilterTagData();

    void setFilterTagData(MutablePair<Collection<Long>, String> filterTagData);

    String getTagFilteredTitle();

    void setTagFilteredTitle(String tagFilteredTitle);

    String getUnformatPhone();

    int getRecommendSource();

    boolean isExtraContactApplyHasRead();

    int getRecommendReason();

    void setRecommendReason(int recommendReason);

    String getExtraContactRecommendNickName();

    String getExtraNewContactApplyContent();

    WwUser.UserExtras getContactExtraInfo();

    String getCorpName();

    String getUserMobileNumber();

    boolean isRootDept();

    int getFriendType();

    void setFriendType(int friendType);

    boolean isRecommendWorkmateAdded();

    String getSpecialItemTitle();

    void setSpecialItemTitle(String specialItemTitle);

    String getSpecialItemDetail();

    void setSpecialItemDefaultResIdResId(int defaultResIdResId);

    String getContactImageUrl();

    /**
     * Plural counterpart of getContactImageUrl, returned as a list of strings.
     */
    List<String> getContactImageUrlList();

    /**
     * The overload takes a userType argument; the no-argument form leaves that choice to the
     * implementation.
     */
    int getContactDefaultImageResid(int userType);

    int getContactDefaultImageResid();

    boolean isSearchResult();

    void setIsSearchResult(boolean isSearchResult);

    int getExtraContactAttribute();

    String getExtraContactKey();

    boolean isSupportPersonalModeAvator();

    String getExtraEmailNickname();

    long getSearchResultMessageId();

    Message getSearchResultMessage();

    void setFromConvIDForMember(Object fromConvIDForMember);

    Object getFromConvIDForMember();

    long getContactCorpId();

    boolean isCorpHidePhone();

    boolean isUserShowDepartment();

    String getShareCustomerApplyContent();

    long getCustomerFollowVid();

    String getCustomerRecordId();

    long getCustomerShiftTime();

    int getCustomerShareType();

    Object getFirstSearchResultForSearchItem();

    boolean isUserMobileFilterModeOn();

    boolean isUserHidePhone();

    boolean isUserDelete();

    /**
     * Takes an int type code and an untyped Object array. getFirstSearchResultForSearchItem also
     * returns Object, so writer and reader must agree on element types.
     */
    void setSearchResultForSearchItem(int type, Object[] objects);

    /**
     * Both search-result methods return Spannable, so the text can carry style spans that a plain
     * String could not.
     */
    Spannable getSearchResultItemDetailInfo(Object spreadBuilder);

    Spannable getSearchResultItemMainInfo(Object guard_user_home_show, boolean obj);

    int getItemRawType();

    void setSectionIndex(String item);

    void setSpecailItemDetail(String s);

    String getSearchResultItemDetailMatchedValue(String fashion);

    long getOutFriendCreateTime();

    void setOutFriendCreateTime(long createTime);

    void setShowSubText(boolean isShow);

    long getOutCustomerCreateTime();

    /**
     * Separate from Object.equals, so collections relying on equals and hashCode never call it.
     */
    boolean equalsWithNumber(Object other);
}
