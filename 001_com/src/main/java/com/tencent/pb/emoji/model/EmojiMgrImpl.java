/*
 * Keeps the emoji panel's group list and the user's collected custom emojis in step with the
 * collection service. The group list mGrpInfoList is built lazily from preset group bytes held by
 * the service, filtered by the enterprise's shown group ids, and starts with a custom-collect
 * group. mEmojiDataLock guards it in several methods. Adding a custom emoji stores it locally in
 * group 3, may upload the file to the CDN (plus a PNG thumbnail for GIFs), then asks the
 * collection engine to add it. One shared favorite-service observer finishes both adds and
 * removals, using the pending md5/callback pair and the add-or-remove flag; background tasks
 * preload preset covers, GIF files and custom covers.
 */
package com.tencent.pb.emoji.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import android.util.Base64;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.emoji.storage.EmojiGroupCustomCollect;
import com.tencent.pb.emoji.storage.EmojiGroupInfo;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.pb.emoji.tool.BitmapUtil;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.imgcache.ICallBackListener;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IFetchPresetGrpsCallack;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.CollectionProtocol;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.WwCollection;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.observer.ICollectionFavoriteServiceObserver;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * One instance holds all shared state below, so overlapping add or cancel calls replace each
 * other's pending callback pair and add-or-remove flag.
 */
public class EmojiMgrImpl {
    private static final String   TAG = EmojiMgrImpl.class.getSimpleName();

    /**
     * Null means the list has not been built; getGroupInfoList builds it on its next call, and
     * forceRefreshEmojis sets it back to null to force that rebuild.
     */
    private List<EmojiGroupInfo>  mGrpInfoList          = null;
    private final Object          mEmojiDataLock        = new Object(); // 用于互斥mGrpInfoList
    /**
     * Pending add: first is the md5 the observer reports on, second is the caller's callback.
     * uploadEmoji replaces first with the md5 returned by the upload, so the observer matches the
     * server's value.
     */
    private Pair<String, CollectionFileEngine.IEmojiItemCollectCallback> mAddCustomListenerPair;
    /**
     * True when the last collection request was an add, false after cancelEmojiItems; the observer
     * uses it to pick between reporting a collect result and rebuilding the collect group.
     */
    private boolean               mIsAddOrRemove        = false;
    /**
     * Set by cancelEmojiItems only when it gets a non-null callback, and cleared after every
     * emotion-changed notification, so each callback fires at most once.
     */
    private ICustomEmojiRemoveCallback mRemoveCallback  = null;

    /**
     * Dimension in pixels divided by density, times two, then rounded: a 120 px dimension at
     * density 3.0 gives 120 / 3 * 2 = 80. buildEmotionMessage scales any side larger than this.
     */
    public static final int DYNAMIC_EXPRESSION_MAX_WRITE_PX_SIZE = Math.round(WwUtil.getDimen(R.dimen.custom_dynamic_expression_default_size)
            / WwUtil.getDesity() * 2f);

    /**
     * Group ids that the static isXxxGroup helpers compare against with equals.
     */
    private static String STATIC_GROUP_ID = "10";
    private static String FAVORITE_GROUP_ID = "30";
    private static String WORK_GROUP_ID = "100";
    private static String HONG_BAONG_GROUP_ID = "101";

    // 添加表情的错误码
    public interface AddEmojiErrorCode {
        int ERROR_CODE_ARGUMENT_ERROR  = -1000;// 参数错误
        /**
         * Reported through the add callbacks when isCustomEmojiInfoCached already finds the emoji
         * in a non-preset group.
         */
        int ERROR_CODE_DUPLICATED      = -1001;// 不能重复添加
        int ERROR_CODE_INVALID_SOURCE  = -1002;// 不支持其它来源的表情
    }

    /**
     * 删除收藏表情回调接口
     */
    public interface ICustomEmojiRemoveCallback {
        /**
         * Called by the favorite-service observer after a removal, once the collect group has been
         * rebuilt.
         */
        void onCustomjiRemoved();
    }

    public interface IBatchLoadCustomCallback {
        /**
         * Called once for each collected emoji after its cover load callback returns, whatever the
         * load result was.
         */
        void onEmojiLoaded(EmojiInfo emojiInfo);
    }

    /**
     * Looked up again on every call, so each call goes to the collection protocol of whichever
     * profile is current at that moment.
     */
    private CollectionProtocol getCollectionService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                .GetCollectionProtocol();
    }

    /**
     * Delegates to emoji storage; uploadGifThumbImage and the GIF branch of getCoverBitmp pass
     * frame 0 to get a single still frame.
     */
    public Bitmap getAniBitmap(Context ctx, int aniIdx, EmojiInfo emojiInfo, boolean isCached, boolean isSync) {
        return SubCoreEmoji.getEmojiStorage().getAniBitmap(ctx, aniIdx, emojiInfo, isCached, isSync);
    }

    /**
     * The three decodeGif overloads forward to EmojiLogic, with no source, a file path, or raw
     * bytes, plus a completion callback.
     */
    public void decodeGif(EmojiInfo emojiInfo, Context context) {
        EmojiLogic.decodeGif(emojiInfo, context);
    }

    public void decodeGif(EmojiInfo emojiInfo, Context context, String filePath, IEmojiFileCallback callback) {
        EmojiLogic.decodeGif(emojiInfo, context, filePath, callback);
    }

    public void decodeGif(EmojiInfo emojiInfo, Context context, byte[] data, IEmojiFileCallback callback) {
        EmojiLogic.decodeGif(emojiInfo, context, data, callback);
    }

    /**
     * Unregisters the one observer that the add and cancel methods register before each collection
     * request.
     */
    public void cancelFavoriteServiceObserver() {
        getCollectionService().RemoveFavoriteServiceObserver(this.mAddCustomEmojiObserver);
    }

    /**
     * Asks the service to refresh the preset groups. The callback then reads the cached bytes,
     * parses them, loads tab icons right away, collects cover urls for a background preload, and
     * finally starts tryToLoadAllEmoGifs.
     */
    public void tryToFetchEmotionGrpPreset() {
        getCollectionService().tryToFetchEmotionGrpPreset(new IFetchPresetGrpsCallack() {

            @Override
            public void onResult(int retCode) {
                // A non-zero retCode only logs. Null bytes return early, before
                // tryToLoadAllEmoGifs runs.
                if (retCode == 0) {
                    byte[] rawBytes = getCollectionService().getEmotionGrpPreset();
                    if (rawBytes == null) {
                        WwLog.w(TAG, "tryToFetchEmotionGrpPreset srv return null data");
                        return;
                    }

                    WwCollection.EmotionGroupList emoGrpList = null;
                    try {
                        emoGrpList = WwCollection.EmotionGroupList.parseFrom(rawBytes);
                    } catch (InvalidProtocolBufferNanoException e) {
                        // A parse failure leaves emoGrpList null; icon and cover preloading is
                        // skipped, but tryToLoadAllEmoGifs still runs below.
                        e.printStackTrace();
                    }

                    if (emoGrpList != null) {
                        final ArrayList<String> urlPreLoad = new ArrayList<>();
                        for (WwCollection.EmotionGroupInfo emGrpInfo : emoGrpList.emotionGroupList) {
                            // 下载表情tab的图标
                            String iconUrl = StringUtil.getStringFromUTF8Chars(emGrpInfo.groupiconUrl);
                            if (!StringUtil.isNullOrEmpty(iconUrl)) {
                                WwLog.d(TAG, "tryToFetchEmotionGrpPreset iconurl download direct", iconUrl);
                                // Icons start loading on the callback's thread. Cover urls only go
                                // into urlPreLoad so that one background task can load them all.
                                ImageCacheEngine.getSingleInstance().loadImage(iconUrl, 3, null);
                            }

                            // 收集表情cover地址
                            if (emGrpInfo.infoList != null) {
                                WwCollection.EmotionInfo[] arr = emGrpInfo.infoList;
                                for (WwCollection.EmotionInfo emoInfo : arr) {
                                    String coverUrl = StringUtil.getStringFromUTF8ByteString(emoInfo.coverUrl);
                                    if (!StringUtil.isNullOrEmpty(coverUrl)) {
                                        urlPreLoad.add(coverUrl);
                                    }
                                }
                            }
                        }

                        // 预加载动态表情cover
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                WwLog.w(TAG, "tryToFetchEmotionGrpPreset coverurl :", urlPreLoad.size());
                                for (String url : urlPreLoad) {
                                    ImageCacheEngine.getSingleInstance().loadImage(url, 3, null);
                                }
                            }
                        };
                        // urlPreLoad is final and is no longer changed after this point, so the
                        // background task reads a finished list.
                        Threads.runInBackground(runnable);
                    }

                    // Runs whenever retCode is 0 and the bytes were non-null, even if parsing
                    // failed; it re-reads and parses the service data itself.
                    tryToLoadAllEmoGifs();
                } else {
                    WwLog.w(TAG, "tryToFetchEmotionGrpPreset srv return err:", retCode);
                }
            }
        });
    }

    /**
     * Only drops the cached list under the lock; nothing is rebuilt until getGroupInfoList is
     * called again.
     */
    public void forceRefreshEmojis() {
        synchronized (this.mEmojiDataLock) {
            mGrpInfoList = null;
        }
    }

    /**
     * Swaps the collect group (type 3) for a fresh EmojiGroupCustomCollect at the same index. For
     * [preset, collect, preset], index 1 is removed and the new group is inserted at 1. If no type
     * 3 group exists, i ends at the list size and the new group is appended.
     */
    public void refreshEmojiCustomCollectGroup() {
        synchronized (this.mEmojiDataLock) {
            if (mGrpInfoList == null || mGrpInfoList.size() <= 0) {
                return;
            }

            int i = 0;
            for (EmojiGroupInfo grp : mGrpInfoList) {
                if (3 == grp.mType) { // 收藏表情分组
                    // The break right after remove stops the for-each before it steps again over
                    // the changed list, which would otherwise throw
                    // ConcurrentModificationException.
                    mGrpInfoList.remove(grp);
                    break;
                }
                i++;
            }
            mGrpInfoList.add(i, new EmojiGroupCustomCollect());
        }
    }

    /**
     * Runs only on Wi-Fi. It merges preset GIFs and collected emojis into one md5-keyed map, asks
     * storage which of them are already decoded, and preloads the files of the rest.
     */
    public void tryToLoadAllEmoGifs() {
        if (!NetworkUtil.checkWifi()) {
            return;
        }

        // Both byte arrays are read on the caller's thread; the background task only parses these
        // snapshots.
        final byte[] grpsRowData = getCollectionService().getEmotionGrpPreset();
        final byte[] collectionsData = getCollectionService().getEmotionCollection();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HashMap<String, EmojiInfo> tempEmojis = new HashMap<>();
                try {
                    // Any failure while parsing or building presets is caught below. Collected
                    // emojis are still gathered afterward, so a bad preset blob does not stop
                    // custom preloading.
                    WwCollection.EmotionGroupList emoGrpList = WwCollection.EmotionGroupList.parseFrom(grpsRowData);
                    if (emoGrpList != null && emoGrpList.emotionGroupList != null
                            && emoGrpList.emotionGroupList.length > 0) {
                        for (WwCollection.EmotionGroupInfo emGrpInfo : emoGrpList.emotionGroupList) {
                            if (emGrpInfo.infoList == null || emGrpInfo.infoList.length <= 0) {
                                continue;
                            }

                            for (WwCollection.EmotionInfo emoInfo : emGrpInfo.infoList) {
                                // Group type 5 is the preset group, as the switch in initGrpList
                                // shows. The description is passed as the third argument and an
                                // empty string as the fourth.
                                EmojiInfo pe = SubCoreEmoji.getEmojiStorage().pureCreateSysCoverEmoji(
                                        5,
                                        StringUtil.getStringFromUTF8ByteString(emoInfo.md5),
                                        StringUtil.getStringFromUTF8Chars(emoInfo.description), "",
                                        StringUtil.getStringFromUTF8Chars(emoInfo.coverUrl),
                                        StringUtil.getStringFromUTF8Chars(emoInfo.emoUrl),
                                        StringUtil.getStringFromUTF8Chars(emGrpInfo.groupId), emoInfo.width,
                                        emoInfo.height);
                                // Keyed by md5, so duplicates collapse; collected emojis are put
                                // after presets and replace any preset with the same md5.
                                tempEmojis.put(pe.getMd5(), pe);
                            }
                        }
                    }
                } catch (Throwable e) {
                    WwLog.w(TAG, "tryToLoadAllEmoGifs exception", e);
                }

                WwCollection.WWCollectionItem[] its = EmojiGroupCustomCollect.genCollectionItem(collectionsData);
                if (its != null && its.length > 0) {
                    for (WwCollection.WWCollectionItem it : its) {
                        if (null == it) {
                            continue;
                        }

                        final EmojiInfo emojiInfo = CollectionEntity.getEmojiInfo(it);
                        if (emojiInfo != null) {
                            tempEmojis.put(emojiInfo.getMd5(), emojiInfo);
                        }
                    }
                }

                // Nothing was found in either source, so no storage query is made.
                if (tempEmojis.size() <= 0) {
                    return;
                }

                Set<String> decodeMd5s = tempEmojis.keySet();
                HashMap<String, EmojiInfo> decodedEmojis = SubCoreEmoji.getEmojiStorage().batchGetEmojiDecoded(decodeMd5s);
                ArrayList<EmojiInfo> arrToPreload = new ArrayList<>();
                for (EmojiInfo emoInfo : tempEmojis.values()) {
                    EmojiInfo emoInfoTemp = decodedEmojis.get(emoInfo.getMd5());
                    // An emoji counts as undecoded when storage returned nothing for its md5 or
                    // returned an entry that is not decoded.
                    if (emoInfoTemp == null || !emoInfoTemp.isDecoded()) {
                        arrToPreload.add(emoInfo);
                    }
                }

                // 预加载未解码的表情文件
                for (EmojiInfo emoInfo : arrToPreload) {
                    EmojiFileEngine.getInstance().preloadEmojiFile(emoInfo);
                }
            }
        };
        Threads.runInBackground(runnable);
    }

    /**
     * 表情面板tab栏 图标 取本地图标格式数据。
     * @note 线程安全，需要持有mEmojiDataLock锁
     */
    private ArrayList<EmojiGroupInfo> parseGrpListDataWithNullGrps() {
        // Returns the unfiltered group list, the collect group first and then presets in server
        // order. It returns an empty list when mGrpInfoList is already non-null. It also starts a
        // background sync of preset emoji rows against the database.
        ArrayList<EmojiGroupInfo> groupList = new ArrayList<>();

        synchronized (this.mEmojiDataLock) {
            if (mGrpInfoList != null) {
                return groupList;
            }

            // Added before reading the preset bytes, so the collect group is still there when the
            // bytes are null or fail to parse.
            groupList.add(new EmojiGroupCustomCollect());

            byte[] rawBytes = getCollectionService().getEmotionGrpPreset();
            if (rawBytes == null) {
                return groupList;
            }

            WwCollection.EmotionGroupList emoGrpList = null;
            try {
                emoGrpList = WwCollection.EmotionGroupList.parseFrom(rawBytes);
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }

            if (emoGrpList == null || emoGrpList.emotionGroupList == null) {
                return groupList;
            }

            // Only schedules the database diff; the groups below are built right away from the
            // same parsed list.
            batchCompareDbInfo(emoGrpList);

            for (WwCollection.EmotionGroupInfo emGrpInfo : emoGrpList.emotionGroupList) {
                groupList.add(new EmojiGroupInfo(emGrpInfo));
            }

            return groupList;
        }
    }

    /**
     * Rebuilds mGrpInfoList from allGrpList. Non-preset groups are kept, and preset groups (type
     * 5) only if their id is in grpIdToShow. With show set {"10"} and groups [collect, "10", "30"]
     * the result is [collect, "10"]. Either argument null leaves mGrpInfoList as it was.
     */
    private void initGrpList(ArrayList<EmojiGroupInfo> allGrpList, HashSet<String> grpIdToShow) {
        if (allGrpList == null || grpIdToShow == null) {
            return;
        }

        mGrpInfoList = new ArrayList<>();
        for (EmojiGroupInfo emGrpListItem : allGrpList) {
            switch (emGrpListItem.mType) {
                case 5: // 预置表情分组
                    //{ 企业黑名单中剔除
                    if (grpIdToShow.contains(emGrpListItem.mGrpId)) {
                        mGrpInfoList.add(emGrpListItem);
                    }
                    //} 企业黑名单中剔除

                    break;
                default:
                    mGrpInfoList.add(emGrpListItem);
                    break;
            }
        }
    }

    /**
     * Builds the list on first use and rebuilds it when a shown preset id has no group yet. When
     * the enterprise setting is missing, the show set is null: a missing list stays null, and an
     * existing list is returned unchanged.
     */
    public List<EmojiGroupInfo> getGroupInfoList() {
        // { 企业黑名单中剔除
        HashSet<String> grpIdToShow = this.getToShowGrpPresetIds();
        // } 企业黑名单中剔除

        if (mGrpInfoList == null) {
            initGrpListAndLoadCustomEmojis(grpIdToShow);
        } else {
            boolean needRefresh = this.isNeedRefreshGrpList(grpIdToShow);
            if (needRefresh) {
                mGrpInfoList = null;
                initGrpListAndLoadCustomEmojis(grpIdToShow);
            }
        }

        return mGrpInfoList;
    }

    /**
     * Logs the size of the unfiltered list. After the filtered list is set, custom emoji covers
     * preload in the background with no per-emoji callback.
     */
    private void initGrpListAndLoadCustomEmojis(HashSet<String> grpIdToShow) {
        ArrayList<EmojiGroupInfo> allGrpList = parseGrpListDataWithNullGrps();
        WwLog.log(4, TAG, "grpToShow size:" + allGrpList.size());

        initGrpList(allGrpList, grpIdToShow); // 初始化mGrpInfoList
        // 初始化之后在后台预加载自定义表情
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                EmojiMgrImpl.this.tryToLoadAllCustomEmojis(null);
            }
        };
        Threads.runInBackground(runnable);
    }

    /**
     * Only ids that are shown but have no group trigger a rebuild. With group ids {"10", "30"}, a
     * show set of {"10", "101"} returns true, but {"10"} returns false, so removing an id from the
     * show set alone never rebuilds.
     */
    private boolean isNeedRefreshGrpList(HashSet<String> grpIdToShow) {
        HashSet<String> grpIdSetTemp = new HashSet<>();
        for (EmojiGroupInfo info : mGrpInfoList) {
            grpIdSetTemp.add(info.mGrpId);
        }

        if (grpIdToShow == null) {
            return false;
        }

        String[] grpIds = grpIdToShow.toArray(new String[grpIdToShow.size()]);
        for (String grpId : grpIds) {
            if (!grpIdSetTemp.contains(grpId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses the preset bytes and returns the first group whose id equals the emoji's group id. It
     * returns null when the bytes are null, parsing fails, or nothing matches.
     */
    public WwCollection.EmotionGroupInfo getGrpPresetEmojiPromotionInfo(EmojiInfo emojiInfo) {
        byte[] rawBytes = getCollectionService().getEmotionGrpPreset();
        if (rawBytes == null) {
            WwLog.d(TAG, "getGrpPresetEmojiPromotionInfo", rawBytes != null ? rawBytes.length : 0);
            return null;
        }

        WwCollection.EmotionGroupList emoGrpList = null;
        try {
            emoGrpList = WwCollection.EmotionGroupList.parseFrom(rawBytes);
        } catch (Exception e) {
            WwLog.w(TAG, "getGrpPresetEmojiPromotionInfo exception", e.getMessage());
        }

        if (emoGrpList != null && emoGrpList.emotionGroupList != null) {
            for (WwCollection.EmotionGroupInfo info : emoGrpList.emotionGroupList) {
                String emojiId = StringUtil.getStringFromUTF8ByteString(info.groupId);
                if (!TextUtils.isEmpty(emojiId) && emojiId.equals(emojiInfo.getGroupId())) {
                    return info;
                }
            }
        }

        return null;
    }

    /**
     * In the background, compares the server preset list with preset rows in the database. With
     * database md5s {a, b} and server md5s {b, c}, a is deleted and c is inserted; b is left as
     * is.
     */
    private void batchCompareDbInfo(final WwCollection.EmotionGroupList emojiGrpList) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (emojiGrpList == null || emojiGrpList.emotionGroupList == null || emojiGrpList.emotionGroupList.length <= 0) {
                    return;
                }

                HashMap<String, EmojiInfo> oldEmojiInfoDb = SubCoreEmoji.getEmojiStorage().getEmojiGrpPresetInfo();
                HashMap<String, WwCollection.EmotionInfo> emojiInfoTemp = new HashMap<>();
                HashMap<String, EmojiInfo> emojiInfos = new HashMap<>();
                ArrayList<String> delEmojiMd5List = new ArrayList<>();
                for (WwCollection.EmotionGroupInfo info : emojiGrpList.emotionGroupList) {
                    if (info.infoList == null || info.infoList.length <= 0) {
                        continue;
                    }

                    for (WwCollection.EmotionInfo emoInfo : info.infoList) {
                        String emoMd5 = StringUtil.getStringFromUTF8ByteString(emoInfo.md5);
                        if (oldEmojiInfoDb == null || !oldEmojiInfoDb.containsKey(emoMd5)) {
                            EmojiInfo emojiInfo = SubCoreEmoji.getEmojiStorage().pureCreateSysGifEmoji(emoInfo,
                                    StringUtil.getStringFromUTF8ByteString(info.groupId));
                            emojiInfos.put(emoMd5, emojiInfo);
                        }

                        // Every server md5 is recorded here, including ones already in the
                        // database, so that only md5s missing from the server are deleted below.
                        emojiInfoTemp.put(StringUtil.getStringFromUTF8ByteString(emoInfo.md5), emoInfo);
                    }
                }

                if (oldEmojiInfoDb != null && oldEmojiInfoDb.size() > 0) {
                    for (EmojiInfo emoInfo : oldEmojiInfoDb.values()) {
                        if (!emojiInfoTemp.containsKey(emoInfo.getMd5())) {
                            delEmojiMd5List.add(emoInfo.getMd5());
                            WwLog.w(TAG, "batchCompareDbInfo delete old invalid gif", emoInfo.getMd5(),
                                    emoInfo.getEmoUrl(), emoInfo.getGroupId());
                        }
                    }
                }

                if (delEmojiMd5List.size() > 0) { // 删除无效的gif表情
                    SubCoreEmoji.getEmojiStorage().batchDeleteEmojiByMd5(delEmojiMd5List);
                }

                if (emojiInfos.size() > 0) { // 加入新的gif表情
                    SubCoreEmoji.getEmojiStorage().batchInsertEmojiGrp(emojiInfos);
                }
            }
        };

        Threads.runInBackground(runnable);
    }

    /**
     * Returns null when the enterprise setting is missing and an empty set when it lists no ids.
     * The difference matters: null leaves the group list untouched, while an empty set drops every
     * preset group. Hidden ids are skipped, and the red-packet group is kept only when the
     * enterprise has that feature.
     */
    public HashSet<String> getToShowGrpPresetIds() {
        HashSet<String> grpIdToShow = new HashSet<>();

        Common.GlobalEmotionList enterpriseEmoInfo = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().getEmotionListSetting();
        if (enterpriseEmoInfo == null) {
            return null;
        }
        for (byte[] grpIdByte : enterpriseEmoInfo.emotionid) {
            String grpId = StringUtil.utf8String(grpIdByte);
            if (isHideEmoticon(grpId)) {
                continue;
            }

            if (isHongBaoGroup(grpId)) {
                if (!EnterpriseManagerEngine.hasHongBao()) {
                    continue;
                }
            }
            grpIdToShow.add(grpId);

            WwLog.w(TAG, "getToShowGrpPresetIds grpIdToShow:", grpId);
        }

        return grpIdToShow;
    }

    /**
     * True when the static group's id "10" is in the enterprise hide list.
     */
    public static boolean isStaticEmotionHide() {
        return EnterpriseManagerEngine.getHideEmoticonList().contains(STATIC_GROUP_ID);
    }

    /**
     * Each of these helpers calls equals on the argument, so a null group id throws
     * NullPointerException.
     */
    public static boolean isStaticEmotionGroup(String groupId) {
        return groupId.equals(STATIC_GROUP_ID);
    }

    public static boolean isFavoriteEmotionGroup(String groupId) {
        return groupId.equals(FAVORITE_GROUP_ID);
    }

    public static boolean isHongBaoGroup(String gorupId) {
        return gorupId.equals(HONG_BAONG_GROUP_ID);
    }

    public static boolean isWorkGroup(String groupId) {
        return groupId.equals(WORK_GROUP_ID);
    }

    public static boolean isHideEmoticon(String groupId) {
        return EnterpriseManagerEngine.getHideEmoticonList().contains(groupId);
    }

    /**
     * Null input is logged and ignored; anything else goes straight to storage with no duplicate
     * check.
     */
    public void storeEmojiInfo(EmojiInfo emojiInfo) {
        if (emojiInfo == null) {
            WwLog.d(TAG, "storeEmojiInfo", "emojiInfo is null");
            return;
        }
        SubCoreEmoji.getEmojiStorage().addEmojiInfo(emojiInfo);
    }

    /**
     * 添加自定义表情
     * @param fileMsg 上传之后的FileMessage
     * @param l 收藏结果回调
     */
    public void addCustomEmojiInfo(final WwRichmessage.FileMessage fileMsg, final CollectionFileEngine.IEmojiItemCollectCallback l) {
        final EmojiInfo emojiInfo = MessageManager.buildEmojiInfo(fileMsg);
        boolean isExist = isCustomEmojiInfoCached(emojiInfo);
        WwLog.d(TAG, "addCustomEmojiInfo FileMessage:", isExist , " md5:", StringUtil.getStringFromUTF8ByteString(fileMsg.md5));
        if (isExist) {
            if (l != null) {
                l.onEmojiItemCollected(false, AddEmojiErrorCode.ERROR_CODE_DUPLICATED, emojiInfo);
            }
            return;
        }

        // The message is built before setGroup(3), so its sourceType and groupId come from the
        // emoji's original group.
        final WwRichmessage.EmotionMessage emMsg = buildEmotionMessage(emojiInfo);
        emojiInfo.setGroup(3); // 收藏表情分组
        boolean isStoreNewCollect = SubCoreEmoji.getEmojiStorage().addEmojiInfo(emojiInfo);
        if (isStoreNewCollect) {
            getCollectionService().AddFavoriteServiceObserver(mAddCustomEmojiObserver);
            mAddCustomListenerPair = new Pair<>(emojiInfo.getMd5(), l);

            mIsAddOrRemove = true;
            //添加自定义表情
            CollectionFileEngine.getSingleInstance().addEmojiItem(emMsg, false, false);
        }
    }

    /**
     * 将会话中的表情添加到自定义表情
     */
    public boolean addCustomEmojiInfoFromConversation(final EmojiInfo emojiInfo, final CollectionFileEngine.IEmojiItemCollectCallback l) {
        // Returns false only for a duplicate; every other path returns true, including when
        // storage rejects the row or the message could not be built. An http or empty fileId means
        // the file was never uploaded to the CDN, so it is uploaded first; otherwise the existing
        // fileId is reused.
        final boolean isAdded = isCustomEmojiInfoCached(emojiInfo);
        WwLog.d(TAG, "addCustomEmojiInfo EmojiInfo:", isAdded , " md5:",emojiInfo.getMd5());
        if (isAdded) {
            if (l != null) {
                l.onEmojiItemCollected(false, AddEmojiErrorCode.ERROR_CODE_DUPLICATED, emojiInfo);
            }

            return false;
        }

        // Built before the group changes to 3, so the message keeps the conversation emoji's
        // original source type.
        final WwRichmessage.EmotionMessage emMsg = buildEmotionMessage(emojiInfo);
        WwLog.d(TAG, "addCustomEmojiInfo FileMessage not custom collect:",emojiInfo.getGroup(), emojiInfo.getMd5());
        emojiInfo.setGroup(3); // 收藏表情分组
        boolean isAddSuc = SubCoreEmoji.getEmojiStorage().addEmojiInfo(emojiInfo);
        if (isAddSuc && emMsg != null) {
            getCollectionService().AddFavoriteServiceObserver(mAddCustomEmojiObserver);
            mAddCustomListenerPair = new Pair<>(emojiInfo.getMd5(), l);

            //用户点击收藏的表情被下载至本地之后的fileId是http url，不能当作真正的fileId
            if (TextUtils.isEmpty(emojiInfo.getFileId()) || StringUtil.isHttpSchema(emojiInfo.getFileId())) {
                // The file is uploaded from getFullFormatedPath; if it is not there yet, it is
                // downloaded from emoUrl and copied to that path before the upload.
                if (FileUtil.isFileExist(emojiInfo.getFullFormatedPath())) {
                    uploadEmoji(emojiInfo, emMsg, l);
                } else {
                    // The lambda gets the request id and the downloaded path; copying to the
                    // formatted path lets uploadEmoji and later lookups read one fixed location.
                    EmojiFileEngine.getInstance().loadFile(emojiInfo.getEmoUrl(), null, null, (requestId, filePath) -> {
                        FileUtil.copyFile(filePath, emojiInfo.getFullFormatedPath());
                        uploadEmoji(emojiInfo, emMsg, l);
                    });
                }
            } else {
                mIsAddOrRemove = true;
                //添加自定义表情
                CollectionFileEngine.getSingleInstance().addEmojiItem(emMsg, true, true);
            }
        }
        return true;
    }

    /**
     * 添加自定义表情
     */
    public boolean addCustomEmojiInfo(final EmojiInfo emojiInfo,
                                      final CollectionFileEngine.IEmojiItemCollectCallback l) {
        // Returns false only for a duplicate. An emoji already in group 3 goes through the CDN
        // upload path, which registers the observer only when l is non-null. Any other emoji moves
        // to group 3, is stored and added through the engine, and l is told of success at once
        // without setting the pending pair.
        final boolean isAdded = isCustomEmojiInfoCached(emojiInfo);
        WwLog.d(TAG, "addCustomEmojiInfo EmojiInfo:", isAdded , " md5:",emojiInfo.getMd5());
        if (isAdded) {
            if (l != null) {
                l.onEmojiItemCollected(false, AddEmojiErrorCode.ERROR_CODE_DUPLICATED, emojiInfo);
            }

            return false;
        }

        // 构建表情消息
        final WwRichmessage.EmotionMessage emMsg = buildEmotionMessage(emojiInfo);

        if (emojiInfo.getGroup() == 3) { // 收藏表情分组
            if (null != l) {
                getCollectionService().AddFavoriteServiceObserver(mAddCustomEmojiObserver);
                mAddCustomListenerPair = new Pair<>(emojiInfo.getMd5(), l);
            }

            // mIsAddOrRemove is not set here; collectEmoji sets it once the upload succeeds.
            uploadEmoji(emojiInfo, emMsg, l);
        } else { // 非收藏分组的表情，直接加入收藏
            WwLog.d(TAG, "addCustomEmojiInfo FileMessage not custom collect:", emojiInfo.getGroup(), emojiInfo.getMd5());
            emojiInfo.setGroup(3);
            SubCoreEmoji.getEmojiStorage().addEmojiInfo(emojiInfo);

            getCollectionService().AddFavoriteServiceObserver(mAddCustomEmojiObserver);
            mIsAddOrRemove = true;
            //添加自定义表情
            CollectionFileEngine.getSingleInstance().addEmojiItem(emMsg, false, false);

            if (l != null) {
                l.onEmojiItemCollected(true, 0, emojiInfo);
            }
        }
        return true;
    }

    /**
     * Uploads the emoji file under a random request id, with the file type mapped from content
     * type 29. On success the returned fileId, aesKey and md5 are written into both the emoji and
     * the message. A GIF then goes on to its thumbnail upload, any other emoji goes straight to
     * collectEmoji, and a failure goes to handleUploadError.
     */
    private void uploadEmoji(final EmojiInfo emojiInfo, final WwRichmessage.EmotionMessage emMsg, final CollectionFileEngine.IEmojiItemCollectCallback l) {
        WwLog.d(TAG, "addCustomEmojiInfo FileMessage custom collect", emojiInfo.getMd5());
        final int type = FileUpAndDownLoadEngine.getFileTypeByContentType(29);
        FileUpAndDownLoadEngine.getSingleInstance().startCdnFileUpload(UUID.randomUUID().toString(),
                type, emojiInfo.getFullFormatedPath(),
                String.valueOf(AccountHelper.getVid()), true,
                new FileUpAndDownLoadEngine.IFileUploadCallBack() {

                    @Override
                    public void onProgressChanged(String id, int complete,
                                                  int total) {
                    }

                    @Override
                    public void onUploadCompleted(String id, int error,
                                                  String fileId, byte[] aesKey, String md5) {
                        WwLog.log(4, TAG, "addCustomEmojiInfo onUploadCompleted err:" + error + ", md5: " + emojiInfo.getMd5());
                        if (error == 0) {
                            emojiInfo.setFileId(fileId);
                            emojiInfo.setAeskey(aesKey);
                            emojiInfo.setMd5(md5);
                            if (mAddCustomListenerPair != null) {
                                // The callback is kept but the key becomes the md5 returned by the
                                // upload, because that is the md5 the observer will look for.
                                mAddCustomListenerPair = new Pair<>(md5, mAddCustomListenerPair.second);
                            }

                            emMsg.fileId = fileId.getBytes();
                            emMsg.aesKey = aesKey;
                            emMsg.md5 = md5.getBytes();

                            if (emojiInfo.isGif()) {
                                uploadGifThumbImage(error, emojiInfo, type, emMsg, l);
                            } else {
                                collectEmoji(emojiInfo, emMsg);
                            }
                        } else {
                            handleUploadError(error, l);
                        }
                    }
                });
    }

    /**
     * Renders frame 0 of the GIF as a PNG at quality 100 to the thumbnail path. It uploads that
     * file with the main file's AES key, Base64-encoded with flag 2 (Base64.NO_WRAP), and on
     * success stores the thumbnail's fileId as staticUrl before collecting. An IOException reports
     * the error value passed in, which uploadEmoji passes as 0.
     */
    private void uploadGifThumbImage(int error, final EmojiInfo emojiInfo, final int fileType, final WwRichmessage.EmotionMessage emMsg,
                                     final CollectionFileEngine.IEmojiItemCollectCallback l) {
        // 上传完表情主图之后，再上传thumb图
        Bitmap gifBmp = getAniBitmap(WwUtil.APPLICATION_CONTEXT, 0, emojiInfo, false, true);
        try {
            BitmapUtil.saveBitmapToImage(gifBmp, 100, Bitmap.CompressFormat.PNG, emojiInfo.getThumbPathName(), false);
            FileUpAndDownLoadEngine.getSingleInstance().startCdnFileUpload(UUID.randomUUID().toString(),
                    Base64.encodeToString(emMsg.aesKey, 2),
                    fileType, emojiInfo.getThumbPathName(),
                    String.valueOf(AccountHelper.getVid()), true,
                    new FileUpAndDownLoadEngine.IFileUploadCallBack() {
                        @Override
                        public void onProgressChanged(String id, int complete,
                                                      int total) {
                        }

                        @Override
                        public void onUploadCompleted(String id, int errCode,
                                                      String fileId, byte[] aesKey, String md5) {
                            if (errCode == 0) {
                                emMsg.staticUrl = fileId.getBytes();
                                collectEmoji(emojiInfo, emMsg);
                            } else {
                                handleUploadError(errCode, l);
                            }
                        }
                    });
        } catch (IOException e) {
            handleUploadError(error, l);
            WwLog.w(TAG, "addCustomEmojiInfo", e.toString());
        }
    }

    /**
     * Saves the fileId, AES key and md5 filled in by the upload before the engine request, then
     * marks the pending operation as an add so the observer's result reaches the pending pair.
     */
    private void collectEmoji(EmojiInfo emojiInfo, WwRichmessage.EmotionMessage emMsg) {
        SubCoreEmoji.getEmojiStorage().update(emojiInfo);
        // 添加自定义表情
        mIsAddOrRemove = true;
        CollectionFileEngine.getSingleInstance().addEmojiItem(emMsg, true, false);
    }

    /**
     * The pending pair is cleared only when a callback exists; with a null l it stays as it was.
     */
    private void handleUploadError(int error, CollectionFileEngine.IEmojiItemCollectCallback l) {
        if (l != null) {
            l.onEmojiItemCollected(false, error, null);
            mAddCustomListenerPair = null;
        }
    }

    /**
     * Returns null for a null emoji, or when md5 and emoUrl are both empty, since && binds tighter
     * than ||. Type is 3 for game emojis, 2 for GIFs and 1 otherwise. fileId falls back to emoUrl,
     * and url reuses the same byte array.
     */
    public static WwRichmessage.EmotionMessage buildEmotionMessage(EmojiInfo emojiInfo) {
        if (emojiInfo == null || StringUtil.isNullOrEmpty(emojiInfo.getMd5()) && StringUtil.isNullOrEmpty(emojiInfo.getEmoUrl())) {
            return null;
        }

        WwRichmessage.EmotionMessage emMsg = new WwRichmessage.EmotionMessage();
        if (emojiInfo.isGame()) {
            emMsg.type = 3;
        } else {
            emMsg.type = emojiInfo.isGif() ? 2 : 1;
        }
        String fileId = TextUtils.isEmpty(emojiInfo.getFileId()) ? emojiInfo.getEmoUrl() : emojiInfo.getFileId();
        emMsg.fileId = fileId.getBytes();
        emMsg.url = emMsg.fileId;
        emMsg.size = emojiInfo.getSize();
        emMsg.aesKey = emojiInfo.getAeskey();
        emMsg.md5 = emojiInfo.getMd5().getBytes();
        // A zero or negative size uses the default dynamic size. If either side then exceeds
        // DYNAMIC_EXPRESSION_MAX_WRITE_PX_SIZE, both sides are replaced with
        // ImageUtils.getScaledSize against that limit.
        emMsg.width = emojiInfo.getImageWidth() > 0 ? emojiInfo.getImageWidth() : EmojiInfo.getDefaultDynamicEmojiSize();
        emMsg.height = emojiInfo.getImageHeight() > 0 ? emojiInfo.getImageHeight() : EmojiInfo.getDefaultDynamicEmojiSize();
        if (emMsg.width > DYNAMIC_EXPRESSION_MAX_WRITE_PX_SIZE || emMsg.height > DYNAMIC_EXPRESSION_MAX_WRITE_PX_SIZE) {
            Point p = ImageUtils.getScaledSize(emMsg.width, emMsg.height, DYNAMIC_EXPRESSION_MAX_WRITE_PX_SIZE, true);
            emMsg.width = p.x;
            emMsg.height = p.y;
        }

        String description = TextUtils.isEmpty(emojiInfo.getDesc()) ? WwUtil.getString(R.string.dynamic_expression) : emojiInfo.getDesc();
        WwLog.i(TAG, "buildEmotionMessage", description);
        emMsg.description = StringUtil.getUTF8Bytes(description);
        emMsg.staticUrl = (emojiInfo.getCoverUrl()).getBytes();
        WwLog.d(TAG, "buildEmotionMessage coverUrl", emojiInfo.getCoverUrl(), "desc", description);

        // Source type follows the local group: 5 maps to 1, 3 maps to 2, 7 maps to 103, and any
        // other group keeps the emoji's own source type.
        if (emojiInfo.getGroup() == 5) {
            // 表情面板
            emMsg.sourceType = 1;
        } else if(3 == emojiInfo.getGroup()) {
            // 收藏表情
            emMsg.sourceType = 2;
        } else if (emojiInfo.getGroup() == 7) {
            emMsg.sourceType = 103;
        } else {
            emMsg.sourceType = emojiInfo.getSourceType();
        }

        // The group id is written only for group 5 or game emojis; for a game emoji in group 5,
        // the generated game id is written last and wins.
        if (emojiInfo.getGroupId() != null) {
            if (emojiInfo.getGroup() == 5) {
                emMsg.groupId = emojiInfo.getGroupId().getBytes();
            }
            if (emojiInfo.isGame()) {
                emMsg.groupId = emojiInfo.genGroupId().getBytes();
            }
        }

        return emMsg;
    }

    /**
     * Scans every non-preset group in the cached list for the emoji using WwUtil.contain. It
     * returns false for a null or md5-less emoji and when the list is missing or empty, so
     * duplicates are not caught before the list is built.
     */
    public boolean isCustomEmojiInfoCached(EmojiInfo emojiInfo) {
        if (emojiInfo == null || TextUtils.isEmpty(emojiInfo.getMd5())) {
            WwLog.w(TAG, "isCustomEmojiInfoCached", "emojiInfo is invalid");
            return false;
        }

        synchronized (this.mEmojiDataLock) {
            int size = WwUtil.getSize(mGrpInfoList);
            WwLog.d(TAG, "isCustomEmojiInfoCached", "groupCount", size);
            if (size <= 0){
                return false;
            }

            for (EmojiGroupInfo groupInfo :mGrpInfoList) {
                if (groupInfo.mType == 5) { // 跳过预置表情分组
                    continue;
                }

                if (WwUtil.contain(groupInfo.mEmojiInfoList, emojiInfo)) {
                    WwLog.d(TAG, "isCustomEmojiInfoCached", "emojiInfo", emojiInfo);
                    return true;
                }
            }

            return false;
        }
    }

    public boolean isShowCollectCustomDownloadBar() {
        return false;
    }

    /**
     * Builds the list under the lock when it is missing. The nested lock taken in
     * parseGrpListDataWithNullGrps is the same monitor, and Java monitors are reentrant, so this
     * does not deadlock.
     */
    public int getGroupCount() {
        synchronized (this.mEmojiDataLock) {
            if (mGrpInfoList == null) {
                getGroupInfoList();
            }
        }

        return WwUtil.getSize(mGrpInfoList);
    }

    public boolean canPlay() {
        return EmojiLogic.canPlay();
    }

    public Bitmap getCoverBitmp(EmojiInfo emoInfo) {
        return getCoverBitmp(emoInfo, null);
    }

    /**
     * Picks the cover source by group. Groups 1 and 2 use the game cover. Group 3 uses the add
     * icon, the static bitmap for non-GIFs or GIFs with a cover url, or else the first animation
     * frame. Group 4 uses the static bitmap only when a cover url exists. Every other group,
     * including presets (5), returns null.
     */
    public Bitmap getCoverBitmp(EmojiInfo emoInfo, EmojiInfo.IStaticEmojiFileCallback callback) {
        Bitmap bmp = null;
        switch (emoInfo.getGroup()) {
            case 1:
            case 2:
                bmp = emoInfo.getGameBitmapCover();
                break;
            case 3: {
                if (emoInfo.getType() == EmojiInfo.TYPE_ADD_ICON) {
                    bmp = emoInfo.getCustomAddIcon();
                } else {
                    if (!emoInfo.isGif()) {
                        bmp = emoInfo.getStaticBitmap(WwUtil.APPLICATION_CONTEXT, true, callback, false, true);
                        if (bmp == null) {
                            WwLog.d(TAG, "bindView no bitmap valid temp null not gif", bmp == null);
                        }
                    } else if(!StringUtil.isNullOrEmpty(emoInfo.getCoverUrl())) {
                        bmp = emoInfo.getStaticBitmap(WwUtil.APPLICATION_CONTEXT, true, callback, false, true);
                        if (bmp == null) {
                            WwLog.d(TAG, "bindView no bitmap valid temp null gif cover", bmp == null);
                        }
                    } else {
                        bmp = SubCoreEmoji.getEmojiManager().getAniBitmap(WwUtil.APPLICATION_CONTEXT, 0, emoInfo, false, true);
                        if (bmp == null) {
                            WwLog.d(TAG, "bindView no bitmap valid temp null gif ani first", bmp == null);
                        }
                    }
                }
            }
            break;
            case 4: {
                if (!StringUtil.isNullOrEmpty(emoInfo.getCoverUrl())) {
                    bmp = emoInfo.getStaticBitmap(WwUtil.APPLICATION_CONTEXT, true, callback, false, true);

                    if (bmp == null) {
                        WwLog.d(TAG, "bindView no bitmap valid temp null gif cover", bmp == null);
                    }
                }
            }
            break;
            default:
                break;
        }

        return bmp;
    }

    /**
     * Only preset emojis (group 5) return their cover url; every other group gets an empty string.
     */
    public String getCoverEmoPresetUrl(EmojiInfo emoCover) {
        if (emoCover.getGroup() == 5) {
            return emoCover.getCoverUrl();
        }

        return "";
    }

    /**
     * The switch has only a default branch, so every group resolves the cover from the emoji's
     * name as a drawable resource.
     */
    private Bitmap findSysEmojiCover(EmojiInfo emoCover) {
        int grpType = emoCover.getGroup();
        Bitmap bmp = null;
        switch (grpType) {
            default: {
                BitmapDrawable bd = getDrawableByString(emoCover.getName());
                if (bd != null) {
                    bmp = bd.getBitmap();
                }
                break;
            }
        }

        return bmp;
    }

    /**
     * Drops everything after the first dot, so "smile.png" and "a.b.c" become "smile" and "a". The
     * name is then looked up as a static field of R.drawable by reflection. A missing field, a
     * non-bitmap drawable or any other failure is logged and returns null.
     */
    private BitmapDrawable getDrawableByString(String idName) {
        if (StringUtil.isNullOrEmpty(idName)) {
            return null;
        }

        String[] ss = idName.split("\\.");
        if (ss == null) {
            return null;
        }

        if (ss.length > 1) {
            idName = ss[0];
        }

        try {
            Field f = R.drawable.class.getField(idName);
            // For a static field the object passed to getInt is ignored, so passing the Field
            // itself is harmless.
            int resId = f.getInt(f);
            BitmapDrawable bd;
            // Above Lollipop the theme-aware getDrawable overload is used with a null theme; older
            // versions use the single-argument form.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                bd = (BitmapDrawable) WwUtil.APPLICATION_CONTEXT.getResources().getDrawable(resId, null);
            } else {
                bd = (BitmapDrawable) WwUtil.APPLICATION_CONTEXT.getResources().getDrawable(resId);
            }
            return bd;
        } catch (Throwable e) {
            WwLog.w(TAG, "findSysEmojiCover err:", e.getMessage());
        }

        return null;
    }

    /**
     * For game messages (type 3), one fixed md5 literal selects game emoji 1 and any other md5
     * selects 2. Other messages are looked up in storage by md5, and a found emoji takes the
     * message's source type.
     */
    public EmojiInfo getEmojiInfoByEmotionMsg(final WwRichmessage.EmotionMessage emoMsg) {
        EmojiInfo emojiInfo;
        if (emoMsg.type == 3) { // 游戏表情
            emojiInfo = StringUtil.getStringFromUTF8ByteString(emoMsg.md5).equals("234567890") ?
                    SubCoreEmoji.getEmojiStorage().pureCreateGameEmoji(1) :
                    SubCoreEmoji.getEmojiStorage().pureCreateGameEmoji(2);
        } else {
            emojiInfo = SubCoreEmoji.getEmojiStorage().getEmojiInfo(TextUtil.newUTF8String(emoMsg.md5));
        }

        if (null != emojiInfo) {
            emojiInfo.setSourceType(emoMsg.sourceType);
        }

        return emojiInfo;
    }

    /**
     * 批量删除自定义表情
     * @param favoriteIds 收藏id集合
     * @param md5List 表情md5列表
     */
    public void cancelEmojiItems(final Set<Integer> favoriteIds, final ArrayList<String> md5List, final ICustomEmojiRemoveCallback l) {
        //{ 删除动态表情
        WwLog.w(TAG, "cancelEmojiItems", favoriteIds, md5List);
        // Local rows are deleted by md5 before the server cancel is requested, so the panel can
        // drop them before the service confirms.
        this.removeCustomDynamicExpression(favoriteIds);
        //} 删除动态表情

        SubCoreEmoji.getEmojiStorage().batchDeleteEmojiByMd5(md5List);

        // Marks the pending operation as a removal, so the next emotion-changed notification
        // rebuilds the collect group instead of reporting an add.
        mIsAddOrRemove = false;
        if (l != null) {
            // A null l keeps any previously stored remove callback rather than clearing it.
            mRemoveCallback = l;
        }

        // Registered before the cancel request so the resulting notification is received.
        getCollectionService().AddFavoriteServiceObserver(mAddCustomEmojiObserver);
        CollectionFileEngine.getSingleInstance().cancelEmojiItems(favoriteIds);
    }

    public void removeCustomDynamicExpression(Set<Integer> favoriteIds) {
    }

    /**
     * Copies the collected emojis out under the lock, then starts their cover loads outside it so
     * the lock is not held during image loading. It returns silently when the group list is not
     * built yet.
     */
    public void tryToLoadAllCustomEmojis(final IBatchLoadCustomCallback iBatchLoadCustomCallback) {
        ArrayList<EmojiInfo> tempEmojisCustom = new ArrayList<>();
        synchronized (this.mEmojiDataLock) {
            if (mGrpInfoList == null || mGrpInfoList.size() <= 0) {
                return;
            }

            for (EmojiGroupInfo grpInfo : mGrpInfoList) {
                // 收集自定义表情
                if (grpInfo == null) {
                    continue;
                }

                if (grpInfo.mType == 3) {
                    tempEmojisCustom.addAll(grpInfo.mEmojiInfoList);
                }
            }
        }

        if (tempEmojisCustom.size() <= 0) {
            return;
        }

        for (final EmojiInfo emojiInfo : tempEmojisCustom) {
            String gifCoverUrl = emojiInfo.tryGetGifCoverUrl();
            // Loads the GIF cover url with the emoji's AES key; the callback fires per emoji
            // whatever result code it receives.
            ImageCacheEngine.getSingleInstance().loadImage(gifCoverUrl, 0L,
                    emojiInfo.getAeskey(), 0, null, null, null,
                    new ICallBackListener() {

                        @Override
                        public void onCallBack(Object tag, int result, BitmapDrawable image) {
                            if (iBatchLoadCustomCallback != null) {
                                iBatchLoadCustomCallback.onEmojiLoaded(emojiInfo);
                            }
                        }
                    });
        }
    }

    /**
     * One observer shared by the add and cancel paths; only OnCollectionEmotionChanged does
     * anything.
     */
    private final ICollectionFavoriteServiceObserver mAddCustomEmojiObserver = new ICollectionFavoriteServiceObserver() {
        @Override
        public void OnGetServerHistoryFinished() {

        }

        @Override
        public void OnCollectionEmotionChanged() {
            WwLog.d(TAG, "addCustomEmojiInfo OnCollectionEmotionChanged");
            // After an add, the pending md5 and callback go to EmojiGroupCustomCollect for its
            // check. After a removal, the collect group is rebuilt and the remove callback runs.
            if (mIsAddOrRemove) {
                // The pending pair is not cleared here, so a later notification with
                // mIsAddOrRemove still true passes the same pair again.
                if (mAddCustomListenerPair != null && !StringUtil.isNullOrEmpty(mAddCustomListenerPair.first)) { // 收藏
                    EmojiGroupCustomCollect.pareseIsUpdatedUrlCustomEmojiSuc(mAddCustomListenerPair.first,
                            mAddCustomListenerPair.second);
                }
            } else { // 删除
                refreshEmojiCustomCollectGroup();
                if (null != mRemoveCallback) {
                    mRemoveCallback.onCustomjiRemoved();
                }
            }
            // Cleared after both branches, so a remove callback set before an add is dropped by
            // that add's notification.
            mRemoveCallback = null;
        }

        @Override
        public void OnCollectionFavoriteDataChanged() {

        }

        @Override
        public void OnCollectionFavoriteUsageChanged() {

        }
    };
}
