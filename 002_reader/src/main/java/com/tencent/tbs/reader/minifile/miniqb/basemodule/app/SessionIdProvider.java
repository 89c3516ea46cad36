package com.tencent.tbs.reader.minifile.miniqb.basemodule.app;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One id per process run, made from the start time, that names the run's log file.
 */
public class SessionIdProvider {

    private static SessionIdProvider instance = null;

    private final String sessionId;

    private SessionIdProvider() {
        sessionId = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    public static synchronized SessionIdProvider getInstance() {
        if (instance == null) {
            instance = new SessionIdProvider();
        }
        return instance;
    }

    public String getSessionId() {
        return sessionId;
    }
}
