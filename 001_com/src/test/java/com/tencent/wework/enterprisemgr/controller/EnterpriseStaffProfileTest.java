package com.tencent.wework.enterprisemgr.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Completing one's staff profile to enter an enterprise that was set up for the user, behind
 * sign-in, as the enterprise list opens it: the name goes to the core's init request, which fails
 * for want of a server, and the user can try again.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseStaffProfileTest {

    @Test
    public void theNameGoesToTheCoreAndAFailureLetsTheUserTryAgain() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        GrandLogin.CorpBriefInfo corp = new GrandLogin.CorpBriefInfo();
        corp.corpid = 4004;
        corp.vid = 5005;
        corp.corpName = "Beta";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EnterpriseStaffProfileActivity.start(host, "", "", new EnterpriseEntity(corp), EnterpriseStaffProfileActivity.Type.TYPE_PROFILE, false);
        EnterpriseStaffProfileActivity profile = Robolectric.buildActivity(EnterpriseStaffProfileActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        EditText corpName = profile.findViewById(R.id.enterprise_brief_name);
        assertEquals("Beta", corpName.getText().toString());
        assertFalse(corpName.isEnabled());

        ((EditText) profile.findViewById(R.id.member_name)).setText("Ann");
        profile.findViewById(R.id.enter_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(profile.getString(R.string.virtual_corp_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
        assertTrue(profile.findViewById(R.id.enter_button).isEnabled());
    }
}
