/*
 * Dialog list item holding a single text input, inflated from its own layout without attaching it
 * to the parent. bindView sets the stored hint on the edit view and hands the stored watcher to
 * the holder. The setters only store values, so they take effect on the next bind.
 */
package com.tencent.wework.common.views.dialog;

import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import com.veltevio.wxwork.R;

public class DialogInputViewModel extends IDialogViewModel<TextWatcherViewHolder> {
    private CharSequence hint;
    private TextWatcher textWatcher;

    @Override
    protected TextWatcherViewHolder installView(ViewGroup parent) {
        return new TextWatcherViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_input_view_layout, parent, false));
    }

    @Override
    protected void bindView(TextWatcherViewHolder holder) {
        ((EditText) holder.view(R.id.edit)).setHint(hint);
        // Overwrites the holder's listener on every bind, null included.
        holder.listener = textWatcher;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }


}
