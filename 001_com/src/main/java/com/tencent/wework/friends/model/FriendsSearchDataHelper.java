/*
 * Searches contacts by keyword and opens the matching search, result or detail screens. The
 * instance method searchContact dispatches on contact_type. -1 runs a general search. -2 runs a
 * combined search that fires sub-searches of types 1, 2 and 3 (only 2 and 3 when the cloud service
 * is open) and merges them once all three finish flags are set. Any other type runs a local
 * search. The combined search keeps per-instance lists, flags and a generation counter, and reset
 * bumps the generation so late results from a superseded search are dropped. The static helpers
 * choose a network search path from the cached contact nodes, gate it behind a login check when
 * the cloud service is open, and throttle node refreshes to one per 30 minutes after a success.
 */
package com.tencent.wework.friends.model;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.controller.FriendSearchResultActivity;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.friends.controller.FriendsAddSearchActivity;
import com.tencent.wework.friends.controller.FriendsAddSearchResultsActivity;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetContactNodeCallback;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Contact;
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil;
import com.tencent.weworklocal.friends.model.FriendDataHelper.IMatchedContactListCallback;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class FriendsSearchDataHelper
{
    public static final String TAG = "FriendsAddSearchActivity";

    // 联系人架构的最小刷新间隔
    private static final long REFRESH_CONTACT_INTERVAL = 30 * 60 * 1000;

    /**
     * Static, so it is shared by every instance. It is set only on a successful fetch, so failures
     * leave it alone and the next call retries. Zero lets the next refresh run.
     */
    private static long mLastRefreshTime = 0;

    /**
     * The three finish flags are each set when their sub-search reports, and the merged callback
     * fires only when all three are true.
     */
    private boolean mIsWxSearchFinish;

    private boolean mIsPhoneSearchFinish;

    private boolean mIsEmailSearchFinish;

    private final List<ContactItem> mWxContactList = new ArrayList<>();

    private final List<ContactItem> mPhoneContactList = new ArrayList<>();

    private final List<ContactItem> mEmailContactList = new ArrayList<>();

    /**
     * This same list is handed to the combined callback and is cleared by the next reset, so a
     * caller holding onto it will see its contents change.
     */
    private final List<ContactItem> mAllContactList = new ArrayList<>();

    /**
     * Replaced only by refreshCachedContactNode and never cleared by reset. The combined search
     * reads it at completion to decide between listing every node and showing a single header.
     */
    private List<ContactItem> mContactNodeList = new ArrayList<>();

    /**
     * Captured by each combined sub-search. A result whose captured value no longer matches
     * belongs to an older search and is ignored.
     */
    private int mSearchGeneration;

    /**
     * An empty key with a non-null callback returns an empty list at once. With a null callback,
     * an empty key proceeds to search. When no profile exists, nothing runs and the callback never
     * fires.
     */
    public void searchContact(int contact_type, String key, final IMatchedContactListCallback callback)
    {
        WwLog.d(TAG, "searchContact contact_type", contact_type, " key: ", key);
        if (TextUtils.isEmpty(key) && callback != null)
        {
            callback.onGetMatchedContactList(0, new ArrayList<ContactItem>(), contact_type, key, false);
            return;
        }

        ContactService contactService = ContactService.getService();
        if (AccountHelper.isProfileExist())
        {
            if (contact_type == -1)
            {
                contactService.SearchContact(key,
                        (errCode, users) -> handleSearchResult(errCode, users, contact_type, key, callback));
            }

            else if (contact_type == -2)
            {
                // reset must come before the sub-searches so they capture the new generation and
                // start from empty lists and cleared flags.
                reset();
                if (CloudServiceUtil.isCouldServiceOpen())
                {
                    // saas服务开启时，不再搜索微信联系人
                    mIsWxSearchFinish = true;
                }
                else
                {
                    searchInnerByAll(1, key, callback);
                }

                // The phone and email sub-searches always run. Because they re-enter searchContact
                // with a positive type, they take the local-search branch.
                searchInnerByAll(2, key, callback);
                searchInnerByAll(3, key, callback);
            }
            else
            {
                // 搜索本地好友
                contactService.SearchLocalContact(contact_type, key,
                        (errCode, users) -> handleSearchResult(errCode, users, contact_type, key, callback));
            }
        }
    }

    private void searchInnerByAll(int contact_type, String key, final IMatchedContactListCallback callback)
    {
        // Captured now so the anonymous callback can compare it with the current generation when
        // its result arrives.
        final int generation = mSearchGeneration;
        searchContact(contact_type, key, new IMatchedContactListCallback()
        {
            @Override
            public void onGetMatchedContactList(int errcode, List<ContactItem> contactList, int contact_type,
                                                String key, boolean isNeedSeeMore)
            {
                if (generation != mSearchGeneration)
                {
                    return;
                }
                if (contact_type == 1)
                {
                    mIsWxSearchFinish = true;
                    if (contactList != null && contactList.size() > 0)
                    {
                        mWxContactList.addAll(contactList);
                    }
                }
                else if (contact_type == 2)
                {
                    mIsPhoneSearchFinish = true;
                    if (contactList != null && contactList.size() > 0)
                    {
                        mPhoneContactList.addAll(contactList);
                    }
                }
                else if (contact_type == 3)
                {
                    mIsEmailSearchFinish = true;
                    if (contactList != null && contactList.size() > 0)
                    {
                        mEmailContactList.addAll(contactList);
                    }
                }

                // Results are merged in a fixed order: header or nodes first, then the type-1,
                // phone and email results. The errcode forwarded is only that of whichever
                // sub-search finished last, and isNeedSeeMore is true exactly when phone results
                // exist.
                if (mIsWxSearchFinish && mIsPhoneSearchFinish && mIsEmailSearchFinish)
                {
                    // 判断搜索词是否为手机号或者邮箱地址，优化搜索词显示
                    boolean isPhoneNo = StringUtil.checkPhoneNumber(key);
                    boolean isEmailAddress = StringUtil.checkEmailAddress(key);

                    // A header or node list is prepended only when the corp allows out friends.
                    // Otherwise the merged list holds just the search results.
                    if (EnterpriseManagerEngine.isCorpAllowOutFriend())
                    {
                        // 多个联系人架构时全部展示，否则展示一个搜索词的头
                        if (mContactNodeList.size() > 1)
                        {
                            mAllContactList.addAll(mContactNodeList);
                        }
                        else
                        {
                            // Both checks are already computed, so the non-short-circuit | only
                            // picks between the phone-or-mail prefix and the name prefix for the
                            // header text.
                            String titleContact = WwUtil.getString((isPhoneNo | isEmailAddress) ?
                                    R.string.friends_search_prefix_phone_or_mail : R.string.friends_search_prefix_name
                                    , key);

                            ContactItem friendTitle = new ContactItem(
                                    -200008,
                                    1,
                                    titleContact);

                            friendTitle.setSpecialItemDefaultResIdResId(R.drawable.icon_contact_item_friend_search);
                            mAllContactList.add(friendTitle);

                            // With zero nodes the header carries no node. With exactly one, it
                            // takes that item's GongAn and contact nodes.
                            if (mContactNodeList.size() == 1)
                            {
                                ContactItem contactItem = mContactNodeList.get(0);
                                friendTitle.setGongAnAppNode(contactItem.getGongAnAppNode());
                                friendTitle.setContactNode(contactItem.getContactNode());
                            }
                        }
                    }

                    if (mWxContactList.size() > 0)
                    {
                        mAllContactList.addAll(mWxContactList);
                    }

                    if (mPhoneContactList.size() > 0)
                    {
                        mAllContactList.addAll(mPhoneContactList);
                    }

                    if (mEmailContactList.size() > 0)
                    {
                        mAllContactList.addAll(mEmailContactList);
                    }

                    if (callback != null)
                    {
                        callback.onGetMatchedContactList(errcode, mAllContactList,
                                -2, key, (mPhoneContactList.size() > 0));
                    }
                }

                WwLog.d(TAG, "searchInnerByAll type:", contact_type, " mIsWxSearchFinish: ", mIsWxSearchFinish, mWxContactList.size(), " mIsPhoneSearchFinish: ", mIsPhoneSearchFinish, mPhoneContactList.size(), " mIsEmailSearchFinish: ", mIsEmailSearchFinish, mEmailContactList.size(), " totalSize: ", mAllContactList.size());
            }
        });
    }

    /**
     * Wraps each user in a type-1 item tagged with contact_type, and titles only the first item,
     * for types 1, 2 and 3. For example, type 2 with three users gives three items, the first
     * titled with the mobile-add string, and isNeedSeeMore is true. On an error, an empty list is
     * sent with that error code.
     */
    private void handleSearchResult(int errCode, User[] users, int contact_type, String key, IMatchedContactListCallback callback)
    {
        WwLog.d(TAG, "searchContact()->onResult():", errCode, (users == null) ? "null" : Integer.valueOf(users.length), " contact_type: ", contact_type);

        List<ContactItem> contactList = new ArrayList<>(5);
        if (errCode != 0)
        {
            if (callback != null)
            {
                callback.onGetMatchedContactList(errCode, contactList, contact_type, key, false);
            }
            return;
        }

        if (users != null && users.length > 0)
        {
            for (int i = 0; i < users.length; i++)
            {
                User u = users[i];
                ContactItem item = new ContactItem(1, u, false);
                item.setFriendType(contact_type);
                // 第一条显示title
                if (i == 0)
                {
                    if (contact_type == 1)
                    {
                        item.setTtile(WwUtil.getString(R.string.friends_wx_add));
                    }
                    else if (contact_type == 2)
                    {
                        item.setTtile(WwUtil.getString(R.string.friends_mobile_add));
                    }
                    else if (contact_type == 3)
                    {
                        item.setTtile(WwUtil.getString(R.string.friends_mail_add));
                    }
                }

                contactList.add(item);
            }
        }

        if (callback != null)
        {
            callback.onGetMatchedContactList(errCode, contactList, contact_type, key,
                    contact_type == 2 && contactList.size() > 0);
        }
    }

    /**
     * Bumping the generation invalidates any sub-search still in flight. mContactNodeList is
     * deliberately left as it is.
     */
    private void reset()
    {
        mSearchGeneration++;
        mIsWxSearchFinish = false;
        mIsPhoneSearchFinish = false;
        mIsEmailSearchFinish = false;
        mWxContactList.clear();
        mPhoneContactList.clear();
        mEmailContactList.clear();
        mAllContactList.clear();
    }

    // 跳转到联系人搜索页
    public static void startContactSearchActivity(Activity activity, String key, int type)
    {
        WwLog.d(TAG, " startContactSearchActivity: ", key, type);
        try
        {
            // The extras carry the friend type and search key to the search screen. Any exception
            // while starting it is swallowed and logged with the key.
            Intent intent = new Intent();
            intent.setClass(activity, FriendsAddSearchActivity.class);
            intent.putExtra("extra_key_friend_type", type);
            intent.putExtra("extra_key_search_key", key);
            intent.putExtra("popupAnimation", true);
            activity.startActivity(intent);
        }
        catch (Exception e)
        {
            WwLog.w(TAG, "startContactSearchActivity searchKey: ", key);
        }
    }

    // 搜索互联网联系人
    public static void searchNetWorkContact(SuperActivity superActivity, String keyword)
    {
        // Reads a freshly parsed node cache rather than the instance list. No nodes means a search
        // with an empty group id, one node means a search within that node, and several nodes open
        // the search screen with type -2.
        List<ContactItem> itemList = getCachedContactNode();

        if (itemList.isEmpty())
        {
            // 未获取到公安架构，直接搜索
            searchNetworkContactByNodeIdWithCheck(superActivity, keyword, "");
        }
        else if (itemList.size() == 1)
        {
            // 只有一个公安分组，直接去按分组ID搜索
            searchNetworkContactByNodeIdWithCheck(superActivity, keyword, itemList.get(0).getNodeId());
        }
        else
        {
            // 有多个公安架构，至联系人搜索界面
            searchWithLoginCheck(superActivity, () -> startContactSearchActivity(superActivity, keyword, -2));
        }
    }

    public static void searchNetworkContactByNodeIdWithCheck(final SuperActivity superActivity, final String keyword, final String groupId)
    {
        searchWithLoginCheck(superActivity, () -> searchNetworkContactByNodeId(superActivity, keyword, groupId));
    }

    /**
     * When the cloud service is closed, the action runs immediately. Otherwise it runs only if the
     * login check with scene 1000 returns errcode 0, and on any other result nothing further
     * happens here.
     */
    private static void searchWithLoginCheck(SuperActivity superActivity, Runnable runnable)
    {
        if (!CloudServiceUtil.isCouldServiceOpen())
        {
            runnable.run();
            return;
        }

        LoginSaasManager.getInstance().checkSaasLoginWithSence(superActivity,
                1000,
                (errcode, checkSaasFlag, message, data) -> {
                    if (errcode != 0)
                    {
                        return;
                    }
                    runnable.run();
                });
    }

    /**
     * A progress dialog is shown before the request and dismissed first thing in the result. One
     * user opens the result screen when the cloud service is open, otherwise the detail page.
     * Several users open the results list. errcode 1 shows the fail tip. Everything else,
     * including success with no users, shows the generic failure dialog.
     */
    public static void searchNetworkContactByNodeId(final SuperActivity superActivity, final String keyword, String groupId)
    {
        superActivity.showProgress(WwUtil.getString(R.string.friends_search_starting));
        ContactService.getService().SearchNodeContact(groupId, keyword, (errcode, users) -> {
            superActivity.dismissProgress();
            if (users != null && users.length > 0 && errcode == 0)
            {
                if (users.length == 1)
                {
                    if (CloudServiceUtil.isCouldServiceOpen())
                    {
                        FriendSearchResultActivity.Param param = new FriendSearchResultActivity.Param();
                        param.setSearchKey(keyword);
                        FriendSearchResultActivity.start(superActivity, users, param);
                    }
                    else
                    {
                        FriendsSearchDataHelper.navToContactDetail(users[0], keyword, superActivity);
                    }

                }
                else
                {
                    FriendsAddSearchResultsActivity.startIntent(superActivity, users, keyword);
                }
            }
            else if (errcode == 1)
            {
                DialogUtil.showCommonDialog(superActivity, null, WwUtil.getString(R.string.friends_search_result_fail_tip)
                        , superActivity.getString(R.string.common_ok), null);
            }
            else
            {
                DialogUtil.showCommonDialog(superActivity,
                        WwUtil.getString(R.string.friend_add_search_fail),
                        WwUtil.getString(R.string.friend_add_search_fail_please_check),
                        WwUtil.getString(R.string.common_ok),
                        null);
            }
        });
    }

    // 跳转到联系人详情
    public static void navToContactDetail(User user, String keyword, SuperActivity superActivity)
    {
        // The scene type is 4 when the user's corp id is positive and equals the current
        // account's, 11 when the user was already added as an extra contact, and null otherwise.
        long userCorpId = UserInfo.getCorpId(user);
        UserSceneType userSenceType = null;
        if (userCorpId > 0 && userCorpId == AccountHelper.getCorpId())
        {
            userSenceType = new UserSceneType(4, 0L);
        }
        else if (FriendsAddManager.isExtraContactAdded(user))
        {
            userSenceType = new UserSceneType(11, 0L);
        }

        WwLog.d(TAG, "searchNetWorkContact", "userCorpId", userCorpId, "userSceneType", userSenceType);

        // The email check comes before the mobile check, so a keyword passing both opens the
        // detail page with the email variant (2) instead of the mobile one (1).
        if (StringUtil.checkEmailAddress(keyword))
        {
            ContactDetailActivity.startBySearchFriend(superActivity, user,
                    4,
                    2,
                    userSenceType,
                    ContactDetailActivity.class);
        }
        else if (StringUtil.checkMobileNumber(keyword))
        {
            ContactDetailActivity.startBySearchFriend(superActivity, user,
                    4,
                    1,
                    userSenceType,
                    ContactDetailActivity.class);
        }
        else
        {
            ContactDetailActivity.start(superActivity, -1, user, -1L, false, userSenceType);
        }
    }

    /**
     * Must run before a combined search if its header decision should reflect the latest cached
     * nodes.
     */
    public void refreshCachedContactNode()
    {
        // 更新联系人架构
        mContactNodeList = getCachedContactNode();
    }

    // 获取缓存到的所有公安分组和联系人架构
    public static List<ContactItem> getCachedContactNode()
    {
        List<ContactItem> contactNodeList = new ArrayList<>();
        // The cached bytes hold both kinds of node. GongAn nodes are listed first as type -10007,
        // then contact nodes as type -10008.
        byte[] contactNodeQueue = ContactService.getService().GetCachedContactNodes();
        // Any exception during parsing or iteration is swallowed and the list built so far is
        // returned, so the result can be empty or hold only the GongAn items.
        try
        {
            Contact.NodeList nodeList = Contact.NodeList.parseFrom(contactNodeQueue);
            Contact.GongAnAppNode[] gongAnAppNodes = nodeList.gongAnNodes;

            for (Contact.GongAnAppNode gongAnAppNode : gongAnAppNodes)
            {
                ContactItem contactItem = new ContactItem(-10007, 2);
                contactItem.setGongAnAppNode(gongAnAppNode);
                contactNodeList.add(contactItem);
            }

            Contact.ContactNode[] contactNodes = nodeList.contatNodes;
            for (Contact.ContactNode node : contactNodes)
            {
                ContactItem contactItem = new ContactItem(-10008, 2);
                contactItem.setContactNode(node);
                contactNodeList.add(contactItem);
            }
        }
        catch (Exception e)
        {
        }
        return contactNodeList;
    }

    public static void refreshContactNodes()
    {
        // Math.abs also throttles when the clock has moved behind the last refresh. For example, a
        // refresh 10 minutes after the last success gives 600000 < 1800000, so it is skipped.
        // Calls made before the first result arrives each start a fetch.
        if (Math.abs(System.currentTimeMillis() - mLastRefreshTime) < REFRESH_CONTACT_INTERVAL)
        {
            return;
        }
        ContactService.getService().GetContactNode(new IGetContactNodeCallback()
        {
            @Override
            public void onResult(final int errorCode, byte[] corpInfoSortRsult, byte[] contactNodeQueue)
            {
                // Only the time of a success is recorded. The node bytes passed in are not parsed
                // here.
                if (errorCode == 0)
                {
                    mLastRefreshTime = System.currentTimeMillis();
                    WwLog.log(4, TAG, "refreshContactNodes success");
                }
                else
                {
                    WwLog.log(4, TAG, "refreshContactNodes err: " + errorCode);
                }
            }
        });
    }

    public static void resetLastRefreshTime()
    {
        // Zero makes the next refreshContactNodes call fetch regardless of when the last success
        // was.
        mLastRefreshTime = 0;
    }
}
