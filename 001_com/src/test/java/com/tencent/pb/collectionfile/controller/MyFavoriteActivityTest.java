package com.tencent.pb.collectionfile.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.model.MessageItem;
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
 * Behind sign-in, a message of a chat made a favourite goes to the core, is listed in My Favourites
 * (opened as the settings tab opens it) and opens in its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFavoriteActivityTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFavouredMessageIsListedAndOpens() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Robolectric.buildActivity(WwMainActivity.class).setup();
        User bob = NativeHandleHolder.NewObject(6);
        WwUser.User info = new WwUser.User();
        info.remoteId = 3003;
        info.name = "Bob";
        bob.setInfo(info);
        MessageListActivity.startActivityByUser(bob, null, true, 1);
        idle();
        Intent chatIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MessageListActivity chat = Robolectric.buildActivity(MessageListActivity.class, chatIntent).setup().get();
        idle();
        ((EditText) chat.findViewById(R.id.message_list_input)).setText("hello");
        chat.findViewById(R.id.message_list_send_btn).performClick();
        idle();

        // The chat opened again lists the message; its "favourite" entry hands it to the engine.
        chat = Robolectric.buildActivity(MessageListActivity.class, chatIntent).setup().get();
        idle();
        long conversationId = chatIntent.getLongExtra(MessageListActivity.ExtraKey.EXTRA_KEY_CONVERSATION_ID, 0);
        MessageItem message = MessageManager.getInstance().getMessageList(conversationId).get(0);
        assertNotNull(CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(message, chat));
        idle();

        Activity favourites = Robolectric.buildActivity(MyFavoriteActivity.class,
                new Intent(chat, MyFavoriteActivity.class)).setup().get();
        idle();
        ListView list = favourites.findViewById(R.id.myfile_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("hello", ((TextView) row.findViewById(R.id.txt_detail)).getText().toString());

        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(MyFavoriteItemDetailActivity.class, open).setup().get();
        idle();
        assertFalse(detail.isFinishing());
        TextView text = detail.findViewById(R.id.content).findViewById(R.id.text_content);
        assertEquals("hello", text.getText().toString());
    }
}
