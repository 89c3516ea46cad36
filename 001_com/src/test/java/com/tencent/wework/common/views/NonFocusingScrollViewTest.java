package com.tencent.wework.common.views;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A field in the scroll view takes focus before any fling. */
@RunWith(RobolectricTestRunner.class)
public class NonFocusingScrollViewTest {

    @Test
    public void aFieldTakesFocusBeforeAnyFling() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NonFocusingScrollView scroll = new NonFocusingScrollView(activity);
        EditText field = new EditText(activity);
        scroll.addView(field);
        activity.setContentView(scroll);

        field.requestFocus();

        assertSame(field, scroll.findFocus());
    }
}
