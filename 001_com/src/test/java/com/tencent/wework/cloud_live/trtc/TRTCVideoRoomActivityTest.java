package com.tencent.wework.cloud_live.trtc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.protobuf.nano.MessageNano;
import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.logic.ShadowGroupLiveService;
import com.tencent.wework.foundation.callback.ICommonPbDataCallback;
import com.tencent.wework.foundation.logic.GroupLiveService;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The anchor's room fetching the live's comments page by page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TRTCVideoRoomActivityTest.PagedComments.class)
public class TRTCVideoRoomActivityTest {
    static int sPagesAsked;

    /** The stand-in's answer: a first page with more to come, then a last page. */
    @Implements(GroupLiveService.class)
    public static class PagedComments extends ShadowGroupLiveService {
        @Override
        @Implementation
        protected void nativeGetComments(long nativeHandle, byte[] req, ICommonPbDataCallback callback) {
            GroupliveCgi.GetCommentListRsp rsp = new GroupliveCgi.GetCommentListRsp();
            rsp.hasMore = ++sPagesAsked == 1;
            NativeCore.callBack(callback, () -> callback.onResult(0, "", MessageNano.toByteArray(rsp)));
        }
    }

    @Test
    public void aPageWithMoreToComeFetchesTheNextPage() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WorkAppLiveRoomActivity room = Robolectric.buildActivity(WorkAppLiveRoomActivity.class).setup().get();

        room.mHandler.sendEmptyMessage(TRTCVideoRoomActivity.MsgCode.MSG_LIVE_REQUEST_COMMENT_LIST);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertEquals(2, sPagesAsked);
    }
}
