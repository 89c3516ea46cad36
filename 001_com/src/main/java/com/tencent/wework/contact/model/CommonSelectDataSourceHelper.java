/*
 * Builds the contact lists, section index titles, fixed header items and selection limits that the
 * common contact picker shows for each numeric select scene. checkAndLoadDataForSelectSence is the
 * entry point. It picks a loader by scene, and the loader gathers users or conversations from the
 * conversation, group-setting, attendance or friend engines. The loader then hands a list and
 * index titles to an ISelectContactCallback, which puts the scene's header items in front and
 * pushes everything into the fragment. The recent-contact, VoIP add-member and outside-friend
 * loaders also store their result in two static fields shared across calls, so whichever of them
 * finishes last defines the cached list. The other static methods test special item ids, count
 * fixed selections and maximums, and decide whether one item may be selected under a params
 * object's filter bits.
 */
package com.tencent.wework.contact.model;

import android.util.Log;

import com.veltevio.wxwork.R;
import com.tencent.tccsync.PinYinMatch;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.CommonSelectActivity;
import com.tencent.wework.contact.controller.CommonSelectFragment;
import com.tencent.wework.contact.controller.SelectFactoryConstant;
import com.tencent.wework.enterprise.attendance.controller.AttendanceEngine;
import com.tencent.wework.enterprise.mail.controller.Lists;
import com.tencent.wework.enterprise.mail.controller.Sets;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.msg.model.IUserAbstract;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.weworklocal.common.utils.AccountUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetRecentSelectedUsersCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.CorpGroupService;
import com.tencent.weworklocal.foundation.model.ConversationMember;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;
import com.tencent.weworklocal.friends.model.FriendDataHelper;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Static-only helper: every field and method is static and the nested interfaces carry no state,
 * so the class is never instantiated for its data.
 */
public final class CommonSelectDataSourceHelper {
    private static final String TAG = "CommonSelectDataSourceHelper";

    /**
     * Last list produced by getRecentContacts, getContactListForVoipAddMember or
     * getSupportOutFriendContacts; it stays null until one of them finishes, and
     * checkAndPreLoadRecentContacts treats null or empty as not loaded yet.
     */
    private static List<ContactItem> mRecentContacts;
    /**
     * Section titles that belong to mRecentContacts; every writer replaces both fields together,
     * so the pair describes the same load.
     */
    private static List<String> mContactIndexList;

    /**
     * Receives a finished contact list and its index titles. Producers here may pass an empty
     * index list, a null one (attendance report), or null for both when recent contacts are read
     * from a cache that has never been filled.
     */
    public interface ISelectContactCallback {
        void onContactUpdated(List<ContactItem> list, List<String> indexList);
    }

    /**
     * Warms the recent-contact cache without a listener, and only when both login checks pass and
     * nothing is cached. After a load that produced at least one contact, repeated calls start no
     * new request.
     */
    public static void checkAndPreLoadRecentContacts() {
        if (AccountHelper.isGrandLogin() && AccountHelper.isCurrentProfileLogin()) {
            if (mRecentContacts == null || mRecentContacts.size() <= 0) {
                getRecentContacts(null);
            }
        }
    }

    /**
     * Loads recent contacts with isOnlyShowCorpContacts false, so outside friends are kept when
     * the corp allows them.
     */
    public static void getRecentContacts(ISelectContactCallback callback) {
        getRecentContacts(false, callback);
    }
    
    /**
     * Asks the department service for recently selected users and turns the answer into
     * section-labelled ContactItems. The listener can be called twice: once from the service
     * callback with the fresh lists after they replace the cache, and once after the request is
     * issued with whatever the cache holds at that moment (both null if no load has finished yet).
     * Callers must cope with null lists and with being refreshed.
     */
    public static void getRecentContacts(final boolean isOnlyShowCorpContacts, final ISelectContactCallback calback) {
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().GetRecentSelectedUsers(new IGetRecentSelectedUsersCallback() {
            @Override
            public void onResult(int errcode, Object[] extras) {
                Log.d("rio", "RecentSelectedUsers error:" + errcode);
                try {
                    // Outside friends are kept only when the caller did not ask for corp contacts
                    // only and the enterprise allows them; otherwise each user must pass
                    // isCurrentEnterpriseUser.
                    boolean isShowOutFriend = !isOnlyShowCorpContacts && EnterpriseManagerEngine.isCorpAllowOutFriend();
                    // Each group in extras gets its own section letter, starting at 'A' for the
                    // first group.
                    char curIndexKey = 'A';
                    // With null or empty extras the method skips straight to storing two empty
                    // lists, so the cache becomes empty rather than staying null.
                    int userLeth = extras != null ? extras.length : 0;
                    List<String> recentContactsIndexList = new ArrayList<String>();
                    List<ContactItem> recentContacts = new ArrayList<ContactItem>();
                    if (userLeth > 0) {
                        WwLog.d("rio", "userLeth:", userLeth);
                        String indexKey = null;
                        if (extras != null) {
                            for (int i = 0; i < userLeth; ++i) {
                                Object user = extras[i];
                                // Each element of extras is expected to be an Object[] group of
                                // users. Any other element type throws ClassCastException, which
                                // the catch below logs, and then neither the cache nor this
                                // notification of the listener happens for this load.
                                Object[] contactArray = (Object[]) user;
                                if (contactArray != null && contactArray.length > 0) {
                                    // The group's letter is claimed only by the first displayed
                                    // user; indexKey is reset to null after that user, so later
                                    // users in the same group carry no section header.
                                    indexKey = String.valueOf(curIndexKey);
                                    for (Object object : contactArray) {
                                        // Non-User entries inside a group are ignored.
                                        if (!(object instanceof User)) {
                                            continue;
                                        }
                                        User userItem = (User) object;
                                        // One fixed remote id is always left out of the list.
                                        if (userItem.getInfo().remoteId == 1688852792312821l) {
                                            continue;
                                        }
                                        if (isShowOutFriend || AccountHelper.isCurrentEnterpriseUser(userItem)) {
                                            ContactItem item = new ContactItem(1, object, false);
                                            // Users whose main text is empty are dropped before
                                            // they can claim the group's letter, so the next named
                                            // user in the group takes it instead.
                                            if (!StringUtil.isNullOrEmpty(item.getContactListMainText().toString())) {
                                                item.mSectionIndex = indexKey;
                                                recentContacts.add(item);
                                                if (indexKey != null) {
                                                    recentContactsIndexList.add(indexKey);
                                                }
                                                indexKey = null;
                                            }
                                        }
                                    }
                                }
                                // The letter advances after every group, whether or not the group
                                // produced a visible user. Example: three groups where the second
                                // is empty or fully filtered give sections A and C, not A and B.
                                // Once the letter has reached 'Z', the next group gets '#'.
                                if (i < userLeth - 1 && curIndexKey < 'Z') {
                                    curIndexKey = (char) (curIndexKey + 1);
                                } else {
                                    curIndexKey = '#';
                                }
                            }
                        }
                    }

                    // The fresh lists replace the shared cache before the listener runs, so the
                    // listener receives the same objects that later cached reads return.
                    mRecentContacts = recentContacts;
                    mContactIndexList = recentContactsIndexList;
                    if (calback != null) {
                        calback.onContactUpdated(mRecentContacts, mContactIndexList);
                    }
                } catch (Exception error) {
                    WwLog.d("rio", error);
                }
            }
        });
        // Notification with the current cache contents, as described for the method.
        if (calback != null) {
            calback.onContactUpdated(mRecentContacts, mContactIndexList);
        }
    }

    /**
     * True only for a type-4 special item whose id is -200000, the item that
     * getContactListForMsgFarwording adds first and that the scene 102 header adds when
     * forwardOpType is 0 or -1.
     */
    public static boolean isCreateNewConversationContact(ContactItem contactItem)
    {
        if(contactItem == null)
            return false;
        if(contactItem.mType == 4 &&
                contactItem.getItemId() == -200000L)
        {
            return true;
        }
        return false;
    }

    /**
     * True only for a type-4 item with id -200017, which the scene 102 header uses instead of
     * -200000 when forwardOpType is neither 0 nor -1.
     */
    public static boolean isCreateSelectFromSysContact(ContactItem contactItem) {
        if (contactItem == null)
            return false;

        if (contactItem.mType == 4 &&
                contactItem.getItemId() == -200017L) {
            return true;
        }
        return false;
    }

    /**
     * True only for the type-4 item with id -200003 that the forwarding lists add when mail is
     * shown.
     */
    public static boolean isMailMemberContact(ContactItem contactItem) {
        if(contactItem == null)
            return false;
        if(contactItem.mType == 4 &&
                contactItem.getItemId() == -200003L)
        {
            return true;
        }
        return false;
    }

    /**
     * Generic form of the checks around it. The int id widens to long before the comparison with
     * getItemId, so negative ids such as -200037 match directly.
     */
    public static boolean isSpecialItem(ContactItem contactItem, int itemTypeId) {
        if (contactItem == null)
            return false;

        if (contactItem.mType == 4 &&
                contactItem.getItemId() == itemTypeId) {
            return true;
        }
        return false;
    }

    /**
     * True when a type-4 item carries any of the listed folder ids, which include ids that the
     * header builders here add, such as -200002, -200007, -1112, -200035, -200037 and -200039.
     * Non-special item types are never folders.
     */
    public static boolean isOpenDepartmentContact(ContactItem contactItem) {
        if (contactItem == null) {
            return false;
        }

        boolean typeJudge = contactItem.mType == 4;
        if (typeJudge) {
            return contactItem.getItemId() == -200002L
                    || contactItem.getItemId() == -200007L
                    || contactItem.getItemId() == -200009L
                    || contactItem.getItemId() == -1112L
                    || contactItem.getItemId() == -200015L
                    || contactItem.getItemId() == -200022L
                    || contactItem.getItemId() == -200035L
                    || contactItem.getItemId() == -200038L
                    || contactItem.getItemId() == -200039L
                    || contactItem.getItemId() == -200036L
                    || contactItem.getItemId() == -200036L
                    || contactItem.getItemId() == -200037L;
        } else {
            return false;
        }
    }

    /**
     * True only for the type-4 item with id -200001 that getContactListForMsgRemainder and the
     * scene 103 header place at the top.
     */
    public static boolean isMsgRemainderForAllContact(ContactItem item) {
        if (item == null) {
            return false;
        }

        if (item.mType == 4 &&
                item.getItemId() == -200001L) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches the positive id 200003, the select-all item that the scene 105 header builds with
     * the member count in its text; the negative -200003 item is matched by isMailMemberContact
     * instead.
     */
    public static boolean isGroupMailAllContacts(ContactItem item) {
        if (item == null) {
            return false;
        }

        if (item.mType == 4 &&
                item.getItemId() == 200003L) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same list without the invite item.
     */
    public static List<ContactItem> getContactListForNewConversation() {
        return getContactListForNewConversation(false);
    }

    /**
     * Returns only special folder items in a fixed order: the -200010 item when requested, then
     * -200002 and -200007 when the enterprise engine enables them. The list may be empty, and 20
     * is only an initial capacity.
     */
    public static List<ContactItem> getContactListForNewConversation(boolean isShowInviteCustomMember) {
        List<ContactItem> items = new ArrayList<ContactItem>(20);
        if (isShowInviteCustomMember) {
            items.add(new ContactItem(-200010, 1));
        }
        if (EnterpriseManagerEngine.isShowOpenDepartmentFolder()) {
            items.add(new ContactItem(-200002, 1));
        }
        if (EnterpriseManagerEngine.isShowOutFriend()) {
            items.add(new ContactItem(-200007, 1));
        }

        return items;
    }

    /**
     * Holds at most the single -200002 folder item.
     */
    public static List<ContactItem> getContactListForWorkLog() {
        List<ContactItem> items = new ArrayList<ContactItem>(20);
        if (EnterpriseManagerEngine.isShowOpenDepartmentFolder()) {
            items.add(new ContactItem(-200002, 1));
        }
        return items;
    }

    /**
     * Unlike the new-conversation list, -200007 comes before -200002 here, and the -200005 item is
     * added unconditionally, so the result is never empty.
     */
    public static List<ContactItem> getContactListForVoipAddMember() {
        List<ContactItem> items = new ArrayList<ContactItem>(20);
        if (EnterpriseManagerEngine.isShowOutFriend()) {
            items.add(new ContactItem(-200007, 1));
        }
        if (EnterpriseManagerEngine.isShowOpenDepartmentFolder()) {
            items.add(new ContactItem(-200002, 1));
        }
        items.add(new ContactItem(-200005, 1));

        return items;
    }
    
    /**
     * Synchronous forwarding list: the -200000 item, the optional -200003 mail item, then one
     * type-3 item for each conversation that survives the filters below, in the engine's order.
     */
    public static List<ContactItem> getContactListForMsgFarwording(boolean showMail) {
        List<ContactItem> items = new ArrayList<ContactItem>(20);
        items.add(new ContactItem(-200000, 1));
        
        if (showMail) {
            //群邮件
            items.add(new ContactItem(-200003, 1));
        }
        
        // A null conversation list yields only the special items.
        List<ConversationItem> conversationItems = ConversationEngine.getInstance().getConversationList();
        if (conversationItems != null) {
            for(ConversationItem conversationItem:conversationItems){
                // A conversation is skipped if it is a PSTN or app conversation, is whole-staff
                // while whole-staff conversations are disabled, is an open-API conversation, or no
                // longer includes the current user.
                if(conversationItem.isPSTN() || conversationItem.isAppConvItem(true))
                    continue;
                if(!ConversationEngine.getInstance().isWholeStaffConversationEnabled() && conversationItem.isWholeStaff())
                    continue;
                if (conversationItem.isOpenApi())
                   continue;
                if (!conversationItem.isSelfExist()) {
                    continue;
                }
                
                items.add(new ContactItem(3, conversationItem, false));
            }
        }
        
        return items;
    }
    
    /**
     * Callback form of the forwarding list used by scene 102. It adds no special items and no
     * index titles, because checkAndLoadDataForSelectSence puts the header items in front itself.
     * The listener is called synchronously before the method returns.
     */
    public static void getContactListForMsgForward(final CommonSelectFragment.CommonSelectParams params, final ISelectContactCallback callback) {
        List<ContactItem> items = new ArrayList<ContactItem>(20);
        ArrayList<String> indexList = new ArrayList<String>();
        List<ConversationItem> conversationItems = ConversationEngine.getInstance().getConversationList();
        if (conversationItems != null) {
            // Fetched once before the loop; its size decides whether the external-group aggregate
            // entry may bypass the hiding rules.
            List<ContactItem> outerGroupItems = ConversationEngine.getInstance().getExternalConversationList();
            for(ConversationItem conversationItem:conversationItems){
                if (conversationItem.isPSTN()) {
                    continue;
                }
                // isHidden gathers the same four rules that getContactListForMsgFarwording applies
                // one by one; PSTN conversations were skipped above and never reach the exemption
                // below.
                boolean isHidden = conversationItem.isAppConvItem(true)
                        || (!ConversationEngine.getInstance().isWholeStaffConversationEnabled() && conversationItem.isWholeStaff())
                        || conversationItem.isOpenApi()
                        || !conversationItem.isSelfExist();
                // 外部群聚合项在有外部群时仍然显示
                if (isHidden && (!conversationItem.isExternalConverge() || outerGroupItems.size() <= 0)) {
                    continue;
                }
                // SaaS conversations are dropped even when they are not hidden.
                if (conversationItem.getConversation().isSaasConversation()) {
                    continue;
                }
                // The aggregate entry is also dropped when the outside-friend folder is disabled
                // or bit 4 of mFolderNotShow is set; a null params object counts as the bit being
                // clear.
                if (conversationItem.isExternalConverge()) {
                    boolean isNotShowOutFriend = (params != null &&
                                                   (params.mFolderNotShow & 4) != 0);
                    if (!EnterpriseManagerEngine.isShowOutFriendFolder() || isNotShowOutFriend) {
                        continue;
                    }
                }

                // Uses the four-argument constructor, unlike the three-argument one in
                // getContactListForMsgFarwording; both create type-3 conversation items.
                items.add(new ContactItem(3, conversationItem, false, false));
            }
        }
        if (callback != null) {
            callback.onContactUpdated(items, indexList);
        }
    }
    
    /**
     * Returns the conversation's members with apps filtered out and the current user excluded,
     * sorted A-Z. The -200001 item is inserted at index 0 after the sort, so the sort never moves
     * it. An unknown convId still returns a one-item list holding just that special item.
     */
    public static List<ContactItem> getContactListForMsgRemainder(long convId) {
        List<ContactItem> items = new ArrayList<ContactItem>(5);
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(convId);
        if(conversationItem != null){
            ConversationMember[] members = conversationItem.getConversation().getMembersFilterApp();
            if(members != null){
                for(ConversationMember member:members){
                    ContactItem item = new ContactItem(1, member.getUser(), false);
                    if(!AccountHelper.isLoginContact(item))
                        items.add(item);
                }
            }
            
            GroupSettingEngine.sortByAZComparator(items);
        }
        
        int pos = 0;
        items.add(pos, new ContactItem(-200001, 1));
        
        return items;
    }

    /**
     * Callback form for scene 103. Members are converted through the conversation engine, and a
     * member for which it returns null is skipped. No special item is added because the scene
     * header supplies -200001, and index titles come from buildIndexTitles over the sorted list.
     */
    public static void getContactListForMsgRemainder(long convId, final ISelectContactCallback callback) {
        List<ContactItem> items = new ArrayList<ContactItem>(20);
        List<String> indexList = new ArrayList<String>();
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(convId);
        if(conversationItem != null){
            ConversationMember[] members = conversationItem.getConversation().getMembersFilterApp();
            if(members != null){
                for(ConversationMember member:members){
                    ContactItem item = ConversationEngine.getInstance().convMemberToContactItem(conversationItem.getConversation(), member.getUser().getRemoteId());
                    if(item != null && !AccountHelper.isLoginContact(item))
                        items.add(item);
                }
            }
            
            GroupSettingEngine.sortByAZComparator(items);
        }

        // buildIndexTitles also writes mSectionIndex on every item, and it returns null for an
        // empty list, which leaves indexList empty.
        ArrayList<String> indexArrayList = buildIndexTitles(items);
        if (indexArrayList != null) {
            String[] titles = indexArrayList.toArray(new String[indexArrayList.size()]);
            if (titles.length > 0) {
                for (String title : titles) {
                    indexList.add(title);
                }
            }
        }

        if (callback != null) {
            callback.onContactUpdated(items, indexList);
        }
    }

    /**
     * Wraps the attendance engine's report people as user items in engine order. The index list
     * passed on is null, so listeners must not assume one exists.
     */
    public static void getContactListForAttendanceReport(final ISelectContactCallback callback) {
        List<User> users = AttendanceEngine.getInstance().getReportPeople();
        List<ContactItem> items = new ArrayList<ContactItem>();
        if (users != null) {
            for (User user : users) {
                items.add(new ContactItem(1, user, false));
            }
        }

        if (callback != null) {
            callback.onContactUpdated(items, null);
        }
    }

    /**
     * Lists members who are forbidden to speak, or with isGetUnForbiddenList true those who are
     * not, resolving each member through the user cache. Members absent from the cache are left
     * out. The two branches differ only in which member array they read, the index list stays
     * empty and the listener runs synchronously.
     */
    public static void getGroupForbiddenMemberList(long convId, boolean isGetUnForbiddenList, final ISelectContactCallback callback) {
        List<ContactItem> items = new ArrayList<ContactItem>(5);
        ArrayList<String> indexList = new ArrayList<String>();
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(convId);
        if(conversationItem != null){
            WwConversation.ConvMember[] members;
            if (isGetUnForbiddenList) {

                members = conversationItem.getConversation().getUnForbidSpeakMembers();
                if(members != null){
                    ConversationEngineDefine.UserAbstract userAbstract;
                    for(WwConversation.ConvMember convMember:members){
                        userAbstract = ConversationEngine.getInstance().getUserAbstractFromCache(convMember.userRemoteId);
                        if (userAbstract == null) {
                            continue;
                        }
                        ContactItem item = new ContactItem(1, userAbstract.getUser(), false);
                        items.add(item);
                    }
                }
            } else {
                members = conversationItem.getConversation().getForbidSpeakMembers();
                ConversationEngineDefine.UserAbstract userAbstract;
                if(members != null){
                    for(WwConversation.ConvMember convMember:members){
                        userAbstract = ConversationEngine.getInstance().getUserAbstractFromCache(convMember.userRemoteId);
                        if (userAbstract == null) {
                            continue;
                        }
                        ContactItem item = new ContactItem(1, userAbstract.getUser(), false);
                        items.add(item);
                    }
                }
            }
        }
        
        if (callback != null) {
            callback.onContactUpdated(items, indexList);
        }
    }

    /**
     * Lists a conversation's members; selectScene 116 and 118 filter further, while other values
     * such as -1 add no scene filter. When the conversation or its member array is missing, the
     * method returns without calling the listener, so the fragment keeps what it showed before.
     * Members whose cached user or user info is missing are skipped, as are members without an
     * alias when useAliasName is set.
     */
    public static void getContactListOfConv(long convId, boolean excludeLoginContact, boolean includeGroupRobot, boolean useAliasName, int selectScene, final ISelectContactCallback callback) {
        List<ContactItem> items = new ArrayList<ContactItem>(5);
        ArrayList<String> indexList = new ArrayList<String>();
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(convId);
        if (conversationItem == null) {
            return;
        }
        WwConversation.ConvMember[] members = conversationItem.getConversation().getMembersFilterAppAndGroupRobot();

        if(members == null){
            return;
        }

        // unVisibleMember starts as the sub-admins plus the creator. Scene 118 adds more ids to
        // it, and the loop below consults the set only for scenes 116 and 118.
        Set<Long> unVisibleMember = Sets.newHashSet();
        for (ConversationEngineDefine.UserAbstract userAbstract : conversationItem.getGroupSubAdmin()) {
            unVisibleMember.add(userAbstract.getUserId());
        }
        unVisibleMember.add(conversationItem.getCreatorId());

        if (selectScene == 118) {
            // When everyone is forbidden to speak, the exempted members are hidden; otherwise the
            // members already forbidden are hidden, so only members outside that list remain.
            if (GroupSettingEngine.getInstance().isGroupForbiddenSpeakAll()) {
                List<WwConversation.ConvMember> unForbiddenMemberList =
                        GroupSettingEngine.getInstance().getGroupUnForbiddenSpeakMemberList();
                if (unForbiddenMemberList != null) {
                    for (WwConversation.ConvMember convMember : unForbiddenMemberList) {
                        unVisibleMember.add(convMember.userRemoteId);
                    }
                }
            } else {
                List<WwConversation.ConvMember> groupForbiddenSpeakMemberList =
                        GroupSettingEngine.getInstance().getGroupForbiddenSpeakMemberList();
                if (groupForbiddenSpeakMemberList != null) {
                    for (WwConversation.ConvMember convMember : groupForbiddenSpeakMemberList) {
                        unVisibleMember.add(convMember.userRemoteId);
                    }
                }
            }
        }

        for(WwConversation.ConvMember member:members){
            ContactItem item = ContactManager.convMemberToContactItem(conversationItem.getConversation(), member.userRemoteId);
            // With excludeLoginContact false every member passes this test, including the current
            // user.
            if(!excludeLoginContact || !AccountHelper.isLoginContact(item))
            {
                IUserAbstract userAbstract = ConversationEngine.getInstance().getUserAbstractFromCache(member.userRemoteId);
                if (userAbstract == null || userAbstract.getUser() == null ||
                        userAbstract.getUser().getInfo() == null || (useAliasName && StringUtil.isNullOrEmpty(userAbstract.getUser().getInfo().alias)))
                    continue;

                // Scene 116: a caller who is a sub-admin does not see admins or the creator. The
                // current user is removed when either the member's id or its SaaS user's id equals
                // the current vid; the two comparisons use two different AccountUtil classes.
                if(selectScene == 116){
                    if (conversationItem.isSelfGroupSubAdmin() && unVisibleMember.contains(userAbstract.getUser().getRemoteId())) {
                        continue;
                    }else if(userAbstract.getUser().getRemoteId() == AccountUtil.getCurrentVid()){
                        continue;
                    }
                    com.tencent.wework.foundation.model.User saasUser = userAbstract.getUser().getSaasUser();
                    if(saasUser != null && saasUser.getRemoteId() == com.tencent.wework.common.utils.AccountUtil.getCurrentVid())
                    {
                        continue;
                    }
                }
                // Scene 118 hides every member in unVisibleMember, including admins and the
                // creator.
                if (selectScene == 118
                        && unVisibleMember.contains(userAbstract.getUser().getRemoteId())) {
                    continue;
                }
                items.add(item);
            }
        }

        if (callback != null) {
            callback.onContactUpdated(items, indexList);
        }
    }

    /**
     * Keeps the members whose corp id equals the login user's and copies them into a new array of
     * exactly that size. Without a login user the input array is returned as is. Example: members
     * from corps 1, 2 and 1 with login corp 1 give a two-element array.
     */
    private static ConversationMember[] filterOtherCorpUser(ConversationMember[] orgMembers) {
        User loginUser = AccountHelper.getLoginUser();
        if (loginUser != null) {
            ArrayList<ConversationMember> conList = new ArrayList<ConversationMember>();
            for (ConversationMember member : orgMembers) {
                if (member.getUser().getCorpId() == loginUser.getCorpId()) {
                    conList.add(member);
                }
            }
            ConversationMember[] members = new ConversationMember[conList.size()];

            int i = 0;
            for (ConversationMember member : conList) {
                members[i] = member;
                ++i;
            }

            return members;

        } else {
            return orgMembers;
        }
    }

    /**
     * A user counts as an admin if its own remote id or its SaaS user's remote id is in adminIDs;
     * a null user is never an admin. adminIDs must not be null, and the long id is boxed to Long
     * for contains, which matches the Long values in the list.
     */
    private static boolean isGroupAdminContainsUser(User user, List<Long> adminIDs) {
        if (user == null) {
            return false;
        }
        long remoteID = user.getRemoteId();
        boolean isAdmin = adminIDs.contains(remoteID);
        if (!isAdmin) {
            com.tencent.wework.foundation.model.User saasUser = user.getSaasUser();
            if (saasUser != null && adminIDs.contains(saasUser.getRemoteId())) {
                isAdmin = true;
            }
        }
        return isAdmin;
    }

    /**
     * Scene 2001 offers same-corp members who are not yet sub-admins, scene 2002 offers only
     * current sub-admins, and any other sceneType keeps all members. The current user is always
     * removed. As in getContactListOfConv, a missing conversation or member array returns without
     * calling the listener.
     */
    public static void getContactListOfGroupAdmin(long convId, int sceneType, final ISelectContactCallback callback) {
        List<ContactItem> items = new ArrayList<ContactItem>(5);
        ArrayList<String> indexList = new ArrayList<String>();
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(convId);
        if (conversationItem == null) {
            return;
        }
        ConversationMember[] members = conversationItem.getConversation().getMembersFilterApp(); // 获取当前群成员
        if (members == null) {
            return;
        }

        // 2001 场景下过滤掉其他企业的用户
        if (sceneType == 2001) {
            members = CommonSelectDataSourceHelper.filterOtherCorpUser(members);
        }

        // Only sub-admins from getGroupSubAdmin are collected; the creator is not added, unlike
        // unVisibleMember in getContactListOfConv.
        List<Long> currentGroupAdminList = Lists.newArrayList();
        for (ConversationEngineDefine.UserAbstract userAbstract : conversationItem.getGroupSubAdmin()) {
            currentGroupAdminList.add(Long.valueOf(userAbstract.getUserId()));
        }

        for(int i = 0, len = members.length; i < len; i++){
            ConversationMember member = members[i];
            ContactItem item = new ContactItem(1, member.getUser(), false);
            // The current user is removed before any scene rule runs.
            if (AccountHelper.isLoginContact(item)) {
                continue;
            }
            
            // 2001 场景下过滤掉已是群管理员的成员
            if (sceneType == 2001) {
                if (CommonSelectDataSourceHelper.isGroupAdminContainsUser(item.getUser(), currentGroupAdminList)) {
                    continue;
                }
            }
            // 2002 场景下只保留群管理员
            else if (sceneType == 2002) {
                if (!CommonSelectDataSourceHelper.isGroupAdminContainsUser(item.getUser(), currentGroupAdminList)) {
                    continue;
                }
            }

            items.add(item);
        }
        
        if (callback != null) {
            callback.onContactUpdated(items, indexList);
        }
    }
    
    /**
     * Uses the unfiltered member array getmMembers rather than getMembersFilterApp, drops the
     * current user and returns the list sorted A-Z. An unknown convId gives an empty list.
     */
    public static List<ContactItem> getContactListForRedEnv(long convId) {
        List<ContactItem> items = new ArrayList<ContactItem>(5);
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(convId);
        if(conversationItem != null){
            ConversationMember[] members = conversationItem.getConversation().getmMembers();
            if(members != null){
                for(ConversationMember member:members){
                    ContactItem item = new ContactItem(1, member.getUser(), false);
                    if(!AccountHelper.isLoginContact(item))
                        items.add(item);
                }
            }
        }
        
        return GroupSettingEngine.sortByAZComparator(items);
    }

    /**
     * Assigns section headers to an already sorted list and returns the distinct titles in
     * first-seen order, or null for a null or empty list. A header goes on the first item of each
     * run of equal first letters, and other items get null. Example: Alice, Amy, Bob, 3D give
     * headers A, null, B, # and titles A, B, #. Non-user items yield no pinyin and fall into '#'.
     */
    public static ArrayList<String> buildIndexTitles(List<ContactItem> contactItems)
    {
        if(contactItems != null && contactItems.size() > 0)
        {
            ArrayList<String> indexList = new ArrayList<String>();
            String indexChStr;
            char preIndexCh = ' ';
            for(ContactItem item : contactItems){
                String name = getAZCompareValue(item);
                char firstChar = '#';
                if(name != null && name.length() > 0){
                    // Only the first pinyin character counts, upper-cased; anything outside A to
                    // Z, including digits and symbols, becomes '#'.
                    firstChar = name.toUpperCase().charAt(0);
                    if(firstChar < 'A' || firstChar > 'Z'){
                        firstChar = '#';
                    }
                }
                if(firstChar != preIndexCh && item.getOrderPriority() == null){
                    preIndexCh = firstChar;
                    indexChStr = String.valueOf(preIndexCh);
                }
                else {
                    indexChStr = null;
                }
                // An item with an order priority takes no header and leaves preIndexCh as it was.
                if (indexChStr != null && item.getOrderPriority() == null) {
                    item.mSectionIndex = indexChStr;
                    indexList.add(indexChStr);
                }else {
                    item.mSectionIndex = null;
                }
            }
            // Duplicates appear when the input is not grouped by letter, and removing them keeps
            // one title per letter. Example: A, B, A becomes A, B.
            ArrayList<String> indexArrayList = new ArrayList<>();
            for (String s : indexList) {
                if (!indexArrayList.contains(s)) {
                    indexArrayList.add(s);
                }
            }
            return indexArrayList;
        }
        return null;
    }

    /**
     * Shared loader for the group, VoIP and VoIP add-member lists. It takes members with apps
     * filtered out, puts them in manual order when the conversation uses it, and otherwise sorts
     * A-Z if isInitSort is true. An unknown convId gives an empty list.
     */
    private static List<ContactItem> getContactListForGroupFilterAppMember(long convId, boolean excludeLoginContact, boolean isInitSort) {
        List<ContactItem> items = new ArrayList<ContactItem>(5);
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(convId);
        boolean isDefineSort = false;
        if (conversationItem != null) {
            conversationItem.getConversation().needRegetMembers();
            ConversationMember[] filterAppMembers = conversationItem.getConversation().getMembersFilterApp();
            // The array is copied into a new ArrayList, so the manual sort reorders only this copy
            // and not the array the conversation returned; a null array becomes an empty list.
            List<ConversationMember> members = filterAppMembers != null ? new ArrayList<ConversationMember>(Arrays.asList(filterAppMembers)) : new ArrayList<ConversationMember>();
            if (conversationItem.isManualSort()) {
                Collections.sort(members, new GroupSettingEngine.MemberManualComparator());
                isDefineSort = true;
            }

            for (ConversationMember member : members) {
                ContactItem item = new ContactItem(1, member.getUser(), false);
                if (excludeLoginContact && AccountHelper.isLoginContact(item)) {
                    continue;
                }
                items.add(item);
            }
        }


        // A manual order wins over isInitSort, so a manually sorted group is never re-sorted A-Z
        // here.
        if (!isDefineSort && isInitSort){
            items = GroupSettingEngine.sortByAZComparator(items);
        }

        return items;
    }

    /**
     * Group member list for scenes 107, 110 and 109. It computes no index titles, so indexList is
     * always empty, and it calls the listener synchronously.
     */
    public static void getContactListForGroup(long convId, boolean excludeLoginContact, boolean isInitSort, final ISelectContactCallback callback) {
        List<ContactItem> items = new ArrayList<ContactItem>(5);
        ArrayList<String> indexList = new ArrayList<String>();

        items = getContactListForGroupFilterAppMember(convId, excludeLoginContact, isInitSort );
        if (callback != null) {
            callback.onContactUpdated(items, indexList);
        }
    }

    /**
     * Members for a VoIP call, sorted A-Z unless the group is manually sorted; the current user
     * stays in the list.
     */
    public static List<ContactItem> getContactListForVoip(long convId) {
        List<ContactItem> items = getContactListForGroupFilterAppMember(convId, false, true);
        WwLog.d("rio", "getContactListForVoip() size:", (items != null ? items.size() : 0));
        return items;
    }
    
    /**
     * Builds the scene 111 add-member list with section letters and stores it in the shared cache
     * fields, replacing any recent-contact list held there. The listener runs only when the group
     * has at least one member; for an empty group it is never called.
     */
    public static void getContactListForVoipAddMember(final long convId, final ISelectContactCallback callback) {
        List<ContactItem> items = getContactListForGroupFilterAppMember(convId, false, true);
        WwLog.d("rio", "getContactListForVoipAddMember() size:", (items == null ? 0 : items.size()));
        if (items != null && items.size() > 0) {
            try {
                List<String> contactIndexList = new ArrayList<String>();
                List<ContactItem> newVoipAddMemberList = new ArrayList<ContactItem>();
                char preIndexCh = ' ';
                String indexChStr;
                int userLeth = items != null ? items.size() : 0;
                ContactItem item;

                // Items with no user are skipped before any letter is computed.
                for (int i = 0; i < userLeth; ++i) {
                    item = items.get(i);
                    if (item == null || item.getUser() == null) {
                        continue;
                    }

                    // The section logic matches buildIndexTitles, except that order priority is
                    // ignored and titles are not deduplicated here; the scene 111 callback
                    // deduplicates them.
                    String name = getAZCompareValue(item);

                    char firstChar = '#';
                    if(name != null && name.length() > 0){
                        firstChar = name.toUpperCase().charAt(0);
                        if(firstChar < 'A' || firstChar > 'Z'){
                            firstChar = '#';
                        }
                    }

                    if (firstChar != preIndexCh) {
                        preIndexCh = firstChar;
                        indexChStr = String.valueOf(preIndexCh);
                    } else
                        indexChStr = null;

                    // Drops the fixed remote id that getRecentContacts also filters, and items
                    // with empty main text.
                    if (item.getUser().getRemoteId() == 1688852792312821l
                            || StringUtil.isNullOrEmpty(item.getContactListMainText().toString())) {
                        continue;
                    }
                    item.mSectionIndex = indexChStr;
                    newVoipAddMemberList.add(item);
                    if (indexChStr != null)
                        contactIndexList.add(indexChStr);
                }

                // Both cache fields are replaced together. If an exception is thrown first, they
                // keep their previous values, and the listener below then receives those older
                // lists.
                mRecentContacts = newVoipAddMemberList;
                mContactIndexList = contactIndexList;
            } catch (Exception error) {
                WwLog.d("rio", error);
            }
            
            if (callback != null) {
                callback.onContactUpdated(mRecentContacts, mContactIndexList);
            }
        }
    }
    
    /**
     * Returns the pinyin of a user item's display name, or null for null or non-user items;
     * PinYinMatch fills the AtomicReference as an out parameter. mUser is dereferenced for every
     * type-1 item, so it must be set.
     */
    private static String getAZCompareValue(ContactItem item) {
        if(item != null){
            if(item.mType != 1)
                return null;
            AtomicReference<String> pinyin = new AtomicReference<String>();
            PinYinMatch.getPinyin(item.mUser.getDisplayName(), pinyin);
            return pinyin.get();
        }
        else
            return null;
    }

    /**
     * Fetches matched contacts of type 4 from FriendDataHelper and stores them in the shared cache
     * with an empty index list; a null result becomes an empty list. The listener runs from the
     * FriendDataHelper callback.
     */
    public static void getSupportOutFriendContacts(final ISelectContactCallback calback) {
        FriendDataHelper.getMatchedContactList(4, new FriendDataHelper.IMatchedContactListCallback() {
            @Override
            public void onGetMatchedContactList(int result, List<ContactItem> list, int contactType, String extra, boolean isShowMore) {
                WwLog.d(TAG, result, (list != null ? list.size() : 0));
                List<String> indexList = new ArrayList<String>();
                List<ContactItem> contacts = new ArrayList<ContactItem>();
                if (list == null) {
                    mRecentContacts = contacts;
                } else {
                    mRecentContacts = list;
                }
                mContactIndexList = indexList;
                if (calback != null) {
                    calback.onContactUpdated(mRecentContacts, mContactIndexList);
                }
            }
        });
    }
    
    /**
     * Entry point for the picker. It runs one loader per scene, and each loader's callback places
     * header items before the loaded contacts, passes them to setFixedContactList, clears the
     * department when nothing is listed and calls updateData. The branches form two separate if
     * chains: the first handles 102 to 122 and the mail case of 100 and 1000, the second handles
     * the recent-contact scenes, 111, 121, 2001 and 2002. A scene not listed loads nothing.
     */
    public static void checkAndLoadDataForSelectSence(final CommonSelectFragment.CommonSelectParams mSelecParams, final CommonSelectFragment fragment, final boolean showMail) {

        // 消息转发
        if (mSelecParams.mSelectSence == 102) {
            getContactListForMsgForward(mSelecParams, new CommonSelectDataSourceHelper.ISelectContactCallback() {
                @Override
                public void onContactUpdated(List<ContactItem> list, List<String> indexList) {
                    // totalSize is the loaded count before headers are added; the header builders
                    // read it for item text and to decide whether to add their trailing item.
                    List<ContactItem> fixedContactList = new ArrayList<>();

                    int totalSize = 0;
                    if (list != null) {
                        totalSize = list.size();
                    }

                    // 加入固定联系人
                    List<ContactItem> fixedContract = getCommonSelectContactListHeaderItemsForward(mSelecParams, showMail, totalSize);
                    if (fixedContract != null && fixedContract.size() > 0) {
                        fixedContactList.addAll(fixedContract);
                    }

                    if (list != null && list.size() > 0) {
                        fixedContactList.addAll(list);
                    }

                    // Headers come first, so positions in the fragment's list are shifted by the
                    // header count.
                    fragment.setFixedContactList(fixedContactList);
                    // With neither headers nor contacts, the department is cleared before the
                    // refresh.
                    if (fixedContactList.size() <= 0){
                        fragment.setDept(null);
                    }

                    fragment.updateData();

                }
            });
        }
        // 群聊消息提醒
        else if (mSelecParams.mSelectSence == 103) {
            getContactListForMsgRemainder( mSelecParams.mConvId, new CommonSelectDataSourceHelper.ISelectContactCallback() {
                @Override
                public void onContactUpdated(List<ContactItem> list, List<String> indexList) {
                    List<ContactItem> fixedContactList = new ArrayList<ContactItem>();

                    int totalSize = 0;
                    if (list != null) {
                        totalSize = list.size();
                    }

                    //加入固定联系人
                    List<ContactItem> fixedContract = getCommonSelectContactListHeaderItems( mSelecParams, showMail, totalSize);
                    if (fixedContract != null && fixedContract.size() > 0) {
                        fixedContactList.addAll(fixedContract);
                    }

                    if (list != null && list.size() > 0) {
                        fixedContactList.addAll(list);
                    }

                    fragment.setFixedContactList(fixedContactList);
                    if (fixedContactList.size() <= 0){
                        fragment.setDept(null);
                    }

                    fragment.updateData();

                }
            });
        }
        else if (mSelecParams.mSelectSence == 105) {
            // Scene 105 excludes the current user and requires an alias, and selectScene -1
            // disables the 116 and 118 filters. No header items are added in this branch.
            getContactListOfConv(mSelecParams.mConvId, true, true, true, -1, new CommonSelectDataSourceHelper.ISelectContactCallback() {
                @Override
                public void onContactUpdated(List<ContactItem> list, List<String> indexList) {
                    List<ContactItem> fixedContactList = new ArrayList<ContactItem>();

                    if (list != null && list.size() > 0) {
                        fixedContactList.addAll(list);
                    }

                    fragment.setFixedContactList(fixedContactList);
                    if (fixedContactList.size() <= 0){
                        fragment.setDept(null);
                    }

                    fragment.updateData();
                }
            });
        } else if (mSelecParams.mSelectSence == 107
                || mSelecParams.mSelectSence == 110) {
            // Scenes 107 and 110 keep the current user and the engine order, or the manual order
            // when the group uses one.
            getContactListForGroup(mSelecParams.mConvId, false, false, new CommonSelectDataSourceHelper.ISelectContactCallback() {
                @Override
                public void onContactUpdated(List<ContactItem> list, List<String> indexList) {
                    List<ContactItem> fixedContactList = new ArrayList<ContactItem>();

                    int totalSize = 0;
                    if (list != null) {
                        totalSize = list.size();
                    }

                    //加入固定联系人
                    List<ContactItem> fixedContract = getCommonSelectContactListHeaderItems(mSelecParams,showMail,totalSize);
                    if (fixedContract != null && fixedContract.size() > 0) {
                        fixedContactList.addAll(fixedContract);
                    }

                    if (list != null && list.size() > 0) {
                        fixedContactList.addAll(list);
                    }

                    fragment.setFixedContactList(fixedContactList);
                    if (fixedContactList.size() <= 0){
                        fragment.setDept(null);
                    }

                    fragment.updateData();

                }
            });
        }
        else if (mSelecParams.mSelectSence == 109) {
            // Scene 109 removes the current user and sorts A-Z unless the group is manually
            // ordered.
            getContactListForGroup( mSelecParams.mConvId, true, true, new CommonSelectDataSourceHelper.ISelectContactCallback() {
                @Override
                public void onContactUpdated(List<ContactItem> list, List<String> indexList) {
                    List<ContactItem> fixedContactList = new ArrayList<ContactItem>();

                    int totalSize = 0;
                    if (list != null) {
                        totalSize = list.size();
                    }

                    //加入固定联系人
                    List<ContactItem> fixedContract = getCommonSelectContactListHeaderItems( mSelecParams,showMail,totalSize);
                    if (fixedContract != null && fixedContract.size() > 0) {
                        fixedContactList.addAll(fixedContract);
                    }

                    if (list != null && list.size() > 0) {
                        fixedContactList.addAll(list);
                    }

                    fragment.setFixedContactList(fixedContactList);
                    if (fixedContactList.size() <= 0){
                        fragment.setDept(null);
                    }

                    fragment.updateData();

                }
            });
        }
        else if (mSelecParams.mSelectSence == 116
                || mSelecParams.mSelectSence == 118) {
            // selectScene is passed through so that getContactListOfConv applies the 116 or 118
            // hiding rules.
            getContactListOfConv( mSelecParams.mConvId, false, false, false, mSelecParams.mSelectSence, new CommonSelectDataSourceHelper.ISelectContactCallback() {
                @Override
                public void onContactUpdated(List<ContactItem> list, List<String> indexList) {
                    List<ContactItem> fixedContactList = new ArrayList<ContactItem>();

                    int totalSize = 0;
                    if (list != null) {
                        totalSize = list.size();
                    }

                    //加入固定联系人
                    List<ContactItem> fixedContract = getCommonSelectContactListHeaderItems( mSelecParams, showMail, totalSize);
                    if (fixedContract != null && fixedContract.size() > 0) {
                        fixedContactList.addAll(fixedContract);
                    }

                    if (list != null && list.size() > 0) {
                        fixedContactList.addAll(list);
                    }

                    fragment.setFixedContactList(fixedContactList);
                    if (fixedContactList.size() <= 0){
                        fragment.setDept(null);
                    }

                    fragment.updateData();
                }
            });
        } else if (mSelecParams.mSelectSence == 119) {
            // Scene 119 lists members currently forbidden to speak; scene 120 below lists those
            // who are not.
            getGroupForbiddenMemberList(mSelecParams.mConvId, false, new CommonSelectDataSourceHelper.ISelectContactCallback() {
                @Override
                public void onContactUpdated(List<ContactItem> list, List<String> indexList) {
                    List<ContactItem> fixedContactList = new ArrayList<ContactItem>();

                    int totalSize = 0;
                    if (list != null) {
                        totalSize = list.size();
                    }

                    //加入固定联系人
                    List<ContactItem> fixedContract = getCommonSelectContactListHeaderItems( mSelecParams, showMail, totalSize);
                    if (fixedContract != null && fixedContract.size() > 0) {
                        fixedContactList.addAll(fixedContract);
                    }

                    if (list != null && list.size() > 0) {
                        fixedContactList.addAll(list);
                    }

                    fragment.setFixedContactList(fixedContactList);
                    if (fixedContactList.size() <= 0){
                        fragment.setDept(null);
                    }

                    fragment.updateData();
                }
            });
        } else if (mSelecParams.mSelectSence == 120) {
            getGroupForbiddenMemberList(mSelecParams.mConvId, true, new CommonSelectDataSourceHelper.ISelectContactCallback() {
                @Override
                public void onContactUpdated(List<ContactItem> list, List<String> indexList) {
                    List<ContactItem> fixedContactList = new ArrayList<ContactItem>();

                    int totalSize = 0;
                    if (list != null) {
                        totalSize = list.size();
                    }

                    //加入固定联系人
                    List<ContactItem> fixedContract = getCommonSelectContactListHeaderItems( mSelecParams, showMail, totalSize);
                    if (fixedContract != null && fixedContract.size() > 0) {
                        fixedContactList.addAll(fixedContract);
                    }

                    if (list != null && list.size() > 0) {
                        fixedContactList.addAll(list);
                    }

                    fragment.setFixedContactList(fixedContactList);
                    if (fixedContactList.size() <= 0){
                        fragment.setDept(null);
                    }

                    fragment.updateData();
                }
            });
        } else if (mSelecParams.mSelectSence == 122) {
            // Scene 122 uses the attendance report people, and its indexList arrives as null.
            getContactListForAttendanceReport(new CommonSelectDataSourceHelper.ISelectContactCallback() {
                @Override
                public void onContactUpdated(List<ContactItem> list, List<String> indexList) {
                    List<ContactItem> fixedContactList = new ArrayList<ContactItem>();

                    int totalSize = 0;
                    if (list != null) {
                        totalSize = list.size();
                    }

                    //加入到定联系人
                    List<ContactItem> fixedContract = getCommonSelectContactListHeaderItems(mSelecParams, showMail, totalSize);
                    if (fixedContract != null && fixedContract.size() > 0) {
                        fixedContactList.addAll(fixedContract);
                    }

                    if (list != null && list.size() > 0) {
                        fixedContactList.addAll(list);
                    }

                    fragment.setFixedContactList(fixedContactList);
                    if (fixedContactList.size() <= 0){
                        fragment.setDept(null);
                    }

                    fragment.updateData();
                }
            });
        }
        else if (mSelecParams.mSelectSence == 100 ||
                mSelecParams.mSelectSence == 1000) {
            // For 100 and 1000 with mail shown the method stops here; without mail these scenes go
            // on to the recent-contact chain below.
            if(showMail)
                return;
        }

        // Scene 112 restricts recent contacts to corp users; the scenes below include outside
        // friends when the corp allows them.
        if(mSelecParams.mSelectSence == 112){
            getIndexDataFromRecentContacts(mSelecParams, fragment, showMail, true);
        }
        else if(mSelecParams.mSelectSence == 100 ||
                mSelecParams.mSelectSence == 1000 ||
                mSelecParams.mSelectSence == 126 ||
                mSelecParams.mSelectSence == 129 ||
                mSelecParams.mSelectSence == 9999) {
            getIndexDataFromRecentContacts(mSelecParams, fragment, showMail, false);

        }
        else if (mSelecParams.mSelectSence == 124 ||
                mSelecParams.mSelectSence == 108 ||
                mSelecParams.mSelectSence == 125) {
            getIndexDataFromRecentContacts(mSelecParams, fragment, showMail, false);
        }
        else if (mSelecParams.mSelectSence == 111) {
            // 语音 添加成员
            getContactListForVoipAddMember( mSelecParams.mConvId, new CommonSelectDataSourceHelper.ISelectContactCallback() {
                @Override
                public void onContactUpdated(List<ContactItem> list, List<String> indexList) {
                    List<ContactItem> fixedContactList = new ArrayList<ContactItem>();

                    int totalSize = 0;
                    if (list != null) {
                        totalSize = list.size();
                    }

                    // Scene 111 adds header items only when there are members, unlike the other
                    // branches.
                    if (totalSize > 0) {
                        List<ContactItem> fixedContract = getCommonSelectContactListHeaderItems(mSelecParams, showMail, totalSize);
                        if (fixedContract != null && fixedContract.size() > 0) {
                            fixedContactList.addAll(fixedContract);
                        }
                    }

                    if (list != null && list.size() > 0) {
                        fixedContactList.addAll(list);
                    }

                    fragment.setFixedContactList(fixedContactList);

                    // '%' is placed before the letter titles, then duplicates are removed while
                    // keeping the first occurrence, so a title repeated by the loader shows once.
                    // Example: A, B, A becomes %, A, B.
                    if (indexList != null && totalSize > 0) {
                        indexList.add(0, "%");
                        List<String> contactIndexList = new ArrayList<>();
                        for (String s : indexList) {
                            if (!contactIndexList.contains(s)) {
                                contactIndexList.add(s);
                            }
                        }
                        fragment.setIndexTitles(contactIndexList.toArray(new String[contactIndexList.size()]));
                        fragment.updateIndexView();
                    }

                    if (fixedContactList.size() <= 0){
                        fragment.setDept(null);
                    }
                    fragment.updateData();
                }
            });
        }
        else if(mSelecParams.mSelectSence == 115){
            getIndexDataFromRecentContacts(mSelecParams, fragment, showMail, false);
        } else if (mSelecParams.mSelectSence == 121) {
            // Scene 121 shows the outside-friend list without headers. getSupportOutFriendContacts
            // always passes a non-null empty index list, so the index view and the data update run
            // on every result.
            getSupportOutFriendContacts(new ISelectContactCallback() {
                @Override
                public void onContactUpdated(List<ContactItem> list, List<String> indexList) {
                    fragment.setFixedContactList(list);
                    if (indexList != null) {
                        fragment.setIndexTitles(indexList.toArray(new String[indexList.size()]));
                        fragment.updateIndexView();
                        fragment.updateData();
                    }
                    if (list == null || list.size() <= 0){
                        fragment.setDept(null);
                    }
                }
            });
        } else if (mSelecParams.mSelectSence == 2001
                || mSelecParams.mSelectSence == 2002)
        {
           // The admin scenes pass their own scene number, so getContactListOfGroupAdmin knows
           // whether to offer non-admins (2001) or admins (2002).
           getContactListOfGroupAdmin(mSelecParams.mConvId, mSelecParams.mSelectSence, new CommonSelectDataSourceHelper.ISelectContactCallback() {
               @Override
               public void onContactUpdated(List<ContactItem> list, List<String> indexList)
               {
                   List<ContactItem> fixedContactList = new ArrayList<ContactItem>();

                   int totalSize = 0;
                   if (list != null) {
                       totalSize = list.size();
                   }

                   //加入到定联系人
                   List<ContactItem> fixedContract = getCommonSelectContactListHeaderItems(mSelecParams, showMail, totalSize);
                   if (fixedContract != null && fixedContract.size() > 0) {
                       fixedContactList.addAll(fixedContract);
                   }

                   if (list != null && list.size() > 0) {
                       fixedContactList.addAll(list);
                   }


                   fragment.setFixedContactList(fixedContactList);
                   if (fixedContactList.size() <= 0){
                       fragment.setDept(null);
                   }

                   fragment.updateData();
               }
           });

        }
    }

    /**
     * Feeds recent contacts into the fragment with header items and an index that starts with '%'.
     * Because getRecentContacts may notify twice, this listener can first run with null lists from
     * an empty cache and then again with the fresh lists, rebuilding headers and index each time.
     */
    private static void getIndexDataFromRecentContacts(final CommonSelectFragment.CommonSelectParams mSelecParams, final CommonSelectFragment fragment, final boolean showMail, boolean isOnlyShowCorpContacts) {
        getRecentContacts(isOnlyShowCorpContacts, new ISelectContactCallback() {
            @Override
            public void onContactUpdated(List<ContactItem> list, List<String> indexList) {
                List<ContactItem> fixedContactList = new ArrayList<ContactItem>();

                int totalSize = 0;
                if (list != null) {
                    totalSize = list.size();
                }

                // Headers are built even when list is null, with totalSize 0, so folder items
                // still appear before the first load.
                List<ContactItem> fixedContract = getCommonSelectContactListHeaderItems(mSelecParams, showMail, totalSize);
                if (fixedContract != null && fixedContract.size() > 0) {
                    fixedContactList.addAll(fixedContract);
                }
                if (list != null && list.size() > 0) {
                    fixedContactList.addAll(list);
                }

                fragment.setFixedContactList(fixedContactList);
                // Index titles are set only when there are contacts, or for scene 126 even with
                // none.
                if (indexList != null && (totalSize > 0 || isJsapiContact(mSelecParams))) {
                    // The titles are copied before '%' is inserted, so the cached
                    // mContactIndexList is not modified and repeated notifications do not pile up
                    // extra '%' entries.
                    List<String> indexTitles = new ArrayList<String>(indexList);
                    indexTitles.add(0, "%");
                    fragment.setIndexTitles(indexTitles.toArray(new String[indexTitles.size()]));
                    fragment.updateIndexView();
                }
                if (fixedContactList.size() <= 0) {
                    fragment.setDept(null);
                }
                fragment.updateData();
            }
        });
    }

    /**
     * Scene 126 is the only scene that shows the index bar with no recent contacts.
     */
    private static boolean isJsapiContact(CommonSelectFragment.CommonSelectParams mSelecParams) {
        return mSelecParams.mSelectSence == 126;
    }

    /**
     * Decides which items are preselected and fixed for a scene, and the order of the checks
     * matters. The mail case and the conversation-member scenes return null first, then 100, 112,
     * 115 and 1000 build from the conversation. After that, caller-supplied mSelectFixedItems win,
     * and finally 107 and 110 fix the login user alone.
     */
    public static List<ContactItem> getSelectFixedContactList(CommonSelectFragment.CommonSelectParams mSelecParams, boolean showMail) {
        List<ContactItem> fixedContactItems = null;
        if((mSelecParams.mSelectSence == 100
                 || mSelecParams.mSelectSence == 1000)
                 && showMail){
            return null;
        }

        if (mSelecParams.mSelectSence == 105 ||
                mSelecParams.mSelectSence == 116 ||
                mSelecParams.mSelectSence == 118 ||
                mSelecParams.mSelectSence == 119 ||
                mSelecParams.mSelectSence == 120) {
            return null;
        }

        if (mSelecParams.mSelectSence == 100 ||
                mSelecParams.mSelectSence == 112 ||
                mSelecParams.mSelectSence == 115 ||
                mSelecParams.mSelectSence == 1000) {
            fixedContactItems = new ArrayList<ContactItem>(100);

            // For a known conversation every member is fixed, and for a single chat the login user
            // is added as well.
            ConversationItem conversaitonItem = ConversationEngine.getInstance().getConversationItem(mSelecParams.mConvId);
            if (conversaitonItem != null) {
                ConversationMember[] mMembers = conversaitonItem.getConversation().getmMembers();
                if (mMembers != null) {
                    for (ConversationMember item : mMembers) {
                        fixedContactItems.add(new ContactItem(1, item.getUser(), false));
                    }
                }

                if(conversaitonItem.isSingle()){
                    fixedContactItems.add(new ContactItem(1, AccountHelper.getLoginUser(), false));
                }
            } else if(mSelecParams.mItemFilterType != 1){
                 fixedContactItems.add(new ContactItem(1, AccountHelper.getLoginUser(), false));
            }
            return fixedContactItems;
        }

        // Caller-supplied fixed items take precedence over the 107 and 110 default, but not over
        // the scenes handled above.
        if (mSelecParams.mSelectFixedItems != null && !mSelecParams.mSelectFixedItems.isEmpty()) {
            return mSelecParams.mSelectFixedItems;
        } else if (mSelecParams.mSelectSence == 107 ||
                mSelecParams.mSelectSence == 110) {
            fixedContactItems = new ArrayList<ContactItem>(1);
            fixedContactItems.add(new ContactItem(1, AccountHelper.getLoginUser(), false));
            return fixedContactItems;
        }
        return null;
    }
    
    /**
     * Separate entry for scene 102 that returns exactly what getCommonSelectContactListHeaderItems
     * returns.
     */
    private static List<ContactItem> getCommonSelectContactListHeaderItemsForward(CommonSelectFragment.CommonSelectParams mSelecParams,boolean showMail,int totalSize){
        return getCommonSelectContactListHeaderItems(mSelecParams,showMail,totalSize);
    }
    
    /**
     * Builds the special items placed above the loaded contacts for a scene. Each scene adds its
     * folders in a fixed order, mostly each guarded by an enterprise or params switch. Several
     * scenes end with a type-0 -1004 item (scene 111 uses -1109), added only when totalSize is
     * positive. A scene without a branch gets an empty list unless the group-conversation folder
     * is enabled.
     */
    private static List<ContactItem> getCommonSelectContactListHeaderItems(CommonSelectFragment.CommonSelectParams mSelecParams,boolean showMail,int totalSize) {
        int mForwardOpType = mSelecParams.forwardOpType;
        List<ContactItem> items = new ArrayList<ContactItem>(20);
        int selectSence = mSelecParams.mSelectSence;
        if (selectSence == 105) {
            // totalSize is formatted into the string resource, so the item text shows the member
            // count passed in.
            items.add(new ContactItem(200003, 1, WwUtil.getString(R.string.contact_list_item_action_group_mail_select_all, new Object[]{Integer.valueOf(totalSize)})));
        } else if (selectSence == 100 || selectSence == 129 || selectSence == 1000 || selectSence == 125) {
            if (mSelecParams.mShowInviteMemberFromWx) {
                items.add(new ContactItem(-200010, 1));
            }
            if (EnterpriseManagerEngine.isShowOpenDepartmentFolder()) {
                items.add(new ContactItem(-200002, 1));
            }
            if (FavoriteDataHelper.hasFavoriteFolder()) {
                items.add(new ContactItem(-1112, 1));
            }
            if (isShowOutFriendHeader(mSelecParams)) {
                items.add(new ContactItem(-200007, 1));
            }
            if(mSelecParams.isShowCircleCorpFolder && EnterpriseManagerEngine.isShowGroupCorpFolder()) {
                items.add(buildGroupCorpFolderItem());
            }
            if (totalSize > 0) {
                items.add(new ContactItem(-1004, 0));
            }
        } else if (selectSence == 102) {
            // A forwardOpType other than 0 or -1 swaps the -200000 item for -200017.
            if (mForwardOpType != 0 && mForwardOpType != -1) {
                items.add(new ContactItem(-200017, 1));
            } else {
                items.add(new ContactItem(-200000, 1));
            }

            // The mail item needs showMail and is suppressed when forwardOpType is 1.
            if (showMail && mSelecParams.forwardOpType != 1) {
                items.add(new ContactItem(-200003, 1));
            }
        } else if (selectSence == 103) {
            items.add(new ContactItem(-200001, 1));
        } else if (selectSence == 108 || selectSence == 124) {
            if (EnterpriseManagerEngine.isShowOpenDepartmentFolder()) {
                items.add(new ContactItem(-200002, 1));
            }
            if (totalSize > 0) {
                items.add(new ContactItem(-1004, 0));
            }
        } else if (selectSence == 111) {
            if (EnterpriseManagerEngine.isShowOpenDepartmentFolder()) {
                items.add(new ContactItem(-200002, 1));
            }
            // In scene 111 the outside-friend folder also depends on the ww248CloudService
            // delegate flag.
            if(WwUtil.IWWUTIL_DELEGATE.ww248CloudService() && isShowOutFriendHeader(mSelecParams)) {
                items.add(new ContactItem(-200007, 1));
            }

            if(mSelecParams.isShowCircleCorpFolder && EnterpriseManagerEngine.isShowGroupCorpFolder()) {
                items.add(buildGroupCorpFolderItem());
            }
            if (totalSize > 0) {
                items.add(new ContactItem(-1109, 0));
            }
        } else if (selectSence == 112) {
            if (EnterpriseManagerEngine.isShowOpenDepartmentFolder()) {
                items.add(new ContactItem(-200002, 1));
            }
            if (isShowOutFriendHeader(mSelecParams)) {
                items.add(new ContactItem(-200007, 1));
            }
            if(mSelecParams.isShowCircleCorpFolder && EnterpriseManagerEngine.isShowGroupCorpFolder()) {
                items.add(buildGroupCorpFolderItem());
            }
            // In scene 112 the favorite folder comes after the group-corp folder, whereas scene
            // 100 puts it before the outside-friend folder.
            if (FavoriteDataHelper.hasFavoriteFolder()) {
                items.add(new ContactItem(-1112, 1));
            }
            if (totalSize > 0) {
                items.add(new ContactItem(-1004, 0));
            }
        } else if (selectSence == 115) {
            if (EnterpriseManagerEngine.isShowOpenDepartmentFolder()) {
                items.add(new ContactItem(-200002, 1));
            }
            if (isShowOutFriendHeader(mSelecParams)) {
                items.add(new ContactItem(-200007, 1));
            }
            if(mSelecParams.isShowCircleCorpFolder && EnterpriseManagerEngine.isShowGroupCorpFolder()) {
                items.add(buildGroupCorpFolderItem());
            }
            if (totalSize > 0) {
                items.add(new ContactItem(-1004, 0));
            }
        } else if (selectSence == 123) {
            if (EnterpriseManagerEngine.isShowOpenDepartmentFolder()) {
                items.add(new ContactItem(-200002, 1));
            }
        } else if (selectSence == 126) {
            if (EnterpriseManagerEngine.isShowOpenDepartmentFolder()) {
                items.add(new ContactItem(-200002, 1));
            }
            if (FavoriteDataHelper.hasFavoriteFolder()) {
                items.add(new ContactItem(-1112, 1));
            }
            // Scene 126 checks outside friends directly instead of through isShowOutFriendHeader:
            // it ignores mShowOuterContacts and tests filter bit 8 rather than 64.
            if (EnterpriseManagerEngine.isShowOutFriend()
                    && (mSelecParams.mFolderNotShow & 2) == 0
                    && !isFilterType(mSelecParams.mItemFilterType, 8)) {
                items.add(new ContactItem(-200007, 1));
            }
        }

        // The -200037 folder goes first when group members can be chosen and last otherwise. The
        // flag is set after insertion, which still takes effect because the list holds the same
        // object.
        if(mSelecParams.isShowGroupConvFolder) {
            ContactItem item = new ContactItem(-200037, 1);
            if (mSelecParams.isSupportChooseGroupMember) {
                items.add(0, item);
            } else {
                items.add(item);
            }
            item.setSupportChooseGroupMember(mSelecParams.isSupportChooseGroupMember);
        }
        return  items;
    }

    /**
     * The outside-friend header shows only when params is non-null, mShowOuterContacts is set, the
     * engine enables outside friends, filter bit 64 is clear and folder bit 2 is clear.
     */
    private static boolean isShowOutFriendHeader(CommonSelectFragment.CommonSelectParams params){
        return (params != null) ?
                (params.mShowOuterContacts && EnterpriseManagerEngine.isShowOutFriend() && (!isFilterType(params.mItemFilterType, 64)) && (!isFilterType(params.mFolderNotShow, 2)))
                : false;
    }

    /**
     * With exactly one cached root department, the folder becomes -200039, titled with that root's
     * name and given the group-corp icon; with any other count the generic -200035 folder is used.
     */
    private static ContactItem buildGroupCorpFolderItem(){
        Department[] departments = CorpGroupService.getService().GetCachedGroupRootList();
        if(WwUtil.getLength(departments) == 1){
            ContactItem item = new ContactItem(-200039,  1);
            item.setSpecialItemDefaultResIdResId(R.drawable.contact_select_list_item_icon_for_group_corp);
            item.setSpecialItemTitle(departments[0].getInfo().name);
            return item;
        }
        else {
            return new ContactItem(-200035, 1);
        }
    }


    /**
     * Decides whether one item may be selected under the params' filter bits and flags. Some rules
     * return false at once, while the bit rules 16, 32, 64 and 8 assign bIsValid, which is
     * returned only if no later rule rejects the item. A null params object is replaced by a
     * default one, so only that object's default settings apply.
     */
    public static boolean isContactItemValid(ContactItem item, CommonSelectFragment.CommonSelectParams mSelecParams, long itemId) {
        if(item == null)
            return false;

        if (mSelecParams == null) {
            mSelecParams = new CommonSelectFragment.CommonSelectParams();
        }

        // 不能选择自己
        if (isFilterType(mSelecParams.mItemFilterType, 128)) {
            // Bit 128 rejects any item whose id equals the current account vid, whatever its type.
            if (item.getItemId() == MK.service(IAccount.class).getVid()) {
                return false;
            }
        }

        boolean bIsValid = true;

        // 只保留用户类型
        if (isFilterType(mSelecParams.mItemFilterType, 16)) {
            // Each bit check assigns bIsValid outright, so a later check can reverse an earlier
            // one, as bit 64 does for department items.
            bIsValid = (item.mType == 1);
        }

        // 选择企业内用户
        if (isFilterType(mSelecParams.mItemFilterType, 32)
                && item.mType == 1
                && item.mUser != null) {
            try {
                // Bit 32 rejects users whose corp brief info is known and belongs to another corp.
                // If the lookup throws, the exception is logged and bIsValid keeps its earlier
                // value.
                GrandLogin.CorpBriefInfo corpInfo =  EnterpriseManagerEngine.getSingleInstance().getBriefCorpInfo(item.mUser.getInfo().corpid);
                if(corpInfo != null && corpInfo.corpid != MK.service(IAccount.class).getCorpId())
                {
                    bIsValid = false;
                }
            }
            catch (Exception e){
                com.tencent.wework.common.utils.Log.w(TAG, "isContactItemValid SELECT_FILTER_TYPE_CORP_USER_ONLY err:", e.getMessage());
            }
        }

        // 选择企业内容
        if (isFilterType(mSelecParams.mItemFilterType, 64)) {
            try {
                long vid = MK.service(IAccount.class).getCorpId();
                if(item.mType == 1 && item.mUser != null)
                {
                    // Bit 64 keeps users of the current corp and marks department items valid;
                    // other item types keep their earlier result.
                    bIsValid = vid == item.mUser.getCorpId();
                }
                else if(item.mType == 2 && item.mDepartment != null)
                {
                    bIsValid = true;
                }
            }
            catch (Exception e){
                com.tencent.wework.common.utils.Log.w(TAG, "isContactItemValid SELECT_FILTER_TYPE_CORP_ONLY err:", e.getMessage());
            }
        }

        // Bit 8 allows only department items (type 2).
        if (isFilterType(mSelecParams.mItemFilterType, 8) && item.mType != 2) {
            bIsValid = false;
        }

        // 过滤微信用户
        if (mSelecParams.mIsFilterWechatUser
                && item.mType == 1
                && item.mUser != null
                && item.mUser.isWeixinXidUser()) {
            return false;
        }

        //文档的讨论
        if (mSelecParams.mIsDocDiscuss && (item.getConvsationItem() instanceof ConversationItem)) {
            // In document-discussion mode the conversation with remote id 10006 can never be
            // selected.
            if (item.getConvsationItem().getRemoteId() == 10006L) {
                return false;
            }

        }
        EnterpriseManagerEngine enterpriseManagerEngine = EnterpriseManagerEngine.getSingleInstance();
        // When the corp disallows outside friends, outside-friend users are rejected unless the
        // item id is one of the listed folder ids, the scene is 103, or the data source type
        // equals the GroupMember ordinal.
        boolean isCorpAllowOutFriend = enterpriseManagerEngine.isCorpAllowOutFriend();
        //不允许跨企业好友时，除部分文件夹外过滤外部联系人
        if (!isCorpAllowOutFriend && itemId != -200022L &&
                itemId != -200035L &&
                itemId != -200038L &&
                itemId != -200039L &&
                itemId != -200036L &&
                mSelecParams.mSelectSence != 103) {
                if (item.mType == 1 && item.mUser != null) {
                    if (item.mUser.isOutFriend() && mSelecParams.indexPageDataSourceType != SelectFactoryConstant.IndexDataType.GroupMember.ordinal()) {
                        return false;
                    }
                }
        }


        // Internal customer-service users are rejected when mIsFilterInternalCustomer is set.
        if (mSelecParams.mIsFilterInternalCustomer
                && item.mType == 1
                && item.mUser != null
                && item.mUser.isInnerCustomerServer()) {
            return false;
        }

        // 过滤其他企业的已删除用户
        if(item.mType == 1){
            // Users of another corp are rejected once deleted; deleted users of the current corp
            // pass this check.
            long corpId = MK.service(IAccount.class).getCorpId();

            if(item.mUser != null && corpId != item.mUser.getCorpId()) {
                if(item.isUserDelete() )
                {
                    return false;
                }
            }
        }
        return bIsValid;
    }


    /**
     * Counts fixed selections. With no loaded items, the preset user and department id counts are
     * summed; otherwise the loaded count is increased by the presets not found among the items.
     * Example: 3 items including users 5 and 6 with preset user ids {5, 6, 7} give 3 + 1 = 4.
     * mSelectActivity and its params must be non-null.
     */
    public static int getSelectFixedCount(CommonSelectActivity mSelectActivity, List<ContactItem> items) {

        int mSelectFixedCount = (items != null ? items.size() : 0);
        if(mSelectFixedCount == 0){
            if(mSelectActivity.mSelecParams.mSelectFixedItemIds != null)
                mSelectFixedCount +=  mSelectActivity.mSelecParams.mSelectFixedItemIds.length ;
            if(mSelectActivity.mSelecParams.mSelectFixedItemDeptIds != null)
                mSelectFixedCount += mSelectActivity.mSelecParams.mSelectFixedItemDeptIds.length ;
        }
        else {
            if(mSelectActivity.mSelecParams.mSelectFixedItemIds != null)
                mSelectFixedCount += getSelectFixedCountOfType(items, 1, mSelectActivity.mSelecParams.mSelectFixedItemIds);
            if(mSelectActivity.mSelecParams.mSelectFixedItemDeptIds != null)
                mSelectFixedCount += getSelectFixedCountOfType(items, 2, mSelectActivity.mSelecParams.mSelectFixedItemDeptIds);
        }

        return  mSelectFixedCount;
    }

    /**
     * Returns how many preset ids of the given type are missing from items. Ids go through a set,
     * but the result subtracts from the array length, so duplicate presets count twice: ids {5, 5}
     * with one user 5 give 2 - 1 = 1. If more matching items than presets are found, 0 is returned
     * instead of a negative number.
     */
    public static int getSelectFixedCountOfType(List<ContactItem> items,int itemType, long[] mSelectPresetItemIds)
    {
        if(mSelectPresetItemIds == null)
            return 0;

        int selectedCount = 0;
        Set<Long> idSet = new HashSet<Long>();
        int i = 0;
        int len = mSelectPresetItemIds.length;
        while(i != len){
            idSet.add(mSelectPresetItemIds[i]);
            i++;
        }

        if(items != null){
            for(ContactItem item: items){
                if(item.mType == itemType && idSet.contains(item.getItemId()))
                    selectedCount ++;
            }
        }

        if(mSelectPresetItemIds.length < selectedCount)
            return 0;

        return mSelectPresetItemIds.length - selectedCount;
    }

    /**
     * Selection cap per scene: 300 by default, 9 for 102 and 107, 8 or 9 for 104 depending on
     * isExtendLength, the VoIP maximum for 110 to 112, 20 for 124 and 2000 for 126.
     */
    public static int getMaxSelectCount(int selectSceneType, boolean isExtendLength) {
        int maxCount = 300;
        switch (selectSceneType) {
            case 107:
                maxCount = 9;
                break;
            case 104:
                maxCount = (isExtendLength ? 9 : 8);
                break;
            case 102:
                maxCount = 9;
                break;
            case 110:
                maxCount = VoipUtil.getVoipMaxSize();
                break;
            case 111:
                maxCount = VoipUtil.getVoipMaxSize();
                break;
            case 112:
                maxCount = VoipUtil.getVoipMaxSize();
                break;
            case 124:
                maxCount = 20;
                break;
            case 126:
                maxCount = 2000;
                break;
            default:
                break;
        }

        return maxCount;
    }

    /**
     * True only when every bit of compareBit is set in filterType. Example: filterType 80 (64 +
     * 16) tests true for 16 and 64 and false for 8; with a multi-bit compareBit such as 24, both
     * bits must be present.
     */
    public static boolean isFilterType(int filterType, int compareBit){
        return (filterType & compareBit) == compareBit;
    }

    /**
     * True for scenes 104, 107, 110, 111 and 112; 102 and 124, which also have caps in
     * getMaxSelectCount, are not included.
     */
    public static boolean isPstnOrVoip(int selectSence){

        return (104 == selectSence
                || 107 == selectSence
                || 110 == selectSence
                || 111 == selectSence
                || 112 == selectSence );
    }

    /**
     * Listener variant that can also supply header items for a given scene number.
     */
    public interface IRecentContactCallbackEx extends ISelectContactCallback
    {
        List<ContactItem> getHeaderContacts(int sence);
    }


}
