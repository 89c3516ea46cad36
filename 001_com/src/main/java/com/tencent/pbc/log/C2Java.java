/*
 * Formats one log record passed in as separate fields (priority, source location, timestamp parts,
 * process and thread ids, text) into a single bracketed line and writes it to WwLog under the
 * "cdn_java" tag. The WwLog method is chosen by the priority code defined in MMNativeLogJni.
 */
package com.tencent.pbc.log;

import com.tencent.wework.common.utils.WwLog;

class C2Java {

    private static final String TAG = "cdn_java";

    private static void logCallback(/* priority */int level, String nameprefix, String filename, String funcname,
                                    int line,
                                    /* date time */
                                    int year, int month, int day, int hour, int minute, int second,
                                    /* process */int pid, /* thread */int tid, int maintid, int seq,
                                    String log) {
        // Fields are appended without zero padding, so minute 5 and second 7 end the string as
        // ":5:7".
        String timeStr = new StringBuffer().append(year).append("-").append(month).append("-").append(day).append(" ").append(hour).append(":").append(minute).append(":").append(second).toString();
        // The layout is [pid][time][tid,maintid][nameprefix][filename,funcname,line] then the
        // text, and a "*" follows maintid when tid equals maintid.
        String msg = new StringBuffer().append("[").append(pid).append("]").append("[" + timeStr + "]").append("[").append(tid).append(",").append(maintid).append(tid == maintid ? "*" : "").append("]").append("[" + nameprefix + "]").append("[").append(filename).append(",").append(funcname).append(",").append(line).append("]").append(log).toString();
        switch (level) {
            // ELevelNone (6) is logged as verbose, the same as any unknown code in the default
            // branch.
            case MMNativeLogJni.ELevelNone:
            case MMNativeLogJni.ELevelVerbose:
                WwLog.v(TAG, msg);
                break;
            case MMNativeLogJni.ELevelDebug:
                WwLog.d(TAG, msg);
                break;
            case MMNativeLogJni.ELevelInfo:
                WwLog.i(TAG, msg);
                break;
            case MMNativeLogJni.ELevelWarn:
                WwLog.w(TAG, msg);
                break;
            case MMNativeLogJni.ELevelError:
                WwLog.e(TAG, msg);
                break;
            // Fatal has no separate WwLog call and is written at error level.
            case MMNativeLogJni.ELevelFatal:
                WwLog.e(TAG, msg);
                break;
            default:
                WwLog.v(TAG, msg);
                break;
        }
    }
}
