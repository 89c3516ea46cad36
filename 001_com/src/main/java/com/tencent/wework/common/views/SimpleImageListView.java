/*
 * Shows one rounded image view per path in a list, laid out in a row or column, and keeps child
 * views in step with the list on each call. The constructor reads a default image and a spacing
 * from XML attributes. setPhotoImage reuses existing children first, then either appends new ones,
 * each square and with a gap before all but the first, or drops the surplus.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;

import java.util.List;

public class SimpleImageListView extends BaseLinearLayout {
	private static final String TAG = "SimpleListView";

	private int mSpace = WwUtil.dip2px(5.0f);
	private int mDefaultPhotoImageResourceId = R.drawable.contact_avatar_default;

	public SimpleImageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleImageListView);
		// Cases 0 and 1 are index positions within the SimpleImageListView styleable array, not
		// resource ids.
		for (int i = 0; i < a.getIndexCount(); i++) {
			int attr = a.getIndex(i);
			switch (attr) {
			case 0: // default image attribute
				mDefaultPhotoImageResourceId = a.getResourceId(attr, mDefaultPhotoImageResourceId);
				break;
			case 1: // spacing attribute
				mSpace = a.getDimensionPixelSize(attr, mSpace);
				break;
			}
		}
		// The TypedArray must be recycled once all values are read.
		a.recycle();
	}

	private boolean isVertical() {
		int orientation = getOrientation();
		if (VERTICAL == orientation) {
			return true;
		} else {
			return false;
		}
	}

	public void setPhotoImage(List<String> pathOfImages) {
		if (WwUtil.isEmpty(pathOfImages)) {
			removeAllViews();
			return;
		}

		int length1 = getChildCount();
		int length2 = WwUtil.getSize(pathOfImages);

		// 原有的满足
		int index = 0;
		// Updates existing children pairwise up to the shorter count; with 3 children and 5 paths,
		// indices 0 to 2 are reused.
		for (/**/; index < length1 && index < length2; index++) {
			PhotoImageView reusedImageView = (PhotoImageView) getChildAt(index);
			reusedImageView.setContact(pathOfImages.get(index), mDefaultPhotoImageResourceId);
		}

		// Continuing that example, views are added at indices 3 and 4; with 5 children and 2
		// paths, the 3 views from index 2 are removed at once, then the loop breaks.
		for (/**/; index < Math.max(length1, length2); index++) {
			if (length1 <= length2) {
				// 不满足新加视图
				PhotoImageView newImageView = new PhotoImageView(getContext());
				this.addView(newImageView);
				// Needs this layout's params to be set, since their width or height becomes each
				// new view's side.
				ViewGroup.LayoutParams params = this.getLayoutParams();
				if (isVertical()) {
					ViewUtil.adjustViewWH(newImageView, params.width, params.width);
					if (index > 0) { // 每个视图只担心顶部的边距
						ViewUtil.adjustMargin(newImageView, 0, mSpace, 0, 0);
					}
				} else {
					ViewUtil.adjustViewWH(newImageView, params.height, params.height);
					if (index > 0) { // 每个视图只担心左侧的边距
						ViewUtil.adjustMargin(newImageView, mSpace, 0, 0, 0);
					}
				}
				newImageView.setRoundedCornerMode(true, WwUtil.dip2px(2.0f));
				newImageView.setScaleType(ImageView.ScaleType.MATRIX);
				newImageView.setContact(pathOfImages.get(index), mDefaultPhotoImageResourceId);
			} else {
				// 超过则删除原有的
				if (index < length1) {
					removeViews(index, length1 - index);
					break;
				}
			}
		}
	}

}
