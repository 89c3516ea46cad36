/*
 * Backs a selectable contact and department list. Rows come in three view types: section headers
 * (0), "more" footers (2) and item rows (1). Each row is bound using its neighbours to decide
 * dividers, avatars and detail text. Selection lives in two possible places, chosen by
 * mSelectContainerMode. In dependant mode it is kept in this adapter's own mSelectedList.
 * Otherwise it is read from and written to the hosting DepartmentSelectActivity. Limits come from
 * a per-scene maximum plus fixed items. The ViewHolder lets a user lookup callback push a head
 * image into a row after it has been bound.
 */
package com.tencent.wework.contact.controller;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.contact.util.PhoneUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.CommonSelectDataSourceHelper;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.views.CommonListFooterItemView;
import com.tencent.wework.contact.views.CommonListHeaderView;
import com.tencent.wework.contact.views.CommonListItemView;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * selector adapter
 */
public class DepartmentSelectAdapter extends ContactListBaseAdapter implements CommonSelectConstants {
    /**
     * Read once from application resources when the class loads. bindView picks the right content
     * padding by mHasAz and the head view padding by row position.
     */
    private static int CONTENT_PADDING_WITH_AZ = WwUtil.APPLICATION_CONTEXT.getResources().getDimensionPixelSize(R.dimen.list_item_paddingRight_with_az);
    private static int CONTENT_PADDING_WITH_SUB_DEPT = WwUtil.APPLICATION_CONTEXT.getResources().getDimensionPixelSize(R.dimen.list_item_paddingLeft_with_sub_department);
    private static int CONTENT_PADDING_WITHOUT_AZ = WwUtil.APPLICATION_CONTEXT.getResources().getDimensionPixelSize(R.dimen.list_item_paddingRight);
    private static int CONTENT_PADDING_NONE = WwUtil.APPLICATION_CONTEXT.getResources().getDimensionPixelSize(R.dimen.list_item_paddingRight_none);

    /**
     * Appended by toRecentSpanString. The size span and colour span below are single static
     * instances reused on every string it builds.
     */
    static String CONTACT_RECNET_TAG = WwUtil.getString(R.string.contact_recent_tag);
    /**
     * The second argument true makes the size 14 density-independent pixels rather than raw
     * pixels.
     */
    static AbsoluteSizeSpan CONTACT_RECNET_TAG_TEXT_SIZE = new AbsoluteSizeSpan(14, true);
    static ForegroundColorSpan CONTACT_RECNET_TAG_COLOR = new ForegroundColorSpan(WwUtil.APPLICATION_CONTEXT.getResources().getColor(R.color.common_text_color_with_white_background_light));

    /**
     * Uses the runtime class name, so subclasses log under their own name.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * The selection store used in dependant mode. In the other mode it is only a fallback, used
     * when the context is not a DepartmentSelectActivity.
     */
    protected List<ContactItem> mSelectedList = new ArrayList<ContactItem>();
    protected boolean mMultiSelectMode = false;
    /**
     * Scene code stored by setMultiSelectedMode and read by equalsNumber. isExceedMaxSelect takes
     * its scene as an argument instead.
     */
    protected int mSelectSence = 0;
    /**
     * Defaults to independant, so selection is delegated to the hosting activity unless
     * setSelectContainerMode changes it.
     */
    private int mSelectContainerMode = CommonSelectContainerMode.SELECT_CONTAINER_MODE_INDEPENDANT;
    private boolean mHasAz = false;
    private boolean mHasDetail = true;
    /**
     * Zero means newView uses the default check box drawable.
     */
    private int mSelectBgRes = 0;
    /**
     * Attached only in newView, so it must be set before rows are created; bindView never
     * reattaches it.
     */
    private View.OnClickListener mCheckBoxClickListener = null;

    /**
     * The fixed list only counts toward the selection limit. The id set alone decides whether a
     * row is shown as fixed and disabled.
     */
    protected List<ContactItem> mSelectFixedList = null;
    protected Set<Long> mSelectFixedIds = new HashSet<Long>();
    /**
     * Cached lazily by filterSelf on its first successful read.
     */
    private String mSelfPhoneNumber = null;
    protected boolean mSearchModeEnabled = false;

    /**
     * Values for mSelectContainerMode.
     */
    public static final class CommonSelectContainerMode {
        /**
         *  dependant container
         */
        public static final int SELECT_CONTAINER_MODE_DEPENDANT = 1;
        /**
         * independant container
         */
        public static final int SELECT_CONTAINER_MODE_INDEPENDANT = 2;
    }

    /**
     * constructor
     * @param context context
     */
    public DepartmentSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public List<ContactItem> getAllContactList() {
        // Returns the inherited data list itself, so changes by the caller affect the adapter.
        return mDataList;
    }

    /**
     *
     * @return selected list
     */
    public List<ContactItem> getSelectedItems() {

        // Dependant mode always answers from the local list. Otherwise the activity's list wins
        // when the context is a DepartmentSelectActivity.
        if (mSelectContainerMode == CommonSelectContainerMode.SELECT_CONTAINER_MODE_DEPENDANT) {
            return mSelectedList;
        } else {
            if (mContext instanceof DepartmentSelectActivity) {
                return ((DepartmentSelectActivity) mContext).getSelectContactList();
            }
        }
        return mSelectedList;
    }

    /**
     * set select background resource
     * @param resResId arg1
     */
    public void setSelectBackgroundResource(int resResId) {
        // Takes effect only for rows created after the call, since newView applies it.
        mSelectBgRes = resResId;
    }

    /**
     *
     * @return true if it is multi select mode
     */
    public boolean isMultiSelectMode() {

        return mMultiSelectMode;
    }

    /**
     * set large padding
     * @param hasAz arg1
     */
    public void setLargPadding(boolean hasAz) {
        // When true, item rows get CONTENT_PADDING_WITH_AZ on the right instead of
        // CONTENT_PADDING_WITHOUT_AZ.
        mHasAz = hasAz;
    }

    /**
     * set select fixed list
     * @param selectFixedList arg1
     * @param extrSelectFixedIds arg2
     */
    public void setSelectedFixedList(List<ContactItem> selectFixedList, long[] extrSelectFixedIds) {

        // The list reference is stored as given, and its items are not added to the id set. Ids
        // are cleared first, so calling with [5, 7] and then [9] leaves only {9}.
        this.mSelectFixedList = selectFixedList;
        mSelectFixedIds.clear();
        if (extrSelectFixedIds != null) {
            // A null array leaves the set empty, and an empty array adds nothing.
            for (int i = 0; i != extrSelectFixedIds.length; i++) {
                mSelectFixedIds.add(extrSelectFixedIds[i]);
            }
        }
    }

    /**
     * set select container mode
     * @param selectContainerMode arg1
     */
    public void setSelectContainerMode(int selectContainerMode) {
        mSelectContainerMode = selectContainerMode;
    }

    /**
     * @param position arg1
     * @return if item is fixed selected
     */
    public boolean isItemSelectedFixed(int position) {

        // A null item counts as not fixed. Only ids from setSelectedFixedList's array are checked.
        ContactItem item = (ContactItem) getItem(position);

        if (item == null) {
            return false;
        }

        if (mSelectFixedIds.contains(item.getItemId())) {
            return true;
        }

        return false;
    }

    /**
     *
     * @return true if it is multi select mode in select scene 104
     */
    private boolean equalsNumber() {
        // True only in multi-select mode with scene 104; any other combination yields false.
        if (mMultiSelectMode == false) {
            return false;
        } else if (104 == mSelectSence) {
            return true;
        }
        return false;
    }

    /**
     *
     * @param phoneNumber arg1
     * @return true if the phone number contains the login user's mobile number
     */
    protected boolean filterSelf(String phoneNumber) {

        // Formatting is stripped before comparing. contains is used rather than equals, so a
        // longer number that embeds the login mobile also matches.
        phoneNumber = PhoneUtil.unformatPhoneNumber(phoneNumber);

        try {
            // If reading the login mobile throws, or it comes back null, the exception is logged
            // and false is returned. The cache stays null, so the next call tries again.
            if (mSelfPhoneNumber == null) {
                mSelfPhoneNumber = AccountHelper.getLoginUserInfo(null).mMobile;
            }
            // Empty mobiles are excluded, since every string contains the empty string and would
            // otherwise match.
            if (!mSelfPhoneNumber.isEmpty() && phoneNumber.contains(mSelfPhoneNumber)) {
                return true;
            }
        } catch (Exception e) {
            Log.w(TAG, "filterSelf err: ", e);
            return false;
        }

        return false;
    }

    /**
     *
     * @param item arg1
     * @return true if item is login contact
     */
    private boolean isLoginContact(ContactItem item) {
        // Matches only items of type 1 whose id equals the logged-in user's id.
        if(item.mType == 1 && item.getItemId() == AccountHelper.getLoginUserId()) {
            return true;
        }
        return false;
    }

    /**
     *
     * @param contacts arg1
     */
    public void updateSelectedContact(List<ContactItem> contacts) {

        // Appends to the local list only, with no duplicate check, unlike handleItemSelect. Null
        // input is ignored.
        if (contacts != null) {
            mSelectedList.addAll(contacts);
        }
    }

    /**
     * set multi select mode and select sence
     * @param modeEnabled arg1
     * @param selectSence arg2
     */
    public void setMultiSelectedMode(boolean modeEnabled, int selectSence) {
        // Only stores both values; visible rows refresh only when the caller notifies the adapter.
        mMultiSelectMode = modeEnabled;

        mSelectSence = selectSence;
    }

    /**
     * @param sence arg1
     * @return if exceeded max select number
     */
    public boolean isExceedMaxSelect(int sence) {

        // Returns true when the count has already reached the maximum, so callers ask before
        // adding one more. For example, scene 109 allows 3: two selected plus one fixed gives 3 >=
        // 3, which is true.
        int selectContactSize = 0;
        int maxCount = 0;

        if (mSelectContainerMode == CommonSelectContainerMode.SELECT_CONTAINER_MODE_DEPENDANT) {

            // Dependant mode counts local selections plus the fixed list, against the scene limit
            // only.
            selectContactSize = mSelectedList.size() + (mSelectFixedList != null ? mSelectFixedList.size() : 0);
            if (selectContactSize >= getMaxSelectCount(sence)) {
                return true;
            }
        } else {
            if (mContext instanceof DepartmentSelectActivity) {
                DepartmentSelectActivity activity = ((DepartmentSelectActivity) mContext);

                // A positive activity-level maximum overrides the scene limit.
                if (activity.mSelecParams.mMaxSelectCount > 0) {
                    maxCount = activity.mSelecParams.mMaxSelectCount;
                } else {
                    maxCount = getMaxSelectCount(sence);
                }
                // Takes the larger of the fixed list size and the fixed id array length rather
                // than their sum. A list of 2 and 3 ids counts as 3 fixed.
                int selectFixedSize = mSelectFixedList != null ? mSelectFixedList.size() : 0;
                if (activity.mSelecParams.mSelectFixedItemIds != null) {
                    selectFixedSize = Math.max(activity.mSelecParams.mSelectFixedItemIds.length, selectFixedSize);
                }
                selectContactSize = activity.getSelectContactList().size() + selectFixedSize;

                if (selectContactSize >= maxCount) {
                    return true;
                }
            }
        }

        // Also reached when the context is not a DepartmentSelectActivity in independant mode, so
        // no limit applies there.
        return false;
    }

    /**
     * @param sence select scene
     * @return max select count
     */
    static int getMaxSelectCount(int sence) {

        // Scenes 110, 109 and 104 have fixed caps, and 107 asks VoipUtil. Any other scene is
        // capped at 300 unless the account may exceed it, in which case Integer.MAX_VALUE leaves
        // it effectively unbounded.
        int max = Integer.MAX_VALUE;

        switch (sence) {
            case 110:
                max = 9;
                break;
            case 107:
                max = VoipUtil.getVoipMaxSize();
                break;
            case 109:
                max = 3;
                break;
            case 104:
                max = 8;
                break;
            default :
                max = AccountHelper.canChatGroupOver300() ? Integer.MAX_VALUE : 300;
                break;
        }

        return max;
    }
    /*
     * selected state of item
     */

    @Override
    public boolean isItemSelected(int position) {

        // A null item counts as unselected.
        ContactItem item = (ContactItem) getItem(position);
        if (item == null) {
            return false;
        }

        // The row with id 200003 shows as selected only when every other row is selected. The
        // selected count must equal the row count minus this row: with 6 rows, 5 selections make
        // it checked.
        if (item.getItemId() == 200003L) {
            return getSelectedItems().size() == getCount() - 1;
        } else {

            if (mSelectContainerMode == CommonSelectContainerMode.SELECT_CONTAINER_MODE_DEPENDANT) {
                // Membership relies on ContactItem equality.
                return mSelectedList.contains(item);
            } else {
                if (mContext instanceof DepartmentSelectActivity) {
                    return ((DepartmentSelectActivity) mContext).isContactItemSelected(item);
                }

                // Without the hosting activity, nothing is selected in independant mode.
                return false;
            }
        }
    }

    /**
     *
     * @param sectionIndex section index
     * @return first index item position for source index
     */
    public int getFirstIndexItemPosition(String sectionIndex) {

        // A null index returns the first position, and so does no match, so callers cannot tell
        // the two apart.
        if (sectionIndex == null) {
            return 0;
        }

        for (int i = 0; i < getCount(); i++) {
            final ContactItem item = (ContactItem) getItem(i);
            // Compared case-insensitively, so "b" finds a row indexed "B". Rows with a null index
            // never match.
            if (sectionIndex.equalsIgnoreCase(item.mSectionIndex)) {
                return i;
            }
        }
        return 0;
    }

    /**
     *
     * @param item item to select
     * @param selected true if selected
     */
    public void selectItem(ContactItem item, boolean selected) {

        // Unlike the position overload, this does not refresh the list; callers must notify the
        // adapter themselves.
        handleItemSelect(item, selected);
    }

    /**
     * select item
     * @param position position to select
     * @param selected true if selected
     */
    public void selectItem(int position, boolean selected) {

        ContactItem item = (ContactItem) getItem(position);
        if (item == null) {
            return;
        }

        handleItemSelect(item, selected);

        // Rebinds rows so check boxes reflect the change.
        notifyDataSetChanged();
    }

    /**
     *
     * @param item item to select
     * @param selected true if selected
     */
    private void handleItemSelect(ContactItem item, boolean selected) {
        if (item == null) {
            return;
        }

        // Type 4 items can never be selected or deselected.
        if (item.mType == 4) {
            return;
        }

        if (mSelectContainerMode == CommonSelectContainerMode.SELECT_CONTAINER_MODE_DEPENDANT) {
            // Deselect removes one equal entry. Select adds only when absent, so this path keeps
            // the local list free of duplicates.
            if (selected == false) {
                mSelectedList.remove(item);
            } else {
                if (mSelectedList.contains(item) == false) {
                    mSelectedList.add(item);
                }
            }
        } else {
            // If the context is not the activity, the request is dropped.
            if (mContext instanceof DepartmentSelectActivity) {
                ((DepartmentSelectActivity) mContext).updateItemSelect(item, selected);
            }
        }

    }

    /**
     *
     * @param item item
     * @return true if item will show indicator
     */
    private boolean isItemShowIndicator(ContactItem item) {
        // Requires a type 2 item with at least one child department and its own indicator flag
        // set; mDepartment is read directly for such items.
        if (item.mType == 2 && item.mDepartment.getChildDepartmentsCount() > 0 && item.isShowIndicator()) {
            return true;
        }
        return false;
    }


    public void setSearchModeEnabled(boolean enabled) {
        this.mSearchModeEnabled = enabled;
    }

    /**
     *
     * @param previousItem previous item
     * @param currentItem arg2
     * @return visibility of the head image
     */
    protected int getItemShowHeadImageVisibility(ContactItem previousItem, ContactItem currentItem) {

        // Header and footer rows never show a head image.
        if (currentItem.isListHeaderContact()) {
            return View.GONE;
        }

        if (currentItem.isListFooterContact()) {
            return View.GONE;
        }

        // Type 6 rows decide by collection content type. Types 1 and 6 hide the image, 2–5, 7 and
        // 8 show it, and unlisted types fall through to the checks below.
        if (currentItem.mType == 6) {
            switch (currentItem.mCollectionItem.mContentType) {
                case 1:
                case 6:
                    return View.GONE;

                case 2:
                case 3:
                case 4:
                case 5:
                case 7:
                case 8:
                    return View.VISIBLE;
            }
        }

        // True when the previous row belongs to the same raw phone contact and the current one has
        // source 0.
        final boolean nativeContactMode = previousItem != null
                && previousItem.mPhoneContactBaseInfo != null
                && currentItem.mPhoneContactBaseInfo != null
                && currentItem.mPhoneContactBaseInfo.getSource() == 0
                && previousItem.mPhoneContactBaseInfo.getRawContactId() == currentItem.mPhoneContactBaseInfo.getRawContactId();

        if (nativeContactMode) {
            // INVISIBLE keeps the space, so the second and later numbers of one phone contact stay
            // aligned under the first row's avatar.
            return View.INVISIBLE;
        }

        // The new-conversation and open-department rows have no avatar at all.
        if (CommonSelectDataSourceHelper.isCreateNewConversationContact(currentItem) || CommonSelectDataSourceHelper.isOpenDepartmentContact(currentItem)) {
            return View.GONE;
        } else {
            return View.VISIBLE;
        }
    }

    /**
     *
     * @param item item
     * @param nextItem item below item
     * @return true if it should show short divide for a contact of the same original data
     */
    protected boolean shouldShowShortBodyDivider(ContactItem item, ContactItem nextItem) {

        // A missing next row, or missing phone info on either row, gives a normal divider.
        if (nextItem == null || nextItem.mPhoneContactBaseInfo == null
                || item.mPhoneContactBaseInfo == null) {
            return false;
        }

        // The short divider joins consecutive rows of one raw phone contact whose current row has
        // source 0.
        return item.mPhoneContactBaseInfo.getSource() == 0
                && nextItem.mPhoneContactBaseInfo.getRawContactId() == item.mPhoneContactBaseInfo.getRawContactId();
    }

    /**
     * show current contact location
     * @param previousItem item before currentItem
     * @param currentItem contact
     * @param nextItem item below current
     * @return true if it contact location can show
     */
    protected boolean shouldShowPhoneContactLocation(ContactItem previousItem, ContactItem currentItem, ContactItem nextItem) {

        // Location detail is shown when a neighbour on either side has the same phone contact
        // name, so rows with equal names can be told apart.
        return ContactItem.equalsPhoneContactName(previousItem, currentItem)
                || ContactItem.equalsPhoneContactName(currentItem, nextItem);
    }

    /**
     * @param item item
     * @return true if item will be show check box
     */
    private boolean isItemShowCheckBox(ContactItem item) {

        // Check boxes appear only in multi-select mode.
        if (mMultiSelectMode == false) {
            return false;
        }

        if (item.isListHeaderContact()) {
            return false;
        }

        // These four special item ids never get a check box.
        if (item.getItemId() == -200000L
                || item.getItemId() == -200017L
                || item.getItemId() == -200001L
                || item.getItemId() == -200002L) {
            return false;
        }

        return true;
    }

    /**
     * @param position position
     * @return true if item will be a footer
     */
    private boolean isItemShowFooter(int position) {
        // A row gets a footer when it is an item search result followed directly by a header row.
        // The last row has no next item and so never qualifies.
        ContactItem item = (ContactItem) getItem(position);
        ContactItem nextItem = (ContactItem) getItem(position + 1);
        if (nextItem == null || item == null) {
            return false;
        }
        if (item.getViewType() == 1 && nextItem.getViewType() == 0 && item.mIsSearchResult) {
            return true;
        }
        return false;
    }


    @Override
    public int getItemViewType(int position) {

        // Null items and view types of 10 or more share type 9, keeping every value within the 10
        // types declared by getViewTypeCount.
        ContactItem item = (ContactItem) getItem(position);
        if (item == null) {
            return 9;
        }

        return item.getViewType() >= 10 ? 9
                : item.getViewType();
    }

    @Override
    public View newView(int position, ViewGroup parent, int itemType) {

        // Chooses the view class from the item's own view type, not from itemType.
        ContactItem item = (ContactItem) getItem(position);

        if (item.getViewType() == 0) {
            return new CommonListHeaderView(mContext);
        }

        if (item.getViewType() == 2) {
            return new CommonListFooterItemView(mContext);
        }

        CommonListItemView itemView = new CommonListItemView(mContext);
        // Only item rows get the check drawable; header and footer views are returned before this.
        itemView.setItemCheckedRes(mSelectBgRes == 0 ? R.drawable.common_contact_check_box_background : mSelectBgRes);

        // Only item rows carry a ViewHolder. It links the view and adapter so an asynchronous user
        // lookup can later update the avatar or refresh the list.
        ViewHolder holder = new ViewHolder();
        holder.itemView = itemView;
        holder.adapter = this;
        itemView.setTag(holder);

        if (mCheckBoxClickListener != null) {
            itemView.getCheckBox().setOnClickListener(mCheckBoxClickListener);
        }

        return itemView;
    }

    /**
     * Null text or a false flag returns the input unchanged. Otherwise the spans cover only the
     * appended tag: for "abc" they run from index 3 to the end.
     */
    public static CharSequence toRecentSpanString(String originalString, boolean needAddRecTag) {
        if (originalString == null || needAddRecTag == false) {
            return originalString;
        }

        SpannableString recentOrFavSpanStr = new SpannableString(originalString + CONTACT_RECNET_TAG);
        int tagStartPos = originalString.length();
        int tagEndPos = recentOrFavSpanStr.length();
        recentOrFavSpanStr.setSpan(CONTACT_RECNET_TAG_TEXT_SIZE, tagStartPos, tagEndPos
                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        recentOrFavSpanStr.setSpan(CONTACT_RECNET_TAG_COLOR, tagStartPos, tagEndPos
                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return recentOrFavSpanStr;
    }

    @Override
    public void bindView(View view, int position, int itemType) {

        // Binding a null item leaves the view as it was.
        ContactItem item = (ContactItem) getItem(position);
        if (item == null) {
            return;
        }

        ContactItem previousItem = null;
        ContactItem nextItem = null;
        // Exceptions from getItem at the list edges are swallowed, leaving the neighbour null; the
        // helpers below treat null as no neighbour.
        try {
            previousItem = ((ContactItem) getItem(position - 1));
        } catch (Exception e) {
        }

        try {
            nextItem = ((ContactItem) getItem(position + 1));
        } catch (Exception e) {
        }

        if (item.getViewType() == 0) {

            ((CommonListHeaderView) view).setTitle(item.getContactListMainText());
            ((CommonListHeaderView) view).shouldShowTitleDivider(shouldShowTitleDivider(item, nextItem));

        } else if (item.getViewType() == 2) {

            ((CommonListFooterItemView) view).setMoreText(item.getContactListMainText());

            // Footers before the last row show the item footer; the final row shows the bottom
            // divider instead.
            if (position < getCount() - 1) {
                ((CommonListFooterItemView) view).showItemFooter(true);
            } else {
                ((CommonListFooterItemView) view).showBodyBottomDivider(true);
            }
        } else if (item.getViewType() == 1) {

            CommonListItemView commonView = ((CommonListItemView) view);
            commonView.setContentRightPadding(mHasAz ? CONTENT_PADDING_WITH_AZ : CONTENT_PADDING_WITHOUT_AZ);
            // The first row gets no head view right padding; every later row uses the
            // sub-department padding.
            commonView.setHeadViewRightPadding(position != 0 ? CONTENT_PADDING_WITH_SUB_DEPT : CONTENT_PADDING_NONE);

            if (commonView.getCheckBox() != null) {
                // Retagged on every bind because recycled views move between positions. The
                // position and the adapter, stored under R.id.select_cb, let a check box click
                // handler find its row.
                commonView.getCheckBox().setTag(position);
                commonView.getCheckBox().setTag(R.id.select_cb, this);
            }

            if (item.mIsSearchResult) {

                CharSequence charSequence = item.getSearchResultItemMainInfo();
                commonView.setMainInfo(charSequence);
                if (item.isShowSubText()) {
                    commonView.setDetailInfo((CharSequence) item.getSearchResultItemDetailInfo());
                } else {
                    commonView.setDetailInfo("");
                }
            } else {
                // isRecentPstnCall is false here, so the recent flag depends on subclasses
                // overriding it.
                CharSequence mainInfoText = item.getContactItemFullMainInfo(null, getCount(), isRecentPstnCall(item));

                commonView.setMainInfo(mainInfoText);

                if (shouldShowPhoneContactLocation(previousItem, item, nextItem)) {
                    CharSequence dtailInfo = item.getPhoneContactDetailText(true);
                    commonView.setDetailInfo(dtailInfo);
                } else {
                    CharSequence dtailInfo;
                    // Detail is blank when detail display is disabled, and also when the item
                    // hides sub text, even if text was computed.
                    if (!mHasDetail) {
                        dtailInfo = "";
                    } else {
                        dtailInfo = item.getContactListDetailText(item.isUserJobExist());
                    }
                    if (item.isShowSubText()) {
                        commonView.setDetailInfo(dtailInfo);
                    } else {
                        commonView.setDetailInfo("");
                    }
                }
            }

            if (CommonSelectDataSourceHelper.isOpenDepartmentContact(item)) {
                commonView.setMainActionIcon(null, WwUtil.getDrawable(item.getMainInfoRightDrawableResId()));
            } else {
                commonView.setMainActionIcon(null, WwUtil.getDrawable(item.getMainInfoRightDrawableResId()));
            }
            // Section index text is set on every item row, null included.
            commonView.setHeaderText(item.mSectionIndex);

            int visibility = getItemShowHeadImageVisibility(previousItem, item);

            if (visibility == View.VISIBLE) {
                // Only type 5 rows with phone info of source 0 get head text; all others are
                // cleared, because views are recycled.
                if (5 == item.mType && item.mPhoneContactBaseInfo != null && item.mPhoneContactBaseInfo.getSource() == 0) {
                    commonView.setHeadPhotoText(item.mPhoneContactBaseInfo.getDisplayName());
                } else {
                    commonView.setHeadPhotoText("");
                }

                int contactImageType = item.mType;
                // Reset first because a recycled view may still show the icon; only the video
                // branch turns it back on.
                commonView.showPlayIcon(false);
                if (item.mType == 6) { //Collection item Special process

                    // Collection rows load their thumbnail from the message. Case 2 uses file
                    // content, case 4 the video message and case 8 the link image; other types
                    // fall back to the normal photo list.
                    switch (item.mCollectionItem.mContentType) {
                        case 2: {

                            // File-id mode loads through the CDN call, passing 0 with the
                            // thumbnail id or 1 with the file id. Other messages load the plain
                            // URL.
                            if (MessageItem.isFileIdModePic(item.mCollectionItem.mMsgItem.getContentType())) {
                                Log.v("jdoe", "bindView() collection item: type image: cdn");
                                if (MessageItem.isFtnPic(item.mCollectionItem.mMsgItem.getContentType())) {
                                    commonView.setCollectionCDNImageOrVideo(R.drawable.favorite_list_image_default_pic,
                                            StringUtil.getStringFromUTF8ByteString(item.mCollectionItem.mMsgItem.getFileContent().thumbnailFileId),
                                            item.mCollectionItem.mMsgItem.getFileEncryptSize(), item.mCollectionItem.mMsgItem.getFileContent().aesKey, 0,
                                            item.mCollectionItem.mMsgItem.getFileEncryptKey(), item.mCollectionItem.mMsgItem.getFileRandomKey(), item.mCollectionItem.mMsgItem.getFileSessionId());
                                } else {
                                    commonView.setCollectionCDNImageOrVideo(R.drawable.favorite_list_image_default_pic,
                                            StringUtil.getStringFromUTF8ByteString(item.mCollectionItem.mMsgItem.getFileContent().fileId),
                                            item.mCollectionItem.mMsgItem.getFileEncryptSize(), item.mCollectionItem.mMsgItem.getFileContent().aesKey, 1,
                                            item.mCollectionItem.mMsgItem.getFileEncryptKey(), item.mCollectionItem.mMsgItem.getFileRandomKey(), item.mCollectionItem.mMsgItem.getFileSessionId());
                                }
                            } else {

                                final String tempUrl = StringUtil.getStringFromUTF8ByteString(item.mCollectionItem.mMsgItem.getFileContent().url);
                                Log.v("jdoe", "bindView() collection item: type image: normal: " + tempUrl);
                                commonView.setCollectionNormalImageOrVideo(tempUrl, item.getContactDefaultImageResid());
                            }
                            break;
                        }

                        case 4: {

                            // Same split for video: 0 with the thumbnail id, 1 with the video id,
                            // or the preview URL when not in file-id mode.
                            if (MessageItem.isFileIdModeVideoThumbnailPic(item.mCollectionItem.mMsgItem.getContentType())) {
                                if (MessageItem.isFtnVideoThumbnailPic(item.mCollectionItem.mMsgItem.getContentType())) {
                                    commonView.setCollectionCDNImageOrVideo(R.drawable.favorite_list_image_default_pic,
                                            StringUtil.getStringFromUTF8ByteString(item.mCollectionItem.mMsgItem.getVideoMessage().thumbnailFileId),
                                            item.mCollectionItem.mMsgItem.getFileEncryptSize(), item.mCollectionItem.mMsgItem.getVideoMessage().aesKey, 0,
                                            item.mCollectionItem.mMsgItem.getFileEncryptKey(), item.mCollectionItem.mMsgItem.getFileRandomKey(), item.mCollectionItem.mMsgItem.getFileSessionId());
                                } else {
                                    commonView.setCollectionCDNImageOrVideo(R.drawable.favorite_list_image_default_pic,
                                            StringUtil.getStringFromUTF8ByteString(item.mCollectionItem.mMsgItem.getVideoMessage().videoId),
                                            item.mCollectionItem.mMsgItem.getFileEncryptSize(), item.mCollectionItem.mMsgItem.getVideoMessage().aesKey, 1,
                                            item.mCollectionItem.mMsgItem.getFileEncryptKey(), item.mCollectionItem.mMsgItem.getFileRandomKey(), item.mCollectionItem.mMsgItem.getFileSessionId());
                                }
                            } else {
                                commonView.setCollectionNormalImageOrVideo(StringUtil.getStringFromUTF8ByteString(item.mCollectionItem.mMsgItem.getVideoMessage().previewImgUrl), R.drawable.favorite_list_image_default_pic);
                            }
                            commonView.showPlayIcon(true);
                            break;
                        }

                        case 8: {

                            commonView.setCollectionNormalImageOrVideo(StringUtil.getStringFromUTF8ByteString(item.mCollectionItem.mMsgItem.getLinkMessage().imageUrl),
                                    R.drawable.favorite_web_detail_default_pic);
                            break;
                        }

                        default: {
                            commonView.setPhotoList(item.getContactImageUrlList(), item.getContactDefaultImageResid(), item.isGroupConversation(), -1);
                            break;
                        }
                    }
                } else { //General image loader
                    // Non-collection rows use the item's URL list and default image resource.
                    commonView.setPhotoList(item.getContactImageUrlList(), item.getContactDefaultImageResid(), item.isGroupConversation(), -1);
                }

            }

            // Images are loaded only when visible, but the visibility itself is applied to every
            // item row.
            commonView.showHeadImage(visibility);

            if (shouldShowShortBodyDivider(item, nextItem)) {
                commonView.setBodyDividerShortStyleEnabled(true, isMultiSelectMode());
            } else {
                commonView.setBodyDividerShortStyleEnabled(false, isMultiSelectMode());
            }

            if (isItemShowCheckBox(item)) {

                // Fixed rows are disabled and hide the indicator. Their checked state is not set
                // here, so it depends on the view's own handling.
                if (isItemSelectedFixed(position)) {
                    commonView.setItemCheckEnable(false);
                    commonView.setItemIndicatorVisible(false);
                } else {
                    commonView.setItemCheckEnable(true);
                    commonView.setItemChecked(isItemSelected(position));
                    commonView.setItemIndicatorVisible(isItemShowIndicator(item));

                }
            } else {

                // Without a check box, multi-select still reserves its space on department (type
                // 2) rows so they line up with checkable rows.
                commonView.showIndicator(isItemShowIndicator(item), isRemainCheckBoxHolder(item));
            }

            final boolean showFooter = isItemShowFooter(position);
            commonView.showItemFooter(showFooter);
            // Divider rules depend on the next row, so the last row and rows before headers
            // differ.
            commonView.showBottomDivider(shouldShowBottomDivider(item, nextItem));
        }
    }

    /**
     * @param item item
     * @return true if check box holder should reserved
     */
    private boolean isRemainCheckBoxHolder(ContactItem item) {
        // Returns true only in multi-select mode for type 2 items.
        if (!isMultiSelectMode()) {
            return false;
        }

        if (item.mType == 2) {
            return true;
        }

        return false;
    }

    /**
     *
     * @param item arg1
     * @param nextItem arg2
     * @return true if it should show title divider
     */
    static boolean shouldShowTitleDivider(ContactItem item, ContactItem nextItem) {
        // No next row means no divider. A non-item next row always gets one, and an item next row
        // gets one only when it has no section index.
        if (item == null || nextItem == null) {
            return false;
        }

        if (1 != nextItem.getViewType()) {
            return true;
        } else {
            return null == nextItem.mSectionIndex;
        }
    }

    /**
     *
     * @param item item
     * @param nextItem arg2
     * @return true if it should show bottom divider
     */
    static boolean shouldShowBottomDivider(ContactItem item, ContactItem nextItem) {
        // Checks run in order: no item or a header gives false, and the last row gives true. A
        // footer next gives false, as do special section header/footer boundaries of type 4.
        // Otherwise the title divider rule applies, so a next item indexed "A" gives false.
        if (item == null) {
            return false;
        }

        if (item.getViewType() == 0) {
            return false;
        }

        if (nextItem == null && item != null) {
            return true;
        }

        if (2 == nextItem.getViewType()) {
            return false;
        }

        if (4 == item.mType && ContactItem.ContactSpecialItemId.isSepcialSectionHeader(item.getItemId())) {
            return false;
        }

        if (4 == nextItem.mType && ContactItem.ContactSpecialItemId.isSepcialSectionFooter(nextItem.getItemId())) {
            return false;
        }

        if (1 != nextItem.getViewType()) {
            return true;
        } else {
            return null == nextItem.mSectionIndex;
        }
    }

    /**
     * When false, non-search rows without location detail show empty detail text.
     */
    public void setHasDetail(boolean hasDetail) {
        mHasDetail = hasDetail;
    }

    /**
     *
     * @param listener listener
     */
    public void setCheckBoxClickListener(View.OnClickListener listener) {
        // Must be set before rows are created, since only newView attaches it.
        mCheckBoxClickListener = listener;
    }

    /**
     *
     * @return view type count
     */
    @Override
    public int getViewTypeCount() {
        // Matches getItemViewType, which maps every row into 0 to 9.
        return 10;
    }

    /**
     *
     * @param item arg1
     * @return true if item is recently contacted
     */
    protected boolean isRecentPstnCall(ContactItem item) {
        // Always false here; the result is passed to getContactItemFullMainInfo when building main
        // text.
        return false;
    }

    /**
     * Per-row state for an asynchronous user lookup. phoneNumber and contactId are not set in this
     * adapter.
     */
    static class ViewHolder {
        public DepartmentSelectAdapter adapter;
        public long contactId;
        public CommonListItemView itemView = null;
        public String phoneNumber;

        private List<String> mImageUrls = new ArrayList<String>();
        /**
         * On success only the first non-null user is applied; errors or empty results change
         * nothing.
         */
        public final IGetUserByIdCallback updateByUserCallback = new IGetUserByIdCallback() {

            @Override
            public void onResult(int errCode, User[] users) {
                if (errCode == 0 && users != null && users.length > 0) {
                    for (User user : users) {
                        if (user != null) {
                            updateByUser(user);
                            break;
                        }
                    }
                }

            }
        };

        /**
         * Updates only when the head URL is non-blank and the user's mobile equals this holder's
         * phoneNumber, so a result for another number is ignored. phoneNumber must be set before
         * the callback fires.
         */
        private void updateByUser(User user) {
            if (user == null) {
                return;
            }

            UserInfo userInfo = UserInfo.getUserInfoFromUser(user, null);
            if (userInfo == null) {
                return;
            }
            String headUrl = userInfo.mHeadUrl;
            if (!TextUtil.isNullOrEmptyWithTrim(headUrl) && phoneNumber.equals(userInfo.mMobile)) {
                if (itemView != null) {
                    mImageUrls.clear();
                    mImageUrls.add(headUrl);
                    // If the head image is hidden, the whole list is refreshed instead of setting
                    // the photo. The reused URL list is cleared each time, so only the latest URL
                    // is kept.
                    if (itemView.isHeadImageVisible() == false && adapter != null) {
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    itemView.setPhotoList(mImageUrls, R.drawable.contact_avatar_default, false, -1);
                }
            }
        }
    }
}
