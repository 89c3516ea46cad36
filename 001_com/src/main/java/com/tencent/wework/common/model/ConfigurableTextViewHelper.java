/*
 * Keeps a text view's size in step with a global font level by scaling its base text size, any
 * TextAppearanceSpan and image spans inside its text, and the compound drawables around it. The
 * view is held through a weak reference, and every do* method forwards to it, doing nothing or
 * returning a default once the view is gone. Construction reads XML attributes in initData, then
 * initView registers for the font-level topic and records the unscaled base size. A font-level
 * event passes through onTPFEvent and asyncSetFont to setFontLevel, and updateFontLevel then
 * applies text size, text spans and drawables in that order.
 */
package com.tencent.wework.common.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.tencent.android.support.ui_foundation.R;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ConfigurableTextViewHelper implements ITPFEventListener, IConfigurableTextView, IUIBaseInitialization {

    public static String EXTRA_KEY_FILE_PATH = "extra_key_file_path";
    public static final String MIME_TYPE_FILE = "file/*";
    public static final String MIME_TYPE_IMAGE = "image/*";
    private static final String TAG = "ConfigurableTextViewHelper";
    /**
     * The single topic this helper registers and unregisters for; onTPFEvent compares against the
     * same string literal.
     */
    private static final String[] TOPICS = new String[]{"event_topic_font_level_changed"};
    /**
     * Static one-shot gate: initData logs the typeface only while this is non-null and then clears
     * it, so only the first helper in the process whose view is a TextView logs.
     */
    private static Object sObj = new Object();
    /**
     * Taken from FontEngine when the helper is created; setFontLevel replaces it, and initView
     * forces it to 2 for views that are not configurable.
     */
    private int mFontLevel = FontEngine.getInstance().getFontLevel();
    /**
     * Base size in px with the font scale rate divided out; setTextSize overwrites it, and every
     * level size in getFontSize is derived from it.
     */
    private float mRawFontSize = 28f;
    private boolean mIsConfigurable = true;
    private boolean mIsDrawableConfigurable = false; //Drawable是否支持缩放,即是否根据字体大小
    private float mMaxLevelIncrement = 0;  // 最大字号相对原始字号的最大增量
    private float mDrawableSize = 0;       // 指定的 Drawable 大小
    /**
     * Unscaled size of the first TextAppearanceSpan seen; 0 means not yet captured, and once set
     * it is reused for every span in later texts.
     */
    private float mRawSpannableTextSize = 0f;

    /**
     * Once the reference is cleared, the do* methods fall back to their defaults.
     */
    private WeakReference<IConfigurableTextView> mTextViewRef = null; //View弱引用

    public ConfigurableTextViewHelper(IConfigurableTextView textView, Context context) {
        this(textView, context, null);
    }

    public ConfigurableTextViewHelper(IConfigurableTextView textView, Context context, AttributeSet attrs) {
        this(textView, context, attrs, 0);
    }

    /**
     * initData must run before initView, because initView branches on the mIsConfigurable value
     * read from the attributes.
     */
    public ConfigurableTextViewHelper(IConfigurableTextView view, Context context, AttributeSet attrs, int defStyle) {
        mTextViewRef = new WeakReference<IConfigurableTextView>(view);

        //初始化数据
        initData(context, attrs);
        //初始化视图
        initView();
    }

    private static void setImage(TextView tv, int imgId, int index, boolean isKeepText) {
        if (tv == null) {
            return;
        }

        // The index follows the left, top, right, bottom order of
        // setCompoundDrawablesWithIntrinsicBounds (see TextViewDrawableIndex); any value outside
        // 0..3 leaves the view untouched.
        boolean isValidIndex = (index >= 0 && index <= 3);
        if (!isValidIndex) {
            return;
        }

        if (!isKeepText) {
            tv.setText(null);
        }

        // Only the chosen side gets the resource and the other three get 0, so drawables already
        // on those sides are removed. For index 2 the call becomes (0, 0, imgId, 0).
        int[] drawableIds = new int[]{0, 0, 0, 0};
        drawableIds[index] = imgId;
        tv.setCompoundDrawablesWithIntrinsicBounds(drawableIds[0],
                drawableIds[1], drawableIds[2], drawableIds[3]);
    }

    public static void setImage(TextView tv, Drawable drawable, int index, boolean isKeepText) {
        if (tv == null) {
            return;
        }

        boolean isValidIndex = (index >= 0 && index <= 3);
        if (!isValidIndex) {
            return;
        }

        if (!isKeepText) {
            tv.setText(null);
        }

        // As in the resource variant, the other three sides are set to null and lose their
        // drawables.
        Drawable[] drawables = new Drawable[]{null, null, null, null};
        drawables[index] = drawable;
        tv.setCompoundDrawablesWithIntrinsicBounds(drawables[0],
                drawables[1], drawables[2], drawables[3]);
    }

    public static void setImage(TextView tv, int imgId, int index) {
        setImage(tv, imgId, index, true);
    }

    public static void setImageOnly(TextView tv, int imgId, int index) {
        setImage(tv, imgId, index, false);
    }

    public static void setText(TextView tv, CharSequence text, boolean isKeepImage) {
        if (tv == null) {
            return;
        }

        // With isKeepImage false, all four compound drawables are cleared before the text is set.
        if (!isKeepImage) {
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        tv.setText(text);
    }

    public static void setText(TextView tv, CharSequence text) {
        setText(tv, text, true);
    }

    public static void setTextOnly(TextView tv, CharSequence text) {
        setText(tv, text, false);
    }

    @Override
    public void updateData() {
    }

    @Override
    public void setFontLevel(int fontLevel) {
        // Ignored while scaling is disabled, so a disabled view keeps the size fixed for it in
        // initView.
        if (!isConfigurable()) {
            return;
        }

        mFontLevel = fontLevel;
        updateFontLevel();
    }

    @Override
    public void setConfigurable(boolean isEnable) {
        // Also switches the font-level subscription on or off through updateConfigurable.
        mIsConfigurable = isEnable;

        updateConfigurable();
    }

    @Override
    public void refreshView() {
    }

    @Override
    public boolean isConfigurable() {
        return mIsConfigurable;
    }

    @Override
    public int getFontLevel() {
        return mFontLevel;
    }

    /**
     * 通过该函数增加文字支持缩放
     */
    public void setTextSize(int unit, float size) {
        doSetTextSize(unit, size);
        // The size is read back from the view after setting it, so it is in px whatever unit was
        // passed, and the current scale rate is divided out. Example: a view reporting 42 px under
        // a rate of 1.5 gives a raw size of 28.
        mRawFontSize = doGetTextSize() / FontEngine.getFontScaledRate();

        // Reapplies the current level at once, so while scaling is enabled the size just passed is
        // replaced by that level's size.
        updateFontLevel();
    }

    /**
     * 通过该函数增加文字支持缩放
     */
    public void setText(CharSequence text, TextView.BufferType type) {
        // Spans are rescaled against the view's current size before the text reaches the view;
        // text without spans passes through unchanged.
        doSetText(updateSpannedTextSize(text, doGetTextSize()), type);
    }

    /**
     * 通过该函数增加drawable支持缩放
     */
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        doSetCompoundDrawables(left, top, right, bottom);
        // Bounds are reworked after the drawables are installed, reading them back from the view.
        updateDrawable();
    }

    // / Private Function
    private void updateTextSize() {
        if (!isConfigurable()) {
            return;
        }

        // getFontSize returns whole px, so the size is set in COMPLEX_UNIT_PX to avoid a further
        // unit conversion.
        doSetTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize(mFontLevel));
    }

    private void updateText() {
        // Skipped for empty text or when scaling is off; otherwise the view's own text runs
        // through setText again with a null buffer type.
        if (!TextUtils.isEmpty(doGetText()) && isConfigurable()) {
            setText(doGetText(), null); // 按当前字号重新调整 span
        }
    }

    private void updateConfigurable() {
        // Registration follows mIsConfigurable; finalize removes the same topic list again.
        if (this.mIsConfigurable) {
            //注册更改字体系统消息
            WwUtil.getEventCenter().registerEventListener(this, TOPICS);
        } else {
            //注销更改字体系统消息
            WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);
        }
    }

    private float getMaxSize() {
        // Level 5 size: raw plus 12 dp, or plus mMaxLevelIncrement when that is set and smaller.
        // Example where dip2px(1f) returns 2: raw 28 with an increment of 10 gives 38, and with no
        // increment gives 52.
        if (mMaxLevelIncrement != 0) { // 设置了最大增量
            return mRawFontSize + Math.min(WwUtil.dip2px(12f), mMaxLevelIncrement);
        } else {
            return mRawFontSize + WwUtil.dip2px(12f);
        }
    }

    private float getBigThanBigSize() {
        // Level 4 size: raw plus 8 dp, capped by mMaxLevelIncrement the same way. With 2 px per
        // dp, raw 28 and an increment of 10 give 38, the same as level 5.
        if (mMaxLevelIncrement != 0) { // 设置了最大增量
            return mRawFontSize + Math.min(WwUtil.dip2px(8f), mMaxLevelIncrement);
        } else {
            return mRawFontSize + WwUtil.dip2px(8f);
        }
    }

    private float getMinSize() {
        // One dp under the raw size; level 1 uses it, and the default branch clamps against it.
        return mRawFontSize - WwUtil.dip2px(1f);
    }

    // / 字体大小
    private float getFontSize(int fontLevel) {
        final int SMALL = 1;
        final int DEFAULT = 2;
        final int BIG = 3;
        final int BIG_THAN_BIG = 4;
        final int VERY_BIG = 5;

        float fontSize = mRawFontSize;

        // Levels 1 to 5 map to fixed offsets from mRawFontSize; any other value multiplies the raw
        // size by the scale rate and clamps the result.
        switch (fontLevel) {
            case SMALL:
                /**
                 * 小号字体以中号最小字体为基准向小调1号
                 */
                fontSize = getMinSize();
                break;
            case DEFAULT:
                /**
                 * 中号字体保持原始字体大小
                 */
                break;
            case BIG:
                /**
                 * 大号字体在原始字体上增加 2dp
                 */
                fontSize += WwUtil.dip2px(2f);
                break;
            case BIG_THAN_BIG:
                fontSize = getBigThanBigSize();
                break;
            case VERY_BIG:
                fontSize = getMaxSize();
                break;
            default:
                /**
                 * 其它字号采用算法动态设置
                 */
                fontSize *= FontEngine.getFontScaledRate();

                // Out-of-range results land 1 dp beyond the limit rather than on it. Example with
                // 2 px per dp and raw 28: min 26 and max 52, so a rate of 2.0 gives 56, which
                // becomes 54, and a rate of 0.5 gives 14, which becomes 24.
                if (fontSize < getMinSize()) {
                    fontSize = getMinSize() - WwUtil.dip2px(1f);
                } else if (fontSize > getMaxSize()) {
                    fontSize = getMaxSize() + WwUtil.dip2px(1f);
                }
                break;
        }

        // Rounded to whole px, so the float result always holds an integer value.
        return Math.round(fontSize);
    }

    private void updateFontLevel() {
        // Text size goes first because updateText rescales spans against doGetTextSize, which must
        // already report the new size.
        updateTextSize();
        updateText();
        updateDrawable();
    }

    private CharSequence updateSpannedTextSize(CharSequence text, float textSize) {
        Spannable spannable = null;

        // A Spannable is edited in place, a value that is only Spanned is copied into a
        // SpannableStringBuilder, and anything else is returned as is.
        if (text instanceof Spannable) {
            spannable = (Spannable) text;
        } else if (text instanceof Spanned) {
            spannable = SpannableStringBuilder.valueOf(text);
        } else {
            return text;
        }

        if (null != spannable) {
            TextAppearanceSpan[] textAppearanceSpans = spannable.getSpans(0,
                    spannable.length(), TextAppearanceSpan.class);
            if (WwUtil.getSize(textAppearanceSpans) > 0) {
                List<SpannableInfo> spannableInfoList = new ArrayList<SpannableInfo>();

                for (TextAppearanceSpan textAppearanceSpan : textAppearanceSpans) {
                    float spannedTextSize = textAppearanceSpan.getTextSize();

                    // Only the first span ever seen sets the raw span size, with the current scale
                    // rate divided out.
                    if (0f == mRawSpannableTextSize) {
                        mRawSpannableTextSize = spannedTextSize / FontEngine.getFontScaledRate();
                    }

                    // Keeps the span's ratio to the base text. Example: raw span 20, raw base 28
                    // and view size 32 give 22.86, which is rounded to 23 when the span is
                    // rebuilt.
                    spannedTextSize = mRawSpannableTextSize * textSize / mRawFontSize;

                    // 误差小于 0.5 视为相等，不处理
                    boolean isEquals = Math.abs(spannedTextSize - textSize) < 0.5f;

                    // The 0.5 check compares against the view's text size, so a span that would
                    // come out the same size as the body text is not rebuilt.
                    if (!isEquals) {
                        int spanStart = spannable.getSpanStart(textAppearanceSpan);
                        int spanEnd = spannable.getSpanEnd(textAppearanceSpan);
                        // The replacement copies family, style and both colors from the old span
                        // and changes only the size.
                        TextAppearanceSpan newTextAppearanceSpan = new TextAppearanceSpan(
                                textAppearanceSpan.getFamily(), textAppearanceSpan.getTextStyle(),
                                Math.round(spannedTextSize),
                                textAppearanceSpan.getTextColor(), textAppearanceSpan.getLinkTextColor());
                        spannableInfoList.add(new SpannableInfo(
                                spanStart, spanEnd, newTextAppearanceSpan));
                    }
                }

                // StringUtil.removeSpans runs only when at least one span was rebuilt; the rebuilt
                // spans are then attached over the old ranges.
                if (!WwUtil.isEmpty(spannableInfoList)) {
                    StringUtil.removeSpans(spannable, TextAppearanceSpan.class);
                }

                for (SpannableInfo spannableInfo : spannableInfoList) {
                    spannable.setSpan(spannableInfo.mTextAppearance, spannableInfo.mSpanStart,
                            spannableInfo.mSpanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            // 按字号调整图片类 span 的大小
            DynamicDrawableSpan[] drawableSpans = spannable.getSpans(0,
                    spannable.length(), DynamicDrawableSpan.class);
            if (!WwUtil.isEmpty(drawableSpans)) {
                // Expression spans get 1 dp more than emoji spans. Example: size 32, rate 1.0 and
                // 2 px per dp give 34 for expressions and 32 for emoji.
                int _8Point = Math.round(WwUtil.dip2px(1f) + textSize * getDrawableSpanScalRate());
                int _16Point = Math.round(textSize * getDrawableSpanScalRate());

                for (DynamicDrawableSpan drawableSpan : drawableSpans) {
                    // Text image spans follow the text size directly, without the span scale rate.
                    if (drawableSpan instanceof TextImageSpan) {
                        int realTextSize = Math.round(textSize);
                        if (null != drawableSpan.getDrawable()) {
                            drawableSpan.getDrawable().setBounds(0, 0, realTextSize, realTextSize);
                        }
                    } else if (drawableSpan instanceof ExpressionImageSpan) {
                        if (null != drawableSpan.getDrawable()) {
                            drawableSpan.getDrawable().setBounds(0, 0, _8Point, _8Point);
                        }
                    } else if (drawableSpan instanceof EmojiconSpan) {
                        if (null != drawableSpan.getDrawable()) {
                            drawableSpan.getDrawable().setBounds(0, 0, _16Point, _16Point);
                        }
                    }
                }
            }
        }

        return spannable;
    }

    private void updateDrawable() {
        // Needs both text scaling and drawable scaling enabled.
        if (!isConfigurable() || !isDrawableConfigurable()) {
            return;
        }

        // 已指定 Drawable 大小时，无需再自动调整大小
        if (mDrawableSize > 0) {
            return;
        }

        Drawable[] drawables = doGetCompoundDrawables();

        // Nothing to do when the view reports no drawables.
        if (WwUtil.isEmpty(drawables)) {
            return;
        }

        for (int i = 0; i < drawables.length; ++i) {
            Drawable drawable = drawables[i];

            if (null == drawable) {
                continue;
            }

            Rect oldRect = drawable.getBounds();

            // The target comes from the intrinsic size times the view scale rate, not from the
            // current bounds, so repeated calls give the same bounds.
            int width = Math.round(
                    drawable.getIntrinsicWidth() * FontEngine.getInstance().getViewScaledRate());
            int height = Math.round(
                    drawable.getIntrinsicHeight() * FontEngine.getInstance().getViewScaledRate());

            int top = oldRect.top;
            int left = oldRect.left;

            // 左右两侧的 Drawable 需要调整 top
            if (TextViewDrawableIndex.DRAWABLE_LEFT == i
                    || TextViewDrawableIndex.DRAWABLE_RIGHT == i) {
                // Example: top 0, current height 20, scaled 30 gives top -5. The image grows
                // evenly up and down around the text line.
                top = oldRect.top - (height - oldRect.height()) / 2;

                // 右侧的还需要调整 left
                if (TextViewDrawableIndex.DRAWABLE_RIGHT == i) {
                    // A right drawable moves left by its growth over the intrinsic width. Example:
                    // intrinsic 20 at rate 1.5 gives width 30, so left moves 10 px.
                    left = oldRect.left - (width - drawable.getIntrinsicWidth());
                }
            }

            Rect newRect = new Rect(left, top, left + width, top + height);

            // setBounds is called only when the bounds differ.
            if (!oldRect.equals(newRect)) {
                drawable.setBounds(newRect);
            }
        }
    }

    @Override
    public void doOnSizeChanged(int w, int h, int oldw, int oldh) {

    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        // Without attrs or a context, the field initializer defaults stay.
        if (null != attrs && null != context) {
            TypedArray typedArray = context.obtainStyledAttributes(
                    attrs, R.styleable.ConfigurableTextView);

            // Only attributes present in the XML are visited, and the current field value is the
            // fallback for each read.
            for (int i = 0; i < typedArray.getIndexCount(); ++i) {
                int index = typedArray.getIndex(i);

                if (index == R.styleable.ConfigurableTextView_configurable) {
                    mIsConfigurable = typedArray.getBoolean(index, mIsConfigurable);
                } else if (index == R.styleable.ConfigurableTextView_drawableConfigurable) {
                    mIsDrawableConfigurable =
                            typedArray.getBoolean(index, mIsDrawableConfigurable);
                } else if (index == R.styleable.ConfigurableTextView_maxLevelIncrement) {
                    mMaxLevelIncrement = typedArray.getDimension(index, mMaxLevelIncrement);
                } else if (index == R.styleable.ConfigurableTextView_textViewDrawableSize) {
                    mDrawableSize = typedArray.getDimension(index, mDrawableSize);
                }
            }

            typedArray.recycle();
        }

        // 仅在首次初始化时读取一次字体
        Object obj = mTextViewRef.get();
        // A view that is not a TextView leaves the gate set for the next helper.
        if (sObj != null && obj instanceof TextView) {
            TextView tv = (TextView) obj;

            Paint paint = tv.getPaint();
            if (paint != null) {
                WwLog.d(TAG, "initData", "getTypeface", paint.getTypeface());
            }

            sObj = null;
        }
    }

    @Override
    public void initView() {
        // 如果默认不支持缩放，需要挂字体level改变回调;
        // 如果已经支持，在设置setTextSize函数的时候更新
        setConfigurable(mIsConfigurable);

        // 由于 mRawFontSize 在设置 textSize 的时候赋值，因此需要在这里调用
        if (mIsConfigurable) {
            // Setting the view's own size again fills mRawFontSize and applies the current level.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, doGetTextSize());
        } else {
            // 如果原生不支持缩放，此时需要强制支持缩放，设置缩放因子后还原成原生不支持缩放
            mIsConfigurable = true;
            // Level 2 keeps the raw size, so the view ends at its own size; mFontLevel stays 2
            // afterwards.
            mFontLevel = 2;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, doGetTextSize());
            // Restored last, so setFontLevel ignores later calls for this view.
            mIsConfigurable = false;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        //注销更改字体系统消息
        WwUtil.getEventCenter().unregisterEventListener(ConfigurableTextViewHelper.TOPICS, this);

        super.finalize();
    }

    @Override
    public void onTPFEvent(String obj, int err, int arg1, int arg2, Object ext) {
        WwLog.d(TAG, "onTPFEvent", obj, err, arg1, arg2, ext != null);

        // 接收字体更改通知后异步触发字体更新
        if (TextUtils.equals(obj, "event_topic_font_level_changed") && err == 100) {
            asyncSetFont(arg1);
        }
    }

    /**
     * 异步地设置字体
     *
     * @param fontLevel 字体设置类型
     */
    private void asyncSetFont(final int fontLevel) {
        // setFontLevel, and with it every view update, runs inside the Runnable given to
        // Threads.runOnMainThread.
        Threads.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                setFontLevel(fontLevel);
            }
        });
    }

    @Override
    public void doSetTextSize(int unit, float size) {
        // Once the view is collected, this and the other do* setters do nothing.
        if (null != this.mTextViewRef.get()) {
            this.mTextViewRef.get()
                    .doSetTextSize(unit, size);
        }
    }

    @Override
    public float doGetTextSize() {
        if (null != this.mTextViewRef.get()) {
            return (this.mTextViewRef.get()).doGetTextSize();
        }

        // Returns 0f when the view is gone, so setTextSize would then record a raw size of 0.
        return 0f;
    }

    @Override
    public void doSetText(CharSequence text, TextView.BufferType type) {
        if (null != this.mTextViewRef.get()) {
            this.mTextViewRef.get().doSetText(text, type);
        }
    }

    @Override
    public CharSequence doGetText() {
        // An empty string when the view is gone, which updateText treats as nothing to rescale.
        return this.mTextViewRef.get()
                != null ? this.mTextViewRef.get().doGetText() : "";
    }


    @Override
    public Drawable[] doGetCompoundDrawables() {
        if (null != this.mTextViewRef.get()) {
            return (this.mTextViewRef.get()).doGetCompoundDrawables();
        }
        // Four nulls keep the caller's left, top, right, bottom indexing valid when the view is
        // gone.
        return new Drawable[]{null, null, null, null};
    }

    @Override
    public void doSetCompoundDrawables(Drawable left, Drawable top, Drawable right,
                                       Drawable bottom) {
        if (null != this.mTextViewRef.get()) {
            // Fixed-size bounds are applied before the drawables reach the view.
            initDrawableRect(new Drawable[]{left, top, right, bottom});
            (this.mTextViewRef.get()).doSetCompoundDrawables(left, top, right, bottom);
        }
    }

    private void initDrawableRect(Drawable[] drawables) {
        // Acts only when textViewDrawableSize was set in the attributes.
        if (mDrawableSize <= 0) {
            return;
        }

        int length = WwUtil.getLength(drawables);
        if (length <= 0) {
            return;
        }

        int size = Math.round(mDrawableSize);

        int left = 0;
        int top = 0;
        for (int i = 0; i < length; i++) {
            Drawable drawable = drawables[i];
            if (drawable == null) {
                continue;
            }
            // A new Rect starts at zero, so each non-null drawable gets bounds (0, 0, size, size).
            // Example: 24.6 px rounds to a 25 by 25 square.
            Rect rect = new Rect();
            switch (i) {
                case 0:
                case 2:
                    left = rect.left;
                    top = rect.top;
                    rect.right = left + size;
                    rect.bottom = top + size;
                    break;
                case 1:
                case 3:
                    left = rect.left;
                    top = rect.top;
                    rect.right = left + size;
                    rect.bottom = top + size;
                    break;
            }
            drawable.setBounds(rect);
        }
    }

    @Override
    public void setDrawableConfigurable(boolean isConfigurable) {
        // Existing drawables are not touched here; the flag takes effect on the next
        // updateDrawable.
        mIsDrawableConfigurable = isConfigurable;
    }

    @Override
    public boolean isDrawableConfigurable() {
        return mIsDrawableConfigurable;
    }

    @Override
    public void setDrawableSpanScalRate(float rate) {

    }

    @Override
    public float getDrawableSpanScalRate() {
        // Falls back to 1.0 when the view is gone, which sizes emoji spans at the text size.
        if (this.mTextViewRef.get() != null) {
            return this.mTextViewRef.get().getDrawableSpanScalRate();
        }
        return 1.0f;
    }

    /**
     * TextView 四个方向 Drawable 的下标
     */
    public static class TextViewDrawableIndex {
        /**
         * Matches the order returned by getCompoundDrawables and taken by the compound drawable
         * setters.
         */
        public static final int DRAWABLE_LEFT = 0;
        public static final int DRAWABLE_TOP = 1;
        public static final int DRAWABLE_RIGHT = 2;
        public static final int DRAWABLE_BOTTOM = 3;
    }

    /**
     * Pairs an old span's range with its rebuilt replacement, so the span can be re-added after
     * the old spans are removed.
     */
    class SpannableInfo {
        public int mSpanStart = 0;
        public int mSpanEnd = 0;
        public TextAppearanceSpan mTextAppearance = null;

        public SpannableInfo(
                int spanStart, int spanEnd, TextAppearanceSpan textAppearanceSpan) {
            mSpanStart = spanStart;
            mSpanEnd = spanEnd;
            mTextAppearance = textAppearanceSpan;
        }
    }

}
