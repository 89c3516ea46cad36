package com.tencent.wework.setting.model;

import android.app.Activity;

/**
 * A row with a switch; mInitValue is the state it shows when the page opens.
 */
public abstract class SwitchDebugItem extends DebugItem {
    public final boolean mInitValue;

    public SwitchDebugItem(String name, boolean initValue) {
        super(2, name);
        mInitValue = initValue;
    }

    public abstract void onSwitchChange(Activity activity, boolean isCheck);
}
