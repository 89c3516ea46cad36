/*
 * Fragment that hosts the attachment grid of a chat and turns item taps into attachment type
 * numbers for a listener. Data may arrive before or after the view exists. setData keeps its own
 * copy and pushes it to the adapter only once onCreateView has built one. onCreateView applies any
 * list stored earlier. The fragment is the click listener of each item view, and onClick forwards
 * the tapped item's type to the listener set through setOnItemSelectListener.
 */
package com.tencent.wework.msg.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.msg.views.MsgAttachmentGridView;
import com.tencent.wework.msg.views.MsgAttachmentItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天会话, 加号 Fragment
 */
public class MsgAttachmentFragment extends SuperFragment implements View.OnClickListener {
    private MsgAttachmentGridView                                   mAttachmentPanel            = null;
    private List<MsgAttachmentGridViewAdapter.AttachmentItemData>   mDataList                   = null;
    private MsgAttachmentGridViewAdapter                            mAdapter                    = null;
    private MsgAttachmentPresent.onAttachmentItemSelectListener     mAttachmentSelectListener   = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.msg_attachment_fragment_layout, null);

        mAttachmentPanel = view.findViewById(R.id.attachment_panel);
        mAdapter = new MsgAttachmentGridViewAdapter(getContext());
        mAdapter.setItemClickListener(this);

        // Applies data given before the view was created, so setData may be called before or after
        // creation.
        if (mDataList != null) {
            mAdapter.updateData(new ArrayList<>(mDataList));
        }
        mAttachmentPanel.setAdapter(mAdapter);

        return view;
    }

    public void setData(List<MsgAttachmentGridViewAdapter.AttachmentItemData> dataList) {
        // A null argument leaves the stored data empty rather than null.
        mDataList = new ArrayList<>();

        if (dataList != null) {
            mDataList.addAll(dataList);
        }

        if (mAdapter != null) {
            mAdapter.updateData(mDataList);
        }
    }

    public void setOnItemSelectListener(MsgAttachmentPresent.onAttachmentItemSelectListener listener) {
        mAttachmentSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (!(v instanceof MsgAttachmentItemView)) {
            return;
        }

        int attachmentType = ((MsgAttachmentItemView) v).getAttachmentType();
        // Clicks that arrive before a listener is set are dropped.
        if (mAttachmentSelectListener != null) {
            mAttachmentSelectListener.onItemSelect(attachmentType);
        }
    }
}
