/*
 * Holds the URL prefixes used to recognise what a scanned QR code points to, and getLoginKey pulls
 * the key out of a login code by removing whichever of the six login prefixes it begins with. The
 * nested interfaces add a message code constant and a one-method callback for handling a decoded
 * scan.
 */
package com.tencent.wework.login.api;

public class ScanConstant {

  /**
   * 登录二维码前缀.
   */
  public static final String LOGIN_QR_PREFIX_1 = "http://wx.wework.qq.com/cgi-bin/crtx_auth?key=";

  /**
   * Prefixes 1 to 3 use http on one host and 4 to 6 use https on another; getLoginKey tests them
   * in numeric order, and the first match wins.
   */
  public static final String LOGIN_QR_PREFIX_2 = "http://wx.wework.qq.com/cgi-bin/auth?key=";

  public static final String LOGIN_QR_PREFIX_3 = "http://wx.wework.qq.com/cgi-bin/error?key=";

  public static final String LOGIN_QR_PREFIX_4 =
      "https://wx.work.weixin.qq.com/cgi-bin/crtx_auth?key=";

  public static final String LOGIN_QR_PREFIX_5 =
      "https://wx.work.weixin.qq.com/cgi-bin/auth?key=";

  public static final String LOGIN_QR_PREFIX_6 =
      "https://wx.work.weixin.qq.com/cgi-bin/error?key=";

  public static final String LOGIN_QR_JUMP_WX_SCAN =
      "https://open.weixin.qq.com/connect/confirm";

  public static final String WXAPP_URL_PREFIX = "https://mp.weixin.qq.com/a/~~";

  // 个人微信二维码前缀
  public static final String WEIXIN_PROFILE_QR_PREFIX_1 = "http://weixin.qq.com/r/";

  // 个人微信二维码前缀
  public static final String WEIXIN_PROFILE_QR_PREFIX_2 = "https://weixin.qq.com/r/";

  // 群聊二维码前缀
  public static final String WEIXIN_CHATROOM_QR_PREFIX = "http://weixin.qq.com/g/";
  /**
   * Holds the same value as WEIXIN_CHATROOM_QR_PREFIX.
   */
  public static final String WEIXIN_CHATROOM_QR_PREFIX1 = "http://weixin.qq.com/g/";

  // 员工二维码前缀
  public static final String FRIEND_QR_PREFIX = "https://work.weixin.qq.com/u/";

  // 打印机 任务
  public static final String PRINTER_JOB = "https://open.work.weixin.qq.com/connect/printer?code=";

  // 企业发票 前缀
  public static final String ENTERPRISE_INVOICE_PREFIX =
      "https://mp.weixin.qq.com/intp/invoice/usertitle?action=select_title";

  /** 企业专属客服二维码前缀 * */
  public static final String WEWORK_SERVICE_CONTACT_QR_PREFIX =
      "https://work.weixin.qq.com/ct";

  // 身份认证相关配置
  public static final String IDENTITY_RECOGNITION_HOST_PATH =
      "app.work.weixin.qq.com/wework_admin/telexnumactive";

  // 审批二维码
  public static final String APPROVAL_QR_PREFIX_1 =
      "https://app.work.weixin.qq.com/wework_admin/approval_mdetail";
  /**
   * http form of APPROVAL_QR_PREFIX_1; APPROVAL_QR_PREFIX_4 pairs with APPROVAL_QR_PREFIX_3 the
   * same way.
   */
  public static final String APPROVAL_QR_PREFIX_2 =
      "http://app.work.weixin.qq.com/wework_admin/approval_mdetail";
  // 审批二维码
  public static final String APPROVAL_QR_PREFIX_3 =
      "https://app.work.weixin.qq.com/wework_admin/shenpi_mobile";
  public static final String APPROVAL_QR_PREFIX_4 =
      "http://app.work.weixin.qq.com/wework_admin/shenpi_mobile";

  public static final String WEIXIN_F2F_PAY_QR_PREFIX = "https://wx.tenpay.com/f2f";

  public static final String LISHI_BUY_AND_PAY_PREFIX =
      "http://app.work.weixin.qq.com/wework_admin/hongbao_lishi_pay?param=";
  /**
   * https form of LISHI_BUY_AND_PAY_PREFIX, with the same path and query key.
   */
  public static final String LISHI_BUY_AND_PAY_SECURITY_PERFIX =
      "https://app.work.weixin.qq.com/wework_admin/hongbao_lishi_pay?param=";

  public static final String OPEN_WORK_WEIXIN = "https://open.work.weixin.qq.com";

  // 获取登录Key
  public static final String getLoginKey(String qrUrl) {
    // A null URL returns null before any prefix test.
    if (qrUrl == null) {
      return null;
    }

    // Stays null when no prefix matches, so callers get null for any URL that is not a login code.
    String loginKey = null;

    if (qrUrl.startsWith(LOGIN_QR_PREFIX_1)) {
      loginKey = qrUrl.substring(LOGIN_QR_PREFIX_1.length());

    } else if (qrUrl.startsWith(LOGIN_QR_PREFIX_2)) {
      loginKey = qrUrl.substring(LOGIN_QR_PREFIX_2.length());

    } else if (qrUrl.startsWith(LOGIN_QR_PREFIX_3)) {
      loginKey = qrUrl.substring(LOGIN_QR_PREFIX_3.length());

    } else if (qrUrl.startsWith(LOGIN_QR_PREFIX_4)) {
      loginKey = qrUrl.substring(LOGIN_QR_PREFIX_4.length());

    } else if (qrUrl.startsWith(LOGIN_QR_PREFIX_5)) {
      loginKey = qrUrl.substring(LOGIN_QR_PREFIX_5.length());

    } else if (qrUrl.startsWith(LOGIN_QR_PREFIX_6)) {
      loginKey = qrUrl.substring(LOGIN_QR_PREFIX_6.length());
    }

    return loginKey;
  }

  /**
   * Only declares the integer message code 100.
   */
  public interface MsgCode {
    int MSG_CODE_START_SCAN = 100;
  }

  /**
   * Callback that receives the decoded scan text with its MD5 string, a save-to-gallery flag and a
   * picture quality, and returns a boolean.
   */
  public interface ScanHandler {
    boolean handleDecode(
        final String result, String resultMD5, boolean bSaveToGallery, int picQuality);
  }
}
