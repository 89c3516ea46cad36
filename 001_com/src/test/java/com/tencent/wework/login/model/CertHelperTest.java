package com.tencent.wework.login.model;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.utils.WwUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

/** The certificate check that the gesture and fingerprint sign-in screens run. */
@RunWith(RobolectricTestRunner.class)
public class CertHelperTest {

    @Test
    public void aFailedCertCheckReachesTheCaller() throws Exception {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean ready = new AtomicBoolean();
        CertSdkWrapper.getInstance().initConfig("", "2002", "Ann", WwUtil.APPLICATION_CONTEXT, 0, result -> ready.set(true));
        idleUntil(ready);

        AtomicBoolean failed = new AtomicBoolean();
        CertHelperKt.authWithCert(activity, CertHelperKt.genPin(), new CertAuthCallback() {
            @Override public void onCertAuthSuccess() { }
            @Override public void onCertAuthFail() { failed.set(true); }
        });
        idleUntil(failed);

        assertTrue(failed.get());
    }

    private static void idleUntil(AtomicBoolean flag) throws InterruptedException {
        for (int i = 0; i < 100 && !flag.get(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
