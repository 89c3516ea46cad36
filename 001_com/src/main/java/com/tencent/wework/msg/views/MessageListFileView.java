/*
 * Content block of a file row: a type icon, a title split into a head and a kept tail, a detail
 * line, and a download progress bar that takes the detail line's place. Each public setter stores
 * its value in a field and pushes it to the child view only if that view is already bound.
 * initView replays all four stored values, so values set before the children are found still show.
 * The title is rebuilt whenever the title view's width changes, because the split depends on the
 * measured width.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.BaseRelativeLayout;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.DownloadProgressBar;

public class MessageListFileView extends BaseRelativeLayout {
    private CharSequence mFileDetail;
    private ConfigurableTextView mFileDetailTV;
    private CharSequence mFileTitle;
    private ConfigurableTextView mFileTitleTV;
    private ImageView mFileTypeImageView;
    /**
     * Default icon, used until setFileTypeImage is called.
     */
    private int mImageResourceId = R.drawable.message_file_type_others;
    private boolean mIsDownloadMode;
    private DownloadProgressBar mProgressBar;

    public MessageListFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFileTypeImage(int resourceID) {
        this.mImageResourceId = resourceID;
        setFileImage();
    }

    public void setFileTitle(CharSequence title) {
        this.mFileTitle = title;
        setFileTitle();
    }

    public void setFileDetail(CharSequence fileDetail) {
        this.mFileDetail = fileDetail;
        setFileDetail();
    }

    private void setFileImage() {
        if (this.mFileTypeImageView != null) {
            this.mFileTypeImageView.setImageResource(this.mImageResourceId);
        }
    }

    public void setDownloadMode(boolean isDownloadMode) {
        this.mIsDownloadMode = isDownloadMode;
        setDownloadMode();
    }

    /**
     * Progress in 0..1 turns download mode on, and anything outside, for example -1, turns it off.
     * The bar gets the value only while ViewUtil reports it visible.
     */
    public void setDownloadMode(float progress) {
        boolean downloadMode;
        if (progress < 0.0f || progress > 1.0f) {
            downloadMode = false;
        } else {
            downloadMode = true;
        }
        setDownloadMode(downloadMode);
        if (ViewUtil.isViewVisible(this.mProgressBar)) {
            this.mProgressBar.setProgress(progress);
        }
    }

    public boolean isDownloadMode() {
        return this.mIsDownloadMode;
    }

    public void hideImage() {
        ViewUtil.setViewGone(this.mFileTypeImageView);
    }

    private void setFileTitle() {
        String result;
        CharSequence suffix;
        if (this.mFileTitleTV != null) {
            // Splits the title into a head and a tail that setText keeps together. If the
            // extension has length 3 and the title has length 10, the tail is the last 5
            // characters and the head is the first 5.
            String lastTitle = StringUtil.getUnemptyString(mFileTitle).toString();
            suffix = FileUtil.getFileExtName(lastTitle);
            if (TextUtils.isEmpty(suffix)) {
                // Without an extension, a title longer than 2 characters keeps only its last
                // character as the tail.
                if (StringUtil.getLength(lastTitle) > 2) {
                    suffix = lastTitle.subSequence(lastTitle.length() - 1, lastTitle.length());
                }
            } else if (lastTitle.length() > suffix.length() + 2) {
                suffix = lastTitle.subSequence((lastTitle.length() - 2) - suffix.length(), lastTitle.length());
            }
            // The head is everything before the last occurrence of the tail. When none is found,
            // the whole title is used as the head.
            int index = lastTitle.lastIndexOf(StringUtil.getUnemptyString(suffix).toString());
            if (index >= 0) {
                result = TextUtils.concat(lastTitle.subSequence(0, index)).toString();
            } else {
                result = lastTitle;
            }
            // Uses the current measured width, which is why a width change triggers a rebuild.
            mFileTitleTV.setText(result, suffix, this.mFileTitleTV.getMeasuredWidth());
        }
    }

    private void setFileDetail() {
        if (this.mFileDetailTV != null) {
            this.mFileDetailTV.setText(this.mFileDetail);
        }
    }

    private void setDownloadMode() {
        if (this.mIsDownloadMode) {
            // INVISIBLE, so each hidden view keeps its space and the row does not shift
            // when switching modes.
            ViewUtil.setViewVisibility(this.mFileDetailTV, View.INVISIBLE);
            ViewUtil.setViewVisible(this.mProgressBar);
            return;
        }
        ViewUtil.setViewVisible(this.mFileDetailTV);
        ViewUtil.setViewVisibility(this.mProgressBar, View.INVISIBLE);
    }

    private void initTitleView() {
        this.mFileTitleTV.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Rebuilds only when the width changes, not on a plain move, since only the width
                // affects the split.
                if (Math.abs(oldRight - oldLeft) != Math.abs(right - left)) {
                    updateTitle();
                }
            }
        });
    }

    private void updateTitle() {
        setFileTitle();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Attaches the layout to this view directly, so nothing is returned.
        inflater.inflate(R.layout.message_list_file_item_content_layout, this, true);
        return null;
    }

    @Override
    public void bindView() {
        this.mFileTypeImageView = (ImageView) findViewById(R.id.message_item_file_image);
        this.mFileTitleTV = (ConfigurableTextView) findViewById(R.id.message_item_file_title);
        this.mFileDetailTV = (ConfigurableTextView) findViewById(R.id.message_item_file_detail);
        this.mProgressBar = (DownloadProgressBar) findViewById(R.id.message_file_item_download_progress_bar);
    }

    @Override
    public void initView() {
        setFileImage();
        initTitleView();
        setFileTitle();
        setFileDetail();
        setDownloadMode();
    }

    @Override
    public void onChildrenLayoutFinished() {
        super.onChildrenLayoutFinished();
    }
}
