/*
 * Shows a footer line made of an icon text view and a description text view, whose drawables and
 * text can be set before or after the child views are found. The constructor inflates the layout,
 * but the views are only bound in onFinishInflate. For that reason each setter stores its value in
 * a field, and the private appliers skip the view update until binding. After binding, initView
 * pushes the stored values onto the views.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.WwUtil;

public class MessageListItemFooterView extends RelativeLayout implements IUIInitialization {

    private TextView mIconTV = null;
    private TextView mDescTV = null;

    /**
     * Drawable resource ids placed on the left of the icon view and of the description view; 0
     * means no drawable.
     */
    private int mFirstIconResId = 0;
    private int mSecondIconResId = 0;

    private CharSequence mDescText = null;

    public MessageListItemFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        initLayout(inflater);
        initData(context, attrs);
    }

    public void setDescText(int descTextResId) {
        mDescText = WwUtil.getString(descTextResId);
        setDescText();
    }

    /**
     * Changes only the text color and, unlike the setters, touches mDescTV directly, so bindView
     * must have run first.
     */
    public void setGrayText() {
        mDescTV.setTextColor(WwUtil.getColor(R.color.common_gray_text_color));
    }

    public void setBlueText() {
        mDescTV.setTextColor(WwUtil.getColor(R.color.common_blue_link_color));
    }

    public void setDescText(CharSequence descText) {
        mDescText = descText;
        setDescText();
    }

    public void setFirstIconResId(int iconResId) {
        mFirstIconResId = iconResId;
        setIconResId();
    }

    public void setSecondIconResId(int iconResId) {
        mSecondIconResId = iconResId;
        setIconResId();
    }

    /**
     * Returns early while the views are not bound yet; initView applies the stored text later.
     */
    private void setDescText() {
        if (null == mDescTV) {
            return;
        }
        mDescTV.setText(mDescText);
    }

    /**
     * Only mIconTV is checked because bindView finds both views in the same call.
     */
    private void setIconResId() {
        if (null == mIconTV) {
            return;
        }

        mIconTV.setCompoundDrawablesWithIntrinsicBounds(mFirstIconResId, 0, 0, 0);
        mDescTV.setCompoundDrawablesWithIntrinsicBounds(mSecondIconResId, 0, 0, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindView();
        initView();
    }

    @Override
    public void initView() {
        setIconResId();
        setDescText();
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void updateData() {
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.message_list_item_footer_layout, this);
    }

    @Override
    public void bindView() {
        mDescTV = (TextView) findViewById(R.id.desc_text_view);
        mIconTV = (TextView) findViewById(R.id.icon_text_view);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
    }
}
