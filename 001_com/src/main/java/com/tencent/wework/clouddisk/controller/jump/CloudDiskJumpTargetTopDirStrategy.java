/*
 * Opens the top-level folder of a helper app message, titled with the decoded toobjectname. Only
 * the top id is kept, and jump uses it as both the root and the target.
 */
package com.tencent.wework.clouddisk.controller.jump;

import android.content.Context;

import com.tencent.wework.clouddisk.controller.CloudDiskFragmentActivity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class CloudDiskJumpTargetTopDirStrategy implements CloudDiskJumpStrategy {
    private Context mContext = null;
    private String mTopObjectId = null;
    private String mJumpTitle = "";

    public CloudDiskJumpTargetTopDirStrategy(Context context, WwRichmessage.CloudDiskHelperAppMsg msg) {
        mContext = context;
        mTopObjectId = msg.topobjectid;
        mJumpTitle = StringUtil.getStringFromUTF8ByteString(msg.toobjectname);
    }

    @Override
    public void jump() {
        // Passing mTopObjectId twice makes the top folder itself the destination.
        WwUtil.startActivitySafely(mContext,
                CloudDiskFragmentActivity.obtainIntent(mTopObjectId, mTopObjectId, mJumpTitle, 2));
    }
}
