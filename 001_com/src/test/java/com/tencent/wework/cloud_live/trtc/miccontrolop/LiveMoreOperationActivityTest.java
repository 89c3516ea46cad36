package com.tencent.wework.cloud_live.trtc.miccontrolop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.intent.IIntentCallback;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Behind sign-in, a row chosen in the shared more-operations popup reaches the caller as its string
 * id.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMoreOperationActivityTest {
    private int chosen;
    private final IIntentCallback callback = (activity, args) -> chosen = (int) args[0];

    @Test
    public void aChosenRowReachesTheCallerAsItsId() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        ArrayList<Integer> rows = new ArrayList<>(Arrays.asList(R.string.cloud_live_share_live,
                R.string.cloud_live_audience_complaint));
        Intent intent = LiveMoreOperationActivity.obtainIntent(ApplicationProvider.getApplicationContext(), rows, callback);
        LiveMoreOperationActivity activity = Robolectric.buildActivity(LiveMoreOperationActivity.class, intent).setup().get();

        activity.findViewById(R.id.operation_two).performClick();

        assertEquals(R.string.cloud_live_audience_complaint, chosen);
    }
}
