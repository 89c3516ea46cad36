/*
 * Handles taps on a link in an incoming text message that prompts a mobile number change, routing
 * them through goEditMobile. It applies the same corp non-editable check and SMS switch as the
 * admin-change view. Screens are launched from getActivity() rather than from a stored context.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.setting.controller.LocalPhoneNumberModifyActivity;
import com.tencent.wework.setting.controller.PhoneNumberModifyConfirmActivity;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;

/**
 * 修改手机号的视图
 */
public class MessageListModifyMobileTextItemView extends MessageListIncomingTextItemView {

    public MessageListModifyMobileTextItemView(Context context) {
        super(context);
    }

    @Override
    public boolean handleMessageIntentSpanClicked(Intent data, String actionString) {
        goEditMobile();
        // Returns true even when the edit is blocked and only the toast is shown.
        return true;
    }

    private void goEditMobile() {
        // A null corp config skips the non-editable check and falls through to launching a screen.
        Corpinfo.CorpConfig corpConfig = Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo();

        // 不可编辑
        if (corpConfig != null && WwUtil.contain(corpConfig.nonEditableId, 6)) {
            String tips = WwUtil.getString(R.string.setting_mine_info_unable_to_edit_for_manager_disable, WwUtil.getString(R.string.setting_mobile));
            ToastUtil.showToast(tips, Toast.LENGTH_SHORT);
            return;
        }
        // 开通了短信服务
        if (SettingEngine.getInstance().isOpenSms()) {
            WwUtil.startActivitySafely(getActivity(), PhoneNumberModifyConfirmActivity.obtainIntent(getActivity(), 2));
        } else {
            WwUtil.startActivitySafely(getActivity(), LocalPhoneNumberModifyActivity.obtainIntent(getActivity()));
        }
    }

    @Override
    public int getType() {
        return 120;
    }
}
