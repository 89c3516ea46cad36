/*
 * Base fragment for member pickers that runs its adapter's check on each batch passed to
 * handleContactItemPreSelected. T fixes the adapter type, so getAdapter returns the subclass
 * without casts at call sites.
 */
package com.tencent.wework.contact.controller;

import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;

import java.util.Collection;

public abstract class MemberSelectFragment<T extends MemberSelectAdapter> extends CommonSelectFragment {

    public MemberSelectFragment() {
        super();
    }

    public MemberSelectFragment(SuperActivity activity) {
        super(activity);
    }

    public MemberSelectFragment(SuperActivity activity, CommonSelectParams selectParams) {
        super(activity, selectParams);
    }

    protected final T getAdapter() {
        return (T) WwUtil.castTo(mDataAdapter);
    }


    @Override
    protected boolean handleContactItemPreSelected(Collection<ContactItem> newSelectedList, int fromScene) {

        // Returns true exactly when check rejects the batch; the activity is passed so a rejection
        // can show its dialog.
        if (!getAdapter().check(getActivity(), newSelectedList)) {
            return true;
        }

        return false;
    }

}
