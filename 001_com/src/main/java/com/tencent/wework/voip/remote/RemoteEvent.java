/*
 * Holds one remote touch sample: an action code, a time value, and x,y as fractions of the screen.
 * toMotionEvent scales x and y by a DeviceInfo size, so x=0.5 on a 1080-pixel width gives 540.
 */
package com.tencent.wework.voip.remote;

import android.os.SystemClock;
import android.view.MotionEvent;

public class RemoteEvent {
    public int action;
    public long dtime;
    public float x;
    public float y;

    public RemoteEvent(int action, long dtime, float x, float y) {
        this.action = action;
        this.dtime = dtime;
        this.x = x;
        this.y = y;
    }

    /**
     * A default event is already an end slot, so forceEnd leaves it as it is.
     */
    public RemoteEvent(){
        this.action = MotionEvent.ACTION_CANCEL; //3
    }

    /**
     * The caller supplies the gesture's down time and dtime is not read here; the event time is
     * the current uptime.
     */
    public MotionEvent toMotionEvent(long downTime, DeviceInfo meta) {
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x * meta.screenWidth, y * meta.screenHeight, 0);
    }

    /**
     * Action 0 is MotionEvent.ACTION_DOWN, the start of a gesture.
     */
    public boolean isStartSlot() {
        return action == 0;
    }

    public boolean isEndSlot() {
        return action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP; //3 //1
    }

    public int getAction() {
        return action;
    }

    /**
     * Turns any unfinished event, such as a down or move, into a cancel, and keeps an up or cancel
     * unchanged.
     */
    public void forceEnd() {
        if (isEndSlot()) return;
        this.action = MotionEvent.ACTION_CANCEL; //3
    }

    @Override
    public String toString() {
        return "t=" + action + ";x,y=" + x + "," + y;
    }

    /**
     * Copies all four fields, so the target becomes an independent duplicate of the source's
     * values.
     */
    public void copyFrom(RemoteEvent remoteEvent) {
        this.action = remoteEvent.action;
        this.dtime = remoteEvent.dtime;
        this.x = remoteEvent.x;
        this.y = remoteEvent.y;
    }
}
