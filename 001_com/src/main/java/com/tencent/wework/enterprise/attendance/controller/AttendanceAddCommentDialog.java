/*
 * Shows a dialog with a comment field and a photo adder and opens the soft keyboard on the field
 * as soon as the dialog appears. Cancel hides the keyboard and dismisses; commit hides the
 * keyboard. The dialog listens to its own show and dismiss events and to the photo adder.
 */
package com.tencent.wework.enterprise.attendance.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableEditText;
import com.tencent.wework.enterprise.attendance.view.AttendancePhotoAdder;

public class AttendanceAddCommentDialog extends AlertDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener, AttendancePhotoAdder.AttendancePhotoAdderViewListener {
    private ViewHolder mViews = new ViewHolder();

    public AttendanceAddCommentDialog(Context context) {
        super(context, R.style.customer_dialog_style);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside are ignored, so the dialog closes through its cancel button or a back
        // press.
        this.setCanceledOnTouchOutside(false);
        {
            // let the dialog take focus so the soft keyboard can show for the input
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        setContentView(R.layout.attendance_dialog_add_comment);
        mViews.commentInput = (ConfigurableEditText) findViewById(R.id.comment_input);
        mViews.photoAdderView = (AttendancePhotoAdder) findViewById(R.id.photo_adder_view);
        // The photo adder reports add-button and photo clicks to this dialog through its logic
        // object.
        mViews.photoAdderView.logic.setListener(this);
        mViews.commit = findViewById(R.id.commit);
        mViews.commit.setOnClickListener(this);
        mViews.cancel = findViewById(com.tencent.wework.filescan.R.id.cancel);
        mViews.cancel.setOnClickListener(this);
        this.setOnDismissListener(this);
        // The show listener opens the keyboard, which works because the window's focus flags were
        // cleared above.
        this.setOnShowListener(this);
    }

    static final class ViewHolder {
        EditText commentInput;
        AttendancePhotoAdder photoAdderView;
        View cancel;
        View commit;

        private ViewHolder() {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.tencent.wework.filescan.R.id.cancel:
                // Hiding the keyboard before dismiss keeps it from staying up after the dialog is
                // gone.
                WwUtil.hideSoftInput(mViews.commentInput);
                this.dismiss();
                break;
            case R.id.commit:
                WwUtil.hideSoftInput(mViews.commentInput);
                break;
            default:
                break;
        }
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        WwUtil.showSoftInput(this.mViews.commentInput);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }

    @Override
    public void onAddButtonClick() {

    }

    @Override
    public void onPhotoClick(int position, String photoId) {

    }
}
