/*
 * Runs the mail compose screen. It has three address-token rows, a sender field backed by an alias
 * list, a subject field, a rich-text editor for the user's own text, an optional WebView holding
 * the quoted original of a reply or forward, and an attachment panel that opens in the space the
 * keyboard uses. The 10-second auto-save, the exit prompt and the send path each first call
 * collectMailInfo, which copies all of this UI state into mComposeMail. Sending is a chain:
 * checkMailInfo validates, sendMail stores the sender nickname, goSendMail waits up to 30 s for
 * favorite or forwarded files to download, sendMailInner collects again with inline images
 * rewritten and may offer compression, and MailService.SendMail reports back through
 * mMailObserver. Loading runs the other way through fillUIWithMail, which also snapshots the
 * loaded mail and starts auto-save.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.controller.MyFavoriteActivity;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.CommonImagePagerActivity;
import com.tencent.wework.common.controller.PreviewFileUsingSDKActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.imgcache.ImageCache;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.Template;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomDialogItemData;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.enterprise.mail.model.AttachInfo;
import com.tencent.wework.enterprise.mail.model.Contact;
import com.tencent.wework.enterprise.mail.richedit.HtmlToSpannedConverter;
import com.tencent.wework.enterprise.mail.richedit.QMAudioSpan;
import com.tencent.wework.enterprise.mail.richedit.QMEditText;
import com.tencent.wework.enterprise.mail.view.AddressTokenInputView;
import com.tencent.wework.enterprise.mail.view.ComposeAttachmentPanel;
import com.tencent.wework.enterprise.mail.view.ComposeMailFooter;
import com.tencent.wework.enterprise.mail.view.SelectMailSenderDialog;
import com.tencent.wework.msg.controller.CustomAlbumActivity;
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity;
import com.tencent.wework.msg.controller.ShowImageController;
import com.tencent.wework.msg.model.AuditManager;
import com.tencent.wework.msg.model.MediaSendData;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetComposeMailDataCallback;
import com.tencent.weworklocal.foundation.callback.IGetDraftMailCallback;
import com.tencent.weworklocal.foundation.callback.ISetAccountNicknameCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.MailService;
import com.tencent.weworklocal.foundation.logic.Util;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.pb.WwMail;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.observer.IMailObserver;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The auto-save Timer runs on its own thread, but its task never touches views. It only posts
 * MESSAGE_AUTOSAVE to mHandler, so the draft is collected and saved on the thread that created the
 * handler.
 */
public class ComposeMailActivity extends SuperActivity {
    private static final String TAG = "ComposeMail";

    /**
     * The what-codes handled by mHandler are the quoted-content edit prompt, a deferred caret move
     * (the position travels in arg1) and one auto-save tick.
     */
    private static final int MESSAGE_EDIT_CONTENT = 0;
    private static final int MESSAGE_UPDATE_CONTENT_CURSOR = 1;
    private static final int MESSAGE_AUTOSAVE = 2;

    /**
     * The period between auto-saves, 10000 ms = 10 s. startAutoSaveDraft fires the first save 100
     * ms after scheduling and then one every period.
     */
    static final long AutoSaveTimeMillis = 10000L;
    /**
     * A thumbnail is stored next to its file by appending this suffix, for example ".../a.jpg"
     * gives ".../a.jpg.thumbnail". convertToAttachInfo falls back to the file itself when that
     * thumbnail does not exist.
     */
    private static final String THUMBNAIL_SUFFIX = ".thumbnail";

    /**
     * The intent extra names read back in onCreate. start() fills the mail and compose type, and
     * the conversation flag defaults to false when it is absent.
     */
    public static class ExtraKey {
        public static final String EXTRA_KEY_MAIL = "extra_key_mail";
        public static final String EXTRA_KEY_CONV = "extra_key_conv";
        public static final String EXTRA_KEY_COMPOSE_TYPE = "extra_key_compose_type";
    }

    /**
     * onCreate folds REPLY_DRAFT and FORWARD_DRAFT into REPLY and FORWARD and sets isFromDraft.
     * DRAFT is assigned when the draft lookup returns a mail. REPLY and FORWARD split the body
     * into editor text and quoted original. NEW loads an empty editor.
     */
    public enum ComposeType {
        NEW,
        DRAFT,
        REPLY,
        FORWARD,
        REPLY_DRAFT,
        FORWARD_DRAFT
    }

    /**
     * The request codes passed to the contact selector, the album and the favorites screen, and
     * dispatched in onActivityResult. The three contact codes also tell onActivityResult which
     * address row receives the chosen contacts.
     */
    public static class RequestCode {
        public static final int INVALID = -1;
        public static final int SELECT_CONTACT_TO = 1;
        public static final int SELECT_CONTACT_CC = 2;
        public static final int SELECT_CONTACT_BCC = 3;
        public static final int SELECT_IMAGE_ATTACH = 4;
        public static final int SELECT_FAVORITE_ATTACH = 5;
    }

    private AddressTokenInputView mToItem = null;
    private AddressTokenInputView mCcItem = null;
    private AddressTokenInputView mBccItem = null;
    private EditText mSenderItem = null;
    private TextView mContactAllInOneItem = null;
    private View mExpandView = null;

    //附件自动重命名相关
    private int mAttachNameIndex = 1;

    /**
     * Set to true by setContentText while text is being loaded programmatically.
     * addMediaFileToContent passes it to the span builders and clears it after its first pass, so
     * only that first pass sees true.
     */
    private boolean mbIsSetText = false;

    private EditText mSubjectItem = null;
    /**
     * Holds only the part of the body the user writes. A reply or forward keeps the quoted
     * original apart in mOriginContent and webView until the user chooses to edit it.
     */
    private QMEditText contentET = null;
    private ComposeMailFooter mToolbarItem = null;
    private ComposeAttachmentPanel mAttachmentPanel = null;

    private TopBarView mTopBarView = null;

    /**
     * Created only by fillUIWithMail for REPLY and FORWARD, and null otherwise. setOriginContent
     * and onEditContent are reached only on those paths, and releaseWebView checks for null.
     */
    private WebView webView = null;
    private ScrollView mScrollView = null;
    private FrameLayout frameLayout = null;

    /**
     * The display height in pixels, taken from DisplayMetrics in onCreate. The layout listener
     * subtracts the visible frame's bottom from it to get keyboardHeight.
     */
    private int SCREEN_HEIGHT = 0;
    private View mRootView = null;
    /**
     * The last measured keyboard height. showAttachmentPanel uses it as the panel height so the
     * panel fills the keyboard's space. It stays 0 until the keyboard has appeared once, and until
     * then isAttachmentPanelShow reports false even for a visible panel.
     */
    private int keyboardHeight = 0;
    private boolean isShowKeyboard = false;	//键盘是否显示
    /**
     * Set by toggleKeyboard so that the next keyboard-hidden layout shows the attachment panel in
     * the keyboard's place instead of hiding it. The layout listener clears it after every
     * keyboard state change.
     */
    private boolean isClickToggleKeyboard = false;

    /**
     * A deep copy of the mail as loaded, made by serialising the info to bytes and parsing it
     * back, so later edits to mComposeMail's info do not reach it.
     */
    private WwMail.Mail mOriginalMailInfo = null;
    /**
     * The mail being edited. It comes from the intent, from the draft lookup, or from
     * MailService.GetComposeMail when both are absent. collectMailInfo writes the UI state into
     * its info before any save or send.
     */
    private Mail mComposeMail = null;

    /**
     * The alias list filled by fetchComposeData and offered in the sender picker. While it is
     * empty, tapping the sender field only shows a toast.
     */
    private ArrayList<Contact> mSenders = new ArrayList<Contact>();
    /**
     * Starts with an empty email so updateSendMailButton keeps Send disabled until
     * fetchComposeData supplies a valid sender address.
     */
    private Contact mDefaultSender = new Contact("", "");
    private String mOriginContent = "";     //此次编辑邮件中，原始的正文内容。如果没有原始内容，则为空
    /**
     * Filled by MailUtil.checkInlineElements in fillUIWithMail. checkInlineElements reads it to
     * give an inline image the same attachment id it had when the mail was loaded, instead of a
     * new unique id.
     */
    private HashMap<String, String> mUrlToId = new HashMap<String, String>();

    private HtmlToSpannedConverter htmlToSpannedConverter;
    /**
     * Routes the timer's auto-save and any deferred UI work onto the handler's thread. Views are
     * only touched inside handleMessage, never on the timer thread.
     */
    final private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MESSAGE_EDIT_CONTENT:
                    // A double-click on the quoted original asks for confirmation before
                    // converting it into editable text. Only the positive button acts, by calling
                    // onEditContent.
                    DialogUtil.showCommonDialog(
                            ComposeMailActivity.this,
                            null,
                            WwUtil.getString(R.string.mail_edit_origin_content_tips),
                            WwUtil.getString(R.string.mail_edit_origin_content_title),
                            32767,
                            WwUtil.getString(moai.ocr.R.string.edit),
                            WwUtil.getString(R.string.common_cancel),
                            true,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch(which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            onEditContent();
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                    );
                    break;
                case MESSAGE_UPDATE_CONTENT_CURSOR:
                    contentET.setSelection(msg.arg1);
                    break;
                // Auto-save collects with isSend false, so the content is stored without inline
                // images rewritten. It saves nothing while mComposeMail or its info is still
                // missing.
                case MESSAGE_AUTOSAVE:
                    collectMailInfo(false);
                    if (isComposeMailValid()) {
                        getMailService().SaveDraftMail(mComposeMail);
                    }
                    break;
            }
        }
    };

    /**
     * Replaced in onCreate by the intent's compose type, and later by DRAFT if the draft lookup
     * finds one.
     */
    private ComposeType mComposeType = ComposeType.NEW;

    /**
     * Created on the first non-empty text typed into any address row and then shared by all three
     * rows.
     */
    private SearchContactsForMail contactSearcher = null;
    /**
     * The id of the newest contact search. Results carrying any other id are discarded, and finish
     * sets it to -1 so results that arrive late are all ignored.
     */
    private int currentSearchId = 0;
    private boolean fromConv = false;                    //是否是Im跳转需求
    /**
     * Set by any token change, subject edit, body edit or attachment change. handleClose only
     * offers Save draft or Exit when it is true.
     */
    private boolean contentEdited = false;
    /**
     * Read once in initViews. It is passed to every preview screen and returned by
     * shouldShowWaterMask.
     */
    private boolean mOpenWaterMask = false;

    /**
     * Opens the composer for a brand-new mail. A null mail makes onCreate look for a saved draft
     * instead.
     */
    public static void start(Context context, Mail mail) {
        start(context, mail, ComposeType.NEW);
    }

    /**
     * A null context is ignored. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the
     * screen, and the compose type travels as a Serializable extra.
     */
    public static void start(Context context, Mail mail, ComposeType type){
        if(context == null){
            return;
        }

        Intent intent = new Intent(context, ComposeMailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ExtraKey.EXTRA_KEY_MAIL, mail);
        intent.putExtra(ExtraKey.EXTRA_KEY_COMPOSE_TYPE, type);

        context.startActivity(intent);
    }

    /**
     * The back key is consumed when handleClose shows the save/exit prompt (it returns false).
     * Otherwise it falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !handleClose())
            return true;

        return super.onKeyDown(keyCode, event);
    }

    /**
     * A single instance serves all three address rows. Each method compares the view argument with
     * mToItem, mCcItem or mBccItem to know which row fired.
     */
    AddressTokenInputView.AddressTokenInputViewCallback mTokenInputViewCallback =
            new AddressTokenInputView.AddressTokenInputViewCallback() {
                @Override
                public void onClickAddContactButton(AddressTokenInputView view) {
                    // A view that is none of the three rows keeps -1, which matches
                    // RequestCode.INVALID. onActivityResult then falls to its default branch and
                    // does nothing.
                    int type = -1;
                    if (view == mToItem) {
                        type = RequestCode.SELECT_CONTACT_TO;
                    } else if (view == mCcItem) {
                        type = RequestCode.SELECT_CONTACT_CC;
                    } else if (view == mBccItem) {
                        type = RequestCode.SELECT_CONTACT_BCC;
                    }

                    SelectFactory.openSelectForMail(ComposeMailActivity.this, type, null);
                }

                @Override
                public void onClickToken(AddressTokenInputView view, Contact token) {
                    // A tap only opens the contact detail for a token that is already selected.
                    if (view.isTokenSelected(token)) {
                        MailUtil.showContactDetail(ComposeMailActivity.this, token);
                    }
                }

                @Override
                public boolean onCheckToken(AddressTokenInputView view, Contact Token) {
                    return MailUtil.validEmailAddress(Token.email);
                }

                @Override
                public Contact onCreateToken(AddressTokenInputView view, String text) {
                    // Free text typed into a row becomes a contact whose name and email are both
                    // that text. onCheckToken then judges it by the email alone.
                    return new Contact(text, text);
                }

                @Override
                public void onAddToken(AddressTokenInputView view, Contact token) {
                    updateSendMailButton();
                    contentEdited = true;
                }

                @Override
                public void onRemoveToken(AddressTokenInputView view, Contact token) {
                    updateSendMailButton();
                    contentEdited = true;
                }

                // Each non-empty edit starts a new search and records its id, and empty text
                // closes the suggestion list. For example, typing "al" then "ali" gives ids 1 and
                // 2. If the results for 1 arrive after 2 has started, their id no longer equals
                // currentSearchId and they are dropped.
                @Override
                public void onInputTextChange(final AddressTokenInputView tokenInputView, final String text) {
                    if (contactSearcher == null) {
                        contactSearcher = new SearchContactsForMail();
                    }
                    if (!text.isEmpty()) {
                        currentSearchId = contactSearcher.search(text, new SearchContactsForMail.SearchCallback() {
                            @Override
                            public void onResult(int id, List<Contact> contacts) {
                                if (id != currentSearchId) return;//搜索结果已经过期

                                if (contacts != null && contacts.size() > 0) {
                                    tokenInputView.showOptionalContacts(contacts);
                                } else {
                                    tokenInputView.dismissOptionalContacts();
                                }
                            }
                        });
                    } else {
                        tokenInputView.dismissOptionalContacts();
                    }
                }

                @Override
                public void onActivate(AddressTokenInputView view) {
                    // Activating any row expands all three rows. Activating To while Cc and Bcc
                    // hold no tokens collapses the Cc/Bcc block back to its one-line summary. The
                    // attachment panel is hidden so the keyboard can take its space.
                    mToItem.expand();
                    mCcItem.expand();
                    mBccItem.expand();
                    if (view == mToItem && shouldCollapse()) {
                        collapse();
                    }
                    hideAttachmentPanel();
                    mRootView.requestLayout();
                }

                @Override
                public void onDeactivate(AddressTokenInputView view) {
                    // Rows collapse only when none of the three is active, so moving focus from
                    // one row to another does not collapse and re-expand them.
                    if (!mToItem.isActive() && !mCcItem.isActive() && !mBccItem.isActive()) {
                        mToItem.collapse();
                        mCcItem.collapse();
                        mBccItem.collapse();
                    }
                    view.dismissOptionalContacts();
                    mRootView.requestLayout();
                }

                @Override
                public void onSelectedTokenChanged(AddressTokenInputView view) {
                    // Only the row that changed keeps a selection. The other two are deselected,
                    // so at most one row has selected tokens at a time.
                    if (view != mBccItem) mBccItem.deselectAll();
                    if (view != mCcItem) mCcItem.deselectAll();
                    if (view != mToItem) mToItem.deselectAll();
                }
            };

    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Moving focus into the subject or the body hides the Cc/Bcc block again, but only
            // when both rows are empty, so entered Cc or Bcc addresses stay visible.
            if (hasFocus &&
                    (v == mSubjectItem || v == contentET) &&
                    shouldCollapse()) {
                collapse();
                mRootView.requestLayout();
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tapping the one-line summary reveals the full Cc, Bcc and sender block. Tapping the
            // sender field opens the alias picker, and the chosen alias becomes mDefaultSender and
            // refreshes the Send button.
            if (view == mContactAllInOneItem) {
                expand();
            } else if (view == mSenderItem) {
                if(mSenders != null && !mSenders.isEmpty()) {
                    SelectMailSenderDialog dialog = new SelectMailSenderDialog(ComposeMailActivity.this, mSenders, mDefaultSender);
                    dialog.setOnSelectDefaultSenderCallback(new SelectMailSenderDialog.ISelectMailSenderDialogCallback() {
                        @Override
                        public void onSelectDefaultSender(Contact contact) {
                            mDefaultSender = contact;
                            mSenderItem.setText(mDefaultSender.email);
                            mContactAllInOneItem.setText(mDefaultSender.email);

                            updateSendMailButton();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(true);

                    // An exception thrown while showing the dialog is logged and not passed on.
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        Log.w(TAG, "ComposeMailActivity err:", e);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), WwUtil.getString(R.string.mail_no_more_senders), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    //邮件回调
    private IMailObserver mMailObserver = new IMailObserver() {
        // State 0 shows the sending progress. State 1 reports attachments to the audit manager,
        // shows a success toast and closes the screen. State 2 shows a failure toast, with error
        // code 5006 getting the size-specific message. State 3 and any other value only dismiss
        // the progress dialog.
        @Override
        public void onSendMailStateChanged(Mail mail, String title, String description) {
            Log.d(TAG, "onSendMailStateChanged, " + mail.getSendMailState(), mail.getSendMailErrorCode());

            int state = mail.getSendMailState();
            switch (state) {
                case 0:
                    DialogUtil.showProgress(ComposeMailActivity.this, WwUtil.getString(R.string.sending));
                    break;
                case 1: {
                    DialogUtil.dissmissProgress(ComposeMailActivity.this);
                    WwMail.Mail info = mail.getInfo();
                    // Each attachment name is reported together with every To, Cc and Bcc address
                    // collected into one list. Mails without attachments skip the report.
                    if (info != null && info.attachList != null && info.attachList.length > 0) {
                        List<String> contacts = new ArrayList<String>();
                        for (WwMail.MailAddress[] addresses : new WwMail.MailAddress[][]{info.toList, info.ccList, info.bccList}) {
                            if (addresses != null && addresses.length > 0) {
                                for (WwMail.MailAddress address : addresses) {
                                    contacts.add(new String(address.address));
                                }
                            }
                        }

                        for (WwMail.MailAttachment attachment : info.attachList) {
                            AuditManager.reportSendFileInMail(new String(attachment.name), contacts);
                        }
                    }

                    ToastUtil.showToast(WwUtil.getString(R.string.send_success), Toast.LENGTH_SHORT);
                    finish();
                }
                break;
                case 2:
                    DialogUtil.dissmissProgress(ComposeMailActivity.this);
                    if (mail.getSendMailErrorCode() == 5006) {
                        ToastUtil.showToast(WwUtil.getString(R.string.mail_send_fail_size), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showImageToast(WwUtil.getString(R.string.mail_send_fail), com.tencent.R.drawable.icon_fail);
                    }
                    break;
                case 3:
                    DialogUtil.dissmissProgress(ComposeMailActivity.this);
                    break;
                default:
                    DialogUtil.dissmissProgress(ComposeMailActivity.this);
                    break;
            }

            // After states 1, 2 and 3 the observer detaches itself. sendMailInner and the
            // compression dialog remove and then re-add it before every send, so it is never
            // registered twice.
            if ((state == 1) || (state == 2) || (state == 3)) {
                if (isComposeMailValid()) {
                    mComposeMail.RemoveObserver(mMailObserver);
                }
            }
        }

        @Override
        public void onSendMailProgressChanged(Mail mail) {

        }

        @Override
        public void onAttachmentDownloadStateChanged(Mail mail, int attach_index) {}

        @Override
        public void onAttacheDownloadProgressChanged(Mail mail, int attach_index) {}
    };

    /**
     * Created on the first call to startAutoSaveDraft and cancelled in onDestroy.
     */
    private Timer mAutoSaveTimer = null;
    /**
     * When webView gains focus, focus is handed back to contentET 300 ms later. A long-click sets
     * this flag to false, so that one focus event keeps focus in the WebView and allows text
     * selection. The flag returns to true after every check.
     */
    private boolean isHideWebviewFocus = true;
    /**
     * Marks a mail opened from a draft. When such a mail is closed without edits, handleClose
     * keeps the draft instead of deleting it.
     */
    private boolean isFromDraft = false;

    /**
     * Returns false when it shows the prompt, leaving the screen open until a button is chosen.
     * Returns true after finishing directly. Without edits, a new compose deletes its temporary
     * draft, while a mail opened from a draft keeps it.
     */
    private boolean handleClose(){

        // Collects the UI first so that choosing Save draft stores the current edits and not the
        // last auto-saved state.
        collectMailInfo(false);
        if (contentEdited) {
            DialogUtil.showCommonDialog(
                    this,
                    null,
                    WwUtil.getString(R.string.mail_exit_with_modify_title),
                    WwUtil.getString(R.string.mail_exit_with_modify_info),
                    32767,
                    WwUtil.getString(R.string.mail_save_draft),
                    WwUtil.getString(R.string.mail_exit),
                    true,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both buttons do nothing while the compose mail or its info is
                            // missing.
                            if (!isComposeMailValid())
                                return;
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    getMailService().SaveDraftMail(mComposeMail);
                                    finish();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    getMailService().DeleteDraftMail(mComposeMail);
                                    finish();
                                    break;
                            }
                        }
                    });

            return false;
        }

        if (!isFromDraft && isComposeMailValid()){
            getMailService().DeleteDraftMail(mComposeMail);
        }

        finish();
        return true;
    }

    private boolean isComposeMailValid() {
        return mComposeMail != null && mComposeMail.getInfo() != null;
    }

    /**
     * Rejects null. A contact item with mType 1 is accepted only when its user info has a
     * non-empty alias. Every other type is accepted without checking the address, and onCheckToken
     * in the row validates it later.
     */
    private boolean isContactMailValid(ContactItem contactItem) {
        if (contactItem == null)
            return false;

        if (contactItem.mType != 1)
            return true;
        else {
            if (StringUtil.isNullOrEmpty(contactItem.mUser.getInfo().alias))
                return false;
            else
                return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RequestCode.SELECT_CONTACT_TO:
            case RequestCode.SELECT_CONTACT_CC:
            case RequestCode.SELECT_CONTACT_BCC: {
                AddressTokenInputView view = null;
                switch (requestCode) {
                    case RequestCode.SELECT_CONTACT_TO:
                        view = mToItem;
                        break;
                    case RequestCode.SELECT_CONTACT_CC:
                        view = mCcItem;
                        break;
                    case RequestCode.SELECT_CONTACT_BCC:
                        view = mBccItem;
                        break;
                }

                // A cancelled selection adds nothing, but the row still regains focus and the
                // keyboard, and the attachment panel is hidden.
                if (resultCode == RESULT_OK && view != null) {
                    ContactItem contactItem[] = SelectFactory.getSelectedResultFromIntent(data);
                    for (ContactItem contactItem1 : contactItem) {
                        if (!isContactMailValid(contactItem1))
                            continue;
                        view.addToken(new Contact(contactItem1.getUser()));
                        contentEdited = true;
                    }
                }
                if (view != null) {
                    view.requestFocus();
                    WwUtil.showSoftInput(view.getEditText());
                    hideAttachmentPanel();
                }
            }
            break;
            case RequestCode.SELECT_IMAGE_ATTACH: {
                if (resultCode == RESULT_OK) {
                    // Entries without a content path are logged and skipped. Each remaining file
                    // is first copied into the compose directory by checkAttachmentPath, so the
                    // attachment and its thumbnail both live there.
                    List<MediaSendData> sendDataList = (List<MediaSendData>)data.getSerializableExtra("album_extra_key_extra_data");

                    for (MediaSendData sendData : sendDataList) {
                        if (sendData.getContentPath() == null) {
                            Log.e(TAG, "selected image or video path is null");
                            continue;
                        }

                        String newPath = checkAttachmentPath(sendData.getContentPath());
                        String fileName = FileUtil.getFileName(newPath);
                        String thumbnailPath = newPath + THUMBNAIL_SUFFIX;
                        Bitmap bitmap = null;
                        // Entries of type 2 (marked as VIDEO below) copy the thumbnail the album
                        // supplied, if there is one. Other entries decode the file scaled to
                        // AttachInfo.thumbnailSize and save it as a JPEG at quality 100. Only
                        // images keep the bitmap as in-memory thumbnail data.
                        if (sendData.getType() == 2) {
                            if ((sendData.getThumbnailPath() != null) && (!FileUtil.copyFile(sendData.getThumbnailPath(), thumbnailPath))) {
                                Log.e(TAG, "copy preview image fail src file = " + sendData.getThumbnailPath() + ", dest file = " + thumbnailPath);
                            }
                        } else {
                            bitmap = ImageUtils.getBitmap(newPath, AttachInfo.thumbnailSize, null);
                            ImageUtils.saveBitmapTo(thumbnailPath, Bitmap.CompressFormat.JPEG, 100, bitmap);
                        }

                        AttachInfo attachInfo = new AttachInfo();
                        attachInfo.setFilePath(newPath);
                        attachInfo.setThumbnailPath(thumbnailPath);
                        attachInfo.setThumbnailData(bitmap);
                        attachInfo.setType(0);
                        attachInfo.setFileType((sendData.getType() == 2) ? AttachInfo.FileType.VIDEO : AttachInfo.FileType.IMAGE);
                        attachInfo.setSize(FileUtil.getFileSize(newPath));
                        attachInfo.setName(fileName);
                        // oName keeps the name the file had at its source, while setName above
                        // holds the possibly renamed copy in the compose directory.
                        attachInfo.oName = FileUtil.getFileName(sendData.getContentPath());
                        mAttachmentPanel.addAttachment(attachInfo);
                        contentEdited = true;
                    }

                    updateAttachButton();
                }
                break;
            }
            case RequestCode.SELECT_FAVORITE_ATTACH: {
                if(resultCode == RESULT_OK){
                    // The chosen favorite is handed over through the engine singleton, not the
                    // result intent, and is cleared again below so a later result cannot pick it
                    // up.
                    CollectionEntity collectionEntity = CollectionFileEngine.getSingleInstance().getSelectedMessageEntity();

                    if(collectionEntity != null){
                        MessageItem messageItem = collectionEntity.mForwardMsg;

                        if(messageItem != null && messageItem.isFileMessage()) {
                            WwRichmessage.FileMessage contentFileMessage = messageItem.getFileContent();

                            AttachInfo attachInfo = new AttachInfo();
                            attachInfo.oName = StringUtil.getStringFromUTF8ByteString(contentFileMessage.fileName);
                            // A name that collides with a file in the compose directory or with
                            // another favorite or forwarded attachment gets a numbered variant
                            // from newAttachName.
                            if (shouldRenameAttach(attachInfo.oName))
                                attachInfo.setName(newAttachName(attachInfo.oName));
                            else
                                attachInfo.setName(attachInfo.oName);
                            attachInfo.setId(StringUtil.getStringFromUTF8ByteString(contentFileMessage.fileId));
                            attachInfo.setSize(contentFileMessage.size);
                            attachInfo.setAesKey(contentFileMessage.aesKey);
                            attachInfo.setType(0);

                            attachInfo.setThumbnailData(ImageUtils.getBitmapFromResource(WeworkUtil.getFileTypeImageResource(attachInfo.getName())));

                            //非企业邮和QQ邮，以及文件转发，需要下载后才能发送
                            boolean shouldDownloadFile = false;
                            // A download is needed when the account passes neither of the two
                            // account-type checks, or when the message content type is 20, which
                            // also marks the attachment as WWFTN. Other favorites on those
                            // accounts are sent by reference without a local file.
                            if(!AccountHelper.isCorpMail() && !AccountHelper.isQQMail()){
                                shouldDownloadFile = true;
                            }

                            if(messageItem.getContentType() == 20){
                                shouldDownloadFile = true;
                                attachInfo.setFileType(AttachInfo.FileType.WWFTN);
                            } else {
                                attachInfo.setFileType(AttachInfo.FileType.FAVORITE);
                            }

                            //企业邮和QQ邮不需要判断，直接根据attachInfo 的内容发送
                            if(shouldDownloadFile == true){
                                //此为下载状态，文件下载成功后，赋值文件路径，将来发送时文件路径可用
                                int state = FileDownloadEngine.getInstance().getFileState(attachInfo.getId(), attachInfo.oName, attachInfo.getSize(), null);
                                // A file already in download state 257 is copied into the compose
                                // directory now and gets a path. Otherwise the path stays empty
                                // and checkAndDownloadFavaAttaches fetches the file when the user
                                // sends.
                                if(state == 257){
                                    String desFile = composeMailPath() + attachInfo.getName();
                                    if(!FileUtil.copyFile(FileDownloadEngine.getDownloadFilePath(attachInfo.getId(), attachInfo.oName), desFile)){
                                        Log.e(TAG, "SELECT_FAVORITE_ATTACH copy file fail ", desFile);
                                    }
                                    attachInfo.setFilePath(desFile);
                                }
                            }

                            mAttachmentPanel.addAttachment(attachInfo);
                            contentEdited = true;
                        }
                    }
                    StatisticsUtil.addCommonRecordByVid(78502205, "ChooseFavAtt", 1);

                    CollectionFileEngine.getSingleInstance().setSelectedMessageEntity(null);
                    updateAttachButton();
                }
            }
            break;
            default:
                break;
        }
    }

    //附件重命名策略：如果有重名，在文件名后面加_xx
    private String newAttachName(String name) {
        // Adds _NN suffixes until the name is free. For example, "a.pdf" with a favorite called
        // "a.pdf" and a file "a_01.pdf" in the compose directory: the first loop gives "a_01.pdf"
        // with index 2, and the second loop finds that file and moves on to "a_02.pdf". The index
        // carries on from the first loop into the second.
        String base = FileUtil.getFileNameWithoutExt(name);
        String ext = FileUtil.getFileExtName(name);

        String temp = base + "." + ext;
        int index = 1;
        while (hasSameNameFavorite(temp)) {
            temp = String.format("%s.%s", nameWithIndex(base, index), ext);
            ++index;
        }

        while (FileUtil.isFileExist(composeMailPath() + temp)) {
            temp = String.format("%s.%s", nameWithIndex(base, index), ext);
            ++index;
        }
        return temp;
    }

    /**
     * Indexes below 100 are zero-padded to two digits, for example 7 gives "_07", while 123 gives
     * "_123".
     */
    private String nameWithIndex(String base, int index) {
        if (index < 100)
            return String.format("%s_%02d", base, index);
        else
            return String.format("%s_%d", base, index);
    }

    /**
     * Rewrites every inline image reference that MailUtil.FIND_INLINES finds, and adds one type-1
     * attachment per match to attachList. Null or empty content, and content without matches, come
     * back unchanged.
     */
    private String checkInlineElements(String content, ArrayList<WwMail.MailAttachment> attachList) {
        if (TextUtils.isEmpty(content))
            return content;
        ArrayList<MailUtil.ImgItem> items = new ArrayList();
        Matcher matcher = MailUtil.FIND_INLINES.matcher(content);
        while (matcher.find()) {
            String url = matcher.group(3);
            // The image is copied into the compose directory if it is not already there. The
            // attachment lookup below still matches on the URL as written in the content, not on
            // the copied path.
            String path = checkAttachmentPath(url);
            WwMail.MailAttachment attachment = null;
            WwMail.MailAttachment[] attachments = mComposeMail.getInfo().attachList;
            if (attachments != null) {
                for (WwMail.MailAttachment temp : attachments) {
                    // An existing inline attachment (type 1) with byte-identical URL is reused, so
                    // its id and size survive repeated collects.
                    if (temp.type == 1 && Arrays.equals(url.getBytes(), temp.url)) {
                        attachList.add(temp);
                        attachment = temp;
                        break;
                    }
                }
            }

            if (attachment == null) {
                attachment = new WwMail.MailAttachment();
                attachment.name = FileUtil.getFileName(path).getBytes();
                attachment.url = path.getBytes();
                attachment.type = 1;
                attachment.attachSize = FileUtil.getFileSize(path);
                // A new inline attachment takes the id recorded for this URL while loading, or a
                // fresh unique id when the URL was never seen.
                String id = mUrlToId.get(url);
                if (id == null) {
                    id = String.valueOf(Util.GenerateUniqueId());
                }
                attachment.attachId = id.getBytes();
                attachList.add(attachment);
            }

            MailUtil.ImgItem item1 = new MailUtil.ImgItem();
            item1.url = "";
            item1.url2 = " ";
            // Each match gives two edits: the group-1 span becomes a single space, and the span
            // from one character before group 2 to one character after group 3 becomes the
            // attribute string built by getInlineValue.
            item1.s = matcher.start(1);
            item1.e = matcher.end(1);
            items.add(item1);

            MailUtil.ImgItem item2 = new MailUtil.ImgItem();
            item2.url = url;
            item2.url2 = getInlineValue(path, StringUtil.getStringFromUTF8ByteString(attachment.attachId));
            item2.s = matcher.start(2) - 1;
            item2.e = matcher.end(3) + 1;
            items.add(item2);
        }
        if (items.size() <= 0)
            return content;
        StringBuilder sb = new StringBuilder(content);
        // Edits are applied from the last match back to the first, so the offsets of earlier
        // matches, taken from the original string, stay valid while later parts grow or shrink.
        for (int i = items.size() - 1; i >= 0; i--)
            sb.replace(items.get(i).s, items.get(i).e, items.get(i).url2);
        return sb.toString();
    }

    private String getInlineValue(String path, String id) {
        return String.format("\"file://localhost%1$s\" class=\"app-upload-image \" qmtitle=\"%2$s\" qmsize=\"%3$d\" attachid=\"%4$s\" ", path, FileUtil.getFileName(path), FileUtil.getFileSize(path), id);
    }

    /**
     * A path that already contains the compose directory is returned as is. Any other path is
     * copied into that directory, renamed first if the name collides, and the new path is returned
     * even when the copy fails (the failure is only logged).
     */
    private String checkAttachmentPath(String path) {
        WwLog.d(TAG, "checkAttachmentPath", path, composeMailPath());
        if (!path.contains(composeMailPath())) {
            String name = FileUtil.getFileName(path);
            String newPath = composeMailPath() + name;
            //重命名逻辑
            if (shouldRenameAttach(name)) {
                String newName = newAttachName(path);
                newPath = composeMailPath() + newName;
            }
            if (!FileUtil.copyFile(path, newPath)) {
                Log.e(TAG, "checkAttachmentPath copy file failure src file = " + path + ", dest file = " + newPath);
            }
            path = newPath;
        }
        return path;
    }

    /**
     * Only WWFTN and FAVORITE attachments count as same-name matches. Local files are compared by
     * existence on disk in shouldRenameAttach.
     */
    private boolean hasSameNameFavorite(String name) {
        AttachInfo[] attaches = mAttachmentPanel.getAttachments();
        if (attaches != null) {
            for (AttachInfo attach : mAttachmentPanel.getAttachments()) {
                if ((attach.getFileType() == AttachInfo.FileType.WWFTN || attach.getFileType() == AttachInfo.FileType.FAVORITE) && name.equals(attach.getName()))
                    return true;
            }
        }
        return false;
    }

    /**
     * True when the name is taken either by a file in the compose directory or by a favorite or
     * forwarded attachment in the panel.
     */
    private boolean shouldRenameAttach(String name) {
        return FileUtil.isFileExist(composeMailPath() + name) || hasSameNameFavorite(name);
    }

    private String newAttachName(MediaSendData sendData) {
        String name = "";
        String ext = FileUtil.getFileExtName(sendData.getContentPath());
        Date now = new Date();
        if (sendData.getType() == 3) {
            SimpleDateFormat formatter = new SimpleDateFormat("MMdd");
            name = formatter.format(now) + "_" + mAttachNameIndex;
            if (mAttachmentPanel.getAttachments() != null) {
                AttachInfo[] attachInfos = mAttachmentPanel.getAttachments();
                int i = 0;
                int length = 0;
                boolean findFlag;
                do {
                    findFlag = false;
                    length = attachInfos.length;
                    for (i = 0; i < length; ++i) {
                        if (name.equals(FileUtil.getFileNameWithoutExt(attachInfos[i].getName()))) {
                            ++mAttachNameIndex;
                            findFlag = true;
                            break;
                        }
                    }
                    name = formatter.format(now) + "_" + mAttachNameIndex;
                } while (findFlag);
            }

        } else if (sendData.getType() == 2) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd_HHmmss");
            name = formatter.format(now) + "_" + mAttachNameIndex;
            if (mAttachmentPanel.getAttachments() != null) {
                AttachInfo[] attachInfos = mAttachmentPanel.getAttachments();
                int i = 0;
                int length = 0;
                boolean findFlag;
                do {
                    findFlag = false;
                    length = attachInfos.length;
                    for (i = 0; i < length; ++i) {
                        if (name.equals(FileUtil.getFileNameWithoutExt(attachInfos[i].getName()))) {
                            ++mAttachNameIndex;
                            findFlag = true;
                            break;
                        }
                    }
                    name = formatter.format(now) + "_" + mAttachNameIndex;
                } while (findFlag);
            }
        }

        if (ext != null && ext.length() > 0)
            return name + "." + ext;
        else
            return name;
    }

    //没有后缀文件，需要唯一，但不需要加后缀
    private String AvailableAttachmentName(String name) {
        if (mAttachmentPanel.getAttachments() != null && !StringUtil.isEmpty(name)) {
            HashSet<String> mSet = new HashSet<String>();
            for (AttachInfo attach : mAttachmentPanel.getAttachments())
                mSet.add(attach.getName());
            int i = name.indexOf('/');
            if (i != -1)
                name = name.substring(i + 1);

            int j = name.indexOf('.');
            String base = name, ext = "";
            if (j > 0) {
                base = name.substring(0, j);
                ext = name.substring(j + 1);
            }

            int index = 1;
            while (true) {
                if (StringUtil.isEmpty(ext))
                    name = String.format("%s_%d", base, index);
                else
                    name = String.format("%s_%d.%s", base, index, ext);
                if (!mSet.contains(name))
                    return name;
                ++index;
            }
        }
        return name;
    }

    /**
     * Adds a trailing slash, so "/x/compose" becomes "/x/compose/", letting callers append a file
     * name directly. It reads mComposeMail, so it must not run before fillUIWithMail has set it.
     */
    private String composeMailPath() {
        String path = mComposeMail.getComposePath();
        if (path != null && path.charAt(path.length() - 1) != '/')
            path = path + "/";
        return path;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SCREEN_HEIGHT is measured once here. Later keyboard heights are derived from it, not
        // from the root view's height.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        SCREEN_HEIGHT = dm.heightPixels;

        mRootView = LayoutInflater.from(this).inflate(R.layout.activity_compose_mail_layout, null);
        setContentView(mRootView);

        // The keyboard counts as shown when the gap between the root view's height and the visible
        // frame's bottom exceeds WeworkUtil.DEFAULT_KEY_BOARD_MIN_HEIGHT. The listener acts only
        // when that state changes, not on every layout pass.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //当键盘弹出隐藏的时候会 调用此方法。

                final Rect r = new Rect();
                // r будет заполнен координатами видимой области окна
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                final int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;
                boolean isKeyboardShowing = heightDifference > WeworkUtil.DEFAULT_KEY_BOARD_MIN_HEIGHT;
                if(isShowKeyboard != isKeyboardShowing){
                    isShowKeyboard = isKeyboardShowing;
                    Log.i(TAG, "ongloballayout, keyboard is show = " + isShowKeyboard);
                    if(isShowKeyboard){
                        // For example, with SCREEN_HEIGHT 2000 and a visible bottom of 1200,
                        // keyboardHeight is 800, and the attachment panel later opens at 800 px.
                        keyboardHeight = isShowKeyboard ? (SCREEN_HEIGHT - r.bottom): 0;
                        hideAttachmentPanel();
                        updateAttachButton();
                    } else {
                        // A hide requested by toggleKeyboard swaps the keyboard for the attachment
                        // panel. Any other hide, such as the back key, closes both.
                        if(!isClickToggleKeyboard){
                            hideAttachmentPanel();
                        }else{
                            showAttachmentPanel();
                        }
                        updateAttachButton();
                    }
                    isClickToggleKeyboard = false;
                }
            }
        });

        // Views must exist before fillUIWithMail runs, because it writes into the address rows,
        // the editor and the attachment panel.
        initViews();

        // Asynchronous: the sender and alias list arrive in a callback, which refreshes the Send
        // button. Until then, mDefaultSender has an empty email and Send stays disabled.
        fetchComposeData();

        Mail mailItem = getIntent().getParcelableExtra(ExtraKey.EXTRA_KEY_MAIL);
        fromConv = getIntent().getBooleanExtra(ExtraKey.EXTRA_KEY_CONV, false);
        mComposeType = (ComposeType) getIntent().getSerializableExtra(ExtraKey.EXTRA_KEY_COMPOSE_TYPE);

        // Draft variants of reply and forward are treated as plain REPLY and FORWARD, so the
        // quoted-original split applies, but isFromDraft keeps the draft on an unedited exit.
        if (mComposeType == ComposeType.FORWARD_DRAFT) {
            mComposeType =ComposeType.FORWARD;
            isFromDraft = true;
        }
        if (mComposeType == ComposeType.REPLY_DRAFT) {
            mComposeType =ComposeType.REPLY;
            isFromDraft = true;
        }

        do {
            if (mailItem == null)   //从写信按钮过来，但是有可能是草稿箱的,尝试获取一下
            {
                // With no mail in the intent, the service is asked for a saved draft. If one
                // exists it is loaded as DRAFT; otherwise fillUIWithMail(null) takes the service's
                // compose mail. Either way, the snapshot and the Send button are refreshed after
                // the UI is filled.
                getMailService().GetDraftMail(mailItem, new IGetDraftMailCallback() {
                    @Override
                    public void onResult(Mail dm) {
                        //这里可能就是要寻找草稿箱的信息
                        if (dm != null) {
                            mComposeType = ComposeType.DRAFT;
                            isFromDraft = true;
                            fillUIWithMail(dm);
                        } else {
                            fillUIWithMail(mailItem);
                        }

                        // The snapshot is taken after collecting, so mOriginalMailInfo matches
                        // what the UI rebuilt rather than the raw stored mail. A parse failure
                        // leaves the earlier snapshot from fillUIWithMail.
                        collectMailInfo(false);

                        try {
                            mOriginalMailInfo = WwMail.Mail.parseFrom(MessageNano.toByteArray(mComposeMail.getInfo()));
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }

                        updateSendMailButton();
                    }
                });
            } else {
                fillUIWithMail(mailItem);

            }
        } while (false);

        // Contact sync is only requested when a current profile is logged in.
        if (AccountHelper.isCurrentProfileLogin()) {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().SyncContacts();//同步一下联系人列表
        }
    }

    /**
     * initContent must come before fillUIWithMail, and initAttachment must come before anything
     * that counts or adds attachments, because both set fields that later steps dereference.
     */
    private void initViews() {
        mScrollView = (ScrollView)mRootView.findViewById(R.id.item_top_container);
        frameLayout = (FrameLayout)findViewById(R.id.framelayout);
        initTopBar();
        initMailHeader();
        initContent();      //需在fillUI之前初始化
        initAttachment();

        mOpenWaterMask = EnterpriseManagerEngine.isMailboxWatermarkEnabled();
    }

    /**
     * The mail service is looked up through the current profile on every call rather than cached,
     * so a profile switch is picked up on the next call.
     */
    private MailService getMailService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService();
    }

    /**
     * Builds the WebView for the quoted original and inserts it at index 1 of
     * compose_content_container. It starts hidden and setOriginContent shows it when there is
     * content. The page reports clicks by logging to the console, which onConsoleMessage turns
     * into calls here.
     */
    private void initWebView() {
        webView = new WebView(this);
        webView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus goes back to the editor after 300 ms unless a long-click happened just
                    // before.
                    contentET.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isHideWebviewFocus) {
                                contentET.requestFocus();
                            }
                            isHideWebviewFocus = true;
                        }
                    },300);
                }
            }

        });

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isHideWebviewFocus = false;
                return false;
            }
        });
        final WebSettings settings = webView.getSettings();

        // JavaScript stays on because the template's click handlers talk to the app through
        // console messages. The three named JavaScript interfaces are removed, the first only on
        // API 11 (Honeycomb) and later.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // The application cache is capped at 8388608 bytes = 8 MiB, and cached content is
        // preferred over the network.
        settings.setAppCacheMaxSize(8388608L);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        webView.setHorizontalScrollBarEnabled(false);

        webView.setVisibility(View.GONE);
        webView.setWebChromeClient(new WebChromeClient() {
            //加载到console里的方法，在这里拦截
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Exact message strings from the page act as the click and double-click signals.
                // Anything else is passed to the default handling.
                if (TextUtils.equals(consoleMessage.message(), "APP.gobleClick()")) {
                    OnWebviewClick();
                }
                if (TextUtils.equals(consoleMessage.message(), "APP.gobleDoubleClick()")) {
                    OnWebviewDoubleClick();
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(lp);
        LinearLayout composeContentContainter = (LinearLayout)findViewById(R.id.compose_content_container);
        composeContentContainter.addView(webView, 1 );

    }

    private void releaseWebView(){
        if(webView != null){
            webView.destroy();
        }
    }

    public void OnWebviewClick() {
        Toast.makeText(ComposeMailActivity.this, WwUtil.getString(R.string.double_click_to_edit), Toast.LENGTH_SHORT).show();
    }

    /**
     * The double-click arrives on the WebView's callback thread, so the edit prompt is posted
     * through mHandler instead of shown directly.
     */
    public void OnWebviewDoubleClick() {
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_EDIT_CONTENT));
    }

    /**
     * Wraps the content in the template's head and tail sections and loads it as UTF-8 HTML with a
     * file base URL. Null or empty content hides the WebView. The raw content is stored either
     * way, and getContentText appends it to the body on collect.
     */
    public void setOriginContent(String content) {
        mOriginContent = content;
        if (mOriginContent != null && !"".equals(mOriginContent)) {
            webView.setVisibility(View.VISIBLE);
            String head = null;
            head = Template.getTemplateSectionWithName(this, Template.CONTENT_HTML_TEMPLATE, "compose_original_head");
            String tail = null;
            tail = Template.getTemplateSectionWithName(this, Template.CONTENT_HTML_TEMPLATE, "compose_original_tail");
            String result = head + mOriginContent + tail;
            webView.loadDataWithBaseURL("file:///read?t=mail", result, "text/html", "UTF-8", null);

        } else {
            webView.setVisibility(View.GONE);
        }
    }

    private void initAttachment() {
        mToolbarItem = (ComposeMailFooter)findViewById(R.id.item_attachment_toolbar);
        mAttachmentPanel = (ComposeAttachmentPanel)findViewById(R.id.item_attachment_panel);

        mToolbarItem.setCallback(new ComposeMailFooter.ComposeMailFooterCallback() {
            @Override
            public void onEditContent() {

            }

            @Override
            public void onAddAttaches(ComposeMailFooter toolbar, View target) {
                // With the keyboard up, the button hides it, and the layout listener then shows
                // the panel because toggleKeyboard set isClickToggleKeyboard. With the panel open,
                // the button brings the keyboard back and hides the panel. With neither shown, the
                // panel opens directly.
                if (isShowKeyboard) {
                    toggleKeyboard();
                } else {
                    if (isAttachmentPanelShow()) {
                        toggleKeyboard();
                    } else {
                        showAttachmentPanel();
                        updateAttachButton();
                    }
                }
                mRootView.requestLayout();
            }

            @Override
            public boolean onChangeKeyBoardState(ComposeMailFooter toolbar, View target) {
                return false;
            }


        });
        mAttachmentPanel.setCallback(new ComposeAttachmentPanel.ComposeAttachmentPanelCallback() {
            @Override
            public void onClick(ComposeAttachmentPanel panel, ComposeAttachmentPanel.ClickEvent event) {
                // The album result comes back through onActivityResult under SELECT_IMAGE_ATTACH,
                // carrying a list of MediaSendData.
                if (event == ComposeAttachmentPanel.ClickEvent.SELECT_IMAGE) {
                    //打开本地相册
                    CustomAlbumActivity.selectMediaForResult(ComposeMailActivity.this,
                            RequestCode.SELECT_IMAGE_ATTACH,
                            WwUtil.getString(R.string.mail_add_image),
                            null,
                            9,
                            true, //也可以选择视频
                            2);
                } else if(event == ComposeAttachmentPanel.ClickEvent.SELECT_FAVORITE){

                    //打开收藏夹
                    Intent intent = new Intent(ComposeMailActivity.this, MyFavoriteActivity.class);
                    // The chosen favorite is not in the result intent. onActivityResult reads it
                    // from CollectionFileEngine.
                    startActivityForResult(intent, RequestCode.SELECT_FAVORITE_ATTACH);
                }
            }

            @Override
            public void onSelectAttachment(final AttachInfo attachInfo) {
                // Builds the action list for one attachment. Delete is always offered. Insert into
                // body is offered only for images that exist locally. Preview is offered for
                // forwarded and favorite files, and for any attachment whose local file exists.
                final CustomDialogItemData dataList = new CustomDialogItemData();
                dataList.put(WwUtil.getString(R.string.mail_delete_attach), new Runnable() {
                    @Override
                    public void run() {
                        mAttachmentPanel.removeAttachment(attachInfo);
                        contentEdited = true;
                        updateAttachButton();
                    }
                });
                //如果是图片类型，并且本地存在，就可以添加到邮件内容
                if (attachInfo.getFileType() == AttachInfo.FileType.IMAGE && FileUtil.isFileExist(attachInfo.getFilePath())) {
                    dataList.put(WwUtil.getString(R.string.mail_add_attach_to_content), new Runnable() {
                        @Override
                        public void run() {
                            contentET.addAttachImg(attachInfo.getFilePath());
                        }
                    });
                }

                //文件转发、收藏文件或本地存在的文件可预览
                if ((((attachInfo.getFileType() == AttachInfo.FileType.WWFTN) || (attachInfo.getFileType() == AttachInfo.FileType.FAVORITE))
                        || FileUtil.isFileExist(attachInfo.getFilePath()))) {
                    dataList.put(WwUtil.getString(R.string.mail_preview_attach), new Runnable() {
                        @Override
                        public void run() {
                            //注意：目前包含本地附件(包括 image和file）和收藏附件
                            if ((attachInfo.getFileType() == AttachInfo.FileType.IMAGE) && FileUtil.isFileExist(attachInfo.getFilePath())) {
                                //检索所有的图片进行预览

                                int imagePosition = 0;
                                // With more than one attachment, every existing local image in
                                // panel order goes into the pager, and imagePosition is the tapped
                                // image's index among those images. With a single attachment, only
                                // that image is shown at position 0.
                                List<String> items = new ArrayList();
                                AttachInfo[] attachInfos = mAttachmentPanel.getAttachments();
                                if (attachInfos != null && attachInfos.length > 1) {
                                    int i = 0;
                                    for (AttachInfo temp : attachInfos) {
                                        if (temp != null && (temp.getFileType() == AttachInfo.FileType.IMAGE) && FileUtil.isFileExist(temp.getFilePath())) {
                                            if (temp == attachInfo)
                                                imagePosition = i;
                                            ++i;
                                            items.add(temp.getFilePath());
                                        }
                                    }
                                } else {
                                    //只显示这一张图片
                                    items.add(attachInfo.getFilePath());
                                }

                                CommonImagePagerActivity.startCommonImagePagerActivity(ComposeMailActivity.this, 0, items.toArray(new String[0]), imagePosition, false, null, mOpenWaterMask);

                            } else if ((attachInfo.getFileType() == AttachInfo.FileType.VIDEO) && FileUtil.isFileExist(attachInfo.getFilePath())) {
                                if(!StringUtil.isEmpty(attachInfo.getFilePath())){
                                    // The video is copied once into the download directory under
                                    // its file name, and an existing copy of that name is reused
                                    // without checking its contents.
                                    String destVideoPath = FileDownloadEngine.getDownloadFilePath(FileUtil.getFileName(attachInfo.getFilePath()));
                                    if(!FileUtil.isFileExist(destVideoPath)){
                                        FileUtil.copyFile(attachInfo.getFilePath(), destVideoPath);
                                    }

                                    ShowImageController.startActivityByVideoPath(attachInfo.getThumbnailPath(), destVideoPath, attachInfo.getSize(), attachInfo.getSize(), 1, mOpenWaterMask, 0, 0);
                                }else{
                                    ToastUtil.showToast(R.string.mail_preview_video_failed, Toast.LENGTH_LONG);
                                }

                            } else if(attachInfo.getFileType() == AttachInfo.FileType.FAVORITE){
                                //收藏附件
                                try {
                                    FileDownloadPreviewActivity.start(ComposeMailActivity.this, attachInfo.getName(), attachInfo.getId(),
                                            attachInfo.getSize(), attachInfo.getSize(), attachInfo.getFilePath(), null, attachInfo.getAesKey(), 9,
                                            mOpenWaterMask, null, false);

                                }catch (Exception e){
                                    Log.w(TAG, "preview favorite attach err:", e);
                                    ToastUtil.showToast(R.string.file_preview_failed, Toast.LENGTH_LONG);
                                }
                            } else if (attachInfo.getFileType() == AttachInfo.FileType.FILE) {
                                    //本地文件采用sdk打开（pdf）或者外部打开
                                try {
                                    String filePath = attachInfo.getFilePath();
                                    // Local files are copied into a temporary download path before
                                    // preview, and a file already at that path is reused.
                                    String destFilePath = FileDownloadEngine.getTempDownloadFilePath(FileUtil.getFileName(filePath));
                                    if(!FileUtil.isFileExist(destFilePath)){
                                        FileUtil.copyFile(filePath, destFilePath);
                                    }
                                    PreviewFileUsingSDKActivity.Param param = new PreviewFileUsingSDKActivity.Param();
                                    param.filePath = destFilePath;
                                    param.originalPath = destFilePath;
                                    param.openWaterMask = mOpenWaterMask;
                                    param.fromType = 9;
                                    FileDownloadEngine.previewKnownFile(ComposeMailActivity.this, true, param);
                                } catch (Throwable e) {
                                    Log.w(TAG, "preview local attach err:", e);
                                    ToastUtil.showToast(R.string.file_preview_failed, Toast.LENGTH_LONG);
                                }
                            }
                        }
                    });
                }
                DialogUtil.showCommonListDialog(ComposeMailActivity.this,
                        attachInfo.getName(),
                        dataList);
            }
        });

        // Shows the initial attachment count, which is 0 until fillUIWithMail adds attachments and
        // refreshes it through the other paths.
        updateAttachButton();
    }

    private void initContent() {
        contentET = (QMEditText)findViewById(R.id.item_content_edit);
        contentET.setOnFocusChangeListener(mOnFocusChangeListener);
    }

    private void initTopBar() {
        mTopBarView = (TopBarView)findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View view, int buttonType) {
                // Left button 1 runs the same close logic as the back key. Right button 3 collects
                // the current UI with isSend false so checkMailInfo validates the latest addresses
                // and subject before sending starts.
                if (buttonType == TopBarView.ButtonID.LEFT_BUTTON1) {
                    handleClose();
                }else if (buttonType == TopBarView.ButtonID.RIGHT_BUTTON3) {
                    collectMailInfo(false);
                    if (checkMailInfo()) {
                        sendMail();
                    }
                }
            }
        });

        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);

        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, WwUtil.getString(R.string.mail_compose_title));
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, WwUtil.getString(R.string.mail_send_mail));
    }

    private void initMailHeader() {
        mToItem = (AddressTokenInputView)findViewById(R.id.item_to);
        mCcItem = (AddressTokenInputView)findViewById(R.id.item_cc);
        mBccItem = (AddressTokenInputView)findViewById(R.id.item_bcc);
        mSenderItem = (EditText) findViewById(R.id.item_sender);
        mContactAllInOneItem = (TextView)findViewById(R.id.item_all_in_one);
        mSubjectItem = (EditText)findViewById(R.id.item_subject);
        mExpandView = findViewById(R.id.item_expand_container);

        // The summary line and the sender field share mOnClickListener, and the subject shares
        // mOnFocusChangeListener with the editor.
        mContactAllInOneItem.setOnClickListener(mOnClickListener);
        mSenderItem.setOnClickListener(mOnClickListener);
        mSubjectItem.setOnFocusChangeListener(mOnFocusChangeListener);
    }

    /**
     * The auto-save timer is cancelled here so no save task posts to the handler after the screen
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAutoSaveDraft();
        releaseWebView();
    }

    private void fillUIWithMail(final Mail mailItem) {
        mComposeMail = mailItem;
        // A null mail means a fresh compose, so the service's compose mail (its temporary draft)
        // is used instead.
        if (mComposeMail == null)
            mComposeMail = getMailService().GetComposeMail();	//临时草稿箱

        // A snapshot taken before any UI edits. A serialisation failure is ignored and leaves the
        // previous snapshot, if any.
        try {
            mOriginalMailInfo = WwMail.Mail.parseFrom(MessageNano.toByteArray(mComposeMail.getInfo()));
        } catch (Exception e) {

        }

        // For each address, the name falls back to the email, and entries with both name and email
        // empty are skipped. The Cc and Bcc loops below repeat the same rule.
        if (mComposeMail.getInfo().toList != null) {
            for (WwMail.MailAddress address : mComposeMail.getInfo().toList) {
                String name = StringUtil.getStringFromUTF8ByteString(address.name);
                String email = StringUtil.getStringFromUTF8ByteString(address.address);
                if (StringUtil.isEmpty(name))
                    name = email;
                if (!StringUtil.isEmpty(name) || !StringUtil.isEmpty(email))
                    mToItem.addToken(new Contact(name, email));
            }
        }

        if (mComposeMail.getInfo().ccList != null) {
            for (WwMail.MailAddress address : mComposeMail.getInfo().ccList) {
                String name = StringUtil.getStringFromUTF8ByteString(address.name);
                String email = StringUtil.getStringFromUTF8ByteString(address.address);
                if (StringUtil.isEmpty(name))
                    name = email;
                if (!StringUtil.isEmpty(name) || !StringUtil.isEmpty(email))
                    mCcItem.addToken(new Contact(name, email));
            }
        }

        if (mComposeMail.getInfo().bccList != null) {
            for (WwMail.MailAddress address : mComposeMail.getInfo().bccList) {
                String name = StringUtil.getStringFromUTF8ByteString(address.name);
                String email = StringUtil.getStringFromUTF8ByteString(address.address);
                if (StringUtil.isEmpty(name))
                    name = email;
                if (!StringUtil.isEmpty(name) || !StringUtil.isEmpty(email))
                    mBccItem.addToken(new Contact(name, email));
            }
        }

        mSubjectItem.setText(StringUtil.getStringFromUTF8ByteString(mComposeMail.getInfo().subject));

        // Inline image references in the stored HTML are converted for editing, and mUrlToId is
        // filled with the url-to-id pairs for later collects.
        String content = MailUtil.checkInlineElements(StringUtil.getStringFromUTF8ByteString(mComposeMail.getInfo().content),
                mComposeMail.getInfo().attachList, mUrlToId);

        //进入写邮件的时候，需要将信件去转换
        if (mComposeType == ComposeType.REPLY || mComposeType == ComposeType.FORWARD) {
            //寻找原始邮件分隔标记
            int index = content.indexOf("<br/><br/><div style=\"font-size:70%%;padding:2px 0;\">---------------\u539f\u59cb\u90ae\u4ef6---------------</div><div style=\"font-size:70%%;background:#f0f0f0;color:#212121;padding:8px;border-radius:4px\">");

            initWebView();
            // The text before the quoted-mail separator goes to the editor and the rest, from the
            // separator on, goes to the WebView. For example, "Hi<br/><br/><div..." gives the
            // editor "Hi". A separator at index 0, or none at all, puts the whole body in the
            // WebView and leaves the editor empty.
            if (index > 0) {
                //后面部分需要生成到靠下的WebView
                setOriginContent(content.substring(index));
                //保留前面部分，生成到内容的编辑框
                content = content.substring(0, index);
            } else {
                setOriginContent(content);
                content = "";
            }
        }

        // The editor starts with at least two lines and drops to one when it takes focus below.
        // For NEW the loaded body is ignored and the editor starts empty.
        contentET.setMinLines(2);

        //除了新建邮件，都需要带入原始内容
        setContentText(mComposeType == ComposeType.NEW ? "" : content, true);
        //如果点击边距，将游标定位到末尾
        LinearLayout composeContentContainter = (LinearLayout)findViewById(R.id.compose_content_container);
        // Tapping the container's margin puts the caret at the end of the editor text and shows
        // the keyboard.
        composeContentContainter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentET.setSelection(contentET.getText().length());
                WwUtil.showSoftInput(contentET);
            }
        });
        //如果附件非空，说明有附件
        WwMail.MailAttachment[] mailAttachments = mComposeMail.getInfo().attachList;
        if (mailAttachments != null && mailAttachments.length > 0) {
            // Inline images (type 1) stay in the body. Every other attachment is converted and
            // shown in the panel.
            for (WwMail.MailAttachment attach : mailAttachments) {
                if (attach.type != 1)
                    mAttachmentPanel.addAttachment(convertToAttachInfo(attach));

            }
        }

        //更新发送按钮的情况
        updateSendMailButton();

        //已有收件人时，主题为空则定位到主题，否则定位到正文
        if (mComposeMail.getInfo().toList != null && mComposeMail.getInfo().toList.length > 0) {
            // With recipients already present, focus goes to an empty subject, or else to the
            // body. Without recipients, focus goes to the To row.
            if (TextUtils.isEmpty(mSubjectItem.getText())) {
                mSubjectItem.requestFocus();
                WwUtil.showSoftInput(mSubjectItem);
            } else {
                contentET.setMinLines(1);
                contentET.requestFocus();
                WwUtil.showSoftInput(contentET);
            }

            //滚动到顶部
            mScrollView.scrollTo(0, 0);
        } else {
            //没有收件人的时候，自动跳到To位置
            mToItem.getEditText().requestFocus();
            WwUtil.showSoftInput(mToItem.getEditText());
        }

        //将光标放置到开头
        setContentCursor(0);

        // Before this point the caret was queued to position 0 through mHandler. Auto-save starts
        // here, and the token callbacks are attached only after the loaded addresses were added,
        // so those addTokens run with no callback set.
        startAutoSaveDraft();
        mToItem.setCallback(mTokenInputViewCallback);
        mCcItem.setCallback(mTokenInputViewCallback);
        mBccItem.setCallback(mTokenInputViewCallback);

        // Added after the subject was set, so loading the subject does not count as an edit.
        mSubjectItem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //说明标题已经修改了
                contentEdited = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Maps a stored attachment record to a panel entry. An existing local file outside the compose
     * directory is moved into it by copying, and the record's name and url are updated and written
     * back through setInfo. The thumbnail, file type and size are then derived from the local file
     * when there is one.
     */
    private AttachInfo convertToAttachInfo(WwMail.MailAttachment attach) {
        AttachInfo attachInfo = new AttachInfo();
        attachInfo.setId(StringUtil.getStringFromUTF8ByteString(attach.attachId));
        attachInfo.setName(StringUtil.getStringFromUTF8ByteString(attach.name));
        attachInfo.oName = attachInfo.getName();
        attachInfo.setSizeStr(StringUtil.getStringFromUTF8ByteString(attach.size));
        attachInfo.setType(attach.type);
        attachInfo.setExpire(attach.expire);
        attachInfo.setDownloadUrl(StringUtil.getStringFromUTF8ByteString(attach.url));
        attachInfo.setIconUrl(StringUtil.getStringFromUTF8ByteString(attach.iconUrl));

        //这里数据做一次规范化，本地附件统一放到写信目录下
        if (attach.url != null && attach.url.length > 0) {
            attachInfo.setFilePath(StringUtil.getStringFromUTF8ByteString(attach.url));
            // Only a file that exists and lies outside the compose directory is copied. Missing
            // files keep their stored path.
            boolean isFileExist = FileUtil.isFileExist(attachInfo.getFilePath());

            //判断路径是否正常，不正常的需要修正
            if (isFileExist && !attachInfo.getFilePath().contains(composeMailPath())) {
                String newPath = checkAttachmentPath(attachInfo.getFilePath());
                attachInfo.setFilePath(newPath);
                attachInfo.setName(FileUtil.getFileName(newPath));

                attach.name = attachInfo.getName().getBytes();
                attach.url = attachInfo.getFilePath().getBytes();

                mComposeMail.setInfo(mComposeMail.getInfo());   //存一下最新信息
            }
        }
        if (!StringUtil.isEmpty(attachInfo.getFilePath())) {
            // Uses the ".thumbnail" file when it exists, and otherwise the attachment file itself.
            String thumbnailPath = attachInfo.getFilePath() + THUMBNAIL_SUFFIX;
            if (!FileUtil.isFileExist(thumbnailPath))
                thumbnailPath = attachInfo.getFilePath();
            attachInfo.setThumbnailPath(thumbnailPath);
        }

        // The type is set only when the file exists locally and is detected as video or image.
        // Otherwise it stays at AttachInfo's default.
        if (FileUtil.isFileExist(attachInfo.getFilePath())) {
            if (FileUtil.isVideo(attachInfo.getFilePath())) {
                attachInfo.setFileType(AttachInfo.FileType.VIDEO);
            } else if (FileUtil.isImage(attachInfo.getFilePath())) {
                attachInfo.setFileType(AttachInfo.FileType.IMAGE);
            }
        }
        // A stored size of 0 or less is replaced by the size of the local file.
        long fileSize = attach.attachSize;
        if (fileSize <= 0)
            fileSize = FileUtil.getFileSize(attachInfo.getFilePath());
        attachInfo.setSize(fileSize);

        attachInfo.setMailId(StringUtil.getStringFromUTF8ByteString(attach.mailId));

        return attachInfo;
    }

    private void fetchComposeData() {
        getMailService().GetComposeData(new IGetComposeMailDataCallback() {
            @Override
            public void onResult(int errcode, WwMail.ComposeData composeData) {
                // On success the default sender is the logged-in user's email with the server's
                // default nickname. On failure the sender stays empty. The Send button is
                // refreshed in both cases.
                if (errcode == 0 && composeData != null) {
                    //仅使用默认Profile发送邮件

                    mDefaultSender.name = StringUtil.getStringFromUTF8ByteString(composeData.defaultNick);
                    mDefaultSender.email = AccountHelper.getLoginUserInfo(null).mEmail;
                    mSenderItem.setText(mDefaultSender.email);
                    mContactAllInOneItem.setText(mDefaultSender.email);

                    mSenders.clear();
                    if (composeData.aliasList != null)
                    {
                        for (WwMail.Alias alias : composeData.aliasList) {
                            String aliasStr = StringUtil.getStringFromUTF8ByteString(alias.alias);
                            // The alias equal to the default email takes the default nickname, so
                            // the picker shows the same name as the sender field.
                            if (aliasStr.equals(mDefaultSender.email))
                                alias.nick = mDefaultSender.name.getBytes();
                            // This only happens when the login email is empty: the first alias
                            // with a non-empty address becomes the default sender, and later
                            // aliases no longer match this test.
                            if (TextUtils.isEmpty(mDefaultSender.email)) {
                                mDefaultSender.name = StringUtil.getStringFromUTF8ByteString(alias.nick);
                                mDefaultSender.email = StringUtil.getStringFromUTF8ByteString(alias.alias);

                                mSenderItem.setText(mDefaultSender.email);
                                mContactAllInOneItem.setText(mDefaultSender.email);
                            }

                            // Every alias, including the default one, is offered in the picker.
                            mSenders.add(new Contact(StringUtil.getStringFromUTF8ByteString(alias.nick),
                                    StringUtil.getStringFromUTF8ByteString(alias.alias)));
                        }
                    }
                } else {
                    Log.e(TAG, "fetchComposeData failed. errorcode = " + errcode);
                }

                //更新发送按钮的情况
                updateSendMailButton();
            }
        });
    }

    private void updateAttachButton() {
        // The toolbar's attach button shows the current attachment count and is highlighted while
        // the panel is open.
        mToolbarItem.setAttachNum(mAttachmentPanel.getAttachmentCount());
        mToolbarItem.changeAttachButtonBackground(isAttachmentPanelShow());
        mRootView.requestLayout();
    }
    private int getScreenHeight(){
        WindowManager wm = (WindowManager) WwUtil.APPLICATION_CONTEXT
                .getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point(0, 0);
        wm.getDefaultDisplay().getSize(outSize);
        return outSize.y;
    }

    /**
     * The panel takes the last keyboard height, so it sits where the keyboard was. With
     * keyboardHeight still 0 it is visible but has no height.
     */
    private void showAttachmentPanel(){
        ViewGroup.LayoutParams lp = mAttachmentPanel.getLayoutParams();
        lp.height = keyboardHeight;
        mAttachmentPanel.setLayoutParams(lp);
        mAttachmentPanel.setVisibility(View.VISIBLE);
    }

    private void hideAttachmentPanel(){
        mAttachmentPanel.setVisibility(View.GONE);
    }

    /**
     * A visible panel with zero height counts as closed, which happens before the keyboard has
     * been measured once.
     */
    private boolean isAttachmentPanelShow() {
        return (mAttachmentPanel.getVisibility() == View.VISIBLE && mAttachmentPanel.getLayoutParams().height > 0);
    }

    /**
     * The flag tells the layout listener that this hide is a swap to the attachment panel. Showing
     * the keyboard hides the panel at once.
     */
    private void toggleKeyboard(){
        Log.i(TAG, "togglekeyboard");
        isClickToggleKeyboard = true;
        if(isShowKeyboard){
            WwUtil.hideSoftInput(ComposeMailActivity.this);
        } else {
            WwUtil.showSoftInput(contentET);
            hideAttachmentPanel();
        }
    }

    //抄送和密送都没有了，再隐藏抄送和密送
    private boolean shouldCollapse() {
        // The Cc/Bcc block may collapse only while both rows hold no tokens.
        return !mCcItem.hasToken() && !mBccItem.hasToken();
    }

    /**
     * Switches between the full Cc, Bcc and sender block and the one-line summary, so exactly one
     * of the two is visible.
     */
    private void expand(boolean expand) {
        mExpandView.setVisibility(expand ? View.VISIBLE : View.GONE);
        mContactAllInOneItem.setVisibility(expand ? View.GONE : View.VISIBLE);
    }

    /**
     * Expanding also focuses the Cc row so typing can start right away.
     */
    private void expand() {
        expand(true);

        mCcItem.setFocus();
    }

    private void collapse() {
        expand(false);
    }

    /**
     * Send needs at least one To token and a sender that passes MailUtil.validEmailAddress. Cc or
     * Bcc tokens alone do not enable it.
     */
    private void updateSendMailButton() {
        boolean canSend = mToItem.hasToken() && MailUtil.validEmailAddress(mDefaultSender.email);
        mTopBarView.getButton(TopBarView.ButtonID.RIGHT_BUTTON3).setEnabled(canSend);
    }

    /**
     * 获取到的是界面编辑的内容
     * @return
     */
    private String getContentText() {
        // The editor's HTML followed by the quoted original. After onEditContent the original is
        // "", so it is not added twice.
        String body = contentET.getHtmlContent();
        if (mOriginContent != null)
            body = body + mOriginContent;
        return body;
    }

    /*
     * 把界面上的收件人、抄送、密送、发件人、主题、正文和附件收集到 mComposeMail 中
     */
    private void collectMailInfo(boolean isSend) {
        // Rebuilds the mail info from the UI. With isSend true, inline images in the stored
        // content are rewritten to local-file references and big attachments are appended to the
        // body as HTML. With isSend false, the content is stored unchanged but inline records are
        // still rebuilt. Any exception is logged and swallowed, leaving the fields set so far.
        try {
            WwMail.Mail mailInfo = mComposeMail.getInfo();
            // Each address list is reset before filling, so removed tokens also disappear from the
            // mail. Cc and Bcc below follow the same pattern.
            mailInfo.toList = WwMail.MailAddress.emptyArray();

            if (mToItem.getTokenCount() > 0) {
                Contact mailAddressEntity[] = new Contact[mToItem.getTokenCount()];
                mailAddressEntity = mToItem.getTokens(mailAddressEntity);

                ArrayList<WwMail.MailAddress> mailAddressList = new ArrayList();
                for (Contact addressEntity : mailAddressEntity) {
                    WwMail.MailAddress mailAddress = new WwMail.MailAddress();
                    mailAddress.address = addressEntity.email.getBytes();
                    mailAddress.name = addressEntity.name.getBytes();

                    mailAddressList.add(mailAddress);
                }

                if (mailAddressList.size() > 0) {
                    mailInfo.toList = new WwMail.MailAddress[mailAddressList.size()];
                    mailInfo.toList = mailAddressList.toArray(mailInfo.toList);
                }
            }

            mailInfo.ccList = WwMail.MailAddress.emptyArray();

            if (mCcItem.getTokenCount() > 0) {
                Contact mailAddressEntity[] = new Contact[mCcItem.getTokenCount()];
                mailAddressEntity = mCcItem.getTokens(mailAddressEntity);

                ArrayList<WwMail.MailAddress> mailAddressList = new ArrayList();
                for (Contact addressEntity : mailAddressEntity) {
                    WwMail.MailAddress mailAddress = new WwMail.MailAddress();
                    mailAddress.address = addressEntity.email.getBytes();
                    mailAddress.name = addressEntity.name.getBytes();

                    mailAddressList.add(mailAddress);
                }

                if (mailAddressList.size() > 0) {
                    mailInfo.ccList = new WwMail.MailAddress[mailAddressList.size()];
                    mailInfo.ccList = mailAddressList.toArray(mailInfo.ccList);
                }
            }

            mailInfo.bccList = WwMail.MailAddress.emptyArray();

            if (mBccItem.getTokenCount() > 0) {
                Contact mailAddressEntity[] = new Contact[mBccItem.getTokenCount()];
                mailAddressEntity = mBccItem.getTokens(mailAddressEntity);

                ArrayList<WwMail.MailAddress> mailAddressList = new ArrayList();
                for (Contact addressEntity : mailAddressEntity) {
                    WwMail.MailAddress mailAddress = new WwMail.MailAddress();
                    mailAddress.address = addressEntity.email.getBytes();
                    mailAddress.name = addressEntity.name.getBytes();

                    mailAddressList.add(mailAddress);
                }

                if (mailAddressList.size() > 0) {
                    mailInfo.bccList = new WwMail.MailAddress[mailAddressList.size()];
                    mailInfo.bccList = mailAddressList.toArray(mailInfo.bccList);
                }
            }

            mailInfo.subject = mSubjectItem.getText().toString().getBytes();

            WwMail.MailAddress sender = new WwMail.MailAddress();
            sender.address = mDefaultSender.email.getBytes();
            sender.name = mDefaultSender.name.getBytes();

            mailInfo.from = sender;
            ArrayList<WwMail.MailAttachment> realAttachments = new ArrayList<>();
            String content = getContentText();
            if (isSend) {
                // Without send, only the editor's own HTML is scanned, so the quoted original's
                // images add no inline records. The result is discarded and only realAttachments
                // is kept.
                content = checkInlineElements(content, realAttachments);
            } else {
                //为了更新mail里面的数据，还是要算一下
                checkInlineElements(contentET.getHtmlContent(), realAttachments);
            }
            mailInfo.content = content.getBytes();
            // The abstract is the plain text of the editor only, without the quoted original.
            mailInfo.abstract_ = contentET.getText().toString().getBytes();

            //处理所有的非大文件附件
            if (mAttachmentPanel.getAttachments() != null) {
                // Normal attachments (type 0) already in the mail are matched by type, id and name
                // and reused as is. Only unmatched ones get new records below.
                for (AttachInfo attach : mAttachmentPanel.getAttachments()) {
                    if (attach.getType() != 0)  //大文件后面处理
                        continue;

                    boolean findFlag = false;
                    if (mailInfo.attachList != null) {
                        //真正需要追加的是文章中没有的新附件
                        for (WwMail.MailAttachment temp : mailInfo.attachList) {
                            if (temp.type == 0 && StringUtil.getStringFromUTF8ByteString(temp.attachId).equals(attach.getId())
                                    && StringUtil.getStringFromUTF8ByteString(temp.name).equals(attach.getName())) {
                                findFlag = true;
                                realAttachments.add(temp);
                                break;
                            }
                        }
                    }

                    if (!findFlag) { //没有找到匹配的，新插入的附件, 本地附件
                        boolean shouldAddAttach;

                        // Local and reference attachments are always added. A forwarded file, or a
                        // favorite on an account that fails both account-type checks, is added
                        // only once downloaded, meaning state 257 and a set path. For example, an
                        // undownloaded favorite on such an account is left out here, and
                        // goSendMail downloads it before the final collect.
                        if ((attach.getFileType() != AttachInfo.FileType.WWFTN)
                                && (AccountHelper.isCorpMail() || AccountHelper.isQQMail() || attach.getFileType() != AttachInfo.FileType.FAVORITE)) {
                            shouldAddAttach = true;
                        } else {
                            //文件转发和需要下载的收藏文件只能发送已经下载完毕且有路径的文件
                            int state = FileDownloadEngine.getInstance().getFileState(attach.getId(), attach.oName, attach.getSize(), null);
                            shouldAddAttach = state == 257 && !TextUtils.isEmpty(attach.getFilePath());
                        }

                        if(shouldAddAttach){
                            WwMail.MailAttachment temp = new WwMail.MailAttachment();
                            temp.type = 0;
                            temp.name = attach.getName().getBytes();
                            temp.attachSize = attach.getSize();
                            temp.attachId = attach.getId().getBytes();
                            temp.size = attach.getSizeStr().getBytes();

                            // Forwarded files, attachments without an id, and all attachments on
                            // accounts failing both checks are sent from their local path. The
                            // rest go by mail id with local = false.
                            if ((attach.getFileType() == AttachInfo.FileType.WWFTN) || (StringUtil.isEmpty(attach.getId()) || !(AccountHelper.isCorpMail() || AccountHelper.isQQMail()))) {
                                if (attach.getFilePath() != null) {
                                    temp.url = attach.getFilePath().getBytes();
                                }
                            } else {
                                temp.mailId = attach.getMailId().getBytes();
                                temp.local = false;
                            }

                            realAttachments.add(temp);
                        }

                    }
                }
            }

            //大文件
            if (isSend) {
                //获取邮件信息，正文
                StringBuilder sendContent = new StringBuilder();
                // The body starts from the content stored a few lines above, and each big
                // attachment (type 2) is appended as an HTML block. They are not added to
                // attachList when sending.
                sendContent.append(StringUtil.getStringFromUTF8Chars(mComposeMail.getInfo().content));

                //大文件转成邮件
                SimpleDateFormat formatter = new SimpleDateFormat(WwUtil.getString(R.string.time_pattern_1));
                if (mAttachmentPanel.getAttachments() != null) {
                    for (AttachInfo bigAttach : mAttachmentPanel.getAttachments()) {
                        if (bigAttach.getType() != 2)
                            continue;

                        {
                            String size = bigAttach.getSizeStr();
                            String download = bigAttach.getDownloadUrl();
                            String name = bigAttach.getName();
                            // The expiry is stored in seconds and multiplied by 1000 for Date,
                            // which takes milliseconds, for example 60 becomes 60000 ms. The raw
                            // seconds also fill $expireTime$.
                            String expire = formatter.format(new Date(bigAttach.getExpire() * 1000L));
                            String expireTime = String.format("%d", bigAttach.getExpire());
                            String icon = bigAttachIconUrlWithAttachName(bigAttach.getName());

                            try {
                                // Each block fills the item template's $size$, $download$, $name$,
                                // $expire$, $expireTime$ and $icon$, then places it in the
                                // wrapper's $content$. A template read failure skips only that
                                // attachment.
                                String bigAttachItemTemplate = FileUtil.readAssetFileToString(this, "template/bigattachItem_template.html", "UTF-8");
                                String itemContent = bigAttachItemTemplate.replace("$size$", size).replace("$download$", download).replace("$name$", name).replace("$expire$", expire).replace("$expireTime$", expireTime).replace("$icon$", icon);


                                String bigAttachItemWrapperTemplate = FileUtil.readAssetFileToString(this, "template/bigattachItemWrapper_template.html", "UTF-8");
                                String bigAttachItemWrapper = bigAttachItemWrapperTemplate.replace("$content$", itemContent);

                                sendContent.append(bigAttachItemWrapper);
                            } catch (IOException e) {
                                e.printStackTrace();
                                Log.e(TAG, e.toString());
                            }
                        }
                    }
                }

                WwMail.Mail mail = mComposeMail.getInfo();
                mail.content = sendContent.toString().getBytes();
                mComposeMail.setInfo(mail);
            } else {
                //大附件需要每次都更新
                if (mAttachmentPanel.getAttachments() != null) {
                    // Drafts keep big attachments as type-2 records. Matching ones (same id and
                    // name) are reused, and new ones refer to the local path when they have no id,
                    // or to the mail id otherwise.
                    for (AttachInfo maxAttach : mAttachmentPanel.getAttachments()) {
                        if (maxAttach.getType() != 2)
                            continue;

                        //找到匹配的，说明mailInfo中已经带有该大附件数据
                        boolean findFlag = false;
                        if (mailInfo.attachList != null) {
                            for (WwMail.MailAttachment temp : mailInfo.attachList) {
                                if (temp.type == 2 && StringUtil.getStringFromUTF8ByteString(temp.attachId).equals(maxAttach.getId())
                                        && StringUtil.getStringFromUTF8ByteString(temp.name).equals(maxAttach.getName())) {
                                    findFlag = true;
                                    realAttachments.add(temp);
                                    break;
                                }
                            }
                        }

                        if (!findFlag) {
                            //新插入的附件
                            WwMail.MailAttachment temp = new WwMail.MailAttachment();
                            temp.type = 2;
                            temp.name = maxAttach.getName().getBytes();
                            temp.attachSize = maxAttach.getSize();
                            temp.attachId = maxAttach.getId().getBytes();
                            temp.size = maxAttach.getSizeStr().getBytes();
                            if (StringUtil.isEmpty(maxAttach.getId()))
                                temp.url = maxAttach.getFilePath().getBytes();
                            else {
                                temp.mailId = maxAttach.getMailId().getBytes();
                                temp.local = false;
                            }
                            realAttachments.add(temp);
                        }

                    }
                }
            }

            // The attachment list is replaced as a whole, so any old record that was not matched
            // or rebuilt in this call is dropped.
            mailInfo.attachList = new WwMail.MailAttachment[realAttachments.size()];
            mailInfo.attachList = realAttachments.toArray(mailInfo.attachList);

            mComposeMail.setInfo(mailInfo);
        } catch (Throwable e) {
            Log.w(TAG, "collectMailInfo ", e);
        }
    }

    private String bigAttachIconUrlWithAttachName(String attachName) {
        final String IconUrlPrefix = "http://res.mail.qq.com/zh_CN/htmledition/images/fj/fu_";
        final String IconUrlDefaultSubfix = "qita.gif";
        final String IconUrlSubfixArray[] = {
                "bmp",
                "doc",
                "eml",
                "exl",
                "gif",
                "html",
                "jpg",
                "mov",
                "pdf",
                "ppt",
                "psd",
                "rar",
                "swf",
                "tu",
                "txt"
        };

        String subfix = IconUrlDefaultSubfix;
        do {
            // The suffix is everything after the first dot and must equal a listed entry exactly,
            // including case. "report.pdf" gives "pdf.gif", while "a.b.pdf" (suffix "b.pdf") and
            // "x.PDF" fall back to the default.
            int i = attachName.indexOf('.');
            if (i == -1)
                break;
            //尝试匹配获取文件名字中的后缀
            String suffix = attachName.substring(i + 1);
            for (String string : IconUrlSubfixArray) {
                if (string.equals(suffix)) {
                    subfix = String.format("%s.gif", suffix);
                    break;
                }
            }
        } while (false);
        return IconUrlPrefix + subfix;
    }

    private boolean checkMailInfo() {
        //首先校验邮箱格式
        ArrayList<String> errAddress = new ArrayList();
        // Reads the info last written by collectMailInfo, so callers must collect first, as the
        // Send button does.
        WwMail.Mail mailinfo = mComposeMail.getInfo();
        ArrayList<WwMail.MailAddress> addressArray = new ArrayList();
        if (mailinfo.toList != null)
        {
            for (WwMail.MailAddress address : mailinfo.toList)
                addressArray.add(address);
        }
        if (mailinfo.ccList != null)
        {
            for (WwMail.MailAddress address : mailinfo.ccList)
                addressArray.add(address);
        }
        if (mailinfo.bccList != null)
        {
            for (WwMail.MailAddress address : mailinfo.bccList)
                addressArray.add(address);
        }
        for (WwMail.MailAddress address : addressArray) {
            String email = StringUtil.getStringFromUTF8ByteString(address.address);
            if (!MailUtil.validEmailAddress(email)) {
                errAddress.add(email);
            }
        }
        // All invalid addresses are listed in one dialog, separated by commas, and sending stops.
        if (errAddress.size() > 0) {
            StringBuilder builder = new StringBuilder(WwUtil.getString(R.string.mail_wrong_email));
            for (int i = 0; i < errAddress.size(); ++i) {
                builder.append(errAddress.get(i));
                if (i != errAddress.size() - 1)
                    builder.append(",");
            }

            DialogUtil.showCommonDialog(
                    this,
                    WwUtil.getString(R.string.mail_wrong_title),
                    builder.toString(),
                    WwUtil.getString(R.string.common_ok),
                    null,
                    null);
            return false;
        }

        //检查邮件标题和附件
        do {
            // An empty subject asks for confirmation. Sending continues only through the dialog,
            // so this method returns false either way.
            if (StringUtil.isEmpty(StringUtil.getStringFromGBKByteString(mailinfo.subject))) {
                DialogUtil.showCommonDialog(
                        this,
                        WwUtil.getString(R.string.common_tips),
                        WwUtil.getString(R.string.mail_has_no_subject),
                        WwUtil.getString(R.string.common_cancel),
                        WwUtil.getString(R.string.mail_continue_send),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    // Here the positive button is labelled Cancel and does
                                    // nothing. The negative button, labelled Continue, restarts
                                    // sending at sendMail, skipping these checks.
                                    case DialogInterface.BUTTON_POSITIVE:
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        sendMail();
                                        break;

                                }
                            }
                        });
                break;
            } else if (mAttachmentPanel.getAttachmentCount() <= 0
                    && (StringUtil.getStringFromUTF8ByteString(mailinfo.subject).indexOf(WwUtil.getString(R.string.mail_attachment_keyword)) != -1
                    || StringUtil.getStringFromUTF8ByteString(mailinfo.content).indexOf(WwUtil.getString(R.string.mail_attachment_keyword)) != -1))
            {
                // Shown only when there are no attachments and the attachment keyword appears in
                // the subject or the content. It uses the same Cancel/Continue layout as the
                // subject dialog.
                DialogUtil.showCommonDialog(
                        this,
                        WwUtil.getString(R.string.common_tips),
                        WwUtil.getString(R.string.mail_forget_add_attachment),
                        WwUtil.getString(R.string.common_cancel),
                        WwUtil.getString(R.string.mail_continue_send),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        sendMail();
                                        break;

                                }
                            }
                        });
                break;
            }

            return true;
        } while (false);

        return false;
    }

    private boolean isModify() {
        WwMail.Mail currentMail = mComposeMail.getInfo();
        if (!mailAddressEquals(currentMail.toList, mOriginalMailInfo.toList)) {
            return true;
        }
        if (!mailAddressEquals(currentMail.ccList, mOriginalMailInfo.ccList)) {
            return true;
        }
        if (!mailAddressEquals(currentMail.bccList, mOriginalMailInfo.bccList)) {
            return true;
        }
        if (!StringUtil.getStringFromUTF8ByteString(currentMail.subject).equals(StringUtil.getStringFromUTF8ByteString(mOriginalMailInfo.subject))) {
            return true;
        }
        return contentEdited;
    }

    private boolean mailAddressEquals(WwMail.MailAddress[] a, WwMail.MailAddress[] b) {
        if (a == b) {
            return true;
        }
        //其中一个不为空，同时另一个为空
        if((a!=null && b==null) ||(a==null && b!=null)) return false;
        //数组长度不同
        if (a.length != b.length)
            return false;
        for (WwMail.MailAddress one : a) {
            for (WwMail.MailAddress another :b) {
                if(Arrays.equals(one.name, another.name)
                        && Arrays.equals(one.address, another.address)){

                }else
                    return false;
            }
        }
        return true;
    }

    private boolean mailAttachmentEquals(WwMail.MailAttachment[] a, WwMail.MailAttachment[] b) {
        if(a==b) return true;

        if((a!=null && b==null)||(a==null && b!=null)) return false;

        if (a.length != b.length)
            return false;

        for (WwMail.MailAttachment one : a) {
            for (WwMail.MailAttachment another : b) {
                if(Arrays.equals(MessageNano.toByteArray(one), MessageNano.toByteArray(another))){

                } else
                    return false;
            }
        }
        return true;
    }

    private void goSendMail() {
        WwUtil.hideSoftInput(this);
        // A one-element array lets the callbacks share a one-shot handler. Whichever comes first,
        // download completion or the 30 s timeout, uses it and clears it, and any later call is
        // ignored.
        final CommonCallbacks.ICallback[] subcheckfd = {null};
        subcheckfd[0] = new CommonCallbacks.ICallback() {
            @Override
            public void commonCallback(int errCode, int arg1, int arg2, String msg, Object obj) {
                // -1 (nothing to download) and 1 (all downloaded) send at once. 0 (a failure or
                // the timeout) asks whether to send anyway, and the positive button sends.
                if (errCode != 0)
                    sendMailInner();
                else
                    DialogUtil.showCommonDialog(
                            ComposeMailActivity.this,
                            WwUtil.getString(R.string.mail_fav_att_send_failed_title),
                            WwUtil.getString(R.string.mail_fav_att_send_failed_tip),
                            WwUtil.getString(R.string.mail_fav_att_send_failed_action),
                            WwUtil.getString(R.string.common_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            sendMailInner();
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            }
                    );
            }
        };
        checkAndDownloadFavaAttaches(new CommonCallbacks.ICallback() {
            @Override
            public void commonCallback(int errCode, int arg1, int arg2, String msg, Object obj) {
                WwLog.d(TAG, "sendMail checkfd", errCode);
                // Also closes the progress dialog that checkAndDownloadFavaAttaches opened, but
                // only on the first, accepted callback.
                if (subcheckfd[0] != null) {
                    DialogUtil.dissmissProgress(ComposeMailActivity.this);
                    subcheckfd[0].commonCallback(errCode, arg1, arg2, msg, obj);
                }
                subcheckfd[0] = null;
            }
        });
    }

    private void sendMail() {
        // The sender's nickname is stored first. A non-zero error shows the failure toast and
        // stops here, and only success goes on to downloads and sending.
        getMailService().SetAccountNickname(
                mDefaultSender.name,
                mDefaultSender.email, new ISetAccountNicknameCallback() {
                    @Override
                    public void onResult(int error) {
                        Log.w(TAG, "SetAccountNickname err:", error);
                        if (error != 0) {
                            ToastUtil.showImageToast(WwUtil.getString(R.string.mail_send_fail), com.tencent.R.drawable.icon_fail);
                        } else {
                            goSendMail();
                        }
                    }
                }
        );
    }

    private void sendMailInner() {
        // The final collect, with inline images rewritten and big attachments turned into body
        // HTML, runs after downloads, so downloaded files already have paths.
        collectMailInfo(true);
        if (isComposeMailValid()) {
            String sContent = StringUtil.getStringFromUTF8Chars(mComposeMail.getInfo().content);
            // Every "content_no_margin" marker in the HTML is replaced by "content_margin" before
            // the info is saved.
            sContent = sContent.replace("content_no_margin", "content_margin");
            mComposeMail.getInfo().content = sContent.getBytes();
            mComposeMail.saveInfo();
        }
        // When the compression dialog is shown, sending moves to its click handler, and only
        // otherwise does this method send directly.
        if (isComposeMailValid() && !tryShowCompressImageAttachAlert()) {
            mComposeMail.RemoveObserver(mMailObserver);
            mComposeMail.AddObserver(mMailObserver);

            getMailService().SendMail(mComposeMail);

            if (fromConv) {
                StatisticsUtil.addCommonRecordByVid(78502205, "im_to_mail_send", 1);
            }
        }

        // Recorded on every call, including when the dialog takes over or the mail is invalid.
        StatisticsUtil.addCommonRecordByVid(78502205, "SendMail", 1);
    }

    /*
     * 内容图片和语音转换函数
     */

    private void addMediaFileToContent(int start, String contentString) {
        // Scans text just inserted at start for "image:...;" markers and turns each into a span,
        // skipping ranges that already hold an ImageSpan. Offsets are shifted by start to map from
        // the inserted text to the editor.
        SpannableStringBuilder ssb = (SpannableStringBuilder)contentET.getText();
        Pattern pattern = Pattern.compile("image:.*?;");

        Matcher matcher = pattern.matcher(contentString);

        // 开始从字符串中搜索符合表达式的字符串
        boolean bResult = matcher.find();
        while (bResult) {
            String res = matcher.group();
            int st = start + matcher.start();
            int ed = st + res.length();

            ImageSpan[] imageSpans = ssb.getSpans(st, ed, ImageSpan.class);
            if (imageSpans.length == 0) {
                Pattern urlpattern = Pattern.compile("(?<=image:).*?(?=;)");
                Matcher mcher = urlpattern.matcher(res);

                if (mcher.find()) {
                    String url = mcher.group();
                    if (url.startsWith("http")) {
                        contentET.addWebImgWithRequestAccountId(0, url, st, ed, mbIsSetText);
                    } else if (url.startsWith("cid:")) {
                        Log.d("baggiotest", "addProtocolInlineImg : "+url);
                        contentET.addProtocolInlineImg(url, st, ed);
                    } else if (url.startsWith("file:///android_asset")) {
                        contentET.addDefaultImg(url, st, ed);
                    } else if (url.startsWith("file://")) {
                        Log.d("baggiotest", "addLocalImg : "+url);
                        url = url.replace("file://localhost", "");
                        contentET.addLocalImg(url, st, ed, mbIsSetText);
                    }
                    else {
                        contentET.addDefaultImg(url, st, ed);
                    }
                }
            }


            bResult = matcher.find();
        }

        // Audio markers need src= (ending at ";"), plus name= and size= (each ending at ","). A
        // marker missing any of them is skipped. For example,
        // "audio:name=v.amr,size=1200,src=/d/v.amr;" gives name v.amr, size 1200 and src /d/v.amr.
        pattern = Pattern.compile("audio:.*?;");

        matcher = pattern.matcher(contentString);

        bResult = matcher.find();
        while (bResult) {
            String res = matcher.group();

            String src = "";
            Pattern srcpattern = Pattern.compile("(?<=src=).*?(?=;)");
            Matcher mcher = srcpattern.matcher(res);

            if (mcher.find()) {
                src = mcher.group();
            }

            String name = "";
            Pattern namepattern = Pattern.compile("(?<=name=).*?(?=,)");
            mcher = namepattern.matcher(res);

            if (mcher.find()) {
                name = mcher.group();
            }

            Pattern sizepattern = Pattern.compile("(?<=size=).*?(?=,)");
            mcher = sizepattern.matcher(res);

            String size = "";
            if (mcher.find()) {
                size = mcher.group();
            }

            if (src.equals("") || name.equals("") || size.equals("")) {
                bResult = matcher.find();
                continue;
            }

            int st = start + matcher.start();
            int ed = st + res.length();
            // A newline is appended when the marker reaches the end of the text, so there is
            // always text after the audio span.
            if (ed >= ssb.length()) {
                ssb.append('\n');
            }
            contentET.addAudioSpan(name, Long.parseLong(size), src, st, ed, mbIsSetText);

            bResult = matcher.find();
        }

        // Only the first pass after setContentText sees mbIsSetText as true.
        if (mbIsSetText) {
            mbIsSetText = false;
        }
    }

    private void editBeforeMediaFile(CharSequence charSequence, int st, int old_length, int new_length) {
        // Keeps a full-width image on its own line when text is typed or deleted just before it.
        // The image span must start exactly at st + new_length.
        SpannableStringBuilder ssb = (SpannableStringBuilder)contentET.getText();
        ImageSpan[] spans = ssb.getSpans(st, ssb.length(), ImageSpan.class);
        if (spans == null || spans.length <= 0) {
            return;
        }
        ImageSpan lastSpan = null;
        for (int i = 0; i < spans.length; ++i) {
            ImageSpan span = spans[i];
            int ed = ssb.getSpanStart(span);
            if (ed == st + new_length) {
                lastSpan = span;
                break;
            }
        }

        if (lastSpan == null) {
            return;
        }

        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        // Full width is the display width minus 1 minus the editor's horizontal padding on both
        // sides. Narrower images are left alone.
        int width = (int)(wm.getDefaultDisplay().getWidth() - 1 - 2 * getResources().getDimension(R.dimen.compose_content_edit_paddinghor));
        if (lastSpan.getDrawable().getBounds().width() != width) {
            return;
        }

        String delstr = charSequence.subSequence(st, st + new_length).toString();
        // A one-character delete puts a newline back before the image unless the edit is at
        // position 0 or the previous character is already a newline.
        if (old_length == 1 && new_length== 0) {
            String s = "";
            if (st > 0) {
                s = charSequence.subSequence(st - 1, st).toString();
            }

            if (st > 0 && !s.equals("\n")) {
                ssb.insert(st + new_length, "\n");
                contentET.setSelection(st);
            }
            return;
        }

        // Otherwise a newline goes after the new text unless the new text is itself exactly a
        // newline.
        if (!delstr.equals("\n")) {
            ssb.insert(st + new_length, "\n");
            contentET.setSelection(st + new_length);
        }
    }
    private void editAfterMediaFile(CharSequence charSequence, int st, int old_length, int new_length){
        // Adds a line break after text typed directly behind a wide image or an audio span, unless
        // the edit was a one-character delete or the character at st is already a newline.
        SpannableStringBuilder ssb = (SpannableStringBuilder)contentET.getText();

        ImageSpan[] spans = ssb.getSpans(0, st, ImageSpan.class);
        do {
            if (spans == null || spans.length <= 0) {
                break;
            }
            // Only the last image span before st matters, and only when it ends exactly at st.
            ImageSpan lastSpan = spans[spans.length - 1];
            int sst = ssb.getSpanStart(lastSpan);
            int eend = ssb.getSpanEnd(lastSpan);
            if (eend != st) {
                break;
            }

            String ins = "";
            if (st < charSequence.length() - 1) {
                ins = charSequence.subSequence(st, st + 1).toString();
            }

            if ((old_length == 1 && new_length== 0) || ins.equals("\n")) {
                break;
            }
            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            int width = (int)(wm.getDefaultDisplay().getWidth() - 1 - 2 * getResources().getDimension(R.dimen.compose_content_edit_paddinghor));
            // Only images whose right edge reaches the full width get the break. The audio check
            // below has no width condition.
            if (lastSpan.getDrawable().getBounds().right < width) {
                break;
            }
            ssb.insert(st, "\n");

            contentET.setSelection(st + new_length + 1);
        } while (false);

        Object[] spans1 = ssb.getSpans(0, st, QMAudioSpan.class);
        do {
            if (spans1 == null || spans1.length <= 0) {
                break;
            }

            QMAudioSpan lastSpan = (QMAudioSpan)spans1[spans1.length - 1];
            int sst = ssb.getSpanStart(lastSpan);
            int eend = ssb.getSpanEnd(lastSpan);
            if (eend != st) {
                break;
            }

            String ins = "";
            if (st < charSequence.length() - 1) {
                ins = charSequence.subSequence(st, st + 1).toString();
            }

            if ((old_length == 1 && new_length== 0) || ins.equals("\n")) {
                break;
            }

            ssb.insert(st, "\n");

            contentET.setSelection(st + new_length + 1);
        } while (false);
    }
    public void setContentText(String content, boolean flag) {
        // flag true parses the content as HTML into spans, and false sets it as plain text. Null
        // becomes "".
        if (content == null) {
            content = "";
        }

        mbIsSetText = true;

        if (flag) {
            htmlToSpannedConverter = new HtmlToSpannedConverter(content);
            Spanned s = htmlToSpannedConverter.looseConvert();
            contentET.setText(s);
        } else {
            contentET.setText(content);
        }

        // The change watcher is attached 500 ms later on the main thread, so the setText above is
        // not seen by it. Each call adds another watcher.
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                contentET.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Only the newly inserted range is scanned for media markers. The newline
                        // fixes then run, and the change marks the mail as edited.
                        SpannableStringBuilder ssb = (SpannableStringBuilder) contentET.getText();
                        String insertstr = ssb.subSequence(start, start + count).toString();
                        addMediaFileToContent(start, insertstr);

                        editBeforeMediaFile(s, start, before, count);
                        editAfterMediaFile(s, start, before, count);

                        contentEdited = true;
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                });
            }
        }, 500);
    }

    /**
     * 设定光标的位置
     * @param index 默认光标应该所定的位置
     */
    private void setContentCursor(int index) {
        // The caret position travels in arg1 and is applied when the message is handled, after the
        // current call returns.
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPDATE_CONTENT_CURSOR, index, 0, null));
    }

    /**
     * 点击“编辑”的回调
     */
    private void onEditContent() {
        // Converts the quoted original into spans and appends it to the editor. mOriginContent is
        // cleared so getContentText does not also append the HTML copy, and the WebView is hidden
        // and destroyed.
        HtmlToSpannedConverter converter = new HtmlToSpannedConverter(mOriginContent);
        Spanned s = converter.looseConvert();
        contentET.append(s);
        mOriginContent = "";
        setContentCursor(0);
        webView.setVisibility(View.GONE);
        releaseWebView();

    }

    private void startAutoSaveDraft() {
        // The timer is a daemon, so it does not keep the process alive. Its task only posts to
        // mHandler.
        if (mAutoSaveTimer == null) {
            mAutoSaveTimer = new Timer(true);
        }
        // The first save comes after 100 ms, then one every AutoSaveTimeMillis. Each call
        // schedules one more repeating task on the same timer.
        mAutoSaveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_AUTOSAVE));
            }
        }, 100, AutoSaveTimeMillis);
    }

    private void stopAutoSaveDraft() {
        // A cancelled java.util.Timer cannot take new tasks, so auto-save cannot restart after
        // onDestroy.
        if (mAutoSaveTimer != null) {
            mAutoSaveTimer.cancel();			//终止这个Timer
        }
    }

    private boolean tryShowCompressImageAttachAlert() {
        if (!isComposeMailValid())
            return false;

        // Estimates the sizes for four compression levels and shows them as options. Returns false
        // when the mail has no image bytes, so the caller sends directly, and returns true once
        // the dialog is shown.
        WwMail.MailAttachment[] mailAttachments = mComposeMail.getInfo().attachList;
        if (mailAttachments != null && mailAttachments.length > 0) {
            HashSet<String> compressedSet = new HashSet<String>();

            long inlineSize = 0, imageSize = 0;
            long small = 0, middle = 0, big = 0, origin = 0;

            // Big attachments, missing files and repeated paths are skipped, so each local file is
            // counted once.
            for (WwMail.MailAttachment attach : mailAttachments) {
                //只有普通本地附件支持压缩
                if (attach.type == 2)
                    continue;
                //当前文件必须存在
                String path = StringUtil.getStringFromUTF8ByteString(attach.url);
                if (!FileUtil.isFileExist(path))
                    continue;
                //内部已经出现的文件，过滤
                if (compressedSet.contains(path))
                    continue;
                compressedSet.add(path);

                //目前只有图片才进行压缩
                String ext = FileUtil.getFileExtName(path);
                // Files that cannot be previewed as images keep their full size in origin, which
                // is added to every option.
                if (!FileDownloadEngine.isImageTypeCanPreview(ext)) {
                    origin += attach.attachSize;
                    continue;
                }
                // Image bytes are split into inline images (type 1) and normal images (type 0).
                // Only their total decides whether the dialog appears.
                if (attach.type == 1)  //内嵌图片
                    inlineSize += attach.attachSize;
                else if (attach.type == 0)   //普通图片
                    imageSize += attach.attachSize;

                //按压缩后约 1.3 倍的额外消耗估算各档大小
                if (ext.equalsIgnoreCase("png")) {
                    // Each level's size is the image size times 0.09, 0.25 or about 0.64, times
                    // about 1.3. For example, a 1,000,000-byte JPEG plus a 500,000-byte PDF gives
                    // about 617,000, 825,000, 1,332,000 and 1,500,000 bytes for the four options.
                    small = (long) (small + 0.09f * attach.attachSize * 1.2999999523162842);
                    middle = (long) (middle + 0.25f * attach.attachSize * 1.2999999523162842);
                    big = (long) (big + attach.attachSize * 0.64000005f * 1.2999999523162842);
                } else {
                    small += 0.09f * attach.attachSize * 1.3f;
                    middle += 0.25f * attach.attachSize * 1.3f;
                    big += attach.attachSize * 0.64000005f * 1.3f;
                }
            }
            if ((inlineSize + imageSize) <= 0)
                return false;
            String title = WwUtil.getString(R.string.mail_compress_title);
            String item1 = String.format(WwUtil.getString(R.string.mail_compress_option_small), FileUtil.getFileSizeDesc(small + origin));
            String item2 = String.format(WwUtil.getString(R.string.mail_compress_option_middle), FileUtil.getFileSizeDesc(origin + middle));
            String item3 = String.format(WwUtil.getString(R.string.mail_compress_option_big), FileUtil.getFileSizeDesc(origin + big));
            String item4 = String.format(WwUtil.getString(R.string.mail_compress_option_original), FileUtil.getFileSizeDesc(origin + inlineSize + imageSize));

            List<String> items = new ArrayList();
            items.add(item1);
            items.add(item2);
            items.add(item3);
            items.add(item4);
            DialogUtil.showCommonListDialog(
                    this,
                    title,
                    items,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The options map to scales 0.3, 0.5, 0.8 and 1.0 for CompressImage,
                            // and 1.0 skips compression entirely.
                            float scale = 1.0f;
                            switch (which) {
                                case 0:
                                    scale = 0.3f;
                                    break;
                                case 1:
                                    scale = 0.5f;
                                    break;
                                case 2:
                                    scale = 0.8f;
                                    break;
                                case 3:
                                    scale = 1.0f;
                                    break;
                                default:break;
                            }
                            if (scale < 1.0f) {
                                //需要继续压缩，并且重新计算附件的大小
                                for (WwMail.MailAttachment attach : mailAttachments) {
                                    // Recompresses every local previewable image, both inline and
                                    // normal, including repeated paths.
                                    if (attach.type == 2)
                                        continue;

                                    String path = StringUtil.getStringFromUTF8ByteString(attach.url);
                                    if (!FileUtil.isFileExist(path))
                                        continue;
                                    String ext = FileUtil.getFileExtName(path);
                                    if (!FileDownloadEngine.isImageTypeCanPreview(ext))
                                        continue;
                                    //压缩到临时文件，再覆盖原文件
                                    String userTempFile = composeMailPath() + ImageCache.hashKeyForDisk(path);
                                    // The image is written to a temporary file in the compose
                                    // directory, named by ImageCache.hashKeyForDisk of the path,
                                    // and then moved over the original. The attachment's size is
                                    // read back from disk and saved.
                                    ImageUtils.CompressImage(path, userTempFile, scale);
                                    if (!FileUtil.moveFile(userTempFile, path)) {
                                        Log.e(TAG, "compress image failed. " + path);
                                    }
                                    attach.attachSize = FileUtil.getFileSize(path);
                                }
                                mComposeMail.saveInfo();
                            }

                            // Sends from the dialog with the same observer handling as
                            // sendMailInner.
                            mComposeMail.RemoveObserver(mMailObserver);
                            mComposeMail.AddObserver(mMailObserver);

                            getMailService().SendMail(mComposeMail);
                            if (fromConv) {
                                StatisticsUtil.addCommonRecordByVid(78502205, "im_to_mail_send", 1);
                            }
                        }
                    }
            );
            return true;
        }
        return false;
    }

    @Override
    public void finish() {
        // Setting currentSearchId to -1 makes contact search results that arrive after closing
        // fail the id check.
        super.finish();
        WwUtil.hideSoftInput(this);
        currentSearchId = -1;
    }

    // 检测收藏附件，如果存在有没下载完成的收藏附件的自动下载，邮件发送消息部分触发的发送调用
    private void checkAndDownloadFavaAttaches(final CommonCallbacks.ICallback callBack) {
        // Only favorite or forwarded attachments are checked, and on an account passing either
        // account-type check only forwarded ones. Files already in state 257 are copied in and get
        // a path, and the rest are queued. An empty queue, or no attachments at all, reports -1
        // right away.
        if (mAttachmentPanel.getAttachments() != null && mAttachmentPanel.getAttachments().length > 0) {
            final List<AttachInfo> favAttaches = new ArrayList<AttachInfo>();
            boolean isEnterpriseOrQQMail = AccountHelper.isCorpMail() || AccountHelper.isQQMail();
            for (AttachInfo attach : mAttachmentPanel.getAttachments()) {
                if ((attach.getFileType() == AttachInfo.FileType.WWFTN) || !isEnterpriseOrQQMail) {
                    if ((attach.getFileType() == AttachInfo.FileType.FAVORITE) || (attach.getFileType() == AttachInfo.FileType.WWFTN)) {
                        //此为判断下载状态，文件下载成功后，赋值文件路径，将来发送时文件路径可用
                        int state = FileDownloadEngine.getInstance().getFileState(attach.getId(), attach.oName, attach.getSize(), null);
                        if (state == 257) {
                            String desFile = composeMailPath() + attach.getName();
                            if (!FileUtil.copyFile(FileDownloadEngine.getDownloadFilePath(attach.getId(), attach.oName, true), desFile)) {
                                Log.e(TAG, "check SELECT_FAVORITE_ATTACH copy file failure ", desFile);
                            }
                            attach.setFilePath(desFile);
                        } else {
                            favAttaches.add(attach);
                        }
                    }
                }
            }

            if (favAttaches.size() <= 0) {
                //没有等待下载的，直接触发回调
                if (callBack != null)
                    callBack.commonCallback(-1, 0, 0, null, null);
                return;
            } else {
                WwLog.d(TAG, "checkAndDownloadFavaAttaches", favAttaches.size());
                //启动下载过程，增加超时处理
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        WwLog.d(TAG, "checkAndDownloadFavaAttaches time out", favAttaches.size());
                        if (callBack != null) {
                            callBack.commonCallback(0, 0, 0, null, null);
                        } else {
                            DialogUtil.dissmissProgress(ComposeMailActivity.this);
                        }
                    }
                }, 30000L);
                // The progress dialog stays until the first callback goes through goSendMail's
                // handler.
                DialogUtil.showProgress(ComposeMailActivity.this, WwUtil.getString(R.string.sending));
                downloadFavaAtts(favAttaches, callBack);
            }
        } else if (callBack != null) {
            callBack.commonCallback(-1, 0, 0, null, null);
        }
    }

    private void downloadFavaAtts(final List<AttachInfo> favAttaches, final CommonCallbacks.ICallback callBack) {
        // Downloads one file at a time by taking the head of the queue, and recurses from the
        // completion callback for the next one. The list must not be empty, and the only caller
        // passes a non-empty one.
        final AttachInfo attachInfo = favAttaches.remove(0);
        FileDownloadEngine.getInstance().downloadAndEncriptFile(attachInfo.getId()
                , attachInfo.oName
                , 0
                , attachInfo.getSize()
                , attachInfo.getAesKey()
                , null
                , null
                , null,  new FileUpAndDownLoadEngine.IFileDownloadCallBack() {
            @Override
            public void onProgressChanged(String s, int i, int i2) {

            }

            @Override
            public void onDownloadCompleted(String s, int rc) {
                WwLog.d(TAG, "downloadFavaAtts", s, rc, favAttaches.size());
                // A successful download is copied into the compose directory and gets its path.
                // When the queue is empty the callback reports 1.
                if (rc == 0) {
                    String desFile = composeMailPath() + attachInfo.getName();
                    if (!FileUtil.copyFile(FileDownloadEngine.getDownloadFilePath(attachInfo.getId(), attachInfo.oName, true), desFile)) {
                        Log.e(TAG, "donwload SELECT_FAVORITE_ATTACH 拷贝文件失败 ", desFile);
                    }
                    attachInfo.setFilePath(desFile);

                    if (favAttaches.size() > 0)
                        downloadFavaAtts(favAttaches, callBack);
                    else {
                        if (callBack != null) {
                            callBack.commonCallback(1, 0, 0, null, null);
                        } else {
                            DialogUtil.dissmissProgress(ComposeMailActivity.this);
                        }
                    }
                } else if (callBack != null) {
                    // Any failed download ends the chain with 0, and the remaining files are not
                    // tried.
                    callBack.commonCallback(0, 0, 0, null, null);
                } else {
                    DialogUtil.dissmissProgress(ComposeMailActivity.this);
                }
            }
        });
    }

    @Override
    public boolean shouldShowWaterMask() {
        return mOpenWaterMask;
    }
}
