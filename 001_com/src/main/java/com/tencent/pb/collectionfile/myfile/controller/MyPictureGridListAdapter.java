/*
 * Renders one collected picture per grid cell. newView inflates the cell and stores a ViewHolder
 * as its tag, and bindView, called later for each position, clears that holder and fills it from
 * the entity's message item. The holder hides every child in reset, so a recycled cell shows
 * nothing left over from its previous item. setPicture makes the image visible again only when
 * there is a URL to show. Items come from the inherited getItem, so the base adapter must already
 * hold the data when binding happens.
 */
package com.tencent.pb.collectionfile.myfile.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.msg.model.MessageItem;

/**
 * 宫格视图中使用的Adapter
 */

public class MyPictureGridListAdapter extends MyFileListBaseAdapter {
	private static final String TAG = "MyPictureGridListAdapter";

	// 构造函数
	public MyPictureGridListAdapter(Activity context) {
		super(context);
	}

	public View newView(int position, ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.sdk_collection_picture_grid_list_item_layout, null);
		view.setTag(new ViewHolder(view));
		return view;
	}

	public void bindView(View view, int position, int type) {
		// A view not created by newView has no ViewHolder tag, so it is left unbound rather than
		// wrongly cast.
		if (!(view.getTag() instanceof ViewHolder)) {
			WwLog.w(TAG, "bindView", "invalid view Tag");
			return;
		}

		ViewHolder viewHolder = (ViewHolder) view.getTag();
		// Clearing comes first so that any early return below leaves an empty cell instead of the
		// previous item's picture.
		viewHolder.reset();

		CollectionEntity entity = getItem(position);
		if (entity == null) {
			return;
		}
		
		MessageItem msgItem = entity.mMsgItem;
		if (msgItem == null) {
			return;
		}
		msgItem.getFileContent();
		if (StringUtil.isNullOrEmpty("")) {
			mContext.getResources().getString(R.string.collection_conversation_picture);
		}
		viewHolder.setPicture(msgItem);
		
	}

	class ViewHolder {
		private PhotoImageView mMainImageView = null;
		private TextView mTvFileName = null;
		private View mFavMarkView = null;

		public ViewHolder(View view) {
			mMainImageView = (PhotoImageView) view.findViewById(R.id.image_view);
			mTvFileName = (TextView) view.findViewById(R.id.tv_file_name);
			mFavMarkView = view.findViewById(R.id.iv_fav_mark);
		}

		public void reset() {
			mMainImageView.setVisibility(View.GONE);
			mTvFileName.setText("");
			mTvFileName.setVisibility(View.GONE);
			mFavMarkView.setVisibility(View.GONE);
		}

		/**
		 * A null or empty URL leaves the image hidden by reset. Cross-network limited messages
		 * show a fixed placeholder drawable instead of loading the URL.
		 */
		public void setPicture(MessageItem messageItem) {
			String url = messageItem.getFileUrl();
			if (!StringUtil.isNullOrEmpty(url)) {
				if (messageItem.isCrossNetworkLimited()) {
					mMainImageView.setImage(null, R.drawable.ic_cross_network_limited);
				} else {
					mMainImageView.setImage(url);
				}
				mMainImageView.setVisibility(View.VISIBLE);
			}
		}

		public void setFileName(String filename) {
			if (!StringUtil.isNullOrEmpty(filename)) {
				mTvFileName.setText(filename);
				mTvFileName.setVisibility(View.VISIBLE);
			}
		}

		public void setFavMarkViewState(boolean inFavorite) {
			if (inFavorite) {
				mFavMarkView.setVisibility(View.VISIBLE);
			} else {
				mFavMarkView.setVisibility(View.GONE);
			}
		}

	}

}
