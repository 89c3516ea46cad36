package com.tencent.wework.common.controller;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.utils.GoogleMailHelper;
import com.tencent.wework.common.views.WwWebView;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Behind sign-in, a Gmail address's sign-in (as the mail settings start it) opens Google's page in
 * the web view, with no proxy set.
 */
@RunWith(RobolectricTestRunner.class)
public class GmailSignInTest {

    @Test
    public void aGmailSignInOpensGooglesPage() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        GoogleMailHelper.INSTANCE.startWebViewForGmailLogin(settings, "ann@gmail.com", 1);
        CommonWebViewActivity signIn = Robolectric.buildActivity(CommonWebViewActivity.class,
                Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();

        WebView page = (WebView) ((WwWebView) signIn.findViewById(R.id.web_view)).getView();
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().startsWith("https://accounts.google.com/"));
    }
}
