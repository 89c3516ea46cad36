package com.tencent.weworklocal.foundation.logic;

/**
 * Progress of a department sync, as native reports it to IDepartmentServiceObserver: the state
 * code, how many of total items are done, and the unit being synced.
 */
public class SyncDepartmentState {
    public int state;
    public long now;
    public long total;
    public long unit_id;
}
