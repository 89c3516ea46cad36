package com.tencent.tbs.reader.minifile.filereader;

import com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog.MessageDialog;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.tencent.tbs.reader.core.layout.ResourceManager;

/**
 * Asks for the password of an encrypted file. The confirm button hands over to the callback,
 * which reads the password; cancel, or closing the dialog otherwise, tells the callback it was
 * cancelled.
 */
public class PasswordDialog extends MessageDialog {

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    private final EditText passwordView;

    public PasswordDialog(Context context, final Callback callback) {
        super(context, ResourceManager.getString("reader_encrpyted_input_title"),
                ResourceManager.getString("ok"), ResourceManager.getString("cancel"));
        passwordView = new EditText(context);
        passwordView.setSingleLine();
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        body.addView(passwordView);
        setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == ID_CONFIRM) {
                    callback.onConfirm();
                } else {
                    callback.onCancel();
                }
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface dialog) {
                callback.onCancel();
            }
        });
    }

    public String getPassword() {
        return passwordView.getText().toString();
    }
}
