package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The text field of the UI framework: it shows and hides the input method itself, and hands text
 * changes to handleTextChanged.
 */
public class MttEditTextViewNew extends EditText {

    public MttEditTextViewNew(Context context) {
        super(context);
    }

    /**
     * unit is a TypedValue unit, 0 for pixels.
     */
    public void setFontSize(int unit, float size) {
        setTextSize(unit == 0 ? TypedValue.COMPLEX_UNIT_PX : unit, size);
    }

    public Bundle getEditorExtras(boolean create) {
        return getInputExtras(create);
    }

    public void addTextWatcher(TextWatcher watcher) {
        addTextChangedListener(watcher);
    }

    public void showInputMethod() {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    public void onThemeChanged() {
        invalidate();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        handleTextChanged(text, start, lengthBefore, lengthAfter);
    }

    protected void handleTextChanged(CharSequence text, int start, int before, int after) {
    }
}
