package com.veltevio.wxwork.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.luggage.opensdk.OpenSDKApiClientEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;

public class WXEntryActivity extends OpenSDKApiClientEntryActivity implements ILoginActivity, IWXAPIEventHandler {
    private static final String TAG = "wxEntry";

    public static final int REQ_FLAG_NULL = -1;
    public static final int REQ_FLAG_SUCC = 0;
    public static final int REQ_FLAG_FAIL = 1;
    public static final int REQ_FLAG_WAIT = -2;

    /**
     * onResp changes this only while it holds REQ_FLAG_WAIT, so a result is recorded only after
     * another caller has set WAIT. It is then SUCC for errCode 0 and FAIL for anything else.
     */
    public static int isSuccessFlag = REQ_FLAG_NULL;

    private Bundle mBundle = null;

    private IWXAPI api = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If reading the extras throws, the error is swallowed and mBundle keeps its previous
        // value, which is null on first creation.
        try{
            mBundle = getIntent().getExtras();
        } catch (Exception e){
        }
        WXSDKEngine.getSingleInstance().api.handleIntent(getIntent(), this);
        // The registered callbacks run after the SDK dispatch, and only here in onCreate, not in
        // onNewIntent.
        handleIntent(getIntent());
    }

    public boolean isLoginActivity() {
        return true;
    }

    /**
     * Runs each registered callback in registration order. The first one that throws the interrupt
     * exception stops the rest.
     */
    private void handleIntent(Intent intent) {
        // 依次交给已注册的回调处理新Intent
        if (WXEntryActivityCallback.Factory.onNewIntent(this, intent)) {
            // 如果已经被回调设为中断则直接return
            return ;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try{
            mBundle = intent.getExtras();
        } catch (Exception e){
        }
        // Replaces the stored intent so that later getIntent calls return this newest intent and
        // not the one the activity was created with.
        setIntent(intent);
        WXSDKEngine.getSingleInstance().api.handleIntent(intent, this);
    }

    // /* 微信客户端向第三方应用发送请求时的回调函数。 */
    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            default:
                break;
        }
        // 以 wxwork:// 开头的消息扩展信息作为链接在本应用内打开
        try {
            // Only ShowMessageFromWX requests act. A null message or messageExt throws here and
            // the outer catch swallows it, so nothing opens.
            if (baseReq instanceof ShowMessageFromWX.Req) {
                final ShowMessageFromWX.Req req = (ShowMessageFromWX.Req) baseReq;
                WXMediaMessage message = req.message;
                Log.w("wxEntry", "onReq:", message.messageExt);
                if (message.messageExt.startsWith("wxwork://")) {
                    ThreadUtils.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Uri uri = Uri.parse(message.messageExt);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setPackage(getPackageName());
                                WwUtil.startActivitySafely(WwUtil.APPLICATION_CONTEXT, intent);
                            } catch (Throwable e) {
                            }
                        }
                    });
                }
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.w("wxEntry", "onResp ");
        Log.w("wxEntry", "onResp ", baseResp.transaction, baseResp.errCode, baseResp.errStr, baseResp.getType());
        // 从小程序返回，有可能是任意情况
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            final WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
            String extraData =launchMiniProgramResp.extMsg; //对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性
            WXSDKEngine.getSingleInstance().onWxLaunchApp(extraData);
        } else {
            WXSDKEngine.TransactionType transactionType = WXSDKEngine.getSingleInstance().getTransactionType(baseResp);
            if (transactionType == WXSDKEngine.TransactionType.Auth || transactionType == WXSDKEngine.TransactionType.AuthAgain) {
                doWhenAuthResp(baseResp, transactionType);
            } else if (baseResp.getClass().equals(PayResp.class)) {
                WXSDKEngine.getSingleInstance().onWxPayResp((PayResp)baseResp);
            } else {
                if (isSuccessFlag == REQ_FLAG_WAIT) {
                    if (baseResp.errCode == 0) {
                        isSuccessFlag = REQ_FLAG_SUCC;
                    } else {
                        isSuccessFlag = REQ_FLAG_FAIL;
                    }
                }
            }
        }
        // Finishes after every response type so that the entry activity does not stay on the back
        // stack.
        finish();
    }


    /**
     * Maps auth errCodes. ERR_OK passes the auth code to onWxAuthOK, and a user cancel calls
     * onWxAuthFail(true). Any other code shows a toast and then calls onWxAuthFail(false). A
     * response that is not SendAuth.Resp fails at once without a toast.
     */
    private void doWhenAuthResp(BaseResp resp, WXSDKEngine.TransactionType transactionType) {
        if (! (resp instanceof SendAuth.Resp)) {
            WXSDKEngine.getSingleInstance().onWxAuthFail(false);
            return;
        }
        SendAuth.Resp authResp = (SendAuth.Resp) resp;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                WXSDKEngine.getSingleInstance().onWxAuthOK(authResp.code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                WXSDKEngine.getSingleInstance().onWxAuthFail(true);
                break;
            default:
                ToastUtil.showToast(R.string.login_tips_wx_auth_fail, 3);
                WXSDKEngine.getSingleInstance().onWxAuthFail(false);
                break;
        }
    }

    public boolean isOrientationUser() {
        return true;
    }

    public boolean isFullScreen() {
        return true;
    }
}
