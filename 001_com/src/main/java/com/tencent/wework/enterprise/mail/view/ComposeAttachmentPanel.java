package com.tencent.wework.enterprise.mail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprise.mail.model.AttachInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel under the compose page's body: buttons to add images (and videos) from the album or
 * files from the favorites, then one row per attachment with its thumbnail, name and size. A tap
 * on a row hands its attachment to the callback.
 */
public class ComposeAttachmentPanel extends LinearLayout {

    public enum ClickEvent {
        SELECT_IMAGE, SELECT_FAVORITE
    }

    public interface ComposeAttachmentPanelCallback {
        void onClick(ComposeAttachmentPanel panel, ClickEvent event);

        void onSelectAttachment(AttachInfo attachInfo);
    }

    private final List<AttachInfo> mAttachments = new ArrayList<>();
    private final LinearLayout mAttachmentList;
    private ComposeAttachmentPanelCallback mCallback;

    public ComposeAttachmentPanel(Context context) {
        this(context, null);
    }

    public ComposeAttachmentPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        buttons.addView(newButton(context, R.string.mail_add_image, ClickEvent.SELECT_IMAGE),
                new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(newButton(context, R.string.mail_add_favorite_attach, ClickEvent.SELECT_FAVORITE),
                new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mAttachmentList = new LinearLayout(context);
        mAttachmentList.setOrientation(VERTICAL);
        addView(mAttachmentList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView newButton(Context context, int textResId, final ClickEvent event) {
        TextView button = new TextView(context);
        button.setText(textResId);
        button.setGravity(Gravity.CENTER);
        int padding = WwUtil.dip2px(12);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onClick(ComposeAttachmentPanel.this, event);
                }
            }
        });
        return button;
    }

    public void setCallback(ComposeAttachmentPanelCallback callback) {
        mCallback = callback;
    }

    public void addAttachment(AttachInfo attachInfo) {
        if (attachInfo == null) {
            return;
        }
        mAttachments.add(attachInfo);
        mAttachmentList.addView(newRow(attachInfo), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void removeAttachment(AttachInfo attachInfo) {
        int index = mAttachments.indexOf(attachInfo);
        if (index < 0) {
            return;
        }
        mAttachments.remove(index);
        mAttachmentList.removeViewAt(index);
    }

    /**
     * In the order they were added; empty when there is none.
     */
    public AttachInfo[] getAttachments() {
        return mAttachments.toArray(new AttachInfo[0]);
    }

    public int getAttachmentCount() {
        return mAttachments.size();
    }

    private View newRow(final AttachInfo attachInfo) {
        Context context = getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = WwUtil.dip2px(12);
        row.setPadding(padding, padding / 2, padding, padding / 2);

        ImageView thumbnail = new ImageView(context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (attachInfo.getThumbnailData() != null) {
            thumbnail.setImageBitmap(attachInfo.getThumbnailData());
        } else {
            thumbnail.setImageResource(R.drawable.msg_attachement_item_placeholder);
        }
        int size = WwUtil.dip2px(40);
        LayoutParams thumbnailParams = new LayoutParams(size, size);
        thumbnailParams.rightMargin = padding;
        row.addView(thumbnail, thumbnailParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        TextView name = new TextView(context);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        name.setText(attachInfo.getName());
        texts.addView(name);
        TextView sizeTv = new TextView(context);
        sizeTv.setText(attachInfo.getSize() > 0 ? FileUtil.formatFileSize(attachInfo.getSize()) : attachInfo.getSizeStr());
        texts.addView(sizeTv);
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onSelectAttachment(attachInfo);
                }
            }
        });
        return row;
    }
}
