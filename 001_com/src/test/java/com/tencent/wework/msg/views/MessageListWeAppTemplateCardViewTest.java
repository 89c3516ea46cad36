package com.tencent.wework.msg.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A mini-program template card shows the key-value rows of its own message only, also when the
 * chat list reuses the card for another message.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListWeAppTemplateCardViewTest {

    @Test
    public void aReusedCardForAMessageWithoutPairsShowsNoRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageListWeAppTemplateCardView card = new MessageListWeAppTemplateCardView(activity, null);

        card.setData(message(pair("Order", "42"), pair("Status", "Paid")));
        layOut(card);
        assertEquals(2, card.list.getChildCount());

        card.setData(message());
        layOut(card);
        assertEquals(0, card.list.getChildCount());
    }

    private static WwRichmessage.WeAppTemplateMsg message(WwRichmessage.WeAppTemplateMsgKVItem... pairs) {
        WwRichmessage.WeAppTemplateMsg message = new WwRichmessage.WeAppTemplateMsg();
        message.title = "Your order";
        message.weappInfo = new WwRichmessage.WeAppTemplateMsg.WeappInfo();
        message.weappInfo.nickname = "Shop";
        message.kvItems = pairs;
        return message;
    }

    private static WwRichmessage.WeAppTemplateMsgKVItem pair(String key, String value) {
        WwRichmessage.WeAppTemplateMsgKVItem pair = new WwRichmessage.WeAppTemplateMsgKVItem();
        pair.key = key;
        pair.value = value;
        return pair;
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
