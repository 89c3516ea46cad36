/*
 * Relays reader engine events to an ITbsReaderCallback, passing each event only when the
 * ActionFilter accepts it; detach drops the callback so later events are discarded.
 */
package com.tencent.tbs.reader.advimpl;

import com.tencent.tbs.reader.ITbsReaderCallback;
import com.tencent.tbs.reader.core.api.EventListener;

public class CallbackBridge implements EventListener {
  private ITbsReaderCallback callback;
  private ActionFilter filter;

  public CallbackBridge(Object callback, Object filter) {
    this.callback = (ITbsReaderCallback) callback;
    this.filter = (ActionFilter) filter;
  }

  public void detach() {
    callback = null;
  }

  @Override
  public void handleEvent(int eventId, Object args1, Object args2) {
    // The filter must be non-null; it is consulted only while a callback is attached.
    if (null != callback && filter.accept(eventId, args1, args2)) {
      callback.onCallBackAction(eventId, args1, args2);
    }
  }

  public static interface ActionFilter {
    boolean accept(int eventId, Object args1, Object args2);
  }
}
