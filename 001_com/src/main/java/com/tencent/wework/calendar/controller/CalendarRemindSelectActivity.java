/*
 * Presents the reminder choices as a single-select list and returns the picked one to the caller.
 * createIntent passes whether the event is all-day and the current reminder. initData chooses the
 * matching list of times from CalendarUtil and uses each time value as the item id. Tapping an
 * item sends that value back in EXTRA_REMIND_TIME with RESULT_OK and closes the screen.
 */
package com.tencent.wework.calendar.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.wework.calendar.util.CalendarUtil;
import com.tencent.wework.setting.model.SettingUiItem;
import com.tencent.wework.setting.views.FontSizeSettingItemView;

import java.util.ArrayList;
import java.util.List;

public class CalendarRemindSelectActivity extends SuperSettingSelectActivity {


    public static final String EXTRA_REMIND_TIME = "EXTRA_REMIND_TIME";
    private static final String EXTRA_IS_FULL_DAY = "EXTRA_IS_FULL_DAY";

    private boolean mIsFullDay;
    /**
     * Currently chosen reminder value; -1 when the caller passed none.
     */
    private int mRemindTime = -1;

    @Override
    protected int getTitleRes() {
        return R.string.reminder;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        Intent intent = getIntent();
        mIsFullDay = intent.getBooleanExtra(EXTRA_IS_FULL_DAY, false);
        mRemindTime = intent.getIntExtra(EXTRA_REMIND_TIME, -1);

        List<SettingUiItem> configList = new ArrayList<>();
        // All-day events use their own set of times. The time value doubles as the item id, so the
        // result and the selection compare plain values.
        for(int time : mIsFullDay ? CalendarUtil.getRemindFullTimes() : CalendarUtil.getRemindTimes()) {
            configList.add(new SettingUiItem(time, -2));
        }
        updateConfigData(configList);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        SettingUiItem item = getItem(pos);
        // A position with no item is ignored, and the screen stays open.
        if (item == null) return;

        mRemindTime = item.mItemId;

        // Redraws the list so the new choice is marked before the screen closes.
        notifyDataSetChanged();

        Intent intent = new Intent();
        intent.putExtra(EXTRA_REMIND_TIME, mRemindTime);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public View genListItemView(SettingUiItem item) {
        return getViewTypeSelect();
    }

    @Override
    public void renderListItemView(SettingUiItem item, View itemView, int pos, int groupSize) {
        FontSizeSettingItemView view = (FontSizeSettingItemView) itemView;
        // The label comes from the value together with the all-day flag.
        view.setText(getString(CalendarUtil.getStrResOfTime(item.mItemId, mIsFullDay)));
        // The last row in the group draws no divider.
        view.showDivider(pos != groupSize - 1);
        view.setSelected(item.mItemId == mRemindTime);
    }

    public static Intent createIntent(Activity activity, boolean isFullDay, int remindTime) {
        Intent intent = new Intent(activity, CalendarRemindSelectActivity.class);
        intent.putExtra(EXTRA_IS_FULL_DAY, isFullDay);
        intent.putExtra(EXTRA_REMIND_TIME, remindTime);
        return intent;
    }

}
