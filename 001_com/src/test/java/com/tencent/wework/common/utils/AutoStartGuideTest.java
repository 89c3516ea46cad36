package com.tencent.wework.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.launch.WwMainActivity;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The guide to the phone's auto-start setting: a dialog with its words, its picture and its button. */
@RunWith(RobolectricTestRunner.class)
public class AutoStartGuideTest {

    @Test
    public void theGuideShowsItsMessagePictureAndButton() {
        ConfigFactory.setConfirmRootPermission(true);
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        // the phone's own auto-start settings screen, which the guide's button opens
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.AutoStartSettings");
        Shadows.shadowOf(main.getPackageManager()).addActivityIfNotPresent(settings);

        assertTrue(AutoStartUtil.showAutoStartSettingGuide(main, true, false, settings.flattenToString()));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertEquals(main.getString(R.string.tips_body_auto_restart_emui),
                ((TextView) guide.findViewById(R.id.custom_dialog_msg)).getText().toString());
        ImageView picture = guide.findViewById(R.id.custom_dialog_drawable_content);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertNotNull(picture.getDrawable());
        assertEquals(main.getString(R.string.msg_miui_guide_btn),
                ((TextView) guide.findViewById(R.id.custom_dialog_left_btn)).getText().toString());
    }
}
