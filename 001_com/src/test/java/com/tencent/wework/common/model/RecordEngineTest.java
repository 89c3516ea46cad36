package com.tencent.wework.common.model;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.tencent.wework.audio.MediaRecorder;
import com.tencent.wework.msg.model.VoiceMsgEngine;
import com.tencent.wework.msg.model.VoiceParameter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;

/** A recording that cannot start is reported to its listener and does not block the next one. */
@RunWith(RobolectricTestRunner.class)
public class RecordEngineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aRecordingThatCannotOpenItsFileReportsAnError() {
        final int[] errors = new int[1];
        IRecordListener listener = new IRecordListener() {
            @Override public void onAmpChanged(int i) { }
            @Override public void onBuffer(byte[] bytes) { }
            @Override public void onCompletion() { }
            @Override public void onElapseChanged(int i) { }
            @Override public void onError() { errors[0]++; }
            @Override public void onStart(int i) { }
            @Override public void onStop() { }
        };
        String path = new File(folder.getRoot(), "missing/voice.silk").getAbsolutePath();

        RecordEngine.getInstance().doStartRecord(path, new VoiceMsgEngine.ControlParam(), listener, 1,
                VoiceParameter.getDefultInstance());
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, errors[0]);
        assertEquals(MediaRecorder.State.STOPPED, RecordEngine.getInstance().getState());
    }
}
