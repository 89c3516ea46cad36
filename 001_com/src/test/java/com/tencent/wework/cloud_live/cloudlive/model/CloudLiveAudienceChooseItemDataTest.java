package com.tencent.wework.cloud_live.cloudlive.model;

import static org.junit.Assert.assertEquals;

import com.tencent.wework.foundation.model.pb.GroupliveCgi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A watcher in the audience choose list whose profile is absent.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudLiveAudienceChooseItemDataTest {

    @Test
    public void aWatcherWithoutProfileHasNoAvatarAndNoName() {
        CloudLiveAudienceChooseItemData item = new CloudLiveAudienceChooseItemData(new GroupliveCgi.Watcher());

        assertEquals(0, item.getImagePhotoList().size());
        assertEquals("", item.getMainContent().toString());
    }
}
