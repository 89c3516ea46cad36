package com.tencent.wework.contact.controller;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.model.CommonListItemData;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.weworklocal.foundation.model.User;

/**
 * List row data wrapping one User: setting the user fills the id, the avatar with a default image,
 * and the title, and the getters read back from that user.
 */
class FriendSearchResultItem extends CommonListItemData {

    public FriendSearchResultItem(final User user) {
        super();
        update(user);
    }

    private User mUser = null;

    private void update(final User user) {
        mUser = user;

        if (mUser != null) {
            setId(mUser.getRemoteId());
            setImage(mUser.getHeadUrl(), R.drawable.default_avatar);
            // Same-corp users take their name from
            // UserInfo.getTempUserInfo(...).getDisplayName(true), and others use the User's own
            // display name. A null user leaves id, image and title unset.
            if (ConversationEngineDefine.UserAbstract.isSameCorp(mUser)) {
                String name = UserInfo.getTempUserInfo(mUser).getDisplayName(true);
                setTitle(name);
            } else {
                setTitle(mUser.getDisplayName());
            }
        }
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(final User mUser) {
        update(mUser);
    }

    private String searchKey;

    public String getSearchKey() {
        return StringUtil.toString(this.searchKey);
    }

    public void setSearchKey(final String searchKey) {
        this.searchKey = StringUtil.toString(searchKey);
    }

    public long getCorpId() {
        // Returns 0 when no user is set.
        return mUser != null ? mUser.getCorpId() : 0;
    }
}
