/*
 * Shows the logged-in user's own business card in an animated panel and shares an invite for it to
 * WeChat. initData loads the user, fills the panel through updateData and registers a callback.
 * Through that callback the panel's send action calls onSendViaWx, cancel finishes the activity,
 * edit redraws, and the send check requires WeChat to be installed. onResume asks for fresh user
 * info and redraws when it arrives. onSendViaWx fetches invite content from the team service,
 * loads the invite logo if there is one, and hands the URL, title, content and thumbnail to
 * WXSDKEngine.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.imageloader.ImageLoaderUtil;
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.friends.views.FriendsAddSendApplicationAnimationView;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.weworklocal.foundation.callback.IGetCorpInviteContentCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

public class FriendsShareWxCardActicity extends SuperActivity {
    private FriendsAddSendApplicationAnimationView mAnimationView;
    private UserInfo mUserInfo = null;

    @Override
    public void finish() {
        super.finish();
        // Both transition animations are set to 0, so closing the window has no system animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the entry transition is suppressed as well.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
    }

    public static Intent obtainIntent(Context context) {
        Intent intent = new Intent(context, FriendsShareWxCardActicity.class);
        return intent;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The layout is applied here through setContentView and the animation view is looked up at
        // once, so the method returns null.
        setContentView(R.layout.share_friends_card_layout);
        mAnimationView = (FriendsAddSendApplicationAnimationView) findViewById(R.id.friends_add_animation_view);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // The null callback takes the stored user info; onResume later asks again with a callback
        // to refresh it.
        mUserInfo = AccountHelper.getLoginUserInfo(null);
        // updateData and the callback setup use mAnimationView, which is only assigned in
        // initLayout, so initLayout must run before initData.
        updateData();
        mAnimationView.setCallback(new FriendsAddSendApplicationAnimationView.IFriendsAddSendApplicationCallback() {

            @Override
            public void onApplicationSend() {
                FriendsShareWxCardActicity.this.onSendViaWx();
            }

            @Override
            public void onApplicationCancel() {
                FriendsShareWxCardActicity.this.finish();
            }

            @Override
            public void onApplicationEdit() {
                updateData();
            }

            @Override
            public boolean canApplicationSend() {
                // Sending is allowed only when WeChat is installed; otherwise checkWechatInstalled
                // shows the install dialog and the send is refused.
                return checkWechatInstalled();
            }

        });

        mAnimationView.show();
    }

    @Override
    public void updateData() {
        mAnimationView.updateSelfBusinessCard(mUserInfo);
        // Adapts the card panel for sharing: the send button gets the share label, and the
        // description is cleared with its edit button hidden.
        mAnimationView.getSendButton().setText(R.string.share_to_wx_friends);
        mAnimationView.getBusinessCardView().setDescText("");
        mAnimationView.getBusinessCardView().setDescEditButtonVisble(false);
        mAnimationView.updateSwitchItem();
    }

    @Override
    public void onBackClick() {
        // Back closes the panel through the animation view instead of finishing the activity
        // directly.
        mAnimationView.close();
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The true flag and the callback request updated user info; when it arrives, mUserInfo is
        // replaced and the card is redrawn.
        AccountHelper.getLoginUserInfo(new UserInfo.IUserInfoUpdate() {

            @Override
            public void onUserInfoUpdate(User user, UserInfo userInfo) {
                mUserInfo = userInfo;
                updateData();
            }
        }, true);
    }

    private boolean checkWechatInstalled() {
        // Returns the installed state and, when it is false, also shows the install prompt with
        // the HTML tip text.
        boolean installed = WXSDKEngine.getSingleInstance().isWXInstalled();
        if (!installed) {
            Spanned spanned = Html.fromHtml(WwUtil.getString(R.string.wechat_not_install_share_tips));
            WXSDKEngine.getSingleInstance().showWxInstallDialog(this, spanned);
        }
        return installed;
    }

    private void reportWhenSendViaWx() {
        StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_myprofile_recommend_toWXContact", 1);
    }

    private void onSendViaWx() {
        // The progress dialog is dismissed first thing in the result callback, whatever the error
        // code.
        showProgress(WwUtil.getString(R.string.login_waiting));
        // The invite is requested for the current user's id, so onSendViaWx needs mUserInfo to be
        // set.
        EnterpriseService.getInstance().getTeamService().GetInviteContent(7, 0, mUserInfo.mId, new IGetCorpInviteContentCallback() {

            @Override
            public void onResult(int errorCode, String inviteUrl, String inviteTitle, String inviteContent, String inviteLogoUrl) {
                dismissProgress();
                // Nothing is sent and nothing is shown for a non-zero error code.
                if (errorCode == 0) {
                    if (!TextUtils.isEmpty(inviteLogoUrl)) {
                        // A non-empty logo URL is rewritten by transformContactUrl and loaded as a
                        // bitmap, which becomes the WeChat thumbnail.
                        inviteLogoUrl = ImageLoaderUtil.transformContactUrl(inviteLogoUrl, 4, false);
                        WwImgLoaderManager.getInstance().loadImage(FriendsShareWxCardActicity.this, inviteLogoUrl, -1, true, new RequestListener<Bitmap>() {

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                    boolean isFirstResource) {
                                if (resource != null) {
                                    // The installed check runs again when the bitmap is ready, and
                                    // only a send that goes ahead is recorded in statistics.
                                    if (checkWechatInstalled()) {
                                        WXSDKEngine.getSingleInstance().sendMsgToWX(inviteUrl, inviteTitle, inviteContent, resource, false,
                                                null);
                                        reportWhenSendViaWx();
                                    }
                                }
                                // Returning false lets Glide go on with its normal handling of the
                                // loaded resource.
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                    boolean isFirstResource) {
                                // A failed logo load ends the flow with no message sent and
                                // nothing shown.
                                return false;
                            }
                        });
                    } else {
                        // Without a logo the message is sent with a null thumbnail, or the install
                        // prompt is shown if WeChat is missing.
                        if (WXSDKEngine.getSingleInstance().isWXInstalled()) {
                            WXSDKEngine.getSingleInstance().sendMsgToWX(inviteUrl, inviteTitle, inviteContent, null, false, null);
                            reportWhenSendViaWx();
                        } else {
                            Spanned spanned = Html.fromHtml(WwUtil.getString(R.string.wechat_not_install_share_tips));
                            WXSDKEngine.getSingleInstance().showWxInstallDialog(FriendsShareWxCardActicity.this, spanned);
                        }
                    }
                }
            }
        });
    }
}
