package com.tencent.wework.enterprisemgr.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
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
 * The card of an application waiting for review, behind sign-in: a rename's can be rolled back
 * through the core (which fails for want of a server), and a new person corp's opens with its
 * card and leads back to the login when left.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualEnterpriseWaitingApplyTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void aRenameRollbackGoesToTheCoreAndIsToldWhenItFails() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        VirtualEnterpriseWaitingApplyActivity card = open(VirtualEnterpriseWaitingApplyActivity.Type.TYPE_WAITING_MODIFY_CORP_NAME_APPLY, false);
        TextView rollback = (TextView) ((TopBarView) card.findViewById(R.id.top_bar_view)).getButton(128);
        assertEquals(card.getString(R.string.common_rollback), rollback.getText().toString());

        rollback.performClick();
        ((CustomDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.custom_dialog_postive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(card.getString(R.string.enterprise_rollback_virtual_apply_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(card.isFinishing());
    }

    @Test
    public void aNewPersonCorpsCardOpensAndLeavingItLogsOut() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        VirtualEnterpriseWaitingApplyActivity card = open(VirtualEnterpriseWaitingApplyActivity.Type.TYPE_WAITING_CREATE_PERSON_CORP_APPLY, true);
        assertEquals("Beta", ((TextView) card.findViewById(R.id.corp_full_name)).getText().toString());

        card.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(card.isFinishing());
        assertFalse(NativeCore.account().isLogin());
    }

    private static VirtualEnterpriseWaitingApplyActivity open(int type, boolean backHome) {
        GrandLogin.CorpBriefInfo corp = new GrandLogin.CorpBriefInfo();
        corp.corpid = 4004;
        corp.vid = 5005;
        corp.corpName = "Beta";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        return Robolectric.buildActivity(VirtualEnterpriseWaitingApplyActivity.class,
                VirtualEnterpriseWaitingApplyActivity.getStartIntent(host, new EnterpriseEntity(corp), type, backHome)).setup().get();
    }
}
