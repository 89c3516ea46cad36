package com.tencent.wework.contact.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A contact row shows its photo as a square. */
@RunWith(RobolectricTestRunner.class)
public class ContactListItemBaseViewTest {

    @Test
    public void aNewRowShownWithItsPhotoGetsASquarePhotoBeforeItsFirstLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContactListItemView row = new ContactListItemView(activity);

        row.setPhotoImageVisible(true);

        View photo = row.findViewById(R.id.PhotoView);
        assertEquals(photo.getLayoutParams().height, photo.getLayoutParams().width);
    }
}
