/*
 * Backs a mini-program profile screen with a service phone row and an "add app" button, both
 * driven by the program's third-party info. Subclasses call bindViews first to find and hide the
 * two rows, then queryAppAttrsExt to fetch that info, and updateWxaThirdInfo shows or hides each
 * row from the reply. Tapping add fetches app-store details into the shared mAttrExt holder.
 * Admins then install directly, and the install-success event refreshes the rows. Other users get
 * an admin-selection list hosted in a bridge activity.
 */
package com.tencent.wework.plugin.wxapp.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.mm.api.ICompleteCallback;
import com.tencent.mm.api.IWxApp;
import com.tencent.mm.plugin.appbrand.ui.AppBrandProfileFooterItemViewHolder;
import com.tencent.mm.plugin.appbrand.ui.AppBrandProfileHeaderItemViewHolder;
import com.tencent.mm.sdk.platformtools.Log;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.mm.ui.BaseActivity;
import com.tencent.mm.ui.base.WxaUiUtilKt;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wecomponent.MK;
import com.tencent.wework.appstore.api.AppStoreEvent;
import com.tencent.wework.appstore.proto.AppStoreProtocol;
import com.tencent.wework.common.controller.BridgeActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.logic.AppStoreService;
import com.tencent.wework.foundation.logic.api.IAppStoreService;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.plugin.wxapp.R;
import com.tencent.weworklocal.foundation.logic.AppBrandNativeService;
import com.tencent.weworklocal.foundation.model.pb.nano.WwWeapp;

import java.lang.ref.WeakReference;
import java.util.List;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.impl.DeferredObject;

abstract public class BaseProfileActivity extends BaseActivity {
    private static final String TAG = "BaseProfileActivity";

    /**
     * Set by queryAppAttrsExt even when empty, and reused by the install listener to refresh the
     * same program.
     */
    @Nullable
    private String mAppId;

    /**
     * Null until bindViews finds it; ViewUtil is handed it either way.
     */
    @Nullable
    private View phoneNumberDiv;

    @Nullable
    private View addBtnDiv;

    /**
     * Registered only on the admin install path of onClickAddApp. The install-success branch marks
     * the program as no longer installable and redraws, so the add button disappears.
     */
    final private ITPFEventListener ITPFEventObserver = new ITPFEventListener() {
        @Override
        public void onTPFEvent(final String event, final int MsgType, final int p1, final int p2, final Object obj) {
            // 200 is the app store's install-success event
            if ("topic_appstore".equals(event) && MsgType == 200) {
                // Clearing canInstalled before the redraw makes the isThird && canInstalled test
                // in updateWxaThirdInfo fail, hiding the add button without waiting for the
                // server.
                if (mAttrExt.thirdInfo != null) {
                    mAttrExt.thirdInfo.canInstalled = false;
                }
                Log.w(TAG, "EVENT_INSTALL_SUCC updateWxaThirdInfo");
                updateWxaThirdInfo(mAppId, mAttrExt.thirdInfo);
                // The true flag matches the second query in queryAppAttrsExt; here the fresh reply
                // is only logged, not applied to the views.
                AppBrandNativeService.getService().GetWxaThirdInfo(mAppId, true).done(new DoneCallback<WwWeapp.WxaThirdInfo>() {
                    @Override
                    public void onDone(WwWeapp.WxaThirdInfo installedInfo) {
                        if (null != installedInfo) {
                            Log.w(TAG, "EVENT_INSTALL_SUCC GetWxaThirdInfo updated: " + installedInfo);
                        }
                    }
                });
            }
            // Runs for every event this listener receives, matching or not, so it unregisters
            // after its first event and must be registered again per install.
            WwUtil.getEventCenter().unregisterEventListener(AppStoreEvent.TOPIC_EVENT, this);
        }
    };

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Unregisters in case the screen closes before any install event arrives.
        WwUtil.getEventCenter().unregisterEventListener(AppStoreEvent.TOPIC_EVENT, ITPFEventObserver);
    }

    /**
     * Shared holder: thirdInfo is written by updateWxaThirdInfo, while appInfo and serviceCorp are
     * written by the GetAppInfo reply in onClickAddApp.
     */
    private final WxaProfileAttributesExt mAttrExt = new WxaProfileAttributesExt();
    private final AppBrandProfileHeaderItemViewHolder phoneNumberVH = new AppBrandProfileHeaderItemViewHolder();
    private final AppBrandProfileFooterItemViewHolder addBtnVH = new AppBrandProfileFooterItemViewHolder();

    /**
     * Must run before any third-info reply lands, or updateWxaThirdInfo toggles holders that are
     * not yet bound. Both rows start hidden, and the add label depends on whether the current user
     * is an enterprise admin.
     */
    protected final void bindViews(View rootView) {
        phoneNumberDiv = WxaUiUtilKt.findViewByName(rootView, "phone_number_div");
        View telLayout = WxaUiUtilKt.findViewByName(rootView, "phone_number");
        TextView labelTextView = (TextView) WxaUiUtilKt.findViewByName(telLayout, "service_tele_desc");
        if (labelTextView != null) {
            labelTextView.setTextColor(WwUtil.getColor(R.color.brand_text_color));
        }
        phoneNumberVH.bind(telLayout, labelTextView);
        phoneNumberVH.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CharSequence content = phoneNumberVH.contentView.getText();
                // Dials only when the phone row holds non-empty text.
                if (Util.isNullOrNil(content)) {
                    return;
                }

                IWxApp api = MK.service(IWxApp.class);
                api.WeworkUtil_dialPhone(content.toString());
            }
        });
        phoneNumberVH.setVisible(false);

        addBtnDiv = WxaUiUtilKt.findViewByName(rootView, "add_btn_div");
        addBtnVH.bind((TextView) WxaUiUtilKt.findViewByName(rootView, "add_btn"));
        addBtnVH.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAddApp();
            }
        });
        addBtnVH.setVisible(false);

        IAccount account = MK.service(IAccount.class);
        addBtnVH.updateContent(WwUtil.getString(
                account.isCurrentUserEnterpriseAdmin()
                        ? R.string.app_brand_profile_button_add_admin
                        : R.string.app_brand_profile_button_add
        ));
    }

    /**
     * Needs thirdInfo from an earlier query and a network connection. It then resolves a deferred
     * from the GetAppInfo reply and branches by admin status.
     */
    private void onClickAddApp() {
        if (null == mAttrExt.thirdInfo) {
            Log.w(TAG, "onClickAddApp WxaThirdInfo should not be null");
            return;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.toast_no_network, 2);
            return;
        }

        final String thirdappId = mAttrExt.thirdInfo.thirdappId;
        Log.w(TAG, "onClickAddApp thirdappId=%s", thirdappId);
        // Resolved with mAttrExt itself on errCode 0, or rejected with a non-zero errCode that the
        // fail callback reports as a toast.
        final Deferred deferred = new DeferredObject<>();
        deferred.done(new DoneCallback<WxaProfileAttributesExt>() {
            @Override
            public void onDone(final WxaProfileAttributesExt mAttrExt) {
                Log.w(TAG, "onClickAddApp check null, appInfo[%b], serviceCorp[%b]",
                        mAttrExt.appInfo == null,
                        mAttrExt.serviceCorp == null
                );
                // A successful reply can still carry no app info; that case gets the same failure
                // toast as a rejected request.
                if (mAttrExt.appInfo == null) {
                    ToastUtil.showImageToast(WwUtil.getString(R.string.appstore_get_app_info_failure), R.drawable.icon_fail);
                    return;
                }

                IAccount account = MK.service(IAccount.class);
                if (account.isCurrentUserEnterpriseAdmin()) {
                    // Registered before the install starts so that the install-success event
                    // reaches ITPFEventObserver.
                    WwUtil.getEventCenter().registerEventListener(ITPFEventObserver, AppStoreEvent.TOPIC_EVENT);
                    IWxApp api = MK.service(IWxApp.class);
                    api.AppStoreEngine_installApp(BaseProfileActivity.this, mAttrExt.appInfo, mAttrExt.serviceCorp);
                } else {
                    // Non-admins cannot install, so a bridge activity is started to host the
                    // admin-selection list and is then closed by the callbacks below.
                    BridgeActivity.connect(BaseProfileActivity.this, new BridgeActivity.ActivityCallbacks() {

                        // Stays null until onActivityResumedDone sees visibleToUserCount above 1,
                        // so pendingFinish does nothing before then.
                        WeakReference<Activity> activityRef;

                        // Finishes the bridge activity only if its weak reference is still set,
                        // alive and not already finishing.
                        Runnable pendingFinish = new Runnable() {
                            @Override
                            public void run() {
                                if (null == activityRef) {
                                    return;
                                }
                                Activity activity = activityRef.get();
                                if (null == activity) {
                                    return;
                                }
                                if (activity.isFinishing()) {
                                    return;
                                }
                                activity.finish();
                            }
                        };

                        @Override
                        public void onActivityStarted(final SuperActivity activity) {
                            IWxApp api = MK.service(IWxApp.class);
                            api.AppStoreUtil_openSelectAdminList(activity, mAttrExt.appInfo, mAttrExt.serviceCorp, new ICompleteCallback() {
                                @Override
                                public void onComplete() {
                                    // Closes the bridge once the admin-selection flow reports
                                    // completion.
                                    if (activity != null && !activity.isFinishing()) {
                                        activity.finish();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onActivityResumed(SuperActivity activity) {
                            if (visibleToUserCount > 1) {
                                // Schedules pendingFinish 500 ms later when visibleToUserCount
                                // exceeds 1; onActivityPaused cancels it.
                                ThreadUtils.runOnMainThread(pendingFinish, 500L);
                            }
                        }

                        @Override
                        public void onActivityResumedDone(SuperActivity activity) {
                            if (visibleToUserCount > 1) {
                                // Stores the activity for pendingFinish, drops the scheduled run,
                                // and finishes right away.
                                activityRef = new WeakReference<Activity>(activity);
                                ThreadUtils.cancleAction(pendingFinish);
                                activity.finish();
                            }
                        }

                        @Override
                        public void onActivityPaused(SuperActivity activity) {
                            ThreadUtils.cancleAction(pendingFinish);
                        }
                    });
                }
            }
        }).fail(new FailCallback<Integer>() {
            @Override
            public void onFail(Integer errorCode) {
                Log.w(TAG, "GetAppInfo errorcode=" + errorCode);
                ToastUtil.showImageToast(WwUtil.getString(R.string.appstore_get_app_info_failure), R.drawable.icon_fail);
            }
        });

        AppStoreService.getService().GetAppInfo(thirdappId, new IAppStoreService.GetAppInfoCallBack() {
            @Override
            public void callback(int errCode, boolean isNewApp, @Nullable AppStoreProtocol.RecommendApp appInfo, @Nullable AppStoreProtocol.ServiceCorp serviceInfo, @Nullable List<AppStoreProtocol.RecommendApp> recommendList, @Nullable AppStoreProtocol.UserCommentList commentList, AppStoreProtocol.IsCanAddOrderInfo canAddOrderInfo) {
                // Any non-zero code rejects the deferred, which leads to the failure toast.
                if (errCode != 0) {
                    deferred.reject(errCode);
                    return;
                }
                mAttrExt.appInfo = appInfo;
                mAttrExt.serviceCorp = serviceInfo;
                // Resolves only while pending, so a repeated reply does not resolve an already
                // settled deferred.
                if (deferred.isPending()) {
                    deferred.resolve(mAttrExt);
                }
            }
        });
    }

    /**
     * Always issues the query with flag false and, when asked, a second one with flag true. Both
     * feed the same callback, so the reply that arrives last decides what the rows show. An empty
     * appid stores itself and queries nothing.
     */
    void queryAppAttrsExt(final String appid, boolean queryInstalledInfo) {
        mAppId = appid;
        if (Util.isNullOrNil(appid)) {
            return;
        }

        DoneCallback<WwWeapp.WxaThirdInfo> callback = new DoneCallback<WwWeapp.WxaThirdInfo>() {
            @Override
            public void onDone(WwWeapp.WxaThirdInfo wxaThirdInfo) {
                updateWxaThirdInfo(appid, wxaThirdInfo);
            }
        };
        AppBrandNativeService.getService().GetWxaThirdInfo(appid, false).done(callback);
        if (queryInstalledInfo) {
            AppBrandNativeService.getService().GetWxaThirdInfo(appid, true).done(callback);
        }
    }

    private void updateWxaThirdInfo(String appid, WwWeapp.WxaThirdInfo thirdInfo) {
        mAttrExt.thirdInfo = thirdInfo;
        // A null reply hides both rows and clears thirdInfo, which makes onClickAddApp return
        // early.
        if (thirdInfo == null) {
            Log.w(TAG, "assert fail, updateWxaThirdInfo should not be null");
            ViewUtil.setViewGone(phoneNumberDiv);
            phoneNumberVH.setVisible(false);
            ViewUtil.setViewGone(addBtnDiv);
            addBtnVH.setVisible(false);
            return;
        }
        Log.w(TAG, "updateWxaThirdInfo appid=%s, thirdappId=%s, isThird=%b", appid, thirdInfo.thirdappId, thirdInfo.isThird);


        // The phone row shows only when the number is non-blank after trimming; for example, "  "
        // hides it.
        if (TextUtil.isNullOrEmptyWithTrim(thirdInfo.serviceTelephone)) {
            ViewUtil.setViewGone(phoneNumberDiv);
            phoneNumberVH.setVisible(false);
        } else {
            phoneNumberVH.updateContent(thirdInfo.serviceTelephone);
            ViewUtil.setViewVisible(phoneNumberDiv);
            phoneNumberVH.setVisible(true);
        }
        // The add button needs both flags. A third-party program whose canInstalled was cleared by
        // the install listener stays hidden.
        if (thirdInfo.isThird && thirdInfo.canInstalled) {
            ViewUtil.setViewVisible(addBtnDiv);
            addBtnVH.setVisible(true);
        } else {
            ViewUtil.setViewGone(addBtnDiv);
            addBtnVH.setVisible(false);
        }
    }

    /**
     * Written in place by both query paths and never replaced, so callbacks holding it see the
     * latest values.
     */
    static class WxaProfileAttributesExt {
        WwWeapp.WxaThirdInfo thirdInfo;
        @Nullable
        AppStoreProtocol.RecommendApp appInfo;
        @Nullable
        AppStoreProtocol.ServiceCorp serviceCorp;

        /**
         * Private, so only the enclosing activity creates it.
         */
        private WxaProfileAttributesExt() {}
    }
}
