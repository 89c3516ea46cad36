/*
 * Runs the picture-code step of a login. It reads the account, prompt text and image bytes from
 * the launching intent, sends the typed code or a refresh request through the login helper held on
 * WtLoginMainActivity, and redraws the picture from that helper's callbacks. onCreate registers
 * mListener on the helper before any button is wired, because the answers to CheckPictureAndGetSt
 * and RefreshPictureData are handled only there. A wrong code keeps the user here with a new
 * picture, and a device-lock answer opens WtLoginDevProtect. Any other answer closes the screen
 * and returns the result code and signature data to the caller.
 */
package com.tencent.wework.accounts.wtlogin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;

import oicq.wlogin_sdk.devicelock.DevlockInfo;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class WtLoginCodePage extends SuperActivity {
	public static final int REQ_WEBSIG = 291;
	/**
	 * Set from the launching intent and passed to every helper call; it becomes an empty string
	 * when the extra is absent, so it is never null after onCreate.
	 */
	private String account;
	private EditText inputCode;
	private ImageView code;
	private TextView promptView;
	private Button btnCode;
	private TextView refresh;

	/**
	 * Only ACTION_UP on the refresh link is handled, and it sets the text back to white; returning
	 * false leaves the event unconsumed, so the click listener still runs.
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent e) {
			int id = v.getId();
			switch (e.getAction()) {
			case MotionEvent.ACTION_UP:
				if (id == R.id.refresh) {
					refresh.setTextColor(WtLoginCodePage.this.getResources().getColor(com.tencent.R.color.white));
				}
				break;
			}
			return false;
		}
	};

	/**
	 * Each button creates a fresh WUserSigInfo for its request; the outcome is handled in
	 * mListener, not here.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btnCode) {
				WUserSigInfo sigInfo = new WUserSigInfo();
				// The typed code is sent as its bytes in the platform default charset.
				WtLoginMainActivity.mLoginHelper.CheckPictureAndGetSt(account, inputCode.getText()
						.toString().getBytes(), sigInfo);
			} else if (id == R.id.refresh) {
				WUserSigInfo sigInfo = new WUserSigInfo();
				WtLoginMainActivity.mLoginHelper.RefreshPictureData(account, sigInfo);
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.wt_login_codepage);

		WtLoginMainActivity.mLoginHelper.SetListener(mListener);
		code = (ImageView) findViewById(R.id.code);

		inputCode = (EditText) findViewById(R.id.inputCode);

		btnCode = (Button) findViewById(R.id.btnCode);
		btnCode.setOnClickListener(onClick);
		refresh = (TextView) findViewById(R.id.refresh);
		// The underline flag makes the refresh TextView look like a link.
		refresh.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		refresh.setOnClickListener(onClick);
		refresh.setOnTouchListener(onTouchListener);
		promptView = (TextView) findViewById(R.id.image_prompt);

		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();

		account = extras.getString("ACCOUNT");
		if (account == null) {
			account = "";
		}

		String prompt = extras.getString("PROMPT");
		// The prompt replaces the layout's text only when it is non-empty.
		if (prompt != null && prompt.length() > 0) {
			promptView.setText(prompt);
		}

		byte[] checkCode = extras.getByteArray("CODE");
		// An absent image becomes an empty array, so decodeByteArray gets no null; it then returns
		// null and the image view shows nothing.
		if (checkCode == null) {
			checkCode = new byte[0];
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(checkCode, 0, checkCode.length);
		code.setImageBitmap(bitmap);

		extras.getString("URL");
	}

	WtloginListener mListener = new WtloginListener() {
		public void OnRefreshPictureData(String account, WUserSigInfo sigInfo, byte[] picData, int ret, ErrMsg err) {
			// A nonzero ret is ignored and the old picture stays; on success the new picture is
			// read back from the helper by account instead of from picData.
			if (ret == 0) {
				byte[] checkCode = WtLoginMainActivity.mLoginHelper.GetPictureData(account);
				if (checkCode == null) {
					return;
				}

				String prompt = WtLoginMainActivity.mLoginHelper.GetPicturePromptValue(account);
				if (prompt != null && prompt.length() > 0) {
					promptView.setText(prompt);
				}

				Bitmap bitmap = BitmapFactory.decodeByteArray(checkCode, 0, checkCode.length);
				code.setImageBitmap(bitmap);
			}
		}

		// Dispatches on ret: 2 and 160 keep the login going, here or on the next screen, and every
		// other value, 0 included, ends this screen.
		public void OnCheckPictureAndGetSt(String account, byte[] loginResp, WUserSigInfo userSig, int ret, ErrMsg err) {
			if (ret == 2) {
				// wrong picture code: show the new picture and ask again
				byte[] checkCode = WtLoginMainActivity.mLoginHelper.GetPictureData(account);
				if (checkCode == null) {
					return;
				}

				String prompt = WtLoginMainActivity.mLoginHelper.GetPicturePromptValue(account);
				if (prompt != null && prompt.length() > 0) {
					promptView.setText(prompt);
				}

				Bitmap bitmap = BitmapFactory.decodeByteArray(checkCode, 0, checkCode.length);
				code.setImageBitmap(bitmap);

				// The field is cleared after the dialog so the next try starts empty.
				WtLoginMainActivity.showDialog(WtLoginCodePage.this, "验证码有误，请尝试重新输入。");
				inputCode.setText("");
			} else if (ret == 160) {
				// device lock: continue with SMS verification
				DevlockInfo devInfo = WtLoginMainActivity.mLoginHelper.GetDevLockInfo(account);
				if (devInfo == null) {
					return;
				}
				util.LOGI("DevlockInfo countrycode:" + devInfo.CountryCode + " mobile:" + devInfo.Mobile
						+ " smscodestatus:" + devInfo.MbItemSmsCodeStatus + " availablemsgcnt:"
						+ devInfo.AvailableMsgCount + " timelimit:" + devInfo.TimeLimit);
				// This screen stays open under the device-lock screen and sets no result here.
				Intent i = new Intent();
				i.setClass(WtLoginCodePage.this, WtLoginDevProtect.class);

				Bundle bundle = new Bundle();
				bundle.putString("ACCOUNT", account);
				bundle.putParcelable("DEVLOCKINFO", devInfo);
				i.putExtras(bundle);
				startActivity(i);
			} else {
				// The clock offset is only logged.
				long diff = WtLoginMainActivity.mLoginHelper.GetTimeDifference();
				util.LOGI("time_difference:" + diff);

				if (ret != 0) {
					util.LOGI("err: " + ret + " title:" + err.getTitle() + " msg:" + err.getMessage());
				}

				Intent data = new Intent();
				Bundle extras = new Bundle();
				extras.putString("ACCOUNT", account);
				extras.putParcelable("ERRMSG", err);
				extras.putParcelable("USERSIG", userSig);
				data.putExtras(extras);
				// The SDK's ret becomes the activity result code, so the caller sees the raw
				// number, with ERRMSG and USERSIG in the extras.
				setResult(ret, data);
				finish();
			}
		}
	};
}
