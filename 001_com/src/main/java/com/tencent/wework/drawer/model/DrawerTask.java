/*
 * Holds an activity class for a drawer task together with a task id and a business id. A business
 * id of zero marks the task as having no activity attached, and setBusinessId, removeBusinessId
 * and checkBusinessId track which business object currently owns it.
 */
package com.tencent.wework.drawer.model;

import android.app.Activity;

public class DrawerTask {

    private int mTaskId = 0;
    private final Class<? extends Activity> mUIClass;
    private long mBusinessId = 0;

    public DrawerTask(Class<? extends Activity> cls) {
        mUIClass = cls;
    }

    public Class<? extends Activity> getUIClass() {
        return mUIClass;
    }

    /**
     * Zero doubles as the unset marker, so a real business id of 0 would also read as detached.
     */
    public boolean isNoActivityAttach() {
        return mBusinessId == 0;
    }

    public void setBusinessId(long id) {
        mBusinessId = id;
    }

    public void removeBusinessId() {
        mBusinessId = 0;
    }

    public long getBusinessId() {
        return mBusinessId;
    }

    public boolean checkBusinessId(long id) {
        return mBusinessId == id;
    }

    public void setTaskId(int taskId) {
        mTaskId = taskId;
    }

    public int getTaskId() {
        return mTaskId;
    }
}
