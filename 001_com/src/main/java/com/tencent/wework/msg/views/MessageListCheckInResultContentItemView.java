/*
 * Shows a link message as a title and a description, and on click opens its URL in a web page
 * titled with the link title. initLayout inflates into this layout and bindView picks up the two
 * text views. setData writes to them, so it must come after bindView.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.views.BaseRelativeLayout;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

/**
 * 打卡结果消息内容 View
 */
public class MessageListCheckInResultContentItemView extends BaseRelativeLayout implements View.OnClickListener {
    private static final String LOG_TAG = "MessageListCheckInResultContentItemView";
    private ConfigurableTextView mTitle;
    private ConfigurableTextView mContent;

    /**
     * Both stay empty until setData runs, so a click before that opens the web page with an empty
     * title and URL.
     */
    private String mTitleData = "";
    private String mUrlData = "";

    public MessageListCheckInResultContentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.message_list_check_in_result_content_layout, this);
    }

    @Override
    public void bindView() {
        // These ids come from com.tencent.R, not the app R used for the layout.
        mTitle = findViewById(com.tencent.R.id.title);
        mContent = findViewById(com.tencent.R.id.content);
    }

    public void setData(WwRichmessage.LinkMessage data) {
        mUrlData = StringUtil.getStringFromUTF8ByteString(data.linkUrl);
        mTitleData = StringUtil.getStringFromUTF8ByteString(data.title);
        mTitle.setText(mTitleData);
        mContent.setText(StringUtil.getStringFromUTF8ByteString(data.description));
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void onClick(View v) {
        // Uses the values cached by the last setData, whichever view was clicked.
        JsWebActivity.startWebActivityForAuth(mTitleData, mUrlData);
    }
}
