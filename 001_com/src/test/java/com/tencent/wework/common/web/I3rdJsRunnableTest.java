package com.tencent.wework.common.web;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A JS API run through I3rdJsRunnable answers the page by what it returns. */
@RunWith(RobolectricTestRunner.class)
public class I3rdJsRunnableTest {

    @Test
    public void anApiThatReturnsSkipSendsNoReply() {
        final List<Object> replies = new ArrayList<>();
        JsApiHandler handler = new JsApiHandler(null, null, new WxPrivateJsApi()) {
            @Override
            public void notifyJsMessageHandled(String callbackId, Object retValue, Map<String, Object> retMap) {
                replies.add(retValue);
            }
        };

        new I3rdJsRunnable(handler, "historyBack") {
            @Override
            protected Map<String, Object> run3rdapi(JsApiHandler api, String jsCbId, Bundle params) {
                return RESULT_SKIP;
            }
        }.run(handler, "1", new Bundle());

        assertTrue(replies.toString(), replies.isEmpty());
    }
}
