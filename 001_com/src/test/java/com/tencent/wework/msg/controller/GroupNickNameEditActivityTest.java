package com.tencent.wework.msg.controller;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.launch.WwMainActivity;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Behind sign-in, the group nick name editor: a nick name replaced by blanks is not offered for
 * saving when the user goes back, as confirm is not offered for it either.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupNickNameEditActivityTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void aNickNameReplacedByBlanksClosesOnBackWithoutTheSavePrompt() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        GroupNickNameEditActivity.Param param = new GroupNickNameEditActivity.Param();
        param.setNickName("Annie");
        GroupNickNameEditActivity.start(main, 1, param);
        GroupNickNameEditActivity editor = Robolectric.buildActivity(GroupNickNameEditActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) editor.findViewById(R.id.group_nick_name_edit_view)).setText("   ");
        editor.onBackClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(editor.isFinishing());
    }
}
