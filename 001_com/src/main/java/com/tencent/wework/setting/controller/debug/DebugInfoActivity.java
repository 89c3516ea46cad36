/*
 * Shows a block of text on its own screen and copies it to the clipboard on a long press. start
 * wraps the text in a Parcelable Param and launches the screen with the intent from obtainIntent.
 * initData reads the Param back through getParam, bindView finds the TextView, and initView fills
 * it, so initData and bindView must run before initView uses their fields.
 */
package com.tencent.wework.setting.controller.debug;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.CommonActivity;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;

public class DebugInfoActivity extends CommonActivity implements View.OnLongClickListener {

    /**
     * Carries the text through the Intent, because Parcelable lets it travel as an extra.
     */
    static class Param implements Parcelable {

        String mText;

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

        public Param() {
        }

        protected Param(Parcel in) {
            // Reads the single string in the same order writeToParcel writes it.
            mText = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mText);
        }
    }

    private Param mParam;

    private TextView mTextView;

    public static void start(Context context, String text) {
        final Param param = new Param();
        param.mText = text;
        WwUtil.startActivitySafely(obtainIntent(context, DebugInfoActivity.class, param));
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        mParam = (Param) getParam();
    }

    @Override
    public void bindView() {
        super.bindView();
        mTextView = findViewById(R.id.debug_info_text_view);
    }

    @Override
    public void initView() {
        super.initView();
        getTopBar().setDefaultStyle(WwUtil.getString(R.string.debug_info));

        // mParam comes from initData, and a null text shows an empty view.
        mTextView.setText(mParam.mText);
        mTextView.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the long press, so no other long-click handling runs for the
        // text view.
        boolean result = true;
        switch (view.getId()) {
            case R.id.debug_info_text_view:
                ToastUtil.showLongToastAtMainThread("copy text");
                // The whole current text is copied under the clip label debugInfo.
                WwUtil.clipboardCopy("debugInfo", mTextView.getText().toString());
                break;
            default:
                // Long presses on any other view are not consumed.
                result = false;
        }
        return result;
    }

    @Override
    public int baseContentLayout() {
        return R.layout.debug_info_layout;
    }

    @Override
    public String logTag() {
        return "DebugInfoActivity";
    }
}
