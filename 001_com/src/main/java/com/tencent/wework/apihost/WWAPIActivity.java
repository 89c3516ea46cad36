/*
 * Receives a request from another app as intent extras, turns it into a BaseMessage and passes it
 * to WWAPIHelper. When a positive data_id and a package name are supplied, it uses the bundle
 * fetched through OpenDataUtils in place of the extras. Before dispatching, it requires a
 * signed-in account and a logged-in current profile; otherwise it records the intent in
 * AccountHelper and opens the login or enterprise screen. The message then passes an SSO
 * permission check, which may run asynchronously. The activity finishes itself on each path.
 */
package com.tencent.wework.apihost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;
import com.tencent.wework.api.model.WWMediaMessage;
import com.tencent.wework.api.utils.OpenDataUtils;
import com.tencent.wework.api.utils.SessionProvider;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.AppStatusUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.weworklocal.login.model.AccountHelper;

/**
 * 供接入方调用
 */
public class WWAPIActivity extends Activity {

  private static final String TAG = "WWAPIActivity";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Clears the shared static finishUrl at the start of every request.
    WWAPIHelper.finishUrl = "";

    // The session key provider is installed before BaseMessage.parse runs below, and every lookup
    // is delegated to WWAPIHelper.getSessionKey.
    BaseMessage.setsKey(new SessionProvider() {
      @Override
      public String sessionKey(String key) {
        return WWAPIHelper.getSessionKey(key);
      }
    });

    try {
      // The default of -1, or any id of zero or below, skips the stored-bundle lookup so the raw
      // intent extras are parsed.
      long id = getIntent().getLongExtra("data_id", -1);
      String pkg = getIntent().getStringExtra("data_pkg");

      WwLog.log(4, TAG, "id: " + id + ", pkg: " + pkg);

      Bundle bundle = getIntent().getExtras();
      if (id > 0 && !TextUtils.isEmpty(pkg)) {
        Bundle retBundle = OpenDataUtils.getBundle(this, pkg,
            getPackageName(), id);
        // A null result from the lookup falls back to the intent's own extras.
        if (retBundle != null) {
          bundle = retBundle;
        }
      }

      // The file id is copied from the intent into whichever bundle was chosen, so it is kept even
      // when the extras were replaced.
      String fileId = getIntent().getStringExtra("_wwfileobject_fileId");
      if (!TextUtils.isEmpty(fileId)) {
        bundle.putString("_wwfileobject_fileId", fileId);
      }

      BaseMessage wwObj = BaseMessage.parse(bundle);
      // An unparseable request ends the activity without any screen being shown.
      if (wwObj == null) {
        finish();
        return;
      }

      WwLog.d(TAG, "jump", wwObj.getClass().getSimpleName(), wwObj.appName,
          wwObj.appPkg, wwObj.sdkVername, wwObj.sdkVer);

      // The login screen is needed when no account is signed in or a third-party authorization
      // login is still in progress.
      if (!AccountHelper.isGrandLogin() || AppStatusUtil.is3rdAuthLogining()) {
        // When check3rdAppAuth accepts the intent, nothing else is done here.
        if (WWAPIHelper.check3rdAppAuth(getIntent())) {
          WwLog.d(TAG, "Is 3rd app login");

          finish();
          return;
        }

        // The intent is recorded in AccountHelper before the login screen opens.
        AccountHelper.setsCurrent(getIntent());

        WeworkUtil.startLoginActivity(this, true);
        finish();
        return;
      }

      if (!AccountHelper.isProfileExist()) {
        AccountHelper.setsCurrent(getIntent());

        EnterpriseService.jumpToEnterpriseView(this, false);

        finish();
        return;
      } else if (!AccountHelper.isCurrentProfileLogin()) {
        AccountHelper.setsCurrent(getIntent());

        EnterpriseService.jumpToEnterpriseView(this, false);

        finish();
        return;
      }

      // Once all account checks pass, the recorded intent is cleared.
      AccountHelper.setsCurrent(null);

      jump(getIntent(), wwObj);
    } catch (Throwable t) {
      // Any failure during parsing or routing is logged and closes the activity.
      WwLog.w(TAG, "onCreate err: ", t);
      finish();
    }
  }

  private void report() {
    if (getIntent() == null) {
      return;
    }

    Intent intent = getIntent();

    try {
      Bundle bundle = intent.getExtras();
      BaseMessage wwObj = BaseMessage.parse(bundle);
      if (wwObj != null && wwObj instanceof WWMediaMessage && wwObj.checkArgs()) {
        return;
      }
    } catch (Throwable t) {
      WwLog.w(TAG, "report", t);
    }
  }

  private void jump(final Intent intent, final BaseMessage objs) {
    WwLog.log(4, TAG, "jump, intent: " + intent + ", msg: " + objs);
    if (intent == null) {
      finish();
      return;
    }

    try {
      if (objs == null) {
        finish();
        return;
      }

      // The synchronous permission check comes first; if it fails with no network, the request is
      // dropped.
      if (!WWAPIHelper.checkSSOAuth(objs, intent)) {
        WwLog.d(TAG, "checkSSOAuth not permit ");

        if (!NetworkUtil.isNetworkConnected()) {
          finish();

          return;
        }

        // The callback ignores its error arguments and repeats the synchronous check, so
        // permission is judged only by that check.
        WWAPIHelper.checkSSOAuth(objs, intent,
            new CommonCallbacks.ICallback() {

              @Override
              public void commonCallback(int ntfType,
                  int action, int errorCode,
                  String errorText, Object data) {
                if (!WWAPIHelper.checkSSOAuth(objs, intent)) {
                  WwLog.d(TAG,
                      "checkSSOAuth not permit---2 ");

                  ToastUtil.showToast(
                      R.string.wwpi_not_permit,
                      Toast.LENGTH_SHORT);

                  finish();

                  return;
                }

                if (objs instanceof WWMediaMessage) {
                  WWAPIHelper.handleMediaMsg(
                      (WWMediaMessage) objs,
                      intent);
                } else if (objs instanceof WWAuthMessage.Req) {
                  WWAPIHelper.handleAuthMsg(
                      (WWAuthMessage.Req) objs,
                      intent);
                }

                finish();
              }
            });

        // Closes the activity after 3000 ms whether or not the asynchronous callback has arrived;
        // the callback may later call finish again.
        Threads.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            finish();
          }
        }, 3 * 1000);

        return;
      }

      // Only media messages and auth requests are dispatched; any other message type simply
      // finishes.
      if (objs instanceof WWMediaMessage) {
        WWAPIHelper.handleMediaMsg((WWMediaMessage) objs, intent);
      } else if (objs instanceof WWAuthMessage.Req) {
        WWAPIHelper.handleAuthMsg((WWAuthMessage.Req) objs, intent);
      }

      finish();
    } catch (Throwable t) {
      WwLog.w(TAG, "jump", t);
      finish();
    }
  }
}
