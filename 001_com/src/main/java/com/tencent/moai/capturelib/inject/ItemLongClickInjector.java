/*
 * Hooks an AdapterView's item long clicks the same way as item clicks but marks the
 * ItemClickAction as long, and returns the original listener's answer so consumption is still
 * decided by the app's code.
 */
package com.tencent.moai.capturelib.inject;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.moai.capturelib.actions.ItemClickAction;
import com.tencent.moai.capturelib.util.Utils;

/**
 * AdapterView.setOnItemLongClickListener(this); 为AdapterView的某一项绑定长摁监听器
 *
 * @see AdapterView.OnItemLongClickListener#onItemLongClick(AdapterView, View, int, long)
 *      AdapterView#setOnItemLongClickListener(AdapterView.OnItemLongClickListener)
 */
public class ItemLongClickInjector extends ListenerInjector implements AdapterView.OnItemLongClickListener {

    private static final String TAG = "ItemLongClickInjector";
    private int count;

    public ItemLongClickInjector(View view) {
        super(view, AdapterView.class, AdapterView.OnItemLongClickListener.class);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A third nested call returns false, reporting the long click as not consumed.
        if (count++ > 1) {
            return false;
        }
        ItemClickAction action = new ItemClickAction();
        action.setView(view);
        action.setLongClick(true);
        action.setLine(position - parent.getFirstVisiblePosition());
        action.setIndex(Utils.indexOfView(view));
        ViewInjector.instance().processAction(action);

        if (listener != null) {
            boolean result = ((AdapterView.OnItemLongClickListener) listener).onItemLongClick(parent, view,
                    position, id);
            count = 0;
            return result;
        } else {
            count = 0;
            // With no original listener the long click is reported as consumed.
            return true;
        }
    }

    @Override
    protected Object getListener(View view, Class viewClz, Class listenerClz)
            throws IllegalAccessException, NoSuchFieldException {

        // Installs this injector only when a listener already exists; otherwise the view is left
        // unchanged and null is returned.
        Object listener = ((AdapterView) view).getOnItemLongClickListener();
        if (listener != null) {
            ((AdapterView) view).setOnItemLongClickListener(this);
            Log.d(TAG, view.getClass().getSimpleName() + "ItemLongClick listener remembered");
        }
        return listener;
    }

}
