/*
 * Adapter that shows message search results in a contact-style list. Each row is a
 * SearchResultConverItemView, filled from the item's search-result message.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wework.contact.controller.ContactListBaseAdapter;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.views.SearchResultConverItemView;

public class MessageSearchResultAdapter extends ContactListBaseAdapter {
	public MessageSearchResultAdapter(final Context context){
		super(context);
	}

	@Override
	public View newView(final int position, final ViewGroup parent, final int style) {
		return new SearchResultConverItemView(this.mContext);
	}

	@Override
	public void bindView(final View view, final int position, final int style) {
		final ContactItem info = ((ContactItem) this.getItem(position));
		// Skips binding when the position yields no item or when the recycled view is of another
		// type.
		if ((info == null) || !(view instanceof SearchResultConverItemView)) {
			return;
		}

		((SearchResultConverItemView) view).updateItemInfo(info.getSearchResultMessage());
	}
}
