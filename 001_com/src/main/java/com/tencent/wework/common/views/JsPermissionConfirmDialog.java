/*
 * Builds a dialog that asks the user to grant an app one permission, then fills it with that app's
 * details. The static factory sets the layout, the accept and reject buttons, the title and the
 * AuthAppInfo. When buildContentView runs, it binds the three views and requests the app's detail
 * by id from the open-API service. The callback parses the returned protobuf bytes into an
 * AppItemData, and updateAppInfo writes the request text, the icon and the permission label. If
 * the AuthAppInfo is still null when buildContentView runs, nothing is fetched and the views keep
 * their layout defaults.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.weworklocal.foundation.callback.ICommonDataCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;

public class JsPermissionConfirmDialog extends CustomConfirmDialog {

    private static final String TAG = "JsPermissionConfirmDialog";

    private ImageView mAppIcon;
    private TextView mAppNameInfo;
    private TextView mAppAuthorizedName;

    private AppItemData mAppItem;
    /**
     * Set through setAuthAppInfo; buildContentView reads mAppId from it and updateAppInfo reads
     * mAuthType.
     */
    private AuthAppInfo mAuthInfo;
    /**
     * mAppId is the key for the detail lookup. mAuthType picks the label: 0 gives login_auth_step,
     * 1 gives login_auth_contacts, 2 gives login_auth_calender, and any other value gives an empty
     * label.
     */
    public static class AuthAppInfo {
        public long mAppId;
        public int mAuthType;
    }

    public void setAuthAppInfo(AuthAppInfo authInfo) {
        mAuthInfo = authInfo;
    }

    /***
     * 创建授权消息页面
     *
     * @param activity
     * @param authInfo
     * @param listener
     * @return
     */
    public static JsPermissionConfirmDialog getJsPermissionConfirmDialog(Context activity, AuthAppInfo authInfo, DialogInterface.OnClickListener listener) {
        final JsPermissionConfirmDialog dialog = new JsPermissionConfirmDialog(activity);
        dialog.setContentResId(R.layout.dialog_js_permission_confirm);
        // Both buttons get the same listener, which tells them apart by the button index that
        // DialogInterface.OnClickListener receives.
        dialog.setPositiveButton(activity.getString(R.string.login_accept_button), listener);
        dialog.setNegativeButton(activity.getString(R.string.login_reject_button), listener);
        dialog.setCanceledOnTouchOutside(true);
        // The title joins app_name from the moai.ocr resources with auth_title, with no separator
        // between them.
        dialog.setCustomTitle(activity.getString(moai.ocr.R.string.app_name) + activity.getString(R.string.auth_title));
        dialog.setAuthAppInfo(authInfo);
        return dialog;
    }

    public JsPermissionConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public void buildContentView() {
        mAppIcon = (ImageView) findViewById(R.id.dialog_authorized_app_icon);
        mAppNameInfo = (TextView) findViewById(R.id.dialog_authorized_app_name_info);
        mAppAuthorizedName = (TextView) findViewById(R.id.dialog_authorized_apply_authorized_name);

        // The views are bound before this check, so updateAppInfo could still use them. Without an
        // AuthAppInfo there is no id to fetch, so the method stops here.
        if (mAuthInfo == null) {
            WwLog.log(6, TAG, "authInfo is null. ");
            return;
        }

        // 拉取应用信息
        Application.getInstance()
                .GetProfileManager()
                .GetCurrentProfile()
                .getServiceManager()
                .getOpenApiService()
                .GetNewOneCorpAppDetailByAppId((mAuthInfo.mAppId), new ICommonDataCallback() {
            @Override
            public void onResult(byte[] data) {
                try {
                    // A null or empty response is only logged, and the dialog keeps showing its
                    // placeholder views.
                    if (data == null || data.length <= 0) {
                        WwLog.log(6, TAG, "getCorpAppDetail failed. ");
                        return;
                    }
                    WwOpenapi.WSNewCorpAppDetail detail = WwOpenapi.WSNewCorpAppDetail.parseFrom(data);
                    mAppItem = OpenApiEngine.getAppItemDataFromDetail(detail);
                    // Stores the parsed item first because updateAppInfo reads mAppItem, and it
                    // also reads mAuthInfo for the label.
                    updateAppInfo();
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void updateAppInfo() {
        if (mAppItem == null) {
            WwLog.log(6, TAG, "appItem is null. ");
            return;
        }

        // Inserts appName into the login_auth_request_tips format string.
        String requestTips = String.format(mContext.getString(R.string.login_auth_request_tips), mAppItem.appName);
        mAppNameInfo.setText(requestTips);

        String appIcon = mAppItem.iconUrl;
        WwImgLoaderManager.getInstance().loadImage(WwUtil.APPLICATION_CONTEXT, appIcon, -1, false, mAppIcon, null);

        // Starts empty so that an unknown auth type clears the label rather than leaving the
        // layout text in place.
        String authName = "";
        switch (mAuthInfo.mAuthType) {
            case 0:
                authName = mContext.getString(R.string.login_auth_step);
                break;
            case 1:
                authName = mContext.getString(R.string.login_auth_contacts);
                break;
            case 2 :
                authName = mContext.getString(R.string.login_auth_calender);
                break;
            default:
                break;
        }

        mAppAuthorizedName.setText(authName);
    }
}
