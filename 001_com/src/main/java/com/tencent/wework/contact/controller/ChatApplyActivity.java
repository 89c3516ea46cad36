/*
 * Lets the user write and send a request to chat with another user, who is identified by a vid in
 * the launching Intent. createIntent packs the vid, and initData reads it back before initView
 * uses it to look up the user asynchronously. When the lookup returns, the callback stores the
 * user and fills the editor with default text. The confirm button is enabled only while the editor
 * has text. Confirming sends the text to the loaded user's remote id and closes with RESULT_OK
 * only if the send reports success.
 */
package com.tencent.wework.contact.controller;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableEditText;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

public class ChatApplyActivity extends SuperActivity implements TextWatcher, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "ChatApplyActivity";
    /**
     * Extra key for the target user's vid; initData reads it with a default of 0.
     */
    private static final String EXTRA_CHAT_BE_APPLIED_USER_VID = "extra_chat_be_applied_user_vid";
    public static final String EXTRA_NEED_CHECK_PERMISSION = "extra_need_check_permission";
    @BindView(com.tencent.qmui.R.id.top_bar_view)
    TopBarView mTopBarView;
    @BindView(R.id.chat_apply_text)
    ConfigurableEditText configurableEditText;
    private User user;
    private long vid;

    /**
     * Besides the vid and the permission flag, the intent always sets "popupAnimation" to true.
     */
    public static Intent createIntent(Context context, long vid, boolean needCheckPermission) {
        Intent intent = new Intent();
        intent.setClass(context, ChatApplyActivity.class);
        intent.putExtra(ChatApplyActivity.EXTRA_CHAT_BE_APPLIED_USER_VID, vid);
        intent.putExtra("popupAnimation", true);
        intent.putExtra(EXTRA_NEED_CHECK_PERMISSION, needCheckPermission);
        return intent;
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        // The layout is installed directly through setContentView, so null is returned instead of
        // a view.
        setContentView(R.layout.activity_chat_apply);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();
        // Binds mTopBarView and configurableEditText, which initView dereferences right away, so
        // this must run before initView.
        ButterKnife.bind(this);
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        // If the extra is missing, vid is 0 and that value is still passed to the user lookup.
        vid = getIntent().getLongExtra(EXTRA_CHAT_BE_APPLIED_USER_VID, 0);
    }

    @Override
    public void initView() {
        super.initView();
        mTopBarView.setOnButtonClickedListener(this);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.chat_apply_title);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, R.string.common_ok);
        // Confirm starts disabled. The default text set in the lookup callback fires
        // afterTextChanged, and that enables the button.
        mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, false);
        configurableEditText.addTextChangedListener(this);
        configurableEditText.setInputLimit(100);
        // The lookup API takes an array, so the target's vid is wrapped in a one-element array
        // despite the variable's name.
        long[] loginUserVidList = new long[1];
        loginUserVidList[0] = vid;
        UserManager.getUserByIdWithScene(loginUserVidList, null, new IGetUserByIdCallback() {
            @Override
            public void onResult(int errCode, User[] users) {
                // errCode is not checked, and only a usable first user counts. On an empty result,
                // user stays null and onSureBtnClick just logs and returns.
                if (users == null || users.length <= 0 || users[0] == null) {
                    return;
                }
                // Kept so onSureBtnClick can address the message to this user's remote id.
                ChatApplyActivity.this.user = users[0];
                User self = AccountHelper.getLoginUser();
                String selfCorpShortName = EnterpriseManagerEngine.getMaskedCorpShortName(self);
                // The default text fills apply_chat_text with the login user's unit party name,
                // derived from the masked corp short name, and the login user's display name.
                String text = WwUtil.getString(R.string.apply_chat_text,
                        UnitFactory.getSelfUnitPartyName(selfCorpShortName),
                        AccountHelper.getLoginUser().getDisplayName(false));
                configurableEditText.setText(text);
            }
        });
        // The keyboard opens as soon as the view is set up, without waiting for the lookup.
        WwUtil.showSoftInput(configurableEditText);
    }


    @Override
    public void onTopBarViewButtonClicked(View view, int which) {
        switch (which) {
            case TopBarView.ButtonID.LEFT_BUTTON1:

                // The keyboard is hidden before finishing, and the result is set to cancelled.
                WwUtil.hideSoftInput(this);
                setResult(RESULT_CANCELED);
                finish();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON3:

                onSureBtnClick();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the length from the editor itself, so clearing every character disables confirm
        // again.
        mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, configurableEditText.getText().length() > 0);
    }

    private void onSureBtnClick() {
        if (user == null) {
            WwLog.i(TAG, "onSureBtnClick user not loaded");
            return;
        }
        WwUtil.hideSoftInput(this);
        boolean sendMsgResult = MessageManager.getInstance().sendChatApplyMessage2(user.getRemoteId(), configurableEditText.getText());
        WwLog.i(TAG, "onSureBtnClick sendMsgResult", sendMsgResult);
        // On a failed send no result is set and the screen stays open, so the user can try again.
        if (!sendMsgResult) {
            return;
        }
        setResult(RESULT_OK);
        finish();
    }

}
