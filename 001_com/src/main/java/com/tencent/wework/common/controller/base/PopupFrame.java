/*
 * Overlay that shows an IPopupContent view, with an optional operation tab below it, at the bottom
 * of a parent ViewGroup over a translucent black background. show re-adds the frame to the parent,
 * chooses between the tab and the content's done button, and starts the content's show animation.
 * Until that animation reports its end, every touch is intercepted, so children receive none.
 * After that, a press on a child reaches it, while a press anywhere else notifies the content and
 * dismisses the frame. dismiss, back presses and tab clicks each forward to the content or the
 * registered listeners.
 */
package com.tencent.wework.common.controller.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;

public class PopupFrame extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "PopupFrame";
    private IDismissListener mDissMissListener;
    private boolean mFirstLayout = true;
    private ViewGroup mParentView;
    private IPopupContent mContentView;
    /**
     * False from show until the content's animation listener fires; if it never fires, touches
     * stay blocked.
     */
    private boolean isAnimationEnd = false;
    /**
     * Makes a second show a no-op; only dismiss resets it.
     */
    private boolean hasShowed = false;

    private View mOperationTab = null;
    private ITabClickListener mTabClickListener = null;

    public PopupFrame(Context context, ViewGroup parentView, IPopupContent contentView) {
        this(context, parentView, contentView, null);
    }

    /**
     * The content is added before the tab, so in this vertical layout the tab sits below the
     * content.
     */
    public PopupFrame(Context context, ViewGroup parentView, IPopupContent contentView, ITabClickListener tabClickListener) {
        super(context);
        mParentView = parentView;
        mContentView = contentView;
        mTabClickListener = tabClickListener;

        // IPopupContent is an interface, so the View requirement is checked at run time with
        // IllegalArgumentException.
        if (mContentView instanceof View) {
            addView((View) mContentView);
        } else {
            throw new IllegalArgumentException("ContentView must extends View");
        }

        initOperationTab();

        mContentView.setPopupFrame(this);
        // ARGB color: alpha 0xA1 is 161 of 255, about 63% opaque black.
        setBackgroundColor(0xA1000000);
        setGravity(Gravity.BOTTOM);
        setOrientation(LinearLayout.VERTICAL);


    }

    public void setDisMissListener(IDismissListener listener) {
        mDissMissListener = listener;
    }

    public void doConfirm() {
        if (mContentView != null) {
            mContentView.onDone();
        }
    }

    /**
     * The result is cast from ViewUtil.findView; isShow treats a null result as not shown.
     */
    public static PopupFrame getPopupFrame(Activity activity) {
        return (PopupFrame) ViewUtil.findView(activity.getWindow().getDecorView(), PopupFrame.class);
    }

    public static boolean isShow(Activity activity) {
        if (activity == null) return false;

        final PopupFrame frame = getPopupFrame(activity);
        return frame != null && frame.isShown();
    }

    private void initOperationTab() {
        // Inflated with no root, so addView below supplies its size: full width and content
        // height.
        mOperationTab = LayoutInflater.from(getContext()).inflate(R.layout.clock_operation_tab_layout, null);
        View leftTabBtn = ViewUtil.findView(mOperationTab, R.id.clock_operation_tab_left_btn);
        View rightBtnView = ViewUtil.findView(mOperationTab, R.id.clock_operation_tab_right_btn);
        leftTabBtn.setOnClickListener(this);
        rightBtnView.setOnClickListener(this);
        addView(mOperationTab, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isAnimationEnd) {
            return true;
        }

        // A press inside any child's hit rect is left to that child; outside all of them it is
        // intercepted, so onTouchEvent dismisses the frame.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int count = getChildCount();
            Rect tmpRect = new Rect();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                child.getHitRect(tmpRect);
                if (tmpRect.contains(x, y)) {
                    return false;
                }
            }
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes presses that land on a child without dismissing.
        if (isAnimationEnd && ev.getAction() == MotionEvent.ACTION_DOWN) {

            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int count = getChildCount();
            Rect tmpRect = new Rect();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                child.getHitRect(tmpRect);
                if (tmpRect.contains(x, y))
                    return true;
            }

            mContentView.onTouchContentOutRect();
            dismiss();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Does not check hasShowed, so each call notifies the content and listener again; the content
     * is told before the frame leaves its parent.
     */
    public void dismiss() {
        hasShowed = false;
        mContentView.onPopupFrameDismiss(true);
        mParentView.removeView(PopupFrame.this);
        setVisibility(View.GONE);
        if (mDissMissListener != null) mDissMissListener.onDissmised();
    }

    public void show() {
        show(false);
    }

    public void show(boolean needShowOperationTab) {
        if (hasShowed)
            return;

        Log.v(TAG, "show", this.mParentView);

        hideSoftInput();

        // Removing first keeps the frame in the parent only once and puts it last among the
        // parent's children.
        mParentView.removeView(this);
        mParentView.addView(this);

        // The tab and the content's done button are mutually exclusive; show() with no argument
        // hides the tab and shows done.
        ViewUtil.setViewVisibility(mOperationTab, needShowOperationTab);
        mContentView.setDoneButtonVisible(!needShowOperationTab);

        requestChildViewLayout();
        // Reset before the animation starts so touches are blocked until onAnimationEnd sets it.
        isAnimationEnd = false;
        hasShowed = true;
        mContentView.onPopupFrameShow(true, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimationEnd = true;
            }
        });

        setVisibility(View.VISIBLE);
    }

    /**
     * The content handles back first, then the frame dismisses itself.
     */
    public void onBackPressed() {
        mContentView.onBackPressed();
        dismiss();
    }

    public IPopupContent getContentView() {
        return mContentView;
    }

    public boolean hasShow() {
        return hasShowed;
    }

    private void requestChildViewLayout() {
        mOperationTab.requestLayout();
        ((View) mContentView).requestLayout();
    }

    private void hideSoftInput() {
        if (getContext() instanceof Activity) {
            WwUtil.hideSoftInput((Activity) getContext());
        }
    }

    /**
     * Left sends TAB_INDEX_LEFT (0) and right sends TAB_INDEX_RIGHT (2); with no listener the
     * click is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clock_operation_tab_left_btn) {
            if (mTabClickListener != null) {
                mTabClickListener.onDatePickerTabClicked(ITabClickListener.TAB_INDEX_LEFT);
            }
        } else if (v.getId() == R.id.clock_operation_tab_right_btn) {
            if (mTabClickListener != null) {
                mTabClickListener.onDatePickerTabClicked(ITabClickListener.TAB_INDEX_RIGHT);
            }
        }
    }

    /**
     * Call order from the frame: setPopupFrame at construction, setDoneButtonVisible then
     * onPopupFrameShow on show, onDone from doConfirm; on an outside press or back,
     * onTouchContentOutRect or onBackPressed runs before onPopupFrameDismiss.
     */
    public interface IPopupContent {

        public void setPopupFrame(PopupFrame frame);

        public void onPopupFrameShow(boolean isHomePage, Animation.AnimationListener listener);

        public void onPopupFrameDismiss(boolean isHomePage);

        public void onDone();

        public void onTouchContentOutRect();

        public void onBackPressed();

        public void setDoneButtonVisible(boolean visible);
    }

    public interface IDismissListener {
        void onDissmised();
    }

    /**
     * Only the left and right indices are sent by PopupFrame; TAB_INDEX_MIDDLE is not.
     */
    public interface ITabClickListener {
        int TAB_INDEX_LEFT = 0;
        int TAB_INDEX_MIDDLE = 1;
        int TAB_INDEX_RIGHT = 2;

        void onDatePickerTabClicked(int tabIndex);
    }
}
