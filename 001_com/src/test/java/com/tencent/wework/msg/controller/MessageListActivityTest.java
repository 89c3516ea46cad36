package com.tencent.wework.msg.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Behind sign-in, "send message" to a known user opens the single chat the core makes, and a text
 * typed and sent goes to the core's send and shows at once in the open chat's list.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

    @Test
    public void aTextSentToAKnownUserReachesTheCoreAndShowsInTheChat() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Robolectric.buildActivity(WwMainActivity.class).setup();
        User bob = NativeHandleHolder.NewObject(6);
        WwUser.User info = new WwUser.User();
        info.remoteId = 3003;
        info.name = "Bob";
        bob.setInfo(info);

        MessageListActivity.startActivityByUser(bob, null, true, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.message_list_input)).setText("hello");
        activity.findViewById(R.id.message_list_send_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", ((EditText) activity.findViewById(R.id.message_list_input)).getText().toString());
        ListView list = activity.findViewById(R.id.message_list_view);
        assertEquals(1, list.getCount() - list.getHeaderViewsCount());
        long conversationId = intent.getLongExtra(MessageListActivity.ExtraKey.EXTRA_KEY_CONVERSATION_ID, 0);
        assertEquals("hello", MessageManager.getInstance().getMessageList(conversationId).get(0).getContent().toString());
    }
}
