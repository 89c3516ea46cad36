/*
 * A web view that loads a local copy, chosen by the URL's _offid query parameter, when the
 * download manager reports offline resources for that URL; otherwise it loads the URL as given.
 * Every load first bumps a statistics counter for one fixed invite-registration URL.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.tencent.wework.common.utils.OfflineWebResDownloadManager;
import com.tencent.wework.statistics.SS;

public class OfflineResourceWebView extends WwWebView {
    protected Context mContext = null;

    protected static final String TAG = "OfflineResourceWebView";
    protected static final String CONFIG_FILE_NAME = "config.json";
    protected static final String OFFLINE_RES_URL = "https://work.weixin.qq.com/wework_admin/offline_check";

    public OfflineResourceWebView(Context context) {
        super(context);
        mContext = context;
    }

    public OfflineResourceWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void loadUrl(String uri) {
        handleOsslog(uri);
        // The manager decides whether a local copy exists; if so, the parsed URI and its _offid
        // select the local path that is loaded instead.
        if (OfflineWebResDownloadManager.getInstance().checkOfflineResource(uri)) {
            Uri mUri = Uri.parse(uri);
            String offid = mUri.getQueryParameter("_offid");
            String url = OfflineWebResDownloadManager.getInstance().getLocalUrlPath(mUri, offid);

            super.loadUrl(url);
        } else {
            super.loadUrl(uri);
        }
    }

    /**
     * Reaches WwWebView.loadUrl without the redirection above; OfflineResourceRichWebView loads
     * through this.
     */
    protected void onLoadUrl(String uri) {
        super.loadUrl(uri);
    }

    protected void handleOsslog(String uri) {
        if (uri.startsWith("https://work.weixin.qq.com/wework_admin/appfuli/invite_register")) {
            SS.addCommonRecordCount(SS.EmCountReportItem.TJQY_TUIJIAN_VIEW, 1);
        }
    }
}
