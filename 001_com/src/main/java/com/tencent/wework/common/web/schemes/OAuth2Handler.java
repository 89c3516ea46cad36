package com.tencent.wework.common.web.schemes;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.weworklocal.foundation.callback.CheckUriOAuth2Callback2;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;

/**
 * Lets the server check OAuth2 authorize URLs before a web view opens them: such a URL is held
 * back and the page goes to the redirect URL the check answers (the URL itself when there is
 * none), with the external file's id and name added when the page is opened for one.
 */
public class OAuth2Handler {
    private static final String TAG = "OAuth2Handler";
    private static final String OAUTH2_AUTHORIZE_PATH = "oauth2/authorize";

    public static class OAuth2Params {
        /** Whether OAuth2 URLs are held back for the check; off once the member chose to continue. */
        public boolean mNeedBlock = true;
        public String mExternalFileLocalId;
        public String mExternalFileName;
        public long mTargetEnterpriseVid;
    }

    private final BaseWebCompoent mWebCompoent;
    private final OAuth2Params mParams;

    public OAuth2Handler(BaseWebCompoent webCompoent, OAuth2Params params) {
        mWebCompoent = webCompoent;
        mParams = params == null ? new OAuth2Params() : params;
    }

    /** Whether url is an OAuth2 authorize URL that the server is to check first. */
    public boolean shouldCheckOAuth(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            String path = Uri.parse(url).getPath();
            return path != null && path.contains(OAUTH2_AUTHORIZE_PATH);
        } catch (Throwable t) {
            return false;
        }
    }

    /** @return true when url was held back for the check (the page is loaded after it) */
    public boolean handleUrl(final String url) {
        if (!mParams.mNeedBlock || !shouldCheckOAuth(url)) {
            return false;
        }
        OpenApiEngine.CheckOAuth2URL(url, new CheckUriOAuth2Callback2() {
            @Override
            public void onResult(int resultCode, byte[] response) {
                String redirectUrl = null;
                try {
                    redirectUrl = StringUtil.getStringFromUTF8ByteString(WwOpenapi.CheckOAuthRsp.parseFrom(response).redirecturl);
                } catch (Exception e) {
                    WwLog.w(TAG, "handleUrl", e.getMessage());
                }
                String target = TextUtils.isEmpty(redirectUrl) ? url : redirectUrl;
                Uri uri = Uri.parse(WwUtil.getValidUrl(target));
                if (!TextUtil.isNullOrEmptyWithoutTrim(mParams.mExternalFileLocalId)) {
                    uri = uri.buildUpon().appendQueryParameter("localId", mParams.mExternalFileLocalId).build();
                }
                if (!TextUtil.isNullOrEmptyWithoutTrim(mParams.mExternalFileName)) {
                    uri = uri.buildUpon().appendQueryParameter("name", mParams.mExternalFileName).build();
                }
                mWebCompoent.loadUrl(uri.toString());
            }
        });
        return true;
    }
}
