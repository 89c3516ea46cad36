package com.tencent.wework.common.web.zipApp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.multiWindows.MultiWindows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.nio.file.Files;

/** The debug list opens the zip apps found in the app's external "zipapp" folder. */
@RunWith(RobolectricTestRunner.class)
public class ZipAppDebugTest {

    @Test
    public void anAppWithoutAnAgentIdOpensItsOwnIndexPage() throws Exception {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        ShadowChoreographer.setPaused(true);
        String id = String.valueOf(Math.abs("Demo".hashCode()));
        File dir = new File(WwUtil.APPLICATION_CONTEXT.getExternalFilesDir(null), "zipapp/" + id);
        dir.mkdirs();
        Files.write(new File(dir, "zipAppConfig.json").toPath(), "{\"appName\":\"Demo\"}".getBytes(UTF_8));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        ZipAppDebug.INSTANCE.getZipAppDebugItemList().get(0).onClick(activity);

        MultiWindows.WindowExtra window = shadowOf(activity).getNextStartedActivity()
                .getParcelableExtra(MultiWindows.WindowExtra.key);
        assertEquals("file://" + new File(dir, "index.html").getPath(), window.getUrl());
    }
}
