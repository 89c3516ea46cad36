package com.tencent.wework.msg.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import com.tencent.nativecore.NativeCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

/** Cutting a recorded video copies its samples into a new file. */
@RunWith(RobolectricTestRunner.class)
public class VideoEngineTest {

    @Test
    public void aVideoWhoseTrackGivesNoMaxInputSizeIsCopied() throws Exception {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        assertTrue(source.createNewFile());
        MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 16, 16);
        video.setLong(MediaFormat.KEY_DURATION, 1000000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source.getPath()), video, new byte[100]);

        // The cut runs beside the test, so that a cut that never ends fails the test.
        VideoEngine engine = VideoEngine.Companion.getInstance();
        boolean[] cut = new boolean[1];
        Thread cutter = new Thread(() -> {
            try {
                cut[0] = engine.videoCut(source.getPath(), 0L, 0L, null, false);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        cutter.setDaemon(true);
        cutter.start();
        cutter.join(30000);

        assertTrue(cut[0]);
        assertEquals(100, new File(engine.getSaveVideoPath()).length());
    }
}
