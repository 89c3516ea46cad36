/*
 * Runs a login screen on top of the WtloginHelper SDK. onCreate takes the shared helper from the
 * Application, registers mListener, fills the account from the last login and logs stored ticket
 * lifetimes; the buttons then start password, password-less or quick login. Results come back
 * asynchronously, either in mListener or, for the code page and quick login, in onActivityResult.
 * Every success path ends in loginSuccess, which keeps the tickets in the static userSigInfo and
 * starts an intent carrying basic profile fields. Another page can set gLoginNow, gAccount,
 * gPasswd and isSmslogin, and onResume then uses them once.
 */
package com.tencent.wework.accounts.wtlogin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.weworklocal.foundation.logic.Application;

import java.util.List;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WloginLastLoginInfo;
import oicq.wlogin_sdk.request.WtTicketPromise;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginLoginInfo;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

@SuppressLint("Override")
public class WtLoginMainActivity extends SuperActivity {
	
	/**
	 * Assigned in onCreate and used by the static loginSuccess, so loginSuccess depends on
	 * onCreate having run first in this process.
	 */
	public static WtloginHelper mLoginHelper;
	public static long mOpenAppid = 101_000_001;
	/**
	 * AppId
	 */
	public static long mAppid = 17;
	public static String mAppName = "demo";
	public static String mAppVersion = "1.2";
	/**
	 * 子Appid
	 */
	public static long mSubAppid = 1;
	/**
	 * 跳转到其他APP的AppId
	 */
	public static long mDstAppid = 17;
	public static long mDstSubAppid = 1;
	/**
	 * 业务请求的sig，主sig和superkey的bitmap组合
	 */
	public static int mMainSigMap = 1052704;
	/**
	 * 验证码短信登录的appid
	 */
	public static long mSmsAppid = 0x9;
	
	/**
	 * Request codes that onActivityResult uses to tell quick-login results from verification-code
	 * results.
	 */
	private final  int REQ_QLOGIN = 0x100;
	private final  int REQ_VCODE = 0x2;
	
	private Button byPhone;
	private Button byEmail;
	private Button byQQ;
	private Button bySmslogin;	//验证码短信登录
	public Button login;
	public Button btnQuickLogin;
	public EditText name;
	public EditText pswd;
	/**
	 * Written from outside this class and consumed once by onResume, which clears gLoginNow so the
	 * account is applied only on the next resume.
	 */
	public static boolean gLoginNow = false;
	public static String gAccount = "";
	public static String gPasswd = "";
	
	private PopupWindow popup;

	public static  boolean isSmslogin = false;	//是否处于短信验证码登录
	/**
	 * Set only by loginSuccess; the local variable of the same name in onClick shadows it and does
	 * not write here.
	 */
	public static WUserSigInfo userSigInfo;
	
	/**
	 * Only domain whose pskey is requested, both in GetPskey below and in the login request's
	 * _domains list.
	 */
	String pskeyDomain = "game.qq.com";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wt_login_main_layout);
		
		util.LOG_LEVEL = 1;
		util.LOGCAT_OUT = true;
		
		mLoginHelper = Application.getInstance().GetWtloginHelper();
		// The listener is registered before any request is made, so the asynchronous results of
		// the calls below reach mListener.
		mLoginHelper.SetListener(mListener);
		
		mLoginHelper.SetAppClientVersion(0x1234);
		mLoginHelper.SetImgType(4);

		clearHost();
		name = (EditText) findViewById(com.tencent.qmui.R.id.name);
		pswd = (EditText) findViewById(R.id.pswd);

		login = (Button) findViewById(R.id.login);
		login.setOnClickListener(onClick);
		
		btnQuickLogin =  (Button) findViewById(R.id.btnQuick);
		btnQuickLogin.setOnClickListener(onClick);
		
		findViewById(R.id.loginLinear).setOnClickListener(onClick);
		
		/**
		 * 获取上次登录的信息
		 */
		WloginLastLoginInfo lastinfo =mLoginHelper.GetLastLoginInfo();
		// lastinfo is null when nothing is stored. When the helper reports that no password is
		// needed, the placeholder "123456" fills the password box so the empty-password check in
		// onClick passes and the GetStWithoutPasswd branch is taken.
		if(lastinfo!=null) {
			name.setText(lastinfo.mAccount);
			
			if(lastinfo.mAccount.length()>0){
				if(mLoginHelper.IsNeedLoginWithPasswd(lastinfo.mAccount, mAppid)){
					pswd.setText("");
				} else {
					pswd.setText("123456");
				}
			}
		}
		
		/**
		 * 获取所有登录过的账号
		 */
		List<WloginLoginInfo> allinfos = mLoginHelper.GetAllLoginInfo();
		int size = allinfos.size();
		for (int i = 0; i < size; ++i) {
			WloginLoginInfo wif = allinfos.get(i);
			util.LOGI("userAccount: " + wif.mAccount + " qq: " + wif.mUin + " appid: " + wif.mAppid);
			
			// Hours are cut down by integer division: an expiry 9000 s after now gives 9000/60/60
			// = 2, and a ticket that has already expired gives a negative number.
			Ticket tk = WtloginHelper.GetUserSigInfoTicket(mLoginHelper.GetLocalSig(wif.mAccount, mAppid), 4096);
			if(tk!=null){
				util.LOGI("skey expires in "+(tk._expire_time - (System.currentTimeMillis()/1000))/60/60+" hours");
			}
		}

		if(lastinfo!=null) {
			// Asynchronous lookup. Done reads the superkey from _sig and the pskey from the map
			// entry for pskeyDomain; Failed treats error type -1004 as a sign that the password
			// must be entered again.
			mLoginHelper.GetPskey(lastinfo.mAccount, mAppid, new String[]{pskeyDomain}, new WtTicketPromise() {
						@Override
						public void Done(Ticket t) {
							byte[] superkey = t._sig;
							byte[] pskey = t._pskey_map.get(pskeyDomain);
							util.LOGI("superkey length:" + superkey.length + " pskey length: " + pskey.length);
						}
					    @Override
					    public void Failed(ErrMsg err) {
							 if(err.getType() == -1004){
								 util.LOGI("请引导用户重新输入密码");
							 }
					         util.LOGI(err.toString());
					    }
					    @Override
					    public void Timeout(ErrMsg err) {
					         util.LOGI(err.toString());
					    }
			});
		}
		
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			int ret;

			switch (v.getId()) {
			case R.id.btnQuick:
				// A null intent means quick login is unavailable, so a toast is shown. A failure
				// to launch is only logged, and no login starts.
				intent = LocalWtLoginMainHelper.LocalPrepareQloginIntent(mAppid, mSubAppid, mAppVersion);
				
				boolean bSupportQucikLogin = (intent != null);
				util.LOGI("是否支持快速登录？" + bSupportQucikLogin);
				
				if (!bSupportQucikLogin) {
					Toast.makeText(WtLoginMainActivity.this, "4.6以上版本手Q才能支持快速登录", Toast.LENGTH_LONG).show();
				} else { //支持快速登录
					try {
	                    startActivityForResult(intent, REQ_QLOGIN);
	                } catch (Exception e) {
	                    util.LOGI("快速登录失败，请提示用户输入密码登录。");
	                }
				}
				break;
			case R.id.login:
				// Inputs are trimmed before the emptiness check, so blank or space-only fields
				// show a dialog and return before any SDK call.
				if ("".equals(name.getText().toString().trim())) {
					showDialog(WtLoginMainActivity.this, "您都还没有输帐号!");
					return;
				} else if ("".equals(pswd.getText().toString().trim())) {
					showDialog(WtLoginMainActivity.this, "不输密码不给登录!");
					return;
				}
				
				// Adding pskeyDomain asks the SDK to return that domain's pskey with the other
				// tickets.
				WUserSigInfo userSigInfo = new WUserSigInfo();
				userSigInfo._domains.add(pskeyDomain);
				
				// The helper decides between the password call and the stored-sig call. Both ask
				// for mMainSigMap, and their results arrive in the matching mListener callback.
				if (mLoginHelper.IsNeedLoginWithPasswd(name.getText().toString(), mAppid)) {
					ret = mLoginHelper.GetStWithPasswdReserved(name.getText().toString(), mAppid, mMainSigMap, 1, null,
							false, pswd.getText().toString(), userSigInfo, null);
				} else {
					ret = mLoginHelper.GetStWithoutPasswd(name.getText().toString(), mAppid, mAppid, 1, mMainSigMap,
							userSigInfo);
				}
				
				// Only -1001 is taken as the request having been accepted; any other return value,
				// 0 included, shows the parameter-error dialog.
				if (ret != -1001) {
					showDialog(WtLoginMainActivity.this, "输入参数有误，请检查。。");
				}
				break;
			
			case R.id.loginLinear:
				// The counter is static, so taps add up across instances in one process. Every
				// fourth tap on the login area shows the toast and resets the count to 0.
				DebugTouchCount++;
				if(DebugTouchCount >= 4) {
					DebugTouchCount = 0;
					Toast.makeText(WtLoginMainActivity.this, "Entering DevMode...", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
	static int DebugTouchCount = 0;

	WtloginListener mListener = new WtloginListener() {

		@Override
		public void OnGetStWithPasswd(String uin, long appid, int result, long dwSrcAppid, String password,
				WUserSigInfo userSigInfo, int err_code, ErrMsg errMsg) {
			// err_code 0 is success. Code 2 opens WtLoginCodePage with either the URL from
			// errMsg's other info or the picture bytes and prompt; with no URL and no picture,
			// nothing is shown. Codes 41 and 116 show a dialog only when the 4194304 ticket
			// exists.
			if (err_code == 0) {
				printTicket(userSigInfo);
				
				loginSuccess(WtLoginMainActivity.this, uin, userSigInfo);
			} else if (err_code == 2) {
				Intent intent_verify = new Intent();
				intent_verify.setClass(WtLoginMainActivity.this, WtLoginCodePage.class);
				intent_verify.putExtra("ACCOUNT", uin);
				
				String url = errMsg.getOtherinfo();
				if (url != null && url.length() > 0) {
					intent_verify.putExtra("URL", url);
					startActivityForResult(intent_verify, REQ_VCODE);
					return;
				}
				
				byte[] code = mLoginHelper.GetPictureData(uin);
				if (code == null) {
					return;
				}
		
				String prompt = mLoginHelper.GetPicturePromptValue(uin);
				intent_verify.putExtra("CODE", code);
				intent_verify.putExtra("PROMPT", prompt);
	
				startActivityForResult(intent_verify, REQ_VCODE);
				return;
			}  else if ((err_code == 41) || (err_code == 116)) {
				int sigMap = 4194304;
				Ticket ticket = WtloginHelper.GetUserSigInfoTicket(userSigInfo, sigMap);
				if (ticket != null) {
					util.LOGI("lhsig length:" + (ticket._sig == null ? 0 : ticket._sig.length) +
							  " create_time:" + ticket._create_time +
							  " expire_time:" + ticket._expire_time);
					
					showDialog(WtLoginMainActivity.this, err_code + " => " + errMsg.getMessage() + " " + errMsg.getOtherinfo() + " => " + util.buf_to_string(ticket._sig));
				}
			} else {
				showDialog(WtLoginMainActivity.this, errMsg);
			}
			
		}

		
		/**
		 * 非密码登录接口返回，err_code为0表示成功。
		 */
		@Override
		public void OnGetStWithoutPasswd(String uin, long dwSrcAppid, long dstAppid, int result,
				long dwDstAppid, WUserSigInfo userSigInfo, int err_code, ErrMsg errMsg) {
			if (err_code == 0) {
				printTicket(userSigInfo);
					
				loginSuccess(WtLoginMainActivity.this, uin, userSigInfo);
			} else if (err_code == 15) {
				showDialog(WtLoginMainActivity.this, "A2失效，请引导用户用密码登录");
			} else { //err_code != SUCCESS
				showDialog(WtLoginMainActivity.this, errMsg);
				mLoginHelper.ClearUserLoginData(uin, dstAppid);
				pswd.setText("");	//请用户重新输入密码
			}
		}

	
	};

	/**
	 * 打印登录获得的各类票据信息，仅用于调试。
	 */
	private void printTicket(WUserSigInfo userSigInfo) {
		// Logs the lengths of the tickets picked by bit value from userSigInfo. It is called on
		// each listener success path just before loginSuccess.
		String key = "";
		Ticket ticket = null;
	
		int sigMap = 64;
		ticket = WtloginHelper.GetUserSigInfoTicket(userSigInfo, sigMap);
		util.LOGI("a2:" + ticket._sig.length + " a2_key length:" + (ticket._sig_key == null ? 0 : ticket._sig_key.length) +
				  " create_time:" + ticket._create_time +
				  " expire_time:" + ticket._expire_time);
		
		sigMap = 4096;
		ticket = WtloginHelper.GetUserSigInfoTicket(userSigInfo, sigMap);
		key = new String(ticket._sig);
		util.LOGI("skey length: " + key.length());
		
		sigMap = 512;
		ticket = WtloginHelper.GetUserSigInfoTicket(userSigInfo, sigMap);
		key = new String(ticket._sig);
		util.LOGI("lskey length: " + key.length());
		
		byte[] sig = WtloginHelper.GetTicketSig(userSigInfo, 33554432);
		util.LOGI("da2 length:" + (sig == null ? 0 : sig.length));

		sigMap = 32;
		sig = WtloginHelper.GetTicketSig(userSigInfo, sigMap);
		util.LOGI("stwxweb length:" + (sig == null ? 0 : sig.length));
		
		sigMap = 67108864;
		sig = WtloginHelper.GetTicketSig(userSigInfo, sigMap);
		util.LOGI("qrpush sig length:" + (sig == null ? 0 : sig.length));
		
		sigMap = 1048576;
		sig = WtloginHelper.GetTicketSig(userSigInfo, sigMap);
		key = new String(sig);
		util.LOGI("superkey length:" + key.length());

		// The pskey map is read from the ticket at the same bit as the superkey, and entries with
		// null values are skipped.
		ticket = WtloginHelper.GetUserSigInfoTicket(userSigInfo, sigMap);
		if(ticket!=null && ticket._pskey_map!=null){
			util.LOGI("all pskey " + ticket._pskey_map.size());
			for (String dst : ticket._pskey_map.keySet()) {
				byte[] pskey = ticket._pskey_map.get(dst);
				if(pskey==null){
					continue;
				}
				util.LOGI(dst + " pskey length: " + pskey.length);
			}
		}
		
		// Exceptions in this block are swallowed, so a failure while reading these tokens does not
		// end printTicket early.
		try {
			byte[] tmp_sigKey;
			byte[] accesstoken, paytoken, pf, pfkey;
			
			tmp_sigKey = WtloginHelper.GetTicketSigKey(userSigInfo, 32768);
			accesstoken = WtloginHelper.GetTicketSig(userSigInfo, 32768);
			paytoken = WtloginHelper.GetTicketSig(userSigInfo, 8388608);
			pf = WtloginHelper.GetTicketSig(userSigInfo, 16777216);
			pfkey = WtloginHelper.GetTicketSigKey(userSigInfo, 16777216);
			
			util.LOGI("openid: " + util.buf_to_string(tmp_sigKey));
			util.LOGI("accesstoken length: " + (accesstoken == null ? 0 : accesstoken.length));
			util.LOGI("paytoken length: " + (paytoken == null ? 0 : paytoken.length) + " pf: " + new String(pf) + " pfkey length: " + (pfkey == null ? 0 : pfkey.length));
		} catch (Exception e) {
			
		}
}


	/**
	 * 业务登录成功：保存票据，获取用户基本信息并通过Intent传出
	 */
	public static void loginSuccess(Context ctx, String account, WUserSigInfo userSigInfo) {
		// Keeps the tickets in the static field, then has the helper fill WloginSimpleInfo for the
		// account. Gender byte 0 maps to female, 1 to male and anything else to unknown; age is
		// the first byte of _age shown as decimal text.
		WtLoginMainActivity.userSigInfo = userSigInfo;
		WloginSimpleInfo info = new WloginSimpleInfo();
		mLoginHelper.GetBasicUserInfo(account, info);
		Intent intent = new Intent();
		intent.putExtra("RET", 0);
		intent.putExtra("ACCOUNT", account);
		intent.putExtra("UIN", String.valueOf(info._uin));
		intent.putExtra("NICK", new String(info._nick));
		intent.putExtra("FACE", new String(info._img_url));
		if (info._gender[0] == 0) {
			intent.putExtra("GENDER", "女");
		} else if(info._gender[0] == 1) {
			intent.putExtra("GENDER", "男");
		} else {
			intent.putExtra("GENDER", "未知");
		}
		intent.putExtra("AGE", Integer.valueOf(info._age[0]).toString());
		
		ctx.startActivity(intent);
	}
	

	private void clearHost() {
		// Empties the four host entries in the WLOGIN_DEVICE_INFO preferences; commit writes them
		// synchronously before onCreate goes on.
		SharedPreferences.Editor editor = getSharedPreferences("WLOGIN_DEVICE_INFO", MODE_PRIVATE).edit();
		editor.putString("host1", "");
		editor.putString("host2", "");
		editor.putString("wap-host1", "");
		editor.putString("wap-host2", "");
		editor.commit();
	}


	@Override
	public void onResume() {
		super.onResume();
		// The listener is set again on every resume, so results are delivered here after another
		// page has been in front.
		mLoginHelper.SetListener(mListener);
		
		if (gLoginNow) { //需要立即登录：填入其他页面传回的账号
			gLoginNow = false;
			
			name.setText(gAccount);
			// In SMS mode gAccount is used as the mobile number and the login starts at once with
			// a new WUserSigInfo; otherwise the returned password is only filled in for the user
			// to submit.
			if (isSmslogin) { //短信验证码登录
				int ret = mLoginHelper.GetStViaSMSVerifyLogin(gAccount, mAppid, mSubAppid, mMainSigMap, new WUserSigInfo());
				util.LOGI("GetStViaSMSVerifyLogin ret: " + ret + ", mobile: " + gAccount);
				pswd.setText("");
			} else { //密码登录
				pswd.setText(gPasswd);
			}
		}
		// Reset on every resume, even when gLoginNow was false, so SMS mode never lasts beyond one
		// resume.
		isSmslogin = false; //变量还原
	}


	
	public static void showDialog(Context ctx, String message) {
		AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
		ad.setTitle("QQ通行证");
		ad.setMessage(message);
		ad.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		ad.show();
	}
	
	/**
	 * A null errMsg shows nothing. An empty or null title or message falls back to fixed
	 * placeholder text.
	 */
	public static void showDialog(Context ctx, ErrMsg errMsg) {
        AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
        if (errMsg != null) {
            String titleStr  = errMsg.getTitle();
            String messageStr  = errMsg.getMessage();
            
            if (titleStr != null && titleStr.length() > 0) {
            	 ad.setTitle(titleStr);
            } else {
            	ad.setTitle("app自己定义title内容");
            }
            
            
            if (messageStr != null && messageStr.length() > 0) {
            	ad.setMessage(messageStr);
            } else {
            	ad.setMessage("app自己定义message内容");
            }
            
            ad.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            ad.show();
        }
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // For the code page, resultCode carries the login error code, and the account, error and
	    // tickets come back in the ACCOUNT, ERRMSG and USERSIG extras. 0 leads to loginSuccess; 41
	    // and 116 log the lhsig length before showing the error.
	    if (requestCode == REQ_VCODE) {//验证码
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String uin = bundle.getString("ACCOUNT");
					ErrMsg errMsg = bundle.getParcelable("ERRMSG");
					WUserSigInfo userSigInfo = bundle.getParcelable("USERSIG");
					if (resultCode == 0) {
						loginSuccess(WtLoginMainActivity.this, uin, userSigInfo);
					} else if ((resultCode == 41) || (resultCode == 116)) {
						int sigMap = 4194304;
						Ticket ticket = WtloginHelper.GetUserSigInfoTicket(userSigInfo, sigMap);
						util.LOGI("lhsig length: " + (ticket == null || ticket._sig == null ? 0 : ticket._sig.length));
						
						showDialog(WtLoginMainActivity.this, errMsg);
					} else {
						showDialog(WtLoginMainActivity.this, errMsg);
					}
				}
			}
	    } else if(requestCode == REQ_QLOGIN) { //快速登录（手Q登录）
	        try {
	        	// Null data means the quick-login app returned nothing. A resolved WUserSigInfo
	        	// fills the fields and is passed to GetStWithPasswdReserved, whose result comes
	        	// back through OnGetStWithPasswd.
	        	if (data == null) {
	        		util.LOGI("用户异常返回");
	        		return;
	        	}
	        	
	        	WUserSigInfo userSigInfo = LocalWtLoginMainHelper.ResolveQloginIntent(data);
	        	if (userSigInfo == null) {
	        		showDialog(WtLoginMainActivity.this, "快速登录失败，请改用普通登录");
	        		return;
	        	}
	        	
	        	String uin = userSigInfo.uin;
	        	name.setText(uin);
	        	pswd.setText("123456"); //占位密码
	        	
	        	mLoginHelper.GetStWithPasswdReserved(uin, mAppid, 1, mMainSigMap, "", userSigInfo);
	        } catch(Exception e) {
	        	util.printException(e);
	        }
	    }
	}

	@Override
	public void onBackPressed() {
		// The back key is ignored, so this screen stays in front until code elsewhere moves away
		// from it.
		return;//禁止返回
	}

}
