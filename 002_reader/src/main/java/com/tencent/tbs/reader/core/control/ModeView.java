package com.tencent.tbs.reader.core.control;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.tencent.tbs.reader.core.view.ReaderSettings;
import com.tencent.tbs.reader.core.view.ReaderView;

/**
 * The editor's mode panel: it shows whether the document is viewed or edited, and switches the
 * edit mode when the host sends command 5 with a bundle holding "mode".
 */
public class ModeView extends ReaderView {

    private final TextView label;

    public ModeView(Context context) {
        super(context);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label);
        refresh();
    }

    @Override
    public void onCommand(int action, Object arg, Object resultArg) {
        if (action == 5 && arg instanceof Bundle) {
            ReaderSettings.setEditMode(((Bundle) arg).getInt("mode", ReaderSettings.getEditMode()));
            refresh();
        } else {
            super.onCommand(action, arg, resultArg);
        }
    }

    private void refresh() {
        label.setText(ReaderSettings.getEditMode() == 0 ? "view" : "edit");
    }
}
