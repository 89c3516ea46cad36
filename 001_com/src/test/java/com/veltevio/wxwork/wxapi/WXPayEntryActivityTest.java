package com.veltevio.wxwork.wxapi;

import static org.junit.Assert.assertEquals;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.utils.ConfigFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A payment sent to WeChat: WeChat's answer, through the pay entry screen, reaches the request's callback. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Before
    public void weChatInstalled() {
        ConfigFactory.setConfirmRootPermission(true);
        WXSDKEngine.sIsWXDebugInstalled = true;
    }

    @After
    public void weChatAsFound() {
        WXSDKEngine.sIsWXDebugInstalled = null;
    }

    @Test
    public void thePaymentsAnswerReachesItsCallback() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        List<String> answers = new ArrayList<>();
        PayReq pay = new PayReq();
        pay.prepayId = "prepay-1";
        WXSDKEngine.getSingleInstance().sendReq(pay, (errCode, result) -> answers.add(errCode + ":" + result));

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.transaction = pay.transaction;
        resp.prepayId = pay.prepayId;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);

        assertEquals(List.of("0:prepay-1"), answers);
    }
}
