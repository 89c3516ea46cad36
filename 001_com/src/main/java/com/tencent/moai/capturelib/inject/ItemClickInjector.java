/*
 * Hooks an AdapterView's item clicks: the item view, its row among visible rows and its index
 * become a non-long ItemClickAction for ViewInjector.instance(), then the click goes on to the
 * original item listener.
 */
package com.tencent.moai.capturelib.inject;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.moai.capturelib.actions.ItemClickAction;
import com.tencent.moai.capturelib.util.Utils;

/**
 * AdapterView.setOnItemClickListener(this); 为AdapterView的某一项绑定点击监听器
 *
 * @see AdapterView.OnItemClickListener#onItemClick(AdapterView, View, int, long)
 */
public class ItemClickInjector extends ListenerInjector implements AdapterView.OnItemClickListener {

    private static final String TAG = "ItemClickInjector";
    private int count = 0;

    protected ItemClickInjector(View view) {
        super(view, AdapterView.class, AdapterView.OnItemClickListener.class);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (count++ > 1) {
            return;
        }
        ItemClickAction action = new ItemClickAction();
        action.setView(view);
        action.setLine(position - parent.getFirstVisiblePosition());
        action.setLongClick(false);
        action.setIndex(Utils.indexOfView(view));
        ViewInjector.instance().processAction(action);
        if (listener != null) {
            ((AdapterView.OnItemClickListener) listener).onItemClick(parent, view, position, id);
        }
        // Reset after forwarding, so nested calls from the original listener stay under the guard.
        count = 0;
    }

    @Override
    protected Object getListener(View view, Class viewClz, Class listenerClz)
            throws IllegalAccessException, NoSuchFieldException {
        // Reads the listener through the public getter instead of a field, and installs this
        // injector right here; with no existing listener nothing is installed and null is
        // returned, and since listenerField stays unset the base inject does no write.
        Object listener = ((AdapterView) view).getOnItemClickListener();
        if (listener != null) {
            ((AdapterView) view).setOnItemClickListener(this);
            Log.d(TAG, view.getClass().getSimpleName() + "ItemClick listener remembered");
        }
        return listener;
    }

}
