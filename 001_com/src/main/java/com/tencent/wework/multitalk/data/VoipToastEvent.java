/*
 * Holds toast requests in a per-host priority queue keyed by scene, priority, group and expiry.
 * enqueue stamps each event with an uptime-based deadline and wakes the observer; dequeue and take
 * read live events without removing them, and clean drops expired ones and then tells the observer
 * the queue went inactive. A scene below zero, such as SCENE_ANY, matches every scene.
 */
package com.tencent.wework.multitalk.data;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.tencent.wework.common.utils.ThreadUtils;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nullable;

public class VoipToastEvent {
    public static final int SCENE_ANY = -1, SCENE_DEFAULT = 0;
    public static final int PRIORITY_LOW = 0, PRIORITY_DEFAULT = 1, PRIORITY_HIGH = 2;

    public int scene;
    public int priority;
    public int duration;
    public int group;
    public boolean animation;
    public CharSequence text;
    public String extra;
    /**
     * Set by enqueue: when is the uptime in milliseconds at enqueue and timeout is when plus
     * duration, so a duration of 0 or less makes the event expired at once.
     */
    private long when, timeout;

    public interface Observer {
        void onActive();
        void onInactive();
    }

    public interface ToastHostActivity {
        PriorityQueue toastQueue();
    }

    public static class PriorityQueue {
        @NonNull private LinkedList<VoipToastEvent> events = new LinkedList<>();
        @Nullable private Observer observer = null;

        public void setObserver(Observer o) {
            this.observer = o;
        }

        public void enqueue(VoipToastEvent event) {
            event.when = SystemClock.uptimeMillis();
            event.timeout = event.when + event.duration;
            events.add(event);
            if (observer != null) {
                observer.onActive();
            }
        }

        @Nullable
        public VoipToastEvent dequeue(final int scene) {
            clean(false);
            final long now = SystemClock.uptimeMillis();
            VoipToastEvent event = null;
            for(VoipToastEvent e : events) {
                // Skips events of other scenes and events whose deadline has passed.
                if ((scene >= 0 && e.scene != scene) || e.timeout <= now) {
                    continue;
                }
                // Replaces the current pick when the candidate has a higher priority or was
                // enqueued earlier; A (priority 1, when 100) followed by B (priority 2, when 200)
                // leaves B.
                if (event == null || (event.priority < e.priority || event.when >  e.when)) {
                    event = e;
                }
            }
            return event;
        }

        /**
         * Takes the first live event as head, replaces it and clears the result on a higher
         * priority, and otherwise adds events of the head's group; [p1 g1, p2 g3, p1 g3] gives [p2
         * g3, p1 g3].
         */
        @NonNull public List<VoipToastEvent> take(final int scene, final int max) {
            clean(false);
            VoipToastEvent head = null;
            LinkedList<VoipToastEvent> out = new LinkedList<>();
            final long now = SystemClock.uptimeMillis();
            for(VoipToastEvent e : events) {
                if ((scene >= 0 && e.scene != scene) || e.timeout <= now) {
                    continue;
                } else if (head == null) {
                    head = e;
                    out.add(head);
                } else if (head.priority < e.priority) {
                    head = e;
                    out.clear();
                    out.add(head);
                } else {
                    if (head.group == e.group) {
                        out.add(e);
                    }
                }
            }
            if (!out.isEmpty() && max > 0) {
                // A max of 0 or less returns every match; otherwise the result is a subList view
                // of at most max entries.
                return out.subList(0, Math.min(out.size(), max));
            }
            return out;
        }

        public boolean hasNext(final int scene) {
            final long now = SystemClock.uptimeMillis();
            for(VoipToastEvent e : events) {
                if ((scene < 0 || e.scene == scene) && e.timeout > now) {
                    return true;
                }
            }
            // Only when no live event matches is the list cleaned by force, which may post
            // onInactive.
            clean(true);
            return false;
        }

        private void clean(boolean force) {
            int size = events.size();
            // Without force, cleaning waits until more than 50 events have piled up.
            if (force || size > 50) {
                final long now = SystemClock.uptimeMillis();
                final LinkedList<VoipToastEvent> dest = new LinkedList<>();
                for(VoipToastEvent e : events) {
                    if (e.timeout > now) {
                        dest.add(e);
                    }
                }
                events = dest;
                // size > 0 keeps an already empty queue from posting again; the posted task
                // rechecks emptiness because enqueue may run before it.
                if (observer != null && size > 0 && events.isEmpty()) {
                    ThreadUtils.postOnMainThread(new Runnable() {
                        @Override public void run() {
                            if (observer != null && events.isEmpty()) {
                                observer.onInactive();
                            }
                        }
                    });
                }
            }
        }
    }
}
