/*
 * A custom action bar whose layout holds left, middle and right TextView buttons, kept in a
 * SparseArray keyed by their view ids. init inflates the layout into this view and hooks click and
 * long-click listeners onto the buttons that the layout makes clickable or long-clickable. Each
 * setter looks up a button by id, changes it if it is found, and returns the bar so calls can be
 * chained. Button events are forwarded, as the button's view id, to the listeners the caller sets.
 */
package com.tencent.wework.qydisk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;

/**
 * 网盘界面通用的actionbar
 * <p>
 * 其中左、中、右按钮都是TextView
 */

public class QyDiskFragmentActionBar extends RelativeLayout implements
        View.OnClickListener,
        View.OnLongClickListener {

    public interface IOnActionBarClickListener {
        void onActionBarClick(QyDiskFragmentActionBar actionBar, int viewId);
    }

    public interface IOnActionBarLongPressListener {
        boolean onActionBarLongPress(QyDiskFragmentActionBar actionBar, int viewId);
    }

    /**
     * These are layout view ids, so they serve both as SparseArray keys and as the ids passed to
     * the listeners.
     */
    public static class ViewId {
        public final static int LEFT_BUTTON = R.id.left_btn;
        public final static int RIGHT_BUTTON = R.id.right_btn;
        public final static int MIDDLE_BUTTON = R.id.middle_btn;
    }

    private SparseArray<TextView> mButtons = new SparseArray<>();

    private IOnActionBarClickListener mOnActionBarClickListener;
    private IOnActionBarLongPressListener mOnActionBarLongPressListener;

    public QyDiskFragmentActionBar(Context context) {
        this(context, null);
    }

    public QyDiskFragmentActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QyDiskFragmentActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.qy_cloud_disk_fragment_action_bar_layout, this);

        ViewUtil.consumeTouchEvent(this);

        mButtons.put(ViewId.LEFT_BUTTON, (TextView)findViewById(ViewId.LEFT_BUTTON));
        mButtons.put(ViewId.RIGHT_BUTTON, (TextView)findViewById(ViewId.RIGHT_BUTTON));
        mButtons.put(ViewId.MIDDLE_BUTTON, (TextView)findViewById(ViewId.MIDDLE_BUTTON));

        // Buttons missing from the layout are stored as null and skipped; listeners go only on
        // buttons the layout already makes clickable or long-clickable, so other buttons never
        // report events.
        for (int index = 0; index != mButtons.size(); ++index) {
            TextView btnView = mButtons.valueAt(index);

            if (btnView != null) {
                if (btnView.isClickable()) {
                    btnView.setOnClickListener(this);
                }

                if (btnView.isLongClickable()) {
                    btnView.setOnLongClickListener(this);
                }
            }
        }
    }

    /**
     * Any id other than the three ViewId values finds nothing and leaves the bar unchanged;
     * imageSrc becomes the left compound drawable, and 0 removes it.
     */
    public QyDiskFragmentActionBar setButton(int buttonIndex, int imageSrc, CharSequence text) {
        TextView btnView = mButtons.get(buttonIndex);
        if (btnView != null) {
            btnView.setCompoundDrawablesWithIntrinsicBounds(imageSrc, 0, 0, 0);
            btnView.setText(text);
        }

        return this;
    }

    public QyDiskFragmentActionBar setButtonText(int buttonIndex, CharSequence text) {
        TextView btnView = mButtons.get(buttonIndex);
        if (btnView != null) {
            btnView.setText(text);
        }

        return this;
    }

    public QyDiskFragmentActionBar setButtonEnabled(int buttonIndex, boolean enabled) {
        TextView btnView = mButtons.get(buttonIndex);
        if (btnView != null) {
            btnView.setEnabled(enabled);
        }

        return this;
    }

    public QyDiskFragmentActionBar setButtonAlpha(int buttonIndex, float alpha) {
        TextView btnView = mButtons.get(buttonIndex);
        if (btnView != null) {
            btnView.setAlpha(alpha);
        }
        return this;
    }

    public QyDiskFragmentActionBar setButtonVisible(int buttonIndex, boolean visible) {
        TextView btnView = mButtons.get(buttonIndex);
        if (btnView != null) {
            // GONE rather than INVISIBLE, so a hidden button takes no space in the layout.
            btnView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        return this;
    }

    public QyDiskFragmentActionBar setOnActionBarClickListener(IOnActionBarClickListener listener) {
        mOnActionBarClickListener = listener;
        return this;
    }

    public QyDiskFragmentActionBar setOnActionBarLongPressListener(IOnActionBarLongPressListener listener) {
        mOnActionBarLongPressListener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, clicks are dropped.
        if (mOnActionBarClickListener != null) {
            mOnActionBarClickListener.onActionBarClick(this, view.getId());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (mOnActionBarLongPressListener != null) {
            // Returns the listener's answer, so the listener decides whether the long press is
            // consumed; without a listener it is not consumed.
            return mOnActionBarLongPressListener.onActionBarLongPress(this, view.getId());
        }

        return false;
    }
}
