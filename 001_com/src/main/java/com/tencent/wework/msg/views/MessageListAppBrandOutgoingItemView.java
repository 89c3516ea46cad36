/*
 * Outgoing variant of the mini-program card row. It uses the outgoing container and background,
 * and shares the incoming variant's content layout and render order.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevio.wxwork.R;

public class MessageListAppBrandOutgoingItemView extends MessageListAppBrandBaseItemView {

    public MessageListAppBrandOutgoingItemView(Context context) {
        super(context);
    }


    /**
     * Runs after super.initView so contentView exists. Fields left null by a missing view are
     * skipped by the base render helpers.
     */
    @Override
    public void initView() {
        super.initView();
        contentView().setBackgroundResource(R.drawable.message_list_outgoing_file_item_background);
        iconView = (ImageView) findViewById(com.tencent.R.id.icon);
        titleView = (TextView) findViewById(com.tencent.R.id.title);
        descView = (TextView) findViewById(com.tenpay.R.id.desc);
        screenshotView = (ImageView) findViewById(R.id.screenshot);
        bottomBar = (MessageListItemViewBottomBar) findViewById(R.id.bottom_bar);
    }

    @Override
    protected void render() {
        renderTitle(iconView, titleView);
        renderDesc(descView);
        renderScreenshot(screenshotView);
        renderBottomBar(bottomBar);
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_outgoing_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_app_brand_item_layout;
    }

    /**
     * Returns 83, which sets this row apart from the incoming variant's 84.
     */
    @Override
    public int getType() {
        return 83;
    }


}
