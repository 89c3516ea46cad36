package com.tencent.wework.enterprise.attendance.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.enterprise.attendance.controller.AttendanceAddCommentDialog;
import com.veltevio.wxwork.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The attendance comment dialog's photo bar shows each photo the user adds. */
@RunWith(RobolectricTestRunner.class)
public class AttendancePhotoAdderTest {

    @Test
    public void aPhotoAddedToTheShownBarShowsThatPhoto() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity activity = Robolectric.setupActivity(Activity.class);
        AttendanceAddCommentDialog dialog = new AttendanceAddCommentDialog(activity);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        AttendancePhotoAdder adder = dialog.findViewById(R.id.photo_adder_view);
        adder.logic.addPhoto("/sdcard/DCIM/photo1.jpg");

        ViewGroup container = adder.findViewById(com.tenpay.R.id.container);
        assertEquals(1, container.getChildCount());
        assertEquals("/sdcard/DCIM/photo1.jpg", ((PhotoImageView) container.getChildAt(0)).getImageUrl());
    }

    @Test
    public void theBarGivesBackThePhotosAdded() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity activity = Robolectric.setupActivity(Activity.class);
        AttendanceAddCommentDialog dialog = new AttendanceAddCommentDialog(activity);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        AttendancePhotoAdder adder = dialog.findViewById(R.id.photo_adder_view);
        adder.logic.addPhoto("/sdcard/DCIM/photo1.jpg");
        adder.logic.addPhoto("/sdcard/DCIM/photo2.jpg");

        assertEquals(Arrays.asList("/sdcard/DCIM/photo1.jpg", "/sdcard/DCIM/photo2.jpg"), adder.logic.getAll());
    }
}
