/*
 * Specializes ObjectPool for TPFEvent by supplying the backing array and fresh instances for
 * EventCenter's dispatches.
 */
package com.tencent.tpf.event;

import com.tencent.tpf.ObjectPool;

public class EventObjPool extends ObjectPool<TPFEvent> {
    public EventObjPool(int size) {
        super(size);
    }

    protected TPFEvent[] createObjPool(int size) {
        return new TPFEvent[size];
    }

    protected TPFEvent createNewObj() {
        return new TPFEvent();
    }
}
