package com.tencent.wework.enterprise.mail.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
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
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.LongSparseArray;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.StringUtil;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.contact.util.ContactUtil;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.wework.clouddisk.controller.CloudDiskEngine;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.BaseJsUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.Template;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwSetting;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BottomDialog;
import com.tencent.wework.common.views.CustomDialog;
import com.tencent.wework.common.views.CustomDialogItemData;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.utils.SysContactUtil;
import com.tencent.wework.enterprise.mail.controller.CalenderDetailFragment;
import com.tencent.wework.enterprise.mail.controller.CalenderInfoHeaderController;
import com.tencent.wework.enterprise.mail.controller.ComposeMailActivity;
import com.tencent.wework.enterprise.mail.controller.ReadMailListFragment;
import com.tencent.wework.enterprise.mail.model.MailBlackListUtil;
import com.tencent.wework.launch.AppSchemeLaunchActivity;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.permission.PermissionUtils;
import com.tencent.wework.setting.model.MailAppUtil;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IDeleteMailsCallback;
import com.tencent.weworklocal.foundation.callback.IGetComposeMailDataCallback;
import com.tencent.weworklocal.foundation.callback.IGetDraftMailCallback;
import com.tencent.weworklocal.foundation.callback.IGetEmlByMailCallback;
import com.tencent.weworklocal.foundation.callback.IMarkMailsCallback;
import com.tencent.weworklocal.foundation.callback.IReadMailCallback;
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.MailService;
import com.tencent.weworklocal.foundation.logic.Util;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.pb.MailSettingInfo;
import com.tencent.weworklocal.foundation.model.pb.WwMail;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.observer.IMailObserver;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Passes itself as the IReadMailCallback to ReadMail and DownloadMail. One onResult therefore
 * handles the first read, the full download started from the download tip and the reload after an
 * error screen.
 */
public class ReadMailFragment extends SuperFragment implements TopBarView.IOnButtonClickedListener, IReadMailCallback
{
    /**
     * Request codes handed to corpMailInvalidJump, MailAppUtil.checkMailSatusAndJump and
     * SelectFactory. onActivityResult maps each returned code back to the action it repeats.
     * FORWARD_ATTCH_TOM instead carries the contact selection for an attachment, and AUTH reloads
     * the mail.
     */
    static class RecCode
    {
        public static final int REPLY = 1;
        public static final int REPLY_ALL = 2;
        public static final int FORWARD = 3;
        public static final int FORWARD_ATTCH = 4;
        public static final int FORWARD_ATTCH_TOM = 5;
        public static final int AUTH = 6;
        public static final int FORWARD_MSG_EML = 7;
    }

    private static final String TAG = "ReadMail";

    /**
     * The loaded mail. In message mode it is null until onResult, and loadMail clears it again
     * before asking the service.
     */
    private Mail mMail;
    /**
     * Tip payload for message mode. initMsg swaps in the copy stored with the conversation
     * message, and updateMailMessage rewrites that stored copy with the loaded attachments.
     */
    private WwMail.NewMailTips mMailMessage = null;
    /**
     * Id of the conversation message that carried the mail. It keys the static mMails cache and
     * the MessageManager lookups in initMsg, onDelete and updateMailMessage.
     */
    private long mMessageId = 0L;

    private TopBarView mTopBarView = null;
    private EmojiconTextView mTitleTextView = null;

    private WebView mContentWebView = null;
    private ReadMailAttachmentLinearLayout mAttachmentListView = null;
    private View mHeaderContainer = null;
    private View mOperateBar = null;
    private View mPlaceholder = null;
    /**
     * Set when onResult receives 501; from then on initAttachmentsView and loadAttachments keep
     * the attachment list hidden.
     */
    private boolean mMailIsDeleted = false;
    /**
     * Set in onDetach after the WebView is destroyed. onPageFinished and onResult return early on
     * it, so late callbacks do not touch the destroyed view.
     */
    private boolean mViewIsDestroyed = false;
    private View mProgress = null;
    private MScrollView mScrollView = null;
    /**
     * Raised by adjustWebViewHeight when the placeholder height changes. The root layout listener
     * consumes it and scrolls back to the top once.
     */
    private boolean mNeedScrollToTop = false;
    private View mDownloadContainer = null;
    private View mDownloadingView = null;
    private TextView mDownloadTip = null;

    private View mReplyEntry = null;

    private View mContentLayout = null;

    private CalenderInfoHeaderController mCalenderHeader;

    /**
     * Shows the reply entry and its divider only when the tip lists conversation mails. It is
     * called from initLayout and from initMsg, and initMsg can run from setMailMessage before the
     * layout exists, hence the null check on mReplyEntry.
     */
    public void updateReplys()
    {
    	if(mReplyEntry == null) return;
    	
        if(mMailMessage != null && !WwUtil.isEmpty(mMailMessage.convMails))
        {
            mReplyEntry.setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.item_head_line2).setVisibility(View.VISIBLE);
        }
        else
        {
            mReplyEntry.setVisibility(View.GONE);
            mRootView.findViewById(R.id.item_head_line2).setVisibility(View.GONE);
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater)
    {
        mRootView = inflater.inflate(R.layout.read_mail_fragment_layout, null);

        mTopBarView = (TopBarView) mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTitleTextView = (EmojiconTextView) mRootView.findViewById(com.tenpay.R.id.item_title);
        mProgress = mRootView.findViewById(R.id.progress_bar_view);
        mScrollView = (MScrollView) mRootView.findViewById(com.tencent.R.id.scrollView);
        mContentLayout = mRootView.findViewById(R.id.item_content_layout);

        // The calendar header click reads mMail.getInfo().calendar, so it relies on onResult
        // having stored the mail and handed the same calendar to setCalender.
        mCalenderHeader = new CalenderInfoHeaderController(mRootView.findViewById(R.id.calender_info_view), new View.OnClickListener()
        {
			@Override
			public void onClick(View view)
			{
                CalenderDetailFragment fragment = new CalenderDetailFragment();
                fragment.setCalender(mMail.getInfo().calendar);
                addFragment(fragment, R.id.fragment_container);
			}
        });

        mReplyEntry = mRootView.findViewById(R.id.item_reply_entry);
        mReplyEntry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // One conversation mail opens a nested ReadMailFragment; several open
                // ReadMailListFragment instead. Indexing convMails[0] relies on updateReplys
                // keeping this entry hidden whenever convMails is empty.
                if(mMailMessage.convMails.length == 1)
                {
                    ReadMailFragment convMailFragment = new ReadMailFragment();
                    WwMail.NewMailTips mailMessage = MailAppUtil.fromNewMailConv(mMailMessage.convMails[0]);
                    // The child tip gets this mail's sender as its only recvAddrs entry, and a
                    // non-empty recvAddrs makes the child decode subject and body as UTF-8 (see
                    // updateTitle and isRecvListEmpty). This tip's mailid is passed as oMailId, so
                    // the child's Arrays.equals checks against its own mailid decide whether
                    // initMsg runs and whether onDelete removes a conversation message.
                    mailMessage.recvAddrs = new byte[][]{mMailMessage.fromAddr};
                    convMailFragment.setMailMessage(mMessageId, mailMessage, mMailMessage.mailid);
                    convMailFragment.setFragmentContainer(R.layout.fragment_container);
                    addFragment(convMailFragment, R.id.fragment_container);
                }
                else
                {
                    ReadMailListFragment replyListFragment = new ReadMailListFragment();
                    replyListFragment.setMailMessage(mMessageId, mMailMessage);
                    replyListFragment.setFragmentContainer(R.layout.fragment_container);
                    addFragment(replyListFragment, R.id.fragment_container);
                }
            }
        });

        // The compact header is the first child fragment in item_header. The listeners of the
        // simple and detail headers swap the two in this same container.
        getChildFragmentManager().beginTransaction().replace(R.id.item_header, getSimpleHeader()).commit();
        mHeaderContainer = mRootView.findViewById(R.id.item_header_container);

        mContentWebView = (WebView) mRootView.findViewById(R.id.item_content);
        mPlaceholder = mRootView.findViewById(R.id.item_placeholder);
        mOperateBar = mRootView.findViewById(R.id.operate_bar);

        mAttachmentListView = (ReadMailAttachmentLinearLayout) mRootView.findViewById(R.id.item_attachments);
        // A tap previews the attachment at that index in FileDownloadPreviewActivity. The more
        // button and a long press both open the per-attachment action list from
        // showAttachOperateDialog.
        mAttachmentListView.setClickListener(new ReadMailAttachmentLinearLayout.OnClickListener()
        {
            @Override
            public void onClickItem(int index)
            {
                FileDownloadPreviewActivity.start(getActivity(), mMail, index);
            }

            @Override
            public void onClickMore(int index)
            {
                showAttachOperateDialog(index);
            }

            @Override
            public void onLongClickItem(int index)
            {
                showAttachOperateDialog(index);
            }
        });

        {
            WebSettings webSettings = mContentWebView.getSettings();
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setUseWideViewPort(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(false);
            webSettings.setAllowFileAccess(false);
            webSettings.setDisplayZoomControls(false);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

            // Removes the objects that older platform WebViews expose to page script under these
            // names, so script inside mail HTML cannot call them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                mContentWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            }
            mContentWebView.removeJavascriptInterface("accessibility");
            mContentWebView.removeJavascriptInterface("accessibilityTraversal");

            mContentWebView.setVerticalScrollBarEnabled(false);
            mContentWebView.setHorizontalScrollBarEnabled(false);

            mContentWebView.setWebViewClient(new WebViewClient()
            {
                @Override
                public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(view, url);

                    // onDetach destroys the WebView, so a finish event that arrives afterwards
                    // must not update views or load URLs.
                    if (mViewIsDestroyed) return;

                    // Success is reported only after rendering: onLoadMailEnd hides the spinner,
                    // shows the WebView, scrolls to the top and pushes the mail info into the
                    // header fragments.
                    onLoadMailEnd(0);

                    // The attachment list is filled only after the body has rendered; until then
                    // onLoadMailBegin keeps it invisible.
                    loadAttachments();

                    mContentWebView.setVerticalScrollBarEnabled(true);
                    mContentWebView.setHorizontalScrollBarEnabled(true);
                    mContentWebView.getSettings().setSupportZoom(true);

                    mContentWebView.loadUrl("javascript:window.resetContentHeight2();");
                }

                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    // Links and page callbacks are routed by URL prefix. Each handled branch
                    // returns true, so the WebView itself never leaves the mail page, and only
                    // unmatched URLs reach the default handling.
                    Log.w(TAG, "shouldOverrideUrlLoading", url, ". scale = "
                            + mContentWebView.getScale(), mContentWebView.getHeight(),
                            mContentWebView.getContentHeight(), mContentHeight);

                    if (url.startsWith("tel:"))
                    {
                        // A tel: number becomes a contact action dialog. ContactUtil supplies any
                        // phone contact matching the number, and the item list gains 6 in front
                        // when single PSTN is enabled.
                        SysContactUtil.Builder builder = new SysContactUtil.Builder();

                        final String phoneNumber = url.replace("tel:", "");
                        builder.setPhoneNumber(phoneNumber);
                        builder.setPhoneContact(ContactUtil.getContactByPhone(getActivity(), phoneNumber, true));
                        if (PstnEngine.isSinglePstnEnabled())
                        {
                            builder.setDataItems(new int[]{6, 5, 7, 4});
                        }
                        else
                        {
                            builder.setDataItems(new int[]{5, 7, 4});
                        }

                        SysContactUtil.showDialog(getActivity(), builder);
                    }
                    else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("www."))
                    {
                        // Web links open in the in-app web activity. The URL is percent-decoded
                        // first, so "a%20b" is passed on as "a b".
                        CommonWebViewActivity.startWebActivity("", Uri.decode(url));
                    }
                    else if (url.startsWith("mailto:"))
                    {
                        // The mailto: dialog always offers send and copy. The contact entries are
                        // added only after contact permission is granted; when it is refused, no
                        // dialog appears at all, only a toast.
                        final String mailAddress = url.replace("mailto:", "");

                        final CustomDialogItemData data = new CustomDialogItemData();
                        data.put(WwUtil.getString(R.string.conversation_menu_send_mail), new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                MailAppUtil.checkAndSendMail(getActivity(), null, mailAddress);
                            }
                        });
                        data.put(WwUtil.getString(R.string.copy_item), new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                TextUtil.setClipBoard(mailAddress);
                            }
                        });
                        PermissionUtils.checkContactPermission(new PermissionUtils.IPermissionCallback()
                        {
                            @Override
                            public void call(boolean ret)
                            {
                                if (ret)
                                {
                                    // A null URI means no phone contact has this address, so the
                                    // dialog offers to create a contact or add to an existing one;
                                    // otherwise it offers to open the contact found.
                                    Uri uri = getContactIdByEmail(mailAddress);
                                    if (uri == null)
                                    {
                                        data.put(WwUtil.getString(R.string.add_new_contact), new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                SysContactUtil.addNewContact("", "", "", mailAddress);
                                            }
                                        });
                                        data.put(WwUtil.getString(R.string.add_to_exist_contact), new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                SysContactUtil.addExistContact("", "", "", mailAddress);
                                            }
                                        });
                                    }
                                    else
                                    {
                                        final Uri finalUri = uri;
                                        data.put(WwUtil.getString(R.string.view_exist_contact), new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setData(finalUri);
                                                WwUtil.startActivitySafely(intent);
                                            }
                                        });
                                    }

                                    DialogUtil.showCommonListDialog(ReadMailFragment.this.getActivity(), null, data);
                                }
                                else
                                {
                                    ToastUtil.showToast(
                                            R.string.running_permission_contact,
                                            Toast.LENGTH_LONG);
                                }
                            }
                        });
                    }
                    else if (url.startsWith("mailcall://height/"))
                    {
                        mScaling = false;
                        String content = url.substring("mailcall://height/".length());
                        try
                        {
                            mContentHeight = Math.round(Float.parseFloat(content));
                        }
                        catch (NumberFormatException e)
                        {
                            return true;
                        }
                        Threads.cancleAction(updateHeight);
                        Threads.runOnMainThread(updateHeight, 500);
                    }
                    else
                    {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    return true;
                }

                @Override
                public void onScaleChanged(WebView view, float oldScale, float newScale)
                {
                    Log.w(TAG, "onScaleChanged webview = " + mContentWebView.getHeight(),
                            ",", mContentWebView.getContentHeight(), mContentHeight, mScaling, oldScale, newScale);
                    Log.w(TAG, "onScaleChanged 2", view.getScrollX(), view.getScrollY());

                    // Resizes only after updateHeight has set mScaling; while a height report is
                    // pending, the layout height is left alone.
                    if (!mScaling) return;

                    // The outer MScrollView does the scrolling, so the WebView's own vertical
                    // scroll is pinned to 0.
                    view.setScrollY(0);

                    // Keeps the layout height proportional to the zoom. At height 2000, a scale
                    // change from 1.0 to 1.5 gives round(2000 × 1.5 / 1.0) = 3000, and mScale
                    // accumulates the same ratio.
                    mScale = mScale * (newScale / oldScale);
                    mContentWebView.getLayoutParams().height =
                            Math.round(mContentWebView.getLayoutParams().height * newScale / oldScale);
                    mContentWebView.setLayoutParams(mContentWebView.getLayoutParams());
                    mContentWebView.requestLayout();
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
                {
                    try
                    {
                        String url = request.getUrl().toString();
                        // Only URLs starting with http or cid are treated as images. Each header
                        // value is passed through BaseJsUtil.xssEncode in place before the headers
                        // reach loadImages. A null from loadImages lets the WebView fetch the
                        // resource itself, and any Throwable falls back to the default response.
                        boolean shouldLoadImages = url.startsWith("http") || url.startsWith("cid");
                        if (shouldLoadImages)
                        {
                            Map<String, String> headers = request.getRequestHeaders();
                            if(headers != null && headers.keySet() != null) {
                                for (String key : headers.keySet()) {
                                    headers.put(key, BaseJsUtil.xssEncode(headers.get(key)));
                                }
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            {
                                WebResourceResponse resp = loadImages(url, request.getRequestHeaders());
                                Log.w(TAG, "shouldInterceptRequest", resp == null ? "null" : resp.getMimeType(), url);
                                return resp;
                            }
                        }
                    }
                    catch (Throwable e)
                    {

                    }
                    return super.shouldInterceptRequest(view, request);
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url)
                {
                    // This string overload encodes the URL itself before the prefix test and hands
                    // loadImages an empty header map. A null result falls through to the default
                    // handling.
                    url = BaseJsUtil.xssEncode(url);
                    boolean shouldLoadImages = url.startsWith("http") || url.startsWith("cid");
                    if (shouldLoadImages)
                    {
                        WebResourceResponse resp = loadImages(url, new HashMap<String, String>());
                        if (resp != null)
                        {
                            Log.w(TAG, "shouldInterceptRequest", resp.getMimeType(), url);
                            return resp;
                        }
                    }
                    return super.shouldInterceptRequest(view, url);
                }
            });

            mContentWebView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    WebView.HitTestResult result = mContentWebView.getHitTestResult();
                    if (result == null)
                    {
                        return false;
                    }

                    if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE)
                    {
                        final String url = result.getExtra();
                        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("www."))
                        {
                            final CustomDialogItemData data = new CustomDialogItemData();
                            data.put(WwUtil.getString(R.string.web_link_op_open), new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    CommonWebViewActivity.startWebActivity("", url);
                                }
                            });
                            data.put(WwUtil.getString(R.string.copy_item), new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    TextUtil.setClipBoard(url);
                                }
                            });

                            DialogUtil.showCommonListDialog(getActivity(), null, data);
                        }

                        return true;
                    }

                    return false;
                }
            });
        }

        mRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                // Runs on every layout pass of the root view. adjustWebViewHeight changes the
                // placeholder only when the computed height differs, so the layout it causes
                // settles on the next pass instead of looping.
                adjustWebViewHeight();

                // The scroll happens here, after the new placeholder height has been laid out, not
                // inside adjustWebViewHeight.
                if (mNeedScrollToTop)
                {
                    scrollToTop();
                    mNeedScrollToTop = false;
                }
            }
        });

        // 下载邮件显示控件
        mDownloadContainer = mRootView.findViewById(R.id.downLoad_mail_content);
        mDownloadingView = mRootView.findViewById(R.id.downloading);
        mDownloadTip = (TextView) mRootView.findViewById(R.id.download_tip);
        // Tapping the tip starts a full download. The spinner and the loading text replace the
        // link, onLoadMailBegin(false) hides the attachments without the full progress overlay,
        // and DownloadMail reports to this fragment's onResult, which hides the spinner again.
        mDownloadTip.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDownloadingView.setVisibility(View.VISIBLE);
                mDownloadTip.setText(com.tenpay.R.string.loading);
                mDownloadTip.setTextColor(WwUtil.getColor(R.color.common_gray_text_color));
                onLoadMailBegin(false);

                getMailService().DownloadMail(mMail, ReadMailFragment.this);
            }
        });

        // Needs mOperateBar found and mLoadByData already set, because data mode disables delete
        // in the bar.
        initBottomOperateBar();
        updateReplys();

        // Subscribes to TOPICS; onTPFEvent reacts only to message-list updates that carry result
        // 100.
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);

        return mRootView;
    }

    /**
     * Applies the latest reported content height. The reported height times the current WebView
     * scale, e.g. 1235 × 2.0 = 2470 px, becomes the layout height, so the outer scroll view holds
     * the whole body. It then sets mScaling so that later zoom changes rescale proportionally. Any
     * Throwable is swallowed.
     */
    private Runnable updateHeight = new Runnable() {
        @Override
        public void run() {
            try {
                Log.w(TAG, "updateHeight. scale = "
                        + mContentWebView.getScale() + ", webview = "
                        + mContentWebView.getHeight(), ",",
                        mContentWebView.getContentHeight(), mContentHeight);
                int height = (int) (mContentHeight * mContentWebView.getScale());
                mContentWebView.getLayoutParams().height = height;
                mContentWebView.setLayoutParams(mContentWebView.getLayoutParams());
                mContentWebView.requestLayout();
                mScrollView.requestLayout();

                mScaling = true;
            } catch (Throwable e) {
            }
        }
    };

    /**
     * Decoded and reformatted body from processMail. buildContent appends it under the quote
     * header of replies and forwards, so those rely on processMail having finished.
     */
    private String mMailContent;
    /**
     * The assembled page and its base URL are kept so that reload and the load-images button can
     * load exactly the same page again.
     */
    private String mMailHtml;
    private String mLoadUrl;
    /**
     * True in data mode (setMailData) and false in message mode (setMailMessage). It picks the
     * branch in isThisMail, isRecvListEmpty, initBottomOperateBar and getMoreBottomDialog.
     */
    private boolean mLoadByData = false;
    /**
     * False while a height report is pending and true after updateHeight; onScaleChanged resizes
     * only when it is true.
     */
    private boolean mScaling = false;
    private float mScale = 1.0f;
    /**
     * Path of an eml file in data mode. When set, favorite, open-by-other and share work from this
     * file.
     */
    private String mMailEmlPath;
    /**
     * Conversation id in data mode. Together with a positive mMessageId it lets favorite and cloud
     * disk go through the stored message.
     */
    private long mConvId = 0;

    /**
     * A null mail is ignored and leaves the previous mode and fields untouched.
     */
    public void setMailData(long messageId, Mail mail, String mailEmlPath, long convId)
    {
        if (mail == null) return;

        mMessageId = messageId;
        mMail = mail;
        mLoadByData = true;
        mMailEmlPath = mailEmlPath;
        mConvId = convId;

        Log.w(TAG, "setMailData", messageId, mail.getInfo() != null ? mail.getInfo().msgId : 0L);
    }

    /**
     * Switches to message mode. oMailId names the mail the tip was opened for. initMsg runs only
     * when oMailId equals the tip's own mailid, and it refreshes the tip from the stored
     * conversation message.
     */
    public void setMailMessage(long messageId, WwMail.NewMailTips mailMessage, byte[] oMailId)
    {
        if (mailMessage == null) return;

        mLoadByData = false;
        mMailMessage = mailMessage;
        mMessageId = messageId;
        mOMailId = oMailId;
        Log.w(TAG, "setMailMessage", messageId, StringUtil.utf8String(mMailMessage.mailid), StringUtil.utf8String(oMailId));
        if (!Arrays.equals(mOMailId, mMailMessage.mailid)) return;

        initMsg();
        Log.w(TAG, "setMailMessage2", messageId, StringUtil.utf8String(mMailMessage.mailid), StringUtil.utf8String(oMailId));
    }

    private byte[] mOMailId = null;

    /**
     * Replaces mMailMessage with the tip stored on message mMessageId in the conversation whose
     * remote id is 10004, then refreshes the reply entry. It does nothing while a tip is set whose
     * mailid differs from mOMailId. It also returns quietly when the conversation or the message
     * is not known yet; onTPFEvent retries for that case.
     */
    private void initMsg()
    {
        if (mMailMessage != null && !Arrays.equals(mOMailId, mMailMessage.mailid)) return;

        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItemByRemoteId(10004L);
        if (conversationItem == null)
        {
            Log.w(TAG, "setMailMessage conv null");
            return;
        }
        MessageItem messageItem = MessageManager.getInstance().getMessageItem(conversationItem.getId(), mMessageId);

        if (messageItem == null)
        {
            Log.w(TAG, "setMailMessage msg null");
            return;
        }

        if (messageItem != null && messageItem.getMail() != null)
        {
            mMailMessage = messageItem.getMail();
            updateReplys();
        }
        else
        {
            Log.w(TAG, "setMailMessage null null");
        }
    }

    @Override
    public void bindView()
    {
        updateTitle();
    }

    /**
     * In message mode the loaded mail must also carry the tip's mailid as its remoteId. A mail
     * with another id therefore does not fill the title or the headers.
     */
    private boolean isThisMail()
    {
        boolean ret = false;
        if (mLoadByData)
        {
            ret = mMail != null && mMail.getInfo() != null;
        }
        else
        {
            ret = mMail != null && mMail.getInfo() != null && mMailMessage != null && Arrays.equals(mMail.getInfo().remoteId, mMailMessage.mailid);
        }
        Log.w(TAG, "isThisMail", ret);
        return ret;
    }

    /**
     * The subject comes from the loaded mail when isThisMail holds, else from the tip. A tip
     * without recvAddrs is decoded as GBK, one with recipients as UTF-8. CR and LF are removed, so
     * "Re:\r\nQ3" shows as "Re:Q3", and a blank result shows mail_no_subject.
     */
    private void updateTitle()
    {
        String title = "";

        if (isThisMail())
        {
            title = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(mMail.getInfo().subject);
        }

        if (com.tencent.wework.common.utils.StringUtil.isEmpty(title))
        {
            if (mMailMessage != null)
            {
                if (mMailMessage.recvAddrs == null || mMailMessage.recvAddrs.length <= 0)
                {
                    title = com.tencent.wework.common.utils.StringUtil.getStringFromGBKByteString(mMailMessage.subject);
                }
                else
                {
                    title = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(mMailMessage.subject);
                }
            }
        }

        if (!TextUtil.isNullOrEmptyWithTrim(title))
        {
            title = title.replace("\n", "");
            title = title.replace("\r", "");
        }

        String defaultTitle = TextUtil.isNullOrEmptyWithTrim(title)? WwUtil.getString(R.string.mail_no_subject): title;

        mTitleTextView.setText(defaultTitle);
    }

    @Override
    public void initView()
    {
        super.initView();

        initTopBar();

        // The watermark flag is read before loadMail, so every later attachment preview sees it.
        initWaterMask();

        loadMail();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Scrolling is off while paused and comes back 500 ms after resume.
        mScrollView.setEnabled(false);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Threads.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                mScrollView.setEnabled(true);
            }
        }, 500);

        // Refreshing the list on resume shows any download state that changed while the fragment
        // was paused.
        mAttachmentListView.updateAttanchs(mMail);
    }

    private void initTopBar()
    {
        mTopBarView.setOnButtonClickedListener(this);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);

        updateOperateButton();
    }

    /**
     * Every action needs a sender in the loaded mail. The bottom more button also needs, with a
     * tip, oMailId equal to the tip's mailid, and without a tip just a loaded mail.
     * getMoreBottomDialog reads the sender address and relies on this gate.
     */
    private void updateOperateButton()
    {
        boolean isOperationAvail = mMail != null && mMail.getInfo() != null && mMail.getInfo().from != null;

        mTopBarView.getButton(TopBarView.ButtonID.RIGHT_BUTTON1).setEnabled(isOperationAvail);

        mOperateBar.findViewById(R.id.reply).setEnabled(isOperationAvail);
        mOperateBar.findViewById(R.id.forward).setEnabled(isOperationAvail);
        mOperateBar.findViewById(R.id.delete).setEnabled(isOperationAvail);
        mOperateBar.findViewById(com.tencent.wework.login.R.id.more).setEnabled(isOperationAvail && (mMailMessage != null? Arrays.equals(mOMailId, mMailMessage.mailid): mMail != null));
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonType)
    {

        // The right button rebuilds its menu on each click and dismisses the previous one first.
        // Reply all is listed only when needReplyAll returns true.
        if (buttonType == TopBarView.ButtonID.LEFT_BUTTON1)
        {
            performBackClick();
        }
        else if (buttonType == TopBarView.ButtonID.RIGHT_BUTTON1)
        {
            if (popMenuDlg != null)
            {
                popMenuDlg.dismiss();
                popMenuDlg = null;
            }

            final CustomDialogItemData data = new CustomDialogItemData();
            data.put(WwUtil.getString(R.string.mail_reply), new Runnable()
            {
                @Override
                public void run()
                {
                    onReply();
                }
            });
            if (needReplyAll())
            {
                data.put(WwUtil.getString(R.string.mail_reply_all), new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onReplyAll();
                    }
                });
            }
            data.put(WwUtil.getString(R.string.mail_forward), new Runnable()
            {
                @Override
                public void run()
                {
                    onForward();
                }
            });
            data.put(WwUtil.getString(R.string.mail_mark_unread), new Runnable()
            {
                @Override
                public void run()
                {
                    onMarkUnread();
                }
            });
            data.put(WwUtil.getString(R.string.mail_shareto_msg), new Runnable()
            {
                @Override
                public void run()
                {
                    onShareToMsg();
                }
            });
            data.put(WwUtil.getString(R.string.mail_delete), new Runnable()
            {
                @Override
                public void run()
                {
                    onDelete();
                }
            });

            popMenuDlg = DialogUtil.showCommonListDialog(getActivity(), null, data);
        }
    }

    /**
     * Wires the bottom bar; when the bar is not visible, no listener is installed at all.
     */
    private void initBottomOperateBar()
    {
        mOperateBar = mRootView.findViewById(R.id.operate_bar);
        if (mOperateBar.getVisibility() != View.VISIBLE) return;

        mOperateBar.findViewById(R.id.reply).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
				// Reply all is offered when to and cc together hold more than one address. One to
				// plus one cc gives 2 and adds the item; a single to gives 1 and does not. Sheet
				// items are matched back by their label string, which doubles as the tag.
				int count = (mMail.getInfo().ccList == null
						? 0
						: mMail.getInfo().ccList.length)
						+ (mMail.getInfo().toList == null
								? 0
								: mMail.getInfo().toList.length);
				BottomDialog.BottomListSheetBuilder builder = new BottomDialog.BottomListSheetBuilder(getActivity());
				builder.addItem(R.drawable.icon_bottom_sheet_reply, WwUtil.getString(R.string.mail_reply), WwUtil.getString(R.string.mail_reply));
				if (count > 1) {
					builder.addItem(R.drawable.icon_bottom_sheet_replyall, WwUtil.getString(R.string.mail_reply_all),
							WwUtil.getString(R.string.mail_reply_all));
				}
				builder.addItem(R.drawable.icon_bottom_sheet_forward, WwUtil.getString(R.string.mail_forward), WwUtil.getString(R.string.mail_forward));
				builder.setOnSheetItemClickListener(new BottomDialog.BottomListSheetBuilder.OnSheetItemClickListener() {
					@Override
					public void onClick(BottomDialog dialog, View itemView, int position, String tag) {
						if (tag.equals(WwUtil.getString(R.string.mail_reply))) {
							onReply();
						} else if (tag.equals(WwUtil.getString(R.string.mail_reply_all))) {
							onReplyAll();
						} else if (tag.equals(WwUtil.getString(R.string.mail_forward))) {
							onForward();
						}
						dialog.dismiss();
					}
				});
				builder.build().show();
            }
        });
        // The bottom forward button shares the mail to a conversation through onShareToMsg;
        // forwarding by mail is reached from the reply sheet.
        mOperateBar.findViewById(R.id.forward).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onShareToMsg();
            }
        });
        // In data mode, delete shows its pressed icon and ignores clicks.
        if(mLoadByData) {
            mOperateBar.findViewById(R.id.delete).setEnabled(false);
            ImageButton button = (ImageButton) mOperateBar.findViewById(R.id.delete);
            button.setImageResource(R.drawable.icon_bottombar_delete_press);
            mOperateBar.findViewById(R.id.delete).setClickable(false);
        } else {
            mOperateBar.findViewById(R.id.delete).setEnabled(true);
            mOperateBar.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onDelete();
                }
            });
        }

        mOperateBar.findViewById(com.tencent.wework.login.R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				BottomDialog dialog = getMoreBottomDialog();
				if (dialog != null) {
					dialog.show();
				}
            }
        });
    }

	/**
	 * Favorite needs data mode plus either a positive conversation and message id pair or an eml
	 * path.
	 */
	private boolean isCanFavorite() {
		return mLoadByData && ((mConvId > 0 && mMessageId > 0)
				|| !com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(mMailEmlPath));
	}

	/**
	 * Cloud disk needs the feature switch, one of the same two sources, and the engine's
	 * permission for type 15.
	 */
	private boolean isCanCloudDiskAdd() {
		return WwConfig.IS_CLOUD_DISK_ENABLED
				&& (!com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(mMailEmlPath) || (mConvId > 0 && mMessageId > 0))
				&& CloudDiskEngine.getInstance().isCanForwardToCloudDisk(15);
	}

	/**
	 * Data mode offers favorite and cloud disk when allowed, and always open-by-other. Message
	 * mode offers mark unread and a blacklist toggle, chosen by whether the sender address is
	 * already listed. Clicks are matched back by label text.
	 */
	private BottomDialog getMoreBottomDialog() {
		BottomDialog.BottomListSheetBuilder builder = new BottomDialog.BottomListSheetBuilder(getActivity());
		if (mLoadByData) {
			if (isCanFavorite()) {
				builder.addItem(R.drawable.email_eml_favorite, WwUtil.getString(R.string.mail_eml_more_favorite), WwUtil.getString(R.string.mail_eml_more_favorite));
			}
			if (isCanCloudDiskAdd()) {
				builder.addItem(R.drawable.email_eml_cloud_disk, WwUtil.getString(R.string.mail_eml_more_clouddisk), WwUtil.getString(R.string.mail_eml_more_clouddisk));
			}
			builder.addItem(R.drawable.email_eml_downopen, WwUtil.getString(R.string.mail_eml_more_openbyother), WwUtil.getString(R.string.mail_eml_more_openbyother));
			builder.setOnSheetItemClickListener(new BottomDialog.BottomListSheetBuilder.OnSheetItemClickListener() {
				@Override
				public void onClick(BottomDialog dialog, View itemView, int position, String tag) {
					if (tag.equals(WwUtil.getString(R.string.mail_eml_more_favorite))) {
						onFavorite();
					} else if (tag.equals(WwUtil.getString(R.string.mail_eml_more_clouddisk))) {
						onCloudDiskAdd();
					} else if (tag.equals(WwUtil.getString(R.string.mail_eml_more_openbyother))) {
						onOpenByOther();
					}
					dialog.dismiss();
				}
			});
		} else {
			builder.addItem(R.drawable.icon_bottom_sheet_mark_unread, WwUtil.getString(R.string.mail_mark_unread), WwUtil.getString(R.string.mail_mark_unread));
			String emailAddr = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(mMail.getInfo().from.address);
			if (MailBlackListUtil.isBlackList(emailAddr)){
				builder.addItem(R.drawable.icon_bottom_sheet_remove_to_blacklist, WwUtil.getString(R.string.mail_remove_to_blacklist), WwUtil.getString(R.string.mail_remove_to_blacklist));
			} else {
				builder.addItem(R.drawable.icon_bottom_sheet_add_to_blacklist, WwUtil.getString(R.string.mail_add_to_blacklist), WwUtil.getString(R.string.mail_add_to_blacklist));
			}
			builder.setOnSheetItemClickListener(new BottomDialog.BottomListSheetBuilder.OnSheetItemClickListener() {
				@Override
				public void onClick(BottomDialog dialog, View itemView, int position, String tag) {
					if (tag.equals(WwUtil.getString(R.string.mail_mark_unread))) {
						onMarkUnread();
					} else if (tag.equals(WwUtil.getString(R.string.mail_add_to_blacklist))) {
						onBlackList();
					} else if (tag.equals(WwUtil.getString(R.string.mail_remove_to_blacklist))) {
						onUnBlackList();
					}
					dialog.dismiss();
				}
			});
		}
		return builder.build();
	}

    /**
     * Passes index -1 together with the eml path instead of an attachment index, honoring the
     * watermark flag. A false return means no viewer was found and shows a toast.
     */
    private void onOpenByOther() {
        boolean ret = FileDownloadEngine.previewMailAttachment(getActivity(), mMail, -1, mMailEmlPath, mOpenWaterMask);
        if (!ret) {
            ToastUtil.showToast(R.string.file_preview_none_support_toast, Toast.LENGTH_LONG);
            WwLog.w(TAG, "file_preview_none_support_toast 4");
        }
    }

    /**
     * Only the conversation/message id path forwards to the cloud disk. With only an eml path,
     * this returns without doing anything.
     */
    private void onCloudDiskAdd()
    {
        if (!isCanCloudDiskAdd()) return;

        if (mConvId > 0 && mMessageId > 0) {
            MessageItem item = MessageManager.getInstance().getMessageItem(mConvId, mMessageId, 0);
            CloudDiskEngine.getInstance().forwardToCloudDisk((Activity) getContext(), mConvId, item.getRemoteId());
        }
    }

    /**
     * With both ids the stored message is favorited directly; otherwise doFavoriteWithFile uploads
     * the eml file first.
     */
    private void onFavorite()
    {
        if (!isCanFavorite()) return;

        if (mConvId > 0 && mMessageId > 0) {
            CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(mConvId, mMessageId, 0, getActivity());
        } else {
            doFavoriteWithFile();
        }
    }

    /**
     * Asks for confirmation, then adds the sender address to the current account's blacklist. On
     * success it dispatches event_topic_mail_black_list_update and confirms with a dialog. Any
     * exception, including a missing sender, is only logged.
     */
    private void onBlackList() {
		StatisticsUtil.addCommonRecordByVid(78502205, "mail_sender_to_black_list", 1);
        try {
        	final String name = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(mMail.getInfo().from.name);
            final String mailAddr = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(mMail.getInfo().from.address);
			DialogUtil.showCommonDialogNoCancelOutside(getActivity(), null,
					WwUtil.getString(R.string.mail_balck_list_add_tip, name, mailAddr),
					WwUtil.getString(R.string.mail_balck_list_add_confirm),
					WwUtil.getString(R.string.common_cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								Log.w(TAG, "onDeleteEmailAddr:", mailAddr);
								boolean ret = MailBlackListUtil.addMailBlackListItem(MailBlackListUtil.getCurrentAccountAddr(), mailAddr);
								if (ret) {
									WwUtil.getEventCenter().dispatchEvent("event_topic_mail_black_list_update", 0, 0, 0, null);
									DialogUtil.showCommonDialog(getContext(),
											null,
											WwUtil.getString(R.string.mail_balck_list_add_succ_toast, name, mailAddr),
											WwUtil.getString(R.string.common_ok),
											null);
								}
							}

						}
					});

        } catch (Throwable e) {
			Log.w(TAG, "onBlackList", e);
        }

    }

	/**
	 * Removal happens at once, without confirmation. Success dispatches the same update event and
	 * shows a dialog.
	 */
	private void onUnBlackList() {
		try {
			String name = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(mMail.getInfo().from.name);
			String mailAddr = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(mMail.getInfo().from.address);
			boolean ret = MailBlackListUtil.removeMailBlackListItem(MailBlackListUtil.getCurrentAccountAddr(), mailAddr);
			if (ret) {
				WwUtil.getEventCenter().dispatchEvent("event_topic_mail_black_list_update", 0, 0, 0, null);
				DialogUtil.showCommonDialog(getContext(),
						null,
						WwUtil.getString(R.string.mail_balck_list_remove_succ_toast, name, mailAddr),
						WwUtil.getString(R.string.common_ok),
						null);
			}
        } catch (Throwable e) {
			Log.w(TAG, "onBlackList", e);
        }

    }

    /**
     * Grows the placeholder so the stacked views fill the screen. Take screen height 1920, status
     * bar 60, top bar 150, header 300, no attachments, WebView 800 and bar 140: the stack is 1450,
     * so the placeholder becomes 470. When the stack reaches the screen height or more, it becomes
     * 0. Any change flags a scroll to the top for the layout listener.
     */
    private void adjustWebViewHeight()
    {
        Log.w(TAG, "adjustWebViewHeight topbar = " + mTopBarView.getHeight() + ", header = " + mHeaderContainer.getHeight()
                        + ". scale = " + mContentWebView.getScale()
                        + ", webview = " + mContentWebView.getHeight(),
                ",", mContentWebView.getContentHeight(), mContentHeight);

        Rect viewFrame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(viewFrame);
        int statusBarHeight = viewFrame.top;
        int displayHeight = WwUtil.getScreenHeight();

        ViewGroup.LayoutParams params = mPlaceholder.getLayoutParams();
        int contentHeight = statusBarHeight + mTopBarView.getHeight() + mHeaderContainer.getHeight() + mAttachmentListView.getHeight() + mContentWebView.getHeight() + mOperateBar.getHeight();
        int placeholderHeight = contentHeight < displayHeight ? displayHeight - contentHeight : 0;
        if (params.height != placeholderHeight)
        {
            params.height = placeholderHeight;
            mPlaceholder.setLayoutParams(params);
            mNeedScrollToTop = true;
        }
    }

    /**
     * Top-bar menu dialog, kept so that the next click can dismiss it before opening another.
     */
    private Dialog popMenuDlg = null;

    /**
     * Out-of-range indexes are ignored. Share-to-message is always listed, and collect and cloud
     * disk are skipped for attachments of type 2. Share via WXSDKEngine and open need
     * downloadState 4, the file present and the matching enterprise permission. Send by mail needs
     * only its permission.
     */
    private void showAttachOperateDialog(final int index) {
        WwMail.MailAttachment[] attachList = mMail.getInfo().attachList;
        if (index < 0 || attachList == null || index >= attachList.length) return;

        final CustomDialogItemData data = new CustomDialogItemData();
        MailService mailService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService();
        String path = mailService.GetMailAttachmentSavePath(attachList[index]);
        data.put(WwUtil.getString(R.string.mail_shareto_msg), new Runnable()
        {
            @Override
            public void run()
            {
                onAttachSendToMsg(index);
            }
        });
        if (attachList[index].type != 2)
        {
            data.put(WwUtil.getString(R.string.mail_attach_collect), new Runnable() {
                @Override
                public void run() {
                    onAttachCollect(index);
                }
            });
        }

        if (WwConfig.IS_CLOUD_DISK_ENABLED && attachList[index].type != 2)
        {
            data.put(WwUtil.getString(R.string.mail_eml_more_clouddisk), new Runnable() {
                @Override
                public void run() {
                    onCloudDiskAdd(index);
                }
            });
        }

        if (attachList[index].downloadState == 4 && FileUtil.isFileExist(path) && EnterpriseManagerEngine.isSecureAllowShareToWx()) {
            data.put(WwUtil.getString(R.string.mail_shareto_wx), new Runnable() {
                @Override
                public void run() {
                    onAttachSendToWx(index);
                }
            });
        }
        if(EnterpriseManagerEngine.isSecureAllowToSendMail())
        {
            data.put(WwUtil.getString(R.string.mail_attach_send), new Runnable()
            {
                @Override
                public void run()
                {
                    onAttachSend(index);
                }
            });
        }
        if (attachList[index].downloadState == 4 && FileUtil.isFileExist(path) && EnterpriseManagerEngine.isSecureAllowToOtherAgent()) {
            data.put(WwUtil.getString(R.string.mail_attach_open), new Runnable() {
                @Override
                public void run() {
                    onAttachOpen(index);
                }
            });
        }

        DialogUtil.showCommonListDialog(getActivity(), null, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Used both as the subdirectory for exported eml files and as the intent type in
     * doShareWithEmlWithMail.
     */
    private static final String UPLOAD_EML_EML_DIR = "emaileml";
    /**
     * Continuation that runs once the user skips the full download, or once the download started
     * in handleShareInComplete succeeds.
     */
    interface IMailShareInComplete {
        void onCallback();
    }

    /**
     * Explains why mail is unavailable: one message when AccountHelper.isMailValid fails, another
     * naming the login email otherwise. Confirming calls checkMailSatusAndJump with requestCode,
     * and on RESULT_OK onActivityResult repeats the matching action. Code 0 from onMarkUnread
     * matches no branch there.
     */
    private void corpMailInvalidJump(final int requestCode){
        WwLog.i(TAG, "corpMailInvalidJump: " + requestCode);
        String info = "";
        String btnInfo = "";
        if(!AccountHelper.isMailValid()){
            info = WwUtil.getString(R.string.mail_info_deleted_tip);
            btnInfo =  WwUtil.getString(R.string.mail_info_deleted_act);
        } else {
            info =  WwUtil.getString(R.string.mail_info_notbonded_tip, AccountHelper.getLoginUserInfo(null).mEmail);
            btnInfo =  WwUtil.getString(R.string.mail_info_notbonded_act);
        }
        UserInfo loginUserInfo = AccountHelper.getLoginUserInfo(null);
        Log.i(TAG, "userInfo: " + loginUserInfo + ", Email: " + (loginUserInfo != null ? loginUserInfo.mEmail : "null"));
        DialogUtil.showCommonDialog(
                getActivity(),
                WwUtil.getString(R.string.mail_info_please_bond),
                info,
                btnInfo,
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            MailAppUtil.checkMailSatusAndJump(getActivity(), true, requestCode);
                        }
                    }
                });
    }

    /**
     * The draft lookup is asynchronous. An existing draft reopens as REPLY_DRAFT; otherwise
     * buildReplyMail fills a fresh compose mail that opens as REPLY.
     */
    private void onReply()
    {
        if(AccountHelper.isCorpMailAvailabel()){
            getMailService().GetDraftMail(mMail, new IGetDraftMailCallback() {
                @Override
                public void onResult(Mail draft) {
                    Mail replyMail = buildReplyMail(draft);
                    ComposeMailActivity.start(getActivity(), replyMail,
                            draft == null ? ComposeMailActivity.ComposeType.REPLY
                                    : ComposeMailActivity.ComposeType.REPLY_DRAFT);
                }
            });
        }else{
            corpMailInvalidJump(RecCode.REPLY);
        }

    }

    /**
     * Same flow as onReply, but with buildReplyAllMail; the compose type stays REPLY or
     * REPLY_DRAFT.
     */
    private void onReplyAll()
    {
        if(AccountHelper.isCorpMailAvailabel()) {
            getMailService().GetDraftMail(mMail, new IGetDraftMailCallback() {
                @Override
                public void onResult(Mail draft) {
                    Mail replyallMail = buildReplyAllMail(draft);
                    ComposeMailActivity.start(getActivity(), replyallMail,
                            draft == null ? ComposeMailActivity.ComposeType.REPLY
                                    : ComposeMailActivity.ComposeType.REPLY_DRAFT);
                }
            });
        }else{
            corpMailInvalidJump(RecCode.REPLY_ALL);
        }

    }

    /**
     * Builds the warning shown before forwarding or sharing; notDown starts as "body not
     * downloaded". An attachment short of downloadState 4 sets attachUnDown, unless it has type 1,
     * which counts with the body and sets notDown. Example: body downloaded and one type-0
     * attachment short of state 4 gives the attachment-only tip; nothing pending gives "".
     */
    private String getUnCompleteTips(boolean isAttach) {
        boolean attachUnDown = false;

        String incompleteTips = "";

        Log.d(TAG, "onForward", mLoadingAttaches.size(), mMail.getInfo().downloaded);
        boolean notDown = !mMail.getInfo().downloaded;
        boolean isQQMail = AccountHelper.isQQMail();
        boolean isCorpMail = AccountHelper.isCorpMail();

        // 企业邮箱/QQ邮箱只在分享时检查附件
        if ((!isQQMail && !isCorpMail) || isAttach) {
            if (mMail.getInfo().attachList != null) {
                for (WwMail.MailAttachment att : mMail.getInfo().attachList) {
                    if (att != null && att.downloadState != 4){
                        if (att.type != 1){
                            attachUnDown = true;
                        }else{
                            notDown = true;
                        }
                    }
                }
            }
        }
        Log.d(TAG, "onForward NotDown", notDown, attachUnDown);
        if (notDown && attachUnDown) {
            incompleteTips = WwUtil.getString(R.string.mail_forward_all_notdownloaded_tip);
        } else if (notDown) {
            incompleteTips = WwUtil.getString(R.string.mail_forward_notdownloaded_tip);
        } else if (attachUnDown) {
            incompleteTips = WwUtil.getString(R.string.mail_forward_att_notdownloaded_tip);
        }
        return incompleteTips;
    }

    /**
     * A non-empty tip means something is missing, so handleShareInComplete lets the user decide.
     * Both paths end in the same draft lookup and buildForwardMail.
     */
    private void onForward()
    {
        if(AccountHelper.isCorpMailAvailabel()) {
            final String incompleteTips = getUnCompleteTips(false);
            if (!TextUtils.isEmpty(incompleteTips)) {
                IMailShareInComplete inComplete = new IMailShareInComplete() {
                    @Override
                    public void onCallback() {
                        getMailService().GetDraftMail(mMail, new IGetDraftMailCallback() {
                            @Override
                            public void onResult(Mail draft) {
                                Mail forwardMail = buildForwardMail(draft);
                                ComposeMailActivity.start(getActivity(), forwardMail,
                                        draft == null ? ComposeMailActivity.ComposeType.FORWARD
                                                : ComposeMailActivity.ComposeType.FORWARD_DRAFT);
                            }
                        });
                    }
                };
                handleShareInComplete(incompleteTips, inComplete);
            } else {
                getMailService().GetDraftMail(mMail, new IGetDraftMailCallback() {
                    @Override
                    public void onResult(Mail draft) {
                        Mail forwardMail = buildForwardMail(draft);
                        ComposeMailActivity.start(getActivity(), forwardMail,
                                draft == null ? ComposeMailActivity.ComposeType.FORWARD
                                        : ComposeMailActivity.ComposeType.FORWARD_DRAFT);
                    }
                });
            }
        }else{
            corpMailInvalidJump(RecCode.FORWARD);
        }

    }

    /**
     * Offers three choices. Full downloads everything via checkAndDownlaodMail behind a progress
     * dialog, and on result 1 runs iCallback; any other result offers a retry that reuses the same
     * callback. Not-full runs iCallback at once, and the left button only closes the dialog.
     * attachDown is read once, when the dialog is built, and picks the progress and failure texts.
     */
    private void handleShareInComplete(String message, final IMailShareInComplete iCallback) {
        final boolean attachDown = mMail.getInfo().downloaded;
        Log.d(TAG, "handleForwardInComplete", attachDown, message);

        final CustomDialog curDialog = new CustomDialog(getActivity());
        curDialog.setTvTitle(null);
        curDialog.setMessage(message);
        curDialog.setPositiveButton(
                WwUtil.getString(R.string.mail_forward_full),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Dialog dialog1 = MailUtil.showCustomProgressDialog(
                                getActivity(),
                                WwUtil.getString(attachDown
                                        ? R.string.mail_attanch_downloading
                                        : R.string.mail_downloading),
                                null,
                                WwUtil.getString(R.string.common_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.d(TAG, "handleForwardInComplete canceled");
                                        int index = 0;
                                        // Cancelling stops each attachment that is not type 1 and
                                        // not yet in state 4, by its index in attachList.
                                        for (WwMail.MailAttachment att : mMail.getInfo().attachList) {
                                            if (att != null && att.type != 1 && att.downloadState != 4) {
                                                getMailService().StopDownloadingAttachment(index, mMail, null);
                                            }
                                            index++;
                                        }
                                    }
                                });

                        // The one-element array lets the callback hand itself to the retry
                        // button's checkAndDownlaodMail call.
                        final CommonCallbacks.ICallback[] callback = {null};
                        callback[0] = new CommonCallbacks.ICallback() {
                            @Override
                            public void commonCallback(final int result, int arg1, int arg2, String errorMessage, Object responseData) {
                                Log.d(TAG, "handleForwardInComplete commonCallback", result);

                                dialog1.dismiss();

                                if (result == 1) {
                                    if (iCallback != null) {
                                        iCallback.onCallback();
                                    }
                                } else {
                                    DialogUtil.showCommonDialog(
                                            getActivity(),
                                            null,
                                            WwUtil.getString(attachDown ? R.string.mail_attanch_download_fail : R.string.mail_download_fail),
                                            WwUtil.getString(R.string.mail_retry),
                                            WwUtil.getString(R.string.common_cancel),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                                        checkAndDownlaodMail(getActivity(), mMail, callback[0]);
                                                    }
                                                }
                                            });
                                }
                            }
                        };

                        checkAndDownlaodMail(getActivity(), mMail, callback[0]);
                    }
                });
        curDialog.setNegativeButton(
                WwUtil.getString(R.string.mail_forward_no_full),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (iCallback != null) {
                            iCallback.onCallback();
                        }
                    }
                });
        curDialog.setLeftButton(
                WwUtil.getString(R.string.common_cancel),
                null);
        curDialog.setDialogWidthAndHeight(200, 100);
        curDialog.setCanceledOnTouchOutside(true);
        curDialog.setTextMaxLine(10);

        try
        {
            curDialog.show();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Same dialog as handleShareInComplete, with the continuation fixed to opening the forward
     * composer.
     */
    private void handleForwardInComplete(String message) {
        final boolean attachDown = mMail.getInfo().downloaded;
        Log.d(TAG, "handleForwardInComplete", attachDown, message);

        final CustomDialog curDialog = new CustomDialog(getActivity());
        curDialog.setTvTitle(null);
        curDialog.setMessage(message);
        curDialog.setPositiveButton(
                WwUtil.getString(R.string.mail_forward_full),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Dialog dialog1 = MailUtil.showCustomProgressDialog(
                                getActivity(),
                                WwUtil.getString(attachDown
                                        ? R.string.mail_attanch_downloading
                                        : R.string.mail_downloading),
                                null,
                                WwUtil.getString(R.string.common_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.d(TAG, "handleForwardInComplete canceled");
                                        int index = 0;
                                        for (WwMail.MailAttachment att : mMail.getInfo().attachList) {
                                            if (att != null && att.type != 1 && att.downloadState != 4) {
                                                getMailService().StopDownloadingAttachment(index, mMail, null);
                                            }
                                            index++;
                                        }
                                    }
                                });

                        final CommonCallbacks.ICallback[] callback = {null};
                        callback[0] = new CommonCallbacks.ICallback() {
                            @Override
                            public void commonCallback(final int result, int arg1, int arg2, String errorMessage, Object responseData) {
                                Log.d(TAG, "handleForwardInComplete commonCallback", result);

                                dialog1.dismiss();

                                if (result == 1) {
                                    getMailService().GetDraftMail(mMail, new IGetDraftMailCallback() {
                                        @Override
                                        public void onResult(Mail draft) {
                                            Mail forwardMail = buildForwardMail(draft);
                                            ComposeMailActivity.start(getActivity(), forwardMail,
                                                    draft == null ? ComposeMailActivity.ComposeType.FORWARD
                                                            : ComposeMailActivity.ComposeType.FORWARD_DRAFT);
                                        }
                                    });
                                } else {
                                    DialogUtil.showCommonDialog(
                                            getActivity(),
                                            null,
                                            WwUtil.getString(attachDown ? R.string.mail_attanch_download_fail : R.string.mail_download_fail),
                                            WwUtil.getString(R.string.mail_retry),
                                            WwUtil.getString(R.string.common_cancel),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                                        checkAndDownlaodMail(getActivity(), mMail, callback[0]);
                                                    }
                                                }
                                            });
                                }
                            }
                        };

                        checkAndDownlaodMail(getActivity(), mMail, callback[0]);
                    }
                });
        curDialog.setNegativeButton(
                WwUtil.getString(R.string.mail_forward_no_full),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getMailService().GetDraftMail(mMail, new IGetDraftMailCallback() {
                            @Override
                            public void onResult(Mail draft) {
                                Mail forwardMail = buildForwardMail(draft);
                                ComposeMailActivity.start(getActivity(), forwardMail,
                                        draft == null ? ComposeMailActivity.ComposeType.FORWARD
                                                : ComposeMailActivity.ComposeType.FORWARD_DRAFT);
                            }
                        });
                    }
                });
        curDialog.setLeftButton(
                WwUtil.getString(R.string.common_cancel),
                null);
        curDialog.setDialogWidthAndHeight(200, 100);
        curDialog.setCanceledOnTouchOutside(true);
        curDialog.setTextMaxLine(10);

        try
        {
            curDialog.show();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Downloads whatever is missing and reports 1 on success, 0 on failure. If the body is
     * missing, DownloadMail runs first; on result 0 with a mail, onResult refreshes the screen and
     * the method recurses with the returned mail. With the body present, attachments not in state
     * 4 download one after another. For indexes [1, 3] it fetches 1, then 3, then reports 1; a 0
     * from MailUtil ends the chain with 0.
     */
    private void checkAndDownlaodMail(final Activity act, final Mail mail, final CommonCallbacks.ICallback callback)
    {
        final List<Integer> atts = new ArrayList<Integer>();

        if (mail.getInfo().attachList != null)
        {
            int index = 0;
            for (WwMail.MailAttachment att : mail.getInfo().attachList)
            {
                if (att != null && att.downloadState != 4)
                {
                    atts.add(index);
                }
                index++;
            }
        }

        Log.d(TAG, "checkAndDownlaodMail", atts.size(), mail.getInfo().downloaded);

        if (mail.getInfo().downloaded)
        {
            if (atts.size() <= 0)
            {
                if (callback != null) callback.commonCallback(1, 0, 0, null, null);
            }
            else
            {
                // The array lets the anonymous callback pass itself to the next downloadMailAttach
                // call in the chain.
                final CommonCallbacks.ICallback[] cbs = {null};
                cbs[0] = new CommonCallbacks.ICallback()
                {
                    @Override
                    public void commonCallback(int result, int arg1, int arg2, String errorMessage, Object responseData)
                    {
                        Log.d(TAG, "checkAndDownlaodMail commonCallback", result);
                        if (result == 0)
                        {
                            if (callback != null) callback.commonCallback(0, 0, 0, null, null);
                        }
                        else if (atts.size() <= 0)
                        {
                            if (callback != null) callback.commonCallback(1, 0, 0, null, null);
                        }
                        else
                        {
                            MailUtil.downloadMailAttach(null, mail, atts.remove(0), cbs[0]);
                        }
                    }
                };
                MailUtil.downloadMailAttach(null, mail, atts.remove(0), cbs[0]);
            }
        }
        else
        {
            // DownloadMail signals success with 0 here, while callback signals success with 1.
            getMailService().DownloadMail(mail, new IReadMailCallback()
            {
                @Override
                public void onResult(final int result, final Mail mail)
                {
                    Log.d(TAG, "checkAndDownlaodMail onResult", result, mail);
                    if (result == 0 && mail != null)
                    {
                        ReadMailFragment.this.onResult(result, mail);
                        checkAndDownlaodMail(act, mail, callback);
                    }
                    else
                    {
                        if (callback != null) callback.commonCallback(0, 0, 0, null, null);
                    }
                }
            });
        }
    }

    /**
     * MarkMails is called with 0, where loadMail passes 1 to MarkMailsById for unread mails.
     * Result 0 shows a success dialog; anything else shows an error toast.
     */
    private void onMarkUnread() {
        if(AccountHelper.isCorpMailAvailabel()) {
            Application
                    .getInstance()
                    .GetProfileManager()
                    .GetCurrentProfile()
                    .getServiceManager()
                    .GetMailService()
                    .MarkMails(new Mail[]{mMail}, 0, new IMarkMailsCallback() {
                        @Override
                        public void onResult(int result) {
                            if (result == 0) {
                                DialogUtil.showCommonDialog(
                                        getContext(), null, WwUtil.getString(R.string.mail_mark_unread_success),
                                        WwUtil.getString(R.string.common_ok),
                                        null);
                            } else {
                                ToastUtil.showImageToast(WwUtil.getString(R.string.mail_mark_unread_fail), com.tencent.R.drawable.icon_fail);
                            }
                        }
                    });
        }else{
            corpMailInvalidJump(0);
        }
    }

    /**
     * Starts from the draft or, without one, from GetComposeMail. The subject is always rebuilt
     * with the reply prefix, but the quoted body only for a new mail, so draft edits survive. The
     * reply goes to the sender alone, with an empty cc list.
     */
    private Mail buildReplyMail(Mail draft)
    {
        Mail ret = draft;
        if (ret == null)
        {
            ret = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetComposeMail();
        }
        WwMail.Mail info = ret.getInfo();

        info.subject = buildSubject(mMail.getInfo(), WwUtil.getString(R.string.mail_reply_title)).getBytes();

        if (draft == null)
        {
            info.content = buildContent(mMail.getInfo(), WwUtil.getString(R.string.mail_reply_title)).getBytes();
        }

        info.toList = new WwMail.MailAddress[]{mMail.getInfo().from};
        info.ccList = WwMail.MailAddress.emptyArray();

        // Attachments are replaced only when the draft is not already a reply to this mail. Each
        // type-1 attachment is deep-copied through a serialize-and-parse round trip, so composer
        // edits do not touch the displayed mail. Attachments that fail to copy are skipped.
        if (!Arrays.equals(info.replyMailId, mMail.getInfo().remoteId) && !WwUtil.isEmpty(mMail.getInfo().attachList))
        {
            List<WwMail.MailAttachment> list = new ArrayList<>();
            for (WwMail.MailAttachment attachment : mMail.getInfo().attachList)
            {
                try
                {
                    WwMail.MailAttachment newAtt = WwMail.MailAttachment.parseFrom(MessageNano.toByteArray(attachment));
                    if (newAtt.type == 1)
                    {
                        list.add(newAtt);
                    }
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }
            info.attachList = list.toArray(new WwMail.MailAttachment[0]);
        }
        // convId comes from the mail or is derived by makeConvId, and replyMailId ties the reply
        // to this mail's remoteId.
        info.convId = makeConvId(mMail);
        info.replyMailId = mMail.getInfo().remoteId;
        WwLog.d(TAG, "convId: " + com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(info.convId) + ", replyMailId :" + com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(info.replyMailId));

        ret.setInfo(info);

        return ret;
    }

    /**
     * Same base as buildReplyMail, but the recipients become everyone except the user's own login
     * email.
     */
    private Mail buildReplyAllMail(Mail draft)
    {
        Mail ret = draft;
        if (ret == null)
        {
            ret = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetComposeMail();
        }
        WwMail.Mail info = ret.getInfo();

        info.subject = buildSubject(mMail.getInfo(), WwUtil.getString(R.string.mail_reply_title)).getBytes();

        if (draft == null)
        {
            info.content = buildContent(mMail.getInfo(), WwUtil.getString(R.string.mail_reply_title)).getBytes();
        }
        if (WwUtil.isEmpty(info.convId) && (mOMailId != null && mOMailId.length > 0))
        {
            info.convId = mOMailId;
        }

        info.convId = makeConvId(mMail);
        info.replyMailId = mMail.getInfo().replyMailId;

        try
        {
            // Example: from A, to [me, B], cc [C, me] gives to [B, A] and cc [C]. Duplicates are
            // kept. A throw here is swallowed and leaves whichever lists were already assigned.
            UserInfo loginUserInfo = AccountHelper.updateLoginUserInfo(null);
            byte[] myselfAddr = loginUserInfo == null || loginUserInfo.mEmail == null ? null : loginUserInfo.mEmail.getBytes();

            List<WwMail.MailAddress> list = new ArrayList<>();
            if (mMail.getInfo().toList != null)
            for (WwMail.MailAddress addr : mMail.getInfo().toList)
            {
                if (!Arrays.equals(myselfAddr, addr.address)) list.add(addr);
            }
            if (mMail.getInfo().from != null && !Arrays.equals(myselfAddr, mMail.getInfo().from.address)) list.add(mMail.getInfo().from);
            WwMail.MailAddress[] toList = new WwMail.MailAddress[list.size()];
            list.toArray(toList);
            list.clear();
            info.toList = toList;

            if (mMail.getInfo().ccList != null)
            for (WwMail.MailAddress addr : mMail.getInfo().ccList)
            {
                if (!Arrays.equals(myselfAddr, addr.address)) list.add(addr);
            }
            WwMail.MailAddress[] ccList = new WwMail.MailAddress[list.size()];
            list.toArray(ccList);
            info.ccList = ccList;
        }
        catch (Throwable e)
        {

        }

        // Attachments are copied only when the draft has none yet, keeping only type 1 as in
        // buildReplyMail.
        if (WwUtil.isEmpty(info.attachList) && !WwUtil.isEmpty(mMail.getInfo().attachList))
        {
            List<WwMail.MailAttachment> list = new ArrayList<>();
            for (WwMail.MailAttachment attachment : mMail.getInfo().attachList)
            {
                try
                {
                    WwMail.MailAttachment newAtt = WwMail.MailAttachment.parseFrom(MessageNano.toByteArray(attachment));
                    if (newAtt.type == 1)
                    {
                        list.add(newAtt);
                    }
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }
            info.attachList = list.toArray(new WwMail.MailAttachment[0]);
        }
        // replyMailId was first taken from the original's own replyMailId; a non-empty remoteId
        // replaces it here with this mail's id.
        if (mMail.getInfo().remoteId != null && mMail.getInfo().remoteId.length > 0) {
            info.replyMailId = mMail.getInfo().remoteId;
        }
        ret.setInfo(info);

        return ret;
    }

    /**
     * Starts from the draft or a fresh compose mail. The subject always gets the forward prefix,
     * and only a new mail gets the quoted body. Recipients are cleared, and forwardMailId records
     * this mail.
     */
    private Mail buildForwardMail(Mail draft)
    {
        Mail ret = draft;
        if (ret == null)
        {
            ret = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetComposeMail();
        }
        WwMail.Mail info = ret.getInfo();

        info.subject = buildSubject(mMail.getInfo(), WwUtil.getString(R.string.mail_forward_title)).getBytes();
        if (draft == null)
        {
            info.content = buildContent(mMail.getInfo(), WwUtil.getString(R.string.mail_forward_title)).getBytes();
        }
        // 非企业邮箱/QQ邮箱时只转发已下载的附件
        int mode = !AccountHelper.isCorpMail() && !AccountHelper.isQQMail() ? 1 : 0;
        // Attachments are rebuilt only when the draft is not already a forward of this mail. Each
        // one is deep-copied by serialization, and each copy that is not type 1 gets a new
        // localId. When mode is 1, a copy in state 4 gets its url pointed at the local save path.
        if (!Arrays.equals(info.forwardMailId, mMail.getInfo().remoteId))
        {
            if (mMail.getInfo().attachList != null && mMail.getInfo().attachList.length > 0)
            {
                List<WwMail.MailAttachment> list = new ArrayList<>();
                for (WwMail.MailAttachment attachment : mMail.getInfo().attachList)
                {
                    try
                    {
                        WwMail.MailAttachment newAtt = WwMail.MailAttachment.parseFrom(MessageNano.toByteArray(attachment));
                        if (newAtt.type != 1)
                        {
                            newAtt.localId = Util.GenerateUniqueId();

                            if (mode != 0 && newAtt.downloadState == 4) {
                                newAtt.url = getMailService().GetMailAttachmentSavePath(attachment).getBytes();
                            }
                        }
                        if (mode == 0 || newAtt.downloadState == 4 || newAtt.type == 1) {
                            list.add(newAtt);
                        }
                    }
                    catch (Throwable e)
                    {
                        e.printStackTrace();
                    }
                }
                info.attachList = list.toArray(new WwMail.MailAttachment[0]);
            }
        }

        info.forwardMailId = mMail.getInfo().remoteId;
        info.toList = null;
        info.ccList = null;
        ret.setInfo(info);

        return ret;
    }

    /**
     * Prefix plus decoded subject; a null or empty prefix leaves the subject as it is.
     */
    private String buildSubject(WwMail.Mail mailInfo, String titlePrefix)
    {
        String ret = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(mailInfo.subject);

        if (titlePrefix != null && titlePrefix.length() > 0)
        {
            ret = titlePrefix + ret;
        }

        return ret;
    }

    /**
     * The quote header from buildQuoteStringForMail followed by mMailContent, the body as rendered
     * on this screen.
     */
    private String buildContent(WwMail.Mail mailInfo, String titlePrefix)
    {
        String ret = buildQuoteStringForMail(mailInfo, com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(mailInfo.subject));

        ret += mMailContent;

        return ret;
    }

    /**
     * Builds the HTML quoted under replies and forwards: a separator line, then a grey box with
     * rows for sender name, send time, to, cc and subject, each only when present. The labels and
     * the separator are literal Chinese text.
     */
    private String buildQuoteStringForMail(WwMail.Mail mailInfo, String mailSubject)
    {
        StringBuilder sb = new StringBuilder();

        String separate = "---------------原始邮件---------------";
        sb.append("<br/><br/>").append("<div style=\"font-size:70%%;padding:2px 0;\">").append(separate).append("</div>");
        sb.append("<div style=\"font-size:70%%;background:#f0f0f0;color:#212121;padding:8px;border-radius:4px\">");

        if (mailInfo.from != null)
        {
            String displayName = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(mailInfo.from.name);
            sb.append("<div>").append("发件人: ").append(displayName).append("</div>");
        }
        if (mailInfo.date != 0L)
        {
            // date holds seconds, hence the × 1000. It is formatted with a
            // year-month-day-hour-minute pattern in the device's default time zone.
            Date mailDate = new Date(mailInfo.date * 1000L);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            sb.append("<div>").append("发送时间: ").append(sdf.format(mailDate)).append("</div>");
        }
        if (mailInfo.toList != null && mailInfo.toList.length > 0)
        {
            StringBuilder toStr = new StringBuilder();

            // Each recipient is written "name<address>" when a name exists, else as the bare
            // address, joined with a full-width comma, e.g. Ann<a@x>，b@y.
            for (int i = 0; i < mailInfo.toList.length; i++)
            {
                if (i > 0) toStr.append("，");
                if (mailInfo.toList[i].name != null && mailInfo.toList[i].name.length > 0)
                {
                    toStr.append(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(mailInfo.toList[i].name)).append("<").append(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(mailInfo.toList[i].address)).append(">");
                }
                else
                {
                    toStr.append(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(mailInfo.toList[i].address));
                }
            }

            sb.append("<div>").append("收件人: ").append(toStr.toString()).append("</div>");
        }
        if (mailInfo.ccList != null && mailInfo.ccList.length > 0)
        {
            StringBuilder ccStr = new StringBuilder();

            for (int i = 0; i < mailInfo.ccList.length; i++)
            {
                if (i > 0) ccStr.append("，");
                if (mailInfo.ccList[i].name != null && mailInfo.ccList[i].name.length > 0)
                {
                    ccStr.append(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(mailInfo.ccList[i].name)).append("<").append(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(mailInfo.ccList[i].address)).append(">");
                }
                else
                {
                    ccStr.append(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(mailInfo.ccList[i].address));
                }
            }

            sb.append("<div>").append("抄送人: ").append(ccStr.toString()).append("</div>");
        }
        // The subject row uses the already decoded mailSubject and appears only when the raw
        // subject bytes are non-empty.
        if (mailInfo.subject != null && mailInfo.subject.length > 0)
        {
            String subject = mailSubject;
            sb.append("<div>").append("主题: ").append(subject).append("</div>");
        }

        sb.append("</div>");

        return sb.toString();
    }

    /**
     * In message mode with a matching id, the conversation message is deleted locally before the
     * screen closes; otherwise the screen just closes. When mail is available, the mail is then
     * also deleted through MailService by its remoteId, and that result is only logged.
     */
    private void onDelete()
    {
        if (mMailMessage != null && Arrays.equals(mOMailId, mMailMessage.mailid))
        {
            ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItemByRemoteId(10004L);
            if (conversationItem != null)
            {
                Conversation conversation = conversationItem.getConversation();

                MessageItem item = MessageManager.getInstance().getMessageItem(conversationItem.getId(), mMessageId);

                if (item != null)
                {
                    Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().DeleteMsg(
                            conversation, item.getOriginalMessage());

                    onBackClick();
                }
                else
                {
                    Log.e(TAG, "删除邮件失败。messageitem = null。message id = " + mMessageId);
                }
            }
            else
            {
                Log.e(TAG, "删除邮件失败。conversationItem = null。");
            }
        }
        else
        {
            onBackClick();
        }

        StatisticsUtil.addCommonRecordByVid(
                78502205,
                "DeleteMail",
                1);

        if(AccountHelper.isCorpMailAvailabel()) {

            getMailService().DeleteMails(new String[] { com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(mMail.getInfo().remoteId) }, new IDeleteMailsCallback() {
                @Override
                public void onResult(int result) {
                    Log.w(TAG, "删除邮件 onResult", result);
                }
            });
        }

    }

    /**
     * Runs 1 s after the last image request. Once no body image is still loading and the mail has
     * flag bit 4, bit 1 is set and saved with UpdateMailFlags, so updateLoadImage shows images at
     * once the next time.
     */
    private Runnable updateImageStatus = new Runnable() {
        @Override
        public void run() {
            try {
                if (mLoadingAttaches.size() > 0) return;
                if (mMail == null || mMail.getInfo() == null) return;
                if (!WwUtil.hasBit(mMail.getInfo().flags, 4L)) return;
                mMail.getInfo().flags |= 1L;
                mMail.setInfo(mMail.getInfo());
                getMailService().UpdateMailFlags(mMail);
            } catch (Throwable t) {}
        }
    };
    /**
     * Keys of body images in flight, shared with MailUtil.loadBodyImage. onDetach adds the entry
     * "ssstoppp", which stops loadImages from serving images and keeps updateImageStatus from
     * saving flags.
     */
    HashSet<String> mLoadingAttaches = new HashSet<>();
    /**
     * Passed to MailUtil.loadBodyImage together with mLoadingAttaches.
     */
    HashMap<String, String> mLoadedAttaches = new HashMap<>();
    /**
     * Last height reported by the page, before scaling by the WebView scale.
     */
    private int mContentHeight = 0;
    /**
     * Whether body images may load. It is set by updateLoadImage or the load-images button and
     * checked on every intercepted image request.
     */
    private boolean mShowImage = false;
    /**
     * Returned for image requests while images are blocked: a PNG response whose stream ends at
     * once, so the image gets no bytes. One instance can be reused because the stream keeps no
     * state.
     */
    private WebResourceResponse mDefaultResp =  new WebResourceResponse("image/png", "UTF-8", new InputStream() {
        @Override
        public int read() throws IOException {
            return -1;
        }
    });
    /**
     * With images allowed and no stop entry, MailUtil.loadBodyImage serves the request. Its
     * completion runnable schedules a page reload 5 s after the last completion and an
     * updateImageStatus run after 1 s. A null result lets the WebView fetch normally; a non-null
     * one is rewrapped in a new response with the same data.
     */
    private WebResourceResponse loadImages(String url, Map<String, String> headers) {
        if (!mLoadingAttaches.contains("ssstoppp") && mShowImage){
            WebResourceResponse ret = MailUtil.loadBodyImage(url, headers == null ? new HashMap<String, String>() : headers,
                    mMail, new Runnable() {
                        @Override
                        public void run() {
                            Threads.cancleAction(reload);
                            Threads.runOnMainThread(reload, 5000);
                            Threads.cancleAction(updateImageStatus);
                            Threads.runOnMainThread(updateImageStatus, 1000);
                        }
                    }, mLoadingAttaches, mLoadedAttaches);
            Threads.cancleAction(updateImageStatus);
            Threads.runOnMainThread(updateImageStatus, 1000);
            if (ret == null) return null;
            return new WebResourceResponse(ret.getMimeType(), ret.getEncoding(), ret.getData());
        } else {
            return mDefaultResp;
        }
    }
    /**
     * Reloads the stored page, so the body's image requests go through loadImages again.
     */
    private Runnable reload = new Runnable() {
        @Override
        public void run() {
            if (WwSetting.DEBUG_MODE.get()) WwLog.log(3, TAG, "loadDataWithBaseURL reload, mLoadUrl: " + mLoadUrl + ", mMailHtml: " + mMailHtml);
            else WwLog.log(4, TAG, "loadDataWithBaseURL reload, mLoadUrl: " + mLoadUrl);
            mContentWebView.loadDataWithBaseURL(mLoadUrl, mMailHtml, "text/html", "UTF-8", null);
        }
    };
    /**
     * Takes the mail from mMail in data mode, or from the static cache under mMessageId and the
     * tip's mailid. A message id without a cache entry clears the whole cache first, so only one
     * message's mails stay cached across instances. A cached mail with unread == 1 is marked
     * through MarkMailsById and shown through onResult at once. Otherwise mMail is cleared and
     * ReadMail answers later, in onResult.
     */
    private void loadMail()
    {
        WwMail.NewMailTips msg = mMailMessage;
        String mailId = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(msg == null ? null : msg.mailid);
        if (mMails.get(mMessageId) == null)  {
            mMails.clear();
            mMails.put(mMessageId, new HashMap<String, Mail>());
        }
        final Mail mail = mMail != null ? mMail : mMails.get(mMessageId).get(mailId);
        onLoadMailBegin(true);
        if (mail != null)
        {
            if (mail.getInfo().unread == 1)
            {
                Application
                        .getInstance()
                        .GetProfileManager()
                        .GetCurrentProfile()
                        .getServiceManager()
                        .GetMailService()
                        .MarkMailsById(new String[] { mailId }, 1, new IMarkMailsCallback()
                        {
                            @Override
                            public void onResult(int result)
                            {
                                Log.d(TAG, "mark mail read: " + result);
                            }
                        });
            }

            Log.w(TAG, "readmail from cache : mailid = " + mailId + ", real mailid = " + com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(mail.getInfo().remoteId) +
                    ", messageid = " + mMessageId);
            onResult(0, mail);
        }
        else
        {
            Log.w(TAG, "readmail from service : mailid = " + mailId + ", messageid = " + mMessageId);
            mMail = null;
            Application
                    .getInstance()
                    .GetProfileManager()
                    .GetCurrentProfile()
                    .getServiceManager()
                    .GetMailService()
                    .ReadMail(mailId, this);
        }
    }

    /**
     * Handles every read and download result. The download spinner is hidden first, and the
     * download tip stays visible only for a mail whose body is not downloaded.
     */
    @Override
    public void onResult(int result, final Mail mail)
    {
        Log.d(TAG, "readmail onResult", result, mViewIsDestroyed);
        if (mViewIsDestroyed) return;

        initMsg();

        mDownloadingView.setVisibility(View.GONE);

        if (mail != null && mail.getInfo() != null)
        {
            // The mail is cached under its remoteId, so reopening the same message takes the cache
            // path in loadMail.
            if (mMails != null && mMails.get(mMessageId) != null)
                mMails.get(mMessageId).put(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(mail.getInfo().remoteId), mail);
            Log.d(TAG, "readmail onResult mailid", mail.getInfo().remoteId);

            // A mail without a msgId is bound to the carrying message here and saved with
            // UpdateMail.
            if (mail.getInfo().msgId == 0) {
                mail.getInfo().msgId = mMessageId;
                mail.setInfo(mail.getInfo());
                getMailService().UpdateMail(mail);
            }
            mMail = mail;
            mCalenderHeader.setCalender(mMail.getInfo().calendar);
            // The observer refreshes the attachment list on download state changes; progress and
            // send events are ignored.
            mMail.AddObserver(new IMailObserver() {
                @Override
                public void onAttachmentDownloadStateChanged(Mail mail, int attIndex) {
                    mAttachmentListView.updateAttanchs(mail);
                }

                @Override
                public void onAttacheDownloadProgressChanged(Mail mail, int attIndex) {

                }

                @Override
                public void onSendMailProgressChanged(Mail mail) {

                }

                @Override
                public void onSendMailStateChanged(Mail mail, String resendData, String failedReason) {

                }
            });

            if (mail.getInfo().downloaded) {
                mDownloadContainer.setVisibility(View.GONE);
                mDownloadingView.setVisibility(View.GONE);
            } else {
                mDownloadContainer.setVisibility(View.VISIBLE);
                mDownloadingView.setVisibility(View.GONE);
                mDownloadTip.setText(R.string.mail_download_all);
                mDownloadTip.setTextColor(WwUtil.getColor(R.color.common_blue_link_color));
            }
        }


        // Result 0 renders the mail. On 501 the actions are disabled, and error 501 is shown when
        // the tip's toUin equals the profile's bizuin, else -1; a missing tip also ends in the
        // catch and shows 501. Any other code goes to the error screen unchanged.
        if (result == 0)
        {
            Check.checkTrue(mMail != null, "read mail is null");

            processMail();
            updateMailMessage();
            initAttachmentsView();
        }
        else if (result == 501)
        {
            mMailIsDeleted = true;
            mTopBarView.getButton(TopBarView.ButtonID.RIGHT_BUTTON1).setEnabled(false);
            mOperateBar.setEnabled(false);

            try
            {
                if (mMailMessage.toUin == Application.getInstance().GetProfileManager().GetCurrentProfile().getUserInfo().bizuin)
                {
                    throw new Exception();
                }

                onLoadMailEnd(-1);
            }
            catch (Exception e)
            {
                onLoadMailEnd(501);
            }
        }
        else
        {
            onLoadMailEnd(result);
        }

    }

    /**
     * Copies the loaded attachment list into the tip, serializes the tip back as the stored
     * message's content and notifies that message's listeners. It runs in data mode with a loaded
     * mail, or in message mode for active-sync accounts when the tip matches mOMailId.
     */
    private void updateMailMessage() {
        if (mLoadByData || mMail != null && AccountHelper.isActiveSyncMail() && Arrays.equals(mOMailId, mMailMessage.mailid)) {
            if (mLoadByData && mMail == null) return;

            ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItemByRemoteId(10004L);
            if (conversationItem == null) return;
            MessageItem messageItem = MessageManager.getInstance().getMessageItem(conversationItem.getId(), mMessageId);
            if (messageItem == null) return;
            mMailMessage.attachments = mMail.getInfo().attachList;
            WwMessage.Message info = messageItem.getOriginalMessage().getInfo();
            info.content = MessageNano.toByteArray(mMailMessage);
            messageItem.getOriginalMessage().setInfo(info);
            messageItem.getOriginalMessage().notifyUpdated();
        }
    }

    /**
     * Static, so the cache outlives each fragment and is shared by all of them: message id to a
     * map from remoteId to Mail.
     */
    private static LongSparseArray<HashMap<String, Mail>> mMails = new LongSparseArray<>();
    /**
     * Wraps each table in a div of class qmTableArea, ignoring case: "<TABLE border=1>…</table>"
     * becomes "<div class='qmTableArea'><TABLE border=1>…</table></div>". $0 reinserts the whole
     * match, including the character after "table".
     */
    public String reFormatHtml(String html){
        if(html == null) return "";
        return html.replaceAll("(?i)<table([> ])", "<div class='qmTableArea'>$0").replaceAll("(?i)<\\/table>", "</table></div>");
    }
    /**
     * Strips meta refresh tags, one per pass, so the body cannot reload the WebView on its own.
     * The loop stops once a pass changes nothing or either marker text is gone. A marker at index
     * 0 also counts as gone, because the test is > 0.
     */
    private String removeRefreshMeta(String html){
        if(html == null) return "";
        String htmlTemp = html;
        while (htmlTemp.indexOf("http-equiv") > 0 && htmlTemp.indexOf("refresh") > 0){
            htmlTemp = htmlTemp.replaceFirst("<(meta).*?(http-equiv.*?=.*?\".*?refresh.*?\").*?>","");
            if(html.equals(htmlTemp)){
                break;
            }
            html = htmlTemp;
        }
        return htmlTemp;
    }
    private void processMail()
    {
        Mail mail = mMail;
        if (mail == null) return;

        final byte[] contentB = mail.getInfo().content;

        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        final float pageWidth = metric.widthPixels / metric.scaledDensity;
        final float fontSize = metric.scaledDensity * 18.0f / metric.density;
        final MailSettingInfo.MailSetting setting = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetMailSetting();

        Threads.runInBackground(new Runnable()
        {
            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();

                sb.append(Template.getTemplateSectionWithName(getActivity(), Template.CONTENT_HTML_TEMPLATE, "main_head"));

                // isRecvListEmpty is true when recipients exist; the body is then decoded as
                // UTF-8, otherwise as GBK, matching the subject rule in updateTitle.
                if(isRecvListEmpty()) {
                    mMailContent = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(contentB);
                } else {
                    mMailContent = com.tencent.wework.common.utils.StringUtil.getStringFromGBKByteString(contentB);
                }

                if (WwSetting.DEBUG_MODE.get()) WwLog.log(4, TAG, "mMailContent: " + mMailContent);

                mMailContent = reFormatHtml(mMailContent);
                mMailContent = removeRefreshMeta(mMailContent);

                sb.append(mMailContent);

                sb.append(Template.getTemplateSectionWithName(getActivity(), Template.CONTENT_HTML_TEMPLATE, "main_tail"));

                String html = sb.toString();

                sb.setLength(0);
                sb.append("file:///read").append("?t=mail").append("&pageWidth=").append(pageWidth).append("&fontSize=").append(fontSize);
                String url = sb.toString();

                mMailHtml = html;
                mLoadUrl = url;

                updateLoadImage(setting);

                WwLog.log(4, TAG, "updateLoadImage: " + mShowImage);

                Threads.runOnMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        updateUI();
                    }
                });
            }
        });
    }

    /**
     * Returns true when the list has at least one entry: the tip's recvAddrs in message mode, the
     * mail's toList in data mode.
     */
    private boolean isRecvListEmpty()
    {
        if(!mLoadByData) {
            return mMailMessage != null && mMailMessage.recvAddrs != null && mMailMessage.recvAddrs.length > 0;
        }else{
            return mMail != null && mMail.getInfo() != null && mMail.getInfo().toList != null&& mMail.getInfo().toList.length > 0;
        }
    }

    /**
     * Loads the page built by processMail and refreshes the title; does nothing while mMail is
     * null.
     */
    private void updateUI()
    {
        if (mMail != null)
        {
            if (WwSetting.DEBUG_MODE.get()) WwLog.log(3, TAG, "loadDataWithBaseURL updateUI, mLoadUrl: " + mLoadUrl + ", mMailHtml: " + mMailHtml);
            else WwLog.log(4, TAG, "loadDataWithBaseURL updateUI, mLoadUrl: " + mLoadUrl);
            mContentWebView.loadDataWithBaseURL(mLoadUrl, mMailHtml, "text/html", "UTF-8", null);

            updateTitle();
        }
    }

    /**
     * The attachment list goes INVISIBLE rather than GONE, so it keeps its space while loading.
     * The error container is hidden and the buttons are re-evaluated.
     */
    private void onLoadMailBegin(boolean showProgress)
    {
        if (showProgress) mProgress.setVisibility(View.VISIBLE);
        mAttachmentListView.setVisibility(View.INVISIBLE);
        mRootView.findViewById(R.id.item_state_fragment).setVisibility(View.GONE);

        updateOperateButton();
    }

    /**
     * On 0 the content is shown and scrolled to the top. Otherwise a SystemBusyFragment carrying
     * the code fills item_state_fragment. Its callback code 0 removes it and runs loadMail again;
     * code 1 starts the mail status flow with RecCode.AUTH, whose OK result also reloads. In every
     * case the buttons refresh, and the header fragments refresh when the mail matches.
     */
    private void onLoadMailEnd(int result)
    {
        if (result == 0)
        {
            mProgress.setVisibility(View.GONE);
            mContentWebView.setVisibility(View.VISIBLE);
            initAttachmentsView();
            mRootView.findViewById(R.id.item_state_fragment).setVisibility(View.GONE);
            scrollToTop();
        }
        else
        {
            mProgress.setVisibility(View.GONE);

            SystemBusyFragment sb = new SystemBusyFragment();
            sb.setErr(result);
            final SystemBusyFragment fsb = sb;
            sb.setCallback(new CommonCallbacks.ICallback()
            {
                @Override
                public void commonCallback(int errCode, int arg1, int arg2, String userName, Object obj)
                {
                    if (errCode == 0)
                    {
                        try
                        {
                            getChildFragmentManager().beginTransaction().remove(fsb).commit();
                        }
                        catch (Throwable e)
                        {

                        }
                        loadMail();
                    }
                    else if (errCode == 1)
                    {
                        MailAppUtil.checkMailSatusAndJump(getActivity(), true, RecCode.AUTH);
                    }
                }
            });

            mRootView.findViewById(R.id.item_state_fragment).setVisibility(View.VISIBLE);
            try
            {
                getChildFragmentManager().beginTransaction().replace(R.id.item_state_fragment, fsb).commit();
            }
            catch (Throwable e)
            {

            }

        }

        updateOperateButton();

        if (mSimpleHeaderFragment != null && isThisMail())
        {
            mSimpleHeaderFragment.setMailDetail(mMail.getInfo());
        }
        if (mDetailHeaderFragment != null && isThisMail())
        {
            mDetailHeaderFragment.setMailDetail(mMail.getInfo());
        }
    }

    /**
     * Decides whether body images load. It runs on processMail's background thread, so all view
     * work is posted to the main thread. Flag bit 1 shows images at once. A mail with neither bit
     * 2 nor bit 4 is classified once: "<img" or "<IMG" in the HTML sets bit 4, otherwise bit 2,
     * and the flags are saved. Without bit 4, nothing more happens.
     */
    private void updateLoadImage(final MailSettingInfo.MailSetting setting) {
        if (mMail == null || setting == null) return;
        if (WwUtil.hasBit(mMail.getInfo().flags, 1L)) {
            mShowImage = true;
            return;
        }
        if (!WwUtil.hasBit(mMail.getInfo().flags, 2L) && !WwUtil.hasBit(mMail.getInfo().flags, 4L)) {
            if (mMailHtml.contains("<img") || mMailHtml.contains("<IMG")) {
                mMail.getInfo().flags |= 4L;
            } else {
                mMail.getInfo().flags |= 2L;
            }
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mMail == null) return;
                    mMail.setInfo(mMail.getInfo());
                    getMailService().UpdateMailFlags(mMail);
                }
            });
        }
        if (!WwUtil.hasBit(mMail.getInfo().flags, 4L)) return;
        // fetchPicMode 0 loads images. Mode 1 loads them only on Wi-Fi and shows the load-images
        // bar otherwise. Any other mode always shows the bar.
        if (setting.fetchPicMode == 0) {
            mShowImage = true;
        } else if (setting.fetchPicMode == 1) {
            if (!NetworkUtil.isWifiConnected()) {
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mRootView.findViewById(R.id.container_load_img).setVisibility(View.VISIBLE);
                    }
                });
            } else {
                mShowImage = true;
            }
        } else {
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mRootView.findViewById(R.id.container_load_img).setVisibility(View.VISIBLE);
                }
            });
        }
        // The button allows images and reloads the same page, so its image requests now go through
        // MailUtil.loadBodyImage. The listener is installed whenever bit 4 is set, even when
        // images already load.
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mRootView.findViewById(R.id.item_load_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onLoadMailBegin(true);
                        mShowImage = true;
                        mContentWebView.loadDataWithBaseURL(mLoadUrl, mMailHtml, "text/html", "UTF-8", null);
                        mRootView.findViewById(R.id.container_load_img).setVisibility(View.GONE);
                        if (WwSetting.DEBUG_MODE.get()) WwLog.log(3, TAG, "loadDataWithBaseURL updateLoadImage, mLoadUrl: " + mLoadUrl + ", mMailHtml: " + mMailHtml);
                        else WwLog.log(4, TAG, "loadDataWithBaseURL updateLoadImage, mLoadUrl: " + mLoadUrl);
                    }
                });
            }
        });
    }

    /**
     * Only toggles visibility: shown when the mail has attachments and was not reported deleted.
     * loadAttachments also fills the list.
     */
    private void initAttachmentsView()
    {
        if(mMail == null) return;
        int attCount = MailUtil.getAttachCount(mMail.getInfo().attachList);
        mAttachmentListView.setVisibility(!mMailIsDeleted && attCount > 0 ? View.VISIBLE : View.GONE);
    }

    private void loadAttachments()
    {
        if(mMail == null) return;
        WwMail.Mail info = mMail.getInfo();

        int attCount = MailUtil.getAttachCount(info.attachList);
        mAttachmentListView.setVisibility(!mMailIsDeleted && attCount > 0 ? View.VISIBLE : View.GONE);
        if (!mMailIsDeleted && attCount > 0) mAttachmentListView.setAttachments(mMail, info.attachList);
    }

    private ReadMailSimpleHeaderFragment mSimpleHeaderFragment = null;
    private ReadMailDetailHeaderFragment mDetailHeaderFragment = null;

    /**
     * Created once, with whichever tip is set at that moment. Its listener swaps in the detail
     * header or, for onShowAttachment, scrolls to the attachments. When their top lies below the
     * top of the operate bar, it only scrolls; otherwise it also fades and collapses the two
     * marker lines over 1 s.
     */
    private ReadMailSimpleHeaderFragment getSimpleHeader()
    {
        if (mSimpleHeaderFragment == null)
        {
            mSimpleHeaderFragment = ReadMailSimpleHeaderFragment.newInstance(mMailMessage);
            if (isThisMail()) mSimpleHeaderFragment.setMailDetail(mMail.getInfo());
            mSimpleHeaderFragment.setListener(new ReadMailSimpleHeaderFragment.OnFragmentInteractionListener()
            {
                @Override
                public void onShowDetail()
                {
                    getChildFragmentManager().beginTransaction().replace(R.id.item_header, getDetailHeader()).commit();
                    mRootView.requestLayout();
                }

                @Override
                public void onShowAttachment()
                {
                    try
                    {
                        int[] screenPos = new int[]{0, 0};
                        mAttachmentListView.getLocationOnScreen(screenPos);
                        int[] screenPos1 = new int[]{0, 0};
                        mOperateBar.getLocationOnScreen(screenPos1);
                        if (screenPos[1] > screenPos1[1])
                        {
                            mScrollView.smoothScrollTo(0, mAttachmentListView.getBottom());
                            return;
                        }
                    }
                    catch (Throwable e)
                    {

                    }

                    mScrollView.smoothScrollTo(0, mAttachmentListView.getBottom());

                    final View view1 = mRootView.findViewById(R.id.item_anim_line1);
                    final View view2 = mRootView.findViewById(R.id.item_anim_line2);
                    view1.clearAnimation();
                    view1.setVisibility(View.VISIBLE);
                    view1.setAlpha(1.0f);
                    view1.setScaleY(1.0f);
                    view2.clearAnimation();
                    view2.setVisibility(View.VISIBLE);
                    view2.setAlpha(1.0f);
                    view2.setScaleY(1.0f);
                    AlphaAnimation alpha = new AlphaAnimation(1, 0);
                    alpha.setDuration(1000);
                    // scale1 collapses toward its bottom edge and scale2 toward its top edge. Both
                    // take their pivot x from view1's width, and each view ends GONE.
                    ScaleAnimation scale1 = new ScaleAnimation(1, 1, 1, 0,
                            view1.getWidth() / 2, view1.getHeight());
                    scale1.setDuration(1000);
                    ScaleAnimation scale2 = new ScaleAnimation(1, 1, 1, 0,
                            view1.getWidth() / 2, 0);
                    scale2.setDuration(1000);

                    AnimationSet set1 = new AnimationSet(true);
                    set1.addAnimation(alpha);
                    set1.addAnimation(scale1);
                    set1.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            view1.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    AnimationSet set2 = new AnimationSet(true);
                    set2.addAnimation(alpha);
                    set2.addAnimation(scale2);
                    set2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            view2.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    view1.startAnimation(set1);
                    view2.startAnimation(set2);
                }
            });
        }
        return mSimpleHeaderFragment;
    }

    /**
     * Built from the loaded mail's info when one is loaded, else from the tip. Hiding it swaps the
     * simple header back in.
     */
    private ReadMailDetailHeaderFragment getDetailHeader()
    {
        if (mDetailHeaderFragment == null)
        {
            if (mMail != null)
            {
                mDetailHeaderFragment = ReadMailDetailHeaderFragment.newInstance(mMail.getInfo());
            }
            else
            {
                mDetailHeaderFragment = ReadMailDetailHeaderFragment.newInstance(mMailMessage);
            }
            mDetailHeaderFragment.setListener(new ReadMailDetailHeaderFragment.OnFragmentInteractionListener()
            {
                @Override
                public void onHideDetail()
                {
                    getChildFragmentManager().beginTransaction().replace(R.id.item_header, getSimpleHeader()).commit();
                    mRootView.requestLayout();
                }

                @Override
                public void onShowAttachment()
                {
                    scrollToBottom();
                }
            });
        }
        return mDetailHeaderFragment;
    }

    private void scrollToBottom()
    {
        mScrollView.scrollTo(0, mAttachmentListView.getBottom());
    }

    private void scrollToTop()
    {
        mScrollView.scrollTo(0, 0);
    }

    /**
     * When isCorpMail or isQQMail holds, the attachment is copied into a new compose mail without
     * downloading. Other accounts download it first and, on errCode 1, point the copy's url at the
     * local save path. Both paths give the copy a fresh localId. When mail is unavailable, the
     * index is saved so onActivityResult can repeat the send after the status flow.
     */
    private void onAttachSend(final int attachIndex)
    {
        if(AccountHelper.isCorpMailAvailabel()) {
            if(AccountHelper.isCorpMail() || AccountHelper.isQQMail()) {
                Mail newMail = getMailService().GetComposeMail();
                WwMail.Mail newMailInfo = newMail.getInfo();
                newMailInfo.attachList = new WwMail.MailAttachment[]{null};
                try {
                    newMailInfo.attachList[0] = WwMail.MailAttachment.parseFrom(MessageNano.toByteArray(mMail.getInfo().attachList[attachIndex]));
                    newMailInfo.attachList[0].localId = Util.GenerateUniqueId();
                }
                catch (Throwable e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
                newMail.setInfo(newMailInfo);

                ComposeMailActivity.start(getActivity(), newMail, ComposeMailActivity.ComposeType.NEW);
            }else{
                MailUtil.downloadMailAttach(getActivity(), mMail, attachIndex, new CommonCallbacks.ICallback() {
                    @Override
                    public void commonCallback(int errCode, int arg1, int arg2, String errMsg, Object obj) {
                        if (errCode == 1) {
                            Mail newMail = getMailService().GetComposeMail();
                            WwMail.Mail newMailInfo = newMail.getInfo();
                            newMailInfo.attachList = new WwMail.MailAttachment[]{null};
                            try {
                                newMailInfo.attachList[0] = WwMail.MailAttachment.parseFrom(MessageNano.toByteArray(mMail.getInfo().attachList[attachIndex]));
                                newMailInfo.attachList[0].url = getMailService().GetMailAttachmentSavePath(newMailInfo.attachList[0]).getBytes();
                                newMailInfo.attachList[0].localId = Util.GenerateUniqueId();
                            }
                            catch (Throwable e) {
                                Log.e(TAG, e.toString());
                                e.printStackTrace();
                            }
                            newMail.setInfo(newMailInfo);

                            ComposeMailActivity.start(getActivity(), newMail, ComposeMailActivity.ComposeType.NEW);
                        }
                    }
                });
            }
        }else{
            corpMailInvalidJump(RecCode.FORWARD_ATTCH);
            mAttacheSendIndex = attachIndex;
        }

    }

    /**
     * Last attachment chosen for a send action. It is read back after the contact picker or the
     * status flow returns, and by onAttachSendToWx's download callback.
     */
    private int mAttacheSendIndex = -1;

    /**
     * Unless isCorpMail or isQQMail holds, the attachment downloads first and the picker opens
     * only on errCode 1. The chosen contacts return to onActivityResult under FORWARD_ATTCH_TOM.
     */
    private void onAttachSendToMsg(int attachIndex)
    {
        mAttacheSendIndex = attachIndex;
        if (!AccountHelper.isCorpMail() && !AccountHelper.isQQMail())
        {
            MailUtil.downloadMailAttach(getActivity(), mMail, attachIndex, new CommonCallbacks.ICallback()
            {
                @Override
                public void commonCallback(int errCode, int arg1, int arg2, String errMsg, Object obj)
                {
                    if (errCode == 1)
                    {
                        SelectFactory.openSelectForMsgForward(getActivity(), RecCode.FORWARD_ATTCH_TOM, 0, 0, null);
                    }
                }
            });
        }
        else
        {
            SelectFactory.openSelectForMsgForward(getActivity(), RecCode.FORWARD_ATTCH_TOM, 0, 0, null);
        }
    }

    /**
     * Needs the client behind WXSDKEngine installed. The saved file is copied into the file cache
     * and sent under its file name.
     */
    private void onAttachSendToWx(int attachIndex)
    {
        if (!WXSDKEngine.getSingleInstance().isWXInstalled())
        {
            ToastUtil.showLongToastAtMainThread(R.string.login_tips_wx_invalid_installed);
            return;
        }

        mAttacheSendIndex = attachIndex;
        if (!AccountHelper.isCorpMail() && !AccountHelper.isQQMail())
        {
            MailUtil.downloadMailAttach(getActivity(), mMail, attachIndex, new CommonCallbacks.ICallback()
            {
                @Override
                public void commonCallback(int errCode, int arg1, int arg2, String errMsg, Object obj)
                {
                    if (errCode == 1)
                    {
                        WwMail.MailAttachment attachment = mMail.getInfo().attachList[mAttacheSendIndex];
                        String path = getMailService().GetMailAttachmentSavePath(attachment);
                        WXSDKEngine.getSingleInstance().sendFileToWX(getActivity(), FileDownloadEngine.copyFileToFileCache(path), FileUtil.getFileName(path), null, R.drawable.message_file_type_email, false, null);
                    }
                }
            });
        }
        else
        {
            WwMail.MailAttachment attachment = mMail.getInfo().attachList[mAttacheSendIndex];
            String path = getMailService().GetMailAttachmentSavePath(attachment);
            WXSDKEngine.getSingleInstance().sendFileToWX(getActivity(), FileDownloadEngine.copyFileToFileCache(path), FileUtil.getFileName(path), null, R.drawable.message_file_type_email, false, null);
        }
    }

    /**
     * Starts the attachment download only; its callback takes no further step.
     */
    private void onCloudDiskAdd(int attachIndex) {
        MailUtil.downloadMailAttach(getActivity(), mMail, attachIndex, new CommonCallbacks.ICallback() {
            @Override
            public void commonCallback(int errCode, int arg1, int arg2, String errMsg, Object obj) {
            }
        });
    }

    /**
     * Collects at once when isCorpMail or isQQMail holds; otherwise it collects only after a
     * download that reports errCode 1.
     */
    private void onAttachCollect(final int attachmentIndex)
    {
        if (!AccountHelper.isCorpMail() && !AccountHelper.isQQMail())
        {
            MailUtil.downloadMailAttach(getActivity(), mMail, attachmentIndex, new CommonCallbacks.ICallback()
            {
                @Override
                public void commonCallback(int errCode, int arg1, int arg2, String errMsg, Object obj)
                {
                    if (errCode == 1)
                    {
                        MailUtil.collectMailAttach(getActivity(), mMail, attachmentIndex);
                    }
                }
            });
        }
        else
        {
            MailUtil.collectMailAttach(getActivity(), mMail, attachmentIndex);
        }
    }

    /**
     * Opens the attachment with an empty eml path, applying the watermark setting.
     */
    private void onAttachOpen(int attachIndex)
    {
        FileDownloadEngine.previewMailAttachment(getActivity(), mMail, attachIndex, "", mOpenWaterMask);
    }

    private MailService getMailService()
    {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService();
    }

    /**
     * Non-OK results are ignored. Each code has its own if, and FORWARD_ATTCH and
     * FORWARD_ATTCH_TOM both reuse mAttacheSendIndex.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == RecCode.REPLY)
        {
            onReply();
        }
        if (requestCode == RecCode.REPLY_ALL)
        {
            onReplyAll();
        }
        if (requestCode == RecCode.FORWARD)
        {
            onForward();
        }
        if (requestCode == RecCode.FORWARD_ATTCH)
        {
            onAttachSend(mAttacheSendIndex);
        }
        if (requestCode == RecCode.FORWARD_ATTCH_TOM)
        {
            ContactItem[] selectedContactItems = SelectFactory.getSelectedResultFromIntent(data);
            MailAppUtil.doForwardAttanch(getActivity(), mMail.getInfo().attachList[mAttacheSendIndex], selectedContactItems, data);
        }
        if(requestCode == RecCode.AUTH){
            loadMail();
        }
        if(requestCode == RecCode.FORWARD_MSG_EML){
            doShareWithEmlWithMail();
        }
    }
    /**
     * Re-entry guard for the share flows: set when an export or capture starts, cleared when it
     * finishes or fails.
     */
    private boolean onShareToMsg = false;

    /**
     * Collects sender, to, cc and bcc addresses for the share target picker, without duplicates or
     * blanks. Returns an empty array when the loaded mail is not the one shown.
     */
    private String[] getEmailAddresses() {
        Set<String> ret = new HashSet<String>();

        if (!isThisMail()) return ret.toArray(new String[0]);

        if (mMail.getInfo().from != null) {
            String emailAddr = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(mMail.getInfo().from.address);
            if (!TextUtils.isEmpty(emailAddr)) {
                ret.add(emailAddr);
            }
        }
        if (mMail.getInfo().toList != null && mMail.getInfo().toList.length > 0) {
            for (WwMail.MailAddress addr : mMail.getInfo().toList) {
                if (addr != null) {
                    String emailAddr = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(addr.address);
                    if (!TextUtils.isEmpty(emailAddr)) {
                        ret.add(emailAddr);
                    }
                }
            }
        }
        if (mMail.getInfo().toList != null && mMail.getInfo().ccList.length > 0) {
            for (WwMail.MailAddress addr : mMail.getInfo().ccList) {
                if (addr != null) {
                    String emailAddr = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(addr.address);
                    if (!TextUtils.isEmpty(emailAddr)) {
                        ret.add(emailAddr);
                    }
                }
            }
        }
        if (mMail.getInfo().toList != null && mMail.getInfo().bccList.length > 0) {
            for (WwMail.MailAddress addr : mMail.getInfo().bccList) {
                if (addr != null) {
                    String emailAddr = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(addr.address);
                    if (!TextUtils.isEmpty(emailAddr)) {
                        ret.add(emailAddr);
                    }
                }
            }
        }
        return ret.toArray(new String[0]);
    }

    /**
     * With an eml path, that file is shared directly. Otherwise, when mail is available, missing
     * parts including attachments (isAttach true) are raised first. Without mail, the status flow
     * runs and FORWARD_MSG_EML resumes the share.
     */
    private void onShareToMsg()
    {
        if (!com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(mMailEmlPath)) {
            doShareWithEmlWithMail();
        } else {
            if(AccountHelper.isCorpMailAvailabel()) {
                String incompleteTips = getUnCompleteTips(true);
                if (!TextUtils.isEmpty(incompleteTips)) {
                    IMailShareInComplete inComplete = new IMailShareInComplete() {
                        @Override
                        public void onCallback() {
                            doShareWithEmlWithMail();
                        }
                    };
                    handleShareInComplete(incompleteTips, inComplete);
                } else {
                    doShareWithEmlWithMail();
                }
            }else{
                corpMailInvalidJump(RecCode.FORWARD_MSG_EML);
            }
        }
    }

    /**
     * Keeps an existing convId; otherwise MailService derives one from the mail's remoteId.
     */
    private byte[] makeConvId(final Mail mail) {
        byte[] convIdBytes = mail.getInfo().convId;
        if (convIdBytes == null || convIdBytes.length <= 0) {
            String convIdStr = getMailService().MakeConvId(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(mail.getInfo().remoteId));
            convIdBytes = com.tencent.wework.common.utils.StringUtil.getUTF8CharsFromString(convIdStr);
        }
        return convIdBytes;
    }

    /**
     * Exports the mail as an eml file and shares it to a conversation. convId is filled and saved
     * before GetEmlByMail is asked for the file. On success the subject, stripped of / ? % * | " <
     * >, names the copy: "Q3?<v2>" becomes Q3v2.eml in the emaileml directory, and a blank subject
     * uses mail_no_subject. A failed copy is only logged, and the share still proceeds.
     */
    private void doShareWithEmlWithMail() {
        if (mMail == null) return;

        if (onShareToMsg) return ;
        final WwMail.Mail info = mMail.getInfo();
        Log.d(TAG,"convId: " + com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(info.convId)+", mOMailId: "+com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(mOMailId)+", replyMailId :"+com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(info.replyMailId));
        mMail.getInfo().convId = makeConvId(mMail);
        mMail.saveInfo();
        onShareToMsg = true;

        dissmissProgress();
        showProgress(WwUtil.getString(R.string.login_waiting));

        getMailService().GetEmlByMail(mMail, new IGetEmlByMailCallback() {
            @Override
            public void onResult(int i, final String emlPath) {
                Log.d(TAG, "onShareToMsg doShareWithEml resp", i, emlPath);
                if (i != 0) {
                    Threads.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dissmissProgress();
                            onShareToMsg = false;
                            ToastUtil.showToast(R.string.mail_eml_send_fail, Toast.LENGTH_SHORT);
                        }
                    });
                    return;
                }
                String name = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8Chars(info.subject).replaceAll("[/\\?%*|\"<>]", "");
                String dir = FileUtil.getRootSubDirPath(UPLOAD_EML_EML_DIR);
                FileUtil.createDir(dir);
                if (TextUtil.isNullOrEmptyWithTrim(name)) {
                    name = WwUtil.getString(R.string.mail_no_subject);
                }
                final String newEmlPath = new StringBuilder(dir).append(name).append(".eml").toString();
                if (!FileUtil.copyFile(emlPath, newEmlPath)) {
                    Log.w(TAG, "onShareToMsg copyFile fail", emlPath, newEmlPath);
                }
                final String fileName = name;

                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onShareToMsg = false;
                        dissmissProgress();
                        try {
                            // The share goes to AppSchemeLaunchActivity with the file URI, the
                            // mail's addresses, source id 1 and a name cut to 50 characters. The
                            // intent type is the directory name.
                            Intent intent = new Intent(Intent.ACTION_SEND);

                            intent.setClass(getActivity(), AppSchemeLaunchActivity.class);
                            intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getShareUri(newEmlPath));
                            intent.putExtra("select_extra_key_emails", getEmailAddresses());
                            intent.putExtra("share_from_id", 1);
                            String shareName = fileName;
                            if(shareName.length()>50) {
                                shareName = shareName.substring(0,50);
                            }
                            intent.putExtra("share_name", shareName);
                            intent.setType(UPLOAD_EML_EML_DIR);

                            WwUtil.startActivitySafely(intent);
                        } catch (Throwable e) {
                            Log.w(TAG, "onShareToMsg 2", e);
                        }
                    }
                });
            }
        });
    }
    /**
     * Uploads the eml file under a random local id with upload type 101. On success it builds a
     * file message of content type 20 with the returned file id, name and size and adds it to
     * favorites. A non-zero errCode only shows the failure toast.
     */
    private void doFavoriteWithFile() {
        if (com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(mMailEmlPath)) return;
        FileUpAndDownLoadEngine.getSingleInstance().startFtnFileUpload(UUID.randomUUID().toString(),
                101, mMailEmlPath,
                new FileUpAndDownLoadEngine.IFileUploadCallBack()
                {
                    @Override
                    public void onUploadCompleted(String localId, int errCode, String fileId, byte[] fileKey, String md5sum)
                    {
                        if (errCode != 0) {
                            ToastUtil.showToast(R.string.favorite_fail, 3);
                            return;
                        }
                        MessageItem item = new MessageItem();
                        item.setSenderId(AccountHelper.getLoginUserId());
                        item.setSendTime((int) (System.currentTimeMillis() / 1000));
                        item.setContentType(20);
                        WwRichmessage.FileMessage fileMsg = new WwRichmessage.FileMessage();
                        fileMsg.fileName = FileUtil.getFileName(mMailEmlPath).getBytes();
                        fileMsg.fileId = fileId.getBytes();
                        fileMsg.size = FileUtil.getFileSize(mMailEmlPath);
                        WwLog.i(TAG, "FileMsgSizeAssigned", "onUploadCompleted size", fileMsg.size);
                        item.setFileContent(fileMsg);
                        CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(item, getActivity());

                        ToastUtil.showToast(R.string.favorite_suc, 3);
                    }

                    @Override
                    public void onProgressChanged(String localId, int loaded, int total)
                    {

                    }
                });
    }
    /**
     * Draws the header above a capture of the whole WebView into one bitmap, saves it as PNG on a
     * background thread and shares it as an image. A 1080 × 5000 capture under a 300 px header
     * needs 1080 × 5300 × 4 = 22,896,000 bytes. Any Throwable there, out-of-memory included,
     * resets the guard and shows a toast.
     */
    private void doShareWithPng()
    {
        Log.d(TAG, "onShareToMsg", onShareToMsg);
        if (onShareToMsg) return;

        onShareToMsg = true;

        dissmissProgress();
        showProgress(WwUtil.getString(R.string.login_waiting));

        StatisticsUtil.addCommonRecordByVid(78502205,
                "mail_to_im_click",
                1);

        Picture picture = mContentWebView.capturePicture();
        try
        {
            final Bitmap bmp = Bitmap.createBitmap(picture.getWidth(), picture.getHeight() + mHeaderContainer.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            mHeaderContainer.draw(canvas);
            canvas.translate(0, mHeaderContainer.getHeight());
            picture.draw(canvas);

            Threads.runInBackground(new Runnable()
            {
                @Override
                public void run()
                {
                    final String picPath = saveToSdcard(bmp);

                    try
                    {
                        if (bmp != null) bmp.recycle();
                    }
                    catch (Throwable e)
                    {

                    }

                    Threads.runOnMainThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            onShareToMsg = false;
                            dissmissProgress();

                            try
                            {
                                Intent intent = new Intent(Intent.ACTION_SEND);

                                intent.setClass(getActivity(), AppSchemeLaunchActivity.class);
                                intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getShareUri(picPath));
                                intent.putExtra("select_extra_key_emails", getEmailAddresses());
                                intent.putExtra("share_from_id", 1);
                                String shareName = mTitleTextView == null? "": mTitleTextView.getText().toString();
                                if(shareName.length()>50) {
                                    shareName = shareName.substring(0,50);
                                }
                                intent.putExtra("share_name", shareName);
                                intent.setType("image/jpg");

                                WwUtil.startActivitySafely(intent);
                            }
                            catch (Throwable e)
                            {
                                Log.w(TAG, "onShareToMsg 2", e);
                            }
                        }
                    });
                }
            });
        }
        catch (Throwable e)
        {
            Log.w(TAG, "onShareToMsg", e);
            dissmissProgress();
            onShareToMsg = false;
            ToastUtil.showToast(R.string.mail_sendmsg_fail, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Same capture and save as doShareWithPng, but the file goes to WXSDKEngine under the title
     * text. Returns early when that client is missing or a share is already running.
     */
    private void onShareToWx()
    {
        Log.d(TAG, "onShareToWx", onShareToMsg);
        if (!WXSDKEngine.getSingleInstance().isWXInstalled())
        {
            ToastUtil.showLongToastAtMainThread(R.string.login_tips_wx_invalid_installed);
            return;
        }
        if (onShareToMsg) return;

        onShareToMsg = true;

        StatisticsUtil.addCommonRecordByVid(78502205,
                "mail_to_wechat_click",
                1);

        dissmissProgress();
        showProgress(WwUtil.getString(R.string.login_waiting));

        Picture picture = mContentWebView.capturePicture();
        try
        {
            final Bitmap bmp = Bitmap.createBitmap(picture.getWidth(), picture.getHeight() + mHeaderContainer.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            mHeaderContainer.draw(canvas);
            canvas.translate(0, mHeaderContainer.getHeight());
            picture.draw(canvas);

            Threads.runInBackground(new Runnable()
            {
                @Override
                public void run()
                {
                    final String picPath = saveToSdcard(bmp);

                    try
                    {
                        if (bmp != null) bmp.recycle();
                    }
                    catch (Throwable e)
                    {

                    }

                    Threads.runOnMainThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            onShareToMsg = false;
                            dissmissProgress();
                            WXSDKEngine.getSingleInstance().sendFileToWX(getActivity(), picPath, mTitleTextView.getText().toString(), null, R.drawable.message_file_type_email, false, null);
                        }
                    });
                }
            });
        }
        catch (Throwable e)
        {
            Log.w(TAG, "onShareToWx", e);
            dissmissProgress();
            onShareToMsg = false;
            ToastUtil.showToast(R.string.mail_sendmsg_fail, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Gathers the user's aliases through the callback, then walks sender, to and cc. An address
     * that is not an alias and was already seen returns true at once; otherwise the answer is
     * whether more than two distinct addresses were found. From A to [B] gives 2, false; from A to
     * [B, C] gives 3, true. Aliases skip only the repeat test and still count toward the total.
     */
    private boolean needReplyAll()
    {
        Set<String> addrSet = new HashSet<>();
        final Set<String> myselfSet = new HashSet<>();
        getMailService().GetComposeData(new IGetComposeMailDataCallback()
        {
            @Override
            public void onResult(int result, WwMail.ComposeData data)
            {
                if (data != null && data.aliasList.length > 0)
                {
                    for (WwMail.Alias alias : data.aliasList)
                    {
                        myselfSet.add(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(alias.alias));
                    }
                }
            }
        });

        if (mMail.getInfo().from != null)
        {
            addrSet.add(com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(mMail.getInfo().from.address));
        }
        if (mMail.getInfo().toList != null)
        {
            for (WwMail.MailAddress addr : mMail.getInfo().toList)
            {
                String emailAddr = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(addr.address);
                if (!myselfSet.contains(emailAddr) && addrSet.contains(emailAddr)) return true;
                addrSet.add(emailAddr);
            }
        }
        if (mMail.getInfo().ccList != null)
        {
            for (WwMail.MailAddress addr : mMail.getInfo().ccList)
            {
                String emailAddr = com.tencent.wework.common.utils.StringUtil.getStringFromUTF8ByteString(addr.address);
                if (!myselfSet.contains(emailAddr) && addrSet.contains(emailAddr)) return true;
                addrSet.add(emailAddr);
            }
        }
        return addrSet.size() > 2;
    }

    /**
     * Writes the bitmap to Pictures/paintpad/<remoteId in hex>/, named after the title, or after a
     * timestamp when the title is empty. Punctuation and the listed symbols become "_", so "Q3:
     * plan" yields "Q3_ plan.png". The path is returned even if writing failed. PNG ignores the
     * quality argument.
     */
    public String saveToSdcard(Bitmap bitmap)
    {
        if(mMail == null) return "";

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir + File.separator + "paintpad" + File.separator + com.tencent.wework.common.utils.StringUtil.Bytes2HexString(mMail.getInfo().remoteId));
        try
        {
            if (!file.exists()) file.mkdirs();
        }
        catch (Exception e)
        {
            Log.w(TAG, "saveToSdcard", e);
        }
        String title = mTitleTextView.getText().toString();
        String ts = TextUtils.isEmpty(title) ? new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss").format(Calendar.getInstance().getTime()): title.replaceAll("[\\p{P}+~$`^=|<>～｀＄＾＋＝｜＜＞￥×]", "_");
        String filepath = file.getAbsolutePath() + File.separator + ts + ".png";

        FileOutputStream out = null;
        try
        {
            out = new FileOutputStream(filepath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        catch (Exception e)
        {
            Log.w(TAG, "saveToSdcard", e);
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return filepath;
    }

    /**
     * Returns the contact URI for the first contact with this email address, or null when none
     * matches.
     */
    public Uri getContactIdByEmail(String email)
    {
        Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI, Uri.encode(email));
        ContentResolver resolver = getActivity().getContentResolver();
        Cursor cursor = null;
        String contactId;
        try
        {
            cursor = resolver.query(uri, new String[]{"contact_id", "display_name"}, null, null, null);
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToNext();
                cursor.getString(cursor.getColumnIndex("display_name"));
                contactId = cursor.getString(cursor.getColumnIndex("contact_id"));
            }
            else
            {
                contactId = null;
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(contactId)) return null;
        return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
    }

    /**
     * Registered in initLayout; onTPFEvent acts only on the first topic.
     */
    private static final String[] TOPICS = {
            "topic_message_list_update",
            "event_topic_conversation_updata"
    };

    /**
     * The stop entry ends image serving in loadImages, and the destroyed flag makes later page and
     * read callbacks return early.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();

        mViewIsDestroyed = true;
        mLoadingAttaches.add("ssstoppp");
        mContentWebView.destroy();
    }

    /**
     * On a message-list update with result 100, initMsg runs at once and again after 0.5, 1 and 3
     * s. A conversation message that is not yet in MessageManager can then still be picked up.
     */
    @Override
    public void onTPFEvent(String topic, int result, int arg1, int arg2, Object obj)
    {
        super.onTPFEvent(topic, result, arg1, arg2, obj);

        Log.d(TAG, "onTPFEvent", topic, result);
        if (TextUtils.equals(topic, "topic_message_list_update"))
        {
            if (result == 100)
            {
                initMsg();
                Threads.runOnMainThread(new Runnable(){
                    @Override
                    public void run() {
                        initMsg();
                    }
                }, 500);
                Threads.runOnMainThread(new Runnable(){
                    @Override
                    public void run() {
                        initMsg();
                    }
                }, 1000);
                Threads.runOnMainThread(new Runnable(){
                    @Override
                    public void run() {
                        initMsg();
                    }
                }, 3000);
            }
        }
    }


    /**
     * True only when an attachment exists at attIndex and its save path has the image file type.
     */
    private boolean isAttachmentImageFile(Mail mail, int attIndex){
        MailService mailService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService();
        boolean isImage = false;
        if(mail != null && mail.getInfo() != null && mail.getInfo().attachList != null && mail.getInfo().attachList.length > attIndex && mail.getInfo().attachList[attIndex] != null){
            String path = mailService.GetMailAttachmentSavePath(mail.getInfo().attachList[attIndex]);
            if(FileUtil.FileType.image == FileUtil.getFileType(path)){
                isImage = true;
            }
        }
        return isImage;
    }

    /**
     * Enterprise mailbox watermark setting, read in initView and passed to each preview.
     */
    private boolean mOpenWaterMask;

    private void initWaterMask(){
        mOpenWaterMask = EnterpriseManagerEngine.isMailboxWatermarkEnabled();
    }

}
