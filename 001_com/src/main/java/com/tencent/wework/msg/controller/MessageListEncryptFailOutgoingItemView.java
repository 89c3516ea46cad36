/*
 * Outgoing counterpart of the encrypt-fail item. It uses the same flow as the incoming view: the
 * views are bound once in updateDataItem, and a container tap sends a decrypt request and plays an
 * animation. Two seconds after the decrypt callback, the retry image and the tip appear. Only the
 * container layout, bubble background, mirrored padding and type code differ.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.callback.DecryptConvMessageCallback;
import com.tencent.weworklocal.foundation.logic.MessageEncryptUtil;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;

public class MessageListEncryptFailOutgoingItemView extends MessageListEncryptFailItemView {
    private static final String TAG = "MessageListEncryptFailOutgoingItemView";

    public MessageListEncryptFailOutgoingItemView(Context context) {
        super(context);
    }

    public MessageListEncryptFailOutgoingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looked up lazily from contentView(); they stay null until updateDataItem has run once.
     */
    private RelativeLayout mContainer = null;
    private ImageView mImageView = null;
    private TextView mTipView = null;

    private AnimationDrawable mEncryptAnimation = null;
    /**
     * Bound to the looper of the constructing thread; DelayStopAnimation is posted here.
     */
    private Handler mHandler = new Handler();

    /**
     * The request is made first, then the retry icon is swapped for the animated drawable, which
     * must be an AnimationDrawable. Failures, for example views not yet bound, are only logged.
     */
    private void doDecrypt() {
        try {
            MessageEncryptUtil.DecryptMessage(getConversationItem().getConversation(), getMessageItem().getOriginalMessage(), mDecryptMessageCallback);
            mImageView.setImageResource(com.veltevio.wxwork.R.drawable.message_encryption_gif);
            mEncryptAnimation = (AnimationDrawable) mImageView.getDrawable();
            mEncryptAnimation.start();
            mTipView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Log.e(TAG, "doDecrypt", e);
        }
    }

    /**
     * Dispatches by view id: the container starts a decrypt retry, and the tip shows the
     * encrypt_fail_to_see text as a long toast.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == com.tenpay.R.id.container) {
                doDecrypt();
            } else if (id == com.veltevio.wxwork.R.id.tips) {
                ToastUtil.showToast(com.veltevio.wxwork.R.string.encrypt_fail_to_see, Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * Runs on mHandler after the fixed delay. It resets the view only if an animation was started
     * by doDecrypt.
     */
    class DelayStopAnimation implements Runnable {

        private int mErrorCode = 0;

        public DelayStopAnimation(int code) {
            mErrorCode = code;
        }

        @Override
        public void run() {
            if (mEncryptAnimation != null) {
                mEncryptAnimation.stop();
                mImageView.setImageResource(com.veltevio.wxwork.R.drawable.message_encryption_retry);
                mTipView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * The error code is logged, but the same 2000 ms delayed reset is posted in every case.
     */
    private DecryptConvMessageCallback mDecryptMessageCallback = new DecryptConvMessageCallback() {

        @Override
        public void onResult(int errorCode, Conversation conv, Message msg) {
            Log.d(TAG, "mDecryptMessageCallback", errorCode);
            mHandler.postDelayed(new DelayStopAnimation(errorCode), 2000);
        }

    };

    @Override
    public int containerLayout() {
        return com.veltevio.wxwork.R.layout.message_list_outgoing_item_container_layout;
    }

    /**
     * Setup runs only on the first bind of this instance. The padding is 10 dp on the left and 17
     * dp on the right, the mirror image of the incoming view, to match the outgoing bubble
     * background.
     */
    @Override
    public void updateDataItem(ConversationItem cItem, MessageItem mItem) {
        super.updateDataItem(cItem, mItem);

        if (mContainer == null) {
            mContainer = (RelativeLayout) contentView().findViewById(com.tenpay.R.id.container);
            mContainer.setBackgroundResource(com.veltevio.wxwork.R.drawable.message_outgoing_text_background);
            mContainer.setPadding(WwUtil.dip2px(10.0f), WwUtil.dip2px(5.0f), WwUtil.dip2px(17.0f), WwUtil.dip2px(4.0f));
            mContainer.setOnClickListener(mClickListener);
        }

        if (mImageView == null) {
            mImageView = (ImageView) contentView().findViewById(com.veltevio.wxwork.R.id.encrypt_image);
        }

        if (mTipView == null) {
            mTipView = (TextView) contentView().findViewById(com.veltevio.wxwork.R.id.tips);
            mTipView.setOnClickListener(mClickListener);
            // Hidden until a decrypt attempt completes and DelayStopAnimation shows it.
            mTipView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getType() {
        return 68;
    }

}
