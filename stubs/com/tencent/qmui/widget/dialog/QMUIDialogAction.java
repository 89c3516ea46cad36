package com.tencent.qmui.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * Stand-in for the QMUI kit's dialog action: a labelled button at the foot of a dialog that calls
 * its listener with the dialog and its own index.
 */
public class QMUIDialogAction {
    private final CharSequence label;
    private final ActionListener listener;

    public interface ActionListener {
        void onClick(QMUIDialog dialog, int index);
    }

    public QMUIDialogAction(Context context, int labelRes, ActionListener listener) {
        this(context.getResources().getString(labelRes), listener);
    }

    public QMUIDialogAction(CharSequence label, ActionListener listener) {
        this.label = label;
        this.listener = listener;
    }

    /** The button for this action in the dialog, at the index among its actions. */
    public Button buildActionView(final QMUIDialog dialog, final int index) {
        Button button = new Button(dialog.getContext());
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(dialog, index);
                }
            }
        });
        return button;
    }
}
