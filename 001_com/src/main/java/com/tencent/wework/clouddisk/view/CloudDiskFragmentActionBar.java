/*
 * Action bar with a left and a right text button, inflated from a layout into this RelativeLayout.
 * The buttons are kept in a SparseArray keyed by their view ids, so the setters and the listener
 * callbacks all refer to a button by that same id. Clicks and long presses are passed on to
 * optional listener interfaces together with the bar and the view id.
 */
package com.tencent.wework.clouddisk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;

public class CloudDiskFragmentActionBar extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Keys accepted by the setters and the ids reported to the listeners.
     */
    public static class ViewId {
        public static final int LEFT_BUTTON = R.id.left_btn;
        public static final int RIGHT_BUTTON = R.id.right_btn;
    }

    /**
     * Maps view id to button. A button missing from the layout is stored as null and skipped
     * later.
     */
    private SparseArray<TextView> mButtons = new SparseArray();
    private IOnActionBarClickListener mOnActionBarClickListener;
    private IOnActionBarLongPressListener mOnActionBarLongPressListener;

    public CloudDiskFragmentActionBar(Context context) {
        this(context, null);
    }

    public CloudDiskFragmentActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudDiskFragmentActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cloud_disk_fragment_action_bar_layout, this);
        ViewUtil.consumeTouchEvent(this);

        this.mButtons.put(ViewId.LEFT_BUTTON, (TextView) findViewById(ViewId.LEFT_BUTTON));
        this.mButtons.put(ViewId.RIGHT_BUTTON, (TextView) findViewById(ViewId.RIGHT_BUTTON));

        // Listeners are attached only to buttons the layout marks clickable or long-clickable, so
        // whether a button reports events depends on its attributes at init time.
        for (int i = 0; i != this.mButtons.size(); i++) {
            TextView button = this.mButtons.valueAt(i);
            if (button == null)
                continue;

            if (button.isClickable()) {
                button.setOnClickListener(this);
            }
            if (button.isLongClickable()) {
                button.setOnLongClickListener(this);
            }
        }
    }

    /**
     * This setter and the others ignore ids not in the map and return the bar so calls can be
     * chained.
     */
    public CloudDiskFragmentActionBar setButtonText(int id, CharSequence text) {
        TextView view = this.mButtons.get(id);
        if (view != null) {
            view.setText(text);
        }
        return this;
    }

    public CloudDiskFragmentActionBar setButtonEnabled(int id, boolean enabled) {
        TextView view = this.mButtons.get(id);
        if (view != null) {
            view.setEnabled(enabled);
        }
        return this;
    }

    public CloudDiskFragmentActionBar setButtonVisible(int id, boolean isVisible) {
        TextView view = this.mButtons.get(id);
        if (view != null) {
            // Uses GONE rather than INVISIBLE, so a hidden button frees its space.
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public CloudDiskFragmentActionBar setOnActionBarClickListener(IOnActionBarClickListener listener) {
        this.mOnActionBarClickListener = listener;
        return this;
    }

    public CloudDiskFragmentActionBar setOnActionBarLongPressListener(IOnActionBarLongPressListener listener) {
        this.mOnActionBarLongPressListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (this.mOnActionBarClickListener != null) {
            // v.getId() matches a ViewId constant, since those ids are the map keys.
            this.mOnActionBarClickListener.onActionBarClick(this, v.getId());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (this.mOnActionBarLongPressListener != null) {
            return this.mOnActionBarLongPressListener.onActionBarLongPress(this, v.getId());
        }
        // With no listener set, the long press is not consumed.
        return false;
    }

    public static abstract interface IOnActionBarLongPressListener {
        public abstract boolean onActionBarLongPress(CloudDiskFragmentActionBar actionBar, int viewId);
    }

    public static abstract interface IOnActionBarClickListener {
        public abstract void onActionBarClick(CloudDiskFragmentActionBar actionBar, int viewId);
    }
}
