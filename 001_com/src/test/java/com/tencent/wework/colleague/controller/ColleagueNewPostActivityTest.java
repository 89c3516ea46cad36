package com.tencent.wework.colleague.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.launch.WwMainActivity;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Behind sign-in, a post written from the colleague circle's list goes to the core, whose failure
 * the page tells, keeping the post to try again.
 */
@RunWith(RobolectricTestRunner.class)
public class ColleagueNewPostActivityTest {

    @Test
    public void aNewPostReachesTheCoreAndItsFailureIsTold() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        ColleaguePostListActivity list = Robolectric.buildActivity(ColleaguePostListActivity.class,
                new Intent(main, ColleaguePostListActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list.onNewPostClick();
        ColleagueNewPostActivity post = Robolectric.buildActivity(ColleagueNewPostActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) post.findViewById(R.id.title_edit)).setText("Lunch");
        ((EditText) post.findViewById(R.id.content_edit)).setText("At noon");
        post.findViewById(R.id.tools_bar_post_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView toast = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1);
        assertEquals(post.getString(R.string.colleague_post_fail), toast.getText().toString());
        assertFalse(post.isFinishing());
        assertEquals("Lunch", ((EditText) post.findViewById(R.id.title_edit)).getText().toString());
    }
}
