package com.tencent.wework.setting.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;

/**
 * One department of a member: a label on the left, the department and its path or the job under
 * it, and an arrow on the right.
 */
public class DepartmentListItemView extends LinearLayout {
    private final ConfigurableTextView mLeftText;
    private final ConfigurableTextView mMainTitle;
    private final ConfigurableTextView mSubTitle;
    private final ImageView mRightIcon;

    public DepartmentListItemView(Context context) {
        this(context, null);
    }

    public DepartmentListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = WwUtil.dip2px(16);
        setPadding(padding, WwUtil.dip2px(12), padding, WwUtil.dip2px(12));
        setMinimumHeight(WwUtil.dip2px(56));

        mLeftText = newText(context, 16, Color.parseColor("#FF888888"));
        mLeftText.setVisibility(GONE);
        addView(mLeftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout titles = new LinearLayout(context);
        titles.setOrientation(VERTICAL);
        mMainTitle = newText(context, 16, Color.parseColor("#FF222222"));
        titles.addView(mMainTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSubTitle = newText(context, 14, Color.parseColor("#FF888888"));
        mSubTitle.setVisibility(GONE);
        titles.addView(mSubTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(titles, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mRightIcon = new ImageView(context);
        mRightIcon.setImageDrawable(WwUtil.getDrawable(com.veltevio.wxwork.R.drawable.setting_next_normal));
        addView(mRightIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private static ConfigurableTextView newText(Context context, int sizeSp, int color) {
        ConfigurableTextView textView = new ConfigurableTextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(color);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    public void setMainTitle(String title) {
        setMainTitle(title, 1);
    }

    public void setMainTitle(String title, int maxLines) {
        mMainTitle.setMaxLines(maxLines);
        mMainTitle.setText(title);
    }

    public void setSubTitle(String subTitle) {
        mSubTitle.setText(subTitle);
        mSubTitle.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    /**
     * The department over its full path.
     */
    public void setDepartmentName(String name, String fullName) {
        setMainTitle(name);
        setSubTitle(fullName);
    }

    public void setLeftText(String text) {
        mLeftText.setText(text);
        mLeftText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setLeftWidth(int width) {
        LayoutParams params = (LayoutParams) mLeftText.getLayoutParams();
        params.width = width;
        mLeftText.setLayoutParams(params);
    }

    public void setRightIconVisibility(int visibility) {
        mRightIcon.setVisibility(visibility);
    }

    public ConfigurableTextView getMainTitle() {
        return mMainTitle;
    }

    public ConfigurableTextView getSubTitle() {
        return mSubTitle;
    }

    public ConfigurableTextView getLeftText() {
        return mLeftText;
    }
}
