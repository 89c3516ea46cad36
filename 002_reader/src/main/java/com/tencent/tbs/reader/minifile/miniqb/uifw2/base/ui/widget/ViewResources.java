package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tencent.tbs.reader.core.layout.ResourceManager;

/**
 * Looks up the widgets' drawables and colours by resource name. DEFAULT_ID stands for "no
 * resource" and gives null or the fallback colour.
 */
public class ViewResources {

    public static final String DEFAULT_ID = "";

    public static Drawable drawable(String name) {
        return TextUtils.isEmpty(name) ? null : ResourceManager.getDrawable(name);
    }

    public static int color(String name, int fallback) {
        return TextUtils.isEmpty(name) ? fallback : ResourceManager.getColor(name);
    }
}
