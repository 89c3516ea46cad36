/*
 * Feeds a RecyclerView "wall" of business cards from a flat list of DataItem rows, where each
 * row's view type picks its layout: 0 is a card, 1 a header, 3 a horizontal strip of cards and 4 a
 * plain section row. Callers pass a prepared list to bindData. Each bind then reads protobuf card
 * fields through NameCardWallItemData, which fetches the sharer's name and the card picture
 * asynchronously and reports them through callbacks. Holders tag their views with the bound item,
 * so late callbacks only touch rows that still show that item. Clicks from the wall and from the
 * inner strip both reach the one IOnItemClickerListener.
 */
package com.tencent.wework.namecard.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.controller.imageloader.glide.NotHandleLoadFailedListener;
import com.tencent.wework.common.controller.imageloader.glide.model.ImageFileId;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.multitalk.model.Callback;
import com.tencent.wework.namecard.view.BaseRecyclerViewAdapter;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.BusinessCard;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwBusinesscard;
import com.tencent.weworklocal.foundation.observer.IBusinessCardObserver;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NameCardWallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int MAX_WIDTH = 888;
	private static final int MAX_WIDTH_S = 270;
	private static final String TAG = "NameCardWallAdapter";

	private final LayoutInflater mLayoutInflater;
	private Context mContext = null;

	/**
	 * Holds the caller's list reference as given; bindData swaps it out and every lookup in this
	 * adapter indexes into it directly.
	 */
	private List<BaseRecyclerViewAdapter.DataItem> mArray = new ArrayList();
	private IOnItemClickerListener mListener = null;

	/**
	 * Strip rows copy this listener into their inner adapter only when they are bound, so a
	 * listener set later reaches existing strips at their next rebind.
	 */
	public void setOnItemClickerListener(IOnItemClickerListener l) {
		this.mListener = l;
	}

	public NameCardWallAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces all rows and refreshes the whole list; a null model is tolerated by getItemCount,
	 * which then reports zero rows.
	 */
	public void bindData(List<BaseRecyclerViewAdapter.DataItem> model) {
		mArray = model;
		notifyDataSetChanged();
	}

	/**
	 * Only card rows (type 0) are checked, comparing their section index without regard to case.
	 * Returns the first match, or 0 for a null index or no match, so 0 can mean either the first
	 * row or nothing found.
	 */
	public int getFirstIndexItemPosition(String sectionIndex) {
		if (sectionIndex == null) {
			return 0;
		}

		for (int i = 0; i < getItemCount(); ++i) {
			if (mArray.get(i).getViewType() == 0) {
				if (sectionIndex
						.equalsIgnoreCase(((NameCardWallItemData) mArray
								.get(i)).mSectionIndex)) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * Linear scan of card rows for a matching card id. The fallback of 0 is also the id getCardId
	 * reports for a card without an id.
	 */
	public int getIndexItemPositionWithCardId(long cardId) {
		for (int i = 0; i < getItemCount(); ++i) {
			if (mArray.get(i).getViewType() == 0
					&& ((NameCardWallItemData) mArray.get(i)).getCardId() == cardId) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Out-of-range positions get a fresh empty DataItem instead of an exception. For example, with
	 * 3 rows, position 3 or -1 yields an empty item.
	 */
	public BaseRecyclerViewAdapter.DataItem getItemData(int position) {
		if (mArray == null || position < 0 || position > mArray.size() - 1) {
			return new BaseRecyclerViewAdapter.DataItem();
		}
		return mArray.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		return mArray.get(position).getViewType();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Any type other than 1, 3 or 4 falls through to the card layout, so a row with an
		// unexpected type is still given a card holder.
		switch (viewType) {
			case 1:
				return new NameCardWallHeaderViewHolder(mLayoutInflater.inflate(R.layout.name_card_wall_header_item, parent, false));
			case 3:
				return new NameCardWallNewViewHolder(mLayoutInflater.inflate(R.layout.name_card_wall_new_item, parent, false), mContext);
			case 4:
				return new NameCardWallSectionViewHolder(mLayoutInflater.inflate(R.layout.name_card_wall_section_item, parent, false));
			case 0:
			default:
				return new NameCardWallItemViewHolder(mLayoutInflater.inflate(R.layout.name_card_wall_default_item_v2, parent, false));
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		// The holder's class decides the binding, and each branch casts the row to the data class
		// matching the type chosen in onCreateViewHolder.
		if (holder instanceof NameCardWallItemViewHolder) {
			final NameCardWallItemViewHolder mHolder = (NameCardWallItemViewHolder) holder;
			NameCardWallItemData mData = (NameCardWallItemData) mArray.get(position);

			// The company line uses field type 8 and falls back to field type 2 when type 8 is
			// absent or empty.
			String corpName = mData.getValue(8);
			if (StringUtil.isNullOrEmpty(corpName)) {
				corpName = mData.getValue(2);
			}

			mHolder.corpTv.setText(corpName);
			mHolder.nameTv.setText(mData.getValue(1));
			mHolder.positionTv.setText(mData.getValue(3));

			// The position is read at click time rather than captured at bind time, so rows moved
			// after binding report their current index. NO_POSITION is skipped while the row is
			// being removed.
			mHolder.root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = mHolder.getAdapterPosition();
					if (mListener != null && pos != RecyclerView.NO_POSITION)
						mListener.onItemClick(pos, (NameCardWallItemData) mArray.get(pos));
				}
			});

			// The tag must be set before infalteShare runs, because a cached name is delivered
			// synchronously inside that call.
			mHolder.shareTv.setTag(mData);
			((NameCardWallItemData) mArray.get(position)).infalteShare(new Callback<String>() {
				@Override
				public void call(String s) {
					// The tag holds the item this row was bound for. A late result is applied
					// only if the holder still shows that item, so a recycled row never
					// shows another card's sharer.
					if (mHolder.shareTv.getTag() == mData) {
						mHolder.shareTv.setText(WwUtil.getString(R.string.nc_share_from, new Object[]{s}));
					}
				}
			});

			// The default image is shown first, so a recycled row does not keep the previous
			// card's picture while the new one loads.
			mHolder.cardImage.setTag(mData);
			mHolder.cardImage.setImageResource(R.drawable.nc_card_image_default);

			Bitmap bitmap = ((NameCardWallItemData) mArray.get(position)).inflateImage(new Callback<Bitmap>() {
				@Override
				public void call(Bitmap bitmap) {
					// The image is applied only if the holder still shows the item it was
					// bound for, so a recycled row never shows another card's picture.
					if (mHolder.cardImage.getTag() == mData) {
						mHolder.cardImage.setImageBitmap(bitmap);
					}
				}
			});

			if (bitmap != null) {
				mHolder.cardImage.setImageBitmap(bitmap);
			}

			// setBackgroundType clamps mBgType to 0..3, so one of these four cases always runs.
			// Only the bottom piece hides the divider.
			switch (mData.mBgType) {
				case NameCardWallItemData.BACKGROUND_SINGLE:
					mHolder.container.setBackgroundDrawable(WwUtil.getDrawable(R.drawable.nc_wall_item_default_bg));
					mHolder.divider.setVisibility(View.VISIBLE);
					break;
				case NameCardWallItemData.BACKGROUND_TOP:
					mHolder.container.setBackgroundDrawable(WwUtil.getDrawable(R.drawable.nc_wall_item_top_bg));
					mHolder.divider.setVisibility(View.VISIBLE);
					break;
				case NameCardWallItemData.BACKGROUND_MIDDLE:
					mHolder.container.setBackgroundDrawable(WwUtil.getDrawable(R.drawable.nc_wall_item_middle_bg));
					mHolder.divider.setVisibility(View.VISIBLE);
					break;
				case NameCardWallItemData.BACKGROUND_BOTTOM:
					mHolder.container.setBackgroundDrawable(WwUtil.getDrawable(R.drawable.nc_wall_item_bottom_bg));
					mHolder.divider.setVisibility(View.GONE);
					break;
			}

			// Pinned cards get an upload icon at the left of the share text, and others clear it,
			// because recycled rows may still carry the icon.
			if (mData.isTop()) {
				mHolder.shareTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nc_new_upload, 0, 0, 0);
			} else {
				mHolder.shareTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}

			// The spacer shows only under the final row. For example, with 5 rows, position 4
			// shows it and positions 0 to 3 hide it.
			if (position == mArray.size() - 1) {
				mHolder.blank.setVisibility(View.VISIBLE);
			} else {
				mHolder.blank.setVisibility(View.GONE);
			}
		} else if (holder instanceof NameCardWallHeaderViewHolder) {
			final NameCardWallHeaderViewHolder mHolder = (NameCardWallHeaderViewHolder) holder;
			NameCardWallHeaderData mData = (NameCardWallHeaderData) mArray.get(position);

			mHolder.headerTv.setText(mData.mHeaderText);
		} else if (holder instanceof NameCardWallNewViewHolder) {
			final NameCardWallNewViewHolder mHolder = (NameCardWallNewViewHolder) holder;
			NameCardWallNewData mData = (NameCardWallNewData) mArray.get(position);

			mHolder.updateData(mData.mDataList);
			mHolder.setListener(mListener);
		} else if (holder instanceof NameCardWallSectionViewHolder) {
			final NameCardWallSectionViewHolder mHolder = (NameCardWallSectionViewHolder) holder;
		}
	}

	@Override
	public int getItemCount() {
		return (mArray == null) ? 0 : mArray.size();
	}

	/**
	 * Receives the position within whichever list was clicked, meaning the wall or the inner
	 * strip, together with the card's data.
	 */
	public interface IOnItemClickerListener {
		void onItemClick(int pos, NameCardWallItemData item);
	}

	static class NameCardWallHeaderViewHolder extends RecyclerView.ViewHolder {

		RelativeLayout root;
		TextView headerTv;

		public NameCardWallHeaderViewHolder(View itemView) {
			super(itemView);
			this.root = (RelativeLayout) itemView.findViewById(moai.ocr.R.id.root);
			this.headerTv = (TextView) itemView.findViewById(R.id.name_wall_header_tv);
		}
	}

	static class NameCardWallSectionViewHolder extends RecyclerView.ViewHolder {

		LinearLayout root;

		public NameCardWallSectionViewHolder(View itemView) {
			super(itemView);
			this.root = (LinearLayout) itemView.findViewById(moai.ocr.R.id.root);
		}
	}

	static class NameCardWallItemViewHolder extends RecyclerView.ViewHolder {

		RelativeLayout root;
		RelativeLayout container;
		TextView corpTv;
		TextView nameTv;
		TextView positionTv;
		TextView shareTv;
		PhotoImageView cardImage;
		View divider;
		View blank;

		public NameCardWallItemViewHolder(View itemView) {
			super(itemView);
			this.root = (RelativeLayout) itemView.findViewById(moai.ocr.R.id.root);
			this.container = (RelativeLayout) itemView.findViewById(R.id.card_container);
			this.corpTv = (TextView) itemView.findViewById(R.id.name_wall_item_corp_tv);
			this.nameTv = (TextView) itemView.findViewById(com.tencent.qmui.R.id.name);
			this.positionTv = (TextView) itemView.findViewById(R.id.position);
			this.shareTv = (TextView) itemView.findViewById(com.veltevio.wxwork.msg.R.id.share);
			this.cardImage = (PhotoImageView) itemView.findViewById(com.tencent.R.id.image);
			this.divider = itemView.findViewById(com.tenpay.R.id.divider);
			this.blank = itemView.findViewById(R.id.blank);
		}
	}

	/**
	 * Header row, view type 1; only mHeaderText is shown by onBindViewHolder.
	 */
	static class NameCardWallHeaderData extends BaseRecyclerViewAdapter.DataItem {
		String mHeaderText = "";
		String mCorpName = "";
		String mSectionIndex = null;
		boolean isTop = false;

		public NameCardWallHeaderData(String headerText, String corpName) {
			setViewType(1);
			mHeaderText = headerText;
			mCorpName = corpName;
		}
	}

	static class NameCardWallSectionData extends BaseRecyclerViewAdapter.DataItem {
		public NameCardWallSectionData() {
			setViewType(4);
		}
	}

	/**
	 * Strip row, view type 3, carrying the cards the inner horizontal list displays.
	 */
	static class NameCardWallNewData extends BaseRecyclerViewAdapter.DataItem {
		List<NameCardWallItemData> mDataList = null;

		public NameCardWallNewData(List<NameCardWallItemData> dataList) {
			setViewType(3);
			mDataList = dataList;
		}
	}

	/**
	 * Card row, view type 0. It keeps protobuf snapshots taken from a BusinessCard model and
	 * caches the looked-up sharer name and comment strings. It is also registered as an observer
	 * of that model, so updates replace the snapshots.
	 */
	static class NameCardWallItemData extends BaseRecyclerViewAdapter.DataItem implements IBusinessCardObserver {

		public static final int BACKGROUND_SINGLE = 0;
		public static final int BACKGROUND_TOP = 1;
		public static final int BACKGROUND_MIDDLE = 2;
		public static final int BACKGROUND_BOTTOM = 3;

		WwBusinesscard.BusinessCard mBusinessCard = null;
		WwBusinesscard.SharedBusinessCard mSharedBusinessCard = null;
		BusinessCard mBusinessCardModel = null;

		String mSectionIndex = null;
		/**
		 * Background piece of a grouped card list: single, top, middle or bottom. The constructor
		 * resets it to single.
		 */
		int mBgType = BACKGROUND_MIDDLE;
		/**
		 * Held weakly, so a row never keeps an activity alive; inflateImage gives up once it is
		 * cleared.
		 */
		WeakReference<Context> mContext = null;
		/**
		 * Display name of the sharer, stored only after a successful lookup, so failed lookups are
		 * retried on the next bind.
		 */
		String mShareName = null;
		/**
		 * Comment strings built by inflateComments or inflateMockComments; cleared by OnUpdate.
		 */
		String[] mComments = null;

		/**
		 * With a null model the item keeps its type and background but gets no snapshots, context
		 * or observer registration.
		 */
		public NameCardWallItemData(BusinessCard cardModel, Context context) {
			setViewType(0);
			setBackgroundType(BACKGROUND_SINGLE);
			if (cardModel == null) {
				return;
			}
			setModelBusinessCard(cardModel);
			mBusinessCard = cardModel.requestBusinessCardInfo();
			mSharedBusinessCard = cardModel.requestSharedBusinessCardInfo();
			mContext = new WeakReference<Context>(context);
		}

		/**
		 * Registers this item with the model, so the model's OnUpdate calls refresh the snapshots
		 * below.
		 */
		public void setModelBusinessCard(BusinessCard cardModel) {
			mBusinessCardModel = cardModel;
			mBusinessCardModel.AddObserver(this);
		}

		/**
		 * Out-of-range types are clamped instead of rejected. For example, -2 becomes
		 * BACKGROUND_SINGLE and 7 becomes BACKGROUND_BOTTOM.
		 */
		public void setBackgroundType(int type) {
			if (type < 0) {
				type = 0;
			} else if (type > 3) {
				type = 3;
			}
			mBgType = type;
		}

		/**
		 * Reads the sETTOP extension of the shared card; a missing shared card or an unset
		 * extension counts as not pinned.
		 */
		public boolean isTop() {
			if (mSharedBusinessCard != null) {
				Boolean isTop = mSharedBusinessCard.<Boolean>getExtension(WwBusinesscard.sETTOP);
				if (isTop != null) {
					return isTop.booleanValue();
				}
			}
			return false;
		}

		public String getValue(int type) {//根据WwBusinesscard.FieldInfo的type类型来获取对应名片项的Value

			// The first field of the matching type wins, decoded from UTF-8. The result is "" when
			// the list is null or no field matches.
			String value = "";
			if (mBusinessCard.fieldList != null) {
				for (WwBusinesscard.FieldInfo info : mBusinessCard.fieldList) {
					if (info.type == type) {
						value = StringUtil.getStringFromUTF8ByteString(info.fieldValue);
						break;
					}
				}
			}
			return value;
		}

		/**
		 * The image URL doubles as the file id for the image loader; "" when the card has no
		 * image.
		 */
		public String getImageFileId() {
			if (mBusinessCard.image != null) {
				String fildId = StringUtil.getStringFromUTF8ByteString(mBusinessCard.image.imageUrl);
				return fildId;
			} else {
				return "";
			}
		}

		/**
		 * Rotation applied to the loaded bitmap in inflateImage; 0 when there is no image.
		 */
		public int getImageAngle() {
			if (mBusinessCard.image != null) {
				return mBusinessCard.image.imageAngle;
			} else {
				return 0;
			}
		}

		/**
		 * 0 when the card carries no id message.
		 */
		public long getCardId() {
			if (mBusinessCard.cardId != null) {
				return mBusinessCard.cardId.id;
			}
			return 0;
		}

		/**
		 * Always answers through cbk, either synchronously (cached name, no shared card, no
		 * profile) or later from the user lookup. Failures report "" so the row still shows the
		 * share template.
		 */
		public void infalteShare(final Callback<String> cbk) {
			if (cbk == null) {
				return;
			}
			if (mShareName != null) {
				cbk.call(mShareName);
				return;
			}
			if (mSharedBusinessCard == null) {
				Log.d(TAG, "infalteShare", "mSharedBusinessCard == null");
				cbk.call("");
				return;
			}

			// The user lookup runs only when a login profile exists; otherwise the sharer stays
			// blank.
			if (AccountHelper.isProfileExist()) {
				long[] uids = {mSharedBusinessCard.userinfo.vid};
				UserManager.getUserByIdWithScene(uids, 4, 0, new IGetUserByIdCallback() {
					@Override
					public void onResult(int errorCode, User[] users) {
						if (errorCode != 0 || users == null) {
							Log.d(TAG, "infalteShare", "errorCode != 0 || users == null");
							cbk.call("");
							return;
						}
						// Only one vid was requested, so the first user returned is taken as the
						// sharer.
						mShareName = users[0].getDisplayName();
						cbk.call(mShareName);
					}
				});
			} else {
				cbk.call("");
			}
		}

		/**
		 * Reports comment lines through cbk. When there is no shared card or no comments, cbk
		 * receives mComments as it stands, which may be null.
		 */
		public void inflateComments(final Callback<String[]> cbk) {
			if (cbk == null) {
				return;
			}
			// A cached array is reused only if it is non-empty, so an empty result is rebuilt on
			// every call.
			if (mComments != null && mComments.length > 0) {
				cbk.call(mComments);
				return;
			}
			final List<String> resultList = new ArrayList();
			if (mSharedBusinessCard == null) {
				Log.d(TAG, "inflateComments", "mSharedBusinessCard == null");
				cbk.call(mComments);
				return;
			}
			final WwBusinesscard.SharedCardComment[] sharedCardComments = mSharedBusinessCard.<WwBusinesscard.SharedCardComment[]>getExtension(WwBusinesscard.lASTCOMMMENTS);

			if (sharedCardComments == null || sharedCardComments.length == 0) {
				Log.d(TAG, "inflateComments", "sharedCardComments == null or empty");
				cbk.call(mComments);
			} else {
				// A single comment is formatted with its author's display name, which needs an
				// async user lookup. Several comments, handled below, use their content only and
				// are delivered synchronously.
				if (sharedCardComments.length == 1) {
					if (sharedCardComments[0] == null || sharedCardComments[0].userinfo == null) {
						Log.d(TAG, "inflateComments", "sharedCardComments[0] == null || sharedCardComments[0].userinfo == null");
						cbk.call(mComments);
						return;
					}

					long[] uids = {sharedCardComments[0].userinfo.vid};
					UserManager.getUserByIdWithScene(uids, 4, 0, new IGetUserByIdCallback() {
						@Override
						public void onResult(int errorCode, User[] users) {
							if (errorCode != 0 || users == null) {
								Log.d(TAG, "inflateComments", "errorCode != 0 || users == null");
								cbk.call(mComments);
								return;
							}
							// nc_comment_template takes the author name first and the decoded
							// comment text second.
							String comment = WwUtil.getString(R.string.nc_comment_template,
									new Object[]{users[0].getDisplayName(), StringUtil.getStringFromUTF8ByteString(sharedCardComments[0].content)});
							resultList.add(comment);
							mComments = new String[resultList.size()];
							mComments = resultList.toArray(mComments);
							cbk.call(mComments);
						}
					});
				} else {
					// Entries that are null or lack user info are skipped, so the array can be
					// shorter than sharedCardComments.
					for (WwBusinesscard.SharedCardComment scc : sharedCardComments) {
						if (scc == null || scc.userinfo == null) {
							continue;
						}
						String comment = StringUtil.getStringFromUTF8ByteString(scc.content);
						resultList.add(comment);
					}
					mComments = new String[resultList.size()];
					mComments = resultList.toArray(mComments);
					cbk.call(mComments);
				}
			}
		}

		public void inflateMockComments(Callback<String[]> cbk) {//使用假数据填充评论
			if (cbk == null) {
				return;
			}
			if (mComments != null) {
				cbk.call(mComments);
				return;
			}

			String comment = "测试OK_";
			final List<String> resultList = new ArrayList();

			// The string grows on each pass, giving the two entries "测试OK_1" and "测试OK_12".
			for (int i = 0; i < 2; i++) {
				comment += (i + 1);
				resultList.add(comment);

			}
			mComments = new String[resultList.size()];
			mComments = resultList.toArray(mComments);
			cbk.call(mComments);
		}

		/**
		 * The picture arrives only through cbk once Glide has decoded and rotated it; every path
		 * here returns null. A null cbk or a cleared context skips loading.
		 */
		public Bitmap inflateImage(final Callback<Bitmap> cbk) {
			if (cbk == null) {
				return null;
			}
			Context context = mContext.get();
			if (context == null) {
				return null;
			}

			// -1 is passed through to buildBitmapRequest unchanged. submit starts the load without
			// a view target, and the listener is the only consumer of the result.
			GlideImgLoader.buildBitmapRequest(context, new ImageFileId(getImageFileId()), -1, new NotHandleLoadFailedListener<Bitmap>() {
						@Override
						public boolean onResourceReady(Bitmap bitmap, Object model,
													   Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
							if (bitmap == null) {
								Log.e(TAG, "inflateImage,loadImage bitmap == null");
								return false;
							}

							// The bitmap is rotated by the card's stored angle before delivery.
							// Returning false lets Glide continue its normal handling.
							bitmap = ImageUtils.rotaingImageView(getImageAngle(), bitmap);
							cbk.call(bitmap);
							return false;
						}
					})
					.submit();
			return null;
		}

		/**
		 * Called by the observed model. It swaps in fresh snapshots and drops cached comments so
		 * they are rebuilt from the new data. mShareName is kept.
		 */
		@Override
		public void OnUpdate(BusinessCard cardModel) {
			if (cardModel == null) {
				return;
			}

			mBusinessCard = cardModel.requestBusinessCardInfo();
			mSharedBusinessCard = cardModel.requestSharedBusinessCardInfo();
			mComments = null;
		}
	}

	/**
	 * Row holding a horizontal RecyclerView. Each holder owns one inner adapter for its lifetime,
	 * and binding only swaps the inner list.
	 */
	static class NameCardWallNewViewHolder extends RecyclerView.ViewHolder {

		Context mContext = null;
		LinearLayout root;
		RecyclerView recyclerView;
		NewWallItemAdapter adapter = null;

		public NameCardWallNewViewHolder(View itemView, Context context) {
			super(itemView);
			mContext = context;
			this.root = (LinearLayout) itemView.findViewById(moai.ocr.R.id.root);
			this.recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);

			adapter = new NewWallItemAdapter(mContext);
			recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
			recyclerView.setAdapter(adapter);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
		}

		public void updateData(List<NameCardWallItemData> dataList) {
			adapter.bindData(dataList);
		}

		public void setListener(IOnItemClickerListener listener) {
			adapter.setListener(listener);
		}

		/**
		 * Inner adapter for the strip; every item uses the card layout and is bound through
		 * NewWallSubItemViewHolder.setData.
		 */
		class NewWallItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

			private final LayoutInflater mLayoutInflater;
			private List<NameCardWallItemData> mArray = null;
			private IOnItemClickerListener mListener = null;

			public void setListener(IOnItemClickerListener listener) {
				mListener = listener;
			}

			public NewWallItemAdapter(Context context) {
				mLayoutInflater = LayoutInflater.from(context);
			}

			public void bindData(List<NameCardWallItemData> array) {
				this.mArray = array;
				notifyDataSetChanged();
			}

			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				View convertView = mLayoutInflater.inflate(R.layout.name_card_wall_default_item_v2, parent, false);
				NewWallSubItemViewHolder holder = new NewWallSubItemViewHolder(convertView);
				return holder;
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				if (holder instanceof NewWallSubItemViewHolder) {
					final NewWallSubItemViewHolder mHolder = (NewWallSubItemViewHolder) holder;
					// Narrower fixed-width cards are requested only when the strip holds more than
					// one card.
					mHolder.setData(mArray.get(position), position, mArray.size() > 1);
					mHolder.root.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Position within the strip, not within the outer wall.
							int pos = mHolder.getAdapterPosition();
							if (mListener != null && pos != RecyclerView.NO_POSITION)
								mListener.onItemClick(pos, mArray.get(pos));
						}
					});
				}
			}

			@Override
			public int getItemCount() {
				return (mArray == null) ? 0 : mArray.size();
			}
		}

		static class NewWallSubItemViewHolder extends RecyclerView.ViewHolder {

			RelativeLayout root;
			RelativeLayout container;
			TextView corpTv;
			TextView nameTv;
			TextView positionTv;
			TextView shareTv;
			PhotoImageView cardImage;
			NameCardWallItemData mData = null;

			public NewWallSubItemViewHolder(View itemView) {
				super(itemView);
				this.root = (RelativeLayout) itemView.findViewById(moai.ocr.R.id.root);
				this.container = (RelativeLayout) itemView.findViewById(R.id.card_container);
				this.corpTv = (TextView) itemView.findViewById(R.id.name_wall_item_corp_tv);
				this.nameTv = (TextView) itemView.findViewById(com.tencent.qmui.R.id.name);
				this.positionTv = (TextView) itemView.findViewById(R.id.position);
				this.shareTv = (TextView) itemView.findViewById(com.veltevio.wxwork.msg.R.id.share);
				this.cardImage = (PhotoImageView) itemView.findViewById(com.tencent.R.id.image);
			}

			/**
			 * Converts dp to pixels and writes it into the root's existing layout params object.
			 */
			public void setItemWidth(int dp) {
				ViewGroup.LayoutParams itemLp = this.root.getLayoutParams();
				itemLp.width = WwUtil.dip2px(dp);
			}

			/**
			 * Same card binding as the wall rows, without background pieces, divider or pin icon.
			 * A null item returns right after clearing mData and leaves the views as they were.
			 */
			public void setData(NameCardWallItemData data, int position, boolean needChangeWidth) {

				mData = data;
				if (mData == null) {
					return;
				}

				// Company comes straight from field type 2 here, with no type 8 preference.
				corpTv.setText(mData.getValue(2));
				nameTv.setText(mData.getValue(1));
				positionTv.setText(mData.getValue(3));

				shareTv.setTag(data);
				mData.infalteShare(new Callback<String>() {
					@Override
					public void call(String s) {
						if (shareTv.getTag() == data) {
							shareTv.setText(WwUtil.getString(R.string.nc_share_from, new Object[]{s}));
						}
					}
				});

				cardImage.setTag(data);
				// The default picture goes on the background and the drawable is cleared, so a
				// loaded bitmap covers the default and a recycled holder shows no stale picture.
				cardImage.setBackgroundResource(R.drawable.nc_card_image_default);
				cardImage.setImageDrawable(null);

				Bitmap bitmap = mData.inflateImage(new Callback<Bitmap>() {
					@Override
					public void call(Bitmap bitmap) {
						if (cardImage.getTag() == data) {
							cardImage.setImageBitmap(bitmap);
						}
					}
				});

				if (bitmap != null) {
					cardImage.setImageBitmap(bitmap);
				}

				// Width is changed only when requested; recycled holders keep whatever width was
				// last set.
				if (needChangeWidth) {
					setItemWidth(300);
				}
			}
		}
	}
}
