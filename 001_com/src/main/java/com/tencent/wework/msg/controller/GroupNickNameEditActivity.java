/*
 * Edits the user's nickname inside a group conversation. A Param carrying the conversation ID and
 * current nickname travels in the launching intent; start opens the screen for a result. Each text
 * edit sets mHasChange and toggles the confirm button. Confirm sends the trimmed nickname to
 * ConversationEngine and, when the callback reports success, returns RESULT_OK and closes. Back or
 * finish with a non-blank pending edit first shows a save prompt, whose buttons either discard and
 * close or save.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.controller.CommonActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.weworklocal.foundation.callback.ICoversationOperateCallback;
import com.tencent.weworklocal.foundation.model.Conversation;

public class GroupNickNameEditActivity extends CommonActivity implements TextWatcher {

    /**
     * The Parcel constructor must read fields in the order writeToParcel writes them: nickname
     * first, then conversation ID.
     */
    public static class Param implements Parcelable {
        public ConversationItem.ConversationID mConversationID;
        private String mNickName;

        public Param() {

        }

        protected Param(Parcel in) {
            mNickName = in.readString();
            mConversationID = in.readParcelable(ConversationItem.ConversationID.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mNickName);
            dest.writeParcelable(mConversationID, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getNickName() {
            return StringUtil.toString(mNickName);
        }

        public void setNickName(String itemName) {
            mNickName = StringUtil.toString(itemName);
        }

        public static final Creator<Param> CREATOR = new Creator<Param>() {
            @Override
            public Param createFromParcel(Parcel in) {
                return new Param(in);
            }

            @Override
            public Param[] newArray(int size) {
                return new Param[size];
            }
        };
    }

    private Param mParam;
    private EditText mEditText;
    private boolean mHasChange;

    /**
     * Wraps the Param into an intent for this activity and starts it with requestCode, so the
     * caller receives the result set in doConfirm.
     */
    public static void start(Context context, int requestCode, Param intent) {
        Intent i = obtainIntent(context,
                GroupNickNameEditActivity.class,
                intent);
        WwUtil.startActivitySafely(context,
                requestCode,
                i);
    }

    private void initEditText() {
        mEditText.setText(mParam.getNickName());
        mEditText.addTextChangedListener(this);
    }

    private void doConfirm() {
        // The conversation is looked up by ID on each confirm; if none is found the method only
        // logs and returns, with no progress, request or result.
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(mParam.mConversationID);
        if (conversationItem == null) {
            Log.d(TAG, "doConfirm", mParam.mConversationID);
            return;
        }
        showProgress("");
        // The nickname is sent trimmed, e.g. "  Ann " becomes "Ann".
        String nickName = mEditText.getText().toString().trim();
        ConversationEngine.modifyConversationNickName(this, conversationItem.getConversation(), nickName, new ICoversationOperateCallback() {
            @Override
            public void onResult(int retCode, Conversation conversation) {
                dismissProgress();
                if (retCode != 0) {
                    ToastUtil.showLongToastAtMainThread(R.string.nc_save_failed);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Returns true while the save prompt is shown, so callers stop closing. The prompt appears
     * only after an edit that leaves non-whitespace text in the box. A cleared or blank box
     * closes without asking.
     */
    private boolean checkChange() {
        if (mHasChange && !TextUtils.isEmpty(mEditText.getText().toString().trim())) {
            DialogUtil.showCommonDialog(this,
                    null,
                    WwUtil.getString(R.string.enterprise_app_mgr_edit_app_detail_save_warning),
                    WwUtil.getString(R.string.common_save),
                    WwUtil.getString(R.string.common_not_to_save),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Any button other than the positive one closes without saving; the
                            // positive one saves, and the screen then closes only if the request
                            // succeeds.
                            if (which != DialogInterface.BUTTON_POSITIVE) {
                                finish();
                            } else {
                                doConfirm();
                            }
                        }
                    });
            return true;
        }
        return false;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // Falls back to an empty Param so later reads of mParam do not hit null; it then holds no
        // conversation ID.
        mParam = (Param) getParam();
        if (mParam == null) {
            mParam = new Param();
        }
    }

    @Override
    public void initView() {
        super.initView();
        mEditText = (EditText) findViewById(R.id.group_nick_name_edit_view);

        getTopBar().setDefaultStyle(WwUtil.getString(R.string.external_group_my_nick_name));
        // 32: confirm text button
        getTopBar().setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, R.string.common_ok);
        // Confirm starts disabled; initEditText writes the text before attaching the watcher, so
        // the prefill neither enables it nor sets mHasChange.
        getTopBar().setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, false);
        initEditText();
    }

    @Override
    public int baseContentLayout() {
        return R.layout.group_nick_name_edit_layout;
    }

    @Override
    public String logTag() {
        return "GroupNickNameEditActivity";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit marks the screen changed, even one that restores the original text. Confirm is
        // enabled only for non-empty trimmed text: "  " keeps it disabled, " a" enables it.
        mHasChange = true;
        getTopBar().setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, !TextUtils.isEmpty(s.toString().trim()));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.RIGHT_BUTTON3:
                doConfirm();
                break;
            // Every other button falls through to the parent's handling.
            default:
                super.onTopBarViewButtonClicked(view, buttonId);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        WwUtil.hideSoftInput(this);
    }

    @Override
    public void onFinish() {
        // When the save prompt is shown the close stops here and the dialog's buttons decide the
        // outcome.
        if (checkChange()) {
            return;
        }

        super.onFinish();
    }

    @Override
    public void onBackClick() {
        // The keyboard is hidden before the prompt check, so it is gone whether or not the dialog
        // appears.
        WwUtil.hideSoftInput(this);

        if (checkChange()) {
            return;
        }

        super.onBackClick();
    }

    @Override
    public boolean isOrientationUser() {
        return true;
    }
}
