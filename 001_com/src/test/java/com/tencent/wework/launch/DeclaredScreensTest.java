package com.tencent.wework.launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.controller.AndroidWebViewActivity;
import com.tencent.wework.common.utils.CommonDialogUtil;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.login.controller.LoginAgreementActivity;
import com.tencent.wework.msg.utils.ForwardDialogUtil;
import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Screens the code starts by class or by class name, started as a phone does: one the manifest
 * doesn't declare throws, which the app's start helpers catch, so it never starts.
 */
@RunWith(RobolectricTestRunner.class)
public class DeclaredScreensTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the screens read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void theCallScreenTheAgreementsWebPageAndTheForwardDialogStart() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();

        shadowOf(app).clearNextStartedActivities();
        VoipSdkFactory.getVoipSdkapi().startVoipActivity(main);
        assertEquals(VoipCallActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        LoginAgreementActivity agreement = Robolectric.buildActivity(LoginAgreementActivity.class).setup().get();
        TextView content = agreement.findViewById(R.id.tvAgreementContent);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        shadowOf(app).clearNextStartedActivities();
        links[1].onClick(content);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(AndroidWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(WwUtil.getLoginPrivacyLicense(), web.getStringExtra("extra_web_url"));

        shadowOf(app).clearNextStartedActivities();
        ForwardDialogUtil.show(main, new CommonDialogUtil.Param(), null);
        assertEquals(ForwardDialogUtil.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
