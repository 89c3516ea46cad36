/*
 * Asks OpenApiEngine for an OAuth code for the host of the page the handler's webview is showing,
 * using the handler's third-party web app id, and reports through the given callback.
 */
package com.tencent.wework.common.web;

import android.net.Uri;
import android.util.Log;

import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;

public class OAuthUtil
{
  private static final String TAG = "OAuthUtil";

  public static void GetOAuthCode(JsApiHandler jah, final ICommonResultWithMessageCallback callback)
  {
    try
    {
      Uri uri = Uri.parse(jah.getWebview().getUrl());
      String valueUrl = "";

      // host, with the port when the page URL has one
      if (uri.getPort() > 0) {
        valueUrl = uri.getHost() + ":" + uri.getPort();
      } else {
        valueUrl = uri.getHost();
      }

      OpenApiEngine.GetOAuthCode(jah.getThirdWebAppid(), valueUrl, callback);
    } catch (Exception e) {
      Log.w("OAuthUtil", "GetOAuthCode", e);
      // Any exception while reading the URL or making the request is logged, and the callback gets
      // result 1 with null info instead of the error propagating.
      if (callback != null)
        callback.onResult(1, null);
    }
  }
}
