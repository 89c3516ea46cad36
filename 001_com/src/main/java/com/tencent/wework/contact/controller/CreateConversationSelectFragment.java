/*
 * Common select fragment for starting a conversation: it supplies CreateConversationSelectAdapter
 * as its adapter. It opens department levels with another fragment of its own class, given the
 * same activity and parameters.
 */
package com.tencent.wework.contact.controller;

import android.annotation.SuppressLint;

import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;

@SuppressLint("ValidFragment")
public class CreateConversationSelectFragment extends CommonSelectFragment {

    /**
     * null构造要提供给自己
     */
    public CreateConversationSelectFragment() {
    }

    public CreateConversationSelectFragment(SuperActivity act) {
        super(act);
    }

    public CreateConversationSelectFragment(SuperActivity act, CommonSelectParams commonParams) {
        super(act, commonParams);
    }

    /**
     * Returns the shared mDataAdapter through WwUtil.castTo, typed as the create-conversation
     * adapter that newAdapter supplies.
     */
    private CreateConversationSelectAdapter getAdapter() {
        return (CreateConversationSelectAdapter) WwUtil.castTo(mDataAdapter);
    }

    @Override
    protected CommonSelectAdapter newAdapter() {
        return new CreateConversationSelectAdapter(getActivity());
    }

    @Override
    protected CommonSelectFragment newDepartmentSelectFragment() {
        return new CreateConversationSelectFragment(mActivity, mSelectParams);
    }

}
