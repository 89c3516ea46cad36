package com.tencent.wework.setting.model;

import android.app.Activity;
import android.graphics.drawable.Drawable;

/**
 * A row that runs its action when tapped.
 */
public abstract class ClickDebugItem extends DebugItem {
    public final String mDesc;
    public final Drawable mIcon;

    public ClickDebugItem(String name) {
        this(name, null, null);
    }

    public ClickDebugItem(String name, String desc, Drawable icon) {
        super(1, name);
        mDesc = desc;
        mIcon = icon;
    }

    public abstract void onClick(Activity activity);
}
