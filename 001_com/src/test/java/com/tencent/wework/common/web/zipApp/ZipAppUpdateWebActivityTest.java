package com.tencent.wework.common.web.zipApp;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.web.multiWindows.MultiWindows;
import com.tencent.wework.setting.model.AppItemData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** The update screen waits for its own app's download before it opens the app. */
@RunWith(RobolectricTestRunner.class)
public class ZipAppUpdateWebActivityTest {

    @Test
    public void anotherAppsFinishedDownloadLeavesTheScreenOpen() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        ShadowChoreographer.setPaused(true);
        AppItemData item = new AppItemData(0, "app", 1000001, 0);
        item.offlineAppFileid = "file-1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZipAppUpdateWebActivity.class)
                .putExtra(MultiWindows.EXTRA_ITEM, item)
                .putExtra(MultiWindows.WindowExtra.key, new MultiWindows.WindowExtra("1000001", "", "false"));
        ZipAppUpdateWebActivity activity = Robolectric.buildActivity(ZipAppUpdateWebActivity.class, intent).setup().get();

        ZipAppManager.INSTANCE.callbackDownloadEvent(ZipAppManager.EVENT_MSGCODE_DOWNLOAD_COMPLETED, "file-2", 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
    }
}
