package com.tencent.wework.msg.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Behind sign-in, the messages tab's row of a chat shows the last text sent in it. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListFragmentTest {

    @Test
    public void theLastTextSentInAChatShowsInItsRowOnTheMessagesTab() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<WwMainActivity> main = Robolectric.buildActivity(WwMainActivity.class, launch).setup().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        User bob = NativeHandleHolder.NewObject(6);
        WwUser.User info = new WwUser.User();
        info.remoteId = 3003;
        info.name = "Bob";
        bob.setInfo(info);
        MessageListActivity.startActivityByUser(bob, null, true, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent chatIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        main.pause();
        MessageListActivity chat = Robolectric.buildActivity(MessageListActivity.class, chatIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (String text : new String[] {"Lunch at 12?", "Room 4B"}) {
            ((EditText) chat.findViewById(R.id.message_list_input)).setText(text);
            chat.findViewById(R.id.message_list_send_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        main.resume();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.get().findViewById(R.id.conversation_list_view);
        TextView summary = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.sub_content);
        assertEquals("Room 4B", summary.getText().toString());
    }
}
