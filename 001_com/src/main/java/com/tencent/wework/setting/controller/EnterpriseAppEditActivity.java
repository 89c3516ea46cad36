/*
 * Screen that lets the user choose which enterprise apps are hidden from the home page.
 * EnterpriseAppEditHelper supplies the app rows, and EnterpriseAppEditListAdapter shows them and
 * calls onAppListEdit after each toggle. That callback enables the OK button and reloads the rows
 * from the helper. Pressing OK sends the adapter's hidden and shown app-id sets to
 * EnterpriseAppLogic and closes the screen.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.CommonActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.setting.model.EnterpriseAppBaseHelper;
import com.tencent.wework.setting.model.EnterpriseAppEditHelper;
import com.tencent.wework.setting.model.EnterpriseAppEditListAdapter;

@Deprecated
public class EnterpriseAppEditActivity extends CommonActivity implements
        EnterpriseAppBaseHelper.IEnterpriseAppData, EnterpriseAppEditListAdapter.IOnAppListEditListener{

    private static final String TAG = "EnterpriseAppEditActivity";

    private EnterpriseAppEditHelper mEnterpriseAppEditHelper;
    private EnterpriseAppEditListAdapter mEnterpriseAppEditListAdapter;
    private SuperListView mListView;

    /**
     * Both start methods go through WwUtil.startActivitySafely with the caller's requestCode; the
     * Fragment version uses the fragment's activity as the Context.
     */
    public static void start(Context context, int requestCode) {
        WwUtil.startActivitySafely(context, requestCode, obtainIntent(context));
    }

    public static void start(Fragment fragment,int requestCode){
        WwUtil.startActivitySafely(fragment, requestCode, obtainIntent(fragment.getActivity()));
    }

    public static Intent obtainIntent(Context context) {
        Intent intent = new Intent(context, EnterpriseAppEditActivity.class);
        return intent;
    }

    /**
     * getAppIdSet(true) gives the ids to hide and getAppIdSet(false) the ids to show; both are
     * written before the screen closes.
     */
    private void doEdit(){
        EnterpriseAppLogic.INSTANCE.setHidden(mEnterpriseAppEditListAdapter.getAppIdSet(true) , true);
        EnterpriseAppLogic.INSTANCE.setHidden(mEnterpriseAppEditListAdapter.getAppIdSet(false), false);
        finish();
    }

    @Override
    public int baseContentLayout() {
        return R.layout.enterprise_app_edit_layout;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // Helper and adapter are created here because initView uses both.
        mEnterpriseAppEditHelper = new EnterpriseAppEditHelper(this);
        mEnterpriseAppEditListAdapter = new EnterpriseAppEditListAdapter(this);
        mEnterpriseAppEditListAdapter.setListener(this);
    }

    @Override
    public void bindView() {
        super.bindView();
        mListView = (SuperListView) findViewById(R.id.enterprise_app_edit_list_view);
    }

    @Override
    public void initView() {
        super.initView();
        getTopBar().setDefaultStyle(com.tencent.wework.setting.R.string.setting_enterprise_app);
        getTopBar().setButton(TopBarView.ButtonID.RIGHT_BUTTON3,
                0, WwUtil.getString(R.string.common_ok));
        // OK stays disabled until the first edit reaches onAppListEdit.
        getTopBar().setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3,false);
        getTopBar().setOnButtonClickedListener(this);
        // The list is filled from the helper's current rows first; then the helper is asked to
        // update. onEnterpriseAppDataChanged reloads the adapter from the helper's list.
        mEnterpriseAppEditListAdapter.updateData(mEnterpriseAppEditHelper.getDataList());
        mListView.setAdapter(mEnterpriseAppEditListAdapter);
        mEnterpriseAppEditHelper.updateData(false);
    }

    @Override
    public void onEnterpriseAppDataChanged(boolean bRet) {
        Log.d(TAG, "onEnterpriseAppDataChanged", "changed", bRet);
        mEnterpriseAppEditListAdapter.updateData(mEnterpriseAppEditHelper.getDataList());
    }

    @Override
    public void onEnterpriseFavoriteAppChanged() {

    }

    @Override
    public void onTopBarViewButtonClicked(View view, int id) {
        // After the base handling, only the OK button (RIGHT_BUTTON3) is acted on here.
        super.onTopBarViewButtonClicked(view, id);
        switch (id) {
            case TopBarView.ButtonID.RIGHT_BUTTON3:
                // 设置主页显示或隐藏
                doEdit();
                break;
        }
    }

    @Override
    public void onAppListEdit() {
        // Any toggle enables OK; the rows are then reloaded from the helper's list.
        getTopBar().setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3,true);
        mEnterpriseAppEditListAdapter.updateData(mEnterpriseAppEditHelper.getDataList());
    }
}
