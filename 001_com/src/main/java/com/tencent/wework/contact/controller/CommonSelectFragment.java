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

    public interface IForwardOpTypeChangeListener {
        void onForwardOpTypeChanged(CommonSelectParams params);

        void onForwardOpMulSelected(boolean isOK, ContactItem[] selectedContacts);
    }

    public interface ICommonFragmentSelectCallback {
        void onFragmentSelectChange(CommonSelectFragment fragment, ContactItem item, boolean isSelected);

        void onFragmentBatchSelectChange(List<ContactItem> items, boolean isSelected);
    }

    private static final String TAG = "CommonSelectFragment";
    /**
     * Static, so the value is shared by every instance of this fragment.
     */
    public static String mSearchKey;
    private ContactDataHelper.IGetContactAndDepartmentsCallback mGetContactDepartmentsCb;
    private ContactDataHelper.IGetContactAndDepartmentsCallback mGetContactDepartmentsSubCb;
    private IOnInterruptItemClickDelegate mInterruptDelegate;
    private ContactItem mMoreItem;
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
    private int mSearchRequestCodeMask = 0;
    static final String ROOT_DEPARTMENT_NAME = "contact_department_root_tag";
    protected List<ContactItem> mFixedConactList = null;
    /* Search Start */
    protected List<ContactItem> mSearchResultList = new ArrayList<ContactItem>(10);
    protected boolean mInSearchModel = false;
    protected DataSearchHelper mSearchHelper = null;
    protected ServerSearchHelper mServerSearchHelper = null;
    protected EmptyView mEmptyTextView = null;
    /* Search End */
    protected static final int SEARCH_REQUEST_CODE_RTX_CONTACT = 1;
    /**
     * The codes are distinct powers of two, so they can be combined as bits in
     * mSearchRequestCodeMask, for example 1 | 4 = 5.
     */
    protected static final int SEARCH_REQUEST_CODE_PHONE_CONTACT = 2;
    protected static final int SEARCH_REQUEST_CODE_RECENT_CONTACT = 4;
    protected List<ContactItem> mSelectedFixedList = null;
    protected long[] mSelectedFixedIds = null;
    protected long[] mSelectedFixedDeptIds = null;
    private String[] mMailMembers = null;
    private CommonSelectListHeaderView mHeaderView;

    private String[] TOPICS = new String[]{"event_topic_department_updata"};

    /* IndexList Start */
    protected TextView mIndexDialog = null;
    private boolean mIsTouchedIndex = false;
    private final int INDEX_TITLE_DIALOG_SHOW_TIME = 200;
    protected String[] mIndexTitles = null;
    /* IndexList End */
    private TextView mFooterView = null;
    private LinearLayout mLoadingView;
    private TextView mRetryView;
    protected SuperActivity mActivity = null;
    private boolean mHasMoreData = false;
    private boolean mIsRequestPeding = false;
    protected int mOutFriendType = 0;
    private long mFolderItemId = 0;
    private boolean mIsLoading = false;
    private ImageView mLoadingIcon;

    private UnitGroupService unitGroupService = new UnitGroupService();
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
            // The list reloads only after a successful sync of the same out-friend type this
            // fragment shows.
            if (bSuc && mOutFriendType == outFriendType) {
                getMatchedContactList();
            }
        }

        @Override
        public void OnContactListUnradCountChanged(int count, int unreadElement, int unReadCount) {

        }
    };
    private List<ContactItem> mFavoriteContactItems = new ArrayList<>();
    private int mDepartmentDeep = 0;
    private boolean mIsAllSelected = false;
    private boolean isClickAllSelect = false;
    private DataSearchHelper.ISearchConversationResultFilter mForwardFilter = new DataSearchHelper.ISearchConversationResultFilter() {
        @Override
        public boolean filter(ConversationItem item) {
            // Order matters here. The file assistant and external converge return false even if a
            // later check would also match them. Null returns true.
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
    private List<ContactItem> mAllSearchResultUser = new ArrayList<>();
    private List<ContactItem> mAllSearchResultConv = new ArrayList<>();

    private ContactItem mUnitModeRootItem;
    private String mGroupName;
    private int mGroupPersonNum;

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 100: a batch of items was selected (arg1 == 1) or unselected
            if (msg.what == 100) {
                List<ContactItem> items = (List<ContactItem>) msg.obj;
                // arg1 == 1 means the batch was selected. Any other value means unselected. A null
                // batch is ignored.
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
                refreshView();
                // After a batch change, search mode is closed so the full list shows the new
                // state.
                if (mInSearchModel) {
                    onSearchModeBackClicked();
                }
            }
        }
    };

    private ContactIndexTitleView.OnIndexTouchingChangeLisener mIndexTitleLisener = new ContactIndexTitleView.OnIndexTouchingChangeLisener() {
        @Override
        public void onTouchingIndexChanged(int index, String letter) {
            // The "%" entry jumps without showing the index letter dialog.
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
            // The pending hide is cleared first so only one is ever queued. The dialog then stays
            // up INDEX_TITLE_DIALOG_SHOW_TIME ms after the finger lifts.
            mHandler.removeCallbacks(mRemoveWindow);
            mHandler.postDelayed(mRemoveWindow, INDEX_TITLE_DIALOG_SHOW_TIME);
        }

        @Override
        public void onTouchDown() {
            // Cancelling the queued hide keeps the dialog visible when a new touch starts within
            // 200 ms.
            mHandler.removeCallbacks(mRemoveWindow);
            mIsTouchedIndex = true;
        }
    };

    private RemoveWindow mRemoveWindow = new RemoveWindow();

    public CommonSelectFragment() {
    }

    /**
     * Returns true when the item was consumed here, and false when the caller should treat it as
     * an ordinary selectable item. A null item is never consumed.
     */
    private boolean handleSpecialItemClick(final ContactItem contactItem) {
        if (contactItem == null) {
            return false;
        }
        WwLog.d(TAG, "handleSpecialItemClick() type", contactItem.mType, "itemId", contactItem.getItemId());
        if (CommonSelectDataSourceHelper.isCreateNewConversationContact(contactItem)) {
            // Statistics are recorded only when the picker was opened from the message list.
            if (SelectFactory.isFromMessageList(getActivity().getIntent())) {
                StatisticsUtil.addCommonRecordByVid(78502618, "forward_to_newchat",
                        1);
            }
            // A negative mConvId means no conversation id was given, so the message's conversation
            // id is used instead.
            long convId = mSelectParams.mConvId >= 0 ? mSelectParams.mConvId : mSelectParams.mMsgConvId;
            // When bit 4 is set, the whole mask is replaced by 6 rather than merged, so 5 becomes
            // 6 while 3 passes through unchanged.
            int folderNotShow = (mSelectParams.mFolderNotShow & 4) != 0 ? 6
                    : mSelectParams.mFolderNotShow;
            SelectFactory.openNewConversationSelect(getActivity(),
                    2008, folderNotShow,
                    convId, mSelectParams);
            return true;
        } else if (CommonSelectDataSourceHelper.isCreateSelectFromSysContact(contactItem)) {
            new Intent(getActivity(), CommonSelectActivity.class);
            // Without a launching intent nothing opens, yet the click is still reported as handled
            // below.
            if (getActivity().getIntent() != null) {
                CommonSelectParams cloneParam = new CommonSelectParams();
                Intent intent = getActivity().getIntent();
                String tipTitle = intent.getStringExtra("extra_key_select_tips_title");
                String tip = intent.getStringExtra("extra_key_select_tips");
                int confirmType = intent.getIntExtra("extra_key_select_confirm_type", -1);
                // The tip extras only overwrite the params when present. A missing confirm type
                // arrives as -1.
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
                // The forward op type is copied but locked, so the nested picker cannot switch it.
                cloneParam.forwardOpCanChange = false;
                // The nested multi-select picker is capped at 10 selections.
                cloneParam.mMaxSelectCount = 10;
                cloneParam.isShowCircleCorpFolder = true;
                List<ContactItem> selectItems = mDataAdapter.getSelectedItems();
                ArrayList<Long> convIds = new ArrayList<>();
                // With nothing selected, initSelected and selectedContacts stay at the defaults of
                // the new params.
                if (selectItems != null && selectItems.size() > 0) {
                    for (ContactItem item : selectItems) {
                        // Ids already collected are skipped so initSelected holds no duplicates.
                        // The check boxes the long, so it compares Long values rather than
                        // references.
                        if (convIds.contains(item.getItemId())) {
                            continue;
                        }
                        // Types 1, 8, 5 and 9 are preselected by their own id. Type 3 is
                        // preselected by its conversation's remote id, and only if that
                        // conversation is found. Any other type is left out of initSelected but
                        // still goes into selectedContacts.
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

                    long[] initSelected = new long[convIds.size()];
                    int index = 0;
                    for (Long cid : convIds) {
                        initSelected[index] = cid;
                        index++;
                    }
                    cloneParam.initSelected = initSelected;
                    ContactItem[] selectedConverstaions = selectItems
                            .toArray(new ContactItem[selectItems.size()]);
                    cloneParam.selectedContacts = selectedConverstaions;
                }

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
                // Started from the activity, so result code 2010 is delivered to the activity's
                // onActivityResult, not this fragment's.
                getActivity().startActivityForResult(contactSelect,
                        2010);
            }
            return true;
        } else if (CommonSelectDataSourceHelper.isOpenDepartmentContact(contactItem)) {
            if (contactItem.getItemId() == -200002L) {
                openDepartment(null, 0);
            } else if (contactItem.getItemId() == -200007L) {
                // When the forwarded content cannot go to external groups, a tip is shown instead
                // of opening the folder.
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
                            // Only result type 0 opens the folder. Any other outcome leaves the
                            // picker as it is, without a message.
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
                // The SaaS login check is needed only when favorites contain a SaaS user.
                // Otherwise the folder opens directly.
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
                // The click counts as handled even when entry is refused, so it does not fall
                // through to normal selection.
                if (EnterpriseManagerEngine.isForbiddenToEnterDepartmentForNotCorpAuthed(getActivity())) {
                    return true;
                }
                final Department[] depts = CorpGroupService.getService().GetCachedGroupRootList();
                // With exactly one cached root group, that group is set and opened directly. With
                // zero or several, the root list is opened instead.
                if (WwUtil.getLength(depts) == 1) {
                    final Department dept = depts[0];
                    // The department is set before it is opened.
                    setDept(depts[0]);
                    openDepartment(dept, 0, contactItem.getItemId());
                } else {
                    openDepartment(null, -8, contactItem.getItemId());
                }
            } else if (contactItem.getItemId() == -200037L) {
                openDepartment(null, 21, contactItem.getItemId());
            }
            // Every open-department item consumes the click, including ids not matched above.
            return true;
        } else if (CommonSelectDataSourceHelper.isSpecialItem(contactItem, -200005)) {
            WwLog.w(TAG, "onItemClick WXEntryActivity.isSuccessFlag=",
                    WXEntryActivity.isSuccessFlag, ", set wait");
            // The flag is set to -2 before the action, after its previous value is logged.
            WXEntryActivity.isSuccessFlag = -2;
            onSpecialItemClick(contactItem.getItemId());
            return true;
        } else if (CommonSelectDataSourceHelper.isGroupMailAllContacts(contactItem)) {
            onGroupSelectAll(contactItem);
            return true;
        } else if (CommonSelectDataSourceHelper.isMailMemberContact(contactItem)) {
            if (mSelectCallback != null) {
                mSelectCallback.onFragmentSelectChange(this, contactItem, true);
            }
            return true;
        } else if (CommonSelectDataSourceHelper.isSpecialItem(contactItem, -200010)) {
            WXEntryActivity.isSuccessFlag = -2;
            ConversationEngine.getInstance().inviteMemberFromWx((SuperActivity) getActivity(), 0);
            return true;
        } else if (contactItem.isExternalConverge()) {
            openExternalConvergeFolder();
            return true;
        }
        // Item -200014 is consumed with no action. Every other unmatched item returns false and
        // gets normal handling.
        return CommonSelectDataSourceHelper.isSpecialItem(contactItem, -200014);
    }

    /**
     * Without a conversation, the name is empty and the member count is 0.
     */
    private void clickConversationItem(final ContactItem item) {
        StringBuffer nickNameBuffer = new StringBuffer();
        int filterAppRoboCount = 0;
        if (item.mConvsationItem != null) {
            filterAppRoboCount = item.mConvsationItem.getGroupMemberFilterAppAndRobotCount();
            // Untitled groups fall back to the generic group chat label rather than an empty name.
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
     * Maps an item to a SaaS login scene. Item -1112 always gets 1000, whatever the select scene.
     */
    private int getLoginSaasParamSence(ContactItem contactItem) {
        long itemId = contactItem.getItemId();
        if (itemId == -1112L) {
            return 1000;
        }

        int sence = 1000;
        // Out friends, the external converge item and -200007 count as external. A type 3 item
        // counts as external only if its conversation is external.
        boolean isExternal = (contactItem.isOutFriend() || contactItem.isExternalConverge() ||
                itemId == -200007L);
        if (!isExternal && contactItem.mType == 3) {
            ConversationItem conv = contactItem.getConvsationItem();
            if (conv != null) {
                isExternal = conv.isExternalConversation();
            }
        }
        // Select scenes 110 to 112 take precedence over meetings. For example, scene 111 with
        // localInterior set gives 105 for external and 106 otherwise. Without localInterior it
        // gives 1105 or 1106. Meetings give 203/202 or 1203/1202, and anything else stays 1000.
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


}
