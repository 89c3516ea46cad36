/*
 * Holds the views of one permission row and fills them from a CloudDiskPermEntry, refreshing only
 * for the entry whose id it was last given.
 */
package com.tencent.wework.clouddisk.controller;

import android.view.View;
import android.widget.TextView;

import com.tencent.wework.clouddisk.model.CloudDiskPermEntry;
import com.tencent.wework.clouddisk.model.IViewModel;
import com.tencent.wework.common.views.PhotoImageView;

class PermViewHolder extends IViewModel.AbstractBindView<CloudDiskPermEntry> {
    public long id = 0;
    public PhotoImageView photoView;
    public TextView nameView;
    public TextView permDescView;
    public TextView subtitleView;
    public View rightArrowView;

    @Override
    public void notifyDataChange(CloudDiskPermEntry data) {
        // Changes to other entries are ignored, which matters once the row has been recycled.
        if (data.data.id == id) {
            update(data);
        }
    }

    public void update(CloudDiskPermEntry data) {
        photoView.setContact(data.photoUrl, data.getDefaultPhotoRes());

        nameView.setText(data.displayName);

        // subtitle must not be null; an empty one hides the view with GONE so it takes no space.
        if (data.subtitle.length() > 0) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(data.subtitle);
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        permDescView.setText(data.getPermDesc());
    }
}
