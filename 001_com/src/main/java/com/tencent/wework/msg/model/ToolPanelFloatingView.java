/*
 * Shows a small floating tool window over other apps through the window manager, with either one
 * button or two buttons and a divider. A static layout template sets the overlay type, transparent
 * format, wrap-content size, top-left gravity, starting point and input flags, and each instance
 * copies it into the inherited mWmLayoutParams. inflateView builds the layout, applies any
 * margins, and starts the window in single-button mode. setCouple, setSingle and setSingleDelay
 * switch between the layouts, and the first and last of these re-place the window afterwards. Once
 * a drag leaves the tap slop, the window moves only vertically.
 */
package com.tencent.wework.msg.model;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.floating.FloatingViewGroup;

/**
 * 悬浮：聊天工具
 */
public class ToolPanelFloatingView extends FloatingViewGroup {
    private final static String TAG = "ToolPanelFloatingView";
    /**
     * One template is shared by every instance; constructors copy it with copyFrom, so changes to
     * one window's params never touch the template.
     */
    static final WindowManager.LayoutParams wmToolPanelFloatingCallViewAtt_SystemAlert = new WindowManager.LayoutParams();

    public interface ButtonClickListener {
        void onBackToMsgClick();

        void onBackToPanelClick();
    }

    static {
        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; TYPE_SYSTEM_ALERT
        // is used only on older releases.
        wmToolPanelFloatingCallViewAtt_SystemAlert.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // 设置图片格式，效果为背景透明
        wmToolPanelFloatingCallViewAtt_SystemAlert.format = PixelFormat.RGBA_8888;
        wmToolPanelFloatingCallViewAtt_SystemAlert.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmToolPanelFloatingCallViewAtt_SystemAlert.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmToolPanelFloatingCallViewAtt_SystemAlert.gravity = Gravity.LEFT | Gravity.TOP;   // 调整悬浮窗口至左上角
        // 以屏幕左上角为原点，设置x、y初始值
        wmToolPanelFloatingCallViewAtt_SystemAlert.x = SCREEN_WIDTH;
        // Worked number: on a 2000 px tall screen at density 3, 104dp is 312 px, so the window's
        // top starts at y = 1688, while x = SCREEN_WIDTH puts it at the right edge.
        wmToolPanelFloatingCallViewAtt_SystemAlert.y = SCREEN_HEIGHT - WwUtil.dip2px(104f);
        // NOT_FOCUSABLE leaves key input and focus with the app underneath, and NOT_TOUCH_MODAL
        // lets touches outside this small window reach the windows behind it.
        wmToolPanelFloatingCallViewAtt_SystemAlert.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    public static class PositionState {
        static final int MIDDLE = 0;
        static final int LEFT = 1;
        static final int RIGHT = 2;

    }

    static final int CENTER_HORIZONTAL_HEIGHT = WwUtil.dip2px(300f);
    static final int CENTER_HORIZONTAL_LEFT = WwUtil.dip2px(120f);
    /**
     * Worked number: with a 1080 px wide screen at density 3, 120dp is 360 px, so this is 720 and
     * CENTER_HORIZONTAL_LEFT is 360.
     */
    static final int CENTER_HORIZONTAL_RIGHT = SCREEN_WIDTH - WwUtil.dip2px(120f);


    /**
     * These margins are applied to the root view in inflateView only when at least one of them is
     * non-zero.
     */
    private int vMargin = 0;  // root view margin
    private int hMargin = 0;

    private View rootView;
    private ImageView backToMsg;
    private ImageView backToPanel;
    private View div;

    private Paint mPaint;
    private BlurMaskFilter mBlurMaskFilter;
    private float mRadius;

    protected ButtonClickListener mListener;

    /**
     * This flag is true while both buttons and the divider are shown.
     */
    private boolean mInCouple = false;
    private int mPositionState = PositionState.MIDDLE;


    public ToolPanelFloatingView(Context context) {
        super(context);

        // Overwrites the params inherited from FloatingViewGroup, so this window starts with the
        // template's position, type and flags.
        this.mWmLayoutParams.copyFrom(wmToolPanelFloatingCallViewAtt_SystemAlert);

    }

    public void setButtonListener(ButtonClickListener l) {
        mListener = l;
    }

    @Override
    public void inflateView() {
        // 浮窗布局
        rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.tool_panel_floating_view_layout, this, true);

        // inflate with attachToRoot true returns this container, so rootView is moved to the
        // root_view child, and the margins below apply to that child.
        rootView = rootView.findViewById(com.tenpay.R.id.root_view);

        if (vMargin != 0 || hMargin != 0) {
            try {
                // If the child's layout params are not margin params, the cast throws and the
                // margins are silently skipped.
                MarginLayoutParams params = (MarginLayoutParams) rootView.getLayoutParams();
                params.leftMargin = hMargin;
                params.rightMargin = hMargin;
                params.topMargin = vMargin;
                params.bottomMargin = vMargin;
            } catch (Exception ignored) { }
        }

        backToMsg = rootView.findViewById(R.id.back_msg);
        backToPanel = rootView.findViewById(R.id.back_panel);
        div = rootView.findViewById(R.id.div);

        mTapTimeOut = 200;
        // This has to follow the findViewById calls because it toggles those views, so after
        // inflation only the back-to-panel button shows.
        setSingle();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public boolean performClick() {
        // Logs the inherited down position and relative x before the default click handling runs.
        Log.d(TAG, "performClick ", mDownPosition.x, mDownPosition.y, mDownRelativeX);
        return super.performClick();
    }

    public void setCouple() {
        ViewUtil.setViewVisible(backToMsg);
        ViewUtil.setViewVisible(backToPanel);
        ViewUtil.setViewVisible(div);

        mInCouple = true;

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The reset is posted 50 ms later, after the newly visible views have had a chance
                // to be laid out.
                resetFloatingViewPosition();
            }
        }, 50);
    }

    /**
     * Switches at once with no position reset: back-to-panel stays visible, and back-to-msg and
     * the divider are hidden.
     */
    public void setSingle() {
        ViewUtil.setViewGone(backToMsg);
        ViewUtil.setViewVisible(backToPanel);
        ViewUtil.setViewGone(div);
        mInCouple = false;
    }

    // 切换到单按钮布局，延迟改变布局并重置位置
    public void setSingleDelay() {
        // Here back-to-msg is the button that stays. The other button and the divider are hidden
        // after 200 ms, mInCouple becomes false only then, and the 300 ms reset runs after they
        // are gone.
        ViewUtil.setViewVisible(backToMsg);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ViewUtil.setViewGone(backToPanel);
                ViewUtil.setViewGone(div);
                mInCouple = false;
            }
        }, 200);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                resetFloatingViewPosition();
            }
        }, 300);
    }

    @Override
    public void show() {
        // Repeated show calls while the view is already visible do nothing.
        if (getVisibility() != View.VISIBLE) {
            super.show();
        }
    }

    @Override
    public void updateLocationWhenMove(int toX, int toY) {
        if (mAlwaysInTapRegion) {
            final int deltaX = Math.abs(toX - mDownPosition.x);
            final int deltaY = Math.abs(toY - mDownPosition.y);

            // Worked example: with a slop of 24 and a down y of 500, a move to 520 stays a tap,
            // but a move to 530 ends the tap region.
            if (deltaX > mTouchSlop || deltaY > mTouchSlop) {
                mAlwaysInTapRegion = false;
            }
            // The move that leaves the tap region does not move the window itself. Later moves
            // keep x fixed and set the top to toY minus the measured height, so the window's
            // bottom edge follows the finger.
            return;
        }
        // 跟随手指
        updateLocationInScreen(mWmLayoutParams.x, toY - getMeasuredHeight());
    }

    public void onDragMove(int computedOffsetY) {

    }
}
