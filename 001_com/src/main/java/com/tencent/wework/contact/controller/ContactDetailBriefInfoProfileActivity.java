/*
 * Shows a contact's detail page through the base detail activity, with the layout, summary view
 * and card background handed to ContactDetailBriefInfoProfileHelper. An EXTRA_POPUP_STYLE intent
 * flag switches it to a popup look. In that style the back icon becomes a delete icon, the close
 * uses a push-down animation and swipe-back is off. If the intent sets EXTRA_NO_SAVE_STATE, the
 * activity finishes itself when its state is saved.
 */
package com.tencent.wework.contact.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.views.TopBarView;

public class ContactDetailBriefInfoProfileActivity extends ContactDetailActivity {

    private static final String TAG = "ContactDetailBriefInfoProfileActivity";

    public static final String EXTRA_POPUP_STYLE = "EXTRA_POPUP_STYLE";

    public static final String EXTRA_NO_SAVE_STATE = "EXTRA_NO_SAVE_STATE";

    private boolean mIsPopupStyle = false;

    private ContactDetailBriefInfoProfileHelper mBriefInfoProfileHelper = new ContactDetailBriefInfoProfileHelper(this);

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        View contentView = mBriefInfoProfileHelper.initLayout();

        return contentView;
    }

    @Override
    protected void updateSummaryView() {
        super.updateSummaryView();

        mBriefInfoProfileHelper.updateSummaryView();
    }

    @Override
    protected int getBriefInfoCardBackgroundResource() {
        return mBriefInfoProfileHelper.getBriefInfoCardBackgroundResource();
    }

    @Override
    public void updateData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The current field value is the default, so a missing extra keeps false. The flag is
            // read before super.updateData so that it is already set when the base class goes on.
            mIsPopupStyle = intent.getBooleanExtra(EXTRA_POPUP_STYLE, mIsPopupStyle);
        }

        super.updateData();
    }

    @Override
    protected void initTopView() {
        super.initTopView();

        // The icon only changes if updateData has already set the popup flag, and only if the top
        // bar has been bound.
        if (mIsPopupStyle && mTopBarView != null) {
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_delete, null);
        }
    }

    @Override
    public void finish() {
        // The transition is overridden before super.finish so that the popup's closing animation
        // is used.
        overridePendingTransitionStyle();
        super.finish();
    }

    private void overridePendingTransitionStyle() {
        if (mIsPopupStyle) {
            overridePendingTransition(R.anim.persistent, R.anim.push_down_out);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            Intent intent = getIntent();
            // Finishes instead of relying on restored state whenever the launcher asked for no
            // saved state.
            if (intent.getBooleanExtra(EXTRA_NO_SAVE_STATE, false)) {
                ContactDetailBriefInfoProfileActivity.this.finish();
            }
        } catch (NullPointerException e) {

        } catch (Throwable e) {
            Log.w(TAG, "onSaveInstanceState fail:", e);
        }
    }

    @Override
    public boolean isOrientationUser() {
        return true;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        // Swipe-back is turned off in popup style, so the popup can only be closed through its top
        // bar icon or finish.
        return !mIsPopupStyle;
    }
}
