package com.tencent.wework.wedoc.tcntdoc2.comment;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;
import com.tencent.wework.wedoc.tcntdoc2.comment.listener.TcntDocComment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A comment that mentions a colleague shows the colleague's name as it is. */
@RunWith(RobolectricTestRunner.class)
public class TcntDocCommentTest {

    @Test
    public void aMentionedNameWithADollarSignIsShownAsItIs() {
        TcntDocComment comment = new TcntDocComment();
        comment.setContentJson(JsonParser.parseString(
                "{\"comments\":\"\uFFF31001\uFFF0 look\",\"persons\":[{\"vid\":\"1001\",\"name\":\"Ca$h\"}]}").getAsJsonObject());

        assertEquals("@Ca$h  look", comment.getDisplayComment().toString());
    }
}
