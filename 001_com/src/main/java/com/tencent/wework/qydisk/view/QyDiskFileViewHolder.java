/*
 * Renders one row of a cloud-disk file list. It inflates the row layout and records each view's
 * starting visibility, and on every updateView it restores those defaults and then picks a
 * recycle-bin, uploading, upload-failed, upload-canceled or normal layout for the given file.
 * Setters such as setMode, setSectionIndex and setHeaderBlankSplitVisible only store state that
 * the next updateView reads, so they must be called before it. onClick sends clicks to
 * performCheck, performRightOptBtnClick or performClick, and setHighLight runs a background-color
 * animation that ends by restoring the white background.
 */
package com.tencent.wework.qydisk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.veltevio.wxwork.R;
import com.tencent.qmui.compat.QMUIArgbEvaluator;
import com.tencent.wework.common.model.Callback;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.DownloadProgressBar;
import com.tencent.wework.common.views.ListItemRelativeLayout;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.qydisk.model.EmListAdapterMode;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.util.QyDiskUtil;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.tencent.weworklocal.foundation.logic.QyDiskService;

import java.util.ArrayList;
import java.util.List;

/**
 * The holder registers itself as the click and long-click listener on several views, and onClick
 * tells them apart by object identity.
 */
public class QyDiskFileViewHolder extends QyDiskViewHolder implements View.OnClickListener, View.OnLongClickListener
{
    private static final String TAG = "QyDiskFileViewHolder";

    /**
     * Root of the inflated row; getRootView returns it and the highlight animation paints its
     * background.
     */
    private ListItemRelativeLayout rootView;
    private View mItemHeaderWrap;
    private View mItemHeaderDivider;
    private TextView mItemHeader;

    public View leftRadioButton;
    public PhotoImageView leftLargeIcon;
    public ImageView docLinkIcon;
    public TextView fileNameView;
    public View detailLayout;
    public TextView creatorNameView;
    public TextView fileSizeView;
    public TextView commentCountView;
    public TextView rightFileSizeView;
    public TextView mLastModifiedTimeView;

    public View rightArrowIcon;
    public ImageView rightOptIcon;
    public View progressBarLayout;
    public DownloadProgressBar progressBar;
    public TextView progressStateText;

    public View disableModeMask;

    private ImageView thumbMaskIv;
    private View mBottomDividerLine;
    private View mBottomDividerShortLine;

    /**
     * Snapshot of every descendant's visibility taken right after inflation. resetVisibility
     * replays it so a reused row does not keep visibility changes made for a previously bound
     * file.
     */
    private List<View> defaultVisibleViews = new ArrayList<>();
    private List<View> defaultInvisibleViews = new ArrayList<>();
    private List<View> defaultGoneViews = new ArrayList<>();

    /**
     * Set by setEnabled. updateView reads it for the mask, and checkRightOptIconVisible reads it
     * for the option icon.
     */
    private boolean isDisableMode = false;

    private boolean mIsSearchMode = false;
    private QyDiskFile mParentFolder = null;

    /**
     * An empty or null title hides the whole header block when updateView applies it.
     */
    private String mSectionIndexTitle = "";
    private boolean mIsShowHeaderBlankSplitVisible = false;

    /**
     * Only the two multi-select modes show the radio button, and any mode other than NORMAL hides
     * the right option icon.
     */
    private EmListAdapterMode mAdapterMode = EmListAdapterMode.NORMAL;

    public QyDiskFileViewHolder()
    {
        super(1);
    }

    @Override
    protected View inflateView(ViewGroup container)
    {
        // Inflated without a parent, so the container only supplies the context and the root's
        // layout parameters are not resolved against it.
        rootView = (ListItemRelativeLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.qy_cloud_disk_file_view_layout, null);
        mItemHeaderWrap = rootView.findViewById(R.id.item_header_wrap);
        mItemHeaderDivider = rootView.findViewById(R.id.item_header_divider);
        mItemHeader = rootView.findViewById(R.id.item_header);
        leftRadioButton = rootView.findViewById(R.id.left_radio_button);
        leftLargeIcon = rootView.findViewById(com.tencent.wework.qydisk.R.id.PhotoView);
        docLinkIcon = rootView.findViewById(R.id.doc_link_icon);
        thumbMaskIv = rootView.findViewById(R.id.thumb_mask);
        fileNameView = rootView.findViewById(com.tencent.wework.login.R.id.tv_main);
        detailLayout = rootView.findViewById(R.id.detail_layout);
        creatorNameView = rootView.findViewById(R.id.tv_sub_left);
        fileSizeView = rootView.findViewById(R.id.tv_sub_center);
        commentCountView = rootView.findViewById(R.id.tv_sub_right);
        rightFileSizeView = rootView.findViewById(R.id.tv_right);
        mLastModifiedTimeView = rootView.findViewById(R.id.tv_right_tips);
        rightArrowIcon = rootView.findViewById(com.tencent.wework.qydisk.R.id.right_arrow);
        rightOptIcon = rootView.findViewById(R.id.right_opt_icon);
        progressBarLayout = rootView.findViewById(R.id.progress_bar_layout);
        progressBar = rootView.findViewById(com.tencent.wework.qydisk.R.id.progress_bar);
        progressStateText = rootView.findViewById(R.id.progress_state_text);
        mBottomDividerLine = rootView.findViewById(com.tencent.wework.qydisk.R.id.divider);
        mBottomDividerShortLine = rootView.findViewById(R.id.divider_short_line);
        disableModeMask =  rootView.findViewById(R.id.divider_disable_mode_mask);

        // Must run before any code changes visibility, or the snapshot would record a bound state.
        // The root is dropped from the visible list so resetVisibility never changes the row's own
        // visibility.
        ViewUtil.getViewTreeVisibility(rootView, defaultVisibleViews, defaultInvisibleViews, defaultGoneViews);
        defaultVisibleViews.remove(rootView);

        return rootView;
    }

    /**
     * Restores the inflation-time visibility of every recorded view. updateView calls it first, so
     * each branch only has to change what differs from the default.
     */
    private void resetVisibility()
    {
        for (View v : defaultVisibleViews)
        {
            v.setVisibility(View.VISIBLE);
        }

        for (View v : defaultInvisibleViews)
        {
            v.setVisibility(View.INVISIBLE);
        }

        for (View v : defaultGoneViews)
        {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the details and the option icon and shows the bar without state text. updateView
     * recomputes the option icon afterwards, so an uploading file in NORMAL mode still shows it,
     * with the pause image.
     */
    private void setUploadStyle()
    {
        detailLayout.setVisibility(View.GONE);

        rightOptIcon.setVisibility(View.GONE);

        progressBarLayout.setVisibility(View.VISIBLE);
        progressStateText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgressBarColor(R.drawable.cloud_disk_upload_progress_bar_layerlist);
    }

    /**
     * Same as the upload style, except the state text takes the place of the progress bar.
     */
    private void setUploadFailStyle()
    {
        detailLayout.setVisibility(View.GONE);

        rightOptIcon.setVisibility(View.GONE);

        progressBarLayout.setVisibility(View.VISIBLE);
        progressStateText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * A null or empty title hides the whole header wrap. Otherwise the title is shown, and the
     * blank divider appears only when the flag is set.
     */
    private void setSectionIndex(String title, boolean isShowHeaderBlankSplitVisible)
    {
        if (StringUtil.isNullOrEmpty(title))
        {
            mItemHeaderWrap.setVisibility(View.GONE);
        }
        else
        {
            mItemHeader.setText(title);
            mItemHeader.setVisibility(View.VISIBLE);
            mItemHeaderDivider.setVisibility( isShowHeaderBlankSplitVisible ?  View.VISIBLE : View.GONE );

            mItemHeaderWrap.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void resetCallbacks()
    {
        // The long-click listener is attached only when onLongPressListener is set. Passing null
        // removes any listener left from an earlier binding.
        bindView.setOnClickListener(this);
        bindView.setOnLongClickListener(onLongPressListener == null ? null : this);
        progressBar.setProgressBarListener(null);
        rightOptIcon.setOnClickListener(this);

        leftRadioButton.setOnClickListener(this);
    }

    @Override
    public void setSelected(boolean selected)
    {
        leftRadioButton.setSelected(selected);
    }

    @Override
    public void updateView(QyDiskFile file)
    {
        // Both resets run before any branch, so texts, icons and visibilities from the last bound
        // file never leak into this one.
        resetVisibility();
        resetView();

        fileNameView.setText(file.getFileDisplayName());

        // 回收站中的文件：显示所属空间和剩余保留时间
        if (!StringUtil.isNullOrEmpty(file.getRecycleItemTopObjectId()))
        {
            String spaceName = QyDiskService.getService().GetSpaceNameById(file.getRecycleItemTopObjectId());
            // Scaled by 1000 in long arithmetic, so 3600 becomes 3,600,000 before it is formatted.
            // A zero or negative value leaves deltaTime empty.
            long recycleRemainTime = file.getRecycleRemainTime() * 1000L;
            String deltaTime = "";
            if (recycleRemainTime > 0)
            {
                deltaTime = QyDiskUtil.getRecycleFileDeltaTimeDesc(recycleRemainTime);
            }

            Log.w(TAG, "onRecycleItemValid:", spaceName, recycleRemainTime);

            // The subtitle is hidden only when both parts are empty. If just one is empty, the
            // format string still receives it as an empty argument.
            if (StringUtil.isNullOrEmpty(spaceName) && StringUtil.isNullOrEmpty(deltaTime))
            {
                creatorNameView.setVisibility(View.GONE);
            }
            else
            {
                // An auth value of 1 selects the read-permission wording, and below it hides the
                // option icon and shows the mask. This branch skips the final mode and disable
                // checks, so neither affects recycle-bin rows.
                if (file.getAuthBeforeDelete() == 1)
                {
                    creatorNameView.setText(WwUtil.getString(com.tencent.wework.qydisk.R.string.enterprise_disk_recyle_valid_desc_perm_read, spaceName, deltaTime));
                }
                else
                {
                    creatorNameView.setText(WwUtil.getString(com.tencent.wework.qydisk.R.string.cloud_disk_recyle_valid_desc, spaceName, deltaTime));
                }

                creatorNameView.setVisibility(View.VISIBLE);
            }

            if (file.getAuthBeforeDelete() == 1)
            {
                rightOptIcon.setVisibility(View.GONE);
                disableModeMask.setVisibility(View.VISIBLE);
            }
            else
            {
                disableModeMask.setVisibility(View.GONE);
                rightOptIcon.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // True for both in-progress and failed uploads, so both are handled here and the inner
            // flag separates them.
            boolean isUploading = file.isUploading() || file.isUploadFailed();
            if (isUploading)
            {
                Log.debugLog(TAG, "onLoadProgress", "====", isUploading, file.progress, file.uploadSize, file.totalSize, this);

                boolean isUploadFailed = file.isUploadFailed();

                if (isUploadFailed)
                {
                    setUploadFailStyle();
                }
                else
                {
                    setUploadStyle();
                }

                // A failed upload shows its total size, the failure text and the more icon. An
                // upload in progress shows the bar, uploaded-of-total text and the pause icon.
                if (isUploadFailed)
                {
                    rightFileSizeView.setText(FileUtil.formatFileSize(file.totalSize));

                    progressStateText.setText(WwUtil.getString(com.tencent.wework.qydisk.R.string.cloud_disk_upload_fail));

                    rightOptIcon.setImageResource(com.tencent.wework.qydisk.R.drawable.icon_item_more);
                }
                else
                {
                    progressBar.setProgress(file.progress);
                    rightFileSizeView.setText(QyDiskFile.getLoadFileProgress(file.uploadSize, file.totalSize));

                    rightOptIcon.setImageResource(com.tencent.wework.qydisk.R.drawable.cloud_disk_pause_icon);
                }

            }
            else if (file.isUploadFailed())
            {
                setUploadFailStyle();

                rightFileSizeView.setText(FileUtil.formatFileSize(file.totalSize));

                rightOptIcon.setImageResource(com.tencent.wework.qydisk.R.drawable.icon_item_more);
            }
            else if (file.isUploadCanceled())
            {
                setUploadFailStyle();

                rightFileSizeView.setText(FileUtil.formatFileSize(file.totalSize));
                rightOptIcon.setImageResource(com.tencent.wework.qydisk.R.drawable.icon_item_more);

                progressStateText.setText(WwUtil.getString(com.tencent.wework.qydisk.R.string.cloud_disk_upload_pause));
            }
            else
            {
                // The icon is reset and hidden here, but its final visibility is decided by
                // checkRightOptIconVisible after the branch.
                rightOptIcon.setImageResource(com.tencent.wework.qydisk.R.drawable.icon_item_more);
                rightOptIcon.setVisibility(View.GONE);

                if (file.mIsTransferStationFile)
                {
                    creatorNameView.setVisibility(View.GONE);

                    // All three inputs are scaled by 1000 before the left-time text is built from
                    // save time, estimated server time and the expiry period.
                    long currentServerTime = ConversationService.getService().EstimateCurrentServerTime() * 1000L;
                    long transferStationExpireTime = QyDiskService.getService().GetQyDiskTransferStationExpireTime() * 1000L;
                    long actionSaveTime = file.getLastModifiedTime() * 1000L;
                    String leftTime = QyDiskUtil.getTransferStationFileLeftTime(actionSaveTime, currentServerTime, transferStationExpireTime);
                    mLastModifiedTimeView.setText(leftTime);
                }
                else
                {
                    creatorNameView.setVisibility(View.VISIBLE);

                    // The text is set only inside the callback. Until inflateUpdaterName invokes
                    // it, the subtitle keeps the empty text from resetView.
                    file.inflateUpdaterName(
                            new Callback<CharSequence>()
                            {
                                @Override
                                public void call(CharSequence param)
                                {
                                    creatorNameView.setText(param);
                                }
                            }
                    );

                    String desc = file.getLastModifiedTimeFormated(false);
                    // When the formatted date is empty, the time view keeps the empty text set by
                    // resetView.
                    if (!StringUtil.isNullOrEmpty(desc))
                    {
                        mLastModifiedTimeView.setText(WwUtil.getString(com.tencent.wework.qydisk.R.string.cloud_disk_file_item_date_format, desc));
                    }
                }

                // Documents show a fixed document label in the size slot instead of a byte size.
                if (!file.isDoc())
                {
                    fileSizeView.setText(
                            WwUtil.getString(
                                    com.tencent.wework.qydisk.R.string.cloud_disk_list_item_file_size,
                                    file.getDisplayFileSize()
                            )
                    );
                }
                else
                {
                    fileSizeView.setText(
                            WwUtil.getString(
                                    com.tencent.wework.qydisk.R.string.cloud_disk_list_item_file_size,
                                    WwUtil.getString(com.tencent.wework.qydisk.R.string.we_doc_entry_text)
                            )
                    );
                }
                commentCountView.setVisibility(View.GONE);
                rightFileSizeView.setVisibility(View.GONE);
            }
            // Applies to every non-recycle file after its branch, so mode, upload state and
            // disable mode override the branch's own icon visibility.
            rightOptIcon.setVisibility(checkRightOptIconVisible(file) ? View.VISIBLE : View.GONE);
            disableModeMask.setVisibility(isDisableMode ? View.VISIBLE : View.GONE);
        }

        // Runs for recycle-bin and regular files alike, using the mode last passed to setMode.
        updateLeftCheckboxIcon();

        updateImageIcon(file);

        // The link badge shows only for linked spreadsheet or word documents, and is hidden
        // otherwise so reused rows don't keep it.
        if (file.isDocExcelLink() || file.isDocWordLink())
        {
            docLinkIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            docLinkIcon.setVisibility(View.GONE);
        }

        // Applied last from the stored title and flag, because resetVisibility may have restored
        // the header's default state.
        setSectionIndex(mSectionIndexTitle, mIsShowHeaderBlankSplitVisible);
    }

    private void updateLeftCheckboxIcon()
    {
        // The radio button shows in both multi-select modes and is gone in every other mode.
        if (EmListAdapterMode.MULTI_SELECT == mAdapterMode || EmListAdapterMode.MULTI_SELECT_FILE == mAdapterMode)
        {
            leftRadioButton.setVisibility(View.VISIBLE);
        }
        else
        {
            leftRadioButton.setVisibility(View.GONE);
        }
    }

    /**
     * Clears all text slots and resets the option icon to the more image before each bind.
     */
    private void resetView()
    {
        creatorNameView.setText("");
        fileSizeView.setText("");
        commentCountView.setText("");
        rightFileSizeView.setText("");
        mLastModifiedTimeView.setText("");
        progressStateText.setText("");
        rightOptIcon.setImageResource(com.tencent.wework.qydisk.R.drawable.icon_item_more);
    }

    private void updateImageIcon(QyDiskFile file)
    {
        updateImageIcon(file, leftLargeIcon, thumbMaskIv);
    }

    /**
     * Static, so other code can apply the same icon rules to its own views. A null file changes
     * nothing. Files in transfer states or in the recycle folder get the type icon with the mask
     * hidden. Image names get a thumbnail, and the mask's visibility is left unchanged.
     */
    public static void updateImageIcon(QyDiskFile file, PhotoImageView leftLargeIcon, ImageView thumbMaskIv)
    {
        if (file == null)
        {
            return ;
        }

        if (file.isUploading() || file.isUploadFailed() || file.isUploadFailed() || file.isUploadCanceled() || file.isInRecycleFolder())
        {
            leftLargeIcon.setImageResource(file.getFileIcon());
            thumbMaskIv.setVisibility(View.GONE);
        }
        else
        {
            if (FileUtil.isImage(file.getFileDisplayName()))
            {
                QyDiskUtil.updateThumbImageView(file, leftLargeIcon);
            }
            else
            {
                leftLargeIcon.setImageResource(file.getFileIcon());
                thumbMaskIv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View getRootView()
    {
        return rootView;
    }

    @Override
    public void setHighLight()
    {
        super.setHighLight();

        // Highlights from white to the highlight color: 500 ms in total after a 500 ms delay, with
        // one repeat. Each pass lasts 250 ms and the reverse pass returns to white.
        playViewBackgroundAnimation(ContextCompat.getColor(WwUtil.APPLICATION_CONTEXT,
                com.tencent.wework.qydisk.R.color.common_white_bg_color),
                ContextCompat.getColor(WwUtil.APPLICATION_CONTEXT,
                com.tencent.wework.qydisk.R.color.config_color_highlight_bg), 500, 500, 1);
    }

    /**
     * The checks run in order and return true only for a non-null file in NORMAL mode that is not
     * canceled or failed, while the row is enabled. For example, an uploading file in NORMAL mode
     * passes.
     */
    private boolean checkRightOptIconVisible(QyDiskFile file)
    {
        if (file == null)
        {
            return false;
        }

        if (mAdapterMode != EmListAdapterMode.NORMAL)
        {
            return false;
        }

        if (file.isUploadCanceled() || file.isUploadFailed())
        {
            return false;
        }

        if (isDisableMode)
        {
            return false;
        }

        return true;
    }

    /**
     * Changes clickability and the mask immediately, and stores the flag so the next updateView
     * keeps the mask and hides the option icon.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        bindView.setEnabled(enabled);
        isDisableMode = !enabled;
        if (enabled)
        {
            disableModeMask.setVisibility(View.GONE);
        }
        else
        {
            disableModeMask.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Compared by identity. Any view that is not the radio or the option icon, such as
        // bindView, counts as a row click.
        if (leftRadioButton == v)
        {
            performCheck();
        }
        else if (v == rightOptIcon)
        {
            performRightOptBtnClick();
        }
        else
        {
            performClick();
        }
    }

    @Override
    public boolean onLongClick(View view)
    {
        // Returning true consumes the long press, so no click follows it.
        performLongPress();
        return true;
    }

    @Override
    public void notifyDataChange(QyDiskFile file)
    {
        // Asks the row layout to keep its pressed state before the base class handles the data
        // change.
        rootView.requestKeepPressed();

        super.notifyDataChange(file);
    }

    /**
     * The null guard returns early if either divider view is missing. When isMod is true the short
     * line replaces the full-width line.
     */
    @Override
    public void clipBottomDivider(boolean isMod)
    {
        if (mBottomDividerLine == null || mBottomDividerShortLine == null)
        {
            return;
        }

        if (isMod)
        {
            mBottomDividerShortLine.setVisibility(View.VISIBLE);
            mBottomDividerLine.setVisibility(View.GONE);
        }
        else
        {
            mBottomDividerShortLine.setVisibility(View.GONE);
            mBottomDividerLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setBottomDividerVisible(boolean isVisible)
    {
        // The full-width line is always hidden here, and only the short line follows the flag.
        if (isVisible)
        {
            mBottomDividerShortLine.setVisibility(View.VISIBLE);
        }
        else
        {
            mBottomDividerShortLine.setVisibility(View.GONE);
        }

        mBottomDividerLine.setVisibility(View.GONE);
    }

    @Override
    public void setMode(EmListAdapterMode mode)
    {
        // Read during the next updateView by updateLeftCheckboxIcon and checkRightOptIconVisible,
        // so it must be set before binding.
        mAdapterMode = mode;
    }

    @Override
    public void setSearchMode(boolean isSearchMode)
    {
        mIsSearchMode = isSearchMode;
    }

    @Override
    public void setParentFolder(QyDiskFile parentFolder)
    {
        mParentFolder = parentFolder;
    }

    @Override
    public void setSectionIndex(String sectionTile)
    {
        // Only stored here. The header changes on the next updateView, and a null or empty title
        // hides it.
        mSectionIndexTitle = sectionTile;
    }

    @Override
    public void setHeaderBlankSplitVisible(boolean isVisible)
    {
        // Only takes effect when the next updateView shows a non-empty header.
        mIsShowHeaderBlankSplitVisible = isVisible;
    }

    private boolean mIsActive = false;

    /**
     * A single animator per row, so a new highlight request while one is running is ignored.
     */
    private ValueAnimator anim;

    private void playViewBackgroundAnimation(@ColorInt int colorFrom, @ColorInt int colorTo, long duration, long startDelay,
                                             int repeatCount)
    {
        if (anim != null && anim.isRunning())
        {
            return;
        }

        // The start color is painted immediately so the row shows it during the start delay.
        onUpdateBackgroundColor(colorFrom);

        anim = new ValueAnimator();
        anim.setIntValues(colorFrom, colorTo);
        // The total is split across the passes: 500 ms with repeatCount 1 gives 250 ms forward and
        // 250 ms back.
        anim.setDuration(duration / (repeatCount + 1));
        anim.setStartDelay(startDelay);
        anim.setRepeatCount(repeatCount);
        // REVERSE makes the repeated pass run back toward colorFrom instead of jumping to it.
        anim.setRepeatMode(ValueAnimator.REVERSE);
        // The ARGB evaluator interpolates each color channel separately, not the raw packed
        // integer.
        anim.setEvaluator(QMUIArgbEvaluator.getInstance());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                onUpdateBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        // Both end and cancel restore the background, so an interrupted highlight does not leave
        // the row tinted.
        anim.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                onRestoreBackgroundColor();
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                onRestoreBackgroundColor();
            }
        });
        anim.start();
    }

    private void onUpdateBackgroundColor(int color)
    {
        // Only color updates go through checkActive. The restore path sets the background without
        // it.
        if (!checkActive())
        {
            return;
        }
        rootView.setBackgroundColor(color);
    }

    private void onRestoreBackgroundColor()
    {
        // The restore always uses the white background color, whatever colorFrom was passed.
        rootView.setBackgroundColor(ContextCompat.getColor(WwUtil.APPLICATION_CONTEXT,
                com.tencent.wework.qydisk.R.color.common_white_bg_color));
    }

    private boolean checkActive()
    {
        return true;
    }

    public void setActive(boolean active)
    {
        mIsActive = active;
    }

}
