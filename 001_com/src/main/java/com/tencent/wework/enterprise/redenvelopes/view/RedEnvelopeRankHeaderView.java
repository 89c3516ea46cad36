/*
 * Shows the top of a red envelope ranking: the leader's round photo and name, the current user's
 * own rank row, and a red view that spins behind them. The constructor runs initData, initLayout,
 * bindView and initView in that order. initData must come first because it builds the animation
 * that initView attaches to the spinning view. setSpinAnimation starts or cancels the spin, and
 * setRankHeaderInfo fills or hides the leader and self parts.
 */
package com.tencent.wework.enterprise.redenvelopes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.enterprise.redenvelopes.model.RedEnvelopeRankUiItem;

public class RedEnvelopeRankHeaderView extends RelativeLayout implements IUIInitialization {

    private TextView mTopNameTv;
    private TextView mSelfNameTv;
    private TextView mSelfRankOrderTv;
    private TextView mSelfRankNumTv;
    private PhotoImageView mTopPhotoV;
    private View mSelfInfoV;
    private View mRedSpinV;

    /**
     * One full turn about the view's own center.
     */
    private RotateAnimation mSpinAnimation;
    
    private Context mContext;
    public RedEnvelopeRankHeaderView(Context context) {
        this(context, null);
    }
    
    public RedEnvelopeRankHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public RedEnvelopeRankHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        initLayout(inflater);
        bindView();
        initView();
    }
    
    @Override
    public View initLayout(LayoutInflater inflater) {
        inflater.inflate(R.layout.red_envelope_rank_header_view_layout, this);
        // The layout is attached to this view directly, so there is no separate root to return.
        return null;
    }

    @Override
    public void bindView() {
        mTopPhotoV = (PhotoImageView) findViewById(R.id.rank_image_header);
        mTopNameTv = (TextView) findViewById(R.id.header_rank_name);
        mSelfNameTv = (TextView) findViewById(R.id.rank_item_name);
        mSelfRankOrderTv = (TextView) findViewById(R.id.rank_item_order);
        mSelfRankNumTv = (TextView) findViewById(R.id.rank_item_number);
        mSelfInfoV = findViewById(R.id.rank_item_info);
        mRedSpinV = findViewById(R.id.redenv_rotate_view);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        mContext=context;
        // Runs at constant speed through LinearInterpolator, 6000 ms per turn, repeating without
        // end.
        mSpinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mSpinAnimation.setInterpolator(new LinearInterpolator(mContext, null));
        mSpinAnimation.setDuration(6000);
        mSpinAnimation.setRepeatCount(Animation.INFINITE);
    }

    @Override
    public void initView() {
        mTopPhotoV.setCircularMode(true);
        mRedSpinV.setAnimation(mSpinAnimation);
    }

    /**
     * true calls start, which restarts the spin from its beginning; false cancels it.
     */
    public void setSpinAnimation(boolean onOff) {
        if(onOff) {
            mSpinAnimation.start();
        } else {
            mSpinAnimation.cancel();
        }
    }

    @Override
    public void updateData() {
    }

    @Override
    public void refreshView() {
    }

    public void setRankHeaderInfo(RedEnvelopeRankUiItem topInfo, RedEnvelopeRankUiItem selfInfo) {
        // Without a leader only the name is hidden; the photo keeps whatever contact it was last
        // given.
        if(topInfo==null) {
            mTopNameTv.setVisibility(View.GONE);
        } else {
            mTopPhotoV.setContact(topInfo.mHeadUrl);
            mTopNameTv.setVisibility(View.VISIBLE);
            mTopNameTv.setText(topInfo.mName);
        }

        // A null selfInfo hides the whole self row, including name, count and order.
        if(selfInfo==null) {
            mSelfInfoV.setVisibility(View.GONE);
        } else {
            mSelfInfoV.setVisibility(View.VISIBLE);
            mSelfNameTv.setText(selfInfo.mName);
            // Count and order are passed as format arguments to their string resources.
            mSelfRankNumTv.setText(WwUtil.getString(R.string.red_envelope_rank_number_format, selfInfo.mCount));
            mSelfRankOrderTv.setText(WwUtil.getString(R.string.red_envelope_rank_order_format, selfInfo.mOrder));
        }
    }
}
