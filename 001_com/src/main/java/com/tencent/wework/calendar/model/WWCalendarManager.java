/*
 * Keeps the client's calendar data in step between a remote calendar service and a local SQLite
 * store, and keeps an in-memory map of system calendar entries. Each remote operation (load,
 * create, modify, delete, follow, join, reject, visibility) goes through the current profile's
 * CalendarService. Its callback writes to the database through one shared helper only when the
 * error code is 0, and most then pass the result on to the caller's callback. The read methods
 * further down query the same helper directly, usually keyed by the current user id in WwUtil.sVid
 * or by WwUtil.sCorpid. getCalendarInfoListWithMonth fills the system-calendar map that
 * getSysCalendarInfoById reads, so that lookup returns null until the month query has run.
 */
package com.tencent.wework.calendar.model;

import android.database.sqlite.SQLiteDatabase;
import com.tencent.wework.calendar.sqlite.WWCalendarSQLiteHelper;
import com.tencent.wework.calendar.util.CalendarUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprise.mail.controller.Lists;
import com.tencent.wework.enterprise.mail.model.CanlenderHelper;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.callback.IGetCalendarFollowingList;
import com.tencent.weworklocal.foundation.callback.IGetCalendarInfo;
import com.tencent.weworklocal.foundation.callback.IGetCalendarInfoList;
import com.tencent.weworklocal.foundation.callback.IGetCalendarLabelList;
import com.tencent.weworklocal.foundation.callback.IGetCalendarOpen;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.CalendarService;
import com.tencent.weworklocal.foundation.model.pb.CalendarProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * 客户端的日历数据管理类
 * */
public class WWCalendarManager {

    private static final String TAG = "WWCalendarManager";

    /**
     * The one helper that every remote success path and every read method uses; each method asks
     * it for a readable or writable database right before use.
     */
    private WWCalendarSQLiteHelper mSqLiteHelper;
    /**
     * Built eagerly when the class loads, and the constructor is private, so getInstance is the
     * only way to reach the manager and all callers share this helper and map.
     */
    private static WWCalendarManager instance = new WWCalendarManager(new WWCalendarSQLiteHelper());

    /**
     * Maps calendar id to a system calendar entry; only getCalendarInfoListWithMonth fills it,
     * clearing it first, so it holds just the latest queried range.
     */
    private Map<Long, WWCalendarInfo> mSyncSysCalendarMap;


    private WWCalendarManager(WWCalendarSQLiteHelper helper) {
        mSyncSysCalendarMap = new HashMap<>();
        mSqLiteHelper = helper;
    }

    public static WWCalendarManager getInstance() {
        return WWCalendarManager.instance;
    }

    /**
     * Looked up through the current profile on every call rather than cached, so each request goes
     * to whichever profile is current at that moment.
     */
    public static CalendarService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                .GetCalendarService();
    }

    /**
     * Error codes the server returns in the errCode argument; in this class only
     * CALENDAR_NOT_EXIST is compared against.
     */
    public interface ServerErrorCode {
        int CALENDAR_NOT_EXIST = -17000005;
        int CALENDAR_NO_PERMISSION = -17000003;
        int CALENDAR_DATA_SEARCH_OPERATE_ERROR = -17000002;
        int CALENDAR_ILLEGAL_PARAM = -2003;
        int CALENDAR_FOLLOW_LIMIT = -17000004;
    }

    /**
     * Numeric codes that pair by name with the string topics in EventTopic: list, follower and
     * privacy updates.
     */
    public interface EventCode {
        int TOPIC_CODE_CALENDAR_LIST_UPDATE = 100;
        int TOPIC_CODE_CALENDAR_FOLLOWER_UPDATE = 101;
        int TOPIC_CODE_CALENDAR_PRIVACY_UPDATE = 102;
    }

    public interface EventTopic {
        String TOPIC_CALENDAR_LIST_UPDATE = "event_topic_calendar_list_update";
        String TOPIC_CALENDAR_FOLLOWER_UPDATE = "event_topic_calendar_follower_update";
        String TOPIC_CALENDAR_PRIVACY_UPDATE = "event_topic_calendar_privacy_update";
    }


    /**
     * Result of getCalendarInfoByCalendarId; info is null whenever errCode is not 0.
     */
    public interface GetCalendarInfoDoCallback {
        void onResult(int errCode, WWCalendarInfo info);
    }

    /**
     * Sends the local ids with their versions, and on success syncs the local table: removes the
     * ids the server reports deleted, then converts and inserts every calendar in the response.
     * The caller's callback runs only on that success path; on a server error or a parse failure
     * it is never called.
     */
    public void loadCalendarInfoList(long[] calendarIds, int[] version, final ICommonCallback callback) {
        getService().getCalendarInfoList(calendarIds, version, new IGetCalendarInfoList() {
            @Override
            public void onResult(int errCode, byte[] data, long[] deletedIds) {
                if (errCode == 0) {
                    SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
                    // Runs before parsing, so the deletions stay in the database even if the parse
                    // below throws.
                    mSqLiteHelper.deleteCalendarInfoList(db, deletedIds);
                    try {
                        CalendarProtocol.GetRangeCalendarRsp result = CalendarProtocol.GetRangeCalendarRsp.parseFrom(data);
                        if (result != null) {
                            CalendarProtocol.CalendarInfo[] calendarInfos = result.calendarList;
                            ArrayList<WWCalendarInfo> wwCalendarInfos = Lists.newArrayList();
                            for (CalendarProtocol.CalendarInfo pbinfo : calendarInfos) {
                                WWCalendarInfo wwinfo = CalendarUtil.changePbinfoToWWinfo(pbinfo);
                                wwCalendarInfos.add(wwinfo);
                            }
                            mSqLiteHelper.insertCalendarInfoList(db, wwCalendarInfos);
                            if(callback!=null){
                                callback.call(0,0,0,null);
                            }
                        }
                    } catch (Throwable e) {
                        // The exception is swallowed here, so the caller gets no callback for a
                        // failed parse.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * On success the helper stores the followed ids and their checked flags for vid with isAdd
     * false. The callback runs for every errCode and has no null check, so it must not be null.
     */
    public void loadCalendarFollowList(final long vid, final ICommonCallback callback) {
        getService().getCalendarFollowingList(new IGetCalendarFollowingList() {
            @Override
            public void onResult(int errCode, long[] vidList, boolean[] ischecked) {
                if (errCode == 0) {
                    SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
                    // setCalendarFollowingCheck passes true for this same helper argument.
                    boolean isAdd = false;
                    mSqLiteHelper.insertCalendarFollowList(db, vid, vidList, ischecked, isAdd);
                }
                callback.call(errCode,0,0,null);
            }
        });
    }

    /**
     * Reads the current user's calendar visibility setting and hands the server's values to the
     * callback unchanged, whether or not the call succeeded.
     */
    public void loadCalendarOpen(final long vid, final IGetCalendarOpen callback) {
        getService().getCalendarOpen(new IGetCalendarOpen() {
            @Override
            public void onResult(int errCode, boolean isOpen, long[] vidList) {
                if (errCode == 0) {
                    SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
                    SQLiteDatabase dbRe = mSqLiteHelper.getReadableDatabase();
                    // Only a closed setting with a non-empty member list updates the stored
                    // permission for vid; when the calendar is open, the stored permission is left
                    // as it was.
                    if (!isOpen && vidList.length > 0) {
                        mSqLiteHelper.updateCalendarPermission(db, vid, vidList);
                    }
                }
                callback.onResult(errCode, isOpen, vidList);

            }
        });
    }

    /**
     * Replaces the stored label set: on success the label table is cleared and then refilled from
     * the two parallel arrays for corpId; the callback runs for every errcode.
     */
    public void loadCalendarLabel(final long corpId, final ICommonCallback callback) {
        getService().getCalendarLabelList(new IGetCalendarLabelList() {
            @Override
            public void onResult(int errcode, String[] labelName, int[] labelColor) {
                if (errcode == 0) {
                    SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();

                    // Clearing first means the stored labels mirror the latest response instead of
                    // building up over repeated loads.
                    mSqLiteHelper.cleanCalendarLabelTable(db);

                    ArrayList<WWCalendarInfo.CalendarLabel> label = Lists.newArrayList();
                    // labelColor sets the count, and labelName is read at the same indexes, so it
                    // must be at least as long. For example, 3 colours give 3 labels that pair
                    // labelName[0..2] with labelColor[0..2]; a null labelColor leaves the table
                    // empty.
                    int count=labelColor!=null?labelColor.length:0;
                    for (int i = 0; i <count ; i++) {
                        WWCalendarInfo.CalendarLabel mLabel=new WWCalendarInfo.CalendarLabel();
                        mLabel.setLabelName(labelName[i]);
                        mLabel.setLabelColor(labelColor[i]);
                        label.add(mLabel);
                    }
                    mSqLiteHelper.insertCalendarLabelList(db, corpId, label);
                }
                callback.call(errcode,0,0,null);

            }
        });
    }


    /**
     * pbInfo is converted once and captured, so the stored row is built from exactly what was sent
     * to the server.
     */
    public void addCalendarInfo(WWCalendarInfo wwInfo, final ICommonCallback callback) {
        final CalendarProtocol.CalendarInfo pbInfo = CalendarUtil.changeWWinfoToPbinfo(wwInfo);
        getService().createCalendar(pbInfo, new ICommonCallback() {
            @Override
            public void call(int i, long l, long l1, byte[] bytes) {
                if (i == 0) {
                    SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
                    WWCalendarInfo wwinfo = CalendarUtil.changePbinfoToWWinfo(pbInfo);
                    // On success l carries the server-assigned calendar id, and a new calendar is
                    // stored with version 1.
                    wwinfo.setCalendarId(l);
                    wwinfo.setVersion(1);
                    mSqLiteHelper.insertCalendarInfo(db, wwinfo);
                }
                callback.call(i,l,l1,bytes);
            }
        });
    }

    /**
     * On success the caller's own wwInfo object is changed in place with the new version before it
     * is stored, so the caller sees the updated version too.
     */
    public void modifyCalendarInfo(WWCalendarInfo wwInfo, final ICommonCallback callback) {
        CalendarProtocol.CalendarInfo calendarPbinfo = CalendarUtil.changeWWinfoToPbinfo(wwInfo);
        getService().modifyCalendar(calendarPbinfo, new ICommonCallback() {
            @Override
            public void call(int i, long l, long l1, byte[] bytes) {
                if (i == 0) {
                    SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
                    // l carries the new version; the int cast keeps only its low 32 bits.
                    wwInfo.setVersion((int) l);
                    mSqLiteHelper.insertCalendarInfo(db, wwInfo);
                }
                callback.call(i, l, l1, bytes);
            }
        });
    }

    /**
     * Removes the local row only after the server confirms; on failure the row stays and the error
     * goes to the callback.
     */
    public void deleteCalendarInfo(final long calendarId, final ICommonCallback callback) {
        getService().deleteCalendar(calendarId, new ICommonCallback() {
            @Override
            public void call(int i, long l, long l1, byte[] bytes) {
                if (i == 0) {
                    SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
                    mSqLiteHelper.deleteCalendarInfo(db, calendarId);
                }
                callback.call(i, l, l1, bytes);
            }
        });
    }

    /**
     * On success every id in followingUserList is stored for vid with its checked flag set to
     * true.
     */
    public void addCalendarFollowing(final long vid, final long[] followingUserList, final ICommonCallback callback) {
        getService().addCalendarFollowing(followingUserList, new ICommonCallback() {
            @Override
            public void call(int i, long l, long l1, byte[] bytes) {
                if (i == 0) {
                    boolean isChecked = true;
                    SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
                    mSqLiteHelper.insertCalendarFollow(db, vid, followingUserList, isChecked);
                }
                callback.call(i, l, l1, bytes);

            }
        });
    }

    /**
     * On success the listed ids are removed from vid's stored follow list.
     */
    public void cancelCalendarFollowing(final long vid, final long[] unFollowingUserList, final ICommonCallback callback) {
        getService().cancelCalendarFollowing(unFollowingUserList, new ICommonCallback() {
            @Override
            public void call(int i, long l, long l1, byte[] bytes) {
                if (i == 0) {
                    SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
                    mSqLiteHelper.deleteCalendarFollow(db, vid, unFollowingUserList);
                }
                callback.call(i, l, l1, bytes);
            }
        });
    }

    /**
     * Sends the visibility setting without touching the local database and without any result for
     * the caller; changeCalendarOpenList is the variant that stores and reports.
     */
    public void changeCalendarOpenSelectType(final boolean isOpen, final long[] memberList) {
        getService().setCalendarOpen(isOpen, memberList, new ICommonCallback() {
            @Override
            public void call(int i, long l, long l1, byte[] bytes) {
            }
        });
    }

    /**
     * On success the permission list is stored for the current user WwUtil.sVid, whatever the
     * value of isOpen.
     */
    public void changeCalendarOpenList(final boolean isOpen, final long[] memberList, final ICommonCallback callback) {
        getService().setCalendarOpen(isOpen, memberList, new ICommonCallback() {
            @Override
            public void call(int i, long l, long l1, byte[] bytes) {
                if (i == 0) {
                    SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
                    mSqLiteHelper.updateCalendarPermission(db, WwUtil.sVid, memberList);
                }
                callback.call(i, l, l1, bytes);
            }
        });
    }

    /**
     * On success vid is appended to the attendant list unless it is already there. For example,
     * [5, 7] with vid 9 becomes [5, 7, 9], while vid 7 leaves it unchanged. A null list stays
     * null, but info is still stored.
     */
    public void joinCalendar(final long calendarId, final WWCalendarInfo info, final long vid, final ICommonCallback callback) {
        getService().joinCalendar(calendarId, new ICommonCallback() {
            @Override
            public void call(int i, long l, long l1, byte[] bytes) {
                if (i == 0) {
                    SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
                    long[] attendUsers = info.getAttendantList();
                    if (attendUsers != null) {
                        boolean isNew = false;
                        for (long attendant : attendUsers) {
                            // isNew becomes true when vid is already an attendant, and that skips
                            // the append below.
                            if (attendant == vid) {
                                isNew = true;
                                break;
                            }
                        }
                        if (!isNew) {
                            long[] newAttend = new long[attendUsers.length + 1];
                            System.arraycopy(attendUsers, 0, newAttend, 0, attendUsers.length);
                            newAttend[attendUsers.length] = vid;
                            info.setAttendantList(newAttend);
                        }
                    }
                    mSqLiteHelper.insertCalendarInfo(db, info);
                }
                callback.call(i, l, l1, bytes);
            }
        });

    }

    /**
     * targetVid goes only to the server; the local rejecter list always gets WwUtil.sVid, added
     * once, and a null list becomes a one-element list.
     */
    public void rejectCalendar(final long calendarId, final WWCalendarInfo info, final long targetVid, final ICommonCallback callback) {
        getService().rejectCalendar(calendarId, targetVid, new ICommonCallback() {
            @Override
            public void call(int i, long l, long l1, byte[] bytes) {
                if (i == 0) {
                    SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
                    long[] rejectUsers = info.getRejecterList();
                    if (rejectUsers != null) {
                        boolean isNew = false;
                        for (long reject : rejectUsers) {
                            if (reject == WwUtil.sVid) {
                                isNew = true;
                                break;
                            }
                        }
                        if (!isNew) {
                            long[] newReject = new long[rejectUsers.length + 1];
                            System.arraycopy(rejectUsers, 0, newReject, 0, rejectUsers.length);
                            newReject[rejectUsers.length] = WwUtil.sVid;
                            info.setRejecterList(newReject);
                        }
                    } else {
                        long[] newReject = new long[1];
                        newReject[0] = WwUtil.sVid;
                        info.setRejecterList(newReject);
                    }
                    mSqLiteHelper.insertCalendarInfo(db, info);
                }
                callback.call(i, l, l1, bytes);
            }
        });
    }

    /**
     * There is no caller callback. On success the ids and flags are stored for the current user
     * with the helper flag set to true, and on failure nothing is written.
     */
    public void setCalendarFollowingCheck(final long[] vidList, final boolean[] selectList) {
        getService().setCalendarFollowingCheck(vidList, selectList, new ICommonCallback() {
            @Override
            public void call(int i, long l, long l1, byte[] bytes) {
                if (i == 0) {
                    SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
                    mSqLiteHelper.insertCalendarFollowList(db, WwUtil.sVid, vidList, selectList, true);
                }
            }
        });

    }

    /**
     * Fetches one calendar from the server without storing it. Both error branches report null,
     * and a parse failure on success produces no callback at all.
     */
    public void getCalendarInfoByCalendarId(final long calendarId, final GetCalendarInfoDoCallback callback) {
        getService().getCalendarInfoByCalendarId(calendarId, new IGetCalendarInfo() {
            @Override
            public void onResult(int errCode, byte[] pbInfo) {
                if (errCode == 0) {
                    try {
                        CalendarProtocol.GetCalendarRsp calendarRsp = CalendarProtocol.GetCalendarRsp.parseFrom(pbInfo);
                        WWCalendarInfo wwinfo = CalendarUtil.changePbinfoToWWinfo(calendarRsp.calendar);
                        callback.onResult(errCode, wwinfo);
                    } catch (Throwable e) {
                    }
                } else if (errCode == WWCalendarManager.ServerErrorCode.CALENDAR_NOT_EXIST) {
                    callback.onResult(errCode, null);
                } else {
                    callback.onResult(errCode, null);
                }
            }
        });
    }

    /**
     * Builds parallel id and version arrays from every stored calendar and asks the server for
     * changes. For example, rows (11, v3) and (12, v1) send [11, 12] with [3, 1]. An empty store
     * still sends two empty arrays.
     */
    public void reloadCalendarInfo(final ICommonCallback callback) {

        ArrayList<WWCalendarInfo> list = WWCalendarManager.getInstance().getAllCalendarInfoList();
        long[] calendarIds = new long[list.size()];
        int[] version = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            calendarIds[i] = list.get(i).getCalendarId();
            version[i] = list.get(i).getVersion();
        }
        WWCalendarManager.getInstance().loadCalendarInfoList(calendarIds, version, callback);

    }



    /*
     *  下面是对数据库的接口（Dao 类接口）
     * */
    public ArrayList<WWCalendarInfo> getAllCalendarInfoList() {
        // Every stored calendar, whoever owns it, in the order the helper returns them.
        WWCalendarSQLiteHelper helper = mSqLiteHelper;
        SQLiteDatabase db = helper.getReadableDatabase();
        ArrayList<WWCalendarInfo> wwinfoList = helper.getAllCalendarInfoList(db);
        return wwinfoList;
    }

    /**
     * Unlike getAllCalendarInfoList, the helper is given the current user's id here to choose the
     * rows.
     */
    public ArrayList<WWCalendarInfo> getCalendarInfoListWithFollower() {
        WWCalendarSQLiteHelper helper = mSqLiteHelper;
        SQLiteDatabase db = helper.getReadableDatabase();
        long vid = WwUtil.sVid;
        ArrayList<WWCalendarInfo> wwinfoList = helper.getCalendarInfoList(db, vid);
        return wwinfoList;
    }

    /**
     * Reads only the local store; getCalendarInfoByCalendarId is the server-side lookup.
     */
    public WWCalendarInfo getCalendarInfoById(long calendarId) {
        WWCalendarSQLiteHelper helper = mSqLiteHelper;
        SQLiteDatabase db = helper.getReadableDatabase();
        return helper.getCalendarInfoByCalendarId(db, calendarId);
    }

    /**
     * Reads only the map filled by the last getCalendarInfoListWithMonth, so it returns null for
     * ids outside that range or before the first call.
     */
    public WWCalendarInfo getSysCalendarInfoById(long calendarId){
        return  mSyncSysCalendarMap.get(calendarId);
    }


    /**
     * Labels are stored per corp, so this reads the ones loadCalendarLabel wrote for
     * WwUtil.sCorpid.
     */
    public ArrayList<WWCalendarInfo.CalendarLabel> getCalendarLabels() {
        WWCalendarSQLiteHelper helper = mSqLiteHelper;
        SQLiteDatabase db = helper.getReadableDatabase();
        long corpId = WwUtil.sCorpid;
        return helper.getCalendarLabels(db, corpId);
    }

    public ArrayList<WWCalendarFollower> getCalendarFollowList() {

        WWCalendarSQLiteHelper helper = mSqLiteHelper;
        SQLiteDatabase db = helper.getReadableDatabase();
        long vid = WwUtil.sVid;
        return helper.getCalendarFollowerList(db, vid);
    }

    /**
     * Count of the current user's follow rows that the helper reports as followed, read from the
     * local store only.
     */
    public int getCalendarFollowerCount() {

        WWCalendarSQLiteHelper helper = mSqLiteHelper;
        SQLiteDatabase db = helper.getReadableDatabase();
        long vid = WwUtil.sVid;
        return helper.getCalendarFollowerIsFollowedCount(db, vid);
    }

    /**
     * Returns the current user's stored permission members in whatever string form the helper
     * builds.
     */
    public String getCalendarPermissionListString() {
        WWCalendarSQLiteHelper helper = mSqLiteHelper;
        SQLiteDatabase db = helper.getReadableDatabase();
        long vid = WwUtil.sVid;
        return helper.getCalendarPermissionMemberList(db, vid);
    }

    /**
     * A local-only write that uses the same insertCalendarInfo call as the remote success paths,
     * so nothing is sent to the server.
     */
    public void updateCalendarInfo(WWCalendarInfo info) {
        SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
        mSqLiteHelper.insertCalendarInfo(db, info);
    }

    /**
     * start and end go straight to CanlenderHelper. The returned list is also indexed by id, and a
     * later entry with a repeated id replaces the earlier one in the map.
     */
    public ArrayList<WWCalendarInfo> getCalendarInfoListWithMonth(int start, int end) {
        ArrayList<WWCalendarInfo> wwinfoList = CanlenderHelper.getInstance().getLocalSysCalendars(start, end);
        // Cleared first so entries from an earlier range are not returned by
        // getSysCalendarInfoById.
        mSyncSysCalendarMap.clear();
        for (WWCalendarInfo wwInfo : wwinfoList) {
            mSyncSysCalendarMap.put(wwInfo.getCalendarId(), wwInfo);
        }
        return wwinfoList;
    }
}
