/*
 * Shows a guide banner that offers to try a workflow apply demo, and records whether it has been
 * shown. The static methods gate the guide: it is enabled for the enterprise creator or on
 * REL_ALPHA, and its first-show state is read from and written to WorkflowEngine per apply type.
 * An instance inflates the banner, and the chained with methods set its tip, action label and the
 * action to run. installView then attaches the banner to a parent whose click runs that action.
 * withApply's action sends the demo request, and on success it marks the guide as shown.
 */
package com.tencent.wework.common.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprise.apply.model.WorkflowEngine;
import com.tencent.wework.enterprise.worklog.controller.WorkLogStatic;
import com.tencent.weworklocal.foundation.callback.SendAppDemoExperienceCallback;
import com.tencent.weworklocal.foundation.logic.WorkflowApplyService;
import com.tencent.weworklocal.login.model.AccountHelper;

public class WorkflowApplyGuideController {
    private static final String TAG = "WorkflowApplyGuideController";

    public static final int DARK_MODE = 1;

    public static final int LIGHT_MODE = 0;

    private int mode;

    /**
     * When REL_ALPHA is true, the creator check is skipped, so every user sees the guide.
     */
    public static boolean isWorkflowApplyGuideEnabled() {
        if (WorkLogStatic.REL_ALPHA) {
            return true;
        }

        final boolean isCreator = AccountHelper.isCurrentUserEnterpriseCreator();

        WwLog.w(TAG, "isWorkflowApplyGuideEnabled isCreator=", isCreator);

        return isCreator;
    }

    public static boolean isWorkflowApplyFirstShow(final int applyType) {
        if (!isWorkflowApplyGuideEnabled()) return false;

        // A flag of 0 means the guide is not yet shown. setWorkflowApplyFirstShow writes 1, after
        // which this returns false for that apply type.
        return WorkflowEngine.getInstance().GetAppDemoExperienceFlag(applyType) == 0;
    }

    public static void setWorkflowApplyFirstShow(final int applyType) {
        WorkflowEngine.getInstance().SetAppDemoExperienceFlag(applyType, 1);
    }

    private RelativeLayout contentParent;
    private View contentView;
    /**
     * The click listener reads this field each time it fires, so a withAction call after
     * installView still changes what the click does.
     */
    private Runnable pendingAction;

    private TextView tipsView;
    private TextView actionView;

    public WorkflowApplyGuideController(final Activity ctx, final int mode) {
        this.mode = mode;
        contentView = LayoutInflater.from(ctx).inflate(R.layout.workflow_apply_guide_layout, null);
        tipsView = ((TextView)contentView.findViewById(R.id.guide_tips));
        actionView = ((TextView)contentView.findViewById(R.id.action));
    }

    public WorkflowApplyGuideController withTips(final String tips) {
        tipsView.setText(tips);
        return this;
    }

    public WorkflowApplyGuideController withApply(final int applyType, final SendAppDemoExperienceCallback action) {
        return withApply(applyType, action, true);
    }

    /**
     * The wrapped action runs on each click. It logs, optionally records a click statistic, and
     * sends the demo request. The caller's callback gets the result either way, but only success
     * marks the guide as shown.
     */
    public WorkflowApplyGuideController withApply(final int applyType, final SendAppDemoExperienceCallback action, final boolean report) {
        return withAction(new Runnable() {
            @Override
            public void run() {
                WwLog.w(TAG, "withApply run applyType=", applyType);

                if (report) {
                    StatisticsUtil.addCommonRecordByVid(78502254, "app_guide_bannerclick", applyType);
                }

                WorkflowApplyService.getService().SendAppDemoExperience(applyType, new SendAppDemoExperienceCallback() {
                    @Override
                    public void onResult(final boolean isSuccess) {
                        if (isSuccess) {
                            setWorkflowApplyFirstShow(applyType);
                        }

                        action.onResult(isSuccess);
                    }
                });
            }
        });
    }

    public WorkflowApplyGuideController withAction(final Runnable action) {
        return withAction(WwUtil.getString(R.string.enterprise_app_apply_guide_experience), action);
    }

    public WorkflowApplyGuideController withAction(final String actionTitle, final Runnable pendingAction) {
        this.pendingAction = pendingAction;
        actionView.setText(actionTitle);
        return this;
    }

    public WorkflowApplyGuideController installView(final RelativeLayout parent) {
        // A null parent leaves the banner unattached and the parent unset, and the chain goes on.
        if (parent == null) return this;

        this.contentParent = parent;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        // Adds the inflated view to the parent. The view has no parent yet, so installView can
        // succeed only once per instance; Android refuses to add a view that already has a parent.
        this.contentParent.addView(contentView, params);

        // The click target is the whole parent, not the action text, so a tap anywhere on the
        // banner runs the pending action.
        this.contentParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pendingAction != null) {
                    pendingAction.run();
                }
            }
        });

        // Only light mode sets a background and a pressed state. In dark mode, the parent keeps
        // its own background.
        if (mode == LIGHT_MODE) {
            this.contentParent.setBackgroundResource(R.drawable.bg_workflow_apply_guide_light);
            ViewUtil.addStatePressedBgRes(this.contentParent,
                    R.drawable.bg_workflow_apply_guide_light, R.drawable.bg_workflow_apply_guide_light_pressed);
        }
        return this;
    }
}
