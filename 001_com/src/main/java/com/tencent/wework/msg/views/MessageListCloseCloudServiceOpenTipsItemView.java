/*
 * Full-width row for a cloud-service opening tip. It shows the tip's title and an icon chosen from
 * its iconType. When tapped, it either shows a success toast (if the SaaS login is already real)
 * or starts the SaaS login check for that tip. The views are cached in a ViewHolder on the first
 * bind, and the listeners are attached at the same time. The tip from the latest bind is kept in a
 * field that onClick reads later. Item long click is turned off through isSupportItemLongClick.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class MessageListCloseCloudServiceOpenTipsItemView extends MessageListBaseItemView {

    private static final String TAG = MessageListCloseCloudServiceOpenTipsItemView.class.getSimpleName();
    /**
     * Holds the child views after a single lookup, so later binds skip findViewById.
     */
    static class ViewHolder {
        PhotoImageView iconView;
        ConfigurableTextView titleView;
        ConfigurableTextView descView;
    }

    private ViewHolder holder;
    WwRichmessage.CloudServiceOpenTips cloudServiceOpenTips;

    public MessageListCloseCloudServiceOpenTipsItemView(Context context) {
        this(context, null);
    }

    public MessageListCloseCloudServiceOpenTipsItemView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    @Override
    protected boolean isMatchParent() {
        return true;
    }

    @Override
    protected boolean isSupportItemLongClick() {
        return false;
    }

    @Override
    public void updateDataItem(ConversationItem conversationitem,
                               MessageItem messageitem) {
        super.updateDataItem(conversationitem, messageitem);
        // Only the first bind builds the holder and registers the listeners, so rebinding the same
        // view never registers them twice.
        if(holder == null) {
            holder = new ViewHolder();
            holder.iconView = findViewById(R.id.icon_view);
            holder.titleView = findViewById(R.id.content_title);
            holder.descView = findViewById(R.id.content_desc);

            contentView().setOnClickListener(this);
            contentView().setOnLongClickListener(this);
        }

        // A null tip leaves the title and icon exactly as they were, and it turns onClick into a
        // no-op because onClick checks the same field.
        cloudServiceOpenTips = messageitem.getCloudServiceOpenTips();
        if (cloudServiceOpenTips != null){
            holder.titleView.setText(new String(cloudServiceOpenTips.title));
            setIcon();
        }
    }

    /**
     * Must only be called while cloudServiceOpenTips is non-null. iconType values 1, 2 and 3 each
     * select a bundled drawable; for example, 2 picks the voip drawable. Any other value loads the
     * icon from the tip's imageUrl instead.
     */
    private void setIcon(){
        if (cloudServiceOpenTips.iconType == 1){
            holder.iconView.setImage(null, R.drawable.saas_login_msg_metting);
        } else if (cloudServiceOpenTips.iconType == 2){
            holder.iconView.setImage(null, R.drawable.saas_login_msg_voip);
        } else if (cloudServiceOpenTips.iconType == 3){
            holder.iconView.setImage(null, R.drawable.saas_login_msg_out_contact);
        } else {
            holder.iconView.setImage(new String(cloudServiceOpenTips.imageUrl));
        }
    }

    /**
     * Does not call super.onClick, so the base class's click handling never runs for this row.
     */
    @Override
    public void onClick(View v) {
        // Only taps on the content container, the view that got this listener in updateDataItem,
        // are handled.
        if (v.getId() == R.id.message_list_content_view) {
            WwLog.d(TAG, "onClick");
            if (cloudServiceOpenTips != null) {
                // If the SaaS login is already real, the user only sees a success toast. Otherwise
                // the login check is started with the current tip, the true flag, and no callback.
                if (LoginSaasManager.isSaasRealLogin()){
                    ToastUtil.showSuccessImageToast(WwUtil.getString(R.string.cloud_service_open_tips_dialog_suc));
                }else {
                    LoginSaasManager.getInstance().checkSaasLoginWithSence(getContext(), cloudServiceOpenTips, true, null);
                }
            }
        }
    }

    @Override
    public int getType() {
        return 169;
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_close_cloud_service_open_tips_item_layout;
    }
}
