/*
 * Runs contact loaders off the caller's thread in two stages. A dedicated looper thread receives
 * each loader as a message whose what is the loader id, and handleMessage passes it to a
 * background executor, where LoaderTask calls doLoadInBackground. The handler exists only once the
 * looper is prepared, so earlier requests wait in a concurrent queue that onLooperPrepared drains.
 * Keying messages by id lets pending requests be found and cancelled per loader.
 */
package com.tencent.pb.contact.model;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.LogPrinter;
import android.util.Printer;

import com.tencent.wework.common.thread.WwSchedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;

public class LoaderThread
        extends HandlerThread implements Handler.Callback {
  private static final String TAG = "LoaderThread";
  private static boolean DEBUG = false;
  private volatile Handler mHandler;
  private ExecutorService mWorkPool;
  private Printer mDebugPrinter = new LogPrinter(3, "LoaderThread");

  private Queue<IContactLoader> mPendingLoaderQueue = new ConcurrentLinkedQueue();

  public LoaderThread() {
    super("LoaderThread");
  }

  protected void onLooperPrepared() {
    super.onLooperPrepared();
    this.mHandler = new Handler(getLooper(), this);
    // Drains loaders queued before the handler existed, now that next() has a target.
    while (!this.mPendingLoaderQueue.isEmpty())
      next(this.mPendingLoaderQueue.poll());
  }

  public boolean handleMessage(Message msg)
  {
    if (DEBUG) {
      this.mHandler.dump(this.mDebugPrinter, "handle: ");
    }
    if (msg == null) {
      return false;
    }
    if (msg.obj == null) {
      return false;
    }

    if ((msg.obj instanceof IContactLoader)) {
      if (this.mWorkPool == null) {
        // The executor is picked up on the first message and reused after that.
        this.mWorkPool = WwSchedulers.background;
      }
      this.mWorkPool.execute(new LoaderTask((IContactLoader)msg.obj));
      return true;
    }

    return false;
  }

  public void doLoadInBackground(IContactLoader loader) {
    if (loader == null) {
      return;
    }

    boolean isForceLoad = ContactLoaderManager.containsFlag(loader.getFlags(), ContactLoaderManager.FLAG_MULTI_TASK);
    if (this.mHandler == null) {
      // Without FLAG_MULTI_TASK the same loader is not queued twice; with it, duplicates are kept.
      if ((isForceLoad) || (!this.mPendingLoaderQueue.contains(loader))) {
        this.mPendingLoaderQueue.add(loader);
      }
      // Checked again because onLooperPrepared may have created the handler after the first check;
      // in that case this loader is drained here rather than left waiting.
      if (this.mHandler == null) {
        return;
      }
      IContactLoader pending;
      while ((pending = this.mPendingLoaderQueue.poll()) != null) {
        next(pending);
      }
      return;
    }

    // Without FLAG_MULTI_TASK a request is dropped while a message for the same id still waits;
    // with it, every request is posted.
    if ((!(isForceLoad)) && (this.mHandler.hasMessages(loader.getId()))) {
      if (DEBUG) {
        this.mHandler.dump(this.mDebugPrinter, "doLoad: ");
      }
      return;
    }

    next(loader);
  }

  private void next(IContactLoader loader) {
    if (loader == null) {
      return;
    }

    Message msg = Message.obtain(this.mHandler);
    msg.what = loader.getId();
    msg.obj = loader;
    msg.sendToTarget();

    if (DEBUG)
      this.mHandler.dump(this.mDebugPrinter, "next(): ");
  }

  public void cancel(int loaderId)
  {
    // Before the looper is ready a request exists only in the pending queue, so entries are
    // removed there. Afterwards only queued messages with that id are removed, and loaders already
    // on the executor keep running.
    if (this.mHandler == null) {
      List notFinished = new ArrayList();
      for (Iterator iterator = this.mPendingLoaderQueue.iterator(); iterator.hasNext();) {
        IContactLoader loader = (IContactLoader)iterator.next();
        if (loader.getId() == loaderId) {
          notFinished.add(loader);
        }
      }
      this.mPendingLoaderQueue.removeAll(notFinished);
    } else {
      this.mHandler.removeMessages(loaderId);
    }
  }

  static class LoaderTask
          implements Runnable
  {
    final IContactLoader task;

    public LoaderTask(IContactLoader loader)
    {
      this.task = loader;
    }

    public void run()
    {
      this.task.doLoadInBackground();
    }

    public String toString()
    {
      return "LoaderTask: " + this.task.toString();
    }
  }
}
