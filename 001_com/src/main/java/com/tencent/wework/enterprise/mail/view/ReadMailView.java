/*
 * Shows one mail inside a scrolling list row: a header fragment, a title, a WebView body, an
 * attachment list and a placeholder that pads short mails up to a minimum height. setMailMessage
 * takes the mail tip, resets the view and starts loading. The loaded Mail arrives through
 * onResult, and processMail then builds the HTML page on a background thread and hands it back to
 * updateUI on the main thread. WebView callbacks route links to dialogs and activities, serve body
 * images through MailUtil.loadBodyImage, and receive page heights that drive the WebView and
 * placeholder sizing. handleTouchEvent lets a host pass touches in, so pinch and horizontal drags
 * reach the WebView while vertical drags stay with the list.
 */
package com.tencent.wework.enterprise.mail.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.contact.util.ContactUtil;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.Template;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomDialogItemData;
import com.tencent.wework.common.views.WWProgressDialog;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.utils.SysContactUtil;
import com.tencent.wework.enterprise.mail.controller.ComposeMailActivity;
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.setting.model.MailAppUtil;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IReadMailCallback;
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.MailService;
import com.tencent.weworklocal.foundation.logic.Util;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.pb.MailSettingInfo;
import com.tencent.weworklocal.foundation.model.pb.WwMail;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.observer.IMailObserver;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import unnamed.GestureDetectorFactory;
import unnamed.GestureListener;
import unnamed.ScaleDragDetector;

/**
 * Implements IReadMailCallback so that MailService.DownloadMail, called from the download tip,
 * reports back through onResult.
 */
public class ReadMailView extends RelativeLayout implements IReadMailCallback {
    private static final String TAG = "ReadMail";
    /**
     * The list-side tip for the mail (id, subject, recipients); it is set before any full Mail is
     * loaded and is the fallback source for the title and headers.
     */
    private WwMail.NewMailTips mMailMessage = null;
    /**
     * Id of the list message this view shows; updateMailMessage uses it to find and rewrite that
     * message.
     */
    public long mMessageId = 0;
    private EmojiconTextView mTitleTextView = null;
    private WebView mContentWebView = null;
    private ReadMailAttachmentLinearLayout mAttachmentListView = null;
    private View mHeaderContainer = null;
    private View mPlaceholder = null;
    /**
     * The loaded mail; it is null from loadMail until onResult supplies one, and isThisMail checks
     * it against mMailMessage before its details are shown.
     */
    private Mail mMail = null;
    /**
     * Set when onResult gets 501; from then on the attachment list stays hidden.
     */
    private boolean mMailIsDeleted = false;
    private View mProgress = null;
    /**
     * Set by adjustWebViewHeight when the placeholder height changes, so the next layout pass
     * scrolls the row back to its top once.
     */
    private boolean mNeedScrollToTop = false;
    private View mDownloadContainer = null;
    private View mDownloadingView = null;
    private TextView mDownloadTip = null;

    /**
     * Keys of body images still in flight, kept by MailUtil.loadBodyImage; updateImageStatus marks
     * the mail only once this set is empty.
     */
    HashSet<String> mLoadingAttaches = new HashSet<String>();
    /**
     * Map filled by MailUtil.loadBodyImage for images it has already loaded, passed on each
     * request together with mLoadingAttaches.
     */
    HashMap<String, String> mLoadedAttaches = new HashMap<String, String>();

    private int mContentHeight = 0;
    private WWProgressDialog mProgressDialog = null;
    private ReadMailSimpleHeaderFragment mSimpleHeaderFragment = null;
    private ReadMailDetailHeaderFragment mDetailHeaderFragment = null;
    private View mRootView;
    private String mMailContent;
    private String mLoadUrl;
    private String mMailHtml;
    /**
     * Debounced to 1 s after each image request: when no image is loading and flag bit 4 is set,
     * it adds bit 1 and saves the flags, so later loads go straight to showing images through
     * updateLoadImage. Any error is swallowed.
     */
    private Runnable updateImageStatus = new Runnable() {
        @Override
        public void run() {
            try {
                if (mLoadingAttaches.size() <= 0 && mMail != null && mMail.getInfo() != null
                        && WwUtil.hasBit(mMail.getInfo().flags, 4L)) {
                    // setInfo is called with the same object after the change, presumably so Mail
                    // stores the new flags before UpdateMailFlags saves them.
                    mMail.getInfo().flags |= 1L;
                    mMail.setInfo(mMail.getInfo());
                    getMailService().UpdateMailFlags(mMail);
                }
            } catch (Throwable e) {
            }
        }
    };
    /**
     * Gate for every image request in loadImages; updateLoadImage and the load-image button decide
     * it.
     */
    private boolean mShowImage = false;
    /**
     * Empty response handed back for blocked image requests, so the WebView does not fetch the URL
     * itself.
     */
    private WebResourceResponse mDefaultResp = new WebResourceResponse("", "", null);
    /**
     * Minimum height for the whole row, set by setMinH; 0 or below turns off the placeholder
     * padding.
     */
    private int mMinH = -1;
    /**
     * Zoom applied by pinch gestures, multiplied up in onScaleChanged and set back to 1 by
     * setMailMessage and reset.
     */
    private float mScale = 1.0f;
    private ScaleDragDetector mScaleDragDetector;
    /**
     * Attachment index remembered by the send actions for use after the picker or download
     * returns.
     */
    private int mAttacheSendIndex = -1;
    /**
     * Reloads the cached page and base URL; loadImages posts it 5 s after an image finishes, and
     * each new finish pushes it back.
     */
    private Runnable reload = new Runnable() {
        @Override
        public void run() {
            WwLog.w(TAG, "loadDataWithBaseURL reload");
            mContentWebView.loadDataWithBaseURL(mLoadUrl, mMailHtml, "text/html", "UTF-8", null);
        }
    };

    /**
     * Posted 500 ms after each height report, then resizes the WebView to the reported height
     * times the current scale.
     */
    private Runnable updateHeight = new Runnable() {
        @Override
        public void run() {
            try {
                WwLog.w(TAG, "updateHeight. scale = " + mContentWebView.getScale() + ", webview = " + mContentWebView.getHeight(), ",",
                        mContentWebView.getContentHeight(), mContentHeight);
                // For example, a reported height of 1000 at scale 1.5 gives a 1500 px WebView.
                int height = (int) ((float) mContentHeight * mContentWebView.getScale());
                ViewGroup.LayoutParams params = mContentWebView.getLayoutParams();
                params.height = height;
                // The params object returned by getLayoutParams was changed in place, so passing
                // it back applies the new height.
                mContentWebView.setLayoutParams(mContentWebView.getLayoutParams());
                mContentWebView.requestLayout();
            } catch (Throwable e) {

            }
        }
    };

    /**
     * Builds the whole layout right away; no mail is shown until setMailMessage is called.
     */
    public ReadMailView(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        initLayout(inflater);

        initView();
    }

    /**
     * Entry point for showing a mail. mScale is reset here and again inside reset; reset must run
     * before loadMail so the old page and header state are cleared first.
     */
    public void setMailMessage(long itemId, WwMail.NewMailTips mail) {
        mMailMessage = mail;
        mMessageId = itemId;
        mScale = 1.0f;
        reset();
        loadMail();
    }

    /**
     * Returns "" when no tip is set, otherwise the tip's mail id read as UTF-8.
     */
    public String getMailId() {
        if (mMailMessage == null) {
            return "";
        }
        return StringUtil.getStringFromUTF8ByteString(mMailMessage.mailid);
    }

    /**
     * Returns null when the context is not an Activity, because the failed cast is caught. Callers
     * such as dialog helpers then get null.
     */
    public Activity getActivity2() {
        try {
            return (Activity) getContext();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Inflates the layout into this view and wires up the header, attachment list, WebView
     * settings and clients, layout listener and download tip. The constructor calls it once,
     * before any mail is set.
     */
    public View initLayout(LayoutInflater inflater) {
        // With a non-null root, inflate attaches the layout to this view and returns it, so
        // mRootView is this view.
        mRootView = inflater.inflate(R.layout.read_mail_view_layout, this);
        setBackgroundColor(WwUtil.getColor(com.tencent.R.color.white));

        mTitleTextView = (EmojiconTextView) mRootView.findViewById(com.tenpay.R.id.item_title);
        mProgress = mRootView.findViewById(R.id.progress_bar_view);
        ((ViewGroup) mRootView.findViewById(R.id.item_header)).addView(getSimpleHeader().getRootView(inflater, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mHeaderContainer = mRootView.findViewById(R.id.item_header_container);
        mContentWebView = (WebView) mRootView.findViewById(R.id.item_content);
        mPlaceholder = mRootView.findViewById(R.id.item_placeholder);
        mAttachmentListView = (ReadMailAttachmentLinearLayout) mRootView.findViewById(R.id.item_attachments);
        // A tap opens the attachment preview at that index; the more button and a long press both
        // open the operation dialog.
        mAttachmentListView.setClickListener(new ReadMailAttachmentLinearLayout.OnClickListener() {

            @Override
            public void onClickMore(int pos) {
                showAttachOperateDialog(pos);
            }

            @Override
            public void onClickItem(int pos) {
                FileDownloadPreviewActivity.start(getActivity2(), mMail, pos);
            }

            @Override
            public void onLongClickItem(int pos) {
                showAttachOperateDialog(pos);
            }
        });

        WebSettings ws = mContentWebView.getSettings();
        ws.setDefaultTextEncodingName("utf-8");
        // Wide viewport plus the pageWidth parameter in the base URL let the page lay itself out
        // to the screen width in CSS pixels.
        ws.setUseWideViewPort(true);
        ws.setAppCacheEnabled(true);
        // Serves cached resources even when stale and only uses the network when nothing is
        // cached.
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // JavaScript is needed for the window.resetContentHeight2 call made after each page load.
        ws.setJavaScriptEnabled(true);
        // Zoom stays off until onPageFinished turns it on, so pinches have no effect while a page
        // is loading.
        ws.setSupportZoom(false);
        ws.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ws.setAllowFileAccessFromFileURLs(false);
            ws.setAllowUniversalAccessFromFileURLs(false);
        }
        // Built-in zoom is on so pinches work, but the on-screen controls are hidden.
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false);
        ws.setLoadsImagesAutomatically(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes JavaScript bridges that some system WebViews add themselves, so the mail
            // page cannot reach them.
            mContentWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        mContentWebView.removeJavascriptInterface("accessibility");
        mContentWebView.removeJavascriptInterface("accessibilityTraversal");
        mContentWebView.setVerticalScrollBarEnabled(false);
        mContentWebView.setHorizontalScrollBarEnabled(false);
        // WebViewClient that finishes the load state, routes link clicks, takes height reports,
        // syncs sizes on zoom and serves images.
        mContentWebView.setWebViewClient(new WebViewClient() {

            // Runs after each body load, including the reload runnable and the load-image button,
            // so the header, attachments and zoom are refreshed each time.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Status 0 shows the WebView, hides the error area and scrolls the row to its top.
                onLoadMailEnd(0);

                loadAttachments();

                mContentWebView.setVerticalScrollBarEnabled(false);
                mContentWebView.setHorizontalScrollBarEnabled(true);
                // Zoom is enabled only once the page has rendered.
                mContentWebView.getSettings().setSupportZoom(true);

                mContentWebView.loadUrl("javascript:window.resetContentHeight2();");
            }

            // Returns true for each scheme it handles itself, so the WebView never navigates away
            // from the mail body.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WwLog.w(TAG, "shouldOverrideUrlLoading", url, ". scale = " + mContentWebView.getScale(), mContentWebView.getHeight(),
                        mContentWebView.getContentHeight(), mContentHeight);
                // tel: links open a contact dialog for the number. The first data-item list has
                // one more entry, used when single PSTN calling is enabled.
                if (url.startsWith("tel:")) {
                    SysContactUtil.Builder builder = new SysContactUtil.Builder();
                    String num = url.replace("tel:", "");
                    builder.setPhoneNumber(num);
                    builder.setPhoneContact(ContactUtil.getContactByPhone(getActivity2(), num, true));
                    if (PstnEngine.isSinglePstnEnabled()) {
                        builder.setDataItems(new int[]{6, 5, 7, 4});
                    } else {
                        builder.setDataItems(new int[]{5, 7, 4});
                    }
                    SysContactUtil.showDialog(getActivity2(), builder);
                } else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("www.")) {
                    CommonWebViewActivity.startWebActivity("", Uri.decode(url));
                } else if (url.startsWith("mailto:")) {
                    final String mail = url.replace("mailto:", "");
                    CustomDialogItemData itemData = new CustomDialogItemData();
                    itemData.put(WwUtil.getString(R.string.conversation_menu_send_mail), new Runnable() {

                        @Override
                        public void run() {
                            MailAppUtil.checkAndSendMail(getActivity2(), null, mail);
                        }
                    });
                    itemData.put(WwUtil.getString(R.string.copy_item), new Runnable() {
                        @Override
                        public void run() {
                            TextUtil.setClipBoard(mail);
                        }
                    });

                    // Looks the address up in the system contacts; a null result means no match.
                    final Uri uri = getContactIdByEmail(mail);
                    if (uri == null) {
                        itemData.put(WwUtil.getString(R.string.add_new_contact), new Runnable() {

                            @Override
                            public void run() {
                                SysContactUtil.addNewContact("", "", "", mail);
                            }
                        });
                        itemData.put(WwUtil.getString(R.string.add_to_exist_contact), new Runnable() {

                            @Override
                            public void run() {
                                SysContactUtil.addExistContact("", "", "", mail);
                            }
                        });
                    } else {
                        itemData.put(WwUtil.getString(R.string.view_exist_contact), new Runnable() {

                            @Override
                            public void run() {
                                Intent it = new Intent(Intent.ACTION_VIEW);
                                it.setData(uri);
                                WwUtil.startActivitySafely(it);
                            }
                        });
                    }
                    DialogUtil.showCommonListDialog(getActivity2(), null, itemData);
                } else if (url.startsWith("mailcall://height/")) {
                    // content height reported by the page script
                    url = url.substring(18);
                    try {
                        mContentHeight = Math.round(Float.parseFloat(url));
                    } catch (NumberFormatException e) {
                        return true;
                    }
                    // Cancelling and reposting means a burst of reports causes one resize, 500 ms
                    // after the last one.
                    Threads.cancleAction(updateHeight);
                    Threads.runOnMainThread(updateHeight, 500);
                } else {
                    // Other schemes go to the default handling.
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }

            // Keeps the WebView's layout height in step with pinch zoom. It acts only while
            // handleTouchEvent has mScaling set for a multi-touch gesture, so zoom changes from
            // other sources are only logged.
            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                WwLog.w(TAG, "onScaleChanged webview = " + mContentWebView.getHeight(), ",",
                        mContentWebView.getContentHeight(), mContentHeight, mScaling, oldScale, newScale);
                WwLog.w(TAG, "onScaleChanged 2", view.getScrollX(), view.getScrollY());
                if (!mScaling) {
                    return;
                }
                // Scroll is reset because the WebView grows to its full content height instead of
                // scrolling inside itself.
                view.setScrollY(0);
                // mScale gathers the ratio of each step: going from 1.0 to 1.5 and then to 2.0
                // gives 1.0 × 1.5 × 1.333 = 2.0.
                mScale *= newScale / oldScale;
                ViewGroup.LayoutParams params = mContentWebView.getLayoutParams();
                // The height scales by the same ratio; a 1500 px WebView going from 1.0 to 1.5
                // becomes 2250 px.
                params.height = Math.round(mContentWebView.getHeight() * newScale / oldScale);
                mContentWebView.setLayoutParams(mContentWebView.getLayoutParams());
                mContentWebView.requestLayout();

            }

            // Request hook for older platforms that pass only a URL; an empty header map is
            // supplied.
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              String url) {
                return loadImages(url, new HashMap<String, String>());

            }

            // Request hook on Lollipop and later, which passes the request headers on. Any failure
            // falls back to the default handling, which loads the resource normally.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        return loadImages(request.getUrl().toString(), request.getRequestHeaders());
                    }
                } catch (Throwable e) {

                }
                return super.shouldInterceptRequest(view, request);
            }
        });

        mContentWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The hit test reports what was under the last touch; for SRC_ANCHOR_TYPE its
                // extra holds the link URL.
                final WebView.HitTestResult result = mContentWebView.getHitTestResult();
                if (result == null) {
                    return false;
                }

                if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    final String url = result.getExtra();
                    if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("www.")) {
                        CustomDialogItemData itemData = new CustomDialogItemData();
                        itemData.put(WwUtil.getString(R.string.web_link_op_open), new Runnable() {
                            @Override
                            public void run() {
                                CommonWebViewActivity.startWebActivity("", url);
                            }
                        });
                        itemData.put(WwUtil.getString(R.string.copy_item), new Runnable() {
                            @Override
                            public void run() {
                                TextUtil.setClipBoard(url);
                            }
                        });
                        DialogUtil.showCommonListDialog(getActivity2(), null, itemData);
                    }
                    return true;
                }
                return false;
            }
        });

        // Each layout pass resizes the placeholder; if that changed it, the row then scrolls to
        // its top once, and the flag is cleared so this does not repeat.
        mRootView.addOnLayoutChangeListener(new OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                adjustWebViewHeight();
                if (mNeedScrollToTop) {
                    scrollToTop();
                    mNeedScrollToTop = false;
                }
            }
        });

        // Download bar shown by onResult when the loaded mail is only partly downloaded.
        mDownloadContainer = mRootView.findViewById(R.id.downLoad_mail_content);
        mDownloadingView = mRootView.findViewById(R.id.downloading);
        mDownloadTip = (TextView) mRootView.findViewById(R.id.download_tip);
        // A tap shows the spinner and loading text, then asks MailService to download the whole
        // mail, which calls onResult on this view when done.
        mDownloadTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mDownloadingView.setVisibility(VISIBLE);
                mDownloadTip.setText(com.tenpay.R.string.loading);
                mDownloadTip.setTextColor(WwUtil.getColor(R.color.common_gray_text_color));
                onLoadMailBegin(false);
                getMailService().DownloadMail(mMail, ReadMailView.this);
            }
        });
        return mRootView;
    }

    /**
     * Serves every request from the mail page, not only images. Requests are blocked with the
     * empty response while the loading set holds the "ssstoppp" entry or while images are hidden;
     * otherwise MailUtil.loadBodyImage serves them and the image-status check is pushed back.
     */
    private WebResourceResponse loadImages(String url,
                                           Map<String, String> requestHeaders) {
        if (mLoadingAttaches.contains("ssstoppp")) {
            return mDefaultResp;
        }

        if (!mShowImage) {
            return mDefaultResp;
        }

        // The older hook passes an empty map, but null is still replaced so loadBodyImage always
        // gets a map.
        if (requestHeaders == null) {
            requestHeaders = new HashMap<>();
        }
        // The runnable given here runs when an image finishes: it pushes a full page reload to 5 s
        // and the status check to 1 s, so many images arriving close together cause one reload.
        WebResourceResponse resp = MailUtil
                .loadBodyImage(url, requestHeaders, mMail,
                        new Runnable() {

                            @Override
                            public void run() {
                                Threads.cancleAction(reload);
                                Threads.runOnMainThread(reload, 5000);
                                Threads.cancleAction(updateImageStatus);
                                Threads.runOnMainThread(updateImageStatus, 1000);
                            }
                        },
                        mLoadingAttaches,
                        mLoadedAttaches
                );

        // The check is also pushed back on every request, so it runs 1 s after the last request or
        // finish.
        Threads.cancleAction(updateImageStatus);
        Threads.runOnMainThread(updateImageStatus, 1000);

        return resp;
    }

    /**
     * Sizes the placeholder so the row is at least mMinH tall. Example: mMinH 2000, header 300,
     * attachments 200, content 1000 at scale 1.0, download bar hidden and dip2px(14) taken as 42
     * px give 1542, so the placeholder becomes 458. When the sum is 2000 or more, it becomes 0.
     */
    private void adjustWebViewHeight() {
        ViewGroup.LayoutParams params = mPlaceholder.getLayoutParams();
        int h = params.height;
        WwLog.w(TAG, "adjustWebViewHeight attach = " + mAttachmentListView.getHeight() + ", header = " + mHeaderContainer.getHeight()
                        + ". scale = " + mContentWebView.getScale() + ", webview = " + mContentWebView.getHeight(),
                ",", mContentWebView.getContentHeight(), mContentHeight, mDownloadContainer.getHeight(), h);
        // Without a minimum height the placeholder collapses to 0.
        if (mMinH <= 0) {
            h = 0;
        } else {
            // The download bar counts only while visible, with an extra 16 dp of spacing.
            int height = mHeaderContainer.getHeight()
                    + mAttachmentListView.getHeight()
                    + (int) ((float) mContentHeight * mContentWebView.getScale())
                    + (mDownloadContainer.getVisibility() == View.VISIBLE ? (mDownloadContainer.getHeight() + WwUtil.dip2px(16)) : 0)
                    + WwUtil.dip2px(14);
            if (height < mMinH) {
                h = mMinH - height;
            } else {
                h = 0;
            }
        }
        // Only a real change updates the params and asks for a scroll to top. This stops the
        // layout listener, which calls this method, from looping.
        if (params.height != h) {
            params.height = h;
            mPlaceholder.setLayoutParams(params);
            mNeedScrollToTop = true;
        }
        WwLog.w(TAG, "adjustWebViewHeight end", h);
    }

    /**
     * Minimum row height in pixels; it takes effect on the next layout pass through
     * adjustWebViewHeight.
     */
    public void setMinH(int h) {
        mMinH = h;
    }

    /**
     * Builds the action list for one attachment and ignores an index outside the list. Share to
     * message and send are always offered; collect is offered unless the type is 2; the two
     * share-out and open actions need downloadState 4 and a file at the save path.
     */
    private void showAttachOperateDialog(final int pos) {
        final WwMail.MailAttachment[] attachList = mMail.getInfo().attachList;
        if (pos < 0 || attachList == null || pos >= attachList.length) {
            return;
        }

        CustomDialogItemData itemData = new CustomDialogItemData();
        // Save path from the current profile's mail service, used to check whether the attachment
        // is already on disk.
        final String path = Application.getInstance().GetProfileManager()
                .GetCurrentProfile().getServiceManager().GetMailService()
                .GetMailAttachmentSavePath(attachList[pos]);
        itemData.put(WwUtil.getString(R.string.mail_shareto_msg),
                new Runnable() {

                    @Override
                    public void run() {
                        onAttachSendToMsg(pos);
                    }
                });
        if (attachList[pos].type != 2) {
            itemData.put(WwUtil.getString(R.string.mail_attach_collect),
                    new Runnable() {
                        @Override
                        public void run() {
                            onAttachCollect(pos);
                        }
                    });
        }
        if (attachList[pos].downloadState == 4 && FileUtil.isFileExist(path)) {
            itemData.put(WwUtil.getString(R.string.mail_shareto_wx),
                    new Runnable() {
                        @Override
                        public void run() {
                            onAttachSendToWx(pos);
                        }
                    });
        }
        itemData.put(WwUtil.getString(R.string.mail_attach_send),
                new Runnable() {

                    @Override
                    public void run() {
                        onAttachSend(pos);
                    }
                });
        if (attachList[pos].downloadState == 4 && FileUtil.isFileExist(path)) {
            itemData.put(WwUtil.getString(R.string.mail_attach_open),
                    new Runnable() {
                        @Override
                        public void run() {
                            onAttachOpen(pos);
                        }
                    });
        }
        DialogUtil.showCommonListDialog(getActivity2(), null, itemData);
    }

    /**
     * True only when the loaded Mail's remote id equals the tip's mail id byte for byte. This
     * keeps details from a mail loaded earlier from being shown once the tip has changed.
     */
    private boolean isThisMail() {
        return mMail != null && mMail.getInfo() != null
                && mMailMessage != null
                && Arrays.equals(mMail.getInfo().remoteId, mMailMessage.mailid);
    }

    /**
     * Picks the title from the loaded mail's subject if it matches, else from the tip. Newlines
     * are removed, and a blank result becomes the no-subject string.
     */
    private void updateTitle() {
        if (mTitleTextView == null) {
            return;
        }
        String subject = "";
        if (isThisMail()) {
            subject = StringUtil.getStringFromUTF8ByteString(mMail.getInfo().subject);
        }
        // The tip subject is read as UTF-8 when it lists recipient addresses and as GBK otherwise;
        // processMail decodes the body by the same rule.
        if (StringUtil.isEmpty(subject) && mMailMessage != null) {
            if (mMailMessage.recvAddrs != null
                    && mMailMessage.recvAddrs.length > 0) {
                subject = StringUtil.getStringFromUTF8ByteString(mMailMessage.subject);
            } else {
                subject = StringUtil.getStringFromGBKByteString(mMailMessage.subject);
            }
        }
        if (!TextUtil.isNullOrEmptyWithTrim(subject)) {
            subject = subject.replace("\n", "").replace("\r", "");
        }
        subject = TextUtil.isNullOrEmptyWithTrim(subject) ? WwUtil.getString(R.string.mail_no_subject) : subject;
        mTitleTextView.setText(subject);
    }

    /**
     * Sets up the gesture detector that handleTouchEvent feeds with single-pointer events; only
     * its drag callback does anything.
     */
    public void initView() {
        mScaleDragDetector = GestureDetectorFactory.create(getContext(), new GestureListener() {
            @Override
            public void onDrag(float dx, float dy) {
                // Marks a horizontal pan when the sideways movement is larger, e.g. dx 30 and dy
                // 10. A vertical drag leaves mPanning as it was.
                if (Math.abs(dx) > Math.abs(dy)) {
                    mPanning = true;
                }
            }

            @Override
            public void onFling(float startX, float startY, float velocityX, float velocityY) {

            }

            @Override
            public void onScale(float scaleFactor, float focusX, float focusY) {

            }
        });
    }

    /**
     * Shown when the mail account cannot be used: a deleted-account message, or one naming the
     * login email when the mailbox is not bound. The positive button goes to the mail status flow
     * with the given request code.
     */
    private void corpMailInvalidJump(int code) {
        String content;
        String brn;

        if (AccountHelper.isMailValid() == false) {
            content = WwUtil.getString(R.string.mail_info_deleted_tip);
            brn = WwUtil.getString(R.string.mail_info_deleted_act);
        } else {
            content = WwUtil.getString(R.string.mail_info_notbonded_tip, AccountHelper.getLoginUserInfo(null).mEmail);
            brn = WwUtil.getString(R.string.mail_info_notbonded_act);
        }

        DialogUtil.showCommonDialog(getActivity2(),
                WwUtil.getString(R.string.mail_info_please_bond),
                content,
                brn,
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only the positive button acts; cancel simply closes the dialog.
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            MailAppUtil.checkMailSatusAndJump(getActivity2(), true, code);
                        }
                    }
                });
    }

    /**
     * Request codes passed to MailAppUtil.checkMailSatusAndJump by the attachment-send and retry
     * paths.
     */
    static class RecCode {
        public static final int FORWARD_ATTCH = 4;
        public static final int FORWARD_ATTCH_TOM = 5;
        public static final int AUTH = 6;
    }

    /**
     * Clears the loaded mail so that isThisMail is false and the headers and title fall back to
     * the tip until onResult brings a mail.
     */
    private void loadMail() {
        mMail = null;
        onLoadMailBegin(true);
    }

    /**
     * Download callback. A non-null mail is kept, observed for attachment changes and checked for
     * being fully downloaded. Result 0 builds the page; 501 marks the mail deleted; any other code
     * goes straight to the error view.
     */
    @Override
    public void onResult(int result, Mail mail) {
        WwLog.d(TAG, "readmail onResult", result);
        // The spinner is hidden for every result, including failures.
        mDownloadingView.setVisibility(GONE);
        if (mail != null) {
            mMail = mail;
            // Only attachment download state changes are used, to refresh the attachment rows. A
            // new observer is added on each call that brings a mail.
            mMail.AddObserver(new IMailObserver() {
                @Override
                public void onSendMailStateChanged(Mail mail, String from, String to) {

                }

                @Override
                public void onAttacheDownloadProgressChanged(Mail mail, int attachIndex) {

                }

                @Override
                public void onAttachmentDownloadStateChanged(Mail mail, int attachIndex) {
                    mAttachmentListView.updateAttanchs(mail);
                }

                @Override
                public void onSendMailProgressChanged(Mail mail) {

                }
            });
            // A partly downloaded mail shows the download bar with the link-colored download-all
            // text.
            if (mMail.getInfo().downloaded) {
                mDownloadContainer.setVisibility(GONE);
                mDownloadingView.setVisibility(GONE);
            } else {
                mDownloadContainer.setVisibility(VISIBLE);
                mDownloadingView.setVisibility(GONE);
                mDownloadTip.setText(R.string.mail_download_all);
                mDownloadTip.setTextColor(WwUtil.getColor(R.color.common_blue_link_color));
            }

        }
        // On success the error view is not cleared here; that happens in onLoadMailEnd(0) once the
        // page finishes loading.
        if (result == 0) {
            Check.checkTrue(mMail != null, "read mail is null");
            processMail();

            initAttachmentsView();
        } else if (result == 501) {
            // The error view gets 501 only when the tip is addressed to the current user, because
            // the thrown exception lands in the catch. Otherwise it gets -1. A null tip or profile
            // also throws and so ends up with 501.
            mMailIsDeleted = true;
            try {
                if (mMailMessage.toUin == Application.getInstance().GetProfileManager().GetCurrentProfile().getUserInfo().bizuin) {
                    throw new Exception();
                }
                onLoadMailEnd(-1);
            } catch (Exception e) {
                onLoadMailEnd(501);
            }
        } else {
            // Any other non-zero result is passed on unchanged to the error view.
            onLoadMailEnd(result);
        }
    }

    /**
     * Copies the loaded attachment list into the tip and writes the tip, serialized again, back
     * into the stored list message. It only does this for ActiveSync mail when both the
     * conversation and the message exist.
     */
    private void updateMailMessage() {
        if (mMail == null || !AccountHelper.isActiveSyncMail()) {
            return;
        }

        // The conversation is found by its fixed remote id 10004 and the message by mMessageId.
        ConversationItem item = ConversationEngine.getInstance().getConversationItemByRemoteId(10004L);
        if (item == null) {
            return;
        }
        MessageItem messageItem = MessageManager.getInstance().getMessageItem(item.getId(), mMessageId);
        if (messageItem == null) {
            return;
        }
        mMailMessage.attachments = mMail.getInfo().attachList;

        WwMessage.Message msg = messageItem.getOriginalMessage().getInfo();
        // The message content field holds the serialized tip, so changing the tip means
        // serializing it again.
        msg.content = MessageNano.toByteArray(mMailMessage);

        messageItem.getOriginalMessage().setInfo(msg);
        messageItem.getOriginalMessage().notifyUpdated();
    }

    /**
     * Wraps each table in a qmTableArea div for the page styles. "<table border=1>" becomes "<div
     * class='qmTableArea'><table border=1>" and "</TABLE>" becomes "</table></div>". A null body
     * becomes "".
     */
    public String reFormatHtml(String content) {
        if (content == null) {
            return "";
        }
        // The opening pattern needs a space or > after "table", so a tag such as <tbody> is left
        // alone.
        return
                content.replaceAll("(?i)<table([> ])", "<div class='qmTableArea'>$0")
                        .replaceAll("(?i)<\\/table>", "</table></div>");
    }

    // Strips <meta http-equiv="refresh"> tags from the mail body
    private String removeRefreshMeta(String content) {
        if (content == null) {
            return "";
        }

        String newContent = content;
        // Removes one matching meta tag per pass while both words still appear. It stops when a
        // pass changes nothing, so a page that names them without a matching tag cannot loop
        // forever.
        while (newContent.indexOf("http-equiv") > 0 && newContent.indexOf("refresh") > 0) {
            content = newContent;
            // The pattern is lazy and works within one tag: from <meta through http-equiv and a
            // quoted value containing refresh up to the next >.
            newContent = content.replaceFirst("<(meta).*?(http-equiv.*?=.*?\".*?refresh.*?\").*?>", "");
            if (content.equals(newContent)) {
                break;
            }
        }
        return newContent;
    }

    /**
     * Gathers the body bytes, display values and mail settings on the main thread, then builds the
     * page on a background thread. That thread stores the HTML and base URL, decides about images,
     * and posts updateUI back to the main thread.
     */
    private void processMail() {
        final byte[] contentB;
        final float pageWidth;
        final float fontSize;
        final MailSettingInfo.MailSetting setting;

        if (mMail == null) {
            return;
        }

        contentB = mMail.getInfo().content;
        DisplayMetrics dm = new DisplayMetrics();
        // Needs an Activity context; getActivity2 returns null otherwise.
        getActivity2().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Page width in scaled pixels, e.g. 1080 px at a scaledDensity of 3 gives 360.
        pageWidth = dm.widthPixels / dm.scaledDensity;
        // 18 times the user's font scale; with scaledDensity 3.45 and density 3 this is 20.7.
        fontSize = 18 * dm.scaledDensity / dm.density;
        setting = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetMailSetting();

        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                StringBuilder html = new StringBuilder();

                html.append(Template.getTemplateSectionWithName(getActivity2(), Template.CONTENT_HTML_TEMPLATE, "main_head"));
                // The body uses the same encoding choice as the title: UTF-8 when the tip has
                // recipient addresses, GBK otherwise.
                if (mMailMessage.recvAddrs != null && mMailMessage.recvAddrs.length > 0) {
                    mMailContent = StringUtil.getStringFromUTF8ByteString(contentB);
                } else {
                    mMailContent = StringUtil.getStringFromGBKByteString(contentB);
                }

                mMailContent = reFormatHtml(mMailContent);
                mMailContent = removeRefreshMeta(mMailContent);
                html.append(mMailContent);

                html.append(Template.getTemplateSectionWithName(getActivity2(), Template.CONTENT_HTML_TEMPLATE, "main_tail"));

                String content = html.toString();
                // The builder is emptied and reused to build the base URL.
                html.setLength(0);

                html.append("file:///read?t=mail");
                html.append("&pageWidth=").append(pageWidth);
                html.append("&fontSize=").append(fontSize);

                // Both fields are stored before updateLoadImage, which reads mMailHtml, and before
                // updateUI loads them.
                mMailHtml = content;
                mLoadUrl = html.toString();
                updateLoadImage(setting);

                // WebView calls must run on the main thread, so the load is posted there.
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUI();
                    }
                });
            }
        });
    }

    /**
     * Loads the prepared page and refreshes the title; it does nothing when the mail was cleared
     * in the meantime.
     */
    private void updateUI() {
        if (mMail != null) {
            WwLog.w(TAG, "loadDataWithBaseURL updateUI");
            mContentWebView.loadDataWithBaseURL(mLoadUrl, mMailHtml, "text/html", "UTF-8", null);
            updateTitle();
        }
    }

    /**
     * Hides the attachment list and error area and refreshes the header tip and title. The flag is
     * not read here.
     */
    private void onLoadMailBegin(boolean statusChange) {
        mAttachmentListView.setVisibility(GONE);
        mRootView.findViewById(R.id.item_state_fragment).setVisibility(GONE);
        if (mSimpleHeaderFragment != null) {
            mSimpleHeaderFragment.setMailTip(mMailMessage);
        }
        updateTitle();
    }

    /**
     * Non-zero status replaces the error area with a SystemBusyFragment for that code. Zero shows
     * the body, re-checks attachments, hides the error area and scrolls to the top. Both paths
     * then pass the mail details to whichever headers exist.
     */
    private void onLoadMailEnd(int status) {
        if (status != 0) {
            mProgress.setVisibility(GONE);

            SystemBusyFragment busyFragment = new SystemBusyFragment();
            busyFragment.setErr(status);

            // Callback flag 0 is retry, which clears the error area and calls loadMail again. Flag
            // 1 goes to the mail status flow with the AUTH code.
            busyFragment.setCallback(new CommonCallbacks.ICallback() {
                @Override
                public void commonCallback(int flag, int arg0, int arg1, String arg2, Object o) {
                    if (flag == 0) {
                        ((ViewGroup) mRootView.findViewById(R.id.item_state_fragment)).removeAllViews();
                        loadMail();
                    } else if (flag == 1) {
                        MailAppUtil.checkMailSatusAndJump(getActivity2(), true, RecCode.AUTH);
                    }
                }
            });

            mRootView.findViewById(R.id.item_state_fragment).setVisibility(VISIBLE);
            ((ViewGroup) mRootView.findViewById(R.id.item_state_fragment)).removeAllViews();
            ((ViewGroup) mRootView.findViewById(R.id.item_state_fragment))
                    .addView(busyFragment.getRootView(getActivity2().getLayoutInflater(), null));
        } else {
            // Status 0 comes from onPageFinished, so the body is ready when the WebView is shown.
            mProgress.setVisibility(GONE);
            mContentWebView.setVisibility(VISIBLE);
            initAttachmentsView();
            mRootView.findViewById(R.id.item_state_fragment).setVisibility(GONE);
            scrollToTop();
        }

        // Headers get full details only when the loaded mail matches the current tip.
        if (mSimpleHeaderFragment != null && isThisMail()) {
            mSimpleHeaderFragment.setMailDetail(mMail.getInfo());
        }
        if (mDetailHeaderFragment != null && isThisMail()) {
            mDetailHeaderFragment.setMailDetail(mMail.getInfo());
        }
    }

    /**
     * Runs on the background thread from processMail, so every view change here is posted to the
     * main thread. It decides whether images load now or wait behind the load-image button.
     */
    private void updateLoadImage(final MailSettingInfo.MailSetting setting) {
        if (mMail == null || setting == null) {
            return;
        }

        // Bit 1 means images were shown for this mail before, so they are shown straight away with
        // no prompt.
        if (WwUtil.hasBit(mMail.getInfo().flags, 1L)) {
            mShowImage = true;
            return;
        }

        // On first classification, bit 4 marks a body containing "<img" and bit 2 one without. The
        // flag is set here, but saving it is posted to the main thread.
        if (!WwUtil.hasBit(mMail.getInfo().flags, 2L)
                && !WwUtil.hasBit(mMail.getInfo().flags, 4L)) {
            if (mMailHtml.contains("<img")) {
                mMail.getInfo().flags |= 4L;
            } else {
                mMail.getInfo().flags |= 2L;
            }
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mMail != null) {
                        mMail.setInfo(mMail.getInfo());
                        getMailService().UpdateMailFlags(mMail);
                    }
                }
            });
        }

        // Without bit 4 there are no images to manage, and mShowImage stays as it is.
        if (!WwUtil.hasBit(mMail.getInfo().flags, 4L)) {
            return;
        }

        // fetchPicMode 0 always shows images; 1 shows them only on Wi-Fi; any other value waits
        // for the button. Example: mode 1 on a mobile network shows the button, mShowImage stays
        // false, and loadImages blocks every image.
        if (setting.fetchPicMode == 0) {
            mShowImage = true;
        } else if (setting.fetchPicMode == 1) {
            if (!NetworkUtil.isWifiConnected()) {
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mRootView.findViewById(R.id.container_load_img).setVisibility(VISIBLE);
                    }
                });
            } else {
                mShowImage = true;
            }
        } else {
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mRootView.findViewById(R.id.container_load_img).setVisibility(VISIBLE);
                }
            });
        }

        // The button handler is set whatever the mode, because the button can be shown by either
        // of the paths above.
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mRootView.findViewById(R.id.item_load_img).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping turns images on and reloads the page so that the image requests
                        // go through loadImages again, then hides the button.
                        onLoadMailBegin(true);
                        mShowImage = true;
                        mContentWebView.loadDataWithBaseURL(mLoadUrl, mMailHtml, "text/html", "UTF-8", null);
                        mRootView.findViewById(R.id.container_load_img).setVisibility(GONE);
                        WwLog.w(TAG, "loadDataWithBaseURL updateLoadImage");
                    }
                });
            }
        });
    }

    /**
     * Shows the attachment list only for a mail that is not deleted and has at least one
     * attachment, as counted by MailUtil.getAttachCount; it does not fill the rows.
     */
    private void initAttachmentsView() {
        if (mMail == null) {
            return;
        }

        WwMail.MailAttachment[] attachList = mMail.getInfo().attachList;
        int attachCount = MailUtil.getAttachCount(attachList);

        mAttachmentListView.setVisibility((mMailIsDeleted || attachCount <= 0) ? GONE : VISIBLE);
    }

    /**
     * Runs after each page load. It sets the same visibility as initAttachmentsView and also fills
     * the rows when attachments are shown.
     */
    private void loadAttachments() {
        if (mMail == null) {
            return;
        }

        WwMail.Mail mail = mMail.getInfo();
        WwMail.MailAttachment[] attachList = mail.attachList;
        int attachCount = MailUtil.getAttachCount(attachList);

        mAttachmentListView
                .setVisibility((mMailIsDeleted || attachCount <= 0) ? GONE : VISIBLE);

        if (!mMailIsDeleted && attachCount > 0) {
            mAttachmentListView.setAttachments(mMail, attachList);
        }
    }

    /**
     * Builds the collapsed header once and reuses it. Its listener swaps to the detail header or
     * plays the attachment hint animation.
     */
    private ReadMailSimpleHeaderFragment getSimpleHeader() {
        if (mSimpleHeaderFragment == null) {
            // Created from the tip, which is still null when initLayout calls this first.
            mSimpleHeaderFragment = ReadMailSimpleHeaderFragment.newInstance(mMailMessage);
            if (isThisMail()) {
                mSimpleHeaderFragment.setMailDetail(mMail.getInfo());
            }

            mSimpleHeaderFragment.setListener(new ReadMailSimpleHeaderFragment.OnFragmentInteractionListener() {
                // Replaces the collapsed header with the detail header in the same container and
                // lays the row out again, since the height changes.
                @Override
                public void onShowDetail() {
                    ((ViewGroup) mRootView.findViewById(R.id.item_header)).removeAllViews();
                    ((ViewGroup) mRootView.findViewById(R.id.item_header))
                            .addView(getDetailHeader().getRootView(getActivity2().getLayoutInflater(), null));
                    mRootView.requestLayout();
                }

                @Override
                public void onShowAttachment() {
                    final View v1 = mRootView.findViewById(R.id.item_anim_line1);
                    final View v2 = mRootView.findViewById(R.id.item_anim_line2);

                    // Both lines are first set back to visible, opaque and full height, so a
                    // second tap restarts the animation from the start.
                    v1.clearAnimation();
                    v1.setVisibility(VISIBLE);
                    v1.setAlpha(1);
                    v1.setScaleY(1);
                    v2.clearAnimation();
                    v2.setVisibility(VISIBLE);
                    v2.setAlpha(1);
                    v2.setScaleY(1);

                    // One alpha animation from 1 to 0 over 1000 ms is shared by both animation
                    // sets.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setDuration(1000);
                    ScaleAnimation scaleAnimation1 = new ScaleAnimation(1, 1, 1, 0, v1.getWidth() / 2, v1.getHeight());
                    scaleAnimation1.setDuration(1000);
                    ScaleAnimation scaleAnimation2 = new ScaleAnimation(1, 1, 1, 0, v1.getWidth() / 2, 0);
                    scaleAnimation2.setDuration(1000);

                    // Each set hides its line when it ends, so the lines do not reappear once the
                    // animation drops.
                    AnimationSet animationSet1 = new AnimationSet(true);
                    animationSet1.addAnimation(alphaAnimation);
                    animationSet1.addAnimation(scaleAnimation1);
                    animationSet1.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            v1.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    AnimationSet animationSet2 = new AnimationSet(true);
                    animationSet2.addAnimation(alphaAnimation);
                    animationSet2.addAnimation(scaleAnimation2);
                    animationSet2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            v2.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    v1.startAnimation(animationSet1);
                    v2.startAnimation(animationSet2);
                }
            });
        }

        return mSimpleHeaderFragment;
    }

    /**
     * Builds the detail header once, from the full mail if it is loaded, else from the tip. After
     * that it only gets new data through setMailDetail in onLoadMailEnd.
     */
    private ReadMailDetailHeaderFragment getDetailHeader() {
        if (mDetailHeaderFragment == null) {
            if (mMail != null) {
                mDetailHeaderFragment = ReadMailDetailHeaderFragment.newInstance(mMail.getInfo());
            } else {
                mDetailHeaderFragment = ReadMailDetailHeaderFragment.newInstance(mMailMessage);
            }

            mDetailHeaderFragment.setListener(new ReadMailDetailHeaderFragment.OnFragmentInteractionListener() {
                @Override
                public void onHideDetail() {
                    ((ViewGroup) mRootView.findViewById(R.id.item_header)).removeAllViews();
                    ((ViewGroup) mRootView.findViewById(R.id.item_header))
                            .addView(getSimpleHeader().getRootView(getActivity2().getLayoutInflater(), null));
                    mRootView.requestLayout();
                }

                @Override
                public void onShowAttachment() {
                    scrollToBottom();
                }
            });
        }

        return mDetailHeaderFragment;
    }

    /**
     * Mail service of the current profile, looked up again on every call.
     */
    private MailService getMailService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService();
    }

    /**
     * Clears the state of the previous mail: puts back the collapsed header if one exists, blanks
     * the WebView and clears the zoom and gesture flags.
     */
    private void reset() {
        if (mSimpleHeaderFragment != null) {
            ((ViewGroup) mRootView.findViewById(R.id.item_header)).removeAllViews();
            ((ViewGroup) mRootView.findViewById(R.id.item_header))
                    .addView(mSimpleHeaderFragment.getRootView(getActivity2().getLayoutInflater(), null));
        }
        if (mContentWebView != null) {
            // Loading an empty URL clears the old body until the new page is loaded.
            mContentWebView.loadUrl("");
        }
        mScale = 1.0f;
        mScaling = false;
        mPanning = false;
    }

    /**
     * Opens a compose screen with this attachment. If the mail account cannot be used, it shows
     * the bind dialog instead and keeps the index. For the two account types checked next, the
     * attachment is attached directly; otherwise it is downloaded first.
     */
    private void onAttachSend(final int pos) {
        if (!AccountHelper.isCorpMailAvailabel()) {
            corpMailInvalidJump(RecCode.FORWARD_ATTCH);
            mAttacheSendIndex = pos;
            return;
        }

        if (AccountHelper.isCorpMail() || AccountHelper.isQQMail()) {
            Mail mail = getMailService().GetComposeMail();
            WwMail.Mail mailInfo = mail.getInfo();

            mailInfo.attachList = new WwMail.MailAttachment[1];

            try {
                // A serialize-and-parse round trip gives the compose mail its own copy, so
                // changing localId does not touch the attachment of the mail being read.
                mailInfo.attachList[0] = WwMail.MailAttachment.parseFrom(
                        MessageNano.toByteArray(mMail.getInfo().attachList[pos])
                );
                // A new local id keeps the copy separate from the original in the compose mail.
                mailInfo.attachList[0].localId = Util.GenerateUniqueId();
            } catch (Throwable t) {
                WwLog.e(TAG, t.toString());
                t.printStackTrace();
            }

            mail.setInfo(mailInfo);
            ComposeMailActivity.start(getActivity2(), mail, ComposeMailActivity.ComposeType.NEW);
        } else {
            // Other account types must have the file on disk first; only callback status 1 goes on
            // to compose.
            MailUtil.downloadMailAttach(getActivity2(), mMail, pos,
                    new CommonCallbacks.ICallback() {
                        @Override
                        public void commonCallback(int st, int num, int total, String msg,
                                                   Object _this) {
                            if (st == 1) {
                                Mail mail = getMailService().GetComposeMail();
                                WwMail.Mail mailInfo = mail.getInfo();

                                mailInfo.attachList = new WwMail.MailAttachment[1];

                                try {
                                    mailInfo.attachList[0] = WwMail.MailAttachment.parseFrom(
                                            MessageNano.toByteArray(mMail.getInfo().attachList[pos])
                                    );
                                    // The downloaded copy's url is set to its local save path, so
                                    // compose can attach the file from disk.
                                    mailInfo.attachList[0].url = getMailService().GetMailAttachmentSavePath(mailInfo.attachList[0]).getBytes();
                                    mailInfo.attachList[0].localId = Util.GenerateUniqueId();
                                } catch (Throwable t) {
                                    WwLog.e(TAG, t.toString());
                                    t.printStackTrace();
                                }

                                mail.setInfo(mailInfo);
                                ComposeMailActivity.start(getActivity2(), mail, ComposeMailActivity.ComposeType.NEW);
                            }
                        }
                    });
        }
    }

    /**
     * Opens the picker for forwarding to a chat after saving the index; for other account types it
     * downloads the attachment first and opens the picker only on callback status 1.
     */
    private void onAttachSendToMsg(final int pos) {
        mAttacheSendIndex = pos;

        if (AccountHelper.isCorpMail() || AccountHelper.isQQMail()) {
            SelectFactory.openSelectForMsgForward(getActivity2(), 5, 0, 0, null);
        } else {
            MailUtil.downloadMailAttach(getActivity2(), mMail, pos,
                    new CommonCallbacks.ICallback() {
                        @Override
                        public void commonCallback(int st, int num, int total, String msg,
                                                   Object _this) {
                            if (st == 1) {
                                SelectFactory.openSelectForMsgForward(getActivity2(), 5, 0, 0, null);
                            }
                        }
                    });
        }
    }

    private void onAttachSendToWx(final int pos) {
        // Stops with a toast when WXSDKEngine reports its app is not installed.
        if (!WXSDKEngine.getSingleInstance().isWXInstalled()) {
            ToastUtil.showLongToastAtMainThread(R.string.login_tips_wx_invalid_installed);
            return;
        }

        mAttacheSendIndex = pos;

        if (AccountHelper.isCorpMail() || AccountHelper.isQQMail()) {
            WwMail.MailAttachment attachment = mMail.getInfo().attachList[mAttacheSendIndex];
            String path = getMailService().GetMailAttachmentSavePath(attachment);
            // The saved file is copied into the file cache and that copy is sent, with the
            // attachment's file name and the mail icon.
            WXSDKEngine.getSingleInstance().sendFileToWX(getContext(), FileDownloadEngine.copyFileToFileCache(path),
                    FileUtil.getFileName(path), null, R.drawable.message_file_type_email, false, null);
        } else {
            // Other account types download first and send only on callback status 1, reading the
            // index from mAttacheSendIndex.
            MailUtil.downloadMailAttach(getActivity2(), mMail, pos,
                    new CommonCallbacks.ICallback() {
                        @Override
                        public void commonCallback(int st, int num, int total, String msg,
                                                   Object _this) {
                            if (st == 1) {
                                WwMail.MailAttachment attachment = mMail.getInfo().attachList[mAttacheSendIndex];
                                String path = getMailService().GetMailAttachmentSavePath(attachment);
                                WXSDKEngine.getSingleInstance().sendFileToWX(getContext(), FileDownloadEngine.copyFileToFileCache(path),
                                        FileUtil.getFileName(path), null, R.drawable.message_file_type_email, false, null);
                            }
                        }
                    });
        }
    }

    /**
     * Collects the attachment directly for the two account types checked here; otherwise only
     * after a download reports status 1.
     */
    private void onAttachCollect(final int pos) {
        if (AccountHelper.isCorpMail() || AccountHelper.isQQMail()) {
            MailUtil.collectMailAttach(getActivity2(), mMail, pos);
        } else {
            MailUtil.downloadMailAttach(getActivity2(), mMail, pos,
                    new CommonCallbacks.ICallback() {
                        @Override
                        public void commonCallback(int st, int num, int total, String msg,
                                                   Object _this) {
                            if (st == 1) {
                                MailUtil.collectMailAttach(getActivity2(), mMail, pos);
                            }
                        }
                    });
        }
    }

    /**
     * Opens the attachment preview, with a watermark when the enterprise mailbox setting asks for
     * one.
     */
    private void onAttachOpen(int pos) {
        FileDownloadEngine.previewMailAttachment(getActivity2(), mMail, pos, "", EnterpriseManagerEngine.isMailboxWatermarkEnabled());
    }

    private void scrollToTop() {
        // This view sits in a row of the mail list, which brings the view's top edge back into
        // view; a top scrolled past is lined up with the list's top.
        requestRectangleOnScreen(new Rect(0, 0, getWidth(), 0));
    }

    /**
     * Returns the system contact URI for the first contact whose email matches, or null when none
     * matches. It needs the contacts provider to be readable from an Activity context.
     */
    public Uri getContactIdByEmail(String email) {
        String ret = null;
        Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI,
                Uri.encode(email));
        ContentResolver resolver = getActivity2().getContentResolver();
        // The filter URI matches the address the contacts provider's own way; only contact_id and
        // display_name are read.
        Cursor cursor = resolver.query(uri, new String[]{
                "contact_id",
                "display_name",}, null, null,
                null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                String contactName = "";
                // Only the first row is used, because the loop breaks after one pass.
                while (cursor.moveToNext()) {
                    contactName = cursor.getString(cursor
                            .getColumnIndex("display_name"));
                    ret = cursor.getString(cursor
                            .getColumnIndex("contact_id"));
                    break;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // An empty or missing id means no match.
        if (TextUtils.isEmpty(ret)) {
            return null;
        }
        return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, ret + "");
    }

    /**
     * Creates and shows the dialog only if none is open; later calls only change its text. Errors
     * are logged, not thrown.
     */
    public void showProgress(String msg) {
        try {
            if (mProgressDialog == null) {
                mProgressDialog = WWProgressDialog.getProgressDialog(getActivity2(), msg, null);
                mProgressDialog.show();
            }
            mProgressDialog.setMessage(msg);
        } catch (Exception e) {
            WwLog.w(TAG, "showProcess", e);
        }
    }

    public void dissmissProgress() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                // Cleared so the next showProgress builds a new dialog.
                mProgressDialog = null;
            }
        } catch (Throwable e) {
            WwLog.w(TAG, "dismissProgress: ", e);
        }
    }

    /**
     * Renders the header above the full mail body into one bitmap. Any failure returns null, for
     * example an empty picture, for which createBitmap throws.
     */
    public Bitmap capturePicture() {
        Picture p = mContentWebView.capturePicture();
        try {
            // The height is the body's full picture height plus the header, e.g. 4000 + 300 gives
            // a 4300 px bitmap.
            Bitmap result = Bitmap.createBitmap(p.getWidth(), p.getHeight() + mHeaderContainer.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            mHeaderContainer.draw(canvas);
            // The header is drawn at the top, then the canvas moves down by the header height so
            // the body starts right under it.
            canvas.translate(0, mHeaderContainer.getHeight());
            p.draw(canvas);
            return result;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Text currently shown in the title view, which updateTitle sets.
     */
    public String getTitle() {
        return mTitleTextView.getText().toString();
    }

    public void setTitleClickListener(OnClickListener listener) {
        mTitleTextView.setOnClickListener(listener);
    }

    /**
     * True while a multi-touch gesture is being fed to the WebView; onScaleChanged resizes only
     * while it is set.
     */
    private boolean mScaling = false;
    /**
     * True once the detector sees a horizontal drag; while set, single-finger moves go to the
     * WebView and are reported as consumed.
     */
    private boolean mPanning = false;

    /**
     * Lets a host hand touches to the mail body: two or more pointers always go to the WebView for
     * zoom, and single pointers go only while dragging sideways. Returns whether the event was
     * consumed, so vertical drags stay with the host.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        // The event is copied so that moving its location does not change the caller's event; the
        // copy is recycled on every return path.
        event = MotionEvent.obtain(event);

        // Subtracting both offsets maps a point in this view's parent coordinates into WebView
        // coordinates. A view at top 200 with the WebView 400 below its top turns y 700 into 100.
        event.offsetLocation(-ReadMailView.this.getLeft() - mContentWebView.getLeft(), -ReadMailView.this.getTop() - mContentWebView.getTop());
        // Touches outside the WebView are not taken.
        if (!(new Rect(0, 0, mContentWebView.getWidth(), mContentWebView.getHeight()).contains(Math.round(event.getX()), Math.round(event.getY())))) {
            event.recycle();
            return false;
        }
        // Any multi-touch event clears the pan state and is passed to the WebView as it is, which
        // drives pinch zoom.
        if (event.getPointerCount() > 1) {
            mScaling = true;
            mPanning = false;

            boolean b = mContentWebView.onTouchEvent(event);
            event.recycle();
            return b;
        }

        // The detector sees every single-pointer event and may set mPanning through onDrag.
        mScaleDragDetector.onTouchEvent(event);
        if (mPanning) {
            mContentWebView.onTouchEvent(event);
        }
        // Any action other than a move, such as up or cancel, ends the pan, so the next gesture
        // starts unclaimed.
        if (event.getAction() != MotionEvent.ACTION_MOVE) {
            mPanning = false;
        }
        // Cleared after every single-pointer event, so onScaleChanged stops resizing once a pinch
        // falls back to one finger.
        mScaling = false;
        event.recycle();
        // True only while a horizontal pan is still going on.
        return mPanning;
    }

    private void scrollToBottom() {
        // Scrolls the enclosing mail list until the attachment list is in view.
        mAttachmentListView.requestRectangleOnScreen(new Rect(0, 0, mAttachmentListView.getWidth(), mAttachmentListView.getHeight()));
    }
}
