package com.tencent.wework.msg.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.mm.api.FutureCallback;
import com.tencent.mm.api.IAppBrandLauncher;
import com.tencent.mm.api.IdKey_78503230;
import com.tencent.mm.plugin.appbrand.config.AppBrandLauncher;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class MessageListWeAppTemplateCardListItemView extends MessageListBaseItemView {

    private static final String TAG = "MessageListWeAppTemplateCardListItemView";

    private MessageListWeAppTemplateCardView mWeAppTemplateCardView;

    private WwRichmessage.WeAppTemplateMsg mMsg;

    public MessageListWeAppTemplateCardListItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        super.bindView();
        mWeAppTemplateCardView = (MessageListWeAppTemplateCardView) contentView();
        mWeAppTemplateCardView.setOnClickListener(this);
        mWeAppTemplateCardView.setChildOnClickListener(R.id.top_banner_profile, this);
        mWeAppTemplateCardView.setChildOnClickListener(R.id.message_list_we_app_template_card_item_layout_list, this);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        
        int id = v.getId();
        
        switch (id) {
            case R.id.top_banner_profile:
                showProfile();
                break;
            case com.tencent.R.id.list:
                launch();
                break;
            default:
                launch();
                break;
        }
        
    }

    private void showProfile() {
        AppBrandLauncher.showProfile((Activity) getContext(),
                mMsg.weappInfo.username, mMsg.weappInfo.appid, 0, new FutureCallback() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(int errcode, String errmsg) {
                    }
                });
    }

    private void launch() {
        if (TextUtils.isEmpty(mMsg.weappInfo.enterPath))
            return;

        int visitScene = ConversationEngine.getInstance().isSingleConversation(mConversationId)
                ? 1007
                : 1008;
        IAppBrandLauncher.get()
                .obtain(mMsg.weappInfo.username, mMsg.weappInfo.appid)
                .pkgType(0)
                .enterPath(mMsg.weappInfo.enterPath)
                .visitScene(visitScene)
                .fromScene(IdKey_78503230.FromScene.CONVERSATION)
                .observeOn(new FutureCallback() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(int errcode, String errmsg) {
                        Log.i(TAG, "jump to wework program error", errcode);
                    }
                })
                .launch(getContext());
    }

    @Override
    public void initView() {
        super.initView();

    }

    @Override
    public void updateDataItem(ConversationItem conversationItem, MessageItem messageItem) {
        super.updateDataItem(conversationItem, messageItem);
        mMsg = (WwRichmessage.WeAppTemplateMsg) messageItem.getMessageEntity();
        mWeAppTemplateCardView.setData(mMsg);
    }

    @Override
    public int getType() {
        return 136;
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_we_app_template_card_item_replacement_layout;
    }

    @Override
    protected boolean isSupportItemClick() {
        return true;
    }

    @Override
    protected boolean isSupportItemLongClick() {
        return false;
    }

    @Override
    protected boolean isMatchParent() {
        return true;
    }

}
