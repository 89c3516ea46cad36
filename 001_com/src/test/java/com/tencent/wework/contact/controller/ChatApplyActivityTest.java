package com.tencent.wework.contact.controller;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.launch.WwMainActivity;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Behind sign-in, the chat application screen for a colleague the core does not find. */
@RunWith(RobolectricTestRunner.class)
public class ChatApplyActivityTest {

    @Test
    public void okWithATypedTextKeepsTheScreenWhenNoUserIsFound() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        ChatApplyActivity apply = Robolectric.buildActivity(ChatApplyActivity.class,
                ChatApplyActivity.createIntent(main, 3003, false)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) apply.findViewById(R.id.chat_apply_text)).setText("Hello");
        apply.onTopBarViewButtonClicked(null, 32);
        assertFalse(apply.isFinishing());
    }
}
