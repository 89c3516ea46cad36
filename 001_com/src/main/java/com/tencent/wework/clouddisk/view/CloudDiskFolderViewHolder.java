/*
 * Binds one folder row. updateView sets the icon and name, then applies the folder's optional
 * style settings, which can replace the icon and show a coloured tag. A radio button on the left
 * is visible only in the directory-selection mode. Tapping it runs performCheck, tapping elsewhere
 * runs performClick, and the enabled and selected states go to the radio button alone.
 */
package com.tencent.wework.clouddisk.view;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.clouddisk.model.CloudDiskAdapter;
import com.tencent.wework.clouddisk.model.CloudDiskFile;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;

public class CloudDiskFolderViewHolder extends CloudDiskViewHolder implements View.OnClickListener, View.OnLongClickListener
{

    public View leftRadioButton;
    public PhotoImageView leftLargeIcon;
    public TextView fileNameView;
    private TextView tagView;

    public CloudDiskFolderViewHolder() {
        // Passes 0 to the base class; the file holder passes 1.
        super(0);
    }

    @Override
    protected View inflateView(ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cloud_disk_folder_view_layout, null);

        this.leftRadioButton = rootView.findViewById(R.id.left_radio_button);
        this.leftLargeIcon = ((PhotoImageView) rootView.findViewById(com.tencent.qmui.R.id.PhotoView));
        this.fileNameView = ((TextView) rootView.findViewById(com.tencent.wework.login.R.id.tv_main));
        this.tagView = ((TextView) rootView.findViewById(R.id.tv_tag));
        return rootView;
    }

    @Override
    public void resetCallbacks() {
        this.bindView.setOnClickListener(this);
        this.bindView.setOnLongClickListener(this);
        this.leftRadioButton.setOnClickListener(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the radio button is enabled or disabled; the row itself still responds to clicks.
        this.leftRadioButton.setEnabled(enabled);
    }

    @Override
    public void setSelected(boolean selected) {
        this.leftRadioButton.setSelected(selected);
    }

    @Override
    public void updateView(CloudDiskFile obj) {
        this.leftLargeIcon.setImageResource(obj.getFileIcon());
        this.fileNameView.setText(obj.getFileDisplayName());

        CloudDiskFile.DirStyleConf dirStyleConf = obj.getDirStyleConf();
        // A null style hides the tag, so a reused row does not keep a tag from an earlier folder.
        if (dirStyleConf != null) {
            // Zero means no override, so the icon from getFileIcon stays.
            if (dirStyleConf.largeIcon != 0) {
                this.leftLargeIcon.setImageResource(dirStyleConf.largeIcon);
            }

            // The tag is shown only when its text contains something other than whitespace.
            setTagStyle(!TextUtil.isNullOrEmptyWithTrim(dirStyleConf.tagText), dirStyleConf.tagBgColor, dirStyleConf.tagTextColor, dirStyleConf.tagText);

        } else {
            setTagStyle(false, 0, 0, "");
        }
    }

    @Override
    public void setMode(CloudDiskAdapter.EmListAdapterMode mode) {
        if (CloudDiskAdapter.EmListAdapterMode.SELECT_DIR == mode) {
            this.leftRadioButton.setVisibility(View.VISIBLE);
        } else {
            this.leftRadioButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The same listener serves the row and the radio button, so the view argument tells them
        // apart.
        if (this.leftRadioButton == v) {
            performCheck();
        } else {
            performClick();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        performLongPress();
        return true;
    }

    private void setTagStyle(boolean isVisible, int backgroundColor, int textColor, CharSequence text) {
        if (!isVisible) {
            this.tagView.setVisibility(View.GONE);
        } else {
            this.tagView.setVisibility(View.VISIBLE);

            // The background is cast to GradientDrawable to recolour it. If the cast or the colour
            // lookup throws, the error is dropped and the text colour and text are still set.
            try {
                ((GradientDrawable) this.tagView.getBackground()).setColor(WwUtil.getColor(backgroundColor));
            } catch (Exception e) {
            }

            this.tagView.setTextColor(WwUtil.getColor(textColor));
            this.tagView.setText(text);
        }
    }
}
