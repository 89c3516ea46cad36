/*
 * Builds the shared IfaaBaseInfo from JavaScript params and publishes it in a public static field
 * that checkStatus later reads, so this must run first. ifaaUrl, userID, transID and transType are
 * required; transPayload, authtype and the two titles are optional. getAuthType maps the auth type
 * code to an enum. The prompt titles come from the params when both are given, and otherwise from
 * the system language. Each successful call replaces the previous configuration for every later
 * call.
 */
package com.evtevia.ydmh.lib_jsextfun_etas;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.valmeza.etas.IfaaBaseInfo;
import com.evtevia.ydmh.lib_jsextfun_etas.register.JsExtFuncEtasRegister;
import com.evtevia.ydmh.lib_jsextfun_etas.util.LocalManagerUtil;
import com.tencent.wwl.jsfunext.api.ExtFuncCallback;
import com.tencent.wwl.jsfunext.api.IJsExtFuncApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class JsExtFuncEtasInit implements IJsExtFuncApi {
    private static final String funcName = JsExtFuncEtasRegister.prefix + "Init";
    /**
     * Static and shared across all instances. It is reassigned as soon as the required params
     * pass, before the setters run, so an exception in a setter leaves a partly configured object
     * published.
     */
    public static IfaaBaseInfo ifaaBaseInfo=null;

    /**
     * Holds the last mapped type on this instance: an unrecognised code returns whatever an
     * earlier call on the same instance set, and null on the first call.
     */
    private IfaaBaseInfo.IFAAAuthTypeEnum ifaaAuthType ;

    @NonNull
    @Override
    public String funcName() {
        return funcName;
    }

    @Override
    public void run(@NonNull Context context, @NonNull Map<String, Object> params, @NonNull ExtFuncCallback completionCallback) {
        final Map<String,String> resultMap = new HashMap<>();

        try{
            String ifaaUrl=Objects.toString(params.get("ifaaUrl"), null);
            String userID=Objects.toString(params.get("userID"), null);
            String transID=Objects.toString(params.get("transID"), null);
            String transPayload=Objects.toString(params.get("transPayload"), null);
            String transType=Objects.toString(params.get("transType"), null);
            // Defaults to "" rather than null because switching on a null String throws
            // NullPointerException.
            String authtype = Objects.toString(params.get("authtype"), "");
            String fallbackTitle = Objects.toString(params.get("fallbackTitle"), null);
            String reasonTitle = Objects.toString(params.get("reasonTitle"), null);

            // A missing required param fails with code "-1" and no "msg", and the stored
            // configuration is left untouched.
            if(ifaaUrl==null ||
                    userID==null ||
                    transID==null ||
                    transType==null){

                resultMap.put("result", "失败");
                resultMap.put("code","-1");
                completionCallback.onFail(resultMap);
                return;
            }

            //设置辅助配置
            ifaaBaseInfo=new IfaaBaseInfo(context);
            ifaaBaseInfo.setAuthType(getAuthType(authtype));
            Log.i("etas", "run: authtype="+ifaaBaseInfo.getAuthType());
            ifaaBaseInfo.setTransactionID(transID);
            ifaaBaseInfo.setTransactionPayload(transPayload);
            ifaaBaseInfo.setTransactionType(transType);
            ifaaBaseInfo.setUserID(userID);
            ifaaBaseInfo.setShowPowerByIfaaTv(false);

            // The custom titles apply only when both are present; if just one is given, the
            // language defaults are used.
            if(fallbackTitle!=null&&reasonTitle!=null){
                ifaaBaseInfo.usingDefaultAuthUI(reasonTitle, fallbackTitle);
            }else {
                // A system language outside these three makes no usingDefaultAuthUI call at all.
                LocalManagerUtil.LanguageEnum language=LocalManagerUtil.getSysLanguage();
                if(LocalManagerUtil.LanguageEnum.CN==language){
                    ifaaBaseInfo.usingDefaultAuthUI("EsandDemo认证", "输入密码");
                }else if(LocalManagerUtil.LanguageEnum.FT==language){
                    ifaaBaseInfo.usingDefaultAuthUI("EsandDemo認證", "輸入密碼");
                }else if(LocalManagerUtil.LanguageEnum.EN==language){
                    ifaaBaseInfo.usingDefaultAuthUI("EsandDemo verify", "Enter password");
                }
            }

            // checkStatus reads this URL through getUrl as the server endpoint for registration.
            ifaaBaseInfo.setUrl(ifaaUrl);

            resultMap.put("result", "成功");
            resultMap.put("code","0");
            completionCallback.onSuccess(resultMap);

        } catch (Exception e) {
            resultMap.put("result", "失败");
            resultMap.put("code","-1");
            resultMap.put("msg", e.toString());
            completionCallback.onFail(resultMap);
        }

    }

    /**
     * Maps "1" to fingerprint, "2" to face, "3" to PIN and "4" to gesture, e.g. "2" gives
     * AUTHTYPE_FACE; any other text only logs and returns the field unchanged.
     */
    private IfaaBaseInfo.IFAAAuthTypeEnum getAuthType(String authtype){
        switch (authtype){
            case "1"://指纹
                ifaaAuthType=IfaaBaseInfo.IFAAAuthTypeEnum.AUTHTYPE_FINGERPRINT;
                break;
            case "2"://人脸
                ifaaAuthType=IfaaBaseInfo.IFAAAuthTypeEnum.AUTHTYPE_FACE;
                break;
            case "3"://数字密码
                ifaaAuthType=IfaaBaseInfo.IFAAAuthTypeEnum.AUTHTYPE_PIN;
                break;
            case "4"://手势密码
                ifaaAuthType=IfaaBaseInfo.IFAAAuthTypeEnum.AUTHTYPE_GESTURE;
                break;
            default:Log.i("etas", "getAuthType: default");
                break;
        }
        return ifaaAuthType;
    }
}
