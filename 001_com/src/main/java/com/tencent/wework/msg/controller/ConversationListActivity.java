package com.tencent.wework.msg.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationItem;

/**
 * Lists the conversations inside one folder of the conversation list, such as the service
 * notifications or the external conversations of the cloud service.
 */
public class ConversationListActivity extends SuperActivity {

    public static void start(Context context, ConversationItem.ConversationID folderID) {
        if (context == null) {
            context = WwUtil.APPLICATION_CONTEXT;
        }
        Intent intent = new Intent(context, ConversationListActivity.class);
        intent.putExtra(ConversationListFragment.EXTRA_KEY_FOLDER_ID, folderID);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        WwUtil.startActivitySafely(context, intent);
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        setContentView(R.layout.fragment_container);
        return null;
    }

    @Override
    public void bindView() {
    }

    @Override
    public int getTopBarBackgroundColor() {
        return WwUtil.getColor(com.tencent.R.color.custom_color_topbar_conversation);
    }

    @Override
    public void initView() {
        super.initView();
        changeToFragment(new ConversationListFragment(), getIntent());
    }
}
