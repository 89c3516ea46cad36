/*
 * Loads every row of the sub-number location table into a map supplied by the caller. Each key is
 * the prefix column and each value holds the province, city and operator strings for that prefix.
 * If the query or a row read fails, the error is logged and nothing is thrown, so the map may end
 * up partly filled or untouched.
 */
package com.tencent.pb.pstn.model;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.SafeCursor;

import java.util.HashMap;

public class SubTelNumDao
{
  private static final String CITY = "city";
  private static final String OPERATOR = "oper";
  private static final String PHONEPREFIX = "phone";
  private static final String PROVINCE = "prov";
  public static final String TABLE_NAME = "lldbdata";
  private static final String TAG = "SubTelNumDao";

  public static void getSubTelLocDatas(HashMap<String, SubTelNumLocItem> map)
  {
    if (map == null)
      return;
    SubTelNumLocDBHelper dbHelper = SubTelNumLocDBHelper.getSingleInstance();
    SafeCursor cursor;
    try
    {
      // The order of columns in this projection fixes the indexes 0 to 3 that the loop reads
      // below.
      cursor = dbHelper.query("lldbdata", new String[] { "phone", "prov", "city", "oper" }, null, null, null, null, null);
    }
    catch (Throwable e)
    {
      Log.w("SubTelNumDao", "getSubTelLocDatas", e);
      return;
    }
    if (cursor == null)
    {
      Log.w("SubTelNumDao", "getSubTelLocDatas cursor null");
      return;
    }
    try
    {
      if (cursor.moveToFirst())
      {
        do
        {
          SubTelNumLocItem item = new SubTelNumLocItem();
          String prefix = cursor.getString(0);
          item.mProvince = cursor.getString(1);
          item.mCity = cursor.getString(2);
          item.mOperator = cursor.getString(3);
          // A repeated prefix overwrites the earlier entry, and a failure part way through keeps
          // the rows already put.
          map.put(prefix, item);
        }
        while (cursor.moveToNext());
      }
    }
    catch (Throwable e)
    {
      Log.w("SubTelNumDao", "getSubTelLocDatas cusor ", e);
    }
    finally
    {
      cursor.close();
    }
  }
}
