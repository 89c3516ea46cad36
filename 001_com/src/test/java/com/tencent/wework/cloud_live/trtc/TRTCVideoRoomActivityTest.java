package com.tencent.wework.cloud_live.trtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.protobuf.nano.MessageNano;
import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.logic.ShadowGroupLiveService;
import com.tencent.wework.foundation.callback.ICommonPbDataCallback;
import com.tencent.wework.foundation.logic.GroupLiveService;
import com.tencent.wework.common.intent.PendingMethod;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.model.pb.WwUser;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The anchor's room fetching the live's comments page by page, and forwarding the live's link to
 * colleagues picked one by one.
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

    @Test
    public void theLinkForwardedToPickedColleaguesOneByOneIsSent() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WorkAppLiveRoomActivity room = Robolectric.buildActivity(WorkAppLiveRoomActivity.class).setup().get();
        GroupliveCgi.LivingConfig config = new GroupliveCgi.LivingConfig();
        config.shareUrl = "https://example.com/live".getBytes();
        LiveVideoEngine.getInstance().setLivingConfig(config);
        final boolean[] sent = new boolean[1];
        room.onForward("", new TRTCVideoRoomActivity.IGetPageShareLinkMessageCallback() {
            @Override
            public WwRichmessage.LinkMessage getPageShareLinkMessage() {
                return new WwRichmessage.LinkMessage();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess() {
                sent[0] = true;
            }
        });
        Intent picker = shadowOf(room).getNextStartedActivity();

        User bob = NativeHandleHolder.NewObject(6);
        WwUser.User info = new WwUser.User();
        info.remoteId = 3003;
        info.name = "Bob";
        bob.setInfo(info);
        PendingMethod.obtainPendingCallback(picker, "select_extra_key_on_select_result")
                .onCallback(room, new ContactItem[]{new ContactItem(1, bob, false, false)}, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(sent[0]);
    }
}
