/*
 * Handles taps on a link in an incoming text message about an administrator changing the user's
 * mobile number, and opens a phone-number change screen. A corp setting can block the edit, in
 * which case a toast is shown. Otherwise SMS availability picks between a confirmation screen and
 * a local modify screen. Every path returns true, so the tap always counts as handled.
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
 * 修改手机号-管理员修改的视图
 */
public class MessageListModifyMobileAdminChangeItemView extends MessageListIncomingTextItemView {

    private Context mContext;

    public MessageListModifyMobileAdminChangeItemView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public boolean handleMessageIntentSpanClicked(Intent data, String actionString) {
        // The corp config may be null. In that case the non-editable check is skipped and the edit
        // goes ahead.
        Corpinfo.CorpConfig corpConfig = Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo();

        // 不可编辑
        if (corpConfig != null && WwUtil.contain(corpConfig.nonEditableId, 6)) {
            String tips = WwUtil.getString(R.string.setting_mine_info_unable_to_edit_for_manager_disable, WwUtil.getString(R.string.setting_mobile));
            ToastUtil.showToast(tips, Toast.LENGTH_SHORT);
            return true;
        }

        // 开通了短信服务
        if (SettingEngine.getInstance().isOpenSms()) {
            // Both screens are started with the context saved by the constructor.
            WwUtil.startActivitySafely(mContext, PhoneNumberModifyConfirmActivity.obtainIntent(mContext, 2));
        } else {
            WwUtil.startActivitySafely(mContext, LocalPhoneNumberModifyActivity.obtainIntent(mContext));
        }
        return true;
    }

    @Override
    public int getType() {
        return 168;
    }
}
