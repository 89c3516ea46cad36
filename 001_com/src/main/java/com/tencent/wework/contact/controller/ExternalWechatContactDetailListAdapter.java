/*
 * Contact detail list adapter used by ExternalWechatContactDetailActivity. Its data update passes
 * straight through to ContactDetailListAdapter.
 */
package com.tencent.wework.contact.controller;

import android.content.Context;

import com.tencent.wework.login.model.UserInfo;

public class ExternalWechatContactDetailListAdapter extends ContactDetailListAdapter {
    private static final String TAG = "ExternalWechatContactDetailListAdapter";

    public ExternalWechatContactDetailListAdapter(Context context, boolean showStamp) {
        super(context, showStamp);
    }

    @Override
    protected void doUpdateData(UserInfo userInfo, boolean isLoadFromServer, boolean isLoadFromDb) {
        super.doUpdateData(userInfo, isLoadFromServer, isLoadFromDb);
    }
}
