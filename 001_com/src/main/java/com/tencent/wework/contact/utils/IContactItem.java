/*
 * Declares the contract for an item shown in contact lists, pickers and search results. It covers
 * accessors for the item's user, department, titles, phone data, customer and recommendation
 * fields, plus text builders for main, detail and search-result lines. It extends Parcelable, so
 * an implementation must also be able to write itself to a Parcel. No method has a body here; all
 * behaviour comes from the implementing class.
 */
package com.tencent.wework.contact.utils;

import android.os.Parcelable;
import android.text.Spannable;

import com.tencent.pb.contact.model.SysContact;
import com.tencent.wework.common.model.MutablePair;
import com.tencent.wework.contact.model.IPhoneContact;
import com.tencent.wework.foundation.model.Department;
import com.tencent.wework.foundation.model.Message;
import com.tencent.wework.foundation.model.User;
import com.tencent.wework.foundation.model.pb.WwUser;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface IContactItem extends Parcelable {
    long getItemId();

    int getItemRawType();

    int getViewType();

    String getTitle();

    /**
     * The title is set through setTtile, spelled as it stands; type and subType are plain ints,
     * and this interface defines no constants for them.
     */
    void setTtile(String title);

    int getType();

    void setType(int type);

    int getSubType();

    void setSubType(int subType);

    User getUser();

    Department getDepartment();

    void setUser(User user);

    CharSequence getMainTextSuffix();

    CharSequence getMainTextSuffix(boolean addHintResId);

    int getExtraContactAttribute();

    String getExtraContactKey();

    String getExtraContactRecommendNickName();

    int getRecommendSource();

    int getRecommendReason();

    String getExtraNewContactApplyContent();

    boolean isExtraContactApplyHasRead();

    void setOutFriendCreateTime(long time);

    long getOutFriendCreateTime();

    long getOutCustomerCreateTime();

    String getExtraEmailNickname();

    void setRecommendReason(int recommendReason);

    /**
     * The special-item title, detail and default resource id each have a setter, so an
     * implementation's values for them can change after creation.
     */
    String getSpecialItemTitle();
    void setSpecialItemTitle(String title);
    String getSpecialItemDetail();
    void setSpecailItemDetail(String detail);
    int getMainTextSuffixColorResId();
    int getMainTextSuffixIconResId();
    void setSpecialItemDefaultResIdResId(int id);

    String getPhoneContactDetailText(boolean showFullNumber);

    String getExtraPhoneNickname(Map<String, SysContact> phoneContacts);

    CharSequence getContactListDetailText(boolean hidePhone);

    CharSequence getContactListDetailText(boolean isLongClick, boolean showWorkMail);

    String getCustomerRecordId();

    /**
     * Custom data goes in, and the conversation item comes out, as plain Object, so callers must
     * cast and the compiler checks neither.
     */
    void setCustomData(Object obj);

    Object getConvsationItem();

    String getRealName();

    String getPhone();

    String getMobile();

    String getTempPhone();

    CharSequence getContactListMainText();

    /**
     * The context parameter here, and the search-stroke parameters of the search methods, are
     * typed Object, so the expected type depends on the implementation.
     */
    CharSequence getContactListMainText(Object context, boolean showRemarkName, boolean needDepartmentName, boolean needHighlight);

    long getContactCorpId();

    boolean isCorpHidePhone();

    boolean isUserHidePhone();

    String getUnformatPhone();

    String getContactImageUrl();

    List<String> getContactImageUrlList();

    int getContactDefaultImageResid();

    int getContactDefaultImageResid(int preferDefaultRes);

    /**
     * Returns a boxed Integer, so an implementation may return null and callers comparing
     * priorities must allow for it.
     */
    public Integer getOrderPriority();
    /**
     * Takes a minimum match value and an untyped Object array; the getter below returns a single
     * untyped Object.
     */
    public void setSearchResultForSearchItem(int minMatchValue, Object[] result);
    public Object getFirstSearchResultForSearchItem();

    long getCustomerShiftTime();

    long getCustomerFollowVid();//个人跟进人vid

    int getCustomerShareType();

    boolean isGroupConversation();

    String getSectionIndex();

    void setSectionIndex(String index);

    boolean isRootDept();

    Message getSearchResultMessage();

    long getSearchResultMessageId();

    void setIsSearchResult(boolean isSearchResult);

    boolean isSearchResult();

    CharSequence getConvSearchResultItemMainSuffix();

    String getSearchResultItemDetailMatchedValue(String serchContent);

    Spannable getSearchResultItemMainInfo(Object serchStroke, boolean needDepartmentName);

    Spannable getSearchResultItemDetailInfo(Object serchStroke);

    String getDepartmentJobDesc();

    String getUserMainInfo(boolean hidePhone);

    boolean isSearchResultConvExit();

    void setFromConvIDForMember(Object object);

    Object getFromConvIDForMember();

    String getUserMobileNumber();

    String getCorpName();

    String getContactUnionId();

    void setShowSubText(boolean showSubText);

    CharSequence getContactListMainText(boolean isLongClick);

    CharSequence getContactListMainText(boolean paramBoolean_1, boolean paramBoolean_2);

    CharSequence getContactItemFullMainInfo(Object context, int maxLength, int moreLength, boolean needDepartmentName);

    long getWxOrPhoneInviteId();

    boolean isSupportPersonalModeAvator();

    String getShareCustomerApplyContent();

    String getTagFilteredTitle();

    void setTagFilteredTitle(String tagFilteredTitile);

    /**
     * Filter tag data pairs a collection of long ids with a String in one MutablePair.
     */
    void setFilterTagData(MutablePair<Collection<Long>, String> filterTagData);

    MutablePair<Collection<Long>, String> getFilterTagData();

    IPhoneContact getPhoneContactBaseInfo();

    boolean isUserShowDepartment();

    boolean isUserDelete();

    boolean isUserMobileFilterModeOn();

    int getFriendType();

    void setFriendType(int friendType);

    int getMainInfoRightDrawableResId();

    WwUser.UserExtras getContactExtraInfo();

    boolean isRecommendWorkmateAdded();

    /**
     * Kept separate from Object.equals and accepts any Object; what counts as equal is left to the
     * implementation.
     */
    boolean equalsWithNumber(Object obj);
}
