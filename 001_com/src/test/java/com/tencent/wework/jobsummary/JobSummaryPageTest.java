package com.tencent.wework.jobsummary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.nativecore.NativeCore;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The weekly usage summary of a message opens as a page made from its template. */
@RunWith(RobolectricTestRunner.class)
public class JobSummaryPageTest {

    @Test
    public void theAdminSummaryIsWrittenIntoItsPageWhichOpensInTheWebScreen() throws Exception {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        WwRichmessage.JobSummarySuperAdminMsg msg = new WwRichmessage.JobSummarySuperAdminMsg();
        msg.title = "Usage this week".getBytes(StandardCharsets.UTF_8);
        msg.h5Title = "Weekly usage".getBytes(StandardCharsets.UTF_8);

        JobSummaryUtil.startAdminPage(msg);
        Intent page = null;
        for (int i = 0; i < 100 && page == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            page = shadowOf(app).getNextStartedActivity();
        }

        assertNotNull(page);
        assertEquals(JobSummaryJsWebActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("extra_web_url");
        String html = new String(Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath()), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("\"title\":\"Usage this week\""));
        JobSummaryJsWebActivity screen = Robolectric.buildActivity(JobSummaryJsWebActivity.class, page).setup().get();
        assertEquals(url, shadowOf(findWebView(screen.getWindow().getDecorView())).getLastLoadedUrl());
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
