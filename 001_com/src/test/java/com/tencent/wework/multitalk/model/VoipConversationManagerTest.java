package com.tencent.wework.multitalk.model;

import static org.junit.Assert.assertEquals;

import com.tencent.nativecore.NativeCore;
import com.tencent.weworklocal.foundation.model.DomainInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat's call banner asks whether a meeting is going on in the chat; with the cloud service on,
 * it gets its answer for a chat that the app has not loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipConversationManagerTest {

    @Before
    public void signInWithTheCloudService() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        DomainInfo.get().ww248CloudService = true;
    }

    @Test
    public void aChatNotLoadedIsAnsweredAsNoMeeting() {
        List<Boolean> answers = new ArrayList<>();
        VoipConversationManager.queryConvPvActiveState(4242,
                (c, data, tid, state, success) -> answers.add(success));

        assertEquals(List.of(false), answers);
    }
}
