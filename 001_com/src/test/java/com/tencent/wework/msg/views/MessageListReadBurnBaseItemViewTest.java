package com.tencent.wework.msg.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A read-burn bubble shows its time and send state, and a message that is being read burns away:
 * the content fades out and the burn text with its lines takes its place, also in a bubble that
 * the list reused while it burned.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListReadBurnBaseItemViewTest {

    private static final int READING = 1048576;

    /** Binds the bubble as the message list does, then lets 1 s pass. */
    private static void bind(MessageListReadBurnBaseItemView bubble, long remoteId, int flag) {
        WwMessage.Message info = new WwMessage.Message();
        info.contentType = 202;
        info.remoteId = remoteId;
        info.flag = flag;
        info.content = MessageNano.toByteArray(new WwRichmessage.BurnMessage());
        Message message = Message.NewMessage();
        message.setInfo(info);
        MessageItem item = MessageItem.build(null, null, message).get(0);
        bubble.setIds(1, 0, item.getId(), 0, remoteId, 0);
        bubble.setTime("12:00");
        bubble.updateDataItem(null, item);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aMessageBeingReadBurnsAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageListReadBurnIncomingItemView bubble = new MessageListReadBurnIncomingItemView(activity);
        activity.setContentView(bubble);
        MessageListReadBurnOutgoingItemView sent = new MessageListReadBurnOutgoingItemView(activity);
        sent.setStatus(1); // sending

        bind(bubble, 7, READING);

        assertEquals(View.VISIBLE, sent.findViewById(R.id.message_list_item_state_view).getVisibility());
        assertEquals(View.INVISIBLE, bubble.findViewById(R.id.animation_layout).getVisibility());
        assertEquals(View.VISIBLE, bubble.findViewById(R.id.read_burn_text_layout).getVisibility());
        assertEquals(View.VISIBLE, bubble.findViewById(R.id.line_left).getVisibility());
    }

    @Test
    public void aBubbleReusedWhileItBurnsBurnsItsNextMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageListReadBurnIncomingItemView bubble = new MessageListReadBurnIncomingItemView(activity);
        activity.setContentView(bubble);
        bind(bubble, 7, READING);
        bind(bubble, 8, 0); // the list shows another message here; the first burn ends meanwhile
        bind(bubble, 8, READING);

        assertEquals(View.INVISIBLE, bubble.findViewById(R.id.animation_layout).getVisibility());
    }
}
