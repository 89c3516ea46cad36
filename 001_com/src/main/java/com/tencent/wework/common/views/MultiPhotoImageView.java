/*
 * Shows up to nine avatar images in one square block, as a centred single image, a single
 * full-size image, or a grid of up to three rows of three. Each public URL setter fills
 * mPhotoImageUrlList and calls the private setPhotoUrl(boolean), which trims the list and picks
 * the column and row counts. It then calls updatePhotoImageViews, which attaches, configures and
 * detaches child PhotoImageViews and starts image loading. onMeasure stores one cell size in
 * mInternerPhotoSize, and onLayout places the children with it. Each child reports load completion
 * back here, and the view counts those reports before calling its own listener.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.MultiPhotoImageEngine;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 头像显示控件 显示多张头像 最多九张
 */
public class MultiPhotoImageView extends ViewGroup implements PhotoImageView.IOnUrlLoadListener, IUIInitialization {
	/**
	 * Caps the URL list and the children placed by doLayout.
	 */
	public static final int MAX_PHOTO_COUNT = 9;
	private static final String TAG = "MultiPhotoImageView";
	private String mPhotoText;
	// 头像图片分界线的宽度
	private static final int PHOTO_IMAGE_DIVIDER_WIDTH = WwUtil.dip2px(1.0f);

	// 默认内边距 == 图片分割宽度
	private static final int DEFAULT_PADDING = PHOTO_IMAGE_DIVIDER_WIDTH;

	// 头像数组
	public List<String> mPhotoImageUrlList = null;
	// 头像图片控件数组
	public ArrayList<PhotoImageView> mPhotoImageViewList = null;

	// 最大列数 1，2，3
	private int mMaxColumnCount = 1;
	// 行数 1，2，3
	private int mRowCount = 1;

	/**
	 * Default drawable passed to every child when loading its URL.
	 */
	private int mDefaultImgRes = R.drawable.contact_avatar_default;

	// 内边距 默认
	private int mPadding = DEFAULT_PADDING;

	// 头像图片分界线的宽度
	private int mDividerWidth = PHOTO_IMAGE_DIVIDER_WIDTH;

	// 是否是居中显示 单个头像时, 是单独成块居中显示的那种
	private boolean mIsSingleCenterMode = false;

	/**
	 * Counts onUrlLoadEnd calls since URLs were last set; setPhotoUrl(boolean) resets it to zero.
	 */
	private int mPhotoImageLoadedCount = 0;
	private PhotoImageView.IOnUrlLoadListener mUrlLoadListener = null;
	private IMultiPhotoImageLayoutListener mLayoutListener = null;

	/**
	 * Cell size written by doMeasure and read by doLayout, so layout depends on a prior measure
	 * pass.
	 */
	private Point mInternerPhotoSize = null;
	/**
	 * Starts at -1; setImageStatus refreshes the children only when the value changes.
	 */
	private int mStatus = -1;
	
	/**
	 * 是否使用原头像
	 */
	private boolean mUseOri = false;
	

	/**
	 * Of the IUIInitialization calls, only initData does work here. It creates the lists that
	 * every URL setter clears, so it must run before any setter.
	 */
	public MultiPhotoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.initLayout(LayoutInflater.from(context));
		this.bindView();
		this.initData(context, null);
		this.initView();
	}
	public void setUseOri(boolean mUseOri) {
		this.mUseOri = mUseOri;
	}
	public void setDefaultAvataRes(int res) {
		this.mDefaultImgRes = res;
	}
	public void setOnUrlLoadListener(PhotoImageView.IOnUrlLoadListener urlLoadListener) {
		this.mUrlLoadListener = urlLoadListener;
	}

	public void setOnLayoutListener(IMultiPhotoImageLayoutListener layoutListener) {
		this.mLayoutListener = layoutListener;
	}

	/**
	 * Null or empty input becomes "", so the list always holds exactly one entry and the grid
	 * shows one full-size image.
	 */
	public boolean setPhotoUrl(String sPhotoUrl) {
		if (TextUtils.isEmpty(sPhotoUrl)) {
			sPhotoUrl = "";
		}

		this.mPhotoImageUrlList.clear();
		this.mPhotoImageUrlList.add(sPhotoUrl);

		return setPhotoUrl(false);
	}

	/**
	 * The requested centre mode is kept only when exactly one URL remains; a null or empty list
	 * becomes a single "" entry.
	 */
	public boolean setPhotoUrlForGroup(List<String> photoUrlList, boolean singleCenterMode) {
		this.mPhotoImageUrlList.clear();

		if (null != photoUrlList && photoUrlList.size() >= 1) {
			this.mPhotoImageUrlList.addAll(photoUrlList);
		} else {
			this.mPhotoImageUrlList.add("");
		}

		singleCenterMode = (1 == this.mPhotoImageUrlList.size() ? singleCenterMode : false);

		return setPhotoUrl(singleCenterMode);
	}

	/**
	 * Turns on centre mode whenever exactly one entry remains, including the "" placeholder used
	 * for a null or empty list.
	 */
	public boolean setPhotoUrlForGroup(List<String> photoUrlList) {
		this.mPhotoImageUrlList.clear();

		if (null != photoUrlList && photoUrlList.size() >= 1) {
			this.mPhotoImageUrlList.addAll(photoUrlList);
		} else {
			this.mPhotoImageUrlList.add("");
		}

		return setPhotoUrl(1 == this.mPhotoImageUrlList.size());
	}

	/**
	 * Never uses centre mode, so a single URL fills the whole view with rounded corners.
	 */
	public boolean setPhotoUrl(List<String> photoUrlList) {
		this.mPhotoImageUrlList.clear();

		if (null != photoUrlList && photoUrlList.size() >= 1) {
			this.mPhotoImageUrlList.addAll(photoUrlList);
		} else {
			this.mPhotoImageUrlList.add("");
		}

		boolean singleCenterMode = false;
		return setPhotoUrl(singleCenterMode);
	}

	/**
	 * Reapplies the current URLs with the new status without resetting the load count.
	 */
	public void setImageStatus(int status) {
		if (this.mStatus != status) {
			this.mStatus = status;
			updatePhotoImageViews();
		}
	}

	/**
	 * Trims the list to nine and derives the grid from its size: 1 gives 1x1, 2 gives 2 columns
	 * and 1 row, 3 or 4 give 2x2, 5 or 6 give 3 columns and 2 rows, and 7 to 9 give 3x3. The
	 * result is true when children were attached or detached.
	 */
	private boolean setPhotoUrl(boolean singleCenterMode) {
		boolean needUpdate = false;

		this.mIsSingleCenterMode = singleCenterMode;

		if (this.mPhotoImageUrlList.size() > MAX_PHOTO_COUNT) {
			List<String> subList = this.mPhotoImageUrlList.subList(0, Math.min(this.mPhotoImageUrlList.size(), MAX_PHOTO_COUNT));
			// Replaces the list object with a trimmed copy, so earlier references no longer see
			// changes.
			this.mPhotoImageUrlList = new ArrayList<String>(subList);
		} else if (this.mPhotoImageUrlList.size() < 1) {
			this.mPhotoImageUrlList.add("");
		}

		if (1 == this.mPhotoImageUrlList.size()) {
			this.mMaxColumnCount = 1;
		} else if (this.mPhotoImageUrlList.size() <= 4) {
			this.mMaxColumnCount = 2;
		} else {
			this.mMaxColumnCount = 3;
		}

		if (this.mPhotoImageUrlList.size() <= 2) {
			this.mRowCount = 1;
		} else if (this.mPhotoImageUrlList.size() <= 6) {
			this.mRowCount = 2;
		} else {
			this.mRowCount = 3;
		}

		this.mPhotoImageLoadedCount = 0;

		needUpdate = updatePhotoImageViews();
		return needUpdate;
	}

	/**
	 * Only stores the text; it reaches the first child on the next updatePhotoImageViews.
	 */
	public void setText(String photoSName) {
		mPhotoText = photoSName;
	}

	/**
	 * Returns true if any child was attached or detached during this pass.
	 */
	private boolean updatePhotoImageViews() {
		boolean needNotUpdate;
		PhotoImageView photoImageView;

		needNotUpdate = false;

		if (this.mPhotoImageViewList.size() > 0 && null != mPhotoText) {
			photoImageView = this.mPhotoImageViewList.get(0);
			photoImageView.setText(mPhotoText);
		}

		for (int i = 0; i < this.mPhotoImageUrlList.size(); i++) {
			// newPhotoImageView appends to mPhotoImageViewList, so the get below returns the new
			// child at index i.
			if (i >= this.mPhotoImageViewList.size()) {
				photoImageView = this.newPhotoImageView();
				if (i == 0) {
					photoImageView.setText(mPhotoText);
				}
			}
			photoImageView = this.mPhotoImageViewList.get(i);
			photoImageView.setImageStatus(mStatus);

			try {
				// Children are reused across calls, so only detached ones are added back.
				if (null == photoImageView.getParent()) {
					this.addView(photoImageView);
					needNotUpdate = true;
				}

				String url = this.mPhotoImageUrlList.get(i);

				// Rounded corners apply only to a lone image that is not in centre mode.
				boolean transformRoundedCorner = (1 == this.mPhotoImageUrlList.size());
				transformRoundedCorner = (!mIsSingleCenterMode && transformRoundedCorner);
				photoImageView.setRoundedCornerMode(transformRoundedCorner, WwUtil.getDimen(R.dimen.conversation_photo_image_corner_radius));
				photoImageView.setOnUrlLoadListener(this);

			} catch (Exception ex) {
				WwLog.w(TAG, "updatePhotoImageViews", "addView", ex);
			}
		}

		// A single image gets zero padding and divider, so it fills the view; the mask background
		// is kept only in centre mode.
		if (1 == this.mPhotoImageUrlList.size()) {
			if (mIsSingleCenterMode) {
				this.setBackgroundResource(R.drawable.photo_image_bg_mask);
			} else {
				this.setBackgroundResource(0);
			}
			this.mDividerWidth = mPadding = 0;
		} else {
			this.mDividerWidth = mPadding = DEFAULT_PADDING;
			this.setBackgroundResource(R.drawable.photo_image_bg_mask);
		}

		// Children beyond the URL count are detached but stay in the list for reuse.
		for (int i = this.mPhotoImageUrlList.size(); i < this.mPhotoImageViewList.size(); i++) {
			photoImageView = this.mPhotoImageViewList.get(i);

			try {
				if (null != photoImageView.getParent()) {
					this.removeView(photoImageView);
					needNotUpdate = true;
				}
			} catch (Exception ex) {
				WwLog.w(TAG, "updatePhotoImageViews", "removeView", ex);
			}
		}

		// Loading is skipped when the engine's current view is this one and the children changed.
		if (!isLayoutUncertain(needNotUpdate)) {
			this.setPhotoUrl();
		}
		return needNotUpdate;
	}

	private boolean isLayoutUncertain(boolean needNotUpdate) {
		boolean res = (MultiPhotoImageEngine.getInstance().getMultiPhotoImageView() == this && needNotUpdate);
		return res;
	}

	/**
	 * Expects at least as many children as URLs, which updatePhotoImageViews ensures. With
	 * mUseOri, it loads through setImage. Otherwise it uses setContact, with an extra argument of
	 * 1 when several URLs are shown.
	 */
	public void setPhotoUrl() {
		PhotoImageView photoImageView;
		boolean useOuterLocalDrawable = (this.mPhotoImageUrlList.size() == 1);
		for (int i = 0; i < this.mPhotoImageUrlList.size(); i++) {
			photoImageView = this.mPhotoImageViewList.get(i);
			photoImageView.setBackgroundColor(WwUtil.getColor(com.tencent.R.color.white));
			photoImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			String url = this.mPhotoImageUrlList.get(i);
			if (mUseOri) {
				photoImageView.setShowOriginalImage(false);
				photoImageView.setImage(url, this.mDefaultImgRes, true, true);
			} else {
				photoImageView.setShowOriginalImage(true);
				if (useOuterLocalDrawable) {
					photoImageView.setContact(url, this.mDefaultImgRes);
				} else {
					photoImageView.setContact(url, this.mDefaultImgRes, 1);
				}
			}
		}
	}

	/**
	 * The new child is recorded but not attached; updatePhotoImageViews attaches it.
	 */
	private PhotoImageView newPhotoImageView() {
		PhotoImageView photoImageView = new PhotoImageView(this.getContext());
		ViewUtil.adjustViewWH(photoImageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.mPhotoImageViewList.add(photoImageView);
		return photoImageView;
	}

	private int specToSize(int measureSpec) {
		return View.MeasureSpec.getSize(measureSpec);
	}

	/**
	 * In grid mode both dimensions are divided by the column count. For example, width 100,
	 * padding 1, divider 1 and 3 columns give (100 - 2 - 4) / 3 = 31. Centre mode uses half the
	 * width and half the height.
	 */
	private void doMeasure(int width, int height) {
		int internerPhotoWidth;
		int internerPhotoHeight;

		if (this.mIsSingleCenterMode) {
			internerPhotoWidth = width / 2;
			internerPhotoHeight = height / 2;
		} else {
			int padding = this.mPadding;
			int dividerWidth = this.mDividerWidth;
			internerPhotoWidth = width - padding * 2 - (this.mMaxColumnCount + 1) * dividerWidth;
			internerPhotoWidth /= this.mMaxColumnCount;
			internerPhotoHeight = height - padding * 2 - dividerWidth * (this.mMaxColumnCount + 1);
			internerPhotoHeight /= this.mMaxColumnCount;
		}
		this.mInternerPhotoSize.x = internerPhotoWidth;
		this.mInternerPhotoSize.y = internerPhotoHeight;

	}

	/**
	 * Each outer pass fills one row, left to right. The first row takes the remainder of count
	 * modulo columns and later rows are full; for example, 5 images with 3 columns give rows of 2
	 * and then 3.
	 */
	private void doLayout(int l, int t, int r, int b) {
		int left;
		int top;
		int right;
		int bottom;
		View photoImageView;
		int cellCount;
		int leftPhotoCount;
		int cellPhotoCount;
		int photoCountIndex;
		int rowPaddingWidth;
		int columnPaddingWidth;

		leftPhotoCount = this.mPhotoImageUrlList.size();
		photoCountIndex = 0;
		int padding = this.mPadding;
		int paddingWidth = r - l - padding * 2;
		int paddingHeight = b - t - padding * 2;
		for (int columnIndex = 0; columnIndex < this.mMaxColumnCount && photoCountIndex < this.mPhotoImageViewList.size() && photoCountIndex < MAX_PHOTO_COUNT; columnIndex++) {
			photoImageView = this.mPhotoImageViewList.get(photoCountIndex);

			cellCount = this.mMaxColumnCount;
			cellCount = (0 != (leftPhotoCount % this.mMaxColumnCount) ? (leftPhotoCount % this.mMaxColumnCount) : this.mMaxColumnCount);

			if (this.mIsSingleCenterMode) {
				left = paddingWidth / 2 / 2;
			} else {
				// Centres each row horizontally by splitting the unused width equally on both
				// sides, inside the padding.
				rowPaddingWidth = paddingWidth - (this.mInternerPhotoSize.x * cellCount + this.mDividerWidth * (cellCount - 1));
				left = rowPaddingWidth / 2 + this.mPadding;
			}

			if (this.mIsSingleCenterMode) {
				// Padding is zero in single mode, so a quarter offset plus a half-size cell
				// centres the image.
				top = paddingHeight / 2 / 2;
			} else {
				// Centres the block of mRowCount rows vertically, then offsets the current row by
				// whole cells plus dividers.
				columnPaddingWidth = paddingHeight - (this.mRowCount * this.mInternerPhotoSize.y + this.mDividerWidth * (this.mRowCount - 1));
				top = columnPaddingWidth / 2 + (this.mInternerPhotoSize.y + this.mDividerWidth) * columnIndex + this.mPadding;
			}

			bottom = top + this.mInternerPhotoSize.y;
			for (int rowIndex = 0; rowIndex < cellCount && photoCountIndex < this.mPhotoImageViewList.size(); rowIndex++, photoCountIndex++) {
				photoImageView = this.mPhotoImageViewList.get(photoCountIndex);
				right = left + this.mInternerPhotoSize.x;

				photoImageView.layout(left, top, right, bottom);

				left = right + this.mDividerWidth;
			}

			leftPhotoCount -= cellCount;
		}
	}

	/**
	 * Called after every layout pass of this view.
	 */
	public interface IMultiPhotoImageLayoutListener {
		public void onMultiPhotoImageLayouted();
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
		this.mPhotoImageUrlList = new ArrayList<String>(4);
		this.mPhotoImageViewList = new ArrayList<PhotoImageView>(4);

		this.mInternerPhotoSize = new Point();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent sets the measured size from the specs; the children are not measured here,
		// and doLayout sizes them from mInternerPhotoSize.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = this.specToSize(widthMeasureSpec);
		int h = this.specToSize(heightMeasureSpec);

		this.doMeasure(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		this.doLayout(l, t, r, b);
		if (null != this.mLayoutListener) {
			this.mLayoutListener.onMultiPhotoImageLayouted();
		}
	}

	@Override
	public void onUrlLoadEnd(boolean success, int responseCode) {
		this.mPhotoImageLoadedCount++;
		if (this.mPhotoImageLoadedCount >= this.mPhotoImageUrlList.size()) {
			if (null != this.mUrlLoadListener) {
				this.mUrlLoadListener.onUrlLoadEnd(success, responseCode);
			}
		}
	}

	@Override
	public void onUrlLoadStart() {
	}

	/**
	 * These IUIInitialization methods do nothing, and initLayout returns null.
	 */
	@Override
	public void refreshView() {
		;
	}

	@Override
	public void bindView() {
		;
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		;
		return null;
	}

	@Override
	public void initView() {
		;
	}

	@Override
	public void updateData() {
		;
	}

}
