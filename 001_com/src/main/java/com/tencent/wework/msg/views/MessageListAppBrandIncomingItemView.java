/*
 * Incoming variant of the mini-program card row. initView binds the shared icon, title,
 * description, screenshot and bottom-bar fields, and render then fills them in that order through
 * the base class helpers.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevio.wxwork.R;

public class MessageListAppBrandIncomingItemView extends MessageListAppBrandBaseItemView {

    public MessageListAppBrandIncomingItemView(Context context) {
        super(context);
    }


    /**
     * Must come after super.initView, which sets up the content view. A view missing from the
     * layout leaves its field null, and the render helpers skip it.
     */
    @Override
    public void initView() {
        super.initView();
        contentView().setBackgroundResource(R.drawable.message_incoming_file_background);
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
        return R.layout.message_list_incoming_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_app_brand_item_layout;
    }

    /**
     * Returns 84, which sets this row apart from the outgoing variant's 83.
     */
    @Override
    public int getType() {
        return 84;
    }
}
