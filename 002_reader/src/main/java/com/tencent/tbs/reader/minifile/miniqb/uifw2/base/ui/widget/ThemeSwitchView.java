package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

/**
 * A switch of the themed pages that tells its listener each time it changes.
 */
public class ThemeSwitchView extends android.widget.Switch {

    public interface OnSwitchListener {
        void onSwitch(View view, boolean openState);
    }

    public ThemeSwitchView(Context context) {
        super(context);
    }

    public void setOnSwitchListener(final OnSwitchListener listener) {
        setOnCheckedChangeListener(listener == null ? null : new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                listener.onSwitch(button, checked);
            }
        });
    }

    public void setSwitchState(boolean open) {
        setChecked(open);
    }
}
