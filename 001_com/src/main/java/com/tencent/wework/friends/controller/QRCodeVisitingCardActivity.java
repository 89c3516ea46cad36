/*
 * Shows the signed-in user's QR visiting card: initData reads two display flags from the launch
 * intent, asks ContactService for the QR image, and copies corp name, name, position, gender and
 * avatar from the login user into fields. The three static launchers only differ in the extras
 * they set. With the top bar hidden the card floats on a mask with its own save and scan buttons,
 * and tapping the mask closes it; with the top bar shown those buttons are hidden and the same
 * actions come from a dropdown menu. initView needs the flags from initData and the views from
 * bindView to be in place before it runs. onUserInfoUpdate later rewrites the cached fields and
 * pushes them to the card again.
 */
package com.tencent.wework.friends.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.friends.views.QRCodeVisitingCardView;
import com.tencent.wework.login.controller.LoginScannerActivity;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetCorpAdminInfoCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class QRCodeVisitingCardActivity extends SuperActivity implements View.OnClickListener,
        TopBarView.IOnButtonClickedListener, UserInfo.IUserInfoUpdate {

    private static final String TAG = "QRCodeVisitingCardActivity";

    private RelativeLayout mRootView = null;
    private TopBarView mTopBarView = null;
    private QRCodeVisitingCardView mQRCodeCardView = null;
    private DropdownMenu mDropdownMenu = null;

    /**
     * Corp name shown on the card. It starts as the current corp short name and is replaced by the
     * external short name when the login user info resolves.
     */
    private String mCropName = null;
    private String mName = null;
    private String mPosition = null;
    /**
     * Stays 0 until user info supplies a gender.
     */
    private int mGender = 0;
    private String mAvatar = null;
    /**
     * Decoded from the bytes returned by GetMyQRCodeImage; null until that callback succeeds.
     */
    private Bitmap mQRBitmap = null;

    /**
     * Both flags default to true and are overwritten from intent extras in initData. A false top
     * bar flag selects the floating mask mode in initView and initTopBarView.
     */
    private boolean mIsShowTopBar = true;
    private boolean mIsShowScanMenu = true;

    public static final String EXTRA_KEY_OPEN_WITH_TOP_BAR = "extra_key_open_without_top_bar";
    public static final String EXTRA_KEY_OPEN_WITH_SCAN_MENU = "extra_key_open_with_scan_menu";

    private ImageView mQRSave = null;
    private ImageView mQRScan = null;
    private PhotoImageView mQRBottomLogo = null;

    /**
     * Opens the floating mask mode with a popup animation. FLAG_ACTIVITY_NEW_TASK lets a context
     * that is not an Activity start it.
     */
    public static void showQRCodeCard(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, QRCodeVisitingCardActivity.class);
        intent.putExtra(EXTRA_KEY_OPEN_WITH_TOP_BAR, false);
        intent.putExtra("popupAnimation", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Top bar mode; the scan menu flag is not set, so it reads as true and the dropdown includes
     * the scan item.
     */
    public static void showQRCodeCard2(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, QRCodeVisitingCardActivity.class);
        intent.putExtra(EXTRA_KEY_OPEN_WITH_TOP_BAR, true);
        context.startActivity(intent);
    }

    /**
     * Top bar mode with the scan item left out of the dropdown. The flag only affects the
     * dropdown, because the scan button is already hidden in this mode.
     */
    public static void showQRCodeCardWithOutScanMenu(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, QRCodeVisitingCardActivity.class);
        intent.putExtra(EXTRA_KEY_OPEN_WITH_TOP_BAR, true);
        intent.putExtra(EXTRA_KEY_OPEN_WITH_SCAN_MENU, false);
        context.startActivity(intent);
    }


    /**
     * In mask mode the root and the system status bar both take the mask colour, so the bar blends
     * with the overlay.
     */
    private void initTopBarView() {
        if (mIsShowTopBar) {
            mTopBarView.setVisibility(View.VISIBLE);
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.frineds_my_card);
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.top_bar_btn_more, 0);
            mTopBarView.setOnButtonClickedListener(this);
        } else {
            mTopBarView.setVisibility(View.GONE);
            mRootView.setBackgroundResource(R.color.common_qr_mask_bg);
            adjustSystemStatusBar(null, Integer.valueOf(WwUtil.getColor(R.color.common_qr_mask_bg)));
        }
    }

    private void initQRCardView() {
        mQRCodeCardView.setCloseBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Pushes any bitmap the fetch callback has already decoded; if the callback arrives later,
        // it sets the bitmap on the view itself.
        mQRCodeCardView.setQRCodeData(mQRBitmap);
        updateQRCodeCard();
    }

    /**
     * Copies the cached fields onto the card. It runs at setup and again from onUserInfoUpdate.
     */
    private void updateQRCodeCard() {
        mQRCodeCardView.setCorpName(mCropName);
        mQRCodeCardView.setName(mName);
        mQRCodeCardView.setGender(mGender);
        mQRCodeCardView.setPosition(mPosition);
        mQRCodeCardView.setAvatar(mAvatar);
    }

    private void doMore(View view) {
        initDropdownMenuOnce();
        mDropdownMenu.show(view);
    }

    /**
     * The click listener is attached only on first use, but the item list is rebuilt on every
     * call. The menu therefore always reflects the current mIsShowScanMenu value.
     */
    private void initDropdownMenuOnce() {
        if (mDropdownMenu == null) {
            mDropdownMenu = new DropdownMenu(this);
            mDropdownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    Log.v(TAG, "onItemClick", position, id);
                    // Switches on the item id, matched against the MenuActionIds value given to
                    // each ItemData, so dropping the scan item does not shift which action the
                    // save item triggers.
                    switch ((int) id) {
                        case MenuActionIds.MENU_ACTION_ID_SAVE_PIC: {
                            saveMyQRCode();
                        }
                        break;

                        case MenuActionIds.MENU_ACTION_ID_TO_SCAN: {
                            onScanner();
                        }
                        break;

                        default:
                            break;
                    }
                }
            });
        }

        List<DropdownMenu.ItemData> data = new ArrayList<DropdownMenu.ItemData>();

        data.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_save_local,
                WwUtil.getString(R.string.qrcode_card_save_pic), MenuActionIds.MENU_ACTION_ID_SAVE_PIC));
        if (mIsShowScanMenu) {
            data.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_scan_normal,
                    WwUtil.getString(R.string.qrcode_card_to_scanner), MenuActionIds.MENU_ACTION_ID_TO_SCAN));
        }

        mDropdownMenu.setData(data);
    }

    /**
     * The card view is captured through its drawing cache on the UI thread and the copy is saved
     * off the UI thread, so toasts use the non-UI variant. The cache is disabled once copied.
     */
    private void saveMyQRCode() {
        mQRCodeCardView.setDrawingCacheEnabled(true);
        final Bitmap cache = mQRCodeCardView.getDrawingCache();
        // Disabling the drawing cache releases the cached bitmap, so an immutable ARGB_8888 copy
        // is taken first. If the view produced no cache, the snapshot is null.
        final Bitmap snapshot = cache == null ? null : cache.copy(Bitmap.Config.ARGB_8888, false);
        mQRCodeCardView.setDrawingCacheEnabled(false);
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (ImageUtils.saveImageToSysAlbum(snapshot).result) {
                    ToastUtil.showToastForNoUIThread(WwUtil.getString(R.string.image_save_to_album), Toast.LENGTH_LONG);
                } else {
                    ToastUtil.showToastForNoUIThread(WwUtil.getString(com.tencent.R.string.fail_save_to_album), Toast.LENGTH_LONG);
                }
            }
        });
        // Counted when the save is started, whatever the background save later reports.
        StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_QRCode_save", 1);
    }

    private void onScanner() {
        // Counted before the VoIP check, so it is recorded even when the scanner is not opened.
        StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_QRCode_scan", 1);
        // Returns without opening the scanner when checkVoip(true) reports true.
        if (WeworkUtil.checkVoip(true)) {
            return;
        }

        LoginScannerActivity.startScannerFromFriend(this);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // A missing intent or missing extras leave both flags true.
        if (getIntent() != null) {
            mIsShowTopBar = getIntent().getBooleanExtra(EXTRA_KEY_OPEN_WITH_TOP_BAR, true);
            mIsShowScanMenu = getIntent().getBooleanExtra(EXTRA_KEY_OPEN_WITH_SCAN_MENU, true);
        }
        // Without a profile nothing is fetched or filled in, and the card shows empty fields.
        if (AccountHelper.isProfileExist()) {
            // When offline, a dialog is shown whose OK finishes the activity, but the user fields
            // below are still loaded.
            if (NetworkUtil.isNetworkConnected()) {
                ContactService.getService().GetMyQRCodeImage(new IGetCorpAdminInfoCallback() {

                    @Override
                    public void onResult(int errorCode, byte[] pbData) {
                        // Only errorCode 0 counts as success. The bytes are decoded as a mutable
                        // bitmap and handed straight to the card view.
                        if (errorCode == 0) {
                            final BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inMutable = true;
                            mQRBitmap = BitmapFactory.decodeByteArray(pbData, 0, pbData.length, options);
                            mQRCodeCardView.setQRCodeData(mQRBitmap);
                        } else {
                            // Any other error code shows the same no-network dialog, and its OK
                            // button finishes the activity.
                            Log.e(TAG, "GetMyQRCodeImage" + errorCode);
                            DialogUtil.showCommonDialogNoCancelOutside(QRCodeVisitingCardActivity.this, null,
                                    WwUtil.getString(R.string.wording_no_network_text),
                                    WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(final DialogInterface dialog, final int which) {
                                            finish();
                                        }
                                    });
                        }
                    }
                });
            } else {
                DialogUtil.showCommonDialogNoCancelOutside(this, null,
                        WwUtil.getString(R.string.wording_no_network_text),
                        WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                finish();
                            }
                        });
            }

            final User loginUser = Application.getInstance().GetProfileManager().GetCurrentProfile()
                    .getServiceManager().GetDepartmentService().LoginUser();
            // Fallback corp name, kept if no UserInfo can be built for the login user.
            mCropName = EnterpriseManagerEngine.getCurrentCorpShortName();

            // The activity is passed in and implements UserInfo.IUserInfoUpdate, whose
            // onUserInfoUpdate later refreshes the card.
            final UserInfo loginUserInfo = UserInfo.getUserInfoFromUser(loginUser,
                    QRCodeVisitingCardActivity.this,
                    new UserSceneType(7, 0L));
            if (loginUserInfo != null) {
                // Takes the external corp short name, with the masked short name as the second
                // argument. This overrides the value set just above.
                mCropName = EnterpriseManagerEngine
                        .getExternalCorpShortName(loginUserInfo.mUser,
                                EnterpriseManagerEngine
                                        .getMaskedCorpShortName(loginUserInfo.mUser),
                                true);
                mName = loginUserInfo.mName;
                // Uses the same arguments as onUserInfoUpdate, so both paths format the position
                // the same way.
                mPosition = loginUserInfo.getUserDisplayJob(-1, false);
                mGender = loginUserInfo.mGender;
                mAvatar = loginUserInfo.mHeadUrl;
            }
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The layout is set here directly, and null is returned instead of a root view.
        setContentView(R.layout.activity_qrcode_visting_card_layout);
        return null;
    }

    @Override
    public void bindView() {
        mRootView = (RelativeLayout) findViewById(com.tenpay.R.id.root_view);
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mQRCodeCardView = (QRCodeVisitingCardView) findViewById(R.id.qrcode_card_view);
        mQRSave = (ImageView) findViewById(R.id.qr_code_save);
        mQRScan = (ImageView) findViewById(R.id.qr_code_scan);
        mQRBottomLogo = (PhotoImageView) findViewById(R.id.qrcode_card_watermark);
    }

    @Override
    public void initView() {
        // Mask mode: the root gets a click listener so a tap on the mask closes the screen. The
        // save and scan buttons act directly, and government builds swap the bottom logo.
        if (!mIsShowTopBar) {
            mRootView.setOnClickListener(this);
            mQRScan.setOnClickListener(this);
            mQRSave.setOnClickListener(this);
            if (WwUtil.IS_GOV_PACKAGE) {
                mQRBottomLogo.setImageResource(R.drawable.qr_bottom_logo_gov);
            }
        } else {
            // Top bar mode: the floating buttons, the watermark and the card's close button are
            // hidden, and save and scan move to the dropdown.
            mRootView.setBackgroundColor(getResources().getColor(R.color.common_background_color));
            mQRSave.setVisibility(View.GONE);
            mQRScan.setVisibility(View.GONE);
            mQRBottomLogo.setVisibility(View.GONE);
            mQRCodeCardView.setCloseBtnVisible(false);
        }
        // Giving the card a click listener makes it consume taps, so a tap on the card does not
        // reach the root and close the screen. Its id falls to the default branch in onClick.
        mQRCodeCardView.setOnClickListener(this);
        // Runs after both branches above, because it also reads mIsShowTopBar and changes the root
        // background in mask mode.
        initTopBarView();
        initQRCardView();
    }


    @Override
    public void onTopBarViewButtonClicked(View v, int buttonType) {
        switch (buttonType) {
            case TopBarView.ButtonID.LEFT_BUTTON1: {
                finish();
            }
            break;
            case TopBarView.ButtonID.RIGHT_BUTTON1: {
                doMore(v);
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // root_view comes from a library R class, so it is not a switch constant
        if (id == com.tenpay.R.id.root_view) {
            // The root only has this listener in mask mode, so this close path exists only there.
            finish();
            return;
        }
        switch (id) {
            case R.id.qr_code_save:
                saveMyQRCode();
                break;
            case R.id.qr_code_scan:
                onScanner();
                break;
            default:
                break;
        }
    }

    @Override
    public void onUserInfoUpdate(User user, UserInfo userInfo) {
        // A null userInfo leaves the card unchanged. The corp name is never refreshed here.
        if (userInfo != null) {
            mName = userInfo.mName;
            mPosition = userInfo.getUserDisplayJob(-1, false);
            mGender = userInfo.mGender;
            mAvatar = userInfo.mHeadUrl;
            updateQRCodeCard();
        }
    }

    @Override
    public boolean isOrientationUser() {
        return true;
    }

    /**
     * Action ids carried by the dropdown items and matched in the menu's item click listener.
     */
    final class MenuActionIds {
        public static final int MENU_ACTION_ID_SAVE_PIC = 0;
        public static final int MENU_ACTION_ID_TO_SCAN = 1;

        private MenuActionIds() {}
    }

}
