/*
 * Records user interaction by attaching listeners to every view in the app's windows and feeding
 * the resulting actions through a chain of groupers. The root views come from hidden window
 * manager fields read by reflection. Each tree is walked on the main thread, and listeners are
 * chosen by view type. Layout events are counted in onGlobalLayoutChanged, which starts a
 * repeating timer task that calls watch() again once the count stops changing between ticks. Views
 * are tracked by hashCode() in mWatchedSet and mWebviewSet, and the count is guarded by this
 * instance's monitor.
 */
package com.tencent.moai.capturelib.inject;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.ZoomControls;

import com.tencent.moai.capturelib.ActionOutput;
import com.tencent.moai.capturelib.actions.Action;
import com.tencent.moai.capturelib.actions.ActionVisitor;
import com.tencent.moai.capturelib.actions.WebViewAction;
import com.tencent.moai.capturelib.group.EditTextGrouper;
import com.tencent.moai.capturelib.group.Grouper;
import com.tencent.moai.capturelib.group.ScrollStateGrouper;
import com.tencent.moai.capturelib.group.TouchGroup;
import com.tencent.moai.capturelib.group.ViewGrouper;
import com.tencent.moai.capturelib.view.AssertView;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

// view 事件注入。
public final class ViewInjector {

    private static final String TAG = "ViewInjector";

    /**
     * Name of the static field on clzWindowManagerGlobal that holds the window manager instance;
     * it is chosen per API level below.
     */
    private static String sWindowManger;
    private static Class clzWindowManagerGlobal;

    static {
        try {
            // From JELLY_BEAN_MR1 the window list lives in WindowManagerGlobal; before that it is
            // in WindowManagerImpl, whose field name changes below HONEYCOMB_MR2.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                sWindowManger = "sDefaultWindowManager";
                clzWindowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");

            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                    sWindowManger = "mWindowManager";
                    clzWindowManagerGlobal = Class.forName("android.view.WindowManagerImpl");
                } else {
                    sWindowManger = "sWindowManager";
                    clzWindowManagerGlobal = Class.forName("android.view.WindowManagerImpl");
                }
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Couldn't find android.view.WindowManagerImpl - fatal!", e);
        } catch (SecurityException e) {
            Log.e(TAG, "Couldn't get android.view.WindowManagerImpl", e);
        }
    }

    // 对单例读写存在同步问题。
    private static ViewInjector sInstance;

    /**
     * Hash codes of views reached by the last full walk; InjectRunnable replaces the whole set
     * after each walk, so views that left the screen drop out.
     */
    private Set<Integer> mWatchedSet = new TreeSet<>();
    /**
     * Hash codes of web views already reported; only the first sighting of each one is sent as an
     * action.
     */
    private Set<Integer> mWebviewSet = new TreeSet<>();

    private int mWatchCount;
    /**
     * Layout events since the last re-walk; InjectTask compares it between ticks to detect when
     * changes have settled.
     */
    private int mInjectTaskCount;
    private boolean mIsRequestWatch;
    /**
     * Set whenever a walk meets a focused child; it keeps the previous view if no child is
     * focused.
     */
    private View mFocusView;

    private ActionVisitor mActionVisitor;
    private InjectTask mInjectTask;
    /**
     * A single timer thread runs InjectTask off the main thread, which is why the task takes this
     * instance's monitor.
     */
    private final Timer mInjectTimer = new Timer();

    public ViewInjector() {
        // The groupers are nested so that EditTextGrouper is outermost and ViewGrouper innermost;
        // processAction hands each action to the outermost one.
        mActionVisitor = new EditTextGrouper(new TouchGroup(new ScrollStateGrouper(new ViewGrouper())));
    }

    /**
     * Lazily creates the singleton without locking.
     */
    public static ViewInjector instance() {
        if (sInstance == null) {
            sInstance = new ViewInjector();
        }

        return sInstance;
    }

    /**
     * The cast requires the outermost visitor to be a Grouper, or it throws ClassCastException.
     */
    public final void setActionOutput(ActionOutput output) {
        ((Grouper) mActionVisitor).setOutput(output);
    }

    public final void requestWatch() {
        mIsRequestWatch = true;
    }

    /**
     * Views must be touched on the UI thread, and this can be reached from the timer thread, so
     * the walk is posted to the main looper.
     */
    public synchronized final void watch() {
        mInjectTaskCount = 0;
        mIsRequestWatch = false;
        // 这是post到main thread的, 需要注意的点。
        new Handler(Looper.getMainLooper()).post(new InjectRunnable());
    }

    /**
     * The first event since a reset cancels any old task and schedules a new one at 200 ms,
     * repeating every 1000 ms; later events only raise the count. Example: four events before 200
     * ms give a count of 4, the first tick sees taskIndex 1 ≠ 4 and stores 4, and if nothing else
     * arrives the tick at 1200 ms sees 4 == 4 and re-walks.
     */
    public synchronized final void onGlobalLayoutChanged() {
        mInjectTaskCount++;
        if (mInjectTaskCount == 1) {
            mIsRequestWatch = false;
            if (mInjectTask != null) {
                mInjectTask.cancel();
                mInjectTask = null;
            }
            mInjectTask = new InjectTask();
            mInjectTimer.schedule(mInjectTask, 200, 1000);
        }
    }

    public final void processAction(Action action) {
        mActionVisitor.processAction(action);
    }

    // Proxy to hidden methods
    public static View[] getDecorViews() {

        // Returns null on any reflection failure, which makes InjectRunnable retry.
        try {
            Field fViews = clzWindowManagerGlobal.getDeclaredField("mViews");
            Field fInstance = clzWindowManagerGlobal.getDeclaredField(sWindowManger);

            fViews.setAccessible(true);
            fInstance.setAccessible(true);

            // The field is static, so it is read with a null receiver.
            Object instance = fInstance.get(null);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return (View[]) fViews.get(instance);
            } else {

                // Since KK we got WindowManagerGlobal.mViews as ArrayList<View>
                ArrayList<View> views = (ArrayList<View>) fViews.get(instance);
                // toArray copies the list, so later window changes don't alter the returned array.
                return views.toArray(new View[0]);
            }
        } catch (SecurityException e) {
            Log.w(TAG, "Couldn't get decor views", e);
        } catch (NoSuchFieldException e) {
            Log.w(TAG, "Couldn't get decor views", e);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Couldn't get decor views", e);
        } catch (IllegalAccessException e) {
            Log.w(TAG, "Couldn't get decor views", e);
        }

        return null;
    }

    /**
     * Re-posts itself every 100 ms, with no limit, until the decor views can be read.
     */
    final class InjectRunnable implements Runnable {
        @Override
        public final void run() {
            Set<Integer> tmp = new TreeSet<>();
            View[] decors = null;
            if ((decors = getDecorViews()) == null) {
                new Handler(Looper.getMainLooper()).postDelayed(this, 100);
                return;
            }
            mWatchCount = 0;
            if (decors.length > 0) {
                System.currentTimeMillis();
                for (int i = 0; i < decors.length; i++) {
                    // The decor view is hooked before clearWatched runs, so its hash is still in
                    // mWatchedSet and a second layout listener is not added.
                    watch(decors[i]);
                    tmp.add(decors[i].hashCode());
                    mWatchCount++;
                    if (decors[i] instanceof ViewGroup) {
                        // Removes the subtree's old hashes before the walk; tmp then collects the
                        // hashes found on this pass.
                        clearWatched((ViewGroup) decors[i]);
                        watch((ViewGroup) decors[i], tmp);
                    }
                }
                mWatchedSet = tmp;
                System.currentTimeMillis();
            } else {
                Log.e(TAG, "No one decor view found!");
            }
        }
    }

    final class InjectTask extends TimerTask {

        // 和外面的 mInjectTaskCount 不是一个变量, 关键。
        private int taskIndex = 1;

        @Override
        public final void run() {
            // Holds the same monitor as watch() and onGlobalLayoutChanged, so the count is not
            // read while it is being updated.
            synchronized (ViewInjector.this) {
                //这里需要判断，是否是最后一次更新的任务
                if (taskIndex == mInjectTaskCount) {
                    //与上次窗口变化的时间大于1s,我们就可以认为变化结束了
                    watch();
                    mInjectTaskCount = 0;
                } else {
                    // Records the count seen on this tick; the next tick, one second later,
                    // re-walks only if no event arrived in between.
                    taskIndex = mInjectTaskCount;
                }
            }
        }
    }

    /**
     * Recurses through all descendants, skipping AssertView subtrees, and adds each child's hash
     * to result.
     */
    private void watch(ViewGroup viewGroup, Set<Integer> result) {

        if (viewGroup instanceof AssertView) {
            return;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            mWatchCount++;
            View child = viewGroup.getChildAt(i);
            if (mWatchedSet.contains(child.hashCode())) {
                result.remove(child.hashCode());
            }
            watch(child);
            result.add(child.hashCode());

            if (child.isFocused()) {
                mFocusView = child;
            }

            if (child instanceof ViewGroup) {
                watch((ViewGroup) child, result);
            }
        }
    }


    /**
     * Each view except an AssertView gets a touch listener, then type-specific hooks. Returns true
     * for AssertView, decor views and clickable views; the callers shown here ignore the result.
     */
    private boolean watch(View v) {

        if (v instanceof AssertView) {
            return true;
        }

        v.setOnTouchListener(new OnTouchInjector(v));

        String vName = v.getClass().getName();

        Log.d(TAG, "watch view name" + vName);

        // These three class names cover the decor view across platform versions.
        if (vName.equals("com.android.internal.policy.impl.PhoneWindow$DecorView") ||
                vName.equals("com.android.internal.policy.PhoneWindow$DecorView") ||
                vName.equals("com.android.internal.policy.DecorView")) {

            // A layout listener is added only when the decor view's hash is not yet known, so
            // repeated walks don't stack listeners.
            if (!mWatchedSet.contains(v.hashCode())) {
                v.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutInjector());
            }
            return true;
        }
        // indexOf > 0 matches only when the substring occurs after the first character of the
        // name.
        if (vName.indexOf("AppBrandSinglePage") > 0 || v instanceof WebView) {
            //这里是小游戏的框架页面
            Log.d(TAG, "targetView is webview");
            WebViewAction action = new WebViewAction(v);
            // Only the first sighting is sent, with flag 1; later sightings build an action with
            // flag 0 that is not sent.
            if (!mWebviewSet.contains(v.hashCode())) {
                action.setFirstFlag(1);
                sInstance.instance().processAction(action);
            } else {
                action.setFirstFlag(0);

            }
            mWebviewSet.add(v.hashCode());

            return false;
        } else if (v instanceof EditText && vName.indexOf("AppBrandInput") == -1) {
            final EditText editText = (EditText) v;
            editText.setOnEditorActionListener(new KeyActionInjector(editText));
            new KeyActionInjector(editText).inject();
            new TextChangedInjector((EditText) v).inject();
            return false;
        } else if (v instanceof DatePicker) {
            return false;
        } else if (v instanceof TimePicker) {
            return false;
        } else if (v instanceof AdapterView<?>) {
            // ExpandableListView and Spinner get no item-click hooks.
            if (!(v instanceof ExpandableListView) && !(v instanceof Spinner)) {
                new ItemClickInjector(v).inject();
                new ItemLongClickInjector(v).inject();
            }

            if (v instanceof AbsListView) {
                try {
                    // A failure to set the scroll listener is logged and the walk continues.
                    new ScrollListInjector((AbsListView) v).inject();
                } catch (Exception e) {
                    Log.w(TAG, "Recorder was not able to set OnScrollListener", e);
                }

            }
            return false;
        } else if (v instanceof ZoomControls) {
            ZoomControls zoom = (ZoomControls) v;
            zoom.setOnZoomInClickListener(new ClickActionInjector(v));
            zoom.setOnZoomOutClickListener(new ClickActionInjector(v));
            return false;
        } else if ((v.isClickable() || v.isLongClickable()) && !v.getClass().getName().endsWith("OverflowMenuButton")) {

            try {
                if (v.isClickable()) {
                    new ClickActionInjector(v).inject();
                }
                if (v.isLongClickable()) {
                    new LongClickActionInjector(v).inject();
                }
            } catch (RuntimeException e) {
            }
            return true;
        }

        return false;
    }

    /**
     * Removes the root and every descendant hash from mWatchedSet, recursing into nested groups.
     */
    public void clearWatched(ViewGroup root) {
        Set<Integer> vset = mWatchedSet;

        vset.remove(root.hashCode());
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                clearWatched((ViewGroup) child);
            } else {
                vset.remove(child.hashCode());
            }
        }
    }

    public View getFocusView() {
        return mFocusView;
    }

    /**
     * Resets the request flag and the layout-event count; a scheduled InjectTask keeps running.
     */
    public void clear() {
        mIsRequestWatch = false;
        mInjectTaskCount = 0;
    }

    /**
     * When registered with a WebView, exposes clickOnAndroid to page scripts; it only logs the
     * data it receives.
     */
    class JSInterface {

        private JSInterface() {

        }

        /**
         * 提供一个方法供JS调用
         */
        @JavascriptInterface
        public void clickOnAndroid(String data) {
            // 处理JS调用Android的方法
            Log.d("webview", "返回的结果" + data);
        }
    }
}
