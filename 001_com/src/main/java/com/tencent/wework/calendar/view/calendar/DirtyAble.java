/*
 * A contract with a setter that marks an object dirty and a query that reads it.
 */
package com.tencent.wework.calendar.view.calendar;

public interface DirtyAble {

    boolean isDirty();
    void setDirty();
}
