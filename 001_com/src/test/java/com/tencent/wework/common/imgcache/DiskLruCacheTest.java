package com.tencent.wework.common.imgcache;

import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DiskLruCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A journal whose clean line carries a length that is no number starts the cache empty. */
    @Test
    public void aJournalWithABadLengthOpensEmpty() throws Exception {
        File dir = folder.newFolder("cache");
        try (FileWriter journal = new FileWriter(new File(dir, "journal"))) {
            journal.write("wework.DiskLruCache\n1\n1\n1\n\nCLEAN photo abc\n");
        }

        DiskLruCache cache = DiskLruCache.open(dir, 1, 1, 1024 * 1024);
        assertNull(cache.get("photo"));
        cache.close();
    }
}
