/*
 * Builds and fills the rows of a contact-choosing list from ICommonChooseItemData items. Each
 * item's own view type picks the row: 1 gives a section header showing the main content, 2 gives a
 * clickable wording row, and any other value gives a full ChooseListItemView with avatar, texts,
 * tags, checkbox and right-side extras. Clicks on rows, checkboxes, wording rows and the right
 * add-text go to mCheckBoxClickListener, with the position, view type and item. The listener and
 * getItem come from the base adapter, as do the selection and disabled checks.
 */
package com.tencent.wework.choosecontact.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.veltevio.wxwork.R;
import com.tencent.wework.choosecontact.api.ICommonChooseItemData;
import com.tencent.wework.choosecontact.views.ChooseListItemView;
import com.tencent.wework.choosecontact.views.ChooseListWordingItemView;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.views.CommonListHeaderView;

public class CommonChooseListAdapter extends CommonChooseBaseAdapter {
	private static final String TAG = "CommonChooseListAdapter";

	public CommonChooseListAdapter(Context context) {
		super(context);
	}

	/**
	 * Four types cover the values getItemViewType hands back, with 3 doubling as the fallback.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	/**
	 * Null items and types at or above the count map to 3. For example, an item reporting 7 is
	 * recycled as type 3, and newView and bindView still build it as a regular row because 7 is
	 * neither 1 nor 2.
	 */
	@Override
	public int getItemViewType(int position) {
		ICommonChooseItemData itemData = getItem(position);
		if(itemData == null) {
			return 3;
		}
		if(itemData.getViewType() < getViewTypeCount()){
			return itemData.getViewType();
		}
		return 3;
	}
	
	@Override
	public View newView(int position, ViewGroup viewGroup, int viewType) {
		ICommonChooseItemData itemData = getItem(position);
		// No view is built when the position has no item.
		if(itemData == null){
			return null;
		}
		
        // 1: section header, 2: wording item, anything else: regular item
        if(itemData.getViewType() == 1){
        	CommonListHeaderView headerView = new CommonListHeaderView(mContext);
        	headerView.setBackgroundColor(WwUtil.getColor(com.tencent.R.color.white));
        	return headerView;
        }
        else if(itemData.getViewType() == 2){
            return new ChooseListWordingItemView(mContext);
        }
        else{
            ChooseListItemView chooseListItemView = new ChooseListItemView(mContext, null);
            // Background resource ids below 1 count as unset and fall back to white.
            if(itemData.getItemBackgroundResId() < 1){
            	chooseListItemView.setBodyViewBackgroundResource(com.tencent.R.color.white);
            }
            else{
            	chooseListItemView.setBodyViewBackgroundResource(itemData.getItemBackgroundResId());
            }
            return chooseListItemView;
        }
	}
	
	/**
	 * The casts below assume the view came from newView for the same item type. This holds because
	 * types 1 and 2 keep their own view types, and every other value yields a ChooseListItemView.
	 */
	@Override
	public void bindView(View view, final int position, final int viewType) {
		final ICommonChooseItemData itemData  = getItem(position);
		if(itemData == null){
			return;
		}
		
		if(itemData.getViewType() == 1){
			CommonListHeaderView headerView = (CommonListHeaderView)view;
			headerView.setTitle(itemData.getMainContent());
			return;
		}
		else if(itemData.getViewType() == 2){
            ChooseListWordingItemView chooseListWordingItemView = (ChooseListWordingItemView)view;
            chooseListWordingItemView.setText(itemData.getMainContent());
            // A wording-row click is reported through onItemClicked, like a regular row. The
            // listener is checked at click time, so one set after binding still receives it.
            chooseListWordingItemView.setOnWordingClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if(mCheckBoxClickListener != null){
                		mCheckBoxClickListener.onItemClicked(v, position, viewType, itemData);
                	}
                }
            });
            return;
        }
		
		ChooseListItemView chooseListItemView	= (ChooseListItemView)view;
		// When mIndexTitles holds any entry, the wider padding constant is used; otherwise the
		// plain list padding is used.
		int contentRightPadding = WwUtil.getSize(mIndexTitles) > 0 ? CONTENT_PADDING_WITH_AZ : CONTENT_PADDING_WITHOUT_AZ;
		chooseListItemView.setHeadMargin(getHeaderIndent(itemData.isItemHeaderDeepIndent()));
		chooseListItemView.setContentRightPadding(contentRightPadding);
		chooseListItemView.setMask(isItemDisabled(itemData));
		chooseListItemView.setMainInfo(itemData.getMainContent(), 
		        itemData.getMainTextSuffix(), itemData.getMainTextSuffixTextColor(), 
		        itemData.getMainTextSuffixIconResId(), 
		        itemData.isForceEllipsizeSuffix());
        chooseListItemView.setSuffixIcon(itemData.getRightSuffixIconResId());
		chooseListItemView.setDetailInfo(itemData.getSubContent());
		chooseListItemView.setDetailInfoMaxWidth(itemData.getSubContentMaxWidth());
		chooseListItemView.setDetailTagList(itemData.getDetailTagList());
		chooseListItemView.setDetailTagListMarginLeft(itemData.getDetailTagListMarginLeft());
		chooseListItemView.setHeaderText(itemData.getSectionIndex());
		// Head photo text and the play icon are reset on every bind, because row views are reused
		// across items.
		chooseListItemView.setHeadPhotoText("");
		chooseListItemView.showPlayIcon(false);
		
	        chooseListItemView.setDefaultSingleMode(itemData.isMultiImageDefaultSingleMode());
	        chooseListItemView.setPhotoList(itemData.getImagePhotoList(), itemData.getDefaultImageResid(), itemData.isMultiImageMode(), itemData.getImageStatus());
		chooseListItemView.showHeadImage(itemData.getHeadImageVisibility());
		chooseListItemView.setBodyDividerShortStyleEnabled(false, false);
		chooseListItemView.setRightIndicatorIcon(itemData.getRightIconResid());

		chooseListItemView.setItemCheckedRes(itemData.getSelectIconResId());
		chooseListItemView.setItemCheckBoxVisibility(itemData.getSelectIconVisibility());
		// Checked and enabled state are only set while the checkbox is visible. A row counts as
		// checked if the item says so or the adapter's own selection check holds it.
		if(itemData.getSelectIconVisibility() == View.VISIBLE){
			chooseListItemView.setItemChecked(itemData.isItemSelected() || isItemSelected(itemData));
			chooseListItemView.setItemCheckEnable(!isSelectIconDisable(itemData));
		}
		
		chooseListItemView.showTopDivider(false);
		chooseListItemView.showBottomDivider(true);
		chooseListItemView.setBottomDividerNoMargin(false);
		chooseListItemView.showItemFooter(itemData.isShowItemFooter());
		
		// The right add-text and its click hook appear only when the text is non-empty. Otherwise
		// the view is hidden, so a reused row does not keep another item's text.
		if(!StringUtil.isNullOrEmpty(itemData.getRightAddText().toString())){
			ViewUtil.setViewVisibility(chooseListItemView.getRightAddTextView(true), true);
			chooseListItemView.getRightAddTextView(true).setText(itemData.getRightAddText());
			if(mCheckBoxClickListener != null){
				chooseListItemView.getRightAddTextView(true).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mCheckBoxClickListener.onRightAddTextClicked(view, position, viewType, itemData);
					}
				});
			}
		}
		else{
			ViewUtil.setViewVisibility(chooseListItemView.getRightAddTextView(true), false);
		}
		
		// These anonymous listeners capture this bind's position and item, so each rebind replaces
		// them with the current values.
		if(mCheckBoxClickListener != null){
	        chooseListItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mCheckBoxClickListener.onItemClicked(view, position, viewType, itemData);
			}
			});

			chooseListItemView.getCheckBox().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mCheckBoxClickListener.onCheckBoxClicked(view, position, viewType, itemData);
				}
			});
		}
	}

	/**
	 * A deep indent picks the second avatar margin dimension; otherwise the standard one is used.
	 */
	private int getHeaderIndent(boolean deepIndent){
		if(deepIndent){
			return WwUtil.getDimen(R.dimen.contact_list_avata_left_right_margin2);
		}
		else{
			return WwUtil.getDimen(R.dimen.contact_list_avata_left_right_margin);
		}
	}
	
	/**
	 * Pixel sizes are read once, at class load, through WwUtil.APPLICATION_CONTEXT, which must
	 * already be set when the class is first used.
	 */
	private static int CONTENT_PADDING_WITH_AZ = WwUtil.APPLICATION_CONTEXT.getResources().getDimensionPixelSize(R.dimen.list_item_paddingRight_with_az);
	private static int CONTENT_PADDING_WITHOUT_AZ = WwUtil.APPLICATION_CONTEXT.getResources().getDimensionPixelSize(R.dimen.list_item_paddingRight);
	
	private boolean mHasAz	= false;

	/**
	 * Supplies TAG to the base adapter as its log tag.
	 */
	@Override
	protected String logTag() {
		return TAG;
	}

}
