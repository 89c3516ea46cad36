/*
 * Builds a draggable floating icon that toggles a popup menu on tap, leaving subclasses to supply
 * the menu builder and optionally hide the icon or react after it shows. create wraps the icon in
 * a view whose show first checks alwaysHide, attaches to the window while the call api reports
 * working, and then calls onCreateFloatingViewShow. A mutable flag, locked, is shared by the view
 * and its touch detector: a press sets it, a scroll or fling clears it, and the view reports it as
 * its locked-location state. The popup is dismissed on a tap while open, on the first drag after a
 * press and when the icon detaches; create attaches the view before returning it.
 */
package com.tencent.wework.multitalk.view.floating;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.mm.pointers.PBool;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.views.floating.FloatingView;
import com.tencent.wework.floating.FloatingViewFactory;
import com.tencent.wework.multitalk.controller.remotectrl.RemoteCtrlPopupHelper;
import com.tencent.wework.multitalk.model.VoipSdkStub;

abstract class FloatingViewMenuCtrlFactory implements FloatingViewFactory<FloatingStatedView> {
    private final static String TAG = "FloatingViewRemoteCtrlFactory";

    protected final VoipSdkStub api;
    private final FloatingStatedIcon icon;

    public FloatingViewMenuCtrlFactory(VoipSdkStub api, FloatingStatedIcon icon) {
        this.api = api;
        this.icon = icon;
    }

    @Override
    public @NonNull
    FloatingStatedView create(@NonNull final Context context) {
        // Boxed in a PBool so the anonymous view and the gesture detector read and write the same
        // value.
        final PBool locked = new PBool();
        locked.value = false;

        final FloatingStatedView view = new FloatingStatedView(context, this.icon) {
            @Override
            public void show() {
                // A hidden variant is set GONE and never attached or shown, and the show hook is
                // not called.
                if (FloatingViewMenuCtrlFactory.this.alwaysHide()) {
                    Log.w(TAG, "show ignored when alwaysHide()");
                    setVisibility(View.GONE);
                    return;
                }
                // Attaching happens only during a working call and only if not already attached,
                // avoiding a second attach.
                if (FloatingViewMenuCtrlFactory.this.api.isWorking() && isAttachedToWindow() == false) {
                    this.attachToWindow();
                }
                super.show();

                FloatingViewMenuCtrlFactory.this.onCreateFloatingViewShow(this);
            }

            @Override
            public boolean hasLockedLocationInScreen() {
                return locked.value;
            }
        };

        final RemoteCtrlPopupHelper helper = new RemoteCtrlPopupHelper(onCreateMenuBuilder());
        // Passed to the detector as its touch-outside action, so dragging the icon closes the
        // menu.
        Runnable dismissTask = new Runnable() {
            @Override
            public void run() {
                helper.dismissDialog();
            }
        };
        setOnClickListener(view, new View.OnClickListener() {
            // Created once per listener so the same instance can be removed and re-added on each
            // click.
            View.OnAttachStateChangeListener recycler = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    helper.dismissDialog();
                }
            };

            @Override
            public void onClick(View v) {
                // A tap while the menu is open closes it instead of reopening it.
                if (helper.isShowing()) {
                    helper.dismissDialog();
                    return;
                }
                // Removing first keeps the detach listener registered at most once however often
                // the icon is tapped.
                v.removeOnAttachStateChangeListener(recycler);
                v.addOnAttachStateChangeListener(recycler);
                helper.dismissDialog();
                helper.show(view);
            }
        }, dismissTask, locked);

        view.attachToWindow();
        return view;
    }

    /**
     * Called after every successful show; empty by default.
     */
    protected void onCreateFloatingViewShow(FloatingView view) {
    }


    protected abstract RemoteCtrlPopupHelper.Builder onCreateMenuBuilder();

    /**
     * Returning true keeps the icon GONE on every show.
     */
    protected boolean alwaysHide() {
        return false;
    }

    private static void setOnClickListener(View view, View.OnClickListener click, Runnable dismiss, PBool locked) {
        view.setOnClickListener(click);
        // Touches go to the detector, which delivers taps to the same click listener through
        // onSingleTapConfirmed, after the double-tap timeout.
        view.setOnTouchListener(new OnClickDetector(view.getContext(), click, dismiss, locked));
    }

    static class OnClickDetector extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

        private final static boolean checkInjectMotionEvent = false;
        private final GestureDetector gestureDetector;
        private final View.OnClickListener onClick;
        private final Runnable touchOutside;
        private final PBool locked;
        /**
         * Device id of a synthetic event, compared against in isInjectMotionEvent; stays 0 if
         * obtaining the event fails.
         */
        private int mockDeviceId = 0;
        /**
         * Remembered from onTouch because the gesture callbacks get no view to pass on to the
         * click listener.
         */
        private View targetView;

        OnClickDetector(Context context, View.OnClickListener onClick, Runnable touchOutside, PBool locked) {
            this.gestureDetector = new GestureDetector(context, this);
            this.onClick = onClick;
            this.touchOutside = touchOutside;
            this.locked = locked;

            // device id carried by a synthetic event
            try {
                MotionEvent event = MotionEvent.obtain(0, 0, 0, 0, 0, 0);
                mockDeviceId = event.getDeviceId();
                event.recycle();
            } catch (Throwable t) {
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Every press locks the position; returning true lets the detector receive the rest of
            // the gesture.
            locked.value = true;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // onMoveConfirmed runs before the unlock, so the dismiss action fires only on the
            // first scroll or fling after a press; later events in the same drag see false and
            // skip it.
            onMoveConfirmed();
            locked.value = false;

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            onMoveConfirmed();
            locked.value = false;

            return super.onFling(e1, e2, velocityX, velocityY);
        }

        private void onMoveConfirmed() {
            if (!locked.value) {
                return;
            }
            if (touchOutside != null) {
                touchOutside.run();
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (onClick != null) {
                onClick.onClick(targetView);
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            targetView = v;
            return gestureDetector.onTouchEvent(event);
        }

        private boolean isInjectMotionEvent(MotionEvent event) {
            return event.getDeviceId() == mockDeviceId;
        }
    }
}
