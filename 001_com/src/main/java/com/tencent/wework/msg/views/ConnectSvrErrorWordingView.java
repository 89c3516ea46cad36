/*
 * Reuses the no-network banner and, after the parent's initView, replaces its text with the
 * connect-to-server failure message.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;

public class ConnectSvrErrorWordingView extends NoNetworkWordingView {
    public ConnectSvrErrorWordingView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();

        setText(WwUtil.getString(R.string.wording_connect_svr_fail_text));
    }
}
