package com.tencent.weworklocal.foundation.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tencent.nativecore.weworklocal.logic.ShadowMailDocService;
import com.tencent.nativecore.weworklocal.logic.ShadowTcntDocService2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The local core's doc services: their observers hear the core, and the mail one is the profile's own. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DocServiceTest.RecordingTcntDocService2.class, DocServiceTest.RecordingMailDocService.class})
public class DocServiceTest {
    static Object sTcntDocObserver;
    static Object sMailDocObserver;

    /** The stand-in's answer, keeping the observer handed to the core. */
    @Implements(TcntDocService2.class)
    public static class RecordingTcntDocService2 extends ShadowTcntDocService2 {
        @Override
        @Implementation
        protected void nativeSetTcntDocService2Observer(long nativeHandle, int cookie,
                @ClassName("com.tencent.weworklocal.foundation.logic.TcntDocService2$TcntDocServiceObserverInternal") Object o) {
            sTcntDocObserver = o;
        }
    }

    /** The stand-in's answer, keeping the observer handed to the core. */
    @Implements(MailDocService.class)
    public static class RecordingMailDocService extends ShadowMailDocService {
        @Override
        @Implementation
        protected void nativeSetMailDocServiceObserver(long nativeHandle, int watch_type,
                @ClassName("com.tencent.weworklocal.foundation.logic.MailDocService$TcntDocServiceObserverInternal") Object observer) {
            sMailDocObserver = observer;
        }
    }

    @Test
    public void aChangedDocListReachesTheObserver() {
        final int[] changes = new int[1];
        ITcntDocServiceObserver observer = new ITcntDocServiceObserver() {
            @Override
            public void OnGetTcntDocListChanged() {
                changes[0]++;
            }

            @Override
            public void OnErrorMessage(String msg) {
            }
        };
        new TcntDocService2(1L).addTcntDocServiceObserver(observer);
        new MailDocService(2L).addTcntDocServiceObserver(observer);

        ((ITcntDocServiceObserver) sTcntDocObserver).OnGetTcntDocListChanged();
        ((ITcntDocServiceObserver) sMailDocObserver).OnGetTcntDocListChanged();
        assertEquals(2, changes[0]);
    }

    @Test
    public void theMailDocServiceIsTheProfilesOwn() {
        assertSame(MailDocService.getService(), MailDocService.getMailDocService());
    }
}
