/*
 * Renders an outgoing red-envelope message, working the same way as the incoming view but with its
 * own layout and background. bindView caches the child views, and setRedEnvelopeItem fills them
 * from a HongBaoMsgContent, so bindView has to run first. Type 3 content starts an asynchronous
 * user lookup. onResult stores the recipients' avatar URLs and a praise line, and
 * updateExclusiveAvatar applies them. mPendingCallback makes sure only the lookup from the latest
 * binding reaches onResult.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BaseRelativeLayout;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprise.redenvelopes.model.RedEnvelopeDataHelper;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwRedenvelopes;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;

public class MessageListRandomRedEnvelopeOutgoingView extends BaseRelativeLayout implements IMessageRedEnvelopeItemView, IGetUserByIdCallback {

	private final String TAG = "MessageListRandomRedEnvelopeOutgoingView";
	private PhotoImageView mExclusiveAvatar;
	/**
	 * Avatar URLs of the looked-up recipients, in returned order; stays null until a lookup
	 * succeeds.
	 */
	private ArrayList<String> mRcvHeadUrls;
	/**
	 * Praise line derived from the first recipient in onResult.
	 */
	private String mPraiseInfo;
	private TextView mPraiseInfoTv;
	private TextView mRedEnvType;
	private TextView mWishTv;
	private ImageView mRedEnvBubble;
	private ImageView mRedEnveExclusiveWrap;
	private UserSceneType mUserSceneType;
    private ImageView mWeworkIcon;
	/**
	 * Token for the latest lookup; a callback instance that no longer matches it has its result
	 * discarded.
	 */
	private IGetUserByIdCallback mPendingCallback;
	
	public MessageListRandomRedEnvelopeOutgoingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void updateExclusiveAvatar() {
		// Early return while no successful lookup has been stored.
		if (mRcvHeadUrls == null) {
			return;
		}
        mWeworkIcon.setVisibility(VISIBLE);
		// Only the first recipient's avatar is displayed.
		mExclusiveAvatar.setContact(mRcvHeadUrls.get(0));
		mPraiseInfoTv.setText(mPraiseInfo);
		// The praise view is hidden when its text is empty.
		ViewUtil.setViewVisibility(mPraiseInfoTv, !TextUtils.isEmpty(mPraiseInfoTv.getText()));
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		return inflater.inflate(R.layout.message_list_out_random_red_envelope_item_layout, this);
	}

	@Override
	public void bindView() {
		mWishTv = (TextView) findViewById(R.id.wish_wording);
		mWeworkIcon = (ImageView) findViewById(com.tencent.R.id.icon);
		mRedEnvType = (TextView) findViewById(R.id.red_env_type);
		mExclusiveAvatar = (PhotoImageView) findViewById(R.id.red_enve_exclusive_avator);
		mRedEnvBubble = (ImageView) findViewById(R.id.red_enve_bubble);
		mPraiseInfoTv = (TextView) findViewById(R.id.praise_info);
		mRedEnveExclusiveWrap = (ImageView) findViewById(R.id.red_enve_exclusive_wrap);
	}

	@Override
	public void setRedEnvelopeItem(WwRedenvelopes.HongBaoMsgContent content, UserSceneType sceneType) {
		if (content == null) {
			WwLog.w(TAG, "setRedEnvelope, invalid msg");
			return;
		}
		mUserSceneType = sceneType;
		// Cleared so a lookup still pending from the previous binding is dropped on arrival; type
		// 3 then installs a fresh token.
		mPendingCallback = null;
        mWeworkIcon.setVisibility(VISIBLE);
		mWishTv.setText(StringUtil.getStringFromUTF8ByteString(content.wishing));
		// Any hongbaotype other than 3 gets the same layout as type 1: bubble shown, avatar and
		// wrap hidden.
		if (content.hongbaotype == 1) {
			// 拼手气红包
			mExclusiveAvatar.setVisibility(View.GONE);
			mRedEnveExclusiveWrap.setVisibility(View.GONE);
			mRedEnvBubble.setVisibility(View.VISIBLE);
			mPraiseInfoTv.setText("");
			ViewUtil.setViewVisibility(mPraiseInfoTv, !TextUtils.isEmpty(mPraiseInfoTv.getText()));
		} else if (content.hongbaotype == 3) {
			// 专属红包
			long[] rcvBwlistUids = content.tovidlist;
			// No lookup is started when no scene type was passed.
			if (mUserSceneType != null) {
				IGetUserByIdCallback callback = new IGetUserByIdCallback() {
					@Override
					public void onResult(int errCode, User[] targets) {
						// Forwards the result only if this is still the registered callback, i.e.
						// the view has not been rebound since the lookup began.
						if (mPendingCallback == this) {
							MessageListRandomRedEnvelopeOutgoingView.this.onResult(errCode, targets);
						}
					}
				};
				// Registered before the request is issued, so the guard already matches when the
				// callback fires.
				mPendingCallback = callback;
				UserManager.getUserByIdWithScene(rcvBwlistUids, mUserSceneType, callback);
			}
			// Unlike the incoming view, the exclusive visibility is set after the lookup is
			// started.
			mExclusiveAvatar.setVisibility(View.VISIBLE);
			mRedEnveExclusiveWrap.setVisibility(View.VISIBLE);
			mRedEnvBubble.setVisibility(View.GONE);
			// Praise text is reset here; updateExclusiveAvatar writes it after a successful
			// lookup.
			mPraiseInfoTv.setText("");
			ViewUtil.setViewVisibility(mPraiseInfoTv, !TextUtils.isEmpty(mPraiseInfoTv.getText()));
		} else {
			mExclusiveAvatar.setVisibility(View.GONE);
            mRedEnveExclusiveWrap.setVisibility(View.GONE);
            mRedEnvBubble.setVisibility(View.VISIBLE);
			mPraiseInfoTv.setText("");
			ViewUtil.setViewVisibility(mPraiseInfoTv, !TextUtils.isEmpty(mPraiseInfoTv.getText()));
		}
		// Same fixed label for every hongbaotype.
		String typeText = WwUtil.getString(R.string.red_envelop);
		mRedEnvType.setText(typeText);
	}

	@Override
	public void setRedEnvelopeMessageItemBubble(boolean isIncoming) {
		// Saves the bottom frame's padding, because a new background drawable with its own padding
		// would replace it; the saved values are restored afterwards.
		View bottomFrame = findViewById(R.id.red_bubble_bottom);
		int paddingTop = bottomFrame.getPaddingTop();
		int paddingBottom = bottomFrame.getPaddingBottom();
		int paddingLeft = bottomFrame.getPaddingLeft();
		int paddingRight = bottomFrame.getPaddingRight();
		if (isIncoming) {
			bottomFrame.setBackgroundResource(R.drawable.s_random_red_envelope_bottom_bubble);
		} else {
			bottomFrame.setBackgroundResource(R.drawable.s_random_red_envelope_bottom_bubble_out);
		}
		bottomFrame.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

		// The outer background is always the outgoing drawable; isIncoming only selects the
		// bottom-frame drawable.
		setBackgroundResource(R.drawable.message_outgoing_red_envelope_background);

	}

	@Override
	public void onResult(int errCode, User[] targets) {
		// Non-zero errCode only logs, so the earlier URLs and praise line are kept.
		if (errCode == 0) {
			// One URL per returned user, kept in the same order.
			mRcvHeadUrls = new ArrayList<String>(targets.length);
			for (User target : targets) {
				mRcvHeadUrls.add(target.getInfo().avatorUrl);
			}
			// Another user's id gives the who-incentive line, and the signed-in account's own vid
			// gives the click-open prompt.
			if (targets[0].getRemoteId() != AccountHelper.getVid()) {
				// Unlike the incoming view, the display name passes through toEndWithEllipsis with
				// a limit of 18 before it is formatted in.
				mPraiseInfo = String.format(WwUtil.getString(R.string.message_red_envelope_who_incentive), TextUtil.toEndWithEllipsis(RedEnvelopeDataHelper.getRedEnvDisplayName(targets[0]), 18));
			} else {
				mPraiseInfo = WwUtil.getString(R.string.message_red_envelope_click_open);
			}
			updateExclusiveAvatar();
		} else {
			Log.e(TAG, "receivers", "get user by id error", errCode);
		}
	}

}
