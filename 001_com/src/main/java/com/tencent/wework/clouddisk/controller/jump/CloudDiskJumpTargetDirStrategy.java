/*
 * Opens a specific folder named in a helper app message. The constructor copies the top and target
 * object ids and decodes toobjectname from UTF-8 bytes into a title. jump passes all three, with
 * the constant 2, to the folder screen intent.
 */
package com.tencent.wework.clouddisk.controller.jump;

import android.content.Context;

import com.tencent.wework.clouddisk.controller.CloudDiskFragmentActivity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class CloudDiskJumpTargetDirStrategy implements CloudDiskJumpStrategy {
    private Context mContext = null;
    private String mTopObjectId = null;
    private String mToObjectId = null;
    private String mJumpTitle = "";

    public CloudDiskJumpTargetDirStrategy(Context context, WwRichmessage.CloudDiskHelperAppMsg msg) {
        mContext = context;
        mTopObjectId = msg.topobjectid;
        mToObjectId = msg.toobjectid;
        mJumpTitle = StringUtil.getStringFromUTF8ByteString(msg.toobjectname);
    }

    @Override
    public void jump() {
        // Unlike the top-directory variant, the target id here can differ from the top id.
        WwUtil.startActivitySafely(mContext,
                CloudDiskFragmentActivity.obtainIntent(mTopObjectId, mToObjectId, mJumpTitle, 2));
    }
}
