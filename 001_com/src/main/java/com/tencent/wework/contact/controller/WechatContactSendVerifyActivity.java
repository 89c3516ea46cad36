/*
 * Shows an animated screen where the signed-in user edits a greeting on their own business card
 * and sends a contact invitation to another user. Launch options come in the intent as a
 * Parcelable Params. The target User does not travel in the intent: obtainIntent stores it with
 * User.setCacheUser and initData reads it back, so callers must launch through obtainIntent. After
 * the base lifecycle inflates the layout, binds the views and fills in the greeting, the animation
 * view calls back on send, cancel or edit. Sending picks one of two ContactService requests from
 * Params, and the result code decides the toast or dialog, the activity result and when the screen
 * closes.
 */
package com.tencent.wework.contact.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ClearableEditText;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.foundation.callback.ICommonResultCallback;
import com.tencent.wework.foundation.callback.ICommonResultDataCallback;
import com.tencent.wework.foundation.callback.ICommonStringCallback;
import com.tencent.wework.foundation.logic.ContactService;
import com.tencent.wework.foundation.model.pb.Contact;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.friends.views.FriendsAddSendApplicationAnimationView;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.callback.ILoginCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.login.model.AccountHelper;

public class WechatContactSendVerifyActivity extends SuperActivity implements FriendsAddSendApplicationAnimationView.IFriendsAddSendApplicationCallback {
    private static final String TAG = "WechatContactSendVerifyActivity";
    public static final String EXTRA_KEY_INTENT_DATA_PARAMS = "extra_key_intent_data_params";
    protected FriendsAddSendApplicationAnimationView mAnimationView;
    private ClearableEditText mEditText = null;
    protected UserInfo mUserInfo = null;
    /**
     * Set by the first updateCardView call, so the animation view's show() runs once even though
     * the card is refreshed again on resume and on edit.
     */
    private boolean mInitShow = false;
    private Integer mOnInviteSendResult = null;
    private String mOnInviteSendErrMsg = null;
    private Common.UserInfo mWxUserInfo = null;
    /**
     * Three states: null before any greeting is computed, false once initDescText has filled a
     * default or after a save, and true once the user edits the text outside a C2C invite.
     */
    private Boolean mCanSaveGreet;
    protected Params mParams = new Params();
    protected User mOperateUser;
    /**
     * Set when a send starts, so a later cancel callback no longer closes the screen and the send
     * result decides the exit.
     */
    private boolean isSent = false;
    /**
     * The user is handed over through User.setCacheUser rather than an intent extra, and initData
     * picks it up with User.getCacheUser.
     */
    public static Intent obtainIntent(Context context, Params params, User user) {
        Intent intent = new Intent(context, WechatContactSendVerifyActivity.class);
        intent.putExtra(WechatContactSendVerifyActivity.EXTRA_KEY_INTENT_DATA_PARAMS, params);
        User.setCacheUser(user);
        return intent;
    }

    @Override
    public void finish() {
        // Passing zero animations right after super.finish() closes the screen without a
        // transition. The exception is created but never thrown, so the log entry carries the
        // stack of whatever called finish.
        super.finish();
        overridePendingTransition(0, 0);
        WwLog.log(4, TAG, "finish", new RuntimeException());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the screen also opens without a transition, matching
        // finish.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.activity_wechat_contact_send_verify_layout);
        // Returns null because setContentView has already installed the layout.
        return null;
    }

    @Override
    public void bindView() {
        mEditText = (ClearableEditText) findViewById(R.id.f_edit);
        mAnimationView = (FriendsAddSendApplicationAnimationView) findViewById(R.id.friends_add_animation_view);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        if (getIntent() != null) {
            // getParcelableExtra gives null when the extra is missing; the check below then falls
            // back to default Params so later reads of mParams never see null.
            mParams = (Params) getIntent().getParcelableExtra(EXTRA_KEY_INTENT_DATA_PARAMS);
        }
        if (mParams == null) {
            mParams = new Params();
        }
        mOperateUser = User.getCacheUser();
        // Without a cached target user there is nobody to invite, so the screen closes.
        if (mOperateUser == null) {
            finish();
        }
    }

    @Override
    public void initView() {
        // Reads the account info once with no callback so the greeting can be built right away;
        // onResume requests a refreshed copy.
        mUserInfo = AccountHelper.getLoginUserInfo(null);
        // Order matters: the greeting is built from mUserInfo and pushed to the card before
        // updateCardView first shows the animation.
        initEditTextView();
        initSendButton();
        initBottomDescView();
        updateCardView();
        mAnimationView.setCallback(this);
    }

    @Override
    public boolean canApplicationSend() {
        return true;
    }

    @Override
    public void onApplicationSend() {
        WwLog.d(TAG, "onApplicationSend");
        // Clears any earlier outcome before a new request starts.
        mOnInviteSendResult = null;
        mOnInviteSendErrMsg = null;
        isSent = true;
        // The greeting is stored only when the user actually typed it. The flag is then cleared,
        // so a repeated send does not store it again.
        if (mCanSaveGreet != null && mCanSaveGreet.booleanValue()) {
            FriendsAddManager.setFriendAddApplicationGreet(getInputSendInviteDesc());
            mCanSaveGreet = false;
        }
        handleSendInvite();
    }

    @Override
    public void onApplicationCancel() {
        // After a send the screen stays open until onInviteSendResult closes it.
        if (!isSent) {
            finish();
        }
    }

    @Override
    public void onApplicationEdit() {
        updateCardView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAnimationView != null) {
            // The updated info is stored at once, but the card refresh is posted to the main
            // looper so it runs on the UI thread whatever thread delivers the callback.
            AccountHelper.getLoginUserInfo(new UserInfo.IUserInfoUpdate() {
                @Override
                public void onUserInfoUpdate(User u, UserInfo info) {
                    WechatContactSendVerifyActivity.this.mUserInfo = info;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            WechatContactSendVerifyActivity.this.updateCardView();
                        }
                    });
                }
            }, true);
        }
    }

    protected void updateSelfBusinessCard() {
        mAnimationView.updateSelfBusinessCard(mUserInfo);
    }

    private void updateCardView() {
        updateSelfBusinessCard();
        mAnimationView.updateSwitchItem();
        // Later calls only refresh the card and switch item without replaying the show animation.
        if (!mInitShow) {
            mInitShow = true;
            mAnimationView.show();
        }
    }

    private void handleSendInvite() {
        WwLog.d(TAG, "handleSendInvite()", Integer.valueOf(mParams.sourceType), Boolean.valueOf(mParams.isSendWechatC2CInvite), Boolean.valueOf(mParams.isPersonalProbableWorkmate), Boolean.valueOf(mParams.isWorkmateOut));
        // A personal-mode probable workmate is invited through a separate request holding one
        // union id as UTF-8 bytes with inviteType 2. An empty message is passed on, so failures
        // outside the special codes end in the generic failure toast. The method returns early,
        // skipping the statistics and OperateContact below.
        if (mParams.isPersonalProbableWorkmate) {
            Contact.PersonalCorpFirstInviteMemberReq request = new Contact.PersonalCorpFirstInviteMemberReq();
            request.unionIds = new byte[][]{StringUtil.utf8Bytes(mOperateUser.getInfo().unionid)};
            request.inviteType = 2;
            ContactService.getService().PersonModeCorpFirstInviteMembers(request, new ICommonResultDataCallback() {
                @Override
                public void onResult(int result, byte[] data) {
                    // Computed only for the log line and does not gate the result handling.
                    boolean b = ViewUtil.isViewVisible(WechatContactSendVerifyActivity.this.mAnimationView) && !WechatContactSendVerifyActivity.this.isFinishing();
                    WwLog.d(WechatContactSendVerifyActivity.TAG, "handleSendInvite()", "ContactService.PersonModeCorpFirstInviteMembers->onResult:", Integer.valueOf(result), "b", Boolean.valueOf(b));
                    WechatContactSendVerifyActivity.this.onInviteSendResult(result, "");
                    WwUtil.getEventCenter().dispatchEvent("out_friend_changed", 0, 0, 0, null);
                }
            });
            return;
        }
        // Statistics are recorded only for friendType 15, under a different key for the default
        // page (0) and the profile page (1); other pages record nothing.
        if (mParams.friendType == 15) {
            if (mParams.fromPage == 0) {
                SS.addCommonRecordByVid(79503252, "new_contacts_add_invite", 1);
            } else if (mParams.fromPage == 1) {
                SS.addCommonRecordByVid(79503252, "new_contacts_addtocontacts_invite", 1);
            }
        }
        // Operation 14 sends the greeting to the cached user's SaaS account. The sixth argument is
        // the inverse of isSendWechatC2CInvite, and the server error text reaches
        // onInviteSendResult as its message.
        ContactService.getService().OperateContact(14, getSendInviteDesc(), mOperateUser.getSaasUser(), mParams.sourceType, true, !mParams.isSendWechatC2CInvite, mParams.recommendReason, new ICommonStringCallback() {
            @Override
            public void onResult(int result, String strErrMsg) {
                boolean b = ViewUtil.isViewVisible(WechatContactSendVerifyActivity.this.mAnimationView) && !WechatContactSendVerifyActivity.this.isFinishing();
                WwLog.d(WechatContactSendVerifyActivity.TAG, "handleSendInvite()", "ContactService.OPERATE_TYPE_SEND_MSG->onResult:", Integer.valueOf(result), "b", Boolean.valueOf(b), strErrMsg);
                WechatContactSendVerifyActivity.this.onInviteSendResult(result, strErrMsg);
            }
        });
    }

    private String getUserCorpShortName() {
        // Prefers the corp name on the signed-in user, falls back to the enterprise manager's
        // current short name when that is empty, and passes the result through
        // StringUtil.toString.
        String corpName = "";
        if (!(this.mUserInfo == null || this.mUserInfo.mUser == null)) {
            corpName = this.mUserInfo.mUser.getCorpName();
        }
        if (TextUtils.isEmpty(corpName)) {
            corpName = IEnterpriseMgr.get().getCurrentCorpShortName();
        }
        return StringUtil.toString(corpName);
    }

    private String getInputSendInviteDesc() {
        // Reads the description currently shown on the card, giving an empty string when the view,
        // the card or its text is missing or empty.
        return StringUtil.toString(mAnimationView != null && mAnimationView.getBusinessCardView() != null && !StringUtil.isNullOrEmpty(mAnimationView.getBusinessCardView().getDesc()) ? mAnimationView.getBusinessCardView().getDesc() : "");
    }

    protected String getSendInviteDesc() {
        // Typed text wins; if the user cleared the card, the default greeting is built again. That
        // call also resets mCanSaveGreet to false.
        String desc = getInputSendInviteDesc();
        if (!TextUtils.isEmpty(desc)) {
            return desc;
        }
        return initDescText(getUserCorpShortName());
    }

    protected void onInviteSendResult(int result, String message) {
        // Maps server result codes to exits: 0 shows a success toast, sets result 2 and closes.
        // 6101, 219 and 207 open dialogs. 5105 closes with no toast and no result. Any other code
        // shows the server message, or a generic text if it is empty, sets result 4 and closes.
        if (result == 0) {
            ToastUtil.showImageToast(WwUtil.getString(R.string.has_sent), com.tencent.R.drawable.icon_success);
            setResult(2);
            finish();
        } else if (result == 6101) {
            // WeChat is not bound yet: offer to authorize it
            DialogInterface.OnClickListener bindUnionIdListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The screen closes on either button;
                    // on the positive one it closes without waiting for the bind to finish.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // The callback only shows a toast and refreshes account info, so it does
                        // not touch this activity's views after the screen has closed.
                        IEnterpriseMgr.get().doBindWeixin(WechatContactSendVerifyActivity.this, false, new ILoginCallback() {
                            @Override
                            public void onLogin(int result, int errCode, int oprtCode) {
                                Log.d(WechatContactSendVerifyActivity.TAG, "doBindWeixin()...", Integer.valueOf(result), Integer.valueOf(oprtCode));
                                if (result == 0) {
                                    ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.login_tips_wx_auth_succ));
                                    MK.service(IAccount.class).updateWxInfo();
                                }
                            }
                        });
                        WechatContactSendVerifyActivity.this.finish();
                        return;
                    }
                    WechatContactSendVerifyActivity.this.finish();
                }
            };
            DialogUtil.showCommonDialog(this, WwUtil.getString(R.string.bing_wx_dialog_title), WwUtil.getString(R.string.bing_wx_dialog_content), WwUtil.getString(R.string.common_auth), WwUtil.getString(R.string.common_cancel), bindUnionIdListener);
            // The failure result is set while the dialog is still open, so it is already in place
            // whichever button closes the screen.
            setResult(4);
        } else if (result == 219) {
            // Shows the server message with a single acknowledge button and no title.
            DialogUtil.showCommonDialog(this, null, message, WwUtil.getString(R.string.common_I_know), null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // -1 is DialogInterface.BUTTON_POSITIVE, the only button; dismissing the
                    // dialog another way leaves the screen open.
                    if (which == -1) {
                        WechatContactSendVerifyActivity.this.finish();
                    }
                }
            });
        } else if (207 == result) {
            // The screen closes whatever result the real-name dialog reports.
            FriendsAddManager.showRealNameForbiddenDialog(this, message, new ICommonResultCallback() {
                @Override
                public void onResult(int result) {
                    WechatContactSendVerifyActivity.this.finish();
                }
            });
        } else if (5105 == result) {
            finish();
        } else if (!StringUtil.isNullOrEmpty(message)) {
            ToastUtil.showImageToast(message, com.tencent.R.drawable.icon_fail);
            setResult(4);
            finish();
        } else {
            ToastUtil.showImageToast(WwUtil.getString(R.string.send_failed), com.tencent.R.drawable.icon_fail);
            setResult(4);
            finish();
        }
    }

    protected String initDescText(String corpName) {
        // A C2C invite always uses one fixed text and never a saved greeting, and this branch
        // leaves mCanSaveGreet untouched.
        if (mParams.isSendWechatC2CInvite) {
            return WwUtil.getString(R.string.wechat_friend_add_request_desc3);
        }
        boolean isHasUser = true;
        // The name in the greeting is the English name when a nickname is available, otherwise the
        // real name.
        boolean isNickAvailable = mUserInfo != null && mUserInfo.mUser != null && mUserInfo.mUser.isNickAvailable();
        if (mUserInfo == null || mUserInfo.mUser == null) {
            isHasUser = false;
        }
        String applyGreet = FriendsAddManager.getFriendAddApplicationGreet();
        mCanSaveGreet = false;
        // A built greeting is used only when no saved greeting exists and a user is known. For
        // example, corp "Acme" outside personal mode gives the two-argument text with "Acme" and
        // the name, while an empty corp name or a personal-mode corp gives the name-only text.
        // Otherwise the saved greeting is returned, even if it is empty.
        if (TextUtils.isEmpty(applyGreet) && isHasUser) {
            if (StringUtil.isNullOrEmpty(corpName)) {
                return WwUtil.getString(R.string.wechat_friend_add_request_desc2, new Object[]{isNickAvailable ? mUserInfo.mUser.getEnglishName() : mUserInfo.mUser.getUserRealName()});
            } else if (IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
                return WwUtil.getString(R.string.wechat_friend_add_request_desc2, new Object[]{isNickAvailable ? mUserInfo.mUser.getEnglishName() : mUserInfo.mUser.getUserRealName()});
            } else {
                return WwUtil.getString(R.string.wechat_friend_add_request_desc, new Object[]{corpName, isNickAvailable ? mUserInfo.mUser.getEnglishName() : mUserInfo.mUser.getUserRealName()});
            }
        }
        return applyGreet;
    }

    protected boolean isFromProfile() {
        // Compares against FromPage.PROFILE.
        return mParams.fromPage == 1;
    }

    private void initEditTextView() {
        // The text is set before the watcher is added, so the default greeting does not mark the
        // greeting as savable. The explicit call at the end pushes that initial text to the card.
        String content = initDescText(getUserCorpShortName());
        mEditText.setText(content);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Any edit makes the greeting savable except in a C2C invite, whose text is fixed.
                WechatContactSendVerifyActivity.this.mCanSaveGreet = !mParams.isSendWechatC2CInvite;
                WechatContactSendVerifyActivity.this.updateBussinessCardDesc(content);
            }
        });
        updateBussinessCardDesc(mEditText.getText().toString());
    }

    private void updateBussinessCardDesc(String desc) {
        if (desc != null) {
            // The card description keeps at most 49 characters
            if (desc.length() > 49) {
                desc = desc.substring(0, 49);
            }
            mEditText.setSelection(desc.length());
        }
        // A null description reaches the card unchanged, skipping the cut and the cursor move.
        mAnimationView.getBusinessCardView().setDescText(desc);
    }

    protected void initSendButton() {
        mAnimationView.getSendButton().setText(R.string.friend_add_send_add_invite);
    }

    protected boolean showBottomDescView() {
        // True only for C2C invites.
        return mParams.isSendWechatC2CInvite;
    }

    private void initBottomDescView() {
    }

    /**
     * Values stored in Params.fromPage; handleSendInvite and isFromProfile compare against them.
     */
    public interface FromPage {
        public static final int DEFAULT = 0;
        public static final int PROFILE = 1;
    }

    /**
     * Launch options for the screen. writeToParcel and the Parcel constructor must use the same
     * order (four bytes, four ints, one string), and a new field must be added to both.
     */
    public static class Params implements Parcelable {
        public static final Parcelable.Creator<Params> CREATOR = new Parcelable.Creator<Params>() {
            @Override
            public Params createFromParcel(Parcel in) {
                return new Params(in);
            }

            @Override
            public Params[] newArray(int size) {
                return new Params[size];
            }
        };
        public String bottomDescTips;
        public int fromPage;
        public boolean isNetWorkSearch;
        public boolean isPersonalProbableWorkmate;
        public boolean isSendWechatC2CInvite;
        public boolean isWorkmateOut;
        public int friendType;
        public int sourceType;
        public int recommendReason;

        public Params() {
            this.isNetWorkSearch = false;
            this.isSendWechatC2CInvite = false;
            this.isPersonalProbableWorkmate = false;
            this.isWorkmateOut = false;
            this.friendType = 0;
            this.sourceType = 0;
            this.recommendReason = 0;
            this.fromPage = 0;
            // The default bottom tip is read from resources, so a Params can only be built where
            // WwUtil can resolve strings.
            this.bottomDescTips = WwUtil.getString(R.string.friend_add_send_add_invite_description);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Booleans are written as single bytes 1 or 0; reading treats any non-zero byte as
            // true.
            dest.writeByte(this.isNetWorkSearch ? (byte) 1 : 0);
            dest.writeByte(this.isSendWechatC2CInvite ? (byte) 1 : 0);
            dest.writeByte(this.isPersonalProbableWorkmate ? (byte) 1 : 0);
            dest.writeByte(this.isWorkmateOut ? (byte) 1 : 0);
            dest.writeInt(this.friendType);
            dest.writeInt(this.sourceType);
            dest.writeInt(this.recommendReason);
            dest.writeInt(this.fromPage);
            dest.writeString(this.bottomDescTips);
        }

        protected Params(Parcel in) {
            this.isNetWorkSearch = false;
            this.isSendWechatC2CInvite = false;
            this.isPersonalProbableWorkmate = false;
            this.isWorkmateOut = false;
            this.friendType = 0;
            this.sourceType = 0;
            this.recommendReason = 0;
            this.fromPage = 0;
            this.bottomDescTips = WwUtil.getString(R.string.friend_add_send_add_invite_description);
            // Defaults are assigned first and then overwritten from the parcel, in exactly the
            // order writeToParcel wrote them.
            this.isNetWorkSearch = in.readByte() != 0;
            this.isSendWechatC2CInvite = in.readByte() != 0;
            this.isPersonalProbableWorkmate = in.readByte() != 0;
            this.isWorkmateOut = in.readByte() != 0;
            this.friendType = in.readInt();
            this.sourceType = in.readInt();
            this.recommendReason = in.readInt();
            this.fromPage = in.readInt();
            this.bottomDescTips = in.readString();
        }
    }
}
