/*
 * Routes a user into token re-verification through one of two flows. When
 * WwUtil.IWWUTIL_DELEGATE.ww248CloudService() is true, a confirmation dialog (optional for
 * startTokenVerify) leads to LoginSaasManager.checkSaasLoginWithSence, whose result is only
 * logged. Otherwise the older flow takes the phone number and international code from the
 * logged-in user, then either requests WX authorization through WXSDKEngine and binds it through
 * the login service, or opens the verification-code or phone-entry activity. A failed or refused
 * WX authorization ends in a dialog that leads to those same code or phone screens. The object
 * keeps no state; phone data travels only as arguments captured by dialog listeners and callbacks.
 */
package com.tencent.wework.wxtoken.util

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast
import com.veltevio.wxwork.R
import com.veltevio.wxwork.wxapi.Constants
import com.veltevio.wxwork.wxapi.WXSDKEngine
import com.tencent.pb.common.util.TextUtil
import com.tencent.wework.common.config.WwConfig
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager
import com.tencent.wework.common.utils.ConfigFactory
import com.tencent.wework.common.utils.DialogUtil
import com.tencent.wework.common.utils.NetworkUtil
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.login.model.UserInfo
import com.tencent.wework.login.saas.LoginSaasManager
import com.tencent.wework.login.saas.LoginSaasParm
import com.tencent.wework.wxtoken.controller.TokenPhoneNumberVerifyActivity
import com.tencent.wework.wxtoken.controller.TokenVerifyCodeActivity
import com.tencent.weworklocal.foundation.callback.ILocalLoginedBindWxCallback
import com.tencent.weworklocal.foundation.logic.Application
import com.tencent.weworklocal.foundation.logic.GrandProfileService
import com.tencent.weworklocal.foundation.model.User
import com.tencent.weworklocal.login.model.AccountHelper
import kotlin.jvm.JvmStatic

object TokenVerifyJumper {
    private const val TAG = "TokenVerifyJumper"

    /**********************************************云服务功能新的入口**********************************************************/

    /**
     * 跳转逻辑
     */
    @JvmStatic
    fun startTokenVerify(context: Context, showDialog: Boolean = true) {
        // showTokenVerifyDialog makes the same check. With showDialog defaulting to true, callers
        // that pass only a context get the confirmation dialog on the cloud path, and the old path
        // ignores showDialog.
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()){
            cloudServerTokenVerify(context, showDialog)
        } else {
            startTokenVerifyOld(context)
        }
    }

    /**
     * 跳转逻辑，带弹框
     */
    @JvmStatic
    fun showTokenVerifyDialog(context: Context) {
        //云服务走新逻辑
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()){
            // On the cloud service path a confirmation dialog is shown before verification starts.
            cloudServerTokenVerifyWithDialog(context)
        } else {
            //旧版本走原逻辑
            showTokenVerifyDialog(context, "", "")
        }
    }

    /**
     * Overloaded with the one-argument cloudServerTokenVerify below, which does the actual check.
     */
    private fun cloudServerTokenVerify(context: Context, showDialog: Boolean = true) {
        if (showDialog) {
            cloudServerTokenVerifyWithDialog(context)
        } else {
            // Kotlin resolves this call to the one-argument overload, because a candidate that
            // needs no default arguments wins. It therefore starts the check directly instead of
            // recursing into this method.
            cloudServerTokenVerify(context)
        }
    }

    /**
     * 跳转校验
     */
    private fun cloudServerTokenVerify(context: Context) {
        // Passes the scene value 1002 unchanged. The callback only logs type, code and msg and, in
        // APP_DEBUG builds, echoes them as a long toast, so no result code triggers any follow-up
        // here.
        LoginSaasManager.getInstance().checkSaasLoginWithSence(context, 1002,
                object : LoginSaasManager.ISaasLoginCallback {
                    override fun onResult(code: Int, type: Int, msg: String?, parm: LoginSaasParm?) {
                        WwLog.i(TAG, "type: $type, code: $code, msg: $msg")
                        if (WwUtil.APP_DEBUG) {
                            ToastUtil.showToast("type: $type, code: $code, msg: $msg", Toast.LENGTH_LONG)
                        }
                    }
                })
    }

    /**
     * 显示一个弹框
     */
    private fun cloudServerTokenVerifyWithDialog(context: Context) {
        // Empty title; only the positive button runs the check, and cancelling does nothing.
        DialogUtil.showCommonDialog(context, "",
                context.getString(R.string.token_exp_dialog_content),
                context.getString(R.string.token_exp_renew_author),
                context.getString(R.string.common_cancel),
                DialogInterface.OnClickListener { dialog, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Calls the one-argument overload, so confirming does not open a second
                        // dialog.
                        cloudServerTokenVerify(context)
                    }
                })
    }

    /**********************************************云服务功能新的入口**********************************************************/

    /**************************************************************************************************
     *******************************************以下为旧版本的，不要在这里增加修改*******************************
     **************************************************************************************************/

    /**
     * @deprecated 云服务后走新的逻辑，这个做留存
     * 启动校验
     * 获取登录后，裸rom的手机号和国际码，然后走校验逻辑
     */
    @Deprecated("云服务后走新的逻辑，这个做留存")
    private fun startTokenVerifyOld(context: Context) {
        // Three arguments select the private phone overload, not the public
        // startTokenVerify(context, showDialog). The empty strings force the phone data to come
        // from the logged-in user.
        startTokenVerify(context, "", "")
    }

    /**
     * 带手机号的校验
     *
     * @param context
     * @param phoneNumber 手机号
     * @param internationalCode 国际号码
     */
    private fun startTokenVerify(context: Context, phoneNumber: String = "", internationalCode: String = "") {

        val tempPhoneNumber: String
        var tempInternationalCode: String

        // Caller values are used only when both are non-empty. If either is missing, both are
        // replaced from the logged-in user, so a phone passed without a code is discarded.
        if (phoneNumber.isNotEmpty() && internationalCode.isNotEmpty()) {
            tempPhoneNumber = phoneNumber
            tempInternationalCode = internationalCode
        } else {
            val loginUser: User? = AccountHelper.getLoginUser()
            // loginUser may be null here; what the resulting UserInfo holds in that case is up to
            // getUserInfoFromUser.
            val userInfo: UserInfo = UserInfo.getUserInfoFromUser(loginUser, null)
            tempPhoneNumber = userInfo.mMobile
            tempInternationalCode = userInfo.mInternationalCode
            // Normalizes to a leading plus: "44" becomes "+44" and "+44" is kept. An empty code
            // becomes "+", which is non-empty, so startTokenVerifyActivity then decides on the
            // phone number alone.
            if (!tempInternationalCode.startsWith("+")) {
                tempInternationalCode = "+$tempInternationalCode"
            }
        }

        // Here WwConfig.hasWeChatAbility() picks the WX route. The dialog variant decides with
        // isUnityClient() or isSupportWxLogin() instead, so the two entry points can pick
        // different routes for the same client.
        if (WwConfig.hasWeChatAbility()){
            startWechatLogin(context, tempPhoneNumber, tempInternationalCode)
        } else {
            startTokenVerifyActivity(context, tempPhoneNumber, tempInternationalCode)
        }
    }

    /**
     * 校验取得手机号，然后进行校验
     *
     * @param context
     * @param phoneNumber 手机号
     * @param internationalCode 国际号码
     */
    private fun startTokenVerifyActivity(context: Context, phoneNumber: String, internationalCode: String) {
        // Both values present goes straight to code entry. For example, phone "" with code "+44"
        // opens the phone-entry screen instead.
        if (phoneNumber.isNotEmpty() && internationalCode.isNotEmpty()){
            //跳到输入验证码界面
            startTokenVerifyCodeActivity(context, phoneNumber, internationalCode)
        } else {
            //跳到输入手机号界面
            startTokenPhoneActivity(context)
        }
    }

    /**
     * 跳转到输入验证码
     *
     * @param context
     * @param phoneNumber 手机号
     */
    fun startTokenVerifyCodeActivity(context: Context, phoneNumber: String, internationalCode: String) {
        val intent = Intent(context!!, TokenVerifyCodeActivity::class.java)
        // The started activity receives the phone and code only through these two extra keys, so
        // both sides must use the same names.
        intent.putExtra("token_phone_number", phoneNumber)
                .putExtra("token_international_code", internationalCode)
        // Started through WwUtil.startActivitySafely rather than context.startActivity, so context
        // only serves to build the Intent.
        WwUtil.startActivitySafely(intent)
    }

    /**
     * 跳转到输入手机号
     *
     * @param context
     */
    private fun startTokenPhoneActivity(context: Context) {
        // No extras: the phone-entry screen starts without any of the values gathered here.
        val intent = Intent(context, TokenPhoneNumberVerifyActivity::class.java)
        WwUtil.startActivitySafely(intent)
    }

    /**
     * The default callback is a new object on each call and captures context, phoneNumber and
     * internationalCode, so any failure dialog offers code verification with the same values. A
     * caller passing its own callback replaces all of this handling.
     */
    private fun startWechatLogin( context: Context, phoneNumber: String, internationalCode: String,
                                  wxRespCallback: WXSDKEngine.IWxRespCallback = object : WXSDKEngine.IWxRespCallback{
                                      override fun onWxAuthOK(code: String?) {
                                          // A null or empty auth code counts as failure and shows
                                          // the fallback dialog without calling the login service.
                                          if (!code.isNullOrEmpty()) {
                                              // Binds the WX account to the current local login
                                              // using Constants.APP_ID and the returned code, with
                                              // the third argument passed as false.
                                              Application.getInstance().GetProfileManager().GetCurrentProfile()
                                                      .getServiceManager().GetLoginService().localLoginedBindWx(
                                                              Constants.APP_ID, code, false,
                                                              object : ILocalLoginedBindWxCallback{
                                                                  override fun onResult(
                                                                          serverCode: Int,
                                                                          localCode: Int,
                                                                          step: Int,
                                                                          errMsg: String?,
                                                                          protoData: ByteArray?
                                                                  ) {
                                                                      WwLog.log(4, "TokenVerifyJumper",
                                                                              "local bind wexin serverCode:$serverCode, localCode:$localCode, step:$step, errMsg:$errMsg")
                                                                      // Only serverCode 0 is treated as success; localCode
                                                                      // and step are logged but never checked.
                                                                      if (serverCode == 0) {
                                                                          // The refresh and success toast happen before the
                                                                          // response is parsed, so a throw in the try block
                                                                          // shows the failure dialog after the success toast.
                                                                          AccountHelper.updateWxInfo()
                                                                          ToastUtil.showSuccessImageToast("已授权")
                                                                          try {
                                                                              // A null response or null wxInfo skips the avatar
                                                                              // steps without any dialog.
                                                                              val rsp = GrandProfileService.parseLocalBindWxRsp(protoData)
                                                                              if (rsp != null && rsp.wxInfo != null) {
                                                                                  val origin_headImg = rsp.wxInfo.wxHeadImg
                                                                                  // wxHeadImg is turned into the URL string with the
                                                                                  // String(ByteArray) constructor, which uses the
                                                                                  // platform default charset.
                                                                                  val wxAvatarUrl = String(origin_headImg)
                                                                                  // The URL is stored for the current vid whether or
                                                                                  // not it is uploaded afterwards.
                                                                                  ConfigFactory.setWxLocalInfoAvatarUrlByVid(AccountHelper.getVid(), wxAvatarUrl)
                                                                                  val headImg: String? = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().LoginUser().info.avatorUrl
                                                                                  WwLog.log(4, "TokenVerifyJumper", "set wxAvatarUrl:$wxAvatarUrl, origin headImg:$headImg")
                                                                                  // The WX image is downloaded and uploaded only when
                                                                                  // the current avatar URL is null, empty or
                                                                                  // whitespace, so an existing avatar is not replaced
                                                                                  // here.
                                                                                  if (TextUtil.isNullOrEmptyWithTrim(headImg)) {
                                                                                      WwImgLoaderManager.getInstance().downLoadAvatarUrlAndUploadAvatar(wxAvatarUrl)
                                                                                  }
                                                                              }
                                                                          } catch (e: Throwable) {
                                                                              // Any Throwable from parsing, storing or the avatar
                                                                              // lookup ends here.
                                                                              showWxAuthFailDialog(context, phoneNumber, internationalCode)
                                                                          }
                                                                      } else {
                                                                          showWxAuthFailDialog(context, phoneNumber, internationalCode)
                                                                      }
                                                                  }
                                                              }
                                                      )
                                          } else {
                                              showWxAuthFailDialog(context, phoneNumber, internationalCode)
                                          }
                                      }

                                      // Cancellation and other failures are handled alike;
                                      // canceled is not consulted.
                                      override fun onWxAuthFail(canceled: Boolean) {
                                          showWxAuthFailDialog(context, phoneNumber, internationalCode)
                                      }

                                  }
    ){
        // Without a network the user gets an informational dialog with one OK button and no
        // listener, and no authorization is requested.
        if (!NetworkUtil.isNetworkConnected()) {
            DialogUtil.showCommonDialog(context, null,
                    WwUtil.getString(R.string.wording_no_network_text),
                    WwUtil.getString(R.string.common_ok), null)
        } else if (!WXSDKEngine.getSingleInstance().reqAuthToken(wxRespCallback)) {
            // reqAuthToken returning false means the request was not issued, and the user sees
            // this dialog instead.
            DialogUtil.showCommonDialog(context, null,
                    WwUtil.getString(R.string.login_tips_wx_invalid_installed),
                    WwUtil.getString(R.string.common_ok), null)
        }
    }

    /**
     * 带手机号的弹框
     *
     * @param context
     * @param phoneNumber 手机号
     * @param internationalCode 国际号码
     */
    private fun showTokenVerifyDialog(context: Context, phoneNumber: String = "", internationalCode : String = "") {
        var tempPhoneNumber: String
        var tempInternationalCode : String

        // Same fallback and plus-prefix rules as the phone overload of startTokenVerify.
        if (phoneNumber.isNotEmpty() && internationalCode.isNotEmpty())
        {
            tempPhoneNumber = phoneNumber
            tempInternationalCode = internationalCode
        }
        else
        {
            val loginUser: User? = AccountHelper.getLoginUser()
            val userInfo: UserInfo = UserInfo.getUserInfoFromUser(loginUser, null)
            tempPhoneNumber = userInfo.mMobile
            tempInternationalCode = userInfo.mInternationalCode
            if (!tempInternationalCode.startsWith("+")) {
                tempInternationalCode = "+$tempInternationalCode"
            }
        }

        // Either flag selects the WX dialog; the user gets the verification-code dialog only when
        // both are false.
        if (WwConfig.isUnityClient() || WwUtil.isSupportWxLogin()) {
            //显示微信重新登录的弹框
            showWxAuthDialog(context, tempPhoneNumber, tempInternationalCode)
        } else {
            //显示验证码重新登录的弹框
            showCodeAuthDialog(context, tempPhoneNumber, tempInternationalCode)
        }
    }

    /**
     * 显示验证码重新登录的弹框
     *
     * @param context
     * @param phoneNumber 手机号
     * @param internationalCode 国际号
     */
    private fun showCodeAuthDialog(context: Context, phoneNumber: String, internationalCode: String) {
        // Confirming goes through startTokenVerifyActivity, so with a missing phone the user lands
        // on phone entry rather than code entry.
        DialogUtil.showCommonDialog(context, "",
                context.getString(R.string.token_exp_dialog_content),
                context.getString(R.string.token_exp_verify_code_author),
                context.getString(R.string.common_cancel),
                DialogInterface.OnClickListener { dialog, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        startTokenVerifyActivity(context, phoneNumber, internationalCode)
                    }
                })
    }

    /**
     * 显示微信重新登录的弹框
     *
     * @param context
     * @param phoneNumber 手机号
     * @param internationalCode 国际号
     */
    private fun showWxAuthDialog(context: Context, phoneNumber: String, internationalCode: String) {
        // Shares its content and button texts with cloudServerTokenVerifyWithDialog, but
        // confirming starts WX authorization with the captured phone data instead of the cloud
        // check.
        DialogUtil.showCommonDialog(context, "",
                context.getString(R.string.token_exp_dialog_content),
                context.getString(R.string.token_exp_renew_author),
                context.getString(R.string.common_cancel),
                DialogInterface.OnClickListener { dialog, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        startWechatLogin(context, phoneNumber, internationalCode)
                    }
                }
        )
    }

    /**
     * 显示微信重新登录失败的弹框
     *
     * @param context
     * @param phoneNumber 手机号
     * @param internationalCode 国际号
     */
    private fun showWxAuthFailDialog(context: Context, phoneNumber: String, internationalCode: String) {
        // The only dialog here with a title. Its positive button offers verification by code, a
        // way out that does not retry WX authorization.
        DialogUtil.showCommonDialog(context,
                context.getString(R.string.token_exp_author_fail),
                context.getString(R.string.token_exp_author_dialog_content),
                context.getString(R.string.token_exp_verify_code_author),
                context.getString(R.string.common_cancel),
                DialogInterface.OnClickListener { dialog, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        startTokenVerifyActivity(context, phoneNumber, internationalCode)
                    }
                })
    }
}
