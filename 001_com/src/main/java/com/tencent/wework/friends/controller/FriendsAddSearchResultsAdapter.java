/*
 * Adapter for the search results list; it adds nothing to ContactListBaseAdapter and passes the
 * context through.
 */
package com.tencent.wework.friends.controller;

import android.content.Context;

import com.tencent.wework.contact.controller.ContactListBaseAdapter;

public class FriendsAddSearchResultsAdapter extends ContactListBaseAdapter {

	public FriendsAddSearchResultsAdapter(Context context) {
		super(context);
	}

}
