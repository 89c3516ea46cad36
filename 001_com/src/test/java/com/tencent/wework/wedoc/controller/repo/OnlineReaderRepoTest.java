package com.tencent.wework.wedoc.controller.repo;

import static org.junit.Assert.assertEquals;

import com.tencent.wework.wedoc.model.WeDocViewer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The page's list of who reads a document now: an entry without a type is a colleague. */
@RunWith(RobolectricTestRunner.class)
public class OnlineReaderRepoTest {

    @Test
    public void aReaderWithoutATypeIsAColleague() {
        List<WeDocViewer> readers = OnlineReaderRepo.INSTANCE.parseOnlineReaders(
                "\"[{\\\"show_name\\\":\\\"Bob\\\",\\\"iconurl\\\":\\\"\\\",\\\"vid\\\":\\\"3003\\\",\\\"corpid_num\\\":\\\"2002\\\"}]\"");

        assertEquals(1, readers.size());
        assertEquals("3003", readers.get(0).getVid());
        assertEquals("Bob", readers.get(0).getShow_name());
        assertEquals("VID_TYPE_WEWORK", readers.get(0).getType());
    }
}
