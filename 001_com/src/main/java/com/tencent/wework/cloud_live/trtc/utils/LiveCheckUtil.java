/*
 * Runs the checks made before a video live stream starts and reports through a result callback: a
 * busy voice call gives a dialog and -4, a live session already running gives a dialog and -5, and
 * otherwise control passes to LiveAppointmentUtil's re-enter check. It also holds floating-window
 * permission helpers, which as written report no permission and start no request.
 */
package com.tencent.wework.cloud_live.trtc.utils;

import android.app.Activity;
import android.content.Context;

import com.veltevio.wxwork.R;
import com.tencent.wework.cloud_live.audience.LiveAudienceRoomEngine;
import com.tencent.wework.cloud_live.liveappointment.utils.LiveAppointmentUtil;
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.floating.FloatingView;
import com.tencent.wework.foundation.callback.ICommonResultCallback;
import com.tencent.wework.multitalk.model.VoipSdkFactory;

public class LiveCheckUtil {
	public static boolean hasRequestedFloatPermission = false; // 已经请求过悬浮窗
	private static boolean needRefreshUserInfo = false;

	private static final String TAG = "LiveCheckUtil";

	//0-Skip 1-Verify 2-Auth
	enum LiveNeedCorpVerifyCode {
		Skip(0), Verify(1), Auth(2);

		LiveNeedCorpVerifyCode(int value) {
		}

		/**
		 * Maps by the parsed integer, not by the constructor argument. Out-of-range numbers and
		 * unparsable text, null included, fall back to Skip: "2" gives Auth, while "7" or "abc"
		 * give Skip.
		 */
		public static LiveNeedCorpVerifyCode parse(String str) {
			try {
				switch (Integer.parseInt(str)) {
					case 0:
						return Skip;
					case 1:
						return Verify;
					case 2:
						return Auth;
					default:
						return Skip;
				}
			} catch (Exception e) {
				return Skip;
			}
		}
	}

	/**
	 * 是否需要企业方授权认证
	 */
	private static LiveNeedCorpVerifyCode get_live_need_corp_verify() {
		LiveNeedCorpVerifyCode is_live_need_corp_verify = LiveNeedCorpVerifyCode.Skip;
		try {
		} catch (Throwable err) {
			is_live_need_corp_verify = LiveNeedCorpVerifyCode.Skip;
		}
		return is_live_need_corp_verify;
	}

	/**
	 * Passes false, so a running live session shows the "stop" variant of the message.
	 */
	public static void beginVideoLiveCheck(final Context context, final ICommonResultCallback onCallback) {
		beginVideoLiveCheck(context, false, onCallback);
	}

	/**
	 * 开播前校验
	 *
	 * @param context
	 * @param isFromAudienceInviteByShare 是否是听众在分享状态想要成为推流嘉宾的准备推流
	 */
	public static void beginVideoLiveCheck(final Context context, boolean isFromAudienceInviteByShare, final ICommonResultCallback onCallback) {
		get_live_need_corp_verify();
		is_live_need_real_name();

		// Checked first, so an ongoing VoIP or PSTN call blocks the stream before any live state
		// is read; the callback gets -4 after the dialog is shown.
		if (VoipSdkFactory.getVoipSdkapi().isVoipWorking()) {
			Log.w(TAG, "beginVideoLiveCheck return, voip or pstn busy?");
			BaseDialogUtil.showCommonDialogNoCancelOutside(context, null, WwUtil.getString(R.string.video_live_interrupt_voip_busy), WwUtil.getString(R.string.common_sure), null, null);
			onCallback.onResult(-4);
			return;
		}

		// Both engines must report a nonzero status to go on; if either reports 0, control falls
		// through to the "living now" dialog and -5.
		if (LiveVideoEngine.getInstance().getLiveStatus() != 0
				&& LiveAudienceRoomEngine.getInstance().getLiveStatus() != 0) {
			LiveAppointmentUtil.checkHasReenterContextInfo(context, onCallback);
			return;
		}

		Log.w(TAG, "beginVideoLiveCheck return, group live is working");
		BaseDialogUtil.showCommonDialogNoCancelOutside(context, null, WwUtil.getString(isFromAudienceInviteByShare ? R.string.video_live_interrupt_living_now : R.string.video_live_interrupt_living_now_stop), WwUtil.getString(R.string.common_sure), null, null);
		onCallback.onResult(-5);
	}

	//是否需要企业方实名认证
	private static boolean is_live_need_real_name() {
		try {
			return !"false".equals("true");
		} catch (Throwable err) {
			return false;
		}
	}

	/**
	 * 悬浮窗权限校验
	 *
	 * @param activity
	 * @param floatingView
	 * @param onCallback
	 */
	public static void doubleCheckWindowOverlayPerm(Activity activity, FloatingView floatingView, Runnable onCallback) {
		// A null callback or view ends silently; only a null activity runs the callback, and a
		// non-null activity returns without running it.
		if (onCallback == null) {
			return;
		}

		if (floatingView == null) {
			return;
		}

		if (activity == null) {
			onCallback.run();
			return;
		}
	}

	/**
	 * 是否有悬浮窗权限
	 *
	 * @param activity
	 */
	public static boolean hasWindowOverlayPerm(Activity activity) {
		// Every path returns false, whatever the activity.
		if (activity == null) {
			return false;
		}
		return false;
	}

	/**
	 * 请求悬浮窗权限
	 *
	 * @param activity
	 */
	public static void requestWindowOverlayPerm(Activity activity) {
		if (activity == null) {
			return;
		}
	}
}
