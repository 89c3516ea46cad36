package com.tencent.wework.foundation.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An observer whose handler fails is still told each change once, not twice. */
@RunWith(RobolectricTestRunner.class)
public class WeakObserverListTest {

    public static class FailingObserver {
        int calls;

        public void onChanged(String what) {
            calls++;
            throw new IllegalStateException(what);
        }
    }

    @Test
    public void aFailingObserverIsCalledOncePerNotification() {
        WeakObserverList<FailingObserver> list = new WeakObserverList<>();
        FailingObserver observer = new FailingObserver();
        list.addObserver(observer);

        list.Notify("onChanged", "name");
        list.NotifyImmediately("onChanged", "photo");

        assertEquals(2, observer.calls);
    }
}
