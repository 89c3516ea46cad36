/*
 * Runs certificate operations as a lazily created singleton and keeps the blocking SDK calls off
 * the main thread. initConfig must run first, because certSdk is set only there. It picks the
 * implementation on the main thread and then configures it in the background. Every other method
 * reads that stored implementation on a background thread, logs the result and hands it to the
 * callback on the main thread.
 */
package com.tencent.wework.login.model;

import android.content.Context;
import android.util.Log;

import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.web.CertModel;

public class CertSdkWrapper {
  /**
   * Replaced on every initConfig call; the other operations use whichever implementation was built
   * last.
   */
  private CertSdk certSdk;
  private static final String TAG = "CertSdkWrapper";
  /**
   * Volatile so that, with the double-checked lock in getInstance, a thread that sees a non-null
   * value also sees a fully built wrapper.
   */
  private volatile static CertSdkWrapper sInstance;

  public static CertSdkWrapper getInstance() {
    if (sInstance == null) {
      synchronized (CertSdkWrapper.class) {
        if (sInstance == null) {
          sInstance = new CertSdkWrapper();
        }
      }
    }
    return sInstance;
  }

  public void initConfig(String strHost, String strcorpid, String userId, Context context, int isA300, CertSdkCallback callback) {
    // The implementation is built on the main thread before the background task is queued, so the
    // configuration call in that task runs on the newly chosen SDK.
    Threads.runOnMainThread(() -> {
      initSdk(context, isA300);
      Threads.runInBackground(() -> {
        CertResult certResult = certSdk.initConfig(strHost, strcorpid, userId, context);
        WwLog.log(Log.INFO, TAG, "initConfig, config: " + strHost + ", strcorpid: " + strcorpid + ", userId: " + userId + ", certResult: " + certResult.toString());
        Threads.runOnMainThread(() -> {
          callback.onResult(certResult);
        });
      });
    });
  }

  /**
   * isA300 equal to 0 selects CertSdkNPCImpl. Any other value, for example 1 or -1, selects
   * CertSdkImpl.
   */
  private void initSdk(Context context, int isA300) {
    if (isA300 == 0) {
      certSdk = new CertSdkNPCImpl(context);
    } else {
      certSdk = new CertSdkImpl(context);
    }
  }

  public void requestToCreateCert(String phoneNum, String pin, CertModel model, Context context, CertSdkCallback callback) {
    Threads.runInBackground(() -> {
      CertResult certResult = certSdk.requestToCreateCert(phoneNum, pin, model, context);
      WwLog.log(Log.INFO, TAG, "requestToCreateCert, " + certResult.toString());
      Threads.runOnMainThread(() -> {
        callback.onResult(certResult);
      });
    });
  }

  /**
   * Delegates to getLocalCert, which for the CertSdkNPCImpl path fills the result's cert with the
   * first certificate found.
   */
  public void GetLocalCert(Context context, CertSdkCallback callback) {
    Threads.runInBackground(() -> {
      CertResult certResult = certSdk.getLocalCert(context);
      WwLog.log(Log.INFO, TAG, "getLocalCert, " + certResult.toString());
      Threads.runOnMainThread(() -> {

        callback.onResult(certResult);
      });
    });
  }

  public void getCertList(Context context, CertSdkCallback callback) {
    Threads.runInBackground(() -> {
      CertResult certResult = certSdk.getCertList(context);
      WwLog.log(Log.INFO, TAG, "getCertList, " + certResult.toString());
      Threads.runOnMainThread(() -> {

        callback.onResult(certResult);
      });
    });
  }

  public void checkCertExpired(String phoneNum, CertSdkCallback callback) {
    Threads.runInBackground(() -> {
      CertResult certResult = certSdk.checkCertExpired(phoneNum);
      WwLog.log(Log.INFO, TAG, "checkCertExpired, " + certResult.toString());
      Threads.runOnMainThread(() -> {

        callback.onResult(certResult);
      });
    });
  }

  public void updateCert(String phoneNum, String pin, CertModel model, Context context, CertSdkCallback callback) {
    Threads.runInBackground(() -> {
      CertResult certResult = certSdk.updateCert(phoneNum, pin, model, context);
      WwLog.log(Log.INFO, TAG, "updateCert, " + certResult.toString());
      Threads.runOnMainThread(() -> {

        callback.onResult(certResult);
      });
    });
  }

  public void authWithCert(String phoneNum, String pin, CertSdkCallback callback) {
    Threads.runInBackground(() -> {
      CertResult certResult = certSdk.authWithCert(phoneNum, pin);
      // The log line includes the phone number next to the result so each authentication attempt
      // can be traced per user.
      WwLog.log(Log.INFO, TAG, "id: " + phoneNum + ", authWithCert, " + certResult.toString());
      Threads.runOnMainThread(() -> {

        callback.onResult(certResult);
      });
    });
  }

  public void deleteCert(String phoneNum, String pin, Context context, CertSdkCallback callback) {
    Threads.runInBackground(() -> {
      CertResult certResult = certSdk.deleteCert(phoneNum, pin, context);
      WwLog.log(Log.INFO, TAG, "deleteCert, " + certResult.toString());
      Threads.runOnMainThread(() -> {
        callback.onResult(certResult);
      });
    });
  }

  public void certSign(String phoneNum, String pin, String strPlainData, Context context, CertSdkCallback callback) {
    Threads.runInBackground(() -> {
      CertResult certResult = certSdk.certSign(phoneNum, pin, strPlainData, context);
      // Only the plain data's length is logged, not its content. strPlainData must be non-null,
      // since length() is called on it.
      WwLog.log(Log.INFO, TAG, "id: " + phoneNum + ", plainData: " + strPlainData.length() + ", certSign, " + certResult.toString());
      Threads.runOnMainThread(() -> {

        callback.onResult(certResult);
      });
    });
  }
}
