package com.tencent.wework.wedoc.model;

/**
 * The app's own login, as the doc login is exchanged from it: the st ticket and the user's vid.
 */
public class WWAccount {
    private final String st;
    private final long vid;

    public WWAccount(String st, long vid) {
        this.st = st;
        this.vid = vid;
    }

    public String getSt() {
        return st;
    }

    public long getVid() {
        return vid;
    }
}
