/*
 * Shows a guide screen to a signed-in user who has no enterprise listed, offering to create one,
 * search again, or sign in with another number. initView reads EnterpriseService flags once to
 * hide the create button and pick the search label and link. When opened with the Is_Back_Home
 * extra, every onResume refreshes the enterprise list; the result is posted to mHandler, which
 * rereads the list and, if it is non-empty, finishes and jumps to the enterprise view. In that
 * mode the back key sends the task to the background. The top-bar buttons ask for logout
 * confirmation, and logout leads back to a login screen.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.R;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.enterprisemgr.model.IGetEnterpriseListCallback;
import com.tencent.wework.login.controller.LoginVeryfyStep1Activity;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;

public class EnterpriseCreateGuideActivity extends SuperActivity
    implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
  public static final String TAG = "EnterpriseCreateGuideActivity";
  private TopBarView mTopBarView = null;
  private Button mCreateBtn = null;
  private Button mChangeMobileBtn = null;
  private TextView mChangeMobileLoginTv = null;
  /**
   * Set from the Is_Back_Home extra. When true, onResume refreshes the list and the back key moves
   * the task back instead of finishing.
   */
  private boolean mBackHome = false; // 是否从‘Home’回到本界面
  private View mRootView = null;

  @Override
  public void initData(Context context, AttributeSet attrs) {
    super.initData(context, attrs);
    // Defaults to false when the extra is absent, so neither the refresh nor the back-key handling
    // applies.
    mBackHome = getIntent().getBooleanExtra("Is_Back_Home", false);
  }

  @Override
  public View initLayout(LayoutInflater inflater) {
    // The content view is set directly and null is returned, so the inflater argument is not used.
    setContentView(com.veltevio.wxwork.R.layout.sdk_enterprisemgr_create_guid_layout);
    return null;
  }

  @Override
  public void onResume() {
    super.onResume();
    // This runs on every resume, so each return to the screen issues a new refresh request.
    if (mBackHome) {
      refreshEnterpriseData();
    }
  }

  @Override
  public void bindView() {
    mTopBarView = (TopBarView) findViewById(R.id.top_bar_view);
    mRootView = findViewById(com.veltevio.wxwork.R.id.create_guide_root_layout);
    mCreateBtn = (Button) findViewById(com.veltevio.wxwork.R.id.enterprise_create_btn);
    mCreateBtn.setOnClickListener(this);
    mChangeMobileBtn = (Button) findViewById(com.veltevio.wxwork.R.id.mobile_change_btn);
    mChangeMobileBtn.setOnClickListener(this);
    mChangeMobileLoginTv = (TextView) findViewById(com.veltevio.wxwork.R.id.change_mobile_login);
    mChangeMobileLoginTv.setOnClickListener(this);
  }

  @Override
  public void initView() {
    initTopView();
    // When canCreateCrop is false the create button is gone, so gotoEnterpriseCreatePage can only
    // be reached when it is true.
    if (!EnterpriseService.getInstance().canCreateCrop()) {
      mCreateBtn.setVisibility(View.GONE);
    }
    // The bind state picks the search button's label and whether the change-mobile link shows. It
    // is read only here, so a later change does not update these views.
    if (!EnterpriseService.getInstance().isBindWeixin()) {
      mChangeMobileBtn.setText(R.string.enterprise_login_staff_re_search_by_email);
      mChangeMobileLoginTv.setVisibility(View.VISIBLE);
    } else {
      mChangeMobileBtn.setText(R.string.enterprise_login_staff_re_search);
      mChangeMobileLoginTv.setVisibility(View.GONE);
    }
  }

  private void initTopView() {
    mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.enterprisemgr_my_enterprise_title);
    mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_blue, null);
    // Clears the back button's background so only its icon is drawn.
    mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
    mTopBarView.setBackgroundColor(getResources().getColor(R.color.white));
    adjustSystemStatusBar(true, WwUtil.getColor(R.color.white), true);
    // Shifts the root view down by the status bar height so content starts below the white status
    // bar set just above.
    ViewUtil.adjustMargin(mRootView, -1, WwUtil.getStatusBarHeight(), -1, -1);
    mTopBarView.setOnButtonClickedListener(this);
  }

  @Override
  public void onTopBarViewButtonClicked(View v, int buttonId) {
    WwUtil.hideSoftInput(v);
    switch (buttonId) {
      // Back does not close this screen; it and the right button both ask whether to exit the
      // account.
      case TopBarView.ButtonID.LEFT_BUTTON1:
      case TopBarView.ButtonID.RIGHT_BUTTON1:
        onExitCurrentAccount();
        break;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case com.veltevio.wxwork.R.id.enterprise_create_btn:
        gotoEnterpriseCreatePage();
        break;
      case com.veltevio.wxwork.R.id.mobile_change_btn:
        handleMobileChangeBtnClick();
        break;
      case com.veltevio.wxwork.R.id.change_mobile_login:
        handleLoginByAnotherMobile();
        break;
      default:
        break;
    }
  }

  /**
   * Logs out first. Only in the completion callback does it notify the account change, open the
   * verification screen with value 3 and finish, so this screen stays until logout completes.
   */
  private void handleLoginByAnotherMobile() {
    WwLog.d(TAG, "handleLoginByAnotherMobile()...");
    EnterpriseService.doLogout(() -> {
      AccountHelper.notifyAccountMsg(2, -1);
      LoginVeryfyStep1Activity.startLoginVeryfyStep1Activity(EnterpriseCreateGuideActivity.this,
          3, true);
      finish();
    });
  }

  private void handleMobileChangeBtnClick() {
    WwLog.d(TAG, "handleMobileChangeBtnClick() isBindWeixin():", EnterpriseService.getInstance().isBindWeixin());
    // Uses the same bind condition as initView: value 9 when not bound and 8 when bound, matching
    // the label shown on the button.
    if (!EnterpriseService.getInstance().isBindWeixin()) {
      LoginVeryfyStep1Activity.startLoginVeryfyStep1Activity(this, 9, false);
    } else {
      LoginVeryfyStep1Activity.startLoginVeryfyStep1Activity(this, 8, false);
    }
  }

  /**
   * An unbound user first gets a confirm dialog, and only the positive button starts binding. The
   * create page opens only when binding returns 0. Otherwise a toast shows msg, or bind_fail when
   * msg is null or empty. A bound user goes straight to the create page.
   */
  private void gotoEnterpriseCreatePage() {
    if (!EnterpriseService.getInstance().isBindWeixin()) {
      DialogUtil.showCommonDialog(this, null, WwUtil.getString(R.string.create_enterprise_need_wx_tip),
          WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              if (which == DialogInterface.BUTTON_POSITIVE) {
                EnterpriseService.getInstance().localDoBindWeixin(EnterpriseCreateGuideActivity.this,
                    new ICommonLoginCallback() {
                      @Override
                      public void onLogin(int result, int wxResult, int errorCode, String msg) {
                        if (result == 0) {
                          Intent intent = new Intent(EnterpriseCreateGuideActivity.this,
                              RealEnterpriseCreateActivity.class);
                          startActivity(intent);
                        } else {
                          if (StringUtil.isNullOrEmpty(msg)) {
                            ToastUtil.showLongToastAtMainThread(R.string.bind_fail);
                          } else {
                            ToastUtil.showLongToastAtMainThread(msg);
                          }
                        }
                      }
                    });
              }
            }
          });
    } else {
      startActivity(new Intent(this, RealEnterpriseCreateActivity.class));
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is intercepted only when mBackHome is set. If moveTaskToBack returns false or throws,
    // the app home page opens instead. Returning true keeps this activity from finishing.
    if (mBackHome && keyCode == KeyEvent.KEYCODE_BACK) {
      try {
        if (!moveTaskToBack(true)) {
          WwUtil.goToHomePage(this);
        }
      } catch (Throwable thr) {
        WwUtil.goToHomePage(this);
        WwLog.w("login", "onKeyDown moveTaskToBack: ", thr);
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Follows the same logout-then-callback order as handleLoginByAnotherMobile, but opens the
   * general login activity.
   */
  private void onLogout() {
    WwLog.d(TAG, "onLogout()");
    EnterpriseService.doLogout(() -> {
      WwLog.d(TAG, "onLogout()--onLogout");
      AccountHelper.notifyAccountMsg(2, -1);
      WeworkUtil.startLoginActivity(EnterpriseCreateGuideActivity.this, false);
      finish();
    });
  }

  public static class MsgCode {
    public static final int MSG_CODE_DATA_FETCH = 0x101; // 拉取公司列表
  }

  /**
   * Created with no looper argument while the activity is constructed, so handleMessage runs on
   * the main thread whatever thread the refresh callback uses.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MsgCode.MSG_CODE_DATA_FETCH:
          requestData();
          break;
        default:
          break;
      }
    }
  };

  private void refreshEnterpriseData() {
    EnterpriseService.getInstance().refreshMyEnterpriseList(
        new IGetEnterpriseListCallback() {
          @Override
          public void onResult(int errCode, String errMsg, ArrayList<EnterpriseEntity> list) {
            WwLog.d(TAG, "refreshMyEnterpriseList:", errCode, list != null ? list.size() : 0);
            // Removing any pending message first collapses several quick results into one
            // requestData run; two callbacks before the handler runs leave a single message.
            mHandler.removeMessages(MsgCode.MSG_CODE_DATA_FETCH);
            mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_FETCH);
          }
        });
  }

  /**
   * Rereads the list from EnterpriseService instead of using the list passed to the callback.
   */
  private void requestData() {
    ArrayList<EnterpriseEntity> departmentList =
        EnterpriseService.getInstance().getMyEnterpriseList(2);
    notifyDataPrepared(departmentList);
  }

  /**
   * A null or empty list only logs and the screen stays. A non-empty list finishes and jumps only
   * when mBackHome is true, and otherwise does nothing.
   */
  private void notifyDataPrepared(ArrayList<EnterpriseEntity> departmentList) {
    if (departmentList != null && departmentList.size() > 0) {
      WwLog.d(TAG, "notifyDataPrepared()... ", departmentList.size(),
          departmentList.size(), mBackHome);
      // 需要跳到公司界面
      if (departmentList.size() > 0 && mBackHome) {
        finish();
        EnterpriseService.getInstance();
        EnterpriseService.jumpToEnterpriseView(this, false);
      }
    } else {
      WwLog.d(TAG, "notifyDataPrepared()... departmentList.size() <= 0");
    }
  }

  /**
   * Cancel leaves the user on this screen. Only the positive button logs out.
   */
  private void onExitCurrentAccount() {
    WwLog.d(TAG, "onExitCurrentAccount()");
    DialogUtil.showCommonDialog(this, WwUtil.getString(R.string.setting_exit_dialog_title), null,
        WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
              onLogout();
            }
          }
        });
  }

  /**
   * Reports this screen to SuperActivity as part of the login flow.
   */
  @Override
  public boolean isLoginActivity() {
    return true;
  }
}
