/*
 * A debug settings screen for testers. It lists on/off switches and shortcut entries that open
 * other screens with fixed test arguments. bindView looks up every item view into a field, and
 * initView then sets up the top bar and each item, so bindView must have run first. Most switches
 * flip a process-wide static flag or a stored config value and show the new value on their own
 * check mark. Plain entries share one click handler that switches on the view id, while each
 * switch has its own anonymous listener. One item shows when rest mode ends, worked out from a
 * stored end time and a work-day bitmask.
 */
package com.tencent.wework.setting.controller.debug;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.ConfigFactory;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.CommonDebugActivity;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.SerialzeUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.TopBarView.IOnButtonClickedListener;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.enterprise.mail.model.MailAuthHelper;
import com.tencent.wework.enterprisemgr.controller.EnterpriseCreateGuideActivity;
import com.tencent.wework.enterprisemgr.controller.EnterpriseRegisterInfoActivity;
import com.tencent.wework.enterprisemgr.controller.EnterpriseStaffProfileActivity;
import com.tencent.wework.enterprisemgr.controller.LoginEnterpriseRecommendListActivity;
import com.tencent.wework.enterprisemgr.controller.ManageEnterpriseActivity;
import com.tencent.wework.enterprisemgr.controller.RealEnterpriseCreateActivity;
import com.tencent.wework.enterprisemgr.controller.VirtualEnterpriseCreateGuideActivity;
import com.tencent.wework.enterprisemgr.controller.VirtualEnterpriseModifyInfoActivity;
import com.tencent.wework.enterprisemgr.controller.VirtualEnterpriseWaitingApplyActivity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.friends.controller.FriendsAddMenuActivity;
import com.tencent.wework.login.controller.LoginVeryfyCorpMailActivity;
import com.tencent.wework.login.controller.LoginVeryfyStep1Activity;
import com.tencent.wework.manufacturer.DebugManufacturerActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ExpressionManager;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.namecard.controller.NameCardWallActivity;
import com.tencent.wework.setting.controller.DebugAttendanceLocalpushEggActivity;
import com.tencent.wework.setting.controller.DebugJsWebSettingActivity;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * The screen class is its own click listener for plain entries and its own top-bar listener. Its
 * state is almost all view references filled in by bindView, plus the cached sliding-menu value
 * and the shared long-connection flag.
 */
@Deprecated
public class DebugFlagSettingActivity extends SuperActivity implements
		OnClickListener, IOnButtonClickedListener {
    /**
     * Topic string the sliding-menu switch sends through the event center after it changes the
     * stored preference. Receivers have to subscribe with exactly this value to hear about the
     * change.
     */
    public static class EventTopic {
        public static final String EVENT_TOPIC_USE_SLIDING_MENU_UPDATE = "event_topic_use_sliding_menu_update";
    }

    /**
     * Message code sent together with the topic above in that same dispatch. Its numeric value
     * only needs to match what receivers check for.
     */
    public static class EventCode {
        public static final int EVENT_MSGCODE_USE_SLIDING_MENU_UPDATE = 0x100;
    }

    /**
     * super.initData runs first, then the setting engine singleton is stored for later toggles.
     * The current sliding-menu preference is cached in mIsUseSliderMenu, and initItemView uses
     * that cache as the switch's starting state.
     */
    @Override
	public void initData(Context context, AttributeSet attrs) {
		super.initData(context, attrs);

		mSettingEngine = SettingEngine.getInstance();
        mIsUseSliderMenu = mSettingEngine.getUseSlidingMenu();
	}

	/**
	 * The layout is put in place directly with setContentView, and null is returned in place of an
	 * inflated view.
	 */
	@Override
	public android.view.View initLayout(LayoutInflater inflater) {
		// 默认加载XML布局
		setContentView(R.layout.setting_debug_flag_layout);
		return null;
	}

	@Override
	public void bindView() {
		// The top bar id comes from a library's R class, not from this module's R, so the two id
		// spaces must not be mixed up here.
		mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);

        // Every lookup casts straight to CommonItemView. If an id is missing from the layout, the
        // field stays null, and initItemView then throws when it calls a method on it.
        mEnableLocalNameCard = (CommonItemView)findViewById(R.id.enable_local_name_card);
        mEnableLogEncrpte = (CommonItemView)findViewById(R.id.enable_log_encrpte);
		mUseFourTab = (CommonItemView)findViewById(R.id.use_fourTab);
		mTesterModeItem = (CommonItemView) findViewById(R.id.texter_mode);
		mUseSlidingMenu = (CommonItemView) findViewById(R.id.use_sliding_bar);
        mUseGlobalCDN = (CommonItemView)findViewById(R.id.use_global_cdn);
        mUseImageCDN = (CommonItemView)findViewById(R.id.use_image_cdn);
		mUseVideoFullCDN = (CommonItemView)findViewById(R.id.use_video_full_cdn);
		mUseWWftn = (CommonItemView)findViewById(R.id.use_wwftn_mode);
		mUsePushSdk = (CommonItemView) findViewById(R.id.use_push_sdk);
		mCloseLongTcp = (CommonItemView) findViewById(R.id.close_long_tcp);
		mOpenCdnBebugIp = (CommonItemView)findViewById(R.id.open_cdn_debuip);
		mBbsTestEntry = (CommonItemView)findViewById(R.id.bbs_test_entry);
		mRedEnvelopeSmallModelItem = (CommonItemView) findViewById(R.id.red_envelope_small_model);

		// 【企业登录页面】
		mLoginIdentityVerifyItem = (CommonItemView)findViewById(R.id.login_indentity_verify_page);
		mFindCorpResultListItem = (CommonItemView)findViewById(R.id.find_corp_result_list_page);
		mLoginVerifyByPhoneOrEmailItem = (CommonItemView)findViewById(R.id.login_verify_by_phone_or_email_page);
		mVirtualEnterpriseProfileItem = (CommonItemView)findViewById(R.id.debug_virtual_enterprise_profile_page);
		mVirtualEnterpriseCreateItem = (CommonItemView)findViewById(R.id.debug_virtual_enterprise_create_page);
        mVirtualEnterpriseCreateGuideItem = (CommonItemView)findViewById(R.id.debug_virtual_enterprise_create_guide_page);
        mVirtualEnterpriseUploadCardItem = (CommonItemView)findViewById(R.id.debug_virtual_enterprise_upload_card_page);
        mProfileCompleteItem = (CommonItemView)findViewById(R.id.debug_complete_profile_page);
		mCorpWaitingApplyItem = (CommonItemView)findViewById(R.id.debug_corp_apply_waiting_page);
		mFetchCorpItem = (CommonItemView)findViewById(R.id.debug_fetch_corp_page);
		mVirtualEnterpriseModifyInfoItem = (CommonItemView)findViewById(R.id.debug_modify_corp_info_page);
		mLoginRecommendCorpListItem = (CommonItemView)findViewById(R.id.debug_login_recommend_corp_list_page);


		mEnterpriseManagerItem = (CommonItemView) findViewById(R.id.debug_manage_enterprise_page);
		mEnterpriseCreateGuideItem = (CommonItemView) findViewById(R.id.debug_enterprise_create_guide_page);
		mEnterpriseCreateItem = (CommonItemView) findViewById(R.id.debug_enterprise_create_page);
		mManufacturerTest = (CommonItemView) findViewById(R.id.debug_manufacturer);

		mDynamicExpressionEntry = (CommonItemView)findViewById(R.id.dynamic_expression_entry);
		mTempTestEntry = (CommonItemView)findViewById(R.id.temp_test_entry);
		mDbEncryptEntry = (CommonItemView)findViewById(R.id.close_db_encrypt);

        mEnableGroupManagerSwitch = (CommonItemView) findViewById(R.id.group_manager_switch);
        mLishiDebugTest = (CommonItemView) findViewById(R.id.lishi_test_switch);
        mGroupManagerAdminItemView = (CommonItemView) findViewById(R.id.group_manager_admin_item);
        mFullMailModelItem = (CommonItemView)findViewById(R.id.debug_wtlogin_page);
		mEnablePvMerge = (CommonItemView)findViewById(R.id.enable_pv_merge);
        mDebugRelaxItem = (CommonItemView)findViewById(R.id.debug_relax_item);
        mForceFetchConfigItem = (CommonItemView)findViewById(R.id.debug_force_fetch_item);
        mDebugInfoItem = (CommonItemView)findViewById(R.id.debug_info_item);
        mCloseDefaultMailConfig = (CommonItemView) findViewById(R.id.close_default_mail);
        mRedPointTest = (CommonItemView) findViewById(R.id.red_point_test);
        mClearConfig = (CommonItemView) findViewById(R.id.debug_clear_config);

        // 【企业邮箱登录页面】
        mLoginVerifyCorpMailItem = (CommonItemView)findViewById(R.id.login_verify_corp_mail_page);
        mAddFriendItem = (CommonItemView)findViewById(R.id.friend_add_page);

        mReceiptEntryItem = (CommonItemView)findViewById(R.id.debug_receipt_entry);

		mReceiptModeItem = (CommonItemView)findViewById(R.id.debug_receipt_mode);
		openExternalContactItem = (CommonItemView)findViewById(R.id.debug_open_external_contact);

		mPersonalMode = (CommonItemView)findViewById(R.id.debug_personal_mode);

		mShowLocalCloudDisk = (CommonItemView)findViewById(R.id.debug_open_local_cloud_disk);

        // These last lookups are the activity, bulletin-board and attendance entries that
        // initItemView wires at its end.
        mDebugActivityItemView = (CommonItemView) findViewById(R.id.debug_open_activity);
        mBBSEntry = (CommonItemView)findViewById(R.id.debug_bbs_entry);
        mShowColleagueBBS = (CommonItemView)findViewById(R.id.debug_open_local_colleague_bbs);

        mAttendanceEggEntry = (CommonItemView) findViewById(R.id.debug_attendance_local_push_list);
	}

	/**
	 * The top bar is set up before the item views. Both depend on the fields filled in by
	 * bindView.
	 */
	@Override
	public void initView() {
        // 初始化界面
        initTopBarView();

        // 初始化ItemView
        initItemView();
	}

	/**
	 * Only the first left button acts, by closing the screen. Any other button id is ignored,
	 * including the title button.
	 */
	@Override
	public void onTopBarViewButtonClicked(View topBarView, int clickedViewId) {
        if (clickedViewId == TopBarView.ButtonID.LEFT_BUTTON1) {
            doBackClicked();
        }
	}

	/**
	 * Shared handler for every item registered with setOnClickListener(this), plus the JS API item
	 * bound through ViewUtil. It dispatches on the clicked view's id, and ids with no case fall to
	 * default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.debug_open_activity:
			openDebugActivity();
			break;
        case R.id.debug_attendance_local_push_list:
            // Plain explicit intent, started directly, while the entry just below goes through
            // WwUtil.startActivitySafely.
            startActivity(new Intent(this, DebugAttendanceLocalpushEggActivity.class));
            break;
        case R.id.debug_bbs_entry:
            WwUtil.startActivitySafely(this, new Intent(this, NameCardWallActivity.class));
            break;
        case R.id.debug_force_fetch_item:
            forceFetchConfig();
            break;
        case R.id.debug_clear_config:
            clearConfig();
            break;
        // The dialog that follows is only shown after the Application call above has returned.
        case R.id.debug_info_item:
            // 打开了panic的开关
            Application.getInstance().testHotfixNativeCrash(true);
            showDebugInfo();
            break;
        case R.id.debug_manufacturer:
            // DebugManufacturerActivity builds its own intent, so this screen does not need to
            // know its extras.
            startActivity(DebugManufacturerActivity.obtainIntent(this));
            break;
        case R.id.login_indentity_verify_page:
            openLoginIdentityVerifyPage();
            break;
        case R.id.find_corp_result_list_page:
            openFindCorpResultListPage();
            break;
        case R.id.login_verify_by_phone_or_email_page:
            openLoginVerifyPhoneOrEmailPage();
            break;
        case R.id.debug_virtual_enterprise_profile_page:
            gotoVirtualEnterpriseProfilePage();
            break;
        case R.id.debug_virtual_enterprise_upload_card_page:
            gotoVirtualEnterpriseUploadCardPage();
            break;
        case R.id.debug_manage_enterprise_page:
            goManageEnterprisePage();
            break;
        case R.id.debug_enterprise_create_guide_page:
            gotoEnterpriseCreateGuidePage();
            break;
        case R.id.debug_enterprise_create_page:
            doCorpCreate();
            break;
        case R.id.debug_complete_profile_page:
            gotoProfileCompletePage();
            break;
        case R.id.debug_virtual_enterprise_create_guide_page:
            gotoVirtualCorpCreateGuidePage();
            break;
        case R.id.debug_corp_apply_waiting_page:
            gotoCorpApplyWaitingPage();
            break;
        case R.id.debug_fetch_corp_page:
            gotoFetchCorpPage();
            break;
        case R.id.debug_modify_corp_info_page:
            handleModifyVirtualCorpInfo();
            break;
        case R.id.debug_login_recommend_corp_list_page:
            gotoLoginRecommendCorpListPage();
            break;
        case R.id.friend_add_page:
            gotoFriendAddPage();
            break;
        case R.id.login_verify_corp_mail_page:
            // A fixed test address is passed as the mailbox to check.
            gotoNextMailStep("tester@corpmail.example");
            break;
        case R.id.debug_wxjs_api_web:
            // The page address is built by plain string concatenation. The logged-in user name and
            // corp id are appended as query parameters with no encoding step.
            JsWebActivity.startWebActivityForAuth(getString(R.string.debug_wxjs_api_web), "http://test.wework.example/welcome/JSApi/index?username=" + AccountHelper.getLoginUserName() + "&corpid=" + AccountHelper.getCorpId());
            break;
        // This id is also the Js real-time auth switch row; a click on the row itself opens the JS
        // web debug settings screen.
        case R.id.debug_js_web:
            onJsWebDebugItemClick();
            break;
		default:
			break;
		}
	}

    /**
     * The first left button gets the back icon and no title text. The second left button carries
     * the avatar image and the screen title. Registering this activity as the listener is what
     * makes onTopBarViewButtonClicked fire.
     */
    private void initTopBarView() {
        // 返回按钮
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);

        // 中间标题
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, R.drawable.avatar_default_small, com.tencent.wework.setting.R.string.debug_flag);

        // 添加按钮监听器
        mTopBarView.setOnButtonClickedListener(this);
    }

    /**
     * Gives each switch its label, starting state and listener, then registers the plain entries
     * with this activity's onClick. The fields used here are not null-checked, so bindView must
     * already have filled them in.
     */
    private void initItemView() {
        // 设置测试者模式
        mTesterModeItem.setContentInfo("测试模式");
        // setChecked(X = !X) flips the static flag and hands the new value to the check mark in
        // one expression. The flag lives in WwConfig, so it applies to the whole process, and this
        // handler writes it to no config store.
        mTesterModeItem.setAccessoryChecked(WwConfig.IS_TESTER_MODE, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTesterModeItem.setChecked(WwConfig.IS_TESTER_MODE = !WwConfig.IS_TESTER_MODE);
            }
        });

        mEnableLocalNameCard.setContentInfo("使用本地名片夹数据");
        mEnableLocalNameCard.setAccessoryChecked(WwConfig.IS_USE_LOCAL_NAME_CARD, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEnableLocalNameCard.setChecked(WwConfig.IS_USE_LOCAL_NAME_CARD = !WwConfig.IS_USE_LOCAL_NAME_CARD);
            }
        });

        // The label is a fixed literal, not a string resource, so it is the same in every locale.
        mEnableLogEncrpte.setContentInfo("日志加密 我是热补丁11010");
        mEnableLogEncrpte.setAccessoryChecked(WwConfig.IS_LOG_ENCRPTE, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEnableLogEncrpte.setChecked(WwConfig.IS_LOG_ENCRPTE = !WwConfig.IS_LOG_ENCRPTE);
            }
        });

        mUseSlidingMenu.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.setting_use_sliding_menu));
        // The starting state is the value cached in initData, not a fresh read from the engine.
        mUseSlidingMenu.setAccessoryChecked(mIsUseSliderMenu, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negated cache is written to the engine first. updateUseSlidingMenu then
                // reads it back, so the cache and the check mark show what the engine actually
                // stores before the event goes out.
                mSettingEngine.setUseSlidingMenu(!mIsUseSliderMenu);
                updateUseSlidingMenu();
                // The event is sent after the check mark is updated. It carries the nested topic
                // and code with zero arguments and no payload.
                WwUtil.getEventCenter().dispatchEvent(EventTopic.EVENT_TOPIC_USE_SLIDING_MENU_UPDATE, EventCode.EVENT_MSGCODE_USE_SLIDING_MENU_UPDATE, 0, 0, null);
            }
        });

		mUseFourTab.setVisibility(View.VISIBLE);
		mUseFourTab.setContentInfo("四tab模式");
		// The starting check mark comes from SettingEngine.isShowWorkbencgTab(), while each click
		// works from the stored "fouthTab" config value.
		mUseFourTab.setAccessoryChecked(SettingEngine.getInstance()
				.isShowWorkbencgTab(), new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The stored value is read again on every click, with true as the default when the
				// key is absent. The first click with no stored value therefore writes false.
				boolean use_four = ConfigFactory.getInstance()
						.getAppCommonConfig().getBoolean("fouthTab", true);
				mUseFourTab.setChecked(!use_four);
				ConfigFactory.getInstance().getAppCommonConfig()
						.setBoolean("fouthTab", !use_four);
				Log.d("fouthTab", "fouthTab write: ", !use_four);

				// 通知主页tab模式更新广播
				SettingEngine.notifyMainTabChange();
            }
        });

        mUseGlobalCDN.setContentInfo("全局CDN");
        // The flag is flipped before Application.setCdnMode is called, and the call receives the
        // new value, so the flag and the Application setting stay in step.
        mUseGlobalCDN.setAccessoryChecked(WwConfig.IS_USE_CDN_MODE, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mUseGlobalCDN.setChecked(WwConfig.IS_USE_CDN_MODE = !WwConfig.IS_USE_CDN_MODE);
                Application.getInstance().setCdnMode(WwConfig.IS_USE_CDN_MODE);
            }
        });

        mUseImageCDN.setContentInfo("图片CDN");
        mUseImageCDN.setAccessoryChecked(WwConfig.IS_IMAGE_USE_CDN_MODE, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mUseImageCDN.setChecked(WwConfig.IS_IMAGE_USE_CDN_MODE = !WwConfig.IS_IMAGE_USE_CDN_MODE);
                Application.getInstance().setImageCdnMode(WwConfig.IS_IMAGE_USE_CDN_MODE);
            }
        });

		mUseVideoFullCDN.setContentInfo("视频缩略图CDN");
		// Same pattern as the image CDN switch, here applied to the video full-CDN mode on
		// Application.
		mUseVideoFullCDN.setAccessoryChecked(WwConfig.IS_VIDEO_USE_FULLCDN_MODE, new OnClickListener() {
			@Override
			public void onClick(View v) {
				mUseVideoFullCDN.setChecked(WwConfig.IS_VIDEO_USE_FULLCDN_MODE = !WwConfig.IS_VIDEO_USE_FULLCDN_MODE);
				Application.getInstance().setVideoFullCdnMode(WwConfig.IS_VIDEO_USE_FULLCDN_MODE);
            }
        });

		mUseWWftn.setContentInfo("WWFTN模式");
		mUseWWftn.setAccessoryChecked(WwConfig.IS_USE_WWFTN_MODE, new OnClickListener() {
			@Override
			public void onClick(View v) {
				mUseWWftn.setChecked(WwConfig.IS_USE_WWFTN_MODE = !WwConfig.IS_USE_WWFTN_MODE);
				Application.getInstance().setWWftnMode(WwConfig.IS_USE_WWFTN_MODE);
            }
        });

		mUsePushSdk.setContentInfo("打开push sdk");
		// Only the flag changes here; this handler makes no call to start or stop anything.
		mUsePushSdk.setAccessoryChecked(WwConfig.IS_USE_PUSH_SDK, new OnClickListener() {
			@Override
			public void onClick(View v) {
				mUsePushSdk.setChecked(WwConfig.IS_USE_PUSH_SDK = !WwConfig.IS_USE_PUSH_SDK);
            }
        });

		mCloseLongTcp.setContentInfo("断开长连接");
		// mIsCloseLongTcp is static, so its value is shared by every instance of this screen and
		// outlives a single screen within the process.
		mCloseLongTcp.setAccessoryChecked(mIsCloseLongTcp, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is flipped first, and the branch below then acts on its new value.
				mCloseLongTcp.setChecked(mIsCloseLongTcp = !mIsCloseLongTcp);

                // true means connections are closed, so the push service of the current profile is
                // stopped. false starts it again, reaching the service through the profile and
                // service managers.
                if (mIsCloseLongTcp) {
                    Application.getInstance().GetProfileManager().GetCurrentProfile()
                            .getServiceManager().GetPushService().stop();
                }
				else {
                    Application.getInstance().GetProfileManager().GetCurrentProfile()
                            .getServiceManager().GetPushService().start();
                }
            }
        });

		mOpenCdnBebugIp.setContentInfo("切换到CDN测试环境");
		mOpenCdnBebugIp.setAccessoryChecked(WwConfig.IS_OPEN_CDN_DEBUGIP, new OnClickListener() {
			@Override
			public void onClick(View v) {
				mOpenCdnBebugIp.setChecked(WwConfig.IS_OPEN_CDN_DEBUGIP = !WwConfig.IS_OPEN_CDN_DEBUGIP);
				// setCdnDebugIp takes no argument and is called after the flag flips.
				FileUpAndDownLoadEngine.getSingleInstance().setCdnDebugIp();
			}
		});

		mBbsTestEntry.setContentInfo("BBS测试环境");
		mBbsTestEntry.setAccessoryChecked(WwConfig.IS_BBS_TEST, new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBbsTestEntry.setChecked(WwConfig.IS_BBS_TEST = !WwConfig.IS_BBS_TEST);
			}
		});

		mDynamicExpressionEntry.setContentInfo("动态表情");
		mDynamicExpressionEntry.setAccessoryChecked(ExpressionManager.sOpen, new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDynamicExpressionEntry.setChecked(ExpressionManager.sOpen = !ExpressionManager.sOpen);
			}
		});

        mTempTestEntry.setContentInfo("临时测试开关");
        // The starting state is read from the view's own checked state, not from any flag. A click
        // inverts that state and then calls doTest.
        mTempTestEntry.setAccessoryChecked(mTempTestEntry.isChecked(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = mTempTestEntry.isChecked();
                mTempTestEntry.setChecked(!checked);

                doTest();
            }
        });

        mDbEncryptEntry.setContentInfo("DB手动加密");
        // The starting state is read from Application.
        mDbEncryptEntry.setAccessoryChecked(Application.getInstance().getUseDbEncrypt(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current value is read from Application on each click instead of being
                // cached. The negation is written back, and the check mark shows the same negated
                // value.
                boolean encrypt = Application.getInstance().getUseDbEncrypt();
                Application.getInstance().setUseDbEncrypt(!encrypt);
                mDbEncryptEntry.setChecked(!encrypt);
            }
        });

        mEnableGroupManagerSwitch.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.debug_enable_group_manager_item));
        mEnableGroupManagerSwitch.setAccessoryChecked(WwConfig.IS_ENABLE_GROUP_MANAGER, new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped first, the check mark is set from it, and only then is it
                // written to the common app config under that key.
                WwConfig.IS_ENABLE_GROUP_MANAGER = !WwConfig.IS_ENABLE_GROUP_MANAGER;
                mEnableGroupManagerSwitch.setChecked(WwConfig.IS_ENABLE_GROUP_MANAGER);

                ConfigFactory.getInstance().getAppCommonConfig().setBoolean("key_is_enable_group_manager",
                        WwConfig.IS_ENABLE_GROUP_MANAGER);
            }
        });

        mGroupManagerAdminItemView.setContentInfo(WwUtil
                .getString(com.tencent.wework.setting.R.string.debug_enable_group_mgr_admin_item));
        mGroupManagerAdminItemView.setAccessoryChecked(WwConfig.IS_GROUP_MGR_ADMIN_DEBUG, new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same three steps as the group manager switch, using a separate flag and config
                // key.
                WwConfig.IS_GROUP_MGR_ADMIN_DEBUG = !WwConfig.IS_GROUP_MGR_ADMIN_DEBUG;
                mGroupManagerAdminItemView.setChecked(WwConfig.IS_GROUP_MGR_ADMIN_DEBUG);

                ConfigFactory.getInstance().getAppCommonConfig().setBoolean(
                        "key_is_group_admin_debug", WwConfig.IS_GROUP_MGR_ADMIN_DEBUG);
            }
        });

        mRedEnvelopeSmallModelItem.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.red_envelope_small_model));
        mRedEnvelopeSmallModelItem.setAccessoryChecked(WwConfig.IS_RED_ENVELOPE_SMALL_MODE, new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the static flag and the check mark change; nothing is written to config.
                WwConfig.IS_RED_ENVELOPE_SMALL_MODE = !WwConfig.IS_RED_ENVELOPE_SMALL_MODE;
                mRedEnvelopeSmallModelItem.setChecked(WwConfig.IS_RED_ENVELOPE_SMALL_MODE);
            }
        });

        mFullMailModelItem.setContentInfo("邮箱全协议");
        mFullMailModelItem.setAccessoryChecked(MailAuthHelper.SUPPORT_MULTTY_PROTOCOL, new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static field on MailAuthHelper is flipped. The new value is written to the
                // single-process common config, which comes from a different ConfigFactory class
                // than the one imported at the top.
                mFullMailModelItem.setChecked(MailAuthHelper.SUPPORT_MULTTY_PROTOCOL = !MailAuthHelper.SUPPORT_MULTTY_PROTOCOL);
                com.tencent.wework.common.utils.ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean("key_support_multi_proto",
                        MailAuthHelper.SUPPORT_MULTTY_PROTOCOL);
            }
        });

        mCloseDefaultMailConfig.setContentInfo("关闭邮箱默认配置");
        mCloseDefaultMailConfig.setAccessoryChecked(WwConfig.CloseDefaultMailConfig, new OnClickListener() {
            @Override
            public void onClick(View view) {
                mCloseDefaultMailConfig.setChecked(WwConfig.CloseDefaultMailConfig = !WwConfig.CloseDefaultMailConfig);
                // The new value is passed on to Application after the check mark is updated.
                Application.getInstance().setDefaultMailConfigClose(WwConfig.CloseDefaultMailConfig);
            }
        });

        // The relax item text is filled in once here and is not refreshed by anything else on this
        // screen.
        updateRelaxItemView();

        // 企业登录
        mLoginIdentityVerifyItem.setOnClickListener(this);
        mFindCorpResultListItem.setOnClickListener(this);
        mLoginVerifyByPhoneOrEmailItem.setOnClickListener(this);
        mEnterpriseManagerItem.setOnClickListener(this);
        mEnterpriseCreateGuideItem.setOnClickListener(this);
        mEnterpriseCreateItem.setOnClickListener(this);
        mVirtualEnterpriseProfileItem.setOnClickListener(this);
        mVirtualEnterpriseCreateItem.setOnClickListener(this);
        mVirtualEnterpriseCreateGuideItem.setOnClickListener(this);
        mVirtualEnterpriseUploadCardItem.setOnClickListener(this);
        mProfileCompleteItem.setOnClickListener(this);
        mCorpWaitingApplyItem.setOnClickListener(this);
        mFetchCorpItem.setOnClickListener(this);
        mVirtualEnterpriseModifyInfoItem.setOnClickListener(this);
        mLoginRecommendCorpListItem.setOnClickListener(this);

        // These tool entries share the onClick handler. mRedPointTest is registered here too and
        // gets its own switch listener further down.
        mManufacturerTest.setOnClickListener(this);
        mForceFetchConfigItem.setOnClickListener(this);
        mDebugInfoItem.setOnClickListener(this);
        mRedPointTest.setOnClickListener(this);
        mClearConfig.setOnClickListener(this);

        // 企业邮箱登录
        mLoginVerifyCorpMailItem.setOnClickListener(this);

        // 添加好友
        mAddFriendItem.setOnClickListener(this);

        // The create-enterprise entry is shown only when canCreateCrop() is true and removed from
        // layout with GONE otherwise. Its click still goes through doCorpCreate, which checks the
        // account binding.
        if (EnterpriseService.getInstance().canCreateCrop()) {
            mEnterpriseCreateItem.setVisibility(View.VISIBLE);
        }
        else {
            mEnterpriseCreateItem.setVisibility(View.GONE);
        }

        // The JS API entry is looked up under the activity's content root and wired to this
        // activity's onClick, without needing a field.
        View rootView = findViewById(android.R.id.content);
        ViewUtil.bindViewOnClickListener(rootView, this, R.id.debug_wxjs_api_web);
        final CommonItemView jsRealTimeAuth = (CommonItemView) findViewById(R.id.debug_js_web);
        // The row's first button is cleared with null before the switch is set up.
        jsRealTimeAuth.setButtonOne(null);
        jsRealTimeAuth.setContentInfo("Js实时权限");
        // Flips the static flag in WwConfig. Nothing is written to config.
        jsRealTimeAuth.setAccessoryChecked(WwConfig.JS_REAL_TIME_AUTH, new OnClickListener() {
            @Override
            public void onClick(View v) {
                jsRealTimeAuth.setChecked(WwConfig.JS_REAL_TIME_AUTH = !WwConfig.JS_REAL_TIME_AUTH);
            }
        });

        mRedPointTest.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.debug_red_point));
        mRedPointTest.setAccessoryChecked(WwConfig.IS_OPEN_RED_POINT_TEST, new OnClickListener() {
            @Override
            public void onClick(View view) {
                mRedPointTest.setChecked(WwConfig.IS_OPEN_RED_POINT_TEST = !WwConfig.IS_OPEN_RED_POINT_TEST);
            }
        });

        // The public static field is written, and the check mark is then set from the accessor, so
        // it shows whatever isSupportReceiptionEntry() reports after the write.
        mReceiptEntryItem.setAccessoryChecked(ConversationEngine.isSupportReceiptionEntry(), new OnClickListener() {
            @Override
            public void onClick(View view) {
                ConversationEngine.sIsSupportReceiptionEntry = !ConversationEngine.isSupportReceiptionEntry();
                mReceiptEntryItem.setChecked(ConversationEngine.isSupportReceiptionEntry());
            }
        });

        // Both the starting state and each refresh query isSupportReceiptMode with the argument 1.
        // The field is set to the negation of that result.
        mReceiptModeItem.setAccessoryChecked(ConversationEngine.isSupportReceiptMode(1), new OnClickListener() {
            @Override
            public void onClick(View view) {
                ConversationEngine.sIsSupportReceiptMode = !ConversationEngine.isSupportReceiptMode(1);
                mReceiptModeItem.setChecked(ConversationEngine.isSupportReceiptMode(1));
            }
        });

        // Read from the single-process common config, with false as the default when the key is
        // absent.
        boolean personalMode = com.tencent.wework.common.utils.ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean("debug_personal_mode", false);
        mPersonalMode.setAccessoryChecked(personalMode, new OnClickListener() {

            // Each anonymous listener keeps its own "on" field, set to the opposite of the value
            // read above. It does not re-read the config or the view on a click.
            boolean on = !personalMode;

            @Override
            public void onClick(View view) {
                // The pending value is shown and stored, then inverted, so clicks alternate. For
                // example, stored false gives on=true: the first click writes true, and the second
                // writes false.
                mPersonalMode.setChecked(on);

                com.tencent.wework.common.utils.ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean("debug_personal_mode", on);
                on = !on;
            }
        });
        // Same alternating-listener pattern as personal mode, but the stored value defaults to
        // true when absent, so the first click writes false.
        boolean showCloudDisk = com.tencent.wework.common.utils.ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean("debug_show_cloud_disk", true);
        mShowLocalCloudDisk.setAccessoryChecked(showCloudDisk, new OnClickListener() {

            boolean on = !showCloudDisk;

            @Override
            public void onClick(View view) {
                mShowLocalCloudDisk.setChecked(on);

                com.tencent.wework.common.utils.ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean("debug_show_cloud_disk", on);
                on = !on;
            }
        });

        // These three entries open other screens through onClick.
        mDebugActivityItemView.setOnClickListener(this);
        mAttendanceEggEntry.setOnClickListener(this);
        mBBSEntry.setOnClickListener(this);

        // Same pattern again under its own key, also defaulting to true.
        boolean bbsEntryKey = com.tencent.wework.common.utils.ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean("debug_show_colleague_bbs", true);
        mShowColleagueBBS.setAccessoryChecked(bbsEntryKey, new OnClickListener() {

            boolean on = !bbsEntryKey;

            @Override
            public void onClick(View view) {
                mShowColleagueBBS.setChecked(on);

                com.tencent.wework.common.utils.ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean("debug_show_colleague_bbs", on);
                on = !on;
            }
        });
    }

    /**
     * Closes this screen. It is the only action of the top bar's back button.
     */
    private void doBackClicked() {
		finish();
	}

	private void doTest() {
	}

	/**
	 * Re-reads the preference from the engine instead of negating the cache, so the screen always
	 * matches the stored value. The null check allows a call before bindView has assigned the
	 * view.
	 */
	private void updateUseSlidingMenu() {
		mIsUseSliderMenu = mSettingEngine.getUseSlidingMenu();

		if (mUseSlidingMenu != null) {
            mUseSlidingMenu.setChecked(mIsUseSliderMenu);
        }
	}

    private void openLoginIdentityVerifyPage() {
        int emailRuleType;
        // The rule type is 1 when isBindWeixin() is true and 2 otherwise. It is passed with a
        // fixed country code and a fixed test phone number, an empty string and 0.
        if (EnterpriseService.getInstance().isBindWeixin()) {
            emailRuleType = 1;
        }
        else {
            emailRuleType = 2;
        }
        EnterpriseService.getInstance().jumpToIdentityChooserPage(
            emailRuleType, "86", "13800138000", "", 0);
    }

    /**
     * Asks for the system info and the full corp app detail list. The toast follows both calls.
     */
    private void forceFetchConfig() {
        // 强更applist配置
        Application.getInstance().GetSettingManager().getSystemInfo(null, true);
        // 强更大应用数据
        OpenApiEngine.forceGetAllCorpAppDetailList();
		ToastUtil.showLongToastAtMainThread(R.string.debug_force_fetch_config);
    }

    /**
     * Overwrites what is saved under that key with an empty map, which clears the stored entries.
     */
    private void clearConfig() {
        // 清空持久化
        HashMap<String, String> localLocationMap = new HashMap<String, String>();
        SerialzeUtil.saveObject("open_api_location_config", localLocationMap);
    }

    /**
     * The dialog shows the debug info as its message, with a null title. The positive button
     * copies it and the negative button only dismisses.
     */
    private void showDebugInfo() {
        final String title = null;
        final String message = WeworkUtil.getDebugInfo();

        final String btnOk = WwUtil.getString(R.string.copy_item);
        final String btnCancel = WwUtil.getString(R.string.common_cancel);

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only the positive button copies. The copy calls getDebugInfo again rather than
                // reusing the shown message, so it holds the info as it is at the moment of the
                // tap.
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    WwUtil.clipboardCopy("debugInfo", WeworkUtil.getDebugInfo());
                }
            }
        };
        // 对话框
        DialogUtil.showCommonDialog(this, title, message, btnOk, btnCancel, listener);
    }

    /**
     * Builds five fixed recommended-corp entries. They cover unactivated and activated accounts,
     * and entries with phone and email, without phone, with no contact fields at all, and with
     * email only. This lets each display branch of the list screen be checked by hand.
     */
    private void gotoLoginRecommendCorpListPage() {
        List<GrandLogin.RecommCorpVidInfo> recommEnterpriseList = new ArrayList<>();

        GrandLogin.RecommCorpVidInfo corpVidInfo0 = new GrandLogin.RecommCorpVidInfo();
        corpVidInfo0.corpid = 1;
        corpVidInfo0.vid = 1;
        corpVidInfo0.recommGid = 0;
        corpVidInfo0.accountActiveStatus = 0;
        corpVidInfo0.userName = "张三未激活";
        corpVidInfo0.corpName = "推荐企业-1";
        corpVidInfo0.phone = "13800138000";
        corpVidInfo0.email = "test@corp.example";
        corpVidInfo0.internationCode = "86";
        recommEnterpriseList.add(corpVidInfo0);

        GrandLogin.RecommCorpVidInfo corpVidInfo1 = new GrandLogin.RecommCorpVidInfo();
        corpVidInfo1.corpid = 2;
        corpVidInfo1.vid = 2;
        corpVidInfo1.recommGid = 0;
        corpVidInfo1.accountActiveStatus = 1;
        corpVidInfo1.userName = "张三激活";
        corpVidInfo1.corpName = "推荐企业-2";
        corpVidInfo1.phone = "13800138001";
        corpVidInfo1.email = "test@corp.example";
        corpVidInfo1.internationCode = "86";
        recommEnterpriseList.add(corpVidInfo1);

        GrandLogin.RecommCorpVidInfo corpVidInfo2 = new GrandLogin.RecommCorpVidInfo();
        corpVidInfo2.corpid = 3;
        corpVidInfo2.vid = 3;
        corpVidInfo2.recommGid = 0;
        corpVidInfo2.accountActiveStatus = 1;
        corpVidInfo2.userName = "张三无手机";
        corpVidInfo2.corpName = "推荐企业-3";
        corpVidInfo2.phone = "";
        corpVidInfo2.email = "test@corp.example";
        corpVidInfo2.internationCode = "86";
        recommEnterpriseList.add(corpVidInfo2);

        GrandLogin.RecommCorpVidInfo corpVidInfo3 = new GrandLogin.RecommCorpVidInfo();
        corpVidInfo3.corpid = 4;
        corpVidInfo3.vid = 4;
        corpVidInfo3.recommGid = 0;
        corpVidInfo3.accountActiveStatus = 1;
        corpVidInfo3.userName = "张三emtpy";
        corpVidInfo3.corpName = "推荐企业-4";
        corpVidInfo3.phone = "";
        corpVidInfo3.email = "";
        corpVidInfo3.internationCode = "";
        recommEnterpriseList.add(corpVidInfo3);

        GrandLogin.RecommCorpVidInfo corpVidInfo4 = new GrandLogin.RecommCorpVidInfo();
        corpVidInfo4.corpid = 5;
        corpVidInfo4.vid = 5;
        corpVidInfo4.recommGid = 0;
        corpVidInfo4.accountActiveStatus = 0;
        corpVidInfo4.userName = "张三未激活only email";
        corpVidInfo4.corpName = "推荐企业-5";
        corpVidInfo4.phone = "";
        corpVidInfo4.email = "test@corp.example";
        corpVidInfo4.internationCode = "";
        recommEnterpriseList.add(corpVidInfo4);

        // Opens the list with mode 0, the entries above, the enterprise for the current corp id,
        // and a fixed test name and email.
        startActivity(LoginEnterpriseRecommendListActivity.obtainIntent(this, 0,
                recommEnterpriseList, EnterpriseService.getInstance().getEnterpriseById(AccountHelper.getCorpId()),
                "testName", "test@corp.example"));
    }

    private void gotoFriendAddPage() {
        startActivity(new Intent(this, FriendsAddMenuActivity.class));
    }

    private void gotoNextMailStep(String email) {
        // Opens the mail check screen with mode 9 and the given address.
        LoginVeryfyCorpMailActivity.startVeryfyActivity(this, 9, email);
    }

    private void onJsWebDebugItemClick() {
        startActivity(new Intent(this, DebugJsWebSettingActivity.class));
    }

    private void openFindCorpResultListPage() {
        // Passes the user's own enterprise list as the search results to display.
        EnterpriseService.jumpToEnterpriseSearchResultView(this, EnterpriseService.getInstance().getMyEnterpriseList());
    }

    private void openLoginVerifyPhoneOrEmailPage() {
        // The target is picked from a two-item dialog instead of being opened directly.
        showSelectedDialog();
    }

    // 补充手机页面
    private void openCompletePhonePage() {
        // The three LoginVeryfyStep1Activity launchers differ only in the mode number passed: 1
        // here, 8 and 14 further down.
        LoginVeryfyStep1Activity.startLoginVeryfyStep1Activity(DebugFlagSettingActivity.this, 1, false);
    }

    // 登录绑定手机页面
    private void openLoginBindPhonePage() {
        LoginVeryfyStep1Activity.startLoginVeryfyStep1Activity(DebugFlagSettingActivity.this, 8, false);
    }

    private void goManageEnterprisePage() {
        startActivity(new Intent(this, ManageEnterpriseActivity.class));
    }

    private void gotoEnterpriseCreateGuidePage() {
        startActivity(new Intent(this, EnterpriseCreateGuideActivity.class));
    }

    private void gotoVirtualEnterpriseProfilePage() {
        // Empty strings, the current enterprise entity, mode 1 and false are passed as fixed test
        // inputs.
        EnterpriseStaffProfileActivity.start(this, "", "",
            EnterpriseService.getInstance().getCurrentEnterpriseEntity(), 1, false);
    }

    private void gotoVirtualEnterpriseUploadCardPage() {
        // Opens the same modify-info screen as handleModifyVirtualCorpInfo, but with mode 1
        // instead of 0.
        VirtualEnterpriseModifyInfoActivity.start(this,
            EnterpriseService.getInstance().getEnterpriseById(AccountHelper.getCorpId()), 1);
    }

    private void gotoProfileCompletePage() {
        // Fixed all-default arguments are used: zero, two false flags, two empty strings and zero.
        EnterpriseRegisterInfoActivity.start(this, 0,
                false, false, "", "", 0);
    }

    private void gotoVirtualCorpCreateGuidePage() {
        // The fixed guide address is logged before the same value is passed to the guide screen.
        WwLog.d("DebugFlagSettingActivity", "gotoVirtualCorpCreateGuidePage()", "test@guide.example");
        VirtualEnterpriseCreateGuideActivity.start(this, "test@guide.example", false);
    }

    // 处理修改虚拟企业信息页面
    private void handleModifyVirtualCorpInfo() {
        VirtualEnterpriseModifyInfoActivity.start(this,
            EnterpriseService.getInstance().getEnterpriseById(AccountHelper.getCorpId()), 0);
    }

    private void openDebugActivity() {
		boolean isOpenHotfixBug = WwConfig.IS_OPEN_HOTFIX_BUG;
        // Only starts CommonDebugActivity.
        CommonDebugActivity.start(this);
	}

    private void gotoCorpApplyWaitingPage() {
        // Builds the start intent for the current corp's enterprise with 0 and false, and starts
        // it here.
        startActivity(VirtualEnterpriseWaitingApplyActivity.getStartIntent(this,
                EnterpriseService.getInstance().getEnterpriseById(AccountHelper.getCorpId()),
                0, false));
    }

    private void gotoFetchCorpPage() {
        LoginVeryfyStep1Activity.startLoginVeryfyStep1Activity(DebugFlagSettingActivity.this, 14, false);
    }

    /**
     * 弹出选项框，上面有2个选项，分别是：
     * 1.“补充手机号”，跳转到补充手机号页面；
     * 2. 跳转到登录绑定手机页面。
     */
    private void showSelectedDialog() {
        // 组装listData
        List<DialogListData> listData = new ArrayList<DialogListData>();
        // The numeric ids 0 and 1 given to the list items must match the cases in onListItemClick
        // below.
        listData.add(new DialogListData(WwUtil.getString(R.string.login_complement_phone),
            0));
        listData.add(new DialogListData(WwUtil.getString(R.string.login_search_corpinfo),
            1));

        DialogUtil.showListDialog(this, null, true, listData,
            new CustomListDialog.IListDialogItemClickLisener() {
                @Override
                public void onListItemClick(DialogListData data) {
                    // A null selection is ignored.
                    if (data == null) {
                        return;
                    }

                    switch (data.mItemId) {
                    case 0:
                        openCompletePhonePage();
                        break;
                    case 1:
                        openLoginBindPhonePage();
                        break;
                    default:
                        break;
                    }
                }
            });
    }

    /**
     * 初始化禁止说话的选项内容
     */
    private void updateRelaxItemView() {
        // 显示系统持久化的值
        SettingEngine.getInstance();
        // The stored end time is in seconds since the epoch. Zero or a negative value means rest
        // mode is off, and the "work on" text is shown.
        int restTime = SettingEngine.getRelaxEndTime();
        if (restTime <= 0) {
            mDebugRelaxItem.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.debug_relax_item_work_on));
        }
        else {
            mDebugRelaxItem.setContentInfo(getRestDescWording(restTime));
        }
    }

    /**
     * Work-time hour and minute array. getRestDescWording refreshes it on every call by passing
     * the previous array to SettingEngine and storing what comes back.
     */
    private int[] mWorkTimeHHMM = null;

    /**
     * 生成相对时间描述说明
     *
     * @param restTime
     */
    private String getRestDescWording(int restTime) {
        // 获取工作设定时间
        mWorkTimeHHMM = SettingEngine.getWorkTimeHourMinArray(mWorkTimeHHMM);

        // Builds the rest description. Zero or less gives the "work on" text. Otherwise the end
        // time in seconds is turned into a local calendar date, and its day of year is compared
        // with today's. The same day gives the "today" text with the end hour and minute. A
        // different day picks a weekday text from getNextWorkDay, and that text also gets the end
        // hour and minute.
        if (restTime <= 0) {
            return WwUtil.getString(com.tencent.wework.setting.R.string.debug_relax_item_work_on);
        }

        // One Date is taken for "now" and used twice, so both steps below refer to the same
        // instant.
        Date date = new Date();
        GregorianCalendar gc = new GregorianCalendar();

        gc.setTimeInMillis(date.getTime());
        int today_yeah = gc.get(GregorianCalendar.YEAR);
        int today_day_of_year = gc.get(GregorianCalendar.DAY_OF_YEAR);

        // The end time is multiplied by 1000L, which widens the int to long, so the millisecond
        // value does not overflow. Hour and minute come from the calendar's default time zone.
        gc.setTimeInMillis(restTime * 1000L);

        // 计算休息结束日在当年的天数
        int rest_day_of_year = gc.get(GregorianCalendar.DAY_OF_YEAR);
        // 计算休息结束日所在的时(24小时)
        int rest_hour = gc.get(GregorianCalendar.HOUR_OF_DAY);
        // 计算休息结束日所在的分钟
        int rest_minute = gc.get(GregorianCalendar.MINUTE);

        // 判断恢复上班的日期是否在同一天
        if (today_day_of_year == rest_day_of_year) {
            // For example, now falls on day 120 and the end time on day 120 at 14:30, so the today
            // string is filled with 14 and 30.
            return WwUtil.getString(com.tencent.wework.setting.R.string.rest_to_today_9, rest_hour, rest_minute);
        }

        // The calendar is reset to now before the weekday search. The chosen weekday therefore
        // counts from today's weekday and the work-day mask; only the hour and minute come from
        // the end time.
        gc.setTimeInMillis(date.getTime());

        int resotreId = getNextWorkDay(gc);
        return WwUtil.getString(resotreId, rest_hour, rest_minute);
    }

    /**
     * Walks 1 to 7 days forward from gc's weekday and stops at the first day whose bit is set in
     * the work-day mask. Bit 0 stands for Monday up to bit 6 for Sunday. One day ahead returns the
     * tomorrow text; otherwise the weekday reached gives the matching weekday text.
     */
    private int getNextWorkDay(GregorianCalendar gc) {
        int wordDayValue = SettingEngine.getGetWorkDayValue();

        // Calendar numbers the weekdays from 1 for Sunday to 7 for Saturday.
        int currentDay = gc.get(GregorianCalendar.DAY_OF_WEEK);
        int nextWorkDay = 0;

        // The bit index (5 + d) % 7 for target weekday d turns Monday (2) into 0 and Sunday (1 or
        // 8) into 6. Example: Friday is 6 and the mask 31 sets Monday to Friday. Step 1 checks bit
        // 5 and step 2 checks bit 6, both clear, and step 3 checks bit 0, which is set.
        for (nextWorkDay = 1; nextWorkDay <= 7; nextWorkDay++) {
            // 因为java.util.Calendar.DAY_OF_WEEK里面从1开始，代表星期天,所以要把星期天调整到number 6
            if ((wordDayValue & (1 << ((5 + currentDay + nextWorkDay) % 7))) > 0) {
                break;
            }
        }

        // Example: on Monday (2), step 1 checks bit 1, Tuesday. If that bit is set the loop stops
        // at 1 and the tomorrow text is returned. If no bit is set at all, the loop ends with
        // nextWorkDay at 8.
        if (nextWorkDay == 1) {
            return R.string.rest_to_tomorrow_9;
        }

        // 映射到1~7，与java.util.Calendar的星期常量一致
        switch ((currentDay + nextWorkDay - 1) % 7 + 1) {
        // The expression (currentDay + nextWorkDay - 1) % 7 + 1 wraps back into 1..7. In the
        // Friday example, (6 + 3 - 1) % 7 + 1 = 2, which is MONDAY. With nextWorkDay at 8 it gives
        // the weekday after today.
        case java.util.Calendar.SUNDAY:
            return com.tencent.wework.setting.R.string.rest_to_sunday_9;
        case java.util.Calendar.MONDAY:
            return com.tencent.wework.setting.R.string.rest_to_monday_9;
        case java.util.Calendar.TUESDAY:
            return com.tencent.wework.setting.R.string.rest_to_tuesday_9;
        case java.util.Calendar.WEDNESDAY:
            return com.tencent.wework.setting.R.string.rest_to_wednesday_9;
        case java.util.Calendar.THURSDAY:
            return com.tencent.wework.setting.R.string.rest_to_thursday_9;
        case java.util.Calendar.FRIDAY:
            return com.tencent.wework.setting.R.string.rest_to_friday_9;
        case java.util.Calendar.SATURDAY:
            return com.tencent.wework.setting.R.string.rest_to_saturday_9;
        default:
            return R.string.rest_to_tomorrow_9;
        }
    }

    /**
     * Creating an enterprise is only allowed when isBindWeixin() is true. If it is true, the
     * create screen opens at once. If not, a confirm dialog is shown first, and the create screen
     * opens only after binding succeeds.
     */
    private void doCorpCreate() {
        if (!EnterpriseService.getInstance().isBindWeixin()) {
            // 对话框标题
            final String title = null;
            // 对话框内容
            final String message = WwUtil.getString(R.string.create_enterprise_need_wx_tip);

            // 确定按钮文字描述和取消按钮文字描述
            final String btnYesText = WwUtil.getString(R.string.common_ok);
            final String btnNoText = WwUtil.getString(R.string.common_cancel);

            // 确定和取消按钮的点击事件
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the positive button starts binding; cancel does nothing.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        EnterpriseService.getInstance().localDoBindWeixin(DebugFlagSettingActivity.this, new ICommonLoginCallback() {
                            @Override
                            public void onLogin(int errorCode, int loadStatus, int dataCount, String loginErrorMsg) {
                                // An error code of 0 means binding succeeded, and the create
                                // screen opens from inside the callback.
                                if (errorCode == 0) {
                                    Intent intent = new Intent(DebugFlagSettingActivity.this, RealEnterpriseCreateActivity.class);
                                    startActivity(intent);
                                }
                                else {
                                    // The server's error text is shown when present. A null or
                                    // empty text falls back to the generic bind-failure string.
                                    if (StringUtil.isNullOrEmpty(loginErrorMsg)) {
                                        ToastUtil.showLongToastAtMainThread(R.string.bind_fail);
                                    }
                                    else {
                                        ToastUtil.showLongToastAtMainThread(loginErrorMsg);
                                    }
                                }
                            }
                        });
                    }
                }
            };

            // 对话框
            DialogUtil.showCommonDialog(this, title, message, btnYesText, btnNoText, onClickListener);
        }
        else {
            // The account is already bound, so no dialog is shown.
            startActivity(new Intent(this, RealEnterpriseCreateActivity.class));
        }
    }

    // 标题栏View
    private TopBarView mTopBarView = null;

    private CommonItemView mEnableLocalNameCard = null;
    private CommonItemView mEnableLogEncrpte = null;
	// 四tab模式标志
	private CommonItemView mUseFourTab = null;
	// 设置测试者模式
	private CommonItemView mTesterModeItem = null;
	// 【使用侧边栏】
	private CommonItemView mUseSlidingMenu = null;
	/**
	 * Cached sliding-menu preference, filled by initData and refreshed by updateUseSlidingMenu.
	 * The switch's listener negates this value to decide what to store.
	 */
	private boolean mIsUseSliderMenu;
	// 【使用GlobalCDN】
	private CommonItemView mUseGlobalCDN = null;

    private CommonItemView mEnablePvMerge = null;

    private CommonItemView mUseImageCDN = null;
	private CommonItemView mUseVideoFullCDN = null;
	private CommonItemView mUseWWftn = null;

    private CommonItemView mUsePushSdk = null;

	//关闭长连接
	private static boolean mIsCloseLongTcp = false;
	/**
	 * Switch row for the long connection. Its state comes from the static mIsCloseLongTcp declared
	 * just above, not from this view.
	 */
	private CommonItemView mCloseLongTcp = null;
	// 打开CDN调试ip
	private CommonItemView mOpenCdnBebugIp = null;
	// 打开BBS测试
    private CommonItemView mBbsTestEntry = null;

	private CommonItemView mDynamicExpressionEntry = null;
	/**
	 * Switch row whose checked state is its only state; initItemView reads and inverts that state
	 * directly.
	 */
	private CommonItemView mTempTestEntry = null;
	private CommonItemView mDbEncryptEntry = null;

	// 企业登录：【登录身份验证页面】
	private CommonItemView mLoginIdentityVerifyItem = null;
	// 企业登录：【查找企业结果列表页面】
	private CommonItemView mFindCorpResultListItem = null;
	// 企业登录：【输入手机号或邮箱页】
	private CommonItemView mLoginVerifyByPhoneOrEmailItem = null;
	// 我的企业
	private CommonItemView mEnterpriseManagerItem = null;
	// 创建企业的引导页
	private CommonItemView mEnterpriseCreateGuideItem = null;

	// 创建企业的输入页
	private CommonItemView mEnterpriseCreateItem = null;
	// 虚拟企业信息2
	private CommonItemView mVirtualEnterpriseProfileItem = null;

    // 虚拟企业信息2(创建企业)
    private CommonItemView mVirtualEnterpriseCreateItem = null;
    // 虚拟企业创建引导页
    private CommonItemView mVirtualEnterpriseCreateGuideItem = null;
    // 虚拟企业信息(名片上传)
    private CommonItemView mVirtualEnterpriseUploadCardItem = null;

    // 虚拟企业信息(补全信息)
    private CommonItemView mProfileCompleteItem = null;
	// 虚拟企业信息3
	private CommonItemView mCorpWaitingApplyItem = null;
	// 虚拟企业修改信息的页面（创建企业）
	private CommonItemView mVirtualEnterpriseModifyInfoItem = null;

    private CommonItemView mLoginRecommendCorpListItem = null;

    private CommonItemView mFetchCorpItem = null;

    // 添加好友
    private CommonItemView mAddFriendItem = null;

	private CommonItemView mManufacturerTest = null;

	/**
	 * Setting engine singleton, assigned in initData. The sliding-menu toggle and
	 * updateUseSlidingMenu read and write through it, so it must be set before initItemView runs.
	 */
	private SettingEngine mSettingEngine = null;

	private CommonItemView mRedEnvelopeSmallModelItem = null;

    private CommonItemView mFullMailModelItem = null;

    // 禁止说话
    private CommonItemView mDebugRelaxItem = null;

    // 强更默认配置和大应用list
    private CommonItemView mForceFetchConfigItem = null;
    // 更多调试信息
    private CommonItemView mDebugInfoItem = null;

    private CommonItemView mCloseDefaultMailConfig = null;

    private CommonItemView mRedPointTest = null;

    private CommonItemView mClearConfig = null;

    // 【邮箱校验页面】
    private CommonItemView mLoginVerifyCorpMailItem = null;

    // 接待入口
    private CommonItemView mReceiptEntryItem = null;

    private CommonItemView mReceiptModeItem = null;
    // 客户联系打开与关闭
    private CommonItemView openExternalContactItem = null;

    // 个人模式
    private CommonItemView mPersonalMode = null;

    // 显示本地云盘入口
    private CommonItemView mShowLocalCloudDisk = null;

    //本地活动页面
    private CommonItemView mDebugActivityItemView = null;

    // 群管理开关
    private CommonItemView mEnableGroupManagerSwitch = null;

    private CommonItemView mLishiDebugTest = null;

    private CommonItemView mGroupManagerAdminItemView = null;

    // 考勤小圈彩蛋
    private CommonItemView mAttendanceEggEntry = null;

    // BBS
    private CommonItemView mBBSEntry = null;
    // 展示同事BBS
    private CommonItemView mShowColleagueBBS = null;
}
