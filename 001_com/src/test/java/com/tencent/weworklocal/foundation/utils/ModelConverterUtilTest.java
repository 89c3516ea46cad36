package com.tencent.weworklocal.foundation.utils;

import static org.junit.Assert.assertEquals;

import com.tencent.weworklocal.foundation.model.pb.WwConversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The two cores hand conversations to each other as bytes: same-named fields keep their values. */
@RunWith(RobolectricTestRunner.class)
public class ModelConverterUtilTest {

    @Test
    public void conversationCrossesBetweenTheCoresAndBack() {
        com.tencent.wework.foundation.model.pb.WwConversation.Conversation saas =
                new com.tencent.wework.foundation.model.pb.WwConversation.Conversation();
        saas.remoteId = 42L;
        saas.type = 2;
        saas.extras = new com.tencent.wework.foundation.model.pb.WwConversation.Extras();
        saas.extras.shieldEndTime = 1000L;

        WwConversation.Conversation local = ModelConverterUtil.convertToLocalPbConversation(saas);
        assertEquals(42L, local.remoteId);
        assertEquals(2, local.type);
        assertEquals(1000L, local.extras.shieldEndTime);

        local.name = "team";
        WwConversation.Conversation back = ModelConverterUtil.convertToLocalPbConversation(
                ModelConverterUtil.covertToSaasPbConversation(local));
        assertEquals("team", back.name);
        assertEquals(42L, back.remoteId);
    }
}
