/*
 * Shows the mail address that a claim mail went to, and offers help if that mail never arrives.
 * start puts the address into an intent extra. initData reads it back, and initView writes it into
 * the name view once bindView has found the views. Tapping the "not received" view opens a
 * two-item list dialog. Item 0 asks EnterpriseService to send the claim mail again to the same
 * address, and item 1 opens a help page in a web view. The top bar's back button finishes the
 * activity.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;

import java.util.ArrayList;
import java.util.List;

public class VirtualEnterpriseClaimVerifyMailActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "VirtualEnterpriseClaimVerifyMailActivity";
    private TopBarView mTopbar = null;
    private TextView mMailNoReceiveView = null;
    /**
     * Key written by start and read by initData. Both sides must use this same constant.
     */
    public static final String EXTRA_MAIL_NAME = "extra_mail_name";
    public static final String VERIFY_CODE_EMAIL_URL = "https://kf.qq.com/touch/wxappfaq/161012QjINbm161012jI3Uf6.html?platform=15";

    private String mMailName;
    private ConfigurableTextView mMailNameView;

    /**
     * The address is not checked here. A null or empty value only matters later, when
     * getFetchCorpMail returns without sending anything.
     */
    public static void start(Context context, String mailName) {
        Intent intent = new Intent(context, VirtualEnterpriseClaimVerifyMailActivity.class);
        intent.putExtra(EXTRA_MAIL_NAME, mailName);
        context.startActivity(intent);
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        // Installs the layout itself and returns null rather than an inflated view.
        setContentView(R.layout.sdk_my_enterprise_verify_email);
        return null;
    }

    @Override
    public void bindView() {
        mMailNameView = (ConfigurableTextView) findViewById(R.id.mail_name);
        mTopbar = (TopBarView) findViewById(com.tencent.wework.enterprisemgr.R.id.top_bar_view);
        mMailNoReceiveView = (TextView) findViewById(R.id.mail_norecive);
        // Routes taps on the "not received" view to onClick, which opens the list dialog.
        mMailNoReceiveView.setOnClickListener(this);
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);
        // Null if the activity was started without the extra.
        mMailName = getIntent().getStringExtra(EXTRA_MAIL_NAME);
    }

    @Override
    public void initView() {
        super.initView();

        // Only the back icon is set, so LEFT_BUTTON1 is the only id that onTopBarViewButtonClicked
        // acts on.
        mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.tencent.wework.enterprisemgr.R.drawable.svg_topbar_icon_back, null);
        mTopbar.setOnButtonClickedListener(this);

        // Depends on bindView having run first, because mTopbar and mMailNameView are null until
        // then.
        mMailNameView.setText(mMailName);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int id) {
        switch (id) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mail_norecive:
                showUnReceiveGuide();
                break;

            default:
                break;
        }
    }

    private void showUnReceiveGuide() {
        List<DialogListData> listDatas = new ArrayList<>();
        // The ids 0 and 1 are the values onListItemClick switches on. Changing either one means
        // changing the matching case too.
        listDatas.add(new DialogListData(WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.reget_claim_mail_str), 0));
        listDatas.add(new DialogListData(WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.reget_verifycode_description), 1));
        DialogUtil.showListDialog(this, null, listDatas, new CustomListDialog.IListDialogItemClickLisener() {
            @Override
            public void onListItemClick(DialogListData listDataItem) {
                // A null item is ignored. Any id other than 0 or 1 falls through the switch and
                // does nothing.
                if (listDataItem == null) {
                    return;
                }
                switch (listDataItem.mItemId) {
                    case 0:
                        getFetchCorpMail(mMailName);
                        break;
                    case 1:
                        openVerifyHelpPage();
                        break;

                }
            }
        });
    }

    /**
     * The parameter is named url, but it receives mMailName from the list dialog.
     */
    private void getFetchCorpMail(String url) {
        WwLog.d(TAG, "getFetchCorpMail()", url);

        // The call is logged before this check. A null or empty address then returns with no toast
        // and no progress dialog.
        if (StringUtil.isNullOrEmpty(url)) {
            return;
        }

        // Checked before showing progress, so the progress dialog never appears when no request is
        // sent.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(com.tencent.wework.enterprisemgr.R.string.login_verify_fail_net_error, Toast.LENGTH_SHORT);
            return;
        }

        // The progress dialog stays up until the callback below dismisses it, which it does for
        // every error code.
        DialogUtil.showProgress(this, WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.progressing));
        EnterpriseService.getInstance().sendClaimCorpMail(url, new ICommonResultCallback() {
            @Override
            public void onResult(int errorCode) {
                WwLog.d(TAG, "getFetchCorpMail()->onResult:", errorCode);
                DialogUtil.dissmissProgress(VirtualEnterpriseClaimVerifyMailActivity.this);
                // Any non-zero code is treated as failure and shows a long toast through the
                // main-thread helper. Code 0 changes nothing, so the user stays on this screen.
                if (errorCode != 0) {
                    ToastUtil.showLongToastAtMainThread(com.tencent.wework.enterprisemgr.R.string.send_claim_mail_failed);
                    return;
                }
            }
        });
    }

    private void openVerifyHelpPage() {
        WwLog.d(TAG, "openVerifyHelpPage()");
        // The page title comes from a string resource and the address from VERIFY_CODE_EMAIL_URL.
        CommonWebViewActivity.startWebActivity(getString(com.tencent.wework.enterprisemgr.R.string.login_un_receive_verifycode), VERIFY_CODE_EMAIL_URL);

    }
}
