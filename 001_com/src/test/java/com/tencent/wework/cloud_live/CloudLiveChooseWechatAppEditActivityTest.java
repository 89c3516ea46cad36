package com.tencent.wework.cloud_live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The mini program title cut to its length limit.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudLiveChooseWechatAppEditActivityTest {

    @Test
    public void anEmojiAtTheLimitIsNotCutInHalf() {
        CloudLiveChooseWechatAppEditActivity activity =
                Robolectric.buildActivity(CloudLiveChooseWechatAppEditActivity.class).get();

        String title = activity.getLimitString("abcdef\uD83D\uDE00");

        assertEquals("abcdef", title.substring(0, 6));
        assertFalse(Character.isHighSurrogate(title.charAt(title.length() - 1)));
    }
}
