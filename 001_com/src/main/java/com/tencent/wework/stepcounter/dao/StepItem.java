package com.tencent.wework.stepcounter.dao;

/**
 * One stored reading of the step counter: the cumulative step count and the time it was taken,
 * in ms.
 */
public class StepItem {

    private int id;
    private long time;
    private int step;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public String toString() {
        return "StepItem{id=" + id + ", time=" + time + ", step=" + step + "}";
    }
}
