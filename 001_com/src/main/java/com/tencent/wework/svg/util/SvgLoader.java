package com.tencent.wework.svg.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.svg.SvgConfig;
import com.veltevio.wxwork.R;

/**
 * Loads the two SVG icons of a tab (selected and normal) from the network and shows them as the
 * top compound drawable of a text view, switching on the view's selected state.
 *
 * <p>The bundled fallback icons are shown at once; each remote icon replaces its fallback when it
 * arrives, and a failed one keeps the fallback.
 */
public final class SvgLoader {
    private static final String TAG = "SvgLoader";

    private SvgLoader() {
    }

    /**
     * @param selectedUrl    icon url for the selected state
     * @param selectedRes    bundled icon for the selected state
     * @param normalUrl      icon url for the normal state
     * @param normalRes      bundled icon for the normal state
     * @param target         the view whose top drawable is replaced
     */
    public static void loadSvgIcon(String selectedUrl, @DrawableRes int selectedRes, String normalUrl,
                                   @DrawableRes int normalRes, final TextView target) {
        if (target == null) {
            return;
        }
        final Context context = target.getContext();
        final Resources resources = context.getResources();
        final int width = resources.getDimensionPixelSize(R.dimen.svg_icon_width);
        final int height = resources.getDimensionPixelSize(R.dimen.svg_icon_height);
        final Drawable[] icons = new Drawable[]{
                resources.getDrawable(selectedRes), resources.getDrawable(normalRes)};
        apply(target, icons, width, height);

        SvgConfig config = new SvgConfig(width, height);
        RequestOptions options = new RequestOptions().set(SvgConfig.SVG_PARAMETER_OPTION, config);
        String[] urls = new String[]{selectedUrl, normalUrl};
        for (int i = 0; i < urls.length; i++) {
            final int index = i;
            final String url = urls[i];
            Glide.with(context).asBitmap().load(url).apply(options).into(new CustomTarget<Bitmap>(width, height) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    icons[index] = new BitmapDrawable(resources, resource);
                    apply(target, icons, width, height);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    WwLog.w(TAG, "loadSvgIcon failed", url);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }

    private static void apply(TextView target, Drawable[] icons, int width, int height) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, icons[0]);
        drawable.addState(new int[]{}, icons[1]);
        drawable.setBounds(0, 0, width, height);
        Drawable[] current = target.getCompoundDrawables();
        target.setCompoundDrawables(current[0], drawable, current[2], current[3]);
    }
}
