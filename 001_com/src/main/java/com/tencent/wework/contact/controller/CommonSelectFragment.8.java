package com.tencent.wework.contact.controller;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.CollectionUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.FragmentUtil;
import com.tencent.wework.common.utils.Safely;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.CommonSelectDataSourceHelper;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.DataSearchHelper;
import com.tencent.wework.contact.views.ContactIndexTitleView;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.msg.model.UnitGroupService;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("ValidFragment")
public class CommonSelectFragment extends SuperFragment implements View.OnClickListener, AdapterView.OnItemClickListener, FragmentUtil.IBackStackFragment, TopBarView.IOnButtonClickedListener, TopBarView.IOnTopBarDoubleClickedListener, CommonSelectAdapter.ICommonSelectChangedCallback, CommonSelectConstants, IOnInterruptItemClickDelegate, DataSearchHelper.IDataSearchResultCallback {
    /**
     * Static, so one key is shared by every instance of this fragment and outlives any single one.
     * A new instance starts with the previous key until it is replaced.
     */
    public static String mSearchKey = null;
    protected SuperActivity mActivity;
    protected SuperListView mContactListView = null;

    protected ContactIndexTitleView mIndexView = null;

    protected CommonSelectAdapter mDataAdapter = null;

    protected TopBarView mTopBarView = null;

    protected CommonSelectParams mSelectParams = null;

    /**
     * Bit set of search requests still pending for the current key. Only isLastSearchResp reads
     * it, and only in scene 104.
     */
    private int mSearchRequestCodeMask = 0;
    protected String[] mIndexTitles;
    protected List<ContactItem> mSearchResultList = new ArrayList<ContactItem>(10);

    protected boolean mInSearchModel = false;

    protected DataSearchHelper mSearchHelper = null;
    protected ServerSearchHelper mServerSearchHelper = null;

    protected TextView mIndexDialog = null;

    protected int mOutFriendType;
    private long mFolderItemId;
    private UnitGroupService unitGroupService;
    private boolean isUnitGroup;
    private boolean mIsSearching;
    private List<ContactItem> mContactItemList;
    private List<ContactItem> mAllSearchResultUser;
    private List<ContactItem> mAllSearchResultConv;

    private void searchDataForGroup(){
        ConversationItem item = null;
        long cid = 0L;
        // A folder id of 0 means no folder, so the conversation id from the params is searched
        // instead.
        if (!mSelectParams.isSupportChooseGroupMember || mFolderItemId == 0L) {
            cid = mSelectParams.mConvId;
        } else {
            cid = mFolderItemId;
        }
        item = ConversationEngine.getInstance().getConversationItem(cid);
        if (item != null) {
            // Searches at most 100 members of that conversation. Nothing is searched when the
            // conversation is not found.
            mSearchHelper.searchInConversation(mSearchKey, item.getConversation(), 100);
        }
    }

    public boolean isManualSort() {
        ConversationItem item = null;
        if (mSelectParams != null) {
            item = ConversationEngine.getInstance().getConversationItem(mSelectParams.mConvId);
        }
        // False when there are no params yet or the conversation is not found.
        return null != item && item.isManualSort();
    }

    /**
     * Returns true only when the key is unchanged, ignoring case, so nothing needs redoing. A null
     * text never counts as unchanged. Any new key drops all pending request bits. A null or empty
     * key also leaves search state, empties the results and redraws.
     */
    private boolean handleSearchKeyChanged(String text) {
        if (text != null && text.equalsIgnoreCase(mSearchKey)) {
            return true;
        }
        mSearchKey = text;
        mSearchRequestCodeMask = 0;
        if (StringUtil.isNullOrEmpty(mSearchKey)) {
            mIsSearching = false;
            WwLog.w("CommonSelectFragment", "invalid params", mSelectParams);
            mSearchResultList.clear();
            updateData();
            refreshView();
        }

        return false;
    }

    private void clearSearchKey() {
        if (mInSearchModel) {
            mTopBarView.clearSearchKey();
        }
    }

    private boolean canSearchSaas(){
        return WwUtil.IWWUTIL_DELEGATE.ww248CloudService() && EnterpriseManagerEngine.isCloudServiceOpenOutContact();
    }

    /**
     * In the listed scenes, the first entry for the logged-in account is removed from the list
     * passed in, so the caller's list changes too. In scenes 116, 118, 120, 2001 and 2002,
     * non-members and role-excluded members are dropped, but only when the conversation exists.
     * For example, 2001 drops sub-admins, 2002 keeps only sub-admins, 116 drops the creator, and
     * 118 drops both.
     */
    private List<ContactItem> filterSearchResultUserList(List<ContactItem> source) {
        ContactItem loginContactItem = null;
        if ((null != source) && ((103 == mSelectParams.mSelectSence)
                || (105 == mSelectParams.mSelectSence)
                || (107 == mSelectParams.mSelectSence)
                || (116 == mSelectParams.mSelectSence)
                || (118 == mSelectParams.mSelectSence)
                || (119 == mSelectParams.mSelectSence)
                || (120 == mSelectParams.mSelectSence)
                || (109 == mSelectParams.mSelectSence)
                || (2001 == mSelectParams.mSelectSence)
                || (2002 == mSelectParams.mSelectSence))) {
            for (ContactItem item : source) {
                if (AccountHelper.isLoginContact(item)) {
                    loginContactItem = item;
                    break;
                }
            }
        }

        if (null != loginContactItem) {
            source.remove(loginContactItem);
        }

        // 过滤非成员
        ConversationItem conv = ConversationEngine.getInstance().getConversationItem(mSelectParams.mConvId);
        List<ContactItem> filter = new ArrayList<>();
        if (null != source) {
            for (ContactItem item : source) {
                if ((!mSelectParams.isNeedOutFriendFolder && null != item.mUser
                        && !AccountHelper.isCurrentEnterpriseUser(item.mUser)
                        && !canSearchSaas())
                        || (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()
                            && (2001 == mSelectParams.mSelectSence || 2002 == mSelectParams.mSelectSence)
                            && item.isOutFriend())
                        || (null != conv && (2001 == mSelectParams.mSelectSence
                            || 2002 == mSelectParams.mSelectSence
                            || 118 == mSelectParams.mSelectSence
                            || 120 == mSelectParams.mSelectSence
                            || 116 == mSelectParams.mSelectSence)
                            && ((2001 == mSelectParams.mSelectSence && conv.isGroupSubAdmin(item.getUser().getRemoteId()))
                            || (2002 == mSelectParams.mSelectSence && !conv.isGroupSubAdmin(item.getUser().getRemoteId()))
                            || (118 == mSelectParams.mSelectSence && (conv.getCreatorId() == item.getUser().getRemoteId() || conv.isGroupSubAdmin(item.getUser().getRemoteId())))
                            || (116 == mSelectParams.mSelectSence && conv.getCreatorId() == item.getUser().getRemoteId())
                            || (120 == mSelectParams.mSelectSence && conv.isGroupSubAdmin(item.getUser().getRemoteId()))
                            || (!conv.hasMember(item.getUser().getRemoteId()))))
                ) {
                    continue;
                }
                filter.add(item);
            }
        }

        return filterContactItems(filter);
    }

    /**
     * Returns null, not an empty list, for null or empty input. It iterates the original and
     * removes from a copy so the loop is not disturbed.
     */
    private List<ContactItem> filterSearchResultConvList(List<ContactItem> source) {
        List<ContactItem> result = null;
        if (source != null && source.size() > 0) {
            List<ContactItem> filter = new ArrayList<>(source);
            for (ContactItem item : source) {
                if (item.mConvsationItem != null && item.mConvsationItem.isAppConvItem()) {
                    filter.remove(item);
                }
            }
            result = filter;
        }

        return result;
    }

    /**
     * Drops nulls and type 2 items. Always returns a new list, empty for null or empty input.
     */
    private List<ContactItem> removeDepartments(List<ContactItem> items) {
        List<ContactItem> list = new ArrayList<>();
        if (null == items || items.size() == 0) {
            return list;
        }
        for(ContactItem item : items) {
            if (item != null) {
                if (item.mType != 2) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Results are merged into everything gathered so far for the search, without duplicates. A
     * result whose key no longer matches mSearchKey only redraws from the current data and adds
     * nothing to the visible list.
     */
    @Override
    public void onDataSearchResultCallback(DataSearchHelper.DataSearchResult result) {

        mIsSearching = false;

        if (mSelectParams.mSelectSence == 102) {
            result.userList = removeDepartments(result.userList);
        }
        List<ContactItem> userList = result.userList;
        List<ContactItem> convList = result.convList;

        List<ContactItem> combinedList1 = DataSearchHelper.mergeDeduplicate(mAllSearchResultUser, result.userList);
        List<ContactItem> combinedList2 = DataSearchHelper.mergeDeduplicate(mAllSearchResultConv, result.convList);

        mAllSearchResultUser = CollectionUtil.copy(combinedList1);
        mAllSearchResultConv = CollectionUtil.copy(combinedList2);

        mSearchResultList.clear();
        // Clears request bit 1 only if this response belongs to the current key. Stale responses
        // leave the mask alone.
        clearSearchRequestCodeFlag(mSearchHelper.getSearchKey(), 1);

        if (mSearchKey == null || !mSearchKey.equals(mSearchHelper.getSearchKey())) {
            updateData();
            refreshView();
        } else {
            List<ContactItem> filterUserList = filterSearchResultUserList(combinedList1);
            List<ContactItem> filterConvList = filterSearchResultConvList(combinedList2);

            boolean canSearchNet = mSelectParams.mSelectCanSearchNet;
            if (102 == mSelectParams.mSelectSence) {
                addSearchResultList(filterUserList, -1001);
                addSearchResultList(filterConvList, -1002);

            } else if (126 == mSelectParams.mSelectSence) {
                addSearchResultList(filterUserList, Integer.MAX_VALUE);

            } else {
                // && binds first: the conversation section shows for type 21 with group-member
                // choice, or for type 101 on its own.
                if (mOutFriendType == 21 && mSelectParams.isSupportChooseGroupMember || mOutFriendType == 101) {
                    addSearchResultList(filterConvList, -1002);
                }
                mSearchResultList.addAll(ContactListUtil.Companion.buildUserDepartmentList(filterUserList));
            }

            // 全员群消息搜索过滤处理
            if (isUnitGroup) {
                // Replaces the list object itself, so any other reference to the old list stops
                // seeing updates.
                mSearchResultList = unitGroupService.handleGroupSearchResult(mSearchResultList, mContactItemList);
            }

            // Runs after the unit-group step, which can reorder the list, so the header check sees
            // the final order.
            fixSearchResultListHeaderInBottom();

            updateData();
            refreshViewAfterSearch();
            // Waits 200 ms before the server check when nothing matched locally, and 500 ms
            // otherwise.
            mServerSearchHelper.checkNeedPostCheckTask("onDataSearchResultCallback", Safely.size(mSearchResultList) == 0 ? 200L : 500L, false, canSearchNet);
        }
    }

    /**
     * The list must start with a type 4 header. If it does not but the last item is one, that item
     * is moved to the front. Any other order is only logged.
     */
    private void fixSearchResultListHeaderInBottom() {
        if (mSearchResultList == null || mSearchResultList.size() <= 0 || mSearchResultList.get(0).mType == 4) {
            return;
        }

        WwLog.e("CommonSelectFragment", "fixSearchResultListHeaderInBottom 列表第一个元素竟然不是 HEADER");
        if (mSearchResultList.get(mSearchResultList.size() - 1).mType == 4) {
            ContactItem header = mSearchResultList.remove(mSearchResultList.size() - 1);
            mSearchResultList.add(0, header);
            WwLog.e("CommonSelectFragment", "fixSearchResultListHeaderInBottom 出现了header在列表底部的问题，fix");
        }
    }

    private int getSearchResultCount() {
        int count = CollectionUtil.getSizeSafely(mAllSearchResultUser) + CollectionUtil.getSizeSafely(mAllSearchResultConv);

        return count;
    }

    /**
     * Sets the bit only for the current key and clears it otherwise. Example: a mask of 1 with
     * add(current, 2) becomes 3, and add(otherKey, 1) turns it into 2.
     */
    protected void addSearchRequestCodeFlag(String searchKey, int requestCodeFlag) {
        if (searchKey != null && searchKey.equals(mSearchKey)) {
            mSearchRequestCodeMask |= requestCodeFlag;
        } else {
            mSearchRequestCodeMask &= ~requestCodeFlag;
        }
    }

    protected void clearSearchRequestCodeFlag(String searchKey, int requestCodeFlag) {
        if (searchKey != null && searchKey.equals(mSearchKey)) {
            mSearchRequestCodeMask &= ~requestCodeFlag;
        } else {
            return;
        }
    }

    /**
     * Every scene but 104 treats each response as the last one. Scene 104 waits until no request
     * bit is left.
     */
    protected boolean isLastSearchResp() {
        if (104 != mSelectParams.mSelectSence
                || mSearchRequestCodeMask == 0) {
            return true;
        }
        return false;
    }

    /**
     * A header of the given type goes in only when at least one item survives filtering, so empty
     * sections get no header.
     */
    protected void addSearchResultList(List<ContactItem> contactList, int headerType) {
        List<ContactItem> filterList = filterContactItems(contactList);
        if (filterList != null && filterList.size() > 0) {
            ContactItem headerItem = new ContactItem(headerType, 0);
            mSearchResultList.add(headerItem);
            Log.i("CommonSelectFragment", "addSearchResultList 添加了 header: " + headerType);
            mSearchResultList.addAll(filterList);
        }
    }

    /**
     * Never returns null. With filter type 0 it can return the source list itself rather than a
     * copy. In scenes 118 and 120, the group-manager check replaces the item filter flags
     * entirely.
     */
    private List<ContactItem> filterContactItems(List<ContactItem> source) {
        List<ContactItem> temp = new ArrayList<>(20);
        if (null == source) {
            return temp;
        }

        // 跨部署相关
        if (WwUtil.IWWUTIL_DELEGATE.ww246ServerCrossdeploy()) {
            if (mSelectParams.isFromMeeting && mSelectParams.mSelectSence == 100) {
                List<ContactItem> filteredList = new ArrayList<>(source.size());
                for (ContactItem item : source) {
                    if (item.mConvsationItem != null && item.mConvsationItem.isCrossDeployConv()) {
                        continue;
                    } else {
                        filteredList.add(item);
                    }
                }
                // If every item was a cross-deploy conversation, the empty list is returned before
                // any other filter runs.
                if (filteredList.isEmpty()) {
                    return filteredList;
                }
                source = filteredList;
            }
        }

        if (filterGroupManagerSence()) {
            for (ContactItem item : source) {
                if (isFilterGroupManagerItemValid(item)) {
                    temp.add(item);
                }
            }
            return temp;
        } else if (mSelectParams.mItemFilterType == 0) {
            return  source;
        } else {
            WwLog.d("CommonSelectFragment", "filterContactItems, filterType:", mSelectParams.mItemFilterType);

            for (ContactItem item : source) {
                if (isContactItemValid(item)) {
                    temp.add(item);
                }
            }
            return temp;
        }
    }

    private boolean filterGroupManagerSence() {
        return mSelectParams.mSelectSence == 120 ||
                mSelectParams.mSelectSence == 118;
    }

    /**
     * Only scene 120 drops sub-admins. Scene 118 keeps every item here.
     */
    private boolean isFilterGroupManagerItemValid(ContactItem item) {
        return !(mSelectParams.mSelectSence == 120
                && GroupSettingEngine.getInstance().isGroupSubAdmin(item.getUser().getRemoteId()));
    }

    /**
     * Non-user items always pass. A user passes only if their mail is not hidden and the alias is
     * non-empty.
     */
    private boolean isContactMailValid(ContactItem item) {
        if (item == null) {
            return false;
        }

        if (item.mType != 1) {
            return true;
        }

        ConversationEngineDefine.UserAbstract temp = ConversationEngineDefine.UserAbstract.getTemp(item.getUser());
        if (temp.isContactHideMail()) {
            return false;
        }

        return !(StringUtil.isNullOrEmpty(item.mUser.getInfo().alias));
    }

    /**
     * A user passes when the mobile is blank, hidden or filled in.
     */
    private boolean isContactPhoneMobileValid(ContactItem item) {
        if (item == null) {
            return false;
        }

        if (item.mType != 1) {
            return true;
        }

        ConversationEngineDefine.UserAbstract temp = ConversationEngineDefine.UserAbstract.getTemp(item.getUser());
        return temp.isMobileBlank() || temp.isHideMobile() || (item.mUser.getInfo().mobile != null && item.mUser.getInfo().mobile.length() > 0);
    }

    /**
     * mItemFilterType is a bit mask, and checks run in order. Most can only turn valid to false,
     * but flag 64 and the scene 126 rule can turn it back to true. Moving them changes the result.
     */
    private boolean isContactItemValid(ContactItem item) {
        boolean valid = true;

        // This one assigns directly rather than only clearing, so it has to stay first or it would
        // undo earlier rejections.
        if (isFilterType(mSelectParams.mItemFilterType, 2)) {
            valid = isContactPhoneMobileValid(item);
        }

        if (isFilterType(mSelectParams.mItemFilterType, 4)
                && !isHideContactPhoneMobile(item)) {
            valid = false;
        }

        if (isFilterType(mSelectParams.mItemFilterType, 1)) {
            if (!isContactMailValid(item)) {
                valid = false;
            } else if (isFilterType(mSelectParams.mItemFilterType, 128)) {
                if (item.getItemId() == AccountHelper.getVid()) {
                    valid = false;
                }
            }
        }

        if (isFilterType(mSelectParams.mItemFilterType, 16)
                && item.mType != 1
                && item.mType != 4) {
            valid = false;
        }

        // For users of the logged-in corp and for departments, this overrides earlier rejections.
        // If reading the corp id throws, valid stays as it was.
        if (isFilterType(mSelectParams.mItemFilterType, 64)) {
            try {
                long corpId = AccountHelper.getCorpId();
                if (item.mType == 1 && item.mUser != null) {
                    valid = (corpId == item.mUser.getCorpId());
                }else if (item.mType == 2 && item.mDepartment != null) {
                    valid = true;
                }
            } catch (Exception e) {
                WwLog.w("CommonSelectFragment", "isContactItemValid SELECT_FILTER_TYPE_CORP_ONLY err:", e.getMessage());
            }
        }

        if (isFilterType(mSelectParams.mItemFilterType, 8)
                && item.mType != 2 && item.mType != 4) {
            valid = false;
        }

        if (isFilterType(mSelectParams.mItemFilterType, 2048)
                && item.mUser != null) {
            if (com.tencent.wework.foundation.model.User.isWeixinXidUser(item.mUser.getRemoteId())) {
                valid = false;
            }
        }

        if (isFilterType(mSelectParams.mItemFilterType, 4096)
                && item.isExternalConverge()) {
            valid = false;
        }

        // Scene 126 with bit 2 of mFolderNotShow re-admits outside friends even if earlier flags
        // rejected them.
        if (mSelectParams.mSelectSence == 126
                && ((mSelectParams.mFolderNotShow & 2) != 0)) {
            if (item.mUser != null && item.mUser.isOutFriend()) {
                valid = true;
            }
        }

        // Checked last, so disabled external group conversations are rejected whatever the flags
        // decided.
        if (item.isGroupConversation() && item.mConvsationItem.isExternalGroup() && !mSelectParams.isOutGroupConvEnabled) {
            return false;
        }

        return valid;
    }

    /**
     * Non-user items return true. A user returns true only when the mobile is neither hidden nor
     * blank. Flag 4 keeps only items where this is true.
     */
    private boolean isHideContactPhoneMobile(ContactItem item) {
        if (item == null) {
            return false;
        }
        if (item.mType != 1) {
            return true;
        }
        ConversationEngineDefine.UserAbstract temp = ConversationEngineDefine.UserAbstract.getTemp(item.getUser());
        return !temp.isHideMobile() && !temp.isMobileBlank();
    }

    protected boolean isContactItemValid(ContactItem item, boolean isSearchList) {
        // The helper is called before the null check, so it can receive a null item.
        boolean valid = CommonSelectDataSourceHelper.isContactItemValid(item, mSelectParams, mFolderItemId);
        if (item == null) {
            return false;
        }

        return valid;
    }

    protected void forceListViewSetSelection(int position) {
        if (null == mContactListView) {
            return;
        }
        mContactListView.setSelection(position);
    }

    protected void handleLetterSelect(String text) {
        if (null == mContactListView) {
            return;
        }

        if (mIndexDialog != null) {
            // "%" is not shown in the dialog but is still used to find the list position.
            if (!"%".equals(text)) {
                mIndexDialog.setText(text);
            }
        }
        int pos = mDataAdapter.getFirstIndexItemPosition(text);
        forceListViewSetSelection(pos);
    }

    protected void showIndexTitleDialog() {
        // The letter dialog only appears while the index bar is visible.
        if (mIndexView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (mIndexDialog != null) {
            mIndexDialog.setVisibility(View.VISIBLE);
        }
    }

    protected void hideIndexTitleDialog() {
        mIndexDialog.setVisibility(View.GONE);
    }

    public void setIndexTitles(String[] indexTitles) {
        mIndexTitles = indexTitles;
    }

    public void updateIndexView() {
        if (null == mIndexView) {
            return;
        }

        // The index bar stays hidden in search mode and when there are no titles.
        if (mIndexTitles == null || mIndexTitles.length <= 0 || mInSearchModel) {
            mIndexView.setVisibility(View.GONE);
        } else {
            WwLog.i("CommonSelectFragment", "updateIndexView mIndexTitles=" + Arrays.toString(mIndexTitles));

            mIndexView.updateIndexTitle(mIndexTitles);
            mIndexView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTopBarDoubleClicked() {
        forceListViewSetSelection(0);
    }

    @Override
    public void onConfigChanged() {
        if (mDataAdapter != null) mDataAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTopResume() {
        updateTopBar();
        updateTopBarCount();
        if (mDataAdapter != null) mDataAdapter.notifyDataSetChanged();
        updateSelectedState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_cb: {
                if (v.getTag() != null) {
                    // The checkbox tag must be an Integer list position. An untagged view is
                    // ignored.
                    onSingleItemSelected((Integer) v.getTag());
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * False for null or non-type-2 items, and when the host is not a CommonSelectActivity. The
     * type is tested on mActivity, but the cast is done on getActivity().
     */
    private boolean isDepartmentMemberAllSelected(ContactItem item) {
        boolean allSelected = false;
        if (item == null || item.mType != 2){

        } else if (this.mActivity instanceof CommonSelectActivity) {
            CommonSelectActivity activity = (CommonSelectActivity) getActivity();
            if (activity != null) {
                allSelected = activity.isContactItemSelected(item);
            }
        }

        return allSelected;
    }
}
