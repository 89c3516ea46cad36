package com.tencent.wework.common.controller.swipeback;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.tencent.wework.common.controller.base.ISwipeBackComponent;
import com.tencent.wework.common.controller.swipeback.dynamic.ISwipeBackMultiPage;
import com.tencent.wework.common.controller.swipeback.dynamic.SwipeBackDynamic;
import com.tencent.wework.common.controller.swipeback.widget.MMAnimatorHelper;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackForground;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackHelper;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackLayout;

import java.lang.ref.WeakReference;

/**
 * Swipe back for one fragment page of a multi-page activity.
 *
 * <p>Once the fragment's view is in its container it is wrapped in a {@link SwipeBackLayout}.
 * The gesture is allowed only while this page is the top one of several; dragging it reports the
 * progress to the weaver (which moves the page below) and to the window overlay, and completing it
 * presses back in the activity. As the page below another one, it follows the progress like an
 * activity preview does.
 */
public class SwipeBackFragmentDelegate implements SwipeBackHelper.ISwipeBackCallback {
    private static final long DURATION = SwipeBackPreviewDelegate.DURATION;

    public final Fragment fragment;
    private final WeakReference<FragmentActivity> mActivityRef;
    private final SwipeBackFragmentWeaver mWeaver;
    private WeakReference<View> mViewRef = new WeakReference<>(null);
    private SwipeBackLayout mLayout;

    public SwipeBackFragmentDelegate(FragmentActivity activity, Fragment fragment, SwipeBackFragmentWeaver weaver) {
        this.fragment = fragment;
        this.mActivityRef = new WeakReference<>(activity);
        this.mWeaver = weaver;
    }

    public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull final View v,
                                      @Nullable Bundle savedInstanceState) {
        mViewRef = new WeakReference<>(v);
        // The fragment manager adds the view to its container after this callback.
        v.post(new Runnable() {
            @Override
            public void run() {
                wrap(v);
            }
        });
    }

    public void onFragmentActivityCreated(@NonNull FragmentManager fm, @NonNull Fragment f,
                                          @Nullable Bundle savedInstanceState) {
    }

    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        // Back on top: undo any preview offset.
        onSwipe(1f);
        if (mLayout != null) {
            mLayout.reset();
        }
    }

    public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        SwipeBackLayout layout = mLayout;
        mLayout = null;
        View view = mViewRef.get();
        if (layout != null) {
            // The fragment's view goes away with its wrapper; the fragment manager's own removal
            // of the view from the container then finds nothing left to remove.
            if (view != null && view.getParent() == layout) {
                layout.removeView(view);
            }
            if (layout.getParent() instanceof ViewGroup) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
        }
        mViewRef = new WeakReference<>(null);
    }

    private void wrap(View view) {
        if (mLayout != null || fragment.getView() != view || !(view.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = (ViewGroup) view.getParent();
        if (container instanceof SwipeBackLayout) {
            return;
        }
        FragmentActivity activity = mActivityRef.get();
        if (activity == null) {
            return;
        }
        int index = container.indexOfChild(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        SwipeBackLayout layout = new SwipeBackLayout(activity);
        container.removeView(view);
        layout.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(layout, index, params);
        layout.setEnable(new SwipeBackLayout.SwipeBackEnabledCallback() {
            @Override
            public boolean isEnabled() {
                if (!mWeaver.mFragmentStack.isTop(SwipeBackFragmentDelegate.this)
                        || mWeaver.mFragmentStack.size() < 2) {
                    return false;
                }
                if (fragment instanceof ISwipeBackComponent) {
                    return ((ISwipeBackComponent) SwipeBackDynamic.asInterface(fragment)).isSwipeBackEnabled();
                }
                return true;
            }
        });
        layout.setSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onSwipeStart() {
                FragmentActivity act = mActivityRef.get();
                if (act instanceof ISwipeBackMultiPage) {
                    ((ISwipeBackMultiPage) SwipeBackDynamic.asInterface(act)).onMultiPageSwipeStart(mWeaver);
                }
            }

            @Override
            public void onSwipe(float percent) {
                mWeaver.onSwipe(percent);
                SwipeBackForground overlay = overlay();
                if (overlay != null) {
                    View content = mViewRef.get();
                    int edge = content == null ? 0 : Math.round(content.getLeft() + content.getTranslationX());
                    overlay.showSwipe(edge, percent);
                }
            }

            @Override
            public void onSwipeCancel(int velocity) {
                mWeaver.onSettle(false, velocity);
                clearOverlay();
            }

            @Override
            public void onSwipeRelease(int velocity) {
                mWeaver.onSettle(true, velocity);
            }

            @Override
            public void onSwipeComplete() {
                clearOverlay();
                FragmentActivity act = mActivityRef.get();
                if (act != null && !act.isFinishing()) {
                    act.onBackPressed();
                }
            }
        });
        mLayout = layout;
    }

    @Nullable
    private SwipeBackForground overlay() {
        FragmentActivity activity = mActivityRef.get();
        return activity == null ? null : mWeaver.getSwipeBackForground(activity);
    }

    private void clearOverlay() {
        SwipeBackForground overlay = overlay();
        if (overlay != null) {
            overlay.clearSwipe();
        }
    }

    @Override
    public void onSwipe(float progress) {
        View view = mViewRef.get();
        if (view == null) return;
        if (Float.compare(1f, progress) <= 0) {
            MMAnimatorHelper.transTo(view, 0, 0);
        } else {
            MMAnimatorHelper.transTo(view, -1f * (1f - progress) * (view.getWidth() / 4), 0);
        }
    }

    @Override
    public void onSettle(boolean settle2Open, int velocity) {
        View view = mViewRef.get();
        if (view == null) return;
        long duration = velocity <= 0 ? DURATION : 100;
        MMAnimatorHelper.animTran(view, duration, settle2Open ? 0 : -1 * (view.getWidth() / 4), 0, null);
    }

    @Override
    public boolean forceRemoveNoMatchOnPath() {
        return false;
    }
}
