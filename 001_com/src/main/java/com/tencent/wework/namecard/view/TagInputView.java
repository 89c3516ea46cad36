package com.tencent.wework.namecard.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * The comment box of a name card; chosen tags are added to the text being written.
 */
public class TagInputView extends FrameLayout {
    private final EditText mEditText;

    public TagInputView(Context context) {
        this(context, null);
    }

    public TagInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new EditText(context);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * Appends the tag, set apart from the text before it, and leaves the cursor after it.
     */
    public void addTag(String tag) {
        if (tag == null || tag.isEmpty()) {
            return;
        }
        Editable text = mEditText.getText();
        if (text.length() > 0 && !Character.isWhitespace(text.charAt(text.length() - 1))) {
            text.append(' ');
        }
        text.append(tag).append(' ');
        mEditText.setSelection(text.length());
    }

    public void clearData() {
        mEditText.setText("");
    }
}
