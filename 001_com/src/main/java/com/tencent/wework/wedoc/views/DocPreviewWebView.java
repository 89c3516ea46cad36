/*
 * Hosts a document editor page in a WebView and drives it from native code. Each editing, search
 * or UI method builds a WeDocs.* script string and hands it to exec, which holds it until the page
 * counts as ready and then runs it on the UI thread through JsApiUtils. The chrome client marks
 * the page ready when load progress reaches 100, and exec also forces readiness after 100
 * attempts. In the other direction, the web client turns intercepted navigation URLs into native
 * JS API calls served by DocJsApiPool and the DocPreviewViewListener given to setListener, and may
 * answer resource requests from an offline or local cache. Decoration state changes fan out to
 * weakly held OnDecorationStateListener observers.
 */
package com.tencent.wework.wedoc.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;

import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.OfflineResourceRichWebView;
import com.tencent.wework.common.views.WwWebView;
import com.tencent.wework.wedoc.listener.DocPreviewViewListener;
import com.tencent.wework.wedoc.model.DocPreviewState;
import com.tencent.wework.wedoc.model.ExcelPreviewState;
import com.tencent.wework.wedoc.model.IDocJsApi;
import com.tencent.wework.wedoc.utils.DocJsApiPool;
import com.tencent.wework.wedoc.utils.DocUtil;
import com.tencent.wework.wedoc.utils.JsApiUtils;
import com.tencent.wework.wedoc.utils.WeDocCacheManager;
import com.tencent.wework.wedoc.utils.WeDocUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DocPreviewWebView extends WwWebView {
    private static final String TAG = "DocPreviewWebView";
    /**
     * 调用js方法时，如果js没有初始化完成，会重复调用
     */
    private int execRepeatCheckCount;
    /**
     * 最多重复调用多少遍
     **/
    private static final int execRepeatCheckMaxCount = 100;
    /**
     * 初始化完成标识
     */
    private boolean isReady = false;

    private String docId;

    /**
     * Receives native JS API requests dispatched from shouldOverrideUrlLoading; while it is null
     * those requests are dropped.
     */
    private DocPreviewViewListener listener;

    /**
     * Created lazily by addDecorationStateListener; entries whose referent has been collected are
     * skipped on notify but stay in the set.
     */
    private Set<WeakReference<OnDecorationStateListener>> mStateListenerSet;

    public interface OnDecorationStateListener{
        void onWordStateChangeListener(DocPreviewState docPreviewState);
        void onExcelStateChangeListener(ExcelPreviewState excelPreviewState);
    }

    public DocPreviewWebView(Context context) {
        super(context);
        this.execRepeatCheckCount = 0;
        init();
    }

    public DocPreviewWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.execRepeatCheckCount = 0;
        init();
    }

    /**
     * Both constructors reset the retry counter and then call this, so the debug settings and both
     * clients are in place before any page loads.
     */
    protected void init() {
        // Remote content debugging is switched on only from KitKat up, and only for non-publish
        // builds or when the document preview debug flag is set.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (!WwConfig.IS_PUBLISH || WwConfig.IS_DOCUMENT_PREVIEW_WEBVIEW_DEBUG)) {
            setWebContentsDebuggingEnabled(true);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes any JavaScript interface registered under this name; the call is guarded
            // because the method exists only from Honeycomb onwards.
            removeJavascriptInterface("searchBoxJavaBridge_");
        }

        // These two clients carry the readiness flag and all URL and resource handling below;
        // setting another client later would bypass them.
        setWebViewClient(new DocPreviewWebViewClient());
        setWebChromeClient(new DocPreviewWebChromeClient());
    }

    /**
     * Its only state effect is setting isReady; the JS dialog overrides just defer to the SDK
     * defaults.
     */
    public class DocPreviewWebChromeClient extends com.tencent.smtt.sdk.WebChromeClient {
        protected DocPreviewWebChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            // Only the exact value 100 counts as loaded; this is one of the two ways isReady
            // becomes true, the other being the retry cap in exec.
            if (i == 100) {
                Log.d(TAG, "onProgressChanged 100");
                isReady = true;
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if(consoleMessage != null && consoleMessage.messageLevel() != null) {
                // Ordinals are compared so that only non-LOG levels, such as warnings and errors,
                // reach the native log; plain console.log output is not logged.
                if( consoleMessage.messageLevel().ordinal() != ConsoleMessage.MessageLevel.LOG.ordinal()) {
                    Log.w(TAG, "onConsoleMessage ", "line num ", consoleMessage.lineNumber(), consoleMessage.message());
                }
            }
            return super.onConsoleMessage(consoleMessage);
        }
        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
            return super.onJsAlert(webView, s, s1, jsResult);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
            return super.onJsConfirm(webView, s, s1, jsResult);
        }

        @Override
        public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
            return super.onJsPrompt(webView, s, s1, s2, jsPromptResult);
        }
    }

    public class DocPreviewWebViewClient extends WebViewClient {
        private long startTime = 0;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            startTime = System.currentTimeMillis();
            // Measured against the shared WeDocUtil.startTime mark, like the request and
            // page-finish logs, so the three timings can be compared.
            Log.d(TAG, "wedoc page start   ", System.currentTimeMillis() - WeDocUtil.startTime);

            reportOssLog(0, url, "doc_open");
            super.onPageStarted(view, url, bitmap);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Returns whatever JsApiUtils.handleJSRequest decides for the URL; when it recognises
            // a JS API request it calls doTask with the parsed namespace, params and callback id.
            return JsApiUtils.handleJSRequest(s, new JsApiUtils.JSAPIDelegate() {
                @Override
                public void doTask(String ns, String params, String callbackId) {
                    Log.d(TAG, "shouldOverrideUrlLoading() handleJSRequest-->params:", ns, params, callbackId);

                    // A namespace with no registered IDocJsApi, or a null listener, drops the
                    // request without any response to the page.
                    IDocJsApi jsAPI = DocJsApiPool.INSTANCE.get(ns);
                    if (jsAPI != null && listener != null) {
                        jsAPI.execute(ns, params, callbackId, listener, webView, s);
                    }
                }

                @Override
                public void executeJavaScript(String script) {
                    // Lets JsApiUtils run scripts in the same WebView at once, without exec's
                    // readiness wait.
                    JsApiUtils.executeJavaScript(webView, script, null);
                }
            });
        }
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            try {
                String requestUrlPath = webResourceRequest.getUrl().toString();
                Log.d(TAG, "request url ", requestUrlPath);
                // Two exclusive sources: the forced new offline path or the local document cache;
                // returning null from any branch lets the WebView load the resource from the
                // network.
                if (WwConfig.WE_DOC_FORCE_USE_NEW_OFFLINE) {
                    WebResourceResponse newOfflineRes = OfflineResourceRichWebView.getWebResourceResponseByIntercept(webView, webResourceRequest);
                    Log.d(TAG, "shouldInterceptRequest " + (newOfflineRes != null), webResourceRequest.getUrl().toString());

                    Log.d(TAG, "wedoc start request  ", System.currentTimeMillis() - WeDocUtil.startTime, "url ", requestUrlPath);

                    return newOfflineRes;
                } else {
                    // The cache is used only when both switches are on, the
                    // IS_CLOSE_DOC_CACHE_LOCAL flag is off and the URL does not carry
                    // ignorlocaldiff=true.
                    if (WeDocCacheManager.cacheSwitch && WwConfig.WE_DOC_USE_CACHE && !requestUrlPath.contains("ignorlocaldiff=true")
                            && !WwConfig.IS_CLOSE_DOC_CACHE_LOCAL.value_bool()) {
                        Log.d(TAG, "wedoc start request  ", System.currentTimeMillis() - WeDocUtil.startTime, "url ", requestUrlPath);

                        // The cast holds because init installs this client only on a
                        // DocPreviewWebView.
                        return WeDocCacheManager.getInstance().interceptRequest((DocPreviewWebView) webView, webResourceRequest);
                    } else {
                        return null;
                    }
                }
            } catch (Exception ex) {
                // Any failure while resolving a response falls back to a normal network load
                // instead of failing the request.
                Log.e(TAG, "shouldInterceptRequest error:", ex);
                return null;
            }
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);

            // Focus goes to this outer view, not the webView parameter, once a page finishes.
            requestFocus();
            Log.d(TAG, "wedoc page finish   ", System.currentTimeMillis() - WeDocUtil.startTime);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            reportOssLog(webResourceError.getErrorCode(), webResourceRequest.getUrl().toString(), "doc_err");
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            // Network errors and HTTP errors are both reported under the doc_err action, with the
            // error code or HTTP status as the code.
            reportOssLog(webResourceResponse.getStatusCode(), webResourceRequest.getUrl().toString(), "doc_err");
        }
    }

    public void setDocId(String pDocId) {
        this.docId = pDocId;
    }

    public void notifyWordStateChanged(DocPreviewState docPreviewState) {
        // Each live observer gets the same state object; a null or empty set and cleared
        // references are skipped.
        if (!WwUtil.isEmpty(mStateListenerSet)) {
            for (WeakReference<OnDecorationStateListener> weakReference : mStateListenerSet) {
                if (weakReference != null && weakReference.get() != null) {
                    weakReference.get().onWordStateChangeListener(docPreviewState);
                }
            }
        }

    }
    public void notifyExcelStateChanged(ExcelPreviewState excelPreviewState) {
        if (!WwUtil.isEmpty(mStateListenerSet)) {
            for (WeakReference<OnDecorationStateListener> weakReference : mStateListenerSet) {
                if (weakReference != null && weakReference.get() != null) {
                    weakReference.get().onExcelStateChangeListener(excelPreviewState);
                }
            }
        }
    }

    public boolean isReady() {
        return isReady;
    }

    /**
     * 注册OnDecorationStateListener
     * 弱引用
     *
     * @param listener 变化回调监听器
     */
    public void addDecorationStateListener(OnDecorationStateListener listener) {
        if (listener == null) {
            return;
        }
        // WeakReference keeps identity equals, so the HashSet cannot spot duplicates by itself and
        // the loop compares referents instead. Example: adding listener A twice leaves one entry,
        // and the second call logs nothing.
        boolean first = true;
        if (WwUtil.getSize(mStateListenerSet) > 0) {
            for (WeakReference<OnDecorationStateListener> weakReference: mStateListenerSet) {
                if (weakReference == null || weakReference.get() == null) {
                    continue;
                }
                if (weakReference.get().equals(listener)) {
                    //重复添加
                    first = false;
                    break;
                }
            }
        }
        if (first) {
            Log.v(TAG, "addObserver OnDecorationStateListener", listener);
            if (mStateListenerSet == null) {
                mStateListenerSet = new HashSet<>();
            }
            mStateListenerSet.add(new WeakReference<>(listener));
        }
    }

    /**
     * 取消注册OnDecorationStateListener
     *
     * @param listener 变化回调监听器
     */
    public void removeDecorationStateListener(OnDecorationStateListener listener) {
        if (listener == null || WwUtil.getSize(mStateListenerSet) <= 0) {
            return;
        }
        // An explicit Iterator allows removal during the walk; every entry whose referent equals
        // the listener is removed, not just the first.
        for (Iterator<WeakReference<OnDecorationStateListener>> iterator = mStateListenerSet.iterator(); iterator.hasNext(); ) {
            WeakReference<OnDecorationStateListener> weakReference = iterator.next();
            if (weakReference == null || weakReference.get() == null) {
                continue;
            }
            if (weakReference.get().equals(listener)) {
                Log.v(TAG, "removeObserver OnDecorationStateListener", listener);
                iterator.remove();
            }
        }
    }

    public void setListener(DocPreviewViewListener listener){
        this.listener = listener;
    }

    /**
     * 字体加粗、斜体等
     *
     * @param option
     */
    //todo: 调用方法应该使用传入一个枚举类型
    public void format(String option) {
        // jsString turns the option into a JSON string literal, so format("bold") runs
        // WeDocs.format("bold").
        String cmd = "WeDocs.format(" + jsString(option) + ")";
        this.exec(cmd);
    }


    /**
     * 字体加粗、斜体等
     *
     * @param option
     */
    //todo: 调用方法应该使用传入一个枚举类型
    public void format(String option, String arg) {
        String cmd = "WeDocs.format(" + jsString(option) + ", " + jsString(arg) + ")";
        this.exec(cmd);
    }

    /**
     * 字体加粗 toggleFormat('bold')
     * 字体斜体 toggleFormat('italic')
     * 字体删除线 toggleFormat('strikethrough')
     *
     * @param option
     */
    public void toggleFontStyle(String option) {
        String cmd = "WeDocs.toggleFormat(" + jsString(option) + ")";
        this.exec(cmd);
    }

    /**
     * 设置标题 一级标题 二级标题 三级标题
     */
    public void setHeaderStyle(String styleLevel) {
        String cmd = "WeDocs.format('header', " + jsString(styleLevel) + ")";
        this.exec(cmd);
    }

    /**
     * 设置字体大小
     */
    public void setFontSize(int size) {
        // The size goes in as a bare number, e.g. 16 gives WeDocs.format('size', 16).
        String cmd = "WeDocs.format('size', " + size + ")";
        this.exec(cmd);
    }

    /**
     * 标记为标题
     */
    public void setTitle() {
        String cmd = "WeDocs.toggleTitle()";
        this.exec(cmd);
    }

    /**
     * 获取标题
     */
    public void getTitle(ValueCallback<String> resultCallback) {
        String cmd = "WeDocs.get('fileName')";
        // The page's return value reaches resultCallback as a string once exec has run the script.
        this.exec(cmd, resultCallback);
    }

    /**
     * 设置字体颜色
     */
    public void setColor(int color) {
        // The text from DocUtil.colorToString is placed inside single quotes as it is, not passed
        // through jsString; setFormBackgroundColor builds its script the same way.
        String cmd = "WeDocs.format('color', '" + DocUtil.colorToString(color) + "')";
        this.exec(cmd);
    }

    /**
     * 设置背景颜色
     */
    public void setFormBackgroundColor(int color) {
        String cmd = "WeDocs.format('background', '" + DocUtil.colorToString(color) + "')";
        this.exec(cmd);
    }
    /**
     * 设置段落对齐
     */
    public void setAlign(String style) {
        String cmd = "WeDocs.format('align'," + jsString(style) + ")";
        this.exec(cmd);
    }

    /**
     * 撤销
     */
    public void undo() {
        String cmd = "WeDocs.undo()";
        this.exec(cmd);
    }

    /**
     * 重做
     */
    public void redo() {
        String cmd = "WeDocs.redo()";
        this.exec(cmd);
    }

    /**
     * 设置ToDo列表
     */
    public void setToDo() {
        String cmd = "WeDocs.toggleFormat('task-list')";
        this.exec(cmd);
    }

    /**
     * 【JS】设置 列表
     */
    public void setParagraphSpot(String style) {
        String cmd = "WeDocs.toggleFormat('list'," + jsString(style) + ")";
        this.exec(cmd);
    }

    /**
     * 【JS】setValue
     */
    public void setValueExcel(String coordinate) {
        StringUtil.isNullOrEmpty(coordinate);
        String cmd = "WeDocs.format('setValue', " + jsString(coordinate) + ")";
        this.exec(cmd);
    }

    /**
     * 【JS】插入表格
     */
    public void insertTable() {
        String cmd = "WeDocs.insertTable()";
        this.exec(cmd);
    }

    /**
     * 调用js 调起@人界面
     */
    public void mentionPerson(String honey) {
        Log.d(TAG,"WeDocs.mention("+ honey + ")" );
        // Unlike most commands, the argument is inserted as it is, not through jsString, so the
        // caller must pass text that already forms a JS expression, such as a quoted string;
        // bindGroupChat and updateGroupChat do the same.
        String cmd = "WeDocs.mention(" + honey + ")";
        this.exec(cmd);
    }

    /**
     * 调用js 调起评论界面
     */
    public void discuss() {
        String cmd = "WeDocs.discussMenuClicked()";
        this.exec(cmd);
    }

    /**
     * 调用js 获取所有在线浏览者
     */
    public void getOnlineReaderInfo(ValueCallback<String> resultCallback) {
        String cmd = "WeDocs.getOnlineUsers()";
        this.exec(cmd, resultCallback);
    }

    /**
     * 搜索
     */
    public void search(String keyword, ValueCallback<String> resultCallback) {
        String cmd = "WeDocs.search(" + jsString(keyword) + ")";
        // Results come back through resultCallback; searchNext and searchPrev quote the keyword
        // the same way.
        this.exec(cmd, resultCallback);
    }

    /**
     * 搜索下一个
     */
    public void searchNext(String keyword, ValueCallback<String> resultCallback) {
        String cmd = "WeDocs.searchNext(" + jsString(keyword) + ")";
        this.exec(cmd, resultCallback);
    }

    /**
     * 搜索上一个
     */
    public void searchPrev(String keyword, ValueCallback<String> resultCallback) {
        String cmd = "WeDocs.searchPrev(" + jsString(keyword) + ")";
        this.exec(cmd, resultCallback);
    }


    /**
     * 调用js 绑定群聊
     */
    public void bindGroupChat(String groupId) {
        String cmd = "WeDocs.bindGroupChat(" + groupId + ")";
        this.exec(cmd);
    }

    /**
     * 调用js 更新群聊
     */
    public void updateGroupChat(String groupId) {
        String cmd = "WeDocs.updateGroupChat(" + groupId + ")";
        this.exec(cmd);
    }

    public void keyboardDidHide() {
        String cmd = "WeDocs.keyboardDidHide()";
        this.exec(cmd);
    }

    public void keyboardDidShow() {
        String cmd = "WeDocs.keyboardDidShow()";
        this.exec(cmd);
    }

    /**
     * 调用js 插入图片
     */
    public void insertImageUrl(ArrayList<String> imageTokenList) {
        Gson gson = new Gson();
        // Gson writes the list as a JSON array, e.g. a list of a and b gives
        // WeDocs.insertImageSrcs(["a","b"]); a null list is written as null.
        String json = gson.toJson(imageTokenList);
        String cmd = "WeDocs.insertImageSrcs(" + json + ")";
        this.exec(cmd);
    }

    /**
     * @deprecated 调用js 获取文档摘要
     */
    @Deprecated
    public void getAbstract(ValueCallback<String> resultCallback) {
        String cmd = "WeDocs.getAbstract()";
        this.exec(cmd, resultCallback);
    }

    /**
     * 取消关联
     */
    public void sheetUnlinkForm(String formId) {
        String cmd = "WeDocs.sheetUnlinkForm(" + jsString(formId) + ")";
        this.exec(cmd);
    }


    public void focus() {
        String cmd = "WeDocs.focus()";
        this.exec(cmd);
    }

    public void viewCompletedCommentList(){
        String cmd = "WeDocs.viewCompletedCommentList()";
        this.exec(cmd);
    }

    public void hideCompletedCommentList(){
        String cmd = "WeDocs.hideCompletedCommentList()";
        this.exec(cmd);
    }

    /**
     * 往文档添加微盘文件
     */
    public void addWeDriveLink(String fileName, String fileLink, String fileId, String ckey) {
        // The third argument is 0 here and 1 in addWeDocLink, which tells the two link kinds
        // apart; the fifth carries the ckey.
        String cmd = "WeDocs.addFile(" + jsString(fileName) + ", "
                + jsString(fileLink) + ", 0, "
                + jsString(fileId) + ", "
                + jsString(ckey) + ")";
        this.exec(cmd);
    }

    /**
     * 往文档添加微文档文件
     */
    public void addWeDocLink(String fileName, String fileLink, String wedocSdoc) {
        // Passes an empty string where addWeDriveLink passes the ckey.
        String cmd = "WeDocs.addFile(" + jsString(fileName) + ", "
                + jsString(fileLink) + ", 1, "
                + jsString(wedocSdoc) + ", '')";


        this.exec(cmd);
    }

    public void keyboardHeight(float duration, float keyBoardHeight) {
        // Both floats use Java's default formatting inside single quotes, e.g. 0.25f and 300f give
        // WeDocs.keyboardHeight('0.25', '300.0').
        String cmd = "WeDocs.keyboardHeight('" + duration + "', '"
                + keyBoardHeight + "')";


        this.exec(cmd);
    }

    /**
     * 执行脚本，js未初始化完成时延迟重试
     *
     * @param pScript     需要执行的脚本
     * @param resultCallback 执行结果回调
     */
    private void exec(String pScript, final ValueCallback<String> resultCallback) {
        //检查是否初始化完成
        Log.d(TAG, String.format("exec trigger[%s], ready[%s], execRepeatCheckCount[%s]",
                pScript, isReady, execRepeatCheckCount));
        // The prefix is added only when it is missing, so a script that comes back through
        // postDelayed keeps a single javascript: prefix.
        if (!pScript.startsWith("javascript:")) {
            pScript = "javascript:" + pScript;
        }
        execRepeatCheckCount++;
        // Once the shared counter reaches 100, the page is treated as ready even if progress never
        // reached 100, and it stays ready afterwards.
        isReady = isReady || execRepeatCheckCount >= execRepeatCheckMaxCount;
        if (isReady) {
            execRepeatCheckCount = 0;
            final String js = pScript;
            // post runs the script on the UI thread even when exec is called from another thread;
            // the counter was reset just before, so the next wait starts from zero.
            post(new Runnable() {
                @Override
                public void run() {
                    JsApiUtils.executeJavaScript(DocPreviewWebView.this, js, resultCallback);
                }
            });
        } else {
            final String js = pScript;
            // Not ready yet: the same script is retried after 100 ms, and each retry adds to the
            // shared counter again, so several waiting scripts reach the cap sooner than one.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    exec(js, resultCallback);//递归检查是否初始化完成
                }
            }, 100);
        }
    }

    /**
     * 调用javascript
     *
     * @param pScript
     */
    private void exec(String pScript) {
        // The script's result is discarded.
        exec(pScript, null);
    }

    /**
     * 将文本转换为 js 字符串字面量
     */
    private static String jsString(String value) {
        // String.valueOf turns null into the text null, so a null argument reaches the page as the
        // string "null", not JS null; Gson escapes quotes, e.g. a"b becomes "a\"b".
        return new Gson().toJson(String.valueOf(value));
    }

    private void reportOssLog(int code, String url, String action) {
    }
}
