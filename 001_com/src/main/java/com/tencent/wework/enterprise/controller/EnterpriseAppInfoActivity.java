/*
 * Shows a details screen for one enterprise application, built from an AppInfo protobuf message
 * that travels as bytes in the launching Intent. Callers either pass an AppInfo to open(context,
 * appInfo, fromType), or pass an AppItemData to open(context, appItemData). The second form finds
 * the matching default application in the current profile's corp config, fills a new AppInfo and
 * hands it to the first. onCreate parses the bytes back and initUI binds the views; isAdmin
 * decides whether the HTML tip text or a request button that calls requestApp is shown. The two
 * static obtainAppItemData methods turn corp default applications into list items keyed by
 * business id.
 */
package com.tencent.wework.enterprise.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.pb.pstn.controller.PstnCallLogListActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprise.model.nano.EnterpriseAppInfo;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.login.model.AccountHelper;

public class EnterpriseAppInfoActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "EnterpriseAppInfoActivity";
    /**
     * Intent extra holding the caller's from-type. onCreate reads it into mFromType, and onClick
     * compares it to decide whether a header tap opens the call log list.
     */
    public static final String EXTRA_KEY_FROM_TYPE = "extra_key_from_type";

    private TopBarView mTopBarView;

    /**
     * Filled only by onCreate's parse; if it stays null the activity finishes before any layout is
     * set.
     */
    private EnterpriseAppInfo.AppInfo mAppInfo = null;

    private View mAppHeaderView = null;

    /**
     * -1 stays in place when the Intent carries no from-type extra, because it is passed as the
     * default to getIntExtra.
     */
    private int mFromType = -1;

    /**
     * Serializes appInfo with MessageNano under the "appinfo" key, the same key onCreate parses; a
     * null appInfo starts nothing. The start goes through WwUtil.startActivitySafely, so context
     * is used only to build the Intent's target.
     */
    public static void open(final Context context, final EnterpriseAppInfo.AppInfo appInfo, final int fromType) {
        if (appInfo == null) {
            return;
        }

        Intent intent = new Intent(context, EnterpriseAppInfoActivity.class);
        intent.putExtra("appinfo", MessageNano.toByteArray(appInfo));
        intent.putExtra(EXTRA_KEY_FROM_TYPE, fromType);
        WwUtil.startActivitySafely(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Catching Throwable means any failure while parsing the extra is only logged and leaves
        // mAppInfo null, which the check below handles.
        try {
            mAppInfo = EnterpriseAppInfo.AppInfo.parseFrom(getIntent().getByteArrayExtra("appinfo"));
            mFromType = getIntent().getIntExtra(EXTRA_KEY_FROM_TYPE, mFromType);
        } catch (Throwable e) {
            WwLog.log(6, TAG, "onCreate failed", e);
        }
        // Returning before setContentView keeps initUI from reading a null mAppInfo.
        if (mAppInfo == null) {
            this.finish();
            return;
        }

        setContentView(R.layout.enterprise_app_info_layout);

        initUI();
    }

    /**
     * Every lookup uses findViewById on enterprise_app_info_layout, so this must run after
     * setContentView.
     */
    private void initUI() {
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, mAppInfo.name);
        mTopBarView.setOnButtonClickedListener(this);

        PhotoImageView logoPhotoView = (PhotoImageView) findViewById(R.id.app_logo);
        // A nonzero local resource id wins; otherwise the logo loads from logoUrl, with logoRes
        // passed along as zero on this branch.
        if (mAppInfo.logoRes != 0) {
            logoPhotoView.setImageResource(mAppInfo.logoRes);
        } else {
            logoPhotoView.setImage(mAppInfo.logoUrl,  mAppInfo.logoRes);
        }

        TextView title = (TextView) findViewById(R.id.app_title);
        title.setText(mAppInfo.title);

        TextView company = (TextView) findViewById(R.id.app_company);
        company.setText(mAppInfo.company);

        TextView desc = (TextView) findViewById(R.id.app_desc);
        desc.setText(mAppInfo.desc);

        // Exactly one of the two controls stays visible: admins see desc1 rendered from HTML and
        // the request button is hidden, while everyone else gets the request button wired to
        // requestApp and the desc1 label is hidden.
        if (isAdmin(mAppInfo)) {
            TextView adminInfo = (TextView) findViewById(R.id.app_desc1_label);
            adminInfo.setText(Html.fromHtml(mAppInfo.desc1));

            View request = findViewById(R.id.app_request);
            request.setVisibility(View.GONE);
        } else {
            View request = findViewById(R.id.app_request);
            request.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestApp(mAppInfo);
                }
            });

            View adminInfo = findViewById(R.id.app_desc1_label);
            adminInfo.setVisibility(View.GONE);
        }

        // A header tap goes to onClick, which acts only in the call-log case.
        mAppHeaderView = findViewById(R.id.app_head);
        mAppHeaderView.setOnClickListener(this);
    }

    // 获取应用的默认数据
    public static AppItemData obtainAppItemData(long businessId) {
        if (!AccountHelper.isProfileExist()) {
            return null;
        }
        Corpinfo.DefaultApplication[] defApps =  Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo().defaultApp;
        for (Corpinfo.DefaultApplication defApp : defApps) {
            AppItemData appItemData = obtainAppItemData(defApp);
            if (appItemData != null && appItemData.bussinessId == businessId) {
                return appItemData;
            }
        }
        return null;
    }

    // obtain AppItemData
    public static AppItemData obtainAppItemData(Corpinfo.DefaultApplication defApp) {
        AppItemData appItemData  = null;
        String appName = StringUtil.toString(defApp.appName);
        boolean isOpen = defApp.appState == 1;

        switch (defApp.businessId) {
            case 10001: {
                // 公告
                appItemData = new AppItemData(
                        10001,
                        R.drawable.announce_avatar,
                        WwUtil.getString(R.string.announcement),
                        isOpen
                );
                break;
            }
            case 10018: {
                // 请假
                appItemData = new AppItemData(
                        10018,
                        R.drawable.item_icon_wx_vacate,
                        WwUtil.getString(R.string.workflow_apply_vocation_title),
                        isOpen
                );
                break;
            }
            //申请审批
            case 10040:
            // Only this case keeps the incoming id, so 10040 and 10017 stay distinct items. It is
            // also the only case that uses the corp-supplied name, falling back to a resource
            // string when that name is empty.
            case 10017: {
                appItemData = new AppItemData(
                        defApp.businessId,
                        R.drawable.item_icon_entrance_approval,
                        TextUtils.isEmpty(appName) ? WwUtil.getString(R.string.workflow_apply_approval) : appName,
                        isOpen
                );
                break;
            }
            // Both ids produce an item with business id 10007, so callers get one entry for
            // either.
            case 10007:
            case 10012: {
                appItemData = new AppItemData(
                        10007,
                        R.drawable.item_icon_pstn,
                        WwUtil.getString(R.string.conversation_menu_pstn),
                        isOpen
                );
                break;
            }
            case 10004: {
                // 邮箱
                appItemData = new AppItemData(
                        10004,
                        R.drawable.svg_app_avatar_mail,
                        WwUtil.getString(R.string.mail_title),
                        isOpen
                );
                break;
            }
            case 10031: {
                // 云盘
                appItemData = new AppItemData(
                        10031,
                        R.drawable.item_icon_cloud_disk,
                        WwUtil.getString(R.string.cloud_disk_title),
                        isOpen
                );
                break;
            }
            case 10011: {
                appItemData = new AppItemData(
                        10011,
                        R.drawable.item_icon_wx_attendance,
                        WwUtil.getString(R.string.attendance_checkin_general),
                        isOpen
                );
                break;
            }
            case 10019: {
                appItemData = new AppItemData(
                        10019,
                        R.drawable.item_icon_wx_reimbursing,
                        WwUtil.getString(R.string.workflow_apply_expense_title),
                        isOpen
                );
                break;
            }
        }
        return appItemData;
    }

    /**
     * Builds an AppInfo for appItemData from its matching default application and opens the
     * details screen. It returns without opening when there is no profile, no corp config, no
     * default-app array or no match. If several entries share the id, the loop keeps the last one.
     */
    public static void open(final Context context, final AppItemData appItemData) {
        EnterpriseAppInfo.AppInfo appInfo = null;

        final Corpinfo.CorpConfig corpConfig = AccountHelper.isProfileExist() ? Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo() : null;
        if (corpConfig == null) {
            return;
        }

        final Corpinfo.DefaultApplication[] defApps = corpConfig.defaultApp;
        if (defApps == null) {
            return;
        }

        Corpinfo.DefaultApplication defApp = null;
        for (Corpinfo.DefaultApplication app : defApps) {
            if (app.businessId == appItemData.bussinessId) {
                defApp = app;
            }
        }

        if (defApp == null) {
            return;
        }

        appInfo = new EnterpriseAppInfo.AppInfo();
        // name replaces the message's default only when appName is non-null; initUI shows it as
        // the top bar title.
        if (appItemData.appName != null) {
            appInfo.name = appItemData.appName;
        }
        appInfo.title = StringUtil.toString(defApp.appName);

        appInfo.company = StringUtil.getStringFromUTF8ByteString(defApp.appDeveloper);
        appInfo.desc = StringUtil.getStringFromUTF8ByteString(defApp.appInfo);

        appInfo.logoRes = appItemData.iconResId;
        appInfo.title = StringUtil.toString(defApp.appName);

        // desc1 is the admin tip that initUI renders as HTML. Both branches start with the same
        // prefix. With no tips on the item, the generic tip is formatted with the title; with tips
        // present, the fixed open-tip string is used instead.
        if (TextUtils.isEmpty(appItemData.tips)) {
            appInfo.desc1 = TextUtils.concat(
                    WwUtil.getString(R.string.enterprise_app_admin_tips_prefix),
                    WwUtil.getString(R.string.enterprise_app_admin_tips, appInfo.title)
            ).toString();
        } else {
            appInfo.desc1 = TextUtils.concat(
                    WwUtil.getString(R.string.enterprise_app_admin_tips_prefix),
                    WwUtil.getString(R.string.enterprise_app_admin_pstn_open_tips)
            ).toString();
        }

        if (appItemData.iconUrl != null) {
            appInfo.logoUrl = (appItemData.iconUrl);
        }
        appInfo.applyType = 1;

        appInfo.businessId = appItemData.bussinessId;
        // appItemData.mFromType travels through the Intent and later gates the header click in
        // onClick.
        EnterpriseAppInfoActivity.open(context, appInfo, appItemData.mFromType);
    }

    /**
     * The result comes from the current profile's corp info id alone: any id other than 1 yields
     * true.
     */
    public boolean isAdmin(EnterpriseAppInfo.AppInfo appInfo) {
        return Application.getInstance().GetProfileManager()
                .GetCurrentProfile().getCorpInfo().id != 1;
    }

    /**
     * Asks the team service to open the application identified by businessId and reports the
     * result as a toast. retCode 0 shows the sent message; any other code is logged at level 5 and
     * shows the failure toast.
     */
    public void requestApp(final EnterpriseAppInfo.AppInfo appInfo) {
        Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getServiceManager().GetTeamService().ApplyOpenApplication(appInfo.businessId, new ISuccessCallback() {
            @Override
            public void onResult(int retCode) {
                if (0 == retCode) {
                    ToastUtil.showImageToast(WwUtil.getString(
                            R.string.enterprise_appinfo_request_sent), com.tencent.R.drawable.icon_success);
                } else {
                    WwLog.log(5, TAG, "requestApp error: " + retCode);
                    ToastUtil.showImageToast(WwUtil.getString(
                            R.string.enterprise_appinfo_request_fail), com.tencent.R.drawable.icon_fail);
                }
            }
        });
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int type) {
        // Only the first left button, the back icon, finishes the screen; taps on other top-bar
        // buttons are ignored.
        if (TopBarView.ButtonID.LEFT_BUTTON1 == type) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (mAppInfo == null) {
            return;
        }

        if (v.getId() == R.id.app_head) {
            // PSTN应用
            if (mAppInfo.businessId == 10007) {
                boolean isOpen = AppItemData.isOpen(obtainAppItemData(mAppInfo.businessId));
                if (1007 == mFromType && isOpen) {
                    PstnCallLogListActivity.startPstnCallLogList(EnterpriseAppInfoActivity.this, false);
                }
            }
        }
    }
}
