package com.tencent.wework.contact.controller;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.FragmentUtil;
import com.tencent.wework.common.utils.WaterMaskProcesser;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonSelectListHeaderView;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.DataSearchHelper;
import com.tencent.wework.contact.views.ContactIndexTitleView;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.msg.model.UnitGroupService;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.observer.IContactServiceObserver;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class CommonSelectFragment extends SuperFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, FragmentUtil.IBackStackFragment, TopBarView.IOnButtonClickedListener,
        TopBarView.IOnTopBarDoubleClickedListener, CommonSelectAdapter.ICommonSelectChangedCallback,
        CommonSelectConstants, IOnInterruptItemClickDelegate, DataSearchHelper.IDataSearchResultCallback {

    public interface ICommonFragmentSelectCallback {
        void onFragmentSelectChange(CommonSelectFragment fragment, ContactItem item, boolean isSelected);

        void onFragmentBatchSelectChange(List<ContactItem> selectList, boolean isSelected);
    }

    /**
     * Posted on mHandler with a delay to hide the index title once the index bar is released.
     */
    final class RemoveWindow implements Runnable {
        private RemoveWindow() {
        }

        @Override
        public void run() {
            hideIndexTitleDialog();
        }
    }

    protected SuperListView mContactListView = null;
    protected CommonSelectAdapter mDataAdapter = null;

    protected Department mCurrentDept = null;
    protected boolean mIsRootDept = false;
    protected String mTitle = null;

    protected int mFragmentContainerId = 0;

    protected ICommonFragmentSelectCallback mSelectCallback = null;
    protected CommonSelectParams mSelectParams = null;

    protected List<ContactItem> mFixedConactList = null;
    protected boolean mInSearchModel = false;
    protected List<ContactItem> mSelectedFixedList = null;
    protected long[] mSelectedFixedIds = null;
    protected long[] mSelectedFixedDeptIds = null;

    private String[] mMailMembers = null;

    private boolean mIsTouchedIndex = false;

    /**
     * Delay in milliseconds before the index title is hidden after touch up.
     */
    private final int INDEX_TITLE_DIALOG_SHOW_TIME = 200;

    protected String[] mIndexTitles = null;

    private TextView mFooterView = null;
    private CommonSelectListHeaderView mHeaderView = null;

    private LinearLayout mLoadingView = null;
    private TextView mRetryView = null;
    protected SuperActivity mActivity = null;
    private boolean mHasMoreData = false;
    private boolean mIsRequestPeding = false;
    protected int mOutFriendType = 0;
    private long mFolderItemId = 0;

    private boolean mIsLoading = false;

    private ImageView mLoadingIcon = null;

    private UnitGroupService unitGroupService = new UnitGroupService();

    private boolean isUnitGroup = false;

    private IForwardOpTypeChangeListener mForwardOpChangeListener = null;

    private View mSearchLoading = null;

    private boolean mIsSearching = false;

    private List<ContactItem> mContactItemList = new ArrayList<ContactItem>();

    // Reloads the matched contacts once a sync of the current friend type succeeds
    private IContactServiceObserver mContactServiceObserver = new IContactServiceObserver() {
        @Override
        public void OnSyncContactFinish(int type, boolean success) {
            WwLog.w("CommonSelectFragment", "mContactServiceObserver->OnSyncContactFinish()", type, success);
            // The list is reloaded only for a successful sync of the friend type this fragment
            // shows.
            if (success && mOutFriendType == type) {
                getMatchedContactList();
            }
        }

        @Override
        public void OnApplyUnReadCountChanged(int count) {
        }

        @Override
        public void OnContactListUnradCountChanged(int type, int count, int total) {
        }
    };

    private List<ContactItem> mFavoriteContactItems = new ArrayList<ContactItem>();

    private int mDepartmentDeep = 0;

    private boolean mIsAllSelected = false;

    private boolean isClickAllSelect = false;

    // Decides which conversations are filtered from the forward search results
    private DataSearchHelper.ISearchConversationResultFilter mForwardFilter =
            new DataSearchHelper.ISearchConversationResultFilter() {
                @Override
                public boolean filter(ConversationItem item) {
                    // && binds tighter than ||, so this is true for a null item, or for an app,
                    // open-API or folder conversation that is neither the file assistant nor an
                    // external converge.
                    return item == null || !item.isFileAssistant() && !item.isExternalConverge()
                            && (item.isAppConvItem(true) || item.isOpenApi() || item.isFolder());
                }
            };

    private List<ContactItem> mAllSearchResultUser = new ArrayList<ContactItem>();

    private List<ContactItem> mAllSearchResultConv = new ArrayList<ContactItem>();

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 100 carries a batch selection: obj is the list of items and arg1 == 1 means
            // they were selected. A null list is ignored. After the callback and refresh, search
            // mode is left.
            switch (msg.what) {
                case 100:
                    List<ContactItem> selectList = (List<ContactItem>) msg.obj;
                    boolean isAll = msg.arg1 == 1 ? true : false;
                    if (selectList == null) {
                        return;
                    }
                    if (mSelectCallback != null) {
                        mSelectCallback.onFragmentBatchSelectChange(selectList, isAll);
                    }
                    if (mDataAdapter != null) {
                        mDataAdapter.notifyDataSetChanged();
                    }
                    refreshView();
                    if (mInSearchModel) {
                        onSearchModeBackClicked();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // Shows the index title while the index bar is touched and hides it shortly after release
    private ContactIndexTitleView.OnIndexTouchingChangeLisener mIndexTitleLisener =
            new ContactIndexTitleView.OnIndexTouchingChangeLisener() {
                @Override
                public void onTouchingIndexChanged(int index, String letter) {
                    // The "%" entry scrolls to its section without showing the index title.
                    if ("%".equals(letter)) {
                        handleLetterSelect("%");
                    } else {
                        showIndexTitleDialog();
                        handleLetterSelect(letter);
                    }
                }

                @Override
                public void onTouchUp() {
                    mIsTouchedIndex = false;
                    // Cancelling first keeps only one pending hide, so the title disappears 200 ms
                    // after the last release rather than after an earlier one.
                    mHandler.removeCallbacks(mRemoveWindow);
                    mHandler.postDelayed(mRemoveWindow, INDEX_TITLE_DIALOG_SHOW_TIME);
                }

                @Override
                public void onTouchDown() {
                    // A hide posted by an earlier release is cancelled so the title stays visible
                    // while the finger is down.
                    mHandler.removeCallbacks(mRemoveWindow);
                    mIsTouchedIndex = true;
                }
            };

    private RemoveWindow mRemoveWindow = new RemoveWindow();

    public CommonSelectFragment(SuperActivity activity) {
        super();
        mActivity = activity;
    }

    /**
     * The params may be null. setUpParams then fills in defaults.
     */
    public CommonSelectFragment(SuperActivity activity, CommonSelectParams params) {
        super();
        mActivity = activity;
        mSelectParams = params;
    }

    public void setFragmentContainner(int id) {
        mFragmentContainerId = id;
    }

    public void setOnSelectChangeCallBack(ICommonFragmentSelectCallback callBack) {
        mSelectCallback = callBack;
    }

    private IOnInterruptItemClickDelegate mInterruptDelegate = null;

    public void setOnInterruptItemClickDelegate(IOnInterruptItemClickDelegate delegate) {
        mInterruptDelegate = delegate;
    }

    public void setOutFriendType(int type) {
        mOutFriendType = type;
    }

    public void setFolderItemId(long id) {
        mFolderItemId = id;
    }

    public void setSelectParams(CommonSelectParams params) {
        mSelectParams = params;
    }

    public void setFixedContactList(List<ContactItem> list) {
        // Under manual sort, the fixed list is rebuilt in the order of the conversation member
        // list, keeping only the members that the given list contains. For example, a list [B, A]
        // with members [A, B, C] becomes [A, B]. If the member list is null, the given list is
        // used as is.
        if (isManualSort()) {
            List<ContactItem> conversationMemberList = GroupSettingEngine.getInstance().getConversationMemberList();
            if (null == conversationMemberList) {
                mFixedConactList = list;
                return;
            }

            mFixedConactList = new ArrayList<>();
            for (ContactItem contactItem : conversationMemberList) {
                if (list.contains(contactItem)) {
                    mFixedConactList.add(contactItem);
                }
            }

            // If no member matches, the given list is kept so that a non-empty input never becomes
            // an empty fixed list.
            if (mFixedConactList.size() == 0 && list != null && list.size() > 0) {
                mFixedConactList = list;
            }
        } else {
            mFixedConactList = list;
        }

    }

    public void setMailMemberContactList(String[] list) {
        mMailMembers = list;
    }

    /**
     * The selection arrays are only stored here and reach the adapter when setDataAdapter runs.
     */
    public void setFixedSelectedList(List<ContactItem> selectedList, long[] UserList,
                                     long[] DepartmentList) {
        mSelectedFixedList = selectedList;
        mSelectedFixedIds = UserList;
        mSelectedFixedDeptIds = DepartmentList;
    }

    protected CommonSelectAdapter newAdapter() {
        final CommonSelectAdapter adapter;
        // Scenes 100 and 2100 get their own adapters. Any other scene, or no params, uses the base
        // adapter.
        if (mSelectParams == null) {
            adapter = new CommonSelectAdapter(getActivity());
        } else if (mSelectParams.mSelectSence == 100) {
            adapter = new CreateConversationSelectAdapter(getActivity());
        } else if (mSelectParams.mSelectSence == 2100) {
            adapter = new AddMemberSelectAdapter(getActivity());
        } else {
            adapter = new CommonSelectAdapter(getActivity());
        }
        return adapter;
    }

    protected void initDataAdapter() {
        CommonSelectAdapter adapter = newAdapter();
        // The watermark is drawn only when it is enabled, the list shows a department, and the
        // friend type is not 4. Items are then made transparent so it shows through.
        if (EnterpriseManagerEngine.isContactWatermarkEnabled()
                && isDeptFragment()
                && mOutFriendType != 4) {
            adapter.setBackgroundTransparentEnabled(true);
            mContactListView.setWaterMask(WaterMaskProcesser.getTextWaterMarkSeq());
        }
        // The fragment handles checkbox clicks itself only in department conversation mode and
        // outside PSTN or VoIP selection.
        if (WwConfig.IS_OPEN_DEPARTMENT_CONVERSATION_MODE && isCheckBoxClickSingleHandled()) {
            adapter.setCheckBoxClickListener(this);
            adapter.setOnCommonSelectChangedCallback(this);
        }
        setDataAdapter(adapter);
    }

    private boolean isCheckBoxClickSingleHandled() {
        if (isPstnOrVoip()) {
            return false;
        }
        return true;
    }

    /**
     * Pushes the current department, the fixed selection and the manual-sort flag into the
     * adapter. Values stored by setFixedSelectedList after this call are not forwarded here.
     */
    protected final void setDataAdapter(CommonSelectAdapter adapter) {
        mDataAdapter = adapter;
        mDataAdapter.setIsManualSort(isManualSort());
        mDataAdapter.setUnitGroupService(unitGroupService);
        mDataAdapter.updateListDept(mCurrentDept);
        mDataAdapter.setSelectedFixedList(mSelectedFixedList, mSelectedFixedIds, mSelectedFixedDeptIds);
        if (mSelectParams != null) {
            mDataAdapter.setDepartmentCanBeSelected(mSelectParams.isDepartmentCanBeSelected);
        }
    }

    /**
     * Must run after the adapter is set, since mDataAdapter is used on both branches. Null params
     * are replaced by a default multi-select set with the "contact select" title, so mSelectParams
     * is non-null from here on.
     */
    protected void setUpParams() {
        if (mSelectParams != null) {
            mDataAdapter.setMultiSelectedMode(mSelectParams.mMultiSelect, mSelectParams.mSelectSence,
                    mSelectParams.mItemFilterType);
            mTitle = mSelectParams.mSelectTitle;

            WwLog.log(3, "CommonSelectFragment", "setUpParams, mTitle: " + mTitle + ", " + mSelectParams.mSelectTitle);
        } else {
            mSelectParams = new CommonSelectParams();
            mSelectParams.mSelectTitle = WwUtil.getString(R.string.contact_select);
            mSelectParams.mMultiSelect = true;
            mTitle = WwUtil.getString(R.string.contact_select);
            WwLog.log(3, "CommonSelectFragment", "setUpParams, mTitle: " + mTitle);
            mDataAdapter.setMultiSelectedMode(true, mSelectParams.mSelectSence, mSelectParams.mItemFilterType);
        }

        mDataAdapter.setFromFolderItemId(mFolderItemId);
        mDataAdapter.setConversationId(mSelectParams.mConvId);
        mDataAdapter.mSelectParams = mSelectParams;
    }

    public void setDept(Department dept) {
        mCurrentDept = dept;
        // A missing department, or one whose parent remote id is 0, counts as the root.
        mIsRootDept = mCurrentDept == null || 0L == mCurrentDept.getInfo().parentDepartmentRemoteId;
        if (mDataAdapter != null) {
            mDataAdapter.updateListDept(dept);
        }
    }

    private boolean isDeptFragment() {
        return mCurrentDept != null || mIsRootDept;
    }

}
