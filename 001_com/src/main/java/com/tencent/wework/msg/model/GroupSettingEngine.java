/*
 * Keeps one selected conversation's state in a lazily created, process-wide singleton, and sends
 * group-setting operations (member add, remove, revoke and reorder, pin, mute, rename, exit,
 * admin, speech-ban and notice changes) to the current profile's ConversationService using the
 * cached Conversation. setConversation copies flags from ConversationEngine's ConversationItem,
 * rebuilds the member list and the remote-id-to-User map, then dispatches a member-update event to
 * listeners registered here. Permission helpers combine cached fields with live ConversationItem
 * lookups and show dialogs on refusal. Static helpers decide on new conversations or invitations,
 * trim names by GBK bytes, format room tips and sort with the nested pinyin comparators.
 */
package com.tencent.wework.msg.model;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import com.veltevio.wxwork.R;
import com.tencent.tccsync.PinYinMatch;
import com.tencent.tpf.event.EventCenter;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.ContactManager;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.controller.GroupMemberActivity;
import com.tencent.wework.msg.controller.GroupSubAdminActivity;
import com.tencent.wework.msg.controller.GroupSubAdminDisplayActivity;
import com.tencent.wework.msg.controller.GroupSubAdminFromMessageActivity;
import com.tencent.wework.msg.controller.GroupSubAdminSettingActivity;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonConversationOperateCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ICoversationOperateCallback;
import com.tencent.weworklocal.foundation.callback.IExitConversationCallback;
import com.tencent.weworklocal.foundation.callback.IModifyConversationNameCallback;
import com.tencent.weworklocal.foundation.callback.IRemoveMembersCallback;
import com.tencent.weworklocal.foundation.callback.ISetConversationTopCallback;
import com.tencent.weworklocal.foundation.callback.ISetShieldCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.ConversationMember;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class GroupSettingEngine
{
  public static final int GROUP_LIST_AZ_INDEX_VIEW_VISIBLE_LIMIT = 20;
  private static final String TAG = "GroupSettingEngine";
  /**
   * Volatile so that the double-checked locking in getInstance publishes a fully constructed
   * engine to every thread.
   */
  private static volatile GroupSettingEngine sInstance = null;
  private int mConversationType;
  /**
   * Conversation snapshot passed to nearly every service call; it stays null until setConversation
   * finds a ConversationItem, so instance operations should follow that call.
   */
  private Conversation mConversaton;
  /**
   * Members kept by setConversation only when their user's remote id was found in
   * ConversationEngine's user-abstract cache; it is filled in step with mMemberUserInfoMap.
   */
  private List<ConversationMember> mGroupMemberList;
  private String mGroupName;
  private MemberComparator mMemberComparator;
  private MemberManualComparator mMemberManualComparator;
  /**
   * Count set by setConversation: 1 for conversation type 4, otherwise the length of the
   * app-filtered member array, which includes members skipped for missing user info, so it can be
   * larger than mGroupMemberList.size().
   */
  private int mMemberNumber;
  /**
   * Remote id to cached User for the kept members; delGroupMember(Long), transferGroupAdmin and
   * getConversationUserById all resolve users through this map, so a member missing here cannot be
   * removed or made owner by id.
   */
  private HashMap<Long, User> mMemberUserInfoMap;
  private EventCenter mEventCenter;
  /**
   * Stored and returned as given by setConversationMemberList; the engine neither fills nor clears
   * it.
   */
  private List<ContactItem> mConversationMemberMemberList;
  /**
   * -1 until setConversation runs; the live ConversationItem lookups in the permission helpers all
   * key on this value.
   */
  private long mConversationid;
  private boolean isSetTop;
  private boolean isNoDisturb;
  private boolean mIsCollection;
  private boolean mIsUntitled;
  /**
   * Rest end time in seconds copied from the ConversationItem; -1 until a conversation is set.
   */
  private long mShieldEndTime;
  /**
   * 0 means no creator is known; isGroupCreator, isGroupAdmin and getCreatorName all require a
   * positive value before comparing or looking up a name.
   */
  private long mCreatorId;
  private boolean mIsMgrOnlyAdmin;
  private boolean mIsForbiddenAll;
  private boolean mIsFeedback;
  private WwConversation.Extras.ConvNotice mGroupNotice;
  
  /**
   * Seeds the defaults, then calls initConversationMemberList so the map, list, comparators and
   * event center exist before setConversation or releaseData can touch them.
   */
  private GroupSettingEngine()
  {
    this.mEventCenter = null;
    this.mConversationMemberMemberList = null;
    this.mConversationid = -1L;
    this.isSetTop = false;
    this.isNoDisturb = false;
    this.mIsCollection = false;
    this.mIsUntitled = false;
    this.mShieldEndTime = -1L;
    this.mCreatorId = 0L;
    this.mIsMgrOnlyAdmin = false;
    this.mIsForbiddenAll = false;
    this.mIsFeedback = false;
    this.mGroupNotice = null;
    initConversationMemberList();
  }
  
  /**
   * Resolved again on every call through Application's current profile rather than cached, so each
   * operation uses whichever profile is current at that moment.
   */
  private ConversationService getConversationService()
  {
    return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService();
  }
  
  public static GroupSettingEngine getInstance()
  {
    if (sInstance == null)
    {
      synchronized (GroupSettingEngine.class)
      {
        if (sInstance == null) {
          sInstance = new GroupSettingEngine();
        }
      }
    }
    return sInstance;
  }
  
  public long getConversationId()
  {
    return this.mConversationid;
  }
  
  /**
   * The id is stored before the lookup, so getConversationId and the live permission checks switch
   * to the new id even when the lookup below fails.
   */
  public void setConversation(long conversationId)
  {
    this.mConversationid = conversationId;
    ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(this.mConversationid);
    // On a failed lookup the method returns here, leaving mConversaton, the name, the flags and
    // the member collections holding the values of the previously set conversation, and no event
    // is dispatched.
    if (conversationItem == null) {
      return;
    }
    this.mConversaton = conversationItem.getConversation();
    this.mGroupName = conversationItem.getName();
    this.mIsUntitled = conversationItem.isUntitled();
    this.isSetTop = conversationItem.isStickied();
    this.mIsMgrOnlyAdmin = conversationItem.isGroupMgrOnlyAdmin();
    this.mIsForbiddenAll = conversationItem.ifGroupForbiddenSpeakAll();
    this.isNoDisturb = conversationItem.isInactive();
    this.mShieldEndTime = conversationItem.getRestEndTimeInSec();
    this.mConversationType = conversationItem.getConversationType();
    this.mCreatorId = conversationItem.getCreatorId();
    this.mIsFeedback = conversationItem.isFeedback();
    // Without extras, mGroupNotice and mIsCollection are not reset and keep whatever the earlier
    // conversation left in them.
    if (conversationItem.getExtra() != null)
    {
      this.mGroupNotice = conversationItem.getExtra().notice;
      this.mIsCollection = conversationItem.getExtra().isCollected;
    }
    ConversationMember[] members = ConversationEngine.getInstance().getMembersFilterApp(conversationItem);
    if (members == null) {
      members = new ConversationMember[0];
    }
    if (this.mConversationType == 4) {
      this.mMemberNumber = 1;
    } else {
      this.mMemberNumber = members.length;
    }
    // releaseData clears the shared map and list in place, so any list reference previously
    // obtained from getConversationMembers sees the refill too.
    releaseData();
    for (ConversationMember member : members)
    {
      if ((member != null) && (member.getUser() != null) && (member.getUser().getInfo() != null))
      {
        ConversationEngineDefine.UserAbstract userAbstract = ConversationEngine.getInstance().getUserAbstractFromCache(member.getUser().getInfo().remoteId);
        if ((userAbstract != null) && (userAbstract.getUser() != null))
        {
          this.mMemberUserInfoMap.put(member.getUser().getInfo().remoteId, userAbstract.getUser());
          this.mGroupMemberList.add(member);
        }
      }
    }
    // Dispatched on every successful call, even when no member survived the filters; the topic and
    // code 256 match the EventTopics and EventMessageCode constants below.
    this.mEventCenter.dispatchEvent("event_topic_conversation_member_updata", 256, 0, 0, null);
  }
  
  public User getConversationUserById(long userId)
  {
    HashMap<Long, User> userInfoMap = this.mMemberUserInfoMap;
    if (userInfoMap != null) {
      return userInfoMap.get(userId);
    }
    return null;
  }
  
  public void addGroupMember(Conversation conversation, List<User> users, ICommonConversationOperateCallback callback)
  {
    addGroupMember(conversation, users, true, callback);
  }
  
  /**
   * Drops from the caller's list every user whose remote id equals an existing member's. For
   * example, with members {10, 20} and users [20, 30, 20] the list becomes [30]. The list is
   * changed in place, so the caller sees the removals. A null conversation returns with no
   * callback, and offline the service is not called at all.
   */
  public void addGroupMember(Conversation conversation, List<User> users, boolean check, final ICommonConversationOperateCallback callback)
  {
    if (conversation == null) {
      return;
    }
    if (!NetworkUtil.isNetworkConnected())
    {
      if (callback != null) {
        // Offline the callback gets code 1, no conversation and the no-network message, posted to
        // the main thread after 500 ms.
        Threads.runOnMainThread(new Runnable()
        {
          @Override
          public void run()
          {
            callback.onResult(1, null, WwUtil.getString(R.string.toast_no_network));
          }
        }, 500L);
      }
      return;
    }
    ConversationMember[] members = conversation.getmMembers();
    if ((members != null) && (members.length > 0))
    {
      for (int i = 0; i < members.length; i++)
      {
        ConversationMember member = members[i];
        for (int j = 0; j < users.size(); j++)
        {
          User user = users.get(j);
          if ((member.getUser() != null) && (user != null) && (member.getUser().getRemoteId() == user.getRemoteId()))
          {
            users.remove(j);
            // Stepping j back re-checks the index after remove shifts the next user into it;
            // without it the second of two adjacent duplicates, as in the example above, would be
            // skipped.
            j--;
          }
        }
      }
    }
    User[] userArray = users.toArray(new User[0]);
    Log.d("GroupSettingEngine", "addGroupMember, userArray: " + userArray.length);
    // check picks AddMembers, while false picks AddMembersWithoutCheck; the one-list overloads
    // pass true.
    if (check) {
      getConversationService().AddMembers(conversation, userArray, callback);
    } else {
      getConversationService().AddMembersWithoutCheck(conversation, userArray, callback);
    }
  }
  
  public void addGroupMemberWithoutCheck(List<User> users, ICommonConversationOperateCallback callback)
  {
    addGroupMember(this.mConversaton, users, false, callback);
  }
  
  public void addGroupMember(List<User> users, ICommonConversationOperateCallback callback)
  {
    addGroupMember(this.mConversaton, users, callback);
  }
  
  /**
   * A null list becomes an empty array, so RemoveMembers always receives an array and never null.
   */
  public void delGroupMember(ArrayList<User> users, IRemoveMembersCallback callback)
  {
    ArrayList<User> userList = users;
    if (users == null) {
      userList = new ArrayList<>();
    }
    User[] userArray = userList.toArray(new User[0]);
    getConversationService().RemoveMembers(this.mConversaton, userArray, callback);
  }
  
  public void delGroupMember(Long userId, IRemoveMembersCallback callback)
  {
    ArrayList<User> userList = new ArrayList<>();
    User user = this.mMemberUserInfoMap.get(userId);
    // An id not in mMemberUserInfoMap fails at once with code -1 and an empty message, on the
    // calling thread and without a service call.
    if (user == null)
    {
      if (callback != null) {
        callback.onResult(-1, null, "");
      }
      return;
    }
    userList.add(user);
    delGroupMember(userList, callback);
  }
  
  /**
   * The array keeps the caller's order, which ManualSortMembers receives unchanged; users must be
   * non-null.
   */
  public void modifyConversationMemberSort(ArrayList<User> users, ICoversationOperateCallback callback)
  {
    User[] userArray = users.toArray(new User[0]);
    getConversationService().ManualSortMembers(this.mConversaton, userArray, callback);
  }
  
  /**
   * Finds the user through the live ConversationItem's member entry first, then through
   * ConversationEngine's user lookup, instead of mMemberUserInfoMap. With no item or no user, the
   * callback gets -1 on the main thread after 1 ms and nothing is revoked.
   */
  public void revokeGroupMember(Long userId, final IRemoveMembersCallback callback)
  {
    ArrayList<User> userList = new ArrayList<>();
    ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(getConversationId());
    User user = null;
    if (conversationItem != null)
    {
      ConversationItem.ConversationSimpleMember member = conversationItem.getMember(userId);
      if (member != null) {
        user = member.getUser();
      }
      if (user == null)
      {
        ConversationEngineDefine.UserAbstract userAbstract = ConversationEngine.getInstance().getUser(userId.longValue());
        if (userAbstract != null) {
          user = userAbstract.getUser();
        }
      }
    }
    if (user == null)
    {
      if (callback != null)
      {
        Log.d("GroupSettingEngine", "revokeGroupMember callback.onResult");
        Threads.runOnMainThread(new Runnable()
        {
          @Override
          public void run()
          {
            callback.onResult(-1, null, "");
          }
        }, 1L);
      }
      return;
    }
    userList.add(user);
    // Revocation goes through the static ConversationEngine.revokeInvitedMembers with the cached
    // conversation rather than through ConversationService.
    ConversationEngine.revokeInvitedMembers(this.mConversaton, userList.toArray(new User[userList.size()]), callback);
  }
  
  public void setConversationTop(boolean top, ISetConversationTopCallback callback)
  {
    getConversationService().SetTop(this.mConversaton, top, callback);
  }
  
  public void setNoDisturbing(boolean shield, ISetShieldCallback callback)
  {
    getConversationService().SetShield(this.mConversaton, shield, callback);
  }
  
  public void modifyGroupName(String name, IModifyConversationNameCallback callback)
  {
    getConversationService().ModifyConversationName(this.mConversaton, name, callback);
  }
  
  public void exitConversation(IExitConversationCallback callback)
  {
    getConversationService().ExitConversation(this.mConversaton, callback);
  }
  
  /**
   * Returns without a callback when no members are cached or users is null. Otherwise it appends
   * each cached member's user to the caller's list, in place, so a user the caller already added
   * appears twice. The ids are converted by convertSaasVids, and MessageListActivity is started
   * from that callback whatever errorCode it reports.
   */
  public void createGroupConversation(List<User> users, final long singleConversationId, final MessageListActivity.ICreateConCallback callback)
  {
    if ((this.mGroupMemberList.size() <= 0) || (users == null)) {
      return;
    }
    for (ConversationMember member : this.mGroupMemberList)
    {
      if (member != null) {
        users.add(member.getUser());
      }
    }
    final User[] userArray = users.toArray(new User[0]);
    UserManager.convertSaasVids(userArray, new UserManager.IConvertSaasVidsCallback()
    {
      @Override
      public void onResult(int errorCode)
      {
        WwLog.i("GroupSettingEngine", "createGroupConversation convertSaasVids, errorCode : ", errorCode);
        MessageListActivity.startActivityByUser("", userArray, singleConversationId, callback, 1);
      }
    });
  }
  
  /**
   * Calling initConversationMemberList first guarantees the collections exist; only the map and
   * member list are cleared, while the scalar fields keep their values.
   */
  public void releaseData()
  {
    initConversationMemberList();
    this.mMemberUserInfoMap.clear();
    this.mGroupMemberList.clear();
  }
  
  /**
   * Returns the engine's own list, which later setConversation and releaseData calls clear and
   * refill.
   */
  public List<ConversationMember> getConversationMembers()
  {
    return this.mGroupMemberList;
  }
  
  public void setConversationMemberList(List<ContactItem> memberList)
  {
    this.mConversationMemberMemberList = memberList;
  }
  
  public List<ContactItem> getConversationMemberList()
  {
    return this.mConversationMemberMemberList;
  }
  
  public HashMap<Long, User> getUserInfoMap()
  {
    return this.mMemberUserInfoMap;
  }
  
  public int getMemberNumber()
  {
    return this.mMemberNumber;
  }
  
  /**
   * Only a cached true is re-checked against the live ConversationItem; once it reads false, it
   * stays false until the next setConversation. If the item is missing, the cached true is
   * returned.
   */
  public boolean isUntitled()
  {
    if (this.mIsUntitled)
    {
      ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(this.mConversationid);
      if (conversationItem == null) {
        return this.mIsUntitled;
      }
      this.mIsUntitled = conversationItem.isUntitled();
    }
    return this.mIsUntitled;
  }
  
  public String getGroupName()
  {
    return this.mGroupName;
  }
  
  public int getConversationType()
  {
    return this.mConversationType;
  }
  
  public boolean getIsSetTop()
  {
    return this.isSetTop;
  }
  
  public boolean getIsNoDisturb()
  {
    return this.isNoDisturb;
  }
  
  public boolean isIsCollection()
  {
    return this.mIsCollection;
  }
  
  public long getCreatorId()
  {
    return this.mCreatorId;
  }
  
  /**
   * Returns an empty string when no creator is known, without asking ConversationEngine.
   */
  public String getCreatorName()
  {
    if (this.mCreatorId <= 0L) {
      return "";
    }
    return ConversationEngine.getInstance().getUserName(this.mCreatorId, false);
  }
  
  public boolean isMgrOnlyAdmin()
  {
    return this.mIsMgrOnlyAdmin;
  }
  
  public boolean isGroupForbiddenSpeakAll()
  {
    return this.mIsForbiddenAll;
  }
  
  /**
   * Listeners share the event center from WwUtil.getEventCenter, where setConversation posts the
   * member-update topic.
   */
  public void registerEventListener(ITPFEventListener listener, String[] topics)
  {
    this.mEventCenter.registerEventListener(listener, topics);
  }
  
  public void unregisterEventListener(String[] topics, ITPFEventListener listener)
  {
    this.mEventCenter.unregisterEventListener(topics, listener);
  }
  
  public long getShieldEndTime()
  {
    return this.mShieldEndTime;
  }
  
  public boolean isSelfConversation()
  {
    return ConversationEngine.getInstance().isLonely(this.mConversationid);
  }
  
  /**
   * Each field is created only when null, so the method can be called again, as releaseData does,
   * without replacing live objects or listeners.
   */
  private void initConversationMemberList()
  {
    if (this.mMemberUserInfoMap == null)
    {
      WwLog.d("GroupSettingEngine", "initConversationMemberList");
      this.mMemberUserInfoMap = new HashMap<>();
    }
    if (this.mGroupMemberList == null) {
      this.mGroupMemberList = new ArrayList<>();
    }
    if (this.mMemberComparator == null) {
      this.mMemberComparator = new MemberComparator();
    }
    if (this.mMemberManualComparator == null) {
      this.mMemberManualComparator = new MemberManualComparator();
    }
    if (this.mEventCenter == null) {
      this.mEventCenter = WwUtil.getEventCenter();
    }
  }
  
  /**
   * Measures the name in GBK bytes. Only when it exceeds maxBytes is it cut by subStr and followed
   * by the ellipsis resource, so the result can be longer than maxBytes by the ellipsis bytes. A
   * null name throws NullPointerException from getBytes.
   */
  public static String getEllopticalName(String name, int maxBytes)
    throws UnsupportedEncodingException
  {
    String result = name;
    if (name.getBytes("GBK").length > maxBytes) {
      result = new StringBuffer().append(subStr(name, maxBytes)).append(WwUtil.getString(R.string.common_ellipsis_mark)).toString();
    }
    return result;
  }
  
  /**
   * Sorts the caller's list in place and returns the same list, or a new empty list for null. Both
   * ids are 0, so display names come from UserInfo.getDisplayName and not from a conversation.
   */
  public static List<ContactItem> sortByAZComparator(List<ContactItem> items)
  {
    if (items == null) {
      return new ArrayList<>();
    }
    Collections.sort(items, new ContactItemComparator(0L, 0L));
    return items;
  }
  
  /**
   * Unlike the one-argument overload, a null list is not handled here and Collections.sort throws;
   * creator ordering in the comparator comes from the engine's cached creator.
   */
  public static List<ContactItem> sortByAZComparator(List<ContactItem> items, long creatorId)
  {
    Collections.sort(items, new ContactItemComparator(creatorId, 0L));
    return items;
  }
  
  public static List<ContactItem> sortByAZComparator(List<ContactItem> items, long creatorId, long conversationId)
  {
    Collections.sort(items, new ContactItemComparator(creatorId, conversationId));
    return items;
  }
  
  // Cuts the string so that its GBK encoding is at most maxBytes long
  public static String subStr(String text, int maxBytes)
    throws UnsupportedEncodingException
  {
    // Takes at most maxBytes characters, since each character needs at least one GBK byte, then
    // shrinks the end until the bytes fit. For three two-byte ideographs and maxBytes 5: the first
    // cut is 3 chars and 6 bytes, end 4 and then 3 still give 6 bytes, and end 2 gives 4 bytes,
    // which is returned. A negative maxBytes makes substring throw.
    if (text == null) {
      return "";
    }
    String result = text.substring(0, text.length() < maxBytes ? text.length() : maxBytes);
    int length = result.getBytes("GBK").length;
    int end = maxBytes;
    for (; length > maxBytes; length = result.getBytes("GBK").length)
    {
      end--;
      result = text.substring(0, end > text.length() ? text.length() : end);
    }
    return result;
  }
  
  /**
   * Allowed when the group is not admin-only, or when the current user passes isGroupAdmin.
   */
  public boolean isGroupMgrAllow()
  {
    return (!isMgrOnlyAdmin()) || (isGroupAdmin());
  }
  
  public boolean checkGroupManagerAuth(Context context, int contentResId)
  {
    return checkGroupManagerAuth(context, WwUtil.getString(contentResId), WwUtil.getString(R.string.common_ok));
  }
  
  /**
   * Returns true without any UI when allowed; otherwise it shows an information dialog with the
   * given text and returns false.
   */
  public boolean checkGroupManagerAuth(Context context, String content, String positiveButton)
  {
    WwLog.d("GroupSettingEngine", "checkGroupManagerAuth", "content", content, "positiveBtn", positiveButton);
    if (isGroupMgrAllow()) {
      return true;
    }
    showCommonDialog(context, content, positiveButton);
    return false;
  }
  
  /**
   * Refuses only when all three hold: management is not allowed, invitations need no confirmation,
   * and the group is admin-only. When confirmation is on, a non-admin passes here and
   * checkMemberInviteConfirm handles the request. The dialog text depends on isSupportMultiAdmin.
   */
  public boolean checkInviteGroupManagerAuth(Context context)
  {
    WwLog.d("GroupSettingEngine", "checkGroupManagerAuth");
    if ((!isGroupMgrAllow()) && (!needMemberInviteConfirm()) && (getInstance().isMgrOnlyAdmin()))
    {
      int contentResId;
      if (getInstance().isSupportMultiAdmin()) {
        contentResId = R.string.group_mgr_invite_group_memeber_forbinden_dialog_content_multi_admin;
      } else {
        contentResId = R.string.group_mgr_invite_group_memeber_forbinden_dialog_content;
      }
      showCommonDialog(context, WwUtil.getString(contentResId), WwUtil.getString(R.string.common_ok));
      return false;
    }
    return true;
  }
  
  /**
   * The click listener does nothing, so the dialog only informs and every button just closes it.
   */
  private void showCommonDialog(Context context, String content, String positiveButton)
  {
    DialogUtil.showCommonDialog(context, null, content, positiveButton, null, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which) {}
    });
  }
  
  public boolean isSelfGroupAdmin()
  {
    ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(this.mConversationid);
    if (conversationItem == null) {
      return false;
    }
    return conversationItem.isSelfGroupAdmin();
  }
  
  /**
   * Compares the user's remote id with the creator id. In an external conversation a mismatch is
   * retried with the user's SaaS user id. For example, with creator 55, a user with remote id 7
   * whose SaaS user has id 55 counts as creator only when isExternal is true.
   */
  public boolean isGroupCreator(User user)
  {
    if ((user == null) || (this.mCreatorId <= 0L)) {
      return false;
    }
    boolean isCreator = user.getRemoteId() == this.mCreatorId;
    if ((!isCreator) && (isExternal()))
    {
      com.tencent.wework.foundation.model.User saasUser = user.getSaasUser();
      if (saasUser != null) {
        isCreator = saasUser.getRemoteId() == this.mCreatorId;
      }
    }
    return isCreator;
  }
  
  public boolean isSelfGroupCreator()
  {
    return isGroupCreator(AccountHelper.getLoginUser());
  }
  
  /**
   * The debug flag makes everyone an admin. Otherwise the creator id is matched against both the
   * login user id and the account vid. Failing that, sub-admin status counts only when multi-admin
   * is supported.
   */
  public boolean isGroupAdmin()
  {
    if (WwConfig.IS_GROUP_MGR_ADMIN_DEBUG) {
      return true;
    }
    if ((this.mCreatorId > 0L) && ((this.mCreatorId == AccountHelper.getLoginUserId()) || (this.mCreatorId == AccountUtil.getVid()))) {
      return true;
    }
    if (isSupportMultiAdmin()) {
      return isGroupSubAdmin();
    }
    return false;
  }
  
  public boolean isGroupSubAdmin(long userId)
  {
    ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(this.mConversationid);
    return (conversationItem != null) && (conversationItem.isGroupSubAdmin(userId));
  }
  
  /**
   * Checks the current user against the live ConversationItem; the overload above checks any user
   * id, and both return false when the item is missing.
   */
  public boolean isGroupSubAdmin()
  {
    ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(this.mConversationid);
    if (conversationItem == null) {
      return false;
    }
    return conversationItem.isSelfGroupSubAdmin();
  }
  
  public boolean isDisAllowShowGroupEdit()
  {
    return (isMgrOnlyAdmin()) && (!isGroupAdmin());
  }
  
  /**
   * Needs both the delegate's member-resort support and isGroupAdmin.
   */
  public boolean isShowGroupMemberSort()
  {
    return (WwUtil.IWWUTIL_DELEGATE.isSupportWw160RoomMemberResort()) && (isGroupAdmin());
  }
  
  /**
   * Returns false only when the login user's id is in the speech-banned list; with no conversation
   * or no banned members it returns true.
   */
  public boolean isGroupNotificationEditAllow()
  {
    List<WwConversation.ConvMember> forbiddenMembers = getGroupForbiddenSpeakMemberList();
    if ((forbiddenMembers != null) && (forbiddenMembers.size() > 0))
    {
      for (WwConversation.ConvMember member : forbiddenMembers) {
        if (member.userRemoteId == AccountHelper.getLoginUserId()) {
          return false;
        }
      }
    }
    return true;
  }
  
  /**
   * An id missing from mMemberUserInfoMap fails at once with code -1 on the calling thread;
   * otherwise the cached User is sent to SetRoomOwner.
   */
  public void transferGroupAdmin(Long userId, ICoversationOperateCallback callback)
  {
    WwLog.d("GroupSettingEngine", "transferGroupAdmin()", userId);
    User user = this.mMemberUserInfoMap.get(userId);
    if (user == null)
    {
      if (callback != null) {
        callback.onResult(-1, null);
      }
      return;
    }
    getConversationService().SetRoomOwner(this.mConversaton, user, callback);
  }
  
  public void setOwnerManagerOnly(boolean ownerOnly, ICoversationOperateCallback callback)
  {
    WwLog.d("GroupSettingEngine", "setOwnerManagerOnly()", ownerOnly);
    getConversationService().SetOwnerManagerOnly(this.mConversaton, ownerOnly, callback);
  }
  
  public void setAllForbidden(boolean forbidden, ICoversationOperateCallback callback)
  {
    WwLog.d("GroupSettingEngine", "setAllForbidden()", forbidden);
    getConversationService().SetAllForbidden(this.mConversaton, forbidden, callback);
  }
  
  /**
   * Returns a new list copied from the conversation's array, but null both when no conversation is
   * set and when nobody is banned, so callers must handle null and never get an empty list.
   */
  public List<WwConversation.ConvMember> getGroupForbiddenSpeakMemberList()
  {
    if (this.mConversaton == null) {
      return null;
    }
    List<WwConversation.ConvMember> memberList = new ArrayList<>();
    WwConversation.ConvMember[] forbidSpeakMembers = this.mConversaton.getForbidSpeakMembers();
    if ((forbidSpeakMembers != null) && (forbidSpeakMembers.length > 0))
    {
      for (WwConversation.ConvMember member : forbidSpeakMembers) {
        memberList.add(member);
      }
      return memberList;
    }
    return null;
  }
  
  /**
   * Same contract as the banned list: a fresh copy, or null when there is no conversation or the
   * array is empty.
   */
  public List<WwConversation.ConvMember> getGroupUnForbiddenSpeakMemberList()
  {
    if (this.mConversaton == null) {
      return null;
    }
    List<WwConversation.ConvMember> memberList = new ArrayList<>();
    WwConversation.ConvMember[] unForbidSpeakMembers = this.mConversaton.getUnForbidSpeakMembers();
    if ((unForbidSpeakMembers != null) && (unForbidSpeakMembers.length > 0))
    {
      for (WwConversation.ConvMember member : unForbidSpeakMembers) {
        memberList.add(member);
      }
      return memberList;
    }
    return null;
  }
  
  /**
   * state is passed unchanged to SetMembersForbiddenState, and a null list becomes an empty array.
   */
  public void setMembersForbiddenList(List<User> users, int state, ICoversationOperateCallback callback)
  {
    WwLog.d("GroupSettingEngine", "setMembersForbiddenList()", state, users == null ? "null" : Integer.valueOf(users.size()));
    List<User> userList = users;
    if (users == null) {
      userList = new ArrayList<>();
    }
    User[] userArray = userList.toArray(new User[0]);
    getConversationService().SetMembersForbiddenState(this.mConversaton, userArray, state, callback);
  }
  
  /**
   * If buildTextualMessage gives null, an empty RichMessage is sent instead, so
   * SetGroupNotification always receives an object.
   */
  public void setGroupNotification(String content, ICoversationOperateCallback callback)
  {
    WwLog.d("GroupSettingEngine", "setGroupNotification()", content);
    WwRichmessage.RichMessage message = MessageManager.buildTextualMessage(content);
    if (message == null) {
      message = new WwRichmessage.RichMessage();
    }
    getConversationService().SetGroupNotification(this.mConversaton, message, callback);
  }
  
  public WwConversation.Extras.ConvNotice getGroupNotice()
  {
    return this.mGroupNotice;
  }
  
  /**
   * Parses the cached notice's rich content; with no notice it returns an empty string.
   */
  public CharSequence getNotificationContent()
  {
    WwConversation.Extras.ConvNotice groupNotice = this.mGroupNotice;
    if (groupNotice != null) {
      return MessageItem.parseRichMessage(0L, groupNotice.content, null, false);
    }
    return "";
  }
  
  public boolean isWholeGroup()
  {
    return ConversationEngine.getInstance().isWholeStaffConversation(this.mConversationid);
  }
  
  public boolean isExternal()
  {
    Conversation conversation = this.mConversaton;
    if (conversation != null) {
      return conversation.getIsOutContact();
    }
    return false;
  }
  
  public boolean isInternalGroup()
  {
    ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(this.mConversationid);
    if (conversationItem == null) {
      return false;
    }
    return conversationItem.isInternalGroup();
  }
  
  public boolean isInternalPersonalChat()
  {
    ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(this.mConversationid);
    if (conversationItem == null) {
      return false;
    }
    return (conversationItem.isPersonalChat()) && (!conversationItem.hasExternalMember());
  }
  
  /**
   * A missing ConversationItem gives false; otherwise the answer comes only from the two delegate
   * feature flags, not from the item's data.
   */
  public boolean isSupportMultiAdmin()
  {
    ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(this.mConversationid);
    if (conversationItem == null) {
      return false;
    }
    return (WwUtil.IWWUTIL_DELEGATE.isSupportWw220ExternalGroupManagement()) && (WwUtil.IWWUTIL_DELEGATE.isSupportWw220MultiGroupManager());
  }
  
  public boolean isFeedback()
  {
    return this.mIsFeedback;
  }
  
  public boolean needMemberInviteConfirm()
  {
    Conversation conversation = this.mConversaton;
    if (conversation != null) {
      return conversation.IsAddMemberNeedConfirm();
    }
    return false;
  }
  
  public boolean isManualSort()
  {
    Conversation conversation = this.mConversaton;
    if (conversation != null) {
      return conversation.isManualSort();
    }
    return false;
  }
  
  /**
   * Null users become an empty list through toUnemptyList. The answer is settled at the first
   * external user: true only when the conversation is not external. With no item or no external
   * user it is false.
   */
  public static boolean needCreateExternalConversation(long conversationId, Collection<User> users)
  {
    ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
    Collection userList = WwUtil.toUnemptyList(users);
    if (conversationItem != null)
    {
      Iterator iterator = userList.iterator();
      while (iterator.hasNext())
      {
        User user = (User) iterator.next();
        if ((user != null) && (ConversationEngineDefine.UserAbstract.isExternal(user))) {
          return !conversationItem.isExternal();
        }
      }
    }
    return false;
  }
  
  /**
   * Runs only when the server cross-deploy flag is on and the conversation is known, not single
   * and not already cross-deploy; then any cross-deploy user makes it true. users is iterated
   * directly here, so it must be non-null.
   */
  public static boolean needCreateCrossDeployConversation(long conversationId, Collection<User> users)
  {
    if (WwUtil.IWWUTIL_DELEGATE.ww246ServerCrossdeploy())
    {
      ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
      if ((conversationItem != null) && (!conversationItem.isSingle()) && (!conversationItem.isCrossDeployConv()))
      {
        for (User user : users) {
          if (EnterpriseManagerEngine.isOtherCrossDeploy(user)) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  /**
   * The external check comes first. Otherwise any known conversation that is not a group needs a
   * new one, and an unknown id gives false.
   */
  public static boolean needCreateNewConversation(long conversationId, Collection<User> users)
  {
    if (needCreateExternalConversation(conversationId, WwUtil.toUnemptyList(users))) {
      return true;
    }
    ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
    return (conversationItem != null) && (!conversationItem.isGroup());
  }
  
  /**
   * Internal groups treat only the creator as admin for exit handling, while
   * checkExitExternalGroup uses the wider isGroupAdmin check.
   */
  public void checkExitInternalGroup(Activity activity, ICommonResultCallback callback)
  {
    checkExitGroup(activity, callback, isSelfGroupCreator());
  }
  
  public void checkExitExternalGroup(Activity activity, ICommonResultCallback callback)
  {
    checkExitGroup(activity, callback, isGroupAdmin());
  }
  
  /**
   * Admins get a one-item list dialog, in which choosing index 0 reports 1 and any other choice
   * reports 0. Others get an OK/Cancel dialog that reports 0 on OK. Results are posted 5 ms later
   * on the main thread.
   */
  private void checkExitGroup(Activity activity, final ICommonResultCallback callback, boolean isAdmin)
  {
    List<String> items = new ArrayList<>();
    if (isAdmin)
    {
      items.add(0, WwUtil.getString(R.string.group_setting_exit_conversation_with_admin_transformation));
      DialogUtil.showCommonListDialog(activity, WwUtil.getString(R.string.group_setting_exit_dialog_wording2), items, true, 2, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
          GroupSettingEngine.this.callbackDelayed(callback, which == 0 ? 1 : 0, 5);
        }
      }, null);
      return;
    }
    DialogUtil.showCommonDialog(activity, null, WwUtil.getString(R.string.group_setting_exit_dialog_wording), WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        // Only the OK button triggers the callback, so
        // cancelling gives no result at all.
        if (which == DialogInterface.BUTTON_POSITIVE) {
          GroupSettingEngine.this.callbackDelayed(callback, 0, 5);
        }
      }
    });
  }
  
  /**
   * The null check runs inside the posted task, so a null callback is simply ignored after the
   * delay.
   */
  private void callbackDelayed(final ICommonResultCallback callback, final int resultCode, int delay)
  {
    ThreadUtils.runOnMainThread(new Runnable()
    {
      @Override
      public void run()
      {
        if (callback != null) {
          callback.onResult(resultCode);
        }
      }
    }, delay);
  }
  
  /**
   * Unlike the private variant, every button reports a result: the positive button, -1, gives 0
   * and any other gives 1, matching ResultCode.RESULT_OK and RESULT_EXIT.
   */
  public void checkExitGroup(Activity activity, final ICommonResultCallback callback)
  {
    DialogUtil.showCommonDialog(activity, null, WwUtil.getString(R.string.group_setting_exit_dialog_wording), WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, final int which)
      {
        ThreadUtils.runOnMainThread(new Runnable()
        {
          @Override
          public void run()
          {
            if (callback != null) {
              callback.onResult(-1 == which ? 0 : 1);
            }
          }
        }, 5L);
      }
    });
  }
  
  /**
   * Builds the member-picker intent for the engine's current conversation id with mode 1,
   * optionally redirects it to a subclass, and starts it for a result under requestCode.
   */
  public static void startTransfromGroupAdmin(Activity activity, Class<? extends GroupMemberActivity> activityClass, int requestCode)
  {
    Intent intent = GroupMemberActivity.obtainIntent(activity, getInstance().getConversationId(), 1);
    if (activityClass != null) {
      intent.setClass(activity, activityClass);
    }
    activity.startActivityForResult(intent, requestCode);
  }
  
  /**
   * Runs only when a profile exists and a conversation is cached; otherwise the callback gets 1
   * after 5 ms on the main thread. On success the returned conversation refreshes
   * ConversationEngine's cache before the callback is posted, so the callback reads updated admin
   * data.
   */
  public void setSubAdmin(int opType, Collection<User> users, final ICommonResultCallback callback)
  {
    com.tencent.wework.common.utils.Log.d("GroupSettingEngine", "setSubAdmin opType", opType, "users size", WwUtil.getSize(users));
    if ((AccountHelper.isProfileExist()) && (this.mConversaton != null))
    {
      // Null users become an empty list, and the array is sized by WwUtil.getSize for the same
      // collection.
      getConversationService().SetGroupSubAdmin(opType, this.mConversaton, WwUtil.toUnemptyList(users).toArray(new User[WwUtil.getSize(users)]), new ICommonConversationOperateCallback()
      {
        @Override
        public void onResult(final int errorCode, Conversation conversation, String errorMessage)
        {
          com.tencent.wework.common.utils.Log.d("GroupSettingEngine", "setSubAdmin errorCode", errorCode, "errMsg", errorMessage);
          if ((errorCode == 0) && (conversation != null)) {
            ConversationEngine.getInstance().updateConversationCache(new Conversation[] { conversation });
          }
          if (callback != null) {
            ThreadUtils.runOnMainThread(new Runnable()
            {
              @Override
              public void run()
              {
                callback.onResult(errorCode);
              }
            }, 5L);
          }
        }
      });
    }
    else if (callback != null)
    {
      ThreadUtils.runOnMainThread(new Runnable()
      {
        @Override
        public void run()
        {
          callback.onResult(1);
        }
      }, 5L);
    }
  }
  
  public static int getGroupAdminCountLimit()
  {
    // Values below 1, including a missing setting, fall back to 3.
    int limit = EnterpriseManagerEngine.getSystemInfo("room_admin_cnt");
    if (limit < 1) {
      limit = 3;
    }
    return limit;
  }
  
  /**
   * Keys are admin vids from the conversation extras, each mapped to whatever getMemberByVid
   * returns; with no conversation, extras or admins the result is empty, never null.
   */
  public LongSparseArray<WwConversation.ConvMember> getGroupAdminMembers()
  {
    LongSparseArray<WwConversation.ConvMember> adminMembers = new LongSparseArray<>();
    Conversation conversation = this.mConversaton;
    if (conversation != null)
    {
      WwConversation.Extras convExtra = conversation.getConvExtra();
      if ((convExtra != null) && (convExtra.admins != null))
      {
        for (WwConversation.Extras.ConvRoomAdmin admin : convExtra.admins)
        {
          if (admin != null) {
            adminMembers.put(admin.vid, this.mConversaton.getMemberByVid(admin.vid));
          }
        }
      }
    }
    return adminMembers;
  }
  
  public WwConversation.ConvMember getCreator()
  {
    Conversation conversation = this.mConversaton;
    if (conversation != null) {
      return conversation.getMemberByVid(getCreatorId());
    }
    return null;
  }
  
  /**
   * Confirmation is needed when the user may manage, is not an admin, and the conversation
   * requires invite confirmation. The confirm dialog is shown only when a context and a
   * conversation are present, but the flag is returned either way.
   */
  public boolean checkMemberInviteConfirm(Context context, ContactItem[] items)
  {
    boolean needConfirm = false;
    if ((isGroupMgrAllow()) && (!isGroupAdmin()) && (needMemberInviteConfirm())) {
      needConfirm = true;
    }
    Log.d("GroupSettingEngine", "checkMemberInviteConfirm ret: " + needConfirm + ", mConversaton: " + ConversationItem.ConversationID.getTemp(this.mConversaton));
    if ((context != null) && (needConfirm))
    {
      Conversation conversation = this.mConversaton;
      if (conversation != null) {
        ConversationEngine.showAddMemberConfirmDialog(context, conversation, "", items, false);
      }
    }
    return needConfirm;
  }
  
  /**
   * Admins always get the settings screen. Any other caller from MessageListActivity gets the
   * from-message screen. Sub-admins get settings in external groups and the display screen
   * otherwise. Everyone else only sees a failure toast. The order of these checks decides which
   * screen wins.
   */
  public static void openGroupAdminSetting(Context context, ConversationItem conversationItem)
  {
    if (conversationItem == null) {
      return;
    }
    GroupSubAdminActivity.Companion.Param param = new GroupSubAdminActivity.Companion.Param();
    param.setConversationID(conversationItem.getID());
    if (conversationItem.isSelfGroupAdmin())
    {
      WwUtil.startActivitySafely(context, GroupSubAdminSettingActivity.Companion.obtainIntent(context, GroupSubAdminSettingActivity.class, param));
      return;
    }
    if ((context instanceof MessageListActivity))
    {
      WwUtil.startActivitySafely(context, GroupSubAdminActivity.Companion.obtainIntent(context, GroupSubAdminFromMessageActivity.class, param));
      return;
    }
    if (conversationItem.isSelfGroupSubAdmin())
    {
      if (conversationItem.isExternalGroup())
      {
        WwUtil.startActivitySafely(context, GroupSubAdminSettingActivity.Companion.obtainIntent(context, GroupSubAdminSettingActivity.class, param));
        return;
      }
      WwUtil.startActivitySafely(context, GroupSubAdminDisplayActivity.Companion.obtainIntent(context, GroupSubAdminDisplayActivity.class, param));
      return;
    }
    ToastUtil.showToast(R.string.group_mgr_set_admin_only_fail, 2);
  }
  
  public void setGroupNameModificationForbidden(boolean forbidden, @Nullable final ICoversationOperateCallback callback)
  {
    com.tencent.wework.common.utils.Log.d("GroupSettingEngine", String.format("call setGroupNameModificationForbidden, forbidden = %s", Boolean.valueOf(forbidden)));
    // For a non-SaaS conversation the current flag reads 0, so forbidding sends exactly 1 and
    // allowing sends 0.
    long currentFlag = currentConversionExtraNewFlag();
    // Bit 0 of the room flag marks the group name as not modifiable
    long newFlag;
    // For example, a current flag of 6 becomes 7 when forbidding and stays 6 when allowing; other
    // bits are kept.
    if (forbidden) {
      newFlag = currentFlag | 1L;
    } else {
      newFlag = currentFlag & ~1L;
    }
    // The service callback hops to the main thread, and a null callback is ignored there.
    getConversationService().SetConversationRoomNewFlag(this.mConversaton, newFlag, (errorCode, conversation) -> {
      com.tencent.wework.common.utils.Log.d("GroupSettingEngine", String.format("setGroupNameModificationForbidden result: error code = %s", Integer.valueOf(errorCode)));
      ThreadUtils.runOnMainThread(() -> {
        if (callback != null) {
          callback.onResult(errorCode, conversation);
        }
      });
    });
  }
  
  private long currentConversionExtraNewFlag()
  {
    Conversation conversation = this.mConversaton;
    if ((conversation == null) || (!conversation.isSaasConversation())) {
      return 0L;
    }
    return this.mConversaton.getSaasConversation().currentExtraNewFlag();
  }
  
  /**
   * Returns silently with no conversation, and offline reports code 1 after 500 ms. A user is
   * dropped from the caller's list, in place, only when a member of the same login corp matches by
   * remote id or by SaaS remote id. wxFriends must be non-null, and a null extraData becomes an
   * empty array.
   */
  public void AddMemebersMergeWxFriend(List<User> users, List<User> wxFriends, String content, byte[] extraData, final ICommonConversationOperateCallback callback)
  {
    if (this.mConversaton == null) {
      return;
    }
    if (!NetworkUtil.isNetworkConnected())
    {
      if (callback != null) {
        ThreadUtils.runOnMainThread(new Runnable()
        {
          @Override
          public void run()
          {
            callback.onResult(1, null, WwUtil.getString(R.string.toast_no_network));
          }
        }, 500L);
      }
      return;
    }
    ConversationMember[] members = this.mConversaton.getmMembers();
    if ((members != null) && (members.length > 0) && (WwUtil.getSize(users) > 0))
    {
      for (ConversationMember member : members)
      {
        for (int i = 0; i < users.size(); i++)
        {
          User user = users.get(i);
          com.tencent.wework.foundation.model.User saasUser = member.getUser().getSaasUser();
          if ((member.getUser().isLoginSameCorp()) && ((member.getUser().getRemoteId() == user.getRemoteId()) || ((saasUser != null) && (saasUser.getRemoteId() == user.getRemoteId()))))
          {
            users.remove(i);
            i--;
          }
        }
      }
    }
    User[] userArray = users.toArray(new User[0]);
    WwLog.i("GroupSettingEngine", "AddMemebersMergeWxFriend count", WwUtil.getSize(userArray), WwUtil.getSize(wxFriends));
    byte[] data = extraData;
    if (extraData == null) {
      data = new byte[0];
    }
    getConversationService().AddMemebersMergeWxFriend(this.mConversaton, userArray, wxFriends.toArray(new User[0]), content, data, new ICommonConversationOperateCallback()
    {
      @Override
      public void onResult(int errorCode, Conversation conversation, String errorMessage)
      {
        WwLog.i("GroupSettingEngine", "AddMemebersMergeWxFriend errorCode", errorCode, "errMsg", errorMessage);
        if (callback != null) {
          callback.onResult(errorCode, conversation, errorMessage);
        }
        // After the caller is notified, a conversation with more than 100 members also triggers a
        // conversation-update event with code 104 carrying that conversation.
        if ((conversation != null) && (conversation.getmMembers().length > 100)) {
          WwUtil.getEventCenter().dispatchEvent("event_topic_conversation_updata", 104, 0, 0, conversation);
        }
      }
    });
  }
  
  /**
   * Returns true at once when no invitation is needed, without calling back. Otherwise it shows
   * the invite dialog and returns false, and the callback later gets 0 for the positive button or
   * 1 for any other.
   */
  public static boolean checkInviteMemberForExternalConversation(Context context, long conversationId, Collection<User> users, final com.tencent.wework.foundation.callback.ICommonResultCallback callback)
  {
    if (needInviteMemberForExternalConversation(conversationId, users))
    {
      BaseDialogUtil.showCommonDialog(context, null, WwUtil.getString(R.string.external_external_group_invite_info), WwUtil.getString(R.string.common_invite), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
          int resultCode = which != -1 ? 1 : 0;
          if (callback != null) {
            callback.onResult(resultCode);
          }
        }
      });
      return false;
    }
    return true;
  }
  
  /**
   * Counts distinct ids over existing members, new users and the current vid. For example, 3
   * members including self plus 2 new users, one of them already a member, give 4 ids, and an
   * invite is needed when 4 exceeds the limit. The limit comes from the conversation threshold
   * when hasWechat is true for the set, else from the external-group limit.
   */
  private static boolean needInviteMemberForExternalConversation(long conversationId, Collection<User> users)
  {
    ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
    boolean needInvite;
    if (conversationItem != null)
    {
      WwUtil.toUnemptyList(users).addAll(conversationItem.getUserList());
      WwLog.d("GroupSettingEngine", "needInviteMemberForExternalConversation", "conversationItem", conversationItem.isExternalGroup());
      Set<Long> memberIds = new HashSet<>();
      memberIds.addAll(UserManager.toUserIds(conversationItem.getUserList()));
      memberIds.addAll(UserManager.toUserIds(users));
      memberIds.add(MK.service(IAccount.class).getCurrentVid());
      if (UserManager.getInstance().hasWechat(memberIds)) {
        needInvite = memberIds.size() > ConversationEngine.getWechatInterflowGroupInviteThreshold(ConversationItem.ConversationID.getTemp(conversationId));
      } else {
        needInvite = memberIds.size() > ConversationEngine.getExternalGroupInviteMemberLimit();
      }
      WwLog.d("GroupSettingEngine", "needInviteMemberForExternalConversation newMembers", users.size(), "memberIds", memberIds.size(), "ret", needInvite);
    }
    else
    {
      needInvite = false;
    }
    return needInvite;
  }
  
  /**
   * For a single conversation the current vid is added too. When hasWechat holds for the existing
   * ids or the new users, a non-empty restriction message blocks the flow, and then the callback
   * is never called. When allowed, a proceed of true reports 0 at once; otherwise the invite
   * dialog reports later, with a success toast on 0.
   */
  public void checkUserForCreateExternalGroupOnClick(Context context, long conversationId, Collection<User> users, final com.tencent.wework.foundation.callback.ICommonResultCallback callback)
  {
    ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
    Collection<Long> memberIds = new HashSet<>();
    boolean allowed = true;
    if (conversationItem != null)
    {
      if (conversationItem.isSingle())
      {
        memberIds.add(AccountUtil.getCurrentVid());
        memberIds.addAll(conversationItem.getMemberIds());
      }
      else
      {
        memberIds.addAll(conversationItem.getMemberIds());
      }
      WwLog.i("GroupSettingEngine", "checkUserForCreateExternalGroupOnClick existMembers count", memberIds.size());
    }
    if ((UserManager.getInstance().hasWechat(memberIds)) || (UserManager.hasWechat(WwUtil.toUnemptyList(users)))) {
      allowed = TextUtils.isEmpty(WechatMessageManager.checkMemberRestrictionForCreateWechatInterflowGroup(context, memberIds.size() + WwUtil.getSize(users)));
    }
    boolean proceed;
    if (allowed)
    {
      proceed = checkInviteMemberForExternalConversation(context, conversationId, users, new com.tencent.wework.foundation.callback.ICommonResultCallback()
      {
        @Override
        public void onResult(int resultCode)
        {
          if (resultCode == 0) {
            ToastUtil.showSuccessImageToast(WwUtil.getString(R.string.friend_add_invite_has_sent));
          }
          if (callback != null) {
            callback.onResult(resultCode);
          }
        }
      });
    }
    else
    {
      proceed = allowed;
    }
    if ((proceed) && (callback != null)) {
      callback.onResult(0);
    }
  }
  
  /**
   * Rooms are separated by the comma4 resource. Inside a tip, names are joined by the comma
   * resource and followed by the tip text. Vids below 1 and empty names are skipped. Corp ids map
   * to a corp name or the wechat string, the own vid to the "you" string, and others to the user's
   * name in the conversation.
   */
  public static String parseMultiRoomTipsToErrorMsg(WwRichmessage.MultiRoomTipsList tipsList, long conversationId)
  {
    if ((tipsList == null) || (WwUtil.isEmpty(tipsList.multiRoomTips))) {
      return "";
    }
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < tipsList.multiRoomTips.length; i++)
    {
      WwRichmessage.RoomTipsList roomTipsList = tipsList.multiRoomTips[i];
      if (i > 0) {
        builder.append(WwUtil.getString(R.string.common_comma4));
      }
      if ((roomTipsList != null) && (roomTipsList.tipslist != null))
      {
        for (WwRichmessage.RoomTips tips : roomTipsList.tipslist)
        {
          if (tips.vid != null)
          {
            StringBuilder namesBuilder = new StringBuilder();
            for (long vid : tips.vid)
            {
              if (vid >= 1L)
              {
                String name;
                if (ContactManager.isCorpId(vid))
                {
                  if (EnterpriseManagerEngine.isWechatCorp(vid)) {
                    name = WwUtil.getString(R.string.common_wechat);
                  } else {
                    name = EnterpriseManagerEngine.getCorpName(vid);
                  }
                }
                else if (ConversationEngineDefine.UserAbstract.isSelf(vid)) {
                  name = WwUtil.getString(R.string.you);
                } else {
                  name = ConversationEngine.getInstance().getUserName(vid, conversationId);
                }
                if (!TextUtils.isEmpty(name))
                {
                  if (namesBuilder.length() > 0) {
                    namesBuilder.append(WwUtil.getString(R.string.common_comma));
                  }
                  namesBuilder.append((CharSequence) name);
                }
              }
            }
            builder.append(namesBuilder);
            builder.append(StringUtil.toString(tips.tips));
          }
        }
      }
    }
    return builder.toString();
  }
  
  /**
   * Sorts in place with GroupConvComparator; any Throwable from the sort is swallowed and the same
   * list is returned.
   */
  public static List<ContactItem> sortConversationByAZComparator(List<ContactItem> items)
  {
    if (items == null) {
      return new ArrayList<>();
    }
    try
    {
      Collections.sort(items, new GroupConvComparator());
    }
    catch (Throwable e) {}
    return items;
  }
  
  /**
   * Sorts in place by pinyin with a fresh MemberComparator, swallowing any Throwable; a null list
   * gives a new empty list.
   */
  public static List<ConversationMember> sortConversationMemberByAZComparator(List<ConversationMember> members)
  {
    if (members == null) {
      return new ArrayList<>();
    }
    try
    {
      Collections.sort(members, new MemberComparator());
    }
    catch (Throwable e) {}
    return members;
  }
  
  /**
   * Always returns -1.
   */
  public int getGroupMemberMaxLimit()
  {
    return -1;
  }
  
  public static class ConversationType
  {
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_PERSON = 0;
  }
  
  /**
   * Code 256 here and the topic in EventTopics are the pair that setConversation dispatches.
   */
  public static class EventMessageCode
  {
    public static final int EVENT_MESSAGE_CODE_CONVERSATION_MEMBER_UPDATA = 256;
  }
  
  public static class EventTopics
  {
    public static final String EVENT_TOPIC_CONVERSATION_MEMBER_UPDATA = "event_topic_conversation_member_updata";
  }
  
  /**
   * Orders conversation items: invalid items last, then untitled before titled, empty main text
   * before non-empty, null pinyin last, and letter-or-digit first characters before others. The
   * rest falls to a plain string comparison of the uppercased pinyin.
   */
  static class GroupConvComparator
    implements Comparator<ContactItem>
  {
    private GroupConvComparator() {}
    
    private static String getAZCompareValue(ContactItem item)
    {
      new AtomicReference<>();
      // The pinyin of the main text from getContactListMainText(false) is uppercased so that the
      // final compareTo ignores case; an empty result maps to null.
      String pinyin = PinYinMatch.getPinyin(String.valueOf(item.getContactListMainText(false)));
      if (!StringUtil.isNullOrEmpty(pinyin)) {
        return pinyin.toUpperCase();
      }
      return null;
    }
    
    @Override
    public int compare(ContactItem first, ContactItem second)
    {
      // Items whose mType is not 3, or that lack a conversation item, go after all other items.
      boolean firstInvalid = (first.mType != 3) || (first.mConvsationItem == null);
      boolean secondInvalid = (second.mType != 3) || (second.mConvsationItem == null);
      if ((firstInvalid) || (secondInvalid)) {
        return firstInvalid == secondInvalid ? 0 : (firstInvalid ? 1 : -1);
      }
      if ((first.mConvsationItem.isUntitled()) && (!second.mConvsationItem.isUntitled())) {
        return -1;
      }
      if ((!first.mConvsationItem.isUntitled()) && (second.mConvsationItem.isUntitled())) {
        return 1;
      }
      if ((TextUtils.isEmpty(first.getContactListMainText())) && (!TextUtils.isEmpty(second.getContactListMainText()))) {
        return -1;
      }
      if ((!TextUtils.isEmpty(first.getContactListMainText())) && (TextUtils.isEmpty(second.getContactListMainText()))) {
        return 1;
      }
      String firstValue = getAZCompareValue(first);
      String secondValue = getAZCompareValue(second);
      if ((StringUtil.isNullOrEmpty(firstValue)) && (StringUtil.isNullOrEmpty(secondValue))) {
        return 0;
      }
      if (StringUtil.isNullOrEmpty(firstValue)) {
        return 1;
      }
      if (StringUtil.isNullOrEmpty(secondValue)) {
        return -1;
      }
      char c = ' ';
      if (firstValue.length() > 0) {
        c = firstValue.charAt(0);
      }
      char c1 = ' ';
      if (secondValue.length() > 0) {
        c1 = secondValue.charAt(0);
      }
      // For example, "ZHANG" against "#A" gives -1 because only the first starts with a letter,
      // while "LI" against "ZHANG" falls through to compareTo and gives a negative value.
      if ((isEngOrNumChar(c)) && (!isEngOrNumChar(c1))) {
        return -1;
      }
      if ((!isEngOrNumChar(c)) && (isEngOrNumChar(c1))) {
        return 1;
      }
      return firstValue.compareTo(secondValue);
    }
    
    private boolean isEngOrNumChar(char c)
    {
      return (StringUtil.isNumericChar(c)) || (StringUtil.isEnglishChar(c));
    }
  }
  
  /**
   * Higher display order comes first; on a tie, the member who joined earlier comes first, since a
   * positive join-time difference returns 1.
   */
  public static class MemberManualComparator
    implements Comparator<ConversationMember>
  {
    private static long getMemberAddTime(ConversationMember member)
    {
      if (member != null) {
        return member.getJoinTime();
      }
      return 0L;
    }
    
    @Override
    public int compare(ConversationMember first, ConversationMember second)
    {
      if (first.getDispOrder() > second.getDispOrder()) {
        return -1;
      }
      if (first.getDispOrder() < second.getDispOrder()) {
        return 1;
      }
      long diff = getMemberAddTime(first) - getMemberAddTime(second);
      if (diff > 0L) {
        return 1;
      }
      if (diff < 0L) {
        return -1;
      }
      return 0;
    }
  }
  
  static class MemberComparator
    implements Comparator<ConversationMember>
  {
    /**
     * English-name mode is read once when the comparator is created, so a later mode change only
     * takes effect in a new comparator.
     */
    boolean isEngNameMode = User.isEngNameMode();
    
    public MemberComparator() {}
    
    private static long getMemberAddTime(ConversationMember member)
    {
      if (member != null) {
        return member.getJoinTime();
      }
      return 0L;
    }
    
    private String getAZCompareValue(ConversationMember member)
    {
      AtomicReference<String> pinyin = new AtomicReference<>();
      PinYinMatch.getPinyin(member.getUser().getDisplayName(this.isEngNameMode), pinyin);
      return pinyin.get();
    }
    
    @Override
    public int compare(ConversationMember first, ConversationMember second)
    {
      String firstValue = getAZCompareValue(first);
      String secondValue = getAZCompareValue(second);
      // A null pinyin sorts before a non-null one here, the opposite of the other comparators,
      // which put empty keys last.
      if (firstValue == null) {
        return secondValue == null ? 0 : -1;
      }
      if (secondValue == null) {
        return 1;
      }
      return firstValue.compareTo(secondValue);
    }
  }
  
  public static class RequestCode {}
  
  public static class ResultCode
  {
    public static final int RESULT_EXIT = 1;
    public static final int RESULT_OK = 0;
  }
  
  public static abstract interface SetRoomAdminType
  {
    public static final int SetRoomAdmin_ADD = 0;
    public static final int SetRoomAdmin_Del = 1;
  }
  
  /**
   * Orders contacts: an item with no order priority goes after one that has it, the engine's
   * cached group creator goes first, empty pinyin goes last, English-letter initials go before
   * others, then plain pinyin order.
   */
  static class ContactItemComparator
    implements Comparator<ContactItem>
  {
    private long mCreatorId = 0L;
    private long mConversationId = 0L;
    
    public ContactItemComparator(long creatorId, long conversationId)
    {
      this.mCreatorId = creatorId;
      this.mConversationId = conversationId;
    }
    
    private String getAZCompareValue(ContactItem item)
    {
      if ((item == null) || (item.mUser == null)) {
        return null;
      }
      AtomicReference<String> pinyin = new AtomicReference<>();
      ConversationEngineDefine.UserAbstract userAbstract = ConversationEngine.getInstance().getUser(item.mUser.getRemoteId());
      String displayName;
      // A conversation-specific display name is used only when the user is in ConversationEngine's
      // cache and a non-zero conversation id was given; otherwise it uses UserInfo.getDisplayName.
      if ((userAbstract != null) && (this.mConversationId != 0L)) {
        displayName = userAbstract.getDisplayName(new ConversationItem.ConversationID(this.mConversationId), false);
      } else {
        displayName = UserInfo.getDisplayName(item.mUser);
      }
      PinYinMatch.getPinyin(displayName, pinyin);
      if (pinyin.get() != null) {
        return pinyin.get().toUpperCase();
      }
      return null;
    }
    
    private boolean isEngChar(char c)
    {
      return ((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z'));
    }
    
    private boolean isEngOrNumChar(char c)
    {
      return StringUtil.isEnglishChar(c);
    }
    
    @Override
    public int compare(ContactItem first, ContactItem second)
    {
      Integer firstPriority = first.getOrderPriority();
      Integer secondPriority = second.getOrderPriority();
      if (firstPriority != secondPriority)
      {
        if (firstPriority == null) {
          return 1;
        }
        if (secondPriority == null) {
          return -1;
        }
      }
      // Creator status comes from GroupSettingEngine's cached creator, not from this comparator's
      // mCreatorId, so results depend on the last setConversation; when both items count as
      // creator the first is placed ahead.
      if (GroupSettingEngine.getInstance().isGroupCreator(first.mUser)) {
        return -1;
      }
      if (GroupSettingEngine.getInstance().isGroupCreator(second.mUser)) {
        return 1;
      }
      String firstValue = getAZCompareValue(first);
      String secondValue = getAZCompareValue(second);
      if ((StringUtil.isNullOrEmpty(firstValue)) && (StringUtil.isNullOrEmpty(secondValue))) {
        return 0;
      }
      if (StringUtil.isNullOrEmpty(firstValue)) {
        return 1;
      }
      if (StringUtil.isNullOrEmpty(secondValue)) {
        return -1;
      }
      char c = ' ';
      if (firstValue.length() > 0) {
        c = firstValue.charAt(0);
      }
      char c1 = ' ';
      if (secondValue.length() > 0) {
        c1 = secondValue.charAt(0);
      }
      if ((isEngChar(c)) && (!isEngChar(c1))) {
        return -1;
      }
      if ((!isEngChar(c)) && (isEngChar(c1))) {
        return 1;
      }
      return firstValue.compareTo(secondValue);
    }
  }
}
