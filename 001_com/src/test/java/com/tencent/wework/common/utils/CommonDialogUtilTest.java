package com.tencent.wework.common.utils;

import static org.junit.Assert.assertFalse;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dialog's settings reach the dialog screen unchanged after passing through a parcel. */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogUtilTest {

    @Test
    public void turningOffTheAppendedTextSurvivesTheParcel() {
        CommonDialogUtil.Param param = new CommonDialogUtil.Param();
        param.setTitle("Share");
        param.setNeedAppendText(false);

        Parcel parcel = Parcel.obtain();
        param.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CommonDialogUtil.Param copy = CommonDialogUtil.Param.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertFalse(copy.isNeedAppendText());
    }
}
