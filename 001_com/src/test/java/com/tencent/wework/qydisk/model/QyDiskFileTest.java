package com.tencent.wework.qydisk.model;

import static org.junit.Assert.assertNotEquals;

import com.tencent.wework.qydisk.proto.QyDiskProto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** Disk entries tell two spaces apart, as lists and sets of spaces rely on. */
@RunWith(RobolectricTestRunner.class)
public class QyDiskFileTest {

    private static QyDiskFile space(String id) {
        QyDiskProto.SpaceItem item = new QyDiskProto.SpaceItem();
        item.spaceId = id.getBytes(StandardCharsets.UTF_8);
        return QyDiskFile.fromSpace(item);
    }

    @Test
    public void twoSpacesAreNotEqual() {
        assertNotEquals(space("s1"), space("s2"));
    }
}
