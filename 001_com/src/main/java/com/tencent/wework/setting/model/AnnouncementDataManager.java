/*
 * Keeps a cache of announcement items per data type and fills it in pages, either from the
 * announcement service or from a conversation's message history. A caller starts a load with
 * getMoreAnnounceData and a null previous item, which empties that type's list. It then pages by
 * passing the last item it holds. Each load reports through IAnnounceDataLoadLisener when new
 * items have been added. The caller then reads getAnnounceData, which sorts the cached list and
 * returns a read-only view of it. The cache is one static SparseArray keyed by type value, and it
 * is written only through synchronized methods of the singleton.
 */
package com.tencent.wework.setting.model;

import android.util.SparseArray;

import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.setting.R;
import com.tencent.weworklocal.foundation.callback.IGetAnnouncementListCallback;
import com.tencent.weworklocal.foundation.callback.IGetHistoryMessageCallback;
import com.tencent.weworklocal.foundation.logic.AnnouncementService;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.tencent.weworklocal.foundation.logic.Profile;
import com.tencent.weworklocal.foundation.model.Announcement;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.observer.IAnnouncementServiceObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnnouncementDataManager
{
    private static final String TAG = "AnnounceDataManager";

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AnnouncementDataManager mInstance = null;
    /**
     * Each list grows across pages. A restarted load empties the list in place instead of
     * replacing it, while clearCache() drops every list.
     */
    private static SparseArray<List<IAnnounceItem>> mAnnounceCache = new SparseArray<List<IAnnounceItem>>();

    /**
     * Stays null until getAnnounceData first needs to sort.
     */
    private AnnounceDataItem.AnnounceComparator mAnnounceComparator = null;

    // The observer of the last load of each type; the service holds its observers weakly.
    private SparseArray<IAnnouncementServiceObserver> mAnnounceObservers = new SparseArray<IAnnouncementServiceObserver>();

    /**
     * Page size for conversation history; a reply of at least this many messages is taken to mean
     * more pages exist.
     */
    private final int DATA_COUNT_LOAD_ONCE = 20;

    // A void method named like the class, not a constructor; the comparator is created lazily instead.
    private void AnnouncementDataManager()
    {
        mAnnounceComparator = new AnnounceDataItem.AnnounceComparator();
    }

    /**
     * Removes the lists of all types, unlike the per-type overload, so the next add creates a new
     * list object.
     */
    public void clearCache()
    {
        mAnnounceCache.clear();
    }

    /**
     * Synchronized so that concurrent first calls still produce a single instance.
     */
    public static synchronized AnnouncementDataManager getInstance()
    {
        if (null == mInstance)
        {
            mInstance = new AnnouncementDataManager();
        }
        return mInstance;
    }

    /**
     * Sorts the cached list in place on every call, then wraps it, so the caller gets a live
     * read-only view rather than a copy. Returns null when no list exists yet for the type.
     */
    public List<IAnnounceItem> getAnnounceData(IAnnounceItem.AnnounceDataType type)
    {
        List<IAnnounceItem> announceList = mAnnounceCache.get(type.value());
        if (announceList != null)
        {
            if (null == mAnnounceComparator)
            {
                mAnnounceComparator = new AnnounceDataItem.AnnounceComparator();
            }

            Collections.sort(announceList, mAnnounceComparator);
            announceList = Collections.unmodifiableList(announceList);
        }
        return announceList;
    }

    public static void openAnnounceDetail(IAnnounceItem item)
    {
        // A null item is logged and ignored.
        if (null == item)
        {
            WwLog.w(TAG, "openAnnounceDetail", "null == item");
            return;
        }
        openAnnounceDetail(item.getAnnounceId());
    }

    /**
     * Builds the detail page URL from the announcement id and the current profile's vid, corpid
     * and login key st as hex, plus a random hex value so each opened URL differs. It then opens
     * the URL in the common web view.
     */
    public static void openAnnounceDetail(String announceid)
    {
        Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
        String retUrl = WwUtil.getValidUrl("https://portal.example/wwopen/announcement?announceid=" + announceid + "&vid=" + profile.vid() + "&corpid=" + profile.getUserInfo().corpid + "&st=" + StringUtil.Bytes2HexString(profile.getLoginKeys().st) + "&random=" + java.lang.Long.toHexString((long) (Math.random() * Long.MAX_VALUE)));
        CommonWebViewActivity.startWebActivity(WwUtil.getString(R.string.announce_detail), retUrl, 0, 0, false, false);
    }

    /**
     * Keeps the same list object, so a view returned earlier by getAnnounceData now shows it
     * empty.
     */
    private synchronized void clearCache(IAnnounceItem.AnnounceDataType type)
    {
        List<IAnnounceItem> announceList = mAnnounceCache.get(type.value());
        if (announceList != null)
        {
            announceList.clear();
        }
    }

    /**
     * A null array adds nothing. The list for the type is made on the first item. Duplicates are
     * skipped through contains, which depends on how AnnounceDataItem defines equality and scans
     * the whole list for each item.
     */
    private synchronized void addAnnouncement2Cache(IAnnounceItem.AnnounceDataType type, Announcement[] items)
    {
        if (items != null)
        {
            for (Announcement item : items)
            {
                AnnounceDataItem adItem = new AnnounceDataItem(item);
                List<IAnnounceItem> announceList = mAnnounceCache.get(type.value());
                if (null == announceList)
                {
                    announceList = new ArrayList<IAnnounceItem>();
                    mAnnounceCache.put(type.value(), announceList);
                }

                if (!announceList.contains(adItem))
                {
                    announceList.add(adItem);
                }
            }
        }
    }

    /**
     * Same de-duplicating add as addAnnouncement2Cache, but every message always goes to the
     * conversation-list type.
     */
    private synchronized void addMessages2AnnounceCache(Message[] messages)
    {
        if (messages != null)
        {
            for (Message message : messages)
            {
                AnnounceDataItem adItem = new AnnounceDataItem(message);
                List<IAnnounceItem> announceList = mAnnounceCache.get(IAnnounceItem.AnnounceDataType.ANNOUNCE_DATA_TYPE_CONVER_LIST.value());
                if (null == announceList)
                {
                    announceList = new ArrayList<IAnnounceItem>();
                    mAnnounceCache.put(IAnnounceItem.AnnounceDataType.ANNOUNCE_DATA_TYPE_CONVER_LIST.value(), announceList);
                }
                if (!announceList.contains(adItem))
                {
                    announceList.add(adItem);
                }
            }
        }
    }

    /**
     * convid is used only for the conversation type. For the other types, the first page asks for
     * the full list and reports hasMore false. Later pages ask for older announcements, which
     * arrive through the observer and always report hasMore true.
     */
    public void getMoreAnnounceData(final IAnnounceItem.AnnounceDataType type, long convid, final IAnnounceItem previousItem, final IAnnounceDataLoadLisener lisener)
    {
        if (previousItem == null)
        {
            clearCache(type);
        }

        if (type == IAnnounceItem.AnnounceDataType.ANNOUNCE_DATA_TYPE_CONVER_LIST)
        {
            getMoreAnnounceDataFromConversation(convid, previousItem, lisener);
        }
        else
        {
            AnnouncementService anouceService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetAnnouncementService();
            if (previousItem == null)
            {
                anouceService.GetAnnouncementList(new IGetAnnouncementListCallback()
                {
                    @Override
                    public void onResult(int nError, Announcement[] items)
                    {
                        WwLog.d(TAG, "GetAnnouncementList, errorCode", nError, items == null ? 0 : items.length);
                        addAnnouncement2Cache(type, items);

                        if (lisener != null)
                        {
                            lisener.onDataLoadFinish(type, false);
                        }
                    }
                });
                // Registered after the list request, so announcements added later also reach this
                // listener.
                getAnnounceFromObserver(type, lisener);
            }
            else
            {
                // The observer is put in place before the history request, so the announcements it
                // adds are caught.
                getAnnounceFromObserver(type, lisener);
                // The cast expects previousItem to have come from an announcement load, not from a
                // conversation message.
                anouceService.GetHistoryAnnouncement((Announcement) previousItem.getOrgItemData());
            }
        }
    }

    /**
     * Builds an observer bound to this type and listener and makes it the type's current one. Only
     * onAddAnnouncements does any work.
     */
    private void getAnnounceFromObserver(final IAnnounceItem.AnnounceDataType type, final IAnnounceDataLoadLisener lisener)
    {
        AnnouncementService anouceService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetAnnouncementService();
        IAnnouncementServiceObserver previous = mAnnounceObservers.get(type.value());
        IAnnouncementServiceObserver observer = new IAnnouncementServiceObserver()
        {
            @Override
            public void onNotifySyncStateChanged(boolean isSyncing)
            {
            }

            @Override
            public void onAddAnnouncements(Announcement[] items)
            {
                WwLog.d(TAG, "onAddAnnouncements", items != null ? items.length : 0, type, lisener);
                addAnnouncement2Cache(type, items);

                if (lisener != null)
                {
                    lisener.onDataLoadFinish(type, true);
                }
            }

            @Override
            public void onUpdateAnnouncements(Announcement[] items)
            {
            }

            @Override
            public void onDeleteAnnouncements(Announcement[] items)
            {
            }
        };
        // The new observer replaces the one of the last load of this type, so an added announcement
        // reaches only the latest load.
        mAnnounceObservers.put(type.value(), observer);
        // The new observer is added before the previous one is removed. On the first load for a
        // type, previous is null.
        anouceService.AddObserver(observer);
        anouceService.RemoveObserver(previous);
    }

    private void getMoreAnnounceDataFromConversation(long convid, IAnnounceItem previousItem, final IAnnounceDataLoadLisener lisener)
    {
        // A null earlyMsg marks the first page; otherwise paging continues from the message held
        // by the previous item.
        Message earlyMsg = (previousItem != null) ? (Message) previousItem.getOrgItemData() : null;
        ConversationService convService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService();
        ConversationItem conv = ConversationEngine.getInstance().getConversationItem(convid);
        if (conv != null)
        {
            // Asks for up to DATA_COUNT_LOAD_ONCE messages of the conversation, relative to
            // earlyMsg.
            convService.GetHistoryMessage(conv.getConversation(), earlyMsg, DATA_COUNT_LOAD_ONCE, true, new IGetHistoryMessageCallback()
            {
                @Override
                public void onResult(int nError, Message[] messages)
                {
                    WwLog.d(TAG, "getAnnounceData", "onResult", nError, messages == null ? 0 : messages.length);
                    // For example, 20 messages gives moreData true, 7 gives false, and a null
                    // array gives false.
                    boolean moreData = (messages != null) && (messages.length >= DATA_COUNT_LOAD_ONCE);
                    // Error code 16 forces moreData false, whatever the message count.
                    if (nError == 16)
                    {
                        moreData = false;
                    }
                    // Runs even when there is an error; a null array adds nothing.
                    addMessages2AnnounceCache(messages);
                    if (lisener != null)
                    {
                        lisener.onDataLoadFinish(IAnnounceItem.AnnounceDataType.ANNOUNCE_DATA_TYPE_CONVER_LIST, moreData);
                    }
                }
            });
        }
        else if (lisener != null)
        {
            lisener.onDataLoadFinish(IAnnounceItem.AnnounceDataType.ANNOUNCE_DATA_TYPE_CONVER_LIST, false);
        }
    }

    /**
     * hasMore tells the caller whether asking for another page may return more items.
     */
    public interface IAnnounceDataLoadLisener
    {
        void onDataLoadFinish(IAnnounceItem.AnnounceDataType type, boolean hasMore);
    }
}
