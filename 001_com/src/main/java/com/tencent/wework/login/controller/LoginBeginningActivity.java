/*
 * Shows the full-screen start screen: the logo and the start button fade in, and the button then
 * resolves the server domain before moving on to login. The button click either opens the server
 * settings screen, for a unity client, or checks the network and runs a LocalLoginEngine domain
 * lookup on a progress dialog. The lookup callback then either goes on to the login activity and
 * finishes this one, or shows a toast and may open the login config screen. A long press on the
 * logo opens a menu of diagnostics: ping and connect tests, log analysis, server settings and
 * sending feedback.
 */
package com.tencent.wework.login.controller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.tencent.qmui.widget.dialog.QMUIDialog;
import com.tencent.qmui.widget.dialog.QMUIDialogMenuItemView;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.LocaleUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.setting.model.FeedbackHelper;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.LoginService;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

import java.util.ArrayList;

public class LoginBeginningActivity extends SuperWxAuthActivity implements View.OnClickListener {
   public static final String TAG = "LoginBeginningActivity";
   private static final long MIN_CLICK_INTERVAL = 600;
   private long mLastClickTime;
   private int mSecretNumber = 0;
   private ImageView beginningImageView;
   private ConfigurableTextView beginningBtn;
   /**
    * Holds the activity as a Context so the anonymous listeners below can reach it, because inside
    * those classes "this" is the listener.
    */
   Context activityContext = this;
   /**
    * Resolved once, when the activity object is built, from whichever profile is current at that
    * moment; a later profile change is not picked up.
    */
   public LoginService loginService =
         Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService();

   public static Intent createIntent(Context context) {
      Intent intent = new Intent(context, LoginBeginningActivity.class);
      // CLEAR_TOP makes a running instance the top of the task again, closing the activities above
      // it, instead of stacking a second start screen.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      return intent;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // The login agreement is requested before the base class's onCreate runs.
      LoginAgreementActivity.Companion.showLoginAgreement(this);
      super.onCreate(savedInstanceState);
   }

   @Override
   public View initLayout(LayoutInflater inflater) {
      // The layout is installed directly with setContentView rather than through the returned
      // view, which is why null is returned.
      setContentView(com.veltevio.wxwork.R.layout.login_beginning_layout);
      WwUtil.setSystemStatusBarBackgroundColor(getWindow(), getTopBarBackgroundColor());
      return null;
   }

   @Override
   public int getTopBarBackgroundColor() {
      return ContextCompat.getColor(this, com.tencent.wework.login.R.color.qmui_config_color_white);
   }

   @Override
   public boolean isSwipeBackEnabled() {
      return false;
   }

   @Override
   public void bindView() {
      beginningImageView = findViewById(com.veltevio.wxwork.R.id.login_beginning_logo);
      beginningBtn = findViewById(com.veltevio.wxwork.R.id.login_beginning_btn);
      beginningBtn.setOnClickListener(this);
      // Long press on the logo opens a hidden debug menu
      beginningImageView.setOnLongClickListener(new View.OnLongClickListener(){
         @Override
         public boolean onLongClick(View v) {
            // Each menu item dismisses the menu before doing its work, so the result dialog or
            // next screen is not shown under the menu.
            QMUIDialog.MenuDialogBuilder menuDialogBuilder = new QMUIDialog.MenuDialogBuilder(activityContext);
            menuDialogBuilder.addItem(new QMUIDialogMenuItemView.TextItemView(activityContext,getString(com.tencent.wework.login.R.string.debug_ping_test)),new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int index) {
                  dialog.dismiss();
                  // testPing returns a String that becomes the dialog message, with an empty title
                  // and a single OK button that has no listener.
                  DialogUtil.showCommonDialog(activityContext, "", loginService.testPing(), WwUtil.getString(com.tencent.wework.login.R.string.common_ok), null);
               }
            });
            menuDialogBuilder.addItem(new QMUIDialogMenuItemView.TextItemView(activityContext,getString(com.tencent.wework.login.R.string.debug_ping_connect)),new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int index) {
                  dialog.dismiss();
                  DialogUtil.showCommonDialog(activityContext, "", loginService.testConnect(), WwUtil.getString(com.tencent.wework.login.R.string.common_ok), null);
               }
            });
            menuDialogBuilder.addItem(new QMUIDialogMenuItemView.TextItemView(activityContext,getString(com.tencent.wework.login.R.string.debug_log_file_analyse)),new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int index) {
                  dialog.dismiss();
                  DialogUtil.showCommonDialog(activityContext, "", loginService.logFileAnalyse(), WwUtil.getString(com.tencent.wework.login.R.string.common_ok), null);
               }
            });
            menuDialogBuilder.addItem(new QMUIDialogMenuItemView.TextItemView(activityContext,getString(com.tencent.wework.login.R.string.setting_detail_server_setting)),new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int index) {
                  dialog.dismiss();
                  Intent intent = LoginSettingActivity.createIntent(LoginBeginningActivity.this);
                  // Uses the same request code, 108, as the other screens launched from this
                  // activity.
                  WwUtil.startActivitySafely(activityContext,108,intent);
               }
            });
            menuDialogBuilder.addItem(new QMUIDialogMenuItemView.TextItemView(activityContext,getString(com.tencent.wework.login.R.string.debug_send_feedback)),new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int index) {
                  dialog.dismiss();
                  // The toast is shown before sending starts; subscribe() is given no handlers, so
                  // the outcome of the feedback upload is not reported here.
                  ToastUtil.showToast(WwUtil.getString(com.tencent.wework.login.R.string.start_feed_back), Toast.LENGTH_LONG);
                  FeedbackHelper.sendFeedback().subscribe();
               }
            });
            menuDialogBuilder.create().show();

            // Returning true consumes the long press, so the logo does not also get a normal
            // click.
            return true;
         }
      });
   }

   @Override
   public void initView() {
      super.initView();
      // initAnimation animates beginningImageView and beginningBtn, so it relies on bindView
      // having already assigned both fields.
      initAnimation();
   }

   @Override
   public void onClick(View v) {
      // Only the start button is handled; a click from any other view id falls through the switch
      // and does nothing.
      switch (v.getId()) {
         case com.veltevio.wxwork.R.id.login_beginning_btn:
            beginningBtnClick();
            break;
      }
   }

   private void beginningBtnClick() {
      // A unity client skips the domain lookup and goes straight to the server settings screen;
      // this screen is not finished, so it stays in the back stack.
      if (WwConfig.isUnityClient()) {
         Intent intent = LoginSettingActivity.createIntent(this);
         // FLAG_FORCE_NOT_FULLSCREEN overrides the full-screen window state that isFullScreen
         // requests, and it is set before the next screen starts.
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
         WwUtil.startActivitySafely(this, 108, intent);
         WwLog.i(TAG, "isUnityClient");
         return;
      } else {
         // With no network the method returns before any progress dialog is shown, so nothing
         // needs dismissing.
         if (! super.checkNetWorkConnected(true)) {
            WwLog.i(TAG, "checkNetWorkConnected return");
            return;
         }
         showProgress(WwUtil.getString(com.tencent.wework.login.R.string.common_waiting));
         // The agency name is a fixed non-empty constant, so the check below selects the
         // fetchDomainByAgencyName path.
         String cropName = "bjsasc";
         if (! StringUtil.isNullOrEmpty(cropName)) {
            WwLog.i(TAG, "定制包打包了组织机构域");
            LocalLoginEngine.fetchDomainByAgencyName(true, cropName, new LocalLoginEngine.AgencyCallback() {

               @Override
               public void onCallback(int errcode, String msg) {
                  WwLog.i(TAG, "fetchDomainByAgencyName callback errcode=" + errcode);
                  // On success the progress dialog is not dismissed here; nextStep finishes the
                  // activity instead.
                  if (errcode == 0) {
                     nextStep();
                  } else {
                     dismissProgress();
                     ToastUtil.showLongToastAtMainThread(com.tencent.wework.login.R.string.common_set_failed);
                     // When the server setting is hidden, a failure only shows the toast and the
                     // user stays on this screen to retry.
                     if (! LocaleUtil.isHideServerSetting()){
                       handleConfigFail();
                     }

                  }
               }
            });
         } else {
            WwLog.i(TAG, "没有打组织机构域");
            LocalLoginEngine.refreshDomain(true, new LocalLoginEngine.IFetchDomainsCallback() {
               @Override
               public void onResult(int errcode, int uint_expire_time, int uint_max_cache_size, WwLoginKeys.DomainsInfo domains) {
                  WwLog.i(TAG, "refreshDomain callback errcode=" + errcode);
                  // In this branch the progress dialog is dismissed, and login setting type 1 is
                  // stored, before errcode is checked, so both happen on success and on failure.
                  dismissProgress();
                  ConfigFactory.setLoginSettingType(1);
                  if (errcode == 0) {
                     nextStep();
                  } else {
                     ToastUtil.showLongToastAtMainThread(com.tencent.wework.login.R.string.login_config_failed_network_error);
                     if (! LocaleUtil.isHideServerSetting()){
                        handleConfigFail();
                     }
                  }
               }
            });
         }
      }
   }

   private void handleConfigFail() {
      WwLog.i(TAG, "handleConfigFail");
      // Dismissing here too covers callers that have not dismissed the progress dialog yet.
      dismissProgress();
      Intent intent = LoginConfigActivity.createIntent(this);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
      WwUtil.startActivitySafely(this, 108, intent);
   }

   @Override
   protected void onLoginConfigRefreshSucceed() {
      // A config refresh reported by the base class moves on just as a successful domain lookup
      // does.
      nextStep();
   }

   private void nextStep() {
      WwLog.i(TAG, "nextStep");
      WeworkUtil.startLoginActivity(this, false);
      // Finishing after starting login keeps Back from returning to this start screen.
      finish();
   }

   private void initAnimation() {
      AnimatorSet mLaunchAnimSet = new AnimatorSet();
      mLaunchAnimSet.setInterpolator(new DecelerateInterpolator());
      // AnimatorSet.setDuration overrides each child's duration, so both fades run for 1500 ms
      // whatever genAlphaAnimator is given.
      mLaunchAnimSet.setDuration(1500);
      ArrayList<Animator> list = new ArrayList<>();

      list.add(genAlphaAnimator(beginningImageView, 1500, 0, true, null));
      // The 800 ms start delay makes the button appear after the logo. The set starts 200 ms after
      // posting, so the logo fades from 200 to 1700 ms and the button from 1000 to 2500 ms.
      list.add(genAlphaAnimator(beginningBtn, 1500, 800, true, null));
      mLaunchAnimSet.playTogether(list);
      // The Handler is bound to the looper of the calling thread, here the UI thread that runs
      // initView.
      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
         @Override
         public void run() {
            mLaunchAnimSet.start();
         }
      }, 200);
   }

   private Animator genAlphaAnimator(View view, int duration, int startDelay, boolean fadeIn,
                                     Animator.AnimatorListener animatorListener) {
      ObjectAnimator animator =
            ObjectAnimator.ofFloat(view, "alpha", new float[] {fadeIn ? 0.0F : 1.0F, fadeIn ? 1.0F : 0.0F});
      animator.setDuration((long) duration);
      animator.setStartDelay((long) startDelay);
      animator.setInterpolator(new DecelerateInterpolator());
      if (animatorListener != null) {
         animator.addListener(animatorListener);
      }
      return animator;
   }

   @Override
   public boolean isFullScreen() {
      return true;
   }
}
