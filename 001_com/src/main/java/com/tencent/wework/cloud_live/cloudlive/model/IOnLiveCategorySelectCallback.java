/*
 * Turns a generic intent callback's object array into a typed category-selection call with a value
 * and a subvalue.
 */
package com.tencent.wework.cloud_live.cloudlive.model;

import android.app.Activity;

import com.tencent.wework.common.intent.IIntentCallback;
import com.tencent.wework.common.utils.WwUtil;

public abstract class IOnLiveCategorySelectCallback implements IIntentCallback {
    @Override
    public void onCallback(Activity activity, Object[] paramArrayOfObject) {
        try {
            // An empty argument array reports category 0 with subcategory 0.
            if (WwUtil.isEmpty(paramArrayOfObject)) {
                onLiveCategorySelected(0, 0);
            } else {
                // Expects two Integer entries. A wrong type, a null entry or a one-element array
                // throws, and the catch only prints the stack trace, so no selection is reported;
                // exceptions from onLiveCategorySelected are swallowed the same way.
                onLiveCategorySelected((Integer) paramArrayOfObject[0], (Integer) paramArrayOfObject[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onLiveCategorySelected(int value, int subValue);
}
