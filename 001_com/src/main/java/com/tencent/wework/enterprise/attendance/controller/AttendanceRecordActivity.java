/*
 * Shows a month calendar of attendance status and, below it, the check-in records of one selected
 * day. onCreate reads the date from the intent, or uses today, and then starts three asynchronous
 * requests: month status, the day's records and the day's schedule. The month result fills a
 * per-day OK/EXCEPTION map, cached by a yyyyMM key. The day result is sorted into an ordered list
 * of wrappers, and the schedule result drives the list header; both are cached by a yyyyMMdd key.
 * Each callback updates the screen only if its date still matches the date held in mData.
 * Selecting a day or month shows cached data at once and then requests fresh data.
 */
package com.tencent.wework.enterprise.attendance.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.veltevio.wxwork.R;
import com.tencent.mail.calendar.model.CalendarDayData;
import com.tencent.mail.calendar.model.MonthStatus;
import com.tencent.mail.calendar.view.CalendarScrollView;
import com.tencent.mail.calendar.view.MonthAdapter;
import com.tencent.mail.calendar.view.TimePicker;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprise.attendance.model.CheckInDataWrapper;
import com.tencent.wework.enterprise.attendance.view.AttendanceRecordHeaderView;
import com.tencent.weworklocal.foundation.callback.IQueryAttendanceRecordsCallBack;
import com.tencent.weworklocal.foundation.logic.AttendanceService;
import com.tencent.weworklocal.foundation.model.Attendance;
import com.tencent.weworklocal.foundation.model.CalendarCheckinDataPairInfo;
import com.tencent.weworklocal.foundation.model.pb.WwAttendance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * mData holds the date on screen and its day data; every request callback compares its own date
 * against mData before touching the calendar, the list or the header.
 */
public class AttendanceRecordActivity extends SuperActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CalendarScrollView.DateActionListener, CalendarScrollView.TimeLineViewListener, TimePicker.OnTimeChangedListener, TopBarView.IOnButtonClickedListener {
	private static final String TAG = "AttendanceRecordActivity";
	private static final String LOG_TAG = "AttendanceRecordActivity:attendance";
	/**
	 * Checked in onActivityResult: a detail screen that returns RESULT_OK makes the shown day's
	 * records load again.
	 */
	private static final int REQUEST_CODE_OPEN_DETAIL = 0x01;
	private ViewHolder mViewHolder = new ViewHolder();
	private Data mData = new Data();
	private LayoutAnimation mAnimation = new LayoutAnimation();
	private static final long DURING_ANIMATION = 500; // 收齐动画时长ms
	private MonthAdapter mMonthAdapter = null;
	private AttendanceRecordAdapter mRecordAdapter = null;
	/**
	 * Shared engine instance that serves month records and schedule info.
	 */
	private AttendanceEngine mAttendanceEngine = AttendanceEngine.getInstance();
	/**
	 * Holds the only day-record request this activity tracks; startReqAnyDayCheckInRecord cancels
	 * it before replacing it.
	 */
	private ReqAnyDayCheckinRecord mReqAnyDayCheckinRecord = null;

	// 缓存整月的
	private HashMap<Integer, MonthStatus> mMonthCheckInDataCache = new HashMap<>();
	// 缓存整天的，就是滚动列表的数据
	private HashMap<Integer, OneDayCheckInData> mDailyCheckInDataCache2 = new HashMap<>();

	/**
	 * Last height given to the spacer below the calendar; onChangeMonth compares it with the
	 * calendar's month height to decide whether to animate.
	 */
	private int mCurrentEmptyBoxHeight = 0;
	/**
	 * Time of the last handled list tap, used to ignore taps that come within 1000 ms of it.
	 */
	private long mLastItemClickedTime = 0;

	/**
	 * With a null param no extras are set, so parseIntent falls back to today.
	 */
	public static Intent obtainIntent(Context ctx, Param param){
		Intent intent = new Intent();
		intent.setClass(ctx, AttendanceRecordActivity.class);
		if (param != null) {
			intent.putExtra(Param.KEY_YEAR, param.year);
			intent.putExtra(Param.KEY_MONTH, param.month);
			intent.putExtra(Param.KEY_DAY, param.day);
		}
		return intent;
	}

	private void parseIntent() {
		Intent intent = getIntent();
		// A missing extra keeps the -1 default inherited from Param, and any -1 among the three
		// fields replaces all of them with today. For example, "2016-03-05" splits into 2016, 3
		// and 5, because Integer.valueOf drops the leading zero.
		mData.year = intent.getIntExtra(Param.KEY_YEAR, mData.year);
		mData.month = intent.getIntExtra(Param.KEY_MONTH, mData.month);
		mData.day = intent.getIntExtra(Param.KEY_DAY, mData.day);
		if (mData.year == -1 || mData.month == -1 || mData.day == -1) {
			String todayString = StringUtil.timestamp2string("yyyy-MM-dd", System.currentTimeMillis());
			String[] split = todayString.split("-");
			mData.year = Integer.valueOf(split[0]);
			mData.month = Integer.valueOf(split[1]);
			mData.day = Integer.valueOf(split[2]);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WwLog.i(LOG_TAG, "onCreate");

		// The adapter must exist before initUI, which attaches it to the list view.
		mRecordAdapter = new AttendanceRecordAdapter(this);
		setContentView(R.layout.activity_attendance_record);
		initUI();
		// Runs after initUI and before setSelectedDay, so the calendar is created first and then
		// told the parsed date.
		parseIntent();
		// 刷新最近有数据的年月
		mMonthAdapter.setSelectedDay(mData.year, mData.month, mData.day);
		mMonthAdapter.setDirty();
		mMonthAdapter.notifyDataSetChanged();

		// The three requests run independently; their callbacks can arrive in any order.
		requestMonthCheckInRecord(mData.year, mData.month); // 请求当前要展示的月份
		startReqAnyDayCheckInRecord(mData.year, mData.month, mData.day);
		ReqScheduleInfo req = new ReqScheduleInfo();
		req.setParam(mData.year, mData.month, mData.day);
		req.start();

		// Gives the adapter whatever list the current day data holds at this point; a fresh
		// OneDayCheckInData holds null.
		mRecordAdapter.setData(mData.oneDayCheckInData.checkInDataWrapperList);
		mRecordAdapter.notifyDataSetInvalidated();
	}

	private void startReqAnyDayCheckInRecord(int year, int month, int day) {
		// Cancelled before a new request replaces it, so the field tracks at most one day request
		// at a time.
		if (mReqAnyDayCheckinRecord != null) {
			mReqAnyDayCheckinRecord.cancel();
		}
		mReqAnyDayCheckinRecord = new ReqAnyDayCheckinRecord();
		mReqAnyDayCheckinRecord.setParam(year, month, day);
		mReqAnyDayCheckinRecord.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		WwLog.i(LOG_TAG, "onDestroy");
		// Both caches live only as long as this activity.
		mMonthCheckInDataCache.clear();
		mDailyCheckInDataCache2.clear();
	}

	private void initUI() {
		mViewHolder.topBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
		// Only LEFT_BUTTON1 is set up here, as the back button handled in
		// onTopBarViewButtonClicked.
		mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
		mViewHolder.topBarView.setOnButtonClickedListener(this);
		mViewHolder.date = (ConfigurableTextView) findViewById(R.id.date);
		mViewHolder.calendarView = (CalendarScrollView) findViewById(R.id.calendar_scroll_view);
		mMonthAdapter = new MonthAdapter(this);
		mMonthAdapter.setOnItemClickListener(mViewHolder.calendarView);
		mMonthAdapter.setType(3);
		mViewHolder.calendarView.setAdapter(mMonthAdapter);
		mViewHolder.calendarView.setDateActionListener(this);
		mViewHolder.calendarView.setTimeLineViewListener(this);
		mViewHolder.calendarView.setSeletedDayChangeAuto(false);

		mViewHolder.recordListView = (ListView) findViewById(R.id.lv_checkin_list);
		mViewHolder.recordListView.setAdapter(mRecordAdapter);
		mViewHolder.recordListView.setOnItemClickListener(this);

		mViewHolder.emptyBox = findViewById(R.id.empty_box);

		// Created once; updateView removes it from the list and adds it back as needed.
		mViewHolder.headerView = new AttendanceRecordHeaderView(this);
	}

	private void updateView() {
		mViewHolder.date.setText(WwUtil.getString(R.string.attendance_year_month_template, mData.year, mData.month));

		// Removed first so that the addHeaderView call below never adds it twice.
		mViewHolder.recordListView.removeHeaderView(mViewHolder.headerView);

		if (mData.oneDayCheckInData != null) {
			// Only ruleType 2 shows a header; any other value leaves the list without one.
			switch (mData.oneDayCheckInData.ruleType) {
				case 2:

					String content;
					// The text is chosen along two axes: today or another day, and whether a
					// schedule exists. A schedule with scheduleId > 0 shows its name, a
					// non-positive id shows the rest-day text, and a null schedule shows the
					// no-schedule text.
					if (DateUtil.isToday(mData.year, mData.month, mData.day)) { // 当前是当天
						if (mData.oneDayCheckInData.scheduleInfo != null) {
							if (mData.oneDayCheckInData.scheduleInfo.scheduleId > 0) {// 有排班
								// scheduleName is a byte array; new String decodes it with the
								// platform default charset.
								content = getString(R.string.attendance_record_schedule_header_text_template_today, new String(mData.oneDayCheckInData.scheduleInfo.scheduleName));
							} else {
								content = getString(R.string.attendance_record_schedule_header_text_template_relax_today);
							}
						} else {// 排班信息为空
							content = getString(R.string.attendance_record_schedule_header_text_no_schedule_today);
						}
					} else {
						if (mData.oneDayCheckInData.scheduleInfo != null) {
							if (mData.oneDayCheckInData.scheduleInfo.scheduleId > 0) {// 有排班
								content = getString(R.string.attendance_record_schedule_header_text_template, mData.day, new String(mData.oneDayCheckInData.scheduleInfo.scheduleName));
							} else {
								content = getString(R.string.attendance_record_schedule_header_text_template_relax, mData.day);
							}
						} else {// 排班信息为空
							content = getString(R.string.attendance_record_schedule_header_text_no_schedule, mData.day);
						}
					}

					mViewHolder.headerView.setText(content);
					mViewHolder.recordListView.addHeaderView(mViewHolder.headerView);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Builds a MonthStatus with one slot per day of the month. Each visible record marks its day
	 * OK when exceptionType is 0 and EXCEPTION otherwise, and a day that is already EXCEPTION
	 * stays EXCEPTION. So a single exception record marks the day whatever order the records
	 * arrive in.
	 */
	private void requestMonthCheckInRecord(final int year, final int month) {
		WwLog.i(LOG_TAG, "requestMonthCheckInRecord year:", year, "month:", month);
		mAttendanceEngine.requestMonthCheckInRecord(year, month, new IQueryAttendanceRecordsCallBack() {
			@Override
			public void onResult(int ec, Attendance[] attendance, CalendarCheckinDataPairInfo[] pairs, int sour) {
				WwLog.i(LOG_TAG, String.format(Locale.CHINA, "AttendanceRecordActivity.onResult ec: %s sour: %s", ec, sour));
				if (ec == 0) {
					MonthStatus monthStatus = new MonthStatus(year, month);

					// clear month
					for (int i = 0; i < 31; i++) {
						monthStatus.monthStatus[i] = MonthStatus.Status.NONE;
					}

					if (attendance != null) {
						// Clears the day cache on every successful month result that carries an
						// attendance array.
						mDailyCheckInDataCache2.clear();
						for (Attendance obj : attendance) {
							try {
								byte[] info = obj.nativeGetInfo();
								WwAttendance.CheckinData info1 = WwAttendance.CheckinData.parseFrom(info);
								WwLog.i(LOG_TAG, "AttendanceRecordActivity.requestMonthCheckInRecord.onResult ", Attendances.ToString.toString_CheckInData(info1));

								// Records flagged notVisible never affect the calendar.
								if (info1.notVisible) {
									continue;
								}

								int dd;
								if (Attendances.isDutyCheckInType(info1.checkinType)) { // 上下班卡在这里要按照工作日（凌晨4点）来扔进去
									// The shift moves early-morning duty records into the previous
									// day. For example, 02:30 on April 1 becomes 22:30 on March
									// 31, which lands in slot 30 of March and is skipped when
									// April is requested. Records of other types use their own
									// calendar day and have no month check.
									long businessTime = __RealTimeToBusinessTime(info1.checkinTime * 1000L);
									if (Integer.valueOf(StringUtil.timestamp2string("MM", businessTime)) != month) {
										continue;
									}
									// The slot index is zero-based, so day 1 is index 0.
									dd = Integer.valueOf(StringUtil.timestamp2string("dd", businessTime)) - 1;
								} else {
									dd = Integer.valueOf(StringUtil.timestamp2string("dd", info1.checkinTime * 1000L)) - 1;
								}

								if (info1.exceptionType == 0) {
									switch (monthStatus.monthStatus[dd]) {
										case EXCEPTION:
											monthStatus.monthStatus[dd] = MonthStatus.Status.EXCEPTION;
											break;
										case NONE:
										case OK:
											monthStatus.monthStatus[dd] = MonthStatus.Status.OK;
											break;
									}
								} else {
									monthStatus.monthStatus[dd] = MonthStatus.Status.EXCEPTION;
								}
							} catch (Exception e) {
								WwLog.i(LOG_TAG, "onResult ", e);
							}
						}
					}
					// Cached even if the user has moved on; the calendar is repainted only when
					// the result is for the month still on screen.
					mMonthCheckInDataCache.put(__GenerateYearMonthKey(monthStatus.year, monthStatus.month), monthStatus);
					if (mData.year == year && mData.month == month) {
						mMonthAdapter.setStatus(monthStatus);
						mMonthAdapter.setDirty();
						mMonthAdapter.notifyDataSetChanged();
					}
				} else {
					// On error the calendar keeps its current status and only a statistic with the
					// error code is recorded.
					StatisticsUtil.addCommonRecordByVid(78502376, "attendance_checkin_errorcode", ec);
				}
			}
		});
	}

	/**
	 * Queries a window of one day in Unix seconds, from the parsed start of the date to 86399
	 * seconds later, inclusive. The date string is not zero-padded, for example "2016-3-5".
	 */
	private void requestAnyDayCheckinRecords(int year, int month, int day, IQueryAttendanceRecordsCallBack cb) {
		String date = year + "-" + month + "-" + day;
		long d = StringUtil.string2timestamp(date);
		int unixTimeStart = (int) (d / 1000);
		int unixTimeEnd = unixTimeStart + 60 * 60 * 24 - 1;
		AttendanceService.getService().QueryAttendanceRecordDetail(unixTimeStart, unixTimeEnd, cb);
	}

	private void handleAnyDayCheckinRecords(int year, int month, int day, Attendance[] attendance,
	                                        CalendarCheckinDataPairInfo[] pairs) {
		WwLog.i(LOG_TAG, "handleAnyDayCheckinRecords attendance:", attendance == null ? "null" : attendance.length, "pairs:", pairs == null ? "null" : pairs.length);
		WwLog.i(LOG_TAG, "handleAnyDayCheckinRecords date:", year, month, day);

		// Records flagged notVisible are dropped during parsing; a parse failure skips only that
		// record.
		ArrayList<WwAttendance.CheckinData> checkinDatas = new ArrayList<>();
		List<WwAttendance.CalendarCheckinDataPair> checkinDataPairs = new ArrayList<>();

		if (attendance != null) {
			for (Attendance obj : attendance) {
				try {
					WwAttendance.CheckinData info = WwAttendance.CheckinData.parseFrom(obj.nativeGetInfo());
					if (!info.notVisible) {
						checkinDatas.add(info);
					}
				} catch (Exception e) {
					WwLog.i(LOG_TAG, "handleAnyDayCheckinRecords ", e);
				}
			}
		}

		if (pairs != null) {
			for (CalendarCheckinDataPairInfo obj : pairs) {
				try {
					WwAttendance.CalendarCheckinDataPair info = WwAttendance.CalendarCheckinDataPair.parseFrom(obj.nativeGetInfo());
					checkinDataPairs.add(info);
				} catch (InvalidProtocolBufferNanoException e) {
					WwLog.i(LOG_TAG, "handleAnyDayCheckinRecords ", e);
				}
			}
		}

		// The ordered list is stored in the current day data first; only the adapter refresh below
		// depends on the date still matching.
		mData.oneDayCheckInData.checkInDataWrapperList = parseData(checkinDatas, checkinDataPairs);

		if (isSameDay(year, month, day, mData.year, mData.month, mData.day)) {
			WwLog.i(LOG_TAG, "handleAnyDayCheckinRecords isSameDay true, update list");
			mRecordAdapter.setData(mData.oneDayCheckInData.checkInDataWrapperList);
			mRecordAdapter.notifyDataSetInvalidated();
		} else {
			WwLog.i(LOG_TAG, "handleAnyDayCheckinRecords isSameDay false, don't update list");
		}

		// A preliminary key comes from the first record's own time; the entry is then stored under
		// the requested date. Duty records use the 04:00 business day, giving for example 20160305.
		// Key 0 means there were no usable records, and nothing is cached.
		int key = 0;

		if (checkinDatas.size() != 0) {
			long businessTime;
			WwAttendance.CheckinData info = checkinDatas.get(0);
			if (Attendances.isDutyCheckInType(info.checkinType)) { // 上下班卡在这里要按照工作日（凌晨4点）来扔进去
				businessTime = __RealTimeToBusinessTime(info.checkinTime * 1000L);
				key = __GenerateYearMonthDayKey(businessTime);
			} else {
				businessTime = info.checkinTime * 1000L;
				key = __GenerateYearMonthDayKey(businessTime);
			}
		} else if (checkinDataPairs.size() != 0) {
			WwAttendance.CheckinData onData = checkinDataPairs.get(0).onData;
			if (onData != null) {
				long businessTime = __RealTimeToBusinessTime(onData.checkinTime * 1000L);
				key = __GenerateYearMonthDayKey(businessTime);
			}
		}

		// An existing cache entry is reused so that the schedule fields already set by
		// ReqScheduleInfo survive; only its wrapper list is replaced.
		if (key != 0) {
			key = __GenerateYearMonthDayKey(year, month, day);
			WwLog.i(LOG_TAG, "handleAnyDayCheckinRecords generated cache key:", key);
			OneDayCheckInData data = mDailyCheckInDataCache2.get(key);
			if (data == null) {
				WwLog.i(LOG_TAG, "handleAnyDayCheckinRecords key:", key, "current cache is empty, new a empty data");
				data = new OneDayCheckInData();
			} else {
				WwLog.i(LOG_TAG, "handleAnyDayCheckinRecords key:", key, "current cache is not empty");
			}
			OneDayCheckInData one = mData.oneDayCheckInData;
			data.checkInDataWrapperList = one.checkInDataWrapperList;
			mDailyCheckInDataCache2.put(key, data);
		} else {
			WwLog.i(LOG_TAG, "handleAnyDayCheckinRecords generated key was 0, don't add in cache");
		}
	}

	/**
	 * Builds the list the adapter shows. Wrapper type 0 holds fixed duty records, type 1 the
	 * separator, type 4 free records, type 2 the footer, and type 3 the empty state. For example,
	 * two pairs with on and off records plus one free record give on, off, on, off, separator,
	 * free, footer: seven items. The result is never empty.
	 */
	private List<CheckInDataWrapper> parseData(List<WwAttendance.CheckinData> checkinDatas, List<WwAttendance.CalendarCheckinDataPair> checkinDataPairs) {
		// 固定排班（上下班）

		List<CheckInDataWrapper> fixedCheckInList = new ArrayList<>();

		if (checkinDataPairs != null) {
			for (WwAttendance.CalendarCheckinDataPair pair : checkinDataPairs) {

				// 没有上班卡或者是自由打卡的整组跳过
				if (pair.onData == null || pair.onData.checkinType == 3) {
					continue;
				}

				if (pair.onData != null) {
					CheckInDataWrapper wrapper = CheckInDataWrapper.newInstance(0, pair.onData, pair.onWorktime);
					StringUtil.timestamp2string("HH:mm", wrapper.correctCheckInTime * 1000L);
					fixedCheckInList.add(wrapper);
				}

				if (pair.offData != null) {
					CheckInDataWrapper wrapper = CheckInDataWrapper.newInstance(0, pair.offData, pair.offWorktime);
					StringUtil.timestamp2string("HH:mm", wrapper.correctCheckInTime * 1000L);
					fixedCheckInList.add(wrapper);
				}

			}
		}

		Collections.sort(fixedCheckInList, new Comparator<CheckInDataWrapper>() {
			@Override
			public int compare(CheckInDataWrapper lhs, CheckInDataWrapper rhs) {
				// Fixed records sort by correctCheckInTime and free-type records by their actual
				// checkinTime, both in seconds, in ascending order.
				int lhsTime = Attendances.isFreeCheckInType(lhs.checkInData.checkinType) ? lhs.checkInData.checkinTime : lhs.correctCheckInTime;
				int rhsTime = Attendances.isFreeCheckInType(rhs.checkInData.checkinType) ? rhs.checkInData.checkinTime : rhs.correctCheckInTime;
				return lhsTime - rhsTime;
			}
		});

		// 自由排班

		List<WwAttendance.CheckinData> freeCheckinDatas = new ArrayList<>();
		if (checkinDatas != null) {
			for (WwAttendance.CheckinData checkinData : checkinDatas) {
				// Free records come only from the plain record list, never from the pairs.
				if (checkinData.checkinType == 3) {
					freeCheckinDatas.add(checkinData);
				}
			}
		}

		Collections.sort(freeCheckinDatas, new Comparator<WwAttendance.CheckinData>() {
			@Override
			public int compare(WwAttendance.CheckinData lhs, WwAttendance.CheckinData rhs) {
				return lhs.checkinTime - rhs.checkinTime;
			}
		});

		List<CheckInDataWrapper> dataWrapperList = new ArrayList<>();

		// 固定排班在上
		for (CheckInDataWrapper checkInDataWrapper : fixedCheckInList) {
			dataWrapperList.add(checkInDataWrapper);
		}

		// 固定排班和自由排班都有时，中间放置分隔头
		if (!freeCheckinDatas.isEmpty() && dataWrapperList.size() > 0) {
			dataWrapperList.add(CheckInDataWrapper.newInstance(1, null, 0));
		}

		// 自由排班在下
		for (WwAttendance.CheckinData checkInData : freeCheckinDatas) {
			CheckInDataWrapper checkInDataWrapper = CheckInDataWrapper.newInstance(4, checkInData, 0);
			dataWrapperList.add(checkInDataWrapper);
		}

		// Any non-empty list gets a footer, while an empty one gets the single empty-state item
		// below.
		if (dataWrapperList.size() > 0) {
			// 列表尾部
			dataWrapperList.add(CheckInDataWrapper.newInstance(2, null, 0));
		}

		if (dataWrapperList.size() == 0) {
			// 空状态
			dataWrapperList.add(CheckInDataWrapper.newInstance(3, null, 0));
		}
		return dataWrapperList;
	}

	// BT
	@Override
	public void onTopBarViewButtonClicked(View topBar, int which) {
		// LEFT_BUTTON1 closes the screen.
		switch (which) {
			case TopBarView.ButtonID.LEFT_BUTTON2:
				mViewHolder.calendarView.snapToTodayScreen();
				break;
			case TopBarView.ButtonID.LEFT_BUTTON1:
				finish();
				break;
		}
	}

	// DateAction
	@Override
	public void onDayViewDoubleClick(int year, int month, CalendarDayData day, View view) {
	}

	@Override
	public void onLongClickDate(CalendarDayData day, View view) {
	}

	/**
	 * Switches the shown day. If the cache has an entry, that same object becomes
	 * mData.oneDayCheckInData, so later results written into mData also reach the cache. Without
	 * an entry the list is cleared. Either way the day records and the schedule are requested
	 * again, and the header is rebuilt at once from whatever is known.
	 */
	@Override
	public void onSelectDate(int year, int month, CalendarDayData day, View view) {
		WwLog.i(LOG_TAG, "onSelectDate",
				Attendances.ToString.toString_YearMonthDay(year, month, day.getDay()));
		mData.year = year;
		mData.month = month;
		mData.day = day.getDay();
		String todayString = StringUtil.timestamp2string("yyyy-MM-dd", System.currentTimeMillis());
		String[] dates = todayString.split("-");
		// Taps on any day other than today are counted as a statistic.
		if (Integer.valueOf(dates[0]) != mData.year
				|| Integer.valueOf(dates[1]) != mData.month
				|| Integer.valueOf(dates[2]) != mData.day) {
			StatisticsUtil.addCommonRecordByVid(78502610, "check_data_notoday", 1);
		}
		// For example, 2016, 3, 5 gives the key 20160305.
		int key = __GenerateYearMonthDayKey(year, month, day.getDay());

		OneDayCheckInData data = mDailyCheckInDataCache2.get(key);
		if (data == null) {
			WwLog.i(LOG_TAG, "onSelectDate", key, "data from cache is null");
			mData.oneDayCheckInData = new OneDayCheckInData();
			mRecordAdapter.setData(null);
		} else {
			WwLog.i(LOG_TAG, "onSelectDate", key, "data from cache is not null");
			mData.oneDayCheckInData = data;
			mRecordAdapter.setData(mData.oneDayCheckInData.checkInDataWrapperList);
		}

		mRecordAdapter.notifyDataSetInvalidated();

		startReqAnyDayCheckInRecord(year, month, day.getDay());
		ReqScheduleInfo req = new ReqScheduleInfo();
		req.setParam(mData.year, mData.month, mData.day);
		req.start();

		updateView();
	}

	@Override
	public void onChangeMonth(final int month, final int year) {
		WwLog.i(LOG_TAG, "onChangeMonth month:", month, "year:", year, "height:", mViewHolder.calendarView.getCurrentMonthHeight());
		StatisticsUtil.addCommonRecordByVid(78502610, "slide_month_view", 1);
		mData.year = year;
		mData.month = month;
		// Animates the spacer only when the new month's grid height differs from the spacer's
		// current height.
		if (mViewHolder.calendarView.getCurrentMonthHeight() != mCurrentEmptyBoxHeight) {
			__AnimationLayout();
		}
		updateView();
		MonthStatus oneMonthCache = mMonthCheckInDataCache.get(__GenerateYearMonthKey(year, month));
		// May pass null when this month has not been loaded yet; the request below refills it.
		mMonthAdapter.setStatus(oneMonthCache);
		mMonthAdapter.setDirty();
		mMonthAdapter.notifyDataSetChanged();
		requestMonthCheckInRecord(year, month);
	}

	@Override
	public void notifyAnimation(int tag) {

	}

	@Override
	public void notifyAnimation(int tag, float factor) {

	}

	private int __GenerateYearMonthKey(int year, int month) {
		// For example, 2016 and 3 give 201603.
		return Integer.parseInt(String.format("%04d%02d", year, month));
	}

	private int __GenerateYearMonthDayKey(int year, int month, int day) {
		return Integer.parseInt(String.format("%04d%02d%02d", year, month, day));
	}

	private int __GenerateYearMonthDayKey(long millis) {
		// Same key layout as the three-argument form, but taken from a millisecond timestamp.
		return Integer.parseInt(StringUtil.timestamp2string("yyyyMMdd", millis));
	}

	// TimePicker
	@Override
	public void onTimeChanged(TimePicker view, int hour, int minute) {
		WwLog.i(LOG_TAG, "onTimeChanged");
	}

	// onClick
	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		WwLog.i(LOG_TAG, "onItemClick position:", position);
		int index = position - mViewHolder.recordListView.getHeaderViewsCount();

		if (index < 0) {
			return;
		}

		// A tap within 1000 ms of the last handled tap does nothing except restart that window
		// below.
		if (mLastItemClickedTime != 0 && (System.currentTimeMillis() - mLastItemClickedTime) <= 1000) {

		} else {
			CheckInDataWrapper checkInDataWrapper = mData.oneDayCheckInData.checkInDataWrapperList.get(index);

			// Only fixed (0) and free (4) records open details. A tap on the separator returns
			// without restarting the window; footer and empty-state taps restart it.
			switch (checkInDataWrapper.type) {
				case 0: // 固定的
					break;
				case 4: // 自由的
					break;
				case 1: // header
					return;
				default:
					mLastItemClickedTime = System.currentTimeMillis();
					return;
			}

			// Records whose dutyCheckInType is 2 never open details.
			if (checkInDataWrapper.dutyCheckInType == 2) {
				return;
			}

			AttendanceRecordDetailActivity.Param param = new AttendanceRecordDetailActivity.Param();
			param.checkinData = checkInDataWrapper.checkInData;
			startActivityForResult(AttendanceRecordDetailActivity.obtainIntent(this, param), REQUEST_CODE_OPEN_DETAIL);
			StatisticsUtil.addCommonRecordByVid(78502610, "check_attendance_detalis", 1);
		}
		mLastItemClickedTime = System.currentTimeMillis();
	}

	// result
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE_OPEN_DETAIL && resultCode == RESULT_OK) {
			startReqAnyDayCheckInRecord(mData.year, mData.month, mData.day);
		}
	}

	/**
	 * Sizes the spacer to the calendar's current month height and sets the baseline that
	 * onChangeMonth compares against.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ViewGroup.LayoutParams layoutParams = mViewHolder.emptyBox.getLayoutParams();
		layoutParams.height = mViewHolder.calendarView.getCurrentMonthHeight();
		mViewHolder.emptyBox.setLayoutParams(layoutParams);
		mCurrentEmptyBoxHeight = mViewHolder.calendarView.getCurrentMonthHeight();
	}

	/**
	 * Resizes the spacer linearly. The start height is captured on the frame where
	 * interpolatedTime is 0, and each frame sets the height to start + delta × time. For example,
	 * start 600 and delta −100 give 550 at 0.5 and 500 at 1.
	 */
	class LayoutAnimation extends Animation {

		private float deltaHeight = 0;
		private int initHeight = 0;
		private ViewGroup.LayoutParams lp = null;

		private LayoutAnimation() {
		}

		public void setDeltaHeight(float height) {
			deltaHeight = height;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// lp and initHeight are set only on the first frame, so later frames grow from the
			// same starting height.
			if (interpolatedTime == 0f) {
				ViewGroup.LayoutParams params = mViewHolder.emptyBox.getLayoutParams();
				lp = params;
				initHeight = params.height;
			}
			lp.height = (int) (initHeight + (deltaHeight * interpolatedTime));
			// Kept in step with each frame, so a month change during the animation measures from
			// the height reached so far.
			mCurrentEmptyBoxHeight = lp.height;
			mViewHolder.emptyBox.setLayoutParams(lp);
		}
	}

	private void __AnimationLayout() {
		WwLog.i(LOG_TAG, "__AnimationLayout month height:", mViewHolder.calendarView.getCurrentMonthHeight(), "height:", mCurrentEmptyBoxHeight);
		mAnimation.setDuration(DURING_ANIMATION);
		// The delta is the target height minus the current one, so the animation ends exactly at
		// the calendar's month height.
		mAnimation.setDeltaHeight(mViewHolder.calendarView.getCurrentMonthHeight() - mCurrentEmptyBoxHeight);
		mViewHolder.emptyBox.startAnimation(mAnimation);
	}

	// 工作日从凌晨4点开始，减去4小时
	private long __RealTimeToBusinessTime(long realTimeInMillis) {
		// For example, 03:59 on the 6th maps to 23:59 on the 5th, while 04:00 stays on the 6th.
		return realTimeInMillis - 14400000L;
	}

	private boolean isSameDay(int y1, int m1, int d1, int y2, int m2, int d2) {
		return y1 == y2 && m1 == m2 && d1 == d2;
	}

	/**
	 * A value of -1 means unset; parseIntent replaces any unset field with today.
	 */
	public static class Param {
		public int year = -1;
		public int month = -1;
		public int day = -1;

		private static final String KEY_YEAR = "key_year";
		private static final String KEY_MONTH = "key_month";
		private static final String KEY_DAY = "key_day";
	}

	/**
	 * ruleType starts at 1, so no header shows until a schedule result sets it to 2.
	 */
	public static final class OneDayCheckInData {
		List<CheckInDataWrapper> checkInDataWrapperList = null;

		int ruleType = 1;

		WwAttendance.ScheduleInfo scheduleInfo = null;
	}

	class ViewHolder {
		TopBarView topBarView;
		ConfigurableTextView date;
		CalendarScrollView calendarView;
		ListView recordListView;
		View emptyBox;

		AttendanceRecordHeaderView headerView;

		private ViewHolder() {
		}
	}

	/**
	 * Inherits the -1 defaults, so the date stays unset until parseIntent runs.
	 */
	static final class Data extends Param {
		OneDayCheckInData oneDayCheckInData = new OneDayCheckInData();

		private Data() {

		}
	}

	/**
	 * Fetches the rule type and schedule of one day. The result is written both into the current
	 * day data and into the cache entry for the requested date; only the header refresh depends on
	 * the date matching.
	 */
	class ReqScheduleInfo extends AbsReq implements AttendanceEngine.IRequestScheduleInfoCallBack {
		private int mYear = 2016, mMonth = 1, mDay = 1;

		private ReqScheduleInfo() {
		}

		public void setParam(int year, int month, int day) {
			mYear = year;
			mMonth = month;
			mDay = day;
		}

		@Override
		protected void work() {
			Time t = new Time();
			// android.text.format.Time uses zero-based months, hence mMonth - 1.
			t.set(mDay, mMonth - 1, mYear);
			WwLog.i(LOG_TAG, "ReqScheduleInfo.work 开始请求排班信息... ", mYear, mMonth, mDay);
			AttendanceEngine.requestScheduleInfo(t, this);
		}

		@Override
		public void onResult(int ec, int ruleType, WwAttendance.ScheduleInfo scheduleInfo) {
			end();
			WwLog.i(LOG_TAG, "ReqScheduleInfo.onResult:",
					Attendances.ToString.toString_YearMonthDay(mYear, mMonth, mDay),
					" errorCode:", ec, " ruleType:", ruleType, " scheduleInfo:", Attendances.ToString.toString_ScheduleInfo(scheduleInfo));

			if (ec == 0) {
				mData.oneDayCheckInData.scheduleInfo = scheduleInfo;
				mData.oneDayCheckInData.ruleType = ruleType;

				int key = __GenerateYearMonthDayKey(mYear, mMonth, mDay);
				OneDayCheckInData data = mDailyCheckInDataCache2.get(key);
				if (data == null) {
					WwLog.i(LOG_TAG, "onResult 缓存为空, new一个新的数据");
					data = new OneDayCheckInData();
				}
				data.ruleType = ruleType;
				data.scheduleInfo = scheduleInfo;

				mDailyCheckInDataCache2.put(key, data);

				if (isSameDay(mYear, mMonth, mDay, mData.year, mData.month, mData.day)) {
					WwLog.i(LOG_TAG, "ReqScheduleInfo.onResult isSameDay true, updateView");
					updateView();
				} else {
					WwLog.i(LOG_TAG, "ReqScheduleInfo.onResult isSameDay false, don't updateView");
				}
			} else {
				// On error neither the day data nor the cache changes; only a statistic with the
				// error code is recorded.
				StatisticsUtil.addCommonRecordByVid(78502376, "attendance_checkin_errorcode", ec);
			}
		}

	}

	/**
	 * Loads one day's records through requestAnyDayCheckinRecords and passes successful results to
	 * handleAnyDayCheckinRecords with the date stored by setParam.
	 */
	class ReqAnyDayCheckinRecord extends AbsAsyncTask implements IQueryAttendanceRecordsCallBack {
		private int mYear, mMonth, mDay;

		public ReqAnyDayCheckinRecord() {
			setCallbackCount(2);
		}

		public void setParam(int year, int month, int day) {
			mYear = year;
			mMonth = month;
			mDay = day;
		}

		@Override
		protected void onTimeout() {

		}

		@Override
		protected void work() {
			WwLog.i(LOG_TAG, "ReqAnyDayCheckinRecord.work 开始请求某天的考勤记录...", mYear, mMonth, mDay);
			requestAnyDayCheckinRecords(mYear, mMonth, mDay, this);
		}

		@Override
		public void onResult(int ec, Attendance[] attendance, CalendarCheckinDataPairInfo[] pairs, int sour) {
			WwLog.i(LOG_TAG, String.format(Locale.CHINA, "ReqAnyDayCheckinRecord.onResult ec: %s ymd: %s sour: %s", ec, Attendances.ToString.toString_YearMonthDay(mYear, mMonth, mDay), sour));

			// A result with sour 0 is only logged; only results from other sources update the list
			// and the cache.
			if (sour == 0) {
				WwLog.i(LOG_TAG, "ReqAnyDayCheckinRecord.onResult db callback skip");
				return;
			}

			needSkip();

			if (ec == 0) {
				handleAnyDayCheckinRecords(mYear, mMonth, mDay, attendance, pairs);
			} else {
				StatisticsUtil.addCommonRecordByVid(78502376, "attendance_checkin_errorcode", ec);
			}
		}
	}
}
