/*
 * Relays call lifecycle events on one event-center topic: dispatch broadcasts an Event, and each
 * observing subclass passes only changes of event to onEvent. observe seeds the state before
 * registering, and unobserve clears it so the next observe seeds again.
 */
package com.tencent.wework.multitalk.data;

import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.model.VoipSdkFactory;

public abstract class VoipLifecycle implements ITPFEventListener {
    private static final String TAG = "VoipLifecycle";
    private static final String TOPIC = "TOPIC_VOIP_LIFECYCLE";
    private static final String[] TOPICS = new String[] { TOPIC };

    public enum Event { ON_START, ON_RESUME, ON_PAUSE, ON_STOP }

    /**
     * Last event delivered; null before the first one and after unobserve, and an incoming event
     * equal to it is dropped.
     */
    private Event event;

    @Override
    public void onTPFEvent(String topic, int scene, int arg1, int arg2, Object data) {
        if (TOPIC.equals(topic)) {
            // The cast relies on data for this topic always being an Event, which dispatch
            // provides.
            Event current = (Event) data;
            if (event == current) {
                return;
            }
            Log.w(TAG, "onEvent change:", event, current);
            event = current;
            onEvent(current);
        }
    }

    protected void onEvent(Event event) {

    }

    public static void dispatch(Event event) {
        WwUtil.getEventCenter().dispatchEvent(TOPIC, 0, 0, 0, event);
    }

    public final void observe() {
        // Only when nothing was seen yet and the call engine reports work does it replay ON_START,
        // then ON_PAUSE when isPstnBusyOnly is true, so a late observer starts in the current
        // state.
        if (event == null && VoipSdkFactory.getVoipSdkapi().isVoipWorking()) {
            onTPFEvent(TOPIC, 0, 0, 0, Event.ON_START);
            if (PstnEngine.getInstance().isPstnBusyOnly()) {
                onTPFEvent(TOPIC, 0, 0, 0, Event.ON_PAUSE);
            }
        }

        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
    }

    public final void unobserve() {
        event = null;
        WwUtil.getEventCenter().unregisterEventListener(this, TOPICS);
    }
}
