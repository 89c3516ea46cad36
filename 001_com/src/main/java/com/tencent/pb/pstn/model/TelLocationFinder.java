/*
 * Serves as the single shared entry point that turns a phone number into location text. Each
 * lookup first strips separators, then tries the SubTelNumLocator prefix cache. Only on a miss
 * does it fall back to the TelNumberLocator engine, which is fed the "nldb.sdb" and "yd.sdb" data.
 * The public getters then combine the country, region and operator buffers into different strings.
 * If the engine's constructor throws, the field stays null and every step that needs the engine is
 * skipped, so those calls give empty text or false.
 */
package com.tencent.pb.pstn.model;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

import com.tencent.tccdb.TelNumberLocator;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class TelLocationFinder
{
  public static final String FILE_NAME_HMT = "hmt.dat";
  public static final String FILE_NAME_NLDB = "nldb.sdb";
  public static final String FILE_NAME_SUBNLDB = "subnldb.sdb";
  public static final String FILE_NAME_TOP5W_INTERCEPT = "topintercept5w.db";
  public static final String FILE_NAME_TOP5W_TEMP = "tmpintercept.dat";
  public static final String FILE_NAME_YD = "yd.sdb";
  /**
   * The field is volatile so that the double-checked locking in getDefault publishes a fully built
   * instance.
   */
  private static volatile TelLocationFinder mInstance = null;
  private SubTelNumLocator mSubTelNumLocator = null;
  private TelNumberLocator mTelNumberLocator = null;

  /**
   * Builds the engine, loads its data and then fills the prefix cache. Filling the cache reaches
   * the database singleton, which may produce the database file on first use.
   */
  private TelLocationFinder(Context context)
  {
    try
    {
      this.mTelNumberLocator = new TelNumberLocator(WwUtil.APPLICATION_CONTEXT);
    }
    catch (Throwable e)
    {
      this.mTelNumberLocator = null;
      WwLog.w("gray", "TelLocationFinder" + e.getMessage());
    }
    if (this.mTelNumberLocator != null)
      loadTelNumberLocator(context);
    // The field is still null at this point, so the cache is always created and loaded during
    // construction.
    if (this.mSubTelNumLocator == null)
    {
      this.mSubTelNumLocator = new SubTelNumLocator();
      this.mSubTelNumLocator.initSubLocCache();
    }
  }

  public void loadTelNumberLocator(Context context)
  {
    byte[] dbBuffer = null;
    InputStream dbStream = null;
    try
    {
      java.io.File copied = FileUtil.copyAssetsFileName(context, "nldb.sdb", false);
      String fileName = copied != null ? copied.getName() : null;
      // If the copied asset file is available it is read from app storage; otherwise "nldb.sdb" is
      // read directly from assets.
      if (fileName != null)
        dbStream = context.openFileInput(fileName);
      else
        dbStream = context.getResources().getAssets().open("nldb.sdb", 1);
      // The whole file is read into memory because loadData takes byte arrays.
      dbBuffer = new byte[dbStream.available()];
      dbStream.read(dbBuffer, 0, dbStream.available());
    }
    catch (Throwable e)
    {
      // After a failed read, the nldb resource file is deleted through FileUtil and dbBuffer stays
      // null, which later skips loadData.
      FileUtil.deleteResFile(FILE_NAME_NLDB);
      WwLog.w("TelLocationFinder", e);
    }
    finally
    {
      if (dbStream != null)
      {
        try
        {
          dbStream.close();
        }
        catch (IOException e)
        {
          WwLog.w("", new Object[] { "IOException", e });
        }
      }
    }

    byte[] ydBuffer = null;
    InputStream ydStream = null;
    try
    {
      // "yd.sdb" is always read straight from assets, with no copy step.
      ydStream = context.getResources().getAssets().open("yd.sdb", 1);
      ydBuffer = new byte[ydStream.available()];
      ydStream.read(ydBuffer, 0, ydStream.available());
    }
    catch (Throwable e)
    {
      WwLog.w("TelLocationFinder", e);
    }
    finally
    {
      if (ydStream != null)
      {
        try
        {
          ydStream.close();
        }
        catch (IOException e)
        {
          // ignored
        }
      }
    }

    if (dbBuffer == null)
      WwLog.w("gray", "loadTelNumberLocator dbBuffer == null");
    if (ydBuffer == null)
      WwLog.w("gray", "loadTelNumberLocator ydBuffer == null");
    try
    {
      // Data reaches the engine only when both buffers were read; otherwise the gray warnings
      // above are the only record of why.
      if ((this.mTelNumberLocator != null) && (dbBuffer != null) && (ydBuffer != null))
        this.mTelNumberLocator.loadData(dbBuffer, ydBuffer);
    }
    catch (Throwable e)
    {
      WwLog.w("TelLocationFinder", "load nldb or yd data error : " + e);
    }
  }

  public String getCityLocation(String number)
  {
    if (number == null)
      return "";
    // For example, "+86 138-1234-5678" becomes "+8613812345678" before the lookup.
    number = PhoneNumberUtils.stripSeparators(number);
    String city = "";
    StringBuffer countryBuffer = new StringBuffer();
    StringBuffer regionBuffer = new StringBuffer();
    doGetNumberLocation(countryBuffer, regionBuffer, new StringBuffer(), number, false);
    // A cache hit gives "Guangdong Shenzhen", and the text after the first space is "Shenzhen". A
    // hit with the city skipped gives "Beijing ", which returns "". A region with no space is
    // returned whole.
    if (regionBuffer.length() > 0)
    {
      int index = regionBuffer.indexOf(" ");
      if ((index > 0) && (index < regionBuffer.length()))
        return regionBuffer.substring(index + 1);
      return regionBuffer.toString();
    }
    // This point is reached only with an empty region, so the test comes down to an empty country.
    if ((countryBuffer.length() <= 0) && (regionBuffer.length() <= 0))
      addUnFindNumber(number);
    return city;
  }

  public String getDetailLocation(String number)
  {
    if (number == null)
      return "";
    number = PhoneNumberUtils.stripSeparators(number);
    StringBuffer countryBuffer = new StringBuffer();
    StringBuffer regionBuffer = new StringBuffer();
    StringBuffer operatorBuffer = new StringBuffer();
    doGetNumberLocation(countryBuffer, regionBuffer, operatorBuffer, number, false);
    if ((countryBuffer.length() <= 0) && (regionBuffer.length() <= 0))
      addUnFindNumber(number);
    // The country is followed by the region with its spaces removed, then one space and the
    // operator. For example, "" plus "Guangdong Shenzhen" plus "Mobile" gives "GuangdongShenzhen
    // Mobile", and an empty operator leaves a trailing space.
    return countryBuffer.append(regionBuffer.toString().replace(" ", "")).append(" ").append(operatorBuffer).toString();
  }

  public String getOpreatorLocation(String number)
  {
    if (number == null)
      return "";
    number = PhoneNumberUtils.stripSeparators(number);
    StringBuffer countryBuffer = new StringBuffer();
    StringBuffer regionBuffer = new StringBuffer();
    StringBuffer operatorBuffer = new StringBuffer();
    doGetNumberLocation(countryBuffer, regionBuffer, operatorBuffer, number, false);
    if ((countryBuffer.length() <= 0) && (regionBuffer.length() <= 0))
      addUnFindNumber(number);
    return operatorBuffer.toString();
  }

  public String getLocation(String number)
  {
    if (number == null)
      return "";
    number = PhoneNumberUtils.stripSeparators(number);
    StringBuffer countryBuffer = new StringBuffer();
    StringBuffer regionBuffer = new StringBuffer();
    doGetNumberLocation(countryBuffer, regionBuffer, new StringBuffer(), number, false);
    if ((countryBuffer.length() <= 0) && (regionBuffer.length() <= 0))
      addUnFindNumber(number);
    // This builds the same string as getDetailLocation but without the operator part.
    return countryBuffer.append(regionBuffer.toString().replace(" ", "")).toString();
  }

  public boolean getYellowPages(ArrayList<String> numbers, ArrayList<String> names)
  {
    // Unlike the detail variant, this call does not catch exceptions thrown by the engine.
    if (this.mTelNumberLocator != null)
      return this.mTelNumberLocator.getYellowPages(numbers, names);
    return false;
  }

  public boolean getDetailYellowPages(ArrayList<Integer> ids, ArrayList<String> numbers, ArrayList<String> names, ArrayList<String> details)
  {
    if (this.mTelNumberLocator != null)
    {
      boolean result = false;
      try
      {
        // Any exception from the engine is logged and reported as false.
        result = this.mTelNumberLocator.getDetailYellowPages(ids, numbers, names, details);
      }
      catch (Exception e)
      {
        WwLog.w("activeli", "getDetailYellowPages: " + e.getMessage());
      }
      return result;
    }
    return false;
  }

  /**
   * The first call builds the instance on the calling thread, including copying asset files and
   * reading the whole prefix table.
   */
  public static TelLocationFinder getDefault()
  {
    if (mInstance == null)
    {
      synchronized (TelLocationFinder.class)
      {
        if (mInstance == null)
          mInstance = new TelLocationFinder(WwUtil.APPLICATION_CONTEXT);
      }
    }
    return mInstance;
  }

  /**
   * Rebuilds the prefix map from the database; lookups block on the shared lock until the rebuild
   * is done.
   */
  public void refreshSubNldbCache()
  {
    if (this.mSubTelNumLocator != null)
      this.mSubTelNumLocator.refreshSubNldbCache();
  }

  private void doGetNumberLocation(StringBuffer countryBuffer, StringBuffer regionBuffer, StringBuffer operatorBuffer, String number, boolean flag)
  {
    int result;
    if (this.mSubTelNumLocator != null)
      result = this.mSubTelNumLocator.getLocation(countryBuffer, regionBuffer, operatorBuffer, number);
    else
      result = -1;
    // A positive result means the cache filled the buffers. A result of -1 covers both a cache
    // miss and numbers shorter than eleven characters.
    if (result > 0)
      return;
    try
    {
      if (this.mTelNumberLocator != null)
        this.mTelNumberLocator.getLocation(countryBuffer, regionBuffer, operatorBuffer, number, false);
      return;
    }
    catch (Exception e)
    {
      // Exceptions from the engine are logged, and the buffers keep whatever the engine had
      // already appended.
      WwLog.w("TelLocationFinder", e);
    }
  }

  private void addUnFindNumber(String number)
  {
  }
}
