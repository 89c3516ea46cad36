/*
 * Runs a contact, conversation and department picker. initData copies intent extras into the
 * shared CommonSelectParams. initView then either adds one CommonSelectFragment (a
 * PstnContactSelectFragment for scene 104) or opens the chain of departments, and every fragment
 * reports selection changes back here. The selection lives in mSelectedList, the id sets
 * mSelectedSet and mFixSelectedSet, and the bottom multi-select view, and all of these are kept in
 * step. Confirming runs count, network, external-group and dialog checks before setSelectResult
 * writes RESULT_OK and calls the pending callback. finish and onDestroy call setResultCanceled,
 * which does nothing once mSetResult is true.
 */
package com.tencent.wework.contact.controller;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.controller.CollectionSendConfirmDialogUtil;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.pstn.controller.MultiPstnOutCallActivity;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;
import com.tencent.wework.common.intent.IIntentCallback;
import com.tencent.wework.common.intent.IntentCallbackArray;
import com.tencent.wework.common.intent.PendingMethod;
import com.tencent.wework.common.model.ResourceKey;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.CommonDialogUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FragmentUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomInfoDialog;
import com.tencent.wework.common.views.KeyboardListenerRelativeLayout;
import com.tencent.wework.contact.model.CommonSelectDataSourceHelper;
import com.tencent.wework.contact.model.ContactDataHelper;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.DepartmentManager;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.contact.views.CommonMultiContactSelectHListView;
import com.tencent.wework.contact.views.ICommonMultiContactSelectView;
import com.tencent.wework.contact.views.IMultiSelectItemCallBack;
import com.tencent.wework.foundation.callback.ICommonResultCallback;
import com.tencent.wework.foundation.callback.IConversationAddMemberCallback;
import com.tencent.wework.foundation.model.Conversation;
import com.tencent.wework.launch.AppInteractHelper;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.msg.model.IMessageManagerDefine;
import com.tencent.wework.msg.model.MessageForwardHelper;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.utils.ForwardDialogUtil;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICheckChatPermissionCallback;
import com.tencent.weworklocal.foundation.callback.IDepartmentManagerCallback;
import com.tencent.weworklocal.foundation.callback.IGetChildDepartmentsCallback;
import com.tencent.weworklocal.foundation.callback.IGetParentDepartmentsChainCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.tencent.wework.contact.controller.CommonSelectActivity.CommonSelectExtraKeys.*;

/**
 * The activity is registered as the callback of every fragment it creates and of the multi-select
 * view. Each selection change, removal, count change and forward-op switch therefore ends in this
 * class, which owns the only copy of the selection state.
 */
@SwipeBackAttribute(32)
public class CommonSelectActivity extends SuperActivity
        implements KeyboardListenerRelativeLayout.IOnKeyboardStateChangedListener,
        CommonSelectFragment.ICommonFragmentSelectCallback, CommonSelectFragment.IForwardOpTypeChangeListener,
        IMultiSelectItemCallBack, UserInfo.IFullDeptMemberCacheCallback {
    private static final String TAG = "CommonSelectActivity";

    /**
     * Used in three places. openMailMembers starts a child picker with this code.
     * shouldShowConfirm treats an activity started with this code as needing a confirm step.
     * setSelectResult skips the pending callback when this activity was itself started with this
     * code, unless the result came back from a child through onActivityResult.
     */
    public static final int REQUEST_SELECT_CONTACT_FOR_CONVERSATION_FARWARD = 2008;
    /**
     * A result for this code is handed straight to the top fragment's onActivityResult, but only
     * when that fragment is a PstnContactSelectFragment.
     */
    public static final int REQUEST_SELECT_DIAL_PAD_PHONENUM = 2009;
    /**
     * When this activity was started with this code, setResultCanceled passes the current
     * selection to the pending callback instead of null. A child result for this code is delivered
     * even when the child was cancelled.
     */
    public static final int REQUEST_SELECT_CONTACT_FARWARD_MULTI_SEL = 2010;
    /**
     * One params object is shared by reference with every fragment through setSelectParams.
     * Fragments and onForwardOpTypeChanged can change forwardOpType and mMultiSelect on it while
     * the activity runs.
     */
    public CommonSelectFragment.CommonSelectParams mSelecParams = new CommonSelectFragment.CommonSelectParams();

    /**
     * Becomes true after an OK or cancel result has been delivered, so later setSelectResult and
     * setResultCanceled calls return early. The forward confirm path and the multi-select child
     * result reset it to false so that a second delivery can go through.
     */
    protected boolean mSetResult = false;

    /**
     * Copied from the conversation-id extra, or -1 when the extra is absent. The external-group
     * checks and the PSTN fragment's UserSceneType read it, and they act only when it is positive
     * or names a known conversation.
     */
    protected long mConversationId = -1;

    /**
     * Null until bindView runs. Asynchronous callbacks such as updateInitSelected check it before
     * use.
     */
    private ICommonMultiContactSelectView mMultiSelectView = null;

    private LinearLayout mLoadingView = null;

    // 选中人列表
    private ArrayList<ContactItem> mSelectedList = new ArrayList<ContactItem>();

    /* 提前记录选中项的id，优化 */
    private Set<Long> mSelectedSet = new HashSet<Long>();
    /**
     * mSelectedSet mirrors the item ids in mSelectedList for fast lookups. mFixSelectedSet
     * collects the ids of fixed items, which are user and department ids mixed in one set. Every
     * call to getSelectFixedContactList adds to it and nothing in this class removes from it.
     * Batch selection refuses any item whose id is in it.
     */
    private Set<Long> mFixSelectedSet = new HashSet<Long>();

    // 邮件成员
    private String[] mMailMembers = null;

    /**
     * The keyboard-aware root layout. It is redrawn when the loading view is raised and receives
     * the keyboard listener in initView.
     */
    private KeyboardListenerRelativeLayout mRootVew = null;

    /**
     * Set only when initView creates the fragment directly. On the navToDepartment path it stays
     * null, so refreshData and the top-bar update in onForwardOpTypeChanged do nothing there.
     */
    private CommonSelectFragment mCurFragment = null;

    /**
     * The last forwardOpType this activity has seen. onForwardOpTypeChanged compares the new value
     * with it to detect a switch between 0 and 1, then stores the new value.
     */
    private int mForwardOpType = 0;

    /**
     * Guards setSelectResult and setResultCanceled against re-entry. If a callback inside one of
     * them leads to finish(), the nested setResultCanceled returns at once. The flag is cleared in
     * each method's finally block.
     */
    private boolean mSetResultLocked = false;
    /**
     * Defaults to true. When the intent sets it to false, handleSelectFixedItems still fetches the
     * fixed departments but passes an empty list on.
     */
    private boolean mSelectFixedDeparts = true;
    /**
     * Set just before a child result for code 105 is delivered. This lets setSelectResult call the
     * pending callback even though this activity was started with that same code.
     */
    private boolean isOnActivityResult = false;
    private boolean mIsOritationToUser = true;
    /**
     * When true, outer contacts and the external folder are hidden, and isDepartmentAllSelected
     * compares department remote ids with the fixed department ids.
     */
    private boolean isWedrive = false;
    /**
     * A lazily rebuilt hash copy of mSelectedList. Only getSelectedItemsSet reads or rebuilds it.
     */
    private Set<ContactItem> mSelectedItemsSet = new HashSet<ContactItem>();

    @Override
    public void initData(Context context, AttributeSet attrSet) {
        // super.initData runs first so the base activity is ready before the extras are read. Most
        // extras fall back to the value already in mSelecParams, so the param defaults apply
        // whenever a caller leaves an extra out.
        super.initData(context, attrSet);

        Intent intent = getIntent();
        // With no intent the whole block is skipped. The params keep their defaults, but the
        // department-cache refresh and asyncInitData below still run.
        if (intent != null) {
            mSelecParams.mSelectSence =
                    intent.getIntExtra(SELECT_EXTRA_KEY_SELECT_SENCE, 100);
            mSelecParams.mSelectFrom = intent.getIntExtra(SELECT_EXTRA_KEY_SELECT_FROM, 0);
            mSelecParams.localInterior = intent.getBooleanExtra(SELECT_EXTRA_KEY_LOCAL_INTERIOR, false);
            mSelecParams.mShowMultiSelectBanner =
                    intent.getBooleanExtra(SELECT_EXTR_KEY_SHOW_MULTI_SELECT_BANNER,
                            mSelecParams.mShowMultiSelectBanner);
            mSelecParams.mMultiSelect = intent.getBooleanExtra(SELECT_EXTR_KEY_MULTI_SELECT, true);
            mSelecParams.mSelectTitle = intent.getStringExtra(SELECT_EXTRA_KEY_TITLE);
            mSelecParams.mConvId = intent.getLongExtra(SELECT_EXTRA_KEY_CONVERSATION_ID, -1);
            mConversationId = mSelecParams.mConvId;
            // The message conversation id falls back through three sources. Example: the
            // conversation-id extra is absent (-1), LONG1 is absent (0) and the
            // message-conversation extra is 55, so mMsgConvId ends as 55.
            mSelecParams.mMsgConvId = mSelecParams.mConvId;
            if (mSelecParams.mMsgConvId <= 0)
                mSelecParams.mMsgConvId = getIntent().getLongExtra(SELECT_EXTRA_KEY_EXTRA_DATA_LONG1, 0L);
            if (mSelecParams.mMsgConvId <= 0)
                mSelecParams.mMsgConvId =
                        getIntent().getLongExtra(SELECT_EXTRA_KEY_MSG_CONVERSATION_ID, 0L);
            // 获取过滤类型
            mSelecParams.mItemFilterType = intent.getIntExtra(SELECT_EXTRA_KEY_ITEM_FILTER_TYPE,
                    0);
            // 中断多人呼叫
            mSelecParams.mInterruptMultiPstn = intent.getBooleanExtra(
                    SELECT_EXTRA_KEY_INTERRUPT_MULTI_PSTN, mSelecParams.mInterruptMultiPstn);
            // parseIntent returns null when the extra is missing or unreadable, so
            // mSelectFixedItems can be null.
            mSelecParams.mSelectFixedItems = parseIntent(intent, SELECT_EXTRA_KEY_FIXED_ITEMS);
            if (intent.hasExtra(SELECT_EXTRA_KEY_FIXED_ITEM_IDS))
                mSelecParams.mSelectFixedItemIds = intent
                        .getLongArrayExtra(SELECT_EXTRA_KEY_FIXED_ITEM_IDS);
            if (intent.hasExtra(SELECT_EXTRA_KEY_FIXED_DEPT_IDS))
                mSelecParams.mSelectFixedItemDeptIds = intent
                        .getLongArrayExtra(SELECT_EXTRA_KEY_FIXED_DEPT_IDS);
            // 拉取固定部门时，是否将其加入选中列表
            mSelectFixedDeparts = intent.getBooleanExtra(SELECT_EXTRA_KEY_SELECT_DEPARTS,
                    mSelectFixedDeparts);
            mSelecParams.mMaxSelectCount = intent.getIntExtra(SELECT_EXTRA_KEY_MAX_SELECT_COUNT,
                    mSelecParams.mMaxSelectCount);
            mSelecParams.mMaxSelectExceedLimitText = intent
                    .getStringExtra(SELECT_EXTRA_KEY_MAX_SELECT_EXCEED_LIMIT_TEXT);
            // When a cached department exists, initView goes into that department instead of
            // building the root fragment.
            mSelecParams.mInitDepartment = Department.getCacheDepartment();
            mMailMembers = intent.getStringArrayExtra(SELECT_EXTRA_KEY_EMAILS);
            mSelecParams.mShowInviteMemberFromWx = intent.getBooleanExtra(
                    SELECT_EXTRA_KEY_SHOW_INVITE_WECHAT, false);
            // Runs before bindView, so the initial items land only in mSelectedList and
            // mSelectedSet. initView copies them into the multi-select view later through
            // addContactList.
            addInitSelectItems(parseIntent(intent, SELECT_EXTRA_KEY_SELECT_INIT_DATA));
            mSelecParams.isConfirmBtnAlwaysEnabled = intent.getBooleanExtra(
                    SELECT_EXTRA_KEY_IS_CONFIRM_BTN_ALWAYS_ENABLED,
                    mSelecParams.isConfirmBtnAlwaysEnabled);
            mSelecParams.isConfirmBarAlwaysVisible = intent.getBooleanExtra(
                    SELECT_EXTRA_KEY_IS_CONFIRM_BAR_ALWAYS_VISIBLE,
                    mSelecParams.isConfirmBarAlwaysVisible);
            mSelecParams.forwardOpType = intent
                    .getIntExtra(SELECT_EXTRA_KEY_FORWARD_OP_TYPE, -1);
            mSelecParams.mIsFilterWechatUser = intent.getBooleanExtra(
                    SELECT_EXTRA_KEY_IS_FILTER_WECHAT_USER, true);
            mSelecParams.mFolderNotShow = intent.getIntExtra(SELECT_EXTRA_KEY_FOLDER_NOT_SHOW, 0);
            mSelecParams.mEnableWeinxinUser = intent.getBooleanExtra(
                    SELECT_EXTRA_KEY_ENABLE_WEIXIN_USER, false);
            mSelecParams.mEmptyDrawableRes = intent.getIntExtra(SELECT_EXTRA_KEY_EMPTY_DRAWABLE_RES,
                    mSelecParams.mEmptyDrawableRes);
            mSelecParams.mEmptyDescText = intent.getStringExtra(SELECT_EXTRA_KEY_EMPTY_DESC_TEXT);
            mSelecParams.isNeedOutFriendFolder =
                    intent.getBooleanExtra(SELECT_EXTRA_KEY_IS_NEED_OUT_FRIEND_FOLDER, true);
            mSelecParams.mAddOutFriendWarning =
                    intent.getStringExtra(SELECT_EXTRA_KEY_OUT_FRIEND_FOLDER_WARNING_TEXT);
            //是否可以修改forwardOp
            mSelecParams.forwardOpCanChange =
                    intent.getBooleanExtra(SELECT_EXTRA_KEY_FORWARD_OP_CAN_CHANEGE, true);
            //隐藏forwardOp的入口
            mSelecParams.forwardOpHidden =
                    intent.getBooleanExtra(SELECT_EXTRA_KEY_FORWARD_OP_HIDDEN, false);
            mSelecParams.initSelected = intent.getLongArrayExtra(SELECT_EXTRA_KEY_SELECT_INIT_IDS);
            mSelecParams.initSelectedDepartmentIds = intent.getLongArrayExtra(SELECT_EXTRA_KEY_SELECT_INIT_DEPT_IDS);
            // The users and departments are loaded asynchronously. Their callback merges them into
            // the selection and refreshes the top fragment and the multi-select view.
            updateInitSelected(mSelecParams.initSelected, mSelecParams.initSelectedDepartmentIds);


            // The pending callback that every result path uses: the select result, the cancel
            // result and the temporary result for multi-forward.
            mSelecParams.intentCallback = PendingMethod.obtainPendingCallback(intent,
                    SELECT_EXTRA_KEY_ON_SELECT_RESULT);
            mSelecParams.isShowCircleCorpFolder = intent.getBooleanExtra(SELECT_EXTRA_KEY_IS_SHOW_CIRCLE_CORP_FOLDER,
                    mSelecParams.isShowCircleCorpFolder);
            mSelecParams.isOutGroupConvEnabled = intent.getBooleanExtra(SELECT_EXTRA_KEY_IS_OUT_GROUP_CONV_ITEM_ENABLED,
                    mSelecParams.isOutGroupConvEnabled);
            mSelecParams.forceHideGroupConversationFolder = intent.getBooleanExtra(SELECT_EXTRA_KEY_forceHideGroupConversationFolder, false);
            mSelecParams.forceHideGroupConversationFolderOnlyGroup = intent.getBooleanExtra(SELECT_EXTRA_KEY_forceHideGroupConversationFolderOnly, false);
            mSelecParams.isShowGroupConvFolder =
                    intent.getBooleanExtra(SELECT_EXTRA_KEY_IS_SHOW_GROUP_CONV_FOLDER, false);
            mSelecParams.isSupportChooseGroupMember = intent.getBooleanExtra(SELECT_EXTRA_KEY_isSupportChooseGroupMember, false);
            mSelecParams.isShowAllSelectBtn = intent.getBooleanExtra(SELECT_EXTRA_KEY_IS_SHOW_ALL_SELECT_BTN, false);
            mSelecParams.mExtraSelectSence = intent.getIntExtra(SELECT_EXTRA_KEY_SCENE, 100);
            mSelecParams.mMaxIsCotainsFixedIds = intent.getBooleanExtra(SELECT_EXTRA_KEY_MAX_CONTAINS_FIXED_ID,
                    mSelecParams.mMaxIsCotainsFixedIds);
            mSelecParams.isFromMeeting = intent.getBooleanExtra(SELECT_EXTRA_KEY_ID_FROM_MEETING,
                    mSelecParams.isFromMeeting);
            mSelecParams.mNeedConvertToCloud = intent.getBooleanExtra(SELECT_EXTRA_KEY_NEED_CONVERT_TO_CLOUND,
                    mSelecParams.mNeedConvertToCloud);
            mSelecParams.mIsDisableGroupConvSelectWechatUser = intent.getBooleanExtra(SELECT_EXTRA_KEY_IS_DISABLE_GROUP_CONV_SELECT_WECHAT_USER,
                    mSelecParams.mIsDisableGroupConvSelectWechatUser);

            // 记录下来，用来比较
            mForwardOpType = mSelecParams.forwardOpType;

            mIsOritationToUser = intent.getBooleanExtra(SELECT_EXTRA_KEY_IS_ORITATION_TO_USER, true);
            mSelecParams.isDepartmentCanBeSelected = intent.getBooleanExtra(SELECT_EXTRA_KEY_IS_DEPARTMENT_CAN_BE_SELECTED,
                    mSelecParams.isDepartmentCanBeSelected);
            mSelecParams.mIsAtPerson = intent.getBooleanExtra(SELECT_EXTRA_KEY_IS_AT_PERSON,
                    false);

            isWedrive = intent.getBooleanExtra(SELECT_EXTRA_KEY_IS_WEDRIVE, false);
            mSelecParams.mIsSelectDepartmentChildrenWedrive = intent.getBooleanExtra(SELECT_EXTRA_KEY_IS_SELECT_DEPARTMENT_CHILDREN_WEDIRVE, true);
            // This extra is read by a literal key string rather than a constant, so a caller must
            // use exactly this string.
            mSelecParams.isGroupMemberIndexPageShownMultiSelectView = intent.getBooleanExtra("select_extra_key_is_group_member_index_page_shown_multi_selectview", true);

            mSelecParams.mShowTipsForwardToExternalFolder = intent.getBooleanExtra(SELECT_EXTRA_KEY_SHOW_TIPS_FORWARD_TO_EXTERNAL_FOLDER, false);
            mSelecParams.mShowTipsExternalForwardToInnerFolder = intent.getBooleanExtra(SELECT_EXTRA_KEY_SHOW_TIPS_EXTERNAL_FORWARD_TO_INNER_FOLER, false);

            // The two folder flags are tied to the wedrive flag instead of being read from the
            // intent.
            mSelecParams.mShowOuterContacts = !isWedrive;
            mSelecParams.mShowExternalFolder = !isWedrive;
            mSelecParams.mSelectCanSearchNet =
                    intent.getBooleanExtra(SELECT_EXTRA_KEY_MSG_CAN_SEARCH, true);
            updateOrientation();
        }

        // The full department member cache is refreshed only when the department conversation mode
        // is on and the scene is 100, 1000, 124 or 126. This activity is the callback, and it only
        // logs the result.
        if (WwConfig.IS_OPEN_DEPARTMENT_CONVERSATION_MODE && (mSelecParams.mSelectSence == 100 ||
                mSelecParams.mSelectSence == 1000 || mSelecParams.mSelectSence == 124
                || mSelecParams.mSelectSence == 126)) {
            UserInfo.updateFullDepartmentCache(null, this);
        }

        asyncInitData();
    }

    /**
     * Conversation items (type 3) are compared by the remote id of their ConversationItem, because
     * the same chat can reach the list as different ContactItems. A selected conversation matches
     * when its remote id equals the item's. Any selected entry that is not a conversation makes
     * the method check whether the item itself is in the hashed selection. An empty selection
     * returns false.
     */
    protected boolean isConversationOrContactEqualSel(ContactItem item) {
        long itemId = item.getItemId();
        if (item.mType == 3) {
            ConversationItem convItem = ConversationEngine.getInstance().getConversationItem(item.getItemId());
            if (convItem != null) {
                itemId = convItem.getRemoteId();
            }
        }
        for (ContactItem selectItem : mSelectedList) {
            if (selectItem.mType == 3) {
                ConversationItem convItem = ConversationEngine.getInstance().getConversationItem(selectItem.getItemId());
                if (convItem != null && convItem.getRemoteId() == itemId)
                    return true;
            } else if (getSelectedItemsSet().contains(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the items of the list that are not yet selected, keyed by item id, or by remote id
     * for conversations. Conversations unknown to the engine are dropped, and known ones are
     * wrapped again as new type 3 items. Users (type 1) are kept only if they were added as
     * contacts or belong to the own corp, and other types are kept. Null or empty input gives an
     * empty list.
     */
    private ArrayList<ContactItem> filterInitItems(final List<ContactItem> list) {
        final ArrayList<ContactItem> realList = new ArrayList<>();
        if (WwUtil.getSize(list) <= 0) {
            return realList;
        }

        // Ids already selected. Conversations are keyed by remote id so that they line up with the
        // lookups in the loop below. The set is not updated inside the loop, so duplicates within
        // the input list all pass.
        final HashSet<Long> selectIdSet = new HashSet<Long>();
        for (ContactItem selectedItem : mSelectedList) {
            if (selectedItem.mType == 3) {
                ConversationItem convItem =
                        ConversationEngine.getInstance().getConversationItem(
                                selectedItem.getItemId());
                if (convItem != null)
                    selectIdSet.add(convItem.getRemoteId());
            } else {
                selectIdSet.add(selectedItem.getItemId());
            }
        }

        for (ContactItem item : list) {
            // 是否是会话?
            if (item.mType == 3) {
                ConversationItem convItem = ConversationEngine.getInstance().getConversationItem(
                        item.getItemId());
                if (convItem == null)
                    continue;
                if (!selectIdSet.contains(convItem.getRemoteId())) {
                    ContactItem ci = new ContactItem(3, convItem, false, false);
                    realList.add(ci);
                }
            } else if (!selectIdSet.contains(item.getItemId())) {
                switch (item.mType) {
                    case 1:
                        if (ContactService.getService().IsContactAdded(item.getItemId())
                                || (item.mUser != null &&
                                EnterpriseManagerEngine.isSelfCorp(item.mUser.getCorpId()))) {
                            realList.add(item);
                        }
                        break;
                    default:
                        realList.add(item);
                        break;
                }
            }
        }
        return realList;
    }

    // 过滤后加入初始选中列表
    private void addInitSelectItems(final List<ContactItem> list) {
        // The filtered items go into both the list and the id set, so mSelectedSet keeps matching
        // mSelectedList.
        final ArrayList<ContactItem> filterList = filterInitItems(list);
        mSelectedList.addAll(filterList);
        updateSelectedSet(filterList, true);
    }

    private void updateInitSelected(long[] contactsId, long[] deptIds) {
        ContactDataHelper.loadUsersAndDepartments(contactsId, deptIds, new ContactDataHelper.IGetContactAndDepartmentsCallback() {
            @Override
            public void onGetContactAndDepartments(Department department, List<ContactItem> list, long[] pendingUserIds) {
                // A null list leaves the selection as it is and refreshes nothing.
                if (list != null) {
                    final ArrayList<ContactItem> filterList = filterInitItems(list);
                    mSelectedList.addAll(filterList);
                    updateSelectedSet(filterList, true);
                    // The top fragment is redrawn so that its check marks show the items that
                    // arrived late.
                    SuperFragment fl = getTopFragment();
                    if (fl != null) {
                        fl.notifyDataSetChanged();
                        fl.refreshView();
                    }
                    if (mMultiSelectView != null) {
                        // The whole mSelectedList is handed to the view again, including items
                        // added earlier. The null check covers a callback that arrives before
                        // bindView.
                        mMultiSelectView.addContactList(mSelectedList);
                    }
                    updateBottomSelectedViewState();
                }

            }
        });
    }

    private void asyncInitData() {
        long start = SystemClock.uptimeMillis();
        long cost = SystemClock.uptimeMillis() - start;
        if (cost > 500) {
            WwLog.w(TAG, "asyncInitData bad, cost:", cost);
        }
    }

    /**
     * Only item ids are stored. Removing one item therefore also drops the id for any other
     * selected item with the same id. Null or empty lists are ignored.
     */
    private void updateSelectedSet(final List<ContactItem> conactItems, boolean isAdd) {
        if (conactItems == null || conactItems.size() <= 0) {
            return;
        }
        if (isAdd) {
            for (ContactItem conactItem : conactItems) {
                mSelectedSet.add(conactItem.getItemId());
            }
        } else {
            for (ContactItem conactItem : conactItems) {
                mSelectedSet.remove(conactItem.getItemId());
            }
        }
    }

    private void updateSelectedSet(final ContactItem conactItem, boolean isAdd) {
        if (conactItem == null) {
            return;
        }
        if (isAdd) {
            mSelectedSet.add(conactItem.getItemId());
        } else {
            mSelectedSet.remove(conactItem.getItemId());
        }
    }

    /**
     * Any exception while reading the array extra is swallowed and treated as absent, which
     * returns null. Elements that are not ContactItem are skipped, so a non-null array can still
     * produce an empty list.
     */
    static List<ContactItem> parseIntent(Intent intent, String key) {
        Parcelable[] infos = null;
        try {
            infos = intent.getParcelableArrayExtra(key);
        } catch (Exception e) {
        }
        if (infos == null)
            return null;

        List<ContactItem> items = new ArrayList<ContactItem>();
        for (Parcelable info : infos) {
            if (info instanceof ContactItem) {
                items.add((ContactItem) info);
            }
        }
        return items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this activity so that the base helper can send back-stack-top resume events to
        // its fragments.
        FragmentUtil.addBackStackTopResumeDispatcher(this);
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy so that a caller still gets a cancel result or null callback
        // when the screen is closed without confirming. It does nothing once a result has been
        // delivered.
        setResultCanceled();
        super.onDestroy();
    }

    @Override
    public boolean shouldInterruptBringMultiPstnActivityToFront() {
        // 由多人通话页面发起时，中断将多人通话页面带到前台
        final ComponentName componentName = getCallingActivity();
        // Returns true when the calling activity is MultiPstnOutCallActivity or when the intent
        // asked for the interruption. Otherwise the base class decides.
        if (componentName != null
                && MultiPstnOutCallActivity.class.getName().equals(componentName.getClassName())) {
            return true;
        }
        if (mSelecParams.mInterruptMultiPstn)
            return true;

        return super.shouldInterruptBringMultiPstnActivityToFront();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The layout is set here directly, so null is returned to the base class.
        setContentView(R.layout.common_contact_select_list_activity_layout);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();

        mMultiSelectView = (ICommonMultiContactSelectView) findViewById(R.id.multi_select_view);
        mLoadingView = (LinearLayout) findViewById(R.id.loading_layout);
        // The root view id comes from a different R class than the other two views.
        mRootVew = (KeyboardListenerRelativeLayout) findViewById(com.tenpay.R.id.root_view);

        // The loading view stays up until a fragment is added in initView or openDepartment.
        showLoadingView();
    }

    private void showLoadingView() {
        WwLog.d(TAG, "showLoadingView");
        mLoadingView.setVisibility(View.VISIBLE);
        // bringToFront raises the loading layout above the fragment container, and invalidate
        // makes the root redraw in the new order.
        mLoadingView.bringToFront();
        mRootVew.invalidate();
    }

    private void hideLoadingView() {
        WwLog.d(TAG, "hideLoadingView");
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        super.initView();

        CommonSelectFragment fl = null;
        // On the department path the fragments are added later in a callback. fl stays null, so
        // checkConversationInit does nothing and mCurFragment is not set.
        if (mSelecParams.mInitDepartment != null) {
            navToDepartment(mSelecParams.mInitDepartment);
        } else {
            fl = newFragment(mSelecParams);

            fl.setFragmentContainner(R.id.select_list_fragment_container);
            fl.setOnSelectChangeCallBack(this);
            fl.setSelectParams(mSelecParams);
            // Mail members go to the fragment only for scenes 100 and 1000. mMailMembers still
            // affects the data loading flag for every scene.
            if (mMailMembers != null && (mSelecParams.mSelectSence == 100
                    || mSelecParams.mSelectSence == 1000)) {
                fl.setMailMemberContactList(mMailMembers);
            }
            // getSelectFixedContactList also fills mFixSelectedSet as a side effect, so the fixed
            // ids are known before any selection check runs.
            fl.setFixedSelectedList(getSelectFixedContactList(),
                    mSelecParams.mSelectFixedItemIds, mSelecParams.mSelectFixedItemDeptIds);
            fl.setForwardOpListener(this);

            addFragment(fl, R.id.select_list_fragment_container);
            hideLoadingView();
            mCurFragment = fl;
            // The data for the scene is loaded after the fragment has been added, so the fragment
            // is attached when data arrives.
            CommonSelectDataSourceHelper.checkAndLoadDataForSelectSence(mSelecParams, fl, mMailMembers != null && mMailMembers.length > 0);
        }
        // The confirm button gets its own texts for scene 114 and for scenes 116, 119 and 120. All
        // other scenes keep the view's default texts.
        if (mSelecParams.mSelectSence == 114) {
            mMultiSelectView.setConfirmBtnText(R.string.step_next, R.string.step_next_count);
        } else if (mSelecParams.mSelectSence == 116
                || mSelecParams.mSelectSence == 119
                || mSelecParams.mSelectSence == 120) {
            // 删除群成员
            mMultiSelectView.setConfirmBtnText(R.string.group_member_delete,
                    R.string.group_member_delete_count);
        }
        // Scenes 100 and 1000 pass 50 as the view's count limit, and every other scene passes 0.
        mMultiSelectView.setMaxCountLimit(
                mSelecParams.mSelectSence == 100 ||
                        mSelecParams.mSelectSence == 1000 ?
                        50 : 0);
        mMultiSelectView.setMultiSelectCallback(this);
        mMultiSelectView.setSelectSence(mSelecParams.mSelectSence);
        // Items selected in initData are pushed into the view now that it is bound.
        mMultiSelectView.addContactList(mSelectedList);
        if (mSelecParams.mSelectSence == 109) {
            mMultiSelectView.setConfirmBtnBg(R.drawable.red_button_background);
        }
        if (mSelecParams.isConfirmBtnAlwaysEnabled) {
            mMultiSelectView.setConfirmBtnAlwaysEnable(true);
        }

        mRootVew.setOnKeyboardStateChangedListener(this);

        // refreshView calls updateMultiSelectViewShow, which needs mMultiSelectView. The listener
        // and texts are set before it.
        refreshView();

        checkConversationInit(fl);
        // Fixed departments and users are fetched after the views are ready, because their
        // callbacks update the multi-select view.
        handleSelectFixedItems();
    }

    /**
     * Only for scene 102 with a directly created fragment, and while the conversation engine is
     * still initializing. A progress dialog is shown and the code waits for the conversation-list
     * event. When the engine reports it is done, the timeout is cancelled, the listener is removed
     * and the scene data is loaded again. After 10 * 1000 = 10000 ms the timeout closes the
     * progress dialog and removes the listener without reloading.
     */
    private void checkConversationInit(final CommonSelectFragment fg) {
        // 可能会话未获取到
        if (mSelecParams.mSelectSence == 102
                && ConversationEngine.getInstance().isConversationInitializing() && fg != null) {
            WwLog.w(TAG, "jump isConversationInitializing");

            showProgress(null);

            // A one-element array lets the timeout runnable, which is created first, refer to the
            // listener that is created after it.
            final ITPFEventListener[] listeners = new ITPFEventListener[1];
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    WwLog.w(TAG, "jump isConversationInitializing time out");
                    dismissProgress();
                    WwUtil.getEventCenter().unregisterEventListener(
                            new String[] { "event_topic_conversation_list_updata" },
                            listeners[0]);
                }
            };
            listeners[0] = new ITPFEventListener() {
                @Override
                public void onTPFEvent(String topic, int mask, int error, int errorDetail, Object obj) {
                    // Every list-update event is checked, and the code waits until the engine is
                    // no longer initializing.
                    if (!ConversationEngine.getInstance().isConversationInitializing()) {
                        WwLog.w(TAG, "jump isConversationInitializing done");
                        Threads.cancleAction(runnable);
                        dismissProgress();
                        WwUtil.getEventCenter().unregisterEventListener(
                                new String[] { "event_topic_conversation_list_updata" },
                                listeners[0]);

                        CommonSelectDataSourceHelper.checkAndLoadDataForSelectSence(mSelecParams,
                                fg, mMailMembers != null && (mMailMembers.length > 0));
                    }
                }
            };
            WwUtil.getEventCenter().registerEventListener(listeners[0],
                    new String[] { "event_topic_conversation_list_updata" });

            // The timeout is posted to the main thread with a 10000 ms delay. The listener's
            // cancelAction removes it when initialization finishes first.
            Threads.runOnMainThread(runnable, 10 * 1000);
        }
    }

    protected CommonSelectFragment newFragment(CommonSelectFragment.CommonSelectParams params) {
        // Scene 104 gets a PstnContactSelectFragment. Its UserSceneType is built from
        // mConversationId when that id is positive, and from (11, 0L) otherwise. Every other scene
        // gets a plain CommonSelectFragment.
        if (mSelecParams.mSelectSence != 104) {
            return new CommonSelectFragment(this);
        } else {
            UserSceneType scene = null;
            if (mConversationId > 0)
                scene = new UserSceneType(mConversationId);
            else
                scene = new UserSceneType(11, 0L);
            return new PstnContactSelectFragment(this,
                    scene);
        }
    }

    /**
     * Asks for the parent chain of the department. On a non-zero result only the department itself
     * is opened. On success the array is walked from its last element to its first, and each
     * non-null entry is stacked as its own fragment. The finally block always opens the target
     * department last, even if opening a parent throws, so it ends up on top.
     */
    private void navToDepartment(final Department dept) {
        DepartmentManager.getInstance().GetParentDepartmentsChain(dept,
                new IGetParentDepartmentsChainCallback() {
                    @Override
                    public void onResult(int result, Department[] departments) {
                        if (result != 0) {
                            openDepartment(dept);
                            return;
                        }
                        try {
                            if (departments != null) {
                                for (int i = departments.length - 1; i >= 0; --i) {
                                    Department d = departments[i];
                                    if (d != null) {
                                        openDepartment(d);
                                    }
                                }
                            }
                        } finally {
                            openDepartment(dept);
                        }
                    }
                });
    }

    /**
     * Every call adds one more CommonSelectFragment to the same container, with the slide
     * animation. It uses the same shared params and fixed list as the root fragment, so the
     * selection state shows the same in every department. The loading view is hidden after each
     * add.
     */
    private void openDepartment(final Department dept) {
        final CommonSelectFragment fl = new CommonSelectFragment(this);
        fl.setFragmentContainner(R.id.select_list_fragment_container);
        fl.setOnSelectChangeCallBack(this);
        fl.setSelectParams(mSelecParams);
        fl.setFixedSelectedList(getSelectFixedContactList(),
                mSelecParams.mSelectFixedItemIds, mSelecParams.mSelectFixedItemDeptIds);
        fl.setDept(dept);

        addFragment(fl, R.id.select_list_fragment_container, true, common_slide_out_anims);
        hideLoadingView();
    }

    private void openMailMembers() {
        // The result of this child picker comes back to onActivityResult under request code 105.
        SelectFactory.openNewConversationSelect(this, mMailMembers,
                REQUEST_SELECT_CONTACT_FOR_CONVERSATION_FARWARD);
    }

    /**
     * Fixed membership is decided only by item id, so a user and a department with the same
     * numeric id would both count as fixed.
     */
    private boolean isInFixedList(ContactItem selectItem) {
        if (selectItem == null)
            return false;
        if (mFixSelectedSet == null) {
            return false;
        }
        return mFixSelectedSet.contains(selectItem.getItemId());
    }

    /**
     * Scene 117 never selects department children. Scene 126 does only in multi-select with item
     * filter type 32. Every other scene uses the wedrive extra, which defaults to true.
     */
    protected boolean isSelectDeparmentChildren() {
        if (mSelecParams.mSelectSence == 117) {
            return false;
        }
        if (mSelecParams.mSelectSence == 126) {
            if (mSelecParams.mMultiSelect && mSelecParams.mItemFilterType == 32) {
                return true;
            } else {
                return false;
            }
        }
        return mSelecParams.mIsSelectDepartmentChildrenWedrive;
    }

    protected boolean isSingleSelectInCheckBoxMode() {
        // True only for scene 126 without multi-select. There a single item is shown with a check
        // box and is kept in the multi-select view, instead of being sent at once.
        return !mSelecParams.mMultiSelect && mSelecParams.mSelectSence == 126;
    }

    /**
     * 是否属于限制选中
     */
    public boolean isItemDisabled(ContactItem item) {
        // An item is disabled when its id is in the disabled-id list. It is also disabled when the
        // group-member page is on top, the option is set, and the item is a user for which
        // isWeixinXidUser() is true who is not an added contact.
        if (item == null) return false;
        if (WwUtil.contain(mSelecParams.mDisalbeItemIds, item.getItemId())) return true;
        if (mSelecParams.mIsDisableGroupConvSelectWechatUser
                && isUserInGroupMem() && item.mType == 1 && item.mUser != null && item.mUser.isWeixinXidUser()) {
            if (!com.tencent.wework.foundation.logic.ContactService.getService().IsContactAdded(item.mUser.getRemoteId()))// 去掉非好友
                return true;
        }
        return false;
    }

    private boolean isUserInGroupMem() {
        // Reads only the top back-stack entry and finds its fragment by a tag equal to the entry
        // name. The result is true only when that fragment is a CommonSelectFragment with
        // mOutFriendType -3.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(count - 1);
            Fragment f =  getSupportFragmentManager().findFragmentByTag(entry.getName());
            if (!(f instanceof CommonSelectFragment))
                return false;
            CommonSelectFragment fragment = (CommonSelectFragment) f;
            return fragment.mOutFriendType == -3;
        }
        return false;
    }

    private Collection<ContactItem> getSelectedItemsSet() {
        // The cache is rebuilt from mSelectedList when the counts differ. It is also rebuilt in
        // single check-box mode, where a new item replaces the old one and the count stays at 1.
        if (mSelectedItemsSet.size() != mSelectedList.size()) {
            mSelectedItemsSet.clear();
            mSelectedItemsSet.addAll(mSelectedList);
        } else if (isSingleSelectInCheckBoxMode()) {
            mSelectedItemsSet.clear();
            mSelectedItemsSet.addAll(mSelectedList);
        }
        return mSelectedItemsSet;
    }

    public boolean isContactItemSelected(ContactItem item) {
        if (item == null) {
            return false;
        }

        // For departments in department-conversation mode, the fixed ids are merged into
        // mSelectedSet, which changes it for good. The state comes from UserInfo, and only state 1
        // counts as selected.
        if (isSelectDeparmentChildren() && (mSelecParams.mSelectSence != 117) && WwConfig.IS_OPEN_DEPARTMENT_CONVERSATION_MODE && item.mType == 2) {
            mSelectedSet.addAll(mFixSelectedSet);
            return UserInfo.getDepartmentUserSelectedState(item.getItemId(), mSelectedSet) == 1 ? true : false;
        }
        // Conversations are checked by remote id before the general contains test, so a chat
        // picked from another folder still shows as selected.
        if (isConversationOrContactEqualSel(item))
            return true;

        // equalsNumber() switches ContactItem.contains to its number-based comparison for
        // multi-select scene 104. Fixed items always count as selected.
        if (ContactItem.contains(getSelectedItemsSet(), item, equalsNumber()) || isInFixedList(item))
            return true;
        else
            return false;
    }

    public boolean isDepartmentAllSelected(ContactItem item) {
        // In wedrive mode a department counts as all selected only when its remote id is one of
        // the fixed department ids.
        if (isWedrive) {
            List<Long> mRemoteIds = new ArrayList<>();
            if (mSelecParams.mSelectFixedItemDeptIds != null) {
                for (int i = 0; i != mSelecParams.mSelectFixedItemDeptIds.length; ++i) {
                    mRemoteIds.add(mSelecParams.mSelectFixedItemDeptIds[i]);
                }
            }
            return mRemoteIds.contains(item.mDepartment.getRemoteId());
        }
        if (item == null) {
            return false;
        }
        // In department-conversation mode a department is judged against mFixSelectedSet alone.
        // Otherwise the test is plain list membership with the same comparison mode as other
        // lookups.
        if (WwConfig.IS_OPEN_DEPARTMENT_CONVERSATION_MODE && item.mType == 2) {
            return UserInfo.getDepartmentUserSelectedState(item.getItemId(), mFixSelectedSet) == 1 ? true : false;
        } else {
            return ContactItem.contains(mSelectedList, item, equalsNumber());
        }
    }

    public boolean isDepartmentAllItemSelected(Department dept) {
        if (dept == null) {
            return false;
        }
        // Like isContactItemSelected, this merges the fixed ids into mSelectedSet and asks
        // UserInfo for state 1. With the mode off it always returns false.
        if (WwConfig.IS_OPEN_DEPARTMENT_CONVERSATION_MODE) {
            mSelectedSet.addAll(mFixSelectedSet);
            return UserInfo.getDepartmentUserSelectedState(dept.getInfo().remoteId, mSelectedSet) == 1 ? true : false;
        } else {
            return false;
        }
    }

    private boolean equalsNumber() {
        // True only for scene 104 in multi-select. It sets the comparison mode for
        // ContactItem.contains and remove, and it makes the result and chat-rights paths read the
        // list from the multi-select view.
        return mSelecParams.mSelectSence == 104
                && mSelecParams.mMultiSelect;
    }

    @Override
    public void onKeyboardStateChanged(int state) {
    }

    public List<ContactItem> getSelectContactList() {
        return WwUtil.toUnemptyList(mSelectedList);
    }

    @Nullable
    private List<ContactItem> getSelectFixedContactList() {
        // Each call adds the ids of the fixed items, the fixed user ids and the fixed department
        // ids to mFixSelectedSet. Because it is a set, repeated calls add nothing new. The list
        // returned is the helper's list and may be null.
        List<ContactItem> fixed = CommonSelectDataSourceHelper.getSelectFixedContactList(mSelecParams, mMailMembers != null && mMailMembers.length > 0);
        if (fixed != null && fixed.size() > 0) {
            for (ContactItem item : fixed) {
                mFixSelectedSet.add(item.getItemId());
            }
        }
        if (mSelecParams.mSelectFixedItemIds != null && mSelecParams.mSelectFixedItemIds.length > 0) {
            for (long id : mSelecParams.mSelectFixedItemIds) {
                mFixSelectedSet.add(id);
            }
        }
        if (mSelecParams.mSelectFixedItemDeptIds != null && mSelecParams.mSelectFixedItemDeptIds.length > 0) {
            for (long id : mSelecParams.mSelectFixedItemDeptIds) {
                mFixSelectedSet.add(id);
            }
        }

        return fixed;
    }

    @Override
    public void updateData() {
        super.updateData();
    }

    @Override
    public void refreshView() {
        super.refreshView();

        // Every view refresh also re-evaluates whether the bottom selection bar is shown.
        updateMultiSelectViewShow();
    }

    private void updateBottomSelectedViewState() {
        updateMultiSelectViewShow();
    }

    private void updateMultiSelectViewShow() {
        // The bar is always shown when the always-visible flag is set. Otherwise it is hidden when
        // the banner is disabled or nothing is selected. Example: banner enabled with 0 items
        // gives GONE, and adding one item gives VISIBLE.
        if (mSelecParams.isConfirmBarAlwaysVisible) {
            mMultiSelectView.setVisibility(View.VISIBLE);
        } else if (!mSelecParams.mShowMultiSelectBanner
                || mSelectedList.size() <= 0) {
            mMultiSelectView.setVisibility(View.GONE);
        } else {
            mMultiSelectView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the fixed departments and users asynchronously and wraps them as ContactItems of
     * type 2 and type 1. They go through onFragmentBatchSelectChange, which removes fixed-list and
     * fixed-id entries before anything reaches the selection or the view.
     */
    private void handleSelectFixedItems() {
        try {
            if (!WwUtil.isEmpty(mSelecParams.mSelectFixedItemDeptIds)) {
                DepartmentService.getDepartmentService()
                        .getDepartmentsByIds(mSelecParams.mSelectFixedItemDeptIds, new IGetChildDepartmentsCallback() {
                            @Override
                            public void onResult(int i, Department[] departments) {
                                if (departments != null && departments.length > 0) {
                                    List<ContactItem> contactItems = new ArrayList<ContactItem>();
                                    for (Department dept : departments) {
                                        ContactItem contactItem = new ContactItem(2, dept, false);
                                        if (mSelectFixedDeparts)
                                            contactItems.add(contactItem);
                                    }
                                    onFragmentBatchSelectChange(contactItems, true);
                                }
                            }
                        });
            }
            if (!WwUtil.isEmpty(mSelecParams.mSelectFixedItemIds)) {
                // A null user array from the lookup sends nothing.
                UserManager.getUserByIdWithScene(mSelecParams.mSelectFixedItemIds,
                        4, 0, new IGetUserByIdCallback() {
                            @Override
                            public void onResult(int i, User[] users) {
                                if (users == null) return;
                                List<ContactItem> contactItems = new ArrayList<ContactItem>();
                                for (User user : users) {
                                    ContactItem contactItem = new ContactItem(1, user, false);
                                    contactItems.add(contactItem);
                                }
                                onFragmentBatchSelectChange(contactItems, true);
                            }
                        });
            }
        } catch (Exception e) {
            // Only exceptions thrown while starting the lookups are caught here. The callbacks run
            // later, outside this try block.
            WwLog.e(TAG, e);
        }
    }

    private void handleContactItemSelectChange(ContactItem selectItem,
                                               boolean isSelected, boolean isMulSel) {
        // The mail-member entry is not a real selection and opens a new-conversation picker
        // instead. Invalid items are ignored in every mode.
        if (CommonSelectDataSourceHelper.isMailMemberContact(selectItem)) {
            openMailMembers();
        } else {
            if (!checkItemValid(selectItem)) {
                return;
            }

            // Multi-select keeps the view and the list in step, and skips adding to the view when
            // it already holds the item. Single check-box mode clears the view and keeps at most
            // the new item. Plain single select replaces the whole selection and sends it at once
            // through checkAndTransferContact.
            if (mSelecParams.mMultiSelect) {
                if (mMultiSelectView != null) {
                    if (isSelected) {
                        if (!mMultiSelectView.containsItem(selectItem)) {
                            mMultiSelectView.addContact(selectItem, isMulSel);
                        }
                    } else {
                        mMultiSelectView.removeContact(selectItem);
                    }

                    updateMultiSelectViewShow();
                }
                updateItemSelect(selectItem, isSelected);
            } else if (isSingleSelectInCheckBoxMode()) {
                if (mMultiSelectView != null) {
                    mMultiSelectView.clearContact();
                    if (isSelected) {
                        mMultiSelectView.addContact(selectItem, isMulSel);
                    }
                    updateMultiSelectViewShow();
                }
                updateItemSelect(selectItem, isSelected);
            } else {
                // The list and the id set are cleared before updateItemSelect, so exactly this one
                // item is sent.
                mSelectedList.clear();
                mSelectedSet.clear();
                updateItemSelect(selectItem, true);
                checkAndTransferContact();
            }
        }
    }

    protected boolean checkItemValid(ContactItem selectItem) {
        // The checks run in order. A null item, a deleted user, or a user with extra attribute 2
        // while partner login is active is rejected. So is a disabled id, or an external
        // conversation when out-group conversations are not enabled. On the group-member page, two
        // kinds of non-added users are rejected: users for which isWeixinXidUser() is true (when
        // that option is set) and outside friends who are neither circle-corp nor group-corp
        // friends.
        if (selectItem == null) {
            return false;
        }

        // 选择联系人，不允许选择已经删除的人
        if (selectItem.mType == 1) {
            if (selectItem.isUserDelete()) {
                return false;
            }
            // 合作伙伴身份登录时，不允许选择带有该扩展属性的人
            if (MK
                    .service(IAccount.class)
                    .isCurrentLoginUserTencentPartner()) {
                if (selectItem.getUser() != null &&
                        selectItem.getUser().hasExtraAttr2(2)) {
                    return false;
                }
            }
        }
        if (WwUtil.contain(mSelecParams.mDisalbeItemIds, selectItem.getItemId())) {
            return false;
        }
        // 不支持选择对外群
        if (selectItem.mConvsationItem != null
                && selectItem.mConvsationItem.isExternalConversation()
                && !mSelecParams.isOutGroupConvEnabled) {
            return false;
        }
        // 群成员列表中，不允许选择未添加为好友的微信用户
        if (mSelecParams.mIsDisableGroupConvSelectWechatUser
                && isUserInGroupMem() && selectItem.mType == 1 && selectItem.mUser != null && selectItem.mUser.isWeixinXidUser()) {
            if (!com.tencent.wework.foundation.logic.ContactService.getService().IsContactAdded(selectItem.mUser.getRemoteId()))// 去掉非好友
                return false;
        }

        if (isUserInGroupMem() && selectItem.mType == 1 && selectItem.mUser != null && !selectItem.mUser.isCircleCorpFriend() && !selectItem.mUser.isGroupCorpFriend() && selectItem.mUser.isOutFriend()) {
            if (!com.tencent.wework.foundation.logic.ContactService.getService().IsContactAdded(selectItem.mUser.getRemoteId()))
                return false;
        }

        return true;
    }

    @Override
    public void onFragmentSelectChange(CommonSelectFragment fl, ContactItem selectItem, boolean isSelected) {
        // A statistics record is written when the picker was opened from the message list.
        if (SelectFactory.isFromMessageList(getIntent())) {
             StatisticsUtil.addCommonRecordByVid(78502618, "forward_to_oldchat", 1);
        }

        handleContactItemSelectChange(selectItem, isSelected, true);
        // Runs after the selection has been updated, so the temporary callback receives the new
        // list.
        notifyForwardMultiSelectChanged(selectItem, isSelected);
    }

    private void notifyForwardMultiSelectChanged(ContactItem selectItem, boolean isSelected) {
        // Only forward op type 1 with an IOnSelectTempResult callback gets live updates. An empty
        // selection sends nothing, so removing the last item does not notify the callback.
        IIntentCallback callback = mSelecParams.intentCallback;
        if (callback != null
                && mSelecParams.forwardOpType == 1
                && callback instanceof SelectFactory.IOnSelectTempResult) {
            if (mSelectedList != null && mSelectedList.size() > 0)
                callback.onCallback(this, mSelectedList.toArray(new ContactItem[mSelectedList.size()]));
        }
    }

    @Override
    public void onFragmentBatchSelectChange(List<ContactItem> selectList, boolean isSelected) {
        // The caller's list is changed in place: fixed items, invalid items and fixed ids are
        // removed. The list that remains is what gets added to or removed from the view.
        if (selectList == null) {
            return;
        }
        List<ContactItem> fixList = getSelectFixedContactList();
        if (!WwUtil.isEmpty(fixList)) {
            selectList.removeAll(fixList);
        }

        // The previous membership of each item is recorded once, from a hash copy of the
        // selection. updateItemSelect can then skip its linear contains scan for items known to be
        // new. When the selection is empty every item is marked as new without a lookup.
        Map<ContactItem, Boolean> mSelectedMap = new HashMap<>();
        boolean checkSelectedList = !mSelectedList.isEmpty();
        Set<ContactItem> selectedSet = new HashSet<>(mSelectedList);
        for (ContactItem item : selectList) {
            boolean old = checkSelectedList && selectedSet.contains(item);
            mSelectedMap.put(item, old);
        }

        Iterator<ContactItem> iter = selectList.iterator();
        while (iter.hasNext()) {
            ContactItem selectItem = iter.next();
            // Example: a batch of three users where one is fixed and one is deleted. Both are
            // dropped here, and only the third reaches mSelectedList and the view.
            if (!checkItemValid(selectItem) || mFixSelectedSet.contains(selectItem.getItemId())) {
                iter.remove();
                continue;
            }

            updateItemSelect(selectItem, isSelected, mSelectedMap.get(selectItem));
        }

        // The visibility update uses mSelectedList, which already holds the batch, so the bar
        // appears before the view receives the items.
        updateMultiSelectViewShow();

        if (isSelected) {
            mMultiSelectView.addContactList(selectList);
        } else {
            mMultiSelectView.removeContactList(selectList);
        }
    }

    protected void checkAndTransferContact() {
        // checkAndShowDialogTips returns true when a dialog or asynchronous check is now
        // responsible for continuing. Otherwise the selection is sent right away.
        boolean needShowConfirm = checkAndShowDialogTips();
        if (!needShowConfirm) {
            transferSelectedContact();
        }
    }

    private void transferSelectedContact() {
        // Scene 104 cannot be sent without a network. The dialog's OK button does nothing more,
        // and the user stays on the picker.
        if (mSelecParams.mSelectSence == 104
                && !NetworkUtil.isNetworkConnected()) {
            DialogUtil
                    .showCommonDialog(
                            this,
                            null,
                            WwUtil.getString(R.string.wording_no_network_text),
                            WwUtil.getString(R.string.common_ok),
                            null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dlg, int action) {
                                }
                            });
            return;
        } else {
            int maxExternalGroupMemberCount = ConversationEngine.getExternalGroupMemberLimit();
            // For an external conversation the fixed count plus the selected count must not exceed
            // the external group limit. Example: with a limit of 500, 3 fixed and 498 selected
            // make 501, so the dialog is shown and nothing is sent. The check is skipped when the
            // fixed list is null.
            if (ConversationEngine.getInstance().isExternal(mConversationId)
                    && (getSelectFixedContactList() != null && getSelectFixedContactList().size() + getSelectContactList().size() > maxExternalGroupMemberCount)) {
                DialogUtil.showCommonDialog(
                        this,
                        null,
                        getString(
                                R.string.external_group_create_member_count_limit_tip,
                                maxExternalGroupMemberCount),
                        WwUtil.getString(R.string.common_ok), null);
                return;
            }
        }
        // Before sending, the selected users go through the cloud vid conversion. The array holds
        // mUser for every item, which is null for items that are not users. The result code is
        // ignored, and setSelectResult runs when the callback fires.
        if (mSelecParams.mNeedConvertToCloud) {
            User[] users = new User[mSelectedList.size()];
            for (int i = 0; i < mSelectedList.size(); i++) {
                users[i] = mSelectedList.get(i).mUser;
            }
            UserManager.convertSaasVids(users, new UserManager.IConvertSaasVidsCallback() {
                @Override
                public void onResult(int i) {
                    setSelectResult();
                }
            });
        } else {
            setSelectResult();
        }
    }

    private void setSelectResult() {
        // Scene 114 does not send the selection. It opens a department picker with request code
        // 113, and its answer comes back to onActivityResult, which starts the batch move.
        if (mSelecParams.mSelectSence == 114) {
            SelectFactory.openDepartmentSelectForBatchMoveMember(this,
                    113, null, null);
        } else {
            // In multi-select scene 104 the result is taken from the view's list. If reading it
            // throws, mSelectedList is used instead.
            if (equalsNumber()) {
                try {
                    List<ContactItem> list = mMultiSelectView.getSelectedList();
                    setSelectResult(
                            list.toArray(new ContactItem[list.size()]),
                            getIntent());
                } catch (Exception e) {
                    setSelectResult(mSelectedList.toArray(new ContactItem[mSelectedList.size()]),
                            getIntent());
                }
            } else {
                setSelectResult(mSelectedList.toArray(new ContactItem[mSelectedList.size()]),
                        getIntent());
            }
            // finish calls setResultCanceled, which does nothing here because mSetResult is now
            // true, unless the hold callback ended the flow first.
            finish();
        }
    }

    /**
     * Hook for subclasses. It runs when an IOnHoldSelectResult callback declines the result, and
     * by default it only closes the screen.
     */
    protected void onFinish(ContactItem[] selectedItems) {
        finish();
    }

    public void updateAllItemSelect(List<ContactItem> selectItems, boolean isSelected) {
        if (selectItems == null || selectItems.size() <= 0 || mSelectedList == null) {
            return;
        }
        for (ContactItem selItem : selectItems) {
            if (isSelected) {
                // indexOfItem returning -2 stops the whole method, so the items after it in
                // selectItems are not processed. A valid index replaces the entry in place: adding
                // at idx moves the old entry to idx + 1, and that entry is then removed. Example:
                // [A, B, C] with idx 1 for B' gives [A, B', B, C], then [A, B', C].
                int idx = CommonMultiContactSelectHListView.indexOfItem(mSelecParams.mSelectSence, mSelectedList, selItem);
                if (idx == -2) {
                    return;
                }

                // An index that is negative or past the end appends the item, but only when it is
                // not already in the list. This keeps duplicates out.
                if (idx < 0 || idx >= mSelectedList.size()) {
                    // 没有有效位置时追加到末尾
                    if (!mSelectedList.contains(selItem)) {
                        mSelectedList.add(selItem);
                        updateSelectedSet(selItem, true);
                    }
                } else {
                    mSelectedList.add(idx, selItem);
                    mSelectedList.remove(idx + 1);
                }
            } else {
                ContactItem.remove(mSelectedList, selItem, equalsNumber());
                updateSelectedSet(selItem, false);
            }
        }
    }

    public void updateItemSelect(ContactItem selectItem, boolean isSelected) {
        if (selectItem == null || mSelectedList == null) {
            return;
        }
        // Without multi-select the list and the id set are cleared each time. A select leaves
        // exactly this item and a deselect leaves nothing.
        if (!mSelecParams.mMultiSelect) {
            mSelectedList.clear();
            mSelectedSet.clear();
            if (isSelected) {
                mSelectedList.add(selectItem);
                mSelectedSet.add(selectItem.getItemId());
            }
            return;
        }
        if (isSelected) {
            // Same rules as updateAllItemSelect for one item. -2 aborts, a valid index replaces in
            // place, and any other value appends only when the item is absent. A removal uses the
            // scene's comparison mode and also drops the item id from mSelectedSet.
            int idx = CommonMultiContactSelectHListView.indexOfItem(mSelecParams.mSelectSence, mSelectedList, selectItem);
            if (idx == -2) {
                return;
            }

            if (idx < 0 || idx >= mSelectedList.size()) {
                // 没有有效位置时追加到末尾
                if (!mSelectedList.contains(selectItem)) {
                    mSelectedList.add(selectItem);
                    updateSelectedSet(selectItem, true);
                }
            } else {
                mSelectedList.add(idx, selectItem);
                mSelectedList.remove(idx + 1);
            }
        } else {
            ContactItem.remove(mSelectedList, selectItem, equalsNumber());
            updateSelectedSet(selectItem, false);
        }
    }

    public void updateItemSelect(ContactItem selectItem, boolean isSelected, final Boolean containsOldItem) {
        if (selectItem == null || mSelectedList == null) {
            return;
        }
        if (!mSelecParams.mMultiSelect) {
            mSelectedList.clear();
            mSelectedSet.clear();
            if (isSelected) {
                mSelectedList.add(selectItem);
                mSelectedSet.add(selectItem.getItemId());
            }
            return;
        }
        if (isSelected) {
            // -100 is the index used when the view is not bound yet. It sends the item down the
            // append path. Unlike the two-argument overload there is no -2 abort, because any
            // negative index appends.
            int idx = -100;
            if (mMultiSelectView != null) {
                idx = CommonMultiContactSelectHListView.indexOfItem(mSelecParams.mSelectSence, mSelectedList, selectItem);
            }

            if (idx < 0 || idx >= mSelectedList.size()) {
                // 没有有效位置时追加到末尾
                if ((containsOldItem != null && !containsOldItem) || !mSelectedList.contains(selectItem)) {
                    mSelectedList.add(selectItem);
                    updateSelectedSet(selectItem, true);
                }
            } else {
                mSelectedList.add(idx, selectItem);
                mSelectedList.remove(idx + 1);
            }
            // Statistics are recorded by sub type 2 or 4 of the chosen item.
            if (selectItem.getSubType() == 2) {
                SS.addCommonRecordByVid(78503108, "common_contact_member_choose", 1);
            } else if (selectItem.getSubType() == 4) {
                SS.addCommonRecordByVid(78503108, "recent_contact_member_choose", 1);
            }
        } else {
            ContactItem.remove(mSelectedList, selectItem, equalsNumber());
            updateSelectedSet(selectItem, false);
        }
    }

    @Override
    public void onMultiSelectViewItemRemoved(ContactItem removeItem) {
        // Removal from the bottom bar is applied to the list, and then every CommonSelectFragment
        // on the back stack is redrawn. Each fragment's check marks can then drop the item, not
        // only the visible fragment's.
        updateItemSelect(removeItem, false);

        updateMultiSelectViewShow();

        final int count = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < count; ++i) {
            FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(i);
            Fragment f =  getSupportFragmentManager().findFragmentByTag(entry.getName());
            if (f instanceof CommonSelectFragment) {
                final CommonSelectFragment fragment = (CommonSelectFragment) f;
                fragment.mDataAdapter.notifyDataSetChanged();
                fragment.refreshView();
            }
        }
    }

    @Override
    public void onMultiViewSelectedDone() {
        // Scenes 110, 111 and 112 cannot be confirmed offline. The dialog only informs the user,
        // and the selection is kept.
        if ((mSelecParams.mSelectSence == 111
                || mSelecParams.mSelectSence == 110
                || mSelecParams.mSelectSence == 112)
                && !NetworkUtil.isNetworkConnected()) {
            WwLog.w(TAG, "shouldExceptionInterruptOutCall true: no conn");
            DialogUtil
                    .showCommonDialogNoCancelOutside(
                            this,
                            null,
                            WwUtil.getString(R.string.wording_no_network_text),
                            WwUtil.getString(R.string.common_ok),
                            null,
                            null);
            return;
        }
        // An explicit max count wins, otherwise the helper's per-scene limit applies. Fixed items
        // count toward it only when mMaxIsCotainsFixedIds is set. Example: max 9 with 2 fixed
        // counted and 8 selected gives 10 > 9, so the toast is shown and nothing is sent.
        int maxCount = mSelecParams.mMaxSelectCount > 0 ? mSelecParams.mMaxSelectCount : CommonSelectDataSourceHelper.getMaxSelectCount(mSelecParams.mSelectSence, false);
        int fixedCount = CommonSelectDataSourceHelper.getSelectFixedCount(this, getSelectFixedContactList());
        if (!mSelecParams.mMaxIsCotainsFixedIds)
            fixedCount = 0;
        if ((getSelectContactList().size() + fixedCount) > maxCount) {
            ToastUtil.showToast(getExceedMaxSelectTipString(), 3);
        } else {
            // When ww248CloudService is on and the scene is 110, 111 or 112,
            // checkUserForConversation is skipped by the short-circuit and the selection goes
            // straight to checkAndTransferContact.
            if ((WwUtil.IWWUTIL_DELEGATE.ww248CloudService()
                    && (mSelecParams.mSelectSence == 111
                    || mSelecParams.mSelectSence == 110
                    || mSelecParams.mSelectSence == 112))
                    || checkUserForConversation()) {
                checkAndTransferContact();
            }
        }
    }

    protected String getExceedMaxSelectTipString() {
        // A custom text from the intent wins when it is not blank after trimming. PSTN and VoIP
        // scenes use the meeting or PSTN text with the helper's limit. Forward op type 1 uses the
        // multi-select forward text, and other scenes use the explicit max count or else the scene
        // limit.
        try {
            if (!TextUtil.isNullOrEmptyWithTrim(mSelecParams.mMaxSelectExceedLimitText))
                return mSelecParams.mMaxSelectExceedLimitText;
        } catch (Exception e) { // NOPMD
            // ignore
        }

        String resourceMsg;
        if (CommonSelectDataSourceHelper.isPstnOrVoip(mSelecParams.mSelectSence)) {
            resourceMsg = getString(mSelecParams.isShowMeetingTips ? R.string.meeting_contact_select_exceed_limit
                            : R.string.pstn_contact_select_exceed_limit,
                    CommonSelectAdapter.getMaxSelectCount(mSelecParams.mSelectSence, true));
        } else if (mSelecParams.forwardOpType == 1) {
            resourceMsg = getString(R.string.forwardmsg_multisel_invalid);
        } else {
            try {
                if (mSelecParams.mMaxSelectCount > 0)
                    resourceMsg = getString(R.string.contact_select_exceed_limit, mSelecParams.mMaxSelectCount);
                else
                    resourceMsg = getString(R.string.contact_select_exceed_limit, CommonSelectDataSourceHelper.getMaxSelectCount(mSelecParams.mSelectSence, true));
            } catch (Exception e) {
                resourceMsg = getString(R.string.contact_select_exceed_limit, CommonSelectDataSourceHelper.getMaxSelectCount(mSelecParams.mSelectSence, true));
            }
        }
        return resourceMsg;
    }

    protected boolean checkUserForConversation() {
        // Returns true to let the caller send. It returns false when a limit dialog was shown or
        // when a later dialog or callback takes over. Without a known conversation, or when the
        // helper says no external conversation is needed, it returns true.
        final ConversationItem convItem = ConversationEngine.getInstance().getConversationItem(
                mConversationId);
        if (convItem != null) {
            Collection<ContactItem> users = WwUtil.toUnemptyList(getSelectContactList());
            final Collection<User> newUsers = new HashSet<>();
            for (ContactItem item : users) {
                if (1 == item.mType && item.mUser != null) {
                    newUsers.add(item.mUser);
                }
            }
            // This path requires ww248CloudService and extra scene 2100. It applies to an external
            // group where the group or the new users include a user for which hasWechat is true.
            boolean couldAddWechat = WwUtil.IWWUTIL_DELEGATE.ww248CloudService() && mSelecParams.mExtraSelectSence == 2100;
            if (couldAddWechat && convItem.isExternalGroup() && (convItem.hasWechatMember() || UserManager.hasWechat(new ArrayList<User>(newUsers)))) {
                // When the group is already at the external limit, or more users are added at once
                // than the single-add limit, a dialog is shown. Otherwise the helper's check
                // decides. On success it sends the invitation and closes the picker once the
                // invitation succeeds, and this method returns the helper's value.
                if (convItem.getMemberCount() >= ConversationEngine.getExternalGroupMemberLimit()) {
                    BaseDialogUtil.showCommonDialog(this, null,
                            WwUtil.getString(R.string.external_external_group_member_count_limit_warning, ConversationEngine.getExternalGroupMemberLimit()),
                            WwUtil.getString(R.string.common_ok),
                            null);
                    return false;
                } else if (newUsers.size() > ConversationEngine.getExternalGroupAddMemberOnceLimit()) {
                    BaseDialogUtil.showCommonDialog(this, null, WwUtil.getString(R.string.external_external_group_add_member_count_limit_warning, ConversationEngine.getExternalGroupAddMemberOnceLimit()),
                            WwUtil.getString(R.string.common_ok), null);
                    return false;
                } else {
                    return GroupSettingEngine.checkInviteMemberForExternalConversation(this, mConversationId, newUsers, new ICommonResultCallback() {
                        @Override
                        public void onResult(int i) {
                            if (i == 0) {
                                ConversationEngine.sendInvitation(CommonSelectActivity.this, convItem.getConversation(),
                                        newUsers.toArray(new User[0]), new IConversationAddMemberCallback() {
                                            @Override
                                            public void onResult(int i, Conversation conversation, byte[] bytes) {
                                                if (i == 0) {
                                                    finish();
                                                }
                                            }
                                        });
                            }
                        }
                    });
                }
            }
            // Adding these users needs an external conversation. The member limit and the
            // single-add limit are checked first.
            if (GroupSettingEngine.needCreateExternalConversation(mConversationId, newUsers)) {
                if (convItem.getMemberCount() >= ConversationEngine.getExternalGroupMemberLimit()) {
                    // 群人数已达上限时提示
                    DialogUtil.showCommonDialog(this,
                            WwUtil.getString(R.string.external_external_group_member_count_limit_title),
                            WwUtil.getString(R.string.external_external_group_create_member_count_limit_warning, ConversationEngine.getExternalGroupMemberLimit()),
                            WwUtil.getString(R.string.common_ok),
                            null);
                    return false;
                } else if (newUsers.size() > ConversationEngine.getExternalGroupAddMemberOnceLimit()) {
                    // 超过单次添加人数上限则不允许加入群聊
                    DialogUtil.showCommonDialog(this, null,
                            WwUtil.getString(R.string.external_external_group_add_member_count_limit_warning,
                                    ConversationEngine.getExternalGroupAddMemberOnceLimit()),
                            WwUtil.getString(R.string.common_ok), null);
                    return false;
                }

                // For a single chat the ids are counted: the current members, the new users and
                // the current user. Example: 1 existing member, 3 new users and self give 5 ids,
                // compared with the limit for creating an external group.
                if (convItem.isSingle()) {
                    Collection<Long> newUserIds = UserManager.toUserIds(convItem.getUserList());
                    newUserIds.addAll(UserManager.toUserIds(newUsers));
                    newUserIds.add(AccountHelper.getCurrentVid());
                    if (newUserIds.size() > ConversationEngine
                            .getCreateExternalGroupMemberLimit()) {
                        DialogUtil
                                .showCommonDialog(
                                        this,
                                        WwUtil.getString(R.string.external_external_group_member_count_limit_title),
                                        WwUtil.getString(
                                                R.string.external_external_group_create_member_count_limit_warning,
                                                ConversationEngine.getCreateExternalGroupMemberLimit()),
                                        WwUtil.getString(R.string.common_ok), null);
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    // For a group chat a create-confirm dialog is shown and false is returned.
                    // Create runs the optional check for new users for which hasWechat is true,
                    // then checkAndTransferContact. Cancel leaves the selection unchanged.
                    DialogUtil.showCommonDialog(
                            this,
                            null,
                            WwUtil.getString(R.string.external_external_group_create_warning),
                            WwUtil.getString(R.string.common_create),
                            WwUtil.getString(R.string.common_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService() && UserManager.hasWechat(new ArrayList<User>(newUsers))) {
                                            GroupSettingEngine.getInstance().checkUserForCreateExternalGroupOnClick(CommonSelectActivity.this, mConversationId, newUsers, new ICommonResultCallback() {
                                                @Override
                                                public void onResult(int i) {
                                                    checkAndTransferContact();
                                                }
                                            });
                                        } else {
                                            checkAndTransferContact();
                                        }
                                    }
                                }
                            });
                    return false;
                }
            } else {
                // 都是内部成员的情况
                return true;
            }
        }

        return true;
    }

    private String getMessageConfirmTipsTitle() {
        // A blank title extra falls back to the default forward confirm title.
        CharSequence title = getIntent().getCharSequenceExtra(SELECT_EXTRA_KEY_TIPS_TITLE);
        if (TextUtils.isEmpty(title)) {
            return WwUtil.getString(R.string.message_forward_confirm_title);
        } else {
            return title.toString();
        }
    }

    private String getMessageConfirmTips() {
        // The tips extra wins. With nothing selected null is returned, and callers read that as no
        // dialog. More than one item joins the first four names with the pause mark and appends
        // the literal suffix when more remain. Example: six items give four names plus the suffix,
        // while exactly four give no suffix because i equals the size.
        CharSequence tips = getIntent().getCharSequenceExtra(SELECT_EXTRA_KEY_TIPS);
        if (!TextUtils.isEmpty(tips)) {
            return tips.toString();
        }
        if (mSelectedList.size() <= 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder(20);
        if (mSelectedList.size() > 1) {
            int i = 0;
            String seperator = "";
            for (i = 0; i < 4 && i < mSelectedList.size(); i++) {
                ContactItem itm = mSelectedList.get(i);
                sb.append(seperator);
                seperator = WwUtil.getString(R.string.common_pause_mark);
                sb.append(itm.getContactListMainText(false));
            }
            if (mSelectedList.size() > i) {
                sb.append("等");
            }
        } else {
            sb.append(mSelectedList.get(0).getContactListMainText(false));
        }
        return sb.toString();
    }

    private boolean checkAndShowMsgForwardConfirm() {
        String tips = getMessageConfirmTips();
        if (tips == null) {
            return false;
        }

        DialogUtil.showCommonDialog(this, getMessageConfirmTipsTitle(), tips,
                3, WwUtil.getString(R.string.common_ok),
                WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WwLog.d("aa", "ddd");
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            transferSelectedContact();
                        }
                    }
                });

        DialogUtil.geCustomDialog().setMessageColor(
                WwUtil.getColor(R.color.custom_dialog_chat_message_color));

        return true;
    }

    private boolean checkAndShowMsgForwardMultiConfirm(boolean isCollectMode) {
        // Builds the data for the multi forward dialog from intent extras. A ResourceKey summary
        // overrides them: image messages replace the single-picture fields, and other types
        // replace the tips text. Empty tips fall back to the joined names of the selection.
        CharSequence tips = getIntent().getCharSequenceExtra(SELECT_EXTRA_KEY_TIPS);

        String forwardSinglePicUrl = getIntent().getStringExtra(SELECT_EXTRA_KEY_FORWARD_SINGLE_PIC_MSG_URL);
        long forwardSinglePicSize = getIntent().getLongExtra(SELECT_EXTRA_KEY_FORWARD_SINGLE_PIC_MSG_SIZE, 0);
        byte[] forwardSinglePicEnkey = getIntent().getByteArrayExtra(SELECT_EXTRA_KEY_FORWARD_SINGLE_PIC_ENCRYPT_ENKEY);
        byte[] forwardSinglePicRandomkey = getIntent().getByteArrayExtra(SELECT_EXTRA_KEY_FORWARD_SINGLE_PIC_ENCRYPT_RANDOMKEY);
        byte[] forwardSinglePicSessionid = getIntent().getByteArrayExtra(SELECT_EXTRA_KEY_FORWARD_SINGLE_PIC_ENCRYPT_SESSIONID);

        String wxaTitle = getIntent().getStringExtra(SELECT_EXTRA_KEY_FORWARD_WXA_TITLE);
        String wxaThumbUrl = getIntent().getStringExtra(SELECT_EXTRA_KEY_FORWARD_WXA_THUMB_URL);
        String wxaThumbFileId = getIntent().getStringExtra(SELECT_EXTRA_KEY_FORWARD_WXA_THUMB_FILE_ID);
        long wxaThumbSize = getIntent().getLongExtra(SELECT_EXTRA_KEY_FORWARD_WXA_THUMB_SIZE, 0);
        byte[] wxaThumbAesKey = getIntent().getByteArrayExtra(SELECT_EXTRA_KEY_FORWARD_WXA_THUMB_AES_KEY);

        boolean isWxa = getIntent().getBooleanExtra(SELECT_EXTRA_KEY_FORWARD_IS_WXA, false);
        boolean isSaas = getIntent().getBooleanExtra(SELECT_EXTRA_KEY_FORWARD_IS_SAAS, false);

        Parcelable msgItemSummary = getIntent().getParcelableExtra(SELECT_EXTRA_KEY_FORWARD_SUMMARY);
        ResourceKey summary = null;
        if (msgItemSummary instanceof ResourceKey)
            summary = (ResourceKey) msgItemSummary;
        if (summary != null) {
            if (MessageItem.isImageMessage(summary.mMessageType)) {
                forwardSinglePicUrl = summary.mValue;
                forwardSinglePicSize = summary.mSize;
                forwardSinglePicEnkey = summary.mEncryptKey;
                forwardSinglePicRandomkey = summary.mRandomKey;
                forwardSinglePicSessionid = summary.mSessionId;
            } else {
                tips = StringUtil.toString(summary.mValue);
            }
        }

        if (TextUtils.isEmpty(tips)) {
            tips = StringUtil.toString(getMessageConfirmTips());
        }
        // OK stores the dialog's input text in this intent, resets mSetResult so that a new result
        // can be written, and sends the selection. Any other button removes a lone single
        // selection through clearSingleSelect.
        final CommonDialogUtil.ICommonDialogCallback callback = new CommonDialogUtil.ICommonDialogCallback() {
            @Override
            public void onDialogButtonClick(CommonDialogUtil.ResultData data) {
                if (data.mResultButton == DialogInterface.BUTTON_POSITIVE) {
                    getIntent().putExtra(SELECT_EXTRA_KEY_FORWARD_INPUT_TEXT,
                            data.getInputMessageBytes());
                    mSetResult = false;
                    transferSelectedContact();
                } else {
                    clearSingleSelect();
                }
            }
        };

        final CommonDialogUtil.Param param = new CommonDialogUtil.Param();
        final List<CommonDialogUtil.Param.PhotoImageKeys> list = new ArrayList<CommonDialogUtil.Param.PhotoImageKeys>();
        StringBuilder nameSb = new StringBuilder();
        List<com.tencent.weworklocal.foundation.model.Conversation> toConversations =
                new ArrayList<com.tencent.weworklocal.foundation.model.Conversation>();
        List<User> toUsers = new ArrayList<User>();
        for (ContactItem item : mSelectedList) {
            switch (item.mType) {
                case 1:
                    String username = item.mUser.getDisplayName();
                    if (!TextUtils.isEmpty(username)) {
                        if (nameSb.length() > 0)
                            nameSb.append(WwUtil.getString(R.string.app_seperator_marker));
                        nameSb.append(username);
                    }
                    // With forward op type 1 each user gets an own image entry. Otherwise all
                    // users share the first entry as one combined avatar group.
                    boolean multi = true;
                    if (mSelecParams != null &&
                            1 == mSelecParams.forwardOpType)
                        multi = false;
                    CommonDialogUtil.Param.PhotoImageKeys selParam = null;
                    if (multi) {
                        selParam = WwUtil.getFirstOne(list);
                        if (selParam == null) {
                            selParam = new CommonDialogUtil.Param.PhotoImageKeys();
                            list.add(selParam);
                        }
                    } else {
                        selParam = new CommonDialogUtil.Param.PhotoImageKeys();
                        list.add(selParam);
                    }
                    selParam.addKey(new ResourceKey(7,
                            item.mUser.getHeadUrl()), multi);
                    // nameSb keeps growing over the loop, so the shared entry's description ends
                    // as the full joined list of user names.
                    selParam.setDesc(nameSb.toString());
                    toUsers.add(item.mUser);
                    break;
                case 3:
                    ConversationItem conversation = item.mConvsationItem;
                    if (conversation == null) {
                        conversation = ConversationEngine.getInstance().getConversationItem(item.getItemId());
                    }
                    if (conversation != null) {
                        // Each conversation gets its own image entry built from its photos, its
                        // group flag and its default photo. It is looked up in the engine when the
                        // item does not carry it.
                        CommonDialogUtil.Param.PhotoImageKeys photoImageKeys = new CommonDialogUtil.Param.PhotoImageKeys(
                                conversation.getPhotoUrlList(),
                                conversation.isGroup(),
                                conversation.getDefaultPhotoResId());
                        photoImageKeys.setConversationID(conversation.getID());
                        photoImageKeys.setDesc(conversation.getName());
                        param.addPhotoImages(photoImageKeys);
                        toConversations.add(conversation.getConversation());
                    }
                    break;
                default:
                    break;
            }
        }

        if (list.size() > 0) {
            param.addPhotoImages(list);
        }
        // With nothing displayable false is returned, and checkAndTransferContact then sends at
        // once without a dialog.
        if (param.getSize() < 1) {
            return false;
        }
        String leftBtnText = WwUtil.getString(R.string.collection_send_cancel);
        // The caller passes its single-select flag as isCollectMode. When true the OK text is the
        // collection send text, otherwise the forward text with the number of image entries.
        String multiSel = isCollectMode ? WwUtil.getString(R.string.collection_send_confirm) :
                String.format(WwUtil.getString(R.string.forward_send_multi_confirm), String.valueOf(param.getSize()));
        param.setTitle(WwUtil.getString(param.getSize() > 1 ? R.string.share_title_multi
                : R.string.wwapi_share_title));
        param.setTextInfo(tips);
        param.setOkText(multiSel);
        param.setCancelText(leftBtnText);

        param.setmWxaThumbUrl(wxaThumbUrl);
        param.setmWxaThumbFileId(wxaThumbFileId);
        param.setmWxaThumbSize(wxaThumbSize);
        if (wxaThumbAesKey != null && wxaThumbAesKey.length > 0)
            param.setmWxaThumbAESKey(wxaThumbAesKey);

        param.setmIsWxa(isWxa);
        param.setmIsSaas(isSaas);
        param.setmWxaTitle(wxaTitle);
        // 会议场景下不支持转发给多人
        if (toUsers.size() > 1 && mSelecParams.isFromMeeting) {
            DialogUtil.showCommonDialog(this,
                    WwUtil.getString(R.string.voip_meeting_not_support_forward_conversation),
                    null,
                    WwUtil.getString(R.string.common_ok), null, null);
            return true;
        }

        final List<User> finalToUsers = toUsers;
        final List<com.tencent.weworklocal.foundation.model.Conversation> finalToConversations = toConversations;
        // The send permission is checked asynchronously, and the dialog opens only for result 0.
        // The method returns true at once, so the caller always waits.
        MessageForwardHelper.getInstance().check(this, toUsers, toConversations, false, new
                IMessageManagerDefine.ICheckSendMessageCallback() {
            @Override
            public void onCheckSendMessage(int result, IMessageManagerDefine.CheckSendMessageResult checkSendMessageResult) {
                if (result == 0) {
                    param.setShowExternalShareTips(needShowExternalShareTips(finalToUsers, finalToConversations));
                    ForwardDialogUtil.show(CommonSelectActivity.this, param, callback);
                }
            }
        });
        return true;
    }

    private boolean needShowExternalShareTips(List<User> toUsers,
            List<com.tencent.weworklocal.foundation.model.Conversation> toConversations) {
        // A forward whose source conversation is a saas conversation never shows the external
        // share tips.
        ConversationItem fromConversationItem = ConversationEngine.getInstance().getConversationItem(mSelecParams.mMsgConvId);
        if (fromConversationItem != null && fromConversationItem.isSaasConversation()) {
            return false;
        }
        return ForwardDialogUtil.needShowExternalShareTips(toUsers, toConversations);
    }

    public void clearSingleSelect() {
        // Only a single selection outside forward op type 1 is cleared. The user then lands back
        // on an empty picker after cancelling the confirm dialog.
        if (mMultiSelectView != null
                && mSelecParams.forwardOpType != 1
                && mSelectedList != null && mSelectedList.size() == 1) {
            mSelectedList.clear();
            mSelectedSet.clear();
            mMultiSelectView.clearContact();
            updateMultiSelectViewShow();
        }
    }

    private boolean shouldShowConfirm() {
        // A confirm is needed when the confirm-type extra is above 0 or when this activity was
        // started with request code 105. With code 105 and no confirm type, checkAndShowDialogTips
        // still ends with false.
        return getIntent()
                .getIntExtra(SELECT_EXTRA_KEY_CONFIRM_TYPE,
                        SelectConfirmType.SELECT_CONFIRM_TYPE_NO_CONFIRM) > 0
                || mActivityRequestCode == REQUEST_SELECT_CONTACT_FOR_CONVERSATION_FARWARD;
    }

    // 返回true，表示需要等待用户作出选择
    private boolean checkAndShowDialogTips() {
        if (shouldShowConfirm()) {
            int confirmType = getIntent().getIntExtra(SELECT_EXTRA_KEY_CONFIRM_TYPE,
                    -1);
            // Op types 0 and -1 count as single select. That value becomes the isCollectMode
            // argument of checkAndShowMsgForwardMultiConfirm.
            boolean isSingleSel = (mSelecParams.forwardOpType == 0) || (mSelecParams.forwardOpType == -1);
            // Both forward types share one dialog. SHARE uses the third-party share flow and
            // SHARE2 the contact share dialog. COLLECT and any other type reach the final return
            // false.
            if (confirmType == SelectConfirmType.SELECT_CONFIRM_TYPE_MESSAGE_FORWARD) {
                return checkAndShowMsgForwardMultiConfirm(isSingleSel);
            } else if (confirmType == SelectConfirmType.SELECT_CONFIRM_TYPE_MESSAGE_SHARE) {
                return checkAndShowThridShareConfirm();
            } else if (confirmType == SelectConfirmType.SELECT_CONFIRM_TYPE_MESSAGE_FORWARD2) {
                return checkAndShowMsgForwardMultiConfirm(isSingleSel);
            } else if (confirmType == SelectConfirmType.SELECT_CONFIRM_TYPE_MESSAGE_SHARE2) {
                return checkAndShowShareConfirm();
            }
        } else {
            // Without a confirm type, scenes 110 to 112 check chat rights unless the current user
            // is group admin or ww248CloudService is on. Scene 107 always checks, and every other
            // scene sends directly.
            if (mSelecParams.mSelectSence == 110
                    || mSelecParams.mSelectSence == 111
                    || mSelecParams.mSelectSence == 112) {
                if (isSelfCurrConversationAdmin()) {
                    return false;
                } else {
                    if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
                        return false;
                    } else {
                        return checkAndShowChatRightsConfirm(2);
                    }
                }
            } else if (mSelecParams.mSelectSence == 104) {
                return false;
            } else if (mSelecParams.mSelectSence == 107) {
                return checkAndShowChatRightsConfirm(1);
            }
        }

        return false;
    }

    private boolean isSelfCurrConversationAdmin() {
        // An unknown conversation counts as not admin.
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(mSelecParams.mConvId);
        if (conversationItem == null) return false;
        return conversationItem.isSelfGroupAdmin();
    }

    private boolean checkAndShowChatRightsConfirm(int opType) {
        // The list takes mUser from each selected item, so non-user items add null entries. For
        // multi-select scene 104 the view's list is used, with mSelectedList as the fallback on
        // error.
        ArrayList<User> users = new ArrayList<User>();
        if (equalsNumber()) {
            try {
                List<ContactItem> ids = mMultiSelectView.getSelectedList();
                for (ContactItem item : ids) {
                    users.add(item.mUser);
                }
            } catch (Exception e) {
                for (ContactItem item : mSelectedList) {
                    users.add(item.mUser);
                }
            }
        } else {
            for (ContactItem item : mSelectedList) {
                users.add(item.mUser);
            }
        }
        // Scene 110 with hidden chat type 3 skips the permission check and sends the users at
        // once.
        if (mSelecParams.mSelectSence == 110
                && EnterpriseManagerEngine.getCurrentCorpInfo().hiddenChatType == 3) {
            User[] selectedResult = new User[users.size()];
            for (int i = 0; i < users.size(); i++) {
                selectedResult[i] = users.get(i);
            }
            setSelectResultByUsers(selectedResult);
            finish();
            return true;
        }

        // The permission check runs asynchronously and the method returns true. Result 0 with no
        // description sends the returned users. Result 0 with a description asks first, and any
        // other result only shows the message.
        ConversationService.getService().checkChatPermission(users, opType,
                new ICheckChatPermissionCallback() {
                    @Override
                    public void onResult(final int result, final String curHiddenChatDesc,
                                         final User[] resultUser) {
                        WwLog.d(TAG, "checkChatPermission()", result, curHiddenChatDesc, resultUser == null ? "null" : resultUser.length);
                        if (result == 0) {
                            if (StringUtil.isNullOrEmpty(curHiddenChatDesc)) {
                                setSelectResultByUsers(resultUser);
                                finish();
                            } else {
                                showChatRigtsConfirmDialog(curHiddenChatDesc, resultUser, true);
                            }
                        } else {
                            showChatRigtsConfirmDialog(curHiddenChatDesc, resultUser, false);
                        }
                    }
                });
        return true;
    }

    private void showChatRigtsConfirmDialog(String msg, final User[] result,
                                            final boolean canDoNext) {
        DialogUtil.showCommonDialog(CommonSelectActivity.this, null, msg,
                WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The users are sent only for the positive button and only when canDoNext.
                        // Otherwise the dialog just closes and the picker stays open.
                        if (which != DialogInterface.BUTTON_POSITIVE || !canDoNext) {
                            return;
                        }
                        setSelectResultByUsers(result);
                        finish();
                    }
                });
    }

    private boolean checkAndShowThridShareConfirm() {
        // The helper decides the return value, that is, whether a dialog is shown. On confirm the
        // result is written and handed to the helper with the dialog data and the forward op type.
        final ContactItem[] items = mSelectedList.toArray(new ContactItem[mSelectedList.size()]);
        return AppInteractHelper.getInstance().handleThirdShareSelectConfirmNew(this, mSelecParams,
                items, new CollectionSendConfirmDialogUtil.ConfirmCallBack2() {
                    @Override
                    public void onCallBack(boolean confirm, CommonDialogUtil.ResultData data) {
                        // 为true的时候表示确定
                        if (confirm) {
                            Intent intent = setSelectResult(items, null);
                            AppInteractHelper.getInstance().handleThirdShareSelect(intent, null,
                                    CommonSelectActivity.this, data,
                                    mSelecParams.forwardOpType);
                            // After sending to more than one target a close-app dialog is offered.
                            // Both answers finish this activity, and declining also opens the main
                            // activity first.
                            if (items != null && items.length > 1) {
                                AppInteractHelper.getInstance().showForceCloseAppDialog(
                                        CommonSelectActivity.this,
                                        WwUtil.getString(R.string.has_sent),
                                        true,
                                        new AppInteractHelper.ICloseAppCallback() {
                                            @Override
                                            public void onResult(boolean isForceCloseApp) {
                                                if (isForceCloseApp) {
                                                    finish();
                                                } else {
                                                    Intent intent = WeworkUtil.getMainActivityIntent(false);
                                                    WwUtil.startActivitySafely(
                                                            CommonSelectActivity.this, intent);
                                                    finish();
                                                }
                                            }
                                        });
                            } else {
                                finish();
                            }
                        }
                    }
                });
    }

    /**
     * Hook for the main text of the share dialog. A null item gives an empty string.
     */
    protected CharSequence formatShareConfirmTips(ContactItem userItem) {
        if (userItem != null) {
            return userItem.getUserMainInfo(false);
        } else {
            return "";
        }
    }

    private boolean checkAndShowShareConfirm() {
        String title = WwUtil.getString(R.string.collection_send_confirm);
        String left = WwUtil.getString(R.string.collection_send_cancel);

        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    transferSelectedContact();
                }
            }
        };

        // Only users (type 1) are collected. The array is sized to the whole selection, so entries
        // after the last user stay null, and items[0] is the first user. With no users false is
        // returned and the caller sends directly.
        ContactItem[] items = null;
        int k = 0;
        for (ContactItem item : mSelectedList) {
            if (item.mType != 1) {
                continue;
            }
            if (items == null) {
                items = new ContactItem[mSelectedList.size()];
            }
            items[k++] = item;
        }
        if (items == null || items.length <= 0) {
            return false;
        }
        CustomInfoDialog dialog = CollectionSendConfirmDialogUtil
                .getCustomedResInfoDialog(
                        this,
                        WwUtil.getString(R.string.wwapi_share_title),
                        title,
                        left,
                        R.layout.sdk_collection_favorite_pop_detail_middle_ellipsize_text_layout,
                        listener);
        CustomInfoDialog.CollectionSendBaseData baseData = null;
        CharSequence mainText = formatShareConfirmTips(items[0]);
        // The select-scene extra 125 shows a card with prefix, name, corp suffix and colour. The
        // colour depends on whether the user's isWeixinXidUser() is true. Any other scene shows
        // plain text.
        if (getIntent().getIntExtra(SELECT_EXTRA_KEY_SELECT_SENCE, 0) == 125) {
            baseData = new CustomInfoDialog.CollectionSendCardData();
            CustomInfoDialog.CollectionSendCardData cardData = (CustomInfoDialog.CollectionSendCardData) baseData;
            cardData.userName = TextUtils.concat(WwUtil.getString(R.string.friends_card_prefix),
                    mainText);
            cardData.userCorpName = items[0].getMainTextSuffix();
            cardData.rightTextColorResId = items[0] == null || items[0].getUser() == null
                    || !items[0].getUser().isWeixinXidUser() ? R.color.outer_name_suffix
                    : R.color.wechat_green_text_color;
            dialog.setCollectionSendCard(cardData);
        } else {
            baseData = new CustomInfoDialog.CollectionSendTxtData();
            CustomInfoDialog.CollectionSendTxtData textData = (CustomInfoDialog.CollectionSendTxtData) baseData;
            textData.txtStr = mainText;
            dialog.setCollectionSendTxt(textData);
        }
        String convName = getIntent().getStringExtra(SELECT_EXTRA_KEY_EXTRA_DATA_STR);
        long convId = getIntent().getLongExtra(SELECT_EXTRA_KEY_EXTRA_DATA_LONG1, 0);
        // The long extra is cast to an int resource id. A known conversation replaces both the
        // photo list and the default head.
        int defaultHeadId = (int) getIntent().getLongExtra(SELECT_EXTRA_KEY_EXTRA_DATA_LONG2,
                R.drawable.common_head);
        ConversationItem convItem = ConversationEngine.getInstance().getConversationItem(convId);
        List<String> urlLists = new ArrayList<String>();
        if (convItem != null) {
            urlLists = convItem.getPhotoUrlList();
            defaultHeadId = convItem.getDefaultPhotoResId();
        } else {
            ConversationItem.updateMemberCache(items, new StringBuilder(), urlLists);
        }

        baseData.headTitle = convName;
        baseData.headImgs = urlLists;
        baseData.headResId = defaultHeadId;
        // Failures while showing are only logged, and the method still returns true, so nothing is
        // sent until a button is pressed.
        try {
            dialog.show();
        } catch (Exception e) {
            WwLog.w("CollectionSendConfirmDialogUtil", "showthirdDialog", e);
        }
        return true;
    }

    @Override
    public void finish() {
        // The cancel result is set before super.finish(). After a successful result it does
        // nothing because mSetResult is true.
        setResultCanceled();
        super.finish();
    }

    private Intent setSelectResultByUsers(User[] users) {
        Intent intent = null;
        // Each user is wrapped as a type 1 ContactItem. A null or empty array returns null and
        // sets no result.
        if (users != null && users.length > 0) {
            ContactItem[] ids = new ContactItem[users.length];
            for (int i = 0; i < users.length; i++) {
                ids[i] = new ContactItem(1, users[i], false);
            }
            intent = setSelectResult(ids, null);
        }
        return intent;
    }

    private Intent setSelectResult(ContactItem[] items, Intent data) {
        final IIntentCallback callback = mSelecParams.intentCallback;
        // An IOnHoldSelectResult callback can end the flow by returning false. Then onFinish runs
        // and the intent is returned without RESULT_OK, so finish() sends a cancel instead.
        if ((callback instanceof SelectFactoryConstant.IOnHoldSelectResult)) {
            if (!((SelectFactoryConstant.IOnHoldSelectResult) callback).onSelectReulst(this, false, false, items)) { // 结束逻辑
                onFinish(items);
                return getIntent();
            }
        }

        try {
            // A nested call and a repeated call both return null. mSetResult allows only one
            // delivered result until a path resets it.
            if (mSetResultLocked)
                return null;
            mSetResultLocked = true;

            if (mSetResult) {
                WwLog.w(TAG, "setSelectResult ignored");
                return null;
            }
            WwLog.w(TAG, "setSelectResult ", items == null ? 0 : items.length);

            Intent intent = getIntent();
            if (intent == null)
                intent = new Intent();
            // The items and any saved bundle are written into this activity's own intent, which is
            // then passed to setResult. The forward input text from a child's data is copied into
            // the result and the source intent.
            intent.putExtra(SELECT_EXTRA_KEY_SELECT_RESULT, items);
            Intent srcIntent = getIntent();
            if (srcIntent != null && srcIntent.hasExtra(SELECT_EXTRA_KEY_KEY_SAVED_DATA)) {
                intent.putExtra(SELECT_EXTRA_KEY_KEY_SAVED_DATA,
                        srcIntent.getBundleExtra(SELECT_EXTRA_KEY_KEY_SAVED_DATA));
            }
            if (data != null) {
                byte[] forwardInputText = data
                        .getByteArrayExtra(SELECT_EXTRA_KEY_FORWARD_INPUT_TEXT);
                intent.putExtra(SELECT_EXTRA_KEY_FORWARD_INPUT_TEXT, forwardInputText);
                if (srcIntent != null) {
                    srcIntent.putExtra(SELECT_EXTRA_KEY_FORWARD_INPUT_TEXT, forwardInputText);
                }
            }
            // The pending callback is skipped when this activity was started with code 105, unless
            // the items came from a child result. The instanceof checks run in order, so a
            // callback that matches several types gets only the first matching form.
            // IOnSelectContactWithOpTypeResult receives the items and the op type as its two
            // parameters.
            if (mActivityRequestCode != REQUEST_SELECT_CONTACT_FOR_CONVERSATION_FARWARD
                    || isOnActivityResult) {
                IIntentCallback cb = mSelecParams.intentCallback;
                if (cb != null) {
                    if (cb instanceof SelectFactory.IOnSelectResult) {
                        ((SelectFactory.IOnSelectResult) cb).onSelectReulst(false, items);
                    } else if (cb instanceof SelectFactory.IOnForwardSelectResult) {
                        ((SelectFactory.IOnForwardSelectResult) cb).onSelectReulst(this, false,
                                mSelecParams.forwardOpType, items);
                    } else if (cb instanceof IOnSelectContactWithOpTypeResult) {
                        ((IOnSelectContactWithOpTypeResult) cb).onCallback(this, items,
                                mSelecParams.forwardOpType);
                    } else {
                        cb.onCallback(this, items);
                    }
                }
            }
            // The input text and the on-current-page flag are copied from the source intent into
            // the result, together with the current forward op type.
            intent.putExtra(SELECT_EXTRA_KEY_FORWARD_INPUT_TEXT,
                    srcIntent.getByteArrayExtra(SELECT_EXTRA_KEY_FORWARD_INPUT_TEXT));
            intent.putExtra(SELECT_EXTRA_KEY_FORWARD_MESSAGE_ON_CURRENT_PAGE,
                    srcIntent.getBooleanExtra(SELECT_EXTRA_KEY_FORWARD_MESSAGE_ON_CURRENT_PAGE,
                            false));
            intent.putExtra(SELECT_EXTRA_KEY_FORWARD_OP_TYPE, mSelecParams.forwardOpType);
            setResult(RESULT_OK, intent);
            mSetResult = true;

            return intent;
        } catch (Exception e) {
            return null;
        } finally {
            mSetResultLocked = false;
        }
    }

    private void setResultCanceled() {
        try {
            if (mSetResultLocked)
                return;
            mSetResultLocked = true;

            if (mSetResult) {
                WwLog.w(TAG, "setResultCanceled ignored");
                return;
            }
            WwLog.w(TAG, "setResultCanceled");

            Intent srcIntent = getIntent();
            // RESULT_CANCELED with the saved bundle is set only when the caller passed saved data.
            // Otherwise the activity's default result applies.
            if (srcIntent != null && srcIntent.hasExtra(SELECT_EXTRA_KEY_KEY_SAVED_DATA)) {
                Intent intent = new Intent();
                intent.putExtra(SELECT_EXTRA_KEY_KEY_SAVED_DATA,
                        srcIntent.getBundleExtra(SELECT_EXTRA_KEY_KEY_SAVED_DATA));
                setResult(RESULT_CANCELED, intent);
            }

            IIntentCallback callback = mSelecParams.intentCallback;
            if (callback != null) {
                // When this activity was started with code 107, the current selection goes to the
                // callback. A null is sent when nothing is selected. For any other code the
                // callback always gets null.
                if (mActivityRequestCode == REQUEST_SELECT_CONTACT_FARWARD_MULTI_SEL) {
                    if (mSelectedList != null && mSelectedList.size() > 0) {
                        callback.onCallback(this,
                                mSelectedList.toArray(new ContactItem[mSelectedList.size()]));
                        mSetResult = false;
                    } else {
                        callback.onCallback(this, (Object[]) null);
                        mSetResult = false;
                    }
                } else {
                    callback.onCallback(this, (Object[]) null);
                }
            }

            // Marks the result as delivered, so later finish or onDestroy calls skip this method.
            mSetResult = true;
        } finally {
            mSetResultLocked = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful child picker under code 105 stores its input text in this intent. The
        // child's items are then delivered as this activity's result and the activity closes.
        if (requestCode == REQUEST_SELECT_CONTACT_FOR_CONVERSATION_FARWARD
                && resultCode == RESULT_OK) {
            if (data.hasExtra(SELECT_EXTRA_KEY_FORWARD_INPUT_TEXT)) {
                getIntent().putExtra(SELECT_EXTRA_KEY_FORWARD_INPUT_TEXT,
                        data.getByteArrayExtra(SELECT_EXTRA_KEY_FORWARD_INPUT_TEXT));
            }
            isOnActivityResult = true;
            ContactItem[] result = SelectFactory.getSelectedResultFromIntent(data);
            setSelectResult(result, data);
            finish();
        } else if (requestCode == REQUEST_SELECT_CONTACT_FARWARD_MULTI_SEL) {
            ContactItem[] rxItems = SelectFactory.getSelectedResultFromIntent(data);
            mSetResult = false;
            setSelectResult(rxItems, data);
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == REQUEST_SELECT_DIAL_PAD_PHONENUM) {
            SuperFragment fragment = getTopFragment();
            if (fragment instanceof PstnContactSelectFragment) {
                PstnContactSelectFragment dialPadFragment = (PstnContactSelectFragment) fragment;
                dialPadFragment.onActivityResult(requestCode, resultCode, data);
                return;
            }
        } else if (requestCode == 113
                && resultCode == RESULT_OK) {
            onSelectDepartmentResult(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onMultiSelectCountChanged(int count) {
        // Every CommonSelectFragment on the back stack updates its top bar, so the count is right
        // on whichever page the user goes back to.
        final int n = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < n; ++i) {
            FragmentManager.BackStackEntry backEntry = getSupportFragmentManager().getBackStackEntryAt(i);
            Fragment f =  getSupportFragmentManager().findFragmentByTag(backEntry.getName());
            if (f instanceof CommonSelectFragment) {
                CommonSelectFragment fg = (CommonSelectFragment) f;
                fg.updateTopBarCount();
            }
        }
    }

    @Override
    public void onRequestBackStackClear() {
        // A request that arrives while the activity is being destroyed is ignored.
        if (mOnDestroy)
            return;
        finish();
    }

    private void onSelectDepartmentResult(Intent data) {
        if (data == null) {
            WwLog.w(TAG, "onSelectDepartmentResult null");
            return;
        }
        try {
            // The chosen departments become the target ids. The member ids come from every
            // selected item, whatever its type. An empty or missing result does nothing, and
            // exceptions are only logged.
            ContactItem[] result = SelectFactory.getSelectedResultFromIntent(data);
            WwLog.w(TAG, "onSelectDepartmentResult size=", result == null ? 0 : result.length);

            if (result == null || result.length == 0) {
                return;
            }

            final long dstDepartIds[] = new long[result.length];
            for (int i = 0; i < result.length; i++) {
                dstDepartIds[i] = result[i].getItemId();
            }

            final long[] memberIDs = new long[mSelectedList.size()];
            for (int i = 0; i < mSelectedList.size(); i++) {
                memberIDs[i] = mSelectedList.get(i).getItemId();
            }

            doBatchMoveMember(memberIDs, dstDepartIds);
        } catch (Exception e) {
            WwLog.w(TAG, "onSelectDepartmentResult err: ", e);
        }
    }

    private void doBatchMoveMember(final long[] memberIDs, final long[] dstDepartIds) {
        if (memberIDs == null || dstDepartIds == null) {
            return;
        }
        WwLog.d(TAG, "doBatchMoveMember():", memberIDs.length, dstDepartIds.length);

        // A progress dialog is shown during the move. Success records a statistic and closes the
        // picker. Failure shows a toast and keeps the selection for another try.
        DialogUtil.showProgress(this, WwUtil.getString(R.string.progressing));
        DepartmentService.getDepartmentService().batchMoveMember(memberIDs,
                dstDepartIds,
                new IDepartmentManagerCallback() {
                    @Override
                    public void onResult(int ret) {
                        WwLog.d(TAG, "doBatchMoveMember() --> onResult()", ret);
                        DialogUtil.dissmissProgress(CommonSelectActivity.this);

                        if (ret == 0) {
                            StatisticsUtil.addCommonRecordByVid(78502577, "contact_moveMember_save", 1);
                            finish();
                        } else {
                            ToastUtil.showLongToastAtMainThread(R.string.batch_move_member_failed);
                        }
                    }
                });
    }

    public boolean isOutFriendAllItemSelected(HashSet<Long> ids) {
        // The union of selected and fixed ids is tested. Example: ids {1, 2, 3}, selected {1} and
        // fixed {2, 3} give true.
        HashSet<Long> allSelected = new HashSet<Long>();
        allSelected.addAll(mSelectedSet);
        allSelected.addAll(mFixSelectedSet);
        return allSelected.containsAll(ids);
    }

    public boolean isWorkmateAllItemSelected(HashSet<Long> ids) {
        // Each set is tested on its own. With the same example, selected {1} and fixed {2, 3} give
        // false, because neither set covers all three ids.
        return mSelectedSet.containsAll(ids) || mFixSelectedSet.containsAll(ids);
    }

    @Override
    public void onFullDeptMemberCacheUpdate(int result) {
        WwLog.d(TAG, "onFullDeptMemberCacheUpdate", result);
    }

    @Override
    public void onForwardOpTypeChanged(CommonSelectFragment.CommonSelectParams params) {
        // The fragment's op type and multi-select flag are copied into the shared params.
        mSelecParams.forwardOpType = params.forwardOpType;
        mSelecParams.mMultiSelect = params.mMultiSelect;
        // 单选与多选切换时清空已选
        if ((mSelecParams.forwardOpType == 1 && mForwardOpType == 0)
                || (mSelecParams.forwardOpType == 0 && mForwardOpType == 1)) {
            if (mMultiSelectView != null) {
                mMultiSelectView.clearContact();
            }
            mSelectedSet.clear();
            mSelectedList.clear();
            refreshData();
            refreshView();
            if (mCurFragment != null) {
                mCurFragment.updateTopBar();
            }
        } else {
            refreshView();
        }
        mForwardOpType = mSelecParams.forwardOpType;
    }

    private void refreshData() {
        // Without mCurFragment, as on the department path, no data is reloaded.
        if (mCurFragment != null) {
            CommonSelectDataSourceHelper.checkAndLoadDataForSelectSence(mSelecParams, mCurFragment,
                    mMailMembers != null && mMailMembers.length > 0);
        }
    }

    @Override
    public void onForwardOpMulSelected(boolean isMulti, ContactItem[] items) {
        // Replaces the selection with the given items. They are filtered against the now empty
        // selection, so only conversation resolution and the contact checks remove any. Each item
        // is added through the normal single-item path with isMulSel false, and the ids are added
        // to mSelectedSet again at the end.
        mSelectedSet.clear();
        mSelectedList.clear();
        if (mMultiSelectView != null) {
            mMultiSelectView.clearContact();
        }
        ArrayList<ContactItem> list = new ArrayList<ContactItem>();
        if (WwUtil.getSize(items) > 0) {
            for (ContactItem item : items) {
                list.add(item);
            }
            for (ContactItem item : filterInitItems(list)) {
                handleContactItemSelectChange(item, true, false);
            }
        }
        updateSelectedSet(mSelectedList, true);
        refreshView();
    }

    @Override
    public boolean isOrientationUser() {
        return mIsOritationToUser;
    }

    public boolean handleContactItemPreSelected(Collection<ContactItem> items, int type, boolean isSelected) {
        // Hook for subclasses. By default it returns false.
        return false;
    }

    /**
     * Values of the confirm-type extra as compared in checkAndShowDialogTips. NO_CONFIRM (-1) and
     * COLLECT (2) have no branch there, so a selection is sent without a dialog unless request
     * code 105 applies.
     */
    public static final class SelectConfirmType {
        public static final int SELECT_CONFIRM_TYPE_NO_CONFIRM = -1;
        public static final int SELECT_CONFIRM_TYPE_MESSAGE_FORWARD = 1;
        public static final int SELECT_CONFIRM_TYPE_MESSAGE_COLLECT = 2;
        public static final int SELECT_CONFIRM_TYPE_MESSAGE_SHARE = 3;
        public static final int SELECT_CONFIRM_TYPE_MESSAGE_FORWARD2 = 4;
        public static final int SELECT_CONFIRM_TYPE_MESSAGE_SHARE2 = 5;
    }

    /**
     * Result callback typed for ContactItem arrays. A null result calls onCancel instead of the
     * result handler.
     */
    public abstract static class IOnSelectContactResult extends IntentCallbackArray<ContactItem> {
        protected WwRichmessage.RichMessage mRichMessage;

        public IOnSelectContactResult() {
            super(ContactItem[].class);
        }

        @Override
        public void onResultInternal(Object[] result) {
            if (result == null) {
                onCancel();
                return;
            }
            super.onResultInternal(result);
        }

        @Override
        public void onCallback(Activity activity, Object[] objects) {
            // Before delegating, the rich message is parsed from the forward input text in the
            // activity's intent. A missing extra or a parse failure is ignored, and the previous
            // value of the field stays.
            try {
                mRichMessage = WwRichmessage.RichMessage
                        .parseFrom(activity.getIntent().getByteArrayExtra(
                                SELECT_EXTRA_KEY_FORWARD_INPUT_TEXT));
            } catch (Exception e) {// NOPMD
                // ignore
            }
            super.onCallback(activity, objects);
        }
    }

    /**
     * Callback that receives the op type together with the contacts. setSelectResult calls it with
     * the items array and the forward op type.
     */
    public abstract static class IOnSelectContactWithOpTypeResult implements IIntentCallback {
        protected WwRichmessage.RichMessage mRichMessage;

        public abstract boolean onSelectReulst(Activity activity, ContactItem[] contacts,
                                               int opType);

        @Override
        public void onCallback(Activity activity, Object... params) {
            try {
                // It needs at least two parameters, a ContactItem array and an Integer. Anything
                // else returns silently. A null items array also fails the instanceof test, so no
                // call is made.
                if (params == null || params.length == 0) {
                    return;
                }

                if (params.length < 2) {
                    return;
                }

                if (!(params[0] instanceof ContactItem[])
                        || !(params[1] instanceof Integer)) {
                    return;
                }

                try {
                    mRichMessage = WwRichmessage.RichMessage
                            .parseFrom(activity.getIntent().getByteArrayExtra(
                                    SELECT_EXTRA_KEY_FORWARD_INPUT_TEXT));
                } catch (Exception e) {// NOPMD
                    // ignore
                }
                // Exceptions thrown by the subclass handler are logged instead of reaching the
                // activity.
                onSelectReulst(activity, (ContactItem[]) params[0], (Integer) params[1]);
            } catch (Exception e) {
                WwLog.w(TAG, "onCallback onSelectReulst err: ", e);
            }
        }
    }

    /**
     * Intent keys, statically imported at the top of the file. The string values, not the constant
     * names, travel in the intent, and some values differ from their names. The always-enabled
     * confirm key, for example, uses "select_extra_key_is_for_attendance". Changing a value breaks
     * every caller that sets it.
     */
    public static class CommonSelectExtraKeys {
        public static final String SELECT_EXTRA_KEY_SELECT_SENCE = "extra_key_select_sense";
        public static final String SELECT_EXTRA_KEY_CONFIRM_TYPE = "extra_key_select_confirm_type";
        public static final String SELECT_EXTRA_KEY_REPORT_SENCE = "extra_key_report_sense";
        /**
         * setSelectResult writes the chosen ContactItem array under this key.
         */
        public static final String SELECT_EXTRA_KEY_SELECT_RESULT = "extra_key_select_result";
        /**
         * A bundle under this key is copied unchanged into both the OK and the cancel result.
         */
        public static final String SELECT_EXTRA_KEY_KEY_SAVED_DATA = "select_extra_key_key_saved_data";
        public static final String SELECT_EXTRA_KEY_FORWARD_MESSAGE_ON_CURRENT_PAGE = "extra_key_forward_message_on_current_page";
        /**
         * Holds the forward dialog's input text. The result paths copy it, and both callback base
         * classes parse it as a rich message.
         */
        public static final String SELECT_EXTRA_KEY_FORWARD_INPUT_TEXT = "select_extra_key_forward_input_text";
        public static final String SELECT_EXTRA_KEY_FORWARD_SUMMARY = "select_extra_key_forward_summary";
        public static final String SELECT_EXTRA_KEY_FORWARD_SINGLE_PIC_MSG_URL = "select_extra_key_forward_single_pic_msg_url";
        public static final String SELECT_EXTRA_KEY_FORWARD_SINGLE_PIC_MSG_SIZE = "select_extra_key_forward_single_pic_msg_size";
        public static final String SELECT_EXTRA_KEY_FORWARD_SINGLE_PIC_ENCRYPT_ENKEY = "select_extra_key_forward_single_pic_encrypt_enkey";
        public static final String SELECT_EXTRA_KEY_FORWARD_SINGLE_PIC_ENCRYPT_RANDOMKEY = "select_extra_key_forward_single_pic_encrypt_randomkey";
        public static final String SELECT_EXTRA_KEY_FORWARD_SINGLE_PIC_ENCRYPT_SESSIONID = "select_extra_key_forward_single_pic_encrypt_sessionid";
        public static final String SELECT_EXTRA_KEY_FORWARD_WXA_TITLE = "select_extra_key_forward_wxa_title";
        public static final String SELECT_EXTRA_KEY_FORWARD_WXA_THUMB_URL = "select_extra_key_forward_wxa_thumb_url";
        public static final String SELECT_EXTRA_KEY_FORWARD_WXA_THUMB_FILE_ID = "select_extra_key_forward_wxa_thumb_file_id";
        public static final String SELECT_EXTRA_KEY_FORWARD_WXA_THUMB_SIZE = "select_extra_key_forward_wxa_thumb_size";
        public static final String SELECT_EXTRA_KEY_FORWARD_WXA_THUMB_AES_KEY = "select_extra_key_forward_wxa_thumb_aes_key";
        public static final String SELECT_EXTRA_KEY_FORWARD_IS_WXA = "select_extra_key_forward_is_wxa";
        public static final String SELECT_EXTRA_KEY_FORWARD_IS_SAAS = "select_extra_key_forward_is_saas";
        public static final String SELECT_EXTRA_KEY_TIPS = "extra_key_select_tips";
        public static final String SELECT_EXTRA_KEY_TIPS_TITLE = "extra_key_select_tips_title";
        public static final String SELECT_EXTRA_KEY_TITLE = "extra_key_select_title";
        public static final String SELECT_EXTRA_KEY_CONVERSATION_ID = "extra_key_select_conver_id";
        public static final String SELECT_EXTRA_KEY_MSG_CONVERSATION_ID = "select_extra_key_msg_conversation_id";
        public static final String SELECT_EXTRA_KEY_MSG_CAN_SEARCH = "select_extra_key_msg_can_search";
        public static final String SELECT_EXTRA_KEY_ITEM_FILTER_TYPE = "extra_key_item_filter_type";
        public static final String SELECT_EXTRA_KEY_INTERRUPT_MULTI_PSTN = "select_extra_key_interrupt_multi_pstn";
        public static final String SELECT_EXTRA_KEY_LOCAL_INTERIOR = "select_extra_key_local_interior";
        public static final String SELECT_EXTR_KEY_MULTI_SELECT = "extra_key_multi_select";
        public static final String SELECT_EXTRA_KEY_ENABLE_WEIXIN_USER = "extra_key_enable_weixin_user";
        public static final String SELECT_EXTR_KEY_SHOW_MULTI_SELECT_BANNER = "extra_key_show_multi_select_banner";
        public static final String SELECT_EXTRA_KEY_SELECT_FROM = "extra_key_select_from";
        public static final String SELECT_EXTRA_KEY_SELECT_DEPARTS = "extra_key_select_departs";

        public static final String SELECT_EXTRA_KEY_FIXED_ITEMS = "select_extra_key_fixed_items";
        public static final String SELECT_EXTRA_KEY_FIXED_ITEM_IDS = "select_extra_key_fixed_item_ids";
        public static final String SELECT_EXTRA_KEY_FIXED_DEPT_IDS = "select_extra_key_fixed_dept_ids";
        public static final String SELECT_EXTRA_KEY_MAX_SELECT_COUNT = "select_extra_key_max_select_count";
        public static final String SELECT_EXTRA_KEY_MAX_SELECT_EXCEED_LIMIT_TEXT = "select_extra_key_max_select_exceed_limit_text";
        public static final String SELECT_EXTRA_KEY_EMAILS = "select_extra_key_emails";
        public static final String SELECT_EXTRA_KEY_SHOW_INVITE_WECHAT = "select_extra_key_show_invite_wechat";
        public static final String SELECT_EXTRA_KEY_SELECT_INIT_DATA = "extra_key_select_init_data";
        public static final String SELECT_EXTRA_KEY_IS_CONFIRM_BTN_ALWAYS_ENABLED = "select_extra_key_is_for_attendance";
        public static final String SELECT_EXTRA_KEY_IS_CONFIRM_BAR_ALWAYS_VISIBLE = "select_extra_key_is_confirm_bar_always_visible";
        public static final String SELECT_EXTRA_KEY_FORWARD_OP_TYPE = "select_extra_key_forward_op_type";
        public static final String SELECT_EXTRA_KEY_IS_FILTER_WECHAT_USER = "select_extra_key_is_filter_wechat_user";
        public static final String SELECT_EXTRA_KEY_IS_FILTER_INTERNAL_CUSTOMER = "select_extra_key_is_filter_internal_customer";
        public static final String SELECT_EXTRA_KEY_FOLDER_NOT_SHOW = "extra_key_folder_not_show";
        public static final String SELECT_EXTRA_KEY_FIX_ME_WHEN_CREATE_NEW_CONV = "select_extra_key_fix_me_when_create_new_conv";
        public static final String SELECT_EXTRA_KEY_MIN_SELECTED_WHEN_CREATE_NEW_CONV = "select_extra_key_min_selected_count_when_create_new_conv";
        public static final String SELECT_EXTRA_KEY_IS_SHOW_CREATE_CONVERSATION_FROM_SYSTEM_ITEM = "select_extra_key_is_show_create_conversation_from_system_item";
        public static final String SELECT_EXTRA_KEY_IS_SHOW_CREATE_CONVERSATION_FROM_MAIL_MEMBER_ITEM = "select_extra_key_is_show_create_conversation_from_mail_member_item";
        public static final String SELECT_EXTRA_KEY_IS_SERIAL_FORWARD = "select_extra_key_is_serial_forward";
        public static final String SELECT_EXTRA_KEY_IS_MULTI_SELECT_VIEW_ICON_CHECKED = "select_extra_key_is_multi_select_view_icon_checked";
        public static final String SELECT_EXTRA_KEY_NEED_USER_FILTER = "select_extra_key_need_user_filter";
        public static final String SELECT_EXTRA_KEY_SEARCH_DATA_MODEL = "select_extra_key_search_data_model";
        public static final String SELECT_EXTRA_KEY_FILTER_TYPE_FOR_OUT_FRIENDS = "select_extra_key_filter_type_for_out_friends";
        public static final String SELECT_EXTRA_KEY_DISABLED_ITEM_IDS = "select_extra_key_disabled_item_ids";
        public static final String SELECT_EXTRA_KEY_IS_ONLY_MULTI_CONV = "select_extra_key_is_only_multi_conv";
        public static final String SELECT_EXTRA_KEY_FIXED_ITEM_BY_INVITE_ID = "select_extra_key_fixed_item_by_invite_id";
        public static final String SELECT_EXTRA_KEY_IS_SHOW_SAVE_TO_CLOUD_DISK_ITEM = "select_extra_key_is_show_save_to_cloud_disk_item";
        public static final String SELECT_EXTRA_KEY_INDEX_TITLE = "select_extra_key_index_title";
        public static final String SELECT_EXTRA_KEY_EMPTY_DRAWABLE_RES = "select_extra_key_empty_drawable_res";
        public static final String SELECT_EXTRA_KEY_EMPTY_DESC_TEXT = "select_extra_key_empty_desc_text";
        public static final String SELECT_EXTRA_KEY_IS_SHOW_CIRCLE_CORP_FOLDER = "select_extra_key_is_show_circle_corp_folder";
        public static final String SELECT_EXTRA_KEY_IS_OUT_GROUP_CONV_ITEM_ENABLED = "select_extra_key_is_out_group_conv_item_enabled";
        public static final String SELECT_EXTRA_KEY_IS_NEED_LOAD_FRAMEWORK_AUTO = "select_extra_key_is_need_load_framework_auto";
        public static final String SELECT_EXTRA_KEY_IS_SHOW_FRAMEWORK_FOLDER = "select_extra_key_is_show_framework_folder";
        public static final String SELECT_EXTRA_KEY_IS_SHOW_FREQUENT_HEADER_TITLE = "select_extra_key_is_show_frequent_header_title";
        public static final String SELECT_EXTRA_KEY_IS_SHOW_GROUP_CONV_FOLDER = "select_extra_key_is_show_group_conv_folder";
        public static final String SELECT_EXTRA_KEY_IS_SHOW_STAR_CONTACT_FOLDER = "select_extra_key_is_show_star_contact_folder";
        public static final String SELECT_EXTRA_KEY_IS_SHOW_IMPORTANT_CONTACT_FOLDER = "select_extra_key_is_show_important_contact_folder";
        public static final String SELECT_EXTRA_KEY_IS_SHOW_VIP_FOLDER = "select_extra_key_is_show_vip_folder";
        public static final String SELECT_EXTRA_KEY_IS_SHOW_WECHAT_FRIEND_FOLDER = "select_extra_key_is_show_wechat_friend_folder";
        public static final String SELECT_EXTRA_KEY_IS_SHOW_CLOUD_DISK_FOLDER = "select_extra_key_is_show_cloud_disk_folder";
        public static final String SELECT_EXTRA_KEY_IS_SHOW_WORKMATE_FOLDER = "select_extra_key_is_show_workmate_folder";
        public static final String SELECT_EXTRA_KEY_IS_SHOW_TODO_ADD = "select_extra_key_is_show_todo_add";
        public static final String SELECT_EXTRA_KEY_IS_NEED_OUT_FRIEND_FOLDER = "select_extra_key_is_need_out_friend_folder";
        public static final String SELECT_EXTRA_KEY_OUT_FRIEND_FOLDER_WARNING_TEXT = "select_extra_key_out_friend_folder_warning_text";
        public static final String SELECT_EXTRA_KEY_FORWARD_DOC_DISCUSS_TITLE = "select_extra_key_forward_doc_discuss_title";
        public static final String SELECT_EXTRA_KEY_FORWARD_DOC_DISCUSS_CONTENT = "select_extra_key_forward_doc_discuss_content";
        public static final String SELECT_EXTRA_KEY_FORWARD_IS_DOC_DISCUSS = "select_extra_key_forward_is_doc_discuss";
        public static final String SELECT_EXTRA_KEY_FORWARD_OP_CAN_CHANEGE = "select_extra_forward_op_can_change";
        public static final String SELECT_EXTRA_KEY_FORWARD_OP_HIDDEN = "select_extra_key_forward_op_hidden";
        public static final String SELECT_EXTRA_KEY_MIN_SELECTED_COUNT = "select_extra_key_min_selected_count";
        public static final String SELECT_EXTRA_KEY_REDENVLOP_SINGLE_VALUE = "select_extra_key_redenvlop_single_value";
        public static final String SELECT_EXTRA_KEY_SELECT_INIT_CONV_IDS = "select_extra_key_select_init_conv_ids";
        public static final String SELECT_EXTRA_KEY_SELECT_INIT_IDS = "select_extra_key_select_init_ids";
        public static final String SELECT_EXTRA_KEY_SELECT_INIT_DEPT_IDS = "select_extra_key_select_init_dept_ids";
        public static final String SELECT_EXTRA_KEY_FORWARD_PARAM = "select_extra_key_forward_param";
        public static final String SELECT_EXTRA_KEY_ON_SELECT_RESULT = "select_extra_key_on_select_result";
        public static final String SELECT_EXTRA_KEY_ON_SPECIAL_ITEM_CLICK_LISTENER = "select_extra_key_on_special_item_click_listener";
        public static final String SELECT_EXTRA_KEY_WECHAT_INVITE_BUNDLE = "select_extra_key_wechat_invite_bundle";
        public static final String SELECT_EXTRA_KEY_IS_SHOW_CREATE_NEW_CONVERSATION_ITEM = "select_extra_key_is_show_create_new_conversation_item";
        public static final String SELECT_EXTRA_KEY_IS_SHOW_INNER_SERVICE = "select_extra_key_is_show_inner_service";
        public static final String SELECT_EXTRA_KEY_IS_SHOW_SHARE_TO_BBS = "select_extra_key_is_show_share_to_bbs";
        public static final String SELECT_EXTRA_KEY_MULTI_SELECT_LIST_VIEW_TYPE = "select_extra_key_multi_select_list_view_type";
        public static final String SELECT_SHOW_FIXED_ICON_RES_ID = "show_fixed_icon_res_id";
        public static final String SELECT_EXTRA_KEY_NEED_RESORT_BY_AZ = "select_extra_key_need_resort_by_az";
        public static final String SELECT_EXTRA_KEY_OUT_FRIEND_TYPE = "select_extra_key_out_friend_type";
        public static final String SELECT_EXTRA_KEY_LOAD_DEPARTMENT_AUTO_SKIP_ROOT = "select_extra_key_load_department_auto_skip_root";
        public static final String SELECT_EXTRA_KEY_IS_SHOW_ALL_SELECT_BTN = "select_extra_key_is_show_all_select_btn";
        public static final String SELECT_EXTRA_KEY_IS_SHOW_ALL_SELECT_BTN_FORCE = "select_extra_key_is_show_all_select_btn_force";
        public static final String SELECT_EXTRA_KEY_IS_OUT_CAN_SORT_BY_CROP = "select_extra_key_is_out_can_sort_by_crop";
        public static final String SELECT_EXTRA_KEY_IS_SHOW_GROUP_SEND_PRESONAL = "slect_extra_key_is_show_group_send_persenal";
        public static final String SELECT_EXTRA_KEY_WARNING_REMOVE_FIXED_ITEM = "select_extra_key_warning_remove_fixed_item";
        public static final String SELECT_EXTRA_KEY_NEED_CONVERT_TO_CLOUND = "select_extra_key_need_convert_to_cloud";
        public static final String SELECT_EXTRA_KEY_EXTRA_DATA_STR = "extra_key_extra_data_str";
        public static final String SELECT_EXTRA_KEY_EXTRA_DATA_LONG1 = "extra_key_extra_data_long1";
        public static final String SELECT_EXTRA_KEY_EXTRA_DATA_LONG2 = "extra_key_extra_data_long2";
        public static final String SELECT_EXTRA_KEY_SCENE = "extra_key_scene";
        /**
         * This key and several below use upper-case or mixed-case values, so callers must match
         * the case exactly.
         */
        public static final String SELECT_EXTRA_KEY_IS_ORITATION_TO_USER = "SELECT_EXTRA_KEY_IS_ORITATION_TO_USER";
        public static final String SELECT_EXTRA_KEY_ID_FROM_MEETING = "select_extra_key_id_from_meeting";
        public static final String SELECT_EXTRA_KEY_INDEX_PAGE_DATA_SOURCE_TYPE = "select_extra_key_index_page_data_source_type";
        public static final String SELECT_EXTRA_KEY_MAX_CONTAINS_FIXED_ID = "select_extra_key_max_contains_fixed_id";
        public static final String SELECT_EXTRA_KEY_IS_DISABLE_GROUP_CONV_SELECT_WECHAT_USER = "select_extra_key_is_disable_group_conv_select_wechat_user";
        public static final String SELECT_EXTRA_KEY_AZ_INDEX_VISIBLE_LIMIT = "select_extra_key_az_index_visible_limit";
        public static final String SELECT_EXTRA_KEY_CONFIRM_BTN_TEXT_NORMAL = "select_extra_key_confirm_btn_text_normal";
        public static final String SELECT_EXTRA_KEY_CONFIRM_BTN_TEXT_WITH_COUNT = "select_extra_key_confirm_btn_text_with_count";
        public static final String SELECT_EXTRA_KEY_IS_MERGE_FORWARD = "select_extra_key_is_merge_forward";
        public static final String SELECT_EXTRA_KEY_IS_FROM_MESSAGE_LIST_MULTI_SELECT_FORWARD = "select_extra_key_is_from_message_list";
        public static final String SELECT_EXTRA_KEY_IS_AT_PERSON = "select_extra_key_is_at_person";
        public static final String SELECT_EXTRA_KEY_IS_WEDRIVE = "select_extra_key_is_wedrive";
        public static final String SELECT_EXTRA_KEY_forceHideGroupConversationFolder = "SELECT_EXTRA_KEY_forceHideGroupConversationFolder";
        public static final String SELECT_EXTRA_KEY_forceHideGroupConversationFolderOnly = "SELECT_EXTRA_KEY_forceHideGroupConversationFolderOnly";
        public static final String SELECT_EXTRA_KEY_isMutliSelectWhenCreateNewConversation = "SELECT_EXTRA_KEY_isMutliSelectWhenCreateNewConversation";
        public static final String SELECT_EXTRA_KEY_isSupportChooseGroupMember = "SELECT_EXTRA_KEY_isSupportChooseGroupMember";
        public static final String SELECT_EXTRA_KEY_SHOW_CONV_FOLDER = "select_extra_key_show_conv_folder";
        public static final String SELECT_EXTRA_KEY_isHideAllSelectBtnWhenAllSelected = "SELECT_EXTRA_KEY_isHideAllSelectBtnWhenAllSelected";
        public static final String SELECT_EXTRA_KEY_SHOW_TIPS_FORWARD_TO_EXTERNAL_FOLDER = "select_extra_key_show_tips_forward_to_external_folder";
        public static final String SELECT_EXTRA_KEY_SHOW_TIPS_EXTERNAL_FORWARD_TO_INNER_FOLER = "select_extra_key_show_tips_external_forward_to_inner_folder";
        public static final String SELECT_EXTRA_KEY_IS_ALLOW_AT_ALL = "SELECT_EXTRA_KEY_IS_ALLOW_AT_ALL";
        public static final String SELECT_EXTRA_KEY_IS_DEPARTMENT_CAN_BE_SELECTED = "select_extra_key_is_department_can_be_selected";
        public static final String SELECT_EXTRA_KEY_IS_SELECT_DEPARTMENT_CHILDREN_WEDIRVE = "select_extra_key_is_select_department_children_wedrive";
        public static final String SELECT_EXTRA_KEY_IS_CAN_SHOW_MEETINGTIPS = "select_extra_key_is_can_show_meetingtips";
        public static final String SELECT_EXTRA_KEY_MULTI_SELECT_VIEW_STATE = "select_extra_key_multi_select_view_state";
        public static final String SELECT_EXTRA_KEY_IS_MULTI_SELECT_VIEW_SHOW_BOTTOM = "select_extra_key_is_multi_select_view_show_bottom";
        public static final String SELECT_EXTRA_KEY_IS_MULTI_SELECT_VIEW_SHOW_BOTTOM_NOTIFY_TIPS = "select_extra_key_is_multi_select_view_show_bottom_notify_tips";
        public static final String SELECT_EXTRA_KEY_BOTTOM_ACTION_BAR_STATE = "select_extra_key_bottom_action_bar_state";
        public static final String SELECT_EXTRA_KEY_BOTTOM_MULTI_SELECT_TITLE_STATE = "select_extra_key_bottom_multi_select_title_state";
        public static final String SELECT_EXTRA_KEY_USERS_INIT = "select_extra_key_users_init";
        public static final String SELECT_EXTRA_KEY_IS_SUPPORT_SEARCH = "select_extra_key_is_support_search";
        public static final String SELECT_EXTRA_KEY_USER_FILTER = "select_extra_key_user_filter";
        public static final String SELECT_EXTRA_KEY_IS_SELECT_DEPARTMENT_CHILDREN = "select_extra_key_is_select_department_children";
    }
}
