package com.tencent.pb.paintpad.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PaintPadEventCenterTest {

    @Test
    public void handlersThatUnregisterThemselvesAllGetTheEvent() {
        final List<String> received = new ArrayList<String>();
        PaintPadEventCenter.EventHandler first = new PaintPadEventCenter.EventHandler() {
            @Override
            public Object handleEvent(String eventName, int code, Object obj) {
                received.add("first");
                PaintPadEventCenter.removeEventHandler(this);
                return null;
            }
        };
        PaintPadEventCenter.EventHandler second = new PaintPadEventCenter.EventHandler() {
            @Override
            public Object handleEvent(String eventName, int code, Object obj) {
                received.add("second");
                PaintPadEventCenter.removeEventHandler(this);
                return null;
            }
        };
        PaintPadEventCenter.addEventHandler(first, "test.event");
        PaintPadEventCenter.addEventHandler(second, "test.event");

        PaintPadEventCenter.sendEvent("test.event", 0, null);

        assertEquals(2, received.size());
    }
}
