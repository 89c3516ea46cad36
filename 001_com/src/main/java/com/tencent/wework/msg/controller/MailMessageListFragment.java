/*
 * Shows the mail conversation as a list of messages, pages in older mail when the user scrolls to
 * the top, and keeps the top bar's title, loading spinner and do-not-disturb marker in step with
 * the mail service's sync state. initData creates the main-thread handler and the adapter and
 * registers for the event-center topics. bindView and initView then wire the top bar, the list,
 * its header load-more view and the scroll listener, and either load pages until at least 20 rows
 * exist or jump to the bottom. Sync states arrive through the mail-service observer, which
 * updateState adds or removes depending on the inactive flag, the protocol type and whether the
 * call came from onResume. Delayed work such as hiding the header, clearing flags and scrolling
 * goes through the handler's message codes, and onDestroy unregisters the topics and drops any
 * pending messages.
 */
package com.tencent.wework.msg.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.SystemAppUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomDialogItemData;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.SwitchTab;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprise.mail.controller.ComposeMailActivity;
import com.tencent.wework.enterprise.mail.controller.MailNotSupportActivity;
import com.tencent.wework.enterprise.mail.controller.MailSettinsActivity;
import com.tencent.wework.enterprise.mail.controller.ReadMailActivity;
import com.tencent.wework.enterprise.mail.model.MailBlackListUtil;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.views.MessageListEditTabView;
import com.tencent.wework.msg.views.MessageListLoadMoreView;
import com.tencent.wework.setting.model.MailAppUtil;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.MailFolder;
import com.tencent.weworklocal.foundation.model.pb.MailConfig;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.observer.IMailServiceObserver;
import com.tencent.weworklocal.login.model.AccountHelper;

/**
 * Acts as the list's click, long-click and over-scroll listener, as the top bar's button listener,
 * and as the callback of its own handler.
 */
public class MailMessageListFragment extends SuperFragment implements Handler.Callback,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        SuperListView.IOnOverScrolledListener, TopBarView.IOnButtonClickedListener {

    private final String TAG = "MailMessageList";

    /**
     * Message codes for mHandler. handleMessage maps each code to one action, and removeMessages
     * with a code cancels a delayed send of that action that has not yet run.
     */
    static final class MsgCode {
        public static final int MSG_CODE_REMOVE_LOAD_MORE_VIEW = 0x10;
        public static final int MSG_CODE_CLEAR_MESSAGE_FLAG = 0x11;
        public static final int MSG_CODE_SCROLL_TO_BOTTOM = 0x12;

        private MsgCode() {
        }
    }

    /**
     * Bottom switch tab, built the first time getMessageListEditTabView is called with
     * createIfNull true.
     */
    private SwitchTab mMessageListEditTabView = null;

    private TopBarView mTopBarView = null;
    private SuperListView mMailListView = null;
    private MailMessageListAdapter mListAdapter = null;
    private MessageListLoadMoreView mHeaderMoreView = null;

    private View mMailApplicationBtn = null;
    /**
     * Stays -1 until setConversationId is called. It is used for flag clearing, the inactive
     * check, settings and the notification-page check.
     */
    private long mConversationId = -1;

    private Handler mHandler = null;
    /**
     * Checked together with the adapter's hasMoreMail before a scroll to the top starts a load.
     */
    private boolean mHasMoreData = true;

    /**
     * Registered in initData and unregistered in onDestroy. onTPFEvent compares the incoming
     * identifier against these strings.
     */
    private static final String[] TOPICS =
            new String[]{
                    "topic_message_list_update",
                    "event_topic_conversation_updata",
                    "event_topic_mail_black_list_update"
            };

    /**
     * Stays true until the user starts any scroll. While it is true, a finished page load jumps to
     * the bottom; after that, the position is shifted by the number of rows added so the same
     * items stay in view.
     */
    private boolean goBotoom = true;
    /**
     * Set in initData for ActiveSync mail whose mail conversation already has unread messages. It
     * holds the first sync back 5 s instead of 100 ms and keeps the spinner hidden during state 1.
     */
    private boolean delaySync = false;

    private boolean isFromConvList;

    /**
     * Posted 30 s after the state first becomes 1. It resets the state to -1 so the spinner does
     * not stay up if the service sends no further state change.
     */
    private Runnable syncingClear = new Runnable() {
        public void run() {
            updateState(-1);
        }
    };

    // 监听邮件同步状态变化
    private IMailServiceObserver mailServiceObserver = new IMailServiceObserver() {
        @Override
        public void onNotifyUpdateFolders(MailFolder[] folders) {
        }

        @Override
        public void onNotifySyncStateChanged(int state) {
            updateState(state);
        }

        @Override
        public void onNotifySendMail(Mail mail) {
        }

        @Override
        public void onNotifyAddFolders(MailFolder[] folders) {
        }

        @Override
        public void onNotifyDeleteFolders(MailFolder[] folders) { }
    };

    /**
     * Last sync state applied by updateState, where -1 means idle or unknown. onResume and
     * conversation updates apply it again.
     */
    private int mState = -1;
    /**
     * Holds -1 before the first updateState, then 1 or 0. Comparing it with the new inactive value
     * detects a flip of the switch, so the first call that reaches the else branch of updateState
     * always schedules a sync.
     */
    private int isInactive = -1;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The observer is kept after removal, so it can be added again when the view is recreated.
        if (mailServiceObserver != null) {
            Application.getInstance().GetProfileManager().GetCurrentProfile().
                    getServiceManager().GetMailService().RemoveObserver(mailServiceObserver);
        }
    }

    @Override
    public void initData(final Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // Read here and passed to the notification-page check when the back button is pressed.
        isFromConvList = getArguments().getBoolean("extra_key_is_from_conv_list", false);

        // Uses the main looper with this fragment as callback, so handleMessage and every delayed
        // code run on the UI thread.
        mHandler = new Handler(Looper.getMainLooper(), this);
        // The adapter receives whatever mConversationId holds at this moment, so setConversationId
        // has to be called before initData for the adapter to get the real id.
        mListAdapter = new MailMessageListAdapter(context, mConversationId);
        if (AccountHelper.isActiveSyncMail()) {
            // Looks up the conversation by the fixed remote id 10004, the same id used by
            // getTopBarTitle and the delete action.
            ConversationItem conv = ConversationEngine
                    .getInstance()
                    .getConversationItemByRemoteId(10004L);
            if (conv != null && conv.getUnreadCount() > 0) {
                delaySync = true;
            }
        }
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        mRootView = inflater.inflate(
                R.layout.mail_message_list_fragment_layout, null);
        return mRootView;
    }

    @Override
    public void bindView() {
        // mRootView was set by initLayout, so this method depends on initLayout having run first.
        mMailListView = (SuperListView) mRootView.findViewById(R.id.mail_list);

        // Created here but only attached to the list in initView.
        mHeaderMoreView = new MessageListLoadMoreView(getActivity());
        ViewUtil.adjustViewWH(mMailListView, mHeaderMoreView, -1, -2);

        mTopBarView = (TopBarView) mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
        // LEFT_BUTTON1 (back) and RIGHT_BUTTON1 (more) are handled in onTopBarViewButtonClicked.
        mTopBarView.setOnButtonClickedListener(this);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.top_bar_btn_more, null);
        mTopBarView.setCustomColorAndStatusBar(getActivity().getWindow(),
                WwUtil.getColor(com.tencent.R.color.custom_color_topbar_conversation));

        mMailApplicationBtn = mRootView.findViewById(R.id.mail_application_btn);
        mMailApplicationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes request code 1. onActivityResult acts only on codes 2 and 3.
                MailAppUtil.checkMailSatusAndJump(getActivity(), false, 1);
            }
        });

        refreshMailTopBar();
    }

    /**
     * Puts the logged-in user's mail address into the subtitle. With no user or an empty address,
     * the subtitle button is left as it was rather than hidden. bindView and onResume both call
     * it.
     */
    private void refreshMailTopBar() {
        String mail = "";
        UserInfo userInfo = AccountHelper.getLoginUserInfo(null);
        if (userInfo != null) {
            mail = userInfo.mEmail;
        }

        if (!StringUtil.isNullOrEmpty(mail)) {
            mTopBarView.getButton(TopBarView.ButtonID.SUB_TITLE_BUTTON).setVisibility(View.VISIBLE);
            mTopBarView.setSubTitleButton(0, mail);
        }

    }

    // 设置会话顶部标题显示
    private void updateState(int newState, boolean resume) {

        // The inactive (do-not-disturb) flag decides both the observer handling and the marker
        // drawn next to the title.
        boolean newInActive = (ConversationEngine.getInstance().
                isInactiveConversation(mConversationId));

        // An inactive conversation reached by a plain state report other than 1 drops the observer
        // and forces the state to -1, which hides the spinner. For example, inactive with newState
        // 0 ends at -1 with no observer. A resume or state 1 goes to the else branch instead.
        if (newInActive && (!resume && newState != 1)) {

            Application.getInstance().GetProfileManager().GetCurrentProfile().
                    getServiceManager().GetMailService().RemoveObserver(mailServiceObserver);
            newState = -1;
        } else {

            MailConfig.MailConfigInfo mailConfig = Application.getInstance().GetProfileManager().
                    GetCurrentProfile().getServiceManager().GetMailService().GetProtocolInfo();

            // The observer stays attached for non-corp mail whose protocol type is 1, 3 or 4, or
            // on any resume. In every other case it is removed, so later sync states come only
            // through conversation-update events.
            if (
                    (!AccountHelper.isCorpMail() && mailConfig != null && (mailConfig.type == 3 || mailConfig.type == 1 || mailConfig.type == 4))
                            || resume) {
                Application.getInstance().GetProfileManager().GetCurrentProfile().
                        getServiceManager().GetMailService().AddObserver(mailServiceObserver);
            } else {
                Application.getInstance().GetProfileManager().GetCurrentProfile().
                        getServiceManager().GetMailService().RemoveObserver(mailServiceObserver);
            }
            //开关状态发生变化之后才需要同步邮件首页，否则不需要同步首页
            if (isInactive != (newInActive ? 1 : 0)) {
                isInactive = (newInActive ? 1 : 0);
                Threads.replaceCallbackOnMainThread(syncMailsTask, delaySync ? 5 * 1000 : 100);
            }
        }

        // State 1 is treated as syncing. The 30 s syncingClear timeout is re-armed only when the
        // state changes to 1, so repeated reports of 1 do not push it further out.
        if (newState == 1) {
            if (mState != newState) {
                Threads.cancleAction(syncingClear);
                Threads.runOnMainThread(syncingClear, 30 * 1000);
            }

            // With delaySync the title is still refreshed, but no spinner is shown.
            if (!delaySync) {
                mTopBarView.showLoadingView();
            }
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, getTopBarTitle());
        } else {
            // Any other state cancels the pending timeout, so a finished sync does not get reset
            // again 30 s later.
            Threads.cancleAction(syncingClear);
            mTopBarView.hideLoadingView();
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, getTopBarTitle());
        }
        // A drawable id of 0 removes the do-not-disturb marker when the conversation is active.
        mTopBarView.setButtonExtraDrawable(TopBarView.ButtonID.LEFT_BUTTON2,
                newInActive ? R.drawable.top_bar_no_disturb : 0);

        // Both values are stored for the next comparison. mState is what onResume and the key-107
        // event pass back in.
        mState = newState;
        isInactive = newInActive ? 1 : 0;
    }

    private String getTopBarTitle() {
        // Uses the name registered for the fixed business id and falls back to the mail entrance
        // string.
        return SystemAppUtils.getNameByBusinessId(10004L,
                WwUtil.getString(R.string.mail_entrance_title));
    }

    /**
     * Used by the observer, the syncingClear timeout and conversation events, all of which pass
     * resume as false.
     */
    private void updateState(int newState) {
        updateState(newState, false);
    }

    /**
     * Asks the current profile's mail service to sync with argument 1. Only updateState posts it.
     */
    private Runnable syncMailsTask = new Runnable() {
        @Override
        public void run() {
            Application.getInstance().GetProfileManager().GetCurrentProfile().
                    getServiceManager().GetMailService().SyncMails(1L);
        }
    };


    @Override
    public void initView() {
        super.initView();
        // The header starts hidden with no minimum height, so the list looks the same until a load
        // or an over-scroll shows it.
        mHeaderMoreView.setMinimumHeight(0);
        mHeaderMoreView.setVisible(false);
        // The header sits at position 0, which is why the click handlers subtract
        // getHeaderViewsCount before calling getItem.
        mMailListView.addHeaderView(mHeaderMoreView);
        mMailListView.setAdapter(mListAdapter);
        mMailListView.setOnItemClickListener(this);
        mMailListView.setOnItemLongClickListener(this);
        mMailListView.setOnOverScrolledListener(this);

        mMailListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE: {
                        // An empty list never starts a load from scrolling; initView's own load
                        // handles that case.
                        if (view.getCount() <= 0) {
                            return;
                        }
                        // A position of 0 means the header or the oldest row is at the top, which
                        // triggers loading older mail.
                        if (view.getFirstVisiblePosition() == 0) {
                            if (mHasMoreData) {
                                onMoreDataLoad();
                            }
                        }
                    }
                    break;
                    default:
                        // Any drag or fling clears goBotoom for good, so later page loads keep the
                        // user's place instead of jumping.
                        goBotoom = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        // Unread and mention flags are cleared one second after the view is set up, through
        // handleClearFlags.
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_CLEAR_MESSAGE_FLAG,
                1 * 1000);
        // With fewer than 20 rows, requestMoreData keeps loading until 20 rows exist or no more
        // mail is left. Its callback then scrolls and calls checkAndAddErrMessage, so only the
        // other branch needs to call them here.
        if (mListAdapter.getCount() < 20) {
            requestMoreData();
        } else {
            doScrolToBottom();
            checkAndAddErrMessage();
        }
        MailAppUtil.checkCalenderAuth();
    }

    /**
     * 清理邮箱配置，并在最后一条消息不是邮件提醒消息时添加授权错误消息
     */
    private void checkAndAddErrMessage() {
        WwLog.d(TAG,"checkAndAddErrMessage");
        MailAppUtil.checkAndClearMailProfile();

        // The last row is the newest message, since the list is shown scrolled to the bottom. A
        // null item, whatever the reason, goes straight to the add check.
        MessageItem msgItem = mListAdapter.getItem(mListAdapter.getCount() - 1);
        if (msgItem == null) {
            MailAppUtil.checkAddMailAuthErrorMessage();
            return;
        }

        WwRichmessage.ModifyEmailMessage modMail = msgItem.getModMail();
        if (modMail == null) {
            MailAppUtil.checkAddMailAuthErrorMessage();
            return;
        }

        // When the newest message is of type 1, 2, 3, 4, 5, 7 or 9, the method ends without
        // calling the add check.
        if (modMail.type == 4
                || modMail.type == 5
                || modMail.type == 2
                || modMail.type == 3
                || modMail.type == 7
                || modMail.type == 1
                || modMail.type == 9) {
            return;
        }
        MailAppUtil.checkAddMailAuthErrorMessage();
    }

    @Override
    public void updateData() {
        // Reloads all rows from the adapter's source. It does not trigger a page load.
        mListAdapter.reloadData();
    }

    @Override
    public void refreshView() {
        super.refreshView();
    }

    /**
     * Has to be called before initData, because the adapter is built with the id held at that
     * time.
     */
    public void setConversationId(long conversationId) {
        mConversationId = conversationId;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Turns a list position into an adapter index. For example, with one header, the first
        // mail row at position 1 becomes index 0, and tapping the header gives -1.
        position -= mMailListView.getHeaderViewsCount();
        MessageItem messageItem = mListAdapter.getItem(position);
        if (messageItem == null) {
            return;
        }

        // The callback runs when the read-mail screen reports a blacklist change. The toast
        // depends on whether the sender's address is now on the blacklist, and the reload lets the
        // rows reflect the change.
        ReadMailActivity.startReadMailActivity(messageItem.getMail(), messageItem.getId(),
                new ReadMailActivity.IReadMailIntentCallback() {
                    @Override
                    public void onReadMail(String username, String mail) {
                        if (MailBlackListUtil.isBlackList(mail)) {
                            ToastUtil.showImageToast(WwUtil.getString(R.string.mail_balck_list_add_succ_toast),
                                    com.tencent.R.drawable.icon_success);
                        } else {
                            ToastUtil.showImageToast(WwUtil.getString(R.string.mail_balck_list_remove_succ_toast),
                                    com.tencent.R.drawable.icon_success);
                        }
                        mListAdapter.reloadData();
                    }
                });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The dialog has a single entry, delete, whose runnable runs when the user picks it.
        final CustomDialogItemData dialog = new CustomDialogItemData();

        dialog.put(WwUtil.getString(R.string.mail_delete), new Runnable() {
            @Override
            public void run() {
                StatisticsUtil.addCommonRecordByVid(78502205, "DeleteMail", 1);
                int pos = position;
                // The position captured from the long click is adjusted for the header in the same
                // way as in onItemClick.
                pos -= mMailListView.getHeaderViewsCount();

                MessageItem messageItem = mListAdapter.getItem(pos);
                if (messageItem != null) {
                    // The server-side delete by UTF-8 mail id is sent only when corp mail is
                    // available. The local message is removed from the mail conversation either
                    // way.
                    if (AccountHelper.isCorpMailAvailabel()) {
                        Application.getInstance().GetProfileManager().GetCurrentProfile().
                                getServiceManager().
                                GetMailService().
                                DeleteMails(new String[]
                                                {StringUtil.getStringFromUTF8ByteString(messageItem.getMail().mailid)},
                                        null);
                    }

                    ConversationItem conversationItem =
                            ConversationEngine.getInstance().
                                    getConversationItemByRemoteId
                                            (10004L);
                    if (conversationItem != null) {
                        Conversation conversation = conversationItem.getConversation();

                        Application.getInstance().GetProfileManager().GetCurrentProfile().
                                getServiceManager().
                                GetConversationService().DeleteMsg(conversation, messageItem.getOriginalMessage());
                    } else {
                        WwLog.e(TAG, "delete email fail messageitem = null。message id = " + messageItem.getId());
                    }
                } else {
                    WwLog.e(TAG, "delete email fail conversationItem = null。");
                }
            }
        });

        DialogUtil.showCommonListDialog(getActivity(), null, dialog);
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }


    private void scrollToBottom() {
        // Debounced: each call pushes the scroll 200 ms further, so a burst of list updates
        // scrolls only once.
        mHandler.removeMessages(MsgCode.MSG_CODE_SCROLL_TO_BOTTOM);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_SCROLL_TO_BOTTOM, 200);
    }

    private void doScrolToBottom() {
        // Integer.MAX_VALUE is clamped in doScrolTo to the last row.
        doScrolTo(Integer.MAX_VALUE);
    }

    @SuppressLint("NewApi")
    private void doScrolTo(int position) {
        // Before initView has set the adapter, there is nothing to scroll, so the call is only
        // logged.
        if (mMailListView == null || mMailListView.getAdapter() == null) {
            WwLog.w(TAG, "doScrolTo", mMailListView,
                    mMailListView == null ? null : mMailListView.getAdapter());
            return;
        }

        // An immediate scroll replaces any delayed scroll-to-bottom still queued.
        mHandler.removeMessages(MsgCode.MSG_CODE_SCROLL_TO_BOTTOM);

        // Clamps to the last position, header included. With 30 items and one header,
        // Integer.MAX_VALUE becomes 30. An empty list gives 0.
        position = Math.min(position, Math.max(mListAdapter.getCount() - 1
                + mMailListView.getHeaderViewsCount(), 0));
        // Position 0 is skipped, so an empty list or a target at the header leaves the scroll
        // where it is.
        if (position > 0) {
            WwLog.v(TAG, "doScrolTo", position);
            mMailListView.setSelectionFromTop(position, 0);
        }
    }

    private void handleClearFlags() {
        // Clears mention, receipt, red-envelope and important-contact markers for this
        // conversation, then marks it read.
        ConversationEngine.getInstance().clearAtMessage(mConversationId);
        ConversationEngine.getInstance().clearReceiptionMessage(mConversationId);
        ConversationEngine.getInstance().clearAtMeRedEnvelopeMessage(mConversationId);
        ConversationEngine.getInstance().clearImportantContactMsg(mConversationId);
        MessageManager.getInstance().markRead(mConversationId);
    }

    private void requestMoreData() {

        // Taken before loading, so the callback can work out how many rows the load added.
        final int oldCount = mListAdapter.getCount();

        mListAdapter.loadMoreMailList(new MailMessageListAdapter.OnLoadMailCallback() {
            @Override
            public void onLoadMailComplete() {
                // The load finished, so the 5 s fallback that hides the header is cancelled and
                // the header is hidden at once.
                mHandler.removeMessages(MsgCode.MSG_CODE_REMOVE_LOAD_MORE_VIEW);
                resetMoreDataLoad();
                if (goBotoom) {
                    doScrolToBottom();
                } else {
                    int position = mMailListView.getFirstVisiblePosition();
                    // Keeps the same rows on screen. For example, first visible 1, old count 20
                    // and new count 40 gives position 21.
                    doScrolTo(position + mListAdapter.getCount() - oldCount);
                }

                // Repeats until at least 20 rows exist or the adapter reports no more mail. Each
                // round runs from this callback, not in a loop.
                if (mListAdapter.hasMoreMail() && mListAdapter.getCount() < 20) {
                    requestMoreData();
                }
                checkAndAddErrMessage();
            }
        });
    }

    private void onMoreDataLoad() {
        if (mListAdapter.hasMoreMail()) {
            // The spinner shows in the header. The 5 s REMOVE_LOAD_MORE_VIEW message hides it if
            // the load callback never comes.
            mHeaderMoreView.setProgress(true);
            mHandler.removeMessages(MsgCode.MSG_CODE_REMOVE_LOAD_MORE_VIEW);
            mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_REMOVE_LOAD_MORE_VIEW, 5 * 1000);
            requestMoreData();
        }
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY,
                               boolean clampedX, boolean clampedY) {
        // The header is shown on over-scroll only while older mail remains.
        mHeaderMoreView.setVisible(mListAdapter.hasMoreMail());
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MsgCode.MSG_CODE_REMOVE_LOAD_MORE_VIEW:
                resetMoreDataLoad();
                break;

            case MsgCode.MSG_CODE_CLEAR_MESSAGE_FLAG:
                handleClearFlags();
                break;

            case MsgCode.MSG_CODE_SCROLL_TO_BOTTOM:
                doScrolToBottom();
                break;

            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        return false;
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            // Runs before finish, with the conversation id and the flag read in initData.
            WeworkUtil.isNeedOpenNotificationPage(this.getContext(), this.mConversationId, this.isFromConvList);
            finish();
            return;
        }

        if (buttonId == TopBarView.ButtonID.RIGHT_BUTTON1) {
            MailSettinsActivity.start(getActivity(), mConversationId);
            return;
        }
    }

    private void resetMoreDataLoad() {
        mHeaderMoreView.setVisible(false);
    }

    private SwitchTab getMessageListEditTabView(boolean createIfNull) {
        // Builds the tab on the first call with createIfNull true. Later calls return the same
        // instance.
        if (mMessageListEditTabView == null && createIfNull) {
            mMessageListEditTabView = (SwitchTab) ViewUtil
                    .findView(mRootView, R.id.mail_message_list_edit_tab_view);
            MessageListEditTabView[] tps = new MessageListEditTabView[1];
            MessageListEditTabView tp = null;

            tp = new MessageListEditTabView(getActivity());
            tp.setTitle(WwUtil.getString(R.string.conversation_menu_send_mail));
            tp.setTabIndex(0);
            tps[0] = tp;

            mMessageListEditTabView.setTabView(tps);
            mMessageListEditTabView.addSwitchListener(new SwitchTab.ISwitchListener() {
                @Override
                public void onTabRepeatedTaped(int index) {
                    // Both tapping the tab again and switching to it open mail composing, because
                    // there is only one tab.
                    if (index == 0) {
                        //发邮件
                        onWriteMail();
                    }
                }

                @Override
                public void onTabChanged(int oldIndex, int newIndex) {
                    if (newIndex == 0) {
                        //发邮件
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
        // Without available corp mail, request code 2 is used, which onActivityResult turns back
        // into the compose screen.
        if (AccountHelper.isCorpMailAvailabel()) {
            ComposeMailActivity.start(getActivity(), null);
        } else {
            handleMailNotAvailable(2);
        }
    }

    private void handleMailNotAvailable(final int requestCode) {

        // An invalid mail account gets a rebind dialog that continues the mail status flow with
        // the caller's request code. Any other case gets the not-bonded dialog, which opens the
        // not-supported page.
        if (!AccountHelper.isMailValid()) {

            final String message = WwUtil.getString(R.string.mail_info_deleted_tip);
            final String actionMsg = WwUtil.getString(R.string.mail_info_deleted_act);
            final String tilte = WwUtil.getString(R.string.mail_info_please_bond2);

            DialogUtil.showCommonDialog(getActivity(), tilte, message, actionMsg, WwUtil.getString(R.string.common_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int position) {
                            if (position == DialogInterface.BUTTON_POSITIVE) {
                                MailAppUtil.checkMailSatusAndJump(getActivity(), true, requestCode);
                            }
                        }
                    });
            return;
        }

        final String notBondMessage = WwUtil.getString(R.string.mail_info_notbonded_tip, AccountHelper.getLoginUserInfo(null).mEmail);
        final String notBondActionMsg = WwUtil.getString(R.string.mail_info_notbonded_act);
        final String notBondTilte = WwUtil.getString(R.string.mail_info_please_bond);

        DialogUtil.showCommonDialog(getActivity(), notBondTilte, notBondMessage, notBondActionMsg, WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        if (position == DialogInterface.BUTTON_POSITIVE) {
                            MailNotSupportActivity.start(getActivity());
                        }
                    }
                });
    }

    // 监听
    @Override
    public void onTPFEvent(String identifier, int key, int param, int ret, Object extra) {
        super.onTPFEvent(identifier, key, param, ret, extra);

        WwLog.d(TAG, "onTPFEvent", identifier, key);

        // Key 100 means the message list changed. A non-zero id in extra that is not the mail
        // conversation's local id is ignored, while a missing or zero id always reloads.
        if (TextUtils.equals(identifier, "topic_message_list_update")) {
            if (key == 100) {
                long id = 0;
                if (extra != null && (id = (Long) extra) != 0 && id != ConversationEngine.getMailConvLocalId()) {
                    return;
                }
                // Checked before the reload, because the reload changes the count. Only a user who
                // was already at the bottom is scrolled down to new mail.
                boolean atBottom = (mMailListView.getLastVisiblePosition() == mMailListView.getCount() - 1);

                mListAdapter.reloadData();
                mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_CLEAR_MESSAGE_FLAG,
                        1 * 1000);

                if (atBottom) {
                    scrollToBottom();
                }
            }
        } else if (TextUtils.equals(identifier, "event_topic_conversation_updata")) {
            // Key 107 re-applies the current state, which re-checks the inactive switch, the
            // observer and the title marker.
            if (key == 107) {
                updateState(mState);
            }
        } else if (TextUtils.equals(identifier, "event_topic_mail_black_list_update")) {
            // Blacklist changes only redraw the rows, without reloading data.
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 resumes composing and request 3
        // resumes opening settings after the mail status flow.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            ComposeMailActivity.start(getActivity(), null);
        }
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            MailSettinsActivity.start(getActivity(), mConversationId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration in initData and drops queued handler messages and the 30 s
        // timeout, so none of them run after the fragment is gone.
        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        Threads.cancleAction(syncingClear);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The resume flag keeps the observer attached and makes the inactive switch be checked
        // again. The subtitle is refreshed too, in case the login address changed.
        updateState(mState, true);
        refreshMailTopBar();
    }

}
