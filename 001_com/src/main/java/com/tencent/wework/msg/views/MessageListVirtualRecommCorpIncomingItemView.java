/*
 * Renders an incoming chat message that recommends a corporation and lets the user ask to join it.
 * updateDataItem reads the message payload, stores the corp id in the inherited mCorpId, and fills
 * the card with the corp name, member count, the WeChat friends already in it with their avatars,
 * and a join button. A click on the enabled button goes through onClick to handleJoinBtnClicked,
 * which sends a change request with mCorpId and mRemoteId. Its callback either opens the
 * enterprise info screen or shows a failure toast. A message must be bound before a click, because
 * the request uses the id stored during binding.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.view.View;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonVirtualRecommCorpCardView;
import com.tencent.wework.enterprisemgr.controller.NormalEnterpriseInfoActivity;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;

import java.util.ArrayList;
import java.util.List;

public class MessageListVirtualRecommCorpIncomingItemView
        extends MessageListVirtualRecommNewCorpBaseItemView {
    private static final String TAG = "MessageListVirtualRecommCorpIncomingItemView";

    public MessageListVirtualRecommCorpIncomingItemView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void updateDataItem(ConversationItem parentConversationItem, MessageItem dataItem) {
        super.updateDataItem(parentConversationItem, dataItem);
        GrandLogin.VirtualRecommCorpVidInfo artsSectionImageCardData = null;
        // Only a VirtualRecommCorpVidInfo payload is rendered; for any other message entity this
        // method changes nothing beyond the base class update.
        MessageNano data = dataItem.getMessageEntity();
        if (data instanceof GrandLogin.VirtualRecommCorpVidInfo) {
            artsSectionImageCardData = (GrandLogin.VirtualRecommCorpVidInfo)data;
            if (artsSectionImageCardData == null) {
                return;
            }
            // Kept in the base field so the later join request can send it.
            mCorpId = artsSectionImageCardData.corpid;

            //设置企业名字
            EnterpriseEntity corp = new EnterpriseEntity(artsSectionImageCardData.corpBrifeInfo);
            ((CommonVirtualRecommCorpCardView) contentView()).setCorpName(corp.getCorpShortName());

            //收集微信好友的头像和名字
            GrandLogin.RecommFriendInfo[] totalFriendInfo = artsSectionImageCardData.friendInfo;
            // With no friend entries the method returns after setting only the name, so the join
            // count, friend text, avatars and join button are not set here.
            if (totalFriendInfo == null || totalFriendInfo.length <= 0) {

                return;
            }
            List<String> headImageUrlList = new ArrayList<String>();
            StringBuilder friendInfoText = new StringBuilder();
            int i = 0;
            // Avatar URLs and names keep the array order, and names are joined with a full-width
            // comma, e.g. friends A and B give "A，B".
            for (GrandLogin.RecommFriendInfo friendInfo : totalFriendInfo) {
                headImageUrlList.add(friendInfo.headUrl);
                if (i++ != 0) {
                    friendInfoText.append("，");
                }

                friendInfoText.append(friendInfo.name);
            }

            //设置企业已加入的人数
            ((CommonVirtualRecommCorpCardView) contentView()).setCorpJoinDescLine1Text(
                    WwUtil.getString(R.string.virtual_recomm_corp_card_join_count, corp.getStaffCount()));

            // A friendNum of 0 or 1 uses the single-friend string with only the names; larger
            // counts also pass friendNum into the text.
            if (artsSectionImageCardData.friendNum <= 1) {
                ((CommonVirtualRecommCorpCardView) contentView()).setWxFriendJoinDesc(
                        WwUtil.getString(R.string.virtual_recomm_corp_card_wx_friend_only_one, friendInfoText.toString()));
            } else {
                //微信好友在此企业的人加入后的描述信息
                ((CommonVirtualRecommCorpCardView) contentView()).setWxFriendJoinDesc(
                        WwUtil.getString(R.string.virtual_recomm_corp_card_wx_friend, friendInfoText.toString(), artsSectionImageCardData.friendNum));
            }

            //设置微信好友的头像
            ((CommonVirtualRecommCorpCardView) contentView()).setHeadImageLayou(headImageUrlList);

            //加入按钮专属处理

            ((CommonVirtualRecommCorpCardView) contentView()).setJoinBtnVisible(true); //设置加入按钮是否显示
            ((CommonVirtualRecommCorpCardView) contentView()).setJoinBtnText(WwUtil.getString(artsSectionImageCardData.clicked ? R.string.common_been_joined : R.string.common_join));//设置按钮显示的文字
            ((CommonVirtualRecommCorpCardView) contentView()).setJoinBtnEnable(!artsSectionImageCardData.clicked);
            ((CommonVirtualRecommCorpCardView) contentView()).setJoinBtnOnClickListener(artsSectionImageCardData.clicked ? null : this);//设置按钮的事件回调
        }
    }

    @Override
    public void onClick(View v) {
        // Only the join button, matched by the id declared in the base class, triggers the
        // request; other clicks are ignored.
        if (v.getId() == CustomResourceID.APP_VIRTUAL_CORP_ITEM_JOIN_BUTTON_ID) {
            //处理加入按钮点击事件回调
            handleJoinBtnClicked();
        }
    }

    private void handleJoinBtnClicked() {
        Log.d(TAG, "handleJoinBtnClicked()", mCorpId, mRemoteId);
        // The progress dialog stays up until the callback dismisses it, before any of the result
        // branches run.
        DialogUtil.showProgress(getContext(), "");
        EnterpriseService.getInstance().ChangeVirtualCorp(mCorpId, mRemoteId, new ISuccessCallback() {
            @Override
            public void onResult(int tag) {
                Log.d(TAG, "handleJoinBtnClicked() onResult():", mCorpId, mRemoteId, tag);
                DialogUtil.dissmissProgress(getContext());
                // Results 301 and 302 open the enterprise info screen for the corp looked up by
                // mCorpId, 303 shows the re-join failure toast, and any other result shows the
                // generic failure toast.
                if (tag == 301 || tag == 302) {
                    getContext().startActivity(NormalEnterpriseInfoActivity.obtainIntent(getContext(), EnterpriseService.getInstance().getEnterpriseById(mCorpId), 65535, false, -1, true));

                } else if (tag == 303) {
                    ToastUtil.showLongToastAtMainThread(R.string.virtual_recomm_corp_card_re_join_failed);

                } else {
                    ToastUtil.showLongToastAtMainThread(R.string.operation_failed);

                }
            }
        });

    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_item_container_layout;
    }

    /**
     * The casts in updateDataItem assume that contentView() built from this layout is a
     * CommonVirtualRecommCorpCardView.
     */
    @Override
    protected int contentLayout() {
        return R.layout.message_list_incoming_virtual_recomm_corp_item_layout;
    }

    @Override
    public int getType() {
        return 60;
    }

}
