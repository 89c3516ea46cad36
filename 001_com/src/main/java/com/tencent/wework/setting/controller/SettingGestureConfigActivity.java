/*
 * Settings screen for the app-lock gesture password: it shows and persists the gesture,
 * show-track, fingerprint and lock-delay options. It runs in one of two modes, chosen by the
 * third-party device-lock flag read in initView. In that mode the gesture section and fingerprint
 * row are hidden, the lock is forced on, and a lock-time picker and a web-based modify entry
 * appear. Otherwise the user edits the gesture locally and can toggle fingerprint unlock. Most
 * state lives in SharedPreferenceUtil, so onResume re-reads it after child screens return. When
 * opened to set a password and none exists yet, it first launches the setup screen and closes
 * itself if setup is abandoned.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.qmui.widget.dialog.QMUIDialog;
import com.tencent.qmui.widget.dialog.QMUIDialogAction;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.sharedpreference.SPManager;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.login.model.CertHelperKt;
import com.tencent.wework.setting.model.EnterpriseAppMainHelper;
import com.tencent.wework.setting.model.GestureDefine;
import com.tencent.wework.setting.model.GesturePasswordManager;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;
import com.tencent.wework.setting.views.AppLockTimePickerView;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.wework.setting.views.fingerprint.FingerPrintDialog;
import com.tencent.wework.setting.views.fingerprint.FingerprintFactory;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.login.model.AccountHelper;
import com.tencent.wwl.jsfunnext.reverse.adapter.JsExtFuncThirdCAReverseApiManager;

import java.util.ArrayList;

public class SettingGestureConfigActivity extends SuperActivity implements GestureDefine, FingerPrintDialog.FingerprintCallback {
    /**
     * Request code for the gesture-setup screen launched from initData; onActivityResult checks
     * whether a password now exists under this code.
     */
    public static final int REQUEST_CODE_SETTING_PWD = 2;

    private static final String TAG = "SettingGestureConfigActivity";

    /**
     * Must equal the number of entries added to indexs, because the picker's option loop reads
     * indexs.get(i) for every i below it.
     */
    private static final int GESTURE_LOCK_TIME_SELECT_NUMBERS = 5;

    private TopBarView mTopBarView;

    private ConfigurableTextView gestureTips;
    private CommonItemView showTrackItem;
    private CommonItemView gestureModifyItem;
    private CommonItemView gestureOpenAppItem;

    private AppLockTimePickerView pickerView;

    private CommonItemView gestureOpenAppListItem;
    private CommonItemView certGesturItem;

    private CommonItemView lockTimePicker;
    private CommonItemView thirdModifyItem;

    /**
     * Local copy of the preference-backed "gesture lock on" flag; onResume refreshes it and the
     * switch handler flips it.
     */
    private boolean mEnableGesture;
    private ConfigurableTextView mLockTimeTips;
    private CommonItemView mFingerprintItemView;
    private ConfigurableTextView mFingerprintSettingTips;

    private View  fingerprintDivider;


    /**
     * Lock-delay values in picker order, filled by initGestureLockTime: position 0 is "lock right
     * now" and positions 1 to 4 hold 1, 5, 10 and 15.
     */
    private final ArrayList<Integer> indexs = new ArrayList<>();
    /**
     * Number of apps in the helper's open-auth list; zero hides the app-list row.
     */
    private int openAuthAppCount = 0;

    /**
     * Set at the start of initView; every create* method and onResume branch on it, so it must be
     * read before they run.
     */
    private boolean isThirdVerify;
    private static final int REQUEST_CODE_FINGERPRINT = 1;
    private String argFromPage = null;
    private ConfigurableTextView  mGesturesPasswordApplyTips;
    private ConfigurableTextView mAdminLockTips;

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The layout is attached here by setContentView, so no separate view is returned.
        setContentView(R.layout.setting_gesture_config_activity_layout);
        return null;
    }

    @Override
    public void bindView() {
        // The top bar id comes from the UI library's resources rather than this module's.
        mTopBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);

        gestureTips = findViewById(R.id.setting_gesture_part_title);
        showTrackItem = findViewById(R.id.setting_gestures_show_track);
        gestureModifyItem = findViewById(R.id.setting_gestures_modify);
        mFingerprintItemView = findViewById(R.id.setting_gestures_fingerprint_setting);
        mFingerprintSettingTips = findViewById(R.id.setting_gestures_fingerprint_setting_tips);
        mGesturesPasswordApplyTips = findViewById(R.id.setting_gestures_password_apply_tips);

        fingerprintDivider = findViewById(R.id.common_item_divider_above_fingerprint_setting);

        gestureOpenAppItem = findViewById(R.id.setting_gestures_open_app);
        gestureOpenAppListItem = findViewById(R.id.setting_gestures_open_app_list);

        certGesturItem = findViewById(R.id.setting_cert_gesture);

        lockTimePicker = findViewById(R.id.setting_gestures_time_pick);
        mLockTimeTips = findViewById(R.id.setting_gestures_lock_time_tips);
        pickerView = findViewById(R.id.pickerView);

        mAdminLockTips = findViewById(R.id.setting_gestures_password_admin_tips);

        thirdModifyItem = findViewById(R.id.setting_gestures_third_modify);

    }


    @Override
    public void initData(Context context, AttributeSet attrs) {
        // Reads launch options: arg_page_state 0 asks for password setup first, and arg_from_page
        // records the caller.
        Bundle extras = getIntent().getExtras();
        // createIntent() starts this page without any extras
        if (extras == null) {
            extras = new Bundle();
        }
        // Setup is only forced when the caller asked for it and no gesture password is stored; if
        // the user backs out, onActivityResult closes this page.
        if (SharedPreferenceUtil.isGesturePwdEmpty() && extras.containsKey("arg_page_state") && extras.getInt("arg_page_state") == 0) {
            Intent intent = SettingGestureActivity.createIntent(0);
            startActivityForResult(intent, REQUEST_CODE_SETTING_PWD);
        }
        // Stored from the extras; createIntentForSetPswFromCertJsapi sets it to "from_cert_jsapi",
        // and the plain factories leave it null.
        argFromPage = extras.getString("arg_from_page");

        initEnterpiseAppMainHelper();
        initGestureLockTime();
    }

    private void initGestureLockTime() {
        // Values are stored as-is by the picker's confirm handler and formatted into picker
        // labels; 0 is treated as "lock right now" by refreshLockTime.
        indexs.add(0);
        indexs.add(1);
        indexs.add(5);
        indexs.add(10);
        indexs.add(15);

    }

    @Override
    public void onHomeKeyPressed() {
        // Finishes the page 500 ms after the home key on the main thread, so the screen does not
        // stay open behind the launcher.
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SettingGestureConfigActivity.this.finish();
            }
        }, 500);
    }

    private void initEnterpiseAppMainHelper() {
        // Refreshes the helper's data and switches it to mode 1 before reading the size of its
        // open-auth list; only the count is kept.
        EnterpriseAppMainHelper helper = new EnterpriseAppMainHelper(null);
        helper.updateData(false);
        helper.setMode(1);
        openAuthAppCount = helper.getOpenAuthDataList().size();
    }

    @Override
    public void initView() {

        // All following steps depend on this flag, so it is read first.
        isThirdVerify = SettingEngine.getInstance().getThirdDeviceLockEnable();

        initTopBar();
        createModifyGestureTable();
        createEnableFingerprintTable();
        createEnableGestureTable();
        createLockTimePicker();
        createThirdModify();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings can change in child screens such as gesture setup, so switches are re-synced
        // from preferences on every resume.
        showTrackItem.setChecked(SharedPreferenceUtil.isGesturePasswordShowTrack());
        mEnableGesture = isPwdEnable();
        gestureOpenAppItem.setChecked(mEnableGesture);
        // In third-party mode the lock-time row and its tip follow the gesture flag.
        if(isThirdVerify){
            ViewUtil.setViewVisibility(lockTimePicker, mEnableGesture ? View.VISIBLE : View.GONE);
            ViewUtil.setViewVisibility(mLockTimeTips, mEnableGesture ? View.VISIBLE : View.GONE);
        }else if(FingerprintFactory.createInstance().isHarewareDetected() && !SharedPreferenceUtil.isGesturePwdEmpty()){
            ViewUtil.setViewVisibility(mFingerprintSettingTips, View.VISIBLE);
            ViewUtil.setViewVisibility(fingerprintDivider, View.VISIBLE);
            if(mFingerprintItemView != null) mFingerprintItemView.setVisibility(View.VISIBLE);
        }else{
            ViewUtil.setViewVisibility(mFingerprintSettingTips, View.GONE);
            ViewUtil.setViewVisibility(fingerprintDivider, View.GONE);
            if(mFingerprintItemView != null) mFingerprintItemView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private boolean isPwdEnable() {
        // Reads the preference copy, not the profile setting written by setGestureEnable.
        return SharedPreferenceUtil.isGesturePswEnabled();
    }

    private void initTopBar() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, FingerprintFactory.getGesturePasswordText());
        mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View v, int buttonId) {
                if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
                    finish();
                }
            }
        });
    }

    /**
     * Builds the "gesture lock on" row, the open-auth app list row, the apply tip and the
     * certificate row.
     */
    private void createEnableGestureTable() {
        gestureOpenAppItem.setContentInfo(WwUtil.getString(R.string.setting_gestures_password_open_app, WwUtil.getAppNameByPackageName(WwUtil.PACKAGE_NAME)));

        // Third-party mode forces the lock on: the profile setting is written true, the switch is
        // shown checked with no listener and disabled, and the administrator tip is shown.
        if(isThirdVerify){
            ViewUtil.setViewVisibility(mGesturesPasswordApplyTips, View.GONE);
            mEnableGesture = true;
            setGestureEnable(mEnableGesture);
            gestureOpenAppItem.setAccessoryChecked(true ,null);
            gestureOpenAppItem.setAccessoryDisable();
            mAdminLockTips.setText(WwUtil.getString(R.string.setting_gestures_password_admin_tips, WwUtil.getAppNameByPackageName(WwUtil.PACKAGE_NAME)));
            ViewUtil.setViewVisibility(mAdminLockTips, View.VISIBLE);
        }else{
            // When admin unlock is supported the row shows a text button instead of a toggle, so
            // the user cannot switch the lock here.
            if(WwUtil.IWWUTIL_DELEGATE.isSupportWw240AdminUnlock()) {
                gestureOpenAppItem.setButtonTwo(WwUtil.getString(R.string.setting_gestures_password_open_by_admin));
            }else{
                gestureOpenAppItem.setAccessoryChecked(mEnableGesture, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the local flag, writes it to the profile through setGestureEnable,
                        // and mirrors it on the switch.
                        mEnableGesture = !mEnableGesture;
                        setGestureEnable(mEnableGesture);
                        gestureOpenAppItem.setChecked(mEnableGesture);
                        if(isThirdVerify){
                            ViewUtil.setViewVisibility(lockTimePicker, mEnableGesture ? View.VISIBLE : View.GONE);
                            ViewUtil.setViewVisibility(mLockTimeTips, mEnableGesture ? View.VISIBLE : View.GONE);
                        }
                    }
                });
            }
        }

        // With no open-auth apps the list row is hidden; otherwise it shows the count and opens
        // the app-list screen.
        if (openAuthAppCount == 0) {
            ViewUtil.setViewVisibility(gestureOpenAppListItem, View.GONE);
        } else {
            gestureOpenAppListItem.setDefaultNextButton();
            gestureOpenAppListItem.setContentInfo(WwUtil.getString(R.string.setting_gestures_password_open_app_list));
            gestureOpenAppListItem.setRightText(WwUtil.getString(R.string.setting_gestures_open_auth_app_count, openAuthAppCount));
            gestureOpenAppListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SettingGestureConfigActivity.this, SettingGestureEnterpriseAppListActivity.class);
                    startActivity(intent);
                }
            });
        }

        // Without fingerprint hardware the apply tip is replaced with gesture-only text.
        if(!FingerprintFactory.createInstance().isHarewareDetected()){
            mGesturesPasswordApplyTips.setText(WwUtil.getString(R.string.setting_gestures_password_apply));
        }

        // 判断是否要显示数字证书验证入口
        JsExtFuncThirdCAReverseApiManager.getIJsExtFuncReverseApi();
        // The key is "keyCert_" plus corp id and remote id of the logged-in user, e.g. corp "c1"
        // and remote id 42 give "keyCert_c1_42" in the "keyCert" preference file.
        String keyCert = "keyCert_" + AccountHelper.getLoginUser().getCorpId() + "_" + AccountHelper.getLoginUser().getRemoteId();
        String password = SPManager.getSp("keyCert").getString(keyCert, "");
        // The certificate row stays in its layout state unless a non-empty value is stored under
        // that key.
        if (!TextUtils.isEmpty(password)) {
            certGesturItem.setVisibility(View.VISIBLE);
            certGesturItem.setContentInfo("数字证书验证");
            certGesturItem.setRightText(WwUtil.getString(R.string.setting_gestures_open_send_auth));
        }
    }

    /**
     * Prompts the user to enroll a fingerprint in system settings; the dialog cannot be dismissed
     * by back or outside touch, only by its two actions.
     */
    public void showTipsForSettingFingerprint() {
        QMUIDialog dialog = new QMUIDialog.MessageDialogBuilder(this).setTitle(R.string.prompt)
                .setMessage(R.string.setting_gestures_fingerprint_to_setting_tips)
                .addAction(R.string.common_cancel, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(R.string.common_ok, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        gotoSetting();
                        dialog.dismiss();
                    }
                }).create();

        dialog.setCancelable(false);
        dialog.show();
    }

    private void gotoSetting() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // Checking resolveActivity first avoids starting an intent no activity handles; in that
        // case only a warning is logged.
        if(intent.resolveActivity(getPackageManager())!= null) {
            startActivity(intent);
        } else {
            WwLog.log(Log.WARN, TAG, "No Intent available to handle ACTION_SETTINGS");
        }
    }

    /**
     * Writes to the current profile's settings, and only if a profile exists; without one the call
     * does nothing and the setting is not persisted.
     */
    public static void setGestureEnable(boolean enable) {
        if (AccountHelper.isProfileExist()) {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().SetGestureEnable(enable);
        }
    }

    /**
     * In third-party mode adds a row that opens a web verification page built from the
     * "modify_lock" URL.
     */
    private void createThirdModify(){
        if(isThirdVerify){
            ViewUtil.setViewVisibility(thirdModifyItem, View.VISIBLE);
            thirdModifyItem.setDefaultNextButton();
            thirdModifyItem.setContentInfo(WwUtil.getString(R.string.login_password_modification));
            thirdModifyItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent test = JsWebActivity.obtainVerifyIntent(SettingGestureConfigActivity.this,
                            GesturePasswordManager.get3rdH5VerifyUrl("modify_lock"),
                            false);
                    startActivity(test);
                }
            });
        }
    }

    /**
     * Third-party mode hides the local gesture section entirely; otherwise it sets up the
     * show-track switch and the modify-gesture row.
     */
    private void createModifyGestureTable() {
        if (isThirdVerify) {
            ViewUtil.setViewVisibility(gestureTips, View.GONE);
            ViewUtil.setViewVisibility(showTrackItem, View.GONE);
            ViewUtil.setViewVisibility(gestureModifyItem, View.GONE);
        }else{
            showTrackItem.setContentInfo(WwUtil.getString(R.string.setting_gestures_show_track));
            showTrackItem.setAccessoryChecked(SharedPreferenceUtil.isGesturePasswordShowTrack(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch is flipped first and then its new state is saved, so the
                    // preference always matches what is shown.
                    showTrackItem.setChecked(!showTrackItem.isChecked());
                    SharedPreferenceUtil.setGesturePasswordShowTrack(showTrackItem.isChecked());
                }
            });

            gestureModifyItem.setDefaultNextButton();
            gestureModifyItem.setContentInfo(WwUtil.getString(R.string.setting_gestures_modify));
            gestureModifyItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Opens the gesture screen with createIntent(4), not for a result, so
                        // nothing here checks its outcome.
                        Intent intent = SettingGestureActivity.createIntent(4);
                        startActivity(intent);
                }
            });
        }

    }

    /**
     * The lock-time picker exists only in third-party mode; in local mode the method returns
     * before binding anything.
     */
    private void createLockTimePicker() {
        if(!isThirdVerify){
            return;
        }
        ViewUtil.setViewVisibility(lockTimePicker, View.VISIBLE);
        ViewUtil.setViewVisibility(mLockTimeTips, View.VISIBLE);
        lockTimePicker.setDefaultNextButton();
        lockTimePicker.setContentInfo(WwUtil.getString(R.string.setting_gestures_lock_time));
        lockTimePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Labels: index 0 is the "right now" text, indices 1 to 4 use the delay format
                // with indexs 1, 5, 10, 15.
                String[] options = new String[GESTURE_LOCK_TIME_SELECT_NUMBERS];
                options[0] = WwUtil.getString(R.string.setting_gestures_lock_right_now);
                for (int i = 1; i < GESTURE_LOCK_TIME_SELECT_NUMBERS; i++) {
                    options[i] = WwUtil.getString(R.string.setting_gestures_lock_times, indexs.get(i));
                }
                // The stored value is mapped back to a picker position; e.g. stored 10 gives
                // position 3. A value not in indexs gives -1.
                int selectedIndex = SharedPreferenceUtil.getGestureLockTime();
                pickerView.showTimePicker(options, indexs.indexOf(selectedIndex));
            }
        });
        refreshLockTime();

        pickerView.setListener(new AppLockTimePickerView.Listener() {
            @Override
            public void onCancelButtonClicked() {
                pickerView.hideTimePicker();
            }

            @Override
            public void onConfirmButtonClicked(int index) {
                // The picker returns a position, which is turned back into a delay; e.g. position
                // 2 stores 5.
                SharedPreferenceUtil.setGestureLockTime(indexs.get(index));
                refreshLockTime();
                pickerView.hideTimePicker();
                ToastUtil.showToast(WwUtil.getString(R.string.setting_gestures_locktime_success), Toast.LENGTH_LONG);
            }
        });
    }

    private void refreshLockTime() {
        // Any value above 0 uses the delay texts; 0 or below shows the "lock right now" texts.
        // E.g. 10 yields the delay label and tip both formatted with 10 plus the app name.
        int gestureLockTime = SharedPreferenceUtil.getGestureLockTime();
        String timeText= WwUtil.getString(R.string.setting_gestures_lock_right_now);
        String lockTips = WwUtil.getString(R.string.setting_gestures_lock_right_now_tips,WwUtil.getAppNameByPackageName(WwUtil.PACKAGE_NAME));
        if (gestureLockTime > 0) {
            timeText = WwUtil.getString(R.string.setting_gestures_lock_times, gestureLockTime);
            lockTips = WwUtil.getString(R.string.setting_gestures_password_tips, WwUtil.getAppNameByPackageName(WwUtil.PACKAGE_NAME), gestureLockTime);
        }
        mLockTimeTips.setText(lockTips);
        lockTimePicker.setButtonTwo(timeText);
        lockTimePicker.setButtonTwoTextColor(WwUtil.getColor(com.tencent.wework.setting.R.color.final_color_27));
    }

    /**
     * Plain entry with no extras; initData then substitutes an empty bundle and no setup is
     * forced.
     */
    public static Intent createIntent() {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, SettingGestureConfigActivity.class);
        return intent;
    }

    /**
     * 打开此页面，并在手势密码为空时先进入设置密码页面
     */
    public static Intent createIntentForSetPsw() {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, SettingGestureConfigActivity.class);
        intent.putExtra("arg_page_state", 0);
        return intent;
    }


    /**
     * Same as createIntentForSetPsw, also tagging the caller as the certificate JS API via
     * arg_from_page.
     */
    public static Intent createIntentForSetPswFromCertJsapi() {
        Intent intent = createIntentForSetPsw();
        intent.putExtra("arg_from_page", "from_cert_jsapi");
        return intent;
    }

    /**
     * In local mode with fingerprint hardware, binds the fingerprint switch; its visibility is
     * handled separately in onResume.
     */
    public void createEnableFingerprintTable() {
        if(isThirdVerify){
            ViewUtil.setViewVisibility(mFingerprintItemView, View.GONE);
            ViewUtil.setViewVisibility(mFingerprintSettingTips, View.GONE);
        }else{
            if(FingerprintFactory.createInstance().isHarewareDetected()) {
                mFingerprintItemView.setContentInfo(WwUtil.getString(R.string.setting_gestures_fingerprint_setting));
                mFingerprintItemView.setAccessoryChecked(isFingerPrintOpen(), fingerprintClickListener);
            }
        }
    }

    /**
     * An unenrolled device always reports off, even if the saved preference says on.
     */
    private boolean isFingerPrintOpen() {
        // hardware present but no fingerprint enrolled
        if(FingerprintFactory.createInstance().isHarewareDetected() && !FingerprintFactory.createInstance().isEnrolled()){
            return false;
        }else{
            return SharedPreferenceUtil.isFingerprintOpen();
        }
    }

    private View.OnClickListener fingerprintClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Turning off needs no check: the switch and preference are cleared together.
            if(mFingerprintItemView.isChecked()){
                mFingerprintItemView.setChecked(false);
                SharedPreferenceUtil.setFingerprintOpen(false);
            }else{
                // hardware present but no fingerprint enrolled
                if(FingerprintFactory.createInstance().isHarewareDetected() && !FingerprintFactory.createInstance().isEnrolled() ){
                    showTipsForSettingFingerprint();
                }else{
                    // Saves on first and then flips the switch, which was unchecked here, so both
                    // end up on.
                    SharedPreferenceUtil.setFingerprintOpen(true);
                    mFingerprintItemView.setChecked(!mFingerprintItemView.isChecked());
                }
            }
        }
    };

    @Override
    public void onAuthenticated() {
        // A successful authentication result turns fingerprint unlock off, clearing switch and
        // preference together.
        mFingerprintItemView.setChecked(false);
        SharedPreferenceUtil.setFingerprintOpen(false);
    }

    @Override
    public void onError() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_FINGERPRINT:
                // Only an OK result that carries data counts; the pwd_passed extra is logged and
                // defaults to false if absent.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    WwLog.log(Log.INFO, TAG, "fingerprint_result: " + data.getBooleanExtra("pwd_passed", false));
                    onAuthenticated();
                }
                break;
            case REQUEST_CODE_SETTING_PWD:
                // With admin unlock support, a successful setup marks the gesture as verified by
                // admin and passes RESULT_OK on to this page's caller.
                if(WwUtil.IWWUTIL_DELEGATE.isSupportWw240AdminUnlock()){
                    if(resultCode == Activity.RESULT_OK){
                        CertHelperKt.markVerifyGestureByAdmin(true);
                        setResult(Activity.RESULT_OK);
                    }
                }
                // If the password is still empty, setup was abandoned, so the page closes rather
                // than showing options for a missing password.
                if(SharedPreferenceUtil.isGesturePwdEmpty()){
                    finish();
                }
                break;
        }
    }
}
