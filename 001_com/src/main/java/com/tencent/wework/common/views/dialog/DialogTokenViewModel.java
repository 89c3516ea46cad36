/*
 * Drives a six-slot token display from an EditText. Each edit reaches fill through the proxy
 * watcher; fill writes the first six characters into the slot views in black, puts a white "0" in
 * each unused slot and reports the truncated token to the registered listener. bindView must run
 * before text changes reach fill, since it stores the slot views, and tapping the slot row opens
 * the soft keyboard on the edit field.
 */
package com.tencent.wework.common.views.dialog;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;

public class DialogTokenViewModel extends IDialogViewModel<BaseViewHolder> {

    public interface ITokenChangeListener {
        void onTokenChange(String tk);
    }

    /**
     * Slot index 0 to 5 mapped to its digit view; filled by bindView.
     */
    private final SparseArray<TextView> numViews = new SparseArray<>();
    /**
     * Receives each token after the slots are updated; may be null.
     */
    private ITokenChangeListener textWatcher;
    private final TextWatcher proxy = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            fill(s);
        }
    };

    private void fill(CharSequence s) {
        try {
            // Input past six characters is dropped: "1234567" shows and reports "123456".
            int len = Math.min(6, s.length());
            String tk = s.subSequence(0, len).toString();
            int i = 0;
            for (; i < len; ++i) {
                numViews.get(i).setText(String.valueOf(tk.charAt(i)));
                numViews.get(i).setTextColor(Color.BLACK);
            }
            // Remaining slots show a white placeholder digit
            for (; i < 6; ++i) {
                numViews.get(i).setText("0");
                numViews.get(i).setTextColor(0xFFFFFFFF);
            }
            // If any slot update throws, for example before bindView has stored the views, the
            // exception is caught and this listener call is skipped.
            if (textWatcher != null) {
                textWatcher.onTokenChange(tk);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected BaseViewHolder installView(ViewGroup container) {
        // The holder also attaches its own forwarding watcher and scrolling movement to the same
        // edit field.
        return new TextWatcherViewHolder(LayoutInflater.from(container.getContext()).inflate(R.layout.dialog_token_view_layout, container, false));
    }

    @Override
    protected void bindView(BaseViewHolder holder) {
        final EditText et = holder.view(R.id.edit);
        // Removing before adding keeps a single registration of the proxy when the same EditText
        // is bound again.
        et.removeTextChangedListener(proxy);
        et.addTextChangedListener(proxy);
        holder.view(R.id.nums).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WwUtil.showSoftInput(et);
            }
        });
        // put replaces the earlier view at each slot, so after a rebind fill writes to the newest
        // holder's views.
        numViews.put(0, (TextView) holder.view(R.id.num1));
        numViews.put(1, (TextView) holder.view(R.id.num2));
        numViews.put(2, (TextView) holder.view(R.id.num3));
        numViews.put(3, (TextView) holder.view(R.id.num4));
        numViews.put(4, (TextView) holder.view(R.id.num5));
        numViews.put(5, (TextView) holder.view(R.id.num6));
    }

    /**
     * Replaces any earlier listener; null stops notifications.
     */
    public void setTokenChangeListener(ITokenChangeListener textWatcher) {
        this.textWatcher = textWatcher;
    }
}
