/*
 * Keeps process-wide static holders for CPU, camera, audio and common settings and refreshes them
 * from an XML string through DeviceInfoParser. The last XML that parsed successfully is stored in
 * LocalCache. It also offers small lookups of phone identifiers and addresses through
 * TelephonyManager, WifiManager, BluetoothAdapter and Build. CpuChecker reads mCpuInfo, so the
 * switches only take effect in getCpuFlag after update has filled them.
 */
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
  /**
   * Hash of the last XML that parsed successfully, -1 until then; update uses it to skip repeats.
   */
  private static int mOldDeviceInfoHash = -1;
  private static final String TAG = "MicroMsg.DeviceInfo";

  private DeviceInfo()
  {
  }

  public static String getDeviceID(Context context)
  {
    String result = null;
    // Returns null for a null context, a missing service or a SecurityException, which is logged.
    if (context == null)
      return null;
    try
    {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      if (telephonyManager == null)
      {
        result = null;
      }
      else
      {
        String strDeviceID = telephonyManager.getDeviceId();
        if (strDeviceID != null)
          strDeviceID = strDeviceID.trim();
        result = strDeviceID;
      }
    }
    catch (SecurityException e)
    {
      WwLog.e(TAG, "getDeviceId failed, security exception");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }

  public static String getLocalMacAddress(Context context)
  {
    WifiInfo wifiInfo;
    WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    if (wifiManager == null)
      wifiInfo = null;
    else
      wifiInfo = wifiManager.getConnectionInfo();
    // Null when the Wi-Fi service or its connection info is unavailable.
    if (wifiInfo != null)
      return wifiInfo.getMacAddress();
    return null;
  }

  public static String getLocalBtMacAddress()
  {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    if (adapter != null)
      return adapter.getAddress();
    return null;
  }

  public static String getMobileSPType(Context context)
  {
    return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
  }

  public static String getPhoneModel()
  {
    return Build.MODEL;
  }

  /**
   * 更新mCpuInfo,mCameraInfo,mAudioInfo,mCommonInfo
   */
  public static void update(String deviceInfoXml)
  {
    update(deviceInfoXml, false);
  }

  /**
   * Unless force is set, an unchanged hash or a "YES" value under DEVICE_INFO_XML_DEBUG in
   * LocalCache leaves the current settings untouched.
   */
  public static void update(String deviceInfoXml, boolean force)
  {
    if ((deviceInfoXml == null) || (deviceInfoXml.length() <= 0)){
    	WwLog.w(TAG, "update deviceInfo  is null: ", deviceInfoXml);
    	return;
    }
    if ((!force) && (deviceInfoXml.hashCode() == mOldDeviceInfoHash)) {
      WwLog.w(TAG, "update deviceInfo hashCode is same");
      return;
    }
    if ((!force) && (LocalCache.get().getString("DEVICE_INFO_XML_DEBUG").equals("YES")))
      return;
    // All four holders are cleared before parsing, so a failed parse leaves them reset or partly
    // filled rather than holding the previous values.
    DeviceInfo.mCpuInfo.reset();
    DeviceInfo.mCameraInfo.reset();
    DeviceInfo.mAudioInfo.reset();
    DeviceInfo.mCommonInfo.reset();
    DeviceInfoParser parser = new DeviceInfoParser();
    WwLog.d(TAG, "update:deviceInfo:", deviceInfoXml);
    if (!parser.parse(deviceInfoXml, DeviceInfo.mCpuInfo, DeviceInfo.mCameraInfo, DeviceInfo.mAudioInfo, DeviceInfo.mCommonInfo))
      return;
    
    // Only a successful parse records the hash and stores the XML, so after a failure the same
    // string is parsed again on the next call.
    DeviceInfo.mOldDeviceInfoHash = deviceInfoXml.hashCode();
    LocalCache.get().putString("DEVICE_INFO_XML", deviceInfoXml);
  }
}
