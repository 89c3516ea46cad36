/*
 * Shows the signed-in user's business card together with the user's QR code, and lets the user
 * save the card to the photo album or open the scanner. initData starts an asynchronous QR image
 * request and builds mUserInfo, bindView looks up the views, and initView fills the card from
 * mUserInfo, which stays null when no profile exists. The QR callback and onUserInfoUpdate later
 * write into the same BusinessCardView. The top bar's right button opens a DropdownMenu whose two
 * entries are told apart by the MenuActionIds constants. If the QR request fails or there is no
 * network, a dialog is shown whose OK button closes the screen.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.wework.friends.views.BusinessCardView;
import com.tencent.wework.login.controller.LoginScannerActivity;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.setting.model.PrivacySettingHelper;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetCorpAdminInfoCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class MineQRCodeCardActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener, UserInfo.IUserInfoUpdate{
    private static final String TAG = "MineQRCodeCardActivity";
    private RelativeLayout mRootView = null;
    private TopBarView mTopBarView = null;
    /**
     * Package-private and set in bindView; every card update goes through getBusinessCardView,
     * which returns this field.
     */
    BusinessCardView mBusinessCardView = null;
    private DropdownMenu mDropdownMenu = null;
    private String mCropName = null;
    private String mName = null;
    private String mPosition = null;
    private int mGender = 0;
    private String mAvatar = null;
    private UserInfo mUserInfo = null;
    /**
     * Decoded QR image from the GetMyQRCodeImage callback; null until a successful result arrives.
     */
    private Bitmap mQRBitmap = null;
    /**
     * Created first in initData, because updateSelfBusinessCard reads it for every privacy-gated
     * line of the card.
     */
    private PrivacySettingHelper mPrivacySettingHelper = null;

    // 顶部按钮下拉菜单
    final class MenuActionIds {
        /**
         * Row ids given to the dropdown items; the click listener compares the clicked row id
         * against them.
         */
        public static final int MENU_ACTION_ID_SAVE_PIC = 0;
        public static final int MENU_ACTION_ID_TO_SCAN = 1;

        private MenuActionIds() {}
    }

    public static Intent obtainIntent(final Context context) {
        final Intent intent = new Intent(context, MineQRCodeCardActivity.class);
        return intent;
    }

    private void initTopBarView() {
        mTopBarView.setVisibility(View.VISIBLE);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.frineds_my_card);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.top_bar_btn_more, 0);
        mTopBarView.setOnButtonClickedListener(this);
    }

    /**
     * Rebuilds the menu's listener and items, then anchors the menu to the tapped top bar button.
     */
    private void doMore(final View btn) {
        initDropdownMenuOnce();
        mDropdownMenu.show(btn);
    }

    /**
     * mDropdownMenu is created in initView, so it is non-null by the time the user can tap the top
     * bar. The listener and the item list are assigned again on every call and replace the earlier
     * ones.
     */
    private void initDropdownMenuOnce() {
        if (mDropdownMenu != null) {
            mDropdownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    Log.v(TAG, "onItemClick", position, id);
                    // The row id is narrowed to int to match MenuActionIds; any other id does
                    // nothing.
                    switch ((int) id) {
                        case MenuActionIds.MENU_ACTION_ID_SAVE_PIC:
                            saveMyQRCode();
                            break;
                        case MenuActionIds.MENU_ACTION_ID_TO_SCAN:
                            onScanner();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        List<DropdownMenu.ItemData> dataList = new ArrayList<DropdownMenu.ItemData>();
        dataList.add(new DropdownMenu.ItemData(
                R.drawable.drop_down_list_save_local,
                WwUtil.getString(R.string.qrcode_card_save_pic),
                MenuActionIds.MENU_ACTION_ID_SAVE_PIC));
        dataList.add(new DropdownMenu.ItemData(
                R.drawable.drop_down_list_scan_normal,
                WwUtil.getString(R.string.qrcode_card_to_scanner),
                MenuActionIds.MENU_ACTION_ID_TO_SCAN));
        mDropdownMenu.setData(dataList);
    }

    /**
     * The card is captured on the UI thread and the copy is saved on a background thread, so the
     * result is reported with the no-UI-thread toast variant. The drawing cache is on only for the
     * capture.
     */
    private void saveMyQRCode() {
        mBusinessCardView.setDrawingCacheEnabled(true);
        final Bitmap cache = mBusinessCardView.getDrawingCache();
        // The copy is taken before the cache is turned off on the next line, so the background
        // thread works on its own bitmap and not the view's cache.
        final Bitmap snapshot = cache == null ? null : cache.copy(Bitmap.Config.ARGB_8888, false);
        mBusinessCardView.setDrawingCacheEnabled(false);
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (ImageUtils.saveImageToSysAlbum(snapshot).result) {
                    ToastUtil.showToastForNoUIThread(
                            WwUtil.getString(R.string.image_save_to_album),
                            Toast.LENGTH_LONG);
                } else {
                    ToastUtil.showToastForNoUIThread(
                            WwUtil.getString(com.tencent.wework.setting.R.string.fail_save_to_album),
                            Toast.LENGTH_LONG);
                }
            }
        });
        // This is recorded as soon as the save is scheduled, whatever the save result turns out to
        // be.
        StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_QRCode_save", 1);
    }

    private void onScanner() {
        // The scan event is recorded even when checkVoip then stops the scanner from opening.
        StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_QRCode_scan", 1);
        // When checkVoip(true) returns true, the method returns and the scanner is not started.
        if (WeworkUtil.checkVoip(true)) {
            return;
        }
        LoginScannerActivity.startScannerFromFriend(this);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        mPrivacySettingHelper = new PrivacySettingHelper();

        // Without a profile, nothing is requested and mUserInfo stays null, so initView leaves the
        // card unfilled.
        if (AccountHelper.isProfileExist()) {
            if (NetworkUtil.isNetworkConnected()) {
                ContactService.getService().GetMyQRCodeImage(new IGetCorpAdminInfoCallback() {
                    @Override
                    public void onResult(int code, byte[] data) {
                        if (code == 0) {
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            // Asks BitmapFactory for a mutable bitmap instead of the default
                            // immutable one.
                            opt.inMutable = true;
                            mQRBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
                            mBusinessCardView.setQRCodeData(mQRBitmap);
                            mBusinessCardView.getQrCodeWrap().setVisibility(View.VISIBLE);
                        } else {
                            Log.e(TAG, "GetMyQRCodeImage" + code);
                            // Any non-zero code gets the same no-network dialog as the offline
                            // branch, and its OK button closes the screen.
                            DialogUtil.showCommonDialogNoCancelOutside(MineQRCodeCardActivity.this,
                                    null,
                                    WwUtil.getString(R.string.wording_no_network_text),
                                    WwUtil.getString(R.string.common_ok),
                                    null,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dlg, int which) {
                                            finish();
                                        }
                                    });
                        }
                    }
                });
            } else {
                // 显示对话框无网络
                DialogUtil.showCommonDialogNoCancelOutside(MineQRCodeCardActivity.this,
                        null,
                        WwUtil.getString(R.string.wording_no_network_text),
                        WwUtil.getString(R.string.common_ok),
                        null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dlg, int which) {
                                finish();
                            }
                        });
            }

            final Application app = Application.getInstance();
            final User user = app.GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().LoginUser();

            mCropName = EnterpriseManagerEngine.getCurrentCorpShortName();

            // Passes this activity, which implements UserInfo.IUserInfoUpdate, so later changes
            // can come back through onUserInfoUpdate. Scene type 7 is used as given.
            mUserInfo = UserInfo.getUserInfoFromUser(user, this, new UserSceneType(7, 0L));
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.activity_mine_qrcode_card_layout);
        // The content view is set directly above, so there is no view to return to the base class.
        return null;
    }

    @Override
    public void bindView() {
        mRootView = (RelativeLayout) findViewById(com.tenpay.R.id.root_view);
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mBusinessCardView = (BusinessCardView) findViewById(R.id.business_card_view);
    }

    @Override
    public void initView() {
        mRootView.setBackgroundColor(getResources().getColor(R.color.common_background_color));

        mDropdownMenu = new DropdownMenu(this, WwUtil.getDimen(R.dimen.dropdown_qr_code_card_view_width));
        initTopBarView();
        // mUserInfo may still be null here, and then the card is left empty.
        updateSelfBusinessCard(mUserInfo);
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int id) {
        switch (id) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                doMore(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.tenpay.R.id.root_view) {
            finish();
        }
    }

    @Override
    public void onUserInfoUpdate(User user, UserInfo usr) {
        // A null update is ignored, so the card keeps showing the last known info.
        if (usr != null) {
            mUserInfo = usr;
            updateSelfBusinessCard(usr);
        }
    }

    /**
     * The avatar always comes from the signed-in account rather than from userInfo, and the other
     * fields come from userInfo.mUser. For example, with an empty real name and the name "Lee",
     * the main text shows "Lee".
     */
    public void updateSelfBusinessCard(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }

        getBusinessCardView().setPhotoImage(AccountHelper.getLoginUserHeadUrl());

            String realName = userInfo.mUser.getUserRealName();
            if (TextUtils.isEmpty(realName)) {
                realName = userInfo.mUser.getName();
            }
            getBusinessCardView().setMainText(realName, UserInfo.isMale(userInfo.mUser));
            final String corpId = EnterpriseManagerEngine.getMaskedCorpShortName(userInfo.mUser);
            getBusinessCardView().setSubText(UnitFactory.getSelfUnitPartyName(EnterpriseManagerEngine.getExternalCorpShortName(userInfo.mUser, corpId)));
            // The question icon shows only for unverified users; tapping it shows tips that depend
            // on whether the user has a real name.
            getBusinessCardView().setQusIconVisible(!AccountHelper.getLoginUser().isVerfiedUser());
            getBusinessCardView().setQusOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBusinessCardView().updateQusTips(AccountHelper.getLoginUser().isHasRealName());
                }
            });
            // The first argument comes from the corp-verified check on the user; the second is
            // true when the current corp has no auth licence.
            getBusinessCardView().setSubTextIconVisible(EnterpriseManagerEngine.isCorpVerified(userInfo.mUser), !EnterpriseManagerEngine.isCurrentCorpAuthLicence());
            getBusinessCardView().setSubTextIconOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBusinessCardView().updateSubTextQusTips(WwUtil.getString(R.string.corp_unauth_licence));
                }
            });
            String job = userInfo.getUserDisplayJob(-1L, false);
            // Each privacy check decides whether its line shows the value or an empty string, so a
            // hidden field is cleared and never left over from an earlier update.
            if (mPrivacySettingHelper.isJobAvailable()) {
                getBusinessCardView().setSubTitle1(job, 1);
            } else {
                getBusinessCardView().setSubTitle1("");
            }

            String mail = userInfo.mCorpMail;
            if (mPrivacySettingHelper.isMailAvailable()) {
                // The personal email is used only when the corp mail is null. An empty corp mail
                // string is shown as is.
                if (mail == null) {
                    mail = userInfo.mEmail;
                }
                getBusinessCardView().setSubTitle2(mail);
            } else {
                getBusinessCardView().setSubTitle2("");
            }


            String mobileNumber = userInfo.mMobile;
            if (mPrivacySettingHelper.isMobilePhoneAvailable()) {
                getBusinessCardView().setSubTitle3(mobileNumber);
            } else {
                getBusinessCardView().setSubTitle3("");
            }

            // The fourth subtitle is always blank on this card.
            getBusinessCardView().setSubTitle4("");
    }

    private BusinessCardView getBusinessCardView() {
        return mBusinessCardView;
    }
}
