/*
 * Takes the SMS code for a device-locked login and completes the login with it. The account,
 * DevlockInfo, remaining count and time limit come from the intent sent by WtLoginDevProtect.
 * Resend calls RefreshSMSData again and verify calls CheckSMSAndGetSt. Both answers are handled in
 * mListener, which onCreate and onResume register on the shared helper. On success, loginSucess
 * stores the signature on WtLoginMainActivity, reads the account's basic profile, and starts an
 * activity carrying it before closing this screen.
 */
package com.tencent.wework.accounts.wtlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StringUtil;

import oicq.wlogin_sdk.devicelock.DevlockInfo;
import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class WtLoginDevVerify extends SuperActivity {
	private Button resendButton;
	private Button verifyButton;
	private View verifyLayout;

	/**
	 * Static like the one in WtLoginDevProtect, and overwritten by each onCreate.
	 */
	private static String mAccount;

	private long mRemainMsgCnt;
	private long mTimeLimit;

	private DevlockInfo mDevlockInfo;

	private View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.resendSMS) {
				// 刷新短信
				WUserSigInfo info = new WUserSigInfo();
				WtLoginMainActivity.mLoginHelper.RefreshSMSData(mAccount,
						WtLoginMainActivity.mSmsAppid, info);
			} else if (id == R.id.verifySMS) {
				// 验证
				TextView smsCodeTextView = (TextView) findViewById(R.id.SMSCode);
				// smsCode stays null if the field is not found, and the check below treats that
				// like blank input.
				String smsCode = null;
				if (smsCodeTextView != null) {
					smsCode = smsCodeTextView.getText().toString();
				}

				// Blank input sends nothing and shows no message.
				if (StringUtil.isNullOrEmpty(smsCode)) {
					// 验证码不允许为空
				} else {
					// 验证短信
					WUserSigInfo info = new WUserSigInfo();
					// The code is sent as its bytes in the default charset.
					WtLoginMainActivity.mLoginHelper.CheckSMSAndGetSt(mAccount,
							smsCode.getBytes(), info);
				}
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = getLayoutInflater();
		verifyLayout = inflater.inflate(R.layout.wt_login_devlock_verify, null);
		setContentView(verifyLayout);

		WtLoginMainActivity.mLoginHelper.SetListener(mListener);
		resendButton = (Button) findViewById(R.id.resendSMS);
		verifyButton = (Button) findViewById(R.id.verifySMS);
		resendButton.setOnClickListener(onClick);
		verifyButton.setOnClickListener(onClick);
		Bundle bundle = new Bundle();
		Intent data = this.getIntent();
		bundle = data.getExtras();
		mAccount = bundle.getString("ACCOUNT");
		mDevlockInfo = bundle.getParcelable("DEVLOCKINFO");
		mRemainMsgCnt = bundle.getLong("REMAINMSGCNT");
		mTimeLimit = bundle.getLong("TIMELIMIT");
	}

	/**
	 * Registers again on return so that this screen gets the callbacks even if another screen set
	 * its listener meanwhile.
	 */
	public void onResume() {
		super.onResume();
		WtLoginMainActivity.mLoginHelper.SetListener(mListener);
	}

	WtloginListener mListener = new WtloginListener() {
		public void OnRefreshSMSData(String account, long smsAppid, WUserSigInfo sigInfo, int rspRemain, int rspInterval,
				int ret, ErrMsg err) {
			if (ret == 0) {
				util.LOGI("remainMsgCnt:" + rspRemain + " timeLimit:" + rspInterval);
				// A successful resend stores the new quota and interval; a failure leaves them
				// unchanged and shows the error.
				mRemainMsgCnt = rspRemain;
				mTimeLimit = rspInterval;
			} else {
				WtLoginMainActivity.showDialog(WtLoginDevVerify.this, err);
			}
		}

		public void OnCheckSMSAndGetSt(String account, byte[] smsCodeReply, WUserSigInfo sigInfo, int ret, ErrMsg err) {
			if (ret == 0) {
				util.LOGI("login success");

				// Reads the ticket of type 0x40 from the returned signature only to log its create
				// and expire times.
				Ticket t = WtloginHelper.GetUserSigInfoTicket(sigInfo, 0x40);
				util.LOGI("a2 create_time:" + t._create_time + " expire_time:" + t._expire_time);

				loginSucess(account, sigInfo);
			} else {
				WtLoginMainActivity.showDialog(WtLoginDevVerify.this, err);
			}
		}
	};

	private void loginSucess(String account, WUserSigInfo UserSig) {
		// Stored in the public static field, where any code can read the signature after this
		// screen finishes.
		WtLoginMainActivity.userSigInfo = UserSig;
		WloginSimpleInfo basicinfo = new WloginSimpleInfo();
		WtLoginMainActivity.mLoginHelper.GetBasicUserInfo(account, basicinfo);

		Intent data = new Intent();
		data.putExtra("RET", 0);
		data.putExtra("ACCOUNT", account);
		// The UIN becomes its decimal string; the nick bytes are decoded with the default charset.
		data.putExtra("UIN", basicinfo._uin + "");
		data.putExtra("NICK", new String(basicinfo._nick));
		// Only the first gender byte is read: 0x00 and 0x01 each give a fixed label, and any other
		// value gives a third.
		byte gender = basicinfo._gender[0];
		if (gender == 0x00) {
			data.putExtra("GENDER", "女");
		} else if (gender == 0x01) {
			data.putExtra("GENDER", "男");
		} else {
			data.putExtra("GENDER", "未知");
		}
		// Age is the first age byte written in decimal; for example, a byte of 30 gives "30".
		data.putExtra("AGE", new Integer(basicinfo._age[0]).toString());

		startActivity(data);
		finish();
	}
}
