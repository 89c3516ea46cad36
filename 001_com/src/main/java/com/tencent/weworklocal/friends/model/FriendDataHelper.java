/*
 * Static helpers wrap ContactService for external contacts and personal contact groups: they load
 * matched contacts, group external users by corp name, read cached group data from protobuf bytes,
 * build short member summaries, sort corps by pinyin, and create, delete or update groups. The
 * static sCorpNameMap is shared state. getGroupOutContactList replaces it, and every corp-name
 * lookup reads it first before falling back to EnterpriseManagerEngine. Each group change is done
 * in two steps. ModifyGroupInfo runs first, and only if it succeeds does UpdateContactGroups send
 * each affected member's complete group-id set, rebuilt from that member's cached groups.
 */
package com.tencent.weworklocal.friends.model;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;

import com.veltevio.wxwork.R;
import com.tencent.tccsync.PinYinMatch;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.weworklocal.common.utils.AccountUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.IGetCorpListAndUserListCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.logic.CorpGroupService;
import com.tencent.weworklocal.foundation.logic.GrandProfileService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Contactgroup;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class FriendDataHelper {
  private static final String TAG = "FriendDataHelper";

  public interface IMatchedContactListCallback {
    void onGetMatchedContactList(int result, List<ContactItem> contactList, int contactType, String extra, boolean isShowMore);
  }

  /**
   * Drops the current account (by vid) and any user whose corp is the account's own corp, then
   * wraps the rest as type-1 items tagged with contactType. isShowMore is true only for
   * contactType 2 with at least one contact. On error or a null array, the callback gets an empty
   * list and false. Only the success path catches exceptions thrown by the callback.
   */
  public static void getMatchedContactList(int contactType, final IMatchedContactListCallback callback) {
    ContactService.getService().GetMatchedContactList(contactType, new IGetUserByIdCallback() {
      @Override
      public void onResult(int errCode, User[] users) {
        WwLog.e(TAG, "getMatchedContactList()->onResult():", errCode, users == null ? "null" : users.length);
        List<ContactItem> contactList = new ArrayList<ContactItem>(100);
        if (errCode == 0 && users != null) {
          long meVid = AccountHelper.getCurrentVid();
          for (User user : users) {
            if (user.getRemoteId() != meVid && !EnterpriseManagerEngine.isSelfCorp(user.getInfo().corpid)) {
              // The refreshed User returned here replaces the loop variable, so the ContactItem
              // wraps the refreshed copy.
              user = ContactService.getService().RefreshExtraUserInfo(user);
              ContactItem contactItem = new ContactItem(1, user, false);
              contactItem.setFriendType(contactType);
              contactList.add(contactItem);
            }
          }
          try {
            if(callback != null) {
              callback.onGetMatchedContactList(errCode, contactList, contactType, "", contactType == 2 && contactList.size() > 0);
            }
          } catch (Throwable exception) {
            WwLog.w(TAG, exception.getMessage());
          }
          return;
        }

        if (callback != null) {
          callback.onGetMatchedContactList(errCode, contactList, contactType, "", false);
        }
      }
    });
  }

  public interface IGroupedOutContactListCallback {
    void onGetGroupedOutContactList(int result, HashMap<String, List<ContactItem>> contactMap, String extra);
  }

  /**
   * On success the callback receives the map built from the users, not contactMap, so only corps
   * that have at least one user appear as keys. If the code is nonzero or either array is null, it
   * gets an empty map.
   */
  public static void getGroupOutContactList(final IGroupedOutContactListCallback callback) {
    ContactService.getService().GetCorpInfoListAndUserList(new IGetCorpListAndUserListCallback() {
      @Override
      public void onResult(int code, byte[] corpInfoList, User[] userList) {
        WwLog.d(TAG, "getGroupOutContactList()->onResult():", code, corpInfoList != null, userList == null ? "null" : userList.length);
        HashMap<String, List<ContactItem>> contactMap = new HashMap<String, List<ContactItem>>();
        if (code == 0 && corpInfoList != null && userList != null) {
          GrandLogin.CorpInfoList infoList = GrandProfileService.parseCorpInfoList(corpInfoList);

          // The map is replaced before the null check on infoList, so a failed parse leaves it
          // empty and later lookups fall back to EnterpriseManagerEngine.
          sCorpNameMap = new LongSparseArray<>();
          if (infoList != null) {
            for (GrandLogin.CorpBriefInfo item : infoList.corps) {
              if (item != null) {
                contactMap.put(item.corpName, new ArrayList<ContactItem>(1));
                sCorpNameMap.put(item.corpid, item.corpName);
              }
            }
          } else {
            if (callback != null) {
              WwLog.e(TAG, "getGroupOutContactList()->onResult():", "infoList == null");
              callback.onGetGroupedOutContactList(code, contactMap, "");
            }
            return;
          }

          // Relies on sCorpNameMap having just been filled, so users are keyed by the corp names
          // from this same response.
          HashMap<String, List<ContactItem>> outContactMap = convertUsersToContactMap(userList);
          try {
            if (callback != null) {
              callback.onGetGroupedOutContactList(code, outContactMap, "");
            }
          } catch (Exception exception) {
            WwLog.w(TAG, exception.getMessage());
          }
          return;
        }

        if (callback != null) {
          callback.onGetGroupedOutContactList(code, contactMap, "");
        }
      }
    });
  }

  /**
   * Each user's key is resolved in order: sCorpNameMap, then EnterpriseManagerEngine, then the
   * localized common_other string. Users sharing a key land in one list in input order, each as a
   * type-1 item with friend type 4. For example, corp 10 mapped to "A" goes under "A", while a
   * corp unknown to both sources goes under the "other" bucket. A null array gives an empty map.
   */
  private static HashMap<String, List<ContactItem>> convertUsersToContactMap(User[] userList) {
    HashMap<String, List<ContactItem>> outContactMap = new HashMap<String, List<ContactItem>>();
    if (userList != null && sCorpNameMap != null) {
      for (User user : userList) {
        long corpid = user.getCorpId();
        String corpKey = sCorpNameMap.get(corpid);
        if (StringUtil.isNullOrEmpty(corpKey)) {
          corpKey = EnterpriseManagerEngine.getCorpName(corpid);
        }
        if (StringUtil.isNullOrEmpty(corpKey)) {
          corpKey = WwUtil.getString(R.string.common_other);
        }
        List<ContactItem> contactList = null;
        if (!outContactMap.containsKey(corpKey)) {
          contactList = new ArrayList<ContactItem>(1);
          outContactMap.put(corpKey, contactList);
        } else {
          contactList = outContactMap.get(corpKey);
        }

        if (contactList != null) {
          ContactItem contactItem = new ContactItem(1, user, false);
          contactItem.setFriendType(4);
          contactList.add(contactItem);
        }
      }
    }

    return outContactMap;
  }

  /**
   * Same wrapping as convertUsersToContactMap but flat and without corp lookup. userList must not
   * be null, since it is iterated without a check.
   */
  private static List<ContactItem> convertUsersToContactList(User[] userList) {
    List<ContactItem> contactItemList = new ArrayList<ContactItem>();
    for (User user : userList) {
      ContactItem contactItem = new ContactItem(1, user, false);
      contactItem.setFriendType(4);
      contactItemList.add(contactItem);
    }
    return contactItemList;
  }

  /**
   * Corp id to corp name, filled only by getGroupOutContactList and replaced wholesale on each of
   * its successful responses. It stays empty until the first one.
   */
  private static LongSparseArray<String> sCorpNameMap = new LongSparseArray<>();

  /**
   * Returns 0 without a logged-in profile instead of calling the service.
   */
  public static int getNewRecommendNum(int recommendType) {
    if (AccountHelper.isProfileExist()) {
      return ContactService.getService().getNewRecommendNum(recommendType);
    }

    return 0;
  }

  /**
   * Same count as getNewRecommendNum(7), with a debug log added.
   */
  public static int getNewWorkmateNum() {
    int newContact = 0;
    if (AccountHelper.isProfileExist()) {
      newContact = ContactService.getService().getNewRecommendNum(7);
    }
    WwLog.d(TAG, "getNewWorkmateNum", newContact);
    return newContact;
  }

  /**
   * Returns null when nothing is cached or the bytes fail to parse; the parse error is only
   * logged.
   */
  public static Contactgroup.ContactGroupInfo getOneCacheContactGroupInfo(long contactGroupId) {
    byte[] bytes = null;
    Contactgroup.ContactGroupInfo contactGroupInfo = null;
    try {
      bytes = ContactService.getService().GetOneCacheContactGroupInfo(contactGroupId);
      if (bytes != null) {
        contactGroupInfo = Contactgroup.ContactGroupInfo.parseFrom(bytes);
      }
    } catch (Exception e) {
      WwLog.e(TAG,"getOneCacheContactGroupInfo", e.getMessage());
    }
    return contactGroupInfo;
  }

  /**
   * Same null-on-missing-or-unparsable contract as getOneCacheContactGroupInfo, for the whole
   * cached group list.
   */
  public static Contactgroup.ContactGroupInfoList getCacheContactGroupList() {
    byte[] bytes = null;
    Contactgroup.ContactGroupInfoList groupList = null;
    try {
      bytes = ContactService.getService().GetCacheContactGroupInfoList();
      if (bytes != null) {
        groupList = Contactgroup.ContactGroupInfoList.parseFrom(bytes);
      }
    } catch (Exception e) {
      WwLog.e(TAG,"ContactGroupInfoList", e.getMessage());
    }
    return groupList;
  }

  /**
   * Without a profile no request is made and the callback is never invoked, so callers must not
   * rely on always getting a result. On error the callback gets an empty map.
   */
  public static void GetContactGroupUsers(long contactGroupId, final IGroupedOutContactListCallback callback) {
    if (AccountHelper.isProfileExist()) {
      ContactService.getService().GetOneContactGroupInfoUsers(contactGroupId, new IGetUserByIdCallback() {
        @Override
        public void onResult(int errCode, User[] users) {
          WwLog.d(TAG,"GetOneContactGroupInfoUsers()->onResult():", errCode, users == null ? "null" : users.length);
          HashMap<String, List<ContactItem>> contactMap = new HashMap<String, List<ContactItem>>();
          if (errCode == 0 && users != null) {
            HashMap<String, List<ContactItem>> outContactMap = convertUsersToContactMap(users);
            try {
              if (callback != null) {
                callback.onGetGroupedOutContactList(errCode, outContactMap, "");
              }
            } catch (Exception exception) {
              WwLog.w(TAG, exception.getMessage());
            }
            return;
          }

          if (callback != null) {
            callback.onGetGroupedOutContactList(errCode, contactMap, "");
          }
        }
      });
    }
  }

  /**
   * Returns an empty map without a profile. A null cached user array also yields an empty map
   * through convertUsersToContactMap.
   */
  public static HashMap<String, List<ContactItem>> getCacheContactGroupUsers(long contactGroupId) {
    User[] users = null;
    HashMap<String, List<ContactItem>> contactMap = new HashMap<String, List<ContactItem>>();
    if (AccountHelper.isProfileExist()) {
      users = ContactService.getService().GetCacheOneContactGroupInfoUsers(contactGroupId);
      contactMap = convertUsersToContactMap(users);
    }
    return contactMap;
  }

  /**
   * Builds a summary of at most three member names in display order. Corps are sorted with
   * CorpNameComparator and members A to Z within each corp. Names are joined with the
   * common_pause_mark string. Non-WeChat users get the at-sign string and their corp name appended
   * when one is known. Members A, B, C, D give "A", "B", "C" joined by the mark, and D is dropped.
   */
  public static String getCacheContactGroupUserNames(long contactGroupId) {
    String sUserNames = "";
    int maxCount = 2;
    String sSplitSign = WwUtil.getString(R.string.common_sbc_at);
    if (AccountHelper.isProfileExist()) {
      HashMap<String, List<ContactItem>> contactMap = getCacheContactGroupUsers(contactGroupId);
      List<ContactItem> contactItemList = new ArrayList<>();
      Set<String> corpNameSet = contactMap.keySet();
      List<String> corpNameList = new ArrayList<>();
      corpNameList.addAll(corpNameSet);
      Collections.sort(corpNameList, new CorpNameComparator());
      for (String corp : corpNameList) {
        // One corp entry is added before each corp's sorted members. The counting loop below skips
        // any item whose getUser() is null.
        contactItemList.add(new ContactItem(-1108, 4, corp));
        contactItemList.addAll(GroupSettingEngine.sortByAZComparator(contactMap.get(corp)));
      }
      int i = 0;
      for (ContactItem contactItem : contactItemList) {
        if (contactItem.getUser() != null) {
          // The check runs before appending and i starts at 0, so names at i = 0, 1 and 2 are
          // kept: three names with maxCount 2.
          if (i > maxCount) {
            break;
          } else {
            if (i > 0) {
              sUserNames = sUserNames.concat(WwUtil.getString(R.string.common_pause_mark));
            }
            if (contactItem.getUser().isWeixinXidUser()) {
              sUserNames = sUserNames.concat(contactItem.getUser().getDisplayName());
            } else {
              String corpName = getCacheCorpName(contactItem.getUser());
              if (StringUtil.isNullOrEmpty(corpName)) {
                sUserNames = sUserNames.concat(contactItem.getUser().getDisplayName());
              } else {
                sUserNames = sUserNames.concat(contactItem.getUser().getDisplayName()).concat(sSplitSign).concat(corpName);
              }
            }
          }
          i++;
        }
      }
    }
    return sUserNames;
  }

  /**
   * Counts the cached members directly. It returns 0 without a profile or when nothing is cached.
   */
  public static int getCacheContactGroupUserCount(long contactGroupId) {
    User[] users = null;
    if (AccountHelper.isProfileExist()) {
      users = ContactService.getService().GetCacheOneContactGroupInfoUsers(contactGroupId);
      if (users != null) {
        return users.length;
      } else {
        return 0;
      }
    }
    return 0;
  }

  /**
   * Prefers the user's own corp name, then sCorpNameMap, then EnterpriseManagerEngine. The first
   * test uses isBlank, so a whitespace-only name also falls through to the map. The result can
   * still be null or empty when no source knows the corp.
   */
  public static String getCacheCorpName(@NonNull  User user){
    String corpName = user.getCorpName();
    if (StringUtil.isBlank(corpName)) {
      if(sCorpNameMap != null) {
        corpName = sCorpNameMap.get(user.getCorpId());
      }
    }

    if(StringUtil.isNullOrEmpty(corpName)) {
      corpName = EnterpriseManagerEngine.getCorpName(user.getCorpId());
    }

    return corpName;
  }

  /**
   * Index letter for corp-sorted lists. A null item gives the full-width asterisk and type 2 gives
   * '#'. Otherwise it is the first pinyin letter of the corp name, upper-cased, if it is A to Z.
   * For example, pinyin "beijing" gives 'B', while pinyin starting with a digit gives the
   * full-width asterisk.
   */
  public static char getContactItemCorpIndexChar(ContactItem item) {
    if (item == null) {
      return '\uff0a';
    }

    if (item.mType == 2) {
      return '#';
    }
    String pinyin = getCorpAZCompareValue(item);

    if (pinyin != null && pinyin.length() > 0) {
      char ret = pinyin.toUpperCase().charAt(0);
      if (ret >= 'A' && ret <= 'Z') {
        return ret;
      }
    }
    return '\uff0a';
  }

  /**
   * Returns the pinyin as produced, not upper-cased, or null when the item has no user.
   */
  public static String getCorpAZCompareValue(ContactItem item) {
    if (item.mUser != null) {
      AtomicReference<String> pinYinOut = new AtomicReference<>();
      PinYinMatch.getPinyin(getCacheCorpName(item.mUser), pinYinOut);
      return pinYinOut.get();
    }
    WwLog.e(TAG, "getCorpAZCompareValue item.mUser or item.mUser.getInfo() is null");
    return null;
  }

  /**
   * Orders contact items by the pinyin of their cached corp name. Any pair where either item is
   * not type 1 compares as equal.
   */
  public static class ContactItemCorpComparator implements java.util.Comparator<ContactItem> {
    private static String getAZCompareValue(ContactItem item) {
      AtomicReference<String> pinYinOut = new AtomicReference<>();
      PinYinMatch.getPinyin(getCacheCorpName(item.mUser), pinYinOut);
      if (pinYinOut.get() != null) {
        return pinYinOut.get().toUpperCase();
      } else {
        return null;
      }
    }

    private boolean isEngChar(char ch) {
      return ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z';
    }

    @Override
    public int compare(ContactItem a, ContactItem b) {
      if (a.mType != 1 || b.mType != 1) {
        return 0;
      }

      Integer ap = a.getOrderPriority();
      Integer bp = b.getOrderPriority();

      // Only whether an order priority is present matters: an item with a priority goes before one
      // without, and two present priorities are not compared by value.
      if (ap != bp) {
        if (ap == null) {
          return 1;
        }
        if (bp == null) {
          return -1;
        }
      }

      String aAZ = getAZCompareValue(a);
      String bAZ = getAZCompareValue(b);

      // Items whose corp pinyin is null or empty go after every item that has one.
      if (StringUtil.isNullOrEmpty(aAZ) && !StringUtil.isNullOrEmpty(bAZ)) {
        return 1;
      }
      if (!StringUtil.isNullOrEmpty(aAZ) && StringUtil.isNullOrEmpty(bAZ)) {
        return -1;
      }
      if (StringUtil.isNullOrEmpty(aAZ) && StringUtil.isNullOrEmpty(bAZ)) {
        return 0;
      }

      char aChar = (aAZ.length() > 0 ? aAZ.charAt(0) : ' ');
      char bChar = (bAZ.length() > 0 ? bAZ.charAt(0) : ' ');

      // A pinyin starting with an English letter sorts before one that does not. For example,
      // "ALPHA" comes before "1CORP", and only same-class pairs fall to compareTo.
      if (isEngChar(aChar) && !isEngChar(bChar)) {
        return -1;
      }

      if (!isEngChar(aChar) && isEngChar(bChar)) {
        return 1;
      }
      // Both values were upper-cased in getAZCompareValue, so this comparison ignores case.
      return aAZ.compareTo(bAZ);
    }
  }

  /**
   * Orders corp-name keys, such as those from convertUsersToContactMap. The localized
   * common_wechat_contact name always goes first. The rest follow the same pinyin rules as
   * ContactItemCorpComparator.
   */
  public static class CorpNameComparator implements java.util.Comparator<String> {
    /**
     * Resolved once when the class is initialised, so a later locale change is not picked up here.
     */
    private static String wechatContact = WwUtil.getString(R.string.common_wechat_contact);

    private static String getAZCompareValue(String corpName) {
      AtomicReference<String> pinYinOut = new AtomicReference<>();
      PinYinMatch.getPinyin(corpName, pinYinOut);
      if (pinYinOut.get() != null) {
        return pinYinOut.get().toUpperCase();
      } else {
        return null;
      }
    }

    private boolean isEngChar(char ch) {
      return ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z';
    }

    @Override
    public int compare(String a, String b) {
      if (wechatContact.equals(a) && !wechatContact.equals(b)) {
        return -1;
      }
      if (!wechatContact.equals(a) && wechatContact.equals(b)) {
        return 1;
      }
      String aAZ = getAZCompareValue(a);
      String bAZ = getAZCompareValue(b);

      if (StringUtil.isNullOrEmpty(aAZ) && !StringUtil.isNullOrEmpty(bAZ)) {
        return 1;
      }
      if (!StringUtil.isNullOrEmpty(aAZ) && StringUtil.isNullOrEmpty(bAZ)) {
        return -1;
      }
      if (StringUtil.isNullOrEmpty(aAZ) && StringUtil.isNullOrEmpty(bAZ)) {
        return 0;
      }

      char aChar = (aAZ.length() > 0 ? aAZ.charAt(0) : ' ');
      char bChar = (bAZ.length() > 0 ? bAZ.charAt(0) : ' ');

      if (isEngChar(aChar) && !isEngChar(bChar)) {
        return -1;
      }

      if (!isEngChar(aChar) && isEngChar(bChar)) {
        return 1;
      }
      return aAZ.compareTo(bAZ);
    }
  }

  /**
   * Creates a group with ModifyGroupInfo mode 1 and id 0, then reads the new group id from the
   * first entry of the response. Each selected user is then sent their cached group ids plus the
   * new one via UpdateContactGroups. Every failure before that update reports -1. The final
   * callback gets the update's error code.
   */
  public static void createGroupInfo(String name, final User[] selectedUsers, final ICommonResultCallback callback) {
    if (!AccountHelper.isProfileExist()) {
      if (callback != null) {
        callback.onResult(-1);
      }
      return;
    }

    ContactService.getService().ModifyGroupInfo(1, 0, name, new ICommonResultDataCallback() {
      @Override
      public void onResult(int retCode, byte[] data) {
        if(retCode != 0 || data == null) {
          if(callback != null) {
            callback.onResult(-1);
          }
          return;
        }
        Contactgroup.ModContactGroupInfoRsp infoRsp = null;
        try {
          infoRsp = Contactgroup.ModContactGroupInfoRsp.parseFrom(data);
        } catch (Exception e) {
          WwLog.e(TAG, e.getMessage());
        }
        if (infoRsp == null) {
          if (callback != null) {
            callback.onResult(-1);
          }
          return;
        }

        // With no users selected the group already exists, so success (0) is reported without a
        // member update.
        if (selectedUsers == null || selectedUsers.length == 0) {
          if (callback != null) {
            callback.onResult(0);
          }
          return;
        }

        if (infoRsp.grpInfos == null || infoRsp.grpInfos.length == 0 || infoRsp.grpInfos[0] == null) {
          if (callback != null) {
            callback.onResult(-1);
          }
          return;
        }

        long newContactGroupId = infoRsp.grpInfos[0].contactGroupId;
        Contactgroup.ModContactGroupPersonReq personReq = new Contactgroup.ModContactGroupPersonReq();
        // Slots follow selectedUsers by index, and i advances even for users without info or
        // extras. Such a user's slot stays null in the request.
        personReq.personGroups = new Contactgroup.SinglePersonGroups[selectedUsers.length];
        int i = 0;
        for (User user : selectedUsers) {
          if(user.getInfo() != null && user.getInfo().extras != null) {
            long[] groupIds = null;
            // The set removes duplicates. For example, a user already in groups {5, 9} with new
            // group 12 sends {5, 9, 12}, and a repeated id is sent once. The order follows HashSet
            // iteration, not the cache.
            Set<Long> groupIdSet = new HashSet<>();
            groupIds = GetUserContactGroupIds(user);
            for (long groupId : groupIds) {
              groupIdSet.add(groupId);
            }
            groupIdSet.add(newContactGroupId);

            Contactgroup.SinglePersonGroups personGroup = new Contactgroup.SinglePersonGroups();
            personGroup.contactGroupIds = new long[groupIdSet.size()];
            for (int index = 0; index < groupIdSet.size(); index++) {
              personGroup.contactGroupIds[index] = groupIdSet.toArray(new Long[groupIdSet.size()])[index];
            }
            personGroup.vid = user.getRemoteId();
            personReq.personGroups[i] = personGroup;
          }
          i++;
        }

        ContactService.getService().UpdateContactGroups(personReq, new ICommonResultCallback() {
          @Override
          public void onResult(int errCode) {
            if (callback != null) {
              callback.onResult(errCode);
            }
          }
        });
      }
    });
  }

  /**
   * Deletes the group with ModifyGroupInfo mode 3, then rewrites each cached member's group list
   * without the deleted id. A failed or unparsable delete response reports -1 and skips the member
   * update.
   */
  public static void deleteGroupInfo(final long contactGroupId, final ICommonResultCallback callback) {
    if (!AccountHelper.isProfileExist()) {
      if (callback != null) {
        callback.onResult(-1);
      }
      return;
    }

    // Members are read before the delete request is sent; a group with no cached members is still
    // deleted, and no member update is sent for it.
    final User[] users = ContactService.getService().GetCacheOneContactGroupInfoUsers(contactGroupId);

    ContactService.getService().ModifyGroupInfo(3, contactGroupId, "", new ICommonResultDataCallback() {
      @Override
      public void onResult(int retCode, byte[] data) {
        if(retCode != 0 || data == null) {
          if(callback != null) {
            callback.onResult(-1);
          }
          return;
        }
        Contactgroup.ModContactGroupInfoRsp infoRsp = null;
        try {
          infoRsp = Contactgroup.ModContactGroupInfoRsp.parseFrom(data);
        } catch (Exception e) {
          WwLog.e(TAG, e.getMessage());
        }
        if (infoRsp == null) {
          if (callback != null) {
            callback.onResult(-1);
          }
          return;
        }

        if (users == null || users.length == 0) {
          if (callback != null) {
            callback.onResult(0);
          }
          return;
        }

        Contactgroup.ModContactGroupPersonReq personReq = new Contactgroup.ModContactGroupPersonReq();
        personReq.personGroups = new Contactgroup.SinglePersonGroups[users.length];
        int i = 0;
        for (User user : users) {
          if(user.getInfo() != null && user.getInfo().extras != null) {
            long[] groupIds = null;
            Set<Long> groupIdSet = new HashSet<>();
            groupIds = GetUserContactGroupIds(user);
            for (long groupId : groupIds) {
              groupIdSet.add(groupId);
            }
            // For example, cached groups {5, 9, 12} with group 9 deleted send {5, 12}. If the
            // cache lacks 9, the unchanged set is sent again.
            groupIdSet.remove(contactGroupId);

            Contactgroup.SinglePersonGroups personGroup = new Contactgroup.SinglePersonGroups();
            personGroup.contactGroupIds = new long[groupIdSet.size()];
            for (int index = 0; index < groupIdSet.size(); index++) {
              personGroup.contactGroupIds[index] = groupIdSet.toArray(new Long[groupIdSet.size()])[index];
            }
            personGroup.vid = user.getRemoteId();
            personReq.personGroups[i] = personGroup;
          }
          i++;
        }

        ContactService.getService().UpdateContactGroups(personReq, new ICommonResultCallback() {
          @Override
          public void onResult(int errCode) {
            if (callback != null) {
              callback.onResult(errCode);
            }
          }
        });
      }
    });
  }

  /**
   * Renames the group with ModifyGroupInfo mode 2, then diffs the cached member list against
   * nowUsers. Only added or removed members get an updated group list. Members present in both
   * lists are left out of the request.
   */
  public static void updateGroupInfo(String name, final long contactGroupId, final User []nowUsers, final ICommonResultCallback callback) {
    if (!AccountHelper.isProfileExist()) {
      if(callback != null) {
        callback.onResult(-1);
      }
      return;
    }

    // With a null member list, neither the rename nor any member change is sent, and the result is
    // 0.
    if (nowUsers == null) {
      if(callback != null) {
        callback.onResult(0);
      }
      return;
    }

    ContactService.getService().ModifyGroupInfo(2, contactGroupId, name, new ICommonResultDataCallback() {
      @Override
      public void onResult(int retCode, byte[] data) {
        if(retCode != 0 || data == null) {
          if(callback != null) {
            callback.onResult(-1);
          }
          return;
        }

        User[] oldUsers = null;
        // The old member list comes from cache after the rename succeeds. A null cache is treated
        // as an empty group, so every user in nowUsers counts as added.
        oldUsers = ContactService.getService().GetCacheOneContactGroupInfoUsers(contactGroupId);
        if (oldUsers == null) {
          oldUsers = new User[0];
        }
        LongSparseArray<User> userLongSparseArray = new LongSparseArray<>();
        // 1: only in the old member list (remove), 2: only in the new one (add), 3: in both (keep)
        HashMap<Long, Integer> resultUserMap = new HashMap<>();
        for(User user : oldUsers) {
          resultUserMap.put(user.getRemoteId(), 1);
          userLongSparseArray.put(user.getRemoteId(), user);
        }

        // Example: old members {1, 2} and new members {2, 3} give 1 as removed, 2 as kept and 3 as
        // added.
        for (User user : nowUsers) {
          if(resultUserMap.containsKey(user.getRemoteId())) {
            resultUserMap.remove(user.getRemoteId());
            resultUserMap.put(user.getRemoteId(), 3);
          }else {
            resultUserMap.put(user.getRemoteId(), 2);
          }
          // For users in both lists, the User from nowUsers replaces the cached one. Removed users
          // keep their cached User object for the group lookup below.
          userLongSparseArray.put(user.getRemoteId(), user);
        }

        List<Long> vidDelList = new ArrayList<>();
        List<Long> vidAddList = new ArrayList<>();
        Set set = resultUserMap.keySet();
        Iterator iterator = set.iterator();
        while(iterator.hasNext()) {
          Long vid = (Long)iterator.next();
          if(resultUserMap.get(vid) == 1) {
            vidDelList.add(vid);
          }else if(resultUserMap.get(vid) == 2) {
            vidAddList.add(vid);
          }
        }

        // A pure rename with unchanged members reports 0 here, without a second request.
        if(vidDelList.size() == 0 && vidAddList.size() == 0) {
          if(callback != null) {
            callback.onResult(0);
          }
          return;
        }

        Contactgroup.ModContactGroupPersonReq personReq = new Contactgroup.ModContactGroupPersonReq();
        // Removals fill the first slots and additions follow. A user lacking info or extras still
        // uses an index, leaving that slot null.
        personReq.personGroups = new Contactgroup.SinglePersonGroups[vidDelList.size() + vidAddList.size()];
        int i = 0;
        for(long vid : vidDelList) {
          User user = userLongSparseArray.get(vid);
          if(user != null && user.getInfo() != null && user.getInfo().extras != null) {
            long []groupIds = null;
            Set<Long> groupIdSet = new HashSet<>();
            groupIds = GetUserContactGroupIds(user);
            for(long groupId : groupIds){
              groupIdSet.add(groupId);
            }
            // A removed member keeps every other cached group. Only this group's id is dropped
            // from the set sent for them.
            groupIdSet.remove(contactGroupId);

            Contactgroup.SinglePersonGroups personGroup = new Contactgroup.SinglePersonGroups();
            personGroup.contactGroupIds = new long[groupIdSet.size()];
            for(int index = 0; index < groupIdSet.size(); index++){
              personGroup.contactGroupIds[index] = groupIdSet.toArray(new Long[groupIdSet.size()])[index];
            }
            personGroup.vid = vid;
            personReq.personGroups[i] = personGroup;
          }
          i++;
        }

        for(long vid : vidAddList) {
          User user = userLongSparseArray.get(vid);
          if(user != null && user.getInfo() != null && user.getInfo().extras != null) {
            long []groupIds = null;
            Set<Long> groupIdSet = new HashSet<>();
            groupIds = GetUserContactGroupIds(user);
            for(long groupId : groupIds){
              groupIdSet.add(groupId);
            }
            // An added member keeps their existing groups. This group's id is added to the set, so
            // a member already listed is not duplicated.
            groupIdSet.add(contactGroupId);

            Contactgroup.SinglePersonGroups personGroup = new Contactgroup.SinglePersonGroups();
            personGroup.contactGroupIds = new long[groupIdSet.size()];
            for(int index = 0; index < groupIdSet.size(); index++){
              personGroup.contactGroupIds[index] = groupIdSet.toArray(new Long[groupIdSet.size()])[index];
            }
            personGroup.vid = vid;
            personReq.personGroups[i] = personGroup;
          }
          i++;
        }

        ContactService.getService().UpdateContactGroups(personReq, new ICommonResultCallback() {
          @Override
          public void onResult(int errCode) {
            if(callback != null) {
              callback.onResult(errCode);
            }
          }
        });
      }
    });
  }

  /**
   * Reads the user's cached group list by remote id and returns the group ids in list order. A
   * null entry leaves 0 in its slot. When nothing is cached, parsing fails or the list is empty,
   * it returns an empty array.
   */
  public static long[] GetUserContactGroupIds(User user) {
    Contactgroup.ContactGroupInfoList groupList = GetUserCacheContactGroupInfo(user.getRemoteId());
    if(groupList != null && groupList.infoList.length > 0) {
      long []ids = new long[groupList.infoList.length];
      for(int i = 0; i < groupList.infoList.length; i++) {
        Contactgroup.ContactGroupInfo contactGroupInfo = groupList.infoList[i];
        if(contactGroupInfo != null) {
          ids[i] = contactGroupInfo.contactGroupId;
        }
      }
      return ids;
    }
    return new long[0];
  }

  /**
   * Returns "" when the map is empty. Otherwise it returns the map value, which is null for a corp
   * id not in the map. Callers must handle both.
   */
  public static String GetCacheCorpName(long corpid) {
    String corpName = "";
    if (sCorpNameMap != null && sCorpNameMap.size() > 0) {
      corpName = sCorpNameMap.get(corpid);
    }
    return corpName;
  }

  /**
   * Returns null when there is no cache for the vid or the bytes fail to parse; the parse error is
   * only logged.
   */
  public static Contactgroup.ContactGroupInfoList GetUserCacheContactGroupInfo(long vid) {
    byte[] bytes = null;
    Contactgroup.ContactGroupInfoList groupList = null;
    try {
      bytes = ContactService.getService().GetUserCacheContactGroupInfo(vid);
      if(bytes != null) {
        groupList = Contactgroup.ContactGroupInfoList.parseFrom(bytes);
      }
    } catch (Exception e) {
      WwLog.e(TAG, "GetUserCacheContactGroupInfo", e.getMessage());
    }
    return groupList;
  }

  /**
   * Values stored with setOutFriendListSortType and returned by getOutFriendListSortType.
   */
  public static class SortType {
    public static final int BY_NAME = 1;
    public static final int BY_CORP = 2;
    public static final int BY_CREATE_TIME = 3;
  }

  /**
   * Without a profile the sort type is dropped and not stored anywhere.
   */
  public static void setOutFriendListSortType(int sortType) {
    if(AccountHelper.isProfileExist()) {
      ContactService.getService().SaveExternalUsersAZOrderType(sortType);
    }
  }

  /**
   * Falls back to BY_CORP without a profile.
   */
  public static int getOutFriendListSortType() {
    if(AccountHelper.isProfileExist()) {
      return ContactService.getService().GetExternalUsersAZOrderType();
    }

    return SortType.BY_CORP;
  }

  /**
   * Returns false for a null user or when no profile exists. Otherwise it returns the answer of
   * CorpGroupService.IsExistInGroup.
   */
  public static boolean isCurrentUserCircleCorpUser(User user) {
    boolean bRet = false;
    if (user != null && AccountUtil.isProfileExist()) {
      bRet = CorpGroupService.getService().IsExistInGroup(user);
      Log.d(TAG, "isCurrentUserCircleCorpUser()", user.getRemoteId(), bRet);
    }

    return bRet;
  }
}
