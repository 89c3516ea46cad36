/*
 * Shows a list of due reminders with a button that confirms them all. RemindAlertListAdapter holds
 * the list given to updateList and tracks one expanded item: after a long press, only that row
 * shows its delay button. A delay tap removes that reminder, or ends the alert through
 * IRemindAlertLisener when it was the last one. The confirm button marks every current reminder as
 * confirmed and then ends the alert the same way. init runs initLayout, bindView, initData and
 * initView in that order, because initView needs both the found views and the adapter.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.setting.model.RemindDataManager;
import com.tencent.wework.setting.model.RemindUiItem;

import java.util.ArrayList;
import java.util.List;

public class RemindAlertView extends RelativeLayout implements IUIInitialization {
    private RemindAlertListAdapter mAdapter;
    private IRemindAlertLisener mAlertLisener;
    private Context mContext;
    private TextView mKnownTv;
    private SuperListView mListView;
    private TextView mTitleTv;

    public interface IRemindAlertLisener {
        void onRemindAlertDone();
    }

    public RemindAlertView(Context context) {
        this(context, null);
    }

    public RemindAlertView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemindAlertView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setLisener(IRemindAlertLisener lisener) {
        this.mAlertLisener = lisener;
    }

    /**
     * The list object is kept, not copied, so a later removal by a delay tap also changes the
     * caller's list.
     */
    public void updateList(List<RemindUiItem> data) {
        this.mAdapter.updateDataList(data);
    }

    private void init(Context context) {
        this.mContext = context;
        initLayout(LayoutInflater.from(this.mContext));
        bindView();
        initData(this.mContext, null);
        initView();
    }

    @Override
    public void initData(Context context, AttributeSet attr) {
        this.mAdapter = new RemindAlertListAdapter(context);
    }

    @Override
    public void initView() {
        this.mListView.setAdapter(this.mAdapter);
        this.mKnownTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation is sent to the data manager even when no alert listener is set. It
                // receives a copy of the current list, or null if no list was given.
                RemindDataManager.getInstance().markRemindListConfired(RemindAlertView.this.mAdapter.getCurrentDataList());
                if (RemindAlertView.this.mAlertLisener != null) {
                    RemindAlertView.this.mAlertLisener.onRemindAlertDone();
                }
            }
        });
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void updateData() {
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        inflater.inflate(R.layout.reminder_altert_list_layout, this);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return null;
    }

    @Override
    public void bindView() {
        this.mListView = (SuperListView) findViewById(R.id.data_list_view);
        this.mKnownTv = (TextView) findViewById(R.id.text_know);
        this.mTitleTv = (TextView) findViewById(R.id.text_title);
    }

    class RemindAlertListAdapter extends SuperAdapter implements RemindAlertListItemView.IRemindAlertItemEventLisener {
        /**
         * The one reminder whose row shows the delay button; while null, every row hides it.
         */
        private RemindUiItem mCurrentExpandItem = null;
        private List<RemindUiItem> mDataList = null;

        public RemindAlertListAdapter(Context context) {
            super(context);
        }

        public void updateDataList(List<RemindUiItem> dataList) {
            this.mDataList = dataList;
            notifyDataSetChanged();
        }

        /**
         * Returns a copy, so later removals from the adapter's list do not change what the caller
         * got. Returns null when no list has been given.
         */
        public List<RemindUiItem> getCurrentDataList() {
            if (this.mDataList != null) {
                return new ArrayList<>(this.mDataList);
            }
            return null;
        }

        @Override
        public int getCount() {
            if (this.mDataList == null) {
                return 0;
            }
            return this.mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end return null instead of throwing.
            if (this.mDataList == null || this.mDataList.size() <= position) {
                return null;
            }
            return this.mDataList.get(position);
        }

        @Override
        public long getItemId(int postion) {
            RemindUiItem item = (RemindUiItem) getItem(postion);
            if (item == null) {
                return 0;
            }
            // Row ids come from the reminder's remind id, and a missing row reports 0.
            return item.getRemindId();
        }

        @Override
        public View newView(int position, ViewGroup parent, int viewType) {
            RemindAlertListItemView view = new RemindAlertListItemView(this.mContext);
            // Each row reports its long presses and delay taps back to this adapter.
            view.setItemEventLisener(this);
            return view;
        }

        @Override
        public void bindView(View v, int postion, int type) {
            // The row shows its delay button only when its reminder equals the expanded one.
            RemindUiItem item = (RemindUiItem) getItem(postion);
            ((RemindAlertListItemView) v).updateAlertItem(item, item.equals(this.mCurrentExpandItem));
        }

        @Override
        public void onItemLongClicked(RemindUiItem data) {
            // Only one row is expanded at a time: a new long press replaces the previous item, and
            // the whole list is redrawn.
            this.mCurrentExpandItem = data;
            notifyDataSetChanged();
        }

        @Override
        public void onItemDelayClicked(RemindUiItem data) {
            // The last reminder is not removed; the alert ends instead, and nothing happens if no
            // alert listener is set. For example, with 3 items a delay tap leaves 2 rows, and with
            // 1 item it calls onRemindAlertDone.
            if (this.mDataList.size() == 1) {
                if (RemindAlertView.this.mAlertLisener != null) {
                    RemindAlertView.this.mAlertLisener.onRemindAlertDone();
                    return;
                }
                return;
            }
            // Removal finds the reminder by equals. The item view has already sent the delay
            // request before this runs.
            this.mDataList.remove(data);
            notifyDataSetChanged();
        }
    }
}
