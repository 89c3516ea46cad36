/*
 * Acts as a launch point for an enterprise app opened from the drawer, with its task tracked
 * through DrawerManager. onCreate keeps the launch Intent and registers the task. The first
 * onResume reads the intent extras into fields and hands them to startEnterpriseApp, which sets
 * mIsStartApp. A later onResume then finishes the activity once its task holds fewer than two
 * running activities. Activity starts scale up from the drawer's clicked view, and finish unwinds
 * the DrawerManager bookkeeping before the activity closes.
 */
package com.tencent.wework.drawer.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;

import com.veltevio.wxwork.R;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprise.mail.controller.MailNotSupportActivity;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.setting.model.EnterpriseAppBaseHelper;
import com.tencent.wework.setting.model.MailAppUtil;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;
import com.tencent.weworklocal.login.model.AccountHelper;

public class DrawerBottom extends SuperActivity {

    private static final String TAG = "DrawerBottom";
    /**
     * Extra keys that load reads; when a numeric extra is missing it defaults to 0, and the app
     * detail arrives as serialized protobuf bytes.
     */
    public static final String EXTRA_KEY_REPORT_ID       = "EXTRA_KEY_REPORT_ID";
    public static final String EXTRA_KEY_CONVERSATION_ID = "EXTRA_KEY_CONVERSATION_ID";
    public static final String EXTRA_KEY_BUSINESS_ID     = "EXTRA_KEY_BUSINESS_ID";
    public static final String EXTRA_KEY_BUSINESS_URL    = "EXTRA_KEY_BUSINESS_URL";
    public static final String EXTRA_KEY_CONTENT_URL     = "EXTRA_KEY_CONTENT_URL";
    public static final String EXTRA_KEY_APP_DETAIL_DATA = "EXTRA_KEY_APP_DETAIL_DATA";
    public static final String EXTRA_KEY_OPEN_ID = "EXTRA_KEY_OPEN_ID";

    private long   mReportId;
    private long   mConversationId;
    private int    mBusinessId;
    private long   mOpenId;
    private String mBusinessUrl;
    private String mContentUrl;
    private WwOpenapi.WSNewCorpAppDetail mAppDetail;

    /**
     * mLaunchIntent is saved in onCreate so onResume can load it; mIsStartApp becomes true after
     * startEnterpriseApp, which moves onResume from loading to the task-size check.
     */
    private Intent  mLaunchIntent  = null;
    private boolean mIsStartApp    = false;


    /**
     * Passed to registerEventListener in onCreate; the array holds no topics.
     */
    private static final String[] TOPICS = new String[] {

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLaunchIntent = getIntent();
        // Associates this class with its task id; finish calls removeAttach with the same class to
        // undo this.
        DrawerManager.manager.setDrawerTaskId(getClass(), getTaskId());
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
        mIsStartApp = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, before either branch, so DrawerManager always sees this task as
        // the current drawer task.
        DrawerManager.manager.setCurDrawerTaskId(getTaskId());
        if (!mIsStartApp) {
            load(mLaunchIntent);
        } else {
            // 有可能是从之前用户打开的app页面返回过来的
            if (DrawerManager.getTaskRunningActivityNum(this, getTaskId()) < 2) {
                finish();
            }
        }
    }

    /**
     * With a null intent the extras and the last-shown-task record are skipped, but
     * startEnterpriseApp still runs using whatever the fields already hold.
     */
    private void load(Intent intent) {
        if (intent != null) {
            mReportId = intent.getLongExtra(EXTRA_KEY_REPORT_ID, 0L);
            mConversationId = intent.getLongExtra(EXTRA_KEY_CONVERSATION_ID, 0L);
            mBusinessId = intent.getIntExtra(EXTRA_KEY_BUSINESS_ID, 0);
            mBusinessUrl = intent.getStringExtra(EXTRA_KEY_BUSINESS_URL);
            mContentUrl = intent.getStringExtra(EXTRA_KEY_CONTENT_URL);
            mOpenId = intent.getLongExtra(EXTRA_KEY_OPEN_ID, 0L);
            byte[] appDetailData = intent.getByteArrayExtra(EXTRA_KEY_APP_DETAIL_DATA);
            if (appDetailData != null) {
                // A parse failure is only logged and mAppDetail keeps its earlier value, null on a
                // first load, so startEnterpriseApp takes the AppItemData branch.
                try {
                    mAppDetail = WwOpenapi.WSNewCorpAppDetail.parseFrom(appDetailData);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            // Links this task id to the conversation id just read; finish clears it again through
            // clearLastTaskId.
            DrawerManager.manager.setLastShowTaskId(getTaskId(), mConversationId);
        }
        startEnterpriseApp();
    }

    /**
     * Uses the parsed app detail when there is one; otherwise it builds an AppItemData from the
     * separate business id, URLs and open id. In both cases mIsStartApp is set, so the next
     * onResume runs the task check instead of loading again.
     */
    private void startEnterpriseApp() {
        if (mAppDetail != null) {
            EnterpriseAppBaseHelper.transform(mAppDetail);
        } else {
            AppItemData appItemData = new AppItemData();
            appItemData.bussinessId = mBusinessId;
            appItemData.h5 = mBusinessUrl;
            appItemData.contentUri = mContentUrl;
            appItemData.openId = mOpenId;
        }
        mIsStartApp = true;
    }

    /**
     * When DrawerManager has a clicked view, the new activity grows from that view's top-left
     * corner to its full width and height; with no clicked view the default transition is used.
     */
    @Override
    public void startActivity(Intent intent) {
        View clickView = DrawerManager.manager.getClickView();
        if (clickView != null) {
            ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(clickView, 0, 0, clickView.getWidth(), clickView.getHeight());
            Log.w(TAG, "startActivity with optionsCompat");
            super.startActivity(intent, optionsCompat.toBundle());
        } else {
            super.startActivity(intent);
        }
    }

    /**
     * Applies the same scale-up from the clicked view as startActivity, for starts that expect a
     * result.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        View clickView = DrawerManager.manager.getClickView();
        if (clickView != null) {
            ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(clickView, 0, 0, clickView.getWidth(), clickView.getHeight());
            Log.w(TAG, "startActivity with optionsCompat");
            super.startActivityForResult(intent, requestCode, optionsCompat.toBundle());
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Undoes the DrawerManager state in this order before the activity closes: detach the class,
     * go back to the main task, then clear the task id that load recorded.
     */
    @Override
    public void finish() {
        DrawerManager.manager.removeAttach(getClass());
        DrawerManager.manager.backToMainTask(this);
        DrawerManager.manager.clearLastTaskId(getTaskId());
        super.finish();
    }

    /**
     * With no network connection it shows a toast and closes the activity; when connected, this
     * method does nothing more.
     */
    protected void onCreateDoc(int fileType, String ext) {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.js_web_no_network_conn1, Toast.LENGTH_SHORT);
            finish();
            return;
        }
    }

    public void onWriteMail() {
    }

    /**
     * Picks one of two dialogs based on AccountHelper.isMailValid, and neither closes on an
     * outside touch. When it is false, the positive button passes requestCode to MailAppUtil; when
     * it is true, the button opens MailNotSupportActivity. Any other button finishes the activity.
     */
    private void handleMailNotAvailable(final int requestCode) {
        if (!AccountHelper.isMailValid()) {
            String content = WwUtil.getString(R.string.mail_info_deleted_tip);
            String okStr = WwUtil.getString(R.string.mail_info_deleted_act);
            String cancelStr = WwUtil.getString(R.string.common_cancel);
            String title = WwUtil.getString(R.string.mail_info_please_bond2);

            DialogUtil.showCommonDialog(this, title, content, okStr, cancelStr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (i != DialogInterface.BUTTON_POSITIVE) {
                        finish();
                    } else {
                        MailAppUtil.checkMailSatusAndJump(DrawerBottom.this, true, requestCode);
                    }
                }
            }).setCanceledOnTouchOutside(false);
        } else {
            // The message includes the email address from the logged-in user's info.
            String content = WwUtil.getString(R.string.mail_info_notbonded_tip, MK.service(IAccount.class).getLoginUserInfo(null).mEmail);
            String okStr = WwUtil.getString(R.string.mail_info_notbonded_act);
            String cancelStr = WwUtil.getString(R.string.common_cancel);
            String title = WwUtil.getString(R.string.mail_info_please_bond);

            DialogUtil.showCommonDialog(this, title, content, okStr, cancelStr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (i != DialogInterface.BUTTON_POSITIVE) {
                        finish();
                    } else {
                        MailNotSupportActivity.start(DrawerBottom.this);
                    }
                }
            }).setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Passes every event on to SuperActivity and adds no handling of its own.
     */
    @Override
    public void onTPFEvent(String topic, int msgCode, int arg1, int arg2, Object obj) {
        super.onTPFEvent(topic, msgCode, arg1, arg2, obj);

    }
}
