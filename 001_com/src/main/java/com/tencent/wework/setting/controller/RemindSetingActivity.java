/*
 * Shows the reminder preset screen in one of two modes, chosen by the launching intent's type
 * extra. General mode has a header and rows for "later", "tomorrow morning" and "tomorrow
 * afternoon"; hour mode has a header and rows for one to six hours later. initData and onResume
 * build the row list, and the adapter calls genListItemView and renderListItemView, which read the
 * current profile's RemindSetting. Tapping "later" opens this activity again in hour mode, and
 * hour rows store their seconds through RemindDataManager. Tomorrow rows open a popup time picker,
 * and mTimePickItem carries the clicked row from onItemClick to onPickConfirm.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.mail.calendar.view.DatePickerViewGroup;
import com.tencent.wework.common.controller.base.PopupFrame;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.views.CommonListFooterItemView;
import com.tencent.wework.setting.model.RemindDataManager;
import com.tencent.wework.setting.model.SettingUiItem;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.wework.setting.views.FontSizeSettingItemView;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.RemindSetting;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RemindSetingActivity extends SuperActivity implements AdapterView.OnItemClickListener, DatePickerViewGroup.DatePickerListener, TopBarView.IOnButtonClickedListener, SettingListAdapter.IListItemRender {
	/**
	 * Intent extra holding a RemindSettingType value; initData falls back to REMIND_GENERAL when
	 * the extra is absent.
	 */
	private static final String EXTRA_KEY_SETTING_TYPE = "extra_setting_type";
	private TopBarView mTopBar = null;
	private SuperListView mListView = null;
	private SettingListAdapter mDataAdapter = null;
	private List<SettingUiItem> mDataList = null;
	private PopupFrame mPopupFrame = null;
	/**
	 * Stays null until a tomorrow row is clicked. showDatePicker and onPickConfirm compare its id
	 * to choose config code 2 (morning) or 3 (afternoon).
	 */
	private SettingUiItem mTimePickItem = null;
	private int mSettingType = RemindSettingType.REMIND_GENERAL;

	/**
	 * Also called from onItemClick, so the hour list opens as a new activity on top of the general
	 * one.
	 */
	public static void startRemindSetting(Context ctx, int remindType) {
		final Intent intent = new Intent(ctx, RemindSetingActivity.class);
		intent.putExtra(EXTRA_KEY_SETTING_TYPE, remindType);
		ctx.startActivity(intent);
	}

	public RemindSetingActivity() {
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		setContentView(R.layout.remind_setting_activity);
		return null;
	}

	/**
	 * Builds a new list on every call, with the header always first, and replaces the adapter's
	 * data. mDataAdapter must already exist.
	 */
	private void updateConfigData() {
		final List<SettingUiItem> list = new ArrayList<SettingUiItem>();
		list.add(new SettingUiItem(RemindSettingId.SECTION_HEADER, RemindUiType.REMIND_UI_TYPE_SECTION_HEADER));
		if (mSettingType == RemindSettingType.REMIND_GENERAL) {
			list.add(new SettingUiItem(RemindSettingId.SETTING_LATER, RemindUiType.REMIND_UI_TYPE_COMMON));
			list.add(new SettingUiItem(RemindSettingId.SETTING_TOMORROW_AM, RemindUiType.REMIND_UI_TYPE_COMMON));
			list.add(new SettingUiItem(RemindSettingId.SETTING_TOMORROW_PM, RemindUiType.REMIND_UI_TYPE_COMMON));
		} else {
			// Ids 17 through 22 give six rows, one per hour. renderHourItem subtracts
			// SETTING_LATER, so id 17 shows 1 hour and id 22 shows 6 hours.
			for (int i = RemindSettingId.SETTING_LATER + 1; i <= RemindSettingId.SETTING_LATER_SIX_HOUR; i++) {
				list.add(new SettingUiItem(i, RemindUiType.REMIND_UI_TYPE_HOUR));
			}
		}
		mDataAdapter.updateData(list);
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
		super.initData(context, attrs);
		// The type has to be read before updateConfigData, because it selects which rows are
		// built.
		mSettingType = getIntent().getIntExtra(EXTRA_KEY_SETTING_TYPE, RemindSettingType.REMIND_GENERAL);
		mDataAdapter = new SettingListAdapter(this);
		mDataAdapter.setListItemRender(this);
		updateConfigData();
	}

	/**
	 * Row ids. Each hour id equals SETTING_LATER plus its hour count, and renderHourItem and
	 * onItemClick depend on that arithmetic.
	 */
	static final class RemindSettingId {
		public static final int SECTION_HEADER = 0;
		public static final int SETTING_LATER = 16;
		public static final int SETTING_TOMORROW_AM = 32;
		public static final int SETTING_TOMORROW_PM = 48;
		public static final int SETTING_LATER_ONE_HOUR = 17;
		public static final int SETTING_LATER_TWO_HOUR = 18;
		public static final int SETTING_LATER_THREE_HOUR = 19;
		public static final int SETTING_LATER_FOUR_HOUR = 20;
		public static final int SETTING_LATER_FIVE_HOUR = 21;
		public static final int SETTING_LATER_SIX_HOUR = 22;

		private RemindSettingId() {
		}
	}

	/**
	 * Values carried in EXTRA_KEY_SETTING_TYPE; any value other than REMIND_GENERAL builds the
	 * hour rows.
	 */
	public static final class RemindSettingType {
		public final static int REMIND_GENERAL = 16; // default
		public final static int REMIND_HOUR = 32;
	}

	/**
	 * View kinds for SettingUiItem. No row built here uses REMIND_UI_TYPE_WEEK_DAY, and
	 * genListItemView would give such a row the hour view.
	 */
	public static final class RemindUiType {
		public final static int REMIND_UI_TYPE_SECTION_HEADER = 16;
		public final static int REMIND_UI_TYPE_COMMON = 32;
		public final static int REMIND_UI_TYPE_HOUR = 48;
		public final static int REMIND_UI_TYPE_WEEK_DAY = 64;
	}

	/**
	 * Uses mTopBar and mListView, so bindView must have assigned them before this runs.
	 */
	@Override
	public void initView() {
		super.initView();
		mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, -1);
		mTopBar.setOnButtonClickedListener(this);
		mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.reminder);
		mListView.setAdapter(mDataAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding here makes a value chosen in the hour screen show up when the user returns to
		// the general screen.
		updateConfigData();
	}

	@Override
	public void bindView() {
		super.bindView();
		mListView = (SuperListView) findViewById(R.id.list_view);
		mTopBar = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
	}

	private View getViewTypeItemSection() {
		final CommonListFooterItemView view = new CommonListFooterItemView(RemindSetingActivity.this);
		view.showItemFooter(true);
		view.setMoreText(null);
		return view;
	}

	private View getViewTypeCommon() {
		final CommonItemView view = new CommonItemView(RemindSetingActivity.this);
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, WwUtil.getDimen(R.dimen.common_item_view_height)));
		return view;
	}

	private View getViewTypeHour() {
		final FontSizeSettingItemView view = new FontSizeSettingItemView(RemindSetingActivity.this);
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, WwUtil.getDimen(R.dimen.common_item_view_height)));
		return view;
	}

	/**
	 * Called by the adapter to create a view for each kind of row. Every kind other than header or
	 * common gets the hour view.
	 */
	@Override
	public View genListItemView(SettingUiItem item) {
		if (item.mItemUiType == RemindUiType.REMIND_UI_TYPE_SECTION_HEADER) {
			return getViewTypeItemSection();
		} else if (item.mItemUiType == RemindUiType.REMIND_UI_TYPE_COMMON) {
			return getViewTypeCommon();
		} else {
			return getViewTypeHour();
		}
	}

	/**
	 * The hour is the id minus 16. A row is selected when the stored secondsLater divided by 3600
	 * (integer division) equals its hour. For example, 7200 gives 2 and selects id 18, and 5400
	 * gives 1. With no setting, or secondsLater of 0 or less, the 1-hour row is selected.
	 */
	private void renderHourItem(SettingUiItem item, FontSizeSettingItemView hourView) {
		int hour = item.mItemId - RemindSettingId.SETTING_LATER;
		String description = WwUtil.getString(com.tencent.wework.setting.R.string.reminder_later_hour, hour);
		RemindSetting setting = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().getRemindSetting();
		hourView.setText(description);
		boolean isSelected = setting == null ? (hour == 1 ? true : false)
				: (setting.secondsLater > 0 ? (setting.secondsLater / 3600 == hour ? true : false) : (hour == 1 ? true : false));
		hourView.setSelected(isSelected);
	}

	/**
	 * The right-hand text falls back to 1 hour, 9:00 and 14:00 when there is no setting or the
	 * stored value is not positive.
	 */
	private void renderCommonItem(SettingUiItem item, CommonItemView commonView) {
		commonView.setButtonOne(WwUtil.getDrawable(R.drawable.setting_next_normal));
		String desTxt = null;
		String timeTxt = null;
		RemindSetting setting = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().getRemindSetting();
		int hour = -1;
		int minute = -1;
		switch (item.mItemId) {
		case RemindSettingId.SETTING_LATER:
			desTxt = WwUtil.getString(R.string.remind_shortcut_option_later);
			hour = setting != null && setting.secondsLater > 0 ? (setting.secondsLater / 3600) : 1;
			timeTxt = WwUtil.getString(com.tencent.wework.setting.R.string.reminder_later_hour, hour);
			break;
		case RemindSettingId.SETTING_TOMORROW_AM:
			desTxt = WwUtil.getString(R.string.remind_shortcut_option_tomorrow_am);
			hour = setting != null && setting.secMorning > 0 ? setting.secMorning / 3600 : 9;
			// Minutes are what remains after whole hours. For example, secMorning 34200 gives hour
			// 9 and minute (34200 - 32400) / 60 = 30.
			minute = setting != null && setting.secMorning > 0 ? (setting.secMorning - hour * 3600) / 60 : 0;
			timeTxt = WwUtil.getString(com.tencent.wework.setting.R.string.reminder_time_format, hour, minute);
			break;
		case RemindSettingId.SETTING_TOMORROW_PM:
			desTxt = WwUtil.getString(R.string.remind_shortcut_option_tomorrow_pm);
			hour = setting != null && setting.secAfternoon > 0 ? setting.secAfternoon / 3600 : 14;
			minute = setting != null && setting.secAfternoon > 0 ? (setting.secAfternoon - hour * 3600) / 60 : 0;
			timeTxt = WwUtil.getString(com.tencent.wework.setting.R.string.reminder_time_format, hour, minute);
			break;
		default:
			break;
		}
		commonView.setContentInfo(desTxt);
		commonView.setButtonTwo(timeTxt);
	}

	@Override
	public void renderListItemView(SettingUiItem item, View view, int position, int count) {
		if (item.mItemUiType == RemindUiType.REMIND_UI_TYPE_COMMON) {
			renderCommonItem(item, (CommonItemView) view);
		} else if (item.mItemUiType == RemindUiType.REMIND_UI_TYPE_HOUR) {
			renderHourItem(item, (FontSizeSettingItemView) view);
		}
	}

	@Override
	public void onTopBarViewButtonClicked(View v, int action) {
		if (action == TopBarView.ButtonID.LEFT_BUTTON1) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracting the header count turns the list position into an adapter index. A null item
		// stops the click.
		SettingUiItem item = (SettingUiItem) mDataAdapter.getItem(position - mListView.getHeaderViewsCount());
		if (item == null) {
			return;
		}
		switch (item.mItemId) {
		case RemindSettingId.SETTING_LATER:
			RemindSetingActivity.startRemindSetting(this, RemindSettingType.REMIND_HOUR);
			break;
		case RemindSettingId.SETTING_LATER_ONE_HOUR:
		case RemindSettingId.SETTING_LATER_TWO_HOUR:
		case RemindSettingId.SETTING_LATER_THREE_HOUR:
		case RemindSettingId.SETTING_LATER_FOUR_HOUR:
		case RemindSettingId.SETTING_LATER_FIVE_HOUR:
		case RemindSettingId.SETTING_LATER_SIX_HOUR:
			// Stores seconds. For example, id 19 gives (19 - 16) * 3600 = 10800.
			updateReminderLater((item.mItemId - RemindSettingId.SETTING_LATER) * 3600);
			break;
		case RemindSettingId.SETTING_TOMORROW_AM:
			mTimePickItem = item;
			// The picker's hours are limited to 6 through 11 for the morning row and 12 through 18
			// for the afternoon row.
			showDatePicker(6, 11);
			break;
		case RemindSettingId.SETTING_TOMORROW_PM:
			mTimePickItem = item;
			showDatePicker(12, 18);
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the delay with config code 1, then redraws the rows so they read RemindSetting again.
	 */
	private void updateReminderLater(int time) {
		RemindDataManager.getInstance().updateRemindConfig(time, 1);
		mDataAdapter.notifyDataSetChanged();
	}

	/**
	 * Creates the popup and picker once and reuses them afterwards, and does nothing while the
	 * popup is showing. mTimePickItem must be set first, because it chooses which stored time
	 * (code 2 or 3) starts the picker.
	 */
	private void showDatePicker(int startTimeLimit, int endTimeLimit) {
		DatePickerViewGroup group = null;
		if (mPopupFrame == null) {
			group = DatePickerViewGroup.getDatePickerGroup(this);
			final ViewGroup parent = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
			mPopupFrame = new PopupFrame(this, parent, group);
			group.setDatePickerListener(this);
		} else {
			group = (DatePickerViewGroup) mPopupFrame.getContentView();
		}
		if (mPopupFrame.hasShow()) {
			return;
		}
		final Calendar calendar = Calendar.getInstance();
		if (mTimePickItem.mItemId == RemindSettingId.SETTING_TOMORROW_AM) {
			calendar.setTimeInMillis(RemindDataManager.getInstance().getRemindConfigActionTimeInMillis(2));
		} else if (mTimePickItem.mItemId == RemindSettingId.SETTING_TOMORROW_PM) {
			calendar.setTimeInMillis(RemindDataManager.getInstance().getRemindConfigActionTimeInMillis(3));
		}
		group.setStartPageMonth(calendar);
		group.limitTimeHour(startTimeLimit, endTimeLimit);
		final Time time = new Time();
		time.set(calendar.getTimeInMillis());
		group.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
		group.setDatePickerType(0);
		mPopupFrame.show();
	}

	@Override
	public void onTimeChanged(int hour, int minute, Calendar calendar) {
		final DatePickerViewGroup view = (DatePickerViewGroup) mPopupFrame.getContentView();
		if (view == null) {
			return;
		}
		if (view.getLimitHour(true) == hour) {
			view.setTime(hour, 0);
		}
	}

	@Override
	public void onPickCancle(Calendar calendar) {
	}

	@Override
	public void onPickConfirm(Calendar calendar) {
		if (mTimePickItem.mItemId == RemindSettingId.SETTING_TOMORROW_AM) {
			RemindDataManager.getInstance().updateRemindConfig(calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60,
					2);
		} else if (mTimePickItem.mItemId == RemindSettingId.SETTING_TOMORROW_PM) {
			RemindDataManager.getInstance().updateRemindConfig(calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60,
					3);
		}
		mDataAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSelectDate(int year, int month, int day, Calendar calendar) {

	}

}
