package com.tencent.wework.enterprisemgr.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.CustomDialog;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Applying to join an enterprise, behind sign-in: from the card of an enterprise waiting for the
 * user's application (as the search and the enterprise list hand it on) to the apply form, the
 * core's request and the confirmation that follows it.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseApplyTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void theApplicationGoesToTheCoreUnlessTheEnterpriseTakesNoNewMembers() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        SendApplyStep1Activity form = openForm(host, true);
        assertEquals("Ann", ((EditText) form.findViewById(R.id.apply_member_name_edit)).getText().toString());
        assertEquals("13800000000", ((EditText) form.findViewById(R.id.apply_member_mobile_edit)).getText().toString());
        form.findViewById(R.id.send_apply_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the core's request fails for want of a server: told, and no second step
        assertEquals(form.getString(R.string.join_request_failed_toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        SendApplyStep1Activity closed = openForm(host, false);
        closed.findViewById(R.id.send_apply_btn).performClick();
        CustomDialog refusal = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals(closed.getString(R.string.send_apply_fail), refusal.getTvTitle());
        refusal.findViewById(R.id.custom_dialog_postive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void aSentApplicationIsConfirmedUnderTheCorpsNameAndLeadsBackToTheList() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SendApplyStep1Activity form = openForm(host, true);
        // what the form opens once the core has sent the application
        SendApplyStep2Activity sent = Robolectric.buildActivity(SendApplyStep2Activity.class,
                SendApplyStep2Activity.obtainIntent(form, new EnterpriseEntity(corp(true)), false, 0)).setup().get();
        assertEquals("Beta", ((TextView) ((TopBarView) sent.findViewById(R.id.top_bar_view)).getButton(2)).getText().toString());

        sent.findViewById(R.id.send_apply_ok_btn).performClick();
        assertEquals(EnterpriseListActivity.class.getName(), shadowOf(sent).getNextStartedActivity().getComponent().getClassName());
        assertTrue(sent.isFinishing());
    }

    @Test
    public void anApplicationWaitsForTheMobileNumber() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        SendApplyStep1Activity form = openForm(Robolectric.buildActivity(Activity.class).setup().get(), true);
        assertTrue(form.findViewById(R.id.send_apply_btn).isEnabled());
        ((EditText) form.findViewById(R.id.apply_member_mobile_edit)).setText("");
        assertFalse(form.findViewById(R.id.send_apply_btn).isEnabled());
    }

    private static SendApplyStep1Activity openForm(Activity host, boolean acceptsNewMembers) {
        VerifyEnterpriseInfoActivity card = Robolectric.buildActivity(VerifyEnterpriseInfoActivity.class,
                VerifyEnterpriseInfoActivity.obtainIntent(host, new EnterpriseEntity(corp(acceptsNewMembers)), false, 1)).setup().get();
        card.findViewById(R.id.action_button).performClick();
        Intent apply = shadowOf(card).getNextStartedActivity();
        return Robolectric.buildActivity(SendApplyStep1Activity.class, apply).setup().get();
    }

    private static GrandLogin.CorpBriefInfo corp(boolean acceptsNewMembers) {
        GrandLogin.CorpBriefInfo corp = new GrandLogin.CorpBriefInfo();
        corp.corpid = 4004;
        corp.corpName = "Beta";
        corp.status = 1;
        corp.isAccepted = acceptsNewMembers;
        corp.appliInfo = new GrandLogin.AppliInfo();
        corp.appliInfo.name = "Ann";
        corp.appliInfo.phone = "13800000000";
        return corp;
    }
}
