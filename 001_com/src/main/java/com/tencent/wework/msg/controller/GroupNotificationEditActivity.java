/*
 * Shows a group conversation's notice and lets permitted members edit, clear or publish it. The
 * conversation id arrives as an intent extra. initData reads it, loads the notice and its sender
 * from the shared GroupSettingEngine, and opens straight into the editor when the notice is empty.
 * mEditMode switches the screen between a read-only view (author summary, content text, tips) and
 * an EditText, so updateTopView and refreshBodyView must both run whenever it changes. Publishing
 * goes through a confirmation dialog to setGroupNotification, and on success the new text is
 * returned to the caller with RESULT_OK before the screen finishes.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.wxtoken.util.TokenVerifyJumper;
import com.tencent.weworklocal.foundation.callback.ICoversationOperateCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the top bar listener so onTopBarViewButtonClicked receives the ids of the back, title
 * and right-hand buttons.
 */
public class GroupNotificationEditActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener {
    public static final String TAG = "GroupNotificationEditActivity";
    protected TextView mBottomTipsTextView;
    private TopBarView mTopBarView = null;
    private ScrollView mScrollView = null;
    private EditText mEditText = null;
    private View mRootView = null;
    private View mTopSummaryView = null;
    private PhotoImageView mAuthorAvatarView = null;
    private TextView mAuthorNameTv = null;
    private TextView mModifyTimeTv = null;
    private TextView mNotificationContentTv = null;
    private View mBottomTipsLayout = null;
    /**
     * True shows the EditText and a Release button; false shows the read-only content with an Edit
     * button. initData first sets it from isNotificationEmpty.
     */
    private boolean mEditMode = false;
    /**
     * Stays 0 when the launching intent carries no conversation extra.
     */
    private long mConversationId;
    /**
     * Snapshot of the engine's notice, giving the sender vid used for author lookup and the modify
     * time in seconds; null leaves mUser unset.
     */
    private WwConversation.Extras.ConvNotice mGroupNotice = null;
    /**
     * First filled by a synchronous engine lookup, then possibly replaced by the asynchronous
     * result in updateAuthorData.
     */
    private User mUser = null;
    /**
     * Preferred source of the author's name in refreshAuthorView; it is only fetched when mUser is
     * already non-null during updateData.
     */
    private ConversationEngineDefine.UserAbstract mUserAbstract;

    /**
     * The extra key must match the one initData reads with getLongExtra, where 0 is the default.
     */
    public static Intent obtainIntent(Context context, long conversationId) {
        Intent intent = new Intent();
        intent.setClass(context, GroupNotificationEditActivity.class);
        intent.putExtra("extra_key_conversation", conversationId);
        return intent;
    }

    /**
     * Only null or zero length counts as empty, so a notice made of one space (length 1) is
     * treated as existing content.
     */
    private boolean isNotificationEmpty() {
        CharSequence strNotification = GroupSettingEngine.getInstance().getNotificationContent();
        if (strNotification == null || strNotification.length() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Picks one of three bar layouts. Release starts disabled when the notice is empty or the
     * editor is open, and the text watcher enables it once the text differs. Edit is enabled in
     * view mode. Users who cannot edit get no right-hand action.
     */
    private void updateTopView() {
        this.mTopBarView.setOnButtonClickedListener(this);
        if (canEditGroupNotification()) {
            if (isNotificationEmpty()) {
                this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
                this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.group_notification);
                this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, R.string.common_release);
                this.mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, false);
            } else if (this.mEditMode) {
                this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
                this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.group_notification);
                this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, R.string.common_release);
                this.mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, false);
            } else {
                this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
                this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.group_notification);
                this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, moai.ocr.R.string.edit);
                this.mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, true);
            }
        } else {
            this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
            this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.group_notification);
            // Passing 0 for both the icon and the text sets no resource on the right button, so
            // users without edit rights see no action there.
            this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, 0);
        }
    }

    private void doBackClicked() {
        finish();
    }

    /**
     * Compares the stored notice with the editor text on every change. With a stored "abc", typing
     * "abcd" enables Release, and deleting back to "abc" disables it again.
     */
    private void updateConfirmBtnStatus() {
        CharSequence oldTxt = GroupSettingEngine.getInstance().getNotificationContent();
        String newTxt = this.mEditText.getText().toString();
        if (android.text.TextUtils.equals(oldTxt, newTxt)) {
            this.mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, false);
        } else {
            this.mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, true);
        }
    }

    /**
     * The order matters: updateData calls setConversation on the engine first, so the emptiness
     * check that picks the starting mode runs against this conversation.
     */
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        if (getIntent() != null) {
            this.mConversationId = getIntent().getLongExtra("extra_key_conversation", 0);
        }
        updateData();
        this.mEditMode = isNotificationEmpty();
    }

    public boolean isOrientationUser() {
        return true;
    }

    /**
     * Sets the layout directly and returns null; the individual views are looked up by id in
     * bindView.
     */
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.group_mgr_notification_edit_layout);
        return null;
    }

    /**
     * The notice is read before the engine is pointed at mConversationId. The sender is resolved
     * once synchronously, and updateAuthorData starts an asynchronous lookup that can replace
     * mUser later.
     */
    public void updateData() {
        super.updateData();
        this.mGroupNotice = GroupSettingEngine.getInstance().getGroupNotice();
        GroupSettingEngine.getInstance().setConversation(this.mConversationId);
        if (this.mGroupNotice != null) {
            this.mUser = GroupSettingEngine.getInstance().getConversationUserById(this.mGroupNotice.sendervid);
        }
        updateAuthorData();
        if (this.mUser != null) {
            // Uses whichever mUser is present when this line runs. If the asynchronous callback
            // replaces mUser afterwards, the abstract is not fetched again.
            this.mUserAbstract = ConversationEngine.getInstance().getUser(this.mUser.getRemoteId());
        }
    }

    /**
     * Binds every view used by the refresh methods, so it has to run before initView, whose
     * refreshes dereference these fields.
     */
    public void bindView() {
        this.mRootView = findViewById(R.id.group_notification_edit_root_view);
        this.mScrollView = (ScrollView) findViewById(com.tenpay.R.id.container);
        this.mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        this.mEditText = (EditText) findViewById(R.id.group_notification_edit_view);
        this.mTopSummaryView = findViewById(R.id.top_summary);
        this.mAuthorAvatarView = (PhotoImageView) findViewById(R.id.photo_view);
        this.mAuthorNameTv = (TextView) findViewById(R.id.tv_author_name);
        this.mModifyTimeTv = (TextView) findViewById(R.id.tv_modify_time);
        this.mNotificationContentTv = (TextView) findViewById(R.id.tv_notification_content);
        this.mBottomTipsLayout = findViewById(R.id.bottom_divider_layout);
        this.mBottomTipsTextView = (TextView) findViewById(2131362541);
        // Returning false leaves the long-click unconsumed after the copy menu is offered.
        this.mNotificationContentTv.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                GroupNotificationEditActivity.this.onNoticeContentLongClick();
                return false;
            }
        });
        // Makes the editor at least one screen tall inside the scroll view, whatever the length of
        // the text.
        this.mEditText.setMinHeight(WwUtil.getScreenHeight());
    }

    /**
     * Refreshes the bar, body and author summary, then sets the admin-only tip text. External
     * groups return early, so they never get the generic tip set at the end of this method.
     * Whether the tip layout is visible is decided by the branches here for external groups and by
     * refreshBodyView otherwise.
     */
    public void initView() {
        updateTopView();
        refreshBodyView();
        refreshAuthorView();
        if (GroupSettingEngine.getInstance().isExternal()) {
            ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(this.mConversationId);
            // Without a conversation item no external tip is shown.
            if (conversationItem == null) {
                return;
            }
            // External admin enabled and the user is neither admin nor sub-admin: show the first
            // external tip. Admins and sub-admins fall through to the silent return below.
            if (conversationItem.isEnableExternalAdmin() && !GroupSettingEngine.getInstance().isGroupAdmin() && !conversationItem.isSelfGroupSubAdmin()) {
                ViewUtil.setViewVisible(this.mBottomTipsLayout);
                this.mBottomTipsTextView.setText(R.string.external_group_notice_modify_only_admin2);
                return;
            } else if (!conversationItem.isEnableExternalAdmin() && !GroupSettingEngine.getInstance().isGroupAdmin()) {
                ViewUtil.setViewVisible(this.mBottomTipsLayout);
                this.mBottomTipsTextView.setText(R.string.external_group_notice_modify_only_admin);
                return;
            } else {
                return;
            }
        }
        ((TextView) findViewById(2131362541)).setText(WwUtil.getString(GroupSettingEngine.getInstance().isSupportMultiAdmin() ? R.string.group_notice_modify_only_admin_multi_admin : R.string.group_notice_modify_only_admin));
    }

    /**
     * Unless the cloud-service flag and the external-group check are both true, permission comes
     * only from isDisAllowShowGroupEdit.
     */
    private boolean canEditGroupNotification() {
        if (!WwUtil.IWWUTIL_DELEGATE.ww248CloudService() || !GroupSettingEngine.getInstance().isExternal()) {
            return !GroupSettingEngine.getInstance().isDisAllowShowGroupEdit();
        }
        // External groups: only admins or sub-admins may edit, and only when external admin is enabled
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(this.mConversationId);
        if (conversationItem == null || !conversationItem.isEnableExternalAdmin()) {
            return false;
        }
        return GroupSettingEngine.getInstance().isGroupAdmin() || conversationItem.isSelfGroupSubAdmin();
    }

    /**
     * Looks up the notice sender within this conversation. Only status 0 with a non-null array is
     * used; the first user replaces mUser and the summary is redrawn.
     */
    private void updateAuthorData() {
        if (this.mGroupNotice != null) {
            UserManager.getUserByIdWithConversation(this.mGroupNotice.sendervid, this.mConversationId, new IGetUserByIdCallback() {
                public void onResult(int status, User[] users) {
                    if (status == 0 && users != null) {
                        GroupNotificationEditActivity.this.mUser = users[0];
                        GroupNotificationEditActivity.this.refreshAuthorView();
                    }
                }
            });
        }
    }

    /**
     * Returns the notice time in seconds, or 0 when there is no notice snapshot.
     */
    private long getNotificationModifyTime() {
        if (this.mGroupNotice != null) {
            return this.mGroupNotice.time;
        }
        return 0;
    }

    /**
     * Hides the summary when no author is known or the notice is empty. Otherwise it prefers the
     * conversation-specific name from mUserAbstract over the plain display name.
     */
    private void refreshAuthorView() {
        if (this.mUser == null || isNotificationEmpty()) {
            this.mTopSummaryView.setVisibility(View.GONE);
            return;
        }
        this.mAuthorAvatarView.setContact(this.mUser.getHeadUrl());
        if (this.mUserAbstract == null) {
            this.mAuthorNameTv.setText(this.mUser.getDisplayName());
        } else {
            this.mAuthorNameTv.setText(this.mUserAbstract.getDisplayName(new ConversationItem.ConversationID(this.mConversationId), false));
        }
        // Notice time is in seconds
        this.mModifyTimeTv.setText(DateUtil.formatSimpleDateString("yyyy.MM.dd HH:mm", getNotificationModifyTime() * 1000));
        this.mTopSummaryView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets only the avatar and the name, without touching the time text or the summary's
     * visibility.
     */
    private void refreshAuthorView(String userHeadUrl, String userName) {
        this.mAuthorAvatarView.setContact(userHeadUrl);
        this.mAuthorNameTv.setText(userName);
    }

    /**
     * Redraws the body for the current mode, reading the notice again from the engine each time.
     */
    private void refreshBodyView() {
        CharSequence strNotification = GroupSettingEngine.getInstance().getNotificationContent();
        if (this.mEditMode) {
            // The editor is filled before the watcher is attached. Either way the text then equals
            // the stored notice, so Release stays disabled until the user changes it.
            this.mEditText.setText(strNotification);
            EditText editText = this.mEditText;
            // Places the cursor at the end: a notice of "Hello" gives selection 5, and a null
            // notice gives 0.
            int selection = (strNotification == null ? 0 : strNotification.length());
            editText.setSelection(selection);
            this.mEditText.addTextChangedListener(this.mTextWatcher);
            WwUtil.showSoftInput(this.mEditText);
            if (isNotificationEmpty()) {
                this.mTopSummaryView.setVisibility(View.GONE);
            }
            this.mNotificationContentTv.setVisibility(View.GONE);
            this.mBottomTipsLayout.setVisibility(View.GONE);
            this.mEditText.setVisibility(View.VISIBLE);
            WwUtil.showSoftInput(this.mEditText);
            return;
        }
        // View mode refreshes the summary, shows the read-only text, and shows the tips layout
        // only when group editing is disallowed.
        refreshAuthorView();
        this.mNotificationContentTv.setText(strNotification);
        this.mNotificationContentTv.setVisibility(View.VISIBLE);
        if (GroupSettingEngine.getInstance().isDisAllowShowGroupEdit()) {
            this.mBottomTipsLayout.setVisibility(View.VISIBLE);
        } else {
            this.mBottomTipsLayout.setVisibility(View.GONE);
        }
        this.mEditText.setVisibility(View.GONE);
    }

    /**
     * Hides the keyboard before handling any button. The back icon and the title both route to
     * onBackClick.
     */
    public void onTopBarViewButtonClicked(View v, int id) {
        WwUtil.hideSoftInput(v);
        switch (id) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
            case TopBarView.ButtonID.LEFT_BUTTON2:
                onBackClick();
                return;
            case TopBarView.ButtonID.RIGHT_BUTTON3:
                // In edit mode the right button publishes. In view mode the whole-group mute is
                // checked before edit permission, so a muted group shows its dialog even to
                // members who may edit.
                if (this.mEditMode) {
                    handleCommitBtnClicked();
                    return;
                } else if (ConversationEngine.getInstance().isForbiddenSpeakAll(GroupSettingEngine.getInstance().getConversationId())) {
                    DialogUtil.showCommonDialog(this, null, WwUtil.getString(GroupSettingEngine.getInstance().isSupportMultiAdmin() ? R.string.group_mgr_notification_edit_for_forbidden_all_multi_admin : R.string.group_mgr_notification_edit_for_forbidden_all), WwUtil.getString(R.string.common_close), "");
                    return;
                } else if (GroupSettingEngine.getInstance().isGroupNotificationEditAllow()) {
                    // Records the edit statistic, then asks changeEditMode to open the editor,
                    // which can still refuse through checkEditable.
                    StatisticsUtil.addCommonRecordByVid(78502838, "edit_room_announcement", 1);
                    changeEditMode(true);
                    return;
                } else {
                    DialogUtil.showCommonDialog(this, null, WwUtil.getString(GroupSettingEngine.getInstance().isSupportMultiAdmin() ? R.string.group_mgr_notification_edit_for_forbidden_person_multi_admin : R.string.group_mgr_notification_edit_for_forbidden_person), WwUtil.getString(R.string.common_close), "");
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Returns false when nothing changed, letting the caller proceed; a null stored notice is
     * compared as "". Otherwise it shows a dialog, returns true, and defers the action to the
     * positive button: with isExit the screen closes, without it the editor is left. Example:
     * stored null, editor "" counts as unchanged, so back exits without a prompt.
     */
    private boolean checkEditState(final boolean isExit) {
        String newText = this.mEditText.getText().toString();
        CharSequence tmpTxt = GroupSettingEngine.getInstance().getNotificationContent();
        if (StringUtil.equals(newText, tmpTxt != null ? tmpTxt.toString() : "")) {
            return false;
        }
        DialogUtil.showCommonDialog(this, null, WwUtil.getString(R.string.group_mgr_notification_modify_exit_dialog_content), WwUtil.getString(R.string.common_exit), WwUtil.getString(R.string.common_continue_edit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // -1 is the positive button
                if (which == -1) {
                    if (isExit) {
                        GroupNotificationEditActivity.this.doBackClicked();
                    } else {
                        GroupNotificationEditActivity.this.changeEditMode(false);
                    }
                }
            }
        });
        return true;
    }

    /**
     * Both refreshes are needed so the bar and the body agree on the new mode. When checkEditable
     * fails, the mode and the views stay as they are.
     */
    private void changeEditMode(boolean editMode) {
        if (checkEditable()) {
            this.mEditMode = editMode;
            updateTopView();
            refreshBodyView();
        }
    }

    /**
     * Delegates to ConversationEngine.checkDepartmentGroupValidity for this conversation, passing
     * the message string for a closed department group.
     */
    private boolean checkEditable() {
        return ConversationEngine.checkDepartmentGroupValidity(this, this.mConversationId, WwUtil.getString(R.string.message_send_in_close_department_room_conversation));
    }

    /**
     * Sorts the editor text into four cases. Emptiness is tested without trimming, so text of only
     * spaces counts as content.
     */
    private void handleCommitBtnClicked() {
        String newText = this.mEditText.getText().toString();
        // Text over 4,000 characters (for example 4,001) only shows a toast; nothing is sent and
        // the editor stays open.
        if (!(StringUtil.isNullOrEmptyWithoutTrim(newText) || newText.length() <= 4000)) {
            ToastUtil.showToast(R.string.group_mgr_notification_failed_length_max, Toast.LENGTH_LONG);
        } else if (StringUtil.isNullOrEmptyWithoutTrim(newText) && !isNotificationEmpty()) {
            showConfirmNotificationDialog(newText, WwUtil.getString(R.string.group_mgr_notification_modify_clear_dialog_content), WwUtil.getString(R.string.common_clear));
        } else if (!StringUtil.isNullOrEmptyWithoutTrim(newText)) {
            showConfirmNotificationDialog(newText, WwUtil.getString(R.string.group_mgr_notification_modify_confirm_dialog_content), WwUtil.getString(R.string.common_release));
        } else {
            // Reached only when both the editor and the stored notice are empty, so it commits
            // without any dialog.
            doNotificationCommit(newText);
        }
    }

    /**
     * Only the positive button records the statistic and commits the captured text. Any other
     * button leaves the editor open.
     */
    private void showConfirmNotificationDialog(final String notificaion, String msg, String okApproveTxt) {
        DialogUtil.showCommonDialog(this, null, msg, okApproveTxt, WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == -1) {
                    StatisticsUtil.addCommonRecordByVid(78502838, "clear_room_announcement", 1);
                    GroupNotificationEditActivity.this.doNotificationCommit(notificaion);
                }
            }
        });
    }

    /**
     * Shows a progress dialog and sends the text asynchronously. The callback dismisses the
     * progress dialog for every status before branching on the result.
     */
    private void doNotificationCommit(final String notificaion) {
        WwLog.d(TAG, "doNotificationCommit():", notificaion);
        StatisticsUtil.addCommonRecordByVid(78502838, "make_room_announcement", 1);
        DialogUtil.showProgress(this, WwUtil.getString(R.string.submit_doing));
        GroupSettingEngine.getInstance().setGroupNotification(notificaion, new ICoversationOperateCallback() {
            public void onResult(int status, Conversation conv) {
                WwLog.d(GroupNotificationEditActivity.TAG, "doNotificationCommit()--onResult:", status, notificaion);
                DialogUtil.dissmissProgress(GroupNotificationEditActivity.this);
                switch (status) {
                    // On success the published text goes back under the group-notification extra
                    // key, then the screen finishes.
                    case 0:
                        Intent intent = new Intent();
                        intent.putExtra("extra_key_group_notification", notificaion);
                        GroupNotificationEditActivity.this.setResult(RESULT_OK, intent);
                        GroupNotificationEditActivity.this.finish();
                        return;
                    // Status 10006 opens the token verification dialog and keeps the screen open;
                    // every other non-zero status shows a failure toast.
                    case 10006:
                        TokenVerifyJumper.showTokenVerifyDialog(GroupNotificationEditActivity.this);
                        return;
                    default:
                        ToastUtil.showToast(R.string.group_mgr_notification_commit_failed, 2);
                        return;
                }
            }
        });
    }

    /**
     * Only afterTextChanged does anything: each edit recomputes whether Release is enabled.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            GroupNotificationEditActivity.this.updateConfirmBtnStatus();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Offers a one-item copy menu only for non-empty displayed text. Choosing it copies the text,
     * labelled with the post string, and confirms with a toast.
     */
    private void onNoticeContentLongClick() {
        final String notice = this.mNotificationContentTv.getText().toString();
        if (!StringUtil.isNullOrEmptyWithoutTrim(notice)) {
            List<DialogListData> emotionDatas = new ArrayList<>();
            emotionDatas.add(new DialogListData(WwUtil.getString(R.string.menu_copy), R.string.copy_item));
            DialogUtil.showListDialog(this, null, emotionDatas, new CustomListDialog.IListDialogItemClickLisener() {
                public void onListItemClick(DialogListData data) {
                    if (data != null && data.mItemId == R.string.copy_item) {
                        WwUtil.clipboardCopy(WwUtil.getString(R.string.post), notice);
                        ToastUtil.showToast(WwUtil.getString(R.string.has_copied), Toast.LENGTH_LONG);
                    }
                }
            });
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * View mode exits at once. Edit mode exits only when checkEditState finds no change; otherwise
     * its dialog decides.
     */
    public void onBackClick() {
        if (!this.mEditMode) {
            doBackClicked();
            return;
        }
        if (isNotificationEmpty()) {
            if (!checkEditState(true)) {
                doBackClicked();
            }
        } else if (!checkEditState(true)) {
            doBackClicked();
        }
    }

    /**
     * Key constants that match the literals used in obtainIntent, initData and
     * doNotificationCommit. Changing one here without changing those literals would separate the
     * two sides.
     */
    public static class IntentData {
        public static final String EXTRA_KEY_CONVERSATION = "extra_key_conversation";
        public static final String EXTRA_KEY_GROUP_NOTIFICATION = "extra_key_group_notification";
    }
}
