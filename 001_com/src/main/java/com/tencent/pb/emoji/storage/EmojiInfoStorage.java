package com.tencent.pb.emoji.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.pb.emoji.model.EmojiLogic;
import com.tencent.pb.emoji.model.SubCoreEmoji;
import com.tencent.pb.emoji.tool.EmojiUtils;
import com.tencent.pb.launch.AppCore;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.model.pb.WwCollection;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * The emoji table: the emojis of the panel (catalog 5), the collected ones (catalog 3) and those
 * seen in messages, keyed by md5. The pureCreate methods only build an EmojiInfo and store
 * nothing.
 */
public class EmojiInfoStorage {
    private static final String TAG = "EmojiInfoStorage";
    public static final String SQL_CREATE = EmojiDbHelper.getCreateSqls(EmojiInfo.getSql(), EmojiInfo.TABLE_NAME);

    /** md5 of the dice game emoji; every other game md5 is rock-paper-scissors. */
    public static final String GAME_DICE_MD5 = "234567890";
    public static final String GAME_JSB_MD5 = "234567891";

    private final EmojiDbHelper mDb;

    public EmojiInfoStorage(EmojiDbHelper db) {
        mDb = db;
    }

    /** The folder of the emojis opened from the search expression page. */
    public static String getWxSearchExpressionPage() {
        return FileUtil.getRootSubDirPath("emoji_search");
    }

    public static EmojiInfo pureCreateEmojiInfoByMsg(WwRichmessage.EmotionMessage msg, boolean isFromCollect) {
        EmojiInfo info = msg.sourceType == 103 ? new EmojiInfo(103) : new EmojiInfo();
        String md5 = StringUtil.getStringFromUTF8ByteString(msg.md5);
        info.setMd5(md5);
        if (msg.type == 3) {
            info.setGroup(GAME_DICE_MD5.equals(md5) ? 1 : 2);
            info.genGroupId();
        } else {
            info.setType(msg.type == 2 ? EmojiInfo.TYPE_GIF : EmojiInfo.TYPE_PNG);
            info.setGroupId(StringUtil.getStringFromUTF8ByteString(msg.groupId));
            if (isFromCollect || msg.sourceType == 2) {
                info.setGroup(3);
            } else if (msg.sourceType == 1) {
                info.setGroup(5);
            } else if (msg.sourceType == 103) {
                info.setGroup(7);
            }
        }
        info.setEmoUrl(StringUtil.getStringFromUTF8ByteString(msg.url));
        info.setCoverUrl(StringUtil.getStringFromUTF8ByteString(msg.staticUrl));
        info.setFileId(StringUtil.getStringFromUTF8ByteString(msg.fileId));
        if (msg.aesKey != null) {
            info.setAeskey(msg.aesKey);
        }
        info.setSize(msg.size);
        info.setFileState(msg.fileState);
        info.setDesc(StringUtil.getStringFromUTF8ByteString(msg.description));
        info.setSourceType(msg.sourceType);
        info.mWidth = msg.width;
        info.mHeight = msg.height;
        return info;
    }

    public EmojiInfo pureCreateSysCoverEmoji(int group, String md5, String desc, String name, String coverUrl,
                                             String emoUrl, String groupId, int width, int height) {
        EmojiInfo info = new EmojiInfo();
        info.setGroup(group);
        info.setMd5(md5);
        info.setDesc(desc);
        info.setName(name);
        info.setType(EmojiInfo.TYPE_GIF);
        info.setCoverUrl(coverUrl);
        info.setEmoUrl(emoUrl);
        info.setGroupId(groupId);
        info.mWidth = width;
        info.mHeight = height;
        return info;
    }

    /** A gif of the emoji panel (catalog 5) in the given group. */
    public EmojiInfo pureCreateSysGifEmoji(WwCollection.EmotionInfo emoInfo, String groupId) {
        EmojiInfo info = pureCreateSysCoverEmoji(5, StringUtil.getStringFromUTF8ByteString(emoInfo.md5),
                StringUtil.getStringFromUTF8ByteString(emoInfo.description), "",
                StringUtil.getStringFromUTF8ByteString(emoInfo.coverUrl),
                StringUtil.getStringFromUTF8ByteString(emoInfo.emoUrl), groupId, emoInfo.width, emoInfo.height);
        info.setSize(emoInfo.size);
        return info;
    }

    /** Game 1 is the dice, game 2 rock-paper-scissors; the result picture is drawn from the name. */
    public EmojiInfo pureCreateGameEmoji(int game) {
        EmojiInfo info = new EmojiInfo();
        info.setGroup(game);
        info.setMd5(game == 1 ? GAME_DICE_MD5 : GAME_JSB_MD5);
        info.setType(EmojiInfo.TYPE_PNG);
        info.genGroupId();
        info.genName();
        return info;
    }

    /** The "add" button at the head of the collected emojis. */
    public EmojiInfo pureCreateAddIconEmoji() {
        EmojiInfo info = new EmojiInfo();
        info.setGroup(3);
        info.setType(EmojiInfo.TYPE_ADD_ICON);
        return info;
    }

    public boolean addEmojiInfo(EmojiInfo info) {
        if (mDb == null || info == null || !info.isMd5Valid()) {
            return false;
        }
        return mDb.replaceData(EmojiInfo.TABLE_NAME, null, info.convertTo()) >= 0;
    }

    public boolean update(EmojiInfo info) {
        if (mDb == null || info == null || !info.isMd5Valid()) {
            return false;
        }
        return mDb.updateData(EmojiInfo.TABLE_NAME, info.convertTo(), EmojiInfo.COL_MD5 + "=?", new String[]{info.getMd5()}) > 0;
    }

    public EmojiInfo getEmojiInfo(String md5) {
        ArrayList<EmojiInfo> list = query(EmojiInfo.COL_MD5 + "=?", new String[]{md5});
        return list.isEmpty() ? null : list.get(0);
    }

    /** The stored rows of the given md5s, by md5; whether each is decoded is for the caller to ask. */
    public HashMap<String, EmojiInfo> batchGetEmojiDecoded(Collection<String> md5s) {
        HashMap<String, EmojiInfo> result = new HashMap<String, EmojiInfo>();
        if (md5s == null || md5s.isEmpty()) {
            return result;
        }
        StringBuilder where = new StringBuilder(EmojiInfo.COL_MD5).append(" IN (");
        String[] args = new String[md5s.size()];
        int i = 0;
        for (String md5 : md5s) {
            where.append(i == 0 ? "?" : ",?");
            args[i++] = md5;
        }
        where.append(")");
        for (EmojiInfo info : query(where.toString(), args)) {
            result.put(info.getMd5(), info);
        }
        return result;
    }

    public HashMap<String, EmojiInfo> getEmojiGrpPresetInfo() {
        HashMap<String, EmojiInfo> result = new HashMap<String, EmojiInfo>();
        for (EmojiInfo info : query(EmojiInfo.COL_CATALOG + "=?", new String[]{"5"})) {
            result.put(info.getMd5(), info);
        }
        return result;
    }

    public ArrayList<EmojiInfo> getEmojiGrpCollectInfo() {
        return query(EmojiInfo.COL_CATALOG + "=?", new String[]{"3"});
    }

    public boolean batchInsertEmojiGrp(HashMap<String, EmojiInfo> emojis) {
        if (mDb == null || emojis == null || emojis.isEmpty()) {
            return false;
        }
        List<ContentValues> values = new ArrayList<ContentValues>(emojis.size());
        for (EmojiInfo info : emojis.values()) {
            values.add(info.convertTo());
        }
        return mDb.transactionReplaceData(EmojiInfo.TABLE_NAME, null, values);
    }

    /** Writes the urls, file id and key of each emoji to its stored row. */
    public void batchUpdateEmojiUrl(HashMap<String, EmojiInfo> emojis) {
        if (mDb == null || emojis == null) {
            return;
        }
        for (EmojiInfo info : emojis.values()) {
            ContentValues values = new ContentValues();
            values.put(EmojiInfo.COL_COVERURL, info.getCoverUrl());
            values.put(EmojiInfo.COL_EMOTIONURL, info.getEmoUrl());
            values.put(EmojiInfo.COL_FILEID, info.getFileId());
            values.put(EmojiInfo.COL_AESKEY, info.field_aeskey == null ? "" : info.field_aeskey);
            mDb.updateData(EmojiInfo.TABLE_NAME, values, EmojiInfo.COL_MD5 + "=?", new String[]{info.getMd5()});
        }
    }

    public void batchDeleteEmojiByMd5(List<String> md5List) {
        if (mDb == null || md5List == null) {
            return;
        }
        for (String md5 : md5List) {
            mDb.deleteData(EmojiInfo.TABLE_NAME, EmojiInfo.COL_MD5 + "=?", new String[]{md5});
        }
    }

    /**
     * Frame aniIdx of a decoded gif, from the files the decoder wrote. With isCached the bitmap is
     * kept in the emoji cache. Without isSync a bitmap not cached yet is read in the background
     * and null is returned. A gif not decoded yet starts decoding.
     */
    public Bitmap getAniBitmap(final Context ctx, int aniIdx, final EmojiInfo info, final boolean isCached, boolean isSync) {
        if (info == null) {
            return null;
        }
        final String path = EmojiUtils.getIconPathByMD5(SubCoreEmoji.getAccEmojiPath(), info.getGroupId(), info.getMd5()) + "_" + aniIdx;
        SoftReference<Object> ref = SubCoreEmoji.getOCache().get(path);
        if (ref != null && ref.get() instanceof Bitmap && !((Bitmap) ref.get()).isRecycled()) {
            return (Bitmap) ref.get();
        }
        if (!new File(path).exists()) {
            if (!EmojiLogic.isDecoding(info)) {
                EmojiLogic.decodeGif(info, ctx);
            }
            return null;
        }
        if (!isSync) {
            AppCore.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    loadFrame(path, isCached);
                }
            });
            return null;
        }
        return loadFrame(path, isCached);
    }

    private static Bitmap loadFrame(String path, boolean isCached) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null && isCached) {
            SubCoreEmoji.getOCache().put(path, new SoftReference<Object>(bitmap));
        }
        return bitmap;
    }

    private ArrayList<EmojiInfo> query(String selection, String[] args) {
        ArrayList<EmojiInfo> list = new ArrayList<EmojiInfo>();
        if (mDb == null) {
            return list;
        }
        Cursor cursor = null;
        try {
            cursor = mDb.query(EmojiInfo.TABLE_NAME, null, selection, args, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                EmojiInfo info = new EmojiInfo();
                info.convertFrom(cursor);
                list.add(info);
            }
        } catch (Exception e) {
            WwLog.w(TAG, "query ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
