/*
 * Lays out up to three single-line texts in one row: a left text, an optional right text after it
 * and an optional extra text after that. When the row is too narrow, the left text shrinks with an
 * end ellipsis. The left view is created while attributes are read and is added as the first
 * child. The two right views are created and added only when a setter first asks for them, taking
 * colors, sizes and padding from attributes or setters. onMeasure measures the visible right views
 * at their natural width, capping the middle one at mMaxRightWidth, and gives whatever width
 * remains to the left text; onLayout then places the children left to right with mSpace between
 * them. The setText overloads decide which views are visible, and that visibility drives both
 * measuring and layout.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconTextView;
import com.tencent.android.support.util.StringUtil;
import com.tencent.android.support.view.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.model.TextImageSpan;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

/**
 *
 * MiddleEllipsizeTextView
 * 单行显示左侧文字、右侧文字与最右侧附加文字，空间不足时省略左侧文字
 *
 */
public class MiddleEllipsizeTextView extends ViewGroup implements IUIInitialization {
    private static final String TAG = "MiddleEllipsizeTextView";

    /**
     * Values for mAlignment, read from the txtAlignment attribute; onLayout treats any other value
     * as center.
     */
    static class TextAlignment {

        public static final int ALIGNMENT_CENTER = 0;

        public static final int ALIGNMENT_TOP = 1;

        public static final int ALIGNMENT_BOTTOM = 2;

        private TextAlignment() {
        }
    }

    /**
     * mLeftTextView exists from construction on. The two right views stay null until
     * getRightTextView or getExtraRightTextView is called with create set to true.
     */
    private ConfigurableTextView mLeftTextView = null;
    private ConfigurableTextView mRightTextView = null;
    private ConfigurableTextView mExtraRightTextView = null;
    /**
     * A negative size or a null color means no value has been given yet. On creation the right
     * views copy their own default into these fields, while the left view keeps its default unless
     * a positive size or a non-null color is set.
     */
    private float mLeftTextSize = -1;
    private Integer mLeftTextColor = null;
    private float mRightTextSize = -1;
    private Integer mRightTextColor = null;
    private float mExtraRightTextSize = -1;
    private Integer mExtraRightTextColor = null;

    /**
     * Gap in pixels placed before each visible right-hand view, the same in measuring and in
     * layout.
     */
    private int mSpace = 0;

    private int mAlignment = TextAlignment.ALIGNMENT_CENTER;

    /**
     * The left value comes from android:drawablePadding. The right value, from
     * rightTextDrawablePadding, is given to both right views when they are created.
     */
    private int mLeftTextDrawablePadding = 0;
    private int mRightTextDrawablePadding = 0;

    /**
     * Short.MAX_VALUE acts as no limit. android:maxWidth caps both the width offered to the
     * children and the view's own measured width.
     */
    private int mWidthLimit = Short.MAX_VALUE;

    /**
     * Caps only the middle (right) text's width; the extra text has no cap.
     */
    private int mMaxRightWidth = Short.MAX_VALUE;

    /**
     * initData must run first, because it creates the left view that initLayout adds and initView
     * configures.
     */
    public MiddleEllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context, attrs);
        initLayout(null);
        bindView();
        initView();
    }

    /**
     * Shows only the left text; the right views are hidden if they already exist, but they are not
     * created here.
     */
    public void setText(CharSequence text) {
        mLeftTextView.setText(text);
        mLeftTextView.setVisibility(View.VISIBLE);
        ViewUtil.setViewGone(getRightTextView(false));
        ViewUtil.setViewGone(getExtraRightTextView(false));
    }

    /**
     * These drawable setters act on the left text only.
     */
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        mLeftTextView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        mLeftTextView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setCompoundDrawablePadding(int padding) {
        mLeftTextView.setCompoundDrawablePadding(padding);
    }

    /**
     * 设置夹杂图片的文字
     *
     * @param text
     * @param imgNums 末尾几张图片，放到右侧显示
     */
    public void setText(CharSequence text, int imgNums) {
        // A non-positive count, or text of at most imgNums characters, stays whole on the left.
        // Otherwise the split is by character count: "abcde" with imgNums 2 puts "abc" on the left
        // and "de" in the right view, through the two-text overload.
        if (imgNums < 1 || TextUtils.isEmpty(text) || text.length() <= imgNums) {
            setText(text);
            return;
        }

        CharSequence leftText = text.subSequence(0, text.length() - imgNums);
        CharSequence rightText = text.subSequence(leftText.length(), text.length());
        setText(leftText, rightText);
    }

    public void setText(CharSequence mainText, int drawableIds, CharSequence extraText) {
        setText(mainText, 0, drawableIds, extraText);
    }

    /**
     * 设置文字与右边的文字备注
     *
     * @param mainText
     * @param imgNums
     * @param drawableIds
     * @param extraText
     */
    public void setText(CharSequence mainText, int imgNums, int drawableIds, CharSequence extraText) {
        // With imgNums above zero, an image string is built from imgNums at the left text's
        // rounded size. It is appended after a space to whichever text ends up carrying it.
        CharSequence bag = "";
        if (imgNums > 0) {
            bag = getTextImageString(imgNums, Math.round(mLeftTextView.getTextSize()));
        }

        // Without extra text, the right view, if it exists, is emptied, loses its drawables and is
        // hidden, and the image string goes on the end of the left text. The plain setText call
        // used here also hides the extra view.
        if (TextUtils.isEmpty(extraText)) {
            TextView t = getRightTextView(false);
            if (t != null) {
                t.setText(extraText);
                t.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            ViewUtil.setViewGone(t);
            setText(StringUtil.isNullOrEmpty(bag) ? mainText :
                            TextUtils.concat(mainText, " ", bag)
            );
        } else {
            // With extra text, the right view is created if needed and shown with drawableIds as
            // its left drawable. The extra view's state is left unchanged on this path.
            ViewUtil.setViewVisible(mLeftTextView);
            mLeftTextView.setText(mainText);
            ViewUtil.setViewVisible(getRightTextView(true));

            CharSequence extraRightText = StringUtil.isNullOrEmpty(bag) ? extraText :
                    TextUtils.concat(extraText, " ", bag);

            getRightTextView(true).setText(extraRightText);
            getRightTextView(true).setCompoundDrawablesWithIntrinsicBounds(drawableIds, 0, 0, 0);
        }
    }

    /**
     * A positive id creates and shows the right view; a non-positive one does neither. If the view
     * is already visible, its right drawable is still replaced with WwUtil.getDrawable of that id,
     * and the other three drawables are kept.
     */
    public void setRightRightDrawable(int drawableIds) {
        boolean exist = drawableIds > 0;
        if (exist) {
            ViewUtil.setViewVisibility(getRightTextView(exist), exist);
        }

        if (ViewUtil.isViewVisible(getRightTextView(false)) == true) {
            Drawable[] drawables = getRightTextView(false).getCompoundDrawables();
            getRightTextView(false).setCompoundDrawablesWithIntrinsicBounds(
                    drawables[0], drawables[1], WwUtil.getDrawable(drawableIds), drawables[3]);
        }
    }


    /**
     * 设置右边附加的文字（最右边)
     *
     * @param extraText
     * @param drawableIds
     */
    public void setRightExtraText(CharSequence extraText, int drawableIds, boolean left) {
        // With neither text nor a positive id, the extra view is created if needed and made
        // invisible rather than gone.
        if (TextUtils.isEmpty(extraText) && drawableIds < 1) {
            ViewUtil.setViewInvisible(getExtraRightTextView(true));
            return;
        }

        ViewUtil.setViewVisible(getExtraRightTextView(true));
        // getCompoundDrawables returns left, top, right and bottom. Only slot 0 or slot 2 is
        // replaced, as chosen by left, and the rest are kept.
        Drawable[] drawables = getExtraRightTextView(true).getCompoundDrawables();

        if (left == true) {
            drawables[0] = WwUtil.getDrawable(drawableIds);
        } else {
            drawables[2] = WwUtil.getDrawable(drawableIds);
        }
        getExtraRightTextView(true).setText(extraText);
        getExtraRightTextView(true).setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * Follows the same rules as setRightRightDrawable, but acts on the left drawable slot.
     */
    public void setRightTextLeftDrawable(int drawableIds) {
        boolean exist = drawableIds > 0;
        if (exist) {
            ViewUtil.setViewVisibility(getRightTextView(exist), exist);
        }

        if (ViewUtil.isViewVisible(getRightTextView(false)) == true) {
            Drawable[] drawables = getRightTextView(false).getCompoundDrawables();
            getRightTextView(false).setCompoundDrawablesWithIntrinsicBounds(
                    WwUtil.getDrawable(drawableIds), drawables[1], drawables[2], drawables[3]);
        }
    }

    /**
     * 设置最右边的文字与夹杂着图片的文字
     *
     * @param extraText
     * @param img
     * @param prefix    放在文前字前面
     */
    public void setExtraRightText(CharSequence extraText, int img, boolean prefix) {
        // Shows the extra view when there is text or a positive img. With prefix the image string
        // goes before the text, otherwise after it, joined by a space. Other content of the view,
        // such as compound drawables set earlier, is not touched.
        if (TextUtils.isEmpty(extraText) && img < 1) {
            ViewUtil.setViewInvisible(getExtraRightTextView(true));
            return;
        }
        CharSequence bag = "";
        if (img > 0) {
            bag = getTextImageString(img, Math.round(mLeftTextView.getTextSize()));
        }

        ViewUtil.setViewVisible(getExtraRightTextView(true));

        if (!StringUtil.isNullOrEmpty(bag)) {
            extraText = prefix == true ?
                    TextUtils.concat(bag, " ", extraText) :
                    TextUtils.concat(extraText, " ", bag);
        }

        getExtraRightTextView(true).setText(extraText);
    }

    /**
     * 设置最右边的文字与图片
     *
     * @param extraText
     * @param drawable
     * @param prefix    图片是否放在文字前面
     */
    public void setExtraRightText(CharSequence extraText, Drawable drawable, boolean prefix) {
        // Unlike the int overload, empty text hides the extra view even when a drawable is given.
        // A null drawable leaves the text plain.
        if (TextUtils.isEmpty(extraText)) {
            ViewUtil.setViewInvisible(getExtraRightTextView(true));
            return;
        }
        CharSequence bag = "";
        if (drawable != null) {
            bag = getTextImageString(drawable, Math.round(mLeftTextView.getTextSize()));
        }

        ViewUtil.setViewVisible(getExtraRightTextView(true));

        if (!StringUtil.isNullOrEmpty(bag)) {
            extraText = prefix == true ?
                    TextUtils.concat(bag, " ", extraText) :
                    TextUtils.concat(extraText, " ", bag);
        }

        getExtraRightTextView(true).setText(extraText);
    }

    /**
     * Delegates to the four-argument setText with no image string and no drawable.
     */
    public void setText(CharSequence mainText, CharSequence extraText, boolean showRightText) {
        setText(mainText, 0, extraText);
    }

    public void setText(CharSequence mainText, CharSequence extraText) {
        setText(mainText, extraText, false);
    }

    /**
     * Unboxes the stored Integer, so it throws NullPointerException if no color has been stored
     * yet. The left color comes only from an attribute or a setter; the right color also comes
     * from creating the right view.
     */
    public int getLeftTextColor() {
        return mLeftTextColor;
    }

    public int getRightTextColor() {
        return mRightTextColor;
    }

    /**
     * Stored and applied at once. The right-side setters below store the color even before their
     * view exists, and getRightTextView or getExtraRightTextView applies it on creation.
     */
    public void setLeftTextColor(int color) {
        this.mLeftTextColor = color;
        this.mLeftTextView.setTextColor(mLeftTextColor);
    }

    public void setRightTextColor(int color) {
        this.mRightTextColor = color;

        if (mRightTextView != null) {
            mRightTextView.setTextColor(mRightTextColor);
        }
    }

    public void setExtraRightTextColor(int color) {
        this.mExtraRightTextColor = color;

        if (mExtraRightTextView != null) {
            mExtraRightTextView.setTextColor(mExtraRightTextColor);
        }
    }

    public void setLeftTextWidth(int width) {
        this.mLeftTextView.setWidth(width);
    }

    /**
     * Non-positive widths are ignored and keep the current cap.
     */
    public void setRightTextMaxWidth(int width) {
        if (width > 0) {
            mMaxRightWidth = width;
        }
    }

    /**
     * Width of the text alone in the left view's paint, truncated to int, without padding or
     * drawables; empty or null text gives 0.
     */
    public int measureLeftTextWidth(CharSequence text) {
        if (StringUtil.isNullOrEmpty(text) || mLeftTextView == null) {
            return 0;
        }

        return (int) mLeftTextView.getPaint().measureText(text.toString());
    }

    /**
     * With create, this builds a single-line, end-ellipsized view with the stored color and pixel
     * size, falling back to the view's own defaults and storing them, and adds it after the
     * existing children. Without create it may return null.
     */
    private TextView getRightTextView(boolean create) {
        if (mRightTextView == null && create == true) {
            mRightTextView = new ConfigurableTextView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mRightTextView.setSingleLine(true);
            mRightTextView.setEllipsize(TextUtils.TruncateAt.END);
            mRightTextView.setGravity(Gravity.CENTER_VERTICAL);

            mRightTextView.setCompoundDrawablePadding(mRightTextDrawablePadding);
            mRightTextView.setDrawableConfigurable(true);

            if (mRightTextColor == null) {
                mRightTextColor = mRightTextView.getCurrentTextColor();
            }
            mRightTextView.setTextColor(mRightTextColor);

            if (mRightTextSize < 0) {
                mRightTextSize = mRightTextView.getTextSize();
            }
            mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightTextSize);
            addView(mRightTextView, lp);
        }
        return mRightTextView;
    }

    /**
     * Created the same way as in getRightTextView, using the extra color and size fields but the
     * right drawable padding.
     */
    private TextView getExtraRightTextView(boolean create) {
        if (mExtraRightTextView == null && create == true) {
            mExtraRightTextView = new ConfigurableTextView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            mExtraRightTextView.setSingleLine(true);
            mExtraRightTextView.setEllipsize(TextUtils.TruncateAt.END);
            mExtraRightTextView.setGravity(Gravity.CENTER_VERTICAL);

            mExtraRightTextView.setCompoundDrawablePadding(mRightTextDrawablePadding);
            mExtraRightTextView.setDrawableConfigurable(true);

            if (mExtraRightTextColor == null) {
                mExtraRightTextColor = mExtraRightTextView.getCurrentTextColor();
            }
            mExtraRightTextView.setTextColor(mExtraRightTextColor);

            if (mExtraRightTextSize < 0) {
                mExtraRightTextSize = mExtraRightTextView.getTextSize();
            }
            mExtraRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mExtraRightTextSize);
            addView(mExtraRightTextView, lp);
        }
        return mExtraRightTextView;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        // The left view is created before attributes are read, because its current color and size
        // serve as defaults.
        mLeftTextView = new EmojiconTextView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MiddleEllipsizeTextView);

        try {
            final int count = a.getIndexCount();
            for (int i = 0; i < count; i++) {
                final int attr = a.getIndex(i);
                // txtColor and txtSize set both the left and right values, so whichever of them
                // and the side-specific attributes is read later wins.
                if (attr == R.styleable.MiddleEllipsizeTextView_leftTextColor) {
                    mLeftTextColor = a.getColor(attr, mLeftTextView.getCurrentTextColor());
                } else if (attr == R.styleable.MiddleEllipsizeTextView_leftTextSize) {
                    mLeftTextSize = a.getDimension(attr, mLeftTextView.getTextSize());
                } else if (attr == R.styleable.MiddleEllipsizeTextView_rightTextColor) {
                    mRightTextColor = a.getColor(attr, 0);
                } else if (attr == R.styleable.MiddleEllipsizeTextView_rightTextSize) {
                    mRightTextSize = a.getDimension(attr, -1);
                } else if (attr == R.styleable.MiddleEllipsizeTextView_txtColor) {
                    mLeftTextColor = a.getColor(attr, 0);
                    mRightTextColor = mLeftTextColor;
                } else if (attr == R.styleable.MiddleEllipsizeTextView_txtSize) {
                    mLeftTextSize = a.getDimension(attr, 0);
                    mRightTextSize = mLeftTextSize;
                } else if (attr == R.styleable.MiddleEllipsizeTextView_space) {
                    mSpace = Math.round(a.getDimension(attr, 0));
                } else if (attr == R.styleable.MiddleEllipsizeTextView_txtAlignment) {
                    mAlignment = a.getInt(attr, mAlignment);
                } else if (attr == R.styleable.MiddleEllipsizeTextView_rightTextDrawablePadding) {
                    mRightTextDrawablePadding = Math.round(a.getDimension(attr, mRightTextDrawablePadding));
                } else if (attr == R.styleable.MiddleEllipsizeTextView_android_maxWidth) {
                    mWidthLimit = Math.round(a.getDimension(attr, mWidthLimit));
                } else if (attr == R.styleable.MiddleEllipsizeTextView_android_drawablePadding) {
                    mLeftTextDrawablePadding = Math.round(a.getDimension(attr, mLeftTextDrawablePadding));
                } else if (attr == R.styleable.MiddleEllipsizeTextView_maxRightWidth) {
                    mMaxRightWidth = Math.round(a.getDimension(attr, mMaxRightWidth));
                }
            }
        } catch (Exception e) {
            // An exception stops the reading of the remaining attributes and is only logged; the
            // array is still recycled below.
            WwLog.w(TAG, "initData", e);
        }

        a.recycle();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The inflater is ignored and null is returned; this only adds the left view as the first
        // child.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mLeftTextView, lp);
        return null;
    }

    @Override
    public void initView() {
        // Color is applied only if one was set, and size only if positive, so a txtSize of 0 keeps
        // the left view's default size.
        mLeftTextView.setDrawableConfigurable(true);
        mLeftTextView.setCompoundDrawablePadding(mLeftTextDrawablePadding);
        mLeftTextView.setEllipsize(TextUtils.TruncateAt.END);
        mLeftTextView.setSingleLine(true);
        mLeftTextView.setGravity(Gravity.CENTER_VERTICAL);

        if (mLeftTextColor != null) {
            mLeftTextView.setTextColor(mLeftTextColor);
        }
        if (mLeftTextSize > 0) {
            mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLeftTextSize);
        }
    }

    @Override
    public void bindView() {
    }

    @Override
    public void updateData() {
    }

    @Override
    public void refreshView() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {// 最好还是带一下上级的测量要求
        // Only the spec's size is used, whatever its mode.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        int childwidthSize = 0;
        int childHeightSize = 0;
        final int childWidthMeasureSpec = widthMeasureSpec;
        final int childHeightMeasureSpec = heightMeasureSpec;
        int drawLeftTextWidth = 0;
        int drawLeftTextHeight = 0;
        int drawMiddleTextWidth = 0;
        int drawMiddleTextHeight = 0;
        int drawRightTextWidth = 0;
        int drawRightTextHeight = 0;

        int spaceWidth = 0;
        // The right view is measured under the parent's specs, capped at mMaxRightWidth, then
        // measured again with AT_MOST so its own ellipsis applies within the cap; a natural 150
        // with a cap of 100 gives 100. Only visible views count, and each adds one mSpace.
        if (ViewUtil.isViewVisible(getRightTextView(false)) == true) {
            measureChild(getRightTextView(true), childWidthMeasureSpec, childHeightMeasureSpec);
            drawMiddleTextWidth = Math.min(getRightTextView(true).getMeasuredWidth(), mMaxRightWidth);
            drawMiddleTextHeight = getRightTextView(true).getMeasuredHeight();
            getRightTextView(true).measure(
                    MeasureSpec.makeMeasureSpec(drawMiddleTextWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(drawMiddleTextHeight, MeasureSpec.AT_MOST)
            );
            spaceWidth += this.mSpace;
        }

        if (ViewUtil.isViewVisible(getExtraRightTextView(false)) == true) {
            measureChild(getExtraRightTextView(true), childWidthMeasureSpec, childHeightMeasureSpec);
            // The extra view keeps its natural width with no cap, so together with the middle view
            // it can leave zero width for the left text.
            drawRightTextWidth = getExtraRightTextView(true).getMeasuredWidth();
            drawRightTextHeight = getExtraRightTextView(true).getMeasuredHeight();
            spaceWidth += this.mSpace;
        }

        // Example: width 300, padding 10 on each side, mSpace 8 and both right views visible at 60
        // and 40 give 300 - 20 - 16 - 60 - 40 = 164 px for the left text. If the right views take
        // all the room, this is held at zero. The available width is first capped by mWidthLimit.
        childwidthSize = Math.max(0, Math.min(width, mWidthLimit) - getPaddingLeft() - getPaddingRight() - spaceWidth - drawMiddleTextWidth - drawRightTextWidth);
        mLeftTextView.measure(MeasureSpec.makeMeasureSpec(childwidthSize, MeasureSpec.AT_MOST),
                childHeightMeasureSpec);
        drawLeftTextWidth = mLeftTextView.getMeasuredWidth();
        drawLeftTextHeight = mLeftTextView.getMeasuredHeight();

        // Continuing the example above with a left text that measures 120: min(mWidthLimit, 120 +
        // 60 + 40 + 16 + 20) = 256. The height is the tallest child plus vertical padding.
        int actualWidth = Math.min(mWidthLimit, drawLeftTextWidth + drawMiddleTextWidth + drawRightTextWidth + spaceWidth + getPaddingLeft() + getPaddingRight());
        int actualHeight = Math.max(drawLeftTextHeight, drawMiddleTextHeight);
        int expectWidth = MeasureSpec.makeMeasureSpec(actualWidth, MeasureSpec.AT_MOST);
        int expectHeight = MeasureSpec.makeMeasureSpec(Math.max(actualHeight, drawRightTextHeight) + getPaddingTop() + getPaddingBottom(), MeasureSpec.AT_MOST);
        // View's default onMeasure takes the size of an AT_MOST spec as it is, so the measured
        // size becomes exactly these computed values.
        super.onMeasure(expectWidth, expectHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;

        // rightTextWidth and rightTextHeight hold the left view's measured size.
        final int rightTextWidth = mLeftTextView.getMeasuredWidth();
        final int rightTextHeight = mLeftTextView.getMeasuredHeight();

        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        final int totalHeight = height - paddingTop - paddingBottom;

        int left = 0;
        int top = 0;
        left = getPaddingLeft();
        int right = left + rightTextWidth;
        int bottom = top + rightTextHeight;
        // TOP places the child at 0, and BOTTOM at the height less both paddings minus the child's
        // height, so neither adds paddingTop. CENTER and any unknown value center the child on the
        // full height.
        switch (mAlignment) {
        case TextAlignment.ALIGNMENT_TOP:
            top = 0;
            break;
        case TextAlignment.ALIGNMENT_BOTTOM:
            top = totalHeight - rightTextHeight;
            break;
        default:
        case TextAlignment.ALIGNMENT_CENTER:
            top = (height - rightTextHeight) / 2;
            break;
        }

        mLeftTextView.layout(left, top, right, top + rightTextHeight);

        int spaceWidth = 0;
        // Each visible right view starts mSpace after the previous child's right edge. With left
        // padding 10, a left text of 120, mSpace 8 and widths 60 and 40, the children span 10 to
        // 130, 138 to 198 and 206 to 246, which with right padding 10 matches the measured 256.
        if (ViewUtil.isViewVisible(getRightTextView(false)) == true) {
            int middleTextWidth = getRightTextView(true).getMeasuredWidth();
            int middleTextHeight = getRightTextView(true).getMeasuredHeight();
            int middleRight = right;
            left = middleRight;
            // Starts centered on the full height, then TOP or BOTTOM overrides it as for the left
            // text.
            top = (height - middleTextHeight) / 2;
            switch (mAlignment) {
            case TextAlignment.ALIGNMENT_TOP:
                top = 0;
                break;
            case TextAlignment.ALIGNMENT_BOTTOM:
                top = totalHeight - middleTextHeight;
                break;
            }
            left += spaceWidth;
            spaceWidth = mSpace;
            int middleLeft = left + spaceWidth;
            right = middleLeft + middleTextWidth;
            bottom = top + middleTextHeight;
            getRightTextView(true).layout(middleLeft, top, right, bottom);
        }

        // If the right view is hidden, right still holds the left text's edge, so the extra view
        // follows the left text directly after one mSpace.
        if (ViewUtil.isViewVisible(getExtraRightTextView(false)) == true) {
            int rightTextWidth1 = getExtraRightTextView(true).getMeasuredWidth();
            int rightTextHeight1 = getExtraRightTextView(true).getMeasuredHeight();
            left = right + mSpace;
            top = (height - rightTextHeight1) / 2;
            switch (mAlignment) {
            case TextAlignment.ALIGNMENT_TOP:
                top = 0;
                break;
            case TextAlignment.ALIGNMENT_BOTTOM:
                top = totalHeight - rightTextHeight1;
                break;
            }
            right = left + rightTextWidth1;
            bottom = top + rightTextHeight1;
            getExtraRightTextView(true).layout(left, top, right, bottom);
        }
    }

    /**
     * Both helpers delegate to TextImageSpan to build a text that holds an image sized to
     * textSize.
     */
    public static CharSequence getTextImageString(int imgId, float textSize) {
        return TextImageSpan.getTextImageString(imgId, textSize);
    }

    public static CharSequence getTextImageString(Drawable drawable, float textSize) {
        return TextImageSpan.getTextImageString(drawable, textSize);
    }
}
