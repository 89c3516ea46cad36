/*
 * Builds and drives the settings tab: it inflates the layout, binds the row views, fills a profile
 * card from the logged-in user's info, shows or hides entries by corp and build config, and sends
 * taps to other screens. The calls depend on each other in order: initData loads the corp name,
 * admin flag, user-info callback and optional H5 app item; bindView then finds every row; initView
 * configures the rows, registers for background events and draws the first red points; onResume
 * reloads the data and the red points each time. Red points for most rows are read and cleared
 * through SettingEngine by "rp.*" keys. Other flags live in the single-process common config.
 * mUserInfo, mH5AppItem and mCropName are shared state, written by the load paths and read by the
 * view setup.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.pb.collectionfile.controller.MyFavoriteActivity;
import com.tencent.pb.collectionfile.myfile.controller.CommonFileListActivity;
import com.tencent.wework.colleague.controller.ColleaguePostListActivity;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.list.BaseContentActivity;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwRedPointSetting;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.MainSettingInfoCardView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.web.BbsWebActivity;
import com.tencent.wework.common.web.multiWindows.MultiWindows;
import com.tencent.wework.common.web.zipApp.ZipAppManager;
import com.tencent.wework.enterprise.controller.EnterpriseAppAuthorityActivity;
import com.tencent.wework.enterprise.controller.EnterpriseAppInfoActivity;
import com.tencent.wework.enterprise.mail.controller.MailEntranceActivity;
import com.tencent.wework.enterprise.redenvelopes.controller.LishiCollectorActivity;
import com.tencent.wework.enterprise.redenvelopes.controller.RedEnvelopePersonalStatisticsActivity;
import com.tencent.wework.enterprisemgr.controller.EnterpriseListActivity;
import com.tencent.wework.enterprisemgr.controller.ManageEnterpriseActivity;
import com.tencent.wework.friends.controller.QRCodeVisitingCardActivity;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.R;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.setting.model.BbsEngine;
import com.tencent.wework.setting.model.MailAppUtil;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.model.UpdateHelper;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonDataCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ServiceManager;
import com.tencent.weworklocal.foundation.model.DomainInfo;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every row that initView wires up, and as the top bar's button
 * listener, so both onClick and onTopBarViewButtonClicked dispatch by view or button id.
 */
public class MainSettingFragment extends SuperFragment implements View.OnClickListener,
        TopBarView.IOnButtonClickedListener {

    private static final String TAG = "MainSettingFragment";

    /**
     * Request codes for startActivityForResult: goMineInfo uses MY_INFO, and onActivityResult only
     * acts on MAIL_INFO; goMyEnterpriseList passes its own literal 300 instead of a code from
     * here.
     */
    public static class RequsetCode {

        public static final int MY_INFO = 1;
        public static final int MAIL_INFO = 2;
    }

    /**
     * Boolean key in the single-process common config; updateItemState shows the contacts red
     * point until it is true, and goEnterpriseContacts sets it to true.
     */
    public static class CommonConfigKey {

        public static final String COMMON_CONFIG_ENTERPRISE_CONTACTS_CLICKED = "common_config_enterprise_contacts_clicked";
    }

    private Context mContext;
    private ViewGroup mRootView;

    /**
     * Profile card at the top of the page, filled by updatePersonalInfo; its avatar can also be
     * replaced directly from an avatar event in onTPFEvent.
     */
    private MainSettingInfoCardView mBriefInfoCardView;

    private CommonItemView mSettingDetail;

    private CommonItemView mSettingCollect;

    private CommonItemView mSettingNotice;

    private CommonItemView mSettingBBS;

    private CommonItemView mMyEnterprise;

    private CommonItemView mManageEnterprise;

    private CommonItemView mSettingRedEnv;

    /**
     * Both are set in updatePersonalInfo; only mHeadUrl is then used, as the card's photo URL.
     */
    private String mUserName;
    private String mHeadUrl;
    /**
     * The same array instance is registered in initView and unregistered in onDestroy, and
     * onTPFEvent switches on these exact strings, so a topic added here also needs a case there.
     */
    private String[] mEventMsg = new String[] {
            "event_topic_user_abstract_cache_updata",
            "topic_bbs_service", "wework.login.event" };

    private CommonItemView mEnterpriseApp;

    private CommonItemView mSettingH5App;
    private CommonItemView mSettingNameCard;
    private String mEngName;
    /**
     * Corp display name: set in initData, shown as the second text of the My Enterprise row in
     * initView, and later overwritten by configBriefInfoSubTitle3.
     */
    private String mCropName;

    /**
     * Read once in initData from the current account and used only when deciding how to open the
     * mail entry.
     */
    private boolean isAdmin = false;

    private CommonItemView mSettingFiles;
    private CommonItemView mEnterpriseContacts;
    /**
     * Passed to AccountHelper.getLoginUserInfo so later user-info changes reach onUserInfoUpdate
     * through a weak reference.
     */
    private UserInfo.IUserInfoUpdate mIUserInfoUpdate;
    /**
     * Stays null until the first updateData finds a profile; every configBriefInfo method
     * dereferences it, so updatePersonalInfo runs only right after it is assigned.
     */
    private UserInfo mUserInfo = null;
    /**
     * Empty unless loadH5AppItem finds a domain profile with a positive agent id; initH5View falls
     * back to the app name when it is empty.
     */
    private String mH5AppTitle = "";
    /**
     * Null means the H5 row is hidden (GONE) and so cannot be tapped, which keeps the dereference
     * in onClick from being reached while it is null.
     */
    private AppItemData mH5AppItem = null;
    /**
     * Only the title, share icon, QR item and photo react. A title tap clears the "rp.meinfo" red
     * point before opening personal info, while a photo tap opens the same page without clearing
     * it.
     */
    MainSettingInfoCardView.IItemClickListener mBriefInfoCardItemClickListener = new MainSettingInfoCardView.IItemClickListener() {
        @Override
        public void onTopTitleClick(View view) {
        }

        @Override
        public void onStatusClick(View view) {
        }

        @Override
        public void onTitleClick(View view) {
            SettingEngine.getInstance().setItemRedClicked("rp.meinfo");
            goMineInfo();
        }

        @Override
        public void onSubTitle1Click(View view) {
        }

        @Override
        public void onSubTitle2Click(View view) {
        }

        @Override
        public void onSubTitle3Click(View view) {

        }

        @Override
        public void onTitleArrawClick(View view) {
        }

        @Override
        public void onShareIconClick(View view) {
            // The share icon is only visible when not a local deploy build, as updatePersonalInfo
            // sets.
            startActivity(FriendsShareWxCardActicity.obtainIntent(getActivity()));
        }

        @Override
        public void onMyQrcodeItemClick(View view) {
            // Reached through the QR footer, which updatePersonalInfo shows only when WwConfig
            // enables QR codes.
            startActivity(MineQRCodeCardActivity.obtainIntent(getContext()));
        }

        @Override
        public void onPhotoImageViewClick(View view) {
            goMineInfo();
        }

        @Override
        public void onInviteBtnClick(View view) {

        }
    };

    @Override
    public void showFragment() {
        // Applies the same top bar color and status bar as bindView each time the fragment is
        // shown again, so the colors hold when other tabs have changed them.
        getTopBar().setCustomColorAndStatusBar(getActivity().getWindow(),WwUtil.getColor(R.color.custom_color_topbar_default) );
    }

    /**
     * Fills the card only on the first call where mUserInfo is still null; later changes come
     * through mIUserInfoUpdate into onUserInfoUpdate. An exception anywhere is only logged, and
     * the top bar buttons after the failing step are then not set.
     */
    @Override
    public void updateData() {
        try {

            if (AccountHelper.isProfileExist()) {
                UserInfo userInfo = AccountHelper.getLoginUserInfo(mIUserInfoUpdate, true);
                if (mUserInfo == null) {
                    mUserInfo = userInfo;
                    updatePersonalInfo();
                }
            }
            if (getActivity() instanceof BaseContentActivity) {
                // 当该Activity以Activity形式展示时才启用返回按钮
                getTopBar().setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.veltevio.wxwork.R.drawable.svg_topbar_icon_back,
                        0);
            }
            // Registering the listener here is what sends the left-button tap to
            // onTopBarViewButtonClicked.
            getTopBar().setButton(TopBarView.ButtonID.MIDDLE_BUTTON1, 0, com.veltevio.wxwork.R.string.main_bottom_tab_setting);
            getTopBar().setOnButtonClickedListener(this);
        } catch (Exception e) {
            WwLog.w(TAG, "updateData: ", e);
        }
    }


    /**
     * Shows the card's question icon when the user has no real name, and hides it otherwise.
     */
    private void updateRealNameFlag() {
        if (!mUserInfo.mUser.isHasRealName()) {
            mBriefInfoCardView.setQusIconVisible(true);
        } else {
            mBriefInfoCardView.setQusIconVisible(false);
        }
    }

    /**
     * Requires mUserInfo to be set and the card bound. Subtitle 3 runs first and may rewrite
     * mCropName; every other line of the card comes from mUserInfo or the account settings.
     */
    private void updatePersonalInfo() {
        //利用mUserInfo来更新mUserName,mHeadUrl等
        mUserName = mUserInfo.mName;
        mHeadUrl = AccountHelper.getLoginUserHeadUrl();
        mEngName = mUserInfo.mEngName;
        WwLog.d(TAG, "updatePersonalInfo()", mUserInfo.mEngName, mUserInfo.mName,
                mHeadUrl);
        // Share icon hidden in local deploy builds.
        mBriefInfoCardView.setShareIconVisibility(!WwConfig.IS_LOCAL_DEPLOY);
        mBriefInfoCardView.setPhotoImage(mHeadUrl, com.veltevio.wxwork.R.drawable.contact_avatar_default,false);
        mBriefInfoCardView.setOnItemClickListener(mBriefInfoCardItemClickListener);
        configBriefInfoSubTitle3();
        configBriefInfoTitle();
        configBriefInfoSubTitle1();
        configBriefInfoSubTitle2();
        configBriefInfoSubTitle4();
        configBriefInfoSubTitle5();
        mBriefInfoCardView.resetMargin();
        mBriefInfoCardView.setContainerBackground(0);
        // The whole card container behaves like a title tap: it clears "rp.meinfo" and opens
        // personal info.
        mBriefInfoCardView.setContainerClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingEngine.getInstance().setItemRedClicked("rp.meinfo");
                goMineInfo();
            }
        });

        mBriefInfoCardView.setMyQrcodeFooterViewVisible(WwConfig.isIsEnableQrcode());
    }

    /**
     * Example: in English-name mode with mName "王" and mEngName "Amy", the title is "Amy" and
     * subtitle 1 is "王"; with mEngName empty or not in that mode, the title is "王" and subtitle 1
     * gets mEngName, which may be empty.
     */
    private void configBriefInfoTitle() {
        mBriefInfoCardView.setTitleRightArrowVisible(false);
        String titleStr = mUserInfo.mName;//姓名
        if (isEngMode() && !StringUtil.isNullOrEmpty(mUserInfo.mEngName)) {
            titleStr = mUserInfo.mEngName;
        }
        mBriefInfoCardView.setTitle(titleStr);
        ViewUtil.setViewInvisible(mBriefInfoCardView.getGenderIcon());
    }

    private void configBriefInfoSubTitle1() {
        //中文英文副标题:英文名(中文名)或者 中文名(英文名)
        if (isEngMode() && !StringUtil.isNullOrEmpty(mUserInfo.mEngName)) {
            mBriefInfoCardView.setSubTitle1(mUserInfo.mName);
        } else {
            mBriefInfoCardView.setSubTitle1(mUserInfo.mEngName);
        }
    }

    /**
     * Does nothing without a profile, which leaves subtitle 2 as it was; an empty job string
     * clears it.
     */
    private void configBriefInfoSubTitle2() {
        //职位任职信息
        if (AccountHelper.isProfileExist()) {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
            String jobStr = mUserInfo.getUserDisplayJob(-1L, true);
            if (!StringUtil.isNullOrEmpty(jobStr)) {
                mBriefInfoCardView.setSubTitle2(jobStr, 32767);
            } else {
                mBriefInfoCardView.setSubTitle2("");
            }
        }

    }

    /**
     * The government build shows the main unit's party name, decoded from UTF-8 bytes, but only
     * when the user, user object and unit info are all non-null; otherwise mCropName and subtitle
     * 3 stay unchanged. Other builds show the corp short name.
     */
    private void configBriefInfoSubTitle3() {
        if (WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernment()) { //政务版使用MainPartyName
            if (mUserInfo != null && mUserInfo.mUser != null && mUserInfo.mUser.getMainUnitInfo() != null) {
                mCropName = StringUtil.getStringFromUTF8ByteString(mUserInfo.mUser.getMainUnitInfo().partyName);
                mBriefInfoCardView.setSubTitle3(mCropName);
            }
        } else {
            //企业名称
            mCropName = EnterpriseManagerEngine.getCurrentCorpShortName();
            mBriefInfoCardView.setSubTitle3(mCropName);
        }
        mBriefInfoCardView.setSubTitle3ArrowVisible(false);
        // Verified corps get the verified icon, unverified corps without an auth licence get the
        // question icon, and all others pass 0.
        int verifyIconResourceId = 0;
        if (EnterpriseManagerEngine.isCorpVerified()) {
            verifyIconResourceId = com.veltevio.wxwork.R.drawable.enterprise_verifyed_icon;
        } else if (!EnterpriseManagerEngine.isCurrentCorpAuthLicence()) {
            verifyIconResourceId = com.veltevio.wxwork.R.drawable.enterprise_qus_icon;
        }
        mBriefInfoCardView.setmSubtitle3TextViewDrawable(verifyIconResourceId);
    }

    /**
     * The mail line is shown only when the profile's visiting-card mail flag is on and external
     * field 2 is not closed. It shows mCorpMail unless that is null, so an empty but non-null corp
     * mail still wins over mEmail.
     */
    private void configBriefInfoSubTitle4() {
        if (AccountHelper.isProfileExist()) {
            if (!Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                    .getBool("KEY_BOOL_VISITTINGCARD_MAIL")) {
                mBriefInfoCardView.setSubTitle4("");
            } else if (EnterpriseManagerEngine.isExternalFieldClosed(2)) {
                mBriefInfoCardView.setSubTitle4("");
            } else {
                mBriefInfoCardView.setSubTitle4(mUserInfo.mCorpMail == null ? mUserInfo.mEmail : mUserInfo.mCorpMail);
            }
        }
    }

    /**
     * Same pattern as subtitle 4, but for the mobile number, using the visiting-card mobile flag
     * and external field 1.
     */
    private void configBriefInfoSubTitle5() {

        if (AccountHelper.isProfileExist()) {
            if (!Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings()
                    .getBool("KEY_BOOL_VISITTINGCARD_MOBILE")) {
                mBriefInfoCardView.setSubTitle5("");
            } else if (EnterpriseManagerEngine.isExternalFieldClosed(1)) {
                mBriefInfoCardView.setSubTitle5("");
            } else {
                mBriefInfoCardView.setSubTitle5(mUserInfo.mMobile);
            }
        }
    }

    private boolean isEngMode() {
        return SettingEngine.getInstance().isEngNameMode();
    }

    /**
     * Asynchronous: the BBS switch state arrives in the callback and is applied by updateBbsItem.
     */
    private void refreshBbsItemEntrance() {
        // 拉取bbs 开关状态
        BbsEngine.getControlConfig(new BbsEngine.IWorkflowControlConfigCallback() {
            @Override
            public void onResult(boolean showWorkbenchTab) {
                WwLog.d(TAG, "refreshBbsItemEntrance", "onResult", showWorkbenchTab);
                updateBbsItem(showWorkbenchTab);
            }
        });
    }

    /**
     * Returns early when BBS is unsupported or the row is not bound. A reply count wins over the
     * new-publish dot: with 3 new replies and a new publish the row shows 3; with 0 replies and a
     * new publish it shows a plain dot; with neither it shows no dot.
     */
    private void updateBbsItem(boolean boolFlag) {
        if (!BbsEngine.isSupportBbs()) {
            return;
        }
        if (mSettingBBS == null) {
            return;
        }
        mSettingBBS.setBlackTitleWithIcon(WwUtil.getString(R.string.setting_bbs),
                com.veltevio.wxwork.R.drawable.svg_app_card_bbs);
        mSettingBBS.setButtonOne(WwUtil.getDrawable(com.veltevio.wxwork.R.drawable.setting_next_normal));
        mSettingBBS.setOnClickListener(MainSettingFragment.this);
        mSettingBBS.clipDivider(false);
        boolean needFlesh = BbsEngine.getInstance().hasNewPublish();
        int newReplyCount = BbsEngine.getInstance().getNewReplyCount();
        WwLog.d(TAG, "updateBbsItem", needFlesh, newReplyCount);
        if (newReplyCount > 0) {
            mSettingBBS.showRedPoint(newReplyCount);
        } else if (needFlesh) {
            mSettingBBS.showRedPoint(true);
        } else {
            mSettingBBS.showRedPoint(false);
        }
        // Only publish builds obey the server switch; other builds always show the row.
        boolean visible = true;
        if (WwConfig.IS_PUBLISH) {
            if (!boolFlag) {
                visible = false;
            }
        }
        ViewUtil.setViewVisibility(mSettingBBS, visible);
        // The notice row's divider is drawn full width in non-publish builds or when the current
        // corp has BBS.
        if (!WwConfig.IS_PUBLISH || EnterpriseManagerEngine.getCurrentCorpInfo().hasBbs) {
            mSettingNotice.clipDivider(false);
        }
    }

    /**
     * Runs before bindView, so it only prepares data: the context is stored before super.initData,
     * then the corp name, admin flag and user-info callback are set and the H5 app item is loaded.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        this.mContext = context;
        super.initData(context, attrs);
        mCropName = EnterpriseManagerEngine.getCurrentCorpShortName();
        isAdmin = AccountHelper.isCurrentUserEnterpriseAdmin();
        mIUserInfoUpdate = new UserInfoUpdate(this);
        loadH5AppItem();
    }

    /**
     * Leaves mH5AppItem null, and so the H5 row hidden, when there is no domain info, no profile,
     * or an agent id of 0 or less. The title bytes are turned into a string with the platform
     * default charset. A cached app detail is parsed first, any parse failure is swallowed, and an
     * item is kept only when appOpenId is positive. A fresh detail is then requested
     * asynchronously.
     */
    private void loadH5AppItem(){
        WwLoginKeys.DomainsInfo domains = DomainInfo.get();
        WwLoginKeys.LocalGlobalProfile profile = domains == null ? null : domains.ww253Profile;
        if (profile == null || profile.agentId <= 0) {
            return;
        }
        mH5AppTitle = new String(profile.title);
        ServiceManager serviceManager = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager();
        byte[] appDetail = serviceManager.getOpenApiService().GetCachedNewOneCorpAppDetailByAgentId(profile.agentId);
        WwOpenapi.WSNewCorpAppDetail newAppDetail = null;
        try {
            newAppDetail = WwOpenapi.WSNewCorpAppDetail.parseFrom(appDetail);
        } catch (Exception ignored) {
        }
        if (newAppDetail != null && newAppDetail.appOpenId > 0) {
            mH5AppItem = OpenApiEngine.getAppItemDataFromDetail(newAppDetail);
        }

        // A fresh detail only re-runs initH5View when id > 0, stat is 0 and an item can be built
        // from it. initH5View itself shows or hides the entry from mH5AppItem, which is filled
        // from the cached detail above and replaced by the fresh one.
        ICommonDataCallback accessCallback = new ICommonDataCallback() {
            @Override
            public void onResult(byte[] data) {
                WwOpenapi.WSNewCorpAppDetail newAppDetail = null;
                try {
                    newAppDetail = WwOpenapi.WSNewCorpAppDetail.parseFrom(data);
                } catch (Exception ignored) {
                }
                if (newAppDetail == null || newAppDetail.id <= 0 || newAppDetail.stat != 0 ||
                        OpenApiEngine.getAppItemDataFromDetail(newAppDetail) == null) {
                    return;
                }
                mH5AppItem = OpenApiEngine.getAppItemDataFromDetail(newAppDetail);
                initH5View();
            }
        };
        // 加载 H5 appItem
        serviceManager.getOpenApiService().GetNewOneCorpAppDetailByAgentId(profile.agentId, accessCallback);
    }

    //返回 view 用于初始化页面.
    @Override
    public View initLayout(LayoutInflater inflater) {
        // Inflated without a parent; the root is kept because bindView finds every row through it.
        mRootView = (ViewGroup) inflater.inflate(com.veltevio.wxwork.R.layout.setting_main_layout, null);
        return mRootView;
    }

    @Override
    public void bindView() {
        super.bindView();

        // The top bar must be set here before showFragment, updateData or
        // onTopBarViewButtonClicked call getTopBar.
        setTopBar((TopBarView) mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view));
        getTopBar().setCustomColorAndStatusBar(getActivity().getWindow(),WwUtil.getColor(R.color.custom_color_topbar_default) );

        mBriefInfoCardView = (MainSettingInfoCardView) mRootView
                .findViewById(com.veltevio.wxwork.R.id.setting_brief_info_card_view);

        // A long press on any card text shows a one-item copy menu; the cast assumes the listener
        // is only attached to TextViews, and the copied text is read from the pressed view when
        // the item is chosen.
        mBriefInfoCardView.setAllTextOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final TextView tv = ((TextView) v);
                final List<DialogListData> itemList = new ArrayList<DialogListData>();
                final DialogListData copyListData = new DialogListData(
                        WwUtil.getString(com.veltevio.wxwork.R.string.menu_copy), com.veltevio.wxwork.R.string.copy_item);
                itemList.add(copyListData);
                DialogUtil.showListDialog(getActivity(), null, itemList,
                        new CustomListDialog.IListDialogItemClickLisener() {

                            @Override
                            public void onListItemClick(final DialogListData data) {

                                // The dialog can report a null item, which is ignored.
                                if (data == null) {
                                    return;
                                }
                                if (data.mItemId == com.veltevio.wxwork.R.string.copy_item) {
                                    WwUtil.clipboardCopy("copy", tv.getText().toString());
                                    ToastUtil.showToast(
                                            WwUtil.getString(com.veltevio.wxwork.R.string.has_copied),
                                            Toast.LENGTH_LONG);
                                }
                            }
                        });

                // Returns false, so the long click is reported as not consumed.
                return false;
            }
        });

        mSettingCollect = (CommonItemView) mRootView
                .findViewById(com.veltevio.wxwork.R.id.setting_collect);

        mSettingNotice = (CommonItemView) mRootView.findViewById(com.veltevio.wxwork.R.id.setting_notice);

        mSettingBBS = (CommonItemView) mRootView.findViewById(com.veltevio.wxwork.R.id.setting_bbs);
        // The colleague post row keeps no field; only its click listener is set, and onClick
        // handles its id.
        mRootView.findViewById(com.veltevio.wxwork.R.id.setting_colleague_bbs).setOnClickListener(this);

        mSettingFiles = (CommonItemView) mRootView.findViewById(com.veltevio.wxwork.R.id.setting_all_files);

        mEnterpriseApp = (CommonItemView) mRootView.findViewById(com.veltevio.wxwork.R.id.setting_enterprise_app);

        mMyEnterprise = (CommonItemView) mRootView
                .findViewById(com.veltevio.wxwork.R.id.setting_my_enterprise);
        mEnterpriseContacts = (CommonItemView) mRootView.findViewById(com.veltevio.wxwork.R.id.setting_enterprise_contacts);

        mManageEnterprise = (CommonItemView) mRootView.findViewById(com.veltevio.wxwork.R.id.setting_manage_enterprise);

        mSettingDetail = (CommonItemView) mRootView.findViewById(com.veltevio.wxwork.R.id.setting_detail);

        mSettingRedEnv = (CommonItemView) mRootView.findViewById(com.veltevio.wxwork.R.id.setting_red_envelope);

        mSettingH5App = (CommonItemView) mRootView.findViewById(com.veltevio.wxwork.R.id.setting_custom_h5_app);
    }

    /**
     * Non-reporting red point refresh that uses isShowItemRedOnlyJudge for each key;
     * refreshRedPointWithReport calls isShowItemRed for the same keys. It has no null checks, so
     * it needs bindView to have run. The red envelope row is only updated while visible.
     */
    @Override
    public void refreshRedPoint() {
        mMyEnterprise.showRedPoint(
                SettingEngine.getInstance().isShowItemRedOnlyJudge(
                        "rp.mycompany"));

        mSettingCollect.showRedPoint(
                SettingEngine.getInstance().isShowItemRedOnlyJudge("rp.collect"));

        mSettingNotice.showRedPoint(
                SettingEngine.getInstance().isShowItemRedOnlyJudge("rp.remind"));

        refreshAppRedPoint(false);
        refreshSettingDetailRedPoint();

        if (mSettingRedEnv.getVisibility() == View.VISIBLE) {
            mSettingRedEnv.showRedPoint(
                    SettingEngine.getInstance().isShowItemRedOnlyJudge(
                            "rp.redenvolope"));
        }
    }

    /**
     * Shows the dot when either of the two flags is set; onClick clears both flags when the row is
     * tapped.
     */
    private void refreshSettingDetailRedPoint() {
        if (mSettingDetail != null) {
            boolean isVersionUpdate = WwRedPointSetting.ME_SETTING.get();
            boolean isHasNewVersion = WwRedPointSetting.ME_SETTING_BY_VERSION.get();
            mSettingDetail.showRedPoint(isVersionUpdate || isHasNewVersion);
        }
    }

    /**
     * The app center row is shown only when the host activity is not showing a workbench tab.
     * packageFlag picks isShowItemRed (true) or isShowItemRedOnlyJudge (false) for
     * "rp.application". Any Throwable is logged without its stack.
     */
    public void refreshAppRedPoint(boolean packageFlag) {
        try {
            WwLog.d(TAG, "refreshAppRedPoint isMainTabShowWorkbencgTab: " , isMainTabShowWorkbencgTab(), "report: " , packageFlag);
            //应用中心
            if (mEnterpriseApp != null) {
                if (!isMainTabShowWorkbencgTab()) {
                    mEnterpriseApp.setVisibility(View.VISIBLE);
                    boolean isShow = false;
                    //应用中心红点的具体逻辑在这里
                    if (packageFlag) {
                        isShow = SettingEngine.getInstance()
                                .isShowItemRed("rp.application");
                    } else {
                        isShow = SettingEngine.getInstance()
                                .isShowItemRedOnlyJudge("rp.application");
                    }
                    mEnterpriseApp.showRedPoint(isShow);
                } else {
                    mEnterpriseApp.setVisibility(View.GONE);
                }
            }
        }catch (Throwable throwable){
            WwLog.w(TAG, "refreshAppRedPoint report: " , packageFlag);
        }
    }

    /**
     * Same keys as refreshRedPoint but through isShowItemRed; the null checks let it run even when
     * rows are not bound.
     */
    public void refreshRedPointWithReport() {
        if (mMyEnterprise != null) {
            mMyEnterprise.showRedPoint(
                    SettingEngine.getInstance().isShowItemRed(
                            "rp.mycompany"));
        }
        if (mSettingCollect != null) {
            mSettingCollect.showRedPoint(SettingEngine.getInstance().isShowItemRed(
                    "rp.collect"));
        }
        if (mSettingNotice != null) {
            mSettingNotice.showRedPoint(
                    SettingEngine.getInstance().isShowItemRed("rp.remind"));
        }
        refreshAppRedPoint(true);
        refreshSettingDetailRedPoint();
        if (mSettingRedEnv != null && mSettingRedEnv.getVisibility() == View.VISIBLE) {
            mSettingRedEnv.showRedPoint(SettingEngine.getInstance().isShowItemRed(
                    "rp.redenvolope"));
        }
    }

    /**
     * Needs bindView first because every row field is dereferenced here. The manage-enterprise,
     * files and contacts rows are always set GONE. The red envelope visibility must be set before
     * refreshRedPoint, which only updates that row while it is visible.
     */
    @Override
    public void initView() {
        super.initView();

        final Drawable nextButtonDrawable = getResources().getDrawable(
                com.veltevio.wxwork.R.drawable.setting_next_normal);

        mMyEnterprise.setBlackTitle(WwUtil.getString(R.string.setting_my_enterprise));
        mMyEnterprise.setButtonOne(nextButtonDrawable);
        mMyEnterprise.setButtonTwo(mCropName);
        mMyEnterprise.setOnClickListener(this);

        mManageEnterprise.setVisibility(View.GONE);

        mSettingCollect
                .setBlackTitleWithIcon(
                        WwUtil.getString(com.veltevio.wxwork.R.string.setting_my_collection),
                        com.veltevio.wxwork.R.drawable.item_icon_collection);
        mSettingCollect.showTopDivider(true);
        mSettingCollect.clipDivider(false);
        mSettingCollect.setButtonOne(nextButtonDrawable);
        mSettingCollect.setOnClickListener(this);

        mSettingNotice.setBlackTitleWithIcon(WwUtil.getString(com.veltevio.wxwork.R.string.setting_my_notice),
                com.veltevio.wxwork.R.drawable.item_icon_notice);
        mSettingNotice.setButtonOne(nextButtonDrawable);
        mSettingNotice.setOnClickListener(this);
        mSettingNotice.clipDivider(false);

        //文件
        mSettingFiles
                .setBlackTitleWithIcon(
                        WwUtil.getString(R.string.setting_all_files),
                        R.drawable.ic_gps_fixed_black_24dp);
        mSettingFiles.setButtonOne(nextButtonDrawable);
        mSettingFiles.setOnClickListener(this);
        mSettingFiles.setVisibility(View.GONE);

        //企業通訊錄
        mEnterpriseContacts
                .setBlackTitleWithIcon(
                        WwUtil.getString(R.string.setting_enterprise_contacts),
                        R.drawable.item_icon_enterprise_contacts);
        mEnterpriseContacts.setButtonOne(nextButtonDrawable);
        mEnterpriseContacts.showTopDivider(true);
        mEnterpriseContacts.setOnClickListener(this);
        mEnterpriseContacts.setVisibility(View.GONE);

        //应用中心
        mEnterpriseApp
                .setBlackTitleWithIcon(
                        WwUtil.getString(R.string.setting_enterprise_app),
                        com.veltevio.wxwork.R.drawable.item_icon_my_app);
        mEnterpriseApp.setButtonOne(nextButtonDrawable);
        mEnterpriseApp.showTopDivider(true);
        mEnterpriseApp.setOnClickListener(this);

        //返回到旧版设置页
        mSettingDetail
                .setBlackTitleWithIcon(
                        WwUtil.getString(R.string.back_to_setting_main),
                        com.veltevio.wxwork.R.drawable.item_icon_setting);
        mSettingDetail.setButtonOne(nextButtonDrawable);
        mSettingDetail.showTopDivider(true);
        mSettingDetail.setOnClickListener(this);

        // Also starts the asynchronous BBS entry refresh through refreshBbsItemEntrance.
        updateItemState();

        //为了实时刷新红点必须注册后台事件
        WwUtil.getEventCenter().registerEventListener(this, mEventMsg);

        // The red envelope row is configured and clickable only when the corp has red envelopes;
        // otherwise it stays GONE.
        if (EnterpriseManagerEngine.hasHongBao()) {
            mSettingRedEnv.setVisibility(View.VISIBLE);
            mSettingRedEnv.setBlackTitleWithIcon(WwUtil.getString(com.veltevio.wxwork.R.string.red_envelop),
                    com.veltevio.wxwork.R.drawable.item_icon_redenv);
            mSettingRedEnv.setButtonOne(nextButtonDrawable);
            mSettingRedEnv.showTopDivider(false);
            mSettingRedEnv.setOnClickListener(this);
        } else {
            mSettingRedEnv.setVisibility(View.GONE);
        }
        initH5View(); // 初始化 H5 菜单
        //初始化红点
        refreshRedPoint();
    }

    /**
     * Called from initView and again from the fresh-detail callback in loadH5AppItem. Visibility
     * follows mH5AppItem; the title is mH5AppTitle, or the app name when that is empty and an item
     * exists.
     */
    private void initH5View(){
        if (mH5AppItem != null) {
            mSettingH5App.setVisibility(View.VISIBLE);
        } else {
            mSettingH5App.setVisibility(View.GONE);
        }
        mSettingH5App.setButtonOne(getResources().getDrawable(com.veltevio.wxwork.R.drawable.setting_next_normal));
        mSettingH5App.showTopDivider(true);
        mSettingH5App.setOnClickListener(MainSettingFragment.this);
        String title = mH5AppTitle;
        if (title.isEmpty() && mH5AppItem != null) {
            title = mH5AppItem.appName;
        }
        mSettingH5App.setBlackTitleWithIcon(title,
                com.veltevio.wxwork.R.drawable.gw_profile_avatar);
    }


    /**
     * The contacts row shows a dot until its clicked key is true. The My Enterprise count text is
     * -1 when the per-gid flag is set and 0 otherwise; for gid 42 the flag key is
     * "key_setting_my_corp_item_need_show_red42", the same prefix that onClick clears through
     * clearRedPointStateWithGid.
     */
    public void updateItemState() {
        //企业通讯录红点提示（点击即消除）
        if (mEnterpriseContacts != null) {
            final boolean isEnterpriseContactsClicked = getValueForKey(
                    CommonConfigKey.COMMON_CONFIG_ENTERPRISE_CONTACTS_CLICKED, false);
            mEnterpriseContacts.showRedPoint(!isEnterpriseContactsClicked);
        }
        //设置大红点刷新
        refreshSettingDetailRedPoint();
        //设置我所在的企业的角标
        if (mMyEnterprise != null) {
            final String needPimcroCropKey =
                    "key_setting_my_corp_item_need_show_red" + AccountHelper.getGid();

            final boolean needShowRed = ConfigFactory.getInstance()
                    .getCommonConfig_SingleProcess()
                    .getBoolean(
                            needPimcroCropKey,
                            false);

            mMyEnterprise.setRedCountText(needShowRed ? -1 : 0);
        }
        //进入设置条目，应该刷新恢复
        refreshBbsItemEntrance();
    }

    /**
     * Left finishes the host; right records a statistic and opens the QR visiting card; other ids
     * are ignored.
     */
    @Override
    public void onTopBarViewButtonClicked(View view, int id) {
        switch (id) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_Me_QRCode", 1);
                QRCodeVisitingCardActivity.showQRCodeCard(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Most rows clear their "rp.*" red point in SettingEngine before navigating, so the dot is
        // gone by the next refresh.
        switch (view.getId()) {
            case com.veltevio.wxwork.R.id.setting_colleague_bbs:
                StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.BBS_WORKBENCH_ENTRY_CLICK, 1);
                WwUtil.startActivitySafely(getActivity(), ColleaguePostListActivity.obtainIntent(0, null));
                break;
            case com.veltevio.wxwork.R.id.setting_brief_view:
                SettingEngine.getInstance().setItemRedClicked("rp.meinfo");
                goMineInfo();
                break;
            case com.veltevio.wxwork.R.id.setting_my_enterprise:
                SettingEngine.getInstance().setItemRedClicked("rp.mycompany");
                //同时需要清空，我所在企业的NEW_PIN
                ConfigFactory.clearRedPointStateWithGid("key_setting_my_corp_item_need_show_red");
                goMyEnterpriseList();
                break;
            case com.veltevio.wxwork.R.id.setting_manage_enterprise:
                goManageEnterprisePage();
                break;
            case com.veltevio.wxwork.R.id.setting_collect:
                SettingEngine.getInstance().setItemRedClicked("rp.collect");
                goMyFavoritePage();
                break;
            case com.veltevio.wxwork.R.id.setting_notice:
                SettingEngine.getInstance().setItemRedClicked("rp.remind");
                goReminderList();
                break;
            case com.veltevio.wxwork.R.id.setting_bbs:
                SettingEngine.getInstance().setItemRedClicked("rp.bbs");
                goBBSPage();
                break;
            case com.veltevio.wxwork.R.id.setting_all_files:
                goAllFilePage();
                break;
            case com.veltevio.wxwork.R.id.setting_red_envelope:
                SettingEngine.getInstance().setItemRedClicked("rp.redenvolope");
                goMyRedEnvelope();
                break;
            // Both setting flags are cleared before opening the page, so
            // refreshSettingDetailRedPoint then hides the dot.
            case com.veltevio.wxwork.R.id.setting_detail:
                WwRedPointSetting.ME_SETTING.set(false);
                WwRedPointSetting.ME_SETTING_BY_VERSION.set(false);
                goSettingDetail();
                break;
            case com.veltevio.wxwork.R.id.setting_enterprise_contacts:
                goEnterpriseContacts();
                break;
            case com.veltevio.wxwork.R.id.setting_enterprise_app:
                SettingEngine.getInstance().setItemRedClicked("rp.application");
                goEnterpriseApp();
                break;
            // A non-empty offline file id sends the app through the multi-window widget path,
            // keyed by appOpenId as a string; otherwise it is opened as a normal enterprise app.
            case com.veltevio.wxwork.R.id.setting_custom_h5_app:
                if (mH5AppItem.offlineAppFileid.length() > 0) {
                    MultiWindows.WindowExtra extra = ZipAppManager.INSTANCE.getWindowExtra(String.valueOf(mH5AppItem.appOpenId), "");
                    MultiWindows.INSTANCE.checkUpdateAndStartWidget(mH5AppItem,extra,getActivity());
                }else {
                    OpenApiEngine.openEnterpriseApp(getActivity(),mH5AppItem);
                }
                break;
            default:
                break;
        }
    }

    private void testGetLishiDetailInfo(String appid) {
        final String remark = WwUtil.getString(com.veltevio.wxwork.R.string.lishi_test_string_wish);
        LishiCollectorActivity.startLishiCollectorActivity(1688852589333943L,0,
                "1000040501201611285000000070066",
                "2d06c02c37847b3cd8c25dcda328093579b9084900e66d4317182d7c5d4af85ecdce8e2bef12c7d6c270ffc34d90cd061f1fda6e2886aa5534ff7f2413f3ab91238f9eaff03a47e9ebc8265fa6298e1d",
                2,remark);
    }

    /**
     * Records a statistic, then opens the app center with a default Param.
     */
    private void goEnterpriseApp() {
        StatisticsUtil.addCommonRecordWithCurrVid(78502671, "appcenter");
        startActivity(EnterpriseAppActivity.obtainIntent(getActivity(), new EnterpriseAppActivity.Param()));
    }

    private void goEnterpriseMail() {
        //未开启企业邮箱时，管理员进入应用详情页
        AppItemData mailAppItem = new AppItemData(10004, com.veltevio.wxwork.R.drawable.svg_app_avatar_mail, WwUtil.getString(com.veltevio.wxwork.R.string.mail_title), true);
        if (!AccountHelper.isCorpMailEnabled() && isAdmin) {
            if (isAdmin) {
                EnterpriseAppInfoActivity.open(getActivity(), mailAppItem);
            } else {
                EnterpriseAppAuthorityActivity.start(getActivity(), R.drawable.enterprise_mail_no_authority,
                        mailAppItem.appName, 10004);
            }
        } else {
            MailAppUtil.checkMailSatusAndJump(getActivity(), false, 1);
        }
    }

    private void goReminderList() {
        final Intent intent = new Intent(getActivity(), AlertListActivity.class);
        startActivity(intent);
    }

    private void goMyFavoritePage() {
        final Intent intent = new Intent(getActivity(), MyFavoriteActivity.class);
        startActivity(intent);
    }

    /**
     * The BBS unread state is cleared after the web page is started.
     */
    private void goBBSPage() {
        BbsWebActivity.startWebActivityForBBS();
        // 清除bbs红点
        BbsEngine.getInstance().clearUnread();
    }

    private void goAllFilePage() {
        final Intent intent = new Intent(getActivity(), CommonFileListActivity.class);

        startActivity(intent);
    }

    private void goManageEnterprisePage() {
        final Intent intent = new Intent(getActivity(), ManageEnterpriseActivity.class);
        startActivity(intent);
    }

    /**
     * Uses request code 300, which is not in RequsetCode, so onActivityResult passes its result
     * straight to super.
     */
    private void goMyEnterpriseList() {
        WwLog.d(TAG, "EnterpriseService setting goMyEnterpriseList");
        final Intent intent = new Intent(getActivity(), EnterpriseListActivity.class);
        final int requestCode = 300;
        startActivityForResult(intent, requestCode);
    }

    /**
     * Sets the update flag and redraws the row's dot from "rp.setting" before opening the detail
     * page.
     */
    private void goSettingDetail() {
        final Intent intent = new Intent(getActivity(), SettingDetailActivity.class);
        UpdateHelper.setUpdateFlagShow(1);
        mSettingDetail.showRedPoint(
                SettingEngine.getInstance().isShowItemRed(
                        "rp.setting"));
        startActivity(intent);
    }

    /**
     * Opens personal info for result with MY_INFO, then records that the page was visited for the
     * current corp.
     */
    private void goMineInfo() {
        // 打开修改个人信息页面
        final Intent intent = new Intent(getActivity(), SettingMineInfoActivity.class);
        startActivityForResult(intent, RequsetCode.MY_INFO);
        updateRealNameWarningState();

    }

    /**
     * Key is the prefix plus the corp id; corp 1001 gives "key_setting_show_mine_info_page1001". A
     * missing key reads as false, otherwise the stored boolean is returned.
     */
    private boolean getRealNameWarningState() {
        final long curCropId = AccountHelper.getCorpId();
        String keyStr = "key_setting_show_mine_info_page" + curCropId;
        return ConfigFactory.getInstance().getCommonConfig_SingleProcess()
                .hasContainKey(keyStr)
                ? ConfigFactory.getInstance()
                        .getCommonConfig_SingleProcess().getBoolean(keyStr, false)
                : false;
    }

    /**
     * Skips corp ids of 0 or less; otherwise writes true once, and after that the flag stays true.
     */
    private void updateRealNameWarningState() {
        long corpId = AccountHelper.getCorpId();
        if (corpId <= 0) {
            return;
        }

        String key = "key_setting_show_mine_info_page" + corpId;
        final boolean hasState = getRealNameWarningState();
        if (!hasState) {
            ConfigFactory.getInstance().getCommonConfig_SingleProcess()
                    .setBoolean(key, true);
        }
    }

    /**
     * Marks the entry as clicked first, so the next updateItemState hides its red point.
     */
    private void goEnterpriseContacts() {
        setValueForKey(CommonConfigKey.COMMON_CONFIG_ENTERPRISE_CONTACTS_CLICKED, true);
        EnterpriseContactActivity.start(getActivity());
    }

    /**
     * Records a statistic, then opens the personal red envelope statistics page.
     */
    private void goMyRedEnvelope() {
        StatisticsUtil.addCommonRecordByVid(78502492,
                "c_hb_history_enter", 1);
        Intent intent = new Intent(getActivity(), RedEnvelopePersonalStatisticsActivity.class);
        startActivity(intent);
    }

    /**
     * Reloads the user info and top bar, the item states, and then the reporting red points, all
     * before super.onResume.
     */
    @Override
    public void onResume() {
        WwLog.w(TAG, "on resume");
        updateData();

        updateItemState();
        refreshRedPointWithReport();

        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the same array instance that initView registered.
        WwUtil.getEventCenter().unregisterEventListener(mEventMsg, this);
    }

    /**
     * Only MAIL_INFO is acted on, on RESULT_OK; MY_INFO and other
     * codes only reach super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RequsetCode.MAIL_INFO:
                if (resultCode == Activity.RESULT_OK) {
                    MailEntranceActivity.start(getActivity());
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A null info is ignored, so the card keeps its last data.
     */
    private void onUserInfoUpdate(User user, UserInfo info) {
        WwLog.w(TAG, "onUserInfoUpdate()", info);
        if (info != null) {
            mUserInfo = info;
            updatePersonalInfo();
        }
    }

    /**
     * Static nested class with a WeakReference, so the user-info source holds no strong reference
     * to the fragment; updates that arrive after the fragment is collected are dropped.
     */
    static class UserInfoUpdate implements UserInfo.IUserInfoUpdate {

        private WeakReference<MainSettingFragment> mWeakReference;

        public UserInfoUpdate(MainSettingFragment fragment) {
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onUserInfoUpdate(User user, UserInfo info) {
            final MainSettingFragment fragment = mWeakReference.get();
            if (fragment != null) {
                fragment.onUserInfoUpdate(user, info);
            }
        }

    }

    /**
     * Keys are global in the single-process common config: the contacts key has no account or gid
     * suffix, unlike the My Enterprise key.
     */
    public void setValueForKey(String key, boolean value) {
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean(key, value);
    }

    public boolean getValueForKey(String key, boolean defaultValue) {
        return ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean(key, defaultValue);
    }

    // 为了实时刷新红点必须注册后台事件
    @Override
    public void onTPFEvent(String event, int type, int param1, int param2, Object object) {
        super.onTPFEvent(event, type, param1, param2, object);
        WwLog.d(TAG, "MainSettingFragment onTPFEvent", event, type);
        // BBS topic type 100 re-queries the entry; avatar topic type 109 with a String payload
        // replaces the card photo; login event type 11 reruns updateItemState; all other types are
        // ignored.
        switch (event) {
            case "topic_bbs_service":
                switch (type) {
                    case 100:
                        refreshBbsItemEntrance();
                        break;
                }
                break;
            case "event_topic_user_abstract_cache_updata":
                //更新头像
                if (type == 109 && (object instanceof String)) {
                    mBriefInfoCardView.setPhotoImage((String) object,com.veltevio.wxwork.R.drawable.contact_avatar_default,false);
                }
                break;
            case "wework.login.event":
                switch (type) {
                    case 11:
                        updateItemState();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Returns false unless the fragment is in the root activity and that activity is a
     * WwMainActivity, and only then asks it. The app center row is therefore shown whenever the
     * fragment is hosted elsewhere, such as inside a BaseContentActivity.
     */
    boolean isMainTabShowWorkbencgTab() {
        if(!isRootActivity()){
            return false;
        }
        if(!(getActivity() instanceof WwMainActivity)){
            return false;
        }
        WwMainActivity wwMainActivity = (WwMainActivity)getActivity();
        return wwMainActivity.isShowWorkbencgTab();
    }
}
