/*
 * Member select fragment for the VoIP picker: it uses ConversationVoipSelectListAdapter and takes
 * the nickname conversation from the select parameters. It also drops internal customer-service
 * users from the valid items.
 */
package com.tencent.wework.contact.controller;

import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.weworklocal.foundation.model.User;

public class ConversationVoipSelectListFragment extends MemberSelectFragment {

    /**
     * null构造要提供给自己
     */
    public ConversationVoipSelectListFragment() {
    }

    public ConversationVoipSelectListFragment(SuperActivity actitivy) {
        super(actitivy);
    }

    public ConversationVoipSelectListFragment(SuperActivity act, CommonSelectFragment.CommonSelectParams commonParams) {
        super(act, commonParams);
    }

    @Override
    protected CommonSelectAdapter newAdapter() {
        return new ConversationVoipSelectListAdapter(getActivity());
    }

    @Override
    protected ConversationItem.ConversationID getNickNameConversaionID() {
        return transformConversationID(mSelectParams);
    }

    /**
     * Both checks must pass; a null item, or one with no user, passes the customer-service test
     * and is left to super.isContactItemValid.
     */
    @Override
    protected boolean isContactItemValid(ContactItem item, boolean lookupInCache) {
        return (item != null && item.getUser() != null ? (!User.isInnerCustomerServer(item.getUser().getRemoteId())) : true) &&
                super.isContactItemValid(item, lookupInCache);
    }

    /**
     * Opening a department creates another fragment of this class with the same activity and
     * parameters, so the filter and adapter carry over to deeper levels.
     */
    @Override
    protected CommonSelectFragment newDepartmentSelectFragment() {
        return new ConversationVoipSelectListFragment(mActivity, mSelectParams);
    }
}
