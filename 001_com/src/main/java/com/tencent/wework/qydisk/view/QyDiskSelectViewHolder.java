/*
 * Binds a disk file to a selectable list row with a name, a permission label, the creator's name,
 * a section header, a right option icon, a disabled mask and two divider styles. The adapter mode,
 * search flag and section title are stored by their setters and only applied when updateView next
 * runs, so those calls should come before binding data. Clicks and long presses are routed to the
 * base class's perform methods, which report position and view type to the registered listeners.
 */
package com.tencent.wework.qydisk.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.Callback;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.qydisk.model.EmListAdapterMode;
import com.tencent.wework.qydisk.model.QyDiskFile;

public class QyDiskSelectViewHolder extends QyDiskViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public ImageView leftRadioButton; //仅在 单选 or 多选模式
    public PhotoImageView leftLargeIcon;
    public TextView fileNameView;
    private TextView tagView;
    public TextView stateView;
    private View mItemHeaderWrap;
    private TextView mItemHeader;
    private View mBottomDividerLine;
    private View mBottomDividerShortLine;
    public TextView fileDescTv;
    private View rootView;
    private ImageView mRightOptView;
    private QyDiskFile mParentFolder = null;
    private boolean isDisableMode = false;
    private View mDisableMaskView;
    private View mItemHeaderDivider;
    /**
     * Starts as NORMAL, the only mode in which the right option icon can show.
     */
    private EmListAdapterMode mAdapterMode = EmListAdapterMode.NORMAL;
    private boolean mIsSearchMode = false;
    /**
     * Applied to the header by updateView, not by the setter that stores it.
     */
    private String mSectionIndexTitle = "";

    public QyDiskSelectViewHolder() {
        super(QyDiskViewType.SELECT);
    }

    @Override
    protected View inflateView(ViewGroup parent) {
        // All child lookups happen here once; every later method uses these cached fields and so
        // needs inflate to have run first.
        rootView = LayoutInflater.from(parent
                .getContext()).inflate(R.layout.qy_cloud_disk_select_view_layout, null);
        leftRadioButton = (ImageView) rootView.findViewById(R.id.left_radio_button);
        leftLargeIcon = (PhotoImageView) rootView.findViewById(com.tencent.wework.qydisk.R.id.PhotoView);
        fileNameView = (TextView) rootView.findViewById(com.tencent.wework.login.R.id.tv_main);
        tagView = (TextView) rootView.findViewById(R.id.tv_tag);
        stateView = (TextView) rootView.findViewById(R.id.tv_desc);
        mItemHeaderWrap = rootView.findViewById(R.id.item_header_wrap);
        mItemHeaderDivider = rootView.findViewById(R.id.item_header_divider);
        mItemHeader = (TextView) rootView.findViewById(R.id.item_head_info);
        mBottomDividerLine = rootView.findViewById(R.id.divider_bottom);
        mBottomDividerShortLine = rootView.findViewById(R.id.divider_bottom_short);
        mDisableMaskView = rootView.findViewById(R.id.disabled_mask_view);
        fileDescTv = (TextView) rootView.findViewById(R.id.hint);
        mRightOptView = (ImageView) rootView.findViewById(com.tencent.wework.qydisk.R.id.right_arrow);
        return rootView;
    }

    @Override
    public void resetCallbacks() {
        // bindView is the view returned by inflateView and set by the base class inflate; row
        // clicks, row long presses and right icon clicks all arrive at this holder.
        bindView.setOnClickListener(this);
        bindView.setOnLongClickListener(this);
        mRightOptView.setOnClickListener(this);
    }

    @Override
    public void setEnabled(boolean enable) {
        bindView.setEnabled(enable);
        // Remembered so that updateView, which runs again on every rebind, reapplies the mask
        // state.
        isDisableMode = !enable;
        mDisableMaskView.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void setSelected(boolean selected) {
        // Unselected uses INVISIBLE rather than GONE, so the button keeps its space; the checked
        // image is set in both cases.
        if (selected) {
            leftRadioButton.setVisibility(View.VISIBLE);
        } else {
            leftRadioButton.setVisibility(View.INVISIBLE);
        }

        leftRadioButton.setImageResource(com.tencent.wework.qydisk.R.drawable.common_simple_checked);
    }

    @Override
    public void updateView(QyDiskFile data) {
        final QyDiskFile file = data;
        fileNameView.setText(data.getFileDisplayName());

        // Hidden before the creator lookup so the previous file's text is not left showing; the
        // callback reveals it only when a non-empty name arrives.
        fileDescTv.setVisibility(View.GONE);

        // 企业云盘 添加权限标签
        if (file.isSpaceDir() && file.hasDownloadPerm() && isSelectedMode()) {
            stateView.setText(com.tencent.wework.qydisk.R.string.enterprise_disk_perm_download);
        } else if (file.isSpaceDir() && file.hasPreviewOnlyPerm() && isSelectedMode()) {
            stateView.setText(com.tencent.wework.qydisk.R.string.enterprise_disk_perm_preview);
        } else {
            stateView.setText("");
        }

        file.inflateCreatorName(new Callback<String>() {
            @Override
            public void call(String name) {
                if (!StringUtil.isNullOrEmpty(name)) {
                    fileDescTv.setText(name);
                    fileDescTv.setVisibility(View.VISIBLE);
                } else {
                    fileDescTv.setVisibility(View.GONE);
                }
            }
        });

        // An empty or null stored title hides the whole header wrap.
        setSectionIndex(mSectionIndexTitle, mIsSearchMode);


        // Only the icon image is chosen here; whether it shows is decided by
        // checkRightOptIconVisible.
        if (file.isSpaceDir()) {
            mRightOptView.setImageResource(com.tencent.wework.qydisk.R.drawable.icon_info);
        } else {
            mRightOptView.setImageResource(com.tencent.wework.qydisk.R.drawable.icon_item_more);
        }

        mRightOptView.setVisibility(checkRightOptIconVisible(file) ? View.VISIBLE : View.GONE);
        mDisableMaskView.setVisibility(isDisableMode ? View.VISIBLE : View.GONE);

    }

    /**
     * Returns true only in NORMAL mode, and then for space directories or for files with neither
     * download nor preview-only permission. Example: a non-space file with download permission in
     * NORMAL mode gives false, and any file in SELECT_DIR mode gives false.
     */
    private boolean checkRightOptIconVisible(QyDiskFile file) {
        if (file == null) {
            return false;
        }

        if (mAdapterMode != EmListAdapterMode.NORMAL) {
            return false;
        }

        return file.isSpaceDir() || (!file.hasDownloadPerm() && !file.hasPreviewOnlyPerm());
    }


    @Override
    public void setSearchMode(boolean searchMode) {
        mIsSearchMode = searchMode;
    }

    @Override
    public void setParentFolder(QyDiskFile file) {
        mParentFolder = file;
    }

    @Override
    public void setMode(EmListAdapterMode mode) {
        mAdapterMode = mode;
        // Only SINGL_SELECT_DIR shows the left button; a later setSelected call overrides this
        // visibility either way.
        if (EmListAdapterMode.SINGL_SELECT_DIR == mode) {
            leftRadioButton.setVisibility(View.VISIBLE);
        } else {
            leftRadioButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Picks the action by comparing view identity; any view other than the radio button and
        // the right icon, including the row itself, counts as a row click.
        if (leftRadioButton == v) {
            performCheck();
        } else if (mRightOptView == v) {
            performRightOptBtnClick();
        } else {
            performClick();
        }

    }

    @Override
    public boolean onLongClick(View v) {
        performLongPress();
        // Returning true consumes the long press, so no click is delivered for the same touch.
        return true;
    }

    private void setTagStyle(boolean visible, int bgColorId, int textColorId, CharSequence text) {
        if (!visible) {
            tagView.setVisibility(View.GONE);
            return;
        }
        tagView.setVisibility(View.VISIBLE);
        Drawable bgDrawable = tagView.getBackground();
        // Only a GradientDrawable background can be recolored; another background type makes the
        // cast throw, which is caught so the text color and text are still applied.
        try {
            ((GradientDrawable) bgDrawable).setColor(WwUtil.getColor(bgColorId));
        } catch (Exception ignored) {

        }
        tagView.setTextColor(WwUtil.getColor(textColorId));

        tagView.setText(text);
    }


    private void setSectionIndex(String index, boolean isSearchMode) {
        if (StringUtil.isNullOrEmpty(index)) {
            mItemHeaderWrap.setVisibility(View.GONE);
        } else {
            mItemHeader.setText(index);
            mItemHeader.setVisibility(View.VISIBLE);
            mItemHeaderWrap.setVisibility(View.VISIBLE);
        }
    }

    private boolean isSelectedMode() {
        // Only these four modes count as selection; NORMAL and any other mode return false.
        return EmListAdapterMode.SINGL_SELECT_DIR == mAdapterMode
                || EmListAdapterMode.SELECT_DIR == mAdapterMode
                || EmListAdapterMode.THIRD_SELECT_DIR == mAdapterMode
                || EmListAdapterMode.FILE_MOVE == mAdapterMode;
    }

    @Override
    public void setBottomDividerVisible(boolean visible) {
        // Shows the short line or nothing; the full-width line is always hidden here, unlike
        // clipBottomDivider, which shows exactly one of the two.
        if (visible) {
            mBottomDividerShortLine.setVisibility(View.VISIBLE);
        } else {
            mBottomDividerShortLine.setVisibility(View.GONE);
        }
        mBottomDividerLine.setVisibility(View.GONE);
    }

    @Override
    public void clipBottomDivider(boolean isClip) {
        if (null != mBottomDividerLine && null != mBottomDividerShortLine) {
            if (isClip) {
                mBottomDividerShortLine.setVisibility(View.VISIBLE);
                mBottomDividerLine.setVisibility(View.GONE);
            } else {
                mBottomDividerShortLine.setVisibility(View.GONE);
                mBottomDividerLine.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setSectionIndex(String index) {
        mSectionIndexTitle = index;

    }
}
