/*
 * Receives payment results from the WeChat client. onCreate builds its own IWXAPI with
 * Constants.APP_ID and hands it the launch intent, finishing at once if that throws. onResp
 * forwards only responses whose class is exactly PayResp to WXSDKEngine and finishes in every
 * case. Incoming requests are ignored.
 */
package com.veltevio.wxwork.wxapi;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.Log;

public class WXPayEntryActivity extends SuperActivity implements IWXAPIEventHandler {
		
	private final String TAG = "WXPayEntryActivity";
	
    private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
		try {
			api.handleIntent(getIntent(), this);
		} catch (Throwable e) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "WXPayEntryActivity:onResp type: ", resp.getType(), " resp.errCode: ", resp.errCode);
		// Uses exact class equality, so other response types and PayResp subclasses are only
		// logged before the activity finishes.
		if (resp.getClass() == PayResp.class){
			WXSDKEngine.getSingleInstance().onResp(resp);
		}
		finish();
	}
}
