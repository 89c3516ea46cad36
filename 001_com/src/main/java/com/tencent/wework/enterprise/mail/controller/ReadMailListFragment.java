/*
 * Shows a mail conversation as a list of mail rows and moves one shared ReadMailView into
 * whichever row is expanded. The screen offers reply, reply-all, forward, delete, mark-unread,
 * blacklist and share-as-image actions on the shown mail. loadMail reads mMailConvInfo and
 * mMailMessage, so setMailMessage must run before initView. loadMail takes the mail from a static
 * cache keyed by mail id, or asks MailService.ReadMail for it. The result arrives in onResult,
 * which caches it, decodes the body on a background thread and refreshes the operate buttons. Row
 * taps run a chain of scroll and height animations that collapse the view in its old row, attach
 * it to the tapped row and load that row's mail, while a main-looper Handler runs the delayed
 * flag-clearing, load-more and scroll messages.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.intent.PendingMethod;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.Template;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BottomDialog;
import com.tencent.wework.common.views.CustomDialog;
import com.tencent.wework.common.views.CustomDialogItemData;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.SwitchTab;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprise.mail.model.MailBlackListUtil;
import com.tencent.wework.enterprise.mail.view.ReadMailListItemView;
import com.tencent.wework.enterprise.mail.view.ReadMailView;
import com.tencent.wework.launch.AppSchemeLaunchActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.views.MessageListEditTabView;
import com.tencent.wework.msg.views.MessageListLoadMoreView;
import com.tencent.wework.setting.model.MailAppUtil;
import com.tencent.weworklocal.foundation.callback.IDeleteMailsCallback;
import com.tencent.weworklocal.foundation.callback.IGetComposeMailDataCallback;
import com.tencent.weworklocal.foundation.callback.IGetDraftMailCallback;
import com.tencent.weworklocal.foundation.callback.IMarkMailsCallback;
import com.tencent.weworklocal.foundation.callback.IReadMailCallback;
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.MailService;
import com.tencent.weworklocal.foundation.logic.Util;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.pb.WwMail;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

/**
 * 阅读邮件
 */
public class ReadMailListFragment extends SuperFragment implements Handler.Callback,
        AdapterView.OnItemClickListener,
        SuperListView.IOnOverScrolledListener, TopBarView.IOnButtonClickedListener,
        IReadMailCallback {

    /**
     * Message codes for mHandler; handleMessage switches on them, and the private constructor
     * keeps this holder from being instantiated.
     */
    static final class MsgCode {
        public static final int MSG_CODE_REMOVE_LOAD_MORE_VIEW = 0x10;  // 清除loadmoreview
        public static final int MSG_CODE_CLEAR_MESSAGE_FLAG = 0x11;  // 清除消息标记
        /**
         * Sent with a 200 ms delay by scrollToBottom. doScrolTo removes it, so a scroll that runs
         * directly drops any pending one.
         */
        public static final int MSG_CODE_SCROLL_TO_BOTTOM = 0x12;

        private MsgCode() {
        }

    }

    /**
     * Request codes given to MailAppUtil.checkMailSatusAndJump by corpMailInvalidJump.
     * onActivityResult matches them to repeat the action once the mailbox is bound. The values
     * stay clear of the literal codes 2 and 3 that onActivityResult also handles.
     */
    static class RecCode {
        public static final int REPLY = 1; //回复
        public static final int REPLY_ALL = 4; //全部回复
        public static final int FORWARD = 5; //转发
        public static final int AUTH = 6; //绑定邮箱
    }

    private static final String TAG = "ReadMailList";

    /**
     * Static, so it is shared by every instance of the fragment. Keys are remote mail ids decoded
     * as UTF-8; onResult adds to it and setMailMessage empties it when a new mail is opened.
     */
    private static Map<String, Mail> sMailChache = new HashMap<String, Mail>();

    /**
     * The single content view for the whole list; onItemClick and animateToExpand move it from row
     * to row instead of creating one per row.
     */
    private ReadMailView mContentWebView;
    private View mFooter;
    /**
     * Written by processMail on a background thread: the decoded body after table wrapping and
     * refresh-meta removal.
     */
    private String mMailContent;
    /**
     * Set by processMail: the template head, the decoded body and the template tail joined into
     * one page.
     */
    private String mMailHtml;
    /**
     * The tip that opened this screen. Its mailid marks which mail the conversation message refers
     * to, and a non-empty recvAddrs makes the body decode as UTF-8 instead of GBK.
     */
    private WwMail.NewMailTips mMailMessage = null;
    /**
     * Conversation info for the mail now shown; animateToExpand swaps it for the tapped row's info
     * before calling loadMail.
     */
    private WwMail.NewMailConversationInfo mMailConvInfo = null;
    /**
     * Id of the conversation message that opened the screen. onResult stores it into mails whose
     * msgId is 0, and onDelete and updateMailMessage use it to look that message up.
     */
    private long mMessageId = 0;

    private TopBarView mTopBarView = null;
    private View mOperateBar = null;
    private Mail mMail = null;
    /**
     * Set in onDetach; onResult ignores results that arrive after it is set.
     */
    private boolean mViewIsDestroyed = false;
    private View mProgress = null;
    private boolean mNeedScrollToTop = false;
    private SuperListView mMailListView = null;
    private ReadMailListAdapter mListAdapter = null;
    private MessageListLoadMoreView mHeaderMoreView = null;
    /**
     * Conversation whose flags handleClearFlags clears and whose settings code 3 opens; stays -1
     * until setConversationId is called.
     */
    private long mConversationId = -1;
    private Handler mHandler = null;
    /**
     * onMoreDataLoad is only started from the idle-scroll check while this is true.
     */
    private boolean mHasMoreData = false;
    private SwitchTab mMessageListEditTabView = null;


    /**
     * Stays true until the list first leaves the idle scroll state. Until then requestMoreData
     * jumps to the bottom after each page; afterwards it keeps the visible row in place.
     */
    private boolean goBotoom = true;

    /**
     * Stores the opening tip and derives the conversation info from it. The cache is emptied
     * unless it already holds this mail: with mail A cached, opening B clears the cache, and
     * opening A again keeps it.
     */
    public void setMailMessage(long messageId, WwMail.NewMailTips message) {
        mMailMessage = message;
        mMessageId = messageId;
        mMailConvInfo = MailAppUtil.fromNewMailTip(message);
        if(!sMailChache.containsKey(mMailConvInfo.mailid)) {
            sMailChache.clear();
        }
    }

    public void setConversationId(long conversationId) {
        mConversationId = conversationId;
    }

    public Activity getActivity2() {
        return getActivity();
    }

    /**
     * The Handler uses the main looper, so handleMessage and every delayed message run on the UI
     * thread. The adapter gets mMessageId at construction, so setMailMessage has to be called
     * before this. The event registration here is undone in onDestroy.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        mHandler = new Handler(Looper.getMainLooper(), this);
        mListAdapter = new ReadMailListAdapter(context, mMessageId, new ReadMailListAdapter.OnLoadMailListner() {

            @Override
            public void onNewReply() {
                // A new reply scrolls the list back to position 0. The scroll is posted through
                // Threads.runOnMainThread, so the list is touched from the main thread whichever
                // thread the adapter calls back on.
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mMailListView.setSelection(0);
                        mMailListView.smoothScrollToPosition(0);
                    }
                });
            }
        });
        mListAdapter.setMailView(mContentWebView);
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The root is inflated without a parent and kept in mRootView; the layout listeners and
        // onItemClick measure the content area from it.
        mRootView = inflater.inflate(R.layout.read_maillist_fragment_layout, null);
        mTopBarView = (TopBarView) mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
        mProgress = mRootView.findViewById(R.id.progress_bar_view);
        mOperateBar = mRootView.findViewById(R.id.operate_bar);

        mMailListView = (SuperListView) mRootView.findViewById(R.id.mail_list);
        mHeaderMoreView = new MessageListLoadMoreView(getActivity());
        mFooter = new View(getActivity());
        ViewUtil.adjustViewWH(mMailListView, mHeaderMoreView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        // The footer starts at zero height. onItemClick grows it to contentHeight so the list can
        // still scroll a row near the end up to the top, then shrinks it once the row is in place.
        ViewUtil.adjustViewWH(mMailListView, mFooter, ActionBar.LayoutParams.MATCH_PARENT, 0);
        initBottomOperateBar();

        // The content view is built in code here rather than taken from the layout, so it can
        // later be added to and removed from rows.
        mContentWebView = new ReadMailView(getActivity());
        mContentWebView.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title replays a click on the row that holds the view (curPos).
                // Because the view's parent is that row, onItemClick takes its collapse branch.
                onItemClick(mMailListView, (View) mContentWebView.getParent(), curPos, curPos);
            }
        });
        // A one-element array lets the listener refer to itself, so it can unregister itself from
        // both views.
        View.OnLayoutChangeListener listener[] = new View.OnLayoutChangeListener[1];
        listener[0] = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs only while the content view is attached to a row. Content height is the
                // root minus the top bar and the operate bar: with a 1920 root, a 144 bar and a
                // 160 operate bar it is 1616, which becomes the view's minimum height.
                if (mContentWebView.getParent() != null) {
                    contentHeight = mRootView.getHeight() - mTopBarView.getHeight() - mOperateBar.getHeight();
                    mContentWebView.setMinH(contentHeight);
                    mMailListView.setSelection(0);
                    mMailListView.smoothScrollToPosition(0);

                    // Unregistration is delayed by 500 ms, so the listener keeps resizing and
                    // re-scrolling through the layout passes of that window and then stops.
                    Threads.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mMailListView.removeOnLayoutChangeListener(listener[0]);
                            mContentWebView.removeOnLayoutChangeListener(listener[0]);
                        }
                    }, 500);
                }
            }
        };

        mMailListView.addOnLayoutChangeListener(listener[0]);
        mContentWebView.addOnLayoutChangeListener(listener[0]);

        return mRootView;
    }

    /**
     * When the bar is not visible the method returns before wiring any button, so those buttons
     * get no click handlers.
     */
    private void initBottomOperateBar() {
        mOperateBar = mRootView.findViewById(R.id.operate_bar);
        if (mOperateBar.getVisibility() != View.VISIBLE) {
            return;
        }

        View newMessage = mOperateBar.findViewById(R.id.reply);
        newMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts To and Cc recipients, with a null list counted as zero, to decide whether
                // reply-all is offered: To of 1 and Cc of 1 gives 2, which adds the reply-all
                // item.
                int reveiverCount = (mMail.getInfo().ccList == null ? 0 : mMail.getInfo().ccList.length) + (mMail.getInfo().toList == null ? 0 : mMail.getInfo().toList.length);
                BottomDialog.BottomListSheetBuilder listSheetBuilder = new BottomDialog.BottomListSheetBuilder(getActivity2());
                listSheetBuilder.addItem(R.drawable.icon_bottom_sheet_reply, WwUtil.getString(R.string.mail_reply), WwUtil.getString(R.string.mail_reply));

                if (reveiverCount > 1) {
                    listSheetBuilder.addItem(R.drawable.icon_bottom_sheet_replyall, WwUtil.getString(R.string.mail_reply_all), WwUtil.getString(R.string.mail_reply_all));
                }
                listSheetBuilder.addItem(R.drawable.icon_bottom_sheet_forward, WwUtil.getString(R.string.mail_forward), WwUtil.getString(R.string.mail_forward));
                listSheetBuilder.setOnSheetItemClickListener(new BottomDialog.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(BottomDialog dialog, View itemView, int position, String tag) {
                        // Items are tagged with their localized labels, so the click is dispatched
                        // by comparing the tag with the same strings.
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

                listSheetBuilder.build().show();
            }
        });


        View shareButton = mOperateBar.findViewById(R.id.forward);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareToMsg();
            }
        });


        View writeMailButton = mOperateBar.findViewById(R.id.delete);
        writeMailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDelete();
            }
        });

        // The more button sits in another module's resource class. updateOperateButton enables it
        // separately from the other three buttons.
        View moreButton = mOperateBar.findViewById(com.tencent.wework.login.R.id.more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomDialog.BottomListSheetBuilder listSheetBuilder = new BottomDialog.BottomListSheetBuilder(getActivity2());
                listSheetBuilder.addItem(R.drawable.icon_bottom_sheet_mark_unread, WwUtil.getString(R.string.mail_mark_unread), WwUtil.getString(R.string.mail_mark_unread));


                // The sender's address decides which item is shown: remove when the sender is
                // already blacklisted, otherwise add.
                if (MailBlackListUtil.isBlackList(StringUtil.getStringFromUTF8ByteString(mMail.getInfo().from.address))) {
                    listSheetBuilder.addItem(R.drawable.icon_bottom_sheet_remove_to_blacklist, WwUtil.getString(R.string.mail_remove_to_blacklist), WwUtil.getString(R.string.mail_remove_to_blacklist));
                } else {
                    listSheetBuilder.addItem(R.drawable.icon_bottom_sheet_add_to_blacklist, WwUtil.getString(R.string.mail_add_to_blacklist), WwUtil.getString(R.string.mail_add_to_blacklist));
                }

                listSheetBuilder.setOnSheetItemClickListener(new BottomDialog.BottomListSheetBuilder.OnSheetItemClickListener() {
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

                listSheetBuilder.build().show();
            }
        });

    }

    /**
     * Asks for confirmation and then adds the sender to the current account's blacklist. Decoding
     * or dialog errors are caught and only logged.
     */
    private void onBlackList() {
        StatisticsUtil.addCommonRecordByVid(78502205, "mail_sender_to_black_list", 1);
        try {
            final String mailName = StringUtil.getStringFromUTF8ByteString(mMail.getInfo().from.name);
            final String mailAddr = StringUtil.getStringFromUTF8ByteString(mMail.getInfo().from.address);

            WwLog.w(TAG, "onBlackList", mailAddr);
            DialogUtil.showCommonDialogNoCancelOutside(getActivity2(), null,
                    WwUtil.getString(R.string.mail_balck_list_add_tip, mailName, mailAddr),
                    WwUtil.getString(R.string.mail_balck_list_add_confirm),
                    WwUtil.getString(R.string.common_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                WwLog.w(TAG, "onDeleteEmailAddr:", mailAddr);
                                // Only a true result from the blacklist update closes the screen
                                // and notifies the caller.
                                if (MailBlackListUtil.addMailBlackListItem(MailBlackListUtil.getCurrentAccountAddr(), mailAddr)) {
                                    onBackClick();
                                    try {
                                        // The callback is the pending callback stored in the
                                        // launching intent under "extra_calling_activity". It gets
                                        // the sender's name and address, and any failure to obtain
                                        // or call it is ignored.
                                        final ReadMailActivity.IReadMailIntentCallback counter =
                                                (ReadMailActivity.IReadMailIntentCallback) PendingMethod.obtainPendingCallback(getActivity2().getIntent(),
                                                        "extra_calling_activity");
                                        counter.onCallback(getActivity(), new Object[]{mailName, mailAddr});
                                    } catch (final Exception e) {
                                    }
                                }
                            }
                        }
                    });
        } catch (final Throwable tr) {
            WwLog.w(TAG, "onBlackList", tr);
        }
    }

    /**
     * Unlike onBlackList it shows no confirmation: the sender is removed at once, and on success
     * the screen closes and the same intent callback is notified.
     */
    private void onUnBlackList() {
        try {
            final String mailName = StringUtil.getStringFromUTF8ByteString(mMail.getInfo().from.name);
            final String mailAddr = StringUtil.getStringFromUTF8ByteString(mMail.getInfo().from.address);

            WwLog.w(TAG, "onUnBlackList", mailAddr);

            if (MailBlackListUtil.removeMailBlackListItem(MailBlackListUtil.getCurrentAccountAddr(), mailAddr)) {
                onBackClick();
                try {
                    final ReadMailActivity.IReadMailIntentCallback counter =
                            (ReadMailActivity.IReadMailIntentCallback) PendingMethod.obtainPendingCallback(getActivity().getIntent(),
                                    "extra_calling_activity");
                    counter.onCallback(getActivity(), new Object[]{mailName, mailAddr});
                } catch (final Exception e) {
                }
            }
        } catch (final Throwable tr) {
            WwLog.w(TAG, "onUnBlackList", tr);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * loadMail runs last because it needs the top bar and the list already set up, and it may call
     * onResult right away from the cache.
     */
    @Override
    public void initView() {
        super.initView();
        initTopBar();
        initListView();
        loadMail();
    }

    /**
     * Refreshes only the adapter's rows; the shown mail is not reloaded.
     */
    @Override
    public void updateData() {
        WwLog.d(TAG, getClass().getSimpleName(), "updateView");
        mListAdapter.reloadData();
    }

    private void initTopBar() {
        mTopBarView.setOnButtonClickedListener(this);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, -1);
        updateOperateButton();
    }

    /**
     * Reply, forward, delete and the top-right button need a loaded mail with a sender. The more
     * button also needs the shown conversation mail to be the one from the opening tip, so after
     * moving to another row it stays disabled.
     */
    private void updateOperateButton() {
        boolean enable = mMail != null && mMail.getInfo() != null && mMail.getInfo().from != null;
        boolean enableMore = enable && mMailConvInfo != null && TextUtils.equals(mMailConvInfo.mailid, StringUtil.getStringFromUTF8ByteString(mMailMessage.mailid));

        mTopBarView.getButton(TopBarView.ButtonID.RIGHT_BUTTON1).setEnabled(enable);

        mOperateBar.findViewById(R.id.reply).setEnabled(enable);
        mOperateBar.findViewById(R.id.forward).setEnabled(enable);
        mOperateBar.findViewById(R.id.delete).setEnabled(enable);
        mOperateBar.findViewById(com.tencent.wework.login.R.id.more).setEnabled(enableMore);
    }

    /**
     * The top-right menu is rebuilt on every tap, and any menu still open is dismissed first so
     * only one exists.
     */
    @Override
    public void onTopBarViewButtonClicked(View view, int key) {
        if (key == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        } else if (key == TopBarView.ButtonID.RIGHT_BUTTON1) {
            if (popMenuDlg != null) {
                popMenuDlg.dismiss();
                popMenuDlg = null;
            }

            CustomDialogItemData customDialogItemData = new CustomDialogItemData();
            customDialogItemData.put(WwUtil.getString(R.string.mail_reply), new Runnable() {
                @Override
                public void run() {
                    onReply();
                }
            });

            // Reply-all is listed only when needReplyAll sees more than one other party.
            boolean t = needReplyAll();
            if (t) {
                customDialogItemData.put(WwUtil.getString(R.string.mail_reply_all), new Runnable() {
                    @Override
                    public void run() {
                        onReplyAll();
                    }
                });
            }

            customDialogItemData.put(WwUtil.getString(R.string.mail_forward), new Runnable() {
                @Override
                public void run() {
                    onForward();
                }
            });

            customDialogItemData.put(WwUtil.getString(R.string.mail_mark_unread), new Runnable() {
                @Override
                public void run() {
                    onMarkUnread();
                }
            });

            customDialogItemData.put(WwUtil.getString(R.string.mail_shareto_msg), new Runnable() {
                @Override
                public void run() {
                    onShareToMsg();
                }
            });

            customDialogItemData.put(WwUtil.getString(R.string.mail_delete), new Runnable() {
                @Override
                public void run() {
                    onDelete();
                }
            });

            popMenuDlg = DialogUtil.showCommonListDialog(getActivity2(), null, customDialogItemData);
        }
    }

    /**
     * Chooses the text by whether the mail account is still valid. Positive goes on to
     * checkMailSatusAndJump with recCode, so onActivityResult can repeat the blocked action.
     */
    private void corpMailInvalidJump(final int recCode) {
        String showTips ;
        String okButtonText;

        if (!AccountHelper.isMailValid()) {
            showTips = WwUtil.getString(R.string.mail_info_deleted_tip);
            okButtonText = WwUtil.getString(R.string.mail_info_deleted_act);
        } else {
            showTips = WwUtil.getString(R.string.mail_info_notbonded_tip, AccountHelper.getLoginUserInfo(null).mEmail);
            okButtonText = WwUtil.getString(R.string.mail_info_notbonded_act);
        }

        DialogUtil.showCommonDialog(
                getActivity2(),
                WwUtil.getString(R.string.mail_info_please_bond),
                showTips,
                okButtonText,
                WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            MailAppUtil.checkMailSatusAndJump(getActivity2(), true, recCode);
                        }
                    }
                });
    }

    /**
     * Asks the service for a draft of this mail first. With a draft the compose screen opens in
     * REPLY_DRAFT mode and keeps the draft's body; without one it opens as REPLY with a fresh
     * quote.
     */
    private void onReply() {
        if (AccountHelper.isCorpMailAvailabel() == false) {
            corpMailInvalidJump(RecCode.REPLY);
            return;
        }

        getMailService().GetDraftMail(mMail, new IGetDraftMailCallback() {
            @Override
            public void onResult(Mail draftMail) {
                Mail composeMail = buildReplyMail(draftMail);
                final ComposeMailActivity.ComposeType composeMailTypeEnum = draftMail == null ? ComposeMailActivity.ComposeType.REPLY : ComposeMailActivity.ComposeType.REPLY_DRAFT;
                ComposeMailActivity.start(getActivity2(), composeMail, composeMailTypeEnum);
            }
        });
    }

    /**
     * Same flow as onReply, but the recipients come from buildReplyAllMail. A draft still opens
     * with the REPLY_DRAFT type.
     */
    private void onReplyAll() {
        if (AccountHelper.isCorpMailAvailabel() == false) {
            corpMailInvalidJump(RecCode.REPLY_ALL);
            return;
        }

        getMailService().GetDraftMail(mMail, new IGetDraftMailCallback() {
            @Override
            public void onResult(Mail draftMail) {
                Mail composeMail = buildReplyAllMail(draftMail);
                final ComposeMailActivity.ComposeType composeMailTypeEnum = draftMail == null ? ComposeMailActivity.ComposeType.REPLY : ComposeMailActivity.ComposeType.REPLY_DRAFT;
                ComposeMailActivity.start(getActivity2(), composeMail, composeMailTypeEnum);
            }
        });
    }

    /**
     * Works out whether the body or any attachments are missing before forwarding. Attachments are
     * checked only when the account is neither isQQMail nor isCorpMail: an entry in a state other
     * than 4 sets needAttachDown when its type is not 1, and needMailDownload when it is.
     */
    private void onForward() {
        if (AccountHelper.isCorpMailAvailabel() == false) {
            corpMailInvalidJump(RecCode.FORWARD);
            return;
        }

        String preMsg = "";
        boolean needMailDownload = !mMail.getInfo().downloaded;
        boolean needAttachDown = false;
        if (!AccountHelper.isQQMail() && !AccountHelper.isCorpMail() && mMail.getInfo().attachList != null) {
            for (final WwMail.MailAttachment item : mMail.getInfo().attachList) {
                if (item != null && item.downloadState != 4) {
                    if (item.type != 1) {
                        needAttachDown = true;
                    } else {
                        needMailDownload = true;
                    }
                }
            }
        }

        WwLog.d(TAG, "onForward NotDown", needMailDownload, needAttachDown);

        // The tip covers what is missing: both flags set gives the combined text, and only one set
        // gives that part's text. An empty preMsg skips the dialog and goes straight to the draft
        // lookup.
        if (needMailDownload && needAttachDown) {
            preMsg = WwUtil.getString(R.string.mail_forward_all_notdownloaded_tip);
        } else if (needMailDownload) {
            preMsg = WwUtil.getString(R.string.mail_forward_notdownloaded_tip);
        } else if (needAttachDown) {
            preMsg = WwUtil.getString(R.string.mail_forward_att_notdownloaded_tip);
        }

        if(!TextUtils.isEmpty(preMsg)) {
            final String message = preMsg;
            {
                handleForwardInComplete(message);
            }
        } else {
            getMailService().GetDraftMail(mMail, new IGetDraftMailCallback() {
                @Override
                public void onResult(Mail draftMail) {
                    Mail composeMail = buildForwardMail(draftMail);
                    final ComposeMailActivity.ComposeType composeMailTypeEnum = draftMail == null ? ComposeMailActivity.ComposeType.FORWARD : ComposeMailActivity.ComposeType.FORWARD_DRAFT;
                    ComposeMailActivity.start(getActivity2(), composeMail, composeMailTypeEnum);
                }
            });
        }
    }

    /**
     * Offers a full forward, which downloads first; a forward without the missing parts; or
     * cancel. downloaded is captured when the dialog opens and picks the progress and failure
     * texts.
     */
    private void handleForwardInComplete(String message) {
        final boolean downloaded = mMail.getInfo().downloaded;
        WwLog.d(TAG, "handleForwardInComplete", downloaded, message);

        CustomDialog customDialog = new CustomDialog(getActivity2());
        customDialog.setTvTitle(null);
        customDialog.setMessage(message);
        customDialog.setPositiveButton(
                WwUtil.getString(R.string.mail_forward_full),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel stops each attachment that is not type 1 and not in state 4. The
                        // index counts every slot, null ones included, so it matches the
                        // attachment's position in attachList.
                        final Dialog widgetDialog = MailUtil.showCustomProgressDialog(
                                getActivity2(),
                                WwUtil.getString(downloaded ? R.string.mail_attanch_downloading : R.string.mail_downloading), null,
                                WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        WwLog.d(TAG, "handleForwardInComplete canceled");
                                        int i=0;
                                        if (mMail.getInfo().attachList != null) {
                                            for(final WwMail.MailAttachment item : mMail.getInfo().attachList) {
                                                if(item != null && item.type != 1 &&
                                                        item.downloadState != 4) {
                                                    getMailService().StopDownloadingAttachment(i, mMail, null);
                                                }
                                                i++;
                                            }
                                        }
                                    }
                                });

                        // A one-element holder lets the retry dialog pass this same callback back
                        // into checkAndDownlaodMail.
                        final CommonCallbacks.ICallback[] callback = new CommonCallbacks.ICallback[1];
                        callback[0] = new CommonCallbacks.ICallback() {
                            @Override
                            public void commonCallback(int errCode, int subCode, int reCode, String errMsg, Object object) {
                                WwLog.d(TAG, "handleForwardInComplete commonCallback", errCode);
                                widgetDialog.dismiss();
                                // Code 1 dismisses the progress and opens the compose screen. Any
                                // other code offers a retry, which runs checkAndDownlaodMail again
                                // with the same callback.
                                if (errCode == 1) {
                                    getMailService().GetDraftMail(mMail, new IGetDraftMailCallback() {
                                        @Override
                                        public void onResult(Mail draftMail) {
                                            Mail composeMail = buildForwardMail(draftMail);
                                            final ComposeMailActivity.ComposeType composeMailTypeEnum = draftMail == null ? ComposeMailActivity.ComposeType.FORWARD : ComposeMailActivity.ComposeType.FORWARD_DRAFT;
                                            ComposeMailActivity.start(getActivity2(), composeMail, composeMailTypeEnum);
                                        }
                                    });
                                } else {
                                    DialogUtil.showCommonDialog(
                                            getActivity2(),
                                            null,
                                            WwUtil.getString(downloaded ? R.string.mail_attanch_download_fail : R.string.mail_download_fail),
                                            WwUtil.getString(R.string.mail_retry),
                                            WwUtil.getString(R.string.common_cancel),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                                        checkAndDownlaodMail(getActivity2(), mMail, callback[0]);
                                                    }
                                                }
                                            });
                                }
                            }
                        };
                        checkAndDownlaodMail(getActivity2(), mMail, callback[0]);
                    }
                });


        // Forwards right away with what is already local; buildForwardMail decides which
        // attachments are included.
        customDialog.setNegativeButton(WwUtil.getString(R.string.mail_forward_no_full), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getMailService().GetDraftMail(mMail, new IGetDraftMailCallback() {
                    @Override
                    public void onResult(Mail draftMail) {
                        Mail composeMail = buildForwardMail(draftMail);
                        final ComposeMailActivity.ComposeType composeMailTypeEnum = draftMail == null ? ComposeMailActivity.ComposeType.FORWARD : ComposeMailActivity.ComposeType.FORWARD_DRAFT;
                        ComposeMailActivity.start(getActivity2(), composeMail, composeMailTypeEnum);
                    }
                });
            }
        });

        customDialog.setLeftButton(WwUtil.getString(R.string.common_cancel), null);
        customDialog.setDialogWidthAndHeight(200, 100);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setTextMaxLine(10);
        // An exception thrown by show is swallowed, so the forward simply does not happen.
        try {
            customDialog.show();
        } catch (final Exception e) {
        }
    }

    /**
     * Collects the index of each attachment not in state 4. A mail with its body downloaded has
     * those attachments fetched one at a time. A mail without its body is downloaded first, and
     * the downloaded copy is checked again by a recursive call.
     */
    private void checkAndDownlaodMail(final Activity activity, final Mail mail, final CommonCallbacks.ICallback callback) {
        final List<Integer> atts = new ArrayList<Integer>();
        if(mail.getInfo().attachList != null) {
            int i=0;
            for(final WwMail.MailAttachment item : mail.getInfo().attachList) {
                if(item != null && item.downloadState != 4) {
                    atts.add(i);
                }
                i++;
            }
        }

        WwLog.d(TAG, "checkAndDownlaodMail", atts.size(), mail.getInfo().downloaded);
        // Reported codes: 1 when the body is present and nothing is pending, or when the last
        // pending request also returns non-zero; 0 after a zero result from an attachment request,
        // or when the body download fails.
        if(mail.getInfo().downloaded) {
            if(atts.size() > 0) {
                final CommonCallbacks.ICallback[] cbs = new CommonCallbacks.ICallback[1];
                cbs[0] = new CommonCallbacks.ICallback() {
                    @Override
                    public void commonCallback(int errCode, int subCode, int reCode, String errMsg, Object object) {
                        WwLog.d(TAG, "checkAndDownlaodMail commonCallback", errCode);
                        if(errCode == 0) {
                            if(callback != null)
                                callback.commonCallback(0, 0, 0, null, null);
                        } else {
                            // A non-zero result moves to the next index, and a zero result ends
                            // the chain with code 0. For pending [0, 2]: index 0 is requested
                            // first; if it fails, 2 is requested; if that also fails, the list is
                            // empty and code 1 is reported.
                            if(atts.size() > 0)
                                MailUtil.downloadMailAttach(null, mail, atts.remove(0), cbs[0]);
                            else
                                if(callback != null)
                                    callback.commonCallback(1, 0, 0, null, null);
                        }
                    }
                };
                MailUtil.downloadMailAttach(null, mail, atts.remove(0), cbs[0]);
            } else {
                if(callback != null)
                    callback.commonCallback(1, 0, 0, null, null);
            }
        } else {
            getMailService().DownloadMail(mail, new IReadMailCallback() {
                @Override
                public void onResult(int result, Mail newMail) {
                    WwLog.d(TAG, "checkAndDownlaodMail onResult", result, newMail);
                    if (result == 0 && newMail != null) {
                        // The new mail goes through the fragment's onResult so the cache and the
                        // view hold the downloaded body before the recursive call checks its
                        // attachments.
                        ReadMailListFragment.this.onResult(result, newMail);
                        checkAndDownlaodMail(activity, newMail, callback);
                    } else {
                        if (callback != null)
                            callback.commonCallback(0, 0, 0, null, null);
                    }
                }
            });
        }
    }

    /**
     * Passes 0 as the mark value for this one mail and shows a success or failure toast from
     * errcode. An unavailable mailbox is sent to the bind flow with request code 0, which no
     * result branch handles.
     */
    private void onMarkUnread() {
        if (AccountHelper.isCorpMailAvailabel() == false) {
            corpMailInvalidJump(0);
            return;
        }

        final MailService mailService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService();
        mailService.MarkMails(new Mail[]{mMail}, 0, new IMarkMailsCallback() {
            @Override
            public void onResult(int errcode) {
                if (errcode == 0) {
                    ToastUtil.showImageToast(WwUtil.getString(R.string.mail_mark_unread_success), com.tencent.R.drawable.icon_success);
                } else {
                    ToastUtil.showImageToast(WwUtil.getString(R.string.mail_mark_unread_fail), com.tencent.R.drawable.icon_fail);
                }
            }
        });
    }

    /**
     * Reuses the draft if there is one, otherwise a fresh compose mail. The subject is always
     * rebuilt with the reply prefix, but the quoted body is written only for a fresh mail, so a
     * draft keeps its edited text. To becomes the original sender alone and Cc is cleared.
     */
    private Mail buildReplyMail(Mail draftMail) {
        Mail composeMail = draftMail;
        if (draftMail == null) {
            composeMail = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetComposeMail();
        }

        WwMail.Mail info = composeMail.getInfo();
        info.subject = buildSubject(mMail.getInfo(), WwUtil.getString(R.string.mail_reply_title)).getBytes();
        if (draftMail == null) {
            info.content = buildContent(mMail.getInfo(), WwUtil.getString(R.string.mail_reply_title)).getBytes();
        }
        // A compose mail with no conversation id gets the opening tip's mail id.
        if (WwUtil.isEmpty(info.convId)) {
            info.convId = mMailMessage.mailid;
        }

        info.replyMailId = mMail.getInfo().remoteId;
        info.toList = new WwMail.MailAddress[]{mMail.getInfo().from};
        info.ccList = null;
        composeMail.setInfo(info);
        return composeMail;
    }

    /**
     * Subject, body and convId are built as in buildReplyMail; only the recipient lists differ.
     */
    private Mail buildReplyAllMail(Mail draftMail) {
        Mail composeMail = draftMail;
        if (draftMail == null) {
            composeMail = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetComposeMail();
        }

        WwMail.Mail info = composeMail.getInfo();
        info.subject = buildSubject(mMail.getInfo(), WwUtil.getString(R.string.mail_reply_title)).getBytes();
        if (draftMail == null) {
            info.content = buildContent(mMail.getInfo(), WwUtil.getString(R.string.mail_reply_title)).getBytes();
        }
        info.replyMailId = mMail.getInfo().remoteId;
        if (WwUtil.isEmpty(info.convId)) {
            info.convId = mMailMessage.mailid;
        }
        try {
            // Your own address is matched byte for byte and removed from both lists. The sender is
            // appended last to To. A null toList or ccList counts as empty.
            String myMail = AccountHelper.updateLoginUserInfo(null).mEmail;
            byte[] myMailAddr = myMail == null ? null : myMail.getBytes();
            List<WwMail.MailAddress> toList = new ArrayList<>();
            for (WwMail.MailAddress item : mMail.getInfo().toList == null ? new WwMail.MailAddress[0] : mMail.getInfo().toList) {
                if (!Arrays.equals(myMailAddr, item.address)) {
                    toList.add(item);
                }
            }
            // From a, To [me, b] and Cc [me, c] give To [b, a] and Cc [c].
            toList.add(mMail.getInfo().from);
            info.toList = new WwMail.MailAddress[toList.size()];
            toList.toArray(info.toList);
            toList.clear();

            for (WwMail.MailAddress item : mMail.getInfo().ccList == null ? new WwMail.MailAddress[0] : mMail.getInfo().ccList) {
                if (!Arrays.equals(myMailAddr, item.address)) {
                    toList.add(item);
                }
            }

            info.ccList = new WwMail.MailAddress[toList.size()];
            toList.toArray(info.ccList);
        } catch (final Throwable tr) {
        }

        composeMail.setInfo(info);

        return composeMail;
    }

    /**
     * Subject and body are built as for a reply but with the forward prefix, and To and Cc end up
     * null. Attachments are copied only when the compose mail's forwardMailId differs from this
     * mail's remote id, so a draft already forwarding this mail keeps its own attachment list.
     */
    private Mail buildForwardMail(Mail draftMail) {
        Mail composeMail = draftMail;
        if (draftMail == null) {
            composeMail = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetComposeMail();
        }

        WwMail.Mail info = composeMail.getInfo();
        info.subject = buildSubject(mMail.getInfo(), WwUtil.getString(R.string.mail_forward_title)).getBytes();
        if (draftMail == null) {
            info.content = buildContent(mMail.getInfo(), WwUtil.getString(R.string.mail_forward_title)).getBytes();
        }

        // True unless the account is corp or QQ mail; only then are attachments filtered by
        // download state and pointed at local files.
        boolean skipIsDown = AccountHelper.isCorpMail() || AccountHelper.isQQMail() ? false : true;

        if (!Arrays.equals(info.forwardMailId, mMail.getInfo().remoteId) && mMail.getInfo().attachList != null && mMail.getInfo().attachList.length > 0) {
            List<WwMail.MailAttachment> atts = new ArrayList<WwMail.MailAttachment>();
            for (final WwMail.MailAttachment item : mMail.getInfo().attachList) {
                try {
                    // Each attachment is cloned by serializing and parsing it, so the changes
                    // below never touch the original mail's entries; an entry that fails to clone
                    // is logged and left out.
                    final WwMail.MailAttachment clonedItem = WwMail.MailAttachment.parseFrom(MessageNano.toByteArray(item));
                    if (clonedItem.type != 1) {
                        // Attachments other than type 1 get a new local id. When filtering
                        // applies, one in state 4 also gets its local save path as url.
                        clonedItem.localId = Util.GenerateUniqueId();
                        if (skipIsDown && clonedItem.downloadState == 4) {
                            clonedItem.url = getMailService().GetMailAttachmentSavePath(item).getBytes();
                        }
                    }
                    // Keep rule: with filtering on, type 1 entries and entries in state 4 stay,
                    // and the others are dropped. Filtering off keeps all. With filtering, [type 2
                    // state 4, type 2 state 1, type 1 state 1] keeps the first and the third.
                    if (!skipIsDown || clonedItem.downloadState == 4 || clonedItem.type == 1) {
                        atts.add(clonedItem);
                    }
                } catch (final Throwable tr) {
                    tr.printStackTrace();
                }
            }
            info.attachList = atts.toArray(new WwMail.MailAttachment[0]);
        }
        info.forwardMailId = mMail.getInfo().remoteId;

        info.toList = null;
        info.ccList = null;

        composeMail.setInfo(info);
        return composeMail;
    }


    /**
     * The prefix goes straight in front with no separator: prefix "X" and subject "Plan" give
     * "XPlan". A null or empty prefix returns the decoded subject alone.
     */
    private String buildSubject(WwMail.Mail mailInfo, String title) {
        final String subject = StringUtil.getStringFromUTF8ByteString(mailInfo.subject);
        if (title != null && title.length() > 0) {
            return title + subject;
        }
        return subject;
    }

    /**
     * title is not used here. The quote header is built from the original subject, and the body
     * of mailInfo, decoded the same way as in processMail, is appended after it.
     */
    private String buildContent(WwMail.Mail mailInfo, String title) {
        final String content = mMailMessage.recvAddrs != null && mMailMessage.recvAddrs.length > 0
                ? StringUtil.getStringFromUTF8ByteString(mailInfo.content)
                : StringUtil.getStringFromGBKByteString(mailInfo.content);
        // The quote header comes first and the body follows it. Tables are wrapped before refresh
        // meta tags are stripped, and a null body becomes an empty string in both steps.
        return buildQuoteStringForMail(mailInfo, StringUtil.getStringFromUTF8ByteString(mailInfo.subject)) + removeRefreshMeta(reFormatHtml(content));
    }

    /**
     * Builds the quoted header block as HTML. Each line is added only when its field is present,
     * and every name, address and subject goes through htmlText.
     */
    private String buildQuoteStringForMail(WwMail.Mail mailInfo, String subject) {

        StringBuilder builder = new StringBuilder();
        builder.append("<br/><br/><div style=\"font-size:70%%;padding:2px 0;\">---------------原始邮件---------------</div><div style=\"font-size:70%%;background:#f0f0f0;color:#212121;padding:8px;border-radius:4px\">");
        if (mailInfo.from != null) {
            builder.append("<div>");
            builder.append("发件人: ");
            builder.append(htmlText(StringUtil.getStringFromUTF8ByteString(mailInfo.from.name)));
            builder.append("</div>");
        }

        if (mailInfo.date != 0) {

            // The mail date is in seconds, so it is multiplied by 1000 for Date. A date of 0
            // leaves the send-time line out.
            Date sendDate = new Date(mailInfo.date * 1000);
            SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            builder.append("<div>");
            builder.append("发送时间: ");
            builder.append(dateFormater.format(sendDate));
            builder.append("</div>");
        }

        // Recipients are joined with a full-width comma. An entry with a name is written as the
        // name and then the address in escaped angle brackets; one without a name is the address
        // alone.
        if (mailInfo.toList != null && mailInfo.toList.length > 0) {
            StringBuilder recvs = new StringBuilder();
            for (int i = 0; i < mailInfo.toList.length; i++) {
                if (i > 0) {
                    recvs.append("，");
                }
                if (mailInfo.toList[i].name == null || mailInfo.toList[i].name.length == 0) {
                    recvs.append(htmlText(StringUtil.getStringFromUTF8ByteString(mailInfo.toList[i].address)));
                } else {
                    recvs.append(htmlText(StringUtil.getStringFromUTF8ByteString(mailInfo.toList[i].name)));
                    recvs.append("&lt;");
                    recvs.append(htmlText(StringUtil.getStringFromUTF8ByteString(mailInfo.toList[i].address)));
                    recvs.append("&gt;");
                }
            }
            builder.append("<div>");
            builder.append("收件人: ");
            builder.append(recvs.toString());
            builder.append("</div>");
        }

        if (mailInfo.ccList != null && mailInfo.ccList.length > 0) {
            StringBuilder ccs = new StringBuilder();
            for (int i = 0; i < mailInfo.ccList.length; i++) {
                if (i > 0) {
                    ccs.append("，");
                }
                if (mailInfo.ccList[i].name == null || mailInfo.ccList[i].name.length == 0) {
                    ccs.append(htmlText(StringUtil.getStringFromUTF8ByteString(mailInfo.ccList[i].address)));
                } else {
                    ccs.append(htmlText(StringUtil.getStringFromUTF8ByteString(mailInfo.ccList[i].name)));
                    ccs.append("&lt;");
                    ccs.append(htmlText(StringUtil.getStringFromUTF8ByteString(mailInfo.ccList[i].address)));
                    ccs.append("&gt;");
                }
            }
            builder.append("<div>");
            builder.append("抄送人: ");
            builder.append(ccs.toString());
            builder.append("</div>");
        }

        // The subject line is written only when the raw subject bytes are non-empty, but its text
        // is the subject string passed in.
        if (mailInfo.subject == null || mailInfo.subject.length == 0) {
        } else {
            builder.append("<div>");
            builder.append("主题: ");
            builder.append(htmlText(subject));
            builder.append("</div>");
        }

        builder.append("</div>");

        return builder.toString();
    }

    /**
     * Escapes text for HTML with TextUtils.htmlEncode; null passes through unchanged.
     */
    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Has two parts. If the shown mail is the tip's mail, the conversation message with id
     * mMessageId is deleted and the screen finishes. Either way, the method then records the
     * statistic and, when the mailbox is available, deletes the mail through the service.
     */
    private void onDelete() {
        WwLog.d(TAG, "onDelete ", mMailConvInfo.mailid, mMessageId);
        if (Arrays.equals(mMail.getInfo().remoteId, mMailMessage.mailid)) {
            WwLog.d(TAG, "onDelete 2", mMailConvInfo.mailid, mMessageId);
            // The conversation is looked up by the fixed remote id 10004; if it or the message
            // item is missing, only an error is logged.
            final ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItemByRemoteId(10004L);
            if(conversationItem != null) {
                final Conversation conversation = conversationItem.getConversation();
                final MessageItem messageItem = MessageManager.getInstance().getMessageItem(conversationItem.getId(), mMessageId);
                if(messageItem != null) {
                    Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().DeleteMsg(conversation, messageItem.getOriginalMessage());
                    finish();
                } else {
                    WwLog.e(TAG, "删除邮件失败。messageitem = null。message id = " + mMessageId);
                }
            } else {
                WwLog.e(TAG, "删除邮件失败。conversationItem = null。");
            }
        }

        StatisticsUtil.addCommonRecordByVid(78502205, "DeleteMail", 1);
        if (AccountHelper.isCorpMailAvailabel() == false) {
            return;
        }
        final String mailId = StringUtil.getStringFromUTF8ByteString(mMail.getInfo().remoteId);

        getMailService().DeleteMails(new String[]{mailId}, new IDeleteMailsCallback() {
            @Override
            public void onResult(int errcode) {
                WwLog.d(TAG, "删除邮件 onResult", errcode);
                // The row is removed from the adapter whatever errcode the service returns.
                mListAdapter.deleteMail(mailId);
            }
        });
    }

    /**
     * Re-entry guard shared by onShareToMsg and onShareToWx. It is set before the capture and
     * cleared on the main thread after the save, or in the catch when the capture fails.
     */
    private boolean onShareToMsg = false;
    /**
     * Captures the content view as a bitmap on the main thread and writes it to a PNG in the
     * background. Back on the main thread it sends the file to AppSchemeLaunchActivity as an
     * ACTION_SEND with the mail's addresses and a share name.
     */
    private void onShareToMsg() {
        WwLog.d(TAG, "onShareToMsg", onShareToMsg);
        if(onShareToMsg) return;

        onShareToMsg = true;
        dissmissProgress();
        showProgress(WwUtil.getString(R.string.login_waiting));
        StatisticsUtil.addCommonRecordByVid(78502205, "mail_to_im_click", 1);
        try {
            final Bitmap bmp = mContentWebView.capturePicture();
            Threads.runInBackground(new Runnable() {
                @Override
                public void run() {
                    final String filePath = saveToSdcard(bmp);
                    try {
                        if (bmp != null) {
                            // The bitmap is recycled right after saving, since only the file path
                            // is needed from then on.
                            bmp.recycle();
                        }
                    } catch (final Throwable tr) {
                    }

                    Threads.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The guard is cleared and the progress dismissed before the intent is
                            // built, so a failure in the intent block only logs and does not leave
                            // the guard set.
                            onShareToMsg = false;
                            dissmissProgress();
                            try {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setClass(getActivity2(), AppSchemeLaunchActivity.class);
                                Uri uri = FileUtil.getShareUri(filePath);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent.putExtra("select_extra_key_emails", getEmailAddresses());
                                intent.putExtra("share_from_id", 1);
                                String title = mContentWebView.getTitle();
                                // The share name is capped at 50 characters: an 80-character title
                                // sends its first 50.
                                intent.putExtra("share_name", title.length() > 50 ? title.substring(0, 50) : title);
                                //掉起分享接口 选择联系人
                                intent.setType("image/jpg");
                                WwUtil.startActivitySafely(intent);
                            } catch (Throwable tr) {
                                WwLog.w(TAG, "onShareToMsg 2", tr);
                            }
                        }
                    });
                }
            });
        } catch (final Throwable tr) {
            WwLog.w(TAG, "onShareToMsg", tr);
            dissmissProgress();
            onShareToMsg = false;
            ToastUtil.showToast(R.string.mail_sendmsg_fail, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Gathers sender, To, Cc and Bcc addresses into a set, so duplicates collapse. Null entries
     * and empty addresses are skipped, and with no mail the array is empty.
     */
    private String[] getEmailAddresses() {
        HashSet<String> addresses = new HashSet<>();

        if(mMail != null && mMail.getInfo() != null) {
            if(mMail.getInfo().from != null) {
                String from = StringUtil.getStringFromUTF8ByteString(mMail.getInfo().from.address);
                if(!TextUtils.isEmpty(from)) {
                    addresses.add(from);
                }
            }

            if(mMail.getInfo().toList != null && mMail.getInfo().toList.length > 0) {
                for(WwMail.MailAddress item : mMail.getInfo().toList) {
                    if(item != null) {
                        String address = StringUtil.getStringFromUTF8ByteString(item.address);
                        if (!TextUtils.isEmpty(address)) {
                            addresses.add(address);
                        }
                    }
                }
            }

            if(mMail.getInfo().ccList != null && mMail.getInfo().ccList.length > 0) {
                for(WwMail.MailAddress item : mMail.getInfo().ccList) {
                    if (item != null) {
                        String address = StringUtil.getStringFromUTF8ByteString(item.address);
                        if (!TextUtils.isEmpty(address)) {
                            addresses.add(address);
                        }
                    }
                }
            }

            if(mMail.getInfo().bccList != null && mMail.getInfo().bccList.length > 0) {
                for(WwMail.MailAddress item : mMail.getInfo().bccList) {
                    if (item != null) {
                        String address = StringUtil.getStringFromUTF8ByteString(item.address);
                        if (!TextUtils.isEmpty(address)) {
                            addresses.add(address);
                        }
                    }
                }
            }


            return addresses.toArray(new String[0]);
        }

        return addresses.toArray(new String[0]);
    }


    /**
     * Returns with a toast before touching the guard when the WX app is not installed. Otherwise
     * it follows the same capture, save and recycle steps as onShareToMsg and hands the file path
     * and title to WXSDKEngine.sendFileToWX.
     */
    private void onShareToWx() {
        WwLog.d(TAG, "onShareToWx", onShareToMsg);
        if(!WXSDKEngine.getSingleInstance().isWXInstalled()) {
            ToastUtil.showLongToastAtMainThread(R.string.login_tips_wx_invalid_installed);
            return;
        }

        if(onShareToMsg) return;

        onShareToMsg = true;
        StatisticsUtil.addCommonRecordByVid(78502205, "mail_to_wechat_click", 1);
        dissmissProgress();
        showProgress(WwUtil.getString(R.string.login_waiting));
        try {
           final Bitmap bmp = mContentWebView.capturePicture();
            Threads.runInBackground(new Runnable() {
                @Override
                public void run() {
                    final String filePath = saveToSdcard(bmp);
                    try {
                        if (bmp != null) {
                            bmp.recycle();
                        }
                    } catch (final Throwable tr) {
                    }

                    Threads.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            onShareToMsg = false;
                            dissmissProgress();
                            WXSDKEngine.getSingleInstance().sendFileToWX(getActivity(), filePath,
                                    mContentWebView.getTitle(), null, R.drawable.message_file_type_email, false, null);
                        }
                    });
                }
            });
        } catch (final Throwable tr) {
            WwLog.w(TAG, "onShareToWx", tr);
            dissmissProgress();
            onShareToMsg = false;
            ToastUtil.showToast(R.string.mail_sendmsg_fail, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 判断是否需要全部回复
     */
    private boolean needReplyAll() {
        // Returns true early when a To or Cc address that is not one of the user's aliases was
        // already seen, for example a sender who also appears in To. Otherwise it returns true
        // when more than two distinct addresses, the sender included, were collected.
        boolean result = false;
        final Set<String> recverList = new HashSet<String>();
        final Set<String> myAddrs = new HashSet<String>();
        // myAddrs holds only the aliases that GetComposeData has delivered by the time the loops
        // below run.
        getMailService().GetComposeData(new IGetComposeMailDataCallback() {
            @Override
            public void onResult(int errcode, WwMail.ComposeData composeData) {
                if (composeData != null && composeData.aliasList.length > 0) {
                    for (final WwMail.Alias alias : composeData.aliasList) {
                        myAddrs.add(StringUtil.getStringFromUTF8ByteString(alias.alias));
                    }
                }
            }
        });

        if (mMail.getInfo().from != null) {
            recverList.add(StringUtil.getStringFromUTF8ByteString(mMail.getInfo().from.address));
        }

        if (mMail.getInfo().toList != null) {
            for (WwMail.MailAddress toItem : mMail.getInfo().toList) {
                String address = StringUtil.getStringFromUTF8ByteString(toItem.address);

                if (!myAddrs.contains(address) && recverList.contains(address)) {
                    return true;
                }
                recverList.add(address);
            }
        }

        if (mMail.getInfo().ccList != null) {
            for (WwMail.MailAddress toItem : mMail.getInfo().ccList) {
                String address = StringUtil.getStringFromUTF8ByteString(toItem.address);

                if (!myAddrs.contains(address) && recverList.contains(address)) {
                    return true;
                }
                recverList.add(address);
            }
        }

        // From a, To [me], Cc [b] collects {a, me, b}, three entries, so the result is true. From
        // a with To [me] collects two, so it is false.
        if (recverList.size() > 2) {
            result = true;
        }

        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initData.
        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Marks the view as gone so late ReadMail results are dropped in onResult.
        mViewIsDestroyed = true;
        WwLog.d(TAG, "finish ssstoppp");
    }


    private void loadMail() {
        // A cache hit skips the service call: onResult then runs at once in this same call.
        mMail = sMailChache.get(mMailConvInfo.mailid);
        // The tip for the content view is built from the current conversation info. For the
        // opening mail the original tip is used as it is; for another mail, recvAddrs is set to a
        // single entry, the opening tip's sender.
        WwMail.NewMailTips tip = MailAppUtil.fromNewMailConv(mMailConvInfo);
        if(tip != null) {
            if(Arrays.equals(tip.mailid, mMailMessage.mailid)) {
                tip = mMailMessage;
            } else {
                tip.recvAddrs = new byte[][]{mMailMessage.fromAddr};
            }
        }

        mContentWebView.setMailMessage(mMessageId, tip);
        // Shows the progress bar and refreshes the buttons before the load; onLoadMailEnd hides
        // the bar again.
        onLoadMailBegin(true);
        if(mMail == null)
            getMailService().ReadMail(mMailConvInfo.mailid, this);
        else onResult(0, mMail);
    }

    @Override
    public void onResult(int result, Mail mail) {
        // This instance is the ReadMail callback, and checkAndDownlaodMail calls it directly as
        // well.
        WwLog.d(TAG, "readmail onResult", result, mViewIsDestroyed);
        if (mViewIsDestroyed) {
            return;
        }

        if (mail != null) {
            mMail = mail;
            // Each loaded mail is cached under its remote id. A mail whose msgId is 0 is given
            // mMessageId and saved back through UpdateMail.
            sMailChache.put(StringUtil.getStringFromUTF8ByteString(mail.getInfo().remoteId), mMail);
            if(mail.getInfo().msgId == 0) {
                mail.getInfo().msgId = mMessageId;
                mail.setInfo(mail.getInfo());
                getMailService().UpdateMail(mail);
            }
        }
        // The content view is given every result, including errors and a null mail.
        mContentWebView.onResult(result, mail);
        if (result == 0) {
            Check.checkTrue(mMail != null, "read mail is null");
            processMail();
            updateMailMessage();
            onLoadMailEnd(result);
        } else if (result == 501) {
            mTopBarView.getButton(TopBarView.ButtonID.RIGHT_BUTTON1).setEnabled(false);
            mOperateBar.setEnabled(false);
            try {
                if (mMailMessage.toUin == Application.getInstance().GetProfileManager().GetCurrentProfile().getUserInfo().bizuin) {
                    throw new Exception();
                }
                onLoadMailEnd(-1);
            } catch (final Exception e) {
                onLoadMailEnd(501);
            }
        } else {
            onLoadMailEnd(result);
        }
    }

    /**
     * Acts only for ActiveSync accounts and when the shown mail is the tip's mail. It copies the
     * mail's attachment list into the tip, writes the reserialized tip back as the conversation
     * message content and calls notifyUpdated.
     */
    private void updateMailMessage() {
        if(mMail == null || !AccountHelper.isActiveSyncMail() || !Arrays.equals(mMail.getInfo().remoteId, mMailMessage.mailid)) {
            return;
        }
        final ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItemByRemoteId(10004L);
        if(conversationItem == null) {
            return;
        }

        final MessageItem messageItem = MessageManager.getInstance().getMessageItem(conversationItem.getId(), mMessageId);
        if(messageItem == null) {
            return;
        }

        mMailMessage.attachments = mMail.getInfo().attachList;
        WwMessage.Message messageInfo = messageItem.getOriginalMessage().getInfo();
        messageInfo.content = MessageNano.toByteArray(mMailMessage);
        messageItem.getOriginalMessage().setInfo(messageInfo);
        messageItem.getOriginalMessage().notifyUpdated();
    }

    public String reFormatHtml(String content) {
        if (content == null) {
            return "";
        }
        // Case-insensitive. Each table start followed by a space or '>' gets a table-area div
        // opened in front of it, and each closing table tag is followed by a closing div. "<TABLE
        // border=1>" gets the div before it, while "<tablex>" is left alone.
        return content.replaceAll("(?i)<table([> ])", "<div class='qmTableArea'>$0").replaceAll("(?i)<\\/table>", "</table></div>");
    }

    /**
     * Removes meta refresh tags one per pass while both "http-equiv" and "refresh" occur past
     * index 0. It stops when a pass changes nothing, so text that contains the words but no
     * matching tag ends the loop after one try.
     */
    private String removeRefreshMeta(String content) {
        if (content == null) {
            return "";
        }
        String prev = content;
        while (content.indexOf("http-equiv") > 0 && content.indexOf("refresh") > 0) {
            prev = content.replaceFirst("<(meta).*?(http-equiv.*?=.*?\".*?refresh.*?\").*?>", "");
            if (content.equals(prev)) {
                content = prev;
                break;
            }
            content = prev;
        }
        return content;
    }

    private void processMail() {

        if (mMail == null) {
            return;
        }
        // The raw bytes are read on the calling thread. The background task then builds the page
        // from the template's main_head and main_tail sections.
        final byte[] contentB = mMail.getInfo().content;


        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                sb.append(Template.getTemplateSectionWithName(getActivity2(), Template.CONTENT_HTML_TEMPLATE, "main_head"));
                // A non-empty recvAddrs on the opening tip selects UTF-8 decoding; otherwise the
                // bytes are read as GBK.
                if(mMailMessage.recvAddrs != null && mMailMessage.recvAddrs.length > 0) {
                    mMailContent = StringUtil.getStringFromUTF8ByteString(contentB);
                } else {
                    mMailContent = StringUtil.getStringFromGBKByteString(contentB);
                }
                mMailContent = reFormatHtml(mMailContent);
                mMailContent = removeRefreshMeta(mMailContent);
                sb.append(mMailContent);
                sb.append(Template.getTemplateSectionWithName(getActivity2(), Template.CONTENT_HTML_TEMPLATE, "main_tail"));
                mMailHtml = sb.toString();
            }
        });

    }

    private void onLoadMailBegin(boolean clearContent) {
        if (clearContent) {
            mProgress.setVisibility(View.VISIBLE);
        }
        updateOperateButton();
    }

    /**
     * Both branches hide the progress bar; only a zero code also scrolls the list to the top.
     */
    private void onLoadMailEnd(int errCode) {
        if (errCode != 0) {
            mProgress.setVisibility(View.GONE);
        } else {
            mProgress.setVisibility(View.GONE);
            scrollToTop();
        }
        updateOperateButton();
    }


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. The codes are distinct, so at most one branch runs even
        // though they are separate ifs.
        if(resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == RecCode.REPLY) { //回复
            onReply();
        }

        if (requestCode == RecCode.REPLY_ALL) { //全部回复
            onReplyAll();
        }

        if (requestCode == RecCode.FORWARD) { //转发
            onForward();
        }

        // After binding a mailbox the current mail is loaded again.
        if (requestCode == RecCode.AUTH) { //绑定邮箱
            loadMail();
        }

        // Code 2 comes from handleMailNotAvailable via onWriteMail and opens a new compose screen;
        // code 3 opens mail settings for mConversationId.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            ComposeMailActivity.start(getActivity(), null);
        }
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            MailSettinsActivity.start(getActivity(), mConversationId);
        }
	}


    /**
     * The service is fetched from the current profile on every call, never kept in a field.
     */
    private MailService getMailService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService();
    }
    /**
     * The list dialog shown by the top-right button, kept so the next tap can dismiss it.
     */
    private Dialog popMenuDlg = null;
    /**
     * Height of a collapsed row in pixels: the row margin plus 59 dp. The content view starts at
     * this height when it is attached and shrinks back to it when detached.
     */
    int itemH = WwUtil.getDimen(R.dimen.read_list_item_margin)+WwUtil.dip2px(59f);
    /**
     * Height available between the top bar and the operate bar; stays -1 until a layout or a click
     * measures it.
     */
    int contentHeight = -1;
    /**
     * List position, headers included, of the row holding the content view. initListView starts it
     * at the last row, and the click callbacks update it.
     */
    int curPos = -1;
    /**
     * Three cases. A detached view is expanded into the tapped row, which is then scrolled to the
     * top. A tap on the row holding it collapses it. A tap on any other row scrolls that row up,
     * moves the view there and scrolls again. The footer is raised to contentHeight first so the
     * scrolls have room.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        contentHeight = mRootView.getHeight() - mTopBarView.getHeight()- mOperateBar.getHeight();
        // The minimum height is dropped and the adapter is given no view while the view moves, so
        // the height animation is not held up by the old minimum; animateToExpand gives the view
        // back to the adapter when it finishes.
        mContentWebView.setMinH(-1);
        mListAdapter.setMailView(null);
        if(mContentWebView.getParent() == null) {
            ViewUtil.adjustViewWH(mMailListView, mFooter, ActionBar.LayoutParams.MATCH_PARENT, contentHeight);
            animateToExpand(view, position, new Runnable() {
                @Override
                public void run() {
                    animateToTop(view, position, new Runnable() {
                        @Override
                        public void run() {
                            // The footer shrinks back to zero for the last row and to one margin
                            // for any other. With 1 header and 5 items the last position is 5 - 1
                            // + 1 = 5.
                            ViewUtil.adjustViewWH(mMailListView, mFooter, ActionBar.LayoutParams.MATCH_PARENT, position == mListAdapter.getCount() - 1 + mMailListView.getHeaderViewsCount() ? 0: WwUtil.getDimen(R.dimen.read_list_item_margin));
                            // Position equal to the header count is the first mail row. It is
                            // scrolled back by one margin and its padding cleared, undoing the top
                            // padding animateToExpand gives that row when the view leaves it.
                            if(mMailListView.getHeaderViewsCount() == position) {
                                mMailListView.smoothScrollBy(-WwUtil.getDimen(R.dimen.read_list_item_margin), 0);
                                view.setPadding(0, 0, 0, 0);
                            }
                            curPos = position;
                        }
                    });
                }
            });

        }else if(mContentWebView.getParent() == view) {
            // The tapped row already holds the view, so animateToExpand only shrinks and removes
            // it. end then sets the footer to one margin.
            ViewUtil.adjustViewWH(mMailListView, mFooter, ActionBar.LayoutParams.MATCH_PARENT, contentHeight);
            animateToExpand(view, position, new Runnable() {
                @Override
                public void run() {
                    ViewUtil.adjustViewWH(mMailListView, mFooter, ActionBar.LayoutParams.MATCH_PARENT, WwUtil.getDimen(R.dimen.read_list_item_margin));
                    curPos = position;
                }
            });
        } else {
            ViewUtil.adjustViewWH(mMailListView, mFooter, ActionBar.LayoutParams.MATCH_PARENT, contentHeight);
            animateToTop(view, position, new Runnable() {
                @Override
                public void run() {
                    animateToExpand(view, position, new Runnable() {
                        @Override
                        public void run() {
                            animateToTop(view, position, new Runnable() {
                                @Override
                                public void run() {
                                    ViewUtil.adjustViewWH(mMailListView, mFooter, ActionBar.LayoutParams.MATCH_PARENT, position == mListAdapter.getCount() - 1 + mMailListView.getHeaderViewsCount() ? 0: WwUtil.getDimen(R.dimen.read_list_item_margin));

                                    if(mMailListView.getHeaderViewsCount() == position) {
                                        mMailListView.smoothScrollBy(-WwUtil.getDimen(R.dimen.read_list_item_margin), 0);
                                        view.setPadding(0, 0, 0, 0);
                                    }
                                    curPos = position;
                                }
                            });

                        }
                    });
                }
            });

        }
    }

    /**
     * Scrolls by the gap between the row's top and the list's top plus one margin, over 300 ms: a
     * row at y 900, a list at y 200 and a 16 px margin give 716. end runs after a fixed 500 ms,
     * not when the scroll finishes.
     */
    private void animateToTop(View view, int position, final Runnable end) {
        int [] view_location = {0,0};
        view.getLocationOnScreen(view_location);
        int [] listview_location = {0,0};
        mMailListView.getLocationOnScreen(listview_location);
        mMailListView.smoothScrollBy(view_location[1] + WwUtil.getDimen(R.dimen.read_list_item_margin) - listview_location[1],300);
        if(end != null) {
            Threads.runOnMainThread(end, 500);
        }
    }

    private void animateToExpand(final View view, final int position, final Runnable end) {
        // Converts the list position to an adapter index by subtracting the headers: with 1
        // header, position 3 is item 2.
        final int fixPostion = position - mMailListView.getHeaderViewsCount();
        final WwMail.NewMailConversationInfo messageItem = mListAdapter.getItem(fixPostion);
        final ReadMailListItemView v = (ReadMailListItemView) mContentWebView.getParent();
        // When a row holds the view, it shrinks from that row's height to itemH in 300 ms and is
        // removed. If that row is the tapped one, end runs and nothing else happens; otherwise the
        // attach path follows after 100 ms.
        if(v != null) {
            animHeightToView(mContentWebView, v.getHeight(), itemH, 300, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    super.onAnimationEnd(animation);
                    v.removeView(mContentWebView);
                    // Leaving the first mail row gives it a top margin of padding again.
                    if (mMailListView.getHeaderViewsCount() == curPos) {
                        v.setPadding(0, WwUtil.getDimen(R.dimen.read_list_item_margin), 0, 0);
                    }
                    if (v == view) {
                        if (end != null) {
                            end.run();
                        }
                        return;
                    }
                    if (mContentWebView != null && messageItem != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemH);
                                ReadMailListItemView view1 = (ReadMailListItemView) view;
                                if (mContentWebView.getParent() == null) {
                                    view1.addView(mContentWebView, lp);
                                }

                                // The mail is reloaded only when the view shows a different mail
                                // id. mMailConvInfo is swapped first because loadMail reads it.
                                if (!TextUtils.equals(mContentWebView.getMailId(), messageItem.mailid)) {
                                    mMailConvInfo = messageItem;
                                    loadMail();
                                }

                                animHeightToView(mContentWebView, itemH, contentHeight, 300, new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        super.onAnimationStart(animation);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        mListAdapter.setMailView(mContentWebView);
                                        ViewGroup.LayoutParams p = mContentWebView.getLayoutParams();
                                        // Once expanded the view follows
                                        // the mail height, bounded below by the minimum set next.
                                        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        // With contentHeight 1616, itemH 200 and a 16 px margin, a
                                        // row that is not last gets a minimum of 1616 - 216 =
                                        // 1400, which leaves room for the next collapsed row; the
                                        // last row gets the full 1616.
                                        mContentWebView.setMinH(contentHeight - (position == mListAdapter.getCount() - 1 + mMailListView.getHeaderViewsCount() ? 0 : itemH + WwUtil.getDimen(R.dimen.read_list_item_margin)));
                                        mContentWebView.setLayoutParams(p);
                                        mContentWebView.requestLayout();
                                        if (end != null) {
                                            end.run();
                                        }

                                    }
                                });
                            }
                        }, 100);
                    }
                }
            });

        }else {
            // No row holds the view yet, so it is attached and grown just as in the branch above,
            // without the shrink step.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemH);
                    ReadMailListItemView view1  = (ReadMailListItemView) view;
                    if(mContentWebView.getParent() == null) {
                        view1.addView(mContentWebView, lp);
                    }

                    if(!TextUtils.equals(mContentWebView.getMailId(), messageItem.mailid)) {
                        mMailConvInfo = messageItem;
                        loadMail();
                    }

                    animHeightToView(mContentWebView, itemH, contentHeight, 300, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mListAdapter.setMailView(mContentWebView);
                            ViewGroup.LayoutParams p = mContentWebView.getLayoutParams();
                            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            mContentWebView.setLayoutParams(p);
                            mContentWebView.setMinH(contentHeight - (position == mListAdapter.getCount() - 1 + mMailListView.getHeaderViewsCount() ? 0: itemH + WwUtil.getDimen(R.dimen.read_list_item_margin)));
                            mContentWebView.requestLayout();
                            if(end != null) {
                                end.run();
                            }
                        }
                    });

                }
            }, 100);

        }

    }

    /**
     * Animates a view's height in whole pixels from startH to endH. The same LayoutParams object,
     * read once, is set again and laid out on each frame, and the caller's listener gets the start
     * and end events.
     */
    private void animHeightToView(final View v, final int startH, final int endH, final long duration, final Animator.AnimatorListener listener){
        //滑动所要改变的高度
        ValueAnimator animator = ValueAnimator.ofInt(startH, endH);
        final ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentHeight = (Integer) animation.getAnimatedValue();

                layoutParams.height = currentHeight;
                v.setLayoutParams(layoutParams);
                v.requestLayout();
            }
        });
        animator.addListener(listener);
        animator.setDuration(duration);
        animator.start();
    }




    private void scrollToBottom() {
        // Removes any pending scroll first, so repeated calls within 200 ms run one scroll.
        mHandler.removeMessages(MsgCode.MSG_CODE_SCROLL_TO_BOTTOM);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_SCROLL_TO_BOTTOM, 200);
    }

    /**
     * Position 0 is the load-more header, so the list goes to its very top.
     */
    private void scrollToTop() {
        mMailListView.setSelection(0);
    }

    private void doScrolToBottom() {
        // Integer.MAX_VALUE is clamped by doScrolTo to the last mail row.
        doScrolTo(Integer.MAX_VALUE);
    }

    @SuppressLint("NewApi")
    private void doScrolTo(int index) {
        // Skips when the list or its adapter is not set yet.
        if (mMailListView == null || mMailListView.getAdapter() == null) {
            WwLog.w(TAG, "doScrolTo", mMailListView, mMailListView.getAdapter());
            return;
        }

        // Cancels any delayed bottom scroll and clamps index to the last mail row. With 1 header
        // and 10 items, count is 10, so index MAX_VALUE becomes 10; an index of 0 or less does not
        // scroll.
        mHandler.removeMessages(MsgCode.MSG_CODE_SCROLL_TO_BOTTOM);
        int count = mListAdapter.getCount() - 1 + mMailListView.getHeaderViewsCount();
        index = Math.min(index, Math.max(count, 0));
        if (index > 0) {
            WwLog.v(TAG, "doScrolTo", index);
            mMailListView.setSelectionFromTop(index, 0);
        }
    }

    /**
     * Clears the conversation's at, receipt, red-envelope and important-contact marks and marks it
     * read. It is reached through the delayed MSG_CODE_CLEAR_MESSAGE_FLAG message.
     */
    private void handleClearFlags() {
        ConversationEngine.getInstance().clearAtMessage(mConversationId);
        ConversationEngine.getInstance().clearReceiptionMessage(mConversationId);
        ConversationEngine.getInstance().clearAtMeRedEnvelopeMessage(mConversationId);
        ConversationEngine.getInstance().clearImportantContactMsg(mConversationId);
        MessageManager.getInstance().markRead(mConversationId);
    }

    private void requestMoreData() {
        // Row count before the page loads, used to keep the visible row in place afterwards.
        final int count = mListAdapter.getCount();

        mListAdapter.loadMoreMailList(new ReadMailListAdapter.OnLoadMailCallback() {

            @Override
            public void onLoadMailComplete() {
                // The completed load cancels the 5 s timeout set by onMoreDataLoad and hides the
                // header itself.
                mHandler.removeMessages(MsgCode.MSG_CODE_REMOVE_LOAD_MORE_VIEW);
                resetMoreDataLoad();
                if(goBotoom) {
                    doScrolToBottom();
                } else {
                    // Shifts by the number of rows added: first visible 1, 10 rows before and 15
                    // after gives doScrolTo(6), the same row as before.
                    int firstVisible = mMailListView.getFirstVisiblePosition();
                    int after = mListAdapter.getCount();
                    doScrolTo(firstVisible + after - count);
                }
                // Keeps fetching pages while more mail exists and fewer than 20 rows are loaded.
                if(mListAdapter.hasMoreMail() && mListAdapter.getCount() < 20) {
                    requestMoreData();
                }
            }
        });
    }

    public void initListView() {
        mHeaderMoreView.setMinimumHeight(0);
        mHeaderMoreView.setVisible(false);

        // The header and footer are added before setAdapter, so they are in place before the
        // adapter's rows.
        mMailListView.addHeaderView(mHeaderMoreView);
        mMailListView.addFooterView(mFooter);
        mMailListView.setAdapter(mListAdapter);
        mMailListView.setOnItemClickListener(this);
        mMailListView.setOnOverScrolledListener(this);

        mMailListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {

                // At rest on the first position with mHasMoreData set, the next page is loaded.
                // Any non-idle scroll state clears goBotoom.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getCount() <= 0) {
                        return;
                    }
                    if(view.getFirstVisiblePosition() == 0 && mHasMoreData) {
                        onMoreDataLoad();
                    }
                } else {
                    goBotoom = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        // Starts curPos at the last mail row, then schedules flag clearing after 1 s and scrolls
        // to the bottom.
        curPos = mListAdapter.getCount() - 1 + mMailListView.getHeaderViewsCount();
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_CLEAR_MESSAGE_FLAG, 1000);
        doScrolToBottom();
        mMailListView.setOnListViewDispatchTouchEventListener(new SuperListView.IOnListViewInterceptTouchEventListener() {
            @Override
            public boolean onListViewInterceptTouchEvent(MotionEvent ev) {
                // While the content view is attached, the list's touch interception is handed to
                // it; otherwise the list keeps the event.
                if(mContentWebView.getParent() != null)
                    return mContentWebView.handleTouchEvent(ev);
                return false;
            }
        });
    }

    private void onMoreDataLoad() {
        if (mListAdapter.hasMoreMail()) {
            mHeaderMoreView.setProgress(true);
            // If loading does not complete within 5 s, MSG_CODE_REMOVE_LOAD_MORE_VIEW hides the
            // header anyway.
            mHandler.removeMessages(MsgCode.MSG_CODE_REMOVE_LOAD_MORE_VIEW);
            mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_REMOVE_LOAD_MORE_VIEW, 5000);
            requestMoreData();
        }
    }

    @Override
    public void onOverScrolled(int x, int y, boolean clampedX, boolean clampedY) {
        // The header is shown on each over-scroll whenever the adapter reports more mail, and
        // hidden otherwise.
        mHeaderMoreView.setVisible(mListAdapter.hasMoreMail());
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MsgCode.MSG_CODE_REMOVE_LOAD_MORE_VIEW: {
                resetMoreDataLoad();
            }
            break;
            case MsgCode.MSG_CODE_CLEAR_MESSAGE_FLAG: {
                handleClearFlags();
            }
            break;
            case MsgCode.MSG_CODE_SCROLL_TO_BOTTOM: {
                doScrolToBottom();
                break;
            }

            default: {
                break;
            }
        }
        // Returns false for every code.
        return false;
    }

    private void resetMoreDataLoad() {
        mHeaderMoreView.setVisible(false);
    }

    private SwitchTab getMessageListEditTabView(boolean initNow) {
        // Builds the tab view once, on the first call with initNow set. A change to tab 0 or a
        // repeated tap on it starts onWriteMail.
        if(mMessageListEditTabView == null && initNow) {
            mMessageListEditTabView = (SwitchTab)ViewUtil.findView(mRootView, R.id.mail_message_list_edit_tab_view);
            MessageListEditTabView tabs[] = new MessageListEditTabView[1];
            MessageListEditTabView tabView = new MessageListEditTabView(getActivity());
            tabView.setTitle(WwUtil.getString(R.string.conversation_menu_send_mail));
            tabView.setTabIndex(0);
            tabs[0] = tabView;
            mMessageListEditTabView.setTabView(tabs);
            mMessageListEditTabView.addSwitchListener(new SwitchTab.ISwitchListener() {
                @Override
                public void onTabRepeatedTaped(int index) {
                    if(index == 0) {
                        onWriteMail();
                    }
                }
                @Override
                public void onTabChanged(int oldIndex, int newIndex) {
                    if(newIndex == 0) {
                        onWriteMail();
                    }
                }
                @Override
                public void onTabDoubleTaped(int index) {
                }
            });
        }
        return mMessageListEditTabView;
    }

    public void onWriteMail() {
        if (AccountHelper.isCorpMailAvailabel() == true) {
            ComposeMailActivity.start(getActivity(), null);
        } else {
            // Request code 2 lets onActivityResult open the compose screen after the mailbox is
            // bound.
            handleMailNotAvailable(2);
        }
    }

    private void handleMailNotAvailable(final int requestCode) {
        String showTips ;
        String okButtonText;
        final String title;

        // An invalid mail account leads to checkMailSatusAndJump with the caller's request code;
        // otherwise the positive button opens MailNotSupportActivity.
        if (!AccountHelper.isMailValid()) {
            showTips = WwUtil.getString(R.string.mail_info_deleted_tip);
            okButtonText = WwUtil.getString(R.string.mail_info_deleted_act);
            title = WwUtil.getString(R.string.mail_info_please_bond2);
            DialogUtil.showCommonDialog(
                    getActivity(),
                    title,
                    showTips,
                    okButtonText,
                    WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                MailAppUtil.checkMailSatusAndJump(getActivity(), true, requestCode);
                            }
                        }
                    });
        } else {
            showTips = WwUtil.getString(R.string.mail_info_notbonded_tip, AccountHelper.getLoginUserInfo(null).mEmail);
            okButtonText = WwUtil.getString(R.string.mail_info_notbonded_act);
            title = WwUtil.getString(R.string.mail_info_please_bond);
            DialogUtil.showCommonDialog(
                    getActivity(),
                    title,
                    showTips,
                    okButtonText,
                    WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                MailNotSupportActivity.start(getActivity());
                            }
                        }
                    });
        }
    }

    @Override
    public void onTPFEvent(String eventType, int subType, int flag1, int flag2, Object object) {
        super.onTPFEvent(eventType, subType, flag1, flag2, object);
        WwLog.d(TAG, "onTPFEvent", eventType, subType);
        // Only the first topic with sub-type 100 is handled: flag clearing is scheduled 1 s later
        // and the rows are reloaded.
        if(TextUtils.equals(eventType, TOPICS[0]) && subType == 100) {
            mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_CLEAR_MESSAGE_FLAG, 1000);
            mListAdapter.reloadData();
        }
    }

    /**
     * Both topics are registered in initData, but onTPFEvent acts only on the first.
     */
    private static final String[] TOPICS = new String[] { "topic_message_list_update", "event_topic_conversation_updata" };

    /**
     * Saves the bitmap as a PNG under the public Pictures directory, in paintpad and then a folder
     * named by the hex remote id. Returns "" when no mail is loaded, and returns the path even
     * when writing fails.
     */
    public String saveToSdcard(Bitmap bitmap) {
        if(mMail == null) {
            return "";
        }

        final File storePictureDir= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File f = new File(storePictureDir + File.separator + "paintpad" + File.separator + StringUtil.Bytes2HexString(mMail.getInfo().remoteId));
        try {
            if(!f.exists()) f.mkdirs();
        } catch (final Exception e) {
            WwLog.w(TAG, "saveToSdcard", e);
        }

        String subject = mContentWebView.getTitle();
        String fileName;
        if(TextUtils.isEmpty(subject)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss");
            Calendar calendar = Calendar.getInstance();
            fileName = dateFormat.format(calendar.getTime());
        } else {
            // Punctuation and the listed symbols become underscores: a title "Q3: plan?" gives the
            // file name "Q3_ plan_". An empty title uses a timestamp instead.
            String reg = "[\\p{P}+~$`^=|<>～｀＄＾＋＝｜＜＞￥×]";
            fileName = subject.replaceAll(reg, "_");
        }

        String path = f.getAbsolutePath() + File.separator + fileName + ".png";
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            WwLog.w(TAG, "saveToSdcard", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    /**
     * Looks the address up through the Email filter URI and reads the first row. Returns the
     * contact's URI under Contacts.CONTENT_URI, or null when no contact id is found.
     */
    public Uri getContactIdByEmail(String email) {
        Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI,
                Uri.encode(email));
        String name = null;
        String contactId = null;
        // 查询ContactsContract.CommonDataKinds.Email
        Cursor cursor = getActivity2().getContentResolver().query(
                uri,
                new String[] { "contact_id", "display_name" }, null, null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToNext()) {
                    name = cursor.getString(cursor.getColumnIndex("display_name"));
                    contactId = cursor.getString(cursor.getColumnIndex("contact_id"));
                }
            }
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        if(TextUtils.isEmpty(contactId)) {
            return null;
        } else {
            uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
            return uri;
        }
    }
}
