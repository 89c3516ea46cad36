package com.tencent.wework.contact.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactManager;
import com.tencent.wework.contact.views.ContactListItemView;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.controller.CommonItemListAdapter;
import com.tencent.wework.msg.model.ConversationEngineDefine;

/**
 * Binds friend search results into contact rows. For users who are neither in the same corp nor
 * added as extra contacts, it masks the name with stars and hides the real company. Wechat xid
 * users get a green suffix. It listens for corp-name updates and rebinds every row, so the company
 * names shown stay current.
 */
class FriendSearchResultAdapter extends CommonItemListAdapter<FriendSearchResultItem> implements ITPFEventListener {

    public FriendSearchResultAdapter(final Context context) {
        super(context);

        WwUtil.getEventCenter().registerEventListener(this, new String[]{"event_topic_corp_name_update"});
    }

    @Override
    public View newView(final int position, final ViewGroup parent, final int viewType) {
        return new ContactListItemView(mContext);
    }

    @Override
    public void bindView(final View view, final int position, final int viewType) {
        final FriendSearchResultItem item = (FriendSearchResultItem) getItem(position);
        if (item == null) {
            return;
        }

        final ContactListItemView itemView = (ContactListItemView) view;
        itemView.setPhotoImage(item.getImage(), item.getDefaultImage());

        CharSequence name = item.getTitle();
        // 非同企业且未添加的外部联系人，名字打星号并隐藏企业名
        boolean junkCorpSubTitle = !ConversationEngineDefine.UserAbstract.isSameCorp(item.getUser())
                && !UserInfo.isExtraContactAdded(item.getUser());

        // The flag drives two things: the star-masked name here, and, for external corps, the
        // replacement text shown instead of the company name.
        if (junkCorpSubTitle) {
            name = WwUtil.formatNameByStar(StringUtil.toString(name));
        }

        // By default there is no secondary title and the outer-suffix color is used. The xid check
        // comes first, so an xid user never shows a company name.
        String secondaryTitle = "";
        int titleColor = R.color.outer_name_suffix;

        if (item.getUser() != null && item.getUser().isWeixinXidUser()) {
            secondaryTitle = ContactManager.WECHAT_CONTACT_SUFFIX.toString();
            titleColor = R.color.wechat_green_text_color;
        } else if (UserInfo.isExternal(item.getCorpId())) {
            if (junkCorpSubTitle) {
                secondaryTitle = WwUtil.getString(R.string.friend_add_wechat_stranger_corp_name_replacement);
            } else {
                // The company name is read at bind time, which is why a corp-name update only
                // needs a rebind.
                secondaryTitle = IEnterpriseMgr.get().getCorpName(item.getCorpId());
            }
        }

        itemView.setTitle(name, secondaryTitle, titleColor);
        itemView.setDividerWide(!TextUtils.isEmpty(item.getFooter()));   // footer判断分隔线

        // Subtitle and right icon are cleared on every bind, so a reused row carries nothing over
        // from an earlier item.
        itemView.setSubTitle("");
        itemView.setRightIndicatorIcon(0);
    }

    @Override
    public void onTPFEvent(String eventName, int msg, int arg1, int arg2, Object obj) {
        if (TextUtils.equals(eventName, "event_topic_corp_name_update")) {
            // Only message 100 on this topic triggers a refresh; other messages are ignored.
            if (msg == 100) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public String logTag() {
        return "FriendSearchResultAdapter";
    }
}
