/*
 * A lazily created singleton that holds the emoji database helper, the storage built on it, an
 * access-ordered cache of soft references, the manager and the emoji directory path. Each static
 * accessor creates its object on first use through getCore. closeDB closes the helper and clears
 * the storage, so the next getEmojiStorage call opens a new helper and storage.
 */
package com.tencent.pb.emoji.model;

import android.text.TextUtils;

import com.tencent.pb.emoji.storage.EmojiDbHelper;
import com.tencent.pb.emoji.storage.EmojiInfoStorage;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class SubCoreEmoji {
    private static final String TAG = "MicroMsg.emoji.SubCoreEmoji";
    /**
     * Volatile so the double-checked locking in getCore publishes a fully constructed instance.
     */
    static volatile SubCoreEmoji subCore = null;
    private HashMap<String, SoftReference<Object>> mOCache = null;
    private EmojiDbHelper mEmojiDb = null;
    private EmojiInfoStorage mEmojiStorage = null;
    private final int INIT_CAPACITY = 16 / 4;
    private final float LOAD_FACTOR = 0.75f;
    private static String ACC_EMOJI_PATH;
    private EmojiMgrImpl mEmojiManager;

    private static SubCoreEmoji getCore() {
        if (subCore == null) {
            synchronized (SubCoreEmoji.class) {
                if (subCore == null) {
                    subCore = new SubCoreEmoji();
                }
            }
        }
        return subCore;
    }

    public SubCoreEmoji() {
    }

    public static HashMap<String, SoftReference<Object>> getOCache() {
        if (getCore().mOCache == null) {
            // accessOrder true makes iteration run from the least recently accessed entry to the
            // most recent. The initial capacity is 4 and the load factor 0.75.
            getCore().mOCache = new LinkedHashMap<String, SoftReference<Object>>(
                    getCore().INIT_CAPACITY, getCore().LOAD_FACTOR, true);
        }
        return getCore().mOCache;
    }

    // 获取DB对外提供的service
    public static EmojiInfoStorage getEmojiStorage() {
        // Rebuilt when either field is null. If initDB fails, the storage is created around a null
        // helper.
        if (getCore().mEmojiDb == null || getCore().mEmojiStorage == null) {
            initDB();
            getCore().mEmojiStorage = new EmojiInfoStorage(getCore().mEmojiDb);
        }
        return getCore().mEmojiStorage;
    }

    public static void initDB() {
        if (getCore().mEmojiDb != null) {
            return;
        }
        EmojiDbHelper db = null;
        try {
            // On failure the error is logged and mEmojiDb stays null, so a later call tries again.
            db = new EmojiDbHelper(WwUtil.APPLICATION_CONTEXT);
        } catch (Exception e) {
            if (db != null) {
                db.close();
            }
            WwLog.w(TAG, "getIndexByPhone ", e);
        }
        if (db != null) {
            getCore().mEmojiDb = db;
        }
    }

    public static String getAccEmojiPath() {
        // Resolved once and then cached for as long as the result is non-empty.
        if (TextUtils.isEmpty(ACC_EMOJI_PATH)) {
            ACC_EMOJI_PATH = FileUtil.getRootSubDirPath("emoji");
        }
        return ACC_EMOJI_PATH;
    }

    public static EmojiMgrImpl getEmojiManager() {
        if (getCore().mEmojiManager == null) {
            getCore().mEmojiManager = new EmojiMgrImpl();
        }
        return getCore().mEmojiManager;
    }

    public static void closeDB() {
        WwLog.d(TAG, "closeDB close emoji db");
        // Clearing both fields makes getEmojiStorage reopen the database on its next call.
        if (getCore().mEmojiDb != null) {
            getCore().mEmojiDb.close();
            getCore().mEmojiDb = null;
            getCore().mEmojiStorage = null;
        }
    }
}
