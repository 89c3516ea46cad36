/*
 * Lets the user pick which phone gets the device-lock SMS and then request it. The account and
 * DevlockInfo come from the intent sent by WtLoginCodePage. The radio buttons set the helper's
 * mobile type and the static WtLoginMainActivity.mSmsAppid. The verify button then sends
 * RefreshSMSData with whichever appid was set last. A successful answer opens WtLoginDevVerify
 * with the remaining count and interval, and a failure shows the SDK error.
 */
package com.tencent.wework.accounts.wtlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.veltevio.wxwork.R;

import oicq.wlogin_sdk.devicelock.DevlockInfo;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class WtLoginDevProtect extends Activity implements View.OnClickListener {
	private TextView mbMobile;
	private TextView bakMobile;

	/**
	 * Static, so every instance of this screen shares it, and each onCreate overwrites it.
	 */
	private static String mAccount;

	private Button btnVerify;

	private DevlockInfo mDevlockInfo;

	private View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			// Sends the current mSmsAppid; if no radio was tapped, that is whatever value
			// WtLoginMainActivity already holds.
			if (id == R.id.startVerify) {
				// 刷新短信
				WUserSigInfo info = new WUserSigInfo();
				WtLoginMainActivity.mLoginHelper.RefreshSMSData(mAccount,
						WtLoginMainActivity.mSmsAppid, info);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wt_login_devprotect);
		WtLoginMainActivity.mLoginHelper.SetListener(mListener);
		mbMobile = (TextView) findViewById(R.id.mbMobile);
		bakMobile = (TextView) findViewById(R.id.bakMobile);
		btnVerify = (Button) findViewById(R.id.startVerify);
		btnVerify.setOnClickListener(onClick);
		Bundle bundle = new Bundle();
		Intent data = this.getIntent();
		bundle = data.getExtras();
		mAccount = bundle.getString("ACCOUNT");
		mDevlockInfo = bundle.getParcelable("DEVLOCKINFO");
		// The phone texts are filled only when the extra is present; otherwise the layout's own
		// text remains.
		if (mDevlockInfo != null) {
			mbMobile.setText(mDevlockInfo.Mobile);
			bakMobile.setText(mDevlockInfo.BakMobile);
		}

		findViewById(R.id.radio_mb).setOnClickListener(this);
		findViewById(R.id.radio_bak).setOnClickListener(this);
	}

	/**
	 * Registers again on return so that callbacks come back here after WtLoginDevVerify has set
	 * its own listener on the shared helper.
	 */
	protected void onResume() {
		super.onResume();
		WtLoginMainActivity.mLoginHelper.SetListener(mListener);
	}

	/**
	 * Both radios are checked or unchecked by hand so exactly one stays selected; mobile type 1
	 * pairs with appid 11 and type 0 with appid 9.
	 */
	public void onClick(View v) {
		RadioButton rb_mb = (RadioButton) findViewById(R.id.radio_mb);
		RadioButton rb_bak = (RadioButton) findViewById(R.id.radio_bak);
		int id = v.getId();
		if (id == R.id.radio_bak) {
			// backup mobile
			WtLoginMainActivity.mLoginHelper.SetDevlockMobileType(1);
			WtLoginMainActivity.mSmsAppid = 11L;
			rb_mb.setChecked(false);
			rb_bak.setChecked(true);
		} else if (id == R.id.radio_mb) {
			// main mobile
			WtLoginMainActivity.mLoginHelper.SetDevlockMobileType(0);
			WtLoginMainActivity.mSmsAppid = 9L;
			rb_mb.setChecked(true);
			rb_bak.setChecked(false);
		}
	}

	WtloginListener mListener = new WtloginListener() {
		public void OnRefreshSMSData(String account, long smsAppid, WUserSigInfo sigInfo, int rspRemain, int rspInterval,
				int ret, ErrMsg err) {
			if (ret == 0) {
				util.LOGI("remainMsgCnt:" + rspRemain + " timeLimit:" + rspInterval);
				Intent i = new Intent();
				i.setClass(WtLoginDevProtect.this, WtLoginDevVerify.class);

				Bundle bundle = new Bundle();
				bundle.putString("ACCOUNT", account);
				bundle.putParcelable("DEVLOCKINFO", mDevlockInfo);
				// rspRemain and rspInterval are ints widened to long extras, which
				// WtLoginDevVerify reads with getLong.
				bundle.putLong("REMAINMSGCNT", rspRemain);
				bundle.putLong("TIMELIMIT", rspInterval);
				i.putExtras(bundle);
				startActivity(i);
			} else {
				WtLoginMainActivity.showDialog(WtLoginDevProtect.this, err);
			}
		}
	};
}
