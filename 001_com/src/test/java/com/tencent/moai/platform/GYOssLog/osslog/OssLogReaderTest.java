package com.tencent.moai.platform.GYOssLog.osslog;

import static org.junit.Assert.assertEquals;

import com.tencent.moai.platform.GYOssLog.Logger;
import com.tencent.moai.platform.GYOssLog.LoggerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reading the hourly oss log file of the current hour, as OssLog's report does. */
public class OssLogReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void quietLogger() {
        LoggerAdapter.setLogger(new Logger() {
            @Override
            public void log(int level, String tag, String msg) {
            }

            @Override
            public void logError(String msg) {
            }

            @Override
            public void logInfo(String msg) {
            }
        });
    }

    @After
    public void defaultLogger() {
        LoggerAdapter.setLogger(null);
    }

    private void append(String text) throws IOException {
        File file = new File(folder.getRoot(), new OssLogRoller(0).getLogFileName());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(text);
        }
    }

    /** The saved break point lies after the blank lines read, so the next read starts at new records. */
    @Test
    public void blankLinesCountTowardTheSavedReadPosition() throws IOException {
        append("a\n\n\nbbb\n");
        OssLogReader reader = new OssLogReader(folder.getRoot().getPath());
        List<String> lines = new ArrayList<>();
        assertEquals(0, reader.read(lines));
        assertEquals(Arrays.asList("a", "bbb"), lines);
        assertEquals(0, reader.saveBreakPoint());

        append("c\n");
        assertEquals(0, reader.read(lines));
        assertEquals(Arrays.asList("c"), lines);
    }

    /** More than ten blank lines before the first record still give that record. */
    @Test
    public void manyBlankLinesBeforeTheFirstRecordAreSkipped() throws IOException {
        append("\n\n\n\n\n\n\n\n\n\n\n\nrecord\n");
        List<String> lines = new ArrayList<>();
        assertEquals(0, new OssLogReader(folder.getRoot().getPath()).read(lines));
        assertEquals(Arrays.asList("record"), lines);
    }
}
