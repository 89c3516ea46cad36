package com.tencent.wework.enterprise.worklog.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.CustomDialog;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Behind sign-in, a new work log written in the work log app of the app list and posted with
 * nobody to copy asks first, then goes to the core,
 * whose failure is shown while the log stays on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkLogCreateTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void aLogPostedWithoutCopiesIsConfirmedThenSentAndItsFailureShown() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        OpenApiEngine.openEnterpriseApp(main, OpenApiEngine.buildSystemApp(10041, "", true));
        LogEditActivity edit = Robolectric.buildActivity(LogEditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.content_edit)).setText("Finished the review");
        edit.findViewById(R.id.tools_bar_post_button).performClick();

        CustomDialog confirm = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals(edit.getString(R.string.work_log_edit_submit_warn_no_cc), confirm.getMessage().toString());
        confirm.findViewById(R.id.custom_dialog_postive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView toast = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1);
        assertEquals(edit.getString(R.string.work_log_edit_submit_fail), toast.getText().toString());
        assertFalse(edit.isFinishing());
    }
}
