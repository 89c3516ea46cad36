/*
 * Opens a single mail for reading in a ReadMailFragment. The mail comes either from a serialized
 * new-mail tips message or from a parcelled Mail with an optional eml path and conversation id.
 * initData decodes whichever source the intent carries and finishes when neither is usable.
 * initView adds the fragment only if a source loaded. The fragment is kept so that resume and
 * activity results can be passed on to it. The start helpers and obtainIntent build the matching
 * intents, and an optional callback is packed in as EXTRA_CALLING_ACTIVITY.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.intent.IIntentCallback;
import com.tencent.wework.common.intent.IntentFactory;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprise.mail.view.ReadMailFragment;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.pb.WwMail;
import com.tencent.weworklocal.login.model.AccountHelper;

public class ReadMailActivity extends SuperActivity {
    /**
     * Tips take priority over EXTRA_MAIL when both are present. The eml path and conversation id
     * are read only for the Mail form.
     */
    public static final String EXTRA_MAIL_TIPS = "extra_mail_tips";
    public static final String EXTRA_MAIL = "extra_mail";
    public static final String EXTRA_MAIL_EML_PATH = "extra_mail_eml_path";
    public static final String EXTRA_MAIL_EML_CONVID = "extra_mail_eml_convid";
    public static final String EXTRA_CALLING_ACTIVITY = "extra_calling_activity";
    public static final String EXTRA_MESSAGE_ID = "extra_message_id";

    private WwMail.NewMailTips mMailTips;
    private ReadMailFragment mCurrFragment;
    private Mail mMail;
    /**
     * Stays 0 when the intent carries no message id.
     */
    private long mMessageId = 0;
    private String mMailEmlPath;
    private long mConvid;

    @Override
    public boolean shouldShowWaterMask() {
        // The watermark follows the enterprise mailbox-watermark setting.
        return EnterpriseManagerEngine.isMailboxWatermarkEnabled();
    }

    /**
     * Tips travel as protobuf bytes and are parsed back in initData. NEW_TASK is needed because
     * the application context does the starting, and CLEAR_TOP closes activities above an existing
     * instance in the task.
     */
    public static void startReadMailActivity(WwMail.NewMailTips mailTips, long messageId, IReadMailIntentCallback callback) {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, ReadMailActivity.class);
        intent.putExtra(EXTRA_MAIL_TIPS, MessageNano.toByteArray(mailTips));
        intent.putExtra(EXTRA_MESSAGE_ID, messageId);
        if (callback != null) {
            intent.putExtra(EXTRA_CALLING_ACTIVITY, IntentFactory.build(callback));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        WwUtil.startActivitySafely(intent);
    }

    public static void startReadMailActivity(Mail mail, long messageId, IReadMailIntentCallback callback, Context context, int requestCode, String emlPath, long convid) {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, ReadMailActivity.class);
        intent.putExtra(EXTRA_MAIL, mail);
        intent.putExtra(EXTRA_MESSAGE_ID, messageId);
        intent.putExtra(EXTRA_MAIL_EML_PATH, emlPath);
        intent.putExtra(EXTRA_MAIL_EML_CONVID, convid);
        if (callback != null) {
            intent.putExtra(EXTRA_CALLING_ACTIVITY, IntentFactory.build(callback));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A positive requestCode starts the activity for a result from the given context. NEW_TASK
        // is removed because Android does not deliver results across a new task.
        if (requestCode > 0) {
            intent.removeFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WwUtil.startActivitySafely(context, requestCode, intent);
        } else {
            WwUtil.startActivitySafely(intent);
        }
    }

    /**
     * Builds the same intent as the tips launcher, but without a callback, for the caller to
     * start.
     */
    public static Intent obtainIntent(WwMail.NewMailTips mailTips, long messageId) {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, ReadMailActivity.class);
        intent.putExtra(EXTRA_MAIL_TIPS, MessageNano.toByteArray(mailTips));
        intent.putExtra(EXTRA_MESSAGE_ID, messageId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.fragment_container);
        return null;
    }

    @Override
    public void initData(final Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        byte[] tips = getIntent().getByteArrayExtra(EXTRA_MAIL_TIPS);
        // Tips path: a parse failure leaves mMailTips null and closes the screen.
        if (tips != null) {
            try {
                mMailTips = WwMail.NewMailTips.parseFrom(tips);
            } catch (Exception e) {
            }
            if (mMailTips == null) {
                finish();
                return;
            }
        } else {
            Mail mail = (Mail) getIntent().getParcelableExtra(EXTRA_MAIL);
            mMailEmlPath = getIntent().getStringExtra(EXTRA_MAIL_EML_PATH);
            mConvid = getIntent().getLongExtra(EXTRA_MAIL_EML_CONVID, 0);
            // Mail path: only a missing Mail closes the screen. A missing eml path stays null, and
            // a missing convid becomes 0.
            if (mail == null) {
                finish();
                return;
            }
            mMail = mail;
        }
        mMessageId = getIntent().getLongExtra(EXTRA_MESSAGE_ID, 0);
        // Contacts sync runs only when the current profile is logged in.
        if (AccountHelper.isCurrentProfileLogin()) {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().SyncContacts();
        }
    }

    @Override
    public void initView() {
        super.initView();

        // If initData finished without a source, no fragment is added.
        if (mMailTips == null && mMail == null) {
            return;
        }
        initFragment();
    }

    @Override
    public void bindView() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // The stored fragment also receives onResume each time the activity resumes.
        if (mCurrFragment != null) {
            mCurrFragment.onResume();
        }
    }

    private void initFragment() {
        ReadMailFragment fragment = new ReadMailFragment();
        // Both setters would run if both sources were set, but initData fills only one of them.
        if (mMailTips != null) {
            fragment.setMailMessage(mMessageId, mMailTips, mMailTips.mailid);
        }
        if (mMail != null) {
            fragment.setMailData(mMessageId, mMail, mMailEmlPath, mConvid);
        }
        fragment.setFragmentContainer(R.layout.fragment_container);
        addFragment(fragment, R.id.fragment_container);
        mCurrFragment = fragment;
        // A read-mail statistic is recorded each time a fragment is created.
        StatisticsUtil.addCommonRecordByVid(78502205, "ReadMail", 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // forward the result to ReadMailFragment
        if (mCurrFragment != null) {
            // Results reach only the stored fragment, and any that arrive before initFragment runs
            // are dropped.
            mCurrFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * IntentFactory packs this callback into the intent. It calls onReadMail only when at least
     * two values arrive, passing the first and second through toString as corp id and read key. A
     * null or shorter array is ignored.
     */
    public abstract static class IReadMailIntentCallback implements IIntentCallback {
        @Override
        public void onCallback(Activity activity, Object[] values) {
            if (values != null && values.length >= 2) {
                onReadMail(values[0].toString(), values[1].toString());
            }
        }

        protected abstract void onReadMail(String corpid, String mailreadkey);
    }
}
