/*
 * Collects a company name and the user's real name, then asks EnterpriseService to create the
 * company. A shared text watcher keeps the create button enabled only while both fields are
 * non-empty, and it reports the first time that happens. The create callback has four outcomes. If
 * the returned recommendations parse to a non-empty list, it opens recommendation screens and
 * finishes. On codes 0 or 48 it parses the returned company info, selects that company and opens
 * the main activity. On 53 it opens the auth screen. Any other result shows a toast. Back either
 * logs out to the login screen or simply closes, depending on a launch extra.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ClearableEditText;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.login.controller.SimpleWxAuthActivity;
import com.tencent.weworklocal.foundation.callback.ICommonLoginWithUserInfoCallback;
import com.tencent.weworklocal.foundation.callback.ICreateRealCorpCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EnterpriseCreateActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
  private final String TAG = "EnterpriseCreateActivity.corefee";
  private TopBarView mTopBarView = null;
  private ClearableEditText mCorpNameEditText = null;
  private ClearableEditText mRealNameEditText = null;
  private TextView mCreateButtonView = null;

  /**
   * Read from EXTRA_IS_BACK_HOME in initData. When true, the top-bar back button logs out instead
   * of closing the screen.
   */
  private boolean mBackHome = false;
  /**
   * Overwritten from the intent in initData, so it can become null if the extra is absent.
   * createEnterprise copies it only when it is non-empty.
   */
  private String mCorpEmail = "";

  private TextWatcher mWatcher = null;

  /**
   * Keeps the "filled" statistic to at most one report per activity instance, even if the fields
   * are cleared and filled again.
   */
  private boolean mHasInputFilledReported = false; // 是否已经上报过填写完成

  /**
   * 输入每一个的时候都会调用这个
   */
  static class MyTextWatcher implements TextWatcher {
    /**
     * The watcher holds the activity only weakly. Once get() returns null, later text changes are
     * ignored.
     */
    private WeakReference<EnterpriseCreateActivity> mWeakInstance = null;

    public MyTextWatcher(EnterpriseCreateActivity inst) {
      mWeakInstance = new WeakReference<EnterpriseCreateActivity>(inst);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      // One watcher serves both fields, so an edit in either one re-checks both values.
      EnterpriseCreateActivity inst = mWeakInstance.get();
      if (inst != null)
        inst.updateActionBtnStatus();
    }
  }

  public static class IntentData {
    public static final String EXTRA_IS_BACK_HOME = "is_back_home";
    public static final String EXTRA_CORP_MAIL = "extra_corp_mail";
  }

  /**
   * Stores isFromInvitation under the back-home key, which later decides whether back logs out.
   * Every launch through this method records a statistic after starting the activity.
   */
  public static void start(Context ctx, boolean isFromInvitation, String corpEmail) {
    Intent intent = new Intent(ctx, EnterpriseCreateActivity.class);
    intent.putExtra(IntentData.EXTRA_IS_BACK_HOME, isFromInvitation);
    intent.putExtra(IntentData.EXTRA_CORP_MAIL, corpEmail);
    ctx.startActivity(intent);
    StatisticsUtil.addCommonRecordByVid(78502731, "login_wx_create", 1);
  }

  /**
   * Start from the enterprise module's entry. entryPosition and from tell where the user came
   * from; this page does not use them.
   */
  public static void start(Context ctx, boolean isFromInvitation, String entryPosition, String corpEmail, int from) {
    start(ctx, isFromInvitation, corpEmail);
  }

  @Override
  public View initLayout(LayoutInflater inflater) {
    super.initLayout(inflater);
    setContentView(R.layout.sdk_enterprise_create_layout);
    return null;
  }

  @Override
  public void bindView() {
    super.bindView();
    mTopBarView = (TopBarView) findViewById(com.tencent.wework.enterprisemgr.R.id.top_bar_view);

    mCorpNameEditText = (ClearableEditText) findViewById(R.id.et_corp_name);
    mRealNameEditText = (ClearableEditText) findViewById(R.id.et_real_name);
    mCreateButtonView = (TextView) findViewById(R.id.create_button);
    mCreateButtonView.setOnClickListener(this);

    // Both fields share this one watcher instance, and its listener is attached before initView
    // computes the initial button state.
    mWatcher = new MyTextWatcher(this);
    mCorpNameEditText.addTextChangedListener(mWatcher);
    // Focus swaps the underline drawable between its selected and normal variants. The real-name
    // field below does the same thing.
    mCorpNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean b) {
        if (b) {
          mCorpNameEditText.setBackgroundResource(com.tencent.wework.enterprisemgr.R.drawable.login_input_verify_edittext_divider_selected);
        } else {
          mCorpNameEditText.setBackgroundResource(com.tencent.wework.enterprisemgr.R.drawable.login_input_verify_edittext_divider_normal);
        }
      }
    });
    mRealNameEditText.addTextChangedListener(mWatcher);
    mRealNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean b) {
        if (b) {
          mRealNameEditText.setBackgroundResource(com.tencent.wework.enterprisemgr.R.drawable.login_input_verify_edittext_divider_selected);
        } else {
          mRealNameEditText.setBackgroundResource(com.tencent.wework.enterprisemgr.R.drawable.login_input_verify_edittext_divider_normal);
        }
      }
    });
    // Lets the keyboard action on the last field submit the form through the same path as the
    // button.
    mRealNameEditText.setOnEditorActionListener(mRealNameEditorActionListener);
  }

  @Override
  public void initData(Context context, AttributeSet attrs) {
    super.initData(context, attrs);

    if (getIntent() != null) {
      mBackHome = getIntent().getBooleanExtra(IntentData.EXTRA_IS_BACK_HOME, false);
      mCorpEmail = getIntent().getStringExtra(IntentData.EXTRA_CORP_MAIL);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void initView() {
    super.initView();

    initTopBarView();
    // Computes the initial button state, so the button starts disabled while the fields are empty.
    updateActionBtnStatus();
  }

  private void initTopBarView() {
    mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.tencent.wework.enterprisemgr.R.drawable.top_bar_back_blue, 0);
    mTopBarView.setBackgroundColor(getResources().getColor(com.tencent.wework.enterprisemgr.R.color.white));
    // Clears the default background of the back button after the white top-bar color is applied.
    mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
    mTopBarView.setOnButtonClickedListener(this);
  }

  @Override
  public void onTopBarViewButtonClicked(View btn, int data) {
    switch (data) {
      case TopBarView.ButtonID.LEFT_BUTTON1:
        handleTopLeftBackClick();
        break;
      default:
        break;
    }
  }

  private void handleTopLeftBackClick() {
    WwLog.d(TAG, "handleTopLeftBackClick():", mBackHome);
    // Hides the keyboard first, so it does not stay over the login screen or the previous screen.
    WwUtil.hideSoftInput(this);
    if (mBackHome) {
      doLogout();
    } else {
      onBackClick();
    }
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.create_button) {
      handleCreateBtnClick();
    }
  }

  /**
   * 处理创建按钮的点击事件
   */
  private void handleCreateBtnClick() {
    WwLog.d(TAG, "handleCreateBtnClick()", mBackHome);
    // The keyboard action reaches this method without a tap, so this guard is what blocks it. It
    // covers an incomplete form and also a request already in flight, because createEnterprise
    // keeps the button disabled until its callback runs.
    if (!mCreateButtonView.isEnabled())
      return;

    // The button stays disabled until a callback calls updateActionBtnStatus, which enables it
    // again only if both fields are still filled.
    mCreateButtonView.setEnabled(false);
    createEnterprise();
  }

  private void doLogout() {
    // Once logout completes, the callback notifies account listeners, starts the login activity
    // without the flag it passes as false, and closes this screen.
    EnterpriseService.doLogout(new ILogoutCallback() {
      @Override
      public void onLogout() {
        AccountHelper.notifyAccountMsg(2, -1);
        WeworkUtil.startLoginActivity(EnterpriseCreateActivity.this, false);
        finish();
      }
    });
  }

  /**
   * A field counts as filled when StringUtil.isNullOrEmpty is false for it. For example, company
   * "Acme" with an empty real name gives false and the button stays disabled. Any exception, such
   * as a call before the fields are bound, is swallowed, and the button is left as it was.
   */
  private void updateActionBtnStatus() {
    try {
      String correctName = mCorpNameEditText.getText().toString();
      String realName = mRealNameEditText.getText().toString();
      boolean filled = !StringUtil.isNullOrEmpty(correctName) && !StringUtil.isNullOrEmpty(realName);

      // This report fires once, on the first edit where both fields are filled.
      if (!mHasInputFilledReported && (filled == true)) {
        mHasInputFilledReported = true;


        // 用户填写完成后上报
        StatisticsUtil.addCommonRecordByVid(78502731, "login_wx_create_filled", 1);


      }

      if (mCreateButtonView != null)
        mCreateButtonView.setEnabled(filled);
    } catch (Throwable throwable) {
      // 忽略异常
    }
  }

  private void createEnterprise() {
    // Builds the local company info. The real name becomes both the owner and the staff name. The
    // email is set only when it is non-empty. The company name is copied only if it was typed,
    // although the button's rule normally guarantees that it was.
    GrandLogin.CorpBriefInfo corpBriefInfo = new GrandLogin.CorpBriefInfo();
    GrandLogin.StaffInfo realStaffInfo = new GrandLogin.StaffInfo();

    final String corpName = mCorpNameEditText.getText().toString();
    final String realName = mRealNameEditText.getText().toString();
    realStaffInfo.name = realName;

    corpBriefInfo.ownername = realName;
    if (!StringUtil.isNullOrEmpty(mCorpEmail)) {
      corpBriefInfo.mail = mCorpEmail;
      realStaffInfo.corpMail = mCorpEmail;
    }
    corpBriefInfo.staffInfo = realStaffInfo;

    // 企业名：如果用户输入了，则用用户的
    if (!StringUtil.isNullOrEmpty(corpName)) {
      corpBriefInfo.corpFullName = corpName;
      corpBriefInfo.corpName = corpName;
    }

    WwLog.d(TAG, "createEnterprise()", realName, corpName, mCorpEmail);

    mCreateButtonView.setEnabled(false);
    // This entity comes from the local input, not from the server. It is passed only to the
    // recommendation screens.
    final EnterpriseEntity myEnterpriseEntity = new EnterpriseEntity(corpBriefInfo);
    DialogUtil.showProgress(this, WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.progressing));

    // 走补充企业信息的逻辑
    GrandLogin.CreateRealCorp createRealCorp = new GrandLogin.CreateRealCorp();
    // The request copies its values from corpBriefInfo, so the mail and company name stay unset
    // whenever they were skipped above.
    createRealCorp.corpName = corpBriefInfo.corpName;
    createRealCorp.mail = corpBriefInfo.mail;
    createRealCorp.ownerName = corpBriefInfo.ownername;
    createRealCorp.recommType = 1;

    EnterpriseService enterpriseService = EnterpriseService.getInstance();
    enterpriseService.createRealCorp(createRealCorp, new ICreateRealCorpCallback() {
      @Override
      public void onResult(int errCode, String errMsg, final byte[] corpBriefInfoBytes, byte[] RecommCorpInfoBytes) {
        // The progress dialog is dismissed and the button state recomputed before any branch, so
        // every outcome leaves the form usable.
        WwLog.d(TAG, "createEnterprise()->onResult",errCode, (corpBriefInfoBytes == null), AccountHelper.getGid());
        DialogUtil.dissmissProgress(EnterpriseCreateActivity.this);
        updateActionBtnStatus();

        // Recommendations are checked before errCode, so a non-empty list closes this screen
        // whatever the code is. checkRecommData receives 0 as its errCode and realName as its
        // corpName argument.
        if (RecommCorpInfoBytes != null) {
          if (checkRecommData(0, RecommCorpInfoBytes, myEnterpriseEntity, realName, mCorpEmail)) {


            // 出现原企业推荐内容时上报
            StatisticsUtil.addCommonRecordByVid(78502731, "login_wx_create_suggestion", 1);


            finish();
            return ;
          }
        }

        // Codes 0 and 48 take the same path. If parsing the returned bytes throws, the generic
        // failure toast is shown and the company is not selected.
        if (errCode == 0 || errCode == 48) {
          try {
            GrandLogin.CorpBriefInfo corpBriefInfo1 =  GrandLogin.CorpBriefInfo.parseFrom(corpBriefInfoBytes);
            // Login success is handled before the parsed company is selected through
            // gotoConversationPage.
            EnterpriseService.handleLoginSuccess(0,0,null,null);
            gotoConversationPage(new EnterpriseEntity(corpBriefInfo1));


            // 创建企业成功时上报
            StatisticsUtil.addCommonRecordByVid(78502731, "login_wx_create_success", 1);


          } catch (Exception e) {
            WwLog.w(TAG, "createEnterprise() Exception. ", e);
            ToastUtil.showLongToastAtMainThread(com.tencent.wework.enterprisemgr.R.string.virtual_corp_failed);
          }
          return;
        } else if (errCode == 53) {
          final Intent wxAuthIntent = SimpleWxAuthActivity.obtainIntent(EnterpriseCreateActivity.this);
          startActivity(wxAuthIntent);
          return;
        }

        // The server message is shown when it is present; otherwise the generic failure text is
        // used.
        if (!StringUtil.isNullOrEmpty(errMsg))
          ToastUtil.showLongToastAtMainThread(errMsg);
        else
          ToastUtil.showLongToastAtMainThread(com.tencent.wework.enterprisemgr.R.string.virtual_corp_failed);
      }
    });
  }

  /**
   * Returns true only when a recommendation screen was started. Bytes that fail to parse are
   * logged and treated as having no recommendations, which returns false. With exactly one entry,
   * the single-item screen opens. With more entries, null items are dropped and the list screen
   * opens; for example, three entries with one null give a list of two.
   */
  private boolean checkRecommData(int errCode, byte[]recommBytes, EnterpriseEntity myEnterpriseEntity, String corpName, String corpMail) {
    GrandLogin.RecommCorpInfoList recommCorpInfoList = null;
    try {
      recommCorpInfoList = GrandLogin.RecommCorpInfoList.parseFrom(recommBytes);
    } catch (Exception e) {
      WwLog.w(TAG, "checkRecommData() RecommCorpInfoList.parseFrom Exception. ", e);
    }
    WwLog.d(TAG, "checkRecommData()", (recommCorpInfoList == null) || (recommCorpInfoList.corps == null) ? ("null") : (recommCorpInfoList.corps.length));

    if ((recommCorpInfoList != null) && (recommCorpInfoList.corps != null) && (recommCorpInfoList.corps.length > 0)) {
      if (recommCorpInfoList.corps.length == 1) {
        GrandLogin.RecommCorpVidInfo recommCorpVid = recommCorpInfoList.corps[0];
        // This branch passes the mCorpEmail field, while the list branch passes the corpMail
        // parameter. The caller in createEnterprise supplies the same value for both.
        final Intent intent = LoginEnterpriseRecommendSingleActivity.obtainIntent(this, recommCorpVid, myEnterpriseEntity, corpName, mCorpEmail);
        startActivity(intent);
      } else {

        final List<GrandLogin.RecommCorpVidInfo> corps = new ArrayList<>();
        for (GrandLogin.RecommCorpVidInfo recommCorpVid : recommCorpInfoList.corps) {
          if (recommCorpVid != null)
            corps.add(recommCorpVid);
        }


        // 出现原企业推荐列表时上报
        StatisticsUtil.addCommonRecordByVid(78502731, "login_wx_create_suggestions", 1);


        final Intent intent = LoginEnterpriseRecommendListActivity.obtainIntent(this, errCode, corps, myEnterpriseEntity, corpName, corpMail);
        startActivity(intent);
      }
      return true;
    }
    return false;
  }

  /**
   * Does nothing if the entity is null. Otherwise it shows progress and selects the company. A
   * result of 0 opens the main activity and finishes this screen. Any other result shows a toast
   * and keeps this screen.
   */
  private void gotoConversationPage(EnterpriseEntity entity) {
    WwLog.d(TAG, "gotoConversationPage()", (entity == null));
    if (entity == null)
      return;

    mCreateButtonView.setEnabled(false);
    DialogUtil.showProgress(this, WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.progressing));

    EnterpriseService enterpriseService = EnterpriseService.getInstance();
    enterpriseService.selectMyEnterprise(this, entity, false, new ICommonLoginWithUserInfoCallback() {
      @Override
      public void onLogin(int result, int subType, int errorCode, String errorMsg, final Common.UserInfo userInfo) {
        WwLog.d(TAG, "gotoConversationPage(): errorCode=", result, errorCode);
        DialogUtil.dissmissProgress(EnterpriseCreateActivity.this);
        updateActionBtnStatus();

        // 创建成功。打开主界面
        if (result == 0) {
          final Intent intent = WeworkUtil.getMainActivityIntent(true);
          WwUtil.startActivitySafely(intent);
          finish();
        } else {
          ToastUtil.showLongToastAtMainThread(com.tencent.wework.enterprisemgr.R.string.enter_corp_failed);
        }
      }
    });
  }

  /**
  <br>==========================
   EditText 下面的 Action 按钮
  <br>==========================
   */
  private TextView.OnEditorActionListener mRealNameEditorActionListener = new TextView.OnEditorActionListener() {
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      // Treats the Next action, the Done action, or an Enter key event as a submit and consumes
      // it. Any other action returns false, so the keyboard handles it normally.
      if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE
              || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
        handleCreateBtnClick();
        return true;
      }
      return false;
    }
  };

  @Override
  public boolean isLoginActivity() {
    return true;
  }
}
