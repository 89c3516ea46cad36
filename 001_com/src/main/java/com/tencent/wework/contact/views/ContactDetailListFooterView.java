/*
 * Footer for a contact detail list with an info title, three action buttons, a rights tips line
 * and an auth text whose links are styled as spans. The constructor inflates the layout, looks up
 * the child views, then wires click listeners and link styling, in that order because each step
 * uses the previous one's results. Callers address buttons by the ButtonID constants. onClick maps
 * a tapped button's view id back to the same constant before passing it to the listener.
 */
package com.tencent.wework.contact.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IButtonClickedListener;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.views.MessageItemTextView;
import com.tencent.wework.msg.views.span.IOnMessageIntentSpanClickLisener;
import com.tencent.wework.msg.views.span.SpanConstants;

public class ContactDetailListFooterView extends LinearLayout implements View.OnClickListener, IUIInitialization {
    /**
     * Values callers pass to the button setters and that onClick reports; they are not view ids.
     */
    public static class ButtonID {
        static final public int BUTTON1 = 0x100;
        static final public int BUTTON2 = 0x200;
        static final public int BUTTON3 = 0x300;
    }

    private TextView mInfoText = null;
    private TextView mButton1 = null;
    private TextView mButton2 = null;
    private TextView mButton3 = null;
    private TextView mRightInfoTipsTv = null;
    
    private MessageItemTextView mAuthText = null;
    /**
     * Optional; clicks are dropped while it is null.
     */
    private IButtonClickedListener mListener = null;

    public ContactDetailListFooterView(Context context) {
        this(context, null);
    }

    public ContactDetailListFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Order matters: bindView needs the inflated children, and initView uses the fields that
        // bindView sets.
        initLayout(inflater);
        bindView();
        initData(context, null);
        initView();
    }

    public void setListener(IButtonClickedListener listener) {
        this.mListener = listener;
    }

    public View initLayout(LayoutInflater inflater) {
        // Inflates into this view itself; the returned value is always null.
        inflater.inflate(R.layout.contact_detail_list_footer_view, this);
        return null;
    }

    public void bindView() {
        this.mInfoText = ((TextView) findViewById(R.id.info_title));
        this.mButton1 = ((TextView) findViewById(R.id.button1));
        this.mButton2 = ((TextView) findViewById(R.id.button2));
        this.mButton3 = ((TextView) findViewById(R.id.button3));
        this.mRightInfoTipsTv = (TextView) findViewById(R.id.rights_info_tips);
        this.mAuthText = ((MessageItemTextView) findViewById(R.id.auth_tips));
    }

    public void initData(Context context, AttributeSet attrs) {
    }

    public void initView() {
        this.mButton1.setOnClickListener(this);
        this.mButton2.setOnClickListener(this);
        this.mButton3.setOnClickListener(this);
        // Sets up link handling on the auth text: an auto-link mask, then a link colour together
        // with the span background constant.
        this.mAuthText.setAutoLinkMaskCompat(256);
        this.mAuthText.setLinkColor(WwUtil.getColor(R.color.common_blue_link_color),
                SpanConstants.LINKIFY_SPAN_BACK_COLOR_SENDOR);
    }

    public void refreshView() {
    }

    public void setButtonText(int buttonId, CharSequence text, int btnShow) {
        // Ids other than the three ButtonID values do nothing; btnShow goes straight to
        // setVisibility, so it takes View.VISIBLE, INVISIBLE or GONE.
        if (ButtonID.BUTTON1 == buttonId)
            setButtonTextSafely(this.mButton1, text, btnShow);
        else if (ButtonID.BUTTON2 == buttonId)
            setButtonTextSafely(this.mButton2, text, btnShow);
        else if (ButtonID.BUTTON3 == buttonId)
            setButtonTextSafely(this.mButton3, text, btnShow);
    }

    public void setButtomBackground(int buttonId, int resId) {
        if (ButtonID.BUTTON1 == buttonId)
            this.mButton1.setBackgroundResource(resId);
        else if (ButtonID.BUTTON2 == buttonId)
            this.mButton2.setBackgroundResource(resId);
        else if (ButtonID.BUTTON3 == buttonId)
            this.mButton3.setBackgroundResource(resId);
    }

    public void setButtonTextColor(int buttonId, int color) {
        if (ButtonID.BUTTON1 == buttonId)
            this.mButton1.setTextColor(color);
        else if (ButtonID.BUTTON2 == buttonId)
            this.mButton2.setTextColor(color);
        else if (ButtonID.BUTTON3 == buttonId)
            this.mButton3.setTextColor(color);
    }

    public void setButtonEnable(int buttonId, boolean enable) {
        // Disabled buttons 1 and 2 are dimmed to 40% alpha and restored to full alpha when
        // enabled; for BUTTON3 only the enabled state changes.
        if (ButtonID.BUTTON1 == buttonId) {
            this.mButton1.setEnabled(enable);
            this.mButton1.setAlpha(enable ? 1.0F : 0.4F);
        } else if (ButtonID.BUTTON2 == buttonId) {
            this.mButton2.setEnabled(enable);
            this.mButton2.setAlpha(enable ? 1.0F : 0.4F);
        } else if (ButtonID.BUTTON3 == buttonId) {
            this.mButton3.setEnabled(enable);
        }
    }

    static void setButtonTextSafely(TextView textView, CharSequence charSequence, int isShowButton) {
        try {
            // Null text shows as empty; any Throwable from setting text or visibility is caught
            // and ignored, so the call never throws.
            textView.setText(charSequence == null ? "" : charSequence);
            textView.setVisibility(isShowButton);
        } catch (Throwable e) {
        }
    }

    public void showInfoTextView(boolean show, boolean unused) {
        // The info text is set only when shown; hiding leaves the text as it was.
        this.mInfoText.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show)
            this.mInfoText.setText(R.string.friend_apply_info_desc);
    }

    public void setAuthText(CharSequence charSequence) {
        // Null or empty text hides the auth line instead of showing an empty row.
        if (TextUtils.isEmpty(charSequence)) {
            this.mAuthText.setVisibility(View.GONE);
            return;
        }
        this.mAuthText.setVisibility(View.VISIBLE);
        this.mAuthText.setText(charSequence);
    }

    public void setAuthTextOnMessageIntentSpanLisener(IOnMessageIntentSpanClickLisener listener) {
        this.mAuthText.setOnMessageIntentSpanLisener(listener);
    }

    public void updateData() {
    }
    
    public void showRightsInfoTipsView(String tips) {
        // Same rule as the auth text: null or empty tips hide the line.
        if (StringUtil.isNullOrEmpty(tips)) {
            this.mRightInfoTipsTv.setVisibility(View.GONE);
        } else {
            this.mRightInfoTipsTv.setText(tips);
            this.mRightInfoTipsTv.setVisibility(View.VISIBLE);
        }
    }

    public void onClick(View view) {
        int buttonId = 0;
        int viewId = view.getId();
        // A view id other than the three buttons leaves buttonId at 0, which is still passed to
        // the listener.
        if (R.id.button1 == viewId)
            buttonId = ButtonID.BUTTON1;
        else if (R.id.button2 == viewId)
            buttonId = ButtonID.BUTTON2;
        else if (R.id.button3 == viewId)
            buttonId = ButtonID.BUTTON3;
        if (mListener != null)
            mListener.onButtonClicked(view, buttonId);
    }
}
