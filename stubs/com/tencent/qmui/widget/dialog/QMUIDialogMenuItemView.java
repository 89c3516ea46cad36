package com.tencent.qmui.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the QMUI kit's menu dialog row; a tap on it is handed to the menu's listener.
 */
public class QMUIDialogMenuItemView extends FrameLayout {
    private int menuIndex;
    private MenuItemViewListener listener;

    interface MenuItemViewListener {
        void onClick(int index);
    }

    public QMUIDialogMenuItemView(Context context) {
        super(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (listener != null) {
                    listener.onClick(menuIndex);
                }
            }
        });
    }

    void setMenuIndex(int index) {
        menuIndex = index;
    }

    void setListener(MenuItemViewListener listener) {
        this.listener = listener;
    }

    /** A menu row showing one line of text. */
    public static class TextItemView extends QMUIDialogMenuItemView {
        private final TextView textView;

        public TextItemView(Context context, CharSequence text) {
            super(context);
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(text);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        public void setText(CharSequence text) {
            textView.setText(text);
        }

        public void setTextColor(int color) {
            textView.setTextColor(color);
        }
    }
}
