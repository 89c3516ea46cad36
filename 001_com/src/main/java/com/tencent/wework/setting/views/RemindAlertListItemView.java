/*
 * Displays one reminder in an alert list: its subject text and an optional delay button. A long
 * press on the row and a tap on the delay button are passed to an IRemindAlertItemEventLisener,
 * and the delay tap first asks RemindDataManager to postpone the reminder. init inflates the
 * layout and finds the text views before initView attaches handlers to them. updateAlertItem
 * supplies the reminder that is shown and passed along with both events.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.setting.model.RemindDataManager;
import com.tencent.wework.setting.model.RemindUiItem;

public class RemindAlertListItemView extends RelativeLayout implements View.OnLongClickListener, IUIInitialization {
    private Context mContext;
    /**
     * Set by updateAlertItem and null until then. Both events pass it on as it is.
     */
    private RemindUiItem mData;
    private TextView mDelayTv;
    private IRemindAlertItemEventLisener mLisener;
    private TextView mSujectTv;

    public interface IRemindAlertItemEventLisener {
        void onItemDelayClicked(RemindUiItem remindUiItem);

        void onItemLongClicked(RemindUiItem remindUiItem);
    }

    public RemindAlertListItemView(Context context) {
        this(context, null);
    }

    public RemindAlertListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemindAlertListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setItemEventLisener(IRemindAlertItemEventLisener listener) {
        this.mLisener = listener;
    }

    private void init(Context context) {
        this.mContext = context;
        initLayout(LayoutInflater.from(this.mContext));
        bindView();
        initData(this.mContext, null);
        initView();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        inflater.inflate(R.layout.remind_alert_item_view, this);
        // AbsListView params fit a row inside a list.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // The inflated content is attached to this view itself, so nothing is returned.
        return null;
    }

    @Override
    public void bindView() {
        this.mSujectTv = (TextView) findViewById(R.id.remind_subject);
        this.mDelayTv = (TextView) findViewById(R.id.delay);
    }

    @Override
    public void initData(Context context, AttributeSet attr) {
    }

    @Override
    public void initView() {
        setOnLongClickListener(this);
        this.mDelayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing, not even the delay request. With one,
                // the delay is requested only when data is set, but the listener is called either
                // way, possibly with null.
                if (RemindAlertListItemView.this.mLisener != null) {
                    if (RemindAlertListItemView.this.mData != null) {
                        RemindDataManager.getInstance().delayRemind(RemindAlertListItemView.this.mData.getRemind());
                    }
                    RemindAlertListItemView.this.mLisener.onItemDelayClicked(RemindAlertListItemView.this.mData);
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

    /**
     * data must be non-null because its content is read at once. The delay button is VISIBLE
     * or GONE.
     */
    public void updateAlertItem(RemindUiItem data, boolean showDelay) {
        this.mData = data;
        this.mSujectTv.setText(this.mData.getContent());
        // GONE rather than INVISIBLE, so the hidden button takes no space in the row.
        if (showDelay) {
            this.mDelayTv.setVisibility(View.VISIBLE);
        } else {
            this.mDelayTv.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed for other handlers. Returning true
        // stops it once the listener has been told.
        if (v != this || this.mLisener == null) {
            return false;
        }
        this.mLisener.onItemLongClicked(this.mData);
        return true;
    }
}
