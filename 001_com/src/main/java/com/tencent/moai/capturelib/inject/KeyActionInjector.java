/*
 * Hooks a TextView's editor action callback: when the soft keyboard reports done, next, go, search
 * or a null action outside a key-down event, an Enter KeyAction is recorded, then the call is
 * forwarded to the original listener. Finding that listener needs reflection, since it sits inside
 * an input-content object held either by the view's editor or by the view itself.
 */
package com.tencent.moai.capturelib.inject;

import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.tencent.moai.capturelib.actions.KeyAction;

import java.lang.reflect.Field;

/**
 * 拦截软件盘按键操作的回调接口
 *
 * @see TextView#setOnEditorActionListener(TextView.OnEditorActionListener)
 * @see TextView.OnEditorActionListener#onEditorAction(TextView, int, KeyEvent)
 */
public final class KeyActionInjector extends ListenerInjector implements TextView.OnEditorActionListener {

    private int count;

    public KeyActionInjector(TextView view) {
        super(view, TextView.class, TextView.OnEditorActionListener.class);
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (count++ > 1) {
            return false;
        }
        // Enter is recorded for calls with no key event or with a non-down event such as a key-up,
        // and only for the listed action ids; a key-down event with IME_ACTION_DONE records
        // nothing.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            if (actionId == EditorInfo.IME_ACTION_DONE // = Do  完成键
                    || actionId == EditorInfo.IME_ACTION_NEXT  //  下一个
                    || actionId == EditorInfo.IME_ACTION_GO  //  前往
                    || actionId == EditorInfo.IME_ACTION_SEARCH  //  搜索
                    || actionId == EditorInfo.IME_NULL) { // 无返回值
                KeyAction action = new KeyAction();
                // Every listed action id is recorded as the same Enter key code, so which IME
                // action fired is not kept.
                action.setKeyCode(KeyEvent.KEYCODE_ENTER);
                ViewInjector.instance().processAction(action);
            }
        }
        boolean result = false;
        if (listener != null) {
            result = ((TextView.OnEditorActionListener) listener).onEditorAction(v, actionId, event);
            count = 0;
        } else {
            count = 0;
        }
        // False when there is no original listener, so the widget's default editor-action handling
        // still runs.
        return result;
    }

    @Override
    protected final Object getListener(View view, Class viewClz, Class listenerClz)
            throws IllegalAccessException, NoSuchFieldException {

        Field fieldEditor = null;
        // From Jelly Bean on the editor state is looked up in the view's mEditor object; if that
        // field is missing or inaccessible, editor stays null and the view itself is searched
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                fieldEditor = viewClz.getDeclaredField("mEditor");
                fieldEditor.setAccessible(true);
            } catch (SecurityException e) {
                // Nothing to do
            } catch (NoSuchFieldException e) {
                // Nothing to do
            }
        }
        Object editor = null;
        if (fieldEditor != null) {
            editor = fieldEditor.get(view);
        }

        Class target = null;
        if (editor != null) {
            target = editor.getClass();
            // Climbs from the editor's runtime class to android.widget.Editor, where
            // mInputContentType is looked up; if that class is never reached the loop ends at
            // Object and the lookup below throws NoSuchFieldException, which the base constructor
            // catches and logs.
            while (!target.getName().equals("android.widget.Editor") && target != Object.class) {
                target = target.getSuperclass();
            }
        } else {
            target = viewClz;
        }

        Field fieldAction = target.getDeclaredField("mInputContentType");
        fieldAction.setAccessible(true);

        // Reads from the editor when one was found, otherwise from the view.
        Object content = fieldAction.get(editor != null ? editor : view);
        if (content != null) {
            // The listener is a field of the input-content object; when that object is null, null
            // is returned.
            Field fieldListener = content.getClass().getDeclaredField("onEditorActionListener");
            fieldListener.setAccessible(true);
            return fieldListener.get(content);
        }
        return null;
    }
}
