package com.tencent.wecall.talkroom.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import androidx.collection.SparseArrayCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiVideoThreadTest {

    /** A member's frame that grows after the first one (a resolution change) still reaches the callback whole. */
    @Test
    public void largerLaterFrameIsDelivered() throws Exception {
        final List<int[]> got = new ArrayList<>();
        MultiVideoThread thread = new MultiVideoThread(null, new ITalkRoomRemoteVideoCallBack() {
            @Override
            public void onVideoDecodeReady(TalkRoomContext.VideoDecodeInfo aVideoData) {
                got.add(Arrays.copyOf(aVideoData.outData, aVideoData.outLenght));
            }
        });
        Method onMultiVideoGot = MultiVideoThread.class.getDeclaredMethod("onMultiVideoGot",
                SparseArrayCompat.class, TalkRoomContext.VideoDecodeInfo.class);
        onMultiVideoGot.setAccessible(true);
        SparseArrayCompat<TalkRoomContext.VideoDecodeInfo> outBuf = new SparseArrayCompat<>();

        onMultiVideoGot.invoke(thread, outBuf, frame(new int[]{1, 2}));
        onMultiVideoGot.invoke(thread, outBuf, frame(new int[]{3, 4, 5, 6}));

        assertEquals(2, got.size());
        assertArrayEquals(new int[]{3, 4, 5, 6}, got.get(1));
    }

    private static TalkRoomContext.VideoDecodeInfo frame(int[] data) {
        TalkRoomContext.VideoDecodeInfo info = new TalkRoomContext.VideoDecodeInfo(data);
        info.ret = 1;
        info.memberId = 5;
        info.outLenght = data.length;
        return info;
    }
}
