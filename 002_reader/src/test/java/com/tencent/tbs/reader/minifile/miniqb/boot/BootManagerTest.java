package com.tencent.tbs.reader.minifile.miniqb.boot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The tasks that wait for the reader's start. */
@RunWith(RobolectricTestRunner.class)
public class BootManagerTest {

    @Test
    public void aTaskAddedAfterTheStartStillRuns() {
        BootManager.getInstance().notifyFirstDraw();
        final List<String> ran = new ArrayList<>();
        BootManager.getInstance().addAfterBootTask(new BootManager.AfterBootTask() {
            @Override
            public boolean isMainThreadOnly() {
                return true;
            }

            @Override
            public void run() {
                ran.add("report");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[report]", ran.toString());
    }
}
