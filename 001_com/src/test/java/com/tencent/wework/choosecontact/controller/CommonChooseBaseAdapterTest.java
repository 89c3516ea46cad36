package com.tencent.wework.choosecontact.controller;

import static org.junit.Assert.assertEquals;

import com.tencent.wework.cloud_live.cloudlive.model.CloudLiveAudienceChooseItemData;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The chooser list adapter refreshed with the list it handed out.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonChooseBaseAdapterTest {

    @Test
    public void refreshingWithItsOwnListKeepsTheItems() {
        CommonChooseListAdapter adapter = new CommonChooseListAdapter(RuntimeEnvironment.getApplication());
        List<CloudLiveAudienceChooseItemData> items = new ArrayList<>();
        items.add(new CloudLiveAudienceChooseItemData(new GroupliveCgi.Watcher()));
        items.add(new CloudLiveAudienceChooseItemData(new GroupliveCgi.Watcher()));
        adapter.updateData(items);

        adapter.updateData(adapter.getDataList());

        assertEquals(2, adapter.getCount());
    }
}
