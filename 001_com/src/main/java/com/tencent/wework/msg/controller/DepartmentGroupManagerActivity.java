/*
 * Group-manager screen whose dissolve-slot button instead turns department-group management for
 * the conversation on or off. The flag isDeptManagementEnable drives the button label and color
 * and is seeded in initData from the cached conversation and the corporation-wide switch. A click
 * either shows a blocking info dialog, enables at once, or asks for confirmation before disabling.
 * A toggle updates the flag and view before the server call, then recomputes the flag from the
 * conversation returned in the callback.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonConversationOperateCallback;
import com.tencent.weworklocal.foundation.model.Conversation;

public class DepartmentGroupManagerActivity extends GroupManagerActivity {
    private static final String TAG = "DepartmentGroupManagerActivity";

    /**
     * Effective state: true only when the corporation switch is open and the conversation itself
     * has management enabled.
     */
    private boolean isDeptManagementEnable = false;

    /**
     * Updates the flag and button right away, then lets the server result overwrite both, so the
     * button can flip back if the change did not take.
     */
    private void setDepartmentGroupEnabled(final boolean enabled) {
        isDeptManagementEnable = enabled;
        updateGroupDissolveItemView();
        ConversationEngine.setDepartmentGroupEnabled(getConversationID(), enabled, new ICommonConversationOperateCallback() {
            @Override
            public void onResult(int resultCode, final Conversation conversation, String feedback) {
                // Refreshes the cache with the returned conversation before reading its flag.
                ConversationEngine.getInstance().updateConversationCache(new Conversation[]{conversation});
                // Recomputed even on success, so with the corporation switch closed the flag stays
                // false whatever the server returned.
                isDeptManagementEnable = EnterpriseManagerEngine.getSingleInstance().isCorpDepartmentRoomOpened() && ConversationItem.isDepartmentManagementEnable(conversation);
                WwLog.d(TAG, "setDepartmentGroupEnabled()-->onResult:", resultCode, isDeptManagementEnable
                        , EnterpriseManagerEngine.getSingleInstance().isCorpDepartmentRoomOpened()
                        , ConversationItem.isDepartmentManagementEnable(conversation)
                );
                updateGroupDissolveItemView();
                // A non-zero code is treated as failure; empty feedback falls back to the generic
                // failure text.
                if (0 != resultCode) {
                    if (StringUtil.isNullOrEmpty(feedback)) {
                        feedback = WwUtil.getString(R.string.common_operate_fail);
                    }
                    DialogUtil.showCommonDialog(DepartmentGroupManagerActivity.this, null, feedback, WwUtil.getString(R.string.common_ok),
                            null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                }
            }
        });
    }

    @Override
    protected boolean isShowGroupDissolve() {
        return true;
    }

    @Override
    protected CharSequence getGroupDissolveBtnLabel() {
        Log.d(TAG, "getGroupDissolveBtnLabel()", isDeptManagementEnable);
        // Enabled shows the "close" label, otherwise the "open" label.
        if (isDeptManagementEnable) {
            return WwUtil.getString(R.string.group_setting_department_group_close);
        } else {
            return WwUtil.getString(R.string.group_setting_department_group_open);
        }
    }

    @Override
    protected int getGroupDissolveBtnTextColor() {
        Log.d(TAG, "getGroupDissolveBtnTextColor()", isDeptManagementEnable);
        if (isDeptManagementEnable) {
            return WwUtil.getColor(R.drawable.group_setting_exit_text_color);
        } else {
            return WwUtil.getColor(R.color.common_blue_link_color);
        }
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // With no cached item the flag stays false and the button offers to enable.
        ConversationItem item = ConversationEngine.getInstance().getConversationItem(getConversationID());
        if (item != null) {
            isDeptManagementEnable = EnterpriseManagerEngine.getSingleInstance().isCorpDepartmentRoomOpened() && item.isDepartmentManagementEnable();
        }
    }

    @Override
    protected void handleGroupDissolveBtnClicked() {
        Log.d(TAG, "handleGroupDissolveBtnClicked()", isDeptManagementEnable, EnterpriseManagerEngine.getSingleInstance().isCorpDepartmentRoomOpened());
        // Three paths: off with the corporation switch closed shows an info dialog and changes
        // nothing; off with it open enables with no confirmation; on asks first.
        if (!isDeptManagementEnable) {
            if (!EnterpriseManagerEngine.getSingleInstance().isCorpDepartmentRoomOpened()) {
                DialogUtil.showCommonDialog(DepartmentGroupManagerActivity.this, null, WwUtil.getString(R.string.group_setting_department_group_open_forbidden_by_enable_info), WwUtil.getString(R.string.common_ok),
                        WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            } else {
                // The flag is false here, so this call always enables.
                setDepartmentGroupEnabled(!isDeptManagementEnable);
            }
        } else {
            DialogUtil.showCommonDialog(DepartmentGroupManagerActivity.this, null, WwUtil.getString(R.string.group_setting_department_group_close_info), WwUtil.getString(R.string.common_ok),
                    WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                // Only the positive button disables; cancel or dismiss leaves the
                                // state as is.
                                case DialogInterface.BUTTON_POSITIVE:
                                    setDepartmentGroupEnabled(!isDeptManagementEnable);
                                    break;
                            }
                        }
                    });
        }
    }

    @Override
    public void initView() {
        super.initView();
    }
}
