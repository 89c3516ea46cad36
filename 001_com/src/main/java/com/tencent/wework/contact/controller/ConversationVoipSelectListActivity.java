/*
 * Select screen that plugs ConversationVoipSelectListFragment into CommonSelectActivity with the
 * given select parameters.
 */
package com.tencent.wework.contact.controller;

public class ConversationVoipSelectListActivity extends CommonSelectActivity {

    @Override
    protected CommonSelectFragment newFragment(CommonSelectFragment.CommonSelectParams selecParams) {
        return new ConversationVoipSelectListFragment(this, selecParams);
    }
}
