/*
 * Shows a saved text message in a MessageItemTextView and lets the user copy it. bindView finds
 * the view and registers this object as its long-click listener, and refreshViewContent sets the
 * message content. A long press on the text opens a one-item dialog whose choice copies the shown
 * text to the clipboard.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.msg.views.MessageItemTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏文本Detail
 *
 */

public class CollectionSingleItemDetailTxt extends CollectionSingleItemDetailBase
        implements View.OnLongClickListener {
    private MessageItemTextView mTextView = null;

    public CollectionSingleItemDetailTxt(Context context) {
        super(context);
    }

    @Override
    public void refreshViewContent(CollectionEntity entity) {
        // A null entity keeps the previous text.
        if (entity == null)
            return;

        if (mTextView != null)
            mTextView.setText(entity.mMsgItem.getContent());
    }

    @Override
    public void bindView(View contentView) {
        if (contentView == null)
            return;

        // Precondition: the layout must contain text_content, since the view is configured right
        // after the lookup.
        mTextView = (MessageItemTextView) contentView.findViewById(R.id.text_content);
        mTextView.setUserSceneType(new UserSceneType(9, 0L));
        mTextView.setOnLongClickListener(this);
    }


    /**
     * Returns false even after the dialog is shown, so the long click is reported as not consumed
     * and the view's own long-click handling can still run.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.text_content: {
                showCopyDialog();
                break;
            }

            default:
                break;
        }

        return false;
    }

    /**
     * Builds a list with one copy entry whose id 0 is matched in the click handler; the dialog
     * uses mContext from the base class.
     */
    private void showCopyDialog() {
        List<DialogListData> dialogStrs = new ArrayList<DialogListData>(1);
        dialogStrs.add(new DialogListData("" + WwUtil.getString(R.string.copy_item), 0));

        DialogUtil.showListDialog(mContext, null, dialogStrs,
                new CustomListDialog.IListDialogItemClickLisener() {
                    @Override
                    public void onListItemClick(DialogListData data) {
                        switch (data.mItemId) {
                            // 复制消息内容
                            case 0:
                                // Copies what the view shows at click time, under the clip label
                                // message_content.
                                WwUtil.clipboardCopy("message_content", mTextView.getText().toString());
                                break;
                        }
                    }
                });
    }
}
