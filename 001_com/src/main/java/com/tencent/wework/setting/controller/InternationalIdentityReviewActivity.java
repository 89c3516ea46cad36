/*
 * Waiting page shown after an overseas real-name submission. The top bar offers back and a revoke
 * button. Revoking records a statistic, then asks DepartmentService to withdraw the submitted ID
 * card data; the page closes on success and shows a failure toast otherwise. Param carries no
 * fields and only keeps the start helpers consistent with the other pages.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.CommonActivity;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.logic.DepartmentService;

public class InternationalIdentityReviewActivity extends CommonActivity {

    private Param mParam;


    public static void start(Context context, Param iParam) {
        start(context, 0, iParam);
    }

    public static void start(Context context, int flag, Param iParam) {
        Param param = iParam;
        if (iParam == null) {
            // A null Param is replaced by an empty one so obtainIntent always receives an
            // instance.
            param = new Param();
        }

        Intent intent = obtainIntent(context, InternationalIdentityReviewActivity.class, param);

        WwUtil.startActivitySafely(context, flag, intent);
    }


    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);
        // Stored for symmetry with the other pages; Param holds no data to read.
        mParam = (Param) getParam();
    }

    @Override
    public void bindView() {
        super.bindView();
    }

    @Override
    public void initView() {
        super.initView();
        // 初始化顶部条
        initTopBar();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 初始化顶部条
     */
    private void initTopBar() {
        getTopBar().setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        getTopBar().setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.corp_check_title_waiting);
        getTopBar().setButton(TopBarView.ButtonID.RIGHT_BUTTON2, 0, R.string.common_rollback);
        getTopBar().setOnButtonClickedListener(this);
    }


    @Override
    public void onTopBarViewButtonClicked(View v, int id) {
        // Back goes to onFinish and the right button to doRevoke; any other id is ignored.
        switch (id) {
            // 左侧返回按钮
            case TopBarView.ButtonID.LEFT_BUTTON1:
                onFinish();
                break;
            // 右侧撤回按钮
            case TopBarView.ButtonID.RIGHT_BUTTON2:
                doRevoke();
                break;
            default:
                break;
        }
    }

    private void doRevoke() {
        // The statistic is recorded before the request, so every tap counts even when the revoke
        // later fails.
        StatisticsUtil.addCommonRecordByVid(78502798, "realname_idcard_wait_revoke", 1);
        DepartmentService.getDepartmentService().RevokeIDCardInfo(new ICommonResultCallback() {
            @Override
            public void onResult(int errorCode) {
                // Only errorCode 0 closes the page; any other code shows a toast and leaves the
                // page open, so the user can try again.
                if(errorCode == 0) {
                    finish();
                }else {
                    ToastUtil.showLongToastAtMainThread(R.string.process_fail);
                }
            }
        });
    }

    @Override
    public int baseContentLayout() {
        return R.layout.international_identity_review_activity_layout;
    }

    @Override
    public String logTag() {
        return "InternationalIdentityReviewActivity";
    }

    public static class Param implements Parcelable {

        public Param() {
        }

        /**
         * Reads nothing, matching writeToParcel, which writes nothing.
         */
        protected Param(Parcel in) {
        }

        public static final Creator<Param> CREATOR = new Creator<Param>() {
            @Override
            public Param createFromParcel(Parcel in) {
                return new Param(in);
            }

            @Override
            public Param[] newArray(int size) {
                return new Param[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }

}
