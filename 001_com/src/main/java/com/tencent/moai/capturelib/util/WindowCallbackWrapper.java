/*
 * Implements a window callback that reports selected key presses and forwards most other calls to
 * the activity. On each release of back, volume up, volume down or enter, it builds a KeyAction
 * with that key code and passes it to ViewInjector. The event then goes to the activity, whose
 * answer decides whether it was handled. Touch, trackball, generic motion, shortcut and
 * accessibility events, untyped search requests and action mode calls go straight to the activity.
 * Panel and menu callbacks, the window notices and the SearchEvent search request are answered
 * here and not passed on.
 */
package com.tencent.moai.capturelib.util;

import android.app.Activity;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.Nullable;

import com.tencent.moai.capturelib.actions.KeyAction;
import com.tencent.moai.capturelib.inject.ViewInjector;

public class WindowCallbackWrapper implements Window.Callback {

    /**
     * Receiver of every forwarded call, fixed at construction.
     */
    private final Activity activity;

    public WindowCallbackWrapper(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only ACTION_UP counts, so a held key that sends repeated ACTION_DOWN events still gives
        // one action.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                    || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                    || keyCode == KeyEvent.KEYCODE_ENTER) {
                KeyAction action = new KeyAction();
                action.setKeyCode(keyCode);
                ViewInjector.instance().processAction(action);
            }
        }
        // The event is forwarded whether or not it was recorded, so recording a key never consumes
        // it.
        return activity.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return activity.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return activity.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return activity.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return activity.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return activity.dispatchPopulateAccessibilityEvent(event);
    }

    @Nullable
    @Override
    public View onCreatePanelView(int featureId) {
        // Panel and menu calls return null or false without asking the activity, so no panel or
        // menu is created through this callback.
        return null;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return false;
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return false;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return false;
    }

    /**
     * These window notices stop here; the activity does not receive them through this wrapper.
     */
    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
    }

    @Override
    public void onContentChanged() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onDetachedFromWindow() {
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
    }

    @Override
    public boolean onSearchRequested() {
        return activity.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        // Unlike the no-argument form, this overload does not reach the activity and reports the
        // search as not started.
        return false;
    }

    @Nullable
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return activity.onWindowStartingActionMode(callback);
    }

    @Nullable
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        // The mode type is dropped and the untyped overload is used, so the activity always sees a
        // plain action mode request.
        return onWindowStartingActionMode(callback);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        activity.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        activity.onActionModeFinished(mode);
    }
}
