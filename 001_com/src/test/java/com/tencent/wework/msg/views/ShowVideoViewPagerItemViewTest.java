package com.tencent.wework.msg.views;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.msg.controller.ShowImageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A video the user sent from the phone, played in the viewer, stays on the phone when it fails to
 * play three times in a row.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowVideoViewPagerItemViewTest {

    private Activity activity;

    @Before
    public void signIn() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        activity = Robolectric.buildActivity(WwMainActivity.class).setup().get();
    }

    @Test
    public void theSendersOwnVideoIsKeptAfterThreeFailedPlays() throws Exception {
        File video = new File(activity.getFilesDir(), "holiday.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[] {0, 0, 0, 24});
        }
        ShowImageFragment.ImageData data = new ShowImageFragment.ImageData();
        data.mImagePath = video.getPath();
        data.mVideoPath = video.getPath();
        data.mFileId = "video-file-1";
        data.isVideo = true;
        ShowVideoViewPagerItemView page = new ShowVideoViewPagerItemView(activity);
        page.setVideoInfo(data);

        for (int i = 0; i < 3; i++) {
            page.videoPlayerStandard.onError(1, 0);
        }

        assertTrue(video.exists());
    }
}
