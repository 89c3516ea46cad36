/*
 * Manages the logged-in user's rest status: the mode types, display text, and starting or stopping
 * rest. Whether rest is active and its time come from SettingEngine, while the mode type is stored
 * as holidayStatusNew in the profile setting under Common.cMDBOOLHOLIDAYPUSH. The type is reported
 * only for the login user and only when isRelaxModeEnabled(); otherwise it reads as
 * RELAX_MODE_NONE. The singleton observes User objects registered by batchFetchHolidayInfo and, on
 * each property change, refreshes the conversation user cache and broadcasts a relax-mode event.
 */
package com.tencent.wework.setting.model;

import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.SlowEventCenter;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkDateUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.HaveARestDialog;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IModifyUserInfoCallback;
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.observer.IUserObserver;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.Collection;

public class RelaxModeManager implements IUserObserver {

	private static final String TAG = "RelaxModeManager";

	public interface EventCode {
		int EVENT_TOPIC_RELAX_MODE_CHANGE = 100;
	}

	public interface EventTopic {
		String EVENT_TOPIC_RELAX_MODE = "event_topic_relax_mode";
	}

	/**
	 * 歇一下类型
	 */
	public interface RelaxMode {
		/**
		 * 未开启或无
		 */
		public static final int RELAX_MODE_NONE = 0;

		/**
		 * 自定义时间
		 */
		public static final int RELAX_MODE_RELAX = 1;

		/**
		 * 下班休息
		 */
		public static final int RELAX_MODE_OFF_DUTY = 2;

		/**
		 * 度假
		 */
		public static final int RELAX_MODE_VACATION = 3;
	}

	/**
	 * 每周默认工作时间
	 */
	private static final int DEFAULT_WORK_TIME = 9 * 60 * 60; // 9:00

	/**
	 * 默认每周哪几天上班
	 */
	private static final int DEFAULT_WORK_DAY_FLAG = 0x7F; // 1111111 分别指每周的7天

	/**
	 * The instance is created once, when getInstance first loads this holder class.
	 */
	static class RelaxModeManagerHolder {
		private static RelaxModeManager Instance = new RelaxModeManager();

		private RelaxModeManagerHolder() {
		}
	}

	public static RelaxModeManager getInstance() {
		return RelaxModeManagerHolder.Instance;
	}

	// 设置休息模式结束底部状态文字
	public static String getRelaxModeRestSummary(int relaxModeType) {
		CharSequence summaryTextSubText;
		CharSequence endTimeText = "todo 1306";
		// Vacation gets the travel text plus a comma; off duty, relax and any unknown type share
		// the plain rest text.
		switch (relaxModeType) {
		case RelaxMode.RELAX_MODE_VACATION:
			summaryTextSubText = TextUtils.concat(
					WwUtil.getString(R.string.rest_mode_travel),
					WwUtil.getString(R.string.common_comma2));
			break;

		case RelaxMode.RELAX_MODE_OFF_DUTY:
		case RelaxMode.RELAX_MODE_RELAX:
		default:
			summaryTextSubText = TextUtils.concat("",
					WwUtil.getString(R.string.common_rest));
			break;
		}

		int remaining = (int) (SettingEngine.getRelaxEndTime() - WeworkDateUtil.GetEndTimeOfToday());
		if (remaining > 0 && remaining <= 86400) {
			// the end time is not formatted yet, the placeholder text is kept
		}
		// The summary is the prefix, then the "to" text, then the end-time text.
		CharSequence summary = TextUtils.concat(summaryTextSubText,
				WwUtil.getString(com.tencent.wework.setting.R.string.common_to), endTimeText);
		return StringUtil.toString(summary.toString());
	}

	public static String getRelaxModeSummary(boolean isSelf) {
		String summary = "";
		if (RelaxModeManager.isInRest()) {
			summary = getRelaxModeRestSummary(getRelaxModeType());

		} else {
			AccountHelper.getLoginUser();
		}
		// When not resting the summary stays empty, so the "no work status" text is returned
		// instead.
		return StringUtil.toString(TextUtils.isEmpty(summary) ? WwUtil
				.getString(R.string.none_work_status) : summary);
	}

	/**
	 * Returns seconds. Relax and any unknown type give 3600 (one hour); off duty and vacation
	 * delegate to HaveARestDialog with the default 32400-second work start.
	 */
	public static int getRestTime(int type) {
		switch (type) {
		case RelaxMode.RELAX_MODE_OFF_DUTY:
		case RelaxMode.RELAX_MODE_VACATION:
			return HaveARestDialog.getRestTime(DEFAULT_WORK_TIME);
		case RelaxMode.RELAX_MODE_RELAX:
		default:
			return 60 * 60;
		}
	
	}
	public static String getRelaxModeInfo(int relaxMode) {
		String ToTime = "";
			
		String FinalTime = "";
		// Compares seconds since the start of today against 32400 (nine hours): at 10:00, 36000 >
		// 32400 gives the "tomorrow" prefix plus "09:00"; at 08:00 it gives just "09:00".
		if (System.currentTimeMillis()/ 1000
				- WeworkDateUtil.GetStartTimeOfToday() > 9
				* 60 * 60)
			ToTime = WwUtil.getString(com.tencent.wework.setting.R.string.attendance_tomorrow);
	
		ToTime = ToTime
				+ String.format("%1$02d:%2$02d", 9L, 0L);
		switch (relaxMode) {
		case RelaxMode.RELAX_MODE_OFF_DUTY:
			FinalTime = WwUtil.getString(com.tencent.wework.setting.R.string.rest_setting_to) + ToTime;
			break;
		case RelaxMode.RELAX_MODE_VACATION:
			FinalTime = WwUtil.getString(R.string.rest_mode_travel)
					+ WwUtil.getString(R.string.common_comma2)
					+ WwUtil.getString(com.tencent.wework.setting.R.string.common_to) + ToTime;
			break;
		case RelaxMode.RELAX_MODE_RELAX:
			// getRestTime(RELAX) is 3600, so 3600 / 60 / 60 = 1 hour is formatted into the text;
			// any other type returns an empty string.
			FinalTime = WwUtil.getString(R.string.rest_mode_relax,
					Long.valueOf(RelaxModeManager.getRestTime(relaxMode) / 60L / 60L));
			break;
		default:
			break;
		}
		return com.tencent.android.support.util.StringUtil.toString(FinalTime);

	}

	/**
	 * Any exception, such as a missing setting or holidayinfo, reads as RELAX_MODE_NONE.
	 */
	private static int getSelfRelaxModeType() {
		try {
			Common.GlobalHolidayInfo profileHolidayInfo = SettingEngine
					.getProfileSetting().getValue(Common.cMDBOOLHOLIDAYPUSH);

			return profileHolidayInfo.holidayinfo.holidayStatusNew;
		} catch (Exception ex) {
			return RelaxMode.RELAX_MODE_NONE;
		}
	}

	/**
	 * Depends only on the enterprise check, not on any user setting.
	 */
	public static boolean isRelaxModeEnabled() {
		return EnterpriseManagerEngine.isTencent();

	}

	public static void setRelaxModeEnabled(boolean enabled) {
	}

	/**
	 * Only the login user has a mode; every other user, and any failure, yields RELAX_MODE_NONE.
	 */
	public static int getRelaxModeType(User user) {
		try {
			if (ConversationEngineDefine.UserAbstract.isSelf(user)
					&& isRelaxModeEnabled()) {
				return getSelfRelaxModeType();
			} else {
				return RelaxMode.RELAX_MODE_NONE;
			}
		} catch (Throwable ex) {
			return RelaxMode.RELAX_MODE_NONE;
		}
	}

	public static int getRelaxModeType() {
		User user = AccountHelper.getLoginUser();

		return getRelaxModeType(user);
	}

	public static void setSelfRelaxModeType(int type,
			final IModifyUserInfoCallback callback) {
		try {
			Common.GlobalHolidayInfo profileHolidayInfo;
			try {
				profileHolidayInfo = SettingEngine.getProfileSetting()
						.getValue(Common.cMDBOOLHOLIDAYPUSH);
				// A missing setting or missing holidayinfo is built fresh so that the type can
				// still be stored.
				if (null == profileHolidayInfo) {
					profileHolidayInfo = new Common.GlobalHolidayInfo();
				}
			} catch (Exception ex) {
				profileHolidayInfo = new Common.GlobalHolidayInfo();
			}
			if (null == profileHolidayInfo.holidayinfo) {
				profileHolidayInfo.holidayinfo = new Common.HolidayInfo();
			}

			// setValue runs only when the type differs, so repeating the same type writes nothing;
			// every exception is swallowed.
			if (profileHolidayInfo.holidayinfo.holidayStatusNew != type) {
				profileHolidayInfo.holidayinfo.holidayStatusNew = type;
				SettingEngine.getProfileSetting().setValue(
						Common.cMDBOOLHOLIDAYPUSH, profileHolidayInfo);
			}
		} catch (Exception ex) {
		}
	}

	public static void setRelaxTime(long endTime, int type,
			IModifyUserInfoCallback callback) {
		SettingEngine.setRestTime(endTime);
		// When the feature is disabled, the time is still stored but the type is forced to
		// RELAX_MODE_NONE.
		setSelfRelaxModeType(isRelaxModeEnabled() ? type
				: RelaxMode.RELAX_MODE_NONE, callback);
	}

	public static boolean isInRest() {
		return SettingEngine.isInRestMode();
	}

	public void batchFetchHolidayInfo(User[] users) {
		// Must run on the main thread. Observers are added only when a profile exists, the array
		// is non-empty and UserManager.checkUserCount accepts its size.
		Check.ensureInMainThread();

		if (AccountHelper.isProfileExist() && !WwUtil.isEmpty(users)) {
			if (UserManager.checkUserCount(WwUtil.getSize(users))) {
				for (User user : users) {
					user.AddObserver(this);
				}
			}
		}
	}

	public void batchFetchHolidayInfo(Collection<User> users) {
		if (!WwUtil.isEmpty(users)) {
			// This overload does no thread check itself; the array overload it calls does.
			batchFetchHolidayInfo(users.toArray(new User[WwUtil.getSize(users)]));
		}
	}

	@Override
	public void onOnlineStatusChange(User user, int status) {
	}

	public static String getSelfHeadUrl(){
		User mLoginUser = AccountHelper.getLoginUser();
		return mLoginUser!=null?mLoginUser.getHeadUrl():"";
	}

	@Override
	public void onPropertyChanged(User user) {
		long uid = UserInfo.getId(user);
		// The cache refresh happens for every change; the event is broadcast only while the
		// feature is enabled.
		ConversationEngine.getInstance().updateUserCache(user, uid);

		if (isRelaxModeEnabled()) {
			SlowEventCenter.getInstace().dispatchEvent(
					EventTopic.EVENT_TOPIC_RELAX_MODE,
					EventCode.EVENT_TOPIC_RELAX_MODE_CHANGE, 0, 0, null);
		}
	}

	public static void doRelax(IModifyUserInfoCallback callback) {
		final int relaxMode = RelaxMode.RELAX_MODE_RELAX;
		// Repeating the mode already active is a no-op, but starting rest or switching from
		// another mode goes through: resting in off duty, doRelax stores 3600 with type RELAX.
		if (RelaxModeManager.isInRest()) {
			if (relaxMode == RelaxModeManager.getRelaxModeType()) {
				return;
			}
		}
		final int restTime = getRestTime(relaxMode);
		RelaxModeManager.setRelaxTime(restTime, relaxMode, callback);
	}

	public static void doOffDuty(IModifyUserInfoCallback callback) {
		final int relaxMode = RelaxMode.RELAX_MODE_OFF_DUTY;
		if (RelaxModeManager.isInRest()) {
			if (relaxMode == RelaxModeManager.getRelaxModeType()) {
				return;
			}
		}
		final int restTime = getRestTime(relaxMode);
		RelaxModeManager.setRelaxTime(restTime, relaxMode, callback);
	}

	public static void doVacation(IModifyUserInfoCallback callback) {
		final int relaxMode = RelaxMode.RELAX_MODE_VACATION;
		if (RelaxModeManager.isInRest()) {
			if (relaxMode == RelaxModeManager.getRelaxModeType()) {
				return;
			}
		}
		final int restTime = getRestTime(relaxMode);
		RelaxModeManager.setRelaxTime(restTime, relaxMode, callback);
	}

	public static void stopRest(final IModifyUserInfoCallback callback) {
		// Clears the stored time, cancels rest with the current epoch seconds, then resets the
		// stored type to RELAX_MODE_NONE.
		SettingEngine.setRestTime(0);
		int date = (int) (System.currentTimeMillis() / 1000);
		SettingEngine.cancelRestMode(date);
		RelaxModeManager.setSelfRelaxModeType(RelaxMode.RELAX_MODE_NONE, callback);
	}

}
