/*
 * Shows the user's enterprise name as a read-only value in the inherited profile-field edit
 * screen. initData turns edit mode off and sets the title, initEditText fills the field and locks
 * it, and updateConfirmBtnStatus keeps the confirm button disabled.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.setting.R;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

/**
 * 企业名Activity
 */
public class UserCorNameInfoEditActivity extends UserInfoEditActivity {

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        mIsEditMode = false; // 默认不可编辑模式
        mTitle = WwUtil.getString(R.string.contact_detail_corp_simple_name);
    }

    /**
     * Depends on the mIsEditMode value set in initData. The name comes from the user's corp name,
     * falls back to the current enterprise's short name, and otherwise stays empty. In edit mode
     * input is capped at 32 characters; otherwise the read-only tip is shown.
     */
    @Override
    protected void initEditText() {
        super.initEditText();
        mEditText.setEnabled(mIsEditMode);
        String corpName = "";
        if (mUserInfo != null && mUserInfo.mUser != null) {
            corpName = mUserInfo.mUser.getCorpName();
        }

        // 企业名为空时使用当前企业的简称
        if (StringUtil.isNullOrEmpty(corpName)) {
            EnterpriseEntity entity = EnterpriseManagerEngine.getSingleInstance().getCurrentEnterpriseEntity();
            if (entity != null) {
                corpName = entity.getCorpShortName();
            }
        }

        mEditText.setText(corpName);

        if (mIsEditMode) {
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        } else {
            ViewUtil.setViewVisible(mDisableEditTipsTv);
            mDisableEditTipsTv.setText(R.string.setting_mine_info_unable_to_edit_for_corp_name);
        }
    }

    /**
     * Lets the superclass decide first, then forces RIGHT_BUTTON3 off so no rule in the superclass
     * can enable it.
     */
    @Override
    protected void updateConfirmBtnStatus() {
        super.updateConfirmBtnStatus();
        mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, false);
    }
}
