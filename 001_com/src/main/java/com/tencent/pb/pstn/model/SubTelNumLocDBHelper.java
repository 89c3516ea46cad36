/*
 * Gives lazy, single-instance access to the "subnldb.db" database. Before the first helper is
 * built, it makes sure the file exists on disk by having LocationFileHelper produce it. The schema
 * hooks are empty, so no table or trigger is ever created here and the queried table must already
 * be in that file.
 */
package com.tencent.pb.pstn.model;

import android.database.sqlite.SQLiteDatabase;
import com.tencent.pb.common.db.SuperDBHelper;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WwUtil;

import java.io.File;

public class SubTelNumLocDBHelper extends SuperDBHelper
{
  public static final String DB_NAME = "subnldb.db";
  private static final int DB_VERSION = 1;
  private static volatile SubTelNumLocDBHelper mInstance = null;

  public SubTelNumLocDBHelper()
  {
    super(WwUtil.APPLICATION_CONTEXT, "subnldb.db", null, 1);
  }

  /**
   * This is double-checked locking on the volatile field. initDBFile runs inside the lock and
   * before construction, so the file is in place before the first helper can open the database.
   */
  public static SubTelNumLocDBHelper getSingleInstance()
  {
    if (mInstance == null)
    {
      synchronized (SubTelNumLocDBHelper.class)
      {
        if (mInstance == null)
        {
          initDBFile();
          mInstance = new SubTelNumLocDBHelper();
        }
      }
    }
    return mInstance;
  }

  // Extracts the database file if it is not present yet
  private static void initDBFile()
  {
    // The path is formed by plain string concatenation, with no separator added between the
    // directory and the file name.
    if (!new File(FileUtil.getDBDirPath() + "subnldb.db").exists())
      LocationFileHelper.getSingleInstance().getSubNldbFromFile(true);
  }

  public void createTable(SQLiteDatabase database)
  {
  }

  public void createTrigger(SQLiteDatabase database)
  {
  }

  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
  }
}
