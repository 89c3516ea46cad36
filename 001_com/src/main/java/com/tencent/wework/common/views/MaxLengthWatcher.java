/*
 * Limits an EditText to maxLen characters. After each change, if the text is longer than the
 * limit, it keeps the first maxLen characters and puts the cursor back, clamped to the new end of
 * the text.
 */
package com.tencent.wework.common.views;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class MaxLengthWatcher implements TextWatcher {

    private int maxLen = 0;
    private EditText editText = null;

    /**
     * 构造函数
     */
    public MaxLengthWatcher(int maxLen, EditText editText) {
        this.maxLen = maxLen;
        this.editText = editText;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Reads from editText rather than s, so the watcher must be attached to that same
        // EditText.
        Editable editable = editText.getText();
        int len = editable.length();

        if (len > maxLen) {
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();

            //截取新字符串
            String newStr = str.substring(0, maxLen);
            // setText fires onTextChanged again, but the text is now exactly maxLen long, so no
            // further cut happens. For example, with maxLen 10, pasting up to 14 characters with
            // the cursor at 14 leaves 10 characters and the cursor at 10. A cursor at 3 stays at
            // 3.
            editText.setText(newStr);
            editable = editText.getText();

            //新字符串的长度
            int newLen = editable.length();
            //旧光标位置超过字符串长度
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }
            //设置新光标所在的位置
            Selection.setSelection(editable, selEndIndex);

        }
    }
}
