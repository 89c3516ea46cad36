/*
 * Fragment for the add-member picker. It builds an AddMemberSelectAdapter for its list and opens
 * nested department pages as the same fragment type with the same activity and select parameters,
 * so every level applies the add-member checks.
 */
package com.tencent.wework.contact.controller;

import android.annotation.SuppressLint;

import com.tencent.wework.common.controller.SuperActivity;

@SuppressLint("ValidFragment")
public class AddMemberSelectFragment extends CommonSelectFragment {

    private static final String TAG = "AddMemberSelectFragment";

    public AddMemberSelectFragment() {
        super();
    }

    public AddMemberSelectFragment(SuperActivity activity) {
        super(activity);
    }

    public AddMemberSelectFragment(SuperActivity activity, CommonSelectParams params) {
        super(activity, params);
    }

    @Override
    protected CommonSelectAdapter newAdapter() {
        return new AddMemberSelectAdapter(getActivity());
    }

    @Override
    protected CommonSelectFragment newDepartmentSelectFragment() {
        return new AddMemberSelectFragment(mActivity, mSelectParams);
    }
}
