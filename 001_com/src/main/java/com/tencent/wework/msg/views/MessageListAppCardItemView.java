/*
 * Card widget inside app card rows: a vertical LinearLayout that inflates its own child layout and
 * offers setters for title, subject, description and image. The constructor runs initData,
 * initLayout and initView in that order, so the children exist before the orientation is set and
 * before any setter runs. Each child view is looked up once on first use and then cached.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.PhotoImageView;

public class MessageListAppCardItemView extends LinearLayout implements IUIInitialization
{
    private static final String TAG = "MessageListAppCardItemView";

    private TextView mTitleTV = null;
    private TextView mSubjectTV = null;
    private TextView mDescriptionTV = null;
    private PhotoImageView mImageView = null;

    public MessageListAppCardItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initData(context, attrs);

        initLayout(LayoutInflater.from(context));

        initView();
    }

    /**
     * Each setter writes only when ViewUtil.isViewVisible reports its child visible, so a layout
     * that hides a field leaves that field untouched.
     */
    public void setImage(String url, int defaultImageId)
    {
        if (ViewUtil.isViewVisible(getImageView()))
            getImageView().setContact(url, defaultImageId);
    }

    public void setTitle(CharSequence title)
    {
        if (ViewUtil.isViewVisible(getTitleTV()))
            getTitleTV().setText(title);
    }

    public void setSubject(CharSequence subject)
    {
        if (ViewUtil.isViewVisible(getSubjectTV()))
            getSubjectTV().setText(subject);
    }

    public void setDescription(CharSequence description)
    {
        if (ViewUtil.isViewVisible(getDescriptionTV()))
            getDescriptionTV().setText(description);
    }

    /**
     * Looks the view up on the first call and returns the cached reference afterwards; the other
     * getters follow the same pattern.
     */
    private TextView getTitleTV()
    {
        if (null == mTitleTV)
        {
            mTitleTV = (TextView) findViewById(R.id.message_list_app_card_title_text_view);
        }

        return mTitleTV;
    }

    private TextView getSubjectTV()
    {
        if (null == mSubjectTV)
        {
            mSubjectTV = (TextView) findViewById(R.id.message_list_app_card_subject_text_view);
        }

        return mSubjectTV;
    }

    private TextView getDescriptionTV()
    {
        if (null == mDescriptionTV)
        {
            mDescriptionTV = (TextView) findViewById(R.id.message_list_app_card_description_text_view);
        }

        return mDescriptionTV;
    }

    private PhotoImageView getImageView()
    {
        if (null == mImageView)
        {
            mImageView = (PhotoImageView) findViewById(R.id.message_list_app_card_image_view);
        }

        return mImageView;
    }

    /**
     * Left empty, like updateData, refreshView and bindView; the widget keeps no state beyond its
     * cached children.
     */
    @Override
    public void initData(Context context, AttributeSet attrs)
    {

    }

    @Override
    public void initView()
    {
        setOrientation(VERTICAL);
    }

    @Override
    public View initLayout(LayoutInflater inflater)
    {
        return inflater.inflate(R.layout.message_list_app_card_item_layout, this);
    }

    @Override
    public void updateData()
    {

    }

    @Override
    public void refreshView()
    {

    }

    @Override
    public void bindView()
    {

    }
}
