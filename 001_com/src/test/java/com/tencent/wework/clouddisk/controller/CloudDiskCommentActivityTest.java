package com.tencent.wework.clouddisk.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.clouddisk.proto.CloudDiskLogicModel;
import com.tencent.wework.clouddisk.proto.CloudDiskProto;
import com.tencent.weworklocal.foundation.logic.CloudDiskService;
import com.tencent.weworklocal.foundation.logic.mock.CloudDiskServiceMock;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A file's comments, behind sign-in, with a cloud disk service that answers the comment list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CloudDiskCommentActivityTest.CoreWithComments.class)
public class CloudDiskCommentActivityTest {

    @Test
    public void deletingTheLastCommentEmptiesTheList() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        CoreWithComments.comments = new CloudDiskProto.CloudCommentInfo[] {new CloudDiskProto.CloudCommentInfo()};
        CloudDiskCommentActivity activity = Robolectric.buildActivity(CloudDiskCommentActivity.class,
                CloudDiskCommentActivity.obtainIntent(RuntimeEnvironment.getApplication(), "file")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.comment_list);
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        CoreWithComments.comments = new CloudDiskProto.CloudCommentInfo[0];
        activity.onDeleteComplete(true, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** The cloud disk service answers a file's comment list with the comments set here. */
    @Implements(CloudDiskServiceMock.class)
    public static class CoreWithComments {
        static CloudDiskProto.CloudCommentInfo[] comments;

        @Implementation
        protected void getCommentsOfDiskFileObject(CloudDiskLogicModel.CloudObjectER objectER, long beginFileId,
                int fileIdOffset, int limit, CloudDiskService.IOnOpCloudCommentCallback callback) {
            CloudDiskLogicModel.CloudCommentInfoList rsp = new CloudDiskLogicModel.CloudCommentInfoList();
            rsp.objectlist = comments;
            NativeCore.callBack(callback, () -> callback.onOpCloudCommentCallback(0, rsp, 0));
        }
    }
}
