package com.tencent.wework.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** The charset of a text file is told from its bytes. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aLongUtf8FileIsUtf8EvenWhenTheSampleEndsInsideACharacter() throws IOException {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 64 * 1024 - 1; i++) {
            text.append('a');
        }
        text.append("中文");
        File file = folder.newFile("notes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        }

        assertEquals("UTF-8", FileUtil.getFilecharset(file.getAbsolutePath()));
    }
}
