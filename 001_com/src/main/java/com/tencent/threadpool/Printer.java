/*
 * Holds the three process-wide printer slots the thread pool reports through: task events, thread
 * lifecycle events and console logging. The slots are public static fields. They start with the
 * defaults defined here and are reassigned by ThreadModuleBoot's Initializer during setup, so a
 * reader sees whichever printer was assigned last. The default task and thread printers discard
 * every event. The default console printer formats its arguments with String.format and forwards
 * the text to Android's Log at the matching level.
 */
package com.tencent.threadpool;

import android.util.Log;

public class Printer {
  public static TaskPrinter TaskPrinter = new DefaultTaskPrinter();
  public static ThreadPrinter ThreadPrinter = new DefaultThreadPrinter();
  public static ConsolePrinter Console = new DefaultConsolePrinter();

  static class DefaultTaskPrinter implements TaskPrinter {

    /**
     * Private, yet still reachable from Printer's static field initializers, which create the
     * single default instance.
     */
    private DefaultTaskPrinter() {

    }

    @Override
    public void print(String taskName, int poolInfo, State finishedState, long lifeTime, long cpuTime, String name, boolean isMainThreadQueueIdle) {

    }

    @Override
    public void wait(String taskName, int poolInfo, int waitTaskCostSec, long waitTimeWillLogCaptor, String queueStack) {

    }

    @Override
    public void shutdown() {

    }

    @Override
    public void rejected(String taskName, int poolInfo, String reason, boolean isMainThreadQueueIdle) {

    }

    @Override
    public void error(String taskName, int poolInfo, Throwable e) {

    }
  }

  static class DefaultThreadPrinter implements ThreadPrinter {

    private DefaultThreadPrinter() {

    }

    @Override
    public void onStart(Thread thread, String reason, long timeout) {

    }

    @Override
    public void onExit(Thread thread, String reason, long waitTimeoutSec) {

    }

    @Override
    public void onInterrupt(Thread thread, String reason, long age) {

    }

  }

  static class DefaultConsolePrinter implements ConsolePrinter {

    private DefaultConsolePrinter() {

    }

    @Override
    public void i(String tag, String format, Object... args) {
      // String.format runs before Log is called, even if the level is filtered out. A format whose
      // specifiers need more arguments than were passed throws instead of logging, while extra
      // arguments are ignored.
      Log.i(tag, String.format(format, args));
    }

    @Override
    public void d(String tag, String format, Object... args) {
      Log.d(tag, String.format(format, args));
    }

    @Override
    public void v(String tag, String format, Object... args) {
      Log.v(tag, String.format(format, args));
    }

    @Override
    public void w(String tag, String format, Object... args) {
      Log.w(tag, String.format(format, args));
    }

    @Override
    public void e(String tag, String format, Object... args) {
      Log.e(tag, String.format(format, args));
    }
  }


  /**
   * Receives per-task events: completion with timings and thread name, long waits with a queue
   * stack, shutdown, rejection, and errors carrying the Throwable.
   */
  public interface TaskPrinter {
    void print(String taskName, int taskHashCode, State state, long taskWaitStartTime, long taskFinishedTime, String threadName, boolean mainThreadQueueIdle);

    void wait(String taskName, int taskHashcode, int taskCostSeconds, long waitTime, String stack);

    void shutdown();

    void rejected(String taskName, int taskHashcode, String threadName, boolean mainThreadQueueIdle);

    void error(String taskName, int taskHashcode, Throwable error);
  }

  /**
   * Receives thread lifecycle events, each with the thread itself, a name string and a
   * timestamp-like long.
   */
  public interface ThreadPrinter {
    void onStart(Thread thread, String taskName, long startTimeStamp);

    void onExit(Thread thread, String taskName, long startTimeStamp);

    void onInterrupt(Thread thread, String taskName, long startTimeStamp);
  }

  /**
   * Log-style sink with one method per level, each taking a tag, a format string and its
   * arguments.
   */
  public interface ConsolePrinter {
    void i(String tag, String format, Object... args);

    void d(String tag, String format, Object... args);

    void v(String tag, String format, Object... args);

    void w(String tag, String format, Object... args);

    void e(String tag, String format, Object... args);
  }
}
