/*
 * Picker fragment whose department level is again a PersonalCardSelectFragment with the same
 * activity and parameters, so that level keeps this fragment's behavior.
 */
package com.tencent.wework.contact.controller;

import android.annotation.SuppressLint;

import com.tencent.wework.common.controller.SuperActivity;

@SuppressLint("ValidFragment")
public class PersonalCardSelectFragment extends CommonSelectFragment {

    public PersonalCardSelectFragment() {
        super();
    }

    public PersonalCardSelectFragment(SuperActivity activity) {
        super(activity);
    }

    public PersonalCardSelectFragment(SuperActivity activity, CommonSelectParams selectParams) {
        super(activity, selectParams);
    }

    @Override
    protected CommonSelectFragment newDepartmentSelectFragment() {
        // Reusing mSelectParams carries the same selection options into the department fragment.
        return new PersonalCardSelectFragment(mActivity, mSelectParams);
    }
}
