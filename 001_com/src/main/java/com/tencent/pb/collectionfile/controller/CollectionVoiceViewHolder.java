/*
 * List-row holder for saved voice messages that adds the voice length to the shared row.
 * refreshData keeps the entity in mData and shows the length only when the message has file
 * content. reset clears and hides the length, null-checking the view first.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class CollectionVoiceViewHolder extends CollectionFavoriteItemViewHolderBase {

    private TextView mVoiceTimeTv = null;
    private CollectionEntity mData =  null;

    public CollectionVoiceViewHolder(Context context, int viewType, RelativeLayout parent) {
        super(context, viewType, parent);
        initView(viewType);
    }

    @Override
    public void reset() {
        if (mVoiceTimeTv != null) {
            mVoiceTimeTv.setText(null);
            mVoiceTimeTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected View initView(int viewType) {
        View layout = super.initView(viewType);
        mVoiceTimeTv = (TextView) mChildrenContainer.findViewById(R.id.voice_time);
        mChildrenContainer.setTag(this);
        return layout;
    }

    @Override
    public void refreshData(Object data) {
        super.refreshData(data);

        mData = (CollectionEntity) data;

        WwRichmessage.FileMessage fileMessage = mData.mMsgItem.getFileContent();
        if (mVoiceTimeTv != null && fileMessage != null) {
            // The text is voiceTime followed by the character for seconds, and the view is made
            // visible again after reset hid it.
            mVoiceTimeTv.setText(fileMessage.voiceTime + "秒");
            mVoiceTimeTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getType() {
        return 3;
    }
}
