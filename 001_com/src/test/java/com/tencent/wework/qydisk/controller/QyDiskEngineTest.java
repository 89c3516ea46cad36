package com.tencent.wework.qydisk.controller;

import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.os.Looper;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.proto.QyDiskProto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;

/** Building and forwarding disk messages tell the caller when the core's request fails (no server here). */
@RunWith(RobolectricTestRunner.class)
public class QyDiskEngineTest {

    private static final int NOT_CALLED = Integer.MIN_VALUE;

    @Before
    public void signIn() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
    }

    private static QyDiskFile diskFile(String id, int fileType) {
        QyDiskProto.FileItem item = new QyDiskProto.FileItem();
        item.fileId = id.getBytes(StandardCharsets.UTF_8);
        item.name = (id + ".txt").getBytes(StandardCharsets.UTF_8);
        item.fileType = fileType;
        return QyDiskFile.fromFile(item);
    }

    @Test
    public void aFolderMessageWhoseShareLinkFailsCallsBackWithAnError() {
        int[] code = {NOT_CALLED};
        QyDiskEngine.buildCloudDiskMessageItem(null, diskFile("folder1", 1), false,
                (resultCode, errorInfo, items) -> code[0] = resultCode);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(NOT_CALLED, code[0]);
        assertNotEquals(0, code[0]);
    }

    @Test
    public void aPlainForwardWhoseStoreIdChangeFailsCallsBackWithAnError() {
        int[] code = {NOT_CALLED};
        QyDiskEngine.getInstance().forwardMessage(null, new Intent(), false, diskFile("file1", 0),
                (errCode, errMsg, file) -> code[0] = errCode, new MessageManager.SendExtraInfo());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(NOT_CALLED, code[0]);
        assertNotEquals(0, code[0]);
    }
}
