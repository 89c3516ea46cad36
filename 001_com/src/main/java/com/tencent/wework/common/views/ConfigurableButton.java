/*
 * Button that sends text, text size and compound drawables through a ConfigurableTextViewHelper
 * when one exists. It can also fit a left and a right text into a given width, shortening the left
 * one so the right one stays whole. The public overrides call the helper, while the do* methods
 * reach TextView's own implementations directly and skip these overrides. The helper is created
 * only outside edit mode and only after the superclass constructor, so the overrides fall back to
 * the superclass while it is null. Dividers come from a ViewGroupLayoutHelper and are painted in
 * onDraw.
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
import android.widget.Button;

import com.tencent.wework.common.model.ConfigurableTextViewHelper;
import com.tencent.wework.common.model.IConfigurableTextView;
import com.tencent.wework.common.model.IUIBaseInitialization;
import com.tencent.wework.common.model.ViewGroupLayoutHelper;
import com.tencent.wework.common.utils.EllipsizeUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;

public class ConfigurableButton extends Button implements IConfigurableTextView, IUIBaseInitialization {

    private ConfigurableTextViewHelper mConfigurableTextViewHelper = null;
    private CharSequence mLeftText = null;
    private CharSequence mRightText = null;
    //最大文本宽度
    private int mMaxTextWidth = 0;

    /**
     * 图片渲染倍率
     **/
    private float mDrawableSpanScalRate = 1.25f;
    /**
     * Line limit used below API 16, where getMaxLines is not available; nothing here changes it
     * from 1.
     */
    private int mMaxLineCount = 1;

    private ViewGroupLayoutHelper mViewGroupLayoutHelper;


    public ConfigurableButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ConfigurableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ConfigurableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * tagInfoWidth counts characters, not pixels: it is subtracted from the text length to find
     * where the left part ends.
     */
    public void setText(CharSequence text, int tagInfoWidth, int width) {
        int firstSpanEnd = StringUtil.getLength(text) - tagInfoWidth;
        setText(StringUtil.getSubString(text, 0, firstSpanEnd), StringUtil.getSubString(text, firstSpanEnd, tagInfoWidth), width);
    }

    public void setText(CharSequence text1, CharSequence text2, int width) {
        // With nothing to show and nothing already shown, it returns before the cached texts or
        // width are touched.
        if (TextUtils.isEmpty(text1) && TextUtils.isEmpty(text2) && TextUtils.isEmpty(getText())) {
            return;
        }
        text1 = StringUtil.getUnemptyString(text1);
        text2 = StringUtil.getUnemptyString(text2);

        // TextUtils.equals compares characters only, so the span check also catches the same words
        // gaining or losing styling.
        boolean needReLayout = false;
        //1)判断Text变化
        if (!TextUtils.equals(mLeftText, text1)
                || StringUtil.hasSpan(mLeftText, CharacterStyle.class) != StringUtil.hasSpan(text1, CharacterStyle.class)) {
            needReLayout = true;
            mLeftText = StringUtil.getUnemptyString(text1);
        }
        if (!TextUtils.equals(mRightText, text2)) {
            needReLayout = true;
            mRightText = StringUtil.getUnemptyString(text2);
        }
        //2)判断是否需要加Ellipsize
        Drawable rightDrawable = getCompoundDrawables()[2];
        int rightDrawableWidth = rightDrawable != null ? (rightDrawable.getIntrinsicWidth() + getCompoundDrawablePadding()) : 0;

        Drawable leftDrawable = getCompoundDrawables()[0];
        // The widths of both the left and the right drawables are reserved. Example: a 24 px
        // drawable plus 8 px padding reserves 32. With width 300 and padding 16 + 16, the text
        // gets 236.
        int leftDrawableWidth = leftDrawable != null ? (leftDrawable.getIntrinsicWidth() + getCompoundDrawablePadding()) : 0;
        int tagDrawableWidth = leftDrawableWidth + rightDrawableWidth;

        // Clamped at 0, so a width smaller than the padding plus drawables gives 0, which the
        // shortening check below treats as no limit.
        int textWidth = Math.max(width - (tagDrawableWidth + getPaddingLeft() + getPaddingRight()), 0);
        if (textWidth != mMaxTextWidth) {
            needReLayout = true;
            mMaxTextWidth = textWidth;
        }
        // With the same texts, styling and width, the text already set still fits, so nothing is
        // measured.
        if (needReLayout == false) {
            return;
        }
        TextPaint paint = getPaint();
        float textWidth1 = paint.measureText(mLeftText, 0, StringUtil.getLength(mLeftText));
        float textWidth2 = paint.measureText(mRightText, 0, StringUtil.getLength(mRightText));


        CharSequence text = TextUtils.concat(mLeftText, mRightText);
        // getMaxLines exists only from API 16; older devices use mMaxLineCount.
        int maxLine = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? getMaxLines() : mMaxLineCount;
        boolean isSetEllipsizeNull = false;
        // Any ellipsize mode other than MIDDLE is cleared so the platform does not shorten the
        // text again. When MIDDLE is kept, the manual shortening below is skipped and the joined
        // text is set as it is.
        if (TextUtils.TruncateAt.MIDDLE != getEllipsize()) {
            setEllipsize(null);
            isSetEllipsizeNull = true;
        }
        if (isSetEllipsizeNull && mMaxTextWidth > 0 && (textWidth1 + textWidth2) > mMaxTextWidth) {
            // Single line: the joined text is measured again as a whole. If it still overflows,
            // only the left text is cut at its end to the room left after the right text. Example:
            // a limit of 200 with a right text 50 wide leaves the left text 150.
            if (maxLine < 2) {
                CharSequence allTag = TextUtils.concat(mLeftText, mRightText);
                float allTagWidth = getPaint().measureText(allTag, 0, StringUtil.getLength(allTag));
                if (allTagWidth > mMaxTextWidth) {
                    CharSequence elName = TextUtils.ellipsize(mLeftText, getPaint(), mMaxTextWidth - textWidth2, TextUtils.TruncateAt.END);
                    text = TextUtils.concat(elName, mRightText);
                } else {
                    text = allTag;
                }

            } else {
                // Two or more lines: EllipsizeUtil builds the result from the left text, limit,
                // line count and right text.
                text = EllipsizeUtil.ellipsize(mLeftText, mMaxTextWidth, getPaint(), maxLine, "...", mRightText, null);
            }

        }
        // Resets any horizontal text scaling before the new text goes in.
        setTextScaleX(1.0f);
        // TextView's one-argument setText calls the two-argument overload, so this still goes
        // through the helper when it exists.
        super.setText(text);
    }


    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);


    }

    /**
     * Single text with an empty right part.
     */
    public void setText(CharSequence text, int width) {
        setText(text, "", width);
    }


    private void init(Context context, AttributeSet attrs, int defStyle) {
        //获取到自定义属性
        mViewGroupLayoutHelper = new ViewGroupLayoutHelper(context, attrs);
        initData(context, attrs);
        initView();
        if (!isInEditMode()) {
            mConfigurableTextViewHelper = new ConfigurableTextViewHelper(this, context, attrs, defStyle);
        }
    }

    /**
     * Reruns the fitting with the stored texts; only a changed width leads to new text, because
     * the texts compare equal to themselves.
     */
    public void updateEllipsizeText(int width) {
        setText(mLeftText, mRightText, width);
    }

    /**
     * true stands for a 0.5 dp divider margin and false for 0 px; the values are passed to the int
     * overload.
     */
    public void showDivider(boolean topDividerOff, boolean bottomDividerOff) {
        int topMargin = 0;
        if (topDividerOff) {
            topMargin = WwUtil.dip2px(0.5f);
        }
        int bottomMargin = 0;
        if (bottomDividerOff) {
            bottomMargin = WwUtil.dip2px(0.5f);
        }
        showDivider(topMargin, bottomMargin);
    }


    public void showDivider(int topDividerMargin, int bottomDividerMargin) {
        mViewGroupLayoutHelper.initDivider(topDividerMargin, bottomDividerMargin);

        // Invalidates so that onDraw repaints the dividers with the new margins.
        invalidate();
    }


    @Override
    /***
     * 该方法将被其他View继承:
     * 这里需要判断mConfigurableTextViewHelper是否为空来决定使用super的还是该类的方法.
     **/
    public void setText(CharSequence text, BufferType type) {
        // Any Throwable thrown while setting text is caught and dropped, so callers see no failure
        // and the earlier text may stay shown.
        try {
            if (mConfigurableTextViewHelper == null) {
                super.setText(text, type);
            } else {
                mConfigurableTextViewHelper.setText(text, type);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public boolean isConfigurable() {
        // Reads from the helper without a null check, so it needs the helper, which exists only
        // outside edit mode; the other plain delegations below do the same.
        return mConfigurableTextViewHelper.isConfigurable();
    }

    @Override
    public void setConfigurable(boolean configurable) {
        mConfigurableTextViewHelper.setConfigurable(configurable);
    }

    @Override
    public int getFontLevel() {
        return mConfigurableTextViewHelper.getFontLevel();
    }

    @Override
    public void setFontLevel(int fontLevel) {
        mConfigurableTextViewHelper.setFontLevel(fontLevel);
    }

    @Override
    public void setTextSize(int unit, float size) {
        if (null == mConfigurableTextViewHelper) {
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
        // A null type uses the one-argument setText, which keeps TextView's current buffer type.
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
    public void setCompoundDrawables(Drawable drawable1, Drawable drawable2, Drawable drawable3, Drawable drawable4) {
        if (null == mConfigurableTextViewHelper) {
            super.setCompoundDrawables(drawable1, drawable2, drawable3, drawable4);
        } else {
            mConfigurableTextViewHelper.setCompoundDrawables(drawable1, drawable2, drawable3, drawable4);
        }
    }

    @Override
    public Drawable[] doGetCompoundDrawables() {
        return super.getCompoundDrawables();
    }

    @Override
    public void doSetCompoundDrawables(Drawable drawable1, Drawable drawable2, Drawable drawable3, Drawable drawable4) {
        super.setCompoundDrawables(drawable1, drawable2, drawable3, drawable4);
    }

    @Override
    public boolean isDrawableConfigurable() {
        return mConfigurableTextViewHelper.isDrawableConfigurable();
    }

    @Override
    public void setDrawableConfigurable(boolean drawableConfigurable) {
        mConfigurableTextViewHelper.setDrawableConfigurable(drawableConfigurable);

    }

    @Override
    public float getDrawableSpanScalRate() {
        return mDrawableSpanScalRate;
    }

    @Override
    public void setDrawableSpanScalRate(float rate) {
        mDrawableSpanScalRate = rate;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The helper hears of size changes after the superclass has handled them; it is null in
        // edit mode.
        if (mConfigurableTextViewHelper != null) {
            mConfigurableTextViewHelper.doOnSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dividers are drawn after super, so they sit on top of the background and text and span
        // the measured width.
        super.onDraw(canvas);

        mViewGroupLayoutHelper.drawTopDividerView(canvas, getMeasuredWidth());
        mViewGroupLayoutHelper.drawBottomDividerView(canvas, getMeasuredWidth(), getMeasuredHeight());
    }


    @Override
    public void doOnSizeChanged(int w, int h, int oldw, int oldh) {

    }

    /**
     * Empty in this class; init calls initData and then initView, so a subclass can override them
     * to add its own setup.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void updateData() {

    }
}
