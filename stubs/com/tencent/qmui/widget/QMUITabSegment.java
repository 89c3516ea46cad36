package com.tencent.qmui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the QMUI kit's tab bar: a row of text tabs with an indicator under the selected
 * one, kept in step with a ViewPager. In the fixed mode the tabs share the width; in the
 * scrollable mode each is as wide as its text.
 */
public class QMUITabSegment extends LinearLayout {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final List<Tab> tabs = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private int mode = MODE_FIXED;
    private boolean indicatorWidthAdjustContent = true;
    private int selectedIndex = -1;
    private ViewPager viewPager;
    private long lastClickTime;

    public static class Tab {
        private final CharSequence text;

        public Tab(CharSequence text) {
            this.text = text;
        }

        public CharSequence getText() {
            return text;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);

        void onTabReselected(int index);

        void onDoubleTap(int index);
    }

    public QMUITabSegment(Context context) {
        this(context, null);
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(0xFF1E90FF);
    }

    public void addTab(Tab tab) {
        tabs.add(tab);
        final int index = tabs.size() - 1;
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(tab.getText());
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClicked(index);
            }
        });
        tabViews.add(view);
        addView(view, tabLayoutParams());
        if (selectedIndex < 0) {
            selectTab(0);
        }
    }

    public void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            for (TextView view : tabViews) {
                view.setLayoutParams(tabLayoutParams());
            }
        }
    }

    public void setIndicatorWidthAdjustContent(boolean adjust) {
        indicatorWidthAdjustContent = adjust;
        invalidate();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Keeps the selected tab and the pager's page in step; when asked, the tabs are made from the
     * pager adapter's page titles.
     */
    public void setupWithViewPager(ViewPager pager, boolean useAdapterTitle) {
        viewPager = pager;
        if (useAdapterTitle) {
            PagerAdapter adapter = pager.getAdapter();
            if (adapter != null) {
                tabs.clear();
                tabViews.clear();
                removeAllViews();
                selectedIndex = -1;
                for (int i = 0; i < adapter.getCount(); i++) {
                    addTab(new Tab(adapter.getPageTitle(i)));
                }
            }
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        if (pager.getCurrentItem() < tabs.size()) {
            selectTab(pager.getCurrentItem());
        }
    }

    private void onTabClicked(int index) {
        long now = System.currentTimeMillis();
        if (index == selectedIndex) {
            boolean doubleTap = now - lastClickTime < 300;
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                if (doubleTap) {
                    listener.onDoubleTap(index);
                } else {
                    listener.onTabReselected(index);
                }
            }
        } else if (viewPager != null && index < (viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount())) {
            viewPager.setCurrentItem(index);
        } else {
            selectTab(index);
        }
        lastClickTime = now;
    }

    private void selectTab(int index) {
        if (index == selectedIndex || index < 0 || index >= tabViews.size()) {
            return;
        }
        int previous = selectedIndex;
        selectedIndex = index;
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == index);
        }
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            if (previous >= 0) {
                listener.onTabUnselected(previous);
            }
            listener.onTabSelected(index);
        }
        invalidate();
    }

    private LayoutParams tabLayoutParams() {
        if (mode == MODE_FIXED) {
            return new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        }
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selectedIndex < 0 || selectedIndex >= tabViews.size()) {
            return;
        }
        TextView tab = tabViews.get(selectedIndex);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (indicatorWidthAdjustContent) {
            float textWidth = tab.getPaint().measureText(String.valueOf(tab.getText()));
            float center = (left + right) / 2;
            left = center - textWidth / 2;
            right = center + textWidth / 2;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
