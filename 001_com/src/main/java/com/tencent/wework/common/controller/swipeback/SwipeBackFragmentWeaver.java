/*
 * Gives an activity that hosts fragments swipe-back handling that follows its fragment pages. When
 * the activity is created it registers recursive fragment lifecycle callbacks. Each fragment that
 * passes the filter gets a SwipeBackFragmentDelegate, stored by hash code and pushed on
 * mFragmentStack, and removed again when its view is destroyed. While the activity is resumed,
 * swipe progress and settle events go to that fragment stack rather than the base delegate. The
 * layout's own gesture is switched off whenever more than one fragment page is stacked or
 * multi-page is forced, and a lone fragment can veto swipe back.
 */
package com.tencent.wework.common.controller.swipeback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.tencent.wework.common.controller.base.ISwipeBackComponent;
import com.tencent.wework.common.controller.swipeback.dynamic.ISwipeBackMultiPage;
import com.tencent.wework.common.controller.swipeback.dynamic.SwipeBackDynamic;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackForground;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackHelper;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackLayout;
import com.tencent.wework.common.utils.Log;

import java.lang.ref.WeakReference;

public class SwipeBackFragmentWeaver extends SwipeBackDelegate {
    private static final String TAG = "SwipeBackFragmentWeaver";

    /**
     * Held weakly and replaced on every layout inflate; requestDisallowInterceptSwipeBack returns
     * early once the referent is gone.
     */
    private WeakReference<SwipeBackLayout> swipeBackLayoutRef;
    /**
     * Created lazily by getSwipeBackForground and reused afterwards, so the decor view gets this
     * overlay added only once.
     */
    private SwipeBackForground swipeBackForground;

    /**
     * Keyed by Fragment.hashCode(). An entry lives from onFragmentAttached, or a later
     * onFragmentViewCreated, until onFragmentViewDestroyed.
     */
    private final SparseArray<SwipeBackFragmentDelegate> mFragmentDelegates = new SparseArray<>();
    /**
     * Package-visible; its size drives hasMultiPage, and its top entry is reset to full progress
     * when the activity resumes.
     */
    final SwipeBackFragmentStack mFragmentStack = new SwipeBackFragmentStack();

    /**
     * Registered in onActivityCreated with recursive set to true, so fragments nested in other
     * fragments are reported as well.
     */
    private final FragmentManager.FragmentLifecycleCallbacks mFragmentLifecycleCallbacks =
            new FragmentManager.FragmentLifecycleCallbacks() {

                @Override
                public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
                    // A rejected fragment never gets a delegate; every later callback applies the
                    // same filter, so pick is only reached for accepted fragments.
                    if (!filter.accept(f)) return;
                    SwipeBackFragmentDelegate m = create(f);
                    mFragmentDelegates.put(f.hashCode(), m);
                    mFragmentStack.pushCallback(m);
                }

                @Override
                public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
                    if (!filter.accept(f)) return;
                    // An entry is removed in onFragmentViewDestroyed, but a fragment that stays
                    // attached gets no second attach event when its view is rebuilt, so a fresh
                    // delegate is made here.
                    SwipeBackFragmentDelegate m = pick(f);
                    if (m == null) {
                        m = create(f);
                        mFragmentDelegates.put(f.hashCode(), m);
                        mFragmentStack.pushCallback(m);
                    }
                    m.onFragmentViewCreated(fm, f, v, savedInstanceState);
                    // Re-evaluated after the push: with two fragments on the stack, hasMultiPage
                    // is true and the layout gesture is turned off.
                    requestDisallowInterceptSwipeBack(hasMultiPage());

                }

                @Override
                public void onFragmentActivityCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
                    if (!filter.accept(f)) return;
                    pick(f).onFragmentActivityCreated(fm, f, savedInstanceState);
                }

                @Override
                public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    if (!filter.accept(f)) return;
                    pick(f).onFragmentResumed(fm, f);
                }

                @Override
                public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    if (!filter.accept(f)) return;
                    pick(f).onFragmentViewDestroyed(fm, f);
                    // The map entry must still exist here, because pick supplies the delegate to
                    // pop; removing it first would pass null to popCallback.
                    mFragmentStack.popCallback(pick(f));
                    mFragmentDelegates.remove(f.hashCode());
                    // Once only one fragment remains and multi-page is not forced, the layout
                    // gesture is turned back on.
                    requestDisallowInterceptSwipeBack(hasMultiPage());
                }
            };

    /**
     * Chooses where onSwipe and onSettle go: to the fragment stack while true, to the base
     * delegate while false.
     */
    private boolean mResumed = false;

    public SwipeBackFragmentWeaver(WeakReference<Activity> activityRef) {
        super(activityRef);
    }

    public interface Filter {
        boolean accept(Fragment f);
    }

    /**
     * Accepts every fragment; also used when a null filter is set.
     */
    private static Filter defaultNoFilter = new Filter() {
        @Override
        public boolean accept(Fragment f) {
            return true;
        }
    };

    private Filter filter = defaultNoFilter;

    /**
     * A null argument restores the accept-all filter, so filter is never null.
     */
    public void setFragmentFilter(Filter _filter) {
        if (_filter == null) {
            filter = defaultNoFilter;
        } else {
            filter = _filter;
        }
    }

    @CallSuper
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);

        FragmentActivity theActivity = myActivity();
        if (theActivity == null) {
            return;
        }
        // The activity gets to configure this weaver before the fragment callbacks are registered
        // below, so settings made there already apply to the first fragment events.
        if (theActivity instanceof ISwipeBackMultiPage)
            ((ISwipeBackMultiPage) SwipeBackDynamic.asInterface(theActivity))
                    .onMultiPageConfiguration(this);

        FragmentManager fm = theActivity.getSupportFragmentManager();
        fm.registerFragmentLifecycleCallbacks(mFragmentLifecycleCallbacks, true);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (checkInvalid(activity)) return;

        // Popping before the push at the end keeps this weaver from being registered twice.
        SwipeBackHelper.popCallback(this);
        // mResumed is still false here, so this resets the base delegate; the top fragment is then
        // reset on its own, and only afterwards are later swipes routed to the stack.
        onSwipe(1f);
        SwipeBackHelper.ISwipeBackCallback topCallback = mFragmentStack.top();
        if (topCallback != null) {
            topCallback.onSwipe(1f);
        }
        mResumed = true;

        SwipeBackHelper.pushCallback(this);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (checkInvalid(activity)) return;

        mResumed = false;
        // A finishing activity is not pushed back onto the helper.
        if (activity.isFinishing()) {
            return;
        }
        try {
            // The first pop removes the expected entry; the loop keeps popping while more are
            // found and logs each extra one, so two stray entries log counts 1 and 2.
            SwipeBackHelper.popCallback(this);
            for (int i = 1; SwipeBackHelper.popCallback(this); i++) {
                // Indicate errors here!
                Log.w("SwipeBackFragmentWeaver", "onActivityPaused loop popCallback: ", i);
            }
        } catch (Exception err) {
            Log.e("SwipeBackFragmentWeaver", "onActivityPaused err:", err);
        }
        // Leaves exactly one registration of this weaver while paused, unless an exception stopped
        // the popping early.
        SwipeBackHelper.pushCallback(this);
    }

    private SwipeBackFragmentDelegate create(Fragment fragment) {
        return new SwipeBackFragmentDelegate((FragmentActivity) myActivity(), fragment, this);
    }

    /**
     * Returns null for a fragment that has no entry.
     */
    private SwipeBackFragmentDelegate pick(Fragment fragment) {
        return mFragmentDelegates.get(fragment.hashCode());
    }

    @Override
    public boolean forceRemoveNoMatchOnPath() {
        return false;
    }

    @Override
    protected void onSwipeBackLayoutInflate(@Nullable SwipeBackLayout swipeBackLayout) {
        // Stored even when the layout is null, in which case requestDisallowInterceptSwipeBack
        // does nothing.
        swipeBackLayoutRef = new WeakReference<>(swipeBackLayout);
        if (swipeBackLayout == null) return;
        Activity activity = myActivity();
        if (activity == null) return;
        if (!(activity instanceof ISwipeBackComponent)) return;
        final ISwipeBackComponent swipeBackComponent = (ISwipeBackComponent) SwipeBackDynamic.asInterface(activity);
        swipeBackLayout.setEnable(new SwipeBackLayout.SwipeBackEnabledCallback() {
            @Override
            public boolean isEnabled() {
                // With a single fragment page, that fragment may disable swipe back as well.
                if (!hasMultiPage() && mFragmentDelegates.size() == 1) {
                    // With size 1, index 0 is the only entry; the fragment can only veto,
                    // otherwise the activity's answer decides.
                    SwipeBackFragmentDelegate delegate = mFragmentDelegates.valueAt(0);
                    if (delegate != null && delegate.fragment != null && delegate.fragment instanceof ISwipeBackComponent) {
                        ISwipeBackComponent component = (ISwipeBackComponent) delegate.fragment;
                        if (!component.isSwipeBackEnabled()) {
                            return false;
                        }
                    }
                }

                return swipeBackComponent.isSwipeBackEnabled();
            }
        });
    }

    /**
     * A value of true turns the layout's gesture off, false turns it on.
     */
    protected void requestDisallowInterceptSwipeBack(boolean disallow) {
        final SwipeBackLayout swipeBackLayout = swipeBackLayoutRef.get();
        if (swipeBackLayout == null) {
            return;
        }
        if (disallow) {
            swipeBackLayout.setEnableGesture(false);
        } else {
            swipeBackLayout.setEnableGesture(true);
        }
    }

    boolean hasMultiPage() {
        // Examples: a stack of two gives true, one gives false unless setMultiPageAlways(true) was
        // called.
        return mIsMultiPageAlways || mFragmentStack.size() > 1;
    }

    private boolean mIsMultiPageAlways = false;

    /**
     * 强制管理多页面，一直响应SwipeBack。
     * */
    public void setMultiPageAlways(boolean isMultiPageAlways) {
        mIsMultiPageAlways = isMultiPageAlways;
    }

    @Override
    public void onSwipe(float progress) {
        if (mResumed) {
            mFragmentStack.notifySwipe(progress);
        } else {
            super.onSwipe(progress);
        }
    }

    @Override
    public void onSettle(boolean settle2Open, int duration) {
        if (mResumed) {
            mFragmentStack.notifySettle(settle2Open, duration);
        } else {
            super.onSettle(settle2Open, duration);
        }
    }

    /**
     * Returns null for a null activity; otherwise the single overlay is brought to the front on
     * every call, so it stays above views added later.
     */
    public final SwipeBackForground getSwipeBackForground(Activity act) {
        if (act == null) {
            return null;
        }

        if (swipeBackForground == null) {
            ViewGroup decor = (ViewGroup) act.getWindow().getDecorView();
            swipeBackForground = new SwipeBackForground(act);
            // If the window has no navigation bar background view, the lookup fails, the error is
            // swallowed and the overlay is added without insets.
            try {
                Rect insets = new Rect();
                View navBarBackground = decor.findViewById(android.R.id.navigationBarBackground);
                insets.bottom = navBarBackground.getHeight();
                swipeBackForground.setInsets(insets);
            } catch (Exception e) {
            }

            decor.addView(swipeBackForground, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        swipeBackForground.bringToFront();
        return swipeBackForground;
    }
}
