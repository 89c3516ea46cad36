/*
 * Shows one level of a contact, department or conversation picker, and drills deeper by pushing a
 * new instance of itself onto the fragment back stack through openDepartment. What a level loads,
 * and which top-bar buttons it shows, follow from the shared CommonSelectParams (mainly
 * mSelectSence and mItemFilterType) and from mOutFriendType; the parent sets all of these on each
 * child before adding it. Loaded or searched items pass through filterContactItems into the
 * CommonSelectAdapter, then onUpdateIndexList and refreshView run. Selection changes go to the
 * adapter and out through ICommonFragmentSelectCallback. Department-wide selections resolve their
 * members asynchronously and finish on mHandler.
 */
package com.tencent.wework.contact.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXEntryActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FragmentUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonSelectListHeaderView;
import com.tencent.wework.common.views.EmptyView;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.CommonSelectDataSourceHelper;
import com.tencent.wework.contact.model.ContactDataHelper;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.DataSearchHelper;
import com.tencent.wework.contact.model.FavoriteDataHelper;
import com.tencent.wework.contact.views.ContactIndexTitleView;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.login.saas.LoginSaasParm;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.UnitGroupService;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.CorpGroupService;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.observer.IContactServiceObserver;

import java.util.ArrayList;
import java.util.List;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.WaterMaskProcesser;
import com.tencent.wework.msg.model.GroupSettingEngine;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.login.model.AccountHelper;
import java.util.HashSet;
import java.util.Set;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import com.tencent.wework.common.utils.Safely;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import org.jetbrains.annotations.NotNull;
import android.util.Log;
import com.tencent.wework.common.utils.ArrayUtil;
import com.tencent.wework.contact.model.DepartmentManager;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.msg.controller.GroupConvSavedListAdapter;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ProfileSettings;
import com.tencent.weworklocal.foundation.model.User;
import java.util.Collections;
import java.util.Map;
import android.content.DialogInterface;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.wework.common.intent.IntentFactory;
import com.tencent.wework.common.intent.PendingMethod;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.weworklocal.foundation.callback.ICheckPartyInUnitCallback;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.tencent.android.support.util.CollectionUtil;
import java.util.Arrays;
import com.tencent.luggage.util.CollectionsUtil;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.contact.model.ContactManager;
import com.tencent.weworklocal.foundation.callback.IGetPartyAllVidCallback;
import java.util.Collection;
import android.os.Bundle;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.intent.IIntentCallback;
import com.tencent.wework.common.views.CustomListDialog;
import java.util.Iterator;

/**
 * ValidFragment is suppressed because of the constructors that take a SuperActivity and params. A
 * fragment the system rebuilds through the no-argument constructor starts with mActivity and
 * mSelectParams null. setUpParams then installs default multi-select params, and every mActivity
 * instanceof CommonSelectActivity check in this class fails.
 */
@SuppressLint("ValidFragment")
public class CommonSelectFragment extends SuperFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, FragmentUtil.IBackStackFragment,
        TopBarView.IOnButtonClickedListener, TopBarView.IOnTopBarDoubleClickedListener,
        CommonSelectAdapter.ICommonSelectChangedCallback, CommonSelectConstants,
        IOnInterruptItemClickDelegate, DataSearchHelper.IDataSearchResultCallback {

    /**
     * Hides the index title dialog once the index touch has ended.
     */
    final class RemoveWindow implements Runnable {
        private RemoveWindow() {
        }

        @Override
        public void run() {
            hideIndexTitleDialog();
        }
    }

    /**
     * Host-side listener for forward mode. onForwardOpTypeChanged fires when forwardOpType is
     * toggled, when it is reverted on back navigation, and again in every onResume. The toggle
     * always pairs forwardOpType 1 with mMultiSelect true and 0 with false. onForwardOpMulSelected
     * carries the result of the multi-select picker launched from the sys-contact special item. A
     * child fragment receives this listener only when it is an external conversation folder (type
     * 998 or 999).
     */
    public interface IForwardOpTypeChangeListener {
        void onForwardOpTypeChanged(CommonSelectParams params);

        void onForwardOpMulSelected(boolean isOK, ContactItem[] selectedContacts);
    }

    /**
     * Receives selection changes. Single toggles arrive through onFragmentSelectChange; grouped
     * ones, such as mail select-all and department members, arrive through
     * onFragmentBatchSelectChange. openDepartment hands the same instance to every child, so one
     * listener sees the selections made on every level of the stack.
     */
    public interface ICommonFragmentSelectCallback {
        void onFragmentSelectChange(CommonSelectFragment fragment, ContactItem item, boolean isSelected);

        void onFragmentBatchSelectChange(List<ContactItem> items, boolean isSelected);
    }

    private static final String TAG = "CommonSelectFragment";
    /**
     * Static, so all instances share one search key: a child fragment and the fragment under it
     * read and overwrite the same value. onSearchClicked nulls it, handleSearchKeyChanged stores
     * each new text, and the ServerSearchHelper listener reads it back through
     * getCurrentSearchKey.
     */
    public static String mSearchKey;
    /**
     * Created lazily on the first load and reused afterwards. Both callbacks ignore any result
     * whose department is not the current mCurrentDept, so a late answer for a department this
     * fragment has since replaced through setDept is dropped.
     */
    private ContactDataHelper.IGetContactAndDepartmentsCallback mGetContactDepartmentsCb;
    private ContactDataHelper.IGetContactAndDepartmentsCallback mGetContactDepartmentsSubCb;
    private IOnInterruptItemClickDelegate mInterruptDelegate;
    /**
     * Second item of a two-item root result in government or cross-deploy mode. Once set,
     * filterAndUpdateAdapter appends it to every later list that does not already contain it, and
     * its presence turns off the per-department user-id prefetch there.
     */
    private ContactItem mMoreItem;
    /**
     * Display names of the departments above this one, copied in by the parent.
     * openDepartment(Department, delegate, int, long) appends the current department's name before
     * handing the path on to the child.
     */
    private ArrayList<String> mParentDepartmentPath;
    protected SuperListView mContactListView = null;
    protected ContactIndexTitleView mIndexView = null;
    protected CommonSelectAdapter mDataAdapter = null;
    protected Department mCurrentDept = null;
    protected boolean mIsRootDept = false;
    protected TopBarView mTopBarView = null;
    protected String mTitle = null;
    protected int mFragmentContainerId = 0;
    protected ICommonFragmentSelectCallback mSelectCallback = null;
    protected CommonSelectParams mSelectParams = null;
    /**
     * Bitmask of search requests still outstanding for mSearchKey. addSearchRequestCodeFlag sets a
     * bit when a request is issued, clearSearchRequestCodeFlag clears it when the result for the
     * same key arrives, and isLastSearchResp reads it only in scene 104.
     */
    private int mSearchRequestCodeMask = 0;
    /**
     * Back-stack name given to a child whose mIsRootDept is true. closeDepartment2Root and
     * navToRootDepartment pop back to an entry with this name; those sites and openDepartment
     * write the literal out instead of using this constant.
     */
    static final String ROOT_DEPARTMENT_NAME = "contact_department_root_tag";
    /**
     * When non-empty, updateDataNoneSearchMode shows this list as it is and skips every loader; in
     * scene 109 a non-null empty list is shown as well. setFixedContactList may reorder it to
     * follow a manually sorted conversation's member order.
     */
    protected List<ContactItem> mFixedConactList = null;
    /* Search Start */
    protected List<ContactItem> mSearchResultList = new ArrayList<ContactItem>(10);
    protected boolean mInSearchModel = false;
    protected DataSearchHelper mSearchHelper = null;
    protected ServerSearchHelper mServerSearchHelper = null;
    protected EmptyView mEmptyTextView = null;
    /* Search End */
    protected static final int SEARCH_REQUEST_CODE_RTX_CONTACT = 1;
    protected static final int SEARCH_REQUEST_CODE_PHONE_CONTACT = 2;
    protected static final int SEARCH_REQUEST_CODE_RECENT_CONTACT = 4;
    /**
     * Items and ids that are selected and cannot be changed. setDataAdapter pushes them into the
     * adapter, and openDepartment passes the same references to every child.
     */
    protected List<ContactItem> mSelectedFixedList = null;
    protected long[] mSelectedFixedIds = null;
    protected long[] mSelectedFixedDeptIds = null;
    private String[] mMailMembers = null;
    private CommonSelectListHeaderView mHeaderView;

    /**
     * Event topics this fragment listens to. They are registered in initView and unregistered in
     * onDestroy; onTPFEvent redraws the list when message code 111 arrives on this topic.
     */
    private String[] TOPICS = new String[]{"event_topic_department_updata"};

    /* IndexList Start */
    protected TextView mIndexDialog = null;
    private boolean mIsTouchedIndex = false;
    /**
     * Milliseconds the letter popup stays up after the finger leaves the index bar, before
     * RemoveWindow hides it.
     */
    private final int INDEX_TITLE_DIALOG_SHOW_TIME = 200;
    protected String[] mIndexTitles = null;
    /* IndexList End */
    private TextView mFooterView = null;
    private LinearLayout mLoadingView;
    private TextView mRetryView;
    protected SuperActivity mActivity = null;
    /**
     * Set from the size of the last page: a page of at least 1000 items (the page size requested)
     * means another page may exist, so over-scrolling may fetch it.
     */
    private boolean mHasMoreData = false;
    /**
     * Stops a second paged request while one is in flight. It is set before each paged request and
     * cleared in the callbacks, and the over-scroll handler checks it before asking for the next
     * page.
     */
    private boolean mIsRequestPeding = false;
    /**
     * Chooses what this level shows. loadDataNoneSearchMode branches on 4 and 7, 100, 101, 21, -3,
     * 999 and 998; any other value, including the default 0, loads the department tree. Parents
     * set it on each child through openDepartment, and titles, search routing, server search and
     * select-all all consult it.
     */
    protected int mOutFriendType = 0;
    /**
     * Id of the entry the parent opened this level from. For group-member picking it holds the
     * group's conversation id, which loadDataNoneSearchMode and searchDataForGroup use in place of
     * mConvId.
     */
    private long mFolderItemId = 0;
    /**
     * True from the first paged request until its callback runs. In scenes 100 and 125 it hides
     * the list and, outside search mode, shows the loading view.
     */
    private boolean mIsLoading = false;
    private ImageView mLoadingIcon;

    /**
     * Unit-group logic owned by this fragment and shared with its adapter through setDataAdapter;
     * onDestroy cancels it.
     */
    private UnitGroupService unitGroupService = new UnitGroupService();
    /**
     * Set once in initData. It is true when the government or cross-deploy switch is on and the
     * scene is 2001, 2002, 116, 110, 118, 119, 120 or 9999. It turns on the main-department filter
     * in filterAndUpdateAdapter and the search-result rewrite in onDataSearchResultCallback.
     */
    private boolean isUnitGroup = false;
    /* Forward Change Start */
    private IForwardOpTypeChangeListener mForwardOpChangeListener = null;
    /* Forward Change End */
    /* Search Loading Start */
    private View mSearchLoading = null;
    private boolean mIsSearching = false;
    /* Search Loading End */
    /* contact list start */
    private List<ContactItem> mContactItemList = new ArrayList<ContactItem>();
    /* contact list end */
    private IContactServiceObserver mContactServiceObserver = new IContactServiceObserver() {
        @Override
        public void OnApplyUnReadCountChanged(int count) {

        }

        @Override
        public void OnSyncContactFinish(int outFriendType, boolean bSuc) {
            WwLog.w(TAG, "mContactServiceObserver->OnSyncContactFinish()", outFriendType, bSuc);
            // A failed sync, or a sync for a different out-friend type, leaves the list as it is.
            if (bSuc && mOutFriendType == outFriendType) {
                getMatchedContactList();
            }
        }

        @Override
        public void OnContactListUnradCountChanged(int count, int unreadElement, int unReadCount) {

        }
    };
    /**
     * Last favorites list built by makeFavoriteData. Searching on the favorites level (type 100)
     * runs over this list through searchDataInSpecifiedRange rather than a full contact search.
     */
    private List<ContactItem> mFavoriteContactItems = new ArrayList<>();
    private int mDepartmentDeep = 0;
    /**
     * Select-all state shown by the top-bar icon. filterAndUpdateAdapter seeds it from the
     * activity-wide selection while it is false, and the department-member callback flips it once
     * for each select-all press, as marked by isClickAllSelect.
     */
    private boolean mIsAllSelected = false;
    /**
     * Set by a select-all press and reset in doDepartmentItemSelectedById's callback, so only a
     * batch started from the select-all button flips mIsAllSelected.
     */
    private boolean isClickAllSelect = false;
    /**
     * Conversation filter used by forward (scene 102) and group-member searches. It returns true
     * for null items and for app, open-API and folder conversations, and false for everything
     * else. File-assistant and external-converge conversations are tested first, so they get false
     * even when a later test would match them.
     */
    private DataSearchHelper.ISearchConversationResultFilter mForwardFilter = new DataSearchHelper.ISearchConversationResultFilter() {
        @Override
        public boolean filter(ConversationItem item) {
            if (item == null) {
                return true;
            }
            if (item.isFileAssistant() || item.isExternalConverge()) {
                return false;
            }
            if (item.isAppConvItem(true) || item.isOpenApi() || item.isFolder()) {
                return true;
            }
            return false;
        }
    };
    /**
     * Search results accumulated across callbacks for the current key and merged without
     * duplicates. Both lists are cleared whenever a new search is issued, and getSearchResultCount
     * reports their combined size to the server search helper.
     */
    private List<ContactItem> mAllSearchResultUser = new ArrayList<>();
    private List<ContactItem> mAllSearchResultConv = new ArrayList<>();

    private ContactItem mUnitModeRootItem;
    /**
     * Group name and member count shown in the title when picking group members (scene 9999 with
     * type -3). The parent sets them through openDepartment, coming from clickConversationItem.
     */
    private String mGroupName;
    private int mGroupPersonNum;

    /**
     * Created with the no-argument constructor, so it runs messages on the looper of the thread
     * that constructs the fragment. doDepartmentItemSelectedById posts message 100 here, which
     * moves the batch selection out of the user lookup callback and onto that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 100: a batch of items was selected (arg1 == 1) or unselected
            if (msg.what == 100) {
                List<ContactItem> items = (List<ContactItem>) msg.obj;
                boolean isSelected = msg.arg1 == 1;
                if (items == null) {
                    return;
                }
                if (mSelectCallback != null) {
                    mSelectCallback.onFragmentBatchSelectChange(items, isSelected);
                }
                if (mDataAdapter != null) {
                    mDataAdapter.notifyDataSetChanged();
                }
                // refreshView also rebuilds the top bar, so the select-all icon and the confirm
                // count follow the new selection.
                refreshView();
                // A batch selection made while searching drops back to the normal list, just as a
                // single selection does at the end of onUserOrConversationItemClick.
                if (mInSearchModel) {
                    onSearchModeBackClicked();
                }
            }
        }
    };

    private ContactIndexTitleView.OnIndexTouchingChangeLisener mIndexTitleLisener = new ContactIndexTitleView.OnIndexTouchingChangeLisener() {
        @Override
        public void onTouchingIndexChanged(int index, String letter) {
            // The % entry scrolls without showing the letter popup, and handleLetterSelect also
            // leaves the popup text unchanged for it.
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
            // Removing any pending hide before posting keeps a single RemoveWindow queued, so the
            // popup disappears 200 ms after the last touch-up rather than after the first.
            mHandler.removeCallbacks(mRemoveWindow);
            mHandler.postDelayed(mRemoveWindow, INDEX_TITLE_DIALOG_SHOW_TIME);
        }

        @Override
        public void onTouchDown() {
            // Cancels a pending hide, so the popup stays up when the finger comes back down within
            // the delay.
            mHandler.removeCallbacks(mRemoveWindow);
            mIsTouchedIndex = true;
        }
    };

    private RemoveWindow mRemoveWindow = new RemoveWindow();

    public CommonSelectFragment() {
    }

    /**
     * Handles entries that are actions rather than selectable contacts and returns true when the
     * click is consumed. The checks run in order and the first match wins. The last line reports
     * item -200014 as consumed without doing anything; any other unmatched item returns false, so
     * onItemClick goes on to toggle it as a normal selection.
     */
    private boolean handleSpecialItemClick(final ContactItem contactItem) {
        if (contactItem == null) {
            return false;
        }
        WwLog.d(TAG, "handleSpecialItemClick() type", contactItem.mType, "itemId", contactItem.getItemId());
        if (CommonSelectDataSourceHelper.isCreateNewConversationContact(contactItem)) {
            if (SelectFactory.isFromMessageList(getActivity().getIntent())) {
                StatisticsUtil.addCommonRecordByVid(78502618, "forward_to_newchat",
                        1);
            }
            // A non-negative mConvId wins; otherwise the conversation of the message is used.
            // Example: mConvId -1 and mMsgConvId 55 give 55.
            long convId = mSelectParams.mConvId >= 0 ? mSelectParams.mConvId : mSelectParams.mMsgConvId;
            // If bit 4 is set the value becomes 6 (bits 2 and 4); otherwise it passes unchanged.
            // Example: 4 and 5 both become 6, while 1 stays 1.
            int folderNotShow = (mSelectParams.mFolderNotShow & 4) != 0 ? 6
                    : mSelectParams.mFolderNotShow;
            SelectFactory.openNewConversationSelect(getActivity(),
                    2008, folderNotShow,
                    convId, mSelectParams);
            return true;
        } else if (CommonSelectDataSourceHelper.isCreateSelectFromSysContact(contactItem)) {
            new Intent(getActivity(), CommonSelectActivity.class);
            if (getActivity().getIntent() != null) {
                // A new params object, not a clone of mSelectParams. Only the tips, the confirm
                // type and the forward type are carried over. The sub-picker is fixed to
                // multi-select in scene 100 with at most 10 picks, and forwardOpCanChange is false
                // so it cannot toggle the mode.
                CommonSelectParams cloneParam = new CommonSelectParams();
                Intent intent = getActivity().getIntent();
                String tipTitle = intent.getStringExtra("extra_key_select_tips_title");
                String tip = intent.getStringExtra("extra_key_select_tips");
                int confirmType = intent.getIntExtra("extra_key_select_confirm_type", -1);
                if (tipTitle != null) {
                    cloneParam.tipTitle = tipTitle;
                }
                if (tip != null) {
                    cloneParam.tip = tip;
                }
                cloneParam.confirmType = confirmType;
                cloneParam.isShowPopupAnim = true;
                cloneParam.mMultiSelect = true;
                cloneParam.mSelectSence = 100;
                cloneParam.title = WwUtil.getString(R.string.contact_select);
                cloneParam.forwardOpType = mSelectParams.forwardOpType;
                cloneParam.forwardOpCanChange = false;
                cloneParam.mMaxSelectCount = 10;
                cloneParam.isShowCircleCorpFolder = true;
                // Current selections become the sub-picker's initial selection, as conversation
                // ids. Types 1, 8, 5 and 9 contribute their own item id. Type 3 contributes the
                // remote id of its conversation, when the engine finds one. An item whose id is
                // already in the list is skipped.
                List<ContactItem> selectItems = mDataAdapter.getSelectedItems();
                ArrayList<Long> convIds = new ArrayList<>();
                if (selectItems != null && selectItems.size() > 0) {
                    for (ContactItem item : selectItems) {
                        if (convIds.contains(item.getItemId())) {
                            continue;
                        }
                        if (item.mType == 1
                                || item.mType == 8
                                || item.mType == 5
                                || item.mType == 9) {
                            convIds.add(item.getItemId());
                        } else if (item.mType == 3) {
                            long contactsId = item.getItemId();
                            final ConversationItem contactsConv = ConversationEngine.getInstance()
                                    .getConversationItem(contactsId);
                            if (contactsConv != null) {
                                convIds.add(contactsConv.getRemoteId());
                            }
                        }
                    }

                    // Unboxes the collected ids into the long[] that initSelected expects, keeping
                    // their order.
                    long[] initSelected = new long[convIds.size()];
                    int index = 0;
                    for (Long cid : convIds) {
                        initSelected[index] = cid;
                        index++;
                    }
                    cloneParam.initSelected = initSelected;
                    ContactItem[] selectedConverstaions = selectItems
                            .toArray(new ContactItem[selectItems.size()]);
                    // The full selected items are passed as well, whether or not they produced an
                    // id above.
                    cloneParam.selectedContacts = selectedConverstaions;
                }

                // The sub-picker's result goes back to the host through onForwardOpMulSelected;
                // this fragment does not change its own selection from it.
                Intent contactSelect = SelectFactory.obtainSelectForMsgMultiForward(
                        getActivity(), cloneParam, new SelectFactory.IOnSelectTempResult() {
                            @Override
                            public void onSelectTempReulst(Activity activity, boolean isOK,
                                                           ContactItem[] selectedContacts) {
                                WwLog.w(TAG, "handleSpecialItemClick() isCreateSelectFromSysContact ",
                                        (selectedContacts == null ? 0 : selectedContacts.length));
                                if (mForwardOpChangeListener != null) {
                                    mForwardOpChangeListener.onForwardOpMulSelected(isOK,
                                            selectedContacts);
                                }
                            }
                        }, intent);
                getActivity().startActivityForResult(contactSelect,
                        2010);
            }
            return true;
        } else if (CommonSelectDataSourceHelper.isOpenDepartmentContact(contactItem)) {
            // Folder entries map to child levels by item id: -200002 opens the tree (type 0),
            // -200007 type 4, -200009 type 7, -1112 type 100 and -200037 type 21. -200015 goes
            // through the saved-group login check, and -200039 through the cached corp-group
            // roots. An id in this category that matches none of these is still reported as
            // consumed.
            if (contactItem.getItemId() == -200002L) {
                openDepartment(null, 0);
            } else if (contactItem.getItemId() == -200007L) {
                // When forwarding must not reach external groups, a dialog is shown instead of
                // opening the type 4 level.
                if (mSelectParams.mShowTipsForwardToExternalFolder) {
                    DialogUtil.showCommonDialog(
                            getContext(),
                            (String) null,
                            WwUtil.getString(R.string.enterprise_disk_not_support_transfer_to_outer_groups),
                            WwUtil.getString(R.string.common_sure), null, null);
                } else {
                    LoginSaasManager.getInstance().checkSaasLoginWithSence(getContext(), getLoginSaasParamSence(contactItem), new LoginSaasManager.ISaasLoginCallback() {
                        @Override
                        public void onResult(int resultType, int result, String msg, LoginSaasParm params) {
                            // Only a result type of 0 from the SaaS login check continues; any
                            // other value leaves the user on this level.
                            if (0 != resultType) {
                                return;
                            }

                            openDepartment(null, 4);
                        }
                    });
                }
            } else if (contactItem.getItemId() == -200009L) {
                openDepartment(null, 7);
            } else if (contactItem.getItemId() == -1112L) {
                // The SaaS login check is needed only when a favorite SaaS user exists; otherwise
                // the favorites level opens directly.
                if (FavoriteDataHelper.hasFavoriteSaasUser()) {
                    LoginSaasManager.getInstance().checkSaasLoginWithSence(getActivity(), getLoginSaasParamSence(contactItem), new LoginSaasManager.ISaasLoginCallback() {
                        @Override
                        public void onResult(int resultType, int result, String msg, LoginSaasParm params) {
                            if (0 != resultType) {
                                return;
                            }

                            openDepartment(null, 100);
                        }
                    });
                } else {
                    openDepartment(null, 100);
                }
            } else if (contactItem.getItemId() == -200015L) {
                navSavedGroupConvFolderWithCheck();
            } else if (contactItem.getItemId() == -200039L) {
                // Returns true even when entry is refused, so the click still counts as handled.
                if (EnterpriseManagerEngine.isForbiddenToEnterDepartmentForNotCorpAuthed(getActivity())) {
                    return true;
                }
                // With exactly one cached root group, the picker skips the list and opens that
                // group as a department (type 0); it also becomes this fragment's own department
                // through setDept. With none or several, the -8 level listing them is opened.
                final Department[] depts = CorpGroupService.getService().GetCachedGroupRootList();
                if (WwUtil.getLength(depts) == 1) {
                    final Department dept = depts[0];
                    setDept(depts[0]);
                    openDepartment(dept, 0, contactItem.getItemId());
                } else {
                    openDepartment(null, -8, contactItem.getItemId());
                }
            } else if (contactItem.getItemId() == -200037L) {
                openDepartment(null, 21, contactItem.getItemId());
            }
            return true;
        } else if (CommonSelectDataSourceHelper.isSpecialItem(contactItem, -200005)) {
            WwLog.w(TAG, "onItemClick WXEntryActivity.isSuccessFlag=",
                    WXEntryActivity.isSuccessFlag, ", set wait");
            // -2 marks a WeChat share as pending. checkWxShareResult in onResume acts on it when
            // the user comes back and then resets it to -1.
            WXEntryActivity.isSuccessFlag = -2;
            onSpecialItemClick(contactItem.getItemId());
            return true;
        } else if (CommonSelectDataSourceHelper.isGroupMailAllContacts(contactItem)) {
            onGroupSelectAll(contactItem);
            return true;
        } else if (CommonSelectDataSourceHelper.isMailMemberContact(contactItem)) {
            // Mail-member entries are reported as selected straight to the callback, without
            // touching the adapter's selection.
            if (mSelectCallback != null) {
                mSelectCallback.onFragmentSelectChange(this, contactItem, true);
            }
            return true;
        } else if (CommonSelectDataSourceHelper.isSpecialItem(contactItem, -200010)) {
            // Arms the same pending-share flag as the -200005 entry before inviting from WeChat.
            WXEntryActivity.isSuccessFlag = -2;
            ConversationEngine.getInstance().inviteMemberFromWx((SuperActivity) getActivity(), 0);
            return true;
        } else if (contactItem.isExternalConverge()) {
            openExternalConvergeFolder();
            return true;
        }
        return CommonSelectDataSourceHelper.isSpecialItem(contactItem, -200014);
    }

    /**
     * Opens the member list of the clicked group as a type -3 level. The group id goes in as the
     * folder item id, the group name (or a generic group-chat label when the group is untitled) as
     * the title, and getGroupMemberFilterAppAndRobotCount as the member count. With no
     * conversation item, the name is empty and the count is 0.
     */
    private void clickConversationItem(final ContactItem item) {
        StringBuffer nickNameBuffer = new StringBuffer();
        int filterAppRoboCount = 0;
        if (item.mConvsationItem != null) {
            filterAppRoboCount = item.mConvsationItem.getGroupMemberFilterAppAndRobotCount();
            if (!item.mConvsationItem.isUntitled()) {
                nickNameBuffer.append(item.mConvsationItem.getName());
            } else {
                nickNameBuffer.append(WwUtil.getString(R.string.common_group_chat));
            }
        }
        openDepartment(null, -3,
                item.getItemId(), nickNameBuffer.toString(),
                filterAppRoboCount);
        WwLog.log(4, TAG, "openDepartment");
    }

    /**
     * Chooses the scene code sent with a SaaS login check. Item -1112 always gets 1000. Otherwise
     * an item counts as external if it is an out friend, an external converge, item -200007, or a
     * type 3 item whose conversation is external. Scenes 110 to 112 and meeting picks each map
     * that to one of two codes, with localInterior choosing the pair; every other case gets 1000.
     * Example: scene 111, localInterior false and an out-friend item give 1105.
     */
    private int getLoginSaasParamSence(ContactItem contactItem) {
        long itemId = contactItem.getItemId();
        if (itemId == -1112L) {
            return 1000;
        }

        int sence = 1000;
        boolean isExternal = (contactItem.isOutFriend() || contactItem.isExternalConverge() ||
                itemId == -200007L);
        if (!isExternal && contactItem.mType == 3) {
            ConversationItem conv = contactItem.getConvsationItem();
            if (conv != null) {
                isExternal = conv.isExternalConversation();
            }
        }
        if (mSelectParams.mSelectSence == 112
                || mSelectParams.mSelectSence == 111
                || mSelectParams.mSelectSence == 110) {
            sence = mSelectParams.localInterior ? (isExternal ? 105 : 106)
                    : (isExternal ? 1105 : 1106);
        } else if (mSelectParams.isFromMeeting) {
            sence = mSelectParams.localInterior ? (isExternal ? 203 : 202)
                    : (isExternal ? 1203 : 1202);
        }

        return sence;
    }


    /**
     * Keeps the activity for the instanceof CommonSelectActivity checks and for building child
     * fragments; params stay null until setSelectParams runs or setUpParams fills in defaults.
     */
    public CommonSelectFragment(SuperActivity activity) {
        super();
        mActivity = activity;
    }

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

    /**
     * The delegate gets the first say on item clicks and top-bar clicks. openDepartment passes it,
     * or this fragment when none is set, on to each child.
     */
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

    /**
     * In a manually sorted conversation, the list is reordered to follow the conversation's member
     * order, keeping only members the given list contains (by ContactItem equality). Example:
     * members A, B, C and a list C, A give A, C. If nothing matches, or the member list is
     * unavailable, the given list is used as it is.
     */
    public void setFixedContactList(List<ContactItem> list) {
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

    public void setFixedSelectedList(List<ContactItem> selectedList, long[] UserList,
                                     long[] DepartmentList) {
        mSelectedFixedList = selectedList;
        mSelectedFixedIds = UserList;
        mSelectedFixedDeptIds = DepartmentList;
    }

    /**
     * Scene 100 gets CreateConversationSelectAdapter and scene 2100 gets AddMemberSelectAdapter;
     * all other scenes, and null params, get the base adapter. Subclasses may override this to
     * supply their own adapter.
     */
    protected CommonSelectAdapter newAdapter() {
        final CommonSelectAdapter adapter;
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
        // The watermark and transparent rows apply only on department levels, and never on the
        // type 4 level.
        if (EnterpriseManagerEngine.isContactWatermarkEnabled()
                && isDeptFragment()
                && mOutFriendType != 4) {
            adapter.setBackgroundTransparentEnabled(true);
            mContactListView.setWaterMask(WaterMaskProcesser.getTextWaterMarkSeq());
        }
        // Checkbox taps are routed to onClick, and selection changes to onItemSelectChangedChange,
        // only in department-conversation mode and outside the PSTN and VoIP scenes.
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
     * The single place where an adapter receives this fragment's state: manual sort, the
     * unit-group service, the current department, fixed selections and whether departments may be
     * selected. setDept later keeps the department in step.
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
     * Pushes the params into the adapter and takes the title from them. With null params it first
     * creates default multi-select params titled with the contact-select string. It runs again
     * from updateSelectedState, so a forward-mode toggle reaches the adapter.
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
        // The adapter keeps a reference to this same params object, so later changes to
        // mSelectParams are visible to it.
        mDataAdapter.mSelectParams = mSelectParams;
    }

    public void setDept(Department dept) {
        mCurrentDept = dept;
        // A null department means the root, and so does a department whose parent remote id is 0.
        mIsRootDept = mCurrentDept == null || 0L == mCurrentDept.getInfo().parentDepartmentRemoteId;
        if (mDataAdapter != null) {
            mDataAdapter.updateListDept(dept);
        }
    }

    /**
     * A level counts as a department level when it has a department or is the root.
     */
    private boolean isDeptFragment() {
        return mCurrentDept != null || mIsRootDept;
    }

    /**
     * Rebuilds the top bar from scratch. Several steps write RIGHT_BUTTON1 and LEFT_BUTTON2, and
     * later writes win; the sub-fragment rule, the forward-mode icon and the confirm count
     * therefore override the earlier choices, in that order.
     */
    protected void updateTopBar() {
        // In search mode the bar holds the search field and is left alone.
        if (mInSearchModel) {
            return;
        }
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        if(!isExternalConversationFolder(mOutFriendType)) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.svg_topbar_icon_search, null);
        }

        boolean bShowCorpsNameForQydiskRoot = isFromQyDisk() && mIsRootDept &&
                !TextUtil.isNullOrEmptyWithTrim(mTitle);
        // The department name replaces the title, except at the root in scene 117 when a non-blank
        // title is already set.
        if (!bShowCorpsNameForQydiskRoot) {
            if (mCurrentDept != null && !TextUtils.isEmpty(mCurrentDept.getInfo().name)) {
                mTitle = mCurrentDept.getInfo().name;
            }
        }

        // Close icon for department levels; -1 (no icon) otherwise.
        int rightSecIcon = (mCurrentDept != null
                ? R.drawable.svg_topbar_icon_delete : -1);
        // Fallback titles are given only for out-friend types 4 and 8, and only when nothing else
        // has set a title.
        if (mTitle == null) {
            if (4 == mOutFriendType) {
                mTitle = WwUtil.getString(R.string.contact_list_out_friend_contact);
            } else if (8 == mOutFriendType) {
                mTitle = WwUtil.getString(R.string.contact_list_header_workmate);
            }
        }
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, mTitle);
        if (mCurrentDept != null && DepartmentService.getDepartmentService().IsNeedShowCrossDeployDepartmentTag(mCurrentDept.getRemoteId())) {
            mTopBarView.setButton(TopBarView.ButtonID.SUB_TITLE_BUTTON, 0, R.string.cross_deploy_tag);
            TextView exTextView = mTopBarView.getButton(TopBarView.ButtonID.SUB_TITLE_BUTTON);
            exTextView.setPadding(mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON2).getPaddingLeft(), exTextView.getPaddingTop(),
                    exTextView.getPaddingRight(), exTextView.getPaddingBottom());
        }

        // Scene 109 uses its own yellow-on-red buttons and skips every select-all rule below.
        if(109 == mSelectParams.mSelectSence) {
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_yellow,
                    null);
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.top_bar_search_yellow,
                    null);
            mTopBarView.setRightButtonBackground(R.drawable.top_bar_button_stateful_red_color);
        } else {
            if (isCommonSelectAllEnabled()) {
                // When every listed item is a fixed selection there is nothing left to toggle, so
                // the button is cleared; otherwise the icon shows whether everything is already
                // selected.
                if (isAllInFixedList()) {
                    mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON4,
                            0, null);
                } else {
                    if (checkCurrentSelectAll()) {
                        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON4,
                                R.drawable.icon_select_all, null);
                    } else {
                        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON4,
                                R.drawable.icon_select_none, null);
                    }
                }

            } else if (isCurrentPageSelectFromConversaion()) {
                mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, rightSecIcon,
                        -1);
            } else {
                // This select-all button appears only for multi-select department levels, in
                // department-conversation mode and scenes 100, 1000 or 124. It is left out on the
                // type 4 level of a whole-staff conversation, on the favorites and out-friend
                // levels, and on type 998.
                if (mSelectParams.mMultiSelect && isDeptFragment() && WwConfig.IS_OPEN_DEPARTMENT_CONVERSATION_MODE && (100 == mSelectParams.mSelectSence
                        || 1000 == mSelectParams.mSelectSence || 124 == mSelectParams.mSelectSence) && !(ConversationEngine.getInstance().isWholeStaffConversation(mSelectParams.mConvId) && 4 == mOutFriendType)
                        && !isFriendOrFravorite() && 998 != mOutFriendType) {
                    if(mIsAllSelected) {
                        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON4,
                                R.drawable.icon_select_all, null);
                    } else {
                        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON4,
                                R.drawable.icon_select_none, null);
                    }
                }
            }

            // The condition reduces to !mIsRootDept, so every non-root level gets the close icon
            // here.
            if ((104 != mSelectParams.mSelectSence || !mIsRootDept) && !mIsRootDept) {
                mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, rightSecIcon,
                        -1);
            }
        }

        // The conversation-folder level (type 21) titles itself by whether group members can be
        // chosen, and in scene 126 it clears the select-all button.
        if(21 == mOutFriendType) {
            mTitle = WwUtil.getString(mSelectParams.isSupportChooseGroupMember
                    ? R.string.meeting_select_group
                    : R.string.tcnt_doc_select_group_conv);
            if(126 == mSelectParams.mSelectSence){
                mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON4,
                        0, null);
            }
        }

        //选择群成员时标题显示群名和群人数
        if (9999 == mSelectParams.mSelectSence
                && -3 == mOutFriendType
                && mSelectParams.isSupportChooseGroupMember) {
            // The member count is shown as a subtitle only when it is positive.
            mTitle = mGroupName;
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, mTitle,
                    ((mGroupPersonNum > 0)?WwUtil.getString(R.string.string_number, mGroupPersonNum):""));
        } else {
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, mTitle);
        }
        // Overrides the earlier RIGHT_BUTTON1 choices: a close icon whenever more than one
        // back-stack entry exists, otherwise the button is cleared.
        if(isSubFragment()) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.svg_topbar_icon_delete, -1);
        } else {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, -1);
        }

        updateTopbarForForward();

        updateTopBarCount();
    }

    private boolean isCurrentPageSelectFromConversaion() {
        return 21 == mOutFriendType;
    }

    /**
     * In forward scene 102 with the toggle visible, RIGHT_BUTTON1 shows the mode: forwardOpType 0
     * shows the unselected multi icon, -1 shows no icon, and any other value shows the selected
     * icon.
     */
    private void updateTopbarForForward() {
        if (mSelectParams.mSelectSence == 102
                && !mSelectParams.forwardOpHidden){
            if(mSelectParams.forwardOpType == 0){
                mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.multi_select_normal, null);
            } else if (mSelectParams.forwardOpType == -1){
                mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, -1, null);

            } else{
                mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.multi_select_selected, null);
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
                    // Without a fragment manager the back-stack depth cannot be read, so the
                    // button stays hidden.
                    if (getFragmentManager() == null) {
                        return false;
                    }
                    //根部门隐藏全选按钮
                    int entryCount = getFragmentManager().getBackStackEntryCount();
                    return entryCount >= 2;//初始为1
                }
            case 105:
                return mSelectParams.mItemFilterType != 32 && !isFriendOrFravorite();
            default:
                return false;
        }
    }

    /**
     * 检查通用部门列表的全选状态
     */
    private boolean checkCurrentSelectAll() {
        // Department-children selection without the wedrive flag asks the adapter about everything
        // it lists. Otherwise only items of types 1 and 2, which this class builds for users and
        // departments, count towards all-selected.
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
        // True only when every listed item's id is in mSelectedFixedIds. A null list or null ids
        // give false; an empty list with non-null ids gives true. Example: fixed ids {1, 2, 3}
        // with items 1 and 3 give true; adding item 4 gives false.
        List<ContactItem> allContactList = mDataAdapter.getAllContactList();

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
        // Asks the hosting CommonSelectActivity, which holds the selection across all levels.
        // Types 4 and 7 send the ids of every listed item; any other type asks about mCurrentDept.
        // An empty type 4 or 7 list, or a different host activity, gives false.
        if (mActivity instanceof CommonSelectActivity) {
            if (4 == mOutFriendType) {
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

    /**
     * Only subclasses that enable the count reach this code. Example: three selected items show an
     * enabled OK (3) button; with none selected the button is disabled and shows the plain OK
     * text.
     */
    public void updateTopBarCount() {
        if (isTopBarCountEnabled()) {
            int count = mDataAdapter.getSelectedItems().size();
            if (0 < count) {
                mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, true);
                mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, getString(R.string.common_ok_count_int, count));
            } else {
                mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, false);
                mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, R.string.common_ok);
            }
        }

    }

    /**
     * Order matters: the adapter must exist before setUpParams writes into it, params must exist
     * before isUnitGroup reads the scene, and updateData comes last because it reads all of these.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        initDataAdapter();
        mSearchHelper = new DataSearchHelper(this);

        setUpParams();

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

        updateData();
    }

    /**
     * Re-applies params, which may have changed (for example through a forward-mode toggle), and
     * reloads the list.
     */
    public void updateSelectedState() {
        setUpParams();

        updateData();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);

        mRootView = inflater.inflate(R.layout.common_list_fragment_layout, null);

        return this.mRootView;
    }

    /**
     * Selections may have changed on another level or in the activity, so the adapter redraws. A
     * pending WeChat share is then resolved, and the host is told the forward mode again so its UI
     * matches this level.
     */
    @Override
    public void onResume() {
        super.onResume();

        this.mDataAdapter.notifyDataSetChanged();

        updateTopBarCount();

        checkWxShareResult();

        if (mForwardOpChangeListener != null) {
            mForwardOpChangeListener.onForwardOpTypeChanged(mSelectParams);
        }
    }

    /**
     * -1 means no share is pending. With one pending, the invite conversation is opened and the
     * picker finishes if such a conversation exists; a flag of 0 also finishes it. The finally
     * block resets the flag, so each result is handled once.
     */
    private void checkWxShareResult() {
        try {
            if (WXEntryActivity.isSuccessFlag != -1) {
                WwLog.w("CommonSelectFragment", "checkWxShareResult WXEntryActivity.isSuccessFlag=", WXEntryActivity.isSuccessFlag);
                final Conversation conversation = ConversationEngine.sInviteConv();
                if (conversation != null) {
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

    /**
     * Scene 126 fills a department selection cache through doDepartmentItemSelectedById; the cache
     * is cleared when this view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(126 == mSelectParams.mSelectSence) {
            UserInfo.clearDeptSelectStateCache();
        }
    }

    @Override
    public void onDestroy() {
        WwLog.w("CommonSelectFragment", "onDestroy reset NULL WXEntryActivity.isSuccessFlag=", WXEntryActivity.isSuccessFlag);
        // A share still pending when the picker is destroyed is dropped, so a later picker does
        // not act on it.
        WXEntryActivity.isSuccessFlag = -1;

        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);

        if (mSearchHelper != null) {
            mSearchHelper.clearAfterSearch();
        }

        // Stops unit-group work still running for this fragment before the base class tears down.
        unitGroupService.cancel();

        super.onDestroy();

        if (AccountHelper.isProfileExist()) {
            ContactService.getService().removeContactServiceObserver(mContactServiceObserver);
        }
    }

    /**
     * Looks up every view the update methods touch; initView and refreshView depend on these being
     * set first.
     */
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

	@Override
	public void initView()
	{
		super.initView();

		// Header and footer are built before the adapter is attached to the list.
		initContactListHeaderView();
		initContactListViewFooter();

		this.mContactListView.setAdapter(this.mDataAdapter);
		this.mContactListView.setOnItemClickListener(this);
		this.mContactListView.setHideInuputOntouch(true);

		this.mIndexView.setOnIndexTouchLisener(mIndexTitleLisener);
		this.mIndexView.updateIndexTitle(mIndexTitles);

		// Touches on empty space close the soft keyboard; returning false lets the touch carry on
		// to other handlers.
		this.mRootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				WwUtil.hideSoftInput(v);
				return false;
			}
		});

		// Over-scrolling past the end fetches the next page only when more data exists, no more
		// than 5000 users are loaded, this level pages at all, and no request is pending.
		this.mContactListView.setOnOverScrolledListener(new SuperListView.IOnOverScrolledListener() {

			@Override
			public void onOverScrolled(int deltaX, int deltaY, boolean clampedX, boolean clampedY)
			{
				if (isShowLoadMore()) {
					if (supportLoadFragment()) {
						if (!mIsRequestPeding) {
							mIsRequestPeding = true;
							showListLoadMoreView();
							loadDataNoneSerachModeSub(false);
						}
					}
				}
			}
		});

		// After a failed first page, the retry view reloads the first page from the start.
		this.mRetryView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				showLoadingView();
				loadDataNoneSerachModeSub(true);
			}
		});

		// 抢红包，中奖金额排行榜特殊bar颜色
		if (this.mSelectParams.mSelectSence == 109) {
			this.mTopBarView.setBackgroundColor(WwUtil.getColor(R.color.red_envelope_rank_topbar_bg_color));
			this.adjustSystemStatusBar(null, WwUtil.getColor(R.color.red_envelope_rank_topbar_bg_color), null);
			this.mTopBarView.setLeftButtonBackground(R.drawable.top_bar_button_stateful_red_color);
			this.mTopBarView.setTitleColor(WwUtil.getResource().getColor(R.color.red_envelope_topbar_yellow_color));
			// 单选红包改为红包样式
			this.mDataAdapter.setSelectBackgroundResource(R.drawable.common_circle_check_box_red_background);
		}

        // Paired with the unregister in onDestroy.
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);

		refreshView();
		// Server search for both departments and users is turned off on the favorites (100),
		// group-member (-3) and conversation-folder (21) levels, and in scenes 118 and 110;
		// elsewhere the helper's own search-model rule decides.
		this.mServerSearchHelper = new ServerSearchHelper(mSearchHelper, mContactListView, new ServerSearchHelper.Listener() {
			@Override
			public boolean needSearchDepartment()
			{
				boolean needs = mServerSearchHelper.needSearchDepartmentBySearchModel();
				if (mOutFriendType == 100) {
					needs = false;
				}
				if (mOutFriendType == -3
						|| mOutFriendType == 21) {
					needs = false;
				}
                if (mSelectParams.mSelectSence == 118) {
                    needs = false;
                }
                if (mSelectParams.mSelectSence == 110) {
                    needs = false;
                }
				return needs;
			}

			@Override
			public boolean needSearchUser()
			{
				boolean needs = mServerSearchHelper.needSearchUserBySearchModel();
				if (mOutFriendType == 100) {
					needs = false;
				}
				if (mOutFriendType == -3
						|| mOutFriendType == 21) {
					needs = false;
				}
                if (mSelectParams.mSelectSence == 118) {
                    needs = false;
                }
                if (mSelectParams.mSelectSence == 110) {
                    needs = false;
                }
				return needs;
			}

			@Override
			public int getCurrentSearchResultCount()
			{
				return getSearchResultCount();
			}

			@NotNull
			@Override
			public String getCurrentSearchKey()
			{
				return mSearchKey;
			}
		}, false);
	}

	/**
	 * Only the department tree pages. Mail members and out-friend types 4, 7, 100, -3, 21, 101,
	 * 999 and 998 load in one go through loadDataNoneSearchMode.
	 */
	protected boolean supportLoadFragment()
	{
		return (this.mMailMembers != null
				|| this.mOutFriendType == 4
				|| this.mOutFriendType == 7
				|| this.mOutFriendType == 100
				|| this.mOutFriendType == -3
				|| this.mOutFriendType == 21
				|| this.mOutFriendType == 101
				|| this.mOutFriendType == 999
				|| this.mOutFriendType == 998) ? false : true;
	}

	/**
	 * Load-more stops once more than 5000 users are loaded, which matches the over-limit note in
	 * the footer.
	 */
	private boolean isShowLoadMore()
	{
		boolean flag = false;
		if (!this.mHasMoreData) {
			return false;
		}
		if (this.mDataAdapter != null && this.mDataAdapter.getUsersContactList() != null) {
			if (this.mDataAdapter.getUsersContactList().size() <= 5000) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Hides the footer while the next page loads; the next refreshView decides its visibility
	 * again.
	 */
	private void showListLoadMoreView()
	{
		if (this.mFooterView != null) {
			this.mFooterView.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the footer once, wrapped in a LinearLayout and added as non-selectable, so taps on it
	 * do not reach onItemClick.
	 */
	private void initContactListViewFooter()
	{
		if (this.mFooterView == null) {
			this.mFooterView = new ConfigurableTextView(getActivity());
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			this.mFooterView.setLayoutParams(lp);
			this.mFooterView.setGravity(Gravity.CENTER);
			this.mFooterView.setPadding(0, WwUtil.dip2px(15), 0, WwUtil.dip2px(15));
			this.mFooterView.setTextColor(WwUtil.getColor(R.color.common_gray_text_color));
			this.mFooterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WwUtil.getDimen(R.dimen.contact_list_detail_text_size));

			LinearLayout layout = new LinearLayout(getActivity());
			layout.addView(mFooterView);
			this.mContactListView.addFooterView(layout, null, false);
			this.mFooterView.setVisibility(View.GONE);
		}
		if (this.mContactListView != null) {
			this.mFooterView.setBackgroundResource(com.tencent.R.drawable.common_item_background_color);
			this.mFooterView.setVisibility(View.VISIBLE);
		}
	}

	private void initContactListHeaderView()
	{
		mHeaderView = new CommonSelectListHeaderView(getActivity());
		ViewUtil.adjustViewWH(this.mContactListView, this.mHeaderView, ViewGroup.LayoutParams.MATCH_PARENT, WwUtil.getDimen(R.dimen.common_select_list_header_view_height));
		this.mHeaderView.setMainText(WwUtil.getString(R.string.conversation_add_member_limit_warning));
		// Closing the header removes it from the list for the rest of this fragment's life.
		this.mHeaderView.setCallback(new CommonSelectListHeaderView.ICommonSelectListHeaderViewOperationCallback() {
			@Override
			public void onCommonSelectListHeaderViewCloseButtonClicked()
			{
				mContactListView.removeHeaderView(mHeaderView);
			}
		});
	}

	// endregion

	// region update and refresh func

	@Override
	public void refreshView()
	{
		// Does nothing when the fragment is not attached, since async callbacks can arrive after
		// it has been removed. The update order is fixed: top bar, empty view, loading, search
		// spinner, list, index bar, footer.
		super.refreshView();
		if (!isAdded()) {
			return;
		}
		updateTopBar();
		updateEmptyView();
		updateLoadingView();
		updateSearchLoading();
		updateContactListView();
		updateIndexView();
		updateDepartmentListFooterView();
	}

	/**
	 * Search results replace the list, so the view scrolls back to the first row.
	 */
	private void refreshViewAfterSearch()
	{
		refreshView();
		forceListViewSetSelection(0);
	}

	/**
	 * Shows the department's member count, and appends an over-limit note above 5000 users. The
	 * footer is hidden in search mode, outside department levels, on empty lists, in scene 114,
	 * with a filter type of exactly 8, and when contact counts are hidden.
	 */
	protected void updateDepartmentListFooterView()
	{
		if (this.mFooterView != null) {
			this.mFooterView.setBackgroundResource(com.tencent.R.drawable.common_item_background_color);
			this.mFooterView.setVisibility(View.VISIBLE);
		}
		if (this.mFooterView == null) {
			return;
		}

		if (EnterpriseManagerEngine.isHideContactCount()) {
			this.mFooterView.setVisibility(View.GONE);
			return;
		}

		boolean isFilterClient = mSelectParams.mItemFilterType == 8;

		if ((!mInSearchModel && mCurrentDept != null && mCurrentDept.getInfo() != null && mDataAdapter.getCount() > 0)
				&& (mSelectParams.mSelectSence != 114)
				&& !isFilterClient) {
			// With the mail filter bit set, the count text is left blank.
			if (isFilterType(mSelectParams.mItemFilterType, 1)) {
				mFooterView.setText("");
			} else {
				int memberCount = mCurrentDept.getInfo().userCount;
				if (memberCount == 0) {
					this.mFooterView.setVisibility(View.GONE);
				} else {
					this.mFooterView.setVisibility(View.VISIBLE);
					mFooterView.setText(WwUtil.getString(R.string.contact_department_totoal, memberCount));
				}
			}
			// 数据超过5000条时追加超过上限提示
			if (this.mDataAdapter != null && this.mDataAdapter.getUsersContactList() != null && this.mDataAdapter
					.getUsersContactList()
					.size() > 5000) {
				// Example: a department with more than 5000 users loaded shows its count followed
				// by the over-limit text, on up to two lines.
				StringBuilder textBuilder = new StringBuilder();
				textBuilder.append(this.mFooterView.getText()).append(WwUtil.getString(R.string.load_contact_fregment_over_max));
				this.mFooterView.setMaxLines(2);
				this.mFooterView.setText(textBuilder);
			}
			this.mFooterView.setVisibility(View.VISIBLE);
		} else {
			this.mFooterView.setVisibility(View.GONE);
		}
	}

	// 选人时候是否显示Loading样式

	private void updateLoadingView()
	{
		// Only scenes 100 and 125 use the loading view.
		if (!(mSelectParams.mSelectSence == 100
				|| mSelectParams.mSelectSence == 125)) {
			return;
		}

		// In search mode the loading view is touched only when the key is non-empty, nothing was
		// found and the last response has arrived; in that case it is hidden.
		if (mInSearchModel && !(!StringUtil.isNullOrEmpty(mSearchKey) && isSearchResultEmpty() && isLastSearchResp())) {
			return;
		}

		if (mIsLoading) {
			if (mInSearchModel) {
				hideLoadingView();
			} else {
				showLoadingView();
			}
		} else {
			hideLoadingView();
		}
	}

	private void updateSearchLoading()
	{
		if (mInSearchModel) {
			// The search spinner shows while a search is running or server search is unfinished,
			// as long as nothing is listed yet and a key has been typed.
			if ((mIsSearching || !mServerSearchHelper.isAllFinished()) && Safely.size(mSearchResultList) <= 0 && !TextUtils.isEmpty(mSearchKey)) {
				mSearchLoading.setVisibility(View.VISIBLE);
			} else {
				mSearchLoading.setVisibility(View.GONE);
			}
		} else {
			mSearchLoading.setVisibility(View.GONE);
		}
	}

	private void updateContactListView()
	{
		// The list hides while a search is running in search mode, or while the first page loads
		// outside it.
		if (mInSearchModel) {
			if (mIsSearching) {
				mContactListView.setVisibility(View.GONE);
			} else {
				mContactListView.setVisibility(View.VISIBLE);
			}
		} else if (mIsLoading) {
			mContactListView.setVisibility(View.GONE);
		} else {
			mContactListView.setVisibility(View.VISIBLE);
		}
	}

	// 空View提示
	private void updateEmptyView() {

		// A non-empty list always hides the empty view. The checks below run in priority order,
		// and the first match sets the image and message.
		List<ContactItem> allContactList = this.mDataAdapter.getAllContactList();
		if (allContactList != null && allContactList.size() > 0) {
			mEmptyTextView.setVisibility(View.GONE);
			return;
		}

		// With no search hit yet while server search is still running, the empty view stays hidden
		// rather than showing no results.
		if (mInSearchModel && !StringUtil.isNullOrEmpty(mSearchKey) && isSearchResultEmpty() && isLastSearchResp() && !mIsSearching) {
			if (!mServerSearchHelper.isAllFinished()) {
				mEmptyTextView.setVisibility(View.GONE);
			} else {
				doUpdateEmptyView(R.drawable.myfile_list_search, WwUtil.getString(R.string.myfile_search_empty));
			}
			return;
		}
		// For the corp-group folders, a department with forbidden access shows its own message,
		// checked before the scene rules.
		if (this.mFolderItemId == -200035L || this.mFolderItemId == -200039L) {
			if (!this.mInSearchModel && mCurrentDept != null && mCurrentDept.getInfo().isGroupForbidAccess) {
				doUpdateEmptyView(R.drawable.icon_enterprise_empty, WwUtil.getString(R.string.contact_list_empty_for_group_corp_forbidden)); return;
			}
		}
		if ((mSelectParams.mSelectSence == 105)
				&& (!mInSearchModel || (!StringUtil.isNullOrEmpty(mSearchKey) && isSearchResultEmpty() && isLastSearchResp()))) {
			doUpdateEmptyView(R.drawable.mail_icon_hide, WwUtil.getString(R.string.contact_list_group_mail_empty));
			return;
		} else if (mSelectParams.isShowGroupConvFolder && mOutFriendType == 21) {
			doUpdateEmptyView(R.drawable.group_conversation_list_empty_icon, WwUtil.getString(R.string.group_conversation_list_empty_guide_main_tips));
		} else if (mOutFriendType == 4
				&& (!mInSearchModel || (!StringUtil.isNullOrEmpty(mSearchKey) && isSearchResultEmpty() && isLastSearchResp()))
				&& !mIsLoading) {
			doUpdateEmptyView(R.drawable.icon_department_no_member, WwUtil.getString(R.string.contact_list_empty_no_out_contact));
		} else if (mSelectParams.mSelectSence == 100
				&& (!mInSearchModel || (!StringUtil.isNullOrEmpty(mSearchKey) && isSearchResultEmpty() && isLastSearchResp()))
				&& !mIsLoading && !mInSearchModel) {
			doUpdateEmptyView(R.drawable.icon_department_no_member, WwUtil.getString(R.string.contact_list_empty_no_rights));
		} else if (mSelectParams.mSelectSence == 112
				&& DepartmentService.getDepartmentService().IsLimitDisplayOrganization()) {
			doUpdateEmptyView(R.drawable.icon_department_no_member, WwUtil.getString(R.string.contact_list_empty_for_forbidden));
		} else {
			mEmptyTextView.setVisibility(View.GONE);
		}
	}

	protected void doUpdateEmptyView(int res, String resString)
	{
		// Shown only when the adapter has no rows at all, header rows included.
		if (mDataAdapter.getCount() <= 0) {
			this.mEmptyTextView.setDescText(resString);
			this.mEmptyTextView.setEmptyImage(WwUtil.getDrawable(res));
			this.mEmptyTextView.setVisibility(View.VISIBLE);
		}
	}

	protected void showLoadingView()
	{
		this.mLoadingView.setVisibility(View.VISIBLE);
		this.mLoadingIcon.setVisibility(View.VISIBLE);
		this.mRetryView.setVisibility(View.GONE);
	}

	protected void showRetryView()
	{
		this.mLoadingView.setVisibility(View.GONE);
		this.mLoadingIcon.setVisibility(View.GONE);
		this.mRetryView.setVisibility(View.VISIBLE);
	}

	protected void hideLoadingView()
	{
		this.mLoadingView.setVisibility(View.GONE);
		this.mLoadingIcon.setVisibility(View.GONE);
	}

	protected boolean isSearchResultEmpty()
	{
		return this.mSearchResultList == null || mSearchResultList.size() == 0;
	}

	@Override
	public void updateData()
	{
		// The mode decides the source: search results, or the level's own data.
		if (mInSearchModel) {
			updateDataSearchMode();
		} else {
			updateDataNoneSearchMode();
		}
	}

	private void updateDataNoneSearchMode()
	{
		if (mDataAdapter == null) {
			return;
		}
		mDataAdapter.forceCancelHandlerUpdate();
		// A non-empty fixed list takes precedence over every loader.
		if (this.mFixedConactList != null && this.mFixedConactList.size() > 0) {
			WwLog.d("CommonSelectFragment", "fix dataSource Model", this.mFixedConactList.size());
			filterAndUpdateAdapter(this.mFixedConactList);
			onUpdateIndexList();
			mDataAdapter.notifyDataSetChanged();
			return;
		}
		// These scenes get their data from a fixed list only; without one nothing is loaded,
		// except on the external folder levels 998 and 999.
		if (mSelectParams.mSelectSence == 102
				|| mSelectParams.mSelectSence == 103 ||
				mSelectParams.mSelectSence == 105 ||
				mSelectParams.mSelectSence == 110 ||
				mSelectParams.mSelectSence == 116 ||
				mSelectParams.mSelectSence == 118 ||
				mSelectParams.mSelectSence == 119 ||
				mSelectParams.mSelectSence == 120 ||
				mSelectParams.mSelectSence == 2001 ||
				mSelectParams.mSelectSence == 2002) {
			if (mOutFriendType != 998
					&& mOutFriendType != 999) {
				return;
			}
		}
		// Scene 109 shows its fixed list even when it is empty, unlike the size check above.
		if (this.mFixedConactList != null && this.mSelectParams.mSelectSence == 109) {
			WwLog.d("CommonSelectFragment", "fix red env dataSource Model", this.mFixedConactList.size());
			filterAndUpdateAdapter(this.mFixedConactList);
			onUpdateIndexList();
			mDataAdapter.notifyDataSetChanged();
			return;
		}
		// Paged levels mark a request as pending before the first page, so over-scrolling cannot
		// start a second one.
		if (supportLoadFragment()) {
			this.mIsRequestPeding = true;
			loadDataNoneSerachModeSub(true);
		} else {
			loadDataNoneSearchMode();
		}
	}

	protected final static ConversationItem.ConversationID transformConversationID(CommonSelectParams params)
	{
		// Null params give null rather than an id built from a default.
		return params != null ? new ConversationItem.ConversationID(params.mConvId) : null;
	}

	private void onUpdateIndexList()
	{
		// Sorting happens only when needAZSort agrees, and titles are rebuilt only when the index
		// bar is wanted; otherwise the previous mIndexTitles stay.
		if (needAZSort()) {
			mDataAdapter.sortByAz();
			if (needShowAZIndexList()) {
				ArrayList<String> indexTitleList = CommonSelectDataSourceHelper.buildIndexTitles(
						mDataAdapter.getAllContactList());
				if (indexTitleList != null) {
					mIndexTitles = indexTitleList.toArray(new String[0]);
					mDataAdapter.updateIndexList(mIndexTitles);
				}
			}
		}
		// Rows get extra padding whenever index titles exist, leaving room for the bar.
		boolean hasIndex = mIndexTitles != null && mIndexTitles.length > 0;
		mDataAdapter.setLargPadding(hasIndex);
	}

	protected boolean needShowAZIndexList()
	{
		// Scene 116 turns the index bar off when fewer than 20 items are listed.
		boolean needSort = needAZSort();
		if (needSort && mSelectParams.mSelectSence == 116
				&& WwUtil.getSize(mDataAdapter.getAllContactList()) < 20) {
			needSort = false;
		}
		return needSort;
	}

	protected boolean needAZSort()
	{
		// Manual sort in the conversation overrides everything. Scenes 110, 107 and 103 always
		// sort; 118, 119, 2001, 116 and 120 sort only at 20 items or more; mail member lists
		// always sort. Example: scene 118 with 19 items keeps the load order.
		if (isManualSort()) {
			return false;
		}
		if (mSelectParams.mSelectSence == 110
				|| mSelectParams.mSelectSence == 107
				|| mSelectParams.mSelectSence == 103) {
			return true;
		}
		if ((mSelectParams.mSelectSence == 118
				|| mSelectParams.mSelectSence == 119
				|| mSelectParams.mSelectSence == 2001
				|| mSelectParams.mSelectSence == 116
				|| mSelectParams.mSelectSence == 120)
				&& WwUtil.getSize(mDataAdapter.getAllContactList()) >= 20) {
			return true;
		}
		if (mMailMembers != null) {
			return true;
		}
		return false;
	}

	protected void loadDataNoneSerachModeSub(boolean isFirst) {
		// The paging cursor: 0 for the first page, otherwise the largest headID among the loaded
		// users.
		long transId = 0L;
		if (!isFirst) {
			transId = getCurrentMaxId();
		}

		final long current = System.currentTimeMillis();
		WwLog.i("CommonSelectFragment", "loadDataNoneSerachModeSub", "isFirst", isFirst, "mCurrentDept", mCurrentDept);

		if (isFirst) {

			// The first page sets the loading flag that drives the loading view and list
			// visibility.
			mIsLoading = true;
			// Created once and reused, so retries and reloads share the same callback.
			if (mGetContactDepartmentsSubCb == null) {
				mGetContactDepartmentsSubCb = (dept, subItems, mListOfDeletedContactIds) -> {

					WwLog.i("CommonSelectFragment", "loadDataNoneSerachModeSub", "onGetContactAndDepartments", "isFirst cost", System.currentTimeMillis() - current);
					mIsLoading = false;
					// All three arguments null is treated as a failed load and shows the retry
					// view; mIsRequestPeding stays set on that path.
					if (dept == null && subItems == null && mListOfDeletedContactIds == null) {
						showRetryView();
						return;
					}
					mIsRequestPeding = false;
					// Results arriving after search mode was entered are dropped; leaving search
					// reloads through updateData.
					if (mInSearchModel) return;
					// Results for a department other than the current one are ignored.
					if (dept == mCurrentDept) {

						if (dept != null)
							dept.forceRefreshInfo();
						boolean needspecialprocess = false;

						// 再处理特殊情况
						if (mCurrentDept == null && subItems != null && subItems.size() == 1) {
							// A root load that returns a single department drills into it in
							// place: setDept switches this fragment's department and updateData
							// reloads, without pushing a new fragment.
							ContactItem item = subItems.get(0);
							if (item.mDepartment != null) {
								setDept(item.mDepartment);
								updateData();

								needspecialprocess = true;
							}
						}

						if (!needspecialprocess) {
							// In government or cross-deploy mode, a root load with exactly two
							// items is read as the root department plus a more entry. The first is
							// opened in place; the second gets a section label and is appended to
							// later lists by filterAndUpdateAdapter.
							if (WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernmentOrCrossdeploy()) {
								if (mCurrentDept == null && subItems != null && subItems.size() == 2) {
									ContactItem item = subItems.get(0);
									mUnitModeRootItem = subItems.get(0);
									mMoreItem = subItems.get(1);
									mMoreItem.mSectionIndex = WwUtil.getString(R.string.contact_department_more);

									if (item.mDepartment != null) {
										setDept(item.mDepartment);
										updateData();

										needspecialprocess = true;
									}
								}
							}
						}

						if (!needspecialprocess) {
							updateContactList(subItems);
						}
					}
				};
			}


			// Requests the first page of 1000 items under mCurrentDept, where null means the root.
			ContactDataHelper.getContactDepartmentsSub(mCurrentDept, mGetContactDepartmentsSubCb, transId, 1000);
		} else {
			// Later pages go through getSubDepartmentUsers with the cursor, and are appended to
			// what the adapter already holds.
			ContactDataHelper.getSubDepartmentUsers(mCurrentDept, (dept, subItems, listOfDeletedContactIds) -> {

				WwLog.i("CommonSelectFragment", "loadDataNoneSerachModeSub", "onGetContactAndDepartments", "cost", System.currentTimeMillis() - current);
				mIsRequestPeding = false;
				if (mInSearchModel) return;
				if (dept == mCurrentDept) {

					if (dept != null)
						dept.forceRefreshInfo();
					boolean needspecialprocess = false;

					// 再处理特殊情况
					if (mCurrentDept == null && subItems != null && subItems.size() == 1) {
						ContactItem item = subItems.get(0);
						if (item.mDepartment != null) {
							setDept(item.mDepartment);
							updateData();
							needspecialprocess = true;
						}
					}

					if (!needspecialprocess) {
						if (WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernmentOrCrossdeploy()) {
							if (mCurrentDept == null && subItems != null && subItems.size() == 2) {
								ContactItem item = subItems.get(0);
								mUnitModeRootItem = subItems.get(0);
								mMoreItem = subItems.get(1);
								mMoreItem.mSectionIndex = WwUtil.getString(R.string.contact_department_more);

								if (item.mDepartment != null) {
									setDept(item.mDepartment);
									updateData();

									needspecialprocess = true;
								}
							}
						}
					}

					if (!needspecialprocess) {

						// A full page of 1000 or more means another page may follow.
						mHasMoreData = subItems != null && subItems.size() >= 1000;
						ArrayList<ContactItem> totalList = new ArrayList<>();
						// Appends to the adapter's current list, then filters and sorts the
						// combined list again.
						totalList.addAll(mDataAdapter.getAllContactList());
						totalList.addAll(subItems);
						filterAndUpdateAdapter(totalList);
						onUpdateIndexList();
						mDataAdapter.notifyDataSetChanged();

						refreshView();
					}
				}
			}, transId, 1000);
		}
	}

	private void updateContactList(List<ContactItem> subItems) {
		// Replaces the whole list, unlike the page append in loadDataNoneSerachModeSub;
		// mHasMoreData is still set from the list size.
		mHasMoreData = subItems != null && subItems.size() >= 1000;
		ArrayList<ContactItem> totalList = new ArrayList<>();
		totalList.addAll(subItems);
		filterAndUpdateAdapter(totalList);
		onUpdateIndexList();
		mDataAdapter.notifyDataSetChanged();

		refreshView();
	}

	private long getCurrentMaxId() {
		// Example: loaded users with headIDs 12, 40 and 7 give 40; with no type 1 items the cursor
		// is 0.
		ArrayList<ContactItem> totalList = new ArrayList<>();
		totalList.addAll(mDataAdapter.getAllContactList());
		long maxId = 0L;

		if (mDataAdapter != null) {

			for (ContactItem item : totalList) {
				if (item.mType == 1) {
					long headID = item.getContactExtraInfo().headID;
					if (headID > maxId) {
						maxId = headID;
					}
				}
			}
		}
		return maxId;
	}

	private void navSavedGroupConvFolderWithCheck() {
		// The SaaS login check runs only when cloud service and out contacts are on,
		// SaaS-collected conversations exist and no real SaaS login is present; otherwise the
		// saved-groups level opens directly.
		if (!WwUtil.IWWUTIL_DELEGATE.ww248CloudService()
				|| !EnterpriseManagerEngine.isCloudServiceOpenOutContact()
				|| !ProfileSettings.getService().hasSaasCollectConversation()
				|| LoginSaasManager.isSaasRealLogin()) {
			navSavedGroupConvFolder();
			return;
		}

		final int checkLoginSaasRequestCode = 1001;
		LoginSaasManager.getInstance().checkSaasLoginWithSence(mActivity, checkLoginSaasRequestCode, new LoginSaasManager.ISaasLoginCallback() {
			@Override
			public void onResult(int result, int requestCode, String data, LoginSaasParm parm) {
				if (result != 0) {
					return;
				}
				navSavedGroupConvFolder();
			}
		});
	}

	private void navSavedGroupConvFolder() {
		// The child gets a clone of the params; the clone is shallow, so arrays and lists are
		// still shared.
		openDepartment(null, 101, mSelectParams.clone());
	}

	private void getMatchedContactList() {
		// Loads matched contacts for types 4 and 7, leaving out the current user. A non-zero
		// result or a null array leaves the list unchanged; otherwise the list is replaced.
		ContactService.getService().GetMatchedContactList(mOutFriendType, new IGetUserByIdCallback() {
			@Override
			public void onResult(int ret, final User[] userInfo) {
				if (ret != 0) return;
				if (null == userInfo) {
					return;
				}

				final List<ContactItem> list = new ArrayList<>();
				final long vid = AccountHelper.getCurrentVid();

				for (User user : userInfo) {
					if (user.getRemoteId() == vid) {
						continue;
					}
					list.add(new ContactItem(1, user, false));
				}
				filterAndUpdateAdapter(list);
				onUpdateIndexList();
				mDataAdapter.notifyDataSetChanged();
				refreshView();
			}
		});
	}

	protected void loadDataNoneSearchMode() {
		// Mail members are shown unless the forward type is 1.
		if (mMailMembers != null && mSelectParams.forwardOpType != 1) {
			loadMailMemberContacts();
		} else if (mOutFriendType == 4
				|| mOutFriendType == 7) {
			getMatchedContactList();
			// Removing first keeps the observer registered once, even after repeated loads.
			if (AccountHelper.isProfileExist()) {
				ContactService.getService().removeContactServiceObserver(mContactServiceObserver);
				ContactService.getService().addContactServiceObserver(mContactServiceObserver);
			}
		} else if (mOutFriendType == 100) {
			makeFavoriteData();
		} else if (mOutFriendType == 101) {
			// Saved group conversations: with bit 2 of mFolderNotShow set, external conversations
			// are dropped. The list is then sorted by the name comparator after the comparator is
			// told the count.
			List<ContactItem> items = ConversationEngine.getInstance().getCollectionConvList();
			if (isFilterType(mSelectParams.mFolderNotShow, 2)) {
				List<ContactItem> internalConves = new ArrayList<>();
				for (ContactItem convItem : items) {
					if (!convItem.getConvsationItem().isExternalConversation()) {
						internalConves.add(convItem);
					}
				}
				items = internalConves;
			}

			GroupConvSavedListAdapter.ConvNameComparator comparator = new GroupConvSavedListAdapter.ConvNameComparator();
			comparator.updateCount(items.size());
			Collections.sort(items, comparator);
			updateContactList(items);
		} else if (mOutFriendType == 21) {
			// The conversation-folder level keeps only group conversations and external-converge
			// entries. Bit 4 of mFolderNotShow, tested as bit index 2, also drops
			// external-converge entries, and conversation 11002 is dropped unless
			// mShowExternalFolder is set.
			CommonSelectDataSourceHelper.getContactListForMsgForward(null, new CommonSelectDataSourceHelper.ISelectContactCallback() {
				@Override
				public void onContactUpdated(List<ContactItem> list, List<String> changedListIds) {
					List<ContactItem> finalList = new ArrayList<>();
					for (ContactItem item : list) {
						if (!item.isGroupConversation() && !item.isExternalConverge()) {
							continue;
						}
						if (((mSelectParams.mFolderNotShow >> 2) & 1) == 1) {
							if (item.getConvsationItem().isExternalConverge())
								continue;
						}
						if (!mSelectParams.mShowExternalFolder && item.getConvsationItem().getRemoteId() == 11002L) {
							continue;
						}
						finalList.add(ContactItem.safeCast(item));
					}
					filterAndUpdateAdapter(finalList);
					onUpdateIndexList();
					mDataAdapter.notifyDataSetChanged();
					refreshView();
				}
			});
		} else if (mOutFriendType == -3) {
			// Group members: the group id is mFolderItemId when members can be chosen, and mConvId
			// otherwise. Each member's user is then swapped for the local user found under the
			// same SaaS vid, and unmatched members stay as they were, before the list is shown.
			CommonSelectDataSourceHelper.getContactListForGroup(mSelectParams.isSupportChooseGroupMember ? mFolderItemId : mSelectParams.mConvId, !mSelectParams.isSupportChooseGroupMember, mSelectParams.isSupportChooseGroupMember, new CommonSelectDataSourceHelper.ISelectContactCallback() {
				@Override
				public void onContactUpdated(final List<ContactItem> contacts, List<String> changedListIds) {
					long[] vids = new long[contacts.size()];
					int i = 0;
					for (ContactItem contactItem : contacts) {
						vids[i] = contactItem.getUser().getRemoteId();
						i++;
					}

					UserManager.getLocalUsersBySaasVid(vids, new UserManager.IGetUsersBySaasVidCallback() {
						@Override
						public void onResult(int errorCode, Map<Long, User> users) {
							if (users != null) {
								for (ContactItem item : contacts) {
									User user = users.get(item.getUser().getRemoteId());
									if (user != null) {
										item.mUser = user;
									}
								}
							}

							filterAndUpdateAdapter(contacts);
							onUpdateIndexList();
							mDataAdapter.notifyDataSetChanged();
							refreshView();
						}
					});


				}
			});
		} else if (mOutFriendType == 999) {
			// External single conversations for 999 and external group conversations for 998, each
			// shown in full without paging.
			updateContactList(ConversationEngine.getInstance().getExternalConversationList());
		} else if (mOutFriendType == 998) {
			updateContactList(ConversationEngine.getInstance().getExternalGroupConversationList());
		} else {

			// Any other type loads the department tree in one go through a cached callback. Like
			// the paged loader, it ignores results for another department and drills into a lone
			// root department in place.
			if (mGetContactDepartmentsCb == null) {
				mGetContactDepartmentsCb = new ContactDataHelper.IGetContactAndDepartmentsCallback() {

					@Override
					public void onGetContactAndDepartments(Department dept, List<ContactItem> subItems, long[] mListOfDeletedContactIds) {
						if (dept == mCurrentDept) {

							if (dept != null)
								dept.forceRefreshInfo();
							boolean needspecialprocess = false;

							// 再处理特殊情况
							if (mCurrentDept == null && subItems != null && subItems.size() == 1) {
								ContactItem item = subItems.get(0);
								if (item.mDepartment != null) {
									setDept(item.mDepartment);
									updateData();

									needspecialprocess = true;
								}
							}

							if (!needspecialprocess) {
								filterAndUpdateAdapter(subItems);
								onUpdateIndexList();
								mDataAdapter.notifyDataSetChanged();

								refreshView();
							}
						}
					}
				};
			}

			ContactDataHelper.getContactDepartments(mCurrentDept, mGetContactDepartmentsCb);
		}
	}

	private void filterAndUpdateAdapter(List<ContactItem> list) {
		Log.i("CommonSelectFragment", "filterAndUpdateAdapter, forceHideGroupConversationFolder: " + mSelectParams.forceHideGroupConversationFolder);
		// When the group-conversation folder must be hidden, its entry (-200037) is removed first,
		// and the filtered copy replaces the argument.
		if (mSelectParams.forceHideGroupConversationFolder) {
			List<ContactItem> filterList = new ArrayList<>();
			for (ContactItem item : list) {
				if (item.getItemId() != -200037L) {
					filterList.add(item);
				}
			}
			list = filterList;
		}

		// The more entry is added to the list passed in, which may be the caller's own list.
		if (WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernmentOrCrossdeploy()) {
			if (mMoreItem != null && !list.contains(mMoreItem)) {
				list.add(mMoreItem);
			}
		}

		// Applies the scene and filter-type rules; the result is kept for select-all and for
		// unit-group search filtering.
		mContactItemList = filterContactItems(list);

		if (isUnitGroup) {
			boolean bNeedFilterMainDept = unitGroupService.needFilterMainDept(mContactItemList);
			mDataAdapter.setNeedUnitFilter(bNeedFilterMainDept);
		}

		// With the unit architecture switch on and no more entry, the user ids for each listed
		// department are fetched ahead of time, without a callback.
		if (WwUtil.IWWUTIL_DELEGATE.ww254UnitArch()) {
			if (mMoreItem == null) {
				for (ContactItem item : mContactItemList) {
					if (item.mType == 2) {
						long deptId = item.mDepartment.getRemoteId();
						UserInfo.getFullUserIdsByDepartmentId(deptId, null);
					}
				}
			}
		}

		mDataAdapter.updateDataList(mContactItemList, false);
		// mIsAllSelected is seeded from the activity-wide state only while it is false; once true,
		// it changes only through a select-all press.
		if (!mIsAllSelected) {
			mIsAllSelected = checkDepartmentSelectedState();
		}
	}

	private void makeFavoriteData() {
		// Builds the favorites level: favorite users sorted A to Z, followed by favorite
		// departments, shown through addFavoriteDepartmentData.
		final List<ContactItem> allData = new ArrayList<>();
		// With favorite contacts turned off, only departments are shown, and an empty id array is
		// passed on.
		if (!WwUtil.IWWUTIL_DELEGATE.isShowFavoriteContact()) {
			addFavoriteDepartmentData(allData, new long[0]);
			return;
		}

		final long[] favoriteIds = Application.getInstance()
				.GetProfileManager().GetCurrentProfile().getSettings()
				.getFavoriteCollectList();
		if (ArrayUtil.isEmpty(favoriteIds)) {
			addFavoriteDepartmentData(allData, favoriteIds);
			return;
		}
		UserManager.getUserByIdWithScene(favoriteIds, 12, 0L, new IGetUserByIdCallback() {
			@Override
			public void onResult(int ret, final User[] userInfo) {
				try {
					final ArrayList<ContactItem> list = new ArrayList<>();

					if (null != userInfo) {
						// Out friends are kept only when bit 2 of mFolderNotShow is clear,
						// mShowOuterContacts is set and the enterprise shows out friends.
						boolean isShowOutFriend = ((mSelectParams.mFolderNotShow & 2) == 0) && mSelectParams.mShowOuterContacts;

						for (User user : userInfo) {
							if ((!isShowOutFriend || !EnterpriseManagerEngine.isShowOutFriend()) && user.isOutFriend()) {
								continue;
							}
							list.add(new ContactItem(1, user, false, false));
						}
					}

					allData.addAll(GroupSettingEngine.sortByAZComparator(list));
					addFavoriteDepartmentData(allData, favoriteIds);

					// Keeps a copy for searching within favorites; an exception while building the
					// list is logged, and the cached list is then left unchanged.
					mFavoriteContactItems.clear();
					mFavoriteContactItems.addAll(allData);
				} catch (Throwable tr) {
					WwLog.w("CommonSelectFragment", "GetUserById: ", tr);
				}
			}
		});
	}

	private void addFavoriteDepartmentData(final List<ContactItem> allData, final long[] favoriteIds) {
		// On the favorites level, limited organization display shows users only.
		if (mOutFriendType == 100) {
			final DepartmentService departmentManager = DepartmentService.getDepartmentService();
			if (departmentManager.IsLimitDisplayOrganization()) {
				updateContactList(allData);
				return;
			}
		}

		if (!WwUtil.IWWUTIL_DELEGATE.isShowFavoriteDepartment()) {
			updateContactList(allData);
			return;
		}

		final long[] favoriteDepartmentIds = Application.getInstance()
				.GetProfileManager().GetCurrentProfile().getSettings()
				.getFavoriteDepartments();
		if (ArrayUtil.isEmpty(favoriteDepartmentIds)) {
			updateContactList(allData);
			return;
		}

		// Favorite departments are fetched, and the list the callback returns replaces what is
		// shown.
		DepartmentManager.getInstance().getDepartmentsFromSvrByDeptIds(allData, favoriteIds, favoriteDepartmentIds, new DepartmentManager.IGetDepartmentsFromSvrByDeptIdsCallback() {
			@Override
			public void onContactAndDepartmentGot(List<ContactItem> allData, long[] mListOfDeletedContactIds) {
				updateContactList(allData);
			}
		});
	}

    private void loadMailMemberContacts()
    {
        // A null or empty address list does nothing, and no progress dialog is shown.
        if(null == mMailMembers || mMailMembers.length <= 0)
            return;

        showProgress("");

        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService()
                .GetUserByMailAddress(mMailMembers, new IGetUserByIdCallback()
        {
            @Override
            public void onResult(int errorcode, User []users)
            {
                if(null != users && users.length > 0)
                {
                    List<ContactItem> items = new ArrayList<ContactItem>();
                    for(User user : users)
                    {
                        items.add(new ContactItem(1, user, false));
                    }

                    filterAndUpdateAdapter(items);
                    onUpdateIndexList();

                    // The list is rebuilt from the adapter so it keeps the sorted, filtered order.
                    // A select-all row of type 200003 then goes on top, labelled with the member
                    // count taken before the row was added. Example: five members give a label
                    // with 5 over six rows.
                    items.clear();
                    items.addAll(mDataAdapter.getAllContactList());

                    if(items.size() > 0)
                    {
                        // "select all" entry on top of the mail member list
                        items.add(0, new ContactItem(200003, 1, WwUtil.getString(R.string.contact_list_item_action_group_mail_select_all, items.size())));
                        mContactItemList = items;
                        mDataAdapter.updateDataList(items, false);
                    }

                    mDataAdapter.notifyDataSetChanged();

                    refreshView();

                    dissmissProgress();
                }
                else
                {
                    // A null or empty lookup result shows the mail-member empty message directly,
                    // bypassing updateEmptyView.
                    mEmptyTextView.setDescText(WwUtil.getString(R.string.contact_list_mail_member_empty));
                    mEmptyTextView.setEmptyImage(WwUtil.getDrawable(R.drawable.department_mem_empty));
                    mEmptyTextView.setVisibility(View.VISIBLE);

                    dissmissProgress();
                }
            }
        });
    }

    private void updateDataSearchMode()
    {
        // In search mode the adapter shows the result list with its headers; index padding is off
        // because the index bar is hidden.
        mDataAdapter.updateDataList(mSearchResultList);
        mDataAdapter.setLargPadding(false);
    }

    @Override
    public boolean onInterruptItemClick(ContactItem item, int position, long id)
    {
        // Defers to the outside interceptor; without one, nothing is intercepted.
        if(null != mInterruptDelegate)
        {
            return mInterruptDelegate.onInterruptItemClick(item, position, id);
        }

        return false;
    }

    @Override
    public boolean onInterruptonTopBarViewButtonClick(View v, int position)
    {
        if(null != mInterruptDelegate)
        {
            return mInterruptDelegate.onInterruptonTopBarViewButtonClick(v, position);
        }

        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        WwLog.log(Log.INFO, "CommonSelectFragment", "onItemClick start");
        // 减去HeaderView的偏移量.
        position = position - mContactListView.getHeaderViewsCount();
        // The adjusted position is what the adapter indexes and what the async callbacks below
        // use.
        final int finalPosition = position;
        ContactItem item = (ContactItem) mDataAdapter.getItem(position);

        // Guards run in a fixed order before anything opens or toggles. External users are refused
        // in scene 123 and whenever an out-friend warning is set. Header rows and nulls are
        // ignored, and the host may veto. Out friends need cloud service unless they are
        // group-corp friends or the scene is VoIP. Fixed items stay as they are, and the
        // interceptor is asked last.
        if (null != item && mSelectParams.mSelectSence == 123 &&
                ConversationEngineDefine.UserAbstract.isExternal(item.getUser())) {
            DialogUtil.showCommonDialog(getContext(), null, WwUtil.getString(R.string.attendance_cannot_set_external_user_to_reporter), WwUtil.getString(R.string.common_ok), null);
            return;
        }

        // 拦截底下的点击逻辑
        if (null != item && !StringUtil.isNullOrEmpty(mSelectParams.mAddOutFriendWarning) && ConversationEngineDefine.UserAbstract.isExternal(item.getUser())) {
            DialogUtil.showCommonDialog(getContext(), null, mSelectParams.mAddOutFriendWarning, WwUtil.getString(R.string.common_ok), null);
            return;
        }

        // header不能点的
        if (null == item || item.isListHeaderContact())
        {
            WwLog.log(Log.INFO, "CommonSelectFragment", "isListHeaderContact");
            return;
        }

        if (handleContactItemPreSelected(WwUtil.toList(item), item.mType)) {
            WwLog.log(Log.INFO, "CommonSelectFragment", "handleContactItemPreSelected");
            return;
        }

        if ((null != item.getUser()) && item.getUser().isOutFriend())
        {
            // 云服务企业不能添加外部联系人
            if (!EnterpriseManagerEngine.isCloudServiceOpenOutContact() && !item.getUser().isGroupCorpFriend() && !isVoip()) {
                WwLog.log(Log.INFO, "CommonSelectFragment", "isOutFriend");
                return;
            }

        }

        // 不可以点击
        if (mDataAdapter.isItemSelectedFixed(position) && item.mType != 2 && !item.isExternalConverge())
        {
            // The fixed-item toast appears only in single select for scenes 108 and 124; elsewhere
            // the tap is ignored without a message.
            if(!mSelectParams.mMultiSelect && (mSelectParams.mSelectSence == 108 || mSelectParams.mSelectSence == 124))
                ToastUtil.showToast(R.string.comm_contact_select_fixed, Toast.LENGTH_SHORT);

            WwLog.log(Log.INFO, "CommonSelectFragment", "isItemSelectedFixed & CONTACT_TYPE_DEPARTMENT");
            return;
        }

        if(onInterruptItemClick(item, position, id))
        {
            WwLog.log(Log.INFO, "CommonSelectFragment", "onInterruptItemClick");
            return;
        }

        WwLog.i("CommonSelectFragment", "type", item.mType, "itemId", item.getItemId());

        // External-converge items open their folder instead of toggling.
        if (item.isExternalConverge())
        {
           handleOpenExternalConversationFolder(item);
        }
        else
        {
            // 聊天页面 - 点击选择群成员
            if (mSelectParams.isSupportChooseGroupMember && item.mType == 3) {

                // 点击的是外部群聊的群成员，校验登录态
                if (null != item.getConvsationItem() && item.getConvsationItem().isExternalConversation()) {
                    // Opening an external group's members first needs a SaaS login check; internal
                    // groups open directly. Either way the click ends here.
                    LoginSaasManager.getInstance().checkSaasLoginWithSence(getActivity(), getLoginSaasParamSence(item), new LoginSaasManager.ISaasLoginCallback() {
                        @Override
                        public void onResult(int result, int saasCode, String errorStr, LoginSaasParm param) {
                            if (result != 0) {
                                return;
                            }
                            clickConversationItem(item);
                        }
                    });
                } else {
                    clickConversationItem(item);
                }

                return;
            }

            // Departments open only when the adapter allows it; otherwise they are toggled like a
            // leaf item.
            if (item.mType == 2)
            {
                if (mInSearchModel) {
                    WwUtil.hideSoftInput(getActivity());
                }

                // 检查company 可见性， 是否不可见
                mDataAdapter.canOpenDepartment(item, new CommonSelectAdapter.CanOpenDepartmentCallback()
                {
                    @Override
                    public void onResult(boolean canOpen)
                    {
                        if (canOpen)
                        {
                            final long departmentRemoteId = item.mDepartment.getRemoteId();

                            // 打开部门之前， 调用一次接口， 检查部门是否在单位内
                            DepartmentManager.getInstance().checkPartyInUnit(departmentRemoteId, new ICheckPartyInUnitCallback() {
                                @Override
                                public void onResult(int errorCode, boolean allow) {
                                    // On success the unit check updates isAllowSelectAll in the
                                    // shared params; the department opens even when the check
                                    // fails.
                                    if (errorCode == 0) {
                                        WwLog.log(Log.INFO, "CommonSelectFragment", "checkPartyInUnit, departmentRemoteId: "+departmentRemoteId+", allow: "+allow+", errorCode: "+errorCode);
                                        // 更新ui 全选标识
                                        mSelectParams.isAllowSelectAll = allow;
                                    }

                                    openDepartment(item.mDepartment, 0);
                                }
                            });

                        }
                        else
                        {
                            // 不能打开的部门， 走这里
                            onSingleItemSelected(finalPosition);
                        }
                    }
                });
            }
            else if (handleSpecialItemClick(item))
            {
                WwLog.log(Log.INFO, "CommonSelectFragment", "handleSpecialItemClick");
            }
            else
            {
                // Whether the item is already selected decides whether the checks below apply: the
                // limit and phone checks only block adding, never removing.
                boolean isSelected = mDataAdapter.isItemSelected(position);
                if (!checkAddMultiForwardValid(item, mDataAdapter.getSelectedItems(), !isSelected))
                {
                    WwLog.log(Log.INFO, "CommonSelectFragment", "checkAddMultiForwardValid");
                    return;
                }

                // Example: at the limit, tapping a selected item still removes it, while tapping
                // an unselected one shows the limit message, as a dialog in scene 2001 and as a
                // toast otherwise.
                if(mDataAdapter.isExceedMaxSelect(mSelectParams.mSelectSence) && !isSelected)
                {
                    // 多路电话
                    if (104 == mSelectParams.mSelectSence
                            || 107 == mSelectParams.mSelectSence
                            || 110 == mSelectParams.mSelectSence
                            || 100 == mSelectParams.mSelectSence
                            || 1000 == mSelectParams.mSelectSence) {
                        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.PSTN_MULTI_OTHER_OVERLIMIT, 1);
                    }

                    if (mSelectParams.mSelectSence == 2001) {
                        DialogUtil.showCommonDialog(getContext(), null, WwUtil.getString(R.string.group_mgr_sub_admin_setting_limit, GroupSettingEngine.getGroupAdminCountLimit()), WwUtil.getString(R.string.common_ok), null);
                    } else {
                        ToastUtil.showToast(getExceedMaxSelectTipString(), 3);
                    }

                    WwLog.log(Log.INFO, "CommonSelectFragment", "isExceedMaxSelect");
                    return;
                }

                // Multi-party calls: a row without a user goes through
                // PstnEngine.toastPstnPermLimitForMulti, which stops the selection when it returns
                // true. A user with a hidden mobile is refused with a dialog. Unless the mobile is
                // flagged blank, it must also be non-empty and pass the non-mobile filter.
                if (107 == mSelectParams.mSelectSence || (104 == mSelectParams.mSelectSence && isMultiPstnEnabled())) {
                    if(!isSelected) {
                        User user = item.getUser();
                        if (null == user) {   // 群成员 项， user 可能为空
                            if (PstnEngine.toastPstnPermLimitForMulti(getActivity())) {
                                return;
                            }
                        } else {
                            ConversationEngineDefine.UserAbstract ua = ConversationEngineDefine.UserAbstract.getTemp(user);
                            if (ua.isHideMobile() || ua.isContactHideMobile()) {
                                DialogUtil.showCommonDialogNoCancelOutside(getActivity(), null, WwUtil.getString(ua.isContactHideMobile() ? R.string.pstn_contact_multiselect_mobile_hide_ext : R.string.pstn_contact_multiselect_mobile_hide), WwUtil.getString(R.string.common_sure), null, null);
                                return;
                            }
                            if (!ua.isMobileBlank()) {
                                if (TextUtil.isNullOrEmptyWithTrim(item.getMobile())) {
                                    ToastUtil.showToast(R.string.multi_pstn_contact_select_empty_phone, Toast.LENGTH_SHORT);
                                    return;
                                }
                                if (PstnContactSelectAdapter.sNonMobileFilter.filter(item)) {
                                    ToastUtil.showToast(R.string.multi_pstn_contact_select_invalid_phone, Toast.LENGTH_SHORT);
                                    return;
                                }
                            }
                        }
                    }
                } else if (104 == mSelectParams.mSelectSence) {
                    // Single-party call (scene 104): a hidden mobile switches to the VoIP path
                    // instead of selecting, and the picker finishes when that callback reports
                    // true. An empty mobile that is not flagged blank is refused.
                    if (!isSelected) {
                        ConversationEngineDefine.UserAbstract ua = ConversationEngineDefine.UserAbstract.getTemp(item.getUser());
                        if (ua.isHideMobile()) {
                            VoipUtil.pstnToVoipCallHideNumberForUser(getActivity(), ua.getUserId(), new com.tencent.wework.multitalk.model.Callback<Boolean>() {
                                @Override
                                public void call(Boolean param) {
                                    if (param) finish();
                                }
                            });
                            return;
                        }

                        if (!ua.isMobileBlank() && TextUtil.isNullOrEmptyWithTrim(item.getMobile())) {
                            ToastUtil.showToast(R.string.pstn_contact_select_empty_phone, Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                }

                // Out friends need a SaaS login check first; the check is asynchronous, so the
                // toggle happens in its callback.
                if (item.isOutFriend()) {
                    LoginSaasManager.getInstance().checkSaasLoginWithSence(getActivity(), getLoginSaasParamSence(item), new LoginSaasManager.ISaasLoginCallback() {
                        @Override
                        public void onResult(int result, int saasCode, String errorStr, LoginSaasParm param) {
                            if (result != 0) {
                                return;
                            }
                            onUserOrConversationItemClick(finalPosition, isSelected, item);
                        }
                    });
                } else {
                    onUserOrConversationItemClick(finalPosition, isSelected, item);
                }
            }
            WwLog.log(Log.INFO, "CommonSelectFragment", "onItemClick end");
        }
    }

    /**
     * Works only with cloud service on; otherwise tapping the folder does nothing. The child is
     * 998 when opened from the conversation-folder level, and 999 elsewhere.
     */
    private void handleOpenExternalConversationFolder(final ContactItem item) {
        if(WwUtil.IWWUTIL_DELEGATE.ww248CloudService())
        {
            LoginSaasManager.getInstance().checkSaasLoginWithSence(getActivity(), getLoginSaasParamSence(item), new LoginSaasManager.ISaasLoginCallback() {
                @Override
                public void onResult(int result, int saasCode, String errorStr, LoginSaasParm param) {
                    if (result != 0) {
                        return;
                    }
                    CommonSelectParams params = mSelectParams.clone();
                    params.mSelectTitle = WwUtil.getString(R.string.exteranl_folder);
                    if (mOutFriendType == 21) {
                        openDepartment(null, 998, params);
                    } else {
                        openDepartment(null, 999, params);
                    }
                }
            });
        }
    }

    /**
     * Forces scene 100 on the cloned params for the external level, whatever this level's scene
     * is.
     */
    private void openExternalConvergeFolder() {
        CommonSelectParams params = mSelectParams.clone();
        params.mSelectSence = 100;
        params.mSelectTitle = WwUtil.getString(R.string.exteranl_folder);
        openDepartment(null, 999, params);
    }

    /**
     * Only multi-forward (forwardOpType 1) has limits. An invalid conversation is refused, and
     * adding is refused when nine or more items are already selected. Example: with nine selected,
     * a tenth shows a dialog, while removing one still works.
     */
    public boolean checkAddMultiForwardValid(final ContactItem contactItem, final List<ContactItem> selectedItems, final boolean addOrRemove)
    {
        if (mSelectParams.forwardOpType == 1)
        {
            if (isInvalidConvForMultiForward(contactItem))
            {
                return false;
            }

            if (selectedItems != null && selectedItems.size() >= 9 && addOrRemove)
            {
                DialogUtil.showCommonDialog(getActivity(), null, WwUtil.getString(R.string.forwardmsg_multisel_invalid), WwUtil.getString(R.string.common_I_know), null, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {}
                });
                return false;
            }

            return true;
        }

        return true;
    }

    /**
     * Null is invalid. A type 3 item is invalid when MessageManager rejects sending to its
     * conversation id; anything else passes.
     */
    private boolean isInvalidConvForMultiForward(final ContactItem item)
    {
        if (item == null)
        {
            return true;
        }
        else if (item.mType == 3)
        {
            long convId = item.getItemId();

            if (!MessageManager.checkMessageSendValidity(getActivity(), convId))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * The select-all row's own state decides the direction: if it is selected, every listed item,
     * the row itself included, is unselected; otherwise all are selected. The callback gets every
     * item except type 4 rows.
     */
    private void onGroupSelectAll(ContactItem item)
    {
        final boolean isSelect = mDataAdapter.isItemSelected(item);

        final List<ContactItem> list = mDataAdapter.getAllContactList();
        List<ContactItem> changeImList = new ArrayList<ContactItem>();

        for (ContactItem contactItem : list)
        {
            mDataAdapter.selectItem(contactItem, !isSelect);

            if (contactItem.mType != 4)
            {
                changeImList.add(contactItem);
            }
        }

        if (null != mSelectCallback)
        {
            mSelectCallback.onFragmentBatchSelectChange(changeImList, !isSelect);
        }

        mDataAdapter.notifyDataSetChanged();
    }

    /**
     * Scenes 104, 107, 110, 111 and 112; null params give false.
     */
    private boolean isPstnOrVoip() {
        return  (null != mSelectParams && (104 == mSelectParams.mSelectSence ||
                107 == mSelectParams.mSelectSence
                || 110 == mSelectParams.mSelectSence
                || 111 == mSelectParams.mSelectSence
                || 112 == mSelectParams.mSelectSence));
    }

    /**
     * Like isPstnOrVoip but covers only 110 to 112, and expects params to be set.
     */
    private boolean isVoip() {
        return (110 == mSelectParams.mSelectSence
                || 111 == mSelectParams.mSelectSence
                || 112 == mSelectParams.mSelectSence);
    }

    /**
     * Order of choice: call scenes use the call limit, multi-forward uses its own message, then
     * come the host activity's custom text or its max count, and last the adapter's limit for the
     * scene. A host that is not CommonSelectActivity, or any other exception here, falls through
     * to the last case.
     */
    protected String getExceedMaxSelectTipString()
    {
        // 多路电话
        if (isPstnOrVoip()) {
            return getString(R.string.pstn_contact_select_exceed_limit, CommonSelectAdapter.getMaxSelectCount(mSelectParams.mSelectSence, true));
        } else {
            boolean isForward = mSelectParams.forwardOpType == 1;

            if (isForward)
            {
                return getString(R.string.forwardmsg_multisel_invalid);
            }
            else
            {
                try
                {
                    CommonSelectActivity activity = (CommonSelectActivity) getActivity();
                    if (!TextUtil.isNullOrEmptyWithTrim(activity.mSelecParams.mMaxSelectExceedLimitText))
                    {
                        return activity.mSelecParams.mMaxSelectExceedLimitText;
                    }
                    else if (activity.mSelecParams.mMaxSelectCount > 0)
                    {
                        return getString(R.string.contact_select_exceed_limit, activity.mSelecParams.mMaxSelectCount);
                    }
                }
                catch (Exception e)
                {}

                return getString(R.string.contact_select_exceed_limit, CommonSelectAdapter.getMaxSelectCount(mSelectParams.mSelectSence, true));
            }
        }
    }

    /**
     * Runs the special-item callback stored in the activity intent; the picker finishes when it
     * returns true, and nothing happens when no callback is stored.
     */
    protected void onSpecialItemClick(long cmd)
    {
        SelectFactory.IOnItemClick callback = (SelectFactory.IOnItemClick)PendingMethod.obtainPendingCallback(getActivity().getIntent(), "select_extra_key_on_special_item_click_listener");
        if (null != callback)
        {
            if (callback.onItemClick(getActivity(), cmd))
            {
                finish();
            }
        }
    }

    /**
     * All the openDepartment overloads lead into the two final versions, passing on the
     * interceptor or, without one, this fragment.
     */
    protected void openDepartment(Department department, int type, long lastCliskItemId, String selectTitle, int offet)
    {
        openDepartment(department, null != mInterruptDelegate ? mInterruptDelegate : this, type, mSelectParams, lastCliskItemId, selectTitle, offet);
    }

    protected void openDepartment(Department department, int type, long lastCliskItemId)
    {
        openDepartment(department, null != mInterruptDelegate ? mInterruptDelegate : this, type, lastCliskItemId);
    }

    protected void openDepartment(Department department, int type) {
        openDepartment(department, null != mInterruptDelegate ? mInterruptDelegate : this, type, mSelectParams, 0L, "", 0);
    }

    protected void openDepartment(Department department, int type, CommonSelectParams clone) {
        openDepartment(department, null != mInterruptDelegate ? mInterruptDelegate : this, type, clone, 0L, "", 0);
    }

    /**
     * Passes the interceptor, or this fragment when none is set, together with the current params.
     */
    protected void openDepartment(final Department department, IOnInterruptItemClickDelegate interuptDelegate, int outFriendType){
		IOnInterruptItemClickDelegate selectDel = mInterruptDelegate == null ? this : mInterruptDelegate;
        openDepartment(department, selectDel, outFriendType, mSelectParams, 0, "", 0);
    }
    //子选择界面取当前类，子类覆盖后额外创建自己的Fragment
    protected CommonSelectFragment newDepartmentSelectFragment() {
        // Subclasses override this, so drilling in creates their own fragment type.
        return new CommonSelectFragment(mActivity);
    }

	/**
	 * Builds a child that shares this level's callbacks, fixed selections and container, with the
	 * given params, out-friend type, group name, folder id and member count. A root-department
	 * child is tagged so that it can be popped back to.
	 */
	protected final void openDepartment(final Department department, IOnInterruptItemClickDelegate interuptDelegate, int outFriendType, CommonSelectParams params, long folderItemId, String strGroupName, int personNum) {
		CommonSelectFragment fragment = newDepartmentSelectFragment();
		
		fragment.setOnInterruptItemClickDelegate(interuptDelegate);
		fragment.setDept(department);
		fragment.setOutFriendType(outFriendType);
		fragment.setFragmentContainner(this.mFragmentContainerId);
		fragment.setOnSelectChangeCallBack(this.mSelectCallback);
		fragment.setFixedSelectedList(this.mSelectedFixedList, this.mSelectedFixedIds, this.mSelectedFixedDeptIds);
		fragment.setSelectParams(params);
		fragment.setGroupName(strGroupName);
		fragment.setFolderItemId(folderItemId);
		fragment.setGroupPersonNum(personNum);
		// The forward listener passes on only into the external folders 998 and 999.
		if(isExternalConversationFolder(outFriendType))
		    fragment.setForwardOpListener(mForwardOpChangeListener);
		
		String tag = null;
		
		if(fragment.mIsRootDept) {
			tag = "contact_department_root_tag";
		} else {
			tag = null;
		}
		
		getActivity();
        // Without a fragment manager, the child is logged and discarded.
        if (getFragmentManager() != null) {
            addFragment(fragment, tag, mFragmentContainerId);
        } else {
            WwLog.e("CommonSelectFragment", "openDepartment getFragmentManager() == null");
        }
	}
	
	/**
	 * The department-path variant. It shares this level's params object rather than a clone,
	 * extends the parent path with this department's name and sets the child's depth; group name
	 * and count are left unset.
	 */
	protected final void openDepartment(Department dep, IOnInterruptItemClickDelegate interuptDelegate, int outType, long remoteId) {
        CommonSelectFragment fragment = newDepartmentSelectFragment();
        
        fragment.setOnInterruptItemClickDelegate(interuptDelegate);
        fragment.setDept(dep);
        fragment.setFragmentContainner(mFragmentContainerId);
        fragment.setOnSelectChangeCallBack(mSelectCallback);
        fragment.setFixedSelectedList(mSelectedFixedList, mSelectedFixedIds, mSelectedFixedDeptIds);
        fragment.setSelectParams(mSelectParams);
        fragment.setOutFriendType(outType);
        fragment.setFolderItemId(remoteId);
        // 记录depart的path展示
        List<String> departmentPath = new ArrayList<String>();
        if (mParentDepartmentPath != null) {
            departmentPath.addAll(mParentDepartmentPath);
        }
        if(mCurrentDept != null && mCurrentDept.getInfo() != null) {
            departmentPath.add(UserManager.getDepartmentDisplayName(mCurrentDept));
        }
        WwLog.w("CommonSelectFragment", "navDepartment departmentPath", departmentPath);
        fragment.setParentDepartmentPath(departmentPath);
        // Depth comes from the logic-user department cache when this department is found there,
        // and otherwise from this level's own depth.
        fragment.setDepartmentDeep(getNextDepartmentDeep());

        String tag = null;
        if(fragment.mIsRootDept) {
            tag = "contact_department_root_tag";
        } else {
            tag = null;
        }
        
        addFragment(fragment, tag, mFragmentContainerId);
    }


    /**
     * More than one back-stack entry means this is not the first level.
     */
    private boolean isSubFragment() {
        FragmentManager fragmentManager = getParentFragmentManager();
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        //界面是否是子选择界面
        return backStackEntryCount > 1;
    }

    /**
     * Copies the path, so later changes to the caller's list do not reach it; null keeps the
     * previous path.
     */
    public void setParentDepartmentPath(List<String> departmentPath) {
        if (departmentPath != null) {
            if (mParentDepartmentPath == null) {
                mParentDepartmentPath = new ArrayList<>();
            }
            mParentDepartmentPath.clear();
            mParentDepartmentPath.addAll(departmentPath);
        }
    }

    public void setDepartmentDeep(int departmentDeep) {
        mDepartmentDeep = departmentDeep;
    }

    /**
     * Example: a current depth of 2 gives 3; not found (-1) with mDepartmentDeep 4 gives 5; not
     * found with 0 gives 0.
     */
    private int getNextDepartmentDeep() {
        int currentDeep = getDepartmentDeep();
        if( currentDeep >= 0) {
            return currentDeep + 1;
        }
        // 没有获取到当前的部门就取上一个结点加1处理
        if (mDepartmentDeep > 0) {
            return mDepartmentDeep + 1;
        }
        // 没有获取到当前的部门，上一个部门也获取不到，深度为0
        return 0;
    }

    /**
     * Depth is the list size minus the department's index in a logic user's department list. With
     * several lists the last match wins, and -1 means not found. Example: index 1 in a list of 4
     * gives 3.
     */
    private int getDepartmentDeep() {
        final EnterpriseManagerEngine enterpriseManagerEngine = EnterpriseManagerEngine.getSingleInstance();
        Map<Long, List<Department>> departmentInfoMap = enterpriseManagerEngine.getLogicUserDeptMapCache(false);
        int deep = -1;
        for(Long logicUserId: departmentInfoMap.keySet()) {
            List<Department> departmentInfoList = departmentInfoMap.get(logicUserId);
            int deptIndex = departmentInfoList.indexOf(mCurrentDept);
            if(deptIndex >= 0) {
                deep = departmentInfoList.size() - deptIndex;
            }
        }
        return deep;
    }
    
    private void navToRootDepartment() {
        FragmentManager fragmentManager = getFragmentManager();
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        int index = 0;
        // Finds the first root-tagged entry; if none exists, the index ends equal to the count and
        // the modulo below picks entry 0.
        for (index = 0; index < backStackEntryCount; ++index) {
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(index);
            if (entry != null && "contact_department_root_tag".equals(entry.getName())) {
                break;
            }
        }
        FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(index % backStackEntryCount);
        // Animations are off while the stack unwinds and are turned back on before the new root
        // level opens.
        FragmentUtil.setFragmentAnimation(false);
        if (entry != null) {
            String name = entry.getName();
            boolean isMainFragment = "contact_department_root_tag".equals(name);
            // A root-tagged entry is popped together with everything above it; for any other
            // entry, the entry is kept and only what is above it goes.
            getFragmentManager().popBackStackImmediate(name, isMainFragment ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
        }
        FragmentUtil.setFragmentAnimation(true);
        // A fresh root level is then opened on top.
        openDepartment(null, 0);
    }
    
    /**
     * Pops the root-tagged level and everything above it. Without one, it pops back to the second
     * entry inclusive, leaving only the first.
     */
    private void closeDepartment2Root() {
        Fragment targetFragment = getFragmentManager().findFragmentByTag("contact_department_root_tag");
        if (targetFragment != null) {
            getFragmentManager().popBackStackImmediate("contact_department_root_tag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if(this.getFragmentManager().getBackStackEntryCount() > 1) {
            // 打开到顶级部门
            FragmentManager.BackStackEntry entry = getFragmentManager().getBackStackEntryAt(1);
            getFragmentManager().popBackStackImmediate(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
	
    @Override
	public void onTopBarViewButtonClicked(View v, int flag) {
	    // The interceptor sees every button first.
	    if(onInterruptonTopBarViewButtonClick(v, flag)){
	        return;
	    }
		
		switch (flag) {
		case TopBarView.ButtonID.LEFT_BUTTON1:
			onBackClicked();

			break;
		// RIGHT_BUTTON1 depends on the scene: 104, 126 and 108 finish the picker, 102 toggles
		// forward mode, and any other scene closes back to the root.
		case TopBarView.ButtonID.RIGHT_BUTTON1:
			if (104 == mSelectParams.mSelectSence) {
				finish();
			}
			else if (126 == mSelectParams.mSelectSence 
			        || 108 == mSelectParams.mSelectSence) {
                finish();
            }
			else if (102 == mSelectParams.mSelectSence) {
			    onForwardChangeTypeClicked();
			}
			else {
			    closeDepartment2Root();
			}

			break;
        case TopBarView.ButtonID.RIGHT_BUTTON0:
            onForwardChangeTypeClicked();
            
            break;
        case TopBarView.ButtonID.RIGHT_BUTTON2:
			onSearchClicked();

			break;
        case TopBarView.ButtonID.RIGHT_BUTTON4:
            onSelectAllClicked();
            
            break;
		default:
			break;
		}
	}

    private void onForwardChangeTypeClicked() {
        // -1 means the mode cannot be toggled.
        if (mSelectParams.forwardOpType == -1) {
            return;
        }
        if (mSelectParams.forwardOpType == 0) {
            mSelectParams.forwardOpType = 1;
            mSelectParams.mMultiSelect = true;
        } else {
            mSelectParams.forwardOpType = 0;
            mSelectParams.mMultiSelect = false;
        }
        if (mForwardOpChangeListener != null) {
            mForwardOpChangeListener.onForwardOpTypeChanged(mSelectParams);
        }
        updateSelectedState();
    }

    public void setForwardOpListener(IForwardOpTypeChangeListener forwardOptListener) {
        mForwardOpChangeListener = forwardOptListener;
    }

    /**
     * Three paths. The common select-all resolves department ids in scene 126 and toggles the
     * whole adapter otherwise. The out-friend and workmate levels select by listed ids. The
     * default department level is handled last. The adapter reports false when the limit would be
     * exceeded, which shows the limit message.
     */
    private void onSelectAllClicked() {
        if (isCommonSelectAllEnabled()) {
            if(mSelectParams.mSelectSence == 126 && mCurrentDept != null) {
                boolean isRecover = mIsAllSelected; //true表示全选，false表示非全选
                isClickAllSelect = true;
                doDepartmentItemSelectedById(mCurrentDept.getInfo().remoteId, !isRecover);
            } else {
                //如果全选且按照全选的方式选择，则取消，否则进行全选
                if(checkCurrentSelectAll()) {
                    mDataAdapter.setAllItemSelected(null, false, this.mSelectCallback);
                } else {
                    if(!mDataAdapter.setAllItemSelected(null, true, this.mSelectCallback)) {
                        ToastUtil.showToast(getExceedMaxSelectTipString(), Toast.LENGTH_SHORT);
                    }
                }
            }
        } else if(mOutFriendType == 4) {
            List<ContactItem> allContactItems = mDataAdapter.getAllContactList();
            HashSet<Long> outUsers = new HashSet<>();
            if(allContactItems != null && allContactItems.size() > 0) {
                for (int i = 0; i < allContactItems.size(); i++) {
                    long userVID = allContactItems.get(i).getItemId();
                    outUsers.add(userVID);
                }
                // The direction comes from the activity-wide state, so a partial selection selects
                // the rest.
                boolean toSelect = !checkOutUserSelectedState(outUsers);
                doOutFriendItemSelectedById(toSelect);
            }
        } else if(mOutFriendType == 7) {
            List<ContactItem> allContactItems = mDataAdapter.getAllContactList();
            HashSet<Long> userVids = new HashSet<>();
            if(allContactItems != null && allContactItems.size() > 0) {
                for (int i = 0; i < allContactItems.size(); i++) {
                    long userVID = allContactItems.get(i).getItemId();
                    userVids.add(userVID);
                }
                boolean toSelect = !checkWorkmateSelectedState(userVids);
                doWorkmateItemSelectedById(toSelect);
            }
        } else {
            boolean isRecover = mIsAllSelected; //true表示全选，false表示非全选
            // Without a department there is nothing to select.
            if (mCurrentDept == null) { //没有当前部门时不处理全选
                return;
            }
            isClickAllSelect = true;
            boolean isSelectAll = checkCurrentSelectAll();
            // Department children with the wedrive flag: the members are resolved by department
            // id, and this level's departments are toggled directly.
            if(isSelectDeparmentChildren() && mSelectParams.mIsSelectDepartmentChildrenWedrive) {
                doDepartmentItemSelectedById(mCurrentDept.getInfo().remoteId, !isRecover);
                //同时选中这一层的所有部门
                List<ContactItem> allContactItems = mContactItemList;
                for (int i = 0; i < allContactItems.size(); i++) {
                     ContactItem contactItem = allContactItems.get(i);
                     if (contactItem.mDepartment != null)
                     mDataAdapter.selectItem(contactItem, !isRecover);
                }
            } else {
                if (isSelectAll) {
                    mDataAdapter.setAllItemSelected(null, false, mSelectCallback);
                } else {
                    if (!mDataAdapter.setAllItemSelected(null, true, mSelectCallback)) {
                        ToastUtil.showToast(getExceedMaxSelectTipString(), Toast.LENGTH_SHORT);
                    }
                }
            }
           
        }
    }
    
    /**
     * Scene 104 treats multi-select as multi-party calling.
     */
    protected boolean isMultiPstnEnabled() {
        return mSelectParams.mMultiSelect;
    }
    
	private void onBackClicked() {
		if (mInSearchModel) {
			onSearchModeBackClicked();
		} else {
			onNoneSearchModeBackClicked();
		}
	}

	protected void onSearchModeBackClicked() {
		// 搜索状态下点击标题栏返回键，重置搜索为按钮模式
		if (mInSearchModel) {
			// The steps run in this order: reset the helper's key, leave search mode, restore the
			// top bar and hide-on-touch behaviour, reload this level's data, and scroll to the
			// top.
			mSearchHelper.clearSearchKey();// 清除之前搜索的关键字
			mInSearchModel = false;

			if (mSelectParams.mMultiSelect) {
				mContactListView.setHideInuputOntouch(!mInSearchModel);
			}

			mTopBarView.setNoneSearchMode();
			updateTopBar();
            WwUtil.hideSoftInput(getActivity());
			updateData();
			refreshView();

			forceListViewSetSelection(0);
		}
	}

	private void onNoneSearchModeBackClicked() {
		// With more than one level, back pops this one and may revert multi-forward; on the first
		// level it finishes the activity.
		if(this.getFragmentManager().getBackStackEntryCount() > 1) {
			this.getFragmentManager().popBackStack();
			handleForwardMultiSelctCancel();
		} else {
		    if (SelectFactory.isFromMessageList(getActivity().getIntent())) {
		        StatisticsUtil.addCommonRecordByVid(78502618, "cancel_from_chatlist", 1);
		    }
			// 返回到上级主页面
			this.getActivity().finish();
		}
	}

    private void handleForwardMultiSelctCancel() {
        // Leaving a level in multi-forward reverts to single forward when the mode may change,
        // except inside external folders. When this level was opened with its parent's own params
        // object, the level below sees the change as well.
        if (mSelectParams.mMultiSelect && mSelectParams.forwardOpType == 1 && mSelectParams.forwardOpCanChange
                && !isExternalConversationFolder(mOutFriendType)) {
            mSelectParams.mMultiSelect = false;
            mSelectParams.forwardOpType = 0;
            if (mForwardOpChangeListener != null) {
                mForwardOpChangeListener.onForwardOpTypeChanged(mSelectParams);
            }
        }
    }

    protected void onSearchClicked() {
        if (isVoip()) {
            StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.ADD_CONTACT_SEARCH_CLICK, 1); //“添加联系人”页点击搜索按钮
        }
		// 进入搜索模式，重置搜索关键字
		mInSearchModel = true;
		// A new search session starts with no key and no pending request bits.
		mSearchKey = null;
		mSearchRequestCodeMask = 0;

		if (mSelectParams.mMultiSelect) {
			mContactListView.setHideInuputOntouch(!mInSearchModel);
		}
		
		int drawableId = R.drawable.svg_topbar_icon_back;
		if (mSelectParams.mSelectSence == 109) {
	            drawableId = R.drawable.top_bar_back_yellow;
	        }
		
		// Each text change goes through handleSearchKeyChanged, which stops repeated keys. The
		// search is then routed by scene: forward, in-group, forbidden-member, filter-specific or
		// the general contact search. The group-member and saved-group levels add their own
		// searches after the switch.
		mTopBarView.setSearchMode(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                final String search = s.toString();

                boolean ret = handleSearchKeyChanged(search);
                onSearchFilterChagned(search);
                // An unchanged key, compared ignoring case, issues nothing.
                if (ret) {
                    return;
                }
                // Server search is told about the new key before the local searches start.
                mServerSearchHelper.onSearchKeyChanged();
                switch (mSelectParams.mSelectSence) {
                case 102:
                    mSearchHelper.setSearchConversationResultFilter(mForwardFilter);
                    mSearchHelper.searchData(search, 102);
                    break;
                case 103:
                case 105:
                case 107:
                case 109:
                case 116:
                case 118:
                case 2001:
                case 2002:
                    searchDataForGroup();
                    break;
                case 110:
                    // Scene 110 returns here, so the extra group-member searches after the switch
                    // never run for it.
                    searchDataForGroup();
                    mIsSearching = true;
                    mAllSearchResultUser.clear();
                    mAllSearchResultConv.clear();

                    refreshView();
                    return;
                case 119:
                    searchForbiddenMemberForGroup(true);
                    break;
                case 120:
                    searchForbiddenMemberForGroup(false);
                    break;
                // Scene 126 chooses the search type by filter: 64 or 32 use 103, 8 uses 112, and
                // anything else follows the same rules as the default branch.
                case 126:
                    if (mSelectParams.mItemFilterType == 64 || mSelectParams.mItemFilterType == 32) {
                        addSearchRequestCodeFlag(search, 1);
                        mSearchHelper.searchData(search, 103);
                    } else if (mSelectParams.mItemFilterType == 8) {
                        addSearchRequestCodeFlag(search, 1);
                        mSearchHelper.searchData(search, 112);
                    } else {
                        // Favorites search within the cached favorites; the group-member,
                        // conversation-folder and saved-group levels skip the general search.
                        if (mOutFriendType == 100) {
                            mSearchHelper.searchDataInSpecifiedRange(search, mFavoriteContactItems);
                        } else if (mOutFriendType != -3
                                && mOutFriendType != 21
                                && mOutFriendType != 101) {
                            addSearchRequestCodeFlag(search, 1);
                            if (mSelectParams.mSelectFrom == 1) {
                                mSearchHelper.searchData(search, 120, false, true);
                            } else {
                                mSearchHelper.searchData(search, 103, false, true);
                            }
                        }
                    }
                    break;
                default:
                    if (mOutFriendType == 100) {
                        mSearchHelper.searchDataInSpecifiedRange(search, mFavoriteContactItems);
                    } else if (mOutFriendType != -3
                            && mOutFriendType != 21
                            && mOutFriendType != 101) {
                        addSearchRequestCodeFlag(search, 1);
                        if (mSelectParams.mSelectFrom == 1) {
                            mSearchHelper.searchData(search, 120, false, true);
                        } else {
                            mSearchHelper.searchData(search, 103, false, true);
                        }
                    }
                    break;
                }
                // 按对外人员类型补充搜索群成员等结果
                if (mOutFriendType == 21 && mSelectParams.isSupportChooseGroupMember) {
                    mSearchHelper.setSearchConversationResultFilter(mForwardFilter);
                    mSearchHelper.searchData(search, 122);
                } else if (mOutFriendType == -3 && mSelectParams.isSupportChooseGroupMember) {
                    searchDataForGroup();
                } else if (mOutFriendType == 101) {
                    mSearchHelper.searchData(mSearchKey, 110, false, true);
                }
                // Marks a search as running and drops the accumulated results before the new key's
                // answers arrive.
                mIsSearching = true;
                mAllSearchResultUser.clear();
                mAllSearchResultConv.clear();

                refreshView();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        }, "",  R.string.top_bar_search, drawableId);

		mTopBarView.clearSearchKey();
	}

    private void searchForbiddenMemberForGroup(boolean isForbidden) {
        ConversationEngine conversationEngine = ConversationEngine.getInstance();
	    ConversationItem conversationItem = conversationEngine.getConversationItem(mSelectParams.mConvId);
	    // isForbidden chooses request 108, otherwise 109; the conversation for mConvId is expected
	    // to be found in the engine.
	    mSearchHelper.searchInConversation(mSearchKey, conversationItem.getConversation(),  isForbidden ? 108 : 109);
    }

    private void searchDataForGroup(){
        ConversationItem item = null;
        long cid = 0L;
        // Searches the group chosen for member picking when one is set, and the params
        // conversation otherwise. Example: member picking with mFolderItemId 77 searches 77;
        // without it, mConvId is searched. If the engine does not find the conversation, no search
        // runs.
        if (!mSelectParams.isSupportChooseGroupMember || mFolderItemId == 0L) {
            cid = mSelectParams.mConvId;
        } else {
            cid = mFolderItemId;
        }
        item = ConversationEngine.getInstance().getConversationItem(cid);
        if (item != null) {
            mSearchHelper.searchInConversation(mSearchKey, item.getConversation(), 100);
        }
    }

    public boolean isManualSort() {
        ConversationItem item = null;
        // Null params or an unknown conversation mean the list is not manually sorted.
        if (mSelectParams != null) {
            item = ConversationEngine.getInstance().getConversationItem(mSelectParams.mConvId);
        }
        return null != item && item.isManualSort();
    }

    private boolean handleSearchKeyChanged(String text) {
        // Example: typing Ab after ab counts as unchanged, so nothing is searched.
        if (text != null && text.equalsIgnoreCase(mSearchKey)) {
            return true;
        }
        mSearchKey = text;
        mSearchRequestCodeMask = 0;
        // An emptied key clears the results and shows the level's data. The method still returns
        // false, so the caller goes on to search with the empty key.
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

    private List<ContactItem> filterSearchResultUserList(List<ContactItem> source) {
        // In the listed scenes, the logged-in user is removed from the merged list itself.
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
        // Drops users outside the current enterprise when out-friend folders are off and SaaS
        // search is unavailable, and out friends in scenes 2001 and 2002 under cloud service. With
        // a known conversation in 2001, 2002, 118, 116 or 120 it also drops non-members, existing
        // sub-admins in 2001, non-sub-admins in 2002, the creator or sub-admins in 118, the
        // creator in 116 and sub-admins in 120.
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

    private List<ContactItem> filterSearchResultConvList(List<ContactItem> source) {
        // Empty or null input gives null; otherwise app conversations are removed from a copy.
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

    private List<ContactItem> removeDepartments(List<ContactItem> items) {
        // Returns a new list without departments (type 2) and without null entries.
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

    @Override
    public void onDataSearchResultCallback(DataSearchHelper.DataSearchResult result) {

        // Every callback ends the running state, even one carrying results for an older key.
        mIsSearching = false;

        // Forward scene 102 never shows departments among user results.
        if (mSelectParams.mSelectSence == 102) {
            result.userList = removeDepartments(result.userList);
        }
        List<ContactItem> userList = result.userList;
        List<ContactItem> convList = result.convList;

        // Results are merged into the accumulated lists without duplicates, so several callbacks
        // for one key build up a single result set.
        List<ContactItem> combinedList1 = DataSearchHelper.mergeDeduplicate(mAllSearchResultUser, result.userList);
        List<ContactItem> combinedList2 = DataSearchHelper.mergeDeduplicate(mAllSearchResultConv, result.convList);

        mAllSearchResultUser = CollectionUtil.copy(combinedList1);
        mAllSearchResultConv = CollectionUtil.copy(combinedList2);

        mSearchResultList.clear();
        // The request bit is cleared only when the helper's key still matches the current key.
        clearSearchRequestCodeFlag(mSearchHelper.getSearchKey(), 1);

        // A result for a key that is no longer current only refreshes the view.
        if (mSearchKey == null || !mSearchKey.equals(mSearchHelper.getSearchKey())) {
            updateData();
            refreshView();
        } else {
            List<ContactItem> filterUserList = filterSearchResultUserList(combinedList1);
            List<ContactItem> filterConvList = filterSearchResultConvList(combinedList2);

            boolean canSearchNet = mSelectParams.mSelectCanSearchNet;
            // Forward (102) shows users under header -1001 and conversations under -1002, and
            // scene 126 shows users under header Integer.MAX_VALUE. Other scenes list
            // conversations for the group-member or saved-group levels, then users grouped with
            // their departments.
            if (102 == mSelectParams.mSelectSence) {
                addSearchResultList(filterUserList, -1001);
                addSearchResultList(filterConvList, -1002);

            } else if (126 == mSelectParams.mSelectSence) {
                addSearchResultList(filterUserList, Integer.MAX_VALUE);

            } else {
                if (mOutFriendType == 21 && mSelectParams.isSupportChooseGroupMember || mOutFriendType == 101) {
                    addSearchResultList(filterConvList, -1002);
                }
                mSearchResultList.addAll(ContactListUtil.Companion.buildUserDepartmentList(filterUserList));
            }

            // 全员群消息搜索过滤处理
            if (isUnitGroup) {
                // The unit-group service rewrites the results against this level's list.
                mSearchResultList = unitGroupService.handleGroupSearchResult(mSearchResultList, mContactItemList);
            }

            // Moves a header that ended up at the bottom back to the top before the list is shown.
            fixSearchResultListHeaderInBottom();

            updateData();
            refreshViewAfterSearch();
            // The server search check waits 200 ms when nothing was found locally, and 500 ms
            // otherwise.
            mServerSearchHelper.checkNeedPostCheckTask("onDataSearchResultCallback", Safely.size(mSearchResultList) == 0 ? 200L : 500L, false, canSearchNet);
        }
    }

    private void fixSearchResultListHeaderInBottom() {
        // Nothing to do when the list is empty or already starts with a header row (type 4).
        if (mSearchResultList == null || mSearchResultList.size() <= 0 || mSearchResultList.get(0).mType == 4) {
            return;
        }

        WwLog.e("CommonSelectFragment", "fixSearchResultListHeaderInBottom 列表第一个元素竟然不是 HEADER");
        // Only a header in the very last position is moved. Example: [a, b, H] becomes [H, a, b],
        // while [a, H, b] stays as it is.
        if (mSearchResultList.get(mSearchResultList.size() - 1).mType == 4) {
            ContactItem header = mSearchResultList.remove(mSearchResultList.size() - 1);
            mSearchResultList.add(0, header);
            WwLog.e("CommonSelectFragment", "fixSearchResultListHeaderInBottom 出现了header在列表底部的问题，fix");
        }
    }

    private int getSearchResultCount() {
        // Counts the accumulated user and conversation results, not the displayed rows with their
        // headers.
        int count = CollectionUtil.getSizeSafely(mAllSearchResultUser) + CollectionUtil.getSizeSafely(mAllSearchResultConv);

        return count;
    }

    protected void addSearchRequestCodeFlag(String searchKey, int requestCodeFlag) {
        // Sets the bit for the current key and clears it for any other key. Example: mask 0 and
        // flag 1 with the current key give 1.
        if (searchKey != null && searchKey.equals(mSearchKey)) {
            mSearchRequestCodeMask |= requestCodeFlag;
        } else {
            mSearchRequestCodeMask &= ~requestCodeFlag;
        }
    }

    protected void clearSearchRequestCodeFlag(String searchKey, int requestCodeFlag) {
        // A key that no longer matches leaves the mask alone, so a late answer does not clear the
        // bit of a newer request.
        if (searchKey != null && searchKey.equals(mSearchKey)) {
            mSearchRequestCodeMask &= ~requestCodeFlag;
        } else {
            return;
        }
    }

    protected boolean isLastSearchResp() {
        // Outside scene 104 every response counts as the last one; in 104 only when no request
        // bits are pending.
        if (104 != mSelectParams.mSelectSence
                || mSearchRequestCodeMask == 0) {
            return true;
        }
        return false;
    }

    protected void addSearchResultList(List<ContactItem> contactList, int headerType) {
        // The header row is added only when something survives filtering, so an empty section gets
        // no header.
        List<ContactItem> filterList = filterContactItems(contactList);
        if (filterList != null && filterList.size() > 0) {
            ContactItem headerItem = new ContactItem(headerType, 0);
            mSearchResultList.add(headerItem);
            Log.i("CommonSelectFragment", "addSearchResultList 添加了 header: " + headerType);
            mSearchResultList.addAll(filterList);
        }
    }

    private List<ContactItem> filterContactItems(List<ContactItem> source) {
        List<ContactItem> temp = new ArrayList<>(20);
        if (null == source) {
            return temp;
        }

        // 跨部署相关
        if (WwUtil.IWWUTIL_DELEGATE.ww246ServerCrossdeploy()) {
            // Cross-deploy meeting picks in scene 100 drop cross-deploy conversations; if nothing
            // remains, the empty list is returned without running the other filters.
            if (mSelectParams.isFromMeeting && mSelectParams.mSelectSence == 100) {
                List<ContactItem> filteredList = new ArrayList<>(source.size());
                for (ContactItem item : source) {
                    if (item.mConvsationItem != null && item.mConvsationItem.isCrossDeployConv()) {
                        continue;
                    } else {
                        filteredList.add(item);
                    }
                }
                if (filteredList.isEmpty()) {
                    return filteredList;
                }
                source = filteredList;
            }
        }

        // Group-manager scenes 118 and 120 use their own rule instead of the filter type.
        if (filterGroupManagerSence()) {
            for (ContactItem item : source) {
                if (isFilterGroupManagerItemValid(item)) {
                    temp.add(item);
                }
            }
            return temp;
        } else if (mSelectParams.mItemFilterType == 0) {
            // Filter type 0 returns the input list itself, not a copy.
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

    private boolean isFilterGroupManagerItemValid(ContactItem item) {
        // In scene 120, current sub-admins are removed; in scene 118 every item passes.
        return !(mSelectParams.mSelectSence == 120
                && GroupSettingEngine.getInstance().isGroupSubAdmin(item.getUser().getRemoteId()));
    }

    private boolean isContactMailValid(ContactItem item) {
        if (item == null) {
            return false;
        }

        // Non-user items always pass; a user fails when its mail is hidden or its alias is empty.
        if (item.mType != 1) {
            return true;
        }

        ConversationEngineDefine.UserAbstract temp = ConversationEngineDefine.UserAbstract.getTemp(item.getUser());
        if (temp.isContactHideMail()) {
            return false;
        }

        return !(StringUtil.isNullOrEmpty(item.mUser.getInfo().alias));
    }

    private boolean isContactPhoneMobileValid(ContactItem item) {
        if (item == null) {
            return false;
        }

        if (item.mType != 1) {
            return true;
        }

        ConversationEngineDefine.UserAbstract temp = ConversationEngineDefine.UserAbstract.getTemp(item.getUser());
        // Non-user items pass; a user passes when its mobile is flagged blank, is hidden, or is
        // present.
        return temp.isMobileBlank() || temp.isHideMobile() || (item.mUser.getInfo().mobile != null && item.mUser.getInfo().mobile.length() > 0);
    }

    private boolean isContactItemValid(ContactItem item) {
        // Each set bit of mItemFilterType applies in turn. Most bits can only turn the result
        // false, while bit 64 and the scene 126 out-friend rule can turn it back to true; an
        // external group conversation with outside groups disabled is always refused. Example:
        // filter 18 (bits 2 and 16) on a department passes the phone test but fails bit 16.
        boolean valid = true;

        if (isFilterType(mSelectParams.mItemFilterType, 2)) {
            valid = isContactPhoneMobileValid(item);
        }

        // Bit 4 refuses users whose mobile is hidden or flagged blank.
        if (isFilterType(mSelectParams.mItemFilterType, 4)
                && !isHideContactPhoneMobile(item)) {
            valid = false;
        }

        // Bit 1 requires a valid mail; with bit 128 as well, the logged-in user is also refused.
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

        // Bit 64 keeps users of the current corp and all departments; if the corp lookup throws,
        // the result stays as it was.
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

        // Bit 8 keeps only departments and header rows.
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

        // In scene 126 with bit 2 of mFolderNotShow set, out friends are let through whatever the
        // earlier bits decided.
        if (mSelectParams.mSelectSence == 126
                && ((mSelectParams.mFolderNotShow & 2) != 0)) {
            if (item.mUser != null && item.mUser.isOutFriend()) {
                valid = true;
            }
        }

        if (item.isGroupConversation() && item.mConvsationItem.isExternalGroup() && !mSelectParams.isOutGroupConvEnabled) {
            return false;
        }

        return valid;
    }

    private boolean isHideContactPhoneMobile(ContactItem item) {
        if (item == null) {
            return false;
        }
        // Non-users give true; a user gives true when its mobile is neither hidden nor flagged
        // blank.
        if (item.mType != 1) {
            return true;
        }
        ConversationEngineDefine.UserAbstract temp = ConversationEngineDefine.UserAbstract.getTemp(item.getUser());
        return !temp.isHideMobile() && !temp.isMobileBlank();
    }

    protected boolean isContactItemValid(ContactItem item, boolean isSearchList) {
        // Defers to the shared helper with the params and folder id; null items give false.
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
            // The popup text follows the letter, except for %.
            if (!"%".equals(text)) {
                mIndexDialog.setText(text);
            }
        }
        // Scrolls to the first row the adapter reports for that letter.
        int pos = mDataAdapter.getFirstIndexItemPosition(text);
        forceListViewSetSelection(pos);
    }

    protected void showIndexTitleDialog() {
        // The popup appears only while the index bar is visible.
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

        // The bar hides in search mode, and when there are no titles.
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
        // Runs when this level becomes the top again after a child is popped. Selections made on
        // the child show up in the bar, and the list is reloaded through updateSelectedState.
        updateTopBar();
        updateTopBarCount();
        if (mDataAdapter != null) mDataAdapter.notifyDataSetChanged();
        updateSelectedState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_cb: {
                // The checkbox tag carries the row position set by the adapter.
                if (v.getTag() != null) {
                    onSingleItemSelected((Integer) v.getTag());
                }
            }
            break;
            default:
                break;
        }
    }

    private boolean isDepartmentMemberAllSelected(ContactItem item) {
        boolean allSelected = false;
        // Only departments, in a CommonSelectActivity, can report true.
        if (item == null || item.mType != 2){

        } else if (this.mActivity instanceof CommonSelectActivity) {
            CommonSelectActivity activity = (CommonSelectActivity) getActivity();
            if (activity != null) {
                allSelected = activity.isContactItemSelected(item);
            }
        }

        return allSelected;
    }

    private void onSingleItemSelected(final Integer position) {
        // Checkbox path: toggles a row without opening it, with the same external-user,
        // multi-forward and limit guards as onItemClick.
        final ContactItem item = (ContactItem) mDataAdapter.getItem(position);
        if (item != null) {

            if (item.isListHeaderContact()) {
                return;
            }

            WwLog.log(Log.DEBUG, "CommonSelectFragment", "itemType", item.mType, "itemId", item.getItemId(), "onSingleItemSelected position", position);

            if (mSelectParams.mSelectSence == 123
                    && ConversationEngineDefine.UserAbstract.isExternal(item.getUser())) {
                DialogUtil.showCommonDialog(getContext(), null, WwUtil.getString(R.string.attendance_cannot_set_external_user_to_reporter),
                        WwUtil.getString(R.string.common_ok), null);
                return;
            }
            if (!StringUtil.isNullOrEmpty(mSelectParams.mAddOutFriendWarning) && ConversationEngineDefine.UserAbstract.isExternal(item.getUser())) {
                DialogUtil.showCommonDialog(getContext(), null, mSelectParams.mAddOutFriendWarning,
                        WwUtil.getString(R.string.common_ok), null);
                return;
            }
            final boolean isItemSelected = mDataAdapter.isItemSelected(position.intValue());

            if (!checkAddMultiForwardValid(item, mDataAdapter.getSelectedItems(), !isItemSelected)) {
                return;
            }

            // The limit only blocks adding.
            if (!isItemSelected && mDataAdapter.isExceedMaxSelect(mSelectParams.mSelectSence)) {
                ToastUtil.showToast(getExceedMaxSelectTipString(), 3);
                return;
            }
            if (item.mType == 2) {

                // Departments toggle as plain items unless department-children selection with the
                // wedrive flag is on; in that case their members are selected instead.
                if (!isSelectDeparmentChildren() || !mSelectParams.mIsSelectDepartmentChildrenWedrive) {
                    mDataAdapter.selectItem(position.intValue(), !isItemSelected);

                    if (mSelectCallback != null) {
                        mSelectCallback.onFragmentSelectChange(this, item, !isItemSelected);
                    }
                    return;
                }

                // The first department pick with member selection shows a guide once; unselecting
                // never needs the guide.
                boolean hasShowFirstDialogTips = ConfigFactory.getInstance().getCommonConfig_SingleProcess()
                        .getBoolean("key_depratment_conversation_guide_shown", false);
                if (hasShowFirstDialogTips) {
                    doDepartmentItemSelected(item, !isItemSelected);
                } else if (isItemSelected) {
                    doDepartmentItemSelected(item, false);
                } else {
                    handleFirstClickTips(item);
                }
            } else if (item.mType == 1 || item.mType == 3) {

                // Users and conversations pass the host's veto first, and out friends then need a
                // SaaS login.
                if (handleContactItemPreSelected(WwUtil.toList(item), item.mType)) {
                    return;
                }

                //外部联系人需先通过SaaS登录校验
                if (item.mType == 1 && item.isOutFriend()) {
                    LoginSaasManager.getInstance().checkSaasLoginWithSence(getActivity(), getLoginSaasParamSence(item), new LoginSaasManager.ISaasLoginCallback() {
                        @Override
                        public void onResult(int result, int mainRet, String account, LoginSaasParm saasParm) {
                            if (result != 0) {
                                return;
                            }
                            onUserOrConversationItemClick(position, isItemSelected, item);
                        }
                    });
                } else {
                    onUserOrConversationItemClick(position, isItemSelected, item);
                }
            } else if (CommonSelectDataSourceHelper.isGroupMailAllContacts(item)) {
                onGroupSelectAll(item);
            } else if (item.mType == 4) {
                handleSpecialItemClick(item);
            }
        }
    }

    private void handleFirstClickTips(final ContactItem item) {
        // The shown flag is stored before the dialog, so the guide appears only once even when
        // cancelled; only the positive button selects the members.
        ConfigFactory.getInstance().getCommonConfig_SingleProcess()
                .setBoolean("key_depratment_conversation_guide_shown", true);
        DialogUtil.showCommonDialog(getActivity(), WwUtil.getString(R.string.select_dept_str),
                WwUtil.getString(R.string.select_dept_dialog_guide_content), WwUtil.getString(R.string.common_ok),
                WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            doDepartmentItemSelected(item, true);
                        }
                    }
                });
    }

    private void onUserOrConversationItemClick(final Integer position, final boolean isItemSelected, final ContactItem item) {
        if (item == null) {
            WwLog.log(Log.ERROR, "CommonSelectFragment", "onUserOrConversationItemClick item is null position " + position);
            return;
        }

        // The first pick means: no conversation yet, WeChat users not filtered, and either nothing
        // selected or the only selection is this item being removed. Example: mConvId -1, one item
        // selected, and the user taps that same item again gives true.
        boolean isFirstSelectItem = mSelectParams.mConvId == -1 && !mSelectParams.mIsFilterWechatUser
                && ((mDataAdapter.getSelectedItems().size() == 1 && isItemSelected) || (mDataAdapter.getSelectedItems().size() == 0));

        //非云服务且非音视频场景时，不支持微信用户建群
        boolean disableWeinxinUser = !WwUtil.IWWUTIL_DELEGATE.ww248CloudService()
                && mSelectParams.mSelectSence != 125
                && mSelectParams.mSelectSence != 110
                && mSelectParams.mSelectSence != 111
                && mSelectParams.mSelectSence != 112;
        //只考虑第一个选择项，选择微信用户不能选完第一次后不能再选择别的用户。
        if ((mSelectParams.mSelectSence == 110 ||
                mSelectParams.mSelectSence == 111 ||
                mSelectParams.mSelectSence == 112 || disableWeinxinUser) && !isFirstSelectItem) {

            // After the first pick, in the call scenes or when disableWeinxinUser holds (cloud
            // service off and a scene other than 125, 110, 111 or 112), a WeChat user may not join
            // a selection, nor may anyone join a selection that has one, unless mEnableWeinxinUser
            // is set.
            boolean hasSelectXid = false;
            List<ContactItem> select = mDataAdapter.getSelectedItems();
            for (ContactItem i : select
            ) {
                if (i.getUser() != null && i.getUser().isWeixinXidUser()) {
                    hasSelectXid = true;
                    break;
                }
            }
            if ((hasSelectXid || (item.getUser() != null &&
                    item.getUser().isWeixinXidUser())) && !mSelectParams.mEnableWeinxinUser) {
                if (disableWeinxinUser) {
                    DialogUtil.showCommonDialog(getContext(), null, WwUtil.getString(R.string.wechat_create_group_not_support),
                            WwUtil.getString(R.string.common_ok), null);
                } else {
                    DialogUtil.showCommonDialog(getContext(), null, WwUtil.getString(R.string.wechat_group_voip_not_support),
                            WwUtil.getString(R.string.common_I_know), null);
                }
                return;
            }
        }
        // Meeting picks refuse WeChat users who are not added contacts.
        if (mSelectParams.isFromMeeting && item.getUser() != null && item.getUser().isWeixinXidUser()
                && !com.tencent.wework.foundation.logic.ContactService.getService().IsContactAdded(item.getUser().getRemoteId())) {
            DialogUtil.showCommonDialog(getContext(), null, WwUtil.getString(R.string.wechat_voip_not_friend_not_support),
                    WwUtil.getString(R.string.common_ok), null);
            return;
        }

        // Forward scene 102: external conversations are refused when forwarding to external groups
        // is barred, and internal users or conversations are refused when forwarding from external
        // to internal is barred.
        if (mSelectParams.mSelectSence == 102) {
            if (mSelectParams.mShowTipsForwardToExternalFolder && item.getConvsationItem() != null
                    && item.getConvsationItem().isExternalConversation()) {
                DialogUtil.showCommonDialog(getContext(), (String) null, WwUtil.getString(R.string.enterprise_disk_not_support_transfer_to_outer_groups),
                        WwUtil.getString(R.string.common_sure), null, null);
                return;
            }
            if (mSelectParams.mShowTipsExternalForwardToInnerFolder
                    && ((item.mType == 1 && !item.isOutFriend())
                    || (item.mType == 3 && item.getConvsationItem() != null
                    && !item.getConvsationItem().isExternalConversation()))) {
                DialogUtil.showCommonDialog(getContext(), (String) null, WwUtil.getString(R.string.enterprise_disk_not_support_transfer_outer_file_to_inner_files),
                        WwUtil.getString(R.string.common_sure), null, null);
                return;
            }
        }

        //判断选择的外部成员是否已在群里
        boolean isInDirectCreateGroupMember = false;
        // When the corp does not allow out friends, a user from another corp is accepted only if
        // already a member of the mConvId conversation, matched by cloud vid against the user's
        // remote id or its SaaS user's remote id.
        if (!EnterpriseManagerEngine.isCorpAllowOutFriend() && item.getUser() != null && !item.getUser().isLoginSameCorp()) {
            ConversationItem conv = ConversationEngine.getInstance().getConversationItem(mSelectParams.mConvId);
            if (conv != null) {
                for (ConversationItem.ConversationSimpleMember member : conv.getMemberList()) {
                    long vid = member.getUser().getCloudVid();
                    if (vid == item.getUser().getRemoteId() ||
                            (item.getUser().getSaasUser() != null && item.getUser().getSaasUser().getRemoteId() == vid)) {
                        isInDirectCreateGroupMember = true;
                        break;
                    }
                }
            }
        }
        if (!isInDirectCreateGroupMember && !EnterpriseManagerEngine.isCorpAllowOutFriend()
                && item.getUser() != null && !item.getUser().isLoginSameCorp()) {
            DialogUtil.showCommonDialog(getContext(), WwUtil.getString(R.string.no_external_permission_tips_custom), null,
                    WwUtil.getString(R.string.common_ok), null, null);
            return;
        }

        //检查跨服务部署场景下是否支持添加该成员
        if (WwUtil.IWWUTIL_DELEGATE.ww246ServerCrossdeploy()) {
            boolean showTips = false;
            int stringId = 0;

            // Cross-deploy rules by scene. In 100, meeting picks refuse other-deploy users,
            // cross-deploy groups refuse out friends, external groups refuse other-deploy users,
            // and otherwise other-deploy users and out friends cannot be mixed. Scenes 111 and 112
            // refuse other-deploy users.
            boolean isSelectFriend = EnterpriseManagerEngine.isOtherCrossDeploy(item.mUser);
            switch (mSelectParams.mSelectSence) {
                case 100://创建群聊
                    ConversationItem conv = null;
                    if (mSelectParams.mConvId != -1) {
                        conv = ConversationEngine.getInstance().getConversationItem(mSelectParams.mConvId);
                    }
                    if (mSelectParams.isFromMeeting) {
                        if (isSelectFriend) {
                            showTips = true;
                            stringId = R.string.cross_deploy_meeting_not_support;
                        }
                    } else if (conv != null && conv.isCrossDeployConv()) {
                        if (item.mUser.isOutFriend()) {
                            showTips = true;
                            stringId = R.string.cross_deploy_group_add_member_not_support_external;
                        }
                    } else if (conv != null && conv.isExternal()) {
                        //外部群不支持其他侧成员的添加
                        if (isSelectFriend) {
                            showTips = true;
                            stringId = R.string.external_group_add_member_not_support_cross_deploy;
                        }
                    } else {//跨服务部署成员与本侧外部联系人不能同时选择
                        if (!checkMemberCanAdd2List(item.mUser)) {
                            showTips = true;
                            if (mSelectParams.mConvId == -1) {
                                stringId = R.string.create_group_not_support_external_cross_deploy;
                            } else {
                                stringId = R.string.group_add_member_not_support_external_cross_deploy;
                            }
                        }
                    }
                    break;
                case 111:
                case 112://发起多人音视频
                    if (isSelectFriend) {
                        showTips = true;
                        stringId = R.string.cross_deploy_voip_not_support;
                    }
                    break;
            }
            if (showTips) {
                DialogUtil.showCommonDialog(getContext(), null, WwUtil.getString(stringId),
                        WwUtil.getString(R.string.common_ok), null);
                return;
            }
        }
        // Users outside scene 129 need chat permission. A denial shows a dialog, and a result that
        // needs an application opens the chat-apply dialog. The mail filter bit skips the denial
        // dialog but not the apply dialog.
        if (item.mType == 1 && mSelectParams.mSelectSence != 129) {
            if (isApplychatForAlll()) {
                if (ContactManager.checkChatPermissionSync(item.getUser()) == ContactManager.ChatPermissionCheckResult.RequestChatApply &&
                        !isFilterType(mSelectParams.mItemFilterType, 1)) {
                    ContactDetailActivity.showChatApplyDialog(getActivity(), false, item.getItemId());
                    WwLog.log(Log.INFO, "CommonSelectFragment", "showChatApplyDialog isApplychatForAlll");
                    return;
                }
            } else {
                ContactManager.ChatPermissionCheckResult result = getClickedUserCheckChatPermission(item);
                if (result == ContactManager.ChatPermissionCheckResult.Deny &&
                        !isFilterType(mSelectParams.mItemFilterType, 1)) {
                    String title = getString(R.string.no_chat_permission_ios);
                    final String message = String.format(title, item.getUser().getName());
                    DialogUtil.showCommonDialog(getActivity(), null, message, WwUtil.getString(R.string.common_ok), null);

                    return;
                }

                if (result == ContactManager.ChatPermissionCheckResult.RequestChatApply) {
                    ContactDetailActivity.showChatApplyDialog(getActivity(), false, item.getUser().getRemoteId());
                    WwLog.log(Log.INFO, "CommonSelectFragment", "showChatApplyDialog");
                    return;
                }
            }
        }

        // Meeting picks refuse internal group conversations, and, in forward scene 102, a single
        // chat whose peer needs chat approval.
        if (item.mType == 3) {
            if (mSelectParams.isFromMeeting && item.getConvsationItem() != null && !item.getConvsationItem().isExternalConversation()
            && !item.getConvsationItem().isSingle()) {
                DialogUtil.showCommonDialog(getContext(),
                        WwUtil.getString(R.string.voip_meeting_not_support_forward_conversation),
                        null,
                        WwUtil.getString(R.string.common_ok), null, null);
                return;
            }
            if (mSelectParams.isFromMeeting && mSelectParams.mSelectSence == 102 &&
                    item.mConvsationItem != null && item.mConvsationItem.isSingle()) {
                User otherUser = ConversationEngine.getOtherUser(item.mConvsationItem);
                if (ContactManager.checkChatPermissionSync(otherUser, false, true)
                        == ContactManager.ChatPermissionCheckResult.RequestChatApply) {
                    ContactDetailActivity.showChatApplyDialog(getActivity(), false, otherUser.getRemoteId());
                    return;
                }
            }
        }
        //添加单聊权限校验，避免可以选择别的部门的人转发
        if (item.mType == 3
                && mSelectParams.mSelectSence == 102
                && item.mConvsationItem != null && item.mConvsationItem.isSingle()) {
            // Forwarding to a single chat also needs permission to chat with its peer.
            User otherUser = ConversationEngine.getOtherUser(item.mConvsationItem);
            if (ContactManager.checkChatPermissionSync(otherUser, true, false)
                    == ContactManager.ChatPermissionCheckResult.RequestChatApply) {
                ContactDetailActivity.showChatApplyDialog(getActivity(), false, otherUser.getRemoteId());
                return;
            }
        }

        // All checks passed: toggle, report, leave search mode and clear the key, in that order.
        mDataAdapter.selectItem(position.intValue(), !isItemSelected);

        if (mSelectCallback != null) {
            mSelectCallback.onFragmentSelectChange(this, item, !isItemSelected);
        }

        if (mInSearchModel) {
            onSearchModeBackClicked();
        }

        if (shouldClearSearchKeyOnItemClick()) {
            clearSearchKey();
        }
    }

    private boolean checkMemberCanAdd2List(User user) {
        // Other-deploy users and local out friends may not be mixed in one selection; anyone else
        // can always be added. Example: with an out friend selected, adding an other-deploy user
        // returns false.
        boolean isMemberOtherCrossDeploy = EnterpriseManagerEngine.isOtherCrossDeploy(user);
        boolean isMemberOutFriend = false;
        if (!isMemberOtherCrossDeploy) {
            isMemberOutFriend = user.isOutFriend();
        }
        //选的人与本侧没有关系，那可以直接添加
        if (!isMemberOtherCrossDeploy && !isMemberOutFriend) {
            return true;
        }

        List<ContactItem> select = mDataAdapter.getSelectedItems();
        if (!CollectionsUtil.isEmpty(select)) {
            for (ContactItem i : select) {
                if (i.mUser == null) {
                    continue;
                }
                if (isMemberOtherCrossDeploy) {//选的人是跨服务部署成员，判断已选的人是否有外部联系人
                    if (i.mUser.isOutFriend()) {
                        return false;//包含外部联系人
                    }
                } else {//选的人是本侧外部联系人，判断已选的人是否有跨服务部署成员
                    if (EnterpriseManagerEngine.isOtherCrossDeploy(i.mUser)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    //根据场景判断是否需要校验单聊权限
    private ContactManager.ChatPermissionCheckResult getClickedUserCheckChatPermission(final ContactItem item) {
        // Group admins and sub-admins are checked only in scenes 110, 111, 112 and 100; everyone
        // else is checked except in scenes 103 and 125. A skipped check reports DirectChat.
        ConversationItem conv = ConversationEngine.getInstance().getConversationItem(mSelectParams.mConvId);
        boolean clickUserCheckChatPermission = false;
        if (conv != null && (conv.isSelfGroupAdmin() || conv.isSelfGroupSubAdmin())) {
            if (mSelectParams.mSelectSence == 110 ||
                    mSelectParams.mSelectSence == 111 ||
                    mSelectParams.mSelectSence == 112 ||
                    mSelectParams.mSelectSence == 100) {
                clickUserCheckChatPermission = true;
            }
        } else if(mSelectParams.mSelectSence != 103
                && mSelectParams.mSelectSence != 125){
            clickUserCheckChatPermission = true;
        }
        return !clickUserCheckChatPermission ? ContactManager.ChatPermissionCheckResult.DirectChat :
                ContactManager.checkChatPermissionSync(item.getUser(),!mSelectParams.isFromMeeting);
    }

    private void doOutFriendItemSelectedById(boolean isSelect) {
        // Selects or unselects every listed item by its id, without a department lookup; an empty
        // list does nothing.
        List<ContactItem> outItems = mDataAdapter.getAllContactList();
        if (outItems != null && outItems.size() > 0) {
            long[] ids = new long[outItems.size()];
            for (int i = 0; i < outItems.size(); i++) {
                ids[i] = outItems.get(i).getItemId();
            }
            doDepartmentItemSelectedById(ids, isSelect);
        }
    }

    private void doWorkmateItemSelectedById(boolean isSelect) {
        List<ContactItem> outItems = mDataAdapter.getAllContactList();
        if (outItems != null && outItems.size() > 0) {
            long[] ids = new long[outItems.size()];
            for (int i = 0; i < outItems.size(); i++) {
                ids[i] = outItems.get(i).getItemId();
            }
            doDepartmentItemSelectedById(ids, isSelect);
        }
    }

    protected boolean handleContactItemPreSelected(final Collection<ContactItem> contactItems,
                                                   final int itemType) {
        // A MemberSelectAdapter vetoes through its own check; otherwise a CommonSelectActivity
        // host decides; with neither, nothing is vetoed.
        if (mDataAdapter instanceof MemberSelectAdapter) {
            boolean checkRet = ((MemberSelectAdapter) mDataAdapter).check(getActivity(), contactItems);
            if (!checkRet) {
                return true;
            }
        } else if ((getActivity() instanceof CommonSelectActivity)) {
            return ((CommonSelectActivity) getActivity()).handleContactItemPreSelected(contactItems, itemType, false);
        }
        return false;
    }

    private void doDepartmentItemSelectedById(long deptId, final boolean isSelect) {
        WwLog.d("CommonSelectFragment", "doDepartmentItemSelectedById()", deptId, isSelect);
        // Ids of 0 or below are ignored.
        if (deptId <= 0) {
            return;
        }
        // Marks the department in the selection cache, then resolves all of its user ids and
        // selects those.
        UserInfo.updateDeptSelectStateCache(deptId);
        UserInfo.getFullUserIdsByDepartmentId(deptId, new IGetPartyAllVidCallback() {
            @Override
            public void onResult(int error, long[] vids) {
                doDepartmentItemSelectedById(vids, isSelect);
            }
        });
    }

    @Override
    public void onItemSelectChangedChange() {
        // A selection change inside the adapter updates the select-all icon and the count.
        updateTopBar();
    }

    @Override
    public void onTPFEvent(String topic, int msgCode, int arg1, int arg2, Object obj) {
        super.onTPFEvent(topic, msgCode, arg1, arg2, obj);
        // Only the full-department-cache update (code 111) redraws the list.
        if (TextUtils.equals(topic, "event_topic_department_updata")) {
            switch (msgCode) {
                case 111:
                    WwLog.d("CommonSelectFragment", "onTPFEvent", "EVENT_MSGCODE_FULL_DEPARTMENT_CACHE_UPDATE");
                    if (mDataAdapter != null) mDataAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    private void doDepartmentItemSelected(ContactItem item, boolean isMultiSelected) {
        WwLog.d("CommonSelectFragment", "doDepartmentItemSelected()", null == item, isMultiSelected);
        if (null == item) {
            return;
        }
        doDepartmentItemSelectedById(item.getItemId(), isMultiSelected);
    }

    private void doDepartmentItemSelectedById(long[] ids, final boolean isMultiSelected) {
        // Scene 124 drops already-selected users first, so the limit check counts only new ones.
        if (isMultiSelected && mSelectParams.mSelectSence == 124) {
            // 提前过滤已选中的成员
            ids = mDataAdapter.filterSelectedUserIds(ids);
        }
        // 超出可选数量上限时提示
        if (isMultiSelected && mDataAdapter.isExceedMaxSelect(mSelectParams.mSelectSence, null != ids ? ids : new long[0])) {
            // If this batch would go over the limit, the limit message is shown and nothing is
            // selected.
            if (mSelectParams.mSelectSence == 104
                    || mSelectParams.mSelectSence == 107
                    || mSelectParams.mSelectSence == 110
                    || mSelectParams.mSelectSence == 100
                    || mSelectParams.mSelectSence == 1000) {
                StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.PSTN_MULTI_OTHER_OVERLIMIT, 1);
            }
            ToastUtil.showToast(getExceedMaxSelectTipString(), 3);
            return;
        }
        if (null != ids && ids.length > 0) {
            UserManager.getUserByIdWithScene(ids, 4, 0L, new IGetUserByIdCallback() {
                @Override
                public void onResult(int errorCode, final User[] users) {
                    // A failed user lookup is only logged.
                    if (0 != errorCode) {
                        WwLog.w("CommonSelectFragment", "doDepartmentItemSelected() -> GetUserById -> onResult()", errorCode);
                        return;
                    }
                    List<ContactItem> contactItems = new ArrayList<ContactItem>();
                    ContactItem item;
                    StringBuilder warnStr = new StringBuilder();
                    int chatPermissionWarnCount = 0;

                    // 跨系统部署时的提醒
                    StringBuilder crossDeployTips = new StringBuilder("");
                    boolean isDisableForCrossDeploy = false;
                    int notChoiceOtherCount = 0;
                    // With cross-deploy on, some scenes refuse other-deploy users in batches:
                    // meeting picks and external groups in 100, scene 100 when out friends are
                    // already selected, and scenes 111 and 112.
                    if (WwUtil.IWWUTIL_DELEGATE.ww246ServerCrossdeploy()) {
                        ConversationItem conv = null;
                        if (mSelectParams.mConvId != -1L) {
                            conv = ConversationEngine.getInstance().getConversationItem(mSelectParams.mConvId);
                        }
                        switch (mSelectParams.mSelectSence) {
                            case 100:
                                if (mSelectParams.isFromMeeting) {
                                    isDisableForCrossDeploy = true;
                                    crossDeployTips.append(WwUtil.getString(R.string.cross_deploy_meeting_not_support));
                                } else if (conv != null && conv.isExternal()) {
                                    isDisableForCrossDeploy = true;
                                    crossDeployTips.append(WwUtil.getString(R.string.external_group_add_member_not_support_cross_deploy));
                                } else {
                                    Iterator<ContactItem> iterator = mDataAdapter.getSelectedItems().iterator();
                                    boolean isContainForeignFriends = false;
                                    while (iterator.hasNext()) {
                                        ContactItem bitem = iterator.next();
                                        if (bitem.mUser != null) {
                                            if (bitem.mUser.isOutFriend()) {
                                                isContainForeignFriends = true;
                                                break;
                                            }
                                        }
                                    }

                                    if (isContainForeignFriends) {
                                        isDisableForCrossDeploy = true;
                                        crossDeployTips.append(WwUtil.getString(conv == null ? R.string.create_group_not_support_external_cross_deploy : R.string.group_add_member_not_support_external_cross_deploy));
                                    }
                                }

                                break;

                            case 111:
                            case 112:
                                isDisableForCrossDeploy = true;
                                crossDeployTips.append(WwUtil.getString(R.string.cross_deploy_voip_not_support));
                                break;

                            default:
                                break;
                        }
                    }

                    // 无法直接聊天的成员不能选中
                    for (User user : users) {
                        // Other-deploy users refused here are counted. Everyone else must pass the
                        // filter and be allowed direct chat, and up to four failing names are
                        // collected for the message.
                        if (isDisableForCrossDeploy && EnterpriseManagerEngine.isOtherCrossDeploy(user)) {
                            notChoiceOtherCount++;
                        } else {
                            item = new ContactItem(1, user, false);
                            boolean isContactItemValid = isContactItemValid(item);
                            boolean canDirectChat = ContactManager.checkChatPermissionSync(user, !mSelectParams.isFromMeeting) == ContactManager.ChatPermissionCheckResult.DirectChat;
                            if (isContactItemValid && canDirectChat) {
                                contactItems.add(item);
                            } else {
                                WwLog.w("CommonSelectFragment", "doDepartmentItemSelectedById 无法全选选中", user.toStringVidName(), "isContactItemValid", isContactItemValid, "canDirectChat", canDirectChat);
                                if (chatPermissionWarnCount < 4) {
                                    warnStr.append(user.getDisplayName()).append("，");
                                    chatPermissionWarnCount++;
                                }
                            }
                        }
                    }

                    // When nobody could be selected, the trailing separator is cut off and the
                    // names are shown. Example: A, B and C failing give A，B，C.
                    if (contactItems.size() == 0 && warnStr.length() > 0) {
                        StringBuilder builder = new StringBuilder(warnStr.substring(0, warnStr.length() - 1));
                        String msg = String.format(WwUtil.getString(mSelectParams.isFromMeeting ? R.string.no_chat_permission_meeting : R.string.no_chat_permission), builder.toString());
                        DialogUtil.showCommonDialog(getActivity(), null, msg, WwUtil.getString(R.string.common_ok), null);
                        return;
                    }
                    // If every user was refused for cross-deploy, the cross-deploy tip is shown
                    // instead.
                    if (notChoiceOtherCount == users.length && !TextUtils.isEmpty(crossDeployTips.toString())) {
                        DialogUtil.showCommonDialog(getActivity(), null, crossDeployTips.toString(), WwUtil.getString(R.string.common_ok), null);
                        return;
                    }
                    // The host can still veto the whole batch.
                    if (handleContactItemPreSelected(contactItems, 2))
                        return;
                    // The select-all state flips only for batches started by the select-all
                    // button.
                    if (isClickAllSelect) {//全选按钮点击后切换全选状态
                        mIsAllSelected = !mIsAllSelected;
                    }
                    isClickAllSelect = false;
                    // The batch goes through mHandler message 100, which reports it, refreshes and
                    // leaves search mode.
                    Message message = new Message();
                    message.what = 100;
                    message.obj = contactItems;
                    message.arg1 = isMultiSelected ? 1 : 0;
                    mHandler.sendMessage(message);
                }
            });
        } else {
            // A department without members only shows a toast.
            ToastUtil.showToast("当前部门无成员", 2000);
        }
    }

    private void onSelectWXConv() {
        // Both options arm the pending-share flag, so onResume can finish the picker once the
        // share returns.
        List<DialogListData> options = new ArrayList<DialogListData>();
        options.add(new DialogListData(WwUtil.getString(R.string.red_envelope_invite_from_wx), R.string.red_envelope_invite_from_wx));
        options.add(new DialogListData(WwUtil.getString(R.string.conversation_invite_directly), R.string.conversation_invite_directly));
        DialogUtil.showListDialog(getActivity(), null, options, new CustomListDialog.IListDialogItemClickLisener() {

            @Override
            public void onListItemClick(DialogListData data) {
                if (null == data) return;
                int itemId = data.mItemId;
                if (itemId == R.string.conversation_invite_directly) {
                    WXEntryActivity.isSuccessFlag = -2;
                    ConversationEngine.getInstance().inviteMemberFromWx((SuperActivity) getActivity(), 0L);
                    StatisticsUtil.addCommonRecordByVid(78502797, "gurl_create_msg_wechat_click", "1");
                } else if (itemId == R.string.red_envelope_invite_from_wx) {
                    WXEntryActivity.isSuccessFlag = -2;
                    ConversationEngine.getInstance().inviteMemberFromWxWithHongBao((SuperActivity) getActivity(), 0L);
                    StatisticsUtil.addCommonRecordByVid(78502797, "gurl_create_msg_wechat_click", "1");
                }
            }
        });
    }

    protected boolean isSelectDeparmentChildren() {
        // Scene 117 never selects department children, and scene 126 does so only in multi-select
        // with filter bit 32; all other scenes do.
        boolean select = true;
        // 资料云盘场景强制返回 false
        if (isFromQyDisk()) {
            select = false;
        } else {
            if (mSelectParams.mSelectSence == 126) {
                if (!(mSelectParams.mMultiSelect && isFilterType(mSelectParams.mItemFilterType, 32))) {
                    select = false;
                }
            }
        }
        return select;
    }

    public void setGroupName(String name) {
        mGroupName = name;
    }

    public void setGroupPersonNum(int personNum) {
        mGroupPersonNum = personNum;
    }

    private boolean isFromQyDisk() {
        return mSelectParams.mSelectSence == 117;
    }

    private boolean isApplychatForAlll() {
        return false;
    }

    private boolean isExternalConversationFolder(int departId) {
        // Types 998 and 999 are the external conversation folders.
        if (998 == departId || 999 == departId) {
            return true;
        }
        return false;
    }

    static boolean isFilterType(int filterType, int compare) {
        // True only when every bit of compare is set in filterType. Example: (6, 2) gives true,
        // (6, 3) gives false.
        return (filterType & compare) == compare;
    }

    protected ConversationItem.ConversationID getNickNameConversaionID() {
        return null;
    }

    protected boolean isTopBarCountEnabled() {
        // Subclasses return true to show the count on the confirm button in updateTopBarCount.
        return false;
    }

    protected void onSearchFilterChagned(String filterString) {
    }

    protected boolean shouldClearSearchKeyOnItemClick() {
        // Subclasses may return false to keep the search key after a selection.
        return true;
    }

    /**
     * Mutable bag of picker options. openDepartment usually hands the same instance to children,
     * so changes such as the forward-mode toggle are shared; the clone paths give a shallow copy
     * instead.
     */
    public static class CommonSelectParams implements Cloneable {

        public static final int IsSelectDepartmentChildren_NotSet = 0;
        public static final int IsSelectDepartmentChildren_True = 1;
        public static final int IsSelectDepartmentChildren_False = 2;

        public long[] mDisalbeItemIds;
        public String mDocDiscussContent;
        public String mDocDiscussTitle;
        public boolean mIsDocDiscuss;
        public boolean mIsMergeForward;
        public boolean mIsWxa;
        public long[] mSelectFixedItemDeptIds;
        public long[] mSelectFixedItemIds;
        public List<ContactItem> mSelectFixedItems;
        public String mWxaThumbAesKey;
        public String mWxaThumbFileId;
        public int mWxaThumbSize;
        public String mWxaThumbUrl;
        public String mWxaTitle;

        /**
         * 选择场景，见 CommonSelectConstants.java
         */
        public int mSelectSence = 100;
        public int mSelectFrom = 0;
        /**
         * Chooses between the two sets of SaaS login scene codes in getLoginSaasParamSence.
         */
        public boolean localInterior = false;

        /**
         * 是否显示多选Banner
         */
        public boolean mShowMultiSelectBanner = true;
        /**
         * 是否多选
         */
        public boolean mMultiSelect = true;
        /**
         * 标题
         */
        public String mSelectTitle = null;
        /**
         * 群ID
         */
        public long mConvId = -1L;
        /**
         * 消息所在的群ID
         */
        public long mMsgConvId = -1L;
        /**
         * 过滤器, CommonSelectFilterType.java
         */
        public int mItemFilterType = 0;
        /**
         * 是否拦截 弹出framework页面
         */
        public boolean mInterruptMultiPstn = false;

        /**
         * 初始部门
         */
        public Department mInitDepartment = null;
        /**
         * 最大可选人数
         */
        public int mMaxSelectCount = -1;
        /**
         * 超过最大人数限制的警告
         */
        public String mMaxSelectExceedLimitText = "";
        /**
         * Bitmask. Code here tests bit 2 (out friends in favorites, external saved groups, the
         * scene 126 override) and bit 4 (external-converge entries, and the value passed to the
         * new-conversation picker).
         */
        public int mFolderNotShow = 0;
        public boolean mEnableWeinxinUser = false;
        /**
         * 最大可选人数是否包含固定选中项
         */
        public boolean mMaxIsCotainsFixedIds = true;
        public boolean mSelectFixByInviteId = false;
        /**
         * 移除固定选中项时的提醒文案
         */
        public String mWarningRemoveFixedText = "";
        /**
         * 是否需要按AZ重新排序
         */
        public boolean isNeedResortByAz = false;

        /**
         * AZ索引可见的条数限制
         */
        public int azIndexVisibleLimit = 0;
        /**
         * 底部 ActionBar 的状态
         */
        public int bottomActionBarViewState = SelectFactoryConstant.MultiSelectViewState.AlwaysGone.ordinal();
        /**
         * 底部多选标题的状态
         */
        public int bottomMultiSelectTitleState = SelectFactoryConstant.MultiSelectViewState.AlwaysGone.ordinal();
        public float redEnvlopeSigleValue = 0;
        /**
         * MultiSelectView的状态
         */
        public int multiSelectViewState = SelectFactoryConstant.MultiSelectViewState.Invisible.ordinal();
        public boolean isMultiSelectViewShowBottom = false;
        public boolean isMultiSelectViewShowInviteNotify = true;
        public boolean isMultiSelectViewIconChecked = false;
        /**
         * 初始化选择项
         */
        public long[] initSelected = null;
        /**
         * 初始化部门选择项
         */
        public long[] initSelectedDepartmentIds = null;

        /**
         * 是否需要选择部门的子部门
         * 0 ： 未设置
         * 1 ： 是的
         * 2 ： 不是
         */
        public int isSelectDepartmentChildren = IsSelectDepartmentChildren_NotSet;

        /**
         * 是否需要显示“微信好友”选项
         */
        public boolean isNeedWechatConvInviteItem = false;

        /**
         * 创建新会话时是否多选
         */
        public boolean isMutliSelectWhenCreateNewConversation = true;

        /**
         * 创建新会话时最少选择人数
         */
        public int mMinSelectCountWhenCreateNewConversation = 1;
        public boolean mFixMeWhenCreateNewConversation = false;
        public boolean isOutGroupConvEnabled = true;
        public boolean isShowWechatFriendFolder = false;
        public boolean isDepartmentCanBeSelected = true;
        public boolean isNeedLoadFrameworkAuto = true;
        public boolean loadDepartmentAutoSkipRoot = true;
        public boolean isShowAllSelectBtn = false;
        public boolean mForceShowAllSelect = false;
        /**
         * 部门
         */
        public Department department = null;

        /**
         * When set, selecting a department selects its members; when cleared, departments toggle
         * as plain items.
         */
        public boolean mIsSelectDepartmentChildrenWedrive = true;

        /**
         * 额外的选择场景
         */
        public int mExtraSelectSence = 100;

        /**
         * 是否允许全选
         */
        public boolean isAllowSelectAll = !WwUtil.IWWUTIL_DELEGATE.ww254UnitArch();

        /**
         * 标题
         */
        public String title = WwUtil.getString(R.string.contact_select);
        /**
         * 提醒tips的标题
         */
        public String tipTitle = "";
        /**
         * 提醒相关的信息
         */
        public String tip = "";

        /**
         * 标题右方按钮的类型
         */
        public int confirmType = -1;

        /**
         * 是否显示弹出动画
         */
        public boolean isShowPopupAnim = true;

        /**
         * 回调函数
         */
        public IIntentCallback intentCallback = null;

        /**
         * Index页的数据源类型
         */
        public int indexPageDataSourceType = SelectFactoryConstant.IndexDataType.Normal.ordinal();

        /**
         * 是否要显示框架
         */
        public boolean isShowFrameworkFolder = false;
        /**
         * 工作伙伴分组是否显示
         */
        public boolean isShowWorkmateFolder = false;
        /**
         * 重要联系人分组是否显示
         */
        public boolean isShowImportantContactFolder = false;
        /**
         * 星标同事是否显示
         */
        public boolean isShowStarContactFolder = true;
        /**
         * 是否显示邀请好友项
         */
        public boolean mShowInviteMemberFromWx = false;
        /**
         * 是否显示外部联系人
         */
        public boolean isNeedOutFriendFolder = false;
        /**
         * 是否显示企业云盘
         */
        public boolean isShowCloudDiskFolder = false;

        /**
         * 是否显示常用同事
         */
        public boolean isShowFrequentHeaderTitle = false;

        /**
         * 是否显示vip通讯录分组
         */
        public boolean isShowVipHeaderFolder = false;

        public boolean isShowCircleCorpFolder = false;

        /**
         * 是否需要展示群聊分组
         */
        public boolean isShowGroupConvFolder = false;

        /**
         * 确认按钮是否一直可用
         */
        public boolean isConfirmBtnAlwaysEnabled = false;
        /**
         * 确认按钮栏是否一直可见
         */
        public boolean isConfirmBarAlwaysVisible = false;

        /**
         * 转发模式
         */
        public int forwardOpType = 0;
        /**
         * 是否隐藏"转发模式"功能项
         */
        public boolean forwardOpHidden = false;
        /**
         * 是否可改变"转发模式"
         */
        public boolean forwardOpCanChange = false;

        public Bundle savedData = null;

        /**
         * 是否filter微信好友
         */
        public boolean mIsFilterWechatUser = true;

        public int mEmptyDrawableRes = 0;
        public String mEmptyDescText = "";

        /**
         * Non-empty text blocks the selection of external users and is shown as the reason.
         */
        public String mAddOutFriendWarning = "";

        public ContactItem[] selectedContacts = null;
        public long[] initSelectedConvIds = null;
        // 是否支持@所有人
        public boolean isAllowAtAll = true;

        // 确认按钮的文字
        public int confirmBtnTextNormal = R.string.common_ok;
        // 确认按钮的文字，包含人数
        public int confirmBtnTextWithCount = R.string.common_ok_count;

        /**
         * 是否不显示群聊分组
         */
        public boolean forceHideGroupConversationFolder = false;
        public boolean forceHideGroupConversationFolderOnlyGroup = false;
        /**
         * 报表场景
         */
        public int mReportSence = 0;
        /**
         * 是否显示会议提示
         */
        public boolean isShowMeetingTips = false;
        public int searchDataModel = 104;

        /**
         * 是否展示会话分组
         */
        public boolean mIsShowConversationFolder = false;

        /**
         * 传入的联系人
         */
        public ContactItem[] initContacts = null;

        /**
         * 自定义的首页标题，不为空时使用
         */
        public String mIndexDataTitleCustomed = "";
        /**
         * 是否展示“添加Todo”
         */
        public boolean mIsShowTodoAdd = false;
        /**
         * 是否显示分享到论坛
         */
        public boolean mIsShowShareToBBS = false;
        /**
         * 是否显示发起新对话
         */
        public boolean mIsShowNewConversationItem = false;
        public boolean mIsShowConvFromSysItem = false;
        /**
         * 是否显示 邮件联系人入口
         */
        public boolean mIsShowConvMailMemberItem = false;
        /**
         * 是否显示 保存到企业云盘入口
         */
        public boolean mIsShowSaveCloudDiskItem = false;
        /**
         * 搜索是否可用
         */
        public boolean mIsSupportSearch = true;
        /**
         * 外部联系人的过滤类型
         */
        public int mFilterTypeForOutFriend = 0;

        /**
         * 是否过滤内部客服
         */
        public boolean mIsFilterInternalCustomer = false;

        /**
         * 外部联系人类型
         */
        public int outFriendType = 0;
        /**
         * 群成员首页是否显示多选视图
         */
        public boolean isGroupMemberIndexPageShownMultiSelectView = true;
        /**
         * 拓展数据
         */
        public String extraDataStr = "";
        public long extraDataLong1 = 0L;
        public long extraDataLong2 = 0L;

        /**
         * 是否支持选择群成员
         */
        public boolean isSupportChooseGroupMember = false;

        /**
         * 仅需要展示多人群会话
         */
        public boolean isOnlyMultiConv = false;

        public boolean isOutCanSortByCrop = true;

        /**
         * 是否是会议中选人，默认值是false
         */
        public boolean isFromMeeting = false;
        /**
         * 是否禁止从群聊会话中选择微信用户
         */
        public boolean mIsDisableGroupConvSelectWechatUser = false;

        /**
         * 是否需要用户筛选
         */
        public boolean mIsNeedUserFilter = false;
        public int mShowFixedIconResId = 0;
        /**
         * 是否显示内部客服分组
         */
        public boolean mIsShowInnerServiceFolder = false;

        /**
         * 是否显示群发个人
         */
        public boolean mIsShowGroupSendPersonal = false;
        /**
         * 最小选择人数--默认最小是1
         */
        public int mMinSelectCount = 1;
        public boolean mNeedConvertToCloud = false;
        /**
         * 是否是在群@人，默认值是false
         */
        public boolean mIsAtPerson = false;
        /**
         * 是否显示外部联系人作为数据源
         */
        public boolean mShowOuterContacts = false;
        /**
         * 是否显示转发到外部群的提醒
         */
        public boolean mShowTipsForwardToExternalFolder = false;
        /**
         * 是否显示从外部群转发到内部群的提醒
         */
        public boolean mShowTipsExternalForwardToInnerFolder = false;
        /**
         * 是否显示外部文件夹，默认显示
         */
        public boolean mShowExternalFolder = true;
        /**
         * Passed to the server search check after each local result.
         */
        public boolean mSelectCanSearchNet = true;


        /**
         * Writes the params into the intent under the keys CommonSelectActivity reads them back
         * from, and returns the same intent. The initial department goes through
         * Department's cache, not the intent.
         */
        public static Intent putIntent(Intent intent, CommonSelectParams params) {
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_SELECT_SENCE, params.mSelectSence);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_SELECT_FROM, params.mSelectFrom);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_LOCAL_INTERIOR, params.localInterior);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTR_KEY_SHOW_MULTI_SELECT_BANNER, params.mShowMultiSelectBanner);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTR_KEY_MULTI_SELECT, params.mMultiSelect);
            // Falls back to title when no select title is set.
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_TITLE, params.mSelectTitle != null ? params.mSelectTitle : params.title);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_CONVERSATION_ID, params.mConvId);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_MSG_CONVERSATION_ID, params.mMsgConvId);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_ITEM_FILTER_TYPE, params.mItemFilterType);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_INTERRUPT_MULTI_PSTN, params.mInterruptMultiPstn);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_FIXED_ITEM_IDS, params.mSelectFixedItemIds);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_FIXED_DEPT_IDS, params.mSelectFixedItemDeptIds);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_MAX_SELECT_COUNT, params.mMaxSelectCount);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_MAX_SELECT_EXCEED_LIMIT_TEXT, params.mMaxSelectExceedLimitText);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_SHOW_INVITE_WECHAT, params.mShowInviteMemberFromWx);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_IS_CONFIRM_BTN_ALWAYS_ENABLED, params.isConfirmBtnAlwaysEnabled);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_IS_CONFIRM_BAR_ALWAYS_VISIBLE, params.isConfirmBarAlwaysVisible);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_FORWARD_OP_TYPE, params.forwardOpType);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_IS_FILTER_WECHAT_USER, params.mIsFilterWechatUser);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_FOLDER_NOT_SHOW, params.mFolderNotShow);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_ENABLE_WEIXIN_USER, params.mEnableWeinxinUser);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_EMPTY_DRAWABLE_RES, params.mEmptyDrawableRes);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_EMPTY_DESC_TEXT, params.mEmptyDescText);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_IS_NEED_OUT_FRIEND_FOLDER, params.isNeedOutFriendFolder);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_OUT_FRIEND_FOLDER_WARNING_TEXT, params.mAddOutFriendWarning);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_FORWARD_OP_CAN_CHANEGE, params.forwardOpCanChange);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_FORWARD_OP_HIDDEN, params.forwardOpHidden);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_SELECT_INIT_IDS, params.initSelected);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_SELECT_INIT_DEPT_IDS, params.initSelectedDepartmentIds);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_IS_SHOW_CIRCLE_CORP_FOLDER, params.isShowCircleCorpFolder);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_IS_OUT_GROUP_CONV_ITEM_ENABLED, params.isOutGroupConvEnabled);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_forceHideGroupConversationFolder, params.forceHideGroupConversationFolder);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_forceHideGroupConversationFolderOnly, params.forceHideGroupConversationFolderOnlyGroup);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_IS_SHOW_GROUP_CONV_FOLDER, params.isShowGroupConvFolder);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_isSupportChooseGroupMember, params.isSupportChooseGroupMember);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_IS_SHOW_ALL_SELECT_BTN, params.isShowAllSelectBtn);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_SCENE, params.mExtraSelectSence);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_MAX_CONTAINS_FIXED_ID, params.mMaxIsCotainsFixedIds);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_ID_FROM_MEETING, params.isFromMeeting);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_NEED_CONVERT_TO_CLOUND, params.mNeedConvertToCloud);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_IS_DISABLE_GROUP_CONV_SELECT_WECHAT_USER, params.mIsDisableGroupConvSelectWechatUser);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_IS_DEPARTMENT_CAN_BE_SELECTED, params.isDepartmentCanBeSelected);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_IS_AT_PERSON, params.mIsAtPerson);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_IS_SELECT_DEPARTMENT_CHILDREN_WEDIRVE, params.mIsSelectDepartmentChildrenWedrive);
            // This key is written as a literal rather than taken from CommonSelectExtraKeys.
            intent.putExtra("select_extra_key_is_group_member_index_page_shown_multi_selectview", params.isGroupMemberIndexPageShownMultiSelectView);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_SHOW_TIPS_FORWARD_TO_EXTERNAL_FOLDER, params.mShowTipsForwardToExternalFolder);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_SHOW_TIPS_EXTERNAL_FORWARD_TO_INNER_FOLER, params.mShowTipsExternalForwardToInnerFolder);
            intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_MSG_CAN_SEARCH, params.mSelectCanSearchNet);
            intent.putExtra("extra_key_select_tips_title", params.tipTitle);
            intent.putExtra("extra_key_select_tips", params.tip);
            intent.putExtra("extra_key_select_confirm_type", params.confirmType);
            intent.putExtra("popupAnimation", params.isShowPopupAnim);
            // Fixed items are stored as an array only when a list is present.
            if (params.mSelectFixedItems != null) {
                intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_FIXED_ITEMS,
                        params.mSelectFixedItems.toArray(new ContactItem[params.mSelectFixedItems.size()]));
            }
            if (params.intentCallback != null) {
                intent.putExtra(CommonSelectActivity.CommonSelectExtraKeys.SELECT_EXTRA_KEY_ON_SELECT_RESULT, IntentFactory.build(params.intentCallback));
            }
            Department.setCacheDepartment(params.mInitDepartment);
            return intent;
        }

        /**
         * A shallow copy: arrays and lists are shared with the original.
         */
        @Override
        public CommonSelectParams clone() {
            try {
                return (CommonSelectParams) super.clone();
            } catch (CloneNotSupportedException e) {
                // Cannot happen, since the class implements Cloneable.
                throw new AssertionError(e);
            }
        }
    }

	public interface RequestCode {
		/** 上传到云盘 */
		public final static int REQUEST_CODE_UPLOAD_TO_CLOUD_DISK = 100;

		/** 外部群预览 */
		public final static int CREATE_EXTERNAL_GROUP_PREVIEW = 13467;
	}

	public static class MsgCode {
		// 更新选中的字母
		public final static int MSG_UPDATE_SELECT_LETTER = 100;
	}
}
