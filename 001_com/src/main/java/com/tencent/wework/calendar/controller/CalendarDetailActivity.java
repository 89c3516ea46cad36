/*
 * Shows one calendar event in detail and lets the current user share, join, reject or delete it,
 * or open it for editing. The createIntent overloads pack an event id, a source type and, for
 * message sources, a parceled event. initData reads these to choose where the event comes from and
 * to set the isShow* flags; the notify and share sources then fetch fresh data asynchronously and
 * re-render. initView binds views and renders once, so wwCalendarInfo and the flags are state
 * shared by that first render, later callbacks and the button handlers. Edits return through
 * onActivityResult, and finish broadcasts a calendar-list update event.
 */
package com.tencent.wework.calendar.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.tencent.qmui.util.QMUIColorHelper;
import com.tencent.qmui.util.QMUIViewHelper;
import com.tencent.qmui.widget.dialog.QMUIDialog;
import com.tencent.qmui.widget.dialog.QMUIDialogAction;
import com.tencent.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.tencent.wework.calendar.model.WWCalendarInfo;
import com.tencent.wework.calendar.model.WWCalendarManager;
import com.tencent.wework.calendar.util.CalendarUtil;
import com.tencent.wework.calendar.view.CalendarJoinMemberView;
import com.tencent.wework.calendar.view.CalendarTimeIntervalView;
import com.tencent.wework.calendar.view.ScheduleColorView;
import com.tencent.wework.common.config.FeatureSwitchConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.CommonSelectActivity;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.login.controller.SuperWxAuthActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.callback.ISendMessageCallback;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Screen for a single event; the render path reads wwCalendarInfo, which initData must have loaded
 * before initView runs.
 */
public class CalendarDetailActivity extends SuperActivity {
    public static final String TAG = "CalendarDetailActivity";

    /**
     * Request code passed by onEdit and matched in onActivityResult to reload the event after a
     * successful edit.
     */
    public static final int REQUEST_CODE_EDIT = 100;
    /**
     * Intent keys below are written by the createIntent overloads and read back in initData or
     * onClickReject; changing a value breaks intents built elsewhere with the old key.
     */
    public static final String EXTRA_CALENDAR_ID = "extra_calendar_id";
    public static final String EXTRA_CALENDAR_MESSAGE_LIST_DESCRIPTION = "extra_calendar_message_list_description";
    public static final String EXTRA_CALENDAR_MESSAGE_LIST_OPERATOR = "extra_calendar_message_list_operator";
    /**
     * When true, initData loads from the system-synced store whatever the from-type says, and the
     * detail view hides every action button.
     */
    public static final String EXTRA_CALENDAR_FROM_SYNC_SYS = "extra_calendar_from_sync_sys";
    public static final String EXTRA_CALENDAR_FROM_TYPE = "extra_calendar_from_type";
    /**
     * Read only by onClickReject and passed to rejectCalendar; absent means 0.
     */
    public static final String EXTRA_CALENDAR_FROM_SENDER_VID = "extra_calendar_from_sender_vid";
    public static final String EXTRA_CALENDAR_CALENDAR_INFO = "extra_calendar_calendar_info";
    /**
     * Read with default 1; values 3 and 4 switch to the operator view, and 6 hides the invite bar.
     */
    public static final String EXTRA_CALENDAR_CALENDAR_OPERATE_TYPE = "extra_calendar_calendar_operate_type";
    /**
     * Text from the message list, shown in the invite bar and as the operator name; null when the
     * extra is absent.
     */
    private String mDescription;
    /**
     * Id of the user who performed the operation; used to load the avatar in the invite bar and
     * operator view.
     */
    private long mOperatorVid;

    /**
     * Sent through intents as an ordinal int and compared by ordinal, so reordering these
     * constants changes what existing callers' ints mean.
     */
    public enum FromType {
        FROM_MAIN,
        FROM_NOTIFY_MESSAGE,
        FROM_SHARE_MESSAGE
    }

    @BindView(com.tencent.qmui.R.id.top_bar_view)
    TopBarView mTopBarView;
    @BindView(R.id.member_box)
    CalendarJoinMemberView mMemberBox;
    @BindView(R.id.invite_info)
    LinearLayout mInviteInfoLayout;
    @BindView(R.id.invite_info_avatar)
    PhotoImageView mInviteAvatarView;
    @BindView(R.id.invite_info_desc)
    TextView mInviteDescTv;
    @BindView(R.id.content_box)
    ScrollView mContentBox;
    @BindView(R.id.calendar_info_delete_view)
    LinearLayout mCalendarInfoDeleteView;
    @BindView(R.id.operator_box)
    LinearLayout mOperatorBox;
    @BindView(R.id.operator_tag_layout)
    LinearLayout mOperatorTagLayout;
    @BindView(R.id.operator_name)
    EmojiconTextView mOperatorNameTv;
    @BindView(R.id.operator_avatar)
    PhotoImageView mOperatorAvatar;
    @BindView(R.id.operator_color)
    ScheduleColorView mColorView;
    @BindView(R.id.operator_subject)
    EmojiconTextView mOperatorSubject;
    @BindView(R.id.share_btn)
    ConfigurableTextView mShareButton;
    @BindView(R.id.join_btn)
    ConfigurableTextView mJoinButton;
    @BindView(R.id.delete_btn)
    ConfigurableTextView mDeleteButton;
    @BindView(R.id.reject_btn)
    ConfigurableTextView mRejectButton;
    @BindView(R.id.secret)
    ImageView mSecretView;
    @BindView(R.id.tag)
    Button mTagBtn;
    @BindView(R.id.time_interval)
    CalendarTimeIntervalView mTimeIntervalView;
    @BindView(R.id.subject)
    TextView mSubjectTv;
    @BindView(R.id.remark_content)
    TextView mRemarkContentTv;
    @BindView(R.id.remark_box)
    LinearLayout mRemarkBox;
    @BindView(R.id.reminder_content)
    TextView mReminderContentTv;
    @BindView(R.id.creator)
    TextView mCreatorTv;
    @BindView(R.id.disallow_edit_tip)
    TextView mDisallowEditTip;

    /**
     * Event being shown; replaced by async fetch results and by the edit result, and read by every
     * render and action handler.
     */
    private WWCalendarInfo wwCalendarInfo;
    /**
     * Button flags start false and are set in initData, its fetch callbacks and
     * successJoinUpdateView; updateDetailView turns them into visibilities.
     */
    private boolean isShowShare;
    private boolean isShowJoin;
    private boolean isShowDelete;
    private long mCalendarId;
    /**
     * Set to true by the fetch callbacks when the current user's id is in the rejecter list;
     * nothing in this class sets it back to false.
     */
    private boolean hasRejected;
    /**
     * Ordinal of FromType, defaulting to FROM_MAIN; picks both the data source in initData and the
     * layout in updateMainViewByType.
     */
    private int mFromType;
    /**
     * Stays 0 unless the notify-message source reads it from the intent.
     */
    private int mCalendarOperateType;
    /**
     * Copy of the sync flag from the intent; isFromSyncSysCalendar returns it.
     */
    private boolean mFromSyncSys;

    @OnClick(R.id.share_btn)
    void onClickShare() {
        handleShareMessageToColleague();
    }

    /**
     * Joins as the current user; result 0 updates the screen in place, one specific error code
     * shows a dialog using the calendar_is_delete string, and any other code shows a failure
     * toast.
     */
    @OnClick(R.id.join_btn)
    void onClickJoin() {
        WWCalendarManager.getInstance().joinCalendar(wwCalendarInfo.getCalendarId(), wwCalendarInfo, WwUtil.sVid, new ICommonCallback() {
            @Override
            public void call(int i, long l, long l1, byte[] bytes) {
                if (i == 0) {
                    successJoinUpdateView();
                } else if (i == -17000005) {
                    new QMUIDialog.MessageDialogBuilder(CalendarDetailActivity.this, getString(R.string.calendar_is_delete))
                            .addAction(R.string.common_ok, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                } else {
                    // The toast uses the application context, not the activity.
                    Toast.makeText(CalendarDetailActivity.this.getApplication(), R.string.calendar_join_fail, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Updates the screen after a join without fetching the event again. The flags are set too, so
     * a later updateDetailView keeps the joined state.
     */
    private void successJoinUpdateView() {
        isShowDelete = true;
        isShowShare = true;
        isShowJoin = false;
        mShareButton.setVisibility(View.VISIBLE);
        mJoinButton.setVisibility(View.GONE);
        mDeleteButton.setVisibility(View.VISIBLE);
        mRejectButton.setVisibility(View.GONE);
        // The user is now an attendant, so the edit button is shown, matching what
        // updateTopBarEditButton would choose.
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, moai.ocr.R.string.edit);

        // Looks up the current user and appends them to the member box locally; a null user leaves
        // the box unchanged.
        UserManager.getUserByIdWithScene(WwUtil.sVid, 4, 0L, new IGetUserCallback() {
            @Override
            public void onResult(int i, User user) {
                if (user == null) {
                    return;
                }
                mMemberBox.doAddItem(user.getDisplayName(), user.getHeadUrl());
                // setup is called after adding so the new member is drawn.
                mMemberBox.setup();
            }
        });
    }

    /**
     * Builds one calendar card from the current event, then opens the contact selector. The result
     * handler sends that same card to every chat and user chosen.
     */
    private void handleShareMessageToColleague() {
        final WwRichmessage.CalendarCardMsg shareCalendarMsg = new WwRichmessage.CalendarCardMsg();
        // The card holds the event converted to its protobuf form, along with the sender's id.
        shareCalendarMsg.calendar = CalendarUtil.changeWWinfoToPbinfo(wwCalendarInfo);
        shareCalendarMsg.fromvid = WwUtil.sVid;
        // One callback is shared by every send, so each recipient send shows its own success or
        // failure toast.
        final ISendMessageCallback sendMessageCallback = new ISendMessageCallback() {
            @Override
            public void onProgress(Message message, long l, long l1) {

            }

            @Override
            public void onResult(int i, Conversation conversation, Message message) {
                if (i == 0) {
                    ToastUtil.showToast(R.string.calendar_share_success, Toast.LENGTH_LONG);
                } else {
                    ToastUtil.showToast(R.string.calendar_share_fail, Toast.LENGTH_LONG);
                }
            }
        };

        // Runs after the user picks contacts; returns true after queuing the sends.
        CommonSelectActivity.IOnSelectContactWithOpTypeResult selectReulst = new CommonSelectActivity.IOnSelectContactWithOpTypeResult() {
            @Override
            public boolean onSelectReulst(Activity activity, ContactItem[] contactItems, int opType) {
                List<User> userList = new ArrayList<>();//单聊对象
                // Serial sending is turned on only when a rich message is present; the same extra
                // info is used for each chat's follow-up text send.
                MessageManager.SendExtraInfo sendExtraInfo = new MessageManager.SendExtraInfo();
                sendExtraInfo.setRichMessage(mRichMessage);
                sendExtraInfo.setSerialSend(mRichMessage != null);
                // With any opType other than -1 or 0, each single user gets a separate send;
                // otherwise all users go out in one call. Example: three users with opType 2 make
                // three sendMessage calls of one receiver each, and with opType 0 one call with
                // three receivers.
                if (opType != -1 && opType != 0) {
                    for (ContactItem ci : contactItems) {
                        // 1: user, 3: chat
                        switch (ci.mType) {
                            case 1:
                                userList.add(ci.mUser);
                                break;

                            case 3:
                                // A chat that fails the validity check is skipped; continue moves
                                // on to the next contact, not just out of the switch.
                                if (!MessageManager.checkMessageSendValidity(CalendarDetailActivity.this, ci.getItemId())) {
                                    continue;
                                }

                                // Uses the item's attached conversation first and falls back to a
                                // lookup by id; a chat found by neither path is logged and
                                // skipped.
                                ConversationItem conversationItem = ci.mConvsationItem;
                                if (conversationItem == null) {
                                    conversationItem = ConversationEngine.getInstance().getConversationItem(ci.getItemId());
                                }
                                if (conversationItem == null) {
                                    WwLog.d(TAG, "conversationItem is null.");
                                    continue;
                                }
                                // 发送
                                MessageManager.getInstance().sendMessage(conversationItem.getConversation(), shareCalendarMsg, 62, null, sendMessageCallback);
                                // After the card, any rich message in the extra info is also sent
                                // to the same chat as text.
                                MessageManager.sendTextualMessage(ci.getItemId(), sendExtraInfo.getRichMessage(), sendExtraInfo, null);
                                break;
                        }
                    }
                    // 发送给单聊对象
                    if (!WwUtil.isEmpty(userList)) {
                        // Each user is wrapped in a one-element array so every private chat gets
                        // its own send.
                        for (User user : userList) {
                            User[] receivers = new User[]{user};
                            MessageManager.getInstance().sendMessage(CalendarDetailActivity.this, receivers, shareCalendarMsg, 62, sendMessageCallback);
                        }
                    }
                } else {
                    // Chats are handled the same way as in the branch above; only the way single
                    // users are sent differs.
                    for (ContactItem ci : contactItems) {
                        switch (ci.mType) {
                            case 1:
                                userList.add(ci.mUser);
                                break;

                            case 3:
                                if (!MessageManager.checkMessageSendValidity(CalendarDetailActivity.this, ci.getItemId())) {
                                    continue;
                                }
                                ConversationItem conversationItem = ci.mConvsationItem;
                                if (conversationItem == null) {
                                    conversationItem = ConversationEngine.getInstance().getConversationItem(ci.getItemId());
                                }
                                if (conversationItem == null) {
                                    WwLog.d(TAG, "conversationItem is null.");
                                    continue;
                                }
                                MessageManager.getInstance().sendMessage(conversationItem.getConversation(), shareCalendarMsg, 62, null, sendMessageCallback);
                                MessageManager.sendTextualMessage(ci.getItemId(), sendExtraInfo.getRichMessage(), sendExtraInfo, null);
                                break;

                        }
                    }
                    // 发送给单聊对象
                    if (!WwUtil.isEmpty(userList)) {
                        // Collects every selected user into one array for a single send call.
                        User[] users = new User[userList.size()];
                        users = userList.toArray(users);
                        MessageManager.getInstance().sendMessage(CalendarDetailActivity.this, users, shareCalendarMsg, 62, sendMessageCallback);
                    }
                }
                return true;
            }
        };
        // Opens the forward selector; the title is the calendar_share string formatted with an
        // empty argument.
        SelectFactory.openSelectForMsgForward(this,
                1, 0L, 0L, "", "", String.format(WwUtil.getString(R.string.calendar_share), ""), selectReulst, 0);
    }

    /**
     * Asks for confirmation only when the current user created the event and it has more than one
     * attendant. Example: creator with attendants [self, other] gives length 2, so the dialog is
     * shown; a creator who is the only attendant deletes at once.
     */
    @OnClick(R.id.delete_btn)
    void onClickDelete() {
        boolean isM = wwCalendarInfo.getAttendantList().length > 1 && wwCalendarInfo.getCreator() == WwUtil.sVid;
        if (isM) {
            showConfigDialog();
        } else {
            deleteCalendar();
        }
    }

    /**
     * Cancel just closes the dialog; OK closes it and then starts the delete.
     */
    private void showConfigDialog() {
        new QMUIDialog.MessageDialogBuilder(this, getString(R.string.calendar_delete_certain_tips))
                .addAction(R.string.common_cancel, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(R.string.common_ok, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        deleteCalendar();
                    }
                })
                .create().show();
    }

    /**
     * Success leaves the screen through onBackClick. One specific error code shows the
     * calendar_is_delete dialog, and other codes show a failure toast.
     */
    private void deleteCalendar() {
        WWCalendarManager.getInstance().deleteCalendarInfo(wwCalendarInfo.getCalendarId(), new ICommonCallback() {
            @Override
            public void call(int i, long l, long l1, byte[] bytes) {
                if (i == 0) {
                    onBackClick();
                } else if (i == -17000005) {
                    new QMUIDialog.MessageDialogBuilder(CalendarDetailActivity.this, getString(R.string.calendar_is_delete))
                            .addAction(R.string.common_ok, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                } else {
                    Toast.makeText(CalendarDetailActivity.this.getApplication(), R.string.calendar_delete_fail, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Rejects on behalf of the current user and passes the sender id from the intent, which is 0
     * when the extra was not set.
     */
    @OnClick(R.id.reject_btn)
    void onClickReject() {
        long senderVid = getIntent().getLongExtra(EXTRA_CALENDAR_FROM_SENDER_VID, 0);
        WWCalendarManager.getInstance().rejectCalendar(wwCalendarInfo.getCalendarId(), wwCalendarInfo, senderVid, new ICommonCallback() {
            @Override
            public void call(int i, long l, long l1, byte[] bytes) {
                if (i == 0) {
                    // On success the join button is hidden and the reject button is locked into
                    // its rejected state; the isShow* flags are not changed here.
                    ToastUtil.showImageToast(WwUtil.getString(R.string.calendar_has_rejected), com.tencent.R.drawable.icon_success);
                    mJoinButton.setVisibility(View.GONE);
                    updateRejectButtonState(true);
                } else if (i == -17000005) {
                    new QMUIDialog.MessageDialogBuilder(CalendarDetailActivity.this, getString(R.string.calendar_is_delete))
                            .addAction(R.string.common_ok, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                } else {
                    Toast.makeText(CalendarDetailActivity.this.getApplication(), R.string.calendar_reject_fail, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * true disables the reject button and shows the rejected text; false re-enables it with the
     * reject text. The alpha then follows the enabled state.
     */
    private void updateRejectButtonState(boolean isRejected) {
        if (isRejected) {
            mRejectButton.setClickable(false);
            mRejectButton.setEnabled(false);
            mRejectButton.setText(R.string.calendar_has_rejected);
        } else {
            mRejectButton.setClickable(true);
            mRejectButton.setEnabled(true);
            mRejectButton.setText(R.string.calendar_to_reject);
        }
        SuperWxAuthActivity.setButtonAlpha(mRejectButton, mRejectButton.isEnabled());
    }

    /**
     * Sets the content view directly and returns null rather than returning an inflated view.
     */
    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.activity_calendar_detail);
        return null;
    }

    /**
     * Loads the event and button flags from the intent's source. The notify and share sources also
     * start an async fetch whose callback recomputes the flags and re-renders.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        mCalendarId = getIntent().getLongExtra(EXTRA_CALENDAR_ID, 0);
        // A missing from-type is treated as FROM_MAIN.
        mFromType = getIntent().getIntExtra(EXTRA_CALENDAR_FROM_TYPE, FromType.FROM_MAIN.ordinal());
        mDescription = getIntent().getStringExtra(EXTRA_CALENDAR_MESSAGE_LIST_DESCRIPTION);
        mFromSyncSys = getIntent().getBooleanExtra(EXTRA_CALENDAR_FROM_SYNC_SYS, false);
        // The sync check comes first, so a synced event uses the system store for any from-type;
        // share also stays false from its default.
        if (mFromSyncSys) {
            wwCalendarInfo = WWCalendarManager.getInstance().getSysCalendarInfoById(mCalendarId);
            isShowDelete = false;
            isShowJoin = false;
        } else if (mFromType == FromType.FROM_MAIN.ordinal()) {
            // Share and delete are offered only when the current user created or attends the
            // event; join stays false for this source.
            wwCalendarInfo = WWCalendarManager.getInstance().getCalendarInfoById(mCalendarId);
            boolean showedButton = isCreator() || isAttendant();
            isShowShare = showedButton;
            isShowDelete = showedButton;
        } else if (mFromType == FromType.FROM_NOTIFY_MESSAGE.ordinal()) {
            // The locally cached copy, if any, is written back through updateCalendarInfo, while
            // the screen starts from the parceled copy in the intent.
            WWCalendarInfo temp = WWCalendarManager.getInstance().getCalendarInfoById(mCalendarId);
            wwCalendarInfo = getIntent().getParcelableExtra(EXTRA_CALENDAR_CALENDAR_INFO);
            if (temp != null) {
                WWCalendarManager.getInstance().updateCalendarInfo(temp);
            }
            // The first flags come from the intent copy, so the first render can show buttons
            // before the fetch returns.
            boolean showedButton = isCreator() || isAttendant();
            isShowShare = showedButton;
            isShowDelete = showedButton;
            mCalendarOperateType = getIntent().getIntExtra(EXTRA_CALENDAR_CALENDAR_OPERATE_TYPE, 1);
            mOperatorVid = getIntent().getLongExtra(EXTRA_CALENDAR_MESSAGE_LIST_OPERATOR, 0);
            // Fetches the latest event; only result code 0 and one specific error code are
            // handled, and other codes leave the current screen as it is.
            WWCalendarManager.getInstance().getCalendarInfoByCalendarId(mCalendarId, new WWCalendarManager.GetCalendarInfoDoCallback() {
                @Override
                public void onResult(int i, WWCalendarInfo result) {
                    if (i == 0) {
                        // A null result keeps the current copy, so the rejecter check below still
                        // has an event to read.
                        if (result != null) {
                            wwCalendarInfo = result;
                        }
                        // Scans the rejecter list for the current user's id and stops at the first
                        // match.
                        if (wwCalendarInfo.getRejecterList() != null) {
                            for (long vid : wwCalendarInfo.getRejecterList()) {
                                if (vid == WwUtil.sVid) {
                                    hasRejected = true;
                                    break;
                                }
                            }
                        }
                        // A user who rejected gets no share, delete or join button; the reject
                        // button still shows through hasRejected in updateDetailView.
                        if (hasRejected) {
                            isShowDelete = false;
                            isShowShare = false;
                            isShowJoin = false;
                        } else {
                            boolean buttonShowed = isCreator() || isAttendant();
                            isShowDelete = buttonShowed;
                            isShowShare = buttonShowed;
                            // Join is offered exactly when delete is not, so a non-member sees
                            // join and a member sees delete.
                            isShowJoin = !isShowDelete;
                        }
                        // Re-renders with the fresh event and flags; by this time initView has
                        // bound the views.
                        updateMainViewByType();
                    } else if (i == -17000005) {
                        // Replaces the content with the deleted-event view and hides the edit
                        // button.
                        updateCalendarInfoDeleteView();
                    }
                }
            });

        } else if (mFromType == FromType.FROM_SHARE_MESSAGE.ordinal()) {
            // 分享
            wwCalendarInfo = getIntent().getParcelableExtra(EXTRA_CALENDAR_CALENDAR_INFO);
            // Shares start with every flag false, so no action button shows until this callback
            // sets them.
            WWCalendarManager.getInstance().getCalendarInfoByCalendarId(mCalendarId, new WWCalendarManager.GetCalendarInfoDoCallback() {

                @Override
                public void onResult(int i, WWCalendarInfo result) {
                    if (i == 0) {
                        // A null result falls back to the event parceled in the intent.
                        wwCalendarInfo = result;
                        if (wwCalendarInfo == null) {
                            wwCalendarInfo = getIntent().getParcelableExtra(EXTRA_CALENDAR_CALENDAR_INFO);
                        }
                        if (wwCalendarInfo.getRejecterList() != null) {
                            for (long vid : wwCalendarInfo.getRejecterList()) {
                                if (vid == WwUtil.sVid) {
                                    hasRejected = true;
                                    break;
                                }
                            }
                        }
                        // If the user rejected, the flags keep their false defaults.
                        if (!hasRejected) {
                            boolean buttonShowed = isCreator() || isAttendant();
                            isShowDelete = buttonShowed;
                            isShowShare = buttonShowed;
                            isShowJoin = !isShowDelete;
                        }
                        updateMainViewByType();
                    } else if (i == -17000005) {
                        updateCalendarInfoDeleteView();
                    }
                }
            });
        }
    }

    /**
     * Binding has to happen before rendering because updateMainViewByType writes to the bound
     * views.
     */
    @Override
    public void initView() {
        ButterKnife.bind(this);
        initTopBar();
        updateMainViewByType();
    }

    /**
     * Chooses the layout for the source type and then refreshes the edit button. The fetch
     * callbacks call this again, so each branch must be safe to repeat.
     */
    private void updateMainViewByType() {
        if (mFromType == FromType.FROM_MAIN.ordinal()) {
            mInviteInfoLayout.setVisibility(View.GONE);
            updateDetailView();
        } else if (mFromType == FromType.FROM_NOTIFY_MESSAGE.ordinal()) {
            // The invite bar is hidden only for operate type 6.
            mInviteInfoLayout.setVisibility(mCalendarOperateType != 6 ? View.VISIBLE : View.GONE);
            mInviteDescTv.setText(mDescription);
            // Loads the operator's avatar into the invite bar; a null user leaves it empty.
            UserManager.getUserByIdWithScene(mOperatorVid, 4, 0L, new IGetUserCallback() {
                @Override
                public void onResult(int i, User user) {
                    if (user != null)
                        mInviteAvatarView.setContact(user.getHeadUrl());
                }
            });
            // Operate types 3 and 4 show the compact operator view; any other type shows the full
            // detail.
            if (mCalendarOperateType == 3 || mCalendarOperateType == 4) {
                updateDeleteView();
            } else {
                updateDetailView();
            }
        } else if (mFromType == FromType.FROM_SHARE_MESSAGE.ordinal()) {
            // For shared events the invite text is set but the invite bar's visibility is left as
            // inflated.
            mInviteDescTv.setText(mDescription);
            updateDetailView();
        }
        // This runs after the view branch, so in the operator view the edit button hidden by
        // updateDeleteView gets its text set again here.
        updateTopBarEditButton();
    }

    /**
     * Swaps the scrolled detail for a compact box with the operator's name, avatar and the event's
     * label.
     */
    private void updateDeleteView() {
        mContentBox.setVisibility(View.GONE);
        mOperatorBox.setVisibility(View.VISIBLE);
        mTopBarView.getButton(TopBarView.ButtonID.RIGHT_BUTTON1).setVisibility(View.GONE);
        mOperatorNameTv.setText(mDescription);
        UserManager.getUserByIdWithScene(mOperatorVid, 4, 0L, new IGetUserCallback() {
            @Override
            public void onResult(int i, User user) {
                if (user != null)
                    mOperatorAvatar.setContact(user.getHeadUrl());
            }
        });
        // Without a label, the whole tag row is hidden instead of showing an empty subject and
        // color.
        if (CalendarUtil.isCalendarInfoHasLabel(wwCalendarInfo)) {
            mOperatorSubject.setText(wwCalendarInfo.getCalendarLabel().getLabelName());
            mColorView.setColor(CalendarUtil.getCalendarLabelShowColor(wwCalendarInfo.getCalendarLabel().getLabelColor()));
        } else {
            mOperatorTagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shown when the fetch reports the event is gone: the content is hidden, the deleted notice
     * shown and the edit button hidden.
     */
    private void updateCalendarInfoDeleteView() {
        mContentBox.setVisibility(View.GONE);
        mCalendarInfoDeleteView.setVisibility(View.VISIBLE);
        mTopBarView.getButton(TopBarView.ButtonID.RIGHT_BUTTON1).setVisibility(View.GONE);
    }

    /**
     * Fills every detail field from wwCalendarInfo. It is called again after fetches and edits, so
     * member and label views are reset instead of appended to.
     */
    private void updateDetailView() {
        // Events from the system sync show a cannot-edit tip and no action buttons.
        if (isFromSyncSysCalendar()) {
            mDisallowEditTip.setVisibility(View.VISIBLE);
            mShareButton.setVisibility(View.GONE);
            mJoinButton.setVisibility(View.GONE);
            mDeleteButton.setVisibility(View.GONE);
            mRejectButton.setVisibility(View.GONE);
        } else {
            mDisallowEditTip.setVisibility(View.GONE);
            mShareButton.setVisibility(isShowShare ? View.VISIBLE : View.GONE);
            mJoinButton.setVisibility(isShowJoin ? View.VISIBLE : View.GONE);
            mDeleteButton.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
            // Reject shows when join is offered or the user already rejected, and only if the
            // feature switch allows it.
            mRejectButton.setVisibility((isShowJoin || hasRejected) && FeatureSwitchConfig.isShowRejectButton() ? View.VISIBLE : View.GONE);
            updateRejectButtonState(hasRejected);
        }
        // Privacy type 0 hides the lock icon; any other value shows it.
        mSecretView.setVisibility(wwCalendarInfo.getPrivacyType() == 0 ? View.GONE : View.VISIBLE);

        // A labeled event gets a rounded tag in the label color, with white text on dark colors
        // and gray text on light ones.
        if (CalendarUtil.isCalendarInfoHasLabel(wwCalendarInfo)) {
            int tagColor = wwCalendarInfo.getCalendarLabel().getLabelColor();
            QMUIRoundButtonDrawable drawable = CalendarUtil.getTagDrawable(tagColor);
            QMUIViewHelper.setBackgroundKeepingPadding(mTagBtn, drawable);
            mTagBtn.setVisibility(View.VISIBLE);
            mTagBtn.setText(wwCalendarInfo.getCalendarLabel().getLabelName());
            mTagBtn.setTextColor(ContextCompat.getColor(this, QMUIColorHelper.isDarkColor(tagColor) ? R.color.qmui_config_color_white : R.color.config_color_gray_1));
        } else {
            mTagBtn.setVisibility(View.GONE);
        }
        Calendar calendar = Calendar.getInstance();
        // Start and end are stored in seconds; the 1000L multiplier makes the product a long
        // before conversion to milliseconds.
        calendar.setTimeInMillis(wwCalendarInfo.getStartTime() * 1000L);
        mTimeIntervalView.setStartTime(calendar);
        calendar.setTimeInMillis(wwCalendarInfo.getEndTime() * 1000L);
        mTimeIntervalView.setEndTime(calendar);

        // Whether the event is all-day is worked out from its start, end and stored flag, and the
        // same result drives the time view and the reminder text.
        boolean isAllDay = CalendarUtil.isAllDayInfo(wwCalendarInfo.getStartTime(), wwCalendarInfo.getEndTime(), wwCalendarInfo.isAllDay());
        mTimeIntervalView.setFullDay(isAllDay);

        mSubjectTv.setText(wwCalendarInfo.getSubject());
        // Blank or whitespace-only remarks hide the remark box.
        if (StringUtil.isNullOrEmptyWithTrim(wwCalendarInfo.getRemark())) {
            mRemarkBox.setVisibility(View.GONE);
        } else {
            mRemarkBox.setVisibility(View.VISIBLE);
            mRemarkContentTv.setText(wwCalendarInfo.getRemark());
        }
        CharSequence textCalendarNotify = "";
        long remindTime = wwCalendarInfo.getRemindTime();
        // For events created in the app, remindTime has the same unit as the start time and is
        // turned into an offset before start. Example for a timed event: start 10000 and remind
        // 9400 give 600. A remind time of 0 or below becomes -1.
        if (!wwCalendarInfo.getFromSyncSys()) {
            // 用户提醒时间
            int reminderTimeOnGone = -1;
            if (!isAllDay) {
                if (remindTime > 0) {
                    remindTime = (int) (wwCalendarInfo.getStartTime() - remindTime);
                } else {
                    remindTime = reminderTimeOnGone;
                }
            } else {
                if (remindTime != 0) {
                    // All-day events add 32400 to the offset, and the table below maps the sum: 0
                    // stays 0, 86400 gives 1, 172800 gives 2, 604800 gives 7, and anything else
                    // gives -1. Example: start minus remind of 54000 sums to 86400 and maps to 1.
                    remindTime = (int) (wwCalendarInfo.getStartTime() - remindTime) + 32400;
                    if (remindTime == 0) {
                        remindTime = 0;
                    } else if (remindTime == 86400) {
                        remindTime = 1;
                    } else if (remindTime == 172800) {
                        remindTime = 2;
                    } else if (remindTime == 604800) {
                        remindTime = 7;
                    } else {
                        remindTime = reminderTimeOnGone;
                    }
                } else {
                    remindTime = reminderTimeOnGone;
                }
            }
            // A resource id of 0 from the lookup shows no reminder text.
            int reminderTimeTimeResId = CalendarUtil.getStrResOfTime((int) remindTime, isAllDay);
            textCalendarNotify = reminderTimeTimeResId == 0 ? "" : getResources().getText(reminderTimeTimeResId);
        } else {
            // For synced events remindTime is read in minutes, as the unit strings below show; it
            // falls back to the no-reminder text when neither case applies.
            String reminderWeb = getString(R.string.calendar_remind_no);
            // All-day events divide by 1440 before the lookup. Example: 2880 gives 2 and 0 stays
            // 0.
            if (isAllDay && remindTime >= 0) {
                long leftTime = 0;
                if (remindTime != 0) {
                    leftTime = remindTime / 1440;
                }
                int reminderTimeOnWeb = CalendarUtil.getStrResOfTime((int) leftTime, true);
                reminderWeb = getResources().getText(reminderTimeOnWeb).toString();
            } else if (remindTime > 0) {
                // Timed events pick the largest fitting unit by integer division. Example: 45
                // shows 45 minutes, 90 shows 1 hour, 3000 shows 2 days and 20160 shows 2 weeks.
                if (remindTime < 60) {
                    reminderWeb = String.format(getString(R.string.calendar_remind_before_minutes), remindTime);
                } else if (remindTime < 24 * 60) {
                    reminderWeb = String.format(getString(R.string.calendar_remind_before_hours), remindTime / 60);
                } else if (remindTime < 10080) {
                    reminderWeb = String.format(getString(R.string.calendar_remind_before_days), remindTime / 1440);
                } else {
                    reminderWeb = String.format(getString(R.string.calendar_remind_before_weeks), remindTime / 10080);
                }
            }
            textCalendarNotify = reminderWeb;
        }
        mReminderContentTv.setText(textCalendarNotify);
        // Tapping the member box opens the member list for the current event.
        mMemberBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = CalendarDetailMemberActivity.createIntent(CalendarDetailActivity.this, wwCalendarInfo);
                startActivity(intent);
            }
        });

        // Shows the creator's name once the lookup returns; a null user leaves the creator text
        // unchanged.
        UserManager.getUserByIdWithScene(wwCalendarInfo.getCreator(), 4, 0L, new IGetUserCallback() {
            @Override
            public void onResult(int i, User user) {
                if (user != null) {
                    String creatorNameText = String.format(getString(R.string.calendar_creator_with_person), user.getDisplayName());
                    mCreatorTv.setText(creatorNameText);
                }
            }
        });

        // Rebuilds the member box from the attendant ids. Clearing first keeps repeated renders
        // from adding duplicates, and an empty result hides the box.
        UserManager.getUserByIdWithScene(wwCalendarInfo.getAttendantList(), 4, 0L, new IGetUserByIdCallback() {
            @Override
            public void onResult(int i, User[] user) {
                mMemberBox.clear();
                if (user.length == 0) {
                    mMemberBox.setVisibility(View.GONE);
                    return;
                }
                mMemberBox.setVisibility(View.VISIBLE);
                for (User u : user) {
                    mMemberBox.doAddItem(u.getDisplayName(), u.getHeadUrl());
                }
                mMemberBox.setup();
            }
        });
    }

    /**
     * Sets the back icon and title. Back leaves through onBackClick and the right button opens the
     * editor.
     */
    private void initTopBar() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.calendar_detail);
        mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View v, int id) {
                // 1: left button, 8: right button
                switch (id) {
                    case TopBarView.ButtonID.LEFT_BUTTON1:
                        onBackClick();
                        break;
                    case TopBarView.ButtonID.RIGHT_BUTTON1:
                        onEdit();
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Synced events and users who are neither creator nor attendant get an empty right button;
     * creators and attendants get the edit label.
     */
    private void updateTopBarEditButton() {
        if (isFromSyncSysCalendar()) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, "");
        } else {
            if (isCreator() || isAttendant()) {
                mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, moai.ocr.R.string.edit);
            } else {
                mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, "");
            }
        }
    }

    /**
     * Opens the editor for the current event; the two false flags are passed unchanged to
     * CalendarEditActivity.createIntent.
     */
    private void onEdit() {
        Intent intent = CalendarEditActivity.createIntent(this, false, false, wwCalendarInfo);
        startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    /**
     * Returns false when no event is loaded; otherwise compares the creator id with the current
     * user's id.
     */
    private boolean isCreator() {
        return wwCalendarInfo != null && wwCalendarInfo.getCreator() == WwUtil.sVid;
    }

    /**
     * Linear scan of the attendant ids; returns false when no event is loaded.
     */
    private boolean isAttendant() {
        if (wwCalendarInfo != null) {
            long[] attendants = wwCalendarInfo.getAttendantList();
            for (long vid : attendants) {
                if (vid == WwUtil.sVid) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isFromSyncSysCalendar() {
        return mFromSyncSys;
    }

    /**
     * After a successful edit, the event is reloaded from the local store by id and only the
     * detail view is redrawn; the flags and top bar are not recomputed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
            wwCalendarInfo = WWCalendarManager.getInstance().getCalendarInfoById(mCalendarId);
            updateDetailView();
        }
    }

    /**
     * Intent for opening by id alone; the sync flag is not set, so initData treats the event as
     * not synced.
     */
    public static Intent createIntent(Context context, long calendarId, int fromType) {
        Intent intent = new Intent(context, CalendarDetailActivity.class);
        intent.putExtra(EXTRA_CALENDAR_ID, calendarId);
        intent.putExtra(EXTRA_CALENDAR_FROM_TYPE, fromType);
        intent.putExtra("popupAnimation", false);
        return intent;
    }

    /**
     * Also parcels the event and copies its sync flag; calendarInfo must not be null because
     * getFromSyncSys is called on it.
     */
    public static Intent createIntent(Context context, long calendarId, WWCalendarInfo calendarInfo, int fromType) {
        Intent intent = new Intent(context, CalendarDetailActivity.class);
        intent.putExtra(EXTRA_CALENDAR_ID, calendarId);
        intent.putExtra(EXTRA_CALENDAR_CALENDAR_INFO, calendarInfo);
        intent.putExtra(EXTRA_CALENDAR_FROM_TYPE, fromType);
        intent.putExtra("popupAnimation", false);
        intent.putExtra(EXTRA_CALENDAR_FROM_SYNC_SYS, calendarInfo.getFromSyncSys());
        return intent;
    }

    /**
     * Same as the overload above, plus the sender id that onClickReject later passes to
     * rejectCalendar.
     */
    public static Intent createIntent(Context context, long calendarId, WWCalendarInfo calendarInfo, int fromType, long senderVid) {
        Intent intent = createIntent(context, calendarId, calendarInfo, fromType);
        intent.putExtra(EXTRA_CALENDAR_FROM_SENDER_VID, senderVid);
        return intent;
    }

    /**
     * Intent for notify messages, carrying the operate type, description and operator id that the
     * invite bar and operator view read.
     */
    public static Intent createIntent(Context context, long calendarId, WWCalendarInfo calendarInfo, int operateType, String desc, long operateVid, int fromType) {
        Intent intent = new Intent(context, CalendarDetailActivity.class);
        intent.putExtra(EXTRA_CALENDAR_ID, calendarId);
        intent.putExtra(EXTRA_CALENDAR_CALENDAR_INFO, calendarInfo);
        intent.putExtra(EXTRA_CALENDAR_CALENDAR_OPERATE_TYPE, operateType);
        intent.putExtra(EXTRA_CALENDAR_MESSAGE_LIST_DESCRIPTION, desc);
        intent.putExtra(EXTRA_CALENDAR_MESSAGE_LIST_OPERATOR, operateVid);
        intent.putExtra(EXTRA_CALENDAR_FROM_TYPE, fromType);
        intent.putExtra("popupAnimation", false);
        intent.putExtra(EXTRA_CALENDAR_FROM_SYNC_SYS, calendarInfo.getFromSyncSys());
        return intent;
    }

    /**
     * The update event is dispatched after every finish, including the one after a successful
     * delete.
     */
    @Override
    public void finish() {
        super.finish();
        WwUtil.getEventCenter().dispatchEvent("event_topic_calendar_list_update", 100, 0, 0, null);
    }

    /**
     * The watermark follows the enterprise setting for calendar management.
     */
    @Override
    public boolean shouldShowWaterMask() {
        return EnterpriseManagerEngine.isCalendarMgrWatermarkEnabled();
    }
}
