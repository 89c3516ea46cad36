/*
 * Shows speech-to-text output that grows while recognition runs, revealing newly arrived
 * characters over a few timed steps, and switches to a final result line when it ends.
 * setProcessingText stores the full target text in mText and the number of characters per step in
 * mIncrement. refreshProcessingText then lengthens the shown prefix and posts REFRESH_RESULT
 * through mHandler again until the prefix equals mText. handleMessage answers each such message
 * with another refresh step. setResultText cancels every pending message on mHandler and shows the
 * final text at once, with the result caption.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BaseRelativeLayout;
import com.tencent.wework.msg.model.VoiceMessageTransformHelper;

/**
 * 逐步显示语音转文字结果
 */
public class VoiceTransformView extends BaseRelativeLayout implements Handler.Callback
{
    private static final String TAG = "VoiceTransformResultView";

    interface MsgCode
    {
        int REFRESH_RESULT = 100;
    }

    /**
     * first is the number of steps a new chunk of text is spread over; second is the delay in ms
     * between steps.
     */
    private static final Pair<Integer, Integer> REFRESH_TIME = new Pair<Integer, Integer>(4, 300);// ms
    /**
     * Number of trailing characters shown in gray while they are being revealed.
     */
    private static final int TEXT_INCREMENT = 3; 
    public int mIncrement;

    public TextView mResultTextView;
    public TextView mTextView;
    public View mProgressView;
    public Handler mHandler;

    public CharSequence mText;

    public VoiceTransformView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setProcessingText(CharSequence text)
    {
        final CharSequence finalReportText = StringUtil.getUnemptyString(text);
        ViewUtil.setViewGone(mResultTextView);
        // An empty update clears both the stored and the shown text and brings the progress view
        // back.
        if (TextUtils.isEmpty(finalReportText))
        {
            mText = ""; // 清空
            mTextView.setText("");
            ViewUtil.setViewVisible(mProgressView);
        } else
        {
            ViewUtil.setViewGone(mProgressView);
        }
        // Characters gained over the stored text; an update that is not longer gives 0.
        final int increment = Math.max(finalReportText.length() - StringUtil.getLength(mText), 0);
        // An update that does not grow and still contains the stored text, such as a repeat of the
        // same text, is skipped, and any reveal in progress goes on.
        if (increment > 0 || !StringUtil.contains(finalReportText, mText))
        {
            mHandler.removeMessages(MsgCode.REFRESH_RESULT);
            mIncrement = increment; // 修改mIncrement
            WwLog.d(TAG, "setProcessingText mIncrement", mIncrement, "mText", mText, "text", finalReportText);
            // Showing the whole previous text first makes the new reveal start where the last
            // update ended, not part way through it.
            mTextView.setText(mText);
            // Spreads the gain over REFRESH_TIME.first steps: going from 5 to 13 characters gives
            // round(8/4) = 2, so the view shows 7, 9, 11 and then 13 characters, 300 ms apart.
            mIncrement = Math.round(mIncrement * 1.0f / REFRESH_TIME.first);
            // At least one character per step, so a replaced text with no gain still advances.
            mIncrement = Math.max(mIncrement, 1);
            mText = StringUtil.getUnemptyString(finalReportText);
            refreshProcessingText();
        }
    }

    public void setResultText(CharSequence text)
    {
        setResultText(text, WwUtil.getString(R.string.message_list_voice_transform_result_info));
    }

    public void setResultText(CharSequence text, CharSequence resultText)
    {
        mHandler.removeCallbacksAndMessages(null);
        final CharSequence finalReportText = StringUtil.getUnemptyString(text);
        ViewUtil.setViewVisible(mResultTextView);
        ViewUtil.setViewGone(mProgressView);
        mTextView.setText(finalReportText);
        mResultTextView.setText(resultText);
    }

    public void setResultTextAttribuite(int resultDrawableResId, int resultColor)
    {
        mResultTextView.setCompoundDrawablesWithIntrinsicBounds(resultDrawableResId, 0, 0, 0);
        mResultTextView.setTextColor(resultColor);
    }

    private void refreshProcessingText()
    {
        final CharSequence curText = StringUtil.getUnemptyString(mTextView.getText());
        // The prefix grows from the length shown now. If the shown text is longer than mText, as
        // after a shorter replacement, min caps the end and the whole of mText appears in one
        // step.
        SpannableStringBuilder newText = SpannableStringBuilder.valueOf(StringUtil.toString(mText).substring(0,
            Math.min(curText.length() + mIncrement, StringUtil.getLength(mText))));
        // Colors the last three characters, or fewer for short text, since max keeps the start at
        // 0.
        StringUtil.setTextColor(
            newText,
            Math.max(newText.length() - TEXT_INCREMENT, 0),
            newText.length(),
            WwUtil.getColor(R.color.common_gray_text_color));
        WwLog.d(TAG, "refreshProcessingText newText", newText, "curText", curText, "mText", mText);
        // Stops posting more messages once the whole target text is on screen.
        if (!TextUtils.equals(newText, mText))
        {
            mHandler.sendEmptyMessageDelayed(MsgCode.REFRESH_RESULT, REFRESH_TIME.second);
        }
        mTextView.setText(newText);
    }

    @Override
    public View initLayout(LayoutInflater inflater)
    {
        return inflater.inflate(R.layout.voice_transform_layout, this);
    }

    @Override
    public void bindView()
    {
        super.bindView();
        mTextView = (TextView) findViewById(R.id.voice_transform_text_view);
        mProgressView = findViewById(R.id.voice_transform_progress_view);
        mResultTextView = (TextView) findViewById(R.id.voice_transform_result_text_view);
    }

    @Override
    public void initView()
    {
        super.initView();
        addStatesFromChildren();
    }

    @Override
    public void initData(Context context, AttributeSet attrs)
    {
        super.initData(context, attrs);
        // The handler comes from VoiceMessageTransformHelper with this view as its callback, so
        // the messages it delivers arrive in handleMessage.
        mHandler = VoiceMessageTransformHelper.getInstance().obtainHandler(this);
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Every message starts one refresh step, whatever its code.
        refreshProcessingText();
        return true;
    }
}
