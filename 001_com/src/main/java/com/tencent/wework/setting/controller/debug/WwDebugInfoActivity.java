/*
 * Shows a block of debug text, passed in through an Intent, on a full-screen scrollable page with
 * a top bar for going back and copying. createIntent packs the text under the "info" extra.
 * onCreate builds the whole view tree in code through init, which reads the same extra back, logs
 * it and shows it. The top bar is wired so that back closes the page and copy puts the text on the
 * clipboard.
 */
package com.tencent.wework.setting.controller.debug;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;

public class WwDebugInfoActivity extends SuperActivity {
    private static final String INTENT_KEY_INFO = "info";
    private static final String TAG = "WwDebugInfoActivity";

    /**
     * The intent is built on the application context rather than an Activity, so
     * FLAG_ACTIVITY_NEW_TASK is needed for startActivity to accept it. The text travels under
     * INTENT_KEY_INFO, which init reads back.
     */
    public static Intent createIntent(String debugInfo) {
        return new Intent(WwUtil.APPLICATION_CONTEXT, WwDebugInfoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(INTENT_KEY_INFO, debugInfo);
    }

    /**
     * Answers true to the base class's isLoginActivity query; what that changes is decided in
     * SuperActivity.
     */
    @Override
    public boolean isLoginActivity() {
        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        final ViewGroup.LayoutParams mainLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(mainLayout, mainLayoutParams);

        // 按钮位置: 1 左侧返回, 2 标题, 32 右侧复制
        final TopBarView topBar = new TopBarView(this, null);
        topBar.bindView();
        topBar.initView();
        topBar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        topBar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, "调试信息");
        topBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, "复制");
        // The bar gets a fixed height from the top_bar_view_height dimension, so the ScrollView
        // added next fills the remaining space below it in the vertical layout.
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.top_bar_view_height));
        mainLayout.addView(topBar, lp);

        final ScrollView scrollView = new ScrollView(this);
        mainLayout.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView debugInfoTextView = new TextView(this);
        debugInfoTextView.setTextSize(15.0f);
        debugInfoTextView.setLineSpacing(0.0f, 1.5f);

        final FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Margins in FrameLayout.LayoutParams are raw pixels, so this 20 px inset on every side is
        // not scaled by screen density.
        flp.topMargin = 20;
        flp.bottomMargin = 20;
        flp.leftMargin = 20;
        flp.rightMargin = 20;
        scrollView.addView(debugInfoTextView, flp);

        String debugInfo = "";
        final Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields null, which TextView shows as empty text.
            debugInfo = intent.getStringExtra(INTENT_KEY_INFO);
            Log.d(TAG, "debug info: " + debugInfo);
            debugInfoTextView.setText(debugInfo);
        }

        // debugInfo is reassigned above, so it is not effectively final; this final copy lets the
        // anonymous listener capture the same value that is shown on screen.
        final String debugInfo2 = debugInfo;
        topBar.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {

            @Override
            public void onTopBarViewButtonClicked(final View view, final int buttonType) {
                // Button types other than back and copy, such as the title, match no case and do
                // nothing.
                switch (buttonType) {
                case TopBarView.ButtonID.LEFT_BUTTON1:
                    finish();
                    break;
                case TopBarView.ButtonID.RIGHT_BUTTON3:
                    WwUtil.clipboardCopy("debugInfo", debugInfo2);
                    Toast.makeText(WwDebugInfoActivity.this, "复制成功", Toast.LENGTH_LONG).show();
                    break;
                }
            }
        });
    }

}
