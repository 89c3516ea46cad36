/*
 * Meeting variant of the call-fragment factory. It takes the parent's choice and swaps the generic
 * on-call, share-doc and in-call screens for meeting ones. It also widens the predicates so the
 * meeting classes are still recognized when passed back in.
 */
package com.tencent.wework.multitalk.controller.meeting;

import com.tencent.wework.multitalk.controller.IVoipCallFragment;
import com.tencent.wework.multitalk.controller.VoipOnCallFragment;
import com.tencent.wework.multitalk.controller.VoipShareDocFragment;
import com.tencent.wework.multitalk.controller.normal.VoipCallFragmentFactory;

public class MeetingFragmentFactory extends VoipCallFragmentFactory {
    @Override
    public boolean isShareDoc(Class<? extends IVoipCallFragment> classz) {
        return classz == MeetingShareDocFragment.class || super.isShareDoc(classz);
    }

    @Override
    public Class<? extends IVoipCallFragment> chooseFragment() {
        Class<? extends IVoipCallFragment> clazz = super.chooseFragment();
        // The exact class matches are tested before isInCall, so the generic on-call and share-doc
        // classes map to their meeting screens and never to the invite screen.
        if (clazz == VoipOnCallFragment.class) {
            return MeetingMainFragment.class;
        }

        if (clazz == VoipShareDocFragment.class) {
            return MeetingShareDocFragment.class;
        }

        // This goes through this class's own override, so a MeetingInviteFragment choice maps back
        // to MeetingInviteFragment.
        if (isInCall(clazz)) {
            return MeetingInviteFragment.class;
        }

        return clazz;
    }

    @Override
    public boolean isInCall(Class<? extends IVoipCallFragment> classz) {
        if (classz == MeetingInviteFragment.class) {
            return true;
        }
        return super.isInCall(classz);
    }

    @Override
    public boolean isOnCall(Class<? extends IVoipCallFragment> classz) {
        if (classz == MeetingMainFragment.class) {
            return true;
        }
        return super.isOnCall(classz);
    }
}
