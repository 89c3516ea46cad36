/*
 * Asks the user, once per corp, to let the colleague circle use their location, then requests the
 * device location and uploads the coordinates. The grant flag is cached in static fields and
 * persisted in single-process config under a key ending with the corp id, so isUserGranted reloads
 * it whenever the current corp changes. Both dialogs share one layout, count show, allow and
 * reject events, and finish the host activity when dismissed without confirming. Confirming calls
 * reportLocationCoordinate, which reports progress through IReportLocationCoordinateCallback:
 * onLoad first, then onError or onComplete.
 */
package com.tencent.wework.colleague.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.qmui.util.QMUILangHelper;
import com.tencent.qmui.widget.dialog.QMUIDialog;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.function.location.LocationHelper;
import com.tencent.wework.function.location.RequestLocationSession;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService;
import com.tencent.weworklocal.login.model.AccountHelper;

/**
 * 同事圈互动区位置相关操作工具
 * 
 * 逻辑： 
 *	1.提示用户授权使用，点击授权后保存授权状态 
 *	2.RequestLocationSession请求定位数据 
 *	3.成功后调用接口上传位置数据 
 */
public class ColleagueBbsLocationUtil {
	
	private static final String TAG = "ColleagueBbsLocationUtil";
	
	/**
	 * Corp id that the cached grant flag was read for; zero until the first isUserGranted call.
	 */
	private static long sLastCorpId;
	/**
	 * Cached grant flag; null means it has not been read from config yet, so the next
	 * isUserGranted call loads it.
	 */
	private static Boolean sUserGranted;
	
	/**
	 * Returns the constant false; no state or config is consulted.
	 */
	public static boolean isLBSEnabled() {
		return false;
	}

	/**
	 * Reads the persisted flag only when the cache is empty or the corp changed since the last
	 * call. For example, switching from corp 1 to corp 2 forces a read of the key for corp 2;
	 * otherwise the cached value is returned. Boolean.TRUE.equals keeps the result false even if
	 * the cache is null.
	 */
	public static boolean isUserGranted() {
	    long nowCorpId = AccountHelper.getCorpId();
		if (null == sUserGranted || nowCorpId != sLastCorpId) {
		    // Defaults to false when this corp has no stored entry.
		    sUserGranted = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean(
		            "colleague_bbs_location_user_granted" + AccountHelper.getCorpId(), false);
			WwLog.w(TAG, "isUserGranted init=", sUserGranted, " corpId=", nowCorpId, sLastCorpId);
		}
		// Updated on every call so the next call compares against the current corp.
		sLastCorpId = nowCorpId;
		return Boolean.TRUE.equals(sUserGranted);
	}

	/**
	 * Updates the cache and the persisted per-corp flag together so isUserGranted and later
	 * sessions agree; no method here ever clears it.
	 */
	private static void setUserGranted() {
		WwLog.w(TAG, "setUserGranted last=", sUserGranted);
		sUserGranted = true;
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean(
                "colleague_bbs_location_user_granted" + AccountHelper.getCorpId(), true);
	}

	/**
	 * Receives the progress of reportLocationCoordinate. The error type tells whether locating or
	 * uploading failed, and errorCode is the code returned by that step.
	 */
	public interface IReportLocationCoordinateCallback {

		public static final int ERROR_TYPE_LOCATION = 1000;
		public static final int ERROR_TYPE_REPORT = 1001;

		public void onLoad();

		public void onComplete();

		public void onError(int type, int errorCode);
	}

	/**
	 * Shows the consent dialog. The activity is only finished on dismissal, while context builds
	 * the dialog and resolves its strings. Returns without showing anything when activity is null.
	 */
	public static void showUserGrantDialog(
			final Activity activity, 
			final IReportLocationCoordinateCallback callback, 
			Context context) {
		if (null == activity) {
			return;
		}
		// One-element array so the anonymous listeners can set a flag that the dismiss listener
		// reads later.
		final boolean[] isConfirm = new boolean[]{false};
		final QMUIDialog.CustomDialogBuilder builder = new QMUIDialog.CustomDialogBuilder(context);
		builder.setLayout(R.layout.colleague_location_dialog_layout);

		final QMUIDialog dialog = builder.create();

		TextView title = (TextView) dialog.findViewById(com.tencent.R.id.title);
		title.setText(context.getResources().getString(R.string.colleague_location_grant_title));

		TextView description = (TextView) dialog.findViewById(R.id.description);
		String bbsName = AccountHelper.getBbsName();
		// Falls back to the corp name when the bbs name is blank, and to a generic description
		// when neither name is available.
		if (TextUtil.isNullOrEmptyWithTrim(bbsName)) {
		    bbsName = EnterpriseManagerEngine.getCorpName(AccountHelper.getCorpId());
		}
		if (QMUILangHelper.isNullOrEmpty(bbsName)) {
			description.setText(WwUtil.getString(R.string.colleague_location_grant_description));
		} else {
			description.setText(WwUtil.getString(R.string.colleague_location_grant_description_format,
					bbsName));
		}

		Button confirmButton = (Button) dialog.findViewById(R.id.confirm_button);
		confirmButton.setText(context.getResources().getString(R.string.colleague_location_grant_confirm));
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.BBS_POSITION_AUTHORIZE_ALLOW, 1);

				// Set before dismiss() so the dismiss listener sees the confirmation and keeps the
				// activity open.
				isConfirm[0] = true; // 点确定后关闭弹窗时不finish()
				// The grant is saved before reporting, so isUserGranted already returns true while
				// the location request is in flight.
				setUserGranted();
				reportLocationCoordinate(callback);
				dialog.dismiss();
			}
		});

		TextView cancelButton = (TextView) dialog.findViewById(R.id.cancel_tv);
		cancelButton.setText(context.getResources().getString(R.string.colleague_location_grant_cancel));
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.BBS_POSITION_AUTHORIZE_REJECT, 1);
				// Cancel only dismisses; the dismiss listener then finishes the activity because
				// isConfirm is still false.
				dialog.dismiss();
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// 未点确定就关闭弹窗时finish
				if (!isConfirm[0]) {
					activity.finish();
				}
			}
		});

		StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.BBS_POSITION_AUTHORIZE_SHOW, 1);
		dialog.show();
	}

	/**
	 * Same dialog flow for when locating failed. Confirming retries reportLocationCoordinate
	 * without touching the stored grant, while cancelling or any other dismissal finishes the
	 * activity.
	 */
	public static void showLocationFailDialog(final Activity activity, final IReportLocationCoordinateCallback callback, final Context context) {
		if (null == activity) {
			return;
		}
		final boolean[] isConfirm = new boolean[] { false };
		final QMUIDialog.CustomDialogBuilder builder = new QMUIDialog.CustomDialogBuilder(context);
		builder.setLayout(R.layout.colleague_location_dialog_layout);

		final QMUIDialog dialog = builder.create();

		TextView title = (TextView) dialog.findViewById(com.tencent.R.id.title);
		title.setText(context.getResources().getString(R.string.colleague_location_setting_title));

		TextView description = (TextView) dialog.findViewById(R.id.description);
		description.setText(context.getResources().getString(R.string.colleague_location_setting_description));

		Button confirmButton = (Button) dialog.findViewById(R.id.confirm_button);
		confirmButton.setText(context.getResources().getString(R.string.colleague_location_setting_confirm));
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.BBS_JUMP_SETTING_ALLOW, 1);
				reportLocationCoordinate(callback);
				// Set after the retry call but before dismiss(), which is all the dismiss listener
				// needs.
				isConfirm[0] = true;
				dialog.dismiss();
			}
		});

		TextView cancelButton = (TextView) dialog.findViewById(R.id.cancel_tv);
		cancelButton.setText(context.getResources().getString(R.string.colleague_location_setting_cancel));
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.BBS_JUMP_SETTING_REJECT, 1);
				dialog.dismiss();
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isConfirm[0]) {
					activity.finish();
				}
			}
		});

		StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.BBS_JUMP_SETTING_SHOW, 1);
		dialog.show();
	}

    /**
     * Tells the user the bbs name changed, naming it when it is known, with listener receiving the
     * confirm click. Does nothing for a null activity.
     */
    public static void showDialogAfterBbsNameChanged(Activity activity, DialogInterface.OnClickListener listener) {
        if (null == activity) {
            return;
        }
        String bbsName = AccountHelper.getBbsName();
        DialogUtil.showCommonDialogNoCancelOutside(activity, null,
                TextUtil.isNullOrEmptyWithTrim(bbsName)
                        ? WwUtil.getString(R.string.colleague_bbs_name_changed_tip_unkown)
                        : WwUtil.getString(R.string.colleague_bbs_name_changed_tip_format, bbsName),
                WwUtil.getString(R.string.common_sure), null, listener);
    }

	/**
	 * Requests one location fix and uploads it through ColleagueBbsService. With a null callback
	 * it returns before requesting anything, so no location is fetched or reported.
	 */
	public static void reportLocationCoordinate(final IReportLocationCoordinateCallback callback) {
        if (callback == null) {
            // 调用方不关心回调的情况
            WwLog.w(TAG, "reportLocationCoordinate ignore null callback");
            return;
        }

        WwLog.w(TAG, "reportLocationCoordinate1");
        // onLoad fires before the request starts, so callers can show progress.
        callback.onLoad();

		// True when checkGPSAvailable returns -1; it is only logged and does not change the flow.
		boolean noPerm = ((-1 == LocationHelper.checkGPSAvailable()));
		RequestLocationSession.newInstance(new RequestLocationSession.Param())
				.requestSelfLocation(new RequestLocationSession.OnLocationCallback() {
					@Override
					public void onRequestLocationStatus(int status) {
					}

					@Override
					public void onLocationResult(TencentLocation location, int errcode, String content) {
						// Zero defaults keep the log line valid when location is null.
						double lat = 0d;
						double lon = 0d;
						if (location != null) {
							lat = location.getLatitude();
							lon = location.getLongitude();
						}
						WwLog.w(TAG, "reportLocationCoordinate2 onLocationResult errorcode=",
								errcode, noPerm, " [lat,lon]=", lat, lon);
						// A null location counts as a location error even when errcode is 0, in
						// which case onError receives 0 as the code.
						if (errcode != 0 || location == null) {
							callback.onError(IReportLocationCoordinateCallback.ERROR_TYPE_LOCATION,
									errcode);
						} else {
							// Upload happens only with a fix and a zero errcode; its result
							// decides between ERROR_TYPE_REPORT and onComplete.
							ColleagueBbsService.getService().reportLocationCoordinate(lat, lon,
									new ICommonCallback() {
										@Override
										public void call(int errCode, long reserved1, long reserved2,
												byte[] extData) {
											WwLog.w(TAG,
													"reportLocationCoordinate3 errorcode=", errCode);
											if (errCode != 0) {
												// 已定位，上报失败
												callback.onError(
														IReportLocationCoordinateCallback.ERROR_TYPE_REPORT,
														errCode);
											} else {
												callback.onComplete();
											}
										}
									});
						}
					}
				});
	}

}
