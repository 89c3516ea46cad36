package com.tencent.wework.contact.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.launch.WwMainActivity;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Behind sign-in, the contact list asks the core for the root department and shows its answer; the
 * favourites folder opens and says it holds nobody.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactListActivityTest {

    @Test
    public void theRootDepartmentComesFromTheCoreAndAnEmptyOneSaysSo() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        ContactListActivity.startActivity(main, null);
        ContactListActivity activity = Robolectric.buildActivity(ContactListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        TextView tips = activity.findViewById(R.id.no_rights_tips);
        assertEquals(activity.getString(R.string.contact_list_empty_no_rights), tips.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.no_rights_tips_loading).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_rights_retry).getVisibility());
    }

    @Test
    public void theFavouritesFolderOpensAndSaysItHoldsNobody() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        FavoriteContactListActivity activity = Robolectric.buildActivity(FavoriteContactListActivity.class,
                FavoriteContactListActivity.createIntent(main)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView tips = activity.findViewById(R.id.no_rights_tips);
        assertEquals(activity.getString(R.string.contact_list_empty_no_contact), tips.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.no_rights_tips_loading).getVisibility());
    }

    @Test
    public void theFavouritesFolderRecreatedHoldsOneList() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        FavoriteContactListActivity activity = Robolectric.buildActivity(FavoriteContactListActivity.class,
                FavoriteContactListActivity.createIntent(main)).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        TextView tips = activity.findViewById(R.id.no_rights_tips);
        assertEquals(activity.getString(R.string.contact_list_empty_no_contact), tips.getText().toString());
    }
}
