/*
 * Screen where the user confirms or cancels a red envelope payment for a conversation. initData
 * reads the conversation id, the multi-payment flag and a single recipient vid from the intent. In
 * multi mode it also copies recipient vids and avatar URLs from the list stored in
 * RedEnvelopeDataHelper. The RedEnvelopePayer view shows those avatars and reports confirm and
 * cancel. On every resume the pay helper is asked whether the user came back before paying, and
 * onPayResult either closes the screen or shows the error text. finish always clears the shared
 * recipient list.
 */
package com.tencent.wework.enterprise.redenvelopes.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.enterprise.redenvelopes.model.IRedEnvelopesPayResultCallback;
import com.tencent.wework.enterprise.redenvelopes.model.IRedEnvelopesWxPayCheckCallBack;
import com.tencent.wework.enterprise.redenvelopes.model.RedEnvelopeDataHelper;
import com.tencent.wework.enterprise.redenvelopes.model.RedEnvelopesWxPayHelper;
import com.tencent.wework.enterprise.redenvelopes.view.RedEnvelopePayer;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;

import java.util.ArrayList;
import java.util.Random;

public class RedEnvelopePayerActivity extends SuperActivity implements IRedEnvelopesPayResultCallback, RedEnvelopePayer.RedEnvelopePayerEventListener {
    private static final String TAG = "RedEnvelopePayerActivity";
    /**
     * Carries a local conversation id; onConfirmPayment resolves it through ConversationEngine to
     * get the remote room id.
     */
    public static final String EXTRA_KEY_ROOM_ID = "extra_key_room_id";
    public static final String EXTRA_KEY_SELECT_CONTACTS = "extra_key_select_contacts";
    public static final String EXTRA_KEY_IS_MULTI = "extra_key_is_multi";
    public static final String EXTRA_KEY_SINGLE_VID = "extra_key_single_vid";

    private Context mContext;
    private RedEnvelopePayer mPayerView;
    /**
     * Set only in multi mode with a non-null recipient list; otherwise it stays null and no
     * avatars are shown.
     */
    private ArrayList<String> mContactUrls = null;
    private final Random rand = new Random();
    private RedEnvelopesWxPayHelper mWxPayHelper = null;
    private ContactItem[] mContactItems = null;
    /**
     * In multi mode holds one vid for each stored recipient; in single mode a one-element array
     * with mSingleVid.
     */
    private long[] mContactItemVids = null;
    private long mSingleVid = 0;
    private long mConversationId = 0;
    private boolean isMultiPayment = false;

    private void showPaymentErrorTipsDialog(String tipsText) {
        DialogUtil.showCommonDialog(mContext, tipsText, null,
                WwUtil.getString(R.string.common_ok), null,
                (final DialogInterface dialog, int which) -> {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            break;
                        case DialogInterface.BUTTON_NEUTRAL:
                            break;
                        default:
                            break;
                    }
                });
    }

    private void initWxPayHelper() {
        mWxPayHelper = new RedEnvelopesWxPayHelper(this);
    }

    @Override
    public void onDestroy() {
        // Dropping the helper makes checkWxPayAfterBackApp skip its check if it runs after this
        // point.
        mWxPayHelper = null;
        super.onDestroy();
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        mContext = context;
        initWxPayHelper();

        if (getIntent() != null) {
            mConversationId = getIntent().getLongExtra(EXTRA_KEY_ROOM_ID, 0);
            isMultiPayment = getIntent().getBooleanExtra(EXTRA_KEY_IS_MULTI, false);
            mSingleVid = getIntent().getLongExtra(EXTRA_KEY_SINGLE_VID, 0);
        }

        // Multi-payment recipients come from the shared helper, not from the intent.
        if (isMultiPayment) {
            mContactItems = RedEnvelopeDataHelper.getRedEnvelopRecvContactList();
            // With no stored list, the vid and URL arrays stay null and initView sets no avatars.
            if (mContactItems == null) {
                return;
            }

            mContactItemVids = new long[mContactItems.length];
            mContactUrls = new ArrayList<>(mContactItems.length);
            for (int i = 0; i < mContactItems.length; i++) {
                mContactItemVids[i] = mContactItems[i].getItemId();
                mContactUrls.add(mContactItems[i].getContactImageUrl());
            }
        } else {
            // If the intent had no single vid this array is {0}; onConfirmPayment logs that case
            // as an error.
            mContactItemVids = new long[]{mSingleVid};
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, so the screen also catches a return from
        // the payment app.
        checkWxPayAfterBackApp();
    }

    private void checkWxPayAfterBackApp() {
        if (mWxPayHelper != null) {
            mWxPayHelper.checkAppBackBeforeWxPayFinished(new IRedEnvelopesWxPayCheckCallBack() {
                @Override
                public void onWxPayCheckBack(boolean paid) {
                    // Only an unpaid result acts: the progress is closed and the "payment not
                    // found" tip is shown; a paid result is left to onPayResult.
                    if (paid == false) {
                        dismissProgress();
                        showPaymentErrorTipsDialog(WwUtil.getString(R.string.red_envelop_not_query_payment));
                    }
                }
            });
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.red_envelope_payer_layout);
        return null;
    }

    @Override
    public void bindView() {
        mPayerView = (RedEnvelopePayer) findViewById(R.id.red_envelop_payer);
    }

    @Override
    public void initView() {
        mPayerView.setPayerEventListener(this);
        if (mContactUrls != null) {
            mPayerView.setSelectContactHeadUrl(mContactUrls);
        }
    }

    @Override
    public void finish() {
        // Runs on cancel, on successful payment and on any other finish, so the shared recipient
        // list never outlives this screen.
        RedEnvelopeDataHelper.clearRedEnvelopRecvContactList();
        super.finish();
    }

    @Override
    public void onCancelPayment() {
        finish();
    }

    @Override
    public void onConfirmPayment(float money) {
        // Shows the entered amount only as a debug toast.
        ToastUtil.showDebugToast(String.valueOf(money), 1);

        // The progress indicator goes up before the conversation lookup.
        showProgress(WwUtil.getString(R.string.login_waiting));
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(mConversationId);
        // Stops when the conversation id does not resolve to a conversation.
        if (conversationItem == null) {
            return;
        }
        long roomId = conversationItem.getRemoteId();

        if (!isMultiPayment) {
            // A zero vid here means the intent had no single recipient.
            if (mSingleVid == 0) {
                Log.e(TAG, "single red envelope payment vid is 0", "room id", roomId);
            }
            Log.d(TAG, "mSingleVid", mSingleVid);

        }

    }

    @Override
    public void onPayResult(IRedEnvelopesPayResultCallback.RedEnvelopePayResultCode resultCode, String errorDescription) {
        Log.d(TAG, "onPayResult", "code", resultCode, errorDescription);
        dismissProgress();
        // Success closes the screen, and finish clears the recipient list; any other code shows
        // the error description in a dialog.
        if (resultCode == IRedEnvelopesPayResultCallback.RedEnvelopePayResultCode.RED_ENVELOPE_PAY_RESULT_CODE_SUCCESS) {
            finish();
        } else {
            dismissProgress();
            showPaymentErrorTipsDialog(errorDescription);
        }
    }

    @Override
    public void onEnvelopeMsgWaiting() {
        Log.d(TAG, "onEnvelopeMsgWaiting");
        // Shows the same waiting text as onConfirmPayment while the envelope message is pending.
        showProgress(WwUtil.getString(R.string.login_waiting));
    }

}
