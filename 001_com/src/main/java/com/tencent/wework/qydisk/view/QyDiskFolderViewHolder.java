/*
 * Binds one cloud-disk folder row. inflateView builds the row and caches its child views, and
 * updateView fills them from a QyDiskFile. The setters for mode, search mode, parent folder,
 * section title and header split only store state, and updateView reads it, so they must be called
 * before updateView for the row to reflect them. Recycle-bin items take their own branch, which
 * shows the owning space and the remaining retention and greys out read-only entries. Other items
 * show space, sharing and permission hints that depend on the list mode.
 */
package com.tencent.wework.qydisk.view;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.qydisk.model.EmListAdapterMode;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.util.QyDiskUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.QyDiskService;

public class QyDiskFolderViewHolder extends QyDiskViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = "QyDiskFolderViewHolder";
    public PhotoImageView leftLargeIcon;
    private ImageView rightTitleIcon;
    public TextView fileNameView;
    public TextView stateView;
    private TextView mItemHeader;
    private View rootView;
    private View mItemHeaderDivider;
    private View mItemHeaderWrap;
    private View mBottomDividerLine;
    private View mBottomDividerShortLine;
    private ImageView mRightOptView;
    private View mDisableMaskView;
    /**
     * Set by setEnabled and read by updateView and checkRightOptIconVisible, so a disabled row
     * keeps its mask and loses the more-options button each time it is rebound.
     */
    private boolean isDisableMode = false;
    private TextView tagView;
    private EmListAdapterMode mAdapterMode = EmListAdapterMode.NORMAL;
    private boolean mIsSearchMode = false;
    /**
     * Null means the list is at the top level; together with search mode, this makes updateView
     * label non-space results with their space name.
     */
    private QyDiskFile mParentFolder = null;
    public TextView fileDescTv;
    /**
     * When empty, setSectionIndex hides the section header; the value takes effect only on the
     * next updateView.
     */
    private String mSectionIndexTitle = "";
    private boolean mIsShowHeaderBlankSplitVisible = false;
    public View leftRadioButton;

    public QyDiskFolderViewHolder() {
        super(0);
    }

    @Override
    protected View inflateView(ViewGroup parent) {
        rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_cloud_disk_folder_view_layout, null);

        leftRadioButton = rootView.findViewById(R.id.left_radio_button);
        leftLargeIcon = rootView.findViewById(com.tencent.wework.qydisk.R.id.PhotoView);
        fileNameView = rootView.findViewById(com.tencent.wework.login.R.id.tv_main);
        rightTitleIcon = rootView.findViewById(R.id.right_title_icon);
        tagView = rootView.findViewById(R.id.tv_tag);
        stateView = rootView.findViewById(R.id.tv_status);
        mItemHeaderWrap = rootView.findViewById(R.id.item_header_wrap);
        mItemHeaderDivider = rootView.findViewById(R.id.item_header_divider);
        mItemHeader = rootView.findViewById(R.id.item_header);
        mBottomDividerLine = rootView.findViewById(R.id.divider_bottom);
        mBottomDividerShortLine = rootView.findViewById(R.id.divider_bottom_short);
        mDisableMaskView = rootView.findViewById(R.id.disable_mask_view);
        fileDescTv = rootView.findViewById(R.id.tv_description);
        mRightOptView = rootView.findViewById(com.tencent.wework.qydisk.R.id.right_arrow);
        return rootView;
    }

    @Override
    public void resetCallbacks() {
        bindView.setOnClickListener(this);
        // With no long-press listener on the holder, null is passed, so a long press never reaches
        // performLongPress here.
        bindView.setOnLongClickListener(this.onLongPressListener == null ? null : this);
        leftRadioButton.setOnClickListener(this);
        mRightOptView.setOnClickListener(this);
    }

    @Override
    public void setEnabled(boolean enable) {
        this.bindView.setEnabled(enable);
        // Kept so that updateView can reapply the mask after a rebind, because updateView resets
        // the mask visibility itself.
        isDisableMode = !enable;
        if (enable) {
            mDisableMaskView.setVisibility(View.GONE);
        } else {
            mDisableMaskView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        leftRadioButton.setSelected(selected);
    }

    @Override
    public void updateView(QyDiskFile item) {
        // Runs first so the checkbox matches the mode from setMode whichever branch follows.
        updateLeftCheckboxIcon();

        leftLargeIcon.setContact(item.getFolderIcon(), item.getFileIcon());

        fileNameView.setText(item.getFileDisplayName());
        // Both are reset to hidden on every bind because the holder is reused; only the branches
        // below turn them back on.
        rightTitleIcon.setVisibility(View.GONE);
        fileDescTv.setVisibility(View.GONE);

        // A non-empty recycle top object id marks the item as a recycle-bin entry, which is shown
        // instead of the normal folder details.
        if (!StringUtil.isNullOrEmpty(item.getRecycleItemTopObjectId())) {
            String recycleItemRootSpaceName = QyDiskService.getService().GetSpaceNameById(item.getRecycleItemTopObjectId());

            // 看剩余的保留时间
            long remainSec = item.getRecycleRemainTime() * 1000L;
            // Multiplying by 1000L keeps the arithmetic in long; a zero or negative value leaves
            // the remaining-time text empty.
            String remainSecStr = "";
            if (remainSec > 0) {
                remainSecStr = QyDiskUtil.getRecycleFileDeltaTimeDesc(remainSec);
            }
            Log.w(TAG, "onRecycleItemValid:", recycleItemRootSpaceName, remainSec);

            // 回收站子项的描述显示
            if (!StringUtil.isNullOrEmpty(recycleItemRootSpaceName)
                || !StringUtil.isNullOrEmpty(remainSecStr)) {

                // 只读权限的回收站项
                if (item.getAuthBeforeDelete() == 1) {
                    fileDescTv.setText(WwUtil.getString(
                        com.tencent.wework.qydisk.R.string.enterprise_disk_recyle_valid_desc_perm_read,
                        recycleItemRootSpaceName,
                        remainSecStr));
                    mRightOptView.setVisibility(View.GONE);
                    mDisableMaskView.setVisibility(View.VISIBLE);
                } else {
                    fileDescTv.setText(WwUtil.getString(
                        com.tencent.wework.qydisk.R.string.cloud_disk_recyle_valid_desc,
                        recycleItemRootSpaceName,
                        remainSecStr));
                    mRightOptView.setVisibility(View.VISIBLE);
                    mDisableMaskView.setVisibility(View.GONE);
                }
                fileDescTv.setVisibility(View.VISIBLE);
            }

            // 只读权限的回收站项
            if (item.getAuthBeforeDelete() == 1) {
                mRightOptView.setVisibility(View.GONE);
                mDisableMaskView.setVisibility(View.VISIBLE);
            } else {
                mRightOptView.setVisibility(View.VISIBLE);
                mDisableMaskView.setVisibility(View.GONE);
            }
        } else {
            // 搜索结果显示所属空间
            if (mIsSearchMode && (mParentFolder == null)) {
                String spaceName = QyDiskService.getService().GetSpaceNameById(item.getTopObjectId());

                if (!item.isSpaceDir()) { // 对于非空间文件夹需要区分是哪个空间的
                    if (!StringUtil.isNullOrEmpty(spaceName)) {
                        fileDescTv.setText(spaceName);
                        fileDescTv.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (item.isSpaceDir()) {
                    // 标记外链空间
                    if (item.isOuterShareDir()) {
                        rightTitleIcon.setVisibility(View.VISIBLE);

                        // For an outer-shared space whose creator corp differs from the account's,
                        // the masked corp name is prefixed with a space and shown in the from-tips
                        // string; a blank name keeps the description hidden.
                        if (IAccount.get().getCorpId() != item.getCreatorCorpId()) {
                            String corpName = EnterpriseManagerEngine.getMaskedCorpName(item.getCreatorCorpId(), false, "");
                            if (!StringUtil.isBlank(corpName)) {
                                corpName = " " + corpName;
                                fileDescTv.setText(WwUtil.getString(com.tencent.wework.qydisk.R.string.cloud_disk_outer_share_dir_from_tips,
                                    corpName));
                                fileDescTv.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        rightTitleIcon.setVisibility(View.GONE);
                    }
                }
            }

            // Permission labels appear only for space folders in a selection mode, and download
            // wins when both permissions are set; every other case clears any label left from an
            // earlier bind.
            if (item.isSpaceDir() && item.hasDownloadPerm() && isSelectedMode()) {
                stateView.setText(com.tencent.wework.qydisk.R.string.enterprise_disk_perm_download);
            } else if (item.isSpaceDir() && item.hasPreviewOnlyPerm() && isSelectedMode()) {
                stateView.setText(com.tencent.wework.qydisk.R.string.enterprise_disk_perm_preview);
            } else {
                stateView.setText("");
            }
            // Unlike the recycle branch, these depend on the mode and the disable flag, so a
            // disabled row always shows the mask and no more-options button.
            mRightOptView.setVisibility(checkRightOptIconVisible(item) ? View.VISIBLE : View.GONE);
            mDisableMaskView.setVisibility(isDisableMode ? View.VISIBLE : View.GONE);
        }

        // Reapplies the stored section title and divider flag on every bind so a reused row does
        // not keep a header from another position.
        setSectionIndex(mSectionIndexTitle, mIsShowHeaderBlankSplitVisible);

        mRightOptView.setImageResource(com.tencent.wework.qydisk.R.drawable.icon_item_more);

        item.isSetTop();
    }

    /**
     * Only MULTI_SELECT shows the radio button; every other mode, including MULTI_SELECT_FILE,
     * hides it.
     */
    private void updateLeftCheckboxIcon() {
        if (EmListAdapterMode.MULTI_SELECT == mAdapterMode) {
            leftRadioButton.setVisibility(View.VISIBLE);
        } else {
            leftRadioButton.setVisibility(View.GONE);
        }
    }

    @Override
    public View getRootView() {
        return this.rootView;
    }

    /**
     * Returns false for a null or disabled row and for any mode other than NORMAL. In NORMAL mode
     * a recycle item stays hidden, while a space folder, a directory, or a file with neither
     * preview-only nor download permission shows the button; for example, a plain file with only
     * download permission returns false.
     */
    private boolean checkRightOptIconVisible(QyDiskFile file) {
        boolean visible = false;
        if ((file == null) || isDisableMode) {
            return false;
        }

        if (mAdapterMode == EmListAdapterMode.NORMAL) {
            if (file.isRecycle()) {
                visible = false;
            } else if ((file.isSpaceDir())
                || file.isDirectory()
                || !(file.hasPreviewOnlyPerm() || file.hasDownloadPerm())) {
                visible = true;
            }
        }

        return visible;
    }

    @Override
    public void setSearchMode(boolean isSearch) {
        mIsSearchMode = isSearch;
    }

    @Override
    public void setParentFolder(QyDiskFile folder) {
        mParentFolder = folder;
    }

    @Override
    public void setMode(EmListAdapterMode mode) {
        this.mAdapterMode = mode;
    }

    @Override
    public void onClick(View view) {
        // Matches the clicked view by identity: the radio button checks the row, more-options
        // triggers its action, and anything else, such as the row itself, counts as a normal
        // click.
        if (leftRadioButton == view) {
            performCheck();
        } else if (mRightOptView == view) {
            performRightOptBtnClick();
        } else {
            performClick();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        performLongPress();
        // Always reports the long press as consumed.
        return true;
    }

    /**
     * Hides the tag when isShow is false. Otherwise it recolours the tag background, which is cast
     * to GradientDrawable; any exception from the cast or the colour lookup is ignored, so the
     * text colour and text are still set.
     */
    private void setTagStyle(boolean isShow, @ColorRes int bkgColor, @ColorRes int textColor, CharSequence text) {
        if (!isShow) {
            tagView.setVisibility(View.GONE);
            return;
        }

        tagView.setVisibility(View.VISIBLE);

        try {
            GradientDrawable bg = (GradientDrawable)tagView.getBackground();

            bg.setColor(WwUtil.getColor(bkgColor));
        } catch (Exception ex) {
            // eat: 忽略异常
        }

        tagView.setTextColor(WwUtil.getColor(textColor));
        tagView.setText(text);
    }

    private void setSectionIndex(String indexTitle, boolean isShowHeaderBlankSplitVisible) {
        // A null or empty title hides the whole header wrapper, including its divider.
        if (StringUtil.isNullOrEmpty(indexTitle)) {
            mItemHeaderWrap.setVisibility(View.GONE);
            return;
        }

        mItemHeader.setText(indexTitle);
        mItemHeader.setVisibility(View.VISIBLE);
        mItemHeaderDivider.setVisibility(isShowHeaderBlankSplitVisible? View.VISIBLE : View.GONE);
        mItemHeaderWrap.setVisibility(View.VISIBLE);
    }

    private boolean isSelectedMode() {
        // Modes in which rows are picked as a destination or for selection; for example, FILE_MOVE
        // returns true, while NORMAL and MULTI_SELECT return false.
        if (EmListAdapterMode.SINGL_SELECT_DIR == mAdapterMode
            || EmListAdapterMode.SELECT_DIR == mAdapterMode
            || EmListAdapterMode.THIRD_SELECT_DIR == mAdapterMode
            || EmListAdapterMode.FILE_MOVE == mAdapterMode
            || EmListAdapterMode.MULTI_SELECT_FILE == mAdapterMode) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setBottomDividerVisible(boolean visible) {
        // Only the short divider follows the flag; the full-width line is always hidden.
        mBottomDividerShortLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        mBottomDividerLine.setVisibility(View.GONE);
    }

    @Override
    public void clipBottomDivider(boolean clipLeft) {
        // Returns without change if the dividers were not found when the view was inflated.
        if (mBottomDividerLine == null || mBottomDividerShortLine == null) {
            return;
        }

        // true shows the short, left-clipped divider and false shows the full-width one, so
        // exactly one of them is visible afterwards.
        if (clipLeft) {
            mBottomDividerShortLine.setVisibility(View.VISIBLE);
            mBottomDividerLine.setVisibility(View.GONE);
        } else {
            mBottomDividerShortLine.setVisibility(View.GONE);
            mBottomDividerLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSectionIndex(String indexTitle) {
        // Stored only; updateView applies it.
        mSectionIndexTitle = indexTitle;
    }

    @Override
    public void setHeaderBlankSplitVisible(boolean isVisible) {
        // Stored only; read by setSectionIndex during the next updateView.
        mIsShowHeaderBlankSplitVisible = isVisible;
    }
}
