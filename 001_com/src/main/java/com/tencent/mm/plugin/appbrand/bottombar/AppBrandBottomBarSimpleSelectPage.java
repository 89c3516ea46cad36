/*
 * Select-page bottom bar that, besides its title and operator, reports page backgrounding. Each
 * time the page goes to the background it sends a DispatchEvent on TOPIC_WXA_SELECT_PAGE with the
 * "on background" code, so the main process can react.
 */
package com.tencent.mm.plugin.appbrand.bottombar;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.mm.plugin.appbrand.jsapi.extension.actionbar.IPCTaskOperator;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;

public class AppBrandBottomBarSimpleSelectPage extends AppBrandBottomBarSelectPageBase {

    private static final String TAG = "AppBrandBottomBarSimpleSelectPage";

    public static final String TOPIC_WXA_SELECT_PAGE = "TOPIC_WXA_SELECT_PAGE";

    /**
     * Message codes sent with TOPIC_WXA_SELECT_PAGE. Only code 2 is sent here.
     */
    public static final int STATE_WXA_SELECT_PAGE_SUCCESS = 0;
    public static final int STATE_WXA_SELECT_PAGE_FAIL = 1;
    public static final int STATE_WXA_SELECT_PAGE_ON_BACKGROUND_ALWAYS = 2;

    @Override
    protected String getTitle() {
        return WwUtil.getString(R.string.appbrand_bottom_bar_click_select_page);
    }

    @Override
    public IPCTaskOperator getOperator() {
        return new IPCTaskOpSelectPage();
    }

    /**
     * Fires on every background transition; nothing limits it to once. The event is delivered
     * asynchronously.
     */
    @Override
    public void onPageBackground() {
        Log.d(TAG, "onPageBackground");
        DispatchEvent dispatchEvent = new DispatchEvent();
        dispatchEvent.topic = TOPIC_WXA_SELECT_PAGE;
        dispatchEvent.msgCode = STATE_WXA_SELECT_PAGE_ON_BACKGROUND_ALWAYS;
        dispatchEvent.dispatch();
    }

    @Override
    @NonNull
    public String shareName() {
        return "selectPageAlwaysEnable";
    }

}
