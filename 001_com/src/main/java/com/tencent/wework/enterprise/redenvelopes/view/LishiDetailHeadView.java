/*
 * Builds the sender header for the red-envelope record page from an inflated layout and exposes
 * setters that fill or hide its parts. The constructor inflates the layout, looks up each child
 * once in bindView, then styles the avatar in initView; every later setter writes straight to
 * those cached views. The invite link is the only child checked for null before use, and its show
 * and hide calls also write a statistics record.
 */
package com.tencent.wework.enterprise.redenvelopes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;

/**
 * 红包记录页面的红包头部信息View
 */
public class LishiDetailHeadView extends LinearLayout {

    private Context mContext;

    private static final String TAG = "RedEnvelopeDetailHeaderView";

    private PhotoImageView mSenderAvatar;
    private TextView mSenderNameView;
    private TextView mSenderPraiseWordView;
    private TextView mReceiveSumView;
    private TextView mReceiveSumUnit;
    private TextView mReceiveSumTips;
    private TextView mReceiverSummaryView;
    private TextView mInviteTipsLink = null;
    
    private View mBottomDivider;

    public LishiDetailHeadView(Context context) {
        this(context, null);
    }

    public LishiDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        // The inflated layout is added with MATCH_PARENT width (-1) and WRAP_CONTENT height (-2).
        addView(LayoutInflater.from(mContext)
                .inflate(R.layout.lishi_detail_head_layout, null), -1, -2);
        // bindView must run before initView, because initView dereferences mSenderAvatar, which
        // stays null until bound.
        bindView();
        initView();
    }

    private void bindView() {
        mSenderAvatar = (PhotoImageView) findViewById(R.id.sender_avatar);
        mSenderNameView = (TextView) findViewById(R.id.sender_name);
        mReceiveSumView = (TextView) findViewById(R.id.receive_sum);
        mReceiveSumUnit = (TextView) findViewById(R.id.receive_sum_unit);
        mReceiveSumTips = (TextView) findViewById(R.id.receive_sum_tips);
        mReceiverSummaryView = (TextView) findViewById(R.id.receiver_summary);
        mSenderPraiseWordView = (TextView) findViewById(R.id.wish_word);
        mBottomDivider = findViewById(R.id.bottom_divider);
        mInviteTipsLink = (TextView)findViewById(R.id.invite_tips_link);
    }
    
    public void showInviteTips(OnClickListener clickListener) {
        // findViewById returns null when the layout has no such id, so this guard keeps the call
        // from throwing.
        if(mInviteTipsLink != null) {
            mInviteTipsLink.setVisibility(VISIBLE);
            mInviteTipsLink.setOnClickListener(clickListener);
        }
        // The record is written even when the link view is missing, so it counts calls rather than
        // what was actually shown.
        StatisticsUtil.addCommonRecordByVid(78502492,
                "c_hb_hbdetail_seesharebar", 1);
    }

    public void hideInviteTips() {
        if(mInviteTipsLink != null) {
            mInviteTipsLink.setVisibility(GONE);
        }
        StatisticsUtil.addCommonRecordByVid(78502492,
                "c_hb_hbdetail_closesharebar", 1);
    }    

    private void initView() {
        // The avatar is drawn as a circle; RedEnvelopeDetailHeaderView uses rounded corners
        // instead.
        mSenderAvatar.setCircularMode(true);
    }

    public void setSenderAvatar(String senderUid) {
        mSenderAvatar.setContact(senderUid);
    }

    public void setSenderName(String senderNickName) {
        // The nickname goes through TextUtil.toEndWithEllipsis with a limit of 20 before being
        // inserted into the red_envelop_payer_name format string.
        mSenderNameView.setText(String.format(WwUtil
                .getString(R.string.red_envelop_payer_name), TextUtil
                .toEndWithEllipsis(senderNickName, 20)));
    }

    public void showLuckFlag(boolean show) {
        if (show) {
            // The luck icon sits in the end (right) slot of the name; the else branch passes all
            // nulls to remove any compound drawable.
            mSenderNameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    WwUtil.getDrawable(R.drawable.red_envelope_luck_icon), null);
        } else {
            mSenderNameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
        }
    }

    public void setSenderPraiseWordView(String senderPraiseWord) {
        mSenderPraiseWordView.setText(senderPraiseWord);
    }

    public void setReceiveSumView(String sum) {
        mReceiveSumView.setText(String.format(WwUtil
                .getString(R.string.red_envelope_sum), sum));
    }

    /**
     * Shows or hides the amount together with its unit and tip views, unlike
     * setReceiveSumViewVisible, which changes the amount only.
     */
    public void setReceiveSumVisible(boolean visible) {
        mReceiveSumView.setVisibility(visible? VISIBLE: GONE);
        mReceiveSumUnit.setVisibility(visible? VISIBLE: GONE);
        mReceiveSumTips.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setReceiverSummaryView(String summary) {
        mReceiverSummaryView.setText(summary);
    }
    
    /**
     * Only the summary changes here; the bottom divider keeps whatever visibility the layout gave
     * it.
     */
    public void setReceiverSummaryViewVisible(boolean visible) {
        mReceiverSummaryView.setVisibility(visible ? VISIBLE : GONE);
    }
    
    public void setReceiveSumViewVisible(boolean visible) {
        mReceiveSumView.setVisibility(visible ? VISIBLE : GONE);
    }
}
