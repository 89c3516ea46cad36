/*
 * Keeps a process-wide switch for fragment animations, and installs a back-stack listener on an
 * activity. After each back-stack change, the listener takes the fragment at index back-stack
 * count minus one in the manager's fragment list. If that fragment implements IBackStackFragment,
 * it calls onTopResume.
 */
package com.tencent.wework.common.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public final class FragmentUtil {
    /**
     * The flag is static, so every caller shares one value. It starts as true.
     */
    private static boolean mEnableAnimation = true;

    public static void setFragmentAnimation(boolean enable) {
        WwLog.d("fgAnim", enable);
        mEnableAnimation = enable;
    }

    public static boolean isFragmentAnimation() {
        return mEnableAnimation;
    }

    /**
     * A null activity is ignored. Each call adds another listener, so a second call on the same
     * activity makes onTopResume run twice.
     */
    public static void addBackStackTopResumeDispatcher(final FragmentActivity activity) {
        if (activity != null) {
            activity.getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                final FragmentManager fragmentManager = activity.getSupportFragmentManager();

                @Override
                public void onBackStackChanged() {
                    try {
                        // When the back stack is empty, the index is -1 and get throws; the catch
                        // below logs this instead of crashing.
                        Fragment fragment = this.fragmentManager.getFragments().get(this.fragmentManager.getBackStackEntryCount() - 1);
                        if (fragment != null && (fragment instanceof IBackStackFragment)) {
                            WwLog.i("IBackStackFragment", "onBackStackChanged, onTopResume: ", fragment);
                            ((IBackStackFragment) fragment).onTopResume();
                        }
                    } catch (Exception exception) {
                        WwLog.w("IBackStackFragment", "onBackStackChanged, onTopResume err: ", exception);
                    }
                }
            });
        }
    }

    public interface IBackStackFragment {
        public static final String TAG = "IBackStackFragment";

        void onTopResume();
    }
}
