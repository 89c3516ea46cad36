package com.tencent.wework.contact.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXEntryActivity;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.FragmentUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EmptyView;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.DataSearchHelper;
import com.tencent.wework.contact.views.ContactIndexTitleView;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.UnitGroupService;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.observer.IContactServiceObserver;
import com.tencent.weworklocal.login.model.AccountHelper;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 通用的联系人选择界面，支持单选和多选
 */
@SuppressLint("ValidFragment")
public class CommonSelectFragment extends SuperFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, FragmentUtil.IBackStackFragment, TopBarView.IOnButtonClickedListener, TopBarView.IOnTopBarDoubleClickedListener,
        CommonSelectAdapter.ICommonSelectChangedCallback, CommonSelectConstants, IOnInterruptItemClickDelegate,
        DataSearchHelper.IDataSearchResultCallback {
    private String mGroupName;
    private int mGroupPersonNum;
    protected SuperListView mContactListView = null;
    protected ContactIndexTitleView mIndexView = null;
    protected CommonSelectAdapter mDataAdapter = null;
    protected Department mCurrentDept = null;
    protected boolean mIsRootDept = false;
    protected TopBarView mTopBarView = null;
    protected String mTitle = null;
    protected CommonSelectParams mSelectParams = null;
    protected boolean mInSearchModel = false;
    protected DataSearchHelper mSearchHelper = null;
    protected EmptyView mEmptyTextView = null;
    protected long[] mSelectedFixedIds = null;
    private String[] TOPICS = {"event_topic_department_updata"};
    protected TextView mIndexDialog = null;
    private LinearLayout mLoadingView;
    private TextView mRetryView;
    protected SuperActivity mActivity;
    protected int mOutFriendType;
    private ImageView mLoadingIcon;
    private UnitGroupService unitGroupService;
    private boolean isUnitGroup;
    private IForwardOpTypeChangeListener mForwardOpChangeListener;
    private View mSearchLoading;
    private IContactServiceObserver mContactServiceObserver;
    private boolean mIsAllSelected;

    public interface IForwardOpTypeChangeListener {
        void onForwardOpTypeChanged(CommonSelectParams selectParam);

        void onForwardOpMulSelected(boolean value, ContactItem[] selectedItems);
    }

    protected void updateTopBar() {
        if (mInSearchModel) {
            return;
        }
        mTopBarView.setButton(1, R.drawable.svg_topbar_icon_back, null);
        if(!isExternalConversationFolder(mOutFriendType)) {
            mTopBarView.setButton(16, R.drawable.svg_topbar_icon_search, null);
        }

        // On the disk root page a non-blank caller title is kept. Everywhere else a non-empty
        // department name replaces it.
        boolean bShowCorpsNameForQydiskRoot = isFromQyDisk() && mIsRootDept &&
                !TextUtil.isNullOrEmptyWithTrim(mTitle);
        if (!bShowCorpsNameForQydiskRoot) {
            if (mCurrentDept != null && !TextUtils.isEmpty(mCurrentDept.getInfo().name)) {
                mTitle = mCurrentDept.getInfo().name;
            }
        }

        // The delete icon is used only inside a department. -1 leaves the slot empty.
        int rightSecIcon = (mCurrentDept != null
                ? R.drawable.svg_topbar_icon_delete : -1);
        // Fallback titles exist only for out-friend types 4 and 8. Other types keep a null title.
        if (mTitle == null) {
            if (4 == mOutFriendType) {
                mTitle = WwUtil.getString(R.string.contact_list_out_friend_contact);
            } else if (8 == mOutFriendType) {
                mTitle = WwUtil.getString(R.string.contact_list_header_workmate);
            }
        }
        mTopBarView.setButton(2, -1, mTitle);
        if (mCurrentDept != null && DepartmentService.getDepartmentService().IsNeedShowCrossDeployDepartmentTag(mCurrentDept.getRemoteId())) {
            mTopBarView.setButton(48, 0, R.string.cross_deploy_tag);
            TextView exTextView = mTopBarView.getButton(48);
            // Gives the cross-deploy tag the same left padding as the title button so the two line
            // up.
            exTextView.setPadding(mTopBarView.getButton(2).getPaddingLeft(), exTextView.getPaddingTop(),
                    exTextView.getPaddingRight(), exTextView.getPaddingBottom());
        }

        // Scene 109 uses its own colour scheme and skips every select-all rule below.
        if(109 == mSelectParams.mSelectSence) {
            mTopBarView.setButton(1, R.drawable.top_bar_back_yellow,
                    null);
            mTopBarView.setButton(16, R.drawable.top_bar_search_yellow,
                    null);
            mTopBarView.setRightButtonBackground(R.drawable.top_bar_button_stateful_red_color);
        } else {
            if (isCommonSelectAllEnabled()) {
                if (isAllInFixedList()) {
                    mTopBarView.setButton(64,
                            0, null);
                } else {
                    if (checkCurrentSelectAll()) {
                        mTopBarView.setButton(64,
                                R.drawable.icon_select_all, null);
                    } else {
                        mTopBarView.setButton(64,
                                R.drawable.icon_select_none, null);
                    }
                }

            } else if (isCurrentPageSelectFromConversaion()) {
                mTopBarView.setButton(8, rightSecIcon,
                        -1);
            } else {
                if (mSelectParams.mMultiSelect && isDeptFragment() && WwConfig.IS_OPEN_DEPARTMENT_CONVERSATION_MODE && (100 == mSelectParams.mSelectSence
                        || 1000 == mSelectParams.mSelectSence || 124 == mSelectParams.mSelectSence) && !(ConversationEngine.getInstance().isWholeStaffConversation(mSelectParams.mConvId) && 4 == mOutFriendType)
                        && !isFriendOrFravorite() && 998 != mOutFriendType) {
                    if(mIsAllSelected) {
                        mTopBarView.setButton(64,
                                R.drawable.icon_select_all, null);
                    } else {
                        mTopBarView.setButton(64,
                                R.drawable.icon_select_none, null);
                    }
                }
            }

            // The condition reduces to "not at the root department", so the delete button is
            // placed only on sub-department pages, whatever the scene.
            if ((104 != mSelectParams.mSelectSence || !mIsRootDept) && !mIsRootDept) {
                mTopBarView.setButton(8, rightSecIcon,
                        -1);
            }
        }

        if(21 == mOutFriendType) {
            // Type 21 always overrides any title chosen above. In scene 126 it also hides the
            // select-all button.
            mTitle = WwUtil.getString(mSelectParams.isSupportChooseGroupMember
                    ? R.string.meeting_select_group
                    : R.string.tcnt_doc_select_group_conv);
            if(126 == mSelectParams.mSelectSence){
                mTopBarView.setButton(64,
                        0, null);
            }
        }

        //选择群成员时标题显示群名和群人数
        if (9999 == mSelectParams.mSelectSence
                && -3 == mOutFriendType
                && mSelectParams.isSupportChooseGroupMember) {
            // The member count is shown only when positive. A count of 0 or less leaves an empty
            // subtitle.
            mTitle = mGroupName;
            mTopBarView.setButton(2, -1, mTitle,
                    ((mGroupPersonNum > 0)?WwUtil.getString(R.string.string_number, mGroupPersonNum):""));
        } else {
            mTopBarView.setButton(2, -1, mTitle);
        }
        // Button 8 is written several times in this method and the last write wins. The
        // forward-mode icon and the confirm count run after this line so they can override it.
        if(isSubFragment()) {
            mTopBarView.setButton(8, R.drawable.svg_topbar_icon_delete, -1);
        } else {
            mTopBarView.setButton(8, 0, -1);
        }

        // Must stay after the button 8 writes above. Otherwise scene 102 would lose its
        // multi-select icon.
        updateTopbarForForward();

        updateTopBarCount();
    }

    private boolean isCurrentPageSelectFromConversaion() {
        return 21 == mOutFriendType;
    }

    private void updateTopbarForForward() {
        if (mSelectParams.mSelectSence == 102
                && !mSelectParams.forwardOpHidden){
            // Type 0 shows the unselected icon, -1 clears the button, and any other value shows
            // the selected icon.
            if(mSelectParams.forwardOpType == 0){
                mTopBarView.setButton(8, R.drawable.multi_select_normal, null);
            } else if (mSelectParams.forwardOpType == -1){
                mTopBarView.setButton(8, -1, null);

            } else{
                mTopBarView.setButton(8, R.drawable.multi_select_selected, null);
            }
        }
    }

    private boolean isFriendOrFravorite() {
        return 4 == mOutFriendType
                || 100 == mOutFriendType;
    }

    //是否显示全选按钮，公用的逻辑
    private boolean isCommonSelectAllEnabled() {
        if (!mSelectParams.mMultiSelect) {
            return false;
        }

        // Scene 9999 returns the flag only for the listed data sources. Any other case falls
        // through to the checks below, and the switch ends in false.
        if(9999 == mSelectParams.mSelectSence) {
            if (SelectFactoryConstant.IndexDataType.RawUsers.ordinal() == mSelectParams.indexPageDataSourceType) {
                return mSelectParams.isShowAllSelectBtn;
            }

            if(SelectFactoryConstant.IndexDataType.GroupMember.ordinal() == mSelectParams.indexPageDataSourceType
                    && mSelectParams.isGroupMemberIndexPageShownMultiSelectView) {
                return mSelectParams.isShowAllSelectBtn;
            }
            if (2 == mSelectParams.isSelectDepartmentChildren) {
                return mSelectParams.isShowAllSelectBtn;
            }

            if(-3 == mOutFriendType && mSelectParams.isSupportChooseGroupMember) {
                return mSelectParams.isShowAllSelectBtn;
            }
        }

        //支持对群成员的全选
        if (-3 == mOutFriendType && mSelectParams.isSupportChooseGroupMember) {
            return mSelectParams.isShowAllSelectBtn;
        }

        switch (mSelectParams.mSelectSence) {
            case 117:
            case 126:
                //外部联系人中屏蔽全选按钮
                if (isFriendOrFravorite()) {
                    return false;
                } else {
                    // The fragment manager is null while the fragment is not attached, and then no
                    // button is shown.
                    if (getFragmentManager() == null) {
                        return false;
                    }
                    //根部门隐藏全选按钮
                    int entryCount = getFragmentManager().getBackStackEntryCount();
                    // The first page on the back stack gives a count of 1. Only pages pushed
                    // deeper (count 2 or more) get the select-all button.
                    return entryCount >= 2;//初始为1
                }
            case 105:
                // Scene 105 offers select-all unless the filter type is 32 or the list is friends
                // or favorites.
                return mSelectParams.mItemFilterType != 32 && !isFriendOrFravorite();
            default:
                return false;
        }
    }

    /**
     * 检查通用部门列表的全选状态
     */
    private boolean checkCurrentSelectAll() {
        if (isSelectDeparmentChildren() && !mSelectParams.mIsSelectDepartmentChildrenWedrive) {
            return mDataAdapter.isAllSelected();
        }
        Set<Integer> set = new HashSet<>();
        set.add(2);
        set.add(1);
        return mDataAdapter.isAllItemSelected(set);
    }

    /**
     * 主要是处理将当前全局已选入固定不可选中项的列表中时需要将全选按钮隐藏的逻辑
     */
    private boolean isAllInFixedList() {
        List<ContactItem> allContactList = mDataAdapter.getAllContactList();

        // Returns false when either list is null. An empty contact list with a non-null fixed
        // array returns true, because no item fails the check. Duplicate fixed ids collapse in the
        // set.
        if (allContactList != null && mSelectedFixedIds != null) {
            Set<Long> sets = new HashSet<>();
            for (long id : mSelectedFixedIds) {
                sets.add(id);
            }

            for (ContactItem item : allContactList) {
                if (!sets.contains(item.getItemId())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 判断部门下的全部子项是否已经被勾选（可以使用Activity的全局数据）
     */
    private boolean checkDepartmentSelectedState() {
        if (mActivity instanceof CommonSelectActivity) {
            if (4 == mOutFriendType) {
                // The set holds the id of every listed item, selected or not. The activity decides
                // whether all of them are selected. An empty or null list falls through to false.
                List<ContactItem> allContactList = mDataAdapter.getAllContactList();
                HashSet<Long> selectedItemIds = new HashSet<>();
                if (allContactList != null && allContactList.size() > 0) {
                    for (int i = 0; i < allContactList.size(); i++) {
                        selectedItemIds.add(allContactList.get(i).getItemId());
                    }
                    return checkOutUserSelectedState(selectedItemIds);
                }
            } else if (7 == mOutFriendType) {
                // 工作伙伴
                List<ContactItem> allContactList = mDataAdapter.getAllContactList();
                HashSet<Long> selectedItemIds = new HashSet<Long>();
                if (allContactList != null && allContactList.size() > 0) {
                    for (int i = 0; i < allContactList.size(); i++) {
                        selectedItemIds.add(allContactList.get(i).getItemId());
                    }
                    return checkWorkmateSelectedState(selectedItemIds);
                }
            } else {
                return ((CommonSelectActivity)getActivity()).isDepartmentAllItemSelected(mCurrentDept);
            }
        }
        return false;
    }

    /**
     * 判断外部好友全部子项是否已经被勾选（可以使用Activity的全局数据）
     */
    private boolean checkOutUserSelectedState(HashSet<Long> selectedItemIds) {
        if (mActivity instanceof CommonSelectActivity) {
            return ((CommonSelectActivity)getActivity()).isOutFriendAllItemSelected(selectedItemIds);
        }
        return false;
    }

    /**
     * 判断工作伙伴全部子项是否已经被勾选（可以使用Activity的全局数据）
     */
    private boolean checkWorkmateSelectedState(HashSet<Long> selectedItemIds) {
        if (mActivity instanceof CommonSelectActivity) {
            return ((CommonSelectActivity)getActivity()).isWorkmateAllItemSelected(selectedItemIds);
        }
        return false;
    }

    public void updateTopBarCount() {
        if (isTopBarCountEnabled()) {
            // A positive count enables the confirm button and shows the count, e.g. 3 selected
            // gives the "ok (3)" style label. Zero disables the button.
            int count = mDataAdapter.getSelectedItems().size();
            if (0 < count) {
                mTopBarView.setButtonEnabled(8, true);
                mTopBarView.setButton(8, 0, getString(R.string.common_ok_count_int, count));
            } else {
                mTopBarView.setButtonEnabled(8, false);
                mTopBarView.setButton(8, 0, R.string.common_ok);
            }
        }

    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // The adapter must exist before setUnitGroup below. The search helper reports results back
        // to this fragment.
        initDataAdapter();
        mSearchHelper = new DataSearchHelper(this);

        setUpParams();

        // This reads mSelectParams, so it has to follow setUpParams. The unit-group mode applies
        // only when the platform switch is on and the scene is one of those listed.
        isUnitGroup = WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernmentOrCrossdeploy() &&
                (2001 == mSelectParams.mSelectSence
                        || 2002 == mSelectParams.mSelectSence
                        || 116 == mSelectParams.mSelectSence
                        || 110 == mSelectParams.mSelectSence
                        || 118 == mSelectParams.mSelectSence
                        || 119 == mSelectParams.mSelectSence
                        || 120 == mSelectParams.mSelectSence
                        || 9999 == mSelectParams.mSelectSence);

        mDataAdapter.setUnitGroup(isUnitGroup);

        WwLog.i("CommonSelectFragment", "initData", "selectScene", mSelectParams.mSelectSence, "outFriendType", mOutFriendType);

        // Loads the list only after the adapter, params and unit-group flag are all set.
        updateData();
    }

    public void updateSelectedState() {
        // Params are read again before reloading, so a changed selection is shown in the list.
        setUpParams();

        updateData();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);

        // Inflated without a parent, so layout params from the root tag are not applied here.
        mRootView = inflater.inflate(R.layout.common_list_fragment_layout, null);

        return this.mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws rows so their check state matches the adapter's current data.
        this.mDataAdapter.notifyDataSetChanged();

        updateTopBarCount();

        checkWxShareResult();

        // Tells the listener the current forward mode each time the page comes back.
        if (mForwardOpChangeListener != null) {
            mForwardOpChangeListener.onForwardOpTypeChanged(mSelectParams);
        }
    }

    /**
     * A value of -1 means no pending share result. The finally block resets it even if opening the
     * conversation throws, so a result is handled at most once.
     */
    private void checkWxShareResult() {
        try {
            if (WXEntryActivity.isSuccessFlag != -1) {
                WwLog.w("CommonSelectFragment", "checkWxShareResult WXEntryActivity.isSuccessFlag=", WXEntryActivity.isSuccessFlag);
                final Conversation conversation = ConversationEngine.sInviteConv();
                if (conversation != null) {
                    // When an invite conversation exists, the page jumps to it and closes. A flag
                    // of 0 also closes the page, so finish() may be called twice.
                    MessageListActivity.startActivityByConversation(ConversationItem.getConversationId(conversation.getInfo()), true);
                    finish();
                }

                if (WXEntryActivity.isSuccessFlag == 0) {
                    finish();
                }
            }
        } finally {
            WXEntryActivity.isSuccessFlag = -1;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Scene 126 keeps department select state in a cache, which is cleared when this view goes
        // away.
        if(126 == mSelectParams.mSelectSence) {
            UserInfo.clearDeptSelectStateCache();
        }
    }

    @Override
    public void onDestroy() {
        WwLog.w("CommonSelectFragment", "onDestroy reset NULL WXEntryActivity.isSuccessFlag=", WXEntryActivity.isSuccessFlag);
        // Reset here as well, so the next instance does not act on a result left over from this
        // one.
        WXEntryActivity.isSuccessFlag = -1;

        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);

        if (mSearchHelper != null) {
            mSearchHelper.clearAfterSearch();
        }

        unitGroupService.cancel();

        super.onDestroy();

        // The observer is removed only while a profile exists.
        if (AccountHelper.isProfileExist()) {
            ContactService.getService().removeContactServiceObserver(mContactServiceObserver);
        }
    }

    @Override
    public void bindView() {
        super.bindView();

        mTopBarView = (TopBarView) mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTopBarView.setOnButtonClickedListener(this);
        mTopBarView.setOnDoubleClickedListener(this);
        mContactListView = mRootView.findViewById(R.id.contact_list);

        mEmptyTextView = mRootView.findViewById(R.id.list_empty_view);
        mIndexView = mRootView.findViewById(R.id.index_list);

        mIndexDialog = mRootView.findViewById(R.id.index_dialog);
        mLoadingView = mRootView.findViewById(R.id.loading_layout);
        mLoadingIcon = mRootView.findViewById(R.id.loading_icon);
        mRetryView = mRootView.findViewById(R.id.retry_tips);
        mSearchLoading = mRootView.findViewById(R.id.search_loading);
    }
}
