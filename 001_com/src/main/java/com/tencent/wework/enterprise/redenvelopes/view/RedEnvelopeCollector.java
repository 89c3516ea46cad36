/*
 * A custom RelativeLayout that shows an opened red-envelope card: the payer's avatar and name, a
 * message, a grid of collector avatars, status text, and an icon the user taps to collect. Callers
 * first construct the view, then call init(isExclusive) to inflate one of two layouts and look up
 * its children, then set a listener, then pass a RedEnvelopeCollectorData to setCollectorData.
 * setCollectorData copies that data into fields and calls updateStatus, which picks a do* method
 * from the status code; each do* method then changes views according to the envelope type, and
 * type 3 gets one of two extra setups at the end. Taps go through onClick to the listener, and a
 * tap on the praise icon can start a fade and frame animation with a delayed expiry callback.
 */
package com.tencent.wework.enterprise.redenvelopes.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.emoji.model.SubCoreEmoji;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.enterprise.redenvelopes.controller.RedEnvelopeCollectorGridAdapter;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.msg.views.GroupSettingGridView;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The view is also its own click listener, so every tappable child is dispatched by id in onClick.
 * The fields hold the last data passed to setCollectorData, and the status and type handlers read
 * them.
 */
public class RedEnvelopeCollector extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "RedEnvelopeCollector";

    private RelativeLayout mRootView;

    private PhotoImageView mPayerAvatar;
    private TextView mPayerNameView;
    private TextView mPayerSendInfoView;

    private ImageView mCollectCancelButton;

    /**
     * Shows the message, or a status text in some states; its margins and text size change with
     * the message length.
     */
    private TextView mPraiseInfoView;// 点赞
    private TextView mPraiseSubInfoView;
    private ImageView mPraiseIcon;
    private ImageView mPraiseIconRotation;

    private TextView mShowCollectionDetail;

    private GroupSettingGridView mCollectorList;

    private RedEnvelopeCollectorGridAdapter mGridAdapter;

    /**
     * The list last given to setSelectContactHeadUrl; the grid adapter is built from it.
     */
    private ArrayList<String> mHeadUrls;

    /**
     * May be null. Most call sites check for null, but startRotationAnimator calls it without a
     * check.
     */
    private RedEnvelopeCollectorEventListener mEventListener;

    /**
     * Kept from the constructor and used for resources, the adapter and dialogs.
     */
    private Context mContext;

    /**
     * Two fixed decimals, so an amount of 2.5 is shown as "2.50" and 3 as "3.00".
     */
    private final DecimalFormat formatter = new DecimalFormat("0.00");
    /**
     * The type code that most handlers branch on (1, 2 or 3). setRedEnvelopeType sets it, and it
     * starts at 1.
     */
    private int mRedEnvelopeType = 1;
    /**
     * Read only by setPayerAvatarAndName: for type 1 with subtype 4 it picks the common send text,
     * and any other subtype gets the single text.
     */
    private int mRedEnvelopeSubType = 4;
    /**
     * The status code from the data. updateStatus dispatches on it and
     * initCollectorExclusiveOtherView also checks it.
     */
    private int mRedEnvelopeStatus;
    private boolean isSelfSender;
    private double mReceiveSum;
    private double mTotalAmount;

    /**
     * Number of collector avatars. It sets the grid's column count and width, capped at 4.
     */
    private int mCollectorCount = 1;
    /**
     * Comes from data.isReceive. In the type 3 "other" view it picks between the received and the
     * not-yet-received tip texts.
     */
    private boolean isIncentiveReceive = false;
    private boolean isIncenticeSelf = false;

    private String mSenderName;
    private boolean isIncludeSelf;
    /**
     * setCollectorData resets this to true; doAvailable and doPartlyRecv set it to false when the
     * praise icon is shown, so a tap on the root view then no longer dismisses the card.
     */
    private boolean canDismissOutside = true;
    private String mPraiseWord;
    private String mPraiseTime;

    // --- 专属红包 start ---//
    private boolean mIsExclusiveSelfView = false;
    /**
     * The views from here on are looked up in init for both layouts. Only the type 3 setup methods
     * use them.
     */
    private RelativeLayout mRedEnvelopParentBg;
    private TextView mPraiseUserName = null;// 专属红包内部TextView
    private TextView mPraiseSendDate = null;// 专属红包内部TextView
    private TextView mAmountOfMoney = null;// 专属红包内部TextView
    private TextView mAmountOfMoneyTips = null;// 专属红包内部TextView
    /**
     * The amount per share, totalAmount divided by amountNum, shown in the type 3 "other" view.
     */
    private double mIncentiveSum;

    // --- 专属红包 end ---//

    public static interface RedEnvelopeCollectorEventListener {
        /**
         * Called when the cancel button is tapped, when the root view is tapped while dismissal is
         * allowed, and when the status code matches no case.
         */
        public void onCancelCollect();

        /**
         * Called when the detail link is tapped, and by several status handlers that move straight
         * on to the detail screen.
         */
        public void onShowCollectionDetail();

        /**
         * Called right after startRotationAnimator when the praise icon is tapped and an account
         * binding exists that has not expired.
         */
        public void onAnimationStart();

        /**
         * Called by the delayed runnable if cancleRotationAnimator has not removed it before the
         * delay runs out.
         */
        public void onAnimationExpire();

        /**
         * The first step of startRotationAnimator, before any animation begins.
         */
        public void onUnwrapRedEnv();
    }

    /**
     * A plain data holder for setCollectorData. The values are copied into this view's fields and
     * used for display.
     */
    public static class RedEnvelopeCollectorData {
        public String senderName;
        public String senderAvatar;
        public String receiverName;
        public double receiveSum;
        public double totalAmount;
        /**
         * The divisor for the per-share amount. Because totalAmount is a double, the division
         * keeps fractions, so 10.0 across 4 gives 2.5.
         */
        public int amountNum;
        public boolean isIncentiveSelf;
        public boolean isReceive;
        public boolean includeSelf;
        public boolean isSelfSender;
        public int redEnvelopeStatus;
        public int redEnvelopeType;
        public int redEnvelopeSubType;
        public String praiseTime;
        public String praiseWord;
        /**
         * Avatar URLs for the collector grid. For type 3 the first entry is also shown as the
         * payer avatar, so the list must then hold at least one element.
         */
        public ArrayList<String> collectorUrls;
    }

    /**
     * Inflates into this view with attachToRoot true, so the layout's children become children of
     * the collector and findViewById can reach them.
     */
    private void initCollectorType(Boolean isBoolean) {
        if (isBoolean) {
            LayoutInflater.from(getContext()).inflate(R.layout.red_envelop_exclusive_collector_view,
                    this, true);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.red_envelop_collector_view, this,
                    true);
        }
    }

    /**
     * Delegates with null attributes. Neither constructor inflates anything, so init has to be
     * called next.
     */
    public RedEnvelopeCollector(Context context) {
        this(context, null);
    }

    /**
     * Only stores the context. Every view field stays null until init runs.
     */
    public RedEnvelopeCollector(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    /**
     * Must run once before any setter that touches child views. The flag picks the layout, and
     * both layouts must contain every id looked up below, or the casts and listener calls would
     * fail.
     */
    public void init(boolean isExclusive) {
        initCollectorType(isExclusive);

        // This id comes from another package's R class, and onClick matches it the same way.
        mRootView = (RelativeLayout) findViewById(com.tenpay.R.id.root_view);
        mRedEnvelopParentBg = (RelativeLayout) findViewById(R.id.red_envelop_parent_bg);
        mPraiseUserName = (TextView) findViewById(R.id.praise_from_user_name);
        mPraiseSendDate = (TextView) findViewById(R.id.praise_from_user_date);
        mAmountOfMoney = (TextView) findViewById(R.id.amount_of_money);
        mAmountOfMoneyTips = (TextView) findViewById(R.id.amount_of_money_tips);

        mCollectCancelButton = (ImageView) findViewById(R.id.red_envelope_payer_cancel);

        mPayerAvatar = (PhotoImageView) findViewById(R.id.payer_avatar);
        mPayerNameView = (TextView) findViewById(R.id.payer_name);
        mPayerSendInfoView = (TextView) findViewById(R.id.praise_send_info);

        mPraiseIcon = (ImageView) findViewById(R.id.praise_icon);
        mPraiseIconRotation = (ImageView) findViewById(R.id.praise_icon_rotation);
        mPraiseInfoView = (TextView) findViewById(R.id.praise_info);
        mPraiseSubInfoView = (TextView) findViewById(R.id.praise_sub_info);

        mCollectorList = (GroupSettingGridView) findViewById(R.id.red_envelope_collector_list);
        // The grid gets no click listener here, although onClick has a case for its id.
        mCollectorList.disableAllEvent(true);

        mShowCollectionDetail = (TextView) findViewById(R.id.praise_show_collect);

        // Four children are wired to onClick: the root area, the cancel button, the praise icon
        // and the detail link.
        mRootView.setOnClickListener(this);
        mCollectCancelButton.setOnClickListener(this);
        mPraiseIcon.setOnClickListener(this);
        mShowCollectionDetail.setOnClickListener(this);

        // 设置圆型头像
        mPayerAvatar.setCircularMode(true);
    }

    /**
     * Takes a drawable resource id for the praise icon. The null check makes a call before init a
     * no-op.
     */
    public void setCoinType(int coinType) {
        if (mPraiseIcon != null) {
            mPraiseIcon.setImageResource(coinType);
        }
    }
    /**
     * Turns the payer name and the message text white; views not yet looked up are skipped.
     */
    public void setLishiSpecialColor() {
        if (mPayerNameView != null) {
            mPayerNameView.setTextColor(mContext.getResources().getColor(com.tencent.R.color.white));
        }
        if (mPraiseInfoView != null) {
            mPraiseInfoView.setTextColor(mContext.getResources().getColor(com.tencent.R.color.white));
        }
    }
    /**
     * The type 3 layout for the case where mIsExclusiveSelfView is true: the grid and amount views
     * are hidden, a self background is set, and the sender, message and date are filled in. It
     * reads mPraiseWord.length(), so praiseWord must not be null.
     */
    private void initCollectorExclusiveSelfView() {
        // 专属红包默认隐藏不用的view
        mCollectorList.setVisibility(View.GONE);
        mAmountOfMoney.setVisibility(View.GONE);
        mAmountOfMoneyTips.setVisibility(View.GONE);

        mCollectorList.setVisibility(View.GONE);// 隐藏领取列表
        // 背景
        mRedEnvelopParentBg.setBackgroundResource(R.drawable.red_envelope_zs_self_box_bg);

        // 发送红包的姓名
        mPraiseUserName.setTextColor(WwUtil
                .getColor(R.color.red_envelope_box_from_user_name_text_color));
        // The sender name is shortened by TextUtil.toEndWithEllipsis with a limit of 20 and then
        // placed into the format string.
        mPraiseUserName.setText(String.format(WwUtil.getString(R.string.red_envelop_praise_user_name),
                TextUtil.toEndWithEllipsis(mSenderName, 20)));
        // 留言
        mPraiseInfoView.setVisibility(View.VISIBLE);
        // 发送的日期
        mPraiseSendDate.setTextColor(WwUtil
                .getColor(R.color.red_envelope_zs_date_text_color));

        // 设置层级关系
        RelativeLayout.LayoutParams layoutParamsSenderName = (RelativeLayout.LayoutParams)
                mPraiseUserName.getLayoutParams();
        // Bottom margins of 38dp for the name and 14dp for the date set their positions in this
        // variant; the "other" variant uses 36dp and 17dp.
        layoutParamsSenderName.setMargins(0, 0, 0, WwUtil.dip2px(38));
        mPraiseUserName.setLayoutParams(layoutParamsSenderName);

        RelativeLayout.LayoutParams layoutParamsSenderTime = (RelativeLayout.LayoutParams)
                mPraiseSendDate.getLayoutParams();
        layoutParamsSenderTime.setMargins(0, 0, 0, WwUtil.dip2px(14));
        mPraiseSendDate.setLayoutParams(layoutParamsSenderTime);

        // Messages longer than 14 characters get 14sp text and shorter ones 16sp, so a
        // 15-character message is shown at 14sp.
        if (mPraiseWord.length() > 14) {
            mPraiseInfoView.setTextSize(14.0f);
        } else {
            mPraiseInfoView.setTextSize(16.0f);
        }

        // 赋值内容
        mPraiseInfoView.setText(mPraiseWord);
        mPraiseSendDate.setText(mPraiseTime);

    }

    /**
     * The type 3 layout when mIsExclusiveSelfView is false: the icon, grid and detail link are
     * hidden, and the amount and a tip text are shown. One tip is chosen from the status and the
     * three flags.
     */
    private void initCollectorExclusiveOtherView() {
        mPraiseIcon.setVisibility(View.GONE);
        mCollectorList.setVisibility(View.GONE);
        mShowCollectionDetail.setVisibility(View.GONE);
        mAmountOfMoney.setVisibility(View.VISIBLE);
        mAmountOfMoneyTips.setVisibility(View.VISIBLE);
        // 专属红包内的布局
        mRedEnvelopParentBg.setBackgroundResource(R.drawable.red_envelope_zs_other_box_bg);

        // 发送红包的姓名
        mPraiseUserName.setTextColor(WwUtil
                .getColor(R.color.red_envelope_zs_opened_date_text_color));
        // Same name formatting as the self view, but in the opened-date text colour.
        mPraiseUserName.setText(String.format(WwUtil.getString(R.string.red_envelop_praise_user_name),
                TextUtil.toEndWithEllipsis(mSenderName, 20))); // 点赞
        // 发送的日期
        mPraiseSendDate.setText(mPraiseTime);
        mPraiseSendDate.setTextColor(WwUtil
                .getColor(R.color.red_envelope_zs_opened_date_text_color));

        // 设置层级关系
        RelativeLayout.LayoutParams layoutParamsSenderName = (RelativeLayout.LayoutParams)
                mPraiseUserName.getLayoutParams();
        layoutParamsSenderName.setMargins(0, 0, 0, WwUtil.dip2px(36));
        mPraiseUserName.setLayoutParams(layoutParamsSenderName);

        RelativeLayout.LayoutParams layoutParamsSenderTime = (RelativeLayout.LayoutParams)
                mPraiseSendDate.getLayoutParams();
        layoutParamsSenderTime.setMargins(0, 0, 0, WwUtil.dip2px(17));
        mPraiseSendDate.setLayoutParams(layoutParamsSenderTime);

        // Above 14 characters the message shrinks to 14sp and the amount moves up to a 14dp top
        // margin; otherwise it is 16sp with a 20dp top margin.
        if (mPraiseWord.length() > 14) {
            mPraiseInfoView.setTextSize(14.0f);

            RelativeLayout.LayoutParams layoutParamsAmountTime = (RelativeLayout.LayoutParams)
                    mAmountOfMoney.getLayoutParams();
            layoutParamsAmountTime.setMargins(WwUtil.dip2px(15), WwUtil.dip2px(14), WwUtil.dip2px(15), 0);
            mAmountOfMoney.setLayoutParams(layoutParamsAmountTime);

        } else {
            mPraiseInfoView.setTextSize(16.0f);

            RelativeLayout.LayoutParams layoutParamsAmountTime = (RelativeLayout.LayoutParams)
                    mAmountOfMoney.getLayoutParams();
            layoutParamsAmountTime.setMargins(WwUtil.dip2px(15), WwUtil.dip2px(20), WwUtil.dip2px(15), 0);
            mAmountOfMoney.setLayoutParams(layoutParamsAmountTime);
        }

        mPraiseInfoView.setVisibility(View.VISIBLE);// 展示点赞的留言
        // After the message, the centre amount shows mIncentiveSum in two-decimal form inside the
        // unit string, so 2.5 becomes "2.50".
        mPraiseInfoView.setText(mPraiseWord);
        // 中间内容
        mAmountOfMoney
                .setText(String.format(WwUtil.getString(R.string.red_envelope_sum_with_unit),
                        formatter.format(mIncentiveSum)));

        // 赋值 提示词
        if (!isIncentiveReceive) {
            // 过期或已退回
            if (mRedEnvelopeStatus == 10
                    || mRedEnvelopeStatus == 5) {
                // 抱歉，红包您来晚了一步
                mAmountOfMoneyTips
                        .setText(WwUtil.getString(R.string.red_envelop_late_to_collect));
                // When the share is not received and the status is 10 or 5, the late text is final
                // and the checks below are skipped.
                return;
            }
        }
        // isIncenticeSelf wins first, then isSelfSender, then the rest. For example, a sender
        // whose share is not received and whose status is 2 gets the wait-to-collect tip.
        if (isIncenticeSelf) {
            //您已经存入自己的钱包
            mAmountOfMoneyTips
                    .setText(WwUtil.getString(R.string.red_envelop_has_deposit));
        } else if (isSelfSender) {
            if (isIncentiveReceive) {
                //对方已收钱
                mAmountOfMoneyTips
                        .setText(WwUtil.getString(R.string.red_envelop_opposite_has_collect_no_sum));
            } else {
                //正在等待对方收钱
                mAmountOfMoneyTips
                        .setText(WwUtil.getString(R.string.red_envelop_wait_to_collect_no_sum));
            }

        } else {
            if (isIncentiveReceive) {
                // 对方以领取
                mAmountOfMoneyTips
                        .setText(WwUtil.getString(R.string.red_envelope_incentive_opposite_has_collect));
            } else {
                // 对方尚未领取
                mAmountOfMoneyTips
                        .setText(WwUtil.getString(R.string.red_envelope_incentive_opposite_not_collect));
            }
        }
    }

    // 更新红包的状态
    private void updateStatus() {
        // A debug toast that shows the raw status code.
        ToastUtil.showDebugToast("status " + mRedEnvelopeStatus, Toast.LENGTH_LONG);

        // Each status code runs one handler. Codes 2, 3, 4, 5, 6, 8, 9 and 10 have their own
        // handler, and any other code asks the listener to cancel.
        switch (mRedEnvelopeStatus) {
            case 2: {
                doAvailable();
            }
            break;
            case 3: {
                doPartlyRecv();
            }
            break;
            case 4: {
                doFullRecv();
            }
            break;
            case 8: {
                doAlreadyRecv();
            }
            break;
            case 9: {
                doRecvSuccess();
            }
            break;
            case 5: {
                doReturn();
            }
            break;
            case 6: {
                doPermissionDenied();
            }
            break;
            case 10: {
                doExpire();
            }
            break;
            // An unknown status closes the card, if a listener is set.
            default: {
                if (mEventListener != null) {
                    mEventListener.onCancelCollect();
                }
            }
            break;
        }
        // 好彩头
        if (mRedEnvelopeType == 2) {
            // After any status, type 2 shows the detail link to its own sender, even if the
            // handler hid it.
            if (isSelfSender) {
                mShowCollectionDetail.setVisibility(View.VISIBLE);
            }
        }

    }

    // 红包领取了一部分
    private void doPartlyRecv() {

        // Type 1 and type 2 both show the message and a clickable praise icon and block dismissal
        // from outside. They differ only in the detail link.
        if (mRedEnvelopeType == 1) {
            // 企业红包
            mPraiseInfoView.setText(mPraiseWord);
            mPraiseSubInfoView.setVisibility(View.GONE);
            mPraiseIcon.setVisibility(View.VISIBLE);
            mPraiseIcon.setClickable(true);
            // The card can no longer be closed by tapping the root area while collection is
            // possible.
            canDismissOutside = false;
            mShowCollectionDetail.setVisibility(View.GONE);
            setPraiseInfoMargin();
        } else if (mRedEnvelopeType == 3) {
            // 专属红包
            mIsExclusiveSelfView = isIncenticeSelf && !isIncludeSelf ? true :
                    false;
            // For type 3 the self view is chosen only when isIncenticeSelf is true and
            // isIncludeSelf is false; setCollectorData reads that choice after updateStatus
            // returns.
            mPraiseInfoView.setVisibility(View.GONE);
            mPraiseSubInfoView.setVisibility(View.GONE);

        } else if (mRedEnvelopeType == 2) {
            // 好彩头 留言
            mPraiseInfoView.setText(mPraiseWord);
            mPraiseSubInfoView.setVisibility(View.GONE);
            mPraiseIcon.setVisibility(View.VISIBLE);
            mPraiseIcon.setClickable(true);
            canDismissOutside = false;
            if (isSelfSender) {
                mShowCollectionDetail.setVisibility(View.VISIBLE);
                mShowCollectionDetail.setText(WwUtil.getString(R.string.red_envelop_show_other_collect));
            } else {
                mShowCollectionDetail.setVisibility(View.GONE);
            }
            setPraiseInfoMargin();
        }
    }

    // 红包领取完毕
    private void doFullRecv() {

        // Type 1 replaces the message with the finish text and hides both the icon and the detail
        // link.
        if (mRedEnvelopeType == 1) {
            // 企业
            mPraiseInfoView.setPadding(0, WwUtil.dip2px(16), 0, 0);
            mPraiseInfoView.setText(WwUtil.getString(R.string.red_envelop_finish_collecting));
            mPraiseSubInfoView.setVisibility(View.GONE);
            mPraiseIcon.setVisibility(View.GONE);
            mShowCollectionDetail.setVisibility(View.GONE);
            setPraiseInfoMargin();
        } else if (mRedEnvelopeType == 3) {
            // 专属
            mPraiseInfoView.setVisibility(View.GONE);
            mPraiseSubInfoView.setVisibility(View.GONE);
            mIsExclusiveSelfView = false;
        } else {
            // Any type other than 1 and 3 hides the send info, shows the missed text, and offers
            // the detail link.
            mPayerSendInfoView.setVisibility(View.GONE);
            mPraiseInfoView.setPadding(0, WwUtil.dip2px(16), 0, 0);
            mPraiseInfoView.setText(WwUtil.getString(R.string.red_envelop_miss_to_collect));
            mPraiseSubInfoView.setVisibility(View.GONE);
            mPraiseIcon.setVisibility(View.GONE);
            mShowCollectionDetail.setVisibility(View.VISIBLE);
            mShowCollectionDetail.setText(WwUtil.getString(R.string.red_envelop_show_other_collect));
            setPraiseInfoMargin();
        }
    }

    /**
     * Sets symmetric 15dp side margins and picks the top margin and text size from the message
     * length. Above 13 characters it uses 45dp and 20sp, otherwise 55dp and 22sp, so a
     * 14-character message gets 45dp and 20sp. mPraiseWord must not be null.
     */
    private void setPraiseInfoMargin() {
        // 设置内容的Margin（对称居中）
        if (mPraiseWord.length() > 13) {
            // The cast relies on the message view's parent being a RelativeLayout, which holds
            // when it is inflated from the layouts above.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPraiseInfoView.getLayoutParams();
            layoutParams.setMargins(WwUtil.dip2px(15), WwUtil.dip2px(45), WwUtil.dip2px(15), 0);
            mPraiseInfoView.setLayoutParams(layoutParams);
            mPraiseInfoView.setTextSize(20);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPraiseInfoView.getLayoutParams();
            layoutParams.setMargins(WwUtil.dip2px(15), WwUtil.dip2px(55), WwUtil.dip2px(15), 0);
            mPraiseInfoView.setLayoutParams(layoutParams);
            mPraiseInfoView.setTextSize(22);
        }
    }

    /**
     * Type 3 only hides the texts. Type 1 shows the wait text with the total amount when the user
     * is the sender, and then goes to the detail screen either way.
     */
    private void doPermissionDenied() {

        ToastUtil.showDebugToast("doPermissionDenied", Toast.LENGTH_LONG);

        if (mRedEnvelopeType == 3) {

            mPraiseInfoView.setVisibility(View.GONE);
            mPraiseSubInfoView.setVisibility(View.GONE);
            mIsExclusiveSelfView = false;
        } else if (mRedEnvelopeType == 1) {
            if (isSelfSender) {
                mPraiseInfoView.setText(String.format(WwUtil
                        .getString(R.string.red_envelop_wait_to_collect), mTotalAmount));
                mPraiseSubInfoView.setVisibility(View.GONE);
            }

            // For type 1 this runs whether or not the user is the sender.
            if (mEventListener != null) {
                mEventListener.onShowCollectionDetail();
            }
        }

        // Runs for every type, so the praise icon is never tappable in this state.
        mPraiseIcon.setVisibility(View.GONE);
    }

    /**
     * Every type except 3 goes to the detail screen; type 3 stays on its own view with the texts
     * hidden.
     */
    private void doAlreadyRecv() {
        if (mEventListener != null && mRedEnvelopeType != 3) {
            mEventListener.onShowCollectionDetail();
        }

        // 专属红包只展示，详情
        if (mRedEnvelopeType == 3) {
            // Setting this to false makes setCollectorData use the "other" exclusive view.
            mIsExclusiveSelfView = false;
            mPraiseInfoView.setVisibility(View.GONE);
            mPraiseSubInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * The format argument is the total amount for type 1 and the received sum for any other type,
     * for example total 20.0 with received 3.5 shows 20.0 for type 1 and 3.5 for type 2.
     */
    private void doRecvSuccess() {
        mPraiseInfoView.setText(String.format(
                WwUtil.getString(R.string.red_envelop_has_collect),
                mRedEnvelopeType == 1 ? mTotalAmount : mReceiveSum));

        // The text is set before this call, so it stays set even if the listener switches the
        // screen.
        if (mEventListener != null && mRedEnvelopeType != 3) {
            mEventListener.onShowCollectionDetail();
        }

        // 专属红包只展示，详情
        if (mRedEnvelopeType == 3) {
            mIsExclusiveSelfView = false;
            mPraiseInfoView.setVisibility(View.GONE);
            mPraiseSubInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Type 2 and type 1 both show an expired text with the detail link; type 1 also uses a 50dp
     * top margin, fills in the total amount, and goes to the detail screen.
     */
    private void doReturn() {

        if (mRedEnvelopeType == 2) {
            // 好彩头过期
            mPraiseInfoView.setPadding(0, WwUtil.dip2px(16), 0, 0);
            mPraiseInfoView.setText(WwUtil.getString(R.string.red_envelop_late_to_collect));
            mPraiseSubInfoView.setVisibility(View.GONE);
            mPraiseIcon.setVisibility(View.GONE);
            mShowCollectionDetail.setVisibility(View.VISIBLE);
            mShowCollectionDetail.setText(WwUtil.getString(R.string.red_envelop_show_other_collect));
        } else if (mRedEnvelopeType == 3) {
            // 专属红包过期
            mIsExclusiveSelfView = false;

            mPraiseInfoView.setVisibility(View.GONE);
            mPraiseSubInfoView.setVisibility(View.GONE);
        } else {
            // 企业红包过期
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPraiseInfoView.getLayoutParams();
            // Only this branch changes the margin; other states rely on setPraiseInfoMargin or on
            // the layout's own values.
            layoutParams.setMargins(WwUtil.dip2px(15), WwUtil.dip2px(50), WwUtil.dip2px(15), 0);
            mPraiseInfoView.setLayoutParams(layoutParams);
            mPraiseInfoView.setText(String.format(
                    WwUtil.getString(R.string.red_envelop_has_expired), mTotalAmount));
            mPraiseSubInfoView.setVisibility(View.GONE);
            mPraiseIcon.setVisibility(View.GONE);
            mShowCollectionDetail.setVisibility(View.VISIBLE);
            // This branch only runs for types other than 2 and 3, so the type check here is always
            // true.
            if (mEventListener != null && mRedEnvelopeType != 3) {
                mEventListener.onShowCollectionDetail();
            }
        }
    }

    /**
     * Type 1 shows the late text and hides the detail link, type 3 only hides texts, and every
     * other type shows the late text with the detail link.
     */
    private void doExpire() {
        if (mRedEnvelopeType == 1) {
            // 企业
            mPraiseInfoView.setPadding(0, WwUtil.dip2px(16), 0, 0);
            mPraiseInfoView.setText(WwUtil.getString(R.string.red_envelop_late_to_collect));
            mPraiseSubInfoView.setVisibility(View.GONE);
            mPraiseIcon.setVisibility(View.GONE);
            mShowCollectionDetail.setVisibility(View.GONE);
        } else if (mRedEnvelopeType == 3) {
            // 专属
            mIsExclusiveSelfView = false;
            mPraiseInfoView.setVisibility(View.GONE);
            mPraiseSubInfoView.setVisibility(View.GONE);
        } else {
            mPraiseInfoView.setPadding(0, WwUtil.dip2px(16), 0, 0);
            mPraiseInfoView.setText(WwUtil.getString(R.string.red_envelop_late_to_collect));
            mPraiseSubInfoView.setVisibility(View.GONE);
            mPraiseIcon.setVisibility(View.GONE);
            mShowCollectionDetail.setVisibility(View.VISIBLE);
            mShowCollectionDetail.setText(WwUtil.getString(R.string.red_envelop_show_other_collect));
        }

    }

    /**
     * Types 1 and 2 show the message, a clickable praise icon and no grid, and they block
     * dismissal from outside. Type 3 only decides between the self view and the "other" view.
     */
    private void doAvailable() {
        if (mRedEnvelopeType == 3) {
            mIsExclusiveSelfView = isIncenticeSelf && !isIncludeSelf ? true : false;
            mPraiseInfoView.setVisibility(View.GONE);
            mPraiseSubInfoView.setVisibility(View.GONE);
        } else {
            mPraiseInfoView.setText(mPraiseWord);
            mPraiseIcon.setVisibility(View.VISIBLE);
            mPraiseIcon.setClickable(true);

            // Needed so a stray tap on the card does not close it while the user can collect.
            canDismissOutside = false;
            mPraiseSubInfoView.setVisibility(View.GONE);
            mCollectorList.setVisibility(View.GONE);

            // Only type 2 offers its own sender the detail link here.
            if (mRedEnvelopeType == 2 && isSelfSender) {
                mShowCollectionDetail.setVisibility(View.VISIBLE);
                mShowCollectionDetail.setText(WwUtil.getString(R.string.red_envelop_show_other_collect));
            } else {
                mShowCollectionDetail.setVisibility(View.GONE);
            }
            setPraiseInfoMargin();
        }
    }

    /**
     * Starts the binding flow from the "bind first" dialog and reports the result with a toast.
     */
    private void onBindWX() {
        EnterpriseService.getInstance().localDoBindWeixin(mContext, new ICommonLoginCallback() {
            @Override
            public void onLogin(int nRetCode, int LoginType, int LoginFlag, String strErrorMsg) {
                // A return code of 0 is success. On failure the server message is shown, or the
                // generic fail text if the message is null or empty.
                if (nRetCode == 0) {
                    // 绑定微信成功
                    ToastUtil.showLongToastAtMainThread(R.string.bind_success);
                } else {
                    // 绑定微信失败
                    if (StringUtil.isNullOrEmpty(strErrorMsg)) {
                        ToastUtil.showLongToastAtMainThread(R.string.bind_fail);
                    } else {
                        ToastUtil.showLongToastAtMainThread(strErrorMsg);
                    }
                }
            }
        });
    }

    /**
     * Runs the logout from the "re-login" dialog. The callback clears every activity, refreshes
     * emojis, sends an account notice, and then opens the login screen.
     */
    private void onLogout() {
        EnterpriseService.doLogout(new ILogoutCallback() {
            @Override
            public void onLogout() {
                // Clearing first leaves the login activity as the only screen.
                WwActivityManager.getInstance().clearAllActivities();
                SubCoreEmoji.getEmojiManager().forceRefreshEmojis();
                AccountHelper.notifyAccountMsg(2, -1);
                WeworkUtil.startLoginActivity(getContext(), false);
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns off every callback that checks for null.
     */
    public void setCollectorEventListener(RedEnvelopeCollectorEventListener l) {
        mEventListener = l;
    }

    /**
     * The main entry point after init. It must run on the UI thread, because it updates views
     * directly.
     */
    public void setCollectorData(RedEnvelopeCollectorData data) {

        // Reset every time so data from an earlier call cannot keep dismissal blocked.
        canDismissOutside = true;

        // Type and subtype are stored before setPayerAvatarAndName, which reads them to pick the
        // send text.
        RedEnvelopeCollector.this.setRedEnvelopeType(data.redEnvelopeType);

        mRedEnvelopeSubType = data.redEnvelopeSubType;

        // Also needed before setPayerAvatarAndName, which only sets send text when the status is 2
        // or 3.
        mRedEnvelopeStatus = data.redEnvelopeStatus;
        // Type 3 shows the receiver, with the first collector URL as avatar, in the payer slot;
        // other types show the sender.
        if (mRedEnvelopeType == 3) {
            // 如果是专属红包，把领钱人的头像和姓名传进去
            RedEnvelopeCollector.this.setPayerAvatarAndName(data.collectorUrls.get(0),
                    data.receiverName);
        } else {
            RedEnvelopeCollector.this.setPayerAvatarAndName(data.senderAvatar, data.senderName);
        }
        mSenderName = data.senderName;

        mReceiveSum = data.receiveSum;
        mTotalAmount = data.totalAmount;
        isIncludeSelf = data.includeSelf;
        isSelfSender = data.isSelfSender;
        mPraiseWord = data.praiseWord;
        isIncentiveReceive = data.isReceive;
        isIncenticeSelf = data.isIncentiveSelf;
        mPraiseTime = data.praiseTime;

        // Example: total 10.0 and amountNum 4 give 2.5, later shown as "2.50".
        this.mIncentiveSum = data.totalAmount/data.amountNum;
        // 更新领取人的头像列表
        RedEnvelopeCollector.this.setSelectContactHeadUrl(data.collectorUrls);

        // Runs after every field is copied, because the handlers read the message, the amounts and
        // the flags.
        updateStatus();

        // 专属红包就直接初始化 （过期、领取、未领取、已领取、已存）
        if (mRedEnvelopeType == 3) {
            // Must follow updateStatus, which sets mIsExclusiveSelfView for the current status.
            if (mIsExclusiveSelfView) {
                initCollectorExclusiveSelfView();
            } else {
                initCollectorExclusiveOtherView();
            }
        }
    }

    /**
     * Stores the type and sets the initial visibility of the grid and detail link. Types other
     * than 1, 2 and 3 change nothing else.
     */
    public void setRedEnvelopeType(int type) {
        mRedEnvelopeType = type;

        switch (mRedEnvelopeType) {
            case 1: {
                mCollectorList.setVisibility(View.GONE);
                mShowCollectionDetail.setVisibility(View.VISIBLE);
                break;
            }

            case 2: {
                mCollectorList.setVisibility(View.GONE);
                break;
            }

            case 3: {
                // The grid is only made visible here, and only when isIncludeSelf is false at the
                // moment of the call; it is never hidden in this case.
                if (!isIncludeSelf) {// 专属红包，不包含自己时显示头像
                    mCollectorList.setVisibility(View.VISIBLE);
                }

                break;
            }
        }
    }

    /**
     * Sets the avatar and name, then fills the send-info text only for status 2 or 3 and type 1 or
     * 2; otherwise it keeps its earlier text.
     */
    public void setPayerAvatarAndName(String avatarUrl, String userName) {

        mPayerAvatar.setContact(avatarUrl);
        mPayerNameView.setText(userName);

        // For example, type 1 with status 3 and subtype 4 shows the common text, and subtype 1
        // shows the single text.
        if (mRedEnvelopeStatus == 2
                || mRedEnvelopeStatus == 3) {
            if (mRedEnvelopeType == 1) {
                if (mRedEnvelopeSubType == 4) {
                    mPayerSendInfoView.setText(WwUtil
                            .getString(R.string.red_envelope_common_text));
                } else {
                    mPayerSendInfoView.setText(WwUtil
                            .getString(R.string.red_envelope_single_text));
                }
            } else if (mRedEnvelopeType == 2) {
                mPayerSendInfoView.setText(WwUtil.getString(R.string.red_envelope_random_text));
            }

        }

    }

    /**
     * Rebuilds the collector grid from the list and keeps the list as mHeadUrls. A null list
     * returns early and keeps the old grid and count.
     */
    public void setSelectContactHeadUrl(ArrayList<String> headUrls) {

        // Null is skipped, so a caller can leave collectorUrls out without clearing the grid.
        if (headUrls == null)
            return;

        mHeadUrls = headUrls;
        mCollectorCount = headUrls.size();

        if (mHeadUrls != null) {

            ViewGroup.LayoutParams layoutParams = mCollectorList.getLayoutParams();
            // 50dp per column with at most 4 columns: 6 URLs give 4 columns and 200dp, 2 URLs give
            // 100dp, and an empty list gives 0dp.
            layoutParams.width = WwUtil.dip2px(50 * (mCollectorCount > 4 ? 4 : mCollectorCount));
            mCollectorList.setNumColumns(mCollectorCount > 4 ? 4 : mCollectorCount);
            // A new adapter is created on every call, so earlier items are not kept.
            mGridAdapter = new RedEnvelopeCollectorGridAdapter(this.mContext);

            mGridAdapter.setType(1);

            mCollectorList.setAdapter(mGridAdapter);

            mGridAdapter.updateData(mHeadUrls);
        }

    }
    /**
     * The fade on the praise icon; it stays null until the first startRotationAnimator.
     */
    private ObjectAnimator animator;
    /**
     * The frame animation taken from the rotation icon's drawable. Cancelling needs both this and
     * the fade to be set.
     */
    private AnimationDrawable frameAnim;
    /**
     * A Handler created with the view on its thread; it delays the expiry callback.
     */
    private Handler mExpireHandler = new Handler();
    /**
     * Tells the listener that the animation window has ended, if a listener is set.
     */
    private Runnable mExpireThread = new Runnable(){

        @Override
        public void run() {
            if(mEventListener!=null){
                mEventListener.onAnimationExpire();
            }
        }
    };
    /**
     * Notifies the listener, fades the praise icon out over 400 ms, posts the frame animation to a
     * new Handler so it starts after the current message, and schedules the expiry runnable.
     * mEventListener must not be null here.
     */
    public void startRotationAnimator(){
        mEventListener.onUnwrapRedEnv();
        animator = ObjectAnimator.ofFloat(mPraiseIcon, "alpha", 1.0f, 0.0f);
		animator.setDuration(400).start();
        // Drawable帧动画
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                startRotationFrame();
            }
        });
        // The delay is 100000 ms, or 100 seconds, unless cancleRotationAnimator removes it first.
        mExpireHandler.postDelayed(mExpireThread, 100000);
    }
    /**
     * Shows the rotation icon and starts its frames.
     */
    public void startRotationFrame(){
        mPraiseIconRotation.setVisibility(VISIBLE);
        // The cast needs the rotation icon's drawable to be an AnimationDrawable, or it throws
        // ClassCastException.
        frameAnim = (AnimationDrawable) mPraiseIconRotation.getDrawable();
        frameAnim.start();
    }
    /**
     * Stops both animations and hides the rotation icon only if both were started; the expiry
     * runnable is removed either way.
     */
    public void cancleRotationAnimator(){
        if(animator != null && frameAnim != null){
            animator.cancel();
            frameAnim.stop();
            mPraiseIconRotation.setVisibility(GONE);
        }
        // Without this, onAnimationExpire would still fire after a cancel.
        mExpireHandler.removeCallbacks(mExpireThread);
    }
    /**
     * Dispatches taps by view id. Cancel always closes, the root closes only when
     * canDismissOutside is true, and the detail link opens the details; the praise icon checks the
     * account binding before it animates.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 取消
            case R.id.red_envelope_payer_cancel:
                if (mEventListener != null) {
                    mEventListener.onCancelCollect();
                }
                break;
            case com.tenpay.R.id.root_view:
                // The canDismissOutside check stops an outside tap from closing the card while
                // collection is open.
                if (mEventListener != null && canDismissOutside) {
                    mEventListener.onCancelCollect();
                }
                break;
            case R.id.praise_show_collect:
            case R.id.red_envelope_collector_list:

                if (mEventListener != null) {
                    mEventListener.onShowCollectionDetail();
                }
                break;
            case R.id.praise_icon:

                // Both flags are read before either dialog, and the binding check comes first.
                boolean isBindWeixinInthisDevice = EnterpriseService.getInstance()
                        .isBindWeixin();
                boolean isWxLoginExpired = EnterpriseService.getInstance().isWeixinExpried();

                // Without a binding the dialog offers to bind, and only its positive button runs
                // onBindWX.
                if (!isBindWeixinInthisDevice) {

                    DialogUtil.showCommonDialog(
                            mContext,
                            WwUtil.getString(R.string.red_envelop_bind_wx_before_collect),
                            null,
                            WwUtil.getString(R.string.red_envelop_to_bind_wx),
                            WwUtil.getString(R.string.common_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            onBindWX();
                                            break;
                                    }
                                }
                            });
                    // Returning here keeps the icon clickable, so the user can tap again after
                    // binding.
                    return;
                } else if (isWxLoginExpired) {

                    DialogUtil.showCommonDialog(getContext(),
                            WwUtil.getString(R.string.red_envelop_rebind_wx_before_collect),
                            null,
                            WwUtil.getString(R.string.red_envelop_to_re_login),
                            WwUtil.getString(R.string.common_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            onLogout();
                                            break;
                                    }
                                }
                            });
                    return;
                } else {
                    // Without a listener the tap is ignored and no animation starts.
                    if(mEventListener == null){
                        return;
                    }
                    // The animation runs before onAnimationStart, so the listener is called with
                    // the fade already running.
                    startRotationAnimator();
                    mEventListener.onAnimationStart();
                    // Disabled after starting, so repeated taps cannot start another animation or
                    // another expiry timer.
                    mPraiseIcon.setClickable(false);
                }
                break;
        }
    }
}
