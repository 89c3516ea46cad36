package com.tencent.wework.enterprise.apply.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Behind sign-in, the approvals app opened from the app list asks the core for the forms a user
 * can apply with; the core can't reach the server, so there is nothing to apply with and the
 * list of forms stays empty and hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalsTest {

    @Test
    public void theFormsRequestFailsAndNoFormIsListed() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        OpenApiEngine.openEnterpriseApp(main, OpenApiEngine.buildSystemApp(10040, "", true));
        Intent approvals = shadowOf(main).getNextStartedActivity();
        ApprovalGroupActivity activity = Robolectric.buildActivity(ApprovalGroupActivity.class, approvals).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView forms = activity.findViewById(R.id.recycler_view);
        assertEquals(0, forms.getAdapter().getItemCount());
        assertEquals(View.GONE, forms.getVisibility());
    }
}
