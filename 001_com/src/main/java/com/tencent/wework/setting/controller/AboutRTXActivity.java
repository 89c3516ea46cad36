/*
 * Runs an about screen that shows the app version, update and feedback rows, legal links and
 * build-dependent notices. initData formats the version text, bindView caches views in a
 * ViewHolder, and initView configures each section from those cached views, so binding has to come
 * first. Row clicks go through one onClick switch to update checks, a feedback menu or web pages.
 * Each path that sends feedback shows a progress indicator, gets an Observable from FeedbackHelper
 * and hides the progress when that emits or fails. An event listener for one compatibility topic
 * is registered in initView and removed in onDestroy, and red points are refreshed on every
 * resume.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qmui.widget.dialog.QMUIDialog;
import com.tencent.qmui.widget.dialog.QMUIDialogMenuItemView;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwRedPointSetting;
import com.tencent.wework.common.utils.WwSetting;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprise.controller.EnterpriseAppInfoActivity;
import com.tencent.wework.launch.UpgradeManager;
import com.tencent.wework.msg.controller.ConversationListAdapter;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.setting.R;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.setting.model.FeedbackHelper;
import com.tencent.wework.setting.model.MailAppUtil;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.foundation.callback.IConversationListCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.pb.LocalJNI;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class AboutRTXActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {

    private static final String TAG = "AboutRTXActivity";
    /**
     * Used only when logging the resolved function-introduction URL in onClick.
     */
    private static final String LOG_TAG_KROSS = "AboutRTXActivity:kross";

    /**
     * Created eagerly so bindView can fill its fields; every init and refresh method reads views
     * through this holder.
     */
    private ViewHolder mViewHolder = new ViewHolder();
    /**
     * Built by initVersionText during initData and shown by initVersionView.
     */
    private String mVersionText = null;
    /**
     * Set in onCreate and cleared in onDestroy; the mail-configuration dialog passes it to
     * MailAppUtil as the launching activity.
     */
    private Activity mActivity = null;
    /**
     * The same array is passed to both register and unregister, so the listener leaves exactly the
     * topics it joined; onTPFEvent reacts to its single entry.
     */
    private static final String TOPICS[] = {"topic_cloud_check_svr_not_compatible"};

    @Override
    public int getTopBarBackgroundColor() {
        return WwUtil.getColor(R.color.custom_color_topbar_main);
    }

    @Override
    public void onPause() {
        super.onPause();
        // After the base pause handling, narrows the superclass's red-item list to the feedback
        // key and marks the about red point read.
        mSuperSettingCanShowRedItem = new String[]{ "rp.setting.feedback" };
        markRedRead("rp.setting.about");
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        initVersionText();
    }

    /**
     * Appends the inner build code in parentheses only when it is positive. For example, "3.1.0"
     * with code 12 becomes "3.1.0(12)", while code 0 leaves "3.1.0". The result fills the
     * app_version pattern, with the launcher app name first and the version second.
     */
    private void initVersionText() {
        String versionName = WwUtil.getVersionName();
        if (WwUtil.INNER_VERSION_CODE > 0) {
            versionName += "(" + WwUtil.INNER_VERSION_CODE + ")";
        }
        mVersionText = String.format(WwUtil.getString(R.string.app_version), WwUtil.APP_NAME_LAUNCHER, versionName);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Installs the layout directly and returns null instead of an inflated view.
        this.setContentView(com.veltevio.wxwork.R.layout.about_rtx_activity_layout);
        return null;
    }

    /**
     * Caches the views found in bindView so that later methods do not repeat findViewById; the
     * private constructor limits creation to the enclosing activity.
     */
    static final class ViewHolder {
        ConfigurableTextView version = null;
        TopBarView topBarView = null;
        CommonItemView  goGradeView = null;
        CommonItemView  functionIntroduction = null;
        CommonItemView  systemNotification = null;
        CommonItemView  checkUpdate = null;
        CommonItemView  feedback = null;
        CommonItemView  updateLog = null;
        ImageView rtxIcon = null;
        ConfigurableTextView rtxText = null;
        View betaSplitLine;
        ConfigurableTextView betaView;
        ConfigurableTextView      privatizationView;
        ConfigurableTextView svrVersionTooLowView;

        private ViewHolder() {}
    }

    @Override
    public void bindView() {
        // Every init and refresh method dereferences these fields, so this binding must run before
        // initView and refreshRedPoint, or they would throw NullPointerException.
        mViewHolder.topBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);
        mViewHolder.rtxIcon = findViewById(com.veltevio.wxwork.R.id.rtx_icon_view);
        mViewHolder.version = findViewById(com.veltevio.wxwork.R.id.rtx_version_view);
        mViewHolder.goGradeView = findViewById(com.veltevio.wxwork.R.id.go_grade);
        mViewHolder.systemNotification = findViewById(com.veltevio.wxwork.R.id.system_notification);
        mViewHolder.checkUpdate = findViewById(com.veltevio.wxwork.R.id.check_update);
        mViewHolder.updateLog = findViewById(com.veltevio.wxwork.R.id.update_log);
        mViewHolder.feedback = findViewById(com.veltevio.wxwork.R.id.feedback);
        mViewHolder.betaSplitLine = findViewById(com.veltevio.wxwork.R.id.rtx_beta_split_line);
        mViewHolder.betaView = findViewById(com.veltevio.wxwork.R.id.rtx_beta_view);
        mViewHolder.privatizationView = findViewById(com.veltevio.wxwork.R.id.rtx_privatization_deployment);
        mViewHolder.svrVersionTooLowView = findViewById(com.veltevio.wxwork.R.id.rtx_svr_version_low);
    }

    /**
     * Called only when WwConfig.IS_BETA is set; it reveals both the divider and the label and then
     * fills the label with the beta text.
     */
    private void initBetaIcon() {
        ViewUtil.setViewVisible(mViewHolder.betaSplitLine);
        ViewUtil.setViewVisible(mViewHolder.betaView);
        String betaTip = WwUtil.getString(com.veltevio.wxwork.R.string.beta);
        mViewHolder.betaView.setText(betaTip);
    }

    @Override
    public void initView() {
        // Views are configured top to bottom. The event listener is registered last, so a
        // compatibility event can only re-run initSvrVersionTooLowVersion after its view has been
        // set up.
        initTopBarView();
        initVersionView();
        initItemView();
        if (WwConfig.IS_BETA) {
            initBetaIcon();
        }
        initCopyRight();
        initSvrVersionTooLowVersion();
        initPrivatizationView();

        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
    }

    @Override
    public void onTPFEvent(String topic, int subEvent, int arg1, int arg2, Object obj) {
        super.onTPFEvent(topic, subEvent, arg1, arg2, obj);
        // TextUtils.equals tolerates a null topic. Other topics are left to the base handler
        // called above.
        if (TextUtils.equals(topic, "topic_cloud_check_svr_not_compatible")) {
            initSvrVersionTooLowVersion();
        }
    }

    private void initSvrVersionTooLowVersion() {
        WwLog.i(TAG, "svr compatible:", UpgradeManager.isCloudCheckSvrCompatible());
        // Re-evaluated on every matching event, so the warning is visible exactly while the cloud
        // check reports the server as incompatible.
        ViewUtil.setViewVisibility(mViewHolder.svrVersionTooLowView, !UpgradeManager.isCloudCheckSvrCompatible());
    }

    private void initPrivatizationView() {
        // Reads the string in the Chinese-locale resources regardless of the current locale, so
        // the "hide" check below does not depend on the user's language. The log prints both the
        // localized and the Chinese value.
        String privatization_deploy_content = WwUtil.getStringOfZhCn(this, com.veltevio.wxwork.R.string.about_custom_privatization_deployment);
        WwLog.i(TAG, "[关于界面隐藏文案] initPrivatizationView ", WwUtil.IS_CUSTOM_PACKAGE, WwUtil.getResource().getString(com.veltevio.wxwork.R.string.about_custom_privatization_deployment), privatization_deploy_content);
        // Standard packages always get the generic deployment text. Custom packages either hide
        // the view or show their own text.
        if (!WwUtil.IS_CUSTOM_PACKAGE) {
            mViewHolder.privatizationView.setText(com.veltevio.wxwork.R.string.privatization_deployment);
        } else {
            if ("hide".equals(privatization_deploy_content)) {
                // INVISIBLE, not GONE, so the view keeps its space in the layout.
                ViewUtil.setViewInvisible(mViewHolder.privatizationView);
            } else {
                mViewHolder.privatizationView.setText(com.veltevio.wxwork.R.string.about_custom_privatization_deployment);
            }
        }
    }

    private void initCopyRight() {
        if (WwUtil.IS_CUSTOM_PACKAGE) {
            TextView copyrightEnglishView = (TextView) findViewById(com.veltevio.wxwork.R.id.english_copyright);
            copyrightEnglishView.setVisibility(View.INVISIBLE);
        } else {
            TextView copyrightEnglishView = (TextView) findViewById(com.veltevio.wxwork.R.id.english_copyright);

            Time time = new Time();
            time.setToNow();
            copyrightEnglishView.setText(WwUtil.getString(R.string.english_copyright, time.year));
        }
    }

    private void initTopBarView() {
        // LEFT_BUTTON1 is the back icon and LEFT_BUTTON2 carries the title formatted with the app
        // name. Only LEFT_BUTTON1 is acted on in onTopBarViewButtonClicked.
        mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.veltevio.wxwork.R.drawable.svg_topbar_icon_back, 0);
        mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, String.format(WwUtil.getString(R.string.about_rtx), WwUtil.APP_NAME_LAUNCHER));
        mViewHolder.topBarView.setOnButtonClickedListener(this);
    }

    private void initVersionView() {
        mViewHolder.version.setText(mVersionText);
        // A long press on the icon flips the persisted DEBUG_MODE flag. The log computes the
        // negation before the set, and the toast reads the flag after it, so both report the new
        // state.
        mViewHolder.rtxIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WwLog.log(4, TAG, "change debug mode to " + !WwSetting.DEBUG_MODE.get());
                WwSetting.DEBUG_MODE.set(!WwSetting.DEBUG_MODE.get());
                Toast.makeText(WwUtil.APPLICATION_CONTEXT,
                        WwSetting.DEBUG_MODE.get() ? "已开启调试开关" : "已关闭调试开关",
                        Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }

    @Override
    public void refreshRedPoint() {
        // Called from onResume, so the update row and the feedback red point pick up changes made
        // while the screen was hidden.
        updateVersionCheckItem();
        mViewHolder.feedback.showRedPoint(SettingEngine.getInstance().isShowItemRed("rp.setting.feedback"));
    }

    private void initItemView() {
        // A single Drawable instance is reused as the arrow on every row below.
        Drawable arrowIcon = getResources().getDrawable(com.veltevio.wxwork.R.drawable.setting_next_normal);

        // 去升级
        mViewHolder.goGradeView.setContentInfo(WwUtil.getString(R.string.setting_go_grade));
        mViewHolder.goGradeView.showTopDivider(true);
        mViewHolder.goGradeView.setButtonOne(arrowIcon);
        mViewHolder.goGradeView.clipDivider(false);
        mViewHolder.goGradeView.setOnClickListener(this);

        // 系统通知
        mViewHolder.systemNotification.setContentInfo(WwUtil.getString(R.string.setting_sys_notice));
        mViewHolder.systemNotification.setButtonOne(arrowIcon);
        mViewHolder.systemNotification.clipDivider(false);
        mViewHolder.systemNotification.setOnClickListener(this);

        mViewHolder.updateLog.setContentInfo(WwUtil.getString(R.string.setting_update_log));
        mViewHolder.updateLog.setButtonOne(arrowIcon);
        mViewHolder.updateLog.setOnClickListener(this);

        // 检查更新
        mViewHolder.checkUpdate.setButtonOne(arrowIcon);
        mViewHolder.checkUpdate.setOnClickListener(this);
        mViewHolder.checkUpdate.setBottomDividerType(1);
        mViewHolder.checkUpdate.showBottomDivider(false);
        // Sets the title, icon, right-hand text and red point of the check-update row, which is
        // why it has no setContentInfo call here.
        updateVersionCheckItem();

        // 意见反馈
        mViewHolder.feedback.setBlackTitleWithIcon(WwUtil.getString(com.veltevio.wxwork.R.string.setting_feed_back), com.veltevio.wxwork.R.drawable.about_send_log_icon);
        mViewHolder.feedback.setRightIconDrawable(arrowIcon);
        mViewHolder.feedback.showBottomDivider(false);
        // The feedback row is clickable only for local-deploy or non-publish builds. Otherwise it
        // is GONE and takes no space.
        if (WwConfig.IS_LOCAL_DEPLOY || !WwConfig.IS_PUBLISH) {
            mViewHolder.feedback.setOnClickListener(this);
        } else {
            ViewUtil.setViewGone(mViewHolder.feedback);
        }

        // These two views are not held in the ViewHolder. They are looked up once here and routed
        // to onClick by id.
        findViewById(com.veltevio.wxwork.R.id.app_protocol).setOnClickListener(this);
        findViewById(com.veltevio.wxwork.R.id.privacy_license).setOnClickListener(this);
    }

    private void updateVersionCheckItem() {
        // When an upgrade is needed, the row shows the update title and the new version name on
        // the right. Otherwise it shows the check-update title and sets the right text to "",
        // which clears any version name left by an earlier call.
        boolean needUpgrade = UpgradeManager.needUpgrade();
        String newFoundVersion = UpgradeManager.newVersionName();
        WwLog.log(4, TAG, "updateVersionCheckItem, needUpgrade: " + needUpgrade + ", newVersionName: " + newFoundVersion);
        if (needUpgrade) {
            // 有新版本, 显示新版本号
            mViewHolder.checkUpdate.setBlackTitleWithIcon(WwUtil.getString(R.string.version_update), com.veltevio.wxwork.R.drawable.about_update_icon);
            mViewHolder.checkUpdate.setButtonTwo(newFoundVersion);
        } else {
            // 没有新版本
            mViewHolder.checkUpdate.setBlackTitleWithIcon(WwUtil.getString(R.string.setting_check_update_2), com.veltevio.wxwork.R.drawable.about_update_icon);
            mViewHolder.checkUpdate.setButtonTwo("");
        }

        // 红点
        boolean showRedItemVersion = WwRedPointSetting.ME_SETTING_ABOUT_UPGRADE_BY_VERSION.get();
        mViewHolder.checkUpdate.showRedPoint(showRedItemVersion);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before the base onCreate runs; onDestroy resets it to null.
        mActivity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshRedPoint();
    }

    private void doBackClicked() {
        finish();
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int type) {
        // Clicks on the title button and on any other button are ignored.
        if (type == TopBarView.ButtonID.LEFT_BUTTON1) {
            doBackClicked();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Ids without a case fall to default and do nothing.
        switch (v.getId()) {
            case com.veltevio.wxwork.R.id.check_update: {
                handleCheckUpdateClick();
            }break;

            case com.veltevio.wxwork.R.id.feedback: {
                sendFeedback();
                // 反馈后清除红点
                SettingEngine.getInstance().setItemRedClicked("rp.setting.feedback");
            }break;
            case com.veltevio.wxwork.R.id.app_protocol: {
                openProtocol();
                break;
            }
            case com.veltevio.wxwork.R.id.privacy_license:{
                openPrivacyLisence();
                break;
            }
            case com.veltevio.wxwork.R.id.function_introduction: {
                // Adds the current version name as a query parameter, passes the URL through
                // getValidUrl, and opens it in an authenticated web page titled with the
                // function-introduction string.
                final String url = "http://intro.example/wework_admin/new_intro?plat=android&version=" + WwUtil.getVersionName() + "&from=about";
                String realUrl = WwUtil.getValidUrl(url);
                WwLog.i(LOG_TAG_KROSS, "onClick [DA] 功能介绍url: " + realUrl);
                CommonWebViewActivity.startAuthWebActivity(getString(com.veltevio.wxwork.R.string.setting_func_intro), realUrl);
            }break;
            default:
                break;
        }
    }

    private void openProtocol() {
        // The title comes from a string resource and the target from
        // WwUtil.getSoftwareAgreement(); openPrivacyLisence follows the same pattern for the
        // privacy page.
        CommonWebViewActivity.startWebActivity(WwUtil.getString(com.veltevio.wxwork.R.string.login_notice_content), WwUtil.getSoftwareAgreement());
    }

    private void openPrivacyLisence() {
        CommonWebViewActivity.startWebActivity(WwUtil.getString(com.veltevio.wxwork.R.string.setting_app_privacy_text), WwUtil.getPrivacyLicense());
    }

    private void handleCheckUpdateClick() {
        // 去掉红点
        WwRedPointSetting.ME_SETTING_ABOUT_UPGRADE_BY_VERSION.set(false);
        mViewHolder.checkUpdate.showRedPoint(false);
        // 强制检查更新
        UpgradeManager.checkUpgrade(true, new UpgradeManager.ICheckUpgradeCallback() {
            @Override
            public void onCheckUpgrade(boolean needUpgrade) {
                if (needUpgrade) {
                    updateVersionCheckItem();
                } else {
                    ToastUtil.showToast(R.string.setting_checking_version_latest, 2);
                }
            }
        });
    }

    private void sendFeedback() {
        // The colleague item is always added. The file-assistant item needs an existing profile,
        // and the work-mail item needs mail app data that is present and open, so the menu has one
        // to three items.
        QMUIDialog.MenuDialogBuilder builder = new QMUIDialog.MenuDialogBuilder(this);
        builder.setTitle(com.veltevio.wxwork.R.string.send_feed_back);

        QMUIDialogMenuItemView.TextItemView feedbackToColleague = new QMUIDialogMenuItemView.TextItemView(this, getString(com.veltevio.wxwork.R.string.send_feed_back_to_colleague));
        feedbackToColleague.setId(com.veltevio.wxwork.R.id.feedback_colleague_btn);
        builder.addItem(feedbackToColleague, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The menu is dismissed before the progress appears. dismissProgress
                        // subscribes to the returned Observable so the progress hides on emission
                        // or error.
                        dialog.dismiss();
                        showZipLogProgress();
                        Observable<String> settingTextObservable = FeedbackHelper.sendFeedbackToColleage(AboutRTXActivity.this);
                        dismissProgress(settingTextObservable);
                    }
        });
        if (AccountHelper.isProfileExist()) {
            QMUIDialogMenuItemView.TextItemView feedbackToWxFileAssistance = new QMUIDialogMenuItemView.TextItemView(this, getString(com.veltevio.wxwork.R.string.send_feed_back_to_file_assistant));
            feedbackToWxFileAssistance.setId(com.veltevio.wxwork.R.id.feedback_file_assistant_btn);
            builder.addItem(feedbackToWxFileAssistance, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    // Here the menu stays open until the conversation lookup answers, and the
                    // dialog is dismissed inside the callback.
                    showZipLogProgress();
                    Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().GetConversationListByKey(getFileAssistantConversationKeyList(), new IConversationListCallback() {
                            @Override
                            public void onResult(int i, Conversation[] conversations) {
                                dialog.dismiss();
                                // Success needs result code 0 and at least one conversation. The
                                // first conversation is opened and the feedback is sent to its id;
                                // otherwise the progress is hidden and a send-failed toast
                                // appears.
                                if (i == 0 && conversations.length > 0) {
                                    Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().ShowConversation(conversations[0]);
                                    Observable<String> settingTextObservable = FeedbackHelper.sendFeedbackToConversationById(
                                            ConversationItem.getConvsationId(conversations[0]));
                                    dismissProgress(settingTextObservable);
                                } else {
                                    dismissProgress();
                                    ToastUtil.showToast(com.veltevio.wxwork.R.string.send_failed, 2);
                                }
                            }
                    });


                }
            });
        }
        // 企业邮箱应用
        final AppItemData mailAppTtemData = EnterpriseAppInfoActivity.obtainAppItemData(10004L);
        // The work-mail item is offered only when the lookup returns data and that app is marked
        // open.
        if(mailAppTtemData != null && mailAppTtemData.isOpen){
            QMUIDialogMenuItemView.TextItemView feedbackToWorkMail = new QMUIDialogMenuItemView.TextItemView(this, getString(com.veltevio.wxwork.R.string.send_feed_back_to_mail));
            feedbackToWorkMail.setId(com.veltevio.wxwork.R.id.feedback_mail_btn);
            builder.addItem(feedbackToWorkMail, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // feedback2workMail returns false when corporate mail is unavailable, and the
                    // user is then offered the mail configuration dialog instead.
                    if (!feedback2workMail()) {
                        showMailConfigDialog();
                    }
                }
            });
        }

        builder.create().show();
    }

    private void showMailConfigDialog() {
        QMUIDialog.MenuDialogBuilder builder = new QMUIDialog.MenuDialogBuilder(this);
        builder.setTitle(com.veltevio.wxwork.R.string.send_feed_back_work_mail_invalid);
        QMUIDialogMenuItemView.TextItemView feedbackToMail = new QMUIDialogMenuItemView.TextItemView(this, getString(com.veltevio.wxwork.R.string.send_feed_back_to_work_mail));
        feedbackToMail.setId(com.veltevio.wxwork.R.id.feedback_work_mail_btn);
        builder.addItem(feedbackToMail, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The value 2 passed here is the same requestCode that onActivityResult checks
                // before retrying the mail send.
                MailAppUtil.checkMailSatusAndJump(mActivity, false, 2);
            }

        }).create().show();
    }

    @NonNull
    private LocalJNI.ConversationKeyList getFileAssistantConversationKeyList() {
        // Builds a new key list holding exactly one key, which is the input to the conversation
        // lookup in sendFeedback.
        LocalJNI.ConversationKeyList conversationKeyList = new LocalJNI.ConversationKeyList();

        conversationKeyList.converationKeyList = new LocalJNI.ConversationKey[1];

        // 文件助手会话
        LocalJNI.ConversationKey conversationKey = new LocalJNI.ConversationKey();
        conversationKey.type = 4;
        conversationKey.remoteId = 10006L;
        conversationKeyList.converationKeyList[0] = conversationKey;
        return conversationKeyList;
    }


    @Nullable
    private ConversationItem getFileAssistantConversation() {
        // Copies the sorted conversation list, removes folders through filterFolder, and returns
        // the first item of conversation type 4, or null when none matches.
        ConversationItem target = null;
        List<ConversationItem> itemSet = new ArrayList<>();
        itemSet.addAll(ConversationEngine.getInstance().getSortedConversationList());
        final List<ConversationItem> conversationItemList = ConversationListAdapter.filterFolder(itemSet, null);
        for (ConversationItem item : conversationItemList) {
            if (item.getConversationType() == 4) {
                target = item;
                break;
            }
        }
        return target;
    }

    private void sendFeedbackToOtherMail() {
        //生成日志
        showZipLogProgress();
        Observable<String> settingTextObservable = FeedbackHelper.sendFeedback();
        dismissProgress(settingTextObservable);
    }

    private void dismissProgress(Observable<String> settingTextObservable) {
        // observeOn moves both callbacks to the main thread, because they touch UI through
        // dismissProgress and toasts. Each onNext emission hides the progress.
        settingTextObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                dismissProgress();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors are always logged and always hide the progress. Only debug builds show a
                // toast, using the exception message or a fixed fallback text when the message is
                // empty.
                WwLog.i(TAG, "dismissProgress exception ", throwable);
                dismissProgress();
                if (WwUtil.APP_DEBUG) {
                    String tips = throwable.getMessage();
                    if (TextUtils.isEmpty(tips)) {
                        tips = "生成日志失败！";
                    }
                    ToastUtil.showToast(tips, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clears the activity reference and leaves the topics joined in initView before the base
        // teardown.
        mActivity = null;
        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);
        super.onDestroy();
    }


    private boolean feedback2workMail() {
        // Starts the mail send and returns true only when corporate mail is available. A false
        // return tells callers that nothing was sent.
        if (AccountHelper.isCorpMailAvailabel()) {
            showZipLogProgress();
            Observable<String> settingTextObservable = FeedbackHelper.sendToMail();
            dismissProgress(settingTextObservable);
            return true;
        }
        return false;
    }

    private void showZipLogProgress() {
        // Shows the base progress indicator with the log-packaging text; each caller pairs it with
        // a dismissProgress call.
        showProgress(getString(com.veltevio.wxwork.R.string.send_feed_back_loading_text));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for requestCode 2 retries the mail send. If mail is still unavailable,
        // the retry just returns false and this method does nothing more.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            //设置成功后返回的界面
            feedback2workMail();
        }
    }
}
