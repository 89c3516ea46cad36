/*
 * Opens the cloud disk main screen with an intent that carries no object ids. Only the context is
 * kept, and jump starts the activity through WwUtil.startActivitySafely.
 */
package com.tencent.wework.clouddisk.controller.jump;

import android.content.Context;

import com.tencent.wework.clouddisk.controller.CloudDiskFragmentActivity;
import com.tencent.wework.common.utils.WwUtil;

public class CloudDiskJumpSelfRootDirStrategy implements CloudDiskJumpStrategy {
    private Context mContext = null;

    public CloudDiskJumpSelfRootDirStrategy(Context context) {
        mContext = context;
    }

    @Override
    public void jump() {
        WwUtil.startActivitySafely(mContext, CloudDiskFragmentActivity.obtainIntent());
    }
}
