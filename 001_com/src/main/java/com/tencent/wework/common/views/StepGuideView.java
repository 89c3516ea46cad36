/*
 * Shows a row of steps, one TextView per character of a text, and highlights the steps reached so
 * far. A highlighted step swaps its colour, character and background for those of a paired
 * highlight text. setText rebuilds the row from the current style fields, so the style setters
 * only affect rows built by a later setText call. setGuideIndex highlights steps 0 through the
 * given index, resetGuideText returns every step to the default look, and mStepIndex holds the
 * last highlighted step, with -1 meaning none.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.android.support.view.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

/**
 * 步骤指示
 */
public class StepGuideView extends BaseLinearLayout {
    private static final String TAG = "StepGuideView";

    /** 默认的颜色 **/
    private int mDefaultTextColor;
    /** 高亮的颜色 **/
    private int mHighlightTextColor;
    /** 默认的背景 **/
    private int mDefaultTextBgResourceId;
    /** 高亮的背景 **/
    private int mHighlightTextBgResourceId;
    /** 多个步骤之间的水平间距 **/
    private int mHorizontalMargin;
    /** 字体大小 **/
    private int mTextSize;
    /** 文本的宽 **/
    private int mTextWidth;

    /** 未高亮的文本 **/
    private String mDefaultText;
    /** 已高亮的文本 **/
    private String mHighlightText;

    /** 当前的步骤 **/
    private int mStepIndex;

    public StepGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultTextBgResourceId(int textBgResId) {
        mDefaultTextBgResourceId = textBgResId;
    }

    public void setHighlightTextBgResourceId(int textBgResId) {
        mHighlightTextBgResourceId = textBgResId;
    }

    public void setHighlightTextColor(int textColor) {
        mHighlightTextColor = textColor;
    }

    public void setHorizontalMargin(int horizontalMargin) {
        mHorizontalMargin = horizontalMargin;
    }

    public void setTextWidth(int width) {
        mTextWidth = width;
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    /**
     * 设置步骤名称的文本
     * 
     * @param defaultText 未激活状态的文本，必须和highlightText配对
     * @param highlightText 激活状态的文本
     */
    public void setText(String defaultText, String highlightText) {
        // Both texts must have the same length so that each step has a matching highlight
        // character; an empty default text or a length mismatch leaves the current row and state
        // untouched.
        if (TextUtils.isEmpty(defaultText) || StringUtil.getLength(defaultText) != StringUtil.getLength(highlightText)) {
            return;
        }

        mDefaultText = defaultText;
        mHighlightText = highlightText;
        // A new row starts with nothing highlighted.
        mStepIndex = -1;

        removeAllViews();

        int textCount = StringUtil.getLength(mDefaultText);
        for (int i = 0; i < textCount; i++) {
            TextView step = new TextView(getContext());
            // Each step is mTextWidth wide, which stays WRAP_CONTENT unless the textWidth
            // attribute or setTextWidth gave a pixel size.
            addView(step, new ViewGroup.LayoutParams(mTextWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            step.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            step.setTextColor(mDefaultTextColor);

            if (null != step.getPaint()) {
                step.getPaint().setFakeBoldText(true);
            }

            step.setBackgroundResource(mDefaultTextBgResourceId);
            // Step i shows character i of the default text; for example, the default text "ABC"
            // gives steps showing A, B and C.
            step.setText(defaultText.substring(i, i + 1));
            step.setGravity(Gravity.CENTER_HORIZONTAL);
            // mHorizontalMargin is applied to every step except the first, so it separates
            // neighbouring steps.
            if (i > 0) {
                ViewUtil.adjustMargin(step, mHorizontalMargin, -1, -1, -1);
            }
        }
    }

    /**
     * 获取步骤个数
     * 
     * @return
     */
    public int getGuideCount() {
        return StringUtil.getLength(mDefaultText);
    }

    /**
     * 设置当前激活的步骤
     * 
     * @param index
     */
    public void setGuideIndex(int index) {
        int guideCount = getGuideCount();
        WwLog.d(TAG, "setGuideIndex", index, "getGuideCount", guideCount);

        // An out-of-range index is ignored and leaves the current highlighting as it is.
        if (index < 0 || index >= getGuideCount()) {
            return;
        }

        // Highlights steps 0..index cumulatively and leaves later steps as they were, so moving to
        // a lower index needs resetGuideText first. For example, index 2 on four steps highlights
        // steps 0, 1 and 2 and leaves mStepIndex at 2.
        for (int i = 0; i <= index; i++) {
            final TextView tv = (TextView) getChildAt(i);
            tv.setTextColor(mHighlightTextColor);
            tv.setText(mHighlightText.substring(i, i + 1));
            tv.setBackgroundResource(mHighlightTextBgResourceId);

            mStepIndex = i;
        }
    }

    /**
     * 重置文本的高亮状态
     */
    public void resetGuideText() {
        int guideCount = getGuideCount();

        // The loop runs one index past the last child; getChildAt returns null there, and the null
        // check skips it.
        for (int i = 0; i <= guideCount; i++) {
            final TextView tv = (TextView) getChildAt(i);
            if (null == tv) {
                continue;
            } else {
                tv.setTextColor(mDefaultTextColor);
                tv.setText(mDefaultText.substring(i, i + 1));
                tv.setBackgroundResource(mDefaultTextBgResourceId);
            }
        }

        mStepIndex = -1;
    }

    /**
     * 获取当前激活的步骤
     * 
     * @return
     */
    public int getGuideIndex() {
        return mStepIndex;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // Set before the attributes are read, so it is the fallback when textWidth is present but
        // cannot be resolved, and the width used when the attribute is absent.
        mTextWidth = LayoutParams.WRAP_CONTENT;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StepGuideView);
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = ta.getIndex(i);
            // The loop only visits attributes present in the XML, so each fallback below applies
            // only to a present value that cannot be resolved; an absent colour or size stays at
            // 0.
            if (R.styleable.StepGuideView_defaultColor == attr) {
                mDefaultTextColor = ta.getColor(attr, WwUtil.getColor(R.color.white));
            } else if (R.styleable.StepGuideView_highlightColor == attr) {
                mHighlightTextColor = ta.getColor(attr, WwUtil.getColor(R.color.white));
            } else if (R.styleable.StepGuideView_defaultBackground == attr) {
                mDefaultTextBgResourceId = ta.getResourceId(attr, R.color.transparent);
            } else if (R.styleable.StepGuideView_highlightBackground == attr) {
                mHighlightTextBgResourceId = ta.getResourceId(attr, R.color.common_blue_bg_color);
            } else if (R.styleable.StepGuideView_horizontalMargin == attr) {
                mHorizontalMargin = ta.getDimensionPixelSize(attr, 0);
            } else if (R.styleable.StepGuideView_android_textSize == attr) {
                mTextSize = ta.getDimensionPixelSize(attr, WwUtil.sp2px(30));
            } else if (R.styleable.StepGuideView_textWidth == attr) {
                mTextWidth = ta.getDimensionPixelSize(attr, mTextWidth);
            }
        }
        ta.recycle();

        mStepIndex = -1;
    }

    @Override
    public void initView() {
        super.initView();
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }
}
