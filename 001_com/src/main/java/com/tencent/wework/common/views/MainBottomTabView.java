package com.tencent.wework.common.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.svg.util.SvgLoader;

/**
 * Bottom tab showing a title with a top icon and an unread red point.
 */
public class MainBottomTabView extends CommonTabView {
    private static final String TAG = "MainBottomTabView";

    private String mTitle = null;
    private int mUnreadNumber = 0;

    private ConfigurableTextView mMainContent = null;
    private RedPoint mRedTipTV = null;

    public MainBottomTabView(Context paramContext) {
        super(paramContext);

        // Order matters: bindView needs the layout inflated by initLayout, and initView needs the
        // bound views.
        initData(paramContext, null);
        initLayout(null);
        bindView();
        initView();
    }

    @Override
    public void initData(Context paramContext, AttributeSet paramAttributeSet) {}

    @Override
    public View initLayout(LayoutInflater paramLayoutInflater) {
        // Inflates into this view and returns null; the inflater argument is ignored.
        LayoutInflater.from(getContext()).inflate(R.layout.main_tab_layout, this);
        return null;
    }

    @Override
    public void bindView() {
        mMainContent = (ConfigurableTextView) findViewById(com.tencent.qmui.R.id.main_content);
        mRedTipTV = (RedPoint) findViewById(R.id.red_point);
    }

    @Override
    public void setImage(int id) {
        Resources resources = getResources();
        Drawable drawablefirst = resources.getDrawable(id);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first.
        drawablefirst.setBounds(0, 0, resources.getDimensionPixelSize(R.dimen.svg_icon_width), resources.getDimensionPixelSize(R.dimen.svg_icon_height));  //需要自行调整这个值，才能让图片大小合适
        mMainContent.setCompoundDrawables(null, drawablefirst, null, null);
    }

    public void updateImage(String id, int colorAttr, String lableName, int iconName) {
        // Skipped until the view is bound, or when the id or label is empty.
        if (mMainContent == null || TextUtils.isEmpty(id)
                || TextUtils.isEmpty(lableName)) {
            return;
        }
        SvgLoader.loadSvgIcon(id, colorAttr, lableName, iconName, mMainContent);
    }

    @Override
    public void setTitle(String paramString) {
        WwLog.d(TAG, "setTitle", paramString);
        this.mTitle = paramString;
        if (mMainContent != null) {
            mMainContent.setText(this.mTitle);
        }
    }

    @Override
    public void updateData() {}

    @Override
    public void refreshView() {}

    @Override
    public void initView() {
        setTitle(mTitle);
        if (mRedTipTV != null) {
            // The unread count cap passed to the red point is 99.
            mRedTipTV.setmUnreadMaxCount(99);
        }

        // 红点数量
        setUnreadNumber(mUnreadNumber);

    }

    @Override
    public void active(boolean isActive) {
        WwLog.d(TAG, "active", isActive);
        if (mMainContent != null) {
            mMainContent.setSelected(isActive);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = right - left;
        // The red point starts 7dp right of the centre, e.g. a width of 360px at density 3 gives
        // 180 + 21 = 201.
        int redLeft = width/2 + WwUtil.dip2px(7.0F);

        // Assumes both views were found; unlike the other methods, there is no null check here.
        int mainContentH = mMainContent.getMeasuredHeight();
        // Centres the content vertically, e.g. a height of 150 and content of 100 give an offset
        // of 25; taller content is clamped to 0.
        int offsetY = (bottom - top - mainContentH) /2;
        offsetY = offsetY < 0 ? 0 : offsetY;
        mMainContent.layout(0, offsetY + top, width, offsetY + top + mainContentH);

        // Only the horizontal position changes; the vertical position set by super.onLayout is
        // kept.
        mRedTipTV.layout(redLeft, mRedTipTV.getTop(), redLeft + mRedTipTV.getMeasuredWidth(), mRedTipTV.getTop() + mRedTipTV.getMeasuredHeight());
        WwLog.v(TAG, "onLayout", redLeft, mRedTipTV.getTop(), mRedTipTV.getMeasuredWidth(), mRedTipTV.getMeasuredHeight());
    }

    @Override
    public void setUnreadNumber(int unreadNumber) {
        WwLog.d(TAG, "setUnreadNumber", getTabIndex(), unreadNumber);
        this.mUnreadNumber = unreadNumber;
        if (mRedTipTV != null) {
            mRedTipTV.setUnreadNumber(mUnreadNumber);
        }
    }

    @Override
    public int getUnreadNumberCnt() {
        return mUnreadNumber;
    }
}
