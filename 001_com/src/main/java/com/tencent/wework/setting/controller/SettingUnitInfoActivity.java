/*
 * Lets the user view their units and change which one is the main unit, by swapping two fragments
 * in one container. SettingUnitInfoFragment shows the list read-only, and
 * SettingUnitUpdateFragment lets a row be picked as main. mBlnEdt records which of the two is
 * showing, and the top bar's title and right button follow it. Pressing the right button compares
 * the main unit in both fragments and, only on a difference, sends the new party ID through the
 * department service. On success the local cache is updated and the list view is restored. Back
 * leaves edit mode first, and otherwise finishes with RESULT_OK.
 */
package com.tencent.wework.setting.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.setting.model.SettingUnitInfoAdapter;
import com.tencent.wework.setting.model.SettingUnitUpdateAdapter;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.login.model.AccountHelper;

public class SettingUnitInfoActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {

    private TopBarView mTopBarView  = null;
    private TextView mTxtViewRightButton;
    /**
     * Starts as true because showFragment returns early when the mode is unchanged. The initial
     * showFragment(false) in initView therefore really loads the info fragment; starting at false
     * would leave the container empty.
     */
    private boolean mBlnEdt = true;

    /**
     * Each fragment is created on first use and reused on every later switch.
     */
    private SettingUnitInfoFragment         mFragmentUnitInfo;
    private SettingUnitUpdateFragment       mFragmentUnitUpdate;
    
    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.setting_unit_info_layout);
        
        return super.initLayout(inflater);
    }

    @Override
    public void bindView() {
        super.bindView();

        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        // The right button is fetched once so its visibility can be toggled on each mode switch.
        mTxtViewRightButton = mTopBarView.getButton(TopBarView.ButtonID.RIGHT_BUTTON1);
    }

    @Override
    public void initView() {
        super.initView();
        initTopView();
        
        showFragment(false);
    }
    
    private void initTopView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1,
                R.drawable.svg_topbar_icon_back,
                0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2,
                0,
                WwUtil.getString(R.string.unit_list_title));
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1,
        		0,
                WwUtil.getString(R.string.finish));
        	
        // Hidden at first, then made VISIBLE in edit mode and INVISIBLE in info mode by
        // showFragment.
        mTxtViewRightButton.setVisibility(View.GONE);
        	
        mTopBarView.setOnButtonClickedListener(this);
        	
        setOnBackStackResumeEnabled();
    }
    
    /**
     * In edit mode, back returns to the info list without saving. In info mode it finishes with
     * RESULT_OK whether or not anything was saved.
     */
    private void doBackClicked() {
        if (mBlnEdt) {
            showFragment(false);
        }
        else {
            setResult(RESULT_OK);
            finish();
        }
    }
    
    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1: {
                doBackClicked();
                break;
            }
            case TopBarView.ButtonID.RIGHT_BUTTON1: {
                updateMainUnit();
                break;
            }
            default:
                break;
        }
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The btn_unit_setting button switches into edit mode.
            case R.id.btn_unit_setting:
                showFragment(true);
                break;
        }
    }
    
    /**
     * Does nothing if the requested mode is already showing. Otherwise it updates the flag,
     * creates or reuses the target fragment, sets the title and right-button visibility, and swaps
     * the fragment into fragment_container.
     */
    private void showFragment(boolean blnEdt) {
        if (mBlnEdt == blnEdt) {
            return;
        }
        
        mBlnEdt = blnEdt;
        
        SuperFragment fragment = null;
        
        if (mBlnEdt) {
            if (null == mFragmentUnitUpdate) {
                mFragmentUnitUpdate = new SettingUnitUpdateFragment();
            }
            
            fragment = mFragmentUnitUpdate;
            
            mTxtViewRightButton.setVisibility(View.VISIBLE);
            
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2,
                    0,
                    WwUtil.getString(R.string.unit_update_title));
        }
        else {
            if (null == mFragmentUnitInfo) {
                mFragmentUnitInfo = new SettingUnitInfoFragment();
            }
            
            fragment = mFragmentUnitInfo;
            
            mTxtViewRightButton.setVisibility(View.INVISIBLE);
            
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2,
                    0,
                    WwUtil.getString(R.string.unit_list_title));
        }
        
        changeToFragment(fragment, null, R.id.fragment_container);
    }
    
    /**
     * A change is detected only when the edit list has a main unit and either the info list has
     * none or the two partyid values differ. For example, info partyid 5 and edit partyid 7
     * triggers a save, while both 5, or no main unit in the edit list, just returns to the info
     * view.
     */
    private void updateMainUnit() {
        SettingUnitInfoAdapter.UnitListData currentUnitData = mFragmentUnitInfo.getCurrentMainUnit();
        SettingUnitUpdateAdapter.UnitListData mainUnitData = mFragmentUnitUpdate.getCurrentMainUnit();
        boolean blnChanged = false;
        
        if (null != mainUnitData) {
            if (null == currentUnitData) {
                blnChanged = true;
            }
            else {
                if (currentUnitData.mData.partyid != mainUnitData.mData.partyid) {
                    blnChanged = true;
                }
            }
        }
        
        // Assigned exactly once, so the anonymous callback can capture it.
        long partyID;
        
        if (blnChanged) {
            partyID = mainUnitData.mData.partyid;
            showProgress("正在保存,请稍后...");
            // Of these arguments, only the party ID carries the chosen value; the rest are passed
            // as empty strings, nulls or fixed numbers.
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                    .GetDepartmentService().ModifyUserInfo("",
                                                                        null,
                                                                        "",
                                                                        0,
                                                                        "",
                                                                        "",
                                                                        null,
                                                                        partyID,
                                                                        11,
                                                                        new ICommonResultWithMessageCallback() {

                                                                            @Override
                                                                            public void onResult(int result, String errMsg) {
                                                                                // The progress is dismissed for both outcomes.
                                                                                // Result 0 updates the cache before refreshing the
                                                                                // info list, because that refresh reads the same
                                                                                // login user's unit info. Any other result shows the
                                                                                // returned message and stays in edit mode.
                                                                                dismissProgress();
                                            
                                                                                if (result == 0) {
                                                                                    updateCurrentMainUnitCache(partyID);
                                                                                    mFragmentUnitInfo.refreshUnitInfoList();
                                                                                    setResult(RESULT_OK);
                                                                                    showFragment(false);
                                                                                }
                                                                                else {
                                                                                    showError(errMsg);
                                                                                }
                                                                            }
                                                                        });
        }
        else {
            showFragment(false);
        }
        
    }
    
    /**
     * Sets isMainUnit to true only on the units whose partyid equals the new ID and false on all
     * others. Units 3, 5 and 7 with partyID 5 leave only 5 marked. A null extras or unit list
     * leaves the cache unchanged.
     */
    private void updateCurrentMainUnitCache(long partyID) {
        WwUser.LocalUserExtras localExtras = AccountHelper.getLoginUserInfo(null, true).mUser.getInfo().localExtras;
        
        if (null != localExtras && null != localExtras.unitInfo) {
            for(Common.GovUnitInfo unitInfo : localExtras.unitInfo) {
                unitInfo.isMainUnit = unitInfo.partyid == partyID;
            }
        }
    }
}
