/*
 * Shows a bottom-sheet dialog that asks the user to authorize a cloud-service login, driven by a
 * LoginSaasParm. The constructor inflates the layout, looks up the views, picks the button set
 * from the parm type, and then fills in the header and texts; show() also reports a log event
 * chosen by that type. Clicks all go through onClick: the left button starts WeChat-code login,
 * the right button starts phone login, and the single button starts either phone login or, for
 * type 3, the pcLogin hook. Before handing off to another login page, the dialog registers the
 * broadcast receiver with the callback and sets the jump flag, then dismisses itself.
 */
package com.tencent.wework.login.saas;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.moai.platform.osslog.OSSLOG_CloudServiceLogin;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BottomDialog;
import com.tencent.wework.common.views.PhotoImageView;

public class LoginSaasDialog extends BottomDialog implements View.OnClickListener{
    public static final String TAG = "LoginSaasDialog";

    protected LoginSaasParm mParm;
    protected LoginSaasManager.ISaasLoginCallback mCallback;

    protected ImageView mCloseView;
    protected TextView mTitleTextView;
    protected TextView mContentTextView;
    protected LinearLayout mHeaderLayout;
    protected TextView mHeaderTextView;
    protected PhotoImageView mHeaderIconView;
    protected LinearLayout mMultiBtnLayout;
    protected Button mMultiBtnLeftBtn;
    protected Button mMultiBtnRightBtn;
    protected Button mSingleBtn;


    /**
     * Becomes true once the dialog hands off to phone or WeChat login, and stays true after
     * dismiss, so an owner can tell a hand-off apart from a plain close.
     */
    protected boolean mIsJump2OhterLoginPage = false;

    public LoginSaasDialog(@NonNull Context context, LoginSaasParm parm, LoginSaasManager.ISaasLoginCallback callback) {
        super(context);
        mParm = parm;
        mCallback = callback;
        mIsJump2OhterLoginPage = false;

        // Order matters: initView looks views up in mContentView, so the layout must be set first,
        // and setBtn, setHeader and setContent all use those views; mParm is read right away, so
        // parm must not be null.
        setContentView(R.layout.layout_login_saas_dialog);
        initView();
        setBtn();
        setHeader(mParm.headerDesc, mParm.headIcon);
        setContent(mParm.title, mParm.content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user must press a button or the close icon; tapping outside does not dismiss.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        // Reports after super.show(), so the event is sent only for a dialog that was actually
        // shown.
        reportDialogShowType();
    }
    /**
     * Type 2 reports passive auth, type 3 reports nothing, and any other type, for example 1,
     * falls to default and reports active auth.
     */
    private void reportDialogShowType(){
        switch (mParm.type){
            case 2:
                OSSLOG_CloudServiceLogin.INSTANCE.mobile_cloud_service_passive_auth().report();
                break;
            // PC 登录确认不上报
            case 3:
                break;
            // 主动认证
            default:
                OSSLOG_CloudServiceLogin.INSTANCE.mobile_cloud_service_active_auth().report();
                break;
        }
    }

    public View getContentView(){
        return mContentView;
    }

    private void initView(){
        // Some ids come from the login module's R class and others from the app's R class; the
        // inflated layout must contain all of them or the later setters throw.
        mCloseView = mContentView.findViewById(com.tencent.wework.login.R.id.close_btn);
        mTitleTextView = mContentView.findViewById(com.tencent.wework.login.R.id.title);
        mContentTextView = mContentView.findViewById(com.tencent.wework.login.R.id.content);
        mHeaderLayout = mContentView.findViewById(R.id.header_layout);
        mHeaderTextView = mContentView.findViewById(R.id.header_desc);
        mHeaderIconView = mContentView.findViewById(R.id.header_icon);
        mMultiBtnLayout = mContentView.findViewById(R.id.multi_btn_layout);
        mMultiBtnLeftBtn = mContentView.findViewById(com.tencent.wework.login.R.id.left_btn);
        mMultiBtnRightBtn = mContentView.findViewById(com.tencent.wework.login.R.id.right_btn);
        mSingleBtn = mContentView.findViewById(R.id.single_btn);
    }

    /**
     * When both strings are empty, the header is hidden and the title gets a 40dp top margin.
     * Otherwise the header shows and the margin is 24dp, even if only one of the two strings is
     * set. The layout params are changed in place and not re-applied, so the new margin takes
     * effect at the next layout pass.
     */
    private void setHeader(String headerDesc, String headIcon){
       LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitleTextView.getLayoutParams();
       if(TextUtils.isEmpty(headerDesc) && TextUtils.isEmpty(headIcon)){
           mHeaderLayout.setVisibility(View.GONE);
           layoutParams.topMargin = WwUtil.dip2px(40);
       }else {
           mHeaderLayout.setVisibility(View.VISIBLE);
           mHeaderTextView.setText(headerDesc);
           // A null or empty icon falls back to the default avatar drawable.
           mHeaderIconView.setContact(headIcon, com.tencent.wework.login.R.drawable.default_avatar);
           layoutParams.topMargin = WwUtil.dip2px(24);
       }
    }

    private void setContent(String title, String content){
        mTitleTextView.setText(title);
        mContentTextView.setText(content);
    }

    /**
     * Type 3 always gets the single button with the PC text. Other types get the two-button row
     * when WeChat login is supported, and otherwise the single button with the phone-login text.
     */
    private void setBtn(){
        mCloseView.setOnClickListener(this);
        if(mParm.type != 3){
            if(LoginSaasManager.supportWxlogin()){
                mMultiBtnLayout.setVisibility(View.VISIBLE);
                mSingleBtn.setVisibility(View.GONE);
                mMultiBtnLeftBtn.setOnClickListener(this);
                mMultiBtnRightBtn.setOnClickListener(this);
            }else {
                mMultiBtnLayout.setVisibility(View.GONE);
                mSingleBtn.setVisibility(View.VISIBLE);
                mSingleBtn.setOnClickListener(this);
                mSingleBtn.setText(R.string.login_saas_by_phone);
            }
        }else {
            mMultiBtnLayout.setVisibility(View.GONE);
            mSingleBtn.setVisibility(View.VISIBLE);
            mSingleBtn.setOnClickListener(this);
            mSingleBtn.setText(R.string.login_saas_for_pc);
        }
    }

    /**
     * The receiver is registered with the callback before the activity starts. The parm travels as
     * a Parcelable extra under "login_parm", so any field that writeToParcel skips does not reach
     * the new page.
     */
    private void phoneLogin(){
        beforeJumpOhterPage(getContext(), mCallback, mParm.type);
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, LoginSaasByPhoneActivity.class);
        intent.putExtra("login_parm", mParm);
        getContext().startActivity(intent);
        dismiss();
    }

    private void wxlogin(){
        beforeJumpOhterPage(getContext(), mCallback, mParm.type);
        LoginSaasByWxCodeManager.getInstance().loginSaasByWx(getContext(), mParm);
        dismiss();

    }

    /**
     * Reports result code 3, the parm type and "close"; a null callback is skipped but the dialog
     * still dismisses.
     */
    protected void closeBtnClick(){
        if(mCallback != null){
            mCallback.onResult(3, mParm.type, "close", mParm);
        }
        dismiss();
    }

    /**
     * Runs for the single button when type is 3. It does nothing here and LoginSaasForPCDialog
     * overrides it.
     */
    protected void pcLogin(){

    }

    /**
     * The parm type is forwarded to the receiver registration together with the callback.
     */
    private void beforeJumpOhterPage(Context context, LoginSaasManager.ISaasLoginCallback callback, int type){
        mIsJump2OhterLoginPage = true;
        LoginSaasBroadcastReceiver.regLoginSaasBroadcastReceiver(context, callback, type);
    }

    public boolean isJump2OhterLoginPage() {
        return mIsJump2OhterLoginPage;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The single button's action depends on mParm.type, so the same view id leads to pcLogin
        // for type 3 and to phoneLogin otherwise.
        if(id == com.tencent.wework.login.R.id.close_btn){
            closeBtnClick();
        }else if(id == com.tencent.wework.login.R.id.left_btn){
            wxlogin();
        }else if(id == com.tencent.wework.login.R.id.right_btn){
            phoneLogin();
        }else if(id == R.id.single_btn){
            if(mParm.type == 3){
                pcLogin();
            }else {
                phoneLogin();
            }
        }
    }

}
