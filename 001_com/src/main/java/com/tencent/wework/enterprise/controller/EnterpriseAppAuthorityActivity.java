/*
 * Screen shown when the user lacks access to an enterprise app: it displays the app's icon and a
 * formatted tip, and offers a button that requests access. The start method checks its arguments
 * and passes the icon, the name and the apply type through Intent extras. initData reads these
 * extras, bindView looks up the views, and initView fills them in, so initView relies on both of
 * the other two having run. Tapping apply sends mBusinessID to the team service, and the callback
 * shows a success or failure toast depending on the result code.
 */
package com.tencent.wework.enterprise.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;
import com.tencent.weworklocal.foundation.logic.Application;

public class EnterpriseAppAuthorityActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "EnterpriseAppAuthorityActivity";
    private PhotoImageView mAppIconView;
    /**
     * Filled from the EXTRA_KEY_APPLY_TYPE extra, and used as the id of the access request.
     */
    private int mBusinessID;
    private String mAppName;
    private int mIconResId;
    private ConfigurableTextView mNoAuthorityTipsView;
    private TextView mApplyButton;
    private TopBarView mTopBarView;

    /**
     * These keys link start, which writes the extras, with initData, which reads them back.
     */
    public static String EXTRA_KEY_ICON_RESOURCE_ID = "extra_key_icon_resource_id";
    public static String EXTRA_KEY_APP_NAME = "extra_key_app_name";

    public static String EXTRA_KEY_APPLY_TYPE = "extra_key_apply_type";

    public static void start(Context context , int iconResId,String appName,int applyType) {
        // Returns without launching anything when the icon id is negative, the name is null or
        // empty, or the apply type is negative.
        if (iconResId < 0 || StringUtil.isNullOrEmpty(appName) || applyType < 0) {
            return;
        }

        Intent intent = new Intent(context, EnterpriseAppAuthorityActivity.class);
        intent.putExtra(EXTRA_KEY_ICON_RESOURCE_ID, iconResId);
        intent.putExtra(EXTRA_KEY_APP_NAME, appName);
        intent.putExtra(EXTRA_KEY_APPLY_TYPE, applyType);
        WwUtil.startActivitySafely(intent);
    }

    private void initTopBarView() {
        // The first left button is the back icon handled in onTopBarViewButtonClicked. The second
        // shows the app name as its text.
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back , 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, mAppName);
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void initNoAuthorityView() {
        mAppIconView.setImageResource(mIconResId);
        // The app name is substituted into the localised tip string through String.format.
        mNoAuthorityTipsView.setText(String.format(WwUtil.getString(R.string.enterprise_app_no_authority_tips), mAppName));
        mApplyButton.setOnClickListener(this);

    }

    @Override
    public void initData(final Context context, final AttributeSet attributeSet) {
        super.initData(context, attributeSet);

        if (getIntent() != null) {
            // Fallbacks for missing extras: the default_pic icon and apply type 1. The app name
            // has no fallback and is null when it is absent. If there is no intent at all, the
            // fields keep their zero and null defaults.
            mIconResId = getIntent().getIntExtra(EXTRA_KEY_ICON_RESOURCE_ID , R.drawable.default_pic);
            mAppName = getIntent().getStringExtra(EXTRA_KEY_APP_NAME);
            mBusinessID = getIntent().getIntExtra(EXTRA_KEY_APPLY_TYPE, 1);
        }
    }

    @Override
    public View initLayout(final LayoutInflater layoutInflater) {
        setContentView(R.layout.enterprise_app_authority_layout);
        // The content view is set here directly, and null is returned in place of an inflated
        // view.
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mAppIconView = (PhotoImageView) findViewById(R.id.app_icon_view);
        mNoAuthorityTipsView = (ConfigurableTextView) findViewById(R.id.app_no_authority_tips);
        mApplyButton = (TextView) findViewById(R.id.apply_button);

    }

    @Override
    public void initView() {
        initTopBarView();
        initNoAuthorityView();
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int i) {
        // Only the back button closes the screen, and other button ids are ignored.
        if (i == TopBarView.ButtonID.LEFT_BUTTON1) {
            this.finish();
        }
    }


    @Override
    public void onClick(View v) {
        // The apply button is the only view given this listener, in initNoAuthorityView.
        if (v.getId() == R.id.apply_button) {
            doApplyAuthority();
        }
    }

    private  void doApplyAuthority() {
        // Each tap sends a new request for mBusinessID. In the callback, a result of 0 means
        // success, and any other code is logged and shown as a failure toast.
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetTeamService().ApplyOpenApplication(mBusinessID, new ISuccessCallback() {
            @Override
            public void onResult(int result) {
                if (result == 0) {
                    ToastUtil.showImageToast(WwUtil.getString(R.string.enterprise_appinfo_request_sent), com.tencent.R.drawable.icon_success);
                } else {
                    WwLog.e(TAG, "requestApp err", result);
                    ToastUtil.showImageToast(WwUtil.getString(R.string.enterprise_appinfo_request_fail), com.tencent.R.drawable.icon_fail);
                }
            }
        });

    }

}
