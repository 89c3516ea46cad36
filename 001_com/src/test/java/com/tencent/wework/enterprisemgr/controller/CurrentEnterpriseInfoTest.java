package com.tencent.wework.enterprisemgr.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.nativecore.NativeCore;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The signed-in user's enterprise, as the profile screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class CurrentEnterpriseInfoTest {

    @Test
    public void showsTheSignedInCorp() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        CurrentEnterpriseInfoActivity activity = Robolectric.buildActivity(CurrentEnterpriseInfoActivity.class,
                CurrentEnterpriseInfoActivity.obtainIntent(ApplicationProvider.getApplicationContext())).setup().get();

        assertFalse(activity.isFinishing());
        // the corp's short name, followed by a mark while it is not verified
        assertTrue(((TextView) activity.findViewById(R.id.tv_enterprise_short_name)).getText().toString().startsWith("Acme"));
    }
}
