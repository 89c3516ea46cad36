package com.tencent.wework.login.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.wework.setting.views.CommonItemView;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * A new user's server settings, opened from the login screen: the server row shows the config type
 * as its right text, its picker lists the types under a footer row, and the type picked there
 * replaces the row's text.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginConfigActivityTest {

    @Test
    public void serverRowShowsTheConfigTypePickedInTheTypeList() {
        Context app = ApplicationProvider.getApplicationContext();
        Intent open = new Intent(app, LoginConfigActivity.class).putExtra("popupAnimation", true);
        LoginConfigActivity config = Robolectric.buildActivity(LoginConfigActivity.class, open).create().get();
        CommonItemView row = config.mConfigTypeView;
        assertEquals(app.getString(R.string.login_setting_server), row.getContentInfo().toString());
        assertEquals(app.getString(R.string.login_setting_type_org_domain), row.getRightTextView().getText().toString());

        row.performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(config).getNextStartedActivityForResult();
        assertTrue(pick.intent.getBooleanExtra(LoginConfigTypeActivity.IS_CONFIG_BY_ORG_DOMAIN, false));
        LoginConfigTypeActivity types = Robolectric.buildActivity(LoginConfigTypeActivity.class, pick.intent).create().get();
        ListView list = types.findViewById(R.id.item_list);
        int manual = list.getHeaderViewsCount() + 1;
        list.performItemClick(null, manual, list.getItemIdAtPosition(manual));

        assertTrue(types.isFinishing());
        Intent picked = Shadows.shadowOf(types).getResultIntent();
        assertFalse(picked.getBooleanExtra(LoginConfigTypeActivity.IS_CONFIG_BY_ORG_DOMAIN, true));
        Shadows.shadowOf(config).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        assertEquals(app.getString(R.string.login_setting_type_server_setting_manual), row.getRightTextView().getText().toString());
    }
}
