package com.tencent.wework.common.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

import com.tencent.wework.common.utils.DialogUtil;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The input dialog tells the caller's watcher of each edit once, also after it is rebuilt. */
@RunWith(RobolectricTestRunner.class)
public class CustomInputDialogTest {

    @Test
    public void aRebuiltInputDialogTellsTheWatcherOncePerEdit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] edits = {0};
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                edits[0]++;
            }
        };
        CustomInputDialog dialog = DialogUtil.showInputCustomTextListenerDialog(activity, "Name", null, "OK", "Cancel",
                "Type a name", "", InputType.TYPE_CLASS_TEXT, watcher, new CustomInputDialog.IPosButtonClickLisener() {
                    @Override
                    public boolean onInputFinish(boolean cancel, String input) {
                        return true;
                    }
                });
        dialog.updateDialog();

        edits[0] = 0;
        ((EditText) dialog.findViewById(R.id.custom_dialog_edit)).setText("Ann");

        assertEquals(1, edits[0]);
    }
}
