/*
 * Opens a single-pick conversation selector for a mini-program request and reports the pick.
 * onTransition stores the request's action type and hongbao id, then returns the picker intent.
 * onComplete branches on the stored action type: the default type returns the chosen
 * conversation's remote id as "convId", and type 1 only finishes.
 */
package com.tencent.wework.transition.appbrand;

import android.content.Intent;

import com.tencent.wework.contact.controller.CommonSelectActivity;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.weworklocal.local.appbrand.ActivityTransition;

/**
 * chooseWeworkConversation 透传接口的代理.
 *
 * actionType: 0 或不填为默认, 1 为欢迎语红包;
 * welcomeHongbaoId: actionType 为 1 时的红包 ID.
 */
public class JsApiChooseWeworkConversationUIProxy extends ActivityTransition {

    private static final String TAG = "JsApiChooseWeworkConversationUIProxy";

    /**
     * Set in onTransition and read in onComplete, so onTransition must run first. A value other
     * than 0 or 1 matches no case, so no result is set.
     */
    private int mActionType = EWWJSConvSelectActionTypeCompatIOS.EWWJSConvSelectActionType_NA;
    /**
     * Becomes null when the request carries no "welcomeHongbaoId", replacing the empty default.
     */
    private String mHongbaoId = "";

    /**
     * Values the request's "actionType" extra can take. An absent extra reads as 0.
     */
    interface EWWJSConvSelectActionTypeCompatIOS {
        int EWWJSConvSelectActionType_NA = 0;
        int EWWJSConvSelectActionType_WeworkWelcomeHB = 1;
    }

    private static final int welcomehb_requestCode = 1001;

    @Override
    public Intent onTransition(Intent intent) {
        mActionType = intent.getIntExtra("actionType", EWWJSConvSelectActionTypeCompatIOS.EWWJSConvSelectActionType_NA);
        mHongbaoId = intent.getStringExtra("welcomeHongbaoId");
        // The conversation picker of a forward, one pick and no confirm.
        Intent ret = SelectFactory.obtainSelectForMsgForward(this, CommonSelectActivity.SelectConfirmType.SELECT_CONFIRM_TYPE_NO_CONFIRM,
                0, 0, "", null, null, null, SelectFactory.ForwardOpType.FORWARD_NO_OP, 0);
        return ret;
    }

    /**
     * Expects at least one selected item in data, and only the first one is read. A
     * non-conversation pick leaves the result unset.
     */
    @Override
    public void onComplete(Intent data) {
        switch (mActionType) {
            case EWWJSConvSelectActionTypeCompatIOS.EWWJSConvSelectActionType_NA:
                // A conversation picked goes back as its remote id; anything else stays a cancel.
                ContactItem item = SelectFactory.getSelectedResultFromIntent(data)[0];
                if (item.mType == ContactItem.ContactType.CONTACT_CONVERSATION) {
                    setResult(RESULT_OK, new Intent().putExtra("convId",
                            ConversationEngine.getInstance().getConversationItem(item.getItemId()).getRemoteId()));
                }
                break;
            case EWWJSConvSelectActionTypeCompatIOS.EWWJSConvSelectActionType_WeworkWelcomeHB:
                //直接finish
                finish();
                break;
        }
    }

}
