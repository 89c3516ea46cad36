/*
 * Shows one level of a department tree as a selectable contact list, with a keyword search mode, a
 * letter index strip and top-bar actions. The host sets the parameters, callbacks, department and
 * fixed lists through the setters before initData runs. initData builds the adapter, applies the
 * parameters and loads data, and initView expects that adapter and the views found by bindView. In
 * tree mode, data comes either from a fixed list right away or from ContactDataHelper later; in
 * search mode it comes from DataSearchHelper callbacks. Either way it is passed through
 * filterContactItems into the adapter, and refreshView then redraws the top bar, empty view, index
 * and footer. Opening a sub-department pushes a new instance of this class that receives the same
 * container id, callback, fixed selection and parameter object, so every level shares one
 * CommonSelectParams.
 */
package com.tencent.wework.contact.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FragmentUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.EmptyView;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.CommonSelectDataSourceHelper;
import com.tencent.wework.contact.model.ContactDataHelper;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.DataSearchHelper;
import com.tencent.wework.contact.model.DepartmentManager;
import com.tencent.wework.contact.views.ContactIndexTitleView;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.weworklocal.foundation.callback.IGetParentDepartmentsChainCallback;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.foundation.observer.IDepartmentObserver;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own checkbox click listener, list item listener, top-bar listener and
 * search-result receiver, and it is the default interrupt delegate handed to the child fragments
 * it opens.
 */
public class DepartmentSelectFragment extends SuperFragment implements View.OnClickListener, AdapterView.OnItemClickListener, FragmentUtil.IBackStackFragment, TopBarView.IOnButtonClickedListener, TopBarView.IOnTopBarDoubleClickedListener, CommonSelectConstants, IOnInterruptItemClickDelegate, DataSearchHelper.IDataSearchResultCallback {
    /**
     * Bit flags that are combined into mSearchRequestCodeMask; in this class only the first one is
     * set and cleared.
     */
    protected static final int SEARCH_REQUEST_CODE_RTX_CONTACT = 0x1;
    protected static final int SEARCH_REQUEST_CODE_PHONE_CONTACT = 0x2;
    protected static final int SEARCH_REQUEST_CODE_RECENT_CONTACT = 0x4;
    /**
     * Passed to addFragment for a root-level fragment, then looked up both as a back-stack entry
     * name and as a fragment tag when navigating back to the root.
     */
    static final String ROOT_DEPARTMENT_NAME = "contact_department_root_tag";
    private static final String TAG = "selectFragment";
    /**
     * Created on the first tree load and reused for every later load of this fragment.
     */
    private ContactDataHelper.IGetContactAndDepartmentsCallback mGetContactDepartmentsCb;
    private IOnInterruptItemClickDelegate mInterruptDelegate;
    /**
     * True when no department is set or the department's parent remote id is 0; decides whether
     * this fragment is pushed under ROOT_DEPARTMENT_NAME.
     */
    protected boolean mIsRootDept;
    protected SuperListView mContactListView = null;
    protected ContactIndexTitleView mIndexView = null;
    protected DepartmentSelectAdapter mDataAdapter = null;
    protected Department mCurrentDept = null;
    protected TopBarView mTopBarView = null;
    protected String mTitle = null;
    protected int mFragmentContainerId = 0;
    protected IDepartmentFragmentSelectCallback mSelectCallback = null;
    protected CommonSelectParams mSelectParams = null;
    protected String mSearchKey = null;
    /**
     * When non-empty, this list replaces the department tree as the data source.
     */
    protected List<ContactItem> mFixedConactList = null;
    /**
     * Rebuilt on every search callback as header rows followed by filtered results, and shown
     * directly while in search mode.
     */
    protected List<ContactItem> mSearchResultList = new ArrayList<ContactItem>(10);
    protected boolean mInSearchModel = false;
    protected DataSearchHelper mSearchHelper = null;
    protected EmptyView mEmptyTextView = null;
    protected List<ContactItem> mSelectedFixedList = null;
    protected long[] mSelectedFixedIds = null;
    protected List<ContactItem> mSelectedList = null;
    protected TextView mIndexDialog = null;
    /**
     * Milliseconds the index letter popup stays visible after the finger leaves the index strip.
     */
    private final int INDEX_TITLE_DIALOG_SHOW_TIME = 200;
    protected String[] mIndexTitles = null;
    private TextView mFooterView = null;
    private boolean mIsTouchedIndex = false;
    /**
     * Bit mask of searches still waiting for a response for the current key; for scene 104,
     * isLastSearchResp treats 0 as all responses received.
     */
    private int mSearchRequestCodeMask = 0;
    private Handler mHandler;
    private ContactIndexTitleView.OnIndexTouchingChangeLisener mIndexTitleLisener;
    /**
     * Used only for scene 102 searches; it returns true for a null item, and for a conversation of
     * type 3 it returns true unless the item is app item 10006; every other conversation returns
     * false.
     */
    private DataSearchHelper.ISearchConversationResultFilter mForwardFilter = new DataSearchHelper.ISearchConversationResultFilter() {
        @Override
        public boolean filter(ConversationItem conv) {
            if (conv == null) {
                return true;
            }

            if (conv.getConversationType() == 3) {
                return !conv.isConvAppItem(10006);
            }

            return false;
        }
    };
    /**
     * One shared runnable instance, so removeCallbacks can cancel a hide that is already
     * scheduled.
     */
    private RemoveWindow mRemoveWindow = new RemoveWindow();

    public DepartmentSelectFragment() {
        // This Handler has no looper argument, so it runs on the looper of the thread that builds
        // the fragment. Its one message code does nothing; the handler is used to post
        // mRemoveWindow.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MsgCode.MSG_UPDATE_SELECT_LETTER:
                    {
                        break;
                    }
                }
            }
        };
        mIndexTitleLisener = new ContactIndexTitleView.OnIndexTouchingChangeLisener() {
            @Override
            public void onTouchingIndexChanged(int section, String title) {
                // The "%" title scrolls the list without showing the letter popup; any other title
                // shows the popup first and then scrolls.
                if ("%".equals(title)) {
                    handleLetterSelect(title);
                }
                else {
                    showIndexTitleDialog();
                    handleLetterSelect(title);
                }
            }

            @Override
            public void onTouchUp() {
                mIsTouchedIndex = false;
                // Cancelling before posting again means only the last touch-up counts, so the
                // popup hides 200 ms after the finger is finally lifted.
                mHandler.removeCallbacks(mRemoveWindow);
                mHandler.postDelayed(mRemoveWindow, INDEX_TITLE_DIALOG_SHOW_TIME);
            }

            @Override
            public void onTouchDown() {
                // Cancels a pending hide so the popup does not vanish while the finger is back on
                // the strip.
                mHandler.removeCallbacks(mRemoveWindow);
                mIsTouchedIndex = true;
            }
        };
    }

    public void setFragmentContainner(int id) {
        mFragmentContainerId = id;
    }

    public void setOnSelectChangeCallBack(IDepartmentFragmentSelectCallback cb) {
        mSelectCallback = cb;
    }

    public void setOnInterruptItemClickDelegate(IOnInterruptItemClickDelegate cb) {
        mInterruptDelegate = cb;
    }

    /**
     * Read by setUpParams during initData; child fragments receive the same object reference.
     */
    public void setSelectParams(CommonSelectParams params) {
        mSelectParams = params;
    }

    public void setFixedContactList(List<ContactItem> fixed) {
        mFixedConactList = fixed;
    }

    public void setFixedSelectedList(List<ContactItem> selected, long[] selectedFixedIds) {
        mSelectedFixedList = selected;
        mSelectedFixedIds = selectedFixedIds;
    }

    /**
     * Passed to the adapter only inside setDataAdapter, so it takes effect only if set before
     * initData.
     */
    public void setInitSelectedList(List<ContactItem> selected) {
        mSelectedList = selected;
    }

    /**
     * Subclasses can override this to supply their own adapter. Registering this fragment as the
     * checkbox listener routes taps on R.id.select_cb to onClick.
     */
    protected void initDataAdapter() {
        DepartmentSelectAdapter adapter = new DepartmentSelectAdapter(getActivity());
        adapter.setCheckBoxClickListener(this);
        setDataAdapter(adapter);
    }

    /**
     * Each adapter installed here receives mSelectedList straight away, so the initial selection
     * survives a subclass swapping adapters.
     */
    protected final void setDataAdapter(DepartmentSelectAdapter adapter) {
        mDataAdapter = adapter;
        mDataAdapter.updateSelectedContact(mSelectedList);
    }

    /**
     * With parameters, the adapter takes the multi-select flag and scene from them and the title
     * is copied. Without them, default multi-select parameters are created with the default title,
     * and the scene keeps the field default of 100.
     */
    protected void setUpParams() {
        if (mSelectParams != null) {
            mDataAdapter.setMultiSelectedMode(mSelectParams.mMultiSelect, mSelectParams.mSelectSence);
            mTitle = mSelectParams.mSelectTitle;
        }
        else {
            mSelectParams = new CommonSelectParams();
            mSelectParams.mSelectTitle = WwUtil.getString(R.string.contact_select);
            mSelectParams.mMultiSelect = true;
            // set default value
            mTitle = WwUtil.getString(R.string.contact_select);
            mDataAdapter.setMultiSelectedMode(true, mSelectParams.mSelectSence);
        }
    }

    /**
     * Example: a department whose parent remote id is 0 and a null department both count as root,
     * so openDepartment pushes either under the root name.
     */
    public void setDept(Department dept) {
        mCurrentDept = dept;
        if (mCurrentDept == null) {
            mIsRootDept = true;
        }
        else {
            mIsRootDept = 0 == mCurrentDept.getInfo().parentDepartmentRemoteId;
        }
    }

    protected void updateTopBar() {
        // In search mode the top bar holds the search field, so the normal buttons are not set.
        if (mInSearchModel) {
            return;
        }

        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, mTitle);

        updateTopBarCount();
    }

    /**
     * Example: with counting enabled and 3 items selected, the right button is enabled and shows
     * the count string with 3; with 0 selected it is disabled and shows the plain OK text.
     */
    public void updateTopBarCount() {
        // isTopBarCountEnabled returns false here, so only a subclass that overrides it gets the
        // count button.
        if (!isTopBarCountEnabled()) {
            return;
        }

        int count = mDataAdapter.getSelectedItems().size();
        if (count > 0) {
            mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, true);
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, getString(R.string.common_ok_count_int, count));
        }
        else {
            mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, false);
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, R.string.common_ok);
        }
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // The adapter must exist first, because setUpParams and updateData both write to it.
        initDataAdapter();

        mSearchHelper = new DataSearchHelper(this);

        setUpParams();
        // May show fixed data right away or start an asynchronous tree load whose callback redraws
        // later.
        updateData();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);

        mRootView = inflater.inflate(R.layout.department_list_fragment_layout, null);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume redraws the rows and the count from the adapter's current selection.
        mDataAdapter.notifyDataSetChanged();
        updateTopBarCount();
    }

    @Override
    public void onDestroy() {
        mSearchHelper.clearAfterSearch();
        super.onDestroy();
    }

    @Override
    public void bindView() {
        super.bindView();
        mTopBarView = (TopBarView) mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTopBarView.setOnButtonClickedListener(this);
        mTopBarView.setOnDoubleClickedListener(this);
        mContactListView = (SuperListView) mRootView.findViewById(R.id.contact_list);
        mEmptyTextView = (EmptyView) mRootView.findViewById(R.id.list_empty_view);
        mIndexView = (ContactIndexTitleView) mRootView.findViewById(R.id.index_list);
        mIndexDialog = (TextView) mRootView.findViewById(R.id.index_dialog);
    }

    @Override
    public void initView() {
        super.initView();

        // The footer is added before the adapter is set, the order that older ListView versions
        // require.
        initContactListViewFooter();
        mContactListView.setAdapter(mDataAdapter);
        mContactListView.setOnItemClickListener(this);
        mContactListView.setHideInuputOntouch(true);
        mIndexView.setOnIndexTouchLisener(mIndexTitleLisener);
        mIndexView.updateIndexTitle(mIndexTitles);

        // Any touch on the root hides the soft keyboard; returning false leaves the event to the
        // views below.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WwUtil.hideSoftInput(v);
                return false;
            }
        });

        // Scene 109 restyles the top bar, its left button, the title colour and the check box
        // background.
        if (mSelectParams.mSelectSence == 109) {
            mTopBarView.setBackgroundColor(WwUtil.getColor(R.color.red_envelope_rank_topbar_bg_color));
            mTopBarView.setLeftButtonBackground(R.drawable.top_bar_button_stateful_red_color);
            mTopBarView.setTitleColor(WwUtil.getResource().getColor(R.color.red_envelope_topbar_yellow_color));
            mDataAdapter.setSelectBackgroundResource(R.drawable.common_circle_check_box_red_background);
        }

        // Data may already be in the adapter at this point, from a fixed list, so the dependent
        // views are synced at once.
        refreshView();
    }

    /**
     * The footer view is built once and stays hidden until updateDepartmentListFooterView decides
     * to show it.
     */
    private void initContactListViewFooter() {
        if (mFooterView == null) {
            mFooterView = new ConfigurableTextView(getActivity());
            mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            mFooterView.setGravity(Gravity.CENTER);
            mFooterView.setPadding(0, WwUtil.dip2px(15), 0, WwUtil.dip2px(15));
            mFooterView.setTextColor(WwUtil.getColor(R.color.common_gray_text_color));
            mFooterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WwUtil.getDimen(R.dimen.contact_list_detail_text_size));
            mFooterView.setVisibility(View.GONE);
        }

        if (mContactListView != null) {
            mContactListView.addFooterView(mFooterView);
        }
    }

    @Override
    public void refreshView() {
        super.refreshView();

        // Asynchronous load and search callbacks call this method, and they may arrive after the
        // fragment has been detached.
        if (!isAdded()) {
            return;
        }

        updateTopBar();
        updateEmptyView();
        updateIndexView();
        updateDepartmentListFooterView();
    }

    protected void updateDepartmentListFooterView() {
        if (mFooterView == null) {
            return;
        }

        // The member total shows only in tree mode, for a current department with info, when the
        // list has rows and the scene is neither 113 nor 114.
        if (!mInSearchModel &&
            mCurrentDept != null &&
                mCurrentDept.getInfo() != null &&
                mDataAdapter.getCount() > 0 &&
                mSelectParams.mSelectSence != 113 &&
                mSelectParams.mSelectSence != 114) {
            mFooterView.setText(WwUtil.getString(R.string.contact_department_totoal, mCurrentDept.getInfo().userCount));
            mFooterView.setVisibility(View.VISIBLE);
        }
        else {
            mFooterView.setVisibility(View.GONE);
        }
    }

    protected void updateEmptyView() {
        // The empty view shows only when searching with a non-empty key, no results, and, for
        // scene 104, no response still outstanding.
        if (mInSearchModel &&
                (!StringUtil.isNullOrEmpty(mSearchKey) && isSearchResultEmpty()) &&
                isLastSearchResp()
        ) {
            mEmptyTextView.setVisibility(View.VISIBLE);
        }
        else {
            mEmptyTextView.setVisibility(View.GONE);
        }
    }

    protected boolean isSearchResultEmpty() {
        return (mSearchResultList == null || mSearchResultList.size() == 0);
    }

    @Override
    public void updateData() {
        if (mInSearchModel) {
            updateDataSearchMode();
        }
        else {
            updateDataNoneSearchMode();
        }
    }

    /**
     * Sources are tried in order: a non-empty fixed list; for scene 116 nothing else at all; for
     * scene 109 any non-null fixed list, even an empty one; otherwise the department tree.
     * Example: scene 109 with an empty, non-null fixed list gives the adapter an empty list and
     * starts no tree load.
     */
    private void updateDataNoneSearchMode() {
        if (mDataAdapter == null) {
            return;
        }

        // 如果有指定的FixedConactList 则直接显示固定的contact list
        if (mFixedConactList != null && mFixedConactList.size() > 0) {
            WwLog.d(TAG, "fix dataSource Model", mFixedConactList.size());

            // 不会异步, 直接显示
            List<ContactItem> contactList = filterContactItems(mFixedConactList);
            mDataAdapter.updateDataList(contactList, false);
            onUpdateIndexList();
            mDataAdapter.notifyDataSetChanged();

            return;
        }

        // Scene 116 with no fixed contacts leaves the adapter as it is and loads nothing.
        if (mSelectParams.mSelectSence == 116) {
            return;
        }

        // 红包提醒最近联系人
        if (mFixedConactList != null
            && mSelectParams.mSelectSence == 109) {
            WwLog.d(TAG, "fix red env dataSource Model", mFixedConactList.size());
            List<ContactItem> contactList = filterContactItems(mFixedConactList);
            mDataAdapter.updateDataList(contactList, false);
            onUpdateIndexList();
            mDataAdapter.notifyDataSetChanged();
            return;
        }

        // 否则就是正常结构树
        loadDataNoneSearchMode();
    }

    /**
     * Index titles are rebuilt from the adapter's contacts only for scenes 107 and 110; other
     * scenes keep whatever setIndexTitles stored. The adapter switches to larger padding whenever
     * any titles exist.
     */
    private void onUpdateIndexList() {
        if (needUpdateIndexList()) {
            ArrayList<String> indexTitles = CommonSelectDataSourceHelper.buildIndexTitles(mDataAdapter.getAllContactList());
            if (indexTitles != null) {
                mIndexTitles = indexTitles.toArray(new String[indexTitles.size()]);
                mDataAdapter.updateIndexList(mIndexTitles);
            }
        }

        mDataAdapter.setLargPadding(mIndexTitles != null && mIndexTitles.length > 0);
    }

    protected boolean needUpdateIndexList() {
        return mSelectParams.mSelectSence == 110
                || mSelectParams.mSelectSence == 107;
    }

    /**
     * Loads the children of mCurrentDept asynchronously. A null mCurrentDept asks for the root
     * level.
     */
    protected void loadDataNoneSearchMode() {
        if (mGetContactDepartmentsCb == null) {
            mGetContactDepartmentsCb = new ContactDataHelper.IGetContactAndDepartmentsCallback() {
                @Override
                public void onGetContactAndDepartments(Department dept, List<ContactItem> contactList, long[] departs) {
                    // The identity check drops results that belong to a department this fragment
                    // no longer shows.
                    if (dept == mCurrentDept) {
                        // find a root data
                        boolean findRootDept = false;
                        // If the root level returns exactly one item and that item is a
                        // department, the fragment adopts it as current and reloads. The single
                        // top-level department is then shown expanded instead of as a one-row
                        // list.
                        if (mCurrentDept == null &&
                                contactList != null && contactList.size() == 1) {
                            ContactItem tmpItem = contactList.get(0);
                            if (tmpItem.mDepartment != null) {
                                setDept(tmpItem.mDepartment);
                                updateData();
                                findRootDept = true;
                            }
                        }

                        if (!findRootDept) {
                            if (mCurrentDept != null && contactList != null) {
                                // The current department is prepended as a type 2 item, so it can
                                // be selected as a whole. onItemClick matches its id with
                                // mCurrentDept and selects it instead of reopening it. This
                                // changes the list passed in by the helper.
                                ContactItem currentDeptItem = new ContactItem(2, mCurrentDept, false, true, false);
                                contactList.add(0, currentDeptItem);
                            }

                            mDataAdapter.updateDataList(filterContactItems(contactList), false);
                            onUpdateIndexList();
                            mDataAdapter.notifyDataSetChanged();

                            refreshView();
                        }
                    }
                }
            }
            ;
        }

        ContactDataHelper.getContactDepartments(mCurrentDept, mGetContactDepartmentsCb);
    }

    /**
     * Search results replace the adapter data, and padding returns to normal because the index
     * strip is hidden in search mode.
     */
    private void updateDataSearchMode() {
        mDataAdapter.updateDataList(mSearchResultList);
        mDataAdapter.setLargPadding(false);
    }

    /**
     * Returning true tells onItemClick that the delegate has consumed the click.
     */
    @Override
    public boolean onInterruptItemClick(ContactItem item, int position, long itemId) {
        if (mInterruptDelegate != null) {
            return mInterruptDelegate.onInterruptItemClick(item, position, itemId);
        }

        return false;
    }

    @Override
    public boolean onInterruptonTopBarViewButtonClick(View v, int id) {
        if (mInterruptDelegate != null) {
            return mInterruptDelegate.onInterruptonTopBarViewButtonClick(v, id);
        }

        return false;
    }

    /**
     * Checks run in this order: header rows, then fixed-selected rows, the interrupt delegate,
     * department rows, special entries, the select-all entry, the maximum count and phone checks.
     * Only after all of them is the row toggled, reported, and the search text cleared.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        final ContactItem contactItem = (ContactItem) mDataAdapter.getItem(position);
        if (contactItem == null || contactItem.isListHeaderContact()) {
            return;
        }

        // A fixed selection cannot be toggled; the toast explains this only in scene 108
        // single-select, and every other case ignores the tap silently.
        if (mDataAdapter.isItemSelectedFixed(position)) {
            if (!mSelectParams.mMultiSelect && mSelectParams.mSelectSence == 108) {
                ToastUtil.showToast(R.string.comm_contact_select_fixed, Toast.LENGTH_SHORT);
            }
            return;
        }

        if (onInterruptItemClick(contactItem, position, id)) {
            return;
        }

        WwLog.d(TAG, "type", contactItem.mType, "itemId", contactItem.getItemId());

        // 部门Item的点击处理:
        //     有子部门且不是当前部门, 进入下一层部门
        //     否则直接选中
        if (contactItem.mType == 2) {
            // A department opens as a new level when it has child departments and is not the
            // current department itself. Example: at the root, where mCurrentDept is null, any
            // department with children opens. A leaf department, or the prepended
            // current-department row, is selected instead.
            if ((contactItem.getDepartment().getChildDepartmentsCount() > 0 &&
                    (mCurrentDept == null || (contactItem.getItemId() != mCurrentDept.getInfo().remoteId)))) {
                openDepartment(contactItem.mDepartment);
            }
            else {
                onSingleItemSelected(position);
            }
            return;
        }

        // Special entries navigate instead of toggling: one opens the new-conversation picker with
        // request code 2008, and the other opens the root department.
        if (CommonSelectDataSourceHelper.isCreateNewConversationContact(contactItem)) {
            SelectFactory.openNewConversationSelect(getActivity(), 2008);
            return;
        }

        if (CommonSelectDataSourceHelper.isOpenDepartmentContact(contactItem)) {
            openDepartment(null);
            return;
        }

        if (CommonSelectDataSourceHelper.isGroupMailAllContacts(contactItem)) {
            // The select-all entry gives every adapter item the opposite of the clicked row's
            // current state. All items except type 4 go to the batch callback. The maximum-count
            // check is not applied on this path.
            boolean newSelected = !mDataAdapter.isItemSelected(position);

            List<ContactItem> alldatas = mDataAdapter.getAllContactList();
            List<ContactItem> selectedDatas = new ArrayList<ContactItem>();
            for (ContactItem item : alldatas) {
                mDataAdapter.selectItem(item, newSelected);
                if (item.mType != 4) {
                    selectedDatas.add(item);
                }
            }

            if (mSelectCallback != null) {
                mSelectCallback.onFragmentBatchSelectChange(this, selectedDatas, newSelected);
            }
            mDataAdapter.notifyDataSetChanged();
            return;
        }

        // 点击的是成员列表的item(部门/成员)
        boolean newSelect = !mDataAdapter.isItemSelected(position);

        // 判断选中的人数是否超限
        if (mDataAdapter.isExceedMaxSelect(mSelectParams.mSelectSence) && newSelect) {
            // 统计超限的行为
            if ((104 == mSelectParams.mSelectSence
                    || 107 == mSelectParams.mSelectSence
                    || 110 == mSelectParams.mSelectSence)) {
                StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.PSTN_MULTI_OTHER_OVERLIMIT, 1);
            }
            ToastUtil.showToast(getExceedMaxSelectTipString(), 3);
            return;
        }


        // Scene 107, and scene 104 in multi-select mode, refuse a contact whose number is hidden
        // and show a dialog. When isMobileBlank is false, they also require a non-empty mobile
        // that sNonMobileFilter does not reject.
        if ((107 == mSelectParams.mSelectSence
                || (104 == mSelectParams.mSelectSence && isMultiPstnEnabled()))
                && newSelect) {// 选中人的时候，判断是否是隐藏号码，是就提示，不让选中
            final ConversationEngineDefine.UserAbstract contact = ConversationEngineDefine.UserAbstract.getTemp(contactItem.getUser());

            // 有号码隐藏的联系人
            if (contact.isHideMobile() || contact.isContactHideMobile()) {
                int titleRes = contact.isContactHideMobile() ? R.string.pstn_contact_multiselect_mobile_hide_ext
                        : R.string.pstn_contact_multiselect_mobile_hide;
                DialogUtil.showCommonDialogNoCancelOutside(getActivity(), null,
                        WwUtil.getString(titleRes),
                        WwUtil.getString(R.string.common_sure), null, null);
                return;
            }

            //判断电话号码是否合法
            if (!contact.isMobileBlank()) {
                if (TextUtil.isNullOrEmptyWithTrim(contactItem.getMobile())) {
                    ToastUtil.showToast(R.string.multi_pstn_contact_select_empty_phone, Toast.LENGTH_SHORT);
                    return;
                }
                if (PstnContactSelectAdapter.sNonMobileFilter.filter(contactItem)) {
                    ToastUtil.showToast(R.string.multi_pstn_contact_select_invalid_phone, Toast.LENGTH_SHORT);
                    return;
                }
            }
        }
        else if (104 == mSelectParams.mSelectSence
                && newSelect) {
            final ConversationEngineDefine.UserAbstract contact = ConversationEngineDefine.UserAbstract.getTemp(contactItem.getUser());
            if (contact.isHideMobile()) {
                VoipUtil.pstnToVoipCallHideNumberForUser(getActivity(), contact.getUserId(), new com.tencent.wework.multitalk.model.Callback<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            finish();
                        }
                    }
                });
                return;
            } else {
                if (!contact.isMobileBlank() && TextUtil.isNullOrEmptyWithTrim(contactItem.getMobile())) {
                    ToastUtil.showToast(R.string.pstn_contact_select_empty_phone, Toast.LENGTH_SHORT);
                    return;
                }
            }
        }
        // 设置为选中
        mDataAdapter.selectItem(position, newSelect);

        // 回调给Activity的选中事件
        if (mSelectCallback != null) {
            mSelectCallback.onFragmentSelectChange(this, contactItem, newSelect);
        }

        // By default the search text is cleared after each selection, which sets the key back to
        // empty; clearSearchKey does nothing outside search mode.
        if (shouldClearSearchKeyOnItemClick()) {
            clearSearchKey();
        }
    }

    /**
     * The tip comes from the activity's custom text first, then its own count, then the adapter's
     * default for the scene. Example: empty text and mMaxSelectCount 50 gives the limit string
     * formatted with 50. If the host is not a DepartmentSelectActivity, the exception is caught
     * and the default is used.
     */
    private String getExceedMaxSelectTipString() {
        try {
            DepartmentSelectActivity activity = (DepartmentSelectActivity)getActivity();
            // 判断是否有动态限制数量的信息
            if (!TextUtil.isNullOrEmptyWithTrim(activity.mSelecParams.mMaxSelectExceedLimitText)) {
                return activity.mSelecParams.mMaxSelectExceedLimitText;
            } else if (activity.mSelecParams.mMaxSelectCount > 0) {
                return getString(R.string.contact_select_exceed_limit, activity.mSelecParams.mMaxSelectCount);
            }
        } catch (Exception ex) {
        }

        return getString(R.string.contact_select_exceed_limit, DepartmentSelectAdapter.getMaxSelectCount(mSelectParams.mSelectSence));
    }

    /**
     * Without a delegate, the child consults this fragment, and this fragment's own interrupt
     * methods then return false.
     */
    protected void openDepartment(Department dept) {
        openDepartment(dept, mInterruptDelegate == null ? this : mInterruptDelegate);
    }

    /**
     * The child gets the container, callback, fixed selection and the same parameter object. It
     * does not get the fixed contact list or the initial selected list, so it loads the department
     * tree itself.
     */
    protected void openDepartment(Department dept, IOnInterruptItemClickDelegate delegate) {
        DepartmentSelectFragment fragment = new DepartmentSelectFragment();
        fragment.setOnInterruptItemClickDelegate(delegate);
        fragment.setDept(dept);
        fragment.setFragmentContainner(mFragmentContainerId);
        fragment.setOnSelectChangeCallBack(mSelectCallback);
        fragment.setFixedSelectedList(mSelectedFixedList, mSelectedFixedIds);
        fragment.setSelectParams(mSelectParams);
        addFragment(fragment, fragment.mIsRootDept ? ROOT_DEPARTMENT_NAME : null, mFragmentContainerId);

        // The observer refreshes the new fragment's rows when the department's child departments
        // change.
        DepartmentChangedDelegate deleg = new DepartmentChangedDelegate(fragment);
        if (dept != null) {
            dept.RemoveObserver(deleg);
            dept.AddObserver(deleg);
        }
    }

    /**
     * Returns early when the current department is the login user's own. Otherwise it fetches the
     * login user's info and navigates to their main department.
     */
    private void openHomeDepartment() {
        if (AccountHelper.isLoginUserDepartment(mCurrentDept)) {
            // 当前已经在自己部门, 不需要再打开部门
            return;
        }

        // 需要打开自己的部门
        AccountHelper.getLoginUserInfo(new UserInfo.IUserInfoUpdate() {
            @Override
            public void onUserInfoUpdate(User user, UserInfo userInfo) {
                if (userInfo.mDepartNameInfoList != null && userInfo.mDepartNameInfoList.size() > 0) {
                    Department mainDept = getUserMainDepartment(user, userInfo.mDepartNameInfoList);
                    navToDepartment(mainDept, false);
                }
            }
        });
    }

    /**
     * A null destination goes to the root. Otherwise the parent chain is fetched asynchronously,
     * and the back stack is popped to the root entry. Each parent is then reopened from the last
     * array index to the first, and the destination is pushed last. Animation is off during the
     * rebuild and turned back on before the final push, so only that push animates. With
     * ignoreRootDept, parents whose parent remote id is 0 are skipped.
     */
    private void navToDepartment(final Department dest, final boolean ignoreRootDept) {
        if (dest == null) {
            navToRootDepartment();
            return;
        }

        DepartmentManager.getInstance().GetParentDepartmentsChain(dest, new IGetParentDepartmentsChainCallback() {
            @Override
            public void onResult(int errCode, Department[] parentDepts) {
                if (errCode != 0) {
                    return;
                }

                int rootIndex = 0;
                int backStateCount = getFragmentManager().getBackStackEntryCount();
                // Finds the root entry's index. If none exists the loop ends at the count, and the
                // modulo wraps it to 0, the bottom entry. Example: 3 entries and no root entry
                // gives 3 % 3 = 0.
                for (rootIndex = 0; rootIndex < backStateCount; ++rootIndex) {
                    FragmentManager.BackStackEntry backEntry = getFragmentManager().getBackStackEntryAt(rootIndex);
                    if (backEntry != null && ROOT_DEPARTMENT_NAME.equals(backEntry.getName())) {
                        break;
                    }
                }

                // 回退到根部门所在的位置
                FragmentManager.BackStackEntry rootEntry = getFragmentManager().getBackStackEntryAt(rootIndex % backStateCount);
                FragmentUtil.setFragmentAnimation(false);
                if (rootEntry != null) {
                    String name = rootEntry.getName();
                    // Flag 1 is the inclusive pop: the root entry itself is removed when found,
                    // and the bottom entry is kept otherwise.
                    getFragmentManager().popBackStackImmediate(name, ROOT_DEPARTMENT_NAME.equals(name) ? 1 : 0);
                }

                if (parentDepts != null) {
                    for (int i = parentDepts.length - 1; i >= 0; --i) {
                        Department dept = parentDepts[i];
                        if (dept != null && (!ignoreRootDept || 0 != dept.getInfo().parentDepartmentRemoteId)) {
                            openDepartment(dept);
                        }
                    }
                }
                FragmentUtil.setFragmentAnimation(true);
                openDepartment(dest);
            }
        });
    }

    /**
     * Same back-stack unwinding as navToDepartment, followed by a fresh root-level fragment.
     */
    private void navToRootDepartment() {
        int rootIndex = 0;
        int backStateCount = getFragmentManager().getBackStackEntryCount();
        for (rootIndex = 0; rootIndex < backStateCount; ++rootIndex) {
            FragmentManager.BackStackEntry backEntry = getFragmentManager().getBackStackEntryAt(rootIndex);
            if (backEntry != null && ROOT_DEPARTMENT_NAME.equals(backEntry.getName())) {
                break;
            }
        }

        // 回退到根部门所在的位置
        FragmentManager.BackStackEntry rootEntry = getFragmentManager().getBackStackEntryAt(rootIndex % backStateCount);
        FragmentUtil.setFragmentAnimation(false);
        if (rootEntry != null) {
            String name = rootEntry.getName();
            getFragmentManager().popBackStackImmediate(name, ROOT_DEPARTMENT_NAME.equals(name) ? 1 : 0);
        }
        FragmentUtil.setFragmentAnimation(true);
        openDepartment(null);
    }

    /**
     * 返回用户主部门
     */
    private Department getUserMainDepartment(User user, List<UserInfo.DepartNameInfo> userDepartList) {
        if (userDepartList == null || userDepartList.size() == 0 || user == null) {
            return null;
        }

        WwUser.UserDepartmentInfo[] userDepartmentInfos = user.getInfo().userDeptInfoList;
        if (userDepartmentInfos == null || userDepartmentInfos.length == 0) {
            return userDepartList.get(0).getDept();
        }

        long mainDepartId = userDepartmentInfos[0].partyid;
        // 首先找到主部门
        for (WwUser.UserDepartmentInfo userDepartmentInfo : userDepartmentInfos) {
            boolean isMainDepart = (userDepartmentInfo.attr & 0x10) == 0x10;
            if (isMainDepart) {
                mainDepartId = userDepartmentInfo.partyid;
                break;
            }
        }

        // 找到主部门和主部门的名称
        Department mainDepart = userDepartList.get(0).getDept();
        // The loop does not break, so the last matching entry wins.
        for (UserInfo.DepartNameInfo departNameInfo : userDepartList) {
            if (departNameInfo.getDept().getInfo().remoteId == mainDepartId) {
                mainDepart = departNameInfo.getDept();
            }
        }
        return mainDepart;
    }

    /**
     * With a root-tagged fragment present, everything down to and including the root entry is
     * popped. Otherwise, with more than one entry, everything from entry 1 up is popped, leaving
     * only entry 0.
     */
    private void closeDepartment2Root() {
        Fragment rootFragment = getFragmentManager().findFragmentByTag(ROOT_DEPARTMENT_NAME);
        if (rootFragment != null) {
            getFragmentManager().popBackStackImmediate(ROOT_DEPARTMENT_NAME, 1);
        }
        else if (getFragmentManager().getBackStackEntryCount() > 1) {
            FragmentManager.BackStackEntry rootEntry = getFragmentManager().getBackStackEntryAt(1);
            getFragmentManager().popBackStackImmediate(rootEntry.getId(), 1);
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int id) {
        // The interrupt delegate sees each button first and can consume it.
        if (onInterruptonTopBarViewButtonClick(v, id)) {
            return;
        }

        switch (id) {
            case TopBarView.ButtonID.LEFT_BUTTON1: {
                onBackClicked();
                break;
            }
            case TopBarView.ButtonID.RIGHT_BUTTON1: {
                // The right button finishes the fragment in scene 108 and unwinds to the root in
                // every other scene, 104 included.
                if (104 == mSelectParams.mSelectSence) {
                    closeDepartment2Root();
                }
                else if (108 == mSelectParams.mSelectSence) {
                    finish();
                }
                else {
                    closeDepartment2Root();
                }
                break;
            }
            case TopBarView.ButtonID.RIGHT_BUTTON2: {
                onSearchClicked();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Subclasses can override this; here multi-person phone selection follows the multi-select
     * flag.
     */
    protected boolean isMultiPstnEnabled() {
        return mSelectParams.mMultiSelect;
    }

    private void onBackClicked() {
        if (mInSearchModel) {
            onSearchModeBackClicked();
        }
        else {
            onNoneSearchModeBackClicked();
        }
    }

    /**
     * Leaving search mode restores the normal top bar, hides the keyboard and reloads tree data in
     * place of the results.
     */
    protected void onSearchModeBackClicked() {
        if (!mInSearchModel) {
            return;
        }
        mInSearchModel = false;
        mTopBarView.setNoneSearchMode();
        updateTopBar();
        WwUtil.hideSoftInput(getActivity());
        updateData();
        refreshView();
    }

    private void onNoneSearchModeBackClicked() {
        // Pops one level while there is more than one entry; at the last level it closes the
        // activity.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        }
        else {
            getActivity().finish();
        }
    }

    protected void onSearchClicked() {
        // Entering search resets the key and the pending mask, so results from an earlier search
        // are ignored.
        mInSearchModel = true;
        mSearchKey = null;
        mSearchRequestCodeMask = 0;
        int backIconRes = mSelectParams.mSelectSence == 109 ? R.drawable.top_bar_back_yellow : R.drawable.svg_topbar_icon_back;
        mTopBarView.setSearchMode(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                // The key is stored before the hook and the search calls, and both depend on it.
                // An empty key clears the results and stops here.
                boolean handled = handleSearchKeyChanged(key);

                onSearchFilterChagned(key);

                if (handled) {
                    return;
                }

                // Scene 102 searches users and conversations through mForwardFilter, and the group
                // scenes search inside the configured conversation. The default searches users
                // only, and its flag is set before the request so the mask shows it as
                // outstanding.
                switch (mSelectParams.mSelectSence) {
                    case 102:
                        mSearchHelper.setSearchConversationResultFilter(mForwardFilter);
                        mSearchHelper.searchData(key, 102);
                        break;
                    case 103:
                    case 105:
                    case 107:
                    case 109:
                    case 110:
                    case 116:
                        searchDataForGroup();
                        break;
                    default:
                        // 只查询用户数据
                        addSearchRequestCodeFlag(key, SEARCH_REQUEST_CODE_RTX_CONTACT);
                        mSearchHelper.searchData(key, 104);
                        break;
                }
            }
        }, "", R.string.top_bar_search, backIconRes);

        mTopBarView.clearSearchKey();
    }

    /**
     * Uses mSearchKey, which handleSearchKeyChanged has already updated. If the conversation is
     * not found, no search is started.
     */
    private void searchDataForGroup() {
        ConversationItem conv = ConversationEngine.getInstance().getConversationItem(mSelectParams.mConvId);
        if (null != conv) {
            mSearchHelper.searchInConversation(mSearchKey, conv.getConversation(), 100);
        }
    }

    /**
     * Returns true when the key is empty, after clearing the results and redrawing, so the caller
     * starts no search.
     */
    private boolean handleSearchKeyChanged(String key) {
        mSearchKey = key;
        mSearchRequestCodeMask = 0;

        if (StringUtil.isNullOrEmpty(mSearchKey)) {
            WwLog.w(TAG, "invalid params", mSelectParams);

            mSearchResultList.clear();
            updateData();
            refreshView();
            return true;
        }

        return false;
    }

    private void clearSearchKey() {
        if (mInSearchModel) {
            mTopBarView.clearSearchKey();
        }
    }

    // 搜索结果中去掉登录用户
    private List<ContactItem> filterSearchResultUserList(List<ContactItem> userList) {
        if (userList != null &&
                (mSelectParams.mSelectSence == 103
                        || mSelectParams.mSelectSence == 105
                        || mSelectParams.mSelectSence == 116
                        || mSelectParams.mSelectSence == 107
                        || mSelectParams.mSelectSence == 109
        )) {
            ContactItem removeUseeItem = null;
            for (ContactItem item : userList) {
                if (AccountHelper.isLoginContact(item)) {
                    removeUseeItem = item;
                    break;
                }
            }

            if (removeUseeItem != null) {
                userList.remove(removeUseeItem);
            }
        }

        return userList;
    }

    /**
     * Returns a copy without app conversation items. Null or empty input returns null, which
     * addSearchResultList treats as nothing to add.
     */
    private List<ContactItem> filterSearchResultConvList(List<ContactItem> convList) {
        if (convList != null && convList.size() > 0) {
            List<ContactItem> filterList = new ArrayList<>(convList);
            for(ContactItem convItem : convList) {
                if (null != convItem.mConvsationItem && convItem.mConvsationItem.isAppConvItem()) {
                    filterList.remove(convItem);
                }
            }
            return filterList;
        }
        return null;
    }


    @Override
    public void onDataSearchResultCallback(DataSearchHelper.DataSearchResult result) {
        List<ContactItem> searchUserResult = result.userList;
        List<ContactItem> searchConvResult = result.convList;

        // The results are cleared before the key check, so a response for an old key redraws the
        // list empty instead of leaving the previous results.
        mSearchResultList.clear();
        // The flag is cleared only if the helper's key still matches mSearchKey, so the mask
        // tracks the current search alone.
        clearSearchRequestCodeFlag(mSearchHelper.getSearchKey(), SEARCH_REQUEST_CODE_RTX_CONTACT);

        // 校验是否跟searchKey对应上
        if ((mSearchKey == null || !mSearchKey.equals(mSearchHelper.getSearchKey()))) {
            updateData();
            refreshView();
            return;
        }

        filterSearchResultUserList(searchUserResult);
        searchConvResult = filterSearchResultConvList(searchConvResult);

        // Scene 102 shows users under header type -1001 and conversations under -1002; other
        // scenes show users only.
        if (mSelectParams.mSelectSence == 102) {
            addSearchResultList(searchUserResult, -1001);
            addSearchResultList(searchConvResult, -1002);
        }
        else {
            addSearchResultList(searchUserResult, -1001);
        }

        updateData();
        refreshView();
    }

    /**
     * Sets the bit only for the current key; a mismatched key clears the bit instead. Example:
     * with the key "ab" and mask 0, adding flag 1 for "ab" gives 1, and the callback for "ab"
     * later clears it back to 0.
     */
    protected void addSearchRequestCodeFlag(String searchKey, int flag) {
        if (searchKey == null || !searchKey.equals(mSearchKey)) {
            mSearchRequestCodeMask &= ~flag;
            return;
        }

        mSearchRequestCodeMask |= flag;
    }

    protected void clearSearchRequestCodeFlag(String searchKey, int flag) {
        if (searchKey == null || !searchKey.equals(mSearchKey)) {
            return;
        }

        mSearchRequestCodeMask &= ~flag;
    }

    // 最后一个整个reqeuest过程的完成
    protected boolean isLastSearchResp() {
        // Only scene 104 tracks outstanding requests; every other scene treats each response as
        // the last one.
        if (104 != mSelectParams.mSelectSence) {
            return true;
        }

        return mSearchRequestCodeMask == 0;
    }

    /**
     * A list with items gets a header row of the given type followed by its filtered items; a null
     * or empty list adds nothing, not even the header.
     */
    protected void addSearchResultList(List<ContactItem> searchList, int typePrefix) {
        if (searchList != null && searchList.size() > 0) {
            ContactItem headerItem = new ContactItem(typePrefix, 0);
            mSearchResultList.add(headerItem);
            mSearchResultList.addAll(filterContactItems(searchList));
        }
    }

    /**
     * Null input gives a new empty list. Filter type 0 returns the same list instance, unfiltered.
     * Any other type returns a new list of the items isContactItemValid accepts.
     */
    private List<ContactItem> filterContactItems(List<ContactItem> maybeUiltValidList) {
        List<ContactItem> validItemList = new ArrayList<>(20);
        if (maybeUiltValidList == null) {
            return validItemList;
        }

        if (mSelectParams.mItemFilterType == 0) {
            return maybeUiltValidList;
        }

        WwLog.d(TAG, "filterContactItems, filterType:", mSelectParams.mItemFilterType);

        for (ContactItem item : maybeUiltValidList) {
            if (isContactItemValid(item)) {
                validItemList.add(item);
            }
        }

        return validItemList;
    }

    private boolean isContactMailValid(ContactItem contactItem) {
        if (contactItem == null) {
            return false;
        }

        if (contactItem.mType != 1) {
            return true;
        }

        return !StringUtil.isNullOrEmpty(contactItem.mUser.getInfo().alias);
    }

    /**
     * Non-members pass. Members pass when isMobileBlank is true, when the number is hidden, or
     * when the mobile field is non-empty.
     */
    private boolean isContactPhoneMobileValid(ContactItem contactItem) {
        if (contactItem == null) {
            return false;
        }

        if (contactItem.mType != 1) {
            return true;
        }

        ConversationEngineDefine.UserAbstract contact = ConversationEngineDefine.UserAbstract.getTemp(contactItem.getUser());
        return contact.isMobileBlank() || contact.isHideMobile() ||
                ((contactItem.mUser.getInfo().mobile != null && contactItem.mUser.getInfo().mobile.length() > 0));
    }

    /**
     * Bits of mItemFilterType apply one after another: bit 2 requires isContactPhoneMobileValid,
     * bit 4 rejects items for which isHideContactPhoneMobile is false, and bit 8 keeps only type 2
     * items. Example: with filter 6, a member whose number is hidden passes bit 2 but fails bit 4
     * and is dropped.
     */
    private boolean isContactItemValid(ContactItem contactItem) {
        boolean validInTypefilter = !isFilterType(mSelectParams.mItemFilterType, 2)
                || isContactPhoneMobileValid(contactItem);

        validInTypefilter = isFilterType(mSelectParams.mItemFilterType, 4) && !isHideContactPhoneMobile(contactItem) ? false :  validInTypefilter;

        validInTypefilter = isFilterType(mSelectParams.mItemFilterType, 8) && contactItem.mType != 2 ? false :  validInTypefilter;

        return validInTypefilter;
    }

    // 非成员返回true, 成员在号码未隐藏且不为空时返回true
    private boolean isHideContactPhoneMobile(ContactItem contactItem) {
        // A null item returns false, so it fails the bit 4 filter.
        if (contactItem == null) {
            return false;
        }

        if (contactItem.mType != 1) {
            return true;
        }

        ConversationEngineDefine.UserAbstract contact = ConversationEngineDefine.UserAbstract.getTemp(contactItem.getUser());
        return !contact.isHideMobile() && !contact.isMobileBlank();
    }

    protected void forceListViewSetSelection(int selection) {
        if (mContactListView == null) {
            return;
        }

        mContactListView.setSelection(selection);
    }

    /**
     * Scrolls to the adapter's first row for the letter; the popup text is updated for every
     * letter except "%".
     */
    protected void handleLetterSelect(String letterTitle) {
        if (mContactListView == null) {
            return;
        }

        if (mIndexDialog != null && !"%".equals(letterTitle)) {
            mIndexDialog.setText(letterTitle);
        }

        int pos = mDataAdapter.getFirstIndexItemPosition(letterTitle);
        forceListViewSetSelection(pos);
    }

    protected void showIndexTitleDialog() {
        // The popup appears only while the index strip itself is visible.
        if (mIndexView.getVisibility() != View.VISIBLE) {
            return;
        }

        if (mIndexDialog != null) {
            mIndexDialog.setVisibility(View.VISIBLE);
        }
    }

    protected  void hideIndexTitleDialog() {
        mIndexDialog.setVisibility(View.GONE);
    }

    public void setIndexTitles(String[] titles) {
        mIndexTitles = titles;
    }

    public void updateIndexView() {
        if (mIndexView == null) {
            return;
        }

        // The strip is hidden during search and whenever there are no titles.
        if (mIndexTitles != null && mIndexTitles.length > 0 && !mInSearchModel) {
            mIndexView.updateIndexTitle(mIndexTitles);
            mIndexView.setVisibility(View.VISIBLE);
        }
        else {
            mIndexView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTopBarDoubleClicked() {
        // Double-tapping the top bar scrolls the list back to the top.
        forceListViewSetSelection(0);
    }

    @Override
    public void onConfigChanged() {
        if (mDataAdapter != null) {
            mDataAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTopResume() {
        updateTopBarCount();
    }


    /**
     * Posted with a delay from onTouchUp and cancelled from onTouchDown, so it hides the popup
     * only after the finger has stayed off the strip.
     */
    final class RemoveWindow implements Runnable {
        private RemoveWindow() {
        }

        @Override
        public void run() {
            hideIndexTitleDialog();
        }
    }

    public static class MsgCode {
        public static final int MSG_UPDATE_SELECT_LETTER = 100;
    }

    /**
     * 控件的参数, 用于控制本界面的显示和功能特性
     */
    public static class CommonSelectParams {
        public int mSelectSence = 100;
        public boolean mShowMultiSelectBanner = true;
        public boolean mMultiSelect = true;
        public String mSelectTitle = null;
        public long mConvId = -1L;
        public int mItemFilterType = 0;
        public boolean mInterruptMultiPstn = false; // 是否拦截多人语音
        public Department mInitDepartment = null; // 初始化的根部门
        public List<ContactItem> mSelectFixedItems;
        public long[] mSelectFixedItemIds;
        public List<ContactItem> mSelectedItems; // 已经选中的Item
        public int mMaxSelectCount = -1;         // -1 使用默认值
        public String mMaxSelectExceedLimitText = "";       // 显示的文字提示

        @Override
        public String toString() {
            return "parmas{sence = " + mSelectSence + " multiSelect= " + mMultiSelect + " mConvId = " + mConvId +"}";
        }
    }

    /**
     * The batch method is called only by the select-all entry; the single method is called for
     * each other toggle, including department checkboxes.
     */
    public interface IDepartmentFragmentSelectCallback {
        public void onFragmentSelectChange(DepartmentSelectFragment fragment,
                                           ContactItem contactItem, boolean selectState);

        public void onFragmentBatchSelectChange(DepartmentSelectFragment fragment,
                                                List<ContactItem> contactItem, boolean selectState);
    }

    /**
     * Only child-department changes trigger a redraw; member and property changes are ignored.
     */
    class DepartmentChangedDelegate implements IDepartmentObserver {
        private DepartmentSelectFragment mFragment = null;

        public DepartmentChangedDelegate(DepartmentSelectFragment fragment) {
            mFragment = fragment;
        }

        public void setFragment(DepartmentSelectFragment fragment) {
            mFragment = fragment;
        }

        @Override
        public void onChildsDepartmentChanged(long[] childIds) {
            if (mFragment != null) {
               mFragment.notifyDataSetChanged();
            }
        }

        @Override
        public void onMembersChanged(User[] users) {
        }

        @Override
        public void onPropertyChanged(Department dept) {
        }
    }

    /**
     * Redraws the adapter and the dependent views without reloading data; it does nothing beyond
     * super when no adapter exists yet.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        if (mDataAdapter != null) {
            mDataAdapter.notifyDataSetChanged();
            refreshView();
        }
    }

    /**
     * Subclasses override this hook to turn on the selected-count OK button.
     */
    protected boolean isTopBarCountEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The checkbox's tag holds its list position as an Integer; a missing tag ignores the tap.
        if (v.getId() == R.id.select_cb) {
            Object obj = v.getTag();
            if (obj != null) {
                onSingleItemSelected((Integer)obj);
            }
        }
    }

    /**
     * Called from a checkbox tap and from a tap on a department with no children to open. It
     * toggles department items only, and without the maximum-count check that onItemClick applies.
     */
    private void onSingleItemSelected(final Integer position) {
        WwLog.d(TAG, "onSingleItemSelected()", position);

        final ContactItem contactItem = (ContactItem) mDataAdapter.getItem(position);
        if (contactItem == null || contactItem.isListHeaderContact()) {
            return;
        }

        WwLog.d(TAG, "type", contactItem.mType, "itemId", contactItem.getItemId());

        // 只处理部门Item的选中
        if (contactItem.mType != 2) {
            return;
        }

        boolean newSelect = !mDataAdapter.isItemSelected(position);
        mDataAdapter.selectItem(position.intValue(), newSelect);

        // 回调给Activity的选中事件
        if (mSelectCallback != null) {
            mSelectCallback.onFragmentSelectChange(this, contactItem, newSelect);
        }
    }

    /**
     * Every bit of filterType must be set in src. Example: src 6 with filterType 2 gives 6 & 2 =
     * 2, which is true; with filterType 8 it gives 0, which is false.
     */
    static boolean isFilterType(int src, int filterType) {
        return (src & filterType) == filterType;
    }

    /**
     * Subclasses can override this hook; it runs on every key change, after the key is stored and
     * before any search starts.
     */
    protected void onSearchFilterChagned(String key) {

    }

    /**
     * Subclasses override this to keep the search text after a selection; the default returns
     * true.
     */
    protected boolean shouldClearSearchKeyOnItemClick() {
        return true;
    }
}
