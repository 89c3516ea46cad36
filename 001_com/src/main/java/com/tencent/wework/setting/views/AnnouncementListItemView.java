/*
 * A fixed-height list row that shows an announcement's optional image, title, time, content and
 * sender. The constructor inflates the layout into this view and then looks up its children, an
 * order bindView depends on. setAnnouncementItem fills the children, and onSizeChanged re-fits the
 * title and content when the width changes.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;

public class AnnouncementListItemView extends RelativeLayout implements IUIInitialization{

	private PhotoImageView mImageView;
	private ConfigurableTextView mTitleTv = null;
	private TextView mTimeTv = null;
	private ConfigurableTextView mContentTv = null;
	private TextView mSenderTv = null;
	
	public AnnouncementListItemView(Context context) {
		this(context, null);
	}

	public AnnouncementListItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AnnouncementListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(LayoutInflater.from(context));
		bindView();
		initData(context, null);
		initView();
	}
	
	/**
	 * 设置公告item, 如果图片url为空, 则不显示图片
	 */
	public void setAnnouncementItem(String title, String time, String content, String sender, String imageUrl) {
		
		// The image is shown only for a non-blank URL and is loaded only while visible, with
		// default_pic as the placeholder.
		ViewUtil.setViewVisibility(mImageView, !StringUtil.isBlank(imageUrl));
		if(ViewUtil.isViewVisible(mImageView)) {
			mImageView.setMiddleImage(imageUrl, R.drawable.default_pic);
		}

		// Title and content are fitted to their measured widths. Before the first measure those
		// widths are 0, and onSizeChanged re-fits them once a width is known.
		mTitleTv.setText(title, mTitleTv.getMeasuredWidth());
		mTimeTv.setText(time);
		mContentTv.setText(StringUtil.replaceRt2Space(content), mContentTv.getMeasuredWidth());
		mSenderTv.setText(sender);
	}
	
	@Override
	public View initLayout(LayoutInflater inflater) {
		inflater.inflate(R.layout.announce_list_item_view_layout, this);
		// AbsListView params with a fixed height suit the view as an adapter row. It returns null
		// because the layout is already attached to this view.
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, WwUtil
				.getDimen(R.dimen.announcement_list_item_height)));
		return null;
	}

	@Override
	public void bindView() {

		mImageView = (PhotoImageView) findViewById(R.id.announcement_list_item_image_view);
		mTitleTv = (ConfigurableTextView) findViewById(com.tenpay.R.id.item_title);
		mTimeTv = (TextView) findViewById(R.id.item_time);
		mContentTv = (ConfigurableTextView) findViewById(R.id.item_content);
		mSenderTv = (TextView) findViewById(R.id.item_sender);
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {

	}

	@Override
	public void initView() {

	}

	@Override
	public void refreshView() {

	}
	
	@Override
	public void updateData() {

	}
	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Only a width change re-fits the text; a change in height alone leaves it as is.
		if(w != oldw) {
			mTitleTv.updateEllipsizeText(mTitleTv.getMeasuredWidth());
			mContentTv.updateEllipsizeText(mContentTv.getMeasuredWidth());
		}
	}
}
