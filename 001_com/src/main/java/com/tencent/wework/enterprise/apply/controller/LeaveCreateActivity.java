/*
 * Screen with an approver list that is filled from a contact-selection result. obtainIntent only
 * targets this activity, and Param has no fields. Views looks up and wires the list once the
 * layout is set, and onActivityResult replaces the list's users with the picked contacts.
 */
package com.tencent.wework.enterprise.apply.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.enterprise.apply.view.ApproverListView;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;
import java.util.List;

public class LeaveCreateActivity extends SuperActivity {
    private static final String LOG_TAG = "LeaveCreateActivity";

    private Views mViews = new Views();

    public static class Param {

    }

    public static Intent obtainIntent(Context context, Param param) {
        Intent intent = new Intent();
        intent.setClass(context, LeaveCreateActivity.class);

        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled, and other results leave the list
        // unchanged. Each selected contact becomes a UserWrapper with the flags true and false,
        // and the whole set replaces the list's users.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                ContactItem[] items = SelectFactory.getSelectedResultFromIntent(data);
                List<ApproverListView.UserWrapper> userWrappers = new ArrayList<>();
                for (ContactItem item : items) {
                    userWrappers.add(new ApproverListView.UserWrapper(item.getUser(), true, false));
                }
                mViews.approverList.setUser(userWrappers);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init finds the approver list by id.
        setContentView(R.layout.activity_leave_create);

        mViews.init();
    }

    class Views implements ApproverListView.ApproverListViewListener {

        ApproverListView approverList;

        private Views() {
        }

        void init() {
            approverList = (ApproverListView) findViewById(R.id.approver_list);
            approverList.setListener(this);
            // The list starts with null passed as its users, until a selection result arrives.
            approverList.setUser(null);
        }

        /**
         * Adding and deleting users take no action here.
         */
        @Override
        public void onUserAdded(User[] users) {

        }

        @Override
        public void onUserDeleted(User user) {

        }
    }

}
