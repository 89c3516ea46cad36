/*
 * Extends the local login service so that logging out also logs out of the SaaS login service of
 * the current profile, when one can be found. Each Logout overload runs the local logout first,
 * then the SaaS logout with an empty callback. The caller's callback therefore reflects only the
 * local logout. LogoutSaas runs only the SaaS logout.
 */
package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;

public class LoginServiceDispacher extends LoginService {

  private static final String TAG = "DepartmentServiceDispacher";

  protected LoginServiceDispacher(long native_handle) {
    super(native_handle);
  }

  /**
   * Any Throwable during the lookup is swallowed and null is returned. The Logout overloads below
   * skip the SaaS step when it is null; LogoutSaas needs a current profile.
   */
  public static com.tencent.wework.foundation.logic.LoginService getSaasService() {
    com.tencent.wework.foundation.logic.LoginService service = null;
    try {
      service = com.tencent.wework.foundation.logic.Application.getInstance()
          .GetProfileManager()
          .GetCurrentProfile()
          .getServiceManager()
          .GetLoginService();
    } catch (Throwable e) {
    }
    return service;
  }

  @Override
  public void Logout(ILogoutCallback callback) {
    super.Logout(callback);
    com.tencent.wework.foundation.logic.LoginService saasService = getSaasService();
    if (saasService != null) {
      saasService.Logout(false, new com.tencent.wework.foundation.callback.ILogoutCallback() {
        @Override
        public void onLogout() {

        }
      });
    }
  }

  @Override
  public void Logout(ICommonLoginCallback callback, boolean clear_data) {
    super.Logout(callback,clear_data);
    com.tencent.wework.foundation.logic.LoginService saasService = getSaasService();
    if (saasService != null) {
      saasService.Logout(clear_data, new com.tencent.wework.foundation.callback.ILogoutCallback() {
        @Override
        public void onLogout() {

        }
      });
    }
  }

  @Override
  public void LogoutSaas(boolean is_clean_db, boolean needSendMessage, com.tencent.wework.foundation.callback.ILogoutCallback callback) {
    // Skips the local logout entirely; the callback goes only to the SaaS service.
    getSaasService().Logout(is_clean_db, needSendMessage, callback);
  }
}
