/*
 * Another "startVPN" JS API handler, this one built on a different VPN SDK. It saves vpnUrl to the
 * common config, then checks vpnUrl, scheme and URL syntax, and accepts only schemes containing
 * "sfminiconnect". On a background thread it checks whether the VPN for that address is already
 * online, and if so answers success at once. Otherwise it switches to the main thread, gets an
 * OAuth code and passes it to the SDK's startVPN. After the SDK answers, the callback id is stored
 * so that a later "topic_jsapi" event 100 notifies it again.
 */
package com.tencent.wework.common.web;

import android.os.Bundle;
import android.text.TextUtils;

import com.garsadex.minisdk.DTGarsadexConnectManager;
import com.garsadex.minisdk.DTGarsadexStartVpnListener;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;

import java.net.URI;

public class StartVPNForGDZF extends I3rdJsInterface
  implements ITPFEventListener
{
  private static final String TAG = "StartVPNForGDZF";
  /**
   * The id of the callback that onTPFEvent may still answer. While it is empty, events are
   * ignored.
   */
  private String mCallbackID = "";

  public StartVPNForGDZF(JsApiHandler handler)
  {
    super(handler, "startVPN");

    WwUtil.getEventCenter().registerEventListener(this, new String[] { "topic_jsapi" });
  }

  @Override
  public void run(JsApiHandler handler, final String callbackId, Bundle bundle)
  {
    final long startTime = System.currentTimeMillis();
    String scheme = bundle.getString("scheme");
    final String vpnUrl = bundle.getString("vpnUrl");
    // This is saved before any checks, so even an empty or null vpnUrl replaces the stored
    // address.
    ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString("key_jsapi_vpn_address", vpnUrl);

    WwLog.log(4, "StartVPNForGDZF", "StartVPN vpnAddress " + vpnUrl);

    if (TextUtils.isEmpty(vpnUrl)) {
      notifyFail(callbackId, "missing vpnUrl");
      report(this.configAppId, startTime, 1);
      return;
    }

    // A scheme is required here, unlike in StartVPN, because it decides which SDK path is allowed
    // below.
    if (TextUtils.isEmpty(scheme)) {
      notifyFail(callbackId, "missing scheme");
      report(this.configAppId, startTime, 1);
      return;
    }
    try
    {
      if (URI.create(vpnUrl) == null) {
        notifyFail(callbackId, "unsupported vpnUrl");
        report(this.configAppId, startTime, 1);
        return;
      }
    }
    catch (Throwable t) {
      notifyFail(callbackId, "unsupported vpnUrl");
      report(this.configAppId, startTime, 1);
      return;
    }

    if ((scheme != null) && (scheme.contains("sfminiconnect")))
    {
      Threads.runInBackground(new Runnable() {
        @Override
        public void run() {
          // The already-online path answers success directly. It does not call report and does not
          // store the callback id.
          if (DTGarsadexConnectManager.getInstance().isVPNOnline(vpnUrl)) {
            StartVPNForGDZF.this.notifySuccess(callbackId, null);
          }
          else
            Threads.runOnMainThread(new Runnable() {
              @Override
              public void run() {
                // The OAuth request is started from the main thread, after the online check ran in
                // the background.
                OAuthUtil.GetOAuthCode(StartVPNForGDZF.this.api, new ICommonResultWithMessageCallback() {
                  @Override
                  public void onResult(int iRet, final String strInfo) {
                    if ((iRet == 0) && (!TextUtils.isEmpty(strInfo))) {
                      DTGarsadexConnectManager.getInstance().startVPN(WwUtil.APPLICATION_CONTEXT, vpnUrl, strInfo, new DTGarsadexStartVpnListener() {
                        @Override
                        public void onStartVpnCallBack(int errCode, String errMsg) {
                          WwLog.log(4, "StartVPNForGDZF", "onStartVpnCallBack ret " + errCode + ", errMsg " + errMsg);

                          // Success is judged by the SDK's own success enum value, not by a
                          // literal.
                          if (errCode == DTGarsadexConnectManager.ErrCodeEnum.DTSF_SUCCESS.value()) {
                            StartVPNForGDZF.this.notifySuccess(callbackId, null);
                          } else {
                            StartVPNForGDZF.this.notifyFail(callbackId, "vpn app login error ret " + errCode + ", errMsg " + errMsg);
                          }
                          // The id is stored after both success and failure, so a later event 100
                          // notifies the same callback once more.
                          StartVPNForGDZF.this.mCallbackID = callbackId;
                        }
                      });
                    }
                    else {
                      StartVPNForGDZF.this.notifyFail(callbackId, strInfo);
                    }
                    // Reports the OAuth iRet right after asking the SDK to start, without waiting
                    // for its callback.
                    StartVPNForGDZF.this.report(StartVPNForGDZF.this.configAppId, startTime, iRet);
                  }
                });
              }
            });
        }
      });
    }
    else
    {
      notifyFail(callbackId, "unsupported scheme");
      report(this.configAppId, startTime, 1);
    }
  }

  @Override
  public void onTPFEvent(String scope, int event, int notifyId, int param1, Object param2)
  {
    // Ignores events when no callback is pending or when they come from another topic.
    if ((TextUtils.isEmpty(this.mCallbackID)) || (!scope.equals("topic_jsapi"))) {
      return;
    }

    // login result reported back by the VPN app
    if (event == 100) {
      // Success is matched against the SDK enum, and the web view cache is cleared for the top
      // activity before notifying.
      if (notifyId == DTGarsadexConnectManager.ErrCodeEnum.DTSF_SUCCESS.value()) {
        QbSdk.clearAllWebViewCache(WwActivityManager.getInstance().getTopActivity(), false);
        notifySuccess(this.mCallbackID, null);
      } else {
        notifyFail(this.mCallbackID, "vpn app login error " + notifyId);
      }
      // Cleared after any event 100, so each stored id gets at most one event-driven answer.
      this.mCallbackID = "";
    }
  }
}
