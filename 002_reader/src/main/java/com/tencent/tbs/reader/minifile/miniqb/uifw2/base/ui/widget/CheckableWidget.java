package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget;

import android.content.Context;
import android.widget.CompoundButton;

/**
 * A switch that tells its listener when the user turns it.
 */
public class CheckableWidget extends android.widget.Switch {

    public interface OnCheckListener {
        void onCheckChanged(android.view.View view, boolean checked);
    }

    public CheckableWidget(Context context) {
        super(context);
    }

    public void setOnSwitchListener(final OnCheckListener listener) {
        setOnCheckedChangeListener(listener == null ? null : new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (button.isPressed()) {
                    listener.onCheckChanged(button, checked);
                }
            }
        });
    }
}
