package com.tencent.wework.common.web.zipApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.nativecore.weworklocal.logic.ShadowProfile;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.weworklocal.foundation.logic.Profile;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Unpacking an offline app's downloaded archive into its directory. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ZipAppManagerTest.ProfileInTempFolder.class)
public class ZipAppManagerTest {

    @After
    public void removeTheFolder() throws Exception {
        Files.walk(ProfileInTempFolder.FOLDER.toPath()).sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
    }

    @Test
    public void anUpdateKeepsTheSavedStorageAndReplacesTheOldFiles() throws Exception {
        AppItemData item = new AppItemData(0, "app", 1000001, 0);
        File dir = new File(ZipAppManager.INSTANCE.getZipAppPath("1000001"));
        File saved = new File(dir, ZipAppManager.ZIPAPP_RES_STORAGE + "/data.json");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        File old = new File(dir, "old.js");
        Files.write(old.toPath(), "old".getBytes(StandardCharsets.UTF_8));

        assertTrue(ZipAppManager.INSTANCE.unzipAndCheckOfflineApp(item, zip(dir.getPath() + ".zip", "index.html")));

        assertTrue(new File(dir, "index.html").exists());
        assertFalse(old.exists());
        assertEquals("{}", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void anArchiveThatNeitherCharsetReadsIsAFailedUnpack() throws Exception {
        AppItemData item = new AppItemData(0, "app", 1000002, 0);
        String path = ZipAppManager.INSTANCE.getZipAppPath("1000002") + ".zip";
        new File(path).getParentFile().mkdirs();

        assertFalse(ZipAppManager.INSTANCE.unzipAndCheckOfflineApp(item, zip(path, "\u00ffindex.html")));
    }

    /** An archive holding one page under the given name, written as ISO-8859-1 bytes. */
    private static String zip(String path, String name) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(path), StandardCharsets.ISO_8859_1)) {
            out.putNextEntry(new ZipEntry(name));
            out.write("<html>app page</html>".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return path;
    }

    /** The profile's folder, which the offline apps' folder is under, is a fresh temporary one. */
    @Implements(Profile.class)
    public static class ProfileInTempFolder extends ShadowProfile {
        private static final File FOLDER = temporaryFolder();

        private static File temporaryFolder() {
            try {
                return Files.createTempDirectory("profile").toFile();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        @Implementation
        protected String nativePath(long nativeHandle) {
            return FOLDER.getPath();
        }
    }
}
