/*
 * Collects a new mail address inside MailVerifyActivity and decides which step comes next. The
 * func argument picks the title texts and must be positive, or the fragment finishes at once. On
 * Next, the address is lowercased and screened by shouldInterruptMailModify and checkEmailAddress.
 * It is then sent to CheckEmailExist while the host shows progress. A successful reply sorts the
 * address into a mailType and builds a runnable that opens web login, pushes
 * MailPasswordInputFragment, or shows a not-supported dialog. Whether that runnable runs depends
 * on a confirm dialog for a changed address or on corp-mail availability. The host must be a
 * MailVerifyActivity, because the progress and result calls cast to it.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.GoogleMailHelper;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprise.mail.model.MailAuthHelper;
import com.tencent.wework.enterprisemgr.utils.EnterpriseUtils;
import com.tencent.wework.setting.controller.UserInfoEditActivity;
import com.tencent.weworklocal.foundation.callback.CheckEmailExistCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.MailConfig;
import com.tencent.weworklocal.login.model.AccountHelper;

public class MailInfoInputFragment extends SuperFragment implements TopBarView.IOnButtonClickedListener {
    private static final String TAG = "mail_info";
    /**
     * Holds the func argument; it stays -1 until read, and any value at or below 0 ends the
     * fragment in onCreateView.
     */
    private int mFunc = -1;
    private TopBarView mTopBarView;

    /**
     * The keyboard pans the window instead of resizing the layout. Failures are ignored.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } catch (Throwable th) {
        }
        this.mRootView = inflater.inflate(R.layout.mail_verify_layout, null);
        // A missing arguments bundle throws here and is caught, leaving -1; a missing key makes
        // getInt return 0. Either way the fragment finishes.
        try {
            this.mFunc = getArguments().getInt("func");
        } catch (Throwable th) {
        }
        // The root view is returned even when finishing, but initUI is skipped, so no listeners
        // are attached.
        if (this.mFunc <= 0) {
            finish();
        } else {
            initUI();
        }
        return this.mRootView;
    }

    private void initUI() {
        this.mTopBarView = (TopBarView) this.mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, MailVerifyActivity.getTopBarTitle());
        this.mTopBarView.setOnButtonClickedListener(this);
        // func 1 also replaces the textView3 tip; func 2 changes only the title; other positive
        // values keep the layout's own texts.
        if (this.mFunc == 1) {
            ((TextView) this.mRootView.findViewById(R.id.textView1)).setText(R.string.mail_info_add_title);
            ((TextView) this.mRootView.findViewById(R.id.textView3)).setText(R.string.mail_info_tip_22);
        } else if (this.mFunc == 2) {
            ((TextView) this.mRootView.findViewById(R.id.textView1)).setText(R.string.mail_info_change_title);
        }
        ((TextView) this.mRootView.findViewById(R.id.textView3)).setTextColor(getResources().getColor(R.color.mail_passinput_addr));
        final TextView bt = (TextView) this.mRootView.findViewById(R.id.button1);
        bt.setText(R.string.login_verify_next_action);
        final EditText et = (EditText) this.mRootView.findViewById(R.id.editText1);
        et.setHint(R.string.mail_info_input_hint);
        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Next stays enabled only while the field is non-empty; spaces count as text, so such
        // input is left to checkEmailAddress.
        et.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean hasText = false;
                TextView textView = bt;
                if (et.getText() != null && et.getText().length() > 0) {
                    hasText = true;
                }
                textView.setEnabled(hasText);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // The watcher fires only on later edits, so the starting enabled state is set here from
        // whatever text the field already holds.
        boolean hasText = et.getText() != null && et.getText().length() > 0;
        bt.setEnabled(hasText);
        bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String mail = et.getText().toString();
                if (mail != null) {
                    mail = mail.toLowerCase();
                }
                WwLog.d(MailInfoInputFragment.TAG, "onClick", Integer.valueOf(MailInfoInputFragment.this.mFunc), mail);
                // When shouldInterruptMailModify returns true, the click ends here with no toast
                // and no request.
                if (!EnterpriseUtils.shouldInterruptMailModify(MailInfoInputFragment.this.getActivity())) {
                    if (UserInfoEditActivity.checkEmailAddress(mail)) {
                        // Progress is shown before the asynchronous call and dismissed first thing
                        // in its callback, whatever the outcome.
                        MailInfoInputFragment.this.checkAndShowProgress();
                        // The callbacks below capture this final copy because mail is reassigned
                        // and cannot be captured.
                        final String mailAddress = mail;
                        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().CheckEmailExist(mail, new CheckEmailExistCallback() {
                            public void onResult(int retCode, String uin) {
                                // mailType starts at 3 and can become 2 and then 4. The @gmail.com
                                // check runs last, so it wins if both checks match.
                                int mailType = 3;
                                WwLog.d(MailInfoInputFragment.TAG, "onResult", Integer.valueOf(MailInfoInputFragment.this.mFunc), Integer.valueOf(retCode));
                                MailInfoInputFragment.this.checkAndDismisProgress();
                                // A result that arrives after detach, or with no activity, is
                                // dropped once progress has been dismissed.
                                if (!MailInfoInputFragment.this.isDetached() && MailInfoInputFragment.this.getActivity() != null) {
                                    // retCode 157 shows a dialog built with the returned uin; any
                                    // other nonzero code shows a network-error toast; only 0 goes
                                    // on.
                                    if (retCode == 157) {
                                        DialogUtil.showCommonDialog(MailInfoInputFragment.this.getActivity(), WwUtil.getString(R.string.mail_info_occupide), WwUtil.getString(R.string.mail_info_occupide_tip, uin), WwUtil.getString(R.string.common_ok), null);
                                    } else if (retCode != 0) {
                                        ToastUtil.showToast(R.string.mail_net_error_tip, Toast.LENGTH_LONG);
                                    } else {
                                        // MailUtil.isQQMail is consulted only when the build is
                                        // not a local deploy.
                                        if (!WwConfig.IS_LOCAL_DEPLOY && MailUtil.isQQMail(mailAddress)) {
                                            mailType = 2;
                                        }
                                        if (mailAddress.endsWith("@gmail.com")) {
                                            mailType = 4;
                                        }
                                        final int finalMailType = mailType;
                                        // The runnable chooses from finalMailType. With
                                        // SUPPORT_MULTTY_PROTOCOL, type 4 opens web login, types 1
                                        // and 2 push the password fragment, and other types also
                                        // attach the default protocol config. Without the flag,
                                        // type 1 pushes the password fragment and every other type
                                        // ends in the not-corp dialog.
                                        final Runnable runnable = new Runnable() {
                                            public void run() {
                                                if (finalMailType == 4 && MailAuthHelper.SUPPORT_MULTTY_PROTOCOL) {
                                                    GoogleMailHelper.INSTANCE.startWebViewForGmailLogin(MailInfoInputFragment.this.getActivity(), mailAddress, 1);
                                                } else if (finalMailType == 1 || (MailAuthHelper.SUPPORT_MULTTY_PROTOCOL && finalMailType == 2)) {
                                                    SuperFragment pwdInput = new MailPasswordInputFragment();
                                                    // Copies the incoming arguments, func included, so
                                                    // the password step sees the same settings plus
                                                    // mail_addr.
                                                    Bundle b = new Bundle(MailInfoInputFragment.this.getArguments());
                                                    b.putString("mail_addr", mailAddress);
                                                    pwdInput.setFragmentContainer(R.layout.fragment_container);
                                                    pwdInput.setArguments(b);
                                                    MailInfoInputFragment.this.addFragment(pwdInput, R.id.fragment_container);
                                                } else if (MailAuthHelper.SUPPORT_MULTTY_PROTOCOL) {
                                                    MailConfig.MailConfigInfo mailConfig = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetDefaultProtocolInfo(mailAddress);
                                                    SuperFragment pwdInput2 = new MailPasswordInputFragment();
                                                    Bundle b2 = new Bundle(MailInfoInputFragment.this.getArguments());
                                                    b2.putString("mail_addr", mailAddress);
                                                    try {
                                                        // If serialization throws, the trace is printed and
                                                        // the fragment still opens, without mail_config.
                                                        b2.putByteArray("mail_config", MessageNano.toByteArray(mailConfig));
                                                    } catch (Throwable th) {
                                                        th.printStackTrace();
                                                    }
                                                    pwdInput2.setFragmentContainer(R.layout.fragment_container);
                                                    pwdInput2.setArguments(b2);
                                                    MailInfoInputFragment.this.addFragment(pwdInput2, R.id.fragment_container);
                                                } else {
                                                    DialogUtil.showCommonDialog(MailInfoInputFragment.this.getActivity(), null, WwUtil.getString(R.string.mail_info_input_notcorp_tip), WwUtil.getString(R.string.common_ok), null);
                                                }
                                            }
                                        };
                                        // For type 2 while AccountHelper.isQQMail holds, the
                                        // difference check is asynchronous. task 1 asks for
                                        // confirmation; otherwise available corp mail ends
                                        // verification through onResultOk, and anything else runs
                                        // the step directly.
                                        if (AccountHelper.isQQMail() && mailType == 2) {
                                            MailUtil.isDifferntEmail(mailAddress, new CommonCallbacks.ICallback() {
                                                public void commonCallback(int task, int kind, int subKind, String errMsg, Object extra) {
                                                    if (task == 1) {
                                                        DialogUtil.showCommonDialogNoCancelOutside(MailInfoInputFragment.this.getActivity(), WwUtil.getString(R.string.mail_info_changed_reset_title), WwUtil.getString(R.string.mail_info_changed_reset_tip, AccountHelper.getLoginUserInfo(null).mEmail), WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // Cancel leaves the current address unchanged.
                                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                                    runnable.run();
                                                                }
                                                            }
                                                        });
                                                    } else if (AccountHelper.isCorpMailAvailabel()) {
                                                        ((MailVerifyActivity) MailInfoInputFragment.this.getActivity()).onResultOk(mailAddress, 1, false);
                                                    } else {
                                                        runnable.run();
                                                    }
                                                }
                                            });
                                        } else if (MailUtil.isDifferntEmail(mailAddress, null)) {
                                            if (TextUtil.isNullOrEmptyWithTrim(AccountHelper.getLoginUserInfo(null).mEmail)) {
                                                runnable.run();
                                            } else {
                                                DialogUtil.showCommonDialogNoCancelOutside(MailInfoInputFragment.this.getActivity(), WwUtil.getString(R.string.mail_info_changed_reset_title), WwUtil.getString(R.string.mail_info_changed_reset_tip, AccountHelper.getLoginUserInfo(null).mEmail), WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                                            runnable.run();
                                                        }
                                                    }
                                                });
                                            }
                                        } else if (AccountHelper.isCorpMailAvailabel()) {
                                            ((MailVerifyActivity) MailInfoInputFragment.this.getActivity()).onResultOk(mailAddress, 1, false);
                                        } else {
                                            // Reached for an unchanged address when corp mail is
                                            // not available. With corp mail available, onResultOk
                                            // receives the address with 1 and false instead.
                                            runnable.run();
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // checkEmailAddress rejected the format, so no request is sent and no
                        // progress is shown.
                        ToastUtil.showToast(R.string.setting_email_address_incorrect, Toast.LENGTH_LONG);
                    }
                }
            }
        });
        // Opens the keyboard on the address field as soon as the UI is built.
        WwUtil.showSoftInput(et);
        WwLog.d(TAG, "init func", Integer.valueOf(this.mFunc));
    }

    /**
     * Guards against a null activity because this runs from the network callback, possibly after
     * the fragment has left its host.
     */
    private void checkAndDismisProgress() {
        MailVerifyActivity activity = (MailVerifyActivity) getActivity();
        if (activity != null) {
            activity.checkAndDismisProgress();
        }
    }

    private void checkAndShowProgress() {
        ((MailVerifyActivity) getActivity()).checkAndShowProgress();
    }

    public void onTopBarViewButtonClicked(View topBarView, int buttonId) {
        // Only the back button is handled; onBackClick is inherited.
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            onBackClick();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
