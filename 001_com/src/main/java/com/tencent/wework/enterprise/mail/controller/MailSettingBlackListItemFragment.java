/*
 * Shows one blacklisted mail address and lets the user remove it after a confirmation dialog.
 * setEmailAddr must be called before the view is created, because initUI puts the address into the
 * item view. On a positive answer the fragment broadcasts the blacklist update event and removes
 * the address for the current account. It then asks the calling fragment to refresh and goes back.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprise.mail.model.MailBlackListUtil;
import com.tencent.wework.setting.views.CommonItemView;

import java.lang.ref.WeakReference;

public class MailSettingBlackListItemFragment extends SuperFragment
        implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "MailSettingBlackListItemFragment";

    /**
     * Set by the list fragment before this fragment is added; nothing here restores it from
     * arguments or saved state.
     */
    private String mailAddr;

    private TopBarView mTopBarView = null;

    public void setEmailAddr(String emailAddr) {
        mailAddr = emailAddr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.enterprise_mail_settings_balck_list_item_layout, null);
        ViewUtil.consumeTouchEvent(mRootView);

        initUI();

        return mRootView;
    }

    private void initUI() {
        mTopBarView = mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.mail_setting_black_list);
        mTopBarView.setOnButtonClickedListener(this);

        CommonItemView itemView = mRootView.findViewById(R.id.mail_addr);
        itemView.setContentInfo(mailAddr);

        // The R.id.mail_del view is bound to this fragment, so its taps arrive in onClick below.
        ViewUtil.bindViewOnClickListener(mRootView, this, R.id.mail_del);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int type) {
        switch (type) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                onBackClick();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        DialogUtil.showCommonDialogNoCancelOutside(getActivity(), null,
                WwUtil.getString(R.string.mail_balck_list_remove_tip, mailAddr),
                WwUtil.getString(R.string.mail_balck_list_remove_confirm), WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button acts; any other button does nothing in this
                        // listener.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            WwLog.w(TAG, "onDeleteEmailAddr:", mailAddr);

                            WwUtil.getEventCenter().dispatchEvent("event_topic_mail_black_list_update", 0, 0, 0, null);
                            MailBlackListUtil.removeMailBlackListItem(MailBlackListUtil.getCurrentAccountAddr(), mailAddr);
                            // The calling fragment is held weakly and may be gone, so both the
                            // reference and its target are checked, and an exception from the
                            // refresh is ignored so the screen still closes.
                            try {
                                WeakReference<SuperFragment> f = getCallingFragment();
                                if (f != null && f.get() != null) {
                                    f.get().refreshView();
                                }
                            } catch (Exception e) {

                            }

                            onBackClick();
                        }
                    }
                });
    }
}
