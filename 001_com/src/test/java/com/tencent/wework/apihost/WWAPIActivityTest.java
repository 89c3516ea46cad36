package com.tencent.wework.apihost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWMediaText;
import com.tencent.wework.contact.controller.CommonSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Another app sends a text to the app through its open API. */
@RunWith(RobolectricTestRunner.class)
public class WWAPIActivityTest {

    @Test
    public void aTextFromAnotherAppOpensTheChoiceOfWhomToShareItWith() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Application app = ApplicationProvider.getApplicationContext();
        WWMediaText text = new WWMediaText("hello from the sender");
        text.appName = "Sender";
        text.appPkg = "com.example.sender";
        Intent intent = new Intent(app, WWAPIActivity.class).putExtras(BaseMessage.pack(text));

        WWAPIActivity api = Robolectric.buildActivity(WWAPIActivity.class, intent).create().get();

        assertTrue(api.isFinishing());
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(CommonSelectActivity.class.getName(), next.getComponent().getClassName());
    }
}
