/*
 * Stores calendar events, labels, follow relations and per-user permission member lists in a local
 * SQLite database with four tables. Participant and rejecter id arrays are saved as
 * comma-separated strings, and the cursor readers split them back into long arrays.
 * getCalendarInfoList returns events whose participants include anyone the given vid follows, and
 * keeps that list in a field. Each method that writes event or follow rows clears that field
 * before writing, so the next read rebuilds it; label and permission writes leave it alone. Column
 * positions are kept per table in maps filled by getColumnIndex. Most methods run inside a
 * non-exclusive transaction, commit only if no exception occurs, and swallow exceptions, so a
 * failure shows up as an empty result or unchanged rows.
 */
package com.tencent.wework.calendar.sqlite;

import android.database.Cursor;

import android.database.sqlite.SQLiteDatabase;
import com.tencent.pb.common.db.SuperDBHelper;
import com.tencent.wework.calendar.model.WWCalendarFollower;
import com.tencent.wework.calendar.model.WWCalendarInfo;
import com.tencent.wework.calendar.util.CalendarUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprise.mail.controller.Lists;

import java.util.ArrayList;
import java.util.HashMap;

public class WWCalendarSQLiteHelper extends SuperDBHelper
{
  private static final String TAG = WWCalendarSQLiteHelper.class.getSimpleName();
  private static final String FILE_NAME = "CalendarDB";
  private static final int DB_VERSION = 1;
  /**
   * Schema version 2 added the rejecter column. The constructor passes the literal 2, and
   * onUpgrade compares against this constant, so the two must change together.
   */
  private static final int DB_VERSION_CURRENT = 2;
  protected static final SQLiteDatabase.CursorFactory cursorFactory = null;

  protected static final String TABLE_CALENDAR_INFO = "WW_CALENDAR_INFO";
  protected static final String FIELD_CAL_CALENDAR_ID = "calendarId";
  protected static final String FIELD_CAL_CREATOR = "creator";
  protected static final String FIELD_CAL_TOPIC = "topic";
  protected static final String FIELD_CAL_INFO_LABEL_COLOR = "labelColor";
  protected static final String FIELD_CAL_INFO_LABEL_NAME = "labelName";
  protected static final String FIELD_CAL_START_TIME = "startTime";
  protected static final String FIELD_CAL_END_TIME = "endTime";
  protected static final String FIELD_CAL_REMIND_TIME = "remindTime";
  protected static final String FIELD_CAL_PRIVACY_TYPE = "privacyType";
  protected static final String FIELD_CAL_PARTICIPANT = "participant";
  protected static final String FIELD_CAL_REMARK = "remark";
  protected static final String FIELD_CAL_CORP_ID = "corpId";
  protected static final String FIELD_CAL_VERSION = "version";
  protected static final String FIELD_CAL_REJECTER = "rejecter";
  protected static final String TABLE_CALENDAR_LABEL = "WW_CALENDAR_LABEL";
  protected static final String FIELD_CAL_LABEL_LABEL_ID = "labelId";
  protected static final String FIELD_CAL_LABEL_CORP_ID = "corpId";
  protected static final String FIELD_CAL_LABEL_LABEL_COLOR = "color";
  protected static final String FIELD_CAL_LABEL_LABEL_NAME = "name";
  protected static final String TABLE_CALENDAR_FOLLOW_LIST = "WW_CALENDAR_FOLLOW_LIST";
  protected static final String FIELD_CAL_FOLLOW_VID = "vid";
  protected static final String FIELD_CAL_FOLLOW_FOLLOWER = "follower";
  protected static final String FIELD_CAL_FOLLOW_IS_FOLLOW = "isFollow";
  protected static final String TABLE_CALENDAR_PERMISSION_LIST = "WW_CALENDAR_PERMISSION_LIST";
  protected static final String FIELD_CAL_PERMISSION_VID = "vid";
  protected static final String FIELD_CAL_PERMISSION_MEMBER_LIST = "memberList";
  /**
   * createTable executes the same CREATE text inline, so a schema change has to be made there as
   * well as here.
   */
  private static final String sqlCreateCalendarInfo = "CREATE TABLE IF NOT EXISTS WW_CALENDAR_INFO ( calendarId integer primary key, creator integer, topic varchar, labelColor integer, labelName varchar, startTime integer, endTime integer, remindTime integer, privacyType integer, participant varchar, remark varchar, corpId integer, version integer, rejecter varchar )";
  /**
   * labelId is autoincrement and the insert statement never supplies it, so every REPLACE on this
   * table adds a new row rather than overwriting one.
   */
  private static final String sqlCreateCalendarLabel = "CREATE TABLE IF NOT EXISTS WW_CALENDAR_LABEL ( labelId integer primary key autoincrement, corpId integer, color integer, name varchar )";
  /**
   * The composite key means REPLACE for an existing (vid, follower) pair overwrites its isFollow
   * flag instead of adding a second row.
   */
  private static final String sqlCreateCalendarFollow = "CREATE TABLE IF NOT EXISTS WW_CALENDAR_FOLLOW_LIST ( vid integer, follower varchar, isFollow integer,  primary key (vid,follower))";
  private static final String sqlCreateCalendarPermission = "CREATE TABLE IF NOT EXISTS WW_CALENDAR_PERMISSION_LIST ( vid integer primary key, memberList varchar )";
  /**
   * REPLACE keyed on the calendarId primary key deletes any existing row with that id and writes
   * the whole event again, so no old column values survive.
   */
  private static final String sqlInsertCalendarInfo = "REPLACE INTO WW_CALENDAR_INFO ( calendarId,creator,topic,labelColor,labelName,startTime,endTime,remindTime,privacyType,participant,remark,corpId,version,rejecter) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  private static final String sqlInsertCalendarLabel = "REPLACE INTO WW_CALENDAR_LABEL ( corpId,color,name) VALUES (?,?,?)";
  private static final String sqlInsertCalendarFollow = "REPLACE INTO WW_CALENDAR_FOLLOW_LIST ( vid,follower,isFollow) VALUES (?,?,?)";
  private static final String sqlInsertCalendarPermission = "REPLACE INTO WW_CALENDAR_PERMISSION_LIST ( vid,memberList) VALUES (?,?)";
  private static final String sqlDeleteCalendarInfoByCalendarId = "DELETE FROM WW_CALENDAR_INFO WHERE calendarId = ?";
  private static final String sqlDeleteCalendarFollowList = "DELETE FROM WW_CALENDAR_FOLLOW_LIST WHERE vid = ? AND follower = ?";
  private static final String sqlSelectCalendarInfo = "SELECT * FROM WW_CALENDAR_INFO ORDER BY startTime ASC";
  private static final String sqlSelectAllCalendarInfo = "SELECT * FROM WW_CALENDAR_INFO";
  private static final String sqlSelectCalendarInfoById = "SELECT * FROM WW_CALENDAR_INFO WHERE calendarId = ?";
  private static final String sqlUpdateCalendarInfo = "UPDATE WW_CALENDAR_INFO SET creator = ?,topic = ?,labelColor = ?,labelName = ?,startTime = ?,endTime = ?,remindTime = ?,privacyType = ?,participant = ?,remark = ?,corpId = ?,version = ?,rejecter = ? WHERE calendarId = ?";
  private static final String sqlUpdateCalendarInfoVersion = "UPDATE WW_CALENDAR_INFO SET version = ?  WHERE calendarId = ?";
  private static final String sqlUpdateCalendarInfoAttendantList = "UPDATE WW_CALENDAR_INFO SET participant = ?  WHERE calendarId = ?";
  private static final String sqlSelectCalendarLabel = "SELECT * FROM WW_CALENDAR_LABEL WHERE corpId = ? ORDER BY labelId ASC";
  private static final String sqlCleanCalendarLabelTable = "DELETE FROM WW_CALENDAR_LABEL";
  private static final String sqlDropCalendarLabel = "DROP TABLE IF EXISTS WW_CALENDAR_LABEL";
  private static final String sqlDropCalendarInfo = "DROP TABLE IF EXISTS WW_CALENDAR_INFO";
  private static final String sqlSelectCalendarFollow = "SELECT * FROM WW_CALENDAR_FOLLOW_LIST WHERE vid = ?";
  private static final String sqlCountCalendarFollower = "SELECT COUNT(*) FROM WW_CALENDAR_FOLLOW_LIST WHERE vid = ? AND isFollow = 1";
  private static final String sqlDropCalendarFollow = "DROP TABLE IF EXISTS WW_CALENDAR_FOLLOW_LIST";
  private static final String sqlDropCalendarPermission = "DROP TABLE IF EXIST WW_CALENDAR_PERMISSION_LIST";
  private static final String sqlUpdateCalendarPermissionList = "UPDATE WW_CALENDAR_PERMISSION_LIST SET memberList =? WHERE vid = ?";
  private static final String sqlSelectCalendarPermission = "SELECT memberList FROM WW_CALENDAR_PERMISSION_LIST WHERE vid = ?";
  /**
   * Holds the filtered event list built by getCalendarInfoList. null means it must be rebuilt, and
   * the writers set it to null. The list is returned whatever vid is passed, until something
   * clears it.
   */
  private ArrayList<WWCalendarInfo> cacheCalendarInfoList = null;
  /**
   * Maps a column name to its position in WW_CALENDAR_INFO cursors. Sharing is valid because every
   * query that reads it uses SELECT * on that one table, so positions match.
   */
  private HashMap<String, Integer> infoColumnIndexCache = new HashMap();

  private HashMap<String, Integer> labelColumnIndexCache = new HashMap();

  private HashMap<String, Integer> followColumnIndexCache = new HashMap();

  /**
   * Only filled from the single-column memberList query, so its one entry is position 0.
   */
  private HashMap<String, Integer> permissionColumnIndexCache = new HashMap();

  /**
   * Opens the database file "CalendarDB" at schema version 2 with the application context from
   * WwUtil.
   */
  public WWCalendarSQLiteHelper()
  {
    super(WwUtil.APPLICATION_CONTEXT, "CalendarDB", cursorFactory, 2);
  }

  /**
   * Creates all four tables in one transaction, so either all of them exist afterwards or, on
   * failure, none of this batch is committed and the stack trace is printed. IF NOT EXISTS makes
   * repeated calls harmless.
   */
  @Override
  public void createTable(SQLiteDatabase db)
  {
    db.beginTransactionNonExclusive();
    try
    {
      db.execSQL("CREATE TABLE IF NOT EXISTS WW_CALENDAR_INFO ( calendarId integer primary key, creator integer, topic varchar, labelColor integer, labelName varchar, startTime integer, endTime integer, remindTime integer, privacyType integer, participant varchar, remark varchar, corpId integer, version integer, rejecter varchar )");
      db.execSQL("CREATE TABLE IF NOT EXISTS WW_CALENDAR_LABEL ( labelId integer primary key autoincrement, corpId integer, color integer, name varchar )");
      db.execSQL("CREATE TABLE IF NOT EXISTS WW_CALENDAR_FOLLOW_LIST ( vid integer, follower varchar, isFollow integer,  primary key (vid,follower))");
      db.execSQL("CREATE TABLE IF NOT EXISTS WW_CALENDAR_PERMISSION_LIST ( vid integer primary key, memberList varchar )");

      db.setTransactionSuccessful(); } catch (Exception e) {
      e.printStackTrace();
    }
    finally
    {
      db.endTransaction();
    }
  }

  /**
   * The only migration step. With oldVersion 1, both 2 > 1 checks pass and the rejecter column is
   * added. With oldVersion 2, nothing runs. newVersion is not consulted.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    if ((DB_VERSION_CURRENT > oldVersion) && 
      (HistoryVersion.DB_VERSION_TWO.version > oldVersion))
      upgradeTableFromVersion1to2(db);
  }

  /**
   * ALTER TABLE appends the column at the end, matching its position in the CREATE statement, and
   * existing rows get NULL in rejecter.
   */
  private void upgradeTableFromVersion1to2(SQLiteDatabase db)
  {
    db.execSQL("ALTER TABLE WW_CALENDAR_INFO ADD COLUMN rejecter VARCHAR");
  }

  /**
   * Writes every event in one transaction, so one failing row rolls back the whole batch. A null
   * list throws inside the try and is swallowed, and an empty list leaves the cached list in
   * place.
   */
  public void insertCalendarInfoList(SQLiteDatabase db, ArrayList<WWCalendarInfo> infoList)
  {
    db.beginTransactionNonExclusive();
    try
    {
      if (infoList.size() > 0) {
        this.cacheCalendarInfoList = null;
      }
      for (WWCalendarInfo info : infoList) {
        doInsertCalendarInfo(db, info);
      }
      db.setTransactionSuccessful();
    }
    catch (Exception e) {
    }
    finally {
      db.endTransaction();
    }
  }

  /**
   * The cached list is cleared even when info is null and nothing is written.
   */
  public void insertCalendarInfo(SQLiteDatabase db, WWCalendarInfo info) {
    this.cacheCalendarInfoList = null;
    if (info != null) {
      db.beginTransactionNonExclusive();
      try {
        doInsertCalendarInfo(db, info);
        db.setTransactionSuccessful();
      }
      catch (Exception e) {
      }
      finally {
        db.endTransaction();
      }
    }
  }

  /**
   * Runs inside the caller's transaction. A null label is stored as the CalendarUtil default color
   * and an empty name. The participant and rejecter arrays are flattened to strings by
   * CalendarUtil.
   */
  private void doInsertCalendarInfo(SQLiteDatabase db, WWCalendarInfo info) {
    db.execSQL("REPLACE INTO WW_CALENDAR_INFO ( calendarId,creator,topic,labelColor,labelName,startTime,endTime,remindTime,privacyType,participant,remark,corpId,version,rejecter) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] { Long.valueOf(info.getCalendarId()), Long.valueOf(info.getCreator()), info.getSubject(), Integer.valueOf(info
      .getCalendarLabel() != null ? info.getCalendarLabel().getLabelColor() : CalendarUtil.getDefaultCalendarLabelColor()), info.getCalendarLabel() != null ? info.getCalendarLabel().getLabelName() : "", Long.valueOf(info.getStartTime()), Long.valueOf(info.getEndTime()), Long.valueOf(info
      .getRemindTime()), Integer.valueOf(info.getPrivacyType()), CalendarUtil.getAttendantListString(info), info.getRemark(), Long.valueOf(info.getCorpId()), Integer.valueOf(info.getVersion()), CalendarUtil.getRejectListString(info) });
  }

  /**
   * Binds every value as a string with calendarId last, to match the WHERE clause. Unlike the
   * REPLACE path, an id with no stored row changes nothing and inserts nothing.
   */
  public void modifyCalendarInfo(SQLiteDatabase db, WWCalendarInfo info)
  {
    this.cacheCalendarInfoList = null;
    db.beginTransactionNonExclusive();
    try {
      db.execSQL("UPDATE WW_CALENDAR_INFO SET creator = ?,topic = ?,labelColor = ?,labelName = ?,startTime = ?,endTime = ?,remindTime = ?,privacyType = ?,participant = ?,remark = ?,corpId = ?,version = ?,rejecter = ? WHERE calendarId = ?", new String[] { 
        String.valueOf(info.getCreator()), info.getSubject(), String.valueOf(info
        .getCalendarLabel() != null ? info.getCalendarLabel().getLabelColor() : CalendarUtil.getDefaultCalendarLabelColor()), info
        .getCalendarLabel() != null ? info.getCalendarLabel().getLabelName() : "", String.valueOf(info.getStartTime()), String.valueOf(info.getEndTime()), String.valueOf(info.getRemindTime()), String.valueOf(info.getPrivacyType()), CalendarUtil.getAttendantListString(info), info
        .getRemark(), String.valueOf(info.getCorpId()), String.valueOf(info.getVersion()), CalendarUtil.getRejectListString(info), String.valueOf(info.getCalendarId()) });

      db.setTransactionSuccessful(); } catch (Exception e) {
    } finally {
      db.endTransaction();
    }
  }

  /**
   * All deletes share one transaction. The cache is cleared inside the loop, so an empty id array
   * leaves it untouched.
   */
  public void deleteCalendarInfoList(SQLiteDatabase db, long[] calendarIdList) {
    db.beginTransactionNonExclusive();
    try {
      for (long calendarId : calendarIdList) {
        this.cacheCalendarInfoList = null;
        doDeleteCalendarInfo(db, calendarId);
      }
      db.setTransactionSuccessful();
    }
    catch (Exception e) {
    }
    finally {
      db.endTransaction();
    }
  }

  public void deleteCalendarInfo(SQLiteDatabase db, long calendarId) {
    this.cacheCalendarInfoList = null;
    db.beginTransactionNonExclusive();
    try {
      doDeleteCalendarInfo(db, calendarId);
      db.setTransactionSuccessful();
    }
    catch (Exception e) {
    }
    finally {
      db.endTransaction();
    }
  }

  private void doDeleteCalendarInfo(SQLiteDatabase db, long calendarId) {
    db.execSQL("DELETE FROM WW_CALENDAR_INFO WHERE calendarId = ?", new String[] { String.valueOf(calendarId) });
  }

  /**
   * Reads the ids followed by vid, then scans every event in startTime order and keeps each event
   * whose participant string holds one of those ids. For example, with follow rows (10, 20,
   * followed) and (10, 30, not followed), the followed ids are [20]: an event with participants
   * "5,20" is kept, and one with "5,30" is dropped.
   */
  public ArrayList<WWCalendarInfo> getCalendarInfoList(SQLiteDatabase db, long vid)
  {
    if (this.cacheCalendarInfoList != null) {
      return this.cacheCalendarInfoList;
    }

    // The field is set before the query runs, so it is non-null even if the query throws, and
    // later calls return whatever was collected up to that point.
    this.cacheCalendarInfoList = Lists.newArrayList();

    ArrayList<Long> followedVids = getCalendarFollowerIsFollowedVidList(db, vid);

    // A separate list holding the same objects: the first call returns it, and later calls return
    // the cached list itself.
    ArrayList result = Lists.newArrayList();

    WWCalendarInfo info = null;
    try {
      Cursor cursor = db.rawQuery("SELECT * FROM WW_CALENDAR_INFO ORDER BY startTime ASC", null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          do {
            info = getCalendarInfoFromCursor(cursor);
            // Matching uses the raw stored string with exact, trimmed token comparison in
            // containsId, not the parsed attendant array.
            String attendantListString = cursor.getString(getColumnIndex(this.infoColumnIndexCache, cursor, "participant"));
            // keep the calendar if any followed vid is among its participants
            for (Long followedVid : followedVids) {
              if (containsId(attendantListString, followedVid.longValue())) {
                result.add(info);
                this.cacheCalendarInfoList.add(info);
                break;
              }
            }
          }while (cursor.moveToNext());
        }
        cursor.close();
      }
    } catch (Exception e) {
    }
    return result;
  }

  /**
   * Returns every stored event, unfiltered and in table order, and neither reads nor fills the
   * cache.
   */
  public ArrayList<WWCalendarInfo> getAllCalendarInfoList(SQLiteDatabase db) {
    ArrayList result = Lists.newArrayList();

    try {
      Cursor cursor = db.rawQuery("SELECT * FROM WW_CALENDAR_INFO", null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          do {
            result.add(getCalendarInfoFromCursor(cursor));
          }while (cursor.moveToNext());
        }
        cursor.close();
      }
    } catch (Exception e) {
    }
    return result;
  }

  /**
   * Returns null when no row has this id or the query fails.
   */
  public WWCalendarInfo getCalendarInfoByCalendarId(SQLiteDatabase db, long calendarId) {
    WWCalendarInfo info = null;
    try {
      Cursor cursor = db.rawQuery("SELECT * FROM WW_CALENDAR_INFO WHERE calendarId = ?", new String[] { String.valueOf(calendarId) });
      if (cursor != null) {
        if (cursor.moveToFirst())
          info = getCalendarInfoFromCursor(cursor);
        cursor.close();
      }
    } catch (Exception e) {
    }
    return info;
  }

  /**
   * A parse or column failure is swallowed, and the partly filled object is still returned. The
   * label is always non-null on read, even when the write used the default color.
   */
  private WWCalendarInfo getCalendarInfoFromCursor(Cursor cursor) {
    WWCalendarInfo info = null;
    try {
      info = new WWCalendarInfo();
      info.setCalendarId(cursor.getLong(getColumnIndex(this.infoColumnIndexCache, cursor, "calendarId")));
      info.setCreator(cursor.getLong(getColumnIndex(this.infoColumnIndexCache, cursor, "creator")));
      info.setSubject(cursor.getString(getColumnIndex(this.infoColumnIndexCache, cursor, "topic")));

      WWCalendarInfo.CalendarLabel calendarLabel = new WWCalendarInfo.CalendarLabel();
      calendarLabel.setLabelColor(cursor.getInt(getColumnIndex(this.infoColumnIndexCache, cursor, "labelColor")));
      calendarLabel.setLabelName(cursor.getString(getColumnIndex(this.infoColumnIndexCache, cursor, "labelName")));

      info.setCalendarLabel(calendarLabel);

      info.setStartTime(cursor.getLong(getColumnIndex(this.infoColumnIndexCache, cursor, "startTime")));
      info.setEndTime(cursor.getLong(getColumnIndex(this.infoColumnIndexCache, cursor, "endTime")));
      info.setRemindTime(cursor.getLong(getColumnIndex(this.infoColumnIndexCache, cursor, "remindTime")));
      info.setPrivacyType(cursor.getInt(getColumnIndex(this.infoColumnIndexCache, cursor, "privacyType")));
      String attendantListString = cursor.getString(getColumnIndex(this.infoColumnIndexCache, cursor, "participant"));
      // A null or blank string leaves the attendant list unset. "5,20" becomes [5, 20], but "5,
      // 20" makes Long.parseLong throw on " 20", so the attendant list and every later field stay
      // unset.
      if (!StringUtil.isNullOrEmptyWithTrim(attendantListString)) {
        String[] attendantArray = attendantListString.split(",");
        if (attendantArray.length > 0) {
          long[] attendantList = new long[attendantArray.length];
          for (int i = 0; i < attendantArray.length; i++) {
            attendantList[i] = Long.parseLong(attendantArray[i]);
          }
          info.setAttendantList(attendantList);
        }
      }

      info.setRemark(cursor.getString(getColumnIndex(this.infoColumnIndexCache, cursor, "remark")));
      info.setCorpId(cursor.getLong(getColumnIndex(this.infoColumnIndexCache, cursor, "corpId")));
      info.setVersion(cursor.getInt(getColumnIndex(this.infoColumnIndexCache, cursor, "version")));

      String rejectListString = cursor.getString(getColumnIndex(this.infoColumnIndexCache, cursor, "rejecter"));
      if (!StringUtil.isNullOrEmptyWithTrim(rejectListString)) {
        String[] rejectArray = rejectListString.split(",");
        if (rejectArray.length > 0) {
          long[] rejectList = new long[rejectArray.length];
          for (int i = 0; i < rejectArray.length; i++) {
            rejectList[i] = Long.parseLong(rejectArray[i]);
          }
          info.setRejecterList(rejectList);
        }
      }
    }
    catch (Exception e) {
    }
    return info;
  }

  /**
   * Reads the stored participants through dbr and writes the merged string through dbw inside
   * dbw's transaction. Stored "5,20" merged with [20, 7] becomes "5,20,7". A missing row leaves
   * the string "" so it becomes "20,7", but the UPDATE then matches nothing.
   */
  public void updateCalendarInfoAttendantList(SQLiteDatabase dbw, SQLiteDatabase dbr, long calendarId, long[] attendantList)
  {
    this.cacheCalendarInfoList = null;
    String attendantListString = "";
    dbw.beginTransactionNonExclusive();
    try {
      Cursor cursor = dbr.rawQuery("SELECT * FROM WW_CALENDAR_INFO WHERE calendarId = ?", new String[] { String.valueOf(calendarId) });
      if (cursor != null) {
        if (cursor.moveToFirst())
          attendantListString = cursor.getString(getColumnIndex(this.infoColumnIndexCache, cursor, "participant"));
        cursor.close();
      }
      // A stored NULL participant skips the merge, and the UPDATE writes NULL back.
      if (attendantListString != null) {
        String storedListString = attendantListString;
        // Each id is checked against the list as read, not against the string growing in this
        // loop.
        for (long attendant : attendantList) {
          if (!containsId(storedListString, attendant)) {
            attendantListString = attendantListString.isEmpty() ? String.valueOf(attendant) : attendantListString + "," + attendant;
          }
        }
      }
      dbw.execSQL("UPDATE WW_CALENDAR_INFO SET participant = ?  WHERE calendarId = ?", new Object[] { attendantListString, Long.valueOf(calendarId) });
      dbw.setTransactionSuccessful();
    } catch (Exception e) {
    } finally {
      dbw.endTransaction();
    }
  }

  /**
   * Only color and name are read back, filtered by corpId and in labelId order, which is insertion
   * order.
   */
  public ArrayList<WWCalendarInfo.CalendarLabel> getCalendarLabels(SQLiteDatabase db, long corpId) {
    ArrayList result = Lists.newArrayList();
    try {
      Cursor cursor = db.rawQuery("SELECT * FROM WW_CALENDAR_LABEL WHERE corpId = ? ORDER BY labelId ASC", new String[] { String.valueOf(corpId) });
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          do {
            WWCalendarInfo.CalendarLabel label = getCalendarLabelFromCursor(cursor);
            if (label != null)
              result.add(label);
          }while (cursor.moveToNext());
        }
        cursor.close();
      }
    } catch (Exception e) {
    }
    return result;
  }

  /**
   * Deletes the labels of every corp. Unlike cleanCalendarLabelTable, an exception from execSQL
   * propagates to the caller.
   */
  public void remoteCalendarLabes(SQLiteDatabase db) {
    db.beginTransactionNonExclusive();
    db.execSQL("DELETE FROM WW_CALENDAR_LABEL");
    db.setTransactionSuccessful();
    db.endTransaction();
  }

  private WWCalendarInfo.CalendarLabel getCalendarLabelFromCursor(Cursor cursor)
  {
    WWCalendarInfo.CalendarLabel label = null;
    try {
      label = new WWCalendarInfo.CalendarLabel();
      label.setLabelColor(cursor.getInt(getColumnIndex(this.labelColumnIndexCache, cursor, "color")));
      label.setLabelName(cursor.getString(getColumnIndex(this.labelColumnIndexCache, cursor, "name")));
    }
    catch (Exception e)
    {
    }
    return label;
  }

  /**
   * A null or empty list does nothing. Each call appends rows, so replacing a corp's labels needs
   * a prior table clear, which removes every corp's labels.
   */
  public void insertCalendarLabelList(SQLiteDatabase db, long corpId, ArrayList<WWCalendarInfo.CalendarLabel> labelList) {
    if ((labelList != null) && (labelList.size() > 0))
    {
      db.beginTransactionNonExclusive();
      try
      {
        for (WWCalendarInfo.CalendarLabel label : labelList) {
          doInsertCalendarLabel(db, corpId, label);
        }
        db.setTransactionSuccessful();
      }
      catch (Exception e) {
      }
      finally {
        db.endTransaction();
      }
    }
  }

  private void doInsertCalendarLabel(SQLiteDatabase db, long corpId, WWCalendarInfo.CalendarLabel label)
  {
    db.execSQL("REPLACE INTO WW_CALENDAR_LABEL ( corpId,color,name) VALUES (?,?,?)", new Object[] { Long.valueOf(corpId), Integer.valueOf(label.getLabelColor()), label.getLabelName() });
  }

  public void cleanCalendarLabelTable(SQLiteDatabase db) {
    db.beginTransactionNonExclusive();
    try {
      db.execSQL("DELETE FROM WW_CALENDAR_LABEL");
      db.setTransactionSuccessful();
    }
    catch (Exception e) {
    }
    finally {
      db.endTransaction();
    }
  }

  /**
   * IF NOT EXISTS makes this a no-op when the table is present. It pairs with
   * dropCalendarLabelTable to rebuild the table.
   */
  public void createCalendarLabelTable(SQLiteDatabase db) {
    db.beginTransactionNonExclusive();
    try {
      db.execSQL("CREATE TABLE IF NOT EXISTS WW_CALENDAR_LABEL ( labelId integer primary key autoincrement, corpId integer, color integer, name varchar )");
      db.setTransactionSuccessful();
    }
    catch (Exception e) {
    }
    finally {
      db.endTransaction();
    }
  }

  public void dropCalendarLabelTable(SQLiteDatabase db) {
    db.beginTransactionNonExclusive();
    try {
      db.execSQL("DROP TABLE IF EXISTS WW_CALENDAR_LABEL");
      db.setTransactionSuccessful();
    }
    catch (Exception e) {
    }
    finally {
      db.endTransaction();
    }
  }

  /**
   * Returns the follower ids of vid's rows whose flag reads as followed. These are the ids
   * getCalendarInfoList matches against participants.
   */
  public ArrayList<Long> getCalendarFollowerIsFollowedVidList(SQLiteDatabase db, long vid) {
    ArrayList result = Lists.newArrayList();
    try {
      Cursor cursor = db.rawQuery("SELECT * FROM WW_CALENDAR_FOLLOW_LIST WHERE vid = ?", new String[] { String.valueOf(vid) });
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          do {
            WWCalendarFollower f = getCalendarFollowerFromCursor(cursor);
            if (f.isFollowed())
              result.add(Long.valueOf(f.getFollowerId()));
          }
          while (cursor.moveToNext());
        }
        cursor.close();
      }
    }
    catch (Exception e) {
    }
    return result;
  }

  /**
   * COUNT(*) always yields one row. The result is 0 when nothing matches or the query fails.
   */
  public int getCalendarFollowerIsFollowedCount(SQLiteDatabase db, long vid) {
    int result = 0;
    try {
      Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM WW_CALENDAR_FOLLOW_LIST WHERE vid = ? AND isFollow = 1", new String[] { String.valueOf(vid) });
      if (cursor != null) {
        if (cursor.moveToFirst())
          result = cursor.getInt(0);
        cursor.close();
      }
    }
    catch (Exception e) {
    }
    return result;
  }

  /**
   * Rows whose follower equals vid go to result, and the rest collect in others in query order.
   * For example, followers 30, 10, 20 for vid 10 give [10, 30, 20]. No rows gives an empty list.
   */
  public ArrayList<WWCalendarFollower> getCalendarFollowerList(SQLiteDatabase db, long vid) { ArrayList result = Lists.newArrayList();

    ArrayList others = Lists.newArrayList();
    try {
      Cursor cursor = db.rawQuery("SELECT * FROM WW_CALENDAR_FOLLOW_LIST WHERE vid = ?", new String[] { String.valueOf(vid) });
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          do {
            WWCalendarFollower f = getCalendarFollowerFromCursor(cursor);
            if (f == null)
              continue;
            if (f.getFollowerId() == vid)
              result.add(f);
            else {
              others.add(f);
            }
          }
          while (cursor.moveToNext());
          // the user's own entry comes first
          result.addAll(others);
        }
        cursor.close();
      }
    }
    catch (Exception e) {
    }
    return result;
  }

  /**
   * The object is created before any read, so a failing column read yields a partly filled
   * follower rather than null. isFollow is true only for the value 1.
   */
  private WWCalendarFollower getCalendarFollowerFromCursor(Cursor cursor) {
    WWCalendarFollower follower = null;
    try {
      follower = new WWCalendarFollower();
      follower.setFollowerId(cursor.getLong(getColumnIndex(this.followColumnIndexCache, cursor, "follower")));
      follower.setFollowed(cursor.getInt(getColumnIndex(this.followColumnIndexCache, cursor, "isFollow")) == 1);
    }
    catch (Exception e)
    {
    }
    return follower;
  }

  /**
   * followFlagArray is read index for index with followerList and must be at least as long.
   * Otherwise the exception rolls back every row. The cache is always cleared.
   */
  public void insertCalendarFollowList(SQLiteDatabase db, long vid, long[] followerList, boolean[] followFlagArray, boolean isInsertAll) {
    this.cacheCalendarInfoList = null;
    db.beginTransactionNonExclusive();
    try {
      for (int i = 0; i < followerList.length; i++) {
        // Each element pairs with its flag, and REPLACE overwrites the flag of a pair already
        // stored.
        doInsertCalendarFollow(db, vid, followerList[i], followFlagArray[i]);
      }
      db.setTransactionSuccessful();
    }
    catch (Exception e) {
    }
    finally {
      db.endTransaction();
    }
  }

  /**
   * Applies the same flag to every follower in one transaction. An existing (vid, follower) pair
   * has its flag overwritten.
   */
  public void insertCalendarFollow(SQLiteDatabase db, long vid, long[] followerList, boolean isFollow) {
    this.cacheCalendarInfoList = null;
    db.beginTransactionNonExclusive();
    try {
      for (long follower : followerList) {
        doInsertCalendarFollow(db, vid, follower, isFollow);
      }
      db.setTransactionSuccessful();
    }
    catch (Exception e) {
    }
    finally {
      db.endTransaction();
    }
  }

  /**
   * Android binds a Boolean argument as 1 or 0, which is what the isFollow = 1 count and the
   * reader compare against.
   */
  private void doInsertCalendarFollow(SQLiteDatabase db, long vid, long follower, boolean isFollow) {
    db.execSQL("REPLACE INTO WW_CALENDAR_FOLLOW_LIST ( vid,follower,isFollow) VALUES (?,?,?)", new Object[] { Long.valueOf(vid), Long.valueOf(follower), Boolean.valueOf(isFollow) });
  }

  /**
   * Removes each (vid, follower) pair. Pairs not stored are a silent no-op, and other followers of
   * vid are kept.
   */
  public void deleteCalendarFollow(SQLiteDatabase db, long vid, long[] followerList)
  {
    this.cacheCalendarInfoList = null;
    db.beginTransactionNonExclusive();
    try {
      for (long followerId : followerList) {
        db.execSQL("DELETE FROM WW_CALENDAR_FOLLOW_LIST WHERE vid = ? AND follower = ?", new String[] { String.valueOf(vid), String.valueOf(followerId) });
      }
      db.setTransactionSuccessful();
    }
    catch (Exception e) {
    }
    finally {
      db.endTransaction();
    }
  }

  /**
   * The members are flattened to one string by CalendarUtil, and REPLACE keyed on vid swaps out
   * the whole stored list. The cached event list is not cleared.
   */
  public void updateCalendarPermission(SQLiteDatabase db, long vid, long[] memberList) {
    db.beginTransactionNonExclusive();
    try {
      String listStr = CalendarUtil.getAttendantListString(memberList);
      doInsertCalendarPermission(db, vid, listStr);

      db.setTransactionSuccessful();
    }
    catch (Exception e) {
    }
    finally {
      db.endTransaction();
    }
  }

  /**
   * Returns "" when vid has no row or the query fails, and null when the stored value is NULL.
   */
  public String getCalendarPermissionMemberList(SQLiteDatabase db, long vid)
  {
    String memberListString = "";
    try {
      Cursor cursor = db.rawQuery("SELECT memberList FROM WW_CALENDAR_PERMISSION_LIST WHERE vid = ?", new String[] { String.valueOf(vid) });
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          memberListString = getCalendarPermissionListFromCursor(cursor);
        }
        cursor.close();
      }
    } catch (Exception e) {
    }
    return memberListString;
  }

  private String getCalendarPermissionListFromCursor(Cursor cursor) {
    String memberListString = cursor.getString(getColumnIndex(this.permissionColumnIndexCache, cursor, "memberList"));

    return memberListString;
  }

  private void doInsertCalendarPermission(SQLiteDatabase db, long vid, String memberListString) {
    db.execSQL("REPLACE INTO WW_CALENDAR_PERMISSION_LIST ( vid,memberList) VALUES (?,?)", new Object[] { Long.valueOf(vid), memberListString });
  }

  private void doInsertCalendarPermission(SQLiteDatabase db, long vid, String memberListString, int version)
  {
    db.execSQL("REPLACE INTO WW_CALENDAR_PERMISSION_LIST ( vid,memberList) VALUES (?,?)", new Object[] { Long.valueOf(vid), memberListString });
  }

  /**
   * The first lookup of a name asks the cursor and stores the position, and later lookups reuse
   * it. This holds only while every cursor sharing the map has the same column layout. A missing
   * column caches -1, and the resulting getter exception is swallowed by the callers. A null map
   * skips the memo.
   */
  protected static int getColumnIndex(HashMap<String, Integer> cache, Cursor cursor, String columnName)
  {
    if (cache == null) {
      return cursor.getColumnIndex(columnName);
    }
    Integer i = cache.get(columnName);
    if (i == null) {
      i = Integer.valueOf(cursor.getColumnIndex(columnName));
      cache.put(columnName, i);
    }
    return i.intValue();
  }

  /**
   * Splits on commas and compares trimmed tokens exactly. For "5, 20", id 20 matches, and for
   * "120", id 20 does not. A null string gives false, and "" splits to one empty token that never
   * matches.
   */
  private static boolean containsId(String listString, long id) {
    if (listString == null) {
      return false;
    }
    for (String piece : listString.split(",")) {
      if (piece.trim().equals(String.valueOf(id))) {
        return true;
      }
    }
    return false;
  }

  // operate == 1 adds the members to the list, any other value removes them
  private String generateNewPermissionList(long[] memberList, String memberListString, int operate)
  {
    String result = null;
    if (operate == 1) {
      result = memberListString;

      for (long memberId : memberList) {
        if (!memberListString.contains(String.valueOf(memberId))) {
          result = result + "," + memberId;
        }
      }
    }
    else {
      result = null;

      for (long memberId : memberList) {
        if (memberListString.contains(String.valueOf(memberId)))
        {
          String source = result != null ? result : memberListString;
          result = source.replaceFirst(memberId + ",?", "");
        }
      }

      if ((result != null) && (result.lastIndexOf(",") == result.length() - 1)) {
        result = result.substring(0, result.length() - 1);
      }
    }
    return result;
  }

  /**
   * No triggers are defined for this database.
   */
  @Override
  public void createTrigger(SQLiteDatabase db)
  {
  }

  /**
   * Lists the schema versions that have a migration step. onUpgrade compares oldVersion against
   * DB_VERSION_TWO.version to decide whether the rejecter column is added.
   */
  enum HistoryVersion
  {
    DB_VERSION_TWO(2);

    private int version;

    HistoryVersion(int version) {
      this.version = version;
    }
  }
}
