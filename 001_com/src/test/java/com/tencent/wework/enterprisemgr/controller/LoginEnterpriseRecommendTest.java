package com.tencent.wework.enterprisemgr.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.tencent.nativecore.NativeCore;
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

import java.util.Collections;

/**
 * The corps recommended when creating an enterprise, behind sign-in, as the create screen hands
 * them on: entering a recommended corp asks the core for a verification code, and "not my corp"
 * asks it to create the user's own; with no server both fail and are told.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginEnterpriseRecommendTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void aSingleRecommendationIsEnteredOrRefusedThroughTheCore() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginEnterpriseRecommendSingleActivity single = Robolectric.buildActivity(LoginEnterpriseRecommendSingleActivity.class,
                LoginEnterpriseRecommendSingleActivity.obtainIntent(host, recommended(), ownCorp(), "Ann", "ann@acme.com")).setup().get();

        single.findViewById(R.id.enter_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(single.getString(R.string.login_get_verify_code_failed), ShadowToast.getTextOfLatestToast());

        single.findViewById(R.id.bottom_link_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_postive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(single.getString(R.string.virtual_corp_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aListedRecommendationIsEnteredThroughTheCore() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginEnterpriseRecommendListActivity list = Robolectric.buildActivity(LoginEnterpriseRecommendListActivity.class,
                LoginEnterpriseRecommendListActivity.obtainIntent(host, 0, Collections.singletonList(recommended()), ownCorp(), "Ann", "ann@acme.com")).setup().get();
        ListView rows = list.findViewById(R.id.enterprise_list);
        assertEquals(1, rows.getAdapter().getCount());

        rows.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.getString(R.string.login_get_verify_code_failed), ShadowToast.getTextOfLatestToast());
    }

    /** A corp set up for the user that the user has not yet activated. */
    private static GrandLogin.RecommCorpVidInfo recommended() {
        GrandLogin.RecommCorpVidInfo corp = new GrandLogin.RecommCorpVidInfo();
        corp.corpid = 4004;
        corp.vid = 5005;
        corp.corpName = "Beta";
        corp.internationCode = "86";
        corp.phone = "13800000000";
        return corp;
    }

    private static EnterpriseEntity ownCorp() {
        GrandLogin.CorpBriefInfo corp = new GrandLogin.CorpBriefInfo();
        corp.corpName = "Ann's shop";
        corp.ownername = "Ann";
        return new EnterpriseEntity(corp);
    }
}
