/*
 * View holder for a layout with an edit field: the constructor attaches a forwarding TextWatcher
 * and a shared scrolling movement method to it. The proxy passes every text event to the optional
 * listener field, so the listener can be swapped without touching the EditText's own watcher list.
 */
package com.tencent.wework.common.views.dialog;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltevio.wxwork.R;

import javax.annotation.Nullable;

class TextWatcherViewHolder extends BaseViewHolder {
    // Keeps the parent from intercepting touches so the text can scroll
    private static final ScrollingMovementMethod sScrollingMovementMethod = new ScrollingMovementMethod() {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            try {
                // Runs on every event of the gesture; a failure such as a null parent is ignored
                // and the scroll is still handled.
                widget.getParent().requestDisallowInterceptTouchEvent(true);
            } catch (Exception ignored) {
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    };

    /**
     * Null turns forwarding off; read on each event, so it can change at any time.
     */
    @Nullable TextWatcher listener;

    public TextWatcherViewHolder(View view) {
        super(view);
        EditText et = view(R.id.edit);
        // proxy is a field initializer, so it is already assigned when this constructor body runs.
        et.addTextChangedListener(proxy);
        et.setMovementMethod(sScrollingMovementMethod);
    }

    final TextWatcher proxy = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (listener != null) {
                listener.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (listener != null) {
                listener.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (listener != null) {
                listener.afterTextChanged(s);
            }
        }
    };

}
