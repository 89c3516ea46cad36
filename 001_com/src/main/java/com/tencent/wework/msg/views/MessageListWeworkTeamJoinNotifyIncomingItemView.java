/*
 * Incoming join-notify message item that inflates its own layout and fills the embedded
 * MessageListJoinNotifyItemView after the base class has handled the content. The title comes from
 * the arguments, and the icon is a fixed drawable with an empty URL. The description line shows
 * statTxt, not description, and esignCertVerifyType chooses the status badge.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;

public class MessageListWeworkTeamJoinNotifyIncomingItemView extends MessageListJoinNotifyBaseItemView {

    public MessageListWeworkTeamJoinNotifyIncomingItemView(Context context) {
        super(context);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.message_list_incoming_join_notify_item_view, this);
    }

    @Override
    public int getType() {
        return 22;
    }

    private MessageListJoinNotifyItemView mJoinNotifyItemView = null;

    /**
     * Looked up once, on first use, and this view is registered as its click listener at that
     * time; this relies on the id being present in the inflated layout.
     */
    protected final MessageListJoinNotifyItemView getMessageListJoinNotifyItemView() {
        if (mJoinNotifyItemView == null) {
            mJoinNotifyItemView = (MessageListJoinNotifyItemView)findViewById(R.id.message_list_join_notify_item_view);
            mJoinNotifyItemView.setOnClickListener(this);
        }

        return mJoinNotifyItemView;
    }

    @Override
    public void setJoinNotifyContent(CharSequence title, String vendorLogo, CharSequence description, CharSequence statTxt, int esignCertVerifyType) {
        super.setJoinNotifyContent(title, vendorLogo, description, statTxt, esignCertVerifyType);

        // When the inner view is not visible, it is left unfilled.
        if (!ViewUtil.isViewVisible(getMessageListJoinNotifyItemView())) {
            return;
        }

        getMessageListJoinNotifyItemView().setTitle(title);
        getMessageListJoinNotifyItemView().setIconUrl("", R.drawable.icon_wx_share_logo, true);
        getMessageListJoinNotifyItemView().setDescription(statTxt);



        // Type 2 gives the certified text, colour and border, and type 1 the uncertified ones; any
        // other value clears the badge with empty text and 0 for colour and background.
        if(esignCertVerifyType == 2){
            getMessageListJoinNotifyItemView().
                    setStatText(WwUtil.getString(R.string.enterprise_auth_str),
                            getContext().getResources().getColor(R.color.enterprise_auth_text_color),
                            R.drawable.corp_auth_stat_view_border);

        }else if(esignCertVerifyType == 1){
            getMessageListJoinNotifyItemView().
                    setStatText(WwUtil.getString(R.string.enterprise_unauth_str),
                            getContext().getResources().getColor(R.color.enterprise_unauth_text_color),
                            R.drawable.corp_unauth_stat_view_border);
        }else {
            getMessageListJoinNotifyItemView().
                    setStatText("", 0, 0);
        }
    }
}
