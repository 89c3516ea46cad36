/*
 * A single attachment tile showing an image, a name and a size text, filled from an
 * AttachmentItem. Construction inflates the layout into this view and then looks up the three
 * child views, so setAnnounceAttachItem can be called on any constructed instance. The item is
 * kept so the owning panel can later map this view back to its entry in its attachment list.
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
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.setting.model.AttachmentItem;

public class AnnounceAttachItemView extends RelativeLayout implements IUIInitialization {
	private Context mContext = null;

	private PhotoImageView mAttachImg = null;
	private TextView mAttachName = null;
	private TextView mAttachSize = null;

	private AttachmentItem mAttachData = null;

	public AnnounceAttachItemView(Context context) {
		this(context, null);
	}

	public AnnounceAttachItemView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public AnnounceAttachItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

		init();
	}

	private void init() {
		initLayout(LayoutInflater.from(mContext));
		bindView();
		initData(mContext, null);
		initView();
	}

	@Override
	public void bindView() {
		mAttachImg = (PhotoImageView) findViewById(R.id.attach_image);
		mAttachName = (TextView) findViewById(R.id.attach_name);
		mAttachSize = (TextView) findViewById(R.id.attach_size);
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
	public View initLayout(LayoutInflater inflater) {
		inflater.inflate(R.layout.announce_attach_item_view_layout, this);
		// These wrap-content list params are replaced when the panel adds the tile with its own
		// LinearLayout params and left margin.
		this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return null;
	}

	@Override
	public void updateData() {
	}

	/**
	 * The item must be non-null, since its path, name and size are read straight into the image
	 * and text views.
	 */
	public void setAnnounceAttachItem(AttachmentItem item) {
		mAttachData = item;
		mAttachImg.setImage(mAttachData.getAttachPath());
		mAttachName.setText(mAttachData.getAttachName());
		mAttachSize.setText(mAttachData.getAttachSize());
	}

	/**
	 * Returns the item last passed in, which the panel uses to remove the matching entry from its
	 * list.
	 */
	public AttachmentItem getAttachData() {
		return mAttachData;
	}
}
