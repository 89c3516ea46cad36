package com.tencent.pb.emoji.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Emoji downloads queued one after another, as a chat with a fileId emoji and a url emoji queues
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiFileWorkerTest {

    @Test
    public void eachQueuedDownloadKeepsItsOwnWay() throws Exception {
        List<String> downloads = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(2);
        EmojiFileWorker worker = new EmojiFileWorker(null) {
            @Override
            protected byte[] processDownload(String url, byte[] key, boolean isFileIdMode) {
                downloads.add(url + (isFileIdMode ? " by fileId" : " by url"));
                done.countDown();
                return null;
            }
        };

        worker.setPauseWork(true);
        worker.loadFile(null, "emoji-file-id", new byte[16], (url, path) -> { });
        worker.loadFile("http://example.com/emoji.gif", null, null, (url, path) -> { });
        worker.setPauseWork(false);

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("emoji-file-id by fileId", "http://example.com/emoji.gif by url"), downloads);
    }
}
