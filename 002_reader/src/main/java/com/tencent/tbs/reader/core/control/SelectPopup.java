/*
 * Floating row of labeled choices, shown next to a rectangle inside an anchor FrameLayout with an
 * arrow pointing at it. setItems builds one equal-width text view per PageRecord, using the
 * record's index as the view id, and sizes the popup to itemWidth times the count. show positions
 * the popup above, below or over the rectangle and attaches it to the anchor. A tap reports the id
 * to the callback and hides the popup, while dismiss drops the callback and detaches it.
 */
package com.tencent.tbs.reader.core.control;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.tbs.reader.advimpl.DensityUtils;
import com.tencent.tbs.reader.core.view.ReaderContext;
import com.tencent.tbs.reader.core.layout.ResourceManager;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.QBBackgroundView;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.QBTextView;

import java.util.ArrayList;

public class SelectPopup extends FrameLayout implements View.OnClickListener {
	/**
	 * Receives the tapped item's view id, which is its PageRecord index; onClick always passes
	 * null for both extras.
	 */
	public interface ItemCallback {
		void onItemSelected(int popupId, Object extra, Object extra2);
	}

	protected Context context = null;
	protected ReaderContext owner = null;
	public String tag = null;
	private ItemCallback callback = null;
	/**
	 * Parent the popup is placed in; it must be set with setFrameLayout before show, and its size
	 * bounds the layout.
	 */
	protected FrameLayout anchorLayout = null;
	/**
	 * Three stacked layers from back to front: the bubble background, the arrow and the item row.
	 */
	private QBBackgroundView topBackground = null;
	private QBBackgroundView arrowView = null;
	private QBLinearLayout itemContainer = null;
	private ArrayList<PageRecord> items = null;
	private ArrayList<QBTextView> itemViews = new ArrayList<QBTextView>();
	
	/**
	 * Gap kept between the rectangle and the popup; layoutAt combines it with arrowMargin when
	 * checking for room.
	 */
	int arrowPadding = ResourceManager.getDimensionPixelSize("reader_content_select_view_padding");
	int arrowMargin = ResourceManager.getDimensionPixelSize("reader_content_select_view_Margin");
	int itemWidth = ResourceManager.getDimensionPixelSize("reader_content_select_view_item_width");

	public SelectPopup(Context context, ReaderContext owner) {
		super(context);
		this.context = context;
		this.owner = owner;
		
		topBackground = new QBBackgroundView(context);
		addView(topBackground, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		arrowView = new QBBackgroundView(context);
		addView(arrowView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));

		itemContainer = new QBLinearLayout(context);
		addView(itemContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public final void setFrameLayout(FrameLayout frameLayout) {
		anchorLayout = frameLayout;
	}

	public void setCallBack(ItemCallback callback) {
		this.callback = callback;
	}

	/**
	 * Replaces every item view; the list must be non-null because rebuildItems iterates it.
	 */
	public void setItems(ArrayList<PageRecord> items) {
		this.items = items;
		rebuildItems();
	}

	private QBTextView createItemView(int id) {
		QBTextView itemView = new QBTextView(getContext());
		itemView.setId(id);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		itemView.setLayoutParams(layoutParams);
		itemView.setGravity(Gravity.CENTER);
		itemView.setPadding(0, 0, 0, ResourceManager.getDimensionPixelSize("reader_selectview_text_padding"));

		itemView.setTextSize(ResourceManager.getDimensionPixelSize("reader_fontsize_t3"));
		itemView.setTextColorNormalIds("reader_select_text_color");

		itemContainer.addView(itemView);
		itemViews.add(itemView);

		itemView.setOnClickListener(this);

		return itemView;
	}

	private void rebuildItems() {

		itemContainer.removeAllViews();
		itemViews.clear();

		for (PageRecord item : items) {
			QBTextView view = createItemView(item.index);
			view.setText(item.label);
		}

		itemContainer.setOrientation(LinearLayout.HORIZONTAL);

		// Width grows with the item count, so three items give three times itemWidth.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((itemWidth * itemViews
				.size()), ResourceManager.getDimensionPixelSize("reader_content_select_view_height"), Gravity.TOP);


		setLayoutParams(layoutParams);

	}

	/**
	 * Positions the popup first, adds it to the anchor only if it is not already attached, and
	 * raises it above its siblings. It does not change visibility, so after a tap has hidden the
	 * popup, setSelectViewHidden(false) is needed to show it again.
	 */
	public void show(Rect rect) {

		layoutAt(anchorLayout, rect);

		if (getParent() == null) {
			anchorLayout.addView(SelectPopup.this);
		}
		bringToFront();
	}

	/**
	 * Centers the popup on the rectangle horizontally, clamped inside the view's width. For a
	 * rectangle from 100 to 300 and width 240, leftMargin is 100 + 100 - 120 = 80, which a
	 * 300-wide view lowers to 60. Vertically it goes above when room remains after both gaps, else
	 * below, else over the rectangle.
	 */
	void layoutAt(View view, Rect rect) {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)getLayoutParams();
		  int rectLeft = rect.left;
		  int halfWidth = (rect.right - rect.left) / 2;
		  int left = rectLeft + halfWidth - layoutParams.width / 2;
		  layoutParams.leftMargin = left;
		  if (layoutParams.leftMargin < 0) {
		    layoutParams.leftMargin = 0;
		  }
		  if (layoutParams.leftMargin > view.getWidth() - layoutParams.width) {
		    layoutParams.leftMargin = (view.getWidth() - layoutParams.width);
		  }

		  if (rect.top - layoutParams.height - this.arrowPadding - this.arrowMargin > 0) {
		    layoutParams.topMargin = (rect.top - layoutParams.height - this.arrowPadding);
		    // The arrow target comes from the unclamped left, so it stays at the rectangle's
		    // center after the popup is pushed sideways.
		    layoutArrow(layoutParams, true, left + layoutParams.width / 2);
		  }
		  else if (view.getHeight() - (rect.bottom + layoutParams.height + this.arrowPadding + this.arrowMargin) > 0){
		      layoutParams.topMargin = (rect.bottom + this.arrowPadding + this.arrowMargin );
		      layoutArrow(layoutParams, false, left + layoutParams.width / 2);
		    }
		    else{
		      // With no room on either side, the popup overlaps the rectangle's middle and keeps
		      // the above-style backgrounds.
		      layoutParams.topMargin = ((rect.bottom - rect.top) / 2 + rect.top - layoutParams.height / 2);
		      layoutArrow(layoutParams, true, left + layoutParams.width / 2);
		    }
		  setLayoutParams(layoutParams);
	}

	/**
	 * Places the arrow under targetX, at least a 3dp inset from each popup edge, and switches the
	 * backgrounds and text padding to match the side. With no items it returns before touching
	 * anything.
	 */
	void layoutArrow(FrameLayout.LayoutParams params, boolean above ,int targetX) {
		if (itemViews.size() < 1) {
			 return;
		}
		 int arrowW = DensityUtils.dpToPx(16.0F);
		 // This local 3dp value hides the arrowPadding field within this method.
		 int arrowPadding = DensityUtils.dpToPx(3.0F);
		 
		 // At 3 px per dp, targetX 200 and leftMargin 60 give 200 - 60 - 9 - 24 = 107.
		 int arrowLeft = targetX - params.leftMargin - arrowPadding - arrowW / 2;
		 if (arrowLeft < 0) {
			 arrowLeft = arrowPadding;
		 }
		 else{
			 if (arrowLeft + arrowW + arrowPadding > params.width) {
				 arrowLeft = params.width - arrowPadding - arrowW;
			  }
		 }
		 
		 FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)arrowView.getLayoutParams();
		 layoutParams.leftMargin = arrowLeft;

		 arrowView.setLayoutParams(layoutParams );
		 
		 
		 // The text's extra padding goes on the side facing the rectangle: the bottom when the
		 // popup is above it and the top when it is below.
		 if (above) {
			 this.topBackground.setBackgroundIds("readercontent_select_bg_top", null, "readercontent_select_bg_top", null);
			 arrowView.setBackgroundIds("readercontent_select_bg_top_arrow", null, "readercontent_select_bg_top_arrow", null);
			 
			 for (QBTextView itemView : itemViews) {
				 itemView.setPadding(0, 0, 0, ResourceManager.getDimensionPixelSize("reader_selectview_text_padding"));
			 }
		 }
		 else{
			 arrowView.setBackgroundIds("readercontent_select_bg_bottom_arrow", null, "readercontent_select_bg_bottom_arrow", null);
			 this.topBackground.setBackgroundIds("readercontent_select_bg_bottom", null, "readercontent_select_bg_bottom", null);
			 
			 for (QBTextView itemView : itemViews) {
				 itemView.setPadding(0, ResourceManager.getDimensionPixelSize("reader_selectview_text_padding"), 0, 0);
			 }
		 }
	}

	public void setSelectViewHidden(boolean hidden) {
		if (hidden) {
			setVisibility(View.GONE);
			return;
		}

		setVisibility(View.VISIBLE);
	}

	/**
	 * Reports the tapped id, then hides the popup with GONE while it stays attached to the anchor.
	 */
	@Override
	public void onClick(View v) {
		if (callback != null) {
			callback.onItemSelected(v.getId(), null, null);
		}

		setSelectViewHidden(true);
	}

	/**
	 * With the callback cleared, later taps only hide the popup; it is detached only when it has a
	 * parent.
	 */
	public void dismiss() {
		callback = null;

		if (SelectPopup.this.getParent() != null) {
			anchorLayout.removeView(this);
		}
	}
}
