/*
 * Adapts a group-live watcher record to the shared choose-list item contract, so a selection list
 * can show the watcher's avatar and name with a round check box. The avatar and name getters each
 * guard against a missing watcher or profile and then return empty results instead.
 */
package com.tencent.wework.cloud_live.cloudlive.model;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.msg.model.contact.CommonChooseItemData;

import java.util.ArrayList;
import java.util.List;

public class CloudLiveAudienceChooseItemData extends CommonChooseItemData {

    /**
     * Null when a null watcher is passed to the constructor; the avatar and name getters then fall
     * back to empty results.
     */
    private GroupliveCgi.Watcher mWatcher = null;

    public CloudLiveAudienceChooseItemData(GroupliveCgi.Watcher watcher) {
        mWatcher = watcher;
    }

    public GroupliveCgi.Watcher getWatcher() {
        return mWatcher;
    }

    @Override
    public List<String> getImagePhotoList() {
        // Empty when no watcher or profile is set, otherwise exactly one avatar URL.
        List<String> list = new ArrayList<>();
        if (mWatcher != null && mWatcher.profile != null) {
            list.add(StringUtil.getStringFromUTF8Chars(mWatcher.profile.iconurl));
        }

        return list;
    }

    @Override
    public CharSequence getMainContent() {

        if (!StringUtil.isBlank((CharSequence) "")) {
            return "";
        } else if (mWatcher != null && mWatcher.profile != null) {
            return StringUtil.getStringFromUTF8ByteString(mWatcher.profile.name);
        } else {
            return "";
        }
    }

    @Override
    public int getSelectIconResId() {
        // A positive id from the base class wins; zero or a negative value falls back to the
        // circle check box drawable.
        final int selectIconResId = super.getSelectIconResId();
        return selectIconResId > 0 ? selectIconResId : R.drawable.common_circle_check_box_background;
    }

    @Override
    public int getDataType() {
        // Same tag for every instance, whatever watcher it holds.
        return 1;
    }
}
