/*
 * Shows a one-line login notice with a left device icon, a message and a right status icon,
 * inflated and bound at construction. updateLoginTips picks the icon and wording from a login-type
 * code. The plain setters show or hide each child depending on whether their argument is null.
 * needShow decides from pad settings and the PC online state whether the notice should appear at
 * all.
 */
package com.tencent.wework.login.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.login.model.AccountHelper;

public class LoginTipsView extends RelativeLayout
{
    private static final String TAG = "LoginTipsView";

    private ImageView mLeftIcon = null;
    private ImageView mRightIcon = null;
    private TextView mTextView = null;
    private Context mContext = null;

    public LoginTipsView(Context context) {
        this(context, null);
    }

    public LoginTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoginTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    /**
     * Called from the three-argument constructor, which the other constructors delegate to, so the
     * child views are bound before any setter can run.
     */
    public void initView() {
        inflate(this.mContext, R.layout.login_tips_view_layout, this);
        this.mLeftIcon = findViewById(R.id.left_img);
        this.mRightIcon = findViewById(R.id.right_img);
        this.mTextView = findViewById(com.tencent.wework.login.R.id.text);
    }

    /**
     * Only four codes are recognized. Each picks a left icon and a client-name string, which is
     * formatted into login_pc_tips together with the app name. Any other code is logged and hides
     * this whole view without touching the children. The right icon shows only when connect is
     * true.
     */
    public void updateLoginTips(int logOrgType, boolean connect) {
        String pcOrgName;
        int leftImageId;
        if (logOrgType == 65537) {
            leftImageId = R.drawable.login_msg_pc;
            pcOrgName = WwUtil.getString(com.tencent.wework.login.R.string.pc_company_wx);
        } else if (logOrgType == 65538) {
            leftImageId = R.drawable.login_msg_mac;
            pcOrgName = WwUtil.getString(com.tencent.wework.login.R.string.mac_company_wx);
        } else if (logOrgType == 65540) {
            leftImageId = R.drawable.login_msg_pc;
            pcOrgName = WwUtil.getString(com.tencent.wework.login.R.string.linux_company_wx);
        } else if (logOrgType == 131075) {
            leftImageId = R.drawable.login_msg_ipad;
            pcOrgName = WwUtil.getString(com.tencent.wework.login.R.string.pad_company_wx);
        } else {
            WwLog.e(TAG, "update login tips ", Integer.valueOf(logOrgType));
            setVisibility(View.GONE);
            return;
        }
        String loginTips = WwUtil.getString(com.tencent.wework.login.R.string.login_pc_tips, pcOrgName, WwUtil.getAppNameByPackageName(WwUtil.PACKAGE_NAME));
        this.mLeftIcon.setImageResource(leftImageId);
        this.mTextView.setText(loginTips);
        this.mRightIcon.setVisibility(connect ? View.VISIBLE : View.GONE);
    }

    public void setLeftIcon(Drawable leftIcon) {
        if (leftIcon == null) {
            this.mLeftIcon.setVisibility(View.GONE);
            return;
        }
        this.mLeftIcon.setVisibility(View.VISIBLE);
        this.mLeftIcon.setImageDrawable(leftIcon);
    }

    public void setRightIco(Drawable rightIco) {
        if (rightIco == null) {
            this.mRightIcon.setVisibility(View.GONE);
            return;
        }
        this.mRightIcon.setVisibility(View.VISIBLE);
        this.mRightIcon.setImageDrawable(rightIco);
    }

    /**
     * Only null hides the text; an empty string keeps it visible with no content.
     */
    public void setTipMsg(String tipMsg) {
        if (tipMsg == null) {
            this.mTextView.setVisibility(View.GONE);
            return;
        }
        this.mTextView.setText(tipMsg);
        this.mTextView.setVisibility(View.VISIBLE);
    }

    /**
     * On a pad whose pad login type is 2, this always returns false. Otherwise it is true only
     * when padLoginState is positive and a PC is online, so a state of 0 gives false whatever the
     * PC state.
     */
    public boolean needShow(int padLoginState) {
        if (WwUtil.isPad()) {
            boolean isPadLogin = ConfigFactory.getPadLoginType() == 2;
            if (isPadLogin) {
                return false;
            }
        }
        boolean isPcOnLine = AccountHelper.isPcOnLine();
        if (padLoginState > 0 && isPcOnLine) {
            return true;
        }
        return false;
    }
}
