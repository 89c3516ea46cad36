package com.tencent.wework.common.web;

import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page's allowed calls travel to another component in a parcel. */
@RunWith(RobolectricTestRunner.class)
public class JsApiPermissionWrapperTest {

    @Test
    public void aParceledAllowListStillAllowsItsCalls() {
        JsApiPermissionWrapper wrapper = new JsApiPermissionWrapper(new String[]{"openUserProfile"});
        Parcel parcel = Parcel.obtain();
        wrapper.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        JsApiPermissionWrapper restored = JsApiPermissionWrapper.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertTrue(restored.canJsCall("openUserProfile"));
    }
}
