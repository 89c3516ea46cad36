/*
 * Shows one tab's schedule list: a RecyclerView driven by CalendarWeekScheduleAdapter, stacked
 * under an empty-state view in a FrameLayout. update either shows the empty message when there are
 * no followers, or hands the events to the adapter and hides the empty view. Row clicks pass from
 * the adapter through this layout to its own listener.
 */
package com.tencent.wework.calendar.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.qmui.widget.QMUIEmptyView;
import com.tencent.wework.calendar.model.WWCalendarInfo;
import com.tencent.wework.calendar.model.WWCalendarManager;

import java.util.ArrayList;

public class ScheduleWeekPagerLayout extends FrameLayout implements CalendarWeekScheduleAdapter.ActionListener {
    private CalendarWeekScheduleAdapter.ActionListener mActionListener;
    private CalendarWeekScheduleAdapter mAdapter;
    private QMUIEmptyView mEmptyView;
    private RecyclerView mRecyclerView;

    public ScheduleWeekPagerLayout(Context context) {
        this(context, null);
    }

    public ScheduleWeekPagerLayout(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mRecyclerView = new RecyclerView(context);
        // createAdapter is called from the constructor. An override therefore runs before the
        // subclass's own fields are initialised and must not depend on them.
        this.mAdapter = createAdapter(context);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        // The layout listens to its adapter and forwards clicks, so the outer listener can be
        // replaced later without touching the adapter.
        this.mAdapter.setActionListener(this);
        this.mRecyclerView.setAdapter(this.mAdapter);
        addView(this.mRecyclerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.mEmptyView = new QMUIEmptyView(getContext());
        this.mEmptyView.setBackgroundResource(R.color.common_background_color);
        this.mEmptyView.setTitleColor(ContextCompat.getColor(getContext(), R.color.config_color_gray_6));
        // Added last, so it sits above the list until update hides it.
        addView(this.mEmptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onItemClick(CalendarWeekScheduleAdapter.ViewHolder viewHolder, WWCalendarInfo wWCalendarInfo) {
        CalendarWeekScheduleAdapter.ActionListener actionListener = this.mActionListener;
        if (actionListener != null) {
            actionListener.onItemClick(viewHolder, wWCalendarInfo);
        }
    }

    public void setActionListener(CalendarWeekScheduleAdapter.ActionListener actionListener) {
        this.mActionListener = actionListener;
    }

    protected CalendarWeekScheduleAdapter createAdapter(Context context) {
        return new CalendarWeekScheduleAdapter(context);
    }

    public void update(ArrayList<WWCalendarInfo> arrayList) {
        // With no followers, the adapter is left untouched and its earlier rows stay hidden while
        // the list is GONE.
        if (WWCalendarManager.getInstance().getCalendarFollowerCount() <= 0) {
            this.mRecyclerView.setVisibility(View.GONE);
            this.mEmptyView.show(getResources().getString(R.string.calendar_no_schedule), null);
        } else {
            this.mRecyclerView.setVisibility(View.VISIBLE);
            this.mAdapter.update(arrayList);
            this.mEmptyView.hide();
        }
    }
}
