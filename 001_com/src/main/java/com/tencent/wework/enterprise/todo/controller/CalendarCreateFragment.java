/*
 * Holds the intent keys shared by the calendar screens. CalendarCreateSettingActivity returns the
 * chosen setting under EXTRA_KEY_INTENT_SELECTED_DATA.
 */
package com.tencent.wework.enterprise.todo.controller;

import android.view.View;

/**
 * Calendar创建日程表
 */
public class CalendarCreateFragment extends ToDoCreateSuperFragment {

    @Override
    protected int getLayout() {
        return 0;
    }

    @Override
    public void onClick(View v) {

    }

    interface IntentExtra {
        String EXTRA_KEY_INTENT_SELECTED_DATA = "extra_key_intent_selected_data";
        String EXTRA_KEY_INTENT_DATA = "extra_key_intent_data";
    }
}
