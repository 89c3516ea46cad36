package com.tencent.tbs.reader.minifile.miniqb.base;

import com.tencent.tbs.reader.minifile.plugin.ReaderRequest;

/**
 * Hands the request to the settings and loads them, off the caller's thread.
 */
class OpenFileTask implements Runnable {

    private final ReaderRequest request;

    OpenFileTask(ReaderRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        ConfigManager.getInstance().setRequest(request);
        ConfigManager.getInstance().load();
    }
}
