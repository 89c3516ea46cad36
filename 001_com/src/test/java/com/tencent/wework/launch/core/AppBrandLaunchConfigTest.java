package com.tencent.wework.launch.core;

import static org.junit.Assert.assertFalse;

import com.google.protobuf.nano.MessageNano;
import com.tencent.pb.collectionfile.model.GetConfig;
import com.tencent.wework.common.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mini programs' launch settings come from the server's entry for this version of the app. */
@RunWith(RobolectricTestRunner.class)
public class AppBrandLaunchConfigTest {

    @Test
    public void theServersEntryForThisVersionIsChosen() {
        GetConfig.ConfItem item = new GetConfig.ConfItem();
        item.fieldName = 3;
        item.fieldValue = "[{\"version\":\"2.6\",\"preload\":false}]".getBytes();
        GetConfig.SCGetConfigRsp saved = new GetConfig.SCGetConfigRsp();
        saved.seq = 1;
        saved.item = new GetConfig.ConfItem[] {item};
        FileUtil.writePhoneFile("config.dat", MessageNano.toByteArray(saved));

        AppBrandLaunchConfig.load(false);

        assertFalse(AppBrandLaunchConfig.isPreloadEnabled());
    }
}
