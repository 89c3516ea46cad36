package com.tencent.wework.setting.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.CustomDialog;
import com.tencent.wework.setting.model.SettingEngine;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The favourite apps' setting, as the work tab opens it, behind sign-in: the choice goes to the core, which fails. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteAppTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void recommendedAppsWithNoneRecommendedAskFirstThenGoToTheCore() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity workTab = Robolectric.buildActivity(Activity.class).setup().get();
        Intent open = new Intent(workTab, SettingFavoriteAppActivity.class).putExtra(SettingFavoriteAppActivity.FROM_TYPE_KEY, SettingFavoriteAppActivity.FROM_TYPE_WORK_TAB);
        SettingFavoriteAppActivity favorite = Robolectric.buildActivity(SettingFavoriteAppActivity.class, open).setup().get();
        favorite.onTopBarViewButtonClicked(null, 128); // submit

        CustomDialog noApps = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals(favorite.getString(R.string.setting_favorite_app_no_recommend_app_text), noApps.getMessage().toString());
        noApps.findViewById(R.id.custom_dialog_postive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(favorite.getString(R.string.setting_favorite_app_submit_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(SettingFavoriteAppActivity.SETTING_RECOMMEND, SettingEngine.getFavoriteAppShowType());
        assertFalse(favorite.isFinishing());
    }
}
