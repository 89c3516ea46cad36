package com.tencent.wework.friends.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Behind sign-in, a friend request sent from the verify page goes to the core (its check, then the
 * add); the core's failure ends the send animation with "send failed" and the page closes as sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendAddVerifyActivityTest {

    @Test
    public void aFriendRequestReachesTheCoreAndItsFailureIsTold() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        User carl = NativeHandleHolder.NewObject(6);
        WwUser.User info = new WwUser.User();
        info.remoteId = 4004;
        info.corpid = 9009;
        info.name = "Carl";
        carl.setInfo(info);

        FriendAddVerifyActivity verify = Robolectric.buildActivity(FriendAddVerifyActivity.class,
                FriendAddVerifyActivity.obtainIntent(main, carl, 7, -1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        verify.findViewById(R.id.friends_add_send_application_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        TextView toast = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1);
        assertEquals(verify.getString(R.string.send_failed), toast.getText().toString());
        assertTrue(verify.isFinishing());
        assertEquals(FriendAddVerifyActivity.ResultCode.RESULT_INVITE_SEND, shadowOf(verify).getResultCode());
    }

    @Test
    public void aLetterTypedInsideTheRequestTextKeepsTheCaretBesideIt() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        User carl = NativeHandleHolder.NewObject(6);
        FriendAddVerifyActivity verify = Robolectric.buildActivity(FriendAddVerifyActivity.class,
                FriendAddVerifyActivity.obtainIntent(main, carl, 7, -1)).setup().get();
        EditText text = verify.findViewById(R.id.f_edit);
        text.setText("Hello Carl");
        text.setSelection(5);
        text.getText().insert(5, "!");

        assertEquals("Hello! Carl", text.getText().toString());
        assertEquals(6, text.getSelectionStart());
    }
}
