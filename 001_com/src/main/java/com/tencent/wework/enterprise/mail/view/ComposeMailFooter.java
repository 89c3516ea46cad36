package com.tencent.wework.enterprise.mail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;

/**
 * Bar under the compose page's body: the attachment button with the number of attachments.
 * While the attachment panel is open the button shows the keyboard, since pressing it then brings
 * the keyboard back.
 */
public class ComposeMailFooter extends LinearLayout {

    public interface ComposeMailFooterCallback {
        void onEditContent();

        void onAddAttaches(ComposeMailFooter toolbar, View target);

        boolean onChangeKeyBoardState(ComposeMailFooter toolbar, View target);
    }

    private final ImageView mAttachButton;
    private final TextView mAttachNumTv;
    private ComposeMailFooterCallback mCallback;

    public ComposeMailFooter(Context context) {
        this(context, null);
    }

    public ComposeMailFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = WwUtil.dip2px(12);
        setPadding(padding, padding / 2, padding, padding / 2);

        mAttachButton = new ImageView(context);
        mAttachButton.setImageResource(R.drawable.announce_write_attach_ico_normal);
        mAttachButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onAddAttaches(ComposeMailFooter.this, v);
                }
            }
        });
        int size = WwUtil.dip2px(32);
        addView(mAttachButton, new LayoutParams(size, size));

        mAttachNumTv = new TextView(context);
        mAttachNumTv.setPadding(WwUtil.dip2px(4), 0, 0, 0);
        mAttachNumTv.setVisibility(GONE);
        addView(mAttachNumTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCallback(ComposeMailFooterCallback callback) {
        mCallback = callback;
    }

    /**
     * The number is hidden when there is no attachment.
     */
    public void setAttachNum(int num) {
        mAttachNumTv.setText(String.valueOf(num));
        mAttachNumTv.setVisibility(num > 0 ? VISIBLE : GONE);
    }

    public void changeAttachButtonBackground(boolean isAttachmentPanelShow) {
        mAttachButton.setImageResource(isAttachmentPanelShow ? R.drawable.message_edit_bar_keyboard_button
                : R.drawable.announce_write_attach_ico_normal);
    }
}
