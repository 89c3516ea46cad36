/*
 * Takes the place of a view's click listener: each click becomes a non-long ClickAction carrying
 * the view and its id, goes to ViewInjector.instance(), and is then forwarded to the listener
 * found there before.
 */
package com.tencent.moai.capturelib.inject;

import android.view.View;

import com.tencent.moai.capturelib.actions.ClickAction;
import com.tencent.moai.capturelib.util.Utils;

/**
 * View.setOnClickListener(this); 用户点击View时触发该事件，对所有类型的View都起作用。
 *
 * @see View.OnClickListener#onClick(android.view.View)
 */
public class ClickActionInjector extends ListenerInjector implements View.OnClickListener {

    private int clickCount;

    protected ClickActionInjector(View view) {
        super(view, View.class, View.OnClickListener.class);
    }

    @Override
    public final void onClick(View v) {
        // Reentrancy guard: the first call sees 0 and a nested call sees 1, so both record; a
        // third nested call sees 2 and returns without recording or forwarding.
        if (clickCount++ > 1) {
            return;
        }
        ClickAction action = new ClickAction();
        action.setView(v);
        action.setLongClick(false);
        action.setId(Utils.getViewId(v));
        ViewInjector.instance().processAction(action);
        if (listener instanceof View.OnClickListener) {
            ((View.OnClickListener) listener).onClick(v);
        }
        // Reset only after forwarding, so nested calls made by the original listener still count.
        clickCount = 0;
    }

}
