/*
 * Shows a contact row in a dialog: bindView loads the stored photo value into a PhotoImageView and
 * the display name into a TextView. Both values are only read at bind time, so setters called
 * after binding show on the next bind.
 */
package com.tencent.wework.common.views.dialog;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.PhotoImageView;

public class DialogUserViewModel extends IDialogViewModel {

    private String photoUrl;
    private String displayName;

    public DialogUserViewModel() {
    }

    @Override
    protected BaseViewHolder installView(ViewGroup container) {
        return new BaseViewHolder(LayoutInflater.from(container.getContext()).inflate(R.layout.dialog_user_view_layout, container, false));
    }

    @Override
    protected void bindView(BaseViewHolder holder) {
        PhotoImageView photo = holder.view(com.tencent.qmui.R.id.photo);
        TextView name = holder.view(com.tencent.qmui.R.id.name);
        photo.setContact(photoUrl);
        name.setText(displayName);
    }

    /**
     * Sets both values in one call; the builder's addUser uses it.
     */
    public void setContactItem(String photoUrl, String displayName) {
        setPhotoUrl(photoUrl);
        setDisplayName(displayName);
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
