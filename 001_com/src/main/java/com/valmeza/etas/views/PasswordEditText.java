/*
 * A custom EditText that draws its own PIN row in place of normal text. The row has
 * mPasswordNumber cells (6 by default) shown as one stroked box with division lines or as a row of
 * outlined circles, and each entered character is drawn as a filled dot. The constructor reads XML
 * attributes first, then builds the paints from those colors. onSizeChanged sizes the row from the
 * view height and centers it, and onDraw recomputes cell widths on each pass. A TextWatcher trims
 * extra characters and reports changes and completion to an OnTextInputListener.
 */
package com.valmeza.etas.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.valmeza.etas.R;

@SuppressLint("AppCompatCustomView")
public class PasswordEditText extends EditText {

    /**
     * Left offset of the row; set only when the view is wider than the row, otherwise it keeps its
     * previous value.
     */
    private int startX = 0;

    /**
     * width is the row's width as computed in onSizeChanged, not the view's width.
     */
    private int width, height;

    /**
     * Both the maximum text length and the number of cells drawn.
     */
    private int mPasswordNumber = 6;

    /**
     * Recomputed at the start of every onDraw.
     */
    private int mPasswordItemWidth;

    private int mBackgroundColor = Color.parseColor("#FF9BCFDE");

    private int mBackgroundStrokeWidth = 1;

    private int mBackgroundRadius = 0;

    /**
     * Only an initial value; initAttribute later falls back to the resolved background color
     * instead.
     */
    private int mDivisionLineColor = mBackgroundColor;

    private int mDivisionLineStrokeWidth = 1;

    private int mPasswordColor = Color.parseColor("#000000");

    private int mPasswordRadius = 4;


    private Paint mRectPaint;
    private Paint mPasswordPaint;


    /**
     * Holds a Style value as an int; a value matching neither style draws only the dots.
     */
    private int mBackgroundStyle = Style.RECT.getValue();
    private OnTextInputListener mListener;

    enum Style {
        RECT(0), CIRCLE(1);

        int nativeInt;

        Style(int ni) {
            nativeInt = ni;
        }

        int getValue() {
            return nativeInt;
        }
    }

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before initPaint, because the paints take their colors from
        // them.
        initAttribute(context, attrs);
        this.setCursorVisible(false);
        setInputType(InputType.TYPE_NULL);
        setBackground(null);
        initPaint();
        initListener();
    }

    private void initAttribute(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PasswordEditText);
        mBackgroundStyle = ta.getInt(R.styleable.PasswordEditText_backgroundStyle, mBackgroundStyle);
        // Defaults for dimensions are converted from dp with dip2px, except backgroundRadius,
        // which defaults to 0 px.
        mBackgroundStrokeWidth = (int) ta.getDimension(R.styleable.PasswordEditText_backgroundStrokeWidth, dip2px(mBackgroundStrokeWidth));
        mBackgroundColor = ta.getColor(R.styleable.PasswordEditText_backgroundColor, mBackgroundColor);
        mBackgroundRadius = (int) ta.getDimension(R.styleable.PasswordEditText_backgroundRadius, 0);
        mDivisionLineStrokeWidth = (int) ta.getDimension(R.styleable.PasswordEditText_divisionLineStrokeWidth, dip2px(mDivisionLineStrokeWidth));
        // The division-line color defaults to the background color already resolved from XML.
        mDivisionLineColor = ta.getColor(R.styleable.PasswordEditText_divisionLineColor, mBackgroundColor);
        mPasswordColor = ta.getColor(R.styleable.PasswordEditText_passwordColor, mPasswordColor);
        mPasswordRadius = (int) ta.getDimension(R.styleable.PasswordEditText_passwordRadius, dip2px(mPasswordRadius));
        ta.recycle();
    }

    private void initPaint() {
        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setDither(true);
        mRectPaint.setColor(mBackgroundColor);

        mPasswordPaint = new Paint();
        mPasswordPaint.setAntiAlias(true);
        mPasswordPaint.setDither(true);
        mPasswordPaint.setColor(mPasswordColor);
    }

    private void initListener() {
        this.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        // Text length at the last notification, used to suppress repeat callbacks while the text
        // stays full.
        int textLen = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int st = getSelectionStart();
            int end = getSelectionEnd();
            String text = getText().toString();
            // Example with 6 cells: typing a seventh character with the cursor at 7 deletes 6..7,
            // the character just typed. This deletion re-enters the watcher, which sees 6
            // characters and returns early.
            if (text.length() > mPasswordNumber) {
                s.delete(st - 1, end);
            }
            text = s.toString();
            int len = text.length();
            // Once both the current and the previous length are at the maximum, nothing is
            // reported, so onInputFinish fires once each time the text fills.
            if ((len >= mPasswordNumber && textLen >= mPasswordNumber)) {
                return;
            }
            if (mListener != null) {
                mListener.onTextChanged(text);
                if (len == mPasswordNumber) {
                    mListener.onInputFinish(text);
                }
            }
            // Updated even when no listener is set.
            textLen = len;
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        // Each cell is as wide as the view is tall, plus half the stroke. For example, h=100, N=6
        // and stroke 2 give 601.
        width = h * mPasswordNumber + (mBackgroundStrokeWidth >> 1);
        if (w > width) {
            startX = (w - width) / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = width - mBackgroundStrokeWidth * 2;
        // Continuing that example with division lines of 2: w=597, and the cell width is
        // (597-10)/6 = 97 after integer division.
        mPasswordItemWidth = (w - (mPasswordNumber - 1) * mDivisionLineStrokeWidth) / mPasswordNumber;
        if (mBackgroundStyle == Style.CIRCLE.getValue()) {
            // Circle style draws no outer box or division lines.
            drawCircle(canvas);
        } else if (mBackgroundStyle == Style.RECT.getValue()) {
            drawRect(canvas);
            drawDivisionLine(canvas);
        }
        drawPassword(canvas);
    }

    private void drawCircle(Canvas canvas) {
        // The stroke width is not set here, so the circles use whatever mRectPaint currently
        // holds.
        mRectPaint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < mPasswordNumber; i++) {
            int left = startX + mBackgroundStrokeWidth
                    + i * mDivisionLineStrokeWidth + i * mPasswordItemWidth;
            int cx = left + mPasswordItemWidth / 2;
            canvas.drawCircle(cx, height / 2, mPasswordRadius, mRectPaint);
        }
    }

    private void drawRect(Canvas canvas) {
        int left = startX;
        int top = mBackgroundStrokeWidth;
        // The rectangle is inset by half the stroke width, so a centered stroke stays within the
        // row's bounds.
        float right = left + width - (mBackgroundStrokeWidth >> 1);
        float buttom = height - (mBackgroundStrokeWidth >> 1);
        RectF rectF = new RectF(left + (mBackgroundStrokeWidth >> 1), top >> 1, right, buttom);
        mRectPaint.setStrokeWidth(mBackgroundStrokeWidth);
        mRectPaint.setStyle(Paint.Style.STROKE);
        if (mBackgroundRadius == 0) {
            canvas.drawRect(rectF, mRectPaint);
        } else {
            canvas.drawRoundRect(rectF, mBackgroundRadius, mBackgroundRadius, mRectPaint);
        }
    }

    private void drawDivisionLine(Canvas canvas) {
        mRectPaint.setStrokeWidth(mDivisionLineStrokeWidth);
        // The paint color is restored after the loop, so the next drawRect or drawCircle uses the
        // background color.
        mRectPaint.setColor(mDivisionLineColor);
        for (int i = 0; i < (mPasswordNumber - 1); i++) {
            // This local startX shadows the field; it is the right edge of cell i.
            int startX = this.startX + mBackgroundStrokeWidth + mPasswordItemWidth * (i + 1) + i * mDivisionLineStrokeWidth;
            int startY = 0;
            int stopY = height - mBackgroundStrokeWidth;
            canvas.drawLine(startX, startY, startX, stopY, mRectPaint);
        }
        mRectPaint.setColor(mBackgroundColor);
    }

    private void drawPassword(Canvas canvas) {
        mPasswordPaint.setStyle(Paint.Style.FILL);
        // One dot per current character, filling cells from the left.
        int length = getText().toString().length();
        for (int i = 0; i < length; i++) {
            int left = startX + mBackgroundStrokeWidth
                    + i * mDivisionLineStrokeWidth + i * mPasswordItemWidth;
            int cx = left + mPasswordItemWidth / 2;
            canvas.drawCircle(cx, height / 2, mPasswordRadius, mPasswordPaint);
        }
    }

    private int dip2px(int dp) {
        // The float result is truncated toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public interface OnTextInputListener {

        void onInputFinish(String password);

        void onTextChanged(String text);
    }

    /**
     * Named like the interface, but it only sets the listener, replacing any earlier one; passing
     * null stops notifications.
     */
    public void OnTextInputListener(OnTextInputListener listener) {
        this.mListener = listener;
    }
}
