/*
 * Keeps chat wallpaper choices in the single-process common config. A JSON object string maps each
 * conversation id, as text, to a file name, and a separate string holds the global choice.
 * setWallPaper and setGlobalWallPaper write these and record a statistics event, and
 * getWallPaperFilename reads the per-conversation entry first before falling back to the global
 * one. getWallPaper turns a custom file name into a full path under the profile's wallpaper
 * directory, while the three built-in names are not files and bgName2ResId and bgResId2Name map
 * them to and from Android resource ids.
 */
package com.tencent.wework.msg.controller;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.weworklocal.foundation.logic.Application;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ConvBgHelper {

    private static final String LOG_TAG = "ConvBgHelper:jdoe";

    // 此sp的数据结构为json，key为会话id，值为filename
    private static final String SP_KEY_DATA = "conv_wallpaper_data";
    // 全局的背景设置，值为filename
    private static final String SP_KEY_GLOBAL_WALLPAPER = "sp_key_all_wallpaper";

    /** 默认背景 */
    public static final String DEFAULT_BG = "default";
    /** 雪花背景 */
    public static final String SNOW_BG = "snow";
    /** 星空背景 */
    public static final String STAR_NIGHT_BG = "star_night";

    /**
     * 获得本地聊天背景设置图片路径
     */
    public static String getWallpaperPath() {
        // Ends with a separator so a file name from the build methods can be appended directly.
        return Application.getInstance().GetProfileManager().GetCurrentProfile().path() + File.separator + "convwallpaper" + File.separator;
    }
    /**
     * 系统内置背景文件是否已存在于本地
     */
    public static boolean isBuildInWallPaperExist(final String fileNameHashCode) {
        String wallPaperPath = getWallpaperPath() + ConvBgHelper.buildBuildInWallPaperFileName(fileNameHashCode);
        File wallPaperFile = new File(wallPaperPath);
        return wallPaperFile.exists();
    }

    public static String buildCustomWallPaperFileName(final String fileNameHashCode) {
        // The name is a prefix plus the argument's String.hashCode, which can be negative; for
        // example "a" hashes to 97, giving "cu97". Different inputs can share a hash and so share
        // a file name.
        return "cu" + fileNameHashCode.hashCode();
    }

    public static String buildBuildInWallPaperFileName(final String fileNameHashCode) {
        // Same scheme with the "bi" prefix, so built-in and custom names for one input differ: "a"
        // gives "bi97".
        return "bi" + fileNameHashCode.hashCode();
    }

    public static String debug_getJsonData() {
        return ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString(ConvBgHelper.SP_KEY_DATA).trim();
    }

    public static String debug_getGlobalSetting() {
        return ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString(ConvBgHelper.SP_KEY_GLOBAL_WALLPAPER);
    }

    /**
     * Statistics are recorded only when the conversation is found, labelled group or single. Index
     * i records sys(i+1), so index 0 records sys1, and indexes below -2 record nothing. The stored
     * mapping is updated whether or not the conversation is found.
     */
    public static void setWallPaper(long conversationId, String fileName, int bgItemIndex /* 内置背景的序号；-1 为本地图片，-2 为拍照 */) {
        WwLog.i(LOG_TAG, "setWallPaper [UI DA] convId: " + conversationId + " filename: " + fileName + " which: " + bgItemIndex);

        ConversationItem ci = ConversationEngine.getInstance().getConversationItem(conversationId);
        if (null != ci) {
            if (ci.isGroup()) {
                if (bgItemIndex >= 0) {
                    StatisticsUtil.addCommonRecordWithCurrVid(78502546, "bgpic_group_sys" + (bgItemIndex + 1));
                } else if (bgItemIndex == -1) {
                    StatisticsUtil.addCommonRecordWithCurrVid(78502546, "bgpic_group_local");
                } else if (bgItemIndex == -2) {
                    StatisticsUtil.addCommonRecordWithCurrVid(78502546, "bgpic_group_cam");
                }
            } else {
                if (bgItemIndex >= 0) {
                    StatisticsUtil.addCommonRecordWithCurrVid(78502546, "bgpic_single_sys" + (bgItemIndex + 1));
                } else if (bgItemIndex == -1) {
                    StatisticsUtil.addCommonRecordWithCurrVid(78502546, "bgpic_single_local");
                } else if (bgItemIndex == -2) {
                    StatisticsUtil.addCommonRecordWithCurrVid(78502546, "bgpic_single_cam");
                }
            }
        }

        // Read-modify-write of the whole JSON string: put replaces any earlier entry for this
        // conversation and keeps the others. If the stored string does not parse, the catch leaves
        // the stored data unchanged and this choice is not saved.
        String json = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString(ConvBgHelper.SP_KEY_DATA).trim();
        if (json == null || json.equals("")) {
            WwLog.i(LOG_TAG, "setWallPaper SP中的json为空，新建一个");
            JSONObject o = new JSONObject();
            try {
                o.put(String.valueOf(conversationId), fileName);
            } catch (JSONException e) {
                WwLog.i(LOG_TAG, "setWallPaper 往json中put数据出错: " + e);
            }

            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString(SP_KEY_DATA, o.toString());
        } else {
            WwLog.i(LOG_TAG, "setWallPaper SP中的json不为空");
            JSONObject o;
            try {
                o = new JSONObject(json);
                o.put(String.valueOf(conversationId), fileName);

                ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString(SP_KEY_DATA, o.toString());
            } catch (JSONException e) {
                WwLog.i(LOG_TAG, "setWallPaper 解析json出错: " + e);
            }
        }
    }

    /**
     * 设置全局聊天背景
     */
    public static void setGlobalWallPaper(String fileName, int bgItemIndex /* 内置背景的序号；-1 为本地图片，-2 为拍照 */) {
        // Same labelling as setWallPaper with an "all" prefix. When read, per-conversation entries
        // still take precedence over this value.
        if (bgItemIndex >= 0) {
            StatisticsUtil.addCommonRecordWithCurrVid(78502546, "bgpic_all_sys" + (bgItemIndex + 1));
        } else if (bgItemIndex == -1) {
            StatisticsUtil.addCommonRecordWithCurrVid(78502546, "bgpic_all_local");
        } else if (bgItemIndex == -2) {
            StatisticsUtil.addCommonRecordWithCurrVid(78502546, "bgpic_all_cam");
        }
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString(SP_KEY_GLOBAL_WALLPAPER, fileName);
    }

    /**
     * 包含了对本地的单个聊天背景记录的清理
     */
    public static void setGlobalWallPaperWithCover(String fileName) {
        // Emptying the per-conversation JSON makes getWallPaperFilename fall back to this global
        // value for every conversation. No statistics are recorded here.
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString(SP_KEY_GLOBAL_WALLPAPER, fileName);
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString(ConvBgHelper.SP_KEY_DATA, "");
    }


    /**
     * 单个会话中进行会话背景的获取
     */
    public static String getWallPaper(long conversationId) {
        // Built-in names and empty results both give ""; built-in names are resolved instead by
        // passing the name from getWallPaperFilename to bgName2ResId.
        String filename = getWallPaperFilename(conversationId);
        if (filename.equals("") || isBuildInBackground(filename)) {
            return "";
        } else {
            return getWallpaperPath() + filename;
        }
    }

    /**
     * Inverse of bgResId2Name; any other name, including custom file names, gives -1.
     */
    public static int bgName2ResId(String name) {
        if (name.equals(ConvBgHelper.DEFAULT_BG)) {
            return R.color.message_list_view_background_color;
        } else if (name.equals(ConvBgHelper.SNOW_BG)) {
            return R.drawable.message_list_view_background_snow;
        } else if (name.equals(ConvBgHelper.STAR_NIGHT_BG)) {
            return R.drawable.message_list_view_background_starnight;
        } else {
            return -1;
        }
    }

    /**
     * Exact, case-sensitive match against the three built-in names.
     */
    public static boolean isBuildInBackground(String fileNameOrID) {
        return fileNameOrID.equals(ConvBgHelper.DEFAULT_BG) || fileNameOrID.equals(ConvBgHelper.SNOW_BG) || fileNameOrID.equals(ConvBgHelper.STAR_NIGHT_BG);
    }

    public static String getWallPaperFilename(long conversationId) {
        // Lookup order is this conversation's entry, then the global value, then "". For stored
        // {"42":"snow"} and global "cu97", id 42 gives "snow" and id 7 gives "cu97". An unparsable
        // string yields "" without consulting the global value.
        String json = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString(ConvBgHelper.SP_KEY_DATA).trim();
        WwLog.i(LOG_TAG, "getWallPaper json: " + json);
        if (json == null || json.equals("")) {
            WwLog.i(LOG_TAG, "getWallPaper json为空");
            return getGlobalWallPaper();
        } else {
            WwLog.i(LOG_TAG, "getWallPaper json不为空");
            try {
                JSONObject o = new JSONObject(json);

                if (o.has(String.valueOf(conversationId))) {
                    String filename = o.getString(String.valueOf(conversationId));
                    WwLog.i(LOG_TAG, "getWallPaper 找到了对应的背景设置 conversation id: " + conversationId + " filename: " + filename);

                    return filename;
                } else {
                    WwLog.i(LOG_TAG, "getWallPaper 没找到");
                    return getGlobalWallPaper();
                }
            } catch (JSONException e) {
                WwLog.i(LOG_TAG, "getWallPaper json解析错误: " + e);
                return "";
            }
        }
    }

    /**
     * 全局聊天背景
     */
    public static String getGlobalWallPaper() {
        String filename = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString(ConvBgHelper.SP_KEY_GLOBAL_WALLPAPER);
        // An absent or empty setting both give "", which getWallPaper treats as no wallpaper.
        if (filename == null || filename.equals("")) {
            WwLog.i(LOG_TAG, "getGlobalWallPaper 没有设置全局背景");
            return "";
        } else {
            WwLog.i(LOG_TAG, "getGlobalWallPaper 设置了全局背景: " + filename);
            return filename;
        }
    }

    public static String bgResId2Name(final int bgResId) {
        // Unknown ids give "", which isBuildInBackground rejects and getWallPaper treats as unset.
        if (bgResId == R.color.message_list_view_background_color) {
            return ConvBgHelper.DEFAULT_BG;
        } else if (bgResId == R.drawable.message_list_view_background_snow) {
            return ConvBgHelper.SNOW_BG;
        } else if (bgResId == R.drawable.message_list_view_background_starnight) {
            return ConvBgHelper.STAR_NIGHT_BG;
        } else {
            return "";
        }
    }

}
