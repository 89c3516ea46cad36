package com.tencent.wework.meeting.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.meeting.api.ViewMeetingByCreatorActivity_Param;
import com.tencent.wework.meeting.api.ViewMeetingByUserActivity_Param;

/**
 * The meeting page an invited member sees: the same meeting details and answers as the creator's
 * page, without the creator's resend and cancel actions.
 */
public class ViewMeetingByUserActivity extends ViewMeetingByCreatorActivity {

    public static Intent obtainIntent(ViewMeetingByUserActivity_Param param, Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ViewMeetingByUserActivity.class);
        // With a null param, the intent carries only the target class.
        if (param != null) {
            return param.putIntent(intent);
        }
        return intent;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        // The page reads the creator page's param, so the member's param is handed on as one.
        ViewMeetingByUserActivity_Param userParam = ViewMeetingByUserActivity_Param.parse(getIntent());
        ViewMeetingByCreatorActivity_Param param = new ViewMeetingByCreatorActivity_Param();
        param.meetingId = userParam.meetingId;
        param.showMeetingAppointMsg = userParam.showMeetingAppointMsg;
        param.conversationType = userParam.conversationType;
        param.conversationId = userParam.conversationId;
        param.conversationRemoteId = userParam.conversationRemoteId;
        setIntent(param.putIntent(new Intent(getIntent())));
        super.initData(context, attrs);
    }

    @Override
    public void bindView() {
        super.bindView();
        View bottomLayout = findViewById(R.id.bottom_layout);
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        super.initView();
        hideMoreButton();
    }

    @Override
    protected void refresh() {
        super.refresh();
        hideMoreButton();
    }

    @Override
    public void onTopBarViewButtonClicked(View parent, int buttonId) {
        // The more menu holds the creator's resend and cancel only.
        if (buttonId == TopBarView.ButtonID.RIGHT_BUTTON1) {
            return;
        }
        super.onTopBarViewButtonClicked(parent, buttonId);
    }

    private void hideMoreButton() {
        TopBarView topBar = findViewById(R.id.topbar);
        if (topBar != null) {
            topBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, 0);
        }
    }
}
