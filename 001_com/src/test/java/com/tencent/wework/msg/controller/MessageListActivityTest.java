package com.tencent.wework.msg.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.MessageCommonStateView;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.views.MessageListOutgoingCalendarItemView;
import com.tencent.wework.msg.views.MessageListOutgoingFileItemView;
import com.tencent.wework.msg.views.MessageListOutgoingImageItemView;
import com.tencent.wework.msg.views.MessageListOutgoingLocationItemView;
import com.tencent.wework.msg.views.MessageListOutgoingTextItemView;
import com.tencent.wework.msg.views.MessageListReadBurnOutgoingItemView;
import com.tencent.wework.msg.views.MessageListVoiceOutgoingItemView;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.CalendarProtocol;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Behind sign-in, "send message" to a known user opens the single chat the core makes; what is
 * sent there goes to the core's send and shows at once in the open chat, each form in its own row
 * (a text with the failed mark, as no server can be reached).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {
    private Intent mChat;
    private MessageListActivity mActivity;

    private void openChatWithBob() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Robolectric.buildActivity(WwMainActivity.class).setup();
        User bob = NativeHandleHolder.NewObject(6);
        WwUser.User info = new WwUser.User();
        info.remoteId = 3003;
        info.name = "Bob";
        bob.setInfo(info);
        MessageListActivity.startActivityByUser(bob, null, true, 1);
        shadowOf(Looper.getMainLooper()).idle();
        mChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        mActivity = Robolectric.buildActivity(MessageListActivity.class, mChat).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long conversationId() {
        return mChat.getLongExtra(MessageListActivity.ExtraKey.EXTRA_KEY_CONVERSATION_ID, 0);
    }

    /** The rows of the chat's messages, each as the list shows it. */
    private Class<?>[] rows() {
        ListView list = mActivity.findViewById(R.id.message_list_view);
        Class<?>[] rows = new Class<?>[list.getCount() - list.getHeaderViewsCount()];
        for (int i = 0; i < rows.length; ++i) {
            rows[i] = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list).getClass();
        }
        return rows;
    }

    private File file(String name, byte[] content) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    @Test
    public void aTextSentToAKnownUserReachesTheCoreAndShowsInTheChatAsFailed() {
        openChatWithBob();
        ((EditText) mActivity.findViewById(R.id.message_list_input)).setText("hello");
        mActivity.findViewById(R.id.message_list_send_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", ((EditText) mActivity.findViewById(R.id.message_list_input)).getText().toString());
        assertEquals(MessageListOutgoingTextItemView.class, rows()[0]);
        assertEquals("hello", MessageManager.getInstance().getMessageList(conversationId()).get(0).getContent().toString());
        // no server can be reached: the row carries the failed mark
        ListView list = mActivity.findViewById(R.id.message_list_view);
        MessageCommonStateView state = list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.message_list_item_state_view);
        assertEquals(MessageCommonStateView.CommonState.COMMON_STATE_SEND_FAILED, state.getState());
        assertEquals(View.VISIBLE, state.getVisibility());
    }

    @Test
    public void anImageFileLocationVoiceAndCalendarSentEachShowInTheirOwnRow() throws IOException {
        openChatWithBob();
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MessageManager manager = MessageManager.getInstance();
        manager.sendImageMessage(conversationId(), image.getPath());
        manager.sendFileMessage(conversationId(), file("notes.txt", "notes".getBytes()).getPath(), false);
        manager.sendLocationMessage(conversationId(), 22.5, 113.9, "Office", "1 Main Street", 16);
        manager.sendVoiceMessage(conversationId(), file("voice.amr", "#!AMR\n".getBytes()).getPath(), 2);
        WwRichmessage.CalendarCardMsg calendar = new WwRichmessage.CalendarCardMsg();
        calendar.calendar = new CalendarProtocol.CalendarInfo();
        calendar.calendar.topic = "Review";
        MessageManager.sendMessage(ConversationEngine.getInstance().getConversationItem(conversationId()).getConversation(),
                calendar, 62, null, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5, manager.getMessageList(conversationId()).size());
        Class<?>[] rows = rows();
        assertEquals(MessageListOutgoingImageItemView.class, rows[0]);
        assertEquals(MessageListOutgoingFileItemView.class, rows[1]);
        assertEquals(MessageListOutgoingLocationItemView.class, rows[2]);
        assertEquals(MessageListVoiceOutgoingItemView.class, rows[3]);
        assertEquals(MessageListOutgoingCalendarItemView.class, rows[4]);
    }

    @Test
    public void aReadOnceTextSentFromItsEditorOpensFromTheChat() {
        openChatWithBob();
        ReadBurnEditActivity editor = Robolectric.buildActivity(ReadBurnEditActivity.class,
                ReadBurnEditActivity.createIntent(mActivity, conversationId())).setup().get();
        ((EditText) editor.findViewById(R.id.content_edit)).setText("secret");
        editor.findViewById(R.id.tools_bar_post_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MessageListReadBurnOutgoingItemView.class, rows()[0]);
        ListView list = mActivity.findViewById(R.id.message_list_view);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.message_list_read_burn_view).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ReadBurnOpenTextActivity text = Robolectric.buildActivity(ReadBurnOpenTextActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("secret", ((TextView) text.findViewById(R.id.big_text_view)).getText().toString());
    }
}
