package com.tencent.wework.cloud_live.trtc.utils;

import static org.junit.Assert.assertEquals;

import com.tencent.nativecore.NativeCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A live's author name falls back to the user's own name when the conversation is not kept locally. */
@RunWith(RobolectricTestRunner.class)
public class LivingUtilTest {

    @Test
    public void aConversationNotFoundLocallyGivesTheUsersOwnName() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");

        assertEquals("Ann", LivingUtil.getDisplayName(4242L));
    }
}
