// Stand-in for the mini-program runtime's UI-kit switch: a platform Switch that reports changes to its listener.
package com.tencent.mm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MMSwitchBtn extends android.widget.Switch {
    public interface ISwitch {
        void onStatusChange(boolean status);
    }

    public MMSwitchBtn(Context context) {
        super(context);
    }

    public MMSwitchBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheck(boolean checked) {
        setChecked(checked);
    }

    public boolean isCheck() {
        return isChecked();
    }

    public void setSwitchListener(final ISwitch listener) {
        setOnCheckedChangeListener((button, checked) -> listener.onStatusChange(checked));
    }
}
