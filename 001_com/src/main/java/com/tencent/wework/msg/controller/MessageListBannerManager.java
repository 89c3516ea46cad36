/*
 * Positions banner views stacked at the top of a RelativeLayout. Banners register by view id into
 * one of three lists, keyed by overlay type. Each list is kept sorted by priority. After
 * bindMainLayout, every global layout pass recomputes the top margins. The first row starts at
 * zero. The second row is shifted down by the tallest visible first-row banner. The stick overlay
 * is shifted by both rows' heights. Visible banners are also brought to front in priority order,
 * so the later entries in a list end up drawn on top.
 */
package com.tencent.wework.msg.controller;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.tencent.wework.common.utils.WwLog;

import java.util.ArrayList;
import java.util.Collections;

public class MessageListBannerManager implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = "MessageListBannerManager";

    private static final boolean LOG_LAYOUT = false;

    /**
     * Only child views whose direct parent is this layout are positioned; while it is null,
     * updateLayout does nothing.
     */
    private RelativeLayout mMainLayout;

    // 各个overlay_type对应的banner layout列表
    private ArrayList<BannerEntityRecord> mTopBannerList = new ArrayList<>();
    private ArrayList<BannerEntityRecord> mTopBannerBelowList = new ArrayList<>();
    private ArrayList<BannerEntityRecord> mStickOverlayList = new ArrayList<>();

    /**
     * Per-banner state that persists across layout passes. It stores the original top margin and
     * whether the view has already been raised.
     */
    static class BannerEntityRecord implements Comparable<BannerEntityRecord> {
        public int viewId;
        public int type;
        public int priority;

        // 初始的topMargin(可能反复被系统layout，还原为初始值)，用于计算doLayout时偏移值
        public Integer topMargin = null;

        // 是否已经置顶(不可见时重置)
        public boolean bringToFront = false;

        private BannerEntityRecord() {
        }

        /**
         * 按照type + priority排序
         */
        @Override
        public int compareTo(BannerEntityRecord c) {
            // A null argument sorts after every record.
            if (c == null) {
                return -1;
            }

            if (type != c.type) {
                // Inside one list every record has the same type, so priority decides the order.
                // For example, VOIP_GROUP (0) sorts before VOICE (1000).
                return type - c.type;
            }

            return priority - c.priority;
        }
    }

    public static class BannerPriority {
        public static final int VOIP_GROUP = 0;
        public static final int INVITE_CONTACT = 500;
        public static final int VOICE = 1000;
    }

    public static class OverlayType {
        public static final int TOP_BANNER_H1 = 1001; // 置顶高度1
        public static final int TOP_BANNER_H2 = 1002; // 置顶高度2

        public static final int STICK_OVERLAY = 2000; // 置顶的overlay
    }

    public MessageListBannerManager() {
    }

    /**
     * Registers this manager for global layout callbacks on the new layout, then lays the banners
     * out at once.
     */
    public void bindMainLayout(RelativeLayout mainLayout) {
        WwLog.w(TAG, "bindMainLayout: ", mainLayout);
        mMainLayout = mainLayout;
        if (mMainLayout != null) {
            mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        updateLayout();
    }

    /**
     * An unknown overlayType is silently ignored. No duplicate check is made, so binding the same
     * viewId twice adds two records. Collections.sort is stable, so records with equal priority
     * keep the order they were bound in.
     */
    public void bindBanner(int viewId, int overlayType, int priority) {
        ArrayList<BannerEntityRecord> list = getBannerSet(overlayType);
        if (list == null) {
            return;
        }

        BannerEntityRecord record = new BannerEntityRecord();
        record.viewId = viewId;
        record.type = overlayType;
        record.priority = priority;

        list.add(record);

        Collections.sort(list); // 每添加一条记录排一次
    }

    private ArrayList<BannerEntityRecord> getBannerSet(int overlayType) {
        switch (overlayType) {
            case OverlayType.TOP_BANNER_H1:
                return mTopBannerList;
            case OverlayType.TOP_BANNER_H2:
                return mTopBannerBelowList;
            case OverlayType.STICK_OVERLAY:
                return mStickOverlayList;
        }
        return null;
    }

    @Override
    public void onGlobalLayout() {
        updateLayout();
    }

    /**
     * Each row's offset is the running sum of the previous rows' heights. Example: if the H1
     * banners are 40 and 60 tall, H2 banners get +60. If the H2 row is 30 tall, the stick overlay
     * gets +90.
     */
    private void updateLayout() {
        if (mMainLayout == null) {
            return;
        }

        int topMarginBase = 0;
        topMarginBase += layout(mTopBannerList, topMarginBase); // 第一排排列
        topMarginBase += layout(mTopBannerBelowList, topMarginBase); // 第二排排列
        layout(mStickOverlayList, topMarginBase); // 常驻层排列
    }

    /**
     * Returns the measured height of the tallest visible banner in the list, or 0 if none is
     * visible, so that hidden rows take no space.
     */
    private int layout(ArrayList<BannerEntityRecord> list, int topMarginBase) {
        int maxHeight = 0;
        boolean bToFront = false; // 本次layout过程中是否已有view置顶
        for (int i = 0; i != list.size(); ++i) {
            BannerEntityRecord record = list.get(i);

            View childView = mMainLayout.findViewById(record.viewId);
            if (childView == null) {
                continue;
            }

            // Skips views found deeper in the hierarchy, because only direct children have
            // RelativeLayout margin params this code can shift.
            if (childView.getParent() != mMainLayout) {
                continue;
            }

            boolean visible = childView.getVisibility() == View.VISIBLE;
            if (visible) {
                maxHeight = Math.max(maxHeight, childView.getMeasuredHeight());
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) childView.getLayoutParams();
                // Records the margin the first time the view is seen visible. Later passes add the
                // base to this saved value instead of to the already-shifted margin, so offsets do
                // not accumulate.
                if (record.topMargin == null) {
                    WwLog.w(TAG, "layout child view:", childView, " topMargin=", lp.topMargin);
                    record.topMargin = lp.topMargin;
                }

                // doLayout可能多次执行，这里判断下margin的变化以避免多次触发requestLayout
                if (lp.topMargin != record.topMargin + topMarginBase) {
                    lp.topMargin = record.topMargin + topMarginBase;
                    childView.setLayoutParams(lp);
                }

                // 未置顶过的view置顶，一旦有view置顶，其后的可见view也依次置顶
                if (bToFront || !record.bringToFront) {
                    record.bringToFront = true;
                    childView.bringToFront();
                    bToFront = true;
                }
            } else {
                // Clears the flag so the banner is raised again when it next becomes visible.
                record.bringToFront = false;
            }
        }

        return maxHeight;
    }

}
