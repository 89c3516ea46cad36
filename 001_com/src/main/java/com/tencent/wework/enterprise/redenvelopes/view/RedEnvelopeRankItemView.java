/*
 * Draws one row of a red envelope ranking: order number, round avatar, name and count.
 * Construction runs initData, initLayout, bindView and initView in sequence, so the views exist
 * before initView makes the avatar circular. setRedEnvelopeRankInfo fills the row and colors it by
 * rank.
 */
package com.tencent.wework.enterprise.redenvelopes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.enterprise.redenvelopes.model.RedEnvelopeRankUiItem;

public class RedEnvelopeRankItemView extends RelativeLayout implements IUIInitialization {

    private PhotoImageView mHeadImgV;
    private TextView mNameTv;
    private TextView mRankNum;
    private TextView mOrderTv;

    private Context mContext;
    public RedEnvelopeRankItemView(Context context) {
        this(context, null);
    }
    
    public RedEnvelopeRankItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public RedEnvelopeRankItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        initLayout(inflater);
        bindView();
        initView();
    }
    
    @Override
    public View initLayout(LayoutInflater inflater) {
        // Inflating with this as root attaches the row's views directly to this RelativeLayout, so
        // bindView can find them.
        inflater.inflate(R.layout.red_envelope_rank_item_view_layout, this);
        return null;
    }

    @Override
    public void bindView() {
        mOrderTv = (TextView) findViewById(R.id.rank_order);
        mHeadImgV = (PhotoImageView) findViewById(R.id.image_header);
        mNameTv = (TextView) findViewById(R.id.rank_name);
        mRankNum = (TextView) findViewById(R.id.rank_number);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
    }

    @Override
    public void initView() {
        mHeadImgV.setCircularMode(true);
    }

    @Override
    public void updateData() {
    }

    @Override
    public void refreshView() {
    }

    /**
     * rankInfo must not be null, since its fields are read without a check, unlike in the header
     * view.
     */
    public void setRedEnvelopeRankInfo(RedEnvelopeRankUiItem rankInfo) {
        mHeadImgV.setContact(rankInfo.mHeadUrl);
        mRankNum.setText(WwUtil.getString(R.string.red_envelope_rank_number_format, rankInfo.mCount));
        mNameTv.setText(rankInfo.mName);
        // The order is shown as a bare number, while the count goes through a format string.
        mOrderTv.setText(String.valueOf(rankInfo.mOrder));

        // Any order at or below 3 gets the top-item color on all three texts, and the rest are set
        // to black. Both branches set every color, so a view filled again with a different rank
        // does not keep its old color.
        if(rankInfo.mOrder<=3) {
            mNameTv.setTextColor(WwUtil.getColor(R.color.red_envelope_rank_top_item_text_color));
            mOrderTv.setTextColor(WwUtil.getColor(R.color.red_envelope_rank_top_item_text_color));
            mRankNum.setTextColor(WwUtil.getColor(R.color.red_envelope_rank_top_item_text_color));
        } else {
            mNameTv.setTextColor(WwUtil.getColor(com.tencent.R.color.black));
            mOrderTv.setTextColor(WwUtil.getColor(com.tencent.R.color.black));
            mRankNum.setTextColor(WwUtil.getColor(com.tencent.R.color.black));
        }
    }
}
