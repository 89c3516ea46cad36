package com.tencent.wework.setting.views.fingerprint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3 x 3 gesture pad. Points are numbered 1 to 9 row by row; a gesture is the string of the
 * points it passes, such as "1235".
 */
public class QMGesture extends View {

    /**
     * How long a failed gesture stays on the pad, in milliseconds.
     */
    public static final long PSW_FAIL_TIME = 1000;

    public interface OnRollingListener {
        void onReset();

        void onBegin();

        void onItemCheck(int position, String pos);

        void onFinish(String inputPwd, boolean pwdTooShort);
    }

    private static final int COLOR_NORMAL = Color.parseColor("#FFC4C8CC");
    private static final int COLOR_CHECKED = Color.parseColor("#FF1E6FFF");
    private static final int COLOR_FAIL = Color.parseColor("#FFF25643");

    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> mChecked = new ArrayList<>();
    private final float[] mCenterX = new float[9];
    private final float[] mCenterY = new float[9];
    private float mRadius;
    private float mTouchX = -1;
    private float mTouchY = -1;
    private int mPasswordMinLength = 1;
    private boolean mFinishReset = true;
    private boolean mFail = false;
    private OnRollingListener mListener;

    public QMGesture(Context context) {
        this(context, null);
    }

    public QMGesture(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setPasswordMinLength(int length) {
        mPasswordMinLength = length;
    }

    public void setOnRollingListener(OnRollingListener listener) {
        mListener = listener;
    }

    /**
     * With reset off, a finished gesture stays on the pad.
     */
    public void setFinishReset(boolean reset) {
        mFinishReset = reset;
    }

    /**
     * Shows the given gesture in the failure colour, or clears the pad when fail is false.
     */
    public void setPswFail(boolean fail, String pwd) {
        mFail = fail;
        mChecked.clear();
        if (fail && pwd != null) {
            for (int i = 0; i < pwd.length(); i++) {
                int point = pwd.charAt(i) - '1';
                if (point >= 0 && point < 9) {
                    mChecked.add(point);
                }
            }
        }
        mTouchX = mTouchY = -1;
        if (fail) {
            removeCallbacks(mClearRunnable);
            postDelayed(mClearRunnable, PSW_FAIL_TIME);
        }
    }

    private final Runnable mClearRunnable = new Runnable() {
        @Override
        public void run() {
            reset();
        }
    };

    private void reset() {
        mFail = false;
        mChecked.clear();
        mTouchX = mTouchY = -1;
        invalidate();
        if (mListener != null) {
            mListener.onReset();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width
                : Math.min(width, MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float side = Math.min(w, h);
        float cell = side / 3;
        float left = (w - side) / 2;
        float top = (h - side) / 2;
        for (int i = 0; i < 9; i++) {
            mCenterX[i] = left + cell * (i % 3) + cell / 2;
            mCenterY[i] = top + cell * (i / 3) + cell / 2;
        }
        mRadius = cell / 5;
        mLinePaint.setStrokeWidth(mRadius / 4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int activeColor = mFail ? COLOR_FAIL : COLOR_CHECKED;
        if (!mChecked.isEmpty()) {
            Path path = new Path();
            for (int i = 0; i < mChecked.size(); i++) {
                int point = mChecked.get(i);
                if (i == 0) {
                    path.moveTo(mCenterX[point], mCenterY[point]);
                } else {
                    path.lineTo(mCenterX[point], mCenterY[point]);
                }
            }
            if (mTouchX >= 0) {
                path.lineTo(mTouchX, mTouchY);
            }
            mLinePaint.setColor(activeColor);
            canvas.drawPath(path, mLinePaint);
        }
        for (int i = 0; i < 9; i++) {
            boolean checked = mChecked.contains(i);
            mPointPaint.setColor(checked ? activeColor : COLOR_NORMAL);
            canvas.drawCircle(mCenterX[i], mCenterY[i], checked ? mRadius : mRadius / 2, mPointPaint);
        }
    }

    private int findPoint(float x, float y) {
        for (int i = 0; i < 9; i++) {
            float dx = x - mCenterX[i];
            float dy = y - mCenterY[i];
            if (dx * dx + dy * dy <= mRadius * mRadius * 2.25f) {
                return i;
            }
        }
        return -1;
    }

    private String getPassword() {
        StringBuilder sb = new StringBuilder();
        for (int point : mChecked) {
            sb.append(point + 1);
        }
        return sb.toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(mClearRunnable);
                mFail = false;
                mChecked.clear();
                if (mListener != null) {
                    mListener.onBegin();
                }
                checkPoint(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                checkPoint(x, y);
                mTouchX = x;
                mTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchX = mTouchY = -1;
                if (!mChecked.isEmpty()) {
                    String pwd = getPassword();
                    if (mListener != null) {
                        mListener.onFinish(pwd, mChecked.size() < mPasswordMinLength);
                    }
                    if (mFinishReset && !mFail) {
                        mChecked.clear();
                    }
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void checkPoint(float x, float y) {
        int point = findPoint(x, y);
        if (point >= 0 && !mChecked.contains(point)) {
            mChecked.add(point);
            if (mListener != null) {
                mListener.onItemCheck(point + 1, getPassword());
            }
        }
    }
}
