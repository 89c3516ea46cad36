/*
 * Receives EventCenter events; useNewMode chooses which onTPFEvent overload dispatch calls.
 */
package com.tencent.tpf.event;

public interface ITPFEventListener {
    void onTPFEvent(String topic, int msgCode, int arg1, int arg2, Object obj);

    default boolean useNewMode() {
        return false;
    }

    default void onTPFEvent(TPFEvent event) {
    }
}
