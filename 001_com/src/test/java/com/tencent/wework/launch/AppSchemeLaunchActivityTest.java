package com.tencent.wework.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.web.JsWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A link opened from another app goes through the blank launcher screen, which closes once it has
 * passed the link on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSchemeLaunchActivityTest {

    @Before
    public void signIn() {
        ConfigFactory.setConfirmRootPermission(true);
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
    }

    private static AppSchemeLaunchActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(AppSchemeLaunchActivity.class, intent).setup().get();
    }

    @Test
    public void anAddFriendLinkClosesTheLauncherScreen() {
        assertTrue(open("wxwork://addfriend?vcode=abc123").isFinishing());
    }

    @Test
    public void aLinkOfAnotherSchemeClosesTheLauncherScreen() {
        assertTrue(open("https://example.com/page").isFinishing());
    }

    @Test
    public void anSsoLinkOpensOnlyAPageOfTheTrustedHosts() {
        String confirm = "https://intranet-host.example/wwopen/sso/confirm?state=1";
        open("wxwork://sso?url=" + Uri.encode(confirm));
        assertEquals(confirm, openedPage());

        open("wxwork://sso?url=" + Uri.encode("https://example.com/page"));
        assertNull(openedPage());
    }

    /** The address of the web page the link opened, or null when it opened none. */
    private static String openedPage() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && JsWebActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next.getStringExtra("extra_web_url");
            }
        }
        return null;
    }
}
