package com.tencent.wework.multitalk.view;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.tencent.wecall.voip.video.CaptureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The camera capture view of a call leaves the layout it was put in when the call lets it go.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureViewUtilTest {

    @Test
    public void aCaptureViewInTheLayoutIsRemovedOnDetach() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        CaptureView captureView = CaptureViewUtil.attachCaptureViewToRootView(parent);

        CaptureViewUtil.detachCaptureView(captureView);

        assertEquals(0, parent.getChildCount());
    }
}
