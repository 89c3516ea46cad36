/*
 * Watches an EditText's text: after each change the full new text and the view become a
 * TextChangedAction for ViewInjector.instance(). Instead of replacing a single listener, it joins
 * TextView's list of watchers, so there is no original listener to forward to.
 */
package com.tencent.moai.capturelib.inject;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.moai.capturelib.actions.TextChangedAction;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

/**
 * INPUT Text Changed listening.
 */
public final class TextChangedInjector extends ListenerInjector implements TextWatcher {

    /**
     * Static, so the reflective lookup of TextView.mListeners is shared by every instance.
     */
    private static Field sListenersField;

    protected TextChangedInjector(EditText view) {
        super(view, EditText.class, null);
    }

    @Override
    protected Object getListener(View view, Class viewClz, Class listenerClz)
            throws IllegalAccessException, NoSuchFieldException {

        // Once the field is resolved, later constructions skip the lookup.
        if (sListenersField != null) {
            return null;
        }

        sListenersField = TextView.class.getDeclaredField("mListeners");
        sListenersField.setAccessible(true);

        // Always null: watchers sit side by side in TextView's list, so nothing needs forwarding.
        return null;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Only the text after a change is recorded; the before and during callbacks do nothing.
        TextChangedAction action = new TextChangedAction();
        action.setText(s.toString());
        action.setView(targetView);
        ViewInjector.instance().processAction(action);
    }

    @Override
    public void inject() {
        // If the field lookup failed, the view is left without this watcher.
        if (sListenersField == null) {
            return;
        }
        try {
            List<TextWatcher> listeners = (List<TextWatcher>) sListenersField.get(targetView);
            if (listeners != null) {
                // Removes every TextChangedInjector already in the list, including earlier ones
                // for this view, so after injecting the list holds exactly one.
                for (Iterator<TextWatcher> iterator = listeners.iterator(); iterator.hasNext(); ) {
                    TextWatcher watcher = iterator.next();
                    if (watcher instanceof TextChangedInjector) {
                        iterator.remove();
                    }
                }
                // Appends straight to the list; when the view has no list yet,
                // addTextChangedListener is used, which creates it.
                listeners.add(this);
            } else {
                ((EditText) targetView).addTextChangedListener(this);
            }
        } catch (IllegalAccessException e) {
            // Nothing to do.
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing to do.
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing to do.
    }

}
