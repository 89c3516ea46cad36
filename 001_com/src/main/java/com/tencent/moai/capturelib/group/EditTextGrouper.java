/*
 * Turns a run of text edits into one text-entered record. Edits and focus changes only record the
 * field and its latest text. The record is forwarded when Enter is pressed on a single-line field,
 * or when a touch goes down on another view. The field and text are static, so every instance of
 * this grouper shares one pending entry, which enterText clears after forwarding.
 */
package com.tencent.moai.capturelib.group;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.tencent.moai.capturelib.actions.FocusAction;
import com.tencent.moai.capturelib.actions.KeyAction;
import com.tencent.moai.capturelib.actions.TextChangedAction;
import com.tencent.moai.capturelib.actions.TouchAction;
import com.tencent.moai.capturelib.group.action.TextEnteredAction;

public class EditTextGrouper extends Grouper {

    private static String text;
    private static EditText editText;

    public EditTextGrouper(Grouper grouper) {
        super(grouper);
    }


    @Override
    public final boolean visit(TouchAction action) {
        if (action.getActionType() == MotionEvent.ACTION_DOWN) {
            if (action.getView() instanceof EditText) {
                // Touching the same field that holds the pending text keeps the entry open; only a
                // different field ends it.
                if (editText != null && editText != action.getView() && !TextUtils.isEmpty(text)) {
                    enterText();
                }
            } else if (!TextUtils.isEmpty(text) && editText != null) {
                enterText();
            }
        }

        // Touches are never consumed here, so they still reach the next grouper in the chain.
        return false;
    }


    @Override
    public final boolean visit(TextChangedAction action) {
        text = action.getText();
        editText = (EditText) action.getView();

        return true;
    }

    @Override
    public final boolean visit(FocusAction action) {
        if (action.getView() instanceof EditText) {
            editText = (EditText) action.getView();
        }

        return true;
    }

    @Override
    public final boolean visit(KeyAction action) {
        if (action.getKeyCode() == KeyEvent.KEYCODE_ENTER && editText != null) {
            // On a multi-line field Enter adds a line, so the key is consumed and the entry stays
            // pending.
            if ((editText.getInputType() & EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE) == EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE) {
                return true;
            } else if (!TextUtils.isEmpty(text)) {
                enterText();
            }
        }

        return false;
    }

    private void enterText() {
        final TextEnteredAction textAction = new TextEnteredAction();
        textAction.setView(editText);
        textAction.setText(text);

        forwardActionToPlugin(textAction.toJSON());

        text = null;
        editText = null;
    }
}
