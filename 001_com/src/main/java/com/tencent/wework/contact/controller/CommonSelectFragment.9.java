package com.tencent.wework.contact.controller;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.luggage.util.CollectionsUtil;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FragmentUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.CommonSelectDataSourceHelper;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.ContactManager;
import com.tencent.wework.contact.model.DataSearchHelper;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.login.saas.LoginSaasParm;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetPartyAllVidCallback;
import com.tencent.weworklocal.foundation.model.User;
import java.util.Collection;
import java.util.List;

/**
 * 通用选人，可用于新建群聊或者添加成员或者转发聊天记录选择成员和部门，选人页公用
 */
@SuppressLint("ValidFragment")
public class CommonSelectFragment extends SuperFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, FragmentUtil.IBackStackFragment,
        TopBarView.IOnButtonClickedListener,
        TopBarView.IOnTopBarDoubleClickedListener, CommonSelectAdapter.ICommonSelectChangedCallback,
        CommonSelectConstants,
        IOnInterruptItemClickDelegate, DataSearchHelper.IDataSearchResultCallback {
    protected CommonSelectAdapter mDataAdapter = null;
    protected ICommonFragmentSelectCallback mSelectCallback = null;
    protected CommonSelectParams mSelectParams = null;
    /**
     * While true, a successful pick also exits search mode.
     */
    protected boolean mInSearchModel = false;

    private void onSingleItemSelected(final Integer position) {
        final ContactItem item = (ContactItem) mDataAdapter.getItem(position);
        if (item != null) {

            // Header rows are only section titles and never toggle.
            if (item.isListHeaderContact()) {
                return;
            }

            WwLog.log(Log.DEBUG, "CommonSelectFragment", "itemType", item.mType, "itemId", item.getItemId(), "onSingleItemSelected position", position);

            // These external-user checks run before the selection state is read, so they also stop
            // an already selected external user from being unselected.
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
            // Read once; every later branch toggles the row to the opposite of this value,
            // including the async SaaS callback.
            final boolean isItemSelected = mDataAdapter.isItemSelected(position.intValue());

            // Gets the target state, true when this tap would select the row.
            if (!checkAddMultiForwardValid(item, mDataAdapter.getSelectedItems(), !isItemSelected)) {
                return;
            }

            // The limit is checked only when adding, so unselecting is always allowed.
            if (!isItemSelected && mDataAdapter.isExceedMaxSelect(mSelectParams.mSelectSence)) {
                ToastUtil.showToast(getExceedMaxSelectTipString(), 3);
                return;
            }
            if (item.mType == 2) {

                // Without child expansion, or without mIsSelectDepartmentChildrenWedrive, the
                // department is toggled as a single row and no guide dialog is shown.
                if (!isSelectDeparmentChildren() || !mSelectParams.mIsSelectDepartmentChildrenWedrive) {
                    mDataAdapter.selectItem(position.intValue(), !isItemSelected);

                    if (mSelectCallback != null) {
                        mSelectCallback.onFragmentSelectChange(this, item, !isItemSelected);
                    }
                    return;
                }

                // Once the guide flag is set, department rows toggle directly. Before that,
                // unselecting goes straight through and selecting goes through the guide dialog
                // first.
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

                // A true result means the pre-select hook consumed the tap, so nothing is toggled.
                if (handleContactItemPreSelected(WwUtil.toList(item), item.mType)) {
                    return;
                }

                //外部联系人需先通过SaaS登录校验
                if (item.mType == 1 && item.isOutFriend()) {
                    // The check runs asynchronously, and the row is toggled only in the callback
                    // when result is 0. Any other result leaves the selection unchanged, with no
                    // message from this code.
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
        // The flag is stored before the dialog shows, so cancelling still counts as shown. Only
        // the positive button selects the department.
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

        // True only when no conversation id is given (-1), WeChat filtering is off, and either
        // nothing is selected yet or the single selected row is this one being unselected.
        // Example: one row selected, and the user taps that same row, so it still counts as the
        // first pick.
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
        if (mSelectParams.isFromMeeting && item.getUser() != null && item.getUser().isWeixinXidUser()
                && !com.tencent.wework.foundation.logic.ContactService.getService().IsContactAdded(item.getUser().getRemoteId())) {
            DialogUtil.showCommonDialog(getContext(), null, WwUtil.getString(R.string.wechat_voip_not_friend_not_support),
                    WwUtil.getString(R.string.common_ok), null);
            return;
        }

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
        // The corp does not allow external friends and this user is from another corp. They can
        // still be picked only if already a member of conversation mConvId, matched by cloud vid
        // against the user's remote id or the SaaS user's remote id.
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

            boolean isSelectFriend = EnterpriseManagerEngine.isOtherCrossDeploy(item.mUser);
            // For scene 100 the branches are tried in order: meeting first, then a cross-deploy
            // conversation, then an external one, and only then the mixing rule. stringId is read
            // only when showTips is set.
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
                            // With mConvId -1 the create-group text is used, otherwise the
                            // add-member text.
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
        // Chat permission is checked only for type 1 items and never in scene 129.
        if (item.mType == 1 && mSelectParams.mSelectSence != 129) {
            if (isApplychatForAlll()) {
                // On this path only RequestChatApply stops the tap, and it is skipped when filter
                // type 1 is set. The apply dialog is keyed by item id here, but by the user's
                // remote id below.
                if (ContactManager.checkChatPermissionSync(item.getUser()) == ContactManager.ChatPermissionCheckResult.RequestChatApply &&
                        !isFilterType(mSelectParams.mItemFilterType, 1)) {
                    ContactDetailActivity.showChatApplyDialog(getActivity(), false, item.getItemId());
                    WwLog.log(Log.INFO, "CommonSelectFragment", "showChatApplyDialog isApplychatForAlll");
                    return;
                }
            } else {
                ContactManager.ChatPermissionCheckResult result = getClickedUserCheckChatPermission(item);
                // Deny is ignored when filter type 1 is set, but RequestChatApply below still
                // stops the tap either way.
                if (result == ContactManager.ChatPermissionCheckResult.Deny &&
                        !isFilterType(mSelectParams.mItemFilterType, 1)) {
                    String title = getString(R.string.no_chat_permission_ios);
                    // The resource is a format string that takes the user's name.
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

        if (item.mType == 3) {
            if (mSelectParams.isFromMeeting && item.getConvsationItem() != null && !item.getConvsationItem().isExternalConversation()
            && !item.getConvsationItem().isSingle()) {
                DialogUtil.showCommonDialog(getContext(),
                        WwUtil.getString(R.string.voip_meeting_not_support_forward_conversation),
                        null,
                        WwUtil.getString(R.string.common_ok), null, null);
                return;
            }
            // The meeting check uses flags (false, true). A single chat that passes it in scene
            // 102 still meets the general check below with (true, false).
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
            User otherUser = ConversationEngine.getOtherUser(item.mConvsationItem);
            if (ContactManager.checkChatPermissionSync(otherUser, true, false)
                    == ContactManager.ChatPermissionCheckResult.RequestChatApply) {
                ContactDetailActivity.showChatApplyDialog(getActivity(), false, otherUser.getRemoteId());
                return;
            }
        }

        // The row is only toggled after every check above has passed. The callback, leaving search
        // mode and clearing the key follow in that order.
        mDataAdapter.selectItem(position.intValue(), !isItemSelected);

        if (mSelectCallback != null) {
            mSelectCallback.onFragmentSelectChange(this, item, !isItemSelected);
        }

        // Leaving search mode right after a pick returns the user to the full list.
        if (mInSearchModel) {
            onSearchModeBackClicked();
        }

        if (shouldClearSearchKeyOnItemClick()) {
            clearSearchKey();
        }
    }

    /**
     * Another-side cross-deploy members and this side's external friends may not be selected
     * together. A user who is neither can always be added, and so can anyone when the selection is
     * empty. Selected rows without a user are skipped, and out-friend status is only read when the
     * user is not cross-deploy.
     */
    private boolean checkMemberCanAdd2List(User user) {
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

    /**
     * Collects the item ids of all contact rows and hands them to the array overload. A null or
     * empty list does nothing.
     */
    private void doOutFriendItemSelectedById(boolean isSelect) {
        List<ContactItem> outItems = mDataAdapter.getAllContactList();
        if (outItems != null && outItems.size() > 0) {
            long[] ids = new long[outItems.size()];
            for (int i = 0; i < outItems.size(); i++) {
                ids[i] = outItems.get(i).getItemId();
            }
            doDepartmentItemSelectedById(ids, isSelect);
        }
    }

    /**
     * Same id collection as the out-friend variant, over the same full contact list.
     */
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

    /**
     * Returns true to stop the tap. A MemberSelectAdapter decides alone, so the activity hook is
     * not consulted when it passes. Otherwise a CommonSelectActivity host decides. With neither,
     * the tap proceeds.
     */
    protected boolean handleContactItemPreSelected(final Collection<ContactItem> contactItems,
                                                   final int itemType) {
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

    /**
     * Single toggles report the row and its new state. Batch changes report a list with one shared
     * state.
     */
    public interface ICommonFragmentSelectCallback {
        void onFragmentSelectChange(CommonSelectFragment fragment, ContactItem item, boolean isSelect);

        void onFragmentBatchSelectChange(List<ContactItem> items, boolean isSelect);
    }

    private void doDepartmentItemSelectedById(long deptId, final boolean isSelect) {
        WwLog.d("CommonSelectFragment", "doDepartmentItemSelectedById()", deptId, isSelect);
        // Ids of 0 or below are ignored, so neither the cache nor the fetch is touched.
        if (deptId <= 0) {
            return;
        }
        // The cache is updated before the asynchronous member fetch starts. The fetched vids go to
        // the array overload with the same isSelect, and the error code is not read.
        UserInfo.updateDeptSelectStateCache(deptId);
        UserInfo.getFullUserIdsByDepartmentId(deptId, new IGetPartyAllVidCallback() {
            @Override
            public void onResult(int error, long[] vids) {
                doDepartmentItemSelectedById(vids, isSelect);
            }
        });
    }
}
