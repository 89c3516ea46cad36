/*
 * Builds the parameter object for the shared contact picker used to choose to-do participants, and
 * tracks which users a to-do should currently show. All static getParam overloads funnel into the
 * eight-argument version. That version picks the picker's landing page from the conversation type,
 * and it seeds the fixed and preselected contacts. getParamForMeeting adds cloud-service and
 * group-conversation flags on top of it. Each instance keeps three candidate lists (server config,
 * restored draft and explicit selection) plus fixed users, and a State value decides which one
 * getUserList returns. A draft or an automatic server update never replaces an explicit selection.
 */
package com.tencent.wework.enterprise.todo.controller;

import androidx.annotation.NonNull;

import com.google.common.primitives.Longs;
import com.veltevio.wxwork.R;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.CommonSelectFragment;
import com.tencent.wework.contact.controller.SelectFactoryConstant;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.msg.config.WwMsgConfig;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;
import java.util.List;

public class ToDoSelectUserHelper {
    /**
     * These caps are passed to the picker as mMaxSelectCount. getParam shows maxCount - 1 in the
     * over-limit text, so a cap of 51 reads as 50 to the user.
     */
    public static final int MAX_TODO_SELECT_COUNT = 51;
    public static final int MAX_CALENDAR_SELECT_COUNT = 10000 + 1; //加上自己

    /**
     * Decides which user list getUserList returns. It starts as EMPTY and changes only through the
     * setters below.
     */
    private State state = State.EMPTY;
    private List<User> serverConfigUsers;
    private List<User> draftSavedUsers;
    private List<User> selectedUsers;
    /**
     * Users from the server list whose remote id is in fixedUserIds; getUserList merges them into
     * the selected and draft lists. Stays null until setServerConfigUser receives a non-null id
     * array.
     */
    private List<User> fixedUsers = null;
    private long[] fixedUserIds = null;

    /**
     * Default picker: multi-select, capped at MAX_TODO_SELECT_COUNT, no group folder, and the
     * current account as the fixed item, reached through the four-argument overload.
     */
    public static CommonSelectFragment.CommonSelectParams getParam(long convId, List<User> selectUsers) {
        return getParam(convId, selectUsers, false, MAX_TODO_SELECT_COUNT);
    }

    /**
     * Same as the default, but shows the group-conversation folder and allows picking group
     * members, with the current account as the fixed item.
     */
    public static CommonSelectFragment.CommonSelectParams getParam(long convId,
                                                                   List<User> selectUsers,
                                                                   boolean isFromMeeting) {
        return getParam(convId, selectUsers, false,
                MAX_TODO_SELECT_COUNT, true, isFromMeeting, new long[]{MK.service(IAccount.class).getCurrentVid()}, false);
    }

    public static CommonSelectFragment.CommonSelectParams getParam(long convId,
                                                                   List<User> selectUsers,
                                                                   boolean isSingle,
                                                                   int maxCount,
                                                                   boolean isShowGroupFolder,
                                                                   boolean isFromMeeting,
                                                                   boolean enterListAllSelect) {
        // Passes the current account's vid as the only fixed item id.
        return getParam(convId, selectUsers, isSingle, maxCount, isShowGroupFolder, isFromMeeting, new long[]{MK.service(IAccount.class).getCurrentVid()}, enterListAllSelect);
    }

    public static CommonSelectFragment.CommonSelectParams getParam(long convId,
                                                                   List<User> selectUsers,
                                                                   boolean isSingle,
                                                                   int maxCount,
                                                                   boolean isShowGroupFolder,
                                                                   boolean isFromMeeting,
                                                                   boolean enterListAllSelect,
                                                                   boolean isFromMeetingExtract) {
        // Builds the normal parameters first, then overwrites isFromMeeting with
        // isFromMeetingExtract, so that value is the one the picker receives.
        CommonSelectFragment.CommonSelectParams commonSelectParams = getParam(convId, selectUsers, isSingle, maxCount, isShowGroupFolder, isFromMeeting, new long[]{MK.service(IAccount.class).getCurrentVid()}, enterListAllSelect);
        commonSelectParams.isFromMeeting = isFromMeetingExtract;
        return commonSelectParams;
    }

    public static CommonSelectFragment.CommonSelectParams getParam(long convId,
                                                                   List<User> selectUsers,
                                                                   boolean isSingle,
                                                                   int maxCount,
                                                                   boolean isShowGroupFolder,
                                                                   boolean isFromMeeting,
                                                                   long[] fixedItemIds,
                                                                   boolean enterListAllSelect) {
        CommonSelectFragment.CommonSelectParams p = new CommonSelectFragment.CommonSelectParams();
        p.mSelectSence = 100;
        // With no conversation (convId zero or negative) the picker opens on recent contacts. With
        // a conversation it tries to open on that conversation's members, and stays on recent
        // contacts if the conversation is not found.
        if (convId > 0) {
            p.indexPageDataSourceType = SelectFactoryConstant.IndexDataType.RecentContact.ordinal();
            ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(convId);
            if (conversationItem != null) {
                // 1: group conversation
                if (conversationItem.getConversationType() == 1) {
                    p.indexPageDataSourceType = SelectFactoryConstant.IndexDataType.GroupMember.ordinal();
                    p.mIndexDataTitleCustomed = WwUtil.getString(R.string.todo_group_mem);
                    List<ConversationItem.ConversationSimpleMember> filterAppAndRobotList = conversationItem.getMemberFilterAppAndRobot();
                    // filterFlag stays true unless some member is neither forbidden nor the
                    // current user. For example, a group of the user plus one external contact
                    // keeps it true, and the picker falls back to recent contacts because nobody
                    // on the member page could be picked.
                    boolean filterFlag = true;
                    for (ConversationItem.ConversationSimpleMember simpleMember : filterAppAndRobotList) {
                        if (!isForbidenMember(simpleMember) && !simpleMember.isSelf()) {
                            filterFlag = false;
                            break;
                        }
                    }

                    if (filterFlag) {
                        p.indexPageDataSourceType = SelectFactoryConstant.IndexDataType.RecentContact.ordinal();
                    }

                // 0: single conversation
                } else if (conversationItem.getConversationType() == 0) {
                    p.indexPageDataSourceType = SelectFactoryConstant.IndexDataType.GroupMember.ordinal();
                    p.mIndexDataTitleCustomed = WwUtil.getString(R.string.todo_conv_mem);
                    // If the member from getFirstMember(false) is null, external or a
                    // customer-service account, the picker falls back to recent contacts.
                    if (isForbidenMember(conversationItem.getFirstMember(false))) {
                        p.indexPageDataSourceType = SelectFactoryConstant.IndexDataType.RecentContact.ordinal();
                    }
                }
            }
        } else {
            p.indexPageDataSourceType = SelectFactoryConstant.IndexDataType.RecentContact.ordinal();
        }
        p.isShowPopupAnim = true;
        p.isShowFrameworkFolder = true;
        p.isShowGroupConvFolder = isShowGroupFolder;
        p.isSupportChooseGroupMember = isShowGroupFolder;
        p.isNeedOutFriendFolder = false;
        p.isNeedResortByAz = true;
        p.azIndexVisibleLimit = 20;
        p.mMaxSelectCount = maxCount;
        p.mMaxIsCotainsFixedIds = false;
        // The displayed limit leaves out one slot, e.g. maxCount 51 shows 50.
        p.mMaxSelectExceedLimitText = WwUtil.getString(R.string.meeting_select_max_limit_txt, p.mMaxSelectCount - 1);
        p.mMultiSelect = true;
        p.title = WwUtil.getString(R.string.todo_select_contact);

        p.mSelectFixedItemIds = fixedItemIds;
        // Single mode hides the multi-select view and sets isConfirmBtnAlwaysEnabled; mMultiSelect
        // above stays true.
        if (isSingle) {
            p.multiSelectViewState = SelectFactoryConstant.MultiSelectViewState.Invisible.ordinal();
            p.isConfirmBtnAlwaysEnabled = true;
        }
        p.isNeedLoadFrameworkAuto = false;
        p.mItemFilterType = 64;
        // Group-folder mode adds the 0x400 bit to the base value 64 (0x40), giving 0x440.
        if (isShowGroupFolder) {
            p.mItemFilterType |= 0x400;
        }
        p.mIsShowConversationFolder = false;
        p.mConvId = convId;
        p.isDepartmentCanBeSelected = true;
        p.isSelectDepartmentChildren = 1;

        // Preselected users are converted to ContactItem. A null list leaves selectedContacts
        // unset.
        if (selectUsers != null) {
            ArrayList<ContactItem> contactItemList = ContactItem.toArray(selectUsers, ContactItem.UserToContactItem);
            if (null != contactItemList) {
                p.selectedContacts = contactItemList.toArray(new ContactItem[selectUsers.size()]);
            }
        }

        p.isDepartmentCanBeSelected = true;
        p.isShowAllSelectBtn = true;

        return p;
    }

    public static CommonSelectFragment.CommonSelectParams getParam(long convId, List<User> selectUsers,
                                                                   boolean isSingle,
                                                                   int maxCount) {
        return getParam(convId, selectUsers, isSingle, maxCount, false, true, new long[]{MK.service(IAccount.class).getCurrentVid()}, false);
    }

    public static CommonSelectFragment.CommonSelectParams getParamForMeeting(long convId, List<User> selectUsers,
                                                                             boolean isSingle,
                                                                             int maxCount,
                                                                             boolean isShowGroupFolder,
                                                                             boolean isFromMeeting,
                                                                             boolean enterListAllSelect,
                                                                             boolean isFromMeetingExtract) {
        // Builds on the eight-argument meeting variant, then overwrites isFromMeeting with
        // isFromMeetingExtract and sets mIsDisableGroupConvSelectWechatUser.
        CommonSelectFragment.CommonSelectParams params = getParamForMeeting(convId, selectUsers, isSingle, maxCount, isShowGroupFolder, isFromMeeting, new long[]{MK.service(IAccount.class).getCurrentVid()}, enterListAllSelect);
        params.isFromMeeting = isFromMeetingExtract;
        params.mIsDisableGroupConvSelectWechatUser = true;
        return params;
    }

    public static CommonSelectFragment.CommonSelectParams getParamForMeeting(long convId, List<User> selectUsers,
                                                                             boolean isSingle,
                                                                             int maxCount,
                                                                             boolean isShowGroupFolder,
                                                                             boolean isFromMeeting,
                                                                             long[] fixedItemIds,
                                                                             boolean enterListAllSelect) {
        CommonSelectFragment.CommonSelectParams params = getParam(convId, selectUsers, isSingle, maxCount, isShowGroupFolder, isFromMeeting, fixedItemIds, enterListAllSelect);
        // When the cloud-service switch is on, the 0x40 bit set in getParam is cleared, so 64
        // becomes 0 and 0x440 becomes 0x400. Results are then marked for cloud conversion and
        // isFromMeeting is forced true. Otherwise isOutGroupConvEnabled is set to false.
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            params.mItemFilterType &= ~0x40;
            params.mNeedConvertToCloud = true;
            params.isFromMeeting = true;
        } else {
            params.isOutGroupConvEnabled = false;
        }
        return params;
    }

    /**
     * A null member, an external contact or a customer-service vid counts as not pickable from the
     * member page.
     */
    private static boolean isForbidenMember(ConversationItem.ConversationSimpleMember member) {
        if (member == null) {
            return true;
        }
        boolean isXiaowei = WwMsgConfig.isCustomerServiceVid(member.getUserId());
        return member.isExternal() || isXiaowei;
    }

    /**
     * Array form of getUserList, in the same order; never null.
     */
    public @NonNull
    User[] getUserArray() {
        List<User> userList = getUserList();
        return userList.toArray(new User[userList.size()]);
    }

    /**
     * Reads the list for the current state and falls through when that list is null. Selected and
     * draft lists get the fixed users appended through join, so fixed users come back even if they
     * were removed from the selection. The server list already contains them and is returned as
     * stored, not copied. If nothing matches, it returns the server list or a new empty list.
     */
    public @NonNull
    List<User> getUserList() {
        if (state == State.USER_SELECTED && selectedUsers != null) {
            return join(selectedUsers, fixedUsers);
        }
        if (state == State.SERVER_CONFIG && serverConfigUsers != null) {
            return serverConfigUsers;
        }
        if (state == State.DRAFT_RESTORED && draftSavedUsers != null) {
            return join(draftSavedUsers, fixedUsers);
        }

        return serverConfigUsers == null ? new ArrayList<User>(0) : serverConfigUsers;
    }

    /**
     * Stores the server users and, when fixedUserIds is non-null, keeps those users whose remote
     * id is in the array. If userList is null, iterating it throws inside the try, which leaves
     * the old fixed fields untouched, but serverConfigUsers is still set. Only an automatic call
     * (isAuto) moves the state to SERVER_CONFIG, and never over an explicit selection.
     */
    public void setServerConfigUser(boolean isAuto, List<User> userList, long[] fixedUserIds) {
        try {
            if (fixedUserIds != null) {
                List<User> fixedUserList = new ArrayList<>();
                for (User user : userList) {
                    if (Longs.contains(fixedUserIds, user.getRemoteId())) {
                        fixedUserList.add(user);
                    }
                }
                this.fixedUserIds = fixedUserIds;
                this.fixedUsers = fixedUserList;
            }
        } catch (Exception e) {
        }
        serverConfigUsers = userList;
        if (!isAuto) {
            return;
        }
        if (state == State.USER_SELECTED) {
            return;
        }
        state = State.SERVER_CONFIG;
    }

    public long[] getFixedUserIds() {
        return fixedUserIds;
    }

    /**
     * A draft is applied only from EMPTY or DRAFT_RESTORED. Once server config or a user choice is
     * in place, the draft is discarded and not stored.
     */
    public void setDraftSavedUser(List<User> users) {
        if (state == State.USER_SELECTED) {
            return;
        }
        if (state == State.SERVER_CONFIG) {
            return;
        }

        state = State.DRAFT_RESTORED;
        draftSavedUsers = users;
    }

    /**
     * An explicit choice always wins and blocks later draft and automatic server updates.
     */
    public void setSelectedUser(List<User> users) {
        state = State.USER_SELECTED;
        selectedUsers = users;
    }

    /**
     * Matches on remote id rather than object identity and skips null entries. A null list or a
     * null user gives false.
     */
    static boolean containsByVid(List<User> users, User user) {
        if (users == null || user == null) {
            return false;
        }
        for (User u : users) {
            if (u == null) {
                continue;
            }

            if (user.getRemoteId() == u.getRemoteId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new list: every user of a in order, then each user of b whose remote id is not in
     * a. For example, a=[1,2] and b=[2,3] give [1,2,3]. Entries of b are not checked against each
     * other, so b=[3,3] adds 3 twice. If one side is null the result copies the other; if both are
     * null it is empty.
     */
    static List<User> join(List<User> a, List<User> b) {
        List<User> list = new ArrayList<>();

        if (a == null) {
            if (b != null) {
                list.addAll(b);
            }
            return list;
        }

        if (b == null) {
            if (a != null) {
                list.addAll(a);
            }
            return list;
        }

        list.addAll(a);
        for (User user : b) {
            if (!containsByVid(a, user)) {
                list.add(user);
            }
        }
        return list;
    }

    /**
     * The source getUserList reads. USER_SELECTED is reached only through setSelectedUser and is
     * never left.
     */
    enum State {
        EMPTY,
        DRAFT_RESTORED,
        SERVER_CONFIG,
        USER_SELECTED,
    }
}
