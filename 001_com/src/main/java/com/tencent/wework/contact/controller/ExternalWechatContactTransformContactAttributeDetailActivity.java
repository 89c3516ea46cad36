/*
 * Base for detail screens whose extra-contact attribute passes through
 * transformExtraContactAttribute. Both attribute getters therefore see 1 wherever the base class
 * would give 100.
 */
package com.tencent.wework.contact.controller;

public abstract class ExternalWechatContactTransformContactAttributeDetailActivity
        extends ExternalWechatContactDetailActivity {

    @Override
    protected int getExtraContactAttribute() {
        // Both overrides wrap the value returned by the base class, so subclasses never see the
        // raw 100.
        return transformExtraContactAttribute(super.getExtraContactAttribute());
    }

    @Override
    protected int transformExtraContactAttribute() {
        return transformExtraContactAttribute(super.transformExtraContactAttribute());
    }

    // Maps attribute 100 to 1, leaves all others unchanged
    public static int transformExtraContactAttribute(int extraContactAttribute) {
        if (extraContactAttribute == 100) {
            extraContactAttribute = 1;
        }

        return extraContactAttribute;
    }
}
