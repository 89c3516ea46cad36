/*
 * Opens a lishi envelope. The launcher packs the sender, ids, ticket, status and wish into the
 * intent; initData copies them into the inherited collector fields and fetches the sender's avatar
 * and display name in the background. initView then re-skins the inherited collector view.
 * doUnwrap sends the unwrap request: on success it opens LishiDetailActivity for result and
 * closes, and on failure it picks a dialog or toast by error code. Statistics are recorded both
 * before and after the request.
 */
package com.tencent.wework.enterprise.redenvelopes.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprise.redenvelopes.model.RedEnvelopeCollectorHelper;
import com.tencent.wework.enterprise.redenvelopes.model.RedEnvelopeDataHelper;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopeUnWrapCallBack;
import com.tencent.weworklocal.foundation.logic.RedEnvelopesService;
import com.tencent.weworklocal.foundation.model.RedEnvelopesUnWrapHongBaoResult;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

/**
 * 拆红包页面
 */

@Deprecated
public class LishiCollectorActivity extends RedEnvelopeCollectorActivity {
	public static final String EXTRA_KEY_LISHI_RED_ENVELOPE_TICKET = "extra_key_lishi_red_envelope_ticket";
	public static final String EXTRA_KEY_LISHI_SENDER_ID = "extra_key_lishi_sender_id";
	public static final String EXTRA_KEY_LISHI_STATUS = "extra_key_lishi_status";
	public static final String EXTRA_KEY_LISHI_WISH = "extra_key_lishi_wish";
	private static final String TAG = "LishiCollectorActivity";

	/**
	 * Uses the application context, hence FLAG_ACTIVITY_NEW_TASK, which Android requires when
	 * starting an activity from outside an Activity. Two extras use literal keys that initData
	 * reads back with the same literals.
	 */
	public static void startLishiCollectorActivity(long senderId, int vid, String redEnvId, String redEnvTicket, int status,
			String wish) {
		Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, LishiCollectorActivity.class);
		intent.putExtra("popupAnimation", true);
		intent.putExtra(EXTRA_KEY_LISHI_SENDER_ID, senderId);
		intent.putExtra("extra_key_red_envelope_vid_ticket", vid);
		intent.putExtra("extra_key_open_result_red_envelope", redEnvId);
		intent.putExtra(EXTRA_KEY_LISHI_RED_ENVELOPE_TICKET, redEnvTicket);
		intent.putExtra(EXTRA_KEY_LISHI_STATUS, status);
		intent.putExtra(EXTRA_KEY_LISHI_WISH, wish);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		WwUtil.startActivitySafely(intent);
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		setContentView(R.layout.red_envelope_collector_layout);
		return null;
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
		mContext = context;
		mCollectorHelper = new RedEnvelopeCollectorHelper(mContext);
		mVidTicket = getIntent().getIntExtra("extra_key_red_envelope_vid_ticket", 0);
		// mOpenType is fixed to 2, so the branch below always runs and the envelope type is always
		// 4.
		mOpenType = 2;
		mSendId = getIntent().getLongExtra(EXTRA_KEY_LISHI_SENDER_ID, -1);
		mRedEnveTicket = getIntent().getStringExtra(EXTRA_KEY_LISHI_RED_ENVELOPE_TICKET);
		mRedEnvelopeId = getIntent().getStringExtra("extra_key_open_result_red_envelope");
		if (mOpenType == 2) {
			mRedEnvelopeType = 4;
			mRedEnvelopeStatus = getIntent().getIntExtra(EXTRA_KEY_LISHI_STATUS, -1);
			mPraiseWords = getIntent().getStringExtra(EXTRA_KEY_LISHI_WISH);
			// Compares the sender id with the logged-in vid; a missing sender id defaults to -1.
			isSelfSender = (mSendId == AccountHelper.getVid());
			// The lookup is asynchronous, so the sender avatar and name are set only when the
			// callback arrives, possibly after the view is built. On success it reads users[0],
			// the single id requested.
			UserManager.getUserByIdWithScene(new long[] { mSendId }, 16, 0, new IGetUserByIdCallback() {
				@Override
				public void onResult(int errCode, User[] users) {
					if (errCode == 0) {
						User user = users[0];
						mSenderUrl = user.getInfo().avatorUrl;
						mSenderName = RedEnvelopeDataHelper.getRedEnvDisplayName(user, mConversationId);
					} else {
						com.tencent.wework.common.utils.Log.e(TAG, "sender", "get user by id error", errCode);
					}
				}
			});
		}
	}

	@Override
	public void initView() {
		// The base view is built first so the lishi icon and colour override its defaults.
		super.initView();
		if (mCollectorView != null) {
			mCollectorView.setCoinType(R.drawable.lishi_unwrap_icon);
			mCollectorView.setLishiSpecialColor();
		}
	}

	// 拆开
	@Override
	protected void doUnwrap() {
		Log.w(TAG, "LishiMsgFlow weblishi msg clicked doUnwrap mRedEnvelopeId", mRedEnvelopeId);
		// Removes any pending mDelayDetailThread post so it cannot run while the unwrap request is
		// in flight.
		mDelayDetailHandler.removeCallbacks(mDelayDetailThread);

		String content = String.format("WeblishiOpenClicked,dounwrapReq,%s", mRedEnvelopeId);
		StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.LISHI_ENV_QY_REDBAG_CLICK, 1);
		StatisticsUtil.addCommonRecordByVid(78502492, "lishimsgflow_dounwrapreq", content);
		RedEnvelopesService.getService().unWrapLishi(mRedEnvelopeId, mRedEnveTicket, mVidTicket, 1,
				new IRedEnvelopeUnWrapCallBack() {
			@Override
			public void onResult(boolean errSuccess, int errCode, RedEnvelopesUnWrapHongBaoResult unwrapResult) {
				com.tencent.wework.common.utils.Log.w(TAG, "LishiMsgFlow weblishi msg clicked doUnwrap lishiid:", mRedEnvelopeId, errCode);
				StatisticsUtil.addCommonRecordByVid(78502492, "lishimsgflow_dounwrapresp",
						String.format("WeblishiOpenClicked,dounwrapResp,%s,%d", mRedEnvelopeId, errCode));
				// Success needs all four checks; a zero errCode with a null result or info still
				// takes the error branch.
				if (errSuccess && unwrapResult != null && unwrapResult.getInfo() != null && errCode == 0) {
					// Request code 257 and scene type (11, 0) go to the detail page, and the
					// ticket and sender id are passed through unchanged.
					LishiDetailActivity.unwrapRedEnvelopeDetailForResult(LishiCollectorActivity.this, 257,
							unwrapResult, mSendId, mRedEnveTicket, false, new UserSceneType(
									11, 0));
					mCollectorHelper.playCollectSound();
					WwUtil.getEventCenter().dispatchEvent("TOPIC_STATIC_EVENT", 0, 0, 0, null);
				} else {
					// error
					com.tencent.wework.common.utils.Log.w(TAG, "doUnwrap unWrapLishi fail", errCode);
					String cancleRecvErrMsg = "";
					// Only -1900018 and the final branch with a server message set
					// cancleRecvErrMsg. The other branches show their own dialog through mContext
					// and then fall through to finish(). Example: -1900015 with an empty errmsg
					// skips its branch and reaches the final else, which shows the generic toast.
					if (errCode == -1900014) {
						RedEnvelopeDataHelper.showDialogWhenTicketValid(mContext);
					} else if (errCode == -1900015 && unwrapResult != null
							&& unwrapResult.getInfo() != null && !StringUtil.isNullOrEmpty(StringUtil.getStringFromUTF8ByteString(unwrapResult.getInfo().errmsg))) {
						RedEnvelopeDataHelper.showDialogWhenRickControlError(mContext,
								StringUtil.getStringFromUTF8ByteString(unwrapResult.getInfo().errmsg));
					} else if (errCode == -1900005) {
						RedEnvelopeDataHelper.showDialogWhenRickControlError(mContext, WwUtil.getString(R.string.red_envelop_pay_error_wx_auth_not_valid_tips));
					} else if (errCode == -1900018) {
						cancleRecvErrMsg = WwUtil.getString(R.string.red_envelop_wx_account_banned_tips);
					} else {
						if (unwrapResult != null && unwrapResult.getInfo() != null && !StringUtil.isNullOrEmpty(StringUtil.getStringFromUTF8ByteString(unwrapResult.getInfo().errmsg))) {
							cancleRecvErrMsg = StringUtil.getStringFromUTF8ByteString(unwrapResult.getInfo().errmsg);
						} else {
							ToastUtil.showToast(R.string.red_envelope_get_detail_fail, Toast.LENGTH_SHORT);
						}
					}
					// When there is a message, the page stays open behind the common dialog, and
					// the dialog's button finishes it; returning here skips the finish() below.
					if (!StringUtil.isNullOrEmpty(cancleRecvErrMsg)) {
						DialogUtil.showCommonDialog(LishiCollectorActivity.this, cancleRecvErrMsg, null, WwUtil.getString(R.string.common_sure),
								null, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dlg, int which) {
										switch (which) {
										}
										LishiCollectorActivity.this.finish();
									}
								});
						mCollectorView.cancleRotationAnimator();
						return;
					}
				}
				// Runs after success and after failures without the common dialog, so the rotation
				// stops and the page closes; the common dialog closes the page from its button.
				mCollectorView.cancleRotationAnimator();
				finish();
			}
		});

	}

}
