/*
 * Shows the calendar labels from WWCalendarManager as a single-select list and returns the chosen
 * label's colour and name. Items get ids 1 to n in list order, so an item id minus one is the
 * index into mCalendarLabelList. The selection is held as a colour: rendering marks the first
 * label whose colour equals selectColor. A tap updates selectColor and selectName, returns them
 * with RESULT_OK and goes back.
 */
package com.tencent.wework.calendar.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.wework.calendar.model.WWCalendarInfo;
import com.tencent.wework.calendar.model.WWCalendarManager;
import com.tencent.wework.calendar.util.CalendarUtil;
import com.tencent.wework.setting.model.SettingUiItem;
import com.tencent.wework.setting.views.FontSizeSettingItemView;

import java.util.ArrayList;
import java.util.List;

public class CalendarTagSelectActivity extends SuperSettingSelectActivity {
    /**
     * Colour of the selected label; it stays 0 when no label was passed in.
     */
    private int selectColor;
    private String selectName;

    @Override
    protected int getTitleRes() {
        return R.string.tag;
    }

    private static String EXTRA_CALENDAR_LABEL = "extra_calendar_label";
    private static String EXTRA_CALENDAR_LABEL_LIST = "extra_calendar_label_list";

    public static String EXTRA_LABEL_COLOR = "extra_label_color";
    public static String EXTRA_LABEL_NAME = "extra_label_name";

    private ArrayList<WWCalendarInfo.CalendarLabel> mCalendarLabelList;
    private WWCalendarInfo.CalendarLabel mCalendarLabel;

    /**
     * Item id of the marked row, counted from 1 and recomputed from selectColor on each render.
     */
    private int mSelectId = 1;

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        List<SettingUiItem> configList = new ArrayList<>();
        mCalendarLabelList = WWCalendarManager.getInstance().getCalendarLabels();
        // The colour and name are read from the label passed in the intent, when there is one;
        // only the two-argument createIntent passes it.
        mCalendarLabel = getIntent().getParcelableExtra(EXTRA_CALENDAR_LABEL);
        int i = 0;
        while (i < mCalendarLabelList.size()) {
            // Pre-increment gives ids 1 to n: with three labels the ids are 1, 2 and 3.
            configList.add(new SettingUiItem(++i, -2));
        }
        if (mCalendarLabel != null) {
            selectColor = mCalendarLabel.getLabelColor();
            selectName = mCalendarLabel.getLabelName();
        }
        updateConfigData(configList);
    }

    @Override
    public View genListItemView(SettingUiItem uiItem) {
        return getViewTypeSelect();
    }

    @Override
    public void renderListItemView(SettingUiItem settingUiItem, View view, int position, int groupSize) {
        FontSizeSettingItemView itemView = (FontSizeSettingItemView) view;
        // The row text is built from the colour and name of the label at the same position.
        itemView.setText(CalendarUtil.getTagText(this, mCalendarLabelList.get(position).getLabelColor(), mCalendarLabelList.get(position).getLabelName()));
        itemView.showDivider(position != groupSize - 1);
        // The marked row is found by colour, so if two labels share a colour only the first is
        // marked. Example: colours [red, blue, blue] with selectColor blue give mSelectId 2. If no
        // colour matches, mSelectId keeps its previous value.
        for (int i = 0; i < mCalendarLabelList.size(); i++) {
            if (mCalendarLabelList.get(i).labelColor == selectColor) {
                mSelectId = i + 1;
                break;
            }
        }
        boolean isSelect = settingUiItem.mItemId == mSelectId;
        itemView.setSelected(isSelect ? true : false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        SettingUiItem item = getItem(position);
        if (item == null) {
            return;
        }
        mSelectId = item.mItemId;
        // The position indexes mCalendarLabelList directly, matching the 1 to n ids built in
        // initData.
        selectColor = mCalendarLabelList.get(position).getLabelColor();
        selectName = mCalendarLabelList.get(position).getLabelName();
        notifyDataSetChanged();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_LABEL_COLOR, selectColor);
        intent.putExtra(EXTRA_LABEL_NAME, selectName);
        setResult(Activity.RESULT_OK, intent);
        // Leaves through onBackClick rather than finish, after the result has been set.
        onBackClick();
    }

    public static Intent createIntent(Activity activity) {
        return new Intent(activity, CalendarTagSelectActivity.class);
    }

    public static Intent createIntent(Activity activity, WWCalendarInfo.CalendarLabel label) {
        Intent intent = new Intent(activity, CalendarTagSelectActivity.class);
        intent.putExtra(EXTRA_CALENDAR_LABEL, label);
        return intent;
    }
}
