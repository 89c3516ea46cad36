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
 * Completing one's staff profile, behind sign-in: to enter an enterprise that was set up for the
 * user (as the enterprise list opens it) the name goes to the core's init request; to join a corp
 * recommended from a group chat that checks new members, it goes with a join application. With no
 * server both fail and the user can try again.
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

    @Test
    public void joiningARecommendedCorpThatChecksMembersSendsAnApplicationToTheCore() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        GrandLogin.VirtualRecommCorpVidInfo recommended = new GrandLogin.VirtualRecommCorpVidInfo();
        recommended.corpid = 4004;
        recommended.corpBrifeInfo = new GrandLogin.CorpBriefInfo();
        recommended.corpBrifeInfo.corpid = 4004;
        recommended.corpBrifeInfo.vid = 5005;
        recommended.corpBrifeInfo.corpName = "Beta";
        recommended.corpBrifeInfo.isAccepted = true;
        recommended.corpBrifeInfo.joinNeedVerify = true;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RoomInviteRecommCorpInfoActivity card = Robolectric.buildActivity(RoomInviteRecommCorpInfoActivity.class,
                RoomInviteRecommCorpInfoActivity.obtainIntent(host, RoomInviteRecommCorpInfoActivity.SourceType.SOURCETYPE_ROOM_CONVERSATION_RECOMM_CORP,
                        recommended, null, "", "86", "13800000000", "ann@acme.com")).setup().get();
        card.findViewById(R.id.enter_button).performClick();
        EnterpriseStaffProfileActivity profile = Robolectric.buildActivity(EnterpriseStaffProfileActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().get();

        ((EditText) profile.findViewById(R.id.member_name)).setText("Ann");
        profile.findViewById(R.id.enter_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(profile.getString(R.string.join_request_failed_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
    }
}
