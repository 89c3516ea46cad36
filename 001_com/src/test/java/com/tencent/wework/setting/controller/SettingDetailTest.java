package com.tencent.wework.setting.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.login.controller.LoginBeginningActivity;
import com.tencent.weworklocal.login.model.AccountHelper;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen's account jobs, behind sign-in: logging out, and feedback from the about screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingDetailTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void logoutLeavesTheAccountAndTheNextScreenAsksForALogin() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        ActivityController<SettingDetailActivity> controller = Robolectric.buildActivity(SettingDetailActivity.class).setup();
        SettingDetailActivity settings = controller.get();
        settings.findViewById(R.id.setting_exit).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_list)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_postive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AccountHelper.isCurrentProfileLogin());

        controller.pause().resume();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(login.getComponent().getClassName().startsWith(LoginBeginningActivity.class.getPackage().getName()));
    }

    @Test
    public void feedbackToTheFileAssistantAsksTheCore() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        SettingDetailActivity settings = Robolectric.buildActivity(SettingDetailActivity.class).setup().get();
        settings.findViewById(R.id.setting_about_rtx).performClick();
        AboutRTXActivity about = Robolectric.buildActivity(AboutRTXActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        about.findViewById(R.id.feedback).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.feedback_file_assistant_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the core holds no file-assistant chat to send the log to
        assertEquals(about.getString(R.string.send_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isShowing());
    }
}
