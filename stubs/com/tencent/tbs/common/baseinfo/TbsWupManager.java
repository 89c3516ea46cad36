package com.tencent.tbs.common.baseinfo;

/**
 * Stand-in for the browser host's configuration request manager (a server client); it sends no
 * request.
 */
public class TbsWupManager {
    private static final TbsWupManager INSTANCE = new TbsWupManager();

    public static TbsWupManager getInstance() {
        return INSTANCE;
    }

    public void doMultiWupRequest() {
    }
}
