package com.tencent.wework.setting.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings tab's own card, behind sign-in: the QR code card and sharing the card to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class MineCardTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void theQrCodeIsAskedOfTheCoreAndItsFailureClosesTheCard() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MineQRCodeCardActivity card = Robolectric.buildActivity(MineQRCodeCardActivity.class,
                MineQRCodeCardActivity.obtainIntent(host)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals(card.getString(R.string.wording_no_network_text),
                ((TextView) failed.findViewById(R.id.custom_dialog_msg)).getText().toString());
        failed.findViewById(R.id.custom_dialog_postive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(card.isFinishing());
    }

    @Test
    public void sharingTheCardToWeChatAsksForWeChat() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FriendsShareWxCardActicity share = Robolectric.buildActivity(FriendsShareWxCardActicity.class,
                FriendsShareWxCardActicity.obtainIntent(host)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView send = findText(share.getWindow().getDecorView(), share.getString(R.string.share_to_wx_friends));
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(share.getString(R.string.wechat_not_install_share_tips),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_msg)).getText().toString());
    }

    private static TextView findText(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
