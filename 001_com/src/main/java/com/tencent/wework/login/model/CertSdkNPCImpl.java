/*
 * Adapts the SafeBoxWithPinImpl certificate library to the CertSdk interface. Each operation
 * forwards its phone number and PIN (or host, corp id and user id) to the safe box. It then turns
 * the returned ResultVo into a CertResult through one shared converter. The constructor also sends
 * the library's own logging into WwLog, so library messages appear in the app log.
 */
package com.tencent.wework.login.model;

import android.content.Context;

import com.ccit.mshield.hsof.entity.ResultVo;
import com.ccit.mshield.hsof.sdk.impl.SafeBoxWithPinImpl;
import com.ccit.mshield.sof.constant.ResultCodeConstant;
import com.ccit.mshield.sof.utils.LogHelper;
import com.ccit.mshield.sof.utils.Loggingccit;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.web.CertModel;

public class CertSdkNPCImpl implements CertSdk {
  /**
   * Created once per instance in the constructor and used by every operation below.
   */
  private SafeBoxWithPinImpl safeBoxWithPin;
  private static String TAG = "CertSdkNPCImpl";

  public CertSdkNPCImpl(Context context) {
    safeBoxWithPin = new SafeBoxWithPinImpl(context);
    // Every log level the library uses, from verbose to error, is written to WwLog at level 4
    // under this class's TAG rather than the tag the library passes in.
    LogHelper.setLoggingccit(new Loggingccit() {
      public void v(String tag, String msg) {
        WwLog.log(4, TAG, msg);
      }

      public void i(String tag, String msg) {
        WwLog.log(4, TAG, msg);
      }

      public void e(String tag, String msg) {
        WwLog.log(4, TAG, msg);
      }

      public void d(String tag, String msg) {
        WwLog.log(4, TAG, msg);
      }

      public void w(String tag, String msg) {
        WwLog.log(4, TAG, msg);
      }
    });
  }

  public CertResult initConfig(String strHost, String strcorpid, String userId, Context context) {
    ResultVo resultVo = safeBoxWithPin.initConfig(strHost, strcorpid, userId);
    return convert2CertResult(resultVo);
  }

  public CertResult requestToCreateCert(String phoneNum, String pin, CertModel model, Context context) {
    ResultVo resultVo = safeBoxWithPin.requestToCreateCert(phoneNum, pin);
    return convert2CertResult(resultVo);
  }

  /**
   * Returns the same converted result as getCertList and also sets the first certificate as the
   * single cert. When the list is null or empty, the cert is left as the constructor set it.
   */
  public CertResult getLocalCert(Context context) {
    ResultVo resultVo = safeBoxWithPin.getCertList();
    CertResult certResult = convert2CertResult(resultVo);
    if (resultVo.getCertList() != null && resultVo.getCertList().length > 0) {
      certResult.setCert(resultVo.getCertList()[0]);
    }
    return certResult;
  }

  public CertResult getCertList(Context context) {
    ResultVo resultVo = safeBoxWithPin.getCertList();
    return convert2CertResult(resultVo);
  }

  public CertResult checkCertExpired(String phoneNum) {
    ResultVo resultVo = safeBoxWithPin.checkCertExpired(phoneNum);
    return convert2CertResult(resultVo);
  }

  public CertResult updateCert(String phoneNum, String pin, CertModel model, Context context) {
    ResultVo resultVo = safeBoxWithPin.updateCert(phoneNum, pin);
    return convert2CertResult(resultVo);
  }

  public CertResult authWithCert(String phoneNum, String pin) {
    ResultVo resultVo = safeBoxWithPin.authWithCert(phoneNum, pin);
    return convert2CertResult(resultVo);
  }

  public CertResult deleteCert(String phoneNum, String pin, Context context) {
    ResultVo resultVo = safeBoxWithPin.deleteCert(phoneNum, pin);
    return convert2CertResult(resultVo);
  }

  public CertResult certSign(String phoneNum, String pin, String strPlainData, Context context) {
    CertResult certResult = new CertResult();

    return certResult;
  }

  /**
   * Copies the result code, message, cert list and code into a new CertResult. Only the library's
   * not-found code is remapped to the CertResultCodeConstant not-found code, so callers can test
   * one constant. Every other code is stored unchanged.
   */
  private static CertResult convert2CertResult(ResultVo resultVo) {
    CertResult certResult =
        new CertResult(resultVo.getResultCode(), resultVo.getResultMsg(), resultVo.getCertList(), resultVo.getCode());
    if (resultVo.getResultCode() == ResultCodeConstant.SAR_CERT_NOT_FOUNT.getResultCode()) {
      certResult.setResultCode(CertResultCodeConstant.SAR_CERT_NOT_FOUNT.getResultCode());
    } else {
      certResult.setResultCode(resultVo.getResultCode());
    }
    return certResult;
  }
}
