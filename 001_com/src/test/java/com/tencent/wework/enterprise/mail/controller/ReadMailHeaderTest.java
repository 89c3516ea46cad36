package com.tencent.wework.enterprise.mail.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.enterprise.mail.view.ReadMailView;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.pb.WwMail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.Deque;

/**
 * Behind sign-in, a mail opened from its new-mail tip, as the mail messages' list opens it, and a
 * mail file opened for a result in the caller's task.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadMailHeaderTest {

    /** The host has su, so the app finds root; its user has confirmed the warning. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void theHeaderShowsWhenTheMailCame() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Calendar received = Calendar.getInstance();
        received.set(2021, Calendar.MARCH, 5, 9, 30, 0);
        WwMail.NewMailTips tip = new WwMail.NewMailTips();
        tip.mailid = "mail-1".getBytes();
        tip.subject = "Budget".getBytes();
        tip.senderName = "Bob".getBytes();
        tip.recvTime = (int) (received.getTimeInMillis() / 1000);

        ReadMailActivity mail = Robolectric.buildActivity(ReadMailActivity.class,
                ReadMailActivity.obtainIntent(tip, 1)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shows(mail.getWindow().getDecorView(), "2021-03-05 09:30"));
    }

    @Test
    public void aMailsBodyIsShownWithoutFileAccess() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMail.NewMailTips tip = new WwMail.NewMailTips();
        tip.mailid = "mail-1".getBytes();
        ReadMailActivity mail = Robolectric.buildActivity(ReadMailActivity.class,
                ReadMailActivity.obtainIntent(tip, 1)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        WebView body = mail.findViewById(com.veltevio.wxwork.R.id.item_content);
        assertFalse(body.getSettings().getAllowFileAccess());
        WebView inList = new ReadMailView(mail).findViewById(com.veltevio.wxwork.R.id.item_content);
        assertFalse(inList.getSettings().getAllowFileAccess());
    }

    @Test
    public void aMailOpenedForAResultStaysInTheCallersTask() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Parcel parcel = Parcel.obtain();
        parcel.writeLong(7);
        parcel.setDataPosition(0);
        Mail mail = Mail.CREATOR.createFromParcel(parcel);

        ReadMailActivity.startReadMailActivity(mail, 1, null, host, 260, "mail.eml", 0);

        Intent started = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private static boolean shows(View root, String text) {
        Deque<View> views = new ArrayDeque<>();
        views.add(root);
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
                return true;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return false;
    }
}
