/*
 * Static view helpers for the VoIP screens: binding views found by id to an IVoipViewModel,
 * showing a black mask that swallows touches while the screen should look off, detaching views
 * from their parents, and reading typed values with defaults from a SparseArray state map.
 * getScreenOffMaskView creates the mask, and keepScreenOff attaches and toggles it, so the same
 * mask instance should be passed on every call. Display metrics are read once and kept in a static
 * field.
 */
package com.tencent.wework.multitalk.util;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.viewmodel.IVoipViewModel;

public class VoipViewUtil {
    private static final String TAG = "VoipViewUtil";

    /**
     * Binds the first view with the given id found among the roots, which are searched in order.
     * Null roots are skipped. Nothing is bound when no root has the id or when the view model is
     * null.
     */
    public static void bindViewArray(@Nullable IVoipViewModel viewModel, int id, View... rootViews) {
        if (viewModel == null) {
            return;
        }

        View view = null;
        for (View rootView : rootViews) {
            if(rootView != null) {
                view = rootView.findViewById(id);
            }

            if (view != null) {
                viewModel.bindView(view);
                return;
            }
        }
    }

    /**
     * Sets the title only when logging is enabled and the title is non-empty. Otherwise the params
     * are left untouched.
     */
    public static void setWindowDebugTitle(WindowManager.LayoutParams layoutParams, CharSequence title) {
        if(!WwConfig.IS_OPEN_LOG) {
            return;
        }
        if (layoutParams != null && !TextUtils.isEmpty(title)) {
            layoutParams.setTitle(title);
        }

    }

    /**
     * Returns a new black ImageView that consumes every touch, or null for a null activity. The
     * view is not attached to any layout here.
     */
    public static ImageView getScreenOffMaskView(Activity activity) {
        if (activity == null) {
            Log.w(TAG, "getScreenOffMaskView activity", activity);
            return null;
        }

        // 加mask是为了保证touch事件不会落到view树
        final ImageView mScreenOffMaskView;
        mScreenOffMaskView = new ImageView(activity);
        mScreenOffMaskView.setBackgroundColor(Color.BLACK);
        mScreenOffMaskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return mScreenOffMaskView;
    }

    /**
     * The mask is attached only on first use. It goes into the view with contentId when that view
     * is a ViewGroup; otherwise it is added to the activity as extra content. bringToFront places
     * it above its siblings, so showing it covers the views beneath.
     */
    public static void keepScreenOff(boolean keepScreen, View mScreenOffMaskView, Activity activity, int contentId) {
        if (mScreenOffMaskView == null || activity == null) {
            return;
        }

        Log.d(TAG, "keepScreenOff: ", keepScreen);
        if (mScreenOffMaskView.getParent() == null) {
            Log.d(TAG, "keepScreenOff: add mScreenOffMaskView");
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            
            View contentView = activity.findViewById(contentId);
            if (contentView != null && contentView instanceof ViewGroup) {
                ((ViewGroup)contentView).addView(mScreenOffMaskView, layoutParams);
            } else {
                activity.addContentView(mScreenOffMaskView, layoutParams);
            }
        }
        if (keepScreen) {
            mScreenOffMaskView.setVisibility(View.VISIBLE);
            mScreenOffMaskView.bringToFront();
        } else {
            mScreenOffMaskView.setVisibility(View.GONE);
        }
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getResources().getDrawable(id);
    }

    /**
     * Treats any parent as a ViewGroup. A view with no parent is left as it is.
     */
    public static void removeFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            ViewGroup group = (ViewGroup) parent;
            group.removeView(view);
        }
    }

    /**
     * Clearing the parent's LayoutTransition during the removal makes the view disappear at once
     * instead of animating out. The transition is restored afterwards.
     */
    public static void removeFromParentImmediately(View view) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            ViewGroup group = (ViewGroup) parent;
            LayoutTransition transition = group.getLayoutTransition();
            if (transition != null) {
                group.setLayoutTransition(null);
                group.removeView(view);
                group.setLayoutTransition(transition);
            } else {
                group.removeView(view);
            }
        }
    }

    public static void bindView(View view, IVoipViewModel viewModel, int id) {
        viewModel.bindView(view.findViewById(id));
    }

    public static void bindView(Activity activity, IVoipViewModel viewModel, int id) {
        viewModel.bindView(activity.findViewById(id));
    }

    /**
     * True when key maps to a non-null value.
     */
    public static boolean hasState(SparseArray<Object> state, int key) {
        return state.get(key) != null;
    }

    /**
     * Falls back to def when the value is missing, because unboxing null throws, or when it is not
     * a Boolean.
     */
    public static boolean isStateEnabled(SparseArray<Object> state, int key, boolean def) {
        boolean ret;
        try {
            ret = true == ((Boolean) state.get(key)).booleanValue();
        } catch (Exception e) {
            ret = def;
        }
        return ret;
    }

    /**
     * Falls back to def when the value is missing or is not an Integer.
     */
    public static int getStateInt(SparseArray<Object> state, int key, int def) {
        int ret;
        try {
            ret = (int) state.get(key);
        } catch (Exception e) {
            ret = def;
        }
        return ret;
    }

    public static String getStateString(SparseArray<Object> state, int key) {
        return getStateString(state, key, "");
    }

    /**
     * A missing key yields null rather than def, because casting null does not throw. def is
     * returned only for a value that is not a String.
     */
    public static String getStateString(SparseArray<Object> state, int key, String def) {
        String ret;
        try {
            ret = (String) state.get(key);
        } catch (Exception e) {
            ret = def;
        }
        return ret;
    }

    /**
     * Filled from the default display on the first getDisplayMetrics call and returned unchanged
     * afterwards.
     */
    private static DisplayMetrics sDisplayMetrics;
    public static DisplayMetrics getDisplayMetrics() {
        if (null != sDisplayMetrics) {
            return sDisplayMetrics;
        }
        WindowManager wm  = (WindowManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        sDisplayMetrics = displayMetrics;
        return sDisplayMetrics;
    }

}
