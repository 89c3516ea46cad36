package com.tencent.wework.friends.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.utils.ConfigFactory;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The add-friends menu, behind sign-in, for an account with no chat-app account bound. */
@RunWith(RobolectricTestRunner.class)
public class FriendsAddMenuActivityTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void chatAppFriendsAskOnceToBindTheChatApp() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        FriendsAddMenuActivity menu = Robolectric.buildActivity(FriendsAddMenuActivity.class).setup().get();
        menu.findViewById(R.id.f_wx).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
