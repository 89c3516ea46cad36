package com.tencent.wework.qydisk.repo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.proto.QyDiskProto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

/**
 * Behind sign-in, the member list of an enterprise disk space finishes loading even when the
 * lookup of its members' profiles fails.
 */
@RunWith(RobolectricTestRunner.class)
public class QyDiskMemberListRepoTest {

    @Before
    public void signIn() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Robolectric.buildActivity(WwMainActivity.class).setup();
    }

    @Test
    public void aFailedMemberLookupStillEndsTheLoad() {
        QyDiskProto.SpaceItem item = new QyDiskProto.SpaceItem();
        item.authList = new QyDiskProto.AuthList();
        QyDiskProto.AuthInfo member = new QyDiskProto.AuthInfo();
        member.id = 1001;
        item.authList.info = new QyDiskProto.AuthInfo[]{member};
        AtomicInteger answers = new AtomicInteger();

        QyDiskMemberListRepo.INSTANCE.requestData(new QyDiskMemberListReq(QyDiskFile.fromSpace(item)),
                resp -> {
                    answers.incrementAndGet();
                    return Unit.INSTANCE;
                },
                (code, msg) -> {
                    answers.incrementAndGet();
                    return Unit.INSTANCE;
                });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.get());
    }
}
