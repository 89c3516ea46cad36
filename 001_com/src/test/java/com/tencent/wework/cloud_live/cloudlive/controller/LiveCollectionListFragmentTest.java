package com.tencent.wework.cloud_live.cloudlive.controller;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.tencent.mm.plugin.appbrand.jsapi.extension.share.ShareAppMessageParcel;
import com.tencent.nativecore.NativeCore;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.cloud_live.cloudlive.model.CloudLiveChooseWeChatAppLinkData;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The live's list of mini program links, as the sales chooser fills it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCollectionListFragmentTest {
    private GroupliveCgi.LivingSalesInfoInfo saved;

    @Test
    public void aChosenLinkKeepsItsMiniProgramsAppId() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        GroupliveCgi.LivingSalesInfoInfo info = new GroupliveCgi.LivingSalesInfoInfo();
        info.infoType = 2;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveCollectionListActivity.class)
                .putExtra("sales_info", GroupliveCgi.LivingSalesInfoInfo.toByteArray(info));
        LiveCollectionListActivity list = Robolectric.buildActivity(LiveCollectionListActivity.class, intent).setup().get();
        CloudLiveChooseWeChatAppLinkData link = new CloudLiveChooseWeChatAppLinkData();
        link.parcel = new ShareAppMessageParcel();
        link.parcel.appId = "wx1";
        link.linkUrl = "pages/a";
        ITPFEventListener onSaved = (topic, code, arg1, arg2, obj) -> saved = (GroupliveCgi.LivingSalesInfoInfo) obj;
        WwUtil.getEventCenter().registerEventListener(onSaved, new String[]{"event_topic_update_salesinfo"});

        WwUtil.getEventCenter().dispatchEvent("event_topic_created_wxapp", 0, 0, 0, Collections.singletonList(link));
        list.finish();

        assertEquals("wx1", new String(saved.salesItemInfo[0].wxaInfo.appid, StandardCharsets.UTF_8));
    }
}
