/*
 * Routes int-coded events by name to handlers kept in a static registry. addEventHandler files a
 * handler under each non-empty name and records inside the handler which per-name maps hold it.
 * removeEventHandler uses those records to detach the handler without scanning all names.
 * sendEvent calls each handler registered for a name and collects what they return.
 */
package com.tencent.pb.paintpad.common;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventCenter {

    /**
     * Maps each event name to its handlers; each handler's value is that name again.
     */
    private static HashMap<String, ArrayMap<EventHandler, String>> mEventHandlers = new HashMap<String, ArrayMap<EventHandler, String>>();

    public static void addEventHandler(EventHandler handler, String... eventNames) {
        if (handler == null || eventNames == null || eventNames.length <= 0) {
            return;
        }

        List<ArrayMap<EventHandler, String>> eventHandlers = new ArrayList<ArrayMap<EventHandler, String>>();
        for (String eventName : eventNames) {
            if(TextUtils.isEmpty(eventName)) {
                continue;
            }

            ArrayMap<EventHandler, String> eventHandler = mEventHandlers.get(eventName);
            if (eventHandler == null) {
                eventHandler = new ArrayMap<EventHandler, String>();
                mEventHandlers.put(eventName, eventHandler);
            }
            // Registering the same handler again for a name replaces its entry, so it is still
            // called once per send.
            eventHandler.put(handler, eventName);
            eventHandlers.add(eventHandler);
        }

        for (ArrayMap<EventHandler, String> eventHandler : eventHandlers) {
            // Back-references are added after the loop; a name given twice adds the same map
            // twice, but it is stored only once as a key.
            handler.mEventHandlers.put(eventHandler, handler);
        }
    }

    public static void removeEventHandler(EventHandler handler) {
        if (handler == null) {
            return;
        }

        List<String> eventHandlers = new ArrayList<String>();
        for (int i = 0; i < handler.mEventHandlers.size(); i++) {
            ArrayMap<EventHandler, String> eventHandler = handler.mEventHandlers.keyAt(i);
            String eventName = eventHandler.remove(handler);
            if (eventHandler.isEmpty()) {
                eventHandlers.add(eventName);
            }
        }

        // Clearing the back-references lets the handler be registered again from scratch.
        handler.mEventHandlers.clear();
    }

    public static List<Object> sendEvent(String eventName, int what, Object event) {
        List<Object> ret = new ArrayList<Object>();

        ArrayMap<EventHandler, String> handlers = mEventHandlers.get(eventName);
        if (handlers == null) {
            return ret;
        }

        // Calls follow ArrayMap index order, which is sorted by key hash, not by registration; an
        // unknown name returns an empty list.
        for (int i = 0; i < handlers.size(); i++) {
            EventHandler handler = handlers.keyAt(i);
            Object r = handler.handleEvent(eventName, what, event);
            ret.add(r);
        }

        return ret;
    }

    public abstract static class EventHandler {

        /**
         * The per-name maps this handler belongs to, written only by EventCenter.
         */
        private ArrayMap<ArrayMap<EventHandler, String>, EventHandler> mEventHandlers = new ArrayMap<ArrayMap<EventHandler, String>, EventHandler>();

        public abstract Object handleEvent(String eventName, int what, Object event);
    }
}
