/*
 * Displays an error message bar with a close icon, and the bar starts hidden so the owner decides
 * when to show it. The caller supplies the close action. A delayed task, scheduled at
 * construction, broadcasts a timeout event through the shared event center. Nothing here hides the
 * bar on that event, so the listeners have to react. Touches on the message area are consumed so
 * they do not fall through to views underneath.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.qmui.util.QMUIViewHelper;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.WwUtil;

public class ErrorNoticeView extends RelativeLayout {
    private ViewGroup mContentView = null;
    private TextView mTitle = null;
    private ImageView mButton = null;
    
    /**
     * Event name dispatched on timeout. Listeners subscribe under this key to learn that the
     * notice has expired.
     */
    public static final String TPF_ERROR_NOTICE_TIME_OUT = "tpf_error_notice_time_out";

    public ErrorNoticeView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(
                R.layout.error_notice_view_layout, this);
        bindView();
    }
    
    private void bindView() {
        mTitle = (TextView) findViewById(com.tencent.R.id.text);
        mButton = (ImageView) findViewById(com.tencent.R.id.image);
        mContentView = (ViewGroup) findViewById(R.id.content_layout);
        // An empty listener still makes the content layout clickable. Taps on it are therefore
        // consumed here instead of reaching views behind the notice.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
            }
        });
        // Widens the small close icon's touch area by 20dp, converted to pixels for the current
        // screen density.
        QMUIViewHelper.expendTouchArea(mButton, WwUtil.dip2px(20.0F));
        performAutoCloseErrorNoticeView();
        // The view starts hidden, but the timer above is already running. Its two hours count from
        // construction, not from when the notice is first shown.
        this.setVisibility(GONE);
    }
    
    public void setContentText(final String text) {
        if (mTitle != null) {
            mTitle.setText(text);
        }
    }
    
    /**
     * mButton is bound during construction, so a listener can be set at any time afterwards.
     */
    public void setCloseButtonOnClickListener(final OnClickListener l) {
        mButton.setOnClickListener(l);
    }
    
    private void performAutoCloseErrorNoticeView() {
        // Dispatches the timeout event after two hours so listeners can close the notice.
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WwUtil.getEventCenter().dispatchEvent(TPF_ERROR_NOTICE_TIME_OUT, 0, 0, 0, null);
            }
        }, 2 * 60 * 60 * 1000L);
    }
}
