/*
 * Builds a guide page on top of CommonGuideActivity: a title, an icon, tip text, a URL and two
 * detail rows. All of them are packed into an InitDataHolder that is passed through the intent.
 * initContainerView then hides the base page's divider and container.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.Intent;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.CommonGuideActivity;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;

public class MoreAppGuideActivity extends CommonGuideActivity {

    private final static String TAG = "MoreAppGuideActivity";

    public static Intent obtainIntent(Context context) {
        // The base factory builds the intent from the holder with type 5. setClass then points the
        // intent at this subclass so that the overrides below take effect.
        Intent intent = obtainIntent(context, 5, buildCommonGuidePageInitDataHolder());

        intent.setClass(context, MoreAppGuideActivity.class);
        return intent;
    }

    @Override
    public void initContainerView() {
        // Both views are hidden, so only the page parts described by the holder remain visible.
        ViewUtil.setViewGone(mDivider);
        ViewUtil.setViewGone(mContainer);
    }

    private static InitDataHolder buildCommonGuidePageInitDataHolder() {

        InitDataHolder holder = new InitDataHolder();
        holder.mTopbarTitle = WwUtil.getString(R.string.login_web_manage_platform);
        holder.mIconResId = R.drawable.login_web_guide_icon;
        holder.mTipsWording = WwUtil.getString(R.string.add_corp_info_wording_for_admin);
        holder.mUrlStr = WwUtil.getString(R.string.enterprisemgr_batch_import_tips_url);

        // Exactly two detail rows, each an icon resource plus a text, shown in array order.
        DetailItem[] items = new DetailItem[2];
        items[0] = new DetailItem(R.drawable.login_web_guide_detail1, WwUtil.getString(R.string.add_corp_info_detail1));
        items[1] = new DetailItem(R.drawable.login_web_guide_detail2, WwUtil.getString(R.string.add_corp_info_detail2));

        holder.mItems = items;

        return holder;
    }
}
