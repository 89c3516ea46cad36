/*
 * Drives the screen where a user composes and pays for a red envelope, either in a one-to-one chat
 * or in a group chat. Groups get a common tab, with random-split and average sub-modes, and an
 * incentive tab for hand-picked contacts. initData reads intent extras and server config into
 * fields, bindView looks up the views, and initView wires text watchers, tabs and the pay button;
 * initView relies on both earlier steps having run. Amounts live in mPraiseSum as cents and the
 * recipient count in mPraiseCount. Every edit recomputes the displayed total, validation tips and
 * pay-button state by mRedEnvType. Payment goes through RedEnvelopesWxPayHelper, and its outcome
 * returns via onPayResult.
 */
package com.tencent.wework.enterprise.redenvelopes.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.emoji.model.SubCoreEmoji;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.SwitchTab;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WWIconButton;
import com.tencent.wework.common.views.WWProgressDialog;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.enterprise.redenvelopes.model.IRedEnvelopesPayResultCallback;
import com.tencent.wework.enterprise.redenvelopes.model.RedEnvelopeDataHelper;
import com.tencent.wework.enterprise.redenvelopes.model.RedEnvelopesWxPayHelper;
import com.tencent.wework.enterprise.redenvelopes.view.RedEnvelopeSwitchTabView;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.views.GroupSettingGridView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.tencent.weworklocal.foundation.logic.RedEnvelopesService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Acts as its own listener for root-view clicks, tab switches, top-bar buttons and payment
 * results, so the callbacks below all read and write the same fields.
 */
public class RedEnvelopeSenderActivity extends SuperActivity implements View.OnClickListener, SwitchTab.ISwitchListener, TopBarView.IOnButtonClickedListener, IRedEnvelopesPayResultCallback {
    private static final String TAG = "RedEnvelopeSenderActivity";
    /**
     * Upper limit for the whole amount, in cents. This field and the two below are static and
     * non-final; initData overwrites all three from the server config, so every instance shares
     * the values loaded last.
     */
    private static long MAX_SUM = 2000000;
    /**
     * Per-recipient upper limit in cents. checkPraiseSumLegality compares it with the typed amount
     * itself, or, for type 2, with the amount divided by the count.
     */
    private static long MAX_AVRAGE = 20000;
    /**
     * Lower limit in cents. An amount above zero but below it is flagged; an empty or zero amount
     * is not.
     */
    private static long MIN_SUM = 1;

    public static final String EXTRA_KEY_CONTACT_NUM = "extra_key_contact_num";
    public static final String EXTRA_KEY_ROOM_ID = "extra_key_room_id";
    public static final String EXTRA_KEY_IS_MULTI = "extra_key_is_multi";
    public static final String EXTRA_KEY_SINGLE_VID = "extra_key_single_vid";
    /**
     * Read into mScene in initData, defaulting to FromSence.DEFAULT when absent.
     */
    public static final String EXTRA_KEY_FROM_SENCE = "extra_key_from_sence";
    public static final String EXTRA_KEY_SHARE_TO_WX = "extra_key_share_to_wx";
    /**
     * The share code read from this extra is forwarded to every sendRedEnvelope call; initData
     * turns a missing value into an empty string.
     */
    public static final String EXTRA_KEY_SHARE_VCODE = "extra_key_share_vcode";

    public static class RequestCode {
        /**
         * Request code for the contact picker opened from the incentive tab; onActivityResult only
         * reacts to this code.
         */
        public static final int REQUEST_CODE_RED_ENVELOPE_DIRECTION  = 0x101;
    }

    public static final class TitleTabIndex {
        /**
         * These indexes are both the SwitchTab positions set in initTabItems and the values held
         * in mCurrentType.
         */
        public static final int RED_ENVELOPE_RANDOM = 0;
        public static final int RED_ENVELOPE_INCENTIVE = 1;
        public static final int RED_DEFAULT = RED_ENVELOPE_RANDOM;
    }

    public static final class RedEnvSubType {
        /**
         * Sub-mode of the common group tab, toggled by mPraiseSwitchView. With RANDOM the typed
         * amount is the total to split; with AVERAGE it is the amount per person.
         */
        public static final int RANDOM = 0;
        public static final int AVERAGE = 1;
    }

    public static final class FromSence {
        public static final int DEFAULT = 0;
        public static final int INVITE = 1;
    }

    /**
     * Full-width comma and full-width exclamation mark, used by initDefaultPraiseWord to join two
     * configured wishes into one sentence.
     */
    final static char CHAR_COMMA = '\uff0c';
    final static char CHAR_EXCLAMATION = '\uff01';
    private ConfigurableTextView mPraiseSumTitleView;
    private EditText mPraiseSumView;
    private TextView mPaySumView;
    private WWIconButton mPayButton;
    /**
     * Renders amounts with exactly two decimals, for example 3.333 becomes "3.33" and 0 becomes
     * "0.00".
     */
    private final DecimalFormat formatter = new DecimalFormat("0.00");
    private SwitchTab mSwitchTab;
    /**
     * Local conversation id from the intent; it is looked up again through ConversationEngine
     * before paying, and 0 when the extra is absent.
     */
    private long mConversationId = 0;
    /**
     * Number of recipients. It comes from the count box on the common tab, the number of picked
     * contacts on the incentive tab, or a fixed 1 in single chat.
     */
    private int mPraiseCount = 0;
    /**
     * Amount in cents parsed from mPraiseSumView, for example "12.34" gives 1234. Whether it is a
     * total or a per-person figure depends on mRedEnvType.
     */
    private int mPraiseSum = 0;
    private WWProgressDialog mRedEnvPayprogress;
    private RedEnvelopesWxPayHelper mWxPayHelper = null;
    /**
     * Selected tab index, one of TitleTabIndex; updateRedEnvType and switchPraiseWords branch on
     * it.
     */
    private int mCurrentType = 0;
    /**
     * RedEnvSubType of the common tab, meaningful only in group chat.
     */
    private int mCurrentSubType = 0;
    private boolean mIsMulti = false; /*** 标示是单聊还是群聊 默认是群聊 **/
    /**
     * Payment kind derived by updateRedEnvType: 1 for a fixed amount per person (single chat or
     * group average), 2 for a random split of a total, 3 for the incentive tab with picked
     * contacts.
     */
    private int mRedEnvType = 1; /*** 红包的类型 **/
    /**
     * Contacts chosen in the picker; their item ids become the recipient vids for type 3 payments.
     */
    private ContactItem[] mContactItems = null;
    private TopBarView mTopBarView;
    /** 多红包：收取人头像列表 **/
    private ArrayList<String> mHeadUrls;
    /**
     * Adapter behind mContactList, fed with head image URLs in updateContactSelectView.
     */
    private RedEnvelopeCollectorGridAdapter mGridAdapter;

    /** 多红包：对应SwitchTab的0，人数*/
    private int mContactCount;
    /**
     * Recipient id for single-chat payments; only logged when it is 0, the payment still goes
     * ahead.
     */
    private long mSingleVid = 0;
    private GroupSettingGridView mContactList;
    /**
     * Wish text saved for the incentive tab while the common tab is shown; switchPraiseWords swaps
     * it with mCommonWish.
     */
    private String mIncentiveWish = null;
    /**
     * Wish text saved for the common tab while the incentive tab is shown.
     */
    private String mCommonWish = null;
    /**
     * Maximum head images per row; initData replaces the 4 with 5, 6 or 7 by screen density.
     */
    private int mContactDisplaySize = 4/*** 多红包：每行显示几个收款者 **/;
    private RelativeLayout mContactSelectView;
    private LinearLayout mContactSelectWrapView;
    private ConfigurableTextView mContactSelectHintView;
    private ConfigurableTextView mContactSelectNumView;
    private RelativeLayout mSwitchTabWrap;
    private RelativeLayout mRedEnvCountView;
    private LinearLayout mRedEnvCountWrapView;
    private EmojiconEditText mPraiseWordsView;
    private ConfigurableTextView mSingleSumFixedView;
    private ConfigurableTextView mContactCountView;
    private EditText mPraiseCountView;
    private RelativeLayout mRootView;
    private RelativeLayout mPraiseSumWrapView;
    private LinearLayout mPraiseSumWrapParentView;
    /**
     * View produced by inflating mRedEnvAnnocementViewStub; isInflated guards a second inflate,
     * which a ViewStub does not allow.
     */
    private View mInflateView = null;
    private boolean isInflated = false;
    private ConfigurableTextView mPraiseSwitchView;
    private RelativeLayout mRedEnvelopTopTip;
    private TextView mRedEnvelopTopTipText;
    /** 维护过程中红包暂停公告 **/
    private String mAnnouncementStr;
    private int mAnnouncementVersion;
    /**
     * Set in initData only when an announcement text exists and the current corp has the announce
     * flag.
     */
    private boolean isAnnouncementShow;
    private ViewStub mRedEnvAnnocementViewStub;
    private String mDefaultPraiseWord;
    private String mIncentivePraiseWord;
    private String mSinglePraiseWord;
    /**
     * Set after a payment request is sent and cleared by onPayResult or when onResume finds the
     * payment status unset.
     */
    private boolean isPaying;
    private RelativeLayout mRedEnvErrorMsg;
    /**
     * Common-tab amount in cents, saved by requestViewChange while the incentive tab is shown.
     */
    private int mCommonSum;
    /**
     * Incentive-tab amount in cents, saved while the common tab is shown.
     */
    private int mIncentiveSum;
    /**
     * Common-tab count saved while the incentive tab shows the picked-contact count instead.
     */
    private int mSavePraiseCount;
    private TextView mRedEnvelopErrorTopTipText;
    private TextView mPraiseCountUnit;
    private TextView mPraiseCountTitle;
    private TextView mPraiseSumDetail;
    private UserInfo mUserInfo;
    private TextView mPraiseSumUnit;
    /**
     * Passed to sendRedEnvelope as 1 or 0; computed in initData from the conversation, false when
     * none is found.
     */
    private boolean isSupportOffline;
    /**
     * Set in initData and cleared in finish, so onPayResult can tell whether the screen is gone.
     */
    private Context mContext;
    private TextView mSendTipsView;

    private int mScene;
    private boolean mIsShareWx;
    private User mUser;

    private String mShareVCode = "";

    /**
     * Builds the launch intent. The single-chat vid and scene extras are not put here, so initData
     * falls back to 0 and FromSence.DEFAULT for them. The new-task flag is added because the
     * intent is built against the application context rather than an activity.
     */
    public static Intent obtainIntent(long conversationId, int memberCount, boolean isMulti, boolean isShareWx, String shareVcode) {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, RedEnvelopeSenderActivity.class);
        intent.putExtra(EXTRA_KEY_CONTACT_NUM, memberCount);
        intent.putExtra(EXTRA_KEY_ROOM_ID, conversationId);
        intent.putExtra(EXTRA_KEY_IS_MULTI, isMulti);
        intent.putExtra(EXTRA_KEY_SHARE_TO_WX, isShareWx);
        intent.putExtra(EXTRA_KEY_SHARE_VCODE, shareVcode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    /**
     * Sets up a back button, a help button and the title, and paints the bar and status bar in the
     * same color; button clicks arrive in onTopBarViewButtonClicked.
     */
    private void initTopView() {
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_yellow, 0);
        this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.red_envelope_help_icon, 0);
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.red_envelop_sender_title);
        this.mTopBarView.setBackgroundColor(WwUtil.getColor(R.color.red_envelope_rank_topbar_bg_color));
        adjustSystemStatusBar(null, WwUtil.getColor(R.color.red_envelope_rank_topbar_bg_color));

        this.mTopBarView.setOnButtonClickedListener(this);
        
        this.mTopBarView.setRightButtonBackground(R.drawable.top_bar_button_stateful_red_color);
        this.mTopBarView.setLeftButtonBackground(R.drawable.top_bar_button_stateful_red_color);
        this.mTopBarView.setTitleColor(WwUtil.getResource().getColor(R.color.red_envelope_topbar_yellow_color));
    }

    /**
     * Hides every group-only widget (tabs, count box, contact picker, sub-mode switch) and uses
     * the single-chat wish hint.
     */
    private void initSingleView() {
        this.mSwitchTab.setVisibility(View.GONE);
        this.mSwitchTabWrap.setVisibility(View.GONE);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.mPraiseSumWrapParentView.getLayoutParams();
        // The tab strip is gone here, so the amount block gets a 20dp top margin; initTabItems
        // sets that margin back to 0 for groups.
        layoutParams.setMargins(WwUtil.dip2px(15), WwUtil.dip2px(20), WwUtil.dip2px(15), 0);
        this.mPraiseSumWrapParentView.setLayoutParams(layoutParams);

        this.mRedEnvCountView.setVisibility(View.GONE);
        this.mRedEnvCountWrapView.setVisibility(View.GONE);
        this.mContactCountView.setVisibility(View.GONE);

        this.mContactSelectView.setVisibility(View.GONE);
        this.mContactSelectWrapView.setVisibility(View.GONE);
        this.mSingleSumFixedView.setVisibility(View.GONE);

        this.mPraiseSwitchView.setVisibility(View.GONE);
        this.mPraiseWordsView.setHint(mSinglePraiseWord);
        this.mPraiseSumTitleView.setText(WwUtil.getString(R.string.red_envelop_sender_sum));

        this.mSendTipsView.setText(RedEnvelopeDataHelper.getRedEnvSendTips(false));
        // A fixed count of 1 lets updatePayButton's zero-count check pass, and makes the type 1
        // total in checkRandomPayLegality equal to the amount.
        this.mPraiseCount = 1;
        this.mContactCount = 1;

        showSumTitleLuckFlag(false);

    }

    /**
     * Builds the group form: tabs, initial tab state, and the sub-mode switch that flips between
     * random and average amounts.
     */
    private void initMultiView() {
        initTabItems();
        // mCurrentType is still 0 here, so requestViewChange takes the common-tab branch and
        // restores count and amount from still-zero saved fields, which leaves both boxes empty.
        // The amount watcher is not attached yet, because initView calls initPraiseSumView
        // afterwards.
        requestViewChange(mCurrentType);
        mCurrentSubType = 0;
        {
            Spanned str = Html.fromHtml(WwUtil.getString(R.string.red_envelop_sender_switch_to_common));
            this.mPraiseSwitchView.setText(str);
            this.mPraiseSwitchView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Flips between RANDOM and AVERAGE, then sets the switch label to offer the
                    // other mode.
                    if(mCurrentSubType == RedEnvSubType.RANDOM) {
                        mCurrentSubType = RedEnvSubType.AVERAGE;
                    }
                    else {
                        mCurrentSubType = RedEnvSubType.RANDOM;
                    }
                    Spanned str;
                    if(mCurrentSubType == RedEnvSubType.RANDOM) {
                        str = Html.fromHtml(WwUtil.getString(R.string.red_envelop_sender_switch_to_common));
                    }
                    else {
                        str = Html.fromHtml(WwUtil.getString(R.string.red_envelop_sender_switch_to_random));
                    }
                    mPraiseSwitchView.setText(str);
                    // Order matters. updatePaySumData first rewrites the typed figure into the new
                    // meaning, and its setText fires the amount watcher, which reparses
                    // mPraiseSum. Then updateRedEnvType moves between types 2 and 1, and only
                    // after that is the displayed total recomputed with the new type.
                    updatePaySumData();
                    updateRedEnvType();
                    updatePaySumView();
                    
                    if(mCurrentSubType == RedEnvSubType.RANDOM) {
                        mPraiseSumTitleView.setText(WwUtil.getString(R.string.red_envelop_sender_random_total_sum));
                    }
                    else {
                        mPraiseSumTitleView.setText(WwUtil.getString(R.string.red_envelop_sender_incentive_single_sum));
                    }
                    // The luck icon beside the amount title only marks the random split.
                    showSumTitleLuckFlag(mCurrentSubType == RedEnvSubType.RANDOM);
                    
                    // Validation runs after the type change so the per-person or total limits
                    // match the new mode.
                    if(checkPraiseSumLegality()) {
                        updatePayButton();
                    }
                    else {
                        mPayButton.setEnabled(false);
                    }
                }
            });
        }
        this.mPraiseWordsView.setHint(mDefaultPraiseWord);
        this.mSendTipsView.setText(RedEnvelopeDataHelper.getRedEnvSendTips(true));
    }

    /**
     * Shows the tab strip and fills it with the common and incentive tabs; selecting RED_DEFAULT
     * makes the common tab current.
     */
    private void initTabItems() {
        this.mSwitchTab.setVisibility(View.VISIBLE);
        this.mSwitchTabWrap.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.mPraiseSumWrapParentView.getLayoutParams();
        layoutParams.setMargins(WwUtil.dip2px(15), 0, WwUtil.dip2px(15), 0);
        this.mPraiseSumWrapParentView.setLayoutParams(layoutParams);

        this.mSwitchTab.addSwitchListener(this);

        /**
         * 初始化群红包普通红包
         */
        RedEnvelopeSwitchTabView common = new RedEnvelopeSwitchTabView(this);
        common.setTabIndex(TitleTabIndex.RED_ENVELOPE_RANDOM);
        common.setTitle(WwUtil.getString(R.string.red_envelop_sender_random));
        common.showVerticalLine(true);

        /**
         * 初始化群红包定额红包
         */
        RedEnvelopeSwitchTabView incentive = new RedEnvelopeSwitchTabView(this);
        incentive.setTabIndex(TitleTabIndex.RED_ENVELOPE_INCENTIVE);
        incentive.setTitle(WwUtil.getString(R.string.red_envelop_sender_incentive));
        incentive.showVerticalLine(false);

        RedEnvelopeSwitchTabView[] views = new RedEnvelopeSwitchTabView[] { common, incentive };
        this.mSwitchTab.setTabView(views);
        // The tab views are passed in index order, so array position equals the TitleTabIndex
        // value.
        this.mSwitchTab.setSelectedTab(TitleTabIndex.RED_DEFAULT);
    }
    
    /**
     * Tapping the picker row opens contact selection for this conversation, passing the current
     * mContactItems along; the result returns in onActivityResult under
     * REQUEST_CODE_RED_ENVELOPE_DIRECTION.
     */
    private void initContactSelectView() {
        this.mContactSelectView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                SelectFactory.openSelectForIncentiveRedEnvelope(RedEnvelopeSenderActivity.this, RequestCode.REQUEST_CODE_RED_ENVELOPE_DIRECTION, mConversationId, mContactItems);
            }
        });
        
        this.mGridAdapter = new RedEnvelopeCollectorGridAdapter(this.mContext);
        this.mGridAdapter.setType(2);
        // The grid only displays heads; taps are meant to go to the surrounding picker row.
        this.mContactList.disableAllEvent(true);
        this.mContactList.setAdapter(mGridAdapter);
        // Starts with the hint visible and no grid, since nothing is picked yet.
        updateContactSelectView(null);
    }
    
    /**
     * A null or empty list shows the hint instead of the grid. Otherwise the grid gets one 34dp
     * column per head, capped at mContactDisplaySize.
     */
    private void updateContactSelectView(ArrayList<String> headUrls) {
        if(headUrls == null || (headUrls != null && headUrls.size() == 0)) {
            this.mContactList.setVisibility(View.GONE);
            this.mContactSelectHintView.setVisibility(View.VISIBLE);
        }
        else {
            this.mContactList.setVisibility(View.VISIBLE);
            this.mContactSelectHintView.setVisibility(View.GONE);
            this.mContactSelectNumView.setVisibility(View.VISIBLE);
            this.mContactSelectNumView.setText(String.format(WwUtil.getString(R.string.red_envelop_sender_incentive_selected_num), Integer.valueOf(headUrls.size())));
            
            ViewGroup.LayoutParams layoutParams = mContactList.getLayoutParams();
            // Example: 10 heads with a display size of 6 give 6 columns and a width of
            // dip2px(204); 3 heads give 3 columns and dip2px(102).
            layoutParams.width = WwUtil.dip2px((headUrls.size() > mContactDisplaySize ? mContactDisplaySize : headUrls.size()) * 34);
            mContactList.setNumColumns((headUrls.size() > mContactDisplaySize ? mContactDisplaySize : headUrls.size()));
            
            // Feeds the adapter from the field mHeadUrls; onActivityResult, the only caller with a
            // list, passes that same field.
            this.mGridAdapter.updateData(this.mHeadUrls, mContactDisplaySize);
            
            updatePaySumView();
        }
    }
    
    /**
     * The count box accepts digits only. Each edit reparses mPraiseCount, refreshes the displayed
     * total and re-evaluates the pay button.
     */
    private void initPraiseCountView() {
        this.mPraiseCountView.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.mPraiseCountView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 设置人数
                String countStr = mPraiseCountView.getText().toString();
                if (StringUtil.isNullOrEmpty(countStr)) {
                    // An empty box counts as zero recipients, which updatePayButton treats as not
                    // payable.
                    mPraiseCount = 0;
                } else {
                    // A value that does not parse, such as one beyond int range, leaves the
                    // previous mPraiseCount in place.
                    try {
                        mPraiseCount = Integer.parseInt(countStr);
                    } catch (Throwable e) {
                    }
                }
                updatePaySumView();

                // The button is only re-enabled when the amount passes validation and a count has
                // been typed.
                if(checkPraiseSumLegality() && !StringUtil.isNullOrEmpty(countStr)) {
                    updatePayButton();
                }
                else {
                    mPayButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Accepts decimal numbers and keeps at most two decimals, so mPraiseSum can hold whole cents.
     */
    private void initPraiseSumView() {
        this.mPraiseSumView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        this.mPraiseSumView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Example: "12.345" has three digits after the dot, so it is cut to "12.34"
                    // and the cursor moves to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        mPraiseSumView.setText(s);
                        mPraiseSumView.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after it, so the box never holds a bare
                // dot.
                if (s.toString().startsWith(".") && s.toString().trim().length() < 2) {
                    s = "0" + s;
                    mPraiseSumView.setText(s);
                    mPraiseSumView.setSelection(2);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips parsing while the text starts with "." in the moment before onTextChanged
                // replaces it.
                if (s.toString().startsWith(".")) {
                    return;
                }
                String sumStr = mPraiseSumView.getText().toString();
                if (StringUtil.isNullOrEmpty(sumStr)) {
                    mPraiseSum = 0;
                } else {
                    try {
                        // BigDecimal keeps the scaling exact: "0.29" gives 29 cents, whereas the
                        // double product 0.29 * 100 is 28.999999999999996 and would truncate to
                        // 28. intValue drops any remaining fraction.
                        BigDecimal bd = new BigDecimal(sumStr);
                        BigDecimal bd1 = new BigDecimal(100);
                        BigDecimal bd2 = bd.multiply(bd1);
                        mPraiseSum = bd2.intValue();
                    } catch (NumberFormatException e) {
                        WwLog.log(5, TAG, "NumberFormatException sumStr " + sumStr + ", " + e);
                    }
                }
                updatePaySumView();
                // Same rule as the count box: a failed check or an empty amount disables the
                // button.
                if(checkPraiseSumLegality() && !StringUtil.isNullOrEmpty(sumStr)) {
                    updatePayButton();
                }
                else {
                    mPayButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Taps go to onPayButtonClick; the initial updatePayButton call disables the button while the
     * inputs are still empty.
     */
    private void initPayButton() {
        this.mPayButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onPayButtonClick();
            }
        });
        updatePayButton();
    }

    /**
     * Shows or hides the pause notice according to the flag computed in initData.
     */
    private void initAnnouncementView() {
        if (this.isAnnouncementShow) {
            showAnnouncementTips(mAnnouncementStr);
        }
        else {
            hideAnnouncementTips();
        }
    }
    
    /**
     * An empty box counts as legal. A typed count must be between 1 and 100, otherwise the text
     * turns red and the row gets the warning background.
     */
    private boolean checkPraiseCountLegality() {
        boolean ret = true;
        String countStr = this.mPraiseCountView.getText().toString();
        if(!StringUtil.isNullOrEmpty(countStr)) {
            int count = Integer.parseInt(countStr);
            if(count < 1 || count > 100) {
                ret = false;
            }
        }
        
        if(ret) {
            this.mPraiseCountView.setTextColor(Color.BLACK);
            this.mRedEnvCountView.setBackgroundResource(R.drawable.red_envelope_input_background);
        }
        else {
            this.mPraiseCountView.setTextColor(Color.RED);
            this.mRedEnvCountView.setBackgroundResource(R.drawable.red_envelope_input_background_warning);
        }
        
        return ret;
    }

    /**
     * Switches the amount title, input and unit between the error color and their normal colors.
     */
    private void setSumErrorTipsTextColor(Boolean isShowTips) {
        if (isShowTips) {
            this.mPraiseSumTitleView.setTextColor(WwUtil.getColor(R.color.red_envelope_error_tips_text_color));
            this.mPraiseSumView.setTextColor(WwUtil.getColor(R.color.red_envelope_error_tips_text_color));
            this.mPraiseSumUnit.setTextColor(WwUtil.getColor(R.color.red_envelope_error_tips_text_color));
        } else {
            this.mPraiseSumTitleView.setTextColor(WwUtil.getColor(R.color.red_envelope_text_color));
            this.mPraiseSumView.setTextColor(WwUtil.getColor(com.tencent.R.color.black));
            this.mPraiseSumUnit.setTextColor(WwUtil.getColor(R.color.red_envelope_text_color));
        }
    }

    /**
     * Same as setSumErrorTipsTextColor, for the count title, input and unit.
     */
    private void setCountErrorTipsTextColor(Boolean isShowTips) {
        if (isShowTips) {
            this.mPraiseCountTitle.setTextColor(WwUtil.getColor(R.color.red_envelope_error_tips_text_color));
            this.mPraiseCountView.setTextColor(WwUtil.getColor(R.color.red_envelope_error_tips_text_color));
            this.mPraiseCountUnit.setTextColor(WwUtil.getColor(R.color.red_envelope_error_tips_text_color));
        } else {
            this.mPraiseCountTitle.setTextColor(WwUtil.getColor(R.color.red_envelope_text_color));
            this.mPraiseCountView.setTextColor(WwUtil.getColor(com.tencent.R.color.black));
            this.mPraiseCountUnit.setTextColor(WwUtil.getColor(R.color.red_envelope_text_color));
        }
    }

    /**
     * Resets all error colors and the banner, then checks the typed amount against the limits.
     * Example with the type 2 per-person rule: 30.00 typed and a count of 2 gives 3000 cents and
     * an average of 1500, flagged only when 1500 exceeds MAX_AVRAGE. It returns false on any
     * failed rule, and the banner shows the first message from checkRandomPayLegality.
     */
    private boolean checkPraiseSumLegality() {
        boolean ret = true;
        setCountErrorTipsTextColor(false);
        setSumErrorTipsTextColor(false);
        hideErrorTips();
        String sumStr = this.mPraiseSumView.getText().toString();
        if (StringUtil.isNullOrEmpty(sumStr)) {
            ret = true;
        } else {
            // Works in cents as a double, so "250.5" becomes 25050.0.
            double sum = Double.parseDouble(sumStr);
            sum = sum * 100;
            if (sum < MIN_SUM && sum > 0) {
                setSumErrorTipsTextColor(true);
                ret = false;
            }

            if(sum > MAX_SUM) {
                setSumErrorTipsTextColor(true);
                ret = false;
            }

            if (this.mRedEnvType != 2 && sum > MAX_AVRAGE) {
                setSumErrorTipsTextColor(true);
                ret = false;
            }
            // An empty or zero count is treated as 1 to keep the division defined.
            int realCountTmp = this.mPraiseCount;
            if (realCountTmp == 0) {
                realCountTmp = 1;
            }
            if ((this.mRedEnvType == 2) && (sum / realCountTmp) > MAX_AVRAGE) {
                setSumErrorTipsTextColor(true);
                ret = false;
            }
        }

        // The minimum rule is skipped while typing (isCheckMin false); it is enforced only when
        // the pay button is pressed.
        String errorMsg = checkRandomPayLegality(this.mPraiseCount, this.mPraiseSum, false);
        if (!StringUtil.isNullOrEmpty(errorMsg)) {
            ret = false;
            showErrorTips(errorMsg);
        }
        return ret;
    }
    
    /**
     * Converts the typed amount when the sub-mode flips, reading the mode already switched. Into
     * RANDOM: per person times count. Into AVERAGE: total divided by count, at least 0.01.
     * Example: 1000 cents with 3 people into AVERAGE gives 3.333, shown as "3.33". Nothing happens
     * while the amount is 0.
     */
    private void updatePaySumData() {
        if(this.mPraiseSum == 0) {
            return;
        }
        
        int realCountTmp = this.mPraiseCount;
        if (realCountTmp == 0) {
            realCountTmp = 1;
        }
        double tmpSum;
        if(mCurrentSubType == RedEnvSubType.RANDOM) {
            tmpSum = (double) mPraiseSum * realCountTmp / 100.0; // 普通红包
        } else {
            tmpSum = (double) mPraiseSum / realCountTmp / 100.0; // 均分红包
            tmpSum= (tmpSum < 0.01) ? 0.01 : tmpSum;
        }

        this.mPraiseSumView.setText(String.valueOf(formatter.format(tmpSum)));
        // Clearing focus after the rewrite takes the cursor off the edited boxes.
        this.mPraiseSumView.clearFocus();
        this.mPraiseCountView.clearFocus();
        this.mPraiseWordsView.clearFocus();
    }

    /**
     * Shows what will actually be paid. Types 3 and group type 1 multiply the typed per-person
     * figure by the count; type 2 and single chat show the figure as typed. Example: "2.50" with 4
     * recipients under type 3 shows 10.00.
     */
    private void updatePaySumView() {
        String sumStr = this.mPraiseSumView.getText().toString();
        if (StringUtil.isNullOrEmpty(sumStr)) {
            mPaySumView.setText(String.format(WwUtil.getString(R.string.red_envelop_random_pay_sum), formatter.format(0)));
        } else {
            double sumReal = 0.0;
            try {
                sumReal = Double.parseDouble(sumStr);
            } catch (Exception e) {
                WwLog.w(TAG, "updatePaySumView", e.getMessage());
            }

            if (this.mRedEnvType == 3) /** 多人定额红包 **/
            {
                sumReal = sumReal * this.mPraiseCount;
            } else if (this.mRedEnvType == 1) // 单红包
            {
                if(mIsMulti) {
                    sumReal = sumReal * this.mPraiseCount;
                }
            }
            mPaySumView.setText(String.format(WwUtil.getString(R.string.red_envelop_random_pay_sum), formatter.format(sumReal)));
        }
    }
    
    /**
     * Enables the button only on whether inputs are present for the current type; it does not
     * validate limits, so callers run checkPraiseSumLegality first.
     */
    private void updatePayButton() {
        if(this.mRedEnvType == 1) {
            if(mPraiseCount == 0 || 
                    StringUtil.isNullOrEmpty(this.mPraiseSumView.getText().toString())) {
                mPayButton.setEnabled(false);
            }
            else {
                mPayButton.setEnabled(true);
            }
        }
        else if(this.mRedEnvType == 3) {
            // Type 3 needs at least one picked contact instead of a typed count.
            if(mHeadUrls == null || mHeadUrls.size() <= 0 ||
                    StringUtil.isNullOrEmpty(this.mPraiseSumView.getText().toString())) {
                mPayButton.setEnabled(false);
            }
            else {
                mPayButton.setEnabled(true);
            }
        }
        else if(this.mRedEnvType == 2) {
            // Type 2 needs both a non-zero count and non-empty count text.
            if(mPraiseCount == 0 || 
                    StringUtil.isNullOrEmpty(mPraiseCountView.getText().toString()) ||
                    StringUtil.isNullOrEmpty(this.mPraiseSumView.getText().toString())) {
                mPayButton.setEnabled(false);
            }
            else {
                mPayButton.setEnabled(true);
            }
        }
    }

    /**
     * Maps chat kind, tab and sub-mode to mRedEnvType: single chat gives 1; group incentive tab
     * gives 3; group common tab gives 2 for RANDOM and 1 for AVERAGE.
     */
    private void updateRedEnvType() {
        // 设置红包的类型
        if (this.mIsMulti) {
            if (this.mCurrentType == TitleTabIndex.RED_ENVELOPE_INCENTIVE) {
                this.mRedEnvType = 3;
            } else // 非定额，即普通群红包，子类型为随机、平均额
            {
                if (this.mCurrentSubType == RedEnvSubType.RANDOM) {
                    this.mRedEnvType = 2;
                } else {
                    this.mRedEnvType = 1;
                }
            }
        } else {
            // 单聊为定额
            this.mRedEnvType = 1;
        }
    }

    /**
     * Runs the pre-payment gates in order (WX installed, account bound, token not expired, limits
     * including the minimum); the first failing gate shows a dialog and stops. It then builds the
     * wish text and sends the payment request for the current mRedEnvType.
     */
    private void onPayButtonClick() {
        if (!WXSDKEngine.getSingleInstance().isWXInstalled()) {
			DialogUtil.showCommonDialog(this.mContext, WwUtil.getString(R.string.red_envelop_install_wx_before_praise), null, WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					}
				}
			});
            return;
        }

        // Binding is offered from the dialog's positive button through onBindWX.
        boolean isBinded = EnterpriseService.getInstance().isBindWeixin();
        if (!isBinded) {
        	DialogUtil.showCommonDialog(this.mContext, WwUtil.getString(R.string.red_envelop_bind_wx_before_praise), null, WwUtil.getString(R.string.red_envelop_to_bind_wx), WwUtil.getString(R.string.common_cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								onBindWX();
								break;
							default:
								break;
							}
						}
					});
           return;
        }

        // 检查Token
        if (EnterpriseService.getInstance().isWeixinExpried()) {
        	// An expired token leads to a logout path instead of a rebind.
        	DialogUtil.showCommonDialog(this.mContext, WwUtil.getString(R.string.red_envelop_rebind_wx_before_praise), null, WwUtil.getString(R.string.red_envelop_to_re_login), WwUtil.getString(R.string.common_cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								onLogout();
								break;
							default:
								break;
							}
						}
					});
            return;
        }

        Log.d(TAG, "onPayButtonClick", mPraiseCount, mPraiseSum);

        // Unlike the checks while typing, this call also enforces the per-person minimum.
        String errorMsg = checkRandomPayLegality(this.mPraiseCount, this.mPraiseSum, true);
        if (!StringUtil.isNullOrEmpty(errorMsg)) {
            showPaymentErrorTipsDialog(errorMsg);
            return;
        }
        
        // Any exception from showing the progress dialog is only logged, so payment still
        // proceeds.
        this.mRedEnvPayprogress = WWProgressDialog.getRedEnvPayProgressDialog(this.mContext, WwUtil.getString(R.string.red_envelope_pay_dialog_text), null);
        try {
            mRedEnvPayprogress.show();
        } catch (Exception e) {
            Log.w(TAG, "onPayButtonClick err:", e);
        }
        String praiseWord = mPraiseWordsView.getText().toString();
        // When no wish was typed, the text shown as the hint for the current kind is sent instead:
        // the incentive wish for type 3, the single wish for a single-chat type 1, otherwise the
        // default wish.
        if (StringUtil.isNullOrEmptyWithoutTrim(praiseWord)) {
            if (this.mRedEnvType == 3) {
                praiseWord = this.mIncentivePraiseWord;
            } else if ((this.mRedEnvType == 1) && !mIsMulti) {
                praiseWord = mSinglePraiseWord;
            } else {
                praiseWord = mDefaultPraiseWord;
            }
        }

        Log.d(TAG, "onPayButtonClick", this.mPraiseCount, this.mPraiseSum, praiseWord);

        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(this.mConversationId);

        // Without a conversation item there is nothing to send to, so no payment request is made.
        if (conversationItem == null) {
            return;
        }

        // Only used in the log line below.
        long roomId = conversationItem.getRemoteId();
        if (this.mRedEnvType == 1) {
        	ToastUtil.showDebugToast("common pay", Toast.LENGTH_LONG);
        	if(mIsMulti) {
        		// Group fixed amounts are sent as a total: per-person cents times count, for
        		// example 3 people at 500 cents give 1500.
        		mWxPayHelper.sendRedEnvelope(1, 4, mPraiseCount, this.mPraiseSum * mPraiseCount, praiseWord, conversationItem, null,
        				RedEnvelopeDataHelper.getRedEnvDisplayName(mUser),
        				isSupportOffline ? 1 : 0, conversationItem.hasExternalMember(), mShareVCode);
        	} else {
	        	// A missing single-chat recipient is only logged; the request still carries a vid
	        	// of 0.
	        	if (mSingleVid == 0) {
	        		Log.e(TAG, "single red envelope payment vid is 0", "room id", roomId);
	        	}
	        	Log.d(TAG,"mSingleVid",mSingleVid);
	        	long[] vids = new long[] { mSingleVid };
	        	// Single chat always sends one envelope for exactly the typed amount, to the one
	        	// vid.
	        	mWxPayHelper.sendRedEnvelope(1, 3, 1, this.mPraiseSum, praiseWord, conversationItem, vids,
	        					RedEnvelopeDataHelper.getRedEnvDisplayName(mUser),
	        					isSupportOffline ? 1 : 0, conversationItem.hasExternalMember(), mShareVCode);
        	}
        } else if (mRedEnvType == 2) {
        	ToastUtil.showDebugToast("random pay", Toast.LENGTH_LONG);
            // A random split sends the typed amount as the total together with the count.
            mWxPayHelper.sendRedEnvelope(2, this.mPraiseCount, this.mPraiseSum, praiseWord, conversationItem, null,
            		RedEnvelopeDataHelper.getRedEnvDisplayName(mUser),
            		isSupportOffline ? 1 : 0, conversationItem.hasExternalMember(), mShareVCode);
        } else if (mRedEnvType == 3) {
        	ToastUtil.showDebugToast("incentive pay", Toast.LENGTH_LONG);
            // Nothing is sent if no contacts were picked.
            if (mContactItems == null) {
                return;
            }
            long[] vids = new long[mContactItems.length];
            for (int i = 0; i < mContactItems.length; ++i) {
                vids[i] = mContactItems[i].getItemId();
            }

            // The total is the per-person amount times mPraiseCount, which onActivityResult set to
            // the number of picked contacts; for example 4 contacts at 200 cents give 800.
            mWxPayHelper.sendRedEnvelope(3, vids.length, this.mPraiseSum * this.mPraiseCount, praiseWord, conversationItem, vids,
            		RedEnvelopeDataHelper.getRedEnvDisplayName(mUser),
            		isSupportOffline ? 1 : 0, conversationItem.hasExternalMember(), mShareVCode);
        }

        // Records the send moment for checkWxPayTime, which onPayResult consults on an
        // unrecognised result.
        mWxPayHelper.setWxPayTimeFlag();
        this.isPaying = true;
    }
    
    /**
     * 显示暂停公告
     */
    private void showAnnouncementTips(String content) {
        // The stub can be inflated only once, so later calls reuse mInflateView.
        if (!this.isInflated) {
            this.mInflateView = this.mRedEnvAnnocementViewStub.inflate();
            this.isInflated = true;
        }

        // The tip views are looked up again on every call.
        this.mRedEnvelopTopTip = (RelativeLayout) this.mInflateView.findViewById(R.id.red_envelop_top_tip);
        this.mRedEnvelopTopTipText = (TextView) this.mInflateView.findViewById(R.id.red_envelop_top_tip_text);
        this.mRedEnvelopTopTipText.setText(content);
        this.mRedEnvelopTopTip.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏暂停公告
     */
    private void hideAnnouncementTips() {
        // Stays a no-op until showAnnouncementTips has inflated the tip at least once.
        if (this.mRedEnvelopTopTip != null) {
            this.mRedEnvelopTopTip.setVisibility(View.GONE);
        }
    }

    private void showErrorTips(String content) {
        // The text view may be absent; the banner itself is always shown.
        if (this.mRedEnvelopErrorTopTipText != null) {
            this.mRedEnvelopErrorTopTipText.setText(content);
        }
        this.mRedEnvErrorMsg.setVisibility(View.VISIBLE);
    }

    private void hideErrorTips() {
        
        this.mRedEnvErrorMsg.setVisibility(View.GONE);
    }

    /**
     * 显示错误对话框
     * 
     * @param message
     */
    private void showPaymentErrorTipsDialog(String message) {
        // A one-button modal dialog; outside taps do not dismiss it.
        DialogUtil.showCommonDialog(this.mContext, message, 
                null, WwUtil.getString(R.string.common_ok), null, 
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            break;
                        default:
                            break;
                        }
                    }
                }).setCanceledOnTouchOutside(false);
        return;
    }

    /**
     * 红包发送前检查
     * 
     * @param count
     * @param sum
     * @return 检查结果，对话框需要显示的错误提示
     */
    private String checkRandomPayLegality(int count, double sum, boolean isCheckMin) {
        // A zero count becomes 1 before any rule, so the "count > 0" guards below always hold. The
        // amount is in cents. Rules run in a fixed order (count maximum, per-person maximum, total
        // maximum, then the optional per-person minimum), and the first failure returns its
        // message; null means all passed.
        count = (count == 0) ? 1 : count;
        {
            double maxCount = RedEnvelopesService.getService().getHongBaoConfig().maxCnt;
            // Exceeding the configured count also colors the count row as an error.
            if (count > maxCount) {
                String format = WwUtil.getString(R.string.red_envelop_random_pay_count_max_tips);
                String errorMsg = String.format(format, (int)maxCount);
                setCountErrorTipsTextColor(true);
                return errorMsg;
            }
        }
        {
            double perMaxAmount = (double) RedEnvelopesService.getService().getHongBaoConfig().perMaxAmount;
            // Type 2 compares the per-person average with the limit, other types the amount
            // itself. Example: type 2 with 5 people and 1000 cents averages 200.
            if (count > 0 && ((this.mRedEnvType == 2 && sum / count > perMaxAmount) || (this.mRedEnvType != 2 && sum > perMaxAmount))) {
                String format = WwUtil.getString(R.string.red_envelop_random_pay_single_max_tips);
                // The limit is shown in whole units, truncated: a limit of 12345 cents prints as
                // 123.
                String errorMsg = String.format(format, (int) (perMaxAmount / 100) );
                return errorMsg;
            }
        }

        {
            double totalMaxAmount = (double) RedEnvelopesService.getService().getHongBaoConfig().totalMaxAmount;
            // Type 2 already holds a total. Types 1 and 3 hold a per-person figure, so the total
            // is count times amount; 4 people at 500 cents give 2000.
            if ((this.mRedEnvType == 2 && sum > totalMaxAmount) || 
                    (this.mRedEnvType == 3 && (count * sum) > totalMaxAmount)
                || (this.mRedEnvType == 1 && (count * sum) > totalMaxAmount)) {
                String format = WwUtil.getString(R.string.red_envelop_random_pay_total_max_tips);
                String errorMsg = String.format(format, (int) (totalMaxAmount / 100));
                return errorMsg;
            }
        }
        {
            double perMinAmount = RedEnvelopesService.getService().getHongBaoConfig().perMinAmount;
            // Type 3 and group type 1 compare the per-person amount directly; type 2 and single
            // chat compare the amount divided by the count.
            if (isCheckMin && count > 0 && ((this.mRedEnvType == 2 && sum / count < perMinAmount)
                    || (this.mRedEnvType == 3 && sum < perMinAmount) 
                    || (this.mRedEnvType == 1 && this.mIsMulti && sum < perMinAmount)
                    || (this.mRedEnvType == 1 && !this.mIsMulti && sum /count < perMinAmount))) {
                String format = WwUtil.getString(R.string.red_envelop_random_pay_single_min_tips);
                // Passes the minimum as a double in units, so a minimum of 1 cent is formatted as
                // 0.01.
                String errorMsg = String.format(format, perMinAmount / 100);
                return errorMsg;
            }
        }

        return null;
    }

    /**
     * Switches the group form between tabs, hides the keyboard, and swaps the saved count and
     * amount so each tab keeps its own values.
     */
    private void requestViewChange(int viewId) {
    	WwUtil.hideSoftInput(this);
        this.mCurrentType = viewId;
        // Entering the incentive tab saves the common-tab count and amount, then uses the
        // picked-contact count and the saved incentive amount.
        if (viewId == TitleTabIndex.RED_ENVELOPE_INCENTIVE) /** 多人定额红包 **/
        {
            /** 保存普通红包数据 **/
            this.mSavePraiseCount = this.mPraiseCount;
            this.mCommonSum = this.mPraiseSum;

            // With nothing picked, the count is 0.
            this.mPraiseCount = mHeadUrls == null ? 0 : mHeadUrls.size();
            this.mPraiseSum = this.mIncentiveSum;
            
            this.mContactSelectView.setVisibility(View.VISIBLE);
            this.mContactSelectWrapView.setVisibility(View.VISIBLE);
            
            this.mRedEnvCountView.setVisibility(View.GONE);
            this.mRedEnvCountWrapView.setVisibility(View.GONE);

            this.mPraiseWordsView.setHint(mIncentivePraiseWord);/* 加群红包祝福语 */
            this.mContactCountView.setVisibility(View.GONE);/*** 普通群红包才有该控件，需不需要隐藏和显示 **/
            this.mSingleSumFixedView.setVisibility(View.GONE);
            
            this.mPraiseSwitchView.setVisibility(View.GONE);
            
            this.mPraiseSumTitleView.setText(WwUtil.getString(R.string.red_envelop_sender_incentive_single_sum));
            showSumTitleLuckFlag(false);
        } else {
            // Returning to the common tab saves the incentive amount and restores the common-tab
            // count and amount.
            this.mIncentiveSum = this.mPraiseSum;
            this.mPraiseCount = this.mSavePraiseCount;
            this.mPraiseSum = this.mCommonSum;

            this.mContactSelectView.setVisibility(View.GONE);
            this.mContactSelectWrapView.setVisibility(View.GONE);

            this.mRedEnvCountView.setVisibility(View.VISIBLE);
            this.mRedEnvCountWrapView.setVisibility(View.VISIBLE);
            
            this.mPraiseWordsView.setHint(mDefaultPraiseWord);/* 普通群红包祝福语 */
            this.mContactCountView.setVisibility(View.VISIBLE);/*** 普通群红包才有该控件，需不需要隐藏和显示 **/
            this.mSingleSumFixedView.setVisibility(View.GONE);

            this.mPraiseSwitchView.setVisibility(View.VISIBLE);
            this.mContactSelectNumView.setVisibility(View.GONE);
            
            // The amount title follows the sub-mode: a total for RANDOM, a per-person figure for
            // AVERAGE.
            if(this.mCurrentSubType == RedEnvSubType.RANDOM) {
                this.mPraiseSumTitleView.setText(WwUtil.getString(R.string.red_envelop_sender_random_total_sum));
            }
            else {
                this.mPraiseSumTitleView.setText(WwUtil.getString(R.string.red_envelop_sender_incentive_single_sum));
            }
            
            showSumTitleLuckFlag(mCurrentSubType == RedEnvSubType.RANDOM);
        }

        // Writing the boxes fires their watchers, which reparse the fields from the same text;
        // zero shows as an empty box.
        this.mPraiseCountView.setText(this.mPraiseCount == 0 ? "" : String.valueOf(this.mPraiseCount));
        // Cents are shown as units, for example 1234 becomes "12.34".
        this.mPraiseSumView.setText(this.mPraiseSum == 0 ? "" : formatter.format(this.mPraiseSum / 100f));
        
        ToastUtil.showDebugToast(this.mPraiseCount + " " + this.mPraiseSum);
    }

    /**
     * Shows the luck icon to the right of the amount title, or clears every compound drawable.
     */
    private void showSumTitleLuckFlag(boolean isShow) {
        if(isShow) {
            Drawable luckFlag = WwUtil.getDrawable(R.drawable.red_envelope_luck_icon);
            this.mPraiseSumTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, luckFlag, null);
        }
        else {
            this.mPraiseSumTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Called after mCurrentType already holds the new tab. The text currently in the box belongs
     * to the previous tab, so it is saved for that tab and the new tab's saved wish is loaded,
     * with the cursor at its end.
     */
    private void switchPraiseWords() {
        if (this.mCurrentType == TitleTabIndex.RED_ENVELOPE_INCENTIVE) /** 多人定额红包 **/
        {
            this.mCommonWish = this.mPraiseWordsView.getText().toString();

            this.mPraiseWordsView.setText(this.mIncentiveWish);
            if (!StringUtil.isNullOrEmpty(this.mIncentiveWish)) {
                this.mPraiseWordsView.setSelection(this.mIncentiveWish.length());
            }
        } else {
            this.mIncentiveWish = this.mPraiseWordsView.getText().toString();

            this.mPraiseWordsView.setText(this.mCommonWish);
            if (!StringUtil.isNullOrEmpty(this.mCommonWish)) {
                this.mPraiseWordsView.setSelection(this.mCommonWish.length());
            }
        }
    }

    /**
     * Starts binding and reports the outcome in a toast: success, the server's description when
     * given, or a generic failure.
     */
    private void onBindWX() {
        EnterpriseService.getInstance().localDoBindWeixin(this.mContext, new ICommonLoginCallback() {

            @Override
            public void onLogin(int ret, int code, int emsg, String desc) {
                if (ret == 0) {
                    ToastUtil.showLongToastAtMainThread(R.string.bind_success);
                } else {
                    if (StringUtil.isNullOrEmpty(desc)) {
                        ToastUtil.showLongToastAtMainThread(R.string.bind_fail);
                    } else {
                        ToastUtil.showLongToastAtMainThread(desc);
                    }
                }
            }
        });
    }

    /**
     * Builds the three wish hints from the server config, falling back to bundled strings when the
     * wish list is missing or too short.
     */
    private void initDefaultPraiseWord() {
        // 将祝福语中的全角感叹号替换为全角逗号，再拼接下一条祝福语
        if (RedEnvelopesService.getService().getHongBaoConfig().wishingList != null) {
            // More than two entries are needed; entry 0 with its exclamation marks turned into
            // commas, followed by entry 1, becomes the incentive wish.
            if (RedEnvelopesService.getService().getHongBaoConfig().wishingList.length > 2) {
                char[] tmp = RedEnvelopesService.getService().getHongBaoConfig().wishingList[0].toCharArray();
                for (int i = 0; i < tmp.length; ++i) {
                    if (tmp[i] == CHAR_EXCLAMATION) {
                        tmp[i] = CHAR_COMMA;
                    }
                }
                mIncentivePraiseWord = String.copyValueOf(tmp).concat(RedEnvelopesService.getService().getHongBaoConfig().wishingList[1]);
            } else {
                mIncentivePraiseWord = WwUtil.getString(R.string.red_envelop_praise_word);
            }
        } else {
            mIncentivePraiseWord = WwUtil.getString(R.string.red_envelop_praise_word);
        }
        if (RedEnvelopesService.getService().getHongBaoConfig().wishingList != null) {
            // More than four entries are needed; entries 2 and 3 are joined the same way into the
            // single-chat wish.
            if (RedEnvelopesService.getService().getHongBaoConfig().wishingList.length > 4) {
                char[] tmp = RedEnvelopesService.getService().getHongBaoConfig().wishingList[2].toCharArray();
                for (int i = 0; i < tmp.length; ++i) {
                    if (tmp[i] == CHAR_EXCLAMATION) {
                        tmp[i] = CHAR_COMMA;
                    }
                }
                mSinglePraiseWord = String.copyValueOf(tmp).concat(RedEnvelopesService.getService().getHongBaoConfig().wishingList[3]);
            } else {
                mSinglePraiseWord = WwUtil.getString(R.string.red_envelop_praise_word_single);
            }
        } else {
            mSinglePraiseWord = WwUtil.getString(R.string.red_envelop_praise_word_single);
        }
        if (RedEnvelopesService.getService().getHongBaoConfig().defaultWishing != null) {
            // The configured default wish is decoded from UTF-8 bytes; without one the bundled
            // default is used.
            mDefaultPraiseWord = StringUtil.getStringFromUTF8ByteString(RedEnvelopesService.getService().getHongBaoConfig().defaultWishing);
        } else {
            mDefaultPraiseWord = WwUtil.getString(R.string.red_envelop_praise_word_default);
        }
    }

    private void doBackClicked() {
        this.finish();
    }

    /**
     * Hides the keyboard and drops mContext; from then on onPayResult shows its dialogs through
     * the variants that take a numeric code instead of a context.
     */
    public void finish() {
    	WwUtil.hideSoftInput(this);
        mContext = null;
        super.finish();
    }

    @Override
    public void initData(Context context, AttributeSet arributeSet) {
        // Refreshes the server config before reading it, so the limits and wishes below come from
        // the latest copy that is available.
        this.mContext = context;
        RedEnvelopesService.getService().updateHongBaoConfigIfNeed();
        this.mWxPayHelper = new RedEnvelopesWxPayHelper(this);

        // All three limits are in cents and replace the static defaults.
        MIN_SUM = RedEnvelopesService.getService().getHongBaoConfig().perMinAmount;
        MAX_SUM = RedEnvelopesService.getService().getHongBaoConfig().totalMaxAmount;
        MAX_AVRAGE = RedEnvelopesService.getService().getHongBaoConfig().perMaxAmount;

        Intent intent = this.getIntent();
        if (intent != null) {
            this.mContactCount = this.getIntent().getIntExtra(EXTRA_KEY_CONTACT_NUM, 0);
            this.mConversationId = this.getIntent().getLongExtra(EXTRA_KEY_ROOM_ID, 0);
            this.mIsShareWx = this.getIntent().getBooleanExtra(EXTRA_KEY_SHARE_TO_WX, false);
            // A missing flag means a group chat.
            this.mIsMulti = this.getIntent().getBooleanExtra(EXTRA_KEY_IS_MULTI, true);
            this.mSingleVid = this.getIntent().getLongExtra(EXTRA_KEY_SINGLE_VID, 0);
            this.mScene = this.getIntent().getIntExtra(EXTRA_KEY_FROM_SENCE, FromSence.DEFAULT);
            this.mShareVCode = this.getIntent().getStringExtra(EXTRA_KEY_SHARE_VCODE);
            // A missing share code becomes an empty string before it is passed on.
            this.mShareVCode = (this.mShareVCode==null?"":this.mShareVCode);
        }

        // Must run after the extras are read, because the type depends on mIsMulti.
        updateRedEnvType();
        // Densities above 479 get 7 heads per row, above 319 get 6, otherwise 5.
        if (WwUtil.getDesity() > 479) // 大分辨率
        {
            this.mContactDisplaySize = 7;
        } else if (WwUtil.getDesity() > 319) // 中分辨率
        {
            this.mContactDisplaySize = 6;
        } else {
            this.mContactDisplaySize = 5;
        }
        
        this.mAnnouncementStr = RedEnvelopesService.getService().getHongBaoConfig().announcement;
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt("key_red_envelope_announcement_version", 0);
        this.mAnnouncementVersion = RedEnvelopesService.getService().getHongBaoConfig().version;
        // The notice is shown only when its text is non-empty and the current corp has the
        // announce flag.
        this.isAnnouncementShow = ((!StringUtil.isNullOrEmpty(mAnnouncementStr)) && (EnterpriseManagerEngine.getCurrentCorpInfo().hasHongbaoAnnounce));
        initDefaultPraiseWord();
        mUser = AccountHelper.getLoginUser();
        ConversationItem item = ConversationEngine.getInstance().getConversationItem(mConversationId);
        if (item != null) {
        	// Stays false when the conversation cannot be found.
        	isSupportOffline = ConversationService.getService().ConvSupportOfflineMsgAndDoHavePendingMember(item.getConversation());
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The layout is set here directly, so no view is returned to the caller.
        this.setContentView(R.layout.red_envelope_random_layout);
        return null;
    }

    @Override
    public void bindView() {
        // Looks up every view used later; the error banner gets an empty click listener so taps on
        // it are consumed there instead of reaching the root view.
        this.mRootView = (RelativeLayout) this.findViewById(com.tenpay.R.id.root_view);
        this.mTopBarView = (TopBarView) this.findViewById(com.tencent.qmui.R.id.top_bar_view);

        this.mSwitchTab = (SwitchTab) this.findViewById(R.id.switch_tab);
        this.mSwitchTabWrap = (RelativeLayout) this.findViewById(R.id.top_tab_bar);

        this.mRedEnvAnnocementViewStub = (ViewStub)this.findViewById(R.id.red_env_annocement_view_stub);

        this.mRedEnvErrorMsg = (RelativeLayout) this.findViewById(R.id.red_env_error_msg);
        this.mRedEnvelopErrorTopTipText = (TextView) this.findViewById(R.id.red_envelop_top_tip_text);
        
        this.mRedEnvErrorMsg.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });

        this.mRedEnvCountWrapView = (LinearLayout) this.findViewById(R.id.praise_count_view_wrap);
        this.mRedEnvCountView = (RelativeLayout) this.findViewById(R.id.praise_count_view);
        this.mPraiseCountView = (EditText) this.findViewById(R.id.praise_count);

        this.mContactSelectView = (RelativeLayout) this.findViewById(R.id.praise_contact_select);
        this.mContactSelectWrapView = (LinearLayout) this.findViewById(R.id.praise_contact_select_wrap);
        this.mContactList = (GroupSettingGridView) this.findViewById(R.id.praise_contact_select_list);
        this.mContactSelectHintView = (ConfigurableTextView) this.findViewById(R.id.praise_contact_select_hint);
        this.mContactSelectNumView = (ConfigurableTextView) this.findViewById(R.id.praise_contact_select_num);
        
        this.mContactCountView = (ConfigurableTextView) this.findViewById(R.id.praise_contact_count);

        this.mPraiseSumTitleView = (ConfigurableTextView) this.findViewById(R.id.praise_sum_title);
        this.mPraiseSumView = (EditText) this.findViewById(R.id.praise_total_sum);
        this.mSingleSumFixedView = (ConfigurableTextView) this.findViewById(R.id.single_sum_fixed);
        this.mPraiseSwitchView = (ConfigurableTextView) this.findViewById(R.id.praise_switch_text);
        
        this.mPraiseWordsView = (EmojiconEditText) this.findViewById(R.id.praise_word);
        this.mPaySumView = (TextView) this.findViewById(R.id.praise_pay_sum);
        this.mPraiseSumUnit = (TextView) this.findViewById(R.id.praise_sum_unit);
        this.mPraiseCountUnit = (TextView) this.findViewById(R.id.praise_count_unit);
        this.mPraiseCountTitle = (TextView) this.findViewById(R.id.praise_count_title);
        this.mPraiseSumDetail = (TextView) this.findViewById(R.id.praise_pay_sum_info);
        this.mPraiseSumWrapView = (RelativeLayout) this.findViewById(R.id.praise_sum_view);
        this.mPraiseSumWrapParentView = (LinearLayout) this.findViewById(R.id.praise_sum_view_wrap);
        this.mPayButton = (WWIconButton) this.findViewById(R.id.praise_pay_button);
        
        this.mSendTipsView = (TextView) this.findViewById(R.id.send_tips);
        // The send tips stay hidden although the init methods set their text.
        this.mSendTipsView.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
    	// Root-view taps hide the keyboard through onClick.
    	this.mRootView.setOnClickListener(this);
        this.initTopView();
        // Group chats wire the count box before initMultiView, because requestViewChange writes
        // that box and relies on its watcher to set mPraiseCount.
        if (this.mIsMulti) {
            this.initContactSelectView();
            this.initPraiseCountView();
            
            this.mContactCountView.setText(String.format(WwUtil.getString(R.string.red_envelop_random_contact_count), Integer.valueOf(this.mContactCount)));
            this.initMultiView();
        } else {
            this.initSingleView();
        }
        // The amount watcher is attached after the tab setup, so the initial requestViewChange
        // does not trigger it.
        this.initPraiseSumView();
        this.updatePaySumView();
        this.initPayButton();
        this.initAnnouncementView();

        // The same install and binding gates as onPayButtonClick run once on entry, so the user is
        // warned before filling the form.
        if (!WXSDKEngine.getSingleInstance().isWXInstalled()) {
			DialogUtil.showCommonDialog(this.mContext, WwUtil.getString(R.string.red_envelop_install_wx_before_praise), null, WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					}
				}
			});
            return;
        }

        boolean isBinded = EnterpriseService.getInstance().isBindWeixin();
        if (!isBinded) {
			DialogUtil.showCommonDialog(this.mContext, WwUtil.getString(R.string.red_envelop_bind_wx_before_praise), null, WwUtil.getString(R.string.red_envelop_to_bind_wx), WwUtil.getString(R.string.common_cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								onBindWX();
								break;
							default:
								break;
							}
						}
					});
           return;
        }
    }
    
    /**
     * After logout, clears the activity stack, refreshes emojis, posts an account notice, opens
     * login and closes this screen.
     */
    private void onLogout() {
        EnterpriseService.doLogout(new ILogoutCallback() {

            @Override
            public void onLogout() {
                WwActivityManager.getInstance().clearAllActivities();

                SubCoreEmoji.getEmojiManager().forceRefreshEmojis();

                AccountHelper.notifyAccountMsg(2, -1);

                WeworkUtil.startLoginActivity(RedEnvelopeSenderActivity.this, false);
                RedEnvelopeSenderActivity.this.finish();
            }
        });
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int nIndex) {
        // The left button closes the screen; the right button records a statistic and opens the
        // help page in a web view.
        switch (nIndex) {
        case TopBarView.ButtonID.LEFT_BUTTON1:

            doBackClicked();

            break;
        case TopBarView.ButtonID.RIGHT_BUTTON2:
            StatisticsUtil.addCommonRecordByVid(78502492, "c_hb_help_enterfrom_gen", 1);
            JsWebActivity.startWebActivityForAuth(WwUtil.getString(R.string.red_envelope_detail_title), "https://kf.qq.com/touch/scene_product.html?scene_id=kf1584");
            break;
        default:
            break;
        }
    }

    @Override
    public void onResume() {
        // Any progress dialog left from a payment is dismissed when the screen returns to the
        // foreground.
        if (this.mRedEnvPayprogress != null) {
            this.mRedEnvPayprogress.dismiss();
            this.mRedEnvPayprogress = null;
        }
        // When the helper reports no payment status, a modal dialog offers to close the screen,
        // and isPaying is reset.
        if (!RedEnvelopeDataHelper.getPayStatus()) {
        	DialogUtil.showCommonDialog(this.mContext, WwUtil.getString(R.string.red_envelop_not_query_payment), null, WwUtil.getString(R.string.common_ok), null,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								finish();
								break;
							default:
								break;
							}
						}
					}).setCanceledOnTouchOutside(false);
        	this.isPaying = false;
        }
        // Clears focus and hides the keyboard so no box reopens it on return.
        this.mPraiseCountView.clearFocus();
        this.mPraiseSumView.clearFocus();
        this.mPraiseWordsView.clearFocus();
    	WwUtil.hideSoftInput(this);
        super.onResume();
    }

    @Override
    public void onPayResult(RedEnvelopePayResultCode result, String tips) {
        // Always closes both progress indicators and clears isPaying, then branches on the result
        // code.
        Log.d(TAG, "onPayResult", "code", result, tips);
        this.dismissProgress();
        
        if (mRedEnvPayprogress != null) {
            mRedEnvPayprogress.dismiss();
            mRedEnvPayprogress = null;
        }

        this.isPaying = false;
        // Success and still-paying results both close the screen; on success a waiting dialog for
        // the result query is shown first.
        if (result == RedEnvelopePayResultCode.RED_ENVELOPE_PAY_RESULT_CODE_SUCCESS) {
            // 显示红包查询进度框
        	RedEnvelopeDataHelper.showWaitingPayResultProgress(this.mContext);
            finish();
        } else if (result == RedEnvelopePayResultCode.RED_ENVELOPE_PAY_RESULT_CODE_PAYING) {
        	finish();
        } else if (result == RedEnvelopePayResultCode.RED_ENVELOPE_PAY_RESULT_CODE_ERROR_WX_AUTH_INVALID) {
            // After finish has cleared mContext, each dialog falls back to the variant taking a
            // numeric code.
            if (mContext != null) {
            	RedEnvelopeDataHelper.showDialogReBindError(mContext,WwUtil.getString(R.string.red_envelop_rebind_wx_before_praise));
            } else {
            	RedEnvelopeDataHelper.showPaymentErrorTipsDialog(102, WwUtil.getString(R.string.red_envelop_rebind_wx_before_praise));
            }
        } else if (result == RedEnvelopePayResultCode.RED_ENVELOPE_PAY_RESULT_CODE_ERROR_WX_ACCOUNT_BANNED) {
            if (mContext != null) {
            	RedEnvelopeDataHelper.showPaymentErrorTipsDialog(mContext, WwUtil.getString(R.string.red_envelop_pay_error_wx_account_banned_tips));
            } else {
            	RedEnvelopeDataHelper.showPaymentErrorTipsDialog(103, WwUtil.getString(R.string.red_envelop_pay_error_wx_account_banned_tips));
            }
        } else {
            // For other results the message depends on checkWxPayTime, which uses the time
            // recorded by setWxPayTimeFlag; otherwise the tips text from the result is shown.
            if (mWxPayHelper.checkWxPayTime()) {
                if (mContext != null) {
                	RedEnvelopeDataHelper.showPaymentErrorTipsDialog(mContext,  WwUtil.getString(R.string.red_envelop_pay_error_special_cancel_tips));
                } else {
                	RedEnvelopeDataHelper.showPaymentErrorTipsDialog(104,  WwUtil.getString(R.string.red_envelop_pay_error_special_cancel_tips));
                }
                
            } else {
                if (mContext != null) {
                	RedEnvelopeDataHelper.showPaymentErrorTipsDialog(mContext, tips);
                } else {
                	RedEnvelopeDataHelper.showPaymentErrorTipsDialog(100, tips);
                }
            }
        }
    }

    @Override
    public void onTabChanged(int indexbefore, int indexafter) {
        // Only a real tab change in group chat reconfigures the form. The view switch comes first
        // so updateRedEnvType and switchPraiseWords read the new mCurrentType.
        if ((indexbefore != indexafter) && this.mIsMulti) {
            this.requestViewChange(indexafter);
            this.updateRedEnvType();
            this.updatePaySumView();
            if (this.checkPraiseSumLegality()) {
                this.updatePayButton();
            } else {
                this.mPayButton.setEnabled(false);
            }
        	this.switchPraiseWords();
        }
    }

    /**
     * Double and repeated taps on a tab do nothing.
     */
    @Override
    public void onTabDoubleTaped(int index) {
    }

    @Override
    public void onTabRepeatedTaped(int index) {

    }

    @Override
    public void onEnvelopeMsgWaiting() {
    	// Shows a waiting progress that onPayResult removes through dismissProgress.
    	Log.d(TAG, "onEnvelopeMsgWaiting");
    	showProgress(WwUtil.getString(R.string.login_waiting));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handles the contact picker result by rebuilding the head list and the count.
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d(TAG, "onActivityResult", requestCode, resultCode, intent);

        WwUtil.hideSoftInput(this);
        
        if (requestCode == RequestCode.REQUEST_CODE_RED_ENVELOPE_DIRECTION) {
            if (resultCode == RESULT_OK) {
                mContactItems = SelectFactory.getSelectedResultFromIntent(intent);
                
                // Each picked contact adds its head URL, and the count becomes the number picked.
                if (mContactItems != null && mContactItems.length > 0) {
                    mHeadUrls = new ArrayList<String>(mContactItems.length);
                    for (int i = 0; i < mContactItems.length; ++i) {
                        mHeadUrls.add(mContactItems[i].getContactImageUrl());
                    }
                    this.mPraiseCount = mContactItems.length;
                    updateContactSelectView(this.mHeadUrls);
                } else {
                    // An empty or missing selection clears the heads and the count.
                    mHeadUrls = null;
                    updateContactSelectView(null);
                    this.mPraiseCount = 0;
                }
            }
            // Runs for every result code of the picker request, so the button reflects the current
            // selection even after a cancel.
            updatePayButton();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the root view is handled: tapping outside the inputs hides the keyboard.
        int id = v.getId();
        if (id == com.tenpay.R.id.root_view) {
            WwUtil.hideSoftInput(this);
        }
    }
}
