/*
 * Routes call audio to a Bluetooth headset over SCO and releases it again, skipping both steps
 * while a phone call is in progress, and checks whether a device's major class is audio/video.
 */
package com.tencent.wecall.voip.utils;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.media.AudioManager;
import android.os.Build;

import com.tencent.pb.common.util.PhoneStatusWatcher;
import com.tencent.wework.common.utils.WwLog;

public class BluetoothUtil {

	private static final int ANDROID_API_LEVEL_8 = 8;
	
	@TargetApi(Build.VERSION_CODES.FROYO)
	public static boolean startBluetooth(AudioManager audioManager){
		// The SDK string is parsed to an int, and below level 8 nothing is attempted and false is
		// returned.
		if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue()>=ANDROID_API_LEVEL_8){
			if (audioManager.isBluetoothScoAvailableOffCall() && !PhoneStatusWatcher.isCalling()){
				// True means SCO was requested, not that the link is already up.
				audioManager.startBluetoothSco();
				audioManager.setBluetoothScoOn(true);
				return true;
			} else {
				WwLog.w("startBluetooth", " startBluetooth fail ",
						audioManager.isBluetoothScoAvailableOffCall(),PhoneStatusWatcher.isCalling() );
			}
		}
		return false;
	}
	@TargetApi(Build.VERSION_CODES.FROYO)
	public static void stopBluetooth(AudioManager audioManager){
		try {
			// During a phone call SCO is left alone, and any throwable is logged rather than
			// rethrown.
			if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue()>=ANDROID_API_LEVEL_8
					&& !PhoneStatusWatcher.isCalling()){
					audioManager.stopBluetoothSco();
			}
		} catch (Throwable e) {
			WwLog.w("stopBluetooth", e);
		}
	}
	
	public static boolean isBluetoothAudioDevice(final BluetoothDevice bluetoothDevice) {
		if (bluetoothDevice == null) {
			return false;
		}
		try{
			// A null class or any throwable gives false.
			if(bluetoothDevice.getBluetoothClass() == null){
				return false;
			}else if(bluetoothDevice.getBluetoothClass().getMajorDeviceClass() == getBluetoothAudioDevice()){
				return true;
			}
		}catch (Throwable e) {
			return false;
		}
		return false;
	}
	
	// Value of BluetoothClass.Device.Major.AUDIO_VIDEO
	public static int getBluetoothAudioDevice() {
		return 1024;
	}
}
