/*
 * Backs a contact picker list: it turns ContactItem rows into header, footer, search-tip, spacer
 * and selectable item views, and decides row by row whether each shows a checkbox, an indicator,
 * an avatar and dividers. Selection state lives either in the adapter's own mSelectedList
 * (dependent container mode) or in the hosting CommonSelectActivity (independent mode), and the
 * selection, count and limit methods branch on that mode. The scene code, multi-select flag and
 * filter type set through setMultiSelectedMode steer most of these decisions, so they should be
 * set before rows are bound. Detail lines such as unit or department paths load asynchronously
 * through three ItemViewDetailUpdater instances that share a static weak ListView reference
 * recorded on the first newView call.
 */
package com.tencent.wework.contact.controller;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.primitives.Longs;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.contact.util.PhoneUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.Callback2;
import com.tencent.wework.common.utils.ItemViewDetailUpdater;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonListLoadingView;
import com.tencent.wework.contact.model.CommonSelectDataSourceHelper;
import com.tencent.wework.contact.model.ContactDataHelper;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.ContactManager;
import com.tencent.wework.contact.model.DepartmentManager;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.wework.contact.views.CommonListFooterItemView;
import com.tencent.wework.contact.views.CommonListHeaderGrayView;
import com.tencent.wework.contact.views.CommonListHeaderView;
import com.tencent.wework.contact.views.CommonListItemView;
import com.tencent.wework.contact.views.ContactSearchTipsItemView;
import com.tencent.wework.login.model.UnitSearchService;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.UnitGroupService;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.GetAvatarUrlCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwDepartment;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * List adapter for the common select screens; row data comes from mDataList in the base adapter
 * and each row's view kind comes from ContactItem.getViewType().
 */
public class CommonSelectAdapter extends ContactListBaseAdapter implements CommonSelectConstants {
    /**
     * Modes for where the selection is stored: DEPENDANT keeps it in this adapter's mSelectedList,
     * INDEPENDANT hands reads and writes to the hosting CommonSelectActivity when mContext is one.
     */
    public static final class CommonSelectContainerMode {

        public static final int SELECT_CONTAINER_MODE_DEPENDANT = 1;
        public static final int SELECT_CONTAINER_MODE_INDEPENDANT = 2;
    }

    /**
     * Answer for canOpenDepartment; it may be delivered synchronously or later from a data
     * callback.
     */
    interface CanOpenDepartmentCallback {
        void onResult(boolean canOpen);
    }

    /**
     * Right padding for item content, read once from application resources when the class loads;
     * the larger value is used when an A–Z index bar is shown (mHasAz).
     */
    private static int CONTENT_PADDING_WITH_AZ = WwUtil.APPLICATION_CONTEXT.getResources().getDimensionPixelSize(R.dimen.list_item_paddingRight_with_az);
    private static int CONTENT_PADDING_WITHOUT_AZ = WwUtil.APPLICATION_CONTEXT.getResources().getDimensionPixelSize(R.dimen.list_item_paddingRight);

    /**
     * Suffix text, size span (14 dip, since the second argument is true) and colour span applied
     * by toRecentSpanString; the span objects are static and shared by every string it builds.
     */
    static String CONTACT_RECNET_TAG = WwUtil.getString(R.string.contact_recent_tag);
    static AbsoluteSizeSpan CONTACT_RECNET_TAG_TEXT_SIZE = new AbsoluteSizeSpan(14, true);
    static ForegroundColorSpan CONTACT_RECNET_TAG_COLOR = new ForegroundColorSpan(WwUtil.APPLICATION_CONTEXT.getResources()
            .getColor(R.color.common_text_color_with_white_background_light));


    /**
     * Callback carrying a success flag, an untyped payload and display text for asynchronous
     * lookups.
     */
    public interface AsynchronousDataCallback {

        public void onResult(boolean isSuccess, Object param, CharSequence text);
    }
    /**
     * Taken from the runtime class so subclasses log under their own name.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * Used by the unit group detail updater; when null that updater does not start a path request.
     */
    UnitGroupService unitGroupService;
    /**
     * Selection list used for reads and writes in DEPENDANT mode, and as the fallback answer of
     * getSelectedItems when the context is not a CommonSelectActivity.
     */
    protected List<ContactItem> mSelectedList = new ArrayList<ContactItem>();
    protected boolean mMultiSelectMode = false;
    /**
     * Scene code that picks selection rules, maximum counts and checkbox visibility throughout the
     * adapter.
     */
    protected int mSelectSence = 0;

    /**
     * Bit flags tested in canOpenDepartment (bit 8) and compared to 32 in the checkbox and
     * placeholder rules.
     */
    protected int mItemFilterType = 0;
    /**
     * Conversation whose rules apply to fixed-selection checks and whose id is passed when
     * building main row text.
     */
    protected long mConversationId = 0L;
    /**
     * Rows that stay selected and cannot be toggled; compared with ContactItem.contains and
     * counted toward selection limits.
     */
    protected List<ContactItem> mSelectFixedList = null;
    /**
     * Fixed ids for type 1 rows and type 2 rows respectively, refilled on each
     * setSelectedFixedList call.
     */
    protected Set<Long> mSelectFixedIds = new HashSet<Long>();
    protected Set<Long> mSelectFixedDeptIds = new HashSet<Long>();
    /**
     * Defaults to INDEPENDANT, so selection goes to the host activity unless
     * setSelectContainerMode switches it.
     */
    private int mSelectContainerMode = CommonSelectContainerMode.SELECT_CONTAINER_MODE_INDEPENDANT;
    /**
     * Set on the first newView call once the parent ListView has been registered with the detail
     * updaters.
     */
    private boolean mBlnBindListView;

    private boolean mHasAz = false;
    private boolean mHasDetail = true;
    private int mSelectBgRes = 0;
    private boolean mIsManualSort = false;
    /**
     * Screen parameters; checkbox and select-all rules tolerate null, but canOpenDepartment
     * dereferences it for type 2 rows.
     */
    public CommonSelectFragment.CommonSelectParams mSelectParams = null;
    /**
     * Attached to each item checkbox in newView; the checkbox also carries its position and this
     * adapter as tags for the listener to read.
     */
    private View.OnClickListener mCheckBoxClickListener = null;
    /**
     * Service behind the main department path and department chain path detail lines shown for
     * search results.
     */
    UnitSearchService unitSearchService = new UnitSearchService();
    /**
     * Passed through to the unit path lookup in the unit group detail updater.
     */
    boolean needUnitFilter = false;

    private boolean isUnitGroup = false;
    /**
     * When false, type 2 rows get no checkbox; see isItemShowCheckBox.
     */
    private boolean isDepartmentCanBeSelected = true;

    public boolean isDepartmentCanBeSelected() {
        return isDepartmentCanBeSelected;
    }

    public void setDepartmentCanBeSelected(boolean departmentCanBeSelected) {
        isDepartmentCanBeSelected = departmentCanBeSelected;
    }

    public void setNeedUnitFilter(boolean blnNeedUnitFilter) {
        needUnitFilter = blnNeedUnitFilter;
    }

    public void setUnitGroupService(UnitGroupService svr) {
        unitGroupService = svr;
    }

    public void setUnitGroup(boolean unitGroup) {
        isUnitGroup = unitGroup;
    }

    public CommonSelectAdapter(Context context) {
        this(context, false);
    }

    /**
     * The second argument is not read here; both constructors only pass the context to the base
     * adapter.
     */
    public CommonSelectAdapter(Context context, boolean listView) {
        super(context);
    }

    @Override
    public List<ContactItem> getAllContactList() {
        return mDataList;
    }

    public void sortByAz() {
        // Replaces mDataList with the sorted result; callers still need to notify the adapter for
        // the list to redraw.
        mDataList = GroupSettingEngine.sortByAZComparator(mDataList);
    }

    /**
     * DEPENDANT mode answers from mSelectedList; otherwise the host activity's list is returned,
     * falling back to mSelectedList when the context is not a CommonSelectActivity.
     */
    public List<ContactItem> getSelectedItems() {
        if (mSelectContainerMode == CommonSelectContainerMode.SELECT_CONTAINER_MODE_DEPENDANT) {
            return mSelectedList;
        }

        if (mContext instanceof CommonSelectActivity) {
            return ((CommonSelectActivity) mContext).getSelectContactList();
        } else {
            return mSelectedList;
        }
    }

    public void setSelectBackgroundResource(int resId) {
        mSelectBgRes = resId;
    }

    public void setIsManualSort(boolean isManualSort) {
        mIsManualSort = isManualSort;
    }

    public boolean isMultiSelectMode() {
        return mMultiSelectMode;
    }

    /**
     * Despite the name, this only records whether an A–Z index is shown, which bindView uses to
     * choose the right padding.
     */
    public void setLargPadding(boolean hasAz) {
        mHasAz = hasAz;
    }

    /**
     * Replaces all fixed-selection state; null id arrays simply leave the matching set empty, and
     * the list reference is stored as given.
     */
    public void setSelectedFixedList(List<ContactItem> list, long[] ids, long[] deptIds) {
        mSelectFixedList = list;
        mSelectFixedIds.clear();
        mSelectFixedDeptIds.clear();

        if (null != ids) {
            for (int i = 0; i != ids.length; ++i) {
                mSelectFixedIds.add(ids[i]);
            }
        }

        if (null != deptIds) {
            for (int i = 0; i != deptIds.length; ++i) {
                mSelectFixedDeptIds.add(deptIds[i]);
            }
        }
    }

    public void setSelectContainerMode(int mode) {
        mSelectContainerMode = mode;
    }

    /**
     * Position overload; getItem's result is cast to ContactItem, and a null row yields false.
     */
    public boolean isItemSelectedFixed(int pos) {
        return isItemSelectedFixed((ContactItem) getItem(pos));
    }

    /**
     * In single-select mode a row is fixed only when its id is in the fixed set for its type.
     * Multi-select applies rules in order: in scene 104 the user's own number is fixed; with
     * department conversation mode on, type 2 rows in scenes 100 and 1000 follow the activity's
     * all-selected state; in a whole-staff conversation, type 1 users outside the current
     * enterprise are fixed; deleted users are fixed; then the fixed list and id sets decide.
     */
    public boolean isItemSelectedFixed(ContactItem contact) {
        if (null == contact) {
            return false;
        }
        if (!mMultiSelectMode) {
            if ((1 == contact.mType)
                    && mSelectFixedIds.contains(contact.getItemId())) {
                return true;
            }

            if ((2 == contact.mType)
                    && mSelectFixedDeptIds.contains(contact.getItemId())) {
                return true;
            }
            return false;
        }

        // Scene 104 compares phone numbers, so the user's own number can never be picked there.
        if ((104 == mSelectSence)) {
            if (filterSelf(contact.getPhone())) {
                return true;
            }
        }
        if (WwConfig.IS_OPEN_DEPARTMENT_CONVERSATION_MODE) {
            if (100 == mSelectSence
                    || mSelectSence == 1000) {
                // The early return means a type 2 row in these scenes is fixed exactly when the
                // activity reports it fully selected, bypassing the later id-set checks.
                if (2 == contact.mType && mContext instanceof CommonSelectActivity) {
                    return ((CommonSelectActivity) mContext).isDepartmentAllSelected(contact);
                }
            }
        }
        //企业群
        if (ConversationEngine.getInstance().isWholeStaffConversation(mConversationId)) {
            if ((1 == contact.mType)) {
                if (!AccountHelper.isCurrentEnterpriseUser(contact.mUser)) return true;
            }
        }
        // 账号被删除的联系人不可选择。
        if (contact.isUserDelete()) {
            return true;
        }

        // equalsNumber() asks ContactItem.contains to match by number only in multi-select scene
        // 104.
        if ((null != mSelectFixedList) && ContactItem.contains(mSelectFixedList, contact, equalsNumber())) {
            return true;
        }
        // Scene 126 ignores the fixed type 1 ids here, so those users stay togglable; fixed type 2
        // ids still apply.
        if ((1 == contact.mType) && mSelectFixedIds.contains(contact.getItemId())
                && (mSelectSence != 126)) {
            return true;
        }

        if ((2 == contact.mType) && (mSelectFixedDeptIds.contains(contact.getItemId()))) {
            return true;
        }

        return false;
    }

    /**
     * True only in multi-select mode with scene 104.
     */
    private boolean equalsNumber() {

        if (!mMultiSelectMode) {
            return false;
        }

        switch (mSelectSence) {
            case 104: {
                return true;
            }
        }

        return false;
    }

    /**
     * Strips formatting from the given number, loads and caches the logged-in user's mobile on
     * first use, and reports a match when the number contains that mobile as a substring. For
     * example, "0012345" contains "12345" and counts as self. An empty cached mobile never
     * matches; any exception, such as missing login info, is logged and treated as no match.
     */
    protected boolean filterSelf(String phoneNumber) {
        phoneNumber = PhoneUtil.unformatPhoneNumber(phoneNumber);
        try {

            if (null == mSelfPhoneNumber) {
                mSelfPhoneNumber = AccountHelper.getLoginUserInfo(null).mMobile;
            }

            if (!mSelfPhoneNumber.isEmpty() && phoneNumber.contains(mSelfPhoneNumber)) {
                return true;
            }

            return false;
        } catch (Exception e) {
            Log.w(TAG, "filterSelf err: ", e);
            return false;
        }

    }

    /**
     * Lazily filled by filterSelf and kept for the adapter's lifetime.
     */
    private String mSelfPhoneNumber = null;

    private boolean isLoginContact(ContactItem contact) {
        return (contact.mType == 1) && (contact.getItemId() == AccountHelper.getLoginUserId());
    }

    /**
     * Appends without removing duplicates; a null list is ignored.
     */
    public void updateSelectedContact(List<ContactItem> selectedList) {
        if (null == selectedList) {
            return;
        }

        mSelectedList.addAll(selectedList);
    }

    /**
     * Sets the three values that drive most selection rules; rows already bound keep their state
     * until the list is refreshed.
     */
    public void setMultiSelectedMode(boolean flag, int sence, int itemFilterType) {
        mMultiSelectMode = flag;
        mSelectSence = sence;
        mItemFilterType = itemFilterType;
    }

    public void setConversationId(long conversationId) {
        mConversationId = conversationId;
    }

    /**
     * Collects the items' ids into a set first, so duplicate ids in the list count once toward the
     * limit.
     */
    public boolean isExceedMaxSelect(int sence, List<ContactItem> list) {
        Set<Long> ids = new HashSet<Long>();
        for (ContactItem contactItem : list) {
            ids.add(contactItem.getItemId());
        }
        return isExceedMaxSelect(sence, Longs.toArray(ids));
    }

    /**
     * Returns true when adding the given ids would pass the limit. DEPENDANT mode ignores items
     * and tests current plus fixed count against the scene maximum. Otherwise the activity's own
     * maximum wins when positive. Scenes 128 and 2001 add raw counts (2001 also adds group admins)
     * and test count >= max. Other scenes take the deduplicated total from
     * tryCalculateSelectCount.
     */
    public boolean isExceedMaxSelect(int sence, long[] items) {
        if (mSelectContainerMode == CommonSelectContainerMode.SELECT_CONTAINER_MODE_DEPENDANT) {
            int size = mSelectedList.size();
            if (null != mSelectFixedList) {
                size += mSelectFixedList.size();
            }
            // Reaching the maximum already counts as exceeded, for example 300 selected plus fixed
            // against a maximum of 300.
            return (size >= getMaxSelectCount(sence, false)) ? true : false;
        } else {
            // Number of ids being added; it only chooses the comparison used at the end of this
            // branch.
            int addCount = (null == items) ? 0 : items.length;

            if (mContext instanceof CommonSelectActivity) {
                CommonSelectActivity activity = (CommonSelectActivity) mContext;

                // The activity parameter overrides the scene maximum only when positive; 0 or less
                // falls back to getMaxSelectCount.
                int max = 0;
                if (activity.mSelecParams.mMaxSelectCount > 0) {
                    max = activity.mSelecParams.mMaxSelectCount;
                } else {
                    max = getMaxSelectCount(sence, false);
                }

                if (128 == sence) {
                    int addPttCount = (null == items) ? 0 : items.length;
                    int count = activity.getSelectContactList().size() + addPttCount;
                    return (count >= max) ? true : false;
                }

                if (2001 == sence) {
                    int addAdminCount = (null == items) ? 0 : items.length;
                    // Existing group admins take up part of the limit in scene 2001.
                    int leaderCount = GroupSettingEngine.getInstance().getGroupAdminMembers().size();
                    int count = activity.getSelectContactList().size() + addAdminCount + leaderCount;

                    return (count >= max) ? true : false;
                }


                // The deduplicated total already includes the added ids, so it is compared with
                // max inclusively when adding (300 of 300 is allowed) and strictly when adding
                // nothing (300 of 300 already counts as exceeded).
                int selectFixedCount = tryCalculateSelectCount(activity, mSelectFixedList, items);
                if (addCount > 0) {
                    return (selectFixedCount <= max) ? false : true;
                } else {
                    return (selectFixedCount < max) ? false : true;
                }
            } else {
                // Without the host activity there is no limit to check in INDEPENDANT mode.
                return false;
            }
        }
    }

    //过滤出未选择的userId集合
    public long[] filterSelectedUserIds(long[] userIds) {
        // Returns the input array itself for null, empty or non-activity cases; otherwise a new
        // array in input order with duplicates and already-selected user ids removed.
        if (userIds == null || userIds.length == 0) return userIds;
        if (!(mContext instanceof CommonSelectActivity)) {
            return userIds;
        }
        // This local shadows the field of the same name and holds the activity's selection, not
        // the adapter's.
        List<ContactItem> mSelectedList = ((CommonSelectActivity) mContext).getSelectContactList();

        LinkedHashSet<Long> users = new LinkedHashSet<>(userIds.length);
        for (long userId : userIds) {
            users.add(userId);
        }

        for (ContactItem item : mSelectedList) {
            // Selected rows without a user, such as departments, cannot remove anything.
            if (item.mUser == null) continue;
            users.remove(item.mUser.getRemoteId());
        }

        return Longs.toArray(users);
    }

    /**
     * Remaining capacity, computed as max minus the activity's selection minus the fixed count;
     * for example 300 − 10 − 5 = 285. It can go negative, and -1 is returned when the context is
     * not a CommonSelectActivity.
     */
    public int getLeftSelectCount(int sence) {

        if (mContext instanceof CommonSelectActivity) {
            CommonSelectActivity activity = (CommonSelectActivity) mContext;

            int max = 0;
            if (activity.mSelecParams.mMaxSelectCount > 0) {
                max = activity.mSelecParams.mMaxSelectCount;
            } else {
                max = getMaxSelectCount(sence, false);
            }

            int selectFixedCount = getSelectFixedCount(activity, mSelectFixedList);
            int selectCount = activity.getSelectContactList().size() + selectFixedCount;

            return max - selectCount;
        } else {
            return -1;
        }
    }

    /**
     * With no fixed list, the fixed user and department id arrays are summed; otherwise the list
     * size is taken and only the array ids that have no matching row in the list are added, so an
     * id present in both is counted once.
     */
    static int getSelectFixedCount(CommonSelectActivity activity,
                                   List<ContactItem> selectFixedList) {
        int selectFixedCount = 0;
        if (null != selectFixedList) {
            selectFixedCount = selectFixedList.size();

        }
        if (0 == selectFixedCount) {
            if (null != activity.mSelecParams.mSelectFixedItemIds) {
                selectFixedCount += activity.mSelecParams.mSelectFixedItemIds.length;
            }
            if (null != activity.mSelecParams.mSelectFixedItemDeptIds) {
                selectFixedCount += activity.mSelecParams.mSelectFixedItemDeptIds.length;
            }
        } else {
            if (null != activity.mSelecParams.mSelectFixedItemIds) {
                selectFixedCount += getSelectFixedCountOfType(selectFixedList, 1,
                        activity.mSelecParams.mSelectFixedItemIds);
            }
            if (null != activity.mSelecParams.mSelectFixedItemDeptIds) {
                selectFixedCount += getSelectFixedCountOfType(selectFixedList,
                        2, activity.mSelecParams.mSelectFixedItemDeptIds);
            }
        }
        return selectFixedCount;
    }

    /**
     * Builds one id set from the given list, the activity's selection, the fixed user and
     * department id arrays and the ids being added, and returns its size, so an id appearing in
     * several sources counts once. A null activity returns only the list's distinct id count.
     * Because user and department ids share one set, a user and a department with equal numeric
     * ids count once.
     */
    public static int tryCalculateSelectCount(CommonSelectActivity activity,
                                              List<ContactItem> selectedList, long[] addItems) {
        Set<Long> target = new HashSet<>();
        if (WwUtil.getSize(selectedList) > 0) {
            for (ContactItem contactItem : selectedList) {
                target.add(contactItem.getItemId());
            }
        }
        if (activity == null) {
            return WwUtil.getSize(target);
        }
        if (WwUtil.getSize(activity.getSelectContactList()) > 0) {
            for (ContactItem contactItem : activity.getSelectContactList()) {
                target.add(contactItem.getItemId());
            }
        }
        if (activity.mSelecParams != null) {
            if (activity.mSelecParams.mSelectFixedItemIds != null) {
                for (Long id : activity.mSelecParams.mSelectFixedItemIds) {
                    target.add(id);
                }
            }
            if (activity.mSelecParams.mSelectFixedItemDeptIds != null) {
                for (Long id : activity.mSelecParams.mSelectFixedItemDeptIds) {
                    target.add(id);
                }
            }
        }
        if (addItems != null) {
            for (Long id : addItems) {
                target.add(id);
            }
        }
        return WwUtil.getSize(target);
    }


    /**
     * Counts ids in map with no row of the given type in the list. For map {5, 6, 7} and type 1
     * rows with ids 5 and 9, one row matches and the result is 3 − 1 = 2. Repeated matching rows
     * could push the count past the array length, in which case 0 is returned instead of a
     * negative value.
     */
    static int getSelectFixedCountOfType(List<ContactItem> list, int type, long[] map) {
        if (null == map) {
            return 0;
        }
        Set<Long> set = new HashSet<Long>();
        for (int i = 0; i != map.length; ++i) {
            set.add(map[i]);
        }

        int count = 0;
        if (null != list) {
            for (ContactItem contact : list) {
                if ((contact.mType == type) && set.contains(contact.getItemId())) {
                    ++count;
                }
            }
        }
        if (map.length < count) {
            return 0;
        } else {
            return map.length - count;
        }
    }

    /**
     * Checks the current state against the limit with nothing added, taking the strict comparison
     * in the INDEPENDANT general case.
     */
    public boolean isExceedMaxSelect(int sence) {
        final long[] items = new long[0];
        return isExceedMaxSelect(sence, items);
    }

    /**
     * Fixed limits per scene; the default depends on whether the account may hold chat groups over
     * 300 members. Every call in this class passes isGroupChat as false, so scene 104 yields 8
     * here.
     */
    static int getMaxSelectCount(int sence, boolean isGroupChat) {

        switch (sence) {
            case 102:
            case 107:
                return 9;
            case 104:
                return isGroupChat ? 9 : 8;
            case 117:
                return 300;
            case 124:
                return 20;
            case 126:
                return 2000;
            case 109:
                return 3;
            case 110:
            case 111:
            case 112:
                return VoipUtil.getVoipMaxSize();
            default:
                boolean isPaidAccount = AccountHelper.canChatGroupOver300();
                if (isPaidAccount) {
                    return 2000;
                } else {
                    return 300;
                }
        }
    }

    @Override
    public boolean isItemSelected(int pos) {
        return isItemSelected((ContactItem) getItem(pos));
    }

    /**
     * A null row is unselected. The row with id 200003 reports selected when the selection size
     * equals the row count minus one; for example, 11 rows and 10 selected gives true. Other rows
     * use mSelectedList in DEPENDANT mode or ask the host activity.
     */
    public boolean isItemSelected(ContactItem contact) {
        if (null == contact) {
            return false;
        }
        if (contact.getItemId() == 200003L) {
            return (getSelectedItems().size() == getCount() - 1);
        }
        // Uses List.contains, so it depends on how ContactItem defines equality.
        if (mSelectContainerMode == CommonSelectContainerMode.SELECT_CONTAINER_MODE_DEPENDANT) {
            return mSelectedList.contains(contact);
        }

        if (mContext instanceof CommonSelectActivity) {
            return ((CommonSelectActivity) mContext).isContactItemSelected(contact);
        } else {
            return false;
        }
    }

    /**
     * Returns the first row whose section index matches, ignoring case; a null key or no match
     * returns 0, the same as a match on the first row.
     */
    public int getFirstIndexItemPosition(String indexChar) {
        if (null == indexChar) {
            return 0;
        }
        for (int i = 0; i < getCount(); ++i) {
            if (indexChar.equalsIgnoreCase(((ContactItem) getItem(i)).mSectionIndex)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Unlike the position overload, this does not call notifyDataSetChanged, so the caller must
     * refresh the list.
     */
    public void selectItem(ContactItem data, boolean isChecked) {
        handleItemSelect(data, isChecked);
    }

    public void selectItem(int pos, boolean isChecked) {
        ContactItem data = (ContactItem) getItem(pos);
        if (null == data) {
            return;
        }

        handleItemSelect(data, isChecked);
        notifyDataSetChanged();
    }

    /**
     * Type 4 rows and disabled rows are ignored. DEPENDANT mode edits mSelectedList without adding
     * duplicates; INDEPENDANT mode forwards to the host activity. The change callback fires
     * whenever this gets past the guards, even if the state did not change.
     */
    private void handleItemSelect(ContactItem data, boolean isChecked) {
        if (null == data) {
            return;
        }
        if (data.mType == 4) {
            return;
        }

        if (isItemDisable(data)) {
            return;
        }

        if (mSelectContainerMode == CommonSelectContainerMode.SELECT_CONTAINER_MODE_DEPENDANT) {
            if (!isChecked) {
                mSelectedList.remove(data);
            } else {
                if (!mSelectedList.contains(data)) {

                    mSelectedList.add(data);
                }
            }
        } else {

            if (mContext instanceof CommonSelectActivity) {
                ((CommonSelectActivity) mContext).updateItemSelect(data, isChecked);
            }
        }

        if (null != mSelectChangedCallback) {
            mSelectChangedCallback.onItemSelectChangedChange();
        }
    }

    /**
     * An indicator is shown for type 2 rows in scene 126 even when they have a checkbox; otherwise
     * a checkbox rules it out, and type 2 rows, the listed special ids and external converge rows
     * get one.
     */
    private boolean isItemShowIndicator(ContactItem contactItem) {

        if (mSelectSence == 126) {
            if (contactItem.mType == 2) {
                return true;
            }
        }


        if (isItemShowCheckBox(contactItem)) {
            return false;
        }


        if (contactItem.mType == 2) {
            return true;
        }

        if (contactItem.getItemId() == -200000L
                || contactItem.getItemId() == -200000L
                || contactItem.getItemId() == -200017L
                || contactItem.getItemId() == -200002L
                || contactItem.getItemId() == -200007L
                || contactItem.getItemId() == -200003L
                || contactItem.getItemId() == -200005L
                || contactItem.getItemId() == -200010L
                || contactItem.getItemId() == -200008L
                || contactItem.getItemId() == -200009L
                || contactItem.isExternalConverge()) {
            return true;
        }

        return false;
    }

    public void setSearchModeEnabled(boolean searchModeEnabled) {
        this.mSearchModeEnabled = searchModeEnabled;
    }

    /**
     * GONE removes the avatar space; INVISIBLE keeps the space but hides the picture. Headers,
     * footers, collection content types 1 and 6, and the listed special rows get GONE; type 6 rows
     * of content types 2–5, 7 and 8 always show the image.
     */
    protected int getItemShowHeadImageVisibility(ContactItem prevContact, ContactItem contact) {
        if (contact.isListHeaderContact()) {
            return View.GONE;
        }
        if (contact.isListFooterContact()) {
            return View.GONE;
        }
        if (contact.mType == 6) {
            switch (contact.mCollectionItem.mContentType) {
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
                default:
                    break;
            }
        }
        // same phone contact as the previous row: keep the space but hide the avatar
        if ((null != prevContact) && (null != prevContact.mPhoneContactBaseInfo)
                && (null != contact.mPhoneContactBaseInfo)
                && (contact.mPhoneContactBaseInfo.getSource() == 0)
                && (prevContact.mPhoneContactBaseInfo.getRawContactId() == contact.mPhoneContactBaseInfo.getRawContactId())) {
            return View.INVISIBLE;
        }
        if (CommonSelectDataSourceHelper.isCreateNewConversationContact(contact)
                || CommonSelectDataSourceHelper.isCreateSelectFromSysContact(contact)
                || CommonSelectDataSourceHelper.isOpenDepartmentContact(contact)
                || CommonSelectDataSourceHelper.isMailMemberContact(contact)
                || CommonSelectDataSourceHelper.isSpecialItem(contact, -200005)
                || CommonSelectDataSourceHelper.isSpecialItem(contact, -200010)
                || CommonSelectDataSourceHelper.isSpecialItem(contact, -200014)) {
            return View.GONE;
        }
        return View.VISIBLE;
    }

    /**
     * A short divider is used between consecutive source-0 phone-contact rows that share a raw
     * contact id, so entries for one contact stay grouped.
     */
    protected boolean shouldShowShortBodyDivider(ContactItem contact, ContactItem nextContact) {
        if ((null == nextContact) || (null == nextContact.mPhoneContactBaseInfo)
                || (null == contact.mPhoneContactBaseInfo)) {
            return false;
        }
        return (contact.mPhoneContactBaseInfo.getSource() == 0)
                && (nextContact.mPhoneContactBaseInfo.getRawContactId() == contact.mPhoneContactBaseInfo.getRawContactId());
    }

    /**
     * A phone contact's location text is shown when the name equals the row above or below it, so
     * rows with the same name can be told apart.
     */
    protected boolean shouldShowPhoneContactLocation(ContactItem prevContact, ContactItem contact, ContactItem nextContact) {
        return ContactItem.equalsPhoneContactName(prevContact, contact)
                || ContactItem.equalsPhoneContactName(contact, nextContact);
    }

    @Override
    public int getItemViewType(int position) {
        // Null rows and view types of 10 or more are mapped to 9 so the returned value always
        // falls within the 10 types reported by getViewTypeCount.
        ContactItem contactItem = (ContactItem) getItem(position);
        if (contactItem == null) {
            return 9;
        } else if (contactItem.getViewType() >= 10) {
            return 9;
        }

        return contactItem.getViewType();
    }

    @Override
    public int getViewTypeCount() {
        return 10;
    }


    /**
     * Rules are checked in order and the first match wins: rows excluded by isNotAllowSelectAll
     * never get a checkbox; type 3 rows get none when group members can be chosen; the listed
     * special ids always get one; scene 126 shows one on every row except type 2 rows in
     * single-select mode with filter type 32; outside multi-select mode no row gets one.
     */
    private boolean isItemShowCheckBox(ContactItem contactItem) {
        if(isNotAllowSelectAll(contactItem)){
            return false;
        }
        if (contactItem.mType == 3) {
            if (mSelectParams != null && mSelectParams.isSupportChooseGroupMember) {
                return false;
            }
        }
        if (contactItem.getItemId() == -200002 || contactItem.getItemId() == -200007
                || contactItem.getItemId() == -200005 || contactItem.getItemId() == -200014
                || contactItem.getItemId() == -1112 || contactItem.getItemId() == -200015
                || contactItem.getItemId() == -200022
                || contactItem.getItemId() == -200035
                || contactItem.getItemId() == -200036
                || contactItem.getItemId() == -200037
                || contactItem.getItemId() == -200039
                || contactItem.getItemId() == -200038) {
            return true;
        }

        if (126 == mSelectSence) {
            return (contactItem.mType == 2 && mItemFilterType == 32 && !mMultiSelectMode) ? false : true;
        }

        if (!mMultiSelectMode) {
            return false;
        }

        // Scene 117 shows a checkbox on every remaining row.
        if (117 == mSelectSence) {
            return true;
        }

        // Type 2 rows are checkable only with department selection enabled, department
        // conversation mode on, and scene 100, 1000 or 124.
        if (contactItem.mType == 2) {
            if (isDepartmentCanBeSelected && WwConfig.IS_OPEN_DEPARTMENT_CONVERSATION_MODE) {
                if (100 == mSelectSence
                        || 1000 == mSelectSence
                        || 124 == mSelectSence) {
                    return true;
                } else {
                    return false;
                }
            }

            return false;
        }
        if (contactItem.isListHeaderContact()) {
            return false;
        }
        if (contactItem.getItemId() == -200000L
                || contactItem.getItemId() == -200017L
                || contactItem.getItemId() == -200001L
                || contactItem.getItemId() == -200003L
                || contactItem.isExternalConverge()) {
            return false;
        }
        return true;
    }

    /**
     * True for type 2 rows when parameters exist and select-all is not allowed.
     */
    private boolean isNotAllowSelectAll(ContactItem item){
        if (item.mType == 2 && mSelectParams != null) {
            if (!mSelectParams.isAllowSelectAll) return true;
        }
        return false;
    }

    protected boolean mSearchModeEnabled = false;

    /**
     * Draws a footer under the row at pos when it is a type 1 search result and the next row is a
     * type 0 header; the last row returns false when getItem yields null there.
     */
    private boolean isItemShowFooter(int pos) {
        ContactItem footer = (ContactItem) getItem(pos);
        ContactItem current = (ContactItem) getItem(pos + 1);
        if ((null == current) || (null == footer)) {
            return false;
        }

        if ((footer.getViewType() == 1)
                && (current.getViewType() == 0) && footer.mIsSearchResult) {
            return true;
        }
        return false;
    }


    /**
     * The first call records the parent ListView in the static field shared by all detail
     * updaters; a parent that is not a ListView throws. View types 0, 4, 2, 6, 7 and 8 get their
     * own view classes, and every other type gets a CommonListItemView with a ViewHolder tag.
     */
    @Override
    public View newView(int position, ViewGroup parent, int viewType) {
        if (!mBlnBindListView) {
            if (parent instanceof ListView) {
                mBlnBindListView = true;
                ItemViewDetailUpdaterCommon.setListView((ListView) parent);
            } else {
                throw new RuntimeException("parent must listview");
            }
        }

        ContactItem contactItem = (ContactItem) getItem(position);

        if (contactItem.getViewType() == 0) {
            return new CommonListHeaderView(mContext);
        } else if (contactItem.getViewType() == 4) {
            return new CommonListHeaderGrayView(mContext);
        } else if (contactItem.getViewType() == 2) {
            return new CommonListFooterItemView(mContext);
        } else if (contactItem.getViewType() == 6) {
            return new TextView(mContext);
        } else if (contactItem.getViewType() == 7) {
            return new ContactSearchTipsItemView(mContext);
        } else if (contactItem.getViewType() == 8) {
            return new CommonListLoadingView(mContext);
        }

        final CommonListItemView itemView = new CommonListItemView(mContext, null, isBackgroundTransparentEnabled());
        // A background resource of 0 means the default checkbox drawable.
        itemView.setItemCheckedRes(mSelectBgRes == 0 ? R.drawable.common_contact_check_box_background : mSelectBgRes);
        // The holder links the row view and this adapter so refreshName and the user callback can
        // update the row later.
        CommonSelectAdapter.ViewHolder tag = new CommonSelectAdapter.ViewHolder();
        tag.itemView = itemView;
        tag.adapter = this;
        itemView.setTag(tag);

        if (null != mCheckBoxClickListener) {
            itemView.getCheckBox().setOnClickListener(mCheckBoxClickListener);
        }
        return itemView;
    }

    /**
     * Appends the recent tag to the name and applies the size and colour spans only to the tag
     * part. For "Ann", the spans cover index 3 to the end. A null name or a non-recent item
     * returns the name unchanged.
     */
    public static CharSequence toRecentSpanString(CharSequence name, boolean isRecent) {

        if (null != name && isRecent) {

            SpannableString str = new SpannableString(name + CONTACT_RECNET_TAG);

            int startIndex = name.length();
            int endIndex = str.length();

            str.setSpan(CONTACT_RECNET_TAG_TEXT_SIZE, startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(CONTACT_RECNET_TAG_COLOR, startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return str;
        }
        return name;
    }

    /**
     * Fills a view made by newView for the row at position. Header, gray header, footer, spacer
     * and search-tip rows get only their text and dividers. Item rows then set name, detail line,
     * right text, icons, avatar, dividers, indicator and checkbox state, in that order.
     */
    @Override
    public void bindView(final View parent, int position, int viewType) {
        final ContactItem contact = (ContactItem) getItem(position);
        if (null == contact) {
            return;
        }
        // The try blocks leave prev or next as null if getItem throws at either end of the list.
        ContactItem prev = null;
        try {
            prev = (ContactItem) getItem(position - 1);
        } catch (Exception e) {

        }
        ContactItem next = null;
        try {
            next = (ContactItem) getItem(position + 1);
        } catch (Exception e) {

        }
        if (contact.getViewType() == 0) {
            CommonListHeaderView header = (CommonListHeaderView) parent;
            header.setTitle(contact.getContactListMainText());
            header.shouldShowTitleDivider(shouldShowTitleDivider(contact, next));
            if (contact.getItemId() == -1114L) {
                header.setTitleDividerLeftMargin(WwUtil.getDimen(R.dimen.contact_list_avata_left_right_margin));
            } else {
                header.setTitleDividerLeftMargin(WwUtil.getDimen(R.dimen.contact_list_avata_left_right_margin));
            }
        } else if (contact.getViewType() == 4) {
            CommonListHeaderGrayView header = (CommonListHeaderGrayView) parent;
            header.setTitle(contact.getContactListMainText());
            header.shouldShowTitleDivider(shouldShowTitleDivider(contact, next));
            header.showTitleTopDivider(false);
            header.setBackgroundColor(WwUtil.getColor(R.color.common_background_color));
        } else if (contact.getViewType() == 2) {
            CommonListFooterItemView item = (CommonListFooterItemView) parent;
            item.setMoreText(contact.getContactListMainText());
            // Only the last row draws a bottom divider; other footer rows show the item footer
            // instead.
            if (position < getCount() - 1) {
                item.showItemFooter(true);
                item.showBodyTopDiv(false);
            } else {
                item.showBodyBottomDivider(true);
            }
        } else if (contact.getViewType() == 6) {
            TextView footerTextView = (TextView) parent;
            // Spacer rows are plain TextViews resized to the footer divider height each time they
            // are bound.
            footerTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    WwUtil.getDimen(R.dimen.list_item_footer_divider_height)));
            footerTextView.setBackgroundColor(WwUtil.getColor(R.color.common_background_color));
        } else if (contact.getViewType() == 7) {
            ContactSearchTipsItemView searchTips = (ContactSearchTipsItemView) parent;
            searchTips.setMode(contact.mExtraIntValue);
        } else if (contact.getViewType() == 1) {
            CommonListItemView itemView = (CommonListItemView) parent;
            itemView.setRightText("");
            // The row's checkbox drawable is taken from the item, replacing the one set in
            // newView.
            itemView.setContentRightPadding(mHasAz ? CONTENT_PADDING_WITH_AZ : CONTENT_PADDING_WITHOUT_AZ);
            itemView.setItemCheckedRes(contact.getSeleCheckBoxImageResid());
            if (contact.mIsSearchResult) {
                final ViewHolder tag = (ViewHolder) parent.getTag();
                // Search result rows build their name with search highlighting in the current
                // conversation.
                Spannable name = contact.getSearchResultItemMainInfo(new ConversationItem.ConversationID(mConversationId), false);
                tag.item = contact;
                tag.mainInfo = name;
                tag.refreshName();
                // Detail text for search results comes from the unit group path, the user's main
                // department path (government mode, search result type 1, users in the current
                // enterprise), the department chain path (government mode, type 5), or the search
                // match detail, in that order.
                if (contact.isShowSubText()) {
                    // Hands the item the adapter refresh task so later data can redraw the list.
                    contact.setCommonSelectNotifyTask(commonSelectNotifyTask);
                    boolean plainTextEnabled = WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernment();
                    if (isUnitGroup) {
                        mUnitGroupDetailUpdater.update(contact, itemView);
                    } else if (plainTextEnabled && contact.getSearchResultType() == 1 && AccountHelper.isCurrentEnterpriseUser(contact.mUser)) {
                        WwLog.d(TAG, "setUserMainDeptPath start name:" + contact.mUser.getInfo().name);
                        mMainDeptPathDetailUpdater.update(contact, itemView);
                    } else if (plainTextEnabled && contact.getSearchResultType() == 5) {
                        mDeptPathDetailUpdater.update(contact, itemView);
                    } else {
                        Spannable itemDetail = contact.getSearchResultItemDetailInfo(CommonSelectFragment.mSearchKey);
                        // Keeps the existing detail when the new one is empty and the view's
                        // R.id.tag still holds this item's id, so rebinding the same row does not
                        // clear a detail that is already shown.
                        if (!TextUtils.isEmpty(itemView.getDetailInfo()) && TextUtils.isEmpty(itemDetail)
                                && (itemView.getTag(R.id.tag) != null) && itemView.getTag(R.id.tag) instanceof Long
                                && ((Long) itemView.getTag(R.id.tag)) == contact.getItemId()
                        ) {
                            android.util.Log.i(TAG, "bindView id: " + contact.getItemId() + " 之前不为空，现在要设置为空，跳过");
                        } else {
                            itemView.setDetailInfo(itemDetail);
                        }
                    }
                } else {
                    itemView.setDetailInfo("");
                }
                itemView.setItemBackgroundCheckTransparent(null, isBackgroundTransparentEnabled());
                // Records which item this view last showed; the check above reads it on the next
                // bind.
                itemView.setTag(R.id.tag, contact.getItemId());
            } else {
                if (contact.getViewType() == 8) {
                    CommonListLoadingView loadingView = (CommonListLoadingView) parent;
                    loadingView.setThickDivVisible(contact.isShowThickDiv);
                } else {
                    final ViewHolder tag = (ViewHolder) parent.getTag();
                    // Non-search rows use the full main text, passing the row count and the recent
                    // call flag.
                    CharSequence name = contact.getContactItemFullMainInfo(new ConversationItem.ConversationID(mConversationId), getCount(), isRecentPstnCall(contact));
                    tag.item = contact;
                    tag.mainInfo = name;
                    tag.refreshName();
                    // Rows whose name repeats a neighbour's show the phone contact location
                    // instead of the usual detail line.
                    if (shouldShowPhoneContactLocation(prev, contact, next)) {
                        itemView.setDetailInfo(contact.getPhoneContactDetailText(true));
                    } else if (contact.isShowSubText()) {
                        CharSequence detailInfo = "";
                        if (isUnitGroup) {
                            mUnitGroupDetailUpdater.update(contact, itemView);
                        } else {
                            // With details on, the select-list detail text is used, falling back
                            // to the special item's detail when empty; with details off the line
                            // is cleared.
                            if (mHasDetail) {
                                detailInfo = contact.getContactSelectListDetailText(WwUtil.getDimen(R.dimen.list_item_sub_text_size), contact.isUserJobExist(), getCurrentDepartmentId());
                                if (TextUtils.isEmpty(detailInfo)) {
                                    detailInfo = contact.getSpecialItemDetail();
                                }
                            }

                            itemView.setDetailInfo(detailInfo);
                        }
                    } else {
                        itemView.setDetailInfo("");
                    }
                    // In scene 100 the right text is decided asynchronously; the callback writes
                    // into the captured view, which may already be reused for another row by the
                    // time it runs.
                    if (mSelectSence == 100) {
                        EnterpriseManagerEngine.checkAndSetArchListRightText(contact.getUser(), getCurrentDepartmentId(), new Callback2<Boolean, String>() {
                            @Override
                            public boolean call(Boolean checkResult, String rightText) {
                                if (checkResult)
                                    itemView.setRightText(rightText);
                                else
                                    itemView.setRightText("");
                                return false;
                            }
                        });
                    } else {
                        itemView.setRightText("");
                    }
                }
            }
            // Deleted users get the desert suffix icon; 0 clears any icon left from an earlier
            // bind.
            itemView.setSuffixIcon(contact.isUserDelete() ? R.drawable.common_list_desert_icon : 0);
            boolean disable = isItemDisable(contact);
            // Disabled rows are drawn masked; the checkbox logic below still runs for them.
            itemView.setMask(disable);
            // Both branches set the same action icon; 0 means no icon and leaves the previous one
            // in place.
            int rightDrawableId = contact.getMainInfoRightDrawableResId();
            if (CommonSelectDataSourceHelper.isOpenDepartmentContact(contact)) {
                if (rightDrawableId != 0) {
                    itemView.setMainActionIcon(null, WwUtil.getDrawable(rightDrawableId));
                }
            } else {
                if (rightDrawableId != 0) {
                    itemView.setMainActionIcon(null, WwUtil.getDrawable(rightDrawableId));
                }
            }
            // Section headers are set only when the list is sorted automatically.
            if (!mIsManualSort) {
                itemView.setHeaderText(contact.mSectionIndex);
            }
            // The photo is filled only when the avatar is fully visible, but showHeadImage below
            // is applied in every case.
            int imgVisbility = getItemShowHeadImageVisibility(prev, contact);
            boolean needSetPhoto = (imgVisbility == View.VISIBLE);
            if (needSetPhoto) {
                // Type 5 source-0 phone contacts show their display name as avatar text; every
                // other row clears it so reused views do not keep old text.
                if ((5 == contact.mType) && (null != contact.mPhoneContactBaseInfo)
                        && (contact.mPhoneContactBaseInfo.getSource() == 0)) {
                    itemView.setHeadPhotoText(contact.mPhoneContactBaseInfo.getDisplayName());
                } else {
                    itemView.setHeadPhotoText("");
                }
                itemView.showPlayIcon(false);
                // Clears the mail tag left by an earlier bind so a late mail avatar callback for
                // that address cannot write into this row.
                if (itemView.getTag(R.id.common_select_adapter_view_tag_mail) != null) {
                    itemView.setTag(R.id.common_select_adapter_view_tag_mail, null);
                }

                // Type 6 rows draw collection content by content type: 2 image, 4 video, 8 link,
                // anything else the regular photo list.
                if (contact.mType == 6) {


                    switch (contact.mCollectionItem.mContentType) {
                        case 2: {
                            // Cross-network limited messages show the limited drawable and pass a
                            // null id or URL instead of the real one.
                            boolean resetDefaultPic = MessageItem
                                    .isCrossNetworkLimited(contact.mCollectionItem.mMsgItem);
                            int defaultPicResId = resetDefaultPic ? R.drawable.ic_cross_network_limited
                                    : R.drawable.favorite_list_image_default_pic;
                            // File-id images load through the CDN path; FTN images pass the
                            // thumbnail file id with flag 0, others pass the file id with flag 1,
                            // along with encryption size, keys and session id.
                            if (MessageItem.isFileIdModePic(contact.mCollectionItem.mMsgItem
                                    .getContentType())) {
                                Log.v("jdoe",
                                        "bindView() collection item: type image: cdn");
                                if (MessageItem.isFtnPic(contact.mCollectionItem.mMsgItem
                                        .getContentType())) {

                                    itemView.setCollectionCDNImageOrVideo(defaultPicResId,
                                            resetDefaultPic ? null : StringUtil.getStringFromUTF8ByteString(
                                                    contact.mCollectionItem.mMsgItem.getFileContent().thumbnailFileId),
                                            contact.mCollectionItem.mMsgItem.getFileEncryptSize(),
                                            contact.mCollectionItem.mMsgItem.getFileContent().aesKey,
                                            0, contact.mCollectionItem.mMsgItem.getFileEncryptKey(),
                                            contact.mCollectionItem.mMsgItem.getFileRandomKey(),
                                            contact.mCollectionItem.mMsgItem.getFileSessionId());
                                } else {
                                    itemView.setCollectionCDNImageOrVideo(defaultPicResId,
                                            resetDefaultPic ? null : StringUtil.getStringFromUTF8ByteString(
                                                    contact.mCollectionItem.mMsgItem.getFileContent().fileId),
                                            contact.mCollectionItem.mMsgItem.getFileEncryptSize(),
                                            contact.mCollectionItem.mMsgItem.getFileContent().aesKey,
                                            1, contact.mCollectionItem.mMsgItem.getFileEncryptKey(),
                                            contact.mCollectionItem.mMsgItem.getFileRandomKey(),
                                            contact.mCollectionItem.mMsgItem.getFileSessionId());
                                }
                            } else {

                                // Other images load from the message's URL with the contact's
                                // default image as placeholder.
                                String picUrl = resetDefaultPic ? null
                                        : StringUtil.getStringFromUTF8ByteString(contact.mCollectionItem.mMsgItem
                                        .getFileContent().url);
                                Log.v("jdoe", "bindView() collection item: type image: normal: " + picUrl);
                                itemView.setCollectionNormalImageOrVideo(picUrl,
                                        contact.getContactDefaultImageResid());
                            }
                            break;
                        }

                        case 4: {
                            boolean resetDefaultPic = MessageItem
                                    .isCrossNetworkLimited(contact.mCollectionItem.mMsgItem);
                            int defaultPicResId = resetDefaultPic ? R.drawable.ic_cross_network_limited
                                    : R.drawable.favorite_list_image_default_pic;
                            // Video rows mirror the image case with the video message's thumbnail
                            // or video id and preview URL, then show the play icon.
                            if (MessageItem.isFileIdModeVideoThumbnailPic(contact.mCollectionItem.mMsgItem
                                    .getContentType())) {
                                if (MessageItem.isFtnVideoThumbnailPic(contact.mCollectionItem.mMsgItem
                                        .getContentType())) {

                                    itemView.setCollectionCDNImageOrVideo(defaultPicResId,
                                            resetDefaultPic ? null : StringUtil.getStringFromUTF8ByteString(
                                                    contact.mCollectionItem.mMsgItem.getVideoMessage().thumbnailFileId),
                                            contact.mCollectionItem.mMsgItem.getFileEncryptSize(),
                                            contact.mCollectionItem.mMsgItem.getVideoMessage().aesKey,
                                            0, contact.mCollectionItem.mMsgItem.getFileEncryptKey(),
                                            contact.mCollectionItem.mMsgItem.getFileRandomKey(),
                                            contact.mCollectionItem.mMsgItem.getFileSessionId());
                                } else {

                                    itemView.setCollectionCDNImageOrVideo(defaultPicResId,
                                            resetDefaultPic ? null : StringUtil.getStringFromUTF8ByteString(
                                                    contact.mCollectionItem.mMsgItem.getVideoMessage().videoId),
                                            contact.mCollectionItem.mMsgItem.getFileEncryptSize(),
                                            contact.mCollectionItem.mMsgItem.getVideoMessage().aesKey,
                                            1, contact.mCollectionItem.mMsgItem.getFileEncryptKey(),
                                            contact.mCollectionItem.mMsgItem.getFileRandomKey(),
                                            contact.mCollectionItem.mMsgItem.getFileSessionId());
                                }
                            } else {

                                String picUrl = resetDefaultPic ? null
                                        : StringUtil.getStringFromUTF8ByteString(contact.mCollectionItem.mMsgItem
                                        .getVideoMessage().previewImgUrl);
                                itemView.setCollectionNormalImageOrVideo(picUrl, defaultPicResId);
                            }
                            itemView.showPlayIcon(true);
                            break;
                        }
                        case 8: {
                            // Link rows load the link's image URL with the web detail default
                            // picture.
                            String picUrl = StringUtil.getStringFromUTF8ByteString(
                                    contact.mCollectionItem.mMsgItem.getLinkMessage().imageUrl);
                            itemView.setCollectionNormalImageOrVideo(picUrl,
                                    R.drawable.favorite_web_detail_default_pic);
                            break;
                        }
                        default: {

                            itemView.setPhotoList(contact.getContactImageUrlList(),
                                    contact.getContactDefaultImageResid(), contact.isGroupConversation(), -1);
                        }
                    }

                } else if (contact.mType == 7) {
                    // Tags the view with this mail before the request so the callback can check
                    // the view still shows the same mail once the avatar URL arrives.
                    itemView.setTag(R.id.common_select_adapter_view_tag_mail, contact.mMail);
                    // The avatar size follows screen density; see getMailAvatarSize.
                    Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().getAvatarUrl(MailUtil.getFromAdress(contact.mMail.getMail()), getMailAvatarSize(), new GetAvatarUrlCallback() {
                        @Override
                        public void onResult(int errorCode, String avatarUrl) {
                            // Results with an error, a null mail or a view now tagged with another
                            // mail are dropped.
                            if (errorCode == 0 && contact.mMail != null && contact.mMail.equals(itemView.getTag(R.id.common_select_adapter_view_tag_mail))) {
                                // An empty URL falls back to the contact's own image list.
                                if (!TextUtils.isEmpty(avatarUrl)) {
                                    List<String> avatarUrls = new ArrayList<>();
                                    avatarUrls.add(avatarUrl);
                                    itemView.setPhotoList(avatarUrls, contact.getContactDefaultImageResid(), contact.isGroupConversation(), -1, true);
                                } else {
                                    itemView.setPhotoList(contact.getContactImageUrlList(), contact.getContactDefaultImageResid(), contact.isGroupConversation(), -1);
                                }
                            }
                        }
                    });
                } else if(contact.mType == 4){
                    // Type 4 rows with ids -10009 or -200008 use their own default resource, and
                    // -200001 the contact default; other type 4 rows are given no new photo here.
                    if(contact.getItemId() == -10009L
                            || contact.getItemId() == -200008L){
                        itemView.setPhotoList(null, contact.mSpecialItemDefaultResId, contact.isGroupConversation(), -1);
                    }else if(contact.getItemId() == -200001L){
                        itemView.setPhotoList(null, contact.getContactDefaultImageResid(), contact.isGroupConversation(),-1);
                    }else if(contact.getItemId() == -200008L){
                        itemView.setPhotoList(null, contact.getContactDefaultImageResid(), contact.isGroupConversation(),-1);
                    }
                }else {

                    // The default image depends on the folder the list was opened from; see
                    // getFromType.
                    itemView.setPhotoList(contact.getContactImageUrlList(),
                            contact.getContactDefaultImageResid(getFromType()), contact.isGroupConversation(), -1);
                }
            }
            itemView.showHeadImage(imgVisbility);
            if (shouldShowShortBodyDivider(contact, next)) {
                itemView.setBodyDividerShortStyleEnabled(true, isMultiSelectMode());
            } else {
                itemView.setBodyDividerShortStyleEnabled(false, isMultiSelectMode());
            }
            // The second argument keeps the checkbox space on rows that have none; see
            // isRemainCheckBoxHolder.
            itemView.showIndicator(isItemShowIndicator(contact), isRemainCheckBoxHolder(contact));
            boolean showCheckBox = isItemShowCheckBox(contact);
            // In scene 126 rows without a checkbox drop the left area entirely.
            if(!showCheckBox && mSelectSence == 126) {
                itemView.hideLeftView();
            }
            // Fixed rows get a disabled checkbox. Search results disable it for outside friends
            // when the company disallows them, unless they are group corp friends. Otherwise the
            // checkbox is enabled and shows the current selection.
            if (showCheckBox) {
                if ((contact.mType == 1) && isItemSelectedFixed(position)) {
                    itemView.setItemCheckEnable(false);
                } else if ((contact.mType == 2) && isItemSelectedFixed(position)) {
                    itemView.setItemCheckEnable(false);
                } else if (contact.mIsSearchResult) {
                    if (contact.getUser() != null && contact.getUser().isOutFriend() &&
                            !EnterpriseManagerEngine.isCorpAllowOutFriend() && !contact.getUser().isGroupCorpFriend()) {
                        itemView.setItemCheckEnable(false);
                    } else {
                        itemView.setItemCheckEnable(true);
                        itemView.setItemChecked(isItemSelected(position));
                    }
                } else {
                    if (isItemSelectedFixed(position)) {
                        itemView.setItemCheckEnable(false);
                    } else {
                        itemView.setItemCheckEnable(true);
                        itemView.setItemChecked(isItemSelected(position));
                    }
                }
            }

            {

                // The position and adapter tags let the checkbox click listener find the row
                // without a ViewHolder.
                if (null != itemView.getCheckBox()) {
                    itemView.getCheckBox().setTag(position);
                    itemView.getCheckBox().setTag(R.id.select_cb, this);
                }
            }

            itemView.showTopDivider(shouldShowTopDivider(contact));
            // shouldShowBottomDivider is called twice with the same arguments; both calls give the
            // same result.
            if (shouldShowBottomDivider(contact, next)) {
                itemView.showBottomDivider(shouldShowBottomDivider(contact, next));
                itemView.setBottomDividerNoMargin(false);
            } else {
                itemView.showBottomDivider(false);
            }
            // The footer is checked on every item bind so reused views lose a footer they no
            // longer need.
            itemView.showItemFooter(isItemShowFooter(position));
        }
    }

    /**
     * Maps the folder the list was opened from to a source type: -200019 gives 2, -200035 or
     * -200039 gives 4, -200022 or -200038 gives 3, anything else 0.
     */
    @Override
    public int getFromType() {
        if (getFromFolderItemId() == -200019L) {
            return 2;
        } else if (getFromFolderItemId() == -200035L
                || getFromFolderItemId() == -200039L) {
            return 4;
        } else if (getFromFolderItemId() == -200022L
                || getFromFolderItemId() == -200038L) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Chooses the requested pixel size from screen density: 1 or less gives 64, exactly 1.5 gives
     * 80, 3 or more gives 160, anything else gives 100; for example 2.0 or 2.5 gives 100.
     */
    private int getMailAvatarSize() {
        float dpi = WwUtil.getDesity();
        if (dpi <= 1) {
            return 64;
        } else if (dpi == 1.5) {
            return 80;
        } else if (dpi >= 3) {
            return 160;
        } else {
            return 100;
        }
    }

    protected ConversationItem.ConversationID getNickNameConversationID() {
        return null;
    }

    /**
     * Decides whether a row without a checkbox keeps empty space for one. Scene 126 single-select
     * type 2 rows with filter 32 always do; rows excluded from select-all and rows that already
     * show a checkbox do not; in multi-select mode, external converge rows outside scene 100 and
     * type 2 rows do.
     */
    private boolean isRemainCheckBoxHolder(ContactItem conversation) {
        if (126 == mSelectSence && conversation.mType == 2
                && mItemFilterType == 32 && !mMultiSelectMode) {
            return true;
        }
        if(isNotAllowSelectAll(conversation)){
            return false;
        }
        if (isItemShowCheckBox(conversation)) {
            return false;
        }

        if (!isMultiSelectMode()) {
            return false;
        }

        if (mSelectSence != 100 && conversation.isExternalConverge()) {
            return true;
        }

        if (conversation.mType != 2) {
            return false;
        }

        return true;
    }

    /**
     * Returns false when either row is null and true in every other case.
     */
    static boolean shouldShowTitleDivider(ContactItem contact, ContactItem nextContact) {
        if ((null == contact) || (null == nextContact)) {
            return false;
        }
        if (nextContact.mSectionIndex != null) {


            return true;
        }

        return true;
    }

    /**
     * Header rows and the last row always get a bottom divider. The checks are ordered so
     * nextContact is known to be non-null before its fields are read; each later case also returns
     * true.
     */
    static boolean shouldShowBottomDivider(ContactItem contact, ContactItem nextContact) {
        if ((null == contact)) {
            return false;
        }
        if (contact.getViewType() == 0
                || 4 == contact.getViewType() ) {
            return true;
        }

        if (null == nextContact && contact != null) {
            return true;
        }
        if (nextContact.getViewType() == 2) {
            return true;
        }

        if ((4 == contact.mType)
                && (ContactItem.ContactSpecialItemId.isSepcialSectionHeader(contact.getItemId()))) {
            return true;
        }

        if ((4 == nextContact.mType)
                && (ContactItem.ContactSpecialItemId.isSepcialSectionFooter(nextContact.getItemId()))) {
            return true;
        }

        if (1 == nextContact.getViewType() && nextContact.mSectionIndex != null) {


            return true;
        }

        return true;
    }

    /**
     * Same ordering as shouldShowBottomDivider, but special section headers, rows followed by
     * special section footers, and rows whose next row has no section index get false.
     */
    static boolean shouldBottomDividerWide(ContactItem contact, ContactItem nextContact) {
        if ((null == contact)) {
            return false;
        }
        if (contact.getViewType() == 0
                || 4 == contact.getViewType()) {
            return true;
        }

        if (null == nextContact && contact != null) {
            return true;
        }
        if (nextContact.getViewType() == 2) {
            return true;
        }

        if ((4 == contact.mType)
                && (ContactItem.ContactSpecialItemId.isSepcialSectionHeader(contact.getItemId()))) {
            return false;
        }

        if ((4 == nextContact.mType)
                && (ContactItem.ContactSpecialItemId.isSepcialSectionFooter(nextContact.getItemId()))) {
            return false;
        }

        if (nextContact.mSectionIndex != null) {


            return true;
        }

        return false;
    }

    /**
     * Only type 1 rows that start a section, meaning they carry a section index, draw a top
     * divider.
     */
    static boolean shouldShowTopDivider(ContactItem contact) {
        if ((null == contact)) {
            return false;
        }
        if (1 == contact.getViewType() && contact.mSectionIndex != null) {


            return true;
        }

        return false;
    }

    protected boolean isForceEllipsizeSuffix() {
        return true;
    }

    /**
     * Subclasses can return true to mark a row as a recent call when its name is built.
     */
    protected boolean isRecentPstnCall(ContactItem contact) {
        return false;
    }

    public void setHasDetail(boolean hasDetail) {
        mHasDetail = hasDetail;
    }

    public void setCheckBoxClickListener(View.OnClickListener listener) {
        mCheckBoxClickListener = listener;
    }

    /**
     * Collects every type 1 row and selects them all, or clears them all when isAllSelected
     * already holds. Returns the rows passed on, or null when the list has no type 1 rows.
     */
    public List<ContactItem> selectAll() {
        List<Integer> positions = new ArrayList<Integer>();
        boolean isAllSelected = isAllSelected();
        for (int i = 0; i < getCount(); ++i) {
            ContactItem contact = (ContactItem) getItem(i);
            if (null != contact && contact.mType == 1) {
                positions.add(i);
            }
        }
        // all members already selected: unselect them, otherwise select them
        return selectAllItem(positions, !isAllSelected);
    }

    /**
     * Toggles every row whose type is in types (all types when null), skipping null, disabled,
     * fixed and already-matching rows, users without direct chat permission, and outside-only
     * users when the company disallows outside friends. When selecting, the whole batch is
     * rejected if it would pass the limit: nothing changes and false is returned. Otherwise the
     * changes are applied, the list redraws, the callback gets the changed rows, and true is
     * returned.
     */
    public boolean setAllItemSelected(Set<Integer> types, boolean isChecked,
                                      CommonSelectFragment.ICommonFragmentSelectCallback callback) {
        List<ContactItem> changedList = new ArrayList<ContactItem>();
        int count = getCount();
        for (int i = 0; i < count; ++i) {
            ContactItem contact = (ContactItem) getItem(i);
            if (null == contact) {
                continue;
            }
            if (null != types && !types.contains(contact.mType)) {
                continue;
            }
            if (isItemDisable(contact) || isItemSelectedFixed(i) || isItemSelected(i) == isChecked) {
                continue;
            }
            if (contact.getUser() != null && ContactManager.checkChatPermissionSync(contact.getUser())
                    != ContactManager.ChatPermissionCheckResult.DirectChat) {
                WwLog.i(TAG, "setAllItemSelected", contact.getUser().toStringVidName(), "无法直接聊天，全选跳过此人");
            } else if (!EnterpriseManagerEngine.isCorpAllowOutFriend() && contact.getUser() != null
                    && contact.getUser().isOnlySaasUser()) {
                WwLog.i(TAG, "setAllItemSelected", contact.getUser().toStringVidName(), "个人无外联权限，无法选择外部联系人");
            } else {
                changedList.add(contact);
            }
        }
        // The limit is checked only when selecting, since clearing can never exceed it.
        if (isChecked && isExceedMaxSelect(mSelectSence, changedList)) {
            return false;
        }
        handleAllItemSelect(changedList, isChecked);
        notifyDataSetChanged();
        if (null != callback) {
            callback.onFragmentBatchSelectChange(changedList, isChecked);
        }
        return true;
    }

    /**
     * Maps positions to rows, dropping nulls, then applies the same checked state to all; returns
     * null for a null or empty position list.
     */
    public List<ContactItem> selectAllItem(List<Integer> positions, boolean isChecked) {
        if (null == positions || positions.size() <= 0) {
            return null;
        }
        List<ContactItem> contactList = new ArrayList<ContactItem>();
        for (int i = 0; i < positions.size(); ++i) {
            ContactItem contact = (ContactItem) getItem(positions.get(i));
            if (null != contact) {
                contactList.add(contact);
            }
        }
        handleAllItemSelect(contactList, isChecked);
        notifyDataSetChanged();
        return contactList;
    }

    /**
     * The batch goes to the host activity only when the context is a CommonSelectActivity; the
     * change callback fires for any non-empty list.
     */
    private void handleAllItemSelect(List<ContactItem> contactList, boolean isChecked) {
        if (null == contactList || contactList.size() <= 0) {
            return;
        }
        if (mContext instanceof CommonSelectActivity) {
            ((CommonSelectActivity) mContext).updateAllItemSelect(contactList, isChecked);
        }
        if (null != mSelectChangedCallback) {
            mSelectChangedCallback.onItemSelectChangedChange();
        }
    }

    /**
     * True when no type 1 row is left unselected among those that allow direct chat and are
     * enabled; a list with no such rows also counts as all selected.
     */
    public boolean isAllSelected() {
        for (int i = 0; i < getCount(); ++i) {
            ContactItem contact = (ContactItem) getItem(i);
            if (null != contact && contact.mType == 1 && !isItemSelected(i)
                    && ContactManager.checkChatPermissionSync(contact.getUser())
                    == ContactManager.ChatPermissionCheckResult.DirectChat
                    && !isItemDisable(contact)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike isAllSelected, this ignores chat permission and returns false when there is nothing
     * to select, so an empty or all-fixed list is not reported as selected.
     */
    public boolean isAllItemSelected(Set<Integer> types) {
        boolean hasSelectableItem = false;
        for (int i = 0; i < getCount(); ++i) {
            if (isItemSelectedFixed(i)) {
                continue;
            }
            ContactItem contact = (ContactItem) getItem(i);
            if (null != contact && !isItemDisable(contact) && (null == types || types.contains(contact.mType))) {
                if (!isItemSelected(i)) {
                    return false;
                }
                hasSelectableItem = true;
            }
        }
        return hasSelectableItem;
    }

    /**
     * Per-row holder attached to each CommonListItemView, keeping the item and its main text so
     * the name can be redrawn when unit data arrives later.
     */
    static class ViewHolder {

        public CommonListItemView itemView = null;
        public String phoneNumber;
        public long contactId;
        public CommonSelectAdapter adapter;
        public ContactItem item;
        public CharSequence mainInfo;

        private List<String> mImageUrls = new ArrayList<String>();
        /**
         * Uses the first non-null user of a successful result and ignores errors, empty arrays and
         * the rest of the array.
         */
        public final IGetUserByIdCallback updateByUserCallback = new IGetUserByIdCallback() {
            @Override
            public void onResult(int errorCode, User[] paramArrayOfUser) {
                do {
                    if (errorCode != 0) {
                        break;
                    }
                    if ((paramArrayOfUser == null) || (paramArrayOfUser.length <= 0)) {
                        break;
                    }
                    int size = paramArrayOfUser.length;
                    for (int i = 0; i < size; i++) {
                        if (paramArrayOfUser[i] == null) {
                            continue;
                        }
                        updateByUser(paramArrayOfUser[i]);
                        return;
                    }
                } while (false);
            }
        };

        /**
         * Unit names are shown only in government mode and only once an item is bound.
         */
        private boolean isNeedUnitName() {
            return WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernment() && item != null;
        }

        /**
         * Rows for departments or conversations marked cross-deploy use the tagged title; others
         * get the main text with the item's suffix text, colour and icon.
         */
        private void refreshItemView(String name) {
            if ((item.mDepartment != null && DepartmentService.getDepartmentService().IsNeedShowCrossDeployDepartmentTag(item.mDepartment.getRemoteId())) ||
                    (item.mConvsationItem != null && item.mConvsationItem.isCrossDeployConv())) {
                itemView.setTitleWithCrossDeployTag(name);
            } else {
                itemView.setMainInfo(name, item.getMainTextSuffix(), item.getMainTextSuffixColorResId(), item.getMainTextSuffixIconResId());
            }
        }

        /**
         * Draws the plain name first, then in government mode appends the main unit name. When no
         * name is cached and no fetch has run, it requests one and redraws on arrival, ignoring an
         * empty result; otherwise it redraws at once with the cached name.
         */
        public void refreshName() {
            refreshItemView(mainInfo.toString());
            if (isNeedUnitName()) {
                String name = UnitFactory.getSuffixMainUnitName(item).toString();
                if (TextUtils.isEmpty(name) && item.getMainUnitInfo() == null
                        && !UnitFactory.itemHasGetUnit(item)) {
                    UnitFactory.getSuffixMainUnitName(item, true, item.getItemId(),
                            mainUnitName -> {
                                if (TextUtils.isEmpty(mainUnitName)) return;
                                refreshItemView(UnitFactory.getConcatEllipseNameIfNeed(mainUnitName, mainInfo.toString()));
                            });
                } else {
                    refreshItemView(UnitFactory.getConcatEllipseNameIfNeed(name, mainInfo.toString()));
                }
            }
        }

        /**
         * Applies a new avatar URL only when it is non-blank, the user's mobile equals phoneNumber
         * and a view is attached. A visible avatar, or a missing adapter, is updated in place;
         * otherwise the adapter redraws the whole list.
         */
        private void updateByUser(User paramUser) {
            do {
                if (paramUser == null) {
                    break;
                }
                UserInfo localUserInfo = UserInfo.getUserInfoFromUser(paramUser, null);
                if (localUserInfo == null) {
                    break;
                }
                String newPicUrl = localUserInfo.mHeadUrl;
                if ((TextUtil.isNullOrEmptyWithTrim(newPicUrl))
                        || !phoneNumber.equals(localUserInfo.mMobile)
                        || (itemView == null)) {
                    break;
                }
                mImageUrls.clear();
                mImageUrls.add(newPicUrl);
                if (itemView.isHeadImageVisible() || adapter == null) {
                    itemView.setPhotoList(mImageUrls, R.drawable.contact_avatar_default, false, -1);
                    break;
                }
                adapter.notifyDataSetChanged();
            } while (false);
        }
    }

    public interface ICommonSelectChangedCallback {

        void onItemSelectChangedChange();
    }

    /**
     * One listener at a time; setting a new one replaces the old, and null removes it.
     */
    public void setOnCommonSelectChangedCallback(ICommonSelectChangedCallback cb) {
        mSelectChangedCallback = cb;

    }

    private ICommonSelectChangedCallback mSelectChangedCallback = null;

    /**
     * Null and deleted rows are always disabled; other rows are disabled only when the host
     * activity says so.
     */
    protected boolean isItemDisable(ContactItem data) {
        if (null == data) {
            return true;
        }
        if (data.isUserDelete()) {
            return true;
        }

        if (mContext instanceof CommonSelectActivity) {
            return ((CommonSelectActivity) mContext).isItemDisabled(data);
        }

        return false;
    }

    /**
     * Answers through the callback whether a row can be opened. Non-type-2 rows always can. In
     * scene 126 with root skipping, top-level departments are refused outside government mode;
     * without filter bit 8 any department opens; otherwise it opens only if it has child
     * departments, checked locally or by loading its sub-items. The raw department data source
     * refuses, and everything else opens.
     */
    public void canOpenDepartment(final ContactItem data, final CanOpenDepartmentCallback callback) {
        boolean enableOpen = ((null != data) && (data.mType == 2));
        if (!enableOpen) {
            callback.onResult(true);
            return;
        }
        // mSelectParams must be non-null for type 2 rows here, since it is read without a check.
        if ((mSelectSence == 126) && mSelectParams.loadDepartmentAutoSkipRoot) {
            Department department = data.mDepartment;
            if (null != department) {
                WwDepartment.Department departmentInfo = department.getInfo();
                if (!WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernment()) {
                    if ((null != departmentInfo)
                            && (departmentInfo.parentDepartmentRemoteId == 0L)) {
                        callback.onResult(false); //坚决不允许选顶层部门
                        return;
                    }
                }

            }

            if (!WwUtil.hasBit(mItemFilterType, 8L)) {
                callback.onResult(true);
                return;
            }

            if (null == department) {
                callback.onResult(false);
                return;
            }

            // A local child count answers at once; otherwise the sub-items are loaded and the
            // department opens if any of them is itself a department.
            if (department.getChildDepartmentsCount() > 0) {
                callback.onResult(true);
            } else {
                ContactDataHelper.getContactDepartmentsSub(department, new ContactDataHelper.IGetContactAndDepartmentsCallback() {
                    @Override
                    public void onGetContactAndDepartments(Department parentDepartment, List<ContactItem> contactList, long[] errorCodeArray) {

                        if ((null == contactList) || (contactList.size() <= 0)) {
                            callback.onResult(false);
                        } else {

                            for (ContactItem item : contactList) {
                                if (null != item.mDepartment) {
                                    callback.onResult(true);
                                    return;
                                }
                            }

                            callback.onResult(false);
                        }
                    }

                }, 0L, 1000);
            }
        } else if (mSelectParams.indexPageDataSourceType == SelectFactoryConstant.IndexDataType.RawDepartment.ordinal()) {
            // With the raw department data source, type 2 rows never open.
            callback.onResult(false);
        } else {
            callback.onResult(true);
        }
    }

    /**
     * Detail updater for unit group rows; it shows the user's cached group unit path and fetches
     * it when missing.
     */
    private ItemViewDetailUpdater mUnitGroupDetailUpdater = new ItemViewDetailUpdaterCommon(this) {
        @Override
        public CharSequence getDetailInfo(ContactItem key) {
            return key.mUser.getGroupUnitPath();
        }

        @Override
        public boolean onAsyncUpdate(ContactItem key) {
            // Without a service no request starts, and false tells the caller nothing is pending.
            if (unitGroupService == null) return false;
            WwLog.d(CommonSelectAdapter.this.TAG, "GetPathsByUser remoteId", key.mUser.getRemoteId());
            DepartmentManager.getInstance().GetPathsByUser(unitGroupService, key.mUser, needUnitFilter, (errorCode, result) -> {
                WwLog.d(CommonSelectAdapter.this.TAG, "GetPathsByUser end remoteId", key.mUser.getRemoteId(), "path", result);
                // The path is stored on the user so later binds read it through getDetailInfo.
                key.mUser.setGroupUnitPath(result);
                asyncUpdateComplete(key);
            });
            return true;
        }
    };

    /**
     * Detail updater for a user's main department path in search results; the path depends on the
     * search key, so results from an older key are thrown away.
     */
    private ItemViewDetailUpdater mMainDeptPathDetailUpdater = new ItemViewDetailUpdaterCommon(this) {
        // Search key the stored paths belong to; getDetailInfo shows nothing until it matches the
        // current key.
        private String lastSearchKey = null;

        @Override
        public CharSequence getDetailInfo(ContactItem key) {
            if (!TextUtils.equals(lastSearchKey, CommonSelectFragment.mSearchKey)) {
                return "";
            }
            return key.mUser.getMainDeptPathBySearch();
        }

        @Override
        public boolean onAsyncUpdate(ContactItem key) {
            if (unitSearchService == null) return false;
            WwLog.d(CommonSelectAdapter.this.TAG, "setUserMainDeptPath remoteId", key.mUser.getRemoteId());
            // Captures the key at request time to compare it when the result comes back.
            final String taskSearchKey = CommonSelectFragment.mSearchKey;
            // Records the start state itself and returns false below, so callers that record the
            // state only on a true result, like mDeptPathDetailUpdater.update, do not record it
            // again.
            recordStartState(key);
            unitSearchService.setUserMainDeptPath(key, (errorCode, data, result) -> {
                WwLog.d(CommonSelectAdapter.this.TAG, "setUserMainDeptPath end remoteId", key.mUser.getRemoteId(), "result", result);
                // If the key changed while the request ran, the result is dropped and the request
                // is sent again with the current key.
                if (TextUtils.equals(taskSearchKey, CommonSelectFragment.mSearchKey)) {
                    key.mUser.setMainDeptPathBySearch(result);
                    asyncUpdateComplete(key);
                    lastSearchKey = taskSearchKey;
                    removeTaskState(key);
                } else {
                    onAsyncUpdate(key);
                }
            }, CommonSelectFragment.mSearchKey);
            return false;
        }
    };

    /**
     * Detail updater for a department chain path shown on type 5 search results.
     */
    private ItemViewDetailUpdater mDeptPathDetailUpdater = new ItemViewDetailUpdaterCommon(this) {
        @Override
        public CharSequence getDetailInfo(ContactItem key) {
            return key.mUser.getDeptChainPath();
        }

        // Rows without a user get an empty detail. Task state 2 shows the cached path; any other
        // state clears the line, and only state 0 starts a request, so rows already loading are
        // not asked for again.
        @Override
        public void update(ContactItem key, CommonListItemView itemView) {
            if (key.mUser == null) {
                itemView.setDetailInfo("");
                return;
            }
            int taskState = getTaskState(key);
            if (taskState == 2) {
                itemView.setDetailInfo(getDetailInfo(key));

            } else {
                itemView.setDetailInfo("");
                if (taskState == 0) {
                    if (onAsyncUpdate(key)) {
                        recordStartState(key);
                    }
                }
            }
        }

        @Override
        public boolean onAsyncUpdate(ContactItem key) {
            if (unitSearchService == null) return false;
            WwLog.d(CommonSelectAdapter.this.TAG, "setDeptChainPath remoteId", key.mUser.getRemoteId());
            unitSearchService.setDeptChainPath(key, (errorCode, data, result) -> {
                WwLog.d(CommonSelectAdapter.this.TAG, "setDeptChainPath remoteId", key.mUser.getRemoteId(), "result", result);
                // The result is converted with toString, so a null result would throw here.
                key.mUser.setDeptChainPath(result.toString());
                asyncUpdateComplete(key);
            });
            return true;
        }
    };

    /**
     * Redraw task handed to items through setCommonSelectNotifyTask so they can refresh the list.
     */
    private final Runnable commonSelectNotifyTask = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    /**
     * Base for the three detail updaters: it gives them the current row list and the bound
     * ListView through weak references, so they do not keep the adapter or list alive.
     */
    abstract static class ItemViewDetailUpdaterCommon extends ItemViewDetailUpdater {
        private WeakReference<CommonSelectAdapter> mAdapter;

        ItemViewDetailUpdaterCommon(CommonSelectAdapter adapter) {
            mAdapter = new WeakReference<>(adapter);
        }

        /**
         * Static, so every adapter instance shares it and the most recent newView registration
         * wins.
         */
        private static WeakReference<ListView> mListView;

        public static void setListView(ListView listView) {
            mListView = new WeakReference<>(listView);
        }

        @Override
        public ListView getListView() {
            // Null until newView has registered a list, and null once the list has been collected.
            if (mListView == null) {
                return null;
            }
            return mListView.get();
        }

        @Override
        public List<ContactItem> getContactItemList() {
            CommonSelectAdapter adapter = mAdapter.get();
            // Returns null once the adapter has been collected; otherwise the adapter's live
            // backing list.
            return adapter != null ? adapter.mDataList : null;
        }
    }
}
