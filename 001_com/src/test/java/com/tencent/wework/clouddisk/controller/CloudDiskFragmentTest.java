package com.tencent.wework.clouddisk.controller;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.clouddisk.model.CloudDiskFile;
import com.tencent.wework.clouddisk.proto.CloudDiskProto;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Behind sign-in, an upload that starts and moves on in the shown folder before its row is listed
 * leaves the folder open.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskFragmentTest {

    @Test
    public void anUploadWithoutARowYetLeavesTheFolderOpen() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        CloudDiskProto.CloudObjectEntry folder = new CloudDiskProto.CloudObjectEntry();
        folder.objectid = "folder";
        CloudDiskFragment fragment = CloudDiskFragment.create(CloudDiskFile.from(folder), 0);
        CloudDiskFragmentActivity activity = Robolectric.buildActivity(CloudDiskFragmentActivity.class,
                CloudDiskFragmentActivity.obtainIntent()).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        CloudDiskProto.CloudObjectEntry upload = new CloudDiskProto.CloudObjectEntry();
        upload.objectid = "upload";
        upload.parentobjectid = "folder";
        fragment.onLoadStart(upload, 2048L, true);
        fragment.onLoadProgress("upload", "folder", 0.5F, 1024L, 2048L, true);

        assertFalse(activity.isFinishing());
    }
}
