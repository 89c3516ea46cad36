/*
 * Builds the custom emoji group from the user's emotion collection and keeps the local emoji table
 * in step with it. Construction goes through the base constructor into initGroup, which loads the
 * stored collect rows, fetches the serialized collection from the collection service and parses it
 * with genCollectionItem. It then reconciles the two by MD5: new MD5s are inserted, stored ones
 * get a missing URL filled in, and stored ones no longer collected are deleted.
 * pareseIsUpdatedUrlCustomEmojiSuc handles a single MD5: it writes that emoji's URL, refreshes the
 * group through the emoji manager and reports through a callback.
 */
package com.tencent.pb.emoji.storage;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.pb.emoji.model.SubCoreEmoji;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.CollectionProtocol;
import com.tencent.weworklocal.foundation.model.pb.WwCollection;

import java.util.ArrayList;
import java.util.HashMap;

public class EmojiGroupCustomCollect extends EmojiGroupInfo {
    static final String TAG = "EmojiGroupCustomCollect";
    private EmojiInfo mGame1Info = null;
    private EmojiInfo mGame2Info = null;

    public EmojiGroupCustomCollect() {
        super(EmojiGroupInfo.TYPE_CUSTOM);
        // Set after super() returns, replacing the base default icon. By then initGroup has
        // already run inside the base constructor.
        mIconResId = R.drawable.expression126;
    }

    @Override
    protected void initGroup() {
        // The null check makes the load happen once per object. The base class field starts as
        // null before its constructor calls this method, so that first call always builds the
        // list.
        if (mEmojiInfoList == null) {
            mEmojiInfoList = new ArrayList<EmojiInfo>();

            ArrayList<EmojiInfo> collectEmojiList = SubCoreEmoji.getEmojiStorage().getEmojiGrpCollectInfo();

            // Only records whose collection save result is non-negative end up in the group,
            // although the reconciliation writes to the database for every collected MD5.
            ArrayList<EmojiInfo> validCollectInfos = batchCompareCustomEmojiDbData(collectEmojiList);
            mEmojiInfoList.addAll(validCollectInfos);
        }
    }

    /**
     * 将收藏的emotion数据解析成收藏项，解析失败时返回null
     *
     * @param emotion
     *            收藏的emotion数据
     */
    public static WwCollection.WWCollectionItem[] genCollectionItem(byte[] emotion) {

        WwCollection.WWCollectionItemList collectList;
        try {
            // Any Throwable from parsing becomes null, so callers must treat null as an unreadable
            // collection.
            collectList = WwCollection.WWCollectionItemList.parseFrom(emotion);
        } catch (Throwable e) {
            return null;
        }
        return collectList.collectionItemList;

    }

    /**
     * Walks the current profile's service manager on every call; nothing is cached here.
     */
    private static CollectionProtocol getCollectionService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                .GetCollectionProtocol();
    }

    /**
     * Looks for the first collected item whose emoji MD5 equals md5 and whose transfer succeeded,
     * so the map built below holds at most that one entry. An empty md5 with a callback, or no
     * collection bytes with a callback, reports (false, -1, null) and returns false. A parse
     * failure, an empty list or no match returns false without invoking the callback. A match
     * updates the stored URL, refreshes the group and returns true.
     */
    public static boolean pareseIsUpdatedUrlCustomEmojiSuc(String md5,
            CollectionFileEngine.IEmojiItemCollectCallback callBack) {
        WwLog.log(4, TAG, "addCustomEmojiInfo pareseIsUpdatedUrlCustomEmojiSuc :" + md5);
        if (StringUtil.isNullOrEmpty(md5) && callBack != null) {
            callBack.onEmojiItemCollected(false, -1, null);
            return false;
        }
        // 插入或更新数据库
        byte[] emotion = getCollectionService().getEmotionCollection();
        if (emotion != null) {
            WwCollection.WWCollectionItem[] items = genCollectionItem(emotion);
            if (items != null && items.length > 0) {
                HashMap<String, EmojiInfo> collectedByMd5 = new HashMap<String, EmojiInfo>();
                for (WwCollection.WWCollectionItem item : items) {
                    if (item != null) {
                        CollectionEntity entity = new CollectionEntity(item, true);
                        EmojiInfo emojiInfo = entity.mMsgItem != null ? entity.mMsgItem.getEmojiInfo() : null;
                        if (entity.mMsgItem != null && emojiInfo != null) {
                            String fileId = emojiInfo.getFileId();
                            WwLog.log(4, TAG, "addCustomEmojiInfo call back, url: " + emojiInfo.getEmoUrl()
                                    + ", md5: " + emojiInfo.getMd5() + ", fileid: " + fileId
                                    + ", IsTransFavSuc: " + entity.mIsTransFavSuc);
                            if (md5.equals(emojiInfo.getMd5()) && entity.mIsTransFavSuc) {
                                collectedByMd5.put(md5, emojiInfo);
                                updateFileId(entity, emojiInfo, fileId);
                                // Stopping at the first match means later items with the same MD5
                                // are not examined.
                                break;
                            }
                        }
                    }
                }

                if (collectedByMd5.size() > 0) {
                    // Read before batchUpdateEmojiUrl and the group refresh, so it reflects
                    // whether the emoji was cached before this update. The success callback below
                    // fires only when it was not, so an already cached emoji gets no callback.
                    boolean existSuc = SubCoreEmoji.getEmojiManager().isCustomEmojiInfoCached(collectedByMd5.get(md5));
                    SubCoreEmoji.getEmojiStorage().batchUpdateEmojiUrl(collectedByMd5);

                    SubCoreEmoji.getEmojiManager().refreshEmojiCustomCollectGroup();

                    for (EmojiInfo emotionInfoParam : collectedByMd5.values()) {
                        WwLog.log(5, TAG, "addCustomEmojiInfo to update md5:" + emotionInfoParam.getMd5() + " url:"
                                + emotionInfoParam.getEmoUrl());
                    }
                    if (collectedByMd5.get(md5) != null) {
                        if (callBack != null && !existSuc) {
                            callBack.onEmojiItemCollected(true, 0, collectedByMd5.get(md5));
                        }
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    if (callBack != null) {
                        WwLog.w(TAG, "addemoji call back fail, no url to update");
                    }
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (callBack != null) {
                WwLog.w(TAG, "addemoji call back fail, no collection to update");
                callBack.onEmojiItemCollected(false, -1, null);
                return false;
            }
        }
        return false;
    }

    private static void updateFileId(CollectionEntity entity, EmojiInfo info, String oldFileId) {
        // mMailIdMap is keyed by the item's old file id. Only a non-empty newMailId replaces the
        // file id; otherwise the old one stays.
        WwCollection.WWFavMap favMap = entity.mMailIdMap.get(oldFileId);
        if (favMap != null && !StringUtil.isNullOrEmpty(favMap.newMailId)) {
            info.setFileId(favMap.newMailId);
            WwLog.i(TAG, "updateFileId, oldFileId:" + oldFileId + ", newMailId:" + favMap.newMailId);
        }
    }

    /**
     * 比较数据库中自定义表情的信息
     *
     * @param emojiList
     *            原数据库自定义表情
     */
    private ArrayList<EmojiInfo> batchCompareCustomEmojiDbData(ArrayList<EmojiInfo> emojiList) {
        // Worked example: stored MD5s {A, B} and collected items A, C, C give collectedByMd5 {A,
        // C}. C is inserted once and its repeat is only logged, A is checked for a URL update, and
        // B is deleted.
        WwLog.d(TAG, "batchCompareCustomEmojiDbData", "emojiList size", WwUtil.getSize(emojiList));
        ArrayList<EmojiInfo> validCollectInfos = new ArrayList<EmojiInfo>();
        HashMap<String, EmojiInfo> emojiListByMd5 = new HashMap<String, EmojiInfo>();
        if (emojiList != null && emojiList.size() > 0) {
            for (EmojiInfo emojiInfo : emojiList) {
                // Stored rows sharing an MD5 collapse to the last one in list order.
                emojiListByMd5.put(emojiInfo.getMd5(), emojiInfo);
            }
        }
        // 收藏数据
        HashMap<String, EmojiInfo> collectedByMd5 = new HashMap<String, EmojiInfo>(); // 收藏的表情返回值，全部
        HashMap<String, EmojiInfo> collectedNotExistByMd5 = new HashMap<String, EmojiInfo>();// 新的md5，插入数据库
        HashMap<String, EmojiInfo> updateEmojiMap = new HashMap<String, EmojiInfo>();//已有的emoji，更新url
        ArrayList<String> needDeleteMd5 = new ArrayList<String>(); //已经删除收藏的表情，删除数据库

        // If this returns null, the method returns before any database write, so nothing is
        // deleted.
        byte[] emotion = getCollectionService().getEmotionCollection();
        if (emotion != null) {
            WwCollection.WWCollectionItem[] items = genCollectionItem(emotion);
            if (items != null && items.length > 0) {
                WwLog.d(TAG, "batchCompareCustomEmojiDbData collection count:", items.length);
                for (WwCollection.WWCollectionItem item : items) {
                    if (item != null) {
                        CollectionEntity entity = new CollectionEntity(item, true);
                        // Items without a message or emoji info are skipped entirely, so they
                        // never keep a stored row from deletion.
                        if (entity.mMsgItem == null || entity.mMsgItem.getEmojiInfo() == null) {
                            continue;
                        }
                        collectedByMd5.put(entity.mMsgItem.getEmojiInfo().getMd5(), entity.mMsgItem.getEmojiInfo());
                        if (!emojiListByMd5.containsKey(entity.mMsgItem.getEmojiInfo().getMd5())) {
                            if (!collectedNotExistByMd5.containsKey(entity.mMsgItem.getEmojiInfo().getMd5())) {
                                collectedNotExistByMd5.put(entity.mMsgItem.getEmojiInfo().getMd5(),
                                        entity.mMsgItem.getEmojiInfo());
                                // mSaveEmoRetValue decides only whether the record is returned for
                                // display; the MD5 is queued for insert either way.
                                if (entity.mSaveEmoRetValue >= 0) {
                                    validCollectInfos.add(entity.mMsgItem.getEmojiInfo());
                                }
                            } else {
                                WwLog.d(TAG, "batchCompareCustomEmojiDbData collection twice", entity.mMsgItem
                                        .getEmojiInfo().getEmoUrl(), entity.mMsgItem.getEmojiInfo().getMd5());
                            }
                        } else {
                            EmojiInfo info = emojiListByMd5.get(entity.mMsgItem.getEmojiInfo().getMd5());
                            info.mCollectionId = entity.mLocalId;
                            String oldUrl = info.getEmoUrl();
                            String newUrl = entity.mMsgItem.getEmojiInfo().getEmoUrl();
                            String newCoverUrl = entity.mMsgItem.getEmojiInfo().getCoverUrl();
                            // The URL is filled in only when the stored one is empty, so a stored
                            // non-empty URL is never replaced, and the containsKey check keeps the
                            // first collected URL for an MD5. The cover URL below is instead
                            // overwritten by any non-empty new value. Width and height are always
                            // taken from the emotion message.
                            if (StringUtil.isNullOrEmpty(oldUrl) && !StringUtil.isNullOrEmpty(newUrl)
                                    && !newUrl.equals(oldUrl) && !updateEmojiMap.containsKey(info.getMd5())) {
                                info.setEmoUrl(newUrl);
                                updateEmojiMap.put(info.getMd5(), info);
                            }
                            if (!StringUtil.isNullOrEmpty(newCoverUrl)) {
                                WwLog.d(TAG, "batchCompareCustomEmojiDbData collection useNewUrl", newCoverUrl,
                                        info.getMd5());
                                info.setCoverUrl(newCoverUrl);
                            }
                            info.mHeight = entity.mMsgItem.getEmotionMsg().height;
                            info.mWidth = entity.mMsgItem.getEmotionMsg().width;
                            if (entity.mSaveEmoRetValue >= 0) {
                                validCollectInfos.add(info);
                            }
                        }
                    }
                }
            } else {
                // A collection that parses to no items also returns an empty list before any
                // database write.
                return new ArrayList<EmojiInfo>();
            }
        } else {
            return new ArrayList<EmojiInfo>();
        }

        // 需要删除的value
        for (EmojiInfo emojiLast : emojiListByMd5.values()) {
            if (!collectedByMd5.containsKey(emojiLast.getMd5())) {
                needDeleteMd5.add(emojiLast.getMd5());
            }
        }

        // The three key sets are disjoint by construction. Updates are stored and collected,
        // inserts are collected but not stored, and deletes are stored but not collected.
        SubCoreEmoji.getEmojiStorage().batchUpdateEmojiUrl(updateEmojiMap);

        // 插入数据库
        SubCoreEmoji.getEmojiStorage().batchInsertEmojiGrp(collectedNotExistByMd5);

        // 删除数据库
        SubCoreEmoji.getEmojiStorage().batchDeleteEmojiByMd5(needDeleteMd5);

        WwLog.d(TAG, "batchCompareCustomEmojiDbData validCollectInfos count", validCollectInfos.size());
        return validCollectInfos;
    }


}
