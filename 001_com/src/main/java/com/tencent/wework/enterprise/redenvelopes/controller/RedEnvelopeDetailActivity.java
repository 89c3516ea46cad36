/*
 * Shows the detail screen of one red envelope: a themed top bar, a header with sender, greeting,
 * own amount and a summary, and a receiver list with an optional footer link to personal
 * statistics. Four static launchers hand a query, unwrap or grab result to RedEnvelopeDataHelper
 * and start the activity with an intent that carries only the envelope id, ticket, sender, open
 * type, scene, conversation and display flags. initData reads those extras back and builds a
 * RedEnvelopeDetailHelper, which the header, list and share code then query. initView uses the
 * views found in bindView and the footer inflated in initLayout, and the envelope type from the
 * helper (1, 2 or 3) decides what the header summary and the list show. Back navigation sets
 * RESULT_OK, so callers that started the screen for a result receive it.
 */
package com.tencent.wework.enterprise.redenvelopes.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprise.redenvelopes.model.RedEnvelopeDataHelper;
import com.tencent.wework.enterprise.redenvelopes.model.RedEnvelopeDetailHelper;
import com.tencent.wework.enterprise.redenvelopes.view.RedEnvelopReceiverListView;
import com.tencent.wework.enterprise.redenvelopes.view.RedEnvelopeDetailHeaderView;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopesShareCallBack;
import com.tencent.weworklocal.foundation.logic.RedEnvelopesService;
import com.tencent.weworklocal.foundation.model.RedEnvelopesGrabHongBaoResult;
import com.tencent.weworklocal.foundation.model.RedEnvelopesQueryDetailResult;
import com.tencent.weworklocal.foundation.model.RedEnvelopesUnWrapHongBaoResult;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.text.DecimalFormat;

/**
 * Overrides SuperActivity's initData, initLayout, bindView and initView hooks, and handles its own
 * top bar buttons through onTopBarViewButtonClicked.
 */
public class RedEnvelopeDetailActivity extends SuperActivity implements
        TopBarView.IOnButtonClickedListener {
    public static final String TAG = "RedEnvelopeDetailActivity";
    protected final DecimalFormat formatter = new DecimalFormat("0.00");
    protected Context mContext;
    /**
     * Envelope id read from the intent; passed to RedEnvelopeDetailHelper and used as the key for
     * shareHongBao.
     */
    protected String mRedEnvId;
    /**
     * Ticket read from the intent; only passed on to RedEnvelopeDetailHelper.
     */
    protected String mRedEnvTicket;

    /**
     * Sender id from the intent, 0 when the extra is absent.
     */
    protected long mSenderId;
    // 3: 查询详情, 1: 拆红包, 2: 抢红包
    protected int mOpenType = 3;

    // 红包领取结果是否包含统计入口
    protected boolean hasStatistics = true;

    // 是否从统计页面进入
    protected boolean isFromStatistics = false;

    // 显示邀请文案
    protected boolean isShowInvite = false;

    // 邀请提示链接
    protected TextView mInviteTipsLink = null;
    /**
     * Built in initData from the intent extras; it supplies sender, type, status, receiver and
     * summary data to the header, the list adapter and the share text.
     */
    protected RedEnvelopeDetailHelper mDetailHelper = null;
    protected TopBarView mTopBarView;
    protected RedEnvelopReceiverListView mReceiverListView;
    /**
     * Created in initHeaderView and attached to mReceiverListView as a non-selectable header.
     */
    protected RedEnvelopeDetailHeaderView mHeadrView;
    /**
     * Created in initReceiverListView; the share callback reads its receiver data for type 2
     * envelopes.
     */
    protected RedEnvelopeReceiverListAdapter mListAdapter;
    /**
     * Inflated in initLayout with no parent so that initShowPersonalStatistics can attach it to
     * the list as a footer.
     */
    protected View mRedEnvDetailFooter;
    protected TextView mShowPersonalStatisticsView;

    /**
     * Null when the intent carries no scene extra; handed to both the detail helper and the list
     * adapter.
     */
    protected UserSceneType mUserSceneType;

    /**
     * 0 when the extra is absent, which is also what the shorter openRedEnvelopeDetailForResult
     * overload sends.
     */
    protected long mConversationId;

    /**
     * Opens the detail in query mode (open type 3) from the application context. A null result or
     * a result with null info only logs and starts nothing. The from-statistics extra is not set,
     * so the opened screen treats isFromStatistics as false.
     */
    public static void openRedEnvelopeDetail(
            RedEnvelopesQueryDetailResult redEnvressult, long senderId,
            String ticket, boolean hasStatistics, boolean isShowInvite,
            UserSceneType userSceneType, long conversationId) {
        if (redEnvressult != null && redEnvressult.getInfo() != null) {
            // Only the envelope id travels in the intent; the full result object is handed to
            // RedEnvelopeDataHelper before the launch.
            RedEnvelopeDataHelper
                    .updateRedEnvQueryDetailResult(redEnvressult);
            Intent it = new Intent(WwUtil.APPLICATION_CONTEXT,
                    RedEnvelopeDetailActivity.class);
            // The literal "popupAnimation" key is not part of ExtraKey and is not read anywhere in
            // this class.
            it.putExtra("popupAnimation", true);
            it.putExtra(ExtraKey.EXTRA_KEY_RED_ENVELOPE_DETAIL_RESULT_ID,
                    redEnvressult.getInfo().hongbaoid);
            it.putExtra(ExtraKey.EXTRA_KEY_MSG_SENDER_ID, senderId);
            it.putExtra(ExtraKey.EXTRA_KEY_RED_ENVELOPE_TICKET, ticket);
            it.putExtra(ExtraKey.EXTRA_KEY_RED_OPEN_TYPE, 3);
            // Required because the intent is started from the application context rather than from
            // an activity.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.putExtra(ExtraKey.EXTRA_KEY_RED_HAS_STATISTICS, hasStatistics);
            it.putExtra(ExtraKey.EXTRA_KEY_RED_SHOW_INVITE, isShowInvite);
            it.putExtra(ExtraKey.EXTRA_KEY_USER_SCENE_TYPE, userSceneType);
            it.putExtra(ExtraKey.EXTRA_KEY_CONVERSATION_ID, conversationId);
            WwUtil.startActivitySafely(it);
        } else {
            Log.d(TAG, "openRedEnvelopeDetail invalid result");
        }
    }

    /**
     * Same as the overload below, with a conversation id of 0.
     */
    public static void openRedEnvelopeDetailForResult(Activity activity,
            int requestCode, RedEnvelopesQueryDetailResult redEnvressult,
            long senderId, String ticket, boolean hasStatistics,
            boolean fromStatistics, boolean isShowInvite,
            UserSceneType userSceneType) {
        openRedEnvelopeDetailForResult(activity, requestCode, redEnvressult,
                senderId, ticket, hasStatistics, fromStatistics, isShowInvite,
                userSceneType, 0l);
    }

    /**
     * Query-mode launch for a result: unlike openRedEnvelopeDetail it also passes the
     * from-statistics flag and starts from the given activity, so RESULT_OK set on back comes back
     * with requestCode.
     */
    public static void openRedEnvelopeDetailForResult(Activity activity,
            int requestCode, RedEnvelopesQueryDetailResult redEnvressult,
            long senderId, String ticket, boolean hasStatistics,
            boolean fromStatistics, boolean isShowInvite,
            UserSceneType userSceneType, long conversationId) {
        if (redEnvressult != null && redEnvressult.getInfo() != null) {
            RedEnvelopeDataHelper
                    .updateRedEnvQueryDetailResult(redEnvressult);
            Intent it = new Intent(WwUtil.APPLICATION_CONTEXT,
                    RedEnvelopeDetailActivity.class);
            it.putExtra("popupAnimation", true);
            it.putExtra(ExtraKey.EXTRA_KEY_RED_ENVELOPE_DETAIL_RESULT_ID,
                    redEnvressult.getInfo().hongbaoid);
            it.putExtra(ExtraKey.EXTRA_KEY_MSG_SENDER_ID, senderId);
            it.putExtra(ExtraKey.EXTRA_KEY_RED_ENVELOPE_TICKET, ticket);
            it.putExtra(ExtraKey.EXTRA_KEY_RED_OPEN_TYPE, 3);
            it.putExtra(ExtraKey.EXTRA_KEY_RED_HAS_STATISTICS, hasStatistics);
            it.putExtra(ExtraKey.EXTRA_KEY_RED_FROM_STATISTICS, fromStatistics);
            it.putExtra(ExtraKey.EXTRA_KEY_RED_SHOW_INVITE, isShowInvite);
            it.putExtra(ExtraKey.EXTRA_KEY_USER_SCENE_TYPE, userSceneType);
            it.putExtra(ExtraKey.EXTRA_KEY_CONVERSATION_ID, conversationId);
            // No FLAG_ACTIVITY_NEW_TASK here, so the result is delivered to the calling activity.
            activity.startActivityForResult(it, requestCode);
        } else {
            Log.d(TAG, "openRedEnvelopeDetail invalid result");
        }
    }

    /**
     * Opens the detail after an unwrap (open type 1). No has-statistics extra is sent, so initData
     * falls back to defHasStat, which is true only when the current account is among the
     * receivers.
     */
    public static void unwrapRedEnvelopeDetailForResult(Activity activity,
            int requestCode, RedEnvelopesUnWrapHongBaoResult redEnvressult,
            long senderId, String ticket, boolean isShowInvite,
            UserSceneType userSceneType, long conversationId) {
        if (redEnvressult != null && redEnvressult.getInfo() != null) {
            RedEnvelopeDataHelper
                    .updateRedEnvUnwrapDetailResult(redEnvressult);
            Intent it = new Intent(WwUtil.APPLICATION_CONTEXT,
                    RedEnvelopeDetailActivity.class);
            it.putExtra("popupAnimation", true);
            it.putExtra(ExtraKey.EXTRA_KEY_RED_ENVELOPE_DETAIL_RESULT_ID,
                    redEnvressult.getInfo().hongbaoid);
            it.putExtra(ExtraKey.EXTRA_KEY_MSG_SENDER_ID, senderId);
            it.putExtra(ExtraKey.EXTRA_KEY_RED_ENVELOPE_TICKET, ticket);
            it.putExtra(ExtraKey.EXTRA_KEY_RED_OPEN_TYPE, 1);
            it.putExtra(ExtraKey.EXTRA_KEY_RED_SHOW_INVITE, isShowInvite);
            it.putExtra(ExtraKey.EXTRA_KEY_USER_SCENE_TYPE, userSceneType);
            it.putExtra(ExtraKey.EXTRA_KEY_CONVERSATION_ID, conversationId);
            activity.startActivityForResult(it, requestCode);
        } else {
            Log.d(TAG, "openRedEnvelopeDetail invalid result");
        }
    }

    /**
     * Opens the detail after a grab (open type 2) from the application context; like the unwrap
     * launcher it leaves hasStatistics to the receiver-list check in initData.
     */
    public static void grabRedEnvelopeDetail(
            RedEnvelopesGrabHongBaoResult graResult, long senderId,
            String ticket, boolean isShowInvite, UserSceneType userSceneType,
            long conversationId) {
        if (graResult != null && graResult.getInfo() != null) {
            RedEnvelopeDataHelper.updateRedEnvGrabResult(graResult);
            Intent it = new Intent(WwUtil.APPLICATION_CONTEXT,
                    RedEnvelopeDetailActivity.class);
            it.putExtra("popupAnimation", true);
            it.putExtra(ExtraKey.EXTRA_KEY_RED_ENVELOPE_DETAIL_RESULT_ID,
                    graResult.getInfo().hongbaoid);
            it.putExtra(ExtraKey.EXTRA_KEY_MSG_SENDER_ID, senderId);
            it.putExtra(ExtraKey.EXTRA_KEY_RED_ENVELOPE_TICKET, ticket);
            it.putExtra(ExtraKey.EXTRA_KEY_RED_OPEN_TYPE, 2);
            it.putExtra(ExtraKey.EXTRA_KEY_RED_SHOW_INVITE, isShowInvite);
            it.putExtra(ExtraKey.EXTRA_KEY_USER_SCENE_TYPE, userSceneType);
            it.putExtra(ExtraKey.EXTRA_KEY_CONVERSATION_ID, conversationId);
            // Added because the launch uses the application context, as in openRedEnvelopeDetail.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WwUtil.startActivitySafely(it);
        } else {
            Log.d(TAG, "grabRedEnvelopeDetail invalid result");
        }
    }

    /**
     * Styles the top bar: yellow back button, tinted "more" button, red background matched by the
     * status bar, and yellow title.
     */
    private void initTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1,
                R.drawable.top_bar_back_yellow, 0);

        // Wrapping lets DrawableCompat apply a tint list to the icon on every supported API level.
        final Drawable drawable = DrawableCompat.wrap(WwUtil
                .getDrawable(R.drawable.top_bar_btn_more));
        DrawableCompat.setTintList(
                drawable,
                ColorStateList.valueOf(WwUtil.getResource().getColor(
                        R.color.red_envelope_topbar_yellow_color)));
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, drawable, null,
                null, -1);

        mTopBarView.setBackgroundColor(WwUtil
                .getColor(R.color.red_envelope_rank_topbar_bg_color));
        // The status bar gets the same color as the top bar so the two read as one band.
        adjustSystemStatusBar(
                null,
                Integer.valueOf(WwUtil
                        .getColor(R.color.red_envelope_rank_topbar_bg_color)));

        // Left and right button taps arrive in onTopBarViewButtonClicked.
        mTopBarView.setOnButtonClickedListener(this);
        mTopBarView
                .setLeftButtonBackground(R.drawable.top_bar_button_stateful_red_color);
        mTopBarView
                .setRightButtonBackground(R.drawable.top_bar_button_stateful_red_color);
        mTopBarView.setTitleColor(WwUtil.getResource().getColor(
                R.color.red_envelope_topbar_yellow_color));
    }

    /**
     * Fills a new header view from mDetailHelper and adds it to the receiver list; needs
     * mDetailHelper from initData and mReceiverListView from bindView.
     */
    protected void initHeaderView() {
        mHeadrView = new RedEnvelopeDetailHeaderView(this);
        mHeadrView.setSenderAvatar(mDetailHelper.getSenderUrl());
        mHeadrView.setSenderName(mDetailHelper.getSenderName());
        // The luck flag shows only for type 2 envelopes.
        mHeadrView.showLuckFlag(mDetailHelper.getRedEnvelopeType() == 2);
        mHeadrView.setSenderPraiseWordView(mDetailHelper.getPraiseWording());
        // 总额
        if (StringUtil.isNullOrEmpty(mDetailHelper.getSelfReceiveSum())) {
            // An empty or null self-receive sum hides the amount row instead of showing a blank
            // value.
            mHeadrView.setReceiveSumVisible(false);
        } else {
            mHeadrView.setReceiveSumView(mDetailHelper.getSelfReceiveSum());
            mHeadrView.setReceiveSumVisible(true);
        }
        // Example: a type 3 envelope opened from a chat by someone who did not send it hides the
        // summary; the same envelope opened by its sender, or with the from-statistics extra, goes
        // to the else branch.
        if (mDetailHelper.getRedEnvelopeType() == 3 && !isFromStatistics
                && !mDetailHelper.isSelfSender()) {
            // 激励红包不是从统计页面进入,同时不是自己发送的,那么隐藏下方统计
            mHeadrView.setReceiverSummaryViewVisible(false);
        } else {
            // In the else branch, types 1 and 2 as well as qualifying type 3 envelopes show the
            // summary only when its text is non-empty.
            if (!StringUtil.isNullOrEmpty(mDetailHelper.getDetailSummary())) {
                mHeadrView.setReceiverSummaryView(mDetailHelper
                        .getDetailSummary());
                mHeadrView.setReceiverSummaryViewVisible(true);
            } else {
                mHeadrView.setReceiverSummaryViewVisible(false);
            }
        }
        // Invite tips start hidden; nothing in this class shows them again.
        mHeadrView.hideInviteTips();
        // Added as a non-selectable header with no data object; initView runs this before
        // initReceiverListView sets the adapter.
        mReceiverListView.addHeaderView(mHeadrView, null, false);

    }

    /**
     * Creates the adapter and feeds it according to envelope type. Type 2 always loads its
     * receivers; type 3 loads them only for the sender or when opened from statistics, matching
     * the header's summary rule; type 1 loads them only for the sender. In every other case no
     * update method is called on the adapter.
     */
    protected void initReceiverListView() {
        mListAdapter = new RedEnvelopeReceiverListAdapter(this, mUserSceneType, mConversationId);
        mReceiverListView.setAdapter(mListAdapter);
        if (mDetailHelper.getRedEnvelopeType() == 2) {
            // 拼手气红包
            mListAdapter.updateRandomData(mDetailHelper.getRedEnvelopeType(),
                    mDetailHelper.getRecvInfoList(),
                    mDetailHelper.getTotalNum());
        } else if (mDetailHelper.getRedEnvelopeType() == 3) {
            if (isFromStatistics || mDetailHelper.isSelfSender()) {
                // 激励红包
                mListAdapter.updateIncentiveData(
                        mDetailHelper.getRedEnvelopeType(),
                        mDetailHelper.getRecvInfoList(),
                        mDetailHelper.getTovidlist(),
                        mDetailHelper.getRedEnvelopeStatus());
            }
        } else if (mDetailHelper.getRedEnvelopeType() == 1) {
            if (mDetailHelper.isSelfSender()) {
                // 普通红包
                mListAdapter.updateCommonData(mDetailHelper.getRedEnvelopeType(),
                        mDetailHelper.getRecvInfoList(),
                        mDetailHelper.getTotalNum());
            }
        }
    }

    /**
     * Attaches the footer and wires its statistics link; does nothing when the footer was not
     * inflated.
     */
    protected void initShowPersonalStatistics() {
        if (mRedEnvDetailFooter != null) {
            mShowPersonalStatisticsView = (TextView) mRedEnvDetailFooter
                    .findViewById(R.id.show_personal_statistics);
            mReceiverListView.addFooterView(mRedEnvDetailFooter);
            // Records a statistics event and opens the personal statistics screen, the same steps
            // as onShowPersonalStatistic.
            mShowPersonalStatisticsView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 打开红包统计页面
                            StatisticsUtil.addCommonRecordByVid(78502492, "c_hb_help_hbdetail_history", 1);
                            Intent intent = new Intent(
                                    RedEnvelopeDetailActivity.this,
                                    RedEnvelopePersonalStatisticsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
            // The footer stays attached either way; hasStatistics only toggles the link's
            // visibility.
            mShowPersonalStatisticsView.setVisibility(hasStatistics ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Asks RedEnvelopesService for a share link for mRedEnvId, then builds a title from the sender
     * name and a description from the receivers, and sends the link with an icon through
     * WXSDKEngine.
     */
    private void onHongbaoInvite() {
        StatisticsUtil.addCommonRecordByVid(78502492, "c_hb_hbdetail_clicksharebar", 1);
        RedEnvelopesService.getService().shareHongBao(mRedEnvId,
                new IRedEnvelopesShareCallBack() {

                    @Override
                    public void onResult(boolean success, int errCode, String url, String desp) {
                        // Both the success flag and an error code of 0 are required; any other
                        // combination only logs both values.
                        if (success && errCode == 0) {
                            String title = String.format(
                                    WwUtil.getString(R.string.red_envelope_share_title),
                                    mDetailHelper.getSenderName());
                            // Stays null for envelope types other than 2 and for type 1 envelopes
                            // whose subtype is not 4.
                            String despStr = null;
                            if (mDetailHelper.getRedEnvelopeType() == 2) {
                                // 拼手气红包
                                if (mListAdapter.getReceiverDatas() != null
                                        && mListAdapter.getReceiverDatas().size() > 0) {
                                    String names = mListAdapter.getReceiverDatas().get(0).name;
                                    // Joins at most three names. Example with five receivers A to
                                    // E: i=1 adds the pause mark and B, i=2 adds C, i=3 appends
                                    // the common_etc string and stops; with exactly three names
                                    // the loop ends without the suffix.
                                    for (int i = 1; i < mListAdapter.getReceiverDatas().size(); i++) {
                                        if (i == 3) {
                                            names = names.concat(WwUtil.getString(R.string.common_etc));
                                            break;
                                        }
                                        names = names.concat(WwUtil.getString(R.string.punctuation_pause))
                                                .concat(mListAdapter.getReceiverDatas().get(i).name);
                                    }
                                    despStr = String
                                            .format(WwUtil
                                                    .getString(R.string.red_envelope_share_desp_received), names);
                                } else {
                                    // With no receivers the description comes from the
                                    // server-supplied desp inserted into the no-receive string.
                                    despStr = String.format(
                                            WwUtil.getString(R.string.red_envelope_share_desp_no_receive), desp);
                                }
                            } else if (mDetailHelper.getRedEnvelopeType() == 1
                                    && mDetailHelper.getRedEnvelopeSubType() == 4) {
                                // Type 1 subtype 4 uses the helper's receiver name list with the
                                // same three-name limit as above.
                                if (mDetailHelper.getReceiverNameList() != null
                                        && mDetailHelper.getReceiverNameList().size() > 0) {
                                    String names = mDetailHelper.getReceiverNameList().get(0);
                                    for (int i = 1; i < mDetailHelper.getReceiverNameList().size(); i++) {
                                        if (i == 3) {
                                            names = names.concat(WwUtil.getString(R.string.common_etc));
                                            break;
                                        }
                                        names = names.concat(WwUtil.getString(R.string.punctuation_pause))
                                                .concat(mDetailHelper.getReceiverNameList().get(i));
                                    }
                                    despStr = String
                                            .format(WwUtil
                                                    .getString(R.string.red_envelope_share_desp_received),
                                                    names);
                                } else {
                                    despStr = String.format(
                                            WwUtil.getString(R.string.red_envelope_share_desp_no_receive), desp);
                                }
                            }
                            // The icon bitmap is decoded from resources on each share.
                            WXSDKEngine.getSingleInstance().sendLinkMsgToWX(
                                    url,
                                    title,
                                    despStr,
                                    BitmapFactory.decodeResource(
                                            getResources(),
                                            R.drawable.icon_invite_red_envelope_message_list), false, null);
                        } else {
                            Log.e(TAG, "onHongbaoInvite error", success,
                                    errCode);
                        }

                    }
                });

    }

    /**
     * Used by the top bar back button: sets RESULT_OK first so a caller waiting for a result gets
     * it, then closes.
     */
    private void doBackClicked() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Hardware or system back: RESULT_OK is set before the base class handles the back action.
     */
    @Override
    public void onBackClick() {
        setResult(RESULT_OK);
        super.onBackClick();
    }

    /**
     * Reads all intent extras and builds mDetailHelper; everything in initView depends on the
     * state set here.
     */
    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);
        mContext = context;
        if (getIntent() == null) {
            finish();
        }
        // Defaults when extras are missing: null id and ticket, sender 0, open type 3 (query).
        mRedEnvId = getIntent().getStringExtra(
                ExtraKey.EXTRA_KEY_RED_ENVELOPE_DETAIL_RESULT_ID);
        mRedEnvTicket = getIntent().getStringExtra(
                ExtraKey.EXTRA_KEY_RED_ENVELOPE_TICKET);
        mSenderId = getIntent().getLongExtra(ExtraKey.EXTRA_KEY_MSG_SENDER_ID,
                0);
        mOpenType = getIntent().getIntExtra(ExtraKey.EXTRA_KEY_RED_OPEN_TYPE,
                3);
        // getSerializableExtra returns null when the extra is absent, so mUserSceneType can be
        // null.
        mUserSceneType = (UserSceneType) getIntent().getSerializableExtra(ExtraKey.EXTRA_KEY_USER_SCENE_TYPE);
        mConversationId = getIntent().getLongExtra(ExtraKey.EXTRA_KEY_CONVERSATION_ID, 0);

        // Built only after every extra it takes has been read.
        mDetailHelper = new RedEnvelopeDetailHelper(mRedEnvId, mRedEnvTicket,
                mSenderId, mOpenType, mUserSceneType, mConversationId);
        // 自己领取过才默认显示统计入口
        boolean defHasStat = false;
        // Example: if the receivers' vids are 11, 22 and 33 and the current account vid is 22,
        // defHasStat becomes true; with no receiver list or no match it stays false.
        if (mDetailHelper.getRecvInfoList() != null) {
            for (int i = 0; i < mDetailHelper.getRecvInfoList().length; i++) {
                long recvId = mDetailHelper.getRecvInfoList()[i].getInfo().vid;
                if (!defHasStat && recvId == AccountHelper.getVid()) {
                    // 自己领取了，具备统计资格，显示统计入口
                    defHasStat = true;
                }
            }
        }
        // The extra wins over defHasStat; both openRedEnvelopeDetail launchers always send it,
        // while the unwrap and grab launchers never do.
        hasStatistics = getIntent().getBooleanExtra(ExtraKey.EXTRA_KEY_RED_HAS_STATISTICS,
                defHasStat);
        // Only openRedEnvelopeDetailForResult sends this flag; every other launch leaves it false.
        isFromStatistics = getIntent().getBooleanExtra(ExtraKey.EXTRA_KEY_RED_FROM_STATISTICS,
                false);
        isShowInvite = getIntent().getBooleanExtra(ExtraKey.EXTRA_KEY_RED_SHOW_INVITE, false);
    }

    /**
     * Sets the content view itself and returns null, and inflates the footer for later use by
     * initShowPersonalStatistics.
     */
    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.red_envelop_detail_layout);
        mRedEnvDetailFooter = inflater.inflate(
                R.layout.red_envelop_detail_footer, null);
        return null;
    }

    /**
     * Looks up the top bar, receiver list and invite link; the top bar id comes from the qmui
     * resource package.
     */
    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mReceiverListView = (RedEnvelopReceiverListView) findViewById(R.id.receiver_list);
        mInviteTipsLink = (TextView) findViewById(R.id.invite_tips_link);
    }

    /**
     * The header goes in before initReceiverListView sets the adapter, and the footer is added
     * last.
     */
    @Override
    public void initView() {
        initTopBarView();
        initHeaderView();
        initReceiverListView();
        initShowPersonalStatistics();
    }

    /**
     * Shows a list dialog: the history entry appears only when hasStatistics is true, and the help
     * entry always appears.
     */
    private void onMore() {
        DialogUtil.MoreOperationListData operationData = new DialogUtil.MoreOperationListData();

        if (hasStatistics) {
            operationData.put(WwUtil.getString(R.string.red_envelope_history), new Runnable() {
                @Override
                public void run() {
                    onShowPersonalStatistic();
                }
            });
        }

        // Records a statistics event and opens a help web page titled with the red envelope detail
        // title.
        operationData.put(WwUtil.getString(R.string.help), new Runnable() {
            @Override
            public void run() {
                StatisticsUtil.addCommonRecordByVid(78502492, "c_hb_help_enterfrom_detail", 1);
                JsWebActivity.startWebActivityForAuth(WwUtil.getString(R.string.red_envelope_detail_title), "https://kf.qq.com/touch/scene_product.html?scene_id=kf1584");
            }
        });

        // The dialog's titles come from operationData, and the tapped index is handed back to it
        // to run the matching Runnable.
        DialogUtil.showCommonListDialog(this, null, operationData.getTitleList(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                operationData.doOperation(which);
            }
        });
    }

    /**
     * Records a statistics event and opens the personal statistics screen in a new task, as the
     * footer link does.
     */
    protected void onShowPersonalStatistic() {
        StatisticsUtil.addCommonRecordByVid(78502492, "c_hb_help_hbdetail_history", 1);
        Intent intent = new Intent(
                RedEnvelopeDetailActivity.this,
                RedEnvelopePersonalStatisticsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Left button 1 acts as back, right button 2 opens the more menu; any other button id is
     * ignored.
     */
    @Override
    public void onTopBarViewButtonClicked(View buttonView, int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBackClicked();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON2:
                onMore();
                break;
        }
    }

    /**
     * Intent extra keys shared by the static launchers and initData; a key changed on one side
     * must change on the other.
     */
    public final class ExtraKey {
        public static final String EXTRA_KEY_RED_ENVELOPE_DETAIL_RESULT_ID = "extra_key_red_envelope_detail_result_id";
        public static final String EXTRA_KEY_RED_ENVELOPE_TICKET = "extra_key_red_envelope_ticket";
        public static final String EXTRA_KEY_MSG_SENDER_ID = "extra_key_msg_sender_id";
        public static final String EXTRA_KEY_RED_OPEN_TYPE = "extra_key_red_open_type";
        public static final String EXTRA_KEY_RED_HAS_STATISTICS = "extra_key_red_has_statistics";
        public static final String EXTRA_KEY_RED_FROM_STATISTICS = "extra_key_red_from_statistics";
        public static final String EXTRA_KEY_RED_SHOW_INVITE = "extra_key_red_show_invite";
        public static final String EXTRA_KEY_USER_SCENE_TYPE = "extra_key_user_scene_type";
        public static final String EXTRA_KEY_CONVERSATION_ID = "extra_key_conversation_id";

        /**
         * Only holds the key constants; nothing else is done on construction.
         */
        protected ExtraKey() {
        }
    }

}
