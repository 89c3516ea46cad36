package com.tencent.wework.enterprise.attendance.controller;

import android.animation.Animator;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import com.veltevio.wxwork.R;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.GeographyUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.enterprise.apply.model.WorkflowEngine;
import com.tencent.wework.function.location.LocationHelper;
import com.tencent.wework.function.location.RequestLocationSession;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.controller.ShareLocationActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.LocationListManager;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.foundation.callback.IQueryAttendanceRecordsCallBack;
import com.tencent.weworklocal.foundation.callback.SendAppDemoExperienceCallback;
import com.tencent.weworklocal.foundation.logic.WorkflowApplyService;
import com.tencent.weworklocal.foundation.model.Attendance;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwAttendance;
import java.util.List;

/**
 * Drives the attendance check-in screen: location requests, the check-in button flow, today's
 * schedule and the related picker and editor screens. Results come back through the callback
 * interfaces listed here.
 */
public class AttendanceFragment extends SuperFragment implements Animator.AnimatorListener, View.OnClickListener, ITPFEventListener,
        AttendanceEngine.GetManageInfoCallback, AttendanceEngine.IRequestNextScheduleCallBack, Attendances.TimerListener,
        RequestLocationSession.OnLocationCallback, IQueryAttendanceRecordsCallBack {
    private String LOG_TAG = "AttendanceFragment:";
    private ViewHolder mViewHolder = new ViewHolder();
    private Data mData = new Data();
    private Animations mAnimations = new Animations();
    private TencentMap mTencentMap = null;
    private ReqCheckException mReqCheckException = new ReqCheckException();

	private void handleTodayAttendance(Attendance[] attendances) {
		WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "start");
		switch (mData.param.mode) {
			case 1:
				// In dutyMode 0, overtime handling always runs before the version-specific
				// handler. An unknown version skips that handler but still refreshes the view.
				switch (mData.dutyMode) {
					case 0:
						handleTodayAttendance_overtime(attendances);
						switch (mData.manageInfo.version) {
							case 0:
								handleTodayAttendance_work_fix_version_0(attendances);
								break;
							case 1:
								handleTodayAttendance_work_fix_version_1(attendances);
								break;
							default:
								break;
						}
						break;
					case 1:
						// no duty today: nothing to refresh
						return;
					case 2:
						handleTodayAttendance_free(attendances);
						break;
					default:
						break;
				}
				break;
			case 2:
				handleTodayAttendance_outside(attendances);
				break;
			default:
				break;
		}
		updateView();
	}

	private void handleCustomDuty(WwAttendance.CheckFreeNextScheduleData nextScheduleData) {
		WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "start");

		mData.nextScheduleData = nextScheduleData;

		// A null schedule means there is nothing left to check in for today. A scheduleId of 0 or
		// below marks a rest schedule. Only a positive scheduleId updates the timeline and
		// check-in type and starts the exception check.
		if (mData.nextScheduleData == null) {
			WwLog.d(LOG_TAG, WwLog.ClassMethodName(), "nextScheduleData is null");
			mData.isTodayCheckInFinished = true;
		} else {
			if (mData.nextScheduleData.scheduleId > 0) {
				mData.mTimelineId = mData.nextScheduleData.timelineId;
				mData.currentCheckInType = mData.nextScheduleData.type;

				// Only types 6 and 7 carry a target time. For any other type, both timestamps keep
				// their earlier values and isTodayCheckInFinished is left unchanged.
				switch (mData.currentCheckInType) {
					case 6:
						mData.isTodayCheckInFinished = false;
						// nextCheckinTime is in seconds. The 1000L literal makes the product a
						// long, so a value such as 1,700,000,000 s becomes 1,700,000,000,000 ms
						// without int overflow.
						mData.correctCheckInTimestamp = nextScheduleData.nextCheckinTime * 1000L;
						break;
					case 7:
						mData.isTodayCheckInFinished = false;
						mData.workOffTimestamp = nextScheduleData.nextCheckinTime * 1000L;
						break;
					default:
						break;
				}

				mReqCheckException.start();
			} else {
				mData.isScheduleRelax = true;
			}
		}

		WwLog.d(LOG_TAG, WwLog.ClassMethodName(), "mTimelineId", mData.mTimelineId, " mData.currentCheckInType", Attendances.ToString.toString_CheckInType(mData.currentCheckInType));
		updateView();
	}

	private long getTodayStartTime() {
		// The day start is taken from server time, not the device clock. It is formatted to
		// midnight of the same day and parsed back to a timestamp.
		String startTimeS = StringUtil.timestamp2string("yyyy-MM-dd 00:00:00", AttendanceEngine.getInstance().getCurrentServerTime());
		return StringUtil.string2timestamp(startTimeS);
	}

	// RequestLocationSession.OnLocationCallback
	@Override
	public void onRequestLocationStatus(int status) {
		// Status 1 means locating has started and status 2 means it timed out. Any other status is
		// ignored.
		switch (status) {
			case 1:
				mData.isRequestLocationTimeOut = false;
				if (mAnimations.requestLocationAnimatorSet != null) {
					mAnimations.requestLocationAnimatorSet.start();
				}
				break;
			case 2:
				mData.isRequestLocationTimeOut = true;
				updateView();
				break;
			default:
				break;
		}
	}

	// RequestLocationSession.OnLocationCallback
	@Override
	public void onLocationResult(TencentLocation location, int error, String reason) {
		WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "start error:", error, "reason:", reason, Attendances.ToString.toString_TencentLocation(location));

		// The mock switch replaces any real fix with a failure before anything reads it, so both
		// the failure path and the UI can be exercised.
		if (Attendances.Switch.MockLocateFailure.IsEnabled) {
			error = 999;
			location = null;
		}

		// The locating animation is ended before branching, so it stops on success and on failure
		// alike.
		if (mAnimations.requestLocationAnimatorSet != null) {
			mAnimations.requestLocationAnimatorSet.end();
		}

		// Accuracy is recorded whenever a location object arrives, even if error is non-zero.
		if (location != null) {
			mData.lastAccuracy = location.getAccuracy();
		}
		if (error == 0) {
			LocationListManager.LocationDataItem currentLocation = LocationListManager.LocationDataItem.newInstance(location);
			WwLog.i(LOG_TAG, WwLog.ClassMethodName(), LocationListManager.LocationDataItem.toString(currentLocation));

			// elapsedRealtime is monotonic and in ms. It is set only on a successful fix and is
			// the base for the reuse window in allowNoReqLocationWhenCreateAttendance.
			mData.recentLocationTime = SystemClock.elapsedRealtime();

			// The first fix is always taken as it is. Later fixes replace it only after moving
			// more than the threshold returned by computeGeoDistance: 50 in mode 1, 300 in other
			// modes.
			if (mData.currentLocation == null) {
				mData.currentLocation = currentLocation;
			} else if (mData.param.mode != 1) {
				currentLocation = adjustLocation(mData.currentLocation, currentLocation, 300.0);
				mData.currentLocation = currentLocation;
			} else {
				currentLocation = adjustLocation(mData.currentLocation, currentLocation, 50f);
				mData.currentLocation = currentLocation;
			}

			if (mTencentMap != null) {
				mTencentMap.setCenter(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
				mTencentMap.setZoom(15);
			}

			// In mode 1, every successful fix starts the exception check, not only fixes that
			// follow a button click. This is skipped right after a finished check-in.
			if (mData.param.mode == 1) {
				if (!mData.isCheckInFinishedJustNow) {
					mReqCheckException.start();
				}
			}
		} else {
			StatisticsUtil.addCommonRecordByVid(78502610, "position_fail", 1);
			// Clearing the fix makes the next check-in request a new location instead of reusing a
			// stale one.
			mData.currentLocation = null;
			// The failure dialog appears only when GPS permission is missing. Other failures are
			// reported only through the view refresh.
			if (!LocationHelper.hasGPSPermission()) {
				DialogUtil.showCommonDialog(
						getActivity(),
						getString(R.string.attendance_locate_failure),
						getString(R.string.attendance_locate_failure_dialog_content),
						getString(R.string.common_ok), null);
			}

			// A pending click is dropped, so a later successful fix does not go on to create an
			// attendance by itself.
			if (mData.isCheckInButtonClicked) {
				mData.isCheckInButtonClicked = false;
			}
		}

		updateView();
	}

	/**
	 * This returns the earlier fix unless the new one is farther than maxDistance. A null earlier
	 * fix, or one with a blank name or address, also yields the new fix, so address text is filled
	 * in.
	 */
	private LocationListManager.LocationDataItem adjustLocation(LocationListManager.LocationDataItem prevLocation,
																LocationListManager.LocationDataItem nextLocaition,
																double maxDistance) {
		if (prevLocation == null) {
			WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "first location");
			return nextLocaition;
		}
		double distance = GeographyUtil.computeGeoDistance(nextLocaition.getLatitude(), nextLocaition.getLongitude(),
				prevLocation.getLatitude(), prevLocation.getLongitude());
		WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "distance:", distance, "Max Distance:", maxDistance);

		if (distance > maxDistance) {
			WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "exceed maxDistance, use new location");
			return nextLocaition;
		}

		WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "not exceed maxDistance, use old location");
		// A name or address made only of spaces counts as blank here.
		if (prevLocation.getName().trim().equals("") || prevLocation.getAddress().trim().equals("")) {
			return nextLocaition;
		}
		return prevLocation;
	}

	private void handleCheckInButtonClick(boolean hasException){
		WwLog.i(LOG_TAG, WwLog.ClassMethodName(),"hasException:", hasException);

		// hasException only adds a statistic. Modes 1 and 2 both create the attendance the same
		// way, and other modes do nothing.
		if (hasException){
			StatisticsUtil.addCommonRecordByVid(78502610, "abnormal_attendance", 1);
		}

		WwLog.d(LOG_TAG, "param.mode:", mData.param.mode);

		switch (mData.param.mode) {
			case 1:
				requestCreateAttendance();
				break;
			case 2:
				requestCreateAttendance();
				break;
			default:
				break;
		}
	}

	/**
	 * 用在外勤模式，无异常时点击激活打卡按钮
	 */
	private void handleCheckInButtonClick(){
		handleCheckInButtonClick(false);
	}

	/**
	 * 执行上班流程,先请求定位
	 */
	private void doWorkCheckInClicked(){
		mData.isCheckInButtonClicked = true;
		requestSelfLocation();
		updateView();
	}

	/**
	 * 如果上一次定位成功、定位无异常，并且距离上次定位不超过30毫秒
	 */
	private boolean allowNoReqLocationWhenCreateAttendance() {
		return isLocateSuccess() && !mData.isLocationException &&
				SystemClock.elapsedRealtime() - mData.recentLocationTime <= 30L;
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_tips:
                StatisticsUtil.addCommonRecordByVid(78502254, "app_guide_bannerclick", 1);
                boolean isNetworkConnected = NetworkUtil.isNetworkConnected();
                if (!isNetworkConnected) {
                    DialogUtil.showCommonDialog(getActivity(), null, WwUtil.getString(R.string.attendance_guider_no_network), WwUtil.getString(R.string.attendance_guider_i_know), null);
                    break;
                }
                // 发送体验请求，成功后打开引导会话
                WorkflowApplyService.getService().SendAppDemoExperience(3, new SendAppDemoExperienceCallback() {
                    @Override
                    public void onResult(boolean isGuiderSuccess) {
                        WwLog.i(LOG_TAG, WwLog.ClassMethodName(),
                                "isSucc", isGuiderSuccess,
                                "isDelayTipShow", mData.isDelayTipShow);

                        mData.isGuiderSuccess = isGuiderSuccess;

                        // This callback races the 3 s timer posted below. If the timeout tip has
                        // already been shown, a late success only records the flag and refreshes
                        // the view; it does not open the conversation.
                        if (!mData.isDelayTipShow && isGuiderSuccess) {
                            //到这里代表发送体验请求成功
                            WorkflowEngine.getInstance().SetAppDemoExperienceFlag(3, 1);

                            StatisticsUtil.addCommonRecordByVid(78502254, "app_guide_nowclick", 1);

                            ConversationItem item = ConversationEngine.getInstance().getConversationItemByRemoteId(10011L);
                            if (item == null) {
                                ConversationEngine.createSpecialConversation(3,
                                        10011L,
                                        new ConversationEngineDefine.IConversationCreateCallBack() {
                                            @Override
                                            public void onCreateConverResult(int errCode, final long conversationLocalId) {
                                                MessageListActivity.startActivityByConversation(conversationLocalId, false);
                                            }
                                        });
                            } else {
                                MessageListActivity.startActivityByConversation(item.getLocalId(), false);
                            }
                        }

                        updateView();
                    }
                });

                //三秒后仍未收到成功结果则提示异常
                mViewHolder.guider.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "postDelayed.run isGuiderSuccess", mData.isGuiderSuccess);
                        // isGuiderSuccess is set only by the request callback. If that callback
                        // has not reported success within 3000 ms, the no-network tip is shown and
                        // isDelayTipShow blocks the late navigation above.
                        if (!mData.isGuiderSuccess) {
                            mData.isDelayTipShow = true;
                            DialogUtil.showCommonDialog(getActivity(), null, WwUtil.getString(R.string.attendance_guider_no_network), WwUtil.getString(R.string.attendance_guider_i_know), null);
                        }
                    }
                }, 3000L);

                break;
            case R.id.check_in_btn:
                WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "click check-in-button");
                reportFastCheckInBtnClick();

                if (mData.param.isUpdateCheckIn) {
                    StatisticsUtil.addCommonRecordByVid(78502610, "checkin_time_update", 1);
                }

				// Without a network, only the info dialog is shown and the click ends here, before
				// any statistic or check-in step below.
				boolean hasNetwork = isNetworkAvailable();
				if (!hasNetwork) {
					AttendanceCheckInInfoDialog dialog = new AttendanceCheckInInfoDialog(getActivity(), 2, 0L, null);
					// Dialog.show can throw when the activity window is gone. The exception is
					// logged and the click still ends.
					try {
						dialog.show();
					} catch (Exception e) {
						WwLog.i(LOG_TAG, WwLog.ClassMethodName(), e);
					}
                    return;
                }
                if (mData.param.mode == 1) {
                    WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "from:", mData.param.from);
                    switch (mData.param.from) {
                        case 1:
                            StatisticsUtil.addCommonRecordByVid(78502610, "signin_push", 1);
                            break;
                        case 2:
                            StatisticsUtil.addCommonRecordByVid(78502610, "signin_card", 1);
                            break;
                        case 3:
                            StatisticsUtil.addCommonRecordByVid(78502610, "signin_table", 1);
                            break;
                        case 4:
                            StatisticsUtil.addCommonRecordByVid(78502610, "signin_attendance_setting", 1);
                            break;
                        default:
                            break;
                    }

					// For types 2, 7 and 5, the auto work-off choice is saved whether it is true
					// or false. No-disturb mode and relax start only when it is true.
					if ((mData.currentCheckInType == 2)
							|| (mData.currentCheckInType == 7)
							|| (mData.currentCheckInType == 5)) {
						ConfigFactory.setWorkOffStateInAttendanceByGid(mData.isAutoWorkOffCheck);
						if (mData.isAutoWorkOffCheck) {
							SettingEngine.setGoHomeNoDisturbMode(mData.isAutoWorkOffCheck);
							startRelax();
							StatisticsUtil.addCommonRecordByVid(78502555, "push_budaka", 1);
						}
					}

					// Fast check-in goes straight to the exception check without a new location. A
					// normal check-in reuses the last fix only within the reuse window. Otherwise
					// it requests a location, and onLocationResult then starts the check.
					boolean isFast = mData.param.isFastCheckIn;
					if (isFast) {
						mData.isCheckInButtonClicked = true;
						mReqCheckException.start();
					} else {
						AttendancePerformance.startClickBtn_checkException();
						AttendancePerformance.startClickButton_CreateAttendance();
						if (allowNoReqLocationWhenCreateAttendance()) {
							WwLog.i(LOG_TAG, WwLog.ClassMethodName(), "no request location create check in");
							mData.isCheckInButtonClicked = true;
							mReqCheckException.start();
						} else {
							doWorkCheckInClicked();
						}
					}
				} else {
					StatisticsUtil.addCommonRecordByVid(78502610, "out_attendance", 1);
					handleCheckInButtonClick();
				}
				break;
			case R.id.update_check_in_time: {
				AttendanceUpdateActivity.Param param = new AttendanceUpdateActivity.Param();
				param.checkinData = mData.lastOffDutyCheckInData;
				Intent intent = AttendanceUpdateActivity.obtainIntent(getActivity(), param);
				startActivity(intent);
				break;
			}
			case R.id.add_auto_notify_people_btn: {
				mData.enableResumeRefresh = false;

				SelectFactory.Param praram = new SelectFactory.Param();
				praram.scene = 124;
				praram.isMultiSelect = true;
				praram.isConfirmBarAlwaysVisible = true;
				praram.isConfirmBtnAlwaysEnabled = true;
				praram.filterType = 64;
				praram.exceedLimitText = WwUtil.getString(R.string.work_log_edit_cc_len_limit_max);
				ContactItem[] initContacts;
				// Existing notify people are preselected in the picker. A null or empty list opens
				// it with no preselection.
				if (mData.autoNotifyPeople != null && mData.autoNotifyPeople.size() > 0) {
					initContacts = new ContactItem[mData.autoNotifyPeople.size()];
					long[] initContactIdList = new long[mData.autoNotifyPeople.size()];

					for (int i = 0; i < mData.autoNotifyPeople.size(); i++) {
						initContacts[i] = new ContactItem(1, mData.autoNotifyPeople.get(i), false);
						initContactIdList[i] = mData.autoNotifyPeople.get(i).getRemoteId();
					}
					praram.selectedContacts = initContacts;
				}

				startActivityForResult(SelectFactory.obtainIntent(getActivity(), praram), 7);
				break;
			}
			case R.id.add_comment_btn: {
                mData.enableResumeRefresh = false;
                AttendanceModifyActivity.Param param = new AttendanceModifyActivity.Param();
                param.type = 2;
                startActivityForResult(AttendanceModifyActivity.obtainIntent(getActivity(), param), 5);
                break;
            }
            // This uses request code 5, the same as add_comment_btn, but it pre-fills the current
            // comment and images.
            case R.id.comment_and_image_container: {
                mData.enableResumeRefresh = false;
                AttendanceModifyActivity.Param param = new AttendanceModifyActivity.Param();
                param.type = 2;
                param.comment = mData.comment;
                param.imageListArr = mData.commentImageList;
                startActivityForResult(AttendanceModifyActivity.obtainIntent(getActivity(), param), 5);
                break;
            }
            case R.id.overtime_check_in: {
                AttendanceOvertimeActivity.Param activityParam = new AttendanceOvertimeActivity.Param();
                activityParam.checkInType = mData.overtimeCheckInType;

                Intent intent = AttendanceOvertimeActivity.obtainIntent(getActivity(), activityParam);
                startActivity(intent);
                break;
            }
            case R.id.auto_work_off_checkbox: {
                onClick_AutoWorkOffCheckBox();
                break;
            }

            case R.id.address_title:
                // In mode 2, a successful fix opens the location picker seeded with the current
                // fix, and a failed fix relocates. In mode 1, the click only relocates after a
                // failure or a location or wifi exception; otherwise it records the statistic and
                // stops.
                switch (mData.param.mode) {
                    case 2: {
                        if (isLocateSuccess()) {
                            StatisticsUtil.addCommonRecordByVid(78502610, "modify_location__outattendance", 1);
                            Intent intent = ShareLocationActivity.obtainIntent(getActivity(), 3);
                            if (mData.currentLocation != null) {
                                mData.currentLocation.putDataToIntent(intent);
                            }
                            startActivityForResult(intent, 1);
                        } else {
                            requestSelfLocation();
                            updateView();
                        }
                        break;
                    }
                    case 1: {
                        StatisticsUtil.addCommonRecordByVid(78502610, "relocate_outattendance", 1);

                        if (!isLocateSuccess() || mData.isLocationException || mData.isWifiException) {
                            requestSelfLocation();
                            updateView();
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            case R.id.animation_end_report_reason: {
                //点击上报原因
                AttendanceModifyActivity.Param param = new AttendanceModifyActivity.Param();
                param.type = 3;
                param.checkInData = mData.recentCheckInData;
                param.comment = mData.comment;

                // The check-in photo is appended to the end of the comment images unless it is
                // already there. For example, [a, b] with photo c gives [a, b, c]. A null list
                // gives just [c]. With no photo, the list is passed as it is and may be null.
                if (mData.checkInPhotoPath != null && !mData.checkInPhotoPath.equals("")) {
                    if (mData.commentImageList != null) {
                        boolean contain = false;
                        String[] images = mData.commentImageList;
                        int length = images.length;

                        for (int index = 0; index < length; ++index) {
                            String e = images[index];
                            if (e.equals(mData.checkInPhotoPath)) {
                                contain = true;
                                break;
                            }
                        }

                        if (!contain) {
                            param.imageListArr = new String[mData.commentImageList.length + 1];

                            for (int i = 0; i < mData.commentImageList.length; ++i) {
                                param.imageListArr[i] = mData.commentImageList[i];
                            }

                            param.imageListArr[mData.commentImageList.length] = mData.checkInPhotoPath;
                        } else {
                            // Here the array is shared with mData rather than copied.
                            param.imageListArr = mData.commentImageList;
                        }
                    } else {
                        param.imageListArr = new String[]{mData.checkInPhotoPath};
                    }
                } else {
                    param.imageListArr = mData.commentImageList;
                }

                startActivityForResult(AttendanceModifyActivity.obtainIntent(getActivity(), param), 6);
                break;
            }
            case R.id.animation_end_forward_check_in_result: {
                // 点击发送给同事
                Intent forwardIntent = SelectFactory.obtainSelectForMsgForward(getActivity(), null, null, null);
                startActivityForResult(forwardIntent, 8);
                break;
            }
            default:
                break;
        }
    }

	/**
	 * This records a statistic only for fast check-ins of type LOCAL or PUSH.
	 */
	private void reportFastCheckInBtnClick() {
		if (mData.param.isFastCheckIn) {
			switch (mData.param.fastCheckInType) {
				case LOCAL:
					StatisticsUtil.addCommonRecordByVid(78502610, "attendance_checkin_autozdcheckin", 1);
					break;
				case PUSH:
					StatisticsUtil.addCommonRecordByVid(78502610, "attendance_checkin_autopushcheckin", 1);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * This never returns null. A null or empty list gives an empty array, and the ids keep the
	 * list order.
	 */
	private long[] convert(List<User> users) {
		if (users == null || users.isEmpty()) {
			return new long[0];
		}

		long[] personList = new long[users.size()];
		for (int i = 0; i < users.size(); i++) {
			personList[i] = users.get(i).getRemoteId();
		}

		return personList;
	}
}
