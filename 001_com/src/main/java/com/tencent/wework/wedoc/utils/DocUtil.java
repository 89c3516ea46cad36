/*
 * Static helpers for document screens: host prefixes from URLs, offline and cache directories
 * under the app root, placeholder URLs and local paths for images whose upload failed, doc item
 * messages, message times relative to now, and opening a chat with a user looked up by id. The
 * methods share no mutable state. The placeholder helpers share the POST_IMAGE_ERROR constants, so
 * a URL built by getPostImgErrorUrl is recognized by isPostImageErrorUrl.
 */
package com.tencent.wework.wedoc.utils;

import android.text.format.Time;
import android.util.Log;

import androidx.annotation.ColorInt;

import com.tencent.R;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.logic.CorpGroupService;
import com.tencent.weworklocal.foundation.logic.CorpService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class DocUtil {
    private final static String TAG = "DocUtil";

    public static final String OFFLINE_WORD_DIR = "quill.offline/";
    public static final String OFFLINE_EXCEL_DIR = "excel.offline/";
    public static final String POST_IMAGE_ERROR_URL = "https://p.qpic.cn/pic_fake_id/";
    public static final String POST_IMAGE_ERROR_URL_PATH = "p.qpic.cn/pic_fake_id/";

    public static String getHostName(String url) {
        String prefix = "";
        int index = url.indexOf("://");
        if (index != -1) {
            prefix = url.substring(0, index + 3);
            url = url.substring(index + 3);
        }
        index = url.indexOf("/");
        if (index != -1) {
            url = url.substring(0, index + 1);
        }
        return prefix + url;
    }

    public static void unzipOffline() {
        try {
            // The asset name comes from replacing the slash in the directory constant, giving
            // "quill.offline.zip". The asset is opened and closed at once, and a missing asset
            // only logs the IOException.
            WwUtil.APPLICATION_CONTEXT.getResources().getAssets().open(OFFLINE_WORD_DIR.replace("/", ".zip")).close();
        } catch (IOException e) {
            Log.e(TAG, "unzipOffline error:" + Log.getStackTraceString(e));
        }
    }

    public static void unzipExcelOffline() {
        try {
            // Same as unzipOffline with the excel constant, so the asset name is
            // "excel.offline.zip".
            WwUtil.APPLICATION_CONTEXT.getResources().getAssets().open(OFFLINE_EXCEL_DIR.replace("/", ".zip")).close();
        } catch (IOException e) {
            Log.e(TAG, "unzipExcelOffline error:" + Log.getStackTraceString(e));
        }
    }

    /**
     * Returns null, not a path, when the directory cannot be created, so callers must check the
     * result.
     */
    public static String getDocOfflineResDir() {
        String offlineResDir = FileUtil.getRootSubDirPath("doc/offlineRes");
        File file = new File(offlineResDir);
        if (!FileUtil.tryMkdirs(file)) {
            Log.e(TAG, "mkdir fail:" + offlineResDir);
            return null;
        }
        return offlineResDir;
    }

    /**
     * Same contract for the cache directory; getPostImgErrorPath relies on the null result to
     * return "".
     */
    public static String getDocCacheResDir() {
        String docCacheResDir = FileUtil.getRootSubDirPath("doc/cacheRes");
        File file = new File(docCacheResDir);
        if (!FileUtil.tryMkdirs(file)) {
            Log.e(TAG, "mkdir fail:" + docCacheResDir);
            return null;
        }
        return docCacheResDir;
    }

    /**
     * Masks off the alpha byte and prints six uppercase hex digits, e.g. 0x80FF0A00 gives
     * "#FF0A00".
     */
    public static String colorToString(@ColorInt int color) {
        return String.format("#%06X", (0xFFFFFF & color));
    }

    public static String getPostImgErrorUrl() {
        Random random = new Random();
        // The id is the current millisecond time, an underscore and a number from 0 to 99, e.g.
        // "<millis>_42".
        String fake_id = System.currentTimeMillis() + "_" + random.nextInt(100);
        return DocUtil.POST_IMAGE_ERROR_URL + fake_id;
    }

    /**
     * Joins the cache directory, the fixed host path and the file name; returns an empty string
     * when the directory is unavailable.
     */
    public static String getPostImgErrorPath(String postImgRealFileName) {
        String docCacheResDir = getDocCacheResDir();
        if (!StringUtil.isNullOrEmpty(docCacheResDir)) {
            return docCacheResDir + DocUtil.POST_IMAGE_ERROR_URL_PATH + postImgRealFileName;
        }

        return "";
    }

    /**
     * Null or empty input gives false. Only the full https prefix matches, so the same path under
     * another scheme is false.
     */
    public static boolean isPostImageErrorUrl(String url) {
        if (!StringUtil.isNullOrEmpty(url)) {
            return url.startsWith(POST_IMAGE_ERROR_URL);
        }
        return false;
    }

    /**
     * Each string is converted with getBytes, so docId, docShareCode and url must be non-null.
     * iscreator is true only when creatorId equals the current account's vid.
     */
    public static Tcntdoc.QQDocItem buildDocItem(String docId, String docShareCode, String url, long creatorId) {
        Tcntdoc.QQDocItem docItem = new Tcntdoc.QQDocItem();
        docItem.docid = docId.getBytes();
        docItem.docShareCode = docShareCode.getBytes();
        docItem.url = url.getBytes();
        docItem.creatorId = creatorId;
        docItem.iscreator = (creatorId == IAccount.get().getCurrentVid());
        return docItem;
    }

    /**
     * 检查当前人是否存在于同圈、同群中
     */
    private static boolean isCurrentUserCircleCorpUser(final User user) {
        // True only when an account profile exists and the user is found in the circle or group
        // through the two services; a null user gives false.
        if (user != null && MK.service(IAccount.class).isProfileExist()) {
            boolean isCircleUser = CorpService.getService().IsExistInCircle(user);
            boolean isGroupUser = CorpGroupService.getService().IsExistInGroup(user);
            if ((isCircleUser || isGroupUser)) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Returns the extras attribute, or 0 when the user, its info or its extras is null.
     */
    private static int getExtraContactAttribute(User u) {
        if (u != null && u.getInfo() != null && u.getInfo().extras != null) {
            return u.getInfo().extras.attribute;
        }
        return 0;
    }

    /**
     * 新消息时间显示规则
     *
     * @param time                毫秒
     */
    public static String getFormattedDateTime(long time, boolean forQidianDowngrade) {
        final Time InputTime = new Time();
        final Time currentTime = new Time();
        InputTime.set(time);
        // timeInMinutes and startTimeToday are both minutes since the epoch, so the range checks
        // below compare minutes.
        final long timeInMinutes = time / 1000 / 60;

        currentTime.setToNow();
        final long startTimeToday = DateUtil.getStartTimeOfDay(currentTime).toMillis(true) / 1000 / 60;   // 今天的起始时间(分钟)
        // Taken as an absolute value, so a time later today than now also falls in the "just now"
        // or minutes branches.
        long minutesDuration = Math.abs(currentTime.toMillis(false) - time) / 60L / 1000L;                // 和现在的距离(分钟)

        if (DateUtil.isSameDay(currentTime, InputTime)) {
            // Same day: under 3 minutes shows "just now"; e.g. 10 minutes ago shows the minutes
            // string with 10; 60 minutes or more shows the time of day.
            if (minutesDuration < 3) {
                return WwUtil.getString(R.string.common_lib_just_now);
            } else if (minutesDuration < 60) {
                return WwUtil.getString(com.veltevio.wxwork.R.string.minutes_before, Long.valueOf(minutesDuration));
            } else {
                return DateUtil.formatDetailTimeCompat(InputTime, forQidianDowngrade, true);
            }
        } else if (timeInMinutes >= startTimeToday - 1440 && timeInMinutes < startTimeToday) { //昨天
            return String.format("%s %s", WwUtil.getString(com.veltevio.wxwork.R.string.yesterday), DateUtil.formatDetailTimeCompat(InputTime, forQidianDowngrade, true));
        } else if (timeInMinutes >= startTimeToday - 8640 && timeInMinutes < startTimeToday) { //本周
            return String.format("%s %s", DateUtil.getWeekDesc(InputTime.weekDay), DateUtil.formatDetailTimeCompat(InputTime, forQidianDowngrade, true));
        } else if (DateUtil.isSameYear(currentTime, InputTime)) {
            return DateUtil.getSimpleFormatedDate(time, forQidianDowngrade);
        } else {
            return DateUtil.getFullyFormatedDate(time, forQidianDowngrade);
        }
    }

    public static void startChat(long convId) {
        // The comment's @ mention passes the user's vid; the user is fetched in the comment scene
        // and a chat with that user is opened.
        UserManager.getUserByIdWithScene(convId, 4, 0, new IGetUserCallback() {
            @Override
            public void onResult(int errCode, User user) {
                // errCode is ignored; nothing opens when no user is returned.
                if (user != null) {
                    MessageListActivity.startActivityByUser(user, null, false, MessageListActivity.MessageListOpenType.LIST_OPEN_TYPE_NORMAL);
                }
            }
        });
    }
}
