package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.model.ApplyMemberEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.enterprisemgr.utils.EnterpriseUtils;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;

/**
 * One application to join the enterprise, the one set as selected in EnterpriseManagerEngine
 * before the page opens: the applicant's photo, name and apply time, and its state. An
 * application waiting for approval can be passed or refused here; the page then shows the new
 * state. With no selected application the page closes.
 */
public class ApplyForJoinMemberInfoActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener,
        View.OnClickListener {

    private ApplyMemberEntity mApplyMember = null;
    private TopBarView mTopBarView = null;
    private PhotoImageView mPhotoView = null;
    private TextView mNameTv = null;
    private TextView mTimeTv = null;
    private TextView mStateTv = null;
    private View mButtons = null;
    private TextView mPassBtn = null;
    private TextView mRefuseBtn = null;

    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);
        int padding = WwUtil.dip2px(16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        mTopBarView = new TopBarView(this, null);
        root.addView(mTopBarView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout info = new LinearLayout(this);
        info.setOrientation(LinearLayout.HORIZONTAL);
        info.setGravity(Gravity.CENTER_VERTICAL);
        info.setPadding(padding, padding, padding, padding);
        mPhotoView = new PhotoImageView(this);
        int photoSize = WwUtil.dip2px(56);
        LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(photoSize, photoSize);
        photoParams.rightMargin = padding;
        info.addView(mPhotoView, photoParams);
        LinearLayout texts = new LinearLayout(this);
        texts.setOrientation(LinearLayout.VERTICAL);
        mNameTv = new TextView(this);
        mNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mNameTv.setTypeface(null, Typeface.BOLD);
        texts.addView(mNameTv);
        mTimeTv = new TextView(this);
        texts.addView(mTimeTv);
        info.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(info);

        mStateTv = new TextView(this);
        mStateTv.setGravity(Gravity.CENTER);
        mStateTv.setPadding(padding, padding, padding, padding);
        root.addView(mStateTv);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(padding, padding, padding, padding);
        mRefuseBtn = newButton(R.string.apply_member_refuse);
        mPassBtn = newButton(com.tencent.wework.enterprisemgr.R.string.pass_words);
        mPassBtn.setBackgroundResource(R.drawable.sdk_apply_item_blue_btn);
        mPassBtn.setTextColor(WwUtil.getColor(com.tencent.wework.enterprisemgr.R.color.top_bar_send_text_color));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttonParams.rightMargin = padding;
        buttons.addView(mRefuseBtn, buttonParams);
        buttons.addView(mPassBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mButtons = buttons;
        root.addView(buttons);

        setContentView(root);
        return null;
    }

    private TextView newButton(int textResId) {
        TextView button = new TextView(this);
        button.setText(textResId);
        button.setGravity(Gravity.CENTER);
        int padding = WwUtil.dip2px(12);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        mApplyMember = EnterpriseManagerEngine.getSingleInstance().getSelectedApplyMemberEntity();
        if (mApplyMember == null) {
            finish();
        }
    }

    @Override
    public void initView() {
        super.initView();
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setOnButtonClickedListener(this);
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        if (mApplyMember == null || mNameTv == null) {
            return;
        }
        mNameTv.setText(mApplyMember.getApplyMemName());
        mPhotoView.setContact(mApplyMember.getApplyMemHeadUrl(), R.drawable.contact_avatar_default);
        // Apply time is in seconds.
        mTimeTv.setText(mApplyMember.getApplyMemTime() > 0 ? DateUtils.formatDateTime(this,
                mApplyMember.getApplyMemTime() * 1000L, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME) : "");
        int state = mApplyMember.getApplyMemState();
        mButtons.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        mStateTv.setVisibility(state == 1 ? View.GONE : View.VISIBLE);
        switch (state) {
            case 2:
            case 6:
                mStateTv.setText(com.tencent.wework.enterprisemgr.R.string.passed_words);
                break;
            case 3:
                mStateTv.setText(com.tencent.wework.enterprisemgr.R.string.rejected_words);
                break;
            case 5:
                mStateTv.setText(com.tencent.wework.enterprisemgr.R.string.invalid_words);
                break;
            default:
                mStateTv.setText(null);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (mApplyMember == null || EnterpriseUtils.shouldInterruptApply(this)) {
            return;
        }
        ICommonResultCallback callback = new ICommonResultCallback() {
            @Override
            public void onResult(int errorCode) {
                // On success the service has replaced the record, so the new state shows.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshView();
                    }
                });
            }
        };
        if (v == mPassBtn) {
            EnterpriseService.getInstance().agreeApply(this, mApplyMember, callback);
        } else if (v == mRefuseBtn) {
            EnterpriseService.getInstance().refuseApply(this, mApplyMember, callback);
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        }
    }
}
