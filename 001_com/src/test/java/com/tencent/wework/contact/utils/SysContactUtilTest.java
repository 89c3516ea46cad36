package com.tencent.wework.contact.utils;

import static org.junit.Assert.assertEquals;

import com.tencent.wework.common.controller.DialogListData;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The contact dialog's items say what they do. */
@RunWith(RobolectricTestRunner.class)
public class SysContactUtilTest {

    @Test
    public void theCopyNameItemSaysItCopiesTheName() {
        List<DialogListData> items = new SysContactUtil.Builder()
                .setDataItems(new int[]{SysContactUtil.ID_COPY_PHONE_NUMBER, SysContactUtil.ID_COPY_CONTACT_NAME}).build();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.copy_contact_name),
                items.get(1).mContent.toString());
    }
}
