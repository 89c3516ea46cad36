package com.tencent.wework.wedoc.controller;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.launch.CustomAlbumLauncher;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WedriveBaseDialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.doccommon.cache.CachedWebViewInterceptor;
import com.tencent.wework.msg.model.MediaSendData;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.wedoc.api.IDocService;
import com.tencent.wework.wedoc.listener.DocPreviewViewListener;
import com.tencent.wework.wedoc.model.DocManager;
import com.tencent.wework.wedoc.model.DocPreviewState;
import com.tencent.wework.wedoc.model.ExcelPreviewState;
import com.tencent.wework.wedoc.model.api.DocPreviewActivity_Params;
import com.tencent.wework.wedoc.model.api.IDocUtil;
import com.tencent.wework.wedoc.model.api.OnUrlReady;
import com.tencent.wework.wedoc.model.api.TcntDocShareCallback;
import com.tencent.wework.wedoc.utils.CommentsEditBarHelper;
import com.tencent.wework.wedoc.utils.DocUtil;
import com.tencent.wework.wedoc.utils.DocUtilFactory;
import com.tencent.wework.wedoc.utils.JsApiUtils;
import com.tencent.wework.wedoc.utils.PreviewMoreMenuHelper;
import com.tencent.wework.wedoc.utils.PreviewViewListenerHelper;
import com.tencent.wework.wedoc.utils.WeDocCacheManager;
import com.tencent.wework.wedoc.utils.WeDocUtil;
import com.tencent.wework.wedoc.views.DocPreviewView;
import com.tencent.wework.wedoc.views.DocPreviewWebView;
import com.tencent.weworklocal.foundation.callback.ICommonThreeStringCallback;
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.veltevio.wxwork.R;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Shows one online document in the doc web view and serves what the page asks of the app through
 * DocPreviewViewListener: the tool bars and panels, comments, the more menu (forward, link,
 * favourite, permissions, search), pictures and the login cookies. TcntDocPreviewActivity shows
 * the Tencent docs this way; this class shows the wedoc ones.
 */
public class DocPreviewActivity extends SuperActivity implements DocPreviewViewListener, CommentsEditBarHelper.ICommentsEditState {
    private static final String TAG = "DocPreviewActivity";
    public static final String EXTRA_KEY_INTENT_DATA_PARAMS = "extra_key_intent_data_params";

    protected static final int REQUEST_CODE_SELECT_IMAGE = 101;
    protected static final int REQUEST_CODE_FORWARD = 102;
    private static final int MAX_IMAGE_SELECT = 9;

    /** Title of the document shown last, as the page reported it. */
    public static String mTitle = "";
    /** Title of the document this page shows, as the page reported it. */
    private String mDocTitle = "";

    protected DocPreviewActivity_Params mParams = new DocPreviewActivity_Params();
    protected DocPreviewView docPreviewView;
    protected DocPreviewWebView webView;
    /** When this page was opened, to time how long it was shown. */
    protected long mStartTime = 0;
    protected boolean mIsHidedLoading = false;
    protected boolean mIsFocusTitle = false;
    /** What the user may do with the document, as the page reports it (20 and above: edit). */
    protected int authority = 0;
    /** The form a sheet is linked to, if any. */
    protected String formLinkUrl = "";
    protected boolean shouldShowSearchListMenu = true;
    protected boolean shouldShowPermissionMenuFromShareCode = true;

    private MessageItem mPendingForwardItem;
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            DocPreviewActivity.this.handleMessage(msg);
        }
    };

    public static Intent obtainIntent(Context context, DocPreviewActivity_Params params) {
        Intent intent = new Intent(context, DocPreviewActivity.class);
        intent.putExtra(EXTRA_KEY_INTENT_DATA_PARAMS, params);
        return intent;
    }

    public static Intent createIntentForMailDoc(Context context, Tcntdoc.QQDocItem docItem, String url, boolean isSelected,
                                                long convId, boolean fromReadConfirm, boolean isFromCopy) {
        WeDocUtil.startTime = System.currentTimeMillis();
        DocPreviewActivity_Params params = new DocPreviewActivity_Params();
        params.isFromDocList = true;
        params.docItem = Tcntdoc.QQDocItem.toByteArray(docItem);
        params.mailDocId = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(docItem.docid);
        params.mailDocType = docItem.doctype;
        params.mailDocUrl = url;
        params.mailShareCode = getDocUtilForUrl(url).getMailDocUrlShareCode(url);
        params.isCreator = docItem.iscreator;
        params.isSelected = isSelected;
        params.conversationId = convId;
        params.fromReadConfirm = fromReadConfirm;
        params.isFromCopy = isFromCopy;
        return obtainIntent(context, params);
    }

    public static Intent createIntentForMailDoc(Context context, String url, long convId) {
        WeDocUtil.startTime = System.currentTimeMillis();
        return obtainIntent(context, paramsFromUrl(url, convId));
    }

    public static Intent createIntentForFavourite(Context context, String url, long convId, int favId) {
        WeDocUtil.startTime = System.currentTimeMillis();
        DocPreviewActivity_Params params = paramsFromUrl(url, convId);
        params.favoriteLocalId = favId;
        return obtainIntent(context, params);
    }

    public static Intent createIntentForFavourite(Context context, String url, boolean shouldDisallowFloatingView) {
        WeDocUtil.startTime = System.currentTimeMillis();
        DocPreviewActivity_Params params = paramsFromUrl(url, 0);
        params.shouldDisallowFloatingView = shouldDisallowFloatingView;
        return obtainIntent(context, params);
    }

    private static DocPreviewActivity_Params paramsFromUrl(String url, long convId) {
        IDocUtil docUtil = getDocUtilForUrl(url);
        DocPreviewActivity_Params params = new DocPreviewActivity_Params();
        params.isFromDocList = false;
        params.mailDocUrl = url;
        params.mailShareCode = docUtil.getMailDocUrlShareCode(url);
        params.mailDocId = getMailDocUrlDocId(url);
        params.mailDocType = docUtil.getMailDocType(params.mailDocId);
        params.conversationId = convId;
        return params;
    }

    private static IDocUtil getDocUtilForUrl(String url) {
        return DocUtilFactory.getTnctDocUtil().isMailDocUrl(url) ? DocUtilFactory.getTnctDocUtil() : DocUtilFactory.getWeDocUtil();
    }

    /** The document id in a doc url: its "docid" parameter, else the last part of its path. */
    public static String getMailDocUrlDocId(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            Uri uri = Uri.parse(url);
            String docId = uri.getQueryParameter("docid");
            if (TextUtils.isEmpty(docId)) {
                docId = uri.getLastPathSegment();
            }
            return docId == null ? "" : docId;
        } catch (Exception e) {
            Log.w(TAG, "getMailDocUrlDocId ", e);
            return "";
        }
    }

    public static void start(Intent intent, Activity context) {
        if (context != null && WwConfig.WE_DOC_USE_PUSH_ANIM) {
            WwUtil.startActivitySafely(context, intent);
            context.overridePendingTransition(R.anim.wedoc_slide_in, R.anim.persistent);
        } else {
            WwUtil.startActivitySafely(intent);
        }
    }

    /** Lets the user pick the conversation a document just made goes to; the pick returns as requestCode. */
    public static void onCreateDocConfirm(Activity activity, int requestCode) {
        SelectFactory.openSelectForMsgForward(activity, requestCode, 0, 0, null);
    }

    @Override
    public void initData(Context context, android.util.AttributeSet attrs) {
        super.initData(context, attrs);
        mStartTime = System.currentTimeMillis();
        DocPreviewActivity_Params params = getIntent().getParcelableExtra(EXTRA_KEY_INTENT_DATA_PARAMS);
        if (params != null) {
            mParams = params;
        }
        mTitle = "";
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        View layout = inflater.inflate(baseContentLayout(), null);
        setContentView(layout);
        return layout;
    }

    protected int baseContentLayout() {
        return R.layout.activity_tcnt2_doc_preview;
    }

    @Override
    public void initView() {
        super.initView();
        docPreviewView = findViewById(R.id.doc_preview_view);
        docPreviewView.setDocPreviewViewListener(this);
        docPreviewView.init(mParams.mailDocId, mParams.mailDocType);
        webView = findViewById(R.id.doc_webview);
        loadDoc();
    }

    protected void loadDoc() {
        if (TextUtils.isEmpty(mParams.mailDocUrl)) {
            Log.w(TAG, "loadDoc no url");
            return;
        }
        getDocUtil(mParams.mailDocUrl).doLoginAndRefreshSt(mParams.mailDocUrl, new OnUrlReady() {
            @Override
            public void onReady(String url) {
                if (webView != null && !isFinishing()) {
                    webView.loadUrl(url);
                }
            }
        });
    }

    protected IDocService getService() {
        return DocUtilFactory.getWeDocUtil().getService();
    }

    protected IDocUtil getDocUtil(String docUrl) {
        return DocUtilFactory.getWeDocUtil();
    }

    protected CachedWebViewInterceptor getDocCacheManager() {
        return WeDocCacheManager.getInstance();
    }

    protected PreviewMoreMenuHelper getMoreMenuHelper(Tcntdoc.ShareCodeInfo shareCodeInfo, Tcntdoc.QQDocItem docItem, long creatorVid, String docTitle) {
        return new PreviewMoreMenuHelper(shareCodeInfo, docItem, creatorVid, docTitle);
    }

    protected Tcntdoc.QQDocItem getDocItem() {
        try {
            if (mParams.docItem != null && mParams.docItem.length > 0) {
                return Tcntdoc.QQDocItem.parseFrom(mParams.docItem);
            }
        } catch (Exception e) {
            Log.w(TAG, "getDocItem ", e);
        }
        return DocUtil.buildDocItem(mParams.mailDocId, mParams.mailShareCode, mParams.mailDocUrl, mParams.creatorId);
    }

    /** Only the creator manages who may see a document. */
    protected boolean isShowPermissinManagePage() {
        return mParams.isCreator;
    }

    protected void onPermissionManage(String docId, long creatorId, int docType) {
    }

    protected void onSaveToQyDisk(String docId, String shareCode) {
    }

    protected boolean clickTopbarShouldScrollToTop() {
        return false;
    }

    protected List<DialogListData> getMoreMenuList() {
        List<DialogListData> menuList = new ArrayList<>();
        menuList.add(new DialogListData(WwUtil.getString(R.string.common_forward), 1));
        menuList.add(new DialogListData(WwUtil.getString(R.string.tcnt_doc_get_link), 2));
        if (mParams.favoriteLocalId > 0) {
            menuList.add(new DialogListData(WwUtil.getString(R.string.web_link_op_cancel_favorite), 3));
        } else {
            menuList.add(new DialogListData(WwUtil.getString(R.string.tcnt_doc_collection), 3));
        }
        if (isShowPermissinManagePage()) {
            menuList.add(new DialogListData(WwUtil.getString(R.string.tcnt_doc_authority_manage), 6));
        }
        if (shouldShowSearchListMenu) {
            menuList.add(new DialogListData(WwUtil.getString(R.string.doc_search_replace), 19));
        }
        return menuList;
    }

    protected void onMoreMenuItemClick(int itemId) {
        final PreviewMoreMenuHelper helper = getMoreMenuHelper(null, getDocItem(), mParams.creatorVid, mDocTitle);
        switch (itemId) {
            case 1:
                buildLinkMessage(new LinkMessageReady() {
                    @Override
                    public void onReady(MessageItem item) {
                        mPendingForwardItem = item;
                        SelectFactory.openSelectForMsgForward(DocPreviewActivity.this, REQUEST_CODE_FORWARD, 0, mParams.conversationId, null);
                    }
                });
                break;
            case 2:
                getDocUtil(mParams.mailDocUrl).getShareUrl(mParams.isCreator, mParams.mailDocId, mParams.mailShareCode, new ICommonThreeStringCallback() {
                    @Override
                    public void onResult(int errorCode, String shareCode, String data, String extra) {
                        if (errorCode != 0 || TextUtils.isEmpty(data)) {
                            ToastUtil.showToast(R.string.common_failed, Toast.LENGTH_SHORT);
                            return;
                        }
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText("doc", data));
                        ToastUtil.showToast(R.string.common_copy_success, Toast.LENGTH_SHORT);
                    }
                });
                break;
            case 3:
                if (mParams.favoriteLocalId > 0) {
                    getDocUtil(mParams.mailDocUrl).cancelFavoriteDoc(this, mParams.favoriteLocalId);
                } else {
                    helper.onFavourite(this, mParams.isCreator, mParams.mailDocId, mParams.mailShareCode, mParams.conversationId);
                }
                break;
            case 6:
                onPermissionManage(mParams.mailDocId, mParams.creatorId, mParams.mailDocType);
                break;
            case 18:
                onSaveToQyDisk(mParams.mailDocId, mParams.mailShareCode);
                break;
            case 19:
                docPreviewView.setSearchLayoutVisible(true);
                break;
            default:
                Log.w(TAG, "onMoreMenuItemClick unknown item ", itemId);
                break;
        }
    }

    private interface LinkMessageReady {
        void onReady(MessageItem item);
    }

    private void buildLinkMessage(final LinkMessageReady ready) {
        getDocUtil(mParams.mailDocUrl).buildLinkMessage(getDocItem(), new TcntDocShareCallback() {
            @Override
            public void onComplete(WwRichmessage.LinkMessage linkMessage) {
                ready.onReady(MessageItem.buildTemp(MessageManager.buildMessage(13, linkMessage)));
            }

            @Override
            public void onStartRequestUrl() {
            }

            @Override
            public void onError(int errorcode) {
                Log.w(TAG, "buildLinkMessage error ", errorcode);
                ToastUtil.showToast(R.string.common_failed, Toast.LENGTH_SHORT);
            }
        });
    }

    public void sendHandlerEmptyMessageDelayed(int what, long delayMillis) {
        mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void removeHandlerMessages(int what) {
        mHandler.removeMessages(what);
    }

    /** 108: the keyboard went away, so the page takes the focus back. */
    protected void handleMessage(Message msg) {
        if (msg != null && msg.what == 108 && docPreviewView != null) {
            docPreviewView.requestWebViewFocus();
        }
    }

    /** -2: the keyboard was hidden, -3: it was shown. */
    protected void onKeyboardStateChanged(int state) {
        if (webView == null) {
            return;
        }
        if (state == -3) {
            webView.keyboardDidShow();
        } else if (state == -2) {
            webView.keyboardDidHide();
        }
    }

    /** Shows the loading dialog after delayMillis, for at most maxShowMillis (0: until dismissed). */
    protected void showProgress(final String message, long delayMillis, final long maxShowMillis) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mIsHidedLoading || isFinishing()) {
                    return;
                }
                showProgress(message);
                if (maxShowMillis > 0) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                        }
                    }, maxShowMillis);
                }
            }
        }, delayMillis);
    }

    protected void handleFinish() {
        finish();
    }

    protected void addImageUrl(ArrayList<String> imageUrlList, int width, int height, String url) {
        if (imageUrlList != null) {
            imageUrlList.add(url);
        }
    }

    /** Uploads the pictures picked and puts them into the document; a failed upload goes in from its file. */
    @SuppressWarnings("unchecked")
    protected void sendImageMessage(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<MediaSendData> sendDataList = (List<MediaSendData>) data.getSerializableExtra(CustomAlbumLauncher.ALBUM_EXTRA_KEY_EXTRA_DATA);
        if (sendDataList == null) {
            return;
        }
        for (final MediaSendData sendData : sendDataList) {
            if (sendData.getType() != 3 || !FileUtil.isFileExist(sendData.getContentPath())) {
                continue;
            }
            Bitmap bitmap = ImageUtils.memSafeScaleImage(sendData.getContentPath(), 1, 1.0f);
            final int width = bitmap == null ? 0 : bitmap.getWidth();
            final int height = bitmap == null ? 0 : bitmap.getHeight();
            WedriveBaseDialogUtil.showProgress(this, WwUtil.getString(R.string.uploading));
            DocManager.shareInstance().postImg(new File(sendData.getContentPath())).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    WedriveBaseDialogUtil.dismissProgress(DocPreviewActivity.this);
                }

                @Override
                public void onError(Throwable e) {
                    WedriveBaseDialogUtil.dismissProgress(DocPreviewActivity.this);
                    String errorUrl = DocUtil.getPostImgErrorUrl();
                    DocManager.shareInstance().setPostImgErrorPath(errorUrl, sendData.getContentPath());
                    insertImage(width, height, errorUrl);
                }

                @Override
                public void onNext(String url) {
                    insertImage(width, height, url);
                }
            });
        }
    }

    private void insertImage(int width, int height, String url) {
        ArrayList<String> imageUrlList = new ArrayList<>();
        addImageUrl(imageUrlList, width, height, url);
        if (webView != null) {
            webView.insertImageUrl(imageUrlList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_IMAGE) {
            sendImageMessage(resultCode, data);
        } else if (requestCode == REQUEST_CODE_FORWARD) {
            if (resultCode == Activity.RESULT_OK && mPendingForwardItem != null) {
                MessageManager.forwardMessage(this, data, mPendingForwardItem);
            }
            mPendingForwardItem = null;
        }
    }

    @Override
    public void onBackPressed() {
        handleFinish();
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (docPreviewView != null) {
            docPreviewView.destroy();
        }
        super.onDestroy();
    }

    // DocPreviewViewListener

    @Override
    public void onRenderFinish(String docId, String render) {
        mIsHidedLoading = true;
        dismissProgress();
        if (webView != null) {
            webView.getTitle(new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String title) {
                    mDocTitle = title == null ? "" : title.replace("\"", "");
                    mTitle = mDocTitle;
                }
            });
        }
    }

    @Override
    public void remind(long remindNum) {
    }

    @Override
    public void onIsUpdateCallback(String encodeViewUrl) {
    }

    @Override
    public void onAbstractCallback(String encodeDaemonUrl) {
    }

    @Override
    public void toggleBrowseState(String docId, String stateType) {
    }

    @Override
    public void onLogcatOutput(String log) {
        Log.d(TAG, "page: ", log);
    }

    /** The bars ask for the keyboard (1), a panel (2, 3, 5, 6, 8) or are done editing (7). */
    @Override
    public void onToolBarClicked(int actionId) {
        if (docPreviewView == null) {
            return;
        }
        if (actionId == ACTION_BUTTON_ID_KEYBOARD) {
            docPreviewView.hideToolPanel();
            docPreviewView.requestWebViewFocus();
            if (webView != null) {
                webView.focus();
            }
        } else if (actionId == ACTION_BUTTON_ID_DONE) {
            docPreviewView.hideToolPanel();
            WwUtil.hideSoftInput(webView);
        } else {
            WwUtil.hideSoftInput(webView);
            docPreviewView.showToolPanel();
        }
    }

    @Override
    public void onSyncDocFormat(DocPreviewState state) {
        if (state != null) {
            mIsFocusTitle = state.isTitle();
        }
        if (webView != null) {
            webView.notifyWordStateChanged(state);
        }
    }

    @Override
    public void onSyncExcelFormat(ExcelPreviewState state) {
        if (webView != null) {
            webView.notifyExcelStateChanged(state);
        }
    }

    @Override
    public void onSyncTableFormat() {
    }

    @Override
    public void onEnableSendButton(boolean canSend) {
        if (docPreviewView != null && docPreviewView.getCommentsSendBtn() != null) {
            docPreviewView.getCommentsSendBtn().setEnabled(canSend);
        }
    }

    @Override
    public void onCooperationButtonClicked(boolean clicked) {
    }

    @Override
    public void onSubmitButtonClicked() {
    }

    @Override
    public void onShowCommentPanel(String commentId, String commentInfo) {
    }

    @Override
    public void onHideCommentPanel(String commentId, String commentInfo) {
    }

    @Override
    public void onUpdateCommentCount(String commentId, String count) {
    }

    @Override
    public void onUpdateAllCommentPanelCount(String commentId, String count) {
    }

    @Override
    public void onInsertImageFinish() {
        dismissProgress();
    }

    @Override
    public void addWeDriveFile() {
    }

    @Override
    public void showNativeCommentPanel(String replyId, String lastPos) {
    }

    @Override
    public void showNativeAllCommentPanel(String t, String source) {
    }

    @Override
    public void hideCommentInput(String data) {
        if (docPreviewView != null) {
            docPreviewView.setCommentsLayoutVisible(false);
        }
    }

    @Override
    public void showFakeComment() {
    }

    @Override
    public void onLogicReady() {
    }

    @Override
    public void writeToPasteBoard(String type, String data) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && data != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(type == null ? "" : type, data));
        }
    }

    @Override
    public void readFromPasteBoard(String type, String callbackId) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        String text = "";
        if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
            CharSequence value = clipboard.getPrimaryClip().getItemAt(0).coerceToText(this);
            text = value == null ? "" : value.toString();
        }
        if (webView != null) {
            JsApiUtils.executeJavaScript(webView, JsApiUtils.handleJsCallBack(true, JSONObject.quote(text), callbackId), null);
        }
    }

    @Override
    public void onUnload(String encodeDocId) {
    }

    @Override
    public void onSelectPerson(String callbackId) {
        if (webView != null && callbackId != null) {
            PreviewViewListenerHelper.INSTANCE.onSelectPerson(callbackId, webView, this);
        }
    }

    @Override
    public void showConflict() {
    }

    @Override
    public void onViewProfile(String encodeUserId) {
    }

    @Override
    public void onGetNetState(String data, String reserve) {
    }

    @Override
    public void showKeyboard(String data) {
        onToolBarClicked(ACTION_BUTTON_ID_KEYBOARD);
    }

    @Override
    public void hideKeyboard(String data) {
        WwUtil.hideSoftInput(webView);
    }

    @Override
    public void isXlsOnLeft(String data) {
    }

    @Override
    public void openDocLink(String data, String callbackId) {
        if (webView != null && data != null) {
            PreviewViewListenerHelper.INSTANCE.openDocLink(this, docPreviewView, webView, callbackId == null ? "" : callbackId,
                    data, getDocUtil(data), mParams);
        }
    }

    @Override
    public void showAuthority(String props) {
    }

    @Override
    public void showLoading(String desc) {
        mIsHidedLoading = false;
        showProgress(desc);
    }

    @Override
    public void hideLoading(String data) {
        mIsHidedLoading = true;
        dismissProgress();
    }

    @Override
    public void invokeGroupChat(String roomId) {
    }

    @Override
    public void registerGroupChat(String roomId) {
    }

    /** The page tells the user's rights on the document as {"authority": n}. */
    @Override
    public void onAuthorityChanged(String authorityData) {
        if (TextUtils.isEmpty(authorityData)) {
            return;
        }
        try {
            authority = new JSONObject(authorityData).optInt("authority", authority);
        } catch (Exception e) {
            Log.w(TAG, "onAuthorityChanged ", e);
        }
    }

    @Override
    public void onGetMailData(String mailId, String action) {
    }

    @Override
    public void notifyCommentActionToNative(String optionSelfId, String action) {
    }

    @Override
    public void viewQxTodoDetail(String param, String callbackId) {
        if (webView != null && param != null) {
            PreviewViewListenerHelper.INSTANCE.viewQxTodoDetail(param, callbackId == null ? "" : callbackId, webView, this);
        }
    }

    @Override
    public void notifyOnlineUserNum(String userNum) {
        if (docPreviewView != null) {
            try {
                docPreviewView.setOnlineReaders(Integer.parseInt(userNum));
            } catch (Exception e) {
                Log.w(TAG, "notifyOnlineUserNum ", userNum);
            }
        }
    }

    @Override
    public void goQxTodoList(String param, String callbackId) {
        if (webView != null && param != null) {
            PreviewViewListenerHelper.INSTANCE.goQxTodoList(param, callbackId == null ? "" : callbackId, webView, this);
        }
    }

    @Override
    public void onDiscuss(String needDestroy) {
        if (webView != null) {
            webView.discuss();
        }
    }

    @Override
    public void launchCommentInput(String id, String meetingId) {
        if (docPreviewView != null) {
            docPreviewView.setCommentsLayoutVisible(true);
        }
    }

    @Override
    public void previewImage(String userId, String currentIndex) {
    }

    @Override
    public void getClientCookies(String param, String callbackId) {
        if (webView != null && param != null) {
            PreviewViewListenerHelper.INSTANCE.getClientCookies(param, callbackId == null ? "" : callbackId, webView, this, getService());
        }
    }

    @Override
    public void autoDocLogin(WebView view, String callbackId) {
        if (webView != null) {
            PreviewViewListenerHelper.INSTANCE.autoDocLogin(getService(), getDocUtil(mParams.mailDocUrl), webView,
                    callbackId == null ? "" : callbackId, mParams);
        }
    }

    @Override
    public void deleteCache() {
        getDocCacheManager().clearSpecifyDocCache(mParams.mailDocId);
    }

    @Override
    public void onRemind(String name, String userId) {
    }

    @Override
    public void addQxTodo(String param, String callbackId) {
        if (webView != null && param != null) {
            PreviewViewListenerHelper.INSTANCE.addQxTodo(param, callbackId == null ? "" : callbackId, webView, this);
        }
    }

    @Override
    public void clickTopBarLeftButton(View view) {
        handleFinish();
    }

    @Override
    public void clickTopBarRightButton(View view) {
        DialogUtil.showListDialog(this, null, getMoreMenuList(), new CustomListDialog.IListDialogItemClickLisener() {
            @Override
            public void onListItemClick(DialogListData itemData) {
                if (itemData != null) {
                    onMoreMenuItemClick(itemData.mItemId);
                }
            }
        });
    }

    @Override
    public void clickTopBarRightSecondButton(View view) {
        docPreviewView.setSearchLayoutVisible(!docPreviewView.isSearchBarVisible());
    }

    @Override
    public void clickStartAlbum() {
        CustomAlbumLauncher.selectMediaForResult(this, REQUEST_CODE_SELECT_IMAGE, MAX_IMAGE_SELECT, 0, true, false);
    }

    @Override
    public void closeWebView() {
        handleFinish();
    }

    @Override
    public ViewGroup getDecorView() {
        return (ViewGroup) getWindow().getDecorView();
    }

    // CommentsEditBarHelper.ICommentsEditState

    @Override
    public void onBeforeAtUserInsert() {
    }

    @Override
    public void onAfterAtUserInsert() {
    }

    @Override
    public void onEditContentEmpty() {
        onEnableSendButton(false);
    }

    @Override
    public void onEditContentAppend() {
        onEnableSendButton(true);
    }
}
