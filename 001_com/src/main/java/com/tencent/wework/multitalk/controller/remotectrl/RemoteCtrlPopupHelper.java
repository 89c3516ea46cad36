/*
 * Shows a small menu popup next to an anchor view. It sits on whichever side of the anchor faces
 * the centre of the screen and gets a matching bubble background. The caller's Builder creates the
 * menu view, receives the clicked id and is told when showing fails. When the view's context is
 * not an Activity, a bridge activity is connected and the popup appears once that activity is
 * resumed and attached to a window; that activity is finished when the popup goes away. The dialog
 * field holds the current popup and is cleared on each dismissal path.
 */
package com.tencent.wework.multitalk.controller.remotectrl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.BridgeActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.floating.FloatingView;

public class RemoteCtrlPopupHelper {

    private static final String TAG = "RemoteCtrlPopupHelper";

    /**
     * Reused on each show to hold the anchor's on-screen rectangle.
     */
    private final Rect anchor = new Rect();
    private final Builder callback;

    /**
     * Current popup, or null when none is shown; set in showInternal and cleared by dismissDialog,
     * the dismiss runnable and the failure path.
     */
    private PopupDialog dialog;

    public RemoteCtrlPopupHelper(Builder callback) {
        this.callback = callback;
    }

    public boolean isShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }

    public void dismissDialog() {

        // Dismissing a showing popup fires its dismiss listener, so the bridge activity, if one is
        // used, is finished as well.
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    public void show(final View v) {

        Context ctx = v.getContext();
        if (ctx instanceof Activity) {
            final Activity host = (Activity) ctx;
            showInternal(host, v, false);
        } else {
            BridgeActivity.connect(ctx,
                new BridgeActivity.ActivityCallbacks() {
                    // Resume can arrive before the window is attached, so showing waits until this
                    // flag is set.
                    boolean hasWindow = false;

                    @Override
                    public void onAttachedToWindow(SuperActivity activity) {
                        this.hasWindow = true;
                    }

                    @Override
                    public void onActivityResumed(SuperActivity activity) {
                        // Stops a second popup from opening when the bridge activity resumes
                        // again.
                        if (RemoteCtrlPopupHelper.this.isShowing()) {
                            return;
                        }
                        if (this.hasWindow) {
                            showInternal(activity, v, true);
                        } else {
                            ThreadUtils.postOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (activity.isFinishing()) {
                                        return;
                                    }
                                    if (hasWindow) {
                                        showInternal(activity, v, true);
                                    } else {
                                        // Re-posts itself every 100 ms until the window is
                                        // attached, and stops once the activity is finishing.
                                        ThreadUtils.runOnMainThread(this, 100);
                                    }
                                }
                            });
                        }
                    }
                });
        }
    }

    private void showInternal(final Activity activity, final View v, final boolean finishActivityAuto) {

        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();

        // One-shot cleanup shared by menu clicks, the dismiss listener and the failure paths. The
        // done flag stops a second run: a click runs it, dialog.dismiss then fires the listener,
        // and that second run returns at once.
        final Runnable dismiss = new Runnable() {
            boolean done = false;

            @Override
            public void run() {
                if (this.done) {
                    return;
                }
                this.done = true;
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                if (finishActivityAuto) {
                    activity.finish();
                }
            }
        };

        // A detached anchor has no window token to show against, so cleanup runs at once,
        // finishing any bridge activity, and the Builder is never asked for a view.
        if (v != null && v.getWindowToken() == null) {
            Log.w(TAG, "showInternal but targetView detached");
            dismiss.run();
            return;
        }

        final View menuView = this.callback.onCreateMenuItemView(activity, decor, v);
        try {
            // Measures within the decor size so the PopupDialog constructor can read the measured
            // size. If measuring fails, the constructor's minimum of 125 by 128 dp still applies.
            menuView.measure(
                View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.AT_MOST));
        } catch (Exception e) {
        }

        ViewUtil.bindViewOnClickListener(
            menuView,
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the clicked view's id to the Builder before cleanup dismisses the
                    // popup.
                    RemoteCtrlPopupHelper.this.callback.onClickMenuItem(view.getId());
                    dismiss.run();
                }
            },
            this.callback.onBindMenuItemIds());

        try {

            // The final local lets the touch interceptor dismiss this popup even after the field
            // has been changed or cleared.
            final PopupDialog popup = this.dialog = new PopupDialog(menuView);
            dialog.setOutsideTouchable(true);
            dialog.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // a touch outside the popup closes it unless it lands on the anchor view
                    if (MotionEvent.ACTION_OUTSIDE == (event.getAction() & MotionEvent.ACTION_MASK)) {
                        if (!checkHit(v, event)) {
                            popup.dismiss();
                        }
                        // Consuming ACTION_OUTSIDE here keeps PopupWindow's own outside-touch
                        // handling from closing the popup when the anchor itself is tapped.
                        return true;
                    }
                    return false;
                }
            });
            dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dismiss.run();
                }
            });

            // Offsets are 8 dp sideways. Vertically, a FloatingView anchor gets -10 dp, which
            // compute applies as a pull toward the anchor; other anchors get 8 dp of gap.
            dialog.setXOffset(WwUtil.dip2px(8));
            if (v instanceof FloatingView) {
                dialog.setYOffset(-WwUtil.dip2px(10));
            } else {
                dialog.setYOffset(WwUtil.dip2px(8));
            }

            getVisibleRectOnScreen(v, anchor);
            dialog.showAtLocation(decor, anchor);
        } catch (Exception e) {
            // Any exception while building or showing leaves the field null, and the check below
            // then reports failure and runs cleanup.
            this.dialog = null;
        }

        if (this.dialog == null) {
            Log.w(TAG, "onShowMenuItemFail");
            this.callback.onShowMenuItemFail();
            dismiss.run();
        }
    }

    /**
     * Static scratch buffer shared by every call, so these helpers must only be used from one
     * thread at a time.
     */
    private static int[] pos = new int[2];

    /**
     * Sets out from the view's screen location plus its full width and height; clipping by parent
     * views is not taken into account.
     */
    private static void getVisibleRectOnScreen(View v, Rect out) {
        v.getLocationOnScreen(pos);
        out.left = pos[0];
        out.top = pos[1];
        out.right = out.left + v.getWidth();
        out.bottom = out.top + v.getHeight();
    }

    private static Rect hitRect = new Rect();

    /**
     * True when the event's raw screen point lies inside v's on-screen rectangle, right and bottom
     * edges excluded; a null v or any exception gives false.
     */
    private static boolean checkHit(View v, MotionEvent event) {
        try {
            getVisibleRectOnScreen(v, hitRect);
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            return hitRect.contains(x, y);
        } catch (Exception e) {
            // ignore;
        }
        return false;
    }

    static class PopupDialog extends PopupWindow {

        private Rect bounds = new Rect();

        private int xOffset;
        private int yOffset;

        /**
         * The content size is the measured size, but at least 125 dp wide and 128 dp tall.
         */
        PopupDialog(View v) {
            super(v,
                Math.max(v.getMeasuredWidth(), WwUtil.dip2px(125)),
                Math.max(v.getMeasuredHeight(), WwUtil.dip2px(128)));
        }

        public void setXOffset(int xOffset) {
            this.xOffset = xOffset;
        }

        public void setYOffset(int yOffset) {
            this.yOffset = yOffset;
        }

        /**
         * Works in screen coordinates against the parent's on-screen bounds and picks the bubble
         * background for the chosen side. It always shows with TOP|LEFT gravity, so pos.x and
         * pos.y are used as absolute offsets.
         */
        void showAtLocation(View parent, Rect anchor) {

            getVisibleRectOnScreen(parent, this.bounds);
            AnchorPosition pos = compute(this.bounds, anchor);

            switch(pos.gravity) {
                case AnchorPosition.LEFT_BOTTOM:
                    setBackground(R.drawable.paopao_on_left);
                    break;
                case AnchorPosition.RIGHT_BOTTOM:
                    setBackground(R.drawable.paopao_on_right);
                    break;
                case AnchorPosition.LEFT_TOP:
                    setBackground(R.drawable.paopao_under_left);
                    break;
                case AnchorPosition.RIGHT_TOP:
                    setBackground(R.drawable.paopao_under_right);
                    break;
            }
            super.showAtLocation(parent, AnchorPosition.LEFT_TOP, pos.x, pos.y);
        }

        private void setBackground(int resId) {
            View popupView = getContentView();
            if (popupView == null) { return; }
            popupView.setBackgroundResource(resId);
        }

        /**
         * Example with parent bounds 1080 by 1920, an anchor at (100,1500)-(200,1600) and 24 px
         * offsets: centerX 150 < 540 gives LEFT with x = 124, and centerY 1550 >= 960 gives TOP
         * with y = 1500 - height - 24, so the popup opens above the anchor, starting near its left
         * edge.
         */
        private AnchorPosition compute(Rect bounds, Rect anchor) {
            AnchorPosition info = new AnchorPosition();

            // 左右是相对的
            if (anchor.centerX() < bounds.centerX()) {
                info.gravity |= Gravity.LEFT;
                info.x = anchor.left + xOffset;
            } else {
                info.gravity |= Gravity.RIGHT;
                // Right alignment puts the popup's right edge xOffset inside the anchor's right
                // edge.
                info.x = anchor.right - getWidth() - xOffset;
            }

            // 上下是相对的
            if (anchor.centerY() < bounds.centerY()) {
                info.gravity |= Gravity.BOTTOM;
                info.y = anchor.bottom + yOffset;
            } else {
                info.gravity |= Gravity.TOP;
                info.y = anchor.top - getHeight() - yOffset;
            }

            return info;
        }

        /**
         * compute ORs one horizontal and one vertical bit into a zero gravity, so the result is
         * always exactly one of these four values.
         */
        static class AnchorPosition {

            public static final int LEFT_BOTTOM = Gravity.BOTTOM | Gravity.LEFT;
            public static final int LEFT_TOP = Gravity.TOP | Gravity.LEFT;

            public static final int RIGHT_BOTTOM = Gravity.BOTTOM | Gravity.RIGHT;
            public static final int RIGHT_TOP = Gravity.TOP | Gravity.RIGHT;

            int x;
            int y;
            int gravity;

            private AnchorPosition() {
            }
        }
    }

    /**
     * Callbacks from the helper's user: onClickMenuItem gets the clicked view's id, and
     * onShowMenuItemFail is called when the popup could not be created or shown.
     */
    public static interface Builder {

        View onCreateMenuItemView(Activity host, ViewGroup decor, View anchor);

        int[] onBindMenuItemIds();

        void onClickMenuItem(int id);

        void onShowMenuItemFail();
    }
}
