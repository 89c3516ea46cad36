package com.tencent.wework.msg.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.launch.WwMainActivity;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Behind sign-in, a chat's background picker shows the built-in backgrounds with their previews. */
@RunWith(RobolectricTestRunner.class)
public class ConversationBuildInBgSelectActivityTest {

    @Test
    public void theBuiltInBackgroundsAreShownWithTheirPreviews() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        ConversationBuildInBgSelectActivity activity = Robolectric.buildActivity(ConversationBuildInBgSelectActivity.class,
                ConversationBuildInBgSelectActivity.obtainIntent(main, ConversationBuildInBgSelectActivity.FROM_CONV_SETTING, 7)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = activity.findViewById(R.id.build_in_preview_list);
        assertEquals(3, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertNotNull(cell.findViewById(R.id.build_in_bg_preview));
    }

    @Test
    public void aReusedCellShowsNoPictureForThePlainBackground() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        ConversationBuildInBgSelectActivity activity = Robolectric.buildActivity(ConversationBuildInBgSelectActivity.class,
                ConversationBuildInBgSelectActivity.obtainIntent(main, ConversationBuildInBgSelectActivity.FROM_CONV_SETTING, 7)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = activity.findViewById(R.id.build_in_preview_list);
        View cell = grid.getAdapter().getView(1, null, grid);
        grid.getAdapter().getView(0, cell, grid);
        PhotoImageView preview = cell.findViewById(R.id.build_in_bg_preview);
        assertNull(preview.getDrawable());
    }
}
