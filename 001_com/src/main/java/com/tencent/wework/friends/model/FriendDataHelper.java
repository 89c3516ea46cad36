/*
 * Fetches the matched external contacts from the contact service and hands a callback a map from
 * corp name to that corp's contact items. getGroupOutContactList chains three asynchronous steps:
 * it fetches the matched users, sorts them by corp, and refreshes a local cache. Only then does
 * convertUsersToContactMap build the final map. The static corp-name maps are replaced on every
 * usable sort result and read later by convertUsersToContactMap, so grouping depends on the most
 * recent sort that completed. getNewRecommendNum is a separate count lookup.
 */
package com.tencent.wework.friends.model;

import androidx.collection.LongSparseArray;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.foundation.callback.IGetCorpListAndUserListCallback;
import com.tencent.wework.foundation.callback.IGetUserByIdCallback;
import com.tencent.wework.foundation.logic.ContactService;
import com.tencent.wework.foundation.logic.GrandProfileService;
import com.tencent.wework.foundation.model.User;
import com.tencent.wework.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil;
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil;
import com.tencent.weworklocal.friends.model.FriendDataHelper.IGroupedOutContactListCallback;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendDataHelper
{
    private static final String TAG = "FriendDataHelper";
    /**
     * Maps corp id to corp name. It is rebuilt from each parsed sort result and is the second
     * fallback convertUsersToContactMap uses when a user carries no corp name.
     */
    private static LongSparseArray<String> sCorpNameMap = new LongSparseArray<>();
    /**
     * Keyed by a user's remote id. convertUsersToContactMap consults it first, only for users
     * whose isWeixinXidUser() is true and whose own corp name is empty.
     */
    private static LongSparseArray<String> sCorpNameWxXidMap = new LongSparseArray<>();

    /**
     * The callback always gets an empty string as its last argument. If the first step fails, it
     * gets the service errcode and a null map. If sorting fails or the corp list won't parse, it
     * gets an empty map. Otherwise it gets the map built after the cache refresh. A null callback
     * makes every path silent.
     */
    public static void getGroupOutContactList(final int contact_type, final IGroupedOutContactListCallback callback)
    {
        WwLog.d(TAG, "getGroupOutContactList");
        ContactService.getService().GetMatchedContactList(contact_type, new IGetUserByIdCallback()
        {
            @Override
            public void onResult(int errcode, User[] users)
            {
                WwLog.d(TAG, "getGroupOutContactList callback errcode=" + errcode);
                if (errcode == 0)
                {
                    ContactService.getService().ExternalUserDepartmentByCorpAZOrder(users, new IGetCorpListAndUserListCallback()
                    {
                        @Override
                        public void onResult(final int errorCode, byte[] corpInfoSortResult, final User[] users)
                        {
                            Log.d(TAG, "getGroupOutContactList()->onResult():", errorCode, contact_type,
                                corpInfoSortResult != null, users == null ? "null" : Integer.valueOf(users.length));
                            final HashMap<String, List<ContactItem>> contactMap = new HashMap<>();
                            // errorCode can be 0 here while the data is null, so the caller may
                            // see success together with an empty map.
                            if (errorCode != 0 || corpInfoSortResult == null || users == null)
                            {
                                if (callback != null)
                                {
                                    callback.onGetGroupedOutContactList(errorCode, contactMap, "");
                                }
                                return;
                            }

                            final GrandLogin.CorpInfoList infoList = GrandProfileService.parseCorpInfoList(corpInfoSortResult);
                            // Fresh maps per sort mean corp ids from an earlier call stop
                            // resolving once a new corp list has been parsed.
                            sCorpNameMap = new LongSparseArray<>();
                            sCorpNameWxXidMap = new LongSparseArray<>();
                            if (infoList != null)
                            {
                                GrandLogin.CorpBriefInfo[] corps = infoList.corps;
                                for (GrandLogin.CorpBriefInfo item : corps)
                                {
                                    if (item != null)
                                    {
                                        contactMap.put(item.corpName, new ArrayList<ContactItem>(1));
                                        // Recording each corp's name by id lets users whose own
                                        // corp name is empty still be grouped under their corp.
                                        sCorpNameMap.put(item.corpid, item.corpName);
                                    }
                                }
                                // The refresh result is ignored: conversion and the callback run
                                // whatever the refresh reports, and the errorCode forwarded is the
                                // sort's, which is 0 on this path.
                                CloudServiceUtil.refreshCloudToLocalCache(users, new ICommonResultCallback()
                                {
                                    @Override
                                    public void onResult(int result)
                                    {
                                        HashMap<String, List<ContactItem>> localContactMap = convertUsersToContactMap(users);
                                        // An exception thrown by the callback is caught and logged
                                        // as a warning rather than propagating out of the refresh
                                        // callback.
                                        try
                                        {
                                            if (callback != null)
                                            {
                                                callback.onGetGroupedOutContactList(errorCode, localContactMap, "");
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            Log.w(TAG, e.getMessage());
                                        }
                                    }
                                });
                            }
                            else
                            {
                                if (callback != null)
                                {
                                    Log.e(TAG, "getGroupOutContactList()->onResult():", "infoList == null");
                                    callback.onGetGroupedOutContactList(errorCode, contactMap, "");
                                }
                            }
                        }
                    });
                }
                else
                {
                    if (callback != null)
                    {
                        // Unlike the other failure paths, this one passes a null map, so callers
                        // must handle both null and empty.
                        callback.onGetGroupedOutContactList(errcode, null, "");
                    }
                }
            }
        });
    }

    /**
     * Returns 0 without querying the service when no profile exists.
     */
    public static int getNewRecommendNum(int noticeType)
    {
        int allCount = 0;
        if (AccountHelper.isProfileExist())
        {
            allCount = ContactService.getService().getNewRecommendNum(noticeType);
        }

        return allCount;
    }

    /**
     * Resolves each user's group name in order: the remote-id map (only for isWeixinXidUser users
     * with an empty name), then the user's own name, then sCorpNameMap by corp id, then
     * EnterpriseManagerEngine, and finally the localized "other" string. For example, a user with
     * corp id 100 and an empty corp name, where sCorpNameMap holds 100 → "A", lands under "A".
     * Users resolving to the same name share one list in input order, and each becomes a type-1
     * item with friend type 4.
     */
    private static HashMap<String, List<ContactItem>> convertUsersToContactMap(User[] users)
    {
        HashMap<String, List<ContactItem>> contactMap = new HashMap<>();
        if (users == null || sCorpNameMap == null)
        {
            return contactMap;
        }

        for (User user : users)
        {
            long corpId = user.getCorpId();
            String corpName = user.getCorpName();
            if (user.isWeixinXidUser() && StringUtil.isNullOrEmpty(corpName))
            {
                corpName = sCorpNameWxXidMap.get(user.getRemoteId());
            }
            if (com.tencent.android.support.util.StringUtil.isBlank(corpName))
            {
                corpName = sCorpNameMap.get(corpId);
            }
            if (StringUtil.isNullOrEmpty(corpName))
            {
                corpName = EnterpriseManagerEngine.getCorpName(corpId);
            }
            if (StringUtil.isNullOrEmpty(corpName))
            {
                corpName = WwUtil.getString(R.string.common_other);
            }

            // The list is created on the first user of each corp, so only corps that actually have
            // users appear as keys.
            if (!contactMap.containsKey(corpName))
            {
                contactMap.put(corpName, new ArrayList<ContactItem>(1));
            }

            List<ContactItem> itemList = contactMap.get(corpName);
            if (itemList != null)
            {
                // The user is converted to the local model before wrapping, since ContactItem here
                // takes that model type.
                ContactItem contactItem = new ContactItem(1,
                        ModelConverterUtil.convertToLocalModelUser(user), false);
                contactItem.setFriendType(4);

                itemList.add(contactItem);
            }
        }

        return contactMap;
    }
}
