/*
 * Static helpers that classify a LinkMessage by which protobuf extension it carries and fetch that
 * extension. There are also string checks for live-card URLs, approval links and the approval
 * mini-app home page. Every message helper returns false or null for a null message instead of
 * throwing. Several helpers read the new document extension first and fall back to the mail one,
 * so a mail document also counts as the new kind.
 */
package com.tencent.wework.msg.model;

import android.text.TextUtils;

import com.tencent.android.support.util.StringUtil;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class LinkMessageUtil {

  public static boolean isTcnt2DocumentMessage(WwRichmessage.LinkMessage msg) {
    if (msg == null) return false;
    // Checks the new document extension and then the mail one, so a message carrying only the mail
    // extension still returns true.
    WwRichmessage.TcntDocumentMessage tcntDocumentMessage = msg.getExtension(WwRichmessage.nEWTCNTDOCUMENTMESSAGE);
    if (tcntDocumentMessage == null) tcntDocumentMessage = msg.getExtension(WwRichmessage.mAILTCNTDOCUMENTMESSAGE);
    return tcntDocumentMessage != null;
  }


  public static boolean isTcnt2DocumentDiscussMessage(WwRichmessage.LinkMessage msg) {
    if (msg == null) return false;
    WwRichmessage.TcntDocumentMessage tcntDocumentMessage = msg.getExtension(WwRichmessage.nEWTCNTDOCUMENTMESSAGE);
    if (tcntDocumentMessage == null) tcntDocumentMessage = msg.getExtension(WwRichmessage.mAILTCNTDOCUMENTMESSAGE);
    // A discussion is a document extension with a non-empty mainid; an empty or missing mainid
    // means an ordinary document.
    return tcntDocumentMessage != null && tcntDocumentMessage.mainid != null && tcntDocumentMessage.mainid.length > 0;
  }

  public static WwRichmessage.TcntDocumentMessage getTcnt2DocumentMessage(WwRichmessage.LinkMessage msg) {
    if (msg == null) return null;
    WwRichmessage.TcntDocumentMessage tcntDocumentMessage = msg.getExtension(WwRichmessage.nEWTCNTDOCUMENTMESSAGE);
    if (tcntDocumentMessage == null) tcntDocumentMessage = msg.getExtension(WwRichmessage.mAILTCNTDOCUMENTMESSAGE);
    return tcntDocumentMessage;
  }

  public static boolean isMailDocumentDiscussMessage(WwRichmessage.LinkMessage msg) {
    if (msg == null) return false;
    // Unlike isTcnt2DocumentDiscussMessage, this checks only the mail extension.
    WwRichmessage.TcntDocumentMessage tcntDocumentMessage = msg.getExtension(WwRichmessage.mAILTCNTDOCUMENTMESSAGE);
    return tcntDocumentMessage != null && tcntDocumentMessage.mainid != null && tcntDocumentMessage.mainid.length > 0;
  }

  public static boolean isTcntDocumentMessage(WwRichmessage.LinkMessage msg) {
    if (msg == null) return false;
    WwRichmessage.TcntDocumentMessage tcntDocumentMessage = msg.getExtension(WwRichmessage.tCNTDOCUMENTMESSAGE);
    return tcntDocumentMessage != null;
  }

  public static boolean isMailDocumentMessage(WwRichmessage.LinkMessage msg) {
    if (msg == null) return false;
    WwRichmessage.TcntDocumentMessage tcntDocumentMessage = msg.getExtension(WwRichmessage.mAILTCNTDOCUMENTMESSAGE);
    return tcntDocumentMessage != null;
  }


  public static WwRichmessage.TcntDocumentMessage getMailDocumentMessage(WwRichmessage.LinkMessage msg) {
    if (msg == null) return null;
    return  msg.getExtension(WwRichmessage.mAILTCNTDOCUMENTMESSAGE);
  }

  public static WwRichmessage.TcntDocumentMessage getTcntDocumentMessage(WwRichmessage.LinkMessage msg) {
    if (msg == null) return null;
    // Falls back to the mail extension, so this can return non-null even when
    // isTcntDocumentMessage is false.
    WwRichmessage.TcntDocumentMessage tcntDocumentMessage = msg.getExtension(WwRichmessage.tCNTDOCUMENTMESSAGE);
    if (tcntDocumentMessage == null) tcntDocumentMessage = msg.getExtension(WwRichmessage.mAILTCNTDOCUMENTMESSAGE);
    return tcntDocumentMessage;
  }

  public static final String appid_OA = "APPROVAL_MINI_APP_ID";

  public static boolean isAppBrandSubType(WwRichmessage.LinkMessage m) {
    if (m == null) {
      return false;
    }
    WwRichmessage.WeAppMessage weAppMessage = m.getExtension(WwRichmessage.wEAPPMESSAGE);
    if (weAppMessage == null) {
      return false;
    } else {

      // A WeApp extension counts only if appid or username has text after trimming; an extension
      // with both blank is treated as an ordinary link.
      return !TextUtil.isNullOrEmptyWithTrim(weAppMessage.appid)
          || ! TextUtil.isNullOrEmptyWithTrim(weAppMessage.username);
    }
  }

  public static WwRichmessage.WeAppMessage getWeAppMessage(WwRichmessage.LinkMessage m) {
    if (m == null) {
      return null;
    }
    WwRichmessage.WeAppMessage weAppMessage = m.getExtension(WwRichmessage.wEAPPMESSAGE);
    return weAppMessage;
  }

  public static boolean isLiveCardUrl(String url) {
    // Only two fixed URL prefixes match, and the comparison is case-sensitive.
    return StringUtil.toString(url).startsWith("https://work.weixin.qq.com/wework_admin/liveroom/v2/play")
            || StringUtil.toString(url).startsWith("https://open.work.weixin.qq.com/live_subscribe");
  }

  // 判断审批链接
  public static boolean isApprovalLink(String url) {
    try {
      // Lower-casing makes the match case-insensitive, and a null url throws here, which the catch
      // turns into false.
      String domain = url.toLowerCase();
      // Router paths are excluded before the pattern check, even if they would otherwise match it.
      if (domain.contains("/wework_admin/shenpi_openapi_router")) {
        return false;
      }
      // The pattern must match the whole string: http or https, one of two fixed hosts, then an
      // admin path starting with approval_ or shenpi_.
      return domain.matches("((http)|(https))(://)(((apptest\\.wework)|(app\\.work\\.weixin))(\\.qq\\.com/wework_admin/)(approval_|shenpi_).*)");
    } catch (Exception e) {
    }
    return false;
  }

  // 判断审批小程序
  public static boolean isApprovalMinApp(String appid) {
    return appid != null && appid.equals(appid_OA);
  }

  public static boolean isHomePage(String appId, String path) {
    // An empty or null path counts as the home page for any app. Otherwise only the approval
    // mini-app is checked, and other apps return false.
    if (TextUtils.isEmpty(path)) {
      return true;
    }
    if (isApprovalMinApp(appId)) {
      return path.startsWith("pages/home/home");
    }
    return false;
  }




}
