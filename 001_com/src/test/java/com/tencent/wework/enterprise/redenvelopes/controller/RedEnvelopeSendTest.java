package com.tencent.wework.enterprise.redenvelopes.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.wework.common.utils.ConfigFactory;
import android.widget.EditText;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.CustomDialog;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Behind sign-in, a red envelope is paid through WeChat, which is not installed: the sender screen
 * says so, and with no limits from the core an amount can't be paid.
 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeSendTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void withoutWeChatTheSenderAsksForItAndPayStaysOff() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        RedEnvelopeSenderActivity sender = Robolectric.buildActivity(RedEnvelopeSenderActivity.class,
                RedEnvelopeSenderActivity.obtainIntent(7, 3, true, false, "")).setup().get();

        String installWeChat = sender.getString(R.string.red_envelop_install_wx_before_praise);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(
                dialog -> dialog instanceof CustomDialog && installWeChat.equals(((CustomDialog) dialog).getTvTitle())));
        ((EditText) sender.findViewById(R.id.praise_count)).setText("2");
        ((EditText) sender.findViewById(R.id.praise_total_sum)).setText("1.00");
        assertFalse(sender.findViewById(R.id.praise_pay_button).isEnabled());
    }
}
