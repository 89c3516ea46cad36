package com.tencent.wework.setting.views.fingerprint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.wework.common.utils.WwUtil;

/**
 * The gesture lock screen body: a status line, the small preview of the gesture being set, a
 * content line, the pad, and the links to reset the gesture or to use the fingerprint instead.
 */
public class QMGesturePasswordView extends LinearLayout {

    public static final int TYPE_SETTING = 1;
    public static final int TYPE_UNLOCK = 2;
    public static final int TYPE_MODIFY_UNLOCK = 3;
    public static final int TYPE_UNLOCK_OAUTH = 4;
    public static final int TYPE_CA_LOGIN = 5;

    public static final int ID_STATUS_TIPS = View.generateViewId();
    public static final int ID_GESTURE_PASSWORD = View.generateViewId();
    public static final int ID_RESET_PASSWORD = View.generateViewId();
    public static final int ID_FINGERPRINT_PASSWORD = View.generateViewId();

    private static final int COLOR_TIPS = Color.parseColor("#FF222222");
    private static final int COLOR_CONTENT = Color.parseColor("#FF888888");
    private static final int COLOR_ERROR = Color.parseColor("#FFF25643");
    private static final int COLOR_LINK = Color.parseColor("#FF1E6FFF");

    private final TextView mStatusTips;
    private final SmallCircles mSmallCircles;
    private final TextView mContentTips;
    private final QMGesture mGesture;
    private final TextView mFingerprintText;
    private final TextView mResetPassword;
    private int mPageType = TYPE_UNLOCK;
    private boolean mMultiFactor = false;
    private boolean mFingerprintState = false;

    public QMGesturePasswordView(Context context) {
        this(context, null);
    }

    public QMGesturePasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        mStatusTips = newText(context, ID_STATUS_TIPS, 17, COLOR_TIPS);
        addView(mStatusTips, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mSmallCircles = new SmallCircles(context);
        int smallSide = WwUtil.dip2px(36);
        LayoutParams smallParams = new LayoutParams(smallSide, smallSide);
        smallParams.topMargin = WwUtil.dip2px(16);
        addView(mSmallCircles, smallParams);

        mContentTips = newText(context, View.NO_ID, 14, COLOR_CONTENT);
        mContentTips.setVisibility(GONE);
        addView(mContentTips, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mGesture = new QMGesture(context);
        mGesture.setId(ID_GESTURE_PASSWORD);
        LayoutParams gestureParams = new LayoutParams(WwUtil.dip2px(280), WwUtil.dip2px(280));
        gestureParams.topMargin = WwUtil.dip2px(24);
        addView(mGesture, gestureParams);

        mFingerprintText = newText(context, ID_FINGERPRINT_PASSWORD, 15, COLOR_LINK);
        mFingerprintText.setText(com.veltevio.wxwork.R.string.verify_finger_print);
        addView(mFingerprintText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mResetPassword = newText(context, ID_RESET_PASSWORD, 15, COLOR_LINK);
        mResetPassword.setText(com.veltevio.wxwork.R.string.setting_gestures_forget_pwd);
        LayoutParams resetParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        resetParams.topMargin = WwUtil.dip2px(24);
        addView(mResetPassword, resetParams);

        updateViews();
    }

    private static TextView newText(Context context, int id, int sizeSp, int color) {
        TextView textView = new TextView(context);
        textView.setId(id);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(color);
        int padding = WwUtil.dip2px(8);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    public void setPageType(int pageType) {
        mPageType = pageType;
        updateViews();
    }

    /**
     * A login that needs more than one factor keeps the gesture: it cannot be reset from here.
     */
    public void setMultiFactor(boolean multiFactor) {
        mMultiFactor = multiFactor;
        updateViews();
    }

    /**
     * True while the fingerprint is being asked for instead of the gesture.
     */
    public void switchState(boolean fingerprint) {
        mFingerprintState = fingerprint;
        updateViews();
    }

    private void updateViews() {
        boolean unlock = mPageType == TYPE_UNLOCK || mPageType == TYPE_UNLOCK_OAUTH || mPageType == TYPE_CA_LOGIN;
        mSmallCircles.setVisibility(mPageType == TYPE_SETTING ? VISIBLE : GONE);
        mGesture.setVisibility(mFingerprintState ? INVISIBLE : VISIBLE);
        mResetPassword.setVisibility(unlock && !mMultiFactor ? VISIBLE : GONE);
        boolean fingerprintAvailable = (mPageType == TYPE_UNLOCK || mPageType == TYPE_CA_LOGIN)
                && FingerprintFactory.createInstance().isAvailable();
        mFingerprintText.setVisibility(fingerprintAvailable ? VISIBLE : GONE);
    }

    public void showTips(int resId) {
        mStatusTips.setTextColor(COLOR_TIPS);
        mStatusTips.setText(resId);
    }

    public void showError(int resId) {
        showError(getResources().getString(resId));
    }

    public void showError(String error) {
        mStatusTips.setTextColor(COLOR_ERROR);
        mStatusTips.setText(error);
    }

    public void showContentTips(int resId) {
        mContentTips.setText(resId);
        mContentTips.setVisibility(VISIBLE);
    }

    /**
     * Marks on the small preview the points of the gesture given, "" clearing it.
     */
    public void selectSmallCircles(String pwd) {
        mSmallCircles.setSelected(pwd);
    }

    private static class SmallCircles extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private String mSelected = "";

        SmallCircles(Context context) {
            super(context);
        }

        void setSelected(String pwd) {
            mSelected = pwd == null ? "" : pwd;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float cell = Math.min(getWidth(), getHeight()) / 3f;
            float radius = cell / 4;
            for (int i = 0; i < 9; i++) {
                boolean selected = mSelected.indexOf('1' + i) >= 0;
                mPaint.setColor(selected ? COLOR_LINK : Color.parseColor("#FFC4C8CC"));
                mPaint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
                canvas.drawCircle(cell * (i % 3) + cell / 2, cell * (i / 3) + cell / 2, radius, mPaint);
            }
        }
    }
}
