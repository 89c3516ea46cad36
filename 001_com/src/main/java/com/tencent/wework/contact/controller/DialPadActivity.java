/*
 * Shows a dial pad and acts on the number when the call button is pressed. The request code stored
 * in the launch intent picks the behaviour. REQUEST_DIAL_PAD_CALL hands the number back to the
 * caller as a result. REQUEST_DIAL_PAD_CALL_DIRECT opens the outgoing call screen and first tries
 * to put a name and photo to the number. It looks the number up in the local contact loader and
 * also searches the directory by mobile number. The permission and network checks in
 * onCallButtonClick run before either branch, so neither path starts while offline or when the
 * permission dialog is shown.
 */
package com.tencent.wework.contact.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.contact.model.Contact;
import com.tencent.pb.contact.model.ContactLoaderManager;
import com.tencent.pb.contact.util.PhoneUtil;
import com.tencent.pb.pstn.controller.IInputPadCallback;
import com.tencent.pb.pstn.controller.PstnOutCallActivity;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.pb.pstn.view.DialPadView;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.User;

public class DialPadActivity extends SuperActivity implements IInputPadCallback, TopBarView.IOnButtonClickedListener {
    public static final String INTENT_EXTRA_TITLE = "intent_extra_title";
    public static final String INTENT_EXTRA_REQUESTCODE = "intent_extra_request_code";

    public static final int REQUEST_DIAL_PAD_CALL = 2009;
    public static final int REQUEST_DIAL_PAD_CALL_DIRECT = 2010;
    public static final String INTENT_EXTRA_PHONENUM = "intent_extra_phonenum";

    private TopBarView mTopBarView;
    private DialPadView mDialPadView;

    private int mRequestCode = REQUEST_DIAL_PAD_CALL;

    /**
     * 启动一个空白的拨号盘
     *
     * @param activity
     * @param resCode
     */
    public static void startDialPadActivity(Activity activity, int requestCode, int resCode) {
        Intent intent = new Intent(activity, DialPadActivity.class);
        intent.putExtra(INTENT_EXTRA_TITLE, resCode);
        intent.putExtra(INTENT_EXTRA_REQUESTCODE, requestCode);
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /* 初始化数据 */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        // The loader is set up here because onCallButtonClick later reads it through
        // getLoaderManager() for the phone-to-contact lookups.
        ContactLoaderManager.initLoaderManager();

        final Intent intent = getIntent();
        if (intent != null) {
            // A missing extra falls back to REQUEST_DIAL_PAD_CALL, the same value the field starts
            // with, so a bare launch returns the number as a result.
            mRequestCode = intent.getIntExtra(INTENT_EXTRA_REQUESTCODE, REQUEST_DIAL_PAD_CALL);
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);
        setContentView(R.layout.dialpad_activity_layout);
        // The layout is set directly with setContentView, so the views are looked up by id in
        // bindView instead of coming from a returned root view.
        return null;
    }

    @Override
    public void bindView() {
        // Both views are fetched here, and initTopBarView dereferences mTopBarView, so this must
        // have run before initView.
        this.mTopBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);
        this.mTopBarView.setOnButtonClickedListener(this);

        this.mDialPadView = findViewById(R.id.dialpad_view);
        this.mDialPadView.setCallBack(this);
    }

    @Override
    public void initView() {
        initTopBarView();
    }

    private void initTopBarView() {
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);

        final Intent intent = getIntent();
        // The title is the resource id passed to startDialPadActivity, with contact_select as the
        // fallback when no title was supplied.
        final int resId = intent.getIntExtra(INTENT_EXTRA_TITLE, R.string.contact_select);
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, getString(resId));
    }

    // IInputPadCallback
    @Override
    public void updatePhoneNumberState() {

    }

    /**
     * Like the other IInputPadCallback methods apart from the single-argument onCallButtonClick,
     * this does nothing. Edits, key presses, long clicks and the two-argument call button have no
     * effect here.
     */
    @Override
    public void onPhoneNumberEditChanged(String phoneNumber) {

    }

    @Override
    public void onCallButtonClick(String phoneNumber, int which) {

    }

    @Override
    public void onSearchButtonClick() {

    }

    @Override
    public void onCallButtonClick(final String phoneNumber) {
        // Checks run in order and each one ends the method. An empty number is ignored, then the
        // permission-limit dialog, then the no-network dialog.
        if (StringUtil.isNullOrEmpty(phoneNumber)) {
            return;
        }

        // When this returns true, a dialog has been shown instead of placing the call.
        if (PstnEngine.showPstnPermLimitDialogForSingle(this)) {
            return;
        }

        if (! NetworkUtil.isNetworkConnected()) {
            DialogUtil.showCommonDialogNoCancelOutside(this, null, WwUtil.getString(R.string.wording_no_network_text),
                    WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            });
            return;
        }

        if (mRequestCode == REQUEST_DIAL_PAD_CALL) {
            if (!StringUtil.isNullOrEmpty(phoneNumber)) {
                Intent intent = new Intent();
                intent.putExtra(INTENT_EXTRA_PHONENUM, phoneNumber);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (mRequestCode == REQUEST_DIAL_PAD_CALL_DIRECT) {
            // mobilePhone may be null, which selects the synchronous branch below. formatPhone is
            // the unformatted number used for the local contact lookup.
            final String mobilePhone = PhoneUtil.toMobilePhoneNumber(phoneNumber);
            String formatPhone = PhoneUtil.unformatPhoneNumber(phoneNumber);
            Contact contact = ContactLoaderManager.getLoaderManager().getContactByPhone(formatPhone);
            // If the unformatted number matches no contact, the lookup is retried with the mobile
            // prefix removed. In that case formatPhone keeps the stripped form, and the else
            // branch below dials that form.
            if (contact == null) {
                formatPhone = PhoneUtil.removeMobileNumberPrefix(formatPhone);
                contact = ContactLoaderManager.getLoaderManager().getContactByPhone(formatPhone);
            }

            final Contact phoneContact = contact;
            StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.PSTN_DIALPAD_CLICK, 1);

            if (mobilePhone != null) {
                // The directory search is asynchronous, so the activity stays open until the
                // callback decides which call screen to open.
                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                    .GetDepartmentService().SearchUserByMobileNumber(mobilePhone, 1, new IGetUserByIdCallback() {
                        @Override
                        public void onResult(int errorCode, User[] users) {
                            boolean isDetailResolved = false;
                            // Only a user whose info.mobile equals mobilePhone exactly and whose
                            // display name is not blank counts as resolved. The first such user
                            // opens the call screen with a ContactItem and ends the loop.
                            if (errorCode == 0 && users != null && mobilePhone != null) {
                                for (User user : users) {
                                    try {
                                        if (mobilePhone.equals(user.getInfo().mobile)) {
                                            if (!TextUtil.isNullOrEmptyWithTrim(user.getDisplayName())) {
                                                isDetailResolved = true;

                                                ContactItem item = new ContactItem(1, user, false, false);
                                                if (PstnOutCallActivity.openPstnCallActivity(DialPadActivity.this, item)) {
                                                    finish();
                                                }

                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        // An exception while reading one user, for example from
                                        // getInfo(), skips only that user and the rest are still
                                        // checked.
                                        continue;
                                    }
                                }
                            }

                            // With no resolved directory user, the call opens with the local
                            // contact's name and large photo, or empty strings when no contact was
                            // found, and dials mobilePhone.
                            if (! isDetailResolved) {
                                if (PstnOutCallActivity.openPstnCallActivity(DialPadActivity.this,
                                        phoneContact != null ? phoneContact.getDisplayName() : "",
                                        phoneContact != null ? phoneContact.getLargePhotoUrl() : "",
                                        mobilePhone, null, 0L, 0L, 1, new UserSceneType(11, 0L))) {

                                    // The pad finishes only when the call screen reports that it
                                    // opened, so a failed open leaves the user on the dial pad.
                                    finish();
                                }
                            }
                        }
                    });
            } else {
                if (PstnOutCallActivity.openPstnCallActivity(this, phoneContact != null ? phoneContact.getDisplayName() : "",
                        phoneContact != null ? phoneContact.getLargePhotoUrl() : "", formatPhone,
                        null, 0L, 0L, 1, new UserSceneType(11, 0L))) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onKeyPress(int key) {

    }

    @Override
    public void onEditLongClick() {

    }

    @Override
    public void setPhoneNumberText(String number) {

    }

    @Override
    public void onContactButtonClick() {

    }

    // TopBarView.IOnButtonClickedListener
    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        // Only the back icon set in initTopBarView closes the pad. The title button and any other
        // button ids are ignored.
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        }
    }
}
