package com.tencent.threadpool;

/**
 * Life stages of a ScheduledTask, ordered by value: a task only moves to a higher stage, except
 * WAITING, which a policy may set again before a retry.
 */
public enum State {
    CREATED(0),
    WAITING(1),
    RUNNING(2),
    COMPLETE(3),
    ERROR(4),
    CANCEL(5),
    THROW(6);

    public final int value;

    State(int value) {
        this.value = value;
    }
}
