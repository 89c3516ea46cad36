/*
 * Opens a web page screen for a job summary and passes it either an admin or a leader protobuf
 * message. Each start overload puts the page title, subtitle and URL into the Intent, serializes
 * the message to bytes and tags it with TYPE_ADMIN or TYPE_LEADER. initData later reads the tag
 * and parses the bytes back into the matching field. The page is shown by a
 * JobSummaryJsWebFragment attached in initView, and onStart calls prepareData only when a message
 * was parsed.
 */
package com.tencent.wework.jobsummary;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class JobSummaryJsWebActivity extends JsWebActivity {

    /**
     * Intent keys for the serialized message, its type tag and the second-line text; the web
     * title, subtitle and URL use the shared extra names written in start.
     */
    private static final String EXTRA_DATA = "JobSummaryJsWebActivity_data";
    private static final String EXTRA_TYPE = "JobSummaryJsWebActivity_type";
    private static final String EXTRA_SECOND_LINE_TEXT = "JobSummaryJsWebActivity_EXTRA_SECOND_LINE_TEXT";
    public static final int TYPE_LEADER = 2;
    public static final int TYPE_ADMIN = 1;
    private JobSummaryJsWebFragment mFragment;

    /**
     * A null context falls back to the application context. If serialization throws, the data
     * extra is left out and the activity opens with no parsed message.
     */
    public static void start(Context context, String title, String subTitle, String url, WwRichmessage.JobSummarySuperAdminMsg adminMsg, String secondLineText) {
        if (context == null) {
            context = WwUtil.APPLICATION_CONTEXT;
        }
        Intent intent = new Intent(context, JobSummaryJsWebActivity.class);
        intent.putExtra("extra_web_title", title);
        intent.putExtra("extra_web_sub_title", subTitle);
        intent.putExtra("extra_web_url", url);
        try {
            intent.putExtra(EXTRA_DATA, MessageNano.toByteArray(adminMsg));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        intent.putExtra(EXTRA_TYPE, TYPE_ADMIN);
        intent.putExtra(EXTRA_SECOND_LINE_TEXT, secondLineText);
        WwUtil.startActivitySafely(context, intent);
    }

    /**
     * Leader counterpart of the admin overload; only the message class and the TYPE_LEADER tag
     * differ.
     */
    public static void start(Context context, String title, String subTitle, String url, WwRichmessage.JobSummaryLeaderMsg leaderMsg, String secondLineText) {
        if (context == null) {
            context = WwUtil.APPLICATION_CONTEXT;
        }
        Intent intent = new Intent(context, JobSummaryJsWebActivity.class);
        intent.putExtra("extra_web_title", title);
        intent.putExtra("extra_web_sub_title", subTitle);
        intent.putExtra("extra_web_url", url);
        try {
            intent.putExtra(EXTRA_DATA, MessageNano.toByteArray(leaderMsg));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        intent.putExtra(EXTRA_TYPE, TYPE_LEADER);
        intent.putExtra(EXTRA_SECOND_LINE_TEXT, secondLineText);
        WwUtil.startActivitySafely(context, intent);
    }

    private WwRichmessage.JobSummaryLeaderMsg mLeaderMsg;
    private WwRichmessage.JobSummarySuperAdminMsg mAdminMsg;

    @Override
    public void initData(Context ctx, AttributeSet attrs) {
        super.initData(ctx, attrs);
        mFragment = new JobSummaryJsWebFragment();

        Intent intent = getIntent();
        // A missing tag counts as TYPE_ADMIN; a tag that matches neither constant leaves both
        // message fields null, and so does data that fails to parse.
        int type = intent.getIntExtra(EXTRA_TYPE, TYPE_ADMIN);
        byte[] bytes = getIntent().getByteArrayExtra(EXTRA_DATA);
        if (bytes != null) {
            switch (type) {
                case TYPE_ADMIN:
                    try {
                        mAdminMsg = WwRichmessage.JobSummarySuperAdminMsg.parseFrom(bytes);
                    } catch (InvalidProtocolBufferNanoException e) {
                        e.printStackTrace();
                    }
                    break;
                case TYPE_LEADER:
                    try {
                        mLeaderMsg = WwRichmessage.JobSummaryLeaderMsg.parseFrom(bytes);
                    } catch (InvalidProtocolBufferNanoException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }

    @Override
    public void initView() {
        // The fragment is given this activity's Intent and is attached before the base view setup
        // runs.
        changeToFragment(mFragment, getIntent());
        super.initView();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Sets the fragment_container layout as content before the base class builds its own
        // layout.
        setContentView(R.layout.fragment_container);
        return super.initLayout(inflater);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mAdminMsg != null || mLeaderMsg != null) {
            prepareData();
        }
    }

    private void prepareData() {


    }


}
