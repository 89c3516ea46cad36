/*
 * Holds the JavaScript API permissions for one web page, in three parts: a byte array indexed by
 * control index, a hardcoded mode that overrides that array, and a set of allowed interface names.
 * getJsPermission resolves an index by checking the hardcoded mode first, then two indices that
 * are always granted, then the byte array. hasPermission is true only when that result equals
 * MMBIZ_JSAPI_OK. update merges a name list into the set and adds aliases and a fixed group of
 * names. A Parcel carries all three parts, while a Bundle carries only the bytes and the mode.
 */
package com.tencent.wework.common.web;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.WwLog;

import java.util.Arrays;
import java.util.HashSet;

public class JsApiPermissionWrapper implements Parcelable {

	/**
	 * ALL_ON uses hardcoded mode 1, under which every index except 34 and 75 is granted. ALL_OFF
	 * uses mode 2, under which only index -3 is granted.
	 */
	public static final JsApiPermissionWrapper ALL_ON = new JsApiPermissionWrapper(
			1);
	public static final JsApiPermissionWrapper ALL_OFF = new JsApiPermissionWrapper(
			2);

	private static final String TAG = "MicroMsg.JsApiPermissionWrapper";

	public static final int MMBIZ_JSAPI_OK = 1;
	public static final int MMBIZ_JSAPI_REFUSE = 0;
	public static final int MMBIZ_JSAPI_PREVERIFY_REQUIRED = 2;
	public static final int MMBIZ_JSAPI_REALTIMEVERIFY_REQUIRED = 3;
	public static final int MMBIZ_JSAPI_OAUTH_REQUIRED = 4;

	public static final int ERROR_OK = (0);
	public static final int ERROR_NOT_SUPPORT = (1);
	public static final int ERROR_NOT_AUTHORIZED = (2);
	public static final int ERROR_FAILED = (3);

	public static final int HARDCODE_PERMISSION_ALL_ON = (1);
	public static final int HARDCODE_PERMISSION_ALL_OFF = (2);
	public static final int UserPermissionTypeJSAPIReadContacts = 1;
	public static final int UserPermissionTypeJSAPIWriteCalendarEvent = 2;
	public static final int UserPermissionTypeJSAPIReadSteps = 0;

	public static final int UserPermissionStatusApproved = 0;
	public static final int UserPermissionStatusRefusedExpired = 1;
	public static final int UserPermissionStatusRefusedRecently = 2;

	/**
	 * While this is null and no hardcoded mode is set, every index other than -3 and -2 reports 0.
	 */
	private byte[] controlBytes = null;
	/**
	 * 0 means no hardcoded mode, so the byte array decides. 1 and 2 match
	 * HARDCODE_PERMISSION_ALL_ON and HARDCODE_PERMISSION_ALL_OFF.
	 */
	private int hardcodePermission = 0;

	/**
	 * canJsCall reads these names. They are only ever added, never removed.
	 */
	private HashSet<String> onJsCalls = new HashSet<String>();

	public JsApiPermissionWrapper() {
		controlBytes = null;
	}

	public JsApiPermissionWrapper(final byte[] permission_bytes) {
		controlBytes = permission_bytes;
	}

	/**
	 * Fields are read in the same order writeToParcel writes them: bytes, then mode, then names.
	 * Changing one order without the other breaks unparcelling.
	 */
	private JsApiPermissionWrapper(Parcel parcel) {
		controlBytes = parcel.createByteArray();
		hardcodePermission = parcel.readInt();
		String[] calls = parcel.createStringArray();
		if (calls != null) {
			for (String item : calls)
				onJsCalls.add(item);
		}
	}

	/**
	 * Uses an empty array rather than null, so setPermission rejects every index instead of
	 * writing to it.
	 */
	public JsApiPermissionWrapper(final int permission_build_var) {
		hardcodePermission = permission_build_var;

		controlBytes = new byte[0];
	}

	/**
	 * controlBytes stays null here, so without a hardcoded mode only indices -3 and -2 are
	 * granted.
	 */
	public JsApiPermissionWrapper(final String[] allow_jsapi_list) {
		update(allow_jsapi_list);
	}

	/**
	 * A null list returns at once and skips the alias and fixed names. Any non-null list, even an
	 * empty one, adds the fixed names.
	 */
	public void update(final String[] allow_jsapi_list_) {
		WwLog.d(TAG,"update");

		if (null == allow_jsapi_list_)
			return;
		for (String item : allow_jsapi_list_)
			onJsCalls.add(item);

		// If any one of the three app-message sharing names is present, all three are added.
		if (onJsCalls.contains("onMenuShareAppMessage")
				|| onJsCalls.contains("menu:share:appmessage")
				|| onJsCalls.contains("sendAppMessage")) {
			onJsCalls.add("sendAppMessage");
			onJsCalls.add("onMenuShareAppMessage");
			onJsCalls.add("menu:share:appmessage");
		}

		// "HistoryBack" triggers this block but is not itself added.
		if (onJsCalls.contains("historyBack")
				|| onJsCalls.contains("onHistoryBack")
				|| onJsCalls.contains("HistoryBack")) {
			onJsCalls.add("historyBack");
			onJsCalls.add("onHistoryBack");
		}

		// Wechat sharing also grants the three timeline names. The timeline block below therefore
		// always fires after this one.
		if (onJsCalls.contains("onMenuShareWechat")
				|| onJsCalls.contains("menu:share:wechat")
				|| onJsCalls.contains("shareWechat")) {
			onJsCalls.add("shareWechat");
			onJsCalls.add("onMenuShareWechat");
			onJsCalls.add("menu:share:wechat");

			onJsCalls.add("menu:share:timeline");
			onJsCalls.add("shareTimeline");
			onJsCalls.add("onMenuShareTimeline");
		}

		if (onJsCalls.contains("shareTimeline")
				|| onJsCalls.contains("menu:share:timeline")
				|| onJsCalls.contains("onMenuShareTimeline")) {
			onJsCalls.add("menu:share:timeline");
			onJsCalls.add("shareTimeline");
			onJsCalls.add("onMenuShareTimeline");
		}

		onJsCalls.add("onUserCaptureScreen");


        onJsCalls.add("wwapp.openConversation");
        onJsCalls.add("wwapp.openRealNameVerifyPage");
        onJsCalls.add("wwapp.exchangeST");

        onJsCalls.add("initCert");
        onJsCalls.add("requestCert");
        onJsCalls.add("getCertList");
        onJsCalls.add("deleteCert");
        onJsCalls.add("upgradeCert");
        onJsCalls.add("certSign");

    }

	public boolean canJsCall(String jsInterface) {
		if (!WwConfig.IS_PUBLISH) {
			if (JsApiHandler.sDevJsInterfaceAlpha.contains(jsInterface)) {
				return true;
			}
		}
		return onJsCalls.contains(jsInterface);
	}

	public byte[] getControlBytes() {
		return controlBytes;
	}

	public void setControlBytes(byte[] controlBytes) {
		this.controlBytes = controlBytes;
	}

	/**
	 * Example: mode 0 with bytes {1,0}: idx 1 gives 0, idx 2 gives 0 because it is out of range,
	 * and idx -2 gives 1. Under ALL_OFF, idx -2 gives 0 because only -3 is checked there. Raw byte
	 * values such as MMBIZ_JSAPI_PREVERIFY_REQUIRED are passed through unchanged.
	 */
	public int getJsPermission(final int idx, boolean bShow) {
		if (hardcodePermission == HARDCODE_PERMISSION_ALL_ON) {
			switch (idx) {
			case 34:
			case 75:
				WwLog.i(TAG, "on reserved bytes control : %d", idx);
				return 0;
			default:
				return 1;
			}
		} else if(hardcodePermission == HARDCODE_PERMISSION_ALL_OFF){
			if(idx==-3){
				return 1;
			}
			else{
				return 0;
			}
		}
		
		if (idx == -3 || idx == -2) {
			return 1;
		}

		if (controlBytes == null) {
			return 0;
		}
		if (idx < 0 || idx >= controlBytes.length) {
			return 0;
		}
		return controlBytes[idx];
	}

	/**
	 * Can only overwrite inside the existing array and never grows it. Writes have no visible
	 * effect while a hardcoded mode is set, because the mode is checked first.
	 */
	public void setPermission(final int idx, final byte item) {
		if (controlBytes == null || idx < 0 || idx >= controlBytes.length) {
			WwLog.e(TAG, "setPermission pos out of range, %s, %s", idx,
					controlBytes != null ? controlBytes.length : 0);
			return;
		}

		controlBytes[idx] = item;
	}

	/**
	 * Statuses 2, 3 and 4 all count as not permitted.
	 */
	public boolean hasPermission(final int idx) {
		return getJsPermission(idx, false) == MMBIZ_JSAPI_OK;
	}

	public boolean allowHDOnStageChange() {
		return true;
	}

	@Override
	public String toString() {
		return onJsCalls.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeByteArray(controlBytes);
		parcel.writeInt(hardcodePermission);
		parcel.writeStringArray(onJsCalls.toArray(new String[0]));
	}

	/**
	 * onJsCalls is not stored, so fromBundle restores only the bytes and the mode and keeps the
	 * receiver's current names.
	 */
	public void toBundle(Bundle bundle) {
		bundle.putByteArray("jsapi_perm_wrapper_bytes", controlBytes);
		bundle.putInt("jsapi_perm_wrapper_hardcodePermission",
				hardcodePermission);
	}

	/**
	 * Missing keys give null bytes and mode 0, which are the Bundle defaults.
	 */
	public void fromBundle(Bundle bundle) {
		controlBytes = bundle.getByteArray("jsapi_perm_wrapper_bytes");
		hardcodePermission = bundle
				.getInt("jsapi_perm_wrapper_hardcodePermission");
	}

	public static final Creator<JsApiPermissionWrapper> CREATOR = new Creator<JsApiPermissionWrapper>() {
		@Override
		public JsApiPermissionWrapper createFromParcel(Parcel parcel) {
			return new JsApiPermissionWrapper(parcel);
		}

		@Override
		public JsApiPermissionWrapper[] newArray(int count) {
			return new JsApiPermissionWrapper[count];
		}
	};

	/**
	 * Compares the mode and the byte contents only. The name set is ignored, so wrappers that
	 * allow different interfaces can be equal. hashCode uses the same two fields.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof JsApiPermissionWrapper)) {
			return false;
		}
		JsApiPermissionWrapper that = (JsApiPermissionWrapper) obj;
		if (this.hardcodePermission != that.hardcodePermission) {
			return false;
		}
		// Covers the same array and also both arrays being null.
		if (this.controlBytes == that.controlBytes) {
			return true;
		}
		if (this.controlBytes == null || that.controlBytes == null) {
			return false;
		}
		if (this.controlBytes.length != that.controlBytes.length) {
			return false;
		}
		for (int i = 0; i < this.controlBytes.length; i++) {
			if (this.controlBytes[i] != that.controlBytes[i]) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		return 31 * Arrays.hashCode(controlBytes) + hardcodePermission;
	}

}
