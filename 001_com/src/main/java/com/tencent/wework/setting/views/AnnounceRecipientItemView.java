/*
 * A single-line, centred text chip for one announcement recipient that holds a ContactItem and
 * switches between a selected and a normal background and text colour.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.contact.model.ContactItem;

public class AnnounceRecipientItemView extends TextView {

	private boolean mIsSelected;
	
	private ContactItem mRecipient = null;
	
	public AnnounceRecipientItemView(Context context){
		super(context);
		
		init();
		
	}

	public AnnounceRecipientItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private void init() {
		this.setSingleLine();
		this.setEllipsize(TextUtils.TruncateAt.END);

		this.setGravity(Gravity.CENTER);
		
		// Starts in the normal look, matching the default false of mIsSelected.
		setBackgroud(false);
	}
	
	/**
	 * Stores the flag and redraws at once; IsSelectItem reports the stored flag.
	 */
	public void setItemSelected(boolean selectState){
		mIsSelected = selectState;
		
		setBackgroud(mIsSelected);
	}
	
	/**
	 * True picks the selected bubble and colour, false the normal ones.
	 */
	private void setBackgroud(boolean quote) {
		if (quote) {
			this.setBackgroundResource(R.drawable.text_bubble_selected);
			setTextColor(getContext().getResources().getColor(R.color.announcement_recipinet_item_text_color_selected));
		} else {
			this.setBackgroundResource(R.drawable.text_bubble_normal);
			setTextColor(getContext().getResources().getColor(R.color.announcement_recipient_item_text_color_normal));
		}
	}
	
	public boolean IsSelectItem(){
		return mIsSelected;
	}
	
	public void setRecipient(ContactItem contactItem){
		mRecipient = contactItem;
	}

	public ContactItem getRecipient(){
		return mRecipient;
	}
}
