/*
 * Mutable event record passed through EventCenter: topic, message code, two ints, two payload
 * objects, a Saas flag and a private priority. Instances are pooled and cleared with reset.
 */
package com.tencent.tpf.event;

import com.tencent.tpf.PoolableObject;

public class TPFEvent implements PoolableObject {
    public int arg1;
    public int arg2;
    private int mPriority;
    public int msgCode;
    public Object obj;
    public Object obj2;
    public String topic;
    public boolean isFromSaas = false;
    
    public TPFEvent() {
    }

    /**
     * Leaves isFromSaas false and priority 0.
     */
    public TPFEvent(String topic, int msgCode, int arg1, int arg2, Object obj, Object obj2) {
        this.topic = topic;
        this.msgCode = msgCode;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.obj = obj;
        this.obj2 = obj2;
    }

    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    public int getPriority() {
        return this.mPriority;
    }

    /**
     * Restores defaults for reuse, but sets priority to 1 while a new instance starts at 0.
     */
    public void reset() {
        this.topic = null;
        this.msgCode = 0;
        this.arg1 = 0;
        this.arg2 = 0;
        this.obj = null;
        this.obj2 = null;
        this.isFromSaas = false;
        this.mPriority = 1;
    }
}
