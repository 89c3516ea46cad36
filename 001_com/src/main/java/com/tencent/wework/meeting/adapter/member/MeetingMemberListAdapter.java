/*
 * Shows meeting members in a recycler list. The adapter inflates the person row layout for view
 * type MEMBER, and the holder registers the avatar, name and root views when it is created.
 * setData then sends member items to a method that fills in the contact photo and the name.
 */
package com.tencent.wework.meeting.adapter.member;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.recyclerview.BaseAdapterItem;
import com.tencent.wework.common.views.recyclerview.BaseRecyclerViewAdapter;
import com.tencent.wework.common.views.recyclerview.BaseViewHolder;

public class MeetingMemberListAdapter extends BaseRecyclerViewAdapter {
    /**
     * View type constant; 0 is the only type that both onCreateViewHolder and the holder handle.
     */
    public static final int MEMBER = 0;
    public MeetingMemberListAdapter() {
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case MEMBER:
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_item_view_person, parent, false), this, viewType);
        }
        // Any view type other than MEMBER falls through the switch, and no holder is created for
        // it.
        return null;
    }

    public class ViewHolder extends BaseViewHolder {

        public ViewHolder(View itemView, BaseRecyclerViewAdapter adapter, int viewType) {
            super(itemView, adapter, viewType);
            switch (viewType){
                case MEMBER:
                    installView(R.id.avatar);
                    installView(R.id.name);
                    installView(R.id.root);
                    break;
            }
        }

        public void setData(BaseAdapterItem<?> previousItem,BaseAdapterItem<?> item, BaseAdapterItem<?> nextItem) {
            switch (item.type){
                case MEMBER :
                    // The cast assumes every item of type MEMBER is a MeetingMemberAdapterItem;
                    // items of any other type are not bound at all.
                    setUnProcessedData((MeetingMemberAdapterItem) item);
                    break;
            }
        }

        private void setUnProcessedData(MeetingMemberAdapterItem item){
            PhotoImageView imageView = (PhotoImageView) getView(R.id.avatar);
            TextView name = (TextView)getView(R.id.name);
            imageView.setContact(item.getPhotoUrl());
            name.setText(item.getName());
        }
    }


}
