/*
 * Shows the header of a personal red envelope record: a user line, the total amount, the total
 * count and an optional bind notice. The layout is inflated and added as a single child, then its
 * text views are looked up. setBindInfo and setSendInfo switch the user line between received and
 * sent wording, and show or hide the bind notice to match.
 */
package com.tencent.wework.enterprise.redenvelopes.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.WwUtil;

public class RedEnvelopePersonalHeaderView extends LinearLayout {

    private static final String TAG = "RedEnvelopePersonalHeaderView";

    private TextView mUserNameTv;
    private TextView mTotalSumTv;
    private TextView mTotalNumTv;
    private TextView mBindInfoTv;
    
    private Context mContext;
    public RedEnvelopePersonalHeaderView(Context context) {
        this(context, null);
    }
    
    public RedEnvelopePersonalHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with no root, so the child's size comes from the MATCH_PARENT / WRAP_CONTENT
        // given here, not from the layout's root attributes.
        addView(inflater.inflate(R.layout.red_envelope_personal_header_layout, null), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bindView();
        initView();
    }

    private void bindView() {
        mUserNameTv = (TextView) findViewById(R.id.red_envelope_user_name);
        mTotalSumTv = (TextView) findViewById(R.id.total_sum);
        mTotalNumTv = (TextView) findViewById(R.id.total_num);
        mBindInfoTv = (TextView) findViewById(R.id.bind_info);
    }

    public void setBindInfo(String userName) {
        mBindInfoTv.setVisibility(View.VISIBLE);
        mBindInfoTv.setText(R.string.red_envelope_wx_bind_account);
        // The name is shortened with a limit of 20 before it goes into the received-wording format
        // string; setSendInfo uses the same limit.
        mUserNameTv.setText(String.format(WwUtil.getString(R.string.red_envelope_wx_all_receive), TextUtil.toEndWithEllipsis(userName, 20)));
    }

    public void showBindInfo(boolean show) {
        mBindInfoTv.setVisibility(show? View.VISIBLE: View.GONE);
    }

    public void setSendInfo(String userName) {
        // Sent wording always hides the bind notice, where setBindInfo shows it.
        mBindInfoTv.setVisibility(View.GONE);
        mUserNameTv.setText(String.format(WwUtil.getString(R.string.red_envelope_wx_all_send), TextUtil.toEndWithEllipsis(userName, 20)));
    }

    public void setTotalSumAndNumText(String sum, String num) {
        mTotalSumTv.setText(sum);
        // num is parsed as HTML, so it may carry markup; sum is shown as plain text.
        mTotalNumTv.setText(Html.fromHtml(num));
    }

    private void initView() {
    }
}
