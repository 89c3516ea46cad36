/*
 * Handles the "startVPN" JS API. It checks the vpnUrl argument, gets an OAuth code for the page,
 * then asks the VPN SDK on a background thread to start with that code. Some SDK results answer
 * the JS callback at once. Others store the callback id in mCallbackID so that a later
 * "topic_jsapi" event 100 can answer it. The object registers itself for that topic when
 * constructed. Each request is reported with the app id, start time and a result code.
 */
package com.tencent.wework.common.web;

import android.os.Bundle;
import android.text.TextUtils;

import com.garsadex.newminisdk.MiniSDKManager;
import com.garsadex.newminisdk.SFVpnAuthBuilder;
import com.garsadex.newminisdk.interfaces.SFVpnResultCallBack;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;

import java.net.URI;

public class StartVPN extends I3rdJsInterface
  implements ITPFEventListener
{
  private static final String TAG = "StartVPN";
  /**
   * The id of a callback waiting for an event-driven answer. While it is empty, onTPFEvent ignores
   * every event.
   */
  private String mCallbackID = "";
  private static final int DTSF_SUCCESS = 0;
  private static final int DTSF_STARTING = -1;
  private static final int DTSF_NOT_INSTALL = 2;

  public StartVPN(JsApiHandler handler)
  {
    super(handler, "startVPN");

    WwUtil.getEventCenter().registerEventListener(this, new String[] { "topic_jsapi" });
  }

  @Override
  public void run(JsApiHandler handler, final String callbackId, Bundle bundle)
  {
    final long startTime = System.currentTimeMillis();
    final String vpnUrl = bundle.getString("vpnUrl");

    // An empty or null vpnUrl fails at once and is reported with code 1.
    if (TextUtils.isEmpty(vpnUrl)) {
      notifyFail(callbackId, "missing vpnUrl");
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
      // URI.create throws on malformed syntax, and that case ends here with the same message and
      // report code 1 as above.
      notifyFail(callbackId, "unsupported vpnUrl");
      report(this.configAppId, startTime, 1);
      return;
    }

    WwLog.i("StartVPN", "real start");
    OAuthUtil.GetOAuthCode(this.api, new ICommonResultWithMessageCallback()
    {
      @Override
      public void onResult(final int iRet, final String strInfo)
      {
        // On success the OAuth code is logged as a placeholder, so it never reaches the log;
        // failure info is logged as received.
        WwLog.i("StartVPN", "GetOAuthCode onResult", iRet, iRet == 0 ? "<hidden>" : strInfo);

        if ((iRet == 0) && (!TextUtils.isEmpty(strInfo))) {
          // Gives the SDK the VPN address, a return scheme made of the app's custom scheme plus
          // "://jsapi/vpn_result?", a fixed auth type, and the OAuth code as auth info.
          final SFVpnAuthBuilder builder = new SFVpnAuthBuilder.Builder().vpnAddress(vpnUrl).sourceScheme(WwUtil.getCustomScheme() + "://jsapi/vpn_result?").authType("AUTH_ZW_WX").authInfo(strInfo).build();
          // The SDK call runs on a background thread, so this callback returns without waiting for
          // it.
          Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
              WwLog.i("StartVPN", "background vpn sdk logic start");
              MiniSDKManager.getInstance().startVPN(WwUtil.APPLICATION_CONTEXT, builder, new SFVpnResultCallBack()
              {
                @Override
                public void response(int result, String message, String info)
                {
                  WwLog.i("StartVPN", "vpn sdk callback");
                  // Result 0 answers success at once and also stores the id, so a later event 100
                  // notifies this same callback again.
                  if (result == 0) {
                    StartVPN.this.notifySuccess(callbackId, null);
                    StartVPN.this.mCallbackID = callbackId;
                  } else if (result != -1)
                  {
                    // Code 2 gets the not-installed message, and every other non-zero,
                    // non-minus-one code gets the login error message.
                    if (result == 2)
                      StartVPN.this.notifyFail(callbackId, "vpn app not installed " + result);
                    else {
                      StartVPN.this.notifyFail(callbackId, "vpn app login error " + result);
                    }
                  } else {
                    // For -1 nothing is sent yet; the stored id waits for event 100 to give the
                    // outcome.
                    StartVPN.this.mCallbackID = callbackId;
                  }
                }
              });
            }
          });
        }
        else
        {
          StartVPN.this.notifyFail(callbackId, strInfo);
        }

        // The report runs as soon as the OAuth result arrives and uses iRet. It therefore records
        // the OAuth outcome, not the later VPN result.
        StartVPN.this.report(StartVPN.this.configAppId, startTime, iRet);
      }
    });
  }

  @Override
  public void onTPFEvent(String scope, int event, int notifyId, int param1, Object param2)
  {
    // Events are skipped when no callback is pending or when they come from another topic.
    if ((TextUtils.isEmpty(this.mCallbackID)) || (!scope.equals("topic_jsapi"))) {
      return;
    }

    // login result reported back by the VPN app
    if (event == 100) {
      // A notifyId of 0 counts as success, and the web view cache is cleared through QbSdk for the
      // top activity before notifying.
      if (notifyId == 0) {
        QbSdk.clearAllWebViewCache(WwActivityManager.getInstance().getTopActivity(), false);
        notifySuccess(this.mCallbackID, null);
      } else {
        notifyFail(this.mCallbackID, "vpn app login error " + notifyId);
      }
      // The id is cleared after any event 100, so a pending request gets at most one answer from
      // events.
      this.mCallbackID = "";
    }
  }
}
