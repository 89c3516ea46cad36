/*
 * Shows a notice screen with a title and a close button. start packs a Param into the intent,
 * initData reads it back through getParam, and onNewIntent replaces it from the "extra_key_param"
 * extra. Closing by button, top bar or timer goes through finish. finish calls CloseDisasterNotice
 * on the setting manager when a Param is present and slides the screen out. A main-thread handler
 * closes the screen after two hours, and onDestroy drops that pending close.
 */
package com.tencent.wework.common.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tencent.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.ColorUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.weworklocal.foundation.logic.Application;

public class ErrorNoticeActivity extends CommonActivity {

    private Param mParam;
    private TextView mTitle;
    private TextView mButton;
    private final Handler mAutoCloseHandler = new Handler(Looper.getMainLooper());
    public static void start(Context context, Param param) {
        // A null param is replaced by defaults, an empty title and positionSence 1.
        if (null == param) {
            param = new Param();
        }
        final Intent intent = obtainIntent(context, ErrorNoticeActivity.class, param);
        WwUtil.startActivitySafely(context, intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            mParam = (Param) intent.getParcelableExtra("extra_key_param");
        }

        // Falls back to defaults when the new intent has no Param.
        if (null == mParam) {
            mParam = new Param();
        }
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        mParam = (Param) getParam();
    }

    @Override
    public void bindView() {
        super.bindView();
        mTitle = findViewById(R.id.text);
        mButton = findViewById(com.veltevio.wxwork.R.id.button);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        initTopBar();

        // A null, empty or whitespace-only title keeps the layout's text.
        if (!TextUtil.isNullOrEmptyWithTrim(mParam.title)) {
            mTitle.setText(mParam.title);
        }

        overridePendingTransition(com.veltevio.wxwork.R.anim.common_slide_bottom_in, com.veltevio.wxwork.R.anim.common_slide_bottom_out);

        performAutoClose();
    }

    private void initTopBar() {
        getTopBar().setButton(TopBarView.ButtonID.LEFT_BUTTON1, 0, com.veltevio.wxwork.R.string.common_close);
        getTopBar().getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
        getTopBar().setButtonColor(TopBarView.ButtonID.LEFT_BUTTON1, ColorUtil.getParseColor("#347CBD"));
        getTopBar().setBackgroundColor(WwUtil.getColor(R.color.white));
        adjustSystemStatusBar(null, WwUtil.getColor(R.color.white));
    }

    @Override
    public void finish() {
        // super.finish runs before the flag is cleared and the exit animation is set.
        super.finish();
        if (null != mParam) {
            // 无论哪里进此界面 ，finish的时候都清空灾备提示标志
            com.tencent.weworklocal.foundation.logic.Application.getInstance().GetSettingManager().CloseDisasterNotice();
        }
        overridePendingTransition(com.veltevio.wxwork.R.anim.common_slide_bottom_in, com.veltevio.wxwork.R.anim.common_slide_bottom_out);
    }

    /**
     * The posted runnable is removed in onDestroy(), so finish() does not run again after the
     * screen has been closed.
     */
    private void performAutoClose() {
        mAutoCloseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 120*60*1000);
    }

    @Override
    public void onDestroy() {
        // A null token removes every callback and message on the handler.
        mAutoCloseHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int baseContentLayout() {
        return com.veltevio.wxwork.R.layout.error_notice_layout;
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }

    @Override
    protected String logTag() {
        return "ErrorNoticeActivity";
    }

    /**
     * Parcel order must match: title is written and read first, then positionSence.
     */
    public static class Param implements Parcelable{
        public String title = "";
        public int positionSence = 1;

        public static final Creator<Param> CREATOR = new Creator<Param>() {
            @Override
            public Param createFromParcel(Parcel in) {
                return new Param(in);
            }

            @Override
            public Param[] newArray(int size) {
                return new Param[size];
            }
        };

        public Param(){
        }

        protected Param(Parcel in) {
            title = in.readString();
            positionSence = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest,int flags) {
            dest.writeString(title);
            dest.writeInt(positionSence);
        }
    }
}
