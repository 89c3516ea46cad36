package com.tencent.wework.contact.controller;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.intent.PendingMethod;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FragmentUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EmptyView;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.DataSearchHelper;
import com.tencent.wework.contact.model.DepartmentManager;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.login.saas.LoginSaasParm;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICheckPartyInUnitCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact selection list that checks each click in turn (scene rules, fixed selections, limits,
 * phone and login checks) before toggling an item or opening a department or folder.
 */
@SuppressLint("ValidFragment")
public class CommonSelectFragment extends SuperFragment
    implements View.OnClickListener,
    AdapterView.OnItemClickListener,
    FragmentUtil.IBackStackFragment,
    TopBarView.IOnButtonClickedListener,
    TopBarView.IOnTopBarDoubleClickedListener,
    CommonSelectAdapter.ICommonSelectChangedCallback,
    CommonSelectConstants,
    IOnInterruptItemClickDelegate,
    DataSearchHelper.IDataSearchResultCallback
{
    protected SuperListView mContactListView = null;
    protected CommonSelectAdapter mDataAdapter = null;

    protected ICommonFragmentSelectCallback mSelectCallback = null;
    protected CommonSelectParams mSelectParams = null;

    /**
     * 10 is only the initial capacity, not a limit on results.
     */
    protected List<ContactItem> mSearchResultList = new ArrayList<ContactItem>(10);

    protected boolean mInSearchModel = false;

    protected EmptyView mEmptyTextView = null;

    private List<ContactItem> mContactItemList;
    private IOnInterruptItemClickDelegate mInterruptDelegate;

    private String[] mMailMembers = null;

    public interface ICommonFragmentSelectCallback
    {
        void onFragmentSelectChange(CommonSelectFragment fragment, ContactItem item, boolean select);

        void onFragmentBatchSelectChange(List<ContactItem> items, boolean select);
    }

    protected int mOutFriendType;

    private void loadMailMemberContacts()
    {
        // Null or empty input returns before progress is shown, so the empty view is not shown in
        // that case either.
        if(null == mMailMembers || mMailMembers.length <= 0)
            return;

        showProgress("");

        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService()
                .GetUserByMailAddress(mMailMembers, new IGetUserByIdCallback()
        {
            @Override
            public void onResult(int errorcode, User []users)
            {
                // The error code is not checked; only a non-empty users array decides between the
                // list and the empty view. Progress is dismissed on both branches.
                if(null != users && users.length > 0)
                {
                    List<ContactItem> items = new ArrayList<ContactItem>();
                    for(User user : users)
                    {
                        items.add(new ContactItem(1, user, false));
                    }

                    filterAndUpdateAdapter(items);
                    onUpdateIndexList();

                    // The list is rebuilt from what the adapter holds after
                    // filterAndUpdateAdapter, so the count and rows follow the adapter's list, not
                    // the raw users returned.
                    items.clear();
                    items.addAll(mDataAdapter.getAllContactList());

                    // With no contacts left in the adapter, no select-all entry is added and
                    // mContactItemList is left as it was.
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
        mDataAdapter.updateDataList(mSearchResultList);
        mDataAdapter.setLargPadding(false);
    }

    @Override
    public boolean onInterruptItemClick(ContactItem item, int position, long id)
    {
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
        // Position is reassigned above, so the anonymous callbacks below cannot capture it; they
        // use this copy, which is already adjusted for the header offset.
        final int finalPosition = position;
        ContactItem item = (ContactItem) mDataAdapter.getItem(position);

        // Scene 123 rejects external users before any other check, including the header check.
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

        // Out-friend users are ignored unless the cloud service allows external contacts, the user
        // is a group corp friend, or the scene is a VoIP one.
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
            if(!mSelectParams.mMultiSelect && (mSelectParams.mSelectSence == 108 || mSelectParams.mSelectSence == 124))
                ToastUtil.showToast(R.string.comm_contact_select_fixed, 0);

            WwLog.log(Log.INFO, "CommonSelectFragment", "isItemSelectedFixed & CONTACT_TYPE_DEPARTMENT");
            return;
        }

        // The delegate is asked only after the fixed, header, pre-selected and out-friend checks,
        // so it never sees clicks those checks already consumed.
        if(onInterruptItemClick(item, position, id))
        {
            WwLog.log(Log.INFO, "CommonSelectFragment", "onInterruptItemClick");
            return;
        }

        WwLog.i("CommonSelectFragment", "type", item.mType, "itemId", item.getItemId());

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
                                    // The select-all flag changes only when the check succeeds.
                                    // The department opens whatever the error code or the allow
                                    // value.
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
                // This is read before any change, so !isSelected means the click adds the item.
                // The limit and phone checks below apply only to adding, and removing always
                // passes them.
                boolean isSelected = mDataAdapter.isItemSelected(position);
                if (!checkAddMultiForwardValid(item, mDataAdapter.getSelectedItems(), !isSelected))
                {
                    WwLog.log(Log.INFO, "CommonSelectFragment", "checkAddMultiForwardValid");
                    return;
                }

                // The limit blocks only additions; a selected item can still be cleared when the
                // count is at or over the maximum.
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

                if (107 == mSelectParams.mSelectSence || (104 == mSelectParams.mSelectSence && isMultiPstnEnabled())) {
                    if(!isSelected) {
                        User user = item.getUser();
                        // Group member rows may carry no user, so only the multi-call permission
                        // check applies to them.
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
                            // The empty and non-mobile number checks run only when isMobileBlank
                            // is false.
                            if (!ua.isMobileBlank()) {
                                if (TextUtil.isNullOrEmptyWithTrim(item.getMobile())) {
                                    ToastUtil.showToast(R.string.multi_pstn_contact_select_empty_phone, 0);
                                    return;
                                }
                                if (PstnContactSelectAdapter.sNonMobileFilter.filter(item)) {
                                    ToastUtil.showToast(R.string.multi_pstn_contact_select_invalid_phone, 0);
                                    return;
                                }
                            }
                        }
                    }
                } else if (104 == mSelectParams.mSelectSence) {
                    if (!isSelected) {
                        ConversationEngineDefine.UserAbstract ua = ConversationEngineDefine.UserAbstract.getTemp(item.getUser());
                        if (ua.isHideMobile()) {
                            // In single-call scene 104 a hidden number goes to the VoIP path
                            // instead; the fragment closes only if that path reports true.
                            VoipUtil.pstnToVoipCallHideNumberForUser(getActivity(), ua.getUserId(), new com.tencent.wework.multitalk.model.Callback<Boolean>() {
                                @Override
                                public void call(Boolean param) {
                                    if (param) finish();
                                }
                            });
                            return;
                        }

                        if (!ua.isMobileBlank() && TextUtil.isNullOrEmptyWithTrim(item.getMobile())) {
                            ToastUtil.showToast(R.string.pstn_contact_select_empty_phone, 0);
                            return;
                        }
                    }
                }

                // Out friends need a successful SaaS login first; any non-zero result drops the
                // click with no message.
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
            // Early returns skip this log, and it is written before any of the asynchronous
            // callbacks above have run.
            WwLog.log(Log.INFO, "CommonSelectFragment", "onItemClick end");
        }
    }

    private void handleOpenExternalConversationFolder(final ContactItem item) {
        // Without the cloud service flag this does nothing, not even the login check.
        if(WwUtil.IWWUTIL_DELEGATE.ww248CloudService())
        {
            LoginSaasManager.getInstance().checkSaasLoginWithSence(getActivity(), getLoginSaasParamSence(item), new LoginSaasManager.ISaasLoginCallback() {
                @Override
                public void onResult(int result, int saasCode, String errorStr, LoginSaasParm param) {
                    if (result != 0) {
                        return;
                    }
                    // A clone is used so that the title set here does not change this fragment's
                    // own parameters.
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

    private void openExternalConvergeFolder() {
        CommonSelectParams params = mSelectParams.clone();
        params.mSelectSence = 100;
        params.mSelectTitle = WwUtil.getString(R.string.exteranl_folder);
        openDepartment(null, 999, params);
    }

    public boolean checkAddMultiForwardValid(final ContactItem contactItem, final List<ContactItem> selectedItems, final boolean addOrRemove)
    {
        if (mSelectParams.forwardOpType == 1)
        {
            // An invalid conversation is rejected whether it is being added or removed.
            if (isInvalidConvForMultiForward(contactItem))
            {
                return false;
            }

            // The limit is 9 items already selected: with 9 selected, adding a tenth shows the
            // dialog, while removing is never blocked here.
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

    private boolean isInvalidConvForMultiForward(final ContactItem item)
    {
        // Null counts as invalid; only conversation rows (type 3) are checked for send validity,
        // and all other types pass.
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

    private void onGroupSelectAll(ContactItem item)
    {
        // The clicked item's current state decides the new state for every row, so the batch
        // toggles together rather than per row.
        final boolean isSelect = mDataAdapter.isItemSelected(item);

        final List<ContactItem> list = mDataAdapter.getAllContactList();
        List<ContactItem> changeImList = new ArrayList<ContactItem>();

        for (ContactItem contactItem : list)
        {
            mDataAdapter.selectItem(contactItem, !isSelect);

            // Type 4 rows are toggled in the adapter but left out of the callback batch.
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
     * This form is null-safe; isVoip below is not and expects mSelectParams to be set.
     */
    private boolean isPstnOrVoip() {
        return  (null != mSelectParams && (104 == mSelectParams.mSelectSence ||
                107 == mSelectParams.mSelectSence
                || 110 == mSelectParams.mSelectSence
                || 111 == mSelectParams.mSelectSence
                || 112 == mSelectParams.mSelectSence));
    }

    private boolean isVoip() {
        return (110 == mSelectParams.mSelectSence
                || 111 == mSelectParams.mSelectSence
                || 112 == mSelectParams.mSelectSence);
    }

    /**
     * Order: PSTN/VoIP limit, forward limit, the activity's custom text, the activity's positive
     * max count, then the scene's default maximum.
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

    protected void onSpecialItemClick(long cmd)
    {
        // The callback travels with the activity's intent; the page closes only when it returns
        // true.
        SelectFactory.IOnItemClick callback = (SelectFactory.IOnItemClick)PendingMethod.obtainPendingCallback(getActivity().getIntent(), "select_extra_key_on_special_item_click_listener");
        if (null != callback)
        {
            if (callback.onItemClick(getActivity(), cmd))
            {
                finish();
            }
        }
    }

    protected void openDepartment(Department department, int type, long lastCliskItemId, String selectTitle, int offet)
    {
        // Nested pages get the interrupt delegate when one is set, so they intercept clicks the
        // same way this page does.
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

}
