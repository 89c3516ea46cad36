package com.tencent.wework.msg.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.cloud_live.audience.LiveRoomAudienceActivity;
import com.tencent.wework.cloud_live.cloudlive.model.ICloudLive;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.linkify.IntentSpan;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Links written into texts as intents show only their text, and a tap on that text opens its
 * page: a system message's link in a chat, and the rule named on a live room's rule line.
 */
@RunWith(RobolectricTestRunner.class)
public class IntentLinkTest {
    private WwMainActivity main;

    @Before
    public void signIn() {
        ConfigFactory.setConfirmRootPermission(true);
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
    }

    @Test
    public void aSystemMessagesLinkInAChatOpensItsPage() throws Exception {
        User bob = NativeHandleHolder.NewObject(6);
        WwUser.User info = new WwUser.User();
        info.remoteId = 3003;
        info.name = "Bob";
        bob.setInfo(info);
        MessageListActivity.startActivityByUser(bob, null, true, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent chatIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MessageListActivity chat = Robolectric.buildActivity(MessageListActivity.class, chatIntent).setup().get();
        long conversationId = chatIntent.getLongExtra(MessageListActivity.ExtraKey.EXTRA_KEY_CONVERSATION_ID, 0);

        // a room tip whose words "group rules" link to a page, as the server sends it
        WwRichmessage.RoomTips tip = new WwRichmessage.RoomTips();
        tip.tips = "Read the group rules";
        WwRichmessage.RoomTipsList tips = new WwRichmessage.RoomTipsList();
        tips.tipslist = new WwRichmessage.RoomTips[]{tip};
        WwRichmessage.ExtraMessageLink.Item item = new WwRichmessage.ExtraMessageLink.Item();
        item.startPos = 9;
        item.endPos = 19;
        item.jumpUrl = "https://example.com/rules".getBytes(StandardCharsets.UTF_8);
        WwRichmessage.ExtraMessageLink link = new WwRichmessage.ExtraMessageLink();
        link.items = new WwRichmessage.ExtraMessageLink.Item[]{item};
        WwMessage.Message message = new WwMessage.Message();
        message.contentType = 1022;
        message.content = WwRichmessage.RoomTipsList.toByteArray(tips);
        message.extraContent = new WwMessage.ExtraContent();
        message.extraContent.setExtension(WwMessage.mESSAGELINK, link);
        Message sent = Message.NewMessage();
        sent.setInfo(message);
        MessageManager.sendMessage(ConversationEngine.getInstance().getConversationItem(conversationId).getConversation(),
                sent, null);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = chat.findViewById(R.id.message_list_view);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        TextView text = row.findViewById(R.id.message_system_info_content).findViewById(R.id.message_info_content);
        assertEquals("Read the group rules", text.getText().toString());
        tap(text);

        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.com/rules?vid=1001", page.getStringExtra("extra_web_url"));
        assertEquals(1, page.getIntExtra("extra_auth_type", 0));
    }

    @Test
    public void theLiveRoomsRuleLineOpensTheRulePage() {
        ICloudLive.get().enterLiveRoom(main, 77L);
        shadowOf(Looper.getMainLooper()).idle();
        LiveRoomAudienceActivity room = Robolectric.buildActivity(LiveRoomAudienceActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView rule = room.findViewById(R.id.warningRuleTxt);
        assertEquals(room.getString(R.string.cloud_live_please_obey) + room.getString(R.string.cloud_live_rule),
                rule.getText().toString());
        tap(rule);

        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JsWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://work.weixin.qq.com/wework_admin/liveroom/v2/proto?ref=xcx", page.getStringExtra("extra_web_url"));
    }

    /** A finger's tap on the text's one link, and the wait that rules out a double tap. */
    private static void tap(TextView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Spanned text = (Spanned) view.getText();
        IntentSpan[] spans = text.getSpans(0, text.length(), IntentSpan.class);
        assertEquals(1, spans.length);
        Layout layout = view.getLayout();
        int offset = text.getSpanStart(spans[0]) + 1;
        int line = layout.getLineForOffset(offset);
        float x = view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset);
        float y = view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
