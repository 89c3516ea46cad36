/*
 * Keeps a weak link to one EditText and, as its TextWatcher, turns bracketed expression tokens in
 * it into image spans on every text change. bindView attaches the watcher. unbind detaches it and
 * resets the link to the shared empty reference. Every other method first checks that the view is
 * still alive and otherwise does nothing, except hideSoftInput, which falls back to the owning
 * layout's Activity. addText splices text in at the cursor, and the resulting setText runs
 * onTextChanged again, so inserted tokens get their images too.
 */
package com.tencent.wework.common.views;

import android.app.Activity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;

import com.rockerhieu.emojicon.EmojiconEditText;
import com.tencent.wework.common.model.ExpressionImageSpan;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ExpressionManager;

import java.lang.ref.WeakReference;

class InputTextProxy implements TextWatcher {
    /**
     * Shared empty reference used while unbound, so bindInput.get() can be called without a null
     * check on the field.
     */
    private static final WeakReference<EditText> NULL_REF = new WeakReference<>(null);
    /**
     * One reused key-down event for the delete key, handed to the view as if backspace were
     * pressed.
     */
    private static KeyEvent DELETE_KEY_EVENT = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
    /**
     * Weak, so this proxy does not keep a detached EditText alive.
     */
    WeakReference<EditText> bindInput = NULL_REF;
    final EmojiInputLayout layout;

    public InputTextProxy(EmojiInputLayout emojiInputView) {
        this.layout = emojiInputView;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Spannable spannable;
        if (!checkNull()) {
            // The changed sequence is used when it can hold spans; otherwise spans are set on the
            // view's own Editable.
            if (s instanceof Spannable) {
                spannable = (Spannable) s;
            } else {
                spannable = this.bindInput.get().getText();
            }
            formatExpressionText(spannable);
        }
    }

    public void dispatchDeleteKeyEvent() {
        if (!checkNull()) {
            this.bindInput.get().onKeyDown(KeyEvent.KEYCODE_DEL, DELETE_KEY_EVENT);
        }
    }

    public void unbind() {
        if (!checkNull()) {
            this.bindInput.get().removeTextChangedListener(this);
        }
        this.bindInput = NULL_REF;
    }

    /**
     * Binding a new view does not detach the old one; call unbind first to remove this watcher
     * from it.
     */
    public void bindView(EditText editText) {
        this.bindInput = new WeakReference<>(editText);
        if (editText != null) {
            editText.addTextChangedListener(this);
        }
    }

    public void showSoftInput(boolean delayed) {
        if (!checkNull()) {
            WwUtil.showSoftInput(this.bindInput.get(), delayed);
        }
    }

    public void showSoftInput() {
        showSoftInput(false);
    }

    public void hideSoftInput() {
        if (!checkNull()) {
            WwUtil.hideSoftInput(this.bindInput.get());
        } else {
            // With no live view, the keyboard is hidden through the layout's context, which must
            // then be an Activity or the cast throws.
            WwUtil.hideSoftInput((Activity) this.layout.getContext());
        }
    }

    public void addText(CharSequence text) {
        EditText editText = this.bindInput.get();
        if (editText != null && !TextUtils.isEmpty(text)) {
            // Example: text "abcd" with the cursor at 2 and text "xy" gives "abxycd"; oldLen is 4
            // and the new length is 6, so the cursor lands at min(6, 2 + 2) = 4, just after the
            // insert.
            int start = editText.getSelectionEnd();
            Editable editable = editText.getText();
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(editable.subSequence(0, start));
            ssb.append(text);
            ssb.append(editable.subSequence(start, editable.length()));
            int oldLen = editText.length();
            editText.setText(ssb);
            editText.setSelection(Math.min(editText.length(), start + Math.abs(editText.length() - oldLen)));
        }
    }

    private void formatExpressionText(Spannable spannable) {
        ExpressionImageSpan spanTxt;
        EditText view = this.bindInput.get();
        if (view != null && !TextUtils.isEmpty(spannable)) {
            // Old expression spans are dropped first, so rescanning after each edit does not stack
            // duplicates or leave spans on tokens that were broken.
            StringUtil.removeSpans(spannable, ExpressionImageSpan.class);
            int start = 0;
            int end = 0;
            // Scan for "[...]" tokens and replace each known one with its expression image
            while (WwUtil.isInRange(0L, spannable.length(), start) && WwUtil.isInRange(0L, spannable.length(), end)) {
                start = TextUtils.indexOf(spannable, '[', end, spannable.length());
                if (WwUtil.isInRange(0L, spannable.length(), start)) {
                    end = TextUtils.indexOf(spannable, ']', start, spannable.length());
                    if (end > start) {
                        CharSequence txt = TextUtils.substring(spannable, start, end + 1);
                        // Icon size is the text size times the emoji scale rate for an
                        // EmojiconEditText, else 1.0, rounded; 40px text with rate 1.2 gives 48.
                        // Tokens the manager does not know return null and stay plain text.
                        if (!TextUtils.isEmpty(txt) && (spanTxt = ExpressionManager.getInstance().getExpressionSpan(txt, Math.round(view.getTextSize() * (view instanceof EmojiconEditText ? ((EmojiconEditText) view).getDrawableSpanScalRate() : 1.0f)))) != null) {
                            // The span covers the brackets as well, from start to end + 1.
                            spannable.setSpan(spanTxt, start, start + txt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }
    }

    private boolean checkNull() {
        return this.bindInput == null || this.bindInput.get() == null;
    }
}
