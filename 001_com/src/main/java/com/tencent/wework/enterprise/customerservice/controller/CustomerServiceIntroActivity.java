/*
 * Shows a customer-service intro screen with a waiting-count label, an auto-reception row, a
 * top-conversation toggle and an enter button. onCreate inflates the layout, and initUI binds the
 * views and fills them from two counters held in fields. Tapping the auto-reception row opens a
 * settings screen for a result. When that screen returns OK, onActivityResult stores the returned
 * count and redraws the row. The enter button opens an auto-reply settings screen without waiting
 * for a result, and the top-bar back button finishes the activity.
 */
package com.tencent.wework.enterprise.customerservice.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.setting.views.CommonItemView;

// 客服功能入口
public class CustomerServiceIntroActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
    /**
     * Extra key under which the auto-reception settings screen hands back the new count, read in
     * onActivityResult.
     */
    public static final String INTENT_KEY_AUTO_RECEPTION = "INTENT_KEY_AUTO_RECEPTION";

    private TopBarView mTopBarView = null;
    private ConfigurableTextView mWaitingForJoiningLabel = null;
    private CommonItemView mAutoReception = null;
    private CommonItemView mTopConversation = null;
    private Button mEnterAppBtn = null;

    /**
     * Count shown on the auto-reception row; -1 means the feature is off and is shown with the
     * closed label instead of a number. It starts at 5 until a result arrives.
     */
    private int mAutoReceptionCount = 5;
    /**
     * Number formatted into the waiting label; the code here only reads it and never changes it.
     */
    private int mWaitingForJoiningCount = 10;

    /**
     * Request code used to recognise the auto-reception settings result in onActivityResult.
     */
    private static final int REQ_CODE_CHANGE_AUTO_RECEPTION_SETTING = 1;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cs_intro);

        // initUI has to run after setContentView, because its findViewById calls search the layout
        // inflated there.
        initUI();
    }

    private void initUI() {
        mTopBarView = (TopBarView)findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.cs_intro_title);
        mTopBarView.setOnButtonClickedListener(this);

        mWaitingForJoiningLabel = (ConfigurableTextView) findViewById(R.id.cs_waiting_for_join);
        updateWaitingForJoining();

        mAutoReception = (CommonItemView) findViewById(R.id.auto_reception);
        mAutoReception.setContentInfo(getString(R.string.cs_intro_auto_reception));
        mAutoReception.showDetailIcon(true);
        updateAutoReceptionCount();
        mAutoReception.setOnClickListener(this);

        mTopConversation = (CommonItemView) findViewById(R.id.top_conversation);
        mTopConversation.setContentInfo(getString(R.string.cs_intro_top_conversation));
        // The toggle only flips this row's checked state; no other code here reads that state.
        mTopConversation.setAccessoryChecked(false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTopConversation.setChecked(!mTopConversation.isChecked());
            }
        });

        mEnterAppBtn = (Button) findViewById(R.id.cs_enter_app_btn);
        mEnterAppBtn.setOnClickListener(this);
    }

    /**
     * Picks the row's second text. For example, -1 gives the closed label, while 5 gives the count
     * template with 5 substituted.
     */
    private void updateAutoReceptionCount() {
        if(mAutoReceptionCount == -1){
            mAutoReception.setButtonTwo(getString(R.string.cs_auto_reception_close));
        } else {
            mAutoReception.setButtonTwo(String.format(getString(R.string.cs_auto_reception_count_template), mAutoReceptionCount));
        }
    }

    private void updateWaitingForJoining() {
        mWaitingForJoiningLabel.setText(String.format(getString(R.string.cs_intro_waiting_for_join), mWaitingForJoiningCount));
    }

    /**
     * Launches this screen from any context with a plain explicit intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CustomerServiceIntroActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int id) {
        if (id == TopBarView.ButtonID.LEFT_BUTTON1)
            finish();
    }

    @Override
    public void onClick(View view) {
        // One listener serves both the auto-reception row and the enter button, so the view id
        // decides which screen opens.
        int id = view.getId();

        if(id == R.id.auto_reception){
            Intent intent = CustomerServiceAutoReceptionSettingActivity.obtainIntent(this);
            startActivityForResult(intent, REQ_CODE_CHANGE_AUTO_RECEPTION_SETTING);
        } else if (id == R.id.cs_enter_app_btn){
            Intent intent = CustomerServiceAutoReplySettingActivity.obtainIntent(this);
            startActivity(intent);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result or another request code leaves the old count in place. If the extra
        // is missing, getIntExtra's default of -1 turns the row to the closed label.
        if(requestCode == REQ_CODE_CHANGE_AUTO_RECEPTION_SETTING &&
                resultCode == RESULT_OK){
            // get data from returned intent
            mAutoReceptionCount = data.getIntExtra(INTENT_KEY_AUTO_RECEPTION, -1);
            updateAutoReceptionCount();
        }
    }
}
