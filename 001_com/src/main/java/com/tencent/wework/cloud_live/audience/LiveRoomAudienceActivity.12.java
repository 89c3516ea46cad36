package com.tencent.wework.cloud_live.audience;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.DateTimeUtil;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.StringUtil;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.wecomponent.MK;
import com.tencent.wework.cloud_live.audience.views.LinkMicApplyDialog;
import com.tencent.wework.cloud_live.trtc.CloudLiveSalesListActivity;
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine;
import com.tencent.wework.cloud_live.trtc.TRTCShareActivity;
import com.tencent.wework.cloud_live.trtc.listener.ILiveNotifyMessageListener;
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowDialog;
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowListener;
import com.tencent.wework.cloud_live.trtc.sdkadapter.TRTCCloudManager;
import com.tencent.wework.cloud_live.trtc.sdkadapter.TRTCCloudManagerListener;
import com.tencent.wework.cloud_live.trtc.utils.LiveTimer;
import com.tencent.wework.cloud_live.trtc.utils.LivingUtil;
import com.tencent.wework.cloud_live.trtc.widget.barrage.BarrageLayout;
import com.tencent.wework.common.block.BaseBlockActvity;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.foundation.callback.ICommonStringCallback;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.namecard.api.ScreenSwitchUtils;
import com.tencent.wework.statistics.SS;

@SwipeBackAttribute(1)
public class LiveRoomAudienceActivity extends BaseBlockActvity
        implements
        ITXLivePlayListener,
        ILiveNotifyMessageListener,
        ILiveShowDialog,
        ILiveShowListener,
        TRTCCloudManager.IView,
        TRTCCloudManagerListener,
        LiveTimer.ITimerCallback,
        TopBarView.IOnButtonClickedListener,
        ScreenSwitchUtils.SensorListener {

    protected GroupliveCgi.GetNativeLivingUrlRsp mGetNativeLivingUrlRsp = new GroupliveCgi.GetNativeLivingUrlRsp();
    protected long roomId;

    private ImageView mSalesBtn;
    private TextView mSalesCountTv;

    private BarrageLayout mBarrageLayout;

    LinkMicApplyDialog optionDialog;
    LinkMicApplyDialog applyDialog;

    /**
     * Message codes run from 100 to 105 and must stay distinct.
     */
    static class MsgCode {
        public static final int MSG_LIVE_ONLINE_CHECK = 100;
        public static final int MSG_CODE_PROFILE_SETTING_CHANGE = 101;
        public static final int MSG_LIVE_REQUEST_COMMENT_LIST = 102;
        public static final int MSG_MIC_STATUS_CHECK = 103;
        public static final int MSG_LIVE_SALES_TIPS_BUBBLE_GONE = 104;
        public static final int MSG_LIVE_FETCH_SALES_INFOS = 105;

        private MsgCode() {}
    }

    public interface IGetPageShareLinkMessageCallback {
        com.tencent.weworklocal.foundation.model.pb.WwRichmessage.LinkMessage getPageShareLinkMessage();

        void onSuccess();

        void onFail();

        void onCancel();
    }

    @Override
    public int getPageContainer() {
        return R.layout.activity_live_room_audience_layout;
    }

    @Override
    public boolean isEnableAdjustNavigationBar() {
        return false;
    }

    private void updateSalesBtn() {
        // Shows or hides the sales button and its count badge based on the engine's current living
        // config.
        GroupliveCgi.LivingConfig livingConfig = LiveAudienceRoomEngine.getInstance().getLivingConfig();
        if (LivingUtil.checkHasLivingSalesInfo(livingConfig)) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mBarrageLayout.getLayoutParams();
            // While the sales button is shown, the barrage's right margin is set to 130dp.
            lp.rightMargin = WwUtil.dip2px(130f);
            mBarrageLayout.setLayoutParams(lp);

            mSalesBtn.setVisibility(View.VISIBLE);

            long commodityCount = 0;
            // Types 1 and 2 both take commodityCount. Any other type leaves the count at 0, which
            // hides the badge.
            if (livingConfig.salesMetaInfo.infoType == 1) {
                commodityCount = livingConfig.salesMetaInfo.commodityCount;
            } else if (livingConfig.salesMetaInfo.infoType == 2) {
                commodityCount = livingConfig.salesMetaInfo.commodityCount;
            }

            // A zero or negative count hides the badge while the sales button itself stays
            // visible.
            if (commodityCount > 0) {
                mSalesCountTv.setText("" + commodityCount);
                mSalesCountTv.setVisibility(View.VISIBLE);
            } else {
                mSalesCountTv.setVisibility(View.GONE);
            }
            mSalesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the config again at click time, so a config that changed after this
                    // button was set up is still used.
                    onSalesBtnClick(LiveAudienceRoomEngine.getInstance().getLivingConfig());
                }
            });
        } else {
            mSalesBtn.setVisibility(View.GONE);
            mSalesCountTv.setVisibility(View.GONE);
        }
    }

    /**
     * Returns silently when the config or its sales meta info is null. Otherwise it opens the
     * sales list, fetching the product info first if it is not loaded.
     */
    private void onSalesBtnClick(GroupliveCgi.LivingConfig livingConfig) {
        if (livingConfig == null || livingConfig.salesMetaInfo == null) {
            return;
        }
        // Held in a local so the async callback below can capture it.
        long livingId = livingConfig.livingId;
        GroupliveCgi.LivingSalesInfoInfo livingSalesInfoInfo = LiveAudienceRoomEngine.getInstance().getLivingSalesInfoInfo2();
        if (livingSalesInfoInfo == null || livingSalesInfoInfo.infoType <= 0) {
            // Sales info not loaded yet: fetch it first, then open the list
            LiveAudienceRoomEngine.getInstance().requestLivingSalesProductInfo(livingId, livingConfig.salesMetaInfo.infoType, true, new ICommonStringCallback() {
                @Override
                public void onResult(int retCode, String jData) {
                    // On a failed fetch the list is not opened and the user gets no feedback.
                    if (retCode != 0) {
                        return;
                    }
                    // Reads the info again from the engine, because the value checked before the
                    // request was null or not loaded.
                    GroupliveCgi.LivingSalesInfoInfo livingSalesInfoInfo = LiveAudienceRoomEngine.getInstance().getLivingSalesInfoInfo2();
                    CloudLiveSalesListActivity.Param param = new CloudLiveSalesListActivity.Param();
                    param.setLivingId(livingId);
                    param.setData(livingSalesInfoInfo);
                    param.setUserType(1);
                    param.setLivingProgress(LivingUtil.checkHasLivingProgress(livingConfig));
                    Intent intent = CloudLiveSalesListActivity.obtainIntent(LiveRoomAudienceActivity.this, param);
                    startActivity(intent);
                }
            });
        } else {
            CloudLiveSalesListActivity.Param param = new CloudLiveSalesListActivity.Param();
            param.setLivingId(livingId);
            param.setData(livingSalesInfoInfo);
            param.setUserType(1);
            param.setLivingProgress(LivingUtil.checkHasLivingProgress(livingConfig));
            startActivity(CloudLiveSalesListActivity.obtainIntent(this, param));
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    @Override
    public void onTick() {

    }

    /**
     * The screen layout is switched before the dialogs are told the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //切换界面尺寸，布局颜色等等
        switchScreen(newConfig);
        //通知dialog刷新ui
        refreshDialogUI(newConfig);
        int orientation = newConfig.orientation;
    }

    private void refreshDialogUI(Configuration newConfig) {
        if (applyDialog != null) {
            applyDialog.refreshView(newConfig.orientation);
        }
        if (optionDialog != null) {
            optionDialog.refreshView(newConfig.orientation);
        }
    }

    private void switchScreen(Configuration newConfig) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 2 is Configuration.ORIENTATION_LANDSCAPE. Landscape hides the status bar for
            // fullscreen and any other value shows it.
            if (newConfig.orientation == 2) {
                // 设置全屏状态
                ViewUtil.setSystemStatusBarVisible(this, false);
            } else {
                // 退出全屏状态
                ViewUtil.setSystemStatusBarVisible(this, true);
            }
        }

        // Any orientation other than portrait, including undefined, lays out the bars as
        // landscape.
        boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        updateTopBarOrientationDrawable(isPortrait);
        updateBottomBarMarginOnOrientationChange(isPortrait);
        LiveAudienceRoomEngine.getInstance().setLocalViewOritition(true);
        // Publishes the new configuration on the whiteboard so other blocks can react to the
        // rotation.
        getWhiteBoard().putValue(LiveAudienceConstants.ON_CONFIGURATION_CHANGED, newConfig);

        LiveVideoEngine.RemoteUser user = LiveAudienceRoomEngine.getInstance().getMainUser();
        // There may be no main user yet, for example before a stream arrives. In that case the
        // fill mode is left unchanged.
        if (user != null) {
            LiveAudienceRoomEngine.getInstance().setRemoteFillMode(user.userId, false);
        }
    }

    protected void onQrCodeShareClick() {
        String creatorName = StringUtil.utf8String(mGetNativeLivingUrlRsp.creatorProfile.name);
        String corpName = IEnterpriseMgr.get().getCorpName(mGetNativeLivingUrlRsp.creatorProfile.corpid);
        String currentCorpName = MK.service(IAccount.class).getCurrentEnterpriseEntity().getCorpShortName();
        String roomName = StringUtil.utf8String(mGetNativeLivingUrlRsp.info.theme);
        Log.d("LiveRoomAudienceActivity", "corp name ", corpName);

        String creatorTime;
        if (mGetNativeLivingUrlRsp.statinfo != null) {
            // liveStart is in seconds and is cast to long before scaling to milliseconds, so the
            // product cannot overflow int: 3,000,000 s becomes 3,000,000,000 ms, which is above
            // Integer.MAX_VALUE (2,147,483,647). Without statinfo, the current time is shown
            // instead.
            creatorTime = DateTimeUtil.timestamp2string(WwUtil.getString(R.string.cloud_live_hour_minite_format), ((long) mGetNativeLivingUrlRsp.statinfo.liveStart) * 1000);
        } else {
            creatorTime = DateTimeUtil.timestamp2string(WwUtil.getString(R.string.cloud_live_hour_minite_format), System.currentTimeMillis());
        }
        // Prefers the viewer's current corp short name. It falls back to the creator's corp name
        // only when that is null or empty.
        String creatorDesc = com.tencent.wework.common.utils.StringUtil.isNullOrEmpty(currentCorpName) ? corpName : currentCorpName;

        if (LiveAudienceRoomEngine.getInstance().checkHasLivingSalesInfo()) {
            // The share-code statistic is recorded only for rooms that have sales info.
            SS.addCommonRecordById(79505701, "glive_viewer_seecode", roomId, "1");
        }
        TRTCShareActivity.Params params = new TRTCShareActivity.Params(creatorName, creatorDesc,
                roomName, creatorTime, LiveAudienceRoomEngine.getInstance().getLivingConfig().livingId);
        params.mCreatorId = LiveAudienceRoomEngine.getInstance().getLivingConfig().vid;
        WwUtil.startActivitySafely(TRTCShareActivity.obtainIntent(this, params));
    }

    /**
     * Requests sales product info only when the response carries sales info and the engine has
     * none loaded yet (null or infoType <= 0). The new-tips state is refreshed only after a
     * successful request.
     */
    private void fetchSalesProductInfos() {
        if (mGetNativeLivingUrlRsp == null || mGetNativeLivingUrlRsp.info == null) {
            return;
        }
        if (LivingUtil.checkHasLivingSalesInfo(mGetNativeLivingUrlRsp.info)) {
            long livingId = mGetNativeLivingUrlRsp.info.livingId;
            int infoType = mGetNativeLivingUrlRsp.info.salesMetaInfo.infoType;
            GroupliveCgi.LivingSalesInfoInfo livingSalesInfoInfo = LiveAudienceRoomEngine.getInstance().getLivingSalesInfoInfo2();
            if (livingSalesInfoInfo == null || livingSalesInfoInfo.infoType <= 0) {
                LiveAudienceRoomEngine.getInstance().requestLivingSalesProductInfo(livingId, infoType, true, new ICommonStringCallback() {
                    @Override
                    public void onResult(int retCode, String jData) {
                        Log.d("LiveRoomAudienceActivity", "fetchSalesProductInfos()->onResult:", livingId, retCode, jData);
                        if (retCode == 0) {
                            onSalesNewTipsStateChanged();
                        }
                    }
                });
            }
        }
    }

    private void startLinkMicLoading() {
    }

    private void stopLinkMicLoading() {
    }

}
