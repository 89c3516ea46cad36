/*
 * Turns a phone number into province, city and operator using an in-memory map keyed by
 * seven-digit prefixes, which SubTelNumDao loads. refreshSubNldbCache builds the map, and
 * initSubLocCache calls it only when no map exists yet. getLocation reads the map without a null
 * check, so one of these two methods must run before it. Lookups and rebuilds hold the same static
 * lock, so a lookup waits until a rebuild has finished filling the new map.
 */
package com.tencent.pb.pstn.model;

import com.tencent.wework.common.utils.StringUtil;

import java.util.HashMap;

public class SubTelNumLocator
{
  private static Object mCacheLock = new Object();
  private HashMap<String, SubTelNumLocItem> mLocationCache = null;

  public void initSubLocCache()
  {
    if (this.mLocationCache == null)
      refreshSubNldbCache();
  }

  public int getLocation(StringBuffer countryBuffer, StringBuffer regionBuffer, StringBuffer operatorBuffer, String number)
  {
    if ((number == null) || (number.length() < 11))
      return -1;
    int length = number.length();
    // Look up by the first seven digits of the last eleven
    String lastDigits = number.substring(-11 + number.length(), length);
    SubTelNumLocItem item;
    synchronized (mCacheLock)
    {
      item = this.mLocationCache.get(lastDigits.subSequence(0, 7));
    }
    if (item != null)
    {
      // The region reads "province city". When the city is empty or equal to the province, the
      // region is "province " with a trailing space, and TelLocationFinder splits on that space.
      if (item.mProvince != null)
        regionBuffer.append(item.mProvince).append(" ");
      if ((!StringUtil.isNullOrEmpty(item.mCity)) && (!item.mCity.equals(item.mProvince)))
        regionBuffer.append(item.mCity);
      if (item.mOperator != null)
        operatorBuffer.append(item.mOperator);
      return 1;
    }
    // On a miss all three buffers are cleared, so the fallback lookup begins from empty output.
    regionBuffer.replace(0, regionBuffer.length(), "");
    operatorBuffer.replace(0, operatorBuffer.length(), "");
    countryBuffer.replace(0, countryBuffer.length(), "");
    return -1;
  }

  public void refreshSubNldbCache()
  {
    synchronized (mCacheLock)
    {
      this.mLocationCache = new HashMap();
      SubTelNumDao.getSubTelLocDatas(this.mLocationCache);
      return;
    }
  }
}
