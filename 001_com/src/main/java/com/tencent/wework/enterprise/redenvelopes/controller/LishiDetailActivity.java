/*
 * Shows the details of a lishi envelope. One static launcher handles an envelope already queried,
 * the other an envelope just unwrapped. Each logs the open type, stores the full result in
 * RedEnvelopeDataHelper, and passes only its hongbaoid, ticket, sender and flags in the intent.
 * initData builds a LishiEnvelopDetailHelper from those extras, and the header, receiver list and
 * statistics link are all filled from that helper. bindView wires the close button and the help
 * icon.
 */
package com.tencent.wework.enterprise.redenvelopes.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprise.redenvelopes.model.LishiEnvelopDetailHelper;
import com.tencent.wework.enterprise.redenvelopes.model.RedEnvelopeDataHelper;
import com.tencent.wework.enterprise.redenvelopes.view.LishiDetailHeadView;
import com.tencent.wework.enterprise.redenvelopes.view.RedEnvelopReceiverListView;
import com.tencent.weworklocal.foundation.model.RedEnvelopesQueryDetailResult;
import com.tencent.weworklocal.foundation.model.RedEnvelopesUnWrapHongBaoResult;

public class LishiDetailActivity extends RedEnvelopeDetailActivity {

	/**
	 * Sets open type 3 and copies hasStatistics from the caller. The statistics record uses 3 when
	 * fromStatistics is true and 2 otherwise. A null result or info only logs and starts nothing.
	 */
	public static void openRedEnvelopeDetailForResult(Activity activity, int requestCode, RedEnvelopesQueryDetailResult queryDetailResult,
			long senderId, String redEnveTicket, boolean hasStatistics, boolean fromStatistics, boolean showInvite, UserSceneType sceneType) {
		if (queryDetailResult != null && queryDetailResult.getInfo() != null) {
			// openredEnvelope
			String content = String.format("DetailPageOpen,%s,%d", queryDetailResult.getInfo().hongbaoid, fromStatistics ? 3 : 2);
			StatisticsUtil.addCommonRecordByVid(78502492, "lishimsgflow_opentype", content);

			// The result is stored before the launch because the intent carries only its id.
			RedEnvelopeDataHelper.updateRedEnvQueryDetailResult(queryDetailResult);
			Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, LishiDetailActivity.class);
			intent.putExtra("popupAnimation", true);

			intent.putExtra("extra_key_red_envelope_detail_result_id", queryDetailResult.getInfo().hongbaoid);
			intent.putExtra("extra_key_msg_sender_id", senderId);
			intent.putExtra("extra_key_red_envelope_ticket", redEnveTicket);
			intent.putExtra("extra_key_red_open_type", 3);
			intent.putExtra("extra_key_red_has_statistics", hasStatistics);
			intent.putExtra("extra_key_red_from_statistics", fromStatistics);
			intent.putExtra("extra_key_red_show_invite", showInvite);
			intent.putExtra("extra_key_user_scene_type", sceneType);
			activity.startActivityForResult(intent, requestCode);
		} else {
			Log.d("RedEnvelopeDetailActivity", "openRedEnvelopeDetail invalid result");
		}
	}

	/**
	 * Sets open type 1, always passes hasStatistics as true and records 1 as the open type; it
	 * sets no from-statistics extra. LishiCollectorActivity calls this after a successful unwrap.
	 */
	public static void unwrapRedEnvelopeDetailForResult(Activity activity, int requestCode, RedEnvelopesUnWrapHongBaoResult unwrapDetailResult,
			long senderId, String redEnveTicket, boolean showInvite, UserSceneType sceneType) {
		if (unwrapDetailResult != null && unwrapDetailResult.getInfo() != null) {
			// openredEnvelope
			String content = String.format("DetailPageOpen,%s,%d", unwrapDetailResult.getInfo().hongbaoid, 1);
			StatisticsUtil.addCommonRecordByVid(78502492, "lishimsgflow_opentype", content);

			RedEnvelopeDataHelper.updateRedEnvUnwrapDetailResult(unwrapDetailResult);
			Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, LishiDetailActivity.class);
			intent.putExtra("popupAnimation", true);

			intent.putExtra("extra_key_red_envelope_detail_result_id", unwrapDetailResult.getInfo().hongbaoid);
			intent.putExtra("extra_key_msg_sender_id", senderId);
			intent.putExtra("extra_key_red_envelope_ticket", redEnveTicket);
			intent.putExtra("extra_key_red_open_type", 1);
			intent.putExtra("extra_key_red_show_invite", showInvite);
			intent.putExtra("extra_key_red_has_statistics", true);
			intent.putExtra("extra_key_user_scene_type", sceneType);
			activity.startActivityForResult(intent, requestCode);
		} else {
			Log.d("RedEnvelopeDetailActivity", "openRedEnvelopeDetail invalid result");
		}
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		setContentView(R.layout.lishi_detail_layout);
		// This layout has no footer, so the inherited footer reference is cleared.
		mRedEnvDetailFooter = null;
		return null;
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
		mContext = context;
		if (getIntent() == null) {
			finish();
		}

		mRedEnvId = getIntent().getStringExtra("extra_key_red_envelope_detail_result_id");
		mRedEnvTicket = getIntent().getStringExtra("extra_key_red_envelope_ticket");
		// Defaults when an extra is missing: sender 0, open type 3 (the same type
		// openRedEnvelopeDetailForResult sets), and no statistics link.
		mSenderId = getIntent().getLongExtra("extra_key_msg_sender_id", 0);
		mOpenType = getIntent().getIntExtra("extra_key_red_open_type", 3);
		// Built only after the id, ticket, sender and open type are read, since the helper takes
		// them in its constructor.
		mDetailHelper = new LishiEnvelopDetailHelper(mRedEnvId, mRedEnvTicket, mSenderId, mOpenType, mUserSceneType);
		hasStatistics = getIntent().getBooleanExtra("extra_key_red_has_statistics", false);
		com.tencent.wework.common.utils.Log.w("RedEnvelopeDetailActivity", "LishiMsgFlow weblishi detailpage lishiid:", mRedEnvId, " opentype:", mOpenType);
	}

	@Override
	public void initView() {
		// The header is added to mReceiverListView before initReceiverListView sets the adapter;
		// both need bindView to have found the list first.
		initHeaderView();
		initReceiverListView();
		initShowPersonalStatistics();
	}

	@Override
	protected void initReceiverListView() {
		mListAdapter = new LishiEnvReceiverListAdapter(this, mUserSceneType);
		mReceiverListView.setAdapter(mListAdapter);
		// Receiver rows are filled only for type 4; other types leave the adapter empty.
		if (mDetailHelper.getRedEnvelopeType() == 4) {
			mListAdapter.updateLishiData(mDetailHelper.getRedEnvelopeType(), mDetailHelper.getRecvInfoList(), mDetailHelper.getTotalNum());
		}
	}

	@Override
	protected void initShowPersonalStatistics() {
		mShowPersonalStatisticsView = (TextView) findViewById(R.id.show_personal_statistics);
		mShowPersonalStatisticsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsUtil.addCommonRecordByVid(78502492, "c_hb_help_hbdetail_history", 1);

				Intent intent = new Intent(LishiDetailActivity.this, RedEnvelopePersonalStatisticsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		// GONE removes the link's space entirely when statistics are not shown.
		mShowPersonalStatisticsView.setVisibility(hasStatistics ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void initHeaderView() {
		mHeadrView = new LishiDetailHeadView(this);
		mHeadrView.setSenderAvatar(mDetailHelper.getSenderUrl());
		mHeadrView.setSenderName(mDetailHelper.getSenderName());
		// The luck flag appears only for type 2 envelopes.
		mHeadrView.showLuckFlag(mDetailHelper.getRedEnvelopeType() == 2);
		mHeadrView.setSenderPraiseWordView(mDetailHelper.getPraiseWording());
		// An empty or null received sum hides its row instead of showing blank text.
		if (StringUtil.isNullOrEmpty(mDetailHelper.getSelfReceiveSum())) {
			mHeadrView.setReceiveSumVisible(false);
		} else {
			mHeadrView.setReceiveSumView(mDetailHelper.getSelfReceiveSum());
			mHeadrView.setReceiveSumVisible(true);
		}
		if (!StringUtil.isNullOrEmpty(mDetailHelper.getDetailSummary())) {
			mHeadrView.setReceiverSummaryView(mDetailHelper.getDetailSummary());
			mHeadrView.setReceiverSummaryViewVisible(true);
		} else {
			mHeadrView.setReceiverSummaryViewVisible(false);
		}
		// Invite tips are always hidden on this page, whatever showInvite was passed.
		mHeadrView.hideInviteTips();
		// Passing false makes the header row not selectable in the list.
		mReceiverListView.addHeaderView(mHeadrView, null, false);
	}

	@Override
	public void bindView() {
		mEvnRoot = (RelativeLayout) findViewById(R.id.env_background);
		mReceiverListView = (RedEnvelopReceiverListView) findViewById(R.id.receiver_list);
		mInviteTipsLink = (TextView) findViewById(R.id.invite_tips_link);
		mCloseBtn = (TextView) findViewById(com.tencent.qmui.R.id.close_btn);
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTipInfo = (ImageView) findViewById(R.id.lishi_tipinfo);
		// Opens a fixed help page in the common web view with a localized title.
		mTipInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String shareTitle = WwUtil.getString(R.string.lishi_tip_info_web_title);
				String shareUrl = "https://kf.qq.com/touch/scene_faq.html?scene_id=kf3320";
				CommonWebViewActivity.startWebActivity(shareTitle, shareUrl);
			}
		});
	}

	/**
	 * Views owned by this subclass; the other view fields are inherited.
	 */
	private LishiDetailHeadView mHeadrView;
	private TextView mCloseBtn;
	private ImageView mTipInfo;
	private RelativeLayout mEvnRoot = null;

}
