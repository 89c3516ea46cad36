package com.tencent.wework.multitalk.util;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.multitalk.data.VoipUIConf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A call's grid measurement, read back and changed, is kept in its file for the next call.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipUtilTest {

    @Test
    public void aConfigChangedAfterItWasReadIsWritten() {
        VoipUIConf conf = new VoipUIConf();
        conf.voipGridLayoutMeasuredWidth = 720;
        VoipUtil.setVoipUIConf(conf);

        VoipUIConf read = VoipUtil.getVoipUIConf();
        read.voipGridLayoutMeasuredWidth = 1080;
        VoipUtil.setVoipUIConf(read);

        VoipUIConf saved = JSON.parseObject(FileUtil.readFile(VoipUtil.VOIP_UI_CONF_PATH), VoipUIConf.class);
        assertEquals(1080, saved.voipGridLayoutMeasuredWidth);
    }
}
