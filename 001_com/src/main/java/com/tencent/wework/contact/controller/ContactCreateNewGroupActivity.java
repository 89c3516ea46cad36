/*
 * Lets the user name a new contact group and create it with the one User passed in through the
 * launch intent. The layout is bound in bindView, and initView then wires the root view, top bar
 * and edit box, so bindView must run first. Each text change turns the confirm button on or off.
 * Confirming checks the network, trims the name and calls FriendDataHelper.createGroupInfo. Only a
 * zero result code finishes with RESULT_OK. The back button asks whether to save whenever any text
 * has been typed.
 */
package com.tencent.wework.contact.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.friends.model.FriendDataHelper;

public class ContactCreateNewGroupActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener {
    public static final String TAG = "ContactCreateNewGroupActivity";

    public static final String EXTRA_KEY_USER = "extra_key_user";
    private TopBarView mTopBarView = null;
    private EditText mEditText = null;
    private View mRootView = null;

    private User mUser;

    /**
     * The User is stored as a Parcelable extra under EXTRA_KEY_USER, which is the key initData
     * reads it back from.
     */
    public static Intent obtainIntent(Context context, User user) {
        Intent intent = new Intent(context, ContactCreateNewGroupActivity.class);
        intent.putExtra(EXTRA_KEY_USER, user);
        return intent;
    }

    private void initRootView() {
        // The listener returns false, so the touch is not consumed and hiding the keyboard does
        // not stop other handling of the same event.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WwUtil.hideSoftInput(v);

                return false;
            }
        });
    }

    private void initEditText() {
        // The watcher is what re-enables the confirm button, which initTopView leaves disabled.
        mEditText.addTextChangedListener(mTextWatcher);
        WwUtil.showSoftInput(mEditText);
    }

    private void initTopView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1,
            R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.group_remark_create);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, R.string.common_ok);
        // Starts disabled because the edit box is empty when the screen opens.
        mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, false);
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void doBackClicked() {
        // Uses the raw length, so whitespace-only text such as "  " still counts as input and
        // brings up the save dialog.
        final boolean inputed = mEditText.getText().length() > 0;

        if (inputed) {
            DialogUtil.showCommonDialog(this,
                WwUtil.getString(R.string.contact_create_new_group_tips),
                null,
                WwUtil.getString(R.string.common_save), WwUtil.getString(R.string.common_not_to_save),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // BUTTON_POSITIVE saves the group the same way as button 32. Any other
                        // choice closes the screen without saving.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            onTopBarViewButtonClicked(mEditText, 32);
                        } else {
                            ContactCreateNewGroupActivity.this.finish();
                        }
                    }
                });
        } else {
            ContactCreateNewGroupActivity.this.finish();
        }
    }

    private void updateConfirmBtnStatus() {
        // Untrimmed length, so "  " enables the button, and tapping it then shows the blank-name
        // toast from the confirm handler.
        boolean enabled = mEditText.getText().length() > 0;

        mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, enabled);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        // If there is no intent, mUser stays null and is later passed to createGroupInfo as the
        // only array element.
        if (getIntent() != null)
            mUser = getIntent().getParcelableExtra(EXTRA_KEY_USER);
        super.initData(context, attrs);
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        // The content view is set here directly, and null is returned rather than an inflated
        // view.
        setContentView(R.layout.group_setting_edit_name_layout);

        return null;
    }

    @Override
    public void bindView() {
        mRootView = findViewById(R.id.group_name_root_view);
        mTopBarView = (TopBarView)findViewById(com.tencent.qmui.R.id.top_bar_view);
        mEditText = (EditText)findViewById(R.id.group_name_edit_view);
    }

    @Override
    public void initView() {
        initRootView();
        initTopView();
        initEditText();
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        // Hides the keyboard before any branch runs, including the back button and failed
        // confirmations.
        WwUtil.hideSoftInput(view);

        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBackClicked();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON3:
                // Without a network the handler returns before reading the name, so nothing is
                // created and the screen stays open.
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastUtil.showToast(R.string.wording_no_network_text, Toast.LENGTH_SHORT);
                    return;
                }

                // Trimming means "  Team  " is saved as "Team", and a name of only spaces becomes
                // empty and is rejected below.
                String newName = mEditText.getText().toString().trim();
                if (newName.length() == 0) {
                    ToastUtil.showToast(R.string.contact_list_group_name_cant_blank, Toast.LENGTH_LONG);
                } else {
                    // The group is created with exactly one member, the user from the launch
                    // intent.
                    FriendDataHelper.createGroupInfo(newName, new User[] {mUser}, new ICommonResultCallback() {
                        @Override
                        public void onResult(int resultCode) {
                            // A zero code is success: the caller gets RESULT_OK and the screen
                            // closes. Any other code only shows a debug toast and leaves the
                            // screen open for another try.
                            if (resultCode == 0) {
                                ContactCreateNewGroupActivity.this.setResult(Activity.RESULT_OK);
                                ContactCreateNewGroupActivity.this.finish();
                            } else {
                                ToastUtil.showDebugToast(WwUtil.getString(R.string.common_add_failed));
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Only afterTextChanged does anything, so the button state is rechecked after every edit,
     * including deletions.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateConfirmBtnStatus();
        }
    };
}
