package com.tencent.wework.enterprisemgr.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.TopBarView;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Editing the enterprise's description, from the manage screen the settings open, behind sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ManageEnterpriseTest {

    @Test
    public void anEditedDescriptionGoesToTheCoreAndStaysUnchangedWhenItRefuses() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        ManageEnterpriseActivity manage = Robolectric.buildActivity(ManageEnterpriseActivity.class).setup().get();
        manage.findViewById(R.id.enterprise_description_view).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(EnterpriseDesEditActivity.class.getName(), edit.intent.getComponent().getClassName());

        EnterpriseDesEditActivity editor = Robolectric.buildActivity(EnterpriseDesEditActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.group_name_edit_view)).setText("We make things");
        ((TopBarView) editor.findViewById(R.id.top_bar_view)).getButton(8).performClick();
        assertTrue(editor.isFinishing());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals("We make things", result.getStringExtra(EnterpriseDesEditActivity.IntentData.EXTRA_KEY_ENTERPRISE_DESCRIPTION));

        // the core's modify request fails for want of a server: the enterprise keeps its description,
        // which the editor is opened with again
        shadowOf(manage).receiveResult(edit.intent, shadowOf(editor).getResultCode(), result);
        shadowOf(Looper.getMainLooper()).idle();
        manage.findViewById(R.id.enterprise_description_view).performClick();
        Intent again = shadowOf(manage).getNextStartedActivityForResult().intent;
        assertEquals("", again.getStringExtra(EnterpriseDesEditActivity.IntentData.EXTRA_KEY_ENTERPRISE_DESCRIPTION));
    }
}
