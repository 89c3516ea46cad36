/*
 * Shows the job summary web page with its own layout resource, and after the base view setup calls
 * setButton on the top bar's first right button with two zero arguments.
 */
package com.tencent.wework.jobsummary;

import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.web.JsWebFragment;
import com.tencent.wework.common.views.TopBarView;

public class JobSummaryJsWebFragment extends JsWebFragment implements View.OnClickListener {

    @Override
    public void bindView() {
        super.bindView();
    }

    @Override
    public void initView() {
        super.initView();
        mTopBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, 0);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.js_web_activity_job_summary_layout;
    }

    @Override
    public void onClick(View v) {

    }
}
