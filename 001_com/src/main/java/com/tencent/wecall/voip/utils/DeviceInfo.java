package com.tencent.wecall.voip.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.tencent.wework.common.utils.LocalCache;
import com.tencent.wework.common.utils.WwLog;

public final class DeviceInfo
{
  public static AudioInfo mAudioInfo = new AudioInfo();
  public static final CameraInfo mCameraInfo = new CameraInfo();
  public static CommonInfo mCommonInfo = new CommonInfo();
  public static CpuInfo mCpuInfo = new CpuInfo();
  public static final int DISABLE = 2;
  public static final int ENABLE = 1;
  public static final int NOTCONFIG = -1;
  private static int mOldDeviceInfoHash = -1;
  private static final String TAG = "MicroMsg.DeviceInfo";

  private DeviceInfo()
  {
  }

  public static String getDeviceID(Context paramContext)
  {
    String str = null;
    // Null is returned for a null context, a missing telephony service or a SecurityException.
    if (paramContext == null)
      return null;
    try
    {
      TelephonyManager localTelephonyManager = (TelephonyManager)paramContext.getSystemService("phone");
      if (localTelephonyManager == null)
      {
        str = null;
      }
      else
      {
        String strDeviceID = localTelephonyManager.getDeviceId();
        if (strDeviceID != null)
          strDeviceID = strDeviceID.trim();
        str = strDeviceID;
      }
    }
    catch (SecurityException localSecurityException)
    {
      WwLog.e(TAG, "getDeviceId failed, security exception");
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return str;
  }

  public static String getLocalMacAddress(Context paramContext)
  {
    WifiInfo localWifiInfo;
    WifiManager localWifiManager = (WifiManager)paramContext.getSystemService("wifi");
    if (localWifiManager == null)
      localWifiInfo = null;
    else
      localWifiInfo = localWifiManager.getConnectionInfo();
    // Null is returned when there is no WiFi service or no connection info.
    if (localWifiInfo != null)
      return localWifiInfo.getMacAddress();
    return null;
  }

  public static String getLocalBtMacAddress()
  {
    BluetoothAdapter localBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    if (localBluetoothAdapter != null)
      return localBluetoothAdapter.getAddress();
    return null;
  }

  public static String getMobileSPType(Context paramContext)
  {
    return ((TelephonyManager)paramContext.getSystemService("phone")).getSimOperatorName();
  }

  public static String getPhoneModel()
  {
    return Build.MODEL;
  }

  /**
   * 更新mCpuInfo,mCameraInfo,mAudioInfo,mCommonInfo
   */
  public static void update(String paramString)
  {
    update(paramString, false);
  }

  public static void update(String paramString, boolean paramBoolean)
  {
    if ((paramString == null) || (paramString.length() <= 0)){
    	WwLog.w(TAG, "update deviceInfo  is null: ", paramString);
    	return;
    }
    // An unchanged string is skipped unless the update is forced.
    if ((!paramBoolean) && (paramString.hashCode() == mOldDeviceInfoHash)) {
      WwLog.w(TAG, "update deviceInfo hashCode is same");
      return;
    }
    // While the debug flag is "YES", only forced updates apply.
    if ((!paramBoolean) && (LocalCache.get().getString("DEVICE_INFO_XML_DEBUG").equals("YES")))
      return;
    // All four infos are cleared before parsing so that no values from an earlier string survive.
    DeviceInfo.mCpuInfo.reset();
    DeviceInfo.mCameraInfo.reset();
    DeviceInfo.mAudioInfo.reset();
    DeviceInfo.mCommonInfo.reset();
    DeviceInfoParser localDeviceInfoParser = new DeviceInfoParser();
    WwLog.d(TAG, "update:deviceInfo:", paramString);
    // On a failed parse the infos stay reset and the hash is not stored, so the same string is
    // parsed again next time.
    if (!localDeviceInfoParser.parse(paramString, DeviceInfo.mCpuInfo, DeviceInfo.mCameraInfo, DeviceInfo.mAudioInfo, DeviceInfo.mCommonInfo))
      return;
    
    DeviceInfo.mOldDeviceInfoHash = paramString.hashCode();
    // Only a string that parsed successfully is cached.
    LocalCache.get().putString("DEVICE_INFO_XML", paramString);
  }
}
