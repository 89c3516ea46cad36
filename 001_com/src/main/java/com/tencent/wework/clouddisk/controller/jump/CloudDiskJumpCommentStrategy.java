/*
 * Opens the comment screen for one cloud disk object. The constructor keeps the context and the
 * message's toobjectid, and jump starts the activity built from both.
 */
package com.tencent.wework.clouddisk.controller.jump;

import android.content.Context;

import com.tencent.wework.clouddisk.controller.CloudDiskCommentActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class CloudDiskJumpCommentStrategy implements CloudDiskJumpStrategy {
    private Context mContext = null;
    private String mObjectId = null;

    public CloudDiskJumpCommentStrategy(Context context, WwRichmessage.CloudDiskHelperAppMsg appMsg) {
        mContext = context;
        // Only the target object id is read from the message; no other field of appMsg is kept.
        mObjectId = appMsg.toobjectid;
    }

    @Override
    public void jump() {
        WwUtil.startActivitySafely(mContext, CloudDiskCommentActivity.obtainIntent(mContext, mObjectId));
    }
}
