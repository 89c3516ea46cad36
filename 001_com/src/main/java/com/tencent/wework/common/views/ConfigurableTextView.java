/*
 * A TextView that routes text, text size and compound drawables through a
 * ConfigurableTextViewHelper, which is not created in edit mode. It adds a two-part setText: the
 * left part may be cut short with an ellipsis, while the right part is always shown in full. The
 * available width comes from the caller or from the last width measure spec. If no width is known
 * yet, both parts are stored and applied at the next onMeasure. Fitting subtracts drawable and
 * padding widths, then truncates the left part on one line or hands it to EllipsizeUtil for
 * several lines, and ViewGroupLayoutHelper draws dividers over the result.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tencent.wework.common.model.ConfigurableTextViewHelper;
import com.tencent.wework.common.model.IConfigurableTextView;
import com.tencent.wework.common.model.IUIBaseInitialization;
import com.tencent.wework.common.model.ViewGroupLayoutHelper;
import com.tencent.wework.common.utils.EllipsizeUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;

public class ConfigurableTextView extends TextView implements IConfigurableTextView, IUIBaseInitialization {
    private static final String TAG = "ConfigurableTextView";

    private ConfigurableTextViewHelper mConfigurableTextViewHelper = null;
    private ViewGroupLayoutHelper mViewGroupLayoutHelper;

    /**
     * The last left and right parts applied; the next call compares against them to skip repeated
     * work.
     */
    private CharSequence mLeftText = null;
    private CharSequence mRightText = null;
    /**
     * Last computed width left for text; a change alone forces the parts to be fitted again.
     */
    private int mMaxTextWidth = 0;
    /**
     * Default 1.25; in this class it is only stored and read back.
     */
    private float mDrawableSpanScalRate = 1.25f;
    /**
     * Line limit used where getMaxLines is unavailable, below API 16; kept at least 1 by
     * setText(text, maxLines, maxWidth).
     */
    private int mMaxLineCount = 1;
    /**
     * Size from the last width measure spec; it stays 0 until the first onMeasure.
     */
    private int maxViewWidth;

    /**
     * Null until setText(left, right) is first called; false means the parts were stored while no
     * width was known.
     */
    private Boolean mMeasureLeftTextSuccess = null;

    public ConfigurableTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ConfigurableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ConfigurableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle){
        mViewGroupLayoutHelper = new ViewGroupLayoutHelper(context, attrs);

        initData(context, attrs);
        initView();

        if(!this.isInEditMode()){
            // In edit mode the helper stays null, so setText, setTextSize and setCompoundDrawables
            // fall back to the superclass there.
            mConfigurableTextViewHelper = new ConfigurableTextViewHelper(this, context, attrs, defStyle);
        }
    }

    /**
     * Fits the stored parts again to a width the caller gives.
     */
    public void updateEllipsizeText(int maxWidth) {
        setText(mLeftText, mRightText, maxWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        maxViewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        //保证在onLayout前onMeasure前setText可以起作用
        if(mMeasureLeftTextSuccess != null && !mMeasureLeftTextSuccess && !TextUtils.isEmpty(mLeftText) && !TextUtils.isEmpty(mRightText)){
            setText(mLeftText, mRightText);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setText(CharSequence leftText,CharSequence rightText){
        // A known width fits the text now; otherwise the parts are only stored for onMeasure.
        mMeasureLeftTextSuccess = maxViewWidth > 0;
        if(mMeasureLeftTextSuccess){
            setText(leftText,rightText,maxViewWidth);
        }else{
            mLeftText = leftText;
            mRightText = rightText;
        }
    }

    /**
     * 自定义的setText可以支持两段文字（leftText：可能需要ellipsize,rightText：一直显示）
     * @param leftText 可ellipsize的文字（SpannableString可以）
     * @param rightText 不可ellipsize的文字
     * @param maxWidth 最大文字展示的容器控件宽度,包含padding值
     */

    public void setText(CharSequence leftText,CharSequence rightText,int maxWidth){
        // With both parts and the current text empty, nothing is changed or stored.
        if(TextUtils.isEmpty(leftText) && TextUtils.isEmpty(rightText) && TextUtils.isEmpty(getText())) {
            return;
        }
        leftText = StringUtil.getUnemptyString(leftText);
        rightText = StringUtil.getUnemptyString(rightText);
        boolean needReset = false;
        // TextUtils.equals compares characters only, so a plain string and a styled one with the
        // same characters count as equal. The span check forces a reset when styling is added or
        // removed.
        if (!TextUtils.equals(mLeftText,leftText) || StringUtil.hasSpan(mLeftText, CharacterStyle.class) != StringUtil.hasSpan(leftText, CharacterStyle.class)) {
            mLeftText = StringUtil.getUnemptyString(leftText);
            needReset = true;
        }
        if (!TextUtils.equals(mRightText, rightText)) {
            mRightText = StringUtil.getUnemptyString(rightText);
            needReset = true;
        }

        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right drawable
        // and index 0 the left.
        Drawable rightDrawable =  this.getCompoundDrawables()[2];
        int rightDrawableWidth = rightDrawable != null ? rightDrawable.getIntrinsicWidth() + getCompoundDrawablePadding(): 0;
        Drawable leftDrawable =  this.getCompoundDrawables()[0];
        // The widths of both the left and the right drawable are subtracted. Example: maxWidth 300,
        // left drawable 24 plus padding 8, no right drawable,
        // side paddings 16 each gives 300 - (32 + 32) = 236. Negative results clamp to 0.
        int leftDrawableWidth = leftDrawable!=null?leftDrawable.getIntrinsicWidth()+getCompoundDrawablePadding():0;

        int newMaxWidth = Math.max(maxWidth-(leftDrawableWidth+ rightDrawableWidth + getPaddingLeft() + getPaddingRight()), 0);
        if (mMaxTextWidth != newMaxWidth) {
            mMaxTextWidth = newMaxWidth;
            needReset = true;
        }

        // With the same parts and the same available width, the text already shown is kept as it
        // is.
        if (!needReset) {
            return;
        }
        TextPaint paint = getPaint();
        // Each part is measured with the current paint, so a text size change before this call
        // affects the fit.
        float leftTextWidth = paint.measureText(mLeftText, 0, StringUtil.getLength(mLeftText));
        float rightTextWidth = paint.measureText(mRightText, 0, StringUtil.getLength(mRightText));
        CharSequence shouldSetTexts = TextUtils.concat(mLeftText, mRightText);
        int maxLineCount = mMaxLineCount;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // 生效的maxLines有可能是由xml文件插入进来的
            maxLineCount = getMaxLines();
        }

        boolean ellipsized = false;
        // Unless the view uses middle ellipsizing, the framework ellipsis is cleared and
        // truncation is done here. With MIDDLE the flag stays false and the joined text is set
        // whole.
        if (TextUtils.TruncateAt.MIDDLE != this.getEllipsize()) {
            this.setEllipsize(null);
            ellipsized = true;
        }

        // Example: 236 px available, left 200 px, right 60 px. 260 exceeds 236; on one line the
        // left part is cut to fit 176 px and the right part is appended.
        if (ellipsized && mMaxTextWidth > 0 && leftTextWidth + rightTextWidth > mMaxTextWidth) {
            if (maxLineCount < 2) {
                shouldSetTexts = TextUtils.concat(mLeftText, mRightText);
                // The joined text is measured as a whole, and the left part is cut only if that
                // measurement also exceeds the limit.
                float shouldSetTextWidth = getPaint().measureText(shouldSetTexts, 0, StringUtil.getLength(shouldSetTexts));
                if(shouldSetTextWidth>mMaxTextWidth){
                    CharSequence str = TextUtils.ellipsize(mLeftText, getPaint(), mMaxTextWidth - rightTextWidth, TextUtils.TruncateAt.END);
                    shouldSetTexts=TextUtils.concat(str, mRightText);
                }
            } else {
                // Two or more lines are handled by EllipsizeUtil with a "..." marker, keeping the
                // right part as the tail.
                shouldSetTexts = EllipsizeUtil.ellipsize(mLeftText,
                        mMaxTextWidth, getPaint(), maxLineCount
                        , "...",
                        mRightText, null);
            }
        }
        // The horizontal scale is reset to 1 so earlier scaling cannot squeeze text already fitted
        // at normal scale.
        setTextScaleX(1.0f);
        // The one-argument superclass setText calls the overridden setText(CharSequence,
        // BufferType), so the fitted text still passes through the helper.
        super.setText(shouldSetTexts);
    }
    @Override
    public void setPressed(boolean pressed){
        super.setPressed(pressed);
    }

    public void setText(CharSequence text, int maxWidth) {
        // The right part is empty, so only the given text can be ellipsized.
        setText(text, "", maxWidth);
    }

    /**
     * As setText(text, maxWidth), shown on up to maxLines lines before the end is cut.
     */
    public void setText(CharSequence text, int maxLines, int maxWidth) {
        // Values below 1 become 1, so 0 gives one line. setMaxLines keeps getMaxLines in step on
        // API 16 and later.
        mMaxLineCount = Math.max(1, maxLines);
        setMaxLines(mMaxLineCount);
        setText(text, maxWidth);
    }

    public void initData(Context context, AttributeSet attrs) {
    }

    public void initView() {
    }

    public void refreshView() {

    }

    public void updateData() {

    }

    public void showDivider(boolean hasTop, boolean hasBottom){
        // Each shown divider is 0.5 dp converted to pixels; a hidden one gets 0.
        showDivider(hasTop ? WwUtil.dip2px(0.5f) : 0, hasBottom ? WwUtil.dip2px(0.5f) : 0);
    }

    public void showDivider(int top, int bottom){
        // invalidate makes onDraw run again with the new divider sizes.
        mViewGroupLayoutHelper.initDivider(top, bottom);
        invalidate();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Any exception from setting text is swallowed without logging, so a failed set leaves the
        // previous text shown.
        try {
            if (mConfigurableTextViewHelper == null) {
                super.setText(text, type);
            } else {
                mConfigurableTextViewHelper.setText(text, type);
            }
        } catch (Throwable t) {
        }
    }

    @Override
    public boolean isConfigurable() {
        return mConfigurableTextViewHelper.isConfigurable();
    }

    @Override
    public void setConfigurable(boolean configurable) {
        mConfigurableTextViewHelper.setConfigurable(configurable);
    }

    @Override
    public int getFontLevel() {
        // Without a helper, as in edit mode, level 2 is reported.
        return mConfigurableTextViewHelper == null ? 2 : mConfigurableTextViewHelper.getFontLevel();
    }

    @Override
    public void setFontLevel(int level) {
        mConfigurableTextViewHelper.setFontLevel(level);
    }

    @Override
    public void setTextSize(int unit, float size) {
        if (mConfigurableTextViewHelper == null) {
            super.setTextSize(unit, size);
        } else {
            mConfigurableTextViewHelper.setTextSize(unit, size);
        }
    }

    @Override
    public void doSetTextSize(int unit, float size) {
        super.setTextSize(unit, size);
    }

    @Override
    public float doGetTextSize() {
        return super.getTextSize();
    }

    @Override
    public void doSetText(CharSequence text, BufferType type) {
        // Unlike the EditText counterpart, a null text is passed on to the superclass, not
        // ignored.
        if (type == null) {
            super.setText(text);
        } else {
            super.setText(text, type);
        }
    }

    @Override
    public CharSequence doGetText() {
        return super.getText();
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (mConfigurableTextViewHelper == null) {
            super.setCompoundDrawables(left, top, right, bottom);
        } else {
            mConfigurableTextViewHelper.setCompoundDrawables(left, top, right, bottom);
        }
    }

    @Override
    public Drawable[] doGetCompoundDrawables(){
        return super.getCompoundDrawables();
    }

    @Override
    public void doSetCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public boolean isDrawableConfigurable() {
        return mConfigurableTextViewHelper.isDrawableConfigurable();
    }

    @Override
    public void setDrawableConfigurable(boolean configurable) {
        mConfigurableTextViewHelper.setDrawableConfigurable(configurable);
    }

    @Override
    public float getDrawableSpanScalRate() {
        return mDrawableSpanScalRate;
    }

    @Override
    public void setDrawableSpanScalRate(float drawableSpanScalRate) {
        this.mDrawableSpanScalRate = drawableSpanScalRate;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Size changes reach the helper from here; doOnSizeChanged in this class does nothing.
        if (mConfigurableTextViewHelper != null) {
            mConfigurableTextViewHelper.doOnSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Dividers are drawn after the text so they overlay it across the measured width.
        mViewGroupLayoutHelper.drawTopDividerView(canvas, getMeasuredWidth());
        mViewGroupLayoutHelper.drawBottomDividerView(canvas, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void doOnSizeChanged(int w, int h, int oldw, int oldh) {

    }
}
