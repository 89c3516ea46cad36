/*
 * Bar with a contact photo, a text and one button, built through the BaseLinearLayout hooks
 * initLayout, bindView and initView. bindView looks up the three child views and initView sends
 * the button's clicks to this view. The setters therefore work only after those hooks have run. A
 * button click reaches the registered listener as BUTTON_RIGHT; with no listener set, the click is
 * dropped.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BaseLinearLayout;
import com.tencent.wework.common.views.PhotoImageView;

public class TopOperationBarView extends BaseLinearLayout implements View.OnClickListener
{
    private static final String             TAG                         = "MessageListTopOperationBarView";
    private ITopOperationBarView            mListener;
    private PhotoImageView mPhotoImageView;
    private TextView                        mTextView;
    private Button                          mButton;
    
    public TopOperationBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public void setImage(String portrait)
    {
        mPhotoImageView.setContact(portrait);
    }
    
    public void setText(String text)
    {
        mTextView.setText(text);
    }
    
    public void setButton(String text)
    {
        mButton.setText(text);
    }
    
    public void setListener(ITopOperationBarView listener)
    {
        mListener = listener;
    }
    
    private void doCallback(int which)
    {
        // Read into a local once, so that the null check and the call use the same listener even
        // if setListener runs in between.
        ITopOperationBarView listener = mListener;
        if (listener != null)
        {
            listener.onTopOperationBarButtonClick(which);
        }
    }
    
    @Override
    public View initLayout(LayoutInflater inflater)
    {
        // Inflates with this bar as the root, so the layout's children become this bar's own.
        return inflater.inflate(R.layout.top_operation_bar_layout, this);
    }
    
    @Override
    public void bindView()
    {
        super.bindView();
        // The ids are looked up in this view, so they must exist in top_operation_bar_layout or
        // the fields stay null.
        mPhotoImageView = (PhotoImageView) findViewById(R.id.message_list_top_operation_bar_photo_image_view);
        mTextView = (TextView) findViewById(R.id.message_list_top_operation_bar_text_view);
        mButton = (Button) findViewById(R.id.message_list_top_operation_bar_button);
    }
    
    @Override
    public void initView()
    {
        super.initView();
        mButton.setOnClickListener(this);
        setOrientation(HORIZONTAL);
        setBackgroundColor(WwUtil.getColor(com.tencent.R.color.white));
    }
    
    @Override
    public void onClick(View v)
    {
        // Only the button's id is handled; clicks from any other view are ignored.
        if (v.getId() == R.id.message_list_top_operation_bar_button)
        {
            doCallback(ITopOperationBarView.BUTTON_RIGHT);
        }
    }
    public static interface ITopOperationBarView
    {
        /**
         * Id passed to onTopOperationBarButtonClick for the bar's only button.
         */
        public static final int BUTTON_RIGHT = 100;
        public void onTopOperationBarButtonClick(int buttonId);
    }
}
