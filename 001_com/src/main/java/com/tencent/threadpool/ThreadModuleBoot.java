/*
 * Boots and tears down the thread pool module in a fixed order. setup first lets the delegate
 * install printers and a looper monitor through an Initializer that writes into the static slots
 * of Printer and Configuration. It then asks the delegate for a Configuration, builds the
 * experience and scheduling policy from it and initializes ThreadPool. Finally it may redirect
 * AsyncTask's shared executor into ThreadPool and signals onBootDone. shutdown stops the pool,
 * notifies the experience and puts the saved AsyncTask executor back.
 */
package com.tencent.threadpool;

import android.content.Context;
import android.os.AsyncTask;

import com.tencent.threadpool.experience.Experience;
import com.tencent.threadpool.factory.ExperienceFactory;
import com.tencent.threadpool.policy.ScheduledPolicyFactory;
import com.tencent.threadpool.utils.ReflectUtils;

import java.util.concurrent.Executor;

public final class ThreadModuleBoot {
  private static final String TAG = "ThreadModuleBoot";
  /**
   * Saved by hookAsyncTaskExecutor and cleared by shutdown after restoring it. It stays null if
   * reading the field failed.
   */
  private static Executor originAsyncTaskExecutor;

  public static void setup(Context context, IBootDelegate delegate) {
    // Printers installed here are already active for every later step, including any error the
    // executor hook logs.
    delegate.onInitialize(new Initializer() {
      @Override
      public void setTaskPrinter(Printer.TaskPrinter taskPrinter) {
        Printer.TaskPrinter = taskPrinter;
      }

      @Override
      public void setConsolePrinter(Printer.ConsolePrinter consolePrinter) {
        Printer.Console = consolePrinter;
      }

      @Override
      public void setThreadPrinter(Printer.ThreadPrinter threadPrinter) {
        Printer.ThreadPrinter = threadPrinter;
      }

      @Override
      public void setLooperPrepareMonitor(ILooperPrepareMonitor sLooperPrepareMonitor) {
        Configuration.sLooperPrepareMonitor = sLooperPrepareMonitor;
      }
    });

    // initialize for boot
    Configuration configuration = delegate.onConfigure(new Configuration.Builder());
    // Both static factories are assigned before ThreadPool.initialize runs.
    ExperienceFactory.experience = new Experience(context, configuration);
    ScheduledPolicyFactory.POLICY = ScheduledPolicyFactory.create(configuration);
    ThreadPool.initialize(context, configuration);
    // The hook forwards to ThreadPool.INSTANCE, so it is installed only after the pool has been
    // initialized.
    if (configuration.isReplaceAsyncTaskExecutor) {
      hookAsyncTaskExecutor();
    }
    delegate.onBootDone();
  }

  /**
   * Must follow setup, because it dereferences ExperienceFactory.experience, which setup assigns.
   */
  public static void shutdown() {
    ThreadPool.INSTANCE.shutdownNow();
    ExperienceFactory.experience.onShutdown();
    if (ThreadPool.INSTANCE.getConfig().isReplaceAsyncTaskExecutor) {
      try {
        // Puts back the executor that hookAsyncTaskExecutor saved. A reflection failure is only
        // logged, and shutdown carries on.
        ReflectUtils.set(AsyncTask.class, "THREAD_POOL_EXECUTOR", originAsyncTaskExecutor);
      } catch (Exception e) {
        Printer.Console.e(TAG, e.toString());
      }
      // Cleared so that a later setup saves the field's value at that time afresh.
      originAsyncTaskExecutor = null;
    }
  }

  /**
   * Swaps AsyncTask.THREAD_POOL_EXECUTOR by reflection for an executor that passes each command to
   * ThreadPool.INSTANCE. Any reflection failure is logged and setup continues.
   */
  private static void hookAsyncTaskExecutor() {
    try {
      originAsyncTaskExecutor = (Executor) ReflectUtils.get(AsyncTask.class, "THREAD_POOL_EXECUTOR");
      ReflectUtils.set(AsyncTask.class, "THREAD_POOL_EXECUTOR", new Executor() {
        @Override
        public void execute(Runnable command) {
          ThreadPool.INSTANCE.execute(command);
        }
      });
    } catch (Exception e) {
      Printer.Console.e(TAG, e.toString());
    }
  }

  /**
   * setup calls these in the order onInitialize, onConfigure, onBootDone. The Configuration
   * returned by onConfigure drives every later step of setup.
   */
  public interface IBootDelegate {
    void onInitialize(Initializer initializer);

    Configuration onConfigure(Configuration.Builder builder);

    void onBootDone();
  }

  /**
   * Handed to onInitialize. Each setter replaces a static slot, and every later reader sees the
   * new value.
   */
  public interface Initializer {
    void setTaskPrinter(Printer.TaskPrinter taskPrinter);

    void setConsolePrinter(Printer.ConsolePrinter consolePrinter);

    void setThreadPrinter(Printer.ThreadPrinter threadPrinter);

    void setLooperPrepareMonitor(ILooperPrepareMonitor looperPrepareMonitor);
  }

  /**
   * The default held in Configuration answers false to all three queries and ignores the prepare
   * callback.
   */
  public interface ILooperPrepareMonitor {
    boolean isOpenCheck();

    boolean isHookResetLooper();

    boolean isThrowException();

    void onLooperPreparedAtTask(Thread t, String taskName);
  }

}
