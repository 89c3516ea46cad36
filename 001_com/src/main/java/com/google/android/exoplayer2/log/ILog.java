/*
 * Logging sink contract that Logger forwards to: five levels take a tag, message and varargs, plus
 * one for throwables.
 */
package com.google.android.exoplayer2.log;

public interface ILog {

    void v(String tag, String s, Object... obj);

    void i(String tag, String s, Object... obj);

    void w(String tag, String s, Object... obj);

    void d(String tag, String s, Object... obj);

    void e(String tag, String s, Object... obj);

    void printErrStackTrace(String tag, Throwable e, String s, Object... obj);

}
