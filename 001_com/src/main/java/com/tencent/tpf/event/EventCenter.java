/*
 * Routes events by topic string to listeners held only through weak references, so registering
 * does not keep a listener alive. Registration and unregistration change the topic map under one
 * static lock shared by every instance, while dispatch only looks up the topic's list under that
 * lock and walks it outside. Cleared references are pruned whenever register, unregister or
 * dispatch passes over them. The field-based dispatch methods borrow a TPFEvent from a pool, fill
 * it, deliver it synchronously and then hand it back to the pool.
 */
package com.tencent.tpf.event;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventCenter {
    /**
     * Static, so all EventCenter instances serialize their map access on the same monitor.
     */
    private static final Object LOCK = new Object();
    /**
     * HashMap is not thread-safe, so every get and put goes through LOCK; each value is a
     * CopyOnWriteArrayList, whose iterators walk a snapshot and so tolerate removals during a
     * loop.
     */
    private HashMap<String, List<WeakReference<ITPFEventListener>>> mListenerMap;
    /**
     * Supplies the TPFEvent objects filled in by dispatchEvent(String, ...) and dispatchSaasEvent.
     */
    private EventObjPool mPool;

    public EventCenter() {
        this.mListenerMap = new HashMap();
        this.mPool = new EventObjPool(20);
    }

    /**
     * A null listener or null topic array does nothing, and null topics are skipped; presence is
     * decided by identity (==), so registering the same listener twice keeps one entry per topic.
     */
    public void registerEventListener(ITPFEventListener listener, String[] topics) {
        if (listener != null && topics != null) {
            synchronized (LOCK) {
                for (String topic : topics) {
                    if (topic != null) {
                        List list = this.mListenerMap.get(topic);
                        if (list == null) {
                            list = new CopyOnWriteArrayList();
                            this.mListenerMap.put(topic, list);
                        }
                        // Drop cleared references until the listener is found; add it only if absent
                        boolean found = false;
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            WeakReference reference = (WeakReference) iterator.next();
                            ITPFEventListener current = (ITPFEventListener) reference.get();
                            if (current == null) {
                                // Removing inside the loop is allowed because the iterator walks a
                                // snapshot; remove matches this WeakReference by identity, since
                                // references do not override equals.
                                list.remove(reference);
                            } else if (current == listener) {
                                found = true;
                                // Stopping here leaves any cleared references later in the list
                                // for a later pass.
                                break;
                            }
                        }
                        if (!found) {
                            list.add(new WeakReference(listener));
                        }
                    }
                }
            }
        }
    }

    /**
     * The topics given one by one (registerEventListener(listener, "a", "b") or, from Kotlin, with
     * the spread of an array). Object, as a String... form would clash with the array form.
     */
    public void registerEventListener(ITPFEventListener listener, Object... topics) {
        registerEventListener(listener, topicArray(topics));
    }

    /**
     * Removes, from each named topic, every reference to this listener and every cleared
     * reference; with a null listener only cleared ones go, and emptied lists stay in the map.
     */
    public void unregisterEventListener(String[] topics, ITPFEventListener listener) {
        if (topics != null) {
            synchronized (LOCK) {
                for (String topic : topics) {
                    if (topic != null) {
                        List<WeakReference<ITPFEventListener>> list = this.mListenerMap.get(topic);
                        if (list != null) {
                            for (WeakReference reference : list) {
                                ITPFEventListener current = (ITPFEventListener) reference.get();
                                if (current == null || current == listener) {
                                    list.remove(reference);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void unregisterEventListener(ITPFEventListener listener, String[] topics) {
        unregisterEventListener(topics, listener);
    }

    /** The topics given one by one, as for registerEventListener. */
    public void unregisterEventListener(ITPFEventListener listener, Object... topics) {
        unregisterEventListener(topicArray(topics), listener);
    }

    /**
     * A null array becomes null, which both callers treat as a no-op; null elements stay null and
     * are skipped later, e.g. (42, null, "a") gives ["42", null, "a"].
     */
    private static String[] topicArray(Object[] topics) {
        if (topics == null) {
            return null;
        }
        String[] result = new String[topics.length];
        for (int i = 0; i < topics.length; i++) {
            result[i] = topics[i] == null ? null : topics[i].toString();
        }
        return result;
    }

    /**
     * The event goes back to the pool right after delivery, so a listener that keeps the object
     * may find it reused by a later dispatch.
     */
    public void dispatchEvent(String topic, int msgCode, int arg1, int arg2, Object obj) {
        if (topic != null) {
            TPFEvent event = this.mPool.get();
            event.topic = topic;
            event.msgCode = msgCode;
            event.arg1 = arg1;
            event.arg2 = arg2;
            event.obj = obj;
            dispatchEvent(event);
            this.mPool.returnObj(event);
        }
    }

    /**
     * Only the map lookup holds LOCK, so callbacks run without blocking other threads'
     * registrations, and changes made during the loop do not affect this pass.
     */
    public void dispatchEvent(TPFEvent event) {
        if (event == null || event.topic == null) {
            return;
        }
        String topic = event.topic;
        List<WeakReference<ITPFEventListener>> list;
        synchronized (LOCK) {
            list = this.mListenerMap.get(topic);
        }
        if (list == null) {
            return;
        }
        for (WeakReference<ITPFEventListener> reference : list) {
            ITPFEventListener listener = reference.get();
            if (listener == null) {
                list.remove(reference);
            } else if (listener.useNewMode()) {
                listener.onTPFEvent(event);
            } else {
                listener.onTPFEvent(topic, event.msgCode, event.arg1, event.arg2, event.obj);
            }
        }
    }

    /**
     * Takes up to two payload objects, put into obj and obj2; any beyond the second are dropped.
     */
    public void dispatchSaasEvent(String topic, int msgCode, int arg1, int arg2, Object... objs) {
        if (topic != null) {
            TPFEvent event = this.mPool.get();
            event.topic = topic;
            event.msgCode = msgCode;
            event.arg1 = arg1;
            event.arg2 = arg2;
            if (objs.length > 0) {
                event.obj = objs[0];
            }
            if (objs.length > 1) {
                event.obj2 = objs[1];
            }
            // Only listeners in new mode can see this flag, since the old callback does not
            // receive it.
            event.isFromSaas = true;
            dispatchEvent(event);
            this.mPool.returnObj(event);
        }
    }
}
