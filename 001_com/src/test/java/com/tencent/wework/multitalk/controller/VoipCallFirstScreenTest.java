package com.tencent.wework.multitalk.controller;

import static org.junit.Assert.assertNotNull;

import com.tencent.nativecore.NativeCore;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A call's notification opens the call screen in a process where nothing has touched the call
 * classes yet. Alone in its class: the build forks a fresh JVM for each test class, so this is the
 * first load of the call SDK's factory and of the float window.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipCallFirstScreenTest {

    @Test
    public void theCallScreenOpensAsTheFirstScreenOfAProcess() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");

        VoipCallActivity call = Robolectric.buildActivity(VoipCallActivity.class,
                VoipCallActivity.obtainIntent(null)).setup().get();

        assertNotNull(call.findViewById(R.id.content_layer).findViewById(R.id.root_view));
    }
}
