/*
 * Recognises document links, opens them after refreshing the login session, and builds share
 * payloads for the mail-document flavour of the document feature. URLs are classified by a fixed
 * prefix list plus the scode, docid and type query parameters. Opening a link first warms the
 * preview web view and then requests a session, whose account is handed to the protected setCookie
 * hook. Share and jump URLs come from the service returned by getService() and arrive through
 * callbacks, which turn JSON summaries into chat link-message cards or social-share responses.
 * Timing, click-debounce and prefix-list fields are static, so every instance shares them.
 */
package com.tencent.wework.wedoc.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.protobuf.nano.Extension;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.StringUtil;
import com.tencent.android.support.view.BottomListDialogHelper;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JsWebLauncher;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.qydisk.proto.WeDocProto;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.wedoc.api.IDocService;
import com.tencent.wework.wedoc.controller.DocPreviewActivity;
import com.tencent.wework.wedoc.model.api.DocAccount;
import com.tencent.wework.wedoc.model.api.ICommonPbParsedDataCallback;
import com.tencent.wework.wedoc.model.api.ICreateDocDialogListener;
import com.tencent.wework.wedoc.model.api.IDocUtil;
import com.tencent.wework.wedoc.model.api.IKeyBoardVisibleListener;
import com.tencent.wework.wedoc.model.api.IServiceManager;
import com.tencent.wework.wedoc.model.api.OnUrlReady;
import com.tencent.wework.wedoc.model.api.TcntDocShareCallback;
import com.tencent.wework.wedoc.model.api.TcntDocWxShareCallback;
import com.tencent.wework.wedoc.tcntdoc2.IContactItem;
import com.tencent.wework.wedoc.tcntdoc2.TcntDocPreviewActivity;
import com.tencent.wework.wedoc.views.DocPreviewWebView;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.ICommonThreeStringCallback;
import com.tencent.weworklocal.foundation.callback.ITcntGetJumpUrlCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.MailDocService;
import com.tencent.weworklocal.foundation.logic.TcntDocService2;
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves as both the document helper and the provider of the document service; getTag, setCookie
 * and getLinkMsgExt are overridable points a subclass can change.
 */
public class WeDocUtil implements IDocUtil, IServiceManager<IDocService> {
  /**
   * Event keys for reporting; reportOssLog, which would take such keys, has an empty body in this
   * class.
   */
  public static final String REPORT_CARD_ENTER_DOC = "card_enter_doc";
  public static final String REPORT_DOC_CORP_OFF = "doc_corp_off";
  public static final String REPORT_DOC_CORP_ON = "doc_corp_on";
  public static final String REPORT_DOC_CREAT = "doc_creat";
  public static final String REPORT_DOC_DEL = "doc_del";
  public static final String REPORT_DOC_ENTER = "doc_enter";
  public static final String REPORT_DOC_ENTER_CON = "doc_enter_con";
  public static final String REPORT_DOC_GET_URL = "doc_get_url";
  public static final String REPORT_DOC_MINE = "doc_mine";
  public static final String REPORT_DOC_RECENT = "doc_recent";
  public static final String REPORT_DOC_REFORWARD = "doc_reforward";
  public static final String REPORT_DOC_SENDBY = "doc_sendby";
  public static final String REPORT_DOC_SET_CORP = "doc_set_corp";
  public static final String REPORT_DOC_SET_EDIBLE = "doc_set_edible";
  public static final String REPORT_DOC_SET_ME = "doc_set_me";
  public static final String REPORT_DOC_SET_SOME = "doc_set_some";
  public static final String REPORT_DOC_SET_VISIT = "doc_set_visit";
  public static final String REPORT_DOC_STAR = "doc_star";
  public static final String REPORT_DOC_WM_OFF = "doc_wm_off";
  public static final String REPORT_DOC_WM_ON = "doc_wm_on";
  public static final String REPORT_DIS_NEW = "dis_new";
  public static final String REPORT_XLS_CREAT = "xls_creat";
  public static final String REPORT_XLS_DEL = "xls_del";
  /**
   * Thumbnail addresses put into linkMessage.imageUrl by buildLinkMessage: the sheet image for
   * doctype 1, the word image for every other type that gets a card.
   */
  public static final String WEB_IMAGE_TCNT_DOC_EXCEL = "https://wwcdn.weixin.qq.com/node/wework/images/sheet_tsp@3x.png";
  public static final String WEB_IMAGE_TCNT_DOC_WORD = "https://wwcdn.weixin.qq.com/node/wework/images/doc_tsp@3x.png";
  public static final String WEB_IMAGE_TCNT_DOC_COL = "https://rescdn.qqmail.com/node/webdoc/images/form@3x.914924cd37.png";
  public static final String COMMENTS_CACHE_PREFIX = "comments_";

  /**
   * Reset to the current time each time doLoginAndRefreshSt(String, OnUrlReady) begins a login.
   */
  public static long loginStartTime = System.currentTimeMillis();
  /**
   * Set just before a mail-document or tcnt-document preview is launched, and read in the login
   * log line to print the milliseconds elapsed since then.
   */
  public static long startTime;
  public static StringBuilder cookieString = new StringBuilder();
  public static boolean needPreLoadWebview = true;
  public static String anchorId = "0";
  /**
   * Time of the last click accepted by isFastDoubleClick; 0 at first, so the first click is always
   * accepted.
   */
  private static long lastClickTime;
  private static final String WX_UA = "MicroMessenger/7.0.1";

  /**
   * Prefixes matched with startsWith in isMailDocUrl and isMailDocUrlInDocList; each path is
   * listed for both the http and the https scheme because matching is plain string comparison.
   */
  public static ArrayList<String> mDocUrlPrefixList = new ArrayList<>();

  int cnt = 0;

  static {
    mDocUrlPrefixList.add("https://doc.weixin.qq.com/ww/doc");
    mDocUrlPrefixList.add("http://doc.weixin.qq.com/ww/doc");
    mDocUrlPrefixList.add("https://doc.weixin.qq.com/ww/excel");
    mDocUrlPrefixList.add("http://doc.weixin.qq.com/ww/excel");
  }


  @Override
  public IDocService getService() {
    // Every service request in this class (favourites aside) goes through this accessor.
    return MailDocService.getService();
  }


  @NotNull
  @Override
  public String getBitMapBase65(@NotNull Bitmap bitmap) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // For PNG the quality argument has no effect because the format is lossless; the whole bitmap
    // is written to memory before encoding.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
    byte[] bytes = baos.toByteArray();
    // Base64.DEFAULT inserts line breaks into long output, so callers get a multi-line string.
    String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
    return base64;
  }

  @Override
  public int getMsgProviderType() {
    // Written into tcntMessage.providerType when buildLinkMessage fills a card.
    return 1;
  }

  @Override
  public void cancelFavoriteDoc(Activity mActivity, int favoriteId) {
    // The delete call takes an array of ids, so the single id is wrapped.
    int[] favoriteIds = {favoriteId};
    Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetCollectionProtocol().DeleteFavoriteCollection(favoriteIds);
    // The toast is shown right after the call, without waiting for any result.
    ToastUtil.showToast(R.string.cancel_favorite, Toast.LENGTH_SHORT);
  }

  /**
   * Called with the session account once doLoginAndRefreshSt(String, OnUrlReady) gets a session;
   * the body here does nothing with it.
   */
  protected void setCookie(String sLink, DocAccount account, OnUrlReady onUrlReady) {
  }

  public static void sortByNameAndBuildAZIndex(List<IContactItem> addedResult) {
  }

  protected String getTag() {
    return "WeDocUtil";
  }

  @Override
  public int getReportId() {
    return 79505401;
  }

  @Override
  public boolean isTcntDocCreateOpen() {
    boolean createOpen = false;
    // Without a profile the service is not queried and the result stays false.
    if (MK.service(IAccount.class).isProfileExist()) {
      createOpen = getService().isTcntDocCreateInMainListEnable();
      Log.w(getTag(), "isTcntDocCreateOpen", createOpen);
    }

    return createOpen;
  }


  /**
   * Picks an opener by asking the WeDoc helper first and the tcnt helper second whether the link
   * is theirs. A link neither claims still goes through the tcnt login refresh and then opens as a
   * plain web page with an empty title. A null activity returns before any login starts.
   */
  public void doLoginAndRefreshSt(String tcntUrl, long convId, final Activity currentActivity) {
    if (currentActivity == null) {
      return;
    }
    if (DocUtilFactory.getWeDocUtil().isMailDocUrl(tcntUrl)) {
      startTime = System.currentTimeMillis();
      DocUtilFactory.getWeDocUtil().doLoginAndRefreshSt(tcntUrl, new OnUrlReady() {
        @Override
        public void onReady(String s) {
          // The refreshed URL from the login step, not the original link, is what the preview
          // intent carries, together with convId.
          DocPreviewActivity.start(DocPreviewActivity.createIntentForMailDoc(WwUtil.APPLICATION_CONTEXT, s, convId), currentActivity);
        }
      });
    }
    else if (DocUtilFactory.getTnctDocUtil().isMailDocUrl(tcntUrl)) {
      startTime = System.currentTimeMillis();
      DocUtilFactory.getTnctDocUtil().doLoginAndRefreshSt(tcntUrl, new OnUrlReady() {
        @Override
        public void onReady(@NotNull String s) {
          TcntDocPreviewActivity.start(TcntDocPreviewActivity.Companion.createIntentForMailDoc(WwUtil.APPLICATION_CONTEXT, s, convId), currentActivity);
        }
      });
    }
    else {
      DocUtilFactory.getTnctDocUtil().doLoginAndRefreshSt(tcntUrl, new OnUrlReady() {
        @Override
        public void onReady(@NotNull String s) {
          // This branch opens the original tcntUrl; the string passed to onReady is not used.
          JsWebLauncher.startWebActivityForCommon(currentActivity, "", tcntUrl);
        }
      });
    }
  }

  @Override
  public void doLoginAndRefreshSt(final String sLink, final OnUrlReady onUrlReady) {
    // The cache switch is read from settings again on every login, so a changed setting takes
    // effect on the next opened document.
    WeDocCacheManager.cacheSwitch = SettingEngine.useCacheInWedoc();
    if (!WwConfig.DOC_WEBVIEW_HAS_INIT) {
      // The web view is built once per process to warm it up; the instance is dropped and only the
      // WwConfig flag records that it happened.
      new DocPreviewWebView(WwUtil.APPLICATION_CONTEXT);
      WwConfig.DOC_WEBVIEW_HAS_INIT = true;
    }
    com.tencent.wework.common.utils.Log.d(getTag(), "wedoc login start  ", System.currentTimeMillis() - startTime);
    loginStartTime = System.currentTimeMillis();
    // The lambda runs when the session manager supplies an account and forwards it, with the link
    // and callback, to setCookie.
    DocSessionManager.getInstance().getSession(false, (account) -> setCookie(sLink, account, onUrlReady));
  }


  @Override
  public boolean isFastDoubleClick() {
    long time = System.currentTimeMillis();
    long timeD = time - lastClickTime;
    // Within 2000 ms of the last accepted click the call returns true without moving
    // lastClickTime, so steady tapping stays blocked. Example: accepted at 0, a tap at 1500
    // returns true, a tap at 2100 returns false and becomes the new reference.
    if (timeD < 2000) {
      return true;
    }
    lastClickTime = time;
    return false;
  }

  @Override
  public String getWordCardContent(String summary) {
    StringBuilder retStringBuilder = new StringBuilder();
    try {
      com.tencent.wework.common.utils.Log.d(getTag(), "word summary: ", summary);
      // The summary is expected as a JSON array of strings; non-blank entries are joined, each
      // followed by a newline, so ["a","","b"] gives "a\nb\n". Invalid JSON leaves the builder
      // empty and returns "".
      JSONArray jsonArray = new JSONArray(summary);
      for (int i = 0; i < jsonArray.length(); i++) {
        if (!StringUtil.isBlank(jsonArray.getString(i))) {
          retStringBuilder.append(jsonArray.getString(i));
          retStringBuilder.append("\n");
        }
      }
    } catch (JSONException e) {
      com.tencent.wework.common.utils.Log.w(getTag(), e);
    } finally {
      // Returning from finally means the text gathered so far is returned whatever happens in the
      // try block.
      return retStringBuilder.toString();
    }
  }

  @Override
  public ArrayList<String> getExcelCardContent(String summary) {
    com.tencent.wework.common.utils.Log.d(getTag(), "excel summary: ", summary);
    ArrayList<String> result = new ArrayList<>();

    try {
      // Each entry must itself be an array; the first entry that is not an array ends the loop,
      // and the cells already gathered are returned.
      JSONArray jsonArray = new JSONArray(summary);
      for (int i = 0; i < jsonArray.length(); i++) {
        //这里一行就三列
        JSONArray jsonItem = jsonArray.getJSONArray(i);
        for (int k = 0; k < 3; k++) {
          try {
            // A row shorter than three cells gets one "" placeholder and stops there, so ["a"]
            // adds "a" and "", two values, not three; rows therefore do not always fill whole
            // three-cell groups.
            result.add(jsonItem.getString(k));
          } catch (Exception e) {
            com.tencent.wework.common.utils.Log.w(getTag(), e);
            result.add("");
            break;
          }
        }
      }
    } catch (Exception e) {
      com.tencent.wework.common.utils.Log.w(getTag(), e);
    } finally {
      return result;
    }
  }

  @Override
  public void preFetchDocRealUrl(String docId, String shareCode) {
    // The fast jump URL is requested ahead of time and its result is only logged, not returned.
    getService().GetDocFastJumpUrlForPrepare(shareCode, docId, (error, success) -> {
      Log.d(getTag(), "GetDocFastJumpUrlForPrepare", "error ", error, "success ", success);
    });
    //提前获取session
    DocSessionManager.getInstance().getSession(false, null);
  }

  /**
   * A link counts only if it starts with a known prefix and also carries a non-empty scode
   * parameter. Example: a doc-prefixed link with scode=abc is true, the same link without scode is
   * false. Two fixed test addresses are also accepted.
   */
  @Override
  public boolean isMailDocUrl(String url) {
    for (String item : mDocUrlPrefixList) {
      if (url.startsWith(item)) {
        String shareCode = getMailDocUrlShareCode(url);
        if (!shareCode.isEmpty()) {
          return true;
        }
      }
    }
    return url.equals("http://doc.weixin.qq.com/test?clearcache=1") || url.equals("http://doc.weixin.qq.com/test?closecachelocal=1");
  }

  /**
   * Unlike isMailDocUrl, the prefix alone is enough here; no share code is required.
   */
  @Override
  public boolean isMailDocUrlInDocList(String url) {
    for (String item : mDocUrlPrefixList) {
      if (url.startsWith(item)) {
        return true;
      }
    }
    return url.equals("http://doc.weixin.qq.com/test?clearcache=1") || url.equals("http://doc.weixin.qq.com/test?closecachelocal=1");
  }

  @Override
  public int getMailDocType(String url) {
    try {
      Uri uri = Uri.parse(url);
      String wwdoc_type = uri.getQueryParameter("type");//0是doc,1是excel
      if (wwdoc_type == null) {
        wwdoc_type = "0";
      }
      // A non-numeric type throws NumberFormatException, which the catch turns into 0, the same
      // default used when the parameter is absent.
      return Integer.valueOf(wwdoc_type);
    } catch (Exception e) {
      Log.d(getTag(), "getMailDocType ", e);
      return Integer.valueOf("0");
    }
  }

  @Override
  public String getMailDocUrlShareCode(String url) {
    try {
      Uri uri = Uri.parse(url);
      String wwdoc_shareCode = uri.getQueryParameter("scode");
      if (wwdoc_shareCode == null) {
        wwdoc_shareCode = "";
      }
      return wwdoc_shareCode;
    } catch (Exception e) {
      Log.d(getTag(), "getTcntUrlShareCode ", e);
      return "";
    }
  }

  @Override
  public String getMailDocUrlDocId(String url) {
    try {
      Uri uri = Uri.parse(url);
      String wwdoc_docid = uri.getQueryParameter("docid");
      if (wwdoc_docid == null) {
        wwdoc_docid = "";
      }
      return wwdoc_docid;
    } catch (Exception e) {
      Log.d(getTag(), "getMailDocUrlDocId ", e);
      return "";
    }
  }


  @Override
  public void reportOssLog(int type, String cmshAction, String from) {
  }

  /**
   * 监听软键盘高度变化
   */
  @Override
  public void addOnSoftKeyBoardVisibleListener(Activity activity, IKeyBoardVisibleListener listener) {
    // Runs on every global layout of the window's decor view. The visible frame is compared with
    // the full view height, and a ratio under 0.80 is taken to mean the keyboard is shown.
    // Example: height 2000 and visible 1200 give 0.6, visible, with a keyboard height of 800.
    final View decorView = activity.getWindow().getDecorView();
    decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
      Rect rect = new Rect();
      decorView.getWindowVisibleDisplayFrame(rect);
      // 获取屏幕的高度
      int screenHeight = rect.bottom - rect.top;
      int height = decorView.getHeight();
      // 计算出键盘的高度
      int softkeyboardHeight = height - screenHeight;
      boolean isSoftKeyBoardVisible = false;

      double score = (double) screenHeight / (double) height;
      if (score < 0.80) {
        isSoftKeyBoardVisible = true;
      }
      else {
        isSoftKeyBoardVisible = false;
      }


      // The listener is notified only on a change of state, not on every layout pass.
      if (isSoftKeyBoardVisible != isVisiableForLast) {
        listener.onSoftKeyBoardVisible(isSoftKeyBoardVisible, softkeyboardHeight);
      }

      isVisiableForLast = isSoftKeyBoardVisible;
    });
  }

  @Override
  public boolean isPersonalMode() {
    return false;
  }

  /**
   * One flag per instance, shared by every activity registered through this instance; it starts
   * false, so the first notification comes only when the keyboard appears.
   */
  private boolean isVisiableForLast = false;

  @Override
  public void convertTextToDoc(@Nullable Tcntdoc.ConvertBigMsgToDocInfoReq req, @Nullable ICommonPbParsedDataCallback<Tcntdoc.ConvertBigMsgToDocInfoRsp> convertBigMsgToDocInfoRspICommonPbParsedDataCallback) {
  }

  @Override
  public void syncTcntDoc() {
  }

  @Override
  public void updateCookie(DocAccount account, String sLink) {
  }

  @Override
  public void doCreateDocConfirm(Activity activity, Intent creatorResultIntent, Tcntdoc.QQDocItem docItem) {
  }

  @Override
  public void showCreateDocDialog(Context context, ICreateDocDialogListener listener) {
    LinearLayout dialogLayout
        = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tcnt_create_doc_dialog_layout, null);

    // The helper builds a bottom sheet around the inflated layout; it is measured before show so
    // the sheet gets its size first.
    final Dialog dialog = BottomListDialogHelper.createDialog(context, dialogLayout);

    View.OnClickListener listener1 = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The three buttons map to type codes 0, 1 and 2. The dialog is handed to the listener,
        // which decides whether to dismiss it. With a null listener clicks do nothing.
        int viewId = v.getId();
        if (viewId == R.id.tcnt_crate_document) {
          if (listener != null) {
            listener.onCreateType(dialog, 0);
          }
        } else if (viewId == R.id.tcnt_crate_form) {
          if (listener != null) {
            listener.onCreateType(dialog, 1);
          }
        } else if (viewId == R.id.tcnt_create_collect_form) {
          if (listener != null) {
            listener.onCreateType(dialog, 2);
          }
        }
      }
    };

    dialogLayout.findViewById(R.id.tcnt_crate_document).setOnClickListener(listener1);
    dialogLayout.findViewById(R.id.tcnt_crate_form).setOnClickListener(listener1);
    dialogLayout.findViewById(R.id.tcnt_create_collect_form).setOnClickListener(listener1);

    BottomListDialogHelper.setDialogMeasure(context, dialog, dialogLayout);
    dialog.show();
  }

  @Override
  public boolean getShareUrl(Tcntdoc.QQDocItem docItem, ICommonThreeStringCallback callback) {
    // false means no request was made; true only means a request was sent, and the result arrives
    // later through the callback.
    if (docItem == null || callback == null) {
      return false;
    }
    // Creators ask by document id and everyone else by share code; both byte fields are turned
    // into strings first.
    if (docItem.iscreator) {
      getService().GetShareUrlForCreator(StringUtil.utf8String(docItem.docid), new ICommonThreeStringCallback() {
        @Override
        public void onResult(int i, String s, String s2, String s3) {
          callback.onResult(i, s, s2, s3);
        }
      });
    } else {
      getService().GetShareUrlForNoCreator(StringUtil.utf8String(docItem.docShareCode), new ICommonThreeStringCallback() {
        @Override
        public void onResult(int i, String s, String s2, String s3) {
          callback.onResult(i, s, s2, s3);
        }
      });
    }
    return true;
  }

  @Override
  public boolean getShareUrl(boolean docCreator, String docId, String docShareCode, ICommonThreeStringCallback callback) {
    if (callback == null) {
      return false;
    }
    // A creator without a document id falls back to the share-code request, the same as a
    // non-creator.
    if (docCreator && !StringUtil.isBlank(docId)) {
      getService().GetShareUrlForCreator(docId, new ICommonThreeStringCallback() {
        @Override
        public void onResult(int i, String s, String s2, String s3) {
          callback.onResult(i, s, s2, s3);
        }
      });
    } else {
      getService().GetShareUrlForNoCreator(docShareCode, new ICommonThreeStringCallback() {
        @Override
        public void onResult(int i, String s, String s2, String s3) {
          callback.onResult(i, s, s2, s3);
        }
      });
    }
    return true;
  }


  @Override
  public boolean getJumpUrl(boolean docCreator, String docId, String docShareCode, int docType, ICommonStringCallback callback) {
    if (callback == null) {
      return false;
    }
    if (docCreator && !StringUtil.isBlank(docId)) {
      // Only the document-id request passes docType; the share-code request does not. The boolean
      // in the result is not forwarded, so callers get only the code and the URL.
      getService().GenDocJumpUrl(docId, docType, new ITcntGetJumpUrlCallback() {
        @Override
        public void onResult(int i, String s, boolean b) {
          callback.onResult(i, s);
        }
      });
    } else {
      getService().GenDocJumpUrl(docShareCode, new ITcntGetJumpUrlCallback() {
        @Override
        public void onResult(int i, String s, boolean b) {
          callback.onResult(i, s);
        }
      });
    }
    return true;

  }

  @Override
  public boolean buildLinkMessage(@NotNull Tcntdoc.QQDocItem docItem, @NotNull TcntDocShareCallback callback) {
    if (docItem == null || callback == null) {
      return false;
    }
    // The start notice comes before the type check, so for doctype 2 the callback sees a start and
    // then nothing more, while the method still returns true.
    callback.onStartRequestUrl();

    if (docItem.doctype == 2) {
      return true;
    }

    getShareUrl(docItem, new ICommonThreeStringCallback() {
      @Override
      public void onResult(int i, String shareCode, String s1, String shareAbstract) {
        Log.d(getTag(), "getShareUrl", "shareCode ", shareCode, "url ", s1, "shareAbstract" , "/" + shareAbstract + "/");
        // Success needs both a zero code and a non-empty URL; anything else goes to onError with
        // the code.
        if (i == 0 && !StringUtil.isNullOrEmpty(s1)) {

          WwRichmessage.LinkMessage linkMessage = new WwRichmessage.LinkMessage();
          WwRichmessage.TcntDocumentMessage tcntMessage = new WwRichmessage.TcntDocumentMessage();
          //这个是url
          linkMessage.linkUrl = StringUtil.utf8Bytes(s1);
          //这个是标题
          linkMessage.title = docItem.title;
          if (docItem.doctype == 1) {
            linkMessage.description = StringUtil.utf8Bytes(WwUtil.getString(R.string.tcnt_doc_form));
            linkMessage.imageUrl = StringUtil.utf8Bytes(WEB_IMAGE_TCNT_DOC_EXCEL);

            // The sheet card is a 7 by 3 grid, 21 cells, filled in order from the parsed summary;
            // cells the summary does not cover stay null.
            tcntMessage.excelRow = 7;
            tcntMessage.excelCln = 3;
            tcntMessage.excelData = new byte[21][];

            ArrayList<String> dataList = getExcelCardContent(shareAbstract);
            for (int k = 0; k < dataList.size(); k++) {
              tcntMessage.excelData[k] = dataList.get(k).getBytes();
            }
          }
          else {
            //文档类型
            linkMessage.description = StringUtil.utf8Bytes(WwUtil.getString(R.string.tcnt_doc_ducument));
            linkMessage.imageUrl = StringUtil.utf8Bytes(WEB_IMAGE_TCNT_DOC_WORD);

            tcntMessage.wordSummary = com.tencent.wework.common.utils.StringUtil.getUTF8Bytes(getWordCardContent(shareAbstract));
          }

          tcntMessage.providerType = getMsgProviderType();

          tcntMessage.creatorId = docItem.creatorId;
          tcntMessage.docId = docItem.docid;

          tcntMessage.docShareCode = StringUtil.utf8Bytes(shareCode);
          tcntMessage.docType = docItem.doctype;
          tcntMessage.title = docItem.title;
          tcntMessage.isNewMsg = 1;

          // The card data travels as an extension of the link message under the key from
          // getLinkMsgExt.
          linkMessage.setExtension(getLinkMsgExt(), tcntMessage);
          callback.onComplete(linkMessage);
        } else {
          callback.onError(i);
        }
      }
    });
    return true;
  }


  @NotNull
  public Extension<WwRichmessage.LinkMessage, WwRichmessage.TcntDocumentMessage> getLinkMsgExt() {
    return WwRichmessage.mAILTCNTDOCUMENTMESSAGE;
  }

  @Override
  public boolean buildWxLinkMessage(@NotNull Tcntdoc.QQDocItem docItem, @NotNull TcntDocWxShareCallback callback) {
    if (docItem == null || callback == null) {
      return false;
    }

    // A missing document id rejects the request before the start callback, so callers get false
    // and no callback at all.
    if (StringUtil.isNullOrEmpty(TextUtil.newUTF8String(docItem.docid))) {
      Log.w(getTag(), "buildWxLinkMessage error docid is null");
      return false;

    }

    callback.onStartRequestDocWxShareInfo();

    // Only doctype 0 and 1 send a request; other types see the start notice and then return true
    // with no further callback.
    if (docItem.doctype == 1 || docItem.doctype == 0) {
      TcntDocService2.getService().GenInfoForShareToWechat(TextUtil.newUTF8String(docItem.docid), TextUtil.newUTF8String(docItem.docShareCode), new ICommonResultDataCallback() {
        @Override
        public void onResult(int i, byte[] bytes) {
          if (i != 0) {
            callback.onError(i);
            return;
          }
          WeDocProto.DocShareRsp docShareRsp = null;
          try {
            docShareRsp = WeDocProto.DocShareRsp.parseFrom(bytes);
          } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
          }
          // A body that fails to parse still reports onError, but with code 0, since only non-zero
          // codes are caught above.
          if (docShareRsp == null) {
            callback.onError(i);
            return;
          }
          callback.onComplete(docShareRsp);
        }
      });
    }
    return true;

  }
}
