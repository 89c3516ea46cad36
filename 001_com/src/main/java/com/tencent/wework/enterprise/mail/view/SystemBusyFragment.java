/*
 * Builds an error panel for mail whose text and optional button depend on the code from setErr and
 * the callback from setCallback, and both must be set before the view is built because
 * onCreateView reads them once. Codes 501 and -1 show fixed messages with no button. Any other
 * code except 500 and 158, when corp mail is available, shows either the mail_err_uin_not_match
 * text filled with the login user's alias (502) or a tip whose link calls the callback with 0. All
 * remaining cases show a not-supported tip and a button that calls the callback with 1.
 * getRootView caches the built view.
 */
package com.tencent.wework.enterprise.mail.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.views.MessageItemTextView;
import com.tencent.wework.msg.views.span.IOnMessageIntentSpanClickLisener;
import com.tencent.weworklocal.login.model.AccountHelper;

public class SystemBusyFragment extends Fragment {

    /**
     * Defaults to 0, which falls into the link-tip branch when corp mail is available and into the
     * not-supported branch otherwise.
     */
    private int err;
    private CommonCallbacks.ICallback callback;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.system_busy_fragment_layout, container, false);
        MessageItemTextView tipText = (MessageItemTextView) v.findViewById(R.id.mail_err_tip);
        TextView buttonText = (TextView) v.findViewById(R.id.mail_err_bt);
        // 501 and -1 are tested before the corp mail check, so they show regardless of account
        // state.
        if (err == 501) {
            tipText.setText(R.string.mail_err_deleted);
            buttonText.setVisibility(View.GONE);
        }
        else if (err == -1) {
            tipText.setText(R.string.mail_err_notexist);
            buttonText.setVisibility(View.GONE);
        }
        else if (err != 500 && err != 158 && AccountHelper.isCorpMailAvailabel()) {
            if(err == 502){
                tipText.setText(WwUtil.getString(R.string.mail_err_uin_not_match,
                        new Object[]{AccountHelper.getLoginUser().getInfo().alias}));
                buttonText.setVisibility(View.GONE);
            }
            else {
                tipText.setAutoLinkMaskCompat(256);
                tipText.setText(R.string.mail_system_busy_tips);
                buttonText.setVisibility(View.GONE);
                if(callback != null) {
                    tipText.setOnMessageIntentSpanLisener(new IOnMessageIntentSpanClickLisener() {
                        @Override
                        public boolean handleMessageIntentSpanClicked(Intent intent, String span) {
                            // Checked again at click time because setCallback can replace the
                            // callback after the view is built.
                            if (callback != null)
                                callback.commonCallback(0, 0,0,null,null);

                            return true;
                        }
                    });
                }
            }
        }
        else {
            tipText.setText(R.string.mail_info_not_support3_tip1);
            // Without a callback, the button's text, visibility and click handler are left as
            // inflated.
            if(callback != null) {
                buttonText.setText(R.string.mail_info_rebond_bt);
                buttonText.setVisibility(View.VISIBLE);
                buttonText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null)
                            callback.commonCallback(1, 0, 0, null, null);
                    }
                });
            }
        }

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void setErr(int err){
        this.err = err;
    }

    public void setCallback(CommonCallbacks.ICallback callback) {
        this.callback = callback;
    }

    /**
     * Builds the view once by calling onCreateView directly with no saved state, then returns that
     * same view even if setErr or setCallback are called again.
     */
    public View getRootView(LayoutInflater inflater, ViewGroup container) {
        if(mRootView != null) {
            return mRootView;
        }
        mRootView = onCreateView(inflater, container, null);
        return mRootView;
    }
}
