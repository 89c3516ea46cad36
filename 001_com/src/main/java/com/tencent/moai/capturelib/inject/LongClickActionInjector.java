/*
 * Takes the place of a view's long-click listener, recording each long click as a ClickAction
 * marked long with the view and its id, then forwarding to the original listener and returning its
 * answer.
 */
package com.tencent.moai.capturelib.inject;

import android.view.View;

import com.tencent.moai.capturelib.actions.ClickAction;
import com.tencent.moai.capturelib.util.Utils;

/**
 * View.setOnLongClickListener(this);
 * 用户长摁View时触发该事件，对所有类型的View
 * 都起作用。
 *
 * @see View.OnLongClickListener#onLongClick(View)
 */
public class LongClickActionInjector extends ListenerInjector implements View.OnLongClickListener {

    private int count;

    protected LongClickActionInjector(View view) {
        super(view, View.class, View.OnLongClickListener.class);
    }

    @Override
    public boolean onLongClick(View v) {
        // A third nested call returns false without recording.
        if (count++ > 1) {
            return false;
        }
        ClickAction action = new ClickAction();
        action.setView(v);
        action.setLongClick(true);
        action.setId(Utils.getViewId(v));
        ViewInjector.instance().processAction(action);
        if (listener != null) {
            boolean result = ((View.OnLongClickListener) listener).onLongClick(v);
            count = 0;
            return result;
        } else {
            count = 0;
            // With no original listener the long click is reported as not consumed.
            return false;
        }
    }

}
