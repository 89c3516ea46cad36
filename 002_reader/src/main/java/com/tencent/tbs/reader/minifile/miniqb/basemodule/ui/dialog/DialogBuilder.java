package com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog;

import android.content.Context;
import android.view.Gravity;

import com.tencent.tbs.reader.core.layout.ResourceManager;

/**
 * Collects a dialog's title, message and button texts, and makes the dialog. The buttons default
 * to the resource texts "ok" and "cancel".
 */
public class DialogBuilder {

    private String title = null;
    private String message = null;
    private int messageGravity = Gravity.LEFT;
    private String confirmText = null;
    private String cancelText = null;

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setMessage(String message, int gravity) {
        this.message = message;
        this.messageGravity = gravity;
        return this;
    }

    public DialogBuilder setButtons(String confirmText, String cancelText) {
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        return this;
    }

    public SimpleDialog create(Context context) {
        SimpleDialog dialog = new SimpleDialog(context, title,
                confirmText != null ? confirmText : ResourceManager.getString("ok"),
                cancelText != null ? cancelText : ResourceManager.getString("cancel"));
        dialog.setMessage(message);
        dialog.setGravity(messageGravity, 0);
        return dialog;
    }
}
