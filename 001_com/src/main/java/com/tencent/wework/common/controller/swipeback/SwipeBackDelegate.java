package com.tencent.wework.common.controller.swipeback;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tencent.wework.common.controller.base.ISwipeBackComponent;
import com.tencent.wework.common.controller.swipeback.config.SwipeBackConfig;
import com.tencent.wework.common.controller.swipeback.dynamic.ISwipeBackCallbacks;
import com.tencent.wework.common.controller.swipeback.dynamic.SwipeBackDynamic;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackHelper;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackLayout;
import com.tencent.wework.common.utils.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Swipe back for one activity: the user drags the page off from the left edge and the activity
 * finishes, while the page below slides back into view.
 *
 * <p>On first start the window's content is wrapped in a {@link SwipeBackLayout}. The activity
 * stays on the {@link SwipeBackHelper} stack from its first resume until it finishes, so a swipe
 * of the page above reaches it as a preview (inherited from {@link SwipeBackPreviewDelegate}) and
 * its own swipe reaches the page below. An activity implementing {@link ISwipeBackCallbacks}
 * hears start, cancel and completion; one implementing {@link ISwipeBackComponent} decides at
 * each gesture whether swiping is enabled.
 */
public class SwipeBackDelegate extends SwipeBackPreviewDelegate {
    private static final String TAG = "SwipeBackDelegate";

    private SwipeBackLayout mSwipeBackLayout;
    private boolean mInstalled;

    public SwipeBackDelegate(WeakReference<Activity> activityRef) {
        super(activityRef);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (checkInvalid(activity)) return;
        // Installed at the first start rather than at create: by now the activity has set its
        // content and requested its window features.
        if (!mInstalled) {
            mInstalled = true;
            install(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (checkInvalid(activity)) return;
        SwipeBackHelper.popCallback(this);
        // Back on top: undo any preview offset left by a page that was above.
        onSwipe(1f);
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.reset();
        }
        SwipeBackHelper.pushCallback(this);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (checkInvalid(activity)) return;
        if (activity.isFinishing()) {
            removeAll();
        }
        // Otherwise the single entry made at resume stays, so the page previews when the page
        // above is swiped.
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (checkInvalid(activity)) return;
        removeAll();
        mSwipeBackLayout = null;
    }

    private void removeAll() {
        while (SwipeBackHelper.popCallback(this)) {
            // remove every entry of this delegate
        }
    }

    @Nullable
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    private void install(Activity activity) {
        if (!SwipeBackConfig.Factory.INSTANCE.isSwipeBackEnabled()) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() == 0) {
            return;
        }
        View decorChild = decor.getChildAt(0);
        if (decorChild instanceof SwipeBackLayout) {
            mSwipeBackLayout = (SwipeBackLayout) decorChild;
        } else {
            SwipeBackLayout layout = new SwipeBackLayout(activity);
            ViewGroup.LayoutParams params = decorChild.getLayoutParams();
            decor.removeView(decorChild);
            layout.addView(decorChild, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            decor.addView(layout, 0, params != null ? params : new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mSwipeBackLayout = layout;
        }
        mSwipeBackLayout.setSwipeListener(new LayoutListener());
        onSwipeBackLayoutInflate(mSwipeBackLayout);
    }

    /**
     * Called once the layout is in place. By default an activity that is an
     * {@link ISwipeBackComponent} decides at each gesture whether swiping is allowed.
     */
    protected void onSwipeBackLayoutInflate(@Nullable SwipeBackLayout swipeBackLayout) {
        if (swipeBackLayout == null) return;
        Activity activity = myActivity();
        if (!(activity instanceof ISwipeBackComponent)) return;
        final ISwipeBackComponent component = (ISwipeBackComponent) SwipeBackDynamic.asInterface(activity);
        swipeBackLayout.setEnable(new SwipeBackLayout.SwipeBackEnabledCallback() {
            @Override
            public boolean isEnabled() {
                return component.isSwipeBackEnabled();
            }
        });
    }

    @Nullable
    private ISwipeBackCallbacks callbacks() {
        Activity activity = myActivity();
        if (activity instanceof ISwipeBackCallbacks) {
            return (ISwipeBackCallbacks) SwipeBackDynamic.asInterface(activity);
        }
        return null;
    }

    private final class LayoutListener implements SwipeBackLayout.SwipeListener {
        @Override
        public void onSwipeStart() {
            Activity activity = myActivity();
            if (activity == null) return;
            makeTranslucent(activity);
            SwipeBackStatusBarHelper.saveStatusBarColor(activity);
            ISwipeBackCallbacks callbacks = callbacks();
            if (callbacks != null) {
                callbacks.onSwipeBackStart();
            }
        }

        @Override
        public void onSwipe(float percent) {
            SwipeBackHelper.notifySwipe(percent);
        }

        @Override
        public void onSwipeCancel(int velocity) {
            SwipeBackHelper.notifySettle(false, velocity);
            Activity activity = myActivity();
            if (activity == null) return;
            SwipeBackStatusBarHelper.restoreStatusBarColor(activity);
            ISwipeBackCallbacks callbacks = callbacks();
            if (callbacks != null) {
                callbacks.onSwipeBackCancel();
            }
        }

        @Override
        public void onSwipeRelease(int velocity) {
            SwipeBackHelper.notifySettle(true, velocity);
        }

        @Override
        public void onSwipeComplete() {
            Activity activity = myActivity();
            if (activity == null || activity.isFinishing()) return;
            ISwipeBackCallbacks callbacks = callbacks();
            if (callbacks != null) {
                callbacks.onSwipeBackComplete();
            }
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Lets the page below show through while this one is dragged. Public from API 30; earlier the
     * same hidden method is reached by reflection, and a failure only costs the see-through effect.
     */
    private static void makeTranslucent(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.setTranslucent(true);
                return;
            }
            Class<?> listenerClass = null;
            for (Class<?> inner : Activity.class.getDeclaredClasses()) {
                if (inner.getSimpleName().equals("TranslucentConversionListener")) {
                    listenerClass = inner;
                    break;
                }
            }
            if (listenerClass == null) {
                return;
            }
            Object listener = Proxy.newProxyInstance(listenerClass.getClassLoader(),
                    new Class<?>[]{listenerClass}, (proxy, method, args) -> null);
            Method convert = Activity.class.getDeclaredMethod("convertToTranslucent", listenerClass,
                    android.app.ActivityOptions.class);
            convert.setAccessible(true);
            convert.invoke(activity, listener, null);
        } catch (Throwable e) {
            Log.w(TAG, "makeTranslucent failed", e);
        }
    }
}
