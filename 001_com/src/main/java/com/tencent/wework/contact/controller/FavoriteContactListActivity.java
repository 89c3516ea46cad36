/*
 * Hosts a ContactListFragment, set up with setTye(3), in the activity's container view. A fragment
 * already restored under the class's simple-name tag is reused. Otherwise a new one is created and
 * added on the back stack under that same name. createIntent builds the explicit intent that opens
 * this screen.
 */
package com.tencent.wework.contact.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;

public class FavoriteContactListActivity extends SuperActivity
{
    /**
     * Kept so that later initView calls do not look the fragment up again or create another one.
     */
    private ContactListFragment contactListFragment;

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.activity_favorite_contact_list);
        return null;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
    }

    @Override
    public void bindView() {
        super.bindView();
    }

    @Override
    public void initView() {
        super.initView();

        // The lookup uses the same tag the transaction below adds the fragment with, so it finds
        // the fragment after the activity is recreated.
        if (contactListFragment == null) {
            contactListFragment = (ContactListFragment) getSupportFragmentManager()
                    .findFragmentByTag(ContactListFragment.class.getSimpleName());
            if (contactListFragment != null) {
                // Restored by the fragment manager; it is already in the container, but its type
                // is not restored with it.
                contactListFragment.setTye(3);
                return;
            }
            // Only reached on first launch, when no tagged fragment exists.
            contactListFragment = new ContactListFragment();
            contactListFragment.setTye(3);
        }

        // The simple class name serves as both tag and back-stack name, which is what makes the
        // findFragmentByTag lookup above work.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(com.tenpay.R.id.container, contactListFragment, contactListFragment.getClass().getSimpleName())
                .addToBackStack(contactListFragment.getClass().getSimpleName()).commit();
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FavoriteContactListActivity.class);
        return intent;
    }
}
