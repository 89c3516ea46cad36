package com.tencent.wework.qydisk.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.nativecore.NativeCore;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The enterprise disk behind sign-in: its main screen asks the core for the spaces and lists them. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseDiskMainTest {

    @Test
    public void mainScreenOpensWithItsSpaceList() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        EnterpriseDiskMainActivity screen = Robolectric.buildActivity(EnterpriseDiskMainActivity.class,
                EnterpriseDiskMainActivity.Companion.obtainIntent()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertFalse(screen.isFinishing());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertNotNull(list.getAdapter());
    }
}
