package com.tencent.wework.enterprise.attendance.controller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;
import com.veltevio.wxwork.R;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.TakePhotoUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.enterprise.attendance.model.NextCheckIn;
import com.tencent.wework.function.location.RequestLocationSession;
import com.tencent.wework.msg.controller.CustomAlbumActivity;
import com.tencent.wework.msg.model.LocationListManager;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.setting.config.SettingResetConfig;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.foundation.callback.ICheckAttendanceExceptionCallback;
import com.tencent.weworklocal.foundation.callback.ICheckinReportListCallback;
import com.tencent.weworklocal.foundation.callback.ICreateAttendanceCallBack;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IQueryAttendanceRecordsCallBack;
import com.tencent.weworklocal.foundation.logic.AttendanceService;
import com.tencent.weworklocal.foundation.model.Attendance;
import com.tencent.weworklocal.foundation.model.CalendarCheckinDataPairInfo;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwAttendance;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class AttendanceFragment extends SuperFragment implements
		Animator.AnimatorListener,
		View.OnClickListener, ITPFEventListener,
		AttendanceEngine.GetManageInfoCallback,
		AttendanceEngine.IRequestNextScheduleCallBack, Attendances.TimerListener,
		RequestLocationSession.OnLocationCallback, IQueryAttendanceRecordsCallBack {

	private String LOG_TAG = "AttendanceFragment:";

	private ViewHolder mViewHolder = new ViewHolder();
	private Data mData = new Data();

	private Animations mAnimations = new Animations();

	private TencentMap mTencentMap = null;

	private ReqCheckException mReqCheckException = new ReqCheckException();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 4:
			// 与拍照相关
			overridePendingTransition(R.anim.persistent,
					R.anim.common_slide_bottom_out);
			if (resultCode == Activity.RESULT_OK) {
				// Stays empty if the album returns no selection, and the create request is still
				// sent.
				String picturePath = "";
				if (mData.manageInfo.noteCanUseLocalPic) {
					List<String> rets = CustomAlbumActivity
							.obtainSelectedImagePathList(data);
					if (rets != null && rets.size() >= 1) {
						picturePath = rets.get(0);
					}
				} else {
					picturePath = TakePhotoUtil.getCapturedPhotoPath();
				}
				mData.checkInPhotoPath = picturePath;
				StatisticsUtil.addCommonRecordByVid(
						78502610,
						"addpic_attendance", 1);
				// Marks the picture as counted so the result page return (case 6) does not record
				// addpic_attendance a second time.
				mData.isReportAddPicAttendance = true;

				// Source and destination are the same path, so the file is rewritten in place.
				ImageUtils.saveBitmap2FileByWework(mData.checkInPhotoPath,
						mData.checkInPhotoPath);

				WwLog.d(LOG_TAG, WwLog.ClassMethodName(), "picturePath",
						mData.checkInPhotoPath);

				// Each handled result clears this flag. Only handleCreateAttendanceResult sets it
				// back to true.
				mData.enableResumeRefresh = false;

				doRequestCreateAttendance();
			}
			break;
		case 5:
			// 与添加备注页面返回相关
			if (resultCode == Activity.RESULT_OK) {
				// Under RESULT_OK the returned intent is assumed to be non-null.
				mData.comment = data.getStringExtra("intent_key_comment");
				mData.commentImageList = data
						.getStringArrayExtra("intent_key_image_list");
				if (mData.comment != null && !mData.comment.equals("")) {
					StatisticsUtil.addCommonRecordByVid(
							78502610,
							"addremark_outattendance", 1);
				}
				if (mData.commentImageList != null
						&& mData.commentImageList.length > 0) {
					StatisticsUtil.addCommonRecordByVid(
							78502610,
							"addpic_outattendance", 1);
				}
				mData.enableResumeRefresh = false;
				updateView();
			}
			break;
		case 8:
			// 与转发消息页面返回相关
			if (resultCode == Activity.RESULT_OK) {
				Attendances.createCheckInResultShareMsg(mData.recentCheckInData,
						new Attendances.ICreateCheckInResultShareMsgCallback() {

							@Override
							public void onMsgCreated(MessageItem item) {
								if (MessageManager.forwardMessage(getActivity(), data, item)) {
									ToastUtil.showImageToast(
											WwUtil.getString(R.string.attendance_send_ok),
											com.tencent.R.drawable.icon_success);
								} else {
									ToastUtil.showImageToast(
											WwUtil.getString(R.string.attendance_send_failure),
											com.tencent.R.drawable.icon_fail);
								}
							}
						});
			}
			break;
		case 7:
			// 与选择接受考勤结果人相关
			if (resultCode == Activity.RESULT_OK) {
				// The list is replaced, not merged. An empty selection clears it and sends an
				// empty id array.
				mData.autoNotifyPeople.clear();
				ContactItem[] items = SelectFactory
						.getSelectedResultFromIntent(data);
				if (null != items) {
					for (ContactItem item : items) {
						mData.autoNotifyPeople.add(item.getUser());
					}
				}
				long[] ids = convert(mData.autoNotifyPeople);
				// The server result is only logged. The local list and view are already updated
				// whatever the error code.
				AttendanceService
						.getService()
						.setReportList(ids, new ICheckinReportListCallback() {

							@Override
							public void onResult(int errorCode, byte[] data) {
								WwLog.i(LOG_TAG, WwLog.ClassMethodName(),
										"ICheckinReportListCallback.onResult errorCode",
										errorCode);
							}
						});
				updateView();
			}
			break;
		case 6:
			// 与考勤结果页面返回相关
			if (resultCode == Activity.RESULT_OK) {
				// 0.首先解析传过来的打卡结果数据到成员中
				try {
					// If parsing fails, the previous recentCheckInData is kept. The comment and
					// images are still read below.
					mData.recentCheckInData = WwAttendance.CheckinData
							.parseFrom(data
									.getByteArrayExtra("intent_key_check_in_data"));
				} catch (Throwable e) {
					WwLog.i(LOG_TAG, WwLog.ClassMethodName(), e);
				}

				mData.comment = data
						.getStringExtra("intent_key_comment");
				mData.commentImageList = data
						.getStringArrayExtra("intent_key_image_list");
				// 1.如有添加照片，上报统计
				if (mData.commentImageList != null
						&& mData.commentImageList.length > 0
						&& !mData.isReportAddPicAttendance) {
					StatisticsUtil.addCommonRecordByVid(
							78502610,
							"addpic_attendance", 1);
				}

				mData.enableResumeRefresh = false;

				mData.isCheckInFinishedJustNow = true;
				updateView();
			}
			break;
		case 1:
			WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "GET_LOCATION");
			if(resultCode == Activity.RESULT_OK){
				mData.enableResumeRefresh = false;
				// The picked location replaces the current one, and the exception check runs again
				// against it.
				LocationListManager.LocationDataItem item = LocationListManager.LocationDataItem.newInstance(data); 
				mData.currentLocation = item;
				// The map may not exist yet, so only recentre it when it does.
				if(null != mTencentMap){
					mTencentMap.setCenter(item.getLatLng());
				}
				mReqCheckException.start();
				updateView();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Called 800 ms after the create request answers. It re-enables resume refresh and stops the
	 * ring rotation started in ReqCreateAttendance.work.
	 */
	public void handleCreateAttendanceResult(int errorCode, Attendance attendance) {
		WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "errorCode:", errorCode);
		mData.enableResumeRefresh = true;

		mAnimations.checkInBtnRingRotationAnimator.end();

		if (errorCode == 0) {
			// Cleared first so a failed parse or a null attendance leaves it null, which shows the
			// failure toast even though errorCode is 0.
			mData.recentCheckInData = null;
			mData.isCheckInFinishedJustNow = true;
			if (attendance != null) {
				try {
					mData.recentCheckInData = WwAttendance.CheckinData
							.parseFrom(attendance.nativeGetInfo());
				} catch (Throwable e) {
					WwLog.w(LOG_TAG, e);
				}
			}
			if (mData.recentCheckInData != null) {
				startCheckInFinishedAnimation();
				if (Attendances
						.isDutyCheckInType(mData.recentCheckInData.checkinType))
					AttendanceEngine.getInstance()
							.requestFutureCheckinTimeAndSetLocalPush(true);
				if (Attendances
						.isOutsideCheckIn(mData.recentCheckInData.checkinType)) {
					// 保存这次选择的位置
					mData.currentLocation.putDataToSharedPreference();

					Attendances.clearOutsideCheckInCameraImage();
				}

				mData.isTimeException = Attendances
						.hasExceptionTime(mData.recentCheckInData.exceptionType);
				mData.isLocationException = Attendances
						.hasExceptionLocation(mData.recentCheckInData.exceptionType);
				mData.isWifiException = Attendances
						.hasExceptionWifi(mData.recentCheckInData.exceptionType);

				// 上班打卡后取消休息模式
				if (Attendances
						.isOnDutyCheckInType(mData.recentCheckInData.checkinType)) {
					stopRelax();
				}

				// 上报定位异常
				if (Attendances
						.hasExceptionLocation(mData.recentCheckInData.exceptionType)) {
					StatisticsUtil.addCommonRecordByVid(
							78502610,
							"abnormal_location_attendance", 1);
				}

				// 上报正常打卡
				if (mData.recentCheckInData.exceptionType == 0) {
					StatisticsUtil.addCommonRecordByVid(
							78502610,
							"normal_attendance", 1);
				}

			} else {
				ToastUtil.showToast(R.string.attendance_checkin_failure,
						Toast.LENGTH_SHORT);
			}
		} else {
			// 上报打卡失败
			StatisticsUtil.addCommonRecordByVid(
					78502610, "checkin_user_fail", 1);
			// 900 asks the user to update the app. The mock switch can also force 901 to exercise
			// the image-upload failure path.
			if (900 == errorCode) {
				AttendanceEngine.showUpdateAppVersionDialog(getActivity());
			} else if (901 == errorCode) {
				// 上传图片失败
				StatisticsUtil.addCommonRecordByVid(
						78502610, "addpic_fail_attendance", 1);
				ToastUtil.showToast(
						R.string.attendance_checkin_failure_upload_image_failure,
						Toast.LENGTH_SHORT);
			} else {
				ToastUtil.showToast(R.string.attendance_checkin_failure,
						Toast.LENGTH_SHORT);
			}
		}

		updateView();
	}

	private void postCheckInFinishedAnimation(final AnimatorSet set,
			long delayTimeMilliSeconds) {
		mViewHolder.addressTitle2.postDelayed(new Runnable() {
			@Override
			public void run() {
				set.start();
			}
		}, delayTimeMilliSeconds);
	}

	private void startCheckInFinishedAnimation() {
		List<AnimatorSet> animatorSets = new ArrayList<AnimatorSet>();
		animatorSets.add(mAnimations.checkInSuccessAnimatorSet1);
		animatorSets.add(mAnimations.checkInSuccessAnimatorSet2);
		animatorSets.add(mAnimations.checkInSuccessAnimatorSet3);
		animatorSets.add(mAnimations.checkInSuccessAnimatorSet4);
		// Only mode 1 adds the photo and exception sets; every other mode plays sets 1 to 4.
		switch (mData.param.mode) {
		case 1:
			if (mData.manageInfo.needPhoto) {
				animatorSets.add(mAnimations.checkInSuccessAnimatorSet5);
			}
			if (mData.isTimeException || mData.isLocationException
					|| mData.isWifiException || mData.isDeviceException) {
				animatorSets.add(mAnimations.checkInSuccessAnimatorSet6);
				animatorSets.add(mAnimations.checkInSuccessAnimatorSet7);
			}
			break;
		default:
			break;
		}

		// The last set posted is kept as checkInSuccessLastOneAnimatorSet. Four sets are always
		// added, so this is set 4, 5 or 7 depending on the photo and exception flags.
		if (animatorSets.size() > 0) {
			mAnimations.checkInSuccessLastOneAnimatorSet = animatorSets
					.get(animatorSets.size() - 1);
		}

		// Each set is posted with the delay at the same index in
		// CHECK_IN_FINISHED_ANIMATION_DELAY_ARR, so that array needs at least as many entries as
		// sets can be added here, which is seven in mode 1 with a photo and an exception.
		for (int i = 0; i < animatorSets.size(); i++) {
			postCheckInFinishedAnimation(animatorSets.get(i),
					Animations.CHECK_IN_FINISHED_ANIMATION_DELAY_ARR[i]);
		}
	}

	private void startRelax() {
		Date now = new Date();
		GregorianCalendar c = new GregorianCalendar();
		c.setTimeInMillis(now.getTime());
		int hour = c.get(Calendar.HOUR_OF_DAY);
		Date workDate = new Date();
		GregorianCalendar workC = new GregorianCalendar();
		workC.setTimeInMillis(now.getTime());
		// Both sides of the comparison come from hour and minute only, and reaching the work
		// minute already counts as passed. Example: at 08:15:20 with work time 09:00, workC stays
		// today, and the interval is 2680 seconds.
		int nowSeconds = SettingResetConfig.toSeconds(hour, workC.get(Calendar.MINUTE));
		// 获取上班时间 按小时和分钟返回数组
		mWorkTimeHHMM = SettingEngine.getWorkTimeHourMinArray(mWorkTimeHHMM);
		
		// 已过今天的上班时间则取明天的上班时间
		if (nowSeconds >= SettingResetConfig.toSeconds(mWorkTimeHHMM)) {
			// +1 day
			workC.add(Calendar.DAY_OF_MONTH, 1);
		}
		workC.set(Calendar.HOUR_OF_DAY, mWorkTimeHHMM[0]);
		workC.set(Calendar.MINUTE, mWorkTimeHHMM[1]);
		workC.set(Calendar.SECOND, 0);
		workC.set(Calendar.MILLISECOND, 0);
		workDate.setTime(workC.getTimeInMillis());

		// unit: seconds
		long interval = (workDate.getTime() - now.getTime()) / 1000L;

		// Rest time is only set for a positive interval. The value is cast to int seconds.
		if (interval > 0L) {
			// unit: second
			SettingEngine.getInstance();
			SettingEngine.setRestTime((int)interval);
		}
	}

	/**
	 * Rest time is reset to zero before cancelling rest mode, and the cancel call gets the current
	 * time in epoch seconds.
	 */
	private void stopRelax() {
		// unit: second
		SettingEngine.getInstance();
		SettingEngine.setRestTime(0L);
		SettingEngine.getInstance();
		SettingEngine.cancelRestMode((int)(System.currentTimeMillis() / 1000L));
	}

	final class ReqCreateAttendance extends AbsReq implements
			ICreateAttendanceCallBack {

		private WwAttendance.CheckinData mCheckInData = null;

		private ReqCreateAttendance() {
		}

		public void setData(WwAttendance.CheckinData data) {
			mCheckInData = data;
		}

		/**
		 * 发起打卡请求
		 */
		@Override
		protected void work() {
			WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "start");
			AttendancePerformance.startCreateAttendance();
			// This rotation keeps running until handleCreateAttendanceResult ends it.
			mAnimations.checkInBtnRingRotationAnimator.start();

			mAnimations.timeSymbolAlphaAnimator.end();
			
			AttendanceService.getService().CreateAttendace(mCheckInData, null,
					this);
		}

		/**
		 * 返回
		 */
		@Override
		public void onResult(int ret, Attendance attendance) {
			WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "start errorCode:", ret);

			// Ad hoc mock 固定返回失败
			if (Attendances.Switch.MockCreateAttendanceFailure.IsEnabled) {
				WwLog.d(LOG_TAG, WwLog.ClassMethodName(), "mock failure");
				ret = 1555;

				if (Attendances.Switch.IsForceUploadImageFailWhenCreateAttendanceFailure) {
					WwLog.d(
							LOG_TAG,
							WwLog.ClassMethodName(),
							"IsForceUploadImageFailWhenCreateAttendanceFailure");
					ret = 901;
				}
			}

			end();

			final long perfTime = AttendancePerformance
					.endClickButton_CreateAttendance();
			if (perfTime != -1L) {
				StatisticsUtil.addCommonRecordByVid(
						78502376,
						"attendance_checkin_dk_time", perfTime);
			}

			if (ret == 0) {
				WwLog.i(LOG_TAG, WwLog.ClassMethodName());
				// 统计信息：成功上报基础统计
				StatisticsUtil.addCommonRecordByVid(
						78502376,
						"attendance_checkin_success", 1);
				if (mData.param.isFastCheckIn) {
					StatisticsUtil.addCommonRecordByCorpid(
							78502376,
							"attendance_checkin_autocorpid", 1);
				}

				AttendancePerformance.endCreateAttendance();

				final int finalErrorCode = ret;
				// Both outcomes wait 800 ms before updating the UI. Success and error report
				// different statistics before this point.
				mViewHolder.mapViewContainer.postDelayed(new Runnable() {
					@Override
					public void run() {
						handleCreateAttendanceResult(finalErrorCode, attendance);
					}
				}, 800L);
			} else {
				// 上报打卡错误码
				StatisticsUtil.addCommonRecordByVid(
						78502376,
						"attendance_checkin_errorcode", ret);
				
				final int finalErrorCode2 = ret;
				mViewHolder.mapViewContainer.postDelayed(new Runnable() {
					@Override
					public void run() {
						handleCreateAttendanceResult(finalErrorCode2, attendance);
					}
				}, 800L);
			}
		}
	}

	final class ReqCheckException extends AbsReq implements
			ICheckAttendanceExceptionCallback {

		private ReqCheckException() {
		}

		@Override
		protected void work() {
			// 数据未就绪时直接跳过
			if(mData.manageInfo == null){
				WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "manageInfo is null, skip");
				end();
				return;
			}
			if(mData.currentLocation == null){
				WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "location is null, skip");
				end();
				return;
			}

			WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "start work");
			AttendancePerformance.startCheckException();
			
			if(mData.param.isUpdateCheckIn){
				WwAttendance.CheckinData data = getUpdatedCheckInDataCopy();
				// 更新打卡时将id重置
				data.checkinId = 0L;
				AttendanceService.getService().CheckAttendanceException(data, this);
			}else{
				// A fresh check-in builds base data here. An update check-in checks its updated
				// data with the id cleared.
				AttendanceService.getService().CheckAttendanceException(buildBaseCheckInData(false, false), this);
			}
		}

		@Override
		public void onResult(int ret, int exception, String exceptionMsg) {
			// The request is ended before the result is handled. A perfTime of -1 means no timing
			// was taken, so nothing is reported.
			end();
			WwLog.i(LOG_TAG, WwLog.ClassMethodName());
			long perfTime = AttendancePerformance.endCheckException();
			if (ret == 0) {
				if (perfTime != -1L) {
					StatisticsUtil.addCommonRecordByVid(
							78502376,
							"attendance_checkin_autojcsuccess", perfTime);
				}
			} else {
				StatisticsUtil.addCommonRecordByVid(
						78502376, "attendance_checkin_errorcode", ret);
				if (perfTime != -1L) {
					StatisticsUtil
							.addCommonRecordByVid(
									78502376,
									"attendance_checkin_autojcfail", perfTime);
				}
			}
			handleCheckExceptionResult(ret, exception, exceptionMsg);
		}
	}

	public static class Param {
		/**
		 * 页面参数传递所用的键
		 */
		static final String KEY_FROM = "key_from";
		static final String KEY_TAG = "key_tag";
		
		// 是否是更新打卡
		static final String KEY_IS_UPDATE_CHECK_IN = "key_is_update_check_in";
		// 是否是快速打卡
		static final String KEY_IS_FAST_CHECK_IN = "key_is_fast_check_in";
		// 快速打卡类型
		static final String KEY_FAST_CHECK_IN_TYPE = "key_fast_check_in_type";
		// 待更新的旧打卡数据
		static final String KEY_OLD_CHECK_IN_DATA = "key_old_check_in_data";
		
		private static final String KEY_OVER_TIME_CHECK_IN_TYPE = "key_over_time_check_in_type";
		private static final String KEY_IS_OVER_TIME_CHECK_IN = "key_is_over_time_check_in";
		
		/**
		 * Defaults used when the caller passes no value. Mode 1 is the only mode with extra
		 * check-in success animations.
		 */
		int from = 3;
		int mode = 1;
		String tag = "";
		boolean isFastCheckIn = false;
		
		AttendanceEngine.FastCheckInType fastCheckInType = AttendanceEngine.FastCheckInType.LOCAL;
		NextCheckIn nextCheckIn = null;
		
		boolean isUpdateCheckIn = false;
		WwAttendance.CheckinData oldCheckInDataForUpdate = null;
		
		boolean isOvertimeCheckIn = false;
		/**
		 * Default overtime check-in type when none is given.
		 */
		int overtimeCheckInType = 8;
		
	}
	
	class Callback {
		GetReportListCallback getReportListCallback = new GetReportListCallback();

		private Callback() {
		}
	}

	class GetReportListCallback implements ICheckinReportListCallback {

		private GetReportListCallback() {
		}

		@Override
		public void onResult(int errorCode, byte[] data) {
			WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "err:", errorCode,
					"data:", (data == null ? "null" : "ok"));
			if (errorCode == 0 && data != null) {
				try {
					WwAttendance.CheckinReportListRespData respData = WwAttendance.CheckinReportListRespData
							.parseFrom(data);
					// Nothing changes unless the report list parses and has vids. The user lookup
					// then replaces autoNotifyPeople only when it succeeds, and keeps the old list
					// on failure.
					if (respData != null && respData.reportvids != null) {
						long[] vids = respData.reportvids;
						WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "count:",
								vids.length, "vids:", Arrays.toString(vids));
						UserManager.getUserByIdWithScene(vids,
								4, 0L,
								new IGetUserByIdCallback() {
									@Override
									public void onResult(int errorCode,
											final User[] users) {
										if (errorCode == 0) {
											mData.autoNotifyPeople.clear();
											if (users != null) {
												for (User user : users) {
													mData.autoNotifyPeople
															.add(user);
													AttendanceEngine.getInstance().setReportPeople(mData.autoNotifyPeople);	
												}
											}
											updateView();
											WwLog.i(LOG_TAG,
													WwLog.ClassMethodName(),
													"get user count:",
													mData.autoNotifyPeople
															.size());
										}
									}
								});
					}
				} catch (Throwable e) {
					// Parse errors are logged and the list is left untouched.
					WwLog.e(LOG_TAG, WwLog.ClassMethodName(), e);
				}
			}
		}
	}

	/**
	 * Filled by SettingEngine.getWorkTimeHourMinArray. Index 0 is the hour and index 1 is the
	 * minute of the work start.
	 */
	private int[] mWorkTimeHHMM = null;
	
	// =================================处理各种请求结果=====================================

	@Override
	public void onResult(int errorCode, WwAttendance.CheckFreeNextScheduleData nextScheduleData) {
		WwLog.d(LOG_TAG, WwLog.ClassMethodName(), "errorCode", errorCode, "nextScheduleData", (nextScheduleData != null));
		// Timing is reported only when perfTime is not -1. handleCustomDuty runs on errors too,
		// and nextScheduleData may then be null.
		final long perfTime = AttendancePerformance.endRequestNextSchedule();
		if (errorCode == 0) {
			// 耗时统计：成功
			if (perfTime != -1L) {
				StatisticsUtil.addCommonRecordByVid(
						78502376,
						"attendance_checkin_zypbsuccess", perfTime);
			}
		} else {
			// 耗时统计：失败
			if (perfTime != -1L) {
				StatisticsUtil.addCommonRecordByVid(
						78502376,
						"attendance_checkin_zypbfail", perfTime);
			}
		}
		handleCustomDuty(nextScheduleData);
	}

	@Override
	public void onGetManageInfo(int errorCode, WwAttendance.ManageInfo info) {
		WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "errorCode:", errorCode);
		// Errors and null info are ignored, so manageInfo keeps its old value and may still be
		// null, which ReqCheckException checks.
		if (errorCode == 0 && info != null) {
			handleManageInfo(info);
		}
	}

	@Override
	public void onResult(int errorCode, Attendance[] attendances,
			CalendarCheckinDataPairInfo[] infos, int source) {
		WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "errorCode:", errorCode, "source:", source);
		// Today's records are only handled on success. source is only logged.
		if (errorCode == 0) {
			handleTodayAttendance(attendances);
		}
	}

	// =================================动画监听回调=====================================

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	// ================================end================================

}
