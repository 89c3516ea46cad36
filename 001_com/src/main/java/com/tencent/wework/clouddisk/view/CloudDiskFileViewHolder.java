/*
 * Binds one cloud-disk file row in a list. inflateView looks up the child views and records each
 * one's layout visibility. updateView first restores those defaults, then shows either an upload
 * progress area or a detail area with creator, size, comment count and modified time. Because
 * holders are reused across rows, every state that updateView may change is reset at its start.
 * Clicks and long presses go to the base class's performClick and performLongPress, and a disabled
 * row gets a mask that survives later updates.
 */
package com.tencent.wework.clouddisk.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.clouddisk.controller.CloudDiskEngine;
import com.tencent.wework.clouddisk.model.CloudDiskFile;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.DownloadProgressBar;
import com.tencent.wework.common.views.ListItemRelativeLayout;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.multitalk.model.Callback;

import java.util.ArrayList;
import java.util.List;

public class CloudDiskFileViewHolder extends CloudDiskViewHolder implements View.OnClickListener, View.OnLongClickListener
{

    public PhotoImageView leftLargeIcon;
    public TextView fileNameView;

    /* 原大小视图 */
    public View detailLayout;
    public TextView creatorNameView, fileSizeView, commentCountView;
    public TextView modifiedTimeView;
    public View rightArrowIcon;

    /* 上传部分 */
    public View progressBarLayout;
    public DownloadProgressBar progressBar;
    public TextView progressText;

    public View disableModeMask;

    private ListItemRelativeLayout rootView;

    /**
     * Filled once in inflateView with the visibility each view has straight after inflation;
     * resetVisibility replays these values.
     */
    private List<View> defaultVisibleViews = new ArrayList();
    private List<View> defaultInvisibleViews = new ArrayList();
    private List<View> defaultGoneViews = new ArrayList();

    /**
     * Kept so that updateView, which runs after resetVisibility, can show the mask again on a
     * disabled row.
     */
    private boolean isDisableMode = false;

    /**
     * Passes 1 to the base class; the folder holder passes 0.
     */
    public CloudDiskFileViewHolder() {
        super(1);
    }

    @Override
    protected View inflateView(ViewGroup parent) {
        rootView = (ListItemRelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.cloud_disk_file_view_layout, null);

        this.leftLargeIcon = ((PhotoImageView) this.rootView.findViewById(com.tencent.qmui.R.id.PhotoView));
        this.fileNameView = ((TextView) this.rootView.findViewById(com.tencent.wework.login.R.id.tv_main));

        this.detailLayout = this.rootView.findViewById(R.id.detail_layout);
        this.creatorNameView = ((TextView) this.rootView.findViewById(R.id.sub_tv));
        this.fileSizeView = ((TextView) this.rootView.findViewById(R.id.tv_sub_mid));
        this.commentCountView = ((TextView) this.rootView.findViewById(R.id.tv_sub_right));
        this.modifiedTimeView = ((TextView) this.rootView.findViewById(R.id.tv_right_date));
        this.rightArrowIcon = this.rootView.findViewById(com.tenpay.R.id.right_arrow);

        this.progressBarLayout = this.rootView.findViewById(R.id.progress_bar_layout);
        this.progressBar = ((DownloadProgressBar) this.rootView.findViewById(com.tenpay.R.id.progress_bar));
        this.progressText = ((TextView) this.rootView.findViewById(R.id.progress_text));

        this.disableModeMask = this.rootView.findViewById(R.id.mask);

        ViewUtil.getViewTreeVisibility(this.rootView, this.defaultVisibleViews, this.defaultInvisibleViews, this.defaultGoneViews);

        // The root is removed from the visible list so that resetVisibility changes only its
        // children and never the row's own visibility.
        this.defaultVisibleViews.remove(this.rootView);
        return rootView;
    }

    /**
     * Runs at the top of updateView so that a reused row that last showed upload progress gets its
     * detail area back, and the reverse.
     */
    private void resetVisibility() {
        for (View item : this.defaultVisibleViews) {
            item.setVisibility(View.VISIBLE);
        }
        for (View item : this.defaultInvisibleViews) {
            item.setVisibility(View.INVISIBLE);
        }
        for (View item : this.defaultGoneViews) {
            item.setVisibility(View.GONE);
        }
    }

    private void setUploadStyle() {
        this.detailLayout.setVisibility(View.GONE);
        this.progressBarLayout.setVisibility(View.VISIBLE);

        this.progressBar.setProgressBarColor(R.drawable.download_progress_bar_layerlist);
        this.progressBar.setStopButtonVisible(false);

        // Clears any compound drawable on the progress text, so a row that earlier showed the
        // failure icon loses it.
        this.progressText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        this.progressText.setTextColor(WwUtil.getColor(R.color.cs_auto_reply_text_color));
    }

    /**
     * Differs from the normal upload style only in the bar drawable, the failure icon to the right
     * of the text and the red text color.
     */
    private void setUploadFailStyle() {
        this.detailLayout.setVisibility(View.GONE);
        this.progressBarLayout.setVisibility(View.VISIBLE);

        this.progressBar.setProgressBarColor(R.drawable.download_fail_progress_bar_layarlist);
        this.progressBar.setStopButtonVisible(false);

        this.progressText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filecloud_upload_fail, 0);
        this.progressText.setTextColor(WwUtil.getColor(R.color.cloud_progress_red));
    }

    @Override
    public void resetCallbacks() {
        // Both listeners are this holder, so every click and long press on the row goes through
        // onClick and onLongClick. The progress bar listener is cleared.
        this.bindView.setOnClickListener(this);
        this.bindView.setOnLongClickListener(this);
        this.progressBar.setProgressBarListener(null);
    }

    @Override
    public void updateView(final CloudDiskFile obj) {
        resetVisibility();

        this.leftLargeIcon.setImageResource(obj.getFileIcon());
        this.fileNameView.setText(obj.getFileDisplayName());

        // True for an upload in progress and for a failed upload. Either case shows the progress
        // area, and the failed flag then chooses the style and text.
        boolean isUploadButNotFailed = (obj.isUploading() || obj.isUploadFailed());

        if (isUploadButNotFailed) {
            boolean isUploadFailed = obj.isUploadFailed();
            if (isUploadFailed) {
                setUploadFailStyle();
            } else {
                setUploadStyle();
            }
            this.progressBar.setProgress(obj.progress);
            if (isUploadFailed) {
                this.progressText.setText(WwUtil.getString(R.string.cloud_disk_upload_fail));
            } else {
                // Shows the uploaded size against the total size as text; the bar itself takes
                // obj.progress.
                this.progressText.setText(CloudDiskFile.getLoadFileProgress(obj.uploadSize, obj.totalSize));
            }
        } else {
            // The creator name is written into the view whenever the callback delivers it.
            obj.inflateCreatorDisplayName(new Callback<String>() {
                @Override
                public void call(String name) {
                    creatorNameView.setText(name);
                }
            });

            this.fileSizeView.setText(obj.getFileSize());

            // A comment count held in CloudDiskEngine's cache is used in preference to the count
            // stored in the file data.
            this.commentCountView.setText(WwUtil.getString(R.string.cloud_disk_comment_count
                    , (CloudDiskEngine.getInstance().checkCommentCache(obj.data.objectid)) ? CloudDiskEngine.getInstance().getCommentInCache(obj.data.objectid) : obj.getCommentCount()));

            this.modifiedTimeView.setText(obj.getLastModifiedTime());
        }

        // Applied last because resetVisibility has put the mask back to its layout default.
        this.disableModeMask.setVisibility(isDisableMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.bindView.setEnabled(enabled);

        // Besides toggling the mask now, the flag keeps the same state for the next updateView.
        this.isDisableMode = !enabled;
        if (enabled) {
            this.disableModeMask.setVisibility(View.GONE);
        } else {
            this.disableModeMask.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        performClick();
    }

    @Override
    public boolean onLongClick(View v) {
        performLongPress();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    public void notifyDataChange(CloudDiskFile obj) {
        // Asks the root layout to keep its pressed look before the base class handles the new
        // data.
        this.rootView.requestKeepPressed();
        super.notifyDataChange(obj);
    }
}
