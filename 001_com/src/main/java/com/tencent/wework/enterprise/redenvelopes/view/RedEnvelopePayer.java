/*
 * Shows the pay panel used when sending red envelopes. It picks a random amount per person,
 * multiplies it by the number of chosen recipients, and reports cancel or confirm through a
 * listener. The constructor inflates the layout and draws the first amount from the amount list it
 * reads from RedEnvelopesService, so that service must be able to answer at construction.
 * setSelectContactHeadUrl replaces the recipients, resizes the avatar grid and redraws the sums.
 * The refresh icon draws a new amount, and confirm hands over the last computed total.
 */
package com.tencent.wework.enterprise.redenvelopes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprise.redenvelopes.controller.RedEnvelopeCollectorGridAdapter;
import com.tencent.weworklocal.foundation.logic.RedEnvelopesService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

/**
 * 发红包时的支付view
 *
 */
public class RedEnvelopePayer extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "RedEnvelopePayer";

    /**
     * Lower bound of the fallback amount; with the 8.88 spread in refreshSum the result lies in
     * [1.11, 9.99).
     */
    private static final float MIN_SUM = 1.11f;
    private static final float MAX_SUM = 9.99f;
    private Context mContext;

    private RedEnvelopePayerEventListener mEventListener;

    private GridView mCollectorList;
    private TextView mPaySum, mTotalSumConfirm;
    private ImageView mCancelButton, mSumRefresher;
    /**
     * Both are recomputed together in refreshSum, and mTotalSum is the value passed to
     * onConfirmPayment.
     */
    private float mSingleSum = 0f, mTotalSum = 0f;
    /**
     * Starts at one, so the first amount shown before any recipients are set is a single-person
     * amount.
     */
    private int mCollectorCount = 1;
    private ArrayList<String> mHeadUrls;
    private final Random rand = new Random();
    private final DecimalFormat formatter = new DecimalFormat("0.00");
    private RedEnvelopeCollectorGridAdapter mGridAdapter;
    /**
     * Amounts in hundredths, divided by 100 in refreshSum; when null, refreshSum falls back to a
     * random float instead.
     */
    private int[] mAmountList;

    public RedEnvelopePayer(Context context) {
        this(context, null);
    }

    public RedEnvelopePayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }
    
    /**
     * 功能 初始化view
     */
    private void init() {
        // Attaching to this layout puts the inflated children inside this view, which the
        // findViewById calls below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.red_envelop_payer_view, this, true);
        mCancelButton = (ImageView) findViewById(R.id.red_envelope_payer_cancel);
        mPaySum = (TextView) findViewById(R.id.red_envelope_sum);
        mSumRefresher = (ImageView) findViewById(R.id.red_envelope_sum_refresh);
        mCollectorList = (GridView) findViewById(R.id.red_envelope_collector_list);
        mTotalSumConfirm = (TextView) findViewById(R.id.red_envelop_confirm);
        mCancelButton.setOnClickListener(this);
        mSumRefresher.setOnClickListener(this);
        mTotalSumConfirm.setOnClickListener(this);
        RedEnvelopesService service = RedEnvelopesService.getService();
        // Read once here; every refreshSum call picks from this same array.
        mAmountList = service.getHongBaoConfig().amountList;
        // Must come after the views are looked up, because refreshSum writes into mPaySum and
        // mTotalSumConfirm.
        refreshSum();
    }

    /**
     * 功能 刷新单个和总额
     */
    private void refreshSum() {
        if (mAmountList != null) {
            // Example: a list {188, 666} yields either 1.88 or 6.66 at random. An empty array
            // makes nextInt(0) throw IllegalArgumentException.
            mSingleSum =  mAmountList[rand.nextInt(mAmountList.length)]/100f;
        } else {
            mSingleSum = MIN_SUM + 8.88f * rand.nextFloat();
        }
        // Example: 3 recipients at 6.66 give 19.98, shown with two decimals by formatter.
        mTotalSum = mCollectorCount * mSingleSum;
        mPaySum.setText(formatter.format(mSingleSum));
        // With more than one recipient the button shows the formatted total; with one or zero it
        // shows the fixed praise text instead.
        mTotalSumConfirm.setText(mCollectorCount > 1 ?
                String.format(WwUtil.getString(R.string.red_envelop_total_sum), formatter.format(mTotalSum)) :
                WwUtil.getString(R.string.red_envelop_praise));
    }

    public void setPayerEventListener(RedEnvelopePayerEventListener listener) {
        mEventListener = listener;
    }

    /**
     * 功能 设置当前选择接收红包的联系人头像
     *
     * @param url 联系人的头像地址
     */
    public void setSelectContactHeadUrl(ArrayList<String> url) {
        // A null list leaves the recipients, grid and sums unchanged.
        if (url == null)
            return;
        mHeadUrls = url;
        // An empty list gives a count of 0, so the total becomes 0 and the praise text is shown.
        mCollectorCount = mHeadUrls.size();
        if (mHeadUrls != null) {
            mCollectorList.setVisibility(VISIBLE);
            // Width is 40 dp per recipient (3 recipients give 120 dp), while the column count is
            // capped at 6.
            mCollectorList.getLayoutParams().width = WwUtil.dip2px(mCollectorCount * 40);
            mCollectorList.setNumColumns(mCollectorCount > 6 ? 6 : mCollectorCount);
            // A new adapter is created on every call and replaces the previous one.
            mGridAdapter= new RedEnvelopeCollectorGridAdapter(mContext);
            mCollectorList.setAdapter(mGridAdapter);
            mGridAdapter.updateData(mHeadUrls);
        }
        // Recomputes the total for the new count, and also draws a fresh random single amount.
        refreshSum();
    }

    /**
     * 功能 支付view中取消支付和确认支付事件的监听接口
     */
    public interface RedEnvelopePayerEventListener {
        void onCancelPayment();

        void onConfirmPayment(float totalSum);
    }

    /**
     * 功能 点击事件监听
     *
     * @param v 点击的view
     */
    @Override
    public void onClick(View v) {
        // Cancel and confirm do nothing without a listener, while refresh always redraws the sums.
        switch (v.getId()) {
            case R.id.red_envelope_payer_cancel:
                if (mEventListener != null)
                    mEventListener.onCancelPayment();
                break;
            case R.id.red_envelope_sum_refresh:
                refreshSum();
                break;
            case R.id.red_envelop_confirm:
                if (mEventListener != null)
                    mEventListener.onConfirmPayment(mTotalSum);
                break;
        }
    }
}
