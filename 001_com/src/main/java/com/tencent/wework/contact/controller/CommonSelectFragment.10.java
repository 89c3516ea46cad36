package com.tencent.wework.contact.controller;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXEntryActivity;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.intent.IIntentCallback;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FragmentUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.ContactManager;
import com.tencent.wework.contact.model.DataSearchHelper;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Silences the lint check on fragment construction for this class.
 */
@SuppressLint("ValidFragment")
public class CommonSelectFragment extends SuperFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, FragmentUtil.IBackStackFragment, TopBarView.IOnButtonClickedListener,
        TopBarView.IOnTopBarDoubleClickedListener, CommonSelectAdapter.ICommonSelectChangedCallback,
        CommonSelectConstants, IOnInterruptItemClickDelegate, DataSearchHelper.IDataSearchResultCallback {
    /**
     * mSelectParams is read without null checks in selection and scene tests, so it must be
     * assigned before any of them run.
     */
    protected CommonSelectParams mSelectParams = null;
    protected CommonSelectAdapter mDataAdapter = null;

    private String mGroupName;
    private int mGroupPersonNum;
    private Handler mHandler;
    /**
     * Set when a selection comes from the select-all button. It is cleared only once a batch
     * reaches the handler.
     */
    private boolean isClickAllSelect = false;
    /**
     * Flipped once per select-all batch that reaches the handler.
     */
    private boolean mIsAllSelected = false;

    @Override
    public void onItemSelectChangedChange() {
        updateTopBar();
    }

    @Override
    public void onTPFEvent(String topic, int msgCode, int arg1, int arg2, Object obj) {
        super.onTPFEvent(topic, msgCode, arg1, arg2, obj);
        // Only message code 111 on this topic refreshes the list. The adapter may still be null if
        // the event arrives before setup.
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

    /**
     * Hides the index title dialog when run. The private constructor keeps creation inside this
     * class.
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
     * A null item is logged and ignored.
     */
    private void doDepartmentItemSelected(ContactItem item, boolean isMultiSelected) {
        WwLog.d("CommonSelectFragment", "doDepartmentItemSelected()", null == item, isMultiSelected);
        if (null == item) {
            return;
        }
        doDepartmentItemSelectedById(item.getItemId(), isMultiSelected);
    }

    /**
     * ids may be reassigned by the scene-124 filter, so later checks use the filtered array.
     */
    private void doDepartmentItemSelectedById(long[] ids, final boolean isMultiSelected) {
        // In scene 124 the ids are filtered before the limit check, so the check and the lookup
        // see only the remaining ids.
        if (isMultiSelected && mSelectParams.mSelectSence == 124) {
            // 提前过滤已选中的成员
            ids = mDataAdapter.filterSelectedUserIds(ids);
        }
        // 超出可选数量上限时提示
        if (isMultiSelected && mDataAdapter.isExceedMaxSelect(mSelectParams.mSelectSence, null != ids ? ids : new long[0])) {
            // Only these scenes record the over-limit statistic. Every scene gets the toast and
            // returns without looking up users.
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
                    // On a lookup error nothing is selected and nothing is shown to the user,
                    // apart from the log entry.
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
                    // The cross-deploy rules apply only when this delegate flag is on. Otherwise
                    // every user goes straight to the validity and chat-permission checks.
                    if (WwUtil.IWWUTIL_DELEGATE.ww246ServerCrossdeploy()) {
                        ConversationItem conv = null;
                        // -1 means no conversation. conv then stays null, and the create-group
                        // wording is chosen below.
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
                                    // This inspects the items already selected in the adapter, not
                                    // the incoming users. One out-friend among them is enough to
                                    // exclude cross-deploy users from this whole batch.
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

                            // Scenes 111 and 112 always exclude cross-deploy users while the flag
                            // is on.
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
                        // An excluded cross-deploy user is only counted. It is neither added to
                        // the selection nor named in the permission warning.
                        if (isDisableForCrossDeploy && EnterpriseManagerEngine.isOtherCrossDeploy(user)) {
                            notChoiceOtherCount++;
                        } else {
                            item = new ContactItem(1, user, false);
                            boolean isContactItemValid = isContactItemValid(item);
                            // Only the DirectChat result counts as allowed. The second argument is
                            // true unless the picker was opened from a meeting.
                            boolean canDirectChat = ContactManager.checkChatPermissionSync(user, !mSelectParams.isFromMeeting) == ContactManager.ChatPermissionCheckResult.DirectChat;
                            if (isContactItemValid && canDirectChat) {
                                contactItems.add(item);
                            } else {
                                WwLog.w("CommonSelectFragment", "doDepartmentItemSelectedById 无法全选选中", user.toStringVidName(), "isContactItemValid", isContactItemValid, "canDirectChat", canDirectChat);
                                // At most four names go into the warning. Further rejected users
                                // are still excluded but are not named.
                                if (chatPermissionWarnCount < 4) {
                                    warnStr.append(user.getDisplayName()).append("，");
                                    chatPermissionWarnCount++;
                                }
                            }
                        }
                    }

                    // The permission dialog appears only when no user could be selected. If at
                    // least one user is accepted, the rejected ones are dropped silently and only
                    // logged.
                    if (contactItems.size() == 0 && warnStr.length() > 0) {
                        // Each accepted name is followed by a full-width comma, so dropping the
                        // last character removes only the trailing separator: "A，B，" becomes
                        // "A，B". This runs only when warnStr is non-empty, so the end index is
                        // never negative.
                        StringBuilder builder = new StringBuilder(warnStr.substring(0, warnStr.length() - 1));
                        String msg = String.format(WwUtil.getString(mSelectParams.isFromMeeting ? R.string.no_chat_permission_meeting : R.string.no_chat_permission), builder.toString());
                        DialogUtil.showCommonDialog(getActivity(), null, msg, WwUtil.getString(R.string.common_ok), null);
                        return;
                    }
                    // This check runs only after the permission check above. The cross-deploy
                    // dialog therefore appears only when every returned user was excluded as
                    // cross-deploy. A mix of cross-deploy and valid users keeps the valid ones
                    // without any tip.
                    if (notChoiceOtherCount == users.length && !TextUtils.isEmpty(crossDeployTips.toString())) {
                        DialogUtil.showCommonDialog(getActivity(), null, crossDeployTips.toString(), WwUtil.getString(R.string.common_ok), null);
                        return;
                    }
                    // If pre-selection handling consumes the items, nothing is posted and the
                    // select-all flags are left untouched.
                    if (handleContactItemPreSelected(contactItems, 2))
                        return;
                    // The select-all state flips only when the batch is about to be delivered. The
                    // earlier returns leave both isClickAllSelect and mIsAllSelected as they were.
                    if (isClickAllSelect) {//全选按钮点击后切换全选状态
                        mIsAllSelected = !mIsAllSelected;
                    }
                    isClickAllSelect = false;
                    // The adapter is not updated here. The list goes to mHandler as message 100,
                    // with arg1 set to 1 for multi-select and 0 otherwise.
                    Message message = new Message();
                    message.what = 100;
                    message.obj = contactItems;
                    message.arg1 = isMultiSelected ? 1 : 0;
                    mHandler.sendMessage(message);
                }
            });
        } else {
            ToastUtil.showToast("当前部门无成员", 2000);
        }
    }

    private void onSelectWXConv() {
        List<DialogListData> options = new ArrayList<DialogListData>();
        options.add(new DialogListData(WwUtil.getString(R.string.red_envelope_invite_from_wx), R.string.red_envelope_invite_from_wx));
        options.add(new DialogListData(WwUtil.getString(R.string.conversation_invite_directly), R.string.conversation_invite_directly));
        DialogUtil.showListDialog(getActivity(), null, options, new CustomListDialog.IListDialogItemClickLisener() {

            @Override
            public void onListItemClick(DialogListData data) {
                // A null choice closes the dialog without action.
                if (null == data) return;
                int itemId = data.mItemId;
                if (itemId == R.string.conversation_invite_directly) {
                    // Both invite options set the same flag value before starting their flow and
                    // record the same statistic.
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

    /**
     * Defaults to true. Scene 117 always returns false. Scene 126 returns true only in
     * multi-select mode with filter bit 32 set.
     */
    protected boolean isSelectDeparmentChildren() {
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

    /**
     * Always false.
     */
    private boolean isApplychatForAlll() {
        return false;
    }

    private boolean isExternalConversationFolder(int departId) {
        // True only for these two folder ids.
        if (998 == departId || 999 == departId) {
            return true;
        }
        return false;
    }

    /**
     * True only when every bit of compare is set in filterType. For example, 48 & 32 == 32 gives
     * true, while 16 & 32 == 0 gives false. A compare of 0 is always true.
     */
    static boolean isFilterType(int filterType, int compare) {
        return (filterType & compare) == compare;
    }

    /**
     * Subclass hook. The default supplies no conversation.
     */
    protected ConversationItem.ConversationID getNickNameConversaionID() {
        return null;
    }

    /**
     * Subclass hook. The top-bar count is off by default.
     */
    protected boolean isTopBarCountEnabled() {
        return false;
    }

    /**
     * Subclass hook that does nothing by default.
     */
    protected void onSearchFilterChagned(String filterString) {
    }

    /**
     * Subclass hook. By default the search key is cleared on item click.
     */
    protected boolean shouldClearSearchKeyOnItemClick() {
        return true;
    }

    public static class CommonSelectParams implements Cloneable {

        /**
         * Values for isSelectDepartmentChildren. NotSet is its default.
         */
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
        public boolean mSelectCanSearchNet = true;
    }

}
