package com.tencent.wework.cloud_live.trtc.miccontrolop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.nativecore.NativeCore;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Behind sign-in, an operation the anchor taps on an audience member reaches the caller as its code. */
@RunWith(RobolectricTestRunner.class)
public class LiveAnchorOperateAudienceActivityTest {
    private final List<Integer> operations = new ArrayList<>();
    private final IAudienceSpeechingCallback callback = new IAudienceSpeechingCallback() {
        @Override
        public void onOperation(Activity activity, int op) {
            operations.add(op);
        }
    };

    @Test
    public void aTappedOperationReachesTheCallerAsItsCode() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Intent intent = LiveAnchorOperateAudienceActivity.obtainIntent(ApplicationProvider.getApplicationContext(),
                new int[] { 0 }, callback);
        LiveAnchorOperateAudienceActivity activity = Robolectric.buildActivity(LiveAnchorOperateAudienceActivity.class,
                intent).setup().get();

        activity.findViewById(R.id.operation_one).performClick();

        assertEquals(Collections.singletonList(0), operations);
    }
}
