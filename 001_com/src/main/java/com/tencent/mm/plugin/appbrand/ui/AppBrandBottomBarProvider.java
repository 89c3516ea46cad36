/*
 * Holds the bottom-bar container of an app brand screen as a ViewModel, so every lookup through
 * the same activity shares one instance. onAttachContainer must run first because it creates the
 * container. Until then, setContent and hide only log an error and return. content() and provide()
 * hand back the stored view or the container.
 */
package com.tencent.mm.plugin.appbrand.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.tencent.mm.plugin.appbrand.page.AppBrandPage;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ViewExtensionKt;

public final class AppBrandBottomBarProvider extends ViewModel {
    private static final String TAG = "";

    private ViewGroup container;
    private View content;

    @Deprecated
    public static int BUTTON_ID;

    /**
     * Returns null when the activity is not a ViewModelStoreOwner. Otherwise the provider creates
     * the instance on the first call and returns that same one on later calls.
     */
    @Nullable
    public static AppBrandBottomBarProvider of(Activity activity) {
        if (activity instanceof ViewModelStoreOwner) {
            return new ViewModelProvider((ViewModelStoreOwner) activity).get(AppBrandBottomBarProvider.class);
        } else {
            return null;
        }
    }

    @Nullable
    public static AppBrandBottomBarProvider of(AppBrandPage page) {
        if (page == null) {
            return null;
        }
        if (page.getContext() instanceof ViewModelStoreOwner) {
            return new ViewModelProvider((ViewModelStoreOwner) page.getContext()).get(AppBrandBottomBarProvider.class);
        } else {
            return null;
        }
    }

    /**
     * Replaces whatever the container held with this single view and remembers it for content().
     */
    public void setContent(View content) {
        if (container == null) {
            Log.e(TAG, "setContent but container is null", new IllegalStateException());
            return;
        }
        container.removeAllViews();
        container.addView(content);
        this.content = content;
    }

    public void hide() {
        if (container == null) {
            Log.e(TAG, "hide but container is null", new IllegalStateException());
            return;
        }
        container.setVisibility(View.GONE);
    }

    /**
     * Each call makes a new FrameLayout and drops the reference to the previous one, which stays
     * in its old root. The new container spans the root's width and wraps its height.
     */
    public void onAttachContainer(Activity activity, LinearLayout root) {
        Log.w(TAG, "onAttachContainer");
        container = new FrameLayout(activity);
        ViewGroup.LayoutParams containerLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(container, containerLayoutParams);
    }


    /**
     * The cast to T is unchecked, so a wrong type fails where the caller assigns the result, not
     * inside this try.
     */
    @Nullable
    public <T extends View> T content() {
        try {
            return (T) content;
        } catch (Exception ignored) {
        }
        return null;
    }

    @Nullable
    public <T extends View> T provide() {
        try {
            return (T) container;
        } catch (Exception ignored) {
        }
        return null;
    }

    @Nullable
    public <T extends View> T provide(Class<? extends View> clazz) {
        try {
            return (T) ViewExtensionKt.findViewByType(container, clazz, 5);
        } catch (Exception ignored) {
        }
        return null;
    }
}
