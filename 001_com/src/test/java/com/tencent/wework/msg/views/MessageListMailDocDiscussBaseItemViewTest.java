package com.tencent.wework.msg.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * A mail document discussion card shows the discussion's text and the document's title.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListMailDocDiscussBaseItemViewTest {

    @Test
    public void aDiscussionCardShowsItsTextAndTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageListMailDocDiscussIncomingItemView card = new MessageListMailDocDiscussIncomingItemView(activity);
        WwRichmessage.TcntDocumentMessage discussion = new WwRichmessage.TcntDocumentMessage();
        discussion.mainidDesc = "Looks good\n".getBytes(StandardCharsets.UTF_8);
        discussion.title = "Plan".getBytes(StandardCharsets.UTF_8);

        card.setTcntDocContent(discussion);

        assertEquals("Looks good", ((TextView) card.findViewById(com.tencent.R.id.content)).getText().toString());
        assertEquals("Plan", ((TextView) card.findViewById(R.id.suffix)).getText().toString());
    }
}
