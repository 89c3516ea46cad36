/*
 * Draws a two-tab switcher between received and sent red envelopes, plus a year selector, and
 * forwards taps to a listener. The constructor inflates the layout, colors both underline strips
 * and starts on the RECEIVE tab. setCurrentType swaps the highlight colors and which strip is
 * visible. A tab tap changes the highlight only when a listener is set, and it notifies the
 * listener before restyling.
 */
package com.tencent.wework.enterprise.redenvelopes.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;

public class RedEnvelopePersonalFloatView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "RedEnvelopePersonalFloatView";

    private TextView mReceiveTv;
    private TextView mSendTv;
    private View mReceiveTvStrip;
    private View mSendTvStrip;

    private TextView mYearSelect;

    /**
     * Tab ids passed to setCurrentType and onSelectedView; setCurrentType styles any value other
     * than RECEIVE as SEND.
     */
    public static final int RECEIVE = 0;
    public static final int SEND = 1;

    private RedEnvelopePersonalFloatViewListener mFloatViewListener;
    private int mCurrentType;

    public RedEnvelopePersonalFloatView(Context context) {
        this(context, null);
    }

    public RedEnvelopePersonalFloatView(Context context, AttributeSet attr) {
        super(context, attr);
        LayoutInflater.from(getContext()).inflate(R.layout.red_envelope_personal_float_view, this, true);
        mReceiveTv = (TextView) findViewById(R.id.receive_title_tv);
        mSendTv = (TextView) findViewById(R.id.send_title_tv);
        mReceiveTvStrip = findViewById(R.id.receive_title_tv_strip);
        mSendTvStrip = findViewById(R.id.send_title_tv_strip);

        // Both strips share one color, so only their visibility marks the active tab.
        mReceiveTvStrip.setBackgroundColor(Color.parseColor("#D84E43"));
        mSendTvStrip.setBackgroundColor(Color.parseColor("#D84E43"));

        mReceiveTv.setOnClickListener(this);
        mSendTv.setOnClickListener(this);

        // Runs before mYearSelect is looked up; this works because setCurrentType touches only the
        // tab texts and strips.
        setCurrentType(RECEIVE);

        mYearSelect = (TextView) findViewById(R.id.yearSelect);
        mYearSelect.setOnClickListener(this);
    }

    public void setFloatViewListener(RedEnvelopePersonalFloatViewListener floatViewListener) {
        this.mFloatViewListener = floatViewListener;
    }

    public void setYearSelectText(CharSequence text) {
        mYearSelect.setText(text);
    }

    /**
     * The active tab gets the highlight text and a visible strip. The other tab is grayed and its
     * strip set INVISIBLE, which keeps its space so the layout does not shift.
     */
    public void setCurrentType(int type) {
        mCurrentType = type;
        if (mCurrentType == RECEIVE) {
            mReceiveTv.setTextColor(Color.parseColor("#DD574D"));
            mSendTv.setTextColor(Color.parseColor("#9599A3"));
            mReceiveTvStrip.setVisibility(View.VISIBLE);
            mSendTvStrip.setVisibility(View.INVISIBLE);
        } else {
            mReceiveTv.setTextColor(Color.parseColor("#9599A3"));
            mSendTv.setTextColor(Color.parseColor("#DD574D"));
            mReceiveTvStrip.setVisibility(View.INVISIBLE);
            mSendTvStrip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.receive_title_tv:
                // Without a listener a tab tap does nothing, not even restyling; with one, the
                // listener is told first and the tab is highlighted after.
                if (mFloatViewListener != null) {
                    mFloatViewListener.onSelectedView(RECEIVE);
                    setCurrentType(RECEIVE);
                }
                break;
            case R.id.send_title_tv:
                if (mFloatViewListener != null) {
                    mFloatViewListener.onSelectedView(SEND);
                    setCurrentType(SEND);
                }
                break;
            case R.id.yearSelect:
                if (mFloatViewListener != null) {
                    mFloatViewListener.onYearSelectClicked();
                }
                break;
        }
    }

    /**
     * onSelectedView receives RECEIVE or SEND. onYearSelectClicked carries no data, and the year
     * label changes only through setYearSelectText.
     */
    public interface RedEnvelopePersonalFloatViewListener {
        public void onSelectedView(int type);

        public void onYearSelectClicked();
    }
}
