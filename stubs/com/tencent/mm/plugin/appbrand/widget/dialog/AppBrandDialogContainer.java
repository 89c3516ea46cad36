// Stand-in for the mini-program runtime's dialog host of a runtime: shows dialogs and dismisses them together.
package com.tencent.mm.plugin.appbrand.widget.dialog;

import android.app.Dialog;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppBrandDialogContainer {
    private final List<Dialog> dialogs = new CopyOnWriteArrayList<>();

    public void showDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        dialogs.add(dialog);
        dialog.setOnDismissListener(d -> dialogs.remove(dialog));
        dialog.show();
    }

    public void removeAllDialogs() {
        for (Dialog dialog : dialogs) {
            dialog.dismiss();
        }
        dialogs.clear();
    }
}
